/*
 * Event object carrying only an integer type for receivers to switch on.
 */
package app.town.helpers;

/**
 * The app's EventBus message; type tells the receiver what to do.
 */
public class MessageEvent {
    public int type;

    public MessageEvent(int type) {
        this.type = type;
    }
}
