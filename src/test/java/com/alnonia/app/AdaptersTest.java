/*
 * Tests the wrapping adapters around a CommonAdapter of three strings whose convert records every
 * bound item in bound. The first test nests a header wrapper inside a load-more wrapper and checks
 * row counts, view types, which rows bind which items, when the load-more listener fires, and the
 * grid spans the wrappers set. The second checks that EmptyWrapper adds one row only while the
 * list is empty and an empty view is set.
 */
package com.alnonia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alnonia.app.adapter.CommonAdapter;
import com.alnonia.app.adapter.EmptyWrapper;
import com.alnonia.app.adapter.HeaderAndFooterWrapper;
import com.alnonia.app.adapter.LoadMoreWrapper;
import com.alnonia.app.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wrappers that the lists nest: a header row before the pictures, a load-more row after them. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> bound = new ArrayList<>();
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
    /**
     * convert only records the item, so bound shows exactly which item rows were bound.
     */
    private final CommonAdapter<String> inner = new CommonAdapter<String>(activity, R.layout.item_wallpaper_list, items) {
        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            bound.add(item);
        }
    };

    @Test
    public void headerShiftsPositionsAndLoadMoreRowCallsItsListener() {
        HeaderAndFooterWrapper headers = new HeaderAndFooterWrapper(inner);
        headers.addHeaderView(new View(activity));
        final int[] loads = {0};
        LoadMoreWrapper loadMore = new LoadMoreWrapper(headers);
        // Before a load-more view is set the row is not counted: 1 header plus 3 items gives 4.
        assertEquals(4, loadMore.getItemCount());
        loadMore.setLoadMoreView(new View(activity));
        loadMore.setOnLoadMoreListener(() -> loads[0]++);
        // With the view and the listener set, the load-more row is added last, at position 4,
        // making 5 rows.
        assertEquals(5, loadMore.getItemCount());

        FrameLayout parent = new FrameLayout(activity);
        int headerType = loadMore.getItemViewType(0);
        int loadMoreType = loadMore.getItemViewType(4);
        // Position 1, the first item after the header, keeps the inner adapter's view type.
        assertEquals(inner.getItemViewType(0), loadMore.getItemViewType(1));
        assertNotEquals(headerType, loadMoreType);
        // Position 3 is the third item, c, after the header at 0 and a and b at 1 and 2.
        RecyclerView.ViewHolder picture = loadMore.onCreateViewHolder(parent, loadMore.getItemViewType(3));
        loadMore.onBindViewHolder(picture, 3);
        loadMore.onBindViewHolder(loadMore.onCreateViewHolder(parent, headerType), 0);
        // Binding the header row adds nothing, so only c was bound.
        assertEquals(Arrays.asList("c"), bound);
        assertEquals(0, loads[0]);
        loadMore.onBindViewHolder(loadMore.onCreateViewHolder(parent, loadMoreType), 4);
        // Binding the load-more row calls the listener, once for this bind.
        assertEquals(1, loads[0]);

        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 4);
        list.setLayoutManager(grid);
        list.setAdapter(loadMore);
        // On a 4-span grid the header and load-more rows take all 4 spans, while an item row keeps
        // 1.
        assertEquals(4, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(4, grid.getSpanSizeLookup().getSpanSize(4));
    }

    @Test
    public void emptyWrapperShowsItsViewOnlyWhileTheListIsEmpty() {
        EmptyWrapper wrapper = new EmptyWrapper(inner);
        items.clear();
        // No empty view yet, so an empty inner list gives 0 rows.
        assertEquals(0, wrapper.getItemCount());
        View empty = new View(activity);
        wrapper.setEmptyView(empty);
        assertEquals(1, wrapper.getItemCount());
        assertSame(empty, wrapper.onCreateViewHolder(new FrameLayout(activity), wrapper.getItemViewType(0)).itemView);
        items.add("d");
        // With an item back, the one row is that item's own type, not the empty view.
        assertEquals(1, wrapper.getItemCount());
        assertEquals(inner.getItemViewType(0), wrapper.getItemViewType(0));
    }
}
