/*
 * Connects a MirrorFragment to its inflated layout. The constructor looks up each required view,
 * stores the car-condition frame and llContainer on the fragment, and installs debounced click
 * listeners. These call the fragment's handlers for car condition, last week, month total, last
 * route and album. Each clicked view is also kept in a field here so unbind can detach its
 * listener.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MirrorFragment_ViewBinding<T extends MirrorFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; a second unbind finds it null and throws.
   */
  protected T target;

  private View view2131296530;

  private View view2131296538;

  private View view2131296540;

  private View view2131296537;

  private View view2131296894;

  public MirrorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so every listed id must exist
    // there.
    view = Utils.findRequiredView(source, R.id.flCarCondition, "field 'flCarCondition' and method 'onCarConditionClick'");
    // This one view is both a fragment field and a click target; castView checks that it is a
    // FrameLayout.
    target.flCarCondition = Utils.castView(view, R.id.flCarCondition, "field 'flCarCondition'", FrameLayout.class);
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCarConditionClick();
      }
    });
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    // This view and the next three are click targets only; no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.flLastWeek, "method 'onLastWeekClick'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastWeekClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flMounthTotal, "method 'onMounthTotalClick'");
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMounthTotalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flLastRoute, "method 'onLastRouteClick'");
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastRouteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMirrorAlbum, "method 'onMirrorAlbumClick'");
    view2131296894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorAlbumClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clears the fragment's two view fields and all five listeners, then nulls target, so this
    // binding can be unbound only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flCarCondition = null;
    target.llContainer = null;

    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296894.setOnClickListener(null);
    view2131296894 = null;

    this.target = null;
  }
}
