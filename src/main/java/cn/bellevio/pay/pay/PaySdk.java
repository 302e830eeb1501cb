/*
 * Static entry point of the payment SDK. init stores the merchant number and signing key in
 * AppConfig. Each pay call first checks that both are non-empty through validConfig, so init must
 * run before any payment. Each pay call shows a progress dialog and requests an order through
 * ApiClient. It then observes the result on the Android main thread, dismisses the dialog and
 * reports to an optional callback. The WeChat H5 call opens the returned jump URL in
 * AdvancedWebActivity. The QR-code call hands back the QR string, which createQrCode can turn into
 * a bitmap.
 */
package cn.bellevio.pay.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.bellevio.pay.bean.PayResult;
import cn.bellevio.pay.config.AppConfig;
import cn.bellevio.pay.dialog.ProgressDialog;
import cn.bellevio.pay.net.ApiClient;
import cn.bellevio.pay.net.BaseObserver;
import cn.bellevio.pay.net.CouponClient;
import cn.bellevio.pay.net.UseCardRequest;
import cn.bellevio.pay.webview.AdvancedWebActivity;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PaySdk {

    /**
     * 初始化
     *
     * @param spid    商户号
     * @param signKey 签名密钥
     */
    public static void init(String spid, String signKey) {
        // Stored in static fields, so the values are shared by every later call in the process
        // until init runs again.
        AppConfig.spid = spid;
        AppConfig.signKey = signKey;
    }

    /**
     * Redeems a card through CouponClient. The outcome is only logged, with no callback to the
     * caller and no check of the init values.
     */
    public static void consumeCard(String cardId, String cardCode, String cardType, String cardSecret) {

        UseCardRequest useCardRequest = new UseCardRequest();
        // The request carries a fixed timeout of 10000 and the current epoch time in milliseconds.
        useCardRequest.setTimeout(10000);
        useCardRequest.setTimestamp(System.currentTimeMillis());
        useCardRequest.setToken("asfdsadfdsafsdfdsf");

        UseCardRequest.CardInfo cardInfo = new UseCardRequest.CardInfo(cardId, cardCode, cardType, cardSecret);
        useCardRequest.setCard(cardInfo);

        CouponClient.getInstance().useCard(useCardRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayResult>() {
                    @Override
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        Log.i("ysd", "use_card_error:" + throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(PayResult payResult) {
                        Log.i("ysd", "use_card_success");
                    }
                });

    }

    /**
     * 微信 H5支付，拉起系统微信支付界面
     */
    public static void wechatH5Pay(final Context context, PayRequest request, final OnOrderResultCallback orderResultCallback) {
        // A null request is rejected with a toast before anything else, so no dialog appears.
        if (request == null) {
            Toast.makeText(context, "支付参数不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (!validConfig(context)) {
            return;
        }

        final ProgressDialog progressDialog = ProgressDialog.create(context, "正在下单...");
        progressDialog.show();
        // An empty string fills the argument between the item name and the user id.
        ApiClient.getInstance().wxH5Pay(
                context,
                request.getAmount(),
                request.getOrderNo(),
                request.getNotifyUrl(),
                request.getPayShowUrl(),
                request.getItemName(), "",
                request.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayResult>() {
                    @Override
                    public void handleError(Throwable throwable) {
                        progressDialog.dismiss();
                        if (orderResultCallback != null) {
                            orderResultCallback.onOrderError(throwable);
                        }
                    }

                    @Override
                    public void onSuccess(PayResult payResult) {
                        // The web page opens before the dialog closes and the callback fires. The
                        // callback reports only that the order was placed, not that payment
                        // finished.
                        AdvancedWebActivity.launch(context, "微信支付", payResult.getJump_url());
                        progressDialog.dismiss();
                        if (orderResultCallback != null) {
                            orderResultCallback.onOrderSuccess();
                        }
                    }
                });
    }

    /**
     * 获取支付二维码
     *
     * @param channelType       支付方式
     * @param request           支付参数
     * @param qrCodeResultCallback 回调
     */
    public static void qrCodePay(Context context, int channelType, final PayRequest request, final OnQrCodeResultCallback qrCodeResultCallback) {
        if (request == null) {
            Toast.makeText(context, "支付参数不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (!validConfig(context)) {
            return;
        }
        final ProgressDialog progressDialog = ProgressDialog.create(context, "正在下单...");
        progressDialog.show();

        // Stays null unless channelType matches one of the four ChannelType codes.
        Single<PayResult> payResultSingle = null;
        if (channelType == ChannelType.WECHAT) {
            // 微信
            payResultSingle = ApiClient.getInstance().wxPay(
                    context,
                    request.getAmount(),
                    request.getOrderNo(),
                    "wxpay",
                    request.getNotifyUrl(),
                    request.getPayShowUrl(),
                    request.getItemName(),
                    request.getBankMchName(),
                    request.getBankMchId());

        } else if (channelType == ChannelType.QQ) {
            // qq
            payResultSingle = ApiClient.getInstance().wxPay(
                    context,
                    request.getAmount(),
                    request.getOrderNo(),
                    "qqpay",
                    request.getNotifyUrl(),
                    request.getPayShowUrl(),
                    request.getItemName(),
                    null,
                    null);

        } else if (channelType == ChannelType.ALI_PAY) {
            // ali_qr_code_pay
            payResultSingle = ApiClient.getInstance().aliPay(
                    context,
                    request.getAmount(),
                    request.getOrderNo(),
                    request.getNotifyUrl(),
                    request.getItemName(),
                    request.getItemAttach());

        } else if (channelType == ChannelType.UNION_PAY) {
            // 银联
            payResultSingle = ApiClient.getInstance().unionPay(
                    request.getAmount(),
                    request.getOrderNo(),
                    request.getNotifyUrl(),
                    request.getPayShowUrl(),
                    request.getItemName(),
                    request.getItemAttach());
        }

        // The dialog was already shown before the channel check, so it must be dismissed here, or
        // it would stay on screen.
        if (payResultSingle == null) {
            progressDialog.dismiss();
            Toast.makeText(context, "支付渠道有误", Toast.LENGTH_SHORT).show();
            return;
        }

        payResultSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayResult>() {
                    @Override
                    public void handleError(Throwable throwable) {
                        progressDialog.dismiss();
                        if (qrCodeResultCallback != null) {
                            qrCodeResultCallback.onQrCodeError(throwable);
                        }
                    }

                    @Override
                    public void onSuccess(PayResult payResult) {
                        Log.i("ysd", "qr_code:" + payResult.getQrcode());
                        progressDialog.dismiss();
                        if (qrCodeResultCallback != null) {
                            qrCodeResultCallback.onQrCodeSuccess(payResult.getQrcode());
                        }
                    }
                });
    }


    /**
     * Checks spid first, then signKey. Only the first missing value is toasted, and the method
     * returns false.
     */
    private static boolean validConfig(Context context) {
        if (TextUtils.isEmpty(AppConfig.spid)) {
            Toast.makeText(context, "商户号不可为空", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(AppConfig.signKey)) {
            Toast.makeText(context, "签名密钥不可为空", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 根据URL生成二维码
     */
    public static Bitmap createQrCode(String url, int width, int height) {
        // Renders the given string as a QR code of the requested pixel size using the zxing
        // library's CodeUtils.
        return CodeUtils.createImage(url, width, height, null);
    }

    /**
     * Passing null for either callback interface is allowed, because every call site checks for
     * null.
     */
    public interface OnQrCodeResultCallback {
        void onQrCodeError(Throwable throwable);

        void onQrCodeSuccess(String url);
    }

    public interface OnOrderResultCallback {
        void onOrderError(Throwable throwable);

        void onOrderSuccess();
    }
}
