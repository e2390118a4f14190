/*
 * Checks the home screen's six tab labels and that every tab shows page one of its own feed. Both
 * tests build a fresh HomePage and read views only after the background fetches land, through
 * Screens.
 */
package in.zenlanor.jkfast;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.zenlanor.jkfast.fragments.Education;
import in.zenlanor.jkfast.fragments.JKBose;
import in.zenlanor.jkfast.fragments.JKSSB;
import in.zenlanor.jkfast.fragments.Jobs;
import in.zenlanor.jkfast.fragments.Latest;
import in.zenlanor.jkfast.fragments.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void startsWithSixTabsTitledInOrder() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // These must match the tabs array entry by entry, in FragmentAdapter's page order.
        String[] expected = {"Latest", "JKBose", "JKSSB", "Education", "Jobs", "Results"};
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void everyTabShowsPageOneOfItsFeed() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The newest title of each feed, in tab order; Latest and JKBose start with the same post.
        Object[][] newest = {
                {Latest.class, "JKBOSE Class 10th Date Sheet \u2013 Annual Regular 2026"},
                {JKBose.class, "JKBOSE Class 10th Date Sheet \u2013 Annual Regular 2026"},
                {JKSSB.class, "JKSSB Naib Tehsildar Admit Cards Released"},
                {Education.class, "Cluster University Srinagar Admission Notice"},
                {Jobs.class, "Bank Jobs in J&K: 120 Posts Announced"},
                {Results.class, "JKBOSE Class 12th Result Declared"}};
        // Adapter rows per tab on page one; Latest's 11 include its one ad slot.
        int[] rows = {11, 3, 3, 3, 3, 2};
        for (int i = 0; i < newest.length; i++) {
            // Only tabs at or next to the current page have a live fragment, so the pager moves to
            // each tab before its list is looked up.
            pager.setCurrentItem(i);
            @SuppressWarnings("unchecked")
            RecyclerView list = Screens.tab(home, (Class<? extends androidx.fragment.app.Fragment>) newest[i][0]);
            assertEquals(newest[i][1], ((TextView) list.getChildAt(0).findViewById(R.id.bigTitle)).getText().toString());
            assertEquals(rows[i], list.getAdapter().getItemCount());
        }
    }
}
