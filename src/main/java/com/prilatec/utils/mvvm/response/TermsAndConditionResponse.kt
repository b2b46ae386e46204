package com.prilatec.utils.mvvm.response

/**
 * Answer of terms_condition: the HTML texts.
 */
class TermsAndConditionResponse(val code: String, val body: Body) {
    /**
     * Both hold HTML markup rather than plain text.
     */
    class Body(val disclaimer: String, val termsContent: String)
}
