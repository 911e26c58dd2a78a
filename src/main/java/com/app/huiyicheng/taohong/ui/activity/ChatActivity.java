/*
 * Lists the stored Easemob conversation with one contact as plain text rows, each marked with the
 * sender's name, and sends typed text to that contact. Every successful send clears the input and
 * rebuilds the whole list from the conversation.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.util.ToastUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;

/**
 * 聊天界面: the conversation with the user named by "userId" (a mobile) through Easemob, the
 * messages oldest first, a text field and a send button.
 */
public class ChatActivity extends BaseActionBarActivity implements View.OnClickListener {

    private String userId;
    private String to_nickname;
    private ListView lv_chat;
    private EditText et_chat_message;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Bundle bundle = getIntent().getExtras();
        // The caller must pass userId; it keys the conversation and is the recipient of every
        // send.
        userId = bundle.getString("userId");
        to_nickname = bundle.getString("to_nickname");
        // The title falls back to the user id when no nickname was given.
        setTitle(TextUtils.isEmpty(to_nickname) ? userId : to_nickname);
        lv_chat = (ListView) findViewById(R.id.lv_chat);
        et_chat_message = (EditText) findViewById(R.id.et_chat_message);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_chat.setAdapter(adapter);
        reloadData();
    }

    @Override
    public void reloadData() {
        // Clears first, so each reload shows the conversation once instead of appending to it.
        adapter.clear();
        for (EMMessage message : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
            // A message from the contact is labelled with the nickname, or the id when there is
            // none; every other message counts as the user's own and shows 我.
            String from = userId.equals(message.getFrom()) ? (TextUtils.isEmpty(to_nickname) ? userId : to_nickname) : "我";
            adapter.add(from + "：" + message.getBody().getMessage());
        }
        // Jumps to the last row so the newest message is visible.
        lv_chat.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        String content = et_chat_message.getText().toString().trim();
        // Input that is only whitespace trims to empty and sends nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, userId), new EMCallBack() {
            @Override
            public void onSuccess() {
                // The field is cleared only after the SDK confirms the send; on error the text
                // stays for another try.
                et_chat_message.setText("");
                reloadData();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showMessageShort(ChatActivity.this, "发送失败");
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
