package app.fuelprice;

import proto.ProtoMessage;

/**
 * Builds a message of type M. A writer that finds {@link #isBuilt} set calls
 * {@link #ensureMutable()} first, so that it never writes on a message that was handed out.
 */
public abstract class ProtoBuilderBase<M extends ProtoMessage, B extends ProtoBuilderBase<M, B>> {
    public M message;
    public boolean isBuilt;

    /** Starts on the shared default instance, marked built so that it is copied before the first write. */
    protected ProtoBuilderBase(M defaultInstance) {
        // Holds the shared instance until ensureMutable replaces it.
        message = defaultInstance;
        isBuilt = true;
    }

    /** Replaces the message by a copy of it that only this builder holds. */
    @SuppressWarnings("unchecked")
    public void ensureMutable() {
        // Later writes go to the copy, so the shared instance stays unchanged.
        message = (M) message.copy();
    }
}
