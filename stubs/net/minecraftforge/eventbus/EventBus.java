// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain synchronous bus: a handler gets every posted event that is an instance of its parameter
 * type, in priority order (then registration order); once an event is cancelled only
 * receiveCanceled handlers still run. Handler exceptions propagate to the poster, as in Forge.
 */
public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, long order) {}

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** addListener(Consumer) without a type: event classes each such consumer was found not to accept. */
    private final Map<Consumer<?>, List<Class<?>>> refused = new ConcurrentHashMap<>();
    private long counter;

    public EventBus(String name) { this.name = name; }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type of a lambda is erased; it is learnt on first delivery (see post).
        add(EventPriority.NORMAL, false, null, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(priority, receiveCanceled, type, listener);
    }

    @SuppressWarnings("unchecked")
    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> listener) {
        listeners.add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) listener, counter++));
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        listeners.clear();
        listeners.addAll(sorted);
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        Method[] methods = cls.getDeclaredMethods();
        java.util.Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            }
            m.setAccessible(true);
            Object self = isClass ? null : target;
            add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], (Consumer<Event>) e -> invoke(m, self, e));
        }
    }

    private static void invoke(Method m, Object self, Event e) {
        try {
            m.invoke(self, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error er) throw er;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            if (l.type() != null) {
                if (l.type().isInstance(event)) l.call().accept(event);
                continue;
            }
            List<Class<?>> no = refused.computeIfAbsent(l.call(), k -> new CopyOnWriteArrayList<>());
            if (no.contains(event.getClass())) continue;
            try {
                l.call().accept(event);
            } catch (ClassCastException ex) {
                // The cast of the erased lambda parameter fails before the body runs; its frame is
                // hidden, so the first visible frame is this method. Any other CCE is the handler's.
                StackTraceElement[] st = ex.getStackTrace();
                if (isPost(st, 0) || (st.length > 1 && st[0].getClassName().equals(l.call().getClass().getName())
                        && st[0].getMethodName().equals("accept") && isPost(st, 1))) {
                    no.add(event.getClass());
                } else {
                    throw ex;
                }
            }
        }
        return event.isCanceled();
    }

    private static boolean isPost(StackTraceElement[] st, int i) {
        return st.length > i && st[i].getClassName().equals(EventBus.class.getName()) && st[i].getMethodName().equals("post");
    }

    @Override
    public String toString() { return "EventBus[" + name + "]"; }
}
