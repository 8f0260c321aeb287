/*
 * A RecyclerView adapter that lists story owners by name and profile picture, and that can be
 * filtered by name. It holds two lists: the full list from the constructor and the displayed list,
 * and both start as the same object. The filter builds a new list off the main thread, and
 * publishResults then swaps in the displayed list and refreshes every row. Row taps pass the
 * position and the displayed item to the UserListInterface.
 */
package com.teldelin.storysaverforfb.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldelin.storysaverforfb.R;
import com.teldelin.storysaverforfb.api.FBStoryModel.NodeModel;
import com.teldelin.storysaverforfb.listener.UserListInterface;

import java.util.ArrayList;

public class FbStoryUserListAdapter extends RecyclerView.Adapter<FbStoryUserListAdapter.ViewHolder> implements Filterable {

    private final Context context;
    private final ArrayList<NodeModel> trayModelArrayList;
    private final UserListInterface userListInterface;
    /**
     * All binding, counting and clicks read this list. Until the first filter it is the caller's
     * list itself, so changes the caller makes to that list show here.
     */
    private ArrayList<NodeModel> trayModelArrayListFiltered;

    public FbStoryUserListAdapter(Context context, ArrayList<NodeModel> storyList, UserListInterface userListInterface) {
        this.context = context;
        this.userListInterface = userListInterface;
        this.trayModelArrayList = storyList;
        this.trayModelArrayListFiltered = storyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        NodeModel item = trayModelArrayListFiltered.get(position);

        // Each node needs a "name" in story_bucket_owner and an owner.profile_picture.uri. If a
        // key is missing, Gson's get returns null and the getAsString call throws.
        viewHolder.textViewName.setText(item.getNodeDataModel().getStory_bucket_owner().get("name").getAsString());
        String profilePic = item.getNodeDataModel().getOwner().getAsJsonObject("profile_picture").get("uri").getAsString();
        // The thumbnail call first shows a copy at 20% of the full size, then replaces it with the
        // full image.
        Glide.with(this.context)
                .load(profilePic)
                .thumbnail(0.2f)
                .into(viewHolder.imageViewCover);

        // The position is captured when the row is bound, and the item is looked up again in the
        // current displayed list when the tap happens.
        viewHolder.relativeLayoutContent.setOnClickListener(view -> userListInterface.fbUserListClick(position, trayModelArrayListFiltered.get(position)));

    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets an adapter built with null render no rows.
        return trayModelArrayListFiltered == null ? 0 : trayModelArrayListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String charString = charSequence.toString();
            // An empty query restores the full list. Otherwise a name matches if it contains the
            // query, ignoring case. This runs on a worker thread, so the displayed list is only
            // replaced in publishResults.
            ArrayList<NodeModel> filteredList = new ArrayList<>();
            if (charString.isEmpty()) {
                // This assigns a reference, not a copy, so the displayed list becomes the same
                // object as the full list again.
                filteredList = trayModelArrayList;
            } else {
                for (NodeModel node : trayModelArrayList) {

                    // Both sides are lowercased before matching, so the query "ANN" matches the
                    // name "Joanna".
                    if (node.getNodeDataModel().getStory_bucket_owner().get("name").getAsString().toLowerCase().contains(charString.toLowerCase())) {

                        filteredList.add(node);

                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The cast holds because performFiltering always stores an ArrayList of NodeModel in
            // values.
            trayModelArrayListFiltered = (ArrayList<NodeModel>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewName;
        public TextView textViewUser;
        public ImageView imageViewCover;
        public RelativeLayout relativeLayoutContent;

        public ViewHolder(View view) {
            super(view);
            relativeLayoutContent = view.findViewById(R.id.relativeLayoutContent);
            imageViewCover = view.findViewById(R.id.imageViewStory);
            textViewName = view.findViewById(R.id.textViewName);
            textViewUser = view.findViewById(R.id.textViewUser);
        }
    }
}
