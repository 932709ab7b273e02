/*
 * Builds each SDK server call as a form POST through the private post helper and handles the
 * results on the main thread. Device and role uploads go to the data collection host and only log
 * their results. The voucher switch and login calls write into NiuSuperData and notify the channel
 * helper's listener. The order call encrypts all order fields into one parameter. The device ID
 * comes from preferences under NNGAME_MIIT_MDID and is empty if it was never stored.
 */
package weltatra.superniu.android.sdk.data;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.entity.NiuSuperOrderResultEntityJSONResultEntity;
import weltatra.superniu.android.sdk.helper.HeaderHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperEncryptHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperLogUtil;
import weltatra.superniu.android.sdk.helper.NiuSuperPreferencesHelper;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

/**
 * SDK的服务器请求，结果在主线程处理。
 */
public class NiuSuperRequest {
    private static final String TAG = "NiuSuperRequest";

    /** 上报的结果只记日志 */
    private static final NiuSuperCommonEventHandler.ResultHandlerInEvent LOG_RESULT = new NiuSuperCommonEventHandler.ResultHandlerInEvent() {
        @Override
        public void doResultHandler(JSONObject jSONObject) {
            NiuSuperLogUtil.d(TAG, "upload: " + jSONObject);
        }

        @Override
        public void doExceptionHandler() {
            NiuSuperLogUtil.e(TAG, "upload failed");
        }
    };

    /**
     * 上报设备信息到数据采集HOST
     */
    public static void UpLoadDeviceInfo() {
        NiuSuperData data = NiuSuperData.getInstance();
        // Values are passed as alternating names and values, and a null value such as an unset
        // channel is sent as an empty string.
        post(NiuSuperURLControl.getInstance().getDeviceInfoApi(), LOG_RESULT,
                "app_id", String.valueOf(data.getAppId()),
                "package_name", data.getPackage_name(),
                "channel", data.getChannel(),
                "channel2", data.getSubChannel(),
                "device_id", NiuSuperPreferencesHelper.getInstance().getString("NNGAME_MIIT_MDID"),
                "mac", NiuSuperActivityHelper.getMacAddress());
    }

    /**
     * 请求代金券开关（open：是否开启支付，show：是否显示代金充值界面）
     */
    public static void RequestVoucher() {
        post(NiuSuperURLControl.getInstance().getVoucherSwitchApi(), new NiuSuperCommonEventHandler.ResultHandlerInEvent() {
            @Override
            public void doResultHandler(JSONObject jSONObject) throws JSONException {
                // getInt throws JSONException when a field is missing or not numeric, and the base
                // class then calls doExceptionHandler. Open is stored before show is read, so a
                // bad show field leaves open updated and show unchanged.
                NiuSuperData.getInstance().setOpenVoucher(jSONObject.getInt("open") == 1);
                NiuSuperData.getInstance().setShowVoucher(jSONObject.getInt("show") == 1);
            }

            @Override
            public void doExceptionHandler() {
                NiuSuperLogUtil.e(TAG, "voucher switches failed");
            }
        }, "app_id", String.valueOf(NiuSuperData.getInstance().getAppId()), "user_id", NiuSuperData.getInstance().getUserId());
    }

    /**
     * 用设备ID登录，保存用户ID、token和昵称
     */
    public static void RequestLogin() {
        final NiuSuperData data = NiuSuperData.getInstance();
        // Read once so that the signature and the device_id field carry the same value.
        String deviceId = NiuSuperPreferencesHelper.getInstance().getString("NNGAME_MIIT_MDID");
        post(NiuSuperURLControl.getInstance().getLoginApi(), new NiuSuperCommonEventHandler.ResultHandlerInEvent() {
            @Override
            public void doResultHandler(JSONObject jSONObject) throws JSONException {
                NiuSuperSDKListener listener = NiuSuperChannelHelper.getInstance().getSDKListener();
                // A nonzero errcode reports failure with the server's message, or an empty string
                // if there is none, and stores nothing.
                if (jSONObject.getInt("errcode") != 0) {
                    if (listener != null) {
                        listener.onLoginFailed(jSONObject.optString("message"));
                    }
                    return;
                }
                // getString throws JSONException if user_id or user_token is absent, so the
                // listener then gets the generic failure text from doExceptionHandler.
                data.setUserId(jSONObject.getString("user_id"));
                data.setUserToken(jSONObject.getString("user_token"));
                data.setNickname(jSONObject.optString("nickname"));
                if (listener != null) {
                    listener.onLoginSuccess(data.getUserId(), data.getUserToken());
                }
            }

            @Override
            public void doExceptionHandler() {
                NiuSuperSDKListener listener = NiuSuperChannelHelper.getInstance().getSDKListener();
                if (listener != null) {
                    listener.onLoginFailed("请求服务器失败");
                }
            }
        }, "app_id", String.valueOf(data.getAppId()), "device_id", deviceId,
                "md5", NiuSuperEncryptHelper.md5(data.getAppId() + deviceId + data.getAppKey()));
    }

    /**
     * 上报角色信息到数据采集HOST
     */
    public static void UpLoadRoleInfo(NiuSuperUpLoadData role) {
        post(NiuSuperURLControl.getInstance().getRoleInfoApi(), LOG_RESULT,
                "app_id", String.valueOf(NiuSuperData.getInstance().getAppId()),
                "upload_type", role.getUploadType(), "user_id", role.getUserID(),
                "role_id", role.getRoleId(), "role_name", role.getRoleName(), "role_level", role.getRoleLevel(),
                "role_ctime", role.getRoleCTime(), "role_level_mtime", role.getRoleLevelMTime(), "power", role.getPower(),
                "server_id", role.getServerID(), "server_name", role.getServerName(), "party_name", role.getPartyName(),
                "guild_id", role.getGuildId(), "guild_name", role.getGuildName(), "guild_level", role.getGuildLevel(),
                "guild_leader", role.getGuildLeader());
    }

    /**
     * 不经代金充值界面，直接向SDK HOST请求订单号，订单号回调给游戏
     */
    public static void RequestOrderID(Context context, NiuSuperPayParams params) {
        NiuSuperData data = NiuSuperData.getInstance();
        // Null player, server and user fields count as empty in the signature, matching how
        // datastr sends them.
        String md5 = NiuSuperEncryptHelper.md5(data.getAppId() + nonNull(data.getPlayerId()) + nonNull(data.getServId())
                + nonNull(data.getUserId()) + nonNull(data.getUserToken()) + data.getAppKey());
        // payAmount is in fen and is divided as a double before %s formats it, so 600 becomes 6.0.
        // The user-agent parameters are appended last as already joined name=value pairs.
        String datastr = String.format("payamount=%s&currencycount=%s&goodmultiple=%s&goodsid=%s&cp_order_id=%s"
                        + "&app_id=%d&role_id=%s&role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s&nickname=%s"
                        + "&mac=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&%s",
                params.getPayAmount() / 100, params.getGoodCount(), params.getGoodMultiple(), params.getGoodCode(),
                params.getPayCPOrder(), data.getAppId(), nonNull(data.getPlayerId()), nonNull(data.getPlayerName()),
                nonNull(data.getServId()), nonNull(data.getServName()), nonNull(data.getUserId()), nonNull(data.getNickname()),
                NiuSuperActivityHelper.getMacAddress(), nonNull(data.getUserToken()), md5, nonNull(data.getPayExpandData()),
                WeltatraSuper.getInstance().getSdkVersion(), HeaderHelper.getUserAgentParams());
        // Only the timestamp in seconds and the app ID travel unencrypted, in the query string.
        String url = String.format("%s?timestamp=%s&app_id=%d", NiuSuperURLControl.getInstance().getOrderinfoApi(),
                NiuSuperHelper.getUnixDate(), data.getAppId());
        post(url, new NiuSuperCommonEventHandler.ResultHandlerInEvent() {
            @Override
            public void doResultHandler(JSONObject jSONObject) {
                NiuSuperOrderResultEntityJSONResultEntity order = new NiuSuperOrderResultEntityJSONResultEntity(jSONObject);
                NiuSuperSDKListener listener = NiuSuperChannelHelper.getInstance().getSDKListener();
                // errcode is compared as text, so a numeric 1 in the JSON also matches. In that
                // case the server's message is shown as a toast and no order is reported.
                if ("1".equals(order.getErrcode())) {
                    NiuSuperActivityHelper.showToast(order.getMessage());
                } else if (NiuSuperHelper.isEmpty(order.getOrderid())) {
                    // A response without an order ID is handled like a failed request and shows
                    // the same toast.
                    doExceptionHandler();
                } else if (listener != null) {
                    listener.onOrderCreated(order.getOrderid());
                }
            }

            @Override
            public void doExceptionHandler() {
                NiuSuperActivityHelper.showToast("请求订单信息出错！");
            }
        }, "ua", NiuSuperEncryptHelper.encryptByAES(datastr));
    }

    private static void post(String url, NiuSuperCommonEventHandler.ResultHandlerInEvent handler, String... keyValues) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // keyValues must hold an even count, because an odd count makes keyValues[i + 1] run past
        // the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            pairs.add(new BasicNameValuePair(keyValues[i], nonNull(keyValues[i + 1])));
        }
        // Constructing the handler starts the request, so no further call is needed.
        new NiuSuperEventHandler2Post(url, pairs, HeaderHelper.getUserAgent(), handler);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
