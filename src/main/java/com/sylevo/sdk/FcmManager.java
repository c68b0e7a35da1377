/*
 * Turns an anti-addiction result into a HeartBeat, from either a BaseData and AuthenMsg pair or a
 * JSON string, and decides from its fields whether to show an AuthenticationNoticeDialog on the
 * SDK's current activity. A static map from tag to dialog records which dialogs are open. show()
 * registers each dialog through addFragment before showing it, and removeFragment drops it when it
 * closes, so the next notice can tell whether one is still on screen. The JSON overload returns
 * show()'s boolean to its caller; the pair overload discards it.
 */
package com.sylevo.sdk;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.dialog.AuthenticationDialog;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialog;
import com.sylevo.sdk.model.AuthenMsg;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.HeartBeat;
import com.sylevo.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷数据数据处理
 */
public class FcmManager {
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static FcmManager instance;
    /**
     * Static, so every caller sees the same open dialogs; keys are the tags that are also passed
     * to the fragment manager.
     */
    private static Map<String, DialogFragment> fragments = new HashMap<>();

    public static FcmManager getInstance() {
        if (instance == null) {
            instance = new FcmManager();
        }
        return instance;
    }

    /**
     * Copies ret and msg from baseData and the popup fields from authenMsg; use_heart is not
     * copied here.
     */
    private static <T extends BaseData, D extends AuthenMsg> HeartBeat makeHeartBeat(T baseData, D authenMsg) {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(baseData.getRet());
        heartBeat.setMsg(baseData.getMsg());

        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(authenMsg.getIs_sm_pop());
        infoBean.setSm_message(authenMsg.getSm_message());
        infoBean.setSm_buttons(authenMsg.getSm_buttons());
        heartBeat.setInfo(infoBean);
        return heartBeat;
    }

    private void removeFragments() {
        // Looks up both tracked dialogs under the same tags that show() and other callers register
        // them with.
        AuthenticationNoticeDialog authenticationNoticeDialog = (AuthenticationNoticeDialog) fragments.get("authenticationNoticeDialogn");
        AuthenticationDialog authenticationDialog = (AuthenticationDialog) fragments.get("authenticationDialog");
        if (authenticationNoticeDialog != null) {
            authenticationNoticeDialog.dismissAllowingStateLoss();
        }
        if (authenticationDialog != null) {
            authenticationDialog.dismiss();
        }
        // Both tags are removed whether or not a dialog was found, so the map ends with neither
        // entry.
        fragments.remove("authenticationNoticeDialogn");
        fragments.remove("authenticationDialog");
    }

    /**
     * Returns true when heartBeat or its info is null, or when ret is anything other than 100002
     * or 1. For ret 1 with use_heart 0 it returns false, whether or not a dialog was shown.
     */
    private boolean show(HeartBeat heartBeat) {
        if (heartBeat == null) {
            return true;
        }
        if (heartBeat.getInfo() == null) {
            return true;
        }
        if (heartBeat.getRet() == 100002 || heartBeat.getRet() == 1) {
            HeartBeat.InfoBean infoBean = heartBeat.getInfo();
            // A popup needs all three: is_sm_pop equal to 1, at least one button, and a non-empty
            // message.
            if (infoBean.getIs_sm_pop() == 1 && infoBean.getSm_buttons().size() > 0 && !TextUtils.isEmpty(infoBean.getSm_message())) {
                // An autonym or logout button closes any open dialog first. Any other button
                // leaves an open dialog in place and, without showing a new one, returns the
                // use_heart check below.
                for (String where : infoBean.getSm_buttons()) {
                    if (where.equals("btn_autonym") || where.equals("btn_submit_logout")) {
                        //先关闭已显示的认证弹窗
                        removeFragments();
                    } else {
                        if (fragments.get("authenticationNoticeDialogn") != null || fragments.get("authenticationDialog") != null) {
                            return heartBeat.getInfo().getUse_heart() == 1;
                        } else {
                            continue;
                        }
                    }
                }
                AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
                // Registered before show() so that a heartbeat arriving while this dialog is open
                // finds it in the map.
                addFragment("authenticationNoticeDialogn", authenticationNoticeDialog);
                Bundle bundle = new Bundle();
                bundle.putSerializable("heartBeat", heartBeat);
                authenticationNoticeDialog.setArguments(bundle);
                // Needs TlSdk to hold a current activity; its fragment manager hosts the dialog.
                authenticationNoticeDialog.show(TlSdk.getInstance().getActivity().getFragmentManager(), "authenticationNoticeDialogn");
            }
            // Reached both after showing a dialog and when the popup conditions failed.
            if (heartBeat.getInfo().getUse_heart() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false and keeps the existing dialog when the tag is already taken, e.g. a second add
     * of "authenticationDialog".
     */
    public synchronized boolean addFragment(String tag, DialogFragment fragment) {
        boolean added = true;
        if (fragments.get(tag) != null) {
            added = false;
        } else {
            fragments.put(tag, fragment);
        }
        return added;
    }

    /**
     * Called by a tracked dialog when it closes, so later notices can show.
     */
    public synchronized void removeFragment(String tag) {
        fragments.remove(tag);
    }

    /**
     * Gives the same result as a direct lookup, null when the tag is absent.
     */
    public synchronized DialogFragment getFragment(String tag) {
        if (fragments.get(tag) != null) {
            return fragments.get(tag);
        }
        return null;
    }

    /**
     * Does nothing unless both arguments are non-null.
     */
    public <T extends BaseData, D extends AuthenMsg> void openFcmNotice(T baseData, D authenMsg) {
        if (baseData != null && authenMsg != null) {
            show(makeHeartBeat(baseData, authenMsg));
        }
    }

    /**
     * An empty string or a parse failure gives true; the exception is only printed.
     */
    public boolean openFcmNotice(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return show(JsonUtils.fromJson(json, HeartBeat.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
