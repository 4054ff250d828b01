/*
 * Tests the home screen and the screens its buttons open, signed in as user "2" before each test.
 * Each next screen is built from the intent the previous one started. Lists are checked once
 * waitFor sees the adapter count match the server's table, since data arrives asynchronously. Rows
 * are produced by calling the adapter's getView directly, and pictures are identified by the
 * drawable resource they were created from. The push test calls the messaging service directly and
 * checks the toast and the wake lock after the main looper idles.
 */
package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import dorritro.MyFirebaseMessagingService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import util.ConstValue;
import util.ObjectSerializer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    @Before
    public void signIn() {
        // Every test here runs as user "2"; the business, payment URL and token checks depend on
        // this id.
        prefs().edit().putString("user_id", "2").apply();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRegistersThePushTokenAndKeepsTheUsersBusiness() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen sends this token to the server, so the test waits until user 2's row
        // holds it.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(server.find("users", "id", "2").getString("token")));
        settle();

        // The user's business is kept in preferences as an ObjectSerializer string of a HashMap.
        // Deserialized, it must carry id "2" and the company name the server holds.
        HashMap<?, ?> business = (HashMap<?, ?>) ObjectSerializer.deserialize(prefs().getString("prefs_my_business", ""));
        assertEquals("2", business.get("id"));
        assertEquals("Iyer Plast", business.get("company"));
    }

    @Test
    public void homeListsPricesWithSellingPriceAndGrowthArrow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == server.table("prices").length());

        // Row 0 has positive growth. It shows the selling price, the signed growth and the date
        // day first, with the arrows_15 arrow.
        View up = list.getAdapter().getView(0, null, list);
        assertEquals("118", text(up, R.id.textPrice));
        assertEquals("+2.5", text(up, R.id.textGrowth));
        assertEquals("10-12-2026", text(up, R.id.textDate));
        assertEquals(R.drawable.arrows_15, shadowOf(((ImageView) up.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        // Row 1 shows its own price and the arrows_09 arrow.
        View down = list.getAdapter().getView(1, null, list);
        assertEquals("105", text(down, R.id.textPrice));
        assertEquals(R.drawable.arrows_09, shadowOf(((ImageView) down.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        View flat = list.getAdapter().getView(2, null, list);
        // Row 2 hides both the arrow and the growth text.
        assertEquals(View.GONE, flat.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, flat.findViewById(R.id.textGrowth).getVisibility());
    }

    /** Taps a home button and starts the screen it opens. */
    private static <T extends Activity> T open(int button, Class<T> screen) {
        // A new home screen is built on each call, and the started intent is read straight from
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void directoryOpensACategorysBusinessesAndTheirDetails() throws Exception {
        CategoryActivity categories = open(R.id.btn_directory, CategoryActivity.class);
        ListView list = categories.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == server.table("categories").length());
        // Taps the category at index 1; the list that opens must hold exactly one business, the
        // one with id "2".
        shadowOf(list).performItemClick(1);

        BusinessListActivity businesses = Robolectric.buildActivity(BusinessListActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        ListView rows = businesses.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(server.find("businesses", "id", "2").getString("company"), text(row, R.id.textView1));
        // This business's row shows the ic_premium icon.
        assertEquals(R.drawable.ic_premium, shadowOf(((ImageView) row.findViewById(R.id.textAdd)).getDrawable()).getCreatedFromResId());

        shadowOf(rows).performItemClick(0);
        Intent details = shadowOf(businesses).getNextStartedActivity();
        assertEquals(BusinessDetails2Activity.class.getName(), details.getComponent().getClassName());
        // Tapping the business opens BusinessDetails2Activity with its id as the business_id
        // extra.
        assertEquals("2", details.getStringExtra("business_id"));
    }

    @Test
    public void offersListTheServersOffers() throws Exception {
        OffersActivity offers = open(R.id.btn_offers, OffersActivity.class);
        ListView list = offers.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == server.table("offers").length());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10% off on PP granules this week", text(row, R.id.texttitle));
        // The date column shows the server's date_time value unchanged.
        assertEquals(server.table("offers").getJSONObject(0).getString("date_time"), text(row, R.id.textdate));
    }

    @Test
    public void buyingAPackageOpensItsPaymentPageWhichAnswersUnpaid() throws Exception {
        PackagesActivity packages = open(R.id.btn_packages, PackagesActivity.class);
        RecyclerView list = packages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == server.table("packages").length());
        // RecyclerView creates its child views only during layout, so it is measured and laid out
        // at 480x800 before children are read. Child 1 is the second package.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Gold", text(list.getChildAt(1), R.id.tv_package_title));
        list.getChildAt(1).findViewById(R.id.tv_package_buy).performClick();

        Intent payment = shadowOf(packages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        // The payment URL is JSON_PAYMENT followed by user id "2" and package_id=2.
        assertEquals(ConstValue.JSON_PAYMENT + "2&package_id=2", payment.getDataString());
        // Fetches that URL from the server over a real connection and checks that the page reports
        // no payment.
        try (InputStream page = new URL(payment.getDataString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Payment not made"));
        }
    }

    @Test
    public void pushedMessageIsToastedOnTheHomeScreenUnderAWakeLock() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Delivers a message whose data has a "message" key straight to the service's handler.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "PP up by 2 today")));
        // The toast is posted to the main thread, so the looper must idle before it can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("PP up by 2 today", ShadowToast.getTextOfLatestToast());
        // The wake lock taken for the message must be released once it has been shown.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
