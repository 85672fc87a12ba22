/*
 * Pins the behaviour of hasher classes in package hashing and in hashing12 to hashing21 by
 * comparing pairs of calls. Most checks pass two inputs that differ in one value, one character,
 * letter case, order, or position with an equal sum, and require different results. Others check
 * seed dependence, the cut-off of long inputs, one exact count map, rising order at the ends of a
 * sort, and the index a search returns. Objects are created inside each test, and the only fields
 * written are the public seed or state of a test's own objects, so the tests share nothing and can
 * run in any order.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** Mixer library part 1 (hashing, hashes, hashing12 to hashing21): helper mixes, caps, a count. */
public class Part1Test {

    /**
     * Two fresh objects of one class start equal, so equal input must give equal output. Moving
     * the public state or seed field on only the second object must then change the output, which
     * ties each helper mix to that field.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // Each helper call was filled in this part and stays inside it.
        hashing17.Mixer3 a = new hashing17.Mixer3();
        hashing17.Mixer3 b = new hashing17.Mixer3();
        assertEquals(a.mixIntPremixed(4242), b.mixIntPremixed(4242));
        b.state = a.state + 1;
        assertNotEquals(a.mixIntPremixed(4242), b.mixIntPremixed(4242));

        hashing19.IntMixer4 c = new hashing19.IntMixer4();
        hashing19.IntMixer4 d = new hashing19.IntMixer4();
        assertEquals(c.chainMix(-77), d.chainMix(-77));
        // XOR with 0x100 flips bit 8 alone, so the states differ in a single bit and the mix must
        // still carry it into the result.
        d.state = c.state ^ 0x100;
        assertNotEquals(c.chainMix(-77), d.chainMix(-77));

        hashing21.HashMixer10 e = new hashing21.HashMixer10();
        hashing21.HashMixer10 f = new hashing21.HashMixer10();
        assertEquals(e.mixWithHelper(9), f.mixWithHelper(9));
        // The seed moves by 3 here; any nonzero offset leaves f differing from e in the seed only.
        f.seed = e.seed + 3;
        assertNotEquals(e.mixWithHelper(9), f.mixWithHelper(9));
    }

    /**
     * hashToText turns null into empty text, returns 64 characters for a 73-character input, and
     * reads only the first 64 input characters.
     */
    @Test
    public void textHashReadsNullAsEmptyAndOnly64Characters() {
        hashing.Mixer m = new hashing.Mixer();
        assertEquals("", m.hashToText(null));
        char[] base = new char[64];
        Arrays.fill(base, 'q');
        String prefix = new String(base);
        assertEquals(64, m.hashToText(prefix + "some tail").length());
        // Both inputs share the 64-character 'q' prefix and differ only after it, so equal text
        // shows that nothing past position 63 is read.
        assertEquals(m.hashToText(prefix + "some tail"), m.hashToText(prefix + "other"));
        // The two strings have the same length and differ only in the first character, so the
        // first position is read and not skipped.
        assertNotEquals(m.hashToText(prefix), m.hashToText("r" + prefix.substring(1)));
    }

    /**
     * first and second agree at indices 0 to 31 and differ at 32 to 39, where second holds -i, yet
     * the hashes must be equal, so only 32 elements are read.
     */
    @Test
    public void longHashReadsOnly32Elements() {
        hashing.Mixer m = new hashing.Mixer();
        long[] first = new long[40];
        long[] second = new long[40];
        for (int i = 0; i < 40; i++) {
            first[i] = i * 977L;
            second[i] = i < 32 ? i * 977L : -i;
        }
        assertEquals(m.hashLongs(first), m.hashLongs(second));
        // Index 31 is the last element inside the limit. Changing it from 31 * 977 = 30287 to 1
        // must change the hash, so the limit is not below 32.
        second[31] = 1;
        assertNotEquals(m.hashLongs(first), m.hashLongs(second));
    }

    @Test
    public void countTrimmedCountsEqualItemsUnderOneTerm() {
        // seed 530714 = 0x8191A; "a".hashCode() = 97 and " a".hashCode() = 1089 both give shift 1:
        // h3 = rotl(seed, 1) + rotr(seed, 1) = 0x143EC1 (the k loop adds seed >>> 26 = 0).
        // "a":  h2 = 0x143EE1 ^ 0x40 ^ 0xC25A7 = 0x181B06, (0x287D82 ^ 0x8191A ^ h2) & 31 = 0x1e.
        // " a": h2 = 0x143EC1 ^ 0x40 ^ 0xC25A7 = 0x181B26, and the suffix is 0x1e again.
        hashing.Mixer m = new hashing.Mixer();
        // The expected map has the single key "a1e", the text "a" followed by the suffix 0x1e in
        // lowercase hex. So the leading space of " a" drops out of the key, and all three inputs
        // add to one count of 3.
        assertEquals(Collections.singletonMap("a1e", 3), m.countTrimmed(new String[] {"a", " a", "a"}));
    }

    /**
     * Each assertion calls one method on two fresh objects and requires different results;
     * Arrays.equals compares array results element by element.
     */
    @Test
    public void hashing12HashesEncodersAndSortsReadTheirData() {
        // One changed value or character changes the result, and equal sums or case flips no longer collide.
        assertFalse(java.util.Arrays.equals(new hashing12.IntMixer().xorBytes(new byte[] {1, 2, 3}, 7), new hashing12.IntMixer().xorBytes(new byte[] {1, 2, 4}, 7)));
        assertFalse(java.util.Arrays.equals(new hashing12.MixHasher7().mixBytes(new byte[] {1, 2, 3}, 7), new hashing12.MixHasher7().mixBytes(new byte[] {1, 2, 4}, 7)));
        assertFalse(java.util.Arrays.equals(new hashing12.MixHasher7().buildLongs(new int[] {1, 2, 3}), new hashing12.MixHasher7().buildLongs(new int[] {1, 2, 4})));
        // Whatever order the flag false selects, changing one element from 3 to 4 must change the
        // sorted copy.
        assertFalse(java.util.Arrays.equals(new hashing12.MixHasher7().sortedCopy(new int[] {1, 2, 3}, false), new hashing12.MixHasher7().sortedCopy(new int[] {1, 2, 4}, false)));
        assertFalse(java.util.Arrays.equals(new hashing12.MixHasher8().mixArray(new int[] {1, 2, 3}), new hashing12.MixHasher8().mixArray(new int[] {1, 2, 4})));
        // abc and abd differ only in the last character, so bucket counting must reach the end of
        // the string.
        assertFalse(java.util.Arrays.equals(new hashing12.ScrambleHasher().countBucketsOfString("abc"), new hashing12.ScrambleHasher().countBucketsOfString("abd")));
        assertFalse(java.util.Arrays.equals(new hashing12.HashMixer().toCumulativeLongs(new int[] {1, 2, 3}), new hashing12.HashMixer().toCumulativeLongs(new int[] {1, 2, 4})));
        assertNotEquals(new hashing12.HashMixer2().mixLongs(new long[] {1, 2, 3}), new hashing12.HashMixer2().mixLongs(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new hashing12.HashMixer5().countBucketsSmall("abc"), new hashing12.HashMixer5().countBucketsSmall("abd")));
        assertFalse(java.util.Arrays.equals(new hashing12.IntHasher().sortIntsAlt(new int[] {1, 2, 3}, false), new hashing12.IntHasher().sortIntsAlt(new int[] {1, 2, 4}, false)));
        assertNotEquals(new hashing12.HashMixer().foldLongs(new long[] {1, 2, 3}), new hashing12.HashMixer().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing12.HashMixer().hashStringWithSeed("aba", 7), new hashing12.HashMixer().hashStringWithSeed("abb", 7));
        // Rows {0, 3} and {1, 2} have the same sum 3, so a plain sum would collide; the hash must
        // weigh each position.
        assertNotEquals(new hashing12.HashMixer2().hashMatrix(new int[][] {{0, 3}}), new hashing12.HashMixer2().hashMatrix(new int[][] {{1, 2}}));
        assertNotEquals(new hashing12.HashMixer2().mixStringSeed("abc", 7), new hashing12.HashMixer2().mixStringSeed("abd", 7));
        // Only the second row changes, from {3, 4} to {3, 5}, so mixMatrix must read past the
        // first row.
        assertNotEquals(new hashing12.HashMixer2().mixMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing12.HashMixer2().mixMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new hashing12.HashMixer5().mixStringToText("abc"), new hashing12.HashMixer5().mixStringToText("abd"));
        assertNotEquals(new hashing12.IntHasher().hashMatrixLong(new int[][] {{1, 2, 3}}), new hashing12.IntHasher().hashMatrixLong(new int[][] {{1, 2, 4}}));
        // The same equal-sum pair as above, here for a long array.
        assertNotEquals(new hashing12.MixHasher().hashLongs(new long[] {0, 3}), new hashing12.MixHasher().hashLongs(new long[] {1, 2}));
        // Only the case of the last letter differs, so encodeKey must tell abc from abC; the next
        // check does the same for the first letter with encodeCharsThree.
        assertNotEquals(new hashing12.MixHasher2().encodeKey("abc"), new hashing12.MixHasher2().encodeKey("abC"));
        assertNotEquals(new hashing12.MixHasher6().encodeCharsThree("abc"), new hashing12.MixHasher6().encodeCharsThree("Abc"));
    }

    @Test
    public void hashingHashesReadTheirDataAndSortsAscend() {
        // One changed value or character changes the result, and asc true sorts smallest first.
        assertNotEquals(new hashing.HashFunctions().hashStringWith("abc", 7), new hashing.HashFunctions().hashStringWith("abd", 7));
        assertNotEquals(new hashing.HashFunctions().hashIntGridSeeded(new int[][] {{1, 2}, {3, 4}}), new hashing.HashFunctions().hashIntGridSeeded(new int[][] {{1, 2}, {3, 5}}));
        // abc and abC differ only in case, so hashString must keep case.
        assertNotEquals(new hashing.HashFunctions().hashString("abc", 7), new hashing.HashFunctions().hashString("abC", 7));
        // Only the two ends are compared for {5, -3, 12}, so the check holds for any returned
        // values as long as the first is below the last. Each end is read from a separate call on
        // a fresh object, so the check also relies on both calls returning the same order.
        assertTrue(new hashing.HashMixer().sortMixedInts(new int[] {5, -3, 12}, true)[0] < new hashing.HashMixer().sortMixedInts(new int[] {5, -3, 12}, true)[2]);
        assertTrue(new hashing.HashMixer().sortAndMix(new int[] {5, -3, 12}, true)[0] < new hashing.HashMixer().sortAndMix(new int[] {5, -3, 12}, true)[2]);
        assertNotEquals(new hashing.HashMixer14().mixText("abc"), new hashing.HashMixer14().mixText("abd"));
        // abc and xyz share no character, so any histogram that sees the characters must differ.
        assertFalse(java.util.Arrays.equals(new hashing.HashMixer7().charHistogram("abc"), new hashing.HashMixer7().charHistogram("xyz")));
        // ab and ba hold the same characters in swapped order, so hashStringBasic must depend on
        // position.
        assertNotEquals(new hashing.HashMixer7().hashStringBasic("ab", 3), new hashing.HashMixer7().hashStringBasic("ba", 3));
        assertNotEquals(new hashing.Mixer().hashMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new hashing.Mixer().hashMatrixAlt(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new hashing.MixingHasher().foldLongs(new long[] {1, 2, 3}), new hashing.MixingHasher().foldLongs(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new hashing.hashing2().cumulativeLongs(new int[] {1, 2, 3}), new hashing.hashing2().cumulativeLongs(new int[] {1, 2, 4})));
        assertFalse(java.util.Arrays.equals(new hashing.keying().digestMatrixLongs(new int[] {1, 2, 3}), new hashing.keying().digestMatrixLongs(new int[] {1, 2, 4})));
        assertFalse(java.util.Arrays.equals(new hashing.keying().digestRowsAlt(new int[] {1, 2, 3}), new hashing.keying().digestRowsAlt(new int[] {1, 2, 4})));
        // {0, 3} and {1, 2} have equal sums, which rules out a plain sum.
        assertNotEquals(new hashing.keying().foldLongs(new long[] {0, 3}), new hashing.keying().foldLongs(new long[] {1, 2}));
    }

    @Test
    public void hashing13MixesReadTheirData() {
        // One changed value or character changes the result.
        assertNotEquals(new hashing13.Hasher2().encodeReversed("hello"), new hashing13.Hasher2().encodeReversed("Hello"));
        assertFalse(java.util.Arrays.equals(new hashing13.BitMixer().mixAndSort(new int[] {1, 2, 3}, false), new hashing13.BitMixer().mixAndSort(new int[] {1, 2, 4}, false)));
        assertNotEquals(new hashing13.Hasher2().encodeReversed("abc"), new hashing13.Hasher2().encodeReversed("abd"));
        assertFalse(java.util.Arrays.equals(new hashing13.Hasher3().transformIntsForward(new int[] {1, 2, 3}), new hashing13.Hasher3().transformIntsForward(new int[] {1, 2, 4})));
        // Only the last cell of the second row changes, so hashMatrix must reach the final row.
        assertNotEquals(new hashing13.MixHasher2().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing13.MixHasher2().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(java.util.Arrays.equals(new hashing13.MixHasher2().scrambleInts(new int[] {1, 2, 3}), new hashing13.MixHasher2().scrambleInts(new int[] {1, 2, 4})));
        assertNotEquals(new hashing13.Mixer().hashToText("abc"), new hashing13.Mixer().hashToText("abd"));
        assertNotEquals(new hashing13.Mixer3().foldLongs(new long[] {1, 2, 3}), new hashing13.Mixer3().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing13.Mixer3().digestLongs(new long[] {1, 2, 3}), new hashing13.Mixer3().digestLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing13.MixingHasher().digestMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing13.MixingHasher().digestMatrix(new int[][] {{1, 2}, {3, 5}}));
    }

    @Test
    public void hashing14To16HashesReadTheirDataAndSortsAscend() {
        // hashing14 to hashing16 hashes read every value, asc true sorts smallest first, and groupByHash16 spreads its buckets.
        assertNotEquals(new hashing14.ChecksumMixer().foldLongsAlt(new long[] {1, 2, 3}), new hashing14.ChecksumMixer().foldLongsAlt(new long[] {1, 2, 4}));
        // {1, 2, 3} and {4, 2, 3} differ in the first element only, so the fold must reach index
        // 0.
        assertNotEquals(new hashing14.ChecksumMixer().foldLongsTwo(new long[] {1, 2, 3}), new hashing14.ChecksumMixer().foldLongsTwo(new long[] {4, 2, 3}));
        // 1 and 33 differ only in bit 5 (33 = 1 + 32), so that single bit must reach the scrambled
        // output.
        assertFalse(java.util.Arrays.equals(new hashing14.ChecksumMixer().scrambleInts(new int[] {5, 1}), new hashing14.ChecksumMixer().scrambleInts(new int[] {5, 33})));
        assertFalse(java.util.Arrays.equals(new hashing14.HashMixer().chainLongs(new int[] {1, 2, 3}), new hashing14.HashMixer().chainLongs(new int[] {1, 2, 4})));
        assertFalse(java.util.Arrays.equals(new hashing14.HashMixer2().scrambleBytes(new byte[] {1, 2, 3}, 7), new hashing14.HashMixer2().scrambleBytes(new byte[] {1, 2, 4}, 7)));
        // With asc true, selectSortInts and selectSortMixed must both return {3, 1, 2} in strictly
        // rising order across all three slots.
        int[] up = new hashing14.HashMixer4().selectSortInts(new int[] {3, 1, 2}, true);
        assertTrue(up[0] < up[1] && up[1] < up[2]);
        up = new hashing14.HashMixer4().selectSortMixed(new int[] {3, 1, 2}, true);
        assertTrue(up[0] < up[1] && up[1] < up[2]);
        assertNotEquals(new hashing14.IntMixer().foldLongs(new long[] {1, 2, 3}), new hashing14.IntMixer().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing14.IntMixer2().hashStringChars("abc", 7), new hashing14.IntMixer2().hashStringChars("abd", 7));
        assertFalse(java.util.Arrays.equals(new hashing14.MixHasher3().foldLongs(new int[] {1, 2, 3}), new hashing14.MixHasher3().foldLongs(new int[] {1, 2, 4})));
        // {0, 3} and {1, 2} have the same sum, so sumGrid must give these equal-sum rows different
        // results.
        assertNotEquals(new hashing14.MixHasher3().sumGrid(new int[][] {{0, 3}}), new hashing14.MixHasher3().sumGrid(new int[][] {{1, 2}}));
        assertFalse(java.util.Arrays.equals(new hashing14.MixHasher3().sortedMix(new int[] {1, 2, 3}, false), new hashing14.MixHasher3().sortedMix(new int[] {1, 2, 4}, false)));
        assertNotEquals(new hashing14.SeededHasher().hashStringRounds("abc", 7), new hashing14.SeededHasher().hashStringRounds("abd", 7));
        assertNotEquals(new hashing14.SeededHasher().foldMatrixA(new int[][] {{2, 0}, {4, 5}}), new hashing14.SeededHasher().foldMatrixA(new int[][] {{3, 0}, {4, 5}}));
        // The first slots, 1 and 33, differ only in bit 5.
        assertNotEquals(new hashing14.SeededHasher().foldLongsAlt(new long[] {1, 2, 3}), new hashing14.SeededHasher().foldLongsAlt(new long[] {33, 2, 3}));
        // Only the case of W differs, so histogramNineAlt must tell w from W.
        assertFalse(java.util.Arrays.equals(new hashing14.SeededHasher().histogramNineAlt("hello world"), new hashing14.SeededHasher().histogramNineAlt("hello World")));
        assertNotEquals(new hashing15.ChecksumMixer().hashStringMix("abc", 7), new hashing15.ChecksumMixer().hashStringMix("abd", 7));
        assertFalse(java.util.Arrays.equals(new hashing15.HashMixer5().scrambleInts(new int[] {1, 2, 3}), new hashing15.HashMixer5().scrambleInts(new int[] {1, 2, 4})));
        assertFalse(java.util.Arrays.equals(new hashing15.Hasher().hashBytes(new byte[] {1, 2, 3}, 7), new hashing15.Hasher().hashBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new hashing15.Hasher().digestText("abc"), new hashing15.Hasher().digestText("abd"));
        // The same one-letter case change as for histogramNineAlt.
        assertFalse(java.util.Arrays.equals(new hashing15.Hasher().histogram("hello world"), new hashing15.Hasher().histogram("hello World")));
        // {12, 0, 0} and {0, 8, 0} each hold one nonzero value, in different slots.
        assertNotEquals(new hashing15.Hasher().hashLongs(new long[] {12, 0, 0}), new hashing15.Hasher().hashLongs(new long[] {0, 8, 0}));
        // insertionSort with true must put {3, 1, 2} in strictly rising order.
        up = new hashing15.MixHasher6().insertionSort(new int[] {3, 1, 2}, true);
        assertTrue(up[0] < up[1] && up[1] < up[2]);
        assertFalse(java.util.Arrays.equals(new hashing15.Mixer().selectionSort(new int[] {1, 2, 3}, false), new hashing15.Mixer().selectionSort(new int[] {1, 2, 4}, false)));
        // -1 is 0xFFFFFFFF and Integer.MAX_VALUE is 0x7FFFFFFF, so the first cells differ only in
        // the sign bit, which the hash must keep.
        assertNotEquals(new hashing15.Mixer().hashMatrix(new int[][] {{-1, 1}}), new hashing15.Mixer().hashMatrix(new int[][] {{Integer.MAX_VALUE, 1}}));
        assertFalse(java.util.Arrays.equals(new hashing15.Mixer().sortedMixReverseBytes(new int[] {2, 1, 1}, false), new hashing15.Mixer().sortedMixReverseBytes(new int[] {8, 1, 1}, false)));
        // Two 9-column rows with only the very first value changed from 1 to 2, so the first cell
        // must count in an 18-value matrix.
        assertNotEquals(new hashing15.Mixer3().hashMatrix(new int[][] {{1, 2, 3, 4, 5, 6, 7, 8, 9}, {10, 11, 12, 13, 14, 15, 16, 17, 18}}), new hashing15.Mixer3().hashMatrix(new int[][] {{2, 2, 3, 4, 5, 6, 7, 8, 9}, {10, 11, 12, 13, 14, 15, 16, 17, 18}}));
        assertFalse(java.util.Arrays.equals(new hashing15.Mixer3().mixIntsRotate10(new int[] {1, 2, 3}), new hashing15.Mixer3().mixIntsRotate10(new int[] {1, 2, 4})));
        // abd and bbc differ in both the first and the last character.
        assertNotEquals(new hashing15.TextHasher().hashStringSeeded("abd", 7), new hashing15.TextHasher().hashStringSeeded("bbc", 7));
        assertNotEquals(new hashing15.TextHasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing15.TextHasher().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // The same one-letter case change, here for bucketCounts9.
        assertFalse(java.util.Arrays.equals(new hashing16.Hasher2().bucketCounts9("hello world"), new hashing16.Hasher2().bucketCounts9("hello World")));
        assertNotEquals(new hashing16.Hasher2().hashLongs(new long[] {1, 2, 3}), new hashing16.Hasher2().hashLongs(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new hashing16.IntHasher().scrambleBytes(new byte[] {1, 2, 3}, 7), new hashing16.IntHasher().scrambleBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new hashing16.IntMixer().hashText("abc"), new hashing16.IntMixer().hashText("abd"));
        // The 16 values 1 to 16 must land in more than 4 groups, so the grouping key does not
        // collapse them into a few buckets.
        assertTrue(new hashing16.Mixer().groupByHash16(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}).size() > 4);
        // 3 and 19 differ only in bit 4 (19 = 3 + 16), in a grid whose rows have unequal length.
        assertNotEquals(new hashing16.Scrambler().checksumGrid(new int[][] {{6, 3}, {0}}), new hashing16.Scrambler().checksumGrid(new int[][] {{6, 19}, {0}}));
    }

    @Test
    public void hashing17To20HashesReadTheirDataSearchesMatchValuesAndSortsAscend() {
        // One changed value or character changes each result, a search finds the slot whose value matches, and asc true sorts smallest first.
        assertNotEquals(new hashing18.SeededHasher().scrambleString("hello"), new hashing18.SeededHasher().scrambleString("hellO"));
        assertFalse(java.util.Arrays.equals(new hashing17.HashMixer().accumulateLongs(new int[] {1, 2, 3}), new hashing17.HashMixer().accumulateLongs(new int[] {1, 2, 4})));
        // Seed 0 is passed, so the character difference alone must change the hash.
        assertNotEquals(new hashing17.HashMixer3().hashString("abc", 0), new hashing17.HashMixer3().hashString("abd", 0));
        assertNotEquals(new hashing17.HashMixer3().hashStringPlain("abc", 0), new hashing17.HashMixer3().hashStringPlain("abd", 0));
        assertNotEquals(new hashing17.HashMixer3().foldLongsForward(new long[] {1, 2, 3}), new hashing17.HashMixer3().foldLongsForward(new long[] {1, 2, 4}));
        // The last slots, 3 and 5, differ in bits 1 and 2.
        assertFalse(java.util.Arrays.equals(new hashing17.HashMixer3().mixInts(new int[] {0, 1, 3}), new hashing17.HashMixer3().mixInts(new int[] {0, 1, 5})));
        assertNotEquals(new hashing17.Hasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing17.Hasher().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new hashing17.Hasher().hashToString("abc"), new hashing17.Hasher().hashToString("abd"));
        assertNotEquals(new hashing17.Mixer3().hashLongsForward(new long[] {1, 2, 3}), new hashing17.Mixer3().hashLongsForward(new long[] {1, 2, 4}));
        assertNotEquals(new hashing18.HashMixer2().hashString("abc", 7), new hashing18.HashMixer2().hashString("abC", 7));
        assertNotEquals(new hashing18.HashMixer2().hashReversed("abc", 7), new hashing18.HashMixer2().hashReversed("abd", 7));
        assertNotEquals(new hashing18.HashMixer5().hashString("abc", 7), new hashing18.HashMixer5().hashString("abd", 7));
        assertNotEquals(new hashing18.HashMixer7().hashLongs(new long[] {1, 2, 3}), new hashing18.HashMixer7().hashLongs(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new hashing18.HashMixer7().countBuckets("abc"), new hashing18.HashMixer7().countBuckets("abd")));
        assertFalse(java.util.Arrays.equals(new hashing18.HashMixer7().mixIntArray(new int[] {1, 2, 3}), new hashing18.HashMixer7().mixIntArray(new int[] {1, 2, 4})));
        // A one-slot array whose value the search accepts for argument 0 must report index 0.
        assertEquals(0, new hashing18.HashMixer7().locateLastMatch(new int[] {2078929894}, 0));
        assertNotEquals(new hashing18.HashMixer7().foldLongs(new long[] {1, 2, 3}), new hashing18.HashMixer7().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing18.HashMixer8().foldLongs(new long[] {1, 2, 3}), new hashing18.HashMixer8().foldLongs(new long[] {1, 2, 4}));
        // The two single values differ by one, and the results for argument 1000 must differ, so
        // the search tells adjacent values apart.
        assertNotEquals(new hashing18.HashMixer8().indexOfMatch(new int[] {-14209132}, 1000), new hashing18.HashMixer8().indexOfMatch(new int[] {-14209131}, 1000));
        assertNotEquals(new hashing18.Hasher2().hashLongsReverse(new long[] {1, 2, 3}), new hashing18.Hasher2().hashLongsReverse(new long[] {1, 2, 4}));
        assertNotEquals(new hashing18.Hasher2().hashLongsRotated(new long[] {1, 2, 3}), new hashing18.Hasher2().hashLongsRotated(new long[] {1, 2, 4}));
        assertNotEquals(new hashing18.Hasher2().hashString("abc", 7), new hashing18.Hasher2().hashString("abd", 7));
        assertFalse(java.util.Arrays.equals(new hashing18.Hasher2().selectionSortMixed(new int[] {1, 2, 3}, false), new hashing18.Hasher2().selectionSortMixed(new int[] {1, 2, 4}, false)));
        assertNotEquals(new hashing18.IntMixer().hashChars("abc"), new hashing18.IntMixer().hashChars("abd"));
        assertFalse(java.util.Arrays.equals(new hashing18.IntMixer2().maskBytes(new byte[] {1, 2, 3}, 7), new hashing18.IntMixer2().maskBytes(new byte[] {1, 2, 4}, 7)));
        assertFalse(java.util.Arrays.equals(new hashing18.IntMixer2().charHistogram("abc"), new hashing18.IntMixer2().charHistogram("abd")));
        // The two 43-character sentences differ only in the last word, so the hash must read to
        // the end of a longer string.
        assertNotEquals(new hashing18.MixHasher2().hashStringSeeded("the quick brown fox jumps over the lazy dog", 0), new hashing18.MixHasher2().hashStringSeeded("the quick brown fox jumps over the lazy cat", 0));
        assertNotEquals(new hashing18.MixHasher2().digestString("abc", 7), new hashing18.MixHasher2().digestString("abd", 7));
        assertNotEquals(new hashing18.SeededHasher().foldLongs(new long[] {1, 2, 3}), new hashing18.SeededHasher().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing18.SeededHasher().scrambleString("abc"), new hashing18.SeededHasher().scrambleString("abd"));
        assertFalse(java.util.Arrays.equals(new hashing18.SeededHasher().sortIntsSelection(new int[] {1, 2, 3}, false), new hashing18.SeededHasher().sortIntsSelection(new int[] {1, 2, 4}, false)));
        // Adjacent single values one apart, with argument 0, must give different results from
        // matchIfFound.
        assertNotEquals(new hashing20.ChecksumMixer().matchIfFound(new int[] {-24328129}, 0), new hashing20.ChecksumMixer().matchIfFound(new int[] {-24328128}, 0));
        assertFalse(java.util.Arrays.equals(new hashing20.ChecksumMixer().scrambleBytes(new byte[] {1, 2, 3}, 7), new hashing20.ChecksumMixer().scrambleBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new hashing20.ChecksumMixer().foldMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing20.ChecksumMixer().foldMatrix(new int[][] {{1, 2}, {3, 5}}));
        // Space (0x20) and @ (0x40) differ in two bits, in the middle character.
        assertNotEquals(new hashing20.ChecksumMixer().hashTextSeeded("a b", 7), new hashing20.ChecksumMixer().hashTextSeeded("a@b", 7));
        // Adjacent single values again, so findMatchingSlot must tell them apart.
        assertNotEquals(new hashing20.HashMixer2().findMatchingSlot(new int[] {682027489}, 0), new hashing20.HashMixer2().findMatchingSlot(new int[] {682027490}, 0));
        assertNotEquals(new hashing20.HashMixer2().mixString("abc", 7), new hashing20.HashMixer2().mixString("abd", 7));
        assertNotEquals(new hashing20.HashMixer2().mixLongsAlt(new long[] {1, 2, 3}), new hashing20.HashMixer2().mixLongsAlt(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new hashing20.HashMixer2().sortInts(new int[] {1, 2, 3}, false), new hashing20.HashMixer2().sortInts(new int[] {1, 5, 3}, false)));
        assertNotEquals(new hashing20.HashMixer5().digestMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing20.HashMixer5().digestMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new hashing20.IntMixer().hashWithSeed("abc", 7), new hashing20.IntMixer().hashWithSeed("abd", 7));
        // Adjacent single values once more, here for findIndex.
        assertNotEquals(new hashing20.MixHasher().findIndex(new int[] {-2001650997}, 0), new hashing20.MixHasher().findIndex(new int[] {-2001650996}, 0));
        assertNotEquals(new hashing20.MixHasher2().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing20.MixHasher2().hashMatrix(new int[][] {{1, 3}, {3, 4}}));
        assertFalse(java.util.Arrays.equals(new hashing20.MixHasher2().accumulateLongs(new int[] {1, 2, 3}), new hashing20.MixHasher2().accumulateLongs(new int[] {1, 2, 4})));
        // Only the ends of the sorted {3, 1, 2} are compared, each taken from its own call.
        assertTrue(new hashing20.MixHasher2().mixSortInts(new int[] {3, 1, 2}, true)[0] < new hashing20.MixHasher2().mixSortInts(new int[] {3, 1, 2}, true)[2]);
        assertFalse(java.util.Arrays.equals(new hashing20.MixHasher2().mixSortIntsAlt(new int[] {1, 2, 3}, true), new hashing20.MixHasher2().mixSortIntsAlt(new int[] {1, 2, 4}, true)));
        // If splitRuns only cut its input into pieces, turning every a into b in the printed
        // result for aaaaaaaa would give the printed result for bbbbbbbb. The test requires the
        // two to differ.
        assertNotEquals(java.util.Arrays.toString(new hashing18.HashMixer7().splitRuns("aaaaaaaa")).replace('a', 'b'), java.util.Arrays.toString(new hashing18.HashMixer7().splitRuns("bbbbbbbb")));
    }

    @Test
    public void hashing19And21HashesReadTheirDataSearchesFindHitsAndSortsAscend() {
        // One changed value changes each hash, a matching element is found, and asc true sorts smallest first.
        assertNotEquals(new hashing19.IntMixer3().scrambleText("hello"), new hashing19.IntMixer3().scrambleText("hellO"));
        assertNotEquals(new hashing21.MixHasher5().digestMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing21.MixHasher5().digestMatrix(new int[][] {{1, 2}, {3, 5}}));
        // aa and AA differ in case at every position.
        assertNotEquals(new hashing19.ChecksumEngine().hashString("aa", 7), new hashing19.ChecksumEngine().hashString("AA", 7));
        assertFalse(java.util.Arrays.equals(new hashing19.ChecksumEngine2().transformInts(new int[] {1, 2, 3}), new hashing19.ChecksumEngine2().transformInts(new int[] {1, 2, 4})));
        assertNotEquals(new hashing19.ChecksumEngine2().hashLongs(new long[] {1, 2, 3}), new hashing19.ChecksumEngine2().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hashing19.HashMixer3().hashGridReversed(new int[][] {{1, 2}, {3, 4}}), new hashing19.HashMixer3().hashGridReversed(new int[][] {{1, 2}, {3, 5}}));
        // Only the case of the first letter differs.
        assertNotEquals(new hashing19.HashMixer5().hashString("abc", 7), new hashing19.HashMixer5().hashString("Abc", 7));
        assertFalse(java.util.Arrays.equals(new hashing19.HashMixer5().shiftInts(new int[] {1, 2, 3}), new hashing19.HashMixer5().shiftInts(new int[] {1, 2, 4})));
        assertNotEquals(new hashing19.HashMixer5().encodeString("abc"), new hashing19.HashMixer5().encodeString("abd"));
        assertNotEquals(new hashing19.HashMixer5().foldMatrix(new int[][] {{1, 2}, {3, 4}}), new hashing19.HashMixer5().foldMatrix(new int[][] {{1, 3}, {3, 4}}));
        assertNotEquals(new hashing19.HashMixer5().foldLongsAlt(new long[] {1, 2, 3}), new hashing19.HashMixer5().foldLongsAlt(new long[] {1, 5, 3}));
        assertNotEquals(new hashing19.HashMixer5().encodeReversed("abc"), new hashing19.HashMixer5().encodeReversed("abd"));
        assertNotEquals(new hashing19.IntMixer().hashWithSeed("abc", 7), new hashing19.IntMixer().hashWithSeed("abC", 7));
        assertFalse(java.util.Arrays.equals(new hashing19.IntMixer().mixBytesKeyed(new byte[] {1, 2, 3}, 7), new hashing19.IntMixer().mixBytesKeyed(new byte[] {1, 2, 4}, 7)));
        // A one-slot array searched with argument 42 must report index 0.
        assertEquals(0, new hashing19.IntMixer().findIndexMix(new int[] {972626103}, 42));
        assertNotEquals(new hashing19.IntMixer().foldMatrixKeyed(new int[][] {{1, 2, 3}}), new hashing19.IntMixer().foldMatrixKeyed(new int[][] {{1, 2, 4}}));
        // The casts keep the low 32 bits, so the difference must already show in the lower half of
        // each long.
        assertNotEquals((int) new hashing19.IntMixer2().hashLongArray(new long[] {5, 6}), (int) new hashing19.IntMixer2().hashLongArray(new long[] {5, 7}));
        assertNotEquals(new hashing19.IntMixer3().scrambleText("abc"), new hashing19.IntMixer3().scrambleText("abd"));
        // The one-slot array must be found at index 0 with argument 7.
        assertEquals(0, new hashing19.IntMixer3().lastMatchIndex(new int[] {513851883}, 7));
        // ab and ba hold the same characters in swapped order.
        assertNotEquals(new hashing19.MixHasher3().hashTail("ab", 7), new hashing19.MixHasher3().hashTail("ba", 7));
        // The same low-32-bit check, here for foldGrid.
        assertNotEquals((int) new hashing19.Mixer().foldGrid(new int[][] {{1, 2}}), (int) new hashing19.Mixer().foldGrid(new int[][] {{1, 3}}));
        assertNotEquals(new hashing19.Mixer2().hashStringSeeded("abc", 7), new hashing19.Mixer2().hashStringSeeded("abd", 7));
        // abc and aBC differ in the case of the last two letters.
        assertNotEquals(new hashing19.SeedHasher().transformString("abc"), new hashing19.SeedHasher().transformString("aBC"));
        assertNotEquals(new hashing19.SeedHasher().hashLongs(new long[] {1, 2, 3}), new hashing19.SeedHasher().hashLongs(new long[] {1, 2, 4}));
        // 22 and 86 differ only in bit 6 (86 = 22 + 64).
        assertNotEquals(new hashing21.ChecksumMixer().hashMatrix(new int[][] {{22, 8, 26, 34}}), new hashing21.ChecksumMixer().hashMatrix(new int[][] {{86, 8, 26, 34}}));
        assertNotEquals(new hashing21.ChecksumMixer().hashMatrixRows(new int[][] {{1, 2}, {3, 4}}), new hashing21.ChecksumMixer().hashMatrixRows(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(java.util.Arrays.equals(new hashing21.HashMixer().toHashes(new int[] {1, 2, 3}), new hashing21.HashMixer().toHashes(new int[] {1, 2, 4})));
        assertNotEquals(new hashing21.HashMixer().hashLongs(new long[] {4, 20, 0}), new hashing21.HashMixer().hashLongs(new long[] {16, 20, 0}));
        assertNotEquals(new hashing21.HashMixer10().digestLongs(new long[] {1, 2, 3}), new hashing21.HashMixer10().digestLongs(new long[] {1, 2, 4}));
        // The one-element arrays {0} and {1} must hash differently.
        assertNotEquals(new hashing21.HashMixer3().hashLongs(new long[] {0}), new hashing21.HashMixer3().hashLongs(new long[] {1}));
        assertFalse(java.util.Arrays.equals(new hashing21.HashMixer5().bucketChars("abc"), new hashing21.HashMixer5().bucketChars("abd")));
        // {4, 0} and {0, 1} each hold one nonzero cell, in different places.
        assertNotEquals(new hashing21.Hasher().hashMatrix(new int[][] {{4, 0}}), new hashing21.Hasher().hashMatrix(new int[][] {{0, 1}}));
        // Only index 0 and index 4 of the five sorted values are compared, so the order in the
        // middle is not checked.
        int[] up = new hashing21.MixHasher2().sortInts(new int[] {5, 1, 4, 2, 3}, true);
        assertTrue(up[0] < up[4]);
        int[] upAlt = new hashing21.MixHasher2().sortIntsAlt(new int[] {5, 1, 4, 2, 3}, true);
        assertTrue(upAlt[0] < upAlt[4]);
        // Both calls use one object whose seed is set to 3 through its public field, so only the
        // matrix cell, 2 versus 4, differs between them.
        hashing21.MixHasher5 spun = new hashing21.MixHasher5();
        spun.seed = 3;
        assertNotEquals(spun.digestMatrix(new int[][] {{0, 2}}), spun.digestMatrix(new int[][] {{0, 4}}));
        assertFalse(java.util.Arrays.equals(new hashing21.Scrambler().mixBytes(new byte[] {1, 2, 3}, 7), new hashing21.Scrambler().mixBytes(new byte[] {1, 2, 4}, 7)));
        // The key sets for {1, 2, 3} and {4, 5, 6} must differ, so the keys depend on the values
        // and not only on how many there are.
        assertNotEquals(new hashing19.HashMixer5().bucketByModulo(new int[] {1, 2, 3}).keySet(), new hashing19.HashMixer5().bucketByModulo(new int[] {4, 5, 6}).keySet());
    }
}
