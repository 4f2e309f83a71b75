/*
 * Shows a user's profile header (avatar, badge, nickname, signature and fan and follow counts) and
 * sends taps to account settings, a full-screen avatar, or fan and follow lists. Setup runs in
 * onActivityCreated. It reads the profile id from the host activity's intent, decides whether the
 * page belongs to the logged-in user, wires the listeners and asks the presenter for the user's
 * data. The presenter's success callback lands in bindUserData, which fills the views and posts a
 * UserProfileLoadEvent unless refreshData is set. While attached, the fragment listens on the
 * default EventBus so follow and unfollow events can adjust the shown follow count in place.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.event.UpdateFollowCount;
import com.syvolin.snssdk.event.UpdateUserInfo;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户Profile主界面
 *
 */
public class UserProfileFragment extends BasePresentFragment<UserProfileContract.UserProfilePresenter> implements Toolbar.OnMenuItemClickListener, View.OnClickListener, Constants {

    // 以下视图由 UserProfileFragment_ViewBinding 绑定
    CircleImageView mHeadShow;

    RecyclerView classifyView;

    ImageView vIcon;

    TextView mUserSign;

    TextView mFollower;

    TextView mAttention;

    TextView fansLabel;

    TextView followLabel;

    LinearLayout head_layout;

    LinearLayout llFollowLayout;

    LinearLayout llAttenLayout;

    TextView tvNickName;

    private LinearLayoutManager classifyManager;

    /**
     * These strings are sent as the USER_TYPE extra by FansOrFollows and are the only difference
     * between the fan and follow list requests.
     */
    private String fans = "FANS";
    private String follows = "FOLLOWS";

    private UserInfoModel mUserInfoModel;
    /**
     * True when the viewed id equals the logged-in user's id; it switches avatar and follows taps
     * to the user's own account screens.
     */
    private boolean isMyselfPage;
    //是否已经初始化过数据
    private boolean initialed;
    /**
     * Set to true only by showLive, when the user's funs list contains "user.live"; nothing in
     * this class resets it.
     */
    private boolean canLive;
    //是否显示昵称
    private  boolean showNickName = false;
    /**
     * Avatar URL from the last bindUserData; it is sent as IMAGE_URL when another user's avatar is
     * tapped, so it is still null if the tap comes before data arrives.
     */
    String imgUrl;
    /**
     * Profile id read from the host intent's CommunityModel extra; it may be null or empty, and
     * the presenter then skips loading.
     */
    private String userId;
    //是否刷新数据
    private boolean refreshData;
    /**
     * Follow count shown in mAttention; it is seeded from the loaded model and then stepped by
     * UpdateFollowCount events without a reload.
     */
    private int followCount;

    /**
     * Argument key for a boolean that makes the nickname view visible; onCreate reads it with a
     * default of false.
     */
    public  final static String SHOW_NICK_NAME="showNickName";

    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        // The anonymous view overrides only the success path, to bind data; the failure path keeps
        // the base behaviour.
        return new UserProfilePresenter(new BaseUserProfileView(){
            @Override
            public void onGetUserDataSuccess(UserInfoModel model) {
                bindUserData(model);
            }

            @Override
            public void onGetUserDataFailure() {
                super.onGetUserDataFailure();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the nickname stays hidden.
        if (getArguments()!=null){
            showNickName = getArguments().getBoolean(SHOW_NICK_NAME,false);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_fragment_user_profile, container, false);
        // Binding fills the view fields through UserProfileFragment_ViewBinding, so they are
        // usable from onActivityCreated onward.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits for the activity because it reads the activity's intent and finds views
        // through the activity.
        setUpView();
    }

    private void setUpView() {
        classifyManager = new LinearLayoutManager(getActivity());
        classifyManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyView.setLayoutManager(classifyManager);
        classifyView.setItemAnimator(new DefaultItemAnimator());
        classifyView.setHasFixedSize(true);
        if (showNickName){
            tvNickName.setVisibility(View.VISIBLE);
        }
        userId = getActivity().getIntent().getStringExtra("CommunityModel");
        // The login user id is joined with an empty string so it compares as text, e.g. id 42
        // matches the extra "42"; a null extra never matches.
        isMyselfPage = (YiSnsSdk.getUserManager().getLoginUser().userId + "").equals(userId);

        if (isMyselfPage) {
            Drawable img = getResources().getDrawable(R.drawable.star);
            // Bounds must be set by hand because setCompoundDrawables draws nothing for a drawable
            // without bounds.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

            followLabel.setCompoundDrawables(img, null, null, null);
            followLabel.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(),5));
        }

        // These are looked up through the activity rather than the fragment view; the same ids are
        // bound to llFollowLayout and llAttenLayout.
        getActivity().findViewById(R.id.follow_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.atten_layout).setOnClickListener(this);

        if (YiSnsSdk.getConfig().enableFollow){
            llFollowLayout.setVisibility(View.VISIBLE);
            llAttenLayout.setVisibility(View.VISIBLE);
        }else {
            llFollowLayout.setVisibility(View.GONE);
            llAttenLayout.setVisibility(View.GONE);
        }
        //设置头像点击事件
        mHeadShow.setOnClickListener(this);
        // head_layout is bound to the login_layout id, so its taps reach the login branch of
        // onClick.
        head_layout.setOnClickListener(this);

        // The request is made last, so every view and listener is ready when the callback binds
        // data.
        getPresenter().getUserData(userId,isMyselfPage);
    }

    /**
     * Fills the header views from the model; an exception in any step is caught and printed, which
     * leaves the views partly filled instead of crashing.
     */
    private void bindUserData(UserInfoModel userInfoModel){
        mUserInfoModel = userInfoModel;
        initialed = true;
        try {
            imgUrl = userInfoModel.realmGet$icon();
            String name = userInfoModel.realmGet$name();
            String sign = userInfoModel.realmGet$sign();
            int vLevel = userInfoModel.realmGet$isV();
            // An isV of 0 or less hides the badge, 2 shows the blue badge, and any other positive
            // value shows the standard badge.
            if (vLevel > 0) {
                vIcon.setVisibility(View.VISIBLE);
                if (vLevel == 2) {
                    //大V蓝标
                    vIcon.setImageResource(R.drawable.v_persional_blue);
                } else {
                    vIcon.setImageResource(R.drawable.v_personal);
                }
            } else {
                vIcon.setVisibility(View.GONE);
            }

            YiImageLoader.loadYiImage(getActivity(), imgUrl, mHeadShow, R.drawable.head_default);
            tvNickName.setText(name);
            // A signature that is empty, null or the literal text "null" falls back to the default
            // signature string.
            if (TextUtils.isEmpty(sign) || sign.equals("null")) {
                mUserSign.setText(getResources().getString(R.string.sign_words_default));
            } else {
                mUserSign.setText(sign);
            }

            mFollower.setText(userInfoModel.realmGet$fans() + "");
            fansLabel.setText(
                    StringUtils.pluralityWords(userInfoModel.realmGet$fans()+"",
                            getResources().getString(R.string.fans), false));

            // Kept in the field so later UpdateFollowCount events start from the loaded value.
            followCount = userInfoModel.realmGet$follows();
            mAttention.setText(followCount + "");
            followLabel.setText(
                    StringUtils.pluralityWords( followCount+"",
                            getResources().getString(R.string.attention), false));

            // Asks the activity to rebuild its options menu now that the user is known.
            getActivity().invalidateOptionsMenu();

            showLive(userInfoModel);
            // With refreshData at its initial false, each successful load posts the model to other
            // EventBus subscribers.
            if (!refreshData) {
                EventBus.getDefault().post(new UserProfileLoadEvent(userInfoModel));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Returns early when fans is -1 or funs is null; otherwise it scans funs and stops at the
     * first "user.live".
     */
    private void showLive(UserInfoModel userInfoModel) {
        if (userInfoModel.realmGet$fans() == -1 || userInfoModel.funs == null) {
            return;
        }
        for (String fun : userInfoModel.funs) {
            if ("user.live".equals(fun)) {
                canLive = true;
                return;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so the @Subscribe handlers below receive events the
        // whole time the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            //分享
            doShare();
        }
        // Returns true for every item, so any menu click counts as handled, not only share.
        return true;
    }

    private void doShare() {
        //统计
        StatisticHelper.onShareH5("profile_share");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // On one's own avatar this opens account settings, or login when logged out; on another
        // user's avatar it opens the image full screen with imgUrl.
        if (viewId == R.id.head_img) {
            // HEAD IMAGE click
            if (isMyselfPage) {
                // 我的头像,进入账号设置
                if (isLogin()) {
                    Intent accountIntent = new Intent("action.PAGE_ACCOUNT_SETTING");
                    // Request code 108 is used by every screen this fragment starts for a result.
                    SnsRouter.with(getActivity()).startActivityForResult(accountIntent, 108);
                } else {
                    Login();
                }
            } else {
                // 他人信息界面的图片
                Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                intent.putExtra("IMAGE_URL", imgUrl);
                SnsRouter.with(getActivity()).startActivity(intent);
            }
        } else if (viewId == R.id.follow_layout) {
            // 粉丝点击
            FansOrFollows(fans);
            //统计
            StatisticHelper.profileFans();
        } else if (viewId == R.id.atten_layout) {
            // 关注点击
            if (isMyselfPage) {
                // On one's own page the follows tap opens the my-follows screen for userId,
                // skipping the login check and statistic used for other users.
                Intent intent = new Intent("action.PAGE_MY_FOLLOWS");
                intent.putExtra("USER_ID", userId);
                SnsRouter.with(getActivity()).startActivityForResult(intent,108);
            } else {
                // 关注了谁
                FansOrFollows(follows);
                //统计
                StatisticHelper.profileFollow();
            }
        } else if (viewId == R.id.login_layout && !isLogin()) {
            // head_layout and login_layout are the same view; taps there act only when logged out.
            Login();
        }
    }

    /**
     * Opens the list for userId with the given type string when logged in; when logged out it
     * starts login instead.
     */
    private void FansOrFollows(String userType) {
        if (isLogin()) {
            Intent intent = new Intent("action.PAGE_FANS_OR_FOLLOWS");
            intent.putExtra("USER_TYPE", userType);
            intent.putExtra("USER_ID", userId);
            SnsRouter.with(getActivity()).startActivityForResult(intent,108);
        }else {
            Login();
        }
    }


    @Subscribe
    public void onEvent(UpdateUserInfo event) {
        Logger.print("on update user info event");
        // Only the menu is refreshed on a user-info update; the header views are not reloaded.
        getActivity().invalidateOptionsMenu();
    }

    @Subscribe
    public void onEvent(UpdateFollowCount updateFollowCount) {
        //更新关注总数
        Logger.print("receive update event");
        // A followed event adds one; any other event subtracts one but never goes below zero, e.g.
        // 0 stays 0 and 3 becomes 2.
        if (updateFollowCount != null) {
            if (updateFollowCount.followed) {
                followCount += 1;
                mAttention.setText(followCount + "");
            } else if (followCount > 0) {
                followCount -= 1;
                mAttention.setText(followCount + "");
            }
        }
    }

}
