/*
 * Hosts a payment page in a WebView and turns its outcome into an activity result for the caller.
 * onCreate loads the URL passed in the "url" extra, shows load progress in a bar and checks each
 * finished page: when its host equals a fixed gateway host, the second query parameter chooses
 * between result 0 (RESULT_CANCELED) and -1 (RESULT_OK). A JavaScript bridge named HtmlViewer can
 * also receive page HTML, parse it as a JSON PayResponse and finish with the message in the "msg"
 * extra. Back press finishes with result 0 and msg "VV".
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

public class ActivityPay extends AppCompatActivity {
    private Toolbar mtoolbar;
    ProgressBar progressBar;

    /**
     * Gson target for the page's JSON reply; success 1 means paid, and any other value is handled
     * as a failure.
     */
    public class PayResponse {
        @SerializedName("message")
        public String message;
        @SerializedName("success")
        public int success;
    }

    class MyJavaScriptInterface {
        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            Log.e("~!~!loaded", "$$$ html: " + html);
            // Strip the wrapper the WebView puts around a plain-text response
            String cleaner = html.replace("<html><head></head><body><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">", "").replace("</pre></body></html>", "");
            // Fallback text for replies that can't be read; on the server-failure path it is
            // replaced by the parsed message.
            String non_valid = "\u067e\u0627\u0633\u062e \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.";
            // An empty body after stripping shows the error toast and returns without setting a
            // result or finishing, so the page stays open.
            if (TextUtils.isEmpty(cleaner)) {
                Log.e("~!~!~!1", "AAAAAAAAAAAAAAAAAAAAAAAAAAAA");
                Toast.makeText(this.ctx, "\u067e\u0627\u0633\u062e \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.", Toast.LENGTH_LONG).show();
                return;
            }
            // A non-null PayResponse chooses between the success and server-failure paths; a null
            // result falls through to the generic failure at the end.
            PayResponse payResponse = new Gson().fromJson(cleaner, PayResponse.class);
            if (payResponse != null) {
                // success == 1 finishes with RESULT_OK (-1) and hands the server message back in
                // "msg".
                if (payResponse.success == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("msg", payResponse.message);
                    ActivityPay.this.setResult(-1, intent);
                    ActivityPay.this.finish();
                    return;
                }
                Log.e("~!~!~!3", "");
                Context context = this.ctx;
                if (payResponse != null) {
                    non_valid = payResponse.message;
                }
                // For any other success value the server message is toasted and the activity
                // finishes with result 0, still passing it in "msg".
                Toast.makeText(context, non_valid, Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent();
                intent2.putExtra("msg", payResponse.message);
                ActivityPay.this.setResult(0, intent2);
                ActivityPay.this.finish();
                return;
            }
            Log.e("~!~!~!3", "");
            // Null parse: the fixed fallback text is toasted and returned in "msg" with result 0.
            Toast.makeText(this.ctx, non_valid, Toast.LENGTH_LONG).show();
            Intent intent3 = new Intent();
            intent3.putExtra("msg", non_valid);
            ActivityPay.this.setResult(0, intent3);
            ActivityPay.this.finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        this.mtoolbar = (Toolbar) findViewById(R.id.app_toolbar_payy);
        this.mtoolbar.setTitle("");
        setSupportActionBar(this.mtoolbar);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the bridge as HtmlViewer.showHTML(...).
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The gateway returns to this host with the payment status as the second query parameter
                if (url.split("//")[1].split("/")[0].equals("admin.payment.example")) {
                    // For that URL, split("&")[1] is "s=OK" and split("=")[1] is "OK", which is
                    // not "NOK" and so gives -1; a value of NOK gives 0. The indexing assumes the
                    // return URL holds at least one "&" followed by a name=value pair.
                    if (url.split("&")[1].split("=")[1].equals("NOK")) {
                        Intent intent = new Intent();
                        ActivityPay.this.setResult(0, intent);
                        ActivityPay.this.finish();
                        return;
                    }
                    Intent intent2 = new Intent();
                    ActivityPay.this.setResult(-1, intent2);
                    ActivityPay.this.finish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("XS", "DS" + newProgress);
                // The bar is made visible on every tick and hidden at 100, so it reappears when a
                // later navigation starts.
                ActivityPay.this.progressBar.setVisibility(View.VISIBLE);
                ActivityPay.this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    ActivityPay.this.progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The caller must supply the payment page URL in the "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
        MySetClickToolbar(this.mtoolbar);
    }

    /**
     * The back arrow calls finish() without setResult, so the caller gets RESULT_CANCELED; the
     * toolbar title comes from AppStore.SEARCH_T.
     */
    private void MySetClickToolbar(Toolbar toolbar) {
        ((ImageView) toolbar.findViewById(R.id.arrow_back_search)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityPay.this.finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.txt_toolbar)).setText(AppStore.SEARCH_T);
    }

    /**
     * setResult must come before super.onBackPressed(), which finishes the activity; the caller
     * receives result 0 with msg "VV".
     */
    public void onBackPressed() {
        Log.e("~!~!~!3", "");
        Intent intent = new Intent(this, WalletActivity.class);
        intent.putExtra("msg", "VV");
        setResult(0, intent);
        super.onBackPressed();
    }
}
