package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {

    /**
     * URL of the signup service.
     */
    public static final String SERVER_URL = ConstValue.SIGNUP_SERVICE;

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.way.vibrant.DISPLAY_MESSAGE";
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     */
    public static void displayMessage(Context context, String message) {
        // Broadcast to any receiver registered for DISPLAY_MESSAGE_ACTION; the text travels under
        // EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Turns "2024-03-05 14:07:00" into "02:07 PM 05-03-2024"; on a parse failure the input is
     * returned unchanged.
     */
    public static String convertDateTime(String x) {
        // New formatters per call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // digits and AM/PM markers fixed.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a dd-MM-yyyy", Locale.US);
        try {
            Date d = inputFormat.parse(x);
            return outputFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * Turns "2024-03-05" into "05-03-2024"; on a parse failure the input is returned unchanged.
     */
    public static String convertDate(String s) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date d = inputFormat.parse(s);
            return outputFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns a UUID string derived from the ANDROID_ID, so the same ID always yields the same
     * value.
     */
    @SuppressLint("HardwareIds")
    public static String getImeiNumber(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid;
        // A null ANDROID_ID passes this test and then throws on getBytes.
        if (!"9774d56d682e549c".equals(androidId)) { //reserved for android issues
            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {
            // Fallback path; reading the device ID needs phone-state permission, and a random UUID
            // is used when it yields null, so the result then differs on each call.
            final String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
        }
        return deviceUuid.toString();
    }

}
