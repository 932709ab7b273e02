/*
 * Runs a blocking request on a new background thread and hands the outcome to the main thread.
 * Subclasses implement doRequest to return the response text. execute parses that text as JSON and
 * posts either doResultHandler with the object or doExceptionHandler to the main looper, so both
 * callbacks may touch views. Each call starts its own thread, with no pooling or cancellation.
 */
package weltatra.superniu.android.sdk.data;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import weltatra.superniu.android.sdk.helper.NiuSuperLogUtil;

/**
 * 请求基类：在后台线程执行请求，在主线程回调结果或异常。
 */
public abstract class NiuSuperCommonEventHandler {
    private static final String TAG = "NiuSuperCommonEventHandler";

    public interface ResultHandlerInEvent {
        void doResultHandler(JSONObject jSONObject) throws JSONException;

        void doExceptionHandler();
    }

    protected void execute(final ResultHandlerInEvent handler) {
        // Bound to the main looper rather than the caller's looper, so execute works from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    // A failed request and a body that is not a JSON object both leave result
                    // null.
                    result = new JSONObject(doRequest());
                } catch (Exception e) {
                    NiuSuperLogUtil.e(TAG, e.toString());
                }
                final JSONObject json = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exactly one callback runs per request: success returns early, and a
                            // JSONException thrown inside doResultHandler falls through to
                            // doExceptionHandler. Other runtime exceptions are not caught here.
                            if (json != null) {
                                handler.doResultHandler(json);
                                return;
                            }
                        } catch (JSONException e) {
                            NiuSuperLogUtil.e(TAG, e.toString());
                        }
                        handler.doExceptionHandler();
                    }
                });
            }
        }.start();
    }

    /**
     * @return 服务器返回的JSON文本
     */
    protected abstract String doRequest() throws Exception;
}
