/*
 * Checks the payment history list: which rows a member sees, in what order, how each is labelled,
 * and how the filter buttons and menu actions behave. rows renders every adapter row as text, so a
 * whole list is compared in one assertion. The second test covers the guest redirect and the
 * offline retry path.
 */
package com.torralor.freebasket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends ShopTest {

    /** Each row of the list as "remark|amount|type". */
    static String rows(Payment payment) {
        // Passing a null convertView to getView inflates a fresh row each time, so the text
        // reflects the adapter's current data after each filter click.
        ListView list = payment.findViewById(R.id.ListView);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.name)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.cost)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.type)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void historyIsListedAndFiltered() throws Exception {
        member("100000001", "", "9876500001", "secret1", "0");
        login("100000001", "9876500001");
        update("insert into transcation (userid,credit,debit,remark,contactno) values ('100000001','50','0','Level income','')");
        update("insert into transcation (userid,credit,debit,remark,contactno) values ('100000001','0','20','Amount debited','')");
        update("insert into transcation (userid,credit,debit,remark,contactno) values ('100000001','0','30','New Ticket Purchase','')");
        update("insert into transcation (userid,credit,debit,remark,contactno) values ('100000001','0','40','Payment requested for withdrawal','Pending')");
        // The row for 100000002 must never appear in this member's list.
        update("insert into transcation (userid,credit,debit,remark,contactno) values ('100000002','70','0','Other member','')");
        int sessions = sessions();
        Payment payment = start(Payment.class, null);
        // Rows come back in reverse of insertion and debits show as negative amounts. The type
        // label follows the row: a credit is Earned, "Amount debited" is Deducted, a ticket
        // purchase is Purchase, and contactno "Pending" is Pending.
        assertEquals("Payment requested for withdrawal|₹ -40.00|Pending\n"
                + "New Ticket Purchase|₹ -30.00|Purchase\n"
                + "Amount debited|₹ -20.00|Deducted\n"
                + "Level income|₹ 50.00|Earned\n", rows(payment));

        // fl2 keeps credits, fl4 pending requests and fl3 the three debits. Each filter applies to
        // the full history, since fl4 finds a row that fl2 had dropped.
        click(payment, R.id.fl2);
        assertEquals("Level income|₹ 50.00|Earned\n", rows(payment));
        click(payment, R.id.fl4);
        assertEquals("Payment requested for withdrawal|₹ -40.00|Pending\n", rows(payment));
        click(payment, R.id.fl3);
        assertEquals(3, ((ListView) payment.findViewById(R.id.ListView)).getAdapter().getCount());
        // Loading and filtering leave no connection open on ShopServer.
        assertEquals(sessions, sessions());

        // The options menu's action view carries the withdraw and add-money shortcuts.
        MenuBuilder menu = new MenuBuilder(payment);
        payment.onCreateOptionsMenu(menu);
        View actions = menu.findItem(R.id.action_search).getActionView();
        actions.findViewById(R.id.withdraw).performClick();
        assertEquals(Withdraw.class.getName(), next(payment).getComponent().getClassName());
        actions.findViewById(R.id.addmoney).performClick();
        assertEquals(Add_Money.class.getName(), next(payment).getComponent().getClassName());
    }

    @Test
    public void guestGoesToLoginAndNoNetworkShowsRetry() {
        // Without a logged-in user the screen sends the user to Login.
        Payment guest = start(Payment.class, null);
        assertEquals(Login.class.getName(), next(guest).getComponent().getClassName());

        login("100000001", "9876500001");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network Payment shows its retry button, and clicking it restarts Payment.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Payment offline = start(Payment.class, null);
        assertNotNull(offline.findViewById(R.id.button3));
        click(offline, R.id.button3);
        assertEquals(Payment.class.getName(), next(offline).getComponent().getClassName());
    }
}
