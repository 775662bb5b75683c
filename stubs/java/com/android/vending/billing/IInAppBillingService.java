// Stand-in for the Play Store's In-app Billing v3 service interface (IInAppBillingService AIDL).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    /** Sku details: DETAILS_LIST of JSON strings for the ITEM_ID_LIST of skusBundle. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** BUY_INTENT, a PendingIntent of the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** The owned purchases of a type. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** Consumes an owned purchase: 0, or 8 when it is not owned. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** The service side, a Binder that is its own interface. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /** The service behind a binder bound in this process (the store), or null. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // A binder from another process gives null here, unlike the generated AIDL stub, which
            // wraps it in a proxy.
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
