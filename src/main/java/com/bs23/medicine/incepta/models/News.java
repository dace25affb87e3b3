/*
 * Public-field news record with title, description, image name and the strings nday, nmonth, nyear
 * and ndate.
 */
package com.bs23.medicine.incepta.models;

public class News {
	public int id;
	public int a_id;
	public String title;
	public String description;
	public String img_name;
	public String nmonth;
	public String nyear;
	public String nday;
	public String ndate;
}
