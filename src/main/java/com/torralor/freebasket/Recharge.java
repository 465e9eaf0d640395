/*
 * Lets the user pick a mobile operator, enter a 10-digit number and an amount, and pay for the
 * recharge from the in-app wallet. onCreate works out the spendable wallet figure and fills the
 * operator list from three parallel arrays. Tapping an operator checks the number and shows the
 * amount panel; submit checks the amount against the wallet and starts SubmitRecharge. That task
 * writes the recharge, the debit and the new balance in one database transaction, then hands the
 * generated id to Sucessfull. The fields numbers, oprater and amountts carry the user's choices
 * from the listeners into the task.
 */
package com.torralor.freebasket;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

 public class Recharge extends AppCompatActivity {
    /**
     * Parallel arrays: index i of id, image and name describes the same operator row, so all three
     * must stay the same length for the adapter to index them together.
     */
    String [] id = {};
    int [] image = {};
    String [] name = {};
    ListView list_item;
     User user;
     TextView walamt;
    /**
     * Spendable wallet total, computed once in onCreate and used only by the submit check.
     */
    double amount;
    EditText number,amountt;
    CardView submit,closer;
    String numbers,amountts,trnsctnid,oprater;
    Connection con;
    LinearLayout bottom;
    Sms sms;
    /**
     * Grows each array by one slot with Arrays.copyOf and stores the new values at the last index,
     * so calls append rows in call order.
     */
    public void Add_eliment( String id2,int image2,String name2) {

        id = Arrays.copyOf(id, id.length + 1);
        id[id.length - 1] = id2;
        image = Arrays.copyOf(image, image.length + 1);
        image[image.length - 1] = image2;
        name = Arrays.copyOf(name, name.length + 1);
        name[name.length - 1] = name2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       getSupportActionBar().setTitle("Mobile Recharge");
        user = new User(Recharge.this);
        sms = new Sms();
       list_item = (ListView) findViewById(R.id.list_item);
        number = (EditText) findViewById(R.id.number);
        amountt = (EditText) findViewById(R.id.amount);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        submit = (CardView) findViewById(R.id.submit);
        walamt = (TextView) findViewById(R.id.walamt);
        closer = (CardView) findViewById(R.id.closer);
        // Spendable total is balance plus incentive minus pending, e.g. "100.00" + "20" - "5"
        // gives 115.00, shown with two decimals.
        amount = Double.parseDouble(user.getbalance())+Double.parseDouble(user.getinsentive())-Double.parseDouble(user.getpending());
        walamt.setText("Wallet : \u20b9 "+String.format("%.2f", amount));
        // The order of these calls fixes the list position of each operator, which the click
        // listener maps back through name[position].
        Add_eliment( "1",R.drawable.re1,"Airtel");
        Add_eliment("8",R.drawable.re2,"BSNL");
        Add_eliment( "2",R.drawable.re3,"Vodafone");
        Add_eliment( "39",R.drawable.re4,"Jio");
        CustomAdopter customAdopter = new CustomAdopter();
       list_item.setAdapter(customAdopter);
        list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read only when an operator is tapped, so edits made after the tap
                // are not seen by SubmitRecharge until another operator is chosen.
                numbers = number.getText().toString().trim();
                if (numbers.length()>0)
                {
                    if (numbers.length() ==10)
                    {
                        // Only a trimmed input of exactly 10 characters records the operator and
                        // shows the amount panel; any other length keeps the panel hidden.
                        oprater = name[position];
                        bottom.setVisibility(View.VISIBLE);
                    }else
                    {
                        Toast.makeText(Recharge.this, "Entered mobile number is wrong", Toast.LENGTH_LONG).show();
                    }
                }else
                {
                    Toast.makeText(Recharge.this, "Please enter mobile number", Toast.LENGTH_LONG).show();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountts = amountt.getText().toString().trim();

                if (amountts.length()>0)
                {
                    // The entered amount must not exceed the spendable total, e.g. with 115.00
                    // available, 120 shows the insufficient-fund toast and 115 proceeds.
                    if (amount>=Double.parseDouble(amountts))
                    {
                        new SubmitRecharge().execute("");
                    }else {
                        Toast.makeText(Recharge.this, "Insufficient fund in your wallet", Toast.LENGTH_LONG).show();
                    }
                }else
                {
                    Toast.makeText(Recharge.this, "Please enter amount", Toast.LENGTH_LONG).show();
                }
            }
        });
        closer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel also clears the amount so a stale value is not resubmitted next
                // time.
                bottom.setVisibility(View.GONE);
                amountt.setText("");
            }
        });
    }
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    class CustomAdopter extends BaseAdapter{


        @Override
        public int getCount() {
            return id.length;
        }

        @Override
        public Object getItem(int position) {

            return id[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Builds a new row view on every call rather than reusing the view passed in, then
            // fills it from the parallel arrays at this position.
            view = getLayoutInflater().inflate(R.layout.rech,null);
            TextView txt = view.findViewById(R.id.txt);
            ImageView img = view.findViewById(R.id.img);
            img.setImageResource(image[position]);
            txt.setText(name[position]);

            return view;
        }
    }
   @SuppressLint("StaticFieldLeak")
   public class SubmitRecharge extends AsyncTask<String, String, String>
   {
       /**
        * Written on the background thread by doInBackground and read in onPostExecute to decide
        * between the success screen and a toast.
        */
       String resultMessage = "";
       boolean isSuccess = false;
       private ProgressDialog progressDialog;

       @Override
       protected void onPreExecute() {
           progressDialog = new ProgressDialog(Recharge.this);
           progressDialog.setMessage("Please wait...");
           progressDialog.setCancelable(false);
           progressDialog.show();
       }

       @Override
       protected void onPostExecute(String r) {
           progressDialog.dismiss();
           // On success the transaction id set in doInBackground is passed along, and this
           // activity finishes so Back does not return to the form.
           if (isSuccess) {
               Intent intent = new Intent(Recharge.this,Sucessfull.class);
               intent.putExtra("trid",trnsctnid);
               intent.putExtra("msg","Your mobile has been successfully recharged \nYou will received conformation message\n within 5 mints. Please wait.");
               startActivity(intent);
               finish();
           } else {
               Toast.makeText(Recharge.this, resultMessage, Toast.LENGTH_LONG).show();
           }
       }

       @Override
       protected String doInBackground(String... params) {


           try {
               // A null connection ends the attempt with a message and leaves isSuccess false, so
               // no wallet change is made.
               con = new ConectionHelper().connections();
               if (con == null) {
                   resultMessage = "Check Your Internet Access!";
               } else {
                   // Saved so the local balance can be restored if any database step fails after
                   // it is reduced below.
                   String balance = user.getbalance();
                   try {
                       // With auto-commit off, the two inserts and the update are kept or
                       // discarded together by the commit or rollback below.
                       con.setAutoCommit(false);
                       // The local balance is reduced first, e.g. "100.00" minus "30" becomes
                       // "70.00", and that value is what updateBalance later writes.
                       user.setbalance(String.format(Locale.US, "%.2f",Double.parseDouble(user.getbalance())-Double.parseDouble(amountts)));

                       Calendar calendar = Calendar.getInstance();
                       SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");
                       // Twelve-hour clock with an AM/PM marker, stored as text in both inserted
                       // rows.
                       final String dates = formatter.format(calendar.getTime());

                       // Shuffling the ten digits and taking the first six yields six distinct
                       // digits, stored in the extra column and shown on the success screen.
                       trnsctnid  = Shuffle("1234567890").substring(0,6).toUpperCase();
                       sms.sendSms("5550100123","Sorry for the inconvenience. Recharge requested on: "+numbers+", "+oprater+", "+amountts);
                       PreparedStatement insertRecharge = con.prepareStatement("insert into recharge (userid,name,number,oprater,amount,recharge_type,extra,dates" +
                               ") values (?,?,?,?,?,'Mobile',?,?)");
                       insertRecharge.setString(1, user.getName());
                       insertRecharge.setString(2, user.getusername());
                       insertRecharge.setString(3, numbers);
                       insertRecharge.setString(4, oprater);
                       insertRecharge.setString(5, amountts);
                       insertRecharge.setString(6, trnsctnid);
                       insertRecharge.setString(7, dates);
                       insertRecharge.executeUpdate();
                       // The debit row records the amount and a remark naming the number; balance
                       // and credit are always the literal '0'.
                       PreparedStatement insertTransaction = con.prepareStatement("insert into transcation ([userid],[balance],[credit],[debit],[dates],[remark],[contactno]) VALUES(?,'0','0',?,?,?,'')");
                       insertTransaction.setString(1, user.getName());
                       insertTransaction.setString(2, amountts);
                       insertTransaction.setString(3, dates);
                       insertTransaction.setString(4, "Amount debited for mobile recharge on "+numbers);
                       insertTransaction.executeUpdate();
                       PreparedStatement updateBalance = con.prepareStatement("update userdata Set " +
                               "balance=?" +
                               " where userid=?");
                       updateBalance.setString(1, String.format(Locale.US, "%.2f", Double.parseDouble(user.getbalance())));
                       updateBalance.setString(2, user.getName());
                       updateBalance.executeUpdate();
                       con.commit();
                       isSuccess = true;
                   } catch (Exception e) {
                       // Any failure inside the transaction restores the saved local balance and
                       // rolls back, so the local and stored balances stay matched.
                       resultMessage = e.toString();
                       user.setbalance(balance);
                       con.rollback();
                   }
               }
           } catch (Exception ex) {
               // Reached when connecting or the rollback itself throws; the message becomes the
               // toast text.
               isSuccess = false;
               resultMessage = ex.getMessage();
           } finally {
               // The connection is always closed, with close errors swallowed so they cannot
               // change the result.
               try { if (con != null) con.close(); } catch (Exception e) { }
           }
           return resultMessage;
       }
   }

   // Fisher-Yates shuffle of the characters
   public String Shuffle(String candidateChars)
   {
       char [] a = candidateChars.toCharArray();
       int n = a.length;

       // temp counts down from n; each pass picks r in [0, temp-1] before the decrement and swaps
       // it into the last unfilled slot, e.g. with ten digits the first pick lands at index 9.
       // Input of zero or one character is returned unchanged.
       int temp = n;
       Random random = new Random();
       while (temp > 1) {
           int r = random.nextInt(temp--);
           char x = a[r];
           a[r] = a[temp];
           a[temp] = x;
       }
       return new String(a);
   }
}
