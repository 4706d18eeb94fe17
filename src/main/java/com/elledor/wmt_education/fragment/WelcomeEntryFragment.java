/*
 * A welcome page that shows an image from the given URL, plus an entry view whose click moves on
 * to MainActivity through WelcomeEntryClickListener.
 */
package com.elledor.wmt_education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.elledor.wmt_education.R;

public class WelcomeEntryFragment extends BaseFragment
{

    public WelcomeEntryFragment()
    {
    }

    /**
     * The URL is kept only in a field, so a fragment that the system recreates through the
     * no-argument constructor has a null URL.
     */
    public WelcomeEntryFragment(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    private String imageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.wel_img, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // A new AQuery rooted at this page's view replaces the inherited one before the lookups
        // below.
        query = new AQuery(view);
        // Both cache flags are false, so the image is fetched with no memory or file caching.
        query.id(R.id.img).image(imageUrl, false, false);
        query.id(R.id.click).clicked(new WelcomeEntryClickListener(this));
    }
}
