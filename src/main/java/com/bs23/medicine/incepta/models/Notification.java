/*
 * Public-field notification record; read_status is kept as an int.
 */
package com.bs23.medicine.incepta.models;

public class Notification {
	public int notification_id;
	public int a_id;
	public String title;
	public String details;
	public String publish_time;
	public int read_status;
}
