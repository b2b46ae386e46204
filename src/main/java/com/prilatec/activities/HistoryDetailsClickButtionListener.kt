/*
 * Implements LocationLogApiImple.SignatureListener with empty bodies, so every callback, from a
 * PojoHistory success to loading, failures, network errors and refresh, is received and ignored.
 */
package com.prilatec.activities

import app.com.workforce.webServices.apiImplimentation.LocationLogApiImple
import com.prilatec.models.PojoHistory

class HistoryDetailsClickButtionListener  : LocationLogApiImple.SignatureListener{
    override fun onSuccess(resultBody: PojoHistory?) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onFailure(failureMessage: String?) {

    }

    override fun onNetworkError() {

    }

    override fun onOtherError(errorMessage: String?) {

    }

    override fun onrefresh() {

    }
}
