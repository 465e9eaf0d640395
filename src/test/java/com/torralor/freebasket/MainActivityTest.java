package com.torralor.freebasket;

import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ShopTest {

    @Test
    public void guestSeesDashboardWithGuestDrawer() {
        MainActivity activity = start(MainActivity.class, null);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.login).isVisible());
        assertTrue(menu.findItem(R.id.kyc).isVisible() == false);
        assertFalse(menu.findItem(R.id.logout).isVisible());
        assertFalse(menu.findItem(R.id.downline).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.walt).getVisibility());
    }
}
