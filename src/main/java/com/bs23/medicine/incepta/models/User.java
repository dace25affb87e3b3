/*
 * Public-field user record holding a user_id plus account and profile strings, all set directly
 * with no constructor.
 */
package com.bs23.medicine.incepta.models;

public class User {
	public int a_id;
	public int user_id;
	public String full_name;
	public String password;
	public String email;
	public String mobile_no;
	public String specialization;
	public String address;
	public String join_date;
	public String last_app_sync_date;
}
