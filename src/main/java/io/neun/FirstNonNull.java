/*
 * Returns first if it is non-null, else second if non-null, and throws NullPointerException when
 * both are null.
 */
package io.neun;

public final class FirstNonNull {
     public static  <T> T firstNonNull(T first, T second) {
        if (first != null)
          return first; 
        if (second != null)
          return second; 
        throw new NullPointerException("Both parameters are null");
    }
}
