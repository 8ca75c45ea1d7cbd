/*
 * Loads the user's transactions from the server and shows them as rows in a list, where tapping a
 * row opens the detail screen for that transaction. onCreate sends the first request on a
 * background task. getLimit sends the same request again with a "max" count that the user picks.
 * Both requests are signed with a token built from the username, session key and imei in the
 * launching intent's extras. In each response, status "1" fills the list, "3" returns the user to
 * login, and any other status shows the server's "rm" text. The shared bundle is also passed to
 * the detail screen, with the tapped row's transactionId added to it.
 */
package zenrolia.com.zenrolia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zenrolia.com.zenrolia.util.Constants;
import zenrolia.com.zenrolia.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KonfirmasiActivity extends ActionBarActivity {

	/**
	 * Extras from the launching intent, read by both requests for username, sessionKey and imei. A
	 * row click adds transactionId to it before it is forwarded.
	 */
	private Bundle bundle;
	/**
	 * dialog covers the first load and dialog2 covers a reload from getLimit. Each is dismissed in
	 * its own task's onPostExecute.
	 */
	private ProgressDialog dialog, dialog2;
	private KonfirmasiListAdapter adapter;
	/**
	 * Holds the rows behind the adapter and is replaced on every successful load. The click
	 * listeners read this field, so a tap indexes into the latest list.
	 */
	private List<KonfirmasiListModel> item;
	private ListView list;
	private Button btnLimit;
	/**
	 * Choices offered by getLimit. The picked string ends up, unchanged, as the request's "max"
	 * value.
	 */
	private CharSequence[] limit={"5", "10", "20", "50"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_konfirmasi);
		
		// Without extras this is null, so bundle.getString throws in doInBackground. That
		// exception is caught and becomes an "Error :" message.
		bundle = getIntent().getExtras();
		
		// The first load sends no "max" field, unlike the reload in getLimit.
		new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate and not cancelable, so the screen is blocked until onPostExecute
                // dismisses it.
                dialog = ProgressDialog.show(KonfirmasiActivity.this, "Loading", "Mohon Tunggu...", true, false);  
            }

            @Override
            protected String doInBackground(Void... voids) {
                String msg;
                try {
                	// The same timestamp goes into the token and into the request body, so it is
                	// computed only once.
                	String date = Utility.dateNow();
                	String hashed = Utility.hashedToken(bundle.getString("username"), Constants.URL_INQ_TRANSACTION, date, bundle.getString("sessionKey"), bundle.getString("imei"));
                	
                	JSONObject json = new JSONObject();
                	json.put("securityToken", hashed);
                	json.put("username", bundle.getString("username"));
                	json.put("timestamp", date);
                	
                	// Any exception turns msg into "Error :..." text. That text is not JSON, so
                	// onPostExecute falls into its JSONException branch and shows it.
                	msg = Utility.post(Constants.URL + Constants.URL_INQ_TRANSACTION, json.toString(), Constants.TIMEOUT);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                } catch (Exception e) {
					msg = "Error :" + e.getMessage();
				}
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                try {
                	dialog.dismiss();
                	
                	final JSONObject jsonResponse = new JSONObject(msg);
                	// getString throws when "status" or "rm" is missing, even for a successful
                	// reply, which sends control to the catch block.
                	final String status = jsonResponse.getString("status");
                	final String rm = jsonResponse.getString("rm");
                	
                	if ("1".equals(status)) {
                		final JSONArray jsonResult = (JSONArray) jsonResponse.get("transactions");
                		item = new ArrayList<KonfirmasiListModel>();
                		adapter = new KonfirmasiListAdapter(KonfirmasiActivity.this,R.layout.konfirmasi_list, item);
                		
                		list = findViewById(R.id.listHistory);
                		list.setAdapter(adapter);
                		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// drop the ": " display prefix
								bundle.putString("transactionId", item.get(position).getTxtTransId().substring(2));
								Intent i = new Intent(KonfirmasiActivity.this, KonfirmasiDetailActivity.class);
								i.putExtras(bundle);
								startActivity(i);
							}
						});
                        // Each array element becomes one row. Every shown field except the
                        // remaining time and status gets a ": " prefix for display, which is why
                        // the click handler strips two characters.
                        for (int k = 0; k < jsonResult.length(); k++) {
                			JSONObject objDirection = jsonResult.getJSONObject(k);
                			
                			String txtTransactionId = ": "+objDirection.getString("transactionId"); 
                			String txtExp = objDirection.getString("exp"); 
                			String txtTarget = ": "+objDirection.getString("dest"); 
                			String txtFrom = ": "+objDirection.getString("origin"); 
                			String txtAmount = ": "+objDirection.getString("depart"); 
                			String txtNamaAcc = ": "+objDirection.getString("name"); 
                			String txtMethod = ": Transfer via ATM Bersama";
                			// optString falls back to "-" when reffNum is absent, so the row shows
                			// ": -".
                			String txtReffNum = ": "+objDirection.optString("reffNum", "-"); 
                			String txtBatasWaktu = objDirection.getString("bookingExpRemain");
                			String txtStatus = "";
                			// milliseconds to minutes
                			txtBatasWaktu = ": "+(Integer.parseInt(txtBatasWaktu)/60000)+" menit";
                			// Status "0" is GAGAL and "2" is PENDING. "1" is EXPIRED when exp
                			// reads as the text "true", otherwise BELUM DIBAYAR. "3" is SUDAH
                			// DIBAYAR. Any other value leaves the status empty.
                			if ("0".equals(objDirection.getString("status"))) { 
								txtStatus = "GAGAL";
							} else if ("1".equals(objDirection.getString("status"))) {
								if("true".equals(txtExp)) {
									txtStatus = "EXPIRED";
								} else {
									txtStatus = "BELUM DIBAYAR";
								}
							} else if ("2".equals(objDirection.getString("status"))) { 
								txtStatus = "PENDING";
							} else if ("3".equals(objDirection.getString("status"))) { 
								txtStatus = "SUDAH DIBAYAR";
							}
                			

                			item.add(new KonfirmasiListModel(txtTransactionId, txtTarget, txtFrom, txtAmount, 
                					txtNamaAcc, txtMethod, txtReffNum, txtBatasWaktu, txtStatus)); 
        				}
					} else if ("3".equals(status)) {
						AlertDialog.Builder dlg = new AlertDialog.Builder(KonfirmasiActivity.this);
						dlg.setTitle("MESSAGE");
						dlg.setMessage("Session Berbeda, Silahkan Lakukan Login Kembali");
						dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(getApplicationContext(), MainActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						}).show();
					} else {
						AlertDialog.Builder dlg = new AlertDialog.Builder(KonfirmasiActivity.this);
						dlg.setTitle("MESSAGE");
						dlg.setMessage(rm);
						dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
					}

                } catch (JSONException e) {
					e.printStackTrace();
					// Reached when the reply cannot be parsed, including the "Error :" strings
					// from doInBackground, and the raw text is shown as-is.
					new AlertDialog.Builder(KonfirmasiActivity.this).setTitle("MESSAGE").setMessage(msg).setPositiveButton("OK", null).show();
				}
            }

        }.execute(null, null, null);  	
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Uses the menu_main resource for this screen's options menu.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId(); 
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key finishes the activity, and super.onKeyDown still runs afterwards.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	}
		return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Takes a View so it can serve as a click handler, and it closes the screen.
	 */
	public void back(View v) {
		finish();
	}
	
	/**
	 * Shows the limit choices. Picking one writes it onto btnLimit and then repeats the
	 * transaction request with that count.
	 */
	public void getLimit(View v){
		AlertDialog.Builder dlg = new AlertDialog.Builder(KonfirmasiActivity.this);
		dlg.setTitle("Pilih : ");
		dlg.setItems(limit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int index) {
				btnLimit = findViewById(R.id.btnLimit);
				// The button text has to be set before the task starts, because doInBackground
				// reads it back as the "max" value.
				btnLimit.setText(limit[index]);
				
				new AsyncTask<Void, Void, String>() {
		            @Override
		            protected void onPreExecute() {
		                super.onPreExecute();
		                // A separate dialog field keeps this reload's progress dialog apart from
		                // the one used by onCreate.
		                dialog2 = ProgressDialog.show(KonfirmasiActivity.this, "Loading", "Mohon Tunggu...", true, false);  
		            }

		            @Override
		            protected String doInBackground(Void... voids) {
		                String msg;
		                try {
		                	String date = Utility.dateNow();
		                	String hashed = Utility.hashedToken(bundle.getString("username"), Constants.URL_INQ_TRANSACTION, date, bundle.getString("sessionKey"), bundle.getString("imei"));
		                	
		                	JSONObject json = new JSONObject();
		                	json.put("securityToken", hashed);
		                	json.put("username", bundle.getString("username"));
		                	json.put("timestamp", date);
		                	// This is the only difference from the request in onCreate. For
		                	// example, choosing "20" sends "max":"20" alongside the same token,
		                	// username and timestamp.
		                	json.put("max", btnLimit.getText().toString());
		                	
		                	// As in the first load, any failure becomes "Error :" text that later
		                	// reaches the JSONException branch.
		                	msg = Utility.post(Constants.URL + Constants.URL_INQ_TRANSACTION, json.toString(), Constants.TIMEOUT);
		                } catch (IOException ex) {
		                    msg = "Error :" + ex.getMessage();
		                } catch (Exception e) {
							msg = "Error :" + e.getMessage();
						}
		                return msg;
		            }

		            @Override
		            protected void onPostExecute(String msg) {
		                try {
		                	dialog2.dismiss();
		                	
		                	final JSONObject jsonResponse = new JSONObject(msg);
		                	final String status = jsonResponse.getString("status");
		                	final String rm = jsonResponse.getString("rm");
		                	
		                	// Handled like the first load. A new list and a new adapter replace
		                	// the old ones, so rows from the earlier result are dropped rather
		                	// than added to.
		                	if ("1".equals(status)) {
		                		final JSONArray jsonResult = (JSONArray) jsonResponse.get("transactions");
		                		item = new ArrayList<KonfirmasiListModel>();
		                		adapter = new KonfirmasiListAdapter(KonfirmasiActivity.this,R.layout.konfirmasi_list, item);
		                		
		                		list = findViewById(R.id.listHistory);
		                		list.setAdapter(adapter);
		                		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										// drop the ": " display prefix
										bundle.putString("transactionId", item.get(position).getTxtTransId().substring(2));
										Intent i = new Intent(KonfirmasiActivity.this, KonfirmasiDetailActivity.class);
										i.putExtras(bundle);
										startActivity(i);
									}
								});
		                        for (int k = 0; k < jsonResult.length(); k++) {
		                			JSONObject objDirection = jsonResult.getJSONObject(k);
		                			
		                			// Here exp is read before transactionId, but the rows come out
		                			// the same as in the first load.
		                			String txtExp = objDirection.getString("exp"); 
		                			String txtTransactionId = ": "+objDirection.getString("transactionId"); 
		                			String txtTarget = ": "+objDirection.getString("dest"); 
		                			String txtFrom = ": "+objDirection.getString("origin"); 
		                			String txtAmount = ": "+objDirection.getString("depart"); 
		                			String txtNamaAcc = ": "+objDirection.getString("name"); 
		                			String txtMethod = ": Transfer via ATM Bersama";
		                			String txtReffNum = ": "+objDirection.optString("reffNum", "-"); 
		                			String txtBatasWaktu = objDirection.getString("bookingExpRemain");
		                			String txtStatus = "";
		                			// milliseconds to minutes
		                			txtBatasWaktu = ": "+(Integer.parseInt(txtBatasWaktu)/60000)+" menit";
		                			if ("0".equals(objDirection.getString("status"))) { 
										txtStatus = "GAGAL";
									} else if ("1".equals(objDirection.getString("status"))) {
										if("true".equals(txtExp)) {
											txtStatus = "EXPIRED";
										} else {
											txtStatus = "BELUM DIBAYAR";
										}
									} else if ("2".equals(objDirection.getString("status"))) { 
										txtStatus = "PENDING";
									} else if ("3".equals(objDirection.getString("status"))) { 
										txtStatus = "SUDAH DIBAYAR";
									}
		                			
		                			
		                			
		                			// Argument order must match the constructor used in onCreate,
		                			// because the click handler reads getTxtTransId from the
		                			// model.
		                			item.add(new KonfirmasiListModel(txtTransactionId, txtTarget, txtFrom, txtAmount, 
		                					txtNamaAcc, txtMethod, txtReffNum, txtBatasWaktu, txtStatus)); 
		        				}
							} else if ("3".equals(status)) {
								AlertDialog.Builder dlg = new AlertDialog.Builder(KonfirmasiActivity.this);
								dlg.setTitle("MESSAGE");
								dlg.setMessage("Session Berbeda, Silahkan Lakukan Login Kembali");
								dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(getApplicationContext(), MainActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
									}
								}).show();
							} else {
								AlertDialog.Builder dlg = new AlertDialog.Builder(KonfirmasiActivity.this);
								dlg.setTitle("MESSAGE");
								dlg.setMessage(rm);
								dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).show();
							}

		                } catch (JSONException e) {
							e.printStackTrace();
							// Parse failures show the raw reply, just as in the first load.
							new AlertDialog.Builder(KonfirmasiActivity.this).setTitle("MESSAGE").setMessage(msg).setPositiveButton("OK", null).show();
						}
		            }

		        }.execute(null, null, null); 
			}
		}).show();
	}
}
