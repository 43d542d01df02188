// Stand-in for the Play services class, which no served package holds at this version: it holds
// what zzc reads from a parcel.
package com.google.android.gms.location.places;

import java.util.ArrayList;

public final class AutocompleteFilter {

    final int id;
    final boolean restrict;
    final ArrayList<Integer> list;
    final String str;

    AutocompleteFilter(int id, boolean restrict, ArrayList<Integer> list, String str) {
        this.id = id;
        this.restrict = restrict;
        this.list = list;
        this.str = str;
    }
}
