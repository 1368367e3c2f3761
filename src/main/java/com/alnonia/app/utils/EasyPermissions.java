package com.alnonia.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * EasyPermissions handles the request and result of a permission request, while
 * removing view logic from the calling Activity or Fragment.
 * <p/>
 * To use this class, The caller must implement {@link PermissionCallbacks} to receive results.
 */
public class EasyPermissions {

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context the calling context.
     * @param perms   one ore more permissions, such as {@code android.Manifest.permission.CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //无版本检查 或 权限申请
            return true;
        }

        // An empty perms list counts as granted. The loop stops at the first permission that is
        // not granted.
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * Request a set of permissions.
     *
     * @param host        requesting context.
     * @param rationale   a message explaining why the application needs this set of permissions.
     * @param requestCode request code to track this request.
     * @param perms       a set of permissions to be requested.
     */
    public static void requestPermissions(@NonNull Object host, String rationale, int requestCode,
                                          @NonNull String... perms) {

        // The buttons use the platform OK and Cancel strings.
        requestPermissionsWithRationale(host, rationale,
                android.R.string.ok, android.R.string.cancel, requestCode, perms);
    }

    /**
     * Request a set of permissions.
     *
     * @param host                requesting context.
     * @param rationale           a message explaining why the application needs this set of permissions.
     * @param positiveButton      text for positive button
     * @param negativeButton      text for negative button
     * @param requestCode         request code to track this request.
     * @param perms               a set of permissions to be requested.
     */
    public static void requestPermissionsWithRationale(
            @NonNull Object host, String rationale,
            @StringRes int positiveButton, @StringRes int negativeButton, int requestCode, @NonNull String... perms) {
        // Throws IllegalArgumentException before anything is requested if host is not an accepted
        // Activity or Fragment.
        checkCallerType(host);

        boolean shouldShowRationale = false;
        for (String perm : perms) {
            shouldShowRationale = shouldShowRationale ||
                    shouldShowRationale(host, perm);
        }

        if (shouldShowRationale) {
            // Explain first: the positive button asks again, the negative one reports all denied.
            new AlertDialog.Builder(getHostActivity(host))
                    .setMessage(rationale)
                    .setPositiveButton(positiveButton, new RetryDialogListener(host, perms, requestCode))
                    .setNegativeButton(negativeButton, new DenyDialogListener(host, requestCode, perms))
                    .show();
        } else {
            // Request the permissions directly
            executePermissionsRequest(host, perms, requestCode);
        }
    }


    /**
     * Handle the result of a permission request, should be called from the calling {@link Activity}'s
     * {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}
     * method.
     * <p>
     * If any permissions were granted or denied, the {@code object} will receive the appropriate
     * callbacks through {@link PermissionCallbacks}.
     *
     * @param requestCode  requestCode argument to permission result callback.
     * @param permissions  permissions argument to permission result callback.
     * @param grantResults grantResults argument to permission result callback.
     * @param receiver     an object that has registered itself to receive the
     *                     {@link PermissionCallbacks} callbacks
     */
    public static void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
            @NonNull Object receiver) {
        // This is the same type check used for requests. A valid receiver that does not implement
        // PermissionCallbacks gets no callbacks at all.
        checkCallerType(receiver);

        // Make a collection of granted and denied permissions from the request.
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();

        // grantResults is read at the same index as permissions, so it must be at least as long.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Report granted permissions, if any.
        if (!granted.isEmpty()) {
            // Notify callbacks
            if (receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
        }

        // Report denied permissions, if any.
        if (!denied.isEmpty()) {
            // On a mixed result, onPermissionsGranted runs first and onPermissionsDenied second,
            // both with the same requestCode.
            if (receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }

        // All permissions granted
        if (!granted.isEmpty() && denied.isEmpty()) {
            // This fires only when at least one permission was granted and none denied. Empty
            // result arrays, as on a cancelled request, trigger no callback.
            if (receiver instanceof PermissionCallbacks) {
                ((PermissionCallbacks) receiver).onAllPermissionsGranted();
            }
        }
    }

    /**
     * Determine if the calling object should to show a rationale dialog explaining why
     * a permission is being requested.
     * <p>
     * Non-Activity/Fragment objects always return {@code false}.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(@NonNull Object object, @NonNull String perm) {
        // The support Fragment, platform Fragment and Activity are separate types. Any other
        // object gets false.
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            // The platform Fragment has this method only from API 23, hence the TargetApi mark.
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    /**
     * Request permissions immediately, either from an Activity or a Fragment.
     */
    @TargetApi(Build.VERSION_CODES.M)
    static void executePermissionsRequest(Object object, String[] perms, int requestCode) {
        // The type is checked again here because RetryDialogListener calls this method directly.
        // Package visibility exists for that listener.
        checkCallerType(object);

        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Get the activity from either a Activity or a Fragment.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity getHostActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * Checks that the provided object can be accepted by this class.
     */
    private static void checkCallerType(Object object) {
        final boolean isActivity = object instanceof Activity;
        final boolean isSupportFragment = object instanceof Fragment;
        final boolean isAppFragment = object instanceof android.app.Fragment;
        // This is the running release, not the build target.
        final boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // A platform Fragment is accepted only on API 23 or later, where its requestPermissions
        // exists. Activity and support Fragment are accepted on any release.
        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            // A platform Fragment on an older release gets its own message. Every other type gets
            // the general message.
            if (isAppFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }


    /**
     * Interface for a class that is able to receive permission result callbacks.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        /**
         * The interface extends the raw result callback, so an implementer can pass its
         * onRequestPermissionsResult arguments into EasyPermissions.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Called alongside onPermissionsGranted when a result is mixed. Each list holds only its
         * own permissions.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);

        /**
         * Called after onPermissionsGranted, and only when nothing in that result was denied.
         */
        void onAllPermissionsGranted();
    }

}
