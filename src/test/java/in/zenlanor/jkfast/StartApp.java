/*
 * Screens does all the waiting here. tab and waitForRows return only once rows are laid out, so
 * printing starts on loaded lists. waitForActivity builds the NotDetails that the tapped
 * notification asked for, and its related list is awaited before anything of it is printed.
 */
package in.zenlanor.jkfast;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.zenlanor.jkfast.fragments.Latest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the README's start command. It does the host's part, as Android would: starts
 * HomePage, lets the first tab load, and prints what the screen shows. With
 * -Dnotification=LAUNCH_URL it then taps a notification of that launch URL and prints NotDetails.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Blocks until the Latest tab's first page is bound, so printRows below has rows to print.
        RecyclerView list = Screens.tab(home, Latest.class);
        System.out.println("== HomePage: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        System.out.println("tabs: " + titles + ", showing " + tabs.getTabAt(pager.getCurrentItem()).getText());
        printRows(list);

        String launchUrl = System.getProperty("notification");
        // Without -Dnotification, only the home screen is printed.
        if (launchUrl != null) {
            Screens.tapNotification(launchUrl);
            NotDetails details = Screens.waitForActivity(NotDetails.class);
            RecyclerView related = Screens.waitForRows(details.findViewById(R.id.details_list));
            System.out.println("== NotDetails: " + ((TextView) details.findViewById(R.id.post_title)).getText());
            System.out.println("body: " + shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
            printRows(related);
        }
    }

    /**
     * Prints only the rows attached to the RecyclerView, that is those laid out on screen, not
     * every adapter item; each row's texts are joined with " | ".
     */
    private static void printRows(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            System.out.println("  row " + i + ": " + String.join(" | ", texts));
        }
    }

    /**
     * Walks depth-first. A TextView with text is taken as it is, buttons included since they are
     * TextViews. Any other ViewGroup is searched child by child in order, and empty TextViews and
     * other leaves are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
