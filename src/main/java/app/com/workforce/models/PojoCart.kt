/*
 * A cart is a mutable ArrayList of PojoCartItem entries with nothing added.
 */
package app.com.workforce.models

class PojoCart: ArrayList<PojoCartItem>()
