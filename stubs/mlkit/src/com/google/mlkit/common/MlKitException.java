// Stand-in for com.google.mlkit.common.MlKitException (ML Kit, not served here): the error type
// ML Kit tasks fail with.
package com.google.mlkit.common;

public class MlKitException extends Exception {
}
