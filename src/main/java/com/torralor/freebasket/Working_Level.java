/*
 * Loads the user's downline counts per level from a remote SQL stored procedure on a background
 * task, and lists each level with its expected size, its actual count and the ratio as a
 * percentage. LoadLevels fills the three parallel arrays through Add_eliment. After a successful
 * run it binds CustomAdopter, which reads those arrays by position. Tapping a row opens
 * AllDownline with that row's level label. The four footer layouts act as navigation buttons to
 * other screens.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

public class Working_Level extends AppCompatActivity {
    LinearLayout bt1,bt2,bt3,bt4;
    Connection con;
    private ListView mListView;
    /**
     * Parallel arrays: index i holds the label, count text and percentage text of the same row.
     * They start empty, so the adapter shows nothing until rows are added.
     */
    String[] id={},
            titles={},
            descriptions={};

    User user;

    DatabaseHelper myDb;
    /**
     * Base of the expected-size formula; it stays 3 unless the Level 1 count is larger.
     */
    double firstlavel=3;
    double percent=0;
    int total;

    /**
     * Grows each array by one and writes into the new last slot, keeping all three the same
     * length; each call copies the arrays, so n rows cost n copies.
     */
    public void Add_eliment(String id,String title,String des){
        this.id = Arrays.copyOf(this.id, this.id.length+1);
        this.id[this.id.length-1] = id;
        this.titles = Arrays.copyOf(this.titles, this.titles.length+1);
        this.titles[this.titles.length-1] = title;
        this.descriptions = Arrays.copyOf(this.descriptions, this.descriptions.length+1);
        this.descriptions[this.descriptions.length-1] = des;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_downline);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bt1=(LinearLayout) findViewById(R.id.bt1);
        bt2=(LinearLayout) findViewById(R.id.bt2);
        bt3=(LinearLayout) findViewById(R.id.bt3);
        bt4=(LinearLayout) findViewById(R.id.bt4);

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Working_Level.this,MainActivity.class));
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Working_Level.this,Payment.class));
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Working_Level.this,Help.class));
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Working_Level.this,Profile.class));
            }
        });

        getSupportActionBar().setTitle("All Woking Level");
        mListView = (ListView) findViewById(R.id.listview);
        user=new User(Working_Level.this);
        new LoadLevels().execute("");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Reads the activity's arrays directly, so its count always matches id.length at the time the
     * list asks.
     */
    class CustomAdopter extends BaseAdapter
    {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.downline, null);
            TextView id1 = (TextView)view.findViewById(R.id.id1);
            TextView title = (TextView)view.findViewById(R.id.dt1);
            TextView description = (TextView)view.findViewById(R.id.dt3);
            TextView num = (TextView)view.findViewById(R.id.num);

            id1.setText(id[position]);
            title.setText(titles[position]);
            description.setText(descriptions[position]);
            description.setVisibility(View.VISIBLE);
            // Rows are numbered from 1 for display.
            num.setText((position+1)+".");
            return view;
        }
    }

    ///////////////// My Network In Background with backend Server Started////////////////////////////
    public class LoadLevels extends AsyncTask<String,String,String>
    {
        private ProgressDialog progressDialog;
        String resultMessage = "";
        boolean isSuccess = false;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(Working_Level.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            if (r != null && r.length() > 0) {
                Toast.makeText(Working_Level.this, r, Toast.LENGTH_LONG).show();
            }
            // The toast above and this check are independent; a missing connection still sets
            // isSuccess, but with no rows the list stays unbound.
            if(isSuccess)
            {
                if (id.length > 0) {
                    Working_Level.CustomAdopter customAdopter = new Working_Level.CustomAdopter();
                    mListView.setAdapter(customAdopter);

                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent myIntent = new Intent(view.getContext(), AllDownline.class);
                            // getItemAtPosition returns the adapter's id entry, so the level label
                            // is passed as "name".
                            myIntent.putExtra("name",(String) mListView.getItemAtPosition(position));
                            startActivity(myIntent);
                        }
                    });
                }
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                }
                else {
                    // One-based row counter used as the exponent, so each level's expected size
                    // depends on the order rows arrive in.
                    int count=0;
                    // Each row returned is expected to carry a "lavelid" label and a numeric
                    // "data" count.
                    PreparedStatement ps = con.prepareStatement("EXEC selectdata '4',?,''");
                    ps.setString(1, user.getName());
                    ResultSet rs= ps.executeQuery();
                    while(rs.next())
                    {
                        count++;
                        // Integer.parseInt throws on a non-numeric count, which ends the loop
                        // through the catch and leaves isSuccess false.
                        int value=Integer.parseInt(rs.getString("data"));
                        if(rs.getString("lavelid").equals("Level 1")){
                            // A Level 1 count above 3 becomes the new base; for example, 5 gives
                            // totals of 5, 25, 125 for later rows.
                            if(value>3){
                                firstlavel=value;
                            }
                        }
                        // With base 3, row 1 has total 3 and a count of 2 gives 66.67%; row 2 has
                        // total 9 and a count of 4 gives 44.44%.
                        total=(int)Math.pow(firstlavel,count);
                        // 100*value is integer math before the division by a double, so a very
                        // large count could overflow int.
                        percent=(100*value)/Math.pow(firstlavel,count);
                        Add_eliment(rs.getString("lavelid"),total+" / "+value+" Downline",String.format("%.2f", percent)+" %");
                    }
                }
                // Reached after the loop or when the connection was null; in the latter case
                // resultMessage holds the connection message, and onPostExecute toasts it.
                isSuccess=true;
            } catch (Exception e) {
                isSuccess = false;
                resultMessage = e.getMessage();
            } finally {
                try { if (con != null) con.close(); } catch (Exception e) { }
            }
            return resultMessage;
        }
    }
    ///////////////// My Network In Background with backend Server Ended////////////////////////////
}
