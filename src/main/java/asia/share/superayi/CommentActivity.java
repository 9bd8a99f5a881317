package asia.share.superayi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import asia.share.superayi.model.Global;
import asia.share.superayi.object.User;

/**
 * The signed-in worker's own ratings, as customers gave them: the average stars, then integrity
 * (theft), arrival on time (absent), efficiency and attitude, each a score out of
 * Feedbacks.MAX_NUM_OF_STAR shown as a bar and a number. A user without feedbacks shows 0s.
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_view);

		initView();
		showRatings(Global.user);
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
		backBtn.setOnClickListener(this);
	}

	private void showRatings(User user) {
		((RatingBar) findViewById(R.id._RATING)).setRating(user.averageRating);
		showScore(R.id._INTEGRITY_RATING, R.id._INTEGRITY_NUM, user.getUserTheft());
		showScore(R.id._ARRIVAL_ON_TIME_RATING, R.id._ARRIVAL_ON_TIME_NUM, user.getUserAbsent());
		showScore(R.id._EFFICIENCY_RATING, R.id._EFFICIENCY_NUM, user.getUserEfficiency());
		showScore(R.id._ATTITUDE_RATING, R.id._ATTITUDE_NUM, user.getUserAttitude());
	}

	private void showScore(int barId, int numId, int score) {
		((ProgressBar) findViewById(barId)).setProgress(score);
		((TextView) findViewById(numId)).setText(score + "");
	}
}
