/*
 * Lets the user pick a new avatar from the app's album picker or from the system camera, then
 * uploads it. Both choices start an activity for a result. onActivityResult turns that result into
 * a JPEG file, sends it as the upload body, and on success posts the update events and closes the
 * panel. The subscription is kept in a field so that onDestroy can cancel an upload still running.
 */
package com.syvolin.car.camera.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Changes the user's avatar: a picture of the phone's album, or a photo taken now, is uploaded to
 * the community server; then UpdateUserInfo (and the app's UpdateUserInfoEvent) tells the pages
 * that show the user, and the panel closes.
 */
public class UploadUserIconFragment extends DimPanelFragment {
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Starts as an empty subscription, so onDestroy can unsubscribe even when no upload ever ran;
     * each new upload replaces it.
     */
    private Subscription upload = Subscriptions.empty();

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_upload_user_icon;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    void setRlLocalAlbumClick() {
        startActivityForResult(new Intent(getActivity(), LocalAlbumActivity.class).putExtra(LocalAlbumActivity.EXTRA_PICK_MODE, true), REQUEST_ALBUM);
    }

    void setRlTakePhotoClick() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture, or a result that carries no intent, uploads nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File picture;
        // Any request code other than REQUEST_ALBUM is treated as the camera.
        if (requestCode == REQUEST_ALBUM) {
            picture = new File(data.getStringExtra(LocalAlbumFragment.EXTRA_FILE_PATH));
        } else {
            // The camera returns a small bitmap in the intent's data extra. It is written as JPEG
            // at quality 90 to one fixed cache file, which each capture overwrites.
            picture = new File(getActivity().getCacheDir(), "avatar.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
                // If the write fails, nothing is uploaded and the user sees no message.
                return;
            }
        }
        upload = RetrofitSourceData.getInstance().uploadUserIcon(RequestBody.create(MediaType.parse("image/jpeg"), picture))
                .subscribe(result -> {
                    // Two buses are used: EventBus.getDefault carries the SDK's event and BusUtil
                    // carries the app's own.
                    EventBus.getDefault().post(new UpdateUserInfo());
                    BusUtil.postEvent(new UpdateUserInfoEvent());
                    // Allowing state loss lets the panel close even if the upload finishes after
                    // the activity has saved its state.
                    dismissAllowingStateLoss();
                }, e -> Toast.makeText(getActivity(), R.string.avatar_upload_failed, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onDestroy() {
        upload.unsubscribe();
        super.onDestroy();
    }
}
