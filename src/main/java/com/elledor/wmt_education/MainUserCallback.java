package com.elledor.wmt_education;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.fragment.CourseSelectFragment;
import com.elledor.wmt_education.fragment.MainHomeFragment;
import com.elledor.wmt_education.model.UserProfile;

import org.json.JSONObject;

class MainUserCallback implements ApiRequest.ResultCallback {

    final MainActivity activity;
    
    MainUserCallback(MainActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
      try {
    	if(object instanceof JSONObject){
	        JSONObject result = (JSONObject) object;
	        UserProfile profile = new UserProfile();
	        profile.setAvatar(result.optString("age"));

			profile.setSchool(result.optString("pic"));
			profile.setToken(result.optString("name"));        
			profile.setProvince(result.optString("points"));
			profile.setPassword(result.optString("id"));
			profile.setAddress(result.optString("order_num"));
			profile.setCity(result.optString("fav_num"));
			profile.setId(result.optString("nicheng"));
			profile.setGrade(result.optString("email"));      
			profile.setMobile(result.optString("mobile"));
			profile.setEmail(result.optString("qq"));
			profile.setName(result.optString("sex"));
	        Constants.currentUser = profile;
			activity.prefs.edit().putString("uid", Constants.currentUser.getPassword()).commit();
			AppUtil.registerPush(activity.getApplicationContext());
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new MainHomeFragment()).commit();
    	}
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    @Override
    public void onError(int status) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new CourseSelectFragment()).commit();
    }

}
