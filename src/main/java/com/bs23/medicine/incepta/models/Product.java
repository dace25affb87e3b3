/*
 * Public-field product record joining trade, generic and therapeutic group names with drug detail
 * text. The search adapter shows trade_name, generic_name, therapeutic_group_name and image2,
 * filters on the three names, and keys favourites by trade_id.
 */
package com.bs23.medicine.incepta.models;

public class Product {
	public int id;
	public int trade_id;
	public String trade_name;
	public String brief;
	public int drug_id;
	public String drug_name;
	public String therapeutic_group_name;
	public String generic_name;
	public int generic_id;
	public int therapeutic_group_id;
	public String dosage;
	public String description;
	public String commercial_pack;
	public String presentation;
	public String use_in_pregnancy;
	public String side_effects;
	public String other;
	public String indication;
	public String drug_interaction;
	public String storage;
	public String over_dosage;
	public String pre_cautions;
	public String contraindications;
	public String update_date;
	public String image1;
	public String image2;
	public int favorite;
}
