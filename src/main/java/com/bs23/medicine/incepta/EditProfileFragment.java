/*
 * Shows the signed-in user's stored profile in the sign-up form, lets the user change name, mobile
 * number, address and specialization, and sends the change to the server. onCreateView fills the
 * form from the local database row, hides the password rows and locks the email field. The
 * button's click handler validates input and, only when every check passes, builds aUser and
 * starts WebTask. WebTask reads aUser and context in the background, calls
 * HttpClient.updateProfile and, on success, writes the same user to the local database.
 * onPostExecute then closes the wait dialog, shows a toast and asks the host activity to refresh
 * its navigation drawer.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.User;
import com.bs23.medicine.incepta.webclient.HttpClient;

public class EditProfileFragment extends Fragment {

	/**
	 * Implemented by the host activity; the only text this fragment sends through it is
	 * "refreshNavDrawer", after a successful update.
	 */
	public interface EditProfileFragmentCallbacks {
		void onEditProfileFragmentItemSelected(String text);
	}

	/**
	 * Set in onAttach and cleared in onDetach, so selectItem does nothing while the fragment is
	 * detached.
	 */
	private EditProfileFragmentCallbacks editProfileFragmentCallBacks;
	private EditText emailEditText;
	/**
	 * Written by the click handler just before WebTask starts and read by doInBackground; it
	 * carries user_id from Global.userId plus the four edited fields only.
	 */
	private User aUser;

	// Loading
	FragmentManager fm;
	/**
	 * Shown before the task starts and dismissed in onPostExecute; kept as a field so the task can
	 * reach it.
	 */
	DialogFragment loadingFragment;

	private View rootView;
	/**
	 * Application context, held so WebTask can open the database without going through the
	 * activity.
	 */
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The sign-up layout is reused; the lines below relabel its button and hide the password
		// rows to turn it into an edit form.
		rootView = inflater.inflate(R.layout.fragment_signup, container, false);
		context = getActivity().getApplicationContext();
		DatabaseHandler db = new DatabaseHandler(getActivity()
				.getApplicationContext());

		// The locally stored user prefills the form.
		final User thisUser = db.getUser();
		emailEditText = (EditText) rootView
				.findViewById(R.id.subscribeEmailEditText);
		final EditText passwordEditText = (EditText) rootView
				.findViewById(R.id.subscribePasswordEditText);
		final EditText confirmPasswordEditText = (EditText) rootView
				.findViewById(R.id.subscribeConfirmPasswordEditText);
		final EditText fullNameEditText = (EditText) rootView
				.findViewById(R.id.subscribeFullNameEditText);
		final EditText mobileNoEditText = (EditText) rootView
				.findViewById(R.id.subscribeMobileNoEditText);
		final EditText addressEditText = (EditText) rootView
				.findViewById(R.id.subscribeAddressEditText);
		final EditText specializationEditText = (EditText) rootView
				.findViewById(R.id.subscribeSpecializationEditText);
		final Button subscribeButton = (Button) rootView
				.findViewById(R.id.subscribeSubscribeButton);

		subscribeButton.setText("Save");
		// Set Value
		emailEditText.setText(thisUser.email);
		// Email is shown but can't be edited and is not copied into aUser.
		emailEditText.setEnabled(false);
		fullNameEditText.setText(thisUser.full_name);
		mobileNoEditText.setText(thisUser.mobile_no);
		addressEditText.setText(thisUser.address);
		specializationEditText.setText(thisUser.specialization);

		// Hide Password and Confirm Password Field
		passwordEditText.setVisibility(View.GONE);
		confirmPasswordEditText.setVisibility(View.GONE);
		TextView passwordTextView = (TextView) rootView
				.findViewById(R.id.subscribePasswordTextView);
		passwordTextView.setVisibility(View.GONE);
		TextView confirmpasswordTextView = (TextView) rootView
				.findViewById(R.id.subscribeConfirmPasswordTextView);
		confirmpasswordTextView.setVisibility(View.GONE);

		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked first, so nothing is validated and no dialog opens while offline.
				if (Global.isNetworkAvailable(getActivity()
						.getApplicationContext())) {
					String fullName = fullNameEditText.getText().toString();
					String mobileNo = mobileNoEditText.getText().toString();
					String address = addressEditText.getText().toString();
					String specialization = specializationEditText.getText()
							.toString();

					String errorString = "";
					boolean errorFound = false;

					// Every check runs and sets its field's border to error or correct, so a field
					// fixed since the last click turns back to correct; messages accumulate in
					// errorString and are shown together in one toast.
					if (fullName.length() < 3) {
						fullNameEditText
								.setBackgroundResource(R.drawable.edittext_input_error_border);
						errorFound = true;
						errorString += "Full name must contain 3 or more characters\n";
					} else {
						fullNameEditText
								.setBackgroundResource(R.drawable.edittext_input_correct_border);
					}

					// Needs isNumeric and at least 6 characters: "12345" fails on length,
					// "0171234" passes, and "+12345" also passes because the sign counts toward
					// the length.
					if ((!isNumeric(mobileNo)) || (mobileNo.length() < 6)) {
						mobileNoEditText
								.setBackgroundResource(R.drawable.edittext_input_error_border);
						errorFound = true;
						errorString += "Valid mobile number required\n";
					} else {
						mobileNoEditText
								.setBackgroundResource(R.drawable.edittext_input_correct_border);
					}

					// Address has no check, so an empty address is sent as is.
					if (specialization.length() <= 0) {
						specializationEditText
								.setBackgroundResource(R.drawable.edittext_input_error_border);
						errorFound = true;
						errorString += "Please enter a specialization field";
					} else {
						specializationEditText
								.setBackgroundResource(R.drawable.edittext_input_correct_border);
					}

					if (!errorFound) {
						// Update information
						aUser = new User();
						// The id comes from Global.userId rather than from the database row read
						// above.
						aUser.user_id = Global.userId;
						aUser.full_name = fullName;
						aUser.mobile_no = mobileNo;
						aUser.address = address;
						aUser.specialization = specialization;
						// The child fragment manager ties the wait dialog to this fragment.
						fm = getChildFragmentManager();
						loadingFragment = new PleaseWaitDialogFragment();
						loadingFragment.show(fm, "please wait");

						// Call web in background thread
						WebTask updateTask = new WebTask();
						// execute runs doInBackground off the UI thread and onPostExecute back on
						// it, so the network and database calls don't block the form.
						updateTask.execute();

					} else {
						Toast.makeText(getActivity(), errorString,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					String msg = "Problem connecting to internet. Please try again later.";
					Toast.makeText(getActivity().getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}

	/**
	 * Returns false for null instead of throwing; any other value must match the platform email
	 * pattern.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		return (target == null) ? false : Patterns.EMAIL_ADDRESS.matcher(
				target).matches();
	}

	/***
	 * Checks whether the string is a number, optionally signed and with a decimal part
	 */
	public boolean isNumeric(String s) {
		// Optional sign, optional integer digits, optional dot, then at least one digit: "42",
		// "-3.5" and ".5" match, while "5." and "" do not.
		return s.matches("[-+]?\\d*\\.?\\d+");
	}

	/**
	 * Forwards text to the host activity and is dropped when no activity is attached.
	 */
	public void selectItem(String text) {
		if (editProfileFragmentCallBacks != null)
			editProfileFragmentCallBacks.onEditProfileFragmentItemSelected(text);
	}

	// Find the Activity this fragment is attached to:
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that doesn't implement the interface fails here, at attach time, rather than
			// later in selectItem.
			editProfileFragmentCallBacks = (EditProfileFragmentCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement SignInFragmentCallbacks.");
		}
	}

	// Clear the callbacks reference.
	@Override
	public void onDetach() {
		super.onDetach();
		editProfileFragmentCallBacks = null;
	}

	private class WebTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The result is a status string that onPostExecute compares exactly; the values
			// returned here are "something went wrong", "connection problem" and "subscribe
			// complete".
			String stringMessage = "";

			if (aUser == null) {
				stringMessage = "something went wrong";
			} else {
				HttpClient httpClient = new HttpClient();
				// The local row is updated only after the server call reports success, so a failed
				// request leaves the stored profile unchanged.
				boolean success = httpClient.updateProfile(aUser);

				if (success == false) {
					stringMessage = "connection problem";
				} else {
					// Add to database
					DatabaseHandler db = new DatabaseHandler(context);
					db.updateProfile(aUser);
					stringMessage = "subscribe complete";
				}
			}
			return stringMessage;
		}

		@Override
		protected void onPostExecute(String result) {

			// A fragment that has left its activity while the task ran has nothing to show the
			// result in, and its wait dialog went with that activity.
			if (getActivity() == null)
				return;
			// Close loading
			loadingFragment.dismiss();

			if (result.equals("email exists")) {
				emailEditText
						.setBackgroundResource(R.drawable.edittext_input_error_border);
				Toast.makeText(getActivity(),
						"Email address already in use. Try another.",
						Toast.LENGTH_SHORT).show();
			}
			if (result.equals("subscribe complete")) { // On Success
				// Tells the host activity to refresh its navigation drawer.
				EditProfileFragment.this.selectItem("refreshNavDrawer");
				Toast.makeText(getActivity(),
						"Profile updated Sucsessfully.", Toast.LENGTH_SHORT)
						.show();

			}

			if (result.equals("connection problem")) {
				String msg = "Problem connecting to internet. Please try again later.";
				Toast.makeText(getActivity().getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
