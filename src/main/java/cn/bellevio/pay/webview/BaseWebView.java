package cn.bellevio.pay.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * The WebView that the pay page builds on: it keeps the activity and listener it is given, sets
 * cookie acceptance, and releases itself.
 */
public class BaseWebView extends WebView {

    private Activity activity;
    private WebEventListener listener;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Activity activity, WebEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    /**
     * Stops the load, takes the view out of its parent and destroys it.
     */
    public void release() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    /**
     * Page events for the activity that shows this view.
     */
    public interface WebEventListener {
        void onTextReady(String text);

        void onBitmapReady(String s, Bitmap bitmap);

        void onStatusChanged(int status, String type, String str);

        void onPaymentFinished(String str, String str2, String str3, long balance, String str4, String type);

        void onUrlChanged(String url);
    }
}
