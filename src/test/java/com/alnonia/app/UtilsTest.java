/*
 * Robolectric tests of the helper classes. They cover how EasyPermissions routes permission
 * results and its rationale dialog to a host's callbacks, and FileHelper's extension parsing and
 * stream copying. They also cover FileChecks.ensureDirectory, MediaScanHelper on a blank and a
 * missing path, and ScreenUtils.isNetworkAvailable. Host records each callback as a string, so the
 * order and arguments of all calls can be compared as a single list.
 */
package com.alnonia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alnonia.app.utils.EasyPermissions;
import com.alnonia.app.utils.FileChecks;
import com.alnonia.app.utils.FileHelper;
import com.alnonia.app.utils.MediaScanHelper;
import com.alnonia.app.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules under the jobs: permission results, files, the media scan and the network check. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** Records the callbacks it receives. */
    public static class Host extends Activity implements EasyPermissions.PermissionCallbacks {
        /**
         * Each entry is "granted", "denied" or "all", with the request code and permission list
         * where given, in the order the calls came.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }

        @Override
        public void onAllPermissionsGranted() {
            calls.add("all");
        }
    }

    /**
     * A fresh Host per call keeps the records of one result apart from another's; the request code
     * is always 3.
     */
    private static List<String> results(String[] perms, int... grants) {
        Host host = Robolectric.setupActivity(Host.class);
        EasyPermissions.onRequestPermissionsResult(3, perms, grants, host);
        return host.calls;
    }

    @Test
    public void permissionResultsReachTheRightCallbacks() {
        int yes = PackageManager.PERMISSION_GRANTED;
        int no = PackageManager.PERMISSION_DENIED;
        // A single granted permission yields its granted callback and then
        // onAllPermissionsGranted.
        assertEquals(List.of("granted 3 [" + STORAGE + "]", "all"), results(new String[]{STORAGE}, yes));
        assertEquals(List.of("denied 3 [" + STORAGE + "]"), results(new String[]{STORAGE}, no));
        // STORAGE was denied and CAMERA granted, yet the granted callback comes first, and there
        // is no "all" because one permission was denied.
        assertEquals(List.of("granted 3 [" + CAMERA + "]", "denied 3 [" + STORAGE + "]"),
                results(new String[]{STORAGE, CAMERA}, no, yes));
        // An empty result triggers no callback at all, not even onAllPermissionsGranted.
        assertEquals(List.of(), results(new String[0]));
        try {
            // The receiver must be an Activity or a Fragment; any other object throws
            // IllegalArgumentException.
            EasyPermissions.onRequestPermissionsResult(3, new String[0], new int[0], new Object());
            fail("a caller that is neither an Activity nor a Fragment");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rationaleDialogAsksAgainOrReportsDenied() {
        Host host = Robolectric.setupActivity(Host.class);
        // With a rationale due, requestPermissions first shows a dialog with the given text, and
        // the null last request shows that nothing has been asked yet.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        EasyPermissions.requestPermissions(host, "why", 5, STORAGE);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("why", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(host).getLastRequestedPermission());

        // The positive button asks for the permission with the original request code 5.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, shadowOf(host).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        EasyPermissions.requestPermissions(host, "why", 5, STORAGE);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button asks for nothing and reports the permission as denied to the host
        // with code 5.
        assertEquals(List.of("denied 5 [" + STORAGE + "]"), host.calls);
    }

    @Test
    public void filesExtensionsCopiesAndScans() throws Exception {
        // Only text after the dot counts: a trailing dot, no dot or a null name gives null.
        assertEquals("jpg", FileHelper.getExtension("a.jpg"));
        assertNull(FileHelper.getExtension("a."));
        assertNull(FileHelper.getExtension("a"));
        assertNull(FileHelper.getExtension(null));

        File dir = Files.createTempDirectory("files").toFile();
        File dest = new File(dir, "picture.png");
        // The file starts with five bytes, so a result of exactly two bytes shows that copyStream
        // replaces the old content rather than overwriting only its start.
        Files.write(dest.toPath(), new byte[]{9, 9, 9, 9, 9});
        assertTrue(FileHelper.copyStream(new ByteArrayInputStream(new byte[]{1, 2}), dest));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(dest.toPath()));
        // each copy closes the file it wrote
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            FileHelper.copyStream(new ByteArrayInputStream(new byte[]{3}), dest);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);

        // ensureDirectory on a path that is an existing file returns true and leaves a directory
        // in its place.
        assertTrue(FileChecks.ensureDirectory(dest));
        assertTrue(dest.isDirectory());

        final List<String> scanned = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // A blank path and a missing file both still reach the callback, each with a null uri.
        MediaScanHelper.scanFile(context, "", "image/png", (path, uri) -> scanned.add(path + " " + uri));
        MediaScanHelper.scanFile(context, new File(dir, "missing.png").getPath(), "image/png",
                (path, uri) -> scanned.add("missing " + uri));
        assertEquals(List.of(" null", "missing null"), scanned);
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(ScreenUtils.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ScreenUtils.isNetworkAvailable(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ScreenUtils.isNetworkAvailable(context));
        // A null context gives false rather than an exception.
        assertFalse(ScreenUtils.isNetworkAvailable(null));
    }
}
