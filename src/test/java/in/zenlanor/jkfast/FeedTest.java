/*
 * Checks the Latest tab's paging, pull-to-refresh, row share and ad slot through a real HomePage.
 * JUnit makes a new instance per test, so controller gives each test its own HomePage, already
 * through setup.
 */
package in.zenlanor.jkfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.zenlanor.jkfast.fragments.Latest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The Latest tab: paging, refresh, share and its ad slot, through HomePage. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private final ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();

    /**
     * Drags up to 20 times from 80% to 20% of the list height, stopping once the adapter's last
     * row is visible. The cap keeps a list that never reaches its end from looping forever.
     */
    private void dragToEnd(RecyclerView list) {
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        for (int i = 0; i < 20 && manager.findLastVisibleItemPosition() < list.getAdapter().getItemCount() - 1; i++) {
            Screens.drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        }
    }

    @Test
    public void aDragToTheEndAppendsTheNextPageUntilThereIsNone() throws Exception {
        RecyclerView list = Screens.tab(controller.get(), Latest.class);
        View scrollBar = ((View) list.getParent().getParent()).findViewById(R.id.scrollBar);
        // Page one has 11 rows, and page two adds four to make 15. The request past that brings
        // nothing: the scroll bar hides and the count stays at 15 even after another drag.
        assertEquals(11, list.getAdapter().getItemCount());
        dragToEnd(list);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 15);
        dragToEnd(list);
        Screens.waitUntil(() -> scrollBar.getVisibility() == View.GONE);
        dragToEnd(list);
        Screens.waitUntil(() -> scrollBar.getVisibility() == View.GONE);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshStartsAgainAtPageOne() throws Exception {
        HomePage home = controller.get();
        RecyclerView list = Screens.tab(home, Latest.class);
        dragToEnd(list);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(0);
        // A pull only starts when the list is at its top, so the test waits until it cannot scroll
        // up.
        Screens.waitUntil(() -> !list.canScrollVertically(-1));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        Screens.drag(pull, 10, list.getHeight() * 0.9f);
        assertTrue(pull.isRefreshing());
        // The layout calls its listener at the end of a view animation, which is not drawn here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Refresh replaces HomePage with a new instance, whose Latest tab loads from page one
        // again: 11 rows, not 15.
        Screens.waitUntil(() -> controller.get() != home);
        RecyclerView fresh = Screens.tab(controller.get(), Latest.class);
        assertEquals(11, fresh.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsThePostLink() throws Exception {
        RecyclerView list = Screens.tab(controller.get(), Latest.class);
        list.getChildAt(0).findViewById(R.id.shareBtn).performClick();
        assertEquals("https://newsportal.example/2026/11/jkbose-class-10th-date-sheet-2026.html", Screens.nextShared());
    }

    @Test
    public void theAdSlotShowsTheNativeAd() throws Exception {
        RecyclerView list = Screens.tab(controller.get(), Latest.class);
        int ads = 0;
        // Scrolls each of rows 1 to 3 into view, and waitUntil(() -> true) runs one idle pass so
        // the row is laid out and bound. Exactly one of them must be the native ad.
        for (int i = 1; i <= 3; i++) {
            list.scrollToPosition(i);
            Screens.waitUntil(() -> true);
            TextView headline = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.adHeadline);
            if (headline != null) {
                assertEquals("JK Fast News", headline.getText().toString());
                ads++;
            }
        }
        assertEquals(1, ads);
    }
}
