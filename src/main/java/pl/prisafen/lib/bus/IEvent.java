/*
 * Marker type that EventBus requires of posted objects when checking is on.
 */
package pl.prisafen.lib.bus;

public interface IEvent {
}
