package com.ypyproductions.task;

import android.os.AsyncTask;

/**
 * Stand-in for the ypyproductions utility library, which no registry serves: an AsyncTask that
 * hands its three steps to the listener, the middle one off the main thread.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {
    private final IDBTaskListener listener;

    public DBTask(IDBTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExcute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onDoInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onPostExcute();
    }
}
