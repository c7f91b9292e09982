/*
 * Saves the Application instance in onCreate so getContext can return it; calling getContext
 * earlier throws.
 */
package top.jalvorix.allroundai

import android.app.Application
import android.content.Context

class App : Application() {

    companion object {
        var _context: Application? = null

        fun getContext(): Context = _context!!
    }

    override fun onCreate() {
        super.onCreate()
        _context = this
    }
}
