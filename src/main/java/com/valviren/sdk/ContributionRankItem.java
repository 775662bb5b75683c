package com.valviren.sdk;

import java.io.Serializable;

/**
 * One leaderboard row; Serializable so the list can travel to the leaderboard screen in an Intent.
 */
class ContributionRankItem implements Serializable {
    /**
     * Final fields, so a row cannot change after it is built and put in the Intent.
     */
    final int rank;
    final String name;
    final int contribution;

    ContributionRankItem(int rank, String name, int contribution) {
        this.rank = rank;
        this.name = name;
        this.contribution = contribution;
    }
}
