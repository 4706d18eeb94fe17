/*
 * Gives each fragment an AQuery bound to its view, the private "setting" preferences and the saved
 * token, all set in onViewCreated, so subclasses may use them only after calling super there.
 */
package com.elledor.wmt_education.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.androidquery.AQuery;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected AQuery query;
    protected SharedPreferences preferences;
    protected String token;

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        query = new AQuery(contentView);
        preferences = getActivity().getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // A token that was never saved reads as the empty string.
        token = preferences.getString("token", "");
    }

    @Override
    public void onClick(View v) {
    }

}
