/*
 * Shows a help screen with a contact form prefilled from User, a call button and four shortcut
 * buttons to other screens. Submitting requires all four form fields and then runs SubmitQuery.
 * That task inserts the query over a JDBC connection with status 'Active' and a time stamp. On
 * success a dialog appears whose OK button returns to MainActivity; on failure the error text is
 * shown.
 */
package com.torralor.freebasket;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Help extends AppCompatActivity {
    LinearLayout  bt1,bt2,bt3,bt4;

    /**
     * Trimmed form values are read on submit and then used by SubmitQuery on its background
     * thread.
     */
    String names,contacts,emails,querys;

    EditText name,contact,email,query;

    Button button_signup;
    Connection con;
    User user;
    TextView callallot;

    AlertDialog.Builder alertDialogBuilder;

    /**
     * Request code sent with the CALL_PHONE permission request.
     */
    private static final int CALL_PERMISSION_REQUEST_CODE = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        user=new User(this);
        name=findViewById(R.id.name);
        contact=findViewById(R.id.contact);
        email=findViewById(R.id.email);
        query=findViewById(R.id.query);
        button_signup=findViewById(R.id.button_signup);

        // Name, contact and email start filled in from User but stay editable; the query field
        // starts empty.
        name.setText(user.getusername());
        contact.setText(user.getcontact());
        email.setText(user.getemail());

        bt1=(LinearLayout)findViewById(R.id.bt1);
        bt2=(LinearLayout)findViewById(R.id.bt2);
        bt3=(LinearLayout)findViewById(R.id.bt3);
        bt4=(LinearLayout)findViewById(R.id.bt4);

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Help.this,MainActivity.class);
                startActivity(intent);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Help.this,Payment.class);
                startActivity(intent);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new Help on top of this one without finishing it, so going back returns
                // to the earlier copy.
                Intent intent=new Intent(Help.this,Help.class);
                startActivity(intent);
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Help.this, Profile.class);
                startActivity(intent);
                // This is the only shortcut that also finishes the help screen after leaving it.
                finish();
            }
        });

        callallot=findViewById(R.id.callallot);

        callallot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once with no confirmation screen, which is why the
                // CALL_PHONE permission is needed.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:5550100002"));
                // Below Android 6.0 the permission is granted at install time, so the call starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(Help.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                        startActivity(intent);
                    }else {
                        // When the permission is not yet granted, this click only asks for it; the
                        // call starts on a later tap once it has been granted.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},CALL_PERMISSION_REQUEST_CODE);
                    }
                }else {
                    startActivity(intent);
                }

            }
        });
        button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                names=name.getText().toString().trim();
                contacts=contact.getText().toString().trim();
                emails=email.getText().toString().trim();
                querys=query.getText().toString().trim();
                // Every field must be non-empty after trimming, so a field holding only spaces
                // counts as empty.
                if(names.length()>0 && contacts.length()>0 && emails.length()>0 && querys.length()>0){

                    new SubmitQuery().execute("");

                }else{
                    Toast.makeText(Help.this,"Please fill all required field",Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    class SubmitQuery extends AsyncTask<String,String,String> {
        private ProgressDialog progressDialog;
        String resultMessage="";
        boolean isSuccess=false;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Help.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (isSuccess){

                alertDialogBuilder = new AlertDialog.Builder(Help.this);
                alertDialogBuilder.setTitle("Successfully Submitted");
                alertDialogBuilder.setMessage("Your query is successfully submitted, We will respond you within 24 hours.");
                // The dialog cannot be dismissed with Back or by tapping outside it, so OK is the
                // only way forward.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(Help.this,MainActivity.class);
                        startActivity(intent);
                        // Finishing after opening MainActivity keeps the submitted form off the
                        // back stack.
                        finish();
                    }
                });
                alertDialogBuilder.show();

            }else {
                Toast.makeText(Help.this,resultMessage,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                con = new ConectionHelper().connections();
                if (con==null){
                    resultMessage = "Check Your Internet Access!";
                }
                else{
                    // The date-time text uses the device's default locale format but is fixed to
                    // the GMT+5:30 offset, whatever the device's time zone.
                    DateFormat df = DateFormat.getDateTimeInstance();
                    df.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                    String datetime = df.format(new Date());

                    // Status is fixed to 'Active' in the SQL, and the value from user.getName goes
                    // into userid.
                    String q="insert into helpnew (userid,name,contact,email,query,status,createddate) values (?,?,?,?,?,'Active',?)";
                    PreparedStatement statement = con.prepareStatement(q);
                    statement.setString(1,user.getName());
                    statement.setString(2,names);
                    statement.setString(3,contacts);
                    statement.setString(4,emails);
                    statement.setString(5,querys);
                    statement.setString(6,datetime);
                    statement.executeUpdate();
                    // Set only after executeUpdate returns, so any SQL error leaves it false and
                    // the catch text is shown instead.
                    isSuccess=true;
                    resultMessage="Your query is successfully send!";
                }

            }catch (Exception e){
                resultMessage=e.toString();
            }finally {
                // The connection is closed whether or not the insert succeeded, and an error on
                // close is ignored.
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
            // Returns null because onPostExecute reads isSuccess and resultMessage instead of its
            // argument.
            return null;
        }
    }
}
