package com.cyvorio.rc.commons.services.card;

public interface CardInfoUpdateListener {

    default void onCardInfoUpdated() {
        onCardInfoUpdate();
    }

    /**
     * The same, as listeners that name it onCardInfoUpdate get it.
     */
    default void onCardInfoUpdate() {
    }
}
