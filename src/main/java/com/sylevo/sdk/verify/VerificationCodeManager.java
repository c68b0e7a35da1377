/*
 * Builds a non-cancelable dialog in code, without layout resources, that shows a random code above
 * a numeric input with refresh and confirm buttons. The code is held in one field that refresh
 * rewrites, so confirm always compares against what is on screen. The listener hears each wrong
 * attempt and the single success, and the dialog is dismissed on success.
 */
package com.sylevo.sdk.verify;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.sdk.statistics.util.ToastUtils;

import java.util.Locale;
import java.util.Random;

/** Client-side check before auto-login: type the 4-digit code shown; a wrong code gets a new one. */
public class VerificationCodeManager {
    private final Activity activity;
    private final VerifyAfterListener listener;
    private final Random random = new Random();
    /**
     * Null until initLoad calls refresh.
     */
    private String code;

    public VerificationCodeManager(Activity activity, VerifyAfterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initLoad() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        TextView tvCode = new TextView(activity);
        tvCode.setTextSize(26);
        tvCode.setGravity(Gravity.CENTER);
        tvCode.setTextColor(Color.BLUE);
        tvCode.setBackgroundColor(Color.LTGRAY);
        root.addView(tvCode);
        EditText etCode = new EditText(activity);
        etCode.setHint("请输入验证码");
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(etCode);
        LinearLayout buttons = new LinearLayout(activity);
        Button btnRefresh = new Button(activity);
        btnRefresh.setText("刷新");
        Button btnOk = new Button(activity);
        btnOk.setText("确定");
        buttons.addView(btnRefresh);
        buttons.addView(btnOk);
        root.addView(buttons);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Back and outside taps cannot close it; the only way out is the correct code.
        dialog.setCancelable(false);
        // Runs before show, so code is set before any button can be tapped.
        refresh(tvCode);
        btnRefresh.setOnClickListener(v -> refresh(tvCode));
        btnOk.setOnClickListener(v -> {
            // Input is trimmed and compared as text, so leading zeros matter: the code 0042 needs
            // 0042, not 42.
            if (code.equals(etCode.getText().toString().trim())) {
                dialog.dismiss();
                listener.verifySuccessfully();
            } else {
                ToastUtils.toastShow(activity, "验证码错误");
                etCode.setText("");
                // A wrong try gets cleared input and a fresh code before the listener is told, so
                // every retry faces a new code.
                refresh(tvCode);
                listener.verificationFailed();
            }
        });
        dialog.show();
    }

    private void refresh(TextView tvCode) {
        // nextInt(10000) gives 0 to 9999 and %04d pads the result, so 7 shows as 0007. Locale.US
        // keeps ASCII digits, matching what the number keyboard types.
        code = String.format(Locale.US, "%04d", random.nextInt(10000));
        tvCode.setText(code);
    }
}
