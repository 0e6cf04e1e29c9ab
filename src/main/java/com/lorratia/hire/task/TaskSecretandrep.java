/*
 * Background task that loads a secret together with its replies by passing one Integer to
 * Api_Repsecret.Getrepsert, then delivers the Csecretandrep bundle through BastTask.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.util.Log;

import com.lorratia.hire.api.Api_Repsecret;

public class TaskSecretandrep extends BastTask<Integer, Integer, Csecretandrep> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;

    public TaskSecretandrep(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }

    @Override
    protected Csecretandrep doInBackground(Integer... para) {
        // Only sets strerror when offline; its null result is not used.
        super.doInBackground(para);
        Log.d("TaskFromWeb", "doInBackground");

        Api_Repsecret api = new Api_Repsecret(m_context);
        return api
                .Getrepsert(para[0]);
    }
}
