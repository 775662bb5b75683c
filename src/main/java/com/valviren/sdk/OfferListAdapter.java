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

/**
 * List adapter for the offer wall. It binds each OfferItem to an offer_wall_item row, and the item
 * id is the position.
 */
public class OfferListAdapter extends BaseAdapter {
    private ArrayList items;
    private LayoutInflater inflater;

    public OfferListAdapter(Context context, ArrayList arraylist)
    {
        items = arraylist;
        inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        OfferItem offeritem;
        ImageView imageview;
        TextView textview;
        TextView textview1;
        TextView textview2;
        TextView textview3;
        TextView textview4;
        View view1;
        // Recycled rows are reused, so every field below must be set on each call, or old values
        // from another offer stay on screen.
        if(view == null)
            view1 = inflater.inflate(R.layout.offer_wall_item, null);
        else
            view1 = view;
        imageview = (ImageView)view1.findViewById(R.id.ItemImage);
        textview = (TextView)view1.findViewById(R.id.ItemTitle);
        textview1 = (TextView)view1.findViewById(R.id.ItemSubTitle1);
        textview2 = (TextView)view1.findViewById(R.id.ItemStatus);
        textview3 = (TextView)view1.findViewById(R.id.ItemPrize);
        textview4 = (TextView)view1.findViewById(R.id.ItemSubTitle2);

        // Cast fails if the list holds anything that is not an OfferItem.
        offeritem = (OfferItem)items.get(i);

        textview.setText(offeritem.getSubtitle());

        textview4.setText(offeritem.getId());
        // The sub-title row shows the imageUrl field and is hidden when that field is empty.
        textview1.setText(offeritem.getImageUrl());
        if(offeritem.getImageUrl().compareTo("") == 0) {
            textview1.setVisibility(View.GONE);
        } else {
            textview1.setVisibility(View.VISIBLE);
        }

        // The second sub-title shows the id and is hidden when the id is empty.
        if(offeritem.getId().compareTo("") == 0) {
            textview4.setVisibility(View.GONE);
        } else {
            textview4.setVisibility(View.VISIBLE);
        }

        textview3.setText(offeritem.getRewardText());

        // Prize text is red for offers with hidden set and black otherwise.
        if(offeritem.hidden) {
            textview3.setTextColor(Color.RED);
        } else {
            textview3.setTextColor(Color.BLACK);
        }

        textview3.setVisibility(View.VISIBLE);

        // The title field is loaded as the image URL, matching RateOfferItem, which stores
        // logo_url into title; an empty one loads no image.
        Picasso.with(view1.getContext())
                .load(offeritem.getTitle().isEmpty() ? null : offeritem.getTitle())
                .into(imageview);

        // The row's context is cast to Activity, so the adapter must be built with an Activity
        // context or this throws.
        textview2.setText(offeritem.getButtonText((Activity)view1.getContext()));
        textview2.setBackgroundColor(offeritem.getButtonColor((Activity)view1.getContext()));
        return view1;
    }

}
