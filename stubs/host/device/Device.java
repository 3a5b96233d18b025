/*
 * The start command: stands in for the Android box the app runs on. Under Robolectric it boots the
 * app's launcher activity through its launcher intent, with the local server (LocalServer) running
 * and the JVM's HTTP proxy pointed at it, and does the device's part: the network (Wi-Fi, mobile or
 * none), surfaces for shown SurfaceViews, media for every address handed to a player (a stream
 * that plays and tells its picture size), the clock, the app's own activities started from the
 * screen, and another app's answer (the file chooser's) when told. It reads commands, one a line,
 * from a file or standard input (README, "Start") and after each prints what the screen shows.
 * Run by stubs/start.sh; not a test (surefire runs only classes named *Test).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class Device {
	/** Arguments: [--state S] [--net wifi|mobile|none] [--screen QUALIFIERS] [--abi ABI] [--log] [commands-file] */
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--log")) {
				System.setProperty("device.log", "true");
			} else if (args[i].startsWith("--") && i + 1 < args.length) {
				System.setProperty("device." + args[i].substring(2), args[++i]);
			} else {
				System.setProperty("device.commands", args[i]);
			}
		}
		Result result = new JUnitCore().run(Device.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** A mistyped or impossible command: printed, and the session goes on. */
	static final class Usage extends RuntimeException {
		Usage(String message) {
			super(message);
		}
	}

	/** An activity on the screen stack and the intent (and request code) that started it. */
	record Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
	}

	/** The request code of a screen the start command started: its result is printed. */
	private static final int STARTED = -2;
	private static final int LIVE_MS = 24 * 3600 * 1000; // streams don't end on their own
	private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	private final PausedExecutorService background = new PausedExecutorService();
	private final Deque<Screen> screens = new ArrayDeque<>();
	private final Set<SurfaceView> surfaces = new HashSet<>();
	private volatile String played;
	/** The last intent to another app that asked for a result; `result` answers it. */
	private Intent outside;
	private Context app;
	private LocalServer server;

	@Test
	public void run() throws Exception {
		System.setOut(System.err); // the screen alone goes to standard output
		if (Boolean.getBoolean("device.log")) {
			ShadowLog.stream = System.err;
		}
		RuntimeEnvironment.setQualifiers(System.getProperty("device.screen", "w960dp-h540dp-land"));
		server = new LocalServer(Path.of("stubs/server"), System.getProperty("device.state", "current")).start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(LocalServer.PORT));
		try {
			app = RuntimeEnvironment.getApplication();
			ShadowPausedAsyncTask.overrideExecutor(background);
			// Every data source plays, whatever its address, with a length of LIVE_MS and a 1280
			// by 720 picture reported 1 ms in. A real MediaPlayer opens the source and reports
			// that source's own size, or an error when it cannot open it.
			ShadowMediaPlayer.setMediaInfoProvider(source -> {
				played = ReflectionHelpers.getField(source, "dataSource");
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(LIVE_MS, 0);
				// once it plays, a stream tells its picture size, as a real one does
				info.scheduleEventAtOffset(1, (player, shadow) -> {
					MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player,
							"mOnVideoSizeChangedListener");
					if (size != null) {
						size.onVideoSizeChanged(player, 1280, 720);
					}
				});
				return info;
			});
			network(System.getProperty("device.net", "wifi"));
			// the box's sound is on at half its range (Robolectric's starts muted, where raising does nothing)
			AudioManager audio = app.getSystemService(AudioManager.class);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
			if (System.getProperty("device.abi") != null) {
				ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {System.getProperty("device.abi")});
			}
			out.println("> start (server state " + System.getProperty("device.state", "current") + ")");
			boot(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
			settle();
			print();
			String file = System.getProperty("device.commands");
			BufferedReader in = file == null ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
					: Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8);
			for (String line; !ended() && (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println("> " + line);
				if (line.equals("quit")) {
					break;
				}
				try {
					command(line.split("\\s+"));
					settle();
				} catch (Usage e) {
					out.println("? " + e.getMessage());
				}
				print();
			}
		} catch (RuntimeException e) {
			out.println("(the app crashed: " + e + "; its stack trace is on standard error)");
			throw e;
		} finally {
			server.stop();
		}
	}

	private void command(String[] c) throws Exception {
		String arg = c.length > 1 ? c[1] : "";
		switch (c[0]) {
		case "key" -> key(keyCode(arg), c.length > 2 && c[2].equals("long"));
		case "click" -> click(find(id(arg)));
		case "click-text" -> clickText(String.join(" ", List.of(c).subList(1, c.length)));
		case "row", "longrow" -> row(number(arg), c[0].equals("longrow"));
		case "menu" -> menu(id(arg));
		case "popup" -> popup(id(arg));
		case "dialog" -> dialog(arg, c.length > 2 ? number(c[2]) : -1);
		case "wait" -> waitFor(number(arg));
		case "net" -> network(arg);
		case "result" -> result(arg, c.length > 2 ? c[2] : null);
		case "png" -> png(arg);
		case "touch" -> touch(c);
		case "start" -> start(c);
		case "reboot" -> reboot();
		case "launch" -> boot(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		default -> throw new Usage("unknown command " + c[0]);
		}
	}

	// ---- the device's part

	private void network(String kind) {
		int type = switch (kind) {
		case "wifi" -> ConnectivityManager.TYPE_WIFI;
		case "mobile" -> ConnectivityManager.TYPE_MOBILE;
		case "none" -> -1;
		default -> throw new Usage("net wifi|mobile|none");
		};
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts an activity of this app on top of the screen; another app's intent is only printed. */
	private void boot(Intent intent, int requestCode) throws ClassNotFoundException {
		ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
		if (info == null || !info.packageName.equals(app.getPackageName())) {
			out.println("intent to another app: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
			outside = requestCode >= 0 ? intent : outside;
			return;
		}
		if (!screens.isEmpty()) {
			screens.peek().controller().pause().stop();
		}
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
	}

	private Activity top() {
		if (screens.isEmpty()) {
			throw new Usage("no screen: the app is not running (launch starts it)");
		}
		return screens.peek().controller().get();
	}

	private boolean ended() {
		if (screens.isEmpty()) {
			return false;
		}
		if (ShadowProcess.wasKilled(Process.myPid()) || top().isFinishing()) {
			out.println("(the app has ended)");
			return true;
		}
		return false;
	}

	/** Runs what is due now: main-looper tasks, queued AsyncTasks, surfaces, started and finished activities. */
	private void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (screens.isEmpty()) {
				return;
			}
			boolean more = background.runAll() > 0;
			more |= surfaces();
			more |= activities();
			if (!more) {
				return;
			}
		}
	}

	private boolean activities() throws ClassNotFoundException {
		boolean changed = false;
		for (IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; changed = true) {
			boot(next.intent, next.requestCode);
		}
		while (screens.size() > 1 && top().isFinishing()) {
			Screen done = screens.pop();
			done.controller().pause().stop().destroy();
			if (done.requestCode() == STARTED) {
				Intent data = shadowOf(done.controller().get()).getResultIntent();
				out.println("result " + shadowOf(done.controller().get()).getResultCode() + (data != null && data.getExtras() != null ? " " + data.getExtras() : ""));
			} else if (done.requestCode() >= 0) {
				shadowOf(top()).receiveResult(done.intent(), shadowOf(done.controller().get()).getResultCode(),
						shadowOf(done.controller().get()).getResultIntent());
			}
			screens.peek().controller().restart().resume();
			changed = true;
		}
		return changed;
	}

	/** Creates the surface of each shown SurfaceView and destroys those no longer shown, as the display does. */
	private boolean surfaces() {
		List<SurfaceView> shown = new ArrayList<>();
		collect(top().getWindow().getDecorView(), SurfaceView.class, shown);
		boolean changed = false;
		for (SurfaceView v : new ArrayList<>(surfaces)) {
			if (!shown.contains(v)) {
				ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
				new ArrayList<>(h.getCallbacks()).forEach(cb -> cb.surfaceDestroyed(h));
				surfaces.remove(v);
				changed = true;
			}
		}
		for (SurfaceView v : shown) {
			if (surfaces.add(v)) {
				ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
					cb.surfaceCreated(h);
					cb.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
				}
				changed = true;
			}
		}
		return changed;
	}

	/** Advances the clock as a wait on the box would: real threads get the same time. */
	private void waitFor(long ms) throws Exception {
		for (long left = ms; left > 0; left -= 50) {
			settle();
			Thread.sleep(Math.min(50, left));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
		}
	}

	/** The box restarts: the app's screens end, then BOOT_COMPLETED goes to the app's receivers and what they start is booted. */
	private void reboot() throws ClassNotFoundException {
		while (!screens.isEmpty()) {
			ActivityController<? extends Activity> c = screens.pop().controller();
			c.get().finish();
			c.pause().stop().destroy();
		}
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// started before the restart: gone with it
		}
		// The app's static fields keep their values across this restart, because the same JVM and
		// loaded classes go on; a real restart begins a new process, with statics at their initial
		// values.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started == null) {
			out.println("(nothing started)");
			return;
		}
		boot(started, -1);
	}

	/** Starts an activity of the app by its class name, for a result, with string extras (name=value), as another app would. */
	private void start(String[] c) throws ClassNotFoundException {
		if (c.length < 2) {
			throw new Usage("start ActivityName [name=value ...]");
		}
		Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".ui." + c[1]);
		for (int i = 2; i < c.length; i++) {
			String[] kv = c[i].split("=", 2);
			intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
		}
		boot(intent, STARTED);
	}

	/** Answers the last intent to another app that asked for a result, as that app would, with an address as its data. */
	private void result(String code, String address) {
		if (outside == null) {
			throw new Usage("no intent to another app waits for a result");
		}
		int resultCode = switch (code) {
		case "ok" -> Activity.RESULT_OK;
		case "cancel" -> Activity.RESULT_CANCELED;
		default -> throw new Usage("result ok|cancel [address]");
		};
		shadowOf(top()).receiveResult(outside, resultCode, address == null ? null : new Intent().setData(Uri.parse(address)));
		outside = null;
	}

	// ---- input

	private void key(int code, boolean longPress) {
		long t = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0);
		dispatch(down);
		if (longPress) {
			// A single repeat event with FLAG_LONG_PRESS, 500 ms in. A key held on a device sends
			// a stream of repeats, each with a rising repeat count.
			dispatch(KeyEvent.changeTimeRepeat(down, t + 500, 1, KeyEvent.FLAG_LONG_PRESS));
		}
		dispatch(new KeyEvent(t, t + (longPress ? 600 : 100), KeyEvent.ACTION_UP, code, 0));
	}

	/**
	 * Keys go to the open popup menu (back closes it), else the open dialog, else the activity; as
	 * in ViewRootImpl, a navigation key first leaves touch mode.
	 */
	private void dispatch(KeyEvent e) {
		PopupMenu popup = popup();
		Dialog dialog = dialog();
		if (popup != null && e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (e.getAction() == KeyEvent.ACTION_UP) {
				popup.dismiss();
			}
			return;
		}
		Window window = dialog != null ? dialog.getWindow() : top().getWindow();
		Object viewRoot = window.getDecorView().getViewRootImpl();
		if (viewRoot != null && ReflectionHelpers.<Boolean>callInstanceMethod(viewRoot, "checkForLeavingTouchModeAndConsume",
				ClassParameter.from(KeyEvent.class, e))) {
			return;
		}
		window.getCallback().dispatchKeyEvent(e);
	}

	/** A tap at x y, or a slide from x1 y1 to x2 y2 (screen pixels), on the top screen. */
	private void touch(String[] c) {
		if (c.length != 3 && c.length != 5) {
			throw new Usage("touch x y | touch x1 y1 x2 y2");
		}
		noDialog();
		float x1 = number(c[1]), y1 = number(c[2]);
		float x2 = c.length > 3 ? number(c[3]) : x1, y2 = c.length > 3 ? number(c[4]) : y1;
		long t = SystemClock.uptimeMillis();
		Activity a = top();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4 && c.length > 3; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private void click(View v) {
		if (!v.isEnabled()) {
			throw new Usage("not enabled: " + name(v));
		}
		for (View child = v; child.getParent() instanceof View parent; child = parent) {
			if (parent instanceof AdapterView<?> list) {
				int pos = list.getPositionForView(child);
				list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		v.performClick();
	}

	private void clickText(String text) {
		for (View root : roots()) {
			List<TextView> views = new ArrayList<>();
			collect(root, TextView.class, views);
			for (TextView v : views) {
				if (v.getText().toString().trim().equals(text)) {
					View target = v;
					while (!target.isClickable() && target.getParent() instanceof View p && !(p instanceof AdapterView)) {
						target = p;
					}
					click(target);
					return;
				}
			}
		}
		PopupMenu popup = popup();
		for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
			if (popup.getMenu().getItem(i).getTitle().toString().equals(text)) {
				popup(popup.getMenu().getItem(i).getItemId());
				return;
			}
		}
		throw new Usage("no shown text \"" + text + "\"");
	}

	/** Clicks (or long-presses) row n of the channel list, scrolling it into view first. */
	private void row(int n, boolean longPress) throws Exception {
		noDialog();
		View v = top().findViewById(android.R.id.list);
		if (!(v instanceof ListView list) || !list.isShown()) {
			throw new Usage("the channel list is not shown");
		}
		if (n < 0 || n >= list.getCount()) {
			throw new Usage("the list has rows 0 to " + (list.getCount() - 1));
		}
		if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
			list.setSelection(n);
			settle();
		}
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		long id = list.getItemIdAtPosition(n);
		if (!longPress) {
			list.performItemClick(row, n, id);
		} else if (list.getOnItemLongClickListener() != null) {
			// The listener is called directly and its answer is dropped. A real ListView, when the
			// listener returns false, goes on to show a registered context menu, which never
			// happens here.
			list.getOnItemLongClickListener().onItemLongClick(list, row, n, id);
		}
	}

	/** Picks an item of the options menu as the activity builds it. */
	private void menu(int id) {
		noDialog();
		Activity a = top();
		// The menu is built anew, through onCreateOptionsMenu, on every menu command. Android
		// calls onCreateOptionsMenu once per activity until the menu is invalidated, and calls
		// only onPrepareOptionsMenu before each showing.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		if (item == null || !item.isVisible() || !item.isEnabled()) {
			throw new Usage("no such item in the options menu");
		}
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	private void popup(int id) {
		PopupMenu popup = popup();
		MenuItem item = popup == null ? null : popup.getMenu().findItem(id);
		if (item == null || !item.isVisible()) {
			throw new Usage("no open popup menu with that item");
		}
		PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
		if (listener != null) {
			listener.onMenuItemClick(item);
		}
		popup.dismiss();
	}

	private void dialog(String what, int item) {
		if (!(dialog() instanceof AlertDialog d)) {
			throw new Usage("no open dialog with buttons");
		}
		if (what.equals("item")) {
			if (d.getListView() == null || item < 0 || item >= d.getListView().getCount()) {
				throw new Usage("no such item");
			}
			shadowOf(d).clickOnItem(item);
			return;
		}
		Button b = d.getButton(switch (what) {
		case "positive" -> DialogInterface.BUTTON_POSITIVE;
		case "negative" -> DialogInterface.BUTTON_NEGATIVE;
		case "neutral" -> DialogInterface.BUTTON_NEUTRAL;
		default -> throw new Usage("dialog positive|negative|neutral|item N");
		});
		if (b == null || b.getVisibility() != View.VISIBLE) {
			throw new Usage("the dialog has no " + what + " button");
		}
		b.performClick();
	}

	private void png(String file) throws IOException {
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			out.println("png: this machine can't draw the screen (Robolectric's native graphics runs on x86_64 only)");
			return;
		}
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (OutputStream o = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		out.println("png: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	// ---- what the screen shows

	private void print() {
		if (screens.isEmpty()) {
			out.println("screen: none");
			return;
		}
		List<String> texts = new ArrayList<>();
		List<String> lists = new ArrayList<>();
		List<String> notice = new ArrayList<>();
		describe(top().getWindow().getDecorView(), texts, lists, notice);
		out.println("screen " + top().getClass().getSimpleName() + ": " + String.join("  ", texts));
		lists.forEach(out::println);
		notice.forEach(n -> out.println("notice: " + n));
		Dialog dialog = dialog();
		if (dialog != null) {
			out.println("dialog: " + describeDialog(dialog));
		}
		PopupMenu popup = popup();
		if (popup != null) {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < popup.getMenu().size(); i++) {
				MenuItem m = popup.getMenu().getItem(i);
				if (m.isVisible()) {
					items.add(idName(m.getItemId()) + "=\"" + m.getTitle() + "\"");
				}
			}
			out.println("popup: " + String.join("  ", items));
		}
		if (played != null) {
			out.println("player: " + played);
		}
		for (String line; (line = server.log.poll()) != null;) {
			out.println("server: " + line);
		}
	}

	/** Shown texts outside lists; each shown list or grid with its laid-out rows; the notice (the view notice). */
	private void describe(View v, List<String> texts, List<String> lists, List<String> notice) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof AdapterView<?> list) {
			lists.add(describeList(list));
		} else if (v.getId() == id("notice")) {
			if (((TextView) v).getText().length() > 0) {
				notice.add(text((TextView) v));
			}
		} else if (v instanceof TextView t && t.getText().length() > 0) {
			texts.add((v instanceof Checkable c ? (c.isChecked() ? "[x] " : "[ ] ") : "") + name(v) + "\"" + text(t) + "\"");
		} else if (v instanceof ViewGroup g) {
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), texts, lists, notice);
			}
		}
	}

	private String describeList(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int pos = list.getFirstVisiblePosition() + i;
			List<String> parts = new ArrayList<>();
			List<TextView> views = new ArrayList<>();
			collect(list.getChildAt(i), TextView.class, views);
			for (TextView t : views) {
				if (t instanceof Checkable c) {
					parts.add(c.isChecked() ? "[x]" : "[ ]");
				} else if (t.getText().length() > 0) {
					parts.add(text(t));
				}
			}
			boolean checked = list instanceof AbsListView a && a.getChoiceMode() != AbsListView.CHOICE_MODE_NONE && a.isItemChecked(pos);
			rows.add((pos == list.getSelectedItemPosition() ? ">" : "") + (checked ? "*" : "") + "[" + pos + "] " + String.join(" ", parts));
		}
		return "list " + name(list) + "(" + list.getCount() + " rows): " + String.join(" | ", rows);
	}

	private String describeDialog(Dialog dialog) {
		List<String> parts = new ArrayList<>();
		if (dialog instanceof AlertDialog d) {
			ShadowAlertDialog s = shadowOf(d);
			if (s.getTitle() != null && s.getTitle().length() > 0) {
				parts.add("title \"" + s.getTitle() + "\"");
			}
			if (s.getMessage() != null && s.getMessage().length() > 0) {
				parts.add("message \"" + s.getMessage().toString().replace('\n', '/') + "\"");
			}
			if (d instanceof ProgressDialog p) {
				parts.add("progress " + p.getProgress() + "/" + p.getMax());
			}
			ListView list = d.getListView();
			CharSequence[] items = list != null ? s.getItems() : null;
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = items != null && i < items.length ? items[i] : list.getAdapter().getItem(i);
				boolean checkable = list.getChoiceMode() != AbsListView.CHOICE_MODE_NONE;
				parts.add("item " + i + (checkable ? (list.isItemChecked(i) ? " [x]" : " [ ]") : "") + " \"" + item + "\"");
			}
			String[] names = {"positive", "negative", "neutral"};
			int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
			for (int i = 0; i < 3; i++) {
				Button b = d.getButton(which[i]);
				if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
					parts.add(names[i] + " \"" + b.getText() + "\"");
				}
			}
			if (s.getView() != null) {
				List<String> texts = new ArrayList<>();
				describe(s.getView(), texts, texts, texts);
				parts.addAll(texts);
			}
		} else {
			describe(dialog.getWindow().getDecorView(), parts, parts, parts);
		}
		return String.join("  ", parts);
	}

	// ---- helpers

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static PopupMenu popup() {
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		return p != null && shadowOf(p).isShowing() ? p : null;
	}

	/** Where input goes: the open dialog, else the activity. */
	private List<View> roots() {
		Dialog d = dialog();
		return List.of(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView());
	}

	/** A dialog takes the input while it is open. */
	private void noDialog() {
		if (dialog() != null) {
			throw new Usage("a dialog is open");
		}
	}

	private View find(int id) {
		for (View root : roots()) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new Usage("no shown view " + idName(id));
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> into) {
		if (v.isShown() && type.isInstance(v)) {
			into.add(type.cast(v));
		}
		if (v.isShown() && v instanceof ViewGroup g) {
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), type, into);
			}
		}
	}

	private int id(String name) {
		boolean android = name.startsWith("android:");
		int id = app.getResources().getIdentifier(android ? name.substring(8) : name, "id", android ? "android" : app.getPackageName());
		if (id == 0) {
			throw new Usage("no id " + name);
		}
		return id;
	}

	private String idName(int id) {
		try {
			String pkg = app.getResources().getResourcePackageName(id);
			return (pkg.equals("android") ? "android:" : "") + app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return String.valueOf(id);
		}
	}

	private String name(View v) {
		return v.getId() == View.NO_ID ? "" : idName(v.getId()) + " ";
	}

	private static String text(TextView t) {
		return t.getText().toString().replace('\n', '/');
	}

	private static int keyCode(String s) {
		if (s.matches("\\d+")) {
			return Integer.parseInt(s);
		}
		try {
			return KeyEvent.class.getField(s.startsWith("KEYCODE_") ? s : "KEYCODE_" + s).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new Usage("no key " + s);
		}
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new Usage("not a number: " + s);
		}
	}
}
