/*
 * Fakes a view or listener interface with a dynamic proxy driven by two tables. The answers map
 * returns a preset value for a method name. Every unanswered call is appended to the calls list as
 * text, which tests read directly or poll with await. Answers must be registered before the proxy
 * is used, because lookups happen on each call.
 */
package com.welravel.skykids.persona;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Test helper: a screen's view interface answered by a proxy. Event methods return the streams
 * given by name (or one that never emits); every other call is recorded as "name(args)".
 */
public final class FakeView {

    /**
     * The list is synchronized because presenters may add calls from other threads while a test
     * reads it; iterating still needs the explicit lock taken in await.
     */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Object> answers = new HashMap<>();

    public FakeView answer(String method, Object value) {
        answers.put(method, value);
        return this;
    }

    /** Waits up to five seconds for a call that starts with the given text (the stand-in server answers on another thread). */
    public String await(String prefix) throws InterruptedException {
        // Polls 100 times at 50 ms and returns the first recorded call, oldest first, whose text
        // starts with the prefix.
        for (int i = 0; i < 100; i++) {
            synchronized (calls) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + prefix + " in " + calls);
    }

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here so they are never recorded: equals compares
                // identity, hashCode is always 0, and toString gives "FakeView".
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "FakeView";
            }
            // Answers are looked up by method name only, so overloads share one answer, and an
            // answered method is never recorded in calls.
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            StringBuilder call = new StringBuilder(method.getName()).append('(');
            // args is null for methods without parameters, which yields "name()".
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i > 0 ? ", " : "").append(args[i]);
            }
            calls.add(call.append(')').toString());
            Class<?> returns = method.getReturnType();
            // An unanswered stream method gets an Observable that never emits, so the presenter
            // can subscribe without receiving events.
            if (returns == Observable.class) {
                return Observable.never();
            }
            // A primitive boolean return gets FALSE because returning null there would fail on
            // unboxing; every other return type gets null.
            return returns == boolean.class ? Boolean.FALSE : null;
        }));
    }
}
