/*
 * Pins the behaviour of mixer classes in the app.hash100 to app.hash124 packages through their
 * public methods and fields alone. The seed tests build two new instances and require equal
 * outputs first. They then alter one instance's public seed or state field and require the outputs
 * to part, so that field must cause the difference. The content tests feed pairs of same-length
 * inputs that differ in one spot and require different results; array results are printed with
 * Arrays.toString because assertNotEquals on two arrays compares references. The sort tests check
 * order against a sorted clone of the output, and the search tests pair a value that hits the
 * target with its neighbour one larger, which must miss.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** Mixer library part 6 (app/hash100 to app/hash124): helper mixes, caps, a count. */
public class Part6Test {

    /**
     * Each of the three pairs first agrees on the same input, which shows that two new instances
     * start alike; only then does changing one field prove that the output depends on it.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // Helper calls filled in this part: hashing.HashMixer2.mixInt, hashing12.HashMixer3.scrambleInt
        // and app.hash100.MixingHasher.mixIntRounds, all in the build.
        app.hash100.HashMixer4 a = new app.hash100.HashMixer4();
        app.hash100.HashMixer4 b = new app.hash100.HashMixer4();
        assertEquals(a.mixViaHelper(4242), b.mixViaHelper(4242));
        // The seed is changed after construction, so the differing result below requires
        // mixViaHelper to read the field at call time rather than a value fixed when the object
        // was built.
        b.seed = a.seed + 1;
        assertNotEquals(a.mixViaHelper(4242), b.mixViaHelper(4242));

        app.hash120.HashMixer6 c = new app.hash120.HashMixer6();
        app.hash120.HashMixer6 d = new app.hash120.HashMixer6();
        // A negative input, -77, brings set high bits into the mix, unlike the positive 4242
        // above.
        assertEquals(c.mixWithHelper(-77), d.mixWithHelper(-77));
        // XOR with 0x100 flips bit 8 alone, so the two seeds differ in exactly one bit.
        d.seed = c.seed ^ 0x100;
        assertNotEquals(c.mixWithHelper(-77), d.mixWithHelper(-77));

        app.hash117.HashMixer6 e = new app.hash117.HashMixer6();
        app.hash117.HashMixer6 f = new app.hash117.HashMixer6();
        assertEquals(e.mixInt(9), f.mixInt(9));
        // This class is varied through its state field instead of seed, moved by 3 after
        // construction.
        f.state = e.state + 3;
        assertNotEquals(e.mixInt(9), f.mixInt(9));
    }

    @Test
    public void stringHashReadsNullAsEmptyAndOnly64Characters() {
        app.hash100.HashMixer4 m = new app.hash100.HashMixer4();
        // Null and the empty string must give the same hash under seed 5, so a null input is read
        // as empty rather than rejected.
        assertEquals(m.hashStringWithSeed("", 5), m.hashStringWithSeed(null, 5));
        // A run of exactly 64 'q' characters, the length the hash reads.
        char[] base = new char[64];
        Arrays.fill(base, 'q');
        String prefix = new String(base);
        // Both strings share the 64-character prefix and differ only after it, including in length
        // (68 against 69 characters), so nothing past index 63 reaches the result, not even the
        // total length.
        assertEquals(m.hashStringWithSeed(prefix + "tail", 5), m.hashStringWithSeed(prefix + "other", 5));
        // Only the first character changes and the length stays 64; the results must differ, so
        // index 0 lies inside the window that is read.
        assertNotEquals(m.hashStringWithSeed(prefix, 5), m.hashStringWithSeed("r" + prefix.substring(1), 5));
    }

    @Test
    public void runningLongsStopAt32Elements() {
        app.hash100.HashMixer4 m = new app.hash100.HashMixer4();
        // A null array yields an empty result instead of an exception.
        assertEquals(0, m.accumulateLongs(null).length);
        // The two 40-element inputs agree on indexes 0 to 31 (i * 31, so index 31 holds 961) and
        // disagree from index 32 on, where first holds 992 and second holds -32.
        int[] first = new int[40];
        int[] second = new int[40];
        for (int i = 0; i < 40; i++) {
            first[i] = i * 31;
            second[i] = i < 32 ? i * 31 : -i;
        }
        long[] out = m.accumulateLongs(first);
        // Forty inputs give 32 outputs, so the result is cut to 32 entries.
        assertEquals(32, out.length);
        // The outputs are equal even though the tails differ, so elements 32 to 39 feed none of
        // the 32 running values.
        assertArrayEquals(out, m.accumulateLongs(second));
    }

    @Test
    public void countStringsSeededTagsTheEmptyKey() {
        // seed 601323 = 0x92ceb (11 bits set), so h = 11 ^ 0x326b0a8 = 0x326b0a3 and acc = 0x326b0a8.
        // "" has hashCode 0: z = seed - (acc ^ h ^ acc) = 0x92ceb - 0x326b0a3 = 0xfce27c48.
        // t = h - rotateRight(z, 8) = 0x326b0a3 - 0x48fce27c = 0xba29ce27.
        // h = t ^ ((acc ^ t * 349) << 7) = 0x56740fa7 (t & 31 = 7).
        // acc = rotateRight(h, 11) ^ ((z | seed) ^ z & 0x390) = 0x0801b26a.
        // suffix = (rotateLeft(acc, 19) - h ^ z) & 31 = 0xe.
        app.hash120.HashMixer6 m = new app.hash120.HashMixer6();
        // A single empty string is counted once, under the key "e", which matches the suffix 0xe
        // traced above.
        assertEquals(Collections.singletonMap("e", 1), m.countStringsSeeded(new String[] {""}));
        // A null array gives an empty map, not an exception.
        assertEquals(Collections.emptyMap(), m.countStringsSeeded(null));
    }

    @Test
    public void appHash100To102HashesReadEveryElementAndAscendingSortsAscend() {
        // Same-length inputs that differ only in content must hash apart, including a change at
        // the start of a long input.
        assertNotEquals(new app.hash100.HashMixer10().hashString("seeded mix"), new app.hash100.HashMixer10().hashString("seeded fix"));
        app.hash100.Hasher2 f = new app.hash100.Hasher2();
        // These 37-character strings differ only at index 0, where 'S' and 's' differ only in bit
        // 5 (0x20) of the character code.
        assertNotEquals(f.foldString("seeded mixing, alpha beta gamma delta", 5), f.foldString("Seeded mixing, alpha beta gamma delta", 5));
        // a and b hold i * 977 at every index except index 0, where a holds 0 and b holds 1.
        long[] a = new long[32];
        long[] b = new long[32];
        for (int i = 0; i < 32; i++) {
            a[i] = i * 977L;
            b[i] = i == 0 ? 1 : i * 977L;
        }
        // The hash102 Hasher2 fold over these 32 longs must read index 0.
        assertNotEquals(new app.hash102.Hasher2().accumulateLongs(a), new app.hash102.Hasher2().accumulateLongs(b));
        app.hash100.Hasher4 g = new app.hash100.Hasher4();
        // The grids differ only in their last cell, so the checksum must read through to row 1,
        // column 1.
        assertNotEquals(g.checksumGrid(new int[][] {{1, 2}, {3, 4}}), g.checksumGrid(new int[][] {{1, 2}, {3, 5}}));
        app.hash102.ChecksumMixer r = new app.hash102.ChecksumMixer();
        // Only the last element changes, from 3 to 4.
        assertNotEquals(r.reduceLongs(new long[] {1, 2, 3}), r.reduceLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash100.IntMixer().mixString("abc"), new app.hash100.IntMixer().mixString("abC"));
        assertNotEquals(new app.hash101.Mixer().digestMatrixFixed(new int[][] {{1, 2}, {3, 4}}),
                new app.hash101.Mixer().digestMatrixFixed(new int[][] {{1, 2}, {3, 5}}));
        // Arrays.toString turns the running digests into strings so that they are compared by
        // content; assertNotEquals on the raw arrays would compare references and pass for any two
        // new arrays.
        assertNotEquals(Arrays.toString(new app.hash101.Mixer().runningDigest(new int[] {1, 2, 3})),
                Arrays.toString(new app.hash101.Mixer().runningDigest(new int[] {1, 2, 4})));
        // asc true returns the mixed values smallest first.
        int[] up = new app.hash100.IntMixer().insertionSort(new int[] {3, 1, 4, 1, 5}, true);
        // Sorting a clone of the result and comparing it back proves only that the result is in
        // ascending order, whatever mixed values it holds.
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        // Every element differs between these two inputs, so a sort that returned the same array
        // for any input would fail here.
        assertNotEquals(Arrays.toString(new app.hash100.IntMixer().insertionSort(new int[] {1, 2, 3}, true)),
                Arrays.toString(new app.hash100.IntMixer().insertionSort(new int[] {4, 5, 6}, true)));
    }

    @Test
    public void hash102To107HashesReadTheirDataAndAscendingSortsAscend() {
        // One element changed, same length: the result must change.
        assertNotEquals(new app.hash102.MixHasher().hashStringSeeded("abc", 7), new app.hash102.MixHasher().hashStringSeeded("abd", 7));
        // Here only the first character changes.
        assertNotEquals(new app.hash107.SeededHashMixer().scrambleString("abc"), new app.hash107.SeededHashMixer().scrambleString("xbc"));
        long[] longs = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        long[] other = longs.clone();
        // other matches longs except at index 0 (11 against 1), so each of the three folds below
        // must read the first of the ten elements.
        other[0] = 11;
        assertNotEquals(new app.hash104.MixHasher5().foldLongs(longs), new app.hash104.MixHasher5().foldLongs(other));
        assertNotEquals(new app.hash103.Scrambler().hashLongArrayAlt(longs), new app.hash103.Scrambler().hashLongArrayAlt(other));
        assertNotEquals(new app.hash105.HashMixer3().hashLongs(longs), new app.hash105.HashMixer3().hashLongs(other));
        // An all-zero 16 by 16 table is paired with one that holds a single 1 in its first cell.
        int[][] table = new int[16][16];
        int[][] changed = new int[16][16];
        changed[0][0] = 1;
        assertNotEquals(new app.hash105.MixHasher3().hashTable(table), new app.hash105.MixHasher3().hashTable(changed));
        assertNotEquals(new app.hash106.HashMixer7().digestNested(table), new app.hash106.HashMixer7().digestNested(changed));
        // Only the last byte differs, under key 5.
        assertNotEquals(Arrays.toString(new app.hash105.MixHasher3().encryptBytes(new byte[] {1, 2, 3}, 5)),
                Arrays.toString(new app.hash105.MixHasher3().encryptBytes(new byte[] {1, 2, 4}, 5)));
        assertNotEquals(new app.hash107.ScrambleHasher().foldLongs(new long[] {1, 2, 3}), new app.hash107.ScrambleHasher().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(Arrays.toString(new app.hash107.ScrambleHasher().accumulateLongs(new int[] {1, 2, 3})),
                Arrays.toString(new app.hash107.ScrambleHasher().accumulateLongs(new int[] {1, 2, 4})));
        assertNotEquals(Arrays.toString(new app.hash107.ScrambleHasher().runningLongs(new int[] {1, 2, 3})),
                Arrays.toString(new app.hash107.ScrambleHasher().runningLongs(new int[] {1, 2, 4})));
        // The searches compare a mixed value that includes the element, so only a matching element hits.
        assertEquals(1, new app.hash107.ScrambleHasher().indexOfHash(new int[] {5, 1678627190, 5}, 7));
        // A value one larger misses, so a change of one in the element moves its mixed value off
        // the target.
        assertEquals(-1, new app.hash107.ScrambleHasher().indexOfHash(new int[] {5, 1678627191, 5}, 7));
        // The hitting value differs from the one for indexOfHash at the same target 7, so these
        // searches do not share a single mix.
        assertEquals(1, new app.hash107.ScrambleHasher().indexOfMixed(new int[] {5, -1496798361, 5}, 7));
        assertEquals(-1, new app.hash107.ScrambleHasher().indexOfMixed(new int[] {5, -1496798360, 5}, 7));
        assertEquals(1, new app.hash107.ScrambleHasher().indexOfSearch(new int[] {5, 1804884928, 5}, 7));
        assertEquals(-1, new app.hash107.ScrambleHasher().indexOfSearch(new int[] {5, 1804884929, 5}, 7));
        // On single-element arrays a hit returns 0 and a miss returns -1.
        assertEquals(0, new app.hash103.Scrambler().locateIndex(new int[] {-220326561}, 7));
        assertEquals(-1, new app.hash103.Scrambler().locateIndex(new int[] {-220326560}, 7));
        // findMatchIndex is checked at target 4 instead of 7.
        assertEquals(0, new app.hash103.Scrambler().findMatchIndex(new int[] {22376008}, 4));
        assertEquals(-1, new app.hash103.Scrambler().findMatchIndex(new int[] {22376009}, 4));
        // If the chunks were plain slices of the input cut at places that ignore the characters,
        // then replacing each 'a' with 'b' in the printed all-'a' result would give the printed
        // all-'b' result; the inequality requires the output to depend on which character the
        // input holds.
        assertNotEquals(Arrays.toString(new app.hash103.Scrambler().splitReversedChunks("aaaaaaaa")).replace('a', 'b'), Arrays.toString(new app.hash103.Scrambler().splitReversedChunks("bbbbbbbb")));
        assertNotEquals(Arrays.toString(new app.hash103.Scrambler().splitReversedTokens("aaaaaaaa")).replace('a', 'b'), Arrays.toString(new app.hash103.Scrambler().splitReversedTokens("bbbbbbbb")));
        // hashLongs fills its low word from the mix, not a constant.
        assertNotEquals((int) new app.hash105.HashMixer9().hashLongs(new long[] {1}), (int) new app.hash105.HashMixer9().hashLongs(new long[] {2}));
        // ascending = true returns the mixed values smallest first.
        int[] up = new app.hash107.support13().sortInts(new int[] {3, 1, 4, 1, 5}, true);
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        up = new app.hash107.ScrambleHasher().sortInts(new int[] {3, 1, 4, 1, 5}, true);
        sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
    }

    @Test
    public void hash108To112HashesReadTheirDataAndAscendingSortsAscend() {
        // One element changed, same length: the result must change.
        assertNotEquals(new app.hash112.SeedMixer().mixString("abc", 7), new app.hash112.SeedMixer().mixString("abd", 7));
        assertNotEquals(new app.hash111.ScrambleCodec().hashStringAlt("xbc", 7), new app.hash111.ScrambleCodec().hashStringAlt("abc", 7));
        // Only the second element changes, from 20 to 21.
        assertNotEquals(new app.hash112.HashMixer5().hashLongs(new long[] {10, 20}), new app.hash112.HashMixer5().hashLongs(new long[] {10, 21}));
        assertNotEquals(new app.hash112.ChecksumMixer().foldLongs(new long[] {1, 2, 3}), new app.hash112.ChecksumMixer().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash109.HashMixer2().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash109.HashMixer2().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // With descending order (false), inputs that differ only in the last element, 0 against 1,
        // must print differently, so the output follows the element values and not only their
        // order.
        assertNotEquals(Arrays.toString(new app.hash108.Hasher().selectionSortInts(new int[] {0, 0, 0}, false)),
                Arrays.toString(new app.hash108.Hasher().selectionSortInts(new int[] {0, 0, 1}, false)));
        // As with the split checks above, relabelling 'a' as 'b' in the printed result must not
        // reproduce the result for the all-'b' input.
        assertNotEquals(Arrays.toString(new app.hash112.ChecksumMixer().splitTokens("aaaaaaaa")).replace('a', 'b'), Arrays.toString(new app.hash112.ChecksumMixer().splitTokens("bbbbbbbb")));
        // asc = true returns the mixed values smallest first.
        int[] up = new app.hash112.ChecksumMixer().mixAndSort(new int[] {3, 1, 4, 1, 5}, true);
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
    }

    @Test
    public void hash113To118MixesReadTheirDataAndSortAscending() {
        // Same-length inputs with other contents must give other results.
        app.hash113.IntMixer3 strings = new app.hash113.IntMixer3();
        assertNotEquals(strings.hashString("abc", 7), strings.hashString("xyz", 7));
        app.hash116.MixHasher longs = new app.hash116.MixHasher();
        assertNotEquals(longs.hashLongs(new long[] {1, 2, 3}), longs.hashLongs(new long[] {4, 5, 6}));
        // The cast keeps the low 32 bits, which must follow a change in the last element.
        assertNotEquals((int) new app.hash116.hash4().foldLongs(new long[] {1, 2, 3}), (int) new app.hash116.hash4().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash116.hash4().obfuscateText("abc"), new app.hash116.hash4().obfuscateText("abd"));
        // "a" and "a " trim to the same text, yet their tallies must differ, so the result still
        // carries something of the untrimmed strings.
        assertNotEquals(new app.hash116.hash4().tallyTrimmed(new String[] {"a"}), new app.hash116.hash4().tallyTrimmed(new String[] {"a "}));
        // Element 3 is 5 in both arrays and only element 2 differs, so the scaled value at index 3
        // depends on other elements; the delta of 0.0 makes any difference count.
        assertNotEquals(new app.hash116.hash4().scaleDoubles(new double[] {1, 2, 3, 5})[3], new app.hash116.hash4().scaleDoubles(new double[] {1, 2, 4, 5})[3], 0.0);
        // Every value differs, and the sets of bucket keys must change, not only the counts.
        assertNotEquals(new app.hash116.hash4().bucketValues(new int[] {1, 2, 3}).keySet(), new app.hash116.hash4().bucketValues(new int[] {4, 5, 6}).keySet());
        app.hash115.HashMixer4 grids = new app.hash115.HashMixer4();
        assertNotEquals(grids.foldMatrix(new int[][] {{1, 2}, {3, 4}}), grids.foldMatrix(new int[][] {{5, 6}, {7, 8}}));
        // Only the first cell changes, from 1 to 2.
        assertNotEquals(new app.hash115.HashMixer2().hashGridThree(new int[][] {{1, 2}, {3, 4}}), new app.hash115.HashMixer2().hashGridThree(new int[][] {{2, 2}, {3, 4}}));
        // lastMatchIndex reads the values: -1446634527 matches target 5 at index 0, its neighbour does not.
        assertEquals(0, new app.hash115.HashMixer2().lastMatchIndex(new int[] {-1446634527}, 5));
        assertEquals(-1, new app.hash115.HashMixer2().lastMatchIndex(new int[] {-1446634526}, 5));
        // Only the last character differs, so the histogram must count it.
        assertNotEquals(Arrays.toString(new app.hash115.HashMixer2().charHistogram("abc")), Arrays.toString(new app.hash115.HashMixer2().charHistogram("abd")));
        app.hash118.HashMixer11 bytes = new app.hash118.HashMixer11();
        // Every byte differs, and both calls use key 9.
        assertNotEquals(Arrays.toString(bytes.transformBytesKey(new byte[] {1, 2, 3}, 9)),
                Arrays.toString(bytes.transformBytesKey(new byte[] {4, 5, 6}, 9)));
        // Both halves of the grid digest follow the grid.
        app.hash117.MixingHasher digest = new app.hash117.MixingHasher();
        assertNotEquals((int) digest.digest2d(new int[][] {{1, 2}, {3, 4}}), (int) digest.digest2d(new int[][] {{5, 6}, {7, 8}}));
        // ascending true sorts the mixed values smallest first.
        int[] up = new app.hash113.HashMixer11().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        // The four-bucket grouping uses keys 0..3 only.
        for (Integer key : new app.hash115.MixHasher4().bucketMod4(new int[] {40, -7, 13, 2, 99, 5, -60, 8}).keySet()) {
            assertEquals(key, Integer.valueOf(key & 3));
        }
    }

    @Test
    public void hash118And119HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs with other contents must give other results.
        app.hash118.MixingHasher folds = new app.hash118.MixingHasher();
        // Every element differs between the two folds.
        assertNotEquals(folds.foldLongs(new long[] {1, 2, 3}), folds.foldLongs(new long[] {4, 5, 6}));
        assertNotEquals(new app.hash118.MixHasher2().hashText("abc", 7), new app.hash118.MixHasher2().hashText("xyz", 7));
        assertNotEquals(new app.hash119.MixHasher3().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash119.MixHasher3().hashMatrix(new int[][] {{5, 6}, {7, 8}}));
        // The character codes differ by 8 at each position ('b' is 98 against 'j' 106, 'f' is 102
        // against 'n' 110), so the histograms must depend on more than the low three bits of each
        // code.
        assertNotEquals(Arrays.toString(new app.hash119.HashMixer8().histogramMod15("bf")),
                Arrays.toString(new app.hash119.HashMixer8().histogramMod15("jn")));
        // hashMatrixXor fills its low word from the mix, not a constant.
        assertNotEquals((int) new app.hash118.Mixer().hashMatrixXor(new int[][] {{1, 2}, {3, 4}}),
                (int) new app.hash118.Mixer().hashMatrixXor(new int[][] {{5, 6}, {7, 8}}));
        // ascending true returns the mixed values smallest first.
        int[] up = new app.hash118.MixHasher6().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
    }

    @Test
    public void hash120To124HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs with other contents must give other results.
        assertNotEquals(new app.hash120.Scrambler().hashString("abc", 7), new app.hash120.Scrambler().hashString("xyz", 7));
        assertNotEquals(new app.hash120.Hasher().scrambleString("abcd"), new app.hash120.Hasher().scrambleString("wxyz"));
        assertNotEquals(new app.hash124.MixHasher2().foldLongs(new long[] {1, 2, 3}), new app.hash124.MixHasher2().foldLongs(new long[] {4, 5, 6}));
        assertNotEquals(new app.hash121.HashMixer().digestMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash121.HashMixer().digestMatrix(new int[][] {{5, 6}, {7, 8}}));
        assertNotEquals(Arrays.toString(new app.hash123.HashMixer().encodeBytes(new byte[] {1, 2, 3}, 9)),
                Arrays.toString(new app.hash123.HashMixer().encodeBytes(new byte[] {4, 5, 6}, 9)));
        // indexOfValue finds the element whose mixed value meets the target, not a fixed position.
        assertEquals(1, new app.hash121.HashMixer3().indexOfValue(new int[] {5, 538738616, 5}, 7));
        // The value one larger misses, so the hit depends on the exact element.
        assertEquals(-1, new app.hash121.HashMixer3().indexOfValue(new int[] {5, 538738617, 5}, 7));
        // findIndexOfMixed, in another class, hits target 7 with a different value.
        assertEquals(0, new app.hash122.HashMixer().findIndexOfMixed(new int[] {-704790838}, 7));
        assertEquals(-1, new app.hash122.HashMixer().findIndexOfMixed(new int[] {-704790837}, 7));
        // As with tallyTrimmed, "a" and "a " must count differently even though they trim to the
        // same text.
        assertNotEquals(new app.hash122.HashMixer().countTrimmedStrings(new String[] {"a"}), new app.hash122.HashMixer().countTrimmedStrings(new String[] {"a "}));
        // Only the last byte differs, under key 9.
        assertNotEquals(Arrays.toString(new app.hash121.HashMixer2().mixBytes(new byte[] {1, 2, 3}, 9)),
                Arrays.toString(new app.hash121.HashMixer2().mixBytes(new byte[] {1, 2, 4}, 9)));
        assertNotEquals(new app.hash121.HashMixer2().digestLongs(new long[] {1, 2, 3}), new app.hash121.HashMixer2().digestLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash121.HashMixer2().foldLongs(new long[] {1, 2, 3}), new app.hash121.HashMixer2().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(Arrays.toString(new app.hash121.HashMixer2().mapInts(new int[] {1, 2, 3})),
                Arrays.toString(new app.hash121.HashMixer2().mapInts(new int[] {1, 2, 4})));
        // A descending insertion sort (false) of inputs that differ in the last element must print
        // differently, so the output holds values that follow each element.
        assertNotEquals(Arrays.toString(new app.hash121.HashMixer2().mixSortIntsInsertion(new int[] {1, 2, 3}, false)),
                Arrays.toString(new app.hash121.HashMixer2().mixSortIntsInsertion(new int[] {1, 2, 4}, false)));
        assertNotEquals(Arrays.toString(new app.hash121.HashMixer3().histogramChars("abc")),
                Arrays.toString(new app.hash121.HashMixer3().histogramChars("xyz")));
        assertNotEquals(Arrays.toString(new app.hash121.HashMixer3().streamLongs(new int[] {1, 2, 3})),
                Arrays.toString(new app.hash121.HashMixer3().streamLongs(new int[] {1, 2, 4})));
        // The adjacent inputs 1 and 2 must map to different values.
        assertNotEquals(new app.hash121.HashMixer3().hashInt(1), new app.hash121.HashMixer3().hashInt(2));
        assertNotEquals(new app.hash121.HashMixer3().digestMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash121.HashMixer3().digestMatrix(new int[][] {{1, 2}, {3, 5}}));
        // Only the case of the last character differs.
        assertNotEquals(new app.hash124.MixHasher4().scrambleText("abc"), new app.hash124.MixHasher4().scrambleText("abC"));
        assertNotEquals(new app.hash124.MixHasher4().foldMatrixThree2(new int[][] {{1, 2}, {3, 4}}),
                new app.hash124.MixHasher4().foldMatrixThree2(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(Arrays.toString(new app.hash124.MixHasher4().accumulateLongs(new int[] {1, 2, 3})),
                Arrays.toString(new app.hash124.MixHasher4().accumulateLongs(new int[] {1, 2, 4})));
        assertNotEquals(new app.hash124.MixHasher4().foldLongArray(new long[] {1, 2, 3}), new app.hash124.MixHasher4().foldLongArray(new long[] {1, 2, 4}));
        // scrambleInt follows its input, and hashMatrix fills its low word from the mix.
        assertNotEquals(new app.hash124.Hasher2().scrambleInt(1), new app.hash124.Hasher2().scrambleInt(2));
        assertNotEquals((int) new app.hash124.MixHasher3().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                (int) new app.hash124.MixHasher3().hashMatrix(new int[][] {{5, 6}, {7, 8}}));
        // ascending true sorts the mixed values smallest first.
        int[] up = new app.hash124.support17().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        up = new app.hash121.HashMixer2().mixSortInts(new int[] {5, -3, 12, 0, 7}, true);
        sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        up = new app.hash124.MixHasher4().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        up = new app.hash122.HashMixer().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        up = new app.hash122.HashMixer().sortIntsMixed(new int[] {5, -3, 12, 0, 7}, true);
        sorted = up.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        // Besides keeping order, the two sorts below must give different output when only the last
        // element changes, from 3 to 4.
        assertNotEquals(Arrays.toString(new app.hash124.MixHasher4().sortInts(new int[] {1, 2, 3}, true)),
                Arrays.toString(new app.hash124.MixHasher4().sortInts(new int[] {1, 2, 4}, true)));
        assertNotEquals(Arrays.toString(new app.hash121.HashMixer2().mixSortInts(new int[] {1, 2, 3}, true)),
                Arrays.toString(new app.hash121.HashMixer2().mixSortInts(new int[] {1, 2, 4}, true)));
    }
}
