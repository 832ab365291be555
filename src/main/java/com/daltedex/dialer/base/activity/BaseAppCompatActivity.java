package com.daltedex.dialer.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the game-centre screens. */
public class BaseAppCompatActivity extends AppCompatActivity {
}
