/*
 * Wraps OkHttp calls to the backend and converts between org.json values and String-keyed
 * HashMaps. The three POST helpers follow one pattern: check connectivity through the Activity's
 * ConnectivityManager, build a client with a 30-second read timeout, log the parameters, send form
 * or multipart data synchronously, and read the whole body as a string. They differ in how they
 * handle being offline or getting a bad reply: execPostScript returns null, while the two JSON
 * variants throw IOException. Every request blocks the calling thread, and Android forbids network
 * calls on the main thread, so callers must run these elsewhere.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    /**
     * Used only to look up the connectivity service in is_internet_connected.
     */
    private Activity activity;

    public JSONParser(Activity context) {
        activity = context;
    }


    public boolean is_internet_connected() {
        boolean isNetworkAvailable;
        ConnectivityManager cn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false; a network that is still connecting counts as available.
        NetworkInfo nf = cn.getActiveNetworkInfo();
        isNetworkAvailable = nf != null && nf.isConnectedOrConnecting();

        return isNetworkAvailable;
    }

    public String execPostScript(String url, ArrayList<NameValuePair> nameValuePairs) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        OkHttpClient client = null;
        // When offline the request is skipped and null is returned, the same value as for a reply
        // that cannot be parsed.
        if (true == is_internet_connected()) {

            client = new OkHttpClient()
                    .newBuilder()
                    .readTimeout(30, TimeUnit.SECONDS) // will connect the request client from here..
                    .build();

            FormBody.Builder builder = new FormBody.Builder();
            StringBuilder x = new StringBuilder();
            for (NameValuePair param : nameValuePairs) {
                // FormBody encodes the value it sends, once.
                builder.add(param.name, param.value);
                // The log line shows raw values joined by commas, e.g. "id=5,name=a b,".
                x.append(param.name).append("=").append(param.value).append(",");

            }
            Log.i("PARAMETERS", "PARAMETERS ::" + x.toString());

            Request request = new Request.Builder().url(url).post(builder.build()).build();
            Log.i("Registration Request::", request.toString());

            Response response = client.newCall(request).execute();

            Log.i("REGISTRATION RESPONSE::", response.toString());

            String rest = response.body().string();
            Log.e("RESPONSE::", "" + rest);
            try {
                // The body is parsed and then serialized again, so any body that is not a single
                // JSON object, such as an array or an HTML error page, falls through to return
                // null; spacing and key order in the returned string may differ from the server's.
                JSONObject jObj = new JSONObject(rest);
                return jObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Sends values unencoded, mapping null to an empty string; returns the raw body, and throws
     * an IOException when offline.
     */
    public String execPostScriptJSON(String url, ArrayList<NameValuePair> nameValuePairs) throws IOException {
        OkHttpClient client = null;
        if (true == is_internet_connected()) {

            client = new OkHttpClient()
                    .newBuilder()
                    .readTimeout(30, TimeUnit.SECONDS) // will connect the request client from here..
                    .build();

            FormBody.Builder builder = new FormBody.Builder();
            StringBuilder x = new StringBuilder();
            for (NameValuePair param : nameValuePairs) {
                String xx = param.value != null ? param.value : "";
                builder.add(param.name, xx);
                x.append(param.name).append("=").append(xx).append(",");

            }
            Log.i("PARAMETERS", "PARAMETERS ::" + x.toString());

            // Unlike execPostScript, this call and the multipart call send an Authorization
            // header.
            Request request = new Request.Builder().url(url).addHeader("Authorization", "YOUR_API_AUTH_TOKEN").post(builder.build()).build();
            Log.i("Registration Request::", request.toString());

            Response response = client.newCall(request).execute();

            Log.i("REGISTRATION RESPONSE::", response.toString());

            String rest = response.body().string();
            Log.e("RESPONSE::", "" + rest);
            // The raw body is returned even for non-2xx responses, because OkHttp's execute does
            // not throw on them, so callers must parse and check the body themselves.
            return rest;

        }

        throw new IOException("Please connect mobile with working Internet");

    }

    /**
     * image_field_name is used as the MIME type of the file part, and the upload is always named
     * logo-square.png. Throws an IOException when offline.
     */
    public String execMultiPartPostScriptJSON(String url, ArrayList<NameValuePair> nameValuePairs, String image_field_name, String file_path, String file_form_name) throws IOException {
        OkHttpClient client = null;
        String rest = null;
        if (true == is_internet_connected()) {

            client = new OkHttpClient()
                    .newBuilder()
                    .readTimeout(30, TimeUnit.SECONDS) // will connect the request client from here..
                    .build();

            StringBuilder x = new StringBuilder();
            // This loop only builds the log line; the second loop below adds the fields to the
            // body.
            for (NameValuePair param : nameValuePairs) {
                x.append(param.name).append("=").append(param.value).append(",");
            }
            Log.i("PARAMETERS", "PARAMETERS ::" + x.toString());

            MultipartBody.Builder multiparts_builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // The file part is added only for a non-null, non-empty path and comes before the text
            // fields; with no file, the request is still sent as multipart.
            if (file_path != null && !file_path.equalsIgnoreCase("")) {
                File to_upload = new File(file_path);
                multiparts_builder.addFormDataPart(file_form_name, "logo-square.png",
                        RequestBody.create(MediaType.parse(image_field_name), to_upload));
            }

            for (NameValuePair param : nameValuePairs) {
                multiparts_builder.addFormDataPart(param.name, param.value);

            }

            RequestBody requestBody = multiparts_builder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "YOUR_API_AUTH_TOKEN")
                    .post(requestBody)
                    .build();
            Log.i("Registration Request::", request.toString());

            Response response = client.newCall(request).execute();

            Log.i("REGISTRATION RESPONSE::", response.toString());

            rest = response.body().string();
            Log.e("RESPONSE::", "" + rest);

        } else {
            throw new IOException("Please connect mobile with working Internet");
        }

        return rest;


    }

    /**
     * Unlike the POST helpers, this method makes no connectivity check, so offline failures
     * surface as OkHttp's own IOException.
     */
    public String exeGetRequest(String url, String param_data) throws IOException {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient client1 = client.newBuilder()
                .readTimeout(30, TimeUnit.SECONDS) // will connect the request client from here..
                .build();
        // param_data must not be null. An empty string leaves url unchanged; otherwise it is
        // appended after '?', so ".../list" with "a=1&b=2" becomes ".../list?a=1&b=2".
        if (!param_data.isEmpty()) {
            url = url + "?" + param_data;
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client1.newCall(request).execute();
        String rest = response.body().string();
        Log.i("Registration Request::", request.toString());
        Log.e("RESPONSE::", "" + rest);
        return rest;
    }

    public ArrayList<HashMap<String, String>> getArrayListFromJsonArray(JSONArray jsonArray) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Elements that are not JSON objects throw here and are skipped, so the list can
                // be shorter than the array.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                arrayList.add(getMapJsonObject(jsonObject));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public HashMap<String, String> getMapJsonObject(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();

        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // getString returns non-string values such as numbers or nested objects in string
                // form; a key that fails here is left out of the map without any log.
                String value = jsonObject.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                // Something went wrong!
            }
        }

        return map;
    }

    public JSONObject getJsonMapObject(HashMap<String, String> hashMap) {
        JSONObject obj = new JSONObject();
        // Values are strings, so numbers held in the map come back as JSON strings rather than
        // JSON numbers.
        for (Object key : hashMap.keySet()) {
            try {
                obj.put(key.toString(), hashMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }


}
