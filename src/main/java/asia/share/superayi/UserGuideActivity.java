/*
 * Shows the Q&A guide page from Global.Q_AND_A_URL in a WebView that InitHelper sets up, with a
 * back button that closes the screen.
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
 * 新手指南界面
 */
public class UserGuideActivity extends Activity implements View.OnClickListener {

	private WebView wv;
	private Button backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_view);

		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener, so its ID is the only
		// case handled.
		switch (v.getId()) {
			case R.id._BACK_BTN:
				finish();
				break;
		}
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id._BACK_BTN);
		wv = (WebView) findViewById(R.id._WV);
		InitHelper.initWebView(wv, Global.Q_AND_A_URL, true, this);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
	}
}
