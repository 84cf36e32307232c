/*
 * Title-less dialog that can only be built through its Builder. The Builder collects an Activity,
 * a layout id, a gravity and a cancelable flag, and create applies them to a new dialog. create
 * does not show the dialog; callers show it and fetch views from the inflated layout with getView.
 */
package com.dc.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog with no title that shows one layout.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // Must run before create calls setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * T is inferred from the assignment target, so a wrong type fails with a ClassCastException at
     * the caller.
     */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public void setWidthAndHeight(WindowManager.LayoutParams lp, Window window) {
        window.setAttributes(lp);
    }

    public static class Builder {

        private final Activity activity;
        private int layoutId;
        /**
         * Stays 0, which is Gravity.NO_GRAVITY, unless setGravity is called.
         */
        private int gravity;
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setContentView(layoutId);
            dialog.getWindow().setGravity(gravity);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
