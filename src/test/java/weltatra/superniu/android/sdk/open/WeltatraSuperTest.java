/*
 * Tests the public WeltatraSuper entry point against the server that SdkTestBase sets up, one
 * public call or flow per test. Because the SDK answers asynchronously, most checks wait with
 * await on the server's received requests, on the session singleton or on a toast. Listener output
 * is compared through the heard strings recorded by the base listener.
 */
package weltatra.superniu.android.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import weltatra.superniu.android.sdk.SdkTestBase;
import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.helper.NiuSuperPreferencesHelper;

public class WeltatraSuperTest extends SdkTestBase {
    /** the summary toasts are shown from a timer thread */
    private static boolean summaryShows(String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.contains(text);
    }

    @Test
    public void initKeepsMetaDataHostsDeviceIdAndVoucherSwitches() {
        // td01 comes from TDCHANNEL, the INS host is kept exactly as written, and the R host keeps
        // its localhost spelling. The device id is saved under NNGAME_MIIT_MDID.
        assertEquals("td01", NiuSuperData.getInstance().getSubChannel());
        assertEquals("http://127.0.0.1:" + server.getPort(), NiuSuperURLControl.getInstance().getGameINSHost());
        assertEquals("http://localhost:" + server.getPort(), NiuSuperURLControl.getInstance().getGameSDKRHost());
        assertEquals("device-1", NiuSuperPreferencesHelper.getInstance().getString("NNGAME_MIIT_MDID"));
        assertTrue(NiuSuperData.getInstance().isOpenVoucher());
        // A second init reports the device again, with app id, package, channel nnsuper, the td01
        // sub-channel and the device id.
        sdk.init(game, 1001, APP_KEY, 0, listener);
        await(() -> receivedAny("/ins/device {app_id=1001, package_name=weltatra.superniu.android.sdk, channel=nnsuper, channel2=td01, device_id=device-1"));
    }

    @Test
    public void requestDataUploadsDeviceAndAsksVoucherSwitches() {
        // The switch is turned off on the server, so the await proves that requestData fetched it
        // again.
        server.openVoucher = false;
        sdk.requestData(game, 1001, APP_KEY, 0, listener);
        await(() -> !NiuSuperData.getInstance().isOpenVoucher() && receivedAny("/ins/device"));
    }

    @Test
    public void setSDKListenerSendsLaterCallbacksToTheNewListener() {
        List<String> other = new ArrayList<>();
        // Only the new listener hears exit; the base listener stays empty.
        sdk.setSDKListener(listener(other));
        sdk.doExitGame(game);
        assertEquals("[exit]", other.toString());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void loginKeepsUserAndTellsListener() {
        sdk.login(game);
        await(() -> !heard.isEmpty());
        String userId = NiuSuperData.getInstance().getUserId();
        assertEquals("[login " + userId + "]", heard.toString());
        // The login gives a nickname of 玩家 followed by the user id.
        assertEquals("玩家" + userId, NiuSuperData.getInstance().getNickname());
        assertTrue(sdk.isLogined());
    }

    @Test
    public void loginRefusedByServerTellsListenerItsMessage() {
        // Re-inits with a key the server does not hold, so login fails with the server's 签名错误
        // message and no user is kept.
        sdk.init(game, 1001, "wrong-key", 0, listener);
        sdk.login(game);
        await(() -> !heard.isEmpty());
        assertEquals("[login failed 签名错误]", heard.toString());
        assertFalse(sdk.isLogined());
    }

    @Test
    public void logoutForgetsUser() {
        login();
        sdk.logout(game);
        assertEquals("[logout]", heard.toString());
        assertFalse(sdk.isLogined());
    }

    @Test
    public void submitExtendDataKeepsRoleUploadsItAndAsksSwitchesAgain() {
        NiuSuperUpLoadData role = new NiuSuperUpLoadData();
        role.setRoleId("r7");
        role.setRoleName("牛魔王");
        role.setServerID("s2");
        role.setServerName("二区");
        // The four role values are in the session as soon as submitExtendData returns. With the
        // server switch off, the await also shows that the upload fetched the switches again.
        server.openVoucher = false;
        sdk.submitExtendData(game, role);
        assertEquals("r7", NiuSuperData.getInstance().getPlayerId());
        assertEquals("牛魔王", NiuSuperData.getInstance().getPlayerName());
        assertEquals("s2", NiuSuperData.getInstance().getServId());
        assertEquals("二区", NiuSuperData.getInstance().getServName());
        await(() -> receivedAny("role_id=r7, role_name=牛魔王") && !NiuSuperData.getInstance().isOpenVoucher()
                && summaryShows("角色ID:r7"));
    }

    @Test
    public void payStopsOnEmptyGoodsCodeOrClosedVoucherSwitch() {
        // An empty code and a closed voucher switch each stop pay before any screen opens or any
        // order request is sent.
        sdk.pay(game, goods(""));
        assertTrue(ShadowToast.showedToast("牛牛商品ID不能为空！请传入正确的商品ID"));
        NiuSuperData.getInstance().setOpenVoucher(false);
        sdk.pay(game, goods("G1"));
        assertTrue(ShadowToast.showedToast("支付未开启，快快联系客服~~"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(receivedAny("/sdk/orderinfo"));
    }

    @Test
    public void payWithShowVoucherOpensVoucherScreenWithParams() {
        NiuSuperData.getInstance().setShowVoucher(true);
        NiuSuperPayParams params = goods("G1");
        sdk.pay(game, params);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NiuSuperVoucherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("G1", ((NiuSuperPayParams) intent.getSerializableExtra("VOUCHER_ORDER_DATA")).getGoodCode());
        // The summary toast shows the 648 amount as 6.48元.
        await(() -> summaryShows("牛牛商品代码:G1\n充值金额单价:6.48元"));
    }

    @Test
    public void payWithoutVoucherScreenOrdersDirectlyOrShowsServerMessage() {
        // Without show-voucher, pay orders directly. Before login the server's 用户未登录 comes back;
        // after login, onOrderCreated gets an id starting with NS.
        sdk.pay(game, goods("G1"));
        await(() -> ShadowToast.showedToast("用户未登录"));
        login();
        sdk.pay(game, goods("G1"));
        await(() -> !heard.isEmpty());
        assertTrue(heard.get(0).startsWith("order NS"));
        assertTrue(receivedAny("/sdk/orderinfo {payamount=6.48, currencycount=0, goodmultiple=1, goodsid=G1"));
    }

    @Test
    public void isDebugTurnsLoggingOnAndOff() {
        // onPause runs after debug is turned off, so only onResume leaves a log under the helper's
        // tag.
        sdk.isDebug(true);
        sdk.onResume(game);
        sdk.isDebug(false);
        sdk.onPause(game);
        assertEquals(1, ShadowLog.getLogsForTag("NiuSuperChannelHelper").size());
    }

    @Test
    public void exitAsksGameFinishEndsSessionAndVersionIsReturned() {
        login();
        sdk.doExitGame(game);
        assertEquals("[exit]", heard.toString());
        sdk.finish(game);
        assertFalse(sdk.isLogined());
        // finish dropped the listener, so the second exit adds nothing to heard.
        sdk.doExitGame(game);
        assertEquals("[exit]", heard.toString());
        assertEquals("1.2018.09.12", sdk.getSdkVersion());
    }

    @Test
    public void lifecycleCallsAreForwardedToTheChannelWhichLogsThem() {
        sdk.isDebug(true);
        sdk.onCreate(game);
        sdk.onStart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        sdk.onRestart(game);
        sdk.onDestroy(game);
        sdk.onBackPressed(game);
        sdk.onActivityResult(1, 2, null);
        sdk.onNewIntent(new Intent());
        sdk.onConfigurationChanged(new Configuration());
        sdk.isDebug(false);
        // 11 lifecycle calls made while debug is on give 11 logs under the helper's tag, one per
        // call.
        assertEquals(11, ShadowLog.getLogsForTag("NiuSuperChannelHelper").size());
    }
}
