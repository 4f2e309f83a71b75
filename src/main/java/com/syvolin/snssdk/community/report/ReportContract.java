/*
 * Declares the report page's contract: the presenter checks the text and sends the report, and the
 * view hears success or failure for that type.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

/**
 * Reporting a comment (type 0), a device (1) or a club (2).
 */
public interface ReportContract {

    interface View extends IBaseView {

        void onReportSuccess(int type);

        void onReportFailure(int type);
    }

    interface Presenter extends IBasePresenter {

        /** 0 when the text may be sent, -1 when it is empty, -2 when it is too short. */
        int checkReportContent(String content);

        void doReport(Context context, int type, String id, String content);
    }
}
