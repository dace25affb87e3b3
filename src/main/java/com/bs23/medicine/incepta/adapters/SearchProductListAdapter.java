/*
 * Lists products as rows showing trade, generic and therapeutic group names with a downloaded icon
 * and a favourite toggle, and narrows the list by a typed prefix. The constructor keeps the
 * caller's list as the live list and copies it into a second list that filterByTrade rebuilds
 * from, so each filter empties and refills the live list in place. Favourite state is read from
 * and written to the local database on every row build and every click, keyed by trade id and the
 * signed-in user's id.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class SearchProductListAdapter extends ArrayAdapter<Product> {
	private final Context context;
	/**
	 * The caller's own list, not a copy; getCount, getItem and getView read it, and filtering
	 * clears and refills it.
	 */
	private List<Product> products;
	/**
	 * Snapshot of every product taken at construction; both filter branches draw from it, so
	 * products added to the caller's list later are dropped on the next filter.
	 */
	private List<Product> arraylist;

	public SearchProductListAdapter(Context context, List<Product> values) {
		super(context, R.layout.product_list_item, values);
		this.context = context;
		products = values;
		arraylist = new ArrayList<Product>();
		arraylist.addAll(values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so nothing from a
		// previously shown row carries over.
		View rowView = inflater.inflate(R.layout.product_list_item, parent, false);
		TextView tradeNameTextView = (TextView) rowView
				.findViewById(R.id.itemTradeNameTextView);
		ImageView productIconImageView = (ImageView) rowView
				.findViewById(R.id.itemIconImageView);
		TextView groupNameTextView = (TextView) rowView
				.findViewById(R.id.itemGroupNnameTextView);
		TextView briefNameTextView = (TextView) rowView
				.findViewById(R.id.itemBriefTextView);
		final ImageView favoriteIconImageView = (ImageView) rowView
				.findViewById(R.id.therapeuticItemsShowHideIconImageView);
		ImageDownloader productImageDownloader = new ImageDownloader(context);
		// Each row builds its own downloader and sets the icon from the product's image2 value.
		productImageDownloader.setImage(productIconImageView,
				products.get(position).image2);
		tradeNameTextView.setText("Trade: " + products.get(position).trade_name);
		groupNameTextView.setText("Generic: " + products.get(position).generic_name);
		briefNameTextView.setText("Th Group: " + products.get(position).therapeutic_group_name);
		final DatabaseHandler db = new DatabaseHandler(context);

		// Only signed-in users get a working toggle; the icon keeps the layout's default unless
		// the database already holds this trade for Global.userId, in which case it is shown
		// checked.
		if (Global.login) {
			final Favorite favorite = new Favorite(
					products.get(position).trade_id, Global.userId);
			if (db.isFavorite(favorite)) {
				favoriteIconImageView
						.setImageResource(R.drawable.favorites_checked);
			}
			favoriteIconImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DatabaseHandler db = new DatabaseHandler(context);
					// The click asks the database again instead of trusting the icon, so the
					// toggle follows stored state; for example, a stored favourite is removed and
					// its icon set unchecked, while an absent one is added and shown checked.
					if (db.isFavorite(favorite)) {
						favoriteIconImageView
								.setImageResource(R.drawable.favorites_unchecked);
						db.removeFromFavorite(favorite);
					} else {
						favoriteIconImageView
								.setImageResource(R.drawable.favorites_checked);
						db.addToFavorite(favorite);
					}
				}
			});
		} else {
			favoriteIconImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Toast.makeText(context,
							"Please sign in to add to favorites",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		return rowView;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Product getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after filtering the same id can name a different product.
		return position;
	}

	public void filterByTrade(String charText) {
		products.clear();

		// An empty query restores the full snapshot; charText must not be null since its length is
		// read first.
		if (charText.length() == 0) {
			products.addAll(arraylist);
		} else {
			for (Product p : arraylist) {
				// Case-insensitive prefix match on trade, generic or group name, tried in that
				// order and stopping at the first hit; for example "para" matches "Paracetamol"
				// but not "Xpara". Each name reached is lowercased, so it must be non-null.
				if (p.trade_name.toLowerCase()
						.startsWith(charText.toLowerCase())
						|| p.generic_name.toLowerCase()
								.startsWith(charText.toLowerCase())
						|| p.therapeutic_group_name.toLowerCase()
								.startsWith(charText.toLowerCase())) {
					products.add(p);
				}
			}
		}
		// Makes the list view redraw from the refilled live list.
		notifyDataSetChanged();
	}

}
