package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.daltedex.dialer.base.account.WeiXinLoginActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.utils.DaltedexUtils;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (README: "Run the app"): the launcher, or the activity named by
 * -Dactivity=..., prints the texts on the screen, writes target/screens/N.png, then clicks each view id
 * named by -Dclicks=id1,id2 in turn (id:long long-presses, id=text types) and shows each screen reached. The
 * game-server stand-in runs meanwhile; -Dlogin=true first signs in on the account stand-in's sign-in screen,
 * which takes its token and user id, and -Dcash=N gives that user N fen on the stand-in; -Dqa_debug=true runs as a build that QA switched to debug.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private int shot;
    private String lastToast;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        if (Boolean.getBoolean("qa_debug")) PrefUtil.setKey(DaltedexUtils.KEY_QA_DEBUG, true);
        try {
            if (Boolean.getBoolean("login")) signIn();
            runScreens();
        } finally {
            server.shutdown();
        }
    }

    private void signIn() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(WeiXinLoginActivity.class).setup().get();
        screen.findViewById(com.daltedex.dialer.base.baseutil.R.id.privacy).performClick();
        screen.findViewById(com.daltedex.dialer.base.baseutil.R.id.login_button).performClick();
        for (int i = 0; i < 20 && !AccountUtil.isLogged(); i++) idle();
        System.out.println("== signed in: " + AccountUtil.isLogged());
        // -Dcash=N: the stand-in holds N fen of cash for this user, as a won draw would leave
        GameServer.state(AccountUtil.getAuthToken()).cash += Integer.getInteger("cash", 0);
    }

    private void runScreens() throws Exception {
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) name = "com.daltedex.smartdialer.startup.LandingPageActivity";
        Activity activity = start(new Intent().setClassName("com.game.matrix_crazygame.alpha", name));
        Deque<Activity> behind = new ArrayDeque<>();
        String clicks = System.getProperty("clicks", "");
        for (String step : clicks.split(",")) {
            // "id" taps the view, "id:long" long-presses it, "id=text" types the text into it
            String id = step.split("[:=]", 2)[0];
            if (id.trim().isEmpty()) continue;
            // a person taps a second after the screen shows, past the app's double-tap guards
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (id.trim().equals("back")) {
                activity.onBackPressed();
                idle();
                activity = uncover(activity, behind);
                System.out.println("== back: " + activity.getClass().getSimpleName());
                show(activity);
                continue;
            }
            // id@n is the n-th view (from 0) with that id
            String[] idAt = id.trim().split("@");
            int res = activity.getResources().getIdentifier(idAt[0], "id", activity.getPackageName());
            int[] nth = {idAt.length > 1 ? Integer.parseInt(idAt[1]) : 0};
            Dialog dialog = dialogOn(activity);
            View view = dialog != null ? find(dialog.getWindow().getDecorView(), res, nth) : null;
            if (view == null) view = find(activity.getWindow().getDecorView(), res, nth);
            System.out.println("== click " + step + (view == null ? ": not on this screen" : ""));
            if (view == null) continue;
            if (step.contains("=")) ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
            else if (step.endsWith(":long")) view.performLongClick();
            else tap(view);
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // as on Android, the screen that is left is paused, and resumed when it is uncovered
                if (!activity.isFinishing()) controllers.get(activity).pause();
                behind.push(activity);
                activity = start(next);
            } else {
                // a screen that closed itself leaves the one behind it, as back does
                activity = uncover(activity, behind);
                show(activity);
            }
        }
    }

    /** A tap as the finger gives it: the view, or else the nearest one that holds it and takes the touch, gets it. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        while (!view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)) && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            x += view.getLeft() - parent.getScrollX();
            y += view.getTop() - parent.getScrollY();
            view = parent;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen under a finished one, resumed. */
    private Activity uncover(Activity activity, Deque<Activity> behind) throws InterruptedException {
        if (!activity.isFinishing() || behind.isEmpty()) return activity;
        while (activity.isFinishing() && !behind.isEmpty()) activity = behind.pop();
        if (!activity.isFinishing()) controllers.get(activity).resume();
        idle();
        return activity;
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // as on Android, an activity that finishes in onCreate goes no further
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        Activity activity = controller.get();
        controllers.put(activity, controller);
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
        Dialog dialog = dialogOn(activity);
        if (dialog != null) {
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

    /** The latest dialog if it is showing on this activity, not on one behind it. */
    private static Dialog dialogOn(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context == activity ? dialog : null;
    }

    private static View find(View view, int id, int[] nth) {
        if (view.getId() == id && nth[0]-- == 0) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, nth);
                if (found != null) return found;
            }
        }
        return null;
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
