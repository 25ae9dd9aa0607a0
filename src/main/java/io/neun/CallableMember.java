/*
 * Describes a callable member that can be copied into another container under a new name,
 * annotations and kind, and that keeps both its original and the members it overrides.
 */
package io.neun;

import java.util.Collection;

public interface CallableMember extends CallableDescriptor, Overridable {

    CallableMember copy(DeclarationContainer declarationContainer, Name name, Annotations annotations, Kind kind, boolean copyOverrides);

    Kind getKind();

    CallableMember getOriginal();

    @Override
    Collection<? extends CallableMember> getOverriddenDescriptors();

    void setOverriddenDescriptors(Collection<? extends CallableMember> collection);

    public enum Kind {
        DECLARATION,
        FAKE_OVERRIDE,
        DELEGATION,
        SYNTHESIZED;

        /**
         * Every kind except FAKE_OVERRIDE counts as real, so DELEGATION and SYNTHESIZED are real
         * too.
         */
        public boolean isReal() {
            return this != FAKE_OVERRIDE;
        }

        Kind() {
        }
    }
}
