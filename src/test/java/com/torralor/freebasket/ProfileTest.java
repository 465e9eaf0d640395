/*
 * Checks the profile screen's read-only view, its switch into edit mode and back, and that a valid
 * edit is written both to userdata and to the User session.
 */
package com.torralor.freebasket;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileTest extends ShopTest {

    @Test
    public void editUpdatesUserdataAndSession() throws Exception {
        member("100000001", "", "9876500001", "secret1", "0");
        login("100000001", "9876500001");
        // City and account number come from the session, since the row seeded by member has
        // neither.
        user.setcity("Pune");
        user.setaccountnumber("12345678901");
        Profile profile = start(Profile.class, null);
        assertEquals("100000001", text(profile, R.id.useid));
        assertEquals("9876500001", text(profile, R.id.mobile));
        assertEquals("Pune", text(profile, R.id.city));
        assertEquals("12345678901", text(profile, R.id.acnumber));

        // The first click switches to edit mode: the button becomes Update and editable fields
        // replace the text views.
        click(profile, R.id.button_edit);
        assertEquals("Update", text(profile, R.id.button_edit));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.euname).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.uname).getVisibility());
        // Submitting with the edit fields still blank fails validation.
        click(profile, R.id.button_edit);
        assertEquals("Please fill all required field!", toast());

        type(profile, R.id.euname, "Asha");
        type(profile, R.id.emailt, "asha@mail.example");
        type(profile, R.id.addrest, "1 Main Road");
        type(profile, R.id.pint, "411001");
        click(profile, R.id.button_edit);
        assertEquals("Profile successfully updated!", toast());
        // The city in this query is the session's Pune, so the update writes session values along
        // with the typed ones.
        assertEquals("Asha", value("select name from userdata where userid='100000001' and city='Pune' and pin='411001' and address='1 Main Road'"));
        assertEquals("Asha", user.getusername());
        // After saving, the screen restarts itself to show the new values.
        assertEquals(Profile.class.getName(), next(profile).getComponent().getClassName());
    }

    @Test
    public void cancelRestoresTheViewAndGuestGoesToLogin() {
        login("100000001", "9876500001");
        Profile profile = start(Profile.class, null);
        click(profile, R.id.button_edit);
        // Cancel restores the read-only layout without saving.
        click(profile, R.id.button_cancel);
        assertEquals("Edit Profile", text(profile, R.id.button_edit));
        assertEquals(View.GONE, profile.findViewById(R.id.button_cancel).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.uname).getVisibility());

        // Once the session is cleared, Profile shows a toast and redirects to Login.
        user.removeUser();
        Profile guest = start(Profile.class, null);
        assertEquals("Please login!", toast());
        assertEquals(Login.class.getName(), next(guest).getComponent().getClassName());
    }
}
