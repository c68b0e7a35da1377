/*
 * Shows the official pay dialog and settles each payment on exactly one outcome. Picking a channel
 * stores the order with OrderDbUtils and schedules polling by QueryWorker. A PayResultEvent from
 * EventBus closes the dialog. Any other close reports code 33 through TlSdk.onResult. The settled
 * flag ties these paths together: cancel is reported at most once, and never after a pick or a
 * result. The dialog registers with EventBus in onCreate and unregisters in onDismiss, and
 * Constants.TWPAYDIALOGSHOWING stays true while it is open.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.bean.event.PayResultEvent;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.sdk.widget.LoadingDialog;
import com.sylevo.sdk.worker.QueryWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Official pay dialog: the user picks a way to pay; the order is kept and polled by QueryWorker,
 * which gives the game its pay result. Closing without picking gives onResult(33).
 */
public class PayDialog extends BaseDialog {
    PayParams payParams;
    String discount;
    /**
     * Set only by PayDialogZFB before showing; when true, the WeChat button is left out.
     */
    boolean alipayOnly;
    /** True once a way to pay was picked or a pay result arrived: closing then gives no 33. */
    private boolean settled;

    public static void payDiaShow(Activity activity, String platform, PayParams payParams, String discount) {
        show(activity, new PayDialog(), payParams, discount);
    }

    static void show(Activity activity, PayDialog dialog, PayParams payParams, String discount) {
        // Clears any loading dialog, then sets the shared pay flags before showing; ISPAYCALLBACK
        // starts at false for each new payment.
        LoadingDialog.cancelDialogForLoading();
        dialog.payParams = payParams;
        dialog.discount = discount;
        Constants.TWPAYDIALOGSHOWING = true;
        Constants.ISPAYCALLBACK = false;
        dialog.show(activity.getFragmentManager(), "payDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so only the buttons or an incoming pay result can close it.
        setCancelable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        // payParams is set by show() before the view is built; the discount line appears only for
        // a non-empty discount.
        text(root, payParams.getProductName() + "\n￥" + payParams.getPrice()
                + (TextUtils.isEmpty(discount) ? "" : "\n折扣：" + discount));
        if (!alipayOnly) {
            button(root, "微信", v -> pick("wxpay"));
        }
        button(root, "支付宝", v -> pick("alipay"));
        button(root, "取消", v -> dismissAllowingStateLoss());
        return root;
    }

    /** Keeps the order and starts polling it; nothing here marks it paid. */
    private void pick(String paymentChannel) {
        try {
            // The stored and polled string is PayParams serialized by JsonUtils plus the chosen
            // paymentChannel; the hash of the order id is the numeric id passed to the poller.
            JSONObject query = new JSONObject(JsonUtils.toJson(payParams));
            query.put("paymentChannel", paymentChannel);
            String orderId = payParams.getOrderID();
            OrderDbUtils.getDefault().addOrderInfo(TlSdk.getInstance().getApplication(), orderId, query.toString());
            ConnectSdk.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), query.toString(), QueryWorker.REPORT_INTERVAL);
            settled = true;
            ToastUtils.toastShow(getActivity(), "正在确认支付结果");
        } catch (Exception e) {
            Logger.e("pay pick failed: " + e.getMessage());
        }
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        // Every pay result event closes the dialog, whichever order it belongs to, and suppresses
        // the cancel report.
        settled = true;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the register in onCreate, so a closed dialog receives no further pay events.
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        if (!settled) {
            // settled is set before reporting, so a second onDismiss would not send 33 again.
            settled = true;
            TlSdk.getInstance().onResult(33, "pay cancel");
        }
    }
}
