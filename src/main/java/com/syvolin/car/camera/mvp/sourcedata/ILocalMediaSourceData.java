/*
 * Declares listing the app's photos and videos on the phone, and deleting one of them by path,
 * with a separate method for each media kind.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;

import com.syvolin.car.camera.model.FileInfo;

import java.util.List;

/**
 * The photos and videos kept on the phone.
 */
public interface ILocalMediaSourceData {
    /**
     * The album folder's photos and videos, newest first.
     */
    List<FileInfo> getLocalMediaList();

    void deleteVideoMediaInfo(Context context, String path);

    void deletePicMediaInfo(Context context, String path);
}
