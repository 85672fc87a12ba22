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

    private static void followsSeed(IntUnaryOperator first, IntUnaryOperator same, IntUnaryOperator reseeded) {
        assertEquals(first.applyAsInt(4242), same.applyAsInt(4242));
        assertNotEquals(first.applyAsInt(4242), reseeded.applyAsInt(4242));
    }

    @Test
    public void helperMixesFollowTheSeed() {
        // app.hash67.Mixer2.twistInt (call renamed), app.hash65.MixHasher2 and app.hash57.KeyHasher (written).
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        m.seed = 1;
        followsSeed(new app.hash60.Mixer2()::mixWithIntHasher, new app.hash60.Mixer2()::mixWithIntHasher, m::mixWithIntHasher);
        app.hash69.MixHasher h = new app.hash69.MixHasher();
        h.seed = 1;
        followsSeed(new app.hash69.MixHasher()::mixInt, new app.hash69.MixHasher()::mixInt, h::mixInt);
        app.hash73.HashMixer5 k = new app.hash73.HashMixer5();
        k.seed = 1;
        followsSeed(new app.hash73.HashMixer5()::mixWithHelper, new app.hash73.HashMixer5()::mixWithHelper, k::mixWithHelper);
    }

    @Test
    public void gridHashReadsNullAsEmptyAndOnly16By16Cells() {
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        assertEquals(m.mixMatrix(new int[0][]), m.mixMatrix(null));
        int[][] grid = new int[16][16];
        int[][] bigger = new int[18][20];
        for (int i = 0; i < 18; i++) {
            for (int j = 0; j < 20; j++) {
                bigger[i][j] = i < 16 && j < 16 ? i * 31 + j : -7;
                if (i < 16 && j < 16) {
                    grid[i][j] = i * 31 + j;
                }
            }
        }
        assertEquals(m.mixMatrix(grid), m.mixMatrix(bigger));
        assertEquals(m.mixMatrix(new int[][] {grid[3]}), m.mixMatrix(new int[][] {null, grid[3]}));
        bigger[15][0]++;
        assertNotEquals(m.mixMatrix(grid), m.mixMatrix(bigger));
    }

    @Test
    public void charHistogramOfAbWorkedOutByHand() {
        // seed 0: 'a' gives x = 99, ends with idx 13 and mask & 3 = 0, so hist[13] += 1; 'b' then
        // gives idx 9 and mask & 3 = 1, so hist[9] += 2.
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        m.seed = 0;
        int[] expected = new int[14];
        expected[9] = 2;
        expected[13] = 1;
        assertArrayEquals(expected, m.charHistogram("ab"));
        assertArrayEquals(new int[14], m.charHistogram(null));
    }

    @Test
    public void hash50To53SortsFollowTheFlagAndHashesReadTheirInput() {
        // Ascending sorts of the mixed values must ascend, and same-length inputs that differ in
        // one element must hash apart (first, middle or last element, plain values).
        int[] in = {5, 3, 9, 1, 7};
        int[] up = new app.hash50.HashMixer6().selectionSortInts(in, true);
        int[] want = up.clone();
        java.util.Arrays.sort(want);
        assertArrayEquals(want, up);
        up = new app.hash50.HashMixer6().insertionSortInts(in, true);
        want = up.clone();
        java.util.Arrays.sort(want);
        assertArrayEquals(want, up);
        up = new app.hash53.IntMixer3().sortMixedInts(in, true);
        want = up.clone();
        java.util.Arrays.sort(want);
        assertArrayEquals(want, up);
        app.hash50.HashMixer9 f = new app.hash50.HashMixer9();
        assertNotEquals(f.foldLongSum(new long[] {1, 2, 3}), f.foldLongSum(new long[] {2, 2, 3}));
        app.hash50.IntHasher2 h = new app.hash50.IntHasher2();
        assertNotEquals(h.hashString("abc", 0), h.hashString("abC", 0));
        assertNotEquals(new app.hash50.MixHasher2().hashLongsAlt(new long[] {1, 2, 3, 4, 5, 6, 7, 8}),
                new app.hash50.MixHasher2().hashLongsAlt(new long[] {9, 2, 3, 4, 5, 6, 7, 8}));
        assertNotEquals(java.util.Arrays.toString(new app.hash51.HashMixer().mixInts(new int[] {1, 2, 3, 4, 5})),
                java.util.Arrays.toString(new app.hash51.HashMixer().mixInts(new int[] {1, 2, 3, 0, 5})));
        app.hash52.MixHasher4 g = new app.hash52.MixHasher4();
        assertNotEquals(g.foldLongs(new long[] {1, 2, 3, 4}), g.foldLongs(new long[] {1, 2, 3, 5}));
        // The low word of this digest is acc, no longer a constant.
        app.hash51.HashMixer7 d = new app.hash51.HashMixer7();
        assertNotEquals((int) d.digestLongsMix(new long[] {1}), (int) d.digestLongsMix(new long[] {2}));
    }

    @Test
    public void hash54To56DigestsReadTheirInputAndSortsFollowAsc() {
        // Each pair differs in one plain element, so the digests
        // differ once the element is mixed in; asc true gives ascending order and false descending.
        assertNotEquals(new app.hash55.MixHasher().foldMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash55.MixHasher().foldMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash54.HashMixer14().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                new app.hash54.HashMixer14().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash56.MixHasher4().foldLongs(new long[] {1, 2, 3}),
                new app.hash56.MixHasher4().foldLongs(new long[] {0, 2, 3}));
        assertNotEquals(new app.hash55.MixingHasher().digestLongs(new long[] {1, 2, 3}),
                new app.hash55.MixingHasher().digestLongs(new long[] {1, 2, 35}));
        assertNotEquals(new app.hash56.Hasher().hashLongs(new long[] {1, 2, 3}),
                new app.hash56.Hasher().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash55.MixingHasher().hashToText("abc"), new app.hash55.MixingHasher().hashToText("abb"));
        assertNotEquals(new app.hash56.Mixer().hashText("abc", 0), new app.hash56.Mixer().hashText("abd", 0));
        assertFalse(java.util.Arrays.equals(new app.hash56.HashMixer5().rotateBytes(new byte[] {1, 2, 3}, 0),
                new app.hash56.HashMixer5().rotateBytes(new byte[] {1, 2, 4}, 0)));
        assertFalse(java.util.Arrays.equals(new app.hash55.HashMixer4().transformBytes("Abc".getBytes(), 7),
                new app.hash55.HashMixer4().transformBytes("abc".getBytes(), 7)));
        assertFalse(java.util.Arrays.equals(new app.hash56.MixDigest().scrambleBytes(new byte[] {1}, 0),
                new app.hash56.MixDigest().scrambleBytes(new byte[] {(byte) 0x81}, 0)));
        int[] up = new app.hash54.HashMixer4().sortIntsInsertion(new int[] {5, 1, 4, 2, 3}, true);
        int[] down = new app.hash54.HashMixer4().sortIntsAlt(new int[] {5, 1, 4, 2, 3}, false);
        int[] ordered = new app.hash56.MixHasher2().orderInts(new int[] {5, 1, 4, 2, 3}, true);
        for (int i = 1; i < 5; i++) {
            assertTrue(up[i - 1] < up[i]);
            assertTrue(down[i - 1] > down[i]);
            assertTrue(ordered[i - 1] < ordered[i]);
        }
    }

    @Test
    public void hash57To60ReadTheirDataAndAscendingSortsAscend() {
        // Same-length inputs that differ in one element must hash apart.
        assertNotEquals(new app.hash57.HashMixer3().hashNestedInts(new int[][] {{1, 2}, {3, 4}}), new app.hash57.HashMixer3().hashNestedInts(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash57.HashMixer5().hashLongs(new long[] {1, 2, 3}), new app.hash57.HashMixer5().hashLongs(new long[] {2, 2, 3}));
        assertNotEquals(new app.hash57.HashMixer5().digestString("abc"), new app.hash57.HashMixer5().digestString("Abc"));
        assertNotEquals(new app.hash57.IntMixer().hashStringWithSeed("hello world", 7), new app.hash57.IntMixer().hashStringWithSeed("hello worle", 7));
        assertNotEquals(java.util.Arrays.toString(new app.hash57.TextMixer().sortInts(new int[] {1, 2, 3}, false)), java.util.Arrays.toString(new app.hash57.TextMixer().sortInts(new int[] {1, 2, 4}, false)));
        assertNotEquals(new app.hash58.HashMixer8().hashMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new app.hash58.HashMixer8().hashMatrixAlt(new int[][] {{2, 2}, {3, 4}}));
        assertNotEquals(java.util.Arrays.toString(new app.hash58.IntMixer3().scrambleBytes("abc".getBytes(), 7)), java.util.Arrays.toString(new app.hash58.IntMixer3().scrambleBytes("ABC".getBytes(), 7)));
        assertNotEquals(new app.hash59.IntMixer().digestLongs(new long[] {1, 2, 3}), new app.hash59.IntMixer().digestLongs(new long[] {2, 2, 3}));
        assertNotEquals(java.util.Arrays.toString(new app.hash60.HashMixer8().hashStringToBins12("abc")), java.util.Arrays.toString(new app.hash60.HashMixer8().hashStringToBins12("abC")));
        // asc true returns the mixed values smallest first.
        int[] in = {5, -3, 12, 0, 7};
        for (int[] up : new int[][] {new app.hash58.DigestMixer().insertionSortInts(in, true), new app.hash58.DigestMixer().mixAndSortInts(in, true), new app.hash60.HashMixer3().selectionSortInts(in, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            assertArrayEquals(sorted, up);
        }
    }
}
