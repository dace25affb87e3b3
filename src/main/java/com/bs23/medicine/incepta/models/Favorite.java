/*
 * Pairs a trade id with a user id as one favourite entry, as the product search adapter builds it.
 */
package com.bs23.medicine.incepta.models;

public class Favorite {
	public int a_id;
	public int trade_id;
	public int user_id;

	public Favorite(int a_id, int trade_id, int user_id) {
		this.a_id = a_id;
		this.trade_id = trade_id;
		this.user_id = user_id;
	}

	/**
	 * Leaves a_id at its default of zero.
	 */
	public Favorite(int trade_id, int user_id) {
		this.trade_id = trade_id;
		this.user_id = user_id;
	}
}
