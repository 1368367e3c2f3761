/*
 * Single-method callback for asking a list to load more items.
 */
package com.alnonia.app.callback;

public interface OnLoadMoreListener {
    void onLoadMore();
}
