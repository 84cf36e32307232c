/*
 * Drives the example game end to end inside Robolectric and prints a transcript of what happens.
 * run() starts the local DC server on the port taken from DC_SERVER_URL, builds GameActivity,
 * grants any permissions it requested, then keeps pumping the main looper. Each dialog that is
 * showing goes to play(), which answers it as a player would and restarts the idle clock. The main
 * looper is idled by hand, so SDK work posted to it runs only inside these loops.
 */
package com.dc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dc.sdk.R;

import dcserver.DCServer;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host of the example game under Robolectric: starts the DC server replacement on the SDK's
 * DC_SERVER_URL, runs GameActivity, grants the permissions it asks for, and acts as the player on
 * each dialog the SDK opens: a tip's button is pressed, the real-name form is filled with
 * -Dexample.name and -Dexample.idCard and submitted (closed after a refusal), the exit dialog is
 * confirmed. The channel's exit then ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Only the SDK's onResult.code debug lines reach stdout; substring(9) drops the
        // 9-character "D/DCSDK: " prefix, so the line is printed from "onResult.code" on behind
        // the [sdk] tag.
        ShadowLog.stream = new PrintStream(System.out, true, "UTF-8") {
            @Override
            public void println(String line) {
                if (line.startsWith("D/DCSDK: onResult.code")) {
                    super.println("[sdk]  " + line.substring(9));
                }
            }
        };
        Properties config = new Properties();
        // Reads the same asset the SDK reads, only to learn where the SDK will send its requests.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("developer_config.properties")) {
            config.load(in);
        }
        DCServer server = new DCServer(DCServer.defaultSettings());
        // Only the port is used: a URL with an explicit port 8080 gives 8080, and a URL with no
        // port gives -1.
        server.start(new URL(config.getProperty("DC_SERVER_URL")).getPort());
        System.out.println("[host] DC server replacement on " + config.getProperty("DC_SERVER_URL"));

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // setup() runs onCreate, onStart and onResume, so any permission request made during init
        // is already recorded by this point.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[host] grant " + String.join(", ", request.requestedPermissions));
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so the
            // SDK sees every requested permission as granted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        long idleSince = System.currentTimeMillis();
        // The 30 s window restarts after each handled dialog; the loop has no normal exit, so the
        // run ends either when the exit path ends the process or with the AssertionError below.
        while (System.currentTimeMillis() - idleSince < 30000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Dialogs are polled rather than awaited: getLatestDialog returns the last dialog
            // created, and a dismissed one fails isShowing, so it is not answered twice.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                play(dialog);
                idleSince = System.currentTimeMillis();
            }
        }
        throw new AssertionError("nothing happened for 30 s");
    }

    private void play(Dialog dialog) throws InterruptedException {
        // Three kinds are told apart: an AlertDialog gets its positive button, a dialog holding
        // the anti-addiction explain view is a tip, and any other dialog is taken to be the
        // real-name form.
        if (dialog instanceof AlertDialog) {
            System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            System.out.println("[player] 确定");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog.findViewById(R.id.dc_anti_addiction_tv_explain) != null) {
            System.out.println("[dialog] " + ((TextView) dialog.findViewById(R.id.dc_anti_addiction_tv_explain)).getText());
            TextView button = dialog.findViewById(R.id.dc_anti_addiction_tv_submit);
            // A tip whose button is hidden can only be left through its close icon.
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("[player] " + button.getText());
                button.performClick();
            } else {
                System.out.println("[player] 关闭");
                dialog.findViewById(R.id.dc_anti_addiction_iv_close).performClick();
            }
        } else {
            String name = System.getProperty("example.name");
            String idCard = System.getProperty("example.idCard");
            System.out.println("[dialog] 实名认证 form");
            System.out.println("[player] 姓名 " + name + ", 身份证号 " + idCard + ", 提交");
            ((EditText) dialog.findViewById(R.id.dc_id_card_et_name)).setText(name);
            ((EditText) dialog.findViewById(R.id.dc_id_card_et_number)).setText(idCard);
            // Clearing earlier toasts makes the wait below react only to a toast raised by this
            // submit.
            ShadowToast.reset();
            dialog.findViewById(R.id.dc_id_card_tv_submit).performClick();
            // Waits until the form is dismissed on success or a refusal toast appears.
            while (dialog.isShowing() && ShadowToast.getTextOfLatestToast() == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // If the form is still showing, the field checks or the server refused the data;
            // closing it cancels real-name entry.
            if (dialog.isShowing()) {
                System.out.println("[dialog] refused: " + ShadowToast.getTextOfLatestToast());
                System.out.println("[player] 关闭");
                dialog.findViewById(R.id.dc_id_card_iv_close).performClick();
            }
        }
    }
}
