/*
 * Global mutable fields shared across the SDK, read and written directly with no accessors.
 * RequestCall reads gAppId, gChannelId, gContext and tempPhpsessid for every request and writes
 * tempPhpsessid from responses; CallBackAdapter toasts through gContext. Fields without
 * initializers start as null, 0 or false until something assigns them.
 */
package com.sylevo.sdk.net.status;

import android.content.Context;

import com.sylevo.sdk.model.Emulator;
import com.sylevo.sdk.model.Initialization;
import com.sylevo.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide SDK state. The static init must not touch BaseService (its static block reads gAppKey).
 */
public class BaseInfo {
    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gOAId;
    public static String gDes;
    public static Emulator emulator;
    public static Initialization initialization;
    /**
     * Starts as an empty LoginReturn rather than null, so reads before any login still get an
     * object.
     */
    public static LoginReturn loginReturn = new LoginReturn();
    public static int LOG;
    // Session id of the last login; sent as phpsessid with every request.
    public static String tempPhpsessid = "";
    // Account of the last login refused with a notice; the real-name form sends it while no user is logged in.
    public static String refusedUname;
    public static String ipv4;
    public static String ipv6;
    public static String media_site_id;
    public static boolean isShowFloatView = true;
    public static int screenOrientation;
    public static List<String> internal_imei = new ArrayList<>();
    public static int activity_status;
    public static int status;
    public static int sdk_show_type;
    public static String activity_url;
    public static String logo_url_big;
    public static String logo_url_big_red;
    public static String logo_url_small;
    public static String logo_url_small_red;
    public static String logo_name;
    public static String activity_type;
    /**
     * The normal login and register switches default to 1; the other int switches stay 0 until
     * assigned.
     */
    public static int can_normal_login = 1;
    public static int can_normal_reg = 1;
    public static int can_one_click_login;
    public static int check_login_virtual = 0;
    public static int virtual_check_type;
    public static String check_login_virtual_url;
    public static String argeement_url;
    public static String use_check_info;

    /**
     * Each channel test calls equals on the literal, so a null gChannelId gives false rather than
     * throwing.
     */
    public static boolean isChannelId_1() {
        return "1".equals(gChannelId);
    }

    public static boolean isChannelId_67() {
        return "67".equals(gChannelId);
    }

    public static boolean isChannelId_68() {
        return "68".equals(gChannelId);
    }
}
