package com.daltedex.dialer.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the withdraw screens. */
public class BaseFragmentActivity extends AppCompatActivity {
}
