package com.prilatec.utils.mvvm.response

/**
 * Answer of start_notification; no screen reads its fields.
 */
class StartJobProviderResponse
