/*
 * RecyclerView adapter that shows the photos of one AlbumFolder in a grid, loading each cell with
 * Glide through ImageLoader. setFolder swaps the backing list and falls back to an empty list for
 * null. Tapping a cell flips the item's selected flag and reports it to the presenter. A cell's
 * selection marks appear only after its image has loaded.
 */
package com.prilaria.pdf.scanner.album;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prilaria.pdf.scanner.ImageLoader;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.utils.DensityUtils;
import com.easyscanner.picpdf.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    List<AlbumItem> items;
    RequestOptions thumbOptions;
    RequestOptions fullOptions;
    AlbumContract.Presenter presenter;
    /**
     * Field initializers run before the constructor body, so this value is ready when thumbOptions
     * is built. For example, a screen width of 1080 gives (1080 - 20) / 3 = 353 with integer
     * division, and that becomes the square thumbnail size.
     */
    int itemSize = (DensityUtils.getScreenWidth(LeApplication.getInstance()) - 10*2) / 3;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AlbumAdapter(AlbumContract.Presenter presenter, AlbumFolder folder) {
        this.thumbOptions = new RequestOptions().override(itemSize, itemSize);
        // This bitmap transform applies to every load that also uses fullOptions, after the size
        // override.
        this.fullOptions = RequestOptions.bitmapTransform(new PhotoTransformation(10));
        this.presenter = presenter;
        setFolder(folder);
    }

    public void setFolder(AlbumFolder folder) {
        // The folder's own list is used directly, so later changes to folder.items appear after
        // the next notify.
        this.items = folder == null ? new ArrayList<AlbumItem>() : folder.items;
        notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_photo, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // This binds the @BindView fields, and without it unselectView and selectText stay null
        // and bind throws. imageView is looked up by hand in the ViewHolder constructor instead.
        ButterKnife.bind(holder, itemView);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The null check covers any call made before setFolder has run.
        return items == null ? 0 : items.size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_album_photo_unselect) ImageView unselectView;
        @BindView(R.id.item_album_photo_select) TextView selectText;
        AlbumItem item;
        public ImageView imageView;
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.item_album_photo_image_view);
            // The placeholder shows with the same options until bind loads the real photo. As an
            // inner class, ViewHolder reads the adapter's thumbOptions and fullOptions.
            ImageLoader.with(itemView)
                    .load(R.drawable.placeholder_big)
                    .apply(thumbOptions)
                    .apply(fullOptions)
                    .into(imageView);
        }

        public void bind(AlbumItem item) {
            this.item = item;

            // hide the `unselectView` and `selectText` until glide has loaded the image,
            // then show the one matching the selection state.
            selectText.setVisibility(View.INVISIBLE);
            unselectView.setVisibility(View.INVISIBLE);
            
            ImageLoader.with(itemView)
                    .load(item.path)
                    .apply(thumbOptions)
                    .apply(fullOptions)
                    // we should add a RequestListener for loading result callback
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure both marks stay hidden, since updateSelection runs only
                            // on success. Returning false lets Glide handle the error as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                          DataSource dataSource, boolean isFirstResource) {
                            updateSelection();
                            // Returning false lets Glide still put the drawable into imageView.
                            return false;
                        }
                    })
                    .into(imageView);

            // Indices above 99 get a smaller text size so the number fits. For example, 100 uses
            // 12 sp and 99 uses 15 sp.
            if (item.selectIndex > 99) {
                selectText.setTextSize(12);
            } else {
                selectText.setTextSize(15);
            }
            selectText.setText(String.valueOf(item.selectIndex));
        }
        
        /**
         * Only the flag and the presenter are updated here. The visible marks follow on the next
         * bind of this cell.
         */
        @OnClick void onClick() {
            item.selected = ! item.selected;
            
            if (item.selected) {
                presenter.select(item);
            } else {
                presenter.deselect(item);
            }
        }

        /**
         * Exactly one of the two marks is visible after this call, chosen by item.selected.
         */
        private void updateSelection() {
            if (item.selected) {
                selectText.setVisibility(View.VISIBLE);
                unselectView.setVisibility(View.INVISIBLE);
            } else {
                selectText.setVisibility(View.INVISIBLE);
                unselectView.setVisibility(View.VISIBLE);
            }
        }
    }
}
