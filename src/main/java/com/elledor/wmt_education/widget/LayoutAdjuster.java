/*
 * Holds only the callback interface for announcing which screen size mode's layout applies.
 */
package com.elledor.wmt_education.widget;

/** 视频画面布局调整 */
public class LayoutAdjuster {

	/** Told the screen size mode whose layout should now apply. */
	public interface DefinitionChangeListener {
		void onLayoutChanged(int screenSize);
	}
}
