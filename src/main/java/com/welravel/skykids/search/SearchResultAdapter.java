/*
 * Backs the search grid with a copy of the latest result list and tracks one selected position,
 * which is set on click. Each holder's click listener reads the result currently bound to that
 * holder, marks it selected, then publishes it on clickSubject, which resultClicks exposes to the
 * presenter. Replacing the list resets the selection.
 */
package com.welravel.skykids.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.skykids.R;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {

    private final List<ShowSearch> results;
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition;
    private final PublishSubject<ShowSearch> clickSubject;

    {
        results = new ArrayList<>();
        selectedPosition = -1;
        clickSubject = PublishSubject.create();
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        final SearchResultViewHolder resultViewHolder = new SearchResultViewHolder(view);
        resultViewHolder.setClickListener(v -> {
            // The result is read at click time because holders are reused for different positions.
            final ShowSearch show = resultViewHolder.getSearchResult();
            selectShow(show);
            clickSubject.onNext(show);
        });
        return resultViewHolder;
    }

    private void selectShow(ShowSearch show) {
        final int lastSelected = selectedPosition;
        // indexOf relies on ShowSearch equality and gives -1 for a show not in the list. Only the
        // changed rows are redrawn: moving the selection from 2 to 5 refreshes rows 2 and 5.
        selectedPosition = results.indexOf(show);
        if (selectedPosition != lastSelected) {
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        final ShowSearch show = results.get(position);
        holder.bind(show);
        holder.setSelected(position == selectedPosition);

        // Accessibility
        holder.itemView.setContentDescription(holder.itemView.getResources()
                .getString(R.string.search_result_button_accessibility, show.getName(), show.getChannelName()));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void setResults(List<ShowSearch> results) {
        // Skips the update when given the same list or an equal one, which keeps the current
        // highlight. Otherwise the elements are copied in, so later changes to the caller's list
        // do not reach the adapter.
        if (this.results != results && !this.results.equals(results)) {
            selectedPosition = -1;
            this.results.clear();
            this.results.addAll(results);
            notifyDataSetChanged();
        }
    }

    public Observable<ShowSearch> resultClicks() {
        return clickSubject;
    }
}
