package com.briredex.chantsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The list adapter over the chants' RowItems: each row is inflated from the given layout and shows
 * the item's image in R.id.icon and its title in R.id.title.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem>
{
    private final int resourceId;

    public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items)
    {
        super(context, resourceId, items);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        RowItem rowItem = getItem(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(rowItem.getImageId());
        ((TextView) row.findViewById(R.id.title)).setText(rowItem.getTitle());
        return row;
    }
}
