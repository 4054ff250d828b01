/*
 * Lists categories from the category endpoint and handles a tap in one of two modes, chosen by the
 * caller's "choose_category" extra. In chooser mode the tapped row's map goes back as the result
 * extra "category" with RESULT_OK, and the screen closes. Otherwise the row's "id" opens
 * BusinessListActivity as "category_id". The rows come once from the reply's "data" array and are
 * shown through CitySelectAdapter, the adapter the city picker also uses.
 */
package com.dallatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import adapter.CitySelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.LoadJsonTask;

/**
 * Lists the business categories; with the extra "choose_category" a tap returns the category as
 * the extra "category", else it opens the category's businesses.
 */
public class CategoryActivity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> categoryList;
	CitySelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		categoryList = new ArrayList<HashMap<String, String>>();
		adapter = new CitySelectAdapter(this, categoryList);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A missing extra reads as false, so any caller that doesn't set it gets the
				// browsing mode.
				if (getIntent().getBooleanExtra("choose_category", false)) {
					Intent intent = new Intent();
					// The whole row map is returned, so the caller can read both name and id;
					// HashMap is Serializable, which lets it travel as an extra.
					intent.putExtra("category", adapter.getItem(position));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(CategoryActivity.this, BusinessListActivity.class);
					intent.putExtra("category_id", adapter.getItem(position).get("id"));
					startActivity(intent);
				}
			}
		});

		new LoadJsonTask(this, ConstValue.JSON_CATEGORIES) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				categoryList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
