/*
 * Web view for the WeChat H5 payment page. Every constructor enables cookies and installs a
 * WebViewClient that passes tel: links to the dialer and WeChat payment links to the app that
 * handles them. It lets all other URLs load in place and cancels any page that raises an SSL
 * error.
 */
package cn.bellevio.pay.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载微信H5支付
 */

public class MyAdvancedWebView extends BaseWebView {
    public MyAdvancedWebView(Context context) {
        super(context);
        setupClient(context);
    }

    public MyAdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClient(context);
    }

    public MyAdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClient(context);
    }

    private void setupClient(final Context context){
        setCookiesEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; that includes a null URL.
                if (url == null) return false;

                if (url.startsWith("tel:")) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        context.startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        // No dialer on this device: the page stays.
                    }
                    // After the dialer intent, the page is reloaded, and true stops the WebView
                    // from trying to load the tel: URL.
                    view.reload();
                    return true;
                }
                // hand the WeChat H5 payment scheme over to the WeChat app
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent wxIntent = new Intent();
                    wxIntent.setAction(Intent.ACTION_VIEW);
                    wxIntent.setData(Uri.parse(url));
                    try {
                        context.startActivity(wxIntent);
                    } catch (ActivityNotFoundException e) {
                        // WeChat is not installed: the page stays.
                    }
                    // True is returned even if no app took the intent, so the WebView never tries
                    // to load the weixin scheme.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so such pages never display.
                handler.cancel();
            }
        });
    }
}
