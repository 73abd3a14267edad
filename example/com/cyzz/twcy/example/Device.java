/*
 * Runs an app under Robolectric the way the system and a user would: it keeps its own stack of
 * activity controllers, launches the activities and services the app asked to start, closes
 * finished activities and hands their results back, and finds, clicks, types into and describes
 * the views in the window list. step drives everything. settle runs the main looper until it and
 * DHHttpUtils' request pool are quiet, then launchStarted and finishDone are repeated until a
 * round changes nothing. The handled set is shared by launch and launchStarted so each intent or
 * intent-sender request is acted on once. start must come first, because step and top read the top
 * of a non-empty stack.
 */
package com.cyzz.twcy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.dh.framework.utils.DHHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device's part of the example: it runs what the app queues, launches the activities and
 * services that the app starts, hands results back, and shows and touches what is on screen.
 */
public class Device {

	/** An activity on the stack and who started it for which result */
	private static class Screen {
		/**
		 * Drives this activity's lifecycle; get() returns the activity itself.
		 */
		ActivityController<? extends Activity> controller;
		/**
		 * Null when the activity was not started for a result; finishDone then hands nothing back.
		 */
		Activity requester;
		/**
		 * -1 for no result; finishDone hands a result back only for codes of 0 or more.
		 */
		int requestCode;
	}

	/**
	 * The bottom entry is the first started activity; finishDone never removes it, because it
	 * stops at one entry.
	 */
	private final List<Screen> stack = new ArrayList<>();
	/**
	 * Intents and intent-sender requests already acted on; an object the shadows report again
	 * fails add() and is skipped.
	 */
	private final Set<Object> handled = new HashSet<>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The toast count at the last screen() call; a newer count means a toast appeared since.
	 */
	private int toastsShown;

	/** Makes this a phone with Google Play services and Google Play's billing (its stand-in). */
	public void installGooglePlay() {
		// Registers a PackageInfo for each of the two package names so package-manager lookups
		// find them.
		for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		// A bind with this action and package is answered with the binder that a set-up
		// BillingStandIn returns from onBind.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending",
				BillingStandIn.class.getName()), Robolectric.setupService(BillingStandIn.class).onBind(bind));
	}

	public <T extends Activity> T start(Class<T> activity) {
		// No requester and code -1, so nothing is handed back when this activity finishes.
		launch(new Intent(app, activity), null, -1);
		return activity.cast(top());
	}

	public Activity top() {
		// Throws IndexOutOfBoundsException while the stack is empty.
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Runs queued work and what it starts until nothing more happens. */
	public void step() {
		// settle runs at least once; the non-short-circuit | runs finishDone even in a round where
		// launchStarted launched something, and the loop ends only when neither did anything.
		do {
			settle();
		} while (launchStarted() | finishDone());
	}

	/** Launches one activity that was started, else the services started; the top activity asked. */
	private boolean launchStarted() {
		// Only the top activity's startActivityForResult calls are read here.
		Activity requester = top();
		ShadowActivity.IntentForResult forResult;
		// Drains that activity's requests: duplicates and implicit intents make launch return
		// false, so the loop moves on, while the first real launch ends this round.
		while ((forResult = shadowOf(requester).getNextStartedActivityForResult()) != null) {
			if (launch(forResult.intent, requester, forResult.requestCode)) {
				return true;
			}
		}
		// Intent-sender requests from any activity on the stack; only the last request per
		// activity is visible, and handled skips one already launched.
		for (Screen screen : stack) {
			ShadowActivity.IntentSenderRequest sender = shadowOf(screen.controller.get()).getLastIntentSenderRequest();
			if (sender != null && handled.add(sender)) {
				// The saved intent is copied into a new object, so launch's own handled check does
				// not reject it as the request just recorded.
				Intent intent = new Intent(shadowOf(((RoboIntentSender) sender.intentSender).getPendingIntent()).getSavedIntent());
				return launch(intent, screen.controller.get(), sender.requestCode);
			}
		}
		Intent intent;
		// Activities started through the application without asking for a result.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (launch(intent, null, -1)) {
				return true;
			}
		}
		boolean any = false;
		// Explicit service starts are created and given one start command with flags 0 and start
		// id 1; starts without a component are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				continue;
			}
			try {
				Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
				any = true;
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// True when any service ran, so step goes round again.
		return any;
	}

	private boolean launch(Intent intent, Activity requester, int requestCode) {
		// A repeated intent changes nothing and reports false.
		if (!handled.add(intent)) {
			return false;
		}
		// The overlay-permission screen is answered as if the user allowed it; no activity is
		// pushed, yet true is returned because state changed.
		if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
			System.out.println("device: the user allows " + intent.getDataString() + " to show over other apps");
			ShadowSettings.setCanDrawOverlays(true);
			return true;
		} else if (intent.getComponent() == null) {
			// Implicit intents are only printed; no activity starts.
			System.out.println("device: opens " + intent.getAction() + " " + intent.getDataString());
			return false;
		}
		try {
			Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// The covered activity is paused and stopped before the new one is created, as when
			// one activity covers another.
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.pause().stop();
			}
			Screen screen = new Screen();
			screen.requester = requester;
			screen.requestCode = requestCode;
			screen.controller = Robolectric.buildActivity(activity, intent);
			stack.add(screen);
			// setup takes the new activity through create, start, post-create, resume and visible.
			screen.controller.setup();
			return true;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes the finished activities and hands their results back. */
	private boolean finishDone() {
		boolean any = false;
		// The bottom activity stays even when finishing; each pass closes the finished top and
		// checks the one below it.
		while (stack.size() > 1 && top().isFinishing()) {
			Screen done = stack.remove(stack.size() - 1);
			Activity activity = done.controller.get();
			done.controller.pause().stop().destroy();
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
			// Restart, then the result, then resume: onActivityResult reaches the activity below
			// before its onResume.
			below.restart();
			if (done.requester != null && done.requestCode >= 0) {
				shadowOf(done.requester).callOnActivityResult(done.requestCode,
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			below.resume();
			any = true;
		}
		return any;
	}

	/** @return the visible view, top window first, whose text, description, id or class is what */
	public View find(String what) {
		// step first, so the search sees the screen after all pending work.
		step();
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		// The last root in the list is searched first, so a dialog is found before the activity
		// window under it.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View view = find(roots.get(i), what);
			if (view != null) {
				return view;
			}
		}
		// An IllegalArgumentException, which Main's loop catches and prints.
		throw new IllegalArgumentException("nothing on screen is " + what);
	}

	private View find(View view, String what) {
		// A hidden view and its whole subtree are skipped.
		if (!view.isShown()) {
			return null;
		}
		// Depth-first, parent before children; the first view whose label, id entry name or simple
		// class name equals what wins.
		if (what.equals(label(view)) || what.equals(idName(view)) || what.equals(view.getClass().getSimpleName())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void click(String what) {
		// step afterwards so whatever the click started is launched and settled.
		find(what).performClick();
		step();
	}

	/**
	 * Throws ClassCastException when the found view is not an EditText; no step follows here.
	 */
	public void type(String field, String text) {
		((EditText) find(field)).setText(text);
	}

	/** The back key, to the top activity or dialog window */
	public void back() {
		// The topmost shown DecorView gets the key, so an open dialog closes before its activity.
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View root = roots.get(i);
			if (root.isShown() && root.getClass().getSimpleName().equals("DecorView")) {
				long now = SystemClock.uptimeMillis();
				// A down and an up with the same timestamps make one back press.
				root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
				root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
				break;
			}
		}
		// step closes an activity the key finished and hands its result back.
		step();
	}

	/** @return the texts, fields and buttons on screen and the toasts shown since the last call */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		// Windows are listed bottom first, the reverse of find's order.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isShown()) {
				sb.append("window\n");
				describe(root, sb);
			}
		}
		// Only the latest toast is reported, even if several were shown since the last call.
		if (toastsShown < ShadowToast.shownToastCount()) {
			toastsShown = ShadowToast.shownToastCount();
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	private void describe(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		// EditText is tested first because it is also a TextView; clickable labelled views show as
		// [label], other non-empty texts as text, and a WebView shows its last loaded URL.
		if (view instanceof EditText) {
			sb.append("  field ").append(idName(view) == null ? "" : idName(view) + " ").append("(")
					.append(label(view)).append("): \"").append(((EditText) view).getText()).append("\"\n");
		} else if (view.isClickable() && label(view) != null) {
			sb.append("  [").append(label(view)).append("]\n");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof WebView) {
			sb.append("  web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			describe(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	/**
	 * Returns the hint for an EditText, non-empty text, the content description, or else the
	 * simple class name of a clickable view that is not an ImageButton. A clickable empty
	 * FrameLayout yields "FrameLayout", and an ImageButton without a description yields null.
	 */
	private static String label(View view) {
		if (view instanceof EditText) {
			return ((EditText) view).getHint() == null ? null : ((EditText) view).getHint().toString();
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			return ((TextView) view).getText().toString();
		} else if (view.getContentDescription() != null) {
			return view.getContentDescription().toString();
		}
		return view.isClickable() && !(view instanceof ImageButton) ? view.getClass().getSimpleName() : null;
	}

	private static String idName(View view) {
		try {
			// No id or id 0 gives null; a lookup that throws, as for an id outside the resources,
			// also gives null.
			return view.getId() == View.NO_ID || view.getId() == 0 ? null : view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/** Runs the main looper until it and the SDK's http requests have been quiet for a while. */
	public static void settle() {
		// Ends after six quiet checks in a row, 25 ms apart and so about 150 ms of quiet, or after
		// 30 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 6 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && httpRequests() == 0;
			// Any busy check resets the count, so the quiet checks must be consecutive.
			quiet = idle ? quiet + 1 : 0;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// On interrupt it returns at once, busy or not.
				return;
			}
		}
	}

	private static int httpRequests() {
		try {
			// Reads DHHttpUtils' private EXECUTOR by its name; any reflection failure becomes an
			// IllegalStateException.
			Field field = DHHttpUtils.class.getDeclaredField("EXECUTOR");
			field.setAccessible(true);
			return ((ThreadPoolExecutor) field.get(null)).getActiveCount();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
