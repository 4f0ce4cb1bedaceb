/*
 * Robolectric tests of the account screens: splash routing, registration, login, and the person
 * page with logout, each test against its own ShopServer. The helpers fill the form fields by
 * position, click bt_login and poll until a toast or a started activity appears, so each assertion
 * reads the outcome of one submission. Offline runs swap the shadow ConnectivityManager's active
 * network around a submission. User state is checked through the "config_user" preferences that
 * the activities write.
 */
package com.soltavex.yuyuequan.act;

import static com.soltavex.yuyuequan.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavex.yuyuequan.R;
import com.soltavex.yuyuequan.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new server is started before each test and stopped after it. The assertions rely on this:
     * the first registration in every test gets uid "1".
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        // This is the same preferences file the screens use for uid, mobile and is_login.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config_user", Context.MODE_PRIVATE);
    }

    private static Intent next(Activity a) throws Exception {
        ShadowActivity s = shadowOf(a);
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so two calls to next yield two
        // different starts. The one-element array carries the intent out of the lambda.
        idleUntil(() -> (found[0] = s.getNextStartedActivity()) != null);
        return found[0];
    }

    /** Fills the form (2 or 3 fields), clicks bt_login and waits for a toast or a started screen. */
    private static void submit(Activity a, String... values) throws Exception {
        // Ids are in the same order as the values: phone, password, then repeated password. With
        // two values, only the first two fields are filled.
        int[] ids = {R.id.et_phonenumber, R.id.et_confirm_code, R.id.et_que_pass};
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
        // Clears the last toast and drains every intent already recorded, so the wait below only
        // sees what this click produces. The loop body is empty because each call removes one
        // intent.
        ShadowToast.reset();
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        a.findViewById(R.id.bt_login).performClick();
        // Uses peek rather than get so the started intent stays queued for a later next() to read.
        idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Turns the network off and returns what was on, for setActiveNetworkInfo to bring back. */
    private static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so online() can put it back after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app's connectivity check sees as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    private static void online(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static Activity register(String phone, String pass, String again) throws Exception {
        // Every call builds a fresh RegistActivity, so each registration starts from an untouched
        // form.
        Activity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        submit(a, phone, pass, again);
        return a;
    }

    @Test
    public void splashOpensLoginOrMain() throws Exception {
        // With no is_login flag, the splash starts LoginActivity and finishes itself. After
        // is_login is set to true, a second splash starts MainActivity instead.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        prefs().edit().putBoolean("is_login", true).commit();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void registerStoresUserAndServerRulesToast() throws Exception {
        // An empty password with a mismatched repeat still gets the empty-field toast, so the
        // empty check comes before the match check.
        register("13800000001", "", "x");
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        NetworkInfo info = offline();
        // The offline attempt only has to end in some toast. The same activity is then resubmitted
        // online and must report the mismatch, which shows it recovers once the network returns.
        Activity failed = register("13800000001", "abc", "abd");
        online(info);
        submit(failed, "13800000001", "abc", "abd");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // A matching pair registers the first user of this server. It stores uid "1", the phone as
        // mobile and is_login true, then starts MainActivity and finishes.
        Activity ok = register("13800000001", "abc", "abc");
        assertEquals(MainActivity.class.getName(), next(ok).getComponent().getClassName());
        assertTrue(ok.isFinishing());
        assertEquals("1", prefs().getString("uid", null));
        assertEquals("13800000001", prefs().getString("mobile", null));
        assertTrue(prefs().getBoolean("is_login", false));
        // Registering the same number again is refused with the already-registered toast.
        register("13800000001", "xyz", "xyz");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresUserAndToastsErrors() throws Exception {
        register("13800000002", "pw", "pw");
        // Clearing the preferences after registering makes the login below start from a logged-out
        // state.
        prefs().edit().clear().commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        assertEquals(RegistActivity.class.getName(), next(login).getComponent().getClassName());
        // A password of a single space counts as empty.
        submit(login, "13800000002", " ");
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        NetworkInfo info = offline();
        submit(login, "13800000002", "wrong");
        online(info);
        submit(login, "13800000002", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected login leaves is_login unset.
        assertFalse(prefs().getBoolean("is_login", false));
        submit(login, "13800000002", "pw");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("1", prefs().getString("uid", null));
        assertEquals("13800000002", prefs().getString("mobile", null));
        assertTrue(prefs().getBoolean("is_login", false));
    }

    @Test
    public void personShowsCouponsAndExitLogsOut() throws Exception {
        // Consumes the MainActivity start left by registration, so the waits below only see new
        // intents. Registration also stores the uid that the purchases use.
        next(register("13800000003", "pw", "pw"));
        // Buys two units each of items 1, 7 and 10 through the details screen. Each purchase must
        // reach PayActivity. The person page later lists one coupon per item, not one per unit.
        for (int id : new int[]{1, 7, 10}) {
            Activity details = Robolectric.buildActivity(ShopDetailsActivity.class,
                    new Intent().putExtra("id", id)).setup().get();
            ((EditText) details.findViewById(R.id.tv_number)).setText("2");
            details.findViewById(R.id.bt_buy).performClick();
            assertEquals(PayActivity.class.getName(), next(details).getComponent().getClassName());
        }

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // iv_search opens the person page. Its intent is fed straight into buildActivity.
        main.findViewById(R.id.iv_search).performClick();
        Activity person = Robolectric.buildActivity(PersonActivity.class, next(main)).setup().get();
        assertEquals("13800000003",
                ((TextView) person.findViewById(R.id.activitybody_alterphone_et)).getText().toString());
        ListView list = (ListView) person.findViewById(R.id.listview);
        // The coupon list comes from the server, so the adapter is only set once the answer has
        // been handled.
        idleUntil(() -> list.getAdapter() != null);
        String[] titles = {"海尔电热水器满900减200券", "美团5-8元优惠券", "裹裹寄快递10元优惠券"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            String join = ((TextView) row.findViewById(R.id.join)).getText().toString();
            // Each row shows a fixed label followed by an eight-character code of uppercase
            // letters and digits.
            assertTrue(join, join.matches("优惠券兑换码:[A-Z0-9]{8}"));
        }

        // Exit empties every preference, finishes the person page and starts login. MainActivity
        // only finishes once a LoginActivity built from that intent is set up, so it is the login
        // screen that closes older screens.
        person.findViewById(R.id.bt_exit).performClick();
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(person.isFinishing());
        Intent toLogin = next(person);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(main.isFinishing());
        Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        assertTrue(main.isFinishing());
    }
}
