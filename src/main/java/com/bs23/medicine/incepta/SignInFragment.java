/*
 * Validates the typed email and password on the UI thread. It then runs the server sign-in in a
 * background AsyncTask behind a wait dialog and reports the outcome with toasts or through the
 * host's callback. The click handler fills aUser before the task starts, and the task reads it off
 * the UI thread. A second task asks the server to reset the password for the typed email. The host
 * must implement SignInFragmentCallbacks, which onAttach checks and onDetach drops.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.bs23.medicine.incepta.models.User;
import com.bs23.medicine.incepta.webclient.HttpClient;

/**
 * Sign-in dialog. It checks the form as SubscribeConfirmedFragment does and signs in the same way.
 * The host hears "home" after a sign-in and "subscribe" from the subscribe link.
 */
public class SignInFragment extends DialogFragment {

	public interface SignInFragmentCallbacks {
		void onSignInFragmentItemSelected(String fragmentName);
	}

	private SignInFragmentCallbacks signInFragmentCallBacks;
	private EditText emailEditText;
	private EditText passwordEditText;
	private User aUser;
	/**
	 * The application context is captured in onCreateView, and every toast uses it, including
	 * those shown when a task finishes.
	 */
	private Context context;
	/**
	 * The wait dialog is shown on the child fragment manager, and WebTask's onPostExecute
	 * dismisses it.
	 */
	DialogFragment loadingFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle("Sign in");
		View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);
		context = getActivity().getApplicationContext();

		emailEditText = (EditText) rootView.findViewById(R.id.signInEmailEditText);
		passwordEditText = (EditText) rootView.findViewById(R.id.signInPasswordEditText);

		rootView.findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String email = emailEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				String errorMessage = "";
				// Both checks always run, so every problem appears in one toast. "not-an-email"
				// with "12345" gives both lines, each ending in a newline.
				if (!SubscribeConfirmedFragment.isValidEmail(email)) {
					emailEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					errorMessage += "Invalid email\n";
				}
				if (password.length() < 6) {
					passwordEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
					errorMessage += "Password must contain 6 or more characters\n";
				}
				if (errorMessage.length() > 0) {
					Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
					return;
				}
				// A fresh User is made on each press, with only email and password set before the
				// task reads it.
				aUser = new User();
				aUser.email = email;
				aUser.password = password;
				loadingFragment = new PleaseWaitDialogFragment();
				loadingFragment.show(getChildFragmentManager(), "please wait");
				new WebTask().execute();
			}
		});

		rootView.findViewById(R.id.signInForgotPasswordTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ResetPasswordTask().execute(emailEditText.getText().toString());
			}
		});

		rootView.findViewById(R.id.signInSubscribeTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectItem("subscribe");
				dismiss();
			}
		});

		return rootView;
	}

	/**
	 * The String parameters go unused: execute() is called with none, and the credentials come
	 * from aUser.
	 */
	private class WebTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return SubscribeConfirmedFragment.signIn(context, aUser);
		}

		@Override
		protected void onPostExecute(String result) {
			// A fragment that has left its activity while the task ran has nothing to show the
			// result in, and its wait dialog went with that activity.
			if (getActivity() == null)
				return;
			loadingFragment.dismiss();
			// signIn's answer is compared against two fixed failure strings, and any other value
			// counts as a successful sign-in.
			if (result.equals("unsuccessfull")) {
				emailEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
				passwordEditText.setBackgroundResource(R.drawable.edittext_input_error_border);
				Toast.makeText(context, "Invalid email or password. try again", Toast.LENGTH_SHORT).show();
			} else if (result.equals("connection problem")) {
				Toast.makeText(context, "Problem connecting to internet. Please try again later.",
						Toast.LENGTH_SHORT).show();
			} else {
				selectItem("home");
				dismiss();
			}
		}
	}

	private class ResetPasswordTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... emails) {
			// Only the first argument is used, which is the email field's text exactly as typed.
			return new HttpClient().resetPassword(emails[0]);
		}

		@Override
		protected void onPostExecute(String response) {
			// The server's reply text itself is the toast, such as the confirmation that
			// AccountTest expects.
			Toast.makeText(context, response, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This does nothing when no host is attached, since onDetach clears the callback.
	 */
	public void selectItem(String fragmentName) {
		if (signInFragmentCallBacks != null) {
			signInFragmentCallBacks.onSignInFragmentItemSelected(fragmentName);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			signInFragmentCallBacks = (SignInFragmentCallbacks) activity;
		} catch (ClassCastException e) {
			// The exception is rethrown with a message that names the interface the host must
			// implement.
			throw new ClassCastException("Activity must implement SignInFragmentCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		signInFragmentCallBacks = null;
	}
}
