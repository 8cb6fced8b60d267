/*
 * Declares an empty ads class with no fields or methods.
 */
package com.drarinex.ads;

public class AdsApplovin  {
}
