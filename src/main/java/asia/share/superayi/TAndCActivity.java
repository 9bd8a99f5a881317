/*
 * Shows the page at Global.T_AND_C_URL in a WebView, with a back button that closes the activity.
 */
package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import asia.share.superayi.model.Global;

public class TAndCActivity extends Activity implements View.OnClickListener {

	private Button backBtn;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_and_c_view);
		initView();
		initListener();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id._BACK_BTN:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id._BACK_BTN);
		wv = (WebView) findViewById(R.id._WV);
		// JavaScript is switched on before loadUrl so scripts on the page run from the first load.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Global.T_AND_C_URL);
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
	}

}
