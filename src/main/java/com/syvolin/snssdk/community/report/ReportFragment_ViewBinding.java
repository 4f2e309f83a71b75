/*
 * Binds ReportFragment's text box and sends taps on the send button to doReport. unbind clears
 * both bindings and may run only once.
 */
package com.syvolin.snssdk.community.report;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  private View reportSendView;

  public ReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if report_edit is missing or is not an EditText.
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.report_edit, "field 'mReportEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.report_send, "method 'doReport'");
    reportSendView = view;
    // A debouncing listener drops a second tap that comes in right after the first, so one press
    // sends one report.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReport();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReportEdit = null;

    // Removing the listener drops the last reference from the button to the fragment.
    reportSendView.setOnClickListener(null);
    reportSendView = null;

    this.target = null;
  }
}
