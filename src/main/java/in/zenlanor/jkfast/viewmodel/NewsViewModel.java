/*
 * Each makeApiCall starts its own thread that runs fetch and posts the result to the one shared
 * LiveData. Observers on the main thread therefore get each page as a replacement, never appended
 * to the previous one. Calls that overlap post in the order they finish, and the last one posted
 * wins.
 */
package in.zenlanor.jkfast.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import in.zenlanor.jkfast.model.Model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Fetches one page of a WordPress posts feed and posts it as a list of Models, or null when
 * nothing came back (an HTTP error such as the 400 past the last page, an I/O error, bad JSON).
 */
public class NewsViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<Model>> newsList = new MutableLiveData<>();

    public MutableLiveData<ArrayList<Model>> getNewsListObserver() {
        return newsList;
    }

    /**
     * The request runs on its own thread and is not cancelled when this ViewModel is cleared.
     */
    public void makeApiCall(int page, String url) {
        // The suffix starts with "&", so url must already carry a query string: "...?a=b" becomes
        // "...?a=b&_embed&page=2" for page 2. _embed makes the feed inline the "_embedded" media
        // read below.
        final String address = url + "&_embed&page=" + page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // postValue rather than setValue, because this runs off the main thread; observers
                // still receive it on the main thread.
                newsList.postValue(fetch(address));
            }
        }).start();
    }

    private static ArrayList<Model> fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                // Any status but 200 returns null without reading the body, and the finally still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                // Decoded only once the whole body is in memory, so a multi-byte character split
                // across two 8192-byte reads stays intact.
                JSONArray posts = new JSONArray(bytes.toString("UTF-8"));
                ArrayList<Model> models = new ArrayList<>();
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);
                    String image = null, thumbnail = null;
                    JSONObject embedded = post.optJSONObject("_embedded");
                    JSONArray media = embedded == null ? null : embedded.optJSONArray("wp:featuredmedia");
                    if (media != null && media.length() > 0) {
                        JSONObject featured = media.getJSONObject(0);
                        image = featured.optString("source_url", null);
                        JSONObject sizes = featured.optJSONObject("media_details") == null ? null
                                : featured.getJSONObject("media_details").optJSONObject("sizes");
                        JSONObject small = sizes == null ? null : sizes.optJSONObject("thumbnail");
                        // The thumbnail falls back to the full image when there are no
                        // media_details, no sizes or no thumbnail size; with no featured media,
                        // both stay null.
                        thumbnail = small == null ? image : small.optString("source_url", image);
                    }
                    // getInt and getString throw if id, title, date, content or link is missing,
                    // which lands in the catch, so one malformed post turns the whole page into
                    // null. Jsoup turns the rendered title's HTML and entities into plain text,
                    // while the body stays HTML.
                    models.add(new Model(post.getInt("id"), thumbnail,
                            Jsoup.parse(post.getJSONObject("title").getString("rendered")).text(),
                            post.getString("date"), image,
                            post.getJSONObject("content").getString("rendered"), post.getString("link")));
                }
                return models;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
