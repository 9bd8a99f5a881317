package asia.share.superayi.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import asia.share.superayi.R;
import asia.share.superayi.model.Global;

/**
 * The progress dialog VolleyController shows while a request is in flight. It stays up on
 * outside touches; the controller dismisses it when the answer or the error arrives.
 */
public class Indicator extends Dialog {

    public Indicator(Context context) {
        super(context, R.style.indicator_dialog);
        setContentView(R.layout.prodialog_default);
        ((TextView) findViewById(R.id.progress_message)).setText(Global.LOADING);
        setCanceledOnTouchOutside(false);
    }
}
