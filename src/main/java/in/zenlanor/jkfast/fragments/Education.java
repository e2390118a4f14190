/*
 * Shows one category of news posts in a RecyclerView and loads more pages as the user scrolls to
 * the bottom. onViewCreated wires the views, the adapter, swipe-to-refresh and the scroll
 * listener. onActivityCreated then attaches the adapter and makes the first request. getData asks
 * a NewsViewModel for a page, and when its LiveData delivers a list it appends copies to the
 * shared items list, advances page and re-arms loading. Tapping a post opens DetailsPage with the
 * post's fields and this fragment's query url.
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

public class Education extends Fragment implements CustomAdapter.ItemClickListener {

    View view;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private ProgressBar scrollBar;
    private CustomAdapter adapter;
    /**
     * Page number sent with the next request. It starts at 1 and grows only after a non-null
     * response.
     */
    int page = 1;
    /**
     * Set when the user starts a touch drag and cleared once the end-of-list check fires, so
     * scrolling caused only by layout changes does not trigger a load.
     */
    Boolean isScrolling = false;
    int currentItems, scrollOutItems, totalItems;
    NewsViewModel newsViewModel;

    /**
     * Handed to the adapter by reference. getData appends to it and then notifies the adapter.
     */
    ArrayList<Model> items = new ArrayList<>();
    String url = "https://zenlanor.in/wp-json/wp/v2/posts?per_page=10&categories=35";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.latest, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initializing Views
        recyclerView = view.findViewById(R.id.latest_list);
        progressBar = view.findViewById(R.id.lPBar);
        scrollBar = view.findViewById(R.id.scrollBar);
        swipeRefreshLayout = view.findViewById(R.id.sr);

        // Hiding scrollBar at first
        scrollBar.setVisibility(View.INVISIBLE);

        //Initializing RecyclerView and creating the adapter
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter is created here but only attached in onActivityCreated, which runs after
        // this method.
        adapter = new CustomAdapter(getActivity(), items, this::onPostClick);



        //On swipe
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner and recreates the host activity instead of refetching in
                // place.
                swipeRefreshLayout.setRefreshing(false);
                getActivity().recreate(); //to restart the activity
            }
        });



        //Detect when we reach the end of recyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The last row is in view when attached children plus the first visible position
                // reach the total. Example: 4 children with first visible position 6 in a 10-item
                // list gives 6 + 4 = 10, so a load starts.
                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();
                progressBar.setVisibility(View.INVISIBLE);

                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                    // loading is true only after the previous page has arrived, so a drag at the
                    // bottom starts at most one request until that response comes back.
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
        //Setting up adapter to the recyclerView and calling getData() to fetch initial news
        recyclerView.setAdapter(adapter);
        // First fetch, for page 1. It runs regardless of the loading flag.
        getData(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //To free up the resources used by adMob
        adapter.destroyAd();
        onDestroyView();

    }


    /**
     * Starts false, so scrolling cannot trigger a request before the first page arrives.
     */
    boolean loading = false;

    public void getData(String url) {

        //Making API call and setting observer to the newsList
        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        // The request and the observer use the model obtained just above. Observing through the
        // view lifecycle owner ties updates to this fragment's view.
        newsViewModel.makeApiCall(page, url);
        newsViewModel.getNewsListObserver().observe(getViewLifecycleOwner(), new Observer<ArrayList<Model>>() {
            @Override
            public void onChanged(ArrayList<Model> newsList) {
                if (newsList == null) {
                    //if no list came back then hide the scrollBar
                    scrollBar.setVisibility(View.GONE);
                } else {

                    //if new news are there then convert those news to a list item and add those to the current list "items"
                    ArrayList<Model> nList = new ArrayList<>();
                    // Each item is copied field by field into a new Model, in constructor order:
                    // id, thumbnail, title, date, image, body, link.
                    for (int i = 0; i < newsList.size(); i++) {
                        nList.add(new Model(newsList.get(i).id, newsList.get(i).thumbnail, newsList.get(i).title, newsList.get(i).date, newsList.get(i).image, newsList.get(i).body, newsList.get(i).link));
                    }
                    items.addAll(nList);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    scrollBar.setVisibility(View.GONE);
                    // Clearing the ViewModelStore discards this NewsViewModel, so the next getData
                    // call gets a new instance from ViewModelProviders.
                    getViewModelStore().clear();


                    // For preventing calling getData multiple times on scroll
                    page = page + 1;
                    loading = true;

                }

            }
        });
    }

    @Override
    public void onPostClick(Model post) {
        // Passing values to the DetailsPage Activity
        Intent intent = new Intent(getActivity(), DetailsPage.class);
        // The extras carry the tapped post's title, image, body and link, plus this fragment's
        // query url.
        intent.putExtra("postTitle", post.title);
        intent.putExtra("postImage", post.image);
        intent.putExtra("postBody", post.body);
        intent.putExtra("postLink", post.link);
        intent.putExtra("cat", url);         //category
        startActivity(intent);

    }
}
