package com.net.api

/** A server answer whose code is not 200. */
class ApiException(val code: Int, message: String) : Exception(message)
