/*
 * Declares a match operation over text at a position, plus a length limit.
 */
package io.neun;

public interface CharMatcher {
   int match(TextSource source, CharSequence text, int position);

   int lengthLimit();
}
