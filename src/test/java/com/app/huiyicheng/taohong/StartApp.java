package com.app.huiyicheng.taohong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.huiyicheng.taohong.ui.activity.GuideActivity;
import com.app.huiyicheng.taohong.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.app.huiyicheng.taohong.TestServer.*;

/**
 * The start command (README): starts the server stand-in on 127.0.0.1, points the app at it, launches the launcher as a
 * user would, and for each screen it reaches prints the texts shown and writes a PNG to target/screens/.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")   // a phone of 720 x 1280 px
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + start());
        Activity launcher = launch(MainActivity.class, null);
        GuideActivity guide = awaitNext(launcher, GuideActivity.class);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3, false);
        show(guide, "1-guide");
        click(guide, R.id.btn_go);
        MainActivity main = awaitNext(guide, MainActivity.class);
        show(main, "2-main");
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_dynamic, R.id.tv_tab_add, R.id.tv_tab_me};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            long until = System.currentTimeMillis() + 1000; // the tab's first answers from the stand-in
            await(() -> System.currentTimeMillis() > until);
            show(main, "2-tab-" + (i + 1));
            if (tabs[i] == R.id.tv_tab_add) {   // the "+" dialog's own window, its icons fanned out
                View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add"))
                        .getDialog().getWindow().getDecorView();
                draw(dialog, dialog.getWidth(), dialog.getHeight(), "2-tab-3-dialog (dialog)", "2-tab-3-dialog");
            }
        }
        show(launch(MainActivity.class, null), "3-main-second-start");
    }

    /** Prints the texts that the screen shows and writes it as a PNG. */
    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        draw(root, 720, 1280, name + " (" + activity.getClass().getSimpleName() + ")", name);
    }

    private static void draw(View root, int width, int height, String title, String name) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + title + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
