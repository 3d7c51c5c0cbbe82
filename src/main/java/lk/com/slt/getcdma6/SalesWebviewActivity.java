/*
 * Opens the same sales form page directly in a WebView, with JavaScript and automatic image
 * loading turned on. MyBrowser loads each clicked url into this same view and returns true, so
 * navigation stays inside the activity rather than leaving for an external browser.
 */
package lk.com.slt.getcdma6;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SalesWebviewActivity extends AppCompatActivity {
 private  WebView wv1;
    String url = "https://sales.example/ESSP_Forms/Default.aspx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_webview);
        wv1=findViewById(R.id.webView);
        wv1.setWebViewClient(new MyBrowser());

        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv1.loadUrl(url);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
