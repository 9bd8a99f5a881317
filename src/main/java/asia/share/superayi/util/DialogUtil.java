package asia.share.superayi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import asia.share.superayi.R;

/**
 * A tip dialog with a title, a message and one confirm button. The layout passed in must hold
 * the views title, message and confirm_btn. The confirm button closes the dialog first, then calls
 * the callback when one was given.
 */
public class DialogUtil extends Dialog {

    public interface DialogConfirmCallback {
        void onConfirmClicked();
    }

    private DialogConfirmCallback dialogConfirmCallback;

    public DialogUtil(Context context, int style, int layout, String title, String message) {
        this(context, style, layout, title, message, null);
    }

    public DialogUtil(Context context, int style, int layout, String title, String message,
                      DialogConfirmCallback dialogConfirmCallback) {
        super(context, style);
        this.dialogConfirmCallback = dialogConfirmCallback;
        setContentView(layout);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (DialogUtil.this.dialogConfirmCallback != null) {
                    DialogUtil.this.dialogConfirmCallback.onConfirmClicked();
                }
            }
        });
    }
}
