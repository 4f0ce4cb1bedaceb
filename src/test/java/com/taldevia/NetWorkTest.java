/*
 * Tests NetWork's request pipeline against a local JDK HttpServer that records the last query and
 * body and replies with whatever answer holds. The test itself is the IResponseListener and logs
 * each signature and response callback in events, so the callback order can be compared as a list
 * string. answer() sets the reply, clears events, sends one request and waits for a response
 * callback. The last test covers the loading dialog, the tips dialog and the toast helper without
 * any request.
 */
package com.taldevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavex.yuyuequan.TestSupport;
import com.soltavex.yuyuequan.act.WelcomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest implements IResponseListener {

    private HttpServer server;
    /**
     * These fields are volatile because the server thread reads answer and writes query and
     * received while the test thread reads them.
     */
    private volatile String answer = "";
    private volatile String received;
    private volatile String query;
    private final List<String> events = new ArrayList<>();
    private ResponseResult result;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Override
    public void response(boolean success, RequestConfig rc, ResponseResult rt) {
        events.add("response " + success);
        result = rt;
    }

    @Override
    public void signature(String message) {
        events.add("signature " + message);
    }

    private RequestConfig config() {
        RequestConfig rc = new RequestConfig(ctx);
        // The path is irrelevant because the context at "/" handles every request.
        rc.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        rc.requestType = RequestConfig.REQUEST_TYPE_HTTP;
        rc.params.put("phone", "13800000000");
        return rc;
    }

    private void answer(String body) throws Exception {
        answer = body;
        events.clear();
        new NetWork(ctx, this).request(config());
        // The wait ends on either outcome, so each case asserts which one happened.
        TestSupport.idleUntil(() -> events.contains("response true") || events.contains("response false"));
    }

    @Test
    public void noNetworkAnswersFailureWithoutSending() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the failure callback fires before request returns, so no looper idling is
        // needed. The code is -1, the no_network toast is shown and received stays null because
        // nothing was sent.
        new NetWork(ctx, this).request(config());
        assertEquals("[response false]", events.toString());
        assertEquals(-1, result.responseCode);
        assertEquals(ctx.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(received);
    }

    @Test
    public void serverCodesAndBadBodies() throws Exception {
        // Error 2020102 calls signature with the server's message before response(true), and shows
        // a fixed toast rather than that message.
        answer("{\"error\":2020102,\"message\":\"bad sign\"}");
        assertEquals("[signature bad sign, response true]", events.toString());
        assertEquals("签名不正确", ShadowToast.getTextOfLatestToast());

        // Error 2020101 skips signature and toasts the server's message as is, still ending in
        // response(true).
        answer("{\"error\":2020101,\"message\":\"实名认证\"}");
        assertEquals("[response true]", events.toString());
        assertEquals("实名认证", ShadowToast.getTextOfLatestToast());

        // A body that isn't JSON gives response(false), keeps the raw text in responseData and
        // shows the parse-error toast.
        answer("<html>oops</html>");
        assertEquals("[response false]", events.toString());
        assertEquals("<html>oops</html>", result.responseData);
        assertEquals(ctx.getString(R.string.comm_tips_error_data_parse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getEncodesParamValues() throws Exception {
        RequestConfig rc = config();
        // A GET puts params in the query with values percent-encoded: "&" as %26, "=" as %3D,
        // space as %20 and "#" as %23.
        rc.httpType = RequestConfig.HTTP_TYPE_GET;
        rc.params.put("phone", "1&2=3 #4");
        new NetWork(ctx, this).request(rc);
        TestSupport.idleUntil(() -> !events.isEmpty());
        assertTrue(query, query.contains("phone=1%262%3D3%20%234"));
    }

    @Test
    public void startUpInitSendsCommonParams() throws Exception {
        // Setting up the splash screen runs the start-up initialisation whose common fields the
        // request below is expected to carry.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        answer("{\"error\":0,\"message\":\"ok\"}");
        assertEquals("[response true]", events.toString());
        // The body is multipart: each part has a name="..." header, a blank line, then the value.
        // Besides the phone param it carries system "Android", the app name and a resolution
        // field.
        assertTrue(received, received.contains("name=\"phone\""));
        assertTrue(received, received.matches("(?s).*name=\"system\".*\r\n\r\nAndroid\r\n.*"));
        assertTrue(received, received.matches("(?s).*name=\"app_name\".*\r\n\r\n遇悦券\r\n.*"));
        assertTrue(received, received.contains("name=\"resolution\""));
    }

    @Test
    public void loadingDialogAndTips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog comes from the OKHttpDialog singleton. It shows the given title, and its
        // progress image runs a RotateAnimation.
        LoadingDialog dialog = OKHttpDialog.getInstance().Loading(activity, "加载中");
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((ImageView) dialog.findViewById(R.id.progress)).getAnimation() instanceof RotateAnimation);
        // hiedLoading dismisses the dialog.
        dialog.hiedLoading();
        assertTrue(!dialog.isShowing());

        TpisViewConfig vc = new TpisViewConfig(activity);
        // Setting TIPS_TYPE to the dialog type makes showTips open a dialog whose title view holds
        // the message.
        vc.TIPS_TYPE = vc.TIPS_TYPE_DIALOG;
        vc.showTips("提示");
        assertEquals("提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        CommToast.showToast(activity, R.string.no_network);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
