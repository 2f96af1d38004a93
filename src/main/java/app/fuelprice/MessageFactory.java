package app.fuelprice;

import proto.ProtoMessage;

/** The message a reflection task fills: the status code of its lookup. */
public final class MessageFactory extends ProtoMessage {
    public int code;

    /**
     * Writes straight into the message; the builder's mutable state is not checked.
     */
    public static void setCode(MessageFactory message, int code) {
        message.code = code;
    }
}
