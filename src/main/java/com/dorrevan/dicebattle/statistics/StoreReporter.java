package com.dorrevan.dicebattle.statistics;

/**
 * Reports a completed purchase with its price and currency for statistics.
 */
public interface StoreReporter {
	void reportItemPurchased (String itemName, double price, String currency);
}
