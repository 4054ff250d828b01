/*
 * Shows one business and its leads from a single request. onCreate binds an empty lead list to a
 * LeadAdapter, then posts the "business_id" extra to the business-detail endpoint through
 * LoadJsonTask. The reply's "data" object fills the contact TextViews and the logo. Its "leads"
 * array is appended to the same list the adapter wraps, so notifyDataSetChanged redraws the rows.
 * The adapter has to exist before the task runs, because onLoaded uses it.
 */
package com.dallatra;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import adapter.LeadAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.LoadJsonTask;
import util.NameValuePair;

/**
 * One business's contact details and its leads; started with the extra "business_id".
 */
public class BusinessDetails2Activity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> leadList;
	LeadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_details);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		leadList = new ArrayList<HashMap<String, String>>();
		adapter = new LeadAdapter(this, leadList);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		// A failed request gives onLoaded nothing to work with. A key missing from the reply
		// throws JSONException, which LoadJsonTask only logs, leaving later fields blank.
		new LoadJsonTask(this, ConstValue.JSON_BUSINESS_DETAIL) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				JSONObject business = reply.getJSONObject("data");
				((TextView) findViewById(R.id.textCompany)).setText(business.getString("company"));
				((TextView) findViewById(R.id.textCity)).setText(business.getString("city"));
				((TextView) findViewById(R.id.textAddress)).setText(business.getString("address"));
				((TextView) findViewById(R.id.textPhone)).setText(business.getString("mobile"));
				((TextView) findViewById(R.id.textemail)).setText(business.getString("email"));
				((TextView) findViewById(R.id.textWebsite)).setText(business.getString("website"));
				// The URL is the image base path with the business's "logo" value appended.
				ImageLoader.getInstance().displayImage(ConstValue.PRO_IMAGE_ORIGIONAL_PATH + business.getString("logo"),
						(ImageView) findViewById(R.id.imageView1));

				leadList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("leads")));
				adapter.notifyDataSetChanged();
			}
		}.execute(new NameValuePair("business_id", getIntent().getStringExtra("business_id")));
	}
}
