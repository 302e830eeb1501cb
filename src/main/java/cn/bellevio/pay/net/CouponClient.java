package cn.bellevio.pay.net;

import cn.bellevio.pay.bean.PayResult;
import cn.bellevio.pay.config.AppConfig;
import io.reactivex.Single;

/**
 * Uses coupon cards at the coupon service at AppConfig.couponUrl, with ApiClient's connection and
 * error rule.
 */
public class CouponClient {

    private static final CouponClient instance = new CouponClient();

    public static CouponClient getInstance() {
        return instance;
    }

    /**
     * Posts the request as JSON.
     */
    public Single<PayResult> useCard(UseCardRequest request) {
        return ApiClient.checked(ApiClient.getInstance().service.useCard(AppConfig.couponUrl + "card/use", request));
    }
}
