/*
 * Wraps each call to the catalog web service as one synchronous request. Two methods read a GET
 * response line by line into a string; the rest post form-encoded fields with a new
 * DefaultHttpClient and read the whole reply body. Every URL is BASE_URL plus a name, and all but
 * getJsonData add FILE_EXTENSION. Failures are caught inside each method and turned into a
 * sentinel result (null, false, 0, -2 or a fixed message), so callers must test the return value
 * rather than expect an exception.
 */
package com.bs23.medicine.incepta.webclient;

import android.util.Log;

import com.bs23.medicine.incepta.models.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClient
{

	/**
	 * Public and non-final, and read afresh in every method, so reassigning it redirects all later
	 * requests of this class.
	 */
	public  static String BASE_URL="https://www.catalog-host.example/medicine/AppData/";
	private String FILE_EXTENSION=".php";

	// this method will get json data from url
	public String getJsonData(String function)
	{
	    InputStream is=null;
	    HttpURLConnection con=null;
		try {
			 // The caller supplies the full path including any extension, e.g. "x.php" requests
			 // BASE_URL + "x.php".
			 con= (HttpURLConnection) new URL( BASE_URL + function).openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.connect();
			StringBuffer contentOfURL=new StringBuffer();
			is=con.getInputStream();
			BufferedReader br= new BufferedReader(new InputStreamReader(is));
			String temp=null;
			// Each line gets \r\n appended, so a non-empty result always ends with a line break,
			// and an empty body gives an empty string.
			while((temp=br.readLine())!=null)
			{
				contentOfURL.append(temp+"\r\n");
			}

			is.close();
			con.disconnect();
			return  contentOfURL.toString();

		}


		catch(Throwable t){t.printStackTrace();}
		finally
		{
			// Runs after the return as well as after the catch; if the connection never opened, is
			// and con are still null and these catch blocks absorb the resulting exception.
			try{is.close();}catch(Throwable t) {}
			try{con.disconnect();}catch(Throwable t) {}
		}

		return null;

	}
	
	public String sendSyncReportToServer(String report){
		DefaultHttpClient httpClient =new DefaultHttpClient();
		// The report travels as the single form field "report"; the reply body is returned
		// unchanged, or null if anything throws.
		HttpPost httpPost=new HttpPost(BASE_URL+"log-sync-report"+FILE_EXTENSION);
		String response=null;
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("report", report));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse=httpClient.execute(httpPost);
			response=EntityUtils.toString(httpResponse.getEntity());
			
		}
		catch(Throwable t){t.printStackTrace();}
		
		
		return response;
	}

	
	/**
	 * Success only when the body is exactly "profile updated"; any other reply, or a protocol or
	 * I/O error, gives false, while other exceptions propagate to the caller.
	 */
	public boolean Subscribe(User user)
	{
		
		DefaultHttpClient httpClient= new DefaultHttpClient();
		HttpPost httpPost= new HttpPost(BASE_URL+"subscribe"+FILE_EXTENSION);
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", user.email));
			nameValuePairs.add(new BasicNameValuePair("password", user.password));
			nameValuePairs.add(new BasicNameValuePair("full_name", user.full_name));
			nameValuePairs.add(new BasicNameValuePair("mobile_no", user.mobile_no));
			nameValuePairs.add(new BasicNameValuePair("address", user.address));
			nameValuePairs.add(new BasicNameValuePair("specialization", String.valueOf( user.specialization)));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse=httpClient.execute(httpPost);
			
			String response=EntityUtils.toString(httpResponse.getEntity());

			Log.d("subscribe web2 response", response);
			
			// Exact comparison, so a reply with trailing whitespace or a newline counts as
			// failure.
			if(response.equals("profile updated"))
				return true;
			else
				return false;
			
		}
		catch (ClientProtocolException e) {}
		 catch (IOException e) {}
		
		
		return false;

	}
	
	/**
	 * Identifies the account by user_id instead of email, sends no password, and uses the same
	 * "profile updated" success test as Subscribe.
	 */
	public boolean updateProfile(User user)
	{
		
		DefaultHttpClient httpClient= new DefaultHttpClient();
		HttpPost httpPost= new HttpPost(BASE_URL+"updateProfile"+FILE_EXTENSION);
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(user.user_id)));
			nameValuePairs.add(new BasicNameValuePair("full_name", user.full_name));
			nameValuePairs.add(new BasicNameValuePair("mobile_no", user.mobile_no));
			nameValuePairs.add(new BasicNameValuePair("address", user.address));
			nameValuePairs.add(new BasicNameValuePair("specialization", String.valueOf( user.specialization)));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse=httpClient.execute(httpPost);
			
			String response=EntityUtils.toString(httpResponse.getEntity());

			Log.d("subscribe web2 response", response);
			
			if(response.equals("profile updated"))
				return true;
			
		}
		catch (ClientProtocolException e) {}
		 catch (IOException e) {}
		
		
		return false;

	}
	
	
	/**
	 * Reply "unique" gives 1, "notUnique" gives 2, and any other reply or a protocol or I/O error
	 * gives 0.
	 */
	public int isUniqueEmail(String email)
	{
		
		Log.d("email chk","called");
		DefaultHttpClient httpClient= new DefaultHttpClient();
		HttpPost httpPost= new HttpPost(BASE_URL+"check-email"+FILE_EXTENSION);
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", email));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse=httpClient.execute(httpPost);
			
			String response=EntityUtils.toString(httpResponse.getEntity());
			if(response.equals("unique"))
			{
				Log.d("email chk", "unique");
				return 1;
			}
			else if(response.equals("notUnique"))
				{
					Log.d("email chk", "notUnique");
					return 2;
				}
			
		}
		catch (ClientProtocolException e) {}
		 catch (IOException e) {}
		Log.d("email chk", "not unique");
		
		return 0;

	}
	
	/**
	 * Returns the user id the server sends for valid credentials: body "17" returns 17, "0"
	 * returns -1, and a non-numeric body or network error returns -2.
	 */
	public int logIn(User user)
	{
		
		Log.d("email chk","called");
		DefaultHttpClient httpClient= new DefaultHttpClient();
		HttpPost httpPost= new HttpPost(BASE_URL+"check-login"+FILE_EXTENSION);
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", user.email));
			nameValuePairs.add(new BasicNameValuePair("password", user.password));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse=httpClient.execute(httpPost);
			
			String response=EntityUtils.toString(httpResponse.getEntity());
			Log.d("login chk", String.valueOf(response));
			// parseInt rejects surrounding whitespace, so a reply like "17\n" lands in the
			// NumberFormatException branch and yields -2.
			int id= Integer.parseInt(response);
			if(id>0)
			{
				Log.d("login chk", "loggedin");
				return id;
			}
			else
				return -1;
			
		}
		catch (ClientProtocolException e) {}
		 catch (IOException e) {}
		 catch (NumberFormatException e) {}
		Log.d("login chk", "invalid login");
		
		return -2;

	}

	// this method will get the user's json data from url
	public String getUserJsonById(int id)
	{
		InputStream is=null;
	    HttpURLConnection con=null;
		try {
			 // The id goes in the uid query parameter; reading, cleanup and null-on-failure work
			 // as in getJsonData.
			 con= (HttpURLConnection) new URL( BASE_URL + "get-user-by-id"+FILE_EXTENSION+"?uid="+id).openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.connect();
			StringBuffer contentOfURL=new StringBuffer();
			is=con.getInputStream();
			BufferedReader br= new BufferedReader(new InputStreamReader(is));
			String temp=null;
			while((temp=br.readLine())!=null)
			{
				contentOfURL.append(temp+"\r\n");
			}

			is.close();
			con.disconnect();
			return  contentOfURL.toString();

		}


		catch(Throwable t){t.printStackTrace();}
		finally
		{
			try{is.close();}catch(Throwable t) {}
			try{con.disconnect();}catch(Throwable t) {}
		}

		return null;
		
	}

	/**
	 * Protocol or I/O failure yields the fixed text "connection error", which callers cannot tell
	 * apart from a server reply with the same text.
	 */
	public String resetPassword(String email)
	{

		 DefaultHttpClient httpClient= new DefaultHttpClient();
		HttpPost httpPost= new HttpPost(BASE_URL+"resetPassword" + FILE_EXTENSION);
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", email));
			
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse=httpClient.execute(httpPost);
			
			String response=EntityUtils.toString(httpResponse.getEntity());

			Log.d("password reset web response", response);
			
			return response;
			
		}
		catch (ClientProtocolException e) {}
		 catch (IOException e) {}
		
		
		return "connection error";

	}

}
