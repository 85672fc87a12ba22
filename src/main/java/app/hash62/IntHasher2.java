/*
 * Turns ints, longs, strings, int and byte arrays and string maps into deterministic scrambled
 * results: single hashes, packed 64-bit words, running long sums, printable strings, bucket
 * histograms, split chunks, sorted derived arrays and maps with suffixed keys. Each method stands
 * alone. It seeds three local ints from the shared state field and a fixed constant, then updates
 * them per input element with shifts, rotations, bit counts and wrapping multiplies, and builds
 * its output from those values. No method assigns state, so a result depends only on the arguments
 * and on state at call time, apart from mixWithHelper, which also runs its input through a
 * MixHasher. Strings are cut to their first 64 characters, arrays to 32 elements and round counts
 * to 0..64. Null strings, arrays and maps count as empty.
 */
package app.hash62;

import hashing12.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher2 {
    public final long seed;
    /**
     * Public and mutable, and read by every method here; changing it between calls changes every
     * later output, so callers that need repeatable results must hold it fixed.
     */
    public int state = 237666;

    /**
     * Sets seed to a constant while state keeps its initializer, so two fresh instances give the
     * same results for the same arguments, with mixWithHelper also depending on its helper.
     */
    public IntHasher2() {
        seed = 627757308L;
    }

    /**
     * Emits min(64, max(0, rounds)) words, so rounds of -5 gives an empty list and 100 gives 64.
     * a, b and c carry over between iterations, and i also feeds m, so each word depends on its
     * position and on every earlier word.
     */
    public List<Long> deriveLongs(int rounds) {
        int a = state ^ rounds;
        int b = Integer.bitCount(a) ^ 0x256ad1cc;
        int c = 0x256ad1cc;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int m = b ^ (Integer.bitCount(state) ^ c ^ ((b | i) ^ (b & 0xD0)));
            // Squaring wraps, so this branch takes |a| up to 3 and also any large a whose square
            // overflows to a value of 9 or less; otherwise c is shifted left by its own low five
            // bits.
            if (a * a <= 9) {
                m = a * m - (m + m);
            } else {
                c = c << (c & 31);
            }
            c = c - (a ^ a) ^ Integer.reverse(state);
            switch ((c + c) & 3) {
                case 0:
                    a = a - (m + m ^ a - state);
                    break;
                case 1:
                    m = m ^ (m - i - (a ^ c));
                    break;
                case 2:
                    c = c * m;
                    break;
                default:
                    m = m - (c >> (m & 31));
                    break;
            }
            b = m - (m - state ^ m + m);
            // Packs two ints into one long. The mixed int is sign-extended when widened, and the
            // 32-bit shift drops that extension, leaving it as the high half. The mask keeps c
            // unsigned as the low half, so c = -1 contributes 0x00000000FFFFFFFFL rather than all
            // ones.
            long word = Integer.rotateLeft(c, 29) ^ a ^ b;
            word = (word << 32) ^ (c & 0xFFFFFFFFL);
            out.add(Long.valueOf(word));
        }
        return out;
    }

    /**
     * Reads the kept prefix from last character to first and adds a weight of 1 to 4 to one of
     * three buckets per character, so the counts sum to between n and 4n. Null or empty text
     * returns {0, 0, 0}.
     */
    public int[] bucketChars(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad3da;
        int c = 0x256ad3da;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept prefix backwards, so "abc" is visited as c, b, a, and
            // characters past the 64th are never read.
            char ch = safe.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(a, state & 31);
            int t = c ^ (rotated ^ (a ^ state));
            int u = a - (t - ch - (a + a) * 543);
            a = u ^ state + u;
            c = t + Integer.rotateRight(t, ch & 31);
            if (Integer.rotateRight(c, 1) != 0xA) {
                c = c + ((b + ch) * 541 - ((state | c) ^ (c & 0xCA)));
            } else {
                b = b ^ (a ^ a ^ c - 1);
            }
            int[] parts = new int[3];
            parts[0] = b * c;
            parts[1] = ch + c;
            parts[2] = (c >>> (c & 31));
            for (int p : parts) {
                c = c + ((p + c) * 613 + b * c);
            }
            // Clearing the sign bit makes the value non-negative before % 3, because Java's %
            // keeps the dividend's sign. For example 10 lands in bucket 1, while an unmasked -10
            // would give -1, which is not a valid index.
            int bucket = ((Integer.rotateLeft(c, 9) + b ^ a) & 0x7fffffff) % 3;
            // b & 3 is 0..3, so each character adds 1..4; with b = 6 it adds 3.
            hist[bucket] = hist[bucket] + ((b & 3) + 1);
        }
        return hist;
    }

    /**
     * Loop-free mix of two ints with state. The arguments are not symmetric: left enters several
     * steps on its own, and right only through x, so swapping them feeds different values into
     * each step.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ state;
        int base = ((0x256ad4c0 ^ Integer.bitCount(x)) + left) * 669 + 1607372800;
        int mixed = Integer.reverseBytes(left) ^ base ^ ((base | left) ^ (base & 255));
        int step = base + ((state ^ mixed) + Integer.rotateLeft(base, left & 31));
        int next = step ^ x - left + step * step;
        int last = x + ((Integer.bitCount(next) ^ x) + (next >>> (next & 31)));
        // Precedence groups this as last ^ (rotateLeft(next, 20) - (((last + next) * 957) ^ (mixed
        // - ((left | x) ^ (x & 709))))), because + and - bind tighter than ^.
        return last ^ Integer.rotateLeft(next, 20) - ((last + next) * 957 ^ mixed - ((left | x) ^ (x & 709)));
    }

    /**
     * Splits the kept prefix, read last to first, into consecutive chunks. A chunk ends after any
     * character whose mixed value has bit 2 clear. Chunks are never empty, and joined in order
     * they give the prefix reversed, so for "abc" they read "cba".
     */
    public List<String> splitChunks(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad36a;
        int c = 0x256ad36a;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int steps = 2;
            // Runs twice. Each pass rebuilds b from c and ch alone, so only the second b survives,
            // while a keeps both subtractions.
            while (steps-- > 0) {
                b = (c << (ch & 31)) + Integer.rotateLeft(c, c & 31);
                a = a - ((state + b) * 515);
            }
            c = c + b + ch;
            b = b + (c ^ Integer.reverse(b));
            a = a + ((c | ch) ^ (c & 470)) - (b ^ Integer.highestOneBit(b));
            b = b + a;
            buf.append(ch);
            if (((Integer.rotateLeft(c, 7) ^ a ^ b) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds characters left over after the last split; for empty input buf is empty and the
        // list stays empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns one running value per input, for up to 32 inputs: out[i] is zero minus the packed
     * words of elements 0..i, so each entry depends on every earlier element. A null array gives
     * an empty result.
     */
    public long[] prefixLongs(int[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x256ad322;
        int c = 0x256ad322;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            c = c + (Integer.reverseBytes(state) ^ c ^ a >> (state & 31));
            int t = b + (b << (state & 31) ^ a << (c & 31));
            for (int j = 0; j < 3; j++) {
                // The bound j is 0, 1 or 2, and the wrapping multiply can turn a large t negative,
                // so either branch can run on any pass.
                if ((t + t) * 707 < j) {
                    c = c + (c + c ^ ((c | c) ^ c & 0x17d));
                } else {
                    t = t - a * j;
                }
            }
            b = t ^ (Integer.bitCount(c) ^ a) ^ v;
            a = a - (b + b);
            // Shift and & bind tighter than ^, so this is acc -= ((long) X << 32) ^ (c &
            // 0xFFFFFFFFL): X fills the high half and c the low half, as in the other packers. The
            // long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like splitChunks, but reads characters first to last and ends a chunk when the low three
     * bits of the mixed value are zero. Joined in order, the returned pieces give the first 64
     * characters unchanged. Null or empty text gives a zero-length array.
     */
    public String[] splitWords(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x256ad2a5;
        int c = 0x256ad2a5;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            Integer.rotateRight(a, b & 31);
            for (int j = 0; j < 3; j++) {
                // c, b and state do not change inside this loop, so each of the three passes
                // shifts the previous a right by the same c & 31 bits and XORs the same rotated b.
                a = (a >>> (c & 31)) ^ Integer.rotateRight(b, state & 31);
            }
            c = c + Integer.rotateLeft(b, a & 31);
            b = b + ((b + b) * 247 - (a - state));
            b = b ^ (b ^ Integer.lowestOneBit(a));
            buf.append(ch);
            if (((Integer.rotateLeft(c, 16) - b ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Passing a presized array lets toArray fill and return that array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes one int through fixed steps: an initial branch on a and b, a four-way switch on (e -
     * number) & 3, then a final combine of rotated number * e with a, e and state.
     */
    public int mixInt(int number) {
        int a = state ^ number;
        int c = Integer.bitCount(a) ^ 0x256ad268;
        int t = (0x256ad268 ^ Integer.highestOneBit(number)) - Integer.rotateRight(c, a & 31);
        int b = (t & 0x219 ^ (state | t)) - c * c;
        // The comparison is signed. Reversing bits moves b's bit 0 into the sign bit, so an odd b
        // with a non-negative a gives a negative value and takes the else branch.
        if ((Integer.reverse(b) ^ a) > 11) {
            b = b + (a + b ^ ((a | number) ^ a & 0x113));
        } else {
            a = a + b * a;
        }
        int e = c ^ (Integer.reverse(a) ^ a);
        int sel = (e - number) & 3;
        switch (sel) {
            case 0:
                break;
            case 1:
                Integer.rotateLeft(e, number & 31);
                break;
            case 2:
                break;
            default:
                a = a - (sel != 3
                        ? (b ^ Integer.bitCount(number)) - Integer.rotateRight(e, number & 31)
                        : (b + state) * 645);
                break;
        }
        // Precedence groups this as (rotateLeft(number * e, 1) - e) ^ (a - ((a + state) * 27 +
        // state * e)).
        return Integer.rotateLeft(number * e, 1) - e ^ a - ((a + state) * 27 + state * e);
    }

    /**
     * Folds up to 32 longs into one packed long. Each value enters only as the XOR of its two
     * halves, so a null or empty array returns the packing of the starting a, b and c.
     */
    public long checksumLongs(long[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad163;
        int c = 0x256ad163;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORing the high half into the low half means values that differ only by swapping
            // halves fold alike: 0x0000000100000002L and 0x0000000200000001L both give 3.
            int folded = (int) (v ^ (v >>> 32));
            int t = a - (Integer.bitCount(b) ^ a);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(c, j & 31) >= t) {
                    c = Integer.rotateLeft(t, t & 31) + ((state | t) ^ t & 0x2a5);
                } else {
                    b = c - t + (b - b);
                }
            }
            b = b + (((c | b) ^ c & 0x233) - ((folded | c) ^ c & 0x211));
            int shift = c & 31;
            for (int j = 0; j < 4; j++) {
                b = b + (Integer.reverseBytes(b) ^ t);
            }
            int u = t ^ b + c - ((t | c) ^ t & 0x30);
            a = u - (Integer.rotateRight(u, shift) + (c - b));
            c = c ^ (b >> (state & 31));
        }
        // Shift and & bind tighter than ^, so the mixed int goes to the high 32 bits and c,
        // unsigned, to the low 32 bits.
        return (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Copies entries into a new insertion-ordered map whose keys are prefix + key + a hex suffix
     * from the running mix. String.valueOf turns null keys and values into "null", and a null map
     * returns an empty map. a, b and c carry from entry to entry, so a key's suffix depends on
     * where it falls in the source map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad478;
        int c = 0x256ad478;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state ^ a;
            int shift = b & 31;
            c = c + (t - Integer.rotateLeft(a, shift));
            b = b ^ (c >>> shift);
            a = a - ((Integer.lowestOneBit(b) ^ a) - (c >> (a & 31))) + (h + c) * 259;
            if ((b + state) != 18) {
                b = b - (c - b);
            } else {
                c = c ^ (c - c ^ a - c);
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters (-1 gives "ffffffff"). If two built keys coincide, the
            // later value replaces the earlier one and the key keeps its first position.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(c, 11) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int in two fixed phases: a three-pass loop that grows d or c depending on a
     * test of c and state, then four passes folding b, f and number into e, before a final
     * rotate-and-combine.
     */
    public int scrambleInt(int number) {
        int a = state ^ number;
        int c = 0x256ad149;
        int b = Integer.reverseBytes(a) ^ 0x256ad149;
        int d = a + ((b + a) * 933 + a * b);
        int steps = 3;
        do {
            // & binds tighter than ^, so this tests ((c | state) ^ (c & 0x2a3)) > 19. The do-while
            // runs exactly three times, as steps goes 3, 2, 1.
            if (((c | state) ^ c & 0x2a3) > 19) {
                d = d + (Integer.rotateLeft(c, b & 31) + (d + d));
            } else {
                c = c - (b << (state & 31) ^ ((d | c) ^ d & 0x6d));
            }
        } while (--steps > 0);
        int e = c ^ (Integer.reverseBytes(b) ^ c);
        int f = d - (Integer.highestOneBit(state) ^ d);
        steps = 4;
        // Post-decrement in the test gives exactly four passes.
        while (steps-- > 0) {
            e = e ^ b ^ f - number;
            b = b ^ (e ^ e);
        }
        // Precedence groups this as (rotateLeft(...) - (b + ((b | number) ^ (b & 0x32b)))) ^ f.
        return Integer.rotateLeft(e - (number * f ^ ((f | e) ^ f & 0x31c)), 8) - (b + ((b | number) ^ b & 0x32b)) ^ f;
    }

    /**
     * Maps each kept character, last to first, to one printable ASCII character, so the output is
     * as long as the kept prefix; null text gives "".
     */
    public String scrambleString(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x256ad396;
        int c = 0x256ad396;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            b = b - Integer.rotateRight(b, state & 31);
            // The character sets which two bits of c pick the branch, through the shift ch & 31;
            // selector values 2 and 3 both fall to default.
            switch ((c >> (ch & 31)) & 3) {
                case 0:
                    b = b - (state + a + (c >>> (b & 31)));
                    break;
                case 1:
                    b = b + (b - state - (a << (state & 31)));
                    break;
                default:
                    c = c * state ^ c * b;
                    break;
            }
            c = c * b - ((b + b) * 903);
            // & 63 keeps 0..63, and adding 32 moves that into 32..95, from space to underscore;
            // code 33 becomes 'A'.
            int code = (Integer.rotateLeft(c, 25) - b ^ a) & 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Emits min(64, max(0, rounds)) packed words like deriveLongs. Here a is the value carried
     * between iterations and mixed with i, and rounds also seeds a and b.
     */
    public List<Long> expandSeed(int rounds) {
        int a = state ^ rounds;
        int b = Integer.reverseBytes(a) ^ 0x256ad350;
        int c = 0x256ad350;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int t = a - (c + i) * 745;
            for (int j = 0; j < 3; j++) {
                // Under wrapping arithmetic b - (b - state) equals state, so b holds state after
                // this loop whatever it held before.
                b = b - (b - state);
            }
            int u = t + ((state + b) * 793 - (b + t) * 701);
            a = u + ((u | i) ^ u & 0x5b);
            long word = Integer.rotateLeft(c, 20) - b ^ a;
            word = (word << 32) ^ (c & 0xFFFFFFFFL);
            out.add(Long.valueOf(word));
        }
        return out;
    }

    /**
     * Builds one derived int per input, for up to 32 inputs, then sorts the derived values, not
     * the inputs, ascending or descending. Each derived value depends on its element and on a, b
     * and c carried from earlier elements.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad1a1;
        int c = 0x256ad1a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            int t = (b + v) * 879 + c * a;
            parts[0] = (a + a) * 373;
            parts[1] = c - t;
            parts[2] = c - v;
            parts[3] = a - t;
            for (int p : parts) {
                t = a - p;
            }
            b = t - (c + c ^ t - v);
            c = (b << (v & 31)) - ((a | v) ^ a & 0x217);
            a = a + ((Integer.lowestOneBit(a) ^ a) - (v ^ b));
            // Combines the rotated c with a and b into this element's unsorted value.
            out[i] = Integer.rotateLeft(c, 24) ^ a ^ b;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // descending only flips the comparison. Strict < and > stop at equal keys, so equal
            // values keep their order. Ascending {3, 1, 2}: key 1 moves 3 right, giving {1, 3, 2},
            // then key 2 moves 3, giving {1, 2, 3}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the first value that stayed put, or 0 when every
            // earlier value moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same pattern as bucketChars with 14 buckets: characters are read last to first and each adds
     * 1..4, so the counts sum to between n and 4n.
     */
    public int[] bucketCharsWide(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad1d6;
        int c = 0x256ad1d6;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = a + (c + a) * 283;
            // Both sides are wrapped 32-bit results, so the branch follows the overflowed product,
            // not the mathematical one.
            if (c * b <= t) {
                int u = t - (b - t);
                b = b ^ (u & 0x1a6 ^ (ch | u) ^ b - c);
            } else {
                c = ((t | b) ^ t & 0xe2) - Integer.rotateRight(t, state & 31);
            }
            int low = Integer.lowestOneBit(c) ^ b;
            b = b - ((low ^ state) + b * b);
            a = low & 0x374 ^ (low | low) ^ b * b;
            // & binds tighter than ^, so the selector is ((a | state) ^ (a & 0x91)) & 3, one of
            // 0..3, one per case.
            switch (((a | state) ^ a & 0x91) & 3) {
                case 0:
                    b = a - state;
                    break;
                case 1:
                    c = c - a * c;
                    break;
                case 2:
                    c = b << (b & 31) ^ (state + a) * 879;
                    break;
                default:
                    b = b - (c + a) * 991;
                    break;
            }
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            int idx = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff) % 14;
            hist[idx] = hist[idx] + ((b & 3) + 1);
        }
        return hist;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes. The seed parameter, not the field of
     * the same name, is combined with state to start a. Each byte affects b only through its
     * lowest set bit, and the final byte only through the rotation amount v & 31.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = 0x256ad474 ^ Integer.bitCount(a);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            int doubled = b + b;
            b = Integer.lowestOneBit(v) ^ doubled;
            int c = doubled + state;
            for (int j = 0; j < 2; j++) {
                a = a - (a - b ^ Integer.rotateLeft(b, a & 31));
                c = c - (a ^ b);
            }
            int steps = 3;
            while (steps-- > 0) {
                // highestOneBit(state) has at most one bit set, so the XOR toggles at most that
                // bit of a. The test holds when the toggle lowers a in signed order; with state 0
                // nothing changes, so the else branch runs.
                if ((Integer.highestOneBit(state) ^ a) < a) {
                    b = b + (b - b - ((state | b) ^ b & 0x20e));
                } else {
                    c = c ^ (state ^ a);
                }
            }
            // The cast keeps the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(c ^ Integer.rotateRight(a, v & 31), 18) - b ^ a);
        }
        return out;
    }

    /**
     * Same pattern as bucketChars with 9 buckets and weights 1..4, reading characters last to
     * first.
     */
    public int[] bucketCharsNarrow(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad3b7;
        int c = 0x256ad3b7;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int steps = 4;
            while (steps-- > 0) {
                // The post-decrement has already run, so the four passes see shift amounts 3, 2, 1
                // and 0. >>> binds tighter than <=.
                if (a >>> (steps & 31) <= c) {
                    a = a ^ (a - state ^ (Integer.lowestOneBit(a) ^ a));
                } else {
                    c = (c + state) * 397;
                }
            }
            int t = c ^ ((a + a) * 635 ^ c >> (b & 31));
            b = (b + a) * 803 - (t >> (ch & 31));
            switch ((b << (t & 31)) & 3) {
                case 0:
                    t = t ^ ((t ^ b) + (t >> (state & 31)));
                    break;
                case 1:
                    b = (b + state) * 399;
                    break;
                default:
                    b = b ^ (a - state - (t + ch));
                    break;
            }
            int u = ((b | state) ^ b & 0xb) + (t - state);
            c = u - ((b << (u & 31)) + ((ch | a) ^ a & 0xcb));
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(c, 28) - b ^ a) & 0x7fffffff) % 9;
            hist[bucket] = hist[bucket] + ((b & 3) + 1);
        }
        return hist;
    }

    /**
     * Maps each kept character, last to first, to one printable character in 32..95; the character
     * enters through b = ch + t before four branch passes.
     */
    public String scrambleText(String text) {
        int a = state;
        int b = 0x256ad116 ^ Integer.reverseBytes(a);
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = Integer.reverse(b) ^ a;
            Integer.lowestOneBit(b);
            b = ch + t;
            for (int j = 0; j < 4; j++) {
                // << binds tighter than >, so this compares (t << (t & 31)) with 23; the shift can
                // push bits into the sign, making the value negative.
                if (t << (t & 31) > 23) {
                    b = b + (state * a - Integer.rotateLeft(b, a & 31));
                } else {
                    t = t - b ^ t << (state & 31);
                }
            }
            // & 63 then + 32 keeps the output between space and underscore.
            int code = (Integer.rotateLeft(t, 22) ^ a ^ b) & 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Encodes each kept character, last to first, as one printable character in 32..95. A
     * character only sets the shift applied to a, through its low five bits, so 'A' (65) and 'a'
     * (97) both shift by 1.
     */
    public String encodeChars(String text) {
        int a = state;
        int b = 0x256ad342 ^ Integer.reverse(a);
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int shifted = a >> (safe.charAt(n - 1 - i) & 31);
            int local = shifted + (shifted * a - (shifted + shifted));
            a = a - ((local | b) ^ (local & 162));
            int steps = 2;
            while (steps-- > 0) {
                // Both passes see the same local, so whether b or a changes depends on how b
                // compares after the first pass.
                if ((b ^ local) <= local) {
                    b = b ^ ((local | local) ^ (local & 833));
                } else {
                    a = a ^ (Integer.bitCount(local) ^ a);
                }
            }
            b = b + a;
            int mapped = (Integer.rotateLeft(local, 30) - b ^ a) & 63;
            out.append((char) (mapped + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x, y and state into k, r, t and u, then XORs the gcd of two positive longs built from
     * |x| and |y| with a mix of u, r and t.
     */
    public long gcdHash(int x, int y) {
        int k = x ^ y ^ state;
        int r = Integer.reverse(k);
        int km = (0x256ad490 ^ r) + state - (r ^ x);
        int steps = 2;
        while (steps-- > 0) {
            // Post-decrement means the passes compare against 1 and then 0.
            if ((Integer.lowestOneBit(r) ^ r) != steps) {
                km = km + (k + r + (r + r));
            } else {
                km = km - (k >>> (state & 31));
            }
        }
        int t = Integer.rotateRight(km, k & 31) ^ k - x;
        int u = k + ((Integer.bitCount(x) ^ t) + (k + r) * 691);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (u & 255)
        // + 1 makes both operands at least 1, so the loop starts with a non-zero divisor and ends
        // with a positive gcd.
        long a2 = Math.abs((long) x) + (u & 255) + 1;
        long b2 = Math.abs((long) y) + (r & 255) + 1;
        // Euclid's algorithm
        while (b2 != 0) {
            // Each step replaces (a2, b2) with (b2, a2 % b2). (12, 8) becomes (8, 4), then (4, 0),
            // leaving 4 in a2.
            long temp = a2 % b2;
            a2 = b2;
            b2 = temp;
        }
        // + binds tighter than ^, so this is a2 ^ (u ^ (rotateLeft(r, 14) + t)). The int is
        // sign-extended to long first, so a negative mix sets all of the upper 32 bits.
        return a2 ^ (u ^ Integer.rotateLeft(r, 14) + t);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a 0..1f hex suffix from the
     * running mix. A null token has hash 0 and counts under "" plus its suffix. The suffix depends
     * on position and earlier tokens, so a repeated token can split across keys; only identical
     * keys add up. Keys keep the order in which they first appear.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x256ad464;
        int c = 0x256ad464;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int[] parts = new int[3];
            parts[0] = (b | a) ^ (b & 535);
            parts[1] = b + c;
            parts[2] = Integer.reverseBytes(c) ^ a;
            for (int p : parts) {
                b = b - (a >> (c & 31) ^ (b - p));
            }
            a = a + (b - h);
            c = a + h;
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 5) ^ a ^ b) & 31);
            Integer old = map.get(key);
            // The first sighting stores 1 and later ones add 1 to the stored count.
            map.put(key, old == null ? Integer.valueOf(1) : Integer.valueOf(old.intValue() + 1));
        }
        return map;
    }

    /**
     * Returns one running value per input, for up to 32 inputs: out[i] is zero minus the packed
     * words of elements 0..i, with long arithmetic wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x256ad330;
        int c = 0x256ad330;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = c - (Integer.bitCount(b) ^ c);
            b = b + (t * v ^ (Integer.lowestOneBit(t) ^ t));
            c = t - (t + a);
            switch (((a + a) * 85) & 3) {
                case 0:
                    b = b ^ (v + b);
                    break;
                case 1:
                    c = c ^ (a >>> (b & 31));
                    break;
                case 2:
                    b = b - (c >>> (v & 31));
                    break;
                default:
                    b = b ^ ((c << (c & 31)) - (a << (a & 31)));
                    break;
            }
            // The cast applies before the shift, so the mixed int fills the high half and c,
            // masked unsigned, the low half.
            acc = acc - ((long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Variant of gcdHash: k and its byte-reversed r set a shifted value that steers km, and the
     * gcd of |x| and |y|, each raised by a masked byte plus one, is XORed with a mix of w, shifted
     * and u.
     */
    public long gcdHashAlt(int x, int y) {
        int k = x ^ y ^ state;
        int r = Integer.reverseBytes(k);
        int km = 0x256ad216;
        int shifted = k >> ((r ^ 0x256ad216) & 31);
        // & binds tighter than ^, so this tests ((shifted | x) ^ (shifted & 0x11)) != x; one
        // branch resets km and the other lowers k.
        if (((shifted | x) ^ shifted & 0x11) != x) {
            km = 0x256ad216 ^ (Integer.bitCount(state) ^ k) ^ (state + shifted) * 227;
        } else {
            k = k - Integer.rotateRight(shifted, x & 31);
        }
        int t = km + (km << (km & 31));
        int u = shifted * x + Integer.rotateLeft(shifted, k & 31);
        int w = t + (shifted + t) * 775;
        // As in gcdHash, widening, abs and + 1 keep both operands at least 1, so the gcd is
        // positive.
        long a = Math.abs((long) x) + (u & 255) + 1;
        long b = Math.abs((long) y) + (w & 255) + 1;
        // Euclid's algorithm
        while (b != 0) {
            long temp = a % b;
            a = b;
            b = temp;
        }
        return a ^ (Integer.rotateLeft(w, 6) - shifted ^ u);
    }

    /**
     * Scrambles one int with a two-pass loop and a four-pass loop, then rotates a mix of c, number
     * and b and XORs in a and b.
     */
    public int mixIntAlt(int number) {
        int a = state ^ number;
        int b = Integer.reverseBytes(a) ^ 0x256ad49f;
        int c = b * a - (0x256ad49f - Integer.rotateRight(b, 31)) * b;
        int steps = 2;
        while (steps-- > 0) {
            // Post-decrement gives steps values of 1 and then 0 inside the loop.
            if ((c - state) >= steps) {
                a = a + (b + c) * 635;
            } else {
                a = a - (((a | steps) ^ a & 0x359) + (state ^ b));
            }
        }
        steps = 4;
        do {
            // a ^ a is 0, so this branch runs while c is zero or negative.
            if ((a ^ a) >= c) {
                c = c - (c - number - a * a);
            } else {
                a = b + b;
            }
        } while (--steps > 0);
        return Integer.rotateLeft((c << (state & 31)) + (number ^ b), 29) ^ a ^ b;
    }

    /**
     * Hashes up to 64 characters, last to first, with a and b seeded from state and seed. The
     * switch on the low two bits of b ^ c picks one of four updates per character.
     */
    public int hashString(String text, int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 0x256ad377;
        int c = 0x256ad377;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // The char widens to an int, so Integer.reverse moves its 16 bits into the top half
            // before the XOR with a.
            b = b ^ ((Integer.reverse(ch) ^ a) + (c + a) * 401);
            a = a + (a ^ b);
            int t = a >> (a & 31);
            c = ((c | b) ^ b & 0x338) + t;
            int mixed = b ^ c;
            switch (mixed & 3) {
                case 0:
                    a = a + (mixed + (state + b) * 67);
                    break;
                case 1:
                    a = a ^ (Integer.rotateRight(b, c & 31) + Integer.rotateRight(c, ch & 31));
                    break;
                case 2:
                    b = state + a;
                    break;
                case 3:
                    c = c ^ (c * b + (a + b));
                    break;
                default:
                    a = a - t;
                    break;
            }
        }
        return Integer.rotateLeft(c, 13) ^ a ^ b;
    }

    /**
     * Builds a new MixHasher on every call and passes value through its mixOnce first, so the
     * result depends on that helper as well as on value and state.
     */
    public int mixWithHelper(int value) {
        MixHasher helper = new MixHasher();
        // The parameter is reassigned, so every later use of value sees the helper's output, not
        // the caller's argument.
        value = helper.mixOnce(value);
        int a = state ^ value;
        int b = Integer.reverseBytes(a) ^ 0x256ad2a0;
        int c = a - (0x256ad2a0 + a);
        int d = b + (c + value);
        int e = 0x256ad2a0 + (state + d);
        int f = Integer.reverseBytes(e) ^ d ^ c + e;
        int g = d + (Integer.rotateLeft(c, value & 31) + (f - value));
        int steps = 2;
        while (steps-- > 0) {
            int t = f + ((state ^ g) + Integer.rotateLeft(g, g & 31));
            f = t - (state + t + (Integer.reverse(t) ^ c));
        }
        int h = (f ^ g) - state * g ^ g;
        return c ^ Integer.rotateLeft(f, 24) - h;
    }

    /**
     * Loops once per element for up to 32 elements, from last to first, and packs the final a, b
     * and c into a long; null or empty input packs the starting values.
     */
    public long mixLongs(long[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad278;
        int c = 0x256ad278;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = a + (Integer.rotateLeft(c, b & 31) + (state + c));
            int shift = t & 31;
            b = Integer.rotateRight(t, shift);
            a = t - ((c << shift) - (t + state));
            int u;
            // Under wrapping arithmetic this tests b != 2a.
            if (b - a != a) {
                a = (b ^ c) - (Integer.reverse(state) ^ c);
                u = b << (a & 31);
            } else {
                u = (a + b) * 489 - (state + a) + c;
            }
            // >> binds tighter than ==, so this asks whether a shifted right by u & 31 is exactly
            // 1.
            if (a >> (u & 31) == 1) {
                a = a - (Integer.highestOneBit(state) ^ b);
            } else {
                b = b + (a ^ a);
            }
            c = Integer.rotateRight(a, state & 31);
        }
        return (long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, with a seeded from state and the seed
     * parameter. The byte enters a through t + v and also picks the switch branch by rotating c by
     * v & 31.
     */
    public byte[] mixBytesKeyed(byte[] data, int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x256ad1c1;
        int c = 0x256ad1c1;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            Integer.highestOneBit(v);
            for (int j = 0; j < 2; j++) {
                b = b ^ (Integer.rotateLeft(b, b & 31) - (a + c));
            }
            int t = b >>> (b & 31);
            b = b ^ Integer.lowestOneBit(c);
            a = (Integer.reverseBytes(t) ^ t) - (t + v);
            switch (Integer.rotateRight(c, v & 31) & 3) {
                case 0:
                    c = a - state;
                    break;
                case 1:
                    a = (b + b) * 899 - Integer.rotateLeft(b, c & 31) ^ a;
                    break;
                default:
                    a = a + ((c + c) * 543 + Integer.rotateLeft(b, state & 31));
                    break;
            }
            // The cast keeps the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(c, 1) ^ a ^ b);
        }
        return out;
    }

    /**
     * Same contract as sortInts: one derived int per input, for up to 32 inputs, each depending on
     * its element and on a, b and c carried from earlier elements, then sorted by insertion.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad2b8;
        int c = 0x256ad2b8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - b * v;
            int steps = 4;
            // The body runs four times, with steps 4, 3, 2 and 1.
            do {
                int d;
                if (a - t != steps) {
                    d = (state ^ a) + (a + c);
                } else {
                    t = a * a;
                    d = a - a;
                }
                t = t ^ d;
            } while (--steps > 0);
            int m = a ^ t * a - (t << (state & 31));
            switch (((t | v) ^ t & 0x1be) & 3) {
                case 0:
                    t = Integer.rotateRight(t, c & 31) - (t + t);
                    break;
                case 1:
                    t = t + Integer.rotateRight(c, state & 31);
                    break;
                case 2:
                    c = c - ((c | m) ^ c & 0xc0);
                    break;
                default:
                    t = t + (v * t ^ m >>> (m & 31));
                    break;
            }
            int u = t + (t * m ^ (t ^ m));
            b = u - (m - m + (u ^ u));
            a = m ^ state + b;
            out[i] = Integer.rotateLeft(c, 1) + b ^ a;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Same stable insertion sort as in sortInts; descending only flips the comparison.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, with a seeded from state and seed and b from
     * a's reversed bits.
     */
    public int hashStringAlt(String text, int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 0x256ad15f;
        int c = 0x256ad15f;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int[] parts = new int[2];
            parts[0] = Integer.highestOneBit(b) ^ b;
            int shift = a & 31;
            parts[1] = b >>> shift;
            for (int p : parts) {
                // shift is fixed before the loop, so both parts shift c left by the same amount
                // before adding (p + a) * 407.
                c = (c << shift) + (p + a) * 407;
            }
            a = a ^ Integer.rotateLeft(a, shift);
            int rot = b ^ (ch + c) * 343 - (b + a);
            b = (rot + a) * 819 ^ (rot + rot) * 257;
            int product = c * a;
            c = product - product;
        }
        return Integer.rotateLeft(c, 28) ^ a ^ b;
    }

    /**
     * Same contract as prefixKeys: a new insertion-ordered map keyed prefix + key + hex suffix,
     * with "null" for null keys and values, an empty map for null input, and later values
     * replacing earlier ones on a colliding key. Only the mixing that yields the suffix differs.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> entries, String prefix) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x256ad33e;
        int c = 0x256ad33e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> ent : entries.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            int t = a ^ (Integer.reverse(c) ^ a) - (c + b) * 563;
            int u = c ^ (c << (c & 31) ^ (t + h) * 481);
            int w = b + ((b ^ b) - (u + u)) + (t - h);
            int steps = 2;
            while (steps-- > 0) {
                w = w + (w ^ w);
                u = t ^ w ^ w - t;
            }
            a = t - (u << (h & 31) ^ u - w);
            c = u - (Integer.rotateRight(w, w & 31) + ((w | a) ^ w & 0x373));
            b = w ^ Integer.rotateLeft(a, state & 31) - c * w;
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(c, 23) - b ^ a), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Folds one int in straight-line steps plus two loops: three passes grow a from d and state,
     * then four passes update e from d, f and the pass counter.
     */
    public int foldInt(int number) {
        int a = state ^ number;
        int b = Integer.bitCount(a) ^ 0x256ad227;
        int c = 0x256ad227 * b ^ b - b;
        int d = b - c - ((state | a) ^ a & 0x78) ^ c;
        // XOR of a value with itself is 0, so e starts at zero.
        int e = a ^ a;
        Integer.reverse(d);
        for (int j = 0; j < 3; j++) {
            a = a + (state + d ^ (Integer.bitCount(a) ^ d));
        }
        int f = a - ((number | a) ^ a & 0x119 ^ (Integer.highestOneBit(number) ^ e));
        int steps = 4;
        // The body sees steps as 4, 3, 2 and 1, which the else branch folds into e.
        do {
            if ((d + e) * 665 >= 29) {
                e = e - ((state + f) * 501 - (d - e));
            } else {
                e = e ^ (e ^ d ^ e - steps);
            }
        } while (--steps > 0);
        return Integer.rotateLeft(d, 11) - e ^ f;
    }

    /**
     * Returns one running value per input, for up to 32 inputs: out[i] is the XOR of the packed
     * words of elements 0..i.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x256ad421;
        int c = 0x256ad421;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = (c + a) * 143 + (state + b);
            // b - b is 0, so a restarts at zero for every element.
            a = b - b;
            // With a at zero the selector is lowestOneBit(v) & 3. v = 5 gives 1 and takes case 1,
            // v = 6 gives 2 and takes default, and v = 4 gives 4 & 3 = 0 and takes case 0, as does
            // v = 0.
            switch ((Integer.lowestOneBit(v) ^ a) & 3) {
                case 0:
                    b = b ^ ((a + a) * 323 - (a ^ t));
                    break;
                case 1:
                    b = b - (b - v + a);
                    break;
                default:
                    t = t + (v + b) * 441;
                    break;
            }
            c = t ^ ((b | a) ^ b & 0x10e);
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(a) ^ c) <= b) {
                    c = a - c;
                } else {
                    a = (c + c) * 855;
                }
            }
            acc = acc ^ ((long) (Integer.rotateLeft(c, 29) + b ^ a) << 32 ^ (c & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index, below min(32, length), whose mixed value equals target, or -1 when
     * there is none or the array is null or empty. Later matches overwrite found, so the highest
     * one wins.
     */
    public int findLastMatch(int[] values, int target) {
        int a = state ^ target;
        int r = Integer.reverse(a);
        int c = 0x256ad299;
        int b = r ^ 0x256ad299;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = c + b;
            a = a ^ ((sum | b) ^ sum & 0x1b1);
            // Compares signed, so a sum that wraps negative takes the else branch.
            if (sum >= 31) {
                b = b + state + (a + a);
            } else {
                Integer.bitCount(sum);
            }
            c = b ^ b;
            if ((Integer.rotateLeft(c, 15) - b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }
}
