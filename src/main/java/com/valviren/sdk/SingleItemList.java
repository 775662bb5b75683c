/*
 * An ArrayList that starts with the product id as its only element and keeps the APICallback and
 * id with it.
 */
package com.valviren.sdk;

import java.util.ArrayList;

class SingleItemList extends ArrayList {
    final APICallback callback;
    final String productId;

    SingleItemList(APICallback callback, String productId) {
        super();
        this.callback = callback;
        this.productId = productId;
        this.add(this.productId);
    }
}
