/*
 * Runs only the sign-in step of SplashSignInController against StubAccount accounts and returns
 * the error it ends with. The controller gets nulls for the collaborators the later steps use and
 * an ErrorResolver whose callback does nothing. Schedulers.immediate() lets the observable finish
 * within the blocking call. ProcessSingletons is reset after each test so sign-in state does not
 * carry over.
 */
package com.welravel.skykids.splash;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.common.account.StubAccount;
import com.welravel.skykids.common.error.ErrorResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.schedulers.Schedulers;

/**
 * The splash's sign-in step, with the account from the stand-in server's playback service: a
 * signed-out user goes to the app preview, an account without the streaming entitlement to the
 * entitlement failure (the later steps are not reached, so their repositories are not needed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashSignInControllerTest {

    @After
    public void tearDown() throws Exception {
        ProcessSingletons.reset();
    }

    private static Throwable signInError(StubAccount account) {
        // Only the accounts, the error resolver and the scheduler are real. A run that reached a
        // later step would meet a null collaborator.
        SplashSignInController controller = new SplashSignInController(null, account.accounts, null, null, null, null,
                null, new ErrorResolver((error, model) -> { }, account.session.configRepository), Schedulers.immediate(), true);
        try {
            // A successful sign-in emits a value and reaches fail(). The return null after it
            // exists only to satisfy the compiler.
            controller.signInAndInitProfile().toBlocking().single();
            fail();
            return null;
        } catch (RuntimeException e) {
            // A blocking call can wrap the stream's error in a RuntimeException, so this returns
            // the cause when there is one and the exception itself otherwise.
            return e.getCause() != null ? e.getCause() : e;
        }
    }

    @Test
    public void signedOutAndUnentitledAccountsStopWithTheirOwnErrors() {
        // A StubAccount that never signed in gives NotSignedInException. One signed in with the
        // lapsed web token gives NoEntitlementException.
        assertTrue(signInError(new StubAccount()) instanceof SplashSignInController.NotSignedInException);
        assertTrue(signInError(new StubAccount().signedInWith("web-token-lapsed"))
                instanceof SplashSignInController.NoEntitlementException);
    }
}
