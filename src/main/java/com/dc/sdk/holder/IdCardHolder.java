/*
 * Wires the real-name dialog's views to the DC server's realNameAuth endpoint. The constructor
 * looks up the views by resource name and sets the close and submit listeners. submit checks the
 * fields locally, then posts them on a new thread. On success it dismisses the dialog and reports
 * the server's data to the IdCardCallBack on the main thread. Every failure only shows a toast and
 * leaves the dialog open for another try.
 */
package com.dc.sdk.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dc.sdk.ApkIdCardSDK;
import com.dc.sdk.DCSDK;
import com.dc.sdk.base.IdCardCallBack;
import com.dc.sdk.log.Log;
import com.dc.sdk.utils.DCHttpUtils;
import com.dc.sdk.utils.ResourceHelper;
import com.dc.sdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Binds the real-name form of dc_dialog_id_card and sends it to the DC server.
 */
public class IdCardHolder {

    private final IdCardCallBack mIdCardCallBack;
    private final EditText mNameView;
    private final EditText mIdCardView;

    public IdCardHolder(View view, Activity activity, boolean isClose, IdCardCallBack idCardCallBack) {
        mIdCardCallBack = idCardCallBack;
        // Views are found by name through ResourceHelper rather than through R fields, so the
        // layout ids must keep exactly these names.
        mNameView = view.findViewById(ResourceHelper.getIdentifier(activity, "R.id.dc_id_card_et_name"));
        mIdCardView = view.findViewById(ResourceHelper.getIdentifier(activity, "R.id.dc_id_card_et_number"));
        View close = view.findViewById(ResourceHelper.getIdentifier(activity, "R.id.dc_id_card_iv_close"));
        // GONE also removes the icon from the layout, not just hides it.
        close.setVisibility(isClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then calls onCancel, the same order as on success.
                ApkIdCardSDK.dismissIdCardDialog();
                mIdCardCallBack.onCancel();
            }
        });
        view.findViewById(ResourceHelper.getIdentifier(activity, "R.id.dc_id_card_tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String realName = mNameView.getText().toString().trim();
        final String idCard = mIdCardView.getText().toString().trim();
        // The name is checked before the number, so with both fields empty only the name prompt
        // shows; neither check sends a request.
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show("请输入身份证号码");
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            // The channel number becomes a string: 12 gives "12", and with no DC_CHANNEL set it is
            // "0".
            body.put("channelId", "" + DCSDK.getInstance().getCurrChannel());
            // Before any login getUToken() is null; the NullPointerException is caught below,
            // which shows 实名认证失败 without sending anything.
            body.put("userId", DCSDK.getInstance().getUToken().getUserID());
            body.put("realName", realName);
            body.put("idCard", idCard);
        } catch (Exception e) {
            ToastUtils.show("实名认证失败");
            return;
        }
        // The request runs off the main thread because Android forbids network I/O there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = DCHttpUtils.httpBodyPost(DCSDK.getInstance().getDCServerURL() + "/user/realNameAuth", body.toString());
                Log.d("DCSDK", "实名认证结果--------------：" + result);
                // An empty result is reported as a network problem.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show("实名认证失败，请检查网络");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 200 counts as success; any other code shows the server's msg, or
                    // 实名认证失败 when msg is missing.
                    if (json.getInt("code") == 200) {
                        final String data = json.getString("data");
                        // Dialog and callback work moves back to the main thread, since this code
                        // runs on the worker thread.
                        DCSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ApkIdCardSDK.dismissIdCardDialog();
                                mIdCardCallBack.onResult(data);
                            }
                        });
                    } else {
                        ToastUtils.show(json.optString("msg", "实名认证失败"));
                    }
                } catch (Exception e) {
                    // Unparseable JSON, or a missing code or data field, ends up here.
                    ToastUtils.show("实名认证失败");
                }
            }
        }).start();
    }
}
