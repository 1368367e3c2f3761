/*
 * Base for lists with a single row layout, built on MultiItemTypeAdapter. The constructor
 * registers one ItemViewDelegate that accepts every item, supplies layoutId, and forwards binding
 * to the subclass's convert. A subclass only has to implement convert.
 */
package com.alnonia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{
    protected int layoutId;
    protected LayoutInflater layoutInflater;
    public CommonAdapter(final Context context, final int layoutId, List<T> datas)
    {
        // MultiItemTypeAdapter holds context and the same list reference the caller passed in, so
        // changes to that list show up here.
        super(context, datas);
        this.layoutInflater=LayoutInflater.from(context);
        this.layoutId=layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                // Returning true for every item makes this the delegate for all positions, so all
                // rows use layoutId.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Called for each bound row with the item and position that MultiItemTypeAdapter passes to the
     * delegate.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

}
