/*
 * A Robolectric run that checks nothing. It starts the CameraStandIn and stores its address for
 * the app, then launches whatever activity the package's launch intent names. After letting the
 * main looper and background threads run for about two seconds, it prints every visible text and
 * writes the decor view to a PNG. try-with-resources closes the camera after the activity is torn
 * down.
 */
package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.standin.camera.CameraStandIn;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app's start (mvn -B -o -q test -Dtest=AppStart): brings up the web back-end and camera
 * stand-ins, starts the manifest's launcher through the Application class, prints the texts the
 * screen shows and saves its picture as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void start() throws Exception {
        try (CameraStandIn camera = new CameraStandIn(CameraStandIn.Family.C10_XML, "YI_CAM_1234", "1234567890",
                "58:70:c6:12:34:56", Files.createTempDirectory("camera-sd").toFile())) {
            // The address is stored before the launcher is built, so the app finds it from its
            // first screen on.
            PreferenceUtil.getInstance().putString(Constants.CAMERA_ADDRESS, camera.address());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class comes from the manifest's launch intent, so the run follows
            // whichever activity the app declares.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            // Twenty rounds each move the main looper's clock 100 ms (2 s in all) and sleep 50 ms,
            // so the app's threads can answer and post back.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View screen = controller.get().getWindow().getDecorView();
            System.out.println("Started " + launcher.getName() + "; the screen shows:");
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size; native graphics mode makes draw
            // render real pixels.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            controller.pause().stop().destroy();
        }
    }

    private static void printTexts(View view) {
        // Hidden or fully clipped views are skipped together with all their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
