/*
 * Broadcast receiver that reads an int compress flag, -1 when the extra is absent, and only on
 * flag 1 fetches the compression result string list.
 */
package com.app.huiyicheng.taohong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompressingReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int flag = intent.getIntExtra("KEY_COMPRESS_FLAG", -1);
        if (1 == flag) {
            intent.getStringArrayListExtra("KEY_COMPRESS_RESULT");
        }
    }
}
