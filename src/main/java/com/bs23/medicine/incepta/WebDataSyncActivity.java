/*
 * Downloads six tables as JSON on a background thread and inserts each record whose id is not
 * already in the local database. After that it stores a completion flag and opens the main screen.
 * onCreate shows the syncing layout and starts SyncTask. doInBackground fetches trade, generic,
 * therapeutic, drug, featured products and news in that order. onPostExecute checks the returned
 * report text to decide whether to move on. Any exception stops the remaining tables, but rows
 * already inserted for earlier tables stay.
 */
package com.bs23.medicine.incepta;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Drug;
import com.bs23.medicine.incepta.models.FeaturedProduct;
import com.bs23.medicine.incepta.models.Generic;
import com.bs23.medicine.incepta.models.News;
import com.bs23.medicine.incepta.models.Therapeutic;
import com.bs23.medicine.incepta.models.Trade;
import com.bs23.medicine.incepta.webclient.HttpClient;
import com.google.gson.Gson;

public class WebDataSyncActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_syncing);
		SyncTask task = new SyncTask();
		task.execute();
	}
	
/**
 * Each field is written and read only inside doInBackground, and serverResponse is overwritten by
 * each request. The String result is the report message that onPostExecute compares.
 */
private class SyncTask extends AsyncTask<String, Void, String> {
		
		private String syncReport = null;
		private String serverResponse = null;
		private Drug[] drugs;
		private Generic[] generics;
		private Therapeutic[] therapeutics;
		private Trade[] trades;
		private News[] news;
		private FeaturedProduct[] featuredProducts;
		
		@Override
		protected String doInBackground(String... params) {
			
			 // With no network, no request is made and the same failure text as an exception is
			 // returned.
			 if(Global.isNetworkAvailable(getApplicationContext())){
		        	try{
		        		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		        		
		        		serverResponse = new HttpClient().getJsonData("getJson.php?table=trade");
		        		
		        		Gson gsonTrade = new Gson();
		        		
		        		// Gson returns null for a "null" or empty body, so the loop below throws
		        		// NullPointerException, which the catch turns into the failure message.
		        		trades = gsonTrade.fromJson(serverResponse, Trade[].class);
		        		
		        		// Insert-only sync: a record whose trade_id is already stored is skipped,
		        		// so later server-side changes to that record are not written locally.
		        		for(Trade t : trades){
		        			if(!db.isExists("trade", "trade_id", t.trade_id)){
		        				db.insertTrade(t);
		        			}
		        		}
		        		
		        		serverResponse = new HttpClient().getJsonData("getJson.php?table=generic");
		        		
		        		Gson gsonGeneric = new Gson();
		        		
		        		generics = gsonGeneric.fromJson(serverResponse, Generic[].class);
		        		
		        		for(Generic g : generics){
		        			if(!db.isExists("generic", "generic_id", g.generic_id)){
		        				db.insertGeneric(g);
		        			}
		        		}
		        		
		        		serverResponse = new HttpClient().getJsonData("getJson.php?table=therapeutic");
		        		
		        		Gson gsonTherapeutic = new Gson();
		        		
		        		therapeutics = gsonTherapeutic.fromJson(serverResponse, Therapeutic[].class);
		        		
		        		for(Therapeutic t : therapeutics){
		        			if(!db.isExists("therapeutic", "therapeutic_group_id", t.therapeutic_group_id)){
		        				db.insertTherapeutic(t);
		        			}
		        		}
		        		
		        		serverResponse = new HttpClient().getJsonData("getJson.php?table=drug");
		        		
		        		Gson gsonDrug = new Gson();
		        		
		        		drugs = gsonDrug.fromJson(serverResponse, Drug[].class);
		        		
		        		for(Drug d : drugs){
		        			if(!db.isExists("drug", "drug_id", d.drug_id)){
		        				db.insertDrug(d);
		        			}
		        		}
		        		
		        		serverResponse = new HttpClient().getJsonData("getJson.php?table=featured_products");
		        		
		        		Gson featuredProductGson = new Gson();
		        		
		        		featuredProducts = featuredProductGson.fromJson(serverResponse, FeaturedProduct[].class);
		        		
		        		for(FeaturedProduct fp : featuredProducts){
		        			if(!db.isExists("featured_products", "fid", fp.fid)){
		        				db.insertFeaturedProduct(fp);
		        			}
		        		}
		        		
		        		serverResponse = new HttpClient().getJsonData("getJson.php?table=news_feed");
		        		
		        		Gson gsonNews = new Gson();
		        		
		        		news = gsonNews.fromJson(serverResponse, News[].class);
		        		
		        		for(News n : news){
		        			if(!db.isExists("news_feed", "id", n.id)){
		        				db.insertNews(n);
		        			}
		        		}
		        		
		        		// Reached only when every table succeeded.
		        		db.close();
		        		
		        		syncReport = "Data sync complete";
		        		
		        	}catch(Exception e){
		        		e.printStackTrace();
		        		// Same text as the no-network case, so the user sees one message for both.
		        		syncReport = "Your internet connection is having problems. Please try again later.";
		        	}
		        }else{
		        	syncReport = "Your internet connection is having problems. Please try again later.";	
		        }
				return syncReport;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected void onPostExecute(String result) {
			Log.d("Sync Report", result);
			// Success is detected by exact equality with the text set in doInBackground, so
			// changing one string requires changing the other.
			if(result.equals("Data sync complete")){
				// apply() is available from API level 9 (Gingerbread), which is why the method
				// carries @TargetApi.
				SharedPreferences pref = getSharedPreferences("Incepta", Context.MODE_PRIVATE);
				// Records that a full sync has finished, under key "syncStatus" in the "Incepta"
				// preferences.
				pref.edit().putString("syncStatus", "complete").apply();
				Intent i = new Intent(WebDataSyncActivity.this, MainActivity.class);
				startActivity(i);
				// Finishing removes the sync screen, so Back from MainActivity does not return
				// here.
				WebDataSyncActivity.this.finish();
			}
			// Shown in both outcomes; on failure the user stays on the syncing layout.
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}
	
}
}
