/*
 * Reads the news list from the local database once in onCreate, shows it in a two-line list, and
 * passes the tapped item's id to DetailsNewsActivity. The adapter and the click listener both
 * index the same final list by row position.
 */
package com.bs23.medicine.incepta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.models.News;

import java.util.List;

/**
 * Lists every stored news item, newest first, with its date. Tapping one opens its details.
 */
public class LatestNewsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latest_news);

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		final List<News> newsList = db.getLatestNews();

		ListView newsListView = (ListView) findViewById(R.id.latestNewsListView);
		// simple_list_item_2 provides text1 and text2. Naming text1 lets ArrayAdapter bind it, and
		// getView then overwrites the toString text that ArrayAdapter put there with the title.
		newsListView.setAdapter(new ArrayAdapter<News>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, newsList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rowView = super.getView(position, convertView, parent);
				((TextView) rowView.findViewById(android.R.id.text1)).setText(newsList.get(position).title);
				((TextView) rowView.findViewById(android.R.id.text2)).setText(newsList.get(position).ndate);
				return rowView;
			}
		});
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent newsIntent = new Intent(LatestNewsActivity.this, DetailsNewsActivity.class);
				// The key and the int type match what DetailsNewsActivity reads with getIntExtra.
				newsIntent.putExtra("news_id", newsList.get(position).id);
				startActivity(newsIntent);
			}
		});
	}
}
