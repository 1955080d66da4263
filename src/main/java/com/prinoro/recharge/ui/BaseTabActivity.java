/*
 * Base tab activity whose only job is to remove the window title bar on creation.
 */
package com.prinoro.recharge.ui;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.Window;

public class BaseTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
