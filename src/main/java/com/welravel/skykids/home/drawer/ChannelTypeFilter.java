/*
 * Kotlin predicate whose invoke answers, as a boxed Boolean, whether the given Channel is an
 * instance of the class passed to create; a non-Channel argument makes the cast throw.
 */
package com.welravel.skykids.home.drawer;

import com.welravel.service.dataservice.model.Channel;

import kotlin.jvm.functions.Function1;

final class ChannelTypeFilter implements Function1 {
    private final Class type;

    private ChannelTypeFilter(Class type) {
        this.type = type;
    }

    static Function1 create(Class type) {
        return new ChannelTypeFilter(type);
    }

    @Override
    public Object invoke(Object channel) {
        return type.isInstance((Channel) channel);
    }
}
