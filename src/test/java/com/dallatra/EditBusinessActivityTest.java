/*
 * Robolectric tests for EditBusinessActivity as user "1", run against the Host fake server.
 * openOwnBusiness stores the user id, starts the screen and waits until the company field shows
 * the server's record, so each test begins with a loaded form. pick drives a picker screen by
 * hand. It takes the intent the edit screen started for a result and builds that picker from it.
 * It then optionally filters the list, taps the last shown row and feeds the picker's result back.
 * The tests cover a full update, a rejected email and a start without a network.
 */
package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditBusinessActivityTest extends Host {
    EditBusinessActivity edit;

    @Before
    public void openOwnBusiness() throws Exception {
        // Stored before the activity is built, so the screen finds the user id when it starts.
        prefs().edit().putString("user_id", "1").apply();
        edit = Robolectric.buildActivity(EditBusinessActivity.class).setup().get();
        EditText company = edit.findViewById(R.id.ed_company);
        // Waiting for the company text, rather than just settling, ties the setup to the form
        // actually being filled.
        waitFor(() -> company.getText().toString().equals(server.find("businesses", "id", "1").getString("company")));
    }

    /** Opens the picker the button starts, picks the first row shown after typing the search, and hands the pick back. */
    private void pick(int button, Class<? extends Activity> picker, String search) throws Exception {
        edit.findViewById(button).performClick();
        // The intent started for a result is used both to build the picker and, below, to match
        // the result back to its request.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(picker, request).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Picker lists fill after their request returns, so the test waits for rows before
        // filtering or tapping.
        waitFor(() -> list.getAdapter().getCount() > 0);
        if (search != null) {
            ((EditText) screen.findViewById(R.id.ed_search)).setText(search);
            // Waits until the filter leaves exactly one row.
            waitFor(() -> list.getAdapter().getCount() == 1);
        }
        // Tapping the last row picks the only one when filtered; with no search it picks the last
        // category, which the test expects to be Recyclers with id 3.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        // receiveResult delivers the picker's result code and data to the edit screen, as
        // onActivityResult would in a running app.
        shadowOf(edit).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void updatesTheBusinessWithPickedCityCategoryAndLogo() throws Exception {
        ImageView logo = edit.findViewById(R.id.logoPreview);
        Drawable loading = logo.getDrawable();
        // Waiting until the placeholder drawable changes means the stored logo has arrived, so it
        // can't replace the photo picked below.
        waitFor(() -> logo.getDrawable() != loading);

        // With "dA" the filter has to leave only Daman, so the expected result relies on matching
        // that ignores case.
        pick(R.id.city_button, SelectcityActivity.class, "dA");
        assertEquals("Daman", ((Button) edit.findViewById(R.id.city_button)).getText().toString());
        pick(R.id.category_button, CategoryActivity.class, null);
        assertEquals("Recyclers", ((Button) edit.findViewById(R.id.category_button)).getText().toString());

        logo.performClick();
        // Chooses item 0 of the logo dialog, and pickPhoto then supplies the image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickPhoto(edit);
        // The picked photo is expected to come out 120 pixels wide in the preview.
        assertEquals(120, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        ((EditText) edit.findViewById(R.id.ed_company)).setText("Shah Polymers Pvt Ltd");
        edit.findViewById(R.id.register).performClick();
        // settle lets the update request finish before the toast and the server record are
        // checked.
        settle();

        assertEquals("Business Updated Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject business = server.find("businesses", "id", "1");
        assertEquals("Shah Polymers Pvt Ltd", business.getString("company"));
        assertEquals("Daman", business.getString("city"));
        // The id 3 comes from the category row picked above, not from the button's text.
        assertEquals("3", business.getString("category_id"));
        assertNotEquals("", business.getString("logo"));
    }

    @Test
    public void invalidEmailShowsItsErrorAndSendsNothing() throws Exception {
        EditText email = edit.findViewById(R.id.ed_email);
        // The whole record is kept as a string, so any changed field would make the final
        // comparison fail.
        String saved = server.find("businesses", "id", "1").toString();
        // The value has no at sign, and it is set together with a company change that would
        // otherwise be saved.
        email.setText("ravi.example");
        ((EditText) edit.findViewById(R.id.ed_company)).setText("Changed");
        edit.findViewById(R.id.register).performClick();
        settle();

        assertEquals("Required Valid Email", email.getError().toString());
        // An unchanged record shows that the bad email stopped the whole update, company change
        // included.
        assertEquals(saved, server.find("businesses", "id", "1").toString());
    }

    @Test
    public void offlineOpeningSaysSo() throws Exception {
        // Null active network info is what ConnectionDetector reads as offline.
        shadowOf(edit.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A fresh screen is built because the offline message is expected when a screen starts,
        // and the one from openOwnBusiness has already started.
        Robolectric.buildActivity(EditBusinessActivity.class).setup();
        settle();
        assertEquals("Please connect mobile with working Internet", ShadowToast.getTextOfLatestToast());
    }
}
