/*
 * Declares Attachable as an interface that extends Attachment and adds no members.
 */
package io.neun

interface Attachable : Attachment
