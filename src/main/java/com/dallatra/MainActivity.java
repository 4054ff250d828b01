/*
 * The home screen loads prices, keeps the user's business on hand and routes buttons to the other
 * screens. onCreate registers a receiver for push broadcasts and registers the stored user_id with
 * MyFirebaseRegister. It then starts two independent requests. The price list fills the adapter.
 * The my-business reply, when its count is positive, is serialized into "prefs_my_business", where
 * LeadBoardActivity reads it before allowing a post. onDestroy unregisters the receiver, and
 * openScreen maps each button id to the screen it starts.
 */
package com.dallatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapter.PriceAdapter;
import dorritro.MyFirebaseRegister;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.CommonUtilities;
import util.ConstValue;
import util.LoadJsonTask;
import util.NameValuePair;
import util.ObjectSerializer;

/**
 * Home screen: today's polymer prices and the way to every other screen.
 */
public class MainActivity extends AppCompatActivity {

	ArrayList<HashMap<String, String>> priceList;
	PriceAdapter adapter;
	public SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		settings = getSharedPreferences(ConstValue.MAIN_PREF, MODE_PRIVATE);

		priceList = new ArrayList<HashMap<String, String>>();
		adapter = new PriceAdapter(this, priceList);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration must
		// be undone in onDestroy.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION), RECEIVER_NOT_EXPORTED);

		String user_id = settings.getString("user_id", "");
		new MyFirebaseRegister(this).RegisterUser(user_id);

		new LoadJsonTask(this, ConstValue.JSON_PRICE) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				priceList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute();

		// AddBuyLeadDialog posts leads for the business stored here
		new LoadJsonTask(this, ConstValue.JSON_MY_BUSINESS) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				// A zero or absent count writes nothing, so any business stored earlier stays in
				// place.
				if (reply.has("count") && reply.getInt("count") > 0) {
					try {
						// The map is stored as a string through ObjectSerializer;
						// LeadBoardActivity reverses this with deserialize and casts it back to a
						// HashMap.
						settings.edit().putString("prefs_my_business", ObjectSerializer.serialize(
								jParser.getMapJsonObject(reply.getJSONObject("data")))).apply();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new NameValuePair("user_id", user_id));
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate, so each created instance unregisters exactly
		// the receiver it registered.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	// shows the pushed messages that MyFirebaseMessagingService broadcasts
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the application context so the toast doesn't depend on this activity's window.
			Toast.makeText(getApplicationContext(), intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
		}
	};

	public void openScreen(View view) {
		// LeadBoardActivity is the default, so any view id not matched below opens the lead board.
		Class<?> screen = LeadBoardActivity.class;
		if (view.getId() == R.id.btn_business) {
			screen = EditBusinessActivity.class;
		} else if (view.getId() == R.id.btn_directory) {
			screen = CategoryActivity.class;
		} else if (view.getId() == R.id.btn_offers) {
			screen = OffersActivity.class;
		} else if (view.getId() == R.id.btn_packages) {
			screen = PackagesActivity.class;
		}
		startActivity(new Intent(this, screen));
	}
}
