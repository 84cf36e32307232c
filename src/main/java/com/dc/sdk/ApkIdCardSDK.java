/*
 * Shows the real-name verification and anti-addiction popups over a host activity, and keeps every
 * popup it shows in one static list so they can all be closed together. showIdCard builds a new
 * dialog on each call and hands its root view to IdCardHolder with the close flag and callback.
 * showAntiAddiction keeps one dialog per activity and rebinds its close icon, explain text and
 * button on each call. Both size the window to a share of the screen width chosen by orientation,
 * with wrap-content height, after showing it. When isShow is false neither shows anything, and
 * each reports straight to its callback.
 */
package com.dc.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.sdk.base.IdCardCallBack;
import com.dc.sdk.holder.IdCardHolder;
import com.dc.sdk.log.Log;
import com.dc.sdk.ui.CommonDialog;
import com.dc.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 实名认证与防沉迷弹窗接口
 */
public class ApkIdCardSDK {
    private static ApkIdCardSDK instance;

    /**
     * Shared by both show methods. The reused anti-addiction dialog is added on every call, so the
     * same dialog can appear in the list more than once.
     */
    private static ArrayList<CommonDialog> sDialogs = new ArrayList<>();
    /**
     * Built once per activity and reused. Each show call binds new text and listeners to the same
     * views.
     */
    private CommonDialog antiAddictionDialog;

    private ApkIdCardSDK() {
    }

    /**
     * Each entry is dismissed before the list is cleared, so a dialog added several times is
     * dismissed once per entry. Later shows start from an empty list.
     */
    public static void dismissIdCardDialog() {
        if (sDialogs != null) {
            for (Dialog dialog : sDialogs) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            sDialogs.clear();
        }
    }

    /**
     * Created on the first call and returned on every call after that; nothing here guards against
     * two threads creating it at once.
     */
    public static ApkIdCardSDK getInstance(){
        if (instance == null){
            instance = new ApkIdCardSDK();
        }
        return instance;
    }

    /**
     * With isShow false no dialog is built and the callback gets an empty string at once.
     * Otherwise a new non-cancelable dialog is made on each call, so repeated calls stack dialogs
     * until dismissIdCardDialog runs.
     */
    public void showIdCard(final Activity mActivity, boolean isShow, final boolean isClose, final IdCardCallBack mIdCardCallBack) {
        Log.d("DCSDK", "实名认证接口调用----------isShow:" + isShow + "---isClose:" + isClose);
        if (isShow) {
            //竖版/横版判断
            //首先获取屏幕分辨率
            int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
            int width = 0;//弹窗的宽
            // Example: a 1080 px portrait screen gives 864 px, and a 1920 px landscape screen
            // gives 960 px.
            if (mActivity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                width = (int) (widthPixels * 0.5);//横屏宽度为分辨率的50%
            } else {//竖屏
                width = (int) (widthPixels * 0.8);//竖屏宽度为分辨率的80%
            }
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;//弹窗的高

            CommonDialog mCommonDialog = new CommonDialog.Builder(mActivity)
                    .setView(ResourceHelper.getIdentifier(mActivity, "R.layout.dc_dialog_id_card")).setGravity(Gravity.CENTER).setCancelable(false)
                    .create();
            View view = mCommonDialog.getView(ResourceHelper.getIdentifier(mActivity, "R.id.dc_rl_id_card"));
            // The holder is not kept. Only what its constructor does with the view, close flag and
            // callback has any effect.
            new IdCardHolder(view, mActivity, isClose, mIdCardCallBack);

            // A finishing activity skips show(), but the window is still sized and the dialog is
            // still added to sDialogs below.
            if (!mActivity.isFinishing() && !mCommonDialog.isShowing()) {
                mCommonDialog.show();
            }

            Window dialogWindow = mCommonDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置宽度
            lp.width = width;
            lp.height = height; // 高度

            mCommonDialog.setWidthAndHeight(lp, dialogWindow);
            sDialogs.add(mCommonDialog);
        }else{
            mIdCardCallBack.onResult("");
        }
    }


    /**
     * Keeps the action button visible by passing true for isBtnShow.
     */
    public void showAntiAddiction(final Activity mActivity, boolean isShow, final boolean isClose, final String explain, final String btnName, final View.OnClickListener mOnClickListener) {
        showAntiAddiction(mActivity,isShow,isClose,true,explain,btnName,mOnClickListener);
    }
    /**
     * 防沉迷接口
     * @param mActivity
     * @param isShow
     * @param isClose
     * @param isBtnShow
     * @param explain
     * @param btnName
     * @param mOnClickListener
     */
    public void showAntiAddiction(final Activity mActivity, boolean isShow, final boolean isClose,final boolean isBtnShow, final String explain, final String btnName, final View.OnClickListener mOnClickListener) {
        Log.d("DCSDK", "实名认证接口调用----------isShow:" + isShow + "---explain:" + explain);
        if (isShow) {
            //竖版/横版判断
            //首先获取屏幕分辨率
            int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
            int width = 0;//弹窗的宽
            if (mActivity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                // Landscape is narrower here than in the ID card dialog. For example, 1920 px
                // gives 883 px, because 883.2 is cut to an int.
                width = (int) (widthPixels * 0.46);//横屏宽度为分辨率的46%
            } else {//竖屏
                width = (int) (widthPixels * 0.8);//竖屏宽度为分辨率的80%
            }
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;//弹窗的高

            // The dialog is reused while the activity stays the same, so an empty explain or
            // btnName leaves the text from the previous call in place rather than the layout
            // default. Another activity gets a new dialog on its own window.
            if (antiAddictionDialog == null || antiAddictionDialog.getOwnerActivity() != mActivity) {
                antiAddictionDialog = new CommonDialog.Builder(mActivity)
                        .setView(ResourceHelper.getIdentifier(mActivity, "R.layout.dc_dialog_anti_addiction")).setGravity(Gravity.CENTER).setCancelable(false)
                        .create();
            }

            View view = antiAddictionDialog.getView(ResourceHelper.getIdentifier(mActivity, "R.id.dc_rl_anti_addiction"));
            ImageView mImageView = view.findViewById(ResourceHelper.getIdentifier(mActivity, "R.id.dc_anti_addiction_iv_close"));
            TextView mTextView = view.findViewById(ResourceHelper.getIdentifier(mActivity, "R.id.dc_anti_addiction_tv_explain"));
            TextView mButton = view.findViewById(ResourceHelper.getIdentifier(mActivity, "R.id.dc_anti_addiction_tv_submit"));
            // Visibility of the button and the close icon is set again on every call, so a reused
            // dialog never keeps the last call's choice.
            mButton.setVisibility(isBtnShow?View.VISIBLE:View.GONE);

            mImageView.setVisibility(isClose ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(explain)) {
                mTextView.setText(explain);
            }
            if (!TextUtils.isEmpty(btnName)) {
                mButton.setText(btnName);
            }
            // The close icon passes a null view to the listener and dismisses after it. The button
            // passes its own view and dismisses first. A listener can tell the two apart by
            // checking for null.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(null);
                    }
                    // Reads the field when clicked, so it dismisses whatever dialog the field
                    // holds at that moment.
                    antiAddictionDialog.dismiss();
                }
            });
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    antiAddictionDialog.dismiss();

                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });

            // A call made while the dialog is already up skips show(), but the text and listeners
            // above have already been rebound in place.
            if (!mActivity.isFinishing() && !antiAddictionDialog.isShowing()) {
                antiAddictionDialog.show();
            }

            Window dialogWindow = antiAddictionDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置宽度
            lp.width = width;
            lp.height = height; // 高度

            antiAddictionDialog.setWidthAndHeight(lp, dialogWindow);
            // Added again on every call, even when the dialog is already in the list.
            sDialogs.add(antiAddictionDialog);
        }else{
            // Passes null, the same value the close icon sends, so the listener cannot tell a
            // skipped popup from a closed one.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(null);
            }
        }
    }
}
