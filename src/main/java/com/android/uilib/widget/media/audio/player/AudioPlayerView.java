/*
 * Shows an audio playback panel with a play/pause button, elapsed and total time labels, a seek
 * bar and a loading spinner, and drives a separate AudioPlayer object. initView builds the layout
 * and then creates the player with a listener whose callbacks are the only place the labels, seek
 * bar and button icon change during playback. The seek bar works in whole seconds while the player
 * works in milliseconds, so values are divided or multiplied by 1000 at each boundary.
 * maxDurationSecond, set from the player's audio info, is the shared value that sizes the seek bar
 * and picks the time format. Public play methods need initView to have run, which every
 * constructor does.
 */
package com.android.uilib.widget.media.audio.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.uilib.R;

/**
 * 注释:音频播放器
 */
public class AudioPlayerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Always this view; used as the inflate root and as the click listener for the close and play
     * buttons.
     */
    private AudioPlayerView audioPlayerView;//当前控件对象

    private ImageView ivPlay;//播放/暂停
    private TextView tvCurrentPlayTime;//当前播放时间
    private ProgressBar pbLoading;//加载/缓冲进度条
    private TextView tvMaxPlayTime;//最长播放时间
    private SeekBar sbPlayerProcess;//进度条

    private AudioPlayer audioPlayer;//音频播放器解码类

    private AudioPlayerViewListener audioPlayerViewListener;//音频播放器播放监听类

    /**
     * Total length in whole seconds, 0 until the player reports audio info; it is both the seek
     * bar maximum and the value that decides whether times get an hour field.
     */
    private int maxDurationSecond;//最大时长-秒



    public AudioPlayerView(Context context) {
        super(context);
        initView();
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 设置 -> 音频播放器播放监听类
     */
    public void setAudioPlayerViewListener(AudioPlayerViewListener audioPlayerViewListener) {
        this.audioPlayerViewListener = audioPlayerViewListener;
    }

    /**
     * 设置 -> 是否自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        if (audioPlayer != null) {
            audioPlayer.setAutoPlay(autoPlay);
        }
    }

    /**
     * 播放 -> 本地音频
     */
    public void playLocalAudio(String filePath) {
        // An empty or null path is ignored, so no play request reaches the player; the same holds
        // for URLs below.
        if (!TextUtils.isEmpty(filePath)) {
            audioPlayer.playLocalAudio(filePath);
        }
    }

    /**
     * 播放 -> 远程音频
     */
    public void playRemoteAudio(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl)) {
            audioPlayer.playRemoteAudio(fileUrl);
        }
    }

    /**
     * Events raised to the host; onStop is sent both for a normal end and for a playback error.
     */
    public interface AudioPlayerViewListener {

        /**
         * 播放
         */
        void onPlay();

        /**
         * 暂停播放
         */
        void onPause();

        /**
         * 结束播放
         */
        void onStop();

        /**
         * 关闭播放面板
         */
        void onClose();

    }


    /**
     * 销毁
     */
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.onDestroy();
        }
    }


    /**
     * The layout must be inflated before any findViewById call, and the player is created last so
     * its callbacks find every view already bound.
     */
    private void initView() {
        audioPlayerView = this;
        maxDurationSecond = 0;

        LayoutInflater.from(getContext()).inflate(
                R.layout.lay_media_audio_player,
                audioPlayerView
        );

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);//关闭面板
        ivPlay = (ImageView) findViewById(R.id.ivPlay);//播放/暂停
        tvCurrentPlayTime = (TextView) findViewById(R.id.tvCurrentPlayTime);//当前播放时间
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);//加载/缓冲进度条
        tvMaxPlayTime = (TextView) findViewById(R.id.tvMaxPlayTime);//最长播放时间
        sbPlayerProcess = (SeekBar) findViewById(R.id.sbPlayerProcess);//进度条

        ivPlay.setImageDrawable(getDrawable(getContext(), R.drawable.icon_media_audio_player_play_red));
        // With maxDurationSecond at 0 both labels start as "00:00".
        tvCurrentPlayTime.setText(getRecordingTimeFormatText(maxDurationSecond, 0));
        pbLoading.setVisibility(View.INVISIBLE);
        tvMaxPlayTime.setText(getRecordingTimeFormatText(maxDurationSecond, 0));

        ivClose.setOnClickListener(audioPlayerView);
        ivPlay.setOnClickListener(audioPlayerView);

        sbPlayerProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (audioPlayer != null) {
                    int progress = seekBar.getProgress();
                    // Seek bar progress is in seconds, so it becomes milliseconds for the player,
                    // e.g. 75 becomes 75000; the seek is only sent when the user lets go, not
                    // while dragging.
                    progress = progress * 1000;
                    audioPlayer.seekTo(progress);
                }
            }
        });

        audioPlayer = new AudioPlayer(getContext(), new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onAudioInfo(int maxDurationMillisecond, String extraData) {//获取音频信息
                // Integer division drops the fraction, e.g. 125500 ms gives 125 s, shown as
                // "02:05".
                maxDurationSecond = maxDurationMillisecond / 1000;

                String currentText = getRecordingTimeFormatText(maxDurationSecond, 0);
                String maxText = getRecordingTimeFormatText(maxDurationSecond, maxDurationSecond);

                tvCurrentPlayTime.setText(currentText);
                tvMaxPlayTime.setText(maxText);

                sbPlayerProcess.setMax(maxDurationSecond);
            }

            @Override
            public void onLoadingBuffer(int progress) {//缓冲
                // Buffered share is a percent scaled onto the seconds range, e.g. max 200 and
                // progress 50 gives 100; once the secondary progress reaches the maximum it is no
                // longer updated.
                if (sbPlayerProcess != null && sbPlayerProcess.getSecondaryProgress() < maxDurationSecond) {
                    sbPlayerProcess.setSecondaryProgress(maxDurationSecond * progress / 100);
                }

                // The spinner shows while buffering is between 0 and 99 percent and hides at 100
                // or on a negative value.
                if (progress >= 0 && progress < 100) {
                    pbLoading.setVisibility(View.VISIBLE);
                } else {
                    pbLoading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProcess(int maxMillisecond, int currentMillisecond) {//进度回调
                int currentSecond = currentMillisecond / 1000;

                String currentText = getRecordingTimeFormatText(maxDurationSecond, currentSecond);
                String maxText = getRecordingTimeFormatText(maxDurationSecond, maxDurationSecond);

                tvCurrentPlayTime.setText(currentText);
                tvMaxPlayTime.setText(maxText);

                if (sbPlayerProcess != null) {
                    sbPlayerProcess.setProgress(currentSecond);
                }
            }

            @Override
            public void onPlay() {//开始播放
                ivPlay.setImageDrawable(getDrawable(getContext(), R.drawable.icon_media_audio_player_pause_red));
                if (audioPlayerViewListener != null) {
                    audioPlayerViewListener.onPlay();
                }
            }

            @Override
            public void onPaused() {//暂停播放
                ivPlay.setImageDrawable(getDrawable(getContext(), R.drawable.icon_media_audio_player_play_red));
                if (audioPlayerViewListener != null) {
                    audioPlayerViewListener.onPause();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {//播放失败
                ivPlay.setImageDrawable(getDrawable(getContext(), R.drawable.icon_media_audio_player_play_red));
                if (audioPlayerViewListener != null) {
                    audioPlayerViewListener.onStop();
                }
            }

            @Override
            public void onStop() {//结束播放
                ivPlay.setImageDrawable(getDrawable(getContext(), R.drawable.icon_media_audio_player_play_red));
                if (audioPlayerViewListener != null) {
                    audioPlayerViewListener.onStop();
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Close resets the button to its play icon; the player is closed and onClose sent only
        // when a listener is registered. The play button toggles, and the icon changes later
        // through the onPlay and onPaused callbacks.
        int resid = view.getId();
        if (resid == R.id.ivClose) {
            if (audioPlayerViewListener != null) {
                if (audioPlayer != null) {
                    audioPlayer.close();
                }
                audioPlayerViewListener.onClose();
            }
            ivPlay.setImageDrawable(getDrawable(getContext(), R.drawable.icon_media_audio_player_play_red));
        } else if (resid == R.id.ivPlay) {
            if (audioPlayer != null) {
                audioPlayer.playOrPause();
            }
        }
    }



    //<editor-fold desc="根据资源ID，获取资源文件">
    private Drawable getDrawable(Context context, int resId) {
        Drawable resDrawable = null;
        if (context == null || resId < 0) {
            return resDrawable;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            resDrawable = context.getResources().getDrawable(resId, null);
        } else {
            resDrawable = context.getResources().getDrawable(resId);
        }
        return resDrawable;
    }
    //</editor-fold>

    //<editor-fold desc="获取完整格式的时分秒时间">
    private String getRecordingTimeFormatText(int maxRecordingTime, int currentRecordingTime) {
        String timeFormatText = "";
        int hour = currentRecordingTime / (60 * 60);
        int min = (currentRecordingTime % (60 * 60)) / 60;
        int second = (currentRecordingTime % (60 * 60)) % 60;
        if (maxRecordingTime >= 60 * 60) {//大于1小时
            timeFormatText = hour + ":" + getTimeFormatText(min) + ":" + getTimeFormatText(second);
        } else {
            timeFormatText = getTimeFormatText(min) + ":" + getTimeFormatText(second);
        }
        return timeFormatText;
    }
    //</editor-fold>

    //<editor-fold desc="把分秒格式化，个位数时前面加0,例如：整数是1，那么拼接后返回01">
    private String getTimeFormatText(int second) {
        String text = "";
        if (second >= 0 && second < 10) {
            text = "0" + second;
        } else {
            text = second + "";
        }
        return text;
    }
    //</editor-fold>

}
