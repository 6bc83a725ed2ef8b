/*
 * Keeps a set of downloads in memory, mirrors it as one JSON string in a key-value store under the
 * caller's key, and reports each change as an asset id on a subject. The constructor loads the
 * saved JSON at once. Every mutation rewrites the whole JSON before emitting, so a subscriber
 * reacting to an id sees saved state.
 */
package com.welravel.skykids.downloads.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import rx.Observable;

import com.welravel.skykids.prefs.KeyValueStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DownloadStore<T extends Download> {

    private static final String PREFS_FILE = "DOWNLOADS_FILE";

    private final Set<T> downloads = new HashSet<>();
    /**
     * Subscribers get only ids emitted after they subscribe; clear emits null to mean the whole
     * set changed.
     */
    private final rx.subjects.PublishSubject<String> assetIdSubject = rx.subjects.PublishSubject.create();

    private final Gson gson = new GsonBuilder().create();
    private final Type type;
    private final KeyValueStore storage;
    private final String storageKey;

    public DownloadStore(KeyValueStore storage, String storageKey, Type type) {
        this.type = type;
        this.storage = storage;
        this.storageKey = storageKey;
        load();
    }

    public void add(T download) {
        // If an equal download (same class and asset id) is already present, the set keeps the
        // existing object, yet the save and the event still happen.
        downloads.add(download);
        save();
        assetIdSubject.onNext(download.getDownloadInfo().getAssetId());
    }

    public void addAll(List<T> downloads) {
        this.downloads.addAll(downloads);
        save();
        for (T download : downloads) {
            assetIdSubject.onNext(download.getDownloadInfo().getAssetId());
        }
    }

    public boolean remove(Download download) {
        // Because equality is by class and asset id, any instance with the same asset id removes
        // the stored one.
        if (downloads.remove(download)) {
            save();
            assetIdSubject.onNext(download.getDownloadInfo().getAssetId());
            return true;
        }
        return false;
    }

    private void save() {
        String json = gson.toJson(downloads, type);
        storage.putString(PREFS_FILE, storageKey, json);
    }

    private void load() {
        String savedItems = storage.getString(PREFS_FILE, storageKey, null);
        if (savedItems != null) {
            // The unchecked cast holds only while type describes a collection of T, such as
            // Set<PendingDownload>.
            this.downloads.addAll((Collection<? extends T>) gson.fromJson(savedItems, type));
        }
    }

    public Observable<String> assetIdChanges() {
        return assetIdSubject;
    }

    public Collection<T> getDownloads() {
        return downloads;
    }

    public void clear() {
        downloads.clear();
        save();
        assetIdSubject.onNext((String) null);
    }

    public List<T> getActiveDownloads() {
        List<T> pendingDownloads = new ArrayList<>();
        for (T pendingDownload : downloads) {
            if (!pendingDownload.hasFailed()) {
                pendingDownloads.add(pendingDownload);
            }
        }
        return pendingDownloads;
    }
}
