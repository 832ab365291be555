/*
 * Shows a single TextView with a fixed title as its whole content; start passes the caller's from
 * under "from", which onCreate does not read.
 */
package com.daltedex.smartdialer.walk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The walk task page, in its plainest form.
 */
public class WalkActivity extends AppCompatActivity {

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, WalkActivity.class);
        intent.putExtra("from", from);
        // No new-task flag is set, so the context must be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("走路赚钱");
        setContentView(text);
    }
}
