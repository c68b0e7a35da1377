/*
 * Drives the SDK's reporting through a launched game, the test server and Robolectric loopers. It
 * covers the role report, the heartbeat, event traces kept in a database, custom-message polls and
 * the app list, media attribution through AppLog's event list, and device reports. Each test calls
 * launch, which marks how many requests came before. sent and count then look only at later
 * requests, pairing each request line with its parameters by index. later moves the main looper's
 * clock and lets background threads catch up, so timed reports fire at known seconds. Answers set
 * with server.answer keep applying until SdkHost.server() is called again, which the existing
 * comments describe as the server taking events again.
 */
package com.sylevo.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.SdkHost.await;

import android.content.Context;
import android.content.pm.PackageStats;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.evvatia.eos.sdk.EvvatiaUnityPlayerActivity;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.sylevo.TlSdk;
import com.sylevo.base.model.HeartCallbackWrapper;
import com.sylevo.logreport.reporter.ReportAssemble;
import com.sylevo.logreport.reporter.Reporter;
import com.sylevo.logreport.reporter.TaskMaker;
import com.sylevo.logreport.reporter.db.DbFactory;
import com.sylevo.logreport.reporter.db.IDB;
import com.sylevo.logreport.reporter.observer.IReportObserver;
import com.sylevo.logreport.reporter.pojo.Report;
import com.sylevo.logreport.reporter.util.BusObserver;
import com.sylevo.logreport.reporter.util.apkinfo.AppInfo;
import com.sylevo.logreport.reporter.util.apkinfo.XxAppInfoService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.sql.utils.OrderDbUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdktest.SdkHost;
import stubserver.SdkServer;

/** Role report, heartbeat, events, custom messages and app list, media attribution, device reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Request lines as SdkServer records them: the path, or the path, a space and the action.
     */
    private static final String RULE = "/mvc/web/index.php TouTiao/report-rule";
    private static final String HEART = "/sdk/heart";
    private static final String TRACE = "/sdk/event_trace";
    private EvvatiaUnityPlayerActivity game;
    private SdkServer server;
    /**
     * The index into the server's request list where this test's window starts; launch sets it,
     * and some tests move it forward to leave out earlier sends.
     */
    private int mark;

    private void launch() {
        game = SdkHost.launch();
        server = SdkHost.server();
        mark = server.requests().size();
        // AppLog.EVENTS is static, so events from earlier tests or launches are dropped.
        AppLog.EVENTS.clear();
    }

    /** Parameters of the requests since launch whose line is `line` ("<path>" or "<path> <action>"). */
    private List<Map<String, String>> sent(String line) {
        List<String> r = server.requests();
        // params() runs in step with requests(): the same index is the same request.
        List<Map<String, String>> p = server.params();
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = mark; i < r.size(); i++) {
            // The space makes "/sdk/up_log" match only itself or its own actions and never
            // "/sdk/up_log/info".
            if (r.get(i).equals(line) || r.get(i).startsWith(line + " ")) {
                out.add(p.get(i));
            }
        }
        return out;
    }

    private int count(String line) {
        return sent(line).size();
    }

    /** Lets `seconds` pass on the clock every looper (the report worker's timers too) runs by. */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Moving the clock only queues the due work; settle gives the threads it wakes time to
        // send.
        settle();
    }

    /** Gives the worker and network threads time to finish what is under way. */
    private static void settle() {
        // Ten rounds of idling and sleeping 50 ms, about half a second in all.
        for (int i = 0; i < 10; i++) {
            SdkHost.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * One server and role; only dataType changes between reports, and 0 and 7 are used to check
     * rejection.
     */
    private static CommonUserExtraBean role(int dataType) {
        CommonUserExtraBean role = new CommonUserExtraBean();
        role.setDataType(dataType);
        role.setServerID("1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("3");
        return role;
    }

    private static IDB<Report> reportDb() {
        return DbFactory.getInstance().getDao(TaskMaker.getInstance().getApplication(), Report.class);
    }

    private static List<Report> stored() {
        // Joins the rows of the two queries into one list.
        List<Report> rows = reportDb().query(new String[]{"0", "100"});
        rows.addAll(reportDb().query(new String[]{"1", "100"}));
        return rows;
    }

    /** The game orders 60 diamonds for 6 and picks Alipay in the pay dialog. */
    private void payWithAlipay() {
        CommonPayParams pay = new CommonPayParams();
        pay.setProductId("p6");
        pay.setProductName("60钻石");
        pay.setPrice(6);
        pay.setBuyNum(1);
        pay.setServerId("1");
        pay.setRoleId("r1");
        pay.setRoleName("勇者");
        // The pay dialog opens asynchronously, so the next step waits for the payment button
        // before clicking it.
        ApiCommon.getInstance().pay(game, pay);
        await(() -> SdkHost.top() != null && SdkHost.find(SdkHost.top(), "支付宝") != null);
        SdkHost.click("支付宝");
    }

    @Test
    public void roleReportGoesToServerAttributionAndRoleCacheAndIsRetriedFiveTimes() {
        launch();
        SdkHost.init(game);
        // Attribution is switched off for the register and login rule requests, which are the two
        // counted next.
        server.answer(RULE, "{\"ret\":1,\"info\":{\"report\":0}}"); // login/register not attributed
        SdkHost.registerAndLogin(game);
        // Register and login each send one rule request, so the role report's request is the
        // third, index 2.
        await(() -> count(RULE) == 2);
        settle();
        server.answer(RULE, "{\"ret\":1,\"info\":{\"report\":1}}");
        for (int type : new int[]{0, 7}) {
            ApiCommon.getInstance().reportUserInfo(game, role(type));
            // A data type outside 1 to 6 is rejected with a toast; the check is that nothing else
            // was reported.
            assertEquals("error datatype:" + type + "!上报数据datatype不能大于6也不能小于1", ShadowToast.getTextOfLatestToast());
        }
        ApiCommon.getInstance().reportUserInfo(game, role(2));
        // The create-role report turns attribution on, and the AppLog register event shows it was
        // sent.
        await(() -> AppLog.EVENTS.contains("register sylevo true"));
        settle();
        assertEquals(1, count("/face/andUserInfo.php"));
        Map<String, String> sentRole = sent("/face/andUserInfo.php").get(0);
        assertEquals("2", sentRole.get("dataType"));
        assertEquals("r1", sentRole.get("roleID"));
        assertEquals("3", sent(RULE).get(2).get("type")); // create role
        assertEquals("r1", TlSdk.getInstance().getActivityRoleData().getRoleId());

        // From now on the server answers every role report with ret 0, which the SDK treats as a
        // failure.
        server.answer("/face/andUserInfo.php", "{\"ret\":0,\"msg\":\"busy\"}");
        ApiCommon.getInstance().reportUserInfo(game, role(3));
        await(() -> count("/face/andUserInfo.php") == 7);
        settle();
        // The first role report plus this one's first try and five retries: 1 + 6 = 7.
        assertEquals("first try and five retries", 7, count("/face/andUserInfo.php"));
    }

    @Test
    public void heartbeatOneChainOneTokenPerSessionAnswerActedOn() {
        launch();
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        await(() -> count(HEART) == 1);
        // The token of the session's first beat; every later beat of this session must carry the
        // same one.
        String token = sent(HEART).get(0).get("hToken");
        assertNotNull(token);
        // The answer to the next beat asks for a notice and sets the period to 30 s.
        server.answer(HEART, "{\"ret\":1,\"msg\":\"\",\"info\":{\"use_heart\":1,\"heart_time\":30,"
                + "\"is_sm_pop\":1,\"sm_message\":\"休息一下\",\"sm_buttons\":[\"btn_ok\"]}}");
        // After 60 s the second beat goes out and its answer brings the notice.
        later(60);
        await(() -> SdkHost.top() != null && SdkHost.find(SdkHost.top(), "休息一下") != null); // the notice
        SdkHost.click("确定");
        server.answer(HEART, "{\"ret\":1,\"msg\":\"\",\"info\":{\"use_heart\":1,\"heart_time\":30}}");
        // The third beat was already scheduled 60 s ahead, before the 30 s answer arrived.
        later(60); // this beat was timed before the answer came
        await(() -> count(HEART) == 3);
        later(30); // heart_time 30 s from the answer
        // Counting after login: 1 at login, 2 and 3 after 60 s each, 4 after 30 s, with no extra
        // beat from a second chain.
        await(() -> count(HEART) == 4);
        settle();
        assertEquals("one beat per period", 4, count(HEART));
        for (Map<String, String> beat : sent(HEART)) {
            assertEquals("one token per session", token, beat.get("hToken"));
        }

        ApiCommon.getInstance().logout(game);
        SdkHost.awaitEvent("onLogoutResult(8)");
        later(60);
        // No beat for 60 s after logout, so the count stays at 4.
        assertEquals("logout stops the beat", 4, count(HEART));

        SdkHost.registerAndLogin(game);
        await(() -> count(HEART) == 5);
        later(30);
        await(() -> count(HEART) == 6);
        settle();
        assertEquals("one chain after login again", 6, count(HEART));
        String second = sent(HEART).get(4).get("hToken");
        // A second login starts a new session with a token of its own, shared by its beats 5 and
        // 6.
        assertNotEquals("a new session, a new token", token, second);
        assertEquals(second, sent(HEART).get(5).get("hToken"));

        server.answer(HEART, "{\"ret\":1,\"msg\":\"\",\"info\":{\"use_heart\":0}}");
        later(30);
        later(30);
        // The seventh beat gets use_heart 0 and no beat follows in the next 30 s.
        assertEquals("use_heart 0 stops the beat", 7, count(HEART));
        // useCheckInfo is not "1" in this test, so no app list is sent even after 200 s.
        assertEquals("no app list (due 200 s after login) unless use_check_info is 1", 0, count("/sdk/up_log/info"));
    }

    /** A second onLine keeps one beat per period; while the game disables the beat nothing is sent, then it resumes. */
    @Test
    public void heartbeatKeepsOneChainAndPausesWhileDisabled() {
        launch();
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        await(() -> count(HEART) == 1);
        // A second onLine while the chain runs must not start another; only one beat per period
        // follows.
        Reporter.onLine(); // again, without offLine
        await(() -> count(HEART) == 2);
        later(60);
        await(() -> count(HEART) == 3);
        settle();
        assertEquals("one beat per period", 3, count(HEART));

        Reporter.enableHeartBeat(false);
        later(60);
        later(60);
        assertEquals("no beat while disabled", 3, count(HEART));
        Reporter.enableHeartBeat(true);
        later(60);
        // After re-enabling, beats resume within the next period.
        await(() -> count(HEART) == 4);
    }

    /** Rebuilding the settings keeps them; an observer may leave the bus from its own callback. */
    @Test
    public void settingsRebuildAndTheBusSurviveTheirOwnChanges() {
        ReportAssemble set = new ReportAssemble.Builder().setJustUseHeart(true).build();
        set.setJustOnLineTime(5000);
        set.setMax_id(9);
        // newBuilder then build copies every value, including those set after the first build.
        ReportAssemble copy = set.newBuilder().build();
        assertTrue(copy.isJustUseHeart());
        assertEquals(5000, copy.getJustOnLineTime());
        assertEquals(9, copy.getMax_id());
        assertEquals(set.getAppsInfoAfterLoginTime(), copy.getAppsInfoAfterLoginTime());

        BusObserver bus = new BusObserver();
        List<String> heard = new ArrayList<>();
        bus.add(new IReportObserver() {
            // The observer leaves the bus inside its own callback while the bus is still
            // delivering.
            public void onDataArrived(HeartCallbackWrapper w) { heard.add("once"); bus.remove(this); }
            public void onJustOnline() { }
        });
        bus.add(new IReportObserver() {
            public void onDataArrived(HeartCallbackWrapper w) { heard.add("always"); }
            public void onJustOnline() { }
        });
        bus.onDataArrived(new HeartCallbackWrapper());
        bus.onDataArrived(new HeartCallbackWrapper());
        // In the first round both observers hear; in the second only the one that stayed.
        assertEquals(List.of("once", "always", "always"), heard);
    }

    /** App sizes (the path below Android 8): the list comes once every app has answered, a failed one with its APK size. */
    @Test
    public void appSizesComeOnceEveryAppHasAnswered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A code size of 3 × 1024 bytes comes out as "3", so sizes are reported in units of 1024
        // bytes.
        PackageStats stats = new PackageStats(app.getPackageName());
        stats.codeSize = 3 * 1024;
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(app.getPackageName(), 0), stats);
        List<List<AppInfo>> got = new ArrayList<>();
        // Both queries go through the singleton, each after a new init, so `got` gets one list per
        // query: 2 in all.
        for (int query = 0; query < 2; query++) { // the service is one for the app: a second query
            XxAppInfoService service = XxAppInfoService.getInstance().init(app, got::add);
            for (String pkg : new String[]{app.getPackageName(), "com.example.gone"}) {
                AppInfo info = new AppInfo();
                info.setPackage_name(pkg);
                info.setApp_size("7");
                // The 2 is the number of answers the service waits for before handing over the
                // list, one for each package queried.
                service.queryPackageSize(app, info, 2);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, got.size());
        // The installed app gets its measured size, 3; the missing package keeps the APK size it
        // was given, 7.
        assertEquals(List.of("3", "7"), List.of(got.get(1).get(0).getApp_size(), got.get(1).get(1).getApp_size()));
        // A query with no callback and an empty AppInfo; the test only requires that it runs
        // without throwing.
        XxAppInfoService.getInstance().init(app, null).queryPackageSize(app, new AppInfo(), 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightNowEventIsSentAtOnceAndAFailedOneIsResentFromTheDatabase() {
        launch();
        // A ret 0 answer marks the trace as failed, so it is kept in the database.
        server.answer(TRACE, "{\"ret\":0}");
        SdkHost.init(game);
        await(() -> count(TRACE) == 1); // activation event "9", sent at once
        // The first trace is the activation event with click_id 9, sent without waiting for an
        // interval.
        assertTrue(sent(TRACE).get(0).get("data").contains("\"click_id\":\"9\""));
        await(() -> stored().size() == 1);
        assertEquals("9", stored().get(0).getClick_id());

        SdkHost.server(); // the server takes events again
        // 30 s later the stored event is sent again, deleted once it succeeds, and the trace count
        // reaches 2.
        later(30);
        await(() -> stored().isEmpty());
        assertEquals(2, count(TRACE));
        assertTrue(sent(TRACE).get(1).get("data").contains("\"click_id\":\"9\""));
    }

    /** Sends 25 interval events named prefix0..prefix24; returns the batch sizes sent, checking each event went once. */
    private List<Integer> sendsEachOnce(String prefix, Runnable between) throws Exception {
        for (int i = 0; i < 25; i++) {
            // Interval events are stored first and sent by the report worker in batches.
            LogReportUtils.getDefault().onReportInterval(prefix + i);
        }
        between.run();
        await(() -> stored().isEmpty());
        settle();
        List<String> ids = new ArrayList<>();
        List<Integer> batches = new ArrayList<>();
        for (Map<String, String> p : sent(TRACE)) {
            JSONArray data = new JSONArray(p.get("data"));
            batches.add(data.length());
            for (int i = 0; i < data.length(); i++) {
                ids.add(data.getJSONObject(i).getString("click_id"));
            }
        }
        for (int i = 0; i < 25; i++) {
            // Equal first and last positions mean the id appears exactly once across all batches.
            assertTrue(prefix + i + " sent once: " + ids, ids.indexOf(prefix + i) >= 0 && ids.indexOf(prefix + i) == ids.lastIndexOf(prefix + i));
        }
        return batches;
    }

    @Test
    public void intervalEventsAreStoredThenSentInBatchesOfTwentyAndDeleted() throws Exception {
        launch();
        SdkHost.init(game);
        await(() -> count(TRACE) == 1);
        // The window starts after the activation trace, so only interval events are counted.
        mark = server.requests().size();
        // The server takes events, so the burst goes out with each event sent once.
        sendsEachOnce("a", () -> { }); // a burst while the server takes them

        server.answer(TRACE, "{\"ret\":0}");
        List<Integer> batches = sendsEachOnce("e", () -> {
            // All 25 failed events are in the database before the server takes events again.
            await(() -> stored().size() == 25);
            settle();
            SdkHost.server(); // the server takes events again
            // Moving the mark here counts only the resend from the database, not the failed tries.
            mark = server.requests().size();
            later(30);
        });
        // The 25 stored events are sent in batches of at most 20: 20 and then 5.
        assertEquals(List.of(20, 5), batches);
    }

    @Test
    public void customMessagesPollWhileOnAndAppListIsSentOnceInItsInterval() {
        launch();
        // The heartbeat answers then carry use_check_info 1, which allows the app list.
        server.useCheckInfo = "1";
        server.answer(HEART, "{\"ret\":1,\"msg\":\"\",\"info\":{\"use_heart\":1,\"heart_custom_status\":1,\"customMsg_heart_time\":40}}");
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        String poll = "/api/index.php getCustomData";
        await(() -> count(poll) >= 1); // the login's poll and the heartbeat's switch may both send one at once
        settle();
        int first = count(poll);
        later(40);
        // One more poll after customMsg_heart_time, 40 s.
        await(() -> count(poll) == first + 1);
        assertEquals(0, count("/sdk/up_log/info"));
        // 40 + 160 = 200 s after login, when the app list is due.
        later(160); // 200 s after login
        await(() -> count("/sdk/up_log/info") == 1);
        assertTrue(sent("/sdk/up_log/info").get(0).get("data").contains(game.getPackageName()));

        ApiCommon.getInstance().logout(game);
        SdkHost.awaitEvent("onLogoutResult(8)");
        settle();
        int polls = count(poll);
        later(40);
        assertEquals("no poll after logout", polls, count(poll));

        SdkHost.registerAndLogin(game);
        later(200);
        // After a new login and 200 s, the list is not sent again within its interval.
        assertEquals("the app list waits for its interval", 1, count("/sdk/up_log/info"));
    }

    @Test
    public void mediaAttributionAndAFailedPayReportIsSentAgainAfterTheNextLogin() {
        launch();
        SdkHost.init(game);
        // Init reports to AppLog before any login.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.contains("init 0 1"));
        SdkHost.registerAndLogin(game);
        await(() -> AppLog.EVENTS.contains("register sylevo true") && count("/mvc/web/index.php TouTiao/success-log") >= 1);
        assertTrue(AppLog.EVENTS.contains("setUserUniqueID " + TlSdk.getInstance().getUser().getUserID()));

        // The rule request for the pay report fails with ret 500, so the report is kept for later.
        server.answer(RULE, "{\"ret\":500,\"msg\":\"busy\"}");
        payWithAlipay();
        // After 6 s the order is queried once; markPaid then makes the server report that order
        // ("oi") as paid.
        later(6);
        await(() -> count("/mpsw/pm.php Payquery") == 1);
        server.markPaid(sent("/mpsw/pm.php Payquery").get(0).get("oi"));
        later(6);
        SdkHost.awaitEvent("onPayResult(10)");
        // The order is stored as one whose report failed.
        await(() -> OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(game.getApplication()) != null);
        assertEquals("5", sent(RULE).get(sent(RULE).size() - 1).get("type"));

        SdkHost.server(); // the rule answers again
        ApiCommon.getInstance().logout(game);
        SdkHost.awaitEvent("onLogoutResult(8)");
        SdkHost.registerAndLogin(game);
        later(6);
        // After the next login the kept order is reported as a purchase and its failed-report row
        // is removed.
        await(() -> AppLog.EVENTS.contains("purchase p6 1 1 6 true"));
        await(() -> OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(game.getApplication()) == null);
    }

    /** The attribution rule counts a new account once and attributes only the order that was paid. */
    @Test
    public void attributionCountsOneRegisterAndOnlyThePaidOrder() throws Exception {
        launch();
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        payWithAlipay();
        // Five rounds of 6 s query the still-unpaid first order, one query each.
        for (int n = 1; n <= 5; n++) {
            later(6);
        }
        await(() -> sent(RULE).stream().anyMatch(p -> "5".equals(p.get("type"))));
        // More than 400 ms passes before the second order, so it is not taken as a double click.
        Thread.sleep(450); // a second order within 400 ms counts as a double click
        payWithAlipay();
        later(6);
        // The first order's five queries plus the second order's first: 6, so index 5 belongs to
        // the second order.
        await(() -> count("/mpsw/pm.php Payquery") == 6);
        server.markPaid(sent("/mpsw/pm.php Payquery").get(5).get("oi"));
        later(6);
        SdkHost.awaitEvent("onPayResult(10)");
        await(() -> AppLog.EVENTS.contains("purchase p6 1 1 6 true"));
        settle();
        // One register event for the new account, and one purchase for the paid second order only.
        assertEquals(AppLog.EVENTS.toString(), 1, AppLog.EVENTS.stream().filter(e -> e.startsWith("register")).count());
        assertEquals(AppLog.EVENTS.toString(), 1, AppLog.EVENTS.stream().filter(e -> e.startsWith("purchase")).count());
    }

    @Test
    public void deviceReportsAtInitActivationOnceEmulatorCrashIpAndLastStep() throws Exception {
        launch();
        SdkHost.init(game);
        // One activation, one device report, two IP requests, and the IP stored in BaseInfo.
        await(() -> count("/face/tj.php") == 1 && count("/sdk/up_log") == 1 && count("/mpsw/getIp.php") == 2
                && "127.0.0.1".equals(BaseInfo.ipv4));
        assertNotNull("the env check's device data", BaseInfo.emulator);
        assertNotEquals("", sent("/sdk/up_log").get(0).get("des_data"));
        // The exception is left uncaught on its own thread; the next start's error log must carry
        // its message.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        SdkHost.registerAndLogin(game);
        await(() -> count("/mpsw/log.php") == 1);
        // The login sends one log request with step "last".
        assertEquals("last", sent("/mpsw/log.php").get(0).get("step"));

        // A new launch moves the mark and clears AppLog.EVENTS, so the counts below cover the next
        // start only.
        launch(); // the next start of the app
        SdkHost.init(game);
        await(() -> count("/mpsw/sdkErrorLog.php") == 1 && count(TRACE) == 1);
        assertTrue(sent("/mpsw/sdkErrorLog.php").get(0).get("content").contains("boom"));
        // The next start's first trace carries click_id 10, not the activation's 9.
        assertTrue(sent(TRACE).get(0).get("data").contains("\"click_id\":\"10\""));
        settle();
        assertEquals("activation once", 0, count("/face/tj.php"));
        // Activation and device data were sent on the first start only.
        assertEquals("emulator data once", 0, count("/sdk/up_log"));
    }
}
