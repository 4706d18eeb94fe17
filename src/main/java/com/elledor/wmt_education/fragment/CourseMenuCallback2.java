package com.elledor.wmt_education.fragment;

import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the course outline from a getCourseMenu response. Failures are ignored.
 */
class CourseMenuCallback2 implements com.elledor.wmt_education.data.ApiRequest.ResultCallback {
    final CourseMenuFragment fragment;

    CourseMenuCallback2(CourseMenuFragment coursemenufragment)
    {
        super();
        fragment = coursemenufragment;
    }

    @Override
    public void onError(int arg0)
    {
    }

    @Override
    public void onSuccess(Object data)
    {
        try
        {
            JSONObject jsonobject = (JSONObject)data;
            fragment.titleView.setText(jsonobject.getString("c_name"));
            JSONArray jsonarray = jsonobject.getJSONArray("menus");
            // Each menu adds a group row followed by its slist child rows, all flat in
            // contentLayout and in server order.
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                String s = jsonobject1.getString("kj_name");
                // Inflated with no parent, so the row keeps no layout params from its XML root.
                TextView textview = (TextView)fragment.getActivity().getLayoutInflater().inflate(R.layout.group_layout, null);
                textview.setText(s);
                textview.setOnClickListener(new CourseGroupClickListener(this));
                fragment.contentLayout.addView(textview);
                JSONArray jsonarray1 = jsonobject1.getJSONArray("slist");
                for(int j = 0; j < jsonarray1.length(); j++)
                {
                    JSONObject jsonobject3 = jsonarray1.getJSONObject(j);
                    TextView textview2 = (TextView)fragment.getActivity().getLayoutInflater().inflate(R.layout.child_layout, null);
                    textview2.setText(jsonobject3.getString("kj_name"));
                    textview2.setOnClickListener(new CourseChildClickListener(this));
                    fragment.contentLayout.addView(textview2);
                }
            }
        } catch(Exception e)
        {
            AQUtility.debug(e);
        }
    }

}
