package com.valviren.sdk;

import java.util.ArrayList;

class SingleItemList extends ArrayList {
    final APICallback activity;
    final String productId;

    SingleItemList(APICallback gbsa$1, String pid) {
        super();
        this.activity = gbsa$1;
        this.productId = pid;
        this.add(this.productId);
    }
}
