/*
 * Shows a paged list of talent photos for the phone number passed in the intent. When that number
 * is the logged-in user's, the user can also add photos by camera or gallery and delete selected
 * ones. Page results from loadData and image results from UpLoadImageUtil all go to the one
 * handler, which updates the adapter or advances the batch counters on the main thread. Uploads
 * gather image URLs in fileIDs, and update() posts them once the batch is complete. delete()
 * removes the records on the server first and then their stored files, and both paths end by
 * reloading from page 1.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.ShowTalenListModel;
import com.app.huiyicheng.taohong.model.ShowTalentImageFileidsModel;
import com.app.huiyicheng.taohong.model.ShowTalentImageModel;
import com.app.huiyicheng.taohong.ui.adpater.ShowTalentAdpter;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.FooterUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.app.huiyicheng.taohong.util.UpLoadImageUtil;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class ShowTalentActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView tv_take_photo_push, tv_thumbnail_push, tv_select, tv_return, title;
    private ExpandableListView expandableListView;
    private ShowTalentAdpter adpter;
    private Bitmap singleBitmap;
    private String singlePath;
    private LinearLayout ll_bottom_bar, ll_upload;
    public TextView tv_select_count;
    private static final int REQUEST_TAKE_PHOTO = 0x00000001;
    private static final int REQUEST_SELECT_PHOTO = 0x2;
    /**
     * Paths picked in the gallery. They are handed back to the picker as its preselection, and
     * their count is the batch size that uploadIndex must reach.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private int totalItemIndex, lastVisibleItem;
    /**
     * Decides how the handler treats an upload success: true (camera, one image) submits at once,
     * and false (gallery) waits for the whole batch.
     */
    private boolean isTakePhoto;
    /**
     * URLs of the images uploaded in the current batch; cleared whenever a batch is submitted or
     * fails.
     */
    private List<String> fileIDs = new ArrayList<>();
    private UpLoadImageUtil upLoadImageUtil;
    private int uploadIndex = 0, delIndex = 0;//上传/失败图片计数

    /**
     * currentPage holds the last page requested, and loadData pre-increments it for each request.
     */
    private int totalPages, currentPage;
    private int size;
    private String session_id, mobile, sign;
    /**
     * Four kinds of message come here: an image upload succeeded, an image upload failed, an image
     * deletion finished, or a list page arrived (what 1 replaces the list, what 0 appends to it).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_SUCC) {
                String fileid = (String) msg.obj;
                // Each success adds one URL, and this list is exactly what update() sends.
                ShowTalentActivity.this.fileIDs.add("http://images.example/" + fileid);
                if (!isTakePhoto) {//多张图片完成后统一提交
                    uploadIndex++;
                    // Example: with three photos picked, the third success makes uploadIndex 3 and
                    // triggers a single update() carrying all three URLs.
                    if (uploadIndex == selectedPhotos.size())
                        update();
                } else {
                    update();
                }

            } else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_FAIL && msg.obj != null) {//上传失败，可重新上传
                uploadImageDialog.dismiss();
                ToastUtil.showMessageShort(ShowTalentActivity.this, "上传失败");
                // Dropping the partial batch means a retry starts from nothing, including URLs
                // that had already succeeded.
                fileIDs.clear();
                uploadIndex = 0;
            } else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_FAIL) {//失败计数达到后统一刷新
                // Deletions (no reason in msg.obj) are counted against delFileids. Once the count
                // reaches its size, the list is reloaded from page 1.
                delIndex++;
                if (delIndex == delFileids.size()) {
                    // Dismissing and then showing restarts the progress indicator for the reload
                    // that follows.
                    dismissProgressBar();
                    showProgressBar();
                    loadData(true);
                }
            } else {
                // Any other what is a list page from loadData.
                ShowTalenListModel data = (ShowTalenListModel) msg.obj;
                List<ShowTalentImageModel> showTalentImageModels = data.getTalent();
                size = showTalentImageModels == null ? 0 : showTalentImageModels.size();
                // A refresh that finds no photos (the last ones deleted) empties the list.
                if (msg.what == 1 && size == 0) adpter.refreshData(new ArrayList<ShowTalentImageModel>());
                if (showTalentImageModels != null && size > 0) {
                    switch (msg.what) {
                        // A page appended by a non-refresh load; the footer's loading flag is
                        // turned off once it lands.
                        case 0://footview刷新加载
                            adpter.addData(showTalentImageModels);
                            expandableListView.expandGroup(0);
                            footerUtil.setLoading(false);

                            break;
                        case 1://顶部下拉刷新
                            adpter.refreshData(showTalentImageModels);
                            expandableListView.expandGroup(0);
                            break;
                    }
                    // The first size groups are expanded, and since the group click listener
                    // consumes taps, they stay open.
                    for (int i = 0; i < size; i++)
                        expandableListView.expandGroup(i);
                }
                // This also runs for an empty page, so an empty result still clears the progress
                // bar.
                dismissProgressBar();
            }
        }
    };
    private FooterUtil footerUtil;
    private boolean isSelectble = false;
    /**
     * File ids from the last successful delete, copied from the adapter; their count is the target
     * for delIndex.
     */
    private List<String> delFileids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_talent);
        getSupportActionBar().hide();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
        }
        initView();
        initListener();
        session_id = CommonUtil.getSession_id(this);
        // The session id is read first because the upload helper is created with it.
        upLoadImageUtil = UpLoadImageUtil.getInstance(this, ShowTalentActivity.class.getSimpleName(), session_id);

        showProgressBar();
        // The first load is a refresh, so page 1 replaces the empty adapter contents.
        loadData(true);
    }

    private void initListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click keeps groups from collapsing or expanding when tapped.
                return true;
            }
        });

        tv_return.setOnClickListener(this);
        tv_take_photo_push.setOnClickListener(this);
        tv_thumbnail_push.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        tv_select_count.setOnClickListener(this);

    }

    private void loadData(final boolean isRefresh) {

        // A refresh resets to 0 so the pre-increment below asks for page 1; otherwise the page
        // after the last one requested is asked for. Example: after a refresh and two appends,
        // currentPage is 3.
        if (isRefresh) currentPage = 0;

        UserApi.getShowTalentList(ShowTalentActivity.class.getSimpleName(), mobile, "" + ++currentPage, new UIDataListener<ShowTalenListModel>() {


            @Override
            public void onSuccess(ShowTalenListModel data) {

                Message message = handler.obtainMessage();
                message.obj = data;
                message.what = isRefresh ? 1 : 0;
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    private void initView() {
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        String userMobile = CommonUtil.getUserMobile(this);
        tv_take_photo_push = (TextView) findViewById(R.id.tv_take_photo_push);
        tv_thumbnail_push = (TextView) findViewById(R.id.tv_thumbnail_push);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_return = (TextView) findViewById(R.id.tv_return1);
        title = (TextView) findViewById(R.id.tv_bar_name);
        title.setText("才艺秀场");
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        tv_select_count = (TextView) findViewById(R.id.tv_select_count);
        footerUtil = new FooterUtil(this);

        // The adapter starts empty and is filled only by the handler.
        adpter = new ShowTalentAdpter(this, new ArrayList<ShowTalentImageModel>());
        expandableListView.setAdapter(adpter);
        expandableListView.setGroupIndicator(null);

        // The upload and select controls appear only when the intent's number equals the logged-in
        // user's, so they stay hidden when someone else's photos are shown.
        if (!TextUtils.isEmpty(mobile) && mobile.equals(userMobile)) {
            ll_upload.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 666 is handled the same as the picker's own. A result with no list
            // leaves selectedPhotos empty.
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {//相册选择/预览
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                // Cleared first so the batch size matches this pick and not an earlier one.
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                showUploadImageDialog("正在上传照片...");
                // Gallery batch: the handler counts successes against selectedPhotos.size() before
                // submitting.
                upLoadImageUtil.upload(selectedPhotos, handler, false);
            }

            switch (requestCode) {
                case REQUEST_TAKE_PHOTO://相机拍照
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The camera returns its image as a Bitmap under "data" in the extras. It
                        // is converted to bytes and uploaded as a single image.
                        Bitmap photo = (Bitmap) bundle.get("data"); //拿到相机拍好的照片
                        showUploadImageDialog("正在上传照片...");
                        upLoadImageUtil.upload(CommonUtil.Bitmap2Bytes(photo), handler, false);
                    }
                case REQUEST_SELECT_PHOTO://获取本地图片

                    break;

            }

        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return1:
                finish();
                break;
            case R.id.tv_select:
                // Toggles select mode: the bottom bar holding the delete control and the adapter's
                // select mode switch on and off together.
                if (!isSelectble) {
                    isSelectble = true;
                    ll_bottom_bar.setVisibility(View.VISIBLE);
                    tv_select.setText("取消");
                    adpter.setSelectModel(true);
                } else {
                    isSelectble = false;
                    ll_bottom_bar.setVisibility(View.GONE);
                    tv_select.setText("选择");
                    adpter.setSelectModel(false);
                }
                break;
            case R.id.tv_take_photo_push:
                // Marks this as a single-image upload, so the handler submits right after it
                // succeeds.
                isTakePhoto = true;
                String state = Environment.getExternalStorageState();
                // The camera is started only when external storage is mounted.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    //启动系统相机
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(getImageByCamera, REQUEST_TAKE_PHOTO);
                } else {
                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.tv_thumbnail_push://相册选择
                isTakePhoto = false;
                // At most 9 photos, no camera tile, and the current selectedPhotos shown as
                // already picked.
                PhotoPicker.builder()
                        .setPhotoCount(9)
                        .setShowCamera(false)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;

            case R.id.tv_select_count:
                delete();
                break;
        }
    }


    /**
     * Sends all collected image URLs in fileIDs to the server. On success the upload batch is
     * reset and the list is reloaded from page 1; on failure it is reset for another upload.
     */
    private void update() {
        ShowTalentImageFileidsModel imageModel = new ShowTalentImageFileidsModel();
        imageModel.setTalent(fileIDs);
        UserApi.addShowTalentList(ShowTalentActivity.class.getSimpleName(), session_id, FrameJsonParse.objectToJsonString(imageModel), new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                // Replaced with a new empty list, so the next gallery pick starts with nothing
                // preselected.
                selectedPhotos = new ArrayList<>();
                fileIDs.clear();
                uploadIndex = 0;
                // Reloading from page 1 shows the newly added photos.
                loadData(true);

                succUploadImageDialog("上传成功！", "知道了", false);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                uploadImageDialog.dismiss();
                ToastUtil.showMessageShort(ShowTalentActivity.this, "上传失败");
                fileIDs.clear();
                uploadIndex = 0;
            }
        });
    }

    /**
     * Deletes the ids the adapter reports as selected, and on success their files in the photo
     * store. On success it reloads from page 1 and leaves select mode, and the handler dismisses
     * the progress bar once the reload arrives.
     */
    private void delete() {
        showProgressBar();
        ShowTalentImageFileidsModel imageModel = new ShowTalentImageFileidsModel();
        imageModel.setTalent(adpter.getSelectedId());
        UserApi.deleteShowTalentList(ShowTalentActivity.class.getSimpleName(), session_id, FrameJsonParse.objectToJsonString(imageModel), new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                // Copied into a new list that the handler counts deletion results against while
                // the adapter is reloaded.
                delFileids = new ArrayList<>(adpter.getSelectedFilIds());
                // Reset before any deletion result can arrive, so the count for this batch starts
                // at 0.
                delIndex = 0;
                for (String fileid : delFileids) {
                    upLoadImageUtil.getDeleteImgSignAndDelete(fileid, handler);
                }
                // This reload runs at once; the handler starts a second one after every file
                // deletion has reported.
                ShowTalentActivity.this.loadData(true);
                ToastUtil.showMessageShort(ShowTalentActivity.this, "删除成功");
                isSelectble = false;
                ll_bottom_bar.setVisibility(View.GONE);
                tv_select.setText("选择");
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(ShowTalentActivity.this, "删除失败");
                dismissProgressBar();
            }
        });
    }

}
