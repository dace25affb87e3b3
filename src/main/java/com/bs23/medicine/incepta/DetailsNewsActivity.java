/*
 * Loads one news row from the local database by the id its launcher passed, then fills the
 * headline, date, text and image views from it. LatestNewsActivity starts it with that id when a
 * row is tapped.
 */
package com.bs23.medicine.incepta;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.models.News;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

/**
 * Shows one news item, chosen by the "news_id" extra: headline, date, text and image.
 */
public class DetailsNewsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_news);

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// With no extra the id falls back to 0, and when the lookup returns null the views stay as
		// the layout drew them.
		News news = db.getNewsDetails(getIntent().getIntExtra("news_id", 0));
		if (news != null) {
			((TextView) findViewById(R.id.detailsNewsHeadlineTextView)).setText(news.title);
			((TextView) findViewById(R.id.detailsNewsDateTextView)).setText(news.ndate);
			((TextView) findViewById(R.id.detailsNewsDetailsTextView)).setText(news.description);
			ImageDownloader newsImageDownloader = new ImageDownloader(getApplicationContext());
			newsImageDownloader.setImage((ImageView) findViewById(R.id.detailsNewsImageImageView), news.img_name);
		}
	}
}
