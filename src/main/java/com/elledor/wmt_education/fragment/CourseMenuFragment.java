/*
 * Shows the course outline. Once the view exists, it finds the content layout and the title view,
 * then requests the menu for the hosting activity's "c_id" extra. CourseMenuCallback2 fills both
 * views from the reply, so they must be assigned before the request is sent.
 */
package com.elledor.wmt_education.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;

import java.util.HashMap;

public class CourseMenuFragment extends BaseFragment
{

    /**
     * Package-visible so CourseMenuCallback2 can append group and child views to it.
     */
    LinearLayout contentLayout;
    TextView titleView;
    public CourseMenuFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.kechengdagang_fragment, container, false);
    }

    private void loadCourseMenu()
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("a", "getCourseMenu");
        params.put("c_id", getActivity().getIntent().getStringExtra("c_id"));
        ApiRequest.request(getActivity(), params, query, new CourseMenuCallback2(this));
    }

	@Override
	public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        contentLayout = (LinearLayout)view.findViewById(R.id.item_content);
        titleView = (TextView)view.findViewById(R.id.c_title);
        loadCourseMenu();
    }
}
