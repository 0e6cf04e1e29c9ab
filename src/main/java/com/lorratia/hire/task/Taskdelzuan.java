/*
 * Background task that passes one Integer, para[0], to Api_secrets.deletezuan and delivers the
 * returned ssecrets to the listener through BastTask's onPostExecute.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.util.Log;

import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.entity.ssecrets;

public class Taskdelzuan extends BastTask<Integer, Integer, ssecrets> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;


    public Taskdelzuan(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }

    @Override
    protected ssecrets doInBackground(Integer... para) {
        // Only records the network error for onPostExecute; the request below still runs.
        super.doInBackground(para);
        Log.d("TaskFromWeb", "doInBackground");
        Api_secrets api = new Api_secrets(m_context);
        return api
                .deletezuan(para[0]);
    }
}
