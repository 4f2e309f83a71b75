/*
 * Declares the notification page's contract: the presenter loads one page of one type, or deletes
 * one notification, and reports each outcome to the view through a success or failure callback.
 */
package com.syvolin.snssdk.community.notify;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.NotifyModel;

import java.util.List;

/**
 * The logged-in user's notifications, by type, and deleting one.
 */
public interface NotifyContract {

    interface View extends IBaseView {

        void getNotifyListSuccess(List<NotifyModel> list);

        void getNotifyListFailure(String msg);

        void deleteNotifySuccess();

        void deleteMofityFailure();
    }

    interface Presenter extends IBasePresenter {

        /** type 4 the messages, -1 likes, comments and messages together, others that type. */
        void getNotifyList(int type, int page);

        void deleteNotify(String id, int type);
    }
}
