/*
 * Feeds wallet ledger entries into a list view, one row per MyWallet entry. getView builds the
 * row's four text fields into a ViewHolder and hands the entry to setMyWalletData. setMyWalletData
 * signs the amount by entry type and fills the category, amount, time and detail.
 */
package asia.share.superayi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.share.superayi.R;
import asia.share.superayi.object.MyWallet;

import java.util.ArrayList;
import java.util.List;

public class MyWalletDeailAdapter extends BaseAdapter {

	private List<MyWallet> myWallets = new ArrayList<MyWallet>();
	private Activity activity;

	public MyWalletDeailAdapter(List<MyWallet> myWallets, Activity activity) {
		this.myWallets = myWallets;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return myWallets.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		v = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.mywallet_item, null);

		ViewHolder holder = new ViewHolder();
		holder.category = (TextView) v.findViewById(R.id._CATEGORY);
		holder.time = (TextView) v.findViewById(R.id._TIME);
		holder.amount = (TextView) v.findViewById(R.id._AMOUNT);
		holder.deail = (TextView) v.findViewById(R.id._DEAIL);
		
		v.setTag(holder);

		MyWallet myWallet = myWallets.get(position);
		// A null entry leaves the freshly inflated row with the layout's default texts.
		if (myWallet != null) {
			setMyWalletData(myWallet, holder);
		}

		return v;
	}

	private void setMyWalletData(MyWallet myWallet, ViewHolder holder) {
		// The sign depends on the type: "debit" gives "-", "credit" gives "+", and any other type
		// gives no sign. For example, a debit of 50 shows as "-50".
		String type = "";
		if (myWallet.getType().equals("debit")) {
			type = "-";
		} else if (myWallet.getType().equals("credit")) {
			type = "+";
		}
		
		holder.category.setText(myWallet.getDescription().getName());
		holder.amount.setText(type + myWallet.getAmount());
		holder.time.setText(myWallet.getTime());
		
		// The detail is compared with the literal text "null", so a detail that arrived as that
		// string is not shown and the field keeps its layout text.
		if (!myWallet.getDescription().getDetail().equals("null")) {
			holder.deail.setText(myWallet.getDescription().getDetail());
		}
		
	}

	public class ViewHolder {
		public TextView category;
		public TextView time;
		public TextView amount;
		public TextView deail;
	}
}
