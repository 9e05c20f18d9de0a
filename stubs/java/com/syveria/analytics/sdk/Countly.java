// Stand-in for the analytics SDK (outside service, not rebuilt): sends nothing, keeps the views and events it is given in memory once init has set it up.
package com.syveria.analytics.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance; each module appends what it is told to an in-memory log. A trace is kept as
 * a timed event. Before init, and with a later init, it ignores what it is told, as the SDK does.
 */
public class Countly {

    /** A recorded event; a timed event's duration is filled in when it ends. */
    public static final class Event {
        public final String key;
        public final Map<String, Object> segmentation;
        public final int count;
        public final double sum;
        public final long durationMs;

        Event(String key, Map<String, Object> segmentation, int count, double sum, long durationMs) {
            this.key = key;
            this.segmentation = segmentation == null ? Collections.emptyMap() : new HashMap<>(segmentation);
            this.count = count;
            this.sum = sum;
            this.durationMs = durationMs;
        }
    }

    private static final Countly INSTANCE = new Countly();

    private CountlyConfig config;
    private final List<String> views = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private final Map<String, Long> traces = new HashMap<>();

    private final ModuleViews moduleViews = new ModuleViews();
    private final ModuleEvents moduleEvents = new ModuleEvents();
    private final ModuleAPM moduleApm = new ModuleAPM();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized Countly init(CountlyConfig config) {
        if (this.config == null) this.config = config;
        return this;
    }

    public ModuleViews views() {
        return moduleViews;
    }

    public ModuleEvents events() {
        return moduleEvents;
    }

    public ModuleAPM apm() {
        return moduleApm;
    }

    /** Names of the views recorded so far, oldest first. */
    public synchronized List<String> recordedViews() {
        return new ArrayList<>(views);
    }

    /** Events recorded so far, oldest first. */
    public synchronized List<Event> recordedEvents() {
        return new ArrayList<>(events);
    }

    public class ModuleViews {
        /** Records a view that ends when the next one starts. */
        public void startAutoStoppedView(String name) {
            recordView(name);
        }

        public void recordView(String name) {
            synchronized (Countly.this) {
                if (config != null) views.add(name);
            }
        }
    }

    public class ModuleEvents {
        public void recordEvent(String key, Map<String, Object> segmentation) {
            synchronized (Countly.this) {
                if (config != null) events.add(new Event(key, segmentation, 1, 0.0, 0L));
            }
        }

        public void startEvent(String key) {
            synchronized (Countly.this) {
                if (config != null) timedEvents.put(key, System.currentTimeMillis());
            }
        }

        /** Ends a timed event started with the same key; false when none was started. */
        public boolean endEvent(String key, Map<String, Object> segmentation, int count, double sum) {
            synchronized (Countly.this) {
                Long start = timedEvents.remove(key);
                if (start == null) return false;
                events.add(new Event(key, segmentation, count, sum, System.currentTimeMillis() - start));
                return true;
            }
        }
    }

    public class ModuleAPM {
        public void startTrace(String name) {
            synchronized (Countly.this) {
                if (config != null) traces.put(name, System.currentTimeMillis());
            }
        }

        /** Ends a trace started with the same name and records it as a timed event. */
        public void endTrace(String name, Map<String, Integer> metrics) {
            synchronized (Countly.this) {
                Long start = traces.remove(name);
                if (start == null) return;
                events.add(new Event(name, new HashMap<String, Object>(metrics), 1, 0.0, System.currentTimeMillis() - start));
            }
        }
    }
}
