/*
 * Shows one category's wallpapers in a three-column grid and opens a detail screen when a cell is
 * tapped. onCreateView builds the view only once, caches it in rootView, and reads the category id
 * from the "catID" argument. WallpaperAdapter draws thumbnails from its wallpapers list. That
 * adapter is wrapped in an e.e.a.a.a instance, which is what the RecyclerView finally holds. A tap
 * goes through the AdManager click count, may show an interstitial first, and then starts
 * WallpaperDetailActivity. resetPaging clears the wrapper's o flag and refreshes the grid.
 */
package app.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.remote.model.WallpaperItem;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.wallpaper.WallpaperDetailActivity;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {

    public static final String TAG = WallpaperFragment.class.getSimpleName();
    /**
     * Set on the first inflate and returned by every later onCreateView call, so views, adapters
     * and categoryId are set up once per fragment instance.
     */
    public View rootView;
    public String categoryId = "";
    public RecyclerView recyclerView;
    public WallpaperAdapter wallpaperAdapter;
    public ProgressBar progressBar;
    public int currentPage = 0;
    /**
     * onBindViewHolder reads this builder's context, so it must exist before any item is bound;
     * onCreateView creates it before attaching either adapter.
     */
    public RequestBuilder requestBuilder;
    public e.e.a.a.a footerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the same grid, adapters and loaded items instead of
        // building new ones.
        if (rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        recyclerView = rootView.findViewById(R.id.wallpaperRecyclerView);
        progressBar = rootView.findViewById(R.id.progress);
        requestBuilder = new RequestBuilder(getContext());
        // When the arguments are null, categoryId keeps its empty default.
        if (getArguments() != null){
            // If the bundle has no "catID" key, getString returns null, which replaces the empty
            // default.
            categoryId = getArguments().getString("catID");
        }
        // setHasFixedSize tells RecyclerView that adapter changes never alter its own size, so it
        // skips re-measuring itself on them.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        wallpaperAdapter = new WallpaperAdapter();
        recyclerView.setAdapter(wallpaperAdapter);
        // All of the wrapper's fields are set before it is attached below, and resetPaging later
        // turns o back off.
        footerAdapter = new e.e.a.a.a(wallpaperAdapter);
        footerAdapter.e_3 = R.layout.base_footer;
        footerAdapter.g = R.layout.base_no_more;
        footerAdapter.k = new LoadMoreListener(this);
        footerAdapter.o = true;
        // Take over the wrapped adapter's stable-id setting before attaching
        boolean hasStableIds = footerAdapter.c_4.hasStableIds();
        // Attaching an adapter to a RecyclerView registers an observer, and setHasStableIds throws
        // once observers exist, so this must run before setAdapter.
        if (footerAdapter.hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        footerAdapter.setHasStableIds(hasStableIds);
        // From here the RecyclerView holds the wrapper, not wallpaperAdapter itself.
        recyclerView.setAdapter(footerAdapter);
        return rootView;
    }

    /**
     * This does nothing until onCreateView has created footerAdapter. It calls a(false) on the
     * wrapper's l field, clears o, and notifies wallpaperAdapter. Any exception is printed and
     * swallowed, and the steps that already ran stay in effect.
     */
    public static void resetPaging(WallpaperFragment fragment) {
        try {
            e.e.a.a.a currentFooterAdapter = fragment.footerAdapter;
            if (currentFooterAdapter != null) {
                currentFooterAdapter.l.a(false);
                fragment.footerAdapter.o = false;
                fragment.wallpaperAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * It is a non-static inner class, so it and its holders can use the fragment's requestBuilder,
     * getContext, getActivity and startActivity.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter {

        /**
         * Binding and openDetail both index this list by adapter position, so it must hold the
         * items in display order.
         */
        public ArrayList<WallpaperItem> wallpapers;

        public WallpaperAdapter(){
            wallpapers = new ArrayList<>();
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_wallpaper, parent, false);
            return new WallpaperViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) viewHolder;
            // On an empty list or a negative position the view is left untouched, so a recycled
            // holder keeps its earlier image.
            if (wallpapers == null || wallpapers.size() < 1 || position < 0){
                return;
            }
            ImageView imageView = wallpaperViewHolder.imageView;
            String wallpaperURL =  wallpapers.get(position).getThumbUrl();
            // Swap the default thumbnail size for the one matching the thumb type
            if ("Portrait".equals(requestBuilder.context.getString(R.string.portrait))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=200x350");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.landscape))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=350x200");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.square))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=300x300");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.details))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=500x500");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.home).concat("Portrait"))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=400x550");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.home).concat("Landscape"))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=550x400");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.home).concat("Square"))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=500x500");
            } else if ("Portrait".equals(requestBuilder.context.getString(R.string.categories))) {
                wallpaperURL = wallpaperURL.replace("&size=300x300", "&size=300x250");
            }
            imageView.setImageURI(Uri.parse(wallpaperURL));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, matching the guards in binding and onClick.
            return wallpapers == null ? 0 : wallpapers.size();
        }

        public class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView imageView;

            public WallpaperViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgWallpaper);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or
                // its position is pending, and indexing the list with it would fail.
                if (getAdapterPosition() < 0) {
                    return;
                }
                if (wallpapers == null || wallpapers.size() == 0){
                    return;
                }
                // The listener is registered only on itemView, so only a tap on the whole cell
                // opens the detail.
                if (v == itemView){
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("ADS_PREFS", Context.MODE_PRIVATE);
                    // A missing key gives a gap of 1, so then every tap shows the ad.
                    long clickGap = sharedPreferences.getLong("interstitial_click_gap", 1);
                    // The position is read at click time, so the ad finishing later opens the
                    // wallpaper that was tapped.
                    final int position = getAdapterPosition();
                    // Show an interstitial once every clickGap clicks
                    if (AdManager.getInstance().clickCount % clickGap == 0) {
                        // Say the count is 0 and the gap is 3: this tap shows the ad, the next two
                        // open the detail directly, and the fourth shows the ad again. The detail
                        // opens only when the ad reports that it was dismissed.
                        AdManager.getInstance().loadInterstitial(getActivity(), new AdCallback() {
                            @Override
                            public void onAdDismissed() {
                                openDetail(position);
                            }
                        });
                    } else {
                        openDetail(position);
                    }
                    // The count goes up after the check, so the check saw the value from before
                    // this tap. WallpaperTabListener.onTabSelected advances the same count.
                    AdManager.getInstance().clickCount += 1;
                }
            }

            /**
             * It passes the whole list plus the index rather than a single item, which requires
             * WallpaperItem to be Parcelable.
             */
            public final void openDetail(int position){
                Intent intent = new Intent(getContext(), WallpaperDetailActivity.class);
                intent.putParcelableArrayListExtra("wallpaperList", wallpapers);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    }
}
