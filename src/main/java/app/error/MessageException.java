/*
 * Declares a checked exception carrying only a caller-supplied message, with no cause.
 */
package app.error;

public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }
}
