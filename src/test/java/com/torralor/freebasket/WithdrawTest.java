/*
 * Covers the withdraw screen: the KYC redirect, the amount limits, the one-time code sent by SMS,
 * the request recorded on a matching code, and the locked form when a request is pending or
 * withdrawals are inactive. kycMember seeds a member whose account details are set in both
 * userdata and the User session.
 */
package com.torralor.freebasket;

import android.view.View;

import org.junit.Test;

import stubs.SmsGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WithdrawTest extends ShopTest {

    void kycMember(String balance) throws Exception {
        member("100000001", "", "9876500001", "secret1", balance);
        update("update userdata set account_no='12345678901', ifsc='ABCD0001234' where userid='100000001'");
        login("100000001", "9876500001");
        // The session gets the same balance and account number, so the screen sees a member who
        // has completed KYC.
        user.setbalance(balance);
        user.setaccountnumber("12345678901");
    }

    @Test
    public void withoutKycGoesToUpdateKyc() {
        // Without an account number in the session, the screen shows a toast, opens Update_Kyc and
        // finishes.
        login("100000001", "9876500001");
        Withdraw withdraw = start(Withdraw.class, null);
        assertEquals("Please update KYC", toast());
        assertEquals(Update_Kyc.class.getName(), next(withdraw).getComponent().getClassName());
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void matchingOtpRecordsTheRequest() throws Exception {
        kycMember("100");
        Withdraw withdraw = start(Withdraw.class, null);
        assertEquals("₹ 100.00", text(withdraw, R.id.cst));

        type(withdraw, R.id.eamount, "5");
        click(withdraw, R.id.with);
        // 5 is under the ₹10 minimum and 150 is above the balance of 100, so neither sends a code.
        assertEquals("Please enter minimum amount ₹ 10", toast());
        type(withdraw, R.id.eamount, "150");
        click(withdraw, R.id.with);
        assertEquals("Please enter withdraw amount below available balance.", toast());
        assertTrue(SmsGateway.received.isEmpty());

        type(withdraw, R.id.eamount, "50");
        click(withdraw, R.id.with);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.verification).getVisibility());
        assertEquals("9876500001", SmsGateway.received.get(0)[0]);
        // The six-digit code is cut out of the SMS text after "INR is ".
        String otp = SmsGateway.received.get(0)[1].replaceAll(".* INR is (\\d{6})\\..*", "$1");
        assertTrue(SmsGateway.received.get(0)[1].contains("Amount 50.00 INR"));
        assertEquals("Verification code has been sent.", toast());

        // Types a code that always differs from the one sent.
        type(withdraw, R.id.otpnew, otp.equals("111111") ? "222222" : "111111");
        click(withdraw, R.id.transfer);
        assertEquals("OTP not match.", toast());
        assertEquals("0", value("select count(*) from transcation"));

        // With userdata hidden the request cannot be saved. The form must stay enabled so the same
        // code can be sent again.
        update("alter table userdata rename to held");
        type(withdraw, R.id.otpnew, otp);
        click(withdraw, R.id.transfer);
        update("alter table held rename to userdata");
        assertEquals("0", value("select count(*) from transcation"));
        assertTrue(withdraw.findViewById(R.id.eamount).isEnabled());
        // The same code, sent again once the table is back, now records the request.
        click(withdraw, R.id.transfer);
        assertEquals("50.00", value("select debit from transcation where userid='100000001' and contactno='Pending'"));
        // The pending amount is kept in withdrowiniciate as well as in the Pending debit row.
        assertEquals("50.00", value("select withdrowiniciate from userdata where userid='100000001'"));
        assertEquals("You have successfully submit your request for withdraw! Thank you", text(withdraw, R.id.disc));
        assertFalse(withdraw.findViewById(R.id.eamount).isEnabled());
    }

    @Test
    public void pendingRequestOrInactiveStatusLocksTheForm() throws Exception {
        kycMember("100");
        // A nonzero withdrowiniciate puts the pending amount in the disabled field and hides the
        // submit button.
        update("update userdata set withdrowiniciate='30' where userid='100000001'");
        Withdraw pending = start(Withdraw.class, null);
        assertEquals("₹ 30.00", text(pending, R.id.eamount));
        assertFalse(pending.findViewById(R.id.eamount).isEnabled());
        assertEquals(View.GONE, pending.findViewById(R.id.with).getVisibility());

        // An Inactive status also hides the button and shows the contact message.
        update("update userdata set withdrowiniciate='0', witdraw_status='Inactive' where userid='100000001'");
        Withdraw inactive = start(Withdraw.class, null);
        assertEquals("Your withdraw status is currently inactive, Please contact us.!", text(inactive, R.id.disc));
        assertEquals(View.GONE, inactive.findViewById(R.id.with).getVisibility());
    }
}
