/*
 * Generic callback contract for one API request: loading toggles, a typed success and three error
 * paths.
 */
package app.com.workforce.webServices.apiImplimentation

interface RequestListener<Response> {
    fun showLoading()
    fun hideLoading()
    fun onApiError(msg: String)
    fun onApiSuccess(resultBody: Response)
    fun onFailure(msg: String)
    fun onNetworkError()
}
