/*
 * Exercises the DTH and mobile recharge screens end to end: the operator list, the number checks,
 * the wallet check, then the recharge row, the debit row, the new balance and the SMS. pick
 * chooses an operator. submitFailsAndKeepsTheWallet hides one table so a submit fails partway,
 * then checks that nothing was kept before the real submit runs.
 */
package com.torralor.freebasket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Locale;

import stubs.SmsGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dth and Recharge: operator, number and amount checks, then the recharge recorded and the wallet debited. */
public class RechargeTest extends ShopTest {

    /**
     * Clicks the operator row at position using a freshly built row view, then drains the main
     * looper so any toast or layout change from the click is in place.
     */
    static void pick(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Submits while the table is away: no recharge stays recorded and the session's balance is kept. */
    void submitFailsAndKeepsTheWallet(Activity activity, String table, String balance) throws Exception {
        // Renaming the table makes the submit's SQL fail. It is restored right after the click so
        // the later checks and submit see it again.
        update("alter table " + table + " rename to held");
        click(activity, R.id.submit);
        update("alter table held rename to " + table);
        assertNull(next(activity));
        assertEquals(balance, user.getbalance());
        // Both the recharge table and the session balance stay as they were, so no part of the
        // failed submit survives.
        assertEquals("0", value("select count(*) from recharge"));
    }

    @Test
    public void dthRechargeIsRecordedAndDebited() throws Exception {
        member("100000001", "", "9876500001", "secret1", "500");
        login("100000001", "9876500001");
        // The session balance is set as well. The mobile test shows these screens read the wallet
        // from User, where insentive is set only in the session yet counted.
        user.setbalance("500");
        Dth dth = start(Dth.class, null);
        assertEquals("Wallet : ₹ 500.00", text(dth, R.id.walamt));
        // The DTH operator list has seven entries.
        assertEquals(7, ((ListView) dth.findViewById(R.id.list_item)).getAdapter().getCount());

        // Picking an operator first checks the number: an empty one asks for the subscriber id,
        // seven digits are rejected, and only the eight-digit id reveals the bottom amount panel.
        pick(dth, 2);
        assertEquals("Please Enter Subscriber Id", toast());
        type(dth, R.id.number, "1234567");
        pick(dth, 2);
        assertEquals("Entered subscriber id is wrong", toast());
        assertEquals(View.GONE, dth.findViewById(R.id.bottom).getVisibility());

        type(dth, R.id.number, "12345678");
        pick(dth, 2);
        assertEquals(View.VISIBLE, dth.findViewById(R.id.bottom).getVisibility());
        type(dth, R.id.amount, "600");
        click(dth, R.id.submit);
        // 600 exceeds the wallet of 500, so nothing is started.
        assertEquals("Insufficient fund in your wallet", toast());
        assertNull(next(dth));

        type(dth, R.id.amount, "199");
        // With transcation hidden the debit cannot be written, and the recharge row must not
        // remain either.
        submitFailsAndKeepsTheWallet(dth, "transcation", "500");
        click(dth, R.id.submit);
        Intent done = next(dth);
        assertEquals(Sucessfull.class.getName(), done.getComponent().getClassName());
        String trid = done.getStringExtra("trid");
        assertEquals(trid, value("select extra from recharge where userid='100000001' and number='12345678' and oprater='Dish TV' and recharge_type='DTH' and amount='199'"));
        assertEquals("199", value("select debit from transcation where userid='100000001'"));
        // 500 − 199 leaves 301.00, in userdata and in the session alike.
        assertEquals("301.00", value("select balance from userdata where userid='100000001'"));
        assertEquals("301.00", user.getbalance());
        assertEquals("5550100001", SmsGateway.received.get(0)[0]);
        // The SMS goes to 5550100001, and its text ends with number, operator and amount.
        assertTrue(SmsGateway.received.get(0)[1].endsWith("12345678, Dish TV, 199"));
    }

    @Test
    public void mobileRechargeChecksTheNumberAndIsRecorded() throws Exception {
        member("100000001", "", "9876500001", "secret1", "100");
        login("100000001", "9876500001");
        user.setbalance("100");
        user.setinsentive("20");
        Recharge recharge = start(Recharge.class, null);
        // 120.00 is the session's balance of 100 plus its insentive of 20.
        assertEquals("Wallet : ₹ 120.00", text(recharge, R.id.walamt));
        type(recharge, R.id.number, "98765");
        pick(recharge, 3);
        assertEquals("Entered mobile number is wrong", toast());

        type(recharge, R.id.number, "9876543210");
        pick(recharge, 3);
        type(recharge, R.id.amount, "110");
        // Hiding userdata makes the balance update fail, and the session balance must stay at 100.
        submitFailsAndKeepsTheWallet(recharge, "userdata", "100");
        // A German default locale uses a comma as decimal separator. The -10.00 results below show
        // amounts are formatted independently of it.
        Locale.setDefault(Locale.GERMANY);
        click(recharge, R.id.submit);
        // 110 is within the wallet of 120 but above the balance of 100. The whole amount comes off
        // the balance: 100 − 110 = −10.00.
        assertEquals("-10.00", user.getbalance());
        assertEquals(Sucessfull.class.getName(), next(recharge).getComponent().getClassName());
        assertEquals("Mobile", value("select recharge_type from recharge where number='9876543210' and oprater='Jio'"));
        assertEquals("Amount debited for mobile recharge on 9876543210", value("select remark from transcation where debit='110'"));
        assertEquals("-10.00", value("select balance from userdata where userid='100000001'"));
        assertEquals("5550100123", SmsGateway.received.get(0)[0]);
    }

    @Test
    public void successScreenShowsIdAndContinuesHome() {
        // Sucessfull is built with its own intent because start can only set the "name" extra.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Sucessfull.class);
        intent.putExtra("trid", "123456");
        intent.putExtra("msg", "Recharged");
        Sucessfull done = org.robolectric.Robolectric.buildActivity(Sucessfull.class, intent).setup().get();
        assertEquals("123456", text(done, R.id.bid));
        assertEquals("Recharged", text(done, R.id.message));
        click(done, R.id.conti);
        assertEquals(MainActivity.class.getName(), next(done).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
