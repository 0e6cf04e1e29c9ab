/*
 * Background task that sends two strings, para[0] and para[1], to Api_secrets.Addtag and delivers
 * the resulting ssecrets to the listener through BastTask; callers must pass at least two
 * parameters.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.util.Log;

import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.entity.ssecrets;

public class TaskAddTag extends BastTask<String, Integer, ssecrets> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;

    public TaskAddTag(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }

    @Override
    protected ssecrets doInBackground(String... para) {
        // Can only set strerror for onPostExecute; its null result is not used.
        super.doInBackground(para);
        Log.d("TaskFromWeb", "doInBackground");

        Api_secrets api = new Api_secrets(m_context);
        return api
                .Addtag(para[0], para[1]);
    }
}
