package cn.bellevio.pay.dialog;

import android.content.Context;

/**
 * A spinner with a message, shown while an order is placed.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog create(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        return progressDialog;
    }
}
