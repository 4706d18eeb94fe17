/*
 * A welcome page that only shows an image from the given URL, loaded with no memory or file
 * caching. Unlike WelcomeEntryFragment, it has no clickable entry.
 */
package com.elledor.wmt_education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.elledor.wmt_education.R;

public class WelcomeImageFragment extends BaseFragment
{

    public WelcomeImageFragment()
    {
    }

    public WelcomeImageFragment(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    private String imageUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.wel_img2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Replaces the inherited query with one rooted at this page's view, so the image lookup
        // below resolves inside it.
        query = new AQuery(view);
        query.id(R.id.img).image(imageUrl, false, false);
    }
}
