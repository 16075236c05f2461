/*
 * Runs as a test so Robolectric can host the app: it starts whatever activity the launcher intent
 * names, prints the visible views as text, draws the window into a bitmap, overlays a showing
 * dialog centred over a dimmed screen, and writes the picture as a PNG. Native graphics mode makes
 * the drawing produce real pixels.
 */
package eu.fenvera.drwillemsathleticscoringcalc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (not a test): launches the app under Robolectric as the launcher does, prints what the
 * screen shows and saves a picture of it as target/screen.png. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the run follows the manifest's launcher
        // entry.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, giving the decor view the size the bitmap needs; without
        // it width and height could be zero and createBitmap would throw.
        Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog window is not inside the decor view, so it is measured at nine tenths of
            // the screen width and at most its height, laid out at the origin and drawn
            // separately.
            window.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            System.out.println("Dialog:");
            print(window, "  ");
            // Alpha 128 darkens the screen by about half; the translate then centres the dialog,
            // e.g. 972 px wide on 1080 leaves 54 px on each side.
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView shows its text, or its hint when empty; one with neither prints nothing and,
        // not being a ViewGroup, is not searched further. Children keep the same indent, so only
        // the dialog's lines are indented.
        CharSequence shown = view instanceof TextView ? ((TextView) view).length() > 0
                ? ((TextView) view).getText() : ((TextView) view).getHint() : null;
        if (shown != null && shown.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + shown + "\"" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof Spinner) {
            System.out.println(indent + "Spinner \"" + ((Spinner) view).getSelectedItem() + "\"" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
