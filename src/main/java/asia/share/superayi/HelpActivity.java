/*
 * onCreate inflates the layout, lets initView find the views and start the page load, then
 * attaches the back listener. The screen keeps no other state.
 */
package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.Global;

/**
 * Help page, opened by the main container's help button: shows Global.AYI_HELP_URL. The back
 * button only closes the screen.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	private WebView wv;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		initView();
		// This must run after initView, because backBtn is only assigned there.
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id._BACK_BTN:
				finish();
				break;
		}
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id._BACK_BTN);
		wv = (WebView) findViewById(R.id._WEB);
		InitHelper.initWebView(wv, Global.AYI_HELP_URL, true, this);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
	}
}
