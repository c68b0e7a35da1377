/*
 * Runs the SDK with a channel SDK class named in meta-data. The nested Channel subclass records
 * each hook the SDK calls in the static calls list, which clear() empties before each test;
 * unpaid() resets the paid flag after it. launchWith starts the app twice so a fresh start reads
 * the changed meta-data, and channelPlatform scripts the server's login and pay type answers to
 * platform "0". The tests check the hooks reached and the callbacks: a non-official channel id
 * routes everything through the channel, and the official one uses it only after the server
 * answers platform 0. With SYLEVO_INIT_THIRD_FIRST, init goes through the channel.
 */
package com.sylevo.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.SdkHost.awaitEvent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.channel.standin.StandInChannelSdk;
import com.evvatia.eos.sdk.EvvatiaUnityPlayerActivity;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.API;
import com.sylevo.sdk.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdktest.SdkHost;
import stubserver.SdkServer;

/** A channel's SDK (the stand-in, named in meta-data SYLEVO_CHANNEL_SDK) does init, login, pay and the rest. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /** The stand-in channel, noting what reaches it; with quiet, it signs in without a progress dialog (auto login). */
    public static class Channel extends StandInChannelSdk {
        /**
         * Static so that the instance the SDK creates and the test share one list.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * With quiet, login skips the channel's own login and reports a third-login result
         * followed by loginSucc at once.
         */
        static boolean quiet;
        @Override protected void initSdkEnd() { calls.add("init"); super.initSdkEnd(); }
        @Override protected void login() {
            calls.add("login");
            if (!quiet) { super.login(); return; }
            // Built from openid quiet_openid; the login result the test awaits is ch_quiet_openid.
            TlSdk.getInstance().onLoginResult(getThirdLoginParam("quiet_openid", "t"), false);
            loginSucc();
        }
        /**
         * Only the data type is recorded, e.g. role(3) for the enter-game report below.
         */
        @Override protected void submitExtraData(UserExtraData d) { calls.add("role(" + d.getDataType() + ")"); }
        @Override protected void startGameCenter(String channelId) { calls.add("center(" + channelId + ")"); }
        @Override protected void logout() { calls.add("logout"); super.logout(); }
        @Override protected void exit() { calls.add("exit"); super.exit(); }
    }

    /**
     * Starts the app with these meta-data entries (key, value, ...) changed. The SDK reads meta-data at the app's
     * start, so the app is started once to have one, then again as a new process after the change.
     */
    public static EvvatiaUnityPlayerActivity launchWith(Object... kv) {
        SdkHost.launch();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Entries come as key, then value; an odd count throws ArrayIndexOutOfBoundsException, and
        // a value that isn't Boolean must be a String.
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) meta.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else meta.putString((String) kv[i], (String) kv[i + 1]);
        }
        return SdkHost.launch();
    }

    /** The server's login type (do=login) and pay type (do=pay) answer platform "0": the channel's own. */
    static SdkServer channelPlatform() {
        SdkServer server = SdkHost.server();
        // Platform "0" in both answers names the channel's own login and pay.
        String zero = "{\"ret\":1,\"msg\":\"\",\"sessionid\":\"\",\"info\":{\"platform\":\"0\"}}";
        server.answer("/mpsw/lyZt.php login", zero);
        server.answer("/mpsw/lyZt.php pay", zero);
        return server;
    }

    @Before
    public void clear() {
        Channel.calls.clear();
        Channel.quiet = false;
    }

    @After
    public void unpaid() {
        // Resets the static paid flag so the next test's first pay is unpaid again.
        StandInChannelSdk.setPaid(false);
    }

    @Test
    public void nonOfficialChannelRunsEveryCallThroughItsSdk() throws Exception {
        // Channel id 88 is not the official 1, so init goes through the channel.
        EvvatiaUnityPlayerActivity game = launchWith("SYLEVO_CHANNELID", "88", "SYLEVO_CHANNEL_SDK", Channel.class.getName());
        SdkHost.init(game); // the server names the channel's own login and pay for a channel other than 1
        ApiCommon sdk = ApiCommon.getInstance();

        sdk.login(game);
        awaitEvent("onLoginResult(ch_standin_openid)");
        // kept where the next start reads it
        assertEquals("ch_standin_openid", UserUtils.getUserData("user", game, null).getUsername());

        // TYPE_ENTER_GAME reaches the channel as data type 3, as the final list checks.
        CommonUserExtraBean role = new CommonUserExtraBean();
        role.setDataType(CommonUserExtraBean.TYPE_ENTER_GAME);
        role.setRoleID("r1");
        role.setRoleLevel("1");
        sdk.reportUserInfo(game, role);
        // The game-center hook receives the channel id, 88.
        API.getInstance().startGameCenter();

        sdk.pay(game, pay());
        awaitEvent("onPayResult(11)"); // the channel's billing answers unpaid
        Thread.sleep(450); // a second order within 400 ms counts as a double click
        StandInChannelSdk.setPaid(true);
        sdk.pay(game, pay());
        awaitEvent("onPayResult(10)");

        // Logout takes the state from StateLogined back to StateInited.
        assertEquals(BaseTUserPay.SDKState.StateLogined, BaseTUserPay.state);
        sdk.logout(game);
        awaitEvent("onLogoutResult(8)");
        assertEquals("logged out", BaseTUserPay.SDKState.StateInited, BaseTUserPay.state);
        sdk.exit(game);
        awaitEvent("onExitResult(true)");
        // Pay adds no entry, since Channel doesn't record pay; the list also proves the order in
        // which the hooks ran.
        assertEquals(Arrays.asList("init", "login", "role(3)", "center(88)", "logout", "exit"), Channel.calls);
    }

    @Test
    public void platformZeroOnOfficialChannelInitsTheChannelThenSignsIn() {
        Channel.quiet = true;
        EvvatiaUnityPlayerActivity game = launchWith("SYLEVO_CHANNEL_SDK", Channel.class.getName());
        SdkHost.init(game);
        // The official channel inits without the channel; the channel is inited only once login
        // gets platform 0, and then it signs in.
        assertEquals(List.of(), Channel.calls); // the official channel inits without it
        channelPlatform();

        ApiCommon.getInstance().login(game);
        awaitEvent("onLoginResult(ch_quiet_openid)");
        assertEquals(Arrays.asList("init", "login"), Channel.calls);
    }

    @Test
    public void initThirdFirstInitsThroughTheChannel() {
        Activity game = launchWith("SYLEVO_INIT_THIRD_FIRST", true, "SYLEVO_CHANNEL_SDK", Channel.class.getName());
        ApiCommon.getInstance().initSDK(game, null, SdkHost.GAME);
        awaitEvent("onInitResult(1)");
        // Only init reached the channel, while the SDK's init result still arrived.
        assertEquals(List.of("init"), Channel.calls);
    }

    private static CommonPayParams pay() {
        CommonPayParams p = new CommonPayParams();
        p.setOrderID("game-1");
        p.setProductId("p6");
        p.setProductName("60钻石");
        p.setPrice(6);
        p.setBuyNum(1);
        p.setRoleId("r1");
        return p;
    }
}
