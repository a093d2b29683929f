/*
 * Declares an empty interface, so implementers need to provide no methods.
 */
package app.base.callbacks

interface MarkerListener
