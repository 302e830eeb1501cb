package cn.bellevio.pay.net;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import cn.bellevio.pay.bean.PayResult;
import cn.bellevio.pay.config.AppConfig;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Places orders with the pay gateway at AppConfig.payUrl. Each order sends its channel's non-empty
 * fields with AppConfig.spid, signed with AppConfig.signKey: the upper-case MD5 of the fields sorted
 * by name as k=v&amp; pairs followed by key=signKey. The call runs on the io scheduler; a failed call
 * or an answer whose code is not 0 ends as the Single's error.
 */
public class ApiClient {

    private static ApiClient instance;

    final Service service;

    interface Service {
        @FormUrlEncoded
        @POST
        Single<PayResult> order(@Url String url, @FieldMap Map<String, String> fields);

        @POST
        Single<PayResult> useCard(@Url String url, @Body UseCardRequest request);
    }

    private ApiClient() {
        service = new Retrofit.Builder()
                .baseUrl(AppConfig.payUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Service.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 微信H5下单, answered with a jump_url
     */
    public Single<PayResult> wxH5Pay(Context context, int amount, String orderNo, String notifyUrl,
                                     String payShowUrl, String itemName, String itemAttach, String userId) {
        Map<String, String> fields = fields(amount, orderNo, notifyUrl, itemName);
        fields.put("pay_show_url", payShowUrl);
        fields.put("item_attach", itemAttach);
        fields.put("user_id", userId);
        return order("pay/wxh5", fields);
    }

    /**
     * 微信或qq扫码下单 by payType ("wxpay" or "qqpay"), answered with a qrcode
     */
    public Single<PayResult> wxPay(Context context, int amount, String orderNo, String payType, String notifyUrl,
                                   String payShowUrl, String itemName, String bankMchName, String bankMchId) {
        Map<String, String> fields = fields(amount, orderNo, notifyUrl, itemName);
        fields.put("pay_type", payType);
        fields.put("pay_show_url", payShowUrl);
        fields.put("bank_mch_name", bankMchName);
        fields.put("bank_mch_id", bankMchId);
        return order("pay/qrcode", fields);
    }

    /**
     * 支付宝扫码下单
     */
    public Single<PayResult> aliPay(Context context, int amount, String orderNo, String notifyUrl,
                                    String itemName, String itemAttach) {
        Map<String, String> fields = fields(amount, orderNo, notifyUrl, itemName);
        fields.put("item_attach", itemAttach);
        return order("pay/alipay", fields);
    }

    /**
     * 银联扫码下单
     */
    public Single<PayResult> unionPay(int amount, String orderNo, String notifyUrl, String payShowUrl,
                                      String itemName, String itemAttach) {
        Map<String, String> fields = fields(amount, orderNo, notifyUrl, itemName);
        fields.put("pay_show_url", payShowUrl);
        fields.put("item_attach", itemAttach);
        return order("pay/unionpay", fields);
    }

    private static Map<String, String> fields(int amount, String orderNo, String notifyUrl, String itemName) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("amount", String.valueOf(amount));
        fields.put("order_no", orderNo);
        fields.put("notify_url", notifyUrl);
        fields.put("item_name", itemName);
        return fields;
    }

    private Single<PayResult> order(String path, Map<String, String> fields) {
        fields.put("spid", AppConfig.spid);
        fields.values().removeIf(TextUtils::isEmpty);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(AppConfig.signKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            fields.put("sign", String.format("%032X", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            return Single.error(e);
        }
        return checked(service.order(AppConfig.payUrl + path, fields));
    }

    /**
     * Turns an answer whose code is not 0 into an error carrying its msg.
     */
    static Single<PayResult> checked(Single<PayResult> call) {
        return call.map(result -> {
            if (result.getCode() != 0) {
                throw new Exception(result.getMsg());
            }
            return result;
        });
    }
}
