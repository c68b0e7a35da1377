/*
 * Plays the host game in tests. launch() puts the SDK's static fields back to a fresh-process
 * state, points the SDK at SdkServer and starts the launcher activity with permissions granted.
 * init, login and registerAndLogin drive ApiCommon and the SDK's dialogs, while GAME turns each
 * callback into a line in events. Waiting is done by polling: await drains the main looper, checks
 * a condition and sleeps 20 ms, and fails after 10 s. Call launch first in each test, since it
 * clears events and sets up the server that await's failure message reads.
 */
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

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Plays the host game's part in tests: server stand-in, the launcher activity, the game's callback. */
public class SdkHost {
    /**
     * Started once per JVM and then reused by every later test.
     */
    private static SdkServer server;

    /** Lines the game received, e.g. "onInitResult(1)". */
    public static final List<String> events = new ArrayList<>();

    /**
     * Handed to initSDK in init; each callback adds one line, e.g. "onLoginResult(player42)", and
     * a null user shows as "null".
     */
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
        // pointSdk runs on every call, not only after the first start; launch calls this after
        // freshProcess has restored the SDK's statics.
        server.pointSdk();
        return server;
    }

    /** Starts the launcher activity as the app does, with the permissions the SDK asks for granted. */
    public static EvvatiaUnityPlayerActivity launch() {
        freshProcess();
        if (Boolean.getBoolean("sdk.log")) { // mvn test -Dsdk.log=true shows the SDK's log
            org.robolectric.shadows.ShadowLog.stream = System.out;
            set(sdkStatic("com.sylevo.sdk.log.Logger", "debuggable"), null, true);
        }
        server();
        // Cleared on each launch, so awaitEvent matches only this test's callbacks.
        events.clear();
        ShadowEnvironment.addExternalDir("sdcard");
        // Grants Constants.PERMISSIONS up front, so the SDK's permission checks pass without any
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Constants.PERMISSIONS);
        return Robolectric.buildActivity(EvvatiaUnityPlayerActivity.class).setup().get();
    }

    /**
     * Keyed by field. Collections and maps are stored as copies, so later changes to the live
     * objects do not alter the recorded first contents.
     */
    private static Map<Field, Object> firstValues;
    private static Thread.UncaughtExceptionHandler firstHandler;

    /**
     * Robolectric keeps the SDK's classes loaded from test to test, while each test gets a new Application: start the
     * SDK over as a new process would. The first test records the static values; later tests get them back (lists and
     * maps their first contents), every SDK object held in a static field gets the state of a new one, and the app's
     * start is run again.
     */
    private static void freshProcess() {
        // Only the first call scans the classes directory; later calls reuse the recorded fields,
        // so a class loaded for the first time after that is never reset.
        List<Field> fields = firstValues == null ? sdkStatics() : new ArrayList<>(firstValues.keySet());
        if (firstValues == null) {
            // Recorded before anything else and restored on every later call.
            firstHandler = Thread.getDefaultUncaughtExceptionHandler();
            firstValues = new HashMap<>();
            for (Field f : fields) {
                Object v = get(f, null);
                firstValues.put(f, v instanceof Collection ? new ArrayList<>((Collection<?>) v)
                        : v instanceof Map ? new HashMap<>((Map<?, ?>) v) : v);
            }
            // The first call only records; it does not rerun onAppAttachBaseContext or
            // onAppCreate.
            return;
        }
        for (Field f : fields) {
            Object v = get(f, null);
            Object first = firstValues.get(f);
            // A list first recorded as [a] and now holding [a, b] is cleared and refilled to [a].
            // The same object is kept, so anything still holding it sees the reset contents.
            if (v instanceof Collection) {
                ((Collection<?>) v).clear();
                ((Collection<Object>) v).addAll((Collection<?>) first);
            } else if (v instanceof Map) {
                ((Map<?, ?>) v).clear();
                ((Map<Object, Object>) v).putAll((Map<?, ?>) first);
            } else if (!(v != null && sdk(v.getClass()) && renew(v))) {
                set(f, null, first);
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(firstHandler);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Reruns the app start on the new Application: attach first, then create, the same order
        // the platform uses.
        ApiCommon.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        ApiCommon.getInstance().onAppCreate(app);
    }

    private static Field sdkStatic(String cls, String name) {
        try {
            // Loading with initialize set to true runs the class's static initialiser. A missing
            // class or field becomes an IllegalStateException.
            return Class.forName(cls, true, SdkHost.class.getClassLoader()).getDeclaredField(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives v the state of a new object of its class; listeners it made for itself stay. */
    private static boolean renew(Object v) {
        // Only classes that extend Object directly are renewed; for any other class the caller
        // restores the recorded value instead.
        if (v.getClass().getSuperclass() != Object.class) {
            return false;
        }
        try {
            // Needs a no-argument constructor; without one the exception path returns false.
            java.lang.reflect.Constructor<?> c = v.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            Object fresh = c.newInstance();
            for (Field f : v.getClass().getDeclaredFields()) {
                // Static fields give null here and are skipped by both branches below, so renew
                // never changes statics.
                Object value = Modifier.isStatic(f.getModifiers()) ? null : get(f, fresh);
                // A fresh value whose class is nested in v's class, such as an anonymous listener
                // the constructor made, is not copied, so v keeps its own. Any other non-null
                // fresh value is copied, and a field that is null in the fresh object is set to
                // null.
                if (value != null && value.getClass().getEnclosingClass() != v.getClass()) {
                    set(f, v, value);
                } else if (value == null && !Modifier.isStatic(f.getModifiers())) {
                    set(f, v, null);
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static List<Field> sdkStatics() {
        List<Field> out = new ArrayList<>();
        try {
            // The directory is found through the system loader. Starting from
            // root/com/sylevo/TlSdk.class, three getParent calls reach root. If the class sits in
            // a jar, Paths.get fails and the catch below turns that into an IllegalStateException.
            java.net.URL url = ClassLoader.getSystemClassLoader().getResource("com/sylevo/TlSdk.class");
            java.nio.file.Path root = java.nio.file.Paths.get(url.toURI()).getParent().getParent().getParent();
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root)) {
                for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                    // For example, "com/sylevo/sdk/log/Logger.class" becomes
                    // "com.sylevo.sdk.log.Logger.class", and the substring below removes the six
                    // characters of ".class".
                    String name = root.relativize(p).toString().replace('/', '.');
                    // Skips anonymous classes such as Foo$1 through the "$" followed by a digit;
                    // named nested classes such as Foo$Inner are kept.
                    if (!name.endsWith(".class") || !sdk(name) || name.matches(".*\\$\\d.*")) {
                        continue;
                    }
                    try {
                        // The class is loaded through SdkHost's own loader, the one the test and
                        // the SDK run in, so the Field objects belong to the classes actually in
                        // use.
                        Class<?> c = Class.forName(name.substring(0, name.length() - 6), true, SdkHost.class.getClassLoader());
                        for (Field f : c.getDeclaredFields()) {
                            // Keeps non-synthetic static fields but drops final primitives and
                            // final Strings. Final static objects stay in the list, because their
                            // contents can still be reset or renewed.
                            if (Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                                    && !(Modifier.isFinal(f.getModifiers()) && (f.getType().isPrimitive() || f.getType() == String.class))) {
                                f.setAccessible(true);
                                out.add(f);
                            }
                        }
                    } catch (Throwable e) {
                        // a class that can't load here takes no part
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static boolean sdk(Object c) {
        // Takes either a Class or a class name as a String.
        String n = c instanceof Class ? ((Class<?>) c).getName() : (String) c;
        return n.startsWith("com.sylevo.") || n.startsWith("com.solvovex.");
    }

    private static Object get(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.setAccessible(true);
            f.set(o, v);
        } catch (IllegalAccessException e) {
            // a final static of a plain type stays
        }
    }

    /** initSDK through ApiCommon, agreeing to the privacy dialog, until the game hears onInitResult. */
    public static void init(Activity activity) {
        // After an idle, the "同意" button is clicked only if the top dialog shows it. Any init
        // state other than 1 makes the await time out.
        ApiCommon.getInstance().initSDK(activity, null, GAME);
        idle();
        if (clickIfShown("同意")) {
            idle();
        }
        awaitEvent("onInitResult(1)");
    }

    private static long lastLogin;

    /** login through ApiCommon; the SDK drops a login within 300 ms of the last one as a double tap, so wait that out. */
    public static void login(Activity activity) {
        // If the last login was at t=1000 and now is 1200, the wait is 110 ms; at 1500 it is
        // negative and Math.max makes it 0. The extra 10 ms is a margin over 300, and the first
        // call, with lastLogin at 0, never sleeps.
        long wait = lastLogin + 310 - System.currentTimeMillis();
        try {
            Thread.sleep(Math.max(0, wait));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The time is taken just before login is called, so the next call measures from here.
        lastLogin = System.currentTimeMillis();
        ApiCommon.getInstance().login(activity);
    }

    /** login through ApiCommon, registering a new account in the login dialog as a user would; returns its name. */
    public static String registerAndLogin(Activity activity) {
        login(activity);
        // Polls until the top dialog contains a view with the text "注册".
        await(() -> top() != null && find(top(), "注册") != null);
        // The name is "player" plus up to six digits from nanoTime, e.g. "player123456".
        String uname = "player" + System.nanoTime() % 1000000;
        // Index 0 is the first EditText and index 1 the second, in depth-first order; this is how
        // username and password are told apart.
        type(0, uname);
        type(1, "secret123");
        click("注册");
        awaitEvent("onLoginResult(" + uname + ")");
        return uname;
    }

    /** Runs the main looper, letting network threads deliver, until cond holds (10 s at most). */
    public static void await(BooleanSupplier cond) {
        // The deadline is 10 s from now. The condition is checked after each idle and before the
        // time check, so a condition that already holds returns with no sleep at all.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError carrying the heard events and server.requests();
                // server is set only by launch or server(), so one of them must run first.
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
        // Walks the shown dialogs from the newest back and skips dismissed ones, so the latest
        // dialog still showing wins; with none showing, the result is null.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    public static View find(View root, String text) {
        // The whole text must match exactly. The search is depth-first and returns the first
        // match, and a Button matches because it is a TextView.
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

    /**
     * Returns false instead of failing when no dialog or no matching view shows, for dialogs that
     * may or may not appear.
     */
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

    /**
     * Unlike clickIfShown, this fails the test when no dialog or no matching view is found.
     */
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
        // If no dialog shows, top() is null and nothing is collected, so get(index) throws
        // IndexOutOfBoundsException.
        collect(top(), edits);
        edits.get(index).setText(text);
    }

    private static void collect(View v, List<EditText> out) {
        // The search does not descend into an EditText and collects fields in depth-first order.
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
