/*
 * Broadcasts integer message ids to every registered Android Handler, each stored under a name
 * that defaults to the registering object's simple class name. Handlers are held through
 * SoftReference, and an entry whose handler has been collected is deleted when sendMessage or
 * removeMessage reaches it. Because the map is keyed by name, registering a second handler under
 * the same name replaces the first, and two classes with the same simple name share one slot.
 */
package com.lorratia.hire.business.message;

import android.os.Handler;
import android.os.Message;

import com.lorratia.hire.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用中消息分发器，
 * 用于通知各对象处理某一事件，在事件发生时，统一发送此消息到各对象
 * */
public class MessageCenter {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static MessageCenter mInstance = new MessageCenter();

    /**
     * ConcurrentHashMap lets getHandlerFromMap remove entries while sendMessage and removeMessage
     * iterate over the key set, without ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, SoftReference<Handler>> handlerMap;

    private MessageCenter() {
        handlerMap = new ConcurrentHashMap<String, SoftReference<Handler>>();
    }

    public static MessageCenter getInstance() {
        return mInstance;
    }

    public void registerHandler(Object object, Handler mHandler) {
        registerHandler(object.getClass(), mHandler);
    }

    public void registerHandler(Class<?> className, Handler handler) {
        registerHandler(className.getSimpleName(), handler);
    }

    /**
     * 注册handler
     * */
    public void registerHandler(String name, Handler handler) {
        LogUtil.d(this, "message register handler " + name);
        handlerMap.put(name, new SoftReference<Handler>(handler));
    }

    public void removeHandler(Object object) {
        removeHandler(object.getClass());
    }

    public void removeHandler(Object object, Handler handler) {
        SoftReference<Handler> ref = handlerMap.get(object.getClass().getSimpleName());
        // Removes only when the stored handler is this same instance, so an owner whose slot was
        // taken by a newer registration under the same name leaves the newer handler in place.
        if (ref != null && ref.get() == handler) {
            removeHandler(object);
        }
    }

    public void removeHandler(Class<?> name) {
        removeHandler(name.getSimpleName());
    }

    public void removeHandler(String name) {
        LogUtil.d(this, "message remove handler " + name);
        handlerMap.remove(name);
    }

    public void sendMessage(int messageId, Object message) {
        // Sends with both arg1 and arg2 set to 0.
        sendMessage(messageId, 0, 0, message);
    }

    /**
     * 发送消息
     * */
    public void sendMessage(int messageId, int arg1, int arg2, Object message) {
        // Every live handler gets its own Message with the same id, args and payload; the payload
        // object itself is shared by all receivers.
        Set<String> keys = handlerMap.keySet();

        Iterator<String> it = keys.iterator();

        while (it.hasNext()) {
            String name = it.next();
            Handler handler = getHandlerFromMap(name);
            if (handler != null) {
                LogUtil.d(this, "send message to " + name + " message id:" + messageId + " handler :"
                        + handler);
                Message mess = handler.obtainMessage();
                mess.what = messageId;
                mess.arg1 = arg1;
                mess.arg2 = arg2;
                mess.obj = message;
                handler.sendMessage(mess);
            }
        }
    }

    public void removeMessage(int messageId) {
        Set<String> keys = handlerMap.keySet();

        Iterator<String> it = keys.iterator();

        while (it.hasNext()) {
            String name = it.next();
            Handler handler = getHandlerFromMap(name);
            if (handler != null) {
                handler.removeMessages(messageId);
            }
        }
    }

    private Handler getHandlerFromMap(String name) {
        SoftReference<Handler> ref = handlerMap.get(name);
        Handler handler = null;
        if (ref != null) {
            // drop entries whose handler has been collected
            if (ref.get() == null) {
                // The entry is removed but the handler is still read from ref, so a collected
                // handler comes back as null and the callers skip it.
                handlerMap.remove(name);
            }
            handler = ref.get();
        }
        return handler;
    }
}
