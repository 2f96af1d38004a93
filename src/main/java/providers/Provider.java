package providers;

/** Hands out an object of type T when it is wanted. */
public interface Provider<T> {
}
