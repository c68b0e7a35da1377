/*
 * Holds one purchase as the game fills it in. The SDK reads it through getters, logs it with
 * toString, and LogReportOrderUtils stores it as JSON keyed by orderID. A copy from
 * CommonPayParams leaves payNotifyUrl and data_options null because that class lacks them.
 */
package com.sylevo;

import java.io.Serializable;

/**
 * The game's pay request; stored as JSON (Gson), so field names are the wire names.
 */
public class PayParams implements Serializable {
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stored as float: a price set as 6 prints and serializes as 6.0.
     */
    private float price;
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String extension;
    private String payNotifyUrl;
    private String data_options;

    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getBuyNum() { return buyNum; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
    public String getData_options() { return data_options; }
    public void setData_options(String data_options) { this.data_options = data_options; }

    @Override
    public String toString() {
        // Prints only the identifying fields and leaves out names, descriptions, payNotifyUrl and
        // data_options. Example: orderID "A1", productId "p1", price 6, buyNum 1 and nothing else
        // gives "PayParams{orderID=A1, productId=p1, price=6.0, buyNum=1, serverId=null,
        // roleId=null, extension=null}".
        return "PayParams{orderID=" + orderID + ", productId=" + productId + ", price=" + price + ", buyNum=" + buyNum
                + ", serverId=" + serverId + ", roleId=" + roleId + ", extension=" + extension + "}";
    }
}
