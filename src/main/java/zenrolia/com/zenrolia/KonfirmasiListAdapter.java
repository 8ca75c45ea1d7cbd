/*
 * Renders KonfirmasiListModel items as rows of the layout passed in as resource, copying each
 * item's nine strings into the TextViews with matching ids. A row is reused when one is recycled
 * and inflated otherwise. Every field is rewritten on each call, so a reused row never keeps an
 * earlier item's text.
 */
package zenrolia.com.zenrolia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class KonfirmasiListAdapter extends ArrayAdapter<KonfirmasiListModel> {

	private int resource;

	public KonfirmasiListAdapter(Context context, int resource, List<KonfirmasiListModel> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against parent with attach false takes layout params from the ListView, and
		// leaves adding the row to the ListView.
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
		KonfirmasiListModel m = getItem(position);
		((TextView) v.findViewById(R.id.txtTransId)).setText(m.getTxtTransId());
		((TextView) v.findViewById(R.id.txtTarget)).setText(m.getTxtTarget());
		((TextView) v.findViewById(R.id.txtFrom)).setText(m.getTxtFrom());
		((TextView) v.findViewById(R.id.txtAmount)).setText(m.getTxtAmount());
		((TextView) v.findViewById(R.id.txtNamaAcc)).setText(m.getTxtNamaAcc());
		((TextView) v.findViewById(R.id.txtMethod)).setText(m.getTxtMethod());
		((TextView) v.findViewById(R.id.txtReffNum)).setText(m.getTxtReffNum());
		((TextView) v.findViewById(R.id.txtBatasWaktu)).setText(m.getTxtBatasWaktu());
		((TextView) v.findViewById(R.id.txtStatus)).setText(m.getTxtStatus());
		return v;
	}
}
