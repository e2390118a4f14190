/*
 * Sends a OneSignal notification tap as the host would and follows it into NotDetails. Each test
 * taps with a launch URL and lets Screens start the NotDetails the handler asked for. It then
 * checks the post, related list, links, ads or navigation, and nextActivity reads and removes the
 * next recorded start.
 */
package in.zenlanor.jkfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A tapped notification, through the OneSignal SDK into NotificationHandler and NotDetails. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The launch URL of a known post, and also what the browser button and share must send.
     */
    private static final String LINK = "https://news.example/2026/11/jkbose-class-10th-date-sheet-2026.html";

    private static NotDetails open(String launchUrl) throws Exception {
        Screens.tapNotification(launchUrl);
        return Screens.waitForActivity(NotDetails.class);
    }

    private static String nextActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // null when nothing has been started since the last read.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aTappedNotificationShowsItsPostAndSixRecentOnes() throws Exception {
        NotDetails details = open(LINK);
        TextView title = details.findViewById(R.id.post_title);
        // The title arrives only after a background load by launch URL, so the test waits for it
        // instead of reading at once.
        Screens.waitUntil(() -> title.getText().length() > 0);
        assertEquals("JKBOSE Class 10th Date Sheet \u2013 Annual Regular 2026", title.getText().toString());
        String html = shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("JKBOSE: the full notice"));
        assertFalse(html.contains("pvc_stats"));
        // Any dialog NotDetails opened must be closed once the post is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, Screens.waitForRows(details.findViewById(R.id.details_list)).getAdapter().getItemCount());
    }

    @Test
    public void shareAndTheBrowserButtonSendTheLink() throws Exception {
        NotDetails details = open(LINK);
        details.findViewById(R.id.post_btn).performClick();
        assertEquals(LINK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(details).clickMenuItem(R.id.dshareUrl);
        assertEquals(LINK, Screens.nextShared());
    }

    @Test
    public void nativeAdsFillBothContainersAndBackShowsTheInterstitialThenHomePage() throws Exception {
        NotDetails details = open(LINK);
        // Three seconds of main-looper time let both native ads load before the containers are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int container : new int[]{R.id.ad_container, R.id.ad_container2}) {
            ViewGroup card = details.findViewById(container);
            assertEquals(1, card.getChildCount());
            assertEquals("JK Fast News", ((TextView) card.findViewById(R.id.ad_Headline)).getText().toString());
        }
        details.findViewById(R.id.ad_container).findViewById(R.id.ad_Btn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Back with a loaded interstitial consumes it, so isLoaded turns false; it also finishes
        // NotDetails and leads on to HomePage.
        assertTrue(details.interstitialAd.isLoaded());
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertFalse(details.interstitialAd.isLoaded());
        Screens.waitUntil(() -> HomePage.class.getName().equals(nextActivity()));
    }

    @Test
    public void upGoesToHomePage() throws Exception {
        NotDetails details = open(LINK);
        shadowOf(details).clickMenuItem(android.R.id.home);
        // Up starts HomePage and finishes NotDetails.
        assertEquals(HomePage.class.getName(), nextActivity());
        assertTrue(details.isFinishing());
    }

    @Test
    public void aLaunchUrlOfAnUnknownPostDoesNotCrash() throws Exception {
        // An unknown post leaves the title empty but still shows related rows, and it neither
        // finishes nor starts another screen.
        NotDetails details = open("https://news.example/2026/11/no-such-post.html");
        Screens.waitForRows(details.findViewById(R.id.details_list));
        assertEquals("", ((TextView) details.findViewById(R.id.post_title)).getText().toString());
        assertFalse(details.isFinishing());
        assertNull(nextActivity());
    }
}
