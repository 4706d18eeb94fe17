/*
 * Handler for WelcomeEntryFragment's entry view: it starts MainActivity and then finishes the
 * hosting activity, so going back does not return to it.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;
import android.view.View;

import com.elledor.wmt_education.MainActivity;

class WelcomeEntryClickListener implements android.view.View.OnClickListener {
    final WelcomeEntryFragment fragment;

    WelcomeEntryClickListener(WelcomeEntryFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MainActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
