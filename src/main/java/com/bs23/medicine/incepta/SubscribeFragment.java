/*
 * Collects the subscription form, checks each field and registers the user on the server in the
 * background. On a click, every field is validated in turn and given a red or green border, and
 * all messages are joined into one toast. Only when every check passes is aUser filled, a wait
 * dialog shown and WebTask started. WebTask asks the server whether the email is unique, then
 * subscribes, and returns a status string that onPostExecute turns into a marked field, a toast,
 * or a request to the host activity to show "signUpConfirmed".
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bs23.medicine.incepta.models.User;
import com.bs23.medicine.incepta.webclient.HttpClient;

public class SubscribeFragment extends Fragment {
	private EditText emailEditText;
	/**
	 * Built only once the form passes and read by WebTask's doInBackground; it is null before the
	 * first valid submit.
	 */
	private User aUser;
	/**
	 * Host activity cast in onAttach and cleared in onDetach; selectItem does nothing while it is
	 * null.
	 */
	private SignUpFragmentCallbacks signUpFragmentCallBacks;
	private View rootView;
	FragmentManager fm;
    /**
     * Wait dialog shown before WebTask starts and dismissed in onPostExecute.
     */
    DialogFragment loadingFragment;

	public interface SignUpFragmentCallbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onSignUpFragmentItemSelected(String id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_signup, container, false);
		
		emailEditText = (EditText)rootView.findViewById(R.id.subscribeEmailEditText);
		// These are final locals because the anonymous click listener reads them; emailEditText is
		// a field because onPostExecute also marks it.
		final EditText passwordEditText = (EditText)rootView.findViewById(R.id.subscribePasswordEditText);
		final EditText confirmPasswordEditText = (EditText)rootView.findViewById(R.id.subscribeConfirmPasswordEditText);
		final EditText fullNameEditText = (EditText)rootView.findViewById(R.id.subscribeFullNameEditText);
		final EditText mobileNoEditText = (EditText)rootView.findViewById(R.id.subscribeMobileNoEditText);
		final EditText addressEditText = (EditText)rootView.findViewById(R.id.subscribeAddressEditText);
		final EditText specializationEditText = (EditText)rootView.findViewById(R.id.subscribeSpecializationEditText);
		
		
		
		Button subscribeButton = (Button)rootView.findViewById(R.id.subscribeSubscribeButton);
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String email = emailEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				String confirmPassword = confirmPasswordEditText.getText().toString();
				String fullName = fullNameEditText.getText().toString();
				String mobileNo = mobileNoEditText.getText().toString();
				String address = addressEditText.getText().toString();
				String specialization = specializationEditText.getText().toString();
				
				
				// Every check runs whatever earlier ones found, setting error to 1 and appending
				// to errorMessage, so one toast lists every problem and each field ends up red or
				// green.
				int error = 0;
				
				String errorMessage = "";
				
				if(!isValidEmail(email)){
					emailEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Invalid email\n";
				}
				else{
					emailEditText.setBackgroundResource(R.drawable.edittext_input_correct_border);
				}
				if(password.length() < 6) {
					passwordEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Password must contain 6 or more characters\n";
				}
				else{
					passwordEditText.setBackgroundResource(R.drawable.edittext_input_correct_border);
				}
				
				// An empty confirmation always fails, as does any mismatch; "secret1" against
				// "secret2" fails.
				if(!password.equals(confirmPassword) || confirmPassword.length() <= 0) {
					confirmPasswordEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Password didn't match\n";
				}else{
					confirmPasswordEditText.setBackgroundResource(R.drawable.edittext_input_correct_border);
				}
								
				// Length only: "Al" fails and "Ali" passes.
				if(fullName.length() < 3) {
					fullNameEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Full name must contain 3 or more characters\n";
				}
				else{
					fullNameEditText.setBackgroundResource(R.drawable.edittext_input_correct_border);
				}
				
				
				// Needs at least 6 characters that isNumeric accepts: "0171234" and "+12345" pass,
				// while "017-1234" and "12345" fail.
				if (!isNumeric(mobileNo) || mobileNo.length()<6){
					mobileNoEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage +="Valid mobile number required\n";
				}
				else{
					mobileNoEditText.setBackgroundResource(R.drawable.edittext_input_correct_border);
				}
				
				// The address has no check, so an empty address is sent as it is.
				if(specialization.length() <= 0){
					specializationEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					error = 1;
					errorMessage += "Please Enter a specialization field";
					
				}
				else{
					specializationEditText.setBackgroundResource(R.drawable.edittext_input_correct_border);
				}
											
				if(error == 0){
					aUser = new User();
					aUser.email=email;
					aUser.password=password;
					aUser.full_name=fullName;
					aUser.mobile_no=mobileNo;
					aUser.address=address;
					aUser.specialization=specialization;
					//sending data to server
					
					fm = getChildFragmentManager();
					loadingFragment = new PleaseWaitDialogFragment();
					loadingFragment.show(fm, "please wait");
					WebTask subscribeTask = new WebTask();
					subscribeTask.execute();
				}
				else{
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		return rootView;
	}
	
	public static final boolean isValidEmail(CharSequence target) {
	    if (target == null) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	
	/**
	 * Accepts an optional sign, digits, at most one decimal point and at least one final digit:
	 * "12", "-3.5" and ".5" match, while "5." and "" do not; the form always passes a non-null
	 * string.
	 */
	public boolean isNumeric(String str)  
	{  
	  return str.matches("[-+]?\\d*\\.?\\d+");  
	}	
	
	private class WebTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String msg=null;
			
			if (aUser == null)
				return msg;
			
			try {
				
				HttpClient httpClient = new HttpClient();
				// A return of 2 means the email is already taken; any other value goes on to
				// subscribe.
				int isUniqueEmail = httpClient.isUniqueEmail(aUser.email);
				if (isUniqueEmail == 2){
					msg = "email exists";
				} else{
					
					// A false result and any exception from either server call are both reported
					// as "connection problem".
					boolean ok = httpClient.Subscribe(aUser);
					if (!ok){
						msg = "connection problem";
					}
					else{
						msg = "subscribe complete"; 				
					}
				}
			} catch (Exception e) {				
				e.printStackTrace();
				msg = "connection problem";
			}
			
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			// A fragment that has left its activity while the task ran has nothing to show the
			// result in, and its wait dialog went with that activity.
			if (getActivity() == null)
				return;
			loadingFragment.dismiss();
			// Results are matched by exact string, so these must stay in step with doInBackground;
			// a result matching none shows no message after the dialog is dismissed.
			if(result.equals("email exists")){
				emailEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
				Toast.makeText(getActivity(), "Email address already in use. Try another.",
						Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("subscribe complete")){
				// The host activity decides what "signUpConfirmed" shows.
				selectItem("signUpConfirmed");
			}
			else if(result.equals("connection problem")) { 
				String msg = "Problem connecting to internet. Please try again later.";
				Toast.makeText(getActivity().getApplicationContext(), 
						msg ,
						    Toast.LENGTH_SHORT).show();
			}		
			
		}
	}

	
	public void selectItem(String id) {
		if (signUpFragmentCallBacks != null) {
			signUpFragmentCallBacks.onSignUpFragmentItemSelected(id);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, when the fragment attaches.
			signUpFragmentCallBacks = (SignUpFragmentCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement SignInFragmentCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the fragment keeps no reference to the departed activity.
		signUpFragmentCallBacks = null;
	}
}
