/*
 * Drives NewsViewModel.makeApiCall with a page number and a URL, then checks the single list its
 * news LiveData hands to an observer. Results are collected through fetch. The tests cover a
 * mapped WordPress post and paging to a second page. They also check that a page past the end and
 * a non-JSON reply each yield null.
 */
package in.zenlanor.jkfast.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import in.zenlanor.jkfast.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsViewModelTest {

    /**
     * Runs one request on a fresh view model and returns every value its observer saw, after
     * checking there was exactly one.
     */
    private static List<ArrayList<Model>> fetch(int page, String url) throws Exception {
        NewsViewModel viewModel = new NewsViewModel();
        List<ArrayList<Model>> answers = new ArrayList<>();
        viewModel.getNewsListObserver().observeForever(answers::add);
        viewModel.makeApiCall(page, url);
        // Polls up to 500 times at 20 ms, about 10 seconds at most. Each pass idles Robolectric's
        // main looper so tasks posted there, such as LiveData deliveries, actually run.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout leaves the list empty and a second delivery makes it two, so either case fails
        // here.
        assertEquals(1, answers.size());
        return answers;
    }

    @Test
    public void turnsWordPressPostsIntoModels() throws Exception {
        List<Model> posts = fetch(1, "https://newsportal.example/wp-json/wp/v2/posts?per_page=2&categories=1").get(0);
        assertEquals(2, posts.size());
        Model post = posts.get(0);
        assertEquals(Integer.valueOf(100), post.id);
        assertEquals("JKBOSE Class 10th Date Sheet \u2013 Annual Regular 2026", post.title);
        assertEquals("2026-11-28T09:30:00", post.date);
        assertEquals("https://newsportal.example/2026/11/jkbose-class-10th-date-sheet-2026.html", post.link);
        assertEquals("https://newsportal.example/images/bose.png", post.image);
        assertEquals("https://newsportal.example/images/bose.png", post.thumbnail);
        assertEquals(true, post.body.contains("pvc_stats"));
        // Same URL at page 2 must start with a different post than page 1.
        assertEquals("JKBOSE Private Registration Opens", fetch(2, "https://newsportal.example/wp-json/wp/v2/posts?per_page=2&categories=1").get(0).get(0).title);
    }

    @Test
    public void givesNullPastTheLastPage() throws Exception {
        assertNull(fetch(3, "https://newsportal.example/wp-json/wp/v2/posts?per_page=10").get(0));
    }

    @Test
    public void givesNullForMalformedJson() throws Exception {
        // Port 0 lets the system pick a free port, which the URL later reads back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>Service Unavailable".getBytes(StandardCharsets.UTF_8);
            // Status 200 with an HTML body, so the expected null must come from failed parsing,
            // not from an HTTP error.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertNull(fetch(1, "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/posts?per_page=10").get(0));
        } finally {
            // Inside finally so the server stops even when the assertion fails.
            server.stop(0);
        }
    }
}
