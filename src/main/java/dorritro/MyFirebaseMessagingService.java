package dorritro;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import util.CommonUtilities;
import util.WakeLocker;

/**
 * Takes pushed messages and broadcasts their text to the screen, waking the device meanwhile.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// The wake lock is held only while the message is broadcast. A data payload without
		// "message" broadcasts null.
		WakeLocker.acquire(getApplicationContext());
		CommonUtilities.displayMessage(getApplicationContext(), remoteMessage.getData().get("message"));
		WakeLocker.release();
	}
}
