/*
 * Mixes strings, byte arrays, int and long arrays, doubles, maps and int pairs into hash-like
 * outputs, all keyed by the public seed field. Each method works alone. It copies seed, sometimes
 * XORed with a salt, target or the inputs, into local accumulators. It then walks a capped prefix
 * of the input (32 elements, 64 characters, or a 16 by 16 block), updating the accumulators with
 * wrapping 32-bit rotations, multiplications and XORs, and builds each output from them. No method
 * writes a field, so calls can come in any order, and equal seed and input give equal results,
 * apart from any change in what ScrambleCodec returns.
 */
package app.hash41;

import app.hash83.ScrambleCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeededHasher {
    /**
     * Starting value for every method's accumulators. It is public and not final, so assigning a
     * new value between calls changes every later output; the methods below only read it.
     */
    public int seed = 647354;
    public final long stamp;

    public SeededHasher() {
        stamp = 974482744L;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over three counters. Each
     * character adds a weight of 1 to 4 (from the low two bits of v) to the bucket picked by the
     * mixed state. The three totals therefore sum to between limit and 4 × limit, e.g. between 2
     * and 8 for "ab".
     */
    public int[] bucketCharCounts(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974483631;
        int v = bitCount ^ 0x3a1570af;
        // Null is treated as the empty string, so the loop is skipped and three zeros are
        // returned.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < limit; pos++) {
            // Reads the capped prefix backwards: for "abc", pos 0 reads 'c' and pos 2 reads 'a'.
            // Characters past index 63 are never seen.
            char c = input.charAt(limit - 1 - pos);
            // Java binds subtraction before XOR, so this is state ^ (h - seed). The same
            // precedence governs every mixed ^ and - expression in this class.
            int t = state ^ h - seed;
            v = (t ^ c) - Integer.rotateLeft(h, v & 0x1f);
            if (h >> (seed & 0x1f) > t) {
                int u = t - (h - v);
                t = u ^ Integer.rotateRight(v, u & 0x1f) - (h - h);
            } else {
                v += Integer.rotateLeft(h, c & 0x1f) - (v + h) * 435;
            }
            state = t + ((v << (c & 0x1f)) - (seed + v) * 559);
            h += v * state;
            // Clearing the sign bit keeps the remainder non-negative. A mixed value of -5 becomes
            // 2147483643, which gives index 0, whereas -5 % 3 would be -2 and throw
            // ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(h, 13) ^ state ^ v) & 0x7fffffff) % 3] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, taken last to
     * first. The result length is min(length, 64), and a null or empty input gives an empty
     * string.
     */
    public String hashToText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483150;
        int v = reverseBytes ^ 0x3a156ece;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = input.charAt(limit - 1 - pos);
            // Two low bits of the scaled sum of h and v pick one of four updates. The running
            // accumulators, not the current character, decide which one changes.
            int branch = (h + v) * 667 & 3;
            if (branch == 0) {
                state += Integer.rotateLeft(h, h & 0x1f);
            } else if (branch == 1) {
                state = state & 0x152 ^ (state | state);
            } else if (branch == 2) {
                h -= (state | v) ^ state & 0x3de;
            } else {
                h += Integer.rotateLeft(v, seed & 0x1f) - (v - seed);
            }
            int t = v + (state - v ^ Integer.rotateLeft(state, seed & 0x1f));
            int u = state + ((seed ^ t) - h * t);
            int w = t + t * t;
            v = w ^ w + w;
            state = u + ((u >> (v & 0x1f)) + (c + v) * 565);
            // Masking to six bits and adding 32 keeps every output character between space (32)
            // and underscore (95). A masked value of 33, for instance, becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(h, 6) - v ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts tokens built from the first 32 strings. Each string is trimmed, null becomes the
     * empty string, and a hex suffix taken from the mixed state is appended. Because the state
     * moves on after every position, equal strings at different positions can be counted under
     * different tokens. The LinkedHashMap keeps tokens in order of first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483493;
        int v = reverseBytes ^ 0x3a157025;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String raw = input[idx];
            // String.hashCode carries the text into the state. A null entry contributes 0, the
            // same as the empty string, whose hashCode is also 0.
            int signal = raw == null ? 0 : raw.hashCode();
            // Evaluates as state ^ ((reverseBytes(seed) ^ h) - (h + h)), since subtraction binds
            // before XOR.
            int t = state ^ (Integer.reverseBytes(seed) ^ h) - (h + h);
            int u = t * seed ^ ((v | t) ^ v & 0x2ad);
            int branch = h * seed & 3;
            if (branch == 0) {
                v -= u * u + (Integer.reverse(seed) ^ u);
            } else if (branch == 1) {
                h -= h ^ seed;
            } else {
                u += (u + v) * 775;
            }
            if (u + seed == v) {
                v += (u + v) * 967;
            } else {
                v -= (seed + u) * 943;
            }
            h += Integer.rotateRight(u, h & 0x1f);
            state = u ^ (signal + v) * 545;
            // The suffix is a value from 0 to 31 printed as lowercase hex with no padding, so it
            // has one or two characters. Distinct strings can therefore meet: "a" with suffix 0x11
            // and "a1" with suffix 0x1 both give "a11".
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) + v ^ state) & 0x1f);
            // A first occurrence stores 1, and each repeat replaces the count with one more.
            final Integer prev = freq.get(token); freq.put(token, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Places up to 32 ints into at most seven groups keyed 0 to 6 by the mixed state. Keys appear
     * in the order their bucket is first hit, and each list keeps input order. The stored values
     * are x ^ v rather than the inputs, so the originals cannot be read back without the matching
     * v.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483647;
        int v = reverseBytes ^ 0x3a1570bf;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            state -= state * h ^ Integer.rotateRight(h, h & 0x1f);
            // Integer.highestOneBit keeps only the top set bit of x, so the element's full value
            // only enters later, through t.
            v += Integer.highestOneBit(x) ^ h;
            for (int k = 0; k < 4; k++) {
                if (v + h < v) {
                    h -= Integer.rotateLeft(h, h & 0x1f);
                } else {
                    state ^= v - v;
                }
            }
            for (int k = 0; k < 2; k++) {
                v += (v + v) * 613 + (v + state) * 585;
                h ^= state ^ v;
            }
            int t = h - ((v + h) * 287 - (h - x));
            h = t ^ (t ^ t) + (Integer.highestOneBit(t) ^ t);
            // Clearing the sign bit before % 7 keeps the key in 0 to 6 even when the mixed value
            // is negative.
            int bucket = ((Integer.rotateLeft(h, 31) ^ state ^ v) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            // Creates and registers the list the first time a key appears, so later elements with
            // that key are added to the same list.
            if (group == null) { group = new ArrayList<>(); groups.put(bucket, group); }
            group.add(x ^ v);
        }
        return groups;
    }

    /**
     * Turns up to the first 32 bytes into an array of the same length. Extra bytes are ignored,
     * and null yields an empty array. The salt is XORed into seed to form the starting key, so the
     * same bytes under another salt give another stream.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 974483551;
        int v = reverseBytes ^ 0x3a15705f;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Bytes are signed, so b runs from -128 to 127. A byte 0xFF takes part in the int
            // arithmetic as -1, sign-extended to all 32 bits.
            byte b = input[idx];
            int t = v + ((h | b) ^ h & 0x156);
            int u = key ^ (Integer.reverseBytes(seed) ^ h);
            v = t ^ (Integer.rotateLeft(t, u & 0x1f) ^ (h + b) * 617);
            if (u - seed <= u) {
                int w = u ^ ((u + v) * 803 ^ ((v | v) ^ v & 0x2fb));
                u = w ^ w * b + (v - w);
            } else {
                v -= u - b;
            }
            int m = u - (u - seed + (u + v) * 305);
            if (((h | v) ^ h & 0xcb) > m) {
                h -= Integer.rotateRight(v, b & 0x1f) ^ h + m;
            } else {
                v ^= h ^ seed;
            }
            // The key is rebuilt from m, h and v after every byte. Each output byte is therefore
            // chained to all earlier bytes as well as its own.
            key = m - ((Integer.reverse(h) ^ h) + (m + v) * 235);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h, 13) + v ^ key);
        }
        return out;
    }

    /**
     * Follows the shape of mixBytes, but starts v from the bit-reversed salt ^ seed and uses a
     * lighter update per byte. The output length is min(length, 32), and null gives an empty
     * array.
     */
    public byte[] mixBytesReverse(byte[] input, int salt) {
        int reverse = Integer.reverse(salt ^ seed);
        int h = 974483404;
        int v = reverse ^ 0x3a156fcc;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            // The shift distance depends only on seed, so it is the same for every byte of a call.
            // With the default 647354 it is 26.
            int t = v >>> (seed & 0x1f);
            if (v - h < 8) {
                t ^= ((h | h) ^ h & 0x1fa) - (h + b);
            } else {
                h += (t + 1) * 59 - (h >>> (seed & 0x1f));
            }
            // Integer.bitCount on a negative byte counts its sign-extended 32-bit form, so b = -1
            // contributes 32, not 8.
            v = v - (Integer.lowestOneBit(t) ^ h) - ((t + t) * 889 - (Integer.bitCount(b) ^ t));
            out[idx] = (byte) (Integer.rotateLeft(h, 11) + v ^ t);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 at which the mixed check equals target, or -1
     * when none matches or the input is null or empty. The key starts from seed ^ target, so the
     * same array can answer differently for different targets.
     */
    public int indexOfMixed(int[] input, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int h = 974483256;
        int v = bitCount ^ 0x3a156f38;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            // Parsed as h ^ (key >>> (h & 0x1f)), since shifts bind before XOR.
            int t = h ^ key >>> (h & 0x1f);
            int u = t + (t >>> (t & 0x1f));
            v ^= u - key;
            h = u + (key + v - (u << (u & 0x1f)));
            key = key & 0x3b4 ^ (key | h);
            // There is no break, so a later match overwrites an earlier one; this is why the
            // result is the last matching index.
            if ((Integer.rotateLeft(h, 18) ^ key ^ v) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 strings under tokens of trimmed text plus a hex suffix from 0 to 31,
     * like countHashedStrings but with its own starting values and update steps. Null counts as
     * the empty string.
     */
    public Map<String, Integer> countStringsReversed(String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 974483020;
        int v = reverse ^ 0x3a156e4c;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String raw = input[idx];
            int signal = raw == null ? 0 : raw.hashCode();
            int t = h - ((seed + state) * 687 - h * signal);
            // Counts down through k = 2, 1, 0, comparing the rotated v against a different
            // threshold on each pass.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(v, state & 0x1f) < k) {
                    t = state - t ^ ((v | t) ^ v & 0x6f);
                } else {
                    v -= v - k;
                }
            }
            int u = state ^ (Integer.highestOneBit(seed) ^ t);
            // The shift distance comes from the string's hashCode, so strings sharing the low five
            // bits of hashCode shift h by the same amount.
            h = t - (t << (signal & 0x1f));
            state = u ^ signal * u;
            v += state * v;
            for (int k = 0; k < 4; k++) {
                h ^= state + h - (state >>> (v & 0x1f));
                state += h ^ h;
            }
            // Same token rule as the other counters: trimmed text followed by one or two hex
            // digits for a value from 0 to 31.
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) - v ^ state) & 0x1f);
            final Integer prev = freq.get(token); freq.put(token, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * A third token counter for up to 32 strings, trimmed and with null as empty. The string
     * enters mostly through the shift distance applied to state and through one exact-match check
     * on its hashCode.
     */
    public Map<String, Integer> countStringsShifted(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483158;
        int v = reverseBytes ^ 0x3a156ed6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String raw = input[idx];
            int signal = raw == null ? 0 : raw.hashCode();
            int t = v + Integer.rotateLeft(h, seed & 0x1f);
            // The extra state update runs only when the string's hashCode equals this scaled sum,
            // so at each position at most one hashCode value triggers it.
            if ((seed + h) * 955 == signal) {
                state = state + (t + signal) ^ h - signal;
            }
            // An arithmetic shift keeps the sign of state, so a negative state gives a negative v
            // at any shift distance.
            v = state >> (signal & 0x1f);
            int u = h * state;
            int w = u ^ Integer.rotateLeft(u, state & 0x1f) + (state + state);
            // Three passes, with k = 3, 2, 1.
            for (int k = 3; k > 0; k--) {
                if (w - w >= state) {
                    state += seed * v - (state >> (state & 0x1f));
                } else {
                    v -= (w + k) * 949 + seed * w;
                }
            }
            h = w ^ w + state;
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + v ^ state) & 0x1f);
            final Integer prev = freq.get(token); freq.put(token, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Mixes one int with seed in a single pass with no loop. A branch either rebuilds key or folds
     * a rotation of t into w, and both paths end in the same rotate, subtract and XOR.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int t = Integer.reverse(key) ^ 0x3a156de3;
        int shift = key & 0x1f;
        int u = 0x3a156de3 ^ (t ^ t) - Integer.rotateRight(key, shift);
        int w = u + ((t >> shift) - ((u | u) ^ u & 0x361));
        if ((Integer.highestOneBit(seed) ^ t) <= key) {
            key = (Integer.lowestOneBit(seed) ^ t) + ((t | w) ^ t & 0xae ^ key - value);
        } else {
            w ^= w ^ t ^ Integer.rotateRight(t, t & 0x1f);
        }
        // Evaluates as (rotateLeft(w - (reverse(t) ^ t), 10) - t) ^ key, since subtraction binds
        // before XOR.
        return Integer.rotateLeft(w - (Integer.reverse(t) ^ t), 10) - t ^ key;
    }

    /**
     * Emits one printable character per input character, for up to 64 characters read last to
     * first. Each character runs through four inner passes, then through an update picked by bits
     * of v selected by the character itself.
     */
    public String hashToTextMixed(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 974483738;
        int v = reverse ^ 0x3a15711a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = input.charAt(limit - 1 - pos);
            for (int k = 3; k >= 0; k--) {
                // Unsigned shift binds before !=, so this compares state shifted right by k (3
                // down to 0) with h.
                if (state >>> (k & 0x1f) != h) {
                    v -= state ^ state;
                } else {
                    state = v * h ^ (Integer.reverse(k) ^ v);
                }
            }
            h = (h ^ (Integer.bitCount(v) ^ h) + (h + h) * 41 ^ c) - (state + c) * 691;
            state += (state | c) ^ state & 0x3a5;
            int rotated = Integer.rotateLeft(v, seed & 0x1f);
            v -= rotated - h * seed;
            // The character's low five bits set how far v shifts before two bits pick the update.
            // The same running state can therefore take different paths for different characters.
            int branch = v >> (c & 0x1f) & 3;
            if (branch == 0) {
                state ^= (Integer.bitCount(seed) ^ state) - ((state | v) ^ state & 0x3b5);
            } else if (branch == 1) {
                v -= h << (seed & 0x1f);
            } else if (branch == 2) {
                h -= Integer.highestOneBit(state) ^ h ^ state - state;
            } else if (branch == 3) {
                h -= Integer.lowestOneBit(state) ^ v;
            } else {
                state = v ^ seed;
            }
            // Six masked bits plus 32 keep the output between space and underscore.
            out.append((char) (((Integer.rotateLeft(h, 8) + v ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to the first 32 longs into one long. Its high half is a rotated mix of h, state and
     * v, and its low half is h read as unsigned 32 bits. Null or empty input skips the loop and
     * returns the packing of the starting values.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974483623;
        int v = bitCount ^ 0x3a1570a7;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = input[idx];
            // XORs the two halves, as Long.hashCode does. 0x100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            state = v ^ state;
            int t;
            if (Integer.rotateLeft(state, seed & 0x1f) == v) {
                int m = h + (state * v ^ (v + state) * 433);
                t = (m | folded) ^ m & 0x2d3 ^ m;
            } else {
                t = seed * state + h;
            }
            v -= Integer.reverseBytes(v) ^ state;
            int u = t ^ (seed + t) * 651;
            // Four rounds, each adding folded again, so every element is applied four times to u.
            for (int k = 0; k < 4; k++) {
                int w = u + folded - (seed + state) * 635;
                u = w ^ (Integer.highestOneBit(state) ^ state) + w * state;
            }
            h = u + (state * v ^ (v ^ state));
        }
        // The shifted high half is XORed with h & 0xffffffffL. The mask stops h's sign from
        // filling the high half: h = -1 adds only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 25) ^ state ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs value through ScrambleCodec.mixInt first, then mixes that result with seed here, so the
     * output depends on both. A new codec object is created on every call.
     */
    public int mixIntWrapped(int value) {
        int base = new ScrambleCodec().mixInt(value);
        int key = seed ^ base;
        int t = Integer.reverseBytes(key) ^ 0x3a156f08;
        int u = 0x3a156f08 ^ 974483208 * t;
        int shift = base & 0x1f;
        int w = key - (Integer.rotateRight(key, shift) - (u ^ t));
        int m = seed * t + (u ^ w);
        int acc = t * w - (t ^ Integer.highestOneBit(base));
        int mixed = m - ((base | m) ^ m & 0x226);
        // Two passes. Each one recomputes w from mixed, acc and seed, by whichever branch applies.
        for (int k = 0; k < 2; k++) {
            if (acc - seed != w) {
                w ^= (mixed >> shift) - (seed ^ mixed);
            } else {
                w = acc + seed + seed * acc;
            }
        }
        // Evaluates as (rotateLeft(mixed, 25) + acc) ^ w.
        return Integer.rotateLeft(mixed, 25) + acc ^ w;
    }

    /**
     * Emits one printable character per input character, up to 64, read last to first. Each
     * character comes from the previous state and the new state only.
     */
    public String hashStringPairs(String input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3a156e8b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            int[] ops = new int[3];
            char c = input.charAt(limit - 1 - pos);
            ops[0] = (state + c) * 395;
            ops[1] = h + h;
            ops[2] = h >>> (c & 0x1f);
            for (int k = 0; k < 3; k++) {
                int op = ops[k];
            }
            // h is replaced rather than accumulated: it becomes the previous state times the
            // current character.
            h = state * c;
            // state ^ state is 0, so this is (state + c) * 295, wrapping on overflow. From state 0
            // with 'a' (97) it gives 28615.
            state = (state - (state ^ state) + c) * 295;
            // The rotation of the fixed number is the same each time, and only h ^ state changes
            // the six masked bits.
            out.append((char) (((Integer.rotateLeft(974483083, 24) + h ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Turns up to 32 bytes into an array of equal length, keyed by salt ^ seed. Null gives an
     * empty array.
     */
    public byte[] mixBytesAlt(byte[] input, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int h = 974483270;
        int v = reverse ^ 0x3a156f46;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            // Subtracting key - b carries the signed byte into v at the start of each step, before
            // any branch.
            v -= key - b;
            int t = key + (h ^ seed);
            h = Integer.rotateRight(t, seed & 0x1f);
            // reverseBytes moves the byte to the top, so the low two bits of reverseBytes(b) are 0
            // for non-negative bytes and 3 for negative ones, from the sign extension. The XOR
            // with t then sets the branch.
            int branch = (Integer.reverseBytes(b) ^ t) & 3;
            if (branch == 0) {
                h += (t + v) * 73;
            } else if (branch == 1) {
                v -= (h + v) * 95;
            } else if (branch == 2) {
                h -= t * t;
            } else if (branch == 3) {
                v ^= v * h;
            } else {
                v += h + t + (h - h);
            }
            key = t - ((t | h) ^ t & 0x298);
            // Only the low 8 bits of this XOR survive the cast.
            out[idx] = (byte) (Integer.rotateLeft(h, 25) ^ key ^ v);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the 64-bit values derived for elements 0
     * through i. Long overflow wraps without error. The length is min(length, 32).
     */
    public long[] prefixSumLongs(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974483382;
        int v = bitCount ^ 0x3a156fb6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            // Adds state shifted left by v's low five bits. A distance of 0 doubles state, and
            // larger distances push high bits out.
            state += state << (v & 0x1f);
            for (int k = 0; k < 4; k++) {
                v ^= seed * v ^ Integer.rotateLeft(state, v & 0x1f);
            }
            v = Integer.rotateRight(state, v - ((v ^ x) - Integer.rotateRight(v, v & 0x1f)) & 0x1f);
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateRight(state, state & 0x1f) - h * x;
                v += (h + v) * 323;
            }
            // Packs a mix into the high half and h as unsigned into the low half, then adds that
            // value to the total.
            sum += (long) (Integer.rotateLeft(h, 18) ^ state ^ v) << 32 ^ h & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Gives one output per element, up to 32. Each element enters through h, which carries
     * forward, so out[i] depends on every earlier element.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483708;
        int v = reverseBytes ^ 0x3a1570fc;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            h ^= v * input[idx] + (h ^ state);
            for (int k = 0; k < 3; k++) {
                // Each pass sets state to h shifted left by seed's low five bits. With the default
                // shift of 26 this leaves h's low six bits at the top and zeros below.
                state = h << (seed & 0x1f);
            }
            // state - state is 0, so t is 0. The lowestOneBit term is then 0 too, and v becomes
            // -(h ^ state).
            int t = state - state;
            v = t - ((h ^ state) + (Integer.lowestOneBit(t) ^ t));
            out[idx] = Integer.rotateLeft(h, 30) - v ^ state;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|v| + 1), with k from 0 to 127 taken from the mixed
     * state.
     */
    public double[] scaleDoublesWeighted(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974483614;
        int v = bitCount ^ 0x3a15709e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(input[idx]);
            for (int k = 0; k < 2; k++) {
                v += state << (h & 0x1f);
            }
            v -= v * seed - (h - h);
            state -= Integer.rotateLeft(v, seed & 0x1f) + (state ^ v);
            h -= h + h + (v - h);
            // The factor is always positive, so signs are kept: NaN stays NaN, zero stays zero and
            // infinities stay infinite. Casting v to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[idx] = input[idx] * (((Integer.rotateLeft(h, 14) - v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Takes the gcd of two offset magnitudes and XORs it with a mixed int. The offsets are 0 to
     * 255 plus 1, so both operands are at least 1 and the loop never divides by zero.
     */
    public long xorGcd(int first, int second) {
        int key = first ^ second ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 974482797;
        int v = bitCount ^ 0x3a156d6d;
        int t = key + (key - first);
        for (int k = 0; k < 3; k++) {
            h += Integer.rotateLeft(v, seed & 0x1f) ^ (t + v) * 619;
        }
        int u = h + (t << (first & 0x1f)) + t;
        int w = u - (u + first ^ u >> (u & 0x1f));
        int m = v + (t ^ first);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at +2147483648 rather than
        // overflowing back to a negative int.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { final long r = x % y; x = y; y = r; }
        // For operands 15 and 10 the loop moves to (10, 5), then (5, 0), leaving x = 5. The int on
        // the right is sign-extended to long, so a negative mix sets all 32 high bits of the
        // result.
        return x ^ (t ^ Integer.rotateLeft(w, 10) ^ m);
    }

    /**
     * Returns the last index among the first 32 at which the check equals target, or -1. Here each
     * element is XORed with key into h, so element values steer the match.
     */
    public int findIndexMixed(int[] input, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 974482865;
        int v = reverseBytes ^ 0x3a156db1;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            // Parsed as (h ^ ((input[i] ^ key) - (key + v) * 5)) + rotateLeft(key, v & 0x1f).
            h = (h ^ (input[i] ^ key) - (key + v) * 5) + Integer.rotateLeft(key, v & 0x1f);
            int t = h - v;
            // Runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                t ^= (t + t) * 85 - (t << (t & 0x1f));
                h += v ^ k ^ h - h;
            }
            key = t + (h >>> (h & 0x1f));
            if ((Integer.rotateLeft(h, 2) - v ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int with seed. The signed comparison below uses the raw value, so value steers the
     * path directly as well as through key.
     */
    public int mixIntShift(int value) {
        int key = seed ^ value;
        int t = Integer.reverseBytes(key) ^ 0x3a1570c2;
        int u = 974483650 + Integer.rotateLeft(974483650, key & 0x1f);
        int w = key - (Integer.reverseBytes(t) ^ key);
        // Compares reverse(t) ^ t with value as signed ints.
        if ((Integer.reverse(t) ^ t) > value) {
            t = ((seed | u) ^ u & 0x14b) + Integer.rotateRight(u, w & 0x1f);
            w ^= u + t - (seed + u) * 651;
        } else {
            u = u - u ^ w * t;
        }
        int m = t - (t ^ t);
        // Four passes. Each either lowers w by a rotation of u or rebuilds u, depending on a
        // signed comparison with w.
        for (int k = 0; k < 4; k++) {
            if ((Integer.lowestOneBit(seed) ^ m) < w) {
                w -= Integer.rotateRight(u, value & 0x1f);
            } else {
                u = u >> (seed & 0x1f) ^ u * w;
            }
        }
        // Evaluates as (rotateLeft(u, 29) - m) ^ w.
        return Integer.rotateLeft(u, 29) - m ^ w;
    }

    /**
     * Gives one output per element, up to 32. Each element feeds t and v, while h moves forward on
     * its own from seed.
     */
    public int[] mixIntArrayReverse(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 974483671;
        int v = reverse ^ 0x3a1570d7;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            // Parsed as v ^ x ^ (v + h).
            int t = v ^ x ^ v + h;
            int u = t ^ Integer.rotateRight(t, x & 0x1f);
            v = (state - u ^ (u ^ h)) - h * x;
            h = h + h - (h + seed) * 891;
            for (int k = 0; k < 3; k++) {
                state += (v + x) * 527 ^ (state + v) * 171;
                v ^= (v + k) * 21;
            }
            // Evaluates as (rotateLeft(h, 18) - v) ^ state.
            out[idx] = Integer.rotateLeft(h, 18) - v ^ state;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters, read last to first, into pieces. A piece closes whenever
     * the two low bits of the mixed state are zero. Joining the pieces gives the capped prefix
     * reversed: "abcd" yields pieces that join to "dcba". Null or empty input returns an empty
     * list.
     */
    public List<String> splitByHash(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483139;
        int v = reverseBytes ^ 0x3a156ec3;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = input.charAt(limit - 1 - pos);
            // Signed comparison of the rotated h with state picks which accumulator is rebuilt for
            // this character.
            if (Integer.rotateRight(h, c & 0x1f) >= state) {
                int t = v - (h + c) * 979;
                v = t ^ (Integer.reverse(t) ^ t ^ ((t | state) ^ t & 0x116));
            } else {
                state = (seed ^ v) + (h >> (seed & 0x1f));
            }
            int t = state ^ (h ^ v ^ h * c);
            h -= t - seed;
            v += v >> (seed & 0x1f);
            state = t - Integer.rotateLeft(h, t & 0x1f);
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(v, v & 0x1f) != v) {
                    state += v - v + v * h;
                } else {
                    v -= h * h;
                }
            }
            // The character is added before the test, so every closed piece holds at least one
            // character.
            buf.append(c);
            if (((Integer.rotateLeft(h, 4) + v ^ state) & 3) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the tail that the test did not close; without this step the last characters would
        // be lost.
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups;
    }

    /**
     * Like prefixSumLongs, but subtracts each derived 64-bit value, so out[i] is the negated
     * running total, wrapping on overflow.
     */
    public long[] prefixSumNegLongs(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483422;
        int v = reverseBytes ^ 0x3a156fde;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            // state | state is just state.
            int t = state | state;
            h = (h ^ (state & 0x146 ^ t)) - ((v + v) * 567 - state * state);
            for (int k = 0; k < 4; k++) {
                if ((v + state) * 829 <= h) {
                    v += v << (h & 0x1f);
                } else {
                    h -= state + h - ((v | k) ^ v & 0x3d0);
                }
            }
            // Parsed as state -= (bitCount(x) ^ state) + ((state & 0x279) ^ t).
            state -= (Integer.bitCount(x) ^ state) + (state & 0x279 ^ t);
            sum -= (long) (Integer.rotateLeft(h, 20) + v ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Packs the final h, v and state into a long after up to 32 iterations. A null or empty array
     * returns the packing of the starting values.
     */
    public long foldLongsReverse(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 974483078;
        int v = reverse ^ 0x3a156e86;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = input[idx];
            int t = h ^ v >> (h & 0x1f);
            // t + (v - t) equals v under wrapping arithmetic, so h takes the value of v.
            h = t + (v - t);
            state ^= h + h;
            for (int k = 0; k < 2; k++) {
                if (((seed | v) ^ v & 0x23b) > h) {
                    state ^= v - state;
                } else {
                    v = h * h;
                }
            }
        }
        // High half from rotated h plus v, XORed with state; low half is h as unsigned.
        return (long) (Integer.rotateLeft(h, 16) + v ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Takes the gcd of |first| and |second|, each raised by an offset from 1 to 256, then XORs it
     * with a mix of u and m.
     */
    public long pairGcdMix(int first, int second) {
        int key = first ^ second ^ seed;
        int t = 0x3a156ea8 ^ Integer.reverseBytes(key);
        int u = ((key | first) ^ key & 0x134) + ((key | t) ^ key & 0x1e2);
        if (Integer.rotateRight(u, t & 0x1f) < first) {
            u = u & 0x2f6 ^ (u | u);
            Integer.reverse(first);
        } else {
            key = t * first - key * first;
        }
        int w = u ^ key;
        int m = key ^ w ^ w;
        int rotated = Integer.rotateRight(u, u & 0x1f);
        // The offsets keep both operands at least 1, and widening before Math.abs handles
        // Integer.MIN_VALUE.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { final long r = x % y; x = y; y = r; }
        // Parsed as x ^ (rotated ^ (rotateLeft(u, 15) - m)), with the int sign-extended to long.
        return x ^ (rotated ^ Integer.rotateLeft(u, 15) - m);
    }

    /**
     * Copies each entry into a new insertion-ordered map. The key becomes prefix + original key +
     * a hex suffix from the mixed state, and the value goes through String.valueOf. A null map
     * returns an empty map, and a null prefix is treated as empty. Only the input's entrySet is
     * read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974482924;
        int v = bitCount ^ 0x3a156dec;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int sig = key.hashCode();
            if ((Integer.highestOneBit(v) ^ v) <= 19) {
                v -= Integer.rotateRight(v, seed & 0x1f);
                h -= v + sig - (state + v);
            } else {
                state ^= Integer.rotateLeft(h, seed & 0x1f);
            }
            int[] shifts = new int[2];
            v = ((v | state) ^ state & 0x18) + (Integer.bitCount(sig) ^ h);
            shifts[0] = (h + state) * 561;
            shifts[1] = v - v;
            for (int k = 0; k < 2; k++) {
                state += state >>> (shifts[k] & 0x1f);
            }
            int t = v ^ seed;
            int u = (state | v) ^ v & 0x6b ^ (v + v) * 469 + (t ^ t);
            h = ((seed | u) ^ u & 0x36d) + (t - sig) ^ u;
            // The suffix is the full 32-bit value in unsigned lowercase hex, one to eight digits;
            // -1 prints as ffffffff. If two built keys coincide, the later entry replaces the
            // earlier.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(h, 21) ^ t ^ v), String.valueOf(e.getValue()));
            // The next entry starts from this entry's t, so each suffix depends on all entries
            // before it in the input's iteration order.
            state = t;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the 64-bit values derived for elements 0 through i, so out[i - 1] ^
     * out[i] recovers the value for element i. The length is min(length, 32).
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 974482955;
        int v = reverse ^ 0x3a156e0b;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            v ^= h - seed ^ h - h;
            for (int k = 0; k < 4; k++) {
                if (v + h <= h) {
                    v ^= (Integer.reverse(seed) ^ state) + h * v;
                } else {
                    state -= (state << (h & 0x1f)) + (state ^ state);
                }
            }
            state ^= state * state;
            // Parsed as ((state | v) ^ (state & 0x3a7)) ^ (state << (x & 0x1f)), so x sets only
            // the shift distance here.
            int local8 = (state | v) ^ state & 0x3a7 ^ state << (x & 0x1f);
            // The selector depends on v and seed, not on x.
            int branch = v << (seed & 0x1f) & 3;
            if (branch == 0) {
                state ^= (local8 + state) * 877;
            } else if (branch == 1) {
                state = (local8 + v) * 627 + ((x | v) ^ v & 0x56);
            } else if (branch == 2) {
                v = v ^ Integer.reverseBytes(local8) ^ local8 >>> (local8 & 0x1f);
            } else {
                state = v ^ x;
            }
            h = local8 - (seed + local8);
            // XORs a packed value into the total: a mix in the high half and h as unsigned in the
            // low half.
            sum ^= (long) (Integer.rotateLeft(h, 17) ^ state ^ v) << 32 ^ h & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * A fourth token counter over the first 32 strings, trimmed, with null as empty. The string
     * enters through its highest one bit and a rotation distance from its hashCode.
     */
    public Map<String, Integer> countStringsMasked(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974482875;
        int v = bitCount ^ 0x3a156dbb;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String raw = input[idx];
            int signal = raw == null ? 0 : raw.hashCode();
            int shift = state & 0x1f;
            // Parsed as h ^ (v ^ state ^ (h >>> shift)).
            int t = h ^ (v ^ state ^ h >>> shift);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(v, shift) != state) {
                    v ^= Integer.highestOneBit(signal) ^ state ^ Integer.rotateRight(t, signal & 0x1f);
                } else {
                    t -= state - seed;
                }
            }
            h = t ^ v >> (v & 0x1f);
            state -= (seed | v) ^ v & 0x2e8 ^ v * state;
            for (int k = 0; k < 2; k++) {
                int total = h + state;
                if (total == state) {
                    h += state + state;
                } else {
                    h ^= total + (h ^ h);
                }
            }
            v -= state * state;
            // One or two hex digits for a value from 0 to 31 are appended to the trimmed text.
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) ^ state ^ v) & 0x1f);
            final Integer prev = freq.get(token); freq.put(token, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Returns the last index among the first 32 at which the check equals target, or -1. The
     * element sets the shift distance that chooses the path and reshapes w.
     */
    public int findIndexReverse(int[] input, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int h = 974483196;
        int v = reverse ^ 0x3a156efc;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int x = input[i];
            int t = key + (Integer.reverse(key) ^ v ^ h + key);
            int shifted = h << (h & 0x1f);
            int u = v - seed;
            int shift = x & 0x1f;
            int w = v - (u ^ t << shift);
            // Compares the rotated w with w as signed ints, so the path depends on where the
            // rotation moves the sign bit.
            if (Integer.rotateRight(w, shift) >= w) {
                h = shifted + t;
                w = w ^ h ^ (t ^ Integer.reverse(seed));
            } else {
                h = ((t | w) ^ w & 0xdf) + ((shifted | w) ^ w & 0x261);
            }
            key = (w | h) ^ w & 0x277;
            v = w + (h * seed + Integer.rotateRight(h, seed & 0x1f));
            // A later match overwrites an earlier one, so the last match wins.
            if ((Integer.rotateLeft(h, 14) ^ key ^ v) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, each reduced to the XOR of its halves, into one packed long.
     */
    public long foldLongsAlt(long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483089;
        int v = reverseBytes ^ 0x3a156e91;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = input[idx];
            // Same fold as Long.hashCode: 0x100000002L becomes 3.
            int folded = (int) (value ^ value >>> 32);
            for (int k = 0; k < 2; k++) {
                if ((h ^ h) < h) {
                    state += v - v - (state + folded);
                } else {
                    state -= h - seed;
                }
            }
            // Two passes, with k = 1, then 0.
            for (int k = 1; k >= 0; k--) {
                int shift = state & 0x1f;
                if (Integer.rotateLeft(h, shift) >= k) {
                    state += Integer.rotateLeft(v, shift) ^ ((v | h) ^ v & 0xc0);
                } else {
                    h = Integer.rotateRight(h, shift) + (v - h);
                }
            }
            v = Integer.lowestOneBit(folded) ^ state;
            state += (folded ^ state) - (state + v) * 677;
        }
        // High half is (rotateLeft(h, 27) - v) ^ state; low half is h as unsigned.
        return (long) (Integer.rotateLeft(h, 27) - v ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Takes the gcd of |first| and |second|, each raised by an offset from 1 to 256, then XORs it
     * with a mix of m, mixed and t.
     */
    public long gcdMix(int first, int second) {
        int key = first ^ second ^ seed;
        int t = Integer.reverse(key) ^ 0x3a156e2f;
        int u = (key + t) * 733 + Integer.rotateRight(974482991, first & 0x1f);
        int w = u + (u + first) * 99;
        int shift = t & 0x1f;
        int m = 0x3a156e2f ^ 974482991 >>> shift;
        // Unless m shifted right equals first, m and t are rebuilt; otherwise only w changes.
        if (m >> shift != first) {
            m ^= (w + w) * 825 + (Integer.bitCount(first) ^ m);
            t = (Integer.bitCount(w) ^ m) + (m + m) * 641;
        } else {
            w = (t << (w & 0x1f)) - (t - first);
        }
        int mixed = Integer.rotateLeft(m, seed & 0x1f) + (m - w);
        // Both operands stay at least 1, so the loop below always ends with x as the gcd.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (m & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { final long r = x % y; x = y; y = r; }
        return x ^ (Integer.rotateLeft(m, 6) ^ mixed ^ t);
    }

    /**
     * Returns the last index among the first 32 at which the check equals target, or -1. The
     * element feeds u through its bit count and two shift distances.
     */
    public int findIndexStepped(int[] input, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int h = 974482848;
        int v = bitCount ^ 0x3a156da0;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            // Two passes per element, each adding v to h and folding seed into key.
            for (int k = 0; k < 2; k++) {
                h += v;
                key -= (seed | key) ^ key & 0x30b;
            }
            int t = v - (key * v - h * seed);
            int u = h + ((t + h) * 281 - (key >>> (seed & 0x1f)));
            if ((key + seed) * 633 <= t) {
                u ^= (Integer.bitCount(x) ^ t) + (t >> (x & 0x1f));
                v = t + (key - key + Integer.rotateRight(t, t & 0x1f));
            } else {
                v = u - t - (t + seed) * 225;
            }
            int w = u - seed;
            h = u ^ (Integer.rotateLeft(v, x & 0x1f) ^ w);
            // Evaluates as (rotateLeft(h, 15) + v) ^ key compared with target.
            if ((Integer.rotateLeft(h, 15) + v ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 at which the check equals target, or -1. The
     * element enters h and key through OR, AND and XOR.
     */
    public int findIndexMasked(int[] input, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int h = 974483234;
        int v = reverse ^ 0x3a156f22;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            for (int k = 0; k < 1; k++) {
                // Runs once, with k = 0. reverseBytes(0) is 0, so the test is key > h.
                if ((Integer.reverseBytes(k) ^ key) > h) {
                    h = v * x;
                } else {
                    h ^= (h | v) ^ h & 0x2a4 ^ key - seed;
                }
            }
            int t = key - ((h + seed) * 619 - seed * v);
            key = t & 0xbe ^ (t | x);
            v += Integer.rotateLeft(key, v & 0x1f) + (h >>> (h & 0x1f));
            h = h & 0xf5 ^ (x | h);
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(h, 13) + v ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Eight-bucket version that reads up to 64 characters first to last. The buckets sum to
     * between limit and 4 × limit.
     */
    public int[] bucketCharCountsForward(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974482881;
        int v = reverseBytes ^ 0x3a156dc1;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < limit; pos++) {
            char c = input.charAt(pos);
            // v ^= X ^ v sets v to X, the highest one bit of seed. For the default 647354 that is
            // 524288.
            v ^= Integer.highestOneBit(seed) ^ v;
            state = (state ^ Integer.rotateLeft(v, state & 0x1f) + (Integer.bitCount(v) ^ h)) - h * v;
            h ^= Integer.bitCount(v) ^ v;
            if (h - h >= state) {
                state += h + h;
                v = seed + h + (v + c);
            } else {
                h += (v << (v & 0x1f)) + (h - seed);
            }
            // Clearing the sign bit keeps the index in 0 to 7, and the weight (v & 3) + 1 is from
            // 1 to 4.
            buckets[((Integer.rotateLeft(h, 16) + v ^ state) & 0x7fffffff) % 8] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in a single pass, with one branch that depends on value.
     */
    public int mixIntReversed(int value) {
        int key = seed ^ value;
        int t = Integer.reverse(key) ^ 0x3a156d43;
        int u = (t ^ key) + t * key;
        int w = u - ((seed | u) ^ u & 0x381);
        // Parsed as 974482755 + ((974482755 + key) ^ (974482755 >> (value & 0x1f))).
        int m = 974482755 + (974482755 + key ^ 974482755 >> (value & 0x1f));
        int mixed = w - (key ^ key);
        // reverse(value) ^ key equals key only when reverse(value) is 0, that is when value is 0.
        // Zero therefore takes the else path.
        if ((Integer.reverse(value) ^ key) != key) {
            mixed += mixed >> (m & 0x1f);
            key += (Integer.lowestOneBit(value) ^ key) - key * key;
        } else {
            m += m - key;
        }
        // The final XOR with key uses key as changed by the branch.
        return Integer.rotateLeft(m + ((value | key) ^ key & 0x1d7 ^ seed * key), 11) + mixed ^ key;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, into one int, starting from salt ^
     * seed. An empty or null string returns a value built from the starting h, v and key alone.
     */
    public int hashStringSalted(String input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 974483624;
        int v = bitCount ^ 0x3a1570a8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            // Each character enters through h only, and key then picks up h through a rotation
            // distance.
            h ^= (input.charAt(limit - 1 - pos) + h) * 881;
            int t = key + (Integer.rotateRight(key, v & 0x1f) + Integer.rotateLeft(key, h & 0x1f));
            key = t + (t - seed + (v + t));
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++) {
                key -= ((seed | h) ^ h & 0x327) + ((key | v) ^ key & 0x344);
            }
        }
        // Evaluates as (rotateLeft(h, 6) + v) ^ key.
        return Integer.rotateLeft(h, 6) + v ^ key;
    }

    /**
     * Turns up to 32 bytes into an array of equal length, keyed by salt ^ seed. Null gives an
     * empty array.
     */
    public byte[] mixBytesRotated(byte[] input, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int h = 974482938;
        int v = reverse ^ 0x3a156dfa;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            h = (h + (key + v) * 975 + v) * 547 - (v - v) + seed;
            v += Integer.rotateLeft(h, h & 0x1f) ^ (Integer.lowestOneBit(key) ^ h);
            // The selector depends on h and seed; branches 2 and 3 share the final path, which
            // rotates key.
            int branch = Integer.rotateRight(h, seed & 0x1f) & 3;
            if (branch == 0) {
                h ^= v - v + Integer.rotateRight(v, b & 0x1f);
            } else if (branch == 1) {
                h -= b * key ^ v >>> (b & 0x1f);
            } else {
                key = key - key ^ Integer.rotateRight(key, seed & 0x1f);
            }
            // Only the low 8 bits of (rotateLeft(h, 22) - v) ^ key are kept.
            out[idx] = (byte) (Integer.rotateLeft(h, 22) - v ^ key);
        }
        return out;
    }

    /**
     * Takes the gcd of |first| and |second|, each raised by an offset from 1 to 256, then XORs it
     * with a mix of key, folded and mixed.
     */
    public long gcdMixAlt(int first, int second) {
        int key = first ^ second ^ seed;
        int t = 0x3a156e71 ^ Integer.reverse(key);
        int u = (t + seed) * 931;
        if (seed + u < 19) {
            key += t * u + u * key;
        } else {
            t -= u ^ u;
        }
        // t ^ t ^ u is u.
        int w = t ^ t ^ u;
        int m = w ^ t + w;
        if (t + m == 30) {
            key += (t | m) ^ t & 0x1da;
        } else {
            m ^= key << 1;
        }
        int mixed = t ^ (t ^ first ^ (key + first) * 299);
        int folded = m + (Integer.highestOneBit(mixed) ^ mixed);
        // The low byte of key and of folded sets the offsets, so both operands are at least 1.
        long x = Math.abs((long) first) + (key & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { final long r = x % y; x = y; y = r; }
        return x ^ (key ^ Integer.rotateLeft(folded, 9) - mixed);
    }

    /**
     * Splits like splitByHash, reading last to first, but a piece closes when the lowest bit of
     * the mixed state is zero. Returns an array, which has length zero for null or empty input.
     */
    public String[] splitByHashToArray(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 974483741;
        int v = reverse ^ 0x3a15711d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = input.charAt(limit - 1 - pos);
            int t = h + ((state ^ state) - (Integer.highestOneBit(c) ^ h));
            int shift = c & 0x1f;
            Integer.rotateLeft(state, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(t, v & 0x1f);
            }
            int u = Integer.rotateLeft(t, v & 0x1f) ^ ((v | t) ^ v & 0x1ae);
            state = u ^ Integer.rotateRight(u, u & 0x1f) + (t >>> shift);
            h = t - (Integer.bitCount(t) ^ v ^ t * t);
            // Appending before the test means every closed piece is non-empty.
            buf.append(c);
            if (((Integer.rotateLeft(h, 30) - v ^ state) & 1) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        // Copies the pieces into an array of exactly the list's size.
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Turns up to 32 bytes into an array of equal length, keyed by salt ^ seed. Null gives an
     * empty array.
     */
    public byte[] mixBytesLooped(byte[] input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 974483467;
        int v = bitCount ^ 0x3a15700b;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            if (v - v != 5) {
                int t = v ^ key;
                v = t ^ Integer.rotateRight(key, t & 0x1f);
            } else {
                h -= key - v;
            }
            int scaled = seed * h;
            // Four rounds fold the byte into v and v into h, so each byte is mixed in four times.
            for (int k = 0; k < 4; k++) {
                v ^= v + b - (h >> (scaled & 0x1f));
                h ^= scaled + v;
            }
            key = scaled - (b + v - (v >>> (seed & 0x1f)));
            v += Integer.rotateLeft(h, seed & 0x1f);
            // Only the low 8 bits of the three-way XOR are kept.
            out[idx] = (byte) (Integer.rotateLeft(h, 27) ^ key ^ v);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|h| + 1), with k from 0 to 127. Each double's low 32
     * raw bits feed the state, so later factors depend on earlier values.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int h = 0x3a156e22 ^ Integer.reverse(state);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Keeps the low 32 bits of the IEEE bits; for 1.0 these are all zero.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            Integer.rotateRight(h, bits & 0x1f);
            int t = ((h | bits) ^ h & 0x2f2) + (state - seed);
            int u = state + (h - bits - (bits + t) * 369);
            state = u + (Integer.rotateLeft(u, t & 0x1f) ^ t * u);
            int branch = state + state & 3;
            if (branch == 0) {
                h -= (t | h) ^ t & 0x355;
            } else if (branch == 1) {
                state ^= (t | t) ^ t & 0xf1;
            } else if (branch == 2) {
                state ^= Integer.bitCount(h) ^ t;
            } else {
                t ^= Integer.rotateRight(state, seed & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                if ((h ^ state) == 13) {
                    h += (state >>> (t & 0x1f)) - (h ^ h);
                } else {
                    t = ((h | t) ^ h & 0x96) - (t ^ state);
                }
            }
            // The factor is always positive, so signs, zeros, NaN and infinities are kept.
            out[idx] = input[idx] * (((Integer.rotateLeft(t, 14) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the check on u, key and v equals target,
     * or -1.
     */
    public int findIndexShifted(int[] input, int target) {
        int key = seed ^ target;
        int v = 0x3a156eb6 ^ Integer.reverseBytes(key);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int t = v - seed;
            // Signed comparison of t rotated right by one bit against 15 picks between rebuilding
            // key and adjusting v.
            if (Integer.rotateRight(t, 1) > 15) {
                key = key & 0x3ba ^ (key | t) ^ v + t;
            } else {
                v += (Integer.bitCount(t) ^ key) - (t - v);
            }
            int u = t - ((Integer.reverse(v) ^ v) + (v >> (key & 0x1f)));
            for (int k = 0; k < 1; k++) {
                if (key - k < key) {
                    v -= key * v;
                } else {
                    v += (v + v) * 769 ^ ((seed | u) ^ u & 0x271);
                }
            }
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(u, 29) ^ key ^ v) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * t depends only on seed, so rotated and w depend on seed and first. second enters only as a
     * gcd operand.
     */
    public long gcdMixRotated(int first, int second) {
        Integer.reverse(first ^ second ^ seed);
        int t = 974483415 >>> (seed & 0x1f);
        Integer.reverse(t);
        int u = (seed | t) ^ t & 0x238;
        int shift = t & 0x1f;
        int rotated = Integer.rotateLeft(t, shift);
        int w = (u + t) * 261;
        // Four passes, k = 3 down to 0. Each either remixes w with first or rebuilds rotated from
        // k and w.
        for (int k = 3; k >= 0; k--) {
            if (((rotated | w) ^ rotated & 0x17d) < t) {
                w ^= Integer.rotateLeft(w, shift) ^ rotated * first;
            } else {
                rotated = ((t | k) ^ t & 0x33f) - (w + w) * 479;
            }
        }
        // Offsets from 1 to 256 keep both operands positive.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { final long r = x % y; x = y; y = r; }
        return x ^ (rotated ^ Integer.rotateLeft(w, 8) - t);
    }

    /**
     * Turns up to 32 bytes into an array of equal length, keyed by salt ^ seed. The key stays
     * fixed for the whole call, so the shift distance is the same for every byte.
     */
    public byte[] mixBytesShifted(byte[] input, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int h = 974483374;
        int v = reverse ^ 0x3a156fae;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            int shift = key & 0x1f;
            int t = h - Integer.rotateLeft(v, shift) + (v + v);
            int u = v - (t << (t & 0x1f) ^ (key ^ v));
            for (int k = 0; k < 4; k++) {
                // Four passes. Each either shifts u right by seed's low five bits or folds key and
                // seed into t.
                if (u >>> (t & 0x1f) > t) {
                    u >>= seed & 0x1f;
                } else {
                    t ^= ((key | key) ^ key & 0x387) + (t - seed);
                }
            }
            int w;
            if (key * u <= t) {
                // u - (u - b) reduces to b under wrapping arithmetic, so this path carries the raw
                // signed byte into w.
                w = u - (u - b);
                t ^= (key + b) * 429;
            } else {
                w = u - (u + b) * 799;
            }
            v = w ^ key - b;
            h = t - (v >> shift);
            // Only the low 8 bits of rotateLeft(h, 15) ^ key ^ v are kept.
            out[idx] = (byte) (Integer.rotateLeft(h, 15) ^ key ^ v);
        }
        return out;
    }

    /**
     * Running totals like prefixSumLongs, wrapping on overflow, with the element entering only
     * through its lowest one bit.
     */
    public long[] prefixSumLongsAlt(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483342;
        int v = reverseBytes ^ 0x3a156f8e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            int t = state ^ state + h - ((state | state) ^ state & 0x187);
            Integer.rotateLeft(h, v & 0x1f);
            // Four rounds. Each subtracts u ^ (u * 61) from h, with u = h + t.
            for (int k = 0; k < 4; k++) {
                int u = h + t;
                h -= u ^ u * 61;
            }
            int w;
            if (h - seed > v) {
                int u = (seed + t) * 979 + (h ^ Integer.lowestOneBit(x));
                w = u - seed * u;
            } else {
                w = h ^ (Integer.lowestOneBit(v) ^ t ^ (Integer.highestOneBit(v) ^ h));
            }
            h = (seed + w) * 189 + (w ^ v) + w;
            state = (t + t) * 75 + Integer.rotateLeft(v, h & 0x1f);
            // Adds the packed value (a mix high, h as unsigned low) to the running total.
            sum += (long) (Integer.rotateLeft(h, 21) ^ state ^ v) << 32 ^ h & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted. The mixed values are what get
     * sorted, and input is not written.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 974483699;
        int v = reverseBytes ^ 0x3a1570f3;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            int t = state - (seed ^ v);
            int branch = (Integer.lowestOneBit(v) ^ t) & 3;
            if (branch == 0) {
                t ^= ((seed | v) ^ v & 0x171) + ((h | t) ^ h & 0x152);
            } else if (branch == 1) {
                v -= t >> (x & 0x1f);
            } else if (branch == 2) {
                h -= h + v;
            } else {
                v += t + h ^ Integer.rotateLeft(h, h & 0x1f);
            }
            state = t ^ (Integer.reverse(v) ^ t ^ x * v);
            int u = v ^ (seed * v ^ ((v | h) ^ v & 0x26e));
            h ^= Integer.reverseBytes(state) ^ h;
            v = u - ((Integer.lowestOneBit(u) ^ u) - seed * u);
            out[idx] = Integer.rotateLeft(h, 11) + v ^ state;
        }
        // insertion sort, descending or ascending
        for (int idx = 1; idx < limit; idx++) {
            // Trace for [3, 1, 2] ascending: idx 1 shifts 3 right to give [1, 3, 2], then idx 2
            // shifts 3 again to give [1, 2, 3].
            int current = out[idx];
            int j;
            // The comparison is strict, so equal values are never moved past each other and the
            // sort is stable.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read first to last, into one int, starting from salt ^
     * seed. Null is treated as empty.
     */
    public int hashStringForward(String input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int h = 974483348;
        int v = bitCount ^ 0x3a156f94;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = input.charAt(pos);
            int t = key + (h + c) * 665;
            int u = v + (t * c + ((t | h) ^ t & 0x170));
            v = u ^ h - seed - (u - t);
            // Parsed as (h - seed) & 3. Branch 0 changes neither v nor t.
            int branch = h - seed & 3;
            if (branch != 0) {
                if (branch == 1) {
                    Integer.lowestOneBit(seed);
                } else if (branch == 2) {
                    v -= h * h;
                } else {
                    t = h * c;
                }
            }
            h = v ^ t;
            for (int k = 0; k < 1; k++) {
                // Runs once. The signed comparison of t * h with h picks how v absorbs h.
                if (t * h < h) {
                    v += Integer.lowestOneBit(c) ^ h;
                } else {
                    v -= (h + h) * 721 + (t + v);
                }
            }
            key = t - ((seed + v) * 971 - h * v);
        }
        // Evaluates as (rotateLeft(h, 25) + v) ^ key.
        return Integer.rotateLeft(h, 25) + v ^ key;
    }

    /**
     * Gives one output per element, up to 32. The element enters h through OR and AND, and sets
     * state's unsigned shift distance.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974483150;
        int v = bitCount ^ 0x3a156ece;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            int t = h + (((h | seed) ^ h & 0x3c4) + v * v);
            v = (t ^ state) - (state + t) * 625;
            h = (t & 0xa3 ^ (t | x)) + Integer.rotateRight(state, seed & 0x1f);
            // Four passes, k = 4 down to 1.
            for (int k = 4; k > 0; k--) {
                if ((v + k) * 67 > 1) {
                    h += (seed + v) * 689;
                } else {
                    v -= h >> (k & 0x1f) ^ ((seed | v) ^ v & 0x240);
                }
            }
            int shift = h & 0x1f;
            for (int k = 0; k < 4; k++) {}
            state = (v >>> (x & 0x1f)) - Integer.rotateLeft(v, shift);
            // Evaluates as (rotateLeft(h, 6) + v) ^ state.
            out[idx] = Integer.rotateLeft(h, 6) + v ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed through two rounds on t, then three derived terms m, n and mixed,
     * with no branches.
     */
    public int mixIntFolded(int value) {
        int key = seed ^ value;
        int t = Integer.reverse(key) ^ 0x3a156fcd;
        int u = key + 974483405;
        int scaled = u * 719;
        // Each round builds w from u and scaled and sets t to w ^ (w shifted left by w's low five
        // bits).
        for (int k = 0; k < 2; k++) {
            int w = t - (573898947 * u - (974483405 + scaled) * 967);
            t = w ^ w << (w & 0x1f);
        }
        int m = (scaled + value) * 225 ^ Integer.rotateRight(t, seed & 0x1f) ^ 0x3a156fcd;
        int n = (Integer.highestOneBit(value) ^ scaled) - (m + value) * 283;
        int mixed = n + ((value + n) * 957 ^ (Integer.bitCount(m) ^ m));
        // Evaluates as (rotateLeft(m, 3) - mixed) ^ scaled.
        return Integer.rotateLeft(m, 3) - mixed ^ scaled;
    }

    /**
     * Folds at most the top-left 16 × 16 block of a possibly ragged matrix. Null rows are skipped,
     * and rows longer than 16 are cut. The result packs a mix of h, v and state high and h low.
     */
    public long foldMatrix(int[][] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 974483625;
        int v = bitCount ^ 0x3a1570a9;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            // A null row is skipped without touching the accumulators, so it has the same effect
            // as an empty row.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = input[row][col];
                    state += (state | x) ^ state & 0x14;
                    v = (v + state) * 443 + v;
                    for (int k = 0; k < 4; k++) {
                        if ((v + h) * 995 <= v) {
                            state += v - state;
                        } else {
                            state -= h - h - (state ^ state);
                        }
                    }
                    Integer.reverseBytes(seed);
                    for (int k = 0; k < 3; k++) {
                        v -= state + h - ((state | h) ^ state & 0x1e3);
                    }
                    h -= (state ^ v) - (x + state);
                }
            }
        }
        // High half is (rotateLeft(h, 6) - v) ^ state; low half is h masked to unsigned.
        return (long) (Integer.rotateLeft(h, 6) - v ^ state) << 32 ^ h & 0xffffffffL;
    }
}
