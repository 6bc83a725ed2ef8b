/*
 * Checks the entitlement failure screen's presenter against a signed-in StubAccount and a
 * hand-written View that records what it is given. The first test drives the presenter's startup
 * and resume calls, then pushes a sign-out click through a PublishSubject. The second test taps a
 * mailto link rendered by HtmlLinks and checks that no activity is started.
 */
package com.welravel.skykids.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.common.account.StubAccount;
import com.welravel.skykids.util.text.HtmlLinks;
import com.welravel.skykids.util.text.HyperlinkHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The entitlement failure lists the config's packages, and its sign-out signs the account out
 * before it returns to the splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntitlementFailurePresenterTest {

    @After
    public void tearDown() throws Exception {
        // Resets ProcessSingletons after each test, so what this test set up does not carry into
        // the next one in the same process.
        ProcessSingletons.reset();
    }

    @Test
    public void listsTheConfiguredPackagesAndSignsOut() {
        StubAccount account = new StubAccount().signedInWith("web-token-lapsed");
        PublishSubject<Void> signOutClicks = PublishSubject.create();
        // One-slot arrays hold what the anonymous View sees, because it can only capture
        // effectively final locals.
        String[] text = new String[1];
        boolean[] wentToSplash = new boolean[1];
        EntitlementFailurePresenter presenter = new EntitlementFailurePresenter(new EntitlementFailurePresenter.View() {
            // The View records whether the account was already signed out when the splash was
            // asked for, so the test fails if sign-out happens after navigation.
            @Override public void goToSplash() { wentToSplash[0] = !account.accounts.isSignedIn(); }
            @Override public void setEntitlementText(String entitlements) { text[0] = entitlements; }
            @Override public Observable<Void> onSignOutButtonClicked() { return signOutClicks; }
        }, account.accounts, account.config.getEntitlements());

        presenter.onCreatePostStartupComplete();
        presenter.onResume2();
        // The text is read only after both lifecycle calls; the stub config's entitlements come
        // out as "Kids".
        assertEquals("Kids", text[0]);

        // A single null emission stands for one tap on the sign-out button.
        signOutClicks.onNext(null);
        assertTrue(wentToSplash[0]);
        assertFalse(account.accounts.isSignedIn());
    }

    @Test
    public void aMailLinkInTheTextIsLeftAloneWhenTapped() {
        Application app = RuntimeEnvironment.getApplication();
        TextView text = new TextView(app);
        HtmlLinks.setHtmlWithColor("Write to <a href=\"mailto:help@example.com\">us</a>", text, new HyperlinkHandler(app), android.R.color.black);
        Spanned shown = (Spanned) text.getText();
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(text);
        // No started activity means tapping the link did not launch anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
