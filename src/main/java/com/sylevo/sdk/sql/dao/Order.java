/*
 * Immutable row read from the orders table: an order id and its pay-params text, as OrderDbUtils
 * returns them.
 */
package com.sylevo.sdk.sql.dao;

public class Order {
    private final String orderId;
    /** PayParams JSON, with "paymentChannel" when the pay dialog stored it. */
    private final String payParams;

    public Order(String orderId, String payParams) {
        this.orderId = orderId;
        this.payParams = payParams;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayParams() {
        return payParams;
    }
}
