/*
 * A framework (android.app) Fragment that inflates the fragment_text layout; its factory stores a
 * string in the arguments under the "text" key.
 */
package com.welroza.clip_user_app.Dashboard.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welroza.clip_user_app.R;

public class CenteredTextFragment extends Fragment {

    private static final String EXTRA_TEXT = "text";

    /**
     * Arguments set before attachment are kept when the system recreates the fragment through its
     * no-arg constructor.
     */
    public static CenteredTextFragment createFor(String text) {
        CenteredTextFragment fragment = new CenteredTextFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }
}
