/*
 * Sends a form-encoded POST on the background thread started by the base class and returns the
 * whole response body as text. The constructor stores the URL, parameters and User-Agent and then
 * calls execute, so creating an instance is what sends the request.
 */
package weltatra.superniu.android.sdk.data;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/**
 * 表单POST请求，创建即开始。
 */
public class NiuSuperEventHandler2Post extends NiuSuperCommonEventHandler {
    private final String mUrl;
    private final List<NameValuePair> mParams;
    private final String mUserAgent;

    public NiuSuperEventHandler2Post(String url, List<NameValuePair> params, String userAgent, ResultHandlerInEvent handler) {
        mUrl = url;
        mParams = params;
        mUserAgent = userAgent;
        // Must stay after the field assignments, because doRequest reads those fields from the new
        // thread.
        execute(handler);
    }

    @Override
    protected String doRequest() throws Exception {
        StringBuilder body = new StringBuilder();
        // Each name and value is URL-encoded in UTF-8 and the pairs are joined by &. For example,
        // the pairs a with "1 2" and b with x give a=1+2&b=x, and an empty list gives an empty
        // body.
        for (NameValuePair pair : mParams) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        // Both connecting and reading are limited to 15 seconds. A timeout throws, and the base
        // class turns that into doExceptionHandler.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("User-Agent", mUserAgent);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes next() return the whole stream as one token. An error status
        // makes getInputStream throw, and an empty body returns "", which then fails JSON parsing.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
