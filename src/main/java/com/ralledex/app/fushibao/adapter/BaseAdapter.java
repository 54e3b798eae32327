/*
 * Keeps a list passed in by the caller and hands RecyclerView's create and bind calls to the
 * subclass's item methods; the item count and item lookup both read that list.
 */
package com.ralledex.app.fushibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of items that it keeps; subclasses create and bind the rows.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * This is the caller's own list object, so clear and appendData change it in place.
     */
    private List<T> data;

    /**
     * context and resource are not stored; data must be non-null, since getItemCount calls size on
     * it.
     */
    public BaseAdapter(Context context, int resource, List<T> data) {
        this.data = data;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Neither clear nor appendData notifies the RecyclerView, so a notify method has to be called
     * afterwards for the rows to refresh.
     */
    public void clear() {
        data.clear();
    }

    public void appendData(List<T> items) {
        data.addAll(items);
    }
}
