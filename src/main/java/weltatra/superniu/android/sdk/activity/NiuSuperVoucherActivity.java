/*
 * Shows a voucher top-up web page in a WebView and completes the purchase through the Alipay SDK.
 * onCreate reads the pay parameters, init sets up the title bar, WebView clients and a JavaScript
 * bridge, and loadVoucher posts encrypted parameters to the page. A bridge onpay call reaches
 * requestOrderInfo through securePayHandler (message 108). A reply whose MD5 signature matches
 * then starts doSecurePay (message 109). The pay result returns as RQF_PAY and opens
 * NiuSuperVoucherResultActivity. Every step reads niuSuperPayParams, so init runs only after it is
 * set.
 */
package weltatra.superniu.android.sdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import weltatra.superniu.android.sdk.common.NiuSuperData;
import weltatra.superniu.android.sdk.common.NiuSuperURLControl;
import weltatra.superniu.android.sdk.data.NiuSuperCommonEventHandler;
import weltatra.superniu.android.sdk.data.NiuSuperCommonHandle;
import weltatra.superniu.android.sdk.data.NiuSuperEventHandler2Post;
import weltatra.superniu.android.sdk.entity.NiuSuperOrderResultEntityJSONResultEntity;
import weltatra.superniu.android.sdk.helper.HeaderHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperActivityHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperEncryptHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperHandlerUtil;
import weltatra.superniu.android.sdk.helper.NiuSuperHelper;
import weltatra.superniu.android.sdk.helper.NiuSuperLogUtil;
import weltatra.superniu.android.sdk.helper.NiuSuperNetworkHelper;
import weltatra.superniu.android.sdk.jslocalobj.NiuSuperPaymentInJavascriptLocalObj;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.third.alipay.BaseHelper;
import weltatra.superniu.android.sdk.third.alipay.Rsa;
import weltatra.superniu.android.sdk.util.NiuSuperCommonWebChromeClient;
import weltatra.superniu.android.sdk.util.channelhelper.NiuSuperChannelHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:代金充值WEBVIEW APP类
 */
public class NiuSuperVoucherActivity extends WeltatraGameBaseWebActivity {
    private static final String TAG = NiuSuperVoucherActivity.class.getSimpleName();

    /**
     * Stays null when the intent has no "VOUCHER_ORDER_DATA" extra; onCreate finishes the activity
     * in that case, so later methods can dereference it.
     */
    private NiuSuperPayParams niuSuperPayParams;
    private TextView titleTextView;
    private ImageView backImageView;
    private Button goBackGameBtn;

    /**
     * Matched against msg.what in securePayHandler; it shares the value 1 with
     * FLAG_REQUESTORDERID_SECURE, but that flag travels in msg.arg1 of message 108, so the two
     * never collide.
     */
    private static final int RQF_PAY = 1;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    /**
     * 返回拦截成功，去请求订单接口
     */
    private static final int FLAG_REQUESTORDERID_SECURE = 1;

    /**
     * closeProgress dismisses this dialog and resets it to null.
     */
    public ProgressDialog mProgress = null;

    private void getPayParams() {
        // Both the intent and its extras are checked, because getExtras() can return null for an
        // intent started without a bundle.
        if (NiuSuperHelper.isNotNull(getIntent()) && NiuSuperHelper.isNotNull(getIntent().getExtras())) {
            Bundle bundle = getIntent().getExtras();
            niuSuperPayParams = (NiuSuperPayParams) bundle.getSerializable("VOUCHER_ORDER_DATA");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NiuSuperActivityHelper.getLayoutResId("niu_super_payment_act"));

        // Must run before init(), since init ends in loadVoucher, which reads niuSuperPayParams.
        getPayParams();

        //校验关键数据
        if (NiuSuperHelper.isNull(niuSuperPayParams)) {
            NiuSuperActivityHelper.showToast("充值参数错误，请重新尝试");
            finish();
            // The return keeps init() from running after finish(), which would otherwise load a
            // page with null parameters.
            return;
        }

        init();
    }

    @Override
    protected void init() {
        super.init();

        titleTextView = findViewById(NiuSuperActivityHelper.getIdResId("mTextView_niusuper_view_titlebar"));
        backImageView = findViewById(NiuSuperActivityHelper.getIdResId("mLeftView_niusuper_view_titlebar"));
        goBackGameBtn = findViewById(NiuSuperActivityHelper.getIdResId("mRightView_niusuper_view_titlebar"));

        //不显示返回游戏按钮
        goBackGameBtn.setVisibility(View.GONE);

        // The title-bar back view is the only way out of this screen, because onBackPressed is
        // overridden empty and swallows the system back key.
        backImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //游戏回调方法
                NiuSuperChannelHelper.getInstance().goBackToGame();
                //销毁代金充值界面
                finish();
            }
        });

        // JavaScript must be on for the page to call the "nsdk_obj" bridge registered below.
        getWebView().getSettings().setJavaScriptEnabled(true);

        // 设置WebViewClient类
        getWebView().setWebViewClient(createWebViewClient());

        // 设置WebChromeClient类
        getWebView().setWebChromeClient(new NiuSuperCommonWebChromeClient(this){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar mirrors whatever title the loaded page reports, so it changes as
                // the page navigates.
                titleTextView.setText(title);

                super.onReceivedTitle(view, title);
            }
        });


        //添加js对象，start
        getWebView().addJavascriptInterface(new NiuSuperPaymentInJavascriptLocalObj(new NiuSuperPaymentInJavascriptLocalObj.NiuSuperPaymentInJavascriptCallback() {
            @Override
            public void onpay(String jsonStringParam) {
                NiuSuperLogUtil.e("param_goodsid", "" + jsonStringParam);

                // Message 108 carries FLAG_REQUESTORDERID_SECURE in arg1. securePayHandler passes
                // it on as OPT to requestOrderInfo, which only starts Alipay when OPT equals that
                // flag.
                NiuSuperHandlerUtil.sendMessage(securePayHandler, 108, FLAG_REQUESTORDERID_SECURE, jsonStringParam);
            }

            @Override
            public void closeweb() {
                // Message 10000000 makes securePayHandler call finish(), so the page can close
                // this activity.
                NiuSuperHandlerUtil.sendMessage(securePayHandler, 10000000);
            }
        }), "nsdk_obj");
        //添加js对象，end

        getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // With no network the page is never requested and only a toast is shown; refreshWebView
        // calls loadVoucher again.
        if(!NiuSuperNetworkHelper.isNetworkAvailable(this)){
            NiuSuperActivityHelper.showToast(NiuSuperActivityHelper.getStringResId("weltatra_hint_has_not_network"));
        }else{
            loadVoucher();
        }
    }

    /**
     * 加载充值链接
     */
    private void loadVoucher() {
        //加载之前关闭上次网页打开的loading动画
        NiuSuperHandlerUtil.sendMessage(securePayHandler, 104);

        //拼接链接参数
        String strurl = String.format("%s?v=%s&timestamp=%s&app_id=%d&goodid=%s",
                NiuSuperURLControl.getInstance().getVoucherApi(),
                "3",
                getTimestamp(),
                NiuSuperData.getInstance().getAppId(),
                niuSuperPayParams.getGoodCode());

        // Builds the form body as key=value pairs joined by '&'. Null session values become empty
        // strings so no "null" text is sent. The pay amount is divided by 100, so 600 becomes 6.
        // The final %s appends the extra parameters from HeaderHelper.getUserAgentParams() after
        // sdkver.
        String weburl = String.format("gamename=%s&payamount=%s&currencycount=%s&goodmultiple=%s&goodsid=%s&app_id=%d&area_server_id=%s&role_name=%s&role_id=%s&area_server_name=%s&user_id=%s&nickname=%s&mac=%s&usertoken=%s&" +
                        "md5=%s&payexpanddata=%s&sdkver=%s&%s",
                niuSuperPayParams.getGameName(),
                niuSuperPayParams.getPayAmount() / 100,
                niuSuperPayParams.getGoodCount(),
                niuSuperPayParams.getGoodMultiple(),
                niuSuperPayParams.getGoodCode(),
                NiuSuperData.getInstance().getAppId(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getServId()) ? "" : NiuSuperData.getInstance().getServId(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getPlayerName()) ? "" : NiuSuperData.getInstance().getPlayerName(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getPlayerId()) ? "" : NiuSuperData.getInstance().getPlayerId(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getServName()) ? "" : NiuSuperData.getInstance().getServName(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getUserId()) ? "" : NiuSuperData.getInstance().getUserId(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getNickname()) ? "" : NiuSuperData.getInstance().getNickname(),
                NiuSuperActivityHelper.getMacAddress(),
                NiuSuperHelper.isNull(NiuSuperData.getInstance().getUserToken()) ? "" : NiuSuperData.getInstance().getUserToken(),
                createMD5(),
                !NiuSuperHelper.isNull(NiuSuperData.getInstance().getPayExpandData()) ? NiuSuperData.getInstance().getPayExpandData() : "",
                "1.2018.09.12", HeaderHelper.getUserAgentParams());

        //当前是post方法，先加密，参数组装符合服务端加密规范
        String datastr = String.format("ua=%s", NiuSuperEncryptHelper.encryptByAES(weburl));


        // The page is requested by POST: the query string holds v, timestamp, app_id and goodid,
        // and the body is the single field "ua=" with the AES-encrypted string built above.
        getWebView().postUrl(strurl, EncodingUtils.getBytes(datastr, "BASE64"));
    }

    /**
     * 生成MD5
     * app_id+player_id+serv_id+
     * user_id+user_token+appKey
     *
     * @return
     */
    private String createMD5() {
        // Concatenates appId, playerId, servId, userId, userToken and appKey with no separators,
        // with nulls replaced by empty strings. For example, appId 12, "p1", "s2", "u3", "t", "k"
        // hash "12p1s2u3tk". The server must join the fields in the same order for the value to
        // match.
        return NiuSuperEncryptHelper.md5(
                String.format("%d%s%s%s%s%s",
                        NiuSuperData.getInstance().getAppId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getPlayerId()) ? "" : NiuSuperData.getInstance().getPlayerId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getServId()) ? "" : NiuSuperData.getInstance().getServId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getUserId()) ? "" : NiuSuperData.getInstance().getUserId(),
                        !NiuSuperHelper.isNull(NiuSuperData.getInstance().getUserToken()) ? NiuSuperData.getInstance().getUserToken() : "",
                        NiuSuperData.getInstance().getAppKey()));
    }

    /**
     * 生成WEBVIEWCLIENT对象
     *
     * @return
     */
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            // Checks run in order and the first match wins. .apk links open externally, tel: and
            // mqqwpa: links are dropped, and links to the SDK's own hosts reload with extra
            // headers. weixin: and alipays: go to the matching app only if it is present. Anything
            // else falls to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NiuSuperLogUtil.d(TAG, "shouldOverrideUrlLoading: " + url);
                // Checked first, so an .apk file on one of the SDK hosts is still handed to the
                // system instead of being reloaded in the WebView.
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("tel:")) {
                    //拦截拨打电话链接
                    return true;
                } else if (url.startsWith("mqqwpa:")) {
                    //无需处理，直接拦截掉
                    return true;
                } else if (url.contains(NiuSuperURLControl.getInstance().getGameINSHost())
                        || url.contains(NiuSuperURLControl.getInstance().getGameSDKHost())
                        || url.contains(NiuSuperURLControl.getInstance().getGameSDKRHost())) {
                    //如果是我们的前缀，就直接跳转
                    getWebView().loadUrl(url, getHeader());
                    // Returning true after loadUrl stops the WebView from also loading the URL
                    // itself, which would drop the headers from getHeader().
                    return true;
                } else {
                    //第三方支付处理
                    if (url.startsWith("weixin:")) {
                        // The intent is started only when the package is known to the package
                        // manager, so a missing app gives a toast instead of a failed
                        // startActivity.
                        if (NiuSuperVoucherActivity.checkApkExist(NiuSuperVoucherActivity.this, "com.tencent.mm")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            NiuSuperActivityHelper.showToast("请先下载并安装微信客户端");
                        }

                        // Returns true even when the app is missing, so the WebView never tries to
                        // load the weixin: scheme itself.
                        return true;
                    }

                    //支付宝SCHEME
                    else if (url.startsWith("alipays:")) {
                        if (NiuSuperVoucherActivity.checkApkExist(NiuSuperVoucherActivity.this, "com.eg.android.AlipayGphone")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            NiuSuperActivityHelper.showToast("若要使用支付宝客户端进行支付\n请先下载并安装支付宝客户端");
                        }
                        // Returns true for the same reason as the weixin: branch: the WebView must
                        // never load the alipays: scheme.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                NiuSuperLogUtil.d(TAG, "onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                NiuSuperLogUtil.d(TAG, "onPageFinished:" + url);
                // Message 103 is sent after every finished page, including redirects, so any wait
                // dialog opened by loadVoucher or requestOrderInfo is closed once the page
                // settles.
                super.onPageFinished(view, url);

                //关闭等待窗口
                NiuSuperHandlerUtil.sendMessage(securePayHandler, 103);
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                NiuSuperLogUtil.d(TAG, String.format("onReceivedError:errorCode=%d, description=%s, failingUrl=%s", errorCode, description, failingUrl));
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        };
    }

    /**
     * @Description:检测包是否存在
     * @Param:packageName 包名
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty package names return false without asking the package manager.
        if ((packageName == null) || ("".equals(packageName))) {
            return false;
        }
        try {

            // getApplicationInfo throws NameNotFoundException for unknown packages, and the catch
            // turns that into false. MATCH_UNINSTALLED_PACKAGES widens the lookup beyond packages
            // that are currently installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 刷新WEBVIEW
     */
    @Override
    protected void refreshWebView() {
        // Rebuilds the whole POST, including a new timestamp and MD5, rather than reloading the
        // last URL.
        loadVoucher();
    }

    private String getTimestamp() {
        // Called separately for each request, so the voucher page and the order request each get a
        // fresh timestamp.
        return NiuSuperHelper.getUnixDate();
    }

    public void closeProgress() {
        // Tolerates a null dialog and swallows dismiss failures, so it can be called whether or
        // not a dialog was shown.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转支付结果页面
     *
     * @param result  支付结果 0 失败 1 成功
     * @param message 支付失败原因
     */
    private void gotoShowPayResult(int result, String message) {
        // The result screen reads WELTATRA_TYPE (1 success, 0 failure) and the message; this
        // activity finishes so that it does not stay under the result screen.
        Intent intent = new Intent(NiuSuperVoucherActivity.this, NiuSuperVoucherResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("WELTATRA_TYPE", result);
        bundle.putString("APPAAME_BACKSENDMESSAGE", message);
        intent.putExtras(bundle);
        startActivity(intent);

        //销毁当前代金充值页面
        finish();
    }

    /**
     * @Description : 请求服务器，获取订单信息
     */
    private void requestOrderInfo(final int OPT, String strGoodsID, String totalfee, String notifyurl) {
        NiuSuperHandlerUtil.sendMessage(securePayHandler, 102);

        // Only timestamp and app_id go in the query string; all order fields travel encrypted in
        // the POST body built below.
        String url = String.format("%s?timestamp=%s&app_id=%d", NiuSuperURLControl.getInstance().getOrderinfoApi(), getTimestamp(), NiuSuperData.getInstance().getAppId());

        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        // Carries the same session fields as loadVoucher plus cp_order_id, but without gamename,
        // and in a different field order.
        String datastr = String.format("payamount=%s&currencycount=%s&goodmultiple=%s&goodsid=%s&cp_order_id=%s&app_id=%d&role_id=%s&role_name=%s&area_server_id=%s&area_server_name=%s&user_id=%s&nickname=%s&mac=%s&usertoken=%s&" +
                        "md5=%s&payexpanddata=%s&sdkver=%s&%s",
                        niuSuperPayParams.getPayAmount() / 100,
                        niuSuperPayParams.getGoodCount(),
                        niuSuperPayParams.getGoodMultiple(),
                        niuSuperPayParams.getGoodCode(),
                        niuSuperPayParams.getPayCPOrder(),
                        NiuSuperData.getInstance().getAppId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getPlayerId()) ? "" : NiuSuperData.getInstance().getPlayerId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getPlayerName()) ? "" : NiuSuperData.getInstance().getPlayerName(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getServId()) ? "" : NiuSuperData.getInstance().getServId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getServName()) ? "" : NiuSuperData.getInstance().getServName(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getUserId()) ? "" : NiuSuperData.getInstance().getUserId(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getNickname()) ? "" : NiuSuperData.getInstance().getNickname(),
                        NiuSuperActivityHelper.getMacAddress(),
                        NiuSuperHelper.isNull(NiuSuperData.getInstance().getUserToken()) ? "" : NiuSuperData.getInstance().getUserToken(),
                        createMD5(),
                        !NiuSuperHelper.isNull(NiuSuperData.getInstance().getPayExpandData()) ? NiuSuperData.getInstance().getPayExpandData() : "",
                        "1.2018.09.12", HeaderHelper.getUserAgentParams());

        // The whole parameter string is sent as one AES-encrypted form field named "ua", like the
        // body in loadVoucher.
        valuePairs.add(new BasicNameValuePair("ua", NiuSuperEncryptHelper.encryptByAES(datastr)));

        new NiuSuperEventHandler2Post(url, valuePairs, HeaderHelper.getUserAgent(), new NiuSuperCommonEventHandler.ResultHandlerInEvent() {
            @Override
            public void doResultHandler(JSONObject jSONObject) throws JSONException {
                // The wait dialog is closed before the reply is examined, so every branch below
                // leaves it closed.
                NiuSuperHandlerUtil.sendMessage(securePayHandler, 103);

                NiuSuperOrderResultEntityJSONResultEntity data = new NiuSuperOrderResultEntityJSONResultEntity(jSONObject);
                // errcode "1" means the server rejected the request; its message goes to the user
                // through message 101, and no payment starts.
                if ("1".equals(data.getErrcode())) {
                    NiuSuperHandlerUtil.sendMessage(securePayHandler, 101, data.getMessage());
                } else {
                    // An empty order id stops the flow even when errcode is not "1".
                    if (NiuSuperHelper.isEmpty(data.getOrderid())) {
                        //没有获取到订单号，代表有问题，不提交
                        NiuSuperHandlerUtil.sendMessage(securePayHandler, 101, "请求订单信息出错！");
                    } else {
                        //md5
                        if (!data.getSign().equals(md5OrderID(data))) {
                            // The server's sign must equal md5OrderID of the same reply; any
                            // mismatch stops the flow before Alipay is reached.
                            NiuSuperHandlerUtil.sendMessage(securePayHandler, 101, "订单数据异常，请重新尝试！");
                        } else {
                            //下面仅仅处理成功的情况
                            if (FLAG_REQUESTORDERID_SECURE == OPT) {
                                //走支付宝SDK支付流程
                                NiuSuperHandlerUtil.sendMessage(securePayHandler, 109, data);
                            }
                        }
                    }
                }
            }

            // Network or parse failure takes the same path as an empty order id: the dialog is
            // closed and a generic error is shown.
            @Override
            public void doExceptionHandler() {
                NiuSuperHandlerUtil.sendMessage(securePayHandler, 103);
                NiuSuperHandlerUtil.sendMessage(securePayHandler, 101, "请求订单信息出错！");
            }
        });
    }

    /**
     * md5 订单信息
     */
    private String md5OrderID(NiuSuperOrderResultEntityJSONResultEntity entity) {
        // Joins appId, order id, goods fee, userId, userToken and appKey with string concatenation
        // and no separators. For example, 12, "A1", "6.00", "u3", "t", "k" hash "12A16.00u3tk".
        // Null fields are not replaced here, unlike createMD5.
        return NiuSuperEncryptHelper.md5(NiuSuperData.getInstance().getAppId() + entity.getOrderid()
                + entity.getGoodsfee() + NiuSuperData.getInstance().getUserId()
                + NiuSuperData.getInstance().getUserToken() + NiuSuperData.getInstance().getAppKey());
    }

    public String getSignType() {
        // Used twice in doSecurePay: as the first argument to sign and as the final
        // sign_type="RSA" field of payInfo.
        return "sign_type=\"RSA\"";
    }

    /**
     * 进入支付宝流程，在后台线程中处理
     */
    private void doSecurePay(final NiuSuperOrderResultEntityJSONResultEntity data) {
        try {

            new PayTask(NiuSuperVoucherActivity.this);

            String orderInfo = getOrderInfo(data);

            // The order string is signed as built, before any encoding. Only the signature is
            // URL-encoded, as the comment below notes.
            String sign = sign(getSignType(), orderInfo);
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            //完整签名参数构造
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&" + getSignType();

            // pay() is called off the main thread; its result string comes back to
            // securePayHandler as a Message with what set to RQF_PAY.
            Thread payThread = new Thread() {
                public void run() {
                    PayTask alipay = new PayTask(NiuSuperVoucherActivity.this);
                    // The second argument false is passed to pay() for this order string.
                    String result = alipay.pay(payInfo, false);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    securePayHandler.sendMessage(msg);
                }
            };
            payThread.start();


        } catch (Exception ex) {
            // Any exception while building or signing the order shows "请求服务器失败" through message
            // 101, and the pay thread is not started.
            NiuSuperHandlerUtil.sendMessage(securePayHandler, 101, "请求服务器失败");
        }
    }

    /**
     * Builds Alipay's quoted key="value" format joined by '&'. For example, order id "A1" and fee
     * "6.00" give out_trade_no="A1" and total_fee="6.00". Partner, seller and the fixed service,
     * payment_type, charset, 30-minute timeout and show_url values are constants; the other values
     * come from the server's order reply.
     */
    public String getOrderInfo(NiuSuperOrderResultEntityJSONResultEntity data) {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + "ALIPAY_PARTNER_ID_PLACEHOLDER" + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + "ALIPAY_PARTNER_ID_PLACEHOLDER" + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + data.getOrderid() + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + data.getGoodsname() + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + data.getGoodsdesc() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + data.getGoodsfee() + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + data.getNotifyurl() + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";


        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * sign the orderInfo. < br>
     * 对订单信息进行签名
     *
     * @param signType 签名类型
     * @param content  待签名订单信息
     */
    public String sign(String signType, String content) {
        // Signs content with Rsa.sign using a fixed key string; doSecurePay URL-encodes the
        // returned signature.
        return Rsa.sign(content, "RSA_PRIVATE_KEY_PLACEHOLDER");

    }

    @Override
    protected void onDestroy() {
        if (null != getWebView()) {
            // The WebView is removed from its parent before destroy() so it is no longer attached
            // to the window when it is torn down.
            ViewGroup vg = ((ViewGroup) getWebView().getParent());
            if (null != vg) {
                vg.removeView(getWebView());
            }

            getWebView().removeAllViews();
            getWebView().destroy();
        }

        // The WebView is released before super.onDestroy(), while getWebView() still returns it.
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Handler Callback
     */
    NiuSuperCommonHandle securePayHandler = new NiuSuperCommonHandle(this, new NiuSuperCommonHandle.HandleMessage() {
        // The handler is created as a field initializer, so it exists before onCreate and the
        // WebView callbacks can post to it. This callback acts only on 108, 109, 10000000 and
        // RQF_PAY; codes 101 to 104 sent elsewhere are not matched in this callback.
        @Override
        public void doHandleMessage(Message msg) {
            //请求订单信息
            if (108 == msg.what) {
                // The goods id, fee and notify URL passed here do not affect the request; the
                // order fields come from niuSuperPayParams and the session data.
                requestOrderInfo(msg.arg1, (String) msg.obj, "", "");
            }

            //拉起支付宝
            else if (109 == msg.what) {
                doSecurePay((NiuSuperOrderResultEntityJSONResultEntity) msg.obj);
            }

            //关闭COMMONWEBVIEW
            else if (10000000 == msg.what) {
                finish();
            }

            //支付宝逻辑处理
            else if (RQF_PAY == msg.what) {
                String strRet = (String) msg.obj;

                //关闭进度条
                closeProgress();
                try {
                    // 解析 RESULT_INFO 内容。
                    int start = strRet.indexOf("resultStatus=");
                    // Assumes a result such as "resultStatus={9000};memo={...};...". Here start is
                    // 0, start+14 skips "resultStatus={", and end is 18, so the substring is
                    // "9000".
                    int end = strRet.indexOf("};memo=");

                    final String strStatusCode = strRet.substring(start + 14, end);

                    // Only status "9000" leads to the success screen; any other code goes to the
                    // failure screen with the memo text.
                    if (strStatusCode.equals("9000")) {
                        //获取STATUSCODE来判断支付宝支付状况，返回0失败，1成功
                        gotoShowPayResult(1, "");

                    } else {
                        int begin = strRet.indexOf("memo={");
                        // begin+6 skips "memo={", and the text up to the next '}' is kept. For
                        // memo={cancel}, the failure message becomes "6001-cancel" when the status
                        // is 6001.
                        String strTempMsg = strRet.substring(begin + 6);
                        String strtempend = strTempMsg.substring(0, strTempMsg.indexOf("}"));
                        gotoShowPayResult(0, strStatusCode + "-" + strtempend);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If either marker is missing, indexOf returns -1 and substring throws, so the
                    // raw result string is shown in a dialog instead. A null or empty result shows
                    // nothing.
                    if (NiuSuperHelper.isNotEmpty(strRet)) {
                        BaseHelper.showDialog(NiuSuperVoucherActivity.this, "提示", strRet,
                                NiuSuperHelper.getImageResId(NiuSuperVoucherActivity.this,
                                        NiuSuperActivityHelper.getGlobalApplicationContext().getPackageName(), "niusuper_alipay_info"));

                    }
                }
            }

        }
    });


}
