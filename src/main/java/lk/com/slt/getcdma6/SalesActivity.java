/*
 * Fetches the sales form page with Jsoup on a background thread and renders the parsed HTML in a
 * WebView. The page url is used as the base, so relative links and resources resolve against it.
 * The WebViewClient is set only after the content is loaded, and it answers every navigation
 * request by reloading the start url. If the fetch fails, the view gets no content but still
 * receives the cache mode and the client.
 */
package lk.com.slt.getcdma6;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SalesActivity extends AppCompatActivity {

    ProgressDialog mProgressDialog;
    WebView webview;
    String url = "https://sales.example/ESSP_Forms/Default.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ltecoverage);

        webview = findViewById(R.id.webview);



        new MyAsynTask().execute();
    }

    private class MyAsynTask extends AsyncTask<Void, Void, Document> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(SalesActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Fetching Data");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Document doInBackground(Void... params) {
            // Connect to the website
            Document document =null;
            try {
                document = Jsoup.connect(url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Null after any IO failure; onPostExecute checks for this before loading.
            return document;
        }

        @Override
        protected void onPostExecute(Document document) {
            super.onPostExecute(document);
            mProgressDialog.dismiss();
            // Load the information into webview

            if (document != null) {
                // document.toString() re-serializes the parsed page, and the empty string is
                // passed as the history url.
                webview.loadDataWithBaseURL(url,document.toString(),"text/html","utf-8", "");
            }

            // LOAD_CACHE_ELSE_NETWORK makes later loads use cached copies, even expired ones,
            // before going to the network.
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // Any navigation reloads the start page
                    view.loadUrl(url);

                    // Returning true marks the request as handled, so the clicked url itself is
                    // never loaded.
                    return true;

                }
            });





        }
    }
}
