package app.com.workforce.webServices.initWebService

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

/**
 * The one setting that points every HTTP call of the app at another server, such as the stand-in in
 * stubs/ for runs and tests: the system property `workforce.backend` (for example
 * `http://127.0.0.1:8089/`). Each request keeps its path and query and goes to that scheme, host and
 * port instead; unset, the code's own URLs stay as they are. The chat's socket.io server has its own
 * property, `workforce.socket` (a URL such as `http://127.0.0.1:8090/`).
 */
object BackendSetting {
    const val PROPERTY = "workforce.backend"
    const val SOCKET_PROPERTY = "workforce.socket"

    /** The chat's socket URL: the set socket server, else as [url] makes it. */
    fun socketUrl(url: String): String = System.getProperty(SOCKET_PROPERTY) ?: url(url)

    /** The URL as it goes out: to the set server, with its own path and query. */
    fun url(url: String): String {
        // An unset or unparsable property leaves the URL exactly as given.
        val base = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return url
        return url.toHttpUrlOrNull()?.newBuilder()?.scheme(base.scheme)?.host(base.host)?.port(base.port)?.build()?.toString() ?: url
    }

    /**
     * The property is read per request, so it can be set after the client is built.
     */
    val interceptor = Interceptor { chain ->
        val base = System.getProperty(PROPERTY)?.toHttpUrlOrNull()
        val request = chain.request()
        if (base == null) {
            chain.proceed(request)
        } else {
            // Only redirected requests also collapse runs of slashes; for example, /api//peoples
            // goes out as /api/peoples.
            val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port)
                .encodedPath(request.url.encodedPath.replace(Regex("/{2,}"), "/")).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
