package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dallatra.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the given pairs to one endpoint behind a progress dialog and hands the JSON reply to
 * onLoaded on the UI thread; a failed request or an unreadable reply is only logged.
 */
public abstract class LoadJsonTask extends AsyncTask<NameValuePair, Void, JSONObject> {
    public JSONParser jParser;
    Activity activity;
    String url;
    ProgressDialog dialog;

    public LoadJsonTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        jParser = new JSONParser(activity);
    }

    protected abstract void onLoaded(JSONObject reply) throws JSONException;

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, "", activity.getString(R.string.process_with_Data), true);
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(NameValuePair... params) {
        try {
            return new JSONObject(jParser.execPostScriptJSON(url, new ArrayList<NameValuePair>(Arrays.asList(params))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        if (!activity.isDestroyed()) {
            dialog.dismiss();
        }
        if (reply != null) {
            try {
                onLoaded(reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onPostExecute(reply);
    }
}
