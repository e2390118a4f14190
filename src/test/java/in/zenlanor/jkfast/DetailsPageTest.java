/*
 * Drives HomePage to a DetailsPage as a user would and checks what the page shows and sends.
 * Robolectric only records started activities, so Screens.waitForActivity pops the recorded intent
 * and builds the activity itself. getNextStartedActivity consumes intents in order, so each test
 * reads them in the order the app starts them.
 */
package in.zenlanor.jkfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.zenlanor.jkfast.fragments.JKSSB;
import in.zenlanor.jkfast.fragments.Latest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a post from a tab, and what DetailsPage does with it. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPageTest {

    /**
     * The link of the first post in the Latest feed; the browser button and share must both send
     * it.
     */
    private static final String LINK = "https://newsportal.example/2026/11/jkbose-class-10th-date-sheet-2026.html";

    private DetailsPage openFirstPostOfLatest() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // Row 0 is a post, since the Latest tab's one ad slot sits among rows 1 to 3.
        Screens.tab(home, Latest.class).getChildAt(0).performClick();
        return Screens.waitForActivity(DetailsPage.class);
    }

    @Test
    public void aTappedRowOpensThePostWithItsCleanedBodyAndRelatedPosts() throws Exception {
        DetailsPage details = openFirstPostOfLatest();
        assertEquals("JKBOSE Class 10th Date Sheet \u2013 Annual Regular 2026", ((TextView) details.findViewById(R.id.post_title)).getText().toString());
        String html = shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The body reaches the WebView through loadDataWithBaseURL; the notice text must survive
        // and the pvc_stats and pvc_clear markup must be gone.
        assertTrue(html.contains("<p><br>JKBOSE: the full notice"));
        assertFalse(html.contains("pvc_stats"));
        assertFalse(html.contains("pvc_clear"));
        RecyclerView related = Screens.waitForRows(details.findViewById(R.id.details_list));
        // Six is the cap in DetailsPage, reached because page one of Latest holds more posts than
        // that.
        assertEquals(6, related.getAdapter().getItemCount());
    }

    @Test
    public void aRelatedPostOpensInDetailsPage() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        Screens.tab(home, JKSSB.class).getChildAt(0).performClick();
        DetailsPage details = Screens.waitForActivity(DetailsPage.class);
        RecyclerView related = Screens.waitForRows(details.findViewById(R.id.details_list));
        // The JKSSB feed has three posts, under the cap of six, and the next DetailsPage keeps the
        // same feed, so it shows three again.
        assertEquals(3, related.getAdapter().getItemCount());
        related.getChildAt(1).performClick();
        DetailsPage next = Screens.waitForActivity(DetailsPage.class);
        assertEquals("JKSSB Junior Assistant Answer Key", ((TextView) next.findViewById(R.id.post_title)).getText().toString());
        assertEquals(3, Screens.waitForRows(next.findViewById(R.id.details_list)).getAdapter().getItemCount());
    }

    @Test
    public void theBrowserButtonAndShareSendThePostLink() throws Exception {
        DetailsPage details = openFirstPostOfLatest();
        details.findViewById(R.id.post_btn).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(LINK, browser.getDataString());
        shadowOf(details).clickMenuItem(R.id.dshareUrl);
        assertEquals(LINK, Screens.nextShared());
    }
}
