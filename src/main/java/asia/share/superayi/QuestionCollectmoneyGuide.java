/*
 * Displays a guide image and closes itself when that image is tapped.
 */
package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class QuestionCollectmoneyGuide extends Activity implements
		View.OnClickListener {
	private ImageView quesImg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_collectmony);
		quesImg = (ImageView) findViewById(R.id._QUESTION_IMG);
		quesImg.setOnClickListener(this);
	}

	/**
	 * Only the image is registered, so any click here dismisses the guide.
	 */
	public void onClick(View v) {
		finish();
	}
}
