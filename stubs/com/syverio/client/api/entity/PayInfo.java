// Stand-in for the channel SDK's pay order (the real SDK is not served by any registry).
// It holds what the app sets; toString lists every field, so the SDK's log shows the order.
package com.syverio.client.api.entity;

public class PayInfo {
    private String uid;
    private String productId;
    private String productName;
    private String productDesc;
    private String productUnit;
    private int productQuantity;
    private int totalAmount;
    private int payAmount;
    private String currencyName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String zoneId;
    private String gameTradeNo;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    @Override
    public String toString() {
        return "PayInfo{uid=" + uid + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", productUnit=" + productUnit
                + ", productQuantity=" + productQuantity + ", totalAmount=" + totalAmount
                + ", payAmount=" + payAmount + ", currencyName=" + currencyName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleVipLevel=" + roleVipLevel + ", serverId=" + serverId
                + ", zoneId=" + zoneId + ", gameTradeNo=" + gameTradeNo + "}";
    }
}
