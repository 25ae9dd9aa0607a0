/*
 * Three ad formats as enum constants: interstitial, rewarded and banner.
 */
package io.neun;

public enum AdFormat2 {
   INTERSTITIAL,
   REWARDED,
   BANNER;
}
