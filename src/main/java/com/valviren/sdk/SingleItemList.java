package com.valviren.sdk;

import java.util.ArrayList;

class SingleItemList extends ArrayList {
    final GoogleBillingSubscribeActivity$1 activity;
    final String productId;

    SingleItemList(GoogleBillingSubscribeActivity$1 gbsa$1, String pid) {
        super();
        this.activity = gbsa$1;
        this.productId = pid;
        this.add(this.productId);
    }
}
