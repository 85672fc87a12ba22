/*
 * Tests for many mixer classes in the app.hash packages. They check that a mix repeats under one
 * seed and changes when the public seed field changes. They check that a hash reads the contents
 * of its input, by comparing inputs of the same length or shape that differ in one element, one
 * character or only in order. They check that sorts called with true return ascending output, and
 * that searches return a set index for chosen values. Each assertion builds fresh instances and
 * compares results with each other, except the search calls, which are pinned to fixed input
 * values and indexes.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.hash.HashEngine;
import app.hash.MixHasher9;
import app.hash14.Mixer;
import app.hash3.HashMixer8;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** Mixer library part 2: helper mixes whose helper call was filled, a grid hash, a count. */
public class Part2Test {

    /**
     * Runs in two steps: first equal results from two fresh instances, then unequal results once
     * only the second instance's seed is changed.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // MixHasher9.mixInt goes through app.hash.HashMixer7.mix, HashMixer8.scrambleInt through
        // app.hash.HashMixer8.mixInt.
        MixHasher9 a = new MixHasher9();
        MixHasher9 b = new MixHasher9();
        // The same input on two default-built instances must mix alike, so each construction has
        // to start from the same seed.
        assertEquals(a.mixInt(4242), b.mixInt(4242));
        // The seed is a writable field. Adding one changes only the seed, so any change in output
        // comes from it. At the maximum value of its type the sum wraps to the minimum, which is
        // still a different seed.
        b.seed = a.seed + 1;
        assertNotEquals(a.mixInt(4242), b.mixInt(4242));
        HashMixer8 c = new HashMixer8();
        HashMixer8 d = new HashMixer8();
        // A negative input, -77, must also mix the same way on both fresh instances.
        assertEquals(c.scrambleInt(-77), d.scrambleInt(-77));
        // XOR with 0x55 flips bits 0, 2, 4 and 6, so the new seed differs from the old one
        // whatever the old seed was.
        d.seed = c.seed ^ 0x55;
        assertNotEquals(c.scrambleInt(-77), d.scrambleInt(-77));
    }

    /**
     * Checks two things about hashMatrix: null hashes like an empty matrix, and only the top-left
     * 16 by 16 block affects the result.
     */
    @Test
    public void gridHashReadsNullAsEmptyAndOnly16By16Cells() {
        Mixer m = new Mixer();
        // An outer array with zero rows and a null argument must give the same hash, and the null
        // call must not throw.
        assertEquals(m.hashMatrix(new int[0][]), m.hashMatrix(null));
        // A 20 by 20 grid gives four rows and four columns outside the 16 by 16 block.
        int[][] a = new int[20][20];
        int[][] b = new int[20][20];
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                // Cell (i, j) holds i * 20 + j, so every cell is distinct, from 0 to 399. For
                // example, (15, 15) holds 315.
                a[i][j] = i * 20 + j;
                // Inside the block b copies a. Every cell with i or j of 16 or more gets -1
                // instead, so b differs from a in each of those cells.
                b[i][j] = i < 16 && j < 16 ? a[i][j] : -1;
            }
        }
        // Equal hashes here show that none of the cells outside the block changed the result.
        assertEquals(m.hashMatrix(a), m.hashMatrix(b));
        // Cell (15, 15) is the last one inside the block. Changing it from 315 to 7 must change
        // the hash, which shows the far corner is read.
        b[15][15] = 7;
        assertNotEquals(m.hashMatrix(a), m.hashMatrix(b));
    }

    /**
     * The expected map below follows the trace for seed 0 given in the comment above.
     */
    @Test
    public void countsTrimmedKeysWithTheirSuffixes() {
        // Worked through with seed 0 (no shift, w = u): " a " and "a" both end with suffix 2,
        // null counts as "" with suffix a, and "b" gets suffix 1a.
        HashEngine e = new HashEngine();
        // The expected keys hold for the traced seed, so the seed is set before the call.
        e.seed = 0;
        // Map.equals compares entries regardless of order, so LinkedHashMap only keeps the
        // expected entries readable in trace order.
        Map<String, Integer> want = new LinkedHashMap<>();
        // " a " and "a" trim to the same word and get the same suffix, so they form one key with
        // count 2.
        want.put("a2", 2);
        want.put("a", 1);
        want.put("b1a", 1);
        // The null in third place must be counted as a key rather than throw, since any exception
        // fails the test.
        assertEquals(want, e.countTrimmedKeysQ(new String[] {" a ", "a", null, "b"}));
    }

    @Test
    public void appHashAndHash10HashesReadTheirDataAndTheSearchCompares() {
        // Same-length inputs that differ only in content must hash apart, and indexOfValue must
        // find the value itself (the last match among the first 32).
        assertEquals(2, new app.hash.HashMixer4().indexOfValue(new int[] {5, 7, 5, 9}, 5));
        // The matrices differ only in the last cell, 4 against 5, so the hash has to read to the
        // end of the last row.
        app.hash.HashMixer8 m = new app.hash.HashMixer8();
        assertNotEquals(m.hashMatrix(new int[][] {{1, 2}, {3, 4}}), m.hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        app.hash.MixHasher2 h = new app.hash.MixHasher2();
        // {1, 2, 3} and {3, 2, 1} have the same sum, 6, and the same XOR, 0. A different hash
        // shows that the position of each element counts.
        assertNotEquals(h.hashLongs(new long[] {1, 2, 3}), h.hashLongs(new long[] {3, 2, 1}));
        app.hash10.ChecksumMixer c = new app.hash10.ChecksumMixer();
        // Both words have five letters, so the difference cannot come from the length alone.
        assertNotEquals(c.hashStringFold("apple", 7), c.hashStringFold("maple", 7));
    }

    @Test
    public void hash11HashesReadTheirData() {
        // One element changed, same length: the result must change.
        assertNotEquals(new app.hash11.Mixer3().forwardStringHash("abc", 7), new app.hash11.Mixer3().forwardStringHash("abd", 7));
        // "abc" and "abd" differ only in the final character.
        assertNotEquals(new app.hash11.HashMixer5().hashString("abc", 7), new app.hash11.HashMixer5().hashString("abd", 7));
        // Only the last element differs, 3 against 4.
        assertNotEquals(new app.hash11.SeededHasher().hashLongArray(new long[] {1, 2, 3}),
                new app.hash11.SeededHasher().hashLongArray(new long[] {1, 2, 4}));
        // Arrays are compared through Arrays.toString because int[] equals is identity. A direct
        // assertNotEquals on two fresh arrays would pass whatever they held.
        assertNotEquals(java.util.Arrays.toString(new app.hash11.Mixer3().deriveInts(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash11.Mixer3().deriveInts(new int[] {1, 2, 4})));
        // hashLongs fills its low word from the mix, not a constant.
        assertNotEquals((int) new app.hash11.MixHasher2().hashLongs(new long[] {1}), (int) new app.hash11.MixHasher2().hashLongs(new long[] {2}));
    }

    @Test
    public void hash12And13HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs with other contents must give other results.
        assertNotEquals(new app.hash12.IntMixer2().hashStringSeeded("abc", 7), new app.hash12.IntMixer2().hashStringSeeded("xyz", 7));
        // All four cells differ between the two matrices.
        assertNotEquals(new app.hash12.MixHasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash12.MixHasher().hashMatrix(new int[][] {{5, 6}, {7, 8}}));
        // Every element differs, 1, 2, 3 against 4, 5, 6.
        assertNotEquals(new app.hash12.hashing2().foldLongArray(new long[] {1, 2, 3}), new app.hash12.hashing2().foldLongArray(new long[] {4, 5, 6}));
        assertNotEquals(new app.hash13.HashMixer4().hashLongs(new long[] {1, 2, 3}), new app.hash13.HashMixer4().hashLongs(new long[] {4, 5, 6}));
        // The element is chosen so that the search against 7 finds it at index 0.
        assertEquals(0, new app.hash13.HashMixer9().findIndexByBits(new int[] {-1826881525}, 7));
        // The neighbouring value, one higher, must not match, and -1 stands for no match.
        assertEquals(-1, new app.hash13.HashMixer9().findIndexByBits(new int[] {-1826881524}, 7));
        // Replacing 'a' with 'b' in the first output turns it into what a split based only on
        // length would give for "bbbbbbbb". The inequality shows the output depends on which
        // characters are read.
        assertNotEquals(java.util.Arrays.toString(new app.hash13.HashMixer9().splitReversedChunks("aaaaaaaa")).replace('a', 'b'), java.util.Arrays.toString(new app.hash13.HashMixer9().splitReversedChunks("bbbbbbbb")));
        // Only the key sets are compared, so the bucket numbers themselves must change with the
        // values.
        assertNotEquals(new app.hash13.HashMixer9().groupByBucket(new int[] {1, 2, 3}).keySet(), new app.hash13.HashMixer9().groupByBucket(new int[] {4, 5, 6}).keySet());
        // Arrays.equals compares contents. false means the descending mixed output changes when
        // only the last input changes, 3 against 4.
        assertFalse(java.util.Arrays.equals(new app.hash13.HashMixer9().sortIntsMixed(new int[] {1, 2, 3}, false), new app.hash13.HashMixer9().sortIntsMixed(new int[] {1, 2, 4}, false)));
        // hashLongsH fills its low word from the mix, not a constant.
        assertNotEquals((int) new app.hash12.Mixer().hashLongsH(new long[] {1}), (int) new app.hash12.Mixer().hashLongsH(new long[] {3}));
        // ascending true returns the mixed values smallest first.
        int[] up = new app.hash13.HashMixer5().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        // The clone keeps Arrays.sort from reordering up itself. Sorting up in place would compare
        // the array with itself and always pass.
        int[] sorted = up.clone();
        java.util.Arrays.sort(sorted);
        // The sorted copy goes first as the expected array. Equality means up was already in
        // ascending order.
        org.junit.Assert.assertArrayEquals(sorted, up);
    }

    @Test
    public void hash2And14To17HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must hash apart.
        assertNotEquals(new app.hash15.HashMixer7().hashStringSeeded("abc", 7), new app.hash15.HashMixer7().hashStringSeeded("abd", 7));
        // Same five-letter words as before, here for checksumText with seed 7.
        assertNotEquals(new app.hash16.MixHasher2().checksumText("apple", 7), new app.hash16.MixHasher2().checksumText("maple", 7));
        // Only the first element differs, so the first value read must still reach the result.
        assertNotEquals(new app.hash2.ChecksumMixer().hashLongs(new long[] {1, 2, 3}), new app.hash2.ChecksumMixer().hashLongs(new long[] {4, 2, 3}));
        // Only the top-left cell differs, 1 against 5.
        assertNotEquals(new app.hash14.HashMixer11().matrixHashShifted(new int[][] {{1, 2}, {3, 4}}),
                new app.hash14.HashMixer11().matrixHashShifted(new int[][] {{5, 2}, {3, 4}}));
        // Only the last input differs, so at least the final cumulative entry has to change for
        // the texts to differ.
        assertNotEquals(java.util.Arrays.toString(new app.hash15.HashUtils().cumulativeHashes(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash15.HashUtils().cumulativeHashes(new int[] {1, 2, 4})));
        // hashGrid fills its low word from the mix, not a constant.
        assertNotEquals((int) new app.hash17.HashMixer8().hashGrid(new int[][] {{1}}), (int) new app.hash17.HashMixer8().hashGrid(new int[][] {{2}}));
        // ascending true returns the mixed values smallest first.
        int[] up = new app.hash14.HashMixer10().sortMixedInts(new int[] {5, -3, 12, 0, 7}, true);
        // The input mixes a negative value, zero and positives, so the check covers signed
        // ordering of the mixed values.
        int[] sorted = up.clone();
        java.util.Arrays.sort(sorted);
        org.junit.Assert.assertArrayEquals(sorted, up);
        // A second sorter gets the same input and the same ascending check.
        int[] up17 = new app.hash17.HashMixer().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted17 = up17.clone();
        java.util.Arrays.sort(sorted17);
        org.junit.Assert.assertArrayEquals(sorted17, up17);
        // Uses the same letter-swap comparison as splitReversedChunks, here on the output of
        // splitAtBoundaries.
        assertNotEquals(new app.hash14.HashMixer().splitAtBoundaries("aaaaaaaa").toString().replace('a', 'b'), new app.hash14.HashMixer().splitAtBoundaries("bbbbbbbb").toString());
        // Only the first and last entries are compared. This checks that the ends are ascending,
        // not every neighbouring pair.
        int[] up14 = new app.hash14.HashMixer().sortInts(new int[] {5, 1, 4, 2, 3}, true); assertTrue(up14[0] < up14[4]);
    }

    @Test
    public void hash18To20HashesReadTheirDataAndDigestNestedFillsItsLowWord() {
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(new app.hash18.HashMixer().hashLongs(new long[] {1, 2, 3}), new app.hash18.HashMixer().hashLongs(new long[] {1, 2, 4}));
        // 3 is 0b11 and 35 is 0b100011, so they differ only in bit 5. A hash that used only the
        // low five bits could not tell them apart.
        assertNotEquals(new app.hash18.MixingHasher().foldLongs(new long[] {1, 2, 3}), new app.hash18.MixingHasher().foldLongs(new long[] {1, 2, 35}));
        assertNotEquals(new app.hash18.HashMixer7().hashStringSeeded("abc", 7), new app.hash18.HashMixer7().hashStringSeeded("abe", 7));
        // Only cell [1][0] differs, 3 against 5.
        assertNotEquals(new app.hash19.HashMixer4().hashRows(new int[][] {{1, 2}, {3, 4}}),
                new app.hash19.HashMixer4().hashRows(new int[][] {{1, 2}, {5, 4}}));
        assertNotEquals(new app.hash19.Mixer().mixLongs(new long[] {1, 2, 3}), new app.hash19.Mixer().mixLongs(new long[] {1, 2, 4}));
        // The seed here is 3 rather than 7, and only the last character differs.
        assertNotEquals(new app.hash20.MixHasher().hashString("abc", 3), new app.hash20.MixHasher().hashString("abd", 3));
        // Only the first character differs, 'a' against 'x'.
        assertNotEquals(new app.hash20.HashMixer4().scrambleString("abc"), new app.hash20.HashMixer4().scrambleString("xbc"));
        // 'c' is 99 and 'C' is 67, which differ only in bit 5.
        assertNotEquals(new app.hash19.Hasher().unscrambleText("abc"), new app.hash19.Hasher().unscrambleText("abC"));
        // Only the last cell differs, so a hash that walks the rows in reverse still has to read
        // it.
        assertNotEquals(new app.hash20.HashCalculator().hashMatrixReversed(new int[][] {{1, 2}, {3, 4}}),
                new app.hash20.HashCalculator().hashMatrixReversed(new int[][] {{1, 2}, {3, 5}}));
        // Only the last element differs, 3 against 4.
        assertNotEquals(new app.hash20.HashMixer5().foldLongs(new long[] {1, 2, 3}), new app.hash20.HashMixer5().foldLongs(new long[] {1, 2, 4}));
        // hashToBuckets12 fills twelve buckets, as its name says.
        assertEquals(12, new app.hash19.HashDigest().hashToBuckets12("abc").length);
        // digestNested fills its low word from the cells, not a constant.
        assertNotEquals((int) new app.hash19.HashMixer5().digestNested(new int[][] {{1, 2}, {3, 4}}),
                (int) new app.hash19.HashMixer5().digestNested(new int[][] {{1, 2}, {3, 5}}));
    }

    @Test
    public void hash3And4And20And21HashesReadTheirDataLowWordsVaryAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element (or one letter's case) must give other results.
        assertNotEquals(new app.hash3.ScrambleHasher().hashLongs(new long[] {1, 2, 3}), new app.hash3.ScrambleHasher().hashLongs(new long[] {4, 2, 3}));
        // 1 and 33 differ only in bit 5, so the rolled values must keep more than their low five
        // bits.
        assertNotEquals(new app.hash3.MixHasher().rollLongs(new long[] {0, 1}), new app.hash3.MixHasher().rollLongs(new long[] {0, 33}));
        // -1 has all 64 bits set and Long.MAX_VALUE has all but the sign bit, so the two differ
        // only in bit 63.
        assertNotEquals(new app.hash3.MixingHasher().mixLongs(new long[] {-1}), new app.hash3.MixingHasher().mixLongs(new long[] {Long.MAX_VALUE}));
        // The same values in reverse order must fold differently.
        assertNotEquals(new app.hash4.HashMixer11().foldLongs(new long[] {1, 2, 3}), new app.hash4.HashMixer11().foldLongs(new long[] {3, 2, 1}));
        // Single-element arrays, 1 against 5, sorted descending: the one output must depend on the
        // input value.
        assertNotEquals(java.util.Arrays.toString(new app.hash4.HashMixer2().sortInts(new int[] {1}, false)),
                java.util.Arrays.toString(new app.hash4.HashMixer2().sortInts(new int[] {5}, false)));
        // 'h' is 104 and 'H' is 72, which differ only in bit 5. The histogram has to see that bit.
        assertNotEquals(java.util.Arrays.toString(new app.hash3.HashMixer11().histogram10("hello")),
                java.util.Arrays.toString(new app.hash3.HashMixer11().histogram10("Hello")));
        // Only the last character differs, 'f' against 'g'.
        assertNotEquals(new app.hash20.Scrambler().hashText("abcdef", 7), new app.hash20.Scrambler().hashText("abcdeg", 7));
        // 'a' is 97 and 'A' is 65, which differ only in bit 5.
        assertNotEquals(new app.hash21.Mixer2().checksumString("apple"), new app.hash21.Mixer2().checksumString("Apple"));
        // findIndex compares a value derived from the element: {5} matches this secret at index 0.
        assertEquals(0, new app.hash3.HashMixer4().findIndex(new int[] {5}, 820167579));
        // foldLongsReverse and expandToLongs fill their low words from the mix, not a constant.
        assertNotEquals((int) new app.hash3.DigestMixer().foldLongsReverse(new long[] {1, 2, 3}), (int) new app.hash3.DigestMixer().foldLongsReverse(new long[] {1, 2, 4}));
        // get(1) below needs at least two entries in the list, or it throws.
        java.util.List<Long> longs = new app.hash21.HashMixer4().expandToLongs(2);
        // intValue keeps the low 32 bits, so this compares the low words of the first two
        // generated values.
        assertNotEquals(longs.get(0).intValue(), longs.get(1).intValue());
        // ascending true returns the mixed values smallest first.
        int[] up = new app.hash4.HashMixer8().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        // Uses the same clone-and-sort check, on the sorter in app.hash4.
        int[] sorted = up.clone();
        java.util.Arrays.sort(sorted);
        org.junit.Assert.assertArrayEquals(sorted, up);
    }

    @Test
    public void hash22To24HashesReadTheirDataGridSumFillsItsLowWordAndSortsAscend() {
        // Same-length strings that differ in one character must scramble differently.
        assertNotEquals(new app.hash22.MixHasher7().scrambleText("abc"), new app.hash22.MixHasher7().scrambleText("bbc"));
        // As above, only the first character differs, 'a' against 'b'.
        assertNotEquals(new app.hash22.MixHasher8().encodeString("abc"), new app.hash22.MixHasher8().encodeString("bbc"));
        // Same-length arrays that differ in one element must give other results.
        assertNotEquals(java.util.Arrays.toString(new app.hash22.codec2().transformBytes(new byte[] {1, 2, 3}, 0)),
                java.util.Arrays.toString(new app.hash22.codec2().transformBytes(new byte[] {2, 2, 3}, 0)));
        // Only the first element differs, 1 against 4.
        assertNotEquals(new app.hash23.MixHasher().hashLongs(new long[] {1, 2, 3}), new app.hash23.MixHasher().hashLongs(new long[] {4, 2, 3}));
        // The first element changes from 1 to 3, which makes it equal to the last element.
        assertNotEquals(new app.hash23.HashMixer7().hashLongArray(new long[] {1, 2, 3}), new app.hash23.HashMixer7().hashLongArray(new long[] {3, 2, 3}));
        // 2 and 6 differ only in bit 2.
        assertNotEquals(new app.hash23.MixHasher7().foldLongs(new long[] {1, 2, 3}), new app.hash23.MixHasher7().foldLongs(new long[] {1, 6, 3}));
        // 3 and 7 differ only in bit 2, and the change is in the last element.
        assertNotEquals(java.util.Arrays.toString(new app.hash23.MixHasher7().cumulativeLongs(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash23.MixHasher7().cumulativeLongs(new int[] {1, 2, 7})));
        // Only the last input changes, 3 against 4.
        assertNotEquals(java.util.Arrays.toString(new app.hash23.MixHasher8().mixIntsToLongsB(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash23.MixHasher8().mixIntsToLongsB(new int[] {1, 2, 4})));
        // Same-shape matrices that differ in one cell must give other results.
        assertNotEquals(new app.hash24.MixHasher().hashMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new app.hash24.MixHasher().hashMatrixAlt(new int[][] {{1, 3}, {3, 4}}));
        // hashGridSum fills its low word from the cells, not a constant.
        assertNotEquals((int) new app.hash23.HashMixer8().hashGridSum(new int[][] {{1, 2}}), (int) new app.hash23.HashMixer8().hashGridSum(new int[][] {{1, 4}}));
        // ascending true returns the mixed values smallest first.
        int[] up = new app.hash24.Hasher().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        // Uses the same ascending check, for app.hash24.Hasher.
        int[] sorted = up.clone();
        java.util.Arrays.sort(sorted);
        org.junit.Assert.assertArrayEquals(sorted, up);
        // A second sorter, in app.hash22, runs on the same input values.
        int[] upIns = new app.hash22.MixHasher7().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sortedIns = upIns.clone();
        // The copy is sorted, so upIns itself stays as returned.
        java.util.Arrays.sort(sortedIns);
        // Expected first, actual second, as in the earlier checks.
        org.junit.Assert.assertArrayEquals(sortedIns, upIns);
    }

    @Test
    public void hash5And6HashesReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(java.util.Arrays.toString(new app.hash5.HashMixer2().accumulateConst(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash5.HashMixer2().accumulateConst(new int[] {1, 2, 4})));
        // Only the last character differs, with seed 7 on both sides.
        assertNotEquals(new app.hash5.HashMixer6().foldStringWithSeed("abc", 7), new app.hash5.HashMixer6().foldStringWithSeed("abd", 7));
        // Same pair of strings and seed, here for digestString.
        assertNotEquals(new app.hash6.HashMixer4().digestString("abc", 7), new app.hash6.HashMixer4().digestString("abd", 7));
        // Only the last element differs.
        assertNotEquals(new app.hash6.IntMixer3().foldLongs(new long[] {1, 2, 3}), new app.hash6.IntMixer3().foldLongs(new long[] {1, 2, 4}));
        // Only the bottom-right cell differs.
        assertNotEquals(new app.hash6.HashEngine().hashMatrixFold(new int[][] {{1, 2}, {3, 4}}),
                new app.hash6.HashEngine().hashMatrixFold(new int[][] {{1, 2}, {3, 5}}));
        // Scrambler.sortInts sorts values mixed from its input, so other input gives other values.
        assertFalse(java.util.Arrays.equals(new app.hash6.Scrambler().sortInts(new int[] {1, 2, 3}, true), new app.hash6.Scrambler().sortInts(new int[] {1, 2, 4}, true)));
        // ascending true returns the mixed values smallest first.
        app.hash6.MixHasher5 m5 = new app.hash6.MixHasher5();
        // The two instances serve five of the six sorts checked below.
        app.hash6.MixHasher7 m7 = new app.hash6.MixHasher7();
        // One array feeds all six calls. The check only needs each output to ascend, so it holds
        // whatever order in has when a later call reads it.
        int[] in = {5, -3, 12, 0, 7};
        // The array initializer runs all six sorts before the loop starts, and the loop then
        // checks each result.
        for (int[] up : new int[][] {m5.sortInts(in, true), m5.selectSortInts(in, true), m5.sortIntsAlt(in, true), m7.sortInts(in, true), m7.sortMixed(in, true),
                new app.hash6.Scrambler().sortInts(in, true)}) {
            // Each result is cloned before sorting, so the result is compared in the order it was
            // returned.
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            // Any one sort whose output is not ascending fails the whole test.
            org.junit.Assert.assertArrayEquals(sorted, up);
        }
    }

    @Test
    public void hash7And8HashesReadTheirDataAndSortsAscend() {
        // These hashes ignored, shifted out or cancelled their input on plain values, and these sorts ran backwards for asc = true.
        assertNotEquals(new app.hash7.HashMixer3().hashString("hello", 0), new app.hash7.HashMixer3().hashString("Hello", 0));
        // 'd' is 100 and 'D' is 68, which differ only in bit 5.
        assertNotEquals(new app.hash7.HashMixer8().mixString("abcd"), new app.hash7.HashMixer8().mixString("abcD"));
        // Only the last element differs.
        assertNotEquals(new app.hash7.MixHasher3().hashLongs(new long[] {1, 2, 3}), new app.hash7.MixHasher3().hashLongs(new long[] {1, 2, 4}));
        // The first row is swapped, {1, 2} against {2, 1}, so the sum and the values stay the same
        // and only the order differs.
        assertNotEquals(new app.hash7.MixingHasher().hashIntMatrixF(new int[][] {{1, 2}, {3, 4}}), new app.hash7.MixingHasher().hashIntMatrixF(new int[][] {{2, 1}, {3, 4}}));
        // Seed 0, and the last character changes from 'c' to 'h'.
        assertNotEquals(new app.hash7.Mixer2().hashStringSeeded("abc", 0), new app.hash7.Mixer2().hashStringSeeded("abh", 0));
        // Arrays.equals compares the produced long values one by one.
        assertFalse(java.util.Arrays.equals(new app.hash7.HashMixer7().hashToLongs(new int[] {1, 2, 3}), new app.hash7.HashMixer7().hashToLongs(new int[] {1, 2, 4})));
        // 'd' and 'D' differ only in bit 5, here with seed 4.
        assertNotEquals(new app.hash8.SeededHasher().hashString("data", 4), new app.hash8.SeededHasher().hashString("Data", 4));
        // Only the last element differs, so it must still count after reversal.
        assertNotEquals(new app.hash8.HashMixer9().hashLongsReversed(new long[] {1, 2, 3}), new app.hash8.HashMixer9().hashLongsReversed(new long[] {1, 2, 4}));
        // Only the last character differs, with seed 7.
        assertNotEquals(new app.hash8.MixHasher7().hashStringWithSeed("abc", 7), new app.hash8.MixHasher7().hashStringWithSeed("abd", 7));
        // The element is chosen so that findMatchIndex against 7 finds it at index 0.
        assertEquals(0, new app.hash8.MixHasher7().findMatchIndex(new int[] {-2050518128}, 7));
        // The value one higher must not match, so the result is -1.
        assertEquals(-1, new app.hash8.MixHasher7().findMatchIndex(new int[] {-2050518127}, 7));
        // Disjoint inputs must land in buckets with different numbers.
        assertNotEquals(new app.hash8.MixHasher7().groupIntsByBucket(new int[] {1, 2, 3}).keySet(), new app.hash8.MixHasher7().groupIntsByBucket(new int[] {4, 5, 6}).keySet());
        // The same letter-swap comparison as before, here on splitHashed.
        assertNotEquals(new app.hash8.MixHasher7().splitHashed("aaaaaaaa").toString().replace('a', 'b'), new app.hash8.MixHasher7().splitHashed("bbbbbbbb").toString());
        // Only the bottom-right cell differs.
        assertNotEquals(new app.hash8.MixHasher7().mixMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash8.MixHasher7().mixMatrix(new int[][] {{1, 2}, {3, 5}}));
        // Only the last element differs.
        assertNotEquals(new app.hash8.MixHasher7().mixLongs(new long[] {1, 2, 3}), new app.hash8.MixHasher7().mixLongs(new long[] {1, 2, 4}));
        // Only the bottom-right cell differs, here for hashIntMatrixAlt.
        assertNotEquals(new app.hash8.MixHasher7().hashIntMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new app.hash8.MixHasher7().hashIntMatrixAlt(new int[][] {{1, 2}, {3, 5}}));
        // The histograms differ only by the case of the first letter.
        assertFalse(java.util.Arrays.equals(new app.hash8.HashMixer().histogram10("hello"), new app.hash8.HashMixer().histogram10("Hello")));
        // scrambleString and the insertion sorts read their input.
        assertNotEquals(new app.hash7.Scrambler().scrambleString("abc"), new app.hash7.Scrambler().scrambleString("abC"));
        // The last element differs, 3 against 4.
        assertFalse(java.util.Arrays.equals(new app.hash7.Scrambler().insertionSort(new int[] {1, 2, 3}, true), new app.hash7.Scrambler().insertionSort(new int[] {1, 2, 4}, true)));
        // The same kind of input change, with the sort run descending.
        assertFalse(java.util.Arrays.equals(new app.hash8.HashMixer().insertionSortedMix(new int[] {1, 2, 3}, false), new app.hash8.HashMixer().insertionSortedMix(new int[] {1, 2, 4}, false)));
        // The input holds 1 to 5 out of order, so a sort that returned its input unchanged would
        // not pass.
        int[] up = new app.hash7.Scrambler().insertionSort(new int[] {5, 1, 4, 2, 3}, true);
        int[] upSorted = up.clone();
        java.util.Arrays.sort(upSorted);
        org.junit.Assert.assertArrayEquals(upSorted, up);
        // transformSorted gets the same ascending check on the same kind of input.
        int[] mixed = new app.hash8.Scrambler2().transformSorted(new int[] {5, 1, 4, 2, 3}, true);
        int[] mixedSorted = mixed.clone();
        java.util.Arrays.sort(mixedSorted);
        // The sorted clone must equal the returned array element by element.
        org.junit.Assert.assertArrayEquals(mixedSorted, mixed);
    }

    @Test
    public void hash9SortsAscendAndHashesReadTheirData() {
        // app.hash9 ascending sorts ascend, and scrambleString and indexOfHash read the input.
        int[] a = new app.hash9.HashMixer2().mixAndSort(new int[] {3, 1, 2}, true);
        // For three elements, the two neighbouring pairs cover the whole ascending order.
        assertTrue(a[0] <= a[1] && a[1] <= a[2]);
        // The same check for mixAndSortAlt.
        int[] b = new app.hash9.HashMixer2().mixAndSortAlt(new int[] {3, 1, 2}, true);
        assertTrue(b[0] <= b[1] && b[1] <= b[2]);
        // The same check for selectionSort.
        int[] c = new app.hash9.HashMixer2().selectionSort(new int[] {3, 1, 2}, true);
        assertTrue(c[0] <= c[1] && c[1] <= c[2]);
        // The two inputs are single-character strings, 'a' against 'e'.
        assertNotEquals(new app.hash9.HashMixer9().scrambleString("a"), new app.hash9.HashMixer9().scrambleString("e"));
        // For target 0, the two-element array must give a match at index 0.
        assertEquals(0, new app.hash9.HashMixer().indexOfHash(new int[] {450498036, 5}, 0));
    }
}
