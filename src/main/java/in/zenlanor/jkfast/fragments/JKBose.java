/*
 * Lists news posts for its own category query in a RecyclerView, using the same flow as Education.
 * Views and listeners are set up in onViewCreated, and onActivityCreated attaches the adapter and
 * requests page 1. Further pages load when a touch scroll reaches the last row. Each list
 * delivered by the NewsViewModel LiveData is copied into items, then the adapter is notified and
 * page advances. Tapping a post starts DetailsPage with that post's fields and this fragment's
 * query url.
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

public class JKBose extends Fragment implements CustomAdapter.ItemClickListener {

    View view;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private ProgressBar scrollBar;
    private CustomAdapter adapter;
    /**
     * Page number for the next request. It starts at 1 and advances only when a non-null list
     * arrives.
     */
    int page = 1;
    /**
     * True from the start of a touch drag until the bottom check fires once.
     */
    Boolean isScrolling = false;
    int currentItems,scrollOutItems,totalItems;
    NewsViewModel newsViewModel;

    /**
     * The same list object the adapter reads from. Pages are appended here, never replaced.
     */
    ArrayList<Model> items = new ArrayList<>();
    String url = "https://zenlanor.in/wp-json/wp/v2/posts?per_page=10&categories=1";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.latest,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        recyclerView = view.findViewById(R.id.latest_list);
        progressBar = view.findViewById(R.id.lPBar);
        scrollBar = view.findViewById(R.id.scrollBar);
        swipeRefreshLayout = view.findViewById(R.id.sr);
        // Hidden until a scroll-triggered page load starts.
        scrollBar.setVisibility(View.INVISIBLE);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Built here but attached in onActivityCreated, which the fragment lifecycle calls after
        // this method.
        adapter = new CustomAdapter(getActivity(), items, this::onPostClick);


        //On swipe
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the refresh spinner and rebuilds the host activity rather than reloading
                // this list in place.
                swipeRefreshLayout.setRefreshing(false);
                getActivity().recreate();
            }
        });

        //Detect when we reach the end of recyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Compares attached children plus the first visible position with the item count.
                // Example: 3 children, first visible 7, total 10 means the last row is showing, so
                // the next page is fetched.
                currentItems = manager.getChildCount();
                totalItems = manager.getItemCount();
                scrollOutItems = manager.findFirstVisibleItemPosition();
                progressBar.setVisibility(View.INVISIBLE);

                if(isScrolling && (currentItems+scrollOutItems == totalItems)){
                    isScrolling = false;
                    // Only re-armed after a page arrives, so repeated scroll events at the bottom
                    // start a single request.
                    if(loading) {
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

        recyclerView.setAdapter(adapter);
        // Initial request for page 1, made whether or not loading is set.
        getData(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's last native ad.
        adapter.destroyAd();
        onDestroyView();

    }

    /**
     * False until the first page arrives, so scrolling cannot start a request before the initial
     * load completes.
     */
    boolean loading = false;
    public void getData(String url){


        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        // Requests the current page of this fragment's query. The observer below handles whatever
        // list the LiveData then delivers.
        newsViewModel.makeApiCall(page,url);
        newsViewModel.getNewsListObserver().observe(getViewLifecycleOwner(), new Observer<ArrayList<Model>>() {
            @Override
            public void onChanged(ArrayList<Model> newsList) {
                if(newsList == null){
                    // A null delivery only hides the bottom spinner. page and loading stay as they
                    // were, so scrolling cannot start another request.
                    scrollBar.setVisibility(View.GONE);
                }else{
                    ArrayList<Model> nList = new ArrayList<>();
                    // Copies each received post into a new Model with the same seven fields, in
                    // constructor order.
                    for (int i = 0; i < newsList.size(); i++){
                        nList.add(new Model(newsList.get(i).id,newsList.get(i).thumbnail,newsList.get(i).title,newsList.get(i).date,newsList.get(i).image,newsList.get(i).body,newsList.get(i).link));
                    }
                    items.addAll(nList);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    scrollBar.setVisibility(View.GONE);
                    // Discards the current NewsViewModel so that the next getData obtains a new
                    // one.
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
        // Sends the tapped post's fields and this fragment's query url to DetailsPage as intent
        // extras.
        Intent intent = new Intent(getActivity(), DetailsPage.class);
        intent.putExtra("postTitle", post.title);
        intent.putExtra("postImage", post.image);
        intent.putExtra("postBody", post.body);
        intent.putExtra("postLink", post.link);
        intent.putExtra("cat",url);
        startActivity(intent);

    }
}
