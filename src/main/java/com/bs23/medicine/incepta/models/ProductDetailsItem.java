/*
 * Title and description pair shown as one expandable row by the product details adapter.
 */
package com.bs23.medicine.incepta.models;

public class ProductDetailsItem {
	public String title;
	public String description;
	
	public ProductDetailsItem(String title, String description) {
		this.title=title;
		this.description=description;
	}
}
