/*
 * Checks, through zzc and zzh, the reading of place filters from a parcel written with
 * SafeParcelWriter. Each test writes an object header, its fields and the finished size, then
 * rewinds the parcel and reads it back. The first two tests compare the fields that come out, and
 * the third corrupts the stored size and expects a ParseException. The parcel is a field, and
 * JUnit makes a new instance for each test, so each test writes into its own parcel.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** zzc and zzh read their filters from a parcel: a header for the object, then one for each field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FiltrosTest {

    private final Parcel p = Parcel.obtain();

    @Test
    public void zzcLeUmAutocompleteFilter() {
        // Returns the position where the object's fields begin; finishObjectHeader needs it to
        // write the size.
        int inicio = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeBoolean(p, 1, true);
        SafeParcelWriter.writeIntegerList(p, 2, Arrays.asList(34, 1007), false);
        // Field 7 is one the filter does not keep, and it is written between known fields, so the
        // read has to skip it by its size and still find field 3.
        SafeParcelWriter.writeString(p, 7, "campo que zzc nao conhece", false);
        SafeParcelWriter.writeString(p, 3, "BR", false);
        // Field 1000 is written last, yet it lands in id as 2, so the reader goes by field number,
        // not by order.
        SafeParcelWriter.writeInt(p, 1000, 2);
        SafeParcelWriter.finishObjectHeader(p, inicio);
        // Rewinds to the header so that createFromParcel reads from the start of the object.
        p.setDataPosition(0);
        AutocompleteFilter filtro = (AutocompleteFilter) new zzc().createFromParcel(p);
        assertEquals(2, filtro.id);
        assertTrue(filtro.restrict);
        assertEquals(Arrays.asList(34, 1007), filtro.list);
        assertEquals("BR", filtro.str);
    }

    @Test
    public void zzhLeUmPlaceFilter() {
        int inicio = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeIntegerList(p, 1, Arrays.asList(9), false);
        // Field 2 is written but no assertion reads it back.
        SafeParcelWriter.writeInt(p, 2, 5);
        SafeParcelWriter.writeBoolean(p, 3, true);
        // Two zzo elements, whose writeToParcel writes nothing, still come back as a list of size
        // 2.
        SafeParcelWriter.writeTypedList(p, 4, Arrays.asList(new zzo(), new zzo()), false);
        SafeParcelWriter.writeStringList(p, 6, Arrays.asList("a", "b"), false);
        SafeParcelWriter.finishObjectHeader(p, inicio);
        p.setDataPosition(0);
        PlaceFilter filtro = (PlaceFilter) new zzh().createFromParcel(p);
        assertEquals(Arrays.asList(9), filtro.placeTypes);
        assertTrue(filtro.containSubscribedPlaces);
        assertEquals(2, filtro.mBindingKeepALive.size());
        assertEquals(Arrays.asList("a", "b"), filtro.placeIds);
    }

    @Test
    public void camposAlemDoFimDoObjetoFalham() {
        int inicio = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeString(p, 3, "BR", false);
        SafeParcelWriter.writeInt(p, 1000, 2);
        SafeParcelWriter.finishObjectHeader(p, inicio);
        // The object's size, just before where it starts, now says it ends 4 bytes before its last field does.
        p.setDataPosition(inicio - 4);
        // The true size is dataSize - inicio, so writing 4 less makes the reader's end stop inside
        // the last field's value, e.g. with inicio 8 and dataSize 40 it stores 28 instead of 32.
        p.writeInt(p.dataSize() - inicio - 4);
        p.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> new zzc().createFromParcel(p));
    }
}
