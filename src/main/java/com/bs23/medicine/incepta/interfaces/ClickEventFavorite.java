/*
 * One-method callback raised when a favourite button is clicked.
 */
package com.bs23.medicine.incepta.interfaces;

public interface ClickEventFavorite {
	void onFavoriteButtonClick();
}
