/*
 * Shows the locally stored user's name, specialization, email, mobile number and address, read
 * from DatabaseHandler.getUser each time the view is created; the last three carry text labels and
 * the first two are shown bare.
 */
package com.bs23.medicine.incepta;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.models.User;

public class UserProfileFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
		
		 TextView fullNameTextView = (TextView)rootView.findViewById(R.id.therapeuticGroupNameTextView);
		 TextView specializationTextView = (TextView)rootView.findViewById(R.id.userProfileSpecializationTextView);
		 TextView emailTextView = (TextView)rootView.findViewById(R.id.userProfileEmailTextView);
		 TextView contactTextView = (TextView)rootView.findViewById(R.id.userProfileContactTextView);
		 TextView addressTextView = (TextView)rootView.findViewById(R.id.userProfileAddressTextView);
		 
		 DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
		 // Its fields are read directly, so a stored user must exist when this screen opens; the
		 // screen shows whichever user the last local save left.
		 User aUser = db.getUser();
		 fullNameTextView.setText(aUser.full_name);
		 specializationTextView.setText(aUser.specialization);
		 emailTextView.setText("Email: "+aUser.email);
		 contactTextView.setText("Mobile No: "+aUser.mobile_no);
		 addressTextView.setText("Address: "+aUser.address);
		 
		 
		
		return rootView;
	}

}
