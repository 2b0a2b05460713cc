/*
 * Base for the app's grid adapters. It holds a context and the caller's list, maps positions
 * straight to list indexes, and leaves subclasses only to turn an item into text. getView fills a
 * single TextView unless a subclass overrides it.
 */
package ru.renribex.metall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.renribex.metall.R;

/**
 * Grid adapter over a list of items; by default each item is one text of the item_text layout.
 */
abstract class ItemsAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> items;

    ItemsAdapter(Context context, ArrayList<T> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item click reports the position as both position and
        // id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item_text layout's root is cast straight to TextView below, so it must be a
            // TextView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(getText(items.get(position)));
        return convertView;
    }

    protected abstract String getText(T item);
}
