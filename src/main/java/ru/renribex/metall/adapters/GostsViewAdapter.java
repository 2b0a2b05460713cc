package ru.renribex.metall.adapters;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;

import ru.renribex.metall.R;
import ru.renribex.metall.models.Gost;

/**
 * Standards by name; one whose id is in the paid list is marked as paid.
 */
public class GostsViewAdapter extends ItemsAdapter<Gost> {
    ArrayList<Long> payedList;

    public GostsViewAdapter(Context context, ArrayList<Gost> gosts, Display display, ArrayList<Long> payedList) {
        super(context, gosts);
        this.payedList = payedList;
    }

    @Override
    protected String getText(Gost gost) {
        if (payedList.contains(gost.getId())) {
            return gost.getName() + " (" + mContext.getString(R.string.paid) + ")";
        }
        return gost.getName();
    }
}
