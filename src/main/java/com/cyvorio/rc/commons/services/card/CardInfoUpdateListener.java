package com.cyvorio.rc.commons.services.card;

public interface CardInfoUpdateListener {

    void onCardInfoUpdated();
}
