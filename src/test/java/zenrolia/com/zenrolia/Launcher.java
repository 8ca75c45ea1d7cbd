/*
 * Drives the app without a device. start() brings up ZenroliaServer and logs in. If a screen was
 * started, it opens KonfirmasiActivity with that intent, prints its rows, and then prints the
 * latest alert unless that is a ProgressDialog. login, open and waitTasks are shared with
 * ZenroliaAppTest; each request runs on an AsyncTask, so every UI step is followed by waitTasks.
 */
package zenrolia.com.zenrolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ZenroliaServer;

// The start: runs the launcher, MainActivity, under Robolectric against the stand-in
// server, logs in as -Dusername / -Dpassword and prints the screen that follows.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Fixed device id for the shadow TelephonyManager, so every login sends the same imei.
	 */
	static final String IMEI = "358240051111110";

	@Test
	public void start() throws Exception {
		HttpServer server = ZenroliaServer.start();
		Intent next = login(System.getProperty("username", "budi"), System.getProperty("password", "rahasia"));
		// Null when no activity was started, that is, when login failed.
		if (next != null) {
			ListView list = open(next).findViewById(R.id.listHistory);
			for (int k = 0; k < list.getCount(); k++) {
				KonfirmasiListModel m = (KonfirmasiListModel) list.getItemAtPosition(k);
				System.out.println(m.getTxtTransId() + m.getTxtTarget() + m.getTxtReffNum() + m.getTxtBatasWaktu() + " " + m.getTxtStatus());
			}
		}
		// ProgressDialog extends AlertDialog, so the latest one may be a progress dialog; only
		// other alerts carry a server or error message.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (!(alert instanceof ProgressDialog)) {
			System.out.println("MESSAGE: " + shadowOf(alert).getMessage());
		}
		server.stop(0);
	}

	// fills in the login screen and taps its button
	static Intent login(String username, String password) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		((EditText) main.findViewById(R.id.username)).setText(username);
		((EditText) main.findViewById(R.id.password)).setText(password);
		((ViewGroup) main.findViewById(R.id.username).getParent()).getChildAt(2).performClick();
		// The button is taken as child 2 of the username field's parent, so this depends on layout
		// order; the click only starts the task.
		waitTasks();
		return shadowOf(main).getNextStartedActivity();
	}

	static KonfirmasiActivity open(Intent intent) throws InterruptedException {
		KonfirmasiActivity activity = Robolectric.buildActivity(KonfirmasiActivity.class, intent).setup().get();
		waitTasks();
		return activity;
	}

	// waits while a task's "Mohon Tunggu..." is showing
	static void waitTasks() throws InterruptedException {
		// Up to 200 polls of 50 ms, about 10 s, after which it returns even if still loading.
		for (int k = 0; k < 200; k++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof ProgressDialog && dialog.isShowing())) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
