package cn.bellevio.pay.config;

/**
 * Global settings: the merchant set by PaySdk.init, and the addresses of the servers that the
 * clients post to. The default addresses are those of the stand-in in stubs/ started as the README
 * says.
 */
public class AppConfig {

    /**
     * 商户号
     */
    public static String spid;

    /**
     * 签名密钥
     */
    public static String signKey;

    /**
     * Base address of the pay gateway, ending in a slash.
     */
    public static String payUrl = "http://127.0.0.1:8080/";

    /**
     * Base address of the coupon service, ending in a slash.
     */
    public static String couponUrl = "http://127.0.0.1:8080/";
}
