// Stand-in for Google Play services (play-services-base) written for this project; not the vendor's code.
package com.google.android.gms.common.api;

/** Names a service that a GoogleApiClient is built with, such as Places.GEO_DATA_API. */
public final class Api {
}
