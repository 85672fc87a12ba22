/*
 * Deterministic integer, string and collection transforms whose results come only from the public
 * seed field and the arguments, plus, in mixWithFirst, from HashMixer3. No method writes seed or
 * any other field, so nothing is carried between calls, and changing seed changes every output.
 * Each method starts from seed and a few fixed values and runs a wrapping-int mixing loop over at
 * most 64 characters or 32 elements. The evolving state is either the output itself or decides
 * where a chunk ends, which bin or group an element joins, or which index matches. Null strings
 * and arrays count as empty.
 */
package app.hash;

import app.hash87.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Motor puro: lógica de hashing/transformaciones.
 */
public final class HashEngine {
    // seeds y salts propios del motor
    public int seed = 448914;
    public final long salt = 67182606L;

    /**
     * Cuts the text into consecutive chunks, reading the first min(length, 64) characters from
     * last to first, so joining the returned chunks gives that prefix reversed: for "abc" the
     * joined chunks are "cba", however they are cut. Null or empty input yields an empty list, and
     * no chunk is ever empty.
     */
    public List<String> splitChunksAlpha(String data) {
        int s0 = seed, g = 67182972, v = Integer.bitCount(s0) ^ 0x401217c;
        String d = data == null ? "" : data;
        // The 64-character cap bounds both the work and the output; characters beyond it are
        // dropped before any mixing happens.
        int len = Math.min(d.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            // Java precedence matters throughout: >>> and * bind tighter than ^, so this reads v ^
            // (g >>> (ch & 0x1f)) ^ (s0 * ch). Shift and rotate distances use only their low five
            // bits.
            v = v ^ g >>> (ch & 0x1f) ^ s0 * ch;
            for (int round = 3; round > 0; round--) {
                v += s0 * g;
                g ^= (Integer.reverseBytes(v) ^ g) - (Integer.reverseBytes(round) ^ g);
            }
            s0 = g - ch;
            g ^= (seed | v) ^ v & 0x3e3;
            b.append((char) ch);
            // A chunk ends after the current character when the low three bits of the mixed value
            // are all zero; the buffer is then replaced so the next character starts a fresh
            // chunk.
            if (((Integer.rotateLeft(g, 17) ^ s0 ^ v) & 7) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        // Flushes a trailing partial chunk; the length test keeps an empty string out of the
        // result, including for empty input.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Same contract as splitChunksAlpha: the chunks join to the reversed prefix of at most 64
     * characters. It uses its own state recurrence and a single-bit cut test.
     */
    public List<String> splitChunksBeta(String data) {
        int s0 = seed, g = 0x40123b8 ^ Integer.reverseBytes(s0);
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                g ^= s0 - seed;
            }
            int t = g ^ s0 >> (g & 0x1f);
            // t XORed with itself is zero, so u is zero here and the branch below effectively
            // tests whether s0 alone is greater than 10.
            int u = t ^ t;
            s0 -= s0 + t ^ (u ^ ch);
            if (u + s0 > 10) {
                s0 -= u - seed - (s0 - t);
                t += (Integer.bitCount(seed) ^ s0) - (s0 << (seed & 0x1f));
            } else {
                u -= Integer.reverse(seed) ^ u;
            }
            g = t ^ (Integer.reverseBytes(seed) ^ s0) - (u + t);
            int w = u ^ (seed * g ^ u * g);
            b.append((char) ch);
            // Only bit 2 of the mixed value is tested, so a cut happens whenever that bit is
            // clear.
            if (((Integer.rotateLeft(w, 14) + g ^ s0) & 4) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Reversed-prefix chunking like the other variants; its cut test masks with 5 (bits 0 and 2)
     * and cuts only when both bits are clear.
     */
    public List<String> splitChunksGamma(String data) {
        int s0 = seed, g = 67183435, v = Integer.reverseBytes(s0) ^ 0x401234b;
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            for (int j = 0; j < 1; j++) {
                // Because int addition wraps, g + v > g is not the same as v > 0: a positive v
                // that overflows the sum fails it, and a negative v that underflows passes it.
                if (g + v > g) {
                    v += s0 - g;
                } else {
                    v -= v * v + (v << (seed & 0x1f));
                }
            }
            // (s0 ^ s0) is zero, and & binds tighter than ^, so t is the negation of (s0 | g) ^
            // (s0 & 0x2a4).
            int t = (s0 ^ s0) - ((s0 | g) ^ s0 & 0x2a4);
            v = t - (Integer.reverse(t) ^ s0);
            int rot = Integer.rotateLeft(g, g & 0x1f);
            s0 -= rot + (v + seed);
            g = g - ((g | g) ^ g & 0x115) ^ seed + v;
            b.append((char) ch);
            if (((Integer.rotateLeft(g, 24) + v ^ s0) & 5) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Mixes two ints into one. a and b first enter symmetrically through b ^ a ^ seed, but a is
     * then used alone in u and z, so the order of the arguments matters to the formula. Arithmetic
     * wraps silently, and every pair, including zeros and negatives, gives a result.
     */
    public int mixIntPair(int a, int b) {
        int v = b ^ a ^ seed;
        int g = Integer.bitCount(v) ^ 0x40120c9;
        int t = v ^ g >> (v & 0x1f);
        int u = 67182793 - (t >>> (t & 0x1f) ^ (Integer.highestOneBit(seed) ^ t)) ^ g * g ^ g * a;
        int w = u - (Integer.bitCount(seed) ^ t ^ seed + u);
        Integer.bitCount(t);
        for (int i = 0; i < 3; i++) { w ^= g - w; }
        int z = g - (g >>> (a & 0x1f));
        // Precedence makes this ((seed + z) * 903 + t * t) ^ t ^ (rotateLeft(w, 28) + z).
        return (seed + z) * 903 + t * t ^ t ^ Integer.rotateLeft(w, 28) + z;
    }

    /**
     * Scans the first 32 elements (fewer if shorter) and returns the index of the last one at
     * which the running mixed value equals key. Returns -1 when none does or when arr is null or
     * empty. Later matches overwrite earlier ones, so hits at 3 and 7 give 7. The comparison is
     * against the derived value, not arr[i]; each element reaches the state through x * v.
     */
    public int findLastMatchE(int[] arr, int key) {
        int v = seed ^ key, g = Integer.bitCount(v) ^ 0x40120ca;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            for (int j = 0; j < 1; j++) {
                if ((g ^ j) > v) g ^= (seed | v) ^ v & 0x159 ^ Integer.rotateRight(g, g & 0x1f);
                else v -= g * 67182794;
            }
            int t = v - (Integer.highestOneBit(g) ^ g);
            v = t ^ Integer.rotateRight(g, t & 0x1f);
            g = g + (Integer.highestOneBit(seed) ^ v ^ Integer.rotateLeft(g, g & 0x1f)) + x * v;
            if ((Integer.rotateLeft(67182794, 7) ^ v ^ g) == key) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Unlike the other splitters, reads the first 64 characters in order, so joining the chunks
     * reproduces that prefix unchanged: for "hello" the joined chunks are "hello".
     */
    public List<String> splitChunksDelta(String data) {
        int s0 = seed;
        Integer.reverse(s0);
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int g = 67183549;
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(i);
            int shift = ch & 0x1f;
            int t = (s0 >>> (g & 0x1f)) - Integer.rotateLeft(g, shift);
            int u = t ^ g + ch - (t + seed) * 205;
            g ^= (s0 ^ seed) + (s0 + u);
            int v = u + (u + g);
            // sel is in 0..3; values 2 and 3 both take the default branch, while 0 and 1 each have
            // their own update.
            int sel = ((s0 | v) ^ s0 & 0x292) & 3;
            switch (sel) {
                case 0 -> v -= s0 - v;
                case 1 -> g ^= v >>> shift;
                default -> v ^= v + s0;
            }
            b.append((char) ch);
            // Masking with 3 cuts the chunk when the two low bits of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(g, 21) ^ s0 ^ v) & 3) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Same last-match contract as findLastMatchE: returns the index of the last of at most 32
     * elements whose mixed value equals key, or -1. An element's value enters the state only
     * through the x terms of cases 2 and 3 below.
     */
    public int findLastMatchG(int[] arr, int key) {
        int v = seed ^ key, g = Integer.reverse(v) ^ 0x40122b5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = v - (Integer.rotateRight(g, v & 0x1f) + 134366570);
            g -= t * seed;
            // Precedence makes the selector (t >> (g & 0x1f)) & 3, always in 0..3, so one of the
            // four numbered cases runs for each element.
            switch (t >> (g & 0x1f) & 3) {
                case 0 -> t += 67183285 * g;
                case 1 -> g = (0x40122b5 | t) ^ 0x21;
                case 2 -> g = g - x + (g & 0x188 ^ (g | 0x40122b5));
                case 3 -> g = x * t;
                default -> t -= 67183285 + seed - ((g | t) ^ g & 0x38d);
            }
            v = t + (t ^ seed ^ (seed + 67183285) * 255);
            if ((Integer.rotateLeft(67183285, 7) + g ^ v) == key) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Last-match scan over at most 32 elements, returning -1 for null, empty or no match. The
     * state advances once per element, and the comparison with key is made after each step.
     */
    public int findLastMatchH(int[] arr, int key) {
        int v = seed ^ key, g = Integer.reverseBytes(v) ^ 0x4012051;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            Integer.highestOneBit(v);
            for (int j = 0; j < 3; j++) {
                v -= Integer.reverseBytes(67182673) ^ v;
            }
            int t = v * g ^ g;
            g = t ^ t - seed + ((t | seed) ^ t & 0x210);
            // The shift distance uses only the low five bits of seed, so for a fixed seed this is
            // always the same left shift of g.
            v = g << (seed & 0x1f);
            if ((Integer.rotateLeft(67182673, 27) - g ^ v) == key) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Produces one mixed int per input element, for at most the first 32, in the original order;
     * null gives an empty array. Each output also depends on all earlier elements through the
     * carried v and g.
     */
    public int[] mixIntArray(int[] arr) {
        int s0 = seed, g = 67182915, v = Integer.reverseBytes(s0) ^ 0x4012143;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            v -= s0 + s0 + (s0 ^ g);
            s0 = x * g;
            // Precedence compares (v | g) ^ (v & 0x38d) with 5 as a signed int, so any negative
            // result also takes this branch.
            if (((v | g) ^ v & 0x38d) <= 5) { s0 += (seed + s0) * 707; }
            else { g -= Integer.rotateLeft(s0, 0) - (Integer.bitCount(v) ^ v); }
            g ^= g - g ^ (s0 ^ s0);
            out[i] = Integer.rotateLeft(g, 19) ^ s0 ^ v;
        }
        return out;
    }

    /**
     * Maps one int to one int through a branch chosen by an arithmetic shift of seed ^ x. Because
     * >> keeps the sign, every negative seed ^ x leaves u negative and takes the first branch.
     */
    public int mixInt(int x) {
        int v = seed ^ x, g = Integer.bitCount(v) ^ 0x40122e6;
        // Under wraparound arithmetic the two constants cancel, so t equals g exactly.
        int t = 67183334 - (67183334 - g);
        int shift = x & 0x1f;
        int u = v >> shift;
        if (u <= 30) {
            g = (g | t) ^ t & 0x51 ^ (Integer.highestOneBit(x) ^ t);
            v -= u + (t << shift);
        } else {
            t ^= t ^ g;
        }
        int w = Integer.lowestOneBit(seed) ^ t ^ (seed + g) * 705;
        for (int i = 0; i < 2; i++) {
            w = (w + v) * 703 ^ (g + g) * 471;
            g ^= w - seed - (w - v);
        }
        // z is v shifted by seed's low five bits; only z's own low five bits then choose the
        // rotation used for y.
        int z = v << (seed & 0x1f);
        int y = v - Integer.rotateRight(w, z & 0x1f);
        return Integer.rotateLeft(w, 10) + z ^ y;
    }

    /**
     * Returns one long per element (at most 32), where each entry is the XOR of all per-element
     * words so far, so out[i] ^ out[i - 1] recovers element i's own word. Each word puts a mixed
     * int in the high 32 bits and g, zero-extended, in the low 32.
     */
    public long[] hashIntsToLongsK(int[] arr) {
        int s0 = seed, g = 67182783, v = Integer.bitCount(s0) ^ 0x40120bf;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = s0 - (s0 >>> (seed & 0x1f) ^ (Integer.lowestOneBit(x) ^ v));
            s0 = t - (t ^ seed ^ (t + v) * 297);
            int u = v - (v - s0);
            int w = u << (u & 0x1f);
            if (((g | s0) ^ g & 0x2b3) > s0) {
                w ^= (w + w) * 673 + (g >> (seed & 0x1f));
                g += g ^ seed;
            } else {
                s0 += w - x;
            }
            v = w + (g >>> (seed & 0x1f) ^ Integer.rotateRight(w, w & 0x1f));
            // Precedence reads ((long) mixed << 32) ^ (g & 0xffffffffL); the mask keeps a negative
            // g from sign-extending into the high half.
            acc ^= (long) (Integer.rotateLeft(g, 7) - v ^ s0) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts normalized keys from the first 32 entries. Each key is trimmed, null becomes the
     * empty string, and a lowercase hex suffix in 0..1f (one or two digits) taken from the running
     * state is appended. Because the suffix changes from element to element, equal keys can land
     * in different entries: " a " and "a" both trim to "a" but may end as "a3" and "a1f". The
     * LinkedHashMap keeps the order in which each normalized key first appeared.
     */
    public Map<String, Integer> countKeyOccurrencesL(String[] keys) {
        int s0 = seed, g = 67182707, v = Integer.reverse(s0) ^ 0x4012073;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            // h is the key's hashCode, or 0 for null, and only steers g and through it the suffix.
            int h = k == null ? 0 : k.hashCode();
            int t = (g - s0 < g) ? (s0 + v) * 351 ^ v : v - ((v ^ v) - Integer.rotateRight(v, v & 0x1f));
            s0 = Integer.highestOneBit(g) ^ t;
            v = t - (s0 - s0 - (s0 + t));
            g = (s0 | h) ^ s0 & 0xc1;
            String norm = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(g, 10) - v ^ s0) & 0x1f);
            Integer prev = map.get(norm);
            map.put(norm, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 11 bins; each character adds 1 to
     * 4 to one bin. For "ab" the bins therefore sum to between 2 and 8, and null or empty text
     * gives all zeros.
     */
    public int[] histogramMod11(String text) {
        int s0 = seed, g = 67183557, v = Integer.reverseBytes(s0) ^ 0x40123c5;
        String d = text == null ? "" : text;
        int len = Math.min(d.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (s0 - seed != v) {
                    v -= Integer.rotateLeft(s0, ch & 0x1f) ^ seed + g;
                } else {
                    g = Integer.rotateRight(s0, v & 0x1f);
                }
            }
            int t = (v | s0) ^ s0 & 0x18f;
            int u = Integer.lowestOneBit(g ^ (s0 + v) * 49) ^ t ^ ((seed | s0) ^ s0 & 0x27f);
            g = u - (((u | t) ^ u & 0x21b) - (t >> (u & 0x1f)));
            v = t & 0x124 ^ (ch | t);
            // Clearing bit 31 before % keeps the index in 0..10, since Java's % returns a negative
            // remainder for a negative dividend.
            bins[((Integer.rotateLeft(g, 27) - v ^ s0) & 0x7fffffff) % 11] += (v & 3) + 1;
        }
        return bins;
    }

    /**
     * Same scheme as histogramMod11 but with 14 bins and characters taken in order. Every
     * character adds (v & 3) + 1, between 1 and 4, to the bin 0..13 chosen by the masked mixed
     * value.
     */
    public int[] histogramMod14(String text) {
        int s0 = seed, g = 67183073, v = Integer.bitCount(s0) ^ 0x40121e1;
        String d = text == null ? "" : text;
        int len = Math.min(d.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(i);
            int t = g - (g - s0);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(t) ^ v) != 19) s0 = (v ^ seed) + (seed + t);
                else t -= (Integer.bitCount(s0) ^ s0) - (s0 + v);
            }
            g = (t - Integer.rotateLeft(v, v & 0x1f) ^ s0) + (v >> (s0 & 0x1f));
            // Integer.reverseBytes(ch) moves the character's 16 bits into the top two bytes before
            // they are mixed into s0.
            s0 += Integer.reverseBytes(ch) ^ g ^ ((s0 | s0) ^ s0 & 0x2d3);
            bins[((Integer.rotateLeft(g, 24) - v ^ s0) & 0x7fffffff) % 14] += (v & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets the first 32 values under keys 0, 1 or 2 chosen from the mixed state. Each list
     * holds x ^ v rather than the input value, in the order the values were seen. Only keys that
     * received a value are present, in first-appearance order, so a one-element input yields a
     * single entry.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] data) {
        int s0 = seed, g = 67182753, v = Integer.reverse(s0) ^ 0x40120a1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = data[i];
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(j) ^ g) == g) g -= Integer.bitCount(s0) ^ s0;
                else v = g - v + (seed + s0);
            }
            // seed and v do not change inside this loop, so its four passes leave s0 exactly as
            // one pass would.
            for (int j = 0; j < 4; j++) s0 = seed ^ v;
            int t = g - ((Integer.lowestOneBit(seed) ^ g) - (g ^ x));
            int u = v + ((s0 | s0) ^ s0 & 0x391 ^ (v ^ seed)) ^ (s0 ^ t);
            int w = s0 + t;
            v = u + (w - (Integer.reverse(t) ^ u));
            g = t + (w * 181 ^ (Integer.reverseBytes(seed) ^ t));
            int key = ((Integer.rotateLeft(g, 25) + v ^ s0) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            // Creates the list on a key's first use and stores it in the map before adding, so
            // later elements with that key append to the same list.
            if (list == null) groups.put(key, (list = new ArrayList<>()));
            list.add(x ^ v);
        }
        return groups;
    }

    /**
     * Combines two ints into one. The branch depends on whether seed ^ g is at least the value u
     * starts at, and only the first branch replaces u.
     */
    public int combinePairP(int a, int b) {
        int v = b ^ a ^ seed;
        Integer.bitCount(v);
        int g = (v + v) * 989;
        int t = seed ^ g;
        int u = 67183117;
        if (t >= 67183117) {
            g = v + a - ((v | v) ^ v & 0x139);
            u = 0x4012204 ^ (0x401220d | g);
        } else {
            v -= Integer.rotateRight(g, a & 0x1f) ^ 0xb0a174a9;
        }
        int w = v + (seed + v) * 957;
        int z = g + ((Integer.highestOneBit(a) ^ u) + (g + u) * 521);
        // Precedence makes this (rotateLeft(u, 2) - z) ^ w.
        return Integer.rotateLeft(u, 2) - z ^ w;
    }

    /**
     * Counts trimmed keys from the first 32 entries, with null counted as the empty string,
     * appending a hex suffix in 0..1f from the running state as countKeyOccurrencesL does. Two
     * occurrences of one key add to the same entry only when their suffixes agree, and entries are
     * listed in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeysQ(String[] keys) {
        int s0 = seed, g = Integer.reverseBytes(s0) ^ 0x401216f;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            // Adds g shifted by seed's low five bits four times, which under wraparound is four
            // times that shifted value.
            for (int j = 0; j < 4; j++) { s0 += g << (seed & 0x1f); }
            int t = g + (g + h) * 849;
            int u = s0 ^ Integer.bitCount(t);
            int w = u ^ u * seed;
            g = t + (t ^ t);
            s0 = w - (seed * g - (h ^ w));
            String norm = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(67182959, 13) ^ s0 ^ g) & 0x1f);
            Integer prev = map.get(norm);
            map.put(norm, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Builds the same kind of running-XOR long array as hashIntsToLongsK, at most 32 entries, each
     * pairing a mixed high word with g in the low word, but from a different per-element
     * recurrence.
     */
    public long[] hashIntsToLongsU(int[] arr) {
        int s0 = seed, g = 67183572, v = Integer.reverseBytes(s0) ^ 0x40123d4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            v ^= (seed ^ g) - (v ^ s0);
            int t = g + ((Integer.highestOneBit(x) ^ g) + Integer.rotateRight(s0, x & 0x1f))
                    - (Integer.lowestOneBit(s0) ^ v);
            int u = Integer.reverse(v) ^ v;
            int w = v | v;
            g = t ^ (u ^ (v & 0x3b4 ^ w));
            for (int j = 0; j < 3; j++) {
                // Precedence reads g -= ((s0 | g) ^ (s0 & 0x20f)) ^ ((v & 0x208) ^ w); the test
                // compares a wrapped product, so it can change between passes as g changes.
                if ((g + g) * 769 > g) g -= (s0 | g) ^ s0 & 0x20f ^ (v & 0x208 ^ w);
                else s0 -= s0 - s0;
            }
            // Precedence makes this s0 -= (g - v) ^ (v + s0).
            s0 -= g - v ^ v + s0;
            acc ^= (long) (Integer.rotateLeft(g, 4) ^ s0 ^ v) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each value is reduced to an int by
     * XORing its high and low 32 bits, and the final state is packed as a mixed high word with g
     * in the low word. Null or empty input returns a value that depends only on seed.
     */
    public long foldLongsS(long[] data) {
        int s0 = seed, g = 67182885, v = Integer.bitCount(s0) ^ 0x4012125;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long val = data[len - 1 - i];
            // For val = 0x0000000500000003L the halves are 5 and 3, so w = 3 ^ 5 = 6.
            int w = (int) (val ^ val >>> 32);
            int t = g + v;
            int u = s0 + (t * 715 ^ Integer.rotateLeft(g, v & 0x1f));
            int z = u ^ seed * g - ((g | u) ^ g & 0x32d);
            // Precedence makes the selector (v * v) & 3.
            switch (v * v & 3) {
                case 0 -> v ^= t * 371;
                case 1 -> z -= z + z + (g + z) * 783;
                default -> z ^= Integer.lowestOneBit(v) ^ z;
            }
            g = z - w;
            for (int j = 0; j < 3; j++) {
                if ((z ^ g) != z) g ^= seed + v + (Integer.reverse(w) ^ z);
                else g = v + z;
            }
            s0 = z + ((g | g) ^ g & 0x3e);
            v -= g + g ^ (g + s0) * 689;
        }
        return (long) (Integer.rotateLeft(g, 14) - v ^ s0) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, last to first, to an int; seedOffset is XORed with seed so
     * callers can derive different hashes of the same text. Only the low five bits of each
     * character are used, as a rotation distance, so 'A' (65) and 'a' (97), both 1 in those bits,
     * contribute identically at the same position.
     */
    public int hashStringSeededT(String data, int seedOffset) {
        int g = seedOffset ^ seed, t = 67183255, c = Integer.reverse(g) ^ 0x4012297;
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        for (int i = 0; i < len; i++) {
            // t + (t - t) is just t, so u is t ^ rotateLeft(g, ch & 0x1f).
            int u = t + (t - t) ^ Integer.rotateLeft(g, d.charAt(len - 1 - i) & 0x1f);
            for (int j = 0; j < 3; j++) c = (c ^ g ^ (u + c) * 125) - (Integer.reverseBytes(g) ^ u);
            for (int j = 0; j < 4; j++) { c += u - seed; u += c >>> (seed & 0x1f) ^ (c ^ u); }
            t = u - (c + g) * 115;
        }
        return Integer.rotateLeft(t, 8) + c ^ g;
    }

    /**
     * Running-XOR long array like hashIntsToLongsK, at most 32 entries. A four-way switch on the
     * low two bits of z picks how v moves for each element.
     */
    public long[] hashIntsToLongsT(int[] arr) {
        int s0 = seed, g = 67183265, v = Integer.bitCount(s0) ^ 0x40122a1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = g << (seed & 0x1f);
            int shift = v & 0x1f;
            int u = t + Integer.rotateRight(g, shift);
            v -= s0 >>> shift;
            int w;
            // (u + x) * 533 wraps, so the second branch runs only when the wrapped product equals
            // 4 exactly.
            if ((u + x) * 533 != 4) {
                int xShift = x & 0x1f;
                w = u + Integer.rotateRight(u, xShift);
                v += v + v - Integer.rotateLeft(v, xShift);
            } else {
                w = u ^ Integer.rotateRight(s0, seed & 0x1f);
            }
            g = ((w | v) ^ w & 0xcb) + ((v | s0) ^ v & 0x25c) + w;
            int z = s0 << (g & 0x1f);
            // z & 3 is always 0..3, so one of the four numbered cases runs for each element.
            switch (z & 3) {
                case 0 -> v ^= g + s0 - (g >> (s0 & 0x1f));
                case 1 -> v ^= Integer.bitCount(v) ^ s0;
                case 2 -> v -= z ^ seed * v;
                case 3 -> v -= g + g ^ (seed ^ g);
                default -> s0 ^= (seed | g) ^ g & 0xbf ^ v + v;
            }
            acc ^= (long) (Integer.rotateLeft(g, 22) - v ^ s0) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Int hash of the first 64 characters, last to first, keyed by seedOffset ^ seed. Each
     * character's low five bits set the shift applied to c, and the whole character is XORed into
     * v. Null or empty text returns a value of seed and seedOffset alone.
     */
    public int hashStringSeededV(String data, int seedOffset) {
        int g = seedOffset ^ seed, v = 67183602, c = Integer.reverseBytes(g) ^ 0x40123f2;
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                g = g + seed ^ c >> (ch & 0x1f);
                v += v - seed;
            }
            int t = (g + v) * 721;
            c += (v + v) * 599 + (t - seed);
            for (int j = 0; j < 1; j++) {
                v -= (v + v) * 171 - (v ^ ch);
                c ^= t - v;
            }
            g = t - (((v | v) ^ v & 0x29f) + Integer.rotateLeft(v, seed & 0x1f));
        }
        return Integer.rotateLeft(v, 3) - c ^ g;
    }

    /**
     * Maps each of the first 32 elements to a mixed int and returns those values sorted, ascending
     * unless descending is true. The inputs themselves are not returned, and the argument array is
     * never written.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int g = 67182765, v = Integer.reverse(seed) ^ 0x40120ad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = (g >>> (v & 0x1f)) - Integer.rotateLeft(v, g & 0x1f);
            int u = t + (g + t) * 699;
            for (int j = 0; j < 4; j++) {
                int p;
                int q;
                if (u << (u & 0x1f) == v) {
                    p = u + g;
                    q = g - x;
                } else {
                    p = v * u;
                    q = Integer.lowestOneBit(g) ^ v;
                }
                g -= p ^ q;
            }
            v -= u - x ^ (v + u) * 187;
            out[i] = Integer.rotateLeft(g, 2) ^ u ^ v;
        }
        // ordenación por selección
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the earlier index on ties. For mixed values [5, 2,
                // 9] ascending, pass 0 swaps 2 to the front and pass 1 leaves 5, giving [2, 5, 9];
                // the 32-element cap keeps the quadratic cost small.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 values under keys 0..4 like groupByMod3, storing x ^ v. It uses a TreeMap,
     * so keys iterate in ascending order, e.g. 0, 2, 4, rather than in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] data) {
        int s0 = seed, g = 67182845, v = Integer.reverseBytes(s0) ^ 0x40120fd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = data[i];
            for (int j = 0; j < 2; j++) {
                int t = s0 + (g - v);
                s0 = t ^ (v - seed ^ (Integer.bitCount(t) ^ g));
            }
            int u = v + seed;
            v -= ((seed | g) ^ g & 0x26e) + (Integer.lowestOneBit(g) ^ v);
            int w = g - v * g;
            for (int j = 0; j < 1; j++) {
                v ^= v + x ^ v * v;
                w -= Integer.lowestOneBit(j) ^ v ^ (Integer.reverse(w) ^ v);
            }
            g = w + (w + v ^ ((v | u) ^ v & 0xd8));
            s0 = (Integer.highestOneBit(x) ^ g) + Integer.rotateRight(v, seed & 0x1f) ^ u;
            int key = ((Integer.rotateLeft(g, 10) ^ s0 ^ v) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(key);
            if (list == null) groups.put(key, (list = new ArrayList<>()));
            list.add(x ^ v);
        }
        return groups;
    }

    /**
     * Six-bin histogram over the first 64 characters in order; each character adds 1..4 to the bin
     * given by the mixed value with bit 31 cleared, modulo 6.
     */
    public int[] histogramMod6(String text) {
        int s0 = seed, g = 67182888, v = Integer.reverseBytes(s0) ^ 0x4012128;
        String d = text == null ? "" : text;
        int len = Math.min(d.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(i);
            int t = g ^ Integer.rotateRight(s0, s0 & 0x1f) + (v ^ ch);
            int u = v + (t ^ t) ^ t + s0 + Integer.rotateLeft(t, ch & 0x1f);
            g = t + ((u | ch) ^ u & 0x2fa);
            v = u & 0xc6 ^ (u | s0);
            for (int j = 0; j < 2; j++) {
                v -= g ^ ch;
                s0 -= v - seed;
            }
            bins[((Integer.rotateLeft(g, 8) + v ^ s0) & 0x7fffffff) % 6] += (v & 3) + 1;
        }
        return bins;
    }

    /**
     * Computes the gcd of two positive longs built from |a| and |b| plus 1..256, then XORs in a
     * mixed int. Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead
     * of leaving it negative. The + 1 keeps both operands at least 1, so the loop runs and the gcd
     * is at least 1.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        Integer.reverse(v);
        int t = v - seed;
        int u = (Integer.lowestOneBit(v) ^ t) - Integer.rotateLeft(t, seed & 0x1f);
        for (int j = 0; j < 4; j++) {
            v -= Integer.reverseBytes(seed) ^ u ^ (Integer.highestOneBit(a) ^ v);
            u += (seed + t) * 509;
        }
        int w = t + (((seed | t) ^ t & 0x332) - (t - v));
        int shift = w & 0x1f;
        if (Integer.rotateRight(w, shift) == a) {
            v = v + (seed + v) * 357 + (w << shift ^ w * u);
        } else {
            w = Integer.lowestOneBit(a) ^ v;
        }
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // mcd de Euclides
        while (y != 0) { long tmp = x % y; x = y; y = tmp; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the gcd; precedence reads v ^ (rotateLeft(u, 13) + w).
        return x ^ (v ^ Integer.rotateLeft(u, 13) + w);
    }

    /**
     * Turns each of the first 64 characters, in order, into one output character, so the result
     * has min(length, 64) characters and is empty for null. Each output is a 6-bit value plus 32,
     * always between ' ' (32) and '_' (95).
     */
    public String encodeAscii(String text) {
        int s0 = seed, g = 67183009, v = Integer.reverseBytes(s0) ^ 0x40121a1;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // terms is rebuilt for every character from the current g, s0 and seed before the
            // three mixing passes use it.
            int[] terms = new int[3];
            v -= s.charAt(i) + g;
            terms[0] = g - v;
            terms[1] = (seed + g) * 745;
            terms[2] = g * s0;
            for (int j = 0; j < 3; j++) {
                v -= (v + s0) * 259 ^ (terms[j] ^ s0);
            }
            for (int j = 0; j < 1; j++) {
                v -= (s0 + seed) * 399;
                s0 -= (seed + s0) * 125 + (Integer.bitCount(s0) ^ v);
            }
            s0 ^= g >>> (g & 0x1f);
            g ^= Integer.reverseBytes(s0) ^ v ^ s0 >>> (seed & 0x1f);
            b.append((char) (((Integer.rotateLeft(g, 16) + v ^ s0) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Single-int mix: the selector (t ^ x) & 3 picks one of four updates to g or rot, then rot, t
     * and g are combined. rot starts as a rotation by seed's low five bits, so before the switch
     * it depends only on seed.
     */
    public int mixOne(int x) {
        int v = seed ^ x;
        Integer.bitCount(v);
        int rot = Integer.rotateRight(67183564, seed & 0x1f);
        int g = (seed + v) * 703 + (Integer.highestOneBit(rot) ^ v);
        int t = v ^ (Integer.bitCount(rot) ^ g);
        switch ((t ^ x) & 3) {
            case 0 -> g = (g ^ g) + (Integer.bitCount(t) ^ rot);
            case 1 -> rot -= t >> (g & 0x1f);
            case 2 -> rot -= (x | g) ^ g & 0x2fb ^ (t + t) * 19;
            default -> g = (g ^ g) + (t - rot);
        }
        int u = g - (Integer.rotateLeft(rot, g & 0x1f) + ((t | t) ^ t & 0x1a6));
        return Integer.rotateLeft(rot, 23) ^ t ^ u;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap under prefix + key + a hex suffix,
     * following in's iteration order, with no 32-entry cap. A null map yields an empty map and a
     * null prefix counts as empty. Null keys or values become the text "null" through
     * String.valueOf, and if two new keys collide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s0 = seed, g = 67183395, v = Integer.reverseBytes(s0) ^ 0x4012323;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String id = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = s0 - Integer.rotateRight(s0, s0 & 0x1f);
            switch (((g | t) ^ g & 0x65) & 3) {
                case 0 -> v -= t + v;
                case 1 -> g -= t * seed;
                default -> v ^= seed * v ^ v + seed;
            }
            s0 = (seed | g) ^ g & 0x17f;
            v ^= Integer.rotateRight(s0, g & 0x1f) ^ ((s0 | g) ^ s0 & 0x185);
            for (int j = 2; j >= 0; j--) {
                if ((Integer.reverse(j) ^ s0) == 21) g = (v | s0) ^ v & 0x2fe;
                else v ^= g ^ g ^ s0 - j;
            }
            g -= h * g ^ (seed ^ v);
            // toHexString gives lowercase digits without leading zeros and writes negative values
            // as eight digits, so the suffix is 1 to 8 characters; with prefix "p" and key "k" a
            // result looks like "pk1a2b".
            String newKey = id + k + Integer.toHexString(Integer.rotateLeft(g, 5) + v ^ s0);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Feeds x through a new HashMixer3's mixIntValueAlt and then mixes that result f with seed, so
     * the output depends on x only through f.
     */
    public int mixWithFirst(int x) {
        int f = new HashMixer3().mixIntValueAlt(x);
        int v = seed ^ f;
        int g = Integer.reverseBytes(v) ^ 0x4012037;
        int t = v - (134365294 + (g + f)) - 8;
        int u = t + (Integer.reverse(g) ^ t ^ (0x4012037 | t));
        Integer.rotateLeft(g, u & 0x1f);
        for (int j = 0; j < 3; j++) g ^= 0x4012037 ^ u;
        for (int j = 0; j < 3; j++) {
            // g >>> (g & 0x1f) is compared signed; a shift by zero leaves a negative g negative,
            // so it also takes this branch.
            if (g >>> (g & 0x1f) < 67182647) g = (Integer.reverseBytes(f) ^ 0x4012037) - (67182647 - seed);
            else g += (u | j) ^ u & 0x19e;
        }
        return Integer.rotateLeft(67182647, 30) - g ^ u;
    }

    /**
     * Mixes one int. c + t == t holds exactly when c is zero, wraparound included, so the loop
     * adds to c on passes where c is zero and otherwise subtracts 2t from g.
     */
    public int mixScalar(int x) {
        int v = seed ^ x, g = 67183194, c = Integer.reverse(v) ^ 0x401225a;
        int t = v ^ v * c + (c >> (x & 0x1f));
        for (int j = 0; j < 4; j++) {
            if (c + t == t) c += (g | x) ^ g & 0x11f;
            else g -= t + t;
        }
        int u = t ^ Integer.rotateRight(c, seed & 0x1f);
        int w = u - seed * u;
        return Integer.rotateLeft(g + (w * x + (Integer.bitCount(x) ^ w)), 22) - c ^ w;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each value contributes only the low five
     * bits of its folded int (high half XOR low half), used as a rotation distance, so values
     * whose folds agree in those bits act identically at the same position. Empty or null input
     * returns a value of seed alone.
     */
    public long foldLongsJ(long[] data) {
        int s0 = seed, g = 67182807, v = Integer.bitCount(s0) ^ 0x40120d7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long val = data[len - 1 - i];
            int t = v ^ Integer.rotateLeft(g, 0x1f & (int) (val ^ val >>> 32));
            int u = t - (t << (g & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (u - s0 != s0) u -= g - seed ^ s0 << (seed & 0x1f);
                else s0 = (s0 + g) * 521 ^ u * u;
            }
            for (int j = 0; j < 1; j++) {
                g ^= Integer.bitCount(g) ^ g;
                s0 ^= (seed + g) * 571;
            }
            v = u & 0xfb ^ (u | u);
            g = s0 * s0 + (s0 + v);
        }
        return (long) (Integer.rotateLeft(g, 31) - v ^ s0) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Produces one output character per input character for the first 64, taken last to first, so
     * the first output comes from the last input character. Each output is a 6-bit value plus 32,
     * between ' ' and '_'.
     */
    public String hashStringToChars(String data) {
        int s0 = seed, g = 67182915, v = Integer.bitCount(s0) ^ 0x4012143;
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            int t = s0 * s0 - (s0 + s0) * 993;
            Integer.bitCount(g);
            for (int j = 0; j < 2; j++) t -= g + v;
            s0 = t >> (g & 0x1f) ^ t;
            int u;
            // The signed comparison is against the character code; when it holds, u is just ch,
            // because zero is g - g.
            if (s0 >> (s0 & 0x1f) >= ch) {
                int zero = g - g;
                u = zero + (zero + ch);
            } else {
                u = g - (v - ch);
            }
            g = u ^ ((ch + s0) * 471 ^ ((u | v) ^ u & 0x244));
            b.append((char) (((Integer.rotateLeft(g, 10) - v ^ s0) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Folds up to 32 longs, in order, into one long. Each value enters as the XOR of its two
     * 32-bit halves through the w term of the s0 update, and the result packs a mixed high word
     * with g.
     */
    public long foldLongsL(long[] data) {
        int s0 = seed, g = 67183196, v = Integer.bitCount(s0) ^ 0x401225c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long x = data[i];
            int w = (int) (x ^ x >>> 32);
            for (int j = 0; j < 4; j++) {
                if (((v | seed) ^ v & 0x2a0) == g) g = s0 << (v & 0x1f);
                else g -= (g + v) * 331;
            }
            s0 = s0 + (((w | v) ^ v & 0xbb) + ((g | seed) ^ g & 0x1b8)) - (v + seed) * 921;
            v = (seed + s0) * 709;
        }
        return (long) (Integer.rotateLeft(g, 30) + v ^ s0) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Like gcdMix: takes the gcd of |a| + (w & 0xff) + 1 and |b| + 172, then XORs in a mixed int.
     * The second operand is always at least 172, so for a = b = 0 the gcd divides 172 and the
     * first operand lies between 1 and 256.
     */
    public long euclidMixLong(int a, int b) {
        int v = a ^ b ^ seed, g = Integer.reverseBytes(v) ^ 0x40122ab;
        int t = v - (v + 67183275 + g * g);
        for (int j = 0; j < 1; j++) {
            g -= (t << (a & 0x1f)) - (t + g);
            t = Integer.rotateLeft(g, t & 0x1f) - (Integer.bitCount(g) ^ 0x40122ab);
        }
        Integer.highestOneBit(a);
        int u = 67183275 - a ^ 67183275 - g;
        int w = u + (g * 67183275 - (seed ^ u));
        int z = g ^ w - a;
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + 171 + 1L;
        // mcd de Euclides
        while (y != 0) { long r = x % y; x = y; y = r; }
        return x ^ (w ^ Integer.rotateLeft(67183275, 26) - z);
    }

    /**
     * Last-match scan over the first 32 elements. x enters through t = g + v * x and the shift by
     * its low five bits, and the result is the last position where the rotated g ^ v ^ c equals
     * key, or -1.
     */
    public int findLastMatchN(int[] arr, int key) {
        int v = seed ^ key, g = 67182939, c = Integer.bitCount(v) ^ 0x401215b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = g + v * x;
            int shift = x & 0x1f;
            v = (v ^ (t - v ^ v >>> shift)) - ((seed + c) * 561 ^ Integer.rotateRight(t, t & 0x1f));
            for (int j = 0; j < 1; j++) {
                if (c * j > j) c += v * x;
                else v = Integer.rotateLeft(v, seed & 0x1f) ^ t >>> (seed & 0x1f);
            }
            g = t - ((t >> shift) - (v + seed));
            switch ((g ^ g) & 3) {
                case 0 -> c += g;
                case 1 -> v += v ^ c ^ (Integer.lowestOneBit(seed) ^ c);
                default -> v ^= Integer.rotateLeft(v, seed & 0x1f) - (Integer.reverse(c) ^ g);
            }
            if ((Integer.rotateLeft(g, 16) ^ v ^ c) == key) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Int hash over the first 64 characters in order, keyed by seedOffset ^ seed. (g ^ v) == g
     * holds only when v is zero, and that test chooses how g and c are updated.
     */
    public int hashStringSeededO(String data, int seedOffset) {
        int v = seedOffset ^ seed, g = 67182964, c = Integer.bitCount(v) ^ 0x4012174;
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        for (int i = 0; i < len; i++) {
            int x = d.charAt(i);
            int t = g + x;
            v -= t * 65 ^ g + g;
            c = t * 429;
            if ((g ^ v) == g) g = Integer.lowestOneBit(x) ^ c ^ g + c;
            else c = (g + g) * 217;
        }
        return Integer.rotateLeft(g, 1) ^ v ^ c;
    }

    /**
     * Builds min(max(n, 0), 64) longs, so a negative n gives an empty list and any n above 64
     * gives 64 entries. n also enters v, and idx runs from m - 1 down to 0 and feeds c. Each
     * entry's high word comes from the mixed state, and its low word is the same fixed value for
     * every entry.
     */
    public List<Long> longSequence(int n) {
        int v = seed ^ n;
        int c = Integer.reverseBytes(v) ^ 0x40123cc;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            int t = v - ((seed | c) ^ c & 0xb1);
            c += (c + idx) * 373;
            Integer.reverse(idx);
            for (int j = 0; j < 4; j++) {
                c += (t | 0x40123cc) ^ t & 0x2c4 ^ Integer.rotateRight(67183564, t & 0x1f);
            }
            v = t ^ ((0x40123cc | t) ^ 0x280);
            out.add((long) (Integer.rotateLeft(67183564, 25) + c ^ v) << 32 ^ 67183564 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Int hash keyed by seedOffset ^ seed over at most 64 positions, read last to first.
     */
    public int hashStringMixQ(String data, int seedOffset) {
        int g = seedOffset ^ seed, v = 67182651;
        String d = data == null ? "" : data;
        int c = Integer.reverseBytes(g) ^ 0x401203b;
        int len = Math.min(d.length(), 64);
        for (int i = 0; i < len; i++) {
            d.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // v ^= c ^ v leaves v equal to c, so after this loop v holds c whatever it held
                // before.
                v ^= c ^ v;
            }
            int t = g + (v + seed ^ c >> (seed & 0x1f));
            int u = t ^ t ^ (c + t) * 639;
            int w = u + t;
            int z = u ^ (w ^ w * 337);
            g = t ^ ((c | z) ^ c & 0x26f);
            v = z - z * z;
        }
        return Integer.rotateLeft(v, 30) - c ^ g;
    }

    /**
     * Counts trimmed keys from the first 32 entries, with null counted as the empty string, plus a
     * 0..1f hex suffix from the running state. Equal keys share an entry only when their suffixes
     * agree, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeysR(String[] keys) {
        int s0 = seed, g = 67183285, v = Integer.reverse(s0) ^ 0x40122b5;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            int shift = v & 0x1f;
            // rotateRight(...) & 3 is always 0..3, so one of the four numbered cases runs for each
            // key.
            switch (Integer.rotateRight(s0, shift) & 3) {
                case 0 -> v -= (g ^ g) ^ Integer.rotateLeft(s0, shift);
                case 1 -> g ^= (Integer.highestOneBit(seed) ^ s0) + (g - h);
                case 2 -> g = Integer.rotateLeft(g, s0 & 0x1f) ^ s0 - v;
                case 3 -> v -= (h | s0) ^ s0 & 0x7b;
                default -> v ^= g >> shift;
            }
            for (int j = 0; j < 2; j++) {
                int p;
                int q;
                if (s0 + g < v) {
                    p = v - v;
                    q = Integer.rotateRight(v, g & 0x1f);
                } else {
                    p = (g | s0) ^ g & 0x2b1;
                    q = v - g;
                }
                s0 -= p - q;
            }
            g += v - g;
            v ^= (Integer.reverseBytes(g) ^ v) - (seed + s0) * 869;
            s0 ^= v - s0;
            String newKey = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(g, 26) - v ^ s0) & 0x1f);
            Integer prev = map.get(newKey);
            map.put(newKey, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Like sortInts but with insertion sort: maps up to 32 elements to mixed ints and returns them
     * ascending, or descending when asked, without writing the argument array.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int s0 = seed, g = 67183390, v = Integer.reverse(s0) ^ 0x401231e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int k = arr[i];
            if ((Integer.highestOneBit(seed) ^ g) == g) { g = g + seed - (s0 ^ k); }
            else s0 += Integer.rotateRight(g, v & 0x1f) + (g + g) * 919;
            v -= Integer.rotateRight(g, k & 0x1f) + (g ^ v);
            int t = s0 - v;
            for (int j = 0; j < 2; j++) {
                s0 -= Integer.rotateRight(v, seed & 0x1f);
                t -= v >> (t & 0x1f);
            }
            g = t - (seed * s0 - (t << (s0 & 0x1f)));
            out[i] = Integer.rotateLeft(g, 7) - v ^ s0;
        }
        // ordenación por inserción
        for (int i = 1; i < len; i++) {
            int key = out[i], j = i - 1;
            // Shifts larger values (or smaller ones when descending) one slot right until key's
            // place is found; the strict comparison keeps equal values in order. For [7, 3]
            // ascending, 7 moves to index 1 and 3 lands at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Running-XOR long array like hashIntsToLongsK, at most 32 entries, with r folded into s0
     * through its byte-reversed copy.
     */
    public long[] hashLongsAlt(int[] arr) {
        int s0 = seed, g = 67182956, v = Integer.reverse(s0) ^ 0x401216c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = v + (s0 + g);
            int u = t ^ Integer.rotateLeft(t, x & 0x1f) + Integer.rotateLeft(t, t & 0x1f);
            int w = s0 + u ^ ((x | s0) ^ s0 & 0x357);
            v = u - Integer.rotateRight(u, g & 0x1f);
            int p = w - (w - seed + v * w);
            int q = p - g - (p & 0x260 ^ (p | v));
            int r = q + (q >>> (seed & 0x1f) ^ Integer.rotateRight(v, seed & 0x1f));
            s0 = Integer.reverseBytes(r) ^ r;
            g += Integer.rotateRight(v, 1);
            // Precedence reads ((long) (rotateLeft(g, 6) + v ^ s0) << 32) ^ (g & 0xffffffffL),
            // keeping g's sign bit out of the high half.
            acc ^= (long) (Integer.rotateLeft(g, 6) + v ^ s0) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 values, read last to first, under keys 0..4 in a LinkedHashMap. Key
     * order is first-seen in that reversed walk, and each list holds its values in reversed input
     * order.
     */
    public Map<Integer, List<Integer>> groupByMod5Alt(int[] data) {
        int s0 = seed, g = 67183582, v = Integer.reverseBytes(s0) ^ 0x40123de;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = data[len - 1 - i];
            switch ((s0 + s0) * 725 & 3) {
                case 0 -> v = Integer.highestOneBit(g) ^ s0;
                case 1 -> s0 += v * v - (s0 >>> (seed & 0x1f));
                default -> v ^= (seed + s0) * 569;
            }
            v ^= x;
            int t = g ^ v + g ^ (v + s0) * 585;
            g = t ^ s0 + t;
            int key = ((Integer.rotateLeft(g, 25) - v ^ s0) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(key);
            if (list == null) groups.put(key, (list = new ArrayList<>()));
            // v was just XORed with x, so x ^ v equals v as it stood before v ^= x; the stored
            // value is that earlier state.
            list.add(x ^ v);
        }
        return groups;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (m + 1) / (|v| + 1), with m in
     * 0..127 from the mixed state. Because the factor is positive and finite, zero, NaN and
     * infinities keep their kind and signs are preserved. For m = 3 and v = -1, a value of 2.0
     * becomes 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] data) {
        int s0 = seed, g = 67183067, v = Integer.bitCount(s0) ^ 0x40121db;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            // The int cast keeps the low 32 bits of the bit pattern, so 1.0 and 2.0, whose low
            // words are both zero, feed the same x.
            int x = (int) Double.doubleToLongBits(data[i]);
            int t = g ^ ((s0 | s0) ^ s0 & 0x20e);
            int u = s0 + Integer.rotateLeft(t, seed & 0x1f);
            int w = u ^ t - x - (v + u) * 347;
            terms[0] = w - seed;
            terms[1] = (v | t) ^ v & 0x1ae;
            for (int j = 0; j < 2; j++) {
                v += terms[j] * t + t * t;
            }
            s0 = w + w * t;
            g = t + s0 + (Integer.highestOneBit(seed) ^ s0);
            // Casting v to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0 rather
            // than a negative value, so the divisor is always at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(g, 5) - v ^ s0) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Last-match scan over at most 32 elements, returning the last index whose rotated g minus c,
     * XORed with v, equals key, or -1.
     */
    public int findLastMatchW(int[] arr, int key) {
        int v = seed ^ key, g = 67183350, c = Integer.reverse(v) ^ 0x40122f6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = v - (c >>> (seed & 0x1f));
            for (int j = 1; j >= 0; j--) {
                // j takes 1 and then 0, so the g + j > 11 test runs twice with different offsets,
                // and the second pass sees the g the first produced.
                if (g + j > 11) g = g << (c & 0x1f) ^ (c + t) * 343;
                else g -= t - seed;
            }
            int u = (t >>> (x & 0x1f)) - t * x;
            g -= (c | g) ^ c & 0xa9;
            v = g ^ u ^ u;
            if ((Integer.rotateLeft(g, 17) - c ^ v) == key) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Same gcd-then-mix pattern as gcdMix with different offsets: both operands are |a| or |b|
     * widened to long plus 1..256, so the gcd is at least 1.
     */
    public long gcdMixX(int a, int b) {
        int v = a ^ b ^ seed;
        int k = 0x40120c0 ^ Integer.reverseBytes(v);
        int t = v;
        for (int i = 0; i < 4; i++) {
            k += Integer.rotateLeft(k, v & 0x1f);
            t += seed + v;
        }
        int u = (Integer.lowestOneBit(k) ^ k) - ((t + a) * 23 ^ k * a);
        int w = k + Integer.rotateLeft(t, u & 0x1f);
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // mcd de Euclides
        while (y != 0) { long z = x % y; x = y; y = z; }
        // Precedence reads x ^ ((rotateLeft(u, 8) + w) ^ t), with the int sign-extended to long
        // before the XOR.
        return x ^ (Integer.rotateLeft(u, 8) + w ^ t);
    }

    /**
     * One mixed int per element for up to 32 elements, order kept. The inner loop recomputes v
     * from g, seed and s0, none of which change inside it, so its four passes give the same v as
     * one.
     */
    public int[] mixIntArrayY(int[] arr) {
        int s0 = seed, g = 67182685, v = Integer.reverse(s0) ^ 0x401205d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            for (int j = 0; j < 4; j++) {
                int t = g + seed;
                v = t - ((g >>> (seed & 0x1f)) - Integer.rotateRight(s0, t & 0x1f));
            }
            int rot = Integer.rotateRight(g, s0 & 0x1f);
            s0 = s0 + (rot ^ ((g | seed) ^ g & 0x195)) - (g ^ v);
            int u = s0 - seed ^ s0 - v;
            // The comparison is signed, so any rotation that sets bit 31 also takes this branch.
            if (Integer.rotateRight(u, x & 0x1f) <= 27) {
                s0 = s0 & 0x3e0 ^ (seed | s0) ^ u * u;
                u ^= v + v;
            } else {
                v ^= x * s0;
            }
            g = u - (s0 << (v & 0x1f));
            out[i] = Integer.rotateLeft(g, 5) + v ^ s0;
        }
        return out;
    }

    /**
     * Reversed-prefix chunking like splitChunksAlpha. s0 - s0 == s0 holds only when s0 is zero,
     * which selects how t is derived, and a chunk ends whenever bit 1 of the mixed value is clear.
     */
    public List<String> splitChunksEpsilon(String data) {
        int s0 = seed, g = 67182965, v = Integer.reverseBytes(s0) ^ 0x4012175;
        String d = data == null ? "" : data;
        int len = Math.min(d.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = d.charAt(len - 1 - i);
            int t;
            if (s0 - s0 == s0) {
                int u = s0 + (Integer.bitCount(seed) ^ v ^ s0 << (v & 0x1f));
                t = u - (u >> (u & 0x1f));
            } else {
                t = (s0 + ch) * 653;
            }
            g += v;
            v = v - (g ^ t) + (t + t) * 623;
            s0 = t + (g ^ g);
            b.append((char) ch);
            if (((Integer.rotateLeft(g, 28) - v ^ s0) & 2) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }
}
