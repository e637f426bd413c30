// Stand-in for Tencent Beacon analytics (com.tencent.beacon.event.a): keeps its id and records the events in memory.
package com.tencent.beacon.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a {
    private static final int MAX_EVENTS = 1000;
    private static final String beaconId = UUID.randomUUID().toString();
    private static final List<Event> events = new ArrayList<>();

    /**
     * One reported event.
     */
    public static final class Event {
        public final String name;
        public final boolean success;
        public final long elapse;
        public final long size;
        public final Map<String, String> params;
        public final boolean realTime;

        Event(String name, boolean success, long elapse, long size, Map<String, String> params, boolean realTime) {
            this.name = name;
            this.success = success;
            this.elapse = elapse;
            this.size = size;
            this.params = params;
            this.realTime = realTime;
        }
    }

    /**
     * Records the event; the oldest is dropped beyond 1000 events.
     */
    public static boolean onUserAction(String name, boolean success, long elapse, long size, Map<String, String> params, boolean realTime) {
        Event event = new Event(name, success, elapse, size, params == null ? new HashMap<>() : new HashMap<>(params), realTime);
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
        return true;
    }

    public static boolean a(String name, boolean success, long elapse, long size, Map<String, String> params, boolean realTime) {
        return onUserAction(name, success, elapse, size, params, realTime);
    }

    /**
     * The beacon id of this device.
     */
    public static String d() {
        return beaconId;
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
