/*
 * Lists and deletes the app's album on the phone. The list takes the folder's plain files whose
 * extension marks a video or photo, turns each into a FileInfo with name, path, type, modification
 * time and size, and sorts them newest first. Deleting removes the file, then the matching row of
 * the media store's video or image table.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The album is the folder Constants.MEDIA_PATH; a deleted file also leaves the media store.
 */
public class LocalMediaSourceData implements ILocalMediaSourceData {
    /**
     * Compared with the lower-cased name, so "IMG.JPG" counts as a photo.
     */
    private static final String[] PHOTO_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mov", ".3gp"};

    @Override
    public List<FileInfo> getLocalMediaList() {
        List<FileInfo> list = new ArrayList<>();
        File[] files = new File(Constants.MEDIA_PATH).listFiles();
        // A missing or unreadable folder gives null here, and an empty list is returned.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            // Video is tested first. A name with neither extension gets no type and is skipped, as
            // is a folder named like a media file.
            String type = endsWithAny(name, VIDEO_EXTENSIONS) ? FileInfo.TYPE_VIDEO
                    : endsWithAny(name, PHOTO_EXTENSIONS) ? FileInfo.TYPE_PHOTO : null;
            if (type == null || !file.isFile()) {
                continue;
            }
            FileInfo info = new FileInfo();
            info.fileName = file.getName();
            info.filePath = file.getAbsolutePath();
            info.type = type;
            info.time = file.lastModified();
            info.size = file.length();
            list.add(info);
        }
        // Newer modification time comes first. Equal times fall back to reverse name order, so two
        // files with the same ms come out as b.mp4 then a.mp4.
        Collections.sort(list, (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.fileName.compareTo(a.fileName));
        return list;
    }

    private static boolean endsWithAny(String name, String[] extensions) {
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void deleteVideoMediaInfo(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    @Override
    public void deletePicMediaInfo(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private void delete(Context context, Uri uri, String path) {
        new File(path).delete();
        try {
            // The row is matched on the DATA column, so path must equal the stored absolute path
            // exactly.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            // A record the app may not remove: the media scanner drops it once it finds the file gone.
            L.e("LocalMediaSourceData", "media store kept " + path + ": " + e.getMessage());
        }
    }
}
