package com.TELLAVIA.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.TELLAVIA.pushServices.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of a person's session: starts the manifest's LAUNCHER activity and reads commands,
 * one a line: show, type ID TEXT, click ID [N], back, pick FILE, follow, notification,
 * screenshot FILE.png, location LAT LNG, push KEY=VALUE..., wait SECONDS, quit. What happens on
 * the screens is the app's own code; this class only plays the device and the person's fingers.
 */
public class AppDriver {
	private final BufferedReader in;
	private final PrintStream out;
	private final Application app = RuntimeEnvironment.getApplication();
	/** Started activities, the current one last; an external screen is kept as its intent. */
	private final List<Object> stack = new ArrayList<>();
	private String lastToast;
	private DeviceMedia media;

	public AppDriver(InputStream in, PrintStream out) {
		this.in = new BufferedReader(new InputStreamReader(in));
		this.out = out;
	}

	public void run() throws Exception {
		ShadowAlarmManager.setAutoSchedule(true);
		// The person allows every permission that the app asks for.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// No store on the device: the in-app billing service cannot be bound.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		String start = System.getProperty("shukaansi.location", "43.6532,-79.3832");
		if (start.equals("off")) {
			locationManager().setLocationEnabled(false);
		} else {
			String[] p = start.split(",");
			location(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, info.activityInfo.name);
		open(launch);
		out.println("started " + info.activityInfo.name);
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			String[] w = line.split("\\s+", 3);
			try {
				if (w[0].equals("quit")) {
					break;
				}
				command(w, line);
			} catch (Exception e) {
				out.println("error: " + e);
			}
			settle(300);
			report();
		}
		out.flush();
	}

	private void command(String[] w, String line) throws Exception {
		switch (w[0]) {
			case "show":
				show();
				break;
			case "type":
				type(find(w[1], 0), w.length > 2 ? w[2] : "");
				break;
			case "pick":
				pick(new File(line.substring(4).trim()).getAbsoluteFile());
				break;
			case "click":
				click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1);
				break;
			case "back":
				back();
				break;
			case "follow":
				follow();
				break;
			case "notification":
				tapNotification();
				settle(100);
				follow();
				break;
			case "screenshot":
				screenshot(w[1]);
				break;
			case "location":
				location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
				break;
			case "push":
				push(line.substring(4).trim());
				break;
			case "wait":
				settle((long) (Double.parseDouble(w[1]) * 1000));
				break;
			default:
				out.println("unknown command");
		}
	}

	/** Lets the main looper, its clock, timers and background threads run for about this long. */
	private void settle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 20) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			fireDueAlarms();
		}
		ShadowLooper.idleMainLooper();
		closeFinished();
	}

	/**
	 * Fires the wall-clock (RTC) alarms whose time has come; Robolectric's auto-schedule counts
	 * every trigger time on the elapsed-time clock, so it would never reach them.
	 */
	private void fireDueAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if ((alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP) && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
				alarms.fireAlarm(alarm);
				ShadowLooper.idleMainLooper();
			}
		}
	}

	/** Pops finished activities and brings back the one below. */
	private void closeFinished() {
		boolean popped = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Object o = stack.get(i);
			if (o instanceof ActivityController && ((ActivityController<?>) o).get().isFinishing()) {
				ActivityController<?> c = (ActivityController<?>) o;
				c.pause().stop().destroy();
				stack.remove(i);
				popped = i == stack.size();
			}
		}
		Object top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (popped && top instanceof ActivityController) {
			((ActivityController<?>) top).restart().resume();
		}
	}

	private void open(Intent intent) throws Exception {
		Object top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top instanceof ActivityController) {
			((ActivityController<?>) top).pause().stop();
		}
		if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} else {
			stack.add(intent);
			out.println("external screen: " + intent);
		}
	}

	private Activity current() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i) instanceof ActivityController) {
				return ((ActivityController<?>) stack.get(i)).get();
			}
		}
		return null;
	}

	private void follow() throws Exception {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			out.println("nothing was started");
			return;
		}
		open(next);
	}

	private void back() {
		Object top = stack.get(stack.size() - 1);
		if (top instanceof Intent) {
			finishExternal(Activity.RESULT_CANCELED, null);
			return;
		}
		List<View> popups = popups();
		Dialog dialog = dialog();
		if (!popups.isEmpty()) {
			// The back key goes to the window on top; a popup window closes itself on it.
			View popup = popups.get(0);
			popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (dialog != null) {
			dialog.onBackPressed();
		} else {
			current().onBackPressed();
		}
	}

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Activity owner = activity(shown.get(i).getContext());
			// A finished activity's window goes with it, as the system removes a leaked window.
			if (shown.get(i).isShowing() && (owner == null || !owner.isFinishing())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Open popup windows (menus, suggestion lists), the one on top first. */
	private List<View> popups() {
		List<View> popups = new ArrayList<>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
			Activity owner = activity(v.getContext());
			if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
					&& v.isShown() && (owner == null || !owner.isFinishing())) {
				popups.add(0, v);
			}
		}
		return popups;
	}

	private static Activity activity(Context context) {
		while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	private List<View> roots() {
		List<View> roots = popups();
		Dialog dialog = dialog();
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		if (current() != null) {
			roots.add(current().getWindow().getDecorView());
		}
		return roots;
	}

	private View find(String name, int index) {
		// A platform dialog's or popup's views (button1, datePicker, title...) have android ids.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		int platformId = app.getResources().getIdentifier(name, "id", "android");
		List<View> found = new ArrayList<>();
		for (View root : roots()) {
			collect(root, id, found);
			collect(root, platformId, found);
		}
		if (found.size() <= Math.max(index, 0)) {
			throw new IllegalArgumentException("no visible view " + name + (index > 0 ? " #" + index : ""));
		}
		return found.get(Math.max(index, 0));
	}

	private void collect(View v, int id, List<View> found) {
		if (v.getVisibility() != View.VISIBLE || id == 0) {
			return;
		}
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), id, found);
			}
		}
	}

	/** Clicks the view; with N, the Nth visible view of that id, or row N of a list of that id. */
	private void click(String name, int index) {
		View v = find(name, 0);
		if (!(v instanceof AdapterView) || index < 0) {
			v = find(name, v0(index));
		}
		if (v instanceof AdapterView && index >= 0) {
			AdapterView<?> list = (AdapterView<?>) v;
			View row = list.getChildAt(index - list.getFirstVisiblePosition());
			// A row with its own click listener takes the tap itself, as on a device.
			if (row == null || !row.hasOnClickListeners() || !row.performClick()) {
				list.performItemClick(row, index, list.getItemIdAtPosition(index));
			}
		} else if (!v.performClick()) {
			// A view inside a list row taps the row.
			while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
				v = (View) v.getParent();
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
		}
	}

	/**
	 * Sets a field's text, a date picker's date (YYYY-MM-DD), a time picker's time (HH:MM) or a
	 * range bar's thumbs (MIN MAX, or one value; its listener told as at the end of a drag).
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void type(View v, String text) throws Exception {
		if (v instanceof DatePicker) {
			String[] date = text.split("-");
			((DatePicker) v).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		} else if (v instanceof TimePicker) {
			String[] time = text.split(":");
			((TimePicker) v).setHour(Integer.parseInt(time[0]));
			((TimePicker) v).setMinute(Integer.parseInt(time[1]));
		} else if (v instanceof RangeSeekBar) {
			RangeSeekBar bar = (RangeSeekBar) v;
			String[] values = text.split("\\s+");
			// One value moves a single-thumb bar's thumb, its maximum.
			if (values.length > 1) {
				bar.setSelectedMinValue(number(bar.getAbsoluteMinValue(), values[0]));
			}
			bar.setSelectedMaxValue(number(bar.getAbsoluteMaxValue(), values[values.length - 1]));
			Field field = RangeSeekBar.class.getDeclaredField("listener");
			field.setAccessible(true);
			RangeSeekBar.OnRangeSeekBarChangeListener listener = (RangeSeekBar.OnRangeSeekBarChangeListener) field.get(bar);
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(bar, bar.getSelectedMinValue(), bar.getSelectedMaxValue());
			}
		} else {
			// The finger taps the field first, then types.
			v.requestFocus();
			((EditText) v).setText(text);
		}
	}

	/** The text as a number of the bar's own type. */
	private static Number number(Number like, String text) {
		if (like instanceof Integer) {
			return Integer.valueOf(text);
		} else if (like instanceof Long) {
			return Long.valueOf(text);
		} else if (like instanceof Float) {
			return Float.valueOf(text);
		}
		return Double.valueOf(text);
	}

	/**
	 * Finishes the external screen on top with this picture, as that screen would: the camera hands
	 * back a "data" thumbnail (and writes the picture to EXTRA_OUTPUT when asked); a gallery or
	 * document picker hands back the picture's content Uri in the device's media store.
	 */
	private void pick(File picture) throws Exception {
		Object top = stack.get(stack.size() - 1);
		if (!(top instanceof Intent) || !picture.isFile()) {
			throw new IllegalStateException(top instanceof Intent ? "no file " + picture : "no external screen to pick from");
		}
		Intent asked = (Intent) top;
		if (Intent.ACTION_CHOOSER.equals(asked.getAction())) {
			asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		Intent result = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
			result.putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
			Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output != null) {
				try (OutputStream o = app.getContentResolver().openOutputStream(output)) {
					Files.copy(picture.toPath(), o);
				}
			}
		} else {
			if (media == null) {
				media = Robolectric.setupContentProvider(DeviceMedia.class, "media");
			}
			result.setData(media.add(picture));
		}
		finishExternal(Activity.RESULT_OK, result);
	}

	/** Ends the external screen on top and hands its result to the activity that asked for it. */
	private void finishExternal(int resultCode, Intent data) {
		Intent external = (Intent) stack.remove(stack.size() - 1);
		shadowOf(current()).receiveResult(external, resultCode, data);
		((ActivityController<?>) stack.get(stack.size() - 1)).restart().resume();
	}

	private int v0(int index) {
		return index < 0 ? 0 : index;
	}

	private void show() {
		Activity a = current();
		out.println("screen: " + (a == null ? stack.get(stack.size() - 1) : a.getClass().getName()));
		for (View popup : popups()) {
			out.println("popup:");
			print(popup, "  ");
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		if (a != null) {
			print(a.getWindow().getDecorView(), "  ");
		}
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (Notification n : all) {
			out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				s.append(" #").append(app.getResources().getResourceEntryName(v.getId()));
			} catch (Exception ignored) {
			}
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			s.append(" \"").append(t.getText()).append('"');
			if (t.getText().length() == 0 && t.getHint() != null) {
				s.append(" hint \"").append(t.getHint()).append('"');
			}
		}
		if (v instanceof RangeSeekBar) {
			s.append(' ').append(((RangeSeekBar<?>) v).getSelectedMinValue()).append('-').append(((RangeSeekBar<?>) v).getSelectedMaxValue());
		}
		if (v instanceof CompoundButton) {
			s.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
		}
		boolean plain = v.getId() == View.NO_ID && !(v instanceof TextView) && v instanceof ViewGroup;
		if (!plain) {
			out.println(s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), plain ? indent : indent + "  ");
			}
		}
	}

	/** Taps the newest notification: sends its intent, and removes it when it is auto-cancel. */
	private void tapNotification() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification newest = null;
		for (StatusBarNotification n : manager.getActiveNotifications()) {
			if (newest == null || n.getPostTime() >= newest.getPostTime()) {
				newest = n;
			}
		}
		if (newest == null) {
			throw new IllegalStateException("no notification");
		}
		newest.getNotification().contentIntent.send();
		if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			manager.cancel(newest.getTag(), newest.getId());
		}
	}

	private void screenshot(String file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream f = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		out.println("wrote " + file);
	}

	private org.robolectric.shadows.ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/** The device reports this position on both providers, as an emulator's location control does. */
	private void location(double lat, double lng) {
		locationManager().setLocationEnabled(true);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			locationManager().setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			locationManager().simulateLocation(l);
		}
	}

	/** The device receives a push message with these data pairs (a value runs up to the next KEY=). */
	private void push(String pairs) {
		Bundle data = new Bundle();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\S+?)=(.*?)(?=\\s+\\S+?=|$)").matcher(pairs);
		while (m.find()) {
			data.putString(m.group(1), m.group(2));
		}
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onMessageReceived(new RemoteMessage(data));
	}

	/** Prints what changed on its own: a new toast, a started activity waiting for follow. */
	private void report() {
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			out.println("toast: " + toast);
			lastToast = toast;
		}
		Intent next = shadowOf(app).peekNextStartedActivity();
		if (next != null) {
			out.println("started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next) + " (follow opens it)");
		}
		Activity a = current();
		if (a != null) {
			out.println("screen: " + a.getClass().getSimpleName() + (dialog() != null ? " (dialog open)" : "")
					+ (popups().isEmpty() ? "" : " (popup open)"));
		}
	}
}
