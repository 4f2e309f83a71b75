package com.syvolin.car.camera.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 权限回掉处理
 */

public final class PermissionCallbackManager {

    private static PermissionCallbackManager mPermissionCallbackManager;

    public PermissionCallbackManager() {

    }

    public interface PermissionCallback {

        void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);

    }

    /**
     * One callback per request code; setting the same code again replaces the earlier callback.
     */
    private Map<Integer, PermissionCallback> mPermissionCallbackMap = new HashMap<>();

    /**
     * 获取权限回调管理类
     */
    public static PermissionCallbackManager getInstance() {
        // Double-checked lock, so the shared instance is created lazily and only once.
        if (mPermissionCallbackManager == null) {
            synchronized (PermissionCallbackManager.class) {
                if (mPermissionCallbackManager == null) {
                    mPermissionCallbackManager = new PermissionCallbackManager();
                }
            }
        }
        return mPermissionCallbackManager;
    }

    /**
     * 权限回调处理
     * @param requestCode Request code of the permissions
     * @param permission The requested permissions
     * @param grantResults The grant results for corresponding permissions which
     *                       is either {@link PackageManager#PERMISSION_GRANTED} or
     *                       {@link PackageManager#PERMISSION_DENIED}.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // Results for unknown codes are ignored. A callback runs once and is then removed, so a
        // repeated result for the same code does nothing.
        if (mPermissionCallbackMap != null && mPermissionCallbackMap.get(requestCode) != null) {
            mPermissionCallbackMap.get(requestCode).onPermissionCallback(requestCode, permission, grantResults);
            mPermissionCallbackMap.remove(requestCode);
        }
    }

    /**
     * 权限申请时，添加回调处理
     * @param requestCode Request code of the permissions
     * @param callback Permission request callback handling
     */
    public void setPermissionCallback(int requestCode, PermissionCallback callback) {
        mPermissionCallbackMap.put(requestCode, callback);
    }

}
