/*
 * Drives the SDK's pay flow under Robolectric. Each test logs in through SdkHost, calls
 * ApiCommon.pay with fixed game parameters and acts on the pay dialog. It then steps the main
 * looper's clock so order polling can run. Results come from three places: the server's request
 * log, counted only past the index kept in seen; the order kept in the local database through
 * OrderDbUtils; and the callback strings gathered in SdkHost.events. loggedIn must start each test
 * so seen is reset before init adds its own requests.
 */
package com.sylevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.SdkHost.await;
import static sdktest.SdkHost.awaitEvent;
import static sdktest.SdkHost.click;
import static sdktest.SdkHost.events;
import static sdktest.SdkHost.find;
import static sdktest.SdkHost.top;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.utils.OrderDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdktest.SdkHost;

/** Pay on the official channel: order, pay dialog, order polling, the game's onPayResult. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Requests the server saw before this test (the server lives across tests). */
    private static int seen;

    /**
     * Stores the request count right after launch and before init, so count and queries see only
     * this test's requests, including those sent by init and login.
     */
    private static Activity loggedIn() {
        Activity game = SdkHost.launch();
        seen = SdkHost.server().requests().size();
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        return game;
    }

    /**
     * Every pay uses this order. unpaidOrder... checks each value against the stored PayParams
     * JSON, where "game-42" appears as extension and not as orderID, so a change here needs the
     * same change in those assertions.
     */
    private static CommonPayParams params() {
        CommonPayParams p = new CommonPayParams();
        p.setOrderID("game-42");
        p.setProductId("p6");
        p.setProductName("60钻石");
        p.setProductDesc("60颗钻石");
        p.setPrice(6);
        p.setBuyNum(2);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        return p;
    }

    /** ApiCommon.pay as the game calls it, until the pay dialog shows. */
    private static void pay(Activity game) {
        ApiCommon.getInstance().pay(game, params());
        // Both the full dialog and the Alipay-only dialog show 支付宝, so this wait works for either
        // one.
        await(() -> top() != null && find(top(), "支付宝") != null);
    }

    /**
     * Returns the first order the database lists as failed to pay, or null. Tests read a non-null
     * result as an order still kept for polling, and wait for null once polling reports or gives
     * up.
     */
    private static Order kept() {
        return OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TlSdk.getInstance().getApplication());
    }

    /**
     * Counts exact matches of a request line (path, space, action) among the requests made since
     * seen. For example, with 12 requests before the test and 17 now, only the last 5 are
     * searched.
     */
    private static long count(String line) {
        java.util.List<String> r = SdkHost.server().requests();
        return r.subList(seen, r.size()).stream().filter(line::equals).count();
    }

    private static long queries() {
        return count("/mpsw/pm.php Payquery");
    }

    /**
     * Counts how often an event string was recorded, so a callback delivered twice shows as 2
     * where contains would hide it.
     */
    private static long results(String e) {
        return events.stream().filter(e::equals).count();
    }

    /** Lets the fake clock run in 1 s steps (the poll interval is 6 s) until cond holds. */
    private static void runClockUntil(java.util.function.BooleanSupplier cond) {
        // Each try moves the main looper 1 s before testing cond, so await's retry loop sets the
        // pace. A query due after 6 s takes about six tries.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return cond.getAsBoolean();
        });
    }

    /**
     * Moves exactly the given number of seconds with no stop condition. Each step idles SdkHost
     * and sleeps 30 ms of real time so work on other threads, such as the query worker, can catch
     * up.
     */
    private static void runClock(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SdkHost.idle();
            sleep(30);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Wraps the interrupt so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void payWithWeChatThenServerMarksPaid() {
        Activity game = loggedIn();
        pay(game);
        click("微信");
        // The kept order exists as soon as a way to pay is picked. Marking it paid before any poll
        // means the first query already finds it paid.
        SdkHost.server().markPaid(kept().getOrderId());
        runClockUntil(() -> events.contains("onPayResult(10)"));
    }

    /** Unpaid default, the five-query limit, and the stored order is the game's CommonPayParams as PayParams. */
    @Test
    public void unpaidOrderIsQueriedFiveTimesThenDroppedWithoutResult() {
        Activity game = loggedIn();
        pay(game);
        click("支付宝");
        Order order = kept();
        assertNotNull("picking a way to pay keeps the order", order);
        // orderID holds the SDK's own order ID, which starts with SO. The game's ID moves to
        // extension, and paymentChannel records the picked way to pay.
        JsonObject stored = JsonParser.parseString(order.getPayParams()).getAsJsonObject();
        assertEquals(order.getOrderId(), stored.get("orderID").getAsString());
        assertTrue(order.getOrderId().startsWith("SO"));
        assertEquals("game-42", stored.get("extension").getAsString());
        assertEquals("p6", stored.get("productId").getAsString());
        assertEquals("60钻石", stored.get("productName").getAsString());
        assertEquals("60颗钻石", stored.get("productDesc").getAsString());
        assertEquals(6f, stored.get("price").getAsFloat(), 0f);
        assertEquals(2, stored.get("buyNum").getAsInt());
        assertEquals("s1", stored.get("serverId").getAsString());
        assertEquals("一区", stored.get("serverName").getAsString());
        assertEquals("r1", stored.get("roleId").getAsString());
        assertEquals("勇者", stored.get("roleName").getAsString());
        assertEquals("alipay", stored.get("paymentChannel").getAsString());

        // Five seconds is less than the 6 s interval, so no query may have gone out yet.
        runClock(5);
        assertEquals("no query before the 6 s interval", 0, queries());
        // Waits for each query in turn, so the count is seen rising one at a time.
        for (int n = 1; n <= 5; n++) {
            final int q = n;
            runClockUntil(() -> queries() >= q);
        }
        // After the fifth query the order leaves the database. Running 20 s more must then bring
        // no sixth query and no onPayResult of any kind.
        await(() -> kept() == null);
        runClock(20);
        assertEquals("five queries at most", 5, queries());
        assertTrue("unpaid gives no pay result: " + events,
                events.stream().noneMatch(e -> e.startsWith("onPayResult")));
    }

    /** A kept order is polled again after the next login (a new process), and its payment is reported once. */
    @Test
    public void keptOrderIsPolledAfterNextLoginAndPaidReportedOnce() {
        Activity game = loggedIn();
        pay(game);
        click("微信");
        String oi = kept().getOrderId();
        SdkHost.server().markPaid(oi);
        // the process ends before the first query; the returning user logs in again (auto-login)
        ConnectSdk.getInstance().getQueryWorker().getLooper().quit();
        game = SdkHost.launch();
        // seen is reset again so that only the query made after the new login is counted.
        seen = SdkHost.server().requests().size();
        SdkHost.init(game);
        ApiCommon.getInstance().login(game);
        runClockUntil(() -> events.contains("onPayResult(10)"));
        // Exactly one query is made: it finds the order paid, onPayResult(10) is reported and the
        // order is removed. The next 20 s add neither a query nor a second result.
        assertEquals(1, queries());
        await(() -> kept() == null);
        runClock(20);
        assertEquals(1, queries());
        assertEquals(1, results("onPayResult(10)"));
    }

    /** Closing the dialog gives 33, each time; SYLEVO_ZFB_PAYDIALOG gives the Alipay-only dialog. */
    @Test
    public void closedDialogGives33() {
        Activity game = loggedIn();
        pay(game);
        // Cancelling gives 33 and keeps no order, because no way to pay was picked.
        click("取消");
        awaitEvent("onPayResult(33)");
        assertNull("no order kept", kept());

        // Sets SYLEVO_ZFB_PAYDIALOG in the app's metadata at run time, and the next pay shows a
        // dialog without 微信.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("SYLEVO_ZFB_PAYDIALOG", true);
        // Waits past the 400 ms window in which the SDK ignores a new order.
        sleep(450);
        pay(game);
        assertNull("Alipay only", find(top(), "微信"));
        click("取消");
        await(() -> results("onPayResult(33)") == 2);
        // Ten more seconds bring no Payquery, because cancelling kept nothing to poll.
        runClock(10);
        assertEquals(0, queries());

        sleep(450);
        pay(game);
        // Request code 1 with RESULT_CANCELED must also give 33, which makes the third one.
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent()); // the pay app backed out of, no extras
        await(() -> results("onPayResult(33)") == 3);
    }

    @Test
    public void secondOrderWhileOneIsFetchedIsRefused() {
        Activity game = loggedIn();
        // The second call comes 450 ms later, outside the 400 ms window, while the first order is
        // still being fetched. The toast therefore reports the fetch in progress.
        ApiCommon.getInstance().pay(game, params());
        sleep(450);
        ApiCommon.getInstance().pay(game, params());
        SdkHost.idle();
        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        await(() -> top() != null && find(top(), "支付宝") != null);
        // Only one get_oi request reaches the server, and the refused call gives no pay result.
        assertEquals(1, count("/mpsw/pm.php get_oi"));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("onPayResult")));
    }
}
