/*
 * Base fragment activity that hides the title bar and fills the public factory field with the
 * shared ChargeFactory.
 */
package com.prinoro.recharge.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.prinoro.recharge.logic.ChargeFactory;

public class BaseActivity extends FragmentActivity {

    public ChargeFactory factory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (factory == null) {
            factory = ChargeFactory.getInstance();
        }

    }

}
