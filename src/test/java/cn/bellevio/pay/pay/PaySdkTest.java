package cn.bellevio.pay.pay;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.bellevio.pay.config.AppConfig;
import cn.bellevio.pay.webview.AdvancedWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PaySdk's calls against the stand-in of stubs/server, started here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    private static Process server;
    private static File serverLog;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        serverLog = File.createTempFile("pay-server", ".log");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PayServer.java",
                String.valueOf(port), "M100", "secret").redirectErrorStream(true).redirectOutput(serverLog).start();
        AppConfig.payUrl = AppConfig.couponUrl = "http://127.0.0.1:" + port + "/";
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i == 300) throw e;
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Records what a callback got: "ok", the qrcode, or the error. */
    static class Result implements PaySdk.OnOrderResultCallback, PaySdk.OnQrCodeResultCallback {
        final AtomicReference<Object> value = new AtomicReference<>();

        public void onOrderError(Throwable throwable) { value.set(throwable); }

        public void onOrderSuccess() { value.set("ok"); }

        public void onQrCodeError(Throwable throwable) { value.set(throwable); }

        public void onQrCodeSuccess(String url) { value.set(url); }

        Object await() throws InterruptedException {
            for (int i = 0; i < 400 && value.get() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return value.get();
        }
    }

    private static PayRequest request(String orderNo) {
        return new PayRequest.Builder().setAmount(100).setOrderNo(orderNo).setNotifyUrl("http://shop/notify")
                .setPayShowUrl("http://shop/show").setItemName("可乐").setItemAttach("a").setUserId("u1")
                .setBankMchName("bank").setBankMchId("B1").build();
    }

    private static int serverLines() throws Exception {
        return Files.readAllLines(serverLog.toPath()).size();
    }

    @Test
    public void ordersWithoutMerchantOnlyToast() throws Exception {
        int before = serverLines();
        PaySdk.init("", "secret");
        PaySdk.wechatH5Pay(app, request("N1"), new Result());
        assertEquals("商户号不可为空", ShadowToast.getTextOfLatestToast());
        PaySdk.init("M100", null);
        PaySdk.qrCodePay(app, ChannelType.WECHAT, request("N2"), new Result());
        assertEquals("签名密钥不可为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, serverLines());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wechatH5OrderOpensPayPage() throws Exception {
        PaySdk.init("M100", "secret");
        Result result = new Result();
        PaySdk.wechatH5Pay(app, request("H5-1"), result);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ok", result.await());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvancedWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("微信支付", intent.getStringExtra("title"));
        assertEquals(AppConfig.payUrl + "h5/wxh5?order_no=H5-1&amount=100", intent.getStringExtra("url"));
    }

    @Test
    public void refusedOrBadWechatH5Order() throws Exception {
        PaySdk.init("M100", "wrong");
        Result result = new Result();
        PaySdk.wechatH5Pay(app, request("H5-2"), result);
        assertEquals("bad sign", ((Throwable) result.await()).getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        PaySdk.wechatH5Pay(app, null, result);
        assertEquals("支付参数不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeOrdersOnFourChannels() throws Exception {
        PaySdk.init("M100", "secret");
        int[] channels = {ChannelType.WECHAT, ChannelType.QQ, ChannelType.ALI_PAY, ChannelType.UNION_PAY};
        String[] names = {"wxpay", "qqpay", "alipay", "unionpay"};
        for (int i = 0; i < channels.length; i++) {
            Result result = new Result();
            PaySdk.qrCodePay(app, channels[i], request("Q" + i), result);
            assertEquals(names[i] + "://qrcode?order_no=Q" + i + "&amount=100", result.await());
        }
        String log = new String(Files.readAllBytes(serverLog.toPath()), "UTF-8");
        assertTrue(log.contains("/pay/qrcode {amount=100, bank_mch_id=B1, bank_mch_name=bank, item_name=可乐"));
        assertTrue(log.contains("/pay/alipay {amount=100, item_attach=a, item_name=可乐, notify_url=http://shop/notify, order_no=Q2, spid=M100}"));
    }

    @Test
    public void qrCodeOrderErrors() throws Exception {
        PaySdk.init("M999", "secret");
        Result result = new Result();
        PaySdk.qrCodePay(app, ChannelType.ALI_PAY, request("Q9"), result);
        assertEquals("unknown spid", ((Throwable) result.await()).getMessage());

        PaySdk.init("M100", "secret");
        PaySdk.qrCodePay(app, 9, request("Q10"), result);
        assertEquals("支付渠道有误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qrBitmapDecodesToUrl() throws Exception {
        String url = "wxpay://qrcode?order_no=Q1&amount=100";
        Bitmap bitmap = PaySdk.createQrCode(url, 300, 200);
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        int[] pixels = new int[300 * 200];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 200, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void couponCardIsConsumedOnce() throws Exception {
        for (int i = 0; i < 2; i++) {
            PaySdk.consumeCard("C1", "code1", "gift", "s1");
            for (int wait = 0; wait < 400 && ShadowLog.getLogsForTag("ysd").size() <= i; wait++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("use_card_success", ShadowLog.getLogsForTag("ysd").get(0).msg);
        assertEquals("use_card_error:card already used", ShadowLog.getLogsForTag("ysd").get(1).msg);
    }
}
