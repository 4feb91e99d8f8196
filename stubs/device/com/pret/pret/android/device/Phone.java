/*
 * Stand-in for the phone (a device, not rebuilt here): a Robolectric session that launches the
 * manifest's MAIN/LAUNCHER activity and plays the part of Android's activity manager. It starts the
 * activities that the app asks for by intent, finishes them, hands results back, and reads commands
 * from standard input. It starts the platform stand-in (stubs/platform) and points the app at it,
 * and runs the app's background work at once, so that every command ends with the screen settled.
 * The seed account of the stand-in signs in as jane@example.com with Password1. Commands:
 *   tap <text or id>, type <id> <text>, scroll, back, open <link>, shot <file.png>, quit
 * After each it prints the foreground activity and the texts and ids of its visible views.
 */
package com.pret.pret.android.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.meldelia.levelup.core.net.DefaultSettings;
import com.pret.pret.android.platform.PlatformServer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    /** The back stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** The request code that each activity of the stack was started with, or -1. */
    private final List<Integer> requestCodes = new ArrayList<>();

    /**
     * The intent that started each activity of the stack. Below the top of a stack of starts
     * (TaskStackBuilder) the controller is null: Android creates such an activity once it is shown.
     */
    private final List<Intent> intents = new ArrayList<>();

    private final PlatformServer platform;

    /** A phone with a new platform stand-in. */
    public Phone() {
        this(PlatformServer.start());
    }

    /** A phone on the given platform stand-in. */
    public Phone(PlatformServer platform) {
        this.platform = platform;
        DefaultSettings.setBaseUrl(platform.baseUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public PlatformServer platform() {
        return platform;
    }

    /** Launches the manifest's launcher activity. */
    public Activity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** Opens the intent as the system does for a tapped link, over the current screens. */
    public Activity open(Intent intent) {
        launch(intent, -1, true);
        settle();
        return top();
    }

    public Activity top() {
        return null == shown() ? null : shown().get();
    }

    /** The class of the activity that the intent opens, as the manifest declares it. */
    public static Class<? extends Activity> resolve(Intent intent) {
        String name = null != intent.getComponent() ? intent.getComponent().getClassName() : null;
        if (null == name) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
            if (null == info) {
                throw new IllegalStateException("No activity answers " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void launch(Intent intent, int requestCode, boolean create) {
        if (0 != (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            // Only the top is resumed: the others are stopped already, and pausing one again would
            // start it.
            for (boolean top = true; !stack.isEmpty(); top = false) {
                requestCodes.remove(stack.size() - 1);
                intents.remove(stack.size() - 1);
                ActivityController<? extends Activity> cleared = stack.remove(stack.size() - 1);
                if (null != cleared) {
                    (top ? cleared.pause().stop() : cleared).destroy();
                }
            }
        }
        if (create && null != shown()) {
            shown().pause().stop();
        }
        stack.add(create ? Robolectric.buildActivity(resolve(intent), intent).setup() : null);
        requestCodes.add(requestCode);
        intents.add(intent);
    }

    /** The activity shown until now: the last that was created, or null. */
    private ActivityController<? extends Activity> shown() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (null != stack.get(i)) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** Carries out what the activities asked for until nothing is left to do. */
    public void settle() {
        boolean changed = true;
        for (int quiet = 0; quiet < 2; quiet = changed ? 0 : quiet + 1) {
            if (quiet > 0) {
                // Nothing is left to do now: a second later, draw the screen, as a phone does, so
                // that animations and delayed work run.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (!stack.isEmpty()) {
                    draw();
                    idle();
                    draw();
                }
            }
            idle();
            changed = false;
            for (int i = 0; i < stack.size() && !changed; i++) {
                if (null == stack.get(i)) {
                    continue;
                }
                Activity activity = stack.get(i).get();
                // Robolectric hands back the newest start first: a stack of starts (TaskStackBuilder)
                // is launched in the order that it was started in, and only its top is created.
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                    null != next; next = shadowOf(activity).getNextStartedActivityForResult()) {
                    started.add(0, next);
                }
                if (!started.isEmpty()) {
                    for (int k = 0; k < started.size(); k++) {
                        launch(started.get(k).intent, started.get(k).requestCode, k == started.size() - 1);
                    }
                    changed = true;
                } else if (activity.isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    /**
     * Runs the main thread until it has nothing left, waiting for the loaders' background work,
     * which posts back to it.
     */
    private static void idle() {
        ThreadPoolExecutor loaders = ReflectionHelpers.getStaticField(
            ReflectionHelpers.loadClass(Phone.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"),
            "THREAD_POOL_EXECUTOR");
        do {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            while (loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty()) {
                Thread.yield();
            }
        } while (!shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        intents.remove(index);
        Activity finished = controller.get();
        boolean wasTop = index == stack.size();
        (wasTop ? controller.pause().stop() : controller).destroy();
        if (wasTop && !stack.isEmpty() && null == stack.get(stack.size() - 1)) {
            Intent shown = intents.get(stack.size() - 1);
            stack.set(stack.size() - 1, Robolectric.buildActivity(resolve(shown), shown).setup());
        } else if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                ReflectionHelpers.callInstanceMethod(Activity.class, below.get(), "onActivityResult",
                    ClassParameter.from(int.class, requestCode),
                    ClassParameter.from(int.class, shadow.getResultCode()),
                    ClassParameter.from(Intent.class, shadow.getResultIntent()));
            }
            below.restart().start().resume().visible();
        }
    }

    /** The views of the foreground window: a showing dialog, else the top activity. */
    public View window() {
        Dialog dialog = showingDialog();
        return null != dialog ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible view whose text, id name or content description is the given one. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(String textOrId) {
        for (View view : visible(window(), new ArrayList<>())) {
            if (textOrId.equals(idName(view)) || textOrId.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && textOrId.equalsIgnoreCase(((TextView) view).getText().toString())) {
                return (T) view;
            }
        }
        throw new IllegalArgumentException("No visible view " + textOrId);
    }

    /** Taps the view, the item of a list that holds it, or its nearest clickable parent. */
    public void tap(String textOrId) {
        View view = find(textOrId);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
        settle();
    }

    /** Scrolls the first list or scroll view of the screen to its end. */
    public void scroll() {
        for (View view : visible(window(), new ArrayList<>())) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
                break;
            } else if (view instanceof ScrollView) {
                ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
                break;
            }
        }
        settle();
    }

    /** Back cancels a showing dialog, else goes to the top activity. */
    public void back() {
        Dialog dialog = showingDialog();
        if (null != dialog) {
            dialog.cancel();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    /** The foreground window, drawn. */
    private Bitmap draw() {
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
            Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void shot(String file) throws IOException {
        Bitmap bitmap = draw();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The foreground activity, then a line a visible view that has an id or a text. */
    public String describe() {
        StringBuilder out = new StringBuilder("screen: ").append(null == top() ? "(none)" : top().getClass().getSimpleName());
        if (window() != top().getWindow().getDecorView()) {
            out.append(" (dialog)");
        }
        out.append('\n');
        if (null != ShadowToast.getLatestToast()) {
            out.append("  toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
            ShadowToast.reset();
        }
        for (View view : visible(window(), new ArrayList<>())) {
            String id = idName(view);
            String text = view instanceof TextView ? ((TextView) view).getText().toString()
                : null != view.getContentDescription() ? view.getContentDescription().toString() : "";
            if (null != id || !text.isEmpty()) {
                out.append("  ").append(view.getClass().getSimpleName());
                if (null != id) {
                    out.append(" #").append(id);
                }
                if (!text.isEmpty()) {
                    out.append(" \"").append(text).append('"');
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    private static List<View> visible(View view, List<View> into) {
        if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            into.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    visible(group.getChildAt(i), into);
                }
            }
        }
        return into;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return null;
        }
    }

    /** The Robolectric session that the main method opens. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Session {

        @Test
        public void run() throws IOException {
            Phone phone = new Phone();
            phone.start();
            System.out.print(phone.describe());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); null != line; line = in.readLine()) {
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "tap": phone.tap(line.trim().substring(4).trim()); break;
                        case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                        case "scroll": phone.scroll(); break;
                        case "back": phone.back(); break;
                        case "open": phone.open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(words[1]))); break;
                        case "shot": phone.shot(words[1]); System.out.println("saved " + words[1]); break;
                        case "quit": phone.platform().stop(); return;
                        case "": continue;
                        default: System.out.println("commands: tap <text or id>, type <id> <text>, scroll, back, open <link>, shot <file.png>, quit");
                    }
                } catch (RuntimeException e) {
                    System.out.println("error: " + e.getMessage());
                }
                if (null == phone.top()) {
                    System.out.println("screen: (none): the app has closed");
                    break;
                }
                System.out.print(phone.describe());
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
