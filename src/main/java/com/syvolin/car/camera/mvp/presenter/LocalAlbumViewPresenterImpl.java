/*
 * Presenter for viewing one local album file: it shares or deletes the file and passes back-press
 * and full-screen requests on to the view. The view passed in also serves as the Context, and the
 * share paths cast it to BaseActivity, so it must be an activity of that type. Deletion goes
 * through a LocalMediaSourceData created in the constructor.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.fragment.ShareDialogFragment;
import com.syvolin.car.camera.fragment.ShareMoreFragment;
import com.syvolin.car.camera.fragment.SharePicFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.constract.LocalAlbumViewConstract;
import com.syvolin.car.camera.mvp.sourcedata.ILocalMediaSourceData;
import com.syvolin.car.camera.mvp.sourcedata.LocalMediaSourceData;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;

public class LocalAlbumViewPresenterImpl implements LocalAlbumViewConstract.LocalAlbumViewPresenter {

    private LocalAlbumViewConstract.LocalAlbumViewView localAlbumViewView;
    private ILocalMediaSourceData sourceData;
    private Context mContext;

    public LocalAlbumViewPresenterImpl(LocalAlbumViewConstract.LocalAlbumViewView localAlbumViewView) {
        this.localAlbumViewView = localAlbumViewView;
        this.mContext = (Context) localAlbumViewView;
        this.sourceData = new LocalMediaSourceData();
    }

    @Override
    public void doShare(FileInfo fileInfo) {
        // Files without a path are ignored.
        if(fileInfo.filePath == null){
            return;
        }
        // While the phone is on the camera's Wi-Fi, no share is attempted and the view is asked to
        // switch networks instead.
        if (!WifiHelper.getInstance().isCameraWifiConnected(mContext)) {
            // International builds use the share dialog for both videos and pictures. Otherwise
            // videos use the dialog and pictures go through SharePicFragment with the file type.
            if(AppUtil.isInternationalApp() ){
                if (fileInfo.isVideo()) {
                    ShareDialogFragment.newInstance(ShareMoreFragment.SHARE_VIDEO, fileInfo.filePath)
                            .show((BaseActivity) mContext);
                } else {
                    ShareDialogFragment.newInstance(ShareMoreFragment.SHARE_IMAGE, fileInfo.filePath)
                            .show((BaseActivity) mContext);
                }
            }else if (fileInfo.isVideo()) {
                ShareDialogFragment.newInstance(ShareMoreFragment.SHARE_VIDEO, fileInfo.filePath)
                        .show((BaseActivity) mContext);
            } else {
                SharePicFragment.shareFilePath((BaseActivity) mContext,
                        fileInfo.filePath, fileInfo.type);
            }
        }else{
            localAlbumViewView.networkSwitch();
        }
    }

    @Override
    public void doDelete(FileInfo fileInfo) {
        // Video and picture records are removed through separate source-data calls, chosen by
        // fileInfo.isVideo().
        if (fileInfo.isVideo()) {
            sourceData.deleteVideoMediaInfo(mContext,fileInfo.filePath);
        } else {
            sourceData.deletePicMediaInfo(mContext,fileInfo.filePath);
        }
    }

    @Override
    public void clickDeleteBtn() {
        localAlbumViewView.showDeleteDialog();
    }

    @Override
    public void onBackPressed() {
        localAlbumViewView.backPressedShow();
    }

    @Override
    public void fullScreen(boolean fullScreen) {
        localAlbumViewView.fullScreenShow(fullScreen);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void onCamPlayFullEvent(CamPlayFullEvent mEvent) {
        // Full-screen events carry the same flag as fullScreen() and are shown the same way.
        localAlbumViewView.fullScreenShow(mEvent.isFull());
    }
}
