/*
 * Abstract Handler base whose subclasses must implement handleMessage; a constructor can bind it
 * to a given Looper.
 */
package com.lorratia.hire.business.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageHandler extends Handler {
    public MessageHandler() {
        super();
    }

    public MessageHandler(Looper looper) {
        super(looper);
    }

    public abstract void handleMessage(Message msg);

}
