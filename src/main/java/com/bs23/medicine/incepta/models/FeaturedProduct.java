/*
 * Public-field data holder; trade_id is a String here, unlike the int in Product.
 */
package com.bs23.medicine.incepta.models;

public class FeaturedProduct {
	public int a_id;
	public int fid;
	public String trade_id;
	public String brief;
	public String last_modified;
	public String weblink;
}
