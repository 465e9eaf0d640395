/*
 * Lets the logged-in user edit their bank details. The form is prefilled from the User cache, and
 * saving starts SaveKyc, which updates account_no and ifsc on that user's userdata row over JDBC.
 * The same values are written back to the cache only after the update succeeds, so later prefills
 * match what the server accepted. The outcome is toasted either way, and the screen closes only on
 * success.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class Update_Kyc extends AppCompatActivity {
    EditText acnumber, ifsc;
    String acnumbers, ifscs;
    Button button_update;
    Connection con;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_kyc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Update KYC");
        user = new User(this);
        acnumber = findViewById(R.id.acnumber);
        ifsc = findViewById(R.id.ifsc);
        // Details that were never saved come back as "" from SharedPreferences, which leaves the
        // field empty.
        acnumber.setText(user.getaccountnumber());
        ifsc.setText(user.getifsc());
        button_update = findViewById(R.id.button_update);
        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acnumbers = acnumber.getText().toString().trim();
                ifscs = ifsc.getText().toString().trim();
                // Both values must be non-empty after trimming; nothing else about their format is
                // checked here.
                if (acnumbers.length() > 0 && ifscs.length() > 0) {
                    new SaveKyc().execute("");
                } else {
                    Toast.makeText(Update_Kyc.this, "Please fill all required field", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class SaveKyc extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        String resultMessage = "";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Update_Kyc.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            Toast.makeText(Update_Kyc.this, resultMessage, Toast.LENGTH_LONG).show();
            if (isSuccess) {
                // On failure the screen stays open with the typed values for another attempt.
                finish();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                } else {
                    // The row is chosen by the stored userid, so the update reaches only the
                    // current user's row.
                    PreparedStatement statement = con.prepareStatement("update userdata set account_no=? , ifsc=? where userid=?");
                    statement.setString(1, acnumbers);
                    statement.setString(2, ifscs);
                    statement.setString(3, user.getName());
                    statement.executeUpdate();
                    // This comes after executeUpdate, so an exception skips the cache write and
                    // the local copy keeps the old values.
                    user.setaccountnumber(acnumbers);
                    user.setifsc(ifscs);
                    isSuccess = true;
                    resultMessage = "KYC successfully updated!";
                }
            } catch (Exception e) {
                resultMessage = e.toString();
            } finally {
                // The connection is closed in finally for both outcomes; a failing close is
                // ignored so the toast still shows the real result.
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
            return resultMessage;
        }
    }
}
