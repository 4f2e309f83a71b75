/*
 * Connects a ShareActivity to the views of its layout and later cuts that link. The constructor
 * finds sixteen views under source by resource id and writes each into a field of target. unbind
 * sets those same fields back to null and then forgets target. Construction must come first, and
 * each instance can be unbound only once.
 */
package com.syvolin.snssdk.community.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.CustomTitleBar;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  protected T target;

  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find the id under source, and the view must be of the given class, or
    // Butter Knife's Utils throws; the quoted text names the field in that message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
    target.rllRemind = Utils.findRequiredViewAsType(source, R.id.rllRemind, "field 'rllRemind'", RelativeLayout.class);
    target.rcyReferListView = Utils.findRequiredViewAsType(source, R.id.rcyReferList, "field 'rcyReferListView'", RecyclerView.class);
    target.tvAlsoShare = Utils.findRequiredViewAsType(source, R.id.also_share, "field 'tvAlsoShare'", TextView.class);
    target.imgMediaPreview = Utils.findRequiredViewAsType(source, R.id.ivCommunityShareImage, "field 'imgMediaPreview'", ImageView.class);
    target.imgPlayIcon = Utils.findRequiredViewAsType(source, R.id.ivPlayIcon, "field 'imgPlayIcon'", ImageView.class);
    // Found with findRequiredView, so line is held only as a plain View and no class check is
    // made.
    target.line = Utils.findRequiredView(source, R.id.tag_line, "field 'line'");
    target.tvAddTag = Utils.findRequiredViewAsType(source, R.id.tvAddTag, "field 'tvAddTag'", TextView.class);
    target.llSwitchTips = Utils.findRequiredViewAsType(source, R.id.llSwitchTips, "field 'llSwitchTips'", LinearLayout.class);
    target.location= Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.pinpoint = Utils.findRequiredViewAsType(source, R.id.pinpoint, "field 'pinpoint'", ImageView.class);
    target.cancelLocation = Utils.findRequiredViewAsType(source, R.id.cancelLocation, "field 'cancelLocation'", ImageView.class);
    target.addToClub = Utils.findRequiredViewAsType(source, R.id.tvAddClub, "field 'addToClub'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post,"field 'post'",TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here rather than touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.mReportEdit = null;
    target.rllRemind = null;
    target.rcyReferListView = null;
    target.tvAlsoShare = null;
    target.imgMediaPreview = null;
    target.imgPlayIcon = null;
    target.line = null;
    target.tvAddTag = null;
    target.llSwitchTips = null;
    target.location = null;
    target.pinpoint = null;
    target.cancelLocation = null;
    target.addToClub = null;
    target.progressBar = null;
    target.post = null;

    // Cleared last, after every field, so the null check above trips on any later call.
    this.target = null;
  }
}
