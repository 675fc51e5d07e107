// Stand-in for the QQ SDK's error value (com.tencent.tauth.UiError); the stand-in never fails a share.
package com.tencent.tauth;

/**
 * Empty here; the SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
