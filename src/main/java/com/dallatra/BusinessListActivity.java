/*
 * Lists the businesses of one category and opens the details of a tapped one. onCreate binds an
 * empty list to a BusinessListAdapter and sets a click listener that hands the row's "id" to
 * BusinessDetails2Activity. It then posts the "category_id" extra to the by-category endpoint. The
 * reply's "data" rows are appended to the shared list, and the adapter is told to redraw.
 */
package com.dallatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import adapter.BusinessListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.LoadJsonTask;
import util.NameValuePair;

/**
 * The businesses of the category given as the extra "category_id"; a tap opens one's details.
 */
public class BusinessListActivity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> businessList;
	BusinessListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_list);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		businessList = new ArrayList<HashMap<String, String>>();
		adapter = new BusinessListAdapter(this, businessList);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BusinessListActivity.this, BusinessDetails2Activity.class);
				// The row map's "id" becomes the "business_id" extra that BusinessDetails2Activity
				// posts for its own request.
				intent.putExtra("business_id", adapter.getItem(position).get("id"));
				startActivity(intent);
			}
		});

		new LoadJsonTask(this, ConstValue.JSON_BUSINESS_BY_CATEGORY) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				businessList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute(new NameValuePair("category_id", getIntent().getStringExtra("category_id")));
	}
}
