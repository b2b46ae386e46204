/*
 * Holds only the Context passed at construction, with no other state or behaviour.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context

class BasicApiImpl(context: Context){
    internal var context: Context


    init {
        this.context = context

    }

}
