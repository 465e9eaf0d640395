/*
 * Runs a phone-number login screen in two steps: a resend tap generates a six-digit code, sends it
 * by SMS and switches the form to code entry with a 30-second resend countdown. A login tap then
 * checks the typed code against the generated one and loads the user's record from the database.
 * Both steps run on the same background task class, and a string parameter picks the branch.
 * Results come back through the task's fields rather than its return value. On a found record, the
 * user details are copied into the User object and MainActivity replaces this screen.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Random;

public class Login extends AppCompatActivity {
    EditText contact,setotp;
    String contacts,setotps;
    TextView resend,timeshow,login_sign;
    CountDownTimer countDownTimer;
    /**
     * resendSeconds is the countdown length in seconds and count is the number of ticks shown so
     * far; the timer text displays their difference.
     */
    int resendSeconds=30; int count=0;
    User user;
    Sms sms;
    /**
     * otp stays null until the resend path has run once, and whether it is null changes both the
     * login check and the query that is used.
     */
    String otp;
    Button button_login;
    Connection con;
    private ProgressDialog loadingBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        user=new User(this);
        sms=new Sms();
        loadingBar=new ProgressDialog(this);
        button_login=(Button)findViewById(R.id.button_login);
        contact=(EditText)findViewById(R.id.contact);
        setotp=(EditText)findViewById(R.id.setotp);
        resend=(TextView)findViewById(R.id.resend);
        timeshow=(TextView)findViewById(R.id.timeshow);
        login_sign=(TextView)findViewById(R.id.login_sign);
        // The resend tap only needs a non-empty contact, and it starts the task with "" so that
        // the code-sending branch runs.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contacts=contact.getText().toString().trim();
                if(!contacts.equals("")){
                    loadingBar.setTitle("Phone Number Verification");
                    loadingBar.setMessage("Please wait, While we are sending OTP.");
                    loadingBar.setCanceledOnTouchOutside(false);
                    loadingBar.show();
                    new VerifyLogin().execute("");
                }else {
                    Toast.makeText(Login.this, "Please enter contact number", Toast.LENGTH_LONG).show();
                }
            }
        });
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contacts=contact.getText().toString().trim();
                setotps=setotp.getText().toString().trim();
                // When no code has been generated, this check is skipped and the typed value goes
                // to the stored procedure as the second argument.
                if(otp!=null&&!otp.equals(setotps)){
                    Toast.makeText(Login.this, "OTP not match.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The minimum lengths are strict, so a five-character contact such as "98765" is
                // rejected with the toast.
                if(contacts.length()>5&&setotps.length()>2){
                    loadingBar.setTitle("Phone Number Verification");
                    loadingBar.setMessage("Please wait, While we are verify your details.");
                    loadingBar.setCanceledOnTouchOutside(false);
                    loadingBar.show();
                    // Passing "1" selects the database branch of doInBackground.
                    new VerifyLogin().execute("1");
                }else {
                    Toast.makeText(Login.this, "Please userid and password", Toast.LENGTH_LONG).show();
                }
            }
        });
        login_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Signup with the extra "name" set to "No".
                Intent i=new Intent(Login.this,Signup.class);
                i.putExtra("name","No");
                startActivity(i);
            }
        });
    }
    class VerifyLogin extends AsyncTask<String, String, String> {
        /**
         * doInBackground always returns null, so these fields carry the outcome to onPostExecute;
         * each tap creates a new task, so no result carries over between taps.
         */
        String resultMessage = "";
        boolean isSuccess=false;
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        @Override
        protected void onPostExecute(String r) {
            // The resend link is hidden whatever the outcome; after a send, it only reappears when
            // the countdown's onFinish runs.
            resend.setVisibility(View.GONE);
            progressDialog.dismiss();
            loadingBar.dismiss();
            if(isSuccess){
                startActivity(new Intent(Login.this,MainActivity.class));
                finish();
            }else if(!resultMessage.equals("otp")) {
                Toast.makeText(Login.this, resultMessage, Toast.LENGTH_LONG).show();
            }else {
                contact.setVisibility(View.GONE); setotp.setVisibility(View.VISIBLE);
                button_login.setText("Submit");
                timeshow.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                // Resetting count makes the countdown text start again at 30 on every send.
                count=0;
                Start(resendSeconds);
                Toast.makeText(Login.this, "Verification code has been sent.", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            if(params[0].equals("1")){
                try {
                    // A null connection is reported as a network problem, and no query is made.
                    con = new ConectionHelper().connections();
                    if (con == null)
                    {
                        resultMessage = "Check Your Internet Access!";
                    }
                    else
                    {
                        user.setcontact(contacts);
                        java.sql.PreparedStatement ps = con.prepareStatement("EXEC selectdata '2', ?, ?");
                        ps.setString(1, contacts);
                        ps.setString(2, setotps);
                        // A non-null otp means the click handler has already matched the typed
                        // code, so a plain lookup by contact replaces the procedure call.
                        if(otp!=null){
                            ps = con.prepareStatement("SELECT * FROM userdata WHERE contact=?");
                            ps.setString(1, contacts);
                        }
                        ResultSet rs=ps.executeQuery();
                        // Only the first returned row is read; if there is no row, the login is
                        // reported as invalid.
                        if (rs.next())
                        {
                            user.setName(rs.getString("userid"));
                            user.setuplineid(rs.getString("uplineid"));
                            user.setusername(rs.getString("name"));
                            user.setcontact(rs.getString("contact"));
                            user.setemail(rs.getString("email"));
                            user.setdob(rs.getString("dob"));
                            user.setaddress(rs.getString("address"));
                            user.setcity(rs.getString("city"));
                            user.setstate(rs.getString("state"));
                            user.setpin(rs.getString("pin"));
                            user.setbalance(rs.getString("balance"));
                            user.setregdate(rs.getString("regdate"));
                            user.setstatus(rs.getString("status"));
                            user.setinsentive(rs.getString("insentive"));
                            user.setpack_amount(rs.getString("pack_amount"));
                            user.setaccountnumber(rs.getString("account_no"));
                            isSuccess=true;
                        }
                        else
                        {
                            resultMessage = "Contact no or password is not valid";
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any failure shows the exception's text to the user through onPostExecute.
                    resultMessage = ex.toString();
                }
                finally
                {
                    // Close failures are ignored so that a result already reached is not
                    // overwritten.
                    try { if (con != null) con.close(); } catch (Exception ex) { }
                }
            }else {
                // Shuffles a fixed digit string and keeps its first six characters; otp is written
                // here on the background thread and read later by the login click handler.
                otp=Shuffle("12345678907656585976809898062316757698709099877876").substring(0,6);
                sms.sendSms(contacts,"Your Free Basket OTP is "+otp+".%nNote: Please DO NOT SHARE this OTP with anyone.");
                // This sentinel switches onPostExecute into the code-entry layout.
                resultMessage="otp";
            }
            return null;
        }
    }
    public void Start(int time) {
        // For time 30, this runs for 30000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The first tick shows "00:30", then "00:29" and so on; single-digit values are
                // not padded, so 9 is shown as "00:9".
                timeshow.setText("Resend OTP in " + "00:"+(resendSeconds-count) + " Sec");
                count++;
            }
            public void onFinish() {
                // When the countdown ends, the resend link comes back and the timer text is
                // hidden.
                resend.setVisibility(View.VISIBLE);
                timeshow.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }
    // Fisher-Yates shuffle of the characters
    public  String Shuffle(String input){
        char[] chars = input.toCharArray();
        Random random = new SecureRandom();
        int length = chars.length;
        while(length > 1){
            length--;
            // nextInt(length + 1) picks from 0 to length inclusive, so a character can stay in
            // place; for three characters, index 2 swaps with one of 0 to 2, then index 1 swaps
            // with one of 0 to 1.
            int randPicker = random.nextInt(length + 1);
            char c = chars[randPicker];
            chars[randPicker] = chars[length];
            chars[length] = c;
        }
        // The input string is left unchanged, and the result has the same characters in a new
        // order.
        return new String(chars);
    }
}
