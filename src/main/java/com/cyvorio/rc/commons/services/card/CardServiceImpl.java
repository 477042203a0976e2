/*
 * Stores card counts, the coin count and activity dialog fields in AppPreferences under fixed
 * string keys. Writes of study-card counts notify the listeners of the shared CardServiceObserver;
 * power-card, cartoon-card and coin writes don't. refreshStudyCards fetches study-card counts on a
 * new background thread and applies them on the UI thread through applyCardInfo.
 */
package com.cyvorio.rc.commons.services.card;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

public class CardServiceImpl implements CardService {
    private CardServiceObserver observer;

    public CardServiceImpl() {
        this.observer = new CardServiceObserver();
    }

    @Override
    public void setPowerCardCount(int count) {
        // Replaces the power card count and writes the current newPowerCard value back unchanged.
        setPowerCards(count, getNewPowerCard());
    }

    @Override
    public void setCartoonCardCount(int count) {
        // No listener is notified for cartoon card or coin writes.
        AppPreferences.putInt("cartoonCard", count);
    }

    @Override
    public int getCoinCount() {
        return AppPreferences.getInt("coinCnt");
    }

    @Override
    public void setCoinCount(int count) {
        AppPreferences.putInt("coinCnt", count);
    }

    @Override
    public int getPowerCardCount() {
        int powerCards = 0;
        // If powerCard is stored as a string, getInt throws ClassCastException and the string is
        // parsed instead, e.g. "7" gives 7.
        try {
            powerCards = AppPreferences.getInt("powerCard");
        } catch (ClassCastException e) {
            powerCards = MathUtils.parseInt(AppPreferences.getString("powerCard"));
        }

        return powerCards;
    }

    public int getNewPowerCard() {
        int newPowerCard = 0;
        try {
            // Same int-or-string fallback as getPowerCardCount.
            newPowerCard = AppPreferences.getInt("newPowerCard");
        } catch (ClassCastException e) {
            newPowerCard = MathUtils.parseInt(AppPreferences.getString("newPowerCard"));
        }
        return newPowerCard;
    }

    @Override
    public void setStudyCardCount(int count) {
        AppPreferences.putInt("studyCard", count);
        // Each study-card setter notifies listeners synchronously on the calling thread.
        getCardObserver().notifyListeners();
    }

    @Override
    public int getStudyCardCount() {
        return AppPreferences.getInt("studyCard");
    }


    @Override
    public void setGivenStudyCardCount(int count) {
        AppPreferences.putInt("studyCardGiven", count);
        getCardObserver().notifyListeners();
    }

    @Override
    public int getGivenStudyCardCount() {
        return AppPreferences.getInt("studyCardGiven");
    }

    public void setStudyCardBuy(int card) {
        AppPreferences.putInt("studyCardBuy",card);
        getCardObserver().notifyListeners();
    }

    /**
     * Writes both power card keys without notifying listeners.
     */
    public void setPowerCards(int powerCard, int newPowerCard) {
        AppPreferences.putInt("powerCard", powerCard);
        AppPreferences.putInt("newPowerCard", newPowerCard);
    }


    @Override
    public String getActivityDialogImage() {
        return AppPreferences.getString("activity_dialog_img");
    }

    @Override
    public String getActivityDialogTitle() {
        return AppPreferences.getString("activity_dialog_title");
    }

    @Override
    public String getActivityDialogSubtext() {
        return AppPreferences.getString("activity_dialog_subtext");
    }

    @Override
    public String getActivityDialogButtonText() {
        return AppPreferences.getString("activity_dialog_btn_text");
    }

    @Override
    public int getActivityDialogRedirectType() {
        return AppPreferences.getInt("activity_dialog_redirect_type");
    }

    @Override
    public String getActivityDialogH5Redirect() {
        // Reads the key exactly as spelled here, so whatever stores the value must use the same
        // string.
        return AppPreferences.getString("activity_dialog_h5_edirect");
    }


    @Override
    public CardServiceObserver getCardObserver() {
        return observer;
    }


    @Override
    public void refreshStudyCards() {
        // Each call starts a new thread, so overlapping refreshes may be applied in either order.
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = CommonOnlineServices.getNoviceGiftPacksUrl(1);
                    DataAcquirer<CardInfo> acquirable = new DataAcquirer<CardInfo>();
                    // A blocking GET. A null result is ignored and any exception is only logged,
                    // so the stored counts stay as they were.
                    final CardInfo cardInfo = acquirable.get(url,
                            new CardInfo());
                    if (cardInfo != null) {
                        // Applying on the UI thread means listeners run there for every refresh.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                               applyCardInfo(cardInfo);
                            }
                        });
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Each of the three setters notifies listeners and a final call follows, so one apply notifies
     * every listener four times.
     */
    public void applyCardInfo(CardInfo card) {
        setGivenStudyCardCount(card.studyCardGiven);
        setStudyCardCount(card.studyCard);
        setStudyCardBuy(card.studyCardBuy);
        getCardObserver().notifyListeners();
    }


    @Override
    public void releaseAll() {

    }
}
