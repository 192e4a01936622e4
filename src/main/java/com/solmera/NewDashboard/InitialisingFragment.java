package com.solmera.NewDashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class InitialisingFragment extends Fragment {

    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusText = new TextView(getActivity());
        statusText.setText("Initialising...");
        return statusText;
    }

    public void gotValidationExpired() {
        if (statusText != null)
            statusText.setText("Your validity expired");
    }
}
