/*
 * Robolectric tests of BeautyBootActivity, the start screen. A first start shows the privacy
 * dialog, whose second note opens the policy page and whose agree button stores consent and asks
 * for storage. A later start skips the dialog, and granting storage moves old files, sets the SDK
 * flags and writes a dated log. Routing tests cover push messages, the login screen, a stored
 * login checked against the AccountServer, and a recheck on return from permission settings.
 */
package com.quanetia.antarviewpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.quanetia.antarviewpro.activity.MailLoginActivity;
import com.quanetia.antarviewpro.activity.MessageNoticeActivity;
import com.quanetia.antarviewpro.activity2.MainActivity2;
import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.utils.FileUtils;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyBootActivityTest extends AppTest {

    private static Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), BeautyBootActivity.class);
    }

    private static String routedTo(Intent launch) throws InterruptedException {
        return routedFrom(launch).getComponent().getClassName();
    }

    @Test
    public void firstStartShowsPrivacyGuidelinesAndAgreeGoesOn() {
        // No consent is stored, so the dialog must be the latest one shown.
        BeautyBootActivity activity = Robolectric.buildActivity(BeautyBootActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[][] textOfView = {{R.id.privacy_note1, R.string.string_privary_note1}, {R.id.privacy_note2, R.string.string_privary_note2},
                {R.id.privacy_note3, R.string.string_privary_note3}, {R.id.privacy_refuse, R.string.mail_login_text_refuse},
                {R.id.privacy_agree, R.string.mail_login_text_agree}};
        for (int[] pair : textOfView) {
            assertEquals(activity.getString(pair[1]), ((TextView) dialog.findViewById(pair[0])).getText().toString());
        }

        // note2 carries the link listener; the English policy page is expected because the test
        // runs in an English locale.
        dialog.findViewById(R.id.privacy_note2).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m1.example:8001/static/html/privacy_en.htm", browser.getDataString());

        // Agreeing must close the dialog and store privacy_show2 as 1, which is what lets a later
        // start skip it.
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", SharedPreferencesUtil.get(activity, "privacy_show2", "0"));
        // A permission request exists only because storage was never granted in this test.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void laterStartSkipsTheDialogAndStartsUpOnThePermissionAnswer() throws Exception {
        consentGiven();
        // A file in the pre-Android Q folder lets the test see that migration moves it.
        File oldDir = new File(Environment.getExternalStorageDirectory(), FileUtils.LOCAL_FILE_ADDRESS);
        oldDir.mkdirs();
        Files.write(new File(oldDir, "old.jpg").toPath(), new byte[]{1});

        BeautyBootActivity activity = Robolectric.buildActivity(BeautyBootActivity.class).setup().get();
        // Consent was stored before the build, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Delivers both grants directly, as the system would after the user agrees; this is what
        // starts migration, SDK init and logging.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        File dir = new File(FileUtils.getFileStoragePath());
        assertTrue(new File(dir, "old.jpg").exists());
        assertFalse(oldDir.exists());
        assertTrue(CloudEyeAPP.mCloudClientInitFlag);
        assertTrue(CloudEyeAPP.mVideoRecordInitFlag);
        // The log is named after today's date as yyyyMMdd plus .txt and must hold the intent
        // marker.
        File log = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("====intent==="));
    }

    @Test
    public void opensThePushMessageOrTheLoginOneSecondOn() throws Exception {
        consentGiven();
        grantStorage();
        // The JMessageExtra text is handed on as the notice's data extra, which the built notice
        // screen then shows.
        Intent notice = routedFrom(launch().putExtra("JMessageExtra", "camera 1: motion"));
        assertEquals(MessageNoticeActivity.class.getName(), notice.getComponent().getClassName());
        MessageNoticeActivity shown = Robolectric.buildActivity(MessageNoticeActivity.class, notice).setup().get();
        assertEquals("camera 1: motion", ((TextView) shown.findViewById(R.id.message_notice_text)).getText().toString());

        // With no extra and no stored login, the start screen opens the login screen.
        assertEquals(MailLoginActivity.class.getName(), routedTo(launch()));
    }

    @Test
    public void storedLoginIsCheckedWithTheAccountServer() throws Exception {
        consentGiven();
        grantStorage();
        AccountServer.addAccount("ann@example.com", "secret1");
        // A row in state 2 lets the test see a successful check reset every state to 0.
        CloudEyeAPP.getDeviceDB().getWritableDatabase().execSQL(
                "INSERT INTO device_record VALUES ('uid1', 'door', 'admin', 'pw', 2)");
        Context app = RuntimeEnvironment.getApplication();
        // self_login 1 with an email marks a stored login, as MailLoginActivity writes after
        // success.
        SharedPreferencesUtil.put(app, "self_login", "1");
        SharedPreferencesUtil.put(app, "email", "ann@example.com");

        SharedPreferencesUtil.put(app, "password", "secret1");
        // The right stored password is accepted, so the main screen opens.
        assertEquals(MainActivity2.class.getName(), routedTo(launch()));
        assertEquals(0, CloudEyeAPP.getDeviceDB().getDeviceRecords().get(0).getDevState());

        SharedPreferencesUtil.put(app, "password", "wrong1");
        // A wrong stored password is rejected and routing falls back to the login screen.
        assertEquals(MailLoginActivity.class.getName(), routedTo(launch()));

        SharedPreferencesUtil.put(app, "password", "secret1");
        AccountServer.stop();
        // With the server stopped the request fails, and that path also ends at the login screen.
        assertEquals(MailLoginActivity.class.getName(), routedTo(launch()));
    }

    @Test
    public void resumingFromThePermissionSettingsChecksAgainAndGoesOn() throws Exception {
        consentGiven();
        ActivityController<BeautyBootActivity> controller = Robolectric.buildActivity(BeautyBootActivity.class).setup();
        // Granted only after the activity was set up, as if done in the system settings.
        grantStorage();
        controller.get().setAuthorizationIsCheck(true);
        controller.pause().resume();
        // Idles 1.5 seconds, longer than the one-second routing delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MailLoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
