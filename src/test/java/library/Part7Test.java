/*
 * Continues the black-box checks for mixer classes in the app.hash125 to app.hash150 packages with
 * the same patterns: two new instances that agree before one public seed is changed, pairs of
 * same-length inputs that differ in one position, exact hit-and-neighbour searches, and ascending
 * sorts checked against a sorted clone of their own output. Array results are compared through
 * java.util.Arrays.toString so that contents, not references, decide assertNotEquals. One test
 * pins the exact 16-bucket output of countCharBuckets for "ab" from a hand trace. Another fixes
 * the 64-character window of a seeded string hash from its far end.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Mixer library part 7 (app/hash125 to app/hash150): helper mixes, the 16 by 16 cap, a count. */
public class Part7Test {

    /**
     * A field change after construction must alter the result, which requires each of these
     * methods to read the seed at call time.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // Each helper import was pointed in this part at a class of the caller's own package.
        app.hash147.MixHasher5 a = new app.hash147.MixHasher5();
        app.hash147.MixHasher5 b = new app.hash147.MixHasher5();
        // New instances agree on input 4242, the same input that Part6Test uses.
        assertEquals(a.mixValue(4242), b.mixValue(4242));
        b.seed = a.seed + 1;
        assertNotEquals(a.mixValue(4242), b.mixValue(4242));

        app.hash149.BitScrambler c = new app.hash149.BitScrambler();
        app.hash149.BitScrambler d = new app.hash149.BitScrambler();
        assertEquals(c.mixIntChained(-77), d.mixIntChained(-77));
        // XOR with 0x100 flips only bit 8 of the seed.
        d.seed = c.seed ^ 0x100;
        assertNotEquals(c.mixIntChained(-77), d.mixIntChained(-77));

        app.hash148.HashMixer10 e = new app.hash148.HashMixer10();
        app.hash148.HashMixer10 f = new app.hash148.HashMixer10();
        // Here the seed is moved by 3 and the input is 9.
        assertEquals(e.mixWithHelper(9), f.mixWithHelper(9));
        f.seed = e.seed + 3;
        assertNotEquals(e.mixWithHelper(9), f.mixWithHelper(9));
    }

    @Test
    public void stringHashReadsNullAsEmptyAndOnly64Characters() {
        // One instance with seed 5 serves all four calls below.
        app.hash126.Mixer m = new app.hash126.Mixer();
        // A null string hashes like the empty string.
        assertEquals(m.hashWithSeed("", 5), m.hashWithSeed(null, 5));
        char[] base = new char[64];
        java.util.Arrays.fill(base, 'q');
        // Exactly 64 'q' characters.
        String prefix = new String(base);
        // Tails of different lengths (73 against 69 characters in total) give equal hashes, so
        // neither the characters past index 63 nor the total length reach the result.
        assertEquals(m.hashWithSeed(prefix + "some tail", 5), m.hashWithSeed(prefix + "other", 5));
        // The second string is 63 'q' characters followed by 'r': it has the same length as prefix
        // and differs only at index 63, so the last position of the window is read, while
        // Part6Test checks its first position.
        assertNotEquals(m.hashWithSeed(prefix, 5), m.hashWithSeed(prefix.substring(1) + "r", 5));
    }

    @Test
    public void charBucketsOfAbWorkedOutByHand() {
        // state 910721 = 0xDE581; (state | 0x2A00AE31) ^ 0x210 = 0x2A0DEDA1 is added to r per char,
        // and rotl(704687665 = 0x2A00AE31, 8) = 0x00AE312A. 'a' and 'b' both have bitCount 3.
        // 'a': acc = 3 ^ 0xDE581 = 0xDE582, r = 0x2A1BD322,
        //      (0xAE312A + 0xDE582) ^ r = 0x2AA7C58E, bucket 0xE = 14 gets (0x82 & 3) + 1 = 3.
        // 'b': acc = 3 ^ 0x2A1BD322 = 0x2A1BD321, r = 0x5429C0C3,
        //      (0xAE312A + acc) ^ r = 0x7EE3C488, bucket 8 gets (0x21 & 3) + 1 = 2.
        int[] expected = new int[16];
        expected[8] = 2;
        expected[14] = 3;
        assertArrayEquals(expected, new app.hash125.IntMixer().countCharBuckets("ab"));
        // A null string yields sixteen zeros rather than an exception.
        assertArrayEquals(new int[16], new app.hash125.IntMixer().countCharBuckets(null));
    }

    @Test
    public void hash125To128HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(new app.hash125.IntScrambler().hashString("abcd", 3), new app.hash125.IntScrambler().hashString("abce", 3));
        assertNotEquals(new app.hash126.MixHasher2().hashString("abcd", 3), new app.hash126.MixHasher2().hashString("abce", 3));
        // Only the last element changes.
        assertNotEquals(new app.hash127.HashMixer().hashLongs(new long[] {1, 2, 3}), new app.hash127.HashMixer().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash128.HashMixer8().hashGrid(new int[][] {{1, 2}, {3, 4}}),
                new app.hash128.HashMixer8().hashGrid(new int[][] {{1, 2}, {3, 5}}));
        // Only the last of the four bytes differs, under key 7.
        assertNotEquals(java.util.Arrays.toString(new app.hash125.HashMixer9().encryptBytes(new byte[] {1, 2, 3, 4}, 7)),
                java.util.Arrays.toString(new app.hash125.HashMixer9().encryptBytes(new byte[] {1, 2, 3, 5}, 7)));
        // A case change at index 2, and then one at index 1, must each alter the mix, so the case
        // bit (0x20) of both positions is read.
        assertNotEquals(new app.hash127.HashMixer9().mixString("abc"), new app.hash127.HashMixer9().mixString("abC"));
        assertNotEquals(new app.hash127.HashMixer9().mixString("abc"), new app.hash127.HashMixer9().mixString("aBc"));
        // The cumulativeLongs results are printed so that they are compared by content.
        assertNotEquals(java.util.Arrays.toString(new app.hash127.HashMixer9().cumulativeLongs(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash127.HashMixer9().cumulativeLongs(new int[] {1, 2, 4})));
        // Only the last character differs, so its bucket count must change.
        assertNotEquals(java.util.Arrays.toString(new app.hash127.MixHasher3().bucketCounts("abc")),
                java.util.Arrays.toString(new app.hash127.MixHasher3().bucketCounts("abd")));
        assertNotEquals(new app.hash127.MixHasher3().digestLongs(new long[] {1, 2, 3}), new app.hash127.MixHasher3().digestLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash127.MixHasher3().foldMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash127.MixHasher3().foldMatrix(new int[][] {{1, 2}, {3, 5}}));
        // The ascending selection sort must still follow a change in the last input.
        assertNotEquals(java.util.Arrays.toString(new app.hash127.MixHasher3().selectSortInts(new int[] {1, 2, 3}, true)),
                java.util.Arrays.toString(new app.hash127.MixHasher3().selectSortInts(new int[] {1, 2, 4}, true)));
        assertNotEquals(java.util.Arrays.toString(new app.hash127.MixHasher3().mapInts(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash127.MixHasher3().mapInts(new int[] {1, 2, 4})));
        // The slot counts must follow a change in the last character.
        assertNotEquals(java.util.Arrays.toString(new app.hash128.MixHasher4().countSlots5B("abc")),
                java.util.Arrays.toString(new app.hash128.MixHasher4().countSlots5B("abd")));
        assertNotEquals(java.util.Arrays.toString(new app.hash128.MixHasher4().mixBytesB(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash128.MixHasher4().mixBytesB(new byte[] {1, 2, 4}, 7)));
        // Only the first cell of the grid changes, from 1 to 5.
        assertNotEquals(new app.hash127.HashMixer9().hashMatrixAlt(new int[][] {{1, 2}, {3, 4}}),
                new app.hash127.HashMixer9().hashMatrixAlt(new int[][] {{5, 2}, {3, 4}}));
        assertNotEquals(java.util.Arrays.toString(new app.hash127.MixHasher3().accumulateLongs(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash127.MixHasher3().accumulateLongs(new int[] {1, 2, 4})));
        assertNotEquals(java.util.Arrays.toString(new app.hash127.MixHasher3().encodeBytes(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash127.MixHasher3().encodeBytes(new byte[] {1, 2, 4}, 7)));
        // The last cell goes from 4 to 8, which flips bits 2 and 3 of that value.
        assertNotEquals(new app.hash128.MixHasher4().foldMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash128.MixHasher4().foldMatrix(new int[][] {{1, 2}, {3, 8}}));
        // The two ASCII mixes are checked at opposite ends: the last character for
        // mixStringToAscii and the first for mixStringToAsciiC.
        assertNotEquals(new app.hash128.MixHasher4().mixStringToAscii("abc"), new app.hash128.MixHasher4().mixStringToAscii("abd"));
        assertNotEquals(new app.hash128.MixHasher4().mixStringToAsciiC("abc"), new app.hash128.MixHasher4().mixStringToAsciiC("xbc"));
        // findIndexOfMatch compares a mix that includes the element, so only a matching element hits.
        assertEquals(1, new app.hash128.MixHasher4().findIndexOfMatch(new int[] {5, 1840952438, 5}, 7));
        // The neighbour one larger misses.
        assertEquals(-1, new app.hash128.MixHasher4().findIndexOfMatch(new int[] {5, 1840952439, 5}, 7));
        // ascending true returns the mixed values smallest first.
        int[] in = {5, 1, 9, 3, 7, 2};
        // All seven results are computed before the loop, each from the same in array object; the
        // order check looks only at each result, so it holds whether or not a method reorders in
        // along the way.
        for (int[] up : new int[][] {new app.hash125.HashMixer3().sortInts(in, true), new app.hash126.HashMixer12().selectionSort(in, true),
                new app.hash127.HashMixer9().sortInts(in, true), new app.hash128.IntHasher().insertionSort(in, true),
                new app.hash127.MixHasher3().sortInts(in, true), new app.hash128.MixHasher4().sortInts(in, true),
                new app.hash128.MixHasher4().sortIntsOrder(in, true)}) {
            // Cloning first leaves up untouched, so the comparison sets the returned order against
            // the sorted order.
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
    }

    @Test
    public void hash129To133HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ only in content must give other results.
        assertNotEquals(new app.hash129.HashMixer6().hashText("abc", 7), new app.hash129.HashMixer6().hashText("abd", 7));
        // Every element differs.
        assertNotEquals(new app.hash131.HashScrambler().hashLongArray(new long[] {1, 2, 3}),
                new app.hash131.HashScrambler().hashLongArray(new long[] {4, 5, 6}));
        assertNotEquals(new app.hash129.HashMixer4().checksumMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash129.HashMixer4().checksumMatrix(new int[][] {{5, 6}, {7, 8}}));
        // Every input differs, and the chained hashes are compared by content.
        assertNotEquals(java.util.Arrays.toString(new app.hash133.HashMixer12().chainHashes(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash133.HashMixer12().chainHashes(new int[] {4, 5, 6})));
        assertNotEquals(java.util.Arrays.toString(new app.hash131.IntScrambler().mixInts(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash131.IntScrambler().mixInts(new int[] {1, 2, 4})));
        assertNotEquals(java.util.Arrays.toString(new app.hash131.IntScrambler().decodeBytes(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash131.IntScrambler().decodeBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(java.util.Arrays.toString(new app.hash131.IntScrambler().mixBytes(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash131.IntScrambler().mixBytes(new byte[] {1, 2, 4}, 7)));
        // A search finds the slot whose value matches.
        assertEquals(0, new app.hash131.IntScrambler().findMatchIndexAlt(new int[] {1740723192}, 7));
        // The neighbour one larger finds nothing and gives -1.
        assertEquals(-1, new app.hash131.IntScrambler().findMatchIndexAlt(new int[] {1740723193}, 7));
        assertNotEquals(new app.hash131.IntScrambler().scrambleString("abc"), new app.hash131.IntScrambler().scrambleString("abd"));
        // Only the first element changes, from 1 to 4.
        assertNotEquals(java.util.Arrays.toString(new app.hash131.IntScrambler().accumulateLongs(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash131.IntScrambler().accumulateLongs(new int[] {4, 2, 3})));
        // The strings differ only in their first character.
        assertNotEquals(new app.hash131.IntScrambler().digestStringWithSeed("hello", 7), new app.hash131.IntScrambler().digestStringWithSeed("jello", 7));
        // The last byte must reach the output too.
        assertNotEquals(java.util.Arrays.toString(new app.hash132.HashMixer12().transformBytes(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash132.HashMixer12().transformBytes(new byte[] {1, 2, 4}, 7)));
        // All six characters differ.
        assertNotEquals(new app.hash133.MixHasher4().scrambleString("abcdef"), new app.hash133.MixHasher4().scrambleString("zyxwvu"));
        // asc = true returns the mixed values smallest first.
        int[] up = new app.hash132.HashMixer13().sortIntsSelection(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted = up.clone();
        java.util.Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
        up = new app.hash131.IntScrambler().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        sorted = up.clone();
        java.util.Arrays.sort(sorted);
        assertArrayEquals(sorted, up);
    }

    @Test
    public void hash134To137HashesReadTheirDataAndAscendingSortsAscend() {
        // One element changed, same length: the result must change.
        assertNotEquals(new app.hash134.IntHasher().mixLongs(new long[] {1, 2, 3}), new app.hash134.IntHasher().mixLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash137.HashMixer5().mixStringChars("abc"), new app.hash137.HashMixer5().mixStringChars("abd"));
        // grid and changed differ only in the first cell, 1 against 5, and both digests below use
        // them.
        int[][] grid = {{1, 2}, {3, 4}};
        int[][] changed = {{5, 2}, {3, 4}};
        assertNotEquals(new app.hash135.HashMixer9().digestBlend(grid), new app.hash135.HashMixer9().digestBlend(changed));
        assertNotEquals(new app.hash137.HashMixer10().hashMatrix(grid), new app.hash137.HashMixer10().hashMatrix(changed));
        // A single-element search: 542839981 hits target 7 at index 0, and its neighbour one
        // larger misses.
        assertEquals(0, new app.hash137.HashMixer10().findIndexOfHashAlt(new int[] {542839981}, 7));
        assertEquals(-1, new app.hash137.HashMixer10().findIndexOfHashAlt(new int[] {542839982}, 7));
        // As in the split checks of Part6Test, swapping 'a' for 'b' in the printed result of the
        // all-'a' input must not reproduce the all-'b' result.
        assertNotEquals(new app.hash137.HashMixer10().chunkByMarkersReverse("aaaaaaaa").toString().replace('a', 'b'), new app.hash137.HashMixer10().chunkByMarkersReverse("bbbbbbbb").toString());
        // Element 1 is 2 in both arrays and only element 0 changes, so the scaled value at index 1
        // depends on element 0.
        assertNotEquals(new app.hash137.HashMixer10().scaleDoubles(new double[] {1, 2})[1], new app.hash137.HashMixer10().scaleDoubles(new double[] {3, 2})[1], 0.0);
        // The low 32 bits must follow a change in the last element.
        assertNotEquals((int) new app.hash137.HashMixer10().hashLongsSimple(new long[] {1, 2, 3}), (int) new app.hash137.HashMixer10().hashLongsSimple(new long[] {1, 2, 4}));
        // hashLongArray reads each element and fills its low word from the mix.
        assertNotEquals(new app.hash134.HashMixer9().hashLongArray(new long[] {1, 2, 3}), new app.hash134.HashMixer9().hashLongArray(new long[] {1, 2, 4}));
        // Here the first element changes, and only the low 32 bits are compared.
        assertNotEquals((int) new app.hash134.HashMixer9().hashLongArray(new long[] {1, 2, 3}), (int) new app.hash134.HashMixer9().hashLongArray(new long[] {4, 2, 3}));
        // Only the last byte differs, under key 7.
        assertNotEquals(java.util.Arrays.toString(new app.hash134.HashMixer9().transformBytesAlt(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash134.HashMixer9().transformBytesAlt(new byte[] {1, 2, 4}, 7)));
        // The fold is checked in full and then in its low 32 bits alone.
        assertNotEquals(new app.hash134.HashMixer9().foldLongsMixed(new long[] {1, 2, 3}), new app.hash134.HashMixer9().foldLongsMixed(new long[] {1, 2, 4}));
        assertNotEquals((int) new app.hash134.HashMixer9().foldLongsMixed(new long[] {1, 2, 3}), (int) new app.hash134.HashMixer9().foldLongsMixed(new long[] {1, 2, 4}));
        // Only cell [0][1] changes, from 2 to 3.
        assertNotEquals(new app.hash134.HashMixer9().digestMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash134.HashMixer9().digestMatrix(new int[][] {{1, 3}, {3, 4}}));
        // findIndex compares a mix that includes the element, so only a matching element hits.
        assertEquals(2, new app.hash134.HashMixer9().findIndex(new int[] {5, 5, -1049523763}, 7));
        // Both 5s ahead of the hit at index 2 miss, and the value one larger yields -1.
        assertEquals(-1, new app.hash134.HashMixer9().findIndex(new int[] {5, 5, -1049523762}, 7));
        // ascending true returns the mixed values smallest first.
        for (int[] up : new int[][] {new app.hash135.HashMixer().sortInts(new int[] {3, 1, 4, 1, 5}, true),
                new app.hash136.IntMixer().sortInts(new int[] {3, 1, 4, 1, 5}, true),
                new app.hash137.HashMixer8().sortInts(new int[] {3, 1, 4, 1, 5}, true),
                new app.hash134.HashMixer9().sortInts(new int[] {3, 1, 4, 1, 5}, true),
                new app.hash134.HashMixer9().sortIntsAlt(new int[] {3, 1, 4, 1, 5}, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
        // The split and token outputs must not be a plain relabelling of characters; the second
        // check relabels 'a' as 'c' instead of 'b'.
        assertNotEquals(new app.hash134.HashMixer9().splitReversed("aaaaaaaa").toString().replace('a', 'b'), new app.hash134.HashMixer9().splitReversed("bbbbbbbb").toString());
        assertNotEquals(java.util.Arrays.toString(new app.hash134.HashMixer9().tokenizeAlt("aaaaaaaa")).replace('a', 'c'), java.util.Arrays.toString(new app.hash134.HashMixer9().tokenizeAlt("cccccccc")));
    }

    @Test
    public void hash137And138HashesReadTheirDataAndDigestMatrixFillsItsLowWord() {
        // One element changed, same length: the result must change.
        assertNotEquals(new app.hash137.IntMixer2().hashLongs(new long[] {1, 2, 3}), new app.hash137.IntMixer2().hashLongs(new long[] {1, 2, 4}));
        // In this reversed-string hash only the last character differs.
        assertNotEquals(new app.hash137.SeedHasher().hashStringReversedB("abc", 7), new app.hash137.SeedHasher().hashStringReversedB("abd", 7));
        // The last character drops from 'c' to 'b'.
        assertNotEquals(new app.hash138.MixHasher3().hashStringSeed("abc", 7), new app.hash138.MixHasher3().hashStringSeed("abb", 7));
        assertNotEquals(new app.hash138.IntMixer3().hashToString("abc"), new app.hash138.IntMixer3().hashToString("abe"));
        // Only the first element changes, from 1 to 2.
        assertNotEquals(new app.hash138.MixingHasher2().foldLongs(new long[] {1, 2, 3}), new app.hash138.MixingHasher2().foldLongs(new long[] {2, 2, 3}));
        // Only the last cell changes, from 4 to 5.
        assertNotEquals(new app.hash138.IntMixer5().hashIntGrid(new int[][] {{1, 2}, {3, 4}}),
                new app.hash138.IntMixer5().hashIntGrid(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(java.util.Arrays.toString(new app.hash138.IntHasher().hashIntsToInts(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash138.IntHasher().hashIntsToInts(new int[] {1, 2, 4})));
        // digestMatrix fills its low word from acc, not a constant.
        assertNotEquals((int) new app.hash138.MixHasher3().digestMatrix(new int[][] {{1, 2}, {3, 4}}),
                (int) new app.hash138.MixHasher3().digestMatrix(new int[][] {{5, 2}, {3, 4}}));
    }

    @Test
    public void hash139To142HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(new app.hash142.ChecksumMixer2().hashStringWithSeed("abc", 7), new app.hash142.ChecksumMixer2().hashStringWithSeed("xbc", 7));
        assertNotEquals(new app.hash140.IntMixer2().hashString("abc", 7), new app.hash140.IntMixer2().hashString("abd", 7));
        // Only the first element changes, from 1 to 4, in both long folds.
        assertNotEquals(new app.hash142.IntHasher().checksumLongs(new long[] {1, 2, 3}), new app.hash142.IntHasher().checksumLongs(new long[] {4, 2, 3}));
        assertNotEquals(new app.hash142.ScramblingHasher().foldLongs(new long[] {1, 2, 3}), new app.hash142.ScramblingHasher().foldLongs(new long[] {4, 2, 3}));
        assertNotEquals(java.util.Arrays.toString(new app.hash140.MixHasher().accumulateLongs(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash140.MixHasher().accumulateLongs(new int[] {1, 2, 4})));
        assertNotEquals(new app.hash139.SeededHasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash139.SeededHasher().hashMatrix(new int[][] {{5, 2}, {3, 4}}));
        // Only the case of the last character differs.
        assertNotEquals(new app.hash139.BitMixer().asciiScramble("abc"), new app.hash139.BitMixer().asciiScramble("abC"));
        // ascending true returns the mixed values smallest first.
        int[] in = {5, -3, 12, 0, 7};
        for (int[] up : new int[][] {new app.hash139.HashMixer5().sortInts(in, true), new app.hash141.HashMixer11().selectSortInts(in, true),
                new app.hash142.HashMixer2().sortMixed(in, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
    }

    @Test
    public void hash143To146HashesReadTheirDataAndAscendingSortsAscend() {
        // One element changed, same length: the result must change.
        assertNotEquals(new app.hash145.MixingHasher().hashText("abcd"), new app.hash145.MixingHasher().hashText("abce"));
        assertNotEquals(new app.hash143.MixHasher().hashLongs(new long[] {1, 2, 3}), new app.hash143.MixHasher().hashLongs(new long[] {1, 2, 4}));
        // Only the first element changes.
        assertNotEquals(new app.hash145.HashMixer5().foldLongsB(new long[] {1, 2, 3}), new app.hash145.HashMixer5().foldLongsB(new long[] {4, 2, 3}));
        assertNotEquals(new app.hash144.MixHasher5().digestMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash144.MixHasher5().digestMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash145.HashMixer2().digestRows(new int[][] {{1, 2}, {3, 4}}),
                new app.hash145.HashMixer2().digestRows(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash145.HashMixer2().digestNested(new int[][] {{1, 2}, {3, 4}}),
                new app.hash145.HashMixer2().digestNested(new int[][] {{1, 2}, {3, 5}}));
        // A descending insertion sort; only the last element changes, from 3 to 5.
        assertNotEquals(java.util.Arrays.toString(new app.hash146.HashMixer12().sortIntsInsertion(new int[] {1, 2, 3}, false)),
                java.util.Arrays.toString(new app.hash146.HashMixer12().sortIntsInsertion(new int[] {1, 2, 5}, false)));
        assertNotEquals(new app.hash143.HashMixer6().scrambleString("abc"), new app.hash143.HashMixer6().scrambleString("abd"));
        assertNotEquals(java.util.Arrays.toString(new app.hash143.HashMixer6().transformBytes(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash143.HashMixer6().transformBytes(new byte[] {4, 2, 3}, 7)));
        assertNotEquals(new app.hash145.HashMixer2().mixLongs(new long[] {1, 2, 3}), new app.hash145.HashMixer2().mixLongs(new long[] {4, 2, 3}));
        // Only the first argument changes, from 1 to 5.
        assertNotEquals(new app.hash145.HashMixer2().mixPair(1, 2), new app.hash145.HashMixer2().mixPair(5, 2));
        // The last byte must reach the output too.
        assertNotEquals(java.util.Arrays.toString(new app.hash143.HashMixer4().mixBytes(new byte[] {1, 2, 3}, 7)),
                java.util.Arrays.toString(new app.hash143.HashMixer4().mixBytes(new byte[] {1, 2, 4}, 7)));
        // ascending true returns the mixed values smallest first.
        int[] in = {5, 1, 9, 3, 7, 2};
        for (int[] up : new int[][] {new app.hash145.HashMixer11().sortInts(in, true), new app.hash145.HashMixer11().selectionSortInts(in, true),
                new app.hash146.HashMixer15().sortInts(in, true), new app.hash143.HashMixer6().sortInts(in, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
    }

    @Test
    public void hash147To150HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(new app.hash147.HashMixer4().hashString("abcd", 3), new app.hash147.HashMixer4().hashString("abce", 3));
        // Only index 1 differs, 'b' against 'f'.
        assertNotEquals(new app.hash150.HashMixer13().hashStringWithSeed("abcd", 3), new app.hash150.HashMixer13().hashStringWithSeed("afcd", 3));
        // Only the first element changes, from 1 to 9.
        assertNotEquals(new app.hash150.HashMixer15().hashLongs(new long[] {1, 2, 3}), new app.hash150.HashMixer15().hashLongs(new long[] {9, 2, 3}));
        assertNotEquals(new app.hash149.ScrambleHasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash149.ScrambleHasher().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // The low word of the packed long follows the data.
        assertNotEquals(new app.hash148.HashMixer3().hashLongsSimple(new long[] {1}) & 0xffffffffL, new app.hash148.HashMixer3().hashLongsSimple(new long[] {2}) & 0xffffffffL);
        // ascending true returns the mixed values smallest first.
        int[] in = {5, 1, 9, 3, 7, 2};
        // Two sorts share the input {5, 1, 9, 3, 7, 2}.
        for (int[] up : new int[][] {new app.hash147.HashMixer().mixIntsOrdered(in, true), new app.hash150.HashMixer8().sortInts(in, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
    }
}
