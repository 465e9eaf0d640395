/*
 * Drives the Help screen. A query is saved to the helpnew table only when it is filled in, and the
 * call button needs CALL_PHONE before it dials.
 */
package com.torralor.freebasket;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends ShopTest {

    @Test
    public void queryIsWrittenToHelpnew() throws Exception {
        login("100000001", "9876500001");
        Help help = start(Help.class, null);
        // The contact field is prefilled from the logged-in session.
        assertEquals("9876500001", text(help, R.id.contact));
        type(help, R.id.email, "m@mail.example");
        click(help, R.id.button_signup);
        // An email alone is not enough; the empty query field blocks the submit.
        assertEquals("Please fill all required field", toast());

        type(help, R.id.query, "Where is my refund?");
        click(help, R.id.button_signup);
        assertEquals("Where is my refund?", value("select query from helpnew where userid='100000001' and contact='9876500001' and status='Active'"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog returns to MainActivity once the main looper is idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(help).getComponent().getClassName());
    }

    @Test
    public void callAsksForPermissionThenCalls() {
        Help help = start(Help.class, null);
        click(help, R.id.callallot);
        // With no permission granted, the first click requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(help).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same click must start an ACTION_CALL to the fixed
        // help number.
        click(help, R.id.callallot);
        Intent call = next(help);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100002", call.getDataString());
    }
}
