/*
 * Callbacks from UploadPresenter to the page: updateUploadView shows the upload panel at start and
 * hides it at the end, updateProgress gets 0 to 100, and onUploadSuccess gets the id upload
 * assigned.
 */
package com.syvolin.snssdk.community.upload;

import com.syvolin.snssdk.base.IBaseView;

/**
 * A page that shows a post being uploaded.
 */
public interface UploadView extends IBaseView {

    void onUploadSuccess(int localId);

    void onUploadFailed(String data);

    void updateUploadStatus(String reason, boolean isSuccess);

    void updateProgress(int progress);

    void updateThumb(String path);

    void updatePlayIcon(boolean show);

    void updateUploadView(boolean show);
}
