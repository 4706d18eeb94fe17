/*
 * Fills MessageFragment's adapter from the "list" array of the getMsgList reply, replacing any
 * earlier entries. When the list has no items, it shows the empty view.
 */
package com.elledor.wmt_education.fragment;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.data.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageListCallback implements ApiRequest.ResultCallback {
    final MessageFragment fragment;

    MessageListCallback(MessageFragment fragment)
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
    	try {
			JSONArray list = ((JSONObject) data).getJSONArray("list");
			// Cleared first so that a reload replaces the entries instead of appending to them.
			fragment.adapter.clear();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// Message is an inner class, so each instance is created through the fragment.
				MessageFragment.Message message = fragment.new Message();
				message.addTime = item.getString("addtime");
				message.content = item.getString("content");
				message.id = item.getString("id");
				message.isRead = item.getString("is_read");
				message.title = item.getString("title");
				fragment.adapter.add(message);
			}
			if (fragment.adapter.getCount() == 0) {
			    fragment.listView.setEmptyView(fragment.emptyView);
			}
			fragment.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			AQUtility.debug(e);
		}
    }

}
