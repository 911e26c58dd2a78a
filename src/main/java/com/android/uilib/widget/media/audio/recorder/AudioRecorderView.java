/*
 * A press-and-hold audio recorder view: a long press on the start button records AMR-NB audio from
 * the microphone into a per-view directory on external storage. Lifting the finger ends the take,
 * and its length is checked against a minimum and maximum before the outcome goes to
 * AudioRecorderViewListener. One Timer runs three TimerTasks that post message codes to a
 * main-looper Handler, which counts elapsed seconds, updates a countdown label and feeds amplitude
 * readings to two wave views. Status goes from IDLE to PREPARED in initView, to RECORDING in
 * startRecord, and to RELEASED on a stop, an error or onDestory; a one-permit semaphore makes
 * start and the callback stop paths run one at a time. Each view's directory is listed with its
 * creation time as JSON in SharedPreferences, so later views delete directories older than a week
 * and deleteRecorderFiles removes this view's own.
 */
package com.android.uilib.widget.media.audio.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.uilib.R;
import com.android.uilib.widget.media.audio.recorder.AudioRecorderView.AudioRecorderViewListener.AudioRecorderResultType;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频录制界面
 */
public class AudioRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {
    /** 音频录制界面状态值 */
    enum AudioRecorderViewStatus {
        IDLE, // 空闲状态
        PREPARED, // 准备状态
        RECORDING, // 录制状态
        RELEASED // 逻辑释放状态
    }

    /** 音频录制界面回调接口 */
    public interface AudioRecorderViewListener {

        /**
         * SUCCESS is sent when the finger lifts between minRecordSecond and maxRecordSecond, or
         * when countRecordTime passes the maximum. FAILURE covers file, recorder-setup and runtime
         * recorder errors, with an error text in place of the file path. FAILURE_UNDERFLOW covers
         * a take shorter than the minimum and a lift within 500 ms of starting. FAILURE_OVERFLOW
         * covers a lift counted past the maximum.
         */
        public enum AudioRecorderResultType {
            SUCCESS, FAILURE, FAILURE_UNDERFLOW, FAILURE_OVERFLOW;
        }

        /** 回调音频录制界面:音频录制开始 */
        public void onAudioRecorderStart();

        /** 回调音频录制界面:音频录制开始后进行音频录制(固定每秒钟回调一次)(注意:此回调方法与onAudioRecorderBegin方法并没有先后顺序的概念,如果设定的音频"最小录制时间"太短,就有可能先回调onAudioRecorderStop相关的回调接口) */
        public void onAudioRecorderProcess(final int recordTime);

        /** 回调音频录制界面:开始录制音频 */
        public void onAudioRecorderBegin(final String audioFilePath);

        /** 回调音频录制界面:音频录制结束 */
        public void onAudioRecorderStop(AudioRecorderResultType resultType, final String audioFilePath);
    }

    /**
     * Blocks for the single permit and ignores interrupts. Every acquire here is paired with
     * release at the end of the same method, and the permit is not reentrant, so a method holding
     * it may only call helpers that do not acquire it, such as callbackFileInitError and
     * callbackMediaRecorderInitError.
     */
    private void acquire() {
        semaphore.acquireUninterruptibly();
    }

    private void release() {
        semaphore.release();
    }

    /**
     * One permit, so startRecord, stopRecord, onError and the underflow, overflow and permission
     * callbacks run one at a time, whether they come from the touch listener, the Handler or the
     * recorder's error callback.
     */
    private final Semaphore semaphore = new Semaphore(1);

    /**
     * IDLE only during initView, PREPARED once setup is done, RECORDING from a successful prepare
     * until the first stop path, RELEASED afterwards. startRecord accepts PREPARED or RELEASED, so
     * a view can record again after a stop.
     */
    private AudioRecorderViewStatus recorderViewStatus;
    /**
     * Wall-clock time of the last successful prepare. An ACTION_UP less than 500 ms after it is
     * handled as a refused-permission case instead of a normal stop.
     */
    private long startSystemTime;
    /**
     * Always this view. It is passed as the recorder's error listener and as the target of the
     * timer tasks and the Handler.
     */
    private AudioRecorderView recorderView;

    /**
     * Created lazily in wakeLockScreen and held only while a take is running.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Both wave views get the same decibel value on each 150 ms tick: the left one adds it at its
     * footer, the right one at its header. They are visible only while recording.
     */
    private AudioRecorderWaveView arwvLeft, arwvRight;
    private TextView tvTopMessage;
    /**
     * Resource text shown whenever no take is running; every stop path puts it back.
     */
    private String topMessageUnRecord;

    /** 音频录制文件的parent目录路径 */
    private String audioOutputFilesParentDirectory;
    /** 单条音频的路径 */
    private String audioOutputFilePath;
    /** 用于区分不同界面的音频文件目录 */
    private String audioViewContextHashCode;
    /**
     * Root directory that holds each view's own subdirectory. If no directory list is stored,
     * cleanup wipes it entirely.
     */
    private String audioFilesDirectory;// 本地音频文件目录(包含过期的以及仍然有效的音频文件)
    /**
     * When true, every take gets a fresh file name. When false, the first name is reused, so each
     * new take overwrites the previous file.
     */
    private boolean isSaveAllAudioFiles;
    /**
     * A path is appended after each successful prepare, so with file reuse the same path can
     * appear more than once.
     */
    private ArrayList<String> audioOutputFilePathHistories;

    /**
     * A fresh Timer is made for each take. Every stop path cancels it, and a cancelled Timer
     * cannot schedule again.
     */
    private Timer audioRecorderTimer;
    private TimerTask audioRecorderTimerTask;
    private AudioRecorderDecibelTimerTask decibelTimerTask;
    private AudioRecorderDisplayTimeTimerTask displayTimeTimerTask;
    /**
     * A new instance is made for each take. The stop paths only reset it; onDestory is the one
     * place that releases it.
     */
    private MediaRecorder mediaRecorder;
    /** 当前音频录制时长 */
    private int currentRecordTime;
    /** 倒计时显示剩余时间长 */
    private int displayRecordTime;
    /** 最小音频录制时长 */
    private int minRecordSecond;
    /** 最大音频录制时长 */
    private int maxRecordSecond;

    /**
     * Optional; every callback site checks it for null.
     */
    private AudioRecorderViewListener recorderViewListener;
    /**
     * Bound to the main looper so ticks that start on the Timer thread update views on the UI
     * thread.
     */
    private AudioRecorderHandler recorderHandler;

    /**
     * Every constructor ends with initView, which sets defaults, inflates the layout and prepares
     * the storage directory, so a constructed view is already PREPARED.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioRecorderView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AudioRecorderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AudioRecorderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioRecorderView(final Context context) {
        super(context);
        initView();
    }

    /**
     * Can be set at any time; callbacks that fire while it is null are skipped.
     */
    public void setRecorderViewListener(final AudioRecorderViewListener viewListener) {
        this.recorderViewListener = viewListener;
    }

    /** 额外配置:能够返回保存音频录制产生的所有文件(注意,需要手动删除录制的音频文件) */
    public void saveAllHistoryAudioFiles() {
        this.isSaveAllAudioFiles = true;
        // Adds the current file name unless it is already listed, so a take made before this call
        // is still in the history without a duplicate.
        if (null != this.audioOutputFilePathHistories) {
            if (!this.audioOutputFilePathHistories.contains(this.audioOutputFilePath)) {
                this.audioOutputFilePathHistories.add(this.audioOutputFilePath);
            }
        }
    }

    /** 额外配置:设定最长音频录制时长 */
    public void setMaxRecorderTime(final int maxRecorderTime) {
        // Values below minRecordSecond are ignored without error. With the default minimum of 15,
        // a call with 10 leaves the maximum unchanged and 60 sets it. countRecordTime and the
        // countdown label read the field on every tick, and startRecord copies it into
        // displayRecordTime when a take starts.
        if (maxRecorderTime >= this.minRecordSecond) {
            this.maxRecordSecond = maxRecorderTime;
        }
    }

    /** 额外功能：删除本页面的“parent目录路径” */
    public void deleteRecorderFiles() {
        // Does nothing when there is no context, this view has no parent directory, or the stored
        // list is missing, empty or unreadable.
        final Context applicationContext = getContext();
        if (null == applicationContext || TextUtils.isEmpty(this.audioOutputFilesParentDirectory)) {
            return;
        }
        // The same preference file and key are used by storeDirectoryPath and
        // clearUpLocalAudioFiles, so all views share one list.
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com_sina_licaishi_media_audio_recorder_allfiles_directory", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final String allDirectoryArrayJson = sharedPreferences.getString("allDirectoryArrayJson", null);
            ArrayList<AudioDirectoryEntity> directoryArrayList = null;
            if (!TextUtils.isEmpty(allDirectoryArrayJson)) {
                directoryArrayList = getAudioDirectoryArrayFromJson(allDirectoryArrayJson);
            }
            if (null != directoryArrayList && directoryArrayList.size() > 0) {
                boolean isAlter = false;
                final Iterator<AudioDirectoryEntity> iterator = directoryArrayList.iterator();
                // Null entries are dropped. An entry matching this view's directory is deleted
                // from disk, and it leaves the list only when both clearDirectory and
                // deleteDirectory return true; otherwise it stays listed.
                while (iterator.hasNext()) {
                    AudioDirectoryEntity directoryEntity = iterator.next();
                    if (directoryEntity == null) {
                        iterator.remove();
                        isAlter = true;
                        continue;
                    }
                    boolean isDelete = false;
                    if (this.audioOutputFilesParentDirectory.equals(directoryEntity.getDirectoryPath())) {
                        isDelete = true;
                    }
                    if (isDelete) {
                        boolean isSuccess = false;
                        String directoryPath = directoryEntity.getDirectoryPath();
                        if (!TextUtils.isEmpty(directoryPath)) {
                            isSuccess = clearDirectory(directoryPath);
                            if (isSuccess) {
                                isSuccess = deleteDirectory(directoryPath);
                            }
                        }
                        if (isSuccess) {
                            iterator.remove();
                            isAlter = true;
                        }
                    }
                }
                // The list is written back only when at least one entry was removed.
                if (isAlter) {
                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        editor.putString("allDirectoryArrayJson", getAudioDirectoryArrayJson(directoryArrayList));
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Shuts everything down without taking the semaphore and without a listener callback. Unlike
     * the stop paths it calls release on the recorder, so that instance is finished. A later
     * startRecord can still build a new one because the status is RELEASED.
     */
    public void onDestory() {
        this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
        if (null != this.mediaRecorder) {
            this.mediaRecorder.reset();// 重置mediaRecorder对象
            this.mediaRecorder.release();// 释放资源
        }
        if (null != this.displayTimeTimerTask) {
            this.displayTimeTimerTask.cancel();
        }
        if (null != this.decibelTimerTask) {
            this.decibelTimerTask.cancel();
        }
        if (null != this.audioRecorderTimerTask) {
            this.audioRecorderTimerTask.cancel();
        }
        if (null != this.audioRecorderTimer) {
            this.audioRecorderTimer.cancel();
        }
        this.arwvLeft.setVisibility(INVISIBLE);
        this.arwvRight.setVisibility(INVISIBLE);
        this.tvTopMessage.setText(this.topMessageUnRecord);
        unWakeLockScreen();
    }

    /**
     * Creates the lock on first use with SCREEN_BRIGHT_WAKE_LOCK and ON_AFTER_RELEASE, which keeps
     * the screen bright during a take. The isHeld check stops repeated takes from stacking
     * acquisitions, since a wake lock counts them by default.
     */
    private synchronized void wakeLockScreen() {
        if (null == wakeLock) {
            PowerManager manager = (PowerManager) (getContext().getSystemService(Context.POWER_SERVICE));
            wakeLock = manager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AudioRecorderView");
        }
        if (null != wakeLock) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases only a held lock, so a call after onDestory or before any take does nothing.
     */
    private synchronized void unWakeLockScreen() {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /** 清空指定路径下的文件并删除该目录 */
    private boolean clearDirectory(String filePath) {
        // Deletes the tree recursively: files one by one, subdirectories through a nested call.
        // The loop stops at the first failure, and the directory itself is deleted only if
        // everything inside went. A missing path or a plain file gives false. Any exception,
        // including one from a null listing, is swallowed and gives false.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                if (!filePath.endsWith(File.separator)) {
                    filePath = filePath + File.separator;
                }
                final File file = new File(filePath);
                if (!file.exists() || !file.isDirectory()) {
                    return false;
                }
                boolean isSuccess = true;
                final File[] fileArray = file.listFiles();
                for (int i = 0; i < fileArray.length; i++) {
                    if (fileArray[i].isFile()) {
                        isSuccess = deleteFile(fileArray[i].getAbsolutePath());
                        if (!isSuccess) {
                            break;
                        }
                    } else {
                        isSuccess = clearDirectory(fileArray[i].getAbsolutePath());
                        if (!isSuccess) {
                            break;
                        }
                    }
                }
                if (isSuccess) {
                    // The result is the deletion of the now-empty directory itself, so true means
                    // the whole tree is gone.
                    return file.delete();
                }
            } catch (Exception e) {}
        }
        return false;
    }

    /** 删除指定路径下的文件 */
    private boolean deleteFile(String filePath) {
        // Deletes regular files only; a directory or a missing path returns false and the disk is
        // not touched.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                final File file = new File(filePath);
                if (file.isFile() && file.exists()) {
                    return file.delete();
                }
            } catch (Exception e) {}
        }
        return false;
    }

    /** 删除指定路径下的文件夹(文件夹是空目录) */
    private boolean deleteDirectory(final String directoryPath) {
        // Deletes a directory only, and File.delete succeeds only on an empty one, so callers run
        // clearDirectory first.
        if (!TextUtils.isEmpty(directoryPath)) {
            try {
                final File file = new File(directoryPath);
                if (file.isDirectory() && file.exists()) {
                    return file.delete();
                }
            } catch (Exception e) {}
        }
        return false;
    }

    /**
     * Builds a JSON array whose elements are strings, each the JSON text of one entity from
     * toJson, so the stored value is encoded twice. For example, one entity becomes
     * ["{\"d\":\"/a/\",\"t\":5}"]. A null or empty list gives "[]", and null entries are skipped.
     */
    private String getAudioDirectoryArrayJson(final ArrayList<AudioDirectoryEntity> audioDirectoryArray) {
        String result = "[]";
        if (null != audioDirectoryArray && audioDirectoryArray.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (AudioDirectoryEntity directoryEntity : audioDirectoryArray) {
                if (null != directoryEntity) {
                    jsonArray.put(directoryEntity.toJson());
                }
            }
            result = jsonArray.toString();
        }
        return result;
    }

    /**
     * Reverses getAudioDirectoryArrayJson. Only string elements are turned into entities; other
     * elements and entries that throw are skipped. Malformed input gives an empty list, never
     * null.
     */
    private ArrayList<AudioDirectoryEntity> getAudioDirectoryArrayFromJson(final String audioDirectoryArrayJson) {
        final ArrayList<AudioDirectoryEntity> directoryArrayList = new ArrayList<AudioDirectoryEntity>();
        if (!TextUtils.isEmpty(audioDirectoryArrayJson)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(audioDirectoryArrayJson);
                int length = jsonArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        try {
                            if (null != jsonArray.get(i) && jsonArray.get(i) instanceof String) {
                                AudioDirectoryEntity directoryEntity = new AudioDirectoryEntity();
                                directoryEntity.fromJson(jsonArray.getString(i));
                                directoryArrayList.add(directoryEntity);
                            }
                        } catch (Throwable e) {}
                    }
                }
            } catch (Throwable e) {}
        }
        return directoryArrayList;
    }

    /**
     * 保存目录缓存中不存在的parent目录路径
     * @param audioDirectoryEntity
     * the "parent目录路径"
     */
    private void storeDirectoryPath(final AudioDirectoryEntity audioDirectoryEntity) {
        // Adds the entity unless an entry with an equal path is already listed, then writes the
        // list back. Returns early when there is no context or the entity has no path.
        final Context applicationContext = this.getContext();
        if (null == applicationContext || null == audioDirectoryEntity || TextUtils.isEmpty(audioDirectoryEntity.getDirectoryPath())) {
            return;
        }
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com_sina_licaishi_media_audio_recorder_allfiles_directory", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final String allDirectoryArrayJson = sharedPreferences.getString("allDirectoryArrayJson", null);
            ArrayList<AudioDirectoryEntity> directoryArrayList = null;
            if (!TextUtils.isEmpty(allDirectoryArrayJson)) {
                directoryArrayList = getAudioDirectoryArrayFromJson(allDirectoryArrayJson);
            }
            // When nothing is stored yet the list stays null, nothing is added, and
            // getAudioDirectoryArrayJson writes "[]".
            if (null != directoryArrayList) {
                boolean isStored = false;
                for (AudioDirectoryEntity directoryEntity : directoryArrayList) {
                    if (null != directoryEntity && directoryEntity.getDirectoryPath().equals(audioDirectoryEntity.getDirectoryPath())) {
                        isStored = true;
                        break;
                    }
                }
                if (!isStored) {
                    directoryArrayList.add(audioDirectoryEntity);
                }
            }
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("allDirectoryArrayJson", getAudioDirectoryArrayJson(directoryArrayList));
                editor.commit();
            }
        }
    }

    /** 额外功能：清空本地过期的音频录制文件 */
    private void clearUpLocalAudioFiles() {
        // Runs once per view from initView, before that view's own directory exists.
        final Context applicationContext = getContext();
        if (null == applicationContext || TextUtils.isEmpty(this.audioFilesDirectory)) {
            return;
        }
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com_sina_licaishi_media_audio_recorder_allfiles_directory", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final String allDirectoryArrayJson = sharedPreferences.getString("allDirectoryArrayJson", null);
            ArrayList<AudioDirectoryEntity> directoryArrayList = null;
            if (!TextUtils.isEmpty(allDirectoryArrayJson)) {
                directoryArrayList = getAudioDirectoryArrayFromJson(allDirectoryArrayJson);
            }
            // With no readable list, the whole root directory and everything in it is deleted, and
            // the pass goes on with an empty list.
            if (null == directoryArrayList || directoryArrayList.size() <= 0) {
                clearDirectory(audioFilesDirectory);
                directoryArrayList = new ArrayList<AudioDirectoryEntity>();
            }
            final Calendar beginCalendar = Calendar.getInstance();
            // 当前系统时间的上周同一时间点
            beginCalendar.add(Calendar.HOUR, -24 * 7);
            final Date beginDate = beginCalendar.getTime();
            final Iterator<AudioDirectoryEntity> iterator = directoryArrayList.iterator();
            while (iterator.hasNext()) {
                AudioDirectoryEntity directoryEntity = iterator.next();
                if (null == directoryEntity) {
                    iterator.remove();
                    continue;
                }
                // An entry is kept only if it was created strictly after the cutoff. A directory
                // made 6 days ago stays; one made 8 days ago is deleted. An entry with no "t" has
                // createTime 0, the epoch, so it always falls before the cutoff.
                boolean isDelete = true;
                Date directoryDate = new Date(directoryEntity.getCreateTime());
                if (directoryDate.after(beginDate)) {
                    isDelete = false;
                }
                if (isDelete) {
                    boolean isSuccess = false;
                    String directoryPath = directoryEntity.getDirectoryPath();
                    if (!TextUtils.isEmpty(directoryPath)) {
                        isSuccess = clearDirectory(directoryPath);
                        if (isSuccess) {
                            isSuccess = deleteDirectory(directoryPath);
                        }
                    }
                    // An entry leaves the list only when both the clear and the final delete
                    // succeed.
                    if (isSuccess) {
                        iterator.remove();
                    }
                }
            }
            // Unlike deleteRecorderFiles, the list is always written back, which also saves the
            // removal of null entries.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("allDirectoryArrayJson", getAudioDirectoryArrayJson(directoryArrayList));
                editor.commit();
            }
        }
    }

    private void initView() {
        recorderView = AudioRecorderView.this;
        recorderHandler = new AudioRecorderHandler(Looper.getMainLooper(), recorderView);
        // IDLE during setup; PREPARED is set only at the very end, so startRecord refuses to run
        // before setup finishes.
        recorderViewStatus = AudioRecorderViewStatus.IDLE;
        // Defaults are 15 s minimum and 180 s maximum. Only the maximum can be changed later,
        // through setMaxRecorderTime.
        minRecordSecond = 15;
        maxRecordSecond = 180;
        isSaveAllAudioFiles = false;
        // The context's hash code as text becomes the prefix of this view's directory name.
        audioViewContextHashCode = getContext().hashCode() + "";
        audioOutputFilePath = null;
        audioOutputFilePathHistories = new ArrayList<String>();
        topMessageUnRecord = getResources().getString(R.string.tv_media_audio_recorder_topmessage_unrecorder);
        startSystemTime = 0L;

        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.lay_media_audio_recorder, recorderView);
        arwvLeft = (AudioRecorderWaveView) this.findViewById(R.id.arwvLeft);
        tvTopMessage = (TextView) this.findViewById(R.id.tvTopMessage);
        arwvRight = (AudioRecorderWaveView) this.findViewById(R.id.arwvRight);
        arwvLeft.setVisibility(View.INVISIBLE);
        tvTopMessage.setText(this.topMessageUnRecord);
        arwvRight.setVisibility(View.INVISIBLE);
        ImageView ivAudioRecorderStart = (ImageView) this.findViewById(R.id.ivAudioRecorderStart);
        // A long press starts a take. Returning false leaves the long press unconsumed.
        ivAudioRecorderStart.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecord();
                return false;
            }
        });
        // Returns false on every touch, so the button's own handling still runs and the long press
        // above can still fire. Only ACTION_UP during RECORDING acts. Within 500 ms of the start
        // it is treated as a refused permission; otherwise the elapsed count picks the outcome.
        // With the defaults, a lift at count 10 reports FAILURE_UNDERFLOW, at 60 SUCCESS, and
        // above 180 FAILURE_OVERFLOW.
        ivAudioRecorderStart.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isResponseUpTouchEvent(event)) {
                    if (currentRecordTime < minRecordSecond) {
                        callbackUnderFlowError();
                    } else if (currentRecordTime >= minRecordSecond && currentRecordTime <= maxRecordSecond) {
                        stopRecord(AudioRecorderResultType.SUCCESS, audioOutputFilePath);
                    } else {
                        callbackOverFlowError();
                    }
                } else if (isResponseForbiddenRecorderPermission(event)) {
                    callbackForbiddenRecorderPermissionError();
                }
                return false;
            }
        });
        // Builds the shared root as a fixed subpath of external storage. It ends in a separator so
        // names can be appended directly.
        audioFilesDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        audioFilesDirectory += File.separator;
        audioFilesDirectory += "sina";
        audioFilesDirectory += File.separator;
        audioFilesDirectory += "licaishi";
        audioFilesDirectory += File.separator;
        audioFilesDirectory += "audioRecorderFiles";
        audioFilesDirectory += File.separator;
        // Cleanup runs before this view's directory is made. When no list is stored it wipes the
        // whole root, and doing it later would remove the new directory too.
        clearUpLocalAudioFiles();
        // Can be null if building the path fails; startRecord then reports a file error instead of
        // recording.
        audioOutputFilesParentDirectory = createAudioViewFilesDirectory();
        final AudioDirectoryEntity directoryEntity = new AudioDirectoryEntity();
        directoryEntity.setCreateTime(Calendar.getInstance().getTimeInMillis());
        directoryEntity.setDirectoryPath(audioOutputFilesParentDirectory);
        // Listing the directory with its creation time lets later cleanups delete it after a week
        // and lets deleteRecorderFiles find it.
        storeDirectoryPath(directoryEntity);
        recorderViewStatus = AudioRecorderViewStatus.PREPARED;
    }

    /**
     * True for a lift during a take that has lasted at least 500 ms.
     * isResponseForbiddenRecorderPermission covers the case under 500 ms, so each lift while
     * recording matches exactly one of the two.
     */
    private boolean isResponseUpTouchEvent(MotionEvent event) {
        final long nowSystemTime = System.currentTimeMillis();
        return null != event && (MotionEvent.ACTION_UP == event.getAction()) && (AudioRecorderViewStatus.RECORDING == recorderViewStatus) && (nowSystemTime - startSystemTime) >= 500;
    }

    private boolean isResponseForbiddenRecorderPermission(MotionEvent event) {
        final long nowSystemTime = System.currentTimeMillis();
        return null != event && (MotionEvent.ACTION_UP == event.getAction()) && (AudioRecorderViewStatus.RECORDING == recorderViewStatus) && (nowSystemTime - startSystemTime) < 500;
    }

    /**
     * 创建音频录制页面的文件存放目录
     */
    private String createAudioViewFilesDirectory() {
        // The result is the root, then the hash text and "_", then the current milliseconds, then
        // a separator. For hash text 12345 and a clock of 67890 that is the root plus
        // "12345_67890/". The timestamp keeps names apart for views of the same context.
        String audioViewFilesDirectory = null;
        try {
            audioViewFilesDirectory = audioFilesDirectory;
            if (!TextUtils.isEmpty(this.audioViewContextHashCode)) {
                audioViewFilesDirectory += this.audioViewContextHashCode;
                audioViewFilesDirectory += "_";
            }
            audioViewFilesDirectory += System.currentTimeMillis();
            audioViewFilesDirectory += File.separator;
        } catch (Throwable e) {
            audioViewFilesDirectory = null;
        }
        if (!TextUtils.isEmpty(audioViewFilesDirectory)) {
            final File directoryFile = new File(audioViewFilesDirectory);
            // An existing entry at that path is deleted first; this works only for a file or an
            // empty directory.
            if (directoryFile.exists()) {
                try {
                    directoryFile.delete();
                } catch (Throwable e) {}
            }
            // Only an exception clears the result; if mkdirs returns false, the path is still
            // returned.
            try {
                directoryFile.mkdirs();
            } catch (Throwable e) {
                audioViewFilesDirectory = null;
            }
        }
        return audioViewFilesDirectory;
    }

    /**
     * Read on the Timer thread by the three tasks, and it is their only check before posting a
     * tick.
     */
    private boolean isRecording() {
        return (null != this.recorderViewStatus && AudioRecorderViewStatus.RECORDING == this.recorderViewStatus);
    }

    /**
     * Runs on the main thread for each code-100 message, about once a second. The take stops with
     * SUCCESS the first time the count goes above the maximum; with the default 180, that is the
     * tick that makes it 181.
     */
    private void countRecordTime() {
        currentRecordTime++;
        if (currentRecordTime > maxRecordSecond) {
            stopRecord(AudioRecorderResultType.SUCCESS, audioOutputFilePath);
        }
    }

    /**
     * Counts down from maxRecordSecond. With 180, the first tick shows 2:59 and reports 1 elapsed
     * second, because the value passed on is the maximum minus the time left.
     */
    private void displayRecordTime() {
        displayRecordTime--;
        tvTopMessage.setText(getRecordingTimeFormatText(maxRecordSecond, displayRecordTime));
        // 回调录音界面:音频录制开始后进行音频录制(固定每秒钟回调一次)
        processRecord(maxRecordSecond - displayRecordTime);
    }

    /**
     * Turns the recorder's peak amplitude since the last call into a rough decibel value. The
     * amplitude is divided by 40 in integer arithmetic, and a ratio above 1 becomes
     * 20·log10(ratio), cut to int. A peak of 4000 gives a ratio of 100 and a value of 40; peaks up
     * to 79 give 0.
     */
    private void updateRecorderDecibel() {
        if (null != mediaRecorder) {
            double db = 0;// 分贝
            double ratio = this.mediaRecorder.getMaxAmplitude() / 40;
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            int decibel = (int) (db);
            arwvLeft.addNewWaveValueToFooter(decibel);
            arwvRight.addNewWaveValueToHeader(decibel);
        }
    }

    private void startRecord() {
        // The whole setup runs while holding the semaphore, so no stop path can interleave with a
        // half-built take.
        acquire();
        // Only PREPARED or RELEASED may start a take. A long press during RECORDING does nothing
        // beyond taking and returning the permit.
        if ((null != this.recorderViewStatus) && ((this.recorderViewStatus == AudioRecorderViewStatus.PREPARED) || (this.recorderViewStatus == AudioRecorderViewStatus.RELEASED))) {
            // 回调音频录制界面:音频录制开始
            if (null != this.recorderViewListener)
                this.recorderViewListener.onAudioRecorderStart();
            // onAudioRecorderStart has already fired, so every failure from here on is reported
            // through onAudioRecorderStop as FAILURE, with a message in place of the path.
            if (TextUtils.isEmpty(this.audioOutputFilesParentDirectory)) {
                callbackFileInitError("创建录制文件的父目录失败!");
            } else {
                boolean isPrepare = true;
                // A new recorder_<millis>.amr name is made for the first take, and for every take
                // once saveAllHistoryAudioFiles has been called. Otherwise the previous name is
                // reused and its file replaced.
                if (TextUtils.isEmpty(this.audioOutputFilePath)) {
                    this.audioOutputFilePath = this.audioOutputFilesParentDirectory + "recorder_";
                    this.audioOutputFilePath += System.currentTimeMillis();
                    this.audioOutputFilePath += ".amr";
                } else if (this.isSaveAllAudioFiles) {
                    this.audioOutputFilePath = this.audioOutputFilesParentDirectory + "recorder_";
                    this.audioOutputFilePath += System.currentTimeMillis();
                    this.audioOutputFilePath += ".amr";
                }
                // 删除已存在的文件
                final File inAudioFile = new File(this.audioOutputFilePath);
                // isPrepare carries each step's result. A failed delete of the old file, or
                // createNewFile returning false, leads to the file-error path.
                if (inAudioFile.exists()) {
                    isPrepare = inAudioFile.delete();
                }
                if (isPrepare) {
                    try {
                        isPrepare = inAudioFile.createNewFile();
                    } catch (IOException e) {}
                }
                if (isPrepare) {
                    // 初始化MediaRecorder
                    this.mediaRecorder = new MediaRecorder();
                    // A refused microphone permission throws a RuntimeException from
                    // setAudioSource, reported like a failed prepare.
                    try {
                        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        // MediaRecorder needs the output format after the audio source and before
                        // the encoder, so this order must be kept.
                        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        this.mediaRecorder.setOutputFile(audioOutputFilePath);
                        this.mediaRecorder.setOnErrorListener(recorderView);
                        // prepare must come after all configuration calls. Any exception in this
                        // block leads to callbackMediaRecorderInitError.
                        this.mediaRecorder.prepare();
                    } catch (Exception e) {
                        isPrepare = false;
                    }
                    if (isPrepare) {
                        // The start time is taken only after prepare succeeds; it is the reference
                        // for the 500 ms check on finger lift.
                        startSystemTime = System.currentTimeMillis();
                        wakeLockScreen();
                        if (this.audioOutputFilePathHistories != null)
                            this.audioOutputFilePathHistories.add(this.audioOutputFilePath);
                        // RECORDING is set before the timers are scheduled. The counters restart
                        // for each take: elapsed at 0, countdown at the current maximum.
                        this.recorderViewStatus = AudioRecorderViewStatus.RECORDING;
                        this.currentRecordTime = 0;
                        this.displayRecordTime = this.maxRecordSecond;
                        // New Timer and task objects are needed for each take, because a cancelled
                        // Timer or TimerTask cannot be scheduled again.
                        this.audioRecorderTimer = new Timer();
                        this.audioRecorderTimerTask = new AudioRecorderTimerTask(recorderView);
                        this.decibelTimerTask = new AudioRecorderDecibelTimerTask(recorderView);
                        this.displayTimeTimerTask = new AudioRecorderDisplayTimeTimerTask(recorderView);
                        final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // With repeat index -1 the pattern plays once: wait 10 ms, vibrate 20 ms,
                        // pause 40 ms, vibrate 50 ms.
                        vibrator.vibrate(new long[] { 10, 20, 40, 50 }, -1);
                        if (null != this.recorderViewListener)
                            this.recorderViewListener.onAudioRecorderBegin(this.audioOutputFilePath);
                        arwvLeft.setVisibility(View.VISIBLE);
                        tvTopMessage.setText(getRecordingTimeFormatText(maxRecordSecond, this.displayRecordTime));
                        arwvRight.setVisibility(View.VISIBLE);
                        // Reports 0 elapsed seconds at once, since the countdown still equals the
                        // maximum.
                        processRecord(maxRecordSecond - displayRecordTime);
                        // start runs after the UI and callbacks are set up, so
                        // onAudioRecorderBegin is seen before any audio is written.
                        // A recorder that cannot start (e.g. the microphone is refused) throws
                        // a RuntimeException; the take then ends as a failed start.
                        try {
                            mediaRecorder.start();
                            // All three tasks share the one Timer thread. The second counter fires
                            // first at 900 ms and then every 1000 ms, the amplitude sampler at
                            // once and every 150 ms, and the countdown at 1100 ms and every 1000
                            // ms, so each countdown tick comes about 200 ms after a count tick.
                            this.audioRecorderTimer.schedule(this.audioRecorderTimerTask, 900, 1000);
                            this.audioRecorderTimer.schedule(this.decibelTimerTask, 0, 150);
                            this.audioRecorderTimer.schedule(this.displayTimeTimerTask, 1100, 1000);
                        } catch (RuntimeException e) {
                            // Cancelling the Timer also drops any task not yet scheduled. The
                            // error callback then sets RELEASED, restores the UI and reports
                            // FAILURE.
                            this.audioRecorderTimer.cancel();
                            unWakeLockScreen();
                            callbackMediaRecorderInitError();
                        }
                    } else {
                        callbackMediaRecorderInitError();
                    }
                } else {
                    callbackFileInitError("创建录制文件失败!");
                }
            }
        }
        release();
    }

    /**
     * Called only from startRecord while it holds the semaphore, so it must not acquire it. It
     * resets the recorder rather than releasing it, and the failure text goes in the path argument
     * of onAudioRecorderStop.
     */
    private void callbackMediaRecorderInitError() {
        this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
        this.arwvLeft.setVisibility(View.INVISIBLE);
        this.arwvRight.setVisibility(View.INVISIBLE);
        this.tvTopMessage.setText(this.topMessageUnRecord);
        if (null != this.mediaRecorder)
            this.mediaRecorder.reset();
        if (null != this.recorderViewListener)
            this.recorderViewListener.onAudioRecorderStop(AudioRecorderResultType.FAILURE, "初始化音频录制插件失败!");
    }

    /**
     * Also called only from startRecord while it holds the permit. No timer has been scheduled for
     * this take yet, so it restores only the status and the UI.
     */
    private void callbackFileInitError(final String errorMessage) {
        this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
        this.arwvLeft.setVisibility(View.INVISIBLE);
        this.arwvRight.setVisibility(View.INVISIBLE);
        this.tvTopMessage.setText(this.topMessageUnRecord);
        if (null != this.recorderViewListener)
            this.recorderViewListener.onAudioRecorderStop(AudioRecorderResultType.FAILURE, errorMessage);
    }

    /** 回调:没有录制权限 */
    private void callbackForbiddenRecorderPermissionError() {
        // Runs for a lift within 500 ms of the start. The status check lets only the first stop
        // path act: if another has already set RELEASED, this one neither cleans up nor notifies.
        // The take is reported as FAILURE_UNDERFLOW with a retry message.
        acquire();
        if ((null != this.recorderViewStatus) && (this.recorderViewStatus != AudioRecorderViewStatus.RELEASED)) {
            this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
            if (null != this.displayTimeTimerTask)
                this.displayTimeTimerTask.cancel();
            if (null != this.decibelTimerTask)
                this.decibelTimerTask.cancel();
            if (null != this.audioRecorderTimerTask)
                this.audioRecorderTimerTask.cancel();
            if (null != this.audioRecorderTimer)
                this.audioRecorderTimer.cancel();
            this.arwvLeft.setVisibility(View.INVISIBLE);
            this.arwvRight.setVisibility(View.INVISIBLE);
            this.tvTopMessage.setText(this.topMessageUnRecord);
            if (null != this.mediaRecorder)
                this.mediaRecorder.reset();
            unWakeLockScreen();
            if (null != this.recorderViewListener)
                this.recorderViewListener.onAudioRecorderStop(AudioRecorderResultType.FAILURE_UNDERFLOW, "录制失败，请重新录制！");
        }
        release();
    }

    /**
     * Same teardown as stopRecord, except that the timers are cancelled before the recorder is
     * reset. The listener gets FAILURE_UNDERFLOW with a too-short message, and nothing here
     * deletes the file written so far.
     */
    private void callbackUnderFlowError() {
        acquire();
        if ((null != this.recorderViewStatus) && (this.recorderViewStatus != AudioRecorderViewStatus.RELEASED)) {
            this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
            if (null != this.displayTimeTimerTask)
                this.displayTimeTimerTask.cancel();
            if (null != this.decibelTimerTask)
                this.decibelTimerTask.cancel();
            if (null != this.audioRecorderTimerTask)
                this.audioRecorderTimerTask.cancel();
            if (null != this.audioRecorderTimer)
                this.audioRecorderTimer.cancel();
            this.arwvLeft.setVisibility(View.INVISIBLE);
            this.arwvRight.setVisibility(View.INVISIBLE);
            this.tvTopMessage.setText(this.topMessageUnRecord);
            if (null != this.mediaRecorder)
                this.mediaRecorder.reset();
            unWakeLockScreen();
            if (null != this.recorderViewListener)
                this.recorderViewListener.onAudioRecorderStop(AudioRecorderResultType.FAILURE_UNDERFLOW, "录制时间太短，请重新录制");
        }
        release();
    }

    /**
     * Reports FAILURE_OVERFLOW with a too-long message, using the same status check and teardown
     * as the underflow path.
     */
    private void callbackOverFlowError() {
        acquire();
        if ((null != this.recorderViewStatus) && (this.recorderViewStatus != AudioRecorderViewStatus.RELEASED)) {
            this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
            if (null != this.displayTimeTimerTask)
                this.displayTimeTimerTask.cancel();
            if (null != this.decibelTimerTask)
                this.decibelTimerTask.cancel();
            if (null != this.audioRecorderTimerTask)
                this.audioRecorderTimerTask.cancel();
            if (null != this.audioRecorderTimer)
                this.audioRecorderTimer.cancel();
            this.arwvLeft.setVisibility(View.INVISIBLE);
            this.arwvRight.setVisibility(View.INVISIBLE);
            this.tvTopMessage.setText(this.topMessageUnRecord);
            if (null != this.mediaRecorder)
                this.mediaRecorder.reset();
            unWakeLockScreen();
            if (null != this.recorderViewListener)
                this.recorderViewListener.onAudioRecorderStop(AudioRecorderResultType.FAILURE_OVERFLOW, "录制时间太长，请重新录制");
        }
        release();
    }

    /**
     * Every progress report goes through here, so all of them pass the listener null check.
     */
    private void processRecord(final int recordTime) {
        if (null != this.recorderViewListener)
            this.recorderViewListener.onAudioRecorderProcess(recordTime);
    }

    /**
     * Used for a normal lift and for the automatic stop at the maximum, both with SUCCESS and the
     * current file path; the parameter hides the field of the same name. RELEASED is set first so
     * timer tasks that are still running see isRecording as false and post no more ticks. The
     * recorder is reset before the timers are cancelled and the UI restored.
     */
    private void stopRecord(final AudioRecorderResultType resultType, final String audioOutputFilePath) {
        acquire();
        if ((null != this.recorderViewStatus) && (this.recorderViewStatus != AudioRecorderViewStatus.RELEASED)) {
            this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
            if (null != this.mediaRecorder)
                this.mediaRecorder.reset();
            if (null != this.displayTimeTimerTask)
                this.displayTimeTimerTask.cancel();
            if (null != this.decibelTimerTask)
                this.decibelTimerTask.cancel();
            if (null != this.audioRecorderTimerTask)
                this.audioRecorderTimerTask.cancel();
            if (null != this.audioRecorderTimer)
                this.audioRecorderTimer.cancel();
            this.arwvLeft.setVisibility(View.INVISIBLE);
            this.arwvRight.setVisibility(View.INVISIBLE);
            this.tvTopMessage.setText(this.topMessageUnRecord);
            unWakeLockScreen();
            if (null != this.recorderViewListener)
                this.recorderViewListener.onAudioRecorderStop(resultType, audioOutputFilePath);
        }
        release();
    }

    /**
     * MediaRecorder's error callback. It has no status check, unlike the other stop paths, so it
     * tears down and reports FAILURE even after a stop has run. The message includes the what
     * code; a what of 1 ends in "(error:1)".
     */
    @Override
    public void onError(final MediaRecorder mr, final int what, final int extra) {
        acquire();
        this.recorderViewStatus = AudioRecorderViewStatus.RELEASED;
        if (null != this.mediaRecorder) {
            this.mediaRecorder.reset();// 重置mediaRecorder对象
        }
        if (null != this.displayTimeTimerTask) {
            this.displayTimeTimerTask.cancel();
        }
        if (null != this.decibelTimerTask) {
            this.decibelTimerTask.cancel();
        }
        if (null != this.audioRecorderTimerTask) {
            this.audioRecorderTimerTask.cancel();
        }
        if (null != this.audioRecorderTimer) {
            this.audioRecorderTimer.cancel();
        }
        this.arwvLeft.setVisibility(View.INVISIBLE);
        this.arwvRight.setVisibility(View.INVISIBLE);
        this.tvTopMessage.setText(this.topMessageUnRecord);
        unWakeLockScreen();
        if (null != this.recorderViewListener) {
            this.recorderViewListener.onAudioRecorderStop(AudioRecorderResultType.FAILURE, "音频录制过程中遇到了错误(error:" + what + ")");
        }
        release();
    }

    /**
     * The layout depends on the total, not on the value shown. A total of at least 3600 s gives
     * H:MM:SS, so 3725 shows 1:02:05. A smaller total gives M:SS with unpadded minutes, so 65
     * shows 1:05.
     */
    private String getRecordingTimeFormatText(int totalSecondTime, final int nowSecondTime) {
        final int hours = nowSecondTime / 3600;
        final int minutes = (nowSecondTime % 3600) / 60;
        final int seconds = (nowSecondTime % 3600) % 60;
        return totalSecondTime >= 3600 ? hours + ":" + getTimeFormatText(minutes) + ":" + getTimeFormatText(seconds) : minutes + ":" + getTimeFormatText(seconds);
    }

    /**
     * Adds a leading zero only to 0 through 9: 7 gives "07", while 12 and -1 stay "12" and "-1".
     */
    private String getTimeFormatText(final int time) {
        return (time >= 0 && time < 10) ? "0" + time : time + "";
    }

    /**
     * One entry of the shared directory list: the directory path and the time in milliseconds when
     * it was made, stored under the short JSON keys "d" and "t".
     */
    static class AudioDirectoryEntity implements Serializable {
        /** 产生此目录路径的时间点 */
        private long createTime;
        private String directoryPath;

        /**
         * A failed put leaves that key out instead of failing the call. The result is the object's
         * JSON text, which getAudioDirectoryArrayJson stores as a string element.
         */
        public String toJson() {
            JSONObject result = new JSONObject();
            try {
                result.put("d", this.directoryPath);
            } catch (JSONException e) {}
            try {
                result.put("t", this.createTime);
            } catch (JSONException e) {}
            return result.toString();
        }

        /**
         * Overwrites both fields on every call. Empty or unparsable input, or a missing key,
         * leaves the path null and the time 0, and clearUpLocalAudioFiles treats time 0 as older
         * than its cutoff. Returns this so it can be chained.
         */
        public AudioDirectoryEntity fromJson(final String jsonContent) {
            String pathValue = null;
            long timeValue = 0L;
            if (!TextUtils.isEmpty(jsonContent)) {
                try {
                    final JSONObject jsonObject = new JSONObject(jsonContent);
                    if (jsonObject.has("d")) {
                        try {
                            pathValue = jsonObject.getString("d");
                        } catch (Throwable e) {}
                    }
                    if (jsonObject.has("t")) {
                        try {
                            timeValue = jsonObject.getLong("t");
                        } catch (Throwable e) {}
                    }
                } catch (JSONException e) {}
            }
            this.directoryPath = pathValue;
            this.createTime = timeValue;
            return this;
        }

        public String getDirectoryPath() {
            return directoryPath;
        }

        public void setDirectoryPath(String directoryPath) {
            this.directoryPath = directoryPath;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }

    /** 在主线程处理录制时长、分贝和剩余时间的更新 */
    static class AudioRecorderHandler extends Handler {
        /**
         * Holds a strong reference to the view for as long as the Handler exists.
         */
        private AudioRecorderView audioRecorderView;

        public AudioRecorderHandler(Looper looper, AudioRecorderView view) {
            super(looper);
            this.audioRecorderView = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if (audioRecorderView == null || msg == null) {
                return;
            }
            if (msg.what == 100) {
                this.audioRecorderView.countRecordTime();
            } else if (msg.what == 200) {
                this.audioRecorderView.updateRecorderDecibel();
            } else if (msg.what == 300) {
                this.audioRecorderView.displayRecordTime();
            }
        }
    }

    /** 处理显示的剩余录制时间 */
    static class AudioRecorderDisplayTimeTimerTask extends TimerTask {
        private AudioRecorderView audioRecorderView;

        public AudioRecorderDisplayTimeTimerTask(AudioRecorderView view) {
            this.audioRecorderView = view;
        }

        /**
         * Runs on the Timer thread, first 1100 ms after start and then each second, and posts code
         * 300 instead of touching the view directly.
         */
        @Override
        public void run() {
            // 增加判断,只是保护步骤,不可少
            if (this.audioRecorderView != null && this.audioRecorderView.isRecording()) {
                Message message = new Message();
                message.what = 300;
                this.audioRecorderView.recorderHandler.sendMessage(message);
            }
        }
    }

    /** 处理声音分贝 */
    static class AudioRecorderDecibelTimerTask extends TimerTask {
        private AudioRecorderView audioRecorderView;

        public AudioRecorderDecibelTimerTask(AudioRecorderView view) {
            this.audioRecorderView = view;
        }

        /**
         * Runs on the Timer thread right after start and then every 150 ms, posting code 200 for
         * an amplitude sample.
         */
        @Override
        public void run() {
            // 增加判断,只是保护步骤,不可少
            if (this.audioRecorderView != null && this.audioRecorderView.isRecording()) {
                Message message = new Message();
                message.what = 200;
                this.audioRecorderView.recorderHandler.sendMessage(message);
            }
        }
    }

    /** 处理语音时长 */
    static class AudioRecorderTimerTask extends TimerTask {
        private AudioRecorderView audioRecorderView;

        public AudioRecorderTimerTask(AudioRecorderView view) {
            this.audioRecorderView = view;
        }

        /**
         * Runs on the Timer thread first at 900 ms and then every 1000 ms, posting code 100 so the
         * elapsed second is counted on the main thread.
         */
        @Override
        public void run() {
            // 增加判断,只是保护步骤,不可少
            if (this.audioRecorderView != null && this.audioRecorderView.isRecording()) {
                Message message = new Message();
                message.what = 100;
                this.audioRecorderView.recorderHandler.sendMessage(message);
            }
        }
    }
}
