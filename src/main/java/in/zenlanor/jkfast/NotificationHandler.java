/*
 * Handles a tap on a OneSignal push notification by opening NotDetails for the notification's
 * launch URL. It does this before reading the payload. It then logs the "customkey" value from the
 * additional data, when present, and the id of the action button, when one was pressed. NotDetails
 * derives its slug from that URL, so it relies on notifications carrying one.
 */
package in.zenlanor.jkfast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class NotificationHandler implements OneSignal.NotificationOpenedHandler {
    String imageUrl;
    Context context;
    NotificationHandler(Context context) {
        this.context = context;
    }
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        Intent intent = new Intent(context, NotDetails.class);
        intent.putExtra("url",result.notification.payload.launchURL);
        // NEW_TASK allows starting from a non-Activity context, and with CLEAR_TASK it makes
        // NotDetails the only activity in the new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        String customKey;


        if (data != null) {
            // optString with a null fallback returns null when the key is absent, so nothing is
            // logged then.
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
        }

        // ActionTaken means a notification button was tapped, not the notification body.
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

    }
}
