/*
 * Shows one product's details, looked up in the local database by the trade_id extra, as a list
 * with a header, a footer and one row per details section. The header holds the name, group, brief
 * and a favorite icon. When Global.login is set the icon toggles a local favorite; otherwise it
 * opens SignInFragment, whose report through onSignInFragmentItemSelected rebuilds the icon
 * listener. The activity result starts as "none" and becomes "logedin" after such a sign-in, so
 * the caller can tell whether the user signed in here.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs23.medicine.incepta.adapters.ViewProductDetailsListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.models.ProductDetailsItem;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import java.util.Arrays;

public class ViewProductActivity extends ActionBarActivity implements SignInFragment.SignInFragmentCallbacks {

	/**
	 * Kept so onSignInFragmentItemSelected can rebuild the favorite listener; it is 0 when the
	 * extra is absent.
	 */
	private int _tradeId;
	Context context;
	/**
	 * Held for the same rebuild after a sign-in.
	 */
	ImageView favoriteIconImageView;
	/**
	 * Title for ShowDtailsDialogFragment; nothing in this file changes it from empty.
	 */
	String _dialogTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_product);		

		// Application context used for toasts, image loading and the favorite database in the
		// click handler.
		context = getApplicationContext();		
		
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);   
		mActionBar.setHomeButtonEnabled(true);
		
		
		// A default result is set at the start, so finishing without a sign-in still returns
		// RESULT_OK with "none".
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result","none");
		setResult(Activity.RESULT_OK,returnIntent);
		
		
		Bundle extras = getIntent().getExtras();		
		// Without extras nothing below runs, and the list stays empty.
		if(extras != null){
			
			
			_tradeId = extras.getInt("trade_id",0);
			
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			// The id must match a stored product, because p's fields are read directly below.
			Product p = db.getProductDetails(_tradeId);
				
			getSupportActionBar().setTitle(p.trade_name);
			
			
			ListView productDetailsListView = (ListView)this.findViewById(R.id.prductDetailsListView);
			
			View productHeader = getLayoutInflater().inflate(R.layout.product_view_header, null);
			// Header and footer are added before setAdapter, which older ListView versions
			// require.
			productDetailsListView.addHeaderView(productHeader);
			
			favoriteIconImageView = (ImageView)productHeader.findViewById(R.id.viewProductItemFavoriteButtonImageView);
			
			
			// Called again after a sign-in, because the listener it sets depends on Global.login
			// at the moment it is called.
			setFavoriteButtonListener(favoriteIconImageView, _tradeId, Global.userId);			
			
			View productFooter = getLayoutInflater().inflate(R.layout.product_view_footer, null);
			productDetailsListView.addFooterView(productFooter);
			
			
			this.getResources().getStringArray(R.array.product_details_titles);
			
			
			TextView tradeNameTextView= (TextView)productHeader.findViewById(R.id.detailsNewsHeadlineTextView);
			tradeNameTextView.setText(p.trade_name);
			
			TextView groupNameTextView= (TextView)productHeader.findViewById(R.id.detailsNewsDateTextView);
			groupNameTextView.setText(p.therapeutic_group_name);
			
			TextView briefTextView= (TextView)productHeader.findViewById(R.id.detailsNewsDetailsTextView);
			briefTextView.setText(p.brief);
			
			
			ImageView productImageImageView= (ImageView)this.findViewById(R.id.detailsNewsImageImageView);
			
			ImageDownloader productImageDownloader = new ImageDownloader(context);		
			productImageDownloader.reLoad = true;
			productImageDownloader.setImage(productImageImageView, p.image2);
			
				
			// This order is the row order in the list; each row pairs a fixed heading with the
			// matching Product field.
			ProductDetailsItem[] productDetailsItemArray = {
					new ProductDetailsItem("Presentation", p.presentation),
					new ProductDetailsItem("Descriptions", p.description),
					new ProductDetailsItem("Indications", p.indication),
					new ProductDetailsItem("Dosage and Administration", p.dosage),
					new ProductDetailsItem("Side Effects", p.side_effects),
					new ProductDetailsItem("Precautions", p.pre_cautions),
					new ProductDetailsItem("Contraindications", p.contraindications),
					new ProductDetailsItem("Use in Pregnancy and Lactation", p.use_in_pregnancy),
					new ProductDetailsItem("Storage", p.storage),
					new ProductDetailsItem("Commercial Packaging", p.commercial_pack),
			};
			
			 
			ViewProductDetailsListAdapter arrayAdapter = new ViewProductDetailsListAdapter(getApplicationContext(),
	                Arrays.asList(productDetailsItemArray));
			
			
			productDetailsListView.setAdapter(arrayAdapter);			
			
		}
		
	}

	private void setFavoriteButtonListener(final ImageView favoriteIconImageView,
			int tradeId, int userId) {		
		 
		// Checked when the listener is set, not on each click, so a later sign-in needs this
		// method to run again.
		if (Global.login){
			final Favorite favorite = new Favorite(tradeId, Global.userId);			
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			// Only the checked icon is set here; otherwise the icon keeps whatever image the
			// layout gives it.
			if (db.isFavorite(favorite)){ 
				favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
			}
			favoriteIconImageView.setOnClickListener(new View.OnClickListener() {			
				
						@Override
						public void onClick(View arg0) {
							// Each click reads the stored state instead of a cached flag, so the
							// icon and the database stay in step across repeated taps.
							DatabaseHandler db = new DatabaseHandler(context);
							if (db.isFavorite(favorite)){
								favoriteIconImageView.setImageResource(R.drawable.favorites_unchecked);
								db.removeFromFavorite(favorite);
							}
							else{
								favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
								db.addToFavorite(favorite);
							}							
						}
					});
		}
		else{
			favoriteIconImageView.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							
							FragmentManager fragmentManager = getSupportFragmentManager();
							// Sign-in is shown as a dialog, and its result comes back through
							// onSignInFragmentItemSelected, which this activity implements.
							SignInFragment signInDialogFragment = new SignInFragment();			      	
							signInDialogFragment.show(fragmentManager, "signInDialogFragment");
						}
					});
		}		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
	    // Respond to the action bar's Up/Home button
	    case android.R.id.home:

	    	// Up closes the activity and hands back whichever result was set last.
	    	finish();
	        break;

	    default:
	    	
	        break;
	    }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSignInFragmentItemSelected(String id) {
		Toast.makeText(context, "Signed in successfully", Toast.LENGTH_SHORT).show();		
		// Rebuilds the icon listener under the current Global.login, replacing the sign-in
		// listener with the favorite toggle when login is set.
		setFavoriteButtonListener(favoriteIconImageView, _tradeId, Global.userId);
		Intent returnIntent = new Intent();
		// Tells the caller that a sign-in happened on this screen.
		returnIntent.putExtra("result","logedin");
		setResult(Activity.RESULT_OK,returnIntent);
	}
	
	/**
	 * Dialog showing fixed details text, with _dialogTitle as its title.
	 */
	private class ShowDtailsDialogFragment extends DialogFragment{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {					
			View view = inflater.inflate(R.layout.fragment_product_details_popup, container);
			TextView details = (TextView)view.findViewById(R.id.detailsTextTextView);
			
			String detailsStr = "Pantoprazole (Pantonix) is chemically a novel substituted benzimidazole derivative, which suppresses the final step in gastric acid production by forming a covalent bond to two sites of the H+, K+ - ATPase enzyme system at the secretory surface of the gastric parietal cell. This leads to inhibition of both basal and stimulated gastric acid secretion irrespective of the stimulus. The binding to the H+, K+ - ATPase results in duration of antisecretory effect that persists longer than 24 hours. Pantoprazole (Pantonix) is quantitatively absorbed and bioavailability does not change upon multiple dosing. Pantoprazole (Pantonix) is extensively metabolized in the liver. Almost 80% of an oral dose is excreted as metabolites in urine; the remainder is found in feces and originates from biliary secretion.";
			details.setText(detailsStr);
			
			// getDialog returns the dialog once it is being shown, so the title can be set while
			// the view is created.
			getDialog().setTitle(_dialogTitle);
			
			return view;
		}
	}

}
