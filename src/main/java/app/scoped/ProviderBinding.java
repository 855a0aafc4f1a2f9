package app.scoped;

import inject.Provider;

/**
 * Marker type: it adds nothing to Provider.
 */
public interface ProviderBinding extends Provider {
}
