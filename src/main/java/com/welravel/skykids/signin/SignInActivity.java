package com.welravel.skykids.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.OnboardingState;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.util.RandomErrorImagePicker;
import com.welravel.skykids.widget.toolbar.SkyToolbar;

import org.json.JSONObject;

import java.util.List;

/**
 * Hosts the sign-in web page and forwards its redirects, errors and page loads to the presenter as
 * streams.
 */
public class SignInActivity extends BaseActivity implements SignInPresenter.SignInView, SkyToolbar.ToolbarHost {

    private static final String EXTRA_DESTINATION_ACTIVITY = "EXTRA_DESTINATION_ACTIVITY";

    private static final String EXTRA_FORCE_USERNAME = "EXTRA_FORCE_USERNAME";

    @BindView(R.id.signInWebView)
    WebView webView;

    @BindView(R.id.webViewProgressBar)
    View loadingProgressBar;

    @BindView(R.id.errorContainer)
    ViewGroup errorContainerViewGroup;

    @BindView(R.id.errorCoverView)
    View errorCoverView;

    @BindView(R.id.retryButton)
    Button retryButton;

    @BindView(R.id.errorBodyTextView)
    TextView errorBodyTextView;

    @BindView(R.id.errorTitleTextView)
    TextView errorTitleTextView;

    @BindView(R.id.titleTextSwitcher)
    TextSwitcher titleTextSwitcher;

    @BindView(R.id.toolbar)
    SkyToolbar toolbar;

    @BindView(R.id.versionTextView)
    TextView versionTextView;

    @BindView(R.id.errorImageView)
    ImageView errorImageView;

    private String url;

    /**
     * Subjects bridge WebView callbacks into streams; the presenter subscribes to them on start.
     */
    private final rx.subjects.PublishSubject<String> urlSubject = rx.subjects.PublishSubject.create();

    private final rx.subjects.PublishSubject<Integer> errorCodeSubject = rx.subjects.PublishSubject.create();

    private final rx.subjects.PublishSubject<Void> pageFinishedSubject = rx.subjects.PublishSubject.create();

    private final rx.subjects.PublishSubject<Integer> menuItemSubject = rx.subjects.PublishSubject.create();

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @SuppressLint("deprecation")
    private static void clearCookies(CookieManager cookieManager) {
        // removeAllCookies exists only from Lollipop; older versions use the deprecated
        // synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Cookie removal can throw at runtime on some devices, so the failure is logged
                // and sign-in continues.
                cookieManager.removeAllCookies(null);
            } catch (RuntimeException e) {
                timber.log.Timber.e("Error removing cookies", e);
            }
        } else {
            cookieManager.removeAllCookie();
        }
    }

    public static Intent createIntent(Context context, SignInPresenter.SignInDestination destination, boolean forceUserName) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra(EXTRA_DESTINATION_ACTIVITY, destination);
        intent.putExtra(EXTRA_FORCE_USERNAME, forceUserName);
        return intent;
    }

    @Override
    protected OnboardingState.Stage getStartupRequirement() {
        return OnboardingState.Stage.SERVICES;
    }

    protected SignInPresenter buildPresenter() {
        return SkyKidsApplication.from(this).getScreenManager().createPresenter(this, getDestination(getIntent()), getForceUsername(getIntent()));
    }

    @Override
    protected Integer getOrientation() {
        int currentSdk = Build.VERSION.SDK_INT;
        // Above Android 7.1 no orientation is forced; older versions keep the base activity's
        // orientation.
        return currentSdk > Build.VERSION_CODES.N_MR1 ? null : super.getOrientation();
    }

    private SignInPresenter.SignInDestination getDestination(Intent intent) {
        return (SignInPresenter.SignInDestination) intent.getSerializableExtra(EXTRA_DESTINATION_ACTIVITY);
    }

    private boolean getForceUsername(Intent intent) {
        return intent.getBooleanExtra(EXTRA_FORCE_USERNAME, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted but cleared first, so each sign-in starts without a previous
        // session.
        cookieManager.setAcceptCookie(true);

        SignInActivity.clearCookies(cookieManager);

        setUpWebView();
        // The toolbar and title switcher are optional in the layout; whichever exists receives the
        // version label.
        if (toolbar != null) {
            toolbar.setToolbarHost(this);
            TextView versionTextView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.view_version, titleTextSwitcher, false);
            versionTextView.setText(getString(R.string.general_app_version, "6.5", "b58dfc7c9"));
            toolbar.setVersionView(versionTextView);
        } else if (this.versionTextView != null) {
            this.versionTextView.setText(getString(R.string.general_app_version, "6.5", "b58dfc7c9"));
        }
    }

    @Override
    public void inflateMenu(int menuRes, Menu menu) {
        getMenuInflater().inflate(menuRes, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Menu selections go out as item ids; closeClicks filters the close button out of this
        // stream.
        menuItemSubject.onNext(item.getItemId());
        return true;
    }

    @Override
    public void loadUrl() {
        // Loads whatever url was last set, so setUrl must come first; a null url loads nothing
        // useful.
        webView.loadUrl(url);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void showError(SignInPresenter.SignInDestination destination) {

        setErrorImage();
        errorTitleTextView.setVisibility(View.GONE);
        // Only the grown-ups destination gets its own message; all others share the generic
        // sign-in error.
        if (destination == SignInPresenter.SignInDestination.PARENTS_AREA_ACTIVITY) {
            showErrorMessage(R.string.error_sign_in_grown_ups);
        } else {
            showErrorMessage(R.string.error_sign_in_generic);
        }

        setErrorVisible(true);

    }

    @Override
    public void showNextTitle() {
        if (toolbar != null) {
            toolbar.showNextTitle();
        } else if (titleTextSwitcher != null) {
            titleTextSwitcher.showNext();
        }
    }

    @Override
    public void showGenericError() {
        setErrorImage();
        errorTitleTextView.setVisibility(View.VISIBLE);
        showErrorMessage(R.string.error_generic_title_oh_no_something_went_wrong);
        setErrorVisible(true);
    }

    @Override
    public void hideError() {
        setErrorVisible(false);
    }

    @Override
    public void fillUsername(String userName, String elementId, String forgotElementId) {
        // Values are embedded through toJsString so quotes or percent signs in ids or names cannot
        // break the script.
        webView.loadUrl("javascript:(function() {" +
                "var username = document.getElementById(" + toJsString(elementId) + ");" +
                "username.value = " + toJsString(userName) + ";" +
                "username.setAttribute('readonly', true);" +
                "document.getElementById(" + toJsString(forgotElementId) + ").remove();" +
                "})()");
    }

    @Override
    public void fillCredentials(SignInCredentials prefilledCredentials) {
        webView.loadUrl("javascript:(function() {" +
                "document.getElementById('username').value=" + toJsString(prefilledCredentials.getUsername()) + ";" +
                "document.getElementById('password').value=" + toJsString(prefilledCredentials.getPassword()) + ";" +
                "})()");
    }

    // Quotes a value as a JavaScript string literal; '%' is escaped because javascript: URLs are URL-decoded
    private static String toJsString(String value) {
        // Example: a value 50%off becomes "50%25off", which URL-decodes back to "50%off" inside
        // the script.
        return JSONObject.quote(value).replace("%", "%25");
    }

    @Override
    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the presenter, which steps back in web history before cancelling the
        // activity.
        SignInPresenter presenter = (SignInPresenter) getPresenter();
        presenter.onBack();
    }

    private void setErrorImage() {
        final int errorImageRes = RandomErrorImagePicker.nextPopupImage();
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(this, errorImageRes);
        errorImageView.setImageDrawable(drawable);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        // Software layer rendering is set for the web view before it loads any page.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        //Remove cached form data
        webView.clearFormData();

        //Remove history data
        webView.clearHistory();

        //Enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        //Disable Caching
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is taken over: mailto links open a mail app when one exists,
                // all other urls go to the presenter.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

                if (url.startsWith("mailto:") && canResolveIntent(intent)) {
                    startActivity(intent);
                } else {
                    urlSubject.onNext(url);
                }
                // Returning true stops the WebView from following the link itself; the presenter
                // decides what to load.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorCodeSubject.onNext(errorCode);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Emits null as a bare signal because the stream carries Void.
                pageFinishedSubject.onNext(null);
            }
        });
    }

    private void showErrorMessage(int stringRes) {
        String message = getString(stringRes);
        errorBodyTextView.setText(message);
    }

    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An empty result means no app handles the intent, so starting it would fail.
        return activities.size() > 0;
    }

    @Override
    public void showLoading(boolean show) {
        loadingProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Any running fade is cleared first, so a quick hide is not overridden by an older show
        // animation.
        loadingProgressBar.clearAnimation();
        if (show) {
            // The bar appears only after a long delay, so fast loads never flash it.
            loadingProgressBar.setAlpha(0f);
            loadingProgressBar.animate()
                    .alpha(1f)
                    .setStartDelay(getResources().getInteger(android.R.integer.config_longAnimTime))
                    .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    @Override
    public void showErrorCover(boolean show) {
        errorCoverView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public rx.Observable<String> urls() {
        return urlSubject;
    }

    @Override
    public rx.Observable<Integer> errorCodes() {
        return errorCodeSubject;
    }

    @Override
    public rx.Observable<Void> pageFinished() {
        return pageFinishedSubject;
    }

    @Override
    public rx.Observable<Void> closeClicks() {
        // Close comes from the menu item, the close button view and the base prompt, merged into
        // one stream.
        return rx.Observable.merge(
                menuItemSubject.filter(menuItem -> menuItem == R.id.closeButton).map(id -> null),
                com.jakewharton.rxbinding.view.RxView.clicks(findViewById(R.id.closeButton)),
                super.onBackClicked()
        );
    }

    @Override
    public rx.Observable<Void> retryClicks() {
        return Debouncer.debounceClicks(retryButton);
    }

    @Override
    public rx.Observable<Void> titleClicks() {
        // Title taps come from the toolbar when present, otherwise from the title switcher.
        return toolbar != null ? toolbar.titleClicks() : com.jakewharton.rxbinding.view.RxView.clicks(titleTextSwitcher);
    }

    private void setErrorVisible(boolean isVisible) {
        errorContainerViewGroup.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        webView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        loadingProgressBar.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        // Showing or hiding the error both stop the current page load.
        stopLoading();
    }
}
