/*
 * Drives the SDK's dialogs in a Robolectric app. Each test launches the game activity through
 * SdkHost, then changes meta-data or scripts the stub server's answer for a request key such as
 * "/mpsw/index.php init". It then calls the public API and waits for a dialog text or a recorded
 * callback event. The meta helper edits the installed package's meta-data bundle in place, so it
 * must run before the SDK reads that key. The exit test sets the exit-dialog switch after init and
 * still expects the dialog, so the switch must be read at each exit call.
 */
package com.sylevo.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.SdkHost.awaitEvent;
import static sdktest.SdkHost.click;
import static sdktest.SdkHost.events;
import static sdktest.SdkHost.find;
import static sdktest.SdkHost.idle;
import static sdktest.SdkHost.top;
import static com.sylevo.sdk.dialog.AuthenticationNoticeTest.awaitText;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.TlSdk;
import com.sylevo.sdk.API;
import com.sylevo.sdk.agreement.AgreementUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdktest.SdkHost;
import stubserver.SdkServer;

/** Exit, agreement, version update, cheat-app check and the server-error dialog. */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

    /** Sets a manifest meta-data value of the app, as a differently built app would carry. */
    static void meta(String key, Object value) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo returns the package info the shadow package manager hands
        // out, so a put here is seen by later meta-data reads without reinstalling.
        Bundle b = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Only Boolean and String values are handled; any other type fails the String cast with a
        // ClassCastException.
        if (value instanceof Boolean) {
            b.putBoolean(key, (Boolean) value);
        } else {
            b.putString(key, (String) value);
        }
    }

    @Test
    public void exitStraightOrThroughExitDialog() {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        // Without SYLEVO_EXITDIALOG the exit result comes straight back and no dialog is left on
        // top.
        ApiCommon.getInstance().exit(game);
        awaitEvent("onExitResult(true)");
        assertNull(top());

        // Cleared so that the emptiness check after choosing to keep playing sees only events from
        // the second exit.
        events.clear();
        meta("SYLEVO_EXITDIALOG", true);
        ApiCommon.getInstance().exit(game);
        awaitText("确定退出游戏？");
        // Choosing to keep playing closes the prompt and sends no exit result at all.
        click("继续游戏");
        assertNull(top());
        assertTrue(events.isEmpty());
        ApiCommon.getInstance().exit(game);
        awaitText("确定退出游戏？");
        click("退出");
        awaitEvent("onExitResult(true)");
    }

    @Test
    public void agreementOnDemandWithEitherCallback() {
        Activity game = SdkHost.launch();
        // finished[0] counts calls of the first callback and finished[1] calls of the second; an
        // array lets the lambdas change them.
        int[] finished = new int[2];
        API.getInstance().showAgreement(game, (AgreementUtil.IAgreementCallback) () -> finished[0]++);
        idle();
        // The callback has not run while the agreement dialog waits for the tap.
        assertEquals(0, finished[0]);
        click("同意");
        assertEquals(1, finished[0]);
        assertNull(top());
        // The repeat request calls back at once, and it does not run the first callback again,
        // since finished[0] stays 1.
        ApiCommon.getInstance().showAgreement(game, () -> finished[1]++); // agreed before: at once
        idle();
        assertEquals(1, finished[0]);
        assertEquals(1, finished[1]);
        // A null callback gets a toast instead of a dialog.
        ApiCommon.getInstance().showAgreement(game, null);
        idle();
        assertEquals("隐私政策弹窗回调对象null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersUpdateUrl() {
        Activity game = SdkHost.launch();
        String url = SdkHost.server().url() + "/game-v5.apk";
        // The scripted init answer carries version_code 5 and update_url, and the update prompt is
        // expected to appear, so 5 is treated as newer than the app's version.
        SdkHost.server().answer("/mpsw/index.php init", "{\"ret\":1,\"msg\":\"\",\"info\":{\"media_config\":{\"is_switch\":false},"
                + "\"version_code\":5,\"update_url\":\"" + url + "\",\"can_normal_login\":1,\"can_normal_reg\":1}}");
        SdkHost.init(game);
        awaitText("发现新版本");
        click("更新");
        // Tapping update starts an ACTION_VIEW intent whose data is exactly the update_url from
        // the answer.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void installedCheatAppIsWarnedOfAfterLogin() {
        Activity game = SdkHost.launch();
        // The meta-data list names com.wg.tool and the server's package_list names
        // com.cheat.speed, and both are installed. The expected warning uses the label of
        // com.cheat.speed, the package matched from the server's list.
        install("com.cheat.speed", "变速齿轮");
        install("com.wg.tool", "外挂助手");
        meta("SYLEVO_WG_APPNAMES", "com.absent.one,com.wg.tool");
        SdkServer server = SdkHost.server();
        server.answer("/mpsw/index.php loginInitConfig", "{\"ret\":1,\"msg\":\"\",\"data\":{\"internal_imeis\":[],"
                + "\"package_config\":{\"check_root\":0,\"package_list\":[\"com.absent.two\",\"com.cheat.speed\"]}}}");
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        // The warning shows the installed app's label, not its package name, and comes after
        // login, since package_list arrives in the loginInitConfig answer.
        awaitText("请卸载变速齿轮后重新进入游戏");
        assertNotNull(find(top(), "退出游戏"));
    }

    private static void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is what the package manager returns as the application label, which
        // the warning text shows.
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** The channel's sign-in refused by the server shows the error dialog; once closed, the next error shows again. */
    @Test
    public void refusedChannelLoginShowsServerErrorDialog() {
        Activity game = SdkHost.launch();
        // Every extLogin request gets ret 4001, so each pass of the loop meets the same refusal.
        SdkHost.server().answer("/mpsw/index.php extLogin", "{\"ret\":4001,\"msg\":\"渠道校验失败\",\"info\":{}}");
        SdkHost.init(game);
        // Two passes check that closing the dialog lets the next refusal show it again.
        for (int i = 0; i < 2; i++) {
            TlSdk.getInstance().onLoginResult("{\"openid\":\"o1\"}", true); // as the channel's SDK signs in
            // The dialog body is the server's msg, a newline, then "ret : " and the code.
            awaitText("渠道校验失败\nret : 4001");
            assertNotNull(find(top(), "数据错误"));
            click("确定");
            assertNull(top());
        }
    }
}
