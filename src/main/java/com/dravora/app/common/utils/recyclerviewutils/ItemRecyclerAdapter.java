/*
 * Base RecyclerView adapter that keeps its items in a LinkedList. Every list edit ends with
 * notifyDataSetChanged, so the whole list rebinds after any change. Subclasses create holders and
 * bind a single item; the base onBindViewHolder looks the item up by position and passes it along.
 */
package com.dravora.app.common.utils.recyclerviewutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * Base adapter supporting list operations
 *
 * @param <T>  the item datatype to be represented in RV
 * @param <VH> the RV viewholder
 */
public abstract class ItemRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * set and addAll copy the caller's elements into this list rather than keeping the caller's
     * list. LinkedList.get walks the nodes, so lookup cost grows with the position.
     */
    protected List<T> dataList = new LinkedList<>();

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public ItemRecyclerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, dataList.get(position));
    }

    public abstract void onBindViewHolder(VH holder, int position, T data);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void set(List<T> dataList) {
        // A null list leaves the items unchanged and sends no notification, while an empty list
        // clears them.
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            this.notifyDataSetChanged();
        }
    }

    public void add(T item) {
        // Appends at the end by inserting at index size.
        add(item, dataList.size());
    }

    public void add(T data, int position) {
        if (this.dataList != null) {
            // position must lie in 0..size, otherwise LinkedList.add throws
            // IndexOutOfBoundsException.
            this.dataList.add(position, data);
            this.notifyDataSetChanged();
        }
    }

    public void addAll(List<T> dataList) {
        addAll(dataList, this.dataList.size());
    }

    public void addAll(List<T> dataList, int index) {
        if (dataList != null) {
            this.dataList.addAll(index, dataList);
            this.notifyDataSetChanged();
        }
    }

    public void remove(T data) {
        if (data != null) {
            // Removes only the first element equal to data and notifies even when nothing matched.
            this.dataList.remove(data);
            this.notifyDataSetChanged();
        }
    }

    public void removeAll(List<T> dataList) {
        if (dataList != null) {
            // Removes every element that equals any element of the given list.
            this.dataList.removeAll(dataList);
            this.notifyDataSetChanged();
        }
    }
}
