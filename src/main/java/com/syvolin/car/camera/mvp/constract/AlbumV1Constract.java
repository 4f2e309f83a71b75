/*
 * Contract for the camera album screen: the presenter fetches the SD card list and runs deletions
 * off the main thread, then reports back through View after checking isActive.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * The camera album and its presenter: the SD card's files grouped by day, and their deletion on
 * the camera.
 */
public interface AlbumV1Constract {

    interface View {
        /**
         * Checked before every callback, so a closed screen gets none.
         */
        boolean isActive();

        /**
         * The files, newest first, each day's files after that day's header.
         */
        void showFileInfos(List<IFlexible> items);

        /**
         * Called when the list could not be fetched or parsed.
         */
        void loadFileInfosFail();

        /**
         * The files the camera deleted (the others stay).
         */
        void deleteFinished(List<AlbumItem> deleted);
    }

    interface Presenter extends BasePresenter {
        /**
         * Reads whether the camera has an SD card into CameraStateUtil's camera info.
         */
        void getSDStatus();

        /**
         * Answers through showFileInfos or loadFileInfosFail.
         */
        void loadFileInfos();

        /**
         * Deletes the files (at these positions of the list) on the camera.
         */
        void doDelete(List<Integer> indexes, List<AlbumItem> items);
    }
}
