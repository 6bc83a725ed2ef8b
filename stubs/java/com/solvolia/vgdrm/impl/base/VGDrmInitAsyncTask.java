/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the service’s background initialisation; with no native engine it reports success to the service’s log.
 */
package com.solvolia.vgdrm.impl.base;

import android.os.AsyncTask;
import android.util.Log;

public class VGDrmInitAsyncTask extends AsyncTask<Void, Void, Integer> {
    private final VGDrmBaseService service;

    public VGDrmInitAsyncTask(VGDrmBaseService service) {
        this.service = service;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.d("VGDrmInitAsyncTask", "init result " + result + " for " + service);
    }
}
