/*
 * Background task that forwards four strings, para[0] to para[3], to Api_secrets.Postsecret and
 * delivers the resulting ssecrets through BastTask.
 */
package com.lorratia.hire.task;

import android.content.Context;

import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.entity.ssecrets;

public class TaskPostmimi extends BastTask<String, Integer, ssecrets> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;

    public TaskPostmimi(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }

    @Override
    protected ssecrets doInBackground(String... para) {
        // Only records the network error for onPostExecute; its null result is ignored.
        super.doInBackground(para);
        Api_secrets api = new Api_secrets(m_context);
        return api.Postsecret(para[0], para[1], para[2],
                para[3]);
    }
}
