/*
 * Drives the wallpaper tab of MainActivity under Robolectric against the served albums. Albums
 * become tabs, and each album page shows a full-width header of its first five pictures above a
 * four-column grid and one extra row. Scrolling to that extra row loads the next page, and clicks
 * open PictureDetailActivity with the position and the picture list to show. Failed requests and a
 * missing network must leave empty lists and tabs without unhandled errors. shownList creates the
 * activity lazily, so a test can change the environment first.
 */
package com.alnonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alnonia.app.activity.MainActivity;
import com.alnonia.app.activity.PictureDetailActivity;
import com.alnonia.app.activity.WallPaperAlbumActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallpaper tab: album tabs, an album's list with its header, paging and opening a picture. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Image addresses are this base, the album id, a slash, the picture index and ".png", with a
     * size query for the preview and thumb views.
     */
    static final String IMG = "http://img.picture-cdn.example/content/img/";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Screens.resetApp();
    }

    /**
     * Creates the activity on first use in a test, then waits until the shown album has its first
     * page.
     */
    private RecyclerView shownList() throws Exception {
        if (activity == null) {
            activity = Robolectric.setupActivity(MainActivity.class);
        }
        return Screens.shownAlbumList();
    }

    private static TabLayout albumTabs() {
        return WallPaperAlbumActivity.getInstance().getView().findViewById(R.id.tablayout);
    }

    @Test
    public void albumsBecomeTabsAndATabShowsItsAlbum() throws Exception {
        shownList();
        TabLayout tabs = albumTabs();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Sea", tabs.getTabAt(1).getText());

        tabs.getTabAt(1).select();
        // Selecting an album tab moves the album pager to the same index.
        assertEquals(1, ((ViewPager) WallPaperAlbumActivity.getInstance().getView().findViewById(R.id.vp)).getCurrentItem());
        final RecyclerView list = shownList();
        // Child 1 is the first grid cell after the header, here picture 5 of album 12.
        Screens.until(() -> Screens.shows((ImageView) list.getChildAt(1), IMG + "12/5.png?size=thumb"));
    }

    @Test
    public void listShowsHeaderOverGridAndPagesUpToLastPage() throws Exception {
        final RecyclerView list = shownList();
        final int[] headerIds = {R.id.big_img, R.id.img, R.id.img2, R.id.img3, R.id.img4};
        Screens.until(() -> {
            for (int i = 0; i < headerIds.length; i++) {
                // Header view i must show picture i of album 11, for i from 0 to 4.
                if (!Screens.shows((ImageView) list.findViewById(headerIds[i]), IMG + "11/" + i + ".png?size=thumb")) {
                    return false;
                }
            }
            return Screens.shows((ImageView) list.getChildAt(1), IMG + "11/5.png?size=thumb");
        });
        // header row, 7 grid pictures of the 12 on page 0, load-more row
        assertEquals(9, list.getAdapter().getItemCount());
        // Tracks the item count announced through adapter notifications, starting from the 9 rows
        // already shown.
        final int[] told = {9};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = list.getAdapter().getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts at or before the known end add their count; an insert reported past that
                // end is not counted, so a wrong position leaves the total short.
                told[0] += positionStart <= told[0] ? itemCount : 0;
            }
        });
        // The header spans the full width and a grid cell a quarter of it, so the grid has four
        // columns.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        assertEquals(list.getWidth() / 4, list.getChildAt(1).getWidth());

        // Position 8 is the row after the grid; bringing it on screen asks for the next page.
        list.scrollToPosition(8);
        // 17 rows: the header, the 15 grid pictures of the 20 that two pages hold, and the extra
        // row.
        Screens.until(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        // A grid position p shows picture p + 4, so position 15 is picture 19, the last one of the
        // second page.
        Screens.until(() -> list.findViewHolderForAdapterPosition(15) != null && Screens.shows(
                (ImageView) list.findViewHolderForAdapterPosition(15).itemView, IMG + "11/19.png?size=thumb"));
        Screens.settle();
        // The count stays at 17 after settling, so reaching the end of the last page asks for
        // nothing more.
        assertEquals(17, list.getAdapter().getItemCount());
        // the RecyclerView was told of each row the second page added
        assertEquals(17, told[0]);
    }

    @Test
    public void anAlbumOfFewerThanFivePicturesShowsAndOpensThemInItsHeader() throws Exception {
        shownList();
        albumTabs().getTabAt(2).select();
        Screens.until(() -> Screens.shownAlbum() != null
                && Screens.shows((ImageView) Screens.shownAlbum().findViewById(R.id.img2), IMG + "13/2.png?size=thumb"));
        // In album 13, which has fewer than five pictures, the header's third image holds picture
        // 2.
        Screens.shownAlbum().findViewById(R.id.img2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("picture_position", -1));
        // Ids here, like 1102 and 1107 below, are the album id followed by the picture index.
        assertEquals(1302, PictureDetailActivity.pendingPictures.get(2).getId());
    }

    @Test
    public void failedRequestsLeaveTheListAndTheTabsEmpty() throws Exception {
        shownList();
        List<Throwable> unhandled = Screens.failRequests();
        albumTabs().getTabAt(2).select();
        Screens.settle();
        // Only the two non-picture rows remain when the album's page request fails.
        assertEquals(2, Screens.shownAlbum().getAdapter().getItemCount());
        assertEquals(List.of(), unhandled);

        // Requests now fail from the start, so even the album list never arrives.
        Screens.resetApp();
        unhandled = Screens.failRequests();
        Robolectric.setupActivity(MainActivity.class);
        Screens.settle();
        // The failed album list leaves the tab strip empty.
        assertEquals(0, albumTabs().getTabCount());
        assertEquals(List.of(), unhandled);
    }

    @Test
    public void picturesOpenTheDetailScreenAtTheirIndex() throws Exception {
        RecyclerView list = shownList();
        list.findViewById(R.id.img2).performClick();
        Intent header = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), header.getComponent().getClassName());
        assertEquals(2, header.getIntExtra("picture_position", -1));
        assertEquals("perview_wallpaper", header.getStringExtra("perview_type"));
        assertEquals(11, header.getIntExtra("avatar_id", 0));
        // The current page and the last page are both 1 here.
        assertEquals(1, header.getIntExtra("perview_page", 0));
        assertEquals(1, header.getIntExtra("perview_maxpage", 0));
        assertEquals(1102, PictureDetailActivity.pendingPictures.get(2).getId());

        // Child 3 of the list is grid picture 7.
        list.getChildAt(3).performClick();
        Intent cell = shadowOf(activity).getNextStartedActivity();
        assertEquals(7, cell.getIntExtra("picture_position", -1));
        assertEquals(1107, PictureDetailActivity.pendingPictures.get(7).getId());
    }

    @Test
    public void withoutNetworkToastsAndRequestsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the network check report no connection before the activity
        // starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.setupActivity(MainActivity.class);
        Screens.settle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_no_network)));
        TabLayout tabs = albumTabs();
        // With no network, no album list is loaded, so no tabs appear.
        assertEquals(0, tabs.getTabCount());
    }
}
