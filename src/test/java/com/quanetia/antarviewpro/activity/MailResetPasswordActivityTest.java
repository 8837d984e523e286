/*
 * Drives the mail password-reset screen under Robolectric against AccountServer, checking toasts,
 * the get-code button and what the server holds afterwards. JUnit makes a new instance for every
 * test, so the field initializers build and resume a fresh activity each time. Inputs are filled
 * with field(), and toastAfterClick clicks a view and then hands waitFor a check on the latest
 * toast, because server answers come back only after an HTTP round trip. AccountServer's maps are
 * static and outlive each test, so every test adds its own account.
 */
package com.quanetia.antarviewpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quanetia.antarviewpro.AppTest;
import com.quanetia.antarviewpro.R;
import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.utils.Popup4PortraitUtil;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class MailResetPasswordActivityTest extends AppTest {

    MailResetPasswordActivity mActivity = Robolectric.buildActivity(MailResetPasswordActivity.class).setup().get();
    Button mGetYZMButton = mActivity.findViewById(R.id.mail_modifypsw_getyzm);

    /**
     * setText runs the activity's text listeners before it returns, which is why the popup check
     * right after field() needs no looper idling.
     */
    private EditText field(int id, String text) {
        EditText field = mActivity.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * Only the latest toast is compared, and while none has been shown the null simply fails the
     * equals.
     */
    private void toastAfterClick(int id, String toast) throws InterruptedException {
        mActivity.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Joins the strings with no separator, so text(R.string.mail_string_get_yzm,
     * R.string.mail_succeed) is the get-code label directly followed by the success word.
     */
    private String text(int... stringIds) {
        StringBuilder text = new StringBuilder();
        for (int id : stringIds) {
            text.append(mActivity.getString(id));
        }
        return text.toString();
    }

    @Test
    public void typingAtOffersTheMailDomainsAndPickingOneCompletesTheAddress() {
        EditText mail = field(R.id.mail_modifypsw_mail, "name@");
        assertTrue(Popup4PortraitUtil.mMailWindow.isShowing());
        ((ListView) Popup4PortraitUtil.mMailWindow.getContentView()).performItemClick(null, 1, 1);
        // Runs the work posted to the paused main looper so the text change and dismissal are done
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("name@" + mActivity.getResources().getStringArray(R.array.mail)[1], mail.getText().toString());
        assertFalse(Popup4PortraitUtil.mMailWindow.isShowing());
    }

    @Test
    public void getCodeChecksTheAddressThenTheServerMailsACode() throws Exception {
        AccountServer.addAccount("bob@example.com", "oldpass1");
        toastAfterClick(R.id.mail_modifypsw_getyzm, text(R.string.mail_string_mail_cannot_null));
        field(R.id.mail_modifypsw_mail, "bob.example.com");
        toastAfterClick(R.id.mail_modifypsw_getyzm, text(R.string.mail_upload_failed));
        assertEquals(text(R.string.mail_string_get_yzm), mGetYZMButton.getText().toString());

        field(R.id.mail_modifypsw_mail, "bob@example.com");
        toastAfterClick(R.id.mail_modifypsw_getyzm, text(R.string.mail_string_get_yzm, R.string.mail_succeed));
        assertNotNull(AccountServer.issuedCode("bob@example.com"));
        // A sent code starts a countdown: the label becomes 90 plus the time suffix and the button
        // stops taking clicks.
        assertEquals("90" + text(R.string.mail_string_time), mGetYZMButton.getText().toString());
        assertFalse(mGetYZMButton.isClickable());

        field(R.id.mail_modifypsw_mail, "nobody@example.com");
        // The server answers UNKNOWN_MAIL (2), which is formatted into server_result_failed.
        toastAfterClick(R.id.mail_modifypsw_getyzm, mActivity.getString(R.string.server_result_failed, AccountServer.UNKNOWN_MAIL));
    }

    @Test
    public void getCodeWithNoServerAnsweringFreesTheButton() throws Exception {
        AccountServer.stop();
        field(R.id.mail_modifypsw_mail, "bob@example.com");
        toastAfterClick(R.id.mail_modifypsw_getyzm, text(R.string.server_no_answer));
        // Moves the main looper's clock two seconds on so delayed work runs before the button is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(mGetYZMButton.isClickable());
        assertEquals(text(R.string.mail_string_get_yzm), mGetYZMButton.getText().toString());
    }

    @Test
    public void resetChecksEachFieldInOrderThenTheServerTakesTheNewPassword() throws Exception {
        AccountServer.addAccount("cat@example.com", "oldpass1");
        // Each row is mail, password, confirmation, code and expected toast; the order shows the
        // checks go mail, mail form, password, confirmation, match, code, then length, so "short"
        // (5 characters) is refused only once every field is filled.
        Object[][] steps = {
                {"", "", "", "", R.string.mail_string_mail_cannot_null},
                {"cat.example.com", "", "", "", R.string.mail_upload_failed},
                {"cat@example.com", "", "", "", R.string.mail_string_psw_cannot_null},
                {"cat@example.com", "newpass1", "", "", R.string.mail_string_psw_cannot_null},
                {"cat@example.com", "newpass1", "newpass2", "", R.string.mail_string_psw_unlike},
                {"cat@example.com", "newpass1", "newpass1", "", R.string.mail_string_yzm_cannot_null},
                {"cat@example.com", "short", "short", "123456", R.string.mail_string_psw_in_6_to_16}};
        for (Object[] step : steps) {
            field(R.id.mail_modifypsw_mail, (String) step[0]);
            field(R.id.mail_modifypsw_psw, (String) step[1]);
            field(R.id.mail_modifypsw_qrpsw, (String) step[2]);
            field(R.id.mail_modifypsw_yzm, (String) step[3]);
            toastAfterClick(R.id.mail_modifypsw_next, text((Integer) step[4]));
        }

        // The mail and the code 123456 stay from the last row; only the passwords are made valid
        // here.
        field(R.id.mail_modifypsw_psw, "newpass1");
        field(R.id.mail_modifypsw_qrpsw, "newpass1");
        toastAfterClick(R.id.mail_modifypsw_getyzm, text(R.string.mail_string_get_yzm, R.string.mail_succeed));
        String code = AccountServer.issuedCode("cat@example.com");
        // Picks a six-digit code that cannot equal the issued one.
        field(R.id.mail_modifypsw_yzm, code.equals("000000") ? "111111" : "000000");
        mActivity.findViewById(R.id.mail_modifypsw_next).performClick();
        // A second click while the first reset request is still out gets the please-wait toast.
        toastAfterClick(R.id.mail_modifypsw_next, text(R.string.please_wait_while_the_last_operation_is_being_performed));
        waitFor(() -> mActivity.getString(R.string.server_result_failed, AccountServer.WRONG_CODE)
                .equals(ShadowToast.getTextOfLatestToast()));

        field(R.id.mail_modifypsw_yzm, code);
        // With the right code the screen closes and the new password is stored under the password
        // key.
        toastAfterClick(R.id.mail_modifypsw_next, text(R.string.mail_string_modify_psw, R.string.mail_succeed));
        assertTrue(mActivity.isFinishing());
        assertEquals("newpass1", SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "password", ""));
    }

    @Test
    public void backClosesTheScreen() {
        mActivity.findViewById(R.id.mail_modifypsw_back).performClick();
        assertTrue(mActivity.isFinishing());
    }
}
