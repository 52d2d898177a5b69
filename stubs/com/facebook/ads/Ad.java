// Stand-in for the Facebook Audience Network SDK's Ad interface (com.facebook.ads.Ad), which is
// not on this build's classpath: the common type of the ads handed to ad listeners.
package com.facebook.ads;

/**
 * An ad that listeners are told about.
 */
public interface Ad {
}
