package com.prilatec.utils.mvvm.response

/**
 * Answer of faq: the questions, each with its expanded state.
 */
class FaqResponse(val code: String, val body: Body?) {
    class Body(val faqData: ArrayList<Faq>?)

    /**
     * isSelect is mutable, because the FAQ list flips it between "true" and "false".
     */
    class Faq(val question: String, val answer: String, var isSelect: String)
}
