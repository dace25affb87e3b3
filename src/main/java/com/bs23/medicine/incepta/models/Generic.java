/*
 * Public-field data holder pairing a generic id with its name.
 */
package com.bs23.medicine.incepta.models;

public class Generic {
	public int a_id;
	public int increment;
	public int generic_id;
	public String generic_name;
	public String update_date;
}
