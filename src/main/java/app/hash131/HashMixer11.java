/*
 * Each public method runs a deterministic 32-bit integer mixer, starting from the public field
 * seed and sometimes a caller key or extra seed. The mixer's result becomes a hash, a transformed
 * or reordered array, a string split into segments, a map with suffixed keys, or bucket counts.
 * Methods share no state besides the fields, and none of them writes seed, so with a fixed seed
 * the same input gives the same output, apart from whatever mixInt2's call into mixing18
 * contributes. Strings are capped at 64 characters, arrays at 32 elements and matrices at 16 by
 * 16. Null input is treated as empty, and all int arithmetic wraps on overflow.
 */
package app.hash131;

import hash111.mixing18;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines driven by {@link #seed}.
 */
public final class HashMixer11 {

    /**
     * Public and mutable. Every method reads it at call time, often several times per loop step,
     * so changing it between calls changes every later result, while the methods themselves only
     * ever read it.
     */
    public int seed = 767216;
    /**
     * Fixed when the object is built and final afterwards.
     */
    public final long salt;

    /**
     * Gives salt its constant value. seed keeps its field initializer, so every new instance
     * starts with the same seed.
     */
    public HashMixer11() {
        salt = 157096246L;
    }

    /**
     * Mixes input with seed into one int. The while loop runs for rounds 4, 3, 2 and 1 and leaves
     * when rounds reaches 0, so acc is updated exactly four times. Each time it picks one of two
     * terms by comparing highestOneBit(x) ^ z with x. Shift and rotate distances are masked with
     * 0x1f to stay in 0..31, matching the five bits Java uses for int shifts.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x95d1cb8;
        int acc = 157097144 + (input ^ 0x95d1cb8);
        int z = y - (Integer.highestOneBit(x) ^ y);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // In expressions such as (seed | z) ^ z & 0x3d4, & binds tighter than ^, so they read
            // as (seed | z) ^ (z & 0x3d4). The same precedence applies throughout this class.
            acc += (Integer.highestOneBit(x) ^ z) != x ? (seed | z) ^ z & 0x3d4 : (acc + next) * 475;
            rounds = next;
        }
        int w = acc << (z & 0x1f) ^ Integer.rotateLeft(z, x & 0x1f);
        return x ^ Integer.rotateLeft(acc, 5) - w;
    }

    /**
     * Splits val into segments whose concatenation is exactly the first min(length, 64)
     * characters, in their original order. After each character is appended, the mixer state is
     * tested. When bit 0 of the mixed value is zero, the current segment is closed and a new one
     * begins.
     */
    public String[] splitTokens(String val) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157097147;
        int k = reversed ^ 0x95d1cbb;
        // With a null or empty input n is 0, nothing is appended, and an empty array comes back,
        // not one holding an empty string.
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = val.charAt(i);
            int t = (state ^ h) + k * h;
            int u = h - h * h;
            int v = t ^ (Integer.lowestOneBit(c) ^ t) - (Integer.reverse(t) ^ t);
            state = v - ((this.seed + v) * 13 - (Integer.bitCount(c) ^ k));
            int w = k ^ u * u - (k + u) * 895;
            int seedValue = this.seed;
            k = w ^ w - w - (state + seedValue) * 177;
            h = u - (Integer.highestOneBit(seedValue) ^ state);
            sb.append(c);
            // This is the segment boundary test. state, h and k carry over from one character to
            // the next, so where a cut falls depends on every earlier character as well as seed.
            if (((Integer.rotateLeft(h, 29) + k ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that came after the last boundary, so no input character
        // is lost.
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies entries into a new insertion-ordered map. Each key becomes prefix, then the key, then
     * a hex suffix from the mixer, and each value goes through String.valueOf. h is carried from
     * entry to entry, so the suffix for a key depends on every entry before it in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int h = Integer.reverseBytes(seed) ^ 0x95d1a0b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map, and a null prefix is treated as empty.
        if (entries == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int x = (h | hash) ^ h & 0x31b;
            int y = (h + x) * 585 ^ (x + x) * 753;
            int rounds = 4;
            // The do-while body runs four times, for rounds 4, 3, 2 and 1, because the decrement
            // happens in the condition.
            do {
                if (Integer.rotateLeft(h, y & 0x1f) != 28) {
                    x -= x;
                } else {
                    y = (x ^ h) + (x + rounds) * 995;
                }
            } while (--rounds > 0);
            h -= (x + x) * 579;
            // If two entries produce the same output key, put replaces the earlier value but keeps
            // that key's first position in the LinkedHashMap.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 16) + h
                    ^ y - ((x ^ hash) - (hash + x) * 765)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like splitTokens, but it reads the first min(length, 64) characters from last to first. Each
     * segment therefore holds characters in reverse order, and joining the list gives the reversed
     * prefix. For "abc", the characters c, b and a are appended in that order. A cut falls after a
     * character when bits 1 and 2 of the mixed value are both zero.
     */
    public List<String> tokenize(String line) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 157096291;
        int k = bits ^ 0x95d1963;
        if (line == null) { line = ""; }
        int n = Math.min(line.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = line.charAt(n - 1 - i);
            int t = k - (k << (h & 0x1f));
            state += t ^ t;
            int outer = 4;
            int inner = 4;
            int shift;
            int mix;
            // This inner do-while runs four times, with inner going 4, 3, 2, 1. Only the final mix
            // and shift values are used afterwards.
            do {
                shift = state & 0x1f;
                int rotated = t << shift ^ Integer.rotateLeft(t, c & 0x1f);
                mix = ((rotated | inner) ^ rotated & 0x189) - (rotated ^ state);
            } while (--inner > 0);
            k = t ^ (t >>> shift) - (this.seed + mix);
            h = k >> shift ^ mix;
            // The outer counter allows four passes before the break. Each pass changes h through
            // one of two update rules.
            while (true) {
                int next = outer - 1;
                if (outer <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ state) == k) {
                    h += (k | h) ^ k & 0x3d4 ^ this.seed * h;
                } else {
                    h ^= h + state;
                }
                outer = next;
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 9) - k ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Runs input through a fresh mixing18 instance's mixInt, then mixes that result with seed. The
     * loop updates x four times and returns from inside the loop once rounds reaches 0.
     */
    public int mixInt2(int input) {
        int other = new mixing18().mixInt(input);
        int x = seed ^ other;
        int y = Integer.bitCount(x) ^ 0x95d199b ^ x + x;
        int z = y + (157096347 + y);
        int w = 157096347 + (Integer.reverseBytes(other) ^ x);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(w, 20) - z ^ x;
            }
            // (w ^ next) == next holds only when w is 0, so in every other case the else branch
            // updates x.
            if ((w ^ next) == next) {
                x += w * x ^ z * z;
            } else {
                x -= x ^ w;
            }
            rounds = next;
        }
    }

    /**
     * Builds out from a mixing pass over the first min(length, 32) elements, then sorts out with a
     * selection sort. The array returned holds the derived values in sorted order, not the
     * caller's numbers, and its length is n, not nums.length. A null array gives an empty result.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096449;
        int k = reversed ^ 0x95d1a01;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            k = Integer.rotateRight(state, state & 0x1f) - ((k ^ k - state) - h);
            state = h - state;
            // Subtraction binds tighter than &, so sel is (k + state) & 3, a value in 0..3. Only
            // the sel == 1 branch folds the input element into state.
            int sel = k + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = h ^ h ^ k;
                } else {
                    state ^= value + state + Integer.rotateLeft(k, h & 0x1f);
                }
            } else {
                h = (Integer.highestOneBit(this.seed) ^ k) + (k - h);
            }
            out[i] = Integer.rotateLeft(h, 2) ^ state ^ k;
        }
        // Selection sort, O(n squared) with n at most 32. The strict comparison leaves best on the
        // first of equal candidates. descending flips the comparison instead of reversing the
        // result afterwards.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) { best = j; }
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Maps each of the first min(length, 64) characters to one output character, so the output
     * length equals that count. state and h carry forward, so each output character depends on all
     * earlier input characters.
     */
    public String toPrintable(String val) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x95d1a2e;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = val.charAt(i);
            int t = (state | h) ^ h & 0x11b ^ (Integer.reverse(157096494) ^ h);
            state = t ^ c + t;
            h += 0 - (this.seed + state);
            // Three extra rounds of h mixing per character, each reading seed again.
            for (int j = 0; j < 3; j++) {
                int u = h - Integer.rotateRight(157096494, 14);
                int seedValue = this.seed;
                h = u - (157096494 * seedValue - (state << (seedValue & 0x1f)));
            }
            // Masking with 0x3f gives 0..63, and adding 32 gives codes 32..95. A masked 0 becomes
            // a space and 63 becomes an underscore, so every output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(157096494, 30) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into one int. It takes one of two final branches, depending on a small
     * comparison of z and a.
     */
    public int combine(int a, int b) {
        int[] parts = new int[2];
        int x = b ^ a ^ this.seed;
        int y = Integer.reverse(x) ^ 0x95d1bd3;
        // An unsigned shift by 19 keeps the top 13 bits, so z starts in 0..8191.
        int z = x >>> 19;
        parts[0] = y * a;
        parts[1] = (y + z) * 867;
        // Each pass overwrites y, so after the loop y equals parts[1] + 157096915.
        for (int j = 0; j < 2; j++) {
            y = parts[j] + 157096915;
        }
        Integer.reverseBytes(this.seed);
        int w = Integer.rotateLeft(y, this.seed & 0x1f) - (z ^ y);
        // This reads as ((z | a) ^ (z & 0x2d)) <= 21. Negative results also pass, because the
        // comparison is signed.
        if (((z | a) ^ z & 0x2d) <= 21) {
            int v = a * w ^ w - z ^ y;
            int seedValue = this.seed;
            y = v - (w + seedValue - (seedValue + v) * 79);
        } else {
            z ^= w << (z & 0x1f);
        }
        return Integer.rotateLeft(w, 18) - y ^ z;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits, and the mixer state
     * is stepped once per element. The result packs a combination of h, k and state into the high
     * word and h into the low word.
     */
    public long foldLongs(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096804;
        int k = reversed ^ 0x95d1b64;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long value = vals[i];
            // XOR-folds the two halves. For 0x0000000100000002, value >>> 32 is 1, the low 32 bits
            // of the XOR are 2 ^ 1 = 3, and the cast keeps 3.
            int part = (int) (value ^ value >>> 32);
            state += (state + h) * 719 - (state ^ k);
            int rounds = 1;
            // The counter starts at 1, so this loop body runs exactly once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = state >> (this.seed & 0x1f);
                k = t - (t * t - (t + t) * 379);
                rounds = next;
            }
            int u = h + (k - state - ((k | state) ^ k & 0x223));
            k -= this.seed + k;
            h = u * u ^ u - u;
            // Reads as (state - part) & 3. Cases 0, 1 and 2 are handled inline, and 3 falls to the
            // last arm of the conditional expression.
            int sel = state - part & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += sel != 2 ? (state << (state & 0x1f)) - ((h | h) ^ h & 0x363) : (k | state) ^ k & 0x2e5;
                } else {
                    int shift = k & 0x1f;
                    state = Integer.rotateRight(state, shift) ^ Integer.rotateLeft(h, shift);
                }
            } else {
                h ^= (k + h) * 859;
            }
        }
        // The int in parentheses is cast to long and shifted into the high 32 bits. The low bits
        // are then XORed with h & 0xffffffffL, so they equal h exactly. Without the mask, a
        // negative h would sign-extend and flip every high bit.
        return (long) (Integer.rotateLeft(h, 5) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same shape as foldLongs: each long is XOR-folded to 32 bits and three rounds of state and k
     * mixing run per element. A four-way switch on (seed ^ k) & 3 then picks how h changes, and
     * the final pack puts the combined word high and h low.
     */
    public long checksumLongs(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096916;
        int k = reversed ^ 0x95d1bd4;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long value = vals[i];
            int part = (int) (value ^ value >>> 32);
            int t = h + state * h;
            int u = k + (k ^ t);
            h = Integer.rotateRight(u, t & 0x1f) + (t ^ t);
            k = u ^ Integer.rotateRight(h, part & 0x1f);
            // Three rounds. state and k each take their new values from the h and k left by the
            // previous round.
            for (int j = 0; j < 3; j++) {
                state -= (h + k) * 435 ^ ((state | h) ^ state & 0x376);
                k += Integer.rotateLeft(h, this.seed & 0x1f);
            }
            int sel = (this.seed ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = state + k + (h + part);
                    } else {
                        h += (h | state) ^ h & 0x311;
                    }
                } else {
                    h -= k - k - ((k | h) ^ k & 0x29);
                }
            } else {
                state ^= state + state;
            }
        }
        return (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for the first min(length, 32) bytes, keyed by key ^
     * seed. h, k and x carry between bytes, so each output byte depends on every byte before it. A
     * null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int h = 157096443;
        int k = swapped ^ 0x95d19fb;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so it is sign-extended when used in int arithmetic. For (byte)
            // 0xF0 the value is -16, which affects k * b, b & 0x1f and Integer.reverse(b).
            byte b = input[i];
            int seedValue = this.seed;
            k = k + ((x + h) * 123 - (x + x) * 687) - (h - seedValue);
            int t = Integer.reverseBytes(seedValue) ^ h;
            int u = t + ((Integer.lowestOneBit(k) ^ t) + (t + t) * 491);
            x = u ^ (k >>> (u & 0x1f)) + k * b;
            // Multiplication binds tighter than &, so sel is (seed * h) & 3, in 0..3.
            int sel = this.seed * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = (x + h) * 963 + k * k;
                        } else {
                            x ^= x - h - (x >>> (h & 0x1f));
                        }
                    } else {
                        h <<= b & 0x1f;
                    }
                } else {
                    k -= ((h | h) ^ h & 0x84) + (x + x);
                }
            } else {
                h ^= (Integer.reverse(h) ^ x) - (this.seed + x) * 965;
            }
            h ^= Integer.reverse(b);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 13) - k ^ x);
        }
        return out;
    }

    /**
     * Another keyed byte transform over at most 32 bytes. The bytes pass through two inner loops
     * of two rounds each, and h is reset to seed * k after every byte, which links each output
     * byte to the running state.
     */
    public byte[] encodeBytes(byte[] payload, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h = 157096255;
        int k = reversed ^ 0x95d193f;
        int n = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = payload[i];
            k -= (h + h) * 419;
            x -= Integer.rotateLeft(x, h & 0x1f) - Integer.rotateLeft(k, k & 0x1f);
            int t = h + Integer.rotateLeft(h, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                k ^= k >> (b & 0x1f);
                x -= Integer.reverse(t) ^ x ^ (Integer.lowestOneBit(t) ^ t);
            }
            // parts supplies two different rotation distances for t, one from x and t and one from
            // the byte and k.
            int[] parts = new int[]{Integer.reverseBytes(x) ^ t, (b + k) * 581};
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(x, k & 0x1f) - Integer.rotateRight(t, parts[j] & 0x1f);
            }
            Integer.rotateRight(x, x & 0x1f);
            h = seed * k;
            out[i] = (byte) (Integer.rotateLeft(h, 2) - k ^ x);
        }
        return out;
    }

    /**
     * Returns the index of the last position where the mixer's derived value equals key, because
     * best is overwritten on every match. It returns -1 when nothing matches or nums is null or
     * empty. At most 32 positions are checked.
     */
    public int findIndex(int[] nums, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int h = 157096967;
        int k = reversed ^ 0x95d1c07;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            // The outer & 0x1f covers the whole difference, so k is shifted by a distance from 0
            // to 31.
            x = k >>> (x - (h << (x & 0x1f) ^ (Integer.reverseBytes(k) ^ k)) & 0x1f) ^ k - seed;
            int t = h + h * x;
            for (int j = 0; j < 3; j++) {
                k = x << (x & 0x1f);
            }
            h = t - (k + k);
            if ((Integer.rotateLeft(h, 24) ^ x ^ k) == key) { best = i; }
        }
        return best;
    }

    /**
     * Counts the strings in vals by a derived key: the trimmed string, or "" for null, followed by
     * one or two hex digits from a 5-bit mixer value. For "a " with mixer value 0x1a the key is
     * "a1a". The same string can land under different keys at different positions, because the
     * mixer state carries forward.
     */
    public Map<String, Integer> countOccurrences(String[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 157096618;
        int k = bits ^ 0x95d1aaa;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 here and an empty stem below, so nulls are counted
            // and never dereferenced.
            int part = (vals[i] == null) ? 0 : vals[i].hashCode();
            int rounds = 3;
            int sel = (h ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            Integer.bitCount(h);
                        } else {
                            k = h * part + h * state;
                        }
                    } else {
                        state = (h + h) * 433;
                    }
                } else {
                    state -= ((h | k) ^ k & 0x1a4) - ((this.seed | k) ^ k & 0x1fc);
                }
            } else {
                Integer.rotateRight(state, state & 0x1f);
            }
            h = state * state;
            int t = Integer.rotateRight(state, h & 0x1f) + (k ^ Integer.highestOneBit(state));
            int seedValue = this.seed;
            state -= (t + seedValue) * 569 + (seedValue ^ t);
            int u = h * part ^ t;
            // Three rounds, counted 3, 2, 1 by the do-while.
            do {
                h += state;
                state ^= (h >>> (u & 0x1f)) - (h ^ u);
            } while (--rounds > 0);
            k = u ^ (part ^ u) + (h >>> (this.seed & 0x1f));
            String s = vals[i];
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) + k ^ state) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence inserts 1 and later ones increment it. The map keeps the order
            // in which each key first appeared.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mixer. The numerator term is 1..128 and
     * the denominator is |k| + 1, which is at least 1. The factor is always positive, so each
     * output keeps its input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096790;
        int k = reversed ^ 0x95d1b56;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixer.
            int part = (int) Double.doubleToLongBits(vals[i]);
            k ^= (state + state) * 11 ^ (Integer.lowestOneBit(this.seed) ^ state);
            int t = h - ((Integer.lowestOneBit(k) ^ k) + (k ^ state));
            int u = state ^ t - k + k * state;
            h = t + (part ^ t ^ (Integer.highestOneBit(part) ^ k));
            // Four rounds that shift h by k - seed each time and mix u with its bit reversal.
            for (int j = 0; j < 4; j++) {
                h += k - this.seed;
                u -= (k ^ k) - (Integer.reverse(u) ^ u);
            }
            if ((u ^ k) > k) {
                k = Integer.rotateRight(k, h & 0x1f) ^ k;
            } else {
                h += Integer.rotateLeft(h, k & 0x1f);
            }
            state = (h | h) ^ h & 0x1f1;
            // k is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of overflowing as int abs would.
            out[i] = vals[i] * (((Integer.rotateLeft(h, 12) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) characters of val, from last to first, together with
     * seedExtra ^ seed. Null is treated as empty. An empty string skips the loop and returns a mix
     * of the starting x, h and k alone.
     */
    public int hashWithSeed(String val, int seedExtra) {
        int x = seedExtra ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h = 157096665;
        int k = swapped ^ 0x95d1ad9;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        for (int i = 0; i < n; i++) {
            // parts holds three rotation distances, taken from h, t and x, and h is rotated and
            // XORed by each in turn.
            int[] parts = new int[3];
            char c = val.charAt(n - 1 - i);
            h += x;
            x -= Integer.highestOneBit(c) ^ x;
            int t = k - (Integer.lowestOneBit(k) ^ x);
            parts[0] = h >>> (t & 0x1f);
            parts[1] = (seed | t) ^ t & 0x176;
            parts[2] = h + x;
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateRight(h, parts[j] & 0x1f);
            }
            // The counter runs 3, 2, 1, so t is adjusted three times per character.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t -= (x ^ x) <= next ? (x | h) ^ x & 0x4c : t >> (t & 0x1f);
                rounds = next;
            }
            int d = x - h;
            k = (t ^ (c ^ t) - d) + d;
        }
        return Integer.rotateLeft(h, 11) ^ x ^ k;
    }

    /**
     * A single-shot mixer without loops. A two-bit selector from (k + x) * 799 either keeps h and
     * k at their start values (selector 0) or changes one of them before the final combine with
     * seed.
     */
    public int mixRound(int input) {
        int x = this.seed ^ input;
        int reversed = Integer.reverse(x);
        int h = 157097010;
        int k = reversed ^ 0x95d1c32;
        int t = k + x;
        int sel = t * 799 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    k = t - t;
                } else {
                    k ^= Integer.rotateRight(k, x & 0x1f);
                }
            } else {
                h = k << (x & 0x1f);
            }
        }
        int u = h * input;
        int v = u ^ (h + input) * 109 - ((input | u) ^ u & 0x1b);
        int w = v * k;
        int seedValue = this.seed;
        // Because shifts by seed & 0x1f are used, the same input gives different results as soon
        // as the low five bits of seed change.
        return v ^ Integer.rotateLeft(h + (w - (h >> (seedValue & 0x1f))), 3) ^ k - (v - v - (k << (seedValue & 0x1f)));
    }

    /**
     * Same contract as findIndex: the last index whose derived value equals key, or -1. Here the
     * element value does feed t before the comparison.
     */
    public int indexOfMatch(int[] nums, int key) {
        int x = this.seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int h = 157096526;
        int k = swapped ^ 0x95d1a4e;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t = h ^ ((k | value) ^ k & 0xfc) - (x << (this.seed & 0x1f));
            int shift = k & 0x1f;
            Integer.rotateLeft(x, shift);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.rotateRight(t, shift);
            }
            Integer.rotateLeft(x, value & 0x1f);
            int seedValue = this.seed;
            int u = t - seedValue + k * k;
            x = u - (seedValue + t - (u >> (t & 0x1f)));
            h = t - (x >> shift);
            if ((Integer.rotateLeft(h, 21) ^ x ^ k) == key) { best = i; }
        }
        return best;
    }

    /**
     * Mixes a, b and seed, then computes the greatest common divisor of two positive longs offset
     * from |a| and |b|. That divisor is XORed with a final int mix.
     */
    public long pairChecksum(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x95d1ce5;
        int z = y ^ y + 157097189 - (x - 157097189);
        int shift = z & 0x1f;
        int w = 0x95d1ce5 ^ (z >>> shift) - (Integer.highestOneBit(x) ^ 0x95d1ce5);
        for (int j = 0; j < 3; j++) {
            x -= (z >> (seed & 0x1f)) - (w ^ z);
            w ^= w ^ j;
        }
        // Two candidate values for z. The loop assigns z from each in turn, so z ends computed
        // from parts[1].
        int[] parts = new int[]{Integer.rotateLeft(z, shift), z >> (w & 0x1f)};
        for (int j = 0; j < 2; j++) {
            z = parts[j] * x + (w + w);
        }
        int u = x - (z >>> (a & 0x1f) ^ w + a);
        int v = w + ((u >>> (seed & 0x1f)) + (u - a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // makes both A and B positive, so the loop always ends.
        long A = Math.abs((long) a) + (u & 0xff) + 1L;
        long B = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in A. For A = 13 and B = 19, the pairs go (19, 13),
        // (13, 6), (6, 1) and (1, 0), giving 1.
        while (B != 0) { long t = A % B; A = B; B = t; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips the high 32 bits of the gcd.
        return A ^ (u ^ Integer.rotateLeft(v, 22) - z);
    }

    /**
     * Like pairChecksum: mixes a, b and seed, takes the gcd of |a| and |b| shifted by low bytes of
     * w and v, and XORs it with an int mix that is sign-extended to long.
     */
    public long pairDigest(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x95d1bb0;
        int z = (seed ^ x) - (0x95d1bb0 ^ Integer.reverseBytes(a));
        int w = x + x * z;
        int v = (Integer.lowestOneBit(y) ^ y) - (z & 0x357 ^ (z | y)) - seed;
        int rounds = 4;
        // Four rounds of y mixing, each using the seed and v that were fixed before the loop.
        do {
            y = (y & 0x3e ^ (y | v) ^ (seed + y) * 221) - (w << (v & 0x1f));
        } while (--rounds > 0);
        int u = y - y * w;
        long A = Math.abs((long) a) + (w & 0xff) + 1L;
        long B = Math.abs((long) b) + (v & 0xff) + 1L;
        while (B != 0) { long t = A % B; A = B; B = t; }
        return A ^ (w ^ Integer.rotateLeft(v, 4) + u);
    }

    /**
     * Hashes val from its last character back to its first, keyed by seedExtra ^ seed. Each
     * character passes through three rounds that choose between updating k and updating h.
     */
    public int hashStringSeeded(String val, int seedExtra) {
        int x = seedExtra ^ seed;
        int bits = Integer.bitCount(x);
        int h = 157097196;
        int k = bits ^ 0x95d1cec;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = val.charAt(n - 1 - i);
            int rounds = 3;
            do {
                // x * x can overflow and go negative, so this test does not simply mean |x| is
                // small.
                if (x * x < 27) {
                    k += x ^ k;
                } else {
                    h -= Integer.rotateLeft(k, seed & 0x1f) + x * h;
                }
            } while (--rounds > 0);
            int t = h - (c + x + (h ^ h));
            // sel is ((x + k) * 993) & 3. Selector 1 rebuilds x from its byte-swapped form,
            // selectors 2 and 3 subtract, and selector 0 leaves x as it is.
            int sel = (x + k) * 993 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= k ^ x;
                } else {
                    x = Integer.reverseBytes(x) ^ k;
                }
            } else {
                Integer.reverse(x);
            }
            k = Integer.reverse(seed) ^ t;
            int u = t ^ (t - t ^ k * x);
            h = u + ((x | u) ^ x & 0x17d);
        }
        return Integer.rotateLeft(h, 22) - k ^ x;
    }

    /**
     * Hashes up to 16 rows by 16 columns of m, reading each row from left to right. Rows that are
     * null are skipped, and shorter rows contribute fewer cells. The result packs a combination of
     * h, state and k into the high word and h into the low word.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 157096402;
        int k = swapped ^ 0x95d19d2;
        int total = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < total; i++) {
            if (m[i] == null) { continue; }
            int total2 = Math.min(m[i].length, 16);
            for (int j = 0; j < total2; j++) {
                int part = m[i][j];
                // k is rebuilt from state and h for every cell, then adjusted by the two-pass loop
                // below.
                k = (state + state) * 515 - (state - h);
                for (int r = 0; r < 2; r++) {
                    if ((Integer.lowestOneBit(k) ^ k) == state) {
                        k -= h - this.seed;
                    } else {
                        state = h + r - (h + k) * 221;
                    }
                }
                h += (part + h) * 497;
                state ^= this.seed + k ^ Integer.rotateRight(state, h & 0x1f);
                // The counter starts at 1, so this loop adjusts k once per cell.
                int rounds = 1;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (state - next <= h) {
                        k += this.seed * h - Integer.rotateLeft(state, k & 0x1f);
                    } else {
                        k -= Integer.rotateRight(h, this.seed & 0x1f);
                    }
                    rounds = next;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same output shape as prefixKeys: prefix, key and a hex suffix, with the value passed through
     * String.valueOf. Here h, k and state all carry between entries, and a two-bit selector
     * decides which of them each key's hash changes first.
     */
    public Map<String, String> keyDigests(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096420;
        int k = reversed ^ 0x95d19e4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // sel is ((h + state) * 973) & 3, in 0..3.
            int sel = (h + state) * 973 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        k ^= (k ^ h) - Integer.rotateLeft(state, state & 0x1f);
                    } else if (sel != 3) {
                        k -= (state + state) * 609;
                    } else {
                        h += k - state - (state << (this.seed & 0x1f));
                    }
                } else {
                    h += h + k;
                }
            } else {
                k = k + h + state * hash;
            }
            int t = k + hash;
            int u = h ^ Integer.rotateLeft(h, this.seed & 0x1f) - (Integer.lowestOneBit(this.seed) ^ t);
            int seedValue = this.seed;
            int v = t + (u * seedValue - u * seedValue);
            int w;
            if (v << (v & 0x1f) < hash) {
                state += state * state ^ u + u;
                w = (u >> (seedValue & 0x1f)) - v * v;
            } else {
                w = seedValue * u;
            }
            k = v ^ w;
            int z = u ^ Integer.rotateRight(u, hash & 0x1f) - ((u | k) ^ u & 0x22d);
            h = z + (k >>> (k & 0x1f) ^ Integer.rotateRight(state, z & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A short mixer with no loops. When the selector is 2 or 3, y is replaced by byte-swapped seed
     * XORed with x. Otherwise y keeps its bit-reversal start.
     */
    public int mixBits(int input) {
        int x = seed ^ input;
        int y = 0x95d1a8f ^ Integer.reverse(x);
        int sel = (x + y) * 625 & 3;
        if (sel != 0 && sel != 1) {
            y = Integer.reverseBytes(seed) ^ x;
        }
        int z = y - x;
        int w = y ^ ((z | x) ^ z & 0x23e);
        int v = w + ((input | w) ^ w & 0x5b ^ z << (w & 0x1f));
        return Integer.rotateLeft((seed | z) ^ z & 0xa5 ^ z, 9) ^ x ^ v;
    }

    /**
     * Distributes the first min(length, 64) characters, read from last to first, into four
     * buckets. Each character adds (k & 3) + 1, which is 1 to 4, to one bucket. The four counts
     * therefore sum to between n and 4n, and an empty or null string gives all zeros.
     */
    public int[] charBuckets(String val) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096668;
        int k = reversed ^ 0x95d1adc;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = val.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(k, this.seed & 0x1f);
            state = (state - (Integer.rotateLeft(h, c & 0x1f) ^ rotated) | k) ^ k & 0x30d;
            h -= state + h;
            // Four rounds of h mixing per character, each reading seed again.
            for (int j = 0; j < 4; j++) {
                int seedValue = this.seed;
                int t = h ^ k * seedValue + ((state | h) ^ state & 0x3a9);
                h = t + Integer.rotateRight(t, seedValue & 0x1f);
            }
            // Clearing the sign bit makes the index non-negative before % 4. For a mixed value of
            // -7, the masked value is 2147483641, and 2147483641 % 4 is 1.
            counts[((Integer.rotateLeft(h, 4) - k ^ state) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Like pairChecksum: mixes a, b and seed, takes a gcd of offset absolute values, and XORs it
     * with an int mix. Which update runs depends on whether x >> (seed & 0x1f) equals a.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.reverse(x) ^ 0x95d1c3f;
        int z = 0x95d1c3f ^ y * x;
        int w = y - ((y >> (y & 0x1f)) + (Integer.reverse(z) ^ z)) - ((z ^ a) + (Integer.lowestOneBit(z) ^ z));
        int seedValue = this.seed;
        int v;
        if (x >> (seedValue & 0x1f) != a) {
            int shift = z & 0x1f;
            x += z << shift;
            z = Integer.rotateRight(w, shift);
            v = w >>> (w & 0x1f);
        } else {
            v = (seedValue + w) * 447 ^ (x ^ a);
        }
        int u = z - v;
        // Both operands are at least 1, and the long arithmetic keeps |Integer.MIN_VALUE|
        // positive.
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (u & 0xff) + 1L;
        while (B != 0) { long t = A % B; A = B; B = t; }
        return A ^ (x ^ Integer.rotateLeft(u, 10) + w);
    }

    /**
     * A fixed-round mixer. h takes three multiply-add steps with x, and t, u and v then combine h,
     * k, x and seed into the result.
     */
    public int diffuse(int input) {
        int x = input ^ seed;
        int reversed = Integer.reverse(x);
        int h = 157096690;
        int k = reversed ^ 0x95d1af2;
        int shift = x & 0x1f;
        for (int j = 0; j < 3; j++) {
            h = (h + x) * 71;
        }
        int t = h - (x - k - (h + k) * 403);
        int u = x - (t >> shift ^ (k + x) * 741);
        int v = (t + u) * 79 - k * seed;
        return u ^ Integer.rotateLeft(t, 1) - v;
    }

    /**
     * For each of up to 32 ints, builds a 64-bit word, with a mix of h, k and state high and h
     * low, and stores the running sum. out[i] is the sum of words 0 through i, wrapping on long
     * overflow.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096995;
        int k = reversed ^ 0x95d1c23;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            state ^= (k | h) ^ k & 0x1cb;
            // sel is (k - state) & 3, and each value picks a different way to change state or h.
            int sel = k - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= state >>> (h & 0x1f);
                    } else {
                        state >>>= state & 0x1f;
                    }
                } else {
                    h = h - k - Integer.rotateRight(k, k & 0x1f);
                }
            } else {
                state = k + k ^ k * k;
            }
            // state * k can overflow, so this test depends on the wrapped product.
            if (state * k >= 21) {
                k = k + (k - h) + h * state;
            }
            int t = state + k;
            int u = k ^ (Integer.reverseBytes(value) ^ state);
            k = u ^ (u ^ t ^ ((u | value) ^ u & 0x3e5));
            h = t ^ (Integer.rotateRight(k, value & 0x1f) ^ k * value);
            total += (long) (Integer.rotateLeft(h, 14) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Forward-order splitter like splitTokens. A segment closes after a character when bit 2 of
     * the mixed value is zero. Joining the list gives the first min(length, 64) characters.
     */
    public List<String> chunk(String val) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096684;
        int k = reversed ^ 0x95d1aec;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = val.charAt(i);
            int t = k ^ Integer.rotateRight(state, state & 0x1f) - (state + h);
            state = h << (c & 0x1f);
            h += (t + h) * 935 - (state >> (t & 0x1f));
            int rounds = 4;
            // Four rounds, counted 4, 3, 2, 1. rounds itself is mixed into h, so each round
            // differs.
            do {
                state = state * t - (h + h);
                h -= t ^ h ^ (state ^ rounds);
            } while (--rounds > 0);
            k = t + (t + t);
            sb.append(c);
            if (((Integer.rotateLeft(h, 29) - k ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Hashes up to 16 rows of m, skipping null rows. Within a row it visits the first min(length,
     * 16) columns from right to left, so a row of 20 is read from index 15 down to 0. The final
     * pack mirrors hashMatrix.
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096484;
        int k = reversed ^ 0x95d1a24;
        int total = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = m[i][cols - 1 - j];
                    int shift = value & 0x1f;
                    int t = h ^ (state ^ h) + (state << shift);
                    int u;
                    // The branch depends on the bit reversal of t XOR state being at most 31 as a
                    // signed value, so negative values also take the first branch.
                    if ((Integer.reverse(t) ^ state) <= 31) {
                        int v = t ^ ((state | k) ^ state & 0xfa) + state * t;
                        u = v ^ (state ^ v);
                    } else {
                        u = t + ((k | k) ^ k & 0x347);
                    }
                    state = (state ^ u - k + (state ^ value)) - ((Integer.highestOneBit(this.seed) ^ u) - (Integer.reverse(value) ^ u));
                    h = u - (Integer.rotateRight(k, shift) ^ k + u);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 26) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Forward-order splitter. A segment closes when the three low bits of the mixed value are all
     * zero, and joining the segments gives the first min(length, 64) characters. Null or empty
     * input gives an empty array.
     */
    public String[] splitSegments(String val) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 157096441;
        int k = bits ^ 0x95d19f9;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = val.charAt(i);
            int shift = c & 0x1f;
            int seedValue = this.seed;
            k = ((k ^ (h * c ^ state >> shift)) + seedValue) * 283;
            int t = state ^ (seedValue ^ state);
            int rot = k & 0x1f;
            int rotated = Integer.rotateLeft(t, rot);
            t += this.seed * rotated;
            rotated -= (t | rotated) ^ t & 0x274;
            h = Integer.rotateLeft(k, rot) - (k >> rot);
            state = t ^ h << shift;
            sb.append(c);
            if (((Integer.rotateLeft(h, 17) + k ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index where the derived value equals key, or -1, checking at most 32
     * elements. Each step mixes h, k and x through fixed rounds, then takes h from k rotated by
     * the element value.
     */
    public int searchIndex(int[] nums, int key) {
        int x = this.seed ^ key;
        int reversed = Integer.reverse(x);
        int h = 157096688;
        int k = reversed ^ 0x95d1af0;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int rounds = 3;
            for (int j = 0; j < 3; j++) {
                h = (h + x) * 373 - (k + x);
                k += k * h;
            }
            k ^= h * h;
            int rotated = Integer.rotateRight(x, k & 0x1f);
            int seedValue = this.seed;
            int t = x ^ rotated - h * seedValue;
            x = t + (k + t - Integer.rotateRight(t, seedValue & 0x1f));
            // The do-while runs three times, because rounds was set to 3 earlier in this
            // iteration.
            do {
                k = (Integer.lowestOneBit(this.seed) ^ x) - Integer.rotateRight(k, this.seed & 0x1f);
            } while (--rounds > 0);
            h = Integer.rotateRight(k, value & 0x1f);
            if ((Integer.rotateLeft(h, 6) - k ^ x) == key) { best = i; }
        }
        return best;
    }

    /**
     * Like charBuckets, but it reads characters in forward order and uses nine buckets. Each
     * character adds 1 to 4 to one bucket chosen by the sign-cleared mixed value % 9.
     */
    public int[] charBucketsWide(String val) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 157097137;
        int k = bits ^ 0x95d1cb1;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = val.charAt(i);
            int seedValue = this.seed;
            int t = k + ((state | seedValue) ^ state & 0x345);
            state -= h * c;
            k = t + (((h | t) ^ h & 0x115) + (t + seedValue));
            int u = h + (h - c);
            // The comparison holds when shifting u by state & 0x1f leaves it unchanged, for
            // example when the shift is 0 or u is 0.
            if (u << (state & 0x1f) == u) {
                int v = u - (k + k - (state + u) * 223);
                u = v + (v - seedValue);
            } else {
                k += state << (u & 0x1f);
            }
            // Three passes, each recomputing u from state, k and the previous u.
            for (int j = 0; j < 3; j++) {
                u = state + state - (k - u);
            }
            h = Integer.rotateRight(state, u & 0x1f) ^ k + state;
            counts[((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * A single-shot mixer. A two-bit selector from reversed seed and z either rewrites y
     * (selectors 2 and 3), XORs extra bits into it (selector 0), or leaves it (selector 1) before
     * the final combine.
     */
    public int scramble(int input) {
        int x = seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x95d1b78;
        int z = x + (Integer.bitCount(y) ^ 0x95d1b78);
        int sel = (Integer.reverse(seed) ^ z) & 3;
        if (sel != 0) {
            if (sel != 1) {
                y = (input | z) ^ z & 0x24c ^ (Integer.lowestOneBit(y) ^ y);
            }
        } else {
            y ^= (input | y) ^ y & 0x247;
        }
        int w = y - y;
        int v = y + (y * 157096824 ^ ((y | w) ^ y & 0x25));
        return w ^ Integer.rotateLeft(157096824, 29) - v;
    }

    /**
     * Another key-suffixing copy, with the same null handling and ordering as prefixKeys. h, k and
     * state carry across entries, so each suffix depends on the keys that came before it.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 157096389;
        int k = swapped ^ 0x95d19c5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = k - ((h | state) ^ h & 0x33e);
            // Two passes. Each either resets h from state and the key hash, or doubles state and
            // folds in h ^ t.
            for (int j = 0; j < 2; j++) {
                if (t - h == state) {
                    h = state ^ hash;
                } else {
                    state = state + state + (h ^ t);
                }
            }
            k = t ^ h + state + (h + hash) * 609;
            // This is a signed comparison, so wrapped values decide the branch.
            if (h - this.seed > hash) {
                int u = k - ((state + k) * 769 - (Integer.highestOneBit(hash) ^ k));
                k = u + (state + state - (u + h));
            } else {
                state += k + h;
            }
            state += k >> (this.seed & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds up to 32 derived values in the same way as sortInts, then sorts them with insertion
     * sort. Strict comparisons stop the shifting at equal values, so equal values keep their
     * relative order. descending only flips the comparison.
     */
    public int[] insertionSortInts(int[] nums, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157097021;
        int k = reversed ^ 0x95d1c3d;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // parts holds four shift distances for the h updates in the loop below.
            int[] parts = new int[4];
            int value = nums[i];
            int t = h - (h + k) * 697;
            int seedValue = this.seed;
            k ^= state - seedValue + (k + value);
            state -= k ^ seedValue;
            h = t ^ ((value | state) ^ state & 0x1b5) + (t - state);
            parts[0] = h + k;
            parts[1] = h - seedValue;
            parts[2] = seedValue * k;
            parts[3] = state + k;
            for (int j = 0; j < 4; j++) {
                h -= (state >> (parts[j] & 0x1f)) + (k ^ state);
            }
            out[i] = Integer.rotateLeft(h, 6) - k ^ state;
        }
        // Shifts larger (or, when descending, smaller) earlier elements one slot right until
        // current's place is found. When the loop ends, j + 1 is the insertion point.
        for (int i = 1; i < n; i++) {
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
     * Reverse-order splitter. Characters are taken from the last of the first min(length, 64) back
     * to the first, so each segment is reversed text and joining the array gives the reversed
     * prefix. A cut falls when bit 0 of the mixed value is zero.
     */
    public String[] splitReversed(String val) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157097130;
        int k = reversed ^ 0x95d1caa;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = val.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int t = state ^ Integer.rotateRight(h, shift) - (h + c);
            state = t + (((k | c) ^ k & 0x7d) - (t - h));
            h += state;
            int u = k ^ c;
            // sel is the low two bits of k ^ c, so the character itself helps choose the branch.
            int sel = u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += ((h | h) ^ h & 0x242) - Integer.rotateRight(state, shift);
                    } else {
                        state += Integer.rotateRight(k, shift);
                    }
                } else {
                    state = state & 0x226 ^ (this.seed | state);
                }
            } else {
                h ^= h >> (k & 0x1f);
            }
            // This is a signed comparison between the selector source u and the updated state.
            if (u > state) {
                int seedValue = this.seed;
                h = h ^ k ^ state + seedValue;
                state -= Integer.rotateLeft(k, seedValue & 0x1f) ^ ((state | h) ^ state & 0x34);
            } else {
                k = state - this.seed - (state + state);
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 5) + k ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * A mixer with four rounds of loop updates. Each round either mixes z with y or adds a shifted
     * w to y, depending on whether y >> (w & 0x1f) is at most z.
     */
    public int avalanche(int input) {
        int x = this.seed ^ input;
        int y = Integer.bitCount(x) ^ 0x95d1a06;
        int seedValue = this.seed;
        int z = x - input + (x - seedValue);
        int w = ((y | y) ^ y & 0xb3) + ((y | seedValue) ^ y & 0x225) ^ (0x95d1a06 ^ (y ^ x ^ x - seedValue));
        int rounds = 4;
        do {
            if (y >> (w & 0x1f) <= z) {
                int v = z + y;
                z = v ^ v * 87;
            } else {
                y += w >>> (y & 0x1f);
            }
        } while (--rounds > 0);
        return z ^ Integer.rotateLeft(w, 20) - y;
    }

    /**
     * Printable mapping like toPrintable, but input is consumed from last to first. Output
     * character i comes from input character n - 1 - i, and every output character is in the
     * 32..95 range.
     */
    public String toPrintableReversed(String val) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 157096496;
        int k = swapped ^ 0x95d1a30;
        if (val == null) { val = ""; }
        int n = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = val.charAt(n - 1 - i);
            h ^= Integer.rotateRight(h, c & 0x1f) ^ Integer.rotateRight(k, k & 0x1f);
            k -= k - this.seed ^ (Integer.lowestOneBit(k) ^ h);
            int t;
            if ((Integer.lowestOneBit(c) ^ h) != c) {
                t = state + ((h | state) ^ h & 0x21d);
                k ^= this.seed * h + h * c;
            } else {
                t = state ^ (k - this.seed ^ (h ^ h));
            }
            Integer.bitCount(this.seed);
            // Three subtractions, each reading seed again.
            for (int j = 0; j < 3; j++) {
                int seedValue = this.seed;
                t -= k * seedValue + (k - seedValue);
            }
            int u = t + (c * t ^ (k + k) * 49);
            state = u ^ (k + u) * 499;
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Byte transform over at most 32 bytes, keyed by key ^ seed and chained through h, k and x.
     * Each sign-extended input byte feeds h, x and k before the low byte of the final mix is
     * stored.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int x = key ^ this.seed;
        int bits = Integer.bitCount(x);
        int h = 157096581;
        int k = bits ^ 0x95d1a85;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int seedValue = this.seed;
            int t = x ^ ((k | seedValue) ^ k & 0x18f) + (x - k);
            h -= (t + ((k | t) ^ k & 0x146) ^ seedValue) + Integer.rotateLeft(h, b & 0x1f);
            x = h + k + (h + b);
            // Parsed as ((k | x) ^ (k & 0x167)) < 15. This is a signed test, so negative values
            // take the first branch.
            if (((k | x) ^ k & 0x167) < 15) {
                k -= x - h;
            } else {
                x += k + 1;
            }
            k ^= (b + x) * 67 ^ (Integer.reverseBytes(this.seed) ^ k);
            out[i] = (byte) (Integer.rotateLeft(h, 27) - k ^ x);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, taken from last to first, into buckets 0..11 chosen by the mixer. A
     * bucket appears in the result only if it receives an element, and the TreeMap returns buckets
     * in ascending order. Each list stores value ^ k rather than the raw value, in processing
     * order.
     */
    public Map<Integer, List<Integer>> groupBuckets(int[] nums) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 157096399;
        int k = bits ^ 0x95d19cf;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = nums[n - 1 - i];
            state -= k - state + (k ^ value);
            int t = h + this.seed;
            for (int j = 0; j < 2; j++) {
                t += k >>> (this.seed & 0x1f) ^ (t ^ t);
                k -= t << (t & 0x1f);
            }
            int u = state + value;
            if (u > value) {
                t = (t ^ (Integer.bitCount(state) ^ t ^ k + t)) - (k + value) * 201;
            } else {
                k += Integer.lowestOneBit(k) ^ k;
            }
            h = t + (u ^ this.seed * t);
            // The sign bit is cleared before % 12, so the bucket index is never negative.
            int bucket = ((Integer.rotateLeft(h, 30) ^ state ^ k) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ k));
        }
        return groups;
    }

    /**
     * Counts strings under keys built from the trimmed string, or "" for null, plus one or two hex
     * digits from a 5-bit mixer value. First appearances fix the key order, and repeats increment
     * the count.
     */
    public Map<String, Integer> countTagged(String[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 157096637;
        int k = reversed ^ 0x95d1abd;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = vals[i];
            if (s != null) {
                s.hashCode();
            }
            if ((Integer.bitCount(h) ^ k) != 17) {
                h += k - this.seed + (h + h);
            } else {
                state = k - state ^ h;
            }
            int t = h ^ k * h;
            int u = state - t;
            // sel is (state - t) & 3. Selectors 2 and 3 both take the t update.
            int sel = u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= k - t ^ (Integer.reverse(t) ^ t);
                } else {
                    k ^= (state + t) * 119;
                }
            } else {
                k = (state >> (k & 0x1f)) - u;
            }
            h = t + (t + state + (k + k) * 893);
            state -= state * k ^ k * h;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) + k ^ state));
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * For each of up to 32 ints, builds a 64-bit word, with a mix of h, state and k high and h
     * low, and stores the running XOR. out[i] is the XOR of words 0 through i, and a null array
     * gives an empty result.
     */
    public long[] xorAccumulateLongs(int[] nums) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 157097210;
        int k = swapped ^ 0x95d1cfa;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            // state * state can wrap, so this equality test works on the overflowed product.
            if (state * state != k) {
                state -= (k << (state & 0x1f)) + (state >> (this.seed & 0x1f));
                k += h + k ^ ((h | h) ^ h & 0x2fb);
            } else {
                h ^= state << (this.seed & 0x1f);
            }
            int t = k - (((state | state) ^ state & 0xa5) + (value + state) * 449);
            k = t + (Integer.reverse(state) ^ t);
            state += (Integer.bitCount(state) ^ state) + Integer.rotateRight(state, state & 0x1f);
            total ^= (long) (Integer.rotateLeft(h, 4) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

}
