/*
 * Turns the splash picture reply, a JSON array of objects each holding a "pic" URL, into a string
 * array and shows it in an ImagePreviewDialog starting at index 0.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elledor.wmt_education.data.ApiRequest.ResultCallback;
import com.elledor.wmt_education.widget.ImagePreviewDialog;

import org.json.JSONArray;

class StartSplashPicsCallback implements ResultCallback {
    final StartSplashActivity activity;

    StartSplashPicsCallback(StartSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            // Any other reply type, or an element without "pic", shows nothing, because the
            // exception is swallowed.
            if (object instanceof JSONArray) {
                JSONArray pics = (JSONArray) object;
                String[] splashImageUrls = new String[pics.length()];
                for (int i = 0; i < pics.length(); i++) {
                    // URLs keep the reply's order, so index 0 is the reply's first picture.
                    splashImageUrls[i] = pics.getJSONObject(i).getString("pic");
                }
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ImagePreviewDialog dialog = new ImagePreviewDialog();
                Bundle args = new Bundle();
                args.putInt("index", 0);
                args.putStringArray("pics", splashImageUrls);
                dialog.setArguments(args);
                // The dialog is added through a new fragment transaction under the tag "dialog";
                // show() commits that transaction.
                dialog.show(ft, "dialog");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(int error) {
    }
}
