/*
 * Maps a player implementation to a URL: a disabled implementation, or any value other than
 * EXOPLAYER, gives null, and an enabled EXOPLAYER gives the library checker's URL.
 */
package io.neun;

public final class ConfigValueResolver {

    public final FeatureToggle checker;

    public final LibraryChecker provider;

    public ConfigValueResolver(FeatureToggle checker, LibraryChecker provider) {
        this.checker = checker;
        this.provider = provider;
    }

    public final String resolveUrl(PlayerImplementation implementation) {
        if (!this.checker.isEnabled(implementation)) return null;

        switch (implementation) {
            case EXOPLAYER:
                return this.provider.getUrl();
        }
        return null;
    }
}
