/*
 * Adds one trailing row after an inner adapter's items once a load-more view or layout is set, and
 * uses that row to trigger loading: binding it calls the listener. The row spans the full width in
 * grids. It stays present even when nothing more can load, so every bind of it calls the listener
 * again, and the listener decides whether to fetch.
 */
package com.alnonia.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 底部加载更多
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter innerAdapter;

    private View loadMoreView;
    private int loadMoreLayoutId;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    private boolean hasLoadMore() {
        return loadMoreView != null || loadMoreLayoutId != 0;
    }

    private boolean isLoadMorePosition(int position) {
        // Example: with 8 inner items, position 8 is the load-more row and getItemCount returns 9.
        return hasLoadMore() && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return LOAD_MORE_VIEW;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_VIEW) {
            return loadMoreView != null ? ViewHolder.create(parent.getContext(), loadMoreView) : ViewHolder
                    .inflate(parent.getContext(), parent, loadMoreLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Kept distinct from EmptyWrapper's Integer.MAX_VALUE-1.
     */
    private static final int LOAD_MORE_VIEW = Integer.MAX_VALUE-2;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading starts on bind, so it fires whenever the RecyclerView binds this row, for
        // example when the row scrolls into view or after notifyDataSetChanged.
        if (isLoadMorePosition(position)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.setupGridSpan(innerAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // The load-more row spans every column. Other rows keep the previous lookup's
                // span, or 1 if there was none.
                return isLoadMorePosition(position) ? layoutManager.getSpanCount() : oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);

        if (isLoadMorePosition(holder.getLayoutPosition())) {
            SpanUtils.setFullSpan(holder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is counted only when a view or layout has been set.
        return innerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        // A null listener is ignored, so the earlier listener stays in place.
        if(loadMoreListener!=null){
            this.loadMoreListener = loadMoreListener;
        }

        return this;
    }

    public LoadMoreWrapper setLoadMoreView(View view){
        loadMoreView = view;
        return this;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
