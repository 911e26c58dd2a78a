/*
 * Lets the user pick up to three occupation roles from a list served by the server and save them
 * to their profile. onCreate loads the role list into a grid and fills selects with the role ids
 * already on the stored profile. The adapter's checkboxes add ids to and remove ids from selects,
 * which is the shared state the confirm button reads. Confirm joins the ids with commas and sends
 * them as occupation_type. On success it writes the matching role objects to local preferences and
 * to EditInfoActivity's static profile, then closes.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.volley.UIDataListener;
import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.api.CommomApi;
import com.app.huiyicheng.taohong.api.UserApi;
import com.app.huiyicheng.taohong.model.RoleListModel;
import com.app.huiyicheng.taohong.model.RoleModel;
import com.app.huiyicheng.taohong.model.UserModel;
import com.app.huiyicheng.taohong.util.PreferenceManager;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色的界面
 */
public class ChooseRoleActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView tv_return1;
    private TextView tv_sure;
    private GridView gridView;

    /**
     * The full server list; modifyUser maps selected ids back to role objects with it, so if it
     * never loaded, a save still reaches the server but local profiles are left unchanged.
     */
    private List<RoleModel> roles;
    private PreferenceManager preferenceManager;
    /**
     * Ids of chosen roles in the order they were added; the three-item cap is enforced only when a
     * box is checked, not on the ids seeded from the profile.
     */
    private List<String> selects = new ArrayList<>();
    private int count = 0;
    private List<RoleModel> old_role;
    private UserModel userModel;
    private String session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);
        getSupportActionBar().hide();
        setTitle("选择角色");
        initView();
        initListener();
        preferenceManager = PreferenceManager.getInstance(this);
        loadData();

        // The stored profile is parsed here, and the roles already on it start out selected, so
        // their boxes render checked.
        userModel = FrameJsonParse.parserJson2Object(preferenceManager.getUserInfo(), UserModel.class);
        if (userModel.getOccupation_type() != null) {
            List<RoleModel> list = userModel.getOccupation_type();
            for (int i = 0; i < list.size(); i++) {
                selects.add(list.get(i).getId());
            }
        }
        session_id = preferenceManager.getSessionId();
    }

    private void loadData() {
        showProgressBar();
        CommomApi.getRoleList(ChooseRoleActivity.class.getSimpleName(), new UIDataListener<RoleListModel>() {
            @Override
            public void onSuccess(RoleListModel data) {
                if (data != null) {
                    roles = data.getOccupation_type();
                    if (roles != null && roles.size() > 0) {
                        final RoleAdapter adapter = new RoleAdapter(roles);
                        gridView.setAdapter(adapter);
                    }
                }
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                dismissProgressBar();
            }
        });
    }

    private void initListener() {
        tv_return1.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void initView() {
        tv_return1 = (TextView) findViewById(R.id.tv_return1);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    public void reloadData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.em_delete_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_return1:
                finish();
                break;
            case R.id.tv_sure:
                // Joins ids with commas and no trailing comma, e.g. ["3","7","9"] gives "3,7,9";
                // an empty selection sends an empty string.
                String type = "";
                for (int i = 0; i < selects.size(); i++) {
                    if (i == selects.size() - 1) {
                        type += selects.get(i);
                    } else {
                        type += selects.get(i) + ",";
                    }
                }
                // The request body is a JSON object with the single occupation_type field.
                JsonObject json = new JsonObject();
                json.addProperty("occupation_type", type);
                modifyUser(json.toString());
                break;
            default:
                break;
        }
    }

    private void modifyUser(String json) {
        showProgressBar();
        UserApi.modifyUser(EditInfoActivity.class.getSimpleName(), userModel.getMobile(), session_id, json, new UIDataListener<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showMessageShort(ChooseRoleActivity.this, "保存成功");
                // The stored profile, and the one the profile screen writes back when it closes,
                // take the chosen roles too.
                if (roles != null) {
                    List<RoleModel> chosen = new ArrayList<>();
                    for (RoleModel role : roles) {
                        // The saved role list follows the server list's order, not the order of
                        // clicks.
                        if (selects.contains(role.getId())) chosen.add(role);
                    }
                    userModel.setOccupation_type(chosen);
                    preferenceManager.setUserInfo(FrameJsonParse.objectToJsonString(userModel));
                    if (EditInfoActivity.userModel != null) EditInfoActivity.userModel.setOccupation_type(chosen);
                }
                finish();
                dismissProgressBar();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                ToastUtil.showMessageShort(ChooseRoleActivity.this, "保存失败");
                dismissProgressBar();
            }
        });
    }

    class RoleAdapter extends BaseAdapter {
        private List<RoleModel> roleModels;

        public RoleAdapter(List<RoleModel> roleModels) {
            this.roleModels = roleModels;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return roleModels != null ? roleModels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads roleModels directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh checkbox is inflated for each position and convertView is ignored, so every
            // row gets its own listener tied to its own role.
            final CheckBox view = (CheckBox) View.inflate(ChooseRoleActivity.this, R.layout.item_role_checkbox, null);
            final RoleModel roleModel = roleModels.get(position);
            view.setText(roleModel.getName());
            // The initial checked state comes from selects; the listener is attached only after
            // setChecked, so this setup neither adds nor removes ids.
            if (selects.contains(roleModel.getId())) {
                view.setTextColor(getResources().getColor(R.color.red));
                view.setChecked(true);
            } else {
                view.setTextColor(getResources().getColor(R.color.text_999999));
                view.setChecked(false);
            }
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A check is accepted only while two or fewer ids are held; e.g. with 2
                        // held the third is added, but with 3 held the box is unchecked again,
                        // which calls this listener once more with false.
                        if (selects.size() <= 2) {
                            buttonView.setTextColor(getResources().getColor(R.color.red));
                            selects.add(roleModel.getId());
                            // The confirm label shows the current count, e.g. 确定(2); before any
                            // change it keeps its layout text.
                            tv_sure.setText("确定(" + selects.size() + ")");
                        } else {
                            buttonView.setChecked(false);
                            ToastUtil.showMessageShort(LiangDianApp.getInstance(), "最多只能选三个哦");
                        }
                    } else {
                        buttonView.setTextColor(getResources().getColor(R.color.text_999999));
                        // The contains check makes the uncheck from the cap branch leave selects
                        // unchanged, because that id was never added.
                        if (selects != null && selects.size() > 0 && selects.contains(roleModel.getId())) {
                            selects.remove(roleModel.getId());
                            tv_sure.setText("确定(" + selects.size() + ")");
                        }
                    }
                }
            });
            return view;
        }
    }
}
