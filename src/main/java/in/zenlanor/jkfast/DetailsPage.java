/*
 * Shows one post taken from the intent extras and, below it, page one of the same feed as tappable
 * rows. onCreate fills the title, image and body straight from the extras. It then asks the
 * activity-scoped NewsViewModel for page 1 of the feed address in "cat" and observes the result.
 * The browser button and the share item both use postLink. A tapped related row goes through
 * onPostClick, which starts a fresh DetailsPage with that post and the same "cat", so each hop
 * stacks another screen.
 */
package in.zenlanor.jkfast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.zenlanor.jkfast.adapter.NewsAdapter;
import in.zenlanor.jkfast.model.Model;
import in.zenlanor.jkfast.viewmodel.NewsViewModel;

import java.util.ArrayList;

/**
 * Shows the post passed in the extras postTitle, postImage, postBody and postLink, then up to six
 * recent posts of the feed passed in "cat".
 */
public class DetailsPage extends AppCompatActivity implements NewsAdapter.ItemClickListener {

    /**
     * Read by the browser button, the share item and onPostClick after onCreate returns; cat is
     * forwarded unchanged so related posts always come from one feed.
     */
    String postLink;
    String cat;
    RecyclerView recyclerView;
    ProgressBar rPbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_page);
        Toolbar toolbar = findViewById(R.id.nestedToolbar);
        toolbar.setTitle("Kashmir Student Alerts");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        postLink = intent.getStringExtra("postLink");
        cat = intent.getStringExtra("cat");
        ((TextView) findViewById(R.id.post_title)).setText(intent.getStringExtra("postTitle"));
        Glide.with(this).load(intent.getStringExtra("postImage")).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.post_image));
        NotDetails.showBody(findViewById(R.id.webView), intent.getStringExtra("postBody"));

        findViewById(R.id.post_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(postLink)));
            }
        });

        recyclerView = findViewById(R.id.details_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rPbar = findViewById(R.id.rPbar);
        NewsViewModel newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        // Calling makeApiCall before observe loses nothing: LiveData keeps the last posted value
        // and hands it to an observer once it is active. Every onCreate, including one after
        // rotation, starts a new fetch.
        newsViewModel.makeApiCall(1, cat);
        newsViewModel.getNewsListObserver().observe(this, new Observer<ArrayList<Model>>() {
            @Override
            public void onChanged(ArrayList<Model> newsList) {
                // The spinner hides on every result, so a failed fetch (null) leaves an empty list
                // and no spinner.
                rPbar.setVisibility(View.GONE);
                if (newsList != null) {
                    // Takes at most six posts and copies them, since subList is only a view of the
                    // list the LiveData holds. A page of 11 gives rows 0–5, a page of 3 gives all
                    // 3, and an empty page gives no rows.
                    ArrayList<Model> related = new ArrayList<>(newsList.subList(0, Math.min(6, newsList.size())));
                    recyclerView.setAdapter(new NewsAdapter(DetailsPage.this, related, DetailsPage.this));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes, returning to whatever started this screen, which may be
                // another DetailsPage.
                finish();
                return true;
            case R.id.dshareUrl:
                NotDetails.shareNews(this, postLink);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostClick(Model post) {
        Intent intent = new Intent(this, DetailsPage.class);
        intent.putExtra("postTitle", post.title);
        intent.putExtra("postImage", post.image);
        intent.putExtra("postBody", post.body);
        intent.putExtra("postLink", post.link);
        intent.putExtra("cat", cat);
        startActivity(intent);
    }
}
