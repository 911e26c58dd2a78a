/*
 * Wraps Android's MediaPlayer so a caller can play a bundled raw resource, a file path, a network
 * address or a content Uri, and hears about buffering, duration, progress, play, pause, stop and
 * errors through one listener. AudioPlayer is the facade: each play call destroys the current
 * AudioPlayerAsyncTask and starts a new one, whose play method stores the source in a map and
 * executes the task. doInBackground sets the data source and calls prepareAsync, then onPrepared
 * reports the duration, may start playback and schedules a Timer that posts progress once a second
 * to a main-looper Handler. A one-permit semaphore serializes state changes made by control calls,
 * the background step and MediaPlayer callbacks, while onDestroy and the timer tick coordinate
 * through the task's monitor lock. Callers must call onDestroy when finished so the MediaPlayer
 * and Timer are released.
 */
package com.android.uilib.widget.media.audio.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * The facade holds at most one task at a time; control calls made before any play call, or after
 * onDestroy, find it null and do nothing.
 */
public class AudioPlayer {
    // 音频数据源类型
    public static enum AudioDataType {
        /**
         * Chooses how doInBackground hands the stored value to MediaPlayer: RAW expects an Integer
         * resource id, LOCAL a path String, REMOTE a String parsed into a Uri, and PROVIDER a Uri.
         */
        RAW, LOCAL, REMOTE, PROVIDER
    }

    /**
     * Passed to each new task, which uses it to open raw resources and resolve Uri sources; when
     * null, every play method does nothing.
     */
    private Context audioPlayerContext; // activity or application
    private AudioPlayerAsyncTask audioPlayerAsyncTask; // 异步任务
    private AudioPlayerListener audioPlayerListener; // 播放监听器
    /**
     * Copied into each task when it is created, so changing it affects only the next play call,
     * not a source already loading.
     */
    private boolean isAutoPlay;

    public AudioPlayer(Context context, AudioPlayerListener audioPlayerListener) {
        this.audioPlayerContext = context;
        this.audioPlayerAsyncTask = null;
        this.audioPlayerListener = audioPlayerListener;
        this.isAutoPlay = false;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * A new task is created per source because an AsyncTask can be executed only once; the old one
     * is destroyed first so its MediaPlayer and Timer are released before the next source starts
     * preparing.
     */
    public void playRawAudio(int rawResId) {
        if (audioPlayerContext != null) {
            if (audioPlayerAsyncTask != null) {
                audioPlayerAsyncTask.onDestroy();
            }
            audioPlayerAsyncTask = new AudioPlayerAsyncTask(audioPlayerContext, this);
            // Autoplay must be copied in before the play call, since that call executes the task
            // and onPrepared reads the flag later.
            audioPlayerAsyncTask.setAutoPlay(isAutoPlay);
            audioPlayerAsyncTask.playRawAudio(rawResId);
        }
    }

    /**
     * Same teardown-and-restart sequence as playRawAudio, with a file path as the source.
     */
    public void playLocalAudio(String localPath) {
        if (audioPlayerContext != null) {
            if (audioPlayerAsyncTask != null) {
                audioPlayerAsyncTask.onDestroy();
            }
            audioPlayerAsyncTask = new AudioPlayerAsyncTask(audioPlayerContext, this);
            audioPlayerAsyncTask.setAutoPlay(isAutoPlay);
            audioPlayerAsyncTask.playLocalAudio(localPath);
        }
    }

    /**
     * Same sequence with a network address; buffering progress for it arrives through
     * onLoadingBuffer.
     */
    public void playRemoteAudio(String remotePath) {
        if (audioPlayerContext != null) {
            if (audioPlayerAsyncTask != null) {
                audioPlayerAsyncTask.onDestroy();
            }
            audioPlayerAsyncTask = new AudioPlayerAsyncTask(audioPlayerContext, this);
            audioPlayerAsyncTask.setAutoPlay(isAutoPlay);
            audioPlayerAsyncTask.playRemoteAudio(remotePath);
        }
    }

    /**
     * Same sequence with a content Uri.
     */
    public void playProviderAudio(Uri uri) {
        if (audioPlayerContext != null) {
            if (audioPlayerAsyncTask != null) {
                audioPlayerAsyncTask.onDestroy();
            }
            audioPlayerAsyncTask = new AudioPlayerAsyncTask(audioPlayerContext, this);
            audioPlayerAsyncTask.setAutoPlay(isAutoPlay);
            audioPlayerAsyncTask.playProviderAudio(uri);
        }
    }

    /**
     * Only forwarded; the task ignores positions outside zero to the current duration.
     */
    public void seekTo(int msec) {
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.seekTo(msec);
        }
    }

    public void play() {
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.play();
        }
    }

    public void pause() {
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.pause();
        }
    }

    /**
     * Toggles by the task's state, so unlike play and pause the listener hears only about the
     * branch actually taken.
     */
    public void playOrPause() {
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.playOrPause();
        }
    }

    public void stop() {
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.stop();
        }
    }

    /**
     * Affects only a player that is currently playing; it rewinds it but keeps the task and
     * MediaPlayer, so play can resume from the start.
     */
    public void close() {
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.close();
        }
    }

    // 该方法需要onDestroy中调用
    public void onDestroy() {
        // Nulling the field makes every later control call a no-op until a new play call creates
        // another task.
        if (audioPlayerAsyncTask != null) {
            audioPlayerAsyncTask.onDestroy();
            audioPlayerAsyncTask = null;
        }
    }

    // 音频播放器工具-调用监听器
    public static interface AudioPlayerListener {
        // 缓冲
        public void onLoadingBuffer(int percent);

        // 错误
        public void onError(int code, String hint);

        // 准备完毕
        public void onAudioInfo(int duration, String label);

        // 正在播放过程中
        public void onProcess(int max, int progress);

        // 播放
        public void onPlay();

        // 暂停
        public void onPaused();

        // 停止
        public void onStop();
    }

    // 音频播放器工具-异步处理播放
    static class AudioPlayerAsyncTask extends AsyncTask<Void, Void, Void> implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * One permit and not reentrant: a method that holds it must not call another method here
         * that acquires it, or the thread blocks on itself.
         */
        private final Semaphore samaphore = new Semaphore(1);

        private Context mediaPlayerContext; // activity or application
        private MediaPlayer mediaPlayer; // 音频播放器
        enum AudioPlayerStatus {
            IDLE, INIT, PREPARING, PREPARED, PLAYING, PAUSED, STOP, RESET
        }

        /**
         * Moves from IDLE to INIT or RESET in the play methods, to PREPARING in doInBackground, to
         * PREPARED or PLAYING in onPrepared, then among PLAYING, PAUSED and STOP; errors and
         * onDestroy return it to IDLE.
         */
        private AudioPlayerStatus playerStatus = AudioPlayerStatus.IDLE; // 播放状态
        /**
         * Written by a play method before execute and read in doInBackground under the same
         * semaphore, keyed by "dataType" and "dataValue".
         */
        private HashMap<String, Object> mediaPlayerParams = null; // 数据源
        /**
         * Bound to the main looper, so progress reaches the listener on the main thread even
         * though the Timer samples it on its own thread.
         */
        static class AudioPlayerAsyncTaskHander extends Handler {
            private AudioPlayerAsyncTask playerAsyncTask;
            public AudioPlayerAsyncTaskHander(Looper looper, AudioPlayerAsyncTask playerAsyncTask) {
                super(looper);
                this.playerAsyncTask = playerAsyncTask;
            }

            @Override
            public void handleMessage(Message msg) {
                if (playerAsyncTask != null && msg != null) {
                    // Message 100 is sent only by the timer tick after it stores maxDuration and
                    // currentDuration; any other message is ignored.
                    if (msg.what == 100) { // 播放进度消息
                        if (playerAsyncTask.audioPlayer != null) {
                            if (playerAsyncTask.audioPlayer.audioPlayerListener != null) {
                                // Reads the two fields the tick last wrote; for a 3-minute track
                                // played 65 seconds in, this reports onProcess(180000, 65000) in
                                // milliseconds.
                                playerAsyncTask.audioPlayer.audioPlayerListener.onProcess(playerAsyncTask.maxDuration, playerAsyncTask.currentDuration);
                            }
                            return;
                        }
                    }
                }
                return;
            }
        }

        private AudioPlayerAsyncTaskHander asyncTaskHander;
        /**
         * Created anew in each onPrepared and cancelled there or in onDestroy, so at most one
         * progress timer runs per task.
         */
        private Timer mediaPlayerTimer;
        private TimerTask mediaPlayerTimeTask;
        /**
         * Back-reference used to reach the listener; each callback checks it and the listener for
         * null before notifying.
         */
        private AudioPlayer audioPlayer;
        private boolean isAutoPlay;

        public AudioPlayerAsyncTask(Context context, AudioPlayer audioPlayer) {
            this.mediaPlayerContext = context;
            this.audioPlayer = audioPlayer;
            this.isAutoPlay = false;
            // The main looper ties the handler to the main thread whichever thread constructs the
            // task.
            this.asyncTaskHander = new AudioPlayerAsyncTaskHander(Looper.getMainLooper(), this);
        }

        public void setAutoPlay(boolean isAutoPlay) {
            this.isAutoPlay = isAutoPlay;
        }

        // 本地打包的RAW资源
        public void playRawAudio(int rawResId) {
            // Held while the player and source map change, so a callback or control call on
            // another thread cannot see them half-updated.
            this.acquire();
            if (mediaPlayerContext != null) {
                // 检查当前播放器资源，如果资源存在就重置
                if (mediaPlayer != null) {
                    // Reached only if this same task is asked to play again; AudioPlayer always
                    // makes a fresh task, so from there the else branch runs. stop and reset
                    // return the player to its idle state so a new data source can be set.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playerStatus = AudioPlayerStatus.RESET;
                } else {
                    // The task registers itself for all four MediaPlayer callbacks, which drive
                    // the rest of the state machine.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    playerStatus = AudioPlayerStatus.INIT;
                }
                // A new map replaces any earlier source; doInBackground reads the value back by
                // these two keys and casts it by the type.
                mediaPlayerParams = new HashMap();
                mediaPlayerParams.put("dataType", AudioDataType.RAW);
                mediaPlayerParams.put("dataValue", rawResId);
                // The permit must be released before execute, because doInBackground acquires it
                // on a worker thread and would otherwise wait forever.
                this.release();
                // AsyncTask allows execute once per instance, so a second play call on this same
                // task throws IllegalStateException here.
                this.execute();
            } else {
                // Without a context nothing is prepared, but the permit is still returned so later
                // calls do not block.
                this.release();
            }
        }

        // 本地文件路径LOCAL资源
        public void playLocalAudio(String localPath) {
            // Same sequence as playRawAudio; the path is later passed straight to
            // setDataSource(String).
            this.acquire();
            if (mediaPlayerContext != null) {
                // 检查当前播放器资源，如果资源存在就重置
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playerStatus = AudioPlayerStatus.RESET;
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    playerStatus = AudioPlayerStatus.INIT;
                }
                mediaPlayerParams = new HashMap();
                mediaPlayerParams.put("dataType", AudioDataType.LOCAL);
                mediaPlayerParams.put("dataValue", localPath);
                this.release();
                this.execute();
            } else {
                this.release();
            }
        }

        // 网络获取REMOTE资源
        public void playRemoteAudio(String remotePath) {
            // Same sequence; the address is stored as a String and parsed into a Uri only in
            // doInBackground.
            this.acquire();
            if (mediaPlayerContext != null) {
                // 检查当前播放器资源，如果资源存在就重置
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playerStatus = AudioPlayerStatus.RESET;
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    playerStatus = AudioPlayerStatus.INIT;
                }
                mediaPlayerParams = new HashMap();
                mediaPlayerParams.put("dataType", AudioDataType.REMOTE);
                mediaPlayerParams.put("dataValue", remotePath);
                this.release();
                this.execute();
            } else {
                this.release();
            }
        }

        // 本地获取PROVIDER资源
        public void playProviderAudio(Uri uri) {
            // Same sequence; the Uri is stored as given and resolved through the context in
            // doInBackground.
            this.acquire();
            if (mediaPlayerContext != null) {
                // 检查当前播放器资源, 如果资源存在就重置
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    playerStatus = AudioPlayerStatus.RESET;
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    playerStatus = AudioPlayerStatus.INIT;
                }
                mediaPlayerParams = new HashMap();
                mediaPlayerParams.put("dataType", AudioDataType.PROVIDER);
                mediaPlayerParams.put("dataValue", uri);
                this.release();
                this.execute();
            } else {
                this.release();
            }
        }

        public void seekTo(int msec) {
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                // The bound comes from the player itself: with a 5000 ms track, seekTo(6000) and
                // seekTo(-1) are ignored and seekTo(5000) moves to the end.
                if (msec >= 0 && msec <= duration) {
                    mediaPlayer.seekTo(msec);
                }
            }
        }

        /**
         * onPlay is sent before the state check and outside the semaphore, so it is delivered even
         * when the state is not startable and start() is skipped.
         */
        public void play() {
            if (audioPlayer != null) {
                if (audioPlayer.audioPlayerListener != null) {
                    audioPlayer.audioPlayerListener.onPlay();
                }
            }
            this.acquire();
            // STOP is treated as startable because onCompletion, stop() and close() leave the
            // player paused at position 0 and mark it STOP, so start() resumes from the beginning.
            if (playerStatus != null &&
                (playerStatus == AudioPlayerStatus.PREPARED || playerStatus == AudioPlayerStatus.PAUSED || playerStatus == AudioPlayerStatus.STOP)) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    playerStatus = AudioPlayerStatus.PLAYING;
                }
            }
            this.release();
        }

        /**
         * As in play, onPaused goes out first; the player is paused only if the state is PLAYING,
         * and any other state is left unchanged.
         */
        public void pause() {
            if (audioPlayer != null) {
                if (audioPlayer.audioPlayerListener != null) {
                    audioPlayer.audioPlayerListener.onPaused();
                }
            }
            this.acquire();
            if (playerStatus != null && playerStatus == AudioPlayerStatus.PLAYING) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    playerStatus = AudioPlayerStatus.PAUSED;
                }
            }
            this.release();
        }

        public void playOrPause() {
            this.acquire();
            // Uses the same startable states as play; PLAYING goes to PAUSED, while IDLE, INIT,
            // RESET or PREPARING fall through with no change and no listener call.
            if (playerStatus != null &&
                (playerStatus == AudioPlayerStatus.PREPARED || playerStatus == AudioPlayerStatus.PAUSED ||playerStatus == AudioPlayerStatus.STOP)) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    playerStatus = AudioPlayerStatus.PLAYING;
                }
                if (audioPlayer != null) {
                    if (audioPlayer.audioPlayerListener != null) {
                        audioPlayer.audioPlayerListener.onPlay();
                    }
                }
            } else if (playerStatus != null && playerStatus == AudioPlayerStatus.PLAYING) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    playerStatus = AudioPlayerStatus.PAUSED;
                }
                if (audioPlayer != null) {
                    if (audioPlayer.audioPlayerListener != null) {
                        audioPlayer.audioPlayerListener.onPaused();
                    }
                }
            }
            this.release();
        }

        /**
         * onStop goes out first; a prepared, playing or paused player is then rewound to zero and
         * marked STOP rather than stopped, so it stays prepared and play can restart it without
         * preparing again.
         */
        public void stop() {
            if (audioPlayer != null) {
                if (audioPlayer.audioPlayerListener != null) {
                    audioPlayer.audioPlayerListener.onStop();
                }
            }
            this.acquire();
            if (playerStatus != null && (
                    playerStatus == AudioPlayerStatus.PREPARED || playerStatus == AudioPlayerStatus.PLAYING || playerStatus == AudioPlayerStatus.PAUSED)) {
                if (mediaPlayer != null) {
                    // A PREPARED player has never started, so only the rewind is needed.
                    if (playerStatus != AudioPlayerStatus.PREPARED) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(0);
                    playerStatus = AudioPlayerStatus.STOP;
                }
            }
            this.release();
        }

        // 停止正在播放的播放器
        public void close() {
            // Unlike stop, this checks the MediaPlayer's own isPlaying rather than the state and
            // sends no listener event.
            this.acquire();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                playerStatus = AudioPlayerStatus.STOP;
            }
            this.release();
        }

        // 该方法需要onDestroy中调用
        public synchronized void onDestroy() {
            // Synchronized so a running timer tick, which locks the same monitor, finishes before
            // the player is released; cancelling the task and timer stops further ticks.
            if (mediaPlayerTimeTask != null) {
                mediaPlayerTimeTask.cancel();
                mediaPlayerTimeTask = null;
            }
            if (mediaPlayerTimer != null) {
                mediaPlayerTimer.cancel();
                mediaPlayerTimer = null;
            }
            // Unlike the other paths this stops and releases the player, so the task cannot play
            // again; the facade replaces it on the next play call.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playerStatus = AudioPlayerStatus.IDLE;
            mediaPlayerParams = null;
            // Clearing the context also makes any later play call on this task go straight to
            // releasing the permit.
            mediaPlayerContext = null;
        }

        /**
         * Runs on an AsyncTask worker thread after the play method released the permit; it acts
         * only in INIT or RESET, so it does nothing if onDestroy has already set IDLE.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // The permit is held across setDataSource and prepareAsync so onPrepared, which also
            // acquires it, cannot run until the state has become PREPARING.
            this.acquire();
            if (playerStatus == AudioPlayerStatus.INIT || playerStatus == AudioPlayerStatus.RESET) { // 执行异步准备播放数据源
                if (audioPlayer == null) {
                    playerStatus = AudioPlayerStatus.IDLE;
                    this.release();
                    return null;
                } else {
                    // Error code 1 covers setup failures: no context, no player, a rejected source
                    // or prepareAsync throwing.
                    if (mediaPlayerContext == null) {
                        playerStatus = AudioPlayerStatus.IDLE;
                        if (audioPlayer.audioPlayerListener != null) {
                            audioPlayer.audioPlayerListener.onError(1, "AudioPlayerAsyncTask -> Context == null");
                        }
                        this.release();
                        return null;
                    } else {
                        if (mediaPlayer == null) {
                            playerStatus = AudioPlayerStatus.IDLE;
                            if (audioPlayer.audioPlayerListener != null) {
                                audioPlayer.audioPlayerListener.onError(1, "AudioPlayerAsyncTask -> MediaPlayer == null");
                            }
                            this.release();
                            return null;
                        }
                    }
                }

                // Both keys must be present and dataType must be an AudioDataType; otherwise
                // dataType stays null and the source is rejected below.
                AudioDataType dataType = null;
                Object data = null;
                if (mediaPlayerParams != null) {
                    if (mediaPlayerParams.containsKey("dataType") && mediaPlayerParams.containsKey("dataValue")) {
                        if (mediaPlayerParams.get("dataType") != null) {
                            if (!(mediaPlayerParams.get("dataType") instanceof AudioDataType)) {
                                dataType = null;
                            } else {
                                dataType = (AudioDataType)mediaPlayerParams.get("dataType");
                            }
                        } else {
                            dataType = null;
                        }
                        data = mediaPlayerParams.get("dataValue");
                    }
                }
                // Becomes true only when a branch set the data source without throwing; a cast
                // failure, an IOException, or a null or unmatched type leaves it false and leads
                // to the error callback below.
                boolean isReady = false;
                if (dataType != null) {
                    if (AudioDataType.RAW == dataType) {
                        try {
                            // Unboxes the stored Integer; a null or wrong-typed value throws and
                            // is caught, leaving isReady false.
                            int dataId = (int)data;
                            // The descriptor points into the packaged file, so its start offset
                            // and length select this resource's bytes within it.
                            AssetFileDescriptor fileDescriptor = mediaPlayerContext.getResources().openRawResourceFd(dataId);
                            if (fileDescriptor != null) {
                                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                                fileDescriptor.close();
                            }
                            isReady = true;
                        } catch (Exception ex) {
                            isReady = false;
                        }
                    } else if (AudioDataType.LOCAL == dataType) {
                        try {
                            String dataLocal = (String)data;
                            mediaPlayer.setDataSource(dataLocal);
                            isReady = true;
                        } catch (Exception ex) {
                            isReady = false;
                        }
                    } else if (AudioDataType.REMOTE == dataType) {
                        try {
                            String dataUrl = (String)data;
                            mediaPlayer.setDataSource(mediaPlayerContext, Uri.parse(dataUrl));
                            isReady = true;
                        } catch (Exception ex) {
                            isReady = false;
                        }
                    } else if (AudioDataType.PROVIDER == dataType) {
                        try {
                            Uri uri = (Uri)data;
                            mediaPlayer.setDataSource(mediaPlayerContext, uri);
                            isReady = true;
                        } catch (Exception ex) {
                            isReady = false;
                        }
                    }
                }
                if (isReady) {
                    try {
                        // prepareAsync returns at once; loading continues in the player and ends
                        // in onPrepared or onError.
                        mediaPlayer.prepareAsync();
                        // Set while the permit is still held, so onPrepared, waiting on the
                        // permit, finds PREPARING when it gets it.
                        playerStatus = AudioPlayerStatus.PREPARING;
                    } catch (Exception ex) {
                        playerStatus = AudioPlayerStatus.IDLE;
                        if (audioPlayer.audioPlayerListener != null) {
                            audioPlayer.audioPlayerListener.onError(1, "AudioPlayerAsyncTask异步准备音频文件失败!");
                        }
                    }
                } else {
                    playerStatus = AudioPlayerStatus.IDLE;
                    if (audioPlayer.audioPlayerListener != null) {
                        audioPlayer.audioPlayerListener.onError(1, "AudioPlayerAsyncTask播放的文件格式输入有误, 不是当前支持的格式!");
                    }
                }
            }
            this.release();
            return null;
        }

        /**
         * Percent is forwarded unchanged and without taking the semaphore, since it changes no
         * state.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (audioPlayer != null) {
                if (audioPlayer.audioPlayerListener != null) {
                    audioPlayer.audioPlayerListener.onLoadingBuffer(percent);
                }
            }
        }

        /**
         * Written by the timer tick on the Timer thread and read by the handler on the main thread
         * when message 100 arrives; both are milliseconds from MediaPlayer.
         */
        private int maxDuration;
        private int currentDuration;

        /**
         * At the end of a track a playing or paused player is rewound and marked STOP, the same
         * end state as stop(), so play starts it again from zero.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            this.acquire();
            if (playerStatus != null && (playerStatus == AudioPlayerStatus.PLAYING || playerStatus == AudioPlayerStatus.PAUSED)) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    playerStatus = AudioPlayerStatus.STOP;
                }
            }
            // onStop is sent even when the state was neither PLAYING nor PAUSED, for example after
            // onError has set it to IDLE.
            if (audioPlayer != null) {
                if (audioPlayer.audioPlayerListener != null) {
                    audioPlayer.audioPlayerListener.onStop();
                }
            }
            this.release();
        }

        /**
         * Error code 3 marks failures reported by MediaPlayer during preparation or playback;
         * resetting lets a new data source be set, and IDLE makes play, pause, playOrPause and
         * stop leave the player alone.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            this.acquire();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            playerStatus = AudioPlayerStatus.IDLE;
            if (audioPlayer != null) {
                if (audioPlayer.audioPlayerListener != null) {
                    audioPlayer.audioPlayerListener.onError(3,
                            "AudioPlayerAsyncTask在准备或播放过程中遇到了错误!");
                }
            }
            this.release();
            // Returning false tells MediaPlayer the error was not handled, which makes it call
            // onCompletion next.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            this.acquire();
            // Any callback arriving when the state is no longer PREPARING is ignored apart from
            // releasing the permit.
            if (playerStatus == AudioPlayerStatus.PREPARING) {
                try {
                    if (mediaPlayer != null) {
                        int duration = mediaPlayer.getDuration(); // 所有音频时间
                        if (audioPlayer != null) {
                            if (audioPlayer.audioPlayerListener != null) {
                                // The label argument is always the fixed string "{}".
                                audioPlayer.audioPlayerListener.onAudioInfo(duration, "{}");
                            }
                        }

                        // With autoplay the listener receives onAudioInfo and then onPlay; without
                        // it the state becomes PREPARED and the caller starts playback with play
                        // or playOrPause.
                        if (isAutoPlay) {
                            mediaPlayer.start(); // 开始播放
                            playerStatus = AudioPlayerStatus.PLAYING;
                            if (audioPlayer != null) {
                                if (audioPlayer.audioPlayerListener != null) {
                                    audioPlayer.audioPlayerListener.onPlay();
                                }
                            }
                        } else {
                            playerStatus = AudioPlayerStatus.PREPARED;
                        }

                        // An earlier progress task is cancelled first so a source prepared again
                        // does not leave two tasks posting.
                        if (mediaPlayerTimeTask != null) {
                            mediaPlayerTimeTask.cancel();
                            mediaPlayerTimeTask = null;
                        }
                        mediaPlayerTimeTask = new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer thread, not the main thread; a tick
                                // and onDestroy hold the task's lock in turn, so a tick that
                                // starts after the player was released finds it null.
                                synchronized (AudioPlayerAsyncTask.this) {
                                    if (mediaPlayer != null) {
                                        maxDuration = mediaPlayer.getDuration();
                                        currentDuration = mediaPlayer.getCurrentPosition();
                                        if (asyncTaskHander != null) {
                                            asyncTaskHander.sendEmptyMessage(100);
                                        }
                                    }
                                }
                            }
                        };
                        // A TimerTask can be scheduled only once and a cancelled Timer accepts no
                        // more tasks, so both are created fresh each time.
                        if (mediaPlayerTimer != null) {
                            mediaPlayerTimer.cancel();
                            mediaPlayerTimer = null;
                        }
                        mediaPlayerTimer = new Timer();
                        // Zero delay and a 1000 ms period: the first progress update is posted
                        // immediately, then once a second until the timer is cancelled.
                        mediaPlayerTimer.schedule(mediaPlayerTimeTask, 0, 1000); // 播放进度定时任务
                    } else {
                        // Error code 2 marks failures after preparation: a missing player here, or
                        // an exception while reading the duration, starting playback or scheduling
                        // the timer.
                        playerStatus = AudioPlayerStatus.IDLE;
                        if (audioPlayer != null) {
                            if (audioPlayer.audioPlayerListener != null) {
                                audioPlayer.audioPlayerListener.onError(2,
                                        "AudioPlayerAsyncTask准备音频文件失败!");
                            }
                        }
                    }
                } catch (Exception ex) {
                    playerStatus = AudioPlayerStatus.IDLE;
                    if (audioPlayer != null) {
                        if (audioPlayer.audioPlayerListener != null) {
                            audioPlayer.audioPlayerListener.onError(2,
                                    "AudioPlayerAsyncTask准备音频文件失败!");
                        }
                    }
                }
            }
            this.release();
        }

        /**
         * Blocks without responding to interrupts, so a caller waits as long as another holder
         * keeps the permit.
         */
        private void acquire() {
            samaphore.acquireUninterruptibly();
        }
        /**
         * Each acquire must be matched by exactly one release on every return path; an extra
         * release would raise the permit count above one and let two holders in at once.
         */
        private void release() {
            samaphore.release();
        }
    }
}
