/*
 * Starts the app. On first use it hands over to the guide and finishes; otherwise it shows four
 * bottom buttons, opens the home tab and asks the server for a newer version. Tabs are fragments
 * created on first selection and then hidden or shown, never replaced. The third button opens a
 * dialog instead of a tab, and a message button offers three message lists.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.model.VersionModel;
import com.app.huiyicheng.taohong.ui.fragment.MianTabAddFragment;
import com.app.huiyicheng.taohong.ui.fragment.UserFragment;
import com.app.huiyicheng.taohong.util.AppEnvironment;
import com.app.huiyicheng.taohong.ui.fragment.ArtRingFragment;
import com.app.huiyicheng.taohong.ui.fragment.FirstPageFragment;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.PreferenceManager;

/**
 * 主界面: the launcher. A first start shows the guide; later starts show the tabs
 * (home, latest dynamics, the centre "+" and me).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Button ids in tab order; a tab's position here is also its index in fragments and in
     * createTab.
     */
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_dynamic, R.id.tv_tab_add, R.id.tv_tab_me};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManager.getInstance(this).getIsFirstUseApp()) {
            ActivityUtils.toNextActivityAndFinish(this, GuideActivity.class);
            // Returning before setContentView skips all setup, since this activity is finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // 消息中心: order, system and dynamic messages (notice_type 1, 2, 3)
        findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MainActivity.this).setItems(new String[]{"订单消息", "系统通知", "动态消息"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                // The dialog position is zero-based, hence the + 1.
                                bundle.putInt("notice_type", which + 1);
                                ActivityUtils.toNextActivity(MainActivity.this, MsgListActivity.class, bundle);
                            }
                        }).show();
            }
        });
        showTab(0);
        checkVersion();
    }

    /** Asks the server for the newest version and offers the update when it is newer than this app. */
    private void checkVersion() {
        CommomApi.getAppVersion(MainActivity.class.getSimpleName(), new UIDataListener<VersionModel>() {
            @Override
            public void onSuccess(VersionModel version) {
                // Only a strictly higher version code opens the update screen; an equal or lower
                // code, a null reply or a failure does nothing.
                if (version != null && version.getVersion_code() > AppEnvironment.getVersionCode(MainActivity.this)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("version", version);
                    ActivityUtils.toNextActivity(MainActivity.this, UpdateActivity.class, bundle);
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
            }
        });
    }

    /** The rows of the latest-dynamics tab open a dynamic for a result, which comes back here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments[1] != null) {
            // Forwarded only to the fragment at index 1, which stays null until that tab has been
            // opened once.
            fragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The centre button at index 2 shows a dialog fragment and leaves the current tab and
            // the colours unchanged.
            if (TAB_IDS[i] == v.getId() && i == 2) {
                new MianTabAddFragment().show(getSupportFragmentManager(), "add");
            } else if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /** The fragment of a tab; null while its screen is not in the app yet. */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new FirstPageFragment();
            case 1:
                return new ArtRingFragment();
            case 3:
                return new UserFragment();
            default:
                // Index 2 has no tab fragment, so showTab ignores it.
                return null;
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
        }
        // Still null means this index has no screen, so the bar stays as it was.
        if (fragments[index] == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps the old fragment's views and state for when it is
        // shown again.
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            // Added only once; e.g. the first tap on the me tab creates the user fragment, hides
            // home and adds the new fragment, and later taps only show it.
            transaction.add(R.id.fl_main_content, fragments[index]);
        }
        // Allows a commit after the state has been saved; the lost state is accepted instead of an
        // exception being thrown.
        transaction.commitAllowingStateLoss();
        current = index;
        // Recolours every button so only the shown tab has the primary colour.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.colorPrimary : R.color.text_999999));
        }
    }
}
