package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.utils.DaltedexUtils;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (README: "Run the app"): the launcher, or the activity named by
 * -Dactivity=..., prints the texts on the screen, writes target/screens/N.png, then clicks each view id
 * named by -Dclicks=id1,id2 in turn (id:long long-presses, id=text types) and shows each screen reached. The
 * game-server stand-in runs meanwhile; -Dlogin=true starts signed in with a token that it issues, -Dqa_debug=true
 * as a build that QA switched to debug.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private int shot;
    private String lastToast;

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        if (Boolean.getBoolean("login")) AccountUtil.setToken(GameServer.issueToken());
        if (Boolean.getBoolean("qa_debug")) PrefUtil.setKey(DaltedexUtils.KEY_QA_DEBUG, true);
        try {
            runScreens();
        } finally {
            server.shutdown();
        }
    }

    private void runScreens() throws Exception {
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) name = "com.daltedex.smartdialer.startup.LandingPageActivity";
        Activity activity = start(new Intent().setClassName("com.game.matrix_crazygame.alpha", name));
        String clicks = System.getProperty("clicks", "");
        for (String step : clicks.split(",")) {
            // "id" taps the view, "id:long" long-presses it, "id=text" types the text into it
            String id = step.split("[:=]", 2)[0];
            if (id.trim().isEmpty()) continue;
            int res = activity.getResources().getIdentifier(id.trim(), "id", activity.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
            if (view == null) view = activity.findViewById(res);
            System.out.println("== click " + step + (view == null ? ": not on this screen" : ""));
            if (view == null) continue;
            // a person taps a second after the screen shows, past the app's double-tap guards
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (step.contains("=")) ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
            else if (step.endsWith(":long")) view.performLongClick();
            else view.performClick();
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = start(next);
            else show(activity);
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // as on Android, an activity that finishes in onCreate goes no further
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        Activity activity = controller.get();
        idle();
        System.out.println("== screen " + cls.getSimpleName());
        show(activity);
        return activity;
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("   (toast) " + toast);
        lastToast = toast;
        if (activity.isFinishing()) System.out.println("   (finishing)");
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("   (dialog)");
        }
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : " [" + view.getResources().getResourceEntryName(view.getId()) + "]";
            System.out.println("   " + ((TextView) view).getText() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
