/*
 * Loads the signed-in user's business record from the server, fills an edit form with it, and
 * posts the edited fields back together with an optional image file. onCreate wires the views and
 * starts loadMyBusiness, whose response goes through updateUI; updateUI fills the fields, seeds
 * selected_category and selected_city, and stores business_details. register validates the form
 * and starts sendData only once business_details is set. City and category come back from picker
 * screens through onActivityResult. mCurrentPhotoPath is set by the gallery or camera flow,
 * previewed by setPic and uploaded by sendData.
 */
package com.dallatra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import imgLoader.AnimateFirstDisplayListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetector;
import util.ConstValue;
import util.JSONParser;
import util.NameValuePair;

public class EditBusinessActivity extends AppCompatActivity {


	/**
	 * Form inputs, filled from the server by updateUI and read back by register for validation and
	 * by sendData for the request.
	 */
	EditText editFullname, editAddress, editCompanyName, editPhone, editWebsite, editEmail;
	EditText etMobile,etWhatsapp;
	ImageView imageView;
	Button btnChooseCity, btnCategory;
	public ConnectionDetector cd;
	/**
	 * Holds "id" and "name" keys, seeded by updateUI or replaced wholesale by the category picker
	 * result; sendData sends only "id".
	 */
	HashMap<String, String> selected_category;
	/**
	 * Holds at least a "name" key, which is the only value sendData sends for the city.
	 */
	HashMap<String, String> selected_city;

	ImageLoaderConfiguration imgconfig;
	DisplayImageOptions options;

	public SharedPreferences settings;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Set only at the end of updateUI, after every field lookup succeeded; its "id" is sent as
	 * business_id, and register will not submit while it is null.
	 */
	JSONObject business_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_business);

		// Private preferences holding "user_id", which both requests send; an empty string is sent
		// if no id is stored.
		settings = getSharedPreferences(ConstValue.MAIN_PREF, MODE_PRIVATE);
		cd = new ConnectionDetector(this);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflator = LayoutInflater.from(EditBusinessActivity.this);
		View v = inflator.inflate(R.layout.row_header_title, null);
		getSupportActionBar().setCustomView(v);

		StorageUtils.getCacheDirectory(EditBusinessActivity.this);

		// The placeholder drawable shows while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and rotated per their EXIF data.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_imgpreview).showImageForEmptyUri(R.drawable.no_imgpreview).showImageOnFail(R.drawable.no_imgpreview).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();

		imgconfig = new ImageLoaderConfiguration.Builder(EditBusinessActivity.this).build();
		// The shared ImageLoader must be initialised before updateUI calls displayImage on it.
		ImageLoader.getInstance().init(imgconfig);

		selected_city = new HashMap<String, String>();
		selected_category = new HashMap<String, String>();

		editFullname = (EditText) findViewById(R.id.ed_name);
		editAddress = (EditText) findViewById(R.id.ed_address);
		editCompanyName = (EditText) findViewById(R.id.ed_company);
		editPhone = (EditText) findViewById(R.id.ed_phone);
		etMobile = (EditText) findViewById(R.id.ed_mobile);
		etWhatsapp = (EditText) findViewById(R.id.ed_whatsapp);
		editWebsite = (EditText) findViewById(R.id.ed_website);
		editEmail = (EditText) findViewById(R.id.ed_email);

		imageView = (ImageView) findViewById(R.id.logoPreview);

		btnChooseCity = (Button) findViewById(R.id.city_button);
		btnChooseCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditBusinessActivity.this, SelectcityActivity.class);
				i.putExtra("choose_city", true);
				// Request code 3 is matched in onActivityResult, which reads the "city" extra from
				// the result.
				startActivityForResult(i, 3);
			}
		});

		btnCategory = (Button) findViewById(R.id.category_button);
		btnCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditBusinessActivity.this, CategoryActivity.class);
				i.putExtra("choose_category", true);
				// Request code 4 is matched in onActivityResult, which reads the "category" extra
				// from the result.
				startActivityForResult(i, 4);
			}
		});

		final Button btnRegister = (Button) findViewById(R.id.register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();

			}
		});

		// The form stays empty until this request returns and updateUI runs.
		new loadMyBusiness().execute(true);

	}

	/**
	 * The action bar up arrow closes this screen; the event is still passed to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Every check runs even after one fails, so all bad fields show errors at once; a later check
	 * on the same field overwrites an earlier message. For example, an empty phone first gets
	 * "Required Phone", then fails the pattern and the length check (0 < 10), so "Required Valid
	 * Phone" is what shows.
	 */
	public void register() {
		boolean validation = true;

		if (TextUtils.isEmpty(editFullname.getText().toString())) {
			editFullname.setError("Required Fullname");
			validation = false;
		}
		if (TextUtils.isEmpty(editEmail.getText().toString())) {
			editEmail.setError("Required Email");
			validation = false;
		}
		if (!isValidMail(editEmail.getText().toString())) {
			editEmail.setError("Required Valid Email");
			validation = false;
		}

		if (TextUtils.isEmpty(editPhone.getText().toString())) {
			editPhone.setError("Required Phone");
			validation = false;
		}

		if (!isValidMobile(editPhone.getText().toString())) {
			editPhone.setError("Required Valid Phone");
			validation = false;
		}

		// The length counts every character, including any separators the phone pattern accepts,
		// so it is not a digit count.
		if (editPhone.getText().length() < 10) {
			editPhone.setError("Required Valid Phone");
			validation = false;
		}
		if (TextUtils.isEmpty(etMobile.getText().toString())) {
			etMobile.setError("Required Mobile");
			validation = false;
		}

		if (!isValidMobile(etMobile.getText().toString())) {
			etMobile.setError("Required Valid Mobile");
			validation = false;
		}

		if (etMobile.getText().length() < 10) {
			etMobile.setError("Required Valid Mobile");
			validation = false;
		}
		if (TextUtils.isEmpty(etWhatsapp.getText().toString())) {
			etWhatsapp.setError("Required Whatsapp Number");
			validation = false;
		}

		if (!isValidMobile(etWhatsapp.getText().toString())) {
			etWhatsapp.setError("Required Valid Whatsapp Number");
			validation = false;
		}

		if (etWhatsapp.getText().length() < 10) {
			etWhatsapp.setError("Required Valid Whatsapp Number");
			validation = false;
		}

		if (TextUtils.isEmpty(editCompanyName.getText().toString())) {
			editCompanyName.setError("Required Company Name");
			validation = false;
		}

		if (TextUtils.isEmpty(editAddress.getText().toString())) {
			editAddress.setError("Required Company Address");
			validation = false;
		}

		// The website is optional and is checked against the URL pattern only when something was
		// typed.
		if (!TextUtils.isEmpty(editWebsite.getText().toString()) && !isValidUrl(editWebsite.getText().toString())) {
			editWebsite.setError("Required Valid Website");
			validation = false;
		}
		if (selected_city == null) {
			btnChooseCity.setError("Required City");
			validation = false;
		}
		if (selected_category == null) {
			btnCategory.setError("Required Category");
			validation = false;
		}

		// If the initial load failed, business_details is still null and pressing the button does
		// nothing.
		if (validation && business_details != null) {
			new sendData().execute();
		}
	}


	/**
	 * matches() requires the whole string to fit the platform pattern, not just a substring.
	 */
	private boolean isValidMail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private boolean isValidMobile(String phone) {
		return Patterns.PHONE.matcher(phone).matches();
	}

	private boolean isValidUrl(String url) {
		return Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * These codes are kept apart from 3 and 4, which onActivityResult uses for the city and
	 * category pickers.
	 */
	static final int REQUEST_TAKE_PHOTO = 1;
	static final int REQUEST_GALLERY_PHOTO = 2;

	/**
	 * Set before the camera launches or after a gallery pick, then read by setPic and passed to
	 * the upload; it stays null if no image was chosen.
	 */
	String mCurrentPhotoPath;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each branch checks RESULT_OK, so a cancelled picker leaves the previous selection and
		// button text unchanged.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				selected_city = (HashMap<String, String>) data.getExtras().getSerializable("city");
				btnChooseCity.setText(selected_city.get("name"));
			}
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				selected_category = (HashMap<String, String>) data.getExtras().getSerializable("category");
				btnCategory.setText(selected_category.get("name"));
			}
		} else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			galleryAddPic();
		} else if (requestCode == REQUEST_GALLERY_PHOTO && resultCode == RESULT_OK) {
			// The picked content Uri is turned into a file path through the MediaStore DATA
			// column, because setPic and the upload both work from a path.
			Uri selectedImageUri = data.getData();
			String[] projection = {MediaStore.MediaColumns.DATA};
			Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(projection[0]);
			mCurrentPhotoPath = cursor.getString(columnIndex);

			setPic();
			cursor.close();
		}
	}

	/**
	 * The timestamped prefix plus the random suffix that createTempFile adds gives a unique file
	 * in the app's own pictures folder. The path is recorded before the camera writes to it, so
	 * the REQUEST_TAKE_PHOTO result can find the photo.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Shows a list dialog, and the click handler picks its action by comparing the chosen item's
	 * label text.
	 */
	public void selectImage(View view) {
		final CharSequence[] items = {"Choose from Library", "Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					dispatchTakePictureIntent();
				} else if (items[item].equals("Choose from Library")) {
					loadGallery();
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();


	}

	public void loadGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
	}

	/**
	 * The camera writes straight into the file passed as EXTRA_OUTPUT, so its result carries no
	 * image data and onActivityResult relies on mCurrentPhotoPath instead.
	 */
	public void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				Uri photoURI = FileProvider.getUriForFile(this, "com.sisamceramic", photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	/**
	 * The scan broadcast adds the new photo to the media store so gallery apps can see it, then
	 * the preview is refreshed.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
		setPic();

	}

	/**
	 * Decodes in two passes: the first reads only the image size, and the second decodes at
	 * reduced resolution to save memory. For example, a 4000x3000 photo in a 400x400 view gives
	 * min(10, 7) = 7; the decoder rounds the sample size down to a power of two, 4, which yields
	 * 1000x750.
	 */
	private void setPic() {
		// Get the dimensions of the View
		int targetW = imageView.getWidth();
		int targetH = imageView.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

		imageView.setImageBitmap(bitmap);

	}

	/**
	 * Posts the stored user_id and returns the parsed JSON reply, or null when offline or when any
	 * step throws; onPostExecute runs on the UI thread and hands the "data" object to updateUI.
	 */
	public class loadMyBusiness extends AsyncTask<Boolean, Void, JSONObject> {
		JSONParser jParser;
		ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = ProgressDialog.show(EditBusinessActivity.this, "", getResources().getString(R.string.process_with_Data), true);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject jResponse) {
			// A destroyed activity has had its windows removed already.
			if (!isDestroyed()) {
				dialog.dismiss();
			}
			if (jResponse != null) {
				try {
					// A missing or zero "count" leaves the form empty and business_details null,
					// which blocks saving.
					if (jResponse.has("count") && jResponse.getInt("count") > 0) {
						JSONObject jBusiness = jResponse.getJSONObject("data");
						updateUI(jBusiness);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(jResponse);
		}

		@Override
		protected JSONObject doInBackground(Boolean... param) {
			JSONObject result = null;
			try {
				jParser = new JSONParser(EditBusinessActivity.this);
				// The offline toast is posted to the UI thread because doInBackground runs on a
				// worker thread.
				if(cd.isConnectingToInternet()) {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new NameValuePair("user_id", settings.getString("user_id", "")));
					String responce = jParser.execPostScriptJSON(ConstValue.JSON_MY_BUSINESS, nameValuePairs);
					result = new JSONObject(responce);
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Please connect mobile with working Internet", Toast.LENGTH_LONG).show();
						}
					});
					jParser = null;
				}

			} catch (Exception e) {
			}
			return result;
		}
	}


	/**
	 * Collects every value in onPreExecute, on the UI thread where the views may be read, and then
	 * uploads them as a multipart request with the image in doInBackground. It returns a map only
	 * when the server reports success and includes "data"; a null result takes the failure toast
	 * path.
	 */
	class sendData extends AsyncTask<Void, Void, HashMap<String, String>> {
		JSONParser jsonParser;
		ProgressDialog progressDialog;
		String error_string;
		boolean is_success;
		ArrayList<NameValuePair> nameValuePairs;

		protected void onPreExecute() {
			super.onPreExecute();
			nameValuePairs = new ArrayList<NameValuePair>(2);
			try {
				// If business_details has no "id", the exception is only printed and the request
				// is sent without business_id.
				nameValuePairs.add(new NameValuePair("business_id", business_details.getString("id")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			nameValuePairs.add(new NameValuePair("user_id", settings.getString("user_id", "")));
			nameValuePairs.add(new NameValuePair("category_id", selected_category.get("id")));
			nameValuePairs.add(new NameValuePair("city", selected_city.get("name")));
			nameValuePairs.add(new NameValuePair("company", editCompanyName.getText().toString()));
			nameValuePairs.add(new NameValuePair("phone", editPhone.getText().toString()));
			nameValuePairs.add(new NameValuePair("mobile", etMobile.getText().toString()));
			// The same prefix is stripped again in updateUI, so the form field always shows the
			// number without it.
			nameValuePairs.add(new NameValuePair("wa_mobile", "+91" + etWhatsapp.getText().toString()));
			nameValuePairs.add(new NameValuePair("address", editAddress.getText().toString()));

			nameValuePairs.add(new NameValuePair("website", editWebsite.getText().toString()));
			nameValuePairs.add(new NameValuePair("email", editEmail.getText().toString()));
			nameValuePairs.add(new NameValuePair("fullname", editFullname.getText().toString()));

			progressDialog = ProgressDialog.show(EditBusinessActivity.this, "", getResources().getString(R.string.process_with_Data), true);
			jsonParser = new JSONParser(EditBusinessActivity.this);
		}

		@Override
		protected void onPostExecute(HashMap<String, String> success) {
			super.onPostExecute(success);
			// Dismissing a dialog after the activity is destroyed would fail, because its window
			// is already gone.
			if (!isDestroyed()) {
				progressDialog.dismiss();
			}
			if (success != null) {
				Toast.makeText(EditBusinessActivity.this, "Business Updated Successfully", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditBusinessActivity.this, error_string, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isDestroyed()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... arg0) {
			HashMap<String, String> mBusiness = null;
			try {
				// The image file at mCurrentPhotoPath is attached under the "featureimage" part
				// name, with the other pairs sent as form fields.
				String responce = jsonParser.execMultiPartPostScriptJSON(ConstValue.JSON_UPDATEMY_BUSINESS, nameValuePairs, "image/png", mCurrentPhotoPath, "featureimage");
				JSONObject jResponse = new JSONObject(responce);
				// Success means a "responce" key whose value equals "success", compared without
				// regard to case.
				if (jResponse.has("responce") && jResponse.getString("responce").equalsIgnoreCase("success")) {
					is_success = true;
					if (jResponse.has("data")) {
						mBusiness = new HashMap<String, String>();
						JSONObject jBusiness = jResponse.getJSONObject("data");
						mBusiness.put("id", jBusiness.getString("id"));
						mBusiness.put("category_id", jBusiness.getString("category_id"));
						mBusiness.put("company", jBusiness.getString("company"));
						mBusiness.put("address", jBusiness.getString("address"));
						mBusiness.put("city", jBusiness.getString("city"));
						mBusiness.put("state", jBusiness.getString("state"));
						mBusiness.put("zip", jBusiness.getString("zip"));
						mBusiness.put("website", jBusiness.getString("website"));
						mBusiness.put("phone", jBusiness.getString("phone"));
						mBusiness.put("mobile", jBusiness.getString("mobile"));
						mBusiness.put("wa_mobile", jBusiness.getString("wa_mobile"));
						mBusiness.put("personname", jBusiness.getString("personname"));
						mBusiness.put("content", jBusiness.getString("content"));
						mBusiness.put("email", jBusiness.getString("email"));
						mBusiness.put("longitude", jBusiness.getString("longitude"));
						mBusiness.put("latitude", jBusiness.getString("latitude"));
						mBusiness.put("logo", jBusiness.getString("logo"));
						mBusiness.put("varified", jBusiness.getString("varified"));
						mBusiness.put("special", jBusiness.getString("special"));
						mBusiness.put("approve", jBusiness.getString("approve"));
						mBusiness.put("on_date", jBusiness.getString("on_date"));
					}
				} else {
					is_success = true;
					error_string = jResponse.getString("data");
				}
			} catch (IOException e) {
				e.printStackTrace();
				error_string = e.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				error_string = e.toString();
			}
			return mBusiness;
		}
	}

	/**
	 * Each getString throws if its key is missing. Fields set before that point stay filled, but
	 * business_details is not assigned, so register will not submit.
	 */
	public void updateUI(JSONObject business) {
		try {
			editAddress.setText(business.getString("address"));
			editCompanyName.setText(business.getString("company"));
			editEmail.setText(business.getString("email"));
			editFullname.setText(business.getString("personname"));
			editPhone.setText(business.getString("phone"));
			etMobile.setText(business.getString("mobile"));
			// Removes the prefix that sendData adds to the WhatsApp number, so it is not doubled
			// on the next save.
			etWhatsapp.setText(business.getString("wa_mobile").replaceAll("\\+91",""));
			editWebsite.setText(business.getString("website"));

			selected_category.put("id", business.getString("category_id"));
			selected_category.put("name", business.getString("cat_name"));

			// Only the city name is known here; the request sends nothing else for the city.
			selected_city.put("name", business.getString("city"));

			btnCategory.setText(business.getString("cat_name"));
			btnChooseCity.setText(business.getString("city"));

			// The logo URL is the base image path joined with the stored file name; the
			// placeholder covers a load failure.
			ImageLoader.getInstance().displayImage(ConstValue.PRO_IMAGE_ORIGIONAL_PATH + business.getString("logo"), imageView, options, animateFirstListener);
			// Assigned last, so it is set only when every lookup above succeeded.
			business_details = business;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
