package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.ObjectSerializer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

    @Before
    public void signIn() {
        prefs().edit().putString("user_id", "2").apply();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRegistersThePushTokenAndKeepsTheUsersBusiness() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(server.find("users", "id", "2").getString("token")));
        settle();

        HashMap<?, ?> business = (HashMap<?, ?>) ObjectSerializer.deserialize(prefs().getString("prefs_my_business", ""));
        assertEquals("2", business.get("id"));
        assertEquals("Iyer Plast", business.get("company"));
    }

    @Test
    public void homeListsPricesWithSellingPriceAndGrowthArrow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == server.table("prices").length());

        View up = list.getAdapter().getView(0, null, list);
        assertEquals("118", text(up, R.id.textPrice));
        assertEquals("+2.5", text(up, R.id.textGrowth));
        assertEquals("10-12-2026", text(up, R.id.textDate));
        assertEquals(R.drawable.arrows_15, shadowOf(((ImageView) up.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        View down = list.getAdapter().getView(1, null, list);
        assertEquals("105", text(down, R.id.textPrice));
        assertEquals(R.drawable.arrows_09, shadowOf(((ImageView) down.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

        View flat = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, flat.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, flat.findViewById(R.id.textGrowth).getVisibility());
    }
}
