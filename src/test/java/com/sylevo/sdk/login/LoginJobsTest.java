/*
 * Exercises the official channel's account flows against the stub server. Each test launches and
 * inits the game, then drives login, register, auto-login, fast login and logout through the
 * dialogs, typing into fields by index and clicking labelled buttons. State carries across
 * launches within a test: the saved account and the auto-login flag outlive a relaunch, as
 * LoginInfoUtils and ConfigManager read them back. The helpers find the SDK's popup windows
 * through WindowManagerGlobal (pop) and bring a dialog fragment back in front of a later loading
 * dialog (front). A third helper, texts, gathers all text in a view tree for contains checks.
 */
package com.sylevo.sdk.login;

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
import static sdktest.SdkHost.type;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.TlSdk;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.login.fastlogin.FastLoginAccountUtils;
import com.sylevo.sdk.login.view.LoginBaseView;
import com.sylevo.sdk.login.view.LoginBaseView_tencent;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import sdktest.SdkHost;

/** Account jobs on the official channel: login, register, auto-login, fast login, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void accountLoginKeepsDialogOnServerErrorsThenLogsInAndSaves() throws Exception {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        // The registered account's password is secret123, which the final successful login types.
        String uname = SdkHost.registerAndLogin(game);
        logout(game);
        SdkHost.login(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
        // The modulo keeps at most six digits, e.g. other123456, so the name differs from uname.
        String other = "other" + System.nanoTime() % 1000000; // a later account is the saved one
        // Field 0 is the account and field 1 the password.
        type(0, other);
        type(1, "other456");
        click("注册");
        awaitEvent("onLoginResult(" + other + ")");
        logout(game);

        SdkHost.login(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
        // By the time the account dialog shows, the lyZt.php login request has gone out.
        assertTrue(SdkHost.server().requests().contains("/mpsw/lyZt.php login"));
        type(0, uname);
        type(1, "wrong-pwd");
        click("登录");
        // A wrong password leaves the dialog open with the server's error text. front is needed
        // because a loading dialog was shown after the login dialog.
        await(() -> texts(front(game, "logindialog")).contains("密码错误"));
        // Registering an existing name also keeps the dialog open, and neither failure reports a
        // login.
        click("注册"); // the account exists
        await(() -> texts(front(game, "logindialog")).contains("账号已存在"));
        assertFalse(events.contains("onLoginResult(" + uname + ")"));

        type(1, "secret123");
        click("登录");
        awaitEvent("onLoginResult(" + uname + ")");
        // Success closes the login dialog fragment, greets the user with a toast, and saves both
        // account and password to the preferences.
        assertNull(game.getFragmentManager().findFragmentByTag("logindialog"));
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("亲爱的" + uname + ",欢迎回来"));
        assertEquals(uname, LoginInfoUtils.getAccountFromSp(game));
        assertEquals("secret123", LoginInfoUtils.getPasswordFromSp(game));
    }

    /** The init answer's switches reach the login dialog: the server closes normal login and register. */
    @Test
    public void serverSwitchesCloseLoginAndRegister() throws Exception {
        Activity game = SdkHost.launch();
        stubserver.SdkServer server = SdkHost.server();
        // With both switches at 0 the register button is hidden and login is refused on the
        // device.
        server.answer("/mpsw/index.php init", "{\"ret\":1,\"msg\":\"\",\"info\":{\"can_normal_login\":0,\"can_normal_reg\":0}}");
        SdkHost.init(game);
        SdkHost.login(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
        assertEquals(View.GONE, find(top(), "注册").getVisibility());
        // Counting requests before the tap proves the refusal sends nothing to the server.
        int sent = server.requests().size();
        type(0, "someone");
        type(1, "secret123");
        click("登录");
        assertEquals("登录功能已关闭,请联系客服!", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void registerLogsInAndShowsNewAccount() {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        String uname = SdkHost.registerAndLogin(game);
        // The quick-register dialog stays open and shows both the new name and its password.
        String shown = texts(game.getFragmentManager().findFragmentByTag("registerquickdialog").getView());
        assertTrue(shown, shown.contains(uname) && shown.contains("secret123"));
        assertEquals(uname, TlSdk.getInstance().getUserName());
    }

    @Test
    public void laterStartAutoLoginsUnlessSwitchTapped() throws Exception {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        String uname = SdkHost.registerAndLogin(game);

        // The saved account and auto-login survive the relaunch, so login shows the auto-login
        // notice popup instead of the dialog.
        game = SdkHost.launch(); // a later start: the saved account stays
        SdkHost.init(game);
        SdkHost.login(game);
        await(() -> pop(false) != null);
        assertTrue(texts(pop(false)).contains(uname));
        assertFalse(events.contains("onLoginResult(" + uname + ")"));
        // Advancing the main looper four seconds lets the delayed auto login fire, so its delay
        // lies within that span; afterwards the notice is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitEvent("onLoginResult(" + uname + ")");
        assertNull(pop(false));

        game = SdkHost.launch();
        SdkHost.init(game);
        SdkHost.login(game);
        await(() -> pop(false) != null);
        // The switch-account button in the notice cancels the pending login: even four seconds
        // later no login result arrives, and auto-login is off.
        pop(false).findViewById(RUtils.getResId("id", "sylevo_btn_swi_account")).performClick();
        await(() -> top() != null && find(top(), "账号登录") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SdkHost.idle();
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.startsWith("onLoginResult")));
        assertFalse(ConfigManager.getInstance().isAutoLogin(true));
        click("自动登录"); // off
        click("登录");
        awaitEvent("onLoginResult(" + uname + ")");

        // The last manual login had auto-login off, so this start shows the login dialog and no
        // notice.
        game = SdkHost.launch();
        SdkHost.init(game);
        SdkHost.login(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
        assertNull(pop(false));
    }

    /** Grants (true) or refuses all-files access, which decides whether account files go to shared storage. */
    private static void storageAccess(Activity game, boolean allowed) {
        // The app-ops shadow sets the MANAGE_EXTERNAL_STORAGE mode for this uid and package;
        // MODE_IGNORED counts as refused.
        shadowOf(game.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), game.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The account is made without storage access (kept in the preferences only) and reused once access is granted. */
    @Test
    public void fastLoginMakesAccountThenReusesIt() throws Exception {
        Activity game = SdkHost.launch();
        // Fast login is switched on through meta-data before init, so login makes an account
        // instead of showing the login dialog.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("SYLEVO_USE_FAST_LOGIN", true);
        storageAccess(game, false);
        SdkHost.init(game);
        SdkHost.login(game);
        // Only the "sy" prefix of the fast-login name is known until it is read back.
        await(() -> events.stream().anyMatch(e -> e.startsWith("onLoginResult(sy")));
        String uname = TlSdk.getInstance().getUserName();
        // The top window shows the new name, no login dialog is made, and the float ball is up.
        assertTrue(texts(top()).contains(uname));
        assertNull(game.getFragmentManager().findFragmentByTag("logindialog"));
        assertNotNull(pop(true));

        logout(game);
        // With access granted, the next login reuses the same account. get_reg_user was requested
        // only once in total, so no second account was made.
        storageAccess(game, true);
        SdkHost.login(game);
        awaitEvent("onLoginResult(" + uname + ")");
        assertEquals(1, Collections.frequency(SdkHost.server().requests(), "/mpsw/index.php get_reg_user"));

        // Once deleted, no account is found with storage access either on or off, so neither store
        // keeps it.
        new FastLoginAccountUtils().deleteFastLogin(); // gone from the file and the preferences
        assertNull(new FastLoginAccountUtils().getLoginInfo());
        storageAccess(game, false);
        assertNull(new FastLoginAccountUtils().getLoginInfo());
    }

    /** The login views are squares as wide as the screen's short side. */
    @Test
    public void loginViewsMeasureSquare() {
        Context app = RuntimeEnvironment.getApplication();
        // side is the screen's short side. The AT_MOST specs of half and a third of it are
        // ignored: for 480 x 800, side is 480, the specs are 240 and 160, and the view still
        // measures 480 x 480.
        int side = Math.min(RUtils.getScreenWidth(app), RUtils.getScreenHeight(app));
        for (View v : new View[]{new LoginBaseView(app), new LoginBaseView_tencent(app)}) {
            v.measure(View.MeasureSpec.makeMeasureSpec(side / 2, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(side / 3, View.MeasureSpec.AT_MOST));
            assertEquals(side, v.getMeasuredWidth());
            assertEquals(side, v.getMeasuredHeight());
        }
    }

    /** Account folders: the package folder right under the storage root, and an internal folder without external storage. */
    @Test
    public void storageFoldersWithoutFilePathOrExternalStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // With an empty file path and true, the result is the storage root, the package name and a
        // trailing slash.
        assertEquals(EnvironmentUtils.getESDir() + "/" + app.getPackageName() + "/", EnvironmentUtils.getESDirPackageName(app, "", true));
        // With no external files dir, getExtDir falls back to a "sylevo" folder under the internal
        // files dir.
        Context unmounted = new ContextWrapper(app) {
            @Override public File getExternalFilesDir(String type) { return null; }
        };
        assertEquals(new File(app.getFilesDir(), "sylevo").getAbsolutePath(), EnvironmentUtils.getExtDir(unmounted));
    }

    @Test
    public void logoutEndsSessionFloatViewAndAutoLogin() throws Exception {
        Activity game = SdkHost.launch();
        SdkHost.init(game);
        SdkHost.registerAndLogin(game);
        // The notice shown after registering is dismissed so the float ball can show.
        click("我知道了");
        await(() -> pop(true) != null);

        ApiCommon.getInstance().logout(game);
        // Logout reports code 8, sends unlogin, removes the float ball and turns auto-login off. A
        // pause and resume afterwards must not bring the ball back.
        awaitEvent("onLogoutResult(8)");
        assertTrue(SdkHost.server().requests().contains("/mpsw/index.php unlogin"));
        assertNull(pop(true));
        assertFalse(ConfigManager.getInstance().isAutoLogin(true));
        ApiCommon.getInstance().onPause(game);
        ApiCommon.getInstance().onResume(game);
        SdkHost.idle();
        assertNull(pop(true));

        SdkHost.login(game); // no auto-login now: the login dialog
        await(() -> top() != null && find(top(), "账号登录") != null);
        assertNull(pop(false));

        game = SdkHost.launch(); // a later start knows no user either
        SdkHost.init(game);
        // With no user, accountCenter opens the login dialog instead of the user center.
        com.sylevo.sdk.API.getInstance().accountCenter(game);
        await(() -> top() != null && find(top(), "账号登录") != null);
        assertNull(game.getFragmentManager().findFragmentByTag("userCenterDialog"));
    }

    private static void logout(Activity game) {
        events.clear(); // so that this logout's result is the one awaited
        click("我知道了");
        ApiCommon.getInstance().logout(game);
        awaitEvent("onLogoutResult(8)");
    }

    /** The float ball (true) or the auto-login notice (false), if shown. */
    public static View pop(boolean floatBall) {
        // WindowManagerGlobal names every attached root view; popup windows carry a PopupWindow
        // prefix.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name);
            // The notice holds the loading text view, while the float ball lacks it and has an
            // ImageView as its first child. Comparing with floatBall picks the kind; for the ball,
            // the cast to ViewGroup assumes the popup root is a group.
            if (name.startsWith("PopupWindow") && v != null
                    && (v.findViewById(RUtils.getResId("id", "sylevo_tv_loading_text")) == null) == floatBall
                    && (!floatBall || ((ViewGroup) v).getChildAt(0) instanceof ImageView)) {
                return v;
            }
        }
        return null;
    }

    /** The root of the dialog fragment under tag, made the top dialog again (a loading dialog came after it). */
    public static View front(Activity game, String tag) {
        // If no DialogFragment has this tag, the cast passes null and getDialog throws a
        // NullPointerException.
        Dialog d = ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getDialog();
        // Making this the latest dialog lets helpers that act on the latest dialog act on this
        // one.
        ShadowDialog.setLatestDialog(shadowOf(d));
        return d.getWindow().getDecorView();
    }

    public static String texts(View v) {
        // Button and EditText are TextViews too, so they add their text with a newline and their
        // children are never searched.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        // For a view that is not a group the loop never runs, so leaves that aren't TextViews add
        // an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
