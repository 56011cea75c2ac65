/*
 * Opens the app the way a launcher would, as a single Robolectric run on a 360x640 dp xhdpi screen
 * while the Backend is open. It prints the launcher activity's view tree and saves a PNG of its
 * window.
 */
package com.quariro.bedayasystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.quariro.bedayasystem.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of `mvn test` (the name matches no Surefire pattern):
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in and the manifest's launcher activity, prints its view tree and
 * writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // try-with-resources closes the Backend even when a step below throws.
        try (Backend backend = new Backend()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            // Fails with a clear message if the manifest declares no launcher activity.
            if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // The launcher class is loaded by name and driven through setup(), which runs the
            // activity's lifecycle and lays out its views, so the decor view below has real sizes.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

            View root = activity.getWindow().getDecorView();
            dump(root, "");
            // The bitmap takes the decor view's laid-out size and is drawn into directly; native
            // graphics mode gives real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/launch.png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }

    /**
     * Prints one line per view, recursing into child views with two more spaces of indent, e.g.
     * `TextView #title "Home" 320x48`. The id name is printed only when the view has an id.
     */
    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
