package proto;

/** Base of the app's small messages. A message that has been built is copied before it is written. */
public abstract class ProtoMessage implements Cloneable {
    public ProtoMessage copy() {
        try {
            // A shallow copy; subclasses inherit Cloneable, so this throws only if a subclass's
            // clone does.
            return (ProtoMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class ProtoMessageBuilder {
        public ProtoMessage instance;
        private boolean isBuilt;

        public ProtoMessageBuilder(ProtoMessage instance) {
            this.instance = instance;
        }

        /** Gives the builder its own copy if build() has handed out the current one. */
        public void copyOnWrite() {
            // After build() the caller holds instance, so the next write must go to a copy.
            if (isBuilt) {
                instance = instance.copy();
                isBuilt = false;
            }
        }

        public ProtoMessage build() {
            // Hands out instance itself, not a copy; only copyOnWrite keeps later writes off it.
            isBuilt = true;
            return instance;
        }
    }
}
