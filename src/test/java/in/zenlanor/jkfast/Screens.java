package in.zenlanor.jkfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.NotificationOpenedReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: waits on the main looper for what the app's background fetches post back, and does
 * the host's part of starting activities and of a tapped notification.
 */
final class Screens {

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The list of the tab fragment of this class, once it shows its rows. */
    static RecyclerView tab(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return waitForRows(fragment.getView().findViewById(R.id.latest_list));
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** A finger drag over view, from one height to another. */
    static void drag(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The text that the next started activity shares through a chooser. */
    static String nextShared() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    static RecyclerView waitForRows(final RecyclerView list) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** Starts the next activity that the app asked for, which must be of the given class. */
    static <T extends Activity> T waitForActivity(Class<T> type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** What a tap on a OneSignal notification with this launch URL sends to the SDK. */
    static void tapNotification(String launchUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String custom = "{\"i\":\"6c1e9a1e-8f43-4c43-9e7a-3d1c2a6b7f10\",\"u\":\"" + launchUrl + "\",\"a\":{\"customkey\":\"post\"}}";
        Intent tap = new Intent().setComponent(new ComponentName(app, NotificationOpenedReceiver.class))
                .putExtra("androidNotificationId", 7)
                .putExtra("onesignalData", new org.json.JSONObject().put("alert", "New post").put("title", "Kashmir Student Alerts").put("custom", custom).toString());
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
