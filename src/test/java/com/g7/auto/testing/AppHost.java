package com.g7.auto.testing;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g7.auto.application.G7Application;
import com.g7.auto.service.bt.BTService;
import com.g7.auto.service.intercom.G7VoiceService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of Android for the app under Robolectric: launches the activities the app starts,
 * creates the services it starts or binds (handing binders to bindService), and lets time pass.
 */
public final class AppHost {
    private final Map<Class<?>, Service> services = new HashMap<>();
    /** The last intent for another app (camera, gallery, SMS...), which the test answers. */
    private Intent external;

    /** The back stack, top last; each entry knows who started it and whether for a result. */
    private final List<Entry> stack = new ArrayList<>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final boolean forResult;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
            this.controller = controller;
            this.intent = intent;
            this.forResult = forResult;
        }
    }

    /** Launches an activity as Android does, with the services its creation asks for. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        return launch(type, intent, false);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent, boolean forResult) {
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.stopped && !top.controller.get().isFinishing()) {
                top.controller.pause().stop();
                top.stopped = true;
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.create();
        startServices();
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        stack.add(new Entry(controller, intent, forResult));
        return controller.get();
    }

    /** Removes finished activities from the top, hands their results back and resumes the one below. */
    private void popFinished() {
        while (!stack.isEmpty() && stack.get(stack.size() - 1).controller.get().isFinishing()) {
            Entry done = stack.remove(stack.size() - 1);
            Activity finished = done.controller.get();
            done.controller.pause().stop().destroy();
            stopServices();
            if (stack.isEmpty()) {
                return;
            }
            Entry below = stack.get(stack.size() - 1);
            if (below.controller.get().isFinishing()) {
                continue;
            }
            if (done.forResult) {
                shadowOf(below.controller.get()).receiveResult(done.intent,
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            if (below.stopped) {
                below.controller.restart().start().resume().topActivityResumed(true);
                below.stopped = false;
            }
        }
    }

    /** The activity on top of the back stack. */
    public Activity top() {
        popFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(G7Application.getInstance(), type));
    }

    /** Creates the services the app started; the bindable ones first, as binding may start them. */
    private void startServices() {
        ShadowApplication app = shadowOf(G7Application.getInstance());
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            started.add(intent);
        }
        if (started.isEmpty()) {
            return;
        }
        service(BTService.class);
        service(G7VoiceService.class);
        for (Intent intent : started) {
            try {
                service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Destroys the services the app stopped; the app unbinds from them before it stops them. */
    private void stopServices() {
        for (Intent intent; (intent = shadowOf(G7Application.getInstance()).getNextStoppedService()) != null; ) {
            for (Map.Entry<Class<?>, Service> running : services.entrySet()) {
                if (running.getKey().getName().equals(intent.getComponent().getClassName())) {
                    running.getValue().onDestroy();
                    services.remove(running.getKey());
                    break;
                }
            }
        }
    }

    /** The app's instance of a service, created (and registered for binding) on first use. */
    @SuppressWarnings("unchecked")
    public <S extends Service> S service(Class<S> type) {
        S service = (S) services.get(type);
        if (service == null) {
            service = Robolectric.setupService(type);
            services.put(type, service);
            G7Application app = G7Application.getInstance();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.onBind(new Intent()));
        }
        return service;
    }

    /** Lets the given time pass on the main looper, with HTTP answers arriving meanwhile. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + 200;
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Follows what the app does with its screens (activities it starts, activities it finishes)
     * until nothing happens for a while; the activity then on top.
     */
    public Activity follow() {
        for (int quiet = 0; quiet < 10; ) {
            Activity starter = top();
            Intent next = shadowOf(G7Application.getInstance()).getNextStartedActivity();
            if (next == null) {
                idle(100);
                quiet++;
                continue;
            }
            quiet = 0;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(G7Application.getInstance().getPackageName())) {
                external = next;
                continue;
            }
            boolean forResult = false;
            if (starter != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(starter).peekNextStartedActivityForResult();
                if (started != null && started.intent.filterEquals(next)) {
                    shadowOf(starter).getNextStartedActivityForResult();
                    forResult = true;
                }
            }
            try {
                launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, forResult);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return top();
    }

    /** The intent the app sent to another app (that app's part is the test's). */
    public Intent external() {
        follow();
        return external;
    }

    /** Answers the intent the top activity sent to another app for a result, as that app would. */
    public void answer(int resultCode, Intent data) {
        Activity top = top();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        shadowOf(top).receiveResult(started.intent, resultCode, data);
        idle(100);
    }

    /** Taps a view, as a person would. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        // a person's taps are frames apart (ButterKnife ignores a second tap in the same frame)
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Types a text into a field (its text watchers run as for typing). */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the button with the given word in the dialog on top. */
    public void clickInDialog(String word) {
        idle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), word);
        if (button == null) {
            throw new AssertionError("no \"" + word + "\" in " + visibleTexts(dialog.getWindow().getDecorView()));
        }
        if (button.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) button.getParent();
            int position = list.getPositionForView(button);
            list.performItemClick(button, position, list.getItemIdAtPosition(position));
        } else {
            button.performClick();
        }
        idle(100);
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast shown. */
    public String toast() {
        idle(10);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Waits, letting time pass on the main looper, until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000);
    }

    public void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's texts and writes a picture of it under target/screens/. */
    public static List<String> show(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = visibleTexts(root);
        System.out.println("[screen] " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }
}
