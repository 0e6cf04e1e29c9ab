// Stand-in for JPush's InstrumentedActivity (cn.jpush.android.api): an Activity base that reports
// its visits to JPush; with no push service here it is a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
