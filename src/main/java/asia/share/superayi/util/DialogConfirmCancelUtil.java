package asia.share.superayi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import asia.share.superayi.R;

/**
 * A question dialog with a title, a message, a confirm and a cancel button. The layout passed in
 * must hold the views title, message, confirm_btn and cancel_btn. Either button closes the dialog
 * first, then calls its callback when one was given.
 */
public class DialogConfirmCancelUtil extends Dialog {

    public interface DialogConfirmCallback {
        void onConfirmClicked();
    }

    public interface DialogCancelCallback {
        void onCancelClicked();
    }

    private DialogConfirmCallback dialogConfirmCallback;
    private DialogCancelCallback dialogCancelCallback;

    public DialogConfirmCancelUtil(Context context, int style, int layout, String title, String message,
                                   DialogConfirmCallback dialogConfirmCallback,
                                   DialogCancelCallback dialogCancelCallback) {
        super(context, style);
        this.dialogConfirmCallback = dialogConfirmCallback;
        this.dialogCancelCallback = dialogCancelCallback;
        setContentView(layout);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (DialogConfirmCancelUtil.this.dialogConfirmCallback != null) {
                    DialogConfirmCancelUtil.this.dialogConfirmCallback.onConfirmClicked();
                }
            }
        });
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (DialogConfirmCancelUtil.this.dialogCancelCallback != null) {
                    DialogConfirmCancelUtil.this.dialogCancelCallback.onCancelClicked();
                }
            }
        });
    }
}
