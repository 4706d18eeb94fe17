/*
 * After the favourite request succeeds, shows a toast and adds one to the cached user's favourite
 * count. If the home fragment exists, it calls its onActivityResult with request code 1 and
 * RESULT_OK. Errors are ignored.
 */
package com.elledor.wmt_education;

import android.app.Activity;
import android.content.Intent;

import com.elledor.wmt_education.fragment.MainHomeFragment;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;

class FavoriteCallback implements ApiRequest.ResultCallback{
	final private KechengDetailsActivity activity;

	FavoriteCallback(KechengDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		AppUtil.showToast(activity, "收藏成功!");
		// Expects getFavNum to hold an integer string; anything else makes parseInt throw.
		Constants.currentUser.setFavNum(String.valueOf(Integer.parseInt(
				Constants.currentUser.getFavNum()) + 1));
		if (MainHomeFragment.getInstance() != null) {
			MainHomeFragment.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());
		}
	}

	@Override
	public void onError(int status) {

	}
}
