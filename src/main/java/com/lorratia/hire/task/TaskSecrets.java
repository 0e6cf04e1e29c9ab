/*
 * Background task that fetches a list of ssecrets by passing three strings to
 * Api_secrets.getsecSsecrets and delivers the list through BastTask; callers must pass at least
 * three parameters.
 */
package com.lorratia.hire.task;

import android.content.Context;

import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.entity.ssecrets;

import java.util.List;

public class TaskSecrets extends BastTask<String, Integer, List<ssecrets>> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;

    public TaskSecrets(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }


    @Override
    protected List<ssecrets> doInBackground(String... para) {
        // Can set strerror for onPostExecute; its result is discarded.
        super.doInBackground(para);

        Api_secrets api = new Api_secrets(m_context);
        return api
                .getsecSsecrets(para[0], para[1], para[2]);
    }
}
