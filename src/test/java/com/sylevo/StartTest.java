/*
 * Starts the app's Application and launcher activity under Robolectric and follows the start into
 * ApiCommon, API, TlSdk, ConnectSdk, the OAID sources and the modules named in manifest meta-data.
 * SdkHost launches the game activity, runs the main looper, and finds and clicks dialog buttons;
 * SdkServer keeps one "path action" line per request, in order. Singletons outlive a test, so
 * newProcess and the `set` helper clear their fields by reflection, and the @After method takes
 * away both device OAID sources. The Probe module, named in meta-data, and OwnApi keep static call
 * lists that each test clears before the calls it counts.
 */
package com.sylevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.evvatia.eos.sdk.EvvatiaApplication;
import com.evvatia.eos.sdk.EvvatiaUnityPlayerActivity;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.callback.ICommonApi;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.manager.OAIDManager;
import com.sylevo.module.BaseModuleInit;
import com.sylevo.module.ModuleLifecycleConfig;
import com.sylevo.oaid.OaidUtil;
import com.sylevo.sdk.API;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.SPUtils;
import com.u2020.sdk.env.Tattoo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdktest.SdkHost;
import stubserver.SdkServer;

/** The app starts in its host, initSDK runs its whole chain, the lifecycle reaches the SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after every test so the next one starts with neither MDID nor Tattoo offering an OAID,
     * unless it sets one itself.
     */
    @After
    public void deviceOffersNoIds() {
        MdidSdkHelper.setIds(null, null, null);
        Tattoo.setOaid(null);
    }

    /** The manifest's Application hands its start to ApiCommon, which reaches API, TlSdk and the modules. */
    @Test
    public void appStartsInItsHost() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        assertTrue(host instanceof EvvatiaApplication);
        // The launcher intent comes from the manifest, so this checks which activity the app
        // starts with.
        Intent main = host.getPackageManager().getLaunchIntentForPackage(host.getPackageName());
        assertEquals(EvvatiaUnityPlayerActivity.class.getName(), main.getComponent().getClassName());
        // Only after newProcess has cleared the singletons does onCreate have to do the full
        // start, making the assertions below meaningful.
        EvvatiaApplication app = newProcess();

        assertSame(app, TlSdk.getInstance().application);
        assertTrue(TlSdk.getInstance().isAppCreate());
        ApiCommon.getInstance().setScreenOrientation(ApiCommon.SCREEN_ORIENTATION_LANDSCAPE);
        // The SDK's landscape constant is stored in BaseInfo as the framework's sensor-landscape
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, BaseInfo.screenOrientation);
        // the OAID module named in the manifest was created and registered its helper
        MdidSdkHelper.setIds("oaid-1", "v", "a");
        String[] got = new String[1];
        // The callback has already run when getOaid returns, as the assertion right after shows;
        // got[0] holds the first id only.
        OAIDManager.getInstance().getOaid(app, (o, v, a) -> got[0] = o);
        assertEquals("oaid-1", got[0]);
        assertEquals("1", API.getInstance().getChannel());
        assertEquals("1", BaseInfo.gChannelId);
        assertEquals("1001", BaseInfo.gAppId);
    }

    /** ApiCommon forwards to the class that the meta-data CommonApiClassKey names. */
    @Test
    public void apiCommonLoadsTheClassTheManifestNames() {
        Application host = SdkHost.launch().getApplication();
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData.putString("CommonApiClassKey", OwnApi.class.getName());
        set(ApiCommon.getInstance(), "mApi", null); // not loaded yet
        OwnApi.CALLS.clear();
        ApiCommon.getInstance().setScreenOrientation(ApiCommon.SCREEN_ORIENTATION_LANDSCAPE);
        // The call is forwarded once to OwnApi's proxy, which records only the method name.
        assertEquals(List.of("setScreenOrientation"), OwnApi.CALLS);
    }

    /** A game's own ICommonApi, found by its static getInstance; it notes each call. */
    public static class OwnApi {
        static final List<String> CALLS = new ArrayList<>();

        public static ICommonApi getInstance() {
            // A dynamic proxy implements ICommonApi: every method records its name and returns
            // null.
            return (ICommonApi) Proxy.newProxyInstance(ICommonApi.class.getClassLoader(), new Class<?>[]{ICommonApi.class},
                    (proxy, method, args) -> {
                        CALLS.add(method.getName());
                        return null;
                    });
        }
    }

    /**
     * Nothing is sent before the player agrees; then OAID → domain switch (init) → activation (tj.php) →
     * onInitResult(1). On the next start the agreement and the activation are not asked for again.
     */
    @Test
    public void initRunsItsChainOnceAgreed() {
        EvvatiaUnityPlayerActivity game = SdkHost.launch();
        MdidSdkHelper.setIds("oaid-mdid", "v", "a");
        // The request count before init; the check after the prompt compares against it to prove
        // nothing was sent.
        int before = SdkHost.server().requests().size();
        ApiCommon.getInstance().initSDK(game, null, SdkHost.GAME);
        SdkHost.idle();
        // Idling, waiting and idling again gives background threads a chance to send something too
        // early before the checks below.
        sleep(300);
        SdkHost.idle();
        // The agreement dialog is the top window and holds a button with this text.
        assertTrue(SdkHost.find(SdkHost.top(), "同意") != null);
        assertEquals("sent before agreement", before, SdkHost.server().requests().size());
        assertTrue(SdkHost.events.isEmpty());

        // Agreeing starts the chain: OAID, domain switch, activation, then the onInitResult(1)
        // event that awaitEvent waits for.
        SdkHost.click("同意");
        SdkHost.awaitEvent("onInitResult(1)");
        assertEquals("oaid-mdid", BaseInfo.gOAId);
        assertTrue(BaseInfo.initialization != null && ConnectSdk.getInstance().isSDKInited());
        final int from = before;
        SdkHost.await(() -> sentSince(from).contains("/face/tj.php"));
        List<String> sent = sentSince(before);
        int init = sent.indexOf("/mpsw/index.php init");
        // The "init" request must appear before "/face/tj.php" in the request order; the message
        // prints the whole list on failure.
        assertTrue(sent.toString(), init >= 0 && init < sent.indexOf("/face/tj.php"));
        // The stored "jihuo" flag turns true once activation finishes; the second start below
        // relies on it to skip tj.php.
        SdkHost.await(() -> (boolean) SPUtils.get(game, "jihuo", false));

        // the next start: the same storage, a new process
        before = SdkHost.server().requests().size();
        // A new launch keeps the stored preferences, so both the agreement and the activation flag
        // carry over.
        EvvatiaUnityPlayerActivity again = SdkHost.launch();
        SdkHost.idle();
        ApiCommon.getInstance().initSDK(again, null, SdkHost.GAME);
        SdkHost.idle();
        // With no window on top there is no dialog to search, so null stands for "not asked".
        assertNull("agreement asked again", SdkHost.top() == null ? null : SdkHost.find(SdkHost.top(), "同意"));
        SdkHost.awaitEvent("onInitResult(1)");
        // Gives a late activation request time to show up before the check that none was sent.
        sleep(500);
        sent = sentSince(before);
        assertTrue(sent.toString(), sent.contains("/mpsw/index.php init"));
        assertFalse("activated twice: " + sent, sent.contains("/face/tj.php"));
    }

    /** OAID: Tattoo answers when MDID has none; when no source answers, init goes on with "" after 3 s. */
    @Test
    public void oaidFallsBackToTattooThenToNothing() {
        // MDID has no ids here (the @After clears them), so only Tattoo can answer.
        Tattoo.setOaid("oaid-tattoo");
        SdkHost.init(SdkHost.launch());
        assertEquals("oaid-tattoo", BaseInfo.gOAId);

        EvvatiaUnityPlayerActivity game = SdkHost.launch();
        OAIDManager.MDIDCallBack[] late = new OAIDManager.MDIDCallBack[1];
        // The helper keeps the callback and never calls it during init, so init has to fall back
        // to its timeout.
        OAIDManager.getInstance().setOaidHelper((c, cb) -> late[0] = cb); // the device's OAID service answers too late
        ApiCommon.getInstance().initSDK(game, null, SdkHost.GAME);
        SdkHost.idle();
        // The agreement was already given by the init above in this test, so the dialog may not
        // appear.
        SdkHost.clickIfShown("同意");
        sleep(300);
        SdkHost.idle();
        // Before the 3 s timeout passes on the main looper, init has not ended.
        assertTrue(SdkHost.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SdkHost.awaitEvent("onInitResult(1)");
        assertEquals("", BaseInfo.gOAId);
        // The late answer still arrives, but the OAID already settled by the timeout is kept.
        late[0].MDIDValid("oaid-late", "v", "a");
        SdkHost.idle();
        assertEquals("the timeout's answer stays", "", BaseInfo.gOAId);

        // The callback fails the test if it ever runs.
        OaidUtil cleared = new OaidUtil(oaid -> fail("answered after clear: " + oaid));
        cleared.clear(); // e.g. the activity went before the answer
        // Tattoo still holds "oaid-tattoo" from above, so an answer is available; after clear it
        // must not be delivered.
        cleared.getOaidFromTattoo(game, false);
        SdkHost.idle();
    }

    /** Failing domain switch: with the server out of reach, init still ends in onInitResult(1). */
    @Test
    public void initEndsWhenTheServerIsOutOfReach() {
        EvvatiaUnityPlayerActivity game = SdkHost.launch();
        SdkServer gone = SdkServer.start();
        // The SDK is pointed at this server and it is stopped right away, so every request to it
        // fails to connect.
        gone.pointSdk();
        gone.stop();
        // SdkHost.init returns once init has ended; initialization stays null because the domain
        // switch never got an answer.
        SdkHost.init(game);
        assertNull(BaseInfo.initialization);
    }

    /** The Application's low-priority init, configuration changes and end reach the modules. */
    @Test
    public void applicationHooksReachTheModules() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // The meta-data key is the module's class name and the value is the module type, in the
        // same form as the manifest's OAID entry.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData.putString(Probe.class.getName(), "SyleVoConfigModule");
        Probe.CALLS.clear();
        EvvatiaApplication app = newProcess();
        // onInitLow runs during the new Application's onCreate.
        assertTrue(Probe.CALLS.toString(), Probe.CALLS.contains("onInitLow"));
        Probe.CALLS.clear();
        // A copy of the current configuration, so the change event carries valid values.
        app.onConfigurationChanged(new Configuration(host.getResources().getConfiguration()));
        app.onTerminate();
        assertEquals(List.of("onAppConfigurationChanged", "onAppTerminate"), Probe.CALLS);
    }

    /** The manifest's Application started as in a new process: nothing has reached ApiCommon, TlSdk or the modules yet. */
    private static EvvatiaApplication newProcess() throws Exception {
        // The launch comes first, and the fields are cleared after it, so onCreate below starts
        // with them empty.
        SdkHost.launch();
        set(ApiCommon.getInstance(), "mContext", null);
        set(ApiCommon.getInstance(), "mApi", null);
        set(ModuleLifecycleConfig.getInstance(), "mModules", null);
        TlSdk.getInstance().application = null;
        OAIDManager.getInstance().setOaidHelper(null);
        EvvatiaApplication app = new EvvatiaApplication();
        // attachBaseContext is protected, so reflection calls it, before onCreate, with the test
        // Application's base context.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    /** A face domain that does not answer hands init to the next one in the list. */
    @Test
    public void initMovesToTheNextFaceDomain() {
        EvvatiaUnityPlayerActivity game = SdkHost.launch();
        // The first face domain answers; the one put in front of it points at a stopped server.
        String live = BaseService.COMMON_DOMAIN_FACES.get(0);
        SdkServer gone = SdkServer.start();
        BaseService.COMMON_DOMAIN_FACES.add(0, gone.url());
        gone.stop();
        SdkHost.init(game);
        // After init the current face domain is the live one, and the domain switch still ended
        // with data.
        assertEquals(live, BaseService.COMMON_DOMAIN_FACE);
        assertNotNull(BaseInfo.initialization);
    }

    /** The launcher's lifecycle reaches ConnectSdk, the log reports and the modules; getUid answers. */
    @Test
    public void lifecycleReachesTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(Probe.class.getName(), "SyleVoConfigModule");
        SdkHost.launch();
        set(ModuleLifecycleConfig.getInstance(), "mModules", null);
        ApiCommon.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        Probe.CALLS.clear();

        ActivityController<EvvatiaUnityPlayerActivity> c = Robolectric.buildActivity(EvvatiaUnityPlayerActivity.class).setup();
        EvvatiaUnityPlayerActivity game = c.get();
        SdkHost.init(game);
        assertTrue(Probe.CALLS.toString(), Probe.CALLS.contains("onCreate")); // init's end hands onCreate to the modules
        // There is no user before login, so getUid is null.
        assertNull(API.getInstance().getUid());
        SdkHost.registerAndLogin(game);
        // After register and login getUid is all digits; the message prints it on failure.
        assertTrue(API.getInstance().getUid(), API.getInstance().getUid().matches("\\d+"));
        Probe.CALLS.clear();
        AppLog.EVENTS.clear();

        Configuration turned = new Configuration(game.getResources().getConfiguration());
        // LANDSCAPE is 2 and PORTRAIT is 1, so 1 becomes 2 and 2 becomes 1; the configuration
        // change always flips the orientation.
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE + Configuration.ORIENTATION_PORTRAIT - turned.orientation;
        // One pass through the lifecycle steps that Robolectric can drive, each expected to reach
        // the modules.
        c.pause().stop().restart().start().resume().newIntent(new Intent()).configurationChange(turned)
                .saveInstanceState(new Bundle()).windowFocusChanged(false);
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        c.pause().stop().destroy();
        // Only the pause and resume reports are required among the log events.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.containsAll(Arrays.asList("onResume", "onPause")));
        assertTrue(Probe.CALLS.toString(), Probe.CALLS.containsAll(Arrays.asList("onStart", "onResume",
                "onPause", "onStop", "onRestart", "onNewIntent", "onConfigurationChanged", "onSaveInstanceState",
                "onWindowFocusChanged", "onRequestPermissionsResult", "onActivityResult", "onDestroy")));
    }

    /** A module of the test's own, named in the meta-data as the manifest names the OAID module. */
    public static class Probe extends BaseModuleInit implements MainActivityCallback {
        /**
         * Shared by every instance that is created and cleared by each test before the calls it
         * checks.
         */
        static final List<String> CALLS = new ArrayList<>();
        public boolean onInitLow(Application a) { CALLS.add("onInitLow"); return true; }
        public void onAppConfigurationChanged(Application a, Configuration c) { CALLS.add("onAppConfigurationChanged"); }
        public void onAppTerminate(Application a) { CALLS.add("onAppTerminate"); }
        public void onActivityResult(int r, int c, Intent d) { CALLS.add("onActivityResult"); }
        public void onBackPressed() { CALLS.add("onBackPressed"); }
        public void onConfigurationChanged(Configuration c) { CALLS.add("onConfigurationChanged"); }
        public void onCreate(Activity a, Bundle b) { CALLS.add("onCreate"); }
        public void onDestroy(Activity a) { CALLS.add("onDestroy"); }
        public void onLauncherCreate(Activity a) { CALLS.add("onLauncherCreate"); }
        public void onLauncherNewIntent(Intent i) { CALLS.add("onLauncherNewIntent"); }
        public void onLauncherResume(Activity a) { CALLS.add("onLauncherResume"); }
        public void onNewIntent(Intent i) { CALLS.add("onNewIntent"); }
        public void onPause(Activity a) { CALLS.add("onPause"); }
        public void onRequestPermissionsResult(int r, String[] p, int[] g) { CALLS.add("onRequestPermissionsResult"); }
        public void onRestart(Activity a) { CALLS.add("onRestart"); }
        public void onResume(Activity a) { CALLS.add("onResume"); }
        public void onSaveInstanceState(Bundle b) { CALLS.add("onSaveInstanceState"); }
        public void onStart(Activity a) { CALLS.add("onStart"); }
        public void onStop(Activity a) { CALLS.add("onStop"); }
        public void onWindowFocusChanged(boolean f) { CALLS.add("onWindowFocusChanged"); }
    }

    private static List<String> sentSince(int from) {
        // requests() is a list the server keeps adding to, so a copy is taken.
        List<String> all = SdkHost.server().requests();
        // Returns a copy from index `from`, so requests sent later don't change it; `from` must
        // not be larger than the current size.
        return new ArrayList<>(all.subList(from, all.size()));
    }

    private static void sleep(long ms) {
        try {
            // Real waiting, for the SDK's own threads, which idling the main looper does not run.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Object o, String name, Object value) {
        try {
            // getDeclaredField looks only at the object's runtime class, so a field declared in a
            // superclass is not found and ends in IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
