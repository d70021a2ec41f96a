/*
 * Drives the app in JVM tests under Robolectric by standing in for the system. A stack of
 * ActivityControllers plays the task, and step() is the heartbeat. Each step advances the main
 * looper by STEP ms, starts any services and activities the app asked for, tears down finishing
 * screens, delivers results and prints what changed. The public actions (click, type, back, reply)
 * act on the current screen or the top dialog and then step. The runUntil family repeats step()
 * with real sleeps, so answers arriving on other threads get posted back before the next check.
 */
package com.example.ecrbtb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: plays Android's part under Robolectric. It launches the app from its launcher
 * intent, starts the activities and services that the app asks for, runs the main looper in step
 * with real time (the server's answers come on other threads) and reads what a screen shows.
 */
public class AndroidHost {
    /**
     * In milliseconds: both the looper time advanced per step and the real sleep between polls.
     */
    private static final long STEP = 20;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started screens in start order, with the last entry as the current screen. Entries leave
     * only in step(), once their activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out;
    /**
     * The last printed screen line, so report() prints a screen only when its class or texts
     * change.
     */
    private String shown = "";
    /**
     * Compared by identity, so each dialog instance is printed once.
     */
    private Dialog lastDialog;
    /**
     * Compared by identity with the latest toast text, to print each toast once.
     */
    private CharSequence lastToast;
    /**
     * The last intent that named no component, kept so that reply() can answer the screen that
     * sent it.
     */
    private Intent external;
    /**
     * Keyed by activity class name, each entry holding one name and value pair. The next start of
     * that class consumes it, so a second put before then replaces the first.
     */
    private final Map<String, String[]> extras = new HashMap<>();

    /** @param out where each new screen, dialog and toast is printed; null for none */
    public AndroidHost(PrintStream out) {
        this.out = out;
    }

    public Activity launch() {
        // Uses the package's launcher intent, so the first screen is whichever activity is
        // declared as the launcher.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity current() {
        // Null when the stack is empty, for example after the last screen has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the condition holds or maxMillis of real time pass; true if it held. */
    public boolean runUntil(long maxMillis, Condition condition) {
        // The condition is checked after each step and the deadline only after that. So at least
        // one step always runs, and a condition that holds after it returns true even with
        // maxMillis 0.
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            step();
            if (condition.holds(this))
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the time had run out.
                return false;
            }
        }
    }

    /** Runs the app for the given real time. */
    public void run(long millis) {
        // A condition that never holds keeps stepping until the time has passed.
        runUntil(millis, h -> false);
    }

    public boolean runUntilScreen(Class<? extends Activity> screen, long maxMillis) {
        // isInstance is false for null, so an empty stack never matches.
        return runUntil(maxMillis, h -> screen.isInstance(h.current()));
    }

    /** The current screen is destroyed and created again from its saved state, as after a rotation. */
    public Activity recreate() {
        // Expects a screen on the stack. The same controller stays on top, and its get() then
        // returns the new instance.
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        controller.recreate();
        step();
        return controller.get();
    }

    /**
     * Runs the app for the given real time, drawing the current screen at each step as a device
     * draws its frames, so that what moves on drawing (a drawer sliding open) moves on.
     */
    public void runDrawing(long millis) {
        // One bitmap is reused for every frame; it only gives the canvas a size, and nothing reads
        // it back.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        runUntil(millis, h -> {
            // Always returns false, so drawing continues for the full time.
            h.current().getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
            return false;
        });
    }

    /** The back key on the current screen; then the screen below lays out again, as before a user's next tap. */
    public void back() {
        current().onBackPressed();
        // 300 ms gives step() time to destroy the finishing screen and resume the one below.
        run(300);
    }

    /** Types into the field with the id, in the dialog on top first, else on the current screen. */
    public void type(int id, String text) {
        // A dialog without that id falls back to the screen. The view found must be an EditText,
        // or the cast throws.
        View field = dialog() == null ? null : dialog().findViewById(id);
        ((EditText) (field != null ? field : current().findViewById(id))).setText(text);
    }

    public void click(int id) {
        // Clicks on the screen even while a dialog shows, and a missing id throws. The following
        // step runs the click's posted work and any screen it starts.
        current().findViewById(id).performClick();
        step();
    }

    /**
     * Taps the view that shows the text (or its nearest clickable parent), in the dialog on top
     * first, else on the current screen; false if nothing shows the text.
     */
    public boolean clickText(String text) {
        View view = null;
        Dialog dialog = dialog();
        if (dialog != null)
            view = find(dialog.getWindow().getDecorView(), text);
        if (view == null && current() != null)
            view = find(current().getWindow().getDecorView(), text);
        if (view == null)
            return false;
        // Climbs to the nearest clickable ancestor and stops at the root, which gets the click if
        // nothing is clickable.
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        step();
        return true;
    }

    /** The shown view with the id in the row (the nearest parent holding one) that shows the text under root; null if none. */
    public static View viewIn(View root, String text, int id) {
        View view = find(root, text);
        // Each ancestor of the matching text is searched in turn, so the nearest row holding a
        // shown view with the id wins, such as a button in the same list row as a name.
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            View target = view.findViewById(id);
            if (target != null && target.isShown())
                return target;
        }
        return null;
    }

    /** Taps the view with the id in the row that shows the text on the current screen; false if none. */
    public boolean clickIn(String text, int id) {
        return clickIn(current().getWindow().getDecorView(), text, id);
    }

    /** Taps the view with the id in the row that shows the text under root; false if none. */
    public boolean clickIn(View root, String text, int id) {
        View view = viewIn(root, text, id);
        if (view == null)
            return false;
        view.performClick();
        step();
        return true;
    }

    /** The next start of the screen gets the extra, as what a device hands that screen (a camera's code ...). */
    public void putExtraOnStart(Class<? extends Activity> screen, String name, String value) {
        // Only the latest pair per screen is kept; start() puts it on the intent before
        // parcelling.
        extras.put(screen.getName(), new String[]{name, value});
    }

    /** Runs the app until the screen or the dialog on top shows the text; true if it did. */
    public boolean runUntilText(String text, long maxMillis) {
        // Matches any part of the joined texts. The screen's texts include views under a dialog,
        // and the top dialog is checked as well.
        return runUntil(maxMillis, h -> h.screenText().contains(text)
                || (h.dialog() != null && texts(h.dialog().getWindow().getDecorView()).contains(text)));
    }

    /** Scrolls the lists of the current screen, row by row, until one of them shows the text. */
    public boolean scrollToText(String text) {
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(current().getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            // Scrolls to each position from the top while no shown text contains the target,
            // stepping so the list lays out the new rows. A list without a match is left scrolled
            // to its end before the next list is tried.
            for (int i = 0; i < list.getAdapter().getItemCount() && !texts(list).contains(text); i++) {
                list.scrollToPosition(i);
                step();
            }
            if (texts(list).contains(text))
                return true;
        }
        return false;
    }

    private static void collectLists(View view, List<RecyclerView> lists) {
        // Only shown lists with an adapter are collected, since scrollToText asks the adapter for
        // its item count.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null)
            lists.add((RecyclerView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectLists(((ViewGroup) view).getChildAt(i), lists);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // Matching is exact after trimming, unlike runUntilText. The first match in depth-first
        // order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The views of the current screen with the id, in layout order (the rows of a list). */
    public List<View> views(int id) {
        List<View> found = new ArrayList<>();
        collect(current().getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // Every view is searched, shown or not, so hidden views with the id are included.
        if (view.getId() == id)
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    /** The texts that the current screen shows, in layout order. */
    public String screenText() {
        Activity activity = current();
        return activity == null ? "" : texts(activity.getWindow().getDecorView());
    }

    /** The dialog on top: the last shown of those still showing. */
    public Dialog dialog() {
        // The list can hold dismissed dialogs, so it is read from the end and the first one still
        // showing is taken.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    public String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown.
        return text == null ? null : text.toString();
    }

    private void step() {
        // Advances the looper's clock by STEP ms and runs the posted messages that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(STEP));
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        // Each queue is drained fully, so a screen that starts another during its setup is handled
        // in the same step.
        while ((intent = shadowApp.getNextStartedService()) != null)
            startService(intent);
        while ((intent = shadowApp.getNextStartedActivity()) != null)
            start(intent);
        // Walks from the top down, so removing an entry does not shift the entries still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing())
                continue;
            // Only the top screen is running, so only it needs pausing and stopping before
            // destroy; lower screens were stopped when they were covered.
            boolean top = i == stack.size() - 1;
            if (top)
                controller.pause().stop();
            controller.destroy();
            stack.remove(i);
            // The new top screen goes through restart and start, receives any result, then
            // resumes.
            if (top && !stack.isEmpty())
                deliverResult(stack.get(stack.size() - 1).restart().start(), controller.get()).resume();
        }
        report();
    }

    /** The screen below gets the result of the finished one if it started it for a result. */
    private ActivityController<? extends Activity> deliverResult(ActivityController<? extends Activity> below, Activity finished) {
        try {
            // The finished screen's own intent is used as the request to match, together with the
            // result code and data it set.
            shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // This message means the screen below never started that intent for a result. That
            // case is ignored, and any other error passes on.
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches"))
                throw e;
        }
        return below;
    }

    /** Another app (the gallery, ...) that the current screen started for a result answers it. */
    public void reply(int resultCode, Intent data) {
        // Needs an external intent recorded by start(); the current screen receives the result as
        // if the other app had replied.
        shadowOf(current()).receiveResult(external, resultCode, data);
        step();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        // No component means an implicit intent for another app, so it is recorded and the current
        // screen stays on top.
        if (intent.getComponent() == null) {
            // another app's screen (browser, dialer, gallery ...): nothing of this app to show
            if (out != null)
                out.println("[host] no app here for " + intent);
            external = intent;
            return current();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // a singleTask screen that runs comes back to the top with the new intent, closing those above it
            boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
            // With CLEAR_TASK every running screen is told to finish, and step() later removes
            // them. Otherwise the topmost live instance of a singleTask class is reused.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> running = stack.get(i);
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
                    running.get().finish();
                else if (singleTask && running.get().getClass() == cls && !running.get().isFinishing()) {
                    // Screens above the reused one are told to finish, and the next step removes
                    // them.
                    for (int j = stack.size() - 1; j > i; j--)
                        stack.get(j).get().finish();
                    // The reused screen gets onNewIntent instead of a new instance, and no extra
                    // from putExtraOnStart is applied on this path.
                    running.newIntent(parcelled(intent));
                    return running.get();
                }
            }
            String[] extra = extras.remove(cls.getName());
            if (extra != null)
                intent.putExtra(extra[0], extra[1]);
            // The covered screen is paused and stopped; one that is already finishing is left for
            // step() to destroy.
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing())
                stack.get(stack.size() - 1).pause().stop();
            // setup() brings the new screen up to resumed and visible, so it is current before
            // this returns.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, parcelled(intent)).setup();
            stack.add(controller);
            report();
            return controller.get();
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("no such activity: " + intent.getComponent(), e);
        }
    }

    /** The intent as the started screen gets it on a device: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds, so the read starts where the write began.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when reading throws.
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Each request builds a fresh service instance and runs onCreate, then onStartCommand
            // with flags 0 and start id 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such service: " + intent.getComponent(), e);
        }
    }

    private void report() {
        if (out == null)
            return;
        Activity activity = current();
        // The line joins the class name with all shown texts, so any change of text prints the
        // screen again.
        String now = activity == null ? "" : activity.getClass().getSimpleName() + ": " + screenText();
        if (!now.equals(shown)) {
            shown = now;
            out.println("[screen] " + now);
        }
        Dialog dialog = dialog();
        // Compared by identity, so a dialog is printed once when it first appears, not again as
        // its texts change.
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            out.println("[dialog] " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.println("[toast] " + toast);
        }
    }

    public static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Texts are joined with " | ", for example Title | [hint] | OK.
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them contribute no text.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            // An empty field shows its hint in brackets, so empty inputs still appear in the
            // joined text.
            if (text.isEmpty() && textView.getHint() != null)
                text = "[" + textView.getHint() + "]";
            // Newlines become spaces, so each text stays a single entry in the one-line result.
            if (!text.isEmpty())
                texts.add(text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Tested after every step, with the host passed in so that a lambda can read the screen,
     * dialog or toast.
     */
    public interface Condition {
        boolean holds(AndroidHost host);
    }
}
