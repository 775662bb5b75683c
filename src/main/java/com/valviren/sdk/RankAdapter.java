/*
 * Draws leaderboard rows from a list that the activity hands in. The adapter keeps that list by
 * reference, so getCount, getItem and getView read the caller's list as it stands at each call.
 */
package com.valviren.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Leaderboard list adapter: one offer_wall_contribution_leaderboard_item row per
 * ContributionRankItem; the item id is the position.
 */
class RankAdapter extends BaseAdapter {
    /**
     * This is a raw list, and getView casts each element to ContributionRankItem, so an element of
     * any other type throws ClassCastException when its row is drawn.
     */
    private ArrayList rankUsers;
    private LayoutInflater inflater;

    RankAdapter(OfferWallContributionLeaderboardActivity activity, ArrayList rankUsers) {
        this.rankUsers = rankUsers;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return rankUsers.size();
    }

    public Object getItem(int i) {
        return rankUsers.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row passed in by the ListView is reused as it is. Otherwise a new row is
        // inflated with attachToRoot false, so the ListView adds the row itself. Each of the three
        // text fields is set on every call, so a reused row never keeps the previous item's
        // values.
        View row = view != null ? view : inflater.inflate(R.layout.offer_wall_contribution_leaderboard_item, viewGroup, false);
        ContributionRankItem item = (ContributionRankItem) rankUsers.get(i);
        ((TextView) row.findViewById(R.id.OfferWallContributionLeaderboardItemRank)).setText(String.valueOf(item.rank));
        ((TextView) row.findViewById(R.id.OfferWallContributionLeaderboardItemName)).setText(item.name);
        ((TextView) row.findViewById(R.id.OfferWallContributionLeaderboardItemContribution)).setText(String.valueOf(item.contribution));
        return row;
    }
}
