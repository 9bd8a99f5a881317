package asia.share.superayi.util;

import android.content.Context;
import android.view.View;

import asia.share.superayi.R;

/**
 * A question dialog: the tip dialog with a cancel button as well. The layout passed in must hold
 * the views title, message, confirm_btn and cancel_btn. Either button closes the dialog first,
 * then calls its callback when one was given.
 */
public class DialogConfirmCancelUtil extends DialogUtil {

    public interface DialogConfirmCallback extends DialogUtil.DialogConfirmCallback {
    }

    public interface DialogCancelCallback {
        void onCancelClicked();
    }

    private DialogCancelCallback dialogCancelCallback;

    public DialogConfirmCancelUtil(Context context, int style, int layout, String title, String message,
                                   DialogConfirmCallback dialogConfirmCallback,
                                   DialogCancelCallback dialogCancelCallback) {
        super(context, style, layout, title, message, dialogConfirmCallback);
        this.dialogCancelCallback = dialogCancelCallback;
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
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
