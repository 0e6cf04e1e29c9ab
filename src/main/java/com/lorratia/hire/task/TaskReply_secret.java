/*
 * Background task that sends two strings to Api_Repsecret.payto_secret and delivers the CRepsceret
 * reply to the listener through BastTask.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.util.Log;

import com.lorratia.hire.api.Api_Repsecret;
import com.lorratia.hire.entity.CRepsceret;

public class TaskReply_secret extends BastTask<String, Integer, CRepsceret> {
    public static int s_Reg = 0;
    public static int s_Log = 1;
    Context m_context;

    public TaskReply_secret(IuiChange iuichange, Context context) {
        super(iuichange, context);
        m_context = context;
    }


    @Override
    protected CRepsceret doInBackground(String... para) {
        super.doInBackground(para);
        Log.d("TaskFromWeb", "doInBackground");
        Api_Repsecret api = new Api_Repsecret(m_context);

        // An empty second parameter skips the request, so the listener receives null: "" gives
        // null, while "a" is sent on. para[1] must be non-null.
        if(para[1].length()<1)
        {
            return null;
        }

        return api
                .payto_secret(para[0], para[1]);
    }
}
