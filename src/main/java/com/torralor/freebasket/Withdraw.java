/*
 * Shows the user's available balance and runs a withdrawal request in three steps against a remote
 * SQL database. Each step is a separate RequestWithdrawal run, chosen by its first argument. Mode
 * "1" runs on open and loads any pending withdrawal and the withdraw status. Mode "2" runs from
 * the withdraw button and texts a six-digit code. Mode "3" runs from the transfer button once the
 * typed code matches, and records the request. The activity fields otp, eamounts, wamnt and
 * witdraw_status carry state between the click handlers, the background work and onPostExecute.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Withdraw extends AppCompatActivity {

    EditText eamount,otpnew;
    LinearLayout verification;
    Button with,transfer;
    TextView disc,cst;
    String eamounts, otpnews;

    User user;

    Connection con;

    /**
     * Stays empty until a mode "2" run stores the generated code here; the transfer click compares
     * the typed code against it.
     */
    String otp="";
    /**
     * Both are filled by the mode "1" query and read only in onPostExecute.
     */
    String wamnt;
    String witdraw_status;

    /**
     * Available balance worked out in onCreate; it is the inclusive upper limit for a withdrawal.
     */
    Double amount=0.0;

    Sms sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        user=new User(Withdraw.this);

        // With no account number on record, the user is sent to Update_Kyc and this activity
        // finishes, so no views are bound and no task starts.
        if(user.getaccountnumber().length()==0)
        {
            Toast.makeText(this, "Please update KYC",Toast.LENGTH_LONG).show();
            startActivity(new Intent(Withdraw.this,Update_Kyc.class));
            finish();
        }else
        {
            sms=new Sms();
            cst=(TextView) findViewById(R.id.cst);

            // Balance plus incentive plus received, minus pending; for example 100 + 20 + 30 - 50
            // gives 100.00 in cst.
            amount= Double.parseDouble(user.getbalance())+
                    Double.parseDouble(user.getinsentive())+
                    Double.parseDouble(user.getreceved())-
                    Double.parseDouble(user.getpending());

            cst.setText( "\u20B9 "+String.format("%.2f", amount));

            // Mode "1" runs at once, so a pending request or an inactive status locks the form as
            // soon as loading ends.
            new RequestWithdrawal().execute("1");

            eamount=(EditText) findViewById(R.id.eamount);
            disc=(TextView) findViewById(R.id.disc);
            otpnew=(EditText) findViewById(R.id.otpnew);

            verification=(LinearLayout) findViewById(R.id.verification);

            with=(Button) findViewById(R.id.with);
            transfer=(Button) findViewById(R.id.transfer);

            with.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eamounts=eamount.getText().toString().trim();
                    if(eamounts.length()>0)
                    {
                        // Both limits are inclusive; with amount 100, entries of 10 and 100 pass,
                        // while 9.99 and 100.01 each show a toast.
                        if(Double.parseDouble(eamounts)>=10) {
                            if(Double.parseDouble(eamounts)<=amount){
                                // The second argument is unused; mode "2" reads the amount from
                                // the eamounts field.
                                new RequestWithdrawal().execute("2","");
                            }else
                            {
                                Toast.makeText(Withdraw.this,"Please enter withdraw amount below available balance.",Toast.LENGTH_LONG).show();
                            }

                        }else{
                            Toast.makeText(Withdraw.this, "Please enter minimum amount \u20B9 10", Toast.LENGTH_LONG).show();
                        }
                    }else
                    {
                        Toast.makeText(Withdraw.this, "Please enter amount", Toast.LENGTH_LONG).show();
                    }

                }
            });
            transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpnews=otpnew.getText().toString().trim();
                    if(otpnews.length()>0)
                    {
                        // The length check above keeps an empty entry from matching otp before any
                        // code has been sent.
                        if(otpnews.equals(otp))
                        {
                            // Locale.US keeps a dot as the decimal separator, so "250.5" becomes
                            // "250.50"; this string is params[1] in mode "3".
                            new RequestWithdrawal().execute("3",String.format(Locale.US, "%.2f", Double.parseDouble(eamounts)));
                        }else
                        {
                            Toast.makeText(Withdraw.this, "OTP not match.", Toast.LENGTH_LONG).show();
                        }

                    }else
                    {
                        Toast.makeText(Withdraw.this, "Please enter OTP and Password.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    // Fisher-Yates shuffle of the characters of the input
    public String Shuffle(String input){
        // Walks from the last index down; each pass swaps the current last position with a random
        // index from 0 to that position. Input of zero or one character comes back unchanged.
        char[] characters = input.toCharArray();
        SecureRandom random = new SecureRandom();
        int length = characters.length;
        while(length>1){
            length--;
            int randPicker = random.nextInt(length+1);
            char c = characters[randPicker];
            characters[randPicker] = characters[length];
            characters[length] = c;
        }
        return new String(characters);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Each instance runs once: params[0] picks the mode, and the outcome reaches onPostExecute
     * through resultMessage and the activity fields.
     */
    public class RequestWithdrawal extends AsyncTask<String,String,String>
    {
        private ProgressDialog progressDialog;
        String resultMessage = "";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(Withdraw.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            // "ok" follows mode "3" and "otp" follows mode "2". Any other value is error text, or
            // empty after a successful mode "1", which leaves only the pending and status checks
            // below to act.
            if(resultMessage.equals("ok"))
            {
                eamount.setEnabled(false);
                with.setVisibility(View.GONE);
                verification.setVisibility(View.GONE);
                disc.setText("You have successfully submit your request for withdraw! Thank you");
            }
            else if(resultMessage.equals("otp")){
                verification.setVisibility(View.VISIBLE);
                with.setVisibility(View.GONE);
                eamount.setFocusable(false);
                Toast.makeText(Withdraw.this, "Verification code has been sent.", Toast.LENGTH_LONG).show();
            }
            else{
                if(resultMessage != null && resultMessage.length()>0)
                {
                    Toast.makeText(Withdraw.this, resultMessage, Toast.LENGTH_LONG).show();
                }
                // A nonzero stored withdrawal amount means a request is already waiting, so it is
                // shown in the amount field and the button is hidden.
                if(wamnt != null && !wamnt.equals("0") && wamnt.length()>0)
                {
                    eamount.setText( "\u20B9 "+String.format("%.2f", Double.parseDouble(wamnt)));
                    eamount.setEnabled(false);
                    with.setVisibility(View.GONE);
                    disc.setText("You have already submit a request please wait for clearance, It will be transfer in your bank soon!");
                }
                // Runs after the pending check, so when both hold, the inactive text replaces the
                // pending text.
                if("Inactive".equals(witdraw_status)){
                    eamount.setEnabled(false);
                    with.setVisibility(View.GONE);
                    disc.setText("Your withdraw status is currently inactive, Please contact us.!");
                }
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // A fresh connection is opened for every run and closed in the finally block.
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                }
                else {
                    if (params[0].equals("1")) {
                        String query = "select withdrowiniciate,witdraw_status from userdata where userid=?";
                        PreparedStatement ps = con.prepareStatement(query);
                        ps.setString(1, user.getName());
                        ResultSet rs = ps.executeQuery();
                        // Only the first matching row is read.
                        rs.next();
                        wamnt = rs.getString("withdrowiniciate");
                        witdraw_status = rs.getString("witdraw_status");
                    }
                    else if(params[0].equals("2"))
                    {
                        // Takes the first six characters of the shuffled fixed digit string; the
                        // stored value is what the transfer button later checks.
                        otp=Shuffle("12345678903926827205870580184248275236578").substring(0,6);

                        sms.sendSms(user.getcontact(),"Your one time password(OTP) for transaction of Amount "+ String.format("%.2f", Double.parseDouble(eamounts)) +" INR is "+otp+". Please do not share your password with anyone.");
                        resultMessage="otp";
                    }
                    else
                    {
                        try
                        {
                            // With auto-commit off, the insert and the update below are committed
                            // together, or rolled back together if either throws.
                            con.setAutoCommit(false);
                            Calendar cal = Calendar.getInstance();
                            // Twelve-hour time with an AM/PM marker, stored as text in the dates
                            // column.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
                            String cdate = sdf.format(cal.getTime());
                            // The amount goes into the debit column; the balance, credit, remark
                            // and contactno values are fixed literals.
                            String queryTransaction = "insert into transcation (userid,balance,credit,debit,dates,remark,contactno) values (?,'0','0',?,?,'Payment requested for withdrawal','Pending')";
                            PreparedStatement ts = con.prepareStatement(queryTransaction);
                            ts.setString(1, user.getName());
                            ts.setString(2, params[1]);
                            ts.setString(3, cdate);
                            ts.executeUpdate();
                            String query = "update userdata set withdrowiniciate=? where userid=?";
                            PreparedStatement pstm = con.prepareStatement(query);
                            pstm.setString(1, params[1]);
                            pstm.setString(2, user.getName());
                            pstm.executeUpdate();
                            con.commit();
                            resultMessage = "ok";
                        } catch (Exception e) {
                            // toString includes the exception class name; since it is neither "ok"
                            // nor "otp", it is shown as a toast.
                            resultMessage = e.toString();
                            con.rollback();
                        }
                    }
                }
            }
            catch (Exception e) {
                isSuccess = false;
                // Catches connection failures and mode "1" and "2" errors; getMessage can return
                // null, which onPostExecute checks for.
                resultMessage = e.getMessage();
            }
            finally {
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
            return resultMessage;
        }
    }

}
