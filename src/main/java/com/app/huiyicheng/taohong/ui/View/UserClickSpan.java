/*
 * Clickable text span that opens a user's personal home page, passing the stored mobile number as
 * the "mobile" extra. It draws its text in a fixed color, with no underline and no shadow.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.huiyicheng.taohong.ui.activity.PersonalHomePageActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;

/**
 * 使用ClickableSpan 定义点击操作
 */
public class UserClickSpan extends ClickableSpan {
    private String mobile;
    private Context context;

    public UserClickSpan(Context context, String mobile) {
        this.context = context;
        this.mobile=mobile;
    }

    @Override
    public void onClick(View widget) {
        // With a null mobile the click does nothing.
        if (mobile!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            ActivityUtils.toNextActivity(context, PersonalHomePageActivity.class, bundle);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#255591")); //设置文字颜色
        ds.setUnderlineText(false);      //不显示下划线
        // Removes any shadow that the paint carries over from the text's style.
        ds.clearShadowLayer();
    }
}
