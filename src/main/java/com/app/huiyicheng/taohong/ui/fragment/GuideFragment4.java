/*
 * Shows the last guide page; its button records in preferences that the app is no longer on first
 * use, then opens MainActivity and finishes the host activity.
 */
package com.app.huiyicheng.taohong.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.activity.MainActivity;
import com.app.huiyicheng.taohong.util.PreferenceManager;

public class GuideFragment4 extends BaseFragment implements View.OnClickListener {
    private TextView btn_go;
    private RelativeLayout rl_root;
    private boolean isSetting;
    private ImageView iv_guide4;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.guide_four;
    }

    @Override
    public void initData() {
        btn_go = (TextView) contentView.findViewById(R.id.btn_go);
        iv_guide4 = (ImageView) contentView.findViewById(R.id.iv_guide4);
        rl_root = (RelativeLayout) contentView.findViewById(R.id.lcs_guide4_root);
        btn_go.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                // The preference is written before leaving, so the guide is not offered as first
                // use again.
                PreferenceManager.getInstance(getContext()).setIsFirstUseApp(false);
                turn2MainActivity();
        }
    }

    /**
     * 转到主界面
     */
    private void turn2MainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
        // This call comes after startActivity and finish, so the welcome enter animation replaces
        // the slide-in set by BaseFragment.startActivity.
        getActivity().overridePendingTransition(R.anim.welcom_enter_anim, R.anim.activity_none_anim);
    }
    @Override
    public void reloadData() {

    }

}
