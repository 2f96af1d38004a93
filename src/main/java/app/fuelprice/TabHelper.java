package app.fuelprice;

/** Shows a tab for a URL; handed to a {@link TabUrlResolver}. */
public final class TabHelper {
}
