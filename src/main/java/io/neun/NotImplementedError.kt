/*
 * Extends Error rather than Exception, so catch blocks for Exception do not catch it, and its
 * message defaults to a generic text.
 */
package io.neun

class NotImplementedError(message: String = "An operation is not implemented.") : Error(message)
