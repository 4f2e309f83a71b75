/*
 * Declares the two sides of a player screen: the presenter is asked for a media item's play
 * address and to count a view, and it answers the screen through one success or one failure
 * callback.
 */
package com.syvolin.snssdk.community.videoplayer;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

/**
 * A community video's player: where the video plays from, and counting the view.
 */
public interface VideoPlayerContract {

    interface View extends IBaseView {

        /**
         * Receives the address the player should open.
         */
        void onGetMediaUrlSuccess(String url);

        /**
         * Receives an int for the failure instead of the error itself.
         */
        void onGetMediaUrlFailure(int stringRes);
    }

    interface Presenter extends IBasePresenter {

        void getMediaUrl(String id);

        void visitMediaStics(String uuid);
    }
}
