package components;

/** A part of the app that a registry keeps under a name. */
public interface Component {
}
