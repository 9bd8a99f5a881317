/*
 * Shows the orders a worker can bid on, one order_box_item row per Order, reusing recycled rows
 * through a ViewHolder kept in the row tag. For each row, getView runs initView (which button is
 * visible), then setText (address, distance, customer rating, price, time window), then
 * setListener. Tapping the grab button checks login and approval through Global.user, then passes
 * the order to the OrderBoxFragment held by MainContainerActivity, which places the bid. A user
 * who is not approved gets an information dialog, and a user who is not logged in is sent to phone
 * registration.
 */
package asia.share.superayi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import asia.share.service.DistanceService;
import asia.share.service.TimeService;
import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.R;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.fragment.OrderBoxFragment;
import asia.share.superayi.model.Global;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderBoxAdapter extends BaseAdapter{
	private ArrayList<Order> orders = new ArrayList<Order>();
	private Activity activity;
	
	public OrderBoxAdapter(Activity activity, ArrayList<Order> orders) {
		this.activity = activity;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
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
		
        // Only a fresh inflation builds a ViewHolder; a recycled row fetches its holder from the
        // tag. Because of this, every visual property below must be set again for each position.
        if (v == null) {     
			v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_box_item, null);
			
			holder = new ViewHolder();
			holder.grabingOrderBtn = (Button)v.findViewById(R.id._GRABING_ORDER_BTN);
			holder.waitForReplyBtn = (Button)v.findViewById(R.id._WAIT_FOR_REPLY_BTN);
			holder.address = (TextView)v.findViewById(R.id._ADDRESS);
			holder.distance = (TextView)v.findViewById(R.id._DISTANCE);
			holder.time = (TextView)v.findViewById(R.id._TIME);
			holder.score = (TextView)v.findViewById(R.id._SCORE);
			holder.orderNum = (TextView)v.findViewById(R.id._ORDER_NUM);
			holder.ratingBar = (RatingBar)v.findViewById(R.id._RATING);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}
		
		Order order = orders.get(position);
		if (order != null) {
			initView(holder, order);
			setText(holder, order);
			setListener(holder, order);
		}
		
		return v;
	}

	private void initView(ViewHolder holder, Order order) {
		// Only an order that is already bid on and still "requested" shows the wait-for-reply
		// button; every other case shows the grab button. Both visibilities are set in each branch
		// because a recycled row may carry the other state.
		if (order.isBidded && order.status.equals("requested")) {
			holder.grabingOrderBtn.setVisibility(View.INVISIBLE);//grab
			holder.waitForReplyBtn.setVisibility(View.VISIBLE);//wait reply
		} else {
			holder.grabingOrderBtn.setVisibility(View.VISIBLE);
			holder.waitForReplyBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setText(ViewHolder holder, Order order) {
		// The distance is formatted to one decimal with "##.0" and parsed back to a double before
		// being concatenated. For example, 3.46 becomes "3.5" and then 3.5, while 0.04 formats as
		// ".0" and shows as 0.0.
		DecimalFormat disdf = new DecimalFormat("##.0");
		holder.address.setText(order.serviceAddress);
		holder.distance.setText("距离你" + Double.parseDouble(disdf.format(DistanceService.getDistance(order, activity)) )+ "公里");
		holder.score.setText(order.getCustomerAverageRating() + "");
		holder.orderNum.setText(order.getCustomerNumberOfOrders() + "单");
		holder.ratingBar.setRating(order.getCustomerRoundAverageRating());
		// The price is the server-receivable amount truncated by the int cast (88.9 shows as 88).
		// It sits on a second line under the grab label.
		holder.grabingOrderBtn.setText(activity.getResources().getString(R.string.grabing_order) + "\n" + "￥" + (int)order.serverReceivable);
		
		String startTime = TimeService.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.startTime, true);
		String endTime = TimeService.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.endTime, false);
		
		// If either time fails to format, the field is cleared so that a recycled row does not
		// keep another order's time window.
		if(startTime != null && endTime != null){
			holder.time.setText(startTime + " - " + endTime);
		} else {
			holder.time.setText("");
		}
	}
	
	private void setListener(ViewHolder holder, final Order order) {
		holder.grabingOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Login needs both a Global.user object and User.isLogin on the application
                // context. Failing either one leads to phone registration.
                if (Global.user != null && User.isLogin(activity.getApplicationContext())) {
                	if (Global.user.approved) {
                		// The fragment registered under "order_box_fragment_key" is cast to
                		// OrderBoxFragment, and its order field is set before bidOrder is called
                		// with the same order. When the activity is not a MainContainerActivity,
                		// the tap does nothing.
                		if (activity instanceof MainContainerActivity) {
                            Fragment orderBoxFragment = ((MainContainerActivity)activity).fragmentMgr.findFragmentByTag("order_box_fragment_key");
                            ((OrderBoxFragment)orderBoxFragment).order = order;
                            ((OrderBoxFragment)orderBoxFragment).bidOrder(order);
                		} 
                	} else {
            			// The dialog's single confirm button has an empty handler, so pressing it
            			// only dismisses the dialog.
            			new AlertDialog.Builder(activity)
            			.setTitle("确认过程")
            			.setMessage("您尚未被批准。可以联系城市经理申请认证。\n上海：微信 10000000001  \n深圳：微信 demo_contact \n广州：微信10000000002 \n北京，微信 10000000003")
            			.setPositiveButton("是", new DialogInterface.OnClickListener() {  //自定义confirmDialog的按钮显示“是” 
            				@Override 
            				public void onClick(DialogInterface dialog, int which) {
            				} 
            				}) 
            			.show();    
                	}

                } else {
          		  	ActivityController.toggleTelRegisterActivity(activity);
                }
			}
		});
		
		holder.waitForReplyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public class ViewHolder {
		public Button grabingOrderBtn;
		public Button waitForReplyBtn;
		public TextView address;
		public TextView distance;
		public TextView time;
		public TextView score;
		public TextView orderNum;
		public RatingBar ratingBar;
	}
}
