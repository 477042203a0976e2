package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.services.card.CardServiceObserver;

public interface CardService extends BaseService {

	/**
	 * The number of power cards left.
	 */
	int getPowerCardCount();
	
	/**
	 * Stores the number of power cards left.
	 * @param count
	 */
	void setPowerCardCount(int count);

	/**
	 * The number of coins.
	 */
	int getCoinCount();
	
	/**
	 * Stores the number of cartoon cards.
	 * @param count
	 */
	void setCartoonCardCount(int count);
	
	/**
	 * The number of study cards, given ones included.
	 */
	int getStudyCardCount();
	
	/**
	 * Stores the number of coins.
	 * @param count
	 */
	void setCoinCount(int count);
	
	/**
	 * The number of study cards that were given.
	 */
	int getGivenStudyCardCount();
	
	/**
	 * Stores the number of study cards, given ones included.
	 * @param count
	 */
	void setStudyCardCount(int count);
	
	/** Fetches the study card counts again and stores them. */
	void refreshStudyCards();
	
	/**
	 * Stores the number of study cards that were given.
	 */
	void setGivenStudyCardCount(int count);
	
	CardServiceObserver getCardObserver();
	
	String getActivityDialogImage();
	
	String getActivityDialogTitle();
	
	String getActivityDialogSubtext();
	
	String getActivityDialogButtonText();
	
	int getActivityDialogRedirectType();
	
	String getActivityDialogH5Redirect();	
	
}
