/*
 * Exercises Login against members seeded through ShopTest: password login, the failure messages,
 * the OTP path through SmsGateway, and the sign-up link. Each successful login is checked through
 * the stored User session and the next activity started.
 */
package com.torralor.freebasket;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import stubs.SmsGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ShopTest {

    @Test
    public void registeredPairFillsSessionAndOpensDashboard() throws Exception {
        member("100000001", "", "9876500001", "secret1", "250");
        Login login = start(Login.class, null);
        type(login, R.id.contact, "9876500001");
        type(login, R.id.setotp, "secret1");
        click(login, R.id.button_login);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // The session is filled from the member's row: the userid, a display name of the form
        // "Member <id>", and the seeded balance of 250.
        assertEquals("100000001", user.getName());
        assertEquals("Member 100000001", user.getusername());
        assertEquals("250", user.getbalance());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordOrNoServerShowTheAnswer() throws Exception {
        member("100000001", "", "9876500001", "secret1", "0");
        Login login = start(Login.class, null);
        type(login, R.id.contact, "9876500001");
        type(login, R.id.setotp, "wrong");
        click(login, R.id.button_login);
        assertEquals("Contact no or password is not valid", toast());
        assertNull(next(login));
        // A rejected password must leave the session empty, so getName() stays "".
        assertEquals("", user.getName());

        // Pointing the JDBC URL at a closed local port with a two-second login timeout makes
        // ConectionHelper return null, and the screen must then toast the connectivity message.
        System.setProperty("freebasket.db.url", "jdbc:jtds:sqlserver://localhost:1/freebasket;loginTimeout=2");
        click(login, R.id.button_login);
        assertEquals("Check Your Internet Access!", toast());
    }

    @Test
    public void resendSendsOtpAndTheCodeSentLogsIn() throws Exception {
        member("100000001", "", "9876500001", "secret1", "250");
        Login login = start(Login.class, null);
        click(login, R.id.resend);
        assertEquals("Please enter contact number", toast());
        // With no number typed, nothing is recorded by the gateway.
        assertTrue(SmsGateway.received.isEmpty());

        type(login, R.id.contact, "9876500001");
        click(login, R.id.resend);
        assertEquals(1, SmsGateway.received.size());
        assertEquals("9876500001", SmsGateway.received.get(0)[0]);
        assertTrue(SmsGateway.received.get(0)[1].matches("Your Free Basket OTP is \\d{6}\\..*"));
        // After sending, the contact field hides, the OTP field and countdown appear, resend
        // hides, and the button turns into Submit.
        assertEquals(View.GONE, login.findViewById(R.id.contact).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.setotp).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.timeshow).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.resend).getVisibility());
        assertEquals("Submit", text(login, R.id.button_login));
        assertEquals("Resend OTP in 00:30 Sec", text(login, R.id.timeshow));

        // Advancing the main looper by 31 seconds runs out the 30-second countdown, which brings
        // resend back and hides the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, login.findViewById(R.id.resend).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.timeshow).getVisibility());

        type(login, R.id.setotp, "wrong");
        click(login, R.id.button_login);
        assertEquals("OTP not match.", toast());
        assertNull(next(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.resend).getVisibility());
        // The text starts with "Your Free Basket OTP is ", which is 24 characters, so characters
        // 24 to 29 are the six digits.
        type(login, R.id.setotp, SmsGateway.received.get(0)[1].substring(24, 30));
        click(login, R.id.button_login);
        assertEquals("100000001", user.getName());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void signUpLinkOpensSignup() {
        Login login = start(Login.class, null);
        click(login, R.id.login_sign);
        Intent intent = next(login);
        assertEquals(Signup.class.getName(), intent.getComponent().getClassName());
        // The sign-up link must pass "No" as the name extra.
        assertEquals("No", intent.getStringExtra("name"));
    }
}
