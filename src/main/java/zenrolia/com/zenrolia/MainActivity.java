/*
 * Login screen: login(View) reads the username, password and device id, then an AsyncTask posts
 * them with a timestamp as JSON to the login URL while a progress dialog blocks input. On status
 * "1" it starts KonfirmasiActivity with username, sessionKey and imei as extras. Any other status
 * shows the server's rm. A reply that isn't JSON, including the local "Error :" text, is shown
 * raw.
 */
package zenrolia.com.zenrolia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import zenrolia.com.zenrolia.util.Constants;
import zenrolia.com.zenrolia.util.Utility;

public class MainActivity extends ActionBarActivity {

	/**
	 * Shared by onPreExecute, which opens it, and onPostExecute, which closes it.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void login(View v) {
		final String username = ((EditText) findViewById(R.id.username)).getText().toString();
		final String password = ((EditText) findViewById(R.id.password)).getText().toString();
		// Read once at tap time; the same imei is sent to the server and handed on in the extras.
		final String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();

		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Indeterminate and not cancelable, so it stays until onPostExecute dismisses it.
				dialog = ProgressDialog.show(MainActivity.this, "Loading", "Mohon Tunggu...", true, false);
			}

			@Override
			protected String doInBackground(Void... voids) {
				String msg;
				try {
					JSONObject json = new JSONObject();
					json.put("username", username);
					json.put("password", password);
					json.put("imei", imei);
					json.put("timestamp", Utility.dateNow());

					msg = Utility.post(Constants.URL + Constants.URL_LOGIN, json.toString(), Constants.TIMEOUT);
				} catch (Exception e) {
					// Any failure, such as a refused connection, becomes text that fails JSON
					// parsing below and is then shown as is.
					msg = "Error :" + e.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				try {
					dialog.dismiss();

					JSONObject jsonResponse = new JSONObject(msg);
					if ("1".equals(jsonResponse.getString("status"))) {
						Bundle bundle = new Bundle();
						bundle.putString("username", username);
						bundle.putString("sessionKey", jsonResponse.getString("sessionKey"));
						bundle.putString("imei", imei);
						Intent i = new Intent(MainActivity.this, KonfirmasiActivity.class);
						i.putExtras(bundle);
						startActivity(i);
					} else {
						AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
						dlg.setTitle("MESSAGE");
						dlg.setMessage(jsonResponse.getString("rm"));
						dlg.setPositiveButton("OK", null).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(MainActivity.this).setTitle("MESSAGE").setMessage(msg).setPositiveButton("OK", null).show();
				}
			}
		}.execute();
	}
}
