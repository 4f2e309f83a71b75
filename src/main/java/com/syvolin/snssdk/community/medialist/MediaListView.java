/*
 * The callbacks of a media feed page: a failed load, and a list bound either from the copy saved
 * at the last start or from the server.
 */
package com.syvolin.snssdk.community.medialist;

import com.syvolin.snssdk.community.upload.UploadView;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

/**
 * A media feed page, which also shows the progress of a post being uploaded.
 */
public interface MediaListView extends UploadView {

    void getMediaListFailed();

    /** local: the list is the one kept from the last start, not the server's answer. */
    void bindData(List<IndexModel> communityList, boolean local);
}
