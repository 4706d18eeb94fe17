/*
 * Shows one course's lessons as an expandable list under a zoomable header, tracks video downloads
 * per lesson, and offers a button that resumes playback from values saved in the preferences.
 * onCreateView registers a broadcast receiver for the download service's progress and end actions
 * and binds that service. onViewCreated builds the header and the list, then requests the course
 * menu. Download broadcasts update currentItem and write it back into groups at the selected
 * position, after which the adapter redraws from groups. The jixu button reads per-course keys
 * from the preferences and starts MediaPlayActivity, playing a downloaded file when one exists.
 */
package com.elledor.wmt_education.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.download.OnProcessDefinitionListener;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.ecloud.pulltozoomview.PullToZoomExpandableListViewEx;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.DownloadDao;
import com.elledor.wmt_education.data.FileUtil;
import com.elledor.wmt_education.model.DownloadTask;
import com.elledor.wmt_education.play.MediaPlayActivity;
import com.elledor.wmt_education.service.DownloadService;
import com.elledor.wmt_education.widget.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFragment extends BaseFragment
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Inner list of listView; the header rows and the adapter are attached to it in onViewCreated.
     */
    ExpandableListView expandableListView;
    CourseAdapter adapter;
    ArrayList<CourseGroup> groups;
    DownloadService.DownloadBinder binder;
    private PullToZoomExpandableListViewEx listView;
    private View zoomView;
    /**
     * Static, so this map of downloaders by lesson id is shared by every instance and outlives any
     * one fragment; createDownloaders fills it from the saved tasks, keyed by cid.
     */
    public static HashMap<Integer, Downloader> downloaders = new HashMap<Integer, Downloader>();
    /**
     * Lesson whose download broadcasts are applied; the receiver changes rows only when a
     * broadcast's cid equals this item's id.
     */
    CourseItem currentItem;
    Downloader downloader;
    int downloadLessonId;
    CourseGroup selectedGroup;
    TextView gradeHoursView;
    TextView totalHoursView;
    TextView progressView;
    private Intent serviceIntent;
    String courseName;
    int time;
    int startTime;
    private DownloadReceiver downloadReceiver;
    int endTime;
    int orderTime;
    int timeControl;
    final String dialogMessageKey = "dialogMessage";
    final String getDefinitionErrorKey = "getDefinitionError";
    AlertDialog definitionDialog;
    /**
     * Filled by showDefinitionDialog in the same order as the dialog's names, so a chosen index i
     * maps to definitionValues[i].
     */
    int[] definitionValues;
    String videoId;
    HashMap<Integer, String> definitionNames;
    /**
     * Group and child index of currentItem's row. -1 in both means not yet found, and the receiver
     * then searches by cid with locateItem. A finished download resets both to -1.
     */
    int selectedGroupIndex = -1;
    int selectedChildIndex = -1;
    OnProcessDefinitionListener definitionListener = new DefinitionCallback(
            this);

    @SuppressLint("HandlerLeak")
    Handler handler = new DefinitionMessageHandler(this);
    /**
     * The same instance must be passed to bindService and unbindService, which is why it is kept
     * in a field.
     */
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    /**
     * The receiver is registered and the download service bound before the view exists; onDestroy
     * unregisters the receiver and unbinds the service.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view made again (back from the back stack) replaces the receiver of the one before.
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadReceiver();
        // One receiver takes both actions, and DownloadReceiver tells them apart by the action
        // string.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("demo.service.downloading"));
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("demo.service.downloaded"));
        serviceIntent = new Intent(getActivity(), DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, for as long as the binding
        // lasts.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        return inflater.inflate(com.elledor.wmt_education.R.layout.custom_item_expand_list, container, false);

    }

    /**
     * Must run after onCreateView. Calling super first sets query, preferences and token in
     * BaseFragment, which the adapter and loadCourseMenu use.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToZoomExpandableListViewEx) view.findViewById(com.elledor.wmt_education.R.id.list);
        View headView = getActivity().getLayoutInflater().inflate(com.elledor.wmt_education.R.layout.profile_head_view, null);
        totalHoursView = (TextView) headView.findViewById(com.elledor.wmt_education.R.id.zks);
        progressView = (TextView) headView.findViewById(com.elledor.wmt_education.R.id.jindu);
        gradeHoursView = (TextView) headView.findViewById(com.elledor.wmt_education.R.id.tv_user_name);

        zoomView = getActivity().getLayoutInflater().inflate(com.elledor.wmt_education.R.layout.profile_zoom_view, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size into options, so no pixels are allocated
        // while the scale is worked out.
        options.inJustDecodeBounds = true;
        byte bytes[] = getActivity().getIntent().getByteArrayExtra("bitmap");
        // With no "bitmap" extra in the activity's intent, the zoom view gets no image and the
        // header keeps its own background.
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // 根据实际需要，缩放图片，防止OOM
            Matrix mMatrix = new Matrix();
            int mScreenWidth = displayMetrics.widthPixels;
            // 背景高度取屏幕宽度的 3/5
            int mScreenHeight = mScreenWidth * 3 / 5;
            float mWidth = options.outWidth;
            float mHeight = options.outHeight;
            // The scales stretch the image to exactly the screen width by 3/5 of it, so the aspect
            // ratio may change. On a 1080-pixel-wide screen, a 540 by 360 image gets scaleX
            // 1080/540 = 2.0 and scaleY 648/360 = 1.8, giving 1080 by 648.
            float mScaleX = mScreenWidth / mWidth;
            float mScaleY = mScreenHeight / mHeight;
            mMatrix.postScale(mScaleX, mScaleY);

            // 重新设置标记
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;

            // The second decode is at full size with 32 bits per pixel; the matrix then makes the
            // scaled copy mb, and the source bitmap is freed.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            Bitmap mb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
            // 这个bitmap数据没有多大用了，立刻回收，释放内存资源
            bitmap.recycle();
            ((ImageView) zoomView).setImageBitmap(mb);
            // On API 11 and lower, zoom and parallax are turned off and the scaled image becomes
            // the header's background instead. This is the other side of the version check below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                listView.setZoomEnabled(false);
                listView.setParallax(false);
                headView.setBackgroundDrawable(new BitmapDrawable(mb));
            }
        }

        // The header is set whether or not an image arrived; only attaching the zoom view depends
        // on the API level.
        listView.setHeaderView(headView);
        // API 11 及以下不使用大图显示
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            listView.setZoomView(zoomView);
        }
        // The header height matches the image scaling above at 3/5 of the screen width, for
        // example 432 pixels on a 720-pixel-wide screen.
        listView.setHeaderViewSize(displayMetrics.widthPixels, displayMetrics.widthPixels * 3 / 5);
        expandableListView = listView.getPullRootView();

        // This row is a header of the inner list, so it scrolls below the zoom header; its button
        // with id jixu is handled by onClick.
        View continueView = getActivity().getLayoutInflater().inflate(com.elledor.wmt_education.R.layout.jixu_xuexi_layout, null);
        continueView.findViewById(com.elledor.wmt_education.R.id.jixu).setOnClickListener(this);
        expandableListView.addHeaderView(continueView);
        expandableListView.setDivider(null);
        // No group indicator is drawn, and onGroupClick consumes group taps, so the user cannot
        // collapse or expand groups by tapping them.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(this);
        // groups and adapter must exist before loadCourseMenu, since the adapter reads groups for
        // every count and row it draws.
        groups = new ArrayList<CourseGroup>();
        adapter = new CourseAdapter();
        expandableListView.setAdapter(adapter);

        loadCourseMenu();


    }

    /**
     * Returns true when the "is_wifi" setting is false. When it is true, which is the default if
     * it was never saved, the method returns true only while the active network is Wi-Fi, and
     * false when there is no active network.
     */
    final boolean isNetworkAllowed() {
        if (!preferences.getBoolean("is_wifi", true)) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Turns definitionNames into two arrays in the map's iteration order: names for the dialog and
     * definitionValues for the codes, so list position i pairs with definitionValues[i]. The
     * dialog cannot be cancelled, starts with the first entry checked, and hands names to the
     * click listener. An empty map gives a dialog with no entries.
     */
    final void showDefinitionDialog() {
        String names[] = new String[definitionNames.size()];
        definitionValues = new int[definitionNames.size()];
        int i = 0;
        for (Map.Entry<Integer, String> entry : definitionNames.entrySet()) {
            definitionValues[i] = entry.getKey().intValue();
            names[i] = entry.getValue();
            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择下载清晰度");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(names, 0, new DownloadDefinitionClickListener(this, names));
        definitionDialog = builder.create();
        definitionDialog.show();

    }

    /**
     * Makes a Downloader for each saved task for which FileUtil returns a file. The file is named
     * from the video id and the definition name in parentheses, with a .pcm extension, and tasks
     * with no file are skipped. Tasks with the same cid overwrite each other, so the last one in
     * the list stays in the static map.
     */
    final void createDownloaders() {
        List<DownloadTask> tasks = DownloadDao.getAllTasks();
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            int cid = task.getCid();
            File file = FileUtil.getFile(
                    task.getVideoId() + "(" + task.getDefinitionName() + ")", ".pcm");
            if (file != null) {
                Downloader downloader = new Downloader(file, task.getVideoId(),
                        "YOUR_USER_ID", "YOUR_API_KEY");
                int definition = task.getDefinition();
                // A definition of -1 leaves the downloader's own default; any other value is set
                // on it.
                if (definition != -1) {
                    downloader.setDownloadDefinition(definition);
                }
                downloaders.put(cid, downloader);
            }
        }

    }

    /**
     * Scans groups in order and stores the group and child index of the first lesson with this id.
     * When no lesson has the id, both indexes keep the values they had.
     */
    private void locateItem(int cid) {
        for (int i = 0; i < groups.size(); i++) {
            CourseGroup group = groups.get(i);
            for (int j = 0; j < group.children.size(); j++) {
                CourseItem item = group.children.get(j);
                if (item.id == cid) {
                    selectedGroupIndex = i;
                    selectedChildIndex = j;
                    return;
                }
            }
        }
    }

    /**
     * The empty view and the no-network view both reload the menu. For jixu, an empty saved
     * "cname" means nothing has been played yet. Otherwise every per-course key is a base key plus
     * courseName; for example, "videoId" with courseName "Math" reads videoIdMath.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.elledor.wmt_education.R.id.empty) {
            loadCourseMenu();
        } else if (v.getId() == com.elledor.wmt_education.R.id.net_disabled) {
            loadCourseMenu();
        } else if (v.getId() == com.elledor.wmt_education.R.id.jixu) {
            if (TextUtils.isEmpty(preferences.getString("cname", ""))) {
                AppUtil.showToast(getActivity(), "您还没有学习过此类课程！");
            } else if (preferences.getBoolean("isLocalPlay" + courseName, false)) {
                // 使用本地播放
                File file = new File(Environment.getExternalStorageDirectory().getPath().concat("/").concat(".WMTDownload").concat("/").concat(preferences.getString("videoId" + courseName, "")).concat(preferences.getString("definitionName" + courseName, "")).concat(".pcm"));
                // The local path is external storage, then .WMTDownload, then the saved videoId
                // and definitionName joined with no separator, then .pcm. When that file does not
                // exist, the lesson plays online even though local play was saved.
                if (file.exists()) {
                    Intent intent = new Intent();
                    // isLocalPlay and definitionName are sent only on this path; the online paths
                    // below send the other extras without them.
                    intent.putExtra("isLocalPlay", true);
                    intent.putExtra("is_flag", true);
                    intent.putExtra("cname", courseName);
                    intent.putExtra("title", preferences.getString("title" + courseName, ""));
                    intent.putExtra("definitionName", preferences.getString("definitionName" + courseName, ""));
                    // Sends 0 when no position was stored for this course.
                    intent.putExtra("position", preferences.getInt("position" + courseName, 0));
                    intent.putExtra("videoId", preferences.getString("videoId" + courseName, ""));
                    intent.setClass(getActivity(), MediaPlayActivity.class);
                    startActivity(intent);
                } else {
                    // 使用线上播放
                    Intent intent = new Intent();
                    intent.putExtra("is_flag", true);
                    intent.putExtra("cname", courseName);
                    intent.putExtra("position", preferences.getInt("position" + courseName, 0));
                    intent.putExtra("title", preferences.getString("title" + courseName, ""));
                    intent.putExtra("videoId", preferences.getString("videoId" + courseName, ""));
                    intent.setClass(getActivity(), MediaPlayActivity.class);
                    startActivity(intent);
                }
            } else {
                // 使用线上播放
                Intent intent = new Intent();
                intent.putExtra("is_flag", true);
                intent.putExtra("cname", courseName);
                intent.putExtra("position", preferences.getInt("position" + courseName, 0));
                intent.putExtra("title", preferences.getString("title" + courseName, ""));
                intent.putExtra("videoId", preferences.getString("videoId" + courseName, ""));
                intent.setClass(getActivity(), MediaPlayActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Sends action getCourseMenu with the token read in BaseFragment and the c_id extra of the
     * activity's intent, and CourseLoadCallback receives the result. It needs query and token, so
     * it may run only after the super call in onViewCreated.
     */
    private void loadCourseMenu() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "getCourseMenu");
        params.put("token", token);
        params.put("c_id", getActivity().getIntent().getStringExtra("c_id"));
        ApiRequest.request(getActivity(), params, query, new CourseLoadCallback(this));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration and binding from onCreateView; the receiver field holds the
        // receiver registered most recently.
        getActivity().unregisterReceiver(downloadReceiver);
        getActivity().unbindService(serviceConnection);

    }

    /**
     * One section of the list. children starts empty so the adapter can count it before any lesson
     * is added.
     */
    class CourseGroup {
        String title;
        int id;
        ArrayList<CourseItem> children;

        CourseGroup() {
            children = new ArrayList<CourseItem>();
        }
    }

    class CourseItem {
        String videoId;
        String definitionName;
        String title;
        /**
         * A new lesson starts in the waiting state, which the adapter draws as a running progress
         * circle at progress 0.
         */
        int status = Downloader.WAIT;
        int progress;
        int id;
    }

    /**
     * Reads groups directly for every count and row, so any change to groups shows only after
     * notifyDataSetChanged.
     */
    class CourseAdapter extends BaseExpandableListAdapter {
        final CourseFragment fragment = CourseFragment.this;

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        /**
         * Ids are plain positions, which change whenever groups is rebuilt, and hasStableIds says
         * so by returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Rows are recycled: a view is inflated only when the list has none to reuse, and
            // query.recycle points AQuery at whichever view is used.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(com.elledor.wmt_education.R.layout.course_head_layout, null);
            }

            AQuery aQuery = query.recycle(convertView);

            CourseGroup group = groups.get(groupPosition);
            aQuery.id(com.elledor.wmt_education.R.id.group).text(group.title);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(com.elledor.wmt_education.R.layout.child_layout2, null);
            }

            AQuery aQuery = query.recycle(convertView);

            CourseGroup group = groups.get(groupPosition);
            CourseItem item = group.children.get(childPosition);
            aQuery.id(com.elledor.wmt_education.R.id.classname).text(item.title);
            CircleProgressBar circularButton = (CircleProgressBar) convertView.findViewById(com.elledor.wmt_education.R.id.circularButton);
            TextView completeView = (TextView) convertView.findViewById(com.elledor.wmt_education.R.id.complete);
            // 100/200/300 显示进度，400 显示完成
            if (item.status == Downloader.DOWNLOAD) {
                aQuery.id(com.elledor.wmt_education.R.id.status).image(com.elledor.wmt_education.R.drawable.coursedetails_icon02);
                circularButton.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                circularButton.showRunning();
                circularButton.setProgress(item.progress);
            } else if (item.status == Downloader.WAIT) {
                aQuery.id(com.elledor.wmt_education.R.id.status).image(com.elledor.wmt_education.R.drawable.coursedetails_icon02);
                circularButton.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                circularButton.showRunning();
                circularButton.setProgress(item.progress);
            } else if (item.status == Downloader.FINISH) {
                aQuery.id(com.elledor.wmt_education.R.id.status).image(com.elledor.wmt_education.R.drawable.course_icon01);
                circularButton.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
            } else if (item.status == Downloader.PAUSE) {
                aQuery.id(com.elledor.wmt_education.R.id.status).image(com.elledor.wmt_education.R.drawable.coursedetails_icon02);
                circularButton.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                // A paused row keeps its progress but shows the paused form of the circle.
                circularButton.showPaused();
                circularButton.setProgress(item.progress);
            }


            // New listeners are made on every bind, so they hold this row's item and positions and
            // not those of the row the reused view showed before.
            circularButton.setOnClickListener(new CourseItemClickListener(this, item, groupPosition,
                    childPosition));
            aQuery.id(com.elledor.wmt_education.R.id.classname).clicked(new CourseItemClickListener2(this, item, group));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * "downloaded" marks the current item as status 200 with the sent progress. The other action
     * carries status and errorCode, shows a toast for known error codes and applies the status.
     * Either way the row at the selected position is replaced with currentItem and the list is
     * redrawn. A broadcast of another lesson than the current one changes nothing.
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions registered in onCreateView arrive here, so every other
            // broadcast is the progress action.
            if (intent.getAction().equals("demo.service.downloaded")) {
                int progress = intent.getIntExtra("progress", 0);
                System.out.println(progress);
                int cid = intent.getIntExtra("cid", 0);
                // cid 0 is the extra's default and means no item, and another lesson than the
                // current one has no row to change, so such broadcasts leave the rows unchanged.
                if (cid != 0 && currentItem != null && currentItem.id == cid) {
                    currentItem.status = Downloader.DOWNLOAD;
                    currentItem.progress = progress;
                    currentItem.id = cid;
                    // Without a known position the row is searched for by cid. The remove and add
                    // at the same index then replace the old row object with currentItem.
                    if (selectedGroupIndex == -1 && selectedChildIndex == -1) {
                        locateItem(cid);
                    }
                    groups.get(selectedGroupIndex).children.remove(selectedChildIndex);
                    groups.get(selectedGroupIndex).children.add(selectedChildIndex, currentItem);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Absent extras read as errorCode -1, status -1, progress 0 and cid 0, and a cid
                // of 0 changes no row.
                int errorCode = intent.getIntExtra("errorCode", -1);
                int status = intent.getIntExtra("status", -1);
                int progress = intent.getIntExtra("progress", 0);
                int cid = intent.getIntExtra("cid", 0);
                // Each known error code shows its own toast, and the row update below still runs
                // for the same broadcast.
                if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
                    Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
                } else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
                    Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                } else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
                    Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
                }
                // Status 400 ends the current lesson's download: the state is reset and the
                // selection is cleared, so the row for this broadcast is found again by cid below.
                // The definition name is copied from the saved task when one exists. Another
                // lesson's end leaves the current one's state as it is.
                if (status == Downloader.FINISH && currentItem != null && currentItem.id == cid) {
                    downloadLessonId = 0;
                    selectedGroupIndex = -1;
                    selectedChildIndex = -1;
                    DownloadTask task = DownloadDao.getTask(cid);

                    if (task != null && currentItem != null) {
                        currentItem.definitionName = task.getDefinitionName();
                    }
                }

                // For example, status 400 with a cid equal to currentItem.id first clears the
                // indexes above, so here locateItem finds the row again and the list draws it as
                // complete.
                if (cid != 0 && currentItem != null && currentItem.id == cid) {
                    currentItem.status = status;
                    currentItem.progress = progress;
                    currentItem.id = cid;
                    if (selectedGroupIndex == -1 && selectedChildIndex == -1) {
                        locateItem(cid);
                    }
                    groups.get(selectedGroupIndex).children.remove(selectedChildIndex);
                    groups.get(selectedGroupIndex).children.add(selectedChildIndex, currentItem);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Returning false leaves child taps to the list's default handling; rows act through the
     * listeners set in getChildView.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        return false;
    }

    /**
     * Returning true marks every group tap as handled, so the list never expands or collapses a
     * group on tap.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Colors the first four characters and draws the text from index 5 to the end at 1.4 times the
     * size, leaving index 4 plain. For "Unit 3 Basics", "Unit" is colored and "3 Basics" is
     * enlarged. The text needs at least five characters, or the second setSpan throws
     * IndexOutOfBoundsException.
     */
    SpannableStringBuilder buildHighlightTitle(String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(text);
        spannable.setSpan(new ForegroundColorSpan(-5855578), 0, 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.4f), 5, text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
