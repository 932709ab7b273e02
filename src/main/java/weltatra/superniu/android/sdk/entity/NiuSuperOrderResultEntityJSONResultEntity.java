/*
 * Wraps the order info response and reads each field on demand. Every getter uses optString, so a
 * missing field returns an empty string and a numeric field returns its text. RequestOrderID
 * relies on this when it compares errcode with "1" and tests orderid with isEmpty.
 */
package weltatra.superniu.android.sdk.entity;

import org.json.JSONObject;

/**
 * 订单信息接口的返回。
 */
public class NiuSuperOrderResultEntityJSONResultEntity {
    private final JSONObject mJson;

    public NiuSuperOrderResultEntityJSONResultEntity(JSONObject json) {
        mJson = json;
    }

    public String getErrcode() { return mJson.optString("errcode"); }
    public String getMessage() { return mJson.optString("message"); }
    public String getOrderid() { return mJson.optString("orderid"); }
    public String getSign() { return mJson.optString("sign"); }
    public String getGoodsfee() { return mJson.optString("goodsfee"); }
    public String getGoodsname() { return mJson.optString("goodsname"); }
    public String getGoodsdesc() { return mJson.optString("goodsdesc"); }
    public String getNotifyurl() { return mJson.optString("notifyurl"); }
}
