/*
 * Holds one id set per action under separate keys in one storage file. Each change reads the set
 * for its action, edits it and writes the whole set back. The repository adds ids after a failure
 * and removes them after a success.
 */
package com.welravel.skykids.downloads.common;

import static com.welravel.skykids.common.sps.SpsRepository.DownloadAction.CANCEL;

import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.prefs.KeyValueStore;

import java.util.HashSet;
import java.util.Set;

/**
 * Class allowing deletion/removal requests that have been sent to
 * SPS to be stored such that if they error they can be retried.
 */
public final class SpsRequestStore {

    private static final String STORE_KEY = "SPS_FILE";
    private static final String CANCEL_KEY = "CANCEL_KEY";
    private static final String DELETE_KEY = "DELETE_KEY";

    private final KeyValueStore storage;

    public SpsRequestStore(KeyValueStore storage) {
        this.storage = storage;
    }

    private String keyFor(SpsRepository.DownloadAction downloadAction) {
        // Any action other than CANCEL maps to the delete key.
        return downloadAction == CANCEL ? CANCEL_KEY : DELETE_KEY;
    }

    public void reset(SpsRepository.DownloadAction downloadAction) {
        storage.putStringSet(STORE_KEY, keyFor(downloadAction), new HashSet<String>());
    }

    public void remove(String element, SpsRepository.DownloadAction downloadAction) {
        String key = keyFor(downloadAction);
        Set<String> set = storage.getStringSet(STORE_KEY, key);
        // Removing an absent id changes nothing but still rewrites the set.
        set.remove(element);
        storage.putStringSet(STORE_KEY, key, set);
    }

    public void add(String element, SpsRepository.DownloadAction downloadAction) {
        String key = keyFor(downloadAction);
        Set<String> set = storage.getStringSet(STORE_KEY, key);
        // An id already present is kept once, so repeated failures do not multiply retries.
        set.add(element);
        storage.putStringSet(STORE_KEY, key, set);
    }

    public void addAll(Set<String> elements, SpsRepository.DownloadAction action) {
        String key = keyFor(action);
        Set<String> set = storage.getStringSet(STORE_KEY, key);
        set.addAll(elements);
        storage.putStringSet(STORE_KEY, key, set);
    }

    public Set<String> getIds(SpsRepository.DownloadAction downloadAction) {
        String key = keyFor(downloadAction);
        // pendingSpsSync copies this set into a list before sending requests.
        return storage.getStringSet(STORE_KEY, key);
    }
}
