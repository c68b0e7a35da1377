/*
 * Checks what a logged-in user can reach through API: the account centre, phone binding, the float
 * view, and the config and announcement that follow a login. Each test builds its own session
 * through SdkHost. loggedIn registers a new user and closes the 我知道了 prompt so that later clicks
 * reach the dialogs the test opens. The float view is looked up through LoginJobsTest.pop.
 */
package com.sylevo.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sdktest.SdkHost.await;
import static sdktest.SdkHost.awaitEvent;
import static sdktest.SdkHost.click;
import static sdktest.SdkHost.find;
import static sdktest.SdkHost.top;
import static sdktest.SdkHost.type;

import android.app.Activity;
import android.view.ViewGroup;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.API;
import com.sylevo.sdk.login.LoginJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdktest.SdkHost;

/** The logged-in user's jobs: account centre, bind phone, float view, what follows a login. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    private static Activity loggedIn() {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        // After registering, the 我知道了 prompt has to be closed before other dialogs are worked.
        click("我知道了");
        return game;
    }

    @Test
    public void accountCentreNeedsLogin() throws Exception {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        // Without a login, the account centre opens the login dialog instead and adds no
        // userCenterDialog fragment.
        API.getInstance().accountCenter(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
        assertNull(game.getFragmentManager().findFragmentByTag("userCenterDialog"));

        // Taking the nanosecond clock mod 1000000 gives a fresh name each run, so registration
        // doesn't clash with users already on the server, which lives across tests.
        String uname = "player" + System.nanoTime() % 1000000;
        type(0, uname);
        type(1, "secret123");
        click("注册");
        awaitEvent("onLoginResult(" + uname + ")");
        click("我知道了");
        API.getInstance().accountCenter(game);
        SdkHost.idle();
        // For an unbound phone, one view shows 账号：name, a newline, then 手机：未绑定.
        assertTrue(find(top(), "账号：" + uname + "\n手机：未绑定") != null);

        click("切换账号"); // logs out
        awaitEvent("onLogoutResult(8)");
        // Waits 310 ms of real time before reopening. After logout the centre leads to the login
        // dialog again.
        Thread.sleep(310);
        API.getInstance().accountCenter(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
    }

    @Test
    public void bindPhoneSendsCodeAndBinds() {
        Activity game = loggedIn();
        List<String> heard = new ArrayList<>();
        API.getInstance().bindPhone(game, new BindingPhoneDialog.BindPhoneListener() {
            public void onBindSuccess(String phone) { heard.add("ok " + phone); }
            public void onBindFail(String msg) { heard.add("fail " + msg); }
        });
        SdkHost.idle();
        String phone = "13800138000";
        type(0, phone);
        click("获取验证码");
        // The server records the code it sent for this phone. Waiting for that record shows the
        // request went out before a wrong code is tried.
        await(() -> SdkHost.server().smsCode(phone) != null);
        // 000000 is refused through onBindFail with 验证码错误, and the bind dialog stays open for
        // another try.
        type(1, "000000");
        click("绑定");
        await(() -> heard.contains("fail 验证码错误"));

        LoginJobsTest.front(game, "bindingPhoneDialog"); // the loading dialog came after it
        type(1, SdkHost.server().smsCode(phone));
        click("绑定");
        await(() -> heard.contains("ok " + phone));
        // A successful bind stores the phone in ConfigManager and closes bindingPhoneDialog.
        assertEquals(phone, ConfigManager.getInstance().getUserPhone());
        assertNull(game.getFragmentManager().findFragmentByTag("bindingPhoneDialog"));
    }

    @Test
    public void floatViewFollowsCallsAndLifecycleAndOpensCentre() {
        Activity game = loggedIn();
        // The ball shows some time after login, so it is awaited. hide removes it at once, while
        // show and onResume need an idle before it appears.
        await(() -> ball() != null);
        API.getInstance().hideFloatView();
        assertNull(ball());
        API.getInstance().showFloatView();
        SdkHost.idle();
        assertNotNull(ball());
        ApiCommon.getInstance().onPause(game);
        assertNull(ball());
        ApiCommon.getInstance().onResume(game);
        SdkHost.idle();
        assertNotNull(ball());
        API.getInstance().setFloatViewVisible(false); // takes effect on the next resume
        ApiCommon.getInstance().onPause(game);
        ApiCommon.getInstance().onResume(game);
        SdkHost.idle();
        // With visibility false, a pause and resume leave no ball. Once it is set true again, the
        // next resume restores it.
        assertNull(ball());
        API.getInstance().setFloatViewVisible(true);
        ApiCommon.getInstance().onPause(game);
        ApiCommon.getInstance().onResume(game);
        SdkHost.idle();

        ((ViewGroup) ball()).getChildAt(0).performClick();
        // Clicking the ball's first child opens userCenterDialog, whose view includes 绑定手机.
        SdkHost.idle();
        assertNotNull(game.getFragmentManager().findFragmentByTag("userCenterDialog"));
        assertNotNull(find(top(), "绑定手机"));
    }

    @Test
    public void afterLoginConfigAndAnnouncement() {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        ApiCommon.getInstance().login(game);
        // newsUrl is set only once the login dialog is up and is cleared in finally, so other
        // tests sharing the server get no announcement.
        await(() -> top() != null && find(top(), "注册") != null);
        String url = SdkHost.server().url() + "/news.html";
        SdkHost.server().newsUrl = url;
        try {
            type(0, "player" + System.nanoTime() % 1000000);
            type(1, "secret123");
            click("注册");
            // The announcement opens as a WebViewDialog whose fragment tag is its URL.
            await(() -> game.getFragmentManager().findFragmentByTag(url) instanceof WebViewDialog);
        } finally {
            SdkHost.server().newsUrl = "";
        }
        // After login the SDK requests loginInitConfig and ConfigManager stores the result.
        await(() -> ConfigManager.getInstance().getLoginInitConfig() != null);
        assertTrue(SdkHost.server().requests().contains("/mpsw/index.php loginInitConfig"));
    }

    /**
     * Returns null when no float view is shown.
     */
    private static android.view.View ball() {
        return LoginJobsTest.pop(true);
    }
}
