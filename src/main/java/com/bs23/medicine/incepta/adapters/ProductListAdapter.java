/*
 * Lists products with an image, trade name, therapeutic group name, brief and a favorite icon.
 * When Global.login is set, tapping the icon toggles the favorite for the product's trade_id and
 * Global.userId in the local database. Otherwise the tap only shows a sign-in toast. filterByTrade
 * rebuilds the displayed list from a snapshot taken at construction, keeping products whose trade
 * name starts with the typed text.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ProductListAdapter extends ArrayAdapter<Product>{

	private final Context context;
	private List<Product> products;
	/**
	 * Snapshot of every product at construction. filterByTrade always rebuilds from it, so items
	 * added to the list afterwards disappear at the next filter.
	 */
	private List<Product> arraylist;
	
	public ProductListAdapter(Context context, List<Product> values) {
		super(context, R.layout.product_list_item, values);
		this.context = context;
		// The same list object the caller and ArrayAdapter hold. filterByTrade clears and refills
		// it, so the caller's list changes too.
		this.products = values;
		this.arraylist = new ArrayList<Product>();
	    this.arraylist.addAll(values);
	}
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// convertView is not reused, so every call inflates and binds a fresh row.
    	View rowView = inflater.inflate(R.layout.product_list_item, parent, false);
    	TextView tradeNameTextView = (TextView) rowView.findViewById(R.id.itemTradeNameTextView);
    	ImageView productIconImageView = (ImageView) rowView.findViewById(R.id.itemIconImageView);
		TextView groupNameTextView = (TextView) rowView.findViewById(R.id.itemGroupNnameTextView);
		TextView briefNameTextView = (TextView) rowView.findViewById(R.id.itemBriefTextView);
		final ImageView favoriteIconImageView = (ImageView) rowView.findViewById(R.id.therapeuticItemsShowHideIconImageView);
		
		ImageDownloader productImageDownloader = new ImageDownloader(context);
		productImageDownloader.setImage(productIconImageView, products.get(position).image2);
		
		tradeNameTextView.setText(products.get(position).trade_name);
		groupNameTextView.setText(products.get(position).therapeutic_group_name);
		briefNameTextView.setText(products.get(position).brief);
    	
		DatabaseHandler db = new DatabaseHandler(context);
		
		if(Global.login){
			// Keyed by trade_id and the logged-in user. The instance is final so the click
			// listener can use it.
			final Favorite favorite = new Favorite(products.get(position).trade_id,Global.userId);
			if(db.isFavorite(favorite)){
				favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
			}
			
			favoriteIconImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					DatabaseHandler db = new DatabaseHandler(context);
					
					// The state is read from the database on each tap, so the icon matches the
					// stored favorite rather than a cached flag.
					if(db.isFavorite(favorite)){
						favoriteIconImageView.setImageResource(R.drawable.favorites_unchecked);
						db.removeFromFavorite(favorite);
					}else{
						favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
						db.addToFavorite(favorite);
					}
					
					
				}
			});
		}else{
			favoriteIconImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Logged-out users get only this message, and nothing is stored.
					Toast.makeText(context, "Please sign in to add to favorites", Toast.LENGTH_SHORT).show();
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
		return position;
	}
	
	/**
	 * Case-insensitive prefix match on trade_name. For example, "am" keeps "Amodis" but not
	 * "Tamodis". An empty string restores every product, while a null argument or a product with a
	 * null trade_name throws NullPointerException.
	 */
	public void filterByTrade(String charText) {
		products.clear();
		if (charText.length() == 0) {
			products.addAll(arraylist);
		}
		else
		{
			for (Product p : arraylist)
			{
				if (p.trade_name.toLowerCase().startsWith(charText.toLowerCase()))
				{
					products.add(p);
				}
			}
		}
		// Needed so the list redraws after products was changed in place.
		notifyDataSetChanged();
	}
}
