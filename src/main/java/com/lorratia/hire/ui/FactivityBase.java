package com.lorratia.hire.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the topic screens (FrmPublishmsg, Frm_mimi_info, MySubjectInfo, Frmchat): a support
 * FragmentActivity, so they can show support DialogFragments through getSupportFragmentManager().
 */
public class FactivityBase extends FragmentActivity {

}
