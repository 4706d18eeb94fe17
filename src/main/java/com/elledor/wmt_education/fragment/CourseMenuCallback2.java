/*
 * Builds CourseMenuFragment's course outline from the getCourseMenu reply. It sets the title, then
 * for each entry of "menus" appends a group heading view to the fragment's content layout. Each
 * heading is followed by one child view per entry of that group's "slist". Groups and their
 * children therefore stay in reply order within one flat vertical list.
 */
package com.elledor.wmt_education.fragment;

import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.R;

import org.json.JSONArray;
import org.json.JSONObject;

class CourseMenuCallback2 implements com.elledor.wmt_education.data.ApiRequest.ResultCallback {
    final CourseMenuFragment fragment;

    CourseMenuCallback2(CourseMenuFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode)
    {
    }

    @Override
    public void onSuccess(Object data)
    {
        try
        {
            // A reply that is not a JSONObject, or a missing key, throws and is only logged. Views
            // added before the failure stay in the layout.
            JSONObject json = (JSONObject)data;
            fragment.titleView.setText(json.getString("c_name"));
            JSONArray menus = json.getJSONArray("menus");
            for(int i = 0; i < menus.length(); i++)
            {
                JSONObject menu = menus.getJSONObject(i);
                String groupName = menu.getString("kj_name");
                // Inflated with no parent, so the root's XML layout parameters are dropped and
                // addView gives the view default ones.
                TextView groupView = (TextView)fragment.getActivity().getLayoutInflater().inflate(R.layout.group_layout, null);
                groupView.setText(groupName);
                groupView.setOnClickListener(new CourseGroupClickListener(this));
                fragment.contentLayout.addView(groupView);
                JSONArray slist = menu.getJSONArray("slist");
                for(int j = 0; j < slist.length(); j++)
                {
                    JSONObject slice = slist.getJSONObject(j);
                    TextView childView = (TextView)fragment.getActivity().getLayoutInflater().inflate(R.layout.child_layout, null);
                    childView.setText(slice.getString("kj_name"));
                    childView.setOnClickListener(new CourseChildClickListener(this));
                    fragment.contentLayout.addView(childView);
                }
            }
        } catch(Exception e)
        {
            AQUtility.debug(e);
        }
    }

}
