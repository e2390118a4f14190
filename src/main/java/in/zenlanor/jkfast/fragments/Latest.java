/*
 * Displays a paged list of the newest posts from a WordPress REST posts endpoint, ten per request
 * and without a category filter, and opens a detail screen on tap. onViewCreated wires the views,
 * adapter, refresh and scroll handling, and onActivityCreated attaches the adapter and fetches
 * page 1 via getData. Delivered lists are appended to items, which the adapter shares, with one
 * null entry placed among the first page's rows, then page advances and loading reopens. The
 * scroll listener fetches the next page only when a drag reaches the last row and loading is set.
 */
package in.zenlanor.jkfast.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.zenlanor.jkfast.DetailsPage;
import in.zenlanor.jkfast.R;
import in.zenlanor.jkfast.adapter.CustomAdapter;
import in.zenlanor.jkfast.model.Model;
import in.zenlanor.jkfast.viewmodel.NewsViewModel;

import java.util.ArrayList;

public class Latest extends Fragment implements CustomAdapter.ItemClickListener {

    private CustomAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar, scrollBar;
    NewsViewModel newsViewModel;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * page starts at 1 and is incremented after every delivered list. The other three are
     * recalculated on each scroll callback.
     */
    int page = 1, currentItems, totalItems, scrollOutItems;
    Boolean isScrolling = false;
    /**
     * The adapter reads this same list, including any null entry added on page 1.
     */
    ArrayList<Model> items = new ArrayList<>();
    View view;
    String url = "https://newsportal.example/wp-json/wp/v2/posts?per_page=10";
    /**
     * False until page 1 arrives. It is cleared when a scroll fetch starts and set when data
     * returns, which limits fetching to one page at a time.
     */
    boolean loading = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view = inflater.inflate(R.layout.latest, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.latest_list);
        progressBar = view.findViewById(R.id.lPBar);
        scrollBar = view.findViewById(R.id.scrollBar);
        swipeRefreshLayout = view.findViewById(R.id.sr);

        scrollBar.setVisibility(View.INVISIBLE);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);
        adapter = new CustomAdapter(getActivity(), items, this::onPostClick);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Recreating the activity rebuilds the fragment, so refresh restarts the list from
                // page 1.
                swipeRefreshLayout.setRefreshing(false);
                getActivity().recreate();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag sets the flag, so programmatic or layout scrolls never start a
                // fetch.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    isScrolling = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();

                progressBar.setVisibility(View.INVISIBLE);

                // The end of the list is on screen when child count plus first visible position
                // equals the item count, e.g. 5 + 5 = 10.
                if (isScrolling && currentItems + scrollOutItems == totalItems) {
                    isScrolling = false;
                    if (loading) {
                        scrollBar.setVisibility(View.VISIBLE);
                        getData(url);
                        loading = false;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter was created in onViewCreated, which runs first, so it can be attached and
        // page 1 requested here.
        recyclerView.setAdapter(adapter);
        getData(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.destroyAd();
        onDestroyView();
    }

    public void getData(String url) {
        // Clearing the store after each delivery means this returns a new view model for later
        // pages, and it requests the current page value.
        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        newsViewModel.makeApiCall(page, url);

        newsViewModel.getNewsListObserver().observe(getViewLifecycleOwner(), new Observer<ArrayList<Model>>() {
            @Override
            public void onChanged(ArrayList<Model> newsModels) {

                if (newsModels != null) {

                    ArrayList<Model> temp = new ArrayList<>();
                    // Math.random() lies in [0, 1), so 1 + r * 3 truncates to 1, 2 or 3.
                    int min = 1, max = 3, arrangement = (int) (min + Math.random() * (max - min + 1));

                    for (int i = 0; i < newsModels.size(); i++) {
                        // The null goes in before post number arrangement, e.g. 2 gives post0,
                        // post1, null, post2. Later pages get none, and a page with arrangement or
                        // fewer posts gets none either.
                        if (page == 1 && i == arrangement) { //Ad will arrange in range of 1 to 3 rows.
                            temp.add(null);
                        }
                        temp.add(new Model(newsModels.get(i).id, newsModels.get(i).thumbnail, newsModels.get(i).title, newsModels.get(i).date, newsModels.get(i).image, newsModels.get(i).body, newsModels.get(i).link));
                    }

                    items.addAll(temp);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    scrollBar.setVisibility(View.GONE);

                    // Discarding the view model makes the next getData build a fresh one.
                    getViewModelStore().clear();
                    page++;
                    loading = true;
                } else if (newsModels == null) {
                    // Only the bottom spinner is hidden, and loading stays false, so scrolling
                    // fetches no further page.
                    scrollBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPostClick(Model model) {

        Intent intent = new Intent(getActivity(), DetailsPage.class);
        intent.putExtra("postTitle", model.title);
        intent.putExtra("postImage", model.image);
        intent.putExtra("postBody", model.body);
        intent.putExtra("postLink", model.link);
        // The feed URL is passed as "cat" together with the post's title, image, body and link.
        intent.putExtra("cat", url);
        startActivity(intent);
    }
}
