/*
 * Keeps a linear list of JSON snapshots and a cursor into it. addState cuts off the redo tail and
 * appends a new snapshot; back and forward move the cursor and return a fresh copy. After each
 * change the listener is told whether each direction is still possible.
 */
package com.garretix.logo;

import com.garretix.logo.model.State;
import com.garretix.logo.util.Settings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo steps of the editor. Each step is a copy of the state as JSON, written with plain
 * Gson and read with Settings.getGson() as ProjectDao does, so element uuids survive and the
 * selection can follow them. Every state handed out is a new copy.
 */
public class History {

    public interface HistoryListener {
        void onHistoryChanged(boolean backEnabled, boolean forwardEnabled);
    }

    private final Gson mWriter = new Gson();
    private final List<String> mStates = new ArrayList<>();
    /**
     * -1 while the list is empty; otherwise the index of the current snapshot.
     */
    private int mIndex = -1;
    private HistoryListener mListener;

    /**
     * Adding after an undo drops the steps that could have been redone.
     */
    public void addState(State state) {
        // Example: with 4 snapshots and the index at 1 after two undos, indexes 3 and 2 are
        // removed, the new snapshot becomes index 2, and forward is disabled.
        while (mStates.size() > mIndex + 1) {
            mStates.remove(mStates.size() - 1);
        }
        mStates.add(mWriter.toJson(state));
        mIndex = mStates.size() - 1;
        notifyListener();
    }

    public boolean isBackEnabled() {
        return mIndex > 0;
    }

    public boolean isForwardEnabled() {
        return mIndex < mStates.size() - 1;
    }

    /**
     * The cursor moves without a bounds check, so callers check isBackEnabled or isForwardEnabled
     * first.
     */
    public State back() {
        mIndex--;
        notifyListener();
        return getCurrent();
    }

    public State forward() {
        mIndex++;
        notifyListener();
        return getCurrent();
    }

    public State getCurrent() {
        // Throws while the list is empty, because index -1 is not a valid position.
        return Settings.getGson().fromJson(mStates.get(mIndex), State.class);
    }

    public void setHistoryListener(HistoryListener listener) {
        mListener = listener;
        // Notifies at once, so a newly set listener gets the current button state.
        notifyListener();
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onHistoryChanged(isBackEnabled(), isForwardEnabled());
        }
    }
}
