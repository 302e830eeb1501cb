package cn.bellevio.pay.bean;

/**
 * The gateway's JSON answer. A code of 0 is success; any other code comes with msg.
 */
public class PayResult {

    private int code;
    private String msg;
    private String qrcode;
    private String jump_url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getJump_url() {
        return jump_url;
    }
}
