package com.syvolin.snssdk.community.medialist;

import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

/**
 * A media feed page, which also shows the progress of a post being uploaded.
 */
public interface MediaListView extends IBaseView {

    void onUploadSuccess(int localId);

    void onUploadFailed(String data);

    void updateUploadStatus(String reason, boolean isSuccess);

    void updateProgress(int progress);

    void updateThumb(String path);

    void updatePlayIcon(boolean show);

    void updateUploadView(boolean show);

    void getMediaListFailed();

    /** local: the list is the one kept from the last start, not the server's answer. */
    void bindData(List<IndexModel> communityList, boolean local);
}
