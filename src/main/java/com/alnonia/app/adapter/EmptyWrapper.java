/*
 * Wraps another adapter and shows a single full-width row in its place when an empty view or
 * layout is set and the inner adapter has no items. Every override checks isEmptyState, so the
 * result follows the inner count each time the wrapper is refreshed. Otherwise calls pass straight
 * through with positions unchanged.
 */
package com.alnonia.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private RecyclerView.Adapter innerAdapter;
    private  int emptyLayoutId;
    private View emptyView;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public EmptyWrapper setEmptyView(View view) {
        emptyView = view;
        return this;
    }

    /**
     * A layout id of 0 counts as unset.
     */
    public EmptyWrapper setEmptyView(int layoutId) {
        emptyLayoutId = layoutId;
        return this;
    }

    /**
     * Example: with an empty view set and 0 inner items this is true and getItemCount reports 1.
     * With 3 inner items it is false and the count is 3.
     */
    private boolean isEmptyState() {
        return (emptyView != null || emptyLayoutId != 0) && innerAdapter.getItemCount() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This checks the empty state, not the viewType argument.
        if (isEmptyState()) {
            return emptyView != null ? ViewHolder.create(parent.getContext(), emptyView) : ViewHolder
                    .inflate(parent.getContext(), parent, emptyLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Chosen to differ from LoadMoreWrapper's Integer.MAX_VALUE-2.
     */
    private static final int EMPTY_VIEW = Integer.MAX_VALUE-1;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // In a grid the empty row spans every column. Otherwise the span comes from the lookup
        // that was in place before, or 1 if there was none.
        SpanUtils.setupGridSpan(innerAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isEmptyState()) {
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);

        if (isEmptyState()) {
            SpanUtils.setFullSpan(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyState()) {
            return EMPTY_VIEW;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isEmptyState()) {
            // The empty row is a fixed view with no data to bind.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return isEmptyState() ? 1 : innerAdapter.getItemCount();
    }
}
