/*
 * Assigns each @BindView field of SignInActivity from a view found by id under a source view, and
 * sets them all back to null on unbind. Required lookups throw when the id is missing or the view
 * has the wrong type, and the message names the field. The toolbar, title switcher and version
 * text use optional lookups and may stay null, which is why the activity checks them for null
 * before use.
 */
package com.welravel.skykids.signin;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.toolbar.SkyToolbar;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    target.errorContainerViewGroup = Utils.findRequiredViewAsType(source, R.id.errorContainer, "field 'errorContainerViewGroup'", ViewGroup.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.signInWebView, "field 'webView'", WebView.class);
    // Uses a plain findRequiredView because this field, like errorCoverView, is typed View and
    // needs no cast.
    target.loadingProgressBar = Utils.findRequiredView(source, R.id.webViewProgressBar, "field 'loadingProgressBar'");
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", SkyToolbar.class);
    target.titleTextSwitcher = Utils.findOptionalViewAsType(source, R.id.titleTextSwitcher, "field 'titleTextSwitcher'", TextSwitcher.class);
    target.versionTextView = Utils.findOptionalViewAsType(source, R.id.versionTextView, "field 'versionTextView'", TextView.class);
    target.errorBodyTextView = Utils.findRequiredViewAsType(source, R.id.errorBodyTextView, "field 'errorBodyTextView'", TextView.class);
    target.errorTitleTextView = Utils.findRequiredViewAsType(source, R.id.errorTitleTextView, "field 'errorTitleTextView'", TextView.class);
    target.errorCoverView = Utils.findRequiredView(source, R.id.errorCoverView, "field 'errorCoverView'");
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.errorImageView, "field 'errorImageView'", ImageView.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.retryButton, "field 'retryButton'", Button.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // The first unbind sets target to null, so a second call throws. The fields are nulled so the
    // activity stops holding references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorContainerViewGroup = null;
    target.webView = null;
    target.loadingProgressBar = null;
    target.toolbar = null;
    target.titleTextSwitcher = null;
    target.versionTextView = null;
    target.errorBodyTextView = null;
    target.errorTitleTextView = null;
    target.errorCoverView = null;
    target.errorImageView = null;
    target.retryButton = null;
  }
}
