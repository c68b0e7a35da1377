package sdktest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.evvatia.eos.sdk.EvvatiaUnityPlayerActivity;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonSdkUser;
import com.solvovex.sdk.callback.ICommonSDKCallBack;
import com.sylevo.sdk.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Plays the host game's part in tests: server stand-in, the launcher activity, the game's callback. */
public class SdkHost {
    private static SdkServer server;

    /** Lines the game received, e.g. "onInitResult(1)". */
    public static final List<String> events = new ArrayList<>();

    public static final ICommonSDKCallBack GAME = new ICommonSDKCallBack() {
        public void onAuthentication(CommonSdkUser u) { add("onAuthentication(" + name(u) + ")"); }
        public void onExitResult(boolean isExit) { add("onExitResult(" + isExit + ")"); }
        public void onExtension(CommonExtensionBean b) { add("onExtension"); }
        public void onInitResult(int state) { add("onInitResult(" + state + ")"); }
        public void onLoginResult(CommonSdkUser u) { add("onLoginResult(" + name(u) + ")"); }
        public void onPayResult(int state) { add("onPayResult(" + state + ")"); }
        public void onLogoutResult(int state) { add("onLogoutResult(" + state + ")"); }
        public void onLoginFail() { add("onLoginFail"); }
    };

    private static String name(CommonSdkUser u) {
        return u == null ? "null" : u.getUsername();
    }

    private static void add(String e) {
        System.out.println("game <- " + e);
        events.add(e);
    }

    public static SdkServer server() {
        if (server == null) {
            server = SdkServer.start();
        }
        server.pointSdk();
        return server;
    }

    /** Starts the launcher activity as the app does, with the permissions the SDK asks for granted. */
    public static EvvatiaUnityPlayerActivity launch() {
        server();
        events.clear();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Constants.PERMISSIONS);
        return Robolectric.buildActivity(EvvatiaUnityPlayerActivity.class).setup().get();
    }

    /** initSDK through ApiCommon, agreeing to the privacy dialog, until the game hears onInitResult. */
    public static void init(Activity activity) {
        ApiCommon.getInstance().initSDK(activity, null, GAME);
        idle();
        if (clickIfShown("同意")) {
            idle();
        }
        awaitEvent("onInitResult(1)");
    }

    /** Runs the main looper, letting network threads deliver, until cond holds (10 s at most). */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; game heard " + events + ", server saw " + server.requests());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void awaitEvent(String event) {
        await(() -> events.contains(event));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the dialog on top. */
    public static View top() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static boolean clickIfShown(String text) {
        View root = top();
        View v = root == null ? null : find(root, text);
        if (v == null) {
            return false;
        }
        v.performClick();
        idle();
        return true;
    }

    public static void click(String text) {
        View root = top();
        assertNotNull("no dialog shows", root);
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        v.performClick();
        idle();
    }

    /** Types into the index-th EditText of the top dialog. */
    public static void type(int index, String text) {
        List<EditText> edits = new ArrayList<>();
        collect(top(), edits);
        edits.get(index).setText(text);
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
