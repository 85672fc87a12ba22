package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** Mixer library part 5 (app.hash75 to app.hash99): helper mixes, caps, a count. */
public class Part5Test {

    @Test
    public void helperMixesFollowTheSeed() {
        // Each helper call was filled in this part: a leaf of app.hash78.MixingHasher, an import
        // pointed at hashing.MixHasher2, and the class app.hash85.BitMixer2 written for it.
        app.hash92.Mixer a = new app.hash92.Mixer();
        app.hash92.Mixer b = new app.hash92.Mixer();
        assertEquals(a.encodeInt(1234), b.encodeInt(1234));
        b.seed = a.seed + 1;
        assertNotEquals(a.encodeInt(1234), b.encodeInt(1234));

        app.hash89.Hasher c = new app.hash89.Hasher();
        app.hash89.Hasher d = new app.hash89.Hasher();
        assertEquals(c.mixDelegated(-55), d.mixDelegated(-55));
        d.seed = c.seed ^ 0x40;
        assertNotEquals(c.mixDelegated(-55), d.mixDelegated(-55));

        app.hash91.Mixer e = new app.hash91.Mixer();
        app.hash91.Mixer f = new app.hash91.Mixer();
        assertEquals(e.mixInt(7), f.mixInt(7));
        f.seed = e.seed + 9;
        assertNotEquals(e.mixInt(7), f.mixInt(7));
    }

    @Test
    public void textHashReadsNullAsEmptyAndOnly64Characters() {
        app.hash85.Mixer m = new app.hash85.Mixer();
        assertEquals(m.hashWithSeed("", 17), m.hashWithSeed(null, 17));
        char[] base = new char[64];
        Arrays.fill(base, 'k');
        String prefix = new String(base);
        assertEquals(m.hashWithSeed(prefix + "one tail", 17), m.hashWithSeed(prefix + "another", 17));
        assertNotEquals(m.hashWithSeed(prefix, 17), m.hashWithSeed("j" + prefix.substring(1), 17));
    }

    @Test
    public void countOccurrencesCountsTrimmedItemsUnderOneSuffix() {
        // With seed 0, u stays 0 (t = 0, u = 0 - 0 * w), so v keeps 709469343 = 0x2a49a49f = w and
        // every item gets z = rotl(w, 12) ^ w. Low five bits: (0x2a4 & 31) ^ (0x9f & 31) = 4 ^ 31
        // = 27, so each key is the trimmed item plus "1b".
        app.hash77.HashMixer m = new app.hash77.HashMixer();
        m.seed = 0;
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("a1b", 2);
        expected.put("b1b", 1);
        assertEquals(expected, m.countOccurrences(new String[] {" a", "a ", "b"}));
    }

    @Test
    public void hash75To80HashesReadTheirDataFirstMatchStopsAndSortsAscend() {
        // Issue 33: these hashes ignored, cancelled or masked their input on plain values, asc sorts ran backwards, findFirstMatch returned the last hit and sortInts ignored its input.
        assertNotEquals(new app.hash76.MixHasher().hashMatrixLong(new int[][] {{1, 2}, {3, 4}}), new app.hash76.MixHasher().hashMatrixLong(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash75.HashMixer4().hashLongArrayReversed(new long[] {1, 2, 0}), new app.hash75.HashMixer4().hashLongArrayReversed(new long[] {1, 2, 1}));
        assertNotEquals(new app.hash76.IntHasher().hashLongsAlt(new long[] {1, 2, 3, 4, 5}), new app.hash76.IntHasher().hashLongsAlt(new long[] {1, 2, 1, 4, 5}));
        int[] c = new app.hash76.MixingHasher().sortInts(new int[] {5, 1, 4}, true);
        assertTrue(c[0] <= c[1] && c[1] <= c[2]);
        assertNotEquals(new app.hash77.HashMixer2().hashToHexText("abc"), new app.hash77.HashMixer2().hashToHexText("abb"));
        assertNotEquals(new app.hash77.HashMixer2().hashMatrixSum(new int[][] {{1, 2}, {3, 4}}), new app.hash77.HashMixer2().hashMatrixSum(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash77.IntHasher2().hashStringSeeded("abc", 7), new app.hash77.IntHasher2().hashStringSeeded("abd", 7));
        assertNotEquals(new app.hash78.HashMixer2().hashLongs(new long[] {1, 2, 3}), new app.hash78.HashMixer2().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash78.HashMixer2().hashStringSeeded("abc", 1), new app.hash78.HashMixer2().hashStringSeeded("abc", 2));
        assertFalse(java.util.Arrays.equals(new app.hash78.MixingHasher2().scrambleBytes(new byte[] {1, 2, 3}, 7), new app.hash78.MixingHasher2().scrambleBytes(new byte[] {1, 2, 4}, 7)));
        // Positions 0 and 2 both match target 1, and the first one is returned.
        assertEquals(0, new app.hash79.HashMixer().findFirstMatch(new int[] {-2003836943, 80, 40597519}, 1));
        assertNotEquals(0L, new app.hash79.HashMixer10().rollIntsToLongs(new int[] {1, 2, 3})[0]);
        assertNotEquals(new app.hash79.HashMixer4().hashLongs(new long[] {1, 2, 3}), new app.hash79.HashMixer4().hashLongs(new long[] {9, 2, 3}));
        assertNotEquals(new app.hash80.HashMixer5().hashLongs(new long[] {1, 2, 3}), new app.hash80.HashMixer5().hashLongs(new long[] {1, 2, 4}));
        // A case flip changes the buckets, not only the low five bits of each char.
        assertFalse(java.util.Arrays.equals(new app.hash80.IntHasher().stringBuckets("hello"), new app.hash80.IntHasher().stringBuckets("Hello")));
        assertNotEquals(new app.hash80.MixHasher4().foldLongs(new long[] {1, 2, 3}), new app.hash80.MixHasher4().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash80.MixHasher6().hashString("abc", 0), new app.hash80.MixHasher6().hashString("abd", 0));
        // sortInts sorts mixes of the caller's values, so another value gives another result.
        assertFalse(java.util.Arrays.equals(new app.hash80.MixHasher3().sortInts(new int[] {1, 2, 3}, false), new app.hash80.MixHasher3().sortInts(new int[] {1, 2, 4}, false)));
    }
}
