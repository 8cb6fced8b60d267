/* Stand-in for the Wortise ads SDK's error type (see WortiseSdk); the stand-in never fails. */
package com.wortise.ads;

public class AdError {
}
