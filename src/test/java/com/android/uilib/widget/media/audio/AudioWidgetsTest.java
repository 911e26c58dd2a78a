/*
 * Hosts the audio recorder and player widgets in two small activities and runs them under
 * Robolectric. The first test long-presses the record button, releases it early to get the
 * too-short toast, and then records a take of at least fifteen seconds. It then opens the player
 * on that file with a three-second length registered in Robolectric's media player shadow, checks
 * the listener order through play, pause, play, end of playback and close, and deletes the take.
 * The second test swaps in a recorder shadow whose start throws, and checks the failure toast on
 * two presses. waitUntil lets timers and worker threads post to the main looper until a condition
 * holds.
 */
package com.android.uilib.widget.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.uilib.R;
import com.android.uilib.widget.media.audio.player.AudioPlayerView;
import com.android.uilib.widget.media.audio.recorder.AudioRecorderView;
import com.android.uilib.widget.media.audio.recorder.AudioRecorderView.AudioRecorderViewListener.AudioRecorderResultType;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.app.huiyicheng.taohong.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Runs the README's two host examples: record a take, then play it back. */
@RunWith(AppTestRunner.class)
public class AudioWidgetsTest {

    // ---- README example: recorder ----
    public static class RecordActivity extends Activity {
        /**
         * These fields have package access so the test can read the widget, the latest progress
         * and the result directly.
         */
        AudioRecorderView recorder;
        int seconds;          // elapsed seconds of the running take
        String recordedPath;  // the finished take

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            recorder = new AudioRecorderView(this);
            // The limit is given in seconds.
            recorder.setMaxRecorderTime(60); // a take lasts 15 s to 60 s
            recorder.setRecorderViewListener(new AudioRecorderView.AudioRecorderViewListener() {
                @Override public void onAudioRecorderStart() { }
                @Override public void onAudioRecorderProcess(int recordTime) { seconds = recordTime; }
                @Override public void onAudioRecorderBegin(String audioFilePath) { }
                @Override
                public void onAudioRecorderStop(AudioRecorderResultType type, String pathOrMessage) {
                    // Any result other than SUCCESS carries a message instead of a path. It is
                    // shown as a toast, which the tests read back through ShadowToast.
                    if (type == AudioRecorderResultType.SUCCESS) {
                        recordedPath = pathOrMessage;
                    } else {
                        Toast.makeText(RecordActivity.this, pathOrMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            setContentView(recorder); // long-press the red button to record, release to stop
        }

        @Override
        protected void onDestroy() {
            recorder.onDestory(); // releases the recorder, its timers and the wake lock
            super.onDestroy();
        }
    }

    // ---- README example: player ----
    public static class PlayActivity extends Activity {
        AudioPlayerView player;
        /**
         * Listener callbacks in arrival order; the test compares this list with the expected
         * sequence.
         */
        final List<String> heard = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            player = new AudioPlayerView(this);
            player.setAudioPlayerViewListener(new AudioPlayerView.AudioPlayerViewListener() {
                @Override public void onPlay() { heard.add("play"); }
                @Override public void onPause() { heard.add("pause"); }
                @Override public void onStop() { heard.add("stop"); }
                @Override public void onClose() { heard.add("close"); }
            });
            setContentView(player); // tap the round button to play, again to pause
            // The path comes from the launch intent. The test registers the file's media info
            // before it launches this activity.
            player.playLocalAudio(getIntent().getStringExtra("path")); // or playRemoteAudio(url)
        }

        @Override
        protected void onDestroy() {
            player.onDestroy(); // releases the MediaPlayer
            super.onDestroy();
        }
    }

    @Test
    public void recordsATakeAndPlaysItBack() throws Exception {
        ActivityController<RecordActivity> rc = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity recording = rc.get();
        android.view.View button = recording.findViewById(R.id.ivAudioRecorderStart);

        // performLongClick sends no touch events, so the release is sent separately as an
        // ACTION_UP.
        button.performLongClick(); // a one-second press is under the 15 s minimum
        waitUntil(() -> recording.seconds >= 1);
        // Releasing after about one second ends the take below the minimum, so the widget reports
        // a message and no path.
        button.dispatchTouchEvent(up());
        assertEquals("录制时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertNull(recording.recordedPath);

        button.performLongClick();
        // Fifteen seconds reaches the minimum, and waitUntil's 30-second cap leaves room for it.
        waitUntil(() -> recording.seconds >= 15);
        button.dispatchTouchEvent(up());
        String path = recording.recordedPath;
        // The path doubles as the assertion message, so a failure shows which file was expected.
        assertTrue(path, new File(path).isFile());

        // Registers a 3000 ms length and no prepare delay for this file, so the player's
        // maximum-time label should read 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<PlayActivity> pc = Robolectric.buildActivity(PlayActivity.class,
                new Intent().putExtra("path", path)).setup();
        PlayActivity playing = pc.get();
        TextView maxTime = playing.findViewById(R.id.tvMaxPlayTime);
        // Pressing play only after the label shows the length makes sure the player has prepared
        // the file.
        waitUntil(() -> "00:03".equals(maxTime.getText().toString()));
        android.view.View play = playing.findViewById(R.id.ivPlay);
        // Three taps give play, pause and play again; the stop that follows comes from reaching
        // the end of the media.
        play.performClick();
        play.performClick();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // plays to the end
        playing.findViewById(R.id.ivClose).performClick();
        // Close comes from the close button after playback has ended.
        assertEquals(Arrays.asList("play", "pause", "play", "stop", "close"), playing.heard);
        // Destroying the player activity runs its onDestroy, which releases the player before the
        // take is deleted.
        pc.pause().stop().destroy();

        recording.recorder.deleteRecorderFiles(); // the host drops takes it no longer needs
        // deleteRecorderFiles removed the recorded file from disk.
        assertFalse(new File(path).exists());
        rc.pause().stop().destroy();
    }

    /** A recorder that cannot start, as when the microphone is refused. */
    @Implements(MediaRecorder.class)
    public static class ShadowRefusedRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // Throwing from start makes every recording attempt fail the way a refused microphone
            // would.
            throw new RuntimeException("start failed.");
        }
    }

    @Test
    @Config(shadows = ShadowRefusedRecorder.class)
    public void aRecorderThatCannotStartEndsTheTakeAsFailed() throws Exception {
        ActivityController<RecordActivity> rc = Robolectric.buildActivity(RecordActivity.class).setup();
        android.view.View button = rc.get().findViewById(R.id.ivAudioRecorderStart);
        button.performLongClick();
        // The failure toast is already there right after the long-press, without any waiting.
        assertEquals("初始化音频录制插件失败!", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next assertion can only pass on a new toast from the
        // second press.
        ShadowToast.reset();
        button.performLongClick(); // a second press is answered too
        assertEquals("初始化音频录制插件失败!", ShadowToast.getTextOfLatestToast());
        rc.pause().stop().destroy();
    }

    private static MotionEvent up() {
        long now = SystemClock.uptimeMillis();
        // The up event carries coordinates 0,0; the tests use it only to end a press.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
    }

    /** Lets the widgets' timer and worker threads post to the main looper until the condition holds. */
    static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The 30-second cap turns a stuck condition into a failed assertion instead of a hang, and
        // it leaves room for the fifteen-second take.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // The sleep gives timer and worker threads time to post; idle then runs what they
            // posted on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
