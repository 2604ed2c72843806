/*
 * Routes events to handlers subscribed by event type, and each handler runs on the executor it was
 * registered with. Until publishPending is called, publish only queues events. publishPending
 * hands that queue over once, and from then on publish dispatches at once. The subscription maps
 * and the pending queue are guarded by the object's monitor, but handlers are dispatched outside
 * it.
 */
package com.google.firebase.components;

import com.google.firebase.components.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * An event bus used internally to communicate from component initialization to
 * interested listeners.
 */
class ComponentEventBus implements Subscriber, Publisher {

    /**
     * Keyed by the exact class an event reports through getType, so a handler subscribed to a
     * supertype does not receive subtype events. The inner map holds each handler once, together
     * with the executor it runs on.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType =
            new HashMap<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>();

    // Events are queued here until publishPending() is called; null afterwards.
    private Queue<Event<?>> pendingEvents = new ArrayDeque<Event<?>>();

    private final Executor executor;

    ComponentEventBus(Executor executor) {
        this.executor = executor;
    }

    /**
     * Returns the live entry view of the concurrent map, so iterating it after the lock is
     * released tolerates concurrent subscribe or unsubscribe calls without throwing. An unknown
     * type yields an empty set.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> subscribers =
                subscribersByType.get(event.getType());

        return subscribers == null ? Collections.<Map.Entry<EventHandler<Object>, Executor>>emptySet() : subscribers.entrySet();
    }

    void publishPending() {
        // Swapping the queue for null under the lock makes this a one-time drain: a second call
        // finds null and does nothing. Events are delivered outside the lock, so handlers may
        // publish or subscribe, and events published during the drain dispatch directly.
        Queue<Event<?>> events = null;
        synchronized (this) {
            if (pendingEvents != null) {
                events = pendingEvents;
                pendingEvents = null;
            }
        }

        if (events != null) {
            for (Event<?> event : events) {
                publish(event);
            }
        }
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);

        // While the queue exists the event is only stored; for example, three publishes made
        // before publishPending are delivered in that same order when it runs.
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }

        for (Map.Entry<EventHandler<Object>, Executor> handlerEntry : getSubscribers(event)) {
            // Each handler is handed to its own executor, so delivery may be asynchronous, with no
            // fixed order across handlers.
            handlerEntry.getValue().execute(() -> handlerEntry.getKey().handle((Event<Object>) event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, executor, handler);
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);

        if (!subscribersByType.containsKey(type)) {
            subscribersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        // Subscribing the same handler again for a type replaces its executor instead of adding a
        // second entry.
        subscribersByType.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);

        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribersByType.get(type);
        if (handlers != null) {
            handlers.remove(handler);
            // Removing emptied types keeps later lookups for them on the empty-set path.
            if (handlers.isEmpty()) {
                subscribersByType.remove(type);
            }
        }
    }
}
