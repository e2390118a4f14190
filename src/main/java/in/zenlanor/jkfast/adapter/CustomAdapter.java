/*
 * Feeds a RecyclerView of news posts from a shared list of Model items and picks one of three row
 * layouts per position: a null entry becomes a native ad slot, a non-null first entry becomes a
 * large headline card, and every other entry becomes a compact row. onBindViewHolder fills rows
 * with images loaded by Glide and wires each row to the ItemClickListener and to a share chooser.
 * The ad slot's holder loads one Google Mobile Ads native ad through refreshAd and keeps it in the
 * adapter-wide nativeAd field. destroyAd releases that ad when the owning screen is destroyed. The
 * list is stored by reference, so callers add items to it and then call notifyDataSetChanged.
 */
package in.zenlanor.jkfast.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import in.zenlanor.jkfast.R;
import in.zenlanor.jkfast.model.Model;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Set after the first ad slot is bound, so refreshAd runs once per adapter. Later binds of any
     * ad slot, including recycled holders, leave their card untouched.
     */
    Boolean done = false;
    /**
     * View type for compact rows. The ad type has no constant and is the literal 4 used in the
     * type checks below.
     */
    public static final int ITEM_TYPE_ONE = 0;
    public static final int ITEM_TYPE_THREE = 3;
    private ItemClickListener clickListener;
    /**
     * Shared with the owning fragment, which appends each fetched page to it. Every count, view
     * type and bind reads from it, so changes must be followed by a notify call.
     */
    ArrayList<Model> postList;
    /**
     * Most recently loaded native ad. Each successful load in refreshAd destroys the old one
     * before replacing it, and destroyAd destroys whatever is left.
     */
    private UnifiedNativeAd nativeAd;
    //TODO Paste Your Ad Unit Id
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public CustomAdapter(Context context, ArrayList<Model> postList, ItemClickListener listener) {
        this.context = context;
        this.postList = postList;
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only returns 4, 3 or 0, and each has a layout here. Ad rows inflate the
        // card that refreshAd later fills.
        if (viewType == 4) {
            View ad = LayoutInflater.from(context).inflate(R.layout.ad_mob, parent, false);
            return new ViewHolder(ad);
        } else if (viewType == ITEM_TYPE_THREE) {
            View bigLayout = LayoutInflater.from(context).inflate(R.layout.big_news, parent, false);
            return new ViewHolder(bigLayout);
        } else if (viewType == ITEM_TYPE_ONE) {
            View defaultLayout = LayoutInflater.from(context).inflate(R.layout.postdetails, parent, false);
            return new ViewHolder(defaultLayout);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Recomputed from the list so that the branch taken matches the layout created for this
        // position.
        final int viewType = getItemViewType(position);
        if (viewType == 4) {
            // A null item is an ad slot; the ad is loaded only once
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (!done) {
                // The load is asynchronous, so the ad appears in this holder's card only when the
                // loaded callback in refreshAd runs.
                viewHolder.refreshAd();
                done = true;
            }
        } else if (viewType == ITEM_TYPE_THREE) {
            //Populate views for the first (big) item
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Only position 0 reaches this branch, so reading index 0 is the same as reading the
            // bound position.
            final Model mode = postList.get(0);
            // Any exception while filling the card is printed and the row stays partly filled. The
            // click handlers below are still attached.
            try {
                viewHolder.bigTitle.setText(mode.title);
                viewHolder.bigDate.setText(mode.date);
                // Clearing first cancels any pending Glide request for this ImageView, so a
                // recycled card cannot show an older post's image. The placeholder drawable shows
                // until the new image arrives.
                Glide.with(context).clear(viewHolder.bigImage);
                Glide.with(context).load(mode.image).placeholder(R.drawable.placeholder).into(viewHolder.bigImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //setting on click listener to the big news
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the post up by the bound position at tap time and hands it to the
                    // listener, which the news fragments use to open the detail screen.
                    clickListener.onPostClick(postList.get(position));
                }
            });
            //setting on click listener to the share button
            viewHolder.postShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a plain-text send intent that carries only the post link, wrapped in
                    // a system chooser so the user picks the target app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Sharing News");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,mode.link);
                    context.startActivity(Intent.createChooser(sendIntent,"Share News"));
                }
            });
        } else {

            //Populate views for the other items/positions
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Compact rows read their own position. Their image loads with no placeholder and no
            // prior clear.
            final Model mode = postList.get(position);
            try {
                viewHolder.postTitle.setText(mode.title);
                viewHolder.postDate.setText(mode.date);
                Glide.with(context).load(mode.image).into(viewHolder.postImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //setting on click listener to the news
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onPostClick(postList.get(position));
                }
            });
            //setting on click listener to the share button
            viewHolder.postShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same share intent as the big card, built from this row's link.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Sharing News");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,mode.link);
                    context.startActivity(Intent.createChooser(sendIntent,"Share News"));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The null check comes before the position check, so a null at index 0 is an ad, not the
        // big card. Example: the list [A, null, B] yields types 3, 4 and 0.
        if (postList.get(position) == null) {
            return 4;
        } else {
            if (position == 0) {
                return ITEM_TYPE_THREE;
            } else {
                return ITEM_TYPE_ONE;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ad slots are counted too, because they are null entries in the same list.
        return postList.size();
    }

    //Initializing items
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage, bigImage;
        TextView postDate, postTitle, bigTitle, bigDate;
        ImageButton postShare;


        /**
         * One holder class serves all three layouts. findViewById returns null for any id the
         * inflated layout lacks, so only the fields of the current layout are usable.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            postImage = itemView.findViewById(R.id.imageView);
            bigImage = itemView.findViewById(R.id.bigImage);
            bigTitle = itemView.findViewById(R.id.bigTitle);
            postTitle = itemView.findViewById(R.id.list_title);
            postDate = itemView.findViewById(R.id.postdate);
            bigDate = itemView.findViewById(R.id.bigDate);
            postShare = itemView.findViewById(R.id.shareBtn);
        }






        /**
         * Populates a {@link UnifiedNativeAdView} object with data from a given
         * {@link UnifiedNativeAd}.
         *
         * @param nativeAd the object containing the ad's assets
         * @param adView   the view to be populated
         */
        private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            // Set the ad asset views.
            adView.setHeadlineView(adView.findViewById(R.id.adHeadline));
            adView.setIconView(adView.findViewById(R.id.adIcon));
            adView.setAdvertiserView(adView.findViewById(R.id.adOwner));
            adView.setCallToActionView(adView.findViewById(R.id.callBtn));
            adView.setBodyView(adView.findViewById(R.id.adBody));


            // The headline is guaranteed to be in every UnifiedNativeAd.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
            // check before trying to display them.
            if (nativeAd.getIcon() == null) {
                // INVISIBLE hides a missing asset but keeps its space, so the ad card keeps the
                // same size with or without it.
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


            // Registers the populated view with this native ad.
            adView.setNativeAd(nativeAd);


        }

        /**
         * Starts an asynchronous native ad request. The loaded listener writes the outer adapter's
         * nativeAd field and fills this holder's ad_container card.
         */
        private void refreshAd() {
            AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Destroy the previous ad before keeping the new one.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = unifiedNativeAd;
                    // The card belongs to the holder that started the request, which is the ad
                    // slot holder bound in onBindViewHolder.
                    final CardView cardView = itemView.findViewById(R.id.ad_container);

                    // Inflate a layout and add it to the card view:

                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.post_native_ad, null);

                    // Populate the ad view with the ad assets.
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);

                    // Removing the old children first keeps a single ad view in the card, even if
                    // a load completes more than once.
                    cardView.removeAllViews();
                    cardView.addView(adView);


                }


            });

            // A failed load only reaches the default handler, so the card keeps whatever it held
            // before and nothing retries.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            }).build();

            // Sends the request. Neither listener above fires until this call is made.
            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Called from the fragments' onDestroy to release the last loaded ad. It neither clears the
     * field nor resets done.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    //Defining item on click methods in the fragments.
    public interface ItemClickListener {
        /**
         * Implemented by each news fragment. It receives the Model under the tapped row.
         */
        void onPostClick(Model post);
    }
}
