/*
 * Builds the pinned top area: two entries that open the entertainer and activity screens, and a
 * RollView that is fed notice titles. setRollViewData installs a callback that RollView calls
 * before each text change. The callback fills the given TextView with the current notice's title
 * and makes the text open that notice's detail screen. The position in the notice list is kept in
 * the noticeIndex field, which the callback advances and wraps back to 0.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.NoticeModel;
import com.app.huiyicheng.taohong.ui.activity.ActiveActivity;
import com.app.huiyicheng.taohong.ui.activity.EntertainerActivity;
import com.app.huiyicheng.taohong.ui.activity.NoticeDetialActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;

import java.util.List;

/**
 * 置顶区域
 */
public class TopAreaView extends LinearLayout implements View.OnClickListener {

    private LinearLayout ll_entertainer;
    private LinearLayout ll_active_notice;
    private RollView rollView;
    private TextView tv_taday_public_notice;
    /**
     * Index of the next notice to show. Because it is a field, it carries over between texts and
     * between calls to setRollViewData, and only the wrap in the callback sets it back to 0.
     */
    private int noticeIndex = 0;
    private Activity activity;

    public TopAreaView(Activity context) {
        super(context);
        initView(context);
        activity = context;
    }

    public TopAreaView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopAreaView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.toparea_view, this);
        ll_entertainer = (LinearLayout) findViewById(R.id.ll_entertainer);
        ll_active_notice = (LinearLayout) findViewById(R.id.ll_active_notice);
        rollView = (RollView) findViewById(R.id.rollView);
        tv_taday_public_notice = (TextView) findViewById(R.id.tv_taday_public_notice);
        initListener();
    }

    /**
     * A null or empty list installs no callback.
     */
    public void setRollViewData(final List<NoticeModel> noticeModels) {
        if (noticeModels != null && noticeModels.size() != 0) {
            rollView.setOnPreTextChangeListener(new RollView.OnPreTextChangeListener() {
                @Override
                public void onPreTextChange(final TextView tv) {
                    // Wraps before reading, so noticeIndex is never out of range even if a later call
                    // passes a shorter list.
                    if (noticeIndex >= noticeModels.size()) {
                        noticeIndex = 0;
                    }
                    tv.setText(noticeModels.get(noticeIndex).getEvent_title());

                    // The text's own index is kept for its click, since noticeIndex moves on when the next
                    // text is prepared. Example: with 3 notices, the text showing index 2 opens
                    // index 2.
                    final int shown = noticeIndex++;
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Reads from the list captured when the callback was installed, at the
                            // index captured for this particular text.
                            bundle.putString("announcement_id", noticeModels.get(shown).getId());
                            ActivityUtils.toNextActivity(TopAreaView.this.getContext(), NoticeDetialActivity.class, bundle);
                        }
                    });
                }
            });
        }
    }

    /**
     * Both entries share this class's onClick, which tells them apart by view id.
     */
    private void initListener() {
        ll_entertainer.setOnClickListener(this);
        ll_active_notice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_entertainer:
                ActivityUtils.toNextActivity(getContext(), EntertainerActivity.class);
                break;
            case R.id.ll_active_notice:
                ActivityUtils.toNextActivity(getContext(), ActiveActivity.class);
                break;
        }
    }
}
