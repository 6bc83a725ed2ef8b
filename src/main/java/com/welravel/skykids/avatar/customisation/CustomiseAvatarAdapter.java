/*
 * RecyclerView adapter that shows each drawable resource id in a list as an image row. setItems
 * must be called before the RecyclerView asks for the count, because getItemCount and
 * onBindViewHolder read that list directly.
 */
package com.welravel.skykids.avatar.customisation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;

import java.util.List;

public class CustomiseAvatarAdapter extends RecyclerView.Adapter<CustomiseAvatarAdapter.CustomiseAvatarViewHolder> {

    /**
     * Drawable resource ids in display order; the adapter holds the caller's list object, not a
     * copy.
     */
    private List<Integer> items;

    @Override
    public CustomiseAvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customisable_item, parent, false);
        return new CustomiseAvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomiseAvatarViewHolder holder, int position) {
        holder.imageView.setImageResource(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    static class CustomiseAvatarViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageview_customisable_item)
        ImageView imageView;

        CustomiseAvatarViewHolder(View itemView) {
            super(itemView);

            // Fills imageView through the ButterKnife binding for this holder class.
            ButterKnife.bind(this, itemView);
        }
    }
}
