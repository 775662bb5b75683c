/*
 * Adapts a list of OfferItem objects for an Android list view, one row per offer, in list order.
 * getView reuses a recycled row when one is given, or else inflates the offer row layout. It then
 * fills the title, id, description, reward, logo and status button from the offer at that
 * position. Row ids are just positions, so they shift whenever the list changes.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OfferListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes made to the caller's list show on the next redraw;
     * getView casts each element to OfferItem, so every element must be one.
     */
    private ArrayList items;
    private LayoutInflater inflater;

    public OfferListAdapter(Context context, ArrayList offers)
    {
        items = offers;
        inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        OfferItem offer;
        ImageView image;
        TextView title;
        TextView subtitle1;
        TextView status;
        TextView prize;
        TextView subtitle2;
        View row;
        // Child views are looked up again on every call rather than cached, and every field is set
        // each time, so nothing from the row's previous offer is left behind.
        if(convertView == null)
            row = inflater.inflate(R.layout.offer_wall_item, null);
        else
            row = convertView;
        image = (ImageView)row.findViewById(R.id.ItemImage);
        title = (TextView)row.findViewById(R.id.ItemTitle);
        subtitle1 = (TextView)row.findViewById(R.id.ItemSubTitle1);
        status = (TextView)row.findViewById(R.id.ItemStatus);
        prize = (TextView)row.findViewById(R.id.ItemPrize);
        subtitle2 = (TextView)row.findViewById(R.id.ItemSubTitle2);

        offer = (OfferItem)items.get(position);

        title.setText(offer.getName());

        subtitle2.setText(offer.getId());
        // The sub-title row shows the short description and is hidden when it is empty.
        subtitle1.setText(offer.getShortDescription());
        // Only an exactly empty description hides the line; a description of a single space still
        // shows it.
        if(offer.getShortDescription().compareTo("") == 0) {
            subtitle1.setVisibility(View.GONE);
        } else {
            // Set explicitly because a recycled row may still be hidden from an earlier offer that
            // had no description.
            subtitle1.setVisibility(View.VISIBLE);
        }

        // The id line follows the same rule and shows only when the id is non-empty; rate offers
        // always have an empty id, so it is hidden for them.
        if(offer.getId().compareTo("") == 0) {
            subtitle2.setVisibility(View.GONE);
        } else {
            subtitle2.setVisibility(View.VISIBLE);
        }

        prize.setText(offer.getRewardText());

        // Prize text is red for highlighted offers and black otherwise.
        if(offer.highlighted) {
            prize.setTextColor(Color.RED);
        } else {
            prize.setTextColor(Color.BLACK);
        }

        // The prize line is always made visible; nothing in this method ever hides it.
        prize.setVisibility(View.VISIBLE);

        // An empty logo URL loads no image.
        Picasso.with(row.getContext())
                .load(offer.getLogoUrl().isEmpty() ? null : offer.getLogoUrl())
                .into(image);

        // The row's context comes from the inflater's context and is cast to Activity, so the
        // adapter must be built with an Activity; any other context makes this cast throw.
        status.setText(offer.getButtonText((Activity)row.getContext()));
        status.setBackgroundColor(offer.getButtonColor((Activity)row.getContext()));
        return row;
    }

}
