/*
 * Finds the launcher activity by asking the package manager for the manifest's MAIN/LAUNCHER
 * entry, starts it under Robolectric, and follows at most one screen it hands on to. The screen
 * reached is then read in two ways: visibleText walks the view tree depth-first, collecting the
 * text of visible TextViews, and the root view is drawn into a bitmap. Native graphics mode is
 * needed so that drawing produces real pixels.
 */
package ir.dallalia.kodakdana;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

import standins.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-ins, launches the manifest's launcher activity under
 * Robolectric, follows the screen it goes on to, prints that screen's visible text and saves a screenshot
 * to target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Activity shown = launch();
        View root = shown.getWindow().getDecorView().getRootView();
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("Screen: " + shown.getClass().getName() + "\n" + text);
        // createBitmap throws if the root was never laid out and its width or height is 0.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Writing needs an existing target folder; FileOutputStream does not create it.
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** Starts the manifest's launcher and returns the activity that it hands on to (or itself). */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Throws if the manifest declares no launcher; if it declares several, the first match is
        // used.
        Activity a = start(main.setClassName(main.getPackage(), found.get(0).activityInfo.name));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Only one hand-off is followed. A screen that itself moves on again is returned as it
        // stands.
        return next == null ? a : start(next);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The cast is unchecked. The class named by the intent must be an Activity, or
        // buildActivity fails.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // Runs the work the activity posted during setup before the caller inspects it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void visibleText(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, even if its children
        // are marked visible.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
    }
}
