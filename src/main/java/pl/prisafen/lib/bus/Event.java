/*
 * Base for bus events whose toString lists subclass fields by reflection up to Event, leaving out
 * transient fields.
 */
package pl.prisafen.lib.bus;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public abstract class Event implements IEvent {

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE, false,
                Event.class);
    }
}
