/*
 * Contract for viewing one phone-side album file: the presenter shares or deletes a FileInfo and
 * drives the view's delete dialog, back-press handling and full-screen switch.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;

public interface LocalAlbumViewConstract {

    interface LocalAlbumViewView {
        void networkSwitch();

        void showDeleteDialog();

        void backPressedShow();

        void fullScreenShow(boolean fullScreen);
    }

    interface LocalAlbumViewPresenter extends BasePresenter {
        void doShare(FileInfo fileInfo);

        void doDelete(FileInfo fileInfo);

        void clickDeleteBtn();

        void onBackPressed();

        void fullScreen(boolean fullScreen);

        void onCamPlayFullEvent(CamPlayFullEvent mEvent);
    }
}
