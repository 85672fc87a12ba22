/*
 * Derives hash-like values from strings, int, long, double and byte arrays, int matrices, string
 * maps and single ints by passing each input element through a short chain of integer mixing
 * steps. Every method reads the public seed field at call time and keeps all other working state
 * in local variables. A result therefore depends only on the arguments and the current seed, and
 * calls may run in any order. Each method caps its input at 64 characters, 32 array elements, 16
 * by 16 matrix cells, or a count clamped to 0..64, and treats null input as empty. The final mixed
 * state becomes printable characters, low bytes, bucket tallies, map keys, sorted arrays, or two
 * 32-bit halves packed into a long.
 */
package app.hash56;

import app.hash46.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over strings, arrays and collections.
 * Inputs are truncated to a fixed maximum length before mixing.
 */
public final class HashMixer8 {

    /**
     * Read by every method at the start of a call, and by many again inside their loops. Nothing
     * in this class assigns it, so a caller sets it before calling. A result can be reproduced
     * only with the same seed value.
     */
    public int seed = 877380;

    public final long salt;

    /**
     * The only constructor. It fixes salt, and seed starts from its field initializer, so two
     * fresh instances give identical results for the same input until a caller changes seed.
     */
    public HashMixer8() {
        salt = 514815136L;
    }

    /**
     * Counts items under a key made of the trimmed item text plus a short hex suffix taken from
     * the running mix. A LinkedHashMap keeps keys in first-seen order. Only the first 32 items are
     * read. A null item hashes as 0 and contributes an empty text part, and a null array gives an
     * empty map.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514815490;
        int y = reverseBytes ^ 0x1eaf7602;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int h;
            if (item == null) {
                h = 0;
            } else {
                h = item.hashCode();
            }
            int rounds = 3;
            // The do-while with --rounds > 0 runs the body exactly three times. Each time, state
            // moves by x or by a seed product, depending on whether state shifted left by the
            // seed's low five bits equals y.
            do {
                int base = seed;
                if (state << (base & 0x1f) == y) {
                    state += x;
                } else {
                    state -= base * x - (Integer.reverseBytes(x) ^ x);
                }
            } while (--rounds > 0);
            int t0 = y - (x * y - ((x | state) ^ x & 0x36));
            // The low five bits of the item's hash give a rotation distance in 0..31 for x and for
            // the state update below. An item with hash 37, for example, rotates by 5.
            int shift = h & 0x1f;
            x = Integer.rotateRight(x, shift);
            int t1 = state - (t0 * x + Integer.rotateLeft(state, shift));
            if (((t0 | t1) ^ t0 & 0x245) == t0) {
                t1 -= Integer.rotateRight(x, seed & 0x1f);
                x = x & 0x274 ^ (x | x);
            } else {
                t0 = (t0 + t0) * 393;
            }
            state = t1 ^ ((t1 | h) ^ t1 & 0x8d) - (seed + x) * 925;
            y = t0 + (Integer.reverseBytes(h) ^ x);
            String raw = items[idx];
            // The mix is masked to 0..31, so the suffix is one or two lowercase hex characters.
            // For example, item " ab " with a masked value of 26 yields key "ab1a". Items whose
            // trimmed text and suffix coincide share one entry, even if their untrimmed text
            // differed.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) + y ^ state) & 0x1f);
            Integer count = out.get(key);
            // A missing key starts at 1 and an existing key is incremented, so map values are
            // occurrence counts within the first 32 items.
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to exactly one output character. The result
     * has the same length as the truncated input, and a null or empty text gives an empty string.
     * Each character first rotates state by its own low five bits. Four passes then fold a fresh
     * int[4] into y before x and y are updated.
     */
    public String mixText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815920;
        int y = reverse ^ 0x1eaf77b0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            int[] pass = new int[4];
            char c = text.charAt(idx);
            state ^= Integer.rotateLeft(state, c & 0x1f);
            pass[0] = x - x;
            pass[1] = Integer.bitCount(y) ^ state;
            pass[2] = y * state;
            pass[3] = y * y;
            // The passes run in index order and each reads the y left by the one before, so
            // reordering pass entries changes the result.
            for (int k = 0; k < 4; k++) {
                y -= ((pass[k] | y) ^ y & 0x108) - Integer.rotateRight(x, x & 0x1f);
            }
            int base = seed;
            y += base + state ^ y + base;
            x = x + state ^ Integer.rotateRight(y, y & 0x1f);
            // Taken when the lowest set bit of state XORed with x is below 11, which includes any
            // negative XOR result. That branch rebuilds x from y and the character. The other
            // branch makes y absorb a product of the character and x.
            if ((Integer.lowestOneBit(state) ^ x) < 11) {
                x = (y | c) ^ y & 0xb4;
            } else {
                y -= c * x ^ ((x | state) ^ x & 0x2f);
            }
            // Masking to 0..63 and adding 32 keeps every output character in 32..95, from space
            // through underscore. A masked value of 33, for example, becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(x, 20) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 values at which the mixed state equals target,
     * or -1 when none does or values is null. Because target also seeds y, the same array can
     * match at different positions for different targets. The loop never exits early, so a later
     * match replaces an earlier one.
     */
    public int findLastMatch(int[] values, int target) {
        int y = seed ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 514815800;
        int z = bitCount ^ 0x1eaf7738;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // z * v & 3 picks one of three updates. 0 rebuilds x from z and v, 1 grows y, and 2 or
            // 3 fold z into x.
            int sel = z * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = x & 0x19a ^ (z | x);
                } else {
                    y += y + z + (z & 0x380 ^ (z | y));
                }
            } else {
                x = (z + v) * 363;
            }
            z = (seed + x) * 203;
            // Addition binds tighter than XOR, so t is y XOR (z + y + rotated x).
            int t = y ^ z + y + Integer.rotateLeft(x, z & 0x1f);
            x = Integer.rotateRight(x, seed & 0x1f);
            // A signed comparison. A rotation that sets the top bit makes the left side negative
            // and sends the step into the first branch whenever x is non-negative.
            if (Integer.rotateLeft(t, x & 0x1f) < x) {
                x ^= t;
                y = t ^ ((v + t) * 61 ^ seed + z);
            } else {
                y = t + (z + x) * 327;
            }
            if ((Integer.rotateLeft(x, 12) - z ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from last to first. Each piece
     * therefore holds its characters in reverse order, and joining the returned pieces gives the
     * reversed prefix. A piece closes after any character whose mixed value has bits 1 and 2
     * clear. A null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815749;
        int y = bitCount ^ 0x1eaf7705;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx reads the truncated prefix backwards. With text "abc" the
            // characters arrive as c, b, a, and a 70-character text is first cut to 64 before
            // being reversed.
            char c = text.charAt(n - 1 - idx);
            int t0 = state + (Integer.highestOneBit(state) ^ x ^ Integer.rotateRight(x, c & 0x1f));
            int t1 = x ^ (x ^ x);
            state = t0 + t0 * c;
            x = Integer.rotateRight(t1, t1 & 0x1f) - Integer.rotateLeft(y, y & 0x1f);
            Integer.rotateRight(state, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                x -= state - state;
            }
            piece = piece.append(c);
            // Mask 6 tests only bits 1 and 2. A mixed value of 9, binary 1001, has both clear and
            // closes the piece, while 2 or 4 do not.
            if (((Integer.rotateLeft(x, 17) ^ state ^ y) & 6) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut. The length check stops an empty trailing piece
        // from being added when the final character closed a piece.
        if (piece.length() > 0) {
            out.add(piece.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same backward, piece-by-piece split as splitChunks, with a different mixing step
     * and cut test, and returns the pieces as an ArrayList rather than an array. Null or empty
     * text yields an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815163;
        int y = reverse ^ 0x1eaf74bb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            // Two inner passes run. Since y - y is zero, y is remixed whenever state is nonzero.
            // Otherwise state drops by x minus the pass number.
            for (int k = 0; k < 2; k++) {
                if (y - y != state) {
                    y ^= (y | state) ^ y & 0xcf;
                } else {
                    state -= x - k;
                }
            }
            x ^= y * y;
            y += x * state - (y ^ state);
            state = state - ((x | state) ^ x & 0x8a ^ (state ^ y)) + y;
            piece = piece.append(c);
            // Mask 7 needs the low three bits clear. A mixed value of 8 or 16 ends a segment, but
            // 4 does not.
            if (((Integer.rotateLeft(x, 3) - y ^ state) & 7) == 0) {
                out.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) {
            out.add(piece.toString());
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, in forward
     * order. The output length always equals min(length, 64), and null text becomes an empty
     * string.
     */
    public String encodeString(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 514815749;
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t0 = ((seed | state) ^ state & 0x1f2) + (x ^ state);
            // The unsigned shift fills with zeros, so t1 is non-negative unless the shift
            // distance, state's low five bits, is 0.
            int t1 = state >>> (state & 0x1f);
            Integer.bitCount(x);
            int t2 = t1 ^ t0;
            Integer.rotateLeft(t1, t1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                x ^= t0 + t0;
            }
            int base = seed;
            // x grows by twice x times seed. Int overflow wraps silently, so the sum is taken
            // modulo 2^32.
            x += x * base + x * base;
            int t3;
            // The signed comparison chooses how t3 is formed. Only the second branch reads the
            // character, using its low five bits as a left-shift distance for t1.
            if (t1 - t0 < x) {
                t0 += x - t0 - t2;
                t3 = t1 - (((t1 | base) ^ t1 & 0x1a6) - (x - t1));
            } else {
                t3 = t1 ^ (t1 << (c & 0x1f) ^ (Integer.reverseBytes(x) ^ x));
            }
            state = t3 + (t3 + x) * 81;
            // Maps to the same 32..95 range as mixText, but rotates x by 22 and XORs in t0.
            sb.append((char) (((Integer.rotateLeft(x, 22) ^ state ^ t0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles as value * m / (|y| + 1), where m lies in 1..128 and the
     * divisor is at least 1. A result's magnitude never exceeds 128 times the input and its sign
     * is kept. Zero stays zero, NaN stays NaN and infinity stays infinite. The output array has
     * min(length, 32) entries.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815395;
        int y = bitCount ^ 0x1eaf75a3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE pattern enter the mix, and these are all fraction
            // bits. So 1.0, 2.0 and 0.5 each give bits 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 2; k++) {
                // Since x - x is 0, y absorbs x ^ bits while x is non-negative. A negative x is
                // remixed with the seed instead.
                if (x - x <= x) {
                    y += x ^ bits;
                } else {
                    x ^= (seed + x) * 113;
                }
            }
            x = x - (x * bits + Integer.rotateLeft(state, state & 0x1f)) - (Integer.reverseBytes(bits) ^ state);
            y = y & 0xa1 ^ (y | y) ^ (Integer.lowestOneBit(state) ^ state);
            // Math.abs on the double avoids int overflow. For y = Integer.MIN_VALUE, the divisor
            // is 2^31 + 1 rather than a negative number.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 16) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Runs up to 32 mixing steps, one per element, and packs the final x, y and state into one
     * long. A null or empty array returns the packed starting values.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815993;
        int y = bitCount ^ 0x1eaf77f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            for (int k = 0; k < 2; k++) {}
            int t = (seed | y) ^ y & 0x96;
            x = t ^ (Integer.bitCount(t) ^ t);
            state ^= Integer.reverseBytes(seed);
        }
        // Shift and mask both bind tighter than XOR, so the value is (high << 32) ^ (x &
        // 0xffffffffL). The mask stops a negative x from sign-extending over the high half, and x
        // = -1 gives low word 0xffffffff with an untouched high word.
        return (long) (Integer.rotateLeft(x, 10) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, read back to front, into nine buckets. Each character adds
     * 1 to 4 to exactly one bucket, so the buckets sum to between n and 4n. Empty text gives nine
     * zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815309;
        int y = reverse ^ 0x1eaf754d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            // Precedence makes t equal y ^ (y + state - (state - seed)), so the addition finishes
            // before the XOR.
            int t = y ^ y + state - (state - seed);
            Integer.reverse(c);
            for (int k = 0; k < 2; k++) {
                x += x - t - (t ^ state);
            }
            x += t + x;
            y = seed * x ^ x + x;
            // Clearing the sign bit before % 9 keeps the index in 0..8. Java's % keeps the
            // dividend's sign, so -7 % 9 would be -7 and fail as an index.
            out[((Integer.rotateLeft(x, 16) + y ^ state) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a new array with one mixed int per input element, up to 32, in input order. The
     * input array is only read.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514816120;
        int y = bitCount ^ 0x1eaf7878;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Rotates x by the seed's low five bits on every element. When those bits are zero,
            // for example seed 64, x stays unchanged here.
            x = Integer.rotateLeft(x, seed & 0x1f);
            Integer.reverseBytes(v);
            // Three rounds each set y to the top set bit of y XOR x, so each round starts from the
            // previous round's y.
            for (int k = 0; k < 3; k++) {
                y = Integer.highestOneBit(y) ^ x;
            }
            state ^= x - x + (state - state);
            // Rotating y right leaves it unchanged when the distance is 0 or y is
            // rotation-invariant, such as 0 or -1. Only in that case does state take the shifted x
            // instead of y growing.
            if (Integer.rotateRight(y, x & 0x1f) != y) {
                y += (state | state) ^ state & 0x3c ^ seed * state;
            } else {
                state ^= x >> (state & 0x1f);
            }
            y += state ^ state;
            out[idx] = Integer.rotateLeft(x, 1) ^ state ^ y;
        }
        return out;
    }

    /**
     * Applies the same value * factor / (|y| + 1) scaling as weighDoubles, with a different mix
     * feeding the factor and divisor. The output length is min(length, 32), and null input gives
     * an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514816016;
        int y = reverseBytes ^ 0x1eaf7810;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Three passes run. While x, rotated by its own low five bits, exceeds the pass
            // number, state absorbs the byte-reversed seed and x. Otherwise y drifts by state
            // minus seed.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(x, x & 0x1f) > k) {
                    state ^= Integer.reverseBytes(seed) ^ x;
                } else {
                    y += state - seed;
                }
            }
            state -= x + bits;
            int base = seed;
            // The unsigned >>> here shifts in zeros, while the >> applied to t2 below copies the
            // sign bit. Swapping them would change every negative case.
            int t0 = x + ((x >>> (base & 0x1f)) - (y ^ base));
            int t1 = t0 + (y + t0) * 5;
            int t2 = t1 ^ t1 + t1 + ((bits | y) ^ y & 0x21d);
            x = t2 - ((t2 >> (base & 0x1f)) + (t2 ^ state));
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 5) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 longs from last to first. It reduces each long to 32 bits, folds it into
     * x and y, then packs the result into one long. A null array returns the packed starting
     * values.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815847;
        int y = reverse ^ 0x1eaf7767;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // XORing the high word onto the low word lets all 64 bits affect h. For v = 1L << 32,
            // h is 1.
            int h = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(x);
            int base = seed;
            int t0 = x - base;
            int t1 = t0 * y;
            // The low two bits of t1 choose one of four updates, to y, t0 or x.
            int sel = t1 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= sel != 3 ? t0 + t0 + x * y : x >>> (h & 0x1f);
                    } else {
                        t0 += (base + y) * 311 - y * y;
                    }
                } else {
                    x += (y + x) * 987 - t1;
                }
            } else {
                t0 ^= y - base;
            }
            y ^= Integer.bitCount(h) ^ t0;
            state = y - y;
        }
        return (long) (Integer.rotateLeft(x, 30) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters backwards, as splitChunks does. A piece ends after any
     * character whose mixed value has bit 1 clear, and the pieces come back as an array. Null or
     * empty text yields an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514815902;
        int y = reverseBytes ^ 0x1eaf779e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            y ^= Integer.reverseBytes(state) ^ x;
            int t = (y ^ y) - (x ^ c);
            state = (state ^ (x << (x & 0x1f) ^ (y ^ x))) + ((y | t) ^ y & 0x23b);
            x = t;
            for (int k = 0; k < 2; k++) {
                state ^= state - state + ((seed | x) ^ x & 0xf7);
                x ^= x + k;
            }
            word = word.append(c);
            // Mask 2 tests a single bit. A mixed value of 5, binary 101, ends a word, and 6 does
            // not.
            if (((Integer.rotateLeft(x, 27) + y ^ state) & 2) == 0) {
                out.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 values at which the mixed state equals target, or
     * -1. As in findLastMatch, target is folded into the starting y, and the scan always runs to
     * the end.
     */
    public int locateMatch(int[] values, int target) {
        int y = seed ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 514815516;
        int z = reverseBytes ^ 0x1eaf761c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = z & 0x1f;
            y -= Integer.rotateLeft(x, shift) + (y << (seed & 0x1f));
            // Runs only when rotating x left by z's low five bits gives a smaller signed value, as
            // happens when the rotation carries a 1 into the sign bit.
            if (Integer.rotateLeft(x, shift) < x) {
                z += x * x ^ x - y;
            }
            z += Integer.reverse(y) ^ z;
            x = y + y;
            if ((Integer.rotateLeft(x, 8) ^ y ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 characters, read back to front, into four buckets. Each character adds
     * 1 to 4, and the index uses the same sign-clearing modulo as bucketCounts.
     */
    public int[] hashBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815934;
        int y = reverse ^ 0x1eaf77be;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            Integer.rotateLeft(y, y & 0x1f);
            Integer.highestOneBit(c);
            for (int k = 0; k < 4; k++) {
                x = state - y - (y + state) * 523;
            }
            int rounds = 4;
            // The break test comes before the body, so the body runs exactly four times, with
            // rounds at 4, 3, 2 and 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                y -= y + base;
                x = (x & 0x1fd ^ (base | x)) - (state + y);
                rounds = next;
            }
            int base = seed;
            // Shift binds tighter than XOR. So t is (state >> (c & 0x1f)) ^ ((x + base) * 403),
            // and a character's low five bits act as the shift distance.
            int t = state >> (c & 0x1f) ^ (x + base) * 403;
            state = t - (Integer.lowestOneBit(c) ^ t ^ t << (base & 0x1f));
            y ^= (state << (state & 0x1f)) + Integer.rotateLeft(y, y & 0x1f);
            out[((Integer.rotateLeft(x, 30) - y ^ state) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int, then insertion-sorts those ints ascending,
     * or descending when the flag is set. The returned array holds the mixed values, not the
     * inputs, and its length is min(length, 32).
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815500;
        int y = bitCount ^ 0x1eaf760c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t0 = state - (x ^ y ^ ((y | x) ^ y & 0x188));
            int t1 = y - ((t0 | x) ^ t0 & 0xc8);
            if (((t1 | v) ^ t1 & 0x27b) <= 20) {
                t0 = t1 * v;
                x += (x ^ t1) - Integer.rotateLeft(t1, t1 & 0x1f);
            } else {
                x -= t1 - t1 - ((v | x) ^ x & 0x24d);
            }
            y = t1 ^ (t1 ^ t1);
            int t2 = (t0 + t0) * 19;
            int base = seed;
            state = t0 + (t2 + (t0 >> (base & 0x1f)));
            // Addition binds tighter than &, so the selector is (x + base) & 3, in 0..3.
            int sel = x + base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= sel != 3 ? x * state : ((x | y) ^ x & 0x357) + (state << (y & 0x1f));
                    } else {
                        x += x + y ^ (state ^ x);
                    }
                } else {
                    x ^= x * y;
                }
            } else {
                x += base;
            }
            out[idx] = Integer.rotateLeft(x, 31) - y ^ state;
        }
        // Each element shifts the larger predecessors one slot right, or the smaller ones when
        // descending. The strict comparison stops at equal values. With n at most 32, the
        // quadratic cost stays small.
        for (int pos = 1; pos < n; pos++) {
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop ends one slot before the gap, so j is advanced to where current belongs.
            // Inserting 3 into [1, 4] shifts 4 right, stops at j = 0, and writes 3 at index 1.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. The running state is seeded by key XOR seed, and
     * each output byte is the low eight bits of the step's final mix. Null data gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int y = key ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 514816033;
        int z = reverseBytes ^ 0x1eaf7821;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            // The byte widens with sign extension, so 0x80 enters the sum as -128, not 128.
            int t = y - ((x >>> (y & 0x1f)) + (z - seed)) + (x ^ value);
            x -= z >> (t & 0x1f);
            y = t ^ t + x;
            // Each of the four rounds overwrites y with x rotated by the byte's low five bits,
            // while x accumulates, so only the last round's y reaches the output.
            for (int k = 0; k < 4; k++) {
                y = Integer.rotateRight(x, value & 0x1f);
                x += (z + z) * 501 + (x ^ k);
            }
            out[idx] = (byte) (Integer.rotateLeft(x, 16) ^ y ^ z);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. first and second enter x symmetrically. first is also
     * used as a rotation distance and inside z and parts[1], so swapping the arguments can change
     * the result.
     */
    public int combine(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x1eaf752e;
        int rounds = 2;
        // Runs the body twice. The second pass reads the x produced by the first.
        do {
            int t = x ^ (Integer.rotateLeft(514815278, first & 0x1f) ^ (Integer.reverseBytes(y) ^ y));
            x = t ^ (y << (t & 0x1f)) + 514815278 * y;
        } while (--rounds > 0);
        int[] parts = new int[4];
        int z = y ^ (x << 14) - (x ^ first);
        int w = 514815278 + ((z + 514815278) * 939 + Integer.rotateLeft(514815278, seed & 0x1f));
        parts[0] = w >> (w & 0x1f);
        parts[1] = z - first;
        parts[2] = w + z;
        parts[3] = (x + w) * 429;
        // The four parts fold into z in index order through (parts[k] ^ z) - (w - z), so each step
        // depends on the z from the one before.
        for (int k = 0; k < 4; k++) {
            z = (parts[k] ^ z) - (w - z);
        }
        // Shift binds tighter than XOR, and + tighter than shift. The result is (z >>> s) ^ x ^
        // (rotated w + z), where s is x's low five bits.
        return z >>> (x & 0x1f) ^ x ^ Integer.rotateLeft(w, 19) + z;
    }

    /**
     * Returns the last index among the first 32 values at which the mixed state equals target, or
     * -1 when none matches or values is null. The starting y is seed XOR target.
     */
    public int searchMatch(int[] values, int target) {
        int y = seed ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 514815377;
        int z = reverseBytes ^ 0x1eaf7591;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t0 = x + (x >> (z & 0x1f));
            int t1 = (t0 + t0) * 85 ^ y + y;
            z -= t1 + v + (y - v);
            x = t1 ^ z << 1;
            int t2 = y - ((Integer.reverse(seed) ^ z) + (y - x));
            int base = seed;
            // Compares signed ints after wraparound, so a sum that overflows past
            // Integer.MAX_VALUE compares as negative.
            if (x + base < t2) {
                y = (x | base) ^ x & 0x39a;
                z = z - z ^ Integer.rotateRight(y, v & 0x1f);
            } else {
                y = x >>> (t2 & 0x1f);
            }
            if ((Integer.rotateLeft(x, 18) ^ y ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns min(length, 32) bytes. Each is the low eight bits of a mix of key, seed and the
     * running x and y. Null data gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int y = key ^ seed;
        int x = 0x1eaf768d ^ Integer.reverse(y);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            // The shift distance is x's low five bits, so y is shifted left by 0 to 31 positions
            // and the bits shifted out are lost.
            x = y << (x & 0x1f);
            int t = seed + x;
            int sel = (Integer.highestOneBit(y) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += (t ^ x) - ((y | t) ^ y & 0x351);
                        } else {
                            x ^= Integer.reverse(x) ^ t ^ seed + t;
                        }
                    } else {
                        y -= Integer.lowestOneBit(x) ^ t;
                    }
                } else {
                    x -= (t + x) * 763 ^ y + t;
                }
            } else {
                t = x >> (x & 0x1f) ^ (seed ^ y);
            }
            // seed's low five bits give an arithmetic right shift of y. The difference is rotated
            // by 26 before the XOR, and the cast keeps eight bits.
            out[idx] = (byte) (Integer.rotateLeft(t - (y >> (seed & 0x1f)), 26) ^ y ^ x);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, count)) packed longs. A negative count yields an empty list, and any
     * count above 64 yields 64 entries. r counts down from n - 1 to 0, and count itself reaches
     * the mix only through the starting y.
     */
    public List<Long> buildLongList(int count) {
        int y = seed ^ count;
        int reverse = Integer.reverse(y);
        int x = 514815421;
        int z = reverse ^ 0x1eaf75bd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int r = n - 1 - idx;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares signed products after overflow. For z equal to 0 or 1 the test is
                // false, so x takes the subtraction branch.
                if (z * z > z) {
                    x ^= (y + y) * 753 + z * r;
                } else {
                    x -= x ^ z;
                }
                rounds = next;
            }
            int t = y + (((x | z) ^ x & 0x3c1) + x * y);
            int passes = 4;
            // Runs four passes. The test compares the seed's lowest set bit XOR x against t.
            do {
                if ((Integer.lowestOneBit(seed) ^ x) == t) {
                    t = t >>> (z & 0x1f) ^ (t ^ r);
                } else {
                    x += x >> (x & 0x1f);
                }
            } while (--passes > 0);
            y = (x + x) * 83 + (x + z);
            x = (seed + y) * 403;
            // Packs the result as in digestLongs: high half the rotated mix, low half x's bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 21) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, in forward order. Null
     * text becomes an empty result.
     */
    public String encodeText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815614;
        int y = bitCount ^ 0x1eaf767e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            // (y ^ state) & 3 selects one of four updates. Selector 2 is the only branch that
            // reads the character, and the t, y and x lines that follow read it in every case.
            int sel = (y ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= state - x;
                    } else {
                        state ^= x - y ^ ((state | c) ^ state & 0x3df);
                    }
                } else {
                    state -= x * y - (Integer.bitCount(y) ^ x);
                }
            } else {
                y = (y | x) ^ x & 0xc ^ state * state;
            }
            state += Integer.bitCount(y) ^ state;
            int t = x + (x ^ c) + (y & 0x18d ^ (y | c));
            y = (state | c) ^ state & 0x2c2;
            x = t - (y - state + (t - c));
            sb.append((char) (((Integer.rotateLeft(x, 30) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed. The branch depends only on the bit count of seed ^ input, through
     * z, so inputs with equal popcount after the XOR take the same branch.
     */
    public int mixValue(int input) {
        int y = seed ^ input;
        int bitCount = Integer.bitCount(y);
        int x = 514815229;
        int z = bitCount ^ 0x1eaf74fd;
        int sel = z * z & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    x = 0x1eaf74fd ^ 514815229 - y - (z + seed);
                } else {
                    y -= (y + y) * 377;
                }
            } else {
                x = 514815229 + (((seed | y) ^ y & 0x111) + (z ^ input));
            }
        } else {
            x = 514815229 - (z & 0x72 ^ (z | z));
        }
        int t0 = (y ^ input ^ Integer.rotateLeft(x, x & 0x1f) ^ x) - (y + y);
        int t1 = y - t0;
        int base = seed;
        int t2 = t1 + (t0 ^ y ^ t1 >> (base & 0x1f)) ^ (t0 - y ^ y << (base & 0x1f));
        Integer.lowestOneBit(input);
        // Four passes each subtract seed * t0. With wraparound, this equals subtracting 4 * seed *
        // t0 once.
        for (int k = 0; k < 4; k++) {
            t2 -= seed * t0;
        }
        return Integer.rotateLeft(t0, 30) + t2 ^ y;
    }

    /**
     * Returns the last index among the first 32 values at which the mixed state equals target, or
     * -1. The starting y is seed XOR target, and matching never stops the scan.
     */
    public int findSlot(int[] values, int target) {
        int y = seed ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 514816111;
        int z = bitCount ^ 0x1eaf786f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t;
            if (z + z == 9) {
                t = z - (x + seed);
                x = (t + v) * 931 ^ (y + t) * 589;
            } else {
                t = z ^ (z + v) * 273;
            }
            int rotateRight = Integer.rotateRight(y, y & 0x1f);
            x -= t ^ Integer.bitCount(seed) ^ rotateRight;
            z = x + x;
            y -= Integer.lowestOneBit(v) ^ z ^ y * x;
            if ((Integer.rotateLeft(x, 15) + z ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces bytes as mixBytes does, except that the mask argument seeds y. The branch for each
     * byte compares a mix of z and the byte against x.
     */
    public byte[] maskBytes(byte[] data, int mask) {
        int y = mask ^ seed;
        int bitCount = Integer.bitCount(y);
        int x = 514815200;
        int z = bitCount ^ 0x1eaf74e0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int t;
            // & binds tighter than ^, so the test is ((z | value) ^ (z & 0x3c)) > x. The value is
            // sign-extended first.
            if (((z | value) ^ z & 0x3c) > x) {
                int u = x ^ (x + value) * 981 - ((x | z) ^ x & 0x37c);
                t = u ^ (Integer.rotateRight(z, u & 0x1f) ^ Integer.rotateRight(u, z & 0x1f));
            } else {
                t = x + (seed ^ y ^ ((y | x) ^ y & 0xfc));
            }
            z ^= (y + t) * 703 - (t - y);
            x = t + (y >> (value & 0x1f) ^ seed * t);
            // Rotates y by its own low five bits. A y whose low five bits are zero, such as 32,
            // stays unchanged.
            y = Integer.rotateLeft(y, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                y = y ^ (y - y ^ (seed + x) * 769) ^ (x ^ x);
            }
            out[idx] = (byte) (Integer.rotateLeft(x, 29) + z ^ y);
        }
        return out;
    }

    /**
     * Mixes one int with seed. A four-way branch is chosen by the byte-reversed y XOR w, and a
     * signed comparison then picks how u is built.
     */
    public int digest(int input) {
        int y = seed ^ input;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 514815177;
        int z = reverseBytes ^ 0x1eaf74c9;
        int w = z ^ ((seed | z) ^ z & 0x377);
        int sel = (Integer.reverseBytes(y) ^ w) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        x = 514815177 - ((y | y) ^ y & 0x199 ^ 514815177 + input);
                    } else {
                        y ^= Integer.reverseBytes(input);
                    }
                } else {
                    x = 514815177 + (Integer.highestOneBit(514815177) ^ 0x1eaf74c9 ^ y - input);
                }
            } else {
                x = Integer.rotateRight(w, 9) ^ (Integer.reverse(w) ^ y);
            }
        } else {
            y += seed ^ 0x1eaf74c9;
        }
        int t = y ^ y + y;
        int base = seed;
        int u;
        // Multiplication wraps before the signed comparison, so a large w + seed can turn negative
        // and take the second branch.
        if ((w + base) * 125 > x) {
            u = w - (t * base - (w - input));
            t -= x - x;
        } else {
            u = w - input * x;
        }
        return Integer.rotateLeft(x - ((x ^ x) - (base + x) * 265), 28) - u ^ t;
    }

    /**
     * Counts the first 32 items by their trimmed text plus a one- or two-character hex suffix, as
     * countTrimmedKeys does. Keys keep LinkedHashMap insertion order, and null items count under
     * an empty text part.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815163;
        int y = reverse ^ 0x1eaf74bb;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            int base = seed;
            x -= x + base ^ state >> (x & 0x1f);
            int t = y + (x >> (base & 0x1f));
            y = (Integer.lowestOneBit(t) ^ state) + (t ^ seed);
            // Four passes each subtract seed + x from y. With wraparound, this equals subtracting
            // 4 * (seed + x).
            for (int k = 0; k < 4; k++) {
                y -= seed + x;
            }
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) + y ^ state) & 0x1f);
            Integer count = out.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Builds up to 64 packed longs, with r running from n - 1 down to 0. A negative count yields
     * an empty list.
     */
    public List<Long> buildHashList(int count) {
        int y = seed ^ count;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 514815258;
        int z = reverseBytes ^ 0x1eaf751a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            int r = n - 1 - idx;
            int t = (x ^ x) - (Integer.reverseBytes(r) ^ y);
            parts[0] = t ^ y;
            parts[1] = y >>> (t & 0x1f);
            parts[2] = (z | r) ^ z & 0x14b;
            // Each pass rotates t by the low five bits of one part and XORs the result back into
            // t. The parts are used in index order.
            for (int k = 0; k < 3; k++) {
                t ^= Integer.rotateLeft(t, parts[k] & 0x1f) + (t ^ t);
            }
            int base = seed;
            z ^= (t | base) ^ t & 0x66;
            int u = y + (z * y - t * y);
            y = u - ((u | u) ^ u & 0x240);
            x = t - (z << (y & 0x1f) ^ y + r);
            int sel = (x ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            z += y * x + (x + z) * 603;
                        } else {
                            x = ((z | z) ^ z & 0x1d0) - (x + z) * 471;
                        }
                    } else {
                        y += Integer.rotateRight(y, r & 0x1f) ^ y >> (x & 0x1f);
                    }
                } else {
                    y ^= x + x;
                }
            } else {
                y -= Integer.rotateRight(z, base & 0x1f) + (y + x) * 945;
            }
            // Packs the result as in digestLongs: the rotated mix in the high half and x in the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 27) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32, in input order. The input array is only
     * read.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815831;
        int y = reverse ^ 0x1eaf7757;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            state -= (Integer.lowestOneBit(y) ^ x) + Integer.rotateRight(x, state & 0x1f);
            int t = x + (seed ^ x);
            int sel = Integer.rotateRight(y, y & 0x1f) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        u = seed * t;
                        t ^= u;
                    } else if (sel == 3) {
                        y -= state - v ^ state + state;
                    } else {
                        t += v;
                    }
                } else {
                    // Assigning v changes only the local copy and never values[idx].
                    v = (t + t) * 679;
                    t += v;
                }
            } else {
                t = y ^ y;
                u = (y + state) * 699;
                t ^= u;
            }
            // Multiplication binds tighter than addition, so y absorbs seed * state plus 651 times
            // twice state.
            y ^= seed * state + (state + state) * 651;
            x = t + ((Integer.lowestOneBit(t) ^ t) - Integer.rotateLeft(y, y & 0x1f));
            out[idx] = Integer.rotateLeft(x, 22) ^ state ^ y;
        }
        return out;
    }

    /**
     * Maps the first 64 characters in forward order to characters in 32..95. A character equal to
     * y + state switches that step's update from state to x.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514816031;
        int y = reverseBytes ^ 0x1eaf781f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            if (y + state != c) {
                int t = state + Integer.rotateLeft(state, c & 0x1f);
                state = t - (Integer.reverse(t) ^ x);
            } else {
                x = x + state ^ ((seed | y) ^ y & 0x36d);
            }
            int t = y + (y ^ state);
            y = t ^ t - t + (Integer.bitCount(seed) ^ state);
            state += (x | state) ^ x & 0x150;
            sb.append((char) (((Integer.rotateLeft(x, 29) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running XOR totals. out[i] is the XOR of the packed longs of steps 0..i, so out[0]
     * is the first packed value alone. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514816073;
        int y = bitCount ^ 0x1eaf7849;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        // Zero is the identity for XOR, so the first total equals the first packed value.
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t0 = state - (((state | y) ^ state & 0x8b) - x * state);
            int t1 = x ^ (x + y) * 95;
            state = t0 + ((seed + t0) * 715 - (t0 - t0));
            x = t1 ^ Integer.rotateLeft(t1, state & 0x1f) + (Integer.reverse(y) ^ y);
            // The usual branch runs when y ^ v differs from x. An exact match instead resets y to
            // seed * state.
            if ((y ^ v) != x) {
                x -= ((y | x) ^ y & 0xa2) + (Integer.highestOneBit(state) ^ y);
                state ^= (v | y) ^ y & 0x2b;
            } else {
                y = seed * state;
            }
            total ^= (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one packed long, in row-major order. Null rows
     * are skipped, rows may differ in length, and a null or empty matrix returns the packed
     * starting values.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815827;
        int y = reverse ^ 0x1eaf7753;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = rows[r][col];
                    int t;
                    if ((state + y) * 317 >= state) {
                        state -= (state ^ v) - (x - state);
                        t = (Integer.reverse(seed) ^ state) - seed * y;
                    } else {
                        t = Integer.rotateLeft(y, v & 0x1f);
                    }
                    int u = y ^ t;
                    int w = state - Integer.rotateLeft(x, seed & 0x1f);
                    int sum = w + x;
                    x ^= sum ^ sum * 551;
                    state = w ^ u - u - (u >>> (w & 0x1f));
                    y = u - (state + state - state * u);
                    // Four rounds run with next at 3, 2, 1 and 0. next feeds the x update, so each
                    // round adds a different term.
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (x * y <= x) {
                            y = (y >> (y & 0x1f)) + x * v;
                        } else {
                            x ^= (state + next) * 465 + state * state;
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 15) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses the same row and column limits and null handling as hashMatrix, but reads each row's
     * first m entries from last to first. For a row of 20 ints, indices 15 down to 0 are used and
     * 16..19 are ignored.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815347;
        int y = reverse ^ 0x1eaf7573;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = rows[r][m - 1 - col];
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int t = y - (Integer.lowestOneBit(seed) ^ y ^ (y + state) * 423);
                        y = t - (t >> (x & 0x1f));
                        rounds = next;
                    }
                    x = (x - (state + y) * 379 + state) * 233;
                    // The unsigned shift by v's low five bits means each cell affects state only
                    // through that shift distance.
                    state ^= y >>> (v & 0x1f);
                    y -= state + state;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 10) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 values to mixed ints, then selection-sorts them ascending, or descending when
     * the flag is set. The result holds mixed values of length min(length, 32).
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815751;
        int y = reverse ^ 0x1eaf7707;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x += (y | y) ^ y & 0x130 ^ y + x;
            int rounds = 2;
            int base;
            // Runs twice, and base keeps the seed value it read for use after the loop.
            do {
                base = seed;
                y ^= state << (base & 0x1f) >= x ? (state << (v & 0x1f)) + (y - base) : state - y;
            } while (--rounds > 0);
            int t0 = state - v ^ y * base;
            int t1 = t0 ^ (x + t0 ^ (y + x) * 627);
            int sel = (y + base) * 187 & 3;
            int t2;
            if (sel != 0) {
                if (sel == 1) {
                    y += (y + t1) * 501;
                } else if (sel != 2) {
                    x ^= y - y + (x ^ t1);
                } else {
                    t2 = y - v ^ Integer.rotateLeft(y, base & 0x1f);
                    x -= t2;
                }
            } else {
                t2 = (y + t1) * 603;
                x -= t2;
            }
            state = t1 - ((y + t1) * 71 + (v + x) * 99);
            out[idx] = Integer.rotateLeft(x, 4) + y ^ state;
        }
        // Each pass finds the extreme value of out[i..n-1] and swaps it into slot i. When best
        // stays i, the value is written back to itself.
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

    /**
     * Maps the first 64 characters in forward order to characters in 32..95. Each character's low
     * five bits set the rotation and shift distances for that step.
     */
    public String scrambleString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514815618;
        int y = reverseBytes ^ 0x1eaf7682;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t0 = (seed + y) * 279;
            int shift = c & 0x1f;
            state ^= t0 - Integer.rotateLeft(state, shift);
            x ^= y - state - (Integer.lowestOneBit(y) ^ x);
            int t1;
            // Rotating by the seed's low five bits and comparing signed values decides whether
            // state is reduced by x - t1 or y is rebuilt from scratch.
            if (Integer.rotateLeft(state, seed & 0x1f) > state) {
                t1 = y ^ (y ^ state) - (y >>> shift);
                state -= x - t1;
            } else {
                t1 = y + (y + y) * 937;
            }
            y = t1 - ((seed + x) * 621 ^ x + x);
            sb.append((char) (((Integer.rotateLeft(x, 13) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Applies the same value * factor / (|y| + 1) scaling as weighDoubles. Here the low five bits
     * of each value's low word set the shift and rotation distances.
     */
    public double[] adjustDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815447;
        int y = reverse ^ 0x1eaf75d7;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = bits & 0x1f;
            int t = state ^ (state >>> shift) + (x >> (y & 0x1f));
            // Multiplication binds tighter than &, so the selector is ((y + t) * 367) & 3, in
            // 0..3.
            int sel = (y + t) * 367 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= y - x;
                    } else {
                        t ^= y - t;
                    }
                } else {
                    y ^= t - y;
                }
            } else {
                t = (bits + y) * 743;
            }
            int[] parts = new int[2];
            int base = seed;
            y -= x - base - (x ^ y);
            parts[0] = Integer.highestOneBit(base) ^ t;
            parts[1] = x + t;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }
            x = Integer.rotateLeft(y, shift);
            state = t * x;
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Runs one mixing step for each of the first 32 longs, visiting them from last to first, and
     * packs x, y and state into one long. Null input returns the packed starting values.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514815966;
        int y = reverseBytes ^ 0x1eaf77de;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int base = seed;
            int t = state ^ y >> (base & 0x1f);
            y -= t >> (y & 0x1f);
            state = (base ^ x) - (y - t) ^ t;
            int shift = state & 0x1f;
            x = (x << shift) - Integer.rotateLeft(state, shift);
            int rounds = 2;
            // Two passes run with the shift fixed from state. Each pass compares the
            // unsigned-shifted state with x.
            do {
                if (state >>> shift != x) {
                    y -= y + state + (Integer.lowestOneBit(x) ^ state);
                } else {
                    x ^= Integer.rotateRight(state, x & 0x1f);
                }
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(x, 1) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Tallies into five buckets, one step per character position among the first 64. Each step
     * adds 1 to 4, so the buckets sum to between n and 4n. Empty text gives five zeros.
     */
    public int[] countBuckets(String text) {
        int x = Integer.reverseBytes(seed) ^ 0x1eaf756f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(n - 1 - idx);
            int t = (Integer.bitCount(514815343) ^ x)
                    - (Integer.rotateRight(514815343, x & 0x1f) - (Integer.bitCount(514815343) ^ x));
            Integer.bitCount(t);
            for (int k = 0; k < 3; k++) {
                x = (seed + t) * 871 + (t << 15);
            }
            x += 514815343 + t;
            // Subtraction binds tighter than XOR, so the index comes from t ^ (rotated constant -
            // x). The sign bit is cleared before % 5 to keep it in 0..4.
            out[((t ^ Integer.rotateLeft(514815343, 1) - x) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes the first 64 characters of text with key and seed into one int. Null or empty text
     * skips the loop, so the result then comes from the starting values alone.
     */
    public int hashText(String text, int key) {
        int y = key ^ seed;
        int reverse = Integer.reverse(y);
        int x = 514815596;
        int z = reverse ^ 0x1eaf766c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = y ^ c;
            // A signed comparison after wraparound. The first branch multiplies t by the
            // character, and the second pulls t and z out of y.
            if (seed + y >= t) {
                t ^= t * c;
            } else {
                y -= t + z;
            }
            int u = y ^ (z + t) * 215 + (z - c);
            x = ((c + u) * 31 - (t + t) ^ t) - z;
            y = u + (u ^ u);
        }
        return Integer.rotateLeft(x, 19) + z ^ y;
    }

    /**
     * Folds up to 16 by 16 cells, in row-major order, into one packed long. As in hashMatrix, null
     * rows are skipped and rows may have different lengths.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815609;
        int y = bitCount ^ 0x1eaf7679;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    // The product of cell and state wraps on overflow before t is formed.
                    int t = x - (rows[r][col] * state - state * x);
                    int u = y - (Integer.rotateRight(state, seed & 0x1f) + (t ^ state));
                    y = u + ((t + u) * 29 ^ (Integer.reverse(seed) ^ state));
                    int sel = Integer.rotateRight(t, y & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                y ^= state - seed;
                            } else {
                                y += y * state - (state ^ state);
                            }
                        } else {
                            t += y - y + Integer.rotateLeft(state, seed & 0x1f);
                        }
                    } else {
                        state += y + t ^ Integer.rotateRight(state, t & 0x1f);
                    }
                    x = t - (t - t + (t ^ y));
                    state = state & 0x33f ^ (state | x);
                    for (int k = 0; k < 3; k++) {
                        x ^= state ^ y;
                        state ^= x ^ x;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running sums. out[i] is out[i - 1] plus the packed long of step i, and long overflow
     * wraps silently. Null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815291;
        int y = bitCount ^ 0x1eaf753b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 4;
            // Four rounds run with next at 3, 2, 1 and 0. While state - next exceeds 14, x is
            // updated; otherwise y absorbs seed ^ state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - next > 14) {
                    x -= (x ^ state) - state * y;
                } else {
                    y ^= seed ^ state;
                }
                rounds = next;
            }
            int t = y ^ (Integer.rotateRight(state, v & 0x1f) ^ (y ^ state));
            int u = t + (t >> (t & 0x1f));
            // state is multiplied by x on every element, so a zero x forces state to zero for that
            // step.
            state *= x;
            y = u - ((u ^ x) - state);
            x -= v * y ^ y * x;
            total += (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Walks the first 32 longs from last to first. Each is reduced to 32 bits by XORing its
     * halves, mixed through a four-way branch and four y rounds, and the result is packed into one
     * long.
     */
    public long compressLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815948;
        int y = reverse ^ 0x1eaf77cc;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int h = (int) (v ^ v >>> 32);
            int t0 = (y + h) * 729 ^ y + y;
            int t1 = state ^ ((t0 | y) ^ t0 & 0x18c);
            // Rotating t0 by seed's low five bits and keeping two bits selects the branch, in
            // 0..3.
            int sel = Integer.rotateLeft(t0, seed & 0x1f) & 3;
            int plus;
            int minus;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t1 ^= Integer.rotateLeft(t0, seed & 0x1f) ^ t0 - y;
                        } else {
                            t1 = t1 >> (h & 0x1f) ^ (t0 ^ t1);
                        }
                    } else {
                        t0 -= t1 - seed;
                    }
                } else {
                    plus = t0 * h;
                    minus = t1 + t0;
                    t0 += plus - minus;
                }
            } else {
                plus = t0 + h;
                minus = (seed + y) * 203;
                t0 += plus - minus;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = y ^ ((t1 + t0) * 635 ^ ((t1 | t1) ^ t1 & 0x39f));
                y = w ^ w - seed;
                rounds = next;
            }
            x = t0 ^ (Integer.reverse(y) ^ t0) - (Integer.reverseBytes(seed) ^ t0);
            state = t1 - (t1 - h);
        }
        return (long) (Integer.rotateLeft(x, 13) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes input through a freshly created HashMixer9's mixInt, then combines that value with
     * seed. A signed comparison chooses between two ways of forming result. A new HashMixer9 is
     * constructed on every call.
     */
    public int deriveValue(int input) {
        int pre = new HashMixer9().mixInt(input);
        int y = seed ^ pre;
        int z = (Integer.reverseBytes(y) ^ 0x1eaf7689) * y ^ (Integer.reverse(pre) ^ 0x1eaf7689);
        int w = 514815625 + (Integer.rotateRight(z, z & 0x1f) ^ (0x1eaf7689 ^ y));
        int t = w - y * w;
        int u = y ^ Integer.rotateLeft(t, pre & 0x1f) - t * t;
        int result;
        // Multiplication wraps before the signed comparison with z.
        if ((z + pre) * 781 <= z) {
            t -= Integer.reverseBytes(z) ^ u;
            result = (t << (t & 0x1f)) - Integer.rotateRight(u, u & 0x1f) ^ u;
        } else {
            result = u - (z - t - (u - pre));
        }
        return result ^ Integer.rotateLeft(t, 3) - z;
    }

    /**
     * Groups the first 32 values, visited from last to first, under keys 0, 1 or 2. Each bucket
     * stores v ^ y rather than v, and the map lists keys in the order they first appear.
     */
    public Map<Integer, List<Integer>> partitionValues(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815364;
        int y = bitCount ^ 0x1eaf7584;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = (state ^ y) - state * state;
            x ^= x - t;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = (x + t) * 911;
                y = (x - u ^ (u ^ x)) + u;
                rounds = next;
            }
            state = t + y * v;
            y = x + state - (Integer.bitCount(seed) ^ x);
            // Clearing the sign bit keeps the remainder in 0..2, and the int autoboxes to an
            // Integer map key.
            int key = ((Integer.rotateLeft(x, 17) + y ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(key);
            // Creates a bucket list the first time its key is seen. Later values with the same key
            // append to that list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Applies the same value * factor / (|y| + 1) scaling as weighDoubles, after four rounds that
     * stir x and state for each element.
     */
    public double[] mixDoubleArray(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 514815298;
        int y = reverse ^ 0x1eaf7542;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 4; k++) {
                x ^= state * state;
                state -= Integer.rotateLeft(y, y & 0x1f);
            }
            int[] parts = new int[2];
            int t = state + ((Integer.reverseBytes(y) ^ state) + (x + bits));
            int u = x + (Integer.lowestOneBit(t) ^ y);
            parts[0] = seed ^ y;
            parts[1] = bits + u;
            for (int k = 0; k < 2; k++) {
                u ^= Integer.rotateLeft(u, y & 0x1f) + (Integer.lowestOneBit(parts[k]) ^ t);
            }
            state = (u + y) * 71 ^ (seed + y) * 997 ^ t + t - (t + u) * 787;
            x = u + ((Integer.reverse(y) ^ state) - ((state | u) ^ state & 0x1a2));
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 11) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values, in input order, under keys 0..13. Each bucket stores the value
     * XOR the current y, and keys appear in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514816030;
        int y = reverseBytes ^ 0x1eaf781e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The usual y update runs unless x, rotated by seed's low five bits, equals the value
            // exactly.
            if (Integer.rotateLeft(x, seed & 0x1f) != v) {
                int t = y + (x >> (state & 0x1f));
                y = t ^ (Integer.reverse(state) ^ t) - (state + t) * 985;
            } else {
                x ^= (seed + y) * 67 + (x - x);
            }
            Integer.rotateRight(y, y & 0x1f);
            state = x * x - (y + v);
            int mixed = v ^ y;
            x += y - x - mixed;
            // Clearing the sign bit keeps the remainder of the division by 14 in 0..13.
            int key = ((Integer.rotateLeft(x, 2) - y ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(mixed));
        }
        return out;
    }

    /**
     * Copies each entry of input into a new LinkedHashMap under the key prefix + original key +
     * hex of a mix that carries over from entry to entry. Values are turned into strings. A null
     * input returns an empty map, and entries keep the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 514815961;
        int y = reverseBytes ^ 0x1eaf77d9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing and
            // concatenation.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = seed;
            int t0 = y ^ x * base;
            Integer.highestOneBit(base);
            Integer.highestOneBit(x);
            Integer.rotateLeft(state, hashCode & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= state + x;
            }
            int snapshot = seed;
            int t1 = t0 - (x - snapshot);
            x ^= Integer.rotateRight(t1, snapshot & 0x1f);
            int t2 = t1 + (Integer.lowestOneBit(x) ^ state ^ state + x);
            int latest = seed;
            y = t2 ^ (x - latest ^ t2 * latest);
            int sel = state + state & 3;
            if (sel != 0) {
                int t3;
                if (sel != 1) {
                    if (sel == 2) {
                        y *= x;
                    } else {
                        t3 = (x + x) * 335 - (Integer.highestOneBit(y) ^ x);
                        x -= t3;
                    }
                } else {
                    t3 = (x | state) ^ x & 0x69;
                    x -= t3;
                }
            } else {
                state = Integer.rotateLeft(y, latest & 0x1f) - (y >>> (y & 0x1f));
            }
            // If two entries produce the same output key, the later put replaces the earlier
            // value. Integer.toHexString prints up to eight lowercase digits without a sign, so -1
            // becomes ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 6) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in forward order, each reduced to 32 bits, into x, y and state.
     * The result is packed with the rotated mix minus y in the high half. Null input returns the
     * packed starting values.
     */
    public long mergeLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 514815621;
        int y = bitCount ^ 0x1eaf7685;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int h = (int) (v ^ v >>> 32);
            state -= Integer.reverse(h) ^ x;
            int shift = h & 0x1f;
            int t = y - Integer.rotateLeft(x, shift);
            // The bit count of state XOR t picks the update. 0 shifts x down by h's low five bits,
            // 1 rebuilds x, and 2 or 3 adjust t.
            int sel = (Integer.bitCount(state) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= (h + state) * 621 ^ state * state;
                } else {
                    x = (t | state) ^ t & 0x268;
                }
            } else {
                x -= x >> shift;
            }
            y = t + (state ^ t);
        }
        return (long) (Integer.rotateLeft(x, 14) - y ^ state) << 32 ^ x & 0xffffffffL;
    }
}
