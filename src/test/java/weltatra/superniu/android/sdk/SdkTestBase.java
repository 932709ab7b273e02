/*
 * Shared setup for the SDK tests. Before each test it reuses one local server, writes the channel
 * and host meta-data, resets the SDK with finish and inits it as a game does. It then waits until
 * the server's voucher switch has reached the session. Subclasses get the game activity, a
 * listener that records each callback as a short string in heard, a goods builder, a login helper
 * and await.
 */
package weltatra.superniu.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;
import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

/** Starts the stand-in server, points the app's meta-data at it and inits the SDK as a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String APP_KEY = "test-app-key";
    /**
     * Static, so one server serves every test in the JVM; its switches and its received log are
     * reset for each test instead.
     */
    protected static SdkServer server;
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final NiuSuperSDKListener listener = listener(heard);
    protected final WeltatraSuper sdk = WeltatraSuper.getInstance();
    protected Activity game;

    @Before
    public void startSdk() throws Exception {
        // Created on first use and never replaced, so the port, and with it the host URLs written
        // below, stays the same in every test.
        if (server == null) {
            server = new SdkServer(0);
            server.appKeys.put("1001", APP_KEY);
        }
        server.openVoucher = true;
        server.showVoucher = false;
        String host = "http://127.0.0.1:" + server.getPort();
        Bundle meta = new Bundle();
        meta.putString("TDCHANNEL", "td01");
        meta.putString("NIUSUPER_SDK_HOST", host);
        // This host is spelled with localhost, so tests can tell it apart from the other two
        // hosts.
        meta.putString("NIUSUPER_RSDK_HOST", host.replace("127.0.0.1", "localhost"));
        meta.putString("NIUSUPER_INS_HOST", host);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // finish clears the user and listener left by the previous test. The voucher flag is then
        // forced false, so the await below proves that this init fetched the switch again.
        sdk.finish(game);
        NiuSuperData.getInstance().setOpenVoucher(false);
        sdk.init(game, 1001, APP_KEY, 0, listener);
        await(() -> NiuSuperData.getInstance().isOpenVoucher());
        // Cleared last, so each test sees only the requests it makes itself.
        server.received.clear();
    }

    protected static NiuSuperSDKListener listener(final List<String> heard) {
        return new NiuSuperSDKListener() {
            public void onLoginSuccess(String userId, String userToken) { heard.add("login " + userId); }
            public void onLoginFailed(String message) { heard.add("login failed " + message); }
            public void onLogout() { heard.add("logout"); }
            public void onExitGame() { heard.add("exit"); }
            public void onBackToGame() { heard.add("back"); }
            public void onOrderCreated(String orderId) { heard.add("order " + orderId); }
        };
    }

    protected static NiuSuperPayParams goods(String goodCode) {
        NiuSuperPayParams params = new NiuSuperPayParams();
        params.setGoodCode(goodCode);
        // 648 appears as payamount=6.48 in the order requests the tests check.
        params.setPayAmount(648);
        params.setGoodMultiple(1);
        return params;
    }

    protected void login() {
        sdk.login(game);
        await(() -> sdk.isLogined());
        // The login callback is removed from heard, so tests see only the callbacks they trigger.
        heard.clear();
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked right after each idle, so one that already holds returns at
            // once. Otherwise the assertion fails with "timed out" once 5000 ms have passed since
            // the start.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static boolean receivedAny(String text) {
        return server.received.stream().anyMatch(r -> r.contains(text));
    }
}
