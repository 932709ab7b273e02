/*
 * Gives game code one shared entry point for setup, login, payment, role reporting and activity
 * lifecycle events, and forwards most calls to the NiuSuperChannelHelper singleton. Setup through
 * init stores the package name, sub-channel and three decoded hosts in the NiuSuperData and
 * NiuSuperURLControl singletons. It then posts a device-info upload and a voucher request to the
 * main thread. A device id found later arrives through the handler field, is saved to preferences
 * and triggers a second device-info upload. Payment reads the voucher flags held in NiuSuperData
 * to pick between the voucher screen and a direct order request, and on the "nnsuper" channel it
 * also shows a summary toast.
 */
package weltatra.superniu.android.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import weltatra.superniu.android.sdk.activity.NiuSuperVoucherActivity;
import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.data.NiuSuperRequest;
import weltatra.superniu.android.sdk.helper.MiitHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperJsonHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperLogUtil;
import weltatra.superniu.android.sdk.helper.NiuSuperPreferencesHelper;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

public class WeltatraSuper {
    private static final String TAG = "WeltatraSuper";
    /**
     * Lazily created by getInstance; every public method reaches the SDK through this one object
     * and the singletons it calls.
     */
    private static WeltatraSuper sInstance;

    /**
     * 获取实例
     *
     * @return WeltatraSuper 实例
     */
    public static WeltatraSuper getInstance() {
        // Created on the first call and reused afterwards, so the handler field is built once, on
        // the thread of that first call; the no-argument Handler constructor needs a Looper on
        // that thread.
        if (sInstance == null) {
            sInstance = new WeltatraSuper();
        }
        return sInstance;
    }


    /**
     * 初始化接口 。
     *
     * @param activity 上下文对象
     * @param payState 初始化参数
     * @param paySet   初始化参数
     * @param loginSet 初始化参数
     * @param listener 回调接口
     */
    public void init(Context activity, int payState, String paySet, int loginSet, NiuSuperSDKListener listener) {
        // Device ids are only looked up on API 21 and above; on older devices, or when the lookup
        // throws, init carries on without them and only logs the error.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(@NonNull String ids) {
                        // The ids are not processed in the callback; they are passed to the
                        // handler field as message code 1000, which saves them and repeats the
                        // device-info upload.
                        Message message = new Message();
                        message.what = 1000;
                        message.obj = ids;
                        handler.sendMessage(message);
                    }

                });
                // This call only starts the lookup; the result, if any, arrives later through
                // OnIdsAvalid.
                miitHelper.getDeviceIds(activity);
            } catch (Exception e) {
                NiuSuperLogUtil.e("getDeviceIds", e.toString());
            }
        }

        // Package name and sub-channel are written to NiuSuperData before the channel init and
        // before the posted uploads run.
        String packageName = activity.getApplicationContext().getPackageName();
        NiuSuperData.getInstance().setPackage_name(packageName);
        //子渠道号从manifest.xml文件渠道配置META数据TDCHANNEL里读取
        String subChannel = NiuSuperActivityHelper.getMetaTDCHANNEL(activity);
        NiuSuperData.getInstance().setSubChannel(subChannel);

        // Each host read from manifest metadata goes through simpleDecode with the same fixed
        // arguments before it is stored, and all three are set before any request is posted below.
        String sdkHost = NiuSuperJsonHelper.simpleDecode("0", 0, NiuSuperActivityHelper.getMetaSDKHost(activity));
        NiuSuperURLControl.getInstance().setGameSDKHost(sdkHost);//设置主SDKHOST
        String sdkRHost = NiuSuperJsonHelper.simpleDecode("0", 0, NiuSuperActivityHelper.getMetaRHSDKHost(activity));
        NiuSuperURLControl.getInstance().setGameSDKRHost(sdkRHost);//设置容灾SDKHOST
        String inSdkHost = NiuSuperJsonHelper.simpleDecode("0", 0, NiuSuperActivityHelper.getMetaINShost(activity));
        NiuSuperURLControl.getInstance().setGameINSHost(inSdkHost);//设置数据采集的上报数据HOST

        // Channel setup runs only after the package, sub-channel and host values are in place.
        NiuSuperChannelHelper.getInstance().init(activity, payState, paySet, loginSet, listener);
        // Posting to the main looper defers the device-info upload and voucher request until the
        // current main-thread work has finished, even when init is called from another thread; if
        // a device id arrives later, the handler uploads device info a second time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NiuSuperRequest.UpLoadDeviceInfo();
                NiuSuperRequest.RequestVoucher();
            }
        });
    }

    /**
     * 初始化渠道，并上报设备信息、请求代金券配置
     *
     * @param activity 上下文对象
     * @param payState 初始化参数
     * @param paySet   初始化参数
     * @param loginSet 初始化参数
     * @param listener 回调接口
     */
    public void requestData(Context activity, int payState, String paySet, int loginSet, NiuSuperSDKListener listener) {
        // A lighter variant of init: it sets up the channel before storing the package name, and
        // it does not read the sub-channel or the hosts or start a device-id lookup. The hosts
        // therefore keep whatever values NiuSuperURLControl already holds.
        NiuSuperChannelHelper.getInstance().init(activity, payState, paySet, loginSet, listener);
        String packageName = activity.getApplicationContext().getPackageName();
        NiuSuperData.getInstance().setPackage_name(packageName);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NiuSuperRequest.UpLoadDeviceInfo();
                NiuSuperRequest.RequestVoucher();
            }
        });
    }


    /**
     * 注册资源回调接口
     *
     * @param listener 资源回调接口
     */
    public void setSDKListener(NiuSuperSDKListener listener) {
        NiuSuperChannelHelper.getInstance().setSDKListener(listener);
    }

    /**
     * 调用niuniu 登录。
     * 接口示例：weltatra.login(Context context)
     *
     * @param activity 上下文对象
     */
    public void login(Context activity) {
        NiuSuperChannelHelper.getInstance().login(activity);
    }

    /**
     * 判断当前状态是否登录。
     * 接口示例：weltatra.isLogined();
     *
     * @return 是否登录 true 已经登录  false 没有登录成功。
     */
    public boolean isLogined() {
        return NiuSuperChannelHelper.getInstance().isLogined();
    }

    /**
     * 调用牛牛支付。
     * 接口示例：weltatra.pay(Context context, NiuSuperPayParams params)
     *
     * @param activity 上下文对象
     * @param params   支付参数
     */
    public void pay(Context activity, NiuSuperPayParams params) {
        // These values are copied out only to build the summary text below; the payment itself
        // uses params directly.
        String gamename = params.getGameName();
        String userId = params.getUserId();
        String roleId = params.getRoleId();
        String roleName = params.getRoleName();
        int roleLevel = params.getRoleLevel();
        int restCoinNum = params.getRestCoinNum();
        String serverId = params.getServerId();
        String serverName = params.getServerName();
        String currencyName = params.getCurrencyName();
        String goodCode = params.getGoodCode();
        double payAmount = params.getPayAmount();
        // payAmount is divided by 100 as a double, so an amount of 648 is shown as 6.48元; the
        // summary is only displayed on the "nnsuper" channel.
        String summary = "游戏名称：" + gamename + "\n" + "用户ID:" + userId + "\n" + "角色ID:" + roleId + "\n"
                + "角色名称:" + roleName + "\n" + "角色等级:" + roleLevel + "\n" + "角色剩余金币:" + restCoinNum + "\n"
                + "区服ID:" + serverId + "\n" + "区服名称:" + serverName + "\n" + "虚拟币名称:" + currencyName + "\n"
                + "牛牛商品代码:" + goodCode + "\n" + "充值金额单价:" + payAmount / 100 + "元" + "\n"
                + "购买数量(单份):" + params.getGoodCount() + "\n" + "购买份数:" + params.getGoodMultiple() + " 份" + "\n"
                + "CP订单号:" + params.getPayCPOrder() + "\n"
                + "订单描述:" + params.getOrderDesc() + "\n" + "额外参数:" + params.getPayExpandData();

        // On the "nnsuper" channel, a null or empty goods code stops payment with a toast before
        // the voucher checks run; otherwise the summary toast is scheduled and payment carries on.
        if (NiuSuperData.getInstance().getChannel().equals("nnsuper")) {
            if (NiuSuperHelper.isNull(params.getGoodCode()) || NiuSuperHelper.isEmpty(params.getGoodCode())) {
                Toast.makeText(activity, "牛牛商品ID不能为空！请传入正确的商品ID",
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                // One Toast instance is shown again and again by the timer, and the second timer
                // cancels that same instance.
                final Toast toast = Toast.makeText(activity,
                        summary, Toast.LENGTH_LONG);
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                };
                // The summary toast is re-shown every 3 s (at 0, 3, 6 and 9 s) until the second
                // timer cancels the toast, this timer and itself at 10 s.
                timer.schedule(task, 0, 3000);

                final Timer timer1 = new Timer();
                TimerTask task1 = new TimerTask() {
                    @Override
                    public void run() {
                        toast.cancel();
                        timer.cancel();
                        timer1.cancel();
                    }
                };
                timer1.schedule(task1, 10000);

            }
        }
        // This check runs on every channel: when vouchers are off, payment ends with a toast and
        // neither the voucher screen nor an order request follows.
        if (!NiuSuperData.getInstance().isOpenVoucher()) {
            NiuSuperActivityHelper.showToast("支付未开启，快快联系客服~~");
            return;
        }

        // Both branches first store the extra payment data in NiuSuperData; the show-voucher flag
        // then picks the voucher screen or a direct order-id request.
        if (NiuSuperData.getInstance().isShowVoucher()) {
            NiuSuperData.getInstance().setPayExpandData(params.getPayExpandData());
            gotoNiuSuperVoucher(activity, params.getGoodCode(), params.getPayCPOrder(), params);
        } else {
            NiuSuperData.getInstance().setPayExpandData(params.getPayExpandData());
            NiuSuperRequest.RequestOrderID(activity, params);
        }
    }



    /**
     * The activity receives the whole params object in the bundle under the key
     * "VOUCHER_ORDER_DATA"; putSerializable needs NiuSuperPayParams to be Serializable.
     */
    private void gotoNiuSuperVoucher(Context activity, String goodsID, String outTradeNo, NiuSuperPayParams params) {
        Intent intent = new Intent(activity, NiuSuperVoucherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOUCHER_ORDER_DATA", params);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 调试开关。
     * 接口示例：weltatra.isDebug(Boolean isDebug)
     *
     * @param isDebug 调试开关
     */
    public void isDebug(Boolean isDebug) {
        NiuSuperChannelHelper.getInstance().isDebug(isDebug);
    }

    /**
     * 结束调用。
     * 接口示例：weltatra.finish(Context context)
     *
     * @param activity 上下文对象
     */
    public void finish(Context activity) {
        NiuSuperChannelHelper.getInstance().finish(activity);
    }

    /**
     * 获取Sdk版本号。
     * 接口示例：weltatra.getSdkVersion()
     *
     * @return sdk版本号
     */
    public String getSdkVersion() {
        return "1.2018.09.12";
    }


    /**
     * oncreate 生命周期调用。
     * 接口示例：weltatra.onCreate(Context context)
     *
     * @param activity 上下文对象
     */
    public void onCreate(Context activity) {
        // Like the other lifecycle methods here, this only forwards to the channel helper; the
        // host activity has to call each one from its matching callback.
        NiuSuperChannelHelper.getInstance().onCreate(activity);
    }

    /**
     * onResume 生命周期调用。
     * 接口示例：weltatra.onResume(Context context)
     *
     * @param activity 上下文对象
     */
    public void onResume(Context activity) {
        NiuSuperChannelHelper.getInstance().onResume(activity);
    }

    /**
     * onPause 生命周期调用。
     * 接口示例：weltatra.onPause(Context context)
     *
     * @param activity 上下文对象
     */
    public void onPause(Context activity) {
        NiuSuperChannelHelper.getInstance().onPause(activity);
    }

    /**
     * onStop 生命周期调用。
     * 接口示例：weltatra.onStop(Context context)
     *
     * @param activity 上下文对象
     */
    public void onStop(Context activity) {
        NiuSuperChannelHelper.getInstance().onStop(activity);
    }

    /**
     * onDestroy 生命周期调用。
     * 接口示例：weltatra.onDestroy(Context context)
     *
     * @param activity 上下文对象
     */
    public void onDestroy(Context activity) {
        NiuSuperChannelHelper.getInstance().onDestroy(activity);
    }

    /**
     * onRestart 生命周期调用。
     * 接口示例：weltatra.onRestart(Context context)
     *
     * @param activity 上下文对象
     */
    public void onRestart(Context activity) {
        NiuSuperChannelHelper.getInstance().onRestart(activity);
    }

    /**
     * onActivityResult 生命周期调用。
     * 接口示例：weltatra.onActivityResult(int requestCode, int resultCode, Intent data)
     *
     * @param requestCode 请求code
     * @param resultCode  返回code
     * @param data        Intent
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        NiuSuperChannelHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onNewIntent 生命周期调用。
     * 接口示例：weltatra.onNewIntent(Intent intent)
     *
     * @param intent Intent
     */
    public void onNewIntent(Intent intent) {
        NiuSuperChannelHelper.getInstance().onNewIntent(intent);
    }

    /**
     * onBackPressed 生命周期调用。
     * 接口示例：weltatra.onBackPressed(Context context)
     *
     * @param activity 上下文对象
     */
    public void onBackPressed(Context activity) {
        NiuSuperChannelHelper.getInstance().onBackPressed(activity);
    }

    public void onStart(Context activity) {
        NiuSuperChannelHelper.getInstance().onStart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NiuSuperChannelHelper.getInstance().onConfigurationChanged(newConfig);
    }

    public void setShotView(Context context, View mShotView) {
    }

    public void setShotView(Context context, Object mShotView) {
    }

    /**
     * Forwards the exit request to the channel helper with no other work here.
     */
    public void doExitGame(Context activity) {
        NiuSuperChannelHelper.getInstance().doExitGame(activity);
    }

    /**
     * 退出登录(注销)
     * 接口示例：weltatra.logout(Context context)
     *
     * @param activity 上下文对象
     */
    public void logout(Context activity) {
        // Logout is delegated entirely; login state as reported by isLogined comes from the same
        // helper.
        NiuSuperChannelHelper.getInstance().logout(activity);
    }

    /**
     * 上传数据
     * 接口示例：weltatra.submitExtendData(Context activity, NiuSuperUpLoadData uploaddata)
     *
     * @param activity   上下文对象
     * @param uploaddata 上传的角色数据
     */
    public void submitExtendData(Context activity, NiuSuperUpLoadData uploaddata) {
        // A fresh voucher request is posted to the main thread on every role report, ahead of the
        // summary toast and the role-info hand-off below.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NiuSuperRequest.RequestVoucher();
            }
        });
        // On the "nnsuper" channel the report is echoed in a toast with the same 3000 ms period as
        // in pay, but with a 5000 ms stop timer, so it shows at 0 s and 3 s only.
        if (NiuSuperData.getInstance().getChannel().equals("nnsuper")) {
            String summary = "采集类型：" + uploaddata.getUploadType() + "\n" + "用户ID:" + uploaddata.getUserID() + "\n"
                    + "角色ID:" + uploaddata.getRoleId() + "\n" + "角色名称:" + uploaddata.getRoleName() + "\n"
                    + "角色等级:" + uploaddata.getRoleLevel() + "\n"
                    + "角色创建时间:" + uploaddata.getRoleCTime() + "\n"
                    + "角色等级变化时间:" + uploaddata.getRoleLevelMTime() + "\n"
                    + "角色战力值:" + uploaddata.getPower() + "\n" + "区服ID:" + uploaddata.getServerID() + "\n"
                    + "区服名称:" + uploaddata.getServerName() + "\n"
                    + "公会社团:" + uploaddata.getPartyName() + "\n" + "公会ID:" + uploaddata.getGuildId() + "\n"
                    + "公会名称:" + uploaddata.getGuildName()
                    + "\n" + "公会等级:" + uploaddata.getGuildLevel() + "\n" + "公会会长ID:" + uploaddata.getGuildLeader() + "\n";

            final Toast toast = Toast.makeText(activity,
                    summary, Toast.LENGTH_LONG);
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    toast.show();
                }
            };
            timer.schedule(task, 0, 3000);

            final Timer timer1 = new Timer();
            TimerTask task1 = new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    timer.cancel();
                    timer1.cancel();
                }
            };
            timer1.schedule(task1, 5000);
        }
        // Role info reaches the channel helper on every channel, after the voucher request has
        // been posted.
        NiuSuperChannelHelper.getInstance().setRoleInfo(activity, uploaddata);
    }

    // 收到设备ID后保存并重新上报设备信息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only code 1000, sent from the id callback in init, is acted on; any other code is
            // ignored.
            switch (msg.what) {
                case 1000:
                    String deviceID = (String) msg.obj;
                    // The id is saved to preferences under "NNGAME_MIIT_MDID" before
                    // UpLoadDeviceInfo runs again, so this upload repeats the one init already
                    // posted, now that an id exists.
                    NiuSuperPreferencesHelper.getInstance().putString("NNGAME_MIIT_MDID",deviceID);
                    NiuSuperRequest.UpLoadDeviceInfo();
                    NiuSuperLogUtil.e("DeviceID", "return value: " + deviceID);
                    break;
                default:
                    break;
            }
        }
    };



}
