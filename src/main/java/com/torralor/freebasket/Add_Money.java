/*
 * Lets a logged-in member ask for a top-up. onCreate sends anyone without a stored user id to
 * Login. Each tap on the button formats the entered amount and starts a RequestMoney task. That
 * task inserts a pending credit row into the transcation table over JDBC off the main thread, then
 * on the main thread shows the outcome and closes the screen only when the insert went through.
 * The shared con field is opened and closed within each task run.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Add_Money extends AppCompatActivity {
    EditText amount;
    String amounts;
    Button button_add;
    Connection con;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Money");
        user = new User(this);
        // User.getName() reads the stored userid, which is "" until login, so an empty value means
        // there is no session.
        if (user.getName().isEmpty()) {
            Toast.makeText(Add_Money.this, "Please login!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Add_Money.this, Login.class));
            finish();
            // This return is needed: without it the rest of onCreate would bind views and a
            // listener on an activity that is already finishing.
            return;
        }
        amount = findViewById(R.id.amount);
        button_add = findViewById(R.id.button_add);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amounts = amount.getText().toString().trim();
                if (amounts.length() > 0) {
                    // Locale.US fixes the decimal separator to a point and %.2f rounds to two
                    // places, so an entry of 12.5 is sent as "12.50".
                    new RequestMoney().execute(String.format(Locale.US, "%.2f", Double.parseDouble(amounts)));
                } else {
                    Toast.makeText(Add_Money.this, "Please enter amount", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class RequestMoney extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        String resultMessage = "";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Add_Money.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            Toast.makeText(Add_Money.this, resultMessage, Toast.LENGTH_LONG).show();
            // On failure the screen stays open with the typed amount, so the member can try again.
            if (isSuccess) {
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                } else {
                    String cdate = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa").format(Calendar.getInstance().getTime());
                    // The amount goes into credit while balance and debit are fixed at '0'. remark
                    // and contactno are also literals, so only userid, credit and dates change
                    // from row to row.
                    PreparedStatement statement = con.prepareStatement("insert into transcation (userid,balance,credit,debit,dates,remark,contactno) values (?,'0',?,'0',?,'Money add requested','Pending')");
                    statement.setString(1, user.getName());
                    statement.setString(2, params[0]);
                    statement.setString(3, cdate);
                    statement.executeUpdate();
                    // This is set only after executeUpdate returns, so any exception leaves
                    // isSuccess false and the toast shows the exception text instead.
                    isSuccess = true;
                    resultMessage = "Your request to add money is submitted!";
                }
            } catch (Exception e) {
                resultMessage = e.toString();
            } finally {
                // Closing in finally releases the connection whether the insert worked or not;
                // errors from close are dropped so they cannot replace resultMessage.
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
            return resultMessage;
        }
    }
}
