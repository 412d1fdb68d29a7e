package model

// A country of the config and its servers.
class Country(val name: String?, val servers: ArrayList<Server>)

/**
 * Every field is nullable and stays a string, as read from the config.
 */
class Server(val host: String?, val port: String?, val protocol: String?)
