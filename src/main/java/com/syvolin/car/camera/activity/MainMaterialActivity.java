/*
 * Hosts two tab pages in a pager whose swipe is disabled, so only the bottom tabs switch between
 * the camera page and the community page. Each page has its own toolbar settings. The community
 * one is fixed, while the camera one is replaced whenever the camera page posts SetToobarEvent and
 * is applied only while that page is showing. Other bus events drive the album edit toolbar, its
 * selected count, hiding the bars and refreshing the drawer's user header. Back closes the drawer
 * first, then lets the camera page go back, then leaves.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.fragment.MainFragment;
import com.syvolin.car.camera.fragment.SquareFragment;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.community.share.ShareActivity;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CircleImageView;
import com.syvolin.update.YiUpdateUtil;

/**
 * The home screen: the camera page (MainFragment) and the community page (SquareFragment) under
 * bottom tabs, a toolbar the pages set through SetToobarEvent, the camera album's edit toolbar,
 * and the drawer with the user and the app's other places.
 */
public class MainMaterialActivity extends BaseActivity implements AnimShapeLinearLayout.AnimatorProgressListener {
    Toolbar toolbar;
    ImageView toolbarDownArrow;
    Toolbar albumToolbar;
    TextView tvTitle;
    View toolTitleContainer;
    DrawerLayout drawerLayout;
    TextView albumTitle;
    AnimShapeLinearLayout llAlbumTitle;
    TabLayout tabLayout;
    FrameLayout flToolbar;
    CustomViewPager mViewPager;
    ImageCycleView imageCycleView;
    CircleImageView ivUserImg;
    TextView tvUserName;
    ImageView ivRight;
    ImageView ivNotify;
    ImageView ivScan;
    TabLayout bottomTabLayout;
    ImageView ivNotifyDot;
    FrameLayout flNotify;
    ImageView dotHasNewEdog;
    LinearLayout llEdog;
    TextView tv_main_title;
    LinearLayout llStore;
    LinearLayout llForums;
    LinearLayout llInstruction;

    private MainFragment mainFragment;
    /** The toolbar the camera page asked for last; the community page has its own. */
    private ToolbarConfig cameraToolbar;
    /**
     * This config is built once in onCreate and never changed; only the camera page's config can
     * be replaced by events.
     */
    private ToolbarConfig communityToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies only on Lollipop and later, since setStatusBarColor needs API 21; older versions
        // keep the normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main_material);
        ButterKnife.bind(this);
        BusUtil.register(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState shows the
        // icon that matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The e-dog row's dot: the web back end has newer e-dog data than the camera's.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The data is fetched on every opening, so the dot tracks the latest data. A
                // failed fetch hides the dot rather than leaving it as it was.
                addSubscription(EDogDataActivity.getLatest().subscribe(info -> dotHasNewEdog.setVisibility(
                        EDogDataActivity.isNew(info) ? View.VISIBLE : View.GONE), throwable -> dotHasNewEdog.setVisibility(View.GONE)));
            }
        });
        // The window reaches under the status bar: the bars are pushed below it.
        flToolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        llAlbumTitle.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        albumToolbar.setNavigationIcon(R.mipmap.ic_close_p);
        // Closing the album toolbar posts the same event with edit mode off, so every subscriber,
        // including onAlbumEditModeChangeEvent here, leaves edit mode.
        albumToolbar.setNavigationOnClickListener(v -> BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0f, 0f)));

        cameraToolbar = new ToolbarConfig(getString(R.string.main_tab_camera), false, R.color.primary, 0, false, false);
        communityToolbar = new ToolbarConfig(getString(R.string.main_tab_community), false, R.color.primary, 0, true, true);
        // The camera config is applied now because the pager opens on the camera page and
        // onPageSelected does not fire for that first page.
        applyToolbar(cameraToolbar);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // The pages switch by their tabs only: the camera page swipes between its own pages.
        mViewPager.setDisableScroll(true);
        bottomTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 is the camera page, as in MainPagerAdapter.
                applyToolbar(position == 0 ? cameraToolbar : communityToolbar);
            }
        });
        refreshUserInfo();
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new MainFragment() : new SquareFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds instead
            // of calling getItem. The camera page is therefore captured here, where both paths
            // pass, so back handling reaches the live instance.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mainFragment = (MainFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.main_tab_camera : R.string.main_tab_community);
        }
    }

    /**
     * The centered title and the title container are exclusive: showCenter shows tv_main_title and
     * hides the title-with-arrow container, and the reverse when it is false.
     */
    private void applyToolbar(ToolbarConfig config) {
        tvTitle.setText(config.title);
        tv_main_title.setText(config.title);
        tv_main_title.setVisibility(config.showCenter ? View.VISIBLE : View.GONE);
        toolTitleContainer.setVisibility(config.showCenter ? View.GONE : View.VISIBLE);
        toolbarDownArrow.setVisibility(config.showArrow ? View.VISIBLE : View.GONE);
        ivRight.setVisibility(config.showRight ? View.VISIBLE : View.GONE);
        flNotify.setVisibility(config.showNotify ? View.VISIBLE : View.GONE);
        flToolbar.setBackgroundResource(config.bgRes);
        ViewCompat.setElevation(flToolbar, config.elevation);
    }

    /** The user's id at once, then the community's name and avatar for it. */
    private void refreshUserInfo() {
        String userId = UserManager.getInstance().getUser().getUserid();
        // Shows the raw user id until the name arrives, or the not-logged-in text when there is no
        // id. The default avatar is set first so the previous user's avatar is not kept.
        tvUserName.setText(TextUtils.isEmpty(userId) ? getString(R.string.drawer_not_logged_in) : userId);
        ivUserImg.setImageResource(R.drawable.head_default);
        // Only a signed-in user is looked up; a failed lookup leaves the id and the default avatar
        // in place.
        if (!TextUtils.isEmpty(userId)) {
            addSubscription(RetrofitSourceData.getInstance().getUserInfo(userId).subscribe(user -> {
                tvUserName.setText(user.realmGet$name());
                YiImageLoader.loadYiImage(this, user.realmGet$icon(), ivUserImg, R.drawable.head_default);
            }, throwable -> L.e("MainMaterialActivity user info: " + throwable)));
        }
    }

    @Subscribe
    public void onSetToobarEvent(SetToobarEvent event) {
        // The config is kept even while the community page shows, so switching back to the camera
        // tab applies it then.
        cameraToolbar = event.config;
        if (mViewPager.getCurrentItem() == 0) {
            applyToolbar(cameraToolbar);
        }
    }

    @Subscribe
    public void onAlbumEditModeChangeEvent(AlbumEditModeChangeEvent event) {
        if (event.isEditMode) {
            // Edit mode starts with zero selected; AlbumSelectCountEvent updates the count later.
            albumTitle.setText(String.format(getString(R.string.choose_to_delete), "0"));
            // The normal toolbar's width and height are handed to the animated layout, and this
            // activity listens for its progress.
            llAlbumTitle.show(this, toolbar.getWidth(), toolbar.getHeight());
        } else if (llAlbumTitle.getVisibility() == View.VISIBLE) {
            llAlbumTitle.hide(this);
        }
    }

    @Subscribe
    public void onAlbumSelectCountEvent(AlbumSelectCountEvent event) {
        albumTitle.setText(String.format(getString(R.string.choose_to_delete), "" + event.count));
    }

    @Subscribe
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        refreshUserInfo();
    }

    @Subscribe
    public void onHideToolbarEvent(HideToolbarEvent event) {
        // The top bars and the bottom tabs always change together.
        flToolbar.setVisibility(event.isHide ? View.GONE : View.VISIBLE);
        bottomTabLayout.setVisibility(event.isHide ? View.GONE : View.VISIBLE);
    }

    private void openWeb(int title, String url) {
        // Every drawer web link closes the drawer first and passes the title and URL to the web
        // view screen.
        drawerLayout.closeDrawers();
        WebViewActivity.launch(this, getString(title), url);
    }

    void onPublishClicked(View view) {
        ShareActivity.launch(this);
    }

    void onScanClick(View view) {
        startActivity(new Intent(this, SimpleScannerActivity.class));
    }

    void onNotifyClicked(View view) {
        startActivity(new Intent(this, NotifyForCarActivity.class));
    }

    void onDogClicked(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, EDogDataActivity.class));
    }

    void onStoreClicked(View view) {
        openWeb(R.string.drawer_store, URLHttpClient.SHOP_URL);
    }

    void onFormstClicked(View view) {
        openWeb(R.string.drawer_forums, URLHttpClient.FORUM_URL);
    }

    void onInstructionClicked(View view) {
        openWeb(R.string.drawer_instruction, URLHttpClient.DIRECTION_URL);
    }

    /** The about row checks for a newer version of the app, as a check the user asked for. */
    void onAboutClicked(View view) {
        drawerLayout.closeDrawers();
        new YiUpdateUtil().update(this, true, R.layout.gragment_update);
    }

    void onLocalAlbumClicked(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, LocalAlbumActivity.class));
    }

    void onMyDevicesClicked(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, DeviceListActivity.class));
    }

    void onUserInfoClicked(View view) {
        drawerLayout.closeDrawers();
        // Signed-in users open their profile, with their user id carried in the "CommunityModel"
        // extra; others are asked to log in.
        if (UserManager.getInstance().isLogin()) {
            startActivity(new Intent(this, UserProfileActivity.class).putExtra("CommunityModel", UserManager.getInstance().getUser().getUserid()));
        } else {
            UserManager.getInstance().requestLogin(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open drawer closes first, then the camera page gets a chance to go
        // back within itself, and only then does the activity handle back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (mViewPager.getCurrentItem() == 0 && mainFragment != null && mainFragment.canGoBack()) {
            mainFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, so the unread dot follows logins and returns from the
        // notification screen.
        if (UserManager.getInstance().isLogin()) {
            addSubscription(NotifyForCarActivity.showUnread(ivNotifyDot));
        } else {
            ivNotifyDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus to match the register in onCreate.
        BusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * The show and hide callbacks have nothing to do; only progress is used.
     */
    @Override
    public void onShowAnimationStart(Animator animator) {
    }

    @Override
    public void onShowAnimationEnd(Animator animator) {
    }

    @Override
    public void onHideAnimationStart(Animator animator) {
    }

    @Override
    public void onHideAnimationEnd(Animator animator) {
    }

    @Override
    public void onProgress(float progress) {
        // Cross-fades the two toolbars: progress 0.25 gives the main toolbar alpha 0.75 and the
        // album toolbar 0.25, and at 1 only the album toolbar shows.
        toolbar.setAlpha(1 - progress);
        albumToolbar.setAlpha(progress);
    }
}
