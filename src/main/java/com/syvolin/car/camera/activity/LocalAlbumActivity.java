/*
 * Hosts the local album screen: it sets up the window and toolbar, puts a LocalAlbumFragment into
 * rlContainer, and swaps between the normal toolbar and an edit-mode fake toolbar. Edit mode is
 * driven by LocalAlbumEditEvent messages on the Otto bus, which the activity both posts and
 * receives, so each mode change goes through onLocalAlbumEditEvent. That handler records the mode
 * and shows or hides llAlbumTitle, onProgress crossfades the two toolbars, and
 * LocalAlbumSelectCountEvent updates the selection title and icon or ends edit mode.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.AllSelectedEvent;
import com.syvolin.car.camera.event.LocalAlbumEditEvent;
import com.syvolin.car.camera.event.LocalAlbumSelectCountEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class LocalAlbumActivity extends BaseActivity implements AnimShapeLinearLayout.AnimatorProgressListener {
    /** true: a tap picks the file, returned as LocalAlbumFragment.EXTRA_FILE_PATH. */
    public static final String EXTRA_PICK_MODE = "pickMode";

    /**
     * These view fields are package-private so LocalAlbumActivity_ViewBinding can assign them;
     * they are null until ButterKnife.bind runs in onCreate.
     */
    AnimShapeLinearLayout llAlbumTitle;

    FrameLayout flToolbar;

    Toolbar toolbar;

    TextView toolbarTitle;

    Toolbar fakeToolbar;

    TextView fakeToolbarTitle;

    ImageView fakeToolbarAllSelected;

    /**
     * Last editType taken from a LocalAlbumEditEvent; it starts at 0 and is compared with
     * ENTER_EDIT_EVENT to decide what Back does.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat only the status bar turns translucent; from Lollipop on, content is laid out
        // fullscreen under semi-transparent black bars and shared-element transitions last 250 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#66000000"));
            getWindow().setNavigationBarColor(Color.parseColor("#66000000"));
            getWindow().getSharedElementEnterTransition().setDuration(250);
            getWindow().getSharedElementReturnTransition().setDuration(250).setInterpolator(new DecelerateInterpolator());
        }
        setContentView(R.layout.frame_layout);
        // Binding must come before the toolbar calls below, because the view fields are null until
        // it runs; the bus registration here is paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        BusUtil.register(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        L.d("ScreenUtil.getStatusBarHeight======>" + ScreenUtil.getStatusBarHeight(this));
        // Content can draw under the status bar, so both the toolbar frame and llAlbumTitle are
        // pushed down by its height to keep their contents visible.
        flToolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        llAlbumTitle.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbarTitle.setText(R.string.local_album);
        // Sending the back arrow through onBackPressed makes it leave edit mode first instead of
        // closing the screen.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        fakeToolbar.setNavigationIcon(R.mipmap.ic_close_p);
        // The close button posts an exit event instead of changing mode directly. This way the
        // mode change and the hide animation always go through onLocalAlbumEditEvent.
        fakeToolbar.setNavigationOnClickListener(v -> BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT)));
        // The pick-mode extra defaults to false when absent, and commitAllowingStateLoss lets the
        // transaction go through even after state has been saved.
        LocalAlbumFragment firstFragment = LocalAlbumFragment.newInstance(getIntent().getBooleanExtra(EXTRA_PICK_MODE, false));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlContainer, firstFragment).commitAllowingStateLoss();

    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back only posts the exit event, and onLocalAlbumEditEvent then hides the
        // edit bar; the default Back handling runs only outside edit mode.
        if (LocalAlbumEditEvent.ENTER_EDIT_EVENT == mode) {
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onLocalAlbumEditEvent(LocalAlbumEditEvent event) {
        // Any other editType leaves mode and the views unchanged; show takes the toolbar's current
        // size, which is 0 by 0 if it has not been laid out yet.
        if (LocalAlbumEditEvent.ENTER_EDIT_EVENT == event.editType) {
            mode = event.editType;
            llAlbumTitle.show(this, toolbar.getWidth(), toolbar.getHeight());
        } else if (LocalAlbumEditEvent.EXIT_EDIT_EVENT == event.editType) {
            mode = event.editType;
            llAlbumTitle.hide(this);
        }
    }

    /**
     * Called by the click listener that LocalAlbumActivity_ViewBinding sets on
     * fakeToolbarAllSelected; the activity only posts the event and does not change the selection
     * itself.
     */
    public void onFakeToolbarAllSelectedClick() {
        BusUtil.postEvent(new AllSelectedEvent());
    }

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
        // The two alphas always sum to 1: at progress 0 the normal toolbar is fully visible, at 1
        // the fake one is, and at 0.25 they are 0.75 and 0.25.
        toolbar.setAlpha(1 - progress);
        fakeToolbar.setAlpha(progress);
    }

    @Subscribe
    public void onLocalAlbumSelectCountEvent(LocalAlbumSelectCountEvent event) {
        // With 5 of 5 selected the title shows 5 and the filled all-selected icon, 3 of 5 shows 3
        // with the other icon, and 0 of 5 exits edit mode; if both are 0, this first branch
        // matches and edit mode stays on.
        if (event.total == event.count) {
            fakeToolbarTitle.setText(String.format(getString(R.string.choose_to_delete), "" + event.count));
            fakeToolbarAllSelected.setImageResource(R.mipmap.ic_local_seleted_all_p);
        } else if (event.count == 0) {
            BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
        } else {
            fakeToolbarTitle.setText(String.format(getString(R.string.choose_to_delete), "" + event.count));
            fakeToolbarAllSelected.setImageResource(R.mipmap.ic_local_sel_all_p);
        }
    }
}
