/*
 * Comparator that orders values from largest to smallest by calling compareTo with the arguments
 * swapped. One shared instance is kept in INSTANCE.
 */
package io.neun;

import java.io.Serializable;

public final class ReverseNaturalOrdering extends ComparatorBase<Comparable<?>> implements Serializable {
    public static final ReverseNaturalOrdering INSTANCE;
    @Override
    public int compare(final Comparable<?> comparable, final Comparable<?> comparable2) {
        // Only the first argument is checked here. A null second argument fails when its compareTo
        // is called.
        Preconditions2.checkNotNull(comparable);
        if (comparable == comparable2) {
            return 0;
        }
        return ((Comparable)comparable2).compareTo(comparable);
    }
    
    @Override
    public <S extends Comparable<?>> ComparatorBase<S> f() {
        return ComparatorBase.natural();
    }
    
    @Override
    public String toString() {
        return "Ordering.natural().reverse()";
    }
    
    static {
        INSTANCE = new ReverseNaturalOrdering();
    }
}
