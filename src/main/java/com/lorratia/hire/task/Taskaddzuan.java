/*
 * Background task that passes one Integer, para[0], to Api_secrets.addzuan and delivers the
 * returned ssecrets to the listener through BastTask's onPostExecute.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.util.Log;

import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.entity.ssecrets;

public class Taskaddzuan extends BastTask<Integer, Integer, ssecrets> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;

    public Taskaddzuan(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }

    @Override
    protected ssecrets doInBackground(Integer... para) {
        // Only records the network error message; the API call below runs either way.
        super.doInBackground(para);
        Log.d("TaskFromWeb", "doInBackground");

        Api_secrets api = new Api_secrets(m_context);
        return api
                .addzuan(para[0]);
    }
}
