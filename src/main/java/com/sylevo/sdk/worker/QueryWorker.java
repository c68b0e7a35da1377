/*
 * Polls a payment server for the outcome of orders on its own handler thread, retries each order a
 * limited number of times, and passes results to the media reporting layer. Callers schedule a
 * poll with checkOrderResult, using the order ID's hash as the message code. handleMessage counts
 * attempts per code in workCounter and calls queryOrder, whose HTTP callbacks run on the main
 * thread and queue the next poll. A success, or the fifth unsuccessful answer, deletes the order's
 * local database row and moves on to the next stored failed order. The handler exists only after
 * the looper is prepared, so the scheduling methods drop any request made before then.
 */
package com.sylevo.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.WebPayPayquery;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWorker extends HandlerThread implements Handler.Callback {

    /**
     * Number of queries allowed per order. The attempt whose count equals this reports failure,
     * and the next scheduled message after it removes the counter instead of querying.
     */
    private static final int LIMITED_COUNT_TIMES = 5;

    /**
     * Delay in milliseconds (6000) before each rescheduled poll or media report.
     */
    public static final long REPORT_INTERVAL = 6 * 1000;

    /**
     * Message code asking the worker thread to drop an order's counter; the order code travels in
     * arg1.
     */
    private static final int REMOVE_QUERY = 1;

    /**
     * Message code for re-sending a media pay report from a stored order's JSON carried in obj.
     */
    private static final int MSG_MEDIA_REPORT = 2;

    /**
     * Attempt count per order, keyed by the decimal string of the order ID hash. It is created and
     * touched only on this thread's looper, in onLooperPrepared and handleMessage.
     */
    private HashMap<String, AtomicInteger> workCounter;

    /**
     * Handler bound to this thread's looper; it stays null until onLooperPrepared runs.
     */
    private Handler worker;

    private volatile boolean isStarted = false;

    public QueryWorker(String name) {
        super(name);
    }

    /**
     * Runs on the new thread before its loop starts, so the handler and the map are ready before
     * any message is handled.
     */
    @Override
    protected void onLooperPrepared() {
        worker = new Handler(getLooper(), this);
        if (workCounter == null) {
            workCounter = new HashMap<String, AtomicInteger>();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REMOVE_QUERY:
                // 移除查询
                workCounter.remove(String.valueOf(msg.arg1));
                break;
            case MSG_MEDIA_REPORT:
                try {
                    // 媒体上报
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String paymentChannel = json.optString("paymentChannel");
                    PayParams payParams = JsonUtils.fromJson(msg.obj.toString(), PayParams.class);
                    if (payParams != null) {
                        // A stored report is always re-sent with the success flag set to true.
                        setCheckout(payParams, paymentChannel, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other code is an order poll. For example, the first poll for an order
                // creates counter 1 and queries with count 1. The sixth message finds the counter
                // at 5 and increments it to 6, which exceeds the limit, so the counter is removed
                // and no query is sent.
                if (msg.obj != null) {
                    String key = String.valueOf(msg.what);
                    String query = (String) msg.obj;
                    AtomicInteger counter = workCounter.get(key);
                    if (counter == null) {
                        workCounter.put(key, new AtomicInteger(1));
                        queryOrder(query, 1);
                    } else {
                        if (counter.incrementAndGet() > LIMITED_COUNT_TIMES) {
                            removeCounter(msg.what);
                        } else {
                            queryOrder(query, counter.get());
                        }
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Reports only when a user is logged in; otherwise the report is dropped and only a log line
     * is written.
     */
    private void setCheckout(final PayParams payParams, final String paymentChannel, final boolean isPaySuc) {
        if (TlSdk.getInstance().getUser() != null) {
            // cp 用户已登陆, 则进行媒体上报
            LogReportUtils.getDefault().onPayReport(payParams, paymentChannel, isPaySuc);
            Logger.e("setCheckout is " + isPaySuc);
        } else {
            Logger.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }

    /**
     * Returns false without calling the superclass, so neither quit method stops this looper.
     */
    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Swallows any exception from starting, such as one from a second start, so isStarted turns
     * true only when the thread actually started.
     */
    @Override
    public synchronized void start() {
        try {
            super.start();
            isStarted = true;
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any pending poll with the same code before queueing, so an order has at most one
     * pending poll. The message runs after interval milliseconds.
     */
    public void checkOrderResult(int workIdentify, String query, long interval) {
        if (worker != null) {
            worker.removeMessages(workIdentify);
            Message msg = Message.obtain(worker);
            msg.what = workIdentify;
            msg.obj = query;
            worker.sendMessageDelayed(msg, interval);
        }
    }

    /**
     * retStr is the order's PayParams JSON. count is the attempt number from handleMessage and is
     * used only to decide whether this attempt is the last.
     */
    private void queryOrder(final String retStr, final int count) {
        Logger.i("queryOrder: ");
        JSONObject retObject;
        try {
            retObject = new JSONObject(retStr);
        } catch (JSONException e) {
            e.printStackTrace();
            retObject = null;
        }
        // Unparseable JSON or a failed PayParams conversion ends polling for this order, and
        // nothing is rescheduled.
        if (retObject == null) {
            return;
        }
        final PayParams payParams = JsonUtils.fromJson(retStr, PayParams.class);
        if (payParams == null) {
            return;
        }
        final String paymentChannel = retObject.optString("paymentChannel");
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", payParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build()
                .execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
                    @Override
                    protected void onError(int code, String msg, String requestId) {
                        // On the main thread, the failure report and the database delete happen
                        // only on attempt 5. A reschedule is always queued, and on that last
                        // attempt the next message removes the counter.
                        TlSdk.getInstance().runOnMainThread(TlSdk.getInstance().getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                Logger.i("queryworker's count is " + count);
                                if (count == LIMITED_COUNT_TIMES) {
                                    // 报媒体 paycheckout 失败状态
                                    setCheckout(payParams, paymentChannel, false);
                                    // 删除本地数据库数据
                                    delDbPayOrderInfo(payParams);
                                }
                                checkOrderResult(payParams.getOrderID().hashCode(), retStr, REPORT_INTERVAL);
                            }
                        });
                    }

                    @Override
                    protected void onNext(final WebPayPayquery result) {
                        TlSdk.getInstance().runOnMainThread(TlSdk.getInstance().getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                if (result.getInfo() != null) {
                                    // "1" means paid: the game is notified, success is reported,
                                    // polling stops and the row is deleted. "0" means not yet paid
                                    // and is handled like a network error. Any other value, or a
                                    // null info, queues nothing more.
                                    if (result.getInfo().getSuccess().equals("1")) {
                                        ToastUtils.toastShow(TlSdk.getInstance().getActivity(), result.getMsg());
                                        TlSdk.getInstance().onResult(10, "支付成功");
                                        // 报媒体 paycheckout 成功状态
                                        setCheckout(payParams, paymentChannel, true);
                                        // 移除查询
                                        removeCounter(payParams.getOrderID().hashCode());
                                        // 删除本地数据库数据
                                        delDbPayOrderInfo(payParams);
                                    } else if (result.getInfo().getSuccess().equals("0")) {
                                        Logger.i("queryworker's count is " + count);
                                        if (count == LIMITED_COUNT_TIMES) {
                                            // 报媒体 paycheckout 失败状态
                                            setCheckout(payParams, paymentChannel, false);
                                            // 删除本地数据库数据
                                            delDbPayOrderInfo(payParams);
                                        }
                                        checkOrderResult(payParams.getOrderID().hashCode(), retStr, REPORT_INTERVAL);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Drops pending polls at once, then lets the worker thread remove the counter in queue order,
     * because workCounter is only changed on that thread.
     */
    public void removeCounter(int workIdentify) {
        if (worker != null) {
            worker.removeMessages(workIdentify);
            Message msg = Message.obtain(worker);
            msg.what = REMOVE_QUERY;
            msg.arg1 = workIdentify;
            msg.sendToTarget();
        }
    }


    /**
     * Takes only the first stored order whose media report failed and re-sends it after
     * REPORT_INTERVAL. Nothing happens if no such order is stored.
     */
    public void queryFailReportOrderInfo() {
        Logger.e("查询... (媒体失败订单)");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TlSdk.getInstance().getApplication());
        if (order != null) {
            Logger.e("查到有媒体失败订单，发起上报" + ", order.getOrderid = " + order.getOrderId());
            sendUpdateReportMessage(order.getOrderId().hashCode(), order.getPayParams(), REPORT_INTERVAL);
        }
    }

    /**
     * Cancels pending polls that use the order hash as their code, then queues the report under
     * MSG_MEDIA_REPORT with the hash in arg1, which the handler does not read.
     */
    private void sendUpdateReportMessage(int workIdentify, String query, long interval) {
        if (worker != null) {
            worker.removeMessages(workIdentify);
            Message msg = Message.obtain(worker);
            msg.what = MSG_MEDIA_REPORT;
            msg.arg1 = workIdentify;
            msg.obj = query;
            worker.sendMessageDelayed(msg, interval);
        }
    }


    /**
     * Deleting one order starts polling the next stored pay-failed order, so stored orders are
     * worked through one at a time.
     */
    public void delDbPayOrderInfo(PayParams payParams) {
        Logger.e("OrderDbUtils---删除订单信息:" + payParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(TlSdk.getInstance().getApplication(), payParams.getOrderID());
        queryNextDbPayFailOrderInfo();
    }


    private void queryNextDbPayFailOrderInfo() {
        Logger.e("OrderDbUtils---尝试寻找下一个订单");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TlSdk.getInstance().getApplication());
        if (order != null) {
            Logger.e("OrderDbUtils---删除下一个订单： orderid = " + order.getOrderId());
            // Schedules through the query worker held by ConnectSdk rather than through this
            // instance directly.
            ConnectSdk.getInstance().getQueryWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), REPORT_INTERVAL);
        } else {
            Logger.e("OrderDbUtils---找不到下一个要删除的订单");
        }
    }
}
