/*
 * Connects UserProfileFragment's view fields to views in the inflated layout by id, and clears
 * them again on unbind. The constructor looks up each id in source and casts it to the field's
 * type; Utils.findRequiredViewAsType throws if an id is missing or has another type, so the layout
 * must carry all twelve ids. unbind nulls the same fields and then its own target, so a second
 * unbind throws IllegalStateException.
 */
package com.syvolin.snssdk.community.userprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.CircleImageView;

public class UserProfileFragment_ViewBinding<T extends UserProfileFragment> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    protected T target;

    public UserProfileFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mHeadShow = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'mHeadShow'", CircleImageView.class);
        target.classifyView = Utils.findRequiredViewAsType(source, R.id.classify, "field 'classifyView'", RecyclerView.class);
        target.vIcon = Utils.findRequiredViewAsType(source, R.id.v, "field 'vIcon'", ImageView.class);
        target.mUserSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mUserSign'", TextView.class);
        target.mFollower = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'mFollower'", TextView.class);
        target.mAttention = Utils.findRequiredViewAsType(source, R.id.attention_count, "field 'mAttention'", TextView.class);
        target.fansLabel = Utils.findRequiredViewAsType(source, R.id.fans_label, "field 'fansLabel'", TextView.class);
        target.followLabel = Utils.findRequiredViewAsType(source, R.id.follow_label, "field 'followLabel'", TextView.class);
        // head_layout takes the login_layout id, the id that the fragment's onClick checks for the
        // login branch.
        target.head_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'head_layout'", LinearLayout.class);
        target.llFollowLayout = Utils.findRequiredViewAsType(source, R.id.follow_layout, "field 'llFollowLayout'", LinearLayout.class);
        target.llAttenLayout = Utils.findRequiredViewAsType(source, R.id.atten_layout, "field 'llAttenLayout'", LinearLayout.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'tvNickName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHeadShow = null;
        target.classifyView = null;
        target.vIcon = null;
        target.mUserSign = null;
        target.mFollower = null;
        target.mAttention = null;
        target.fansLabel = null;
        target.followLabel = null;
        target.head_layout = null;
        target.llFollowLayout = null;
        target.llAttenLayout = null;
        target.tvNickName = null;
        this.target = null;
    }
}
