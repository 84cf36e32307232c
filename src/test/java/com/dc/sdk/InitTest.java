/*
 * Robolectric tests of SDK initialization. They check which runtime permissions are requested and
 * that init reports success through the listener whatever the permission answer. They also check
 * that tip templates are loaded, how a channel init failure is reported, and which inputs start
 * nothing. Each test ends by waiting for or checking the strings collected in received.
 */
package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dc.sdk.platform.DCPlatform;
import com.quicksdk.QuickSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class InitTest extends SdkHarness {

    /**
     * The three permissions the init flow checks; granting all of them beforehand means no request
     * is made.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @Test
    public void initRequestsMissingPermissionsThenReportsSuccessWithTemplates() {
        initSdk();
        // Code 1 with "init success." must be the only callback. Seven tip templates must be
        // loaded, and the SMRZ message must carry a %s placeholder.
        assertEquals("[init 1 init success.]", received.toString());
        assertEquals(7, DCSDK.getInstance().getTipTemplateMap().size());
        assertTrue(DCSDK.getInstance().getTipTemplateMap().get("SMRZ").getTipMessage().contains("%s"));
    }

    @Test
    public void initFollowsThePermissionAnswerEvenADenial() {
        DCPlatform.getInstance().init(activity, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All three permissions are requested, and nothing is reported until the answer arrives.
        assertEquals(3, request.requestedPermissions.length);
        idle();
        assertTrue(received.isEmpty());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Request code 1 with all three permissions denied must still end in init success.
        DCSDK.getInstance().onRequestPermissionsResult(1, request.requestedPermissions, denied);
        waitForReceived("init 1 init success.");
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        DCPlatform.getInstance().init(activity, listener);
        waitForReceived("init 1 init success.");
        // When every permission is already granted, no request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rxAdapterInitialisesTheChannelAfterADenialToo() {
        // Drives the Rx adapter by hand in this order: listener, DCSDK init, channel init with the
        // SDK params, then onCreate, after which a permission request is expected.
        DCPlatform.getInstance().initSDK(listener);
        DCSDK.getInstance().init(activity);
        Rx_QuickGameSDK.getInstance().initSDK(DCSDK.getInstance().getSDKParams());
        DCSDK.getInstance().onCreate();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A mixed answer containing one denial must still end in init success.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        DCSDK.getInstance().onRequestPermissionsResult(1, request.requestedPermissions, denied);
        waitForReceived("init 1 init success.");
    }

    @Test
    public void channelInitFailureReportsCode2AndTheNextInitAsksTheChannelAgain() {
        initSdk();
        // A channel init failure is reported as code 2, with the channel's message appended after
        // "init Failed.message:".
        QuickSDK.getInstance().getInitNotifier().onFailed("bad key", "");
        waitForReceived("init 2 init Failed.message:bad key");
        DCPlatform.getInstance().init(activity, listener);
        idle();
        // The second init asks the channel again, so exactly two QuickSDK log lines start with
        // "init ".
        assertEquals(2, ShadowLog.getLogsForTag("QuickSDK").stream().filter(log -> log.msg.startsWith("init ")).count());
    }

    @Test
    public void initWithoutListenerOrContextOrActivityStartsNothing() {
        // A null listener, a null Activity and an Application context must each request no
        // permission and report nothing.
        DCPlatform.getInstance().init(activity, null);
        DCPlatform.getInstance().init((Activity) null, listener);
        DCPlatform.getInstance().init((Context) activity.getApplication(), listener);
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(received.isEmpty());
    }
}
