/*
 * Models one service order as a mutable, Serializable record with public fields, plus helpers that
 * turn those fields into display text. The server and customer getters read through to the nested
 * User objects and fall back to empty strings, zero or false when that party is absent. The price
 * helpers choose between raw and discounted amounts by boolean flags or by the attached Payment.
 * The date and time helpers parse startTime and endTime with CalendarHelper on every call, so
 * those strings must be in the format that parser accepts; any ParseException is printed and
 * yields an empty string.
 */
package asia.share.superayi.object;

import asia.share.superayi.helper.CalendarHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every non-transient field value must be serializable for serialization to succeed; the User and
 * Payment fields are Serializable types.
 */
public class Order implements Serializable {

	public int serverId;
	public int id;
	public int customerId;
	public int numberOfNotifiedServers;
	public int unreadMessagesCount;

	public String status;
	public String serviceAddress;
	public String city;
	public String updatedAt;
	public String endTime;
	public String orderConfirmationTime;
	public String createdAt;
	public String startTime;
	public String type;


	public double serverLat;
	public double serverLng;
	public double orderLat;
	public double orderLng;
	public double price;
	public double alipayPrice;
	public double priceWithDiscountScore;
	public double alipayPriceWithDiscountScore;
	public double serverPayable;
	public double serverReceivable;
	public boolean noFeedbacks;
	public boolean isBidded;
	public boolean isPriceWithDiscountScore;
	public boolean isAlipayPriceWithDiscountScore;
	public boolean isRecurrence;
	public boolean isCurrentUserPreferred;


	public ArrayList<Integer> recurrenceArray;

	public User customer;
	public User server;

	public Payment payment;

	public String source;
	public boolean from_paid_source;

	/**
	 * Not set by any constructor, so it stays null until assigned directly.
	 */
	public ArrayList<Bus> buses;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Sets only the location; every other field keeps its Java default (0, false or null), so
	 * status, payment and the time strings stay null.
	 */
	public Order(String city, String serviceAddress, double orderLat, double orderLng) {
		this.city = city;
		this.serviceAddress = serviceAddress;
		this.orderLat = orderLat;
		this.orderLng = orderLng;
	}

	/**
	 * Same as the location constructor plus the start and end time strings that the text helpers
	 * below parse.
	 */
	public Order(String startTime, String endTime, String city, String serviceAddress, double orderLat, double orderLng) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.city = city;
		this.serviceAddress = serviceAddress;
		this.orderLat = orderLat;
		this.orderLng = orderLng;
	}

	/**
	 * Parameter order differs from field declaration order: prices come before the coordinates,
	 * and recurrence, source, type and from_paid_source come last, so callers must match positions
	 * carefully. buses is not set here.
	 */
	public Order(int serverId, int id, int customerId, int numberOfNotifiedServers, int unreadMessagesCount, String status,
				 String serviceAddress, String city, String updatedAt, String endTime, String orderConfirmationTime, String createdAt,
				 String startTime, double price, double alipayPrice, double priceWithDiscountScore, double alipayPriceWithDiscountScore,
				 double serverLat, double serverLng, double orderLat, double orderLng, double serverPayable, double serverReceivable,
				 boolean noFeedbacks, boolean isBidded, boolean isPriceWithDiscountScore,
				 boolean isAlipayPriceWithDiscountScore, User customer, User server, Payment payment, boolean isRecurrence, ArrayList<Integer> recurrenceArray, boolean isCurrentUserPreferred, String source, String type, boolean from_paid_source) {
		this.serverId = serverId;
		this.id = id;
		this.customerId = customerId;
		this.numberOfNotifiedServers = numberOfNotifiedServers;
		this.unreadMessagesCount = unreadMessagesCount;
		this.status = status;
		this.serviceAddress = serviceAddress;
		this.city = city;
		this.updatedAt = updatedAt;
		this.endTime = endTime;
		this.orderConfirmationTime = orderConfirmationTime;
		this.createdAt = createdAt;
		this.startTime = startTime;
		this.serverLat = serverLat;
		this.serverLng = serverLng;
		this.orderLat = orderLat;
		this.orderLng = orderLng;
		this.customer = customer;
		this.server = server;
		this.price = price;
		this.alipayPrice = alipayPrice;
		this.priceWithDiscountScore = priceWithDiscountScore;
		this.alipayPriceWithDiscountScore = alipayPriceWithDiscountScore;
		this.serverPayable = serverPayable;
		this.serverReceivable = serverReceivable;
		this.noFeedbacks = noFeedbacks;
		this.isBidded = isBidded;
		this.isPriceWithDiscountScore = isPriceWithDiscountScore;
		this.isAlipayPriceWithDiscountScore = isAlipayPriceWithDiscountScore;
		this.payment = payment;
		this.isRecurrence = isRecurrence;
		this.recurrenceArray = recurrenceArray;
		this.isCurrentUserPreferred = isCurrentUserPreferred;
		this.source = source;
		this.type = type;
		this.from_paid_source = from_paid_source;
	}

	/**
	 * Both values must be parseable by CalendarHelper, or the date and time text helpers return
	 * empty strings.
	 */
	public void setTime(String startTime, String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getServerName() {
		// Both the server and its name are null-checked, so the result is never null.
		return server != null && server.name != null ? server.name : "";
	}

	public String getServerPhoneNumber() {
		return server != null && server.phoneNumber != null ? server.phoneNumber : "";
	}

	public String getServerAge() {
		// Appends the unit 岁 (years old) to the age, e.g. age 35 gives "35岁"; with no server the
		// result is "0岁".
		return server != null ? server.age + "岁" : "0岁";
	}

	public String getServerAverageRating() {
		// Concatenating with an empty string formats the float, e.g. 4.5f gives "4.5".
		return server != null ? server.averageRating + "" : "0.0";
	}

	public int getServerRoundAverageRating() {
		// Delegates to User.getRoundAverageRating, so a rating of 4.5 gives 5 and no server gives
		// 0.
		return server != null ? server.getRoundAverageRating() : 0;
	}

	public int getServerNumberOfOrders() {
		return server != null ? server.numberOfOrders : 0;
	}

	/**
	 * Unlike the name and address getters, profileImage is not null-checked, so a server without
	 * an image yields null rather than "".
	 */
	public String getServerProfileImage() {
		return server != null ? server.profileImage : "";
	}

	public String getServerAddress() {
		return server != null && server.address != null ? server.address : "";
	}

	public boolean getServerApproved() {
		return server != null ? server.approved : false;
	}

	/**
	 * The feedback getters delegate to User, which itself returns 0 when the server has no
	 * feedbacks.
	 */
	public int getServerAttitude() {
		return server != null ? server.getUserAttitude() : 0;
	}

	public int getServerAbsent() {
		return server != null ? server.getUserAbsent() : 0;
	}

	public int getServerCleaningAbility() {
		return server != null ? server.getUserCleaningAbility() : 0;
	}

	public int getServerEfficiency() {
		return server != null ? server.getUserEfficiency() : 0;
	}

	public int getServerCookingAbility() {
		return server != null ? server.getUserCookingAbility() : 0;
	}

	/**
	 * Maps the known status codes to Chinese labels (canceled, requested, completed, confirmed,
	 * awaiting payment); any other code gives "". status must be non-null because equals is called
	 * on it.
	 */
	public String getOrderStatus() {
		return status.equals("request_canceled") ? "已取消" :
				status.equals("requested") ? "已请求" :
						status.equals("completed") ?  "已完成" :
								status.equals("confirmed") ? "已确认" :
										status.equals("payment_pending") ? "等待付款" : "";
	}

	/**
	 * A payment total of 0 counts as no amount and falls back to the raw price field, not to
	 * getPrice(), so the discount flag is ignored here; e.g. total 0 and price 80 give 80.
	 */
	public double getPaymentPrice() {
		return payment != null && payment.total != 0 ? payment.total : price;
	}

	public String getCustomerAverageRating() {
		return customer != null ? customer.averageRating + "" : "0.0";
	}

	public int getCustomerRoundAverageRating() {
		return customer != null ? customer.getRoundAverageRating() : 0;
	}

	public int getCustomerNumberOfOrders() {
		return customer != null ? customer.numberOfOrders : 0;
	}

	/**
	 * With isPriceWithDiscountScore true, price 100 and priceWithDiscountScore 90, the result is
	 * 90.
	 */
	public double getPrice() {
		return isPriceWithDiscountScore ? priceWithDiscountScore : price;
	}

	public double getAliPayPrice() {
		return isAlipayPriceWithDiscountScore ? alipayPriceWithDiscountScore : alipayPrice;
	}

	/**
	 * Returns 今天, 明天 or 后天 (today, tomorrow, the day after) by counting how many single-day steps
	 * from now reach the order's calendar date.
	 */
	public String getDateRelativeText() {
		try {
			Calendar orderCal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(startTime);
			Calendar currentCal = Calendar.getInstance();

			int daysAhead = 0;
			// Only year, month and day are compared, so the time of day in either calendar does
			// not affect the count.
			while (
					currentCal.get(Calendar.YEAR) != orderCal.get(Calendar.YEAR) ||
					currentCal.get(Calendar.MONTH) != orderCal.get(Calendar.MONTH) ||
					currentCal.get(Calendar.DAY_OF_MONTH) != orderCal.get(Calendar.DAY_OF_MONTH)
					) {
				currentCal.add(Calendar.DAY_OF_MONTH, 1);
				daysAhead++;

				// Caps the search: an order more than 30 days ahead, or one already in the past,
				// never matches in time and leaves daysAhead past 2, so it falls to the empty
				// default.
				if (daysAhead > 30) break;
			}

			// E.g. an order dated tomorrow matches after one step, so daysAhead is 1 and the
			// result is 明天.
			switch (daysAhead) {
				case 0:
					return "今天";
				case 1:
					return "明天";
				case 2:
					return "后天";
				default:
					return "";
			}
		} catch (ParseException e) {
			// On a parse failure the trace is printed and control falls through to the empty
			// result below.
			e.printStackTrace();
		}

		return "";
	}

	public String getDateText() {
		try {
			Calendar orderCal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(startTime);
			// Calendar.MONTH is zero-based, hence the +1; 5 March gives "3月5日".
			return (orderCal.get(Calendar.MONTH) + 1) + "月" + orderCal.get(Calendar.DAY_OF_MONTH) + "日";
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	public String getTimeText() {
		try {
			Calendar orderCal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(startTime);

			// HOUR is the 12-hour field (0 to 11). In the afternoon branch 0 means noon and is
			// shown as 12, so 12:30 gives 下午12点 and 14:00 gives 下午2点; morning hours are shown as
			// read, so 09:00 gives 上午9点.
			if (orderCal.get(Calendar.HOUR_OF_DAY) >= 12) {
				int hour = orderCal.get(Calendar.HOUR);
				hour = hour == 0 ? 12 : hour;
				return "下午" + hour + "点";
			} else {
				return "上午" + orderCal.get(Calendar.HOUR) + "点";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	public String getDurationText() {
		try {
			Calendar orderStartCal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(startTime);
			Calendar orderEndCal = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(endTime);

			// Only the hour-of-day fields are subtracted, so minutes and dates are ignored: 09:30
			// to 12:00 gives 3.
			int duration = orderEndCal.get(Calendar.HOUR_OF_DAY) - orderStartCal.get(Calendar.HOUR_OF_DAY);
			// A negative difference, as when the end hour is earlier in the day than the start
			// hour, is reported as 0小时.
			duration = duration < 0 ? 0 : duration;

			return duration + "小时";
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}
}
