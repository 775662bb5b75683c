/*
 * Leaderboard screen that lists the ranking passed in the launching intent under the "rankUser"
 * extra. onCreate sets the layout and reads that list, then setupList builds a bold header row
 * from the same item layout used for the entries and hands the list to RankAdapter.
 */
package com.valviren.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class OfferWallContributionLeaderboardActivity extends TouchSdkBaseActivity
{
    private ListView listView;
    private RankAdapter adapter;
    /**
     * The empty list is replaced in onCreate by the intent extra, which must be present before
     * setupList builds the adapter.
     */
    private ArrayList rankUsers = new ArrayList();

    private void setupList() {
        // Inflating against listView with attachToRoot false gives the header the list's layout
        // params without attaching it; addHeaderView attaches it below.
        View listHeader = getLayoutInflater().inflate(R.layout.offer_wall_contribution_leaderboard_item, listView, false);

        TextView rankTextView = (TextView) listHeader.findViewById(R.id.OfferWallContributionLeaderboardItemRank);
        TextView nameTextView = (TextView) listHeader.findViewById(R.id.OfferWallContributionLeaderboardItemName);
        TextView contributionTextView = (TextView) listHeader.findViewById(R.id.OfferWallContributionLeaderboardItemContribution);

        rankTextView.setText(StringResources.getString(R.string.offer_contribution_leaderboard_rank));
        nameTextView.setText(StringResources.getString(R.string.offer_contribution_leaderboard_name));
        contributionTextView.setText(StringResources.getString(R.string.offer_contribution_leaderboard_point));

        rankTextView.setTypeface(null, Typeface.BOLD);
        nameTextView.setTypeface(null, Typeface.BOLD);
        contributionTextView.setTypeface(null, Typeface.BOLD);

        adapter = new RankAdapter(this, rankUsers);

        // A null data object and isSelectable false keep the header row from being clickable; it
        // is added before setAdapter, which older Android versions require.
        listView.addHeaderView(listHeader, null, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (!TouchSdk.isInit) {
        	finish();
        	return;
        }
        
        setContentView(R.layout.offer_wall_contribution_leaderboard);
        
        ImageView backImg = (ImageView)findViewById(R.id.OfferWallHeadBack);
        backImg.setOnClickListener(new ContributionLeaderboardBackListener(this));
        
        TextView headTitle = (TextView)findViewById(R.id.OfferWallHeadTitle);
        headTitle.setText(StringResources.getString(R.string.offer_contribution_leaderboard));

        listView = (ListView)findViewById(R.id.OfferWallContributionLeaderboardList);

        // The extra must have been put as a Serializable list of rank items; it is cast to a raw
        // ArrayList without checking the element type.
        rankUsers = (ArrayList) getIntent().getSerializableExtra("rankUser");

        setupList();
    }
}
