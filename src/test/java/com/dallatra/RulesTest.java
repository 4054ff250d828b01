/*
 * Checks utility rules directly, building an activity only where a Context is needed. It covers
 * date formatting in CommonUtilities, the CitySelectAdapter prefix filter, ObjectSerializer round
 * trips, and a form post through JSONParser to the shared server.
 */
package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapter.CitySelectAdapter;
import util.CommonUtilities;
import util.ConstValue;
import util.JSONParser;
import util.NameValuePair;
import util.ObjectSerializer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Host {

    @Test
    public void datesAreShownDayFirstAndBadOnesUnchanged() {
        // A full timestamp becomes a 12-hour time followed by a day-first date, so 14:07 shows as
        // 02:07 PM. Input that fails to parse is returned unchanged, as a bare date is by
        // convertDateTime.
        assertEquals("02:07 PM 05-03-2024", CommonUtilities.convertDateTime("2024-03-05 14:07:00"));
        assertEquals("05-03-2024", CommonUtilities.convertDate("2024-03-05"));
        assertEquals("yesterday", CommonUtilities.convertDate("yesterday"));
        assertEquals("2024-03-05", CommonUtilities.convertDateTime("2024-03-05"));
    }

    @Test
    public void cityFilterMatchesTypedPrefixLiterallyAndEmptyRestoresAll() throws Exception {
        ArrayList<HashMap<String, String>> cities = new ArrayList<>();
        // "Stxville" would match "st." if the dot acted as any character, so it shows the prefix
        // is compared literally. "St. Louis" matching lowercase "st." shows case is ignored.
        for (String name : new String[]{"St. Louis", "Stxville", "Surat"}) {
            HashMap<String, String> city = new HashMap<>();
            city.put("name", name);
            cities.add(city);
        }
        CitySelectAdapter adapter = new CitySelectAdapter(RuntimeEnvironment.getApplication(), cities);
        adapter.getFilter().filter("st.");
        // Filtering finishes asynchronously, so the count is awaited rather than read at once.
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("St. Louis", adapter.getItem(0).get("name"));
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getCount() == 3);
    }

    @Test
    public void serializerRoundTripsAMapAndMapsEmptyToNull() throws Exception {
        HashMap<String, String> business = new HashMap<>();
        business.put("id", "7");
        String text = ObjectSerializer.serialize(business);
        assertEquals(business, ObjectSerializer.deserialize(text));
        // Pins the byte-to-text encoding to a known output for one byte; null serializes to "",
        // and "" deserializes to null.
        assertEquals("dp", ObjectSerializer.encodeBytes(new byte[]{0x3F}));
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(""));
    }

    @Test
    public void formPostSendsEachValueAsTyped() throws Exception {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("name", "Asha Patel"));
        pairs.add(new NameValuePair("phone", "9700000007"));
        // The EntryActivity is built without setup, only as a Context for JSONParser. The
        // assertion follows the call directly, so the post has completed by the time it returns.
        new JSONParser(Robolectric.buildActivity(EntryActivity.class).get()).execPostScript(ConstValue.JSON_REGISTER_MOBILE, pairs);
        // A name with a space must arrive on the server exactly as typed.
        assertEquals("Asha Patel", server.find("users", "phone", "9700000007").getString("name"));
    }
}
