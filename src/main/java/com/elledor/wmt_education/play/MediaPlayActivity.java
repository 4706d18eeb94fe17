/*
 * Plays one lesson's video with a MediaPlayer drawn on a SurfaceView. The source is either a
 * downloaded file or a URL that HttpFetchTask fetches on a new thread through playInfo. onCreate
 * reads the intent extras, wires the controls, creates the player, schedules two timer tasks and
 * optionally posts a study record before starting the source. prepared gates player calls,
 * isPlaying tracks the play button, and position carries the resume point from the intent into
 * onPrepared and out to preferences in onPause. onDestroy stops the timer and releases the player.
 */
package com.elledor.wmt_education.play;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.elledor.wmt_education.BaseActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.data.ConvertUtil;
import com.elledor.wmt_education.widget.LayoutAdjuster;
import com.elledor.wmt_education.widget.VerticalSeekBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放页面。本地播放读取下载目录中的文件 .WMTDownload/videoId(清晰度).pcm，在线播放先通过
 * playInfo 取得视频地址。退出时把播放记录写入 setting，课程页面的"继续学习"据此恢复。
 */
public class MediaPlayActivity extends BaseActivity implements SurfaceHolder.Callback,
    SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
  /** Names of the sizes playScreenSizeBtn cycles through, and the scale of each. */
  private static final String[] SCREEN_SIZES = {"满屏", "100%", "75%", "50%"};
  /**
   * Indexed by screenSize alongside SCREEN_SIZES, so both arrays must stay the same length. Entry
   * 0 is never read, because size 0 fills the parent.
   */
  private static final float[] SCREEN_SCALES = {1f, 1f, 0.75f, 0.5f};

  MediaPlayer mediaPlayer;
  SurfaceView videoContainer;
  SeekBar progressBar;
  TextView currentTimeView;
  VerticalSeekBar volumeBar;
  AudioManager audioManager;
  int currentVolume;
  boolean isPlaying;
  boolean networkAvailable = true;
  Timer timer;
  TimerTask progressTask;
  Handler progressHandler = new ProgressHandler(this);
  Handler errorHandler = new ErrorDialogHandler(this);
  AlertDialog errorDialog;
  private LayoutAdjuster.DefinitionChangeListener sizeListener = new CenterLayoutListener(this);
  private ImageView playButton;
  private TextView durationView;
  private View bufferProgressBar;
  private TextView screenSizeButton;
  /**
   * Index into SCREEN_SIZES. It starts at 1, the "100%" size, and playScreenSizeBtn cycles it 1,
   * 2, 3, 0, 1.
   */
  private int screenSize = 1;
  /**
   * Set once in onPrepared. Until then, play, seek and size calls leave the player alone.
   */
  private boolean prepared;
  private String title;
  private String videoId;
  private String definitionName;
  private String cname;
  private boolean isLocalPlay;
  /**
   * Playback position in ms: the intent's start point first, then the point saved by onPause.
   */
  private int position;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.media_play);
    title = getIntent().getStringExtra("title");
    videoId = getIntent().getStringExtra("videoId");
    definitionName = getIntent().getStringExtra("definitionName");
    cname = getIntent().getStringExtra("cname");
    isLocalPlay = getIntent().getBooleanExtra("isLocalPlay", false);
    position = getIntent().getIntExtra("position", 0);

    query.id(R.id.videoIdText).text(title);
    query.id(R.id.backPlayList).clicked(this);
    query.id(R.id.btnPlay).clicked(this);
    query.id(R.id.playScreenSizeBtn).clicked(this);
    playButton = (ImageView) findViewById(R.id.btnPlay);
    screenSizeButton = (TextView) findViewById(R.id.playScreenSizeBtn);
    currentTimeView = (TextView) findViewById(R.id.playDuration);
    durationView = (TextView) findViewById(R.id.videoDuration);
    bufferProgressBar = findViewById(R.id.bufferProgressBar);
    progressBar = (SeekBar) findViewById(R.id.skbProgress);
    progressBar.setOnSeekBarChangeListener(this);

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    volumeBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
    volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    // The bar's range matches the music stream's volume steps and starts at the current volume.
    volumeBar.setProgress(currentVolume);
    volumeBar.setOnSeekBarChangeListener(new VolumeBarListener(this));

    videoContainer = (SurfaceView) findViewById(R.id.playerSurfaceView);
    videoContainer.getHolder().addCallback(this);
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);

    // The progress task runs while the network is up; NetworkMonitorTask replaces it after an outage.
    timer = new Timer();
    progressTask = new PlaybackPollTask(this);
    // Both tasks start at once, one every second and one every three seconds. A single Timer runs
    // them on one background thread.
    timer.schedule(progressTask, 0L, 1000L);
    timer.schedule(new NetworkMonitorTask(this), 0L, 3000L);

    String cid = getIntent().getStringExtra("c_id");
    // Only plays opened with a course id send a study record, and playback does not wait for its
    // answer.
    if (cid != null) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("a", "addStudyRecord");
      params.put("token", token);
      params.put("c_id", cid);
      params.put("pid", String.valueOf(getIntent().getIntExtra("pid", 0)));
      params.put("vid", videoId);
      ApiRequest.request(this, params, query, new ResultListenerAdapter(this));
    }

    // For local play, videoId abc with definitionName "(清晰)" gives /.WMTDownload/abc(清晰).pcm under
    // external storage. Online play fetches the address first.
    if (isLocalPlay) {
      // definitionName arrives with its brackets, e.g. "(清晰)", as in the downloaded file's name.
      startPlay(Environment.getExternalStorageDirectory().getPath().concat("/.WMTDownload/")
          .concat(videoId).concat(definitionName).concat(".pcm"));
    } else {
      new Thread(new HttpFetchTask(new VideoInfoLoader(this),
          Constants.apiUrl() + "?a=playInfo&vid=" + videoId)).start();
    }
  }

  /** Plays a file path or a URL from its start or from the saved position. */
  void startPlay(String path) {
    // A fetch can finish after the user has left; in that case the player is not started.
    if (isFinishing()) {
      return;
    }
    try {
      mediaPlayer.setDataSource(path);
      // Preparation is asynchronous: onPrepared starts playback and onError reports a failure.
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      // Any exception from setDataSource or prepareAsync, such as one for a missing local file, is
      // shown as an invalid-request error.
      errorHandler.sendEmptyMessage(ErrorCode.INVALID_REQUEST.Value());
    }
  }

  /**
   * Size 0 fills the parent; the others keep the video's aspect at 100%, 75% or 50% of the
   * largest size that fits the screen.
   */
  RelativeLayout.LayoutParams buildLayoutParams(int size) {
    // The video size is unknown before preparation, so until then every size fills the parent.
    int videoWidth = prepared ? mediaPlayer.getVideoWidth() : 0;
    int videoHeight = prepared ? mediaPlayer.getVideoHeight() : 0;
    if (size == 0 || videoWidth == 0 || videoHeight == 0) {
      return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT);
    }
    DisplayMetrics dm = getResources().getDisplayMetrics();
    // The smaller ratio makes the video fit both ways. A 1280x720 video on a 1080x1920 screen
    // gives min(0.84375, 2.67) = 0.84375, and size 2 scales that by 0.75 to 810x455.
    float scale = Math.min((float) dm.widthPixels / videoWidth,
        (float) dm.heightPixels / videoHeight) * SCREEN_SCALES[size];
    return new RelativeLayout.LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale));
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.backPlayList) {
      finish();
    } else if (v.getId() == R.id.btnPlay && prepared) {
      if (isPlaying) {
        mediaPlayer.pause();
        isPlaying = false;
        playButton.setImageResource(R.drawable.btn_play);
      } else {
        mediaPlayer.start();
        isPlaying = true;
        playButton.setImageResource(R.drawable.btn_pause);
      }
    } else if (v.getId() == R.id.playScreenSizeBtn) {
      screenSize = (screenSize + 1) % SCREEN_SIZES.length;
      screenSizeButton.setText(SCREEN_SIZES[screenSize]);
      sizeListener.onLayoutChanged(screenSize);
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    prepared = true;
    bufferProgressBar.setVisibility(View.GONE);
    durationView.setText(ConvertUtil.formatDuration(mp.getDuration()));
    // position may come from the intent or an earlier onPause; seeking before start resumes there.
    if (position > 0) {
      mp.seekTo(position);
    }
    mp.start();
    isPlaying = true;
    playButton.setImageResource(R.drawable.btn_pause);
    // The chosen size is applied again now that the video's dimensions are known.
    sizeListener.onLayoutChanged(screenSize);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // The button returns to play, and a later tap calls start again on the completed player.
    isPlaying = false;
    playButton.setImageResource(R.drawable.btn_play);
  }

  /** Errors without a network count as network errors; all others as a video the app can't play. */
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    isPlaying = false;
    bufferProgressBar.setVisibility(View.GONE);
    // Only an online play with networkAvailable false is reported as a network error.
    errorHandler.sendEmptyMessage(networkAvailable || isLocalPlay
        ? ErrorCode.INVALID_REQUEST.Value() : ErrorCode.NETWORK_ERROR.Value());
    // Returning true marks the error as handled, so onCompletion is not called as well.
    return true;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (prepared) {
      // Seeks only when the finger lifts. Progress 250 of max 1000 on a 600,000 ms video seeks to
      // 150,000 ms. The long cast keeps progress times duration from overflowing int on long
      // videos.
      mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mediaPlayer.getDuration()
          / seekBar.getMax()));
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The player has no surface to draw video on until this runs.
    mediaPlayer.setDisplay(holder);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }

  /**
   * Pauses playback and saves this lesson as the course's last one: CourseFragment's "jixu"
   * reads these keys. Plays started without a course (the download manager) save nothing.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (prepared) {
      // If the activity pauses before preparation, position keeps the intent's value, so the
      // resume point is not lost.
      position = mediaPlayer.getCurrentPosition();
      if (isPlaying) {
        mediaPlayer.pause();
        isPlaying = false;
        playButton.setImageResource(R.drawable.btn_play);
      }
    }
    if (cname != null) {
      // Per-course keys end in the course name: for cname X they are isLocalPlayX, videoIdX,
      // definitionNameX, titleX and positionX, while "cname" holds the latest course. commit
      // writes synchronously.
      preferences.edit().putString("cname", cname)
          .putBoolean("isLocalPlay" + cname, isLocalPlay)
          .putString("videoId" + cname, videoId)
          .putString("definitionName" + cname, definitionName)
          .putString("title" + cname, title)
          .putInt("position" + cname, position).commit();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops further timer runs before the player is released and cleared.
    timer.cancel();
    mediaPlayer.release();
    mediaPlayer = null;
    if (errorDialog != null) {
      // Dismissed here so a dialog that is still showing does not outlive the activity's window.
      errorDialog.dismiss();
    }
  }
}
