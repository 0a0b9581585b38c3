/*
 * Checks HttpControl from the outside. A POST issued off the main thread reports back on the main
 * looper, and the session cookie carries login state between calls until ClearCookie. A refused
 * connection reaches onError, and JsonUtil copes with bad text and missing keys. Every test sends
 * through post and reads the first value a callback delivered.
 */
package com.velsanex.mobile.core;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.HttpControl;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpControlTest extends AppTestCase {

    private final HttpControl http = new HttpControl(RuntimeEnvironment.getApplication());

    /** Posts on a worker thread, as the web page bridge does, and returns the callback's answer. */
    private Object post(final String url, final Map<String, String> params) throws Exception {
        // Filled by whichever callback runs; only the first entry is returned.
        final List<Object> answer = new ArrayList<Object>();
        Thread caller = new Thread(new Runnable() {
            public void run() {
                http.HttpExcute(url, HttpControl.RequestPost, params, new ResultInterface() {
                    public void onSuccess(Object body) {
                        // Both callbacks assert that they run on the main looper, although the
                        // request was made from caller.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        answer.add(body);
                    }

                    public void onError(Object error) {
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        answer.add(error);
                    }
                });
            }
        });
        // join only waits for HttpExcute to return on the worker thread. The answer is waited for
        // separately because the callbacks run on the main looper.
        caller.start();
        caller.join();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        return answer.get(0);
    }

    private String code(Object body) {
        // Parses the body text as a JSON object and reads its "code"; successful calls here give
        // "000000".
        return JsonUtil.getJSONString(JsonUtil.parseJSONObject((String) body), "code");
    }

    @Test
    public void theSessionCookieIsSentBackUntilCleared() throws Exception {
        Map<String, String> user = new HashMap<String, String>();
        user.put("IdCardNo", "110105198503071214");
        user.put("PhoneNo", "13800138000");
        assertEquals("000000", code(post(Constant.Ip + "TokenVerificationCode.do", user)));
        // the code is bound to the session the cookie names
        user.put("VerifyCode", server.lastSmsCode("13800138000"));
        assertEquals("000000", code(post(Constant.Ip + "login.do", user)));
        assertEquals("000000", code(post(Constant.Ip + "ContractNoList.do", null)));

        // Once the cookie is cleared, the same call answers "888888" instead of "000000".
        http.ClearCookie();
        assertEquals("888888", code(post(Constant.Ip + "ContractNoList.do", null)));
    }

    @Test
    public void aRefusedConnectionReachesOnError() throws Exception {
        // The connection to that address is refused, and the error arrives as a String.
        Object error = post("http://127.0.0.1:1/appweb/VersionCheckQuery.do", null);
        assertTrue(error instanceof String);
    }

    @Test
    public void jsonUtilAnswersForAMissingKeyAndBadText() {
        // Non-JSON text parses to null, and a missing key reads as an empty string rather than
        // null.
        assertNull(JsonUtil.parse("<html>"));
        JSONObject json = JsonUtil.parseJSONObject("{\"code\":\"000000\"}");
        assertEquals("", JsonUtil.getJSONString(json, "message"));
    }
}
