/*
 * Keeps a registry of listeners through weak references, so registering does not keep a listener
 * alive. Each public call, and each notify, first drops entries whose referent was collected.
 * Membership is decided by identity.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeakListenerList {

    /**
     * The list is wrapped as synchronized; loops over it lock the list explicitly, because the
     * wrapper does not cover iteration.
     */
    protected List<WeakReference<Object>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<Object>>());

    public void addListener(Object listener) {
        purgeStaleReferences();
        // Null is ignored, and so is an object already present, compared with == rather than
        // equals.
        if (listener != null && indexOf(listeners, listener) == -1) {
            WeakReference<Object> reference = new WeakReference<Object>(listener);
            listeners.add(reference);
        }
    }

    public void removeListener(Object listener) {
        purgeStaleReferences();
        int index;
        if ((index = indexOf(listeners, listener)) != -1) {
            listeners.remove(index);
        }
    }

    public int size() {
        purgeStaleReferences();
        return listeners.size();
    }

    protected <T> int indexOf(List<WeakReference<T>> list, T listener) {
        purgeStaleReferences();

        int index = -1;

        boolean found = false;
        synchronized (list) {
            for (WeakReference<T> reference : list) {
                index++;
                if (reference.get() == listener) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            index = -1;
        }
        return index;
    }

    protected void notifyListeners(ListenerCallback callback) {
        purgeStaleReferences();
        // Copying first lets a callback add or remove listeners without disturbing this loop; a
        // listener removed during dispatch can still be called in this pass.
        ArrayList<WeakReference<Object>> listenersSnapshot = new ArrayList<>(listeners);
        for (WeakReference<Object> listenerHolder : listenersSnapshot) {
            Object listener = listenerHolder.get();
            if (listener != null) {
                callback.accept(listener);
            }
        }
    }

    private void purgeStaleReferences() {
        synchronized (listeners) {
            // Walks from the end so that removing index i does not shift entries not yet visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object listener = listeners.get(i).get();
                if (listener == null) {
                    listeners.remove(i);
                }
            }
        }
    }

}
