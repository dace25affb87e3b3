/*
 * Plain data holder for one drug record with public fields and no behaviour, carrying trade_id,
 * generic_id and therapeutic_group_id as ints beside free-text detail fields and two image names.
 */
package com.bs23.medicine.incepta.models;

public class Drug {
	public int a_id;
	public int drug_id;
	public String drug_name;
	public String brief;
	public int trade_id;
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
}
