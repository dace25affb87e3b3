/*
 * Shows a list of notifications, binding each row's title and publish time. Rows are inflated anew
 * on each getView call. Count and items are read straight from the list passed to the constructor,
 * so they reflect later changes made to that list.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.models.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<Notification>{

	private final Context context;
	private List<Notification> notifications;
	private View rowView;
	private TextView titleTextView;
	private TextView detailsTextView;
	private List<Notification> arraylist;
	
	public NotificationListAdapter(Context context, List<Notification> values) {
		super(context, R.layout.notification_list_item, values);
		this.context = context;
		// This is the caller's list object itself, the same one handed to ArrayAdapter.
		this.notifications = values;
		this.arraylist = new ArrayList<Notification>();
	    this.arraylist.addAll(values);
	}
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// A new row is inflated on each call. The fields only hold the views of the row bound
    	// most recently.
    	rowView = inflater.inflate(R.layout.notification_list_item, parent, false);
    	titleTextView = (TextView) rowView.findViewById(R.id.notificationNotificationTitleTextView);
    	detailsTextView = (TextView) rowView.findViewById(R.id.notificationNotificationDetailsTextView);
    	
    	titleTextView.setText(notifications.get(position).title);
    	// The second text view shows publish_time, not a body or description.
    	detailsTextView.setText(notifications.get(position).publish_time);
    	return rowView;
    }
    
    @Override
	public int getCount() {
    	return notifications.size();
    }

	@Override
	public Notification getItem(int position) {
		return notifications.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id does not follow an item when the list changes.
		return position;
	}
    
    
}
