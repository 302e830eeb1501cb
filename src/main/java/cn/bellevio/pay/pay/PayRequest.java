/*
 * Holds the order data for one payment call. Callers create it only through the nested Builder,
 * because the constructor is private. PaySdk reads these fields and passes different subsets to
 * each channel. WeChat H5 uses userId. WeChat QR codes use bankMchName and bankMchId. Alipay and
 * UnionPay use itemAttach.
 */
package cn.bellevio.pay.pay;

public class PayRequest {

    /**
     * Passed unchanged to the network calls as an int, and 0 if never set; nothing here converts
     * or checks it.
     */
    private int amount;
    private String orderNo;
    private String notifyUrl;
    private String payShowUrl;
    private String itemName;
    private String itemAttach;

    private String userId;
    /**
     * The Builder has no setter for this, so build leaves it null. Only setPayType on the built
     * object assigns it.
     */
    private String payType;
    private String bankMchName;
    private String bankMchId;

    /**
     * Private so that instances come only from Builder.build, which writes the fields directly.
     */
    private PayRequest() {

    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayShowUrl() {
        return payShowUrl;
    }

    public void setPayShowUrl(String payShowUrl) {
        this.payShowUrl = payShowUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBankMchName() {
        return bankMchName;
    }

    public void setBankMchName(String bankMchName) {
        this.bankMchName = bankMchName;
    }

    public String getBankMchId() {
        return bankMchId;
    }

    public void setBankMchId(String bankMchId) {
        this.bankMchId = bankMchId;
    }

    public String getItemAttach() {
        return itemAttach;
    }

    public void setItemAttach(String itemAttach) {
        this.itemAttach = itemAttach;
    }

    /**
     * Collects values through chained setters, each returning this, and copies them all into a new
     * PayRequest in build.
     */
    public static class Builder {

        private int amount;
        private String orderNo;
        private String notifyUrl;
        private String payShowUrl;
        private String itemName;
        private String itemAttach;
        private String userId;
        private String bankMchName;
        private String bankMchId;

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setPayShowUrl(String payShowUrl) {
            this.payShowUrl = payShowUrl;
            return this;
        }

        public Builder setItemName(String itemName) {
            this.itemName = itemName;
            return this;
        }

        public Builder setItemAttach(String itemAttach) {
            this.itemAttach = itemAttach;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBankMchName(String bankMchName) {
            this.bankMchName = bankMchName;
            return this;
        }

        public Builder setBankMchId(String bankMchId) {
            this.bankMchId = bankMchId;
            return this;
        }

        /**
         * Each call returns a new PayRequest, so one Builder can produce several requests. A later
         * change to the Builder does not affect requests already built.
         */
        public PayRequest build() {
            PayRequest payRequest = new PayRequest();
            payRequest.amount = this.amount;
            payRequest.orderNo = this.orderNo;
            payRequest.notifyUrl = this.notifyUrl;
            payRequest.payShowUrl = this.payShowUrl;
            payRequest.itemName = this.itemName;
            payRequest.itemAttach = this.itemAttach;
            payRequest.userId = this.userId;
            payRequest.bankMchName = this.bankMchName;
            payRequest.bankMchId = this.bankMchId;

            return payRequest;
        }
    }
}
