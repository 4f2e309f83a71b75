/*
 * Reports how a permission request ended, by request code: granted, or denied with the denied
 * permission names.
 */
package com.syvolin.car.camera.permission;

import java.util.List;

/**
 * @Description 权限申请回调
 */
public interface PermissionRequestListener {
    void onPermissionGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
