/*
 * Dispatches one permission answer in a fixed order. First the manager's callback for the code
 * runs, whatever the answer. Then the screen's denied or granted callback runs. Only when
 * everything was granted does it finally invoke each method annotated with the code, found by
 * walking the screen's class and its superclasses.
 */
package com.syvolin.car.camera.permission;

import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the answer to a permission request on, from the screen that asked (an activity or a
 * fragment, through their base classes): to the callback PermissionCallbackManager keeps for the
 * request code, to the screen as a PermissionRequestListener, and, when every permission was
 * granted, to the screen's methods marked @AfterPermissionGranted with that code.
 */
public final class PermissionResults {

    /**
     * Only static use; never instantiated.
     */
    private PermissionResults() {
    }

    /**
     * permissions and grantResults are read as parallel arrays, index by index, as Android
     * delivers them.
     */
    public static void dispatch(Object screen, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallbackManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        // With CAMERA granted and STORAGE denied, denied becomes [STORAGE], so onPermissionsDenied
        // runs and no annotated method does.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        if (grantResults.length == 0 || !denied.isEmpty()) {
            if (screen instanceof PermissionRequestListener) {
                ((PermissionRequestListener) screen).onPermissionsDenied(requestCode, denied);
            }
            // Returning here keeps annotated methods from running after any denial.
            return;
        }
        if (screen instanceof PermissionRequestListener) {
            ((PermissionRequestListener) screen).onPermissionGranted(requestCode);
        }
        // Walks up to Object so that annotated methods declared in base screens run too.
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted after = method.getAnnotation(AfterPermissionGranted.class);
                if (after != null && after.value() == requestCode) {
                    // Lets private annotated methods be called. invoke passes no arguments, so
                    // only no-argument methods fit.
                    method.setAccessible(true);
                    try {
                        method.invoke(screen);
                    } catch (ReflectiveOperationException e) {
                        // Any failure, including one thrown inside the annotated method, surfaces
                        // as an unchecked exception.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
