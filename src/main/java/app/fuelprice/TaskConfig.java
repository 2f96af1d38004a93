package app.fuelprice;

/** The builder of the message that a reflection task writes its result into. */
public final class TaskConfig extends ProtoBuilderBase<MessageFactory, TaskConfig> {
    public TaskConfig() {
        // Each builder starts from its own new message. That message is still marked built, so the
        // first write copies it.
        super(new MessageFactory());
    }
}
