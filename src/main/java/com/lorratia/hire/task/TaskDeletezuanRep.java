/*
 * Background task that passes one Integer, para[0], to Api_Repsecret.DeletezuanRep and delivers
 * the returned CRepsceret to the listener through BastTask's onPostExecute.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.util.Log;

import com.lorratia.hire.api.Api_Repsecret;
import com.lorratia.hire.entity.CRepsceret;

public class TaskDeletezuanRep extends  BastTask<Integer, Integer, CRepsceret> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;
    public TaskDeletezuanRep(IuiChange iuichange,Context context) {
        super(iuichange,context);
        m_context=context;
    }

    @Override
    protected CRepsceret doInBackground(Integer... para) {
        // Can set strerror when the network is unavailable; the API call below runs either way.
        super.doInBackground(para);
        Log.d("TaskFromWeb", "doInBackground");
        final Api_Repsecret api = new Api_Repsecret(m_context);


        return api
                .DeletezuanRep(para[0]);
    }
}
