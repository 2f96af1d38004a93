package app.registry;

import android.content.Context;

import components.Component;
import connectors.Connector;
import providers.Provider;

import java.util.HashMap;
import java.util.Map;

/**
 * The ProviderRegistry holds {@link Component Components},
 * which are identified by a name string.
 */
public class ProviderRegistry {
    /**
     * Entries in the registry.
     */
    public final Map<String, Component> entries = new HashMap<>();

    /**
     * Provider of the connector.
     */
    public final Provider<Connector> provider;

    /**
     * Initialise a new instance of the registry.
     *
     * @param context the context (not used)
     * @param provider the connector provider
     */
    public ProviderRegistry(final Context context, final Provider<Connector> provider) {
        // The context argument is neither stored nor read; only the provider is kept, and the
        // entries map always starts empty.
        this.provider = provider;
    }

}
