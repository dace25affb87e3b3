/*
 * Shows a dialog titled "Please wait..." with the fragment_please_wait layout as its body;
 * onCreateView sets the window title through the fragment's own dialog before inflating that
 * layout.
 */
package com.bs23.medicine.incepta;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PleaseWaitDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set a title for the fragment's window:
        getDialog().setTitle("Please wait...");
        // Inflate the fragment's content view:
        View rootView = inflater.inflate(R.layout.fragment_please_wait, container, false);
        return rootView;
    }

}
