/*
 * Draws a five-bar level meter whose bar heights follow recent decibel readings. Each add call
 * shifts the five stored levels one slot, drops the one that falls off the end, maps the new
 * decibel value to one of six levels, and then resizes every bar. Levels map to heights from 2 dp
 * to 12 dp in 2 dp steps, converted to pixels for the current screen density.
 */
package com.android.uilib.widget.media.audio.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.uilib.R;

/**
 * 注释:音频录制弹窗面板/波形控件
 */
public class AudioRecorderWaveView extends LinearLayout {

    /**
     * Six levels, each covering an 8-decibel band and drawn 2 dp taller than the one before.
     */
    public enum WaveLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6
    }

    /**
     * waveLevel1 to waveLevel5 hold the levels shown by vWave1 to vWave5, in the same order.
     */
    private WaveLevel waveLevel1, waveLevel2, waveLevel3, waveLevel4, waveLevel5;
    private View vWave1, vWave2, vWave3, vWave4, vWave5;

    public AudioRecorderWaveView(Context context) {
        super(context);
        initView();
    }

    public AudioRecorderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AudioRecorderWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioRecorderWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.lay_media_audio_recorder_waveview,
                this
        );

        // All bars start at the lowest level, so the first updateWaveView draws five 2 dp bars.
        waveLevel1 = WaveLevel.LEVEL_1;
        waveLevel2 = WaveLevel.LEVEL_1;
        waveLevel3 = WaveLevel.LEVEL_1;
        waveLevel4 = WaveLevel.LEVEL_1;
        waveLevel5 = WaveLevel.LEVEL_1;

        vWave1 = findViewById(R.id.vWave1);
        vWave2 = findViewById(R.id.vWave2);
        vWave3 = findViewById(R.id.vWave3);
        vWave4 = findViewById(R.id.vWave4);
        vWave5 = findViewById(R.id.vWave5);

        updateWaveView();
    }

    //<editor-fold desc="dp值转成px值">
    private int dp2px(int dp) {
        if (getContext() != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            // Adds 0.5 so the cast rounds to nearest, e.g. 6 dp at density 2.75 is 16.5 + 0.5 = 17
            // px.
            return (int) (dp * density + 0.5f);
        }
        // With no context the dp value is returned unchanged as pixels.
        return dp;
    }
    //</editor-fold>

    //<editor-fold desc="添加新的波纹到尾部">
    public void addNewWaveValueToFooter(int decibel) {
        // The leftmost level is dropped and the new reading enters on the right, so readings
        // scroll leftward.
        waveLevel1 = waveLevel2;
        waveLevel2 = waveLevel3;
        waveLevel3 = waveLevel4;
        waveLevel4 = waveLevel5;
        waveLevel5 = getWaveLevelByDecibel(decibel);
        updateWaveView();
    }
    //</editor-fold>

    //<editor-fold desc="添加新的波纹到头部">
    public void addNewWaveValueToHeader(int decibel) {
        // Mirror of the footer version: the rightmost level is dropped and the new reading enters
        // on the left.
        waveLevel5 = waveLevel4;
        waveLevel4 = waveLevel3;
        waveLevel3 = waveLevel2;
        waveLevel2 = waveLevel1;
        waveLevel1 = getWaveLevelByDecibel(decibel);
        updateWaveView();
    }
    //</editor-fold>

    //<editor-fold desc="根据分贝值获取波纹的级别">
    private WaveLevel getWaveLevelByDecibel(int decibel) {
        // Bands are 8 wide, e.g. 20 falls in (16,24] and gives LEVEL_3; zero and negative values
        // give LEVEL_1, anything above 40 gives LEVEL_6.
        if (decibel <= 1 * 8) {//(-∞,8]
            return WaveLevel.LEVEL_1;
        } else if (decibel > 1 * 8 && decibel <= 2 * 8) {//(8,16]
            return WaveLevel.LEVEL_2;
        } else if (decibel > 2 * 8 && decibel <= 3 * 8) {//(16,24]
            return WaveLevel.LEVEL_3;
        } else if (decibel > 3 * 8 && decibel <= 4 * 8) {//(24,32]
            return WaveLevel.LEVEL_4;
        } else if (decibel > 4 * 8 && decibel <= 5 * 8) {//(32,40]
            return WaveLevel.LEVEL_5;
        } else {//(40,∞)
            return WaveLevel.LEVEL_6;
        }
    }
    //</editor-fold>

    //<editor-fold desc="更新波纹界面">
    private void updateWaveView() {
        //更新Wave View 1
        if (vWave1.getLayoutParams() != null && vWave1.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) vWave1.getLayoutParams();
            lp.height = getWaveActualHeight(waveLevel1);
            vWave1.setLayoutParams(lp);
        }

        //更新Wave View 2
        if (vWave2.getLayoutParams() != null && vWave2.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) vWave2.getLayoutParams();
            lp.height = getWaveActualHeight(waveLevel2);
            vWave2.setLayoutParams(lp);
        }

        //更新Wave View 3
        if (vWave3.getLayoutParams() != null && vWave3.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) vWave3.getLayoutParams();
            lp.height = getWaveActualHeight(waveLevel3);
            vWave3.setLayoutParams(lp);
        }

        //更新Wave View 4
        if (vWave4.getLayoutParams() != null && vWave4.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) vWave4.getLayoutParams();
            lp.height = getWaveActualHeight(waveLevel4);
            vWave4.setLayoutParams(lp);
        }

        //更新Wave View 5
        if (vWave5.getLayoutParams() != null && vWave5.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) vWave5.getLayoutParams();
            lp.height = getWaveActualHeight(waveLevel5);
            vWave5.setLayoutParams(lp);
        }
    }
    //</editor-fold>

    //<editor-fold desc="根据波纹的级别，获取波纹的实际高度px值">
    private int getWaveActualHeight(WaveLevel waveLevel) {
        int height = 0;
        switch (waveLevel) {
            case LEVEL_1: {
                height = dp2px(2);
            }
            break;
            case LEVEL_2: {
                height = dp2px(4);
            }
            break;
            case LEVEL_3: {
                height = dp2px(6);
            }
            break;
            case LEVEL_4: {
                height = dp2px(8);
            }
            break;
            case LEVEL_5: {
                height = dp2px(10);
            }
            break;
            case LEVEL_6: {
                height = dp2px(12);
            }
            break;
            default: {
                height = dp2px(2);
            }
            break;
        }
        return height;
    }
    //</editor-fold>

}
