/*
 * Shows each section as a grid cell from item_section that holds the section's name and a picture
 * loaded from the app assets under signs/. It overrides getView and getText only, so counting,
 * item lookup and ids stay with ItemsAdapter.
 */
package ru.renribex.metall.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ru.renribex.metall.R;
import ru.renribex.metall.models.Section;

/**
 * The main grid: each section's picture from assets signs/ and its name.
 */
public class GridViewAdapter extends ItemsAdapter<Section> {

    public GridViewAdapter(Context context, ArrayList<Section> sections, Display display) {
        super(context, sections);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already holds the item_section views, so the layout is inflated only
        // when no view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_section, parent, false);
        }
        Section section = items.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(getText(section));
        ImageView ivSign = convertView.findViewById(R.id.ivSign);
        try {
            // The picture field is a file name relative to signs/, e.g. "strip.png" opens
            // signs/strip.png.
            InputStream ims = mContext.getAssets().open("signs/" + section.getPicture());
            ivSign.setImageDrawable(Drawable.createFromStream(ims, section.getPicture()));
            // The stream is closed only after the drawable has been decoded from it.
            ims.close();
        } catch (IOException e) {
            // A picture missing from assets leaves the image empty.
            ivSign.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    protected String getText(Section section) {
        return section.getName();
    }
}
