/*
 * Wraps an Android Handler as a coroutine dispatcher. dispatch posts each block to the handler's
 * queue. The immediate variant skips posting when the caller already runs on the handler's looper.
 * Each non-immediate instance builds its immediate partner once, in the constructor. Equality and
 * hash depend only on the handler's identity, so a dispatcher and its immediate partner compare
 * equal.
 */
package app.dispatch.handler;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Represents some [handler] as a [CoroutineDispatcher]
 */
public final class MainHandlerDispatcher extends HandlerDispatcherBase {

	public final Handler handler;
	public final String name;
	public final boolean isImmediate;

	/**
	 * The immediate dispatcher seen while constructing. For an immediate instance it is this
	 * object; otherwise it is the partner created in the constructor.
	 */
	private volatile MainHandlerDispatcher _immediate;
	public final MainHandlerDispatcher immediate;

	public MainHandlerDispatcher(Handler handler, String name, boolean isImmediate) {
		super(null);
		_immediate =
				isImmediate ? this : null;
		this.handler = handler;
		this.name = name;
		this.isImmediate = isImmediate;

		// A non-immediate dispatcher creates exactly one immediate partner over the same handler
		// and name. That partner refers to itself, so the recursion stops after one level.
		MainHandlerDispatcher tmp = _immediate;
		if (tmp == null) {
			tmp = new MainHandlerDispatcher(handler, name, true);
			_immediate = tmp;
		}
		immediate = tmp;
	}

	@NonNull
	@Override
	public MainCoroutineDispatcher getImmediate() {
		return immediate;
	}

	@Override
	public boolean equals(Object other) {
		// Dispatchers are compared by handler reference (==), not by Handler.equals, and the name
		// and immediacy are ignored.
		return other instanceof MainHandlerDispatcher && ((MainHandlerDispatcher) other).handler == handler;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(handler);
	}

	@NonNull
	@Override
	public String toString() {
		// A non-null result from toStringInternalImpl wins. Otherwise the name is used, or the
		// handler's own string when the name is null, with ".immediate" added for the immediate
		// variant.
		String strIntern = toStringInternalImpl();
		if (strIntern != null) {
			return strIntern;
		}
		String str = name;
		if (str == null) {
			str = handler.toString();
		}
		if (isImmediate) {
			str = str + ".immediate";
		}
		return str;
	}

	@Override
	public void dispatch(@NonNull CoroutineContext context, @NonNull Runnable block) {
		handler.post(block);
	}

	@Override
	public boolean isDispatchNeeded(@NonNull CoroutineContext context) {
		// A non-immediate dispatcher posts every block. An immediate one runs inline only when the
		// current thread's looper is the handler's looper: called on the main thread with a
		// main-looper handler it returns false, and called from a background thread it returns
		// true.
		return !isImmediate || !Intrinsics.areEqual(Looper.myLooper(), handler.getLooper());
	}
}
