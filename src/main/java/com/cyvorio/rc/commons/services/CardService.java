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
	 * 获取卡包的分数
	 */
	int getCardScore();
	
	/**
	 * Stores the number of coins.
	 * @param count
	 */
	void setCoinCount(int count);
	
	/**
	 * 获取小学几年级的级别
	 */
	int getCardLevel();
	
	/**
	 * 设置小学几年级级别的值
	 * @param level
	 */
	void setCardLevel(int level);
	
	/** 清空卡包的资料 */
	void clearCard();
	
	/**
	 * Card ids are plain ints. The name, url, icon, description, count and tag getters below take
	 * no id and return details for one card at a time.
	 */
	void selectCard(int cardId);
	
	CardServiceObserver getCardObserver();
	
	String getCardName();
	
	String getCardUrl();
	
	String getCardIcon();
	
	String getCardDescription();
	
	int getCardCount();
	
	String getCardTag();	
	
}
