/*
 * Boots the app under Robolectric and saves a picture of its first screen. The launcher activity
 * class is taken from the package manager's launch intent, built and set up with that intent, and
 * then the main looper is advanced two seconds so that delayed work can run. Every window root
 * known to WindowManagerGlobal is drawn onto one bitmap the size of the activity's decor view,
 * lowest window type first, and the bitmap is written as a PNG under target.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import testsupport.ApiServerRule;

/**
 * Runs the app with Robolectric as its host: starts the API server stand-in where server_url
 * points, opens the manifest's launcher Activity as Android opens it, lets the main looper run and
 * writes the screen (every window, in order) to target/login-screen.png.
 * Not a test: run it with mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    /**
     * Held as a JUnit rule, so what it sets up is in place before run() starts.
     */
    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached and laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleFor moves the paused looper's clock forward, so messages posted up to two seconds
        // ahead also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = activity.getWindow().getDecorView();
        // Sized by the decor view that setup() laid out; a width or height of 0 would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // the windows from bottom to top, each where the window manager puts it
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        // Ascending type puts application windows (types 1 to 99) before sub-windows and system
        // windows, so dialogs and popups are drawn over the activity.
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // A window that dims what is behind it darkens everything drawn so far with black at
            // dimAmount; 0.6 gives alpha 153.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            // Places the root inside the screen rectangle by its gravity; a centred 600 px wide
            // root on a 720 px wide screen gets left 60.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()), frame);
            // save and restore undo the translate, so each root starts again from the screen
            // origin.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/login-screen.png");
        // Creates target relative to the working directory if it does not exist yet.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.getName() + " written to " + png.getAbsolutePath());
    }
}
