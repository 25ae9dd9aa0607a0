/*
 * Declares getters for a callable: its context, extension and plain receivers, overridden and
 * original declarations, return type, type and value parameters and suspend flag. accept
 * dispatches to a Visitor, which declares no methods.
 */
package io.neun;

import java.util.Collection;
import java.util.List;

public interface CallableDescriptor extends NamedDescriptor, VisibleDescriptor, Substitutable<CallableDescriptor> {
    <V> V accept(Visitor<V> visitor);

    List<ValueOrBuilder> getContextReceiverTypes();

    ValueOrBuilder getExtensionReceiverType();

    Collection<? extends CallableDescriptor> getOverriddenDescriptors();

    CallableDescriptor getOriginal();

    ValueOrBuilder getReceiverType();

    TypeResult getReturnType();

    List<TypeParameterKey> getTypeParameters();

    List<ValueParameter> getValueParameters();

    boolean isSuspend();

    public interface Visitor<R> {
    }
}
