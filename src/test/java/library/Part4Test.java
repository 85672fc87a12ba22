/*
 * Tests a batch of int, long, string, byte and matrix hash helpers and sorts with JUnit 4, judging
 * behaviour rather than exact outputs in most cases. Most checks feed two inputs of the same
 * length that differ in one element and assert that the results differ. Sort checks compare each
 * result with a clone ordered by Arrays.sort. Seeded mixers go through followsSeed, and a few
 * checks pin exact values: the Mixer2 grid hash and histogram, and match lookups on one-element
 * arrays.
 */
package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.IntUnaryOperator;
import org.junit.Test;

/** Part 4 (app.hash50 to app.hash74): helper-based int mixes, a grid hash's caps, a histogram. */
public class Part4Test {

    /**
     * Needs first and same to come from instances left at the default seed, and reseeded from one
     * whose seed was changed; all three are applied to the single probe 4242.
     */
    private static void followsSeed(IntUnaryOperator first, IntUnaryOperator same, IntUnaryOperator reseeded) {
        // Two separate default instances must agree, so the mix may depend only on the seed and
        // the argument, not on which instance runs it.
        assertEquals(first.applyAsInt(4242), same.applyAsInt(4242));
        // A changed seed must change the output for this probe, which shows the seed field reaches
        // the result.
        assertNotEquals(first.applyAsInt(4242), reseeded.applyAsInt(4242));
    }

    /**
     * Covers three mixers whose public seed field feeds an int-to-int mix that is reached through
     * a helper.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // app.hash67.Mixer2.twistInt (call renamed), app.hash65.MixHasher2 and app.hash57.KeyHasher (written).
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        // Only this instance is reseeded; the other two references in the next call are bound to
        // fresh instances created at their default seed.
        m.seed = 1;
        // A method reference of the form new X()::f creates its receiver once, when the reference
        // is evaluated, so each of the first two arguments holds its own default instance.
        followsSeed(new app.hash60.Mixer2()::mixWithIntHasher, new app.hash60.Mixer2()::mixWithIntHasher, m::mixWithIntHasher);
        app.hash69.MixHasher h = new app.hash69.MixHasher();
        h.seed = 1;
        followsSeed(new app.hash69.MixHasher()::mixInt, new app.hash69.MixHasher()::mixInt, h::mixInt);
        app.hash73.HashMixer5 k = new app.hash73.HashMixer5();
        k.seed = 1;
        followsSeed(new app.hash73.HashMixer5()::mixWithHelper, new app.hash73.HashMixer5()::mixWithHelper, k::mixWithHelper);
    }

    /**
     * Pins the edge rules of Mixer2.mixMatrix: null input, null rows, and the 16 by 16 window it
     * reads.
     */
    @Test
    public void gridHashReadsNullAsEmptyAndOnly16By16Cells() {
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        // A null grid must hash exactly like a grid with no rows.
        assertEquals(m.mixMatrix(new int[0][]), m.mixMatrix(null));
        // Holds i * 31 + j in every cell; for example, cell (2, 5) is 67.
        int[][] grid = new int[16][16];
        // Matches grid in its top-left 16 by 16 block and holds -7 in the two extra rows and four
        // extra columns.
        int[][] bigger = new int[18][20];
        for (int i = 0; i < 18; i++) {
            for (int j = 0; j < 20; j++) {
                bigger[i][j] = i < 16 && j < 16 ? i * 31 + j : -7;
                if (i < 16 && j < 16) {
                    grid[i][j] = i * 31 + j;
                }
            }
        }
        // Equal hashes show that rows from 16 on and columns from 16 on are never read.
        assertEquals(m.mixMatrix(grid), m.mixMatrix(bigger));
        // A null row must leave the hash as if it were absent, even though grid[3] then sits at
        // row 1 instead of row 0.
        assertEquals(m.mixMatrix(new int[][] {grid[3]}), m.mixMatrix(new int[][] {null, grid[3]}));
        // Cell (15, 0) goes from 465 to 466; it lies inside the 16 by 16 block, unlike every -7
        // cell.
        bigger[15][0]++;
        // The last row inside the window must still count.
        assertNotEquals(m.mixMatrix(grid), m.mixMatrix(bigger));
    }

    /**
     * Pins charHistogram to a hand-traced two-character case and to its null case.
     */
    @Test
    public void charHistogramOfAbWorkedOutByHand() {
        // seed 0: 'a' gives x = 99, ends with idx 13 and mask & 3 = 0, so hist[13] += 1; 'b' then
        // gives idx 9 and mask & 3 = 1, so hist[9] += 2.
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        // Seed 0 is the value the hand trace in the comment above assumes.
        m.seed = 0;
        // The histogram always has 14 bins, so the expected array is built at that length.
        int[] expected = new int[14];
        // In both traced cases the amount added is (mask & 3) + 1, giving weights 2 for 'b' and 1
        // for 'a'.
        expected[9] = 2;
        expected[13] = 1;
        assertArrayEquals(expected, m.charHistogram("ab"));
        // Null input gives 14 zero bins instead of an exception.
        assertArrayEquals(new int[14], m.charHistogram(null));
    }

    /**
     * Covers sorts and hashes in app.hash50 to app.hash53.
     */
    @Test
    public void hash50To53SortsFollowTheFlagAndHashesReadTheirInput() {
        // Ascending sorts of the mixed values must ascend, and same-length inputs that differ in
        // one element must hash apart (first, middle or last element, plain values).
        int[] in = {5, 3, 9, 1, 7};
        // The sort returns mixed values, not the input, so the result is compared with its own
        // sorted clone rather than with a sorted copy of in.
        int[] up = new app.hash50.HashMixer6().selectionSortInts(in, true);
        // Cloning before Arrays.sort keeps up unchanged for the comparison.
        int[] want = up.clone();
        java.util.Arrays.sort(want);
        assertArrayEquals(want, up);
        up = new app.hash50.HashMixer6().insertionSortInts(in, true);
        want = up.clone();
        java.util.Arrays.sort(want);
        assertArrayEquals(want, up);
        // The same in is passed to all three sorts; each check needs only its own result to be
        // ordered.
        up = new app.hash53.IntMixer3().sortMixedInts(in, true);
        want = up.clone();
        java.util.Arrays.sort(want);
        assertArrayEquals(want, up);
        app.hash50.HashMixer9 f = new app.hash50.HashMixer9();
        // The inputs differ only in the first element.
        assertNotEquals(f.foldLongSum(new long[] {1, 2, 3}), f.foldLongSum(new long[] {2, 2, 3}));
        app.hash50.IntHasher2 h = new app.hash50.IntHasher2();
        // The strings differ only in the case of the last character, at seed 0.
        assertNotEquals(h.hashString("abc", 0), h.hashString("abC", 0));
        // Eight longs that differ only in the first element.
        assertNotEquals(new app.hash50.MixHasher2().hashLongsAlt(new long[] {1, 2, 3, 4, 5, 6, 7, 8}),
                new app.hash50.MixHasher2().hashLongsAlt(new long[] {9, 2, 3, 4, 5, 6, 7, 8}));
        // Arrays.toString turns the results into content strings; assertNotEquals on two distinct
        // arrays would compare identity and always pass.
        assertNotEquals(java.util.Arrays.toString(new app.hash51.HashMixer().mixInts(new int[] {1, 2, 3, 4, 5})),
                java.util.Arrays.toString(new app.hash51.HashMixer().mixInts(new int[] {1, 2, 3, 0, 5})));
        app.hash52.MixHasher4 g = new app.hash52.MixHasher4();
        // The inputs differ only in the last element.
        assertNotEquals(g.foldLongs(new long[] {1, 2, 3, 4}), g.foldLongs(new long[] {1, 2, 3, 5}));
        // The low word of this digest is acc, no longer a constant.
        app.hash51.HashMixer7 d = new app.hash51.HashMixer7();
        // The cast to int keeps only the low 32 bits of the long digest, so the check holds only
        // if that low word depends on the single element.
        assertNotEquals((int) d.digestLongsMix(new long[] {1}), (int) d.digestLongsMix(new long[] {2}));
    }

    /**
     * Covers hashes and sorts in app.hash54 to app.hash56, including both sort directions.
     */
    @Test
    public void hash54To56DigestsReadTheirInputAndSortsFollowAsc() {
        // Each pair differs in one plain element, so the digests
        // differ once the element is mixed in; asc true gives ascending order and false descending.
        assertNotEquals(new app.hash55.MixHasher().foldMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash55.MixHasher().foldMatrix(new int[][] {{1, 2}, {3, 5}}));
        // This matrix pair differs only in the bottom-right cell.
        assertNotEquals(new app.hash54.HashMixer14().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash54.HashMixer14().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // The first element changes from 1 to 0, so a zero must still change the fold.
        assertNotEquals(new app.hash56.MixHasher4().foldLongs(new long[] {1, 2, 3}),
                new app.hash56.MixHasher4().foldLongs(new long[] {0, 2, 3}));
        // The last element changes from 3 to 35.
        assertNotEquals(new app.hash55.MixingHasher().digestLongs(new long[] {1, 2, 3}),
                new app.hash55.MixingHasher().digestLongs(new long[] {1, 2, 35}));
        assertNotEquals(new app.hash56.Hasher().hashLongs(new long[] {1, 2, 3}),
                new app.hash56.Hasher().hashLongs(new long[] {1, 2, 4}));
        // The strings differ only in the last character.
        assertNotEquals(new app.hash55.MixingHasher().hashToText("abc"), new app.hash55.MixingHasher().hashToText("abb"));
        assertNotEquals(new app.hash55.ChecksumMixer().hashLongArrayReverse(new long[] {1, 2, 3}),
                new app.hash55.ChecksumMixer().hashLongArrayReverse(new long[] {1, 2, 4}));
        // Arrays.equals compares contents; here asc is false, so the descending output must still
        // reflect the changed last element.
        assertFalse(java.util.Arrays.equals(new app.hash55.ChecksumMixer().mixAndSort(new int[] {1, 2, 3}, false),
                new app.hash55.ChecksumMixer().mixAndSort(new int[] {1, 2, 4}, false)));
        // The texts differ only in the last character, at seed 0.
        assertNotEquals(new app.hash56.Mixer().hashText("abc", 0), new app.hash56.Mixer().hashText("abd", 0));
        // With shift argument 0 the byte arrays must still differ where the inputs differ.
        assertFalse(java.util.Arrays.equals(new app.hash56.HashMixer5().rotateBytes(new byte[] {1, 2, 3}, 0),
                new app.hash56.HashMixer5().rotateBytes(new byte[] {1, 2, 4}, 0)));
        // String.getBytes uses the platform charset; for these ASCII letters the only byte that
        // differs is the first one.
        assertFalse(java.util.Arrays.equals(new app.hash55.HashMixer4().transformBytes("Abc".getBytes(), 7),
                new app.hash55.HashMixer4().transformBytes("abc".getBytes(), 7)));
        // (byte) 0x81 is -127 and differs from 1 only in the sign bit, so the scramble must carry
        // that top bit into its output.
        assertFalse(java.util.Arrays.equals(new app.hash56.MixDigest().scrambleBytes(new byte[] {1}, 0),
                new app.hash56.MixDigest().scrambleBytes(new byte[] {(byte) 0x81}, 0)));
        // asc true must give ascending order.
        int[] up = new app.hash54.HashMixer4().sortIntsInsertion(new int[] {5, 1, 4, 2, 3}, true);
        // asc false must give descending order.
        int[] down = new app.hash54.HashMixer4().sortIntsAlt(new int[] {5, 1, 4, 2, 3}, false);
        int[] ordered = new app.hash56.MixHasher2().orderInts(new int[] {5, 1, 4, 2, 3}, true);
        // The checks use strict < and >, so the five mixed values must also be distinct.
        for (int i = 1; i < 5; i++) {
            assertTrue(up[i - 1] < up[i]);
            assertTrue(down[i - 1] > down[i]);
            assertTrue(ordered[i - 1] < ordered[i]);
        }
    }

    /**
     * Covers hashes and sorts in app.hash57 to app.hash60, plus one match lookup.
     */
    @Test
    public void hash57To60ReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must hash apart.
        assertNotEquals(new app.hash57.HashMixer3().hashNestedInts(new int[][] {{1, 2}, {3, 4}}), new app.hash57.HashMixer3().hashNestedInts(new int[][] {{1, 2}, {3, 5}}));
        // The first element changes from 1 to 2.
        assertNotEquals(new app.hash57.HashMixer5().hashLongs(new long[] {1, 2, 3}), new app.hash57.HashMixer5().hashLongs(new long[] {2, 2, 3}));
        // Only the case of the first letter differs.
        assertNotEquals(new app.hash57.HashMixer5().digestString("abc"), new app.hash57.HashMixer5().digestString("Abc"));
        // Only the last character of an eleven-character string differs, at seed 7.
        assertNotEquals(new app.hash57.IntMixer().hashStringWithSeed("hello world", 7), new app.hash57.IntMixer().hashStringWithSeed("hello worle", 7));
        // Descending output compared as content strings, differing in the last input.
        assertNotEquals(java.util.Arrays.toString(new app.hash57.TextMixer().sortInts(new int[] {1, 2, 3}, false)), java.util.Arrays.toString(new app.hash57.TextMixer().sortInts(new int[] {1, 2, 4}, false)));
        // Only the top-left cell differs.
        assertNotEquals(new app.hash58.HashMixer8().hashMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new app.hash58.HashMixer8().hashMatrixAlt(new int[][] {{2, 2}, {3, 4}}));
        // The whole string changes case, compared as content strings.
        assertNotEquals(java.util.Arrays.toString(new app.hash58.IntMixer3().scrambleBytes("abc".getBytes(), 7)), java.util.Arrays.toString(new app.hash58.IntMixer3().scrambleBytes("ABC".getBytes(), 7)));
        // mixMatrix reads its cells, and its low word follows them too.
        assertNotEquals(new app.hash58.IntMixer().mixMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash58.IntMixer().mixMatrix(new int[][] {{2, 2}, {3, 4}}));
        // The cast checks that the low word alone changes when the bottom-right cell changes.
        assertNotEquals((int) new app.hash58.IntMixer().mixMatrix(new int[][] {{1, 2}, {3, 4}}), (int) new app.hash58.IntMixer().mixMatrix(new int[][] {{1, 2}, {3, 5}}));
        // Only the first element differs.
        assertFalse(java.util.Arrays.equals(new app.hash58.IntMixer().transformInts(new int[] {1, 2, 3}), new app.hash58.IntMixer().transformInts(new int[] {4, 2, 3})));
        // Only the last element differs.
        assertFalse(java.util.Arrays.equals(new app.hash58.IntMixer().accumulateLongs(new int[] {1, 2, 3}), new app.hash58.IntMixer().accumulateLongs(new int[] {1, 2, 4})));
        // Only the second character differs.
        assertNotEquals(new app.hash58.IntMixer().hashString("hello", 7), new app.hash58.IntMixer().hashString("hallo", 7));
        // The bucket counts must move when the last character changes.
        assertFalse(java.util.Arrays.equals(new app.hash58.IntMixer().countRemBuckets("abc"), new app.hash58.IntMixer().countRemBuckets("abd")));
        // Only the first element differs.
        assertNotEquals(new app.hash59.IntMixer().digestLongs(new long[] {1, 2, 3}), new app.hash59.IntMixer().digestLongs(new long[] {2, 2, 3}));
        // The bins must change with the case of the last letter.
        assertNotEquals(java.util.Arrays.toString(new app.hash60.HashMixer8().hashStringToBins12("abc")), java.util.Arrays.toString(new app.hash60.HashMixer8().hashStringToBins12("abC")));
        // asc true returns the mixed values smallest first.
        int[] in = {5, -3, 12, 0, 7};
        // The input mixes a negative value and a zero with positives; each of the three results
        // must equal its own sorted clone.
        for (int[] up : new int[][] {new app.hash58.DigestMixer().insertionSortInts(in, true), new app.hash58.DigestMixer().mixAndSortInts(in, true), new app.hash60.HashMixer3().selectionSortInts(in, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
        // indexOfMatch reads the values: -206360668 matches target 7 at index 0, its neighbour does not.
        assertEquals(0, new app.hash60.HashMixer8().indexOfMatch(new int[] {-206360668}, 7));
        // The neighbouring value must find no match and give -1.
        assertEquals(-1, new app.hash60.HashMixer8().indexOfMatch(new int[] {-206360667}, 7));
    }

    /**
     * Covers hashes and sorts in app.hash60 to app.hash64.
     */
    @Test
    public void hash60To64HashesReadTheirDataAndSortsAscend() {
        // These hashes dropped, masked or cancelled their input on plain values, and these sorts ran backwards for asc = true.
        assertNotEquals(new app.hash60.Hasher().mixLongs(new long[] {1, 2, 3}), new app.hash60.Hasher().mixLongs(new long[] {4, 2, 3}));
        // With argument 0 the output bytes must still follow the last input byte.
        assertFalse(java.util.Arrays.equals(new app.hash60.Hasher().transformBytes(new byte[] {1, 2, 3}, 0), new app.hash60.Hasher().transformBytes(new byte[] {1, 2, 4}, 0)));
        assertNotEquals(new app.hash61.MixHasher7().foldString("abcd", 0), new app.hash61.MixHasher7().foldString("Abcd", 0));
        // A single int mix must separate 1 and 2.
        assertNotEquals(new app.hash62.HashMixer5().mixInt(1), new app.hash62.HashMixer5().mixInt(2));
        // Only the last element differs, 3 against 35.
        assertFalse(java.util.Arrays.equals(new app.hash62.HashMixer2().mixInts(new int[] {1, 2, 3}), new app.hash62.HashMixer2().mixInts(new int[] {1, 2, 35})));
        // hashReversed must react to the case of the first letter.
        assertNotEquals(new app.hash62.HashMixer2().hashReversed("hello", 0), new app.hash62.HashMixer2().hashReversed("Hello", 0));
        assertFalse(java.util.Arrays.equals(new app.hash62.IntHasher2().prefixLongs(new int[] {1, 2, 3}), new app.hash62.IntHasher2().prefixLongs(new int[] {1, 2, 4})));
        // Only the case of the first letter differs.
        assertNotEquals(new app.hash63.HashMixer6().digestText("java code"), new app.hash63.HashMixer6().digestText("Java code"));
        assertFalse(java.util.Arrays.equals(new app.hash63.MixHasher3().charBuckets("hello world"), new app.hash63.MixHasher3().charBuckets("Hello world")));
        // Single-cell grids, so the one cell must reach the digest.
        assertNotEquals(new app.hash63.Mixer2().digestGrid(new int[][] {{2}}), new app.hash63.Mixer2().digestGrid(new int[][] {{4}}));
        assertNotEquals(new app.hash63.MixedHasher().hashIntMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash63.MixedHasher().hashIntMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash64.Mixer2().digestText("hello world"), new app.hash64.Mixer2().digestText("Hello world"));
        assertNotEquals(new app.hash64.Mixer2().mixLongArray(new long[] {1}), new app.hash64.Mixer2().mixLongArray(new long[] {2}));
        // The casts compare only the low 32 bits of each fold.
        assertNotEquals((int) new app.hash64.HashMixer11().foldMatrixB(new int[][] {{1, 2}, {3, 4}}), (int) new app.hash64.HashMixer11().foldMatrixB(new int[][] {{5, 6}, {7, 8}}));
        assertFalse(java.util.Arrays.equals(new app.hash64.IntScrambler().mixBytes(new byte[] {1, 2, 3}, 0), new app.hash64.IntScrambler().mixBytes(new byte[] {1, 2, 4}, 0)));
        // asc true must give ascending order.
        int[] up = new app.hash63.HashMixer10().sortInts(new int[] {5, 1, 4, 2, 3}, true);
        int[] upSorted = up.clone();
        java.util.Arrays.sort(upSorted);
        assertArrayEquals(upSorted, up);
        // A second class's sortInts is held to the same ascending rule.
        int[] asc = new app.hash64.HashEngine().sortInts(new int[] {5, 1, 4, 2, 3}, true);
        int[] ascSorted = asc.clone();
        java.util.Arrays.sort(ascSorted);
        assertArrayEquals(ascSorted, asc);
    }

    /**
     * Covers sorts and hashes in app.hash65 to app.hash68, plus one match lookup.
     */
    @Test
    public void hash65To68HashesReadTheirDataAndSortsAscend() {
        // These hashes ignored (or cancelled) their input on plain values, and these sorts ran backwards for asc = true.
        int[] up = new app.hash65.IntScrambler().sortScrambledAsc(new int[] {5, 1, 4, 2, 3}, true);
        int[] upSorted = up.clone();
        java.util.Arrays.sort(upSorted);
        assertArrayEquals(upSorted, up);
        // sortedCopy with asc true must return ascending values.
        int[] copy = new app.hash66.HashMixer3().sortedCopy(new int[] {5, 1, 4, 2, 3}, true);
        int[] copySorted = copy.clone();
        java.util.Arrays.sort(copySorted);
        assertArrayEquals(copySorted, copy);
        int[] ints = new app.hash66.HashMixer6().sortInts(new int[] {5, 1, 4, 2, 3}, true);
        int[] intsSorted = ints.clone();
        java.util.Arrays.sort(intsSorted);
        assertArrayEquals(intsSorted, ints);
        // Only the last element differs.
        assertNotEquals(new app.hash65.IntScrambler().hashLongs(new long[] {1, 2, 3}), new app.hash65.IntScrambler().hashLongs(new long[] {1, 2, 4}));
        // The byte mix must follow the last byte under key 7.
        assertFalse(java.util.Arrays.equals(new app.hash65.KeyedHasher().mixBytes(new byte[] {1, 2, 3}, 7), new app.hash65.KeyedHasher().mixBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new app.hash65.MixHasher().hashSeeded("hello", 7), new app.hash65.MixHasher().hashSeeded("hallo", 7));
        assertNotEquals(new app.hash66.HashMixer2().digestLongs(new long[] {1, 2, 3}), new app.hash66.HashMixer2().digestLongs(new long[] {9, 2, 3}));
        // Same characters in a different order, so the hash must depend on position.
        assertNotEquals(new app.hash66.HashMixer2().hashWithSeed("abc", 7), new app.hash66.HashMixer2().hashWithSeed("acb", 7));
        // Only the last character differs, at seed 7.
        assertNotEquals(new app.hash66.Mixer2().foldStringC("abc", 7), new app.hash66.Mixer2().foldStringC("abd", 7));
        assertNotEquals(new app.hash66.MixHasher5().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash66.MixHasher5().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // The wide fold must follow the last element.
        assertNotEquals(new app.hash67.TokenHasher().foldLongsWide(new long[] {1, 2, 3}), new app.hash67.TokenHasher().foldLongsWide(new long[] {1, 2, 4}));
        // The 13-bin histogram must change when the second character changes.
        assertFalse(java.util.Arrays.equals(new app.hash68.Hasher().histogram13("hello"), new app.hash68.Hasher().histogram13("hallo")));
        // The same values reversed, so the fold must depend on order.
        assertNotEquals(new app.hash68.Hasher().foldLongs(new long[] {1, 2, 3}), new app.hash68.Hasher().foldLongs(new long[] {3, 2, 1}));
        // Only the bottom-right cell differs.
        assertNotEquals(new app.hash68.HashMixer7().hashNestedArray(new int[][] {{1, 2}, {3, 4}}), new app.hash68.HashMixer7().hashNestedArray(new int[][] {{1, 2}, {3, 5}}));
        // findMatchIndex reads the values: -1477097207 matches target 7 at index 0, its neighbour does not.
        assertEquals(0, new app.hash67.IntMixer3().findMatchIndex(new int[] {-1477097207}, 7));
        // One more must not match.
        assertEquals(-1, new app.hash67.IntMixer3().findMatchIndex(new int[] {-1477097206}, 7));
    }

    /**
     * Covers sorts and hashes in app.hash69 to app.hash71.
     */
    @Test
    public void hash69To71HashesReadTheirDataAndSortsAscend() {
        // These hashes ignored, masked or cancelled their input on plain values, and these sorts ran backwards for ascending = true.
        int[] up = new app.hash69.MixHasher().sortInts(new int[] {5, 1, 4, 2, 3}, true);
        int[] upSorted = up.clone();
        java.util.Arrays.sort(upSorted);
        assertArrayEquals(upSorted, up);
        // sortIntsMixed with asc true must return ascending mixed values.
        int[] mixed = new app.hash71.HashMixer().sortIntsMixed(new int[] {5, 1, 4, 2, 3}, true);
        int[] mixedSorted = mixed.clone();
        java.util.Arrays.sort(mixedSorted);
        assertArrayEquals(mixedSorted, mixed);
        // A second class's sortIntsMixed is held to the same rule.
        int[] mixed7 = new app.hash71.MixHasher7().sortIntsMixed(new int[] {5, 1, 4, 2, 3}, true);
        int[] mixed7Sorted = mixed7.clone();
        java.util.Arrays.sort(mixed7Sorted);
        assertArrayEquals(mixed7Sorted, mixed7);
        // MixHasher7's plain sortInts must ascend as well.
        int[] up7 = new app.hash71.MixHasher7().sortInts(new int[] {5, 1, 4, 2, 3}, true);
        int[] up7Sorted = up7.clone();
        java.util.Arrays.sort(up7Sorted);
        assertArrayEquals(up7Sorted, up7);
        // accumulateLongs reads its values, and the low word of each entry follows them.
        assertFalse(java.util.Arrays.equals(new app.hash71.MixHasher7().accumulateLongs(new int[] {1, 2, 3}), new app.hash71.MixHasher7().accumulateLongs(new int[] {1, 2, 4})));
        // Taking element [0] and casting keeps only its low word, which must differ for inputs 1
        // and 2.
        assertNotEquals((int) new app.hash71.MixHasher7().accumulateLongs(new int[] {1})[0], (int) new app.hash71.MixHasher7().accumulateLongs(new int[] {2})[0]);
        // Only the first element differs.
        assertNotEquals(new app.hash71.MixHasher7().foldLongs(new long[] {1, 2, 3}), new app.hash71.MixHasher7().foldLongs(new long[] {4, 2, 3}));
        assertNotEquals(new app.hash69.HashMixer().foldLongs(new long[] {1, 2, 3}), new app.hash69.HashMixer().foldLongs(new long[] {1, 2, 4}));
        // The same two values swapped, so the fold must depend on order.
        assertNotEquals(new app.hash69.MixHasher6().foldLongs(new long[] {1, 2}), new app.hash69.MixHasher6().foldLongs(new long[] {2, 1}));
        // The first row's two cells are swapped, so the hash must depend on position within a row.
        assertNotEquals(new app.hash69.IntMixer().hashMatrixReversed(new int[][] {{1, 2}, {3, 4}}), new app.hash69.IntMixer().hashMatrixReversed(new int[][] {{2, 1}, {3, 4}}));
        // Only the second character differs, at seed 0.
        assertNotEquals(new app.hash69.Hasher().mixString("ac", 0), new app.hash69.Hasher().mixString("ai", 0));
        // Only the case of the first letter differs.
        assertNotEquals(new app.hash70.Hasher2().hashString("Hello", 0), new app.hash70.Hasher2().hashString("hello", 0));
        // Only the middle element differs.
        assertNotEquals(new app.hash70.ChecksumEngine().foldLongs(new long[] {1, 2, 3}), new app.hash70.ChecksumEngine().foldLongs(new long[] {1, 5, 3}));
        // The cipher output must follow the last byte under key 7.
        assertFalse(java.util.Arrays.equals(new app.hash70.ChecksumEngine().cipherBytes(new byte[] {1, 2, 3}, 7), new app.hash70.ChecksumEngine().cipherBytes(new byte[] {1, 2, 4}, 7)));
        // Single-character inputs whose 16-bucket counts must differ.
        assertFalse(java.util.Arrays.equals(new app.hash69.HashMixer9().countBuckets16("a"), new app.hash69.HashMixer9().countBuckets16("e")));
        // The histogram must move when the last character changes.
        assertFalse(java.util.Arrays.equals(new app.hash71.MixHasher7().charHistogram("abc"), new app.hash71.MixHasher7().charHistogram("abd")));
        assertNotEquals(new app.hash71.HashMixer7().hashStringSeed("hello", 7), new app.hash71.HashMixer7().hashStringSeed("hallo", 7));
        assertFalse(java.util.Arrays.equals(new app.hash71.HashMixer().charHistogram16("abc"), new app.hash71.HashMixer().charHistogram16("abd")));
        // The mixed array must follow the last element.
        assertFalse(java.util.Arrays.equals(new app.hash71.HashMixer().mixInts(new int[] {1, 2, 3}), new app.hash71.HashMixer().mixInts(new int[] {1, 2, 4})));
        // The windowed scramble must follow the last byte.
        assertFalse(java.util.Arrays.equals(new app.hash71.HashMixer().scrambleBytesWindow(new byte[] {1, 2, 3}, 7), new app.hash71.HashMixer().scrambleBytesWindow(new byte[] {1, 2, 4}, 7)));
        // The carry scramble must follow the last byte.
        assertFalse(java.util.Arrays.equals(new app.hash71.HashMixer().scrambleBytesCarry(new byte[] {1, 2, 3}, 7), new app.hash71.HashMixer().scrambleBytesCarry(new byte[] {1, 2, 4}, 7)));
        // With asc false the sorted output must still follow the changed last element.
        assertFalse(java.util.Arrays.equals(new app.hash71.HashMixer().sortIntsPerturbed(new int[] {1, 2, 3}, false), new app.hash71.HashMixer().sortIntsPerturbed(new int[] {1, 2, 4}, false)));
        // Only the bottom-right cell differs.
        assertNotEquals(new app.hash71.HashMixer().hashGrid(new int[][] {{1, 2}, {3, 4}}), new app.hash71.HashMixer().hashGrid(new int[][] {{1, 2}, {3, 5}}));
    }

    /**
     * Covers hashes, sorts and match lookups in app.hash72 to app.hash74.
     */
    @Test
    public void hash72To74HashesReadTheirDataAndSortsAscend() {
        // hash72..hash74: the hashes read every element and its case; asc sorts ascend.
        assertNotEquals(new app.hash74.MixHasher2().scrambleChars("cat"), new app.hash74.MixHasher2().scrambleChars("dog"));
        // Only the first element differs.
        assertNotEquals(new app.hash72.HashMixer5().hashLongArray(new long[] {1, 2, 3}), new app.hash72.HashMixer5().hashLongArray(new long[] {9, 2, 3}));
        // The whole string changes case, at seed 1.
        assertNotEquals(new app.hash73.MixHasher3().hashStringSeed("abc", 1), new app.hash73.MixHasher3().hashStringSeed("ABC", 1));
        // The bucket counts must depend on letter case.
        assertFalse(java.util.Arrays.equals(new app.hash72.HashMixer6().bucketCounts("hello"), new app.hash72.HashMixer6().bucketCounts("HELLO")));
        // A single character in two cases must encode apart.
        assertNotEquals(new app.hash72.HashMixer6().encodeText("a"), new app.hash72.HashMixer6().encodeText("A"));
        assertNotEquals(new app.hash72.MixHasher2().scrambleString("a"), new app.hash72.MixHasher2().scrambleString("A"));
        // Only the case of the first letter differs.
        assertNotEquals(new app.hash74.Mixer2().mixTextC("hello"), new app.hash74.Mixer2().mixTextC("Hello"));
        // With three values the check uses <=, so equal mixed values would still pass.
        int[] a = new app.hash72.HashMixer7().sortInts(new int[] {5, 1, 4}, true);
        assertTrue(a[0] <= a[1] && a[1] <= a[2]);
        int[] b = new app.hash73.Scrambler().sortIntsAlt(new int[] {5, 1, 4}, true);
        assertTrue(b[0] <= b[1] && b[1] <= b[2]);
        // foldLongsShift reads its values, the first and the last included.
        assertNotEquals(new app.hash73.MixHasher3().foldLongsShift(new long[] {1, 2, 3}), new app.hash73.MixHasher3().foldLongsShift(new long[] {1, 2, 4}));
        // The first element changes from 1 to 4.
        assertNotEquals(new app.hash73.MixHasher3().foldLongsShift(new long[] {1, 2, 3}), new app.hash73.MixHasher3().foldLongsShift(new long[] {4, 2, 3}));
        // indexOfMatch reads the values: 2079748947 matches needle 7 at index 0, its neighbour does not.
        assertEquals(0, new app.hash73.MixHasher3().indexOfMatch(new int[] {2079748947}, 7));
        // The value one above must not match.
        assertEquals(-1, new app.hash73.MixHasher3().indexOfMatch(new int[] {2079748948}, 7));
        // lastMatch reads the values: -1791238816 matches needle 7 at index 0, its neighbour does not.
        assertEquals(0, new app.hash73.MixHasher3().lastMatch(new int[] {-1791238816}, 7));
        // The value one above must give -1.
        assertEquals(-1, new app.hash73.MixHasher3().lastMatch(new int[] {-1791238815}, 7));
    }
}
