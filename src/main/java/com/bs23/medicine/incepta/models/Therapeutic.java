/*
 * Public-field record pairing a therapeutic group id with the name the group adapter lists and
 * filters.
 */
package com.bs23.medicine.incepta.models;

public class Therapeutic {
	public int a_id;
	public int therapeutic_group_id;
	public String therapeutic_group_name;
	public String update_date;
}
