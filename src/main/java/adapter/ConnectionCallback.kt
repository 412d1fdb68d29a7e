/*
 * Declares an empty interface, the type of ServerListAdapter's callback field.
 */
package adapter

interface ConnectionCallback
