/*
 * Covers the real-name form and the anti-addiction notices the server can raise at login, on
 * heartbeats and on orders. notice builds the JSON reply that makes the server raise a notice, and
 * SdkDialogsTest.meta sets a manifest flag before init reads it. The helpers search every shown
 * dialog rather than only the top one, because a progress dialog may sit above the notice. fill
 * finds the form through its 提交 button.
 */
package com.sylevo.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sdktest.SdkHost.await;
import static sdktest.SdkHost.awaitEvent;
import static sdktest.SdkHost.click;
import static sdktest.SdkHost.events;
import static sdktest.SdkHost.find;
import static sdktest.SdkHost.idle;
import static sdktest.SdkHost.type;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.sylevo.TlSdk;
import com.sylevo.sdk.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdktest.SdkHost;
import stubserver.SdkServer;

/** Real-name on demand and the anti-addiction notices. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationNoticeTest {

    /**
     * Builds a reply with ret, an empty top-level msg, and info holding is_sm_pop and use_heart
     * set to 1, the text as sm_message and the button keys as sm_buttons. For example, notice(1,
     * "hi", "btn_ok") gives sm_buttons ["btn_ok"].
     */
    static String notice(int ret, String msg, String... buttons) {
        return "{\"ret\":" + ret + ",\"msg\":\"\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"sm_message\":\"" + msg
                + "\",\"sm_buttons\":[\"" + String.join("\",\"", buttons) + "\"]}}";
    }

    static void awaitText(String text) {
        await(() -> shown(text) != null);
    }

    /** The view showing text in any dialog that shows (a progress dialog may be the latest one). */
    static View shown(String text) {
        // Skips dialogs that are no longer showing and searches each decor view, returning the
        // first match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Types into the index-th EditText of the real-name form (the column holding its 提交 button). */
    static void fill(int index, String text) {
        // The EditTexts are the siblings of 提交 in child order, so index 0 is the name and index 1
        // the ID number as the tests use them.
        ViewGroup form = (ViewGroup) shown("提交").getParent();
        List<EditText> edits = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                edits.add((EditText) form.getChildAt(i));
            }
        }
        edits.get(index).setText(text);
    }

    static void press(String text) {
        // A text no shown dialog holds throws NullPointerException. idle lets the click's effects
        // run before the next check.
        shown(text).performClick();
        idle();
    }

    /** The game asks for real-name; with SYLEVO_USE_AUTHENTICATION_CALLBACK its login callback is onAuthentication. */
    @Test
    public void realNameOnDemandIsTheWithheldLoginCallback() {
        Activity game = SdkHost.launch();
        // The flag is set before init so init already sees it.
        SdkDialogsTest.meta("SYLEVO_USE_AUTHENTICATION_CALLBACK", true);
        SdkHost.init(game);
        ApiCommon.getInstance().login(game);
        awaitText("注册");
        String uname = "rn" + System.nanoTime() % 1000000;
        type(0, uname);
        type(1, "secret123");
        click("注册");
        // With this flag no onLoginResult arrives, so the wait is for the SDK to hold the new user
        // and for the register dialog to close.
        await(() -> uname.equals(TlSdk.getInstance().getUserName()) && shown("注册") == null);

        List<String> heard = new ArrayList<>();
        API.getInstance().authentication(game, new AuthenticationDialog.AuthenticationListener() {
            public void onAuthenticationSuccess() { heard.add("ok"); }
            public void onAuthenticationFail(String msg) { heard.add(msg); }
        });
        awaitText("去认证");
        press("去认证");
        awaitText("提交");
        fill(0, "张三");
        fill(1, "11010119900307123"); // 17 characters: the server refuses it
        press("提交");
        await(() -> heard.contains("身份证号码格式错误"));
        // A refused submit leaves fcm at a value other than 1. Only the accepted one sets it to 1.
        assertTrue(TlSdk.getInstance().getUser().getFcm() != 1);
        fill(1, "11010119900307123X");
        press("提交");
        await(() -> heard.contains("ok"));
        // Acceptance delivers the login as onAuthentication(name), and onLoginResult never comes
        // for this user.
        awaitEvent("onAuthentication(" + uname + ")");
        assertEquals(1, TlSdk.getInstance().getUser().getFcm());
        assertFalse(events.contains("onLoginResult(" + uname + ")"));
        assertNull("the form closes", shown("提交"));
        assertNull("the notice closes", shown("去认证"));
    }

    /**
     * A login refused with 100002 opens the notice; btn_autonym leads to the real-name form, which names the
     * refused account while no user is logged in; once accepted, that account logs in.
     */
    @Test
    public void refusedLoginLeadsToRealNameThenLogsIn() {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        String uname = SdkHost.registerAndLogin(game);
        // The account is first registered with no real-name rule, then logged out, so only the
        // second login is refused.
        ApiCommon.getInstance().logout(game);
        awaitEvent("onLogoutResult(8)");
        SdkHost.server().loginNeedsRealName = true;
        SdkHost.login(game);
        awaitText("账号登录");
        type(0, uname);
        type(1, "secret123");
        click("登录");
        awaitText("根据国家相关规定，请先完成实名认证再登录");
        ((DialogFragment) game.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn")).getDialog().onBackPressed();
        // The tag authenticationNoticeDialogn is used as it stands to reach the notice's dialog
        // for the back press.
        idle();
        assertNotNull("a forced notice stays on back", shown("根据国家相关规定，请先完成实名认证再登录"));
        press("去实名认证");
        awaitText("提交");
        fill(0, "张三");
        fill(1, "11010119900307123X");
        press("提交");
        // Once accepted, the form and the notice both close while the login dialog stays, and
        // pressing 登录 again succeeds.
        await(() -> shown("提交") == null && shown("去实名认证") == null);
        click("登录");
        awaitEvent("onLoginResult(" + uname + ")");
    }

    /**
     * A heartbeat notice shows after login; one notice at a time: an order refused meanwhile shows nothing,
     * once the first is closed the next refusal shows, and its btn_submit_logout logs out.
     */
    @Test
    public void heartbeatAndOrderNoticesOneAtATime() throws InterruptedException {
        Activity game = SdkHost.launch();
        SdkServer server = SdkHost.server();
        // Both replies are set before init, so the first heartbeat and every get_oi raise these
        // notices.
        server.answer("/sdk/heart", notice(1, "您已连续游戏1小时，请注意休息", "btn_ok"));
        server.answer("/mpsw/pm.php get_oi", notice(100002, "未成年人不可充值", "btn_ok", "btn_submit_logout"));
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        awaitText("您已连续游戏1小时，请注意休息");

        pay(game);
        // The refused order still gives onPayResult(33), but its notice is held back while the
        // heartbeat notice shows.
        awaitEvent("onPayResult(33)");
        assertNull(shown("未成年人不可充值"));
        // 确定 is btn_ok's label here. Closing the heartbeat notice lets the next refusal show its
        // own notice.
        press("确定");
        assertNull(shown("您已连续游戏1小时，请注意休息"));

        // Clearing events makes the awaits below see only the second order's result.
        events.clear();
        Thread.sleep(450); // the SDK ignores an order placed within 400 ms of the last
        pay(game);
        awaitEvent("onPayResult(33)");
        awaitText("未成年人不可充值");
        // 退出登录 is the label of btn_submit_logout, which logs the user out.
        press("退出登录");
        awaitEvent("onLogoutResult(8)");
    }

    /**
     * A shorter order than PayTest's, with no order ID, description or buy count, since only the
     * refusal matters here.
     */
    private static void pay(Activity game) {
        CommonPayParams p = new CommonPayParams();
        p.setProductId("p6");
        p.setProductName("60钻石");
        p.setPrice(6);
        p.setServerId("1");
        p.setRoleId("r1");
        ApiCommon.getInstance().pay(game, p);
    }
}
