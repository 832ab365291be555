/*
 * Shows a single TextView with a fixed title as its whole content; start opens it without extras.
 */
package com.daltedex.smartdialer.nc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The "no coupons needed" withdraw page, in its plainest form.
 */
public class NcActivity extends AppCompatActivity {

    public static void start(Context context) {
        // No new-task flag is added, so the context must be an Activity for startActivity to
        // succeed.
        context.startActivity(new Intent(context, NcActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("免券提现");
        setContentView(text);
    }
}
