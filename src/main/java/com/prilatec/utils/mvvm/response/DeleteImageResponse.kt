package com.prilatec.utils.mvvm.response

/**
 * Answer of delete_portfolio_image; no screen reads its fields.
 */
class DeleteImageResponse
