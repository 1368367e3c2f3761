package com.alnonia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnonia.app.activity.AvatarSortActivity;
import com.alnonia.app.activity.InfoFragment;
import com.alnonia.app.activity.WallPaperAlbumActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: runs the main looper until the app's background work shows. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper, 10 ms of its clock at a time, until condition holds or 10 s pass. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The tab fragments are shared instances: each test starts the app afresh. */
    public static void resetTabs() {
        WallPaperAlbumActivity.currentInstance = null;
        AvatarSortActivity.instance = null;
        InfoFragment.instance = null;
    }
}
