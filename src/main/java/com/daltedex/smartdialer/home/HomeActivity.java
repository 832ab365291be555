package com.daltedex.smartdialer.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.game.matrix_crazygame.alpha.R;

/**
 * The home screen that the launcher opens; it hosts the welfare page.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
