/*
 * Registers a new member. The button reads and trims the four fields and starts a Register task
 * only when all of them are non-empty. The task draws a random user id and inserts a userdata row
 * with status 'Active' and the current session's id as upline. On success it opens Sucessfull with
 * that id; otherwise it shows the error text. The field values and userid live on the activity:
 * the click handler and doInBackground write them, and the task reads them after it starts.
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

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Signup extends AppCompatActivity {
    EditText name, contact, email, password;
    String names, contacts, emails, passwords, userid;
    Button button_signup;
    Connection con;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign Up");
        user = new User(this);
        name = findViewById(R.id.name);
        contact = findViewById(R.id.contact);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        button_signup = findViewById(R.id.button_signup);
        button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                names = name.getText().toString().trim();
                contacts = contact.getText().toString().trim();
                emails = email.getText().toString().trim();
                passwords = password.getText().toString().trim();
                // Whitespace-only input counts as empty because every value was trimmed first.
                if (names.length() > 0 && contacts.length() > 0 && emails.length() > 0 && passwords.length() > 0) {
                    // The argument is unused; Register reads its values from the activity fields.
                    new Register().execute("");
                } else {
                    Toast.makeText(Signup.this, "Please fill all required field", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class Register extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        String resultMessage = "";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Signup.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // On success resultMessage stays "", so only the failure branch shows it.
            if (isSuccess) {
                Intent intent = new Intent(Signup.this, Sucessfull.class);
                // doInBackground set userid, so the id passed on here is the one just inserted.
                intent.putExtra("trid", userid);
                intent.putExtra("msg", "Your registration is successful.\nLogin with your contact number and password.");
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(Signup.this, resultMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                } else {
                    // nextInt(900000000) gives 0 to 899999999, so the id always has nine digits,
                    // from 100000000 to 999999999.
                    userid = String.valueOf(100000000 + new SecureRandom().nextInt(900000000));
                    // The pattern uses a 12-hour clock with an AM/PM marker and formats in the
                    // device's default locale.
                    String datetime = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa").format(Calendar.getInstance().getTime());
                    PreparedStatement statement = con.prepareStatement("insert into userdata (userid,uplineid,name,contact,email,password,regdate,status) values (?,?,?,?,?,?,?,'Active')");
                    statement.setString(1, userid);
                    // The upline is whatever userid is stored for the current session, or "" when
                    // nobody is logged in. Members registered from a logged-in session therefore
                    // get that user as their uplineid.
                    statement.setString(2, user.getName());
                    statement.setString(3, names);
                    statement.setString(4, contacts);
                    statement.setString(5, emails);
                    statement.setString(6, passwords);
                    statement.setString(7, datetime);
                    statement.executeUpdate();
                    // This is reached only when executeUpdate did not throw.
                    isSuccess = true;
                }
            } catch (Exception e) {
                resultMessage = e.toString();
            } finally {
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
            return resultMessage;
        }
    }
}
