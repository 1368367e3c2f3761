/*
 * getItemViewType matches each row's item to a delegate, and the index it returns chooses the
 * layout in onCreateViewHolder and the binder in onBindViewHolder. Click listeners are set once
 * per holder and report the holder's adapter position when a click happens.
 */
package com.alnonia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are bound by ItemViewDelegates; the view type is the index of the first
 * delegate that takes the item. Positions handed to convert and to the click listener are
 * holder.getAdapterPosition(), the position in the adapter the RecyclerView holds, wrappers included.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;
    protected List<T> datas;
    /**
     * Order matters: the first delegate that takes an item wins and its index becomes the view
     * type, so delegates must be added before the adapter is used.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(datas.get(position), position)) {
                return i;
            }
        }
        // An item that no delegate takes stops the layout here, with its position in the message.
        throw new IllegalArgumentException("No ItemViewDelegate takes the item at " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.inflate(context, parent, delegates.get(viewType).getItemViewLayoutId());
        // Attached once per holder and read the position at click time, so they stay correct after
        // the holder is rebound to another item. getAdapterPosition can be
        // RecyclerView.NO_POSITION while an update is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click is consumed only when a listener exists and it returns true.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Runs the type lookup again, so binding uses the delegate that created the holder as long
        // as the item at position is unchanged.
        delegates.get(getItemViewType(position)).convert(holder, datas.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
