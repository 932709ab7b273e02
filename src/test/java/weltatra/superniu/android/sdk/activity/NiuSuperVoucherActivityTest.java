/*
 * Drives the voucher pay screen. payOnVoucherScreen turns show-voucher on, calls pay and builds
 * the activity from the intent that pay started. page fetches the WebView's nsdk_obj JavaScript
 * interface, and alipayAnswers posts a payment answer to the screen's securePayHandler. The tests
 * cover the title bar, order requests and their failures, how the screen closes, which links the
 * WebView handles, the no-network hint, and the result screen reached from an answer.
 */
package weltatra.superniu.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weltatra.superniu.android.sdk.SdkTestBase;
import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.jslocalobj.NiuSuperPaymentInJavascriptLocalObj;

public class NiuSuperVoucherActivityTest extends SdkTestBase {
    /** pays with show-voucher on and opens the screen that pay started */
    private NiuSuperVoucherActivity payOnVoucherScreen() {
        // With show-voucher on, pay starts this screen instead of ordering directly, as
        // WeltatraSuperTest shows.
        NiuSuperData.getInstance().setShowVoucher(true);
        sdk.pay(game, goods("G1"));
        return Robolectric.buildActivity(NiuSuperVoucherActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static NiuSuperPaymentInJavascriptLocalObj page(NiuSuperVoucherActivity screen) {
        return (NiuSuperPaymentInJavascriptLocalObj) shadowOf(screen.getWebView()).getJavascriptInterface("nsdk_obj");
    }

    private static String textOf(android.app.Activity screen, String id) {
        return ((TextView) screen.findViewById(NiuSuperActivityHelper.getIdResId(id))).getText().toString();
    }

    private static Intent alipayAnswers(NiuSuperVoucherActivity screen, String answer) {
        // Posts the answer as message 1, then idles the looper so the handler runs before the
        // started activity is read; the result is null when it started none.
        screen.securePayHandler.obtainMessage(1, answer).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void voucherScreenShowsPageTitleAndItsPayAsksOrderOfSdkHost() {
        login();
        NiuSuperVoucherActivity screen = payOnVoucherScreen();
        WebView web = screen.getWebView();
        // The title callback is called directly with a title string, and the title bar is expected
        // to show exactly that text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "代金充值");
        assertEquals("代金充值", textOf(screen, "mTextView_niusuper_view_titlebar"));
        page(screen).onpay("G1");
        // The order request reaches the server, yet the screen still ends with the failure toast,
        // so the test checks the logged request.
        await(() -> ShadowToast.showedToast("请求服务器失败"));
        // 648 from goods is sent as payamount=6.48, the amount divided by 100, together with
        // currencycount 0 and goodmultiple 1.
        assertTrue(receivedAny("/sdk/orderinfo {payamount=6.48, currencycount=0, goodmultiple=1, goodsid=G1"));
    }

    @Test
    public void voucherOrderShowsServerMessageOrRejectsBadSign() {
        NiuSuperVoucherActivity screen = payOnVoucherScreen();
        page(screen).onpay("G1");
        // Before login, the order shows the server's 用户未登录 message.
        await(() -> ShadowToast.showedToast("用户未登录"));
        login();
        page(screen).onpay("G1");
        // Runs one task so the order starts, then changes the token before the answer is handled.
        // The test expects the 订单数据异常 toast once the token no longer matches the one the order
        // used.
        shadowOf(Looper.getMainLooper()).runOneTask();
        NiuSuperData.getInstance().setUserToken("renewed-while-ordering");
        await(() -> ShadowToast.showedToast("订单数据异常，请重新尝试！"));
    }

    @Test
    public void closewebAndBackArrowCloseTheScreenButBackKeyDoesNot() {
        NiuSuperVoucherActivity screen = payOnVoucherScreen();
        // The back key leaves the screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // closeweb finishes the screen through the looper without any callback, whereas the
        // title-bar back arrow also sends onBackToGame.
        page(screen).closeweb();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(heard.isEmpty());
        screen = payOnVoucherScreen();
        screen.findViewById(NiuSuperActivityHelper.getIdResId("mLeftView_niusuper_view_titlebar")).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[back]", heard.toString());
        // Started without extras, the screen shows the parameter-error toast and finishes at once.
        screen = Robolectric.buildActivity(NiuSuperVoucherActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("充值参数错误，请重新尝试"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkRules() {
        NiuSuperVoucherActivity screen = payOnVoucherScreen();
        WebView web = screen.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // tel, mqqwpa and weixin links are all consumed, yet none of them starts an activity here;
        // weixin instead shows the install-WeChat toast.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mqqwpa://im/chat"));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay"));
        assertTrue(ShadowToast.showedToast("请先下载并安装微信客户端"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // With the Alipay package installed, an alipays link is handed to an activity with the
        // same URI.
        shadowOf(screen.getPackageManager()).installPackage(alipay);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(screen).getNextStartedActivity().getDataString());
        String sdkLink = NiuSuperURLControl.getInstance().getGameSDKRHost() + "/sdk/help";
        // Links under the SDK R host load inside the WebView with a User-Agent header that starts
        // with the SDK name and version. Other links return false, which leaves them to the
        // WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(web, sdkLink));
        assertEquals(sdkLink, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("User-Agent").startsWith("NiuSuperSDK/1.2018.09.12 (Android"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://other.invalid/"));
    }

    @Test
    public void noNetworkShowsHint() {
        // A null active network counts as no connection, so opening the screen shows the hint.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        payOnVoucherScreen();
        assertTrue(ShadowToast.showedToast("网络未连接，请检查网络后重试"));
    }

    @Test
    public void alipayAnswerOpensResultScreenOrShowsDialog() {
        // resultStatus 9000 opens the result screen with WELTATRA_TYPE 1. 6001 gives type 0 and a
        // message joining status and memo as 6001-用户中途取消.
        Intent success = alipayAnswers(payOnVoucherScreen(), "resultStatus={9000};memo={};result={}");
        assertEquals(NiuSuperVoucherResultActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(1, success.getIntExtra("WELTATRA_TYPE", -1));
        Intent failure = alipayAnswers(payOnVoucherScreen(), "resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals(0, failure.getIntExtra("WELTATRA_TYPE", -1));
        assertEquals("6001-用户中途取消", failure.getStringExtra("APPAAME_BACKSENDMESSAGE"));
        NiuSuperVoucherActivity screen = payOnVoucherScreen();
        // An answer without those fields starts nothing; its raw text appears in a dialog with the
        // niusuper_alipay_info icon.
        assertNull(alipayAnswers(screen, "unreadable"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("unreadable", shadowOf(dialog).getMessage().toString());
        assertEquals(screen.getResources().getIdentifier("niusuper_alipay_info", "drawable", screen.getPackageName()),
                shadowOf(dialog).getIconId());
    }

    @Test
    public void resultScreenShowsOutcomeAndReturnsToGame() {
        // A 4000 answer shows as 支付失败：4000-系统异常 on the result screen, whose button finishes the
        // screen and sends onBackToGame.
        Intent failure = alipayAnswers(payOnVoucherScreen(), "resultStatus={4000};memo={系统异常};result={}");
        NiuSuperVoucherResultActivity result = Robolectric.buildActivity(NiuSuperVoucherResultActivity.class, failure).setup().get();
        assertEquals("支付失败：4000-系统异常", textOf(result, "mTextView_niusuper_voucher_result"));
        result.findViewById(NiuSuperActivityHelper.getIdResId("mButton_niusuper_voucher_result")).performClick();
        assertTrue(result.isFinishing());
        assertEquals("[back]", heard.toString());
    }
}
