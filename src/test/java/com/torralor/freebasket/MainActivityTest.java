/*
 * Drives the home screen through guest and member sessions and checks what it shows and which
 * screen each control starts. Each test seeds ShopServer's tables and the User session through the
 * ShopTest helpers before start, so the screen reads that data as it launches. next removes
 * started intents in order, so each assertion checks the launch from the step just before it.
 */
package com.torralor.freebasket;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShopTest {

    @Test
    public void guestSeesDashboardWithGuestDrawer() {
        // With no login the User session is empty, so the drawer shows only the guest items and
        // the wallet panel stays hidden.
        MainActivity activity = start(MainActivity.class, null);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.login).isVisible());
        assertFalse(menu.findItem(R.id.kyc).isVisible());
        assertFalse(menu.findItem(R.id.logout).isVisible());
        assertFalse(menu.findItem(R.id.downline).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.walt).getVisibility());
        // The slider's dot strip holds seven children once setup and idle have run.
        assertEquals(7, ((android.widget.LinearLayout) activity.findViewById(R.id.slidDots)).getChildCount());

        activity.onNavigationItemSelected(menu.findItem(R.id.wallet));
        // For a guest the wallet item starts a screen whose "name" extra is "wallet". A logged-in
        // member gets Payment instead, as drawerMenuAndBottomBarOpenScreens shows.
        assertEquals("wallet", next(activity).getStringExtra("name"));
        activity.onNavigationItemSelected(menu.findItem(R.id.login));
        assertEquals(Login.class.getName(), next(activity).getComponent().getClassName());
        activity.onNavigationItemSelected(menu.findItem(R.id.review));
        // Review opens a market: details link for the groceries package id.
        assertEquals("market://details?id=com.torralor.freebasket.groceries", next(activity).getDataString());
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
        click(activity, R.id.bt1);
        // The home bar button relaunches MainActivity and finishes the current instance, so the
        // dashboard is rebuilt rather than stacked.
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second, separately controlled instance is needed so it can be driven through pause,
        // stop and destroy.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager slider = home.get().findViewById(R.id.viewPager);
        int shown = slider.getCurrentItem();
        home.pause().stop().destroy();
        // Advancing the main looper 30 seconds after destroy would run any slider timer still
        // posted. The page staying put shows auto-advance ends with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(shown, slider.getCurrentItem());
    }

    @Test
    public void walletRefreshShowsMemberAmounts() throws Exception {
        // The 130.00 total expected in inr1 matches balance 100 plus insentive 20 plus receved 10.
        // preinsentive 5 shows only in inr4.
        member("100000001", "", "9876500001", "secret1", "100");
        update("update userdata set insentive='20', preinsentive='5', receved='10' where userid='100000001'");
        login("100000001", "9876500001");
        // Equal session counts before and after launch show the wallet refresh closes every
        // connection it opens.
        int sessions = sessions();
        MainActivity activity = start(MainActivity.class, null);
        assertEquals(sessions, sessions());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.walt).getVisibility());
        assertEquals("₹ 130.00", text(activity, R.id.inr1));
        assertEquals("₹ 100.00", text(activity, R.id.inr2));
        assertEquals("₹ 20.00", text(activity, R.id.inr3));
        assertEquals("₹ 5.00", text(activity, R.id.inr4));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.login).isVisible());
        assertTrue(menu.findItem(R.id.logout).isVisible());
        assertTrue(menu.findItem(R.id.kyc).isVisible());
        // Members see kyc and logout, but alldownline stays hidden for this account.
        assertFalse(menu.findItem(R.id.alldownline).isVisible());
        // A logged-in member on the current version is not redirected anywhere.
        assertNull(next(activity));
    }

    @Test
    public void newerServerVersionBringsUpdatePrompt() throws Exception {
        member("100000001", "", "9876500001", "secret1", "0");
        login("100000001", "9876500001");
        // A published version above the app's own makes the launch check toast and open a store
        // link. The static field is set before start because the check runs during setup.
        ShopServer.publishedVersion = 2;
        MainActivity activity = start(MainActivity.class, null);
        assertEquals("Please Update your Application.", toast());
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void shopLinksAndBillPayOpenTheirScreens() throws Exception {
        member("100000001", "", "9876500001", "secret1", "100");
        update("update userdata set insentive='20', receved='10' where userid='100000001'");
        // The pending debit of 15 comes off the wallet: 100 + 20 + 10 − 15 matches the 115.00 in
        // the bill-pay address below.
        update("insert into transcation (userid,debit,contactno) values ('100000001','15','Pending')");
        login("100000001", "9876500001");
        MainActivity activity = start(MainActivity.class, null);

        // Shop tiles open WebPortal with the target address in the "name" extra.
        click(activity, R.id.pro27);
        Intent intent = next(activity);
        assertEquals(WebPortal.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.amazon.in/", intent.getStringExtra("name"));
        click(activity, R.id.af12);
        assertEquals("https://www.jiomart.com", next(activity).getStringExtra("name"));

        click(activity, R.id.bil1);
        assertEquals("https://recharge.example/recharge/?uid=100000001,115.00", next(activity).getStringExtra("name"));
        click(activity, R.id.bil2);
        assertEquals(Dth.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.bil3);
        // The third bill button shows a dialog rather than starting a screen, hence the empty
        // intent queue after it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(activity));
    }

    @Test
    public void drawerMenuAndBottomBarOpenScreens() throws Exception {
        member("100000001", "", "9876500001", "secret1", "0");
        login("100000001", "9876500001");
        MainActivity activity = start(MainActivity.class, null);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // items and screens are parallel arrays: the drawer item at index i must start the screen
        // class at the same index.
        int[] items = {R.id.working, R.id.add_money, R.id.kyc, R.id.nav_help, R.id.wallet, R.id.alldownline};
        Class<?>[] screens = {Working_Level.class, Add_Money.class, Update_Kyc.class, Help.class, Payment.class, AllDownline.class};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(drawer.findItem(items[i]));
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
        activity.onNavigationItemSelected(drawer.findItem(R.id.downline));
        // The downline item passes a page address whose query carries the userid and the session's
        // username, which login sets to "Member " + userid.
        assertTrue(next(activity).getStringExtra("name").endsWith("uid=100000001&w=Member 100000001"));

        int[] bars = {R.id.bt2, R.id.bt3, R.id.bt4};
        Class<?>[] barScreens = {Payment.class, Help.class, Profile.class};
        for (int i = 0; i < bars.length; i++) {
            click(activity, bars[i]);
            assertEquals(barScreens[i].getName(), next(activity).getComponent().getClassName());
        }

        // A bare MenuBuilder lets the options menu be inflated without a toolbar, so its action
        // view's buttons can be clicked directly.
        MenuBuilder options = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(options);
        options.findItem(R.id.action_search).getActionView().findViewById(R.id.add).performClick();
        assertEquals(Signup.class.getName(), next(activity).getComponent().getClassName());

        // Logout clears the session, leaving getName empty, and sends the user to Login.
        activity.onNavigationItemSelected(drawer.findItem(R.id.logout));
        assertEquals(Login.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("", user.getName());
    }
}
