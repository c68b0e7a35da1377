/*
 * Checks the runtime-permission path of init. The permissions are denied in the Robolectric app,
 * init starts, the agreement is accepted, and the SDK's permission request is answered by hand as
 * an activity result. A refusal holds back the init result and shows the missing-permission
 * dialog, whose confirm opens the app's settings page with request code 20500. Once the rationale
 * flag is set, confirm asks again, and a grant completes init.
 */
package com.sylevo.sdk.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static sdktest.SdkHost.await;
import static sdktest.SdkHost.awaitEvent;
import static sdktest.SdkHost.click;
import static sdktest.SdkHost.events;
import static sdktest.SdkHost.find;
import static sdktest.SdkHost.idle;
import static sdktest.SdkHost.top;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import sdktest.SdkHost;

/** Init asks for Constants.PERMISSIONS; a refusal shows ShowDefaultDialog (settings or ask again). */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /** The system's answer to the SDK's permission request, as the permission screen gives it. */
    private static void answer(Activity game, boolean grant) {
        // Robolectric records a permission request as an activity started for result; its extra
        // must list exactly Constants.PERMISSIONS, in order.
        IntentForResult req = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("no permission request", req);
        String[] asked = req.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(Constants.PERMISSIONS, asked);
        if (grant) {
            // Granting in the shadow application as well keeps later permission checks in line
            // with the reported result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result carries the same names and one status per name, in the form the platform's
        // permission screen returns.
        shadowOf(game).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void refusalLeadsToSettingsThenAsksAgain() {
        Activity game = SdkHost.launch();
        // Denied up front so that init has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Constants.PERMISSIONS);
        ApiCommon.getInstance().initSDK(game, null, SdkHost.GAME);
        idle();
        click("同意");
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        answer(game, false);

        await(() -> top() != null && find(top(), "缺少权限") != null);
        assertFalse(events.contains("onInitResult(1)"));
        click("确定"); // no rationale to show: the app's settings page
        IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals(20500, settings.requestCode);
        // Coming back with RESULT_CANCELED and nothing granted brings the dialog back.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null); // back, still refused
        idle();

        await(() -> top() != null && find(top(), "缺少权限") != null);
        // With the rationale flag true, confirm asks again instead of opening settings.
        for (String p : Constants.PERMISSIONS) {
            shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        click("确定"); // asks again
        answer(game, true);
        awaitEvent("onInitResult(1)");
    }
}
