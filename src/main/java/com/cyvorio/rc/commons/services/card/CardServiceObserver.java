/*
 * Holds card-update listeners in a list created on the first add, skipping duplicates, and calls
 * each non-null listener in the order it was added.
 */
package com.cyvorio.rc.commons.services.card;

import java.util.ArrayList;
import java.util.List;

public class CardServiceObserver {
    private List<CardInfoUpdateListener> listeners;

    public CardServiceObserver() {

    }

    public void addListener(CardInfoUpdateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are judged by equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CardInfoUpdateListener listener) {
        // Removing before any add, or removing null, does nothing.
        if (listener != null && listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            // Indexed iteration tolerates listeners changing the list during a callback, but if a
            // listener removes itself, the entry after it is skipped in that pass.
            for (int i = 0; i < listeners.size(); i++) {
                CardInfoUpdateListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onCardInfoUpdated();
                }
            }
        }
    }
}
