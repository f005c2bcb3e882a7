package com.galnenix.utils

/**
 * Exception for when no detection is made
 *
 * @param message Error message describing the detection failure
 */
class NoDetectionException(message: String) : Exception(message)
