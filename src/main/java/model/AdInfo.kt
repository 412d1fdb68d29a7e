/*
 * Holds one ad unit id read from the config's adConfigs.
 */
package model

class AdInfo(val unitId: String?)
