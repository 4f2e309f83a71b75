/*
 * Album page of the camera screen: it loads the camera's file list through the presenter and
 * empties the list when the SD card is formatted or the camera Wi-Fi drops. It also pauses Glide
 * image requests while the fragment is paused. It registers with the event bus in onCreate and
 * unregisters in onDestroy, so its @Subscribe handlers receive events only between those calls.
 * Tab changes and pull-to-refresh both start loading through loadFileInfos, which checks the
 * connection, the session and playback mode before asking the presenter.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.List;

public class AlbumFragment extends BaseAlbumFragment {
    @Override
    public void onResume() {
        super.onResume();

       //相册
        if (((CameraFragment)getParentFragment()).mViewPager.getCurrentItem() == 1) {
            resumeAlbumGlide();
        }
        fabShrink.setEnabled(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAlbumGlide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
    }

    @Subscribe
    public void onSDFormatEvent(SDFormatEvent event) {
        onExitExpandMode();
        mAlbumItems.clear();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        // If edit mode is on, it is left first by posting a change event with false and zero
        // offsets, and then the list is collapsed and emptied.
        if (mRecyclerAdapter.isEditMode()) {
            BusUtil.postEvent(new AlbumEditModeChangeEvent(false,0f,0f));
        }
        onExitExpandMode();
        mAlbumItems.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        CameraFragment cameraFragment = (CameraFragment) getParentFragment();
       // Pager swiping is turned back on only when page 1 is the one showing.
       if(cameraFragment.mViewPager.getCurrentItem() == 1){
           cameraFragment.mViewPager.setDisableScroll(false);
       }
    }

    @Subscribe
    public void onTabSelectedEvent(MainTabChangeEvent event) {

        // Tab changes are ignored until the camera session has started.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            return;
        }
        // Album mode loads the list only when it is empty and not in edit mode. Otherwise it just
        // hides the loading indicator.
        if (event.tab == MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED) {
            if (!mRecyclerAdapter.isEditMode()) {
                if(mAlbumItems.size() == 0){
                    loadFileInfos();
                }else{
                    getHelper().dismissLoading();
                }
            }else{
                getHelper().dismissLoading();
            }
        } else if(event.tab == 1){

            //公播切换相册状态
            CameraStateUtil.getInstance().isInAlBumLoadingState = true;
        }
    }

    @Override
    public void loadFileInfos() {
        // For this camera type the SD status is requested first; loading still goes on below
        // either way.
        if (CameraStateUtil.getInstance().isQz()) {
            mvpPresenter.getSDStatus();
        }
        //判断是否处于连接摄像头的状态下 ，已经连接摄像头加载列表
        if (CameraStateUtil.getInstance().connectInfo.isConnected() && CameraStateUtil.getInstance().isSessionStart) {
            if(CameraStateUtil.getInstance().isPlaybackMode()){
                // Without an SD card the loading state is cleared and the spinner dismissed before
                // returning, so the presenter is never asked for the list.
                if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
                    getHelper().showMessage(R.string.please_insert_sd);
                    CameraStateUtil.getInstance().isInAlBumLoadingState = false;
                    getHelper().dismissLoading();
                    return;
                }
                CameraStateUtil.getInstance().isInAlBumLoadingState = true;
                mvpPresenter.loadFileInfos();
            }else{
                // Outside playback mode no list is fetched; only the refresh indicator is stopped.
                mSwipeRefreshWidget.setRefreshing(false);
            }
        } else {
            // Not connected, or the session has not started, so the failure path runs instead.
            loadFileInfosFail();
        }
    }


    @Override
    public void doDelete(List<Integer> indexes, List<AlbumItem> items) {
        mvpPresenter.doDelete(indexes, items);
    }

    @Override
    public void onRefresh() {
        L.d("refresh data ");
        loadFileInfos();
    }


    public void pauseAlbumGlide() {
        // isPaused is checked first so that pause and resume are issued only when the state
        // actually changes.
        if (!Glide.with(getContext()).isPaused()) {
            Glide.with(getContext()).pauseRequests();
        }
    }

    public void resumeAlbumGlide() {
        if (Glide.with(getContext()).isPaused()) {
            Glide.with(getContext()).resumeRequests();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }
}
