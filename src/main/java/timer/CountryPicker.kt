/*
 * Declares an empty interface named CountryPicker, with no members.
 */
package timer

interface CountryPicker
