/*
 * Handles the user-info response for MainActivity. On a JSON result it builds a UserProfile,
 * stores it as Constants.currentUser, saves its id as "uid", registers push and puts
 * MainHomeFragment in R.id.content. On any error status it shows CourseSelectFragment instead. A
 * non-JSON success leaves the container unchanged.
 */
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
	        profile.setAge(result.optString("age"));

			profile.setPic(result.optString("pic"));
			profile.setName(result.optString("name"));        
			profile.setPoints(result.optString("points"));
			profile.setId(result.optString("id"));
			profile.setOrderNum(result.optString("order_num"));
			profile.setFavNum(result.optString("fav_num"));
			profile.setNicheng(result.optString("nicheng"));
			profile.setEmail(result.optString("email"));      
			profile.setMobile(result.optString("mobile"));
			profile.setQq(result.optString("qq"));
			profile.setSex(result.optString("sex"));
	        Constants.currentUser = profile;
			// commit() writes synchronously, so the uid is stored before push registration runs.
			activity.preferences.edit().putString("uid", Constants.currentUser.getId()).commit();
			AppUtil.registerPush(activity.getApplicationContext());
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new MainHomeFragment()).commit();
    	}
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    @Override
    public void onError(int status) {
		// Every error status, whatever its value, falls back to the course selection screen.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new CourseSelectFragment()).commit();
    }

}
