/*
 * Stores the DownloadService binder in the fragment once the service is bound;
 * CourseItemClickListener uses it to check, pause and resume downloads. Disconnection is only
 * logged and leaves the old binder in the fragment.
 */
package com.elledor.wmt_education.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.elledor.wmt_education.service.DownloadService;

class DownloadServiceConnection implements ServiceConnection {
    final CourseFragment fragment;

    DownloadServiceConnection(CourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("service disconnected", name + "");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.binder = (DownloadService.DownloadBinder) service;
    }
}
