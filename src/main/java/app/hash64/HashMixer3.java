/*
 * Deterministic integer mixers that turn ints, int and long arrays, int matrices, strings, doubles
 * and string maps into hashed ints, packed longs, text pieces, buckets, sorted arrays or encoded
 * strings. Every method reads the mutable seed field at call time and keeps all other working
 * state in locals, and only the constructor assigns a field, so calls can come in any order. For
 * the same arguments, results change only when seed changes, except that mixDerived also depends
 * on what Checksum returns. Inputs are clamped first: arrays to 32 elements, matrices to 16 by 16,
 * strings to 64 characters and counts to 0..64, and null arrays, strings and maps count as empty.
 * Loop locals carry from one element to the next, so an element's result can depend on the
 * elements before it.
 */
package app.hash64;

import app.hash10.Checksum;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic integer mixing routines driven by a shared seed.
 */
public final class HashMixer3 {
    /**
     * Shared mixing seed; every method reads it on each call, so reassigning it from outside
     * changes all later results, while values already returned stay as they were.
     */
    public int seed = 317156;
    public final long key;

    /**
     * The constructor only fixes key; seed keeps its field initializer, so every new instance
     * starts from the same seed.
     */
    public HashMixer3() {
        key = 563365663L;
    }

    /**
     * Folds x, y and seed into m, then derives base, a rotate distance and a branch from m, and
     * returns rotated base xored with the two branch outputs. Swapping x and y gives the same m
     * but not the same result, because x also enters on its own through reverseBytes(x) and the
     * else branch.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        int base = 563365902 - ((Integer.reverse(m) ^ 0x2194480e) + m) * 177;
        // shift is the low five bits of base, so 0..31; a shift of 0 makes rotateLeft(m, 0) equal
        // m, which makes d zero.
        int shift = base & 0x1f;
        int d = m - Integer.rotateLeft(m, shift);
        int r = (base ^ base) + (Integer.reverseBytes(x) ^ d);
        int t;
        // The branch depends on whether rotating r left raises its signed value; with shift 0 both
        // sides are equal and the else path runs.
        if (Integer.rotateLeft(r, shift) > r) {
            r = (r >> shift) - (d + d);
            t = (base + d) * 49;
        } else {
            // Precedence makes this (x | d) ^ (d & 0x1a5); the right shift of base is arithmetic,
            // so a negative base stays negative.
            t = ((x | d) ^ d & 0x1a5) - (base >> (seed & 0x1f));
        }
        int e = d - t;
        return Integer.rotateLeft(base, 27) ^ e ^ r;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, skipping null rows, then packs the state
     * into a long: rotated mix in the high 32 bits, h in the low 32. A null or empty matrix
     * returns the digest of the start state alone.
     */
    public long digestMatrix(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563366242;
        int k = reversed ^ 0x21944962;
        // Rows past index 15 are ignored, so a 20-row matrix digests the same as its first 16
        // rows.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row is clamped on its own, so ragged rows work; a row of length 3 is read
                // at indices 2, 1 and 0.
                int cols = Math.min(row.length, 16);
                // columns are visited from last to first
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][cols - 1 - c];
                    for (int n = 0; n < 3; n++) {}
                    // Precedence reads this as (k >>> (v & 0x1f)) ^ ((seed | k) ^ (k & 0x85)); the
                    // cell enters only through that shift distance, and k stays fixed for the
                    // whole walk.
                    acc = k >>> (v & 0x1f) ^ ((seed | k) ^ k & 0x85);
                    h += (k + acc) * 865;
                }
            }
        }
        // Casting to long before the shift keeps the high word, and masking h with 0xffffffffL
        // stops sign extension from overwriting it; for example h = -1 sets only the low 32 bits.
        return (long) (Integer.rotateLeft(h, 23) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in reading order; a piece closes after
     * any character where the mixed value's low bit is 0, and any remainder becomes the last
     * piece. Joining the pieces gives back the clamped text, no piece is ever empty, and null or
     * "" yields an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563365772;
        int k = reversed ^ 0x2194478c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int t = k ^ k * ch;
            int n = 2;
            // The do-while runs its body for n = 2 and then n = 1, so twice, and the test compares
            // signed values.
            do {
                if (Integer.rotateRight(t, n & 0x1f) > h) {
                    acc += t + h - ((h | t) ^ h & 0x25e);
                } else {
                    h += h - t;
                }
            } while (--n > 0);
            // Four rounds, each changing either t or h depending on whether the doubled acc
            // reaches h; acc + acc can wrap and flip its sign.
            for (int r = 0; r < 4; r++) {
                if (acc + acc >= h) {
                    t -= Integer.reverse(seed) ^ t;
                } else {
                    h -= Integer.rotateRight(h, t & 0x1f);
                }
            }
            k = t ^ (acc + ch) * 237;
            int diff = seed ^ acc;
            h = h ^ Integer.reverse(ch) ^ diff;
            chunk.append(ch);
            // Precedence makes the tested value (rotateLeft(h, 10) + k) ^ acc, and only its bit 0
            // decides whether the current piece closes.
            if (((Integer.rotateLeft(h, 10) + k ^ acc) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Writes one mixed int per input element, up to 32, into a fresh array and only reads the
     * input. Each value feeds k, which carries to the next element, so an output depends on all
     * earlier inputs as well as its own.
     */
    public int[] transformValues(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 563366105;
        int k = bits ^ 0x219448d9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Precedence: h + ((acc >> (acc & 0x1f)) ^ ((k + k) * 381)).
            int t = h + (acc >> (acc & 0x1f) ^ (k + k) * 381);
            for (int r = 0; r < 3; r++) {
                // Three in-place rounds on k alone; they use seed but not the current element.
                k ^= k + k ^ ((seed | k) ^ k & 0x110);
            }
            k += t - v ^ (seed ^ acc);
            if ((Integer.reverseBytes(t) ^ t) >= acc) {
                acc = t >>> (k & 0x1f) ^ v * t;
                k = Integer.rotateRight(k, seed & 0x1f);
            } else {
                t ^= acc - acc;
            }
            h = t - (t ^ t);
            // xoring with acc cancels acc's old value and k - k is zero, so acc ends up equal to
            // reverse(h).
            acc ^= Integer.reverse(h) ^ acc ^ k - k;
            out[idx] = Integer.rotateLeft(h, 22) - k ^ acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, each with a mixed high word and h as the low word.
     * count also seeds m through seed ^ count, so generateLongs(3) need not equal the first three
     * values of generateLongs(5).
     */
    public List<Long> generateLongs(int count) {
        int m = seed ^ count;
        int swapped = Integer.reverseBytes(m);
        int h = 563365720;
        int k = swapped ^ 0x21944758;
        List<Long> result = new ArrayList<>();
        // Example: count -5 gives no values, 10 gives 10 and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = m + (k >>> (h & 0x1f) ^ ((m | m) ^ m & 0x2fe));
            int u = h ^ t;
            int hh = h | h;
            m = t - ((h & 0x221 ^ hh) - Integer.rotateLeft(h, t & 0x1f));
            // sel takes 0..3 from the low two bits of the product; 2 and 3 share the u = m - h
            // path.
            int sel = (u + m) * 365 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u = m - h;
                } else {
                    int w = (m | u) ^ m & 0x105;
                    m ^= w;
                }
            } else {
                int w = seed * u + m * h;
                m ^= w;
            }
            int e = u + (u - seed);
            int f = h ^ (hh ^ h & 0xe1) + (Integer.lowestOneBit(h) ^ e);
            h = f ^ ((e | idx) ^ e & 0x148 ^ (f ^ f));
            k = e - seed * h;
            // High word is rotateLeft(h, 1) ^ m ^ k, low word is h, packed the same way as the
            // digests.
            result.add((long) (Integer.rotateLeft(h, 1) ^ m ^ k) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Like splitChunks but it reads the first 64 characters backwards, so the pieces hold reversed
     * text: "abc" is visited c, b, a and the joined list gives "cba". Returns an ArrayList, empty
     * for null or "".
     */
    public List<String> chunkReversed(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563365804;
        int k = reversed ^ 0x219447ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // The reverse walk is anchored at limit, not text.length(), so for a 100-character
            // text it starts at index 63, not 99.
            char ch = text.charAt(limit - 1 - idx);
            int t = k ^ (h ^ h ^ k >> (k & 0x1f));
            h = t * acc - h * t;
            k = (acc + acc) * 429;
            Integer.rotateRight(h, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds folding h into acc; precedence gives (acc | h) ^ (acc & 0x68).
                acc -= (acc | h) ^ acc & 0x68;
            }
            // Arithmetic shift then & 3 gives 0..3; 2 and 3 both take the k update.
            int sel = h >> (k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += (h | k) ^ h & 0x170;
                } else {
                    h = Integer.highestOneBit(seed) ^ h;
                }
            } else {
                h = Integer.rotateLeft(k, acc & 0x1f);
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 28) - k ^ acc) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Emits min(64, max(0, count)) longs; back counts down from limit - 1 to 0 and is mixed into m
     * and t, so the position in the series feeds every value.
     */
    public List<Long> generateSeries(int count) {
        int m = seed ^ count;
        int bits = Integer.bitCount(m);
        int h = 563366429;
        int k = bits ^ 0x21944a1d;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            m -= (k + back) * 303;
            int t = back + m;
            k = k + t - (Integer.bitCount(m) ^ m);
            int u = h + t;
            for (int r = 0; r < 4; r++) {
                // Four rounds; the test compares the wrapped square u * u with k, and only an
                // exact match takes the subtractive update.
                if (u * u != k) {
                    k += (k >>> (k & 0x1f)) + (u + u) * 181;
                } else {
                    k -= k * u - (k >>> (r & 0x1f));
                }
            }
            int n = 4;
            // Runs for n = 4, 3, 2, 1, comparing (seed | k) ^ (k & 0x39) with the round number.
            do {
                if (((seed | k) ^ k & 0x39) == n) {
                    m -= Integer.lowestOneBit(m) ^ m;
                } else {
                    m += k ^ k ^ (k ^ m);
                }
            } while (--n > 0);
            // Precedence: u ^ (k ^ m ^ (m + m)).
            h = u ^ (k ^ m ^ m + m);
            result.add((long) (Integer.rotateLeft(h, 19) - k ^ m) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Single-int mixer: seed ^ value seeds d and e, the low five bits of value set a rotate of
     * base, and two shift-and-subtract rounds on h and e feed the return.
     */
    public int scramble(int value) {
        int m = seed ^ value;
        Integer.reverse(m);
        int acc = seed;
        int h = 563366058;
        int base = 563366058 + acc;
        int d = m - (563366058 - acc);
        int e = d * 563366058 - (d + base);
        int f = Integer.rotateRight(base, value & 0x1f) + (e + 563366058) ^ base;
        int n = 2;
        // The body runs twice, for n = 2 then 1; shift is reread from e each round because e
        // changes inside.
        do {
            int shift = e & 0x1f;
            h = (h >> shift) - ((f | f) ^ f & 0x54);
            e = e & 0x123 ^ (e | n) ^ h >> shift;
        } while (--n > 0);
        // Precedence: (e >>> (f & 0x1f)) ^ ((e | f) ^ (f & 0x292)) ^ (rotateLeft(h, 20) + f).
        return e >>> (f & 0x1f) ^ ((e | f) ^ f & 0x292) ^ Integer.rotateLeft(h, 20) + f;
    }

    /**
     * Same bounds and skipping of null rows as digestMatrix, but each cell feeds k through a
     * multiply and shifts t by its low five bits, and sel picks one of three updates per cell.
     */
    public long digestRows(int[][] rows) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 563366003;
        int k = swapped ^ 0x21944873;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // columns are visited from last to first
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][cols - 1 - c];
                    // acc cancels out of this xor, so t is bitCount(k), a value from 0 to 32.
                    int t = acc ^ (Integer.bitCount(k) ^ acc);
                    int u = k + (h * t - ((h | h) ^ h & 0x370));
                    k = u + ((u + h) * 951 ^ u * v);
                    // sel is 0..3 from the low two bits of k * seed; 2 and 3 share the rotate
                    // branch, and only 0 rewrites t.
                    int sel = k * seed & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            h += k - t + Integer.rotateLeft(t, seed & 0x1f);
                        } else {
                            h ^= (t + h) * 737;
                        }
                    } else {
                        t = (t + h) * 921 ^ (h + k) * 95;
                    }
                    h += (t << (v & 0x1f)) + ((h | k) ^ h & 0x34b);
                    // acc is replaced, not accumulated, so it reflects only the latest cell's t
                    // and h.
                    acc = (t + h) * 429;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 17) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under labels made of the trimmed token plus a hex suffix taken from
     * the running state, in first-seen label order. The suffix changes with position, so one token
     * can be counted under several labels.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 563365897;
        int k = bits ^ 0x21944809;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            // Null tokens hash as 0 and get an empty base label, so they are counted rather than
            // rejected.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = h ^ (Integer.rotateLeft(k, hash & 0x1f) ^ Integer.rotateLeft(k, h & 0x1f));
            int u = t + (k >>> (acc & 0x1f) ^ acc + seed) - (seed + k) * 339;
            // Two rounds; u ^= u ^ (n - 1) sets u to n - 1, so acc adds (u + hash) * 3 with the
            // incoming u and then (1 + hash) * 3, and u ends at 0.
            for (int n = 2; n > 0; n--) {
                acc += (u + hash) * 3;
                u ^= u ^ (n - 1);
            }
            int w = u + (Integer.rotateRight(u, seed & 0x1f) + (k + u));
            h = w + (Integer.bitCount(w) ^ acc ^ (w + w) * 871);
            // The suffix is masked to 0..31, which toHexString prints as "0" to "1f"; token " ab "
            // with mask 26 gives label "ab1a".
            String label = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 27) ^ acc ^ k) & 0x1f);
            // A first sighting stores 1; each later sighting stores the old count plus 1.
            Integer current = map.get(label);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    public int mixDerived(int value) {
        // A new Checksum is built on every call, and its scrambleInt of value, not value itself, feeds the
        // state.
        int derived = new Checksum().scrambleInt(value);
        int m = seed ^ derived;
        int reversed = Integer.reverse(m);
        int h = 563366398;
        // k is taken from seed ^ derived before the loop below overwrites m.
        int k = reversed ^ 0x219449fe;
        int n = 4;
        // Each pass sets m to highestOneBit(derived), since xoring with m cancels m's old value:
        // derived 12 leaves m = 8, 0 leaves 0 and any negative value leaves Integer.MIN_VALUE. h
        // gains h ^ n for n = 4, 3, 2, 1.
        do {
            m ^= Integer.highestOneBit(derived) ^ m;
            h += h ^ n;
        } while (--n > 0);
        int t = h + ((derived | m) ^ m & 0xd9);
        for (int r = 0; r < 3; r++) {
            m += ((k | t) ^ k & 0x330) + (seed ^ m);
        }
        int shift = k & 0x1f;
        int rotated = Integer.rotateLeft(m, shift);
        // rotateLeft(m, shift) equals rotated, so the two cancel and u equals k.
        int u = Integer.rotateLeft(m, shift) ^ rotated ^ k;
        int acc = seed;
        int w = m - (u - acc - (acc ^ m));
        int e = u - ((Integer.reverseBytes(t) ^ w) + Integer.rotateRight(w, w & 0x1f));
        // Precedence: w ^ (rotateLeft(t, 21) + e).
        return w ^ Integer.rotateLeft(t, 21) + e;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output
     * length is min(length, 64) and null gives "". Each character also changes acc, h and k, so
     * later output characters depend on earlier input characters.
     */
    public String encodeText(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563366081;
        int k = reversed ^ 0x219448c1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // t is the char code plus twice acc; with acc 0 and 'A' (65), t is 65.
            int t = acc + (text.charAt(idx) + acc);
            k ^= k - t;
            acc = Integer.rotateLeft(t, t & 0x1f) - (h ^ k);
            h = (acc + acc) * 783 ^ (Integer.highestOneBit(seed) ^ k);
            int n = 3;
            // Three rounds for n = 3, 2, 1; k - k is zero, so u is h - k * acc.
            do {
                int u = h - (k - k + k * acc);
                h = u + (Integer.rotateLeft(u, acc & 0x1f) - Integer.rotateLeft(k, n & 0x1f));
            } while (--n > 0);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(h, 16) + k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 values into buckets 0..7, keyed in first-seen order; each list stores v ^ k
     * using that step's k, not v itself, and buckets that receive nothing are absent from the map.
     */
    public Map<Integer, List<Integer>> bucketByModEight(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563366422;
        int k = reversed ^ 0x21944a16;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = k ^ acc - k - (acc << (acc & 0x1f));
            k = t - ((t + seed + h) * 221 - (t >> (seed & 0x1f)));
            int n = 4;
            // All four passes compute the same rotation, so acc ends as rotateRight(h, seed &
            // 0x1f).
            do {
                acc = Integer.rotateRight(h, seed & 0x1f);
            } while (--n > 0);
            for (int r = 0; r < 4; r++) {
                // For r = 0 this is h > h, always false, so the h update runs; for r = 1..3 it is
                // true unless h + r wraps past Integer.MAX_VALUE.
                if (h + r > h) {
                    k -= h - v + (Integer.bitCount(acc) ^ h);
                } else {
                    h -= (acc ^ r) - ((acc | h) ^ acc & 0x294);
                }
            }
            // Clearing the sign bit keeps the remainder non-negative: a mix of -1 becomes
            // 2147483647, and 2147483647 % 8 is 7.
            int bucket = ((Integer.rotateLeft(h, 16) - k ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces that close when bit 1 (value
     * 2) of the mix is 0; whitespace plays no part. Pieces hold reversed text and are never empty.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int h = 0x219447b6 ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int t = acc ^ (Integer.reverseBytes(h) ^ h);
            int m = (seed + t) * 251;
            int u;
            // highestOneBit(t) ^ t clears the top set bit of t, so t = 6 gives 2; that is compared
            // with m as signed ints.
            if ((Integer.highestOneBit(t) ^ t) >= m) {
                // lowestOneBit of the character code, so 'l' (108) contributes 4.
                u = t ^ (Integer.lowestOneBit(ch) ^ h);
            } else {
                u = (t >> (h & 0x1f)) + (seed + h) * 663;
            }
            acc = u + (h ^ u);
            int n = 2;
            // Two rounds mixing bitCount of the character into acc.
            do {
                int w = acc + (Integer.bitCount(ch) ^ acc ^ seed * acc);
                acc = w + (m >>> (m & 0x1f) ^ ((w | h) ^ w & 0x354));
            } while (--n > 0);
            chunk.append(ch);
            if (((Integer.rotateLeft(m, 19) - h ^ acc) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes x, y and seed, offsets |x| and |y| by low bytes of the mix, takes their greatest
     * common divisor and xors it with a final mix.
     */
    public long pairEuclidMix(int x, int y) {
        int m = x ^ y ^ seed;
        int bits = Integer.bitCount(m);
        int h = 563366223;
        int k = bits ^ 0x2194494f;
        int t = m + ((m ^ k) - 1126732446);
        int u = k ^ Integer.rotateRight(t, seed & 0x1f);
        int n = 4;
        do {
            // Four rounds; the else branch does h ^= u ^ u, which leaves h as it is, so every
            // round tests the same h.
            if (Integer.rotateRight(h, h & 0x1f) >= 13) {
                u ^= (u + t) * 561 ^ (t ^ x);
            } else {
                h ^= u ^ u;
            }
        } while (--n > 0);
        int w = (h + t) * 455;
        int e = w + (t + w) + ((u + x) * 23 ^ t - seed);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding a byte plus 1 keeps p between 1 and 2147483904, so the loop below never divides
        // by zero.
        long p = Math.abs((long) x) + (t & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (q != 0L) {
            // Example: p = 12, q = 8 steps to (8, 4), then (4, 0), leaving p = 4.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int mix is widened with sign extension before the xor, so a negative mix also flips
        // the upper 32 bits of the gcd.
        return p ^ (t ^ Integer.rotateLeft(e, 6) + u);
    }

    /**
     * Folds each of up to 32 longs to an int, mixes it into acc and h, and packs a rotated mix
     * high and h low.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 563366417;
        int k = bits ^ 0x21944a11;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // xors the two halves: 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            // The zero terms cancel, so t equals h.
            int t = h + ((k ^ k) - (h - h));
            acc = acc - (t + acc - (Integer.lowestOneBit(folded) ^ t)) + ((Integer.reverse(t) ^ k) + (t - t));
            h = t - ((Integer.reverseBytes(t) ^ acc) + t * k);
            // Four rounds, each subtracting the folded value from acc before a rotate-and-add.
            for (int r = 0; r < 4; r++) {
                int u = acc - folded;
                acc = u ^ Integer.rotateRight(h, h & 0x1f) + (u - seed);
            }
        }
        return (long) (Integer.rotateLeft(h, 9) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same gcd shape as pairEuclidMix with different pre-mixing: two rounds update h or k, and the
     * offsets come from the low bytes of e and f.
     */
    public long pairEuclidHash(int x, int y) {
        int m = x ^ y ^ seed;
        int reversed = Integer.reverse(m);
        int h = 563366172;
        int k = reversed ^ 0x2194491c;
        // Runs for r = 1 then 0; the signed test (h ^ k) < 20 holds whenever the xor is negative.
        for (int r = 1; r >= 0; r--) {
            if ((h ^ k) < 20) {
                h = h ^ Integer.highestOneBit(x) ^ k * x;
            } else {
                k = ((k | m) ^ m & 0x275) + (h ^ r);
            }
        }
        int t = k - (m - x);
        int u = t + (t + t ^ (h ^ m));
        int w = u ^ ((u | m) ^ u & 0x1cb);
        int e = m - Integer.rotateLeft(h, seed & 0x1f);
        int f = h - (e - h ^ w - w);
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // All int terms are combined first, then widened with sign extension for the xor with the
        // gcd.
        return p ^ (e ^ Integer.rotateLeft(f, 1) ^ w);
    }

    /**
     * Sorts mixed values, not the inputs: it first writes one mixed int per element, up to 32,
     * into a new array and then selection-sorts that array in place, ascending or descending. The
     * caller's array is only read.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = seed;
        int h = 0x21944849 ^ Integer.bitCount(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            Integer.rotateLeft(acc, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                Integer.rotateLeft(h, acc & 0x1f);
            }
            // Precedence: (acc & 0x1cd) ^ (seed | acc).
            acc = acc & 0x1cd ^ (seed | acc);
            out[idx] = Integer.rotateLeft((Integer.lowestOneBit(v) ^ h) - (h - v), 27) - h ^ acc;
        }
        // Each pass finds the smallest, or largest when descending, of out[i..count-1] and swaps
        // it to i: [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal candidates as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i this swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces that close where the low two
     * bits of the mix are both 0; null or "" gives an empty list.
     */
    public List<String> chunkTokens(String text) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x21944adc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Subtracting a negative constant adds its magnitude, with wraparound, once per
            // character.
            h -= -1705775208;
            int t = (acc ^ ((acc | acc) ^ acc & 0x225)) - (Integer.highestOneBit(ch) ^ h);
            // The ternary's sign test sees only h | seed, since h & 0x3f never sets the sign bit;
            // only the negative branch brings in the character.
            acc = t + (((h | seed) ^ h & 0x3f) < 0 ? (563366620 + ch) * 155 + (t - t)
                    : Integer.bitCount(seed) ^ 0x21944adc) + ((Integer.lowestOneBit(seed) ^ 0x21944adc) + (seed ^ h));
            chunk.append(ch);
            // rotateLeft of a constant is fixed, so the boundary test varies only through h and
            // acc.
            if (((Integer.rotateLeft(563366620, 23) + h ^ acc) & 3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Same gcd shape again; here the offsets come from the low bytes of w and e, after two folding
     * rounds and four conditional rounds.
     */
    public long pairEuclidSum(int x, int y) {
        int m = x ^ y ^ seed;
        int reversed = Integer.reverse(m);
        int h = 563366473;
        int k = reversed ^ 0x21944a49;
        int t = Integer.rotateRight(k, m & 0x1f) - (m - 563366473) - k;
        int u = k + k;
        // Subtraction binds tighter than xor: highestOneBit(...) ^ 0x21944a49 ^ (563366473 - seed)
        // ^ t.
        int w = Integer.highestOneBit(563366473) ^ 0x21944a49 ^ 563366473 - seed ^ t;
        // Two rounds folding a right shift of w into itself, with u updated from a rotation of w
        // each time.
        for (int r = 0; r < 2; r++) {
            w ^= w >> (u & 0x1f);
            u = u + 563366473 ^ Integer.rotateRight(w, r & 0x1f);
        }
        // Four rounds, each updating either u or h, chosen by comparing a shifted w with u as
        // signed ints.
        for (int n = 4; n > 0; n--) {
            if (w >>> (h & 0x1f) <= u) {
                u -= Integer.rotateLeft(h, u & 0x1f) ^ h - seed;
            } else {
                h -= (u ^ h) + Integer.rotateRight(w, seed & 0x1f);
            }
        }
        int e = h + (Integer.lowestOneBit(seed) ^ w);
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (w ^ Integer.rotateLeft(e, 19) + u);
    }

    /**
     * Like bucketByModEight but with ten buckets in a TreeMap, so the keys iterate in ascending
     * order 0..9 regardless of arrival order.
     */
    public Map<Integer, List<Integer>> bucketTreeByDigit(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 563366038;
        int k = bits ^ 0x21944896;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // acc - (acc - h) is h, since the wraparound cancels.
            int t = acc - (acc - h);
            int u = k ^ (seed + k ^ (h ^ h));
            // sel is (t - v) & 3: 0 and 2 update u, 1 updates h, and 3 leaves both as they are.
            int sel = t - v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            Integer.rotateLeft(h, v & 0x1f);
                        }
                    } else {
                        u ^= Integer.bitCount(v) ^ h;
                    }
                } else {
                    h -= Integer.rotateLeft(t, t & 0x1f) ^ u - u;
                }
            } else {
                u += Integer.rotateRight(h, t & 0x1f);
            }
            int w = h >>> (h & 0x1f) ^ u;
            // The shift is arithmetic and keeps the sign: w = -3 gives half = -2.
            int half = w >> 1;
            k = (h ^ half) - w * h;
            acc = half + (seed * k + (half + k));
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int bucket = ((Integer.rotateLeft(h, 15) + k ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Fills a new array with one mixed value per element, up to 32, then insertion-sorts it in
     * place; the input array is only read.
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563365952;
        int k = reversed ^ 0x21944840;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = acc ^ ((h | k) ^ h & 0x298);
            k ^= t - v ^ k >>> (k & 0x1f);
            int sel = (k + seed) * 717 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = k * v - h * h;
                } else {
                    h = (t + t) * 121 ^ t * k;
                }
            } else {
                k += Integer.rotateRight(k, seed & 0x1f);
            }
            acc = t + Integer.rotateRight(t, v & 0x1f);
            out[idx] = Integer.rotateLeft(h, 12) ^ acc ^ k;
        }
        // Moves each element left past larger ones, or smaller ones when descending; the strict
        // test keeps equal values in their original order. [3, 1, 2] ascending goes to [1, 3, 2],
        // then [1, 2, 3].
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j stops at -1 or at the first element that stays, so current lands just after it.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes x and y with seed through four conditional rounds and returns a rotate-xor of three
     * derived ints.
     */
    public int mixPairAlt(int x, int y) {
        int m = y ^ x ^ seed;
        int bits = Integer.bitCount(m);
        int h = 563365944;
        int k = bits ^ 0x21944838;
        for (int r = 3; r >= 0; r--) {
            // Runs for r = 3 down to 0; the else branch replaces m outright with a shift of k, and
            // x still enters later through u and w.
            if ((k ^ r) < 3) {
                h -= (m + m) * 307;
            } else {
                m = k >>> (h & 0x1f);
            }
        }
        int t = m - Integer.rotateRight(k, m & 0x1f);
        int u = (h - (m + x) * 771 ^ Integer.reverse(t)) - (t << (k & 0x1f));
        int w = k - x * t;
        // Precedence: rotateLeft(u, 9) ^ t ^ (w + w * w).
        return Integer.rotateLeft(u, 9) ^ t ^ w + w * w;
    }

    /**
     * Same gcd shape; the offsets here come from the low bytes of e and h, and w only enters the
     * final xor.
     */
    public long pairEuclidXor(int x, int y) {
        int m = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 563366586;
        int k = swapped ^ 0x21944aba;
        int n = 3;
        do {
            // Three rounds, n = 3, 2, 1, comparing (k | m) ^ (k & 0x375) with n.
            if (((k | m) ^ k & 0x375) != n) {
                h ^= h >>> (seed & 0x1f);
            } else {
                k -= m << (m & 0x1f) ^ m >>> (seed & 0x1f);
            }
        } while (--n > 0);
        int t = Integer.reverseBytes(m) ^ m;
        int u = m - (t + x - (t ^ t));
        // sel is 0..3 from reverse(seed) ^ u; 0 and 1 change u, while 2 and 3 leave u and h as
        // they are.
        int sel = 3 & (Integer.reverse(seed) ^ u);
        if (sel != 0) {
            if (sel != 1) {
                Integer.rotateLeft(h, t & 0x1f);
            } else {
                u -= Integer.lowestOneBit(seed) ^ u ^ u >>> (seed & 0x1f);
            }
        } else {
            u ^= t - h;
        }
        // Shifts h left by the low five bits of x, dropping bits moved past bit 31.
        int w = h << (x & 0x1f);
        int e = u ^ Integer.rotateLeft(u, u & 0x1f);
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (e ^ Integer.rotateLeft(h, 14) ^ w);
    }

    /**
     * Same shape as sortInsertion with a different per-element mix: each value feeds t, h and acc
     * before its output is written.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x21944949;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Precedence: h ^ (((acc + v) * 263) - (lowestOneBit(563366217) ^ acc)).
            int t = h ^ (acc + v) * 263 - (Integer.lowestOneBit(563366217) ^ acc);
            h = t + (((0x21944949 | acc) ^ 9) + acc * t);
            acc = h ^ v;
            // Three xors with one constant leave acc xored with it once, since the second cancels
            // the first.
            for (int r = 0; r < 3; r++) {
                acc ^= 0x10ca24;
            }
            // rotateLeft of a constant is fixed, so each output varies only through h and acc.
            out[idx] = Integer.rotateLeft(563366217, 10) - h ^ acc;
        }
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces that close when bit 0 of the mix
     * is 0; pieces hold reversed text and are never empty.
     */
    public String[] splitReversed(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 563366467;
        int k = swapped ^ 0x21944a43;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Precedence: (acc + ((acc | h) ^ (acc & 0x6b))) ^ (h + k + k * ch).
            acc = acc + ((acc | h) ^ acc & 0x6b) ^ h + k + k * ch;
            // h - (h + h) is -h under wraparound.
            int t = h - (h + h);
            h = t - ((t << (seed & 0x1f)) + (k + t) * 621);
            k += h * acc - (acc + ch) * 237;
            for (int r = 0; r < 2; r++) {
                // Two rounds; the subtractive update runs only when k - seed equals h exactly.
                if (k - seed == h) {
                    k -= (h + ch) * 59;
                } else {
                    k += Integer.reverseBytes(acc) ^ k;
                }
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 8) - k ^ acc) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes x, y and seed through two loops of conditional updates and returns a shift-rotate
     * combination in which x also sets the final left shift of k.
     */
    public int mixSteps(int x, int y) {
        int m = y ^ x ^ seed;
        int reversed = Integer.reverse(m);
        int h = 563366613;
        int k = reversed ^ 0x21944ad5;
        for (int r = 0; r < 3; r++) {
            if (k >> (r & 0x1f) <= h) {
                h -= h >> (h & 0x1f);
            } else {
                m = k ^ h;
            }
        }
        // The xors cancel m, so t is highestOneBit(seed); with the default seed 317156 that is
        // 262144.
        int t = m ^ (Integer.highestOneBit(seed) ^ m);
        // Four rounds, r = 3 down to 0; (k + r) * 445 can wrap before the signed comparison with
        // h.
        for (int r = 3; r >= 0; r--) {
            if ((k + r) * 445 >= h) {
                k ^= h - seed + (t ^ k);
            } else {
                k = (h >>> (h & 0x1f)) - Integer.rotateRight(k, seed & 0x1f);
            }
        }
        int u = k << (x & 0x1f);
        // Precedence: u ^ (t ^ (t << (t & 0x1f)) ^ rotateLeft(u ^ h ^ h, 12)); u ^ h ^ h is just
        // u.
        return u ^ (t ^ t << (t & 0x1f) ^ Integer.rotateLeft(u ^ h ^ h, 12));
    }

    /**
     * Encodes the first 64 characters back to front, one printable output character per input
     * character, so "ab" encodes b first; null gives "".
     */
    public String encodeChars(String text) {
        int acc = seed;
        int h = 0x21944940 ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Both shifts are arithmetic, by the low five bits of seed and of the character code.
            int t = (h >> (seed & 0x1f)) - (acc + (h >> (ch & 0x1f)));
            for (int r = 0; r < 4; r++) {}
            int zero = h - h;
            // Precedence: h += (t >>> (h & 0x1f)) ^ (reverse(h) ^ h).
            h += t >>> (h & 0x1f) ^ (Integer.reverse(h) ^ h);
            acc = (ch ^ h) + t;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(zero, 13) - h ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |k| + 1, so the
     * divisor is at least 1. Only the low 32 bits of each value's bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563366566;
        int k = reversed ^ 0x21944aa6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps the low 32 bits of the IEEE pattern: 1.0 (0x3FF0000000000000) and
            // 1.5 both give 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = acc ^ acc * h;
            acc = t ^ t + h;
            int sel = ((h | h) ^ h & 0x1b6) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc += acc << (k & 0x1f);
                    } else {
                        k += (acc ^ bits) + (acc >> (k & 0x1f));
                    }
                } else {
                    k += acc * h + (Integer.reverse(bits) ^ k);
                }
            } else {
                acc -= k + bits ^ (acc ^ bits);
            }
            k -= (acc + bits) * 343;
            // Signed comparison; acc - seed can wrap.
            if (acc - seed <= h) {
                h = h - (k >> (bits & 0x1f)) + Integer.rotateLeft(k, seed & 0x1f);
            } else {
                k -= (acc + h) * 93 - (k >>> (acc & 0x1f));
            }
            // Example: 2.0 with a masked mix of 3 and k = -1 gives 2.0 * 4.0 / 2.0 = 4.0; NaN
            // stays NaN and 0.0 stays 0.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 26) - k ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles with its own mix: the factor comes from rotateLeft(h, 2)
     * ^ acc ^ k and the divisor is |k| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563365933;
        int k = reversed ^ 0x2194482d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = h + (acc + bits);
            // Four rounds, r = 3 down to 0; t stays fixed while acc is rewritten each time.
            for (int r = 3; r >= 0; r--) {
                acc = acc - (seed * t ^ k - t) - ((t | r) ^ t & 0x25f);
            }
            int u = t - seed;
            h = t + (Integer.lowestOneBit(bits) ^ t ^ u);
            int w;
            // Signed test on the wrapped product k * h.
            if (k * h <= 23) {
                k += h << (h & 0x1f);
                w = Integer.rotateLeft(k, k & 0x1f) + (k >> (acc & 0x1f));
            } else {
                w = seed * k;
            }
            k = k - w - (seed + acc) * 631;
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 2) ^ acc ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; count enters the state only through bitCount(seed ^
     * count).
     */
    public List<Long> generateValues(int count) {
        int bits = Integer.bitCount(seed ^ count);
        int h = 563366498;
        int k = bits ^ 0x21944a62;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = k - seed;
            int u = t + h * t;
            // h changes only when the wrapped product u * h is exactly 1.
            if (u * h == 1) {
                h ^= Integer.highestOneBit(u) ^ k;
            } else {
                u += (seed + k) * 483 ^ (u ^ 1);
            }
            result.add((long) ((k ^ h) - (u + seed) * 485 ^ Integer.rotateLeft(h, 18) + k) << 32
                    ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters together with a nonce; for null or "" the loop is skipped and
     * the result depends only on nonce and seed.
     */
    public int hashString(String text, int nonce) {
        int m = nonce ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 563366220;
        int k = swapped ^ 0x2194494c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int t = (k + h) * 695 ^ Integer.rotateRight(k, h & 0x1f);
            int n = 4;
            // Four rounds, n = 4 down to 1, comparing h + k with the round number.
            do {
                if (h + k != n) {
                    h += ((k | h) ^ k & 0x1be) - (k >> (t & 0x1f));
                } else {
                    t -= t * k;
                }
            } while (--n > 0);
            // The shift is arithmetic, so for negative k this subtracts a negative value.
            k -= k >> (k & 0x1f);
            int u = k + k;
            h += u >>> (u & 0x1f);
            // Characters enter only here, through reverseBytes(ch), which moves the code into the
            // top byte: 'A' (0x41) becomes 0x41000000.
            m = u ^ (Integer.reverseBytes(ch) ^ k ^ u - h);
        }
        return Integer.rotateLeft(h, 27) - k ^ m;
    }

    /**
     * Rebuilds the h, k and m mix at each of up to 32 positions and compares rotateLeft(h, 25) - k
     * ^ m with target; it returns -1 when nothing matches, including for null or empty arrays.
     */
    public int indexOfMatch(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int h = 563365910;
        int k = reversed ^ 0x21944816;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = k + seed + (h >> (seed & 0x1f));
            // Single pass; m ^ m is 0, so the branch tests m != 0.
            for (int n = 0; n < 1; n++) {
                if ((m ^ m) != m) {
                    t ^= m + m ^ (m ^ k);
                } else {
                    m -= ((t | t) ^ t & 0x393) + (seed ^ m);
                }
            }
            Integer.rotateLeft(t, t & 0x1f);
            // Precedence: (m & 0x99) ^ (m | k) ^ (k ^ m).
            m = m & 0x99 ^ (m | k) ^ (k ^ m);
            int u = Integer.reverseBytes(k) ^ k;
            for (int r = 0; r < 2; r++) {
                // k ^ k cancels, so each round sets k to rotateLeft(u, seed & 0x1f).
                k = k ^ k ^ Integer.rotateLeft(u, seed & 0x1f);
                u -= (seed + u) * 847;
            }
            h = u - (k - seed);
            // the last matching position wins
            if ((Integer.rotateLeft(h, 25) - k ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0..3 in first-seen order, storing v ^ k with that step's
     * k.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563365972;
        int k = reversed ^ 0x21944854;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            acc -= (acc + h) * 983;
            int shift = v & 0x1f;
            int t = h ^ Integer.rotateLeft(acc, shift);
            // sel is 0..3 from a rotation of k; for 0, t -= t + v leaves t equal to -v.
            int sel = Integer.rotateRight(k, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += Integer.lowestOneBit(acc) ^ t ^ Integer.rotateLeft(k, seed & 0x1f);
                } else {
                    t ^= seed * acc;
                }
            } else {
                t -= t + v;
            }
            h = t + k + Integer.rotateLeft(k, shift);
            for (int r = 0; r < 2; r++) {
                h -= (Integer.lowestOneBit(seed) ^ h) - (seed + k) * 469;
            }
            // Clearing the sign bit keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(h, 18) - k ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Each value's bit pattern contributes only the five-bit shift; the output multiplies the
     * original double by a factor from 1 to 128 and divides by |h| + 1.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x219447be;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int shift = (int) Double.doubleToLongBits(values[idx]) & 0x1f;
            int t = acc + ((acc ^ acc) + Integer.rotateRight(acc, shift));
            // t + (563365822 - t) equals the constant under wraparound, so u is the same at every
            // step.
            int u = t + (563365822 - t);
            Integer.rotateRight(563365822, shift);
            for (int r = 0; r < 3; r++) {
                // Three rounds on h alone, mixing in u and a self-rotation.
                h -= ((h | u) ^ h & 0x2d1) + Integer.rotateLeft(h, h & 0x1f);
            }
            acc = u + ((h + u) * 511 + ((h | h) ^ h & 0x155));
            out[idx] = values[idx] * (((Integer.rotateLeft(563365822, 25) ^ acc ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Writes one mixed value per element, up to 32, into a new array and insertion-sorts it in
     * place, ascending or descending, with equal values kept in order.
     */
    public int[] sortWithDirection(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 563365829;
        int k = bits ^ 0x219447c5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // h grows by (h + seed) * 877 - (k - acc) at every element.
            h += (h + seed) * 877 - (k - acc);
            if (k + v != k) {
                Integer.rotateLeft(acc - ((seed | acc) ^ acc & 0xab ^ (acc + k) * 39), k & 0x1f);
            } else {
                h -= h >> (k & 0x1f);
            }
            int doubled = h + h;
            int t = doubled * 637 + (k + h);
            int n = 3;
            int shift;
            do {
                // Three rounds folding v into t; shift keeps the last round's low five bits of t
                // for the k update below.
                t += (t + v) * 329;
                shift = t & 0x1f;
                Integer.rotateLeft(h, shift);
            } while (--n > 0);
            acc = doubled * 985 + (Integer.reverseBytes(seed) ^ t ^ h - seed);
            // (t | t) is t, and precedence gives (t ^ (t & 0xf0) ^ (h << shift)) + t.
            k = ((t | t) ^ t & 0xf0 ^ h << shift) + t;
            out[idx] = Integer.rotateLeft(h, 30) - k ^ acc;
        }
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..3 in first-seen order, storing v ^ k with that step's
     * k.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563366491;
        int k = reversed ^ 0x21944a5b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // (h ^ k) < 1 holds when h equals k or when their sign bits differ.
            if ((h ^ k) < 1) {
                k -= h * acc;
            } else {
                // h ^ h is zero, so h grows by k - 1.
                h += k - 1 + (h ^ h);
            }
            int t = acc + ((acc + acc) * 895 + ((h | h) ^ h & 0x267));
            int u = h + (k << (h & 0x1f) ^ seed + k);
            acc = t + (t + v) * 39;
            h = u ^ Integer.rotateRight(u, acc & 0x1f);
            int bucket = ((Integer.rotateLeft(h, 18) ^ acc ^ k) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces that close when the low three
     * bits of the mix are all 0; pieces are never empty.
     */
    public String[] splitOnMask(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 563366302;
        int k = swapped ^ 0x2194499e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int t = h ^ ((acc | k) ^ acc & 0x2a9) + (h + h);
            // Both xors are zero, so u is 0.
            int u = (k ^ k) + (acc ^ acc);
            int w = t + (t >> (ch & 0x1f));
            k = u + (u + acc + (Integer.bitCount(seed) ^ w));
            h = w * k;
            for (int r = 0; r < 2; r++) {
                // h - h + (h - seed) leaves h - seed, so the two rounds subtract seed twice.
                h = h - h + (h - seed);
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(h, 22) ^ acc ^ k) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds value with seed and a constant into u, rotates u by its own low five bits and returns
     * u xored with that rotation plus a fixed rotated constant.
     */
    public int mixValue(int value) {
        int m = seed ^ value;
        Integer.bitCount(m);
        int t = m + (0x219449fa ^ value);
        int u = t - (value ^ t);
        Integer.highestOneBit(563366394);
        // The rotation distance is u & 0x1f, so u = 33 rotates by 1 to 66.
        int rotated = Integer.rotateLeft(u, u & 0x1f);
        // Precedence: u ^ (rotateLeft(563366394, 7) + rotated).
        return u ^ Integer.rotateLeft(563366394, 7) + rotated;
    }

    /**
     * Mixes value and seed into t, u and w, then two rounds update h before a rotate-xor return.
     */
    public int mixLoop(int value) {
        int m = seed ^ value;
        Integer.bitCount(m);
        int acc = seed;
        int h = 563366019;
        // Precedence: ((563366019 + acc) ^ (m << (acc & 0x1f))) + (value ^ m).
        int t = (563366019 + acc ^ m << (acc & 0x1f)) + (value ^ m);
        int u = t - (acc * t - ((0x21944883 | m) ^ 1));
        // m - m * m wraps for large m.
        int w = m - m * m;
        for (int n = 2; n > 0; n--) {
            if ((Integer.lowestOneBit(seed) ^ u) >= h) {
                h ^= u - h;
            } else {
                h -= w - seed ^ Integer.rotateLeft(h, h & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 26) ^ w ^ u;
    }

    /**
     * Writes one mixed int per element, up to 32, into a new array; the input is only read.
     */
    public int[] transformArray(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 563366370;
        int k = swapped ^ 0x219449e2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = k - (acc + seed - (h + k)) + (h >>> (seed & 0x1f) ^ h - seed);
            for (int r = 3; r >= 0; r--) {
                // For r = 1 the test h * 1 != h is always false, so acc is updated then; for r = 0
                // it is true unless h is 0.
                if (h * r != h) {
                    t -= ((acc | v) ^ acc & 0x196) + (seed + acc) * 473;
                } else {
                    acc -= t - r + h * acc;
                }
            }
            int u = t + ((acc + v) * 111 ^ Integer.rotateLeft(acc, v & 0x1f));
            int w = h ^ acc * h + acc * u;
            // k becomes 0 unless w + u is exactly 28, in which case it becomes u + v * w.
            if (w + u != 28) {
                int zero = w - w;
                k = zero - zero;
            } else {
                k = u + v * w;
            }
            h = w ^ (k + w) * 399 + (k + k);
            out[idx] = Integer.rotateLeft(h, 19) - k ^ acc;
        }
        return out;
    }

    /**
     * Copies every entry of the map, in its iteration order, into a new LinkedHashMap whose keys
     * are prefix + key + a hex suffix from the running state; the input map is not written, a null
     * map gives an empty map and a null prefix counts as "". The same contents in a different
     * order give different suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 563366299;
        int k = reversed ^ 0x2194499b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            acc += (h >>> (hash & 0x1f)) - (k ^ seed);
            h = ((acc | seed) ^ acc & 0x2ef) + (acc + k) * 705 ^ ((seed | acc) ^ acc & 0x3ad);
            // Single pass: k is derived from h minus the key's hash, then folded into acc.
            for (int n = 0; n < 1; n++) {
                k = h - hash;
                acc += seed ^ k;
            }
            // toHexString prints the suffix unsigned, without leading zeros, as 1 to 8 lowercase
            // digits; values also pass through String.valueOf, and if two entries give the same
            // key, put keeps the later value at the first position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 20) ^ acc ^ k),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
