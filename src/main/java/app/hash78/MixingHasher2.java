/*
 * Computes keyed, repeatable integer mixes over strings, byte, int, long and double arrays, nested
 * int arrays and string maps. The results take several forms: hash values, mixed byte streams,
 * split points, bucket tallies, grouped values, printable text and renamed map keys. Each method
 * seeds a few local int registers from its own constants, the shared key field and sometimes a
 * caller salt. It then walks a bounded stretch of its input one element at a time, updating those
 * registers, and derives each output or the final result from them. The only state the methods
 * share is key, which no method writes, so calls can come in any order, but changing key changes
 * every later result.
 */
package app.hash78;

import app.hash144.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed integer mixing routines over strings, arrays and maps.
 * Inputs are truncated to fixed lengths (16, 32 or 64 elements) before mixing.
 */
public final class MixingHasher2 {

    /**
     * Folded into the starting registers and into most rounds of every method below; being public
     * and non-final, reassigning it between calls changes all subsequent outputs for identical
     * inputs.
     */
    public int key = 575939;

    /**
     * Fixed once by the constructor; unlike key it cannot change after construction.
     */
    public final long seed;

    /**
     * Only assigns seed; key keeps its field initializer, so every fresh instance starts with the
     * same key.
     */
    public MixingHasher2() {
        seed = 123132521L;
    }

    /**
     * Returns a new array holding one mixed byte per input byte over at most the first 32 bytes;
     * null yields an empty array. Each step feeds the byte b into t and h, picks one of two ways
     * to build u, then refreshes w and v, so every output byte depends on the salt, key and all
     * earlier input bytes.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int h = salt ^ this.key;
        int reversed = Integer.reverseBytes(h);
        int w = 123133405;
        int v = reversed ^ 0x756dddd;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // Java precedence makes this (v & 0x316) ^ (v | h), then adds w ^ b; the byte is
            // sign-extended, so 0x80 enters as -128.
            int t = (v & 0x316 ^ (v | h)) + (w ^ b);
            h ^= (b + h) * 847 + (t - h);
            int u;
            // The comparison is on a wrapped int product, so which branch runs follows the
            // overflowed bits of h * w, not the true magnitudes.
            if (h * w >= w) {
                u = w - ((w + t) * 817 ^ h << (this.key & 0x1f));
            } else {
                u = w + this.key * w;
            }
            int m = t + (u ^ h ^ (Integer.highestOneBit(t) ^ t));
            int k = this.key;
            w = u + (((u | u) ^ u & 0x3c8) + u * k);
            int n = m - (h ^ k);
            v = n - (Integer.rotateRight(n, k & 0x1f) - (w + h) * 45);
            // The cast keeps only the low eight bits of (rotl(w,10)+v) ^ h; a mixed value of
            // 0x1234 emits the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(w, 10) + v ^ h);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, so strings that agree on their first 64 characters
     * hash equal, and null hashes like the empty string. h stays fixed at seedMix ^ key for the
     * whole walk, v is rebuilt from its own bit count and h, and w carries the running state into
     * the final combine.
     */
    public int hashString(String s, int seedMix) {
        int h = seedMix ^ key;
        int bitCount = Integer.bitCount(h);
        int w = 123133053;
        int v = bitCount ^ 0x756dc7d;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            // characters are consumed in reverse order
            char ch = s.charAt(maxLen - 1 - i);
            // Replaces v with its population count xor h, so v's previous bit pattern survives
            // only as a count between 0 and 32.
            v = Integer.bitCount(v) ^ h;
            int t;
            if (h + v > v) {
                Integer.lowestOneBit(key);
                t = (key | v) ^ v & 0x30f;
            } else {
                int p = v * w;
                t = w - (p + p);
            }
            int m = t ^ ((h | v) ^ h & 0x278);
            // The character enters only as the shift amount ch & 0x1f, so only its low five bits
            // matter: 'a' (97) and 'A' (65) are both 1 modulo 32 and mix identically at the same
            // position.
            w = m ^ Integer.rotateLeft(m, h & 0x1f) + (m << (ch & 0x1f));
        }
        // Folds the three registers into the result as (rotl(w,19) + v) ^ h.
        return Integer.rotateLeft(w, 19) + v ^ h;
    }

    /**
     * Splits the first 64 characters, in reading order, into consecutive non-empty pieces whose
     * concatenation equals that prefix; null or empty input gives an empty array. A piece ends
     * after a character whenever bits 0 and 2 of rotl(w,27) ^ k ^ v are both clear, so "abc" might
     * come back as ["ab", "c"] if only the test after 'b' passes.
     */
    public String[] splitStringArray(String s) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123133378;
        int v = reversed ^ 0x756ddc2;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            w -= (v >>> (w & 0x1f)) + w * k;
            // Four rounds compare k + k with v as signed, wrapping ints; the else branch rebuilds
            // k from a rotation of v by k's own low five bits.
            for (int r = 0; r < 4; r++) {
                if (k + k <= v) {
                    v ^= k ^ k;
                } else {
                    k = Integer.rotateLeft(v, k & 0x1f);
                }
            }
            for (int j = 0; j < 2; j++) {
                v += w + w ^ (v + v) * 5;
                w ^= (this.key | k) ^ k & 0xa4;
            }
            // t mixes v with its byte-reversed form; the character then multiplies t into v and
            // sets a rotation of t, so the cut decision depends on the text read so far.
            int t = Integer.reverseBytes(v) ^ v;
            v ^= w ^ v ^ t * ch;
            k = t ^ Integer.rotateLeft(t, ch & 0x1f) + (v + w);
            sb.append(ch);
            // Masking with 5 tests bits 0 and 2 together; a cut happens only when both are zero.
            if (((Integer.rotateLeft(w, 27) ^ k ^ v) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut so none are dropped; the length check keeps
        // out an empty trailing piece when the final character itself triggered a cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces, returning them as a
     * mutable ArrayList; a piece ends whenever bit 2 of rotl(w,13) ^ k ^ v is clear. Null or empty
     * input gives an empty list, and joining the pieces restores the prefix.
     */
    public List<String> splitStringList(String s) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123132631;
        int v = reversed ^ 0x756dad7;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            int t;
            // On the first character k still equals key, so key ^ k is 0, which is below 23, and
            // the else branch runs; later characters branch on the rolled k.
            if ((this.key ^ k) >= 23) {
                int u = k + Integer.rotateRight(w, ch & 0x1f);
                t = u - (this.key + u - ((u | v) ^ u & 0x2b6));
            } else {
                t = k + ((Integer.reverse(w) ^ v) + ((k | v) ^ k & 0x264));
            }
            int fieldKey = this.key;
            // w squares itself and subtracts a multiple of v + key, wrapping on overflow; k and v
            // then take in the character through (w + ch).
            w += w * w - (v + fieldKey) * 973;
            k = (t - fieldKey) * v ^ (Integer.rotateRight(v, fieldKey & 0x1f) ^ (w + ch) * 815);
            v += w * k;
            sb.append(ch);
            if (((Integer.rotateLeft(w, 13) ^ k ^ v) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces a list of min(64, max(0, bound)) longs derived from key and bound, so bound both
     * salts the state and sets the length. The counter back runs from iterations - 1 down to 0 and
     * is mixed into t and w each step, so entry i differs from the entry that would sit at the
     * same index in a longer sequence.
     */
    public List<Long> longSequence(int bound) {
        int h = key ^ bound;
        int reversed = Integer.reverseBytes(h);
        int w = 123132867;
        int v = reversed ^ 0x756dbc3;
        List<Long> out = new ArrayList<>();
        // Clamps the count: a bound of -3 gives 0 iterations and an empty list, 10 gives 10, and
        // 1000 gives 64.
        int iterations = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < iterations; i++) {
            int back = iterations - 1 - i;
            int t = w - ((Integer.reverseBytes(h) ^ v) - ((key | w) ^ w & 0xf4));
            int u = h - (h ^ t);
            for (int r = 0; r < 2; r++) {
                t -= v + back ^ Integer.rotateLeft(v, u & 0x1f);
                v = v * u + (u ^ u);
            }
            // The test v + u > v is signed and wrapping, so it holds for positive u unless the sum
            // overflows, and fails for non-positive u unless it underflows.
            if (v + u > v) {
                v ^= (t | t) ^ t & 0x348;
                t += Integer.rotateRight(t, key & 0x1f);
            } else {
                u = (u ^ Integer.lowestOneBit(t)) - (t - key);
            }
            h = u - (t - t);
            w = t ^ ((back + t) * 585 ^ h * t);
            // Packs rotl(w,5) ^ h ^ v into the upper 32 bits and w, masked to 32 unsigned bits,
            // into the lower half; without the mask a negative w would sign-extend and wipe the
            // upper half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 5) ^ h ^ v) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces, ending a piece
     * whenever bits 1 and 2 of rotl(w,22) ^ k ^ v are both clear. The pieces always rejoin to the
     * processed prefix, and null or empty input gives an empty list.
     */
    public List<String> splitStringListSix(String s) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123133047;
        int v = reversed ^ 0x756dc77;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            int t = w ^ (v >> (k & 0x1f)) - (k << (v & 0x1f));
            k = (k ^ k - this.key - (k + v)) - Integer.rotateLeft(t, t & 0x1f);
            // A single pass chooses between updating t and updating v by comparing a wrapped
            // multiple of v + k against t.
            for (int r = 0; r < 1; r++) {
                if ((v + k) * 323 > t) {
                    t ^= (t + t) * 33 + (v ^ t);
                } else {
                    v ^= ((v | k) ^ v & 0x47) + Integer.rotateRight(t, v & 0x1f);
                }
            }
            w = t ^ k >>> (t & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(w, 22) ^ k ^ v) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns one long per input value over at most the first 32 values, where out[i] is the
     * running total after subtracting each step's packed value from zero. Step i's value is
     * therefore out[i-1] - out[i] (out[0] negated for the first), and long arithmetic wraps
     * silently.
     */
    public long[] cumulativeLongs(int[] values) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133381;
        int v = bitCount ^ 0x756ddc5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = k ^ (v ^ val) - (v ^ k);
            // Four rounds fold the bit-reversed v and the highest set bit of w into t; w and v
            // stay fixed inside the loop.
            for (int r = 0; r < 4; r++) {
                int step = t - (Integer.reverse(v) ^ w);
                t = step + (Integer.highestOneBit(w) ^ step);
            }
            int u = w ^ (t << (t & 0x1f)) - (v + v) * 151;
            for (int r = 0; r < 4; r++) {
                // When v * t, wrapping, happens to equal u, v is adjusted; otherwise t absorbs v
                // and u. The test is re-evaluated each round, so a round can switch branches.
                if (v * t == u) {
                    v -= Integer.lowestOneBit(v) ^ v;
                } else {
                    t ^= v ^ u ^ v - u;
                }
            }
            int m = u ^ u - v;
            k = t ^ (t - val ^ v + val);
            w = m + (Integer.bitCount(v) ^ v ^ m + v);
            // Builds the step value from (rotl(w,8)+v) ^ k in the upper half and w's unsigned 32
            // bits in the lower half, then subtracts it from the running total.
            acc -= (long) (Integer.rotateLeft(w, 8) + v ^ k) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among at most the first 32, whose derived probe
     * equals needle, or -1 when none matches or values is null. needle also seeds h, so both the
     * probe stream and the target depend on it.
     */
    public int findMatchIndex(int[] values, int needle) {
        int h = this.key ^ needle;
        int reversed = Integer.reverseBytes(h);
        int w = 123132882;
        int v = reversed ^ 0x756dbd2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int k = this.key;
            int t;
            // Unsigned shift of h by key's low five bits is compared, signed, with the element;
            // this chooses whether h is rebuilt or kept for this step.
            if (h >>> (k & 0x1f) < val) {
                t = v + ((w + v) * 339 + (h >>> (v & 0x1f)));
                h = (t + w) * 13;
            } else {
                t = v ^ (h ^ val ^ w - w);
            }
            int u = w + h * t;
            int m = t ^ (t ^ k);
            // A two-bit selector built from u chooses how m or u is adjusted before v and w are
            // refreshed.
            int sel = ((u | u) ^ u & 0x282) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int d;
                    if (sel != 2) {
                        m = h >>> (val & 0x1f);
                        d = h ^ k;
                    } else {
                        d = m * u;
                    }
                    m -= d;
                } else {
                    u = h >> (u & 0x1f) ^ ((m | h) ^ m & 0xc1);
                }
            } else {
                m += (h + k) * 655 + (h << (k & 0x1f));
            }
            v = (m ^ (m ^ m)) + u;
            w = u ^ (Integer.highestOneBit(h) ^ v ^ u << (u & 0x1f));
            // the last matching position wins
            if ((Integer.rotateLeft(w, 8) - v ^ h) == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, in row-major order, into one long that packs
     * rotl(w,8) ^ k ^ v high and w low. Elements beyond those limits do not affect the result.
     */
    public long hashNestedArray(final int[][] data) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132772;
        int v = reversed ^ 0x756db64;
        int outerLimit = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < outerLimit; r++) {
            int[] arr = data[r];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // hash the same.
            if (arr == null) continue;
            int innerLimit = Math.min(arr.length, 16);
            for (int c = 0; c < innerLimit; c++) {
                int val = data[r][c];
                v ^= Integer.rotateLeft(v, v & 0x1f);
                int t = k ^ ((this.key | v) ^ v & 0x109);
                w -= Integer.reverseBytes(w) ^ v ^ w * val;
                k = t - ((Integer.highestOneBit(v) ^ v) + (t << (val & 0x1f)));
                // After the element has been mixed in, a signed comparison decides whether v is
                // reset from w and key, adding to k, or whether w is squared into itself.
                if (((v | w) ^ v & 0xee) < v) {
                    v = (this.key | w) ^ w & 0x157;
                    k += (k | v) ^ k & 0x2e2;
                } else {
                    w ^= w * w;
                }
            }
        }
        return (long) (Integer.rotateLeft(w, 8) ^ k ^ v) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Mixes two ints into one in a single pass with no loop: h combines a, b and key, a two-bit
     * selector taken from a rotation of u chooses one adjustment of t, u or v, and the result
     * folds t, a, v and u. Swapping a and b changes h only through a ^ b, but a is used again
     * separately, so the result is not symmetric.
     */
    public int mixTwoInts(int a, int b) {
        int h = b ^ a ^ this.key;
        int v = (Integer.reverseBytes(h) ^ 0x756de22) - ((0x756de22 ^ a) - (Integer.reverse(123133474) ^ h));
        int k = this.key;
        int t = h - k + (v ^ v);
        int u = h ^ (k + v) * 723;
        int sel = Integer.rotateRight(u, u & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    v = v + a + ((v | u) ^ v & 0x333);
                } else {
                    int fieldKey = this.key;
                    v -= (t + fieldKey) * 541 - (u - fieldKey);
                }
            } else {
                u = u - a ^ (t ^ t);
            }
        } else {
            t -= (u + t) * 159 + u * v;
        }
        return Integer.rotateLeft(t - (a + t), 31) - v ^ u;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, reading them last to first, so pieces
     * hold reversed text: for "abc" the pieces rejoin to "cba". A piece ends whenever bits 0 and 2
     * of rotl(w,20) ^ k ^ v are clear, and null or empty input gives an empty array.
     */
    public String[] splitStringArrayAlt(String s) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123133050;
        int v = reversed ^ 0x756dc7a;
        if (s == null) s = "";

        int maxLen = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            for (int r = 0; r < 2; r++) {
                // w ^ v equals w exactly when v is 0, so the w update runs only while v is zero;
                // otherwise k is rebuilt from v.
                if ((w ^ v) == w) {
                    w -= (v + w) * 123 ^ (w ^ ch);
                } else {
                    k = (v + v) * 785;
                }
            }
            int t = v ^ w - k;
            k -= t << (ch & 0x1f);
            int u = w ^ w - w + Integer.rotateLeft(k, w & 0x1f);
            int m = u + (u - t - (k + k));
            int n = m >> (k & 0x1f);
            w = m - this.key * m;
            v = n & 0xb ^ (n | n);
            sb.append(ch);
            if (((Integer.rotateLeft(w, 20) ^ k ^ v) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies the first 64 characters, read last to first, into 10 counters; each character adds
     * between 1 and 4 to one counter. The counters therefore sum to between n and 4n for n
     * processed characters, 3 to 12 for "abc", and all stay zero for null or empty input.
     */
    public int[] countBucketsTen(String s) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132741;
        int v = reversed ^ 0x756db45;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = w + (Integer.rotateLeft(w, ch & 0x1f) - (k >> (w & 0x1f)));
            int u = k - (v ^ k);
            Integer.lowestOneBit(v);
            for (int r = 0; r < 3; r++) {
                v ^= ((t | u) ^ t & 0x288) + Integer.rotateRight(t, v & 0x1f);
            }
            // Two rounds, r = 2 then 1, update u; the else branch runs only when rotating t by its
            // own low five bits yields exactly 10.
            for (int r = 2; r > 0; r--) {
                if (Integer.rotateRight(t, t & 0x1f) != 10) {
                    u ^= Integer.rotateRight(v, u & 0x1f) - (u + ch) * 471;
                } else {
                    u -= t - v + (Integer.highestOneBit(r) ^ u);
                }
            }
            v = Integer.bitCount(v) ^ t ^ u >>> (this.key & 0x1f);
            k = u + (((u | v) ^ u & 0x14b) - ((v | v) ^ v & 0xe3));
            w = t - (t * v + ((t | k) ^ t & 0x343));
            // Clearing the sign bit before % 10 keeps the index in 0..9; a negative remainder
            // would index outside the array. The added weight (v & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(w, 30) ^ k ^ v) & 0x7fffffff) % 10] += (v & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one mixed byte per input byte over at most the first 32; null gives an empty array.
     * The input byte enters only as the rotation amount input[i] & 0x1f, while h and v carry state
     * from step to step.
     */
    public byte[] mixBytesAlt(byte[] input, int keySeed) {
        int h = keySeed ^ this.key;
        int v = Integer.reverseBytes(h) ^ 0x756dc93;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int t = h ^ Integer.rotateRight(v, input[i] & 0x1f);
            int u = t - (Integer.rotateLeft(t, 19) ^ v << (t & 0x1f));
            int k = this.key;
            v -= (123133075 + k) * 411;
            h = u ^ (u << (u & 0x1f)) - (u - 123133075);
            Integer.reverse(k);
            // Four rounds of h ^= h * h scramble h, wrapping on overflow.
            for (int r = 0; r < 4; r++) {
                h ^= h * h;
            }
            out[i] = (byte) (Integer.rotateLeft(123133075, 10) + v ^ h);
        }
        return out;
    }

    /**
     * Returns one mixed byte per input byte over at most the first 32; null gives an empty array.
     * Each step rotates v by an amount taken from h and stores the current byte into h, so each
     * output byte depends on that byte and on the history held in h and v.
     */
    public byte[] scrambleBytes(byte[] input, int keySeed) {
        int h = keySeed ^ key;
        int v = Integer.bitCount(h) ^ 0x756db93;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = h - (((key | h) ^ h & 0xe5) - (h >>> 19));
            v = Integer.rotateLeft(v, t & 0x1f) - (key ^ t);
            // Two right rotations by 19 equal one by 38, which modulo 32 is a rotation by 6.
            for (int r = 0; r < 2; r++) {
                v = Integer.rotateRight(v, 19);
            }
            h = t + 123132307 + b;
            out[i] = (byte) (Integer.rotateLeft(123132819, 15) + v ^ h);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among at most the first 32, whose probe (rotl(w,20) -
     * v) ^ h equals needle, or -1 if none does or values is null. Note that h keeps its starting
     * value here; only w and v change per element.
     */
    public int findIndexInts(int[] values, int needle) {
        int h = key ^ needle;
        int reversed = Integer.reverseBytes(h);
        int w = 123133385;
        int v = reversed ^ 0x756ddc9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = v & 0x16 ^ (v | v);
            // The selector comes from rotating h by t's low five bits: 0 doubles w into u, 1 uses
            // the key-masked form, and 2 or 3 rotate w by the element.
            int sel = Integer.rotateLeft(h, t & 0x1f) & 3;
            int u;
            if (sel != 0) {
                u = w ^ (sel != 1 ? Integer.rotateLeft(w, val & 0x1f) - (h >>> (key & 0x1f))
                        : ((key | h) ^ h & 0x293) + Integer.rotateRight(w, h & 0x1f));
            } else {
                u = w + (w - t);
            }
            w = u ^ ((h | h) ^ h & 0x35f) + (val ^ u);
            v = t - (t + h) * 873;
            if ((Integer.rotateLeft(w, 20) - v ^ h) == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces holding reversed
     * text; a piece ends whenever bits 0 and 2 of rotl(z,19) ^ x ^ y are clear. Null or empty
     * input gives an empty list.
     */
    public List<String> splitStringListFive(String seq) {
        int x = this.key;
        int reversed = Integer.reverse(x);
        int z = 123133375;
        int y = reversed ^ 0x756ddbf;

        if (seq == null) seq = "";
        int maxLen = Math.min(seq.length(), 64);
        List<String> fragments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int pos = 0; pos < maxLen; pos++) {
            char ch = seq.charAt(maxLen - 1 - pos);
            // Masking z with 0x1b8 clears its low two bits, so the probe reduces to (z | ch) & 3:
            // for 'a' (97, low bits 01) it can be only 1 or 3.
            int branchProbe = ((z | ch) ^ z & 0x1b8) & 3;
            if (branchProbe != 0) {
                if (branchProbe != 1) {
                    if (branchProbe != 2) {
                        z = x >> (ch & 0x1f);
                    } else {
                        x += Integer.lowestOneBit(this.key) ^ x;
                    }
                } else {
                    int rotated = Integer.rotateRight(y, ch & 0x1f);
                    x = Integer.rotateRight(x, y & 0x1f) + rotated;
                }
            } else {
                x -= (x ^ z) + (y - this.key);
            }
            int t = x + ((z | ch) ^ z & 0x1df);
            Integer.rotateLeft(t, t & 0x1f);
            // x is rebuilt from y * z and key + y regardless of the branch taken above, though
            // that branch already altered z or y for some cases.
            x = y * z ^ this.key + y;
            int u = z - (Integer.reverseBytes(z) ^ y);
            int m = y + ((this.key + u) * 469 + ((u | ch) ^ u & 0x3e2));
            z = u + (u + u) * 343;
            y = m ^ 0 - Integer.rotateRight(x, m & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(z, 19) ^ x ^ y) & 5) == 0) {
                fragments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) fragments.add(builder.toString());
        return fragments;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex tag derived from the running state, keeping the input map's iteration order. A null map
     * gives an empty result, a null prefix counts as empty, and null keys and values become "null"
     * through String.valueOf. If two composed keys coincide, the later entry replaces the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133075;
        int v = bitCount ^ 0x756dc93;

        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t;
            // The rarely taken branch requires the key's hash, byte-reversed and xored with k, to
            // equal v exactly; otherwise t mixes w, k and a rotation of v by the hash.
            if ((Integer.reverseBytes(hash) ^ k) == v) {
                int u = w ^ (w ^ k) + ((k | v) ^ k & 0x1d);
                t = u - Integer.rotateLeft(u, this.key & 0x1f);
            } else {
                t = w + k + Integer.rotateRight(v, hash & 0x1f);
            }
            int sel = (Integer.reverseBytes(k) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        v ^= Integer.rotateLeft(k, k & 0x1f) - Integer.rotateRight(t, v & 0x1f);
                    } else {
                        t += (v >> (t & 0x1f)) + (v + v);
                    }
                } else {
                    v += (t + v) * 59 - (k + k) * 439;
                }
            } else {
                k ^= Integer.lowestOneBit(this.key);
            }
            int fieldKey = this.key;
            v += v >>> (v & 0x1f);
            w = t ^ k - fieldKey ^ k >> (fieldKey & 0x1f);
            // The tag is the unsigned hex of (rotl(w,28) - v) ^ k, 1 to 8 lowercase digits: 255
            // gives "ff", -1 gives "ffffffff".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(w, 28) - v ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int without a loop over its bits: the input enters only through bitCount(value ^
     * key), so any two values whose xor with key has the same number of set bits give the same
     * result, and at most 33 distinct results exist per key. For example, key ^ 1 and key ^ 2 both
     * count 1.
     */
    public int foldInt(int value) {
        int h = Integer.bitCount(value ^ this.key) ^ 0x756dd93;
        int v = 0x756dd93 ^ h * h;
        // Two rounds subtract v * h - 2h from v, wrapping on overflow.
        for (int r = 0; r < 2; r++) {
            v -= v * h - (h + h);
        }
        int k = this.key;
        int t = v << (k & 0x1f);
        return h - k + ((t ^ h - t) >>> (v & 0x1f)) ^ Integer.rotateLeft(v, 30) - h;
    }

    /**
     * Groups at most the first 32 values into a TreeMap keyed by bucket ids 0..11, iterated in
     * ascending id order; only buckets that receive a value appear. Each list keeps input order
     * but stores val ^ v, the value xored with the state after it was mixed, not the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucketTwelve(int[] values) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133104;
        int v = bitCount ^ 0x756dcb0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int val = values[i];
            for (int r = 0; r < 2; r++) {
                v = Integer.reverseBytes(k) ^ w;
            }
            int shift = val & 0x1f;
            int t = w - (v >>> shift);
            // The element enters here both through t, as an unsigned shift amount for v, and
            // directly in (v | val).
            v ^= (this.key + t) * 779 ^ ((v | val) ^ v & 0x255);
            int u = t + t * val;
            for (int r = 0; r < 4; r++) {
                v ^= (k ^ k) - Integer.rotateLeft(v, v & 0x1f);
                k ^= u + v - Integer.rotateRight(u, v & 0x1f);
            }
            int m = u ^ u * val - Integer.rotateLeft(k, shift);
            w = m - (k - m + (v + v) * 55);
            // Clearing the sign bit keeps the remainder, and so the bucket id, in 0..11.
            int bucketId = ((Integer.rotateLeft(w, 19) + v ^ k) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucketId);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketId, list);
            }
            list.add(Integer.valueOf(val ^ v));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces of reversed text,
     * ending a piece whenever bits 0 and 2 of (rotl(w,30) + v) ^ k are clear. Null or empty input
     * gives an empty array.
     */
    public String[] splitStringArrayThree(String s) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132525;
        int v = reversed ^ 0x756da6d;
        if (s == null) s = "";

        int maxLen = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            for (int r = 0; r < 3; r++) {
                // v - key equals v exactly when key is 0, so with a nonzero key every round takes
                // the else branch.
                if (v - this.key == v) {
                    v ^= (v + w) * 397;
                } else {
                    w = ((k | v) ^ k & 0x1f1) - (w + v);
                }
            }
            w = v - k;
            v ^= k - w;
            sb.append(ch);
            if (((Integer.rotateLeft(w, 30) + v ^ k) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies up to the first 64 positions into 15 counters, each position adding 1 to 4 to one
     * counter, so the counters sum to between n and 4n for n processed positions. Null or empty
     * input leaves all counters zero.
     */
    public int[] countBucketsFifteen(String seed) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132982;
        int v = reversed ^ 0x756dc36;
        if (seed == null) seed = "";

        int len = Math.min(seed.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < len; i++) {
            seed.charAt(i);
            if (this.key + w != k) {
                k -= k * v;
                v -= (Integer.reverse(w) ^ v) - (w - w);
            } else {
                w -= (w + k) * 683;
            }
            int t = k ^ ((k | v) ^ k & 0x36c ^ k + w);
            k = t - (Integer.rotateRight(t, v & 0x1f) - (t ^ w));
            // The three terms are added to w in turn along with v each time, so w grows by their
            // sum plus 3v, all wrapping.
            int[] crossMix = new int[3];
            int fieldKey = this.key;
            crossMix[0] = (w + fieldKey) * 179;
            crossMix[1] = (fieldKey + w) * 503;
            crossMix[2] = Integer.rotateRight(v, w & 0x1f);
            for (int j = 0; j < 3; j++) {
                w += crossMix[j] + v;
            }
            w = w - ((v + v) * 273 ^ (v ^ w)) ^ v - this.key;
            v = (k | k) ^ k & 0x32d ^ w * k;
            // Clearing the sign bit keeps the index in 0..14.
            buckets[((Integer.rotateLeft(w, 8) + v ^ k) & 0x7fffffff) % 15] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a string as long as the first 64 characters of txt, built in reverse: output
     * position i corresponds to input position len - 1 - i. k carries each character into the next
     * step, so an output character depends on the current and all later input characters.
     */
    public String toPrintableString(String txt) {
        int k = this.key;
        int w = 0x756da88 ^ Integer.bitCount(k);
        if (txt == null) txt = "";

        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = txt.charAt(len - 1 - i);
            int t = (k + k) * 913;
            int u = k ^ Integer.rotateLeft(w, t & 0x1f) - (w + w) * 575;
            // Four rounds shrink t by t * key plus w - key, wrapping; u ^= w ^ w leaves u as it
            // is, since w ^ w is 0.
            for (int r = 0; r < 4; r++) {
                int roundKey = this.key;
                t -= t * roundKey + (w - roundKey);
                u ^= w ^ w;
            }
            int fieldKey = this.key;
            int m = t + (w ^ w ^ u + fieldKey);
            w ^= (u ^ fieldKey) + (Integer.reverseBytes(m) ^ w);
            k = u + (c * w ^ this.key * w);
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(m, 2) + w ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies the first 64 characters in reading order into 7 counters, each character adding 1 to
     * 4 to one counter; null or empty input leaves all counters zero.
     */
    public int[] countBucketsSeven(String txt) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123133056;
        int v = reversed ^ 0x756dc80;
        if (txt == null) txt = "";
        int len = Math.min(txt.length(), 64);
        int[] btn = new int[7];

        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            // The signed test on the wrapped (w + v) * 313 chooses between folding the character
            // into w and mixing the bit-reversed key into k.
            if ((w + v) * 313 > w) {
                int t = v - ch + (v ^ Integer.reverseBytes(v));
                w = w + k - (this.key ^ t);
            } else {
                k ^= Integer.reverse(this.key) ^ w;
            }
            Integer.rotateLeft(w, k & 0x1f);
            int fieldKey = this.key;
            v = w - fieldKey;
            w += k >> (fieldKey & 0x1f);
            btn[((Integer.rotateLeft(w, 12) + v ^ k) & 0x7fffffff) % 7] += (v & 3) + 1;
        }
        return btn;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int; null hashes like the empty
     * string. A selector from the highest set bit of t xored with v chooses which register absorbs
     * the character, and h is rebuilt from t at the end of each step.
     */
    public int hashStringFolded(String s, int maskKey) {
        int h = maskKey ^ this.key;
        int bitCount = Integer.bitCount(h);
        int w = 123132695;
        int v = bitCount ^ 0x756db17;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            int t = h - (v - w + (h + ch));
            int sel = (Integer.highestOneBit(t) ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= Integer.rotateRight(v, t & 0x1f);
                    } else {
                        t -= t * ch ^ Integer.rotateRight(w, t & 0x1f);
                    }
                } else {
                    v -= Integer.reverse(this.key) ^ w;
                }
            } else {
                w = (w + t) * 705 ^ w + ch;
            }
            // Three rounds square-subtract v and rebuild w from w - key and w ^ key, so w's new
            // value depends only on w and key.
            for (int lp = 0; lp < 3; lp++) {
                v -= v * v;
                int k = this.key;
                w -= w - k ^ (w ^ k);
            }
            int u = w - ((ch | t) ^ t & 0x195);
            w = u - ((v + u) * 937 + v * u);
            // Xoring t with highestOneBit(t) ^ t leaves only t's highest set bit, so h becomes a
            // single power of two or zero: t = 0b1011 gives h = 0b1000.
            h = t ^ (Integer.highestOneBit(t) ^ t);
        }
        return Integer.rotateLeft(w, 30) + v ^ h;
    }

    /**
     * Returns a scaled copy of at most the first 32 values; null gives an empty array. Each value
     * is multiplied by a factor from 1 to 128 and divided by |v| + 1, so signs are kept, zeros
     * stay zero, NaN stays NaN and infinities stay infinite, while a finite value near the double
     * limit can overflow when v is small.
     */
    public double[] scaleDoubles(double[] input) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133124;
        int v = bitCount ^ 0x756dcc4;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE encoding feed the mix; 1.0 and 2.0 both have
            // all-zero low halves, so they enter the state identically.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = v ^ (w + v) * 53 + this.key * k;
            int u = t - ((bits ^ t) - k * w);
            Integer.rotateLeft(k, w & 0x1f);
            for (int r = 0; r < 4; r++) {
                int fieldKey = this.key;
                u += fieldKey * w ^ u + fieldKey;
            }
            v = u - Integer.rotateLeft(u, k & 0x1f);
            w = this.key * k - (w ^ Integer.reverseBytes(w));
            k += k - k ^ (v ^ v);
            // The cast to double happens before Math.abs, so v = Integer.MIN_VALUE divides by
            // 2147483649.0 rather than by a negative number.
            out[i] = input[i] * (((Integer.rotateLeft(w, 27) ^ k ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reading order into one int, using the second argument only
     * as a salt xored with key; null hashes like the empty string. h, v and w are updated in turn
     * each step, and the result is (rotl(w,10) - v) ^ h.
     */
    public int mixStringWithKey(String value, int modulo) {
        int h = modulo ^ this.key;
        int bitCount = Integer.bitCount(h);
        int w = 123133479;
        int v = bitCount ^ 0x756de27;
        if (value == null) value = "";

        int maxLen = Math.min(value.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            char ch = value.charAt(i);
            // w ^ (h ^ w) cancels w, so each step starts with w equal to h.
            w ^= h ^ w;
            int k = this.key;
            if (v - k == w) {
                w = k + h + ((h | ch) ^ h & 0x2a1);
            } else {
                v ^= h * w ^ (w + v) * 917;
            }
            v = v + ((w + v) * 649 - ((v | h) ^ v & 0xd9)) + (h - h);
            // Arithmetic shift of w by its own low five bits feeds back into h.
            h ^= w >> (w & 0x1f);
        }
        return Integer.rotateLeft(w, 10) - v ^ h;
    }

    /**
     * Returns a scaled copy of at most the first 32 values, multiplying each by 1 to 128 and
     * dividing by |v| + 1, with the same sign, zero, NaN and infinity behaviour as scaleDoubles
     * but a different mixing path.
     */
    public double[] transformDoubles(double[] in) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132737;
        int v = reversed ^ 0x756db41;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = v - (Integer.rotateLeft(v, this.key & 0x1f) + Integer.rotateLeft(v, this.key & 0x1f));
            int fieldKey = this.key;
            // Masking t with 0xb8 clears its low two bits, so the selector reduces to (t | key) &
            // 3; with the default key 575939, whose low bits are 11, it is 3.
            int selector = ((t | fieldKey) ^ t & 0xb8) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            t -= ((w | fieldKey) ^ w & 0x229) + (fieldKey + w);
                        } else {
                            w = w * fieldKey ^ (bits ^ t);
                        }
                    } else {
                        k -= Integer.rotateRight(w, fieldKey & 0x1f) - Integer.rotateLeft(t, k & 0x1f);
                    }
                } else {
                    t += Integer.highestOneBit(w) ^ w;
                }
            } else {
                t ^= k * k;
            }
            int u = w + Integer.rotateLeft(k, w & 0x1f);
            w = u - ((Integer.highestOneBit(u) ^ k) - (u + u) * 905);
            int m = t ^ (k + w) * 847;
            int fieldKey2 = this.key;
            v = m + (fieldKey2 * k ^ (m ^ fieldKey2));
            out[i] = in[i] * (((Integer.rotateLeft(w, 29) + v ^ k) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Groups at most the first 32 values, read last to first, into a TreeMap keyed by bucket ids
     * 0..14 in ascending order; only buckets that receive a value appear. Lists follow that
     * reversed reading order and hold val ^ v, not the raw values.
     */
    public Map<Integer, List<Integer>> groupByBucketFifteen(int[] nums) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133082;
        int v = bitCount ^ 0x756dc9a;
        int maxIdx;
        if (nums == null) {
            maxIdx = 0;
        } else {
            maxIdx = Math.min(nums.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < maxIdx; idx++) {
            int val = nums[maxIdx - 1 - idx];
            // (v | v) ^ (v & 0x1c4) clears those bits of v; a signed comparison with the element
            // picks whether w or k absorbs it.
            if (((v | v) ^ v & 0x1c4) > val) {
                int m = w ^ Integer.rotateLeft(w, val & 0x1f) + (v ^ val);
                w = m + (v + m) * 677;
            } else {
                k += ((this.key | w) ^ w & 0x1a0) + (k ^ k);
            }
            int t = v - (w ^ k ^ v << (w & 0x1f));
            int u = (k + t) * 697;
            int shift = val & 0x1f;
            k = Integer.rotateLeft(w, shift) + (u + t);
            // Two rounds each add w - t to k, so k grows by 2(w - t).
            for (int r = 0; r < 2; r++) {
                k += w - t;
            }
            v = t + (w << shift ^ (k + w) * 599);
            int bucket = ((Integer.rotateLeft(w, 18) - v ^ k) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(val ^ v));
        }
        return groups;
    }

    /**
     * Mixes one int by first passing it through a new MixHasher2 instance's mixInt, then folding
     * that output with key through a two-round loop and a final branch. Because a MixHasher2 is
     * created on each call, its result depends on that class as well as on key.
     */
    public int mixIntViaEngine(int v) {
        int mixed = new MixHasher2().mixInt(v);
        int h = key ^ mixed;
        Integer.bitCount(h);
        int t = Integer.rotateLeft(123133307, mixed & 0x1f) - (Integer.bitCount(key) ^ h);
        int u = h ^ Integer.rotateRight(123133307, 27);
        int m = 0x756dd7b ^ key + 123133307;
        int zero = m - m;
        int acc = t ^ zero;
        for (int i = 0; i < 2; i++) {
            // acc + m <= i is a signed test on i = 0 then 1; when false, acc is rebuilt from u and
            // i instead of being reduced.
            if (acc + m <= i) {
                acc -= ((m | mixed) ^ m & 0x95) + ((m | u) ^ m & 0x25);
            } else {
                acc = (u | i) ^ u & 0x1f ^ zero;
            }
        }
        int r;
        if (acc - u != m) {
            r = acc + (Integer.rotateLeft(acc, acc & 0x1f) + (key ^ acc));
            u += mixed * r;
        } else {
            r = acc << (key & 0x1f) ^ u + m;
        }
        return Integer.rotateLeft(m, 2) ^ u ^ r;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, in row-major order, skipping null rows, into one
     * long packing (rotl(w,25) - v) ^ k high and w low.
     */
    public long hashNestedLongs(final int[][] data) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133004;
        int v = bitCount ^ 0x756dc4c;
        int limit = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);
            for (int c = 0; c < rowLen; c++) {
                int spice = data[r][c];
                int fieldKey = this.key;
                int t = v ^ v - fieldKey + spice;
                w = fieldKey ^ t ^ t - t;
                v = t - (Integer.rotateRight(t, t & 0x1f) + (this.key + t));
                // Three rounds each subtract (v + v) * 503 from v, wrapping on overflow.
                for (int j = 0; j < 3; j++) {
                    v -= (v + v) * 503;
                }
                // The loop runs j = 1 then 0; reverseBytes(1) is 0x01000000, so the first branch
                // needs w ^ 0x01000000 to equal v exactly, and the second needs w == v.
                for (int j = 1; j >= 0; j--) {
                    if ((Integer.reverseBytes(j) ^ w) == v) {
                        v += Integer.reverseBytes(w) ^ k ^ (v + w) * 95;
                    } else {
                        v ^= (v + k) * 159 ^ k >> (w & 0x1f);
                    }
                }
                k -= (k + k) * 483 + (w + k);
            }
        }
        return (long) (Integer.rotateLeft(w, 25) - v ^ k) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Returns one mixed byte per input byte over at most the first 32; null gives an empty array.
     * Each step first adjusts w or v depending on a rotation of v compared with h, then subtracts
     * four key- and h-derived terms from w, with the byte entering through terms[2] and again
     * through t.
     */
    public byte[] obfuscateBytesKeyed(byte[] data, int keySalt) {
        int h = keySalt ^ this.key;
        int reversed = Integer.reverse(h);
        int w = 123133015;
        int v = reversed ^ 0x756dc57;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            if (Integer.rotateRight(v, w & 0x1f) <= h) {
                w -= Integer.rotateLeft(h, this.key & 0x1f) + Integer.rotateLeft(h, this.key & 0x1f);
            } else {
                v += (this.key + h) * 587;
            }
            int[] terms = new int[4];
            int k = this.key;
            terms[0] = h + k;
            terms[1] = h * k;
            terms[2] = h + b;
            terms[3] = k ^ v;
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
                // Each round sets w to -(term + (w >>> term's low five bits)), so the earlier w
                // survives only through the unsigned shift.
                w -= w + term + (w >>> (term & 0x1f));
            }
            int t = v + (h + v ^ v - b);
            h = w - w - ((w | t) ^ w & 0x1ac);
            v = Integer.rotateRight(t, h & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(w, 26) + v ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces of reversed text,
     * ending a piece whenever bit 1 of (rotl(w,15) + v) ^ k is clear. Null or empty input gives an
     * empty array.
     */
    public String[] splitStringArrayTwo(String s) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123132806;
        int v = bitCount ^ 0x756db86;
        if (s == null) s = "";

        int maxLen = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            for (int j = 0; j < 2; j++) {
                v -= Integer.rotateLeft(w, k & 0x1f);
            }
            // The character enters as a shift amount for v: only its low five bits matter here,
            // though t1 also feeds k and w below.
            int t1 = v << (ch & 0x1f);
            int t2 = (v + v) * 491;
            v = t2 ^ (Integer.reverseBytes(t2) ^ t1) - t1 * t1;
            k -= Integer.rotateRight(v, this.key & 0x1f) - ((k | t1) ^ k & 0x1a);
            w = t1 ^ (Integer.reverse(t1) ^ k) - Integer.rotateRight(v, this.key & 0x1f);

            sb.append(ch);

            boolean cut = ((Integer.rotateLeft(w, 15) + v ^ k) & 2) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies the first 64 characters in reading order into 3 counters, each character adding 1 to
     * 4 to one counter; null or empty input leaves all counters zero.
     */
    public int[] countBucketsThree(String s) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123133408;
        int v = reversed ^ 0x756dde0;
        if (s == null) s = "";

        int maxLen = Math.min(s.length(), 64);
        int[] buckets = new int[3];

        for (int idx = 0; idx < maxLen; idx++) {
            char ch = s.charAt(idx);
            // highestOneBit is not used here: lowestOneBit(w) ^ w clears w's lowest set bit, so t
            // keeps only that bit: w = 0b1100 gives t = 0b0100.
            int t = w - (Integer.lowestOneBit(w) ^ w);
            k -= v * t ^ Integer.rotateLeft(k, k & 0x1f);
            int u = t - Integer.rotateLeft(k, k & 0x1f);
            for (int j = 0; j < 4; j++) {
                v -= (this.key | v) ^ v & 0x1ae ^ Integer.rotateRight(u, u & 0x1f);
                k -= (Integer.lowestOneBit(u) ^ k) + (this.key + k);
            }
            w = u + ch * k;
            // Clearing the sign bit keeps the index in 0..2.
            buckets[((Integer.rotateLeft(w, 26) - v ^ k) & 0x7fffffff) % 3] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts at most the first 32 strings under tags formed from the trimmed string plus a hex
     * suffix of 1 or 2 digits (0 to 1f) taken from the running state. A null entry is treated as
     * the empty string. The returned map lists tags in order of first appearance, with each count
     * starting at 1.
     */
    public Map<String, Integer> tallyByHexSuffix(String[] values) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123132863;
        int v = reversed ^ 0x756dbbf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            int hash = item == null ? 0 : item.hashCode();
            // Two rounds fold the string's hash into k and rotate k into w; j = 0 then 1 also
            // shifts w slightly.
            for (int j = 0; j < 2; j++) {
                k += ((k | hash) ^ k & 0x1de) + (this.key + w) * 481;
                w ^= w - j + Integer.rotateLeft(k, w & 0x1f);
            }
            int t = k >> (w & 0x1f);
            k = t ^ w - v - (w + t) ^ ((v | v) ^ v & 0x21b) + (v + v) * 467;
            String current = values[i];
            // trimmed value tagged with a 5-bit hex suffix
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(w, 24) - v ^ k) & 0x1f);
            // The first occurrence of a tag stores 1 and each repeat stores one more; " ab "
            // tagged with 26 counts under "ab1a".
            Integer count = counts.get(tagged);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(tagged, n);
        }
        return counts;
    }

    /**
     * Counts at most the first 32 strings under tags of trimmed string plus a 1- or 2-digit hex
     * suffix, in the same way as tallyByHexSuffix but with state seeded from the bit-reversed key.
     * Null entries count as the empty string.
     */
    public Map<String, Integer> tallyByHexSuffixAlt(String[] values) {
        int k = this.key;
        int w = Integer.reverse(k) ^ 0x756ddc8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = k + 123133384;
            // The selector is the low two bits of t * 955, with t = k plus a constant, so it
            // depends only on k carried from the previous step.
            int sel = t * 955 & 3;
            int n = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        w += t * 739 - ((0x756ddc8 | hash) ^ 0x1c0);
                    } else {
                        k -= t * 439 ^ (w + k) * 315;
                    }
                } else {
                    k = w >>> 8;
                }
            } else {
                k = 123133384 >>> (k & 0x1f);
            }
            for (int r = 0; r < 1; r++) {
                w -= Integer.rotateRight(w, k & 0x1f);
                k += Integer.rotateLeft(k, r & 0x1f);
            }
            int m = hash + k;
            int u = k - (m ^ m * 135);
            k = u - (u + u) * 405;
            w = (w + this.key) * 61;
            String current = values[i];
            // Unlike the other tally, the suffix uses a rotated constant minus w, xored with k.
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(123133384, 6) - w ^ k) & 0x1f);
            Integer count = counts.get(tagged);
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(tagged, n);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input over at most the first 32; null gives an empty array. k
     * absorbs w shifted by v each step, and the element enters as a rotation amount and through
     * its bit reversal in the first branch.
     */
    public int[] mixInts(int[] values) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123133452;
        int v = reversed ^ 0x756de0c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            k ^= w << (v & 0x1f);
            int t = k - w + (w - k);
            int u = v ^ Integer.rotateRight(t, val & 0x1f);
            v = u ^ (u ^ u);
            // The signed comparison of t with its 0x78 bits cleared against v selects which of two
            // w updates applies.
            if (((t | t) ^ t & 0x78) < v) {
                v -= Integer.reverse(val) ^ k;
                w = t + (k ^ t);
            } else {
                int fieldKey = this.key;
                w = t - (fieldKey * k ^ t + fieldKey);
            }
            out[i] = Integer.rotateLeft(w, 11) ^ k ^ v;
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs, read from the last toward the first, into one long
     * packing rotl(w,25) ^ k ^ v high and w low; null gives the hash of no elements.
     */
    public long hashLongs(long[] values) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132915;
        int v = reversed ^ 0x756dbf3;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Each long is folded to an int as its high half xor its low half: 0x0000000100000002
            // folds to 1 ^ 2 = 3.
            int t = v + (w ^ v) + (int) (value ^ (value >>> 32));
            int fieldKey = this.key;
            v = t - (t >> (fieldKey & 0x1f));
            w += (fieldKey + k) * 61 - (Integer.lowestOneBit(v) ^ w);
            // Three rounds, r = 2, 1, 0, compare the wrapped product w * v with r to choose
            // between updating w and updating v.
            for (int r = 2; r >= 0; r--) {
                if (w * v > r) {
                    w ^= v - k - ((v | w) ^ v & 0x2ee);
                } else {
                    v -= (v | k) ^ v & 0x184;
                }
            }
        }
        return (long) (Integer.rotateLeft(w, 25) ^ k ^ v) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 5 counters, each character adding
     * 1 to 4 to one counter; null or empty input leaves all counters zero.
     */
    public int[] countBucketsFive(String s) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123133369;
        int v = reversed ^ 0x756ddb9;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            for (int j = 0; j < 3; j++) {
                k = Integer.rotateLeft(w, w & 0x1f) + ((this.key | w) ^ w & 0x121);
            }
            for (int r = 0; r < 2; r++) {
                int fieldKey = this.key;
                // The wrapped product w * key is compared, signed, with v in each of two rounds.
                if (w * fieldKey < v) {
                    v += Integer.reverseBytes(fieldKey) ^ v;
                } else {
                    w -= v - v - Integer.rotateRight(w, w & 0x1f);
                }
            }
            int t = k ^ Integer.rotateRight(v, ch & 0x1f) + (v + k);
            w = (t + v) * 775;
            k = t >> (w & 0x1f) ^ (ch ^ v);
            buckets[((Integer.rotateLeft(w, 14) + v ^ k) & 0x7fffffff) % 5] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts at most the first 32 strings under tags of trimmed string plus a 1- or 2-digit hex
     * suffix, like the other tallies, with state seeded from the byte-reversed key; null entries
     * count as the empty string.
     */
    public Map<String, Integer> tallyByHexSuffixShifted(String[] values) {
        int k = this.key;
        int w = 0x756de2c ^ Integer.reverseBytes(k);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            int t = k - this.key ^ w - k;
            int u = t + (t ^ t);
            w += Integer.rotateLeft(w, w & 0x1f) ^ w - w;
            // Shifting u left by k's low five bits and testing for zero decides whether k or w
            // absorbs the difference of u and the other.
            if (u << (k & 0x1f) != 0) {
                k += u - w;
            } else {
                w -= u - k;
            }
            int m = u - ((w | w) ^ w & 0x34f);
            String current = values[i];
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(m, 14) - w ^ k) & 0x1f);
            Integer count = counts.get(tagged);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(tagged, n);
        }
        return counts;
    }

    /**
     * Returns the greatest common divisor of |a| + (n & 0xff) + 1 and |b| + (w & 0xff) + 1, xored
     * with a mix of n, w and v. Both offsets are 1..256, so each operand is at least 1 and the
     * loop ends.
     */
    public long gcdFingerprint(int a, int b) {
        int h = a ^ b ^ key;
        int bitCount = Integer.bitCount(h);
        int w = 123133101;
        int v = bitCount ^ 0x756dcad;
        int t = h - (123133101 + v) * 491;
        Integer.reverseBytes(t);
        for (int r = 0; r < 3; r++) {
            v = Integer.rotateLeft(123133101, v & 0x1f) - Integer.rotateRight(v, key & 0x1f);
        }
        int u = t - Integer.rotateRight(123133101, key & 0x1f);
        int m = u + (u - a - (Integer.bitCount(v) ^ 0x756dcad));
        for (int r = 0; r < 3; r++) {
            if ((v + m) * 881 != 5) {
                v += (w + m) * 787 ^ v * m;
            } else {
                w += key ^ v;
            }
        }
        int n = m - (w ^ v);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes 2147483648
        // instead of staying negative.
        long x = Math.abs((long) a) + (n & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended before the xor, so a negative mix flips all upper
                // 32 bits of the divisor. For operands 12 and 8 the loop steps (12,8), (8,4),
                // (4,0) and returns 4 xored with the mix.
                return prev ^ (n ^ Integer.rotateLeft(w, 21) ^ v);
            }
            y = prev % x;
        }
    }

    /**
     * Returns a string as long as the first 64 characters of s, built in reverse, with every
     * output character in 32..95; null or empty input gives an empty string. w takes in each
     * character directly, and k carries it forward into later positions.
     */
    public String toPrintableStringAlt(String s) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132800;
        int v = reversed ^ 0x756db80;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            int fieldKey = this.key;
            int shifted = w << (v & 0x1f);
            int t = k ^ ((w | fieldKey) ^ w & 0x1b2) - shifted;
            v += shifted + (v - fieldKey);
            w = t ^ ch;
            int doubled = v + v;
            Integer.reverseBytes(fieldKey);
            // Three rounds subtract from w a rotation of itself by its own low five bits.
            for (int j = 0; j < 3; j++) {
                w -= Integer.rotateLeft(w, w & 0x1f);
            }
            // Two rounds, r = 1 then 0, compare the wrapped doubled * 673 against r to pick the t
            // update.
            for (int r = 1; r >= 0; r--) {
                if (doubled * 673 > r) {
                    t -= (t | v) ^ t & 0x215;
                } else {
                    t = Integer.rotateLeft(v, t & 0x1f) - (t ^ Integer.reverse(this.key));
                }
            }
            k = v - this.key ^ ch * w;
            sb.append((char) (((Integer.rotateLeft(w, 25) - v ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last element, among at most the first 32, whose probe rotl(w,20) ^
     * h ^ v equals needle, or -1 if none does or values is null.
     */
    public int findMatchIndexAlt(int[] values, int needle) {
        int h = this.key ^ needle;
        int reversed = Integer.reverse(h);
        int w = 123133413;
        int v = reversed ^ 0x756dde5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = v + ((v ^ h) + (Integer.bitCount(this.key) ^ h));
            if (Integer.rotateRight(w, t & 0x1f) == h) {
                v = t ^ h - t;
            } else {
                v = t * w;
            }
            int shifted = w >>> (h & 0x1f);
            int k = this.key;
            int u = h - (shifted - w * k);
            // w ^ (u ^ w) cancels w, so w simply becomes u.
            w ^= u ^ w;
            h = u ^ k * v + (val + w);
            for (int r = 2; r >= 0; r--) {
                // With a positive key, key + h < h holds only when the sum overflows, for example
                // h = Integer.MAX_VALUE; otherwise h is rebuilt from h * v.
                if (this.key + h < h) {
                    v -= Integer.lowestOneBit(v) ^ h;
                } else {
                    h = h * v + (w - r);
                }
            }
            if ((Integer.rotateLeft(w, 20) ^ h ^ v) == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long packing (rotl(w,16) - v) ^ k high and w
     * low, skipping null rows.
     */
    public long hashNestedRows(int[][] data) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123132608;
        int v = bitCount ^ 0x756dac0;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // columns are consumed from the end of the row
                    int t = w + data[r][cols - 1 - c];
                    // Three terms are built from v, k and key once per element and each
                    // subtracted, times v, from t in turn.
                    int[] terms = {v << (v & 0x1f), Integer.rotateLeft(k, k & 0x1f), (this.key + v) * 53};
                    for (int j = 0; j < 3; j++) {
                        t ^= (Integer.highestOneBit(v) ^ v) - terms[j] * v;
                    }
                    w = t & 0x118 ^ (t | k);
                    k -= v ^ w;
                }
            }
        }
        return (long) (Integer.rotateLeft(w, 16) - v ^ k) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + an
     * unsigned hex tag from the running state, following the input map's iteration order. A null
     * map gives an empty result, a null prefix counts as empty, null keys and values become
     * "null", and a repeated composed key keeps only the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int w = 123133213;
        int v = bitCount ^ 0x756dd1d;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            v ^= (w | v) ^ w & 0x36a ^ (Integer.reverseBytes(v) ^ k);
            int hashShift = hash & 0x1f;
            int vShift = v & 0x1f;
            int t = k - (v << hashShift ^ Integer.rotateRight(k, vShift));
            // Shifting w left by hash & 0x1f clears its low bits, so any shift of 2 or more makes
            // the selector 0, and a shift of 1 allows only 0 or 2.
            int sel = w << hashShift & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        int square = v * v;
                        t += square + square;
                    } else {
                        d = this.key ^ t;
                        w += d;
                    }
                } else {
                    d = w * w + w * v;
                    w += d;
                }
            } else {
                w -= (Integer.reverse(hash) ^ w) - Integer.rotateRight(t, w & 0x1f);
            }
            k = t - Integer.rotateLeft(w, w & 0x1f);
            // The test holds when the bits of k outside 0x269 add nothing new to v; it chooses
            // between rebuilding w from the hash and adjusting v.
            if (((v | k) ^ v & 0x269) == v) {
                int m = w ^ (hash ^ w ^ Integer.rotateRight(w, k & 0x1f));
                w = m + (v << vShift ^ m - v);
            } else {
                v -= w - w ^ (w + w) * 777;
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(w, 25) - v ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the GCD of |a| + (u & 0xff) + 1 and |b| + (t & 0xff) + 1, xored with a mix of u, t
     * and m; both operands are at least 1 and widened to long, so the loop ends and abs never
     * overflows.
     */
    public long gcdFingerprintAlt(int a, int b) {
        int h = a ^ b ^ this.key;
        int reversed = Integer.reverseBytes(h);
        int w = 123132804;
        int v = (reversed ^ 0x756db84) + (h - a) + (h << (this.key & 0x1f));
        // Two rounds fold w and v into each other and into h before t and u are derived.
        for (int r = 0; r < 2; r++) {
            w += (w | v) ^ w & 0x322;
            h ^= w + v ^ (Integer.highestOneBit(v) ^ v);
        }
        int t = w + (Integer.rotateRight(v, this.key & 0x1f) - (Integer.lowestOneBit(v) ^ v));
        int k = this.key;
        int u = h + (h ^ k ^ h + k);
        Integer.rotateRight(t, k & 0x1f);
        for (int r = 0; r < 2; r++) {
            t ^= (u | v) ^ u & 0x361;
        }
        int m = t - u;
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(t, 16) ^ m);
            }
            y = prev % x;
        }
    }

    /**
     * Returns one long per input over at most the first 32, where out[i] is the xor of all step
     * values so far; step i's value is out[i] ^ out[i-1]. Null gives an empty array.
     */
    public long[] xorCumulativeLongs(int[] values) {
        int k = this.key;
        Integer.reverseBytes(k);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        int w = 123133169;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int rounds = 3;
            int fieldKey;
            int t;
            // The do-while starting at rounds = 3 runs its body exactly three times; only the t
            // and fieldKey from the last round are used below.
            do {
                k -= ((k | w) ^ k & 0x273) - ((w | val) ^ w & 0x3df);
                fieldKey = this.key;
                t = (k + fieldKey) * 939;
            } while (--rounds > 0);
            int shift = val & 0x1f;
            // w is rotated by the element's low five bits, so elements 0 and 32 rotate it equally.
            w = Integer.rotateLeft(w, shift);
            acc ^= (long) (Integer.rotateLeft(w, 25) - (t - ((k >>> shift) + ((fieldKey | t) ^ t & 0x1a8))) ^ k) << 32
                    ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + an
     * unsigned hex tag, following the input map's iteration order. A null map gives an empty
     * result, a null prefix counts as empty, null keys and values become "null", and colliding
     * composed keys keep the later value.
     */
    public Map<String, String> prefixMapKeysThree(Map<String, String> in, String prefix) {
        int k = this.key;
        int reversed = Integer.reverseBytes(k);
        int w = 123132599;
        int v = reversed ^ 0x756dab7;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            v += k << (v & 0x1f);
            int t = k - ((w | w) ^ w & 0xd3);
            // The selector is the low two bits of the wrapped product v * t.
            int sel = v * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            w ^= Integer.reverse(w);
                        } else {
                            v ^= this.key + t + (t ^ hash);
                        }
                    } else {
                        t -= (t << (hash & 0x1f)) - (this.key + t) * 349;
                    }
                } else {
                    t += ((w | hash) ^ w & 0x13d) + (this.key + t) * 763;
                }
            } else {
                v += Integer.rotateLeft(w, w & 0x1f) - (v - t);
            }
            // k takes in the hash of the key name here, so each tag depends on all earlier names
            // too.
            k = t + (hash ^ w ^ ((w | t) ^ w & 0x3dc));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(w, 19) + v ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the GCD of |a| + (h & 0xff) + 1 and |b| + (n & 0xff) + 1, xored with a mix of h, n
     * and m; both operands are at least 1 and long, so the loop ends.
     */
    public long gcdFingerprintThree(int a, int b) {
        int h = a ^ b ^ key;
        int v = Integer.reverseBytes(h) ^ 0x756dd06;
        for (int r = 0; r < 3; r++) {
            // In each of three rounds, h rotated right by 6 is compared with r = 0, 1, 2 to choose
            // which expression is xored into v.
            v ^= Integer.rotateRight(h, 6) != r ? v - h - (h + v)
                    : Integer.rotateLeft(123133190, 6) ^ (v + r) * 765;
        }
        int t = v - (v + v + (Integer.highestOneBit(a) ^ h));
        int u = t - ((t + h) * 203 ^ 0x756dc02);
        int m = u ^ u + a;
        // h - h is 0, so n is the negated xor of a constant and the bit count of a.
        int n = h - h - (0x756dd06 ^ Integer.bitCount(a));
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (n & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(n, 17) ^ m);
            }
            y = prev % x;
        }
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + an
     * unsigned hex tag, following the input map's iteration order; a null map gives an empty
     * result, a null prefix counts as empty, and null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysFour(Map<String, String> in, String prefix) {
        int k = this.key;
        int reversed = Integer.reverse(k);
        int w = 123132681;
        int v = reversed ^ 0x756db09;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            Integer.rotateRight(v, this.key & 0x1f);
            // w does not change inside this loop, so k drops by four times w >> (w & 0x1f).
            for (int j = 0; j < 4; j++) {
                k -= w >> (w & 0x1f);
            }
            int t = w * hash;
            int u = (v ^ Integer.reverseBytes(hash)) - Integer.rotateLeft(t, k & 0x1f);
            // The branch taken depends on whether key ^ k is exactly 12; the usual branch mixes
            // the hash into both t and k.
            if ((this.key ^ k) != 12) {
                t += t * t - (u + k) * 983;
                k = (k + hash) * 219 ^ t * hash;
            } else {
                u ^= Integer.reverse(t);
            }
            k ^= Integer.rotateRight(u, this.key & 0x1f) ^ this.key + t;
            v = u ^ u + t;
            w = t - ((t << (t & 0x1f)) + ((t | k) ^ t & 0x321));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(w, 16) - v ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int; null hashes like the empty
     * string. A selector (h + w) & 3 decides how w changes, then h and v are rebuilt from w and
     * key.
     */
    public int hashStringReversed(String s, int salt) {
        int h = salt ^ key;
        int bitCount = Integer.bitCount(h);
        int w = 123132722;
        int v = bitCount ^ 0x756db32;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            int t = v ^ (Integer.reverseBytes(w) ^ v);
            // + binds tighter than &, so this is (h + w) & 3; only selectors 1 and 2 modify w, and
            // the character matters only in selector 2.
            int sel = h + w & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        w -= h * h + (w >> (ch & 0x1f));
                    }
                } else {
                    w ^= t + w;
                }
            } else {
                Integer.rotateLeft(w, key & 0x1f);
            }
            h = (key | w) ^ w & 0xd5 ^ ((w | w) ^ w & 0x2eb);
            v = (w | h) ^ w & 0x298;
        }
        return Integer.rotateLeft(w, 9) + v ^ h;
    }

    /**
     * Returns the index of the last element, among at most the first 32, whose probe (rotl(w,10) +
     * v) ^ rotated equals needle, or -1 if none does or values is null.
     */
    public int findMatchIndexThree(int[] values, int needle) {
        int reversed = Integer.reverseBytes(key ^ needle);
        int w = 123133389;
        int v = reversed ^ 0x756ddcd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // w - (w - val) equals val, so each element resets w to the element itself before the
            // rounds.
            w -= w - val;
            Integer.lowestOneBit(val);
            int rotated = Integer.rotateRight(w, v & 0x1f);
            // Four rounds alternately lower v by key-masked bits of w and multiply v into w, all
            // wrapping.
            for (int r = 0; r < 4; r++) {
                v -= (key | w) ^ w & 0x98;
                w -= w * v;
            }
            v = (v ^ v) + (v + rotated) * 311;
            int t = v + rotated;
            int sel = t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            rotated = Integer.rotateLeft(rotated, w & 0x1f) ^ t * 73;
                        } else {
                            v = (v + w) * 107;
                        }
                    } else {
                        v -= v >>> (val & 0x1f);
                    }
                } else {
                    w = (Integer.highestOneBit(rotated) ^ v) + (v + w) ^ w;
                }
            } else {
                rotated ^= Integer.rotateLeft(v, v & 0x1f);
            }
            if ((Integer.rotateLeft(w, 10) + v ^ rotated) == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns one mixed byte per input byte over at most the first 32; null gives an empty array.
     * Each step refreshes w, folds the byte into v, then rotates and xors h using three rotation
     * amounts taken from h, v and w.
     */
    public byte[] mixBytesRotated(byte[] input, int salt) {
        int h = salt ^ key;
        int reversed = Integer.reverse(h);
        int w = 123133157;
        int v = reversed ^ 0x756dce5;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int[] shifts = new int[3];
            w = w - ((v | v) ^ v & 0x3d1) ^ h - h;
            v ^= v + h + b;
            // v - v is 0, so the first of the three rotations of v leaves it unchanged.
            shifts[0] = v - v;
            shifts[1] = h ^ w;
            shifts[2] = h + v;
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateLeft(h, key & 0x1f) ^ Integer.rotateRight(v, shifts[j] & 0x1f);
            }
            // Emits the low eight bits of (rotl(w,16) + v) ^ h; h carries into the next byte, so
            // each output depends on all earlier bytes.
            out[i] = (byte) (Integer.rotateLeft(w, 16) + v ^ h);
        }
        return out;
    }
}
