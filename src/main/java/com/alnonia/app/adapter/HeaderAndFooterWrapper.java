/*
 * Places header and footer views before and after an inner adapter's rows, in that order: headers,
 * inner items, footers. Each override works out which section a position falls in and shifts inner
 * positions by the header count before delegating. Every header or footer view uses its
 * SparseArray key as its view type, so onCreateViewHolder can find the stored view from the type
 * alone.
 */
package com.alnonia.app.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 头部和尾部封装类
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SparseArray<View> headers;
    private SparseArrayCompat<View> footers;

    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        headers = new SparseArray<>();
        footers = new SparseArrayCompat<>();
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type that is a header or footer key gets a holder wrapping the view stored under
        // that key.
        if (headers.get(viewType) != null) {
            return ViewHolder.create(parent.getContext(), headers.get(viewType));
        } else if (footers.get(viewType) != null) {
            return ViewHolder.create(parent.getContext(), footers.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // keyAt(position) gives the type because header keys are assigned in order from
            // 100000, so position 0 maps to 100000.
            return headers.keyAt(position);
        } else if (isFooterPosition(position)) {
            // The footer index is the position minus the header count and the inner item count.
            return footers.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are ready-made views, so there is nothing to bind.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // Example: with one header, wrapper position 3 binds inner position 2.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // In a grid, header and footer rows span every column. Inner rows keep the earlier
        // lookup's span, or 1 if there was none.
        SpanUtils.setupGridSpan(innerAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (headers.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (footers.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);

        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            SpanUtils.setFullSpan(holder);
        }
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Example: with 1 header and 10 inner items, positions 11 and above are footers.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    public void addHeaderView(View view) {
        // The key is the current size plus 100000, so the first header gets 100000 and the second
        // gets 100001.
        headers.put(headers.size() + 100000, view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

}
