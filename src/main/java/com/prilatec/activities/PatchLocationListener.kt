/*
 * Implements PatchProviderLocatioDataApiImple.SignatureListener with empty bodies, so success,
 * loading, token refresh, failure, network and other error callbacks are all received and ignored.
 */
package com.prilatec.activities

import app.com.workforce.webServices.apiImplimentation.PatchProviderLocatioDataApiImple
import com.prilatec.models.PojoHistory

class PatchLocationListener  : PatchProviderLocatioDataApiImple.SignatureListener
{
    override fun onSuccess(resultBody: PojoHistory?)
    {
    }

    override fun showLoading( )
    {
    }

    override fun onRefreshToken()
    {
    }

    override fun hideLoading( )
    {
    }

    override fun onFailure(failureMessage: String?)
    {
    }

    override fun onNetworkError(  )
    {
    }

    override fun onOtherError(errorMessage: String?)
    {
    }
}
