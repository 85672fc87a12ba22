/*
 * Checks with JUnit 4 that the library's mixers behave as their callers rely on. Most tests run
 * one method on two inputs, or two seeds, that differ in one place, then assert that the results
 * differ. A few tests pin exact outputs: a null input, a length cap, a search hit at a known
 * index, or a count map traced by hand. Each test builds its own instances, so no test depends on
 * another's objects. The one test that depends on call order is the one on hash40.HashMixer3,
 * where state carries from one string to the next.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** Mixer library part 8 (mixing, mixer, hash, codec and the small packages): helper mixes, caps, a count. */
public class Part8Test {

    /**
     * Two fresh instances must agree, which holds only if construction gives every instance the
     * same starting seed. Changing the seed on just one of them must then change the mixed value,
     * which shows the seed reaches the helper's output and is not lost on the way.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // Each helper call was filled in this part: valuemix.HashMixer129, de.Mixer, hashing.HashMixer.
        obtalix.HashMixer13 a = new obtalix.HashMixer13();
        obtalix.HashMixer13 b = new obtalix.HashMixer13();
        // Same argument and same default seed, so the results must be equal; this is the baseline
        // the next assertion breaks.
        assertEquals(a.mixWithValueMixer(4242), b.mixWithValueMixer(4242));
        b.seed = a.seed + 1;
        // Only b's seed moved, by one, while the argument 4242 stayed fixed, so any difference
        // here comes from the seed alone.
        assertNotEquals(a.mixWithValueMixer(4242), b.mixWithValueMixer(4242));

        bits.BitMixer c = new bits.BitMixer();
        bits.BitMixer d = new bits.BitMixer();
        // The same two-step pattern for bits.BitMixer: equal with default seeds, unequal once d's
        // seed is one higher.
        assertEquals(c.mixIntViaHelper(5), d.mixIntViaHelper(5));
        d.seed = c.seed + 1;
        assertNotEquals(c.mixIntViaHelper(5), d.mixIntViaHelper(5));

        app.mixing.SeededMixer e = new app.mixing.SeededMixer();
        app.mixing.SeededMixer f = new app.mixing.SeededMixer();
        assertEquals(e.mixWithHelper(9), f.mixWithHelper(9));
        // The seed gap here is 3 rather than 1; the assertion only needs any gap to change the
        // result.
        f.seed = e.seed + 3;
        assertNotEquals(e.mixWithHelper(9), f.mixWithHelper(9));
    }

    /**
     * Two limits are checked here: null is read like an empty array, and only the first 32 longs
     * count toward the hash.
     */
    @Test
    public void longHashReadsNullAsEmptyAndOnly32Elements() {
        mixing.BitMixer m = new mixing.BitMixer();
        // A null array must hash the same as a zero-length one, so callers need no null check
        // before hashing.
        assertEquals(m.hashLongs(new long[0]), m.hashLongs(null));
        long[] first = new long[40];
        long[] second = new long[40];
        for (int i = 0; i < 40; i++) {
            // Below index 32 both arrays hold i * 977; from 32 on they part, e.g. at index 33
            // first holds 32241 and second holds -33.
            first[i] = i * 977L;
            second[i] = i < 32 ? i * 977L : -i;
        }
        // The arrays differ only in positions 32 to 39, so equal hashes show those positions are
        // never read.
        assertEquals(m.hashLongs(first), m.hashLongs(second));
        // Index 31 is the last position inside the limit; changing it from 30287 to 1 must change
        // the hash, which pins the cut at exactly 32.
        second[31] = 1;
        assertNotEquals(m.hashLongs(first), m.hashLongs(second));
    }

    /**
     * Text encoding reads null as an empty string and stops after 64 input characters.
     */
    @Test
    public void textEncodingReadsNullAsEmptyAndOnly64Characters() {
        mixing.BitMixer m = new mixing.BitMixer();
        assertEquals("", m.encodeText(null));
        // A 64-character run of 'q' serves as a prefix exactly as long as the limit.
        char[] base = new char[64];
        Arrays.fill(base, 'q');
        String prefix = new String(base);
        // The input here is 73 characters, but the encoding must come out exactly 64 long.
        assertEquals(64, m.encodeText(prefix + "some tail").length());
        // Two inputs that agree on their first 64 characters and differ only after them must
        // encode the same.
        assertEquals(m.encodeText(prefix + "some tail"), m.encodeText(prefix + "other"));
    }

    @Test
    public void countTrimmedStringsByHand() {
        // Only the low five bits of the state reach the suffix, so everything is worked mod 32:
        // seed 960226 = 2, 185445973 = 21, 0x7959A839 = 25, rotl(185445973, 5) = 1,
        // reverse(185445973) = 16, and "a".hashCode() = 97 and " a".hashCode() = 1089 are both 1.
        // "a" (x = seed): pad = ((-21 ^ 25) - 2) ^ 3 * 207 = 16 ^ 13 = 29; the four rounds give
        //   22, 15, 8, 29; x becomes seed & 0x34C = 0x240, so the suffix is (1 + 29) ^ 0 = 0x1e.
        // " a" and "a" (x = 0x240): pad = ((-23 ^ 25) - 2) ^ 207 = 14 ^ 15 = 1; the rounds give
        //   2, 3, 28, 17, so the suffix is 1 + 17 = 0x12 for both.
        hash40.HashMixer3 m = new hash40.HashMixer3();
        // Map.equals ignores entry order, so the LinkedHashMap only keeps the expected order in a
        // failure message.
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("a1e", 1);
        expected.put("a12", 2);
        // Order of the inputs matters because the state left by one string feeds the next. The
        // first "a" lands on "a1e", but the same "a" after " a" lands on "a12". " a" counts under
        // "a12" too, so leading whitespace is trimmed before the key is built.
        assertEquals(expected, m.countTrimmedStrings(new String[] {"a", " a", "a"}));
    }

    /**
     * Each fold must respond to a one-value change at the end of its input.
     */
    @Test
    public void ceMixerFoldsReadTheirData() {
        // One changed value changes the result.
        assertNotEquals(new ce.Mixer().foldString("abc", 7), new ce.Mixer().foldString("abd", 7));
        assertNotEquals(new ce.Mixer().foldLongPairs(new long[] {1, 2, 3}), new ce.Mixer().foldLongPairs(new long[] {1, 2, 4}));
        // Arrays.toString compares contents. assertNotEquals on the arrays themselves would
        // compare references, so two new arrays would always pass.
        assertNotEquals(java.util.Arrays.toString(new ce.Mixer().accumulateInts(new int[] {1, 2, 3})), java.util.Arrays.toString(new ce.Mixer().accumulateInts(new int[] {1, 2, 4})));
    }

    @Test
    public void mixingBitMixerStringHashesReadTheirCharacters() {
        // One changed character changes the hash, wherever it stands.
        assertNotEquals(new mixing.BitMixer().hashStringRotating("abc", 7), new mixing.BitMixer().hashStringRotating("abd", 7));
        assertNotEquals(new mixing.BitMixer().hashText("abc", 7), new mixing.BitMixer().hashText("abd", 7));
        // The two sentences differ only in the case of their first letter, so the seeded hash must
        // read the first character.
        assertNotEquals(new mixing.BitMixer().hashStringWithSeed("the quick brown fox jumps over the lazy dog", 7), new mixing.BitMixer().hashStringWithSeed("The quick brown fox jumps over the lazy dog", 7));
    }

    /**
     * Every pair below keeps the same shape and changes one cell, element or character. An equal
     * result would mean that input position is ignored.
     */
    @Test
    public void mixingMixerMethodsReadTheirData() {
        // One changed cell, element or character, same shape: the result must change.
        assertNotEquals(new mixing.Mixer().digestMatrix(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().digestMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new mixing.Mixer().digestMatrixWide(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().digestMatrixWide(new int[][] {{1, 2}, {3, 5}}));
        // Arrays.equals compares contents; asserting it false means the sorted outputs differ in
        // some element.
        assertFalse(Arrays.equals(new mixing.Mixer().sortInts(new int[] {1, 2, 3}, false), new mixing.Mixer().sortInts(new int[] {1, 2, 4}, false)));
        assertFalse(Arrays.equals(new mixing.Mixer().countBuckets9("hello world"), new mixing.Mixer().countBuckets9("helmo world")));
        // Eight longs in steps of three; only the second element moves, from 4 to 5.
        assertNotEquals(new mixing.Mixer().digestLongArray(new long[] {1, 4, 7, 10, 13, 16, 19, 22}), new mixing.Mixer().digestLongArray(new long[] {1, 5, 7, 10, 13, 16, 19, 22}));
        assertFalse(Arrays.equals(new mixing.Mixer().countBuckets7("hello world"), new mixing.Mixer().countBuckets7("hellp world")));
        // The searches compare a mix that includes the element, so only a matching element hits.
        assertEquals(1, new mixing.Mixer().indexOfValue(new int[] {5, -1742988204, 5}, 7));
        // The value one higher must give -1, so only the exact element is found, not a near
        // neighbour.
        assertEquals(-1, new mixing.Mixer().indexOfValue(new int[] {5, -1742988203, 5}, 7));
        assertFalse(Arrays.equals(new mixing.Mixer().accumulateLongsReverse(new int[] {1, 2, 3}), new mixing.Mixer().accumulateLongsReverse(new int[] {1, 2, 4})));
        // The same hit-and-miss pair for searchSlot, with its own chosen middle value; the other
        // searches below follow this pattern.
        assertEquals(1, new mixing.Mixer().searchSlot(new int[] {5, -1682577472, 5}, 7));
        assertEquals(-1, new mixing.Mixer().searchSlot(new int[] {5, -1682577471, 5}, 7));
        assertFalse(Arrays.equals(new mixing.Mixer().hashToBuckets("hello world"), new mixing.Mixer().hashToBuckets("hellp world")));
        assertFalse(Arrays.equals(new mixing.Mixer().expandToLongs(new int[] {1, 2, 3}), new mixing.Mixer().expandToLongs(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().hashToLongs(new int[] {1, 2, 3}), new mixing.Mixer().hashToLongs(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().mixInts(new int[] {1, 2, 3}), new mixing.Mixer().mixInts(new int[] {1, 2, 4})));
        assertNotEquals(new mixing.Mixer().hashString("abc", 7), new mixing.Mixer().hashString("abd", 7));
        // Here the change is in the first character, h to i, so the histogram must count from the
        // start of the string.
        assertFalse(Arrays.equals(new mixing.Mixer().charHistogram("hello world"), new mixing.Mixer().charHistogram("iello world")));
        assertNotEquals(new mixing.Mixer().hashStringWithSeed("abc", 7), new mixing.Mixer().hashStringWithSeed("abd", 7));
        assertNotEquals(new mixing.Mixer().digestText("abc", 7), new mixing.Mixer().digestText("abd", 7));
        assertFalse(Arrays.equals(new mixing.Mixer().runningLongs(new int[] {1, 2, 3}), new mixing.Mixer().runningLongs(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().bucketCounts("hello world"), new mixing.Mixer().bucketCounts("hellp world")));
        assertFalse(Arrays.equals(new mixing.Mixer().mixBytesB(new byte[] {1, 2, 3}, 7), new mixing.Mixer().mixBytesB(new byte[] {1, 2, 4}, 7)));
        assertFalse(Arrays.equals(new mixing.Mixer().cumulativeLongsAlt(new int[] {1, 2, 3}), new mixing.Mixer().cumulativeLongsAlt(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().mixBytesC(new byte[] {1, 2, 3}, 7), new mixing.Mixer().mixBytesC(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new mixing.Mixer().hashMatrixShift(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().hashMatrixShift(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(Arrays.equals(new mixing.Mixer().foldToLongs(new int[] {1, 2, 3}), new mixing.Mixer().foldToLongs(new int[] {1, 2, 4})));
        // The third character changes, l to k, inside a longer text.
        assertNotEquals(new mixing.Mixer().mixText("hello world"), new mixing.Mixer().mixText("heklo world"));
        assertFalse(Arrays.equals(new mixing.Mixer().foldIntsToLongs(new int[] {1, 2, 3}), new mixing.Mixer().foldIntsToLongs(new int[] {1, 2, 4})));
        assertNotEquals(new mixing.Mixer().mixStringSigned("abc", 7), new mixing.Mixer().mixStringSigned("abd", 7));
        assertNotEquals(new mixing.Mixer().mixStringFinal("abc", 7), new mixing.Mixer().mixStringFinal("abd", 7));
        assertNotEquals(new mixing.Mixer().mixStringTail("abc", 7), new mixing.Mixer().mixStringTail("abd", 7));
        assertEquals(1, new mixing.Mixer().findMatchIndex(new int[] {5, -125843105, 5}, 7));
        assertEquals(-1, new mixing.Mixer().findMatchIndex(new int[] {5, -125843104, 5}, 7));
        assertFalse(Arrays.equals(new mixing.Mixer().sortIntsInsertAlt(new int[] {1, 2, 3}, false), new mixing.Mixer().sortIntsInsertAlt(new int[] {1, 2, 4}, false)));
        assertEquals(1, new mixing.Mixer().findIndexReversed(new int[] {5, -132194082, 5}, 7));
        assertEquals(-1, new mixing.Mixer().findIndexReversed(new int[] {5, -132194081, 5}, 7));
        assertEquals(1, new mixing.Mixer().findIndexXor(new int[] {5, 748591324, 5}, 7));
        assertEquals(-1, new mixing.Mixer().findIndexXor(new int[] {5, 748591325, 5}, 7));
        // Two wholly different words; the transform must not map them to the same string.
        assertNotEquals(new mixing.Mixer().transformString("hello"), new mixing.Mixer().transformString("world"));
        assertNotEquals(new mixing.Mixer().gridFold(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().gridFold(new int[][] {{1, 2}, {3, 5}}));
        // Only the final character changes, d to e.
        assertNotEquals(new mixing.Mixer().hashEncode("hello world"), new mixing.Mixer().hashEncode("hello worle"));
        assertNotEquals(new mixing.Mixer().digestString("hello world"), new mixing.Mixer().digestString("hellp world"));
        assertNotEquals(new mixing.Mixer().digestChars("hello world"), new mixing.Mixer().digestChars("hellp world"));
        // mixLongs is checked on its first element rather than a later one.
        assertNotEquals(new mixing.Mixer().mixLongs(new long[] {1, 4, 7, 10, 13, 16, 19, 22}), new mixing.Mixer().mixLongs(new long[] {2, 4, 7, 10, 13, 16, 19, 22}));
        // digest2d is checked on its top-left cell, the first one read.
        assertNotEquals(new mixing.Mixer().digest2d(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().digest2d(new int[][] {{5, 2}, {3, 4}}));
        assertFalse(Arrays.equals(new mixing.Mixer().histogram4("hello world"), new mixing.Mixer().histogram4("hellp world")));
        assertFalse(Arrays.equals(new mixing.Mixer().bucketCountsMod12("hello world"), new mixing.Mixer().bucketCountsMod12("hellp world")));
        assertFalse(Arrays.equals(new mixing.Mixer().rehashInts(new int[] {1, 2, 3}), new mixing.Mixer().rehashInts(new int[] {1, 2, 4})));
        assertNotEquals(new mixing.Mixer().hashMatrixMix(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().hashMatrixMix(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(Arrays.equals(new mixing.Mixer().mixBytesWithKey(new byte[] {1, 2, 3}, 7), new mixing.Mixer().mixBytesWithKey(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new mixing.Mixer().hashRows(new int[][] {{1, 2}, {3, 4}}), new mixing.Mixer().hashRows(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(Arrays.equals(new mixing.Mixer().charBuckets("hello world"), new mixing.Mixer().charBuckets("hellp world")));
        assertEquals(1, new mixing.Mixer().findShiftedIndex(new int[] {5, 1277950180, 5}, 7));
        assertEquals(-1, new mixing.Mixer().findShiftedIndex(new int[] {5, 1277950181, 5}, 7));
        assertNotEquals(new mixing.Mixer().encodeTail("hello world"), new mixing.Mixer().encodeTail("hellp world"));
        assertFalse(Arrays.equals(new mixing.Mixer().accumulateSums(new int[] {1, 2, 3}), new mixing.Mixer().accumulateSums(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().accumulateInts(new int[] {1, 2, 3}), new mixing.Mixer().accumulateInts(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().sortedTransform(new int[] {1, 2, 3}, false), new mixing.Mixer().sortedTransform(new int[] {1, 2, 4}, false)));
        // The first element changes and the input gains a duplicate 2, so the sorted mix must
        // differ even with repeated values.
        assertFalse(Arrays.equals(new mixing.Mixer().sortMixed(new int[] {1, 2, 3}, false), new mixing.Mixer().sortMixed(new int[] {2, 2, 3}, false)));
        assertFalse(Arrays.equals(new mixing.Mixer().transformSimple(new int[] {1, 2, 3}), new mixing.Mixer().transformSimple(new int[] {1, 2, 4})));
        assertFalse(Arrays.equals(new mixing.Mixer().prefixSumLongs(new int[] {1, 2, 3}), new mixing.Mixer().prefixSumLongs(new int[] {1, 2, 4})));
        assertNotEquals(new mixing.Mixer().rotateFoldLongs(new long[] {1, 2, 3}), new mixing.Mixer().rotateFoldLongs(new long[] {1, 2, 4}));
        // The int cast keeps only the low 32 bits of each result, so the change must show up
        // there.
        assertNotEquals((int) new mixing.Mixer().foldLongArray(new long[] {1, 2, 3}), (int) new mixing.Mixer().foldLongArray(new long[] {1, 2, 4}));
        // Element 2 is the last one and follows from the changed third input, so it must differ.
        assertNotEquals((int) new mixing.Mixer().cumulativeHashes(new int[] {1, 2, 3})[2], (int) new mixing.Mixer().cumulativeHashes(new int[] {1, 2, 4})[2]);
        assertNotEquals((int) new mixing.Mixer().digestMatrixFixed(new int[][] {{1, 2}, {3, 4}}), (int) new mixing.Mixer().digestMatrixFixed(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals((int) new mixing.Mixer().gridChecksum(new int[][] {{1, 2}, {3, 4}}), (int) new mixing.Mixer().gridChecksum(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals((int) new mixing.Mixer().accumulateLongsFixed(new int[] {1, 2, 3})[2], (int) new mixing.Mixer().accumulateLongsFixed(new int[] {1, 2, 4})[2]);
        // Only the key sets are compared: inputs 1 to 3 and 4 to 6 must produce different groups
        // of keys.
        assertNotEquals(new mixing.Mixer().bucketByMod5(new int[] {1, 2, 3}).keySet(), new mixing.Mixer().bucketByMod5(new int[] {4, 5, 6}).keySet());
        assertNotEquals(new mixing.Mixer().bucketIndexed(new int[] {1, 2, 3}).keySet(), new mixing.Mixer().bucketIndexed(new int[] {4, 5, 6}).keySet());
        assertNotEquals(new mixing.Mixer().groupReversed(new int[] {1, 2, 3}).keySet(), new mixing.Mixer().groupReversed(new int[] {4, 5, 6}).keySet());
        // The output for "aaaaaaaa" has every 'a' replaced by 'b' and must still differ from the
        // output for "bbbbbbbb". This shows the split points depend on the character values, not
        // just on the length.
        assertNotEquals(java.util.Arrays.toString(new mixing.Mixer().splitOnHashMask7("aaaaaaaa")).replace('a', 'b'), java.util.Arrays.toString(new mixing.Mixer().splitOnHashMask7("bbbbbbbb")));
        assertNotEquals(java.util.Arrays.toString(new mixing.Mixer().splitOnMask5("aaaaaaaa")).replace('a', 'b'), java.util.Arrays.toString(new mixing.Mixer().splitOnMask5("bbbbbbbb")));
        assertNotEquals(java.util.Arrays.toString(new mixing.Mixer().splitOnParity("aaaaaaaa")).replace('a', 'b'), java.util.Arrays.toString(new mixing.Mixer().splitOnParity("bbbbbbbb")));
        // The same check for methods that return a list, compared through toString.
        assertNotEquals(new mixing.Mixer().splitReversed("aaaaaaaa").toString().replace('a', 'b'), new mixing.Mixer().splitReversed("bbbbbbbb").toString());
        assertNotEquals(new mixing.Mixer().splitRuns("aaaaaaaa").toString().replace('a', 'b'), new mixing.Mixer().splitRuns("bbbbbbbb").toString());
        assertNotEquals(new mixing.Mixer().splitWithMask("aaaaaaaa").toString().replace('a', 'b'), new mixing.Mixer().splitWithMask("bbbbbbbb").toString());
        assertNotEquals(new mixing.Mixer().splitWords("aaaaaaaa").toString().replace('a', 'b'), new mixing.Mixer().splitWords("bbbbbbbb").toString());
    }

    /**
     * Checks the mixers in the smaller packages for one-value sensitivity, then checks that three
     * sorts put smallest first when asc is true.
     */
    @Test
    public void smallPackagesMixesReadTheirDataAndSortsAscend() {
        // One changed value or character changes each result, and asc true sorts smallest first.
        assertNotEquals(new hash.HashMixer().scrambleText("hello"), new hash.HashMixer().scrambleText("Hello"));
        assertNotEquals(new hash64.Mixer().digestLongs(new long[] {1, 2, 3}), new hash64.Mixer().digestLongs(new long[] {1, 2, 4}));
        assertNotEquals(new mh.Mixer().encodeString("abc"), new mh.Mixer().encodeString("Abc"));
        assertNotEquals(new obtalix.HashMixer4().digestLongs(new long[] {1, 2, 3}), new obtalix.HashMixer4().digestLongs(new long[] {1, 2, 4}));
        assertNotEquals(new obtalix.HashMixer4().hashChars("abc", 7), new obtalix.HashMixer4().hashChars("abd", 7));
        assertNotEquals(new hash.HashUtil().digestSeeded("abc", 7), new hash.HashUtil().digestSeeded("abd", 7));
        assertFalse(java.util.Arrays.equals(new hash40.HashMixer3().scrambleInts(new int[] {1, 2, 3}), new hash40.HashMixer3().scrambleInts(new int[] {1, 2, 4})));
        assertNotEquals(new hash40.HashMixer3().foldLongs(new long[] {1, 2, 3}), new hash40.HashMixer3().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new hash40.HashMixer3().foldLongArray(new long[] {1, 2, 3}), new hash40.HashMixer3().foldLongArray(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new hash40.HashMixer3().histogramText("abc"), new hash40.HashMixer3().histogramText("abd")));
        assertNotEquals(new scrambling.IntScrambler().hashLongsRotated(new long[] {1, 2, 3}), new scrambling.IntScrambler().hashLongsRotated(new long[] {1, 2, 4}));
        assertNotEquals(new ui.Mixer().hashString("abc", 7), new ui.Mixer().hashString("abd", 7));
        assertFalse(java.util.Arrays.equals(new mh.Mixer().mixSorted(new int[] {1, 2, 3}, false), new mh.Mixer().mixSorted(new int[] {1, 2, 4}, false)));
        assertFalse(java.util.Arrays.equals(new mh.Mixer().mixBytesSeeded(new byte[] {1, 2, 3}, 7), new mh.Mixer().mixBytesSeeded(new byte[] {1, 2, 4}, 7)));
        // The first character changes, a to x.
        assertNotEquals(new hash.Mixer().scrambleString("abc"), new hash.Mixer().scrambleString("xbc"));
        assertNotEquals(new hash.Mixer().mixGrid(new int[][] {{1, 2}, {3, 4}}), new hash.Mixer().mixGrid(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(java.util.Arrays.equals(new hash.Mixer().transformInts(new int[] {1, 2, 3}), new hash.Mixer().transformInts(new int[] {1, 2, 4})));
        assertNotEquals(new hash.Mixer().hashLongArray(new long[] {1, 2, 3}), new hash.Mixer().hashLongArray(new long[] {1, 2, 4}));
        assertNotEquals(new hash.Mixer().hashMatrixRows(new int[][] {{1, 2}, {3, 4}}), new hash.Mixer().hashMatrixRows(new int[][] {{1, 2}, {3, 5}}));
        assertFalse(java.util.Arrays.equals(new hash.Mixer().hashPrefix(new int[] {1, 2, 3}), new hash.Mixer().hashPrefix(new int[] {1, 2, 4})));
        assertFalse(java.util.Arrays.equals(new hash.Mixer().mapMix(new int[] {1, 2, 3}), new hash.Mixer().mapMix(new int[] {1, 2, 4})));
        // Row 1 column 0 changes, from 3 to 5, so the nested hash must read the start of the later
        // rows.
        assertNotEquals(new hash.Mixer().hashNested(new int[][] {{1, 2}, {3, 4}}), new hash.Mixer().hashNested(new int[][] {{1, 2}, {5, 4}}));
        // The first value of the second row changes, from 4 to 5.
        assertNotEquals(new hash.Mixer().hashRows(new int[][] {{1, 2, 3}, {4, 5, 6}}), new hash.Mixer().hashRows(new int[][] {{1, 2, 3}, {5, 5, 6}}));
        // indexOfMatch compares a mix that includes the element, so only a matching element hits.
        assertEquals(1, new hash.Mixer().indexOfMatch(new int[] {5, -1323903907, 5}, 7));
        assertEquals(-1, new hash.Mixer().indexOfMatch(new int[] {5, -1323903906, 5}, 7));
        int[] in = {5, 1, 4, 2, 3};
        // One array goes to all three sorts. The check holds even if a sort reorders it in place,
        // since an input that is already ascending must stay ascending.
        for (int[] up : new int[][] {new hash93.hashing23().sortInts(in, true), new transforms.SeededTransforms().sortInts(in, true),
                new hash.Mixer().sortInts(in, true)}) {
            // Each element is compared with the one before it, starting at 1; the <= allows equal
            // neighbours.
            for (int i = 1; i < up.length; i++) {
                assertTrue(up[i - 1] <= up[i]);
            }
        }
    }
}
