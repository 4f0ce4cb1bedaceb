/*
 * Robolectric tests of the shopping flow against a fresh ShopServer. They cover the main list's
 * steppers and total, the rolling banner, the offline toast, orders from the list and from the
 * details screen, PayActivity's reaction to each payment status, and the about screen. register()
 * creates a user through UserNetWork and stores its uid in the preferences, because orders need a
 * known uid. PayTask's result status is static, so tearDown resets it to "6001" to keep one test's
 * status out of the next.
 */
package com.soltavex.yuyuequan.act;

import static com.soltavex.yuyuequan.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.soltavex.yuyuequan.BuildConfig;
import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.TestSupport;
import com.soltavex.yuyuequan.autoroll.AutoRollLayout;
import com.soltavex.yuyuequan.net.UserNetWork;
import com.taldevia.IResponseListener;
import com.taldevia.RequestConfig;
import com.taldevia.ResponseResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        PayTask.setResultStatus("6001");
        server.stop();
    }

    private static void tap(MainActivity main, int row, int button) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        // getView with a null convertView builds a new row bound to that position, so its buttons
        // reach the adapter's handlers without the row being scrolled into view.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    private static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.all_pay)).getText().toString();
    }

    private static void register() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final String[] uid = new String[1];
        // Calls UserNetWork directly instead of going through the registration screen. The
        // listener pulls data.uid out of the JSON answer and turns any parse failure into an
        // AssertionError.
        new UserNetWork(app, new IResponseListener() {
            @Override
            public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
                try {
                    uid[0] = new JSONObject(rt.responseData.toString()).getJSONObject("data").getString("uid");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void signature(String tv) {
            }
        }).regist("13800000000", "pw123456", "pw123456");
        // The answer arrives on the main looper after a background request, hence the polling
        // wait.
        idleUntil(() -> uid[0] != null);
        // Only uid is written; the list and details purchases read nothing else.
        app.getSharedPreferences("config_user", Context.MODE_PRIVATE).edit().putString("uid", uid[0]).commit();
    }

    @Test
    public void listStepsTotalAndRollsBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        assertEquals(13, list.getAdapter().getCount());
        // Worked totals: joining row 0 gives 19.0. Adding to row 0 and joining row 3 gives 2 ×
        // 19.0 + 3.0 = 41.0. Decrementing row 0 gives 22.0.
        tap(main, 0, R.id.join);
        assertEquals("19.0", total(main));
        tap(main, 0, R.id.add);
        tap(main, 3, R.id.join);
        assertEquals("41.0", total(main));
        tap(main, 0, R.id.rcdue);
        assertEquals("22.0", total(main));
        // A freshly bound row 0 still shows count "1" with join hidden, so the count is kept in
        // the adapter's data, not in an earlier view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.join).getVisibility());

        // The AutoRollLayout's first child is the ViewPager that it advances.
        ViewPager pager = (ViewPager) ((AutoRollLayout) main.findViewById(R.id.simp_viewpager)).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        // Moving the looper clock forward 3100 ms advances the banner exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void noNetworkToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MainActivity toasts as soon as it is created, and pay later
        // starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bt_pay).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void payFromListCreatesOrder() throws Exception {
        register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two units of row 0 at 19.0 plus row 12 give 48.0 for three coupons. The message carries
        // an order number, uid 1 from register(), the row ids "0,12" and that price.
        tap(main, 0, R.id.join);
        tap(main, 0, R.id.add);
        tap(main, 12, R.id.join);
        main.findViewById(R.id.bt_pay).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("48.0", pay.getStringExtra("money"));
        assertEquals("万向轮拉杆箱套箱 100代金券", pay.getStringExtra("title"));
        assertEquals(3, pay.getIntExtra("count", 0));
        assertTrue(pay.getStringExtra("message"), pay.getStringExtra("message").matches("order_no=\\d+&uid=1&ids=0,12&price=48.0"));
    }

    @Test
    public void payFromListNeedsTotalAndKnownUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Joining then decrementing row 1 brings the total back to zero. Pay then does nothing: no
        // screen and no toast.
        tap(main, 1, R.id.join);
        tap(main, 1, R.id.rcdue);
        main.findViewById(R.id.bt_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With a non-zero total but no stored uid, the server's unknown-user toast appears and no
        // screen opens.
        tap(main, 1, R.id.join);
        main.findViewById(R.id.bt_pay).performClick();
        idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void detailsRecomputesAndBuys() throws Exception {
        register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Clicking row 2 opens details with "id" 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("id", -1));

        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, open).setup().get();
        assertEquals("三星GalaxyS8 200元代金券", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        TextView price = (TextView) details.findViewById(R.id.tv_price);
        // The price shown is the unit price times the number and is recomputed as the text
        // changes: 49.0 × 3 = 147.0.
        assertEquals("49.0", price.getText().toString());
        ((EditText) details.findViewById(R.id.tv_number)).setText("3");
        assertEquals("147.0", price.getText().toString());
        details.findViewById(R.id.bt_buy).performClick();
        idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("147.0", pay.getStringExtra("money"));
        assertEquals(3, pay.getIntExtra("count", 0));
        // Buying from details puts only the one item id in ids.
        assertTrue(pay.getStringExtra("message").matches("order_no=\\d+&uid=1&ids=2&price=147.0"));

        ((EditText) details.findViewById(R.id.tv_number)).setText("0");
        details.findViewById(R.id.bt_buy).performClick();
        idleUntil(() -> "请选择优惠券".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        ((EditText) details.findViewById(R.id.tv_number)).setText("");
        details.findViewById(R.id.bt_buy).performClick();
        idleUntil(() -> "请选择优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void payAnswersByStatus() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("money", "48.0").putExtra("count", 3).putExtra("title", "券").putExtra("message", "order_no=1");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, in).setup().get();
        assertEquals("￥48.0", ((TextView) pay.findViewById(R.id.tv_sum)).getText().toString());
        assertEquals("共3张优惠券", ((TextView) pay.findViewById(R.id.tv_num)).getText().toString());
        // The title is shown with "..." appended.
        assertEquals("券...", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        View affirm = pay.findViewById(R.id.bt_affirm);
        // performClick returns false here, so bt_affirm has no click listener until iv_selector is
        // tapped.
        assertFalse(affirm.performClick());

        pay.findViewById(R.id.iv_selector).performClick();
        affirm.performClick();
        // Status "6001", restored by tearDown, produces the failure toast.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // "8000" toasts that the result is being confirmed and stays on the pay screen. "9000"
        // toasts success, starts MainActivity and finishes PayActivity.
        PayTask.setResultStatus("8000");
        affirm.performClick();
        idleUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        PayTask.setResultStatus("9000");
        affirm.performClick();
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());

        PayActivity other = Robolectric.buildActivity(PayActivity.class, in).setup().get();
        other.findViewById(R.id.iv_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aboutShowsVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_about).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        // The version text is BuildConfig.VERSION_NAME.
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
