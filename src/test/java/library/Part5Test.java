/*
 * Checks, with JUnit 4, that mixers, hashes, sorts, searches and counters in packages app.hash75
 * through app.hash99 answer to their input as the test method names describe. Each test method
 * creates new instances for its calls and shares no fields with the others, so the methods can run
 * in any order. Most checks pair two calls whose inputs differ in one element, character, bit or
 * seed, and assert that the results differ. Arrays go through Arrays.equals or Arrays.toString so
 * contents, not references, are compared. Sort checks walk adjacent pairs, and a few searches and
 * counts assert an exact index or map.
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

/** Mixer library part 5 (app.hash75 to app.hash99): helper mixes, caps, a count. */
public class Part5Test {

    /**
     * Three classes get the same two-step check: two instances built the same way must agree on
     * one input, and changing one instance's seed must change its output. This test class sits in
     * package library, so assigning seed directly requires it to be a public field of each class.
     */
    @Test
    public void helperMixesFollowTheSeed() {
        // Each helper call was filled in this part: a leaf of app.hash78.MixingHasher, an import
        // pointed at hashing.MixHasher2, and the class app.hash85.BitMixer2 written for it.
        app.hash92.Mixer a = new app.hash92.Mixer();
        app.hash92.Mixer b = new app.hash92.Mixer();
        // a and b are separate objects, so an equal result ties the output to seed and argument
        // rather than to the instance that computes it.
        assertEquals(a.encodeInt(1234), b.encodeInt(1234));
        // For an integer seed, x + 1 differs from x even when the sum wraps, so b now holds a seed
        // other than a's.
        b.seed = a.seed + 1;
        assertNotEquals(a.encodeInt(1234), b.encodeInt(1234));

        app.hash89.Hasher c = new app.hash89.Hasher();
        app.hash89.Hasher d = new app.hash89.Hasher();
        // The argument is negative, so the expected match also covers how the sign is handled.
        assertEquals(c.mixDelegated(-55), d.mixDelegated(-55));
        // XOR with 0x40 flips only bit 6, so d's seed differs from c's in exactly one bit, and
        // even that single-bit change must alter mixDelegated.
        d.seed = c.seed ^ 0x40;
        assertNotEquals(c.mixDelegated(-55), d.mixDelegated(-55));

        app.hash91.Mixer e = new app.hash91.Mixer();
        app.hash91.Mixer f = new app.hash91.Mixer();
        assertEquals(e.mixInt(7), f.mixInt(7));
        // Adding 9 gives f a seed other than e's, and the expected inequality covers a small
        // positive argument.
        f.seed = e.seed + 9;
        assertNotEquals(e.mixInt(7), f.mixInt(7));
    }

    /**
     * A null text must hash like the empty string, and only the first 64 characters may count.
     * Text past them must be ignored, while a change inside them must show.
     */
    @Test
    public void textHashReadsNullAsEmptyAndOnly64Characters() {
        app.hash85.Mixer m = new app.hash85.Mixer();
        // Both calls use seed 17, so the only difference is null versus the empty string. The
        // expected equality means null is read as empty and does not throw.
        assertEquals(m.hashWithSeed("", 17), m.hashWithSeed(null, 17));
        // base holds 64 characters, exactly the length at which the cap is expected to take
        // effect.
        char[] base = new char[64];
        Arrays.fill(base, 'k');
        String prefix = new String(base);
        // Both strings share the same 64 leading characters and differ only after them, in content
        // and in length ("one tail" against "another"). Equal hashes therefore show that
        // characters from index 64 on are not read.
        assertEquals(m.hashWithSeed(prefix + "one tail", 17), m.hashWithSeed(prefix + "another", 17));
        // Replacing the first character keeps the length at 64 and changes only index 0, so the
        // cap is expected to keep the leading characters, not the trailing ones.
        assertNotEquals(m.hashWithSeed(prefix, 17), m.hashWithSeed("j" + prefix.substring(1), 17));
    }

    /**
     * The expected map fixes exact keys and counts, so it pins both the trimming of each item and
     * the suffix added to every key.
     */
    @Test
    public void countOccurrencesCountsTrimmedItemsUnderOneSuffix() {
        // With seed 0, u stays 0 (t = 0, u = 0 - 0 * w), so v keeps 709469343 = 0x2a49a49f = w and
        // every item gets z = rotl(w, 12) ^ w. Low five bits: (0x2a4 & 31) ^ (0x9f & 31) = 4 ^ 31
        // = 27, so each key is the trimmed item plus "1b".
        app.hash77.HashMixer m = new app.hash77.HashMixer();
        // The suffix worked out in the comment above holds only for seed 0, so the seed is set
        // after construction instead of left at its default.
        m.seed = 0;
        // Map.equals compares entries without regard to order, so LinkedHashMap here only keeps
        // the listing readable. The returned map's type and iteration order do not affect the
        // assertion.
        Map<String, Integer> expected = new LinkedHashMap<>();
        // " a" and "a " both trim to "a", so they fold into a single key with count 2.
        expected.put("a1b", 2);
        expected.put("b1b", 1);
        // "b" has no surrounding space and is counted once. An untrimmed " a" or "a " would have
        // produced a third key and broken the equality.
        assertEquals(expected, m.countOccurrences(new String[] {" a", "a ", "b"}));
    }

    /**
     * Every assertion builds new instances for its own calls, so no state carries from one check
     * to the next.
     */
    @Test
    public void hash75To80HashesReadTheirDataFirstMatchStopsAndSortsAscend() {
        // These hashes ignored, cancelled or masked their input on plain values, asc sorts ran backwards, findFirstMatch returned the last hit and sortInts ignored its input.
        assertNotEquals(new app.hash76.MixHasher().hashMatrixLong(new int[][] {{1, 2}, {3, 4}}), new app.hash76.MixHasher().hashMatrixLong(new int[][] {{1, 2}, {3, 5}}));
        // The arrays differ only in their last element, 0 against 1, so a trailing zero must still
        // count.
        assertNotEquals(new app.hash75.HashMixer4().hashLongArrayReversed(new long[] {1, 2, 0}), new app.hash75.HashMixer4().hashLongArrayReversed(new long[] {1, 2, 1}));
        // Only the middle of five elements changes, 3 to 1.
        assertNotEquals(new app.hash76.IntHasher().hashLongsAlt(new long[] {1, 2, 3, 4, 5}), new app.hash76.IntHasher().hashLongsAlt(new long[] {1, 2, 1, 4, 5}));
        // With asc true the three results must be nondecreasing. The check does not ask them to
        // equal 1, 4, 5, so a sort of mixed values also passes.
        int[] c = new app.hash76.MixingHasher().sortInts(new int[] {5, 1, 4}, true);
        assertTrue(c[0] <= c[1] && c[1] <= c[2]);
        // "abc" and "abb" differ in the last character only.
        assertNotEquals(new app.hash77.HashMixer2().hashToHexText("abc"), new app.hash77.HashMixer2().hashToHexText("abb"));
        assertNotEquals(new app.hash77.HashMixer2().hashMatrixSum(new int[][] {{1, 2}, {3, 4}}), new app.hash77.HashMixer2().hashMatrixSum(new int[][] {{1, 2}, {3, 5}}));
        // assertNotEquals on two arrays would compare references and pass for any two new arrays,
        // so contents are compared through Arrays.equals.
        assertFalse(java.util.Arrays.equals(new app.hash77.HashMixer2().hashLongArrayAlt(new int[] {1, 2, 3}), new app.hash77.HashMixer2().hashLongArrayAlt(new int[] {1, 2, 4})));
        // Only key sets are compared. Both inputs hold three values and share none, so the bucket
        // keys must come from the values, not just from how many there are.
        assertNotEquals(new app.hash77.HashMixer2().bucketByModulo13(new int[] {1, 2, 3}).keySet(), new app.hash77.HashMixer2().bucketByModulo13(new int[] {4, 5, 6}).keySet());
        assertNotEquals(new app.hash77.HashMixer2().bucketByModulo3(new int[] {1, 2, 3}).keySet(), new app.hash77.HashMixer2().bucketByModulo3(new int[] {4, 5, 6}).keySet());
        assertNotEquals(new app.hash77.HashMixer2().bucketByModulo5(new int[] {1, 2, 3}).keySet(), new app.hash77.HashMixer2().bucketByModulo5(new int[] {4, 5, 6}).keySet());
        // If the result held only the input's characters cut into pieces, replacing each 'a' with
        // 'b' in the first result would reproduce the second. The expected difference means part
        // of the output depends on the text beyond copying it.
        assertNotEquals(new app.hash77.HashMixer2().chunkStringsAlt("aaaaaaaa").toString().replace('a', 'b'), new app.hash77.HashMixer2().chunkStringsAlt("bbbbbbbb").toString());
        assertNotEquals(new app.hash77.HashMixer2().bucketByModulo6(new int[] {1, 2, 3}).keySet(), new app.hash77.HashMixer2().bucketByModulo6(new int[] {4, 5, 6}).keySet());
        assertNotEquals(new app.hash77.IntHasher2().hashStringSeeded("abc", 7), new app.hash77.IntHasher2().hashStringSeeded("abd", 7));
        assertNotEquals(new app.hash78.HashMixer2().hashLongs(new long[] {1, 2, 3}), new app.hash78.HashMixer2().hashLongs(new long[] {1, 2, 4}));
        // The text stays the same and only the seed moves, 1 to 2, so the seed must reach the
        // result.
        assertNotEquals(new app.hash78.HashMixer2().hashStringSeeded("abc", 1), new app.hash78.HashMixer2().hashStringSeeded("abc", 2));
        assertFalse(java.util.Arrays.equals(new app.hash78.MixingHasher2().scrambleBytes(new byte[] {1, 2, 3}, 7), new app.hash78.MixingHasher2().scrambleBytes(new byte[] {1, 2, 4}, 7)));
        // Positions 0 and 2 both match target 1, and the first one is returned.
        assertEquals(0, new app.hash79.HashMixer().findFirstMatch(new int[] {-2003836943, 80, 40597519}, 1));
        // For input starting with 1, the first rolled long must not be zero.
        assertNotEquals(0L, new app.hash79.HashMixer10().rollIntsToLongs(new int[] {1, 2, 3})[0]);
        // findIndex compares a mix that includes the element, so only a matching element hits.
        assertEquals(1, new app.hash79.Scrambler().findIndex(new int[] {5, 1479048569, 5}, 7));
        // Raising the middle element by one gives -1. So the two outer 5s must not match target 7
        // either, and the hit in the call above comes from that exact middle value.
        assertEquals(-1, new app.hash79.Scrambler().findIndex(new int[] {5, 1479048570, 5}, 7));
        assertNotEquals(new app.hash79.Scrambler().foldLongsAlt(new long[] {1, 2, 3}), new app.hash79.Scrambler().foldLongsAlt(new long[] {1, 2, 4}));
        // Here the first element changes, 1 to 4, while the last stays 3, so this fold must read
        // early elements and not only the last.
        assertNotEquals(new app.hash79.Scrambler().foldLongsLast(new long[] {1, 2, 3}), new app.hash79.Scrambler().foldLongsLast(new long[] {4, 2, 3}));
        // The matrices differ in the top-left cell only.
        assertNotEquals(new app.hash79.Scrambler().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash79.Scrambler().hashMatrix(new int[][] {{2, 2}, {3, 4}}));
        assertNotEquals(new app.hash79.Scrambler().scrambleString("abc"), new app.hash79.Scrambler().scrambleString("abd"));
        assertNotEquals(new app.hash79.Scrambler().reduceLongs(new long[] {1, 2, 3}), new app.hash79.Scrambler().reduceLongs(new long[] {1, 5, 3}));
        // The first of three longs changes, 1 to 9.
        assertNotEquals(new app.hash79.HashMixer4().hashLongs(new long[] {1, 2, 3}), new app.hash79.HashMixer4().hashLongs(new long[] {9, 2, 3}));
        assertNotEquals(new app.hash80.HashMixer5().hashLongs(new long[] {1, 2, 3}), new app.hash80.HashMixer5().hashLongs(new long[] {1, 2, 4}));
        // A case flip changes the buckets, not only the low five bits of each char.
        assertFalse(java.util.Arrays.equals(new app.hash80.IntHasher().stringBuckets("hello"), new app.hash80.IntHasher().stringBuckets("Hello")));
        // Only the last long changes, 3 to 4.
        assertNotEquals(new app.hash80.MixHasher4().foldLongs(new long[] {1, 2, 3}), new app.hash80.MixHasher4().foldLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash80.MixHasher6().hashString("abc", 0), new app.hash80.MixHasher6().hashString("abd", 0));
        // The hex tag after the key depends on the key, not only on the entry's position.
        assertNotEquals(new app.hash80.MixHasher6().prefixedKeyHashes(java.util.Collections.singletonMap("a", "v"), "").keySet().iterator().next().substring(1), new app.hash80.MixHasher6().prefixedKeyHashes(java.util.Collections.singletonMap("b", "v"), "").keySet().iterator().next().substring(1));
        assertNotEquals(new app.hash80.MixHasher6().digestLongs(new long[] {1, 2, 3}), new app.hash80.MixHasher6().digestLongs(new long[] {1, 2, 4}));
        // The same one-element change as digestLongs above, applied to checksumLongs.
        assertNotEquals(new app.hash80.MixHasher6().checksumLongs(new long[] {1, 2, 3}), new app.hash80.MixHasher6().checksumLongs(new long[] {1, 2, 4}));
        // sortInts sorts mixes of the caller's values, so another value gives another result.
        assertFalse(java.util.Arrays.equals(new app.hash80.MixHasher3().sortInts(new int[] {1, 2, 3}, false), new app.hash80.MixHasher3().sortInts(new int[] {1, 2, 4}, false)));
    }

    /**
     * Each pair differs in one small spot, such as a last element, one character, one bit or the
     * sign bit.
     */
    @Test
    public void hash80To84HashesReadTheirDataAndFirstMatchesStop() {
        // app.hash80 to app.hash84 hashes read their input, and findMatchIndex sees the values.
        assertFalse(java.util.Arrays.equals(new app.hash80.Mixer().reduceInts(new int[] {1, 2, 3}), new app.hash80.Mixer().reduceInts(new int[] {1, 2, 4})));
        // cumulativeLongsAlt takes int input and returns an array, compared element by element.
        assertFalse(java.util.Arrays.equals(new app.hash80.MixHasher2().cumulativeLongsAlt(new int[] {1, 2, 3}), new app.hash80.MixHasher2().cumulativeLongsAlt(new int[] {1, 2, 4})));
        assertNotEquals(new app.hash80.MixHasher2().hashStringSeeded("abc", 7), new app.hash80.MixHasher2().hashStringSeeded("abd", 7));
        // "0" and "1" are 0x30 and 0x31, which differ only in bit 0.
        assertNotEquals(new app.hash81.HashMixer4().hashString("0", 7), new app.hash81.HashMixer4().hashString("1", 7));
        // 'H' is 0x48 and 'h' is 0x68, which differ only in bit 5, value 32. The same case-flip
        // pair comes back in several checks below.
        assertNotEquals(new app.hash81.Hasher().hashString("Hello", 7), new app.hash81.Hasher().hashString("hello", 7));
        // -1 is 0xFFFFFFFF and Integer.MAX_VALUE is 0x7FFFFFFF, so the two first cells differ only
        // in the sign bit, which the hash must keep.
        assertNotEquals(new app.hash82.DigestMixer().hashMatrix(new int[][] {{-1, 1}}), new app.hash82.DigestMixer().hashMatrix(new int[][] {{Integer.MAX_VALUE, 1}}));
        assertFalse(java.util.Arrays.equals(new app.hash82.IntHasher().transformBytes(new byte[] {0}, 7), new app.hash82.IntHasher().transformBytes(new byte[] {1}, 7)));
        // The element -1551848751 is not 0, so the expected index shows the search compares a
        // value derived from each element with the target, not the element itself.
        assertEquals(0, new app.hash82.IntHasher().findMatchIndex(new int[] {-1551848751, 5}, 0));
        // 2147483648L is 2^31, one above Integer.MAX_VALUE, so the first elements differ only in
        // bit 31.
        assertNotEquals(new app.hash83.HashMixer10().foldLongs(new long[] {2147483648L, 1}), new app.hash83.HashMixer10().foldLongs(new long[] {0, 1}));
        // 'b' is 0x62 and 'j' is 0x6A, so the strings differ only in bit 3 of the second
        // character.
        assertNotEquals(new app.hash83.HashMixer10().hashStringPair("ab", 7), new app.hash83.HashMixer10().hashStringPair("aj", 7));
        assertNotEquals(new app.hash83.HashMixer10().hashMatrix(new int[][] {{5, 0}}), new app.hash83.HashMixer10().hashMatrix(new int[][] {{6, 0}}));
        // 0 and 32 differ only in bit 5.
        assertFalse(java.util.Arrays.equals(new app.hash83.MixHasher3().mixIntArray(new int[] {0}), new app.hash83.MixHasher3().mixIntArray(new int[] {32})));
        assertFalse(java.util.Arrays.equals(new app.hash84.HashMixer9().histogramHash("hello"), new app.hash84.HashMixer9().histogramHash("Hello")));
    }

    @Test
    public void hash85To88HashesReadTheirDataAndSortsAscend() {
        // Mended hash85..hash88 methods now use their input and sort in the asked order.
        assertNotEquals(new app.hash85.HashMixer10().shuffleText("abc"), new app.hash85.HashMixer10().shuffleText("abd"));
        // "hello" and "hallo" differ in the second character only.
        assertNotEquals(new app.hash85.HashMixer2().hashStringSeeded("hello", 3), new app.hash85.HashMixer2().hashStringSeeded("hallo", 3));
        assertNotEquals(new app.hash85.HashMixer2().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash85.HashMixer2().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // A one-element fold must tell 0 from 1, so a zero input may not give the same value as a
        // nonzero one.
        assertNotEquals(new app.hash85.HashMixer4().foldLongs(new long[] {0}), new app.hash85.HashMixer4().foldLongs(new long[] {1}));
        // The loop checks every adjacent pair. An empty or one-element result would pass, because
        // the loop body would never run.
        int[] mixed = new app.hash85.HashMixer7().mixSortedInts(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < mixed.length; i++) assertTrue(mixed[i - 1] <= mixed[i]);
        // Each sort gets its own new array literal of five distinct values, so no call can reorder
        // another call's input.
        int[] sorted = new app.hash86.HashMixer7().sortInts(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < sorted.length; i++) assertTrue(sorted[i - 1] <= sorted[i]);
        int[] selected = new app.hash86.MixHasher3().selectionSortInts(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < selected.length; i++) assertTrue(selected[i - 1] <= selected[i]);
        // selected is reused for three MixHasher3 sort variants, and each result replaces the
        // previous one before its own check.
        selected = new app.hash86.MixHasher3().selectionSortB(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < selected.length; i++) assertTrue(selected[i - 1] <= selected[i]);
        selected = new app.hash86.MixHasher3().selectionSortAlt(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < selected.length; i++) assertTrue(selected[i - 1] <= selected[i]);
        int[] inserted = new app.hash87.MixHasher8().insertionSortInts(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < inserted.length; i++) assertTrue(inserted[i - 1] <= inserted[i]);
        assertFalse(java.util.Arrays.equals(new app.hash87.MixHasher8().hashStringBuckets("abc"), new app.hash87.MixHasher8().hashStringBuckets("abd")));
        assertNotEquals(new app.hash87.MixHasher8().mixStringWithSeed("abc", 7), new app.hash87.MixHasher8().mixStringWithSeed("abd", 7));
        assertNotEquals(new app.hash87.MixHasher8().scrambleString("abc"), new app.hash87.MixHasher8().scrambleString("abd"));
        // Positions 0 and 2 both match target 2, and findFirstMatch returns the first.
        assertEquals(0, new app.hash87.MixHasher8().findFirstMatch(new int[] {-1216677918, 0, -7458669}, 2));
        // Same pattern as Scrambler.findIndex: only the exact middle value hits target 7, and one
        // more gives -1.
        assertEquals(1, new app.hash87.MixHasher8().indexOfMatch(new int[] {5, 1442619636, 5}, 7));
        assertEquals(-1, new app.hash87.MixHasher8().indexOfMatch(new int[] {5, 1442619637, 5}, 7));
        int[] hashed = new app.hash88.IntHasher().sortInts(new int[] {5, 3, 9, 1, 7}, true);
        for (int i = 1; i < hashed.length; i++) assertTrue(hashed[i - 1] <= hashed[i]);
        assertFalse(java.util.Arrays.equals(new app.hash86.HashMixer10().scrambleInts(new int[] {1, 2, 3}), new app.hash86.HashMixer10().scrambleInts(new int[] {1, 2, 4})));
        // The same two values in swapped order must give different results, so element order
        // counts, not only which values appear.
        assertNotEquals(new app.hash86.HashMixer5().mixLongArray(new long[] {1, 2}), new app.hash86.HashMixer5().mixLongArray(new long[] {2, 1}));
        assertFalse(java.util.Arrays.equals(new app.hash86.Hasher2().mixBytes(new byte[] {1, 2, 3}, 7), new app.hash86.Hasher2().mixBytes(new byte[] {1, 2, 4}, 7)));
        // '1' is 0x31 and 'q' is 0x71, which differ only in bit 6 of the last character.
        assertNotEquals(new app.hash86.MixHasher().mixString("hello1"), new app.hash86.MixHasher().mixString("helloq"));
        assertFalse(java.util.Arrays.equals(new app.hash86.MixHasher3().sortInts(new int[] {1, 2, 3}, true), new app.hash86.MixHasher3().sortInts(new int[] {1, 2, 4}, true)));
        assertEquals(1, new app.hash86.MixHasher3().findIndexOfValue(new int[] {5, 1280379897, 5}, 7));
        assertEquals(-1, new app.hash86.MixHasher3().findIndexOfValue(new int[] {5, 1280379898, 5}, 7));
        assertNotEquals(new app.hash86.MixHasher3().encodeChars("abc"), new app.hash86.MixHasher3().encodeChars("abd"));
        assertFalse(java.util.Arrays.equals(new app.hash86.MixHasher3().transformIntsAlt(new int[] {1, 2, 3}), new app.hash86.MixHasher3().transformIntsAlt(new int[] {1, 2, 4})));
        // 58 is not 8608580, yet index 0 is expected, so the match is decided on a value derived
        // from the element, not on plain equality.
        assertEquals(0, new app.hash87.HashMixer().indexOfHashed(new int[] {58}, 8608580));
        // 'o' and 'O' differ only in bit 5 of the last character.
        assertNotEquals(new app.hash87.HashMixer().transformText("hello"), new app.hash87.HashMixer().transformText("hellO"));
        assertNotEquals(new app.hash88.HashMixer4().encodeText("abc"), new app.hash88.HashMixer4().encodeText("Abc"));
        // With key 5 on both sides, the last bytes 3 and 7 differ only in bit 2.
        assertFalse(java.util.Arrays.equals(new app.hash88.MixDigest().xorBytes(new byte[] {1, 2, 3}, 5), new app.hash88.MixDigest().xorBytes(new byte[] {1, 2, 7}, 5)));
        assertNotEquals(new app.hash87.HashMixer11().mixArrayPair(1, 2), new app.hash87.HashMixer11().mixArrayPair(3, 4));
        assertNotEquals(new app.hash86.HashMixer7().foldLongs(new long[] {1, 2, 3}), new app.hash86.HashMixer7().foldLongs(new long[] {1, 2, 4}));
        // Index 3 holds 5 in both inputs and only index 2 changes, so a change elsewhere must
        // reach the fourth scaled value. The 0.0 delta makes any difference count.
        assertNotEquals(new app.hash86.HashMixer7().scaleDoubles(new double[] {1, 2, 3, 5})[3], new app.hash86.HashMixer7().scaleDoubles(new double[] {1, 2, 4, 5})[3], 0.0);
        // Both results are cast to int before the comparison, so the difference must survive that
        // conversion.
        assertNotEquals((int) new app.hash86.HashMixer7().foldMatrix(new int[][] {{1, 2}, {3, 4}}), (int) new app.hash86.HashMixer7().foldMatrix(new int[][] {{1, 2}, {3, 5}}));
    }

    @Test
    public void hash89To91HashesReadTheirDataAndSortsAscend() {
        // These hashes ignored or cancelled their input on plain values, and asc sorts ran backwards.
        assertNotEquals(new app.hash89.BitMixer().digestLongs(new long[] {1, 2, 3}), new app.hash89.BitMixer().digestLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash89.HashMixer12().digestMatrixAlt(new int[][] {{1, 2}, {3, 4}}), new app.hash89.HashMixer12().digestMatrixAlt(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash89.HashMixer12().hashStringWithSeed("abc", 7), new app.hash89.HashMixer12().hashStringWithSeed("xyz", 7));
        assertNotEquals(new app.hash89.HashMixer2().scrambleText("abc"), new app.hash89.HashMixer2().scrambleText("abC"));
        assertFalse(java.util.Arrays.equals(new app.hash89.HashMixer7().mixInts(new int[] {1, 2, 3}), new app.hash89.HashMixer7().mixInts(new int[] {1, 2, 4})));
        // Of eight longs only the last changes, 0 to 1024, which is bit 10 alone, so the final
        // element must count even in a longer array.
        assertNotEquals(new app.hash89.HashMixer8().hashLongs(new long[] {1, 2, 3, 4, 5, 6, 7, 0}), new app.hash89.HashMixer8().hashLongs(new long[] {1, 2, 3, 4, 5, 6, 7, 1024}));
        assertNotEquals(new app.hash89.IntMixer().encodeText("abc"), new app.hash89.IntMixer().encodeText("abd"));
        // The first elements 0 and 32 differ only in bit 5.
        assertNotEquals(new app.hash89.MixHasher3().mixLongs(new long[] {0, 2, 3}), new app.hash89.MixHasher3().mixLongs(new long[] {32, 2, 3}));
        // 'z' and 'Z' differ only in bit 5 of the second character, and the second argument stays
        // 10.
        assertNotEquals(new app.hash90.ChecksumMixer().digestText("zz", 10), new app.hash90.ChecksumMixer().digestText("zZ", 10));
        // Every character flips case here, not just one.
        assertNotEquals(new app.hash90.HashMixer().hashTextChars("abc"), new app.hash90.HashMixer().hashTextChars("ABC"));
        assertNotEquals(new app.hash90.HashMixer10().hashLongsA(new long[] {1, 2, 3}), new app.hash90.HashMixer10().hashLongsA(new long[] {1, 2, 4}));
        assertFalse(java.util.Arrays.equals(new app.hash90.ScrambleHasher().cumulativeLongs(new int[] {0}), new app.hash90.ScrambleHasher().cumulativeLongs(new int[] {1})));
        assertNotEquals(new app.hash91.MixHasher().mixString("abc"), new app.hash91.MixHasher().mixString("Abc"));
        // Each sort gets its own literal {5, 1, 4}. With three elements, the two adjacent
        // comparisons cover the whole order.
        int[] a = new app.hash91.HashMixer11().sortInts(new int[] {5, 1, 4}, true);
        assertTrue(a[0] <= a[1] && a[1] <= a[2]);
        int[] b = new app.hash91.Mixer3().insertionSortInts(new int[] {5, 1, 4}, true);
        assertTrue(b[0] <= b[1] && b[1] <= b[2]);
        int[] c = new app.hash91.HashMixer10().insertionSortInts(new int[] {5, 1, 4}, true);
        assertTrue(c[0] <= c[1] && c[1] <= c[2]);
    }

    @Test
    public void hash92To94HashesReadTheirDataSortsAscendAndChunksReverse() {
        // Mixers use every element, cell and char; sorts and reversed chunks follow their names.
        assertNotEquals(java.util.Arrays.toString(new app.hash92.HashMixer().mixArray(new int[] {0})),
                java.util.Arrays.toString(new app.hash92.HashMixer().mixArray(new int[] {8})));
        assertNotEquals(new app.hash92.HashMixer8().digestMatrixReverse(new int[][] {{1, 2}, {3, 4}}),
                new app.hash92.HashMixer8().digestMatrixReverse(new int[][] {{1, 7}, {3, 4}}));
        assertNotEquals(new app.hash92.MixHasher3().foldGrid(new int[][] {{1, 2}, {3, 4}}),
                new app.hash92.MixHasher3().foldGrid(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash92.MixHasher2().hashString("abc", 0),
                new app.hash92.MixHasher2().hashString("abd", 0));
        assertNotEquals(new app.hash93.Digester().hashString("abc", 0), new app.hash93.Digester().hashString("abd", 0));
        // Arrays.toString turns each byte array into text, so equal text would mean equal
        // contents.
        assertNotEquals(java.util.Arrays.toString(new app.hash93.Digester().shuffleBytes(new byte[] {1, 2, 3}, 0)),
                java.util.Arrays.toString(new app.hash93.Digester().shuffleBytes(new byte[] {1, 2, 4}, 0)));
        // Swapping 1 and 2 keeps the first row's values and sum, so the digest must depend on
        // order within a row. The second row holds one element, so rows of unequal length must be
        // accepted.
        assertNotEquals(new app.hash93.HashMixer().digestIntRows(new int[][] {{1, 2}, {3}}),
                new app.hash93.HashMixer().digestIntRows(new int[][] {{2, 1}, {3}}));
        assertNotEquals(java.util.Arrays.toString(new app.hash93.KeyMixer().mixIntArray(new int[] {0})),
                java.util.Arrays.toString(new app.hash93.KeyMixer().mixIntArray(new int[] {32})));
        // The inputs differ only by the case of 'h', bit 5 of the first character.
        assertNotEquals(java.util.Arrays.toString(new app.hash93.KeyMixer().histogramChars("hello")),
                java.util.Arrays.toString(new app.hash93.KeyMixer().histogramChars("Hello")));
        assertNotEquals(new app.hash93.KeyMixer().splitWords("aaaaaaaa").toString().replace('a', 'b'),
                new app.hash93.KeyMixer().splitWords("bbbbbbbb").toString());
        // splitChunks returns an array, so it is printed with Arrays.toString before the same
        // 'a'-to-'b' replacement used for splitWords.
        assertNotEquals(java.util.Arrays.toString(new app.hash93.KeyMixer().splitChunks("aaaaaaaa")).replace('a', 'b'),
                java.util.Arrays.toString(new app.hash93.KeyMixer().splitChunks("bbbbbbbb")));
        // Only the third prefix value is compared, at the position where the input changes.
        assertNotEquals(new app.hash93.KeyMixer().prefixLongs(new int[] {1, 2, 3})[2],
                new app.hash93.KeyMixer().prefixLongs(new int[] {1, 2, 4})[2]);
        // KeyMixer.findLastMatchMixed compares a mix of the element: 2131427895 matches 7, its neighbour not.
        assertEquals(0, new app.hash93.KeyMixer().findLastMatchMixed(new int[] {2131427895, 5, 5}, 7));
        // One more than the matching value gives -1, so the two 5s must not match target 7 either.
        assertEquals(-1, new app.hash93.KeyMixer().findLastMatchMixed(new int[] {2131427896, 5, 5}, 7));
        assertNotEquals(new app.hash93.KeyMixer().hashStringMixed("abc", 0), new app.hash93.KeyMixer().hashStringMixed("xbc", 0));
        assertNotEquals(java.util.Arrays.toString(new app.hash93.KeyMixer().mixIntArrayAlt(new int[] {1, 2, 3})),
                java.util.Arrays.toString(new app.hash93.KeyMixer().mixIntArrayAlt(new int[] {1, 2, 4})));
        // KeyMixer.countTrimmed: the label suffix of "x" follows the element before it.
        assertNotEquals(new app.hash93.KeyMixer().countTrimmed(new String[] {"a", "x"}).keySet().toArray()[1],
                new app.hash93.KeyMixer().countTrimmed(new String[] {"b", "x"}).keySet().toArray()[1]);
        // As with foldMatrix, the difference must survive the cast to int.
        assertNotEquals((int) new app.hash93.KeyMixer().hashMatrix(new int[][] {{1, 2}, {3, 4}}),
                (int) new app.hash93.KeyMixer().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        assertNotEquals(new app.hash93.Mixer2().hashText("abc"), new app.hash93.Mixer2().hashText("abC"));
        // Both arrays sum to 6, so a plain sum would tie them, and the test expects the hash to
        // tell them apart.
        assertNotEquals(new app.hash94.HashMixer2().hashLongs(new long[] {1, 2, 3}),
                new app.hash94.HashMixer2().hashLongs(new long[] {3, 3, 3}));
        // The last character moves up by one code point, 'o' to 'p'.
        assertNotEquals(new app.hash94.ScrambleHasher().scrambleString("hello"),
                new app.hash94.ScrambleHasher().scrambleString("hellp"));
        // Four distinct values, ascending expected, checked pair by pair.
        int[] up = new app.hash93.TextHasher().sortInts(new int[] {5, 3, 9, 1}, true);
        for (int i = 1; i < up.length; i++) assertTrue(up[i - 1] <= up[i]);
        int[] sel = new app.hash93.TextHasher().sortSelection(new int[] {5, 3, 9, 1}, true);
        for (int i = 1; i < sel.length; i++) assertTrue(sel[i - 1] <= sel[i]);
        StringBuilder text = new StringBuilder();
        // i % 26 cycles through 'a' to 'z', so the 70 characters are two full alphabets followed
        // by 'a' to 'r'.
        for (int i = 0; i < 70; i++) text.append((char) ('a' + i % 26));
        // text.substring(6) is the last 64 characters (70 - 6), reversed. The joined chunks must
        // equal exactly that: the first six characters dropped, the rest back to front, and chunk
        // boundaries adding nothing when joined with "".
        assertEquals(new StringBuilder(text.substring(6)).reverse().toString(),
                String.join("", new app.hash94.HashMixer10().chunkReversed(text.toString())));
    }

    @Test
    public void hash95To97HashesReadTheirDataAndSortsAscend() {
        // These hashes ignored, cancelled or masked their input on plain values, asc sorts ran backwards
        assertNotEquals(new app.hash95.HashMixer().hashString("abc", 0), new app.hash95.HashMixer().hashString("abd", 0));
        int[] a = new app.hash95.HashMixer3().sortInts(new int[] {5, 1, 4}, true);
        assertTrue(a[0] <= a[1] && a[1] <= a[2]);
        // Only the first of two longs changes, 1 to 3.
        assertNotEquals(new app.hash95.HashMixer5().hashLongsMixed(new long[] {1, 2}), new app.hash95.HashMixer5().hashLongsMixed(new long[] {3, 2}));
        // 1 and 33 differ only in bit 5.
        assertFalse(java.util.Arrays.equals(new app.hash95.HashMixer8().mixIntArray(new int[] {1}), new app.hash95.HashMixer8().mixIntArray(new int[] {33})));
        // One-cell grids, 1 against 2, cast to int before comparing.
        assertNotEquals((int) new app.hash95.Hasher2().mixGridB(new int[][] {{1}}), (int) new app.hash95.Hasher2().mixGridB(new int[][] {{2}}));
        assertNotEquals(new app.hash95.Mixer().cumulativeHash(new int[] {1, 2, 3})[2], new app.hash95.Mixer().cumulativeHash(new int[] {1, 2, 4})[2]);
        assertNotEquals(new app.hash96.HashEngine().digestString("abc", 0), new app.hash96.HashEngine().digestString("abd", 0));
        int[] b = new app.hash96.HashMixer4().mixAndSort(new int[] {5, 1, 4}, true);
        assertTrue(b[0] <= b[1] && b[1] <= b[2]);
        // Unlike the hashed searches above, the expected index 1 is where 7 itself stands in the
        // array.
        assertEquals(1, new app.hash96.HashMixer5().indexOfValue(new int[] {5, 7, 5, 9}, 7));
        assertFalse(java.util.Arrays.equals(new app.hash96.HashMixer5().mapInts(new int[] {5}), new app.hash96.HashMixer5().mapInts(new int[] {6})));
        // With key 7 on both sides, only the last byte changes, 3 to 4.
        assertFalse(java.util.Arrays.equals(new app.hash96.HashMixer5().xorBytes(new byte[] {1, 2, 3}, 7), new app.hash96.HashMixer5().xorBytes(new byte[] {1, 2, 4}, 7)));
        assertNotEquals(new app.hash96.MixHasher().collapseLongs(new long[] {1, 2}), new app.hash96.MixHasher().collapseLongs(new long[] {1, 3}));
        // asc false here, so the descending path must also reflect the changed value.
        assertFalse(java.util.Arrays.equals(new app.hash96.MixHasher4().sortIntsMixed(new int[] {1, 2, 3}, false), new app.hash96.MixHasher4().sortIntsMixed(new int[] {1, 2, 4}, false)));
        assertFalse(java.util.Arrays.equals(new app.hash96.MixHasher4().mixArray(new int[] {1, 2, 3}), new app.hash96.MixHasher4().mixArray(new int[] {1, 2, 4})));
        // Index 1 holds 1.0 in both inputs and only index 0 changes, so the rescaled second value
        // must depend on the other element.
        assertNotEquals(new app.hash96.MixHasher4().rescaleDoubles(new double[] {1.0, 1.0})[1], new app.hash96.MixHasher4().rescaleDoubles(new double[] {2.0, 1.0})[1], 0.0);
        assertNotEquals(new app.hash96.MixHasher4().foldValue(1), new app.hash96.MixHasher4().foldValue(4));
        assertNotEquals(new app.hash97.KeyedHasher().digestLongs(new long[] {1, 2}), new app.hash97.KeyedHasher().digestLongs(new long[] {3, 2}));
        assertNotEquals(new app.hash97.MixHasher5().hashLongs(new long[] {1, 2, 3}), new app.hash97.MixHasher5().hashLongs(new long[] {1, 2, 4}));
        assertNotEquals(new app.hash97.MixHasher5().hashLongArray(new long[] {1}), new app.hash97.MixHasher5().hashLongArray(new long[] {2}));
        assertNotEquals(new app.hash97.Scrambler().hashToText("hello"), new app.hash97.Scrambler().hashToText("Hello"));
        // Key sets from inputs that share no value must differ, as with the bucketByModulo checks.
        assertNotEquals(new app.hash96.MixHasher4().groupByBucket(new int[] {1, 2, 3}).keySet(), new app.hash96.MixHasher4().groupByBucket(new int[] {4, 5, 6}).keySet());
    }

    /**
     * Each pair changes one value, one byte, one character or one argument. The final loop checks
     * six ascending sorts on one shared input.
     */
    @Test
    public void hash98And99MixesReadTheirDataAndSortsAscend() {
        // One changed value changes the result, and asc true sorts smallest first.
        assertFalse(java.util.Arrays.equals(new app.hash98.HashMixer2().transformInts(new int[] {5, -3, 12}), new app.hash98.HashMixer2().transformInts(new int[] {5, -3, 13})));
        assertFalse(java.util.Arrays.equals(new app.hash98.HashMixer3().sortInts(new int[] {1, 2, 3}, false), new app.hash98.HashMixer3().sortInts(new int[] {1, 2, 4}, false)));
        assertFalse(java.util.Arrays.equals(new app.hash98.HashMixer4().transformInts(new int[] {1, 2, 3}), new app.hash98.HashMixer4().transformInts(new int[] {1, 2, 4})));
        // Bytes 0 and 2 differ only in bit 1.
        assertFalse(java.util.Arrays.equals(new app.hash98.HashMixer6().scrambleBytes(new byte[] {0}, 7), new app.hash98.HashMixer6().scrambleBytes(new byte[] {2}, 7)));
        assertNotEquals(new app.hash98.HashMixer2().hash2dWide(new int[][] {{1, 2}, {3, 4}}), new app.hash98.HashMixer2().hash2dWide(new int[][] {{1, 2}, {3, 5}}));
        // countOccurrences above counts " a" and "a " as one key, but here a leading space must
        // change countWords' result.
        assertNotEquals(new app.hash98.HashMixer2().countWords(new String[] {"cat"}), new app.hash98.HashMixer2().countWords(new String[] {" cat"}));
        assertNotEquals((int) new app.hash98.HashMixer2().hashLongs(new long[] {1, 2, 3}), (int) new app.hash98.HashMixer2().hashLongs(new long[] {1, 2, 4}));
        // mixSequenceF returns a list, and its first element's int value must depend on the
        // argument, 3 against 4.
        assertNotEquals(new app.hash98.HashMixer2().mixSequenceF(3).get(0).intValue(), new app.hash98.HashMixer2().mixSequenceF(4).get(0).intValue());
        assertNotEquals(new app.hash98.IntHasher().hashMatrix(new int[][] {{1, 2}, {3, 4}}), new app.hash98.IntHasher().hashMatrix(new int[][] {{1, 2}, {3, 5}}));
        // With key 7 on both sides, the last bytes 3 and 7 differ only in bit 2.
        assertFalse(java.util.Arrays.equals(new app.hash98.MixHasher5().mixBytesWithKey(new byte[] {1, 2, 3}, 7), new app.hash98.MixHasher5().mixBytesWithKey(new byte[] {1, 2, 7}, 7)));
        assertNotEquals(new app.hash99.HashMixer2().foldText("abc", 7), new app.hash99.HashMixer2().foldText("abd", 7));
        assertNotEquals(new app.hash99.HashMixer4().checksumMatrix(new int[][] {{1, 2}}), new app.hash99.HashMixer4().checksumMatrix(new int[][] {{2, 2}}));
        assertFalse(java.util.Arrays.equals(new app.hash99.HashMixer5().cumulativeLongs(new int[] {1, 2, 3}), new app.hash99.HashMixer5().cumulativeLongs(new int[] {1, 2, 4})));
        assertFalse(java.util.Arrays.equals(new app.hash99.Mixer2().mixBytes(new byte[] {1, 2, 3}, 7), new app.hash99.Mixer2().mixBytes(new byte[] {1, 2, 4}, 7)));
        // 'c' and 'C' differ only in bit 5 of the last character.
        assertNotEquals(new app.hash99.hashing25().encodeString("abc"), new app.hash99.hashing25().encodeString("abC"));
        assertNotEquals(new app.hash99.MixHash().foldLongs(new long[] {1, 2, 3}), new app.hash99.MixHash().foldLongs(new long[] {4, 2, 3}));
        assertFalse(java.util.Arrays.equals(new app.hash99.MixHash().bucketCounts13("abc"), new app.hash99.MixHash().bucketCounts13("abd")));
        assertFalse(java.util.Arrays.equals(new app.hash99.MixHash().sortIntsRotated(new int[] {1, 2, 3}, false), new app.hash99.MixHash().sortIntsRotated(new int[] {1, 2, 4}, false)));
        // Only the middle element changes, 2 to 5.
        assertFalse(java.util.Arrays.equals(new app.hash99.MixHash().toLongs(new int[] {1, 2, 3}), new app.hash99.MixHash().toLongs(new int[] {1, 5, 3})));
        // h is one HashMixer instance shared by three sort calls, and in is one array passed to
        // all six sorts.
        app.hash99.HashMixer h = new app.hash99.HashMixer();
        int[] in = {5, 1, 4, 2, 3};
        // The array initializer runs all six sort calls, left to right, before the loop checks any
        // result. Each call receives the same array in, so whatever one call leaves in it is what
        // the next call sees.
        for (int[] up : new int[][] {new app.hash98.Mixer5().sortInts(in, true), h.selectionSortInts(in, true), h.insertionSortInts(in, true), h.sortIntsMixed(in, true), new app.hash99.MixHash().sortIntsCopy(in, true),
                new app.hash99.MixHash().sortInts(in, true)}) {
            // Each result must be nondecreasing on its own. The results are not compared with one
            // another or with in.
            for (int i = 1; i < up.length; i++) {
                assertTrue(up[i - 1] <= up[i]);
            }
        }
    }
}
