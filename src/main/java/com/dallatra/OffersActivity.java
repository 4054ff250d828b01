/*
 * Fetches the offers once from the offers endpoint, with no parameters, and shows them through
 * OffersAdapter. The reply's "data" rows are appended to the list the adapter was built on, and
 * then the adapter is notified. A failed request leaves the list empty, because LoadJsonTask only
 * logs the failure.
 */
package com.dallatra;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import adapter.OffersAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.LoadJsonTask;

/**
 * The current offers.
 */
public class OffersActivity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> offerList;
	OffersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		// Created before the task starts so that onLoaded can append into it.
		offerList = new ArrayList<HashMap<String, String>>();
		adapter = new OffersAdapter(this, offerList);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		new LoadJsonTask(this, ConstValue.JSON_OFFERS) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				offerList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
