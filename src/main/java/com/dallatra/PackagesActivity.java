/*
 * Shows the packages for sale and opens a payment page in the browser for the one whose button is
 * tapped. The user_id is read once from preferences and captured by the click callback. The
 * callback appends that id and the package's "id" to the payment base URL and hands the result to
 * ACTION_VIEW. Package rows come from the packages endpoint's "data" array and are appended to the
 * adapter's list.
 */
package com.dallatra;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PackagesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.LoadJsonTask;

/**
 * The lead packages for sale; Buy opens the payment page for the package.
 */
public class PackagesActivity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> packageList;
	PackagesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packages);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		// Declared final so the click callback can capture it; an unset id falls back to the empty
		// default.
		final String user_id = getSharedPreferences(ConstValue.MAIN_PREF, MODE_PRIVATE).getString("user_id", "");
		packageList = new ArrayList<HashMap<String, String>>();
		adapter = new PackagesAdapter(this, packageList, new PackagesAdapter.OnItemClick() {
			@Override
			public void onClick(int pos, HashMap<String, String> item) {
				// The user id goes directly after the payment constant, followed by "&package_id="
				// and the package id; user 7 and package 3 give the constant followed by
				// "7&package_id=3".
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(ConstValue.JSON_PAYMENT + user_id + "&package_id=" + item.get("id"))));
			}
		});
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		new LoadJsonTask(this, ConstValue.JSON_GET_PACKAGES) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				packageList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
