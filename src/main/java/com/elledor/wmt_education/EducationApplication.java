/*
 * Sets up and shuts down the whole application. onCreate stores the singleton, installs itself as
 * the default uncaught-exception handler, and initialises DownloadDao, image caching, analytics,
 * push registration and a DRMServer. BaseActivity adds each screen to activities on create and
 * removes it on destroy, so exitApp can finish the screens still open, stop the DRM server and end
 * the process. Any uncaught exception is logged and then passed to exitApp.
 */
package com.elledor.wmt_education;

import android.app.Application;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.umeng.analytics.MobclickAgent;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.DownloadDao;

import image.loader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class EducationApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	private ArrayList<FragmentActivity> activities;
	private ImageLoader imageLoader;
	private DRMServer drmServer;

	private int mode;

	private static EducationApplication instance;

	public static EducationApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set first so that activities calling getInstance from their onCreate get
		// this object; before this line it is null.
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(this);
		DownloadDao.init(this);
		activities = new ArrayList<FragmentActivity>();
		imageLoader = ImageLoader.getInstance(this);
		// Without mounted external storage no cache directory is set, and both AQuery and the
		// image loader keep their defaults.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File cacheDir = new File(Environment.getExternalStorageDirectory()
					.getPath(), "wangxiao");
			AQUtility.setCacheDir(cacheDir);
			imageLoader.setCacheDirectory(cacheDir.getPath());
		}
		imageLoader.setPoolSize(5);
		imageLoader.setPlaceholderResId(R.drawable.default_pic_bg);
		imageLoader.setErrorResId(R.drawable.default_pic_bg);
		// Decoded images are capped at 135 by 135, and one drawable serves as both placeholder and
		// error image.
		imageLoader.setMaxWidth(135);
		imageLoader.setMaxHeight(135);
		imageLoader.setCacheEnabled(true);
		imageLoader.setDebugEnabled(false);
		
		AQUtility.setDebug(true);
		
		MobclickAgent.setDebugMode( false );
		// 1000*60 ms gives one minute of session continuation.
		MobclickAgent.setSessionContinueMillis(1000*60);
		MobclickAgent.openActivityDurationTrack(false);
		AppUtil.registerPush(this);
		
		drmServer = new DRMServer();
		drmServer.start();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void addActivity(FragmentActivity activity) {
		activities.add(activity);
	}

	public void removeActivity(FragmentActivity activity) {
		activities.remove(activity);
	}

	public void exitApp() {
		try {
			for (FragmentActivity activity : activities) {
				activity.finish();
			}
		} catch (Exception e) {
			// System.exit never returns normally, so after a failure here the cleanup in the
			// finally block is not reached.
			System.exit(1);
		} finally {
			if (drmServer != null) {
				drmServer.stop();
			}
			MobclickAgent.onKillProcess(this);
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		BitmapAjaxCallback.clearCache();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		AQUtility.debug(throwable);
		exitApp();
	}

}
