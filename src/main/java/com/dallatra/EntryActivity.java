/*
 * Decides at launch between the home screen and registration, using the "mobile_validate" flag in
 * the main preferences. When the flag is unset it shows the form. register checks that name and
 * phone are filled, then writes the six fields plus the device IMEI to the same preferences. It
 * then opens EntryConfirmActivity, which picks them up from there. Nothing is sent over the
 * network from this screen.
 */
package com.dallatra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import util.CommonUtilities;
import util.ConstValue;

/**
 * The launcher: opens the home screen once the phone is validated, else takes the details that
 * EntryConfirmActivity registers.
 */
public class EntryActivity extends AppCompatActivity {

	EditText editName, editCode, editPhone, editCity, editEmail, editPincode;
	public SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(ConstValue.MAIN_PREF, MODE_PRIVATE);
		// Returning right after finish stops the rest of onCreate from inflating a layout that
		// would never be shown.
		if (settings.getBoolean("mobile_validate", false)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_entry);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.row_header_title);

		editName = (EditText) findViewById(R.id.ed_name);
		editCode = (EditText) findViewById(R.id.ed_code);
		editPhone = (EditText) findViewById(R.id.ed_phone);
		editCity = (EditText) findViewById(R.id.ed_city);
		editEmail = (EditText) findViewById(R.id.ed_email);
		editPincode = (EditText) findViewById(R.id.ed_pincode);

		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	public void register() {
		// Both checks run before the decision, so an empty name and an empty phone each show their
		// own error at the same time.
		boolean validation = true;
		if (TextUtils.isEmpty(editName.getText().toString())) {
			editName.setError("Required Name");
			validation = false;
		}
		if (TextUtils.isEmpty(editPhone.getText().toString())) {
			editPhone.setError("Required Phone");
			validation = false;
		}
		if (validation) {
			// apply writes to disk in the background but updates the in-memory preferences at
			// once, so EntryConfirmActivity sees the values as soon as it starts.
			settings.edit().putString("name", editName.getText().toString())
					.putString("code", editCode.getText().toString())
					.putString("phone", editPhone.getText().toString())
					.putString("city", editCity.getText().toString())
					.putString("email", editEmail.getText().toString())
					.putString("pincode", editPincode.getText().toString())
					.putString("imei", CommonUtilities.getImeiNumber(this)).apply();
			// This screen isn't finished, so going back from the confirm screen returns to the
			// filled form.
			startActivity(new Intent(this, EntryConfirmActivity.class));
		}
	}
}
