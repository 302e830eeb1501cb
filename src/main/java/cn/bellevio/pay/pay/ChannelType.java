/*
 * Integer codes for the payment channel that PaySdk.qrCodePay matches on; it rejects any other
 * value.
 */
package cn.bellevio.pay.pay;

public class ChannelType {

    /**
     * 微信扫码
     */
    public static final int WECHAT = 1;

    /**
     * qq扫码
     */
    public static final int QQ = 2;

    /**
     * 支付宝
     */
    public static final int ALI_PAY = 3;

    /**
     * 银联
     */
    public static final int UNION_PAY = 4;

}
