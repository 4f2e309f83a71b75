/*
 * Binds MainMaterialActivity's main screen: the constructor finds each view in source by id,
 * stores most of them in activity fields, and sets debounced click listeners that pass the clicked
 * view to the activity's handlers. Some views are both a field and a click target, while llAbout,
 * llLocalAlbum, llMyDevices and rlUserInfo are click targets only. unbind nulls every activity
 * field, removes each listener through the private references, and clears target, so a second call
 * throws.
 */
package com.syvolin.car.camera.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.snssdk.widget.CircleImageView;

public class MainMaterialActivity_ViewBinding<T extends MainMaterialActivity> implements Unbinder {
  protected T target;

  /**
   * There is one reference for each view that gets a listener, eleven in all, so unbind can detach
   * listeners even from views that have no activity field.
   */
  private View ivRightView;

  private View ivScanView;

  private View flNotifyView;

  private View llEdogView;

  private View llStoreView;

  private View llFormsView;

  private View llInstructionView;

  private View llAboutView;

  private View llLocalAlbumView;

  private View llMyDevicesView;

  private View rlUserInfoView;

  /**
   * target is final so the anonymous listeners can capture it; they call that parameter directly,
   * not this.target, so they reach the activity until unbind detaches them.
   */
  public MainMaterialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is absent from source or the view is not of the given class,
    // and the quoted text names the field for that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarDownArrow = Utils.findRequiredViewAsType(source, R.id.icon_select_device, "field 'toolbarDownArrow'", ImageView.class);
    target.albumToolbar = Utils.findRequiredViewAsType(source, R.id.album_toolbar, "field 'albumToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.main_toolbar_title, "field 'tvTitle'", TextView.class);
    // toolTitleContainer is found without a type check, so its field takes any View.
    target.toolTitleContainer = Utils.findRequiredView(source, R.id.main_toolbar_title_container, "field 'toolTitleContainer'");
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_toolbar_title, "field 'albumTitle'", TextView.class);
    // llAlbumTitle must be an AnimShapeLinearLayout in the layout, or this lookup throws.
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.llAlbumTitle, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.flToolbar, "field 'flToolbar'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.imageCycleView = Utils.findRequiredViewAsType(source, R.id.ad_cycle, "field 'imageCycleView'", ImageCycleView.class);
    target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.ivUserImg, "field 'ivUserImg'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    // For a view that is both a field and a click target, findRequiredView fetches it once,
    // castView checks its type for the field, and that same view object gets the listener.
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onPublishClicked'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    // The handler receives p0, the view the listener is attached to.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishClicked(p0);
      }
    });
    // ivNotify and ivNotifyDot are fields only; the notify click listener goes on flNotify.
    target.ivNotify = Utils.findRequiredViewAsType(source, R.id.ivNotify, "field 'ivNotify'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivScan, "field 'ivScan' and method 'onScanClick'");
    target.ivScan = Utils.castView(view, R.id.ivScan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'bottomTabLayout'", TabLayout.class);
    target.ivNotifyDot = Utils.findRequiredViewAsType(source, R.id.ivNotifyDot, "field 'ivNotifyDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flNotify, "field 'flNotify' and method 'onNotifyClicked'");
    target.flNotify = Utils.castView(view, R.id.flNotify, "field 'flNotify'", FrameLayout.class);
    flNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifyClicked(p0);
      }
    });
    target.dotHasNewEdog = Utils.findRequiredViewAsType(source, R.id.dotHasNewEdog, "field 'dotHasNewEdog'", ImageView.class);
    // The id is llEDog while the field is llEdog, so renaming either one means updating this
    // lookup to match.
    view = Utils.findRequiredView(source, R.id.llEDog, "field 'llEdog' and method 'onDogClicked'");
    target.llEdog = Utils.castView(view, R.id.llEDog, "field 'llEdog'", LinearLayout.class);
    llEdogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDogClicked(p0);
      }
    });
    target.tv_main_title = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tv_main_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llStore, "field 'llStore' and method 'onStoreClicked'");
    target.llStore = Utils.castView(view, R.id.llStore, "field 'llStore'", LinearLayout.class);
    llStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreClicked(p0);
      }
    });
    // The llForums listener is stored in llFormsView and calls onFormstClicked, so these spellings
    // must match the members they refer to.
    view = Utils.findRequiredView(source, R.id.llForums, "field 'llForums' and method 'onFormstClicked'");
    target.llForums = Utils.castView(view, R.id.llForums, "field 'llForums'", LinearLayout.class);
    llFormsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormstClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInstruction, "field 'llInstruction' and method 'onInstructionClicked'");
    target.llInstruction = Utils.castView(view, R.id.llInstruction, "field 'llInstruction'", LinearLayout.class);
    llInstructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstructionClicked(p0);
      }
    });
    // From here on the views are click targets only: nothing is assigned on target, and the
    // private reference is the only handle kept.
    view = Utils.findRequiredView(source, R.id.llAbout, "method 'onAboutClicked'");
    llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLocalAlbum, "method 'onLocalAlbumClicked'");
    llLocalAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalAlbumClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyDevices, "method 'onMyDevicesClicked'");
    llMyDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyDevicesClicked(p0);
      }
    });
    // rlUserInfo is the last view bound; any view added to this constructor also needs its field
    // or listener cleared in unbind.
    view = Utils.findRequiredView(source, R.id.rlUserInfo, "method 'onUserInfoClicked'");
    rlUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of working on
    // cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, 26 in all; the click-only views have no
    // field to clear.
    target.toolbar = null;
    target.toolbarDownArrow = null;
    target.albumToolbar = null;
    target.tvTitle = null;
    target.toolTitleContainer = null;
    target.drawerLayout = null;
    target.albumTitle = null;
    target.llAlbumTitle = null;
    target.tabLayout = null;
    target.flToolbar = null;
    target.mViewPager = null;
    target.imageCycleView = null;
    target.ivUserImg = null;
    target.tvUserName = null;
    target.ivRight = null;
    target.ivNotify = null;
    target.ivScan = null;
    target.bottomTabLayout = null;
    target.ivNotifyDot = null;
    target.flNotify = null;
    target.dotHasNewEdog = null;
    target.llEdog = null;
    target.tv_main_title = null;
    target.llStore = null;
    target.llForums = null;
    target.llInstruction = null;

    // Removing each listener cuts the view's link back to the activity, and nulling the reference
    // cuts this binding's link to the view.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    flNotifyView.setOnClickListener(null);
    flNotifyView = null;
    llEdogView.setOnClickListener(null);
    llEdogView = null;
    llStoreView.setOnClickListener(null);
    llStoreView = null;
    llFormsView.setOnClickListener(null);
    llFormsView = null;
    llInstructionView.setOnClickListener(null);
    llInstructionView = null;
    llAboutView.setOnClickListener(null);
    llAboutView = null;
    llLocalAlbumView.setOnClickListener(null);
    llLocalAlbumView = null;
    llMyDevicesView.setOnClickListener(null);
    llMyDevicesView = null;
    rlUserInfoView.setOnClickListener(null);
    rlUserInfoView = null;

    // target is cleared last, marking the binding as used, which the null check at the top of
    // unbind depends on.
    this.target = null;
  }
}
