/*
 * Popup at the top of the screen naming the saved account. showPop posts the popup to the decor
 * view and starts tick on a main-looper handler. Both tick and the button end in finish, whose
 * finished flag lets only the first of them dismiss and call back.
 */
package com.sylevo.sdk.popwindows;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylevo.sdk.dialog.callback.SwiAccountCallBack;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;

/** Auto-login notice: counts down, then timeOutLogin(); the switch button fires swiAccount() instead. */
public class SwiAccountLoadingPop extends PopupWindow {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Button btnSwiAccount;
    private SwiAccountCallBack callBack;
    private boolean finished;
    /**
     * Timing: tick runs at once showing (3), then (2) after 1 s and (1) after 2 s. At 3 s it sees
     * 0 and finishes, so timeOutLogin comes about 3 s after showPop.
     */
    private int seconds = 3;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds <= 0) {
                finish(false);
                return;
            }
            btnSwiAccount.setText("切换账号(" + seconds + ")");
            seconds--;
            handler.postDelayed(this, 1000);
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        super(LayoutInflater.from(activity).inflate(RUtils.getResId("layout", "sylevo_dialog_swiaccountloading"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        View view = getContentView();
        TextView tvText = view.findViewById(RUtils.getResId("id", "sylevo_tv_loading_text"));
        tvText.setText(String.format("亲爱的%1$s,正在登录...", LoginInfoUtils.getAccountFromSp(activity)));
        btnSwiAccount = view.findViewById(RUtils.getResId("id", "sylevo_btn_swi_account"));
        btnSwiAccount.setVisibility(View.VISIBLE);
        btnSwiAccount.setOnClickListener(v -> finish(true));
    }

    public void setSwiAccountCallBack(SwiAccountCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Call once per popup: a second call posts tick again, and two ticks would count down
     * together.
     */
    public void showPop() {
        final View decor = activity.getWindow().getDecorView();
        // Posting to the decor view defers showing until the view runs its queued work. The
        // finished check keeps the popup from appearing after finish already ran, when nothing
        // would dismiss it.
        decor.post(() -> {
            try {
                if (!finished && !activity.isFinishing()) {
                    showAtLocation(decor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } catch (Exception e) {
                Logger.e("SwiAccountLoadingPop show: " + e.getMessage());
            }
        });
        handler.post(tick);
    }

    private void finish(boolean swiAccount) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tick);
        // Errors from dismiss are only logged, so the callback still runs.
        try {
            dismiss();
        } catch (Exception e) {
            Logger.e("SwiAccountLoadingPop dismiss: " + e.getMessage());
        }
        if (callBack != null) {
            if (swiAccount) {
                callBack.swiAccount();
            } else {
                callBack.timeOutLogin();
            }
        }
    }
}
