/*
 * Builder for MessageType; every instance starts from MessageType's default instance.
 */
package app.fuelprice;

import com.google.android.gms.internal.ads.ExtensionRegistry;

public final class MessageBuilder extends ProtoBuilderBase<MessageType, MessageBuilder> {
    /**
     * Creates a builder with the default type instance.
     */
    public MessageBuilder() {
        super(MessageType.defaultInstance());
    }

    /**
     * Starts from the same default instance as the no-argument constructor.
     */
    public MessageBuilder(final ExtensionRegistry registry) {
        super(MessageType.defaultInstance());
    }
}
