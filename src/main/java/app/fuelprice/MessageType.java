package app.fuelprice;

import proto.ProtoMessage;

/** The message that {@link MessageBuilder} builds. */
public final class MessageType extends ProtoMessage {
    /**
     * One shared instance; every call returns this same object.
     */
    private static final MessageType DEFAULT_INSTANCE = new MessageType();

    public static MessageType defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
