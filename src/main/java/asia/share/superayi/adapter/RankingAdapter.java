/*
 * Shows a ranking of Report entries, one ranking_item row each, reusing recycled rows through a
 * ViewHolder kept in the row tag. setReport fills the income, order count, name, rating text and
 * stars. It derives the rank title from the row's position, so the order of the list given to the
 * adapter is the ranking itself.
 */
package asia.share.superayi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayi.R;
import asia.share.superayi.object.Report;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter{
	private ArrayList<Report> reports = new ArrayList<Report>();
	private Activity activity;

	public RankingAdapter(ArrayList<Report> reports, Activity activity) {
		this.reports = reports;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return reports.size();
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
		View v = convertView;
		ViewHolder holder; 
		
        // Recycled rows read their holder from the tag. setReport sets every field each time,
        // including the white background, so no content from a previous position remains.
        if (v == null) {     
			v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ranking_item, null);
			
			holder = new ViewHolder();
			holder.name = (TextView)v.findViewById(R.id._NAME);
			holder.orderNum = (TextView)v.findViewById(R.id._ORDER_NUM_RECORD);
			holder.income = (TextView)v.findViewById(R.id._INCOME);
			holder.ratingNum = (TextView)v.findViewById(R.id._RATING_NUM);
			holder.rankingTitle = (TextView)v.findViewById(R.id._RANKING_TITLE);
			holder.ratingRB = (RatingBar)v.findViewById(R.id._RATING);
			holder.ratingContainer = (RelativeLayout)v.findViewById(R.id._RATING_CONTAINER);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}
		
		Report report = reports.get(position);
		if (report != null) {
			setReport(report, holder,position);
		}

		return v;
	}
	
	private void setReport(Report report, ViewHolder holder,int position) {
		holder.ratingContainer.setBackgroundColor(Color.WHITE);
		holder.income.setText(report.income + "元");
		holder.orderNum.setText(report.orderCount + "单");
		// The rank is position plus one, so the first row (position 0) is titled as rank 1.
		holder.rankingTitle.setText("第" + (position + 1) + "名");
		holder.name.setText(report.getUserName());
		// The numeric rating text and the star rating come from two separate getters; the stars
		// use the rounded average.
		holder.ratingNum.setText(report.getUserAverageRating());
		holder.ratingRB.setRating(report.getUserRoundAverageRating());
	}

	public class ViewHolder {
		public TextView orderNum;
		public TextView income;
		public TextView rankingTitle;
		public TextView name;
		public TextView ratingNum;
		public RatingBar ratingRB;
		public RelativeLayout ratingContainer;
	}
}
