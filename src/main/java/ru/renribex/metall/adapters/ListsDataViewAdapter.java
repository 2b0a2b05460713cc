/*
 * Renders one saved list entry as four lines. For example, section "Полоса", standard "ГОСТ
 * 103-2006" and size "20x4" give "Полоса: ГОСТ 103-2006" and "20x4", followed by labelled length
 * and mass lines.
 */
package ru.renribex.metall.adapters;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;

import ru.renribex.metall.R;
import ru.renribex.metall.models.ListData;

/**
 * A list entry: section, standard, size, length and mass.
 */
public class ListsDataViewAdapter extends ItemsAdapter<ListData> {

    public ListsDataViewAdapter(Context context, ArrayList<ListData> listData, Display display) {
        super(context, listData);
    }

    @Override
    protected String getText(ListData data) {
        return String.format("%s: %s\n%s\n%s: %s\n%s: %s", data.getSection_name(), data.getGost(), data.getSize(),
                mContext.getString(R.string.lenght_m), data.getLenght(), mContext.getString(R.string.mass_kg),
                data.getMass());
    }
}
