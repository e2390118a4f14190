/*
 * Shows one post opened from a link passed in the "url" extra, plus a list of recent posts and
 * several ads. The link's last path segment, minus ".html", becomes a slug. getData fetches the
 * post matching that slug through NewsViewModel and renders its title, image and body, the body as
 * cleaned-up HTML in a WebView. getRecentPosts fetches the unfiltered query again to fill the
 * RecyclerView. A blocking progress dialog must exist before getData runs, because getData's
 * observer dismisses it. Leaving through back or the toolbar home button shows the interstitial if
 * it has loaded, then opens HomePage.
 */
package in.zenlanor.jkfast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import in.zenlanor.jkfast.adapter.NewsAdapter;
import in.zenlanor.jkfast.model.Model;
import in.zenlanor.jkfast.viewmodel.NewsViewModel;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NotDetails extends AppCompatActivity implements NewsAdapter.ItemClickListener {

    private UnifiedNativeAd nativeAd;
    private UnifiedNativeAd nativeAd2;
    /**
     * Both refreshAd and refreshAd2 request native ads from this same unit.
     */
    private static final String ADMOB_AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";
    TextView postTitle;
    ImageView postImage;
    WebView webView;
    NewsViewModel newsViewModel;
    NewsAdapter adapter;
    LinearLayoutManager manager;
    AlertDialog dialog;
    AdView adView;
    AdView adView2;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to NewsAdapter; getRecentPosts appends to it on every emission, so
     * repeated emissions grow it rather than replace it.
     */
    ArrayList<Model> posts = new ArrayList<>();
    /**
     * Base posts query. getData adds the slug filter to its own copy, getRecentPosts uses it
     * unchanged, and onPostClick forwards it as "cat".
     */
    String url = "https://news.example/wp-json/wp/v2/posts?per_page=10";
    /**
     * Passed to every makeApiCall; no method in this class changes it.
     */
    int page = 1;
    ProgressBar rPbar;
    /**
     * Set by refreshAd and refreshAd2 as soon as a request is sent, not when an ad arrives; the
     * 2-second timer checks it before requesting native ads.
     */
    boolean adRequested = false;
    InterstitialAd interstitialAd;
    String slug;
    String notiLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_page);
        Toolbar toolbar = findViewById(R.id.nestedToolbar);
        postTitle = findViewById(R.id.post_title);
        postImage = findViewById(R.id.post_image);
        Button postBtn = findViewById(R.id.post_btn);
        recyclerView = findViewById(R.id.details_list);
        rPbar = findViewById(R.id.rPbar);

        // The activity requires the "url" extra: getExtras returns null when no extras were sent,
        // and slug needs a link with a path.
        Bundle bundle = getIntent().getExtras();
        notiLink = bundle.getString("url");
        Uri notiUri = Uri.parse(notiLink);
        // For example, a link ending in "/exam-result.html" gives the slug "exam-result", which
        // getData adds to the query.
        slug = notiUri.getLastPathSegment().replace(".html","");

        //ad setup
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The interstitial starts loading after 1000 ms; until it has loaded, back and home go
        // straight to HomePage with no ad.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }, 1000);

        // Native ads are requested 2000 ms after creation, and only if adRequested has not been
        // set yet.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(!adRequested) {
                    refreshAd();
                    refreshAd2();
                }
            }
        }, 2000);

        manager = new LinearLayoutManager( this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        toolbar.setTitle("Kashmir Student Alerts");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The dialog is created first because getData's observer calls dialog.dismiss() once the
        // post arrives.
        progressDialog();
        // Order matters. getRecentPosts clears the ViewModelStore before its own get(), so it
        // receives a fresh NewsViewModel instead of the one getData is observing.
        getData(url);
        getRecentPosts(url);

        // Opens the notification link itself in whatever app handles ACTION_VIEW for that URI.
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(notiLink);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

    }

    /**
     * Releases the last native ad held by each of the two loaders.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
    }


    /**
     * super.onBackPressed() finishes this activity first; HomePage is then started either straight
     * away or when the interstitial is closed.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent(NotDetails.this, HomePage.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            startActivity(new Intent(this, HomePage.class));
            finish();
        }

    }

    /**
     * Loads a native ad into ad_container. refreshAd2 does the same for ad_container2, and keeps
     * its ad in nativeAd2.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Only the ad held in nativeAd is destroyed here. Each new ad replaces the
                // reference, and onDestroy releases the last one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                CardView adContainer = findViewById(R.id.ad_container);
                // Inflated without a parent; the CardView becomes its parent through addView
                // below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.native_ad, null);
                populateUnifiedNativeAdView(ad, adView);
                // Clearing the container first means a later ad replaces the earlier view instead
                // of stacking under it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        // A failed load only calls super, so the container keeps whatever it already showed.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        adRequested = true;
    }

    private void refreshAd2() {
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                if (nativeAd2 != null) {
                    nativeAd2.destroy();
                }
                nativeAd2 = ad;
                CardView adContainer = findViewById(R.id.ad_container2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.native_ad, null);
                populateUnifiedNativeAdView(ad, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Same flag as refreshAd, so whichever request runs first blocks the timer's request.
        adRequested = true;
    }

    /**
     * Binds each asset view in the native_ad layout by id, fills it from the ad, and hides an
     * asset view with INVISIBLE when the ad lacks that asset, so its space is kept. The headline
     * is set without a null check. setNativeAd comes last, after all asset views are registered
     * and filled.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,UnifiedNativeAdView adView){
        adView.setHeadlineView(adView.findViewById(R.id.ad_Headline));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_owner));
        adView.setCallToActionView(adView.findViewById(R.id.ad_Btn));
        adView.setBodyView(adView.findViewById(R.id.ad_Body));
        adView.setMediaView(adView.findViewById(R.id.ad_Media));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getMediaContent() == null) {
            adView.getMediaView().setVisibility(View.INVISIBLE);
        } else {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The parameter is a local copy, so the url field keeps no slug: the base query plus
     * "&slug=exam-result" yields only the matching post.
     */
    public void getData(String url) {
        url += "&slug="+slug;
        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        newsViewModel.makeApiCall(page, url);
        newsViewModel.getNewsListObserver().observe(this, new Observer<ArrayList<Model>>() {
            @Override
            public void onChanged(ArrayList<Model> newsLists) {
                // Only the first post in the list is shown. An empty list makes get(0) throw
                // before dismiss, and the catch only prints the trace, so the dialog stays up.
                if (newsLists != null) {
                    try {

                        postTitle.setText(newsLists.get(0).title);
                        webView = findViewById(R.id.webView);
                        showBody(webView, newsLists.get(0).body);

                        dialog.dismiss();

                        Glide.with(NotDetails.this).load(newsLists.get(0).image).placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(postImage);
                        // Clearing the store after the post is rendered ends the stored view
                        // models, so later getRecentPosts emissions come from a fresh instance.
                        getViewModelStore().clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // A null list sends the user back to HomePage and closes this screen.
                    Intent intent = new Intent(NotDetails.this, HomePage.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Renders a post body in webView. DetailsPage shows its posts the same way.
     */
    static void showBody(WebView webView, String body) {
        // Removes elements with the classes pvc_stats and pvc_clear; prettyPrint is turned off so
        // Jsoup keeps the body's own whitespace.
        Document document = Jsoup.parse(body);
        document.getElementsByClass("pvc_stats").remove();
        document.getElementsByClass("pvc_clear").remove();
        document.outputSettings(new Document.OutputSettings().prettyPrint(false));
        // prepend inserts inside each element at its start, so "<p>Hi</p>" becomes
        // "<p><br>Hi</p>", giving a line break before each block or heading.
        document.select("p").prepend("<br>");
        document.select("div").prepend("<br>");
        document.select("h1").prepend("<br>");
        document.select("h2").prepend("<br>");
        document.select("h3").prepend("<br>");
        document.select("h4").prepend("<br>");
        document.select("h5").prepend("<br>");
        document.select("h6").prepend("<br>");

        webView.getSettings().setJavaScriptEnabled(true);
        // Consuming long clicks and disabling long-click and haptics stops the WebView's
        // text-selection popup.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The inline style fixes images, iframes, videos and figures at 380px wide, headings at
        // 18px and paragraphs at 17px justified; the cleaned document's serialized HTML is
        // concatenated inside.
        String htmlContent = "<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>*{margin: 0px; padding 0px;}img{display: block; width:380px; height:auto; margin-left: 5px; margin-right: 5px;} body{padding:0px; margin:0px; width: 100vw;} h1, h2, h3, h4, h5, h6{font-size:18px;} iframe{height:250; width:380px;} video{height:250; width:380px;} figure{width:380px;} p{line-height:1.6; font-size: 17px; text-align: justify; font-family: sans-serif;}</style>" + document + "</html>";
        // With a null base URL the content loads as about:blank, so relative links in the body
        // have no host to resolve against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Clears the ViewModelStore so get() returns a new NewsViewModel, then queries without the
     * slug. The first min(6, size) posts are copied: 10 returned give 6, 4 give 4. A null list
     * changes nothing and leaves rPbar visible.
     */
    public void getRecentPosts(String url) {
        getViewModelStore().clear();
        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        newsViewModel.makeApiCall(page, url);
        newsViewModel.getNewsListObserver().observe(this, new Observer<ArrayList<Model>>() {
            @Override
            public void onChanged(ArrayList<Model> newsLists) {
                if (newsLists != null) {
                    ArrayList<Model> fetchedPosts = new ArrayList<>();

                    int size = 6;
                    if(newsLists.size() < 6){
                        size = newsLists.size();
                    }
                    for (int i = 0; i < size; i++) {
                        fetchedPosts.add(new Model(newsLists.get(i).id, newsLists.get(i).thumbnail, newsLists.get(i).title, newsLists.get(i).date, newsLists.get(i).image, newsLists.get(i).body, newsLists.get(i).link));
                    }
                    posts.addAll(fetchedPosts);
                    // A new adapter is made on each emission over the shared posts list; each item
                    // click calls onPostClick.
                    adapter = new NewsAdapter(NotDetails.this, posts, NotDetails.this::onPostClick);
                    recyclerView.setAdapter(adapter);
                    rPbar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a non-cancelable dialog with one indeterminate spinner on a white background; it
     * stays until getData's observer dismisses it.
     */
    public void progressDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(5, 10, 10, 5);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setLayoutParams(layout);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 10, 0);
        progressBar.setLayoutParams(layout);
        linearLayout.addView(progressBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(linearLayout);
        dialog = builder.create();
        dialog.show();
        // getWindow() can return null; the copied attributes are narrowed to wrap the spinner and
        // applied after show().
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same flow as onBackPressed but without calling super; returning true marks the event
            // handled.
            case android.R.id.home:
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(NotDetails.this, HomePage.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    startActivity(new Intent(this, HomePage.class));
                    finish();
                }
                return true;
            case R.id.dshareUrl:
                shareNews(this, notiLink);
                // The share item breaks out of the switch and still reaches
                // super.onOptionsItemSelected.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends link through a chooser. DetailsPage and NewsAdapter share their posts the same way.
     */
    public static void shareNews(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing News");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(intent, "Share News"));
    }

    @Override
    public void onPostClick(Model obj) {
        // DetailsPage receives the tapped post's fields, with the base query passed as "cat".
        Intent intent = new Intent(NotDetails.this, DetailsPage.class);
        intent.putExtra("postTitle", obj.title);
        intent.putExtra("postImage", obj.image);
        intent.putExtra("postBody", obj.body);
        intent.putExtra("postLink", obj.link);
        intent.putExtra("cat", url);
        startActivity(intent);
    }
}
