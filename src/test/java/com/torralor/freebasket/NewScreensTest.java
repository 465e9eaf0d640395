/*
 * Covers signup, the web portal, adding money and KYC updates, each checked both through the
 * screen and through the rows it leaves in ShopServer's tables. A new signup is then proved usable
 * by logging in through the Login screen with its credentials.
 */
package com.torralor.freebasket;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signup, WebPortal, Add_Money and Update_Kyc. */
public class NewScreensTest extends ShopTest {

    /**
     * Starts Signup with "No" as its "name" extra, fills the four fields and submits. Callers read
     * the toast or the next intent to see the outcome.
     */
    static Signup fill(String name, String contact, String email, String password) {
        Signup signup = start(Signup.class, "No");
        type(signup, R.id.name, name);
        type(signup, R.id.contact, contact);
        type(signup, R.id.email, email);
        type(signup, R.id.password, password);
        click(signup, R.id.button_signup);
        return signup;
    }

    @Test
    public void signupStoresMemberWhoCanLogIn() throws Exception {
        // An empty email alone fails validation, so no screen is started.
        Signup empty = fill("Asha", "9876500009", "", "pass99");
        assertEquals("Please fill all required field", toast());
        assertNull(next(empty));

        member("100000001", "", "9876500001", "secret1", "0");
        login("100000001", "9876500001");
        // Signing up while a member is logged in records that member as the new account's upline.
        Intent done = next(fill("Asha", "9876500009", "asha@mail.example", "pass99"));
        assertEquals(Sucessfull.class.getName(), done.getComponent().getClassName());
        String userid = done.getStringExtra("trid");
        // The new userid comes back as the success screen's "trid" extra and is nine digits.
        assertTrue(userid.matches("\\d{9}"));
        assertEquals("100000001", value("select uplineid from userdata where userid=? and name='Asha' and email='asha@mail.example'", userid));

        // The session is cleared first, so only a successful login through the screen can set
        // getName to the new userid.
        user.removeUser();
        Login login = start(Login.class, null);
        type(login, R.id.contact, "9876500009");
        // Login takes the password in the setotp field.
        type(login, R.id.setotp, "pass99");
        click(login, R.id.button_login);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(userid, user.getName());
    }

    @Test
    public void webPortalOpensTheUrl() {
        WebPortal portal = start(WebPortal.class, "https://www.jiomart.com");
        assertEquals("https://www.jiomart.com", shadowOf((WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void addMoneyRecordsPendingCredit() throws Exception {
        Add_Money guest = start(Add_Money.class, null);
        assertEquals("Please login!", toast());
        assertEquals(Login.class.getName(), next(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());
        // Add_Money needs only the session, not a userdata row, to record a request.
        login("100000001", "9876500001");
        Add_Money add = start(Add_Money.class, null);
        click(add, R.id.button_add);
        assertEquals("Please enter amount", toast());
        // An empty amount is rejected before anything reaches the transcation table.
        assertEquals("0", value("select count(*) from transcation"));

        type(add, R.id.amount, "250");
        click(add, R.id.button_add);
        // The request is stored as a credit with two decimals, a zero debit and contactno
        // "Pending".
        assertEquals("250.00", value("select credit from transcation where userid='100000001' and debit='0' and contactno='Pending'"));
        assertTrue(add.isFinishing());
        Payment payment = start(Payment.class, null);
        // Payment then lists the request with the Pending label.
        assertEquals("Money add requested|₹ 250.00|Pending\n", PaymentTest.rows(payment));
    }

    @Test
    public void updateKycWritesAccountSoWithdrawOpens() throws Exception {
        member("100000001", "", "9876500001", "secret1", "0");
        login("100000001", "9876500001");
        Update_Kyc kyc = start(Update_Kyc.class, null);
        type(kyc, R.id.acnumber, "12345678901");
        click(kyc, R.id.button_update);
        assertEquals("Please fill all required field", toast());

        type(kyc, R.id.ifsc, "ABCD0001234");
        click(kyc, R.id.button_update);
        assertEquals("ABCD0001234", value("select ifsc from userdata where userid='100000001' and account_no='12345678901'"));
        assertEquals("12345678901", user.getaccountnumber());
        assertEquals("ABCD0001234", user.getifsc());
        Withdraw withdraw = start(Withdraw.class, null);
        // With account number and IFSC now in the session, Withdraw opens without redirecting to
        // Update_Kyc.
        assertNull(next(withdraw));
    }
}
