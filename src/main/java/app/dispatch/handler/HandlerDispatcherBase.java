/*
 * Abstract base for main-thread coroutine dispatchers, with two constructors that do nothing; the
 * marker argument is ignored.
 */
package app.dispatch.handler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class HandlerDispatcherBase extends MainCoroutineDispatcher {
	public HandlerDispatcherBase() {}

	public HandlerDispatcherBase(DefaultConstructorMarker marker) {}
}
