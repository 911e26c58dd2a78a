/*
 * Composes and publishes a post made of text and up to nine photos. Photos are chosen through
 * PhotoPicker and shown in a grid whose last cell adds more. The send button uploads each selected
 * photo through UpLoadImageUtil, whose results come back as messages to handler. The handler turns
 * each uploaded file id into a URL in fileIds and calls send once the success count reaches the
 * number of photos. send then posts the trimmed text and fileIds through DynamicApi, and a post
 * with no photos skips the upload and calls send at once.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.DynamicApi;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.app.huiyicheng.taohong.util.UpLoadImageUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 发布动态
 */
public class SendDynamicActivity extends BaseActionBarActivity{

    private EditText et_content;
    private GridView gridview;
    private ImageAdapter adapter;
    private String sign;
    private String session_id;
    /**
     * Local paths of the chosen photos; the grid adapter holds this same list, so changes here
     * show after notifyDataSetChanged.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private UpLoadImageUtil upLoadImageUtil;
    /**
     * Image URLs in the order success messages arrive; cleared at each send so a retry starts
     * empty.
     */
    private List<String> fileIds = new ArrayList<>();
    /**
     * Counts successful uploads of the current send; each send starts again from 0.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_dynamic);
        getSupportActionBar().hide();
        initView();
        session_id = CommonUtil.getSession_id(this);
        // The uploader is fetched once with the session id read just above, so that order must
        // stay.
        upLoadImageUtil = UpLoadImageUtil.getInstance(this, SendNoticeActivity.class.getSimpleName(),session_id);
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        gridview = (GridView) findViewById(R.id.gridview);
        TextView tv_send = (TextView) findViewById(R.id.tv_send);
        TextView tv_return = (TextView) findViewById(R.id.tv_return1);
        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog shows before any upload; the handler or send later dismisses
                // it or turns it into the result dialog.
                showUploadImageDialog("正在发布...");
                index = 0;
                fileIds.clear();
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    upLoadImageUtil.upload(selectedPhotos, handler,true);
                }else{
                    send();
                }
            }
        });

        adapter = new ImageAdapter(this,selectedPhotos);
        gridview.setAdapter(adapter);
    }

    // collects uploaded image urls and sends once every selected photo is uploaded
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only success messages are counted. If any upload fails, send() is not called; the
            // dialog closes and the next send starts again.
            if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_FAIL) {
                uploadImageDialog.dismiss();
                ToastUtil.showMessageShort(SendDynamicActivity.this, "图片上传失败！");
            } else if (msg.what == UpLoadImageUtil.UPLOAD_IMAGE_SUCC) {
                String fileid = (String) msg.obj;
                // Each id gets the same fixed host prefix to form the URL sent with the post.
                fileIds.add("http://image-host.example/" + fileid);
                index++;
                // Example: with three photos, the third success makes index 3, equal to the
                // selection size, and send runs once.
                if (index == selectedPhotos.size()) {
                    send();
                }
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                // The picker's result replaces the whole selection rather than adding to it; a
                // missing result clears it.
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void reloadData() {

    }


    private void send() {
        // fileIds is serialized to a JSON string and sent along with the trimmed text.
        DynamicApi.addDynamic(SendDynamicActivity.class.getSimpleName(), session_id, et_content.getText().toString().trim(), FrameJsonParse.objectToJsonString(fileIds), new UIDataListener() {
            @Override
            public void onSuccess(Object data) {
                succUploadImageDialog("发布成功！", "知道了", true);
                // The result dialog's confirm button closes the screen; on failure the dialog
                // closes and a toast shows instead.
                uploadImageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                uploadImageDialog.dismiss();
                ToastUtil.showMessageShort(SendDynamicActivity.this, "发布失败！");
            }
        });

    }

    /**
     * Shows the selected photos plus one add cell while fewer than nine are chosen.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<String> images;
        private Context context;

        public ImageAdapter(Context context, ArrayList<String> photos) {
            images = photos;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Example: three photos give four cells, with photos at 0 to 2 and the add cell at 3;
            // nine photos give nine cells and no add cell.
            return images.size() == 9 ? 9 : images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 marks the add cell, the one just past the last photo; every other position is
            // a photo.
            return position == images.size() && images.size() != 9 ? 2 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 1) {
                // A fresh view is inflated on every call, so convertView is never reused.
                convertView = View.inflate(context, R.layout.item_send_dynamic_image, null);
                ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                int index = images.size() == 9 ? position : position - 1;

                // Photo cells read the image at the same position as the cell.
                Uri uri = Uri.fromFile(new File(images.get(position)));
                Glide.with(context)
                        .load(uri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.color.image_default_bg)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp)
                        .into(iv_pic);
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // images is the same list as selectedPhotos, so removing here shrinks the
                        // grid on the redraw.
                        selectedPhotos.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else if (type == 2) {

                if (position != 9) {
                    convertView = View.inflate(context, R.layout.item_send_dynamic_add_image, null);
                    RelativeLayout rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                    rl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker is capped at nine, matching the grid's limit, and is
                            // handed the current selection; its result arrives in
                            // onActivityResult.
                            PhotoPicker.builder()
                                    .setPhotoCount(9)
                                    .setShowCamera(false)
                                    .setSelected(selectedPhotos)
                                    .start(SendDynamicActivity.this);
                        }
                    });
                }

            }

            return convertView;
        }


    }
}
