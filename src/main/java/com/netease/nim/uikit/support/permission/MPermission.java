/*
 * Checks runtime permissions and sends the outcome, by reflection, to annotated methods of the
 * activity. A caller chains with, setRequestCode and permissions, then calls request; if every
 * permission is already held, the OnMPermissionGranted method runs at once, and otherwise the
 * system dialog opens. The answer comes back through the activity's own result callback, which
 * must pass it on to onRequestPermissionsResult so that a granted, denied or never-ask-again
 * handler is chosen. Handlers are matched by the request code in their annotation's value.
 */
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermission {
    private final Activity activity;
    private int requestCode;
    /**
     * Starts as an empty array, so calling request without setting any permissions goes straight
     * to the granted handler.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        // Below API 23 nothing is checked, so denied stays empty and the granted handler runs
        // without showing a dialog.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as denied; otherwise
        // the outcome is granted until a refused entry turns up.
        Class<? extends Annotation> type = grantResults.length == 0 ? OnMPermissionDenied.class : OnMPermissionGranted.class;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                type = OnMPermissionDenied.class;
                // A refused permission whose rationale flag is false is taken as never-ask-again
                // and ends the scan. For example, results {granted, denied} give
                // OnMPermissionNeverAskAgain when the second permission's rationale is false, and
                // OnMPermissionDenied when it is true.
                if (activity instanceof Activity
                        && !((Activity) activity).shouldShowRequestPermissionRationale(permissions[i])) {
                    type = OnMPermissionNeverAskAgain.class;
                    break;
                }
            }
        }
        invoke(activity, type, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Walks from the target's class up through its superclasses and calls the first declared
        // method whose annotation of this type has a value equal to requestCode, with no
        // arguments, then stops; if none matches, nothing runs. Reflection errors, including an
        // exception thrown by the handler itself, are rethrown wrapped in RuntimeException.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                try {
                    if (a != null && (int) type.getMethod("value").invoke(a) == requestCode) {
                        m.setAccessible(true);
                        m.invoke(target);
                        return;
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
