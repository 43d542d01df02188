// Stand-in for the Play services class, which no served package holds at this version: it holds
// what zzh reads from a parcel.
package com.google.android.gms.location.places;

import java.util.ArrayList;

public final class PlaceFilter {

    final ArrayList<Integer> placeTypes;
    final boolean containSubscribedPlaces;
    final ArrayList<String> placeIds;
    final ArrayList<zzo> mBindingKeepALive;

    PlaceFilter(ArrayList<Integer> placeTypes, boolean containSubscribedPlaces, ArrayList<String> placeIds,
            ArrayList<zzo> mBindingKeepALive) {
        this.placeTypes = placeTypes;
        this.containSubscribedPlaces = containSubscribedPlaces;
        this.placeIds = placeIds;
        this.mBindingKeepALive = mBindingKeepALive;
    }
}
