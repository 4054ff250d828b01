/*
 * Tests the phone sign-up flow against the shared test server from Host. A form is filled on
 * EntryActivity, and the intent its register click starts is used to build EntryConfirmActivity. A
 * code is then typed and submitted on that screen. The helpers must run in that order:
 * confirmScreen reads the intent the click in fillForm started, and enterCode needs the built
 * confirm screen. Results are read back from both the server's tables and the app's preferences
 * through prefs(), after settle() has let pending requests finish.
 */
package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest extends Host {

    /**
     * Runs before each test and writes a fixed ANDROID_ID into secure settings, so every test
     * starts with the same device id.
     */
    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6a7b");
    }

    /**
     * Builds and sets up a fresh EntryActivity, fills all five fields (only name and phone vary
     * per test) and taps register. The activity is returned so the caller can inspect field errors
     * or the intent the click started.
     */
    private EntryActivity fillForm(String name, String phone) {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.ed_name)).setText(name);
        ((EditText) entry.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) entry.findViewById(R.id.ed_city)).setText("Surat");
        ((EditText) entry.findViewById(R.id.ed_email)).setText("asha@example.com");
        ((EditText) entry.findViewById(R.id.ed_pincode)).setText("395003");
        entry.findViewById(R.id.btn_register).performClick();
        return entry;
    }

    private EntryConfirmActivity confirmScreen(EntryActivity entry) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so this can be called
        // once per register click; building the confirm screen from it passes on whatever extras
        // EntryActivity set.
        Intent next = shadowOf(entry).getNextStartedActivity();
        EntryConfirmActivity confirm = Robolectric.buildActivity(EntryConfirmActivity.class, next).setup().get();
        // The confirm screen shows a progress dialog while it requests the code, so settle() waits
        // for that request to be answered before a code is typed.
        settle();
        return confirm;
    }

    private void enterCode(EntryConfirmActivity confirm, String code) throws Exception {
        ((EditText) confirm.findViewById(R.id.editConfirmationCode)).setText(code);
        confirm.findViewById(R.id.button1).performClick();
        // Waits for the verification request to finish, so the caller's check of the next started
        // activity sees its outcome.
        settle();
    }

    @Test
    public void newPhoneRegistersWithTheCodeTheServerSent() throws Exception {
        // nextInt(89999999) returns 0..89999998, so the suffix is 10000000..99999998 and the phone
        // is "97" plus eight digits; for example, 5 gives "9710000005".
        String phone = "97" + (10000000 + new Random().nextInt(89999999));
        EntryActivity entry = fillForm("Asha Patel", phone);

        EntryConfirmActivity confirm = confirmScreen(entry);
        enterCode(confirm, "000000");
        // A wrong code must leave the screen in place: no activity is started.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // The code the server recorded is keyed by the phone with "91" prefixed, e.g.
        // "919710000005".
        enterCode(confirm, server.codes.get("91" + phone));

        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The id kept in preferences must be the id of the server row created for this phone.
        assertEquals(server.find("users", "phone", phone).getString("id"), prefs().getString("user_id", ""));
        assertEquals("Asha Patel", server.find("users", "phone", phone).getString("name"));
        assertTrue(prefs().getBoolean("mobile_validate", false));
    }

    @Test
    public void knownPhoneIsConfirmedAsItsUser() throws Exception {
        EntryActivity entry = fillForm("Ravi", "9800000001");
        EntryConfirmActivity confirm = confirmScreen(entry);
        enterCode(confirm, server.codes.get("919800000001"));

        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // This phone already belongs to user "1" in the server's data, so confirming it must store
        // that id rather than create a new user.
        assertEquals("1", prefs().getString("user_id", ""));
    }

    @Test
    public void emptyNameShowsItsErrorAndGoesNowhere() {
        EntryActivity entry = fillForm("", "9811111111");
        // An empty name puts an error on the name field, and no next screen is started.
        assertEquals("Required Name", ((EditText) entry.findViewById(R.id.ed_name)).getError().toString());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void validatedPhoneOpensTheHomeScreen() {
        // With mobile_validate already true, setup alone must start MainActivity and finish the
        // entry screen, without showing the form.
        prefs().edit().putBoolean("mobile_validate", true).apply();
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileTheCodeIsRequestedLeavesNoDialogOpen() throws Exception {
        // Only create() runs, and no intent is given, so no phone extra exists. The loading dialog
        // shown during create is captured before destroy, so the test can check that destroy
        // closed it.
        ActivityController<EntryConfirmActivity> confirm = Robolectric.buildActivity(EntryConfirmActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        confirm.destroy();
        assertFalse(loading.isShowing());
        // The request begun in create still completes after destroy and reports the missing phone.
        // waitFor keeps the main looper running until that toast appears.
        waitFor(() -> "Phone number is required".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineCodeRequestSaysSo() throws Exception {
        // A null active network makes the connectivity check fail. The toast shows the exception's
        // toString, hence the "java.io.IOException: " prefix.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(EntryConfirmActivity.class).setup();
        settle();
        assertEquals("java.io.IOException: Please connect mobile with working Internet", ShadowToast.getTextOfLatestToast());
    }
}
