/*
 * Shows the signed-in user's wallet history as a list, after first checking for a network and a
 * stored login. LoadHistory fetches rows from the database with a filter code and fills six
 * parallel arrays, one entry per row. CustomAdopter then draws the list from those arrays. Each
 * load clears the arrays first, then queries, then attaches a new adapter. The filter views pick
 * the code, and the menu's action view opens the withdraw and add-money screens.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

public class Payment extends AppCompatActivity {
    LinearLayout bt1,bt2,bt3,bt4;
    User user;
    Connection con;
    /**
     * Per-row scratch values that doInBackground writes for each result row before appending it;
     * after a load they hold only the last row's values.
     */
    String status;
    String remark;
    Double amount;
    ProgressBar progressBar;
    private ListView mListView;



    /**
     * The six arrays are parallel: index i in each one describes the same transaction, so all must
     * always have equal length, and remarks.length is the list's row count. Appending or clearing
     * replaces each array rather than changing it in place.
     */
    String id[] = new String[0];
    String remarks[] = new String[0];
    String dates[] = new String[0];
    String cash[] = new String[0];
    String types[] = new String[0];
    String contactno[] = new String[0];

    /**
     * Compared against the contactno value of each row to mark it as pending in the list.
     */
    String pending="Pending";

    /**
     * Appends one row by copying each array into one a slot longer and writing the new value at
     * the last index. All six must grow together to keep indices aligned. Loading n rows copies
     * O(n²) elements in total.
     */
    public void Add_eliment(String rowId,String name,String date,String cost,String type,String contact)
    {
        id = Arrays.copyOf(id, id.length + 1);
        id[id.length-1] = rowId;

        remarks = Arrays.copyOf(remarks, remarks.length + 1);
        remarks[remarks.length-1] = name;

        dates = Arrays.copyOf(dates, dates.length + 1);
        dates[dates.length-1] = date;

        cash = Arrays.copyOf(cash, cash.length + 1);
        cash[cash.length-1] = cost;

        types = Arrays.copyOf(types, types.length + 1);
        types[types.length-1] = type;

        contactno = Arrays.copyOf(contactno, contactno.length + 1);
        contactno[contactno.length-1] = contact;
    }
    /**
     * Empties all six arrays; doInBackground only queries while id is empty, so this is what lets
     * the next load fetch again.
     */
    public void removeall()
    {
        id = new String[0];
        remarks = new String[0];
        dates = new String[0];
        cash = new String[0];
        types = new String[0];
        contactno = new String[0];



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connectivity is checked once, here. Without a network the retry layout is shown and no
        // history is loaded.
        if(!isNetworkAvailable())
        {
            setContentView(R.layout.no_int);
            Button button=(Button) findViewById(R.id.button3);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry starts a new Payment, which runs this connectivity check again from
                    // scratch.
                    startActivity(new Intent(Payment.this, Payment.class));

                }
            });
        }
        else {
            setContentView(R.layout.activity_payment);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            user = new User(this);


            // An empty getName value means no stored login. The same value is the user key passed
            // to the history query, so nothing can load without it.
            if (user.getName().isEmpty()) {
                startActivity(new Intent(Payment.this,Login.class));
                finish();

            }
            else {
                getSupportActionBar().setTitle(user.getusername());

                bt1=(LinearLayout) findViewById(R.id.bt1);
                bt2=(LinearLayout) findViewById(R.id.bt2);
                bt3=(LinearLayout) findViewById(R.id.bt3);
                bt4=(LinearLayout) findViewById(R.id.bt4);
                bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in=new Intent(Payment.this,MainActivity.class);
                        startActivity(in);
                    }
                });
                bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tab for this screen reloads it: a new instance starts and this one
                        // finishes, so the history comes back with the default filter.
                        Intent in=new Intent(Payment.this,Payment.class);

                        startActivity(in);
                        finish();
                    }
                });
                bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in=new Intent(Payment.this,Help.class);
                        startActivity(in);
                    }
                });
                bt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in=new Intent(Payment.this,Profile.class);

                        startActivity(in);
                    }
                });



                mListView = (ListView) findViewById(R.id.ListView);
                // The first load uses code "12", the same code that fl1 sends through filter.
                new LoadHistory().execute("12");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.withdraw, menu);

        // The action_search item's action view holds both the withdraw button and the add-money
        // card, so their listeners are bound here after inflation.
        Button addwithdraw = (Button) menu.findItem(R.id.action_search).getActionView().findViewById(R.id.withdraw);
        addwithdraw.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Payment.this,Withdraw.class));

                    }
                }
        );


        CardView addamout = (CardView) menu.findItem(R.id.action_search).getActionView().findViewById(R.id.addmoney);
        addamout.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Payment.this,Add_Money.class));

                    }
                }
        );


        return true;
    }

    /**
     * The public (View) signature lets a layout's onClick attribute call this. Each of fl1 to fl4
     * reloads the history with its own code, passed as the procedure's first argument, and any
     * other view does nothing.
     */
    public void filter(View view) {
        if (view.getId()==R.id.fl1)
        {

            new LoadHistory().execute("12");

        }
        else if(view.getId()==R.id.fl2)
        {
            new LoadHistory().execute("13");
        }
        else if(view.getId()==R.id.fl3)
        {
            new LoadHistory().execute("14");

        }
        else if(view.getId()==R.id.fl4)
        {
            new LoadHistory().execute("15");

        }



    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground off it, and all three
     * read or write the outer class's arrays and fields.
     */
    public class LoadHistory extends AsyncTask<String,String,String>
    {
        String resultMessage = "";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Payment.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The adapter is detached before the clear, so the list stops drawing rows from arrays
            // that are about to be emptied.
            mListView.setAdapter(null);

            // Clearing here ensures id is empty when doInBackground checks it, so every run
            // queries afresh.
            if(id.length>0)
            {
                removeall();
            }
        }

        private ProgressDialog progressDialog;
        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            // A null or empty result means there is nothing to report. A null can come from
            // ex.getMessage() in doInBackground.
            if(r != null && r.length()>0)
            {
                Toast.makeText(Payment.this, r, Toast.LENGTH_LONG).show();
            }
            // A new adapter is set on every run and reads whatever the arrays hold now, so a load
            // that failed before any row shows an empty list.
            CustomAdopter customAdopter = new CustomAdopter();
            mListView.setAdapter(customAdopter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // contactno also serves as a per-row status. Only "On Risk" rows react to a
                    // tap, with a warning toast.
                    if("On Risk".equals(contactno[i]))
                    {
                        Toast.makeText(Payment.this,"Email Id or Contact Number is not valid. If It's not update soon your earning will be deducted!",Toast.LENGTH_LONG).show();
                    }
                }
            });



        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Queries only while the arrays are empty, which onPreExecute ensures.
                if(id.length==0)
                {
                    con = new ConectionHelper().connections();
                    // A null connection from the helper is reported as an internet message and
                    // leaves the list empty.
                    if (con == null) {
                        resultMessage = "Check Your Internet Access!";
                    } else {
                        // The stored procedure gets the filter code, the user key and an empty
                        // third argument.
                        String query = "EXEC selectdata ?,?, ''";
                        PreparedStatement preparedStatement = con.prepareStatement(query);
                        preparedStatement.setString(1, strings[0]);
                        preparedStatement.setString(2, user.getName());
                        ResultSet rs = preparedStatement.executeQuery();
                        while (rs.next()) {
                            status = rs.getString("Remark");
                            String credit = rs.getString("credit");
                            String debit = "-"+rs.getString("debit");

                            // For credit "0" and debit "25", debit is "-25", so amount is -25.0
                            // and the row reads "₹ -25.00" typed Deducted. For credit "40" it
                            // reads "₹ 40.00" typed Earned.
                            if (!credit.equals("0")) {
                                remark = "Earned";
                                amount = Double.parseDouble(credit);

                            } else {
                                remark = "Deducted";
                                amount = Double.parseDouble(debit);
                            }
                            // These two remarks relabel the row as Purchase after the amount is
                            // chosen, so the sign still follows credit or debit.
                            if(status.equals("New Ticket Purchase")||status.equals("Self Ticket Purchase"))
                            {
                                remark="Purchase";
                            }

                            // The row stores the raw Remark as its name and the amount with two
                            // decimals after the rupee sign.
                            Add_eliment(rs.getString("id"), rs.getString("Remark"), rs.getString("Dates"), "\u20B9 "+String.format("%.2f", amount),remark,rs.getString("contactno"));

                        }

                    }
                }
            }
            catch (Exception ex)
            {
                isSuccess = false;
                // Rows appended before the failure stay in the arrays and are still shown, with
                // the exception message as a toast.
                resultMessage = ex.getMessage();
            }
            finally
            {
                // The connection is closed whether the query succeeded or threw; errors while
                // closing are ignored.
                try { if (con != null) con.close(); } catch (Exception ex) { }
            }
            return resultMessage;
        }
    }
    /**
     * Serves list rows by position straight from the outer class's parallel arrays.
     */
    class CustomAdopter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return remarks.length;
        }

        @Override
        public Object getItem(int i) {
            return remarks[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh walet row on every call instead of reusing the view that is passed
            // in.
            view =getLayoutInflater().inflate(R.layout.walet,null);
            TextView name = view.findViewById(R.id.name);
            TextView date = view.findViewById(R.id.date);
            TextView cost = view.findViewById(R.id.cost);
            TextView type = view.findViewById(R.id.type);



            name.setText(remarks[i]);
            date.setText(dates[i]);
            cost.setText(cash[i]);
            type.setText(types[i]);



            // Deducted amounts show in red and Purchase amounts in amber. The Pending check runs
            // last, so it overrides the cost colour and replaces the type label with "Pending" in
            // red.
            if(types[i]=="Deducted")
            {
                cost.setTextColor(Color.RED);
            }
            if(types[i]=="Purchase")
            {
                cost.setTextColor(Color.parseColor("#FFBF00"));
            }

            if(contactno[i].equals(pending))
            {
                cost.setTextColor(Color.parseColor("#f78c26"));
                type.setText(contactno[i]);
                type.setTextColor(Color.RED);
            }


            return view;
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
