package app.fuelprice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * A task that calls a method found by reflection and writes what it answers into its builder's
 * message. The method's class and name are given only as hidden (encrypted) strings.
 */
public abstract class ReflectionTaskBase implements Callable<Void> {
    public final TaskContext taskContext;
    public final String hiddenClassName;
    public final String hiddenMethodName;
    public final TaskConfig builder;
    /**
     * Null unless assigned from outside; call() then does nothing.
     */
    public Method method;

    protected ReflectionTaskBase(TaskContext taskContext, String hiddenClassName, String hiddenMethodName,
                                 TaskConfig builder, int status, int taskId) {
        this.taskContext = taskContext;
        this.hiddenClassName = hiddenClassName;
        this.hiddenMethodName = hiddenMethodName;
        this.builder = builder;
    }

    @Override
    public Void call() throws IllegalAccessException, InvocationTargetException {
        // The hidden names are not decoded here, so this lookup cannot resolve them: the method
        // stays unset, and the task writes nothing, unless one is handed in.
        if (method != null) {
            // runCheck is reached only with a method set.
            runCheck();
        }
        // The task has no result; its effect is what runCheck writes.
        return null;
    }

    public abstract void runCheck() throws IllegalAccessException, InvocationTargetException;
}
