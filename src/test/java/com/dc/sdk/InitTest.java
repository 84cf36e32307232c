package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dc.sdk.platform.DCPlatform;

import org.junit.Test;

public class InitTest extends SdkHarness {

    @Test
    public void initRequestsMissingPermissionsThenReportsSuccessWithTemplates() {
        initSdk();
        assertEquals("[init 1 init success.]", received.toString());
        assertEquals(7, DCSDK.getInstance().getTipTemplateMap().size());
    }
}
