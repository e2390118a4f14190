/*
 * Binds a list of posts to rows showing title, date and image, and sends taps out. A row tap goes
 * to the ItemClickListener given at construction, and a share tap goes to NotDetails.shareNews
 * with the post's link. The list is kept by reference and read live by getItemCount and
 * onBindViewHolder.
 */
package in.zenlanor.jkfast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.zenlanor.jkfast.NotDetails;
import in.zenlanor.jkfast.R;
import in.zenlanor.jkfast.model.Model;

import java.util.ArrayList;

/**
 * Related posts below a details page, one postdetails row each.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Model> posts;
    private ItemClickListener clickListener;

    /**
     * listener must not be null, because every row tap calls it.
     */
    public NewsAdapter(Context context, ArrayList<Model> posts, ItemClickListener listener) {
        this.context = context;
        this.posts = posts;
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.postdetails, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model post = posts.get(position);
        holder.postTitle.setText(post.title);
        holder.postDate.setText(post.date);
        Glide.with(context).load(post.image).placeholder(R.drawable.placeholder).into(holder.postImage);
        // Listeners are set anew on each bind because holders are recycled; each closure captures
        // the post of this position, so a reused row never reports its earlier post.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPostClick(post);
            }
        });
        holder.postShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotDetails.shareNews(context, post.link);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Finds the four row views once per inflated row, so a bind does not search the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage;
        TextView postTitle, postDate;
        ImageButton postShare;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            postImage = itemView.findViewById(R.id.imageView);
            postTitle = itemView.findViewById(R.id.list_title);
            postDate = itemView.findViewById(R.id.postdate);
            postShare = itemView.findViewById(R.id.shareBtn);
        }
    }

    /**
     * Implemented by DetailsPage, which opens the tapped post.
     */
    public interface ItemClickListener {
        void onPostClick(Model post);
    }
}
