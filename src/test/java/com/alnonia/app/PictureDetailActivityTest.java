/*
 * Opens PictureDetailActivity the way a user would. MainActivity starts, a row of the shown
 * wallpaper album is clicked, and the intent that click started is used to build the detail
 * activity. The tests then check the pager's starting picture and background, the loading of the
 * next page once the last picture is reached, and saving the picture with the storage permission
 * granted and denied. Screens.shows decides whether an image is loaded by reading the finished
 * Glide request on the view.
 */
package com.alnonia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alnonia.app.activity.MainActivity;
import com.alnonia.app.activity.PictureDetailActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** The detail screen, opened from the wallpaper grid at the picture with index 7 of album 11. */
@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {

    /**
     * Shared with WallpaperTest, so the addresses checked here match those of the served albums.
     */
    private static final String IMG = WallpaperTest.IMG;

    private PictureDetailActivity detail;
    private ViewPager pager;

    @Before
    public void openFromWallpaperGrid() throws Exception {
        Screens.resetApp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Child 0 is the header showing pictures 0 to 4, and child 1 is picture 5, so child 3 is
        // picture 7.
        Screens.shownAlbumList().getChildAt(3).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        detail = Robolectric.buildActivity(PictureDetailActivity.class, opened).setup().get();
        pager = detail.findViewById(R.id.vp);
    }

    private boolean pageShows(String url) throws Exception {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager keeps neighbouring pages as children too; only the page whose left edge
            // equals the scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && Screens.shows((ImageView) pager.getChildAt(i), url)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsThePictureItWasOpenedAt() throws Exception {
        assertEquals(7, pager.getCurrentItem());
        Screens.until(() -> pageShows(IMG + "11/7.png?size=preview"));
        // The background view loads the thumb size of the same picture that the pager shows in
        // preview size.
        Screens.until(() -> Screens.shows((ImageView) detail.findViewById(R.id.bg), IMG + "11/7.png?size=thumb"));
    }

    @Test
    public void reachingTheLastPictureAppendsTheNextPageToItsOwnList() throws Exception {
        // The grid handed 12 pictures, the first page, to the static pendingPictures list.
        assertEquals(12, PictureDetailActivity.pendingPictures.size());
        // From here on, each response body fails as a timeout does. An empty unhandled list
        // afterwards shows that the next-page request handled its own failure.
        List<Throwable> unhandled = Screens.failRequests();
        pager.setCurrentItem(11, false);
        Screens.settle();
        assertEquals(List.of(), unhandled);
        // a failed page is asked for again when the last picture is shown again
        RxJavaPlugins.reset();
        // Moving away and back makes 11 the selected page again, which asks for the page once
        // more, now without the failure hook.
        pager.setCurrentItem(10, false);
        pager.setCurrentItem(11, false);
        // 20 is the 12 pictures already held plus the 8 of the next page.
        Screens.until(() -> pager.getAdapter().getCount() == 20);
        // the opener's list keeps its 12, in step with its own page counter
        assertEquals(12, PictureDetailActivity.pendingPictures.size());
        pager.setCurrentItem(19, false);
        Screens.until(() -> pageShows(IMG + "11/19.png?size=preview"));
    }

    @Test
    public void saveWithPermissionWritesTheServedPictureAndScansIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.btn_save).performClick();
        // The file is named after the picture's id, 1107 for picture 7 of album 11, under Pictures
        // in external storage.
        final File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/1107.png");
        // Waits until the media scanner has been asked to scan the saved path.
        Screens.until(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        byte[] sent;
        // Fetches the picture without a size query, so the saved file must match the full served
        // picture byte for byte.
        try (InputStream in = new URL(IMG + "11/7.png").openStream()) {
            sent = in.readAllBytes();
        }
        assertArrayEquals(sent, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.save_done)));
    }

    @Test
    public void saveWithPermissionDeniedWritesNothing() throws Exception {
        // Without the permission granted, the click asks for it instead of saving.
        detail.findViewById(R.id.btn_save).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered by hand, with request code 1.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Screens.settle();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.save_denied)));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/1107.png").exists());
    }
}
