/*
 * Robolectric tests of payment. A real-named player's order reaches the channel, and a guest is
 * refused or sent to the ID-card form depending on controlAuthentication. Players under review get
 * tips instead of a payment. DCPay fills role defaults and converts the price, and the channel's
 * pay answers must map to game codes 10 and 33, with 11 for the unpaid answer.
 */
package com.dc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContextWrapper;

import com.dc.sdk.platform.DCPlatform;
import com.dc.sdk.plugin.DCPay;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkHarness {

    @Test
    public void realNamedPlayerPaysThroughTheChannelWhichAnswersUnpaid() {
        initSdk();
        loginRealNamed(LocalDate.now().minusYears(30));
        // Price 600 goes through the channel, which answers with code 11; the order keeps the
        // game's order id order-1.
        DCPlatform.getInstance().pay(activity, params("0", "", 600));
        waitForReceived("pay 11");
        assertEquals("order-1", Payment.getInstance().getOrderInfo().getCpOrderID());
    }

    @Test
    public void guestIsAskedForRealNameOrToldPayFailedByControlAuthentication() {
        // controlAuthentication 0 refuses a guest's payment with a toast, and 1 opens the ID-card
        // form. In neither case does an order reach the channel or a pay callback reach the game.
        server.controlAuthentication = 0;
        initSdk();
        loginAsGuest();
        DCPlatform.getInstance().pay(activity, params("0", "", 600));
        waitFor("toast", () -> "未实名认证导致支付失败，请联系客服~".equals(ShadowToast.getTextOfLatestToast()));
        server.controlAuthentication = 1;
        DCPlatform.getInstance().pay(activity, params("0", "", 600));
        waitForIdCardForm();
        assertNull(Payment.getInstance().getOrderInfo());
        assertFalse(received.toString().contains("pay"));
    }

    @Test
    public void playerInReviewUnderTheMinimumAgeGetsDyxxzfOrWithTheLimitRzzxz() throws Exception {
        server.realNameReviewSeconds = 600;
        initSdk();
        click(loginToRealNameTip(), R.id.dc_anti_addiction_tv_submit);
        // An identity two years under server.minimumAge, submitted during a 600-second review,
        // ends in logout. The next login then succeeds with code 4.
        submitIdCard(waitForIdCardForm(), "张三", idCard(LocalDate.now().minusYears(server.minimumAge - 2)));
        waitForReceived("logout");
        DCPlatform.getInstance().login(activity);
        waitForReceived("login 4");
        // the timer's tip for the in-review player comes first, so that no tick follows the pay's
        waitForTip("无法进入游戏");
        // Paying from a separate Activity shows the 无法充值 tip on that Activity, as the base-context
        // check confirms.
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        DCPlatform.getInstance().pay(shop, params("0", "", 600));
        assertSame(shop, ((ContextWrapper) waitForTip("无法充值").getContext()).getBaseContext());
        // With the DYXXZF template removed, a pay call is given a second to run. With
        // limitInAuthentication set, the next pay gets the 审核中 tip, and no order ever reaches the
        // channel.
        DCSDK.getInstance().getTipTemplateMap().remove("DYXXZF");
        DCPlatform.getInstance().pay(shop, params("0", "", 600));
        idleFor(1000);
        server.limitInAuthentication = true;
        DCPlatform.getInstance().pay(shop, params("0", "", 600));
        waitForTip("审核中");
        assertNull(Payment.getInstance().getOrderInfo());
    }

    @Test
    public void orderGetsRoleDefaultsLevelCounterAndPriceInYuan() {
        initSdk();
        // Paying without login or role data gives the channel default role info: server 111/新服,
        // role 10001, level 1 and VIP 2. The price 600 arrives as 6.0, that is, divided by 100.
        DCPay.getInstance().pay(params("0", "", 600));
        idle();
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals("111", role.getServerID());
        assertEquals("新服", role.getServerName());
        assertEquals("我是最强的角色名称", role.getGameRoleName());
        assertEquals("10001", role.getGameRoleID());
        assertEquals("1", role.getGameUserLevel());
        assertEquals("2", role.getVipLevel());
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals(6.0, order.getPrice(), 0);
        assertEquals("钻石", order.getGoodsName());

        // "VIP12" yields VIP level 12 and level 3. Price 99 arrives as 0.0 because the remainder
        // of the division by 100 is dropped, and the goods name is the description 60钻石.
        PayParams vip = params("0", "VIP12", 99);
        vip.setProductName("元宝");
        DCPay.getInstance().pay(vip);
        idle();
        assertEquals("3", User.getInstance().getGameRoleInfo().getGameUserLevel());
        assertEquals("12", User.getInstance().getGameRoleInfo().getVipLevel());
        assertEquals(0.0, Payment.getInstance().getOrderInfo().getPrice(), 0);
        assertEquals("60钻石", Payment.getInstance().getOrderInfo().getGoodsName());

        // A VIP string with no digits leads to level 13 and VIP 14.
        DCPay.getInstance().pay(params("0", "no digits", 600));
        idle();
        assertEquals("13", User.getInstance().getGameRoleInfo().getGameUserLevel());
        assertEquals("14", User.getInstance().getGameRoleInfo().getVipLevel());
    }

    @Test
    public void channelPayAnswersMapToGameCodes() {
        initSdk();
        // A success and a failure with PAY_FINISH both report 10, and a cancel reports 33.
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk-1", "order-1", "");
        QuickSDK.getInstance().getPayNotifier().onFailed("order-1", "PAY_FINISH", "");
        QuickSDK.getInstance().getPayNotifier().onCancel("order-1");
        waitForReceived("pay 33");
        assertEquals("[init 1 init success., pay 10, pay 10, pay 33]", received.toString());
    }

    /**
     * Fixed product p1, bought once as order-1; only role level, VIP string and price vary.
     */
    private static PayParams params(String roleLevel, String vip, int price) {
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setProductName("钻石");
        params.setProductDesc("60钻石");
        params.setPrice(price);
        params.setBuyNum(1);
        params.setOrderID("order-1");
        params.setRoleLevel(roleLevel);
        params.setVip(vip);
        return params;
    }
}
