/*
 * Full-screen page that shows a URL in MyAdvancedWebView, titled with the text given to launch.
 * PaySdk starts it with the WeChat H5 jump URL. onCreate reads the title and URL from the intent
 * and either restores a saved web view state or loads the URL fresh. The lifecycle overrides
 * forward resume, pause, save and destroy to the web view.
 */
package cn.bellevio.pay.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.bellevio.pay.R;

/**
 * webview 加载微信H5支付
 */

public class AdvancedWebActivity extends AppCompatActivity implements BaseWebView.WebEventListener {
    private static String titleKey = "title";
    private static String urlKey = "url";

    MyAdvancedWebView webView;

    ProgressBar progressBar;

    private String titleValue;
    private String urlValue;

    /**
     * A null context returns silently. FLAG_ACTIVITY_NEW_TASK lets callers start this from a
     * non-Activity context such as an application context.
     */
    public static void launch(Context context, String title, String url) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, AdvancedWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(titleKey, title);
        intent.putExtra(urlKey, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_web_activity);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        // On a new instance both fields are still null, so the intent extras are read here.
        if (TextUtils.isEmpty(titleValue) && TextUtils.isEmpty(urlValue)) {
            titleValue = intent.getStringExtra(titleKey);
            urlValue = intent.getStringExtra(urlKey);
        }
        setTitle(titleValue);

        // After recreation the saved bundle restores the web view's pages, and the URL is not
        // loaded again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.setListener(this, this);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden. Lower values make it visible again and update its
                    // progress.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (View.VISIBLE != progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.loadUrl(urlValue);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause, and it is released before super.onDestroy.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.release();
        super.onDestroy();
    }

    @Override
    public void onTextReady(String text) {
    }

    @Override
    public void onBitmapReady(String s, Bitmap bitmap) {
    }

    @Override
    public void onStatusChanged(int status, String type, String str) {
    }

    @Override
    public void onPaymentFinished(String str, String str2, String str3, long balance, String str4, String type) {
    }

    @Override
    public void onUrlChanged(String url) {
    }
}
