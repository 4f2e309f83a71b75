/*
 * Checks how BaseActivity turns permission results into calls on the screen. CameraScreen asks for
 * the camera with request code 7 and logs what it sees; answer() plays the user's reply by
 * granting the permission in the shadow application when it is granted, then delivering the result
 * through onRequestPermissionsResult. A grant runs the method annotated with the same request
 * code, and a refusal reaches both RxPermissions and onPermissionsDenied.
 */
package com.syvolin.car.camera.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.syvolin.carcamerabase.base.BaseActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionResultsTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** A screen that asks for the camera and opens it once it may. */
    public static class CameraScreen extends BaseActivity implements PermissionRequestListener {
        /**
         * Holds what the screen reacted to, in order; the tests compare it as a whole.
         */
        final List<String> seen = new ArrayList<>();

        void askForCamera() {
            ActivityCompat.requestPermissions(this, CAMERA, 7);
        }

        /**
         * Must carry the request code used in askForCamera, since a grant runs only the method
         * annotated with that code, even though it is private.
         */
        @AfterPermissionGranted(7)
        private void openCamera() {
            seen.add("camera opened");
        }

        @Override
        public void onPermissionGranted(int requestCode) {
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            seen.add("refused " + perms);
        }
    }

    /** The user's answer to the screen's last request. */
    private static void answer(CameraScreen screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is also recorded in the shadow application so later permission checks
            // agree with the delivered result.
            shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Answers the last request with its own code and permissions, so the reply always matches
        // what was asked.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void aGrantedPermissionRunsTheAnnotatedMethod() {
        CameraScreen screen = Robolectric.setupActivity(CameraScreen.class);
        screen.askForCamera();
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("camera opened"), screen.seen);
    }

    @Test
    public void aRefusedPermissionStopsWithTheRefusal() {
        CameraScreen screen = Robolectric.setupActivity(CameraScreen.class);
        List<Boolean> answers = new ArrayList<>();
        // The request is made through RxPermissions, yet the refusal is delivered to the screen
        // the same way as before.
        new RxPermissions(screen).request(CAMERA).subscribe(answers::add);
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(false), answers);
        // The same refusal also reaches the screen's listener, with the refused permissions
        // listed.
        assertEquals(Arrays.asList("refused [android.permission.CAMERA]"), screen.seen);
    }
}
