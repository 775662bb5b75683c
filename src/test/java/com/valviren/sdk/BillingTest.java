/*
 * Each test first calls start, which launches the Unity host, registers three store products and
 * logs in. The test then drives billing through host.call or TouchSdk and checks Unity's answers,
 * the requests the server recorded, the store's owned items, TouchSdk.userPurchaseCount and the
 * Tracker's recorded hits. The answer array is shared: the callbacks in subscribe and statuses
 * write into it, so each test reads it straight after the call or after host.settle has let the
 * asynchronous replies arrive.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.analytics.Tracker;
import com.unity3d.player.UnityPlayer;
import com.valviren.btttw.MainActivity;
import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app purchase, items detail, subscriptions and analytics against the store and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * COINS is registered as an in-app item and VIP as a subscription, and the tests rely on that
     * difference.
     */
    private static final String COINS = "btttw.coins.100", VIP = "btttw.vip.month";
    private UnityHost host;
    /**
     * The four slots follow SubscribeCallback's order: success, seconds to expiration, order id,
     * product id. statuses reuses slot 0 for its text.
     */
    private final Object[] answer = new Object[4];

    @After
    public void shutdown() {
        // host stays null if UnityHost.launch throws inside start.
        if (host != null) {
            host.shutdown();
        }
    }

    private void start() throws Exception {
        host = UnityHost.launch();
        // Each price is given both as text and in micro-units: 990000 / 1,000,000 = 0.99, the
        // value the transaction and item hits report.
        host.store.addProduct(COINS, "inapp", "$0.99", 990000, "USD", "100 Coins", "");
        host.store.addProduct("btttw.coins.1200", "inapp", "$9.99", 9990000, "USD", "1200 Coins", "");
        host.store.addProduct(VIP, "subs", "$4.99", 4990000, "USD", "VIP Month", "");
        // Logging in first gives the SDK a current user. newMessages then takes the login answer
        // away, so onlyAnswer counts only the messages that follow.
        host.call("login");
        host.newMessages();
    }

    /** Unity's purchaseStart of a product: the data of its one answer. */
    private JSONObject purchase(String productId) throws Exception {
        host.call("purchaseStart " + productId + " pid7");
        return onlyAnswer("purchaseStart");
    }

    private JSONObject onlyAnswer(String type) throws Exception {
        List<String> messages = host.newMessages();
        // A second answer to the same call fails the test here.
        assertEquals(1, messages.size());
        JSONObject message = new JSONObject(messages.get(0));
        assertEquals(type, message.getString("callbackType"));
        // The data field is itself a JSON string, so it is parsed a second time.
        return new JSONObject(message.getString("data"));
    }

    private void subscribe() {
        // The "none" fill shows whether the callback has run yet, so a check made straight after
        // subscribe tells a synchronous answer from a later one.
        Arrays.fill(answer, "none");
        TouchSdk.subscribeWithGoogleBilling(UnityPlayer.currentActivity, VIP, "pid8", new SubscribeCallback() {
            @Override
            public void onSubscribe(Boolean success, Integer seconds, String orderId, String productId) {
                answer[0] = success;
                answer[1] = seconds;
                answer[2] = orderId;
                answer[3] = productId;
            }
        });
    }

    /** The server's subscription statuses of VIP and COINS, as "active/seconds". */
    private String statuses() throws Exception {
        TouchSdk.getSubscriptionItemsStatusWithGoogleBilling(UnityPlayer.currentActivity, new ArrayList<String>(Arrays.asList(VIP, COINS)),
                new GetSubscriptionItemsStatusCallback() {
                    @Override
                    public void onGetSubscriptionItemsStatus(ArrayList items) {
                        String text = "";
                        for (Object item : items) {
                            GoogleBillingSubscriptionItemStatus status = (GoogleBillingSubscriptionItemStatus) item;
                            // Each item becomes productId=active, with a "+" added when seconds to
                            // expiration are positive; an active VIP with time left gives
                            // "btttw.vip.month=true+".
                            text += status.getProductId() + "=" + status.isActive() + (status.getSecondsToExpiration() > 0 ? "+" : "") + " ";
                        }
                        answer[0] = text.trim();
                    }
                });
        // settle lets the status reply reach the callback before answer[0] is read.
        host.settle();
        return (String) answer[0];
    }

    private List<String> owned(String type) throws Exception {
        // Asks the store, at API version 3 with no continuation token, for owned items of one
        // type; the tests compare the list with product ids.
        return host.store.getPurchases(3, "com.valviren.btttw", type, null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    /** The server's last request of this action, or null. */
    private GameServer.Request last(String action) {
        List<GameServer.Request> sent = host.server.requests(action);
        // A null result proves that the action was never sent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** A paid purchase is checked by the server, consumed, counted, answered and tracked. */
    @Test
    public void paidPurchaseIsCheckedConsumedCountedAndTracked() throws Exception {
        start();
        assertEquals(0, TouchSdk.userPurchaseCount);
        // pay marks the next COINS purchase as paid; without it the purchase screen ends
        // cancelled.
        host.store.pay(COINS);
        JSONObject data = purchase(COINS);
        assertTrue(data.getBoolean("result"));
        assertEquals(COINS, data.getString("productId"));
        assertEquals("pid7", data.getString("pid"));
        String orderId = data.getString("orderId");

        // The store's purchase data reaches the server as a JSON string under billing_payload.
        JSONObject payload = new JSONObject(last("purchase_complete").data.get("billing_payload").getAsString());
        assertEquals(orderId, payload.getString("orderId"));
        assertEquals(COINS, payload.getString("productId"));
        // An empty list shows that the item was consumed after the server accepted it.
        assertTrue(owned("inapp").isEmpty());
        assertEquals(1, TouchSdk.userPurchaseCount);
        // The purchase screen has closed and the game's activity is in front again.
        assertTrue(host.front() instanceof MainActivity);

        assertEquals("UA-00000000-1", Tracker.values.get("&tid"));
        assertEquals(TouchSdk.currentUser.getUid(), Tracker.values.get("&uid"));
        // Two hits are sent: the transaction first, then the item.
        assertEquals(2, Tracker.sent.size());
        Map<String, String> transaction = Tracker.sent.get(0), item = Tracker.sent.get(1);
        assertEquals(Arrays.asList("transaction", orderId, "google_billing", "0.99"),
                Arrays.asList(transaction.get("&t"), transaction.get("&ti"), transaction.get("&ta"), transaction.get("&tr")));
        assertEquals(Arrays.asList("item", orderId, COINS, "100 Coins", "0.99"),
                Arrays.asList(item.get("&t"), item.get("&ti"), item.get("&ic"), item.get("&in"), item.get("&ip")));
    }

    /** Prices of the store's in-app products; a subscription is active only once the server says so. */
    @Test
    public void itemsDetailAndSubscriptionFollowStoreAndServer() throws Exception {
        start();
        host.call("getItemsDetail btttw.coins.100|btttw.coins.1200|" + VIP + "|btttw.unknown");
        // Only in-app prices come back, each followed by "|". VIP is a subscription and
        // btttw.unknown is not in the store, so neither adds an entry.
        assertEquals("$0.99|$9.99|", new JSONObject(host.newMessages().get(0)).getString("data"));

        assertEquals(VIP + "=false " + COINS + "=false", statuses());
        host.store.pay(VIP);
        subscribe();
        host.settle();
        assertEquals(Arrays.asList(true, "LOCAL.1", VIP), Arrays.asList(answer[0], answer[2], answer[3]));
        // 2592000 seconds is 30 days; the 60-second margin covers time that passes between the
        // server's answer and this check.
        assertTrue((Integer) answer[1] > 2592000 - 60);
        assertEquals(VIP + "=true+ " + COINS + "=false", statuses());
        assertEquals(1, TouchSdk.userPurchaseCount);
        // The subscription is counted and tracked like a purchase: a count of 1 and two hits.
        assertEquals(2, Tracker.sent.size());
    }

    /** Without a bound billing service, purchase, subscribe and items detail answer at once. */
    @Test
    public void unboundBillingAnswersFalseAtOnce() throws Exception {
        // The billing service cannot be bound, so every billing call below runs without one.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        start();
        UnityCallAndroid.purchaseStart(COINS, "pid7");
        assertFalse(onlyAnswer("purchaseStart").getBoolean("result"));
        subscribe();
        // Read without settle, which shows the callback ran inside subscribe itself.
        assertEquals(false, answer[0]);
        host.call("getItemsDetail " + COINS);
        // Code -1 with empty data is the failure answer.
        assertEquals(Arrays.asList("{\"callbackType\":\"getItemsDetail\",\"code\":-1,\"data\":\"\"}"), host.newMessages());
    }

    /** An owned subscription gives no BUY_INTENT: false at once, no purchase screen. */
    @Test
    public void noBuyIntentAnswersFalse() throws Exception {
        start();
        // Because VIP is already owned, the store returns no BUY_INTENT for it.
        host.store.own(VIP, "subs", "com.valviren.btttw", "");
        subscribe();
        assertEquals(false, answer[0]);
        host.settle();
        assertTrue(host.front() instanceof MainActivity);
        assertNull(last("purchase_complete"));
    }

    /** Unpaid purchase and subscription screens end cancelled: false, nothing sent, counted or tracked. */
    @Test
    public void cancelledPurchaseAnswersFalse() throws Exception {
        start();
        JSONObject data = purchase(COINS);
        assertFalse(data.getBoolean("result"));
        assertFalse(data.has("orderId"));
        subscribe();
        host.settle();
        // On failure only success is set; the other three slots become null, replacing the "none"
        // fill.
        assertEquals(Arrays.asList(false, null, null, null), Arrays.asList(answer));
        assertNull(last("purchase_complete"));
        assertEquals(0, TouchSdk.userPurchaseCount);
        assertTrue(Tracker.sent.isEmpty());
        assertTrue(host.front() instanceof MainActivity);
    }

    /** A purchase the server refuses, or a subscription it does not report active, answers false. */
    @Test
    public void serverRefusalsAnswerFalse() throws Exception {
        start();
        host.store.pay(COINS);
        // failNext makes the next purchase_complete request fail with that error.
        host.server.failNext("purchase_complete", "purchase_complete_2");
        assertFalse(purchase(COINS).getBoolean("result"));
        // A refused purchase is not consumed, so COINS stays owned.
        assertEquals(Arrays.asList(COINS), owned("inapp"));

        host.store.pay(VIP);
        host.server.failNext("purchase_subscription_status", "server_error");
        subscribe();
        host.settle();
        assertEquals(false, answer[0]);
        assertEquals(0, TouchSdk.userPurchaseCount);
        assertTrue(Tracker.sent.isEmpty());
    }

    /** An item already owned is consumed before the new purchase, which then goes through. */
    @Test
    public void ownedItemIsConsumedFirst() throws Exception {
        start();
        // own returns the purchase data JSON; its orderId tells the earlier purchase apart from
        // the new one.
        String earlier = new JSONObject(host.store.own(COINS, "inapp", "com.valviren.btttw", "")).getString("orderId");
        host.store.pay(COINS);
        JSONObject data = purchase(COINS);
        assertTrue(data.getBoolean("result"));
        assertNotEquals(earlier, data.getString("orderId"));
        assertTrue(owned("inapp").isEmpty());
    }
}
