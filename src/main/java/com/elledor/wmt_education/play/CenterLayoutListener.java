package com.elledor.wmt_education.play;

import android.widget.RelativeLayout;

import com.elledor.wmt_education.widget.LayoutAdjuster;

/** 布局调整监听器，将视频容器居中 */
class CenterLayoutListener implements LayoutAdjuster.DefinitionChangeListener {
  final MediaPlayActivity activity;

  CenterLayoutListener(MediaPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLayoutChanged(int screenSize) {
    // The centring rule is added to the params for this screen size before they are applied, so the
    // container stays centred in its parent.
    RelativeLayout.LayoutParams layoutParams = activity.buildLayoutParams(screenSize);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    activity.videoContainer.setLayoutParams(layoutParams);
  }
}
