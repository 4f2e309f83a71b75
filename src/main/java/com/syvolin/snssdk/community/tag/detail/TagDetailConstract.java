/*
 * Groups the view and presenter interfaces for a tag's pages: media and users of a tag in pages,
 * the tag's own details, and the actions a list row's adapter can trigger. Each view method
 * answers one presenter request.
 */
package com.syvolin.snssdk.community.tag.detail;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;
import com.syvolin.snssdk.model.TagModel;

/**
 * A tag's pages: its media, its users and its details, and the like and follow of list rows.
 */
public interface TagDetailConstract {

    /**
     * Gets both the media list and the user list answers, each as success or failure.
     */
    interface MediaView extends IBaseView {

        void onGetTagDetailMediaListSuccess(IndexResultModel model);

        void onGetTagDetailMediaListFailure();

        void onGetTagUserListSuccess(SearchUserResult model);

        void onGetTagUserListFailure();
    }

    interface MediaPresenter extends IBasePresenter {

        /** newest 1: the newest media first. */
        void getTagDetailMediaList(int newest, String tag, int pageId, int pageNum);

        /**
         * Paged like getTagDetailMediaList, answering through onGetTagUserListSuccess or
         * onGetTagUserListFailure.
         */
        void getTagDetailUserList(String tag, int pageId, int pageNum);
    }

    interface DetailView extends IBaseView {

        void onGetTagDetailSuccess(TagModel model);
    }

    interface DetailPresenter {

        void getTagDetail(String tag);
    }

    /**
     * Calls an adapter makes for a row, by the row's id and a flag.
     */
    interface AdapterPresenter {

        void payAttentionTo(String id, boolean follow);

        void addCommunityLike(String id, boolean addlike);
    }
}
