/*
 * Abstract base for builders carrying a fixed identity and mutable flags; subclasses set the flags
 * directly, while final getters expose the name, id, enabled and cached values.
 */
package io.neun;

import androidx.annotation.NonNull;

import java.util.UUID;

public abstract class BaseBuilder<SelfType extends BaseBuilder> {

    /**
     * Generated once per instance, so builders sharing a name still get distinct ids.
     */
    @NonNull
    public final String uuid = UUID.randomUUID().toString();
    @NonNull
    public final String name;
    public boolean enabled;
    public boolean closed;
    public boolean cached;

    public BaseBuilder(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public final String getUuid() {
        return uuid;
    }

    @NonNull
    public final String getName() {
        return name;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isCached() {
        return cached;
    }
}
