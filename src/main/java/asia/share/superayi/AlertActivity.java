/*
 * Shows a closable popup whose body depends on the "alert_key" intent extra. The values
 * "cash_alert" and "alipay_alert" each inflate their own layout and show the "value_key" amount
 * when it is present, and "training_key" inflates a training layout. onCreate inflates the frame,
 * fills it in initView and then wires the close button, which only finishes the activity.
 */
package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlertActivity extends Activity implements View.OnClickListener {

	private RelativeLayout container, close;
	private TextView payment;

	private String alertTypt = "";
	private String value = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_view);

		initView();
		setListener();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._CLOSE:
			finish();
			break;
		}
	}

	private void initView() {
		container = (RelativeLayout) findViewById(R.id._CONTAINER);
		close = (RelativeLayout) findViewById(R.id._CLOSE);

		alertTypt = getIntent().getStringExtra("alert_key");
		value = getIntent().getStringExtra("value_key");

		// The extra is used directly, so a missing "alert_key" throws here; an unrecognised key
		// leaves the container empty.
		if (alertTypt.equals("cash_alert")) {
			container.addView(LayoutInflater.from(this).inflate(R.layout.cash_alert, null));
			if (value != null) {
				// _PAYMENT is looked up only after addView, so the text view is found inside the
				// layout just inflated.
				payment = (TextView) findViewById(R.id._PAYMENT);
				payment.setText("请从客户收纳现金¥" + value);
			}
		} else if (alertTypt.equals("alipay_alert")) {
			container.addView(LayoutInflater.from(this).inflate(R.layout.alipay_alert, null));
			if (value != null) {
				payment = (TextView) findViewById(R.id._PAYMENT);
				payment.setText("已成功收纳¥" + value);
			}
		} else if (alertTypt.equals("training_key")) {
			container.addView(LayoutInflater.from(this).inflate(R.layout.training_alert, null));
		}

	}

	private void setListener() {
		close.setOnClickListener(this);
	}
}
