/*
 * Adds, on request, a scroll listener that pauses or resumes Glide's requests for a given context
 * as the list's scroll state changes.
 */
package com.alnonia.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * RecyclerView that can pause Glide's image requests while the list moves.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pauses context's requests while dragging (pauseOnScroll) or flinging (pauseOnFling), and
     * resumes them otherwise.
     */
    public void setup(final boolean pauseOnScroll, final boolean pauseOnFling, final Context context) {
        // Each call adds one more listener, so setup should run once per view.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every other state, idle included, resumes requests; with both flags false, every
                // state change resumes them.
                if ((newState == SCROLL_STATE_DRAGGING && pauseOnScroll)
                        || (newState == SCROLL_STATE_SETTLING && pauseOnFling)) {
                    // Glide.with(context) pauses all of that context's requests, not only the
                    // images in this list.
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }
        });
    }
}
