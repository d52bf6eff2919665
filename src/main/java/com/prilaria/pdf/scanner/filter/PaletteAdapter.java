/*
 * RecyclerView adapter that shows each filter preset as a row with its preview image and name, and
 * highlights the selected one. It reads FilterPresets.filters directly, so rows reflect any
 * previews that have been rendered into those items. A row tap moves the selected flag from the
 * old item to the tapped one, tells the listener, and redraws every row.
 */
package com.prilaria.pdf.scanner.filter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.LeApplication;
import com.easyscanner.picpdf.R;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ViewHolder> {

    /**
     * Same list object as FilterPresets.filters, so initFilters must run before construction or
     * the get(0) calls below throw.
     */
    List<FilterItem> filters = FilterPresets.filters;

    public Drawable borderDrawable = LeApplication.getInstance().getResources().getDrawable(R.drawable.bg_border);

    public PaletteAdapter() {
        selectedFilter = filters.get(0);
    }

    FilterEvents.FilterListener listener;
    /**
     * This initializer runs before the constructor body, so both assign index 0.
     */
    public FilterItem selectedFilter = filters.get(0);

    /**
     * Changes only the reference. The selected flags on the items are left as they are;
     * FilterPresets.selectDefault resets those.
     */
    public void resetSelection() {
        selectedFilter = filters.get(0);
    }

    public void setListener(FilterEvents.FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public PaletteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_palette, parent, false);

        PaletteAdapter.ViewHolder holder = new PaletteAdapter.ViewHolder(view);

        // Set before any click can arrive, because onItemClick goes through adapter.
        holder.setAdapter(PaletteAdapter.this);

        // Fills imageView and filterText through the generated
        // PaletteAdapter$ViewHolder_ViewBinding.
        ButterKnife.bind(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PaletteAdapter.ViewHolder holder, final int position) {
        holder.bindFilter(filters.get(position));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_palette_image_view)
        ImageView imageView;

        @BindView(R.id.item_palette_text_view)
        TextView filterText;
        private FilterItem filter;
        private PaletteAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        /**
         * Taps are ignored while no listener is set. Otherwise the old item's flag is cleared
         * before the new one is set, so only one item stays selected. A full notifyDataSetChanged
         * then restyles both the old and the new row.
         */
        private void onItemClick(View v) {
            if (listener != null) {

                if (adapter.selectedFilter != null) {
                    adapter.selectedFilter.selected = false;
                }

                filter.selected = true;
                adapter.selectedFilter = filter;
                listener.onFilterSelected(filter);

                adapter.notifyDataSetChanged();
            }
        }

        public void setAdapter(PaletteAdapter adapter) {
            this.adapter = adapter;
        }

        public void bindFilter(FilterItem filter) {
            this.filter = filter;

            filterText.setText(filter.name);
            refreshSelectionState();

            // The preview is filled in by FilterPresets.generatePreviews.
            imageView.setImageBitmap(filter.preview);
        }

        /**
         * The bordered background and accent text mark the selected item. Unselected rows clear
         * the border, so recycled views do not keep a stale highlight.
         */
        private void refreshSelectionState() {
            if (filter.selected) {
                imageView.setBackground(adapter.borderDrawable);
                filterText.setTextColor(Color.parseColor("#FFFF7C5D"));
            } else {
                imageView.setBackground(null);
                filterText.setTextColor(Color.parseColor("#FF333333"));
            }
        }
    }
}
