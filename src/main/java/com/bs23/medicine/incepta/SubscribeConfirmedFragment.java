/*
 * Shows a sign-in form right after a subscription succeeds and signs the user in from it. The
 * click handler checks the email and password, stores them in aUser, shows a wait dialog and
 * starts WebTask. WebTask's background call to the static signIn logs in on the server, fetches
 * the user's JSON, parses it with Gson, saves it locally and returns one of three status strings.
 * onPostExecute matches that string to mark fields, show a toast, or ask the host activity to show
 * "home" through the callback set in onAttach and cleared in onDetach.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.User;
import com.bs23.medicine.incepta.webclient.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SubscribeConfirmedFragment extends Fragment {

	private EditText emailEditText;
	private EditText passwordEditText;
	private User aUser;
	/**
	 * Host activity cast in onAttach and set to null in onDetach, so selectItem does nothing while
	 * detached.
	 */
	private ConfirmSubscribeFragmentCallbacks confirmSubcribeFragmentCallBacks;
	/**
	 * Application context taken in onCreateView, used for toasts and passed to the background
	 * sign-in.
	 */
	private Context context;
	FragmentManager fm;
    /**
     * Wait dialog shown on the child fragment manager before WebTask starts and dismissed in
     * onPostExecute.
     */
    DialogFragment loadingFragment;

	/**
	 * Implemented by the host activity, which receives the name of the screen to show next; this
	 * fragment sends "home" after a sign-in.
	 */
	public interface ConfirmSubscribeFragmentCallbacks
	{
		/**
		 * Callback for when an item has been selected.
		 */
		public void onConfirmSubscribeItemSelected(String fragmentName);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_subscribe_confirmation, container, false);
		
		
		// The keyboard is hidden and the success toast shown on every view creation, not once per
		// subscription.
		context = getActivity().getApplicationContext();
		hideKeyboard();
		Toast.makeText(context, "Subscription completed successfully", Toast.LENGTH_SHORT).show();
		
		emailEditText = (EditText)rootView.findViewById(R.id.subsConfirmEmailEditText2);
		passwordEditText = (EditText)rootView.findViewById(R.id.subsConfirmPasswordEditText2);
		
		Button signInButton = (Button)rootView.findViewById(R.id.subsConfirmSignInButton2);
		signInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String email = emailEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				// Each failed check sets error to 1 and appends a line to errorMessage, so both
				// checks always run and one toast lists every problem; "not-an-email" with "123"
				// yields two lines.
				int error = 0;
				
				String errorMessage = "";
				// Passing checks do not reset the border, so a field once marked red keeps that
				// background after later clicks.
				if(!isValidEmail(email)){
					emailEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Invalid email\n";
				}
				// Only the length is checked: "12345" fails and "123456" passes.
				if(password.length() < 6) {
					passwordEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Password must contain 6 or more characters\n";
					
				}				
				
				if(error == 0){
					// aUser is a field rather than a local so that WebTask's doInBackground can
					// read it.
					aUser = new User();
				    aUser.email = email;
					aUser.password = password;
					//sending data to server
					fm = getChildFragmentManager();
					loadingFragment = new PleaseWaitDialogFragment();
					loadingFragment.show(fm, "please wait");
					WebTask signInTask = new WebTask();
					signInTask.execute();
				}
				else{
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				
				
				
			}
		});
		
		return rootView;
	}
	/**
	 * Returns false on null; otherwise the whole text must match Android's email pattern, so
	 * leading or trailing spaces make it fail.
	 */
	public static final boolean isValidEmail(CharSequence target) {
	    if (target == null) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	private void hideKeyboard() {   
	    // Only hide when a view has focus:
	    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // getCurrentFocus is null when no view in the activity has focus, and then there is no
	    // window token to hide the keyboard from.
	    View view = getActivity().getCurrentFocus();
	    if (view != null) {  
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	
	
	
	/**
	 * Signs aUser in on the server and stores the user locally. Also used by SignInFragment.
	 */
	static String signIn(Context context, User aUser) {
		// Returns "successfull", "unsuccessfull" or "connection problem"; onPostExecute compares
		// against these exact spellings, so all of them must change together.
		if (aUser == null)
			return "unsuccessfull";
			
		
		if (Global.isNetworkAvailable(context)){
			HttpClient httpClient = new HttpClient();
			int userId=0;
			// Any exception from logIn is reported as a connection problem rather than a bad
			// login.
			try {
				//login 
				userId = httpClient.logIn(aUser);
			} catch (Exception e) {
				e.printStackTrace();
				return "connection problem";
			}
			// A positive id means the server accepted the credentials; zero or less falls through
			// to "unsuccessfull" at the end.
			if (userId>0){
				Log.d("login","Validated "+userId);
				User bUser = new User();
				try {
					String userJson = httpClient.getUserJsonById(userId);
					Log.d("user data", String.valueOf(userJson));
					
					final Gson gson = new Gson();
					// Gson returns null for null JSON, which is reported as "unsuccessfull";
					// malformed JSON throws JsonSyntaxException and is reported as a connection
					// problem.
					bUser = gson.fromJson(userJson, User.class);
					if (bUser==null)
						return "unsuccessfull";
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return "connection problem";
				}
				
				// The Global flags are set only when the local save returns a positive value;
				// otherwise the result is "unsuccessfull" even though the server accepted the
				// login.
				DatabaseHandler db = new DatabaseHandler(context);
				//adding user at local database
				if (db.loginUser(bUser)>0){
					Global.login = true;
					Global.userId = bUser.user_id;
					Global.loginStatusChanged = true;						
					return "successfull";
				}				
			}
		}
		else{
			return "connection problem";
		}
		
		return "unsuccessfull";
	}

	/**
	 * Runs signIn off the main thread because it makes network calls; it is started without
	 * parameters and reads the user from aUser.
	 */
	private class WebTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return signIn(context, aUser);
		}
	
		@Override
		protected void onPostExecute(String result) {
			// A fragment that has left its activity while the task ran has nothing to show the
			// result in, and its wait dialog went with that activity.
			if (getActivity() == null)
				return;
			// The wait dialog is closed first, whatever the outcome.
			loadingFragment.dismiss();
			// Any string other than the two failure results is treated as success.
			if(result.equals("unsuccessfull")){
				emailEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
				passwordEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
				Toast.makeText(getActivity(), "Invalid email or password. try again", Toast.LENGTH_SHORT).show();
			}
			else if(result.equals("connection problem")) { 
				String msg = "Problem connecting to internet. Please try again later.";
				Toast.makeText(getActivity().getApplicationContext(), 
						msg ,
						    Toast.LENGTH_SHORT).show();
			}
			else{
				selectItem("home");
				Toast.makeText(context, "Signed in successfully", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void selectItem(String fragmentName){
		if(confirmSubcribeFragmentCallBacks!=null){
			confirmSubcribeFragmentCallBacks.onConfirmSubscribeItemSelected(fragmentName);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, at attach time, with a
			// message naming the interface.
			confirmSubcribeFragmentCallBacks = (ConfirmSubscribeFragmentCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement ConfirmSubscribeFragmentCallbacks.");
		}		
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the fragment keeps no reference to the departed activity.
		confirmSubcribeFragmentCallBacks = null;
	}

}
