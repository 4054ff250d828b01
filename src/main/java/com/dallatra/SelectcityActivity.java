/*
 * Lets the user pick a city from the city endpoint's list, narrowed by what is typed in the search
 * field. Each change to the text passes the current text to the adapter's filter. A tap returns
 * the row's map as the result extra "city" with RESULT_OK and then finishes. Cities are fetched
 * once, without parameters, and appended to the list the adapter wraps.
 */
package com.dallatra;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * Lists the cities, filtered by the search field; a tap returns the city as the extra "city".
 */
public class SelectcityActivity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> cityList;
	CitySelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		cityList = new ArrayList<HashMap<String, String>>();
		adapter = new CitySelectAdapter(this, cityList);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row is read through the adapter, the same object the search filter works on,
				// rather than from cityList directly.
				intent.putExtra("city", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		((EditText) findViewById(R.id.ed_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Called on every change to the text, so the filter follows each keystroke and
				// each deletion.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		new LoadJsonTask(this, ConstValue.JSON_CITY) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				cityList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
