package com.ralsadex.mie.launcher.lscreen.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are AbstractItemViews: a new row inflates the item view's layout and
 * binds its views once; every show binds the item's data and position.
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {

    private ArrayList<T> datas;
    private final Context context;

    public ABaseAdapter(ArrayList<T> datas, Context context) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.context = context;
    }

    protected abstract AbstractItemView<T> newItemView();

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public void addItems(List<T> items) {
        if (items != null) {
            datas.addAll(items);
        }
    }

    public void addItemsAtFront(List<T> items) {
        if (items != null) {
            datas.addAll(0, items);
        }
    }

    public void addItem(T item) {
        datas.add(item);
    }

    public void removeItem(int position) {
        datas.remove(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractItemView<T> itemView;
        if (convertView == null || !(convertView.getTag() instanceof AbstractItemView)) {
            itemView = newItemView();
            // the row's layout depends on its item (NewsItemView picks it from the news type)
            itemView.data = getItem(position);
            itemView.position = position;
            convertView = View.inflate(context, itemView.inflateViewId(), null);
            itemView.convertView = convertView;
            itemView.bindingView(convertView);
            convertView.setTag(itemView);
        } else {
            itemView = (AbstractItemView<T>) convertView.getTag();
        }
        itemView.position = position;
        itemView.size = datas.size();
        itemView.data = getItem(position);
        itemView.bindingData(convertView, getItem(position), position);
        return convertView;
    }

    /**
     * One row: its layout, the view look-ups done once, and the binding of each item.
     */
    public static abstract class AbstractItemView<T> {

        int position;
        int size;
        T data;
        View convertView;

        public abstract int inflateViewId();

        public abstract void bindingView(View convertView);

        public abstract void bindingData(View convertView, T data, int position);

        public int getPosition() {
            return position;
        }

        public int getSize() {
            return size;
        }

        /** The item bound last. */
        public T getData() {
            return data;
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
