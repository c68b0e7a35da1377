/*
 * Runs one game session in order: launch, init, register and log in, report the role on entering
 * the game, buy a product and cancel it in the pay dialog, log out, and exit. After each step it
 * waits for the callback that step should produce, and at the end it prints three TimeUtility
 * values.
 */
package example;

import static sdktest.SdkHost.awaitEvent;
import static sdktest.SdkHost.click;
import static sdktest.SdkHost.idle;

import com.evdazo.MediaPlayer.TimeUtility;
import com.evvatia.eos.sdk.EvvatiaUnityPlayerActivity;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdktest.SdkHost;

/**
 * The Unity game's part, nothing more: starts the server stand-in, the launcher activity, then calls
 * ApiCommon as the game does and prints each callback the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void play() {
        // launch resets the SDK's static state and clears the recorded events, so it must come
        // before any other SdkHost call.
        EvvatiaUnityPlayerActivity game = SdkHost.launch();
        ApiCommon sdk = ApiCommon.getInstance();

        SdkHost.init(game);

        SdkHost.registerAndLogin(game);

        CommonUserExtraBean role = new CommonUserExtraBean();
        role.setDataType(CommonUserExtraBean.TYPE_ENTER_GAME);
        role.setServerID("1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        sdk.reportUserInfo(game, role);
        // reportUserInfo sends no callback to wait for, so only the main looper is drained.
        idle();

        CommonPayParams pay = new CommonPayParams();
        pay.setProductId("p6");
        pay.setProductName("60钻石");
        pay.setProductDesc("60钻石");
        pay.setPrice(6);
        pay.setBuyNum(1);
        pay.setServerId("1");
        pay.setServerName("一区");
        pay.setRoleId("r1");
        pay.setRoleName("勇者");
        sdk.pay(game, pay);
        // The pay dialog can appear only after the main looper and network threads have run, so
        // the test polls until the top dialog has a view with the text "取消".
        SdkHost.await(() -> SdkHost.top() != null && SdkHost.find(SdkHost.top(), "取消") != null);
        click("取消");
        // The codes awaited here and below (33, 8 and true) must match exactly what the SDK
        // delivers to the game; any other value makes await time out and fail.
        awaitEvent("onPayResult(33)");

        sdk.logout(game);
        awaitEvent("onLogoutResult(8)");

        sdk.exit(game);
        awaitEvent("onExitResult(true)");

        System.out.println("TimeUtility.GetCurrentTime() = " + TimeUtility.GetCurrentTime());
        System.out.println("TimeUtility.GetPackageFirstInstallTime() = " + TimeUtility.GetPackageFirstInstallTime(game));
        // A path that does not exist, to show what GetLastModified returns then.
        System.out.println("TimeUtility.GetLastModified(missing) = " + TimeUtility.GetLastModified("/no/such/file"));
    }
}
