/*
 * Labels each saved list with its name and, on a second line, the entries string filled with its
 * number of entries, e.g. a new list reads "Склад\nЗаписей: 0".
 */
package ru.renribex.metall.adapters;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;

import ru.renribex.metall.R;
import ru.renribex.metall.models.List;

/**
 * A list's name and its number of entries.
 */
public class ListsViewAdapter extends ItemsAdapter<List> {

    public ListsViewAdapter(Context context, ArrayList<List> lists, Display display) {
        super(context, lists);
    }

    @Override
    protected String getText(List list) {
        return list.getName() + "\n" + mContext.getString(R.string.entries, list.getListData().size());
    }
}
