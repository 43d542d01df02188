package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** zzc and zzh read their filters from a parcel: a header for the object, then one for each field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FiltrosTest {

    private final Parcel p = Parcel.obtain();

    /** Writes a header, then the value, then puts the value's length in the header's high 16 bits. */
    private void escrever(int id, Consumer<Parcel> valor) {
        int inicio = p.dataPosition();
        p.writeInt(0);
        valor.accept(p);
        int fim = p.dataPosition();
        p.setDataPosition(inicio);
        p.writeInt((fim - inicio - 4) << 16 | id);
        p.setDataPosition(fim);
    }

    private void lista(Parcel p, int... valores) {
        p.writeInt(valores.length);
        for (int v : valores) {
            p.writeInt(v);
        }
    }

    @Test
    public void zzcLeUmAutocompleteFilter() {
        escrever(1, o -> {
            escrever(1, v -> v.writeInt(1));
            escrever(2, v -> lista(v, 34, 1007));
            escrever(7, v -> v.writeString("campo que zzc nao conhece"));
            escrever(3, v -> v.writeString("BR"));
            escrever(1000, v -> v.writeInt(2));
        });
        p.setDataPosition(0);
        AutocompleteFilter filtro = (AutocompleteFilter) new zzc().createFromParcel(p);
        assertEquals(2, filtro.id);
        assertTrue(filtro.restrict);
        assertEquals(Arrays.asList(34, 1007), filtro.list);
        assertEquals("BR", filtro.str);
    }

    @Test
    public void zzhLeUmPlaceFilter() {
        escrever(1, o -> {
            escrever(1, v -> lista(v, 9));
            escrever(2, v -> v.writeInt(5));
            escrever(3, v -> v.writeInt(1));
            escrever(4, v -> v.writeTypedList(Arrays.asList(new zzo(), new zzo())));
            escrever(6, v -> v.writeStringList(Arrays.asList("a", "b")));
        });
        p.setDataPosition(0);
        PlaceFilter filtro = (PlaceFilter) new zzh().createFromParcel(p);
        assertEquals(Arrays.asList(9), filtro.placeTypes);
        assertTrue(filtro.containSubscribedPlaces);
        assertEquals(2, filtro.mBindingKeepALive.size());
        assertEquals(Arrays.asList("a", "b"), filtro.placeIds);
    }

    @Test
    public void camposAlemDoFimDoObjetoFalham() {
        escrever(1, o -> {
            escrever(3, v -> v.writeString("BR"));
            escrever(1000, v -> v.writeInt(2));
        });
        // The object's header now says it ends 4 bytes before its last field does.
        p.setDataPosition(0);
        p.writeInt((p.dataSize() - 8) << 16 | 1);
        p.setDataPosition(0);
        assertThrows(IllegalStateException.class, () -> new zzc().createFromParcel(p));
    }
}
