/*
 * Keeps at most one dialog in a static field. The privacy dialog first dismisses any earlier one,
 * then sets its layout without a title, its cancelable flag and the texts and click listeners of
 * five views before showing. dismiss closes and forgets the current dialog and does nothing when
 * none is open.
 */
package com.quanetia.antarviewpro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quanetia.antarviewpro.R;

public class ShowLoadWindowUtil {

    private static Dialog mDialog ;

    /* the privacy guidelines: three notes (the second is the policy link) and refuse / agree */
    public static void showDialogInfoProtectionGuidelines(Activity activity, boolean cancelable,
            String note1, String note2, String note3, View.OnClickListener linkListener,
            String refuseText, View.OnClickListener refuseListener,
            String agreeText, View.OnClickListener agreeListener) {
        dismiss();
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_privacy);
        mDialog.setCancelable(cancelable);
        bind(R.id.privacy_note1, note1, null);
        bind(R.id.privacy_note2, note2, linkListener);
        bind(R.id.privacy_note3, note3, null);
        bind(R.id.privacy_refuse, refuseText, refuseListener);
        bind(R.id.privacy_agree, agreeText, agreeListener);
        mDialog.show();
    }

    private static void bind(int id, String text, View.OnClickListener listener) {
        // Looks up views in the static dialog, so that dialog must be assigned before bind runs.
        TextView view = mDialog.findViewById(id);
        view.setText(text);
        // A null listener, as for notes 1 and 3, leaves clicks doing nothing.
        view.setOnClickListener(listener);
    }

    public static void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
