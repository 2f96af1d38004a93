package app.dispatch.handler;

import c9.CoroutineDispatcher;

import p.PoiActions;

/**
 * Base for dispatchers that post work to an Android handler.
 */
public abstract class HandlerDispatcherBase extends CoroutineDispatcher {
	public HandlerDispatcherBase() {}

	/**
	 * The argument is never read.
	 */
	public HandlerDispatcherBase(PoiActions marker) {}
}
