/*
 * Tests MailLoginActivity against the AccountServer: empty fields, a wrong password, a correct
 * one, and the forget link. loginWith fills both fields and clicks login, and when given a toast
 * text it waits until the latest toast matches it.
 */
package com.quanetia.antarviewpro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quanetia.antarviewpro.AppTest;
import com.quanetia.antarviewpro.R;
import com.quanetia.antarviewpro.activity2.MainActivity2;
import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class MailLoginActivityTest extends AppTest {

    MailLoginActivity mActivity = Robolectric.buildActivity(MailLoginActivity.class).setup().get();

    private void loginWith(String mail, String password, String toast) throws InterruptedException {
        ((EditText) mActivity.findViewById(R.id.mail_login_mail)).setText(mail);
        ((EditText) mActivity.findViewById(R.id.mail_login_psw)).setText(password);
        mActivity.findViewById(R.id.mail_login_login).performClick();
        // null skips the wait, for the successful login whose outcome is a started screen, not a
        // toast.
        if (toast != null) {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void loginWithAHeldAccountOpensTheMainScreenAndKeepsTheLoginForTheNextStart() throws Exception {
        AccountServer.addAccount("dan@example.com", "secret1");
        // Empty mail, then an empty password, are refused before any request is sent.
        loginWith("", "", mActivity.getString(R.string.mail_string_mail_cannot_null));
        loginWith("dan@example.com", "", mActivity.getString(R.string.mail_string_psw_cannot_null));
        // The server's wrong-account code comes back formatted into the failure text by
        // phoneResultToast.
        loginWith("dan@example.com", "wrong1",
                mActivity.getString(R.string.server_result_failed, AccountServer.WRONG_ACCOUNT_OR_PASSWORD));

        loginWith("dan@example.com", "secret1", null);
        ShadowActivity shadow = shadowOf(mActivity);
        // The handler starts MainActivity2 only once the looper is idled, hence the wait.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Stored login values are what the start screen checks on the next launch.
        assertEquals("dan@example.com", SharedPreferencesUtil.get(mActivity, "email", ""));
        assertEquals("secret1", SharedPreferencesUtil.get(mActivity, "password", ""));
        assertEquals("1", SharedPreferencesUtil.get(mActivity, "self_login", ""));
        assertEquals(1, CloudEyeAPP.mLoginModel);
    }

    @Test
    public void forgotPasswordOpensTheResetScreen() {
        mActivity.findViewById(R.id.mail_login_forget).performClick();
        assertEquals(MailResetPasswordActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
