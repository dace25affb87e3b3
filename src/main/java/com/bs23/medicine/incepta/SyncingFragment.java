/*
 * Returns fragment_syncing inflated but not attached, so the fragment manager can add it to the
 * container itself.
 */
package com.bs23.medicine.incepta;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown while catalog data is being synced.
 */
public class SyncingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_syncing, container, false);
	}
}
