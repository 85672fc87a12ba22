/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, string arrays, maps and
 * 2-D int grids into hashed ints, packed 64-bit words, arrays, bucket counts, string pieces or
 * tagged maps. Each method seeds its local working registers (mostly s, t and r) from the field
 * state and fixed constants, walks a bounded slice of its input, and carries those registers from
 * one element to the next, so position and order shape the results. No method writes state or
 * seed, so methods can be called in any order without affecting one another. Null arrays, strings
 * and maps are treated as empty.
 */
package app.hash43;

import app.hash78.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing helpers driven by {@link #state}.
 * Every input is capped (32 array elements, 64 characters, 16x16 grids).
 */
public final class HashMixer4 {
    /**
     * Read by every method as the seed of its working registers; no method here assigns it, so it
     * changes only when outside code writes this public field.
     */
    public int state = 277576;
    /**
     * Final and set by the constructor to the same constant for every instance.
     */
    public final long seed;

    /**
     * Only seed is assigned here and state comes from its initializer, so every new instance
     * starts with identical fields.
     */
    public HashMixer4() {
        seed = 908616765L;
    }

    /** Folds up to 32 longs, last element first, into a 64-bit value. */
    public long foldLongs(long[] values) {
        // The registers start from state and fixed constants, so a null or empty array returns a
        // packing of these starting values alone.
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908617529;
        int r = reversed ^ 0x36286739;
        // With 40 elements n is 32, and the reversed read below visits indices 31 down to 0, so
        // indices 32 to 39 are never read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            s -= (r << (r & 0x1f)) - (r + s) * 863;
            Integer.rotateLeft(t, t & 0x1f);
            int st = this.state;
            // Java applies & before ^, and arithmetic before both, so this reads as ((s | s) ^ (s
            // & 0x38e)) - (r + s); shift counts are masked to 0..31, matching what the language
            // does with int shifts anyway.
            r ^= ((s | s) ^ s & 0x38e) - (r + s);
            t = r - r;
            int sel = t << (t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s += s << (s & 0x1f);
                    } else {
                        r ^= Integer.rotateRight(t, st & 0x1f);
                    }
                } else {
                    t -= r ^ r;
                }
            } else {
                s ^= (t + r) * 321 ^ t * s;
            }
            // The four taps are taken once per element from the registers as they stand after the
            // branch, then subtracted from r in order k = 0 to 3.
            int[] taps = {(s + r) * 717, t ^ r, r + t, Integer.reverse(s) ^ s};
            for (int k = 0; k < 4; k++) {
                r -= ((r | r) ^ r & 0x329) + ((taps[k] | t) ^ t & 0x2bf);
            }
        }
        // Packs two ints into one long: the high word is rotateLeft(t, 10) ^ s ^ r and the low
        // word is t. The mask stops a negative t from sign-extending into the high word; for t =
        // -1 the low word is 0xffffffff and the high word is left as computed.
        return (long) (Integer.rotateLeft(t, 10) ^ s ^ r) << 32 ^ t & 0xffffffffL;
    }

    /** Mixes a single int with the state. */
    public int scramble(int x) {
        // h seeds from state and x; r and u are derived once, then h is lowered three times by r
        // rotated by h's own low five bits.
        int h = state ^ x;
        int r = Integer.reverse(h) ^ 0x36286584;
        int u = 0x36286584 ^ state ^ h * h;
        for (int k = 0; k < 3; k++) {
            h -= Integer.rotateLeft(r, h & 0x1f);
        }
        int w = (r - (u + h) + h) * 839;
        for (int k = 0; k < 3; k++) {
            Integer.reverse(x);
            w = h * u;
        }
        int f = w * h + (w ^ state);
        // The subtraction binds before the XOR, giving h ^ (rotateLeft(u, 8) - f).
        return h ^ Integer.rotateLeft(u, 8) - f;
    }

    /** 64-bit hash of two ints; includes the gcd of two derived operands. */
    public long pairHashLong(int a, int b) {
        // Both arguments meet state through one XOR here, but p, the rotation by a, and the two
        // gcd operands use a and b separately, so argument order can change the result.
        int h = a ^ b ^ state;
        int r = 0x3628672d ^ Integer.reverseBytes(h);
        for (int k = 0; k < 4; k++) {
            h += r - state;
            r += h - h;
        }
        int u = Integer.reverseBytes(r);
        int p = h + (r - u + ((h | a) ^ h & 0x25e));
        int q = r - (p * r - Integer.rotateRight(p, a & 0x1f));
        // Three passes; each either shifts u right by q's low bits or grows q, chosen by a signed
        // comparison whose subtraction can wrap.
        for (int k = 3; k > 0; k--) {
            if (u - state >= q) {
                u ^= u >> (q & 0x1f);
            } else {
                q += ((q | u) ^ q & 0x11d) + (Integer.reverseBytes(p) ^ q);
            }
        }
        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648 instead of
        // a negative value; adding p's low byte (0 to 255) plus 1 keeps x at 1 or more, and y
        // likewise, so the loop never divides by zero and the gcd is at least 1.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12, y = 18 steps to (18, 12), (12, 6), then (6, 0), leaving x = 6. Each
            // remainder is smaller than its divisor, so the loop ends.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int expression, p ^ (rotateLeft(u, 9) - q), is sign-extended to long before the XOR,
        // so a negative value flips all 32 high bits of the gcd.
        return x ^ (p ^ Integer.rotateLeft(u, 9) - q);
    }

    /** Hashes up to 64 characters of a string together with a salt. */
    public int hashStringSeeded(String text, int salt) {
        // salt and state enter only through h, and r is derived from h, so for null or empty text
        // the result depends only on salt ^ state.
        int h = salt ^ this.state;
        int reversed = Integer.reverseBytes(h);
        int t = 908617056;
        int r = reversed ^ 0x36286560;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read, so two strings sharing that prefix hash alike for the
        // same salt; chars here are UTF-16 code units, not code points.
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Arithmetic shift of t by the char's low five bits; for 'a' (97) the amount is 97 &
            // 31 = 1.
            int u = t >> (c & 0x1f);
            int st = this.state;
            if (u + st > 16) {
                u -= (t | t) ^ t & 0x340 ^ (st ^ t);
            } else {
                t -= Integer.rotateRight(t, st & 0x1f) ^ u - u;
            }
            // Addition binds before &, so this is (u + r) & 3, picking one of four updates.
            int sel = u + r & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u -= this.state + r;
                    } else {
                        u += (t + t) * 277;
                    }
                } else {
                    r += Integer.rotateLeft(u, u & 0x1f) + (r + c) * 545;
                }
            } else {
                r += ((r | r) ^ r & 0x81) + (t + c) * 487;
            }
            // h is overwritten on every pass rather than accumulated; only t and r carry from one
            // char to the next, and the final h comes from the last char.
            h = Integer.rotateRight(u, t & 0x1f) ^ (t + t) * 343 ^ u;
            t -= c + t + ((h | h) ^ h & 0xf);
        }
        return Integer.rotateLeft(t, 16) + r ^ h;
    }

    /** Produces one mixed int per input element (at most 32). */
    public int[] mixIntsInPlace(int[] values) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617684;
        int r = bits ^ 0x362867d4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Results go to a new array of length n; the caller's array is not written, and null or
        // empty input gives an empty array.
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = s - (t + t);
            // u restarts from s - 2t for each element, while r keeps its value across elements;
            // each of the four rounds folds state into r and then into u.
            for (int k = 0; k < 4; k++) {
                r -= this.state ^ r;
                u -= Integer.rotateRight(t, u & 0x1f) - (r >> (this.state & 0x1f));
            }
            for (int k = 0; k < 3; k++) {
                // bitCount(k) for k = 0, 1, 2 is 0, 1, 1, so the test compares t, or t with its
                // lowest bit flipped, against 20 using t's current value.
                if ((Integer.bitCount(k) ^ t) >= 20) {
                    t ^= Integer.lowestOneBit(r) ^ r;
                } else {
                    r -= t >> (u & 0x1f) ^ u - r;
                }
            }
            r += u * r ^ (Integer.bitCount(r) ^ u);
            // The new s seeds the next element's u, chaining each output to the elements before
            // it.
            s = u + ((Integer.reverseBytes(this.state) ^ t) + t * r);
            // Parsed as (rotateLeft(t, 22) - r) ^ s.
            out[i] = Integer.rotateLeft(t, 22) - r ^ s;
        }
        return out;
    }

    /** Returns the last index whose running hash equals the key, or -1. */
    public int findMatchIndex(int[] values, int key) {
        int h = this.state ^ key;
        int reversed = Integer.reverse(h);
        int t = 908617195;
        int r = reversed ^ 0x362865eb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The loop keeps going after a match, so with matches at 3 and 10 the result is 10; it
        // stays -1 for null, empty or unmatched input, and only indices 0 to 31 are examined.
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int k = 0; k < 4; k++) {
                int step;
                // On equality h is reset to zero before the step is subtracted; otherwise the step
                // mixes t, h and r.
                if ((Integer.reverseBytes(r) ^ t) != h) {
                    step = (t + t) * 807 - (h - r);
                } else {
                    h = t - t;
                    step = (t + r) * 593;
                }
                h -= step;
            }
            int s = this.state;
            int u = h - ((t ^ s) - (t + h));
            // The product r * r is signed and can wrap; only when it equals 26 does value feed the
            // shift of r, otherwise h is rebuilt from u and t.
            if (r * r == 26) {
                int shifted = r << (value & 0x1f);
                h = u - (t - s - shifted);
                r -= Integer.reverse(t) ^ h ^ shifted;
            } else {
                h = u ^ (u + t) * 659;
            }
            t = t + r * r ^ ((value | h) ^ h & 0xee) ^ h * r;
            // The candidate is rebuilt from t, h and r after this element and compared with the
            // original key, not with h, which began as state ^ key.
            if ((Integer.rotateLeft(t, 5) ^ h ^ r) == key) {
                hit = i;
            }
        }
        return hit;
    }

    /** Derives a hash from a key pre-mixed by {@link Hasher}. */
    public int deriveHash(int key) {
        // A new Hasher is created on every call; its mixOneInt result is XORed with state before
        // the bits are reversed.
        int reversed = Integer.reverse(new Hasher().mixOneInt(key) ^ state);
        int t = 908617625;
        int r = reversed ^ 0x36286799;
        Integer.rotateLeft(908617625, 25);
        for (int k = 0; k < 2; k++) {
            t ^= Integer.highestOneBit(state);
        }
        int u = r * t;
        // Parsed as (u - (((t + u) * 815) ^ ((state | u) ^ (u & 0x398)))) ^ (rotateLeft(t, 26) +
        // r).
        return u - ((t + u) * 815 ^ ((state | u) ^ u & 0x398)) ^ Integer.rotateLeft(t, 26) + r;
    }

    /** Spreads the characters (last first) over 7 weighted buckets. */
    public int[] countCharBuckets(String text) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908617606;
        int r = reversed ^ 0x36286786;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Seven counters start at zero; each char read adds 1 to 4 to one of them, so for 10 chars
        // the totals sum to between 10 and 40.
        int[] buckets = new int[7];

        for (int i = 0; i < len; i++) {
            // For "abc" the order is c, b, a; the last char visited is always text.charAt(0), and
            // text past index 63 is ignored.
            char c = text.charAt(len - 1 - i);
            int u = r ^ (Integer.highestOneBit(t) ^ s) - (t >> (this.state & 0x1f));
            s += t ^ Integer.bitCount(u);
            for (int k = 0; k < 2; k++) {
                int st = this.state;
                s ^= Integer.highestOneBit(st) ^ u ^ ((u | st) ^ u & 0x18a);
            }
            int v = Integer.rotateLeft(u, this.state & 0x1f) - (u + c);
            r = u - (Integer.lowestOneBit(this.state) ^ s);
            for (int k = 3; k > 0; k--) {
                int st = this.state;
                // v * st can wrap, so this signed comparison selects a branch rather than testing
                // magnitude.
                if (v * st < v) {
                    r += (st + v) * 779 - (r ^ s);
                } else {
                    s = Integer.rotateRight(v, st & 0x1f) + (v ^ k);
                }
            }
            t = v - (c * s - Integer.rotateRight(v, v & 0x1f));
            // Clearing the sign bit keeps the remainder in 0 to 6; a mix of -1 becomes 2147483647,
            // and 2147483647 % 7 = 1. The weight is r's low two bits plus one, so 1 to 4.
            buckets[((Integer.rotateLeft(t, 17) + r ^ s) & 0x7fffffff) % 7] += (r & 3) + 1;
        }
        return buckets;
    }

    /** Splits the reversed string into pieces at hash-chosen positions. */
    public List<String> splitAlternating(String text) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617088;
        int r = bits ^ 0x36286580;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Joining the returned pieces gives the first 64 chars in reverse order; null or empty
        // text gives an empty list.
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int st = this.state;
            int u = r ^ (r + st) * 735 - (t << (t & 0x1f));
            // s * u can wrap, so the branch follows the signed wrapped product.
            if (s * u > s) {
                s -= (t >>> (st & 0x1f)) - ((st | s) ^ s & 0x1f0);
                u = t + c;
            } else {
                t -= u + c - (Integer.lowestOneBit(st) ^ t);
            }
            for (int k = 1; k >= 0; k--) {
                if (t << (s & 0x1f) <= u) {
                    t = Integer.rotateLeft(t, c & 0x1f) ^ (u ^ c);
                } else {
                    s ^= s << (this.state & 0x1f) ^ (Integer.highestOneBit(k) ^ s);
                }
            }
            // Parsed as (t & 0x300) ^ (t | c).
            t = t & 0x300 ^ (t | c);
            r = this.state + t - (u - t);
            builder.append(c);
            // A cut follows the current char when bit 0 of the mix is clear; the char is appended
            // first, so no piece is empty. For "abc" with cuts after c and b the result is [c, b,
            // a].
            if (((Integer.rotateLeft(t, 6) ^ s ^ r) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the chars after the last cut; without it a trailing piece would be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Maps each byte (at most 32) to a keyed mixed byte. */
    public byte[] xorBytes(byte[] data, int key) {
        int bits = Integer.bitCount(key ^ state);
        int t = 908617136;
        int r = bits ^ 0x362865b0;
        // Only the first 32 bytes are mapped and out has that length; the input array is not
        // written.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 4;
            int u;
            // The do-while body runs exactly four times, since rounds goes 4, 3, 2, 1 before the
            // test fails.
            do {
                u = t * t ^ t * b;
                r ^= Integer.rotateLeft(u, u & 0x1f);
            } while (--rounds > 0);
            // Values 2 and 3 share one branch, so there are three distinct updates.
            int sel = (Integer.reverse(u) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (r + t) * 937;
                } else {
                    r ^= r << (r & 0x1f);
                }
            } else {
                u -= Integer.reverse(state) ^ t;
            }
            int p = r ^ t - t;
            int q = t - (Integer.highestOneBit(u) ^ u);
            r = p ^ (p * p ^ p + u);
            int w = q ^ r * r - (Integer.highestOneBit(r) ^ r);
            t = w ^ u * w - Integer.rotateLeft(u, r & 0x1f);
            // The cast keeps the low eight bits of the mix; t and r carry to the next byte, so
            // out[i] depends on earlier bytes too.
            out[i] = (byte) (Integer.rotateLeft(t, 5) ^ u ^ r);
        }
        return out;
    }

    /** Copies the map, keying each entry as prefix + key + hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908616892;
        int r = reversed ^ 0x362864bc;
        // A LinkedHashMap keeps the source's iteration order; a null source returns this empty map
        // and a null prefix is treated as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key, or below a null value, into the text "null", so
            // null entries are copied rather than rejected.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int u;
            // Parsed as ((s | hash) ^ (s & 0x11e)) < t, a signed comparison.
            if (((s | hash) ^ s & 0x11e) < t) {
                u = s + ((r | t) ^ r & 0x326 ^ r >>> (s & 0x1f));
                r ^= r * r;
            } else {
                u = s - (r ^ s ^ t * t);
            }
            int v = u - (r - t);
            // t shifts left by the key hash's low five bits; a hash whose low five bits are zero
            // leaves t unchanged here.
            t <<= hash & 0x1f;
            int st = this.state;
            r += v >> (st & 0x1f);
            int both = r | t;
            int sel = (r & 0x1e9 ^ both) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= r - st - ((r | st) ^ r & 0x380);
                    } else {
                        r -= r ^ r;
                    }
                } else {
                    r ^= r & 0xa6 ^ both ^ t * v;
                }
            } else {
                r += hash ^ v ^ (v + st) * 357;
            }
            int w = v ^ ((t | st) ^ t & 0x3df) - (r >>> (st & 0x1f));
            s = w - (r + r ^ t - w);
            // The tag is the mix in unsigned hex, 1 to 8 digits without padding, appended right
            // after the key with no separator. If two entries yield the same output key, the later
            // value replaces the earlier one and the entry keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 3) - r ^ s),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scales each double by a hash-derived ratio. */
    public double[] scaleDoubles(double[] values) {
        int s = this.state;
        int r = Integer.reverse(s) ^ 0x362867ed;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Output has min(length, 32) entries; elements past index 31 are dropped.
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // r advances once per element, so the same value at two positions can get different
            // ratios.
            r = r - this.state + (r + 908617709) * 743;
            int u = s ^ Integer.rotateRight(s, r & 0x1f) + (908617709 >>> (s & 0x1f));
            for (int k = 0; k < 3; k++) {
                u *= r;
            }
            s = u + (Integer.lowestOneBit(908617709) ^ u ^ ((r | u) ^ r & 0x3c0));
            // The factor is the mix's low seven bits plus one, 1 to 128; r is cast to double
            // before Math.abs, so Integer.MIN_VALUE yields 2147483649 and the divisor is at least
            // 1. Example: factor 128, r = 1, value 3.0 gives 3.0 * 128 / 2 = 192.0. Zero stays
            // zero; NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(908617709, 31) + r ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /** Mixes a single int with the state. */
    public int mixOnce(int x) {
        int reversed = Integer.reverse(state ^ x);
        int t = 908617762;
        int r = reversed ^ 0x36286822;
        // x reaches r through state ^ x, and the loop adds only bitCount(x), its number of set
        // bits.
        int u = (state + 908617762) * 635;
        for (int k = 0; k < 4; k++) {
            t -= (u ^ Integer.bitCount(x)) - (t + r);
            u = t - t;
        }
        // Parsed as (rotateLeft((r + r) * 79, 15) - r) ^ u.
        return Integer.rotateLeft((r + r) * 79, 15) - r ^ u;
    }

    /** Splits the string into pieces at hash-chosen positions. */
    public List<String> chunkByFlag(String text) {
        int s = this.state;
        int reversed = Integer.reverse(s);
        int t = 908617736;
        int r = reversed ^ 0x36286808;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Unlike the two reversed splitters, this keeps the text's order: joining the chunks gives
        // the first 64 chars unchanged, and null or empty text gives an empty list.
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int u = s + (Integer.highestOneBit(t) ^ s) ^ r * r ^ t - r;
            int st = this.state;
            // Shift binds before &, so this is (r >>> (st & 31)) & 3.
            int sel = r >>> (st & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u ^= (Integer.reverse(r) ^ t) - (t + r) * 161;
                    } else {
                        t += Integer.rotateRight(u, r & 0x1f);
                    }
                } else {
                    r = (st + t) * 937 - Integer.rotateRight(t, u & 0x1f);
                }
            } else {
                r ^= (t >>> (st & 0x1f)) + (t >> (st & 0x1f));
            }
            s = u - Integer.rotateRight(u, u & 0x1f);
            t += t - t;
            builder.append(c);
            // A chunk closes when bit 2 (value 4) of the mix is clear; the char is appended first,
            // so no chunk is empty.
            if (((Integer.rotateLeft(t, 21) + r ^ s) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any chars after the final cut.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Splits the reversed string into pieces at hash-chosen positions. */
    public List<String> splitByMask(String text) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617197;
        int r = bits ^ 0x362865ed;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int st = this.state;
            int u = t + ((s ^ st) + ((r | st) ^ r & 0x116));
            int v = r + (st + r) * 785;
            // Each round rereads state and overwrites s from u, so s ends the loop holding u ^
            // state for the last round's u.
            for (int k = 0; k < 4; k++) {
                int fresh = this.state;
                s = u ^ fresh;
                u ^= Integer.lowestOneBit(fresh) ^ u;
            }
            int w = (s ^ v) - (s >>> (v & 0x1f));
            r = w + u ^ w;
            t = u ^ ((s | c) ^ s & 0x1dc);
            builder.append(c);
            // Mask 6 tests bits 1 and 2 together and ignores bit 0: a mix ending in binary 1001
            // cuts, one ending in 0010 does not.
            if ((6 & (Integer.rotateLeft(t, 6) ^ s ^ r)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any chars after the final cut.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Copies the map, keying each entry as prefix + key + hex tag. */
    public Map<String, String> prefixHashKeys(Map<String, String> source, String prefix) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908616888;
        int r = reversed ^ 0x362864b8;
        // Same contract as prefixMapKeys: insertion-ordered copy, empty result for a null source,
        // "" for a null prefix, and a later colliding output key overwrites the earlier value.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // u restarts from s, r and t for each entry; the key's hash enters only through the
            // sel 0, 2 and 3 branches below.
            int u = s - r * t;
            r -= u + u + (Integer.reverseBytes(t) ^ u);
            for (int k = 0; k < 2; k++) {
                r -= u * r ^ ((t | r) ^ t & 0x47);
            }
            Integer.reverseBytes(t);
            Integer.rotateLeft(u, u & 0x1f);
            s = Integer.highestOneBit(t) ^ r;
            t ^= t * s;
            int sel = Integer.rotateRight(s, r & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t = r - hash + (this.state + r);
                } else {
                    s = Integer.highestOneBit(t) ^ r ^ (this.state ^ r);
                }
            } else {
                r = r + hash ^ t * r;
            }
            // Tag is (rotateLeft(t, 14) + r) ^ s in unsigned hex, 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 14) + r ^ s),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Folds up to 32 longs, last element first, into a 64-bit value. */
    public long foldLongsAlt(long[] values) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617030;
        int r = bits ^ 0x36286546;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Each long folds to an int by XORing its halves, and only the low five bits of that
            // steer the rotation; 0x100000000L folds to 1 and rotates s by 1.
            r = Integer.rotateRight(s, (int) (value ^ value >>> 32) & 0x1f) + (s ^ s) + (Integer.lowestOneBit(s) ^ t);
            s += r - r;
            Integer.reverse(r);
            for (int k = 0; k < 2; k++) {
                t -= t + t ^ (s ^ t);
            }
            // state is reread in each of four rounds and fed into both r and t.
            for (int k = 0; k < 4; k++) {
                int st = this.state;
                r += t + st;
                t = (st ^ s) - t * s;
            }
        }
        // Same packing as foldLongs: high word rotateLeft(t, 10) ^ s ^ r, low word t.
        return (long) (Integer.rotateLeft(t, 10) ^ s ^ r) << 32 ^ t & 0xffffffffL;
    }

    /** Hashes up to 64 characters of a string, last first, with a key. */
    public int hashStringMixed(String text, int key) {
        int h = key ^ state;
        int bits = Integer.bitCount(h);
        int t = 908617415;
        int r = bits ^ 0x362866c7;
        if (text == null) {
            text = "";
        }
        // Reads the first 64 chars from last to first, so "ab" and "ba" are processed in opposite
        // orders.
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            r -= h - c - (r - state);
            // The char's low five bits rotate h here and shift r in the loop below.
            int shift = c & 0x1f;
            int rot = Integer.rotateLeft(h, shift);
            // Parsed as ((rot | r) ^ (rot & 0x34a)) & 3.
            int sel = ((rot | r) ^ rot & 0x34a) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r -= rot ^ h;
                        } else {
                            h = (h + rot) * 103;
                        }
                    } else {
                        rot -= (h >>> (h & 0x1f)) - (Integer.lowestOneBit(r) ^ h);
                    }
                } else {
                    rot ^= Integer.highestOneBit(r) ^ h;
                }
            } else {
                h -= rot - r;
            }
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds compares against h as it currently stands, so a round
                // that lowers h can switch the next round's branch.
                if (((state | r) ^ r & 0x58) >= h) {
                    rot ^= (r << shift) + rot * r;
                } else {
                    h -= r ^ rot ^ r + rot;
                }
            }
            t = Integer.rotateLeft(h, state & 0x1f) + rot;
        }
        // Parsed as rotateLeft(t, 4) ^ h ^ r; for empty text t keeps its starting constant.
        return Integer.rotateLeft(t, 4) ^ h ^ r;
    }

    /** Maps each byte (at most 32) to a keyed mixed byte. */
    public byte[] transformBytes(byte[] data, int key) {
        int h = key ^ this.state;
        int reversed = Integer.reverseBytes(h);
        int t = 908617630;
        int r = reversed ^ 0x3628679e;
        // Only the first 32 bytes are mapped, and out has that length.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.reverse(b);
            for (int k = 0; k < 2; k++) {
                t = (Integer.lowestOneBit(r) ^ r) - (h ^ r);
            }
            int u = r + (Integer.highestOneBit(this.state) ^ h);
            int v = t + (h - b);
            t = v - ((u | u) ^ u & 0x5e ^ u * v);
            r = (u + h) * 105;
            int st = this.state;
            // Multiplication binds before &, so sel is the low two bits of (r + st) * 453.
            int sel = (r + st) * 453 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    r += h >>> (b & 0x1f) ^ Integer.rotateRight(t, r & 0x1f);
                } else if (sel != 2) {
                    if (sel != 3) {
                        t -= r * h;
                    } else {
                        h += st * t + Integer.rotateLeft(t, r & 0x1f);
                    }
                } else {
                    t += ((b | h) ^ h & 0xe) - st * t;
                }
            } else {
                t += (t ^ t) + (r - h);
            }
            // h is written only by the sel 3 branch; until that runs it still equals key ^ state,
            // and the cast keeps the low eight bits of (rotateLeft(t, 2) + r) ^ h.
            out[i] = (byte) (Integer.rotateLeft(t, 2) + r ^ h);
        }
        return out;
    }

    /** Produces one mixed int per input element (at most 32). */
    public int[] transformInts(int[] values) {
        int s = this.state;
        int reversed = Integer.reverse(s);
        int t = 908617466;
        int r = reversed ^ 0x362866fa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = r + (this.state + r) * 425;
            for (int k = 0; k < 3; k++) {
                // Without overflow this holds exactly when u >= 0; a wrapping subtraction can flip
                // it. When it holds, u becomes s - value.
                if (s - u <= s) {
                    u = s - value;
                } else {
                    t ^= s * u;
                }
            }
            int w = t ^ ((value | t) ^ t & 0x340) - (t + u);
            for (int k = 0; k < 4; k++) {
                u = s - w ^ (w + w) * 841;
            }
            r = u ^ w + w;
            // s changes only here, so while element i is mixed s equals (i + 1) * state, wrapping;
            // with the initial state 277576, element 0 sees 277576 and element 1 sees 555152.
            s += this.state;
            t = Integer.lowestOneBit(r) ^ r ^ this.state * r;
            // Parsed as rotateLeft(t, 12) ^ s ^ r.
            out[i] = Integer.rotateLeft(t, 12) ^ s ^ r;
        }
        return out;
    }

    /** Mixes a single int with the state. */
    public int mixValue(int x) {
        int h = state ^ x;
        int r = Integer.bitCount(h) ^ 0x362865a9;
        int u = r ^ (h + r) * 627 - (h ^ h);
        int v = h + (0x362865a9 ^ x);
        int w;
        // 908617129 * u wraps, so x is compared with the wrapped signed product.
        if (908617129 * u < x) {
            Integer.rotateRight(u, 9);
            w = state ^ 0x362865a9;
        } else {
            w = u - 908617129 - (v + v);
        }
        int p = Integer.rotateRight(w, w & 0x1f) ^ 0x362865a9;
        int q = p + (w * w - (p + u));
        int z = w + ((u << (u & 0x1f)) + (w ^ w));
        // Parsed as (z - (((z + q) * 475) ^ (reverseBytes(u) ^ z))) ^ (rotateLeft(q, 15) - u).
        return z - ((z + q) * 475 ^ (Integer.reverseBytes(u) ^ z)) ^ Integer.rotateLeft(q, 15) - u;
    }

    /** Produces one mixed int per input element (at most 32). */
    public int[] transformIntsAlt(int[] values) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617702;
        int r = bits ^ 0x362867e6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = s - ((this.state + s) * 69 + (Integer.bitCount(r) ^ r));
            // shift is read from r before r is overwritten with u >>> shift, so the second round's
            // shift comes from the first round's result.
            for (int k = 0; k < 2; k++) {
                int shift = r & 0x1f;
                t -= (t ^ u) - Integer.rotateLeft(t, shift);
                r = u >>> shift;
            }
            int w = u ^ r + t ^ (this.state + t) * 855;
            r += w + w + Integer.rotateRight(w, t & 0x1f);
            // value enters as t * value, so a value of 0 adds nothing to p here, though it still
            // enters t below.
            int p = w ^ (r + w) * 47 - t * value;
            s = p - (t - p);
            t ^= value + s + (this.state + s);
            // Parsed as (rotateLeft(t, 18) + r) ^ s.
            out[i] = Integer.rotateLeft(t, 18) + r ^ s;
        }
        return out;
    }

    /** Scales each double by a ratio derived from its low bits. */
    public double[] scaleDoublesAlt(double[] values) {
        int s = this.state;
        int r = 0x36286747 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // A fresh four-entry tap array is built per element from the registers after they are
            // updated.
            int[] taps = new int[4];
            // Keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000) they
            // are all zero, so the rotation below is by 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            int st = this.state;
            s -= s * st ^ (s ^ r);
            int u = r * st;
            r = r ^ Integer.reverse(st) ^ ((r | s) ^ r & 0x27d);
            taps[0] = (this.state | s) ^ s & 0x174;
            taps[1] = Integer.rotateLeft(u, low & 0x1f);
            taps[2] = Integer.bitCount(r) ^ s;
            taps[3] = r - r;
            for (int k = 0; k < 4; k++) {
                s += s - s - (taps[k] ^ s);
            }
            // Same ratio rule as scaleDoubles: factor 1 to 128 over abs(r) + 1, which is at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(u, 20) - r ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /** Counts the trimmed strings, each keyed with a short hex tag. */
    public Map<String, Integer> countStrings(String[] values) {
        int s = this.state;
        int r = 0x36286730 ^ Integer.reverseBytes(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            // A null element hashes as 0 and is later keyed as the empty string plus a tag.
            int hash = (value == null) ? 0 : value.hashCode();
            int u = s << (hash & 0x1f);
            int rounds = 4;
            int st;
            do {
                // The do-while body runs four times, and st keeps the state read in the last round
                // for use below.
                r -= Integer.reverseBytes(s) ^ r ^ Integer.rotateRight(u, u & 0x1f);
                st = this.state;
                u += r + st;
            } while (--rounds > 0);
            // Multiplication binds before &, picking one of four updates.
            int sel = (r + s) * 917 & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u = s * st + (r ^ hash);
                    } else {
                        s = (u ^ hash) - ((u | u) ^ u & 0x2d2);
                    }
                } else {
                    r -= (s | hash) ^ s & 0x27f;
                }
            } else {
                s ^= r ^ hash;
            }
            s -= hash + r;
            r += r + s - Integer.rotateLeft(u, st & 0x1f);
            String raw = values[i];
            // The key is the trimmed string followed by a 1- or 2-digit hex tag, "0" to "1f", from
            // the mix's low five bits. The tag depends on position, so " a" at index 0 and "a" at
            // index 3 both trim to "a" yet may land under different keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 19) - r ^ s) & 0x1f);
            // A new key gets 1 and a repeat gets its previous count plus one; LinkedHashMap keeps
            // keys in first-seen order.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /** 64-bit hash of two ints; includes the gcd of two derived operands. */
    public long pairHashWide(int a, int b) {
        int h = a ^ b ^ state;
        int r = Integer.reverseBytes(h) ^ 0x3628652a;
        int u = 0x3628652a ^ ((r | a) ^ r & 0x24a);
        int v = u + u * h;
        // Two passes, k = 1 then 0; without overflow v + h <= h holds exactly when v <= 0.
        for (int k = 1; k >= 0; k--) {
            if (v + h <= h) {
                h -= r ^ r;
            } else {
                v = (r | k) ^ r & 0x35d;
            }
        }
        int p = h ^ (Integer.highestOneBit(v) ^ v) - ((v | h) ^ v & 0x390);
        int q = v + ((p + r) * 955 - (Integer.reverse(r) ^ v));
        int w = r - (p + p);
        // Same operand rules as pairHashLong: widened before abs and raised by a low byte plus
        // one, so both are at least 1. With x = 7 and y = 21 the loop goes (21, 7), then (7, 0),
        // giving 7.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // Parsed as x ^ (p ^ (rotateLeft(q, 19) + w)), the int sign-extended to long first.
        return x ^ (p ^ Integer.rotateLeft(q, 19) + w);
    }

    /** Running accumulator; element i holds the total after input i. */
    public long[] accumulateLongs(int[] values) {
        int s = this.state;
        int r = 0x362867a8 ^ Integer.reverseBytes(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at zero and carries across elements; out[0] is minus the first step word, and
        // out[i - 1] - out[i] recovers step i's word in wrapping long arithmetic.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int u = this.state * r;
            int w = u + (u + u);
            r -= w - value + ((w | r) ^ w & 0x5e);
            // With s = 10 and value = 3 this is 10 ^ 7 = 13.
            s ^= s - value;
            if ((w ^ s) > w) {
                w ^= Integer.rotateRight(r, s & 0x1f) ^ (Integer.lowestOneBit(s) ^ r);
                s += (w << (value & 0x1f)) - Integer.rotateLeft(w, this.state & 0x1f);
            } else {
                r ^= r >>> (value & 0x1f) ^ r + r;
            }
            // Parsed as acc -= (w & 0xffffffffL) ^ ((long) (...) << 32): w zero-extended fills the
            // low word and the mix the high word; overflow wraps without error.
            acc -= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 16) - r ^ s) << 32;
            out[i] = acc;
        }
        return out;
    }

    /** Folds up to a 16x16 grid into a 64-bit value; null rows are skipped. */
    public long fold2DArray(int[][] grid) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908617689;
        int r = reversed ^ 0x362867d9;
        // At most 16 rows are read, and each non-null row gives at most its first 16 columns, so
        // rows may differ in length; a null row is skipped without touching any register.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = grid[i][j];
                    t -= (s + value) * 893;
                    int st = this.state;
                    int u = s + ((s | st) ^ s & 0x129);
                    int w = u - (st * r - Integer.rotateLeft(t, u & 0x1f));
                    s = w ^ ((r | w) ^ r & 0x386);
                    int d = r - value;
                    r -= d - d;
                    // Addition binds before &, so sel is (s + r) & 3, one update per cell.
                    int sel = s + r & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                r = t * t;
                            } else {
                                t = (s + s) * 621;
                            }
                        } else {
                            t += (value ^ t) - (t + s) * 199;
                        }
                    } else {
                        s -= t - s;
                    }
                }
            }
        }
        // High word (rotateLeft(t, 19) - r) ^ s, low word t; a null or all-null grid returns a
        // packing of the starting registers.
        return (long) (Integer.rotateLeft(t, 19) - r ^ s) << 32 ^ t & 0xffffffffL;
    }

    /** Produces one mixed int per input element (at most 32). */
    public int[] mixArray(int[] values) {
        int s = this.state;
        Integer.reverseBytes(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int t = 908617394;

        for (int i = 0; i < n; i++) {
            int value = values[i];
            // u restarts per element from s and t, while s and t carry over, so each output also
            // depends on earlier elements.
            int u = Integer.lowestOneBit(s) ^ t;
            for (int k = 0; k < 2; k++) {
                t -= t << (u & 0x1f);
                u ^= (t | u) ^ t & 0x3b6;
            }
            int w = t * value;
            for (int k = 0; k < 2; k++) {
                s ^= t * w;
            }
            t -= (value ^ s) + Integer.rotateRight(s, w & 0x1f);
            // This s is where the next element starts.
            s = (s + this.state) * 269;
            out[i] = Integer.rotateLeft(t, 10) ^ s ^ w;
        }
        return out;
    }

    /** Mixes each element, then selection-sorts the results. */
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.state;
        int r = Integer.bitCount(s) ^ 0x362864b1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The mixing is the same whatever descending is; the flag only affects the sort below.
            int u = s ^ (r + s) * 407 + (r - s) ^ r + 908616881;
            int w = value + 908616881;
            int p = u - ((Integer.highestOneBit(r) ^ u) + w);
            s = p ^ p << (p & 0x1f);
            for (int k = 2; k >= 0; k--) {
                // s * r wraps, so this compares the signed product with the constant.
                if (s * r > 908616881) {
                    s += w * 445;
                } else {
                    s ^= r + k;
                }
            }
            r += (r ^ r) + ((r | 0x362864b1) ^ r & 0x2e9);
            out[i] = Integer.rotateLeft(908616881, 10) + r ^ s;
        }

        // Selection sort over at most 32 ints, at most 496 comparisons: for each i it finds the
        // smallest (or, when descending, largest) of out[i..n-1] and swaps it in. The strict
        // comparison keeps the first of equal values, and a swap with itself when best == i
        // changes nothing. Example: [5, 1, 3] ascending becomes [1, 5, 3], then [1, 3, 5].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Counts the trimmed strings, each keyed with a short hex tag. */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int s = this.state;
        int reversed = Integer.reverse(s);
        int t = 908617108;
        int r = reversed ^ 0x36286594;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash = (value == null) ? 0 : value.hashCode();
            int u = t + (r >>> (hash & 0x1f));
            // The product wraps; the first branch runs whenever the wrapped value differs from r.
            if ((this.state + u) * 327 != r) {
                t = u & 0x378 ^ (u | s);
                s -= t * r;
            } else {
                t = u + r - (Integer.highestOneBit(hash) ^ s);
            }
            for (int k = 0; k < 2; k++) {
                // Two shifts by t & 31; with t & 31 = 16 they clear s to zero, so r's second add
                // uses state alone.
                s <<= t & 0x1f;
                r += (this.state + s) * 57;
            }
            s ^= t - t - (s - this.state);
            r ^= t;
            String raw = values[i];
            // Same key rule as countStrings: trimmed text plus a hex tag from "0" to "1f".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 25) ^ s ^ r) & 0x1f);
            // Get-then-put counting: a first occurrence stores 1, each repeat its previous count
            // plus one.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /** Maps each byte (at most 32) to a keyed mixed byte. */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ state;
        Integer.reverse(h);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int t = 908616844;

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // u restarts from h ^ t for each byte; h and t carry across bytes, and key enters only
            // through the starting h.
            int u = h ^ t;
            for (int k = 0; k < 4; k++) {
                // Parsed as ((h | u) ^ (h & 0x9e)) > h, a signed comparison.
                if (((h | u) ^ h & 0x9e) > h) {
                    h += (state + u) * 229;
                } else {
                    u -= u - t;
                }
            }
            int w = u ^ (h + u) * 685;
            int shift = b & 0x1f;
            // shift is the byte's low five bits, so byte -1 gives 31, and b + h uses the
            // sign-extended byte.
            t = t + Integer.rotateRight(h, shift) + ((w << shift) - (b + h) * 107);
            // The cast keeps the low eight bits of rotateLeft(t, 17) ^ h ^ w.
            out[i] = (byte) (Integer.rotateLeft(t, 17) ^ h ^ w);
        }
        return out;
    }

    /** Generates min(64, max(0, count)) deterministic longs. */
    public List<Long> listLongs(int count) {
        // h takes the raw count, so counts 64 and 100 both give 64 values but from different
        // starting registers; a negative count gives an empty list.
        int h = this.state ^ count;
        int reversed = Integer.reverseBytes(h);
        int t = 908616941;
        int r = reversed ^ 0x362864ed;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and either sets a rotation amount or is XORed
            // with r.
            int back = limit - 1 - i;
            int rot;
            if (h * r <= 21) {
                h ^= Integer.rotateLeft(t, h & 0x1f) + (t - r);
                rot = Integer.rotateRight(h, back & 0x1f);
            } else {
                t = (t + h) * 163;
                rot = back ^ r;
            }
            int u = t ^ rot;
            int v = (h + u) * 265;
            t = u + v;
            int w = r - ((v >>> (r & 0x1f)) + (r + t) * 295);
            // Addition binds before &, so sel is (v + w) & 3.
            int sel = v + w & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        w -= Integer.lowestOneBit(this.state) ^ w ^ w + t;
                    } else {
                        v ^= sel != 3 ? Integer.rotateLeft(t, t & 0x1f)
                                : this.state * v - Integer.rotateLeft(t, v & 0x1f);
                    }
                } else {
                    v ^= (t + w) * 297;
                }
            } else {
                t ^= (w + t) * 377;
            }
            int p = (v + w) * 7;
            int st = this.state;
            h = p + (w + st) * 751;
            r = w ^ st * w;
            // Each value is boxed and packed: high word (rotateLeft(t, 5) + r) ^ h, low word t.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 5) + r ^ h) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /** Folds up to a 16x16 grid, each row read backwards, into a 64-bit value. */
    public long fold2DReversed(int[][] grid) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908617045;
        int r = reversed ^ 0x36286555;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read from its last kept column back: for a row of 20 ints cols
                    // is 16, so indices 15 down to 0 are read and 16 to 19 are skipped.
                    int value = grid[i][cols - 1 - j];
                    r = (r >>> (this.state & 0x1f)) + (t + r) * 945;
                    int u = s ^ (Integer.highestOneBit(r) ^ s);
                    t += ((this.state | t) ^ t & 0x3da) + (Integer.highestOneBit(t) ^ t);
                    // Parsed as u - (((value + u) * 139) ^ (t >>> (t & 31))).
                    s = u - ((value + u) * 139 ^ t >>> (t & 0x1f));
                    for (int k = 0; k < 4; k++) {
                        t = t - (t << (s & 0x1f)) + r ^ (Integer.reverseBytes(r) ^ r);
                    }
                }
            }
        }
        // High word rotateLeft(t, 28) ^ s ^ r, low word t.
        return (long) (Integer.rotateLeft(t, 28) ^ s ^ r) << 32 ^ t & 0xffffffffL;
    }

    /** Spreads hash steps over 3 weighted buckets, one step per character. */
    public int[] histogramString(String text) {
        int s = this.state;
        int reversed = Integer.reverse(s);
        int t = 908617610;
        int r = reversed ^ 0x3628678a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Three counters; each of up to 64 steps adds a weight of 1 to 4, so for 5 chars the sum
        // is between 5 and 20.
        int[] buckets = new int[3];

        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int u = r ^ Integer.rotateRight(r, t & 0x1f);
            int v = u + (s - u - ((t | u) ^ t & 0x3a8));
            for (int k = 0; k < 3; k++) {
                int st = this.state;
                // Each of three rounds rereads state into t, then s drops by (t + v) * 833 using
                // the updated t.
                t ^= v * st - (s << (st & 0x1f));
                s -= (t + v) * 833;
            }
            r = v + ((v ^ v) + s * s);
            t ^= (s << (r & 0x1f)) + (Integer.reverse(s) ^ s);
            // Clearing the sign bit keeps the index in 0 to 2; a mix of -5 becomes 2147483643,
            // which is divisible by 3, giving bucket 0.
            buckets[((Integer.rotateLeft(t, 15) + r ^ s) & 0x7fffffff) % 3] += (r & 3) + 1;
        }
        return buckets;
    }

    /** Mixes a single int with the state. */
    public int mixScalar(int x) {
        int h = this.state ^ x;
        int r = 0x362867d8 ^ Integer.reverse(h);
        // x's low five bits rotate r here and v in the loop below.
        int shift = x & 0x1f;
        int u = r + Integer.rotateRight(r, shift);
        int v = Integer.highestOneBit(this.state) ^ h;
        int w = h - (v - x);
        for (int k = 0; k < 3; k++) {
            int st = this.state;
            // u - st can wrap, so the branch follows the signed wrapped difference against w.
            if (u - st < w) {
                v -= u - x - Integer.rotateRight(v, shift);
            } else {
                u -= st ^ v ^ (u + v) * 41;
            }
        }
        Integer.rotateLeft(u, u & 0x1f);
        for (int k = 0; k < 3; k++) {
            w -= Integer.highestOneBit(u) ^ v;
        }
        // Addition binds before ^, so the last term is rotateLeft(v, 19) + u.
        return Integer.bitCount(this.state) ^ w ^ w ^ Integer.rotateLeft(v, 19) + u;
    }

    /** Running XOR accumulator; element i holds the value after input i. */
    public long[] accumulateLongsAlt(int[] values) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908616944;
        int r = reversed ^ 0x362864f0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int rounds = 4;
            int shift;
            // The body runs four times; s does not change inside, so shift is s & 31 and is reused
            // when s is updated below.
            do {
                r -= s + s;
                shift = s & 0x1f;
                t += Integer.rotateLeft(t, shift);
            } while (--rounds > 0);
            t -= (Integer.reverseBytes(value) ^ t) - (Integer.bitCount(s) ^ r);
            r = r ^ s ^ (this.state + t) * 903;
            int both = t | r;
            // Parsed as ((t & 0x278) ^ (t | r)) & 3.
            int sel = (t & 0x278 ^ both) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r ^= t * s - (t ^ t);
                        } else {
                            t -= t & 0x348 ^ both;
                        }
                    } else {
                        t += r + t + s * t;
                    }
                } else {
                    r -= (r + s) * 197 ^ (t + r) * 443;
                }
            } else {
                r -= t - value + (r + t);
            }
            s -= Integer.rotateLeft(t, shift) - (r << (this.state & 0x1f));
            // acc is XORed with each packed word (high (rotateLeft(t, 2) + r) ^ s, low t), so
            // out[0] is the first word and out[i] ^ out[i - 1] recovers step i's word.
            acc ^= (long) (Integer.rotateLeft(t, 2) + r ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Produces one mixed int per input element (at most 32). */
    public int[] scaleInts(int[] values) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617533;
        int r = bits ^ 0x3628673d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            // r is rebuilt each element from its previous value, t and s.
            r = (r + r) * 857 - (Integer.highestOneBit(t) ^ s) - Integer.rotateRight(s, s & 0x1f);
            t -= t ^ s;
            int u = r << (value & 0x1f);
            // value's low five bits set the shift, so value 32 shifts by 0 and u equals r; the
            // comparison with value is signed.
            if (u > value) {
                s -= Integer.reverse(r) ^ s ^ r * s;
                r = (t + s) * 245;
            } else {
                t = (s >>> (this.state & 0x1f)) - u;
            }
            // Parsed as (rotateLeft(t, 9) - r) ^ s.
            out[i] = Integer.rotateLeft(t, 9) - r ^ s;
        }
        return out;
    }

    /** Produces one mixed int per input element (at most 32). */
    public int[] transformIntsThird(int[] values) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908617293;
        int r = reversed ^ 0x3628664d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int k = 2; k >= 0; k--) {
                // Parsed as (s & 0x309) ^ (s | value); the three rounds fold value's set bits into
                // s.
                s = s & 0x309 ^ (s | value);
                t ^= (t | k) ^ t & 0x6b;
            }
            int st = this.state;
            int u = s + (r * st ^ (s ^ st));
            r = t - st - (t - t);
            t = Integer.highestOneBit(u) ^ u;
            int fresh = this.state;
            // Addition binds before &, giving (u + fresh) & 3.
            int sel = 3 & u + fresh;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        r += (t | fresh) ^ t & 0x10e;
                    } else {
                        t ^= (value | r) ^ r & 0x75 ^ (r ^ r);
                    }
                } else {
                    t ^= Integer.rotateRight(r, u & 0x1f) ^ (u + t) * 671;
                }
            } else {
                r += (u >> (r & 0x1f)) - fresh * u;
            }
            s = u + ((t + t) * 903 ^ ((u | t) ^ u & 0x2b3));
            // Parsed as (rotateLeft(t, 23) - r) ^ s.
            out[i] = Integer.rotateLeft(t, 23) - r ^ s;
        }
        return out;
    }

    /** Mixes a single int with the state. */
    public int finalizeInt(int x) {
        int h = x ^ this.state;
        int bits = Integer.bitCount(h);
        int t = 908617198;
        int r = bits ^ 0x362865ee;
        Integer.rotateRight(r, r & 0x1f);
        Integer.rotateLeft(r, 14);
        for (int k = 0; k < 4; k++) {
            r ^= h >>> (this.state & 0x1f);
        }
        int st = this.state;
        // The first branch sets t from u = 1817234396 + h; the second only folds r >> 14 into h
        // and leaves t at its starting constant.
        if ((0x362865ee ^ st) < r) {
            int u = 1817234396 + h;
            t = (st + u) * 517 - Integer.rotateLeft(r, u & 0x1f);
        } else {
            h ^= r >> 14;
        }
        int shift = h & 0x1f;
        // shift comes from h after the branch, so the XOR in the else path can change it.
        int v = h - t + ((t >>> shift) + (h >>> shift));
        // v * v wraps in 32 bits before the XORs.
        return v * v ^ Integer.rotateLeft(t, 21) ^ v;
    }

    /** Folds up to a 16x16 grid into a 64-bit value; null rows are skipped. */
    public long fold2DLong(int[][] grid) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617310;
        int r = bits ^ 0x3628665e;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Taps are built per cell from r, t, value and s before s goes through four
                    // rounds.
                    int[] taps = new int[4];
                    int value = grid[i][j];
                    taps[0] = r ^ r;
                    taps[1] = t - value;
                    taps[2] = t ^ value;
                    taps[3] = s ^ t;
                    for (int k = 0; k < 4; k++) {
                        s -= (this.state + r) * 151 - (taps[k] + s);
                    }
                    int u = t - ((t >>> (value & 0x1f)) + (t + s) * 657);
                    t = u - (Integer.rotateLeft(s, r & 0x1f) + ((r | u) ^ r & 0x4a));
                    int w = s + (Integer.reverse(t) ^ t);
                    s = w - ((value + r) * 865 - (w + r));
                    for (int k = 3; k >= 0; k--) {
                        int st = this.state;
                        // The wrapped product is compared with the round counter k, which runs 3
                        // down to 0.
                        if ((t + st) * 91 > k) {
                            r -= Integer.rotateLeft(t, t & 0x1f);
                        } else {
                            s ^= Integer.rotateRight(t, st & 0x1f);
                        }
                    }
                }
            }
        }
        // High word (rotateLeft(t, 2) + r) ^ s, low word t.
        return (long) (Integer.rotateLeft(t, 2) + r ^ s) << 32 ^ t & 0xffffffffL;
    }

    /** Spreads the characters over 6 weighted buckets. */
    public int[] histogramCharsAlt(String text) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617434;
        int r = bits ^ 0x362866da;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Six counters, each char adding 1 to 4 to one of them.
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int u = Integer.reverseBytes(r) ^ t;
            int shift = s & 0x1f;
            r ^= u + (t << shift);
            int rot = Integer.rotateLeft(t, shift);
            int st = this.state;
            int v = rot ^ (rot << (r & 0x1f) ^ rot - st);
            // The product wraps; when it is at most r, r is rebuilt from s, c and v, otherwise s
            // is updated.
            if ((v + c) * 521 <= r) {
                int w = s + c + (v ^ st);
                r = w + (v - v + (c ^ w));
            } else {
                s += r - s - v * s;
            }
            t = v & 0x2b3 ^ (v | s) ^ (s + s) * 685;
            // Clearing the sign bit keeps the index in 0 to 5; rotating left by 31 is the same as
            // rotating right by 1.
            buckets[((Integer.rotateLeft(t, 31) ^ s ^ r) & 0x7fffffff) % 6] += (r & 3) + 1;
        }
        return buckets;
    }

    /** Folds up to a 16x16 grid into a 64-bit value; null rows are skipped. */
    public long fold2DLongAlt(int[][] grid) {
        int s = this.state;
        int reversed = Integer.reverse(s);
        int t = 908617541;
        int r = reversed ^ 0x36286745;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = grid[i][j];
                    // value enters t through (t + value) * 627 and its lowest set bit;
                    // lowestOneBit(0) is 0.
                    t ^= (t + value) * 627 + (Integer.lowestOneBit(value) ^ t);
                    int u;
                    // The arithmetic shift keeps t's sign, so a negative t always passes the <= 13
                    // test.
                    if (t >> (r & 0x1f) <= 13) {
                        int st = this.state;
                        s += r - t + r * st;
                        u = r - ((t >>> (st & 0x1f)) - (r + t) * 141);
                    } else {
                        u = r ^ ((r | value) ^ r & 0xa9);
                    }
                    int w = s ^ Integer.rotateRight(s, this.state & 0x1f);
                    int p = u ^ (this.state * t ^ (w ^ w));
                    r = p ^ (Integer.reverse(value) ^ p);
                    s = w + t ^ (value ^ w);
                }
            }
        }
        // High word (rotateLeft(t, 10) - r) ^ s, low word t.
        return (long) (Integer.rotateLeft(t, 10) - r ^ s) << 32 ^ t & 0xffffffffL;
    }

    /** Encodes each character into one printable character (32..95). */
    public String encodeString(String text) {
        int s = this.state;
        int reversed = Integer.reverseBytes(s);
        int t = 908617184;
        int r = reversed ^ 0x362865e0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // One output char per input char among the first 64, so the length is min(text.length(),
        // 64); null or empty text gives "".
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int u = t ^ (s >> (r & 0x1f) ^ ((t | s) ^ t & 0x1f3));
            t = u ^ r * u;
            s = Integer.rotateLeft(s, this.state & 0x1f) ^ t + t;
            for (int k = 0; k < 4; k++) {
                // Parsed as ((r | r) ^ (r & 0x1c4)) < 19, signed.
                if (((r | r) ^ r & 0x1c4) < 19) {
                    r += s - s + (r + t);
                } else {
                    s -= Integer.rotateRight(t, this.state & 0x1f);
                }
            }
            // The char only sets the rotation amount here, c & 31; for 'A' (65) that is 1.
            int sel = Integer.rotateLeft(s, c & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s = Integer.rotateLeft(r, t & 0x1f) + (s ^ r);
                        } else {
                            s ^= (s + s) * 687 ^ r - s;
                        }
                    } else {
                        t -= r * s - (r ^ s);
                    }
                } else {
                    s += t ^ r;
                }
            } else {
                t = (this.state + r) * 113;
            }
            // Low six bits plus 32 give 32 to 95, space through underscore; a mix ending in 100001
            // (33) yields 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(t, 14) + r ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Counts the trimmed strings, each keyed with a short hex tag. */
    public Map<String, Integer> countStringsThird(String[] values) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617140;
        int r = bits ^ 0x362865b4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            // u restarts per element from t, r and s, which carry over from the previous element.
            int u = t + (r ^ s);
            for (int k = 0; k < 3; k++) {
                if (u - u < 18) {
                    s -= u * u;
                } else {
                    u ^= s * s + Integer.rotateRight(s, s & 0x1f);
                }
            }
            int v = u - ((u ^ r) - (this.state + r) * 239);
            r = r ^ Integer.bitCount(v) ^ v * s;
            s = s ^ Integer.bitCount(s) ^ (v + r) * 223;
            int shift = r & 0x1f;
            t = (r >>> shift) + (s << shift);
            String raw = values[i];
            // The tag's low five bits give "0" to "1f" after the trimmed text; a null element is
            // keyed as the tag alone.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 27) + r ^ s) & 0x1f);
            // A first occurrence stores 1, each repeat its previous count plus one.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /** Folds up to 32 longs, last element first, into a 64-bit value. */
    public long foldLongsSecond(long[] values) {
        int s = this.state;
        int bits = Integer.bitCount(s);
        int t = 908617263;
        int r = bits ^ 0x3628662f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds the long by XORing its halves; 0x0000000500000003L gives 5 ^ 3 = 6.
            int folded = (int) (value ^ value >>> 32);
            // A long whose halves are equal, such as 0, folds to 0 and sets t to zero here.
            t = r * folded;
            int sel = Integer.rotateRight(s, folded & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        r ^= s >>> (r & 0x1f) ^ Integer.rotateLeft(r, s & 0x1f);
                    } else {
                        s = (s | t) ^ t & 0x33d ^ r + s;
                    }
                } else {
                    r = r + s + (Integer.reverse(folded) ^ r);
                }
            } else {
                s = (this.state | r) ^ r & 0x278;
            }
            int u = r ^ ((t | folded) ^ t & 0xac);
            int w = s ^ t - t - s * s;
            int st = this.state;
            s = w + ((t << (st & 0x1f)) + (t - folded));
            r = u ^ (st + s) * 621 + (s - s);
        }
        // High word rotateLeft(t, 2) ^ s ^ r, low word t.
        return (long) (Integer.rotateLeft(t, 2) ^ s ^ r) << 32 ^ t & 0xffffffffL;
    }

    /** Running subtracting accumulator; element i holds the total after input i. */
    public long[] accumulateLongsThird(int[] values) {
        int s = this.state;
        int reversed = Integer.reverse(s);
        int t = 908617613;
        int r = reversed ^ 0x3628678d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];
            Integer.rotateRight(s + (t - r ^ t * value), this.state & 0x1f);
            int u = t - this.state;
            r ^= Integer.highestOneBit(t) ^ t ^ r * u;
            // The product wraps, so the branch follows the signed wrapped value against r.
            if ((u + t) * 861 <= r) {
                r -= r - this.state ^ (Integer.reverseBytes(u) ^ r);
                u += value + t;
            } else {
                t -= r - u;
            }
            int shift = r & 0x1f;
            // With shift 0 this is u - u, so s becomes zero.
            s = u - (u << shift);
            for (int k = 0; k < 3; k++) {
                // Each round compares the rotated s with t as it stands, so an update in one round
                // can change the next round's branch.
                if (Integer.rotateLeft(s, shift) <= t) {
                    s = Integer.reverseBytes(s) ^ r;
                } else {
                    t -= s ^ t ^ r - this.state;
                }
            }
            // acc subtracts each packed word (high (rotateLeft(t, 26) - r) ^ s, low t); out[i - 1]
            // - out[i] recovers step i's word with long wraparound.
            acc -= (long) (Integer.rotateLeft(t, 26) - r ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
