/*
 * Declares an empty interface named ServerPicker, with no members.
 */
package timer

interface ServerPicker
