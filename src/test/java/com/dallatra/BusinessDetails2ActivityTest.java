/*
 * A Robolectric test that opens the details screen for business "2" against the Host fake server
 * and checks what it shows. After settle lets the request finish, it compares the company and
 * phone fields with the server's record. It then expects exactly one lead row, whose type and
 * content match the server's lead for directory 2.
 */
package com.dallatra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessDetails2ActivityTest extends Host {

    @Test
    public void detailsShowTheBusinessAndItsLeads() throws Exception {
        JSONObject business = server.find("businesses", "id", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetails2Activity.class).putExtra("business_id", "2");
        BusinessDetails2Activity details = Robolectric.buildActivity(BusinessDetails2Activity.class, intent).setup().get();
        settle();

        assertEquals(business.getString("company"), ((TextView) details.findViewById(R.id.textCompany)).getText().toString());
        assertEquals(business.getString("mobile"), ((TextView) details.findViewById(R.id.textPhone)).getText().toString());
        ListView leads = details.findViewById(R.id.listView);
        JSONObject lead = server.find("leads", "directory_id", "2");
        // Passes only while the server's data holds a single lead for this business.
        assertEquals(1, leads.getAdapter().getCount());
        // Calling getView with a null convertView builds the row directly, so its text can be read
        // without laying out the list.
        View row = leads.getAdapter().getView(0, null, leads);
        assertEquals(lead.getString("type"), ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals(lead.getString("content"), ((TextView) row.findViewById(R.id.texttitle)).getText().toString());
    }
}
