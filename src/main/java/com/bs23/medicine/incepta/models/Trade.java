/*
 * Public-field trade record holding its name and the int ids of its generic and therapeutic group.
 */
package com.bs23.medicine.incepta.models;

public class Trade {
	public int a_id;
	public int trade_id;
	public String trade_name;
	public int generic_id;
	public int sub_sec_id;
	public int sub_class_id;
	public int therapeutic_group_id;
	public int increment;
	public String update_date;
}
