/*
 * WebView set up to run local games. It uses JavaScript, DOM storage, file access between file
 * URLs, media playback without a user gesture, and a screen kept on. When a page opens a file
 * chooser, the requested accept types are published for the host. The host later supplies the
 * chosen file with setFilePicked, which completes the page's pending request.
 */
package com.welravel.service.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GameView extends WebView {
    /**
     * Created with the view, so every constructor's configureWebView call can install it.
     */
    private final FileChooserClient fileChooserClient = new FileChooserClient();

    public GameView(Context context) {
        super(context);
        configureWebView();
    }
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureWebView();
    }

    private void configureWebView() {
        setKeepScreenOn(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Lets a page loaded from a file URL read other local files next to it.
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps navigation inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(fileChooserClient);
    }

    public void loadLocalFile(String filePath) {
        loadUrl("file:///" + filePath);
    }

    public rx.Observable<String[]> getAcceptTypes() {
        return fileChooserClient.acceptTypesSubject;
    }

    public void setFilePicked(Uri filePath) {
        // Only the first pick after a chooser opens is delivered. Without a pending request the
        // call is ignored.
        if (fileChooserClient.filePathCallback != null) {
            fileChooserClient.filePathCallback.onReceiveValue(new Uri[]{filePath});
            // Cleared so a later pick cannot answer a request that has already been completed.
            fileChooserClient.filePathCallback = null;
        }
    }

    private class FileChooserClient extends WebChromeClient {

        /**
         * A PublishSubject: the host must subscribe before a chooser opens, or those accept types
         * are missed.
         */
        final rx.subjects.PublishSubject<String[]> acceptTypesSubject = rx.subjects.PublishSubject.create();
        ValueCallback<Uri[]> filePathCallback;

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            this.filePathCallback = filePathCallback;
            acceptTypesSubject.onNext(fileChooserParams.getAcceptTypes());
            // Returning true tells the WebView that this client will answer filePathCallback,
            // which setFilePicked later does.
            return true;
        }
    }

}
