package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import org.junit.Test;

/** Mixer library, part 3 (app.hash25 to app.hash49). */
public class Part3Test {

    @Test
    public void helperMixesRepeatUnderOneSeedAndMoveWithIt() {
        // mixTransformed calls transform.IntTransform.apply, mixWithSeed calls ChecksumMixer2.mixValue.
        app.hash25.HashMixer a = new app.hash25.HashMixer();
        app.hash25.HashMixer b = new app.hash25.HashMixer();
        assertEquals(a.mixTransformed(12345), b.mixTransformed(12345));
        b.seed = a.seed + 1;
        assertNotEquals(a.mixTransformed(12345), b.mixTransformed(12345));

        app.hash46.MixHasher2 c = new app.hash46.MixHasher2();
        app.hash46.MixHasher2 d = new app.hash46.MixHasher2();
        assertEquals(c.mixWithSeed(-77), d.mixWithSeed(-77));
        d.seed = 99;
        assertNotEquals(c.mixWithSeed(-77), d.mixWithSeed(-77));
    }

    @Test
    public void stringHashReadsNullAsEmptyAndOnly64Chars() {
        app.hash49.BitMixer m = new app.hash49.BitMixer();
        assertEquals(m.mixStringWithSeed(null, 5), m.mixStringWithSeed("", 5));
        char[] chars = new char[64];
        Arrays.fill(chars, 'k');
        String s64 = new String(chars);
        assertEquals(m.mixStringWithSeed(s64, 5), m.mixStringWithSeed(s64 + "tail", 5));
    }

    @Test
    public void matrixHashReadsNullAsEmptyAndOnly16By16Cells() {
        app.hash34.Mixer m = new app.hash34.Mixer();
        assertEquals(m.matrixHash(null), m.matrixHash(new int[0][]));
        int[][] big = new int[17][17];
        int[][] crop = new int[16][16];
        for (int i = 0; i < 17; i++) {
            for (int j = 0; j < 17; j++) {
                big[i][j] = i * 31 + j;
                if (i < 16 && j < 16) crop[i][j] = big[i][j];
            }
        }
        assertEquals(m.matrixHash(crop), m.matrixHash(big));
    }

    @Test
    public void countStringsKeysTrimmedWordPlusHexSuffix() {
        app.hash25.HashMixer6 m = new app.hash25.HashMixer6();
        // " a " and null: keys "a" + suffix and "" + suffix, suffix the hex of 0..31, each counted once.
        Map<String, Integer> two = m.countStrings(new String[] {" a ", null});
        assertEquals(2, two.size());
        String[] keys = two.keySet().toArray(new String[0]);
        assertTrue(keys[0], keys[0].matches("a(1?[0-9a-f])"));
        assertTrue(keys[1], keys[1].matches("1?[0-9a-f]"));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(two.values().toArray()));
        // Only the first 32 of 40 entries count.
        String[] forty = new String[40];
        Arrays.fill(forty, "x");
        int total = 0;
        for (int v : m.countStrings(forty).values()) total += v;
        assertEquals(32, total);
    }

    @Test
    public void hash25To28HashesReadTheirDataAndSortsFollowAscending() {
        // Same-shape grids that differ in one cell must give other checksums.
        assertNotEquals(new app.hash25.BitMixer().checksumMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash25.BitMixer().checksumMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash28.Hasher2().foldMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash28.Hasher2().foldMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash28.HashMixer7().mixMatrix(new int[][] {{11, 22, 33}, {44, 55, 66}}), new app.hash28.HashMixer7().mixMatrix(new int[][] {{11, 22, 34}, {44, 55, 66}}));
        // hashMatrixSum keeps a cell read early: the first row counts, not only the last cells read.
        assertNotEquals(new app.hash25.IntMixer().hashMatrixSum(new int[][] {{1, 2, 3}, {4, 5, 6}}), new app.hash25.IntMixer().hashMatrixSum(new int[][] {{1, 2, 4}, {4, 5, 6}}));
        // sortInts sorts values mixed from its data, so other data gives other values.
        assertNotEquals(Arrays.toString(new app.hash25.HashMixer9().sortInts(new int[] {5, -3, 12, 0, 7}, false)), Arrays.toString(new app.hash25.HashMixer9().sortInts(new int[] {5, -3, 12, 0, 8}, false)));
        // foldLongs keeps every element, the first one as well.
        assertNotEquals(new app.hash26.ScrambleHasher().foldLongs(new long[] {1, 2, 3}), new app.hash26.ScrambleHasher().foldLongs(new long[] {4, 2, 3}));
        assertNotEquals(new app.hash28.Hasher2().foldLongs(new long[] {1, 2, 3}), new app.hash28.Hasher2().foldLongs(new long[] {4, 2, 3}));
        // xorBytes mixes each input byte into its output byte.
        assertNotEquals(Arrays.toString(new app.hash26.MixHasher().xorBytes(new byte[] {1, 2, 3}, 9)), Arrays.toString(new app.hash26.MixHasher().xorBytes(new byte[] {1, 2, 4}, 9)));
        // mixInts no longer cancels the only term that reads the input.
        assertNotEquals(Arrays.toString(new app.hash28.HashMixer2().mixInts(new int[] {1, 2, 3})), Arrays.toString(new app.hash28.HashMixer2().mixInts(new int[] {1, 2, 4})));
        // transformInts and mixIntArray read each value, not only on a branch that never or seldom runs.
        assertNotEquals(Arrays.toString(new app.hash28.HashMixer7().transformInts(new int[] {1, 2, 3})), Arrays.toString(new app.hash28.HashMixer7().transformInts(new int[] {1, 2, 4})));
        assertNotEquals(Arrays.toString(new app.hash28.Hasher2().mixIntArray(new int[] {11, 22, 33, 44, 55})), Arrays.toString(new app.hash28.Hasher2().mixIntArray(new int[] {11, 22, 33, 45, 55})));
        // foldReverse keeps all bits of each value: 3 and 4099 differ only in bit 12.
        assertNotEquals(new app.hash28.HashMixer7().foldReverse(new long[] {1, 2, 3}), new app.hash28.HashMixer7().foldReverse(new long[] {1, 2, 4099}));
        // hashStringMix, hashStringSeeded, bucketCounts and scrambleChars read the characters, not only the length.
        assertNotEquals(new app.hash28.IntHasher4().hashStringMix("abc", 0), new app.hash28.IntHasher4().hashStringMix("abd", 0));
        assertNotEquals(new app.hash28.HashMixer7().hashStringSeeded("abc", 0), new app.hash28.HashMixer7().hashStringSeeded("abC", 0));
        assertNotEquals(Arrays.toString(new app.hash28.HashMixer7().bucketCounts("hello")), Arrays.toString(new app.hash28.HashMixer7().bucketCounts("Hello")));
        assertNotEquals(new app.hash28.HashMixer7().scrambleChars("hello"), new app.hash28.HashMixer7().scrambleChars("Hello"));
        // asc true returns the mixed values smallest first, by selection sort and by insertion sort.
        int[] up = new app.hash27.MixHasher6().sortIntsCopy(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted = up.clone();
        Arrays.sort(sorted);
        org.junit.Assert.assertArrayEquals(sorted, up);
        int[] upIns = new app.hash27.Mixer2().insertionSortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sortedIns = upIns.clone();
        Arrays.sort(sortedIns);
        org.junit.Assert.assertArrayEquals(sortedIns, upIns);
    }

    @Test
    public void hash29To33HashesReadTheirDataAndSortsAscendWhenAsked() {
        // foldLongs fills its low word from the values, not a constant.
        assertNotEquals((int) new app.hash29.HashMixer9().foldLongs(new long[] {1, 2, 3}), (int) new app.hash29.HashMixer9().foldLongs(new long[] {1, 2, 4}));
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(java.util.Arrays.toString(new app.hash29.IntHasher().charBuckets("hello")), java.util.Arrays.toString(new app.hash29.IntHasher().charBuckets("Hello")));
        assertNotEquals(java.util.Arrays.toString(new app.hash30.HashMixer().transformInts(new int[] {1, 2, 12})), java.util.Arrays.toString(new app.hash30.HashMixer().transformInts(new int[] {1, 2, 13})));
        assertNotEquals(new app.hash30.HashMixer5().encodeString("hello"), new app.hash30.HashMixer5().encodeString("Hello"));
        assertNotEquals(java.util.Arrays.toString(new app.hash31.HashEngine().scrambleBytes(new byte[] {1}, 7)), java.util.Arrays.toString(new app.hash31.HashEngine().scrambleBytes(new byte[] {2}, 7)));
        assertNotEquals(java.util.Arrays.toString(new app.hash31.HashEngine().maskBytes(new byte[] {1, 2, 3}, 7)), java.util.Arrays.toString(new app.hash31.HashEngine().maskBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new app.hash31.Scrambler().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash31.Scrambler().hashMatrix(new int[][] {{9, 2}, {3, 4}}));
        assertNotEquals(new app.hash33.HashMixer().encodeString("abc"), new app.hash33.HashMixer().encodeString("abd"));
        assertNotEquals(new app.hash33.HashMixer9().mixLongs(new long[] {1, 2, 3}), new app.hash33.HashMixer9().mixLongs(new long[] {1, 2, 4}));
        // asc true returns the values smallest first.
        for (int[] up : new int[][] {new app.hash32.HashMixer4().sortInts(new int[] {5, -3, 12, 0, 7}, true), new app.hash30.HashMixer8().sortIntsDerived(new int[] {5, -3, 12, 0, 7}, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            org.junit.Assert.assertArrayEquals(sorted, up);
        }
    }

    @Test
    public void hash34To37HashesReadTheirDataFirstMatchesStopAndSortsAscend() {
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(new app.hash34.IntMixer().foldLongsAlt(new long[] {1, 2, 3}), new app.hash34.IntMixer().foldLongsAlt(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash35.HashMixer5().foldLongsAlt(new long[] {1, 2, 3}), new app.hash35.HashMixer5().foldLongsAlt(new long[] {4, 2, 3}));
        assertNotEquals(new app.hash35.HashMixer7().hashStringFold("abc", 1), new app.hash35.HashMixer7().hashStringFold("abd", 1));
        assertNotEquals(new app.hash35.Mixer3().digestMatrix(new int[][] {{0, 5}}), new app.hash35.Mixer3().digestMatrix(new int[][] {{16, 5}}));
        assertNotEquals(new app.hash36.ChecksumMixer().mixLongs(new long[] {1, 2, 3}), new app.hash36.ChecksumMixer().mixLongs(new long[] {1, 5, 3}));
        assertNotEquals(Arrays.toString(new app.hash35.HashMixer5().prefixFold(new int[] {11, 22, 33, 44, 55})), Arrays.toString(new app.hash35.HashMixer5().prefixFold(new int[] {11, 22, 34, 44, 55})));
        // reduceLongs fills its low word from acc, not a constant.
        assertNotEquals((int) new app.hash35.IntMixer2().reduceLongs(new long[] {1, 2, 3}), (int) new app.hash35.IntMixer2().reduceLongs(new long[] {1, 2, 4}));
        // scanIndex reads the values: 940874701 matches key 7 at index 0, its neighbour does not.
        assertNotEquals(new app.hash35.IntMixer2().scanIndex(new int[] {940874701}, 7), new app.hash35.IntMixer2().scanIndex(new int[] {940874700}, 7));
        // Positions 0 and 2 both match target 36, and the first one is returned.
        assertEquals(0, new app.hash34.HashMixer().findFirstMatch(new int[] {671120825, 80, -823874522}, 36));
        assertEquals(0, new app.hash35.HashMixer7().firstIndexMatch(new int[] {-1049862208, 64, -1749926501}, 36));
        // The mod-fifteen grouping uses keys above 9.
        assertTrue(java.util.Collections.max(new app.hash35.HashMixer2().groupByModFifteenAlt(new int[] {1, 2, 3, 4, 5, 6, 7, 8}).keySet()) > 9);
        // ascending true returns the mixed values smallest first.
        int[] up = new app.hash35.Mixer2().sortInts(new int[] {5, -3, 12, 0, 7}, true);
        int[] sorted = up.clone();
        java.util.Arrays.sort(sorted);
        org.junit.Assert.assertArrayEquals(sorted, up);
        // indexOfMatch reads the values: -400987713 matches target 7 at index 0, its neighbour does not.
        assertEquals(0, new app.hash37.MixHasher3().indexOfMatch(new int[] {-400987713}, 7));
        assertEquals(-1, new app.hash37.MixHasher3().indexOfMatch(new int[] {-400987712}, 7));
        // indexOfHash reads the values: -827031896 matches target 7 at index 1, its neighbour does not.
        assertEquals(1, new app.hash35.HashMixer5().indexOfHash(new int[] {5, -827031896, 5}, 7));
        assertEquals(-1, new app.hash35.HashMixer5().indexOfHash(new int[] {5, -827031895, 5}, 7));
        // transformInts reads its values, the first and the last included.
        assertNotEquals(Arrays.toString(new app.hash37.MixHasher3().transformInts(new int[] {1, 2, 3})), Arrays.toString(new app.hash37.MixHasher3().transformInts(new int[] {1, 2, 4})));
        assertNotEquals(Arrays.toString(new app.hash37.MixHasher3().transformInts(new int[] {1, 2, 3})), Arrays.toString(new app.hash37.MixHasher3().transformInts(new int[] {9, 2, 3})));
    }

    @Test
    public void hash38To40HashesReadTheirDataAndKeepEveryElement() {
        // Same-shape grids that differ in one cell must give other results.
        assertNotEquals(new app.hash38.BitMixer().foldGrid(new int[][] {{1, 2}, {3, 4}}), new app.hash38.BitMixer().foldGrid(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash38.MixingHasher().digestMatrix(new int[][] {{4, 5}, {4, 0}}), new app.hash38.MixingHasher().digestMatrix(new int[][] {{4, 5}, {5, 0}}));
        assertNotEquals(new app.hash38.HashScrambler2().hashIntMatrix(new int[][] {{8, 9}, {0, 4}}), new app.hash38.HashScrambler2().hashIntMatrix(new int[][] {{8, 9}, {0, 5}}));
        assertNotEquals(new app.hash40.ChecksumEngine().digestMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new app.hash40.ChecksumEngine().digestMatrixAlt(new int[][] {{1, 2}, {3, 5}}));
        // hashMatrix keeps more than the last cell read, and a last cell of 1 does not zero the hash.
        assertNotEquals(new app.hash39.HashMixer11().hashMatrix(new int[][] {{2, 8}, {1}}), new app.hash39.HashMixer11().hashMatrix(new int[][] {{3, 8}, {1}}));
        // Byte arrays that differ in one byte are scrambled differently, the last byte included.
        assertNotEquals(java.util.Arrays.toString(new app.hash38.HashMixer10().scrambleBytes(new byte[] {1, 2, 3, 4, 5}, 7)), java.util.Arrays.toString(new app.hash38.HashMixer10().scrambleBytes(new byte[] {1, 2, 9, 4, 5}, 7)));
        assertNotEquals(java.util.Arrays.toString(new app.hash38.MixDigest().mixBytesKeyed(new byte[] {1, 2, 3}, 7)), java.util.Arrays.toString(new app.hash38.MixDigest().mixBytesKeyed(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(java.util.Arrays.toString(new app.hash39.IntMixer().cipherBytes(new byte[] {1, 2, 3}, 7)), java.util.Arrays.toString(new app.hash39.IntMixer().cipherBytes(new byte[] {1, 2, 4}, 7)));
        // Elements count with all their bits, not only the low five used as a rotation.
        assertNotEquals(new app.hash38.MixHasher4().foldLongs(new long[] {1, 2, 3}), new app.hash38.MixHasher4().foldLongs(new long[] {1, 2, 35}));
        assertNotEquals(java.util.Arrays.toString(new app.hash40.ChecksumEngine().prefixLongs(new int[] {1, 2, 3})), java.util.Arrays.toString(new app.hash40.ChecksumEngine().prefixLongs(new int[] {1, 2, 35})));
        assertNotEquals((int) new app.hash40.ChecksumEngine().prefixLongs(new int[] {1, 2, 3})[2], (int) new app.hash40.ChecksumEngine().prefixLongs(new int[] {1, 2, 4})[2]);
        assertNotEquals((int) new app.hash40.ChecksumEngine().hashLongs(new long[] {1, 2, 3}), (int) new app.hash40.ChecksumEngine().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash40.ChecksumEngine().groupByBucket(new int[] {1, 2, 3}).keySet(), new app.hash40.ChecksumEngine().groupByBucket(new int[] {1, 2, 4}).keySet());
        assertNotEquals(java.util.Arrays.toString(new app.hash38.MixingHasher().accumulateLongs(new int[] {4, 5, 4})), java.util.Arrays.toString(new app.hash38.MixingHasher().accumulateLongs(new int[] {4, 6, 4})));
        // Same-length strings that differ in one character, the first included, hash differently.
        assertNotEquals(new app.hash40.ChecksumEngine().digestString("abc", 1), new app.hash40.ChecksumEngine().digestString("xbc", 1));
        assertNotEquals(new app.hash40.HashMixer2().hashString("abc", 1), new app.hash40.HashMixer2().hashString("acc", 1));
    }

    @Test
    public void hash43To46MixersFollowEveryValueAndSortAscending() {
        int[] up = new app.hash43.HashMixer13().mixSortInts(new int[] {5, -3, 12, 0, 7}, true);
        for (int i = 1; i < up.length; i++) assertTrue(up[i - 1] <= up[i]);
        assertNotEquals(new app.hash43.HashMixer13().foldLongsRev(new long[] {1, 2, 3}), new app.hash43.HashMixer13().foldLongsRev(new long[] {1, 2, 4}));
        assertNotEquals((int) new app.hash43.HashMixer13().foldLongArray(new long[] {1, 2, 3}), (int) new app.hash43.HashMixer13().foldLongArray(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash43.HashMixer13().transformText("hello"), new app.hash43.HashMixer13().transformText("Hello"));
        assertNotEquals(new app.hash43.HashMixer13().scrambleTextAlt("hello"), new app.hash43.HashMixer13().scrambleTextAlt("Hello"));
        assertNotEquals(new app.hash43.HashMixer13().splitChunks("abc").size(), new app.hash43.HashMixer13().splitChunks("abd").size());
        assertNotEquals(new app.hash43.HashMixer13().splitWordsB("abc").length, new app.hash43.HashMixer13().splitWordsB("abd").length);
        assertEquals(1, new app.hash43.HashMixer13().findLastMatchIndex(new int[] {5, 1837221335, 5}, 7));
        assertEquals(-1, new app.hash43.HashMixer13().findLastMatchIndex(new int[] {5, 1837221334, 5}, 7));
        assertNotEquals((int) new app.hash43.IntMixer2().hashLongsFolded(new long[] {1, 2, 3}), (int) new app.hash43.IntMixer2().hashLongsFolded(new long[] {1, 2, 4}));
        assertNotEquals(Arrays.toString(new app.hash43.MixHasher8().mixBytes(new byte[] {1, 2, 3}, 7)), Arrays.toString(new app.hash43.MixHasher8().mixBytes(new byte[] {1, 2, 35}, 7)));
        assertNotEquals(new app.hash44.HashMixer().encodeAlt("abc"), new app.hash44.HashMixer().encodeAlt("abd"));
        assertNotEquals(new app.hash44.HashMixer2().hashStringChars("abc"), new app.hash44.HashMixer2().hashStringChars("Abc"));
        assertNotEquals(Arrays.toString(new app.hash44.MixHasher7().histogramEleven("hello")), Arrays.toString(new app.hash44.MixHasher7().histogramEleven("Hello")));
        assertNotEquals(new app.hash44.HashMixer2().foldIntGridReversed(new int[][] {{1, 2}, {3, 4}}), new app.hash44.HashMixer2().foldIntGridReversed(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash44.Scrambler().digest2d(new int[][] {{1, 2}, {3, 4}}), new app.hash44.Scrambler().digest2d(new int[][] {{2, 2}, {3, 4}}));
        assertNotEquals(new app.hash44.MixHasher7().hashIntMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash44.MixHasher7().hashIntMatrix(new int[][] {{9, 2}, {3, 4}}));
        assertNotEquals(new app.hash44.MixHasher7().hashLongArray(new long[] {11, 22, 33}), new app.hash44.MixHasher7().hashLongArray(new long[] {12, 22, 33}));
        assertNotEquals(Arrays.toString(new app.hash45.HashMixer().expandInts(new int[] {1, 2, 3})), Arrays.toString(new app.hash45.HashMixer().expandInts(new int[] {33, 2, 3})));
        assertNotEquals(new app.hash45.HashMixer2().mixLongArray(new long[] {1, 2, 3}), new app.hash45.HashMixer2().mixLongArray(new long[] {1, 2, 35}));
        assertNotEquals(new app.hash46.MixHasher4().mixLongs(new long[] {1, 2, 3}), new app.hash46.MixHasher4().mixLongs(new long[] {4, 2, 3}));
        assertNotEquals(new app.hash46.MixHasher4().hashLongsReversed(new long[] {1, 2, 3}), new app.hash46.MixHasher4().hashLongsReversed(new long[] {1, 2, 4}));
        assertNotEquals(Arrays.toString(new app.hash46.HashMixer12().histogramStringEightB("hello")), Arrays.toString(new app.hash46.HashMixer12().histogramStringEightB("Hello")));
        assertNotEquals(new app.hash46.HashMixer12().bucketIntsMod9B(new int[] {1, 2, 3}).keySet(), new app.hash46.HashMixer12().bucketIntsMod9B(new int[] {1, 2, 4}).keySet());
        assertNotEquals((int) new app.hash42.MixHasher4().hashLongsReversed(new long[] {1, 2, 3}), (int) new app.hash42.MixHasher4().hashLongsReversed(new long[] {1, 2, 4}));
        // The searches read the values: 959537029 matches target 7 at index 1 in findIndex, and
        // -609884218 target 2 in findMixedIndex; their neighbours do not.
        assertEquals(1, new app.hash44.MixHasher7().findIndex(new int[] {5, 959537029, 5}, 7));
        assertEquals(-1, new app.hash44.MixHasher7().findIndex(new int[] {5, 959537028, 5}, 7));
        assertEquals(1, new app.hash44.MixHasher7().findMixedIndex(new int[] {5, -609884218, 5}, 2));
        assertEquals(-1, new app.hash44.MixHasher7().findMixedIndex(new int[] {5, -609884217, 5}, 2));
    }

    @Test
    public void hash47To49SortsAscendFirstMatchStopsAndHashesReadTheirData() {
        // asc true returns the mixed values smallest first.
        int[] in = {5, 3, 9, 1, 7};
        for (int[] up : new int[][] {new app.hash47.HashMixer6().sortMixedInts(in, true), new app.hash47.HashMixer6().sortChainedInts(in, true),
                new app.hash47.MixHasher8().selectionSort(in, true), new app.hash47.MixHasher8().selectionSortAlt(in, true),
                new app.hash49.Mixer2().sortInts(in, true), new app.hash49.Mixer2().sortIntsCopy(in, true), new app.hash49.Mixer2().sortAfterMix(in, true),
                new app.hash49.HashMixer().scrambleAndSortInts(in, true), new app.hash49.HashMixer().mixAndSortInts(in, true)}) {
            int[] sorted = up.clone();
            java.util.Arrays.sort(sorted);
            org.junit.Assert.assertArrayEquals(sorted, up);
        }
        // Positions 0 and 1 both match target 0, and the first one is returned.
        assertEquals(0, new app.hash47.HashMixer10().firstIndexOfTarget(new int[] {838018692, 1287275062}, 0));
        // Positions 1 and 2 both match target 7, and the first one is returned; with position 1 one off, position 2 is.
        assertEquals(1, new app.hash47.HashMixer10().firstMatchIndex(new int[] {5, -1009378088, 1886240593}, 7));
        assertEquals(2, new app.hash47.HashMixer10().firstMatchIndex(new int[] {5, -1009378087, 1886240593}, 7));
        // lastMatchIndex reads the values: 1104341000 matches target 7 at index 1, its neighbour does not.
        assertEquals(1, new app.hash47.HashMixer10().lastMatchIndex(new int[] {5, 1104341000, 5}, 7));
        assertEquals(-1, new app.hash47.HashMixer10().lastMatchIndex(new int[] {5, 1104341001, 5}, 7));
        // Same-length inputs that differ in one element must give other results.
        assertNotEquals(new app.hash47.HashMixer3().hashLongs(new long[] {1, 2, 3}), new app.hash47.HashMixer3().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash47.MixHasher2().hashStringSeeded("abc", 5), new app.hash47.MixHasher2().hashStringSeeded("aXc", 5));
        assertNotEquals(new app.hash47.HashMixer10().hashText("abc", 1), new app.hash47.HashMixer10().hashText("abd", 1));
        assertNotEquals(new app.hash47.HashMixer10().scrambleText("hello"), new app.hash47.HashMixer10().scrambleText("hellp"));
        assertNotEquals(new app.hash47.HashMixer10().hashStringLoop("hello", 7), new app.hash47.HashMixer10().hashStringLoop("Hello", 7));
        assertNotEquals(new app.hash47.ScrambleHasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash47.ScrambleHasher().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(Arrays.toString(new app.hash48.HashMixer().prefixHashes(new int[] {1, 2, 3})), Arrays.toString(new app.hash48.HashMixer().prefixHashes(new int[] {1, 2, 4})));
        assertNotEquals(Arrays.toString(new app.hash48.HashMixer7().shuffleBytes(new byte[] {1, 2, 3}, 5)), Arrays.toString(new app.hash48.HashMixer7().shuffleBytes(new byte[] {1, 2, 4}, 5)));
        assertNotEquals(Arrays.toString(new app.hash48.IntMixer().charHistogram("abc")), Arrays.toString(new app.hash48.IntMixer().charHistogram("ABC")));
        assertNotEquals(new app.hash48.MixingHasher2().hashLongArray(new long[] {1, 2, 3}), new app.hash48.MixingHasher2().hashLongArray(new long[] {0, 2, 3}));
        assertNotEquals(Arrays.toString(new app.hash49.Hasher().mixArray(new int[] {1, 2, 3})), Arrays.toString(new app.hash49.Hasher().mixArray(new int[] {1, 5, 3})));
        assertNotEquals(Arrays.toString(new app.hash49.HashMixer().cumulativeLongs(new int[] {1, 2, 3})), Arrays.toString(new app.hash49.HashMixer().cumulativeLongs(new int[] {1, 2, 4})));
        assertNotEquals(new app.hash49.HashMixer().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash49.HashMixer().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(Arrays.toString(new app.hash49.HashMixer().hashStringToInts("hello")), Arrays.toString(new app.hash49.HashMixer().hashStringToInts("Hello")));
        assertNotEquals(Arrays.toString(new app.hash49.HashMixer().rotateBytes(new byte[] {1, 2, 3}, 7)), Arrays.toString(new app.hash49.HashMixer().rotateBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(Arrays.toString(new app.hash49.HashMixer().scrambleByteArray(new byte[] {11, 22, 33}, 7)), Arrays.toString(new app.hash49.HashMixer().scrambleByteArray(new byte[] {11, 23, 33}, 7)));
        // hashLongs fills its low word from acc, not a constant.
        assertNotEquals((int) new app.hash49.Scrambler2().hashLongs(new long[] {1, 2, 3}), (int) new app.hash49.Scrambler2().hashLongs(new long[] {1, 2, 4}));
        // scrambleInts follows its values: a new order or a dropped input changes the outputs.
        assertNotEquals(Arrays.toString(new app.hash49.Scrambler().scrambleInts(new int[] {1, 2, 3})), Arrays.toString(new app.hash49.Scrambler().scrambleInts(new int[] {3, 2, 1})));
        assertNotEquals(new app.hash49.Scrambler().scrambleInts(new int[] {1, 2, 3})[1], new app.hash49.Scrambler().scrambleInts(new int[] {1, 3})[1]);
        // prefixSums adds up values: a changed last element changes the last sum.
        assertNotEquals(Arrays.toString(new app.hash49.Scrambler().prefixSums(new int[] {1, 2, 3})), Arrays.toString(new app.hash49.Scrambler().prefixSums(new int[] {1, 2, 4})));
        // printableDigest reads the characters, not only their count.
        assertNotEquals(new app.hash49.Scrambler().printableDigest("abc"), new app.hash49.Scrambler().printableDigest("abC"));
        assertNotEquals(new app.hash49.Scrambler().printableDigest("hello world"), new app.hash49.Scrambler().printableDigest("Hello world"));
        assertNotEquals(new app.hash49.MixHasher3().hashMatrixWide(new int[][] {{1, 2}, {3, 4}}), new app.hash49.MixHasher3().hashMatrixWide(new int[][] {{1, 2}, {3, 5}}));
        // bucketByHashMod7 picks buckets from the values: the same lengths give other key sets.
        assertNotEquals(new app.hash49.MixHasher3().bucketByHashMod7(new int[] {1, 2, 3, 4, 5, 6}).keySet(), new app.hash49.MixHasher3().bucketByHashMod7(new int[] {7, 8, 9, 10, 11, 12}).keySet());
        // cumulativeLongs fills its low word from acc, not a constant.
        assertNotEquals((int) new app.hash49.MixHasher3().cumulativeLongs(new int[] {1})[0], (int) new app.hash49.MixHasher3().cumulativeLongs(new int[] {2})[0]);
        assertNotEquals(Arrays.toString(new app.hash49.MixHasher3().mixBytesAlt(new byte[] {1, 2, 3}, 5)), Arrays.toString(new app.hash49.MixHasher3().mixBytesAlt(new byte[] {1, 2, 4}, 5)));
    }
}
