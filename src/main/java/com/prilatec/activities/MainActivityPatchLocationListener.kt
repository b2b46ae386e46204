/*
 * Receives the result of each tracked-position send from MainActivity and ignores it. Every
 * callback is empty, so no loader, message or token refresh follows.
 */
package com.prilatec.activities

import app.com.workforce.webServices.apiImplimentation.PatchProviderLocatioDataApiImple
import com.prilatec.models.PojoHistory

class MainActivityPatchLocationListener : PatchProviderLocatioDataApiImple.SignatureListener {
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(resultBody: PojoHistory?) {

    }

    override fun onFailure(failureMessage: String?) {

    }

    override fun onNetworkError() {

    }

    override fun onOtherError(errorMessage: String?) {

    }

    override fun onRefreshToken() {

    }
}
