package asia.share.superayi.helper;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Toasts and web view set-up shared by the screens and services.
 */
public class InitHelper {

    public static void initToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as initToast for callers that hold only a Context, such as services.
     */
    public static void initToastForService(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads url into the view. Links keep opening inside the view rather than in a browser.
     */
    public static void initWebView(WebView webView, String url, boolean javaScript, Activity activity) {
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
