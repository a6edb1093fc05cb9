package com.ypyproductions.task;

/**
 * Stand-in for the ypyproductions utility library, which no registry serves: the three steps of a
 * DBTask, spelled as the app spells them.
 */
public interface IDBTaskListener {
    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
