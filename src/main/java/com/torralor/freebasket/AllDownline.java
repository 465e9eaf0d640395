/*
 * Lists the members below the logged-in user for one level, or for every level when the extra is
 * "All", and wires the four bottom-bar buttons to other screens. onCreate reads the level from the
 * "name" extra and starts LoadMembers. LoadMembers runs the selectdata procedure off the main
 * thread and appends each row to the shared members list. onPostExecute then attaches a
 * CustomAdopter that renders members, so the list is filled once, after the query ends, whether or
 * not it succeeded.
 */
package com.torralor.freebasket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AllDownline extends AppCompatActivity {
    Connection con;
    ListView mListView;
    User user;
    String level;
    List<String[]> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_downline);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        level = getIntent().getStringExtra("name");
        // Any value other than "All" is used as the title unchanged, for example "Level 2".
        getSupportActionBar().setTitle("All".equals(level) ? "All Downline" : level);

        int[] bars = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4};
        // bars and screens are paired by index: bt1 opens MainActivity, bt2 Payment, bt3 Help and
        // bt4 Profile. Both arrays must keep the same order and length.
        final Class<?>[] screens = {MainActivity.class, Payment.class, Help.class, Profile.class};
        for (int i = 0; i < bars.length; i++) {
            // It is copied to a final local on each pass so that every listener keeps its own
            // target class.
            final Class<?> screen = screens[i];
            findViewById(bars[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AllDownline.this, screen));
                }
            });
        }

        mListView = findViewById(R.id.listview);
        user = new User(this);
        new LoadMembers().execute(level);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class CustomAdopter extends BaseAdapter {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns only the userid of a row; the name and contact are read from members
            // directly.
            return members.get(position)[0];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each call
            // returns a separate view.
            View view = getLayoutInflater().inflate(R.layout.downline, null);
            String[] member = members.get(position);
            ((TextView) view.findViewById(R.id.id1)).setText(member[0]);
            ((TextView) view.findViewById(R.id.dt1)).setText(member[1]);
            TextView contact = view.findViewById(R.id.dt3);
            contact.setText(member[2]);
            contact.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.num)).setText((position + 1) + ".");
            return view;
        }
    }

    public class LoadMembers extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        String resultMessage = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AllDownline.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            if (!resultMessage.isEmpty()) {
                Toast.makeText(AllDownline.this, resultMessage, Toast.LENGTH_LONG).show();
            }
            // The adapter is set even after an error, so the list shows whatever rows were read
            // before the failure, possibly none.
            mListView.setAdapter(new CustomAdopter());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                con = new ConectionHelper().connections();
                if (con == null) {
                    resultMessage = "Check Your Internet Access!";
                } else {
                    // The first argument is a literal; the second and third are bound to the
                    // stored userid and to the level text from the intent.
                    PreparedStatement ps = con.prepareStatement("EXEC selectdata '5', ?, ?");
                    ps.setString(1, user.getName());
                    ps.setString(2, params[0]);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        // Each row is kept as {userid, name, contact}, the order getView reads
                        // back as indexes 0, 1 and 2.
                        members.add(new String[]{rs.getString("userid"), rs.getString("name"), rs.getString("contact")});
                    }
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
