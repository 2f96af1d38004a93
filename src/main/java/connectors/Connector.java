package connectors;

/** What links a registry's components to the outside. */
public interface Connector {
}
