package com.solnevik.calendarpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevik.stubserver.StubServers;

import com.solnevik.calendarpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app as Android runs it, under Robolectric. The stand-in servers come up on
 * 127.0.0.1 and the hosts settings point at them before AppEnv is created; then the manifest's
 * launcher activity is resolved from the launcher intent and started, and the splash it opens is
 * run over it. Prints the texts on the home screen and in its side menu and writes target/home.png
 * and target/home-menu.png.
 * Run: mvn -B -q test -Dtest=AppStart (not a test: surefire leaves it out of mvn verify).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppEnv.class)
public class AppStart {

    /** The stand-in servers of this JVM; tests read their state through it. */
    public static StubServers servers;

    static {
        if (System.getProperty("calpro.calendar.url") == null) {
            try {
                servers = StubServers.start();
                System.setProperty("calpro.calendar.url", servers.backendUrl());
                System.setProperty("calpro.config.url", servers.configUrl());
                System.setProperty("calpro.report.url", servers.reportUrl());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Resolves the launcher from the manifest and starts it, as the launcher would. */
    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(cls, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        Intent splash = shadowOf(home).getNextStartedActivity();
        System.out.println("launcher: " + home.getClass().getName() + ", over it: " + splash.getComponent().getClassName());
        Activity splashActivity = Robolectric.buildActivity(
                Class.forName(splash.getComponent().getClassName()).asSubclass(Activity.class), splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        System.out.println("splash finished: " + splashActivity.isFinishing());

        View root = home.getWindow().getDecorView();
        System.out.println("home screen: " + shot(root, "target/home.png"));
        // the side menu, opened as a user would with 菜单
        home.findViewById(R.id.menu).performClick();
        for (int frame = 0; frame < 20; frame++) { // the drawer slides in as frames are drawn
            shot(root, null);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shot(root, "target/home-menu.png");
        List<String> menu = new ArrayList<>();
        texts(home.findViewById(R.id.left_drawer), menu);
        System.out.println("side menu: " + menu);
    }

    /** Lays the view out on a 1080x1920 screen and draws it, into a PNG at path if given; returns its texts. */
    static List<String> shot(View root, String path) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        if (path == null) return texts;
        File png = new File(path);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        return texts;
    }
}
