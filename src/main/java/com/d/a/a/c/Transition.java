package com.d.a.a.c;

/**
 * Immutable record of one state change: from source to destination, caused by trigger.
 */
public class Transition<S, T> {

    private final S source;
    private final S destination;
    private final T trigger;

    public Transition(S source, S destination, T trigger) {
        this.source = source;
        this.destination = destination;
        this.trigger = trigger;
    }

    /**
     * Gets the source (from) state.
     */
    public S getSource() {
        return source;
    }

    /**
     * Gets the destination (to) state.
     */
    public S getDestination() {
        return destination;
    }

    /**
     * Gets the trigger of this transition.
     */
    public T getTrigger() {
        return trigger;
    }

    /**
     * Determines if this transition is a loopback, i.e. the {@link Transition#getSource()} and the {@link
     * Transition#getDestination()} values are equal.
     */
    public boolean isLoopback() {
        // Compares with equals on the source, so a null source throws NullPointerException.
        return getSource().equals(getDestination());
    }
}
