/*
 * Maps a failed pay report to an order-database entry keyed by orderID that holds the whole
 * PayParams as JSON, and deletes that entry by id; both calls use TlSdk's application as the
 * context.
 */
package com.sylevo.logreport;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.utils.JsonUtils;

/**
 * Keeps a pay whose media report failed in the order database; the next login sends it again
 * (QueryWorker.queryFailReportOrderInfo).
 */
public class LogReportOrderUtils {
    private static LogReportOrderUtils instance;

    public static synchronized LogReportOrderUtils getInstance() {
        if (instance == null) instance = new LogReportOrderUtils();
        return instance;
    }

    public void addMediaReportOrderInfoToDBForFail(PayParams payParams) {
        // Only pay reports carry an order; the other report types pass null.
        if (payParams == null) return;
        // The JSON carries every PayParams field, including payNotifyUrl and data_options, which
        // toString leaves out.
        OrderDbUtils.getDefault().addReportFailOrder(TlSdk.getInstance().getApplication(), payParams.getOrderID(), JsonUtils.toJson(payParams));
    }

    public void removeMediaReportOrderInfoToDB(String orderId) {
        OrderDbUtils.getDefault().delOrderInfo(TlSdk.getInstance().getApplication(), orderId);
    }
}
