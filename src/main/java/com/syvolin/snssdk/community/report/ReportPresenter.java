/*
 * Validates report text and sends it to one of three endpoints chosen by a type code: 0 to report,
 * 1 to reportEquipment, 2 to reportClub. Each send method calls back onReportSuccess or
 * onReportFailure with its own fixed type number. doReport checks login and the id before choosing
 * an endpoint.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;

public class ReportPresenter extends BasePresenter<ReportContract.View> implements ReportContract.Presenter {

    public ReportPresenter(ReportContract.View view) {
        super(view);
    }

    public void report(String commentId, String reportReason) {
        addSubscription(RetrofitSourceData.getInstance().report(commentId, reportReason)
                .subscribe(result -> {
                    // Any emitted result counts as success; its content is not inspected, and
                    // every error maps to onReportFailure.
                    getView().onReportSuccess(0);
                }, throwable -> {
                    getView().onReportFailure(0);
                }));
    }

    public void reportEquipment(String id, String reportReason) {
        addSubscription(RetrofitSourceData.getInstance().reportEquipment(id, reportReason)
                .subscribe(result -> {
                    getView().onReportSuccess(1);
                }, throwable -> {
                    getView().onReportFailure(1);
                }));
    }

    public void reportClub(String xid, String content) {
        addSubscription(RetrofitSourceData.getInstance().reportClub(xid, content)
                .subscribe(result -> {
                    getView().onReportSuccess(2);
                }, throwable -> {
                    getView().onReportFailure(2);
                }));
    }

    /**
     * 检测举报原因输入框内容是否合法
     */
    @Override
    public int checkReportContent(String content){
        // TextUtils.isEmpty treats both null and "" as empty; the fragment trims before calling,
        // so blank input also gives -1.
        if (TextUtils.isEmpty(content)){
            return -1;
        }
        // Length counts UTF-16 chars: a 9-char reason gives -2, a 10-char one gives 0, and no
        // upper limit is checked here.
        if (content.length() < 10){
            return -2;
        }
        return 0;
    }

    @Override
    public void doReport(Context context, int type, String id, String content){
        // If not logged in, login is requested and nothing is sent: the view is told of a failure,
        // which ends its loading.
        if (!YiSnsSdk.getUserManager().isLogin()){
            YiSnsSdk.getUserManager().requestLogin(context);
            getView().onReportFailure(type);
            return;
        }
        // An empty id is a failure too. A type outside 0 to 2 returns with no callback.
        if (TextUtils.isEmpty(id)){
            getView().onReportFailure(type);
            return;
        }
        if (type == 0){
            report(id, content);
        }else if (type == 1){
            reportEquipment(id, content);
        }else if (type == 2){
            reportClub(id, content);
        }
    }
}
