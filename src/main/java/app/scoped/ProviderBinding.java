/*
 * Adds no members to javax.inject.Provider; it only names a subtype.
 */
package app.scoped;

import javax.inject.Provider;

public interface ProviderBinding extends Provider {
}
