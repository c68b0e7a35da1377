/*
 * Has setters only, so values leave it by JSON conversion; a field whose name differs from
 * PayParams is dropped there. PayParams also has payNotifyUrl and data_options, which this class
 * lacks, so those stay unset after the copy.
 */
package com.solvovex.sdk.bean;

/**
 * Gson twin of com.sylevo.PayParams (same field names); the game sets it, API reads it by JSON.
 */
public class CommonPayParams {
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as float, the same type as PayParams.price, for the JSON copy.
     */
    private float price;
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String extension;

    public void setOrderID(String orderID) { this.orderID = orderID; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setPrice(float price) { this.price = price; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setExtension(String extension) { this.extension = extension; }
}
