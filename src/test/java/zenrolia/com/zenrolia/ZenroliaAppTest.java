/*
 * Robolectric tests of the app against ZenroliaServer, started fresh before each test and stopped
 * after it. They reuse Launcher's login, open and waitTasks, and read outcomes from started
 * intents, from the latest alert's message, or from rows rendered by the list's adapter. Stopping
 * the server mid-test forces the client's "Error" path.
 */
package zenrolia.com.zenrolia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zenrolia.com.zenrolia.Launcher.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ZenroliaServer;

@RunWith(RobolectricTestRunner.class)
public class ZenroliaAppTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = ZenroliaServer.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Asks the adapter for a new row (convertView null), so the text comes from getView alone, not
	 * from what is on screen.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void loginOpensTheListOrShowsTheServersMessage() throws Exception {
		Intent next = login("budi", "rahasia");
		assertEquals(KonfirmasiActivity.class.getName(), next.getComponent().getClassName());

		// Wrong password: no screen starts, and the server's rm appears verbatim.
		assertNull(login("budi", "salah"));
		assertEquals("Username atau password salah", message());
		// With the server stopped, the connection fails, so the alert shows the client's "Error :"
		// text.
		server.stop(0);
		assertNull(login("budi", "rahasia"));
		assertTrue(message().startsWith("Error"));
	}

	@Test
	public void listShowsEachTransactionWithItsStatus() throws Exception {
		ListView list = open(login("budi", "rahasia")).findViewById(R.id.listHistory);
		assertEquals(5, list.getCount());
		String[] status = {"GAGAL", "BELUM DIBAYAR", "EXPIRED", "PENDING", "SUDAH DIBAYAR"};
		for (int k = 0; k < status.length; k++) {
			assertEquals(status[k], text(list, k, R.id.txtStatus));
		}
		assertEquals(": 29 menit", text(list, 1, R.id.txtBatasWaktu));
		assertEquals(": -", text(list, 1, R.id.txtReffNum));
	}

	@Test
	public void limitAsksAgainForThatMany() throws Exception {
		KonfirmasiActivity activity = open(login("budi", "rahasia"));
		Button btnLimit = activity.findViewById(R.id.btnLimit);
		btnLimit.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitTasks();
		// Item 1 of the limit dialog is 10; only 7 rows come back, since the server returns no
		// more than it holds for budi.
		assertEquals("10", btnLimit.getText().toString());
		assertEquals(7, ((ListView) activity.findViewById(R.id.listHistory)).getCount());
		server.stop(0);
		// With the server down, reopening the same intent shows an Error alert, and so does
		// picking a limit afterwards.
		open(activity.getIntent());
		assertTrue(message().startsWith("Error"));
		btnLimit.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitTasks();
		assertTrue(message().startsWith("Error"));
	}

	@Test
	public void tappingARowOpensItsDetail() throws Exception {
		KonfirmasiActivity activity = open(login("budi", "rahasia"));
		((ListView) activity.findViewById(R.id.listHistory)).performItemClick(null, 3, 3);
		// Position 3 is the fourth row, TRX004, and the detail screen takes it as its title.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("TRX004", detail.getStringExtra("transactionId"));
		assertEquals("TRX004", Robolectric.buildActivity(KonfirmasiDetailActivity.class, detail).setup().get().getTitle());
	}

	@Test
	public void staleSessionSendsBackToLogin() throws Exception {
		Intent first = login("budi", "rahasia");
		// The second login gives budi a new session key, so the first intent's token no longer
		// matches and the server answers status 3.
		login("budi", "rahasia");
		KonfirmasiActivity activity = open(first);
		// The alert extends the server's "Session Berbeda"; its OK button returns to MainActivity
		// with FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals("Session Berbeda, Silahkan Lakukan Login Kembali", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitTasks();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void refusalShowsTheServersMessage() throws Exception {
		// sari has no transactions, so the server's status 0 and its rm are shown.
		open(login("sari", "rahasia"));
		assertEquals("Tidak ada transaksi", message());
	}

	@Test
	public void backButtonAndBackKeyCloseTheScreen() throws Exception {
		Intent intent = login("budi", "rahasia");
		KonfirmasiActivity activity = open(intent);
		((ViewGroup) activity.findViewById(R.id.btnLimit).getParent()).getChildAt(0).performClick();
		// Child 0 of btnLimit's parent acts as a back button; both it and the back key finish the
		// screen.
		assertTrue(activity.isFinishing());

		activity = open(intent);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsItemIsConsumed() throws Exception {
		KonfirmasiActivity activity = open(login("budi", "rahasia"));
		// RoboMenu lets the menu be built and queried without a real window.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}
}
