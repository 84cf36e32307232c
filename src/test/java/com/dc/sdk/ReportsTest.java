/*
 * Checks that a guest's activity reports are one online report and one offline report, which share
 * one 32-character si. A repeated call with the current state adds no report.
 */
package com.dc.sdk;

import static org.junit.Assert.assertEquals;

import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.plugin.DCIdCard;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReportsTest extends SdkHarness {

    @Test
    public void onlineAtTimerStartAndOfflineAtLogoutShareOneSiAndRepeatsAreFiltered() throws Exception {
        initSdk();
        loginAsGuest();
        String userId = token.getUserID();
        waitForReports(userId, 1);
        // The guest is already online, so this report must be filtered.
        DCIdCard.getInstance().userCollectUserActiveData(1);
        DCPlatform.getInstance().logout();
        waitForReceived("logout");
        waitForReports(userId, 2);
        DCIdCard.getInstance().userCollectUserActiveData(0);
        // The sleep gives a filtered report's POST time to reach the server before the events are
        // counted.
        Thread.sleep(500);
        List<Map<String, String>> events = server.activeEvents("1", userId);
        assertEquals(2, events.size());
        assertEquals("1", events.get(0).get("bt"));
        assertEquals("0", events.get(1).get("bt"));
        assertEquals(32, events.get(0).get("si").length());
        assertEquals(events.get(0).get("si"), events.get(1).get("si"));
    }
}
