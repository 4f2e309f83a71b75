/*
 * Downloads an update APK for a given version code into an app cache directory, checks it against
 * an optional MD5, moves it to its final name and opens the system installer. It reports progress,
 * completion and errors to registered observers. `init` must run first, because it sets the
 * context, the storage root and the file name prefix that every path below is built from.
 * `startDownloadApk` runs at most one `DownloadThread` at a time, tracked in `runnable`. The
 * thread writes into a "Temp_" file and clears `runnable` itself when it ends, while
 * `stopDownload` only flips the thread's running flag. All dispatch methods post to `handler`, so
 * observers run on that handler's looper rather than on the download thread.
 */
package com.syvolin.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class DownloadBiz {

    private static final String TAG = DownloadBiz.class.getSimpleName();
    /**
     * Listeners are added and removed under the instance lock, but they are iterated inside
     * runnables posted to `handler`.
     */
    private List<DownloadObserver> observers = new LinkedList<DownloadObserver>();
    private static DownloadBiz instance;
    /**
     * Created by the no-argument constructor, so it is bound to the looper of the thread that
     * first calls `getInstance`; that thread must have a looper.
     */
    private Handler handler = new Handler();
    /**
     * The download in progress, or null; while it is non-null, `startDownloadApk` starts nothing
     * new.
     */
    private DownloadThread runnable;
    /**
     * Set by `init`; it is the empty string when `getStoragePath` finds no usable directory.
     */
    private String ROOT_DIR;
    private String apkNamePrefix;
    private Context context;
    private boolean isForce;

    private DownloadBiz() {
    }

    public static DownloadBiz getInstance() {
        synchronized (DownloadBiz.class) {
            if (null == instance) {
                synchronized (DownloadBiz.class) {
                    if (null == instance) {
                        instance = new DownloadBiz();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Builds file names as prefix plus version plus ".apk"; for example, package "com.x" and
     * version 12 give "com.x_12.apk". Returns false when no storage directory was found.
     */
    public boolean init(Context context) {
        this.context = context;
        ROOT_DIR = getStoragePath(context);
        apkNamePrefix = context.getPackageName() + "_";
        return !TextUtils.isEmpty(ROOT_DIR);
    }

    /**
     * When the final file for this version exists, nothing is downloaded: the file is installed
     * only if `isForce`, and completion is reported either way. Otherwise a thread starts unless
     * one is already running; a call during a running download is ignored, even one for another
     * url or version. `apkHash` may be null, which skips verification.
     */
    public void startDownloadApk(String url, int version, boolean isForce, String apkHash) {
        File file = new File(ROOT_DIR, apkNamePrefix + version + ".apk");
        if (file.exists()) {
            if (isForce) {
                this.installApk(file);
            }
            this.dispatchComplete();
        } else {
            if (runnable == null) {
                runnable = new DownloadThread(url, version, apkHash);
                runnable.start();
            }
        }
    }

    /**
     * Only the final, renamed file counts; the "Temp_" file of an unfinished download does not.
     */
    public boolean isDownloaded(int version) {
        File file = new File(ROOT_DIR, apkNamePrefix + version + ".apk");
        if (file.exists()) {
            return true;
        }

        return false;
    }

    public void install(int version) {
        File file = new File(ROOT_DIR, apkNamePrefix + version + ".apk");
        if (file.exists()) {
            this.installApk(file);
        }
    }

    /**
     * 安装应用
     */
    public void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri apkUri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 使用这个方法，在非activity中也能跳转
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


    /**
     * This only asks the thread to stop; it checks its flag after connecting and between buffer
     * reads. Clearing `runnable` right away lets a new download start while the old thread winds
     * down.
     */
    public void stopDownload() {
        if (runnable != null) {
            runnable.stopThread();
            runnable = null;
        }
    }

    /**
     * Hashes the file in 1 KB chunks and returns null when the path is not a regular file or any
     * step throws.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the digest positive, and "%032x" restores leading zeros. A digest whose
        // first byte is 0x00 therefore still yields 32 lower-case hex digits, the exact form
        // `apkHash` must have, since `equals` is case-sensitive.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    public void dispatchComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<DownloadObserver> iter = observers.listIterator();
                while (iter.hasNext()) {
                    iter.next().onComplete();
                }
            }
        });
    }

    public void dispatchError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<DownloadObserver> iter = observers.listIterator();
                while (iter.hasNext()) {
                    iter.next().onError();
                }
            }
        });
    }

    public void dispatchProgress(final int tempProgress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ListIterator<DownloadObserver> iter = observers.listIterator();
                while (iter.hasNext()) {
                    iter.next().onProgress(tempProgress);
                }
            }
        });
    }

    /**
     * Duplicates are ignored, so an observer is notified once per event.
     */
    public synchronized void addObserver(DownloadObserver observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
    }

    public synchronized void deleteObserver(DownloadObserver observer) {
        observers.remove(observer);
    }


    /**
     * Tries the external cache dir first, then the internal cache dir, then the external storage
     * root if it is mounted, creating the chosen directory when it is missing. Returns "" when
     * none is available.
     */
    public String getStoragePath(Context context) {
        File address = context.getExternalCacheDir();
        if (address != null) {
            File newFile = new File(address.getAbsolutePath());
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            return address.getAbsolutePath();
        }

        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File newCacheFile = new File(cacheDir.getAbsolutePath());
            if (!newCacheFile.exists()) {
                newCacheFile.mkdirs();
            }
            return cacheDir.getAbsolutePath();
        }

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdStorage = Environment.getExternalStorageDirectory();

            if (sdStorage != null) {
                File newFile = new File(sdStorage.getAbsolutePath());
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }

                return sdStorage.getAbsolutePath();
            }
        }
        return "";
    }


    public class DownloadThread extends Thread {

        private String url;
        private int version;
        private String apkHash;
        /**
         * Cleared by `stopThread` from another thread and by the finally block below.
         */
        private boolean isRunning = true;

        public DownloadThread(String url, int version, String apkHash) {
            this.url = url;
            this.version = version;
            this.apkHash = apkHash;
        }

        @Override
        public void run() {
            try {
                // The first request only looks for a 302: its Location header is followed once.
                // For any other status the same url is simply requested a second time.
                HttpURLConnection firstConn = (HttpURLConnection) new URL(url).openConnection();
                firstConn.setRequestMethod("GET");
                firstConn.setConnectTimeout(45 * 1000);
                firstConn.setReadTimeout(45 * 1000);

                String secondUrl = url;
                if (firstConn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    secondUrl = firstConn.getHeaderField("Location");
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(secondUrl).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(45 * 1000);
                conn.setReadTimeout(45 * 1000);
                int response = conn.getResponseCode();
                // A stop requested while the connection was being made is reported as an error
                // before anything is written.
                if (!isRunning) {
                    dispatchError();
                    return;
                }
                if (response == HttpURLConnection.HTTP_OK) {
                    InputStream is = null;
                    // Gzip and deflate bodies are inflated according to Content-Encoding; any
                    // other encoding is read as is.
                    String contentEncoding = conn.getContentEncoding();
                    if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                        is = new GZIPInputStream(conn.getInputStream());
                    } else if (contentEncoding != null && "deflate".equalsIgnoreCase(contentEncoding)) {
                        is = new InflaterInputStream(conn.getInputStream());
                    } else {
                        is = conn.getInputStream();
                    }
                    File fileTemp = new File(ROOT_DIR, "Temp_" + apkNamePrefix + version + ".apk");
                    FileOutputStream fos = new FileOutputStream(fileTemp);
                    //create a buffer...
                    int fileLength = conn.getContentLength();
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    int downloaded = 0;
                    int tempProgress = 0;
                    long currentProgress;
                    while ((len = is.read(buffer)) != -1) {
                        // On stop, the temp file is deleted and an error is reported. After the
                        // break the streams are still closed below, and verification is skipped
                        // because `isRunning` is false.
                        if (!isRunning) {
                            fileTemp.delete();
                            dispatchError();
                            break;
                        }
                        fos.write(buffer, 0, len);
                        downloaded += len;
                        // The product is computed in long so that large files cannot overflow int.
                        // For example, 2,048 of 4,000,000 bytes gives 0 and 40,000 bytes gives 1.
                        // An event is sent only when the whole percent rises, so at most about 100
                        // are sent.
                        currentProgress = downloaded * 100L / fileLength;
                        if (currentProgress > tempProgress) {
                            tempProgress = (int) currentProgress;
                            dispatchProgress(tempProgress);
                        }
                    }
                    is.close();
                    fos.flush();
                    fos.close();
                    if(isRunning) {

                        // A null hash skips the check. A mismatch, or an unreadable file for which
                        // `getFileMD5` returns null, deletes the temp file and reports an error.
                        if (apkHash != null && !apkHash.equals(getFileMD5(fileTemp))) {
                            fileTemp.delete();
                            dispatchError();
                            return;
                        }

                        File fileApk = new File(ROOT_DIR, apkNamePrefix + version + ".apk");
                        // The final name appears only after verification, so `isDownloaded` never
                        // sees a partial file.
                        fileTemp.renameTo(fileApk);
                        installApk(fileApk);
                        dispatchComplete();
                    }
                } else {
                    // Any status other than 200, including a second redirect, is reported as an
                    // error.
                    dispatchError();
                }
            } catch (Exception e) {
                dispatchError();
                e.printStackTrace();
            } finally {
                // `runnable` is cleared only if it still points at this thread, so a newer thread
                // started after `stopDownload` stays tracked.
                isRunning = false;
                if (runnable == this) {
                    runnable = null;
                }
            }
        }

        public void stopThread() {
            this.isRunning = false;
        }
    }

    public interface DownloadObserver {
        /**
         * 下载完成时调用
         */
        void onComplete();

        /**
         * 下载出错时调用
         */
        void onError();

        /**
         * 下载正在进行时调用
         *
         * @param progress 下载进度
         */
        void onProgress(int progress);
    }

}
