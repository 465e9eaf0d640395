/*
 * Shows the result of a completed recharge: the transaction id and message passed as intent extras
 * are placed into two text views. Its continue button opens MainActivity and finishes this screen,
 * while up navigation behaves like Back.
 */
package com.torralor.freebasket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class Sucessfull extends AppCompatActivity {

    String trid,msg;
    TextView bid,message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucessfull);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Successful");
        // Both extras are expected in the starting intent; Recharge always supplies trid and msg
        // when it opens this screen.
        trid = getIntent().getExtras().getString("trid");
        msg = getIntent().getExtras().getString("msg");
        bid = (TextView) findViewById(R.id.bid);
        message = (TextView) findViewById(R.id.message);
        bid.setText(trid);
        message.setText(msg);
        CardView conti = (CardView) findViewById(R.id.conti);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps this screen from being reached again with Back from
                // MainActivity.
                startActivity(new Intent(Sucessfull.this,MainActivity.class));
                finish();
            }
        });
    }
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
}
