/*
 * Loads the camera's file list, groups it by day for the album, and deletes chosen files on the
 * camera, all through CameraSourceDataUtil's current source data. Each request runs on an io
 * thread and is filed under this presenter with CompositeSubscriptionHelper; results reach the
 * view on the main thread, and only while it is active.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.AlbumV1Constract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumV1Presenter implements AlbumV1Constract.Presenter {
    private final AlbumV1Constract.View view;

    public AlbumV1Presenter(AlbumV1Constract.View view) {
        this.view = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    private void keep(Subscription subscription) {
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void getSDStatus() {
        // There is no observeOn here, so setCameraInfo runs on the io thread; a failure is only
        // logged, and the stored camera info stays as it was.
        keep(CameraSourceDataUtil.getSourceData().getCameraInfo().subscribeOn(Schedulers.io())
                .subscribe(cameraInfo -> CameraStateUtil.getInstance().setCameraInfo(cameraInfo),
                        throwable -> L.e("AlbumV1Presenter getSDStatus failed: " + throwable)));
    }

    @Override
    public void loadFileInfos() {
        // The grouping in map also runs on the io thread, because it sits before observeOn.
        keep(CameraSourceDataUtil.getSourceData().getMediaList().map(AlbumV1Presenter::groupByDay)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (view.isActive()) {
                        view.showFileInfos(items);
                    }
                }, throwable -> {
                    L.e("AlbumV1Presenter loadFileInfos failed: " + throwable);
                    if (view.isActive()) {
                        view.loadFileInfosFail();
                    }
                }));
    }

    /**
     * Newest first; a header before the first file of each day.
     */
    static List<IFlexible> groupByDay(List<MediaInfo> mediaInfos) {
        // Sorts a copy, so the caller's list keeps its order; the newest startTime comes first.
        List<MediaInfo> sorted = new ArrayList<>(mediaInfos);
        Collections.sort(sorted, (a, b) -> Long.compare(b.startTime, a.startTime));
        // Days follow the phone's default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        List<IFlexible> items = new ArrayList<>();
        AlbumHeaderItem header = null;
        for (MediaInfo mediaInfo : sorted) {
            String date = day.format(new Date(mediaInfo.startTime));
            // Sorting makes each day's files contiguous, so comparing with the last header is
            // enough: files at 10:00 and 09:00 on one day, then 23:00 on the day before, give
            // header, file, file, header, file.
            if (header == null || !header.getDate().equals(date)) {
                header = new AlbumHeaderItem(date);
                items.add(header);
            }
            items.add(new AlbumItem(mediaInfo, header));
        }
        return items;
    }

    @Override
    public void doDelete(List<Integer> indexes, List<AlbumItem> items) {
        // concatMap deletes one file at a time, in order; status 0 keeps the item and any other
        // status maps it to null for the filter, so toList yields only the files the camera
        // deleted, and an empty selection yields an empty list. An error from any delete ends the
        // chain, and the view then gets an empty list.
        keep(Observable.from(items)
                .concatMap(item -> CameraSourceDataUtil.getSourceData().deleteMedia(item.getMediaInfo())
                        .map(cmdResult -> cmdResult.status == 0 ? item : null))
                .filter(item -> item != null)
                .toList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    if (view.isActive()) {
                        view.deleteFinished(deleted);
                    }
                }, throwable -> {
                    L.e("AlbumV1Presenter doDelete failed: " + throwable);
                    if (view.isActive()) {
                        view.deleteFinished(new ArrayList<>());
                    }
                }));
    }
}
