/*
 * Tests MediaPlayActivity with Robolectric's ShadowMediaPlayer. A source is playable only if media
 * info has been registered for it, and play registers 120000 ms for any non-null source. online
 * builds the same stream URL that the player asks for. errorShown waits for an AlertDialog and
 * returns its message. The tests cover progress, seeking, volume, screen size, recording of study
 * progress for the course page, local file playback, and the two error messages for a missing file
 * and a lost network.
 */
package com.elledor.wmt_education;

import static org.junit.Assert.*;
import static com.elledor.wmt_education.StudyTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.elledor.wmt_education.data.FileHelper;
import com.elledor.wmt_education.play.MediaPlayActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlaybackTest extends AppTestCase {

	static String online(String vid) {
		// ShadowMediaPlayer looks up media info by the exact data source, so this string must
		// match the player's URL character for character.
		return "http://127.0.0.1:8084/api.php?a=videoFile&vid=" + vid + "&definition=20";
	}

	static ActivityController<MediaPlayActivity> play(String source, Intent intent) {
		// A null source registers nothing, so the player cannot prepare it and reports an error.
		if (source != null) {
			// MediaInfo(120000, 0) is a 2-minute duration, shown as "02:00", with no preparation
			// delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(120000, 0));
		}
		return Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
	}

	static String errorShown() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void playsALessonOnlineRecordsTheStudyAndIsContinuedLater() throws Exception {
		storeToken(signIn("13800000000", "123456"));
		ActivityController<MediaPlayActivity> controller = play(online("V1002"), new Intent()
				.putExtra("cname", "新概念英语第一册").putExtra("c_id", "1").putExtra("pid", 101).putExtra("videoId", "V1002"));
		MediaPlayActivity player = controller.get();
		waitFor(() -> text(player, R.id.videoDuration).equals("02:00"));
		MediaPlayer mp = (MediaPlayer) DownloadTest.field(player, "mediaPlayer");
		assertTrue(mp.isPlaying());
		// Advancing the clock 30 s gives 30 / 120 of the lesson, so the bar is at a quarter of its
		// max.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		waitFor(() -> text(player, R.id.playDuration).equals("00:30"));
		SeekBar bar = (SeekBar) player.findViewById(R.id.skbProgress);
		assertEquals(bar.getMax() / 4, bar.getProgress());
		// A three-hour lesson's bar at its middle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(online("V3001")), new ShadowMediaPlayer.MediaInfo(10800000, 0));
		MediaPlayActivity longer = Robolectric.buildActivity(MediaPlayActivity.class, new Intent().putExtra("videoId", "V3001")).setup().get();
		waitFor(() -> text(longer, R.id.videoDuration).equals("03:00:00"));
		SeekBar longBar = (SeekBar) longer.findViewById(R.id.skbProgress);
		longBar.setProgress(longBar.getMax() / 2);
		// A seek happens only when tracking stops. Half the bar is 5400000 ms, so the time shows
		// "01:30:".
		longer.onStopTrackingTouch(longBar);
		waitFor(() -> text(longer, R.id.playDuration).startsWith("01:30:"));
		assertEquals(longBar.getMax() / 2, longBar.getProgress());
		bar.setProgress(bar.getMax() / 2);
		player.onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
		// Half of the 120000 ms lesson seeks the player to 60000.
		assertEquals(60000, mp.getCurrentPosition());
		player.findViewById(R.id.btnPlay).performClick();
		assertFalse(mp.isPlaying());

		View volume = player.findViewById(R.id.volumeSeekBar);
		// Down and up at x = 5 with the same down time form a single tap on the volume bar.
		volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
		volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
		AudioManager audio = (AudioManager) player.getSystemService("audio");
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.playScreenSizeBtn).performClick();
		assertEquals("75%", text(player, R.id.playScreenSizeBtn));
		// Destroying the player records how far the lesson got. The course page then shows 50%
		// (60000 of 120000), and "continue" resumes V1002 at 60000.
		controller.pause().stop().destroy();

		CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
				new Intent().putExtra("c_id", "1").putExtra("title", "新概念英语第一册")).setup().get();
		waitFor(() -> text(course, R.id.jindu).equals("学习进度\n50%"));
		course.findViewById(R.id.jixu).performClick();
		Intent again = nextStarted(course);
		assertEquals("V1002", again.getStringExtra("videoId"));
		assertEquals(60000, again.getIntExtra("position", 0));
	}

	@Test
	public void playsTheDownloadedFileAndReportsWhatCannotBePlayed() throws Exception {
		// The player finds the downloaded file from videoId plus definitionName, so this file is
		// the one the local intent plays.
		String path = FileHelper.createFile("V1001(清晰)", ".pcm").getPath();
		Intent local = new Intent().putExtra("isLocalPlay", true).putExtra("videoId", "V1001")
				.putExtra("definitionName", "(清晰)");
		MediaPlayActivity player = play(path, local).get();
		waitFor(() -> text(player, R.id.videoDuration).equals("02:00"));

		// A different definition name points to a file with no media info, so playback fails and
		// the OK button closes the screen.
		MediaPlayActivity missing = play(null, local.putExtra("definitionName", "(高清)")).get();
		assertEquals("无法播放此视频，请检查视频状态", errorShown());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(missing.isFinishing());

		// Resetting keeps the earlier dialog from satisfying errorShown.
		ShadowDialog.reset();
		MediaPlayActivity online = play(online("V1003"), new Intent().putExtra("videoId", "V1003")).get();
		waitFor(() -> text(online, R.id.videoDuration).equals("02:00"));
		// With no active network, the error raised next, MEDIA_ERROR_IO (-1004), has to produce
		// the network message and not the video-state one.
		shadowOf((ConnectivityManager) online.getSystemService("connectivity")).setActiveNetworkInfo(null);
		waitFor(() -> !(Boolean) DownloadTest.field(online, "networkAvailable"));
		shadowOf((MediaPlayer) DownloadTest.field(online, "mediaPlayer")).invokeErrorListener(1, -1004);
		assertEquals("无法播放此视频，请检查网络状态", errorShown());
	}
}
