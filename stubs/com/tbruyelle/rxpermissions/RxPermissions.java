/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, not served): answers whether all
 * the permissions asked for are granted. When one is missing it asks the user through the
 * activity, whose answer comes back through the app's base activity and PermissionCallbackManager.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.syvolin.car.camera.permission.PermissionCallbackManager;

import rx.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(subscriber -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    PermissionCallbackManager.getInstance().setPermissionCallback(REQUEST_CODE, (code, asked, results) -> {
                        boolean granted = results.length > 0;
                        for (int result : results) {
                            granted &= result == PackageManager.PERMISSION_GRANTED;
                        }
                        subscriber.onNext(granted);
                        subscriber.onCompleted();
                    });
                    // Asks for all the permissions passed, granted ones too, where RxPermissions
                    // asks only for those not yet granted; the answer arrives only if the activity
                    // passes its permission result on to PermissionCallbackManager.
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                    return;
                }
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }
}
