// Stand-in for the Play services parcel reader, which no served package holds at this version;
// written from its callers, location.places.zzc and zzh.
// Layout: the object starts with a header int whose high 16 bits are the length of what follows
// it; every field starts with a header int, its id in the low 16 bits and the length of its value
// in the high 16 bits.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class zzbek {

    /** Where the value behind the header just read ends. */
    private static int fim(Parcel p, int header) {
        return p.dataPosition() + (header >>> 16);
    }

    /** Reads the object's header and gives where the object ends. */
    public static int zzd(Parcel p) {
        return fim(p, p.readInt());
    }

    /** Skips a field that the reader does not know. */
    public static void zzb(Parcel p, int header) {
        p.setDataPosition(fim(p, header));
    }

    public static boolean zzc(Parcel p, int header) {
        return p.readInt() != 0;
    }

    public static int zzg(Parcel p, int header) {
        return p.readInt();
    }

    public static String zzq(Parcel p, int header) {
        return p.readString();
    }

    /** A list of integers: its size, then each value. */
    public static ArrayList<Integer> zzab(Parcel p, int header) {
        int tamanho = p.readInt();
        ArrayList<Integer> lista = new ArrayList<>(tamanho);
        for (int i = 0; i < tamanho; i++) {
            lista.add(p.readInt());
        }
        return lista;
    }

    public static ArrayList<String> zzac(Parcel p, int header) {
        return p.createStringArrayList();
    }

    public static <T> ArrayList<T> zzc(Parcel p, int header, Parcelable.Creator<T> creator) {
        return p.createTypedArrayList(creator);
    }

    /** Throws when the reading did not stop at the object's end. */
    public static void zzaf(Parcel p, int fim) {
        if (p.dataPosition() != fim) {
            throw new IllegalStateException("parcel read to " + p.dataPosition() + ", object ends at " + fim);
        }
    }
}
