package com.norrivan.smartextension.watchfaces.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens; each sets its own Toolbar as the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
