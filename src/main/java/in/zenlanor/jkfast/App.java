package in.zenlanor.jkfast;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * Starts OneSignal, so that a tapped notification reaches NotificationHandler.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler(this)).init();
    }
}
