/*
 * Runs one session the way a game would, printing each listener callback. It starts a local SDK
 * server, points the app's meta-data hosts at it, inits the SDK, logs in, uploads a role and pays
 * through the voucher screen. Asynchronous steps are awaited with waitFor, which pumps the main
 * looper. The order matters: login must finish before the role upload and the payment, and the pay
 * screen is built from the intent that pay started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;
import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.jslocalobj.NiuSuperPaymentInJavascriptLocalObj;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

/**
 * An example, not a test: a game's part, with Robolectric as the host app and the stand-in SDK server
 * beside it. Surefire's default names leave it out of `mvn test`; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        // The host URLs below come from getPort, so they follow whatever port the server ends up
        // on.
        SdkServer server = new SdkServer(0);
        // The key registered for app 1001 must match the key passed to init; with a different key
        // the server refuses login, as WeltatraSuperTest shows.
        server.appKeys.put("1001", "demo-app-key");
        // the game's manifest meta-data: the three hosts point at the stand-in on this machine
        Bundle meta = new Bundle();
        meta.putString("TDCHANNEL", "demo-store");
        for (String key : new String[]{"NIUSUPER_SDK_HOST", "NIUSUPER_RSDK_HOST", "NIUSUPER_INS_HOST"}) {
            meta.putString(key, "http://127.0.0.1:" + server.getPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Meta-data is set on the package's application info before init, because init reads the
        // channel and the three hosts from it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Fixes the device id the SDK reports to the server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final WeltatraSuper sdk = WeltatraSuper.getInstance();
        sdk.init(game, 1001, "demo-app-key", 0, new NiuSuperSDKListener() {
            public void onLoginSuccess(String userId, String userToken) { System.out.println("listener: login " + userId + " token " + userToken); }
            public void onLoginFailed(String message) { System.out.println("listener: login failed " + message); }
            public void onLogout() { System.out.println("listener: logout"); }
            public void onExitGame() { System.out.println("listener: exit"); }
            public void onBackToGame() { System.out.println("listener: back to game"); }
            public void onOrderCreated(String orderId) { System.out.println("listener: order " + orderId); }
        });
        // Idling once lets the work that init posted to the main looper run before login starts.
        shadowOf(Looper.getMainLooper()).idle(); // init returns to the game's main loop
        sdk.login(game);
        // Login completes asynchronously, so this waits until the session holds both a user id and
        // a token.
        waitFor(sdk::isLogined);

        NiuSuperUpLoadData role = new NiuSuperUpLoadData();
        role.setRoleId("1");
        role.setRoleName("牛魔王");
        role.setServerID("s1");
        role.setServerName("一区");
        sdk.submitExtendData(game, role);
        // The role upload counts as done only once the server has logged a request path starting
        // with /ins/role.
        waitFor(() -> server.received.stream().anyMatch(r -> r.startsWith("/ins/role")));

        NiuSuperPayParams goods = new NiuSuperPayParams();
        goods.setGameName("Demo");
        goods.setGoodCode("gold_60");
        goods.setPayAmount(600);
        goods.setGoodMultiple(1);
        sdk.pay(game, goods);
        // Here pay does not order directly; it starts a screen whose intent carries the goods
        // under VOUCHER_ORDER_DATA.
        Intent screen = shadowOf(game).getNextStartedActivity();
        System.out.println("screen opened: " + screen.getComponent().getShortClassName() + " for "
                + ((NiuSuperPayParams) screen.getSerializableExtra("VOUCHER_ORDER_DATA")).getGoodCode());
        // Builds the pay screen from that intent, then calls onpay on the page's nsdk_obj
        // interface with the goods code, as the page's pay button would. Signing the order fails
        // in this run, so the printed line reports whether the 请求服务器失败 toast appeared.
        NiuSuperVoucherActivity voucher = Robolectric.buildActivity(NiuSuperVoucherActivity.class, screen).setup().get();
        // what the page's pay button does: nsdk_obj.onpay(goods)
        WebView page = voucher.findViewById(NiuSuperActivityHelper.getIdResId("mWebView_niusuper_payment"));
        ((NiuSuperPaymentInJavascriptLocalObj) shadowOf(page).getJavascriptInterface("nsdk_obj")).onpay("gold_60");
        // the first commit's Alipay merchant key is a placeholder, so signing the order fails
        System.out.println("toast 请求服务器失败 shown: " + waitFor(() -> ShadowToast.showedToast("请求服务器失败")));
        server.stop();
    }

    /**
     * Each round pumps the main looper and sleeps 10 ms, for up to 500 rounds (about 5 s plus idle
     * time). It then returns the condition's last value instead of failing, so play prints false
     * rather than stopping.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
