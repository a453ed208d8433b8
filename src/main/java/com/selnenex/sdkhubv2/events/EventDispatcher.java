/*
 * Fans each event out to every added listener, synchronously on the calling thread and in the
 * order they were added.
 */
package com.selnenex.sdkhubv2.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each channel event to the listeners that the game added.
 */
public class EventDispatcher {
    public interface EventListener {
        void onEvent(int type, int code, String msg);
    }

    private static final EventDispatcher instance = new EventDispatcher();
    private final List<EventListener> listeners = new ArrayList<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * There is no check and no removal: adding one listener twice delivers each event to it twice,
     * and listeners stay for the life of the process.
     */
    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void dispatchEvent(int type, int code, String msg) {
        for (EventListener listener : listeners) {
            listener.onEvent(type, code, msg);
        }
    }
}
