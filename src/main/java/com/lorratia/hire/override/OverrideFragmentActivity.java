/*
 * Activity base class that adds nothing to FragmentActivity yet; its onCreate only defers to the
 * superclass.
 */
package com.lorratia.hire.override;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class OverrideFragmentActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
