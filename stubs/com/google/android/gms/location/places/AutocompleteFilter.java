// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

/** Restricts autocomplete predictions; the stand-in takes it but filters nothing. */
public final class AutocompleteFilter {
}
