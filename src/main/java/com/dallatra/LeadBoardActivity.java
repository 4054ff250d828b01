/*
 * Shows the leads fetched for the stored user and lets that user post a new buy or sale lead with
 * an optional photo. reloadTask replaces the list contents with the endpoint's "data" array, and
 * it is public so it can run again. postLead refuses unless MainActivity has stored a business
 * with an "id" under "prefs_my_business"; otherwise it opens AddBuyLeadDialog. selectImage starts
 * the gallery picker, and onActivityResult hands the chosen file path to that dialog.
 */
package com.dallatra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.LeadListAdapter;
import dialogues.AddBuyLeadDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.LoadJsonTask;
import util.NameValuePair;
import util.ObjectSerializer;

/**
 * The buy and sale leads of every business; the user posts new ones through AddBuyLeadDialog.
 */
public class LeadBoardActivity extends AppCompatActivity {

	/**
	 * onActivityResult matches this code to tell the gallery pick apart from any other result.
	 */
	static final int REQUEST_GALLERY_PHOTO = 2;

	ArrayList<HashMap<String, String>> leadList;
	LeadListAdapter adapter;
	AddBuyLeadDialog leadDialog;
	public SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_board);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		settings = getSharedPreferences(ConstValue.MAIN_PREF, MODE_PRIVATE);

		leadList = new ArrayList<HashMap<String, String>>();
		adapter = new LeadListAdapter(this, leadList);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		reloadTask();
	}

	@SuppressWarnings("unchecked")
	public void postLead(View view) {
		// Stays null when deserializing throws, and the check below then treats that like having
		// no business.
		HashMap<String, String> mybusiness = null;
		try {
			mybusiness = (HashMap<String, String>) ObjectSerializer.deserialize(settings.getString("prefs_my_business", ""));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Covers both having no stored business at all and a stored map without an id.
		if (mybusiness == null || mybusiness.get("id") == null) {
			Toast.makeText(this, "Add your business before posting a lead", Toast.LENGTH_LONG).show();
			return;
		}
		// The clicked button picks the lead type: btn_buy gives "Buy" and any other view gives
		// "Sale".
		leadDialog = new AddBuyLeadDialog(this, view.getId() == R.id.btn_buy ? "Buy" : "Sale");
		leadDialog.show();
	}

	public void selectImage(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requiring leadDialog keeps a picked photo from going to a dialog that this instance
		// never created.
		if (requestCode == REQUEST_GALLERY_PHOTO && resultCode == RESULT_OK && leadDialog != null) {
			// Asks the media provider for the file-path column of the picked image, because the
			// dialog takes a path, not a URI.
			Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			cursor.moveToFirst();
			leadDialog.setPic(cursor.getString(0));
			cursor.close();
		}
	}

	public void reloadTask() {
		new LoadJsonTask(this, ConstValue.JSON_GET_LEADS) {
			@Override
			protected void onLoaded(JSONObject reply) throws JSONException {
				// Clearing first makes a repeat call replace the rows instead of appending
				// duplicates.
				leadList.clear();
				leadList.addAll(jParser.getArrayListFromJsonArray(reply.getJSONArray("data")));
				adapter.notifyDataSetChanged();
			}
		}.execute(new NameValuePair("user_id", settings.getString("user_id", "")));
	}
}
