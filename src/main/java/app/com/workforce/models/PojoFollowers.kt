/*
 * Empty class with no fields or behaviour, so its instances carry no data.
 */
package app.com.workforce.models

class PojoFollowers {
}
