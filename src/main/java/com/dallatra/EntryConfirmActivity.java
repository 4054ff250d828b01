/*
 * Confirms the user's phone number with a one-time code sent by the app's own server, then
 * registers the user and opens MainActivity. onCreate signs out any Firebase user, wires the
 * Continue and resend buttons and starts sendOTPTask at once. sendOTPTask posts the country code
 * plus phone number and keeps the code the server returns in otpCode. Continue compares the typed
 * text with otpCode and, on a match, runs registerTask. registerTask posts the profile held in
 * SharedPreferences, writes the returned user fields back to the same preferences and moves on to
 * MainActivity for a "success" or "confirm" reply. Both tasks share settings and the single dialog
 * field.
 */
package com.dallatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetector;
import util.ConstValue;
import util.JSONParser;
import util.NameValuePair;

public class EntryConfirmActivity extends AppCompatActivity {


    public ConnectionDetector cd;
    /**
     * Preferences file ConstValue.MAIN_PREF in private mode. Both tasks read the signup keys
     * (name, phone, code, city, email, pincode, imei) from it, and registerTask writes the user_*
     * keys and flags back into it.
     */
    public SharedPreferences settings;


    /**
     * Shared by both task types. Each onPreExecute stores its new dialog here, so this field only
     * ever refers to the most recently shown one.
     */
    ProgressDialog dialog;
    Button Continue;
    EditText  txtCode;

    private FirebaseAuth mAuth;
    /**
     * Stays empty until a sendOTPTask gets a "success" reply. The Continue handler treats empty as
     * "no code yet", so pressing Continue before then shows "Invalid OTP".
     */
    private String otpCode ="";
    String verificationIds ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_confirm);
        // Replaces the action bar title with the inflated row_header_title view and turns off the
        // home and up affordances.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.row_header_title,null);
        getSupportActionBar().setCustomView(v);

        settings = getSharedPreferences(ConstValue.MAIN_PREF, MODE_PRIVATE);

        cd = new ConnectionDetector(EntryConfirmActivity.this);

        // Any Firebase user still signed in is signed out each time this screen is created.
        mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            mAuth.signOut();
        }
        txtCode = (EditText) findViewById(R.id.editConfirmationCode);

        Continue = (Button) findViewById(R.id.button1);
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code means no OTP has been received yet
                if (!otpCode.isEmpty() && txtCode.getText().toString().equals(otpCode)) {
                    // The typed text must equal the stored code exactly, with no trimming: "1234 "
                    // does not match "1234".
                    new registerTask().execute(true);
                } else {
                    Toast.makeText(EntryConfirmActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });


       Button SendCode = (Button) findViewById(R.id.button2);
        SendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend runs a fresh task whose onPreExecute clears otpCode first, so the
                // previous code is no longer accepted until the new reply arrives.
                new sendOTPTask().execute(true);
            }
        });

        // The first code is requested as soon as the screen opens, without a button press.
        new sendOTPTask().execute(true);
    }

    private void sendOtpCode(){
        String verificationPhone = "+"+settings.getString("code", "" )+settings.getString("phone", "");

        if(!settings.getString("phone", "").isEmpty()){
            Log.e("TEST","verificationPhone:"+verificationPhone);        
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    verificationPhone,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    this,               // Activity (for callback binding)
                    new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                        @Override
                        public void onCodeSent(String verificationId,
                                               PhoneAuthProvider.ForceResendingToken token) {
                            Log.e("TEST","onCodeSent:" + verificationId);
                            verificationIds = verificationId;

                        }

                        @Override
                        public void onVerificationCompleted(PhoneAuthCredential credential) {
                            Log.e("TEST","onVerification");
                            signInWithPhoneAuthCredential(credential);
                        }

                        @Override
                        public void onVerificationFailed(FirebaseException e) {
                            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                                // Invalid request
                                Log.e("TEST", "Invalid request");
                                Toast.makeText(EntryConfirmActivity.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();

                            } else if (e instanceof FirebaseTooManyRequestsException) {
                                // The SMS quota for the project has been exceeded
                                Log.e("TEST", "sms quota expire");
                                Toast.makeText( EntryConfirmActivity.this, "Sms Quota", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }else{
            Toast.makeText(getApplicationContext(),"Phone number not found",Toast.LENGTH_LONG).show();
        }


    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("TEST",  "signInWithCredential:success");

                            new registerTask().execute(true);

                        } else {
                            // Sign in failed, display a message
                            Log.e("TEST",  "signInWithCredential:failure", task.getException());

                            Toast.makeText(EntryConfirmActivity.this, "Invalid OTP", Toast.LENGTH_SHORT).show();

                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                        }

                    }
                });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Pressing home simply closes this screen. The super call still runs afterwards for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A task still running dismisses it later, which is then a no-op.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }


    /******************************************************************************
     ****Register with one click
     ******************************************************************************/
    class registerTask extends AsyncTask<Boolean, Void, String>
    {
        @Override
        protected void onPreExecute() {
            // Indeterminate spinner shown on the UI thread before the request starts.
            dialog = ProgressDialog.show(EntryConfirmActivity.this, "", "Loading. Please wait...", true);

            super.onPreExecute();
        }
        protected String doInBackground(Boolean... urls)
        {
            String result = null;
            try
            {
                JSONObject object;

                // The capacity of 2 is only an initial size; the list grows to hold all seven
                // pairs.
                ArrayList<NameValuePair> nameVlp = new ArrayList<NameValuePair>(2);

                // Each value falls back to "" when its key is absent, so missing profile fields
                // are posted as empty strings rather than left out.
                nameVlp.add(new NameValuePair("name",settings.getString("name", "")));
                nameVlp.add(new NameValuePair("phone",settings.getString("phone", "")));
                nameVlp.add(new NameValuePair("code",settings.getString("code", "")));
                nameVlp.add(new NameValuePair("city",settings.getString("city", "")));
                nameVlp.add(new NameValuePair("email",settings.getString("email", "")));
                nameVlp.add(new NameValuePair("pincode",settings.getString("pincode", "")));
                nameVlp.add(new NameValuePair("imei",settings.getString("imei", "")));

                JSONParser jParser = new JSONParser(EntryConfirmActivity.this);

                try
                {
                    // An IOException from the request skips the JSON handling and is caught by the
                    // outer catch, where its text becomes the result shown in a toast.
                    String results = jParser.execPostScriptJSON(ConstValue.JSON_REGISTER_MOBILE,nameVlp);
                    JSONObject jObject = new JSONObject(results);

                    // "responce" is the key name the server reply uses, and its value is compared
                    // case-insensitively, so "SUCCESS" also matches.
                    if(jObject.getString("responce").equalsIgnoreCase("success")){
                        object = jObject.getJSONObject("data");
                        // A blank id gives a null result, which onPostExecute handles silently: it
                        // only dismisses the dialog, with no toast and no navigation.
                        if(!object.getString("id").equalsIgnoreCase("")) {
                            // Each field is saved with its own edit/apply. If a key is missing
                            // from data, getString throws partway through, keeps the keys already
                            // written and returns the exception text. mobile_validate is only set
                            // after every field was read.
                            settings.edit().putString("user_id",object.getString("id")).apply();
                            settings.edit().putString("user_email",object.getString("email")).apply();
                            settings.edit().putString("user_name",object.getString("name")).apply();
                            settings.edit().putString("user_phone",object.getString("phone")).apply();

                            settings.edit().putString("newslater",object.getString("newslater")).apply();
                            settings.edit().putString("notification",object.getString("notification")).apply();

                            settings.edit().putString("unique_code",object.getString("unique_code")).apply();

                            settings.edit().putString("country_code",object.getString("country_code")).apply();
                            settings.edit().putBoolean("mobile_validate",true).apply();

                            result = "success";
                        }else{
                            result = null;
                        }


                    }else if(jObject.getString("responce").equalsIgnoreCase("confirm")){
                        object = jObject.getJSONObject("data");
                        if(!object.getString("id").equalsIgnoreCase("")) {
                            settings.edit().putString("user_id",object.getString("id")).apply();
                            settings.edit().putString("user_email",object.getString("email")).apply();
                            settings.edit().putString("user_name",object.getString("name")).apply();
                            settings.edit().putString("user_phone",object.getString("phone")).apply();

                            settings.edit().putString("newslater",object.getString("newslater")).apply();
                            settings.edit().putString("notification",object.getString("notification")).apply();

                            settings.edit().putString("unique_code",object.getString("unique_code")).apply();

                            settings.edit().putString("country_code",object.getString("country_code")).apply();
                            settings.edit().putBoolean("mobile_validate",true).apply();

                            result = "confirm";
                        }else{
                            result = null;
                        }


                    }else{
                        // For any other responce value, data is taken to be a message and is later
                        // shown as a toast.
                        result = jObject.getString("data");
                    }


                }
                catch(JSONException e)
                {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                    // Parse failures, including a reply that is not JSON, are returned as the
                    // exception text and shown to the user.
                    result = e.toString();
                }

            }
            catch (IOException ee)
            {
                result = ee.toString();
            }
            return result;
        }

        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(String result)
        {
            if(result!=null) {
                // Both accepted replies start MainActivity and finish this screen, so back
                // navigation does not return here.
                if(result.equalsIgnoreCase("success")) {

                    Intent i = new Intent(EntryConfirmActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }else if(result.equalsIgnoreCase("confirm")) {

                    Intent i = new Intent(EntryConfirmActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    // Error text from the server or from an exception is shown as a long toast.
                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
                }
            }
            // Reached for every result, null included, so the spinner always closes once the task
            // finishes.
            dialog.dismiss();

        }

        @Override
        protected void onCancelled()
        {

        }
    }

    class sendOTPTask extends AsyncTask<Boolean, Void, String>
    {
        @Override
        protected void onPreExecute() {
            // otpCode is cleared before the background work begins, so a code typed during the
            // request is checked against "" and rejected.
            dialog = ProgressDialog.show(EntryConfirmActivity.this, "", "Loading. Please wait...", true);
            otpCode ="";
            super.onPreExecute();
        }
        protected String doInBackground(Boolean... urls)
        {
            // Starts as "success" but every path below assigns it again. Only a "success" reply
            // leaves it unchanged in meaning.
            String result = "success";
            try
            {
                ArrayList<NameValuePair> nameVlp = new ArrayList<NameValuePair>(2);

                // Posted without a leading "+": code "91" and phone "9876543210" are sent as
                // "919876543210".
                nameVlp.add(new NameValuePair("phone",settings.getString("code", "")+settings.getString("phone", "")));


                JSONParser jParser = new JSONParser(EntryConfirmActivity.this);

                try
                {
                    String results = jParser.execPostScriptJSON(ConstValue.JSON_SEND_OTP,nameVlp);
                    JSONObject jObject = new JSONObject(results);

                    if(jObject.getString("responce").equalsIgnoreCase("success")){
                        // The reply's data field is the code itself. It is written here on the
                        // background thread and later read by the Continue handler on the UI
                        // thread.
                        otpCode = jObject.getString("data");
                        result = "success";


                    }else{
                        // For a non-success reply, data holds the message that onPostExecute shows
                        // as a toast.
                        result = jObject.getString("data");
                    }


                }
                catch(JSONException e)
                {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                    result = e.toString();
                }

            }
            catch (IOException ee)
            {
                result = ee.toString();
            }

            return result;
        }

        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(String result)
        {
            if(result!=null) {
                // A successful send shows nothing; the user now types the received code and
                // presses Continue.
                if(!result.equalsIgnoreCase("success")) {
                    Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
                }
            }
            // Runs whatever the result, closing the spinner this task showed unless a later task
            // has replaced the dialog field.
            dialog.dismiss();

        }

        @Override
        protected void onCancelled()
        {

        }
    }


}
