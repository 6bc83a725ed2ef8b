/*
 * Forwards every scroll event of one RecyclerView to the registered listeners. Listeners are held
 * through weak references, so registering one does not keep it alive, and listeners that have been
 * collected are pruned while notifying.
 */
package com.welravel.skykids.util;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScrollNotifier {

    private final List<WeakReference<ScrollListener>> listeners = new ArrayList<>();

    public interface ScrollListener {
        void onScrolled();
    }

    public ScrollNotifier(RecyclerView rv) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        // Walks backwards so that removing a cleared reference at index i does not shift the
        // entries not yet visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ScrollListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onScrolled();
            } else {
                listeners.remove(i);
            }
        }
    }

    public void addListener(ScrollListener scrollListener) {
        // The duplicate check compares by identity, so adding the same listener twice still
        // results in a single notification per scroll.
        if (!containsListener(scrollListener)) {
            listeners.add(new WeakReference<>(scrollListener));
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    private boolean containsListener(ScrollListener scrollListener) {
        for (WeakReference<ScrollListener> listener : listeners) {
            if (listener.get() == scrollListener) {
                return true;
            }
        }
        return false;
    }
}
