/*
 * Runs one download inside a dialog that cannot be cancelled by back or outside taps. download
 * stores the source, the two files and the callback in fields, then shows the dialog. onCreateView
 * subscribes: write streams each response body on an IO thread, and the main thread shows the
 * percentages. When write has renamed temp to target and completed, the dialog closes and onDone
 * runs. Dismissing the dialog unsubscribes in onDestroyView, which stops write at its next read.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CircleImageView;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A download's progress, with a cancel button: the file is written to its temporary path and
 * moved to its place once whole; a cancelled or failed download leaves nothing behind.
 */
public class VideoClipProgressFragment extends DialogFragment {
    CircleImageView circleImageView;
    ProgressBar progressBar;
    TextView tvPercentage;
    TextView tvCancelDownloadBtn;

    /**
     * Set by download before show. onCreateView subscribes to source, so the dialog must be
     * created through download.
     */
    private Observable<ResponseBody> source;
    private File temp;
    private File target;
    private Runnable onDone;
    private Subscription subscription;

    /**
     * Downloads source's body to target, then runs onDone.
     */
    public static VideoClipProgressFragment download(BaseActivity activity, Observable<ResponseBody> source, File temp,
                                                     File target, Runnable onDone) {
        VideoClipProgressFragment fragment = new VideoClipProgressFragment();
        fragment.source = source;
        fragment.temp = temp;
        fragment.target = target;
        fragment.onDone = onDone;
        // Because the dialog is not cancelable, the cancel button is the only way to stop a
        // download.
        fragment.setCancelable(false);
        fragment.show(activity.getSupportFragmentManager(), VideoClipProgressFragment.class.getSimpleName());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_clip_progress, container, false);
        ButterKnife.bind(this, view);
        subscription = source.flatMap(this::write)
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(percent -> {
                    progressBar.setProgress(percent);
                    tvPercentage.setText(percent + "%");
                }, throwable -> {
                    L.e("VideoClipProgressFragment download failed: " + throwable);
                    temp.delete();
                    Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();
                }, () -> {
                    dismissAllowingStateLoss();
                    // onDone runs after the dismiss, and only when the rename succeeded.
                    onDone.run();
                });
        return view;
    }

    /** The body's bytes into the temporary file, its percentage as it goes. */
    private Observable<Integer> write(ResponseBody body) {
        return Observable.create(subscriber -> {
            // The result of mkdirs is ignored; a file that cannot be opened fails in the
            // FileOutputStream below.
            temp.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                // contentLength is -1 when the size is unknown. In that case no percentages are
                // sent, but the file is still written whole.
                long total = body.contentLength();
                long done = 0;
                // Starting at -1 makes the first percentage computed, even 0, count as a change.
                int percent = -1;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // A percentage is sent only when it changes. For a 1,000,000-byte body, 8192
                    // bytes read gives 0 and 16384 gives 1, so at most the 101 values 0 to 100 are
                    // sent.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        subscriber.onNext(percent);
                    }
                }
            } catch (Exception e) {
                subscriber.onError(e);
                return;
            } finally {
                // Runs after the streams close, so a download unsubscribed midway deletes its
                // partial file here. After an exception, onCreateView's error handler deletes temp
                // instead.
                if (subscriber.isUnsubscribed()) {
                    temp.delete();
                }
            }
            // Reached only after a full read. renameTo returns false instead of throwing, for
            // example across file systems, and that case becomes an error.
            target.getParentFile().mkdirs();
            if (temp.renameTo(target)) {
                subscriber.onCompleted();
            } else {
                subscriber.onError(new IllegalStateException("cannot move " + temp + " to " + target));
            }
        });
    }

    void onCancelDownloadBtnClick() {
        dismissAllowingStateLoss();
    }

    /** A download stops when its progress goes (cancelled, or the screen closed). */
    @Override
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }
}
