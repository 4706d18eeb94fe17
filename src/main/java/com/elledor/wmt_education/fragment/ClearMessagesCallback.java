/*
 * Handles the reply to MessageFragment's clear-all request. On success it shows a toast, empties
 * the shared adapter and shows the empty view.
 */
package com.elledor.wmt_education.fragment;

import com.elledor.wmt_education.data.AppUtil;

class ClearMessagesCallback implements com.elledor.wmt_education.data.ApiRequest.ResultCallback {
    final MessageFragment fragment;

    ClearMessagesCallback(MessageFragment fragment)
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
        AppUtil.showToast(fragment.getActivity(), "\u6D88\u606F\u5DF2\u6E05\u7A7A\uFF01");
        fragment.adapter.clear();
        // The empty view is set before the refresh so that the emptied list shows it instead of
        // blank space.
        fragment.listView.setEmptyView(fragment.emptyView);
        fragment.adapter.notifyDataSetChanged();
    }

}
