/*
 * A dialog for posting a buy or sale lead: the constructor builds the form, loads the stored
 * business map from preferences and starts LoadInterestTask, which fills the shared arraylist with
 * grade names that InterestAdapter shows as checkboxes in the grid. When setPic is called with a
 * picked file path, it previews the image and records the file to upload in mCurrentPhotoPath,
 * writing a scaled JPEG copy first if the decoded image is larger than 640x640. The submit button
 * runs sendData, which gathers the text, type, spinner label, checked grades and photo path into a
 * multipart post. On a parsed result it asks the activity to reload and closes the dialog;
 * otherwise it shows error_string in a toast.
 */
package dialogues;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.dallatra.LeadBoardActivity;
import com.dallatra.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import model.ChooseGradeModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetector;
import util.ConstValue;
import util.JSONParser;
import util.NameValuePair;
import util.ObjectSerializer;
import util.ScalingUtilities;

public class AddBuyLeadDialog extends Dialog{

	 
	/**
	 * The same object as activity; it is kept as an Activity for context, inflater and UI-thread
	 * calls.
	 */
	private Activity mContext;
	GridView gridView;
	InterestAdapter adapterInterest;
	/**
	 * Shared by three users: LoadInterestTask fills it, InterestAdapter binds rows from it, and
	 * sendData reads the checked flags from it.
	 */
	ArrayList<ChooseGradeModel> arraylist;
	LoadInterestTask loadInterestTask;
	Spinner spinnerType;
	EditText content;
	TextView dialogTitle;
	RelativeLayout imageLayour;
	
	public ConnectionDetector cd;
	public SharedPreferences settings;
	/**
	 * Its "id" entry is sent as directory_id, so an empty map sends a null id.
	 */
	HashMap<String, String> mybusiness;
	
	/**
	 * Compared with "Buy" to pick title, hint and spinner, and with "sale" in sendData to decide
	 * whether sub_type and tags come from the form.
	 */
	String type;
	
	LeadBoardActivity activity;
	
	
	public ImageView imageView;
	/**
	 * Stays null until setPic runs, and is passed as the file for the multipart upload.
	 */
	String mCurrentPhotoPath;
	

	public AddBuyLeadDialog(Activity context, String type) {
		super(context);
        
		// Throws ClassCastException if the dialog is opened from any other activity, since the fab
		// and submit flows call back into LeadBoardActivity.
		activity = (LeadBoardActivity) context;
		
		this.type = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_buy_lead_dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		
		settings = context.getSharedPreferences(ConstValue.MAIN_PREF, Context.MODE_PRIVATE);
		 

		cd = new ConnectionDetector(context);
		
		mybusiness = new HashMap<String, String>();
		
		try {
			// The default is a serialized empty map, so a missing preference yields an empty map;
			// on IOException the empty map created above is kept.
			mybusiness = (HashMap<String, String>) ObjectSerializer
					.deserialize(settings .getString( "prefs_my_business", ObjectSerializer.serialize(new HashMap<String, String>())));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		 
		mContext = context;
		
		try{
			Window window = getWindow();
			// Any failure in styling the window is ignored and the dialog still opens with default
			// size and animation.
			window.getAttributes().windowAnimations = R.style.DialogTheme;
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			catch(Exception e){}
		 
			 
			
			arraylist = new ArrayList<>();
			adapterInterest = new InterestAdapter();

			 
			 gridView = (GridView) findViewById(R.id.gridview);
			 gridView.setAdapter(adapterInterest);
			 
			 
			spinnerType = (Spinner) findViewById(R.id.spinnerType);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			        mContext, R.array.sale_type, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerType.setAdapter(adapter);
			 
			spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			    @Override
			    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {

			        // Only the first entry of the sale_type array shows the grade grid; every
			        // other selection hides it.
			        if(position == 0) {
			        	
			        	gridView.setVisibility(View.VISIBLE);
			        	
			        }
			        else
			        {
			        	gridView.setVisibility(View.GONE);
			        }
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			    	gridView.setVisibility(View.VISIBLE);
			    }

			});
			 
			content = (EditText) findViewById(R.id.descriotion);
			
			dialogTitle = (TextView) findViewById(R.id.dialogTitle);
			
			
			// For "Buy" the spinner is hidden, so sendData sends empty tags and sub_type.
			if(this.type.equalsIgnoreCase("Buy"))
			{
				dialogTitle.setText("Post Buy Lead");
				spinnerType.setVisibility(View.GONE);
				content.setHint("Write your message for buy");
			}
			else
			{
				dialogTitle.setText("Post Sale Lead");
				spinnerType.setVisibility(View.VISIBLE);
				content.setHint("Write your message for sale");
			}
			
			 
			
			
			
			 // Always null in the constructor, so the grade list is fetched once for each dialog
			 // instance.
			 if(loadInterestTask == null)
			 {
				loadInterestTask =  new LoadInterestTask();
				loadInterestTask.execute();
			}
			
			
			 imageLayour = (RelativeLayout) findViewById(R.id.imageLayour);
			
			 imageView = (ImageView) findViewById(R.id.photoImage);
			
			FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
			fab.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		       // Image picking is handed to the activity; the chosen path comes back through
		       // setPic.
		       activity.selectImage(v);
		    }
		});
			 
			 

			Button buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
			buttonSubmit.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				 	            // A new task is created for each click because an AsyncTask
				 	            // instance can only be executed once.
				 	            new sendData().execute();
			    }
			});
			 
	}
	
	 
	@Override
	public void dismiss() {
		super.dismiss();
	}
	

	public void setPic(String photoPath) 
	 {
		 imageLayour.setVisibility(View.VISIBLE);
			int targetW = 640;
			int targetH = 640;

			// FIT keeps the aspect ratio, but the decoded bitmap can still exceed 640 in a
			// dimension, which the next check handles.
			Bitmap b = ScalingUtilities.decodeFile(photoPath, targetW, targetH,
					ScalingUtilities.ScalingLogic.FIT);

			 
			imageView.setImageBitmap(b);

			
			// Oversized images are scaled down and saved as a new JPEG to upload
			if (b != null && (b.getWidth() > targetW || b.getHeight() > targetH)) {
				// Only this scaled copy is written to disk; the preview keeps showing b.
				Bitmap scaled = ScalingUtilities.createScaledBitmap(b, targetW, targetH, ScalingUtilities.ScalingLogic.FIT);

				Date date = new Date() ;
			    // Names have one-second resolution, so two images saved within the same second
			    // share a file name.
			    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss") ;
 
				String baseDir = Environment.getExternalStorageDirectory().toString();
				File storedPath = new File(baseDir + "/plymerprice");
				if (!storedPath.exists()) {
					storedPath.mkdir();
				}
				File imageFile = new File(storedPath.getAbsolutePath(), dateFormat.format(date) + ".jpg");
				// Set before writing, so a failed write still leaves this path as the upload file.
				mCurrentPhotoPath = imageFile.getAbsolutePath();
				try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
					scaled.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
					
					fOut.flush();
				} catch (FileNotFoundException e) {
					// File not found
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Frees only the scaled copy; b must stay alive because imageView still displays
				// it.
				scaled.recycle();
			}
			else
			{
				// An image within 640x640 is uploaded as the original file, unchanged.
				mCurrentPhotoPath = photoPath;
			}
	 }

	
	/**
	 * Fetches the grade list from the server and refreshes the grid when done.
	 */
	public class LoadInterestTask extends AsyncTask<Void, Void, ArrayList<ChooseGradeModel>>
	{
		JSONParser jParser;
		JSONObject json;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(ArrayList<ChooseGradeModel> loadTaskResult) {
			if(loadTaskResult != null)
			{
				adapterInterest.notifyDataSetChanged();
			}
			
			 
			super.onPostExecute(loadTaskResult);
		}
		
		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onCancelled(ArrayList<ChooseGradeModel> result) {
			super.onCancelled(result);
		}

		@Override
		protected ArrayList<ChooseGradeModel> doInBackground(Void... params) {

			try
			{
				jParser = new JSONParser(mContext);
				
				// When offline, the toast is posted through runOnUiThread because this method runs
				// off the main thread, and the unchanged list is still returned.
				if (cd.isConnectingToInternet() == true) 
				{
					String response = jParser.execPostScriptJSON(
							ConstValue.JSON_CHOOSE_GRADE, new ArrayList<NameValuePair>());
					
					 
					json = new JSONObject(response);

					// A response without a "data" array leaves the current list untouched.
					if(json.has("data") && json.get("data") instanceof JSONArray) {
						JSONArray arr = json.getJSONArray("data");
				
						if (arr != null) 
						{
							// Cleared before refilling so a repeated load does not duplicate rows.
							arraylist.clear();
							for (int i = 0; i < arr.length(); i++)
							{
								 
								JSONObject grade = arr.getJSONObject(i);
								// Every fetched grade starts unchecked.
								ChooseGradeModel row = new ChooseGradeModel(false, grade.getString("name"));
								arraylist.add(row);
								
							}
						}
					}
					
				} 
				else 
				{					
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "Please connect mobile with working Internet", Toast.LENGTH_LONG).show();
						}
					});
				}
				
				jParser = null;
				json = null;
			}
			catch(Exception ex)
			{
				// Any exception returns null, so onPostExecute skips the refresh even if some rows
				// were already added.
				return null;
			}
			
			if(arraylist != null)
			{
				
				
				return arraylist;
			}
			else
			{
				return null;
			}
			
		}
	}
	
	/**
	 * Binds rows straight from arraylist by position; getItem and getItemId are not used for
	 * lookup and return fixed values.
	 */
	class InterestAdapter extends BaseAdapter 
	 {

		@Override
		public int getCount() 
		{
			
			if(arraylist != null)
			{
				return arraylist.size();
			}
			else
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			 
			// Recycled row views are reused as they are; only new rows are inflated.
			if(convertView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_interest2, null);
			}
			 
			final ChooseGradeModel inforow = arraylist.get(position);
			
			final CheckBox chbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			
			
			chbox.setText(inforow.getGrade_name());
			// Checked state is restored from the model because a recycled checkbox still carries
			// the state of the row it last showed.
			chbox.setChecked(inforow.isChecked());

			// The listener is replaced on every bind and writes into the model for this position,
			// so checks survive scrolling and are what sendData reads.
			chbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (chbox.isChecked() == true) {
						inforow.setChecked(true);
					} else {
						inforow.setChecked(false);
					}
				}
			});

 
			return convertView;
		}
	}
	
	
	/**
	 * Posts the lead as multipart data and reports the outcome on the UI thread.
	 */
	class sendData extends AsyncTask<Void, Void, HashMap<String, String>> {
		JSONParser jsonParser;

		ArrayList<NameValuePair> nameValuePairs;
		ProgressDialog progressDialog;
		
		
	 
		boolean is_success;
		String error_string;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			 // The list is filled here, on the UI thread, because it reads views and the spinner.
			 nameValuePairs = new ArrayList<NameValuePair>(2);
			 
			 nameValuePairs.add(new NameValuePair("user_id", settings.getString("user_id", "")));
			 nameValuePairs.add(new NameValuePair("directory_id", mybusiness.get("id")));
			 nameValuePairs.add(new NameValuePair("content", content.getText().toString()));
			 nameValuePairs.add(new NameValuePair("type", type));
			 
			 if(type.equalsIgnoreCase("sale"))
			 {
				 String lable = spinnerType.getSelectedItem().toString();
				 nameValuePairs.add(new NameValuePair("sub_type", lable));
				 
				 
				 // Only the "Row Materials" label collects tags: checked grades "A" and "B" give
				 // "A,B", and with none checked no tags field is sent at all.
				 if(lable.equalsIgnoreCase("Row Materials"))
				 {
					 List<String> grade_list = new ArrayList<String>();
						for(int i= 0; i < arraylist.size(); i++)
						{
							if(arraylist.get(i).isChecked() == true)
							{
								grade_list.add(arraylist.get(i).grade_name);
							}
						}
						if(grade_list.size() > 0)
						{
							String grades = TextUtils.join(",", grade_list);
							
							 nameValuePairs.add(new NameValuePair("tags", grades));
						}
				 }
				 else
				 {
					 nameValuePairs.add(new NameValuePair("tags", ""));
				 }
				 
				 
				 
				 
			 }
			 else
			 {
				 nameValuePairs.add(new NameValuePair("tags", ""));
				 nameValuePairs.add(new NameValuePair("sub_type", ""));
			 }
			 
		 
			// Shown before background work starts and closed in onPostExecute or onCancelled.
			progressDialog = ProgressDialog.show(mContext, "",
					mContext.getString(R.string.process_with_Data), true);

			jsonParser = new JSONParser(mContext);
			
		}

		@Override
		protected void onPostExecute(final HashMap<String, String> result) {

			// A destroyed activity has had its windows, this dialog's among them, removed already.
			if (mContext.isDestroyed()) {
				return;
			}
			if (progressDialog != null) {
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog = null;
			}

			 
			// A result exists only when the server answered success with a "data" object.
			if(result != null)
			{
				// The activity reloads its list before the dialog closes.
				activity.reloadTask();
				dismiss();
			}
			else
			{
				// When the request fails on IO or JSON parsing, the toast shows the exception.
				Toast.makeText(mContext, error_string, Toast.LENGTH_SHORT).show();
			}
			
			 

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			// Skips touching the progress dialog once the activity is destroyed, as in
			// onPostExecute.
			if (progressDialog != null && !mContext.isDestroyed()) {
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog = null;
			}

		}

		@Override
		protected HashMap<String, String> doInBackground(Void... arg0) {
			String responce;

			try {
				 
				// The photo is sent under the field "featureimage"; mCurrentPhotoPath is null when
				// no picture was set.
				responce = jsonParser.execMultiPartPostScriptJSON(
						ConstValue.JSON_ADDBUSINESS_LEAD,
						nameValuePairs, "image/png", mCurrentPhotoPath, "featureimage");
				 
				JSONObject jsonobject = new JSONObject(responce);
				
				// "responce" is the key the server reply is read by.
				if (jsonobject.has("responce")) {
					if (jsonobject.getString("responce").equalsIgnoreCase("success")) {
						is_success = true;
					
						if (jsonobject.has("data")) {
							JSONObject data = jsonobject.getJSONObject("data");
							
							return jsonParser.getMapJsonObject(data);
						} else {
							return null;
						}

					} else {
						is_success = true;
						// On a non-success reply the server message in "data" becomes the toast
						// text.
						error_string = jsonobject.getString("data");
						return null;
					}
				}else
				{
					is_success = true;
					error_string = jsonobject.getString("data");
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				error_string = e.toString();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				error_string = e.toString();
				return null;
			}
		}
	}
	
}
