/*
 * Base class for the screen tests: each test runs under Robolectric against ShopServer and
 * SmsGateway, started before every test, with a User session over the test application. Helpers
 * seed and query ShopServer's tables over JDBC, launch screens with an optional "name" extra,
 * click and type into views, and read back toasts and started intents. Launches and clicks drain
 * the main looper, so their effects are visible when the helper returns.
 */
package com.torralor.freebasket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import stubs.ShopServer;
import stubs.SmsGateway;

import static org.robolectric.Shadows.shadowOf;

/** Runs each screen against the stand-ins, with AsyncTask work done in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    /**
     * Session for the test application. login fills it the way a successful Login would, and
     * screens read the logged-in member from it.
     */
    User user;

    @Before
    public void startStandIns() throws Exception {
        ShopServer.start();
        SmsGateway.start();
        // Runs AsyncTask work on the calling thread, so a screen's background load or submit has
        // finished by the time start or click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        user = new User(RuntimeEnvironment.getApplication());
    }

    /** Registers a member named "Member " + userid. */
    static void member(String userid, String upline, String contact, String password, String balance) throws Exception {
        // The email is built from the userid, so each seeded member gets a distinct one.
        update("insert into userdata (userid,uplineid,name,contact,password,email,balance) values (?,?,?,?,?,?,?)",
                userid, upline, "Member " + userid, contact, password, userid + "@mail.example", balance);
    }

    /** Logs the member in as Login does. */
    void login(String userid, String contact) {
        user.setName(userid);
        user.setusername("Member " + userid);
        user.setcontact(contact);
    }

    static void update(String sql, Object... params) throws Exception {
        // Reuses value and discards its result, which is null for INSERT, UPDATE or ALTER.
        value(sql, params);
    }

    /** Runs the SQL; for a query, the first column of the first row, or null. */
    static String value(String sql, Object... params) throws Exception {
        try (Connection connection = ShopServer.connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are 1-based, hence i + 1.
                statement.setObject(i + 1, params[i]);
            }
            // execute returns false when the statement produced an update count rather than a
            // result set.
            if (!statement.execute()) {
                return null;
            }
            ResultSet rs = statement.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** How many connections the stand-in has open. */
    static int sessions() throws Exception {
        // Counts the open sessions on ShopServer's database, including the one this query uses.
        return Integer.parseInt(value("select count(*) from INFORMATION_SCHEMA.SESSIONS"));
    }

    static <T extends Activity> T start(Class<T> screen, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The intent gets the "name" extra only when name is non-null.
        if (name != null) {
            intent.putExtra("name", name);
        }
        // setup runs create, start and resume, and idle then lets posted work finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Only sets the text and does not drain the looper, so the text takes effect at the next click
     * or pick.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Returns the latest toast of the whole test, so a check must directly follow the action
        // that shows the toast.
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        // Each call removes and returns the oldest started intent not yet read, or null, so
        // successive calls check launches in order.
        return shadowOf(activity).getNextStartedActivity();
    }
}
