/*
 * Base presenter for pages that post media. upload builds a ProgressBody over the file, hands it
 * to RetrofitSourceData.uploadMedia, and reports start, percentage and outcome to the page through
 * UploadView. Requests go into compositeSubscription, which unsubscribe clears when the page ends.
 * The page must implement UploadView, since getView casts to it.
 */
package com.syvolin.snssdk.community.upload;

import android.os.Handler;
import android.os.Looper;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UploadTaskEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters of pages that post media; their requests are kept in
 * compositeSubscription and end with the page. upload posts a photo or video to the community,
 * showing its progress on the page's UploadView; once the server has it, UploadTaskEvent tells
 * the community page.
 */
public class UploadPresenter extends BasePresenter<IBaseView> {
    /**
     * Static, so local ids keep counting across every presenter in the process: the first upload
     * gets 1, the next 2.
     */
    private static int uploads;
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    public UploadPresenter(IBaseView view) {
        super(view);
    }

    @Override
    public UploadView getView() {
        // Throws ClassCastException if the view passed in does not implement UploadView.
        return (UploadView) super.getView();
    }

    /** The file's type by its name ("video/mp4", "image/jpeg"…). */
    public static String mimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        // Names the system can't map fall back to the generic binary type, which upload then sends
        // as kind 2, not video.
        return type == null ? "application/octet-stream" : type;
    }

    /** tags: names, comma-separated; location: the place's text, or empty. */
    public void upload(String path, String title, String tags, String location) {
        File file = new File(path);
        String type = mimeType(path);
        // Captured by the callback so onUploadSuccess names the upload that ended, even if another
        // started meanwhile.
        int localId = ++uploads;
        UploadView view = getView();
        view.updateUploadView(true);
        // Reset to 0 before any bytes go, so a previous upload's percentage doesn't linger.
        view.updateProgress(0);
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .uploadMedia(new ProgressBody(file, type, view), file.getName(), type.startsWith("video") ? 1 : 2, title, tags, location)
                .subscribe(result -> {
                    view.updateUploadView(false);
                    view.onUploadSuccess(localId);
                    EventBus.getDefault().post(new UploadTaskEvent());
                }, throwable -> {
                    view.updateUploadView(false);
                    view.onUploadFailed(throwable.getMessage());
                }));
    }

    @Override
    public void unsubscribe() {
        // clear, not unsubscribe: the composite stays usable, so uploads added after this are
        // still kept and ended with the page.
        compositeSubscription.clear();
        super.unsubscribe();
    }

    /** A file sent as a request body, telling the view the percentage sent on the main thread. */
    private static class ProgressBody extends RequestBody {
        /**
         * Progress is posted here so the view is only touched on the main thread, whatever thread
         * writes the body.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final File file;
        private final MediaType type;
        private final UploadView view;

        ProgressBody(File file, String type, UploadView view) {
            this.file = file;
            this.type = MediaType.parse(type);
            this.view = view;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Starts at 0 on every call, so the percentage restarts if the body is written again.
            long sent = 0;
            try (Source source = Okio.source(file)) {
                // Reads at most 8192 bytes at a time straight into the sink's buffer.
                for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                    // Pushes each chunk out before counting it, so the percentage follows bytes
                    // handed to the connection rather than bytes buffered.
                    sink.flush();
                    sent += read;
                    // Keeps the divisor at least 1; for a 20000-byte file, after 8192 bytes 819200
                    // / 20000 gives 40.
                    int percent = (int) (sent * 100 / Math.max(1, contentLength()));
                    main.post(() -> view.updateProgress(percent));
                }
            }
        }
    }
}
