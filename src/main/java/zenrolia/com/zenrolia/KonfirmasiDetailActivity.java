/*
 * Titles the screen with the launching intent's "transactionId" extra and sets no layout; the
 * intent must carry extras.
 */
package zenrolia.com.zenrolia;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class KonfirmasiDetailActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getExtras().getString("transactionId"));
	}
}
