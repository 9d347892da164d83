package app.webview.overlay;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.antwell.wellwebview.UnityCallbackListener;

/**
 * The web view of the overlay and of its popup. WebOverlay links overlay, swipeEnabled and the
 * clients' host and webView after construction.
 */
public class InnerWebView extends WebView {
    public WebOverlay overlay;
    public boolean swipeEnabled;
    public UnityCallbackListener callback;
    public ChromeClient chromeClient = new ChromeClient();
    public BridgeClient bridgeClient = new BridgeClient();

    /**
     * Loads url at once. A popup is built with a null url, because the page that opened it fills
     * it through the WebViewTransport.
     */
    public InnerWebView(Context context, String url, UnityCallbackListener callback) {
        super(context);
        this.callback = callback;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        setWebChromeClient(chromeClient);
        setWebViewClient(bridgeClient);
        if (url != null) loadUrl(url);
    }

    public static class ChromeClient extends WebChromeClient {
        public InnerWebView host;

        /**
         * Opens the page's new window as a popup over the main web view, which is hidden until
         * WebOverlay.goBack closes the popup.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            InnerWebView popup = new InnerWebView(host.getContext(), null, host.callback);
            popup.overlay = host.overlay;
            popup.chromeClient.host = popup;
            popup.bridgeClient.webView = popup;
            host.overlay.container.addView(popup);
            host.overlay.popupWebView = popup;
            host.setVisibility(View.INVISIBLE);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (host.overlay.progressBar != null) host.overlay.progressBar.setProgress(newProgress);
        }
    }

    /**
     * As the web view's client it keeps the page's own navigation inside the web view.
     */
    public static class BridgeClient extends WebViewClient {
        public InnerWebView webView;

        /**
         * Ends the spinner of a pull to refresh once the page has reloaded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView.overlay.refreshLayout != null) webView.overlay.refreshLayout.setRefreshing(false);
        }
    }
}
