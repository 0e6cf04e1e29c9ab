/*
 * Shows the chat layout full screen without a title bar and adds no behavior of its own.
 */
package com.lorratia.hire.ui;

import android.os.Bundle;
import android.view.Window;

import com.lorratia.hire.R;

public class Frmchat extends FactivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.frmchat);
    }

}
