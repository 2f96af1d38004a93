package app.fuelprice;

import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Task that reflectively invokes a settings lookup and stores a status
 * code in the builder's message: 3 before the call, then 2 if the call
 * returned {@code true} and 1 otherwise.  If the setting is not found a
 * {@code SettingNotFoundException} is caught and silently ignored.
 */
public final class SettingLookupTask extends ReflectionTaskBase {

    public SettingLookupTask(TaskContext context, TaskConfig config, int status) {
        super(context, "tp6GXZhIfZyIw3Jceq6j4/+n+BIvnj2gsLxtuC9zB43gRb/ChyM87KpXjJNhf1hG", "YeUYKCf1EObUeDFv+jxFZQ2b3Y6u+J7slI8k+We5tYM=", config,
                status, 49);
    }

    @Override
    public final void runCheck() throws IllegalAccessException, InvocationTargetException {
        final ProtoBuilderBase builder = this.builder;
        // A built message must be made mutable again before it is written, or the change would
        // alter an already-built instance.
        if (builder.isBuilt) {
            builder.ensureMutable();
            builder.isBuilt = false;
        }
        // Default code until the lookup succeeds.
        MessageFactory.setCode((MessageFactory) builder.message, 3);

        try {
            Method method = this.method;
            // This reflective call is static and takes the Context. Its Boolean result must be
            // non-null, or unboxing throws.
            boolean flag = (Boolean) method.invoke(null, taskContext.context);
            ProtoBuilderBase resultBuilder = this.builder;
            int code = flag ? 2 : 1;
            // The builder is rechecked because the reflective call may have run while it was built
            // again.
            if (resultBuilder.isBuilt) {
                resultBuilder.ensureMutable();
                resultBuilder.isBuilt = false;
            }
            MessageFactory.setCode((MessageFactory) resultBuilder.message, code);
        } catch (InvocationTargetException e) {
            final Throwable targetException = e.getTargetException();
            // Only SettingNotFoundException is swallowed. Every other failure of the invoked
            // method is rethrown to the caller.
            if (!(targetException instanceof Settings.SettingNotFoundException)) {
                throw e;
            }
            // Setting not found; the code stays at 3.
        }
    }
}
