/*
 * Each test starts with the AccountServer running and both SDK init flags cleared. consentGiven
 * stores privacy_show2 and reruns the application's onCreate, and grantStorage grants the storage
 * pair on the shadow application. waitFor polls while idling the main looper, and routedFrom runs
 * BeautyBootActivity to capture the next screen it opens.
 */
package com.quanetia.antarviewpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.quanetia.antarviewpro.application.CloudEyeAPP;
import com.quanetia.antarviewpro.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/* What the app's tests share: the account stand-in up, and the ways the app is started and waited on. */
public abstract class AppTest {

    @Before
    public void startAccountServerAndSdkAnew() throws IOException {
        AccountServer.start();
        // The flags are static and survive between tests, so without this reset later asserts on
        // them could pass because of an earlier test.
        CloudEyeAPP.mCloudClientInitFlag = false;
        CloudEyeAPP.mVideoRecordInitFlag = false;
    }

    /* a later start: the privacy consent is stored when the application starts */
    protected static void consentGiven() {
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "privacy_show2", "1");
        // Rerunning onCreate with consent stored makes CloudEyeAPP call init and build the
        // DeviceDB.
        RuntimeEnvironment.getApplication().onCreate();
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /* runs the main looper while OkHttp's thread works, until the condition holds */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before the last assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs messages posted from OkHttp's thread, such as those sent to
            // MailLoginHandler.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /* the screen that the start screen opens one second on, after the account server's answer if it asks */
    protected static Intent routedFrom(Intent launch) throws InterruptedException {
        ShadowActivity shadow = shadowOf(Robolectric.buildActivity(BeautyBootActivity.class, launch).setup().get());
        // Moves the paused main looper one second ahead, so routing delayed by that much runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }
}
