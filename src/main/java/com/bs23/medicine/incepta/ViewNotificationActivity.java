/*
 * Looks up one notification in the local database by the passed id and copies its title, publish
 * time and details into three text views.
 */
package com.bs23.medicine.incepta;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.models.Notification;

/**
 * Shows one stored notification, chosen by the "notification_id" extra.
 */
public class ViewNotificationActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_notification);

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// A missing extra becomes id 0, and a null lookup leaves the three views as the layout
		// drew them.
		Notification notification = db.getNotificationById(getIntent().getIntExtra("notification_id", 0));
		if (notification != null) {
			((TextView) findViewById(R.id.viewNotificationTitleTextView)).setText(notification.title);
			((TextView) findViewById(R.id.viewNotificationTimeTextView)).setText(notification.publish_time);
			((TextView) findViewById(R.id.viewNotificationDetailsTextView)).setText(notification.details);
		}
	}
}
