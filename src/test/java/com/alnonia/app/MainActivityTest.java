/*
 * Starts MainActivity under Robolectric and walks its three tabs in order: wallpaper albums,
 * avatar categories and the info page. Each tab's content arrives from background work, so each
 * step polls with Screens.until before asserting. Each step also checks which of the shared
 * fragment instances is visible and which is hidden. Screens.resetApp runs first so that the
 * fragments' static instances and Glide from an earlier test are not reused.
 */
package com.alnonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnonia.app.activity.AvatarSortActivity;
import com.alnonia.app.activity.InfoFragment;
import com.alnonia.app.activity.MainActivity;
import com.alnonia.app.activity.WallPaperAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity joins the wallpaper, avatar and info tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.resetApp();
    }

    @Test
    public void startsOnWallpapersAndSwitchesTabs() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The album tab strip lives inside the wallpaper fragment, so it is reached through that
        // fragment's static getInstance and not through the activity.
        final TabLayout albums = WallPaperAlbumActivity.getInstance().getView().findViewById(R.id.tablayout);
        // The album tabs are added only once the album list has been answered, so the count is
        // polled instead of read once.
        Screens.until(() -> albums.getTabCount() == 3);
        assertEquals("Mountains", albums.getTabAt(0).getText());
        assertEquals("Cities", albums.getTabAt(2).getText());
        assertTrue(WallPaperAlbumActivity.getInstance().isVisible());
        assertTrue(AvatarSortActivity.getInstance().isHidden());
        System.out.println("Start: wallpaper albums " + albums.getTabAt(0).getText() + ", "
                + albums.getTabAt(1).getText() + ", " + albums.getTabAt(2).getText());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        final RecyclerView sorts = AvatarSortActivity.getInstance().getView().findViewById(R.id.recyclerView);
        // The category list is filled asynchronously, so the test waits for exactly two rows
        // before reading them.
        Screens.until(() -> sorts.getChildCount() == 2);
        assertTrue(AvatarSortActivity.getInstance().isVisible());
        assertTrue(WallPaperAlbumActivity.getInstance().isHidden());
        TextView firstRow = sorts.getChildAt(0).findViewById(R.id.title);
        assertEquals("Cats", firstRow.getText().toString());
        System.out.println("Start: avatar categories " + firstRow.getText() + ", "
                + ((TextView) sorts.getChildAt(1).findViewById(R.id.title)).getText());

        tabs.getTabAt(2).select();
        // The info fragment becomes visible only after the tab selection has been handled on the
        // main looper, so visibility is polled.
        Screens.until(() -> InfoFragment.getInstance().isVisible());
        WebView webView = InfoFragment.getInstance().getView().findViewById(R.id.webview);
        assertEquals(View.VISIBLE, InfoFragment.getInstance().getView().getVisibility());
        assertEquals("https://cpu.baidu.com/1003/APP_ID", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // A WebViewClient must have been set on the view.
        assertTrue(shadowOf(webView).getWebViewClient() != null);
        System.out.println("Start: info page " + shadowOf(webView).getLastLoadedUrl());
    }
}
