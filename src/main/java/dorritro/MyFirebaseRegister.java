/*
 * Fetches the FCM registration token asynchronously and, once it arrives, posts it with the user
 * id to the server through updateTokenTask; it also subscribes the device to a topic. RegisterUser
 * returns before the token callback runs, and a failed token fetch is only logged, so nothing is
 * posted then.
 */
package dorritro;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConstValue;
import util.JSONParser;
import util.NameValuePair;

public class MyFirebaseRegister {

	Activity _context;
	
	 
	public MyFirebaseRegister(Activity context)
	{
		 this._context = context;
	}
	
	public void RegisterUser(final String user_id)
	{
		
		FirebaseMessaging.getInstance().getToken()
	        .addOnCompleteListener(new OnCompleteListener<String>() {
	            @Override
	            public void onComplete(Task<String> task) {
	                if (!task.isSuccessful()) {
	                    Log.w("MyFirebaseRegister", "Fetching FCM registration token failed", task.getException());
	                    return;
	                }

	                // Get new FCM registration token
	                String token = task.getResult();
	                
					// Argument order matters: updateTokenTask reads the user id from index 0 and the
					// token from index 1.
					new updateTokenTask().execute(user_id, token);
	            }

	            
	        });
		
		
	 
		// Runs right away, independent of whether the token fetch succeeds.
		FirebaseMessaging.getInstance().subscribeToTopic("dallatra");
		 
	}
	
	
	
	/**
	 * Posts user id, token and device type; expects exactly two string arguments.
	 */
	class updateTokenTask extends AsyncTask<String, Void, String>
	{
		 
		
		@Override
        protected String doInBackground(String... arg0) {
		 
		String result_string = null;
		try {
			 
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new NameValuePair("user_id", arg0[0]));
			nameValuePairs.add(new NameValuePair("token", arg0[1]));
			nameValuePairs.add(new NameValuePair("device", "android"));
			
			JSONParser jParser = new JSONParser(_context);
			String resp = jParser.execPostScriptJSON(ConstValue.JSON_GCM_UPDATE, nameValuePairs);

			JSONObject job = new JSONObject(resp);
			// A reply missing "responce" throws JSONException, which is only logged.
			String response = job.getString("responce");
			
			if(response.equalsIgnoreCase("success"))
			{}
			else
			{
				
				// The task yields null on success or a JSON error, the server message on failure
				// and the exception text on IO errors; onPostExecute ignores it.
				result_string = job.getString("data");
			}
			
		} catch (IOException e) {
			result_string = e.toString();
		} catch (JSONException e) {
			 Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return result_string;

	}

	@Override
	protected void onPostExecute(String result) {
		 
	}
	}
}
