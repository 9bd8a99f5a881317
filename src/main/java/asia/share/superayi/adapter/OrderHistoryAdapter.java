/*
 * Lists the worker's past and current orders, inflating a new order_history_item row per getView
 * call and filling it through setText. setText sets the address, time and unread-message count,
 * then chooses the row's colour and tap behaviour from the end time and status. It also chooses
 * the price label and payment icon from the status. For a confirmed order from a paid source, it
 * swaps the price for a check-code button. The adapter itself is that button's click listener: the
 * row position stored in the button tag leads back to the order, whose id is passed to
 * CheckCodeDialog.
 */
package asia.share.superayi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.service.TimeService;
import asia.share.superayi.R;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.helper.CalendarHelper;
import asia.share.superayi.object.Order;
import asia.share.superayi.util.CheckCodeDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderHistoryAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<Order> orders = new ArrayList<Order>();
	private Activity activity;
	
	public OrderHistoryAdapter(Activity activity, ArrayList<Order> orders) {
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
		// Each call inflates and fully binds a new row without using convertView, so no styling
		// from another row has to be undone.
		View v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_history_item, null);
			
		ViewHolder holder = new ViewHolder();
		holder.address = (TextView)v.findViewById(R.id._ADDRESS);
		holder.time = (TextView)v.findViewById(R.id._TIME);
		holder.status = (TextView)v.findViewById(R.id._STATUS);
		holder.num = (TextView)v.findViewById(R.id._NUM);
		holder.price = (TextView)v.findViewById(R.id._PRICE);
		holder.editBtn = (ImageButton)v.findViewById(R.id._EDIT_BTN);
		holder.paymentContainer = (RelativeLayout)v.findViewById(R.id._PAYMENT_HISTORY_CONTAINER);
		holder.otherIcon = (ImageView)v.findViewById(R.id._OTHER_ICON);
		holder.alipayIcon = (ImageView)v.findViewById(R.id._ALIPAY_ICON);
		holder.wxpayIcon = (ImageView)v.findViewById(R.id._WXPAY_ICON);
		holder.checkCodeBtn = (Button)v.findViewById(R.id._CHECK_CODE_BTN);
		holder.bg = (RelativeLayout)v.findViewById(R.id._BG);
		
		Order order = orders.get(position);
		if (order != null) {
			setText(holder, order,position);
		}
		
		v.setTag(holder);
		
		return v;
	}

	private void setText(ViewHolder holder, final Order order,int postion) {
		holder.address.setText(order.serviceAddress);
		
		String startTime = TimeService.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.startTime, true);
		String endTime = TimeService.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(order.endTime, false);
		
		// When either formatted time is null, the time field keeps the layout's text.
		if(startTime != null && endTime != null){
			holder.time.setText(startTime + " - " + endTime);
		}
		
		holder.status.setText(order.getOrderStatus());
		holder.num.setText(order.unreadMessagesCount + "");
		
		// First styling pass: a confirmed order whose end time has not passed gets the red
		// background, white text and a tap that opens chat. "Not after" includes the exact end
		// instant. Every other order is grey, with black text and no tap. A parse failure is
		// printed and leaves the layout's styling.
		try {
			Calendar orderEndTime = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(order.endTime);
			Calendar currentTime = Calendar.getInstance();
			
			if (!currentTime.after(orderEndTime) && order.status.equals("confirmed")) {
				holder.bg.setBackgroundResource(R.drawable.order_history_red_bg_drawable);
				holder.address.setTextColor(Color.WHITE);
				holder.time.setTextColor(Color.WHITE);
				holder.price.setTextColor(Color.WHITE);
				holder.bg.setEnabled(true);
				holder.bg.setClickable(true);
				holder.bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        // go to chatting activity
						ActivityController.toggleChattingActivity(activity, order, false);
					}
				});
			} else {
				holder.bg.setBackgroundResource(R.drawable.order_history_gray_bg_drawable);
				holder.address.setTextColor(Color.BLACK);
				holder.time.setTextColor(Color.BLACK);
				holder.price.setTextColor(Color.BLACK);
				holder.bg.setEnabled(false);
				holder.bg.setClickable(false);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// Price label by status: "requested" is only logged; "confirmed" depends on the end time;
		// "payment_pending" awaits payment; "completed" shows the amount plus a payment icon;
		// "request_canceled" shows cancelled; any other status shows the amount.
		if (order.status.equals("requested")) {
			Log.e("Error: ", "Ayi get order with requested status");
		} else if (order.status.equals("confirmed")) {
			try {
				Calendar orderEndTime = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(order.endTime);
				Calendar currentTime = Calendar.getInstance();
				
				// Once the end time has passed, a confirmed order reads as awaiting payment;
				// before that it reads as confirmed.
				if (currentTime.after(orderEndTime)) {
					holder.price.setText("等待付款");
				} else {
					holder.price.setText("已确认");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			

			holder.paymentContainer.setVisibility(View.GONE);
		} else if (order.status.equals("payment_pending")) {
			holder.price.setText("等待付款");
			holder.paymentContainer.setVisibility(View.GONE);
		} else if (order.status.equals("completed")) {
			// The amount is truncated by the int cast, so 120.5 shows as ￥120.
			holder.price.setText("￥" + (int)order.serverReceivable);
			
			// "alipay" and "wx_pay" each get their own icon, and any other method gets the generic
			// icon. An order with no payment record hides the whole container.
			if (order.payment != null) {
				if (order.payment.paymentMethod.equals("alipay")) {
					holder.paymentContainer.setVisibility(View.VISIBLE);
					holder.otherIcon.setVisibility(View.INVISIBLE);
					holder.alipayIcon.setVisibility(View.VISIBLE);
					holder.wxpayIcon.setVisibility(View.INVISIBLE);
				} else if (order.payment.paymentMethod.equals("wx_pay")){
					holder.paymentContainer.setVisibility(View.VISIBLE);
					holder.otherIcon.setVisibility(View.INVISIBLE);
					holder.alipayIcon.setVisibility(View.INVISIBLE);
					holder.wxpayIcon.setVisibility(View.VISIBLE);
				} else {
					holder.paymentContainer.setVisibility(View.VISIBLE);
					holder.otherIcon.setVisibility(View.VISIBLE);
					holder.alipayIcon.setVisibility(View.INVISIBLE);
					holder.wxpayIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.paymentContainer.setVisibility(View.GONE);
			}
		} else if (order.status.equals("request_canceled")) {
			holder.price.setText("已取消");
			holder.paymentContainer.setVisibility(View.GONE);
		} else {
			holder.price.setText("￥" + (int)order.serverReceivable);
			holder.paymentContainer.setVisibility(View.GONE);
		}

		// Second styling pass, run after the first, which widens it. Any order whose end time has
		// not passed and that is not "request_canceled" turns red and opens chat. For example, a
		// future payment_pending order ends up red even though the first pass made it grey. Orders
		// whose end time has passed keep the first pass's result.
		try {
			Calendar orderEndTime = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(order.endTime);
			Calendar currentTime = Calendar.getInstance();
			
			if (!currentTime.after(orderEndTime) && !order.status.equals("request_canceled")) {
				holder.bg.setBackgroundResource(R.drawable.order_history_red_bg_drawable);
				holder.address.setTextColor(Color.WHITE);
				holder.time.setTextColor(Color.WHITE);
				holder.price.setTextColor(Color.WHITE);
				holder.bg.setEnabled(true);
				holder.bg.setClickable(true);
				holder.bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        // go to chatting activity
						ActivityController.toggleChattingActivity(activity, order, false);
					}
				});
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// For a confirmed order from a paid source, the price and payment icons are hidden and the
		// check-code button is shown. The button's tag holds the list position so that onClick can
		// find the order. This button is the only view that registers the adapter as its listener.
		if(order.from_paid_source&& order.status.equals("confirmed")){
			holder.paymentContainer.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.checkCodeBtn.setVisibility(View.VISIBLE);
			holder.checkCodeBtn.setOnClickListener(this);
			holder.checkCodeBtn.setTag(postion);
		}
	}
	
	public class ViewHolder {
		public TextView address;
		public TextView time;
		public TextView status;
		public TextView num;
		public TextView price;
		public ImageButton editBtn;
		public ImageView otherIcon;
		public ImageView alipayIcon;
		public ImageView wxpayIcon;
		public RelativeLayout paymentContainer;
		public Button checkCodeBtn;
		public RelativeLayout bg;
  
	}

	@Override
	public void onClick(View v) {
		  // The tag is the Integer position set in setText. It is turned back into an index
		  // through toString and Integer.valueOf, and the order id becomes a string for the
		  // dialog. This runs before the id check, so any view routed here must carry such a tag.
		  String orderid=orders.get(Integer.valueOf(v.getTag().toString())).id+"";
		  
		if(v.getId()==R.id._CHECK_CODE_BTN){
			
			CheckCodeDialog dailog=new CheckCodeDialog(activity, R.style.custom_alert_dialog_style, 
					R.layout.checkcode_dialog_util, activity.getResources().getString(R.string.please_input_code),orderid);
			dailog.setCancelable(false);
			dailog.show();
		}
		
	}
}
