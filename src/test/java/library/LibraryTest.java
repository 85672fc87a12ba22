/*
 * Checks three hashers through pairs of calls: two fresh HashMixer objects agree until one seed
 * moves by one, StringHasher and MixHasher hash null the same as empty input, and the string hash
 * reads only the first 64 characters while the array hash reads only the first 32 elements, shown
 * by inputs that differ only past that point.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.hash.HashMixer;
import app.hash.MixHasher;
import app.hash.StringHasher;
import java.util.Arrays;
import org.junit.Test;

/** The library's jobs on classes that compile as they are: an int mix, a string hash, an array hash. */
public class LibraryTest {

    @Test
    public void intMixFollowsTheSeed() {
        HashMixer a = new HashMixer();
        HashMixer b = new HashMixer();
        assertEquals(a.mixInt(12345), b.mixInt(12345));
        b.seed = a.seed + 1;
        assertNotEquals(a.mixInt(12345), b.mixInt(12345));
    }

    @Test
    public void stringHashReadsNullAsEmptyAndOnly64Characters() {
        StringHasher h = new StringHasher();
        assertEquals(h.hashStringWithSeed("", 7), h.hashStringWithSeed(null, 7));
        char[] base = new char[64];
        Arrays.fill(base, 'k');
        String prefix = new String(base);
        assertEquals(h.hashStringWithSeed(prefix + "tail one", 7), h.hashStringWithSeed(prefix + "other", 7));
        assertNotEquals(h.hashStringWithSeed(prefix, 7), h.hashStringWithSeed(prefix.substring(1) + "j", 7));
    }

    @Test
    public void arrayHashReadsNullAsEmptyAndOnly32Elements() {
        MixHasher h = new MixHasher();
        h.seed = 99;
        assertEquals(h.mixLongs(new long[0]), h.mixLongs(null));
        long[] first = new long[40];
        long[] second = new long[40];
        for (int i = 0; i < 40; i++) {
            first[i] = i * 31L;
            // At indices 32 to 39 second holds -i where first holds i * 31, so the arrays differ
            // only past the 32-element limit.
            second[i] = i < 32 ? i * 31L : -i;
        }
        assertEquals(h.mixLongs(first), h.mixLongs(second));
        // Index 31 is the last element read, so changing it must change the hash.
        second[31] = 5;
        assertNotEquals(h.mixLongs(first), h.mixLongs(second));
    }
}
