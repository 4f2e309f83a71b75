/*
 * Shows the details of one camera media item passed in the intent under "mediaInfo": name, date,
 * weekday and time, type, a trimmed path, and an info line with resolution, size and, for videos,
 * duration. For photos, Glide loads the image at its original size, and the image's intrinsic
 * dimensions fill the info line. For videos, the info comes either from a source-data request,
 * used when there is no current device or the device isC15, or from decoding the file with
 * SWDecoder on the AsyncTask pool. Both routes deliver their result on the main thread and hand
 * their subscription to addSubscription. The activity registers on the bus in onCreate,
 * unregisters in onDestroy, and closes itself when a camera Wi-Fi disconnect event arrives.
 */
package com.syvolin.car.camera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.videoclip.controller.EmptySubscriber;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.Calendar;

import kaipai.tv.libffmpeg.SWDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlineMediaInfoActivity extends BaseToolbarActivity {
  private static final String TAG = OnlineMediaInfoActivity.class.getSimpleName();
  /**
   * Sizes below MB are shown in whole KB, and the rest in whole MB, using integer division. For
   * example, 1,572,864 bytes gives 1 MB and 512,000 bytes gives 500 KB.
   */
  private static long KB = 1024;
  private static long MB = KB * KB;

  TextView mMediaName;
  TextView mCreateDate;
  TextView mCreateTime;
  TextView mMediaInfo;
  TextView mFilePath;
  TextView mMediaType;


  /**
   * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is only padding. For
   * example, a Monday yields 2, which selects week[2], the Monday string.
   */
  private int[] week =
      {R.string.week_sunday, R.string.week_sunday, R.string.week_monday, R.string.week_tuesday,
          R.string.week_wednesday, R.string.week_thursday, R.string.week_friday,
          R.string.week_saturday};


  private MediaInfo mediaInfo;
  private  SingleMediaResult.SingleMediaInfo singleMediaInfo;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_online_media_info);
    // The views must be bound before any of the lines below touch the view fields.
    ButterKnife.bind(this);
    BusUtil.register(this);
    setTitle(R.string.media_info);
    toolbar.setNavigationIcon(R.mipmap.ic_close_p);
    // Every following step dereferences mediaInfo, so the intent must carry this extra.
    mediaInfo = getIntent().getParcelableExtra("mediaInfo");
    mCreateDate.setText(DateUtil.formatDateToString(mediaInfo.startTime, "yyyy-MM-dd"));
    mMediaName.setText(mediaInfo.fileName);
    StringBuffer timeBuilder = new StringBuffer();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(mediaInfo.startTime);
    int weekInt = calendar.get(Calendar.DAY_OF_WEEK);
    // The info line reads as the weekday name, two tabs, then the 24-hour time.
    timeBuilder.append(getString(week[weekInt]))
        .append("\t\t")
        .append(DateUtil.formatDateToString(mediaInfo.startTime, "HH:mm"));
    mCreateTime.setText(timeBuilder.toString());
    if (mediaInfo.mediaType == MediaInfo.TYPE_PHOTO) {
      mMediaType.setText(R.string.media_type_car_photo);
      // into(SIZE_ORIGINAL, SIZE_ORIGINAL) requests the full-size image with no view to display it
      // in, so the listener is the only place the result is used. Returning false from either
      // callback leaves Glide's default handling in place.
      Glide.with(this)
          .load(new GlideCameraUrl(mediaInfo.filePath))
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
            @Override public boolean onException(Exception e, GlideCameraUrl model,
                Target<GlideDrawable> target, boolean isFirstResource) {
              return false;
            }

            @Override public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model,
                Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              int width = resource.getIntrinsicWidth();
              int height = resource.getIntrinsicHeight();
              StringBuffer buffer = new StringBuffer();
              buffer.append(width + "x" + height);
              buffer.append("\t\t");
              // On isQz cameras the info line is hidden, although its text is still filled in
              // below.
              if (CameraStateUtil.getInstance().isQz()) {
                mMediaInfo.setVisibility(View.GONE);
              }
              if (mediaInfo.size < MB) {
                buffer.append(mediaInfo.size / KB);
                buffer.append("KB");
              } else {
                buffer.append(mediaInfo.size / MB);
                buffer.append("MB");
              }

              mMediaInfo.setText(buffer.toString());
              return false;
            }
          })
          .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
      mMediaName.setText(mediaInfo.fileName);
      int pos = mediaInfo.filePath.indexOf("/", mediaInfo.filePath.indexOf("//") + 2);
      if (pos > 0) {
        mFilePath.setText(mediaInfo.filePath.substring(pos + 1));
      } else {
        mFilePath.setText(mediaInfo.filePath);
      }
    } else {
      mMediaType.setText(
          mediaInfo.isEmr() ? R.string.emergency_video : R.string.circulation_video);
      int pos = mediaInfo.filePath.indexOf("/", mediaInfo.filePath.indexOf("//") + 2);
      if (pos > 0) {
        mFilePath.setText(mediaInfo.filePath.substring(pos + 1));
      } else {
        mFilePath.setText(mediaInfo.filePath);
      }
      final CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
      // Either no current device or a device that isC15 takes the remote source-data route; every
      // other device decodes the file locally.
      if (device == null || device.isC15()) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().getMediaInformation(mediaInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(singleMediaResult -> {
              if (singleMediaResult.isSuccess()) {
                // A missing info object is replaced by a default one, so the zero-dimension check
                // that follows can run without a null test.
                singleMediaInfo = singleMediaResult.singleMediaInfo==null?
                        new SingleMediaResult.SingleMediaInfo():singleMediaResult.singleMediaInfo;
                // If either dimension is zero, the method returns without touching the info line,
                // which keeps its empty or earlier text.
                if(singleMediaInfo.getHeight()==0||singleMediaInfo.getWidth()==0){
                  L.d("getMediaInformation fail getHeight()==0||getWidth()==0");
                  return;
                }
                StringBuffer sizeBuilder = new StringBuffer();
                sizeBuilder.append(singleMediaInfo.getWidth() + "x" + singleMediaInfo.getHeight());
                sizeBuilder.append("\t\t");
                // A size of -1 from the camera means the size is unknown, so the listing size is
                // used instead.
                long size = singleMediaInfo.getSize()!=-1?singleMediaInfo.getSize():mediaInfo.size;

                if (size < MB) {
                  sizeBuilder.append(size / KB);
                  sizeBuilder.append("KB");
                } else {
                  sizeBuilder.append(size / MB);
                  sizeBuilder.append("MB");
                }
                sizeBuilder.append("\t\t");
                // A non-zero listing duration takes priority over the camera's value. Either value
                // is treated as seconds and converted to milliseconds for formatting; for example,
                // 75 becomes 75000, which is then formatted by formatMillisToHMS.
                long duration = (mediaInfo.duration == 0 ? singleMediaInfo.getDuration() : mediaInfo.duration)  *1000;
                L.d("getMediaInformation success mediaInfo.duration:"+mediaInfo.duration+"  singleMediaInfo.getDuration():"+singleMediaInfo.getDuration());
                sizeBuilder.append(DateUtil.formatMillisToHMS(duration));
                mMediaInfo.setText(sizeBuilder.toString());
              }else{
                L.d("getMediaInformation fail singleMediaResult.status:"+singleMediaResult.status);
              }
            },throwable -> {
              L.d("getMediaInformation fail throwable:"+throwable.getMessage());
              throwable.printStackTrace();
            });
        addSubscription(subscription);
      } else {
        Observable<VideoInfo> observable = Observable.create(new Observable.OnSubscribe<VideoInfo>() {
          @Override public void call(Subscriber<? super VideoInfo> subscriber) {
            // The decoder runs on the subscribing thread, which is set to the AsyncTask pool
            // below, so opening the file never blocks the UI.
            SWDecoder decoder = new SWDecoder();
            decoder.setData(mediaInfo.filePath);
            if (decoder.prepare(false, false)&&decoder.isValid()) {
              // If the subscriber left during prepare, the decoder is released and nothing is
              // emitted.
              if (subscriber.isUnsubscribed()) {
                decoder.destroyAllDecoders();
                return;
              }
              // getDurationUS is in microseconds, so dividing by 1000 gives milliseconds; for
              // example, 90,000,000 µs becomes 90,000 ms.
              long duration = decoder.getDurationUS() / 1000;
              int width = decoder.getWidth();
              int height = decoder.getHeight();
              // The decoder is released before anything is emitted, on both the success and the
              // failure branch.
              decoder.destroyAllDecoders();
              VideoInfo videoInfo = new VideoInfo();
              videoInfo.setHeight(height);
              videoInfo.setWidth(width);
              videoInfo.setDuration(duration);
              if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(videoInfo);
              }
            } else {
              decoder.destroyAllDecoders();
              if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(null);
              }
            }
          }
        });
        Subscription subscription = observable.subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new EmptySubscriber<VideoInfo>() {
              @Override public void onError(Throwable e) {
                super.onError(e);
                L.e(TAG + "  RX  onError   e:" + e);
              }

              @Override public void onNext(VideoInfo videoInfo) {
                super.onNext(videoInfo);
                StringBuffer infoBuilder = new StringBuffer();
                infoBuilder.append(
                    videoInfo.getWidth() + "x" + videoInfo.getHeight());
                infoBuilder.append("\t\t");
                // Unlike the remote route, this route always takes the size from the listing.
                if (mediaInfo.size < MB) {
                  infoBuilder.append(mediaInfo.size / KB);
                  infoBuilder.append("KB");
                } else {
                  infoBuilder.append(mediaInfo.size / MB);
                  infoBuilder.append("MB");
                }
                infoBuilder.append("\t\t")
                    .append(DateUtil.formatMillisToHMS(videoInfo.getDuration()));
                mMediaInfo.setText(infoBuilder.toString());
              }
            });
        addSubscription(subscription);
      }
    }
  }

  /**
   * This bus event arrives because onCreate registered the activity, and it closes the screen once
   * the camera Wi-Fi drops.
   */
  @Subscribe
  public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    BusUtil.unregister(this);
  }

  /**
   * Every close goes through this override, including the disconnect event, so the slide-out
   * animation always plays.
   */
  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_right);
  }
}
