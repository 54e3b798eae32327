/*
 * Keeps the rows in one list owned by the adapter and feeds RecyclerView from it. Each new holder
 * gets the subclass's view and this adapter as its click listener. Each bind looks up the item at
 * the position before passing both to the subclass's onBindViewHolder. setData and appendData
 * change the list and then redraw every row through notifyDataSetChanged.
 */
package jacky.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An adapter over its own list of T: subclasses make the row view, bind one item and handle a row
 * click. setData copies what it is given (null gives an empty list).
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder>
        implements AdapterView.OnItemClickListener {
    /**
     * Final and filled by addAll, so replacing the caller's list later does not change what is
     * shown; getData hands out this live list itself.
     */
    private final List<T> mData = new ArrayList<>();

    public abstract View onCreateView(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerViewHolder holder, T item, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(onCreateView(parent, viewType)).setOnItemClickListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        onBindViewHolder(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(T[] data) {
        // Arrays.asList gives a fixed-size view of the array, whose elements setData then copies
        // into mData.
        setData(Arrays.asList(data));
    }

    public void appendData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
