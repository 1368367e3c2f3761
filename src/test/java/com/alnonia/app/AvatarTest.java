/*
 * Drives the avatar tab and the album screen under Robolectric, with the Screens helper resetting
 * the app, waiting for conditions and making requests fail. The tests check the category rows with
 * their strips and spinner, the intents that a row click and a strip picture click start, album
 * paging until both pages are shown once, the spinners after failed requests, and the behaviour
 * with a zero column count or id and without a network.
 */
package com.alnonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonia.app.activity.AvatarAlbumActivity;
import com.alnonia.app.activity.AvatarSortActivity;
import com.alnonia.app.activity.MainActivity;
import com.alnonia.app.activity.PictureDetailActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The avatar tab: categories with their strips, a category's album, opening pictures. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Shared with WallpaperTest, so expected image addresses use one prefix.
     */
    private static final String IMG = WallpaperTest.IMG;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Resets app state, including the static fragment instances, before each test.
        Screens.resetApp();
    }

    @After
    public void tearDown() {
        // Removes scheduler handlers a test installs, so they do not carry over into later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Starts the main screen and selects tab 1, the avatar tab, then returns its list of category
     * rows.
     */
    private RecyclerView categories() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        return AvatarSortActivity.getInstance().getView().findViewById(R.id.recyclerView);
    }

    /**
     * Builds the intent the album screen reads: column count, category id and title.
     */
    private Intent album(int col, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), AvatarAlbumActivity.class)
                .putExtra("avatar_col", col).putExtra("avatar_id", id).putExtra("avatar_title", "Cats");
    }

    @Test
    public void categoriesShowTitlesOverStripsOf80dpPicturesWithTheSpinnerWhileLoading() throws Exception {
        // A TestScheduler stands in for io and holds the request back, so the spinner can be
        // checked while loading is still pending.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        final RecyclerView rows = categories();
        View spinner = AvatarSortActivity.getInstance().getView().findViewById(R.id.loading);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Running the queued io work delivers the categories, after which the spinner must be
        // gone.
        io.triggerActions();
        Screens.until(() -> rows.getChildCount() == 2);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("Flowers", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        final RecyclerView strip = rows.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals(4, strip.getAdapter().getItemCount());
        // Restores the default io scheduler before waiting on the strip's images.
        RxJavaPlugins.reset();
        // Waits until the strip's third picture shows its thumbnail address.
        Screens.until(() -> strip.getChildCount() > 2
                && Screens.shows((ImageView) strip.getChildAt(2).findViewById(R.id.img), IMG + "22/2.png?size=thumb"));
        // each strip picture is 80dp square, the size its layout gives
        assertEquals(Math.round(80 * activity.getResources().getDisplayMetrics().density),
                strip.getChildAt(2).findViewById(R.id.img).getWidth());
    }

    @Test
    public void aRowOpensItsAlbumAndAStripPictureOpensTheDetail() throws Exception {
        final RecyclerView rows = categories();
        // Waits for both rows and for at least two pictures in the first strip, since the second
        // one is clicked below.
        Screens.until(() -> rows.getChildCount() == 2
                && ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerView)).getChildCount() > 1);
        // A row click opens its album with 3 columns, the category id 21 and its title.
        rows.getChildAt(0).performClick();
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvatarAlbumActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(3, row.getIntExtra("avatar_col", 0));
        assertEquals(21, row.getIntExtra("avatar_id", 0));
        assertEquals("Cats", row.getStringExtra("avatar_title"));

        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.img).performClick();
        // A strip picture opens the detail at its place in the strip with the strip type, trailing
        // space included, and sets pendingPictures to the strip's pictures.
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(1, picture.getIntExtra("picture_position", -1));
        assertEquals("perview_avatar_out ", picture.getStringExtra("perview_type"));
        assertEquals(2101, PictureDetailActivity.pendingPictures.get(1).getId());
    }

    @Test
    public void albumShowsItsPagesOnceInAGridAndOpensPictures() throws Exception {
        // The album grid's span count comes from the avatar_col extra.
        AvatarAlbumActivity albumActivity = Robolectric.buildActivity(AvatarAlbumActivity.class, album(3, 21)).setup().get();
        assertEquals("Cats", ((TextView) albumActivity.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView grid = albumActivity.findViewById(R.id.recyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Screens.until(() -> grid.getChildCount() > 1 && Screens.shows((ImageView) grid.getChildAt(1), IMG + "21/1.png?size=thumb"));

        // Scrolling to the last row triggers loading the next page. The wait ends at 17 rows, and
        // settle then lets any further page arrive before the count is checked again.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        Screens.until(() -> grid.getAdapter().getItemCount() == 17);
        Screens.settle();
        // the 16 pictures of both pages, each once, and the load-more row
        assertEquals(17, grid.getAdapter().getItemCount());

        // Adapter position 4 is the fifth picture. The detail gets perview_page 2 and
        // perview_maxpage 1, so it requests no more pages.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent picture = shadowOf(albumActivity).getNextStartedActivity();
        assertEquals(4, picture.getIntExtra("picture_position", -1));
        assertEquals("perview_avatar_inner", picture.getStringExtra("perview_type"));
        assertEquals(21, picture.getIntExtra("avatar_id", 0));
        assertEquals(2, picture.getIntExtra("perview_page", 0));
        assertEquals(1, picture.getIntExtra("perview_maxpage", 0));
        // pendingPictures holds ids 2100 to 2115 in order, each once.
        for (int i = 0; i < 16; i++) {
            assertEquals(2100 + i, PictureDetailActivity.pendingPictures.get(i).getId());
        }
    }

    @Test
    public void failedRequestsStopTheSpinner() throws Exception {
        // Makes every request fail and collects errors that no subscriber handled; that list must
        // stay empty.
        List<Throwable> unhandled = Screens.failRequests();
        RecyclerView rows = categories();
        AvatarAlbumActivity album = Robolectric.buildActivity(AvatarAlbumActivity.class, album(3, 21)).setup().get();
        Screens.settle();
        // No category rows after the failure, and both spinners are hidden.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, AvatarSortActivity.getInstance().getView().findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.loading).getVisibility());
        assertEquals(List.of(), unhandled);
    }

    @Test
    public void zeroColumnsOrIdBuildNothingAndNoNetworkRequestsNothing() throws Exception {
        // A column count of 0 or an id of 0 leaves the album without an adapter.
        for (Intent intent : new Intent[]{album(0, 21), album(3, 0)}) {
            AvatarAlbumActivity empty = Robolectric.buildActivity(AvatarAlbumActivity.class, intent).setup().get();
            Screens.settle();
            assertNull(((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter());
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes both screens see no network and show the no-network
        // toast instead of requesting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView rows = categories();
        AvatarAlbumActivity offline = Robolectric.buildActivity(AvatarAlbumActivity.class, album(3, 21)).setup().get();
        Screens.settle();
        assertEquals(0, rows.getAdapter().getItemCount());
        // The offline album still has an adapter, with a single row.
        assertEquals(1, ((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_no_network)));
    }
}
