/*
 * Applies moves of the vertical volume bar to the music stream and mirrors the value into the
 * activity's volume field and bar; touch start and stop are ignored.
 */
package com.elledor.wmt_education.play;

import android.media.AudioManager;

import com.elledor.wmt_education.widget.VerticalSeekBar;

/** 音量条拖动监听 */
class VolumeBarListener implements VerticalSeekBar.VerticalSeekBarListener {
  final MediaPlayActivity activity;

  VolumeBarListener(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
    // no-op
  }

  @Override
  public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
    // no-op
  }

  @Override
  public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
    // Flags 0 sets the volume without showing the system volume UI; progress is used directly as
    // the stream's volume index.
    activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    activity.currentVolume = progress;
    activity.volumeBar.setProgress(progress);
  }
}
