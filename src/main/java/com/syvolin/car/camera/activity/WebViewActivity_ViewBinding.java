/*
 * Binds a WebViewActivity to its inflated layout: the constructor looks up the loading web view,
 * the right-hand image, the recall button and the load-failure text by resource id and stores them
 * in the activity's fields. Only the right-hand image gets a click listener, which calls
 * onRightClick. unbind nulls all four fields and that listener and can run only once.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.LoadingWebView;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the ivRight view so unbind can still detach its click listener after target.ivRight has
   * been nulled.
   */
  private View view2131296628;

  public WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    target.mLoadingWebViewFAQ = Utils.findRequiredViewAsType(source, R.id.webviewFaq, "field 'mLoadingWebViewFAQ'", LoadingWebView.class);
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onRightClick'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    view2131296628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClick();
      }
    });
    target.btRecall = Utils.findRequiredViewAsType(source, R.id.recall, "field 'btRecall'", Button.class);
    target.textLoadFail = Utils.findRequiredViewAsType(source, R.id.loadfail, "field 'textLoadFail'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingWebViewFAQ = null;
    target.ivRight = null;
    target.btRecall = null;
    target.textLoadFail = null;

    view2131296628.setOnClickListener(null);
    view2131296628 = null;

    this.target = null;
  }
}
