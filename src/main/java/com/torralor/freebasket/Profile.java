/*
 * Shows the stored login's profile and lets the user edit and save it. Five fields each have a
 * read-only TextView and an EditText, and the edit button's label decides which ones are visible.
 * On Update the five trimmed values go into fields that UpdateProfile writes to the userdata row
 * keyed by the login value. On success the values are also saved into User and the screen
 * restarts. The bottom bar moves to the other main screens, and the up arrow acts as back.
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

import java.sql.Connection;
import java.sql.PreparedStatement;

public class Profile extends AppCompatActivity {
    LinearLayout bt1,bt2,bt3,bt4;
    User user;
    Connection con;
    /**
     * Paired views, read-only then editable: uname/euname, email/emailt, addres/addrest,
     * city/cityt, pin/pint. Only one of each pair is meant to be visible at a time.
     */
    TextView useid,mobile,uname,email,addres,city,pin,textView4,acname, acnumber,ifsc;
    EditText euname,emailt,addrest,cityt,pint;
    String userid;
    Button button_cancel,button_edit;
    /**
     * Captured on the UI thread before UpdateProfile starts. doInBackground writes them to the
     * database, and onPostExecute copies them into User on success.
     */
    String aname,aemailt,aaddrest,acityt,apint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bt1=(LinearLayout) findViewById(R.id.bt1);
        bt2=(LinearLayout) findViewById(R.id.bt2);
        bt3=(LinearLayout) findViewById(R.id.bt3);
        bt4=(LinearLayout) findViewById(R.id.bt4);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Profile.this,MainActivity.class);
                startActivity(in);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Profile.this,Payment.class);

                startActivity(in);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(Profile.this,Help.class);
                startActivity(in);
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab for this screen restarts it and finishes the current instance.
                Intent in=new Intent(Profile.this,Profile.class);

                startActivity(in);
                finish();
            }
        });


        user = new User(this);
        userid = user.getName();

        // The login check runs after the bottom-bar listeners are bound. An empty value sends the
        // user to Login and ends this screen.
        if (user.getName().isEmpty()) {
            Toast.makeText(Profile.this,"Please login!",Toast.LENGTH_LONG).show();
            startActivity(new Intent(Profile.this,Login.class));
            finish();

        }
        else {
            useid = (TextView) findViewById(R.id.useid);
            mobile = (TextView) findViewById(R.id.mobile);
            uname = (TextView) findViewById(R.id.uname);
            email = (TextView) findViewById(R.id.email);
            addres = (TextView) findViewById(R.id.addres);
            city = (TextView) findViewById(R.id.city);
            pin = (TextView) findViewById(R.id.pin);
            textView4 = (TextView) findViewById(R.id.textView4);
            acname = (TextView) findViewById(R.id.acname);
            acnumber = (TextView) findViewById(R.id.acnumber);
            ifsc = (TextView) findViewById(R.id.ifsc);

            euname = (EditText) findViewById(R.id.euname);
            emailt = (EditText) findViewById(R.id.emailt);
            addrest = (EditText) findViewById(R.id.addrest);
            cityt = (EditText) findViewById(R.id.cityt);
            pint = (EditText) findViewById(R.id.pint);



            // A blank stored username shows a prompt to fill in the profile, but the rest of the
            // screen still loads.
            if (user.getusername().toString().trim().equals("")) {
                textView4.setText("Please Update your profile.");
            }
            // All views are filled from the values cached in User, not from the database. The
            // account holder name reuses the username.
            useid.setText(user.getName());
            mobile.setText(user.getcontact());

            uname.setText(user.getusername());
            email.setText(user.getemail());

            addres.setText(user.getaddress());
            city.setText(user.getcity());
            pin.setText(user.getpin());

            euname.setText(user.getusername());
            emailt.setText(user.getemail());

            addrest.setText(user.getaddress());
            cityt.setText(user.getcity());
            pint.setText(user.getpin());

            acname.setText(user.getusername());
            acnumber.setText(user.getaccountnumber());
            ifsc.setText(user.getifsc());

            button_cancel = (Button) findViewById(R.id.button_cancel);
            // This listener uses button_edit, which is assigned below. That works because a click
            // can only arrive after onCreate has returned.
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel goes back to read-only mode but keeps the text typed into the
                    // EditTexts, so pressing Edit again shows the unsaved text.
                    button_edit.setText("Edit Profile");
                    button_cancel.setVisibility(View.GONE);

                    uname.setVisibility(View.VISIBLE);
                    email.setVisibility(View.VISIBLE);
                    addres.setVisibility(View.VISIBLE);
                    city.setVisibility(View.VISIBLE);
                    pin.setVisibility(View.VISIBLE);

                    euname.setVisibility(View.GONE);
                    emailt.setVisibility(View.GONE);
                    addrest.setVisibility(View.GONE);
                    cityt.setVisibility(View.GONE);
                    pint.setVisibility(View.GONE);

                }
            });

            button_edit = (Button) findViewById(R.id.button_edit);
            button_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's label is the only mode flag: "Edit Profile" switches to
                    // editing, and any other label, "Update" here, submits.
                    if (button_edit.getText().toString().equals("Edit Profile")) {
                        button_edit.setText("Update");
                        button_cancel.setVisibility(View.VISIBLE);

                        uname.setVisibility(View.GONE);
                        email.setVisibility(View.GONE);
                        addres.setVisibility(View.GONE);
                        city.setVisibility(View.GONE);
                        pin.setVisibility(View.GONE);

                        euname.setVisibility(View.VISIBLE);
                        emailt.setVisibility(View.VISIBLE);
                        addrest.setVisibility(View.VISIBLE);
                        cityt.setVisibility(View.VISIBLE);
                        pint.setVisibility(View.VISIBLE);


                    } else {
                        aname = euname.getText().toString().trim();
                        aemailt = emailt.getText().toString().trim();
                        aaddrest = addrest.getText().toString().trim();
                        acityt = cityt.getText().toString().trim();
                        apint = pint.getText().toString().trim();


                        // All five values must be non-empty after trimming. For example, a pin of
                        // "   " trims to "" and shows the toast instead of saving.
                        if (aname.length() > 0 && aemailt.length()>0 && aaddrest.length()>0 && acityt.length()>0 && apint.length()>0) {


                            new UpdateProfile().execute("");
                        } else {
                            Toast.makeText(Profile.this, "Please fill all required field!", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }




    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Saves the captured profile fields to the database and reports through resultMessage and
     * isSuccess, not through its return value.
     */
    class UpdateProfile extends AsyncTask<String,String,String>
    {

        String resultMessage ="";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Profile.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        private ProgressDialog progressDialog;
        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            // On success User gets the new values first, then the activity restarts so every view
            // reloads from User.
            if(isSuccess)
            {
                user.setusername(aname);
                user.setemail(aemailt);
                user.setaddress(aaddrest);
                user.setcity(acityt);
                user.setpin(apint);
                startActivity(new Intent(Profile.this,Profile.class));
                finish();
            }

            // Always shows resultMessage: the success text, the internet message, or the exception
            // text.
            Toast.makeText(Profile.this,resultMessage,Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                } else {
                    // Placeholders 1 to 6 are filled in this order, with the row chosen by the
                    // login value from user.getName().
                    String query = "update userdata set name=? , email=? , address=? , city=? , pin=? where userid=?";
                    PreparedStatement statement = con.prepareStatement(query);
                    statement.setString(1, aname);
                    statement.setString(2, aemailt);
                    statement.setString(3, aaddrest);
                    statement.setString(4, acityt);
                    statement.setString(5, apint);
                    statement.setString(6, user.getName());
                    statement.executeUpdate();
                    // isSuccess becomes true only after executeUpdate returns without throwing.
                    isSuccess=true;
                    resultMessage="Profile successfully updated!";

                }
            }
            catch (Exception ex)
            {
                resultMessage = ex.toString();
            }
            finally
            {
                try
                {
                    if (con != null) {
                        con.close();
                    }
                }
                catch (Exception ex) { }
            }
            // Returns null; onPostExecute reads the outcome from resultMessage and isSuccess.
            return null;
        }
    }

}
