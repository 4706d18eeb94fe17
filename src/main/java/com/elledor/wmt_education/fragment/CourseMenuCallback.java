/*
 * Fills a CourseTypeFragment's list from a course-menu JSON array. Each element becomes a group
 * named by pclassname, with one item per entry of its childs array. Groups with no children are
 * dropped, and the empty view is shown when none remain. After the adapter is notified, every
 * group is expanded.
 */
package com.elledor.wmt_education.fragment;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class CourseMenuCallback implements ApiRequest.ResultCallback {

    final CourseTypeFragment owner;

    CourseMenuCallback(CourseTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object json) {
        try {
            // The old groups are cleared first, so a reply replaces the list rather than adding to
            // it.
            owner.groups.clear();
            if (json instanceof JSONArray) {
                JSONArray array = (JSONArray) json;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CourseTypeFragment.CourseGroup group = owner.new CourseGroup();
                    group.name = object.getString("pclassname");
                    group.id = object.getString("pid");

                    // A missing key throws and jumps to the catch below, which only logs it;
                    // groups added before that stay in the list, but the adapter is not notified.
                    JSONArray items = object.getJSONArray("childs");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        CourseTypeFragment.CourseItem courseItem = owner.new CourseItem();
                        courseItem.cateId = item.getString("cid");
                        courseItem.className = item.getString("classname");
                        group.children.add(courseItem);
                    }

                    if (group.children.size() > 0) {
                        owner.groups.add(group);
                    }
                }
                if (owner.groups.size() == 0) {
                    owner.listView.setEmptyView(owner.emptyView);
                }
                owner.adapter.notifyDataSetChanged();
                if (owner.groups.size() > 0) {
                    for (int i = 0; i < owner.groups.size(); i++) {
                        owner.listView.expandGroup(i);
                    }
                }
            }
        } catch (Exception e) {
            AQUtility.debug(e);
        }

    }

    @Override
    public void onError(int status) {
        // Only status -1 shows the no-network view; other errors leave the list unchanged.
        if (status == -1) {
            owner.listView.setEmptyView(owner.netDisabledView);
        }
    }

}
