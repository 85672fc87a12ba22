/*
 * Derives deterministic scrambled values from ints, strings, arrays and maps: counts keyed by
 * tagged strings, scaled doubles, packed longs, re-keyed maps, buckets, histograms, sorted derived
 * ints and byte streams. Each method starts its own local state, acc and mixed registers from the
 * public seed field plus a fixed per-method constant. It then folds each input element into those
 * registers through shifts, rotations, multiplications and xors. No method writes a field, so a
 * result depends only on the arguments, their order and seed at call time. Most array inputs are
 * capped at 32 elements and strings at 64 characters, and a null input acts as empty.
 */
package app.hash141;

import app.hash148.HashMixer14;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every mixing register in method locals, so calls don't affect each other; only a change to
 * seed alters later results.
 */
public final class HashMixer7 {
    /**
     * Public and mutable, and read by every method; conditions such as the one in mixLongs behave
     * differently when it is zero or negative.
     */
    public int seed = 210696;
    public final long salt;

    public HashMixer7() {
        salt = 193138849L;
    }

    /**
     * Counts tagged keys: each of the first 32 keys, with null taken as "" and the rest trimmed,
     * gets a one- or two-digit hex tag appended, and equal tagged strings share one count.
     * Different keys can meet, e.g. "a1" with tag 1 and "a" with tag 17 both give "a11", and their
     * counts add up. The LinkedHashMap keeps first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 193139073;
        int mixed = reversed ^ 0xb831181;
        // Caps the work at 32 keys; a null array yields an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = (keys[i] == null ? 0 : keys[i].hashCode());
            int scaled = (mixed + acc) * 587;
            int step = mixed - seed ^ scaled;
            acc = acc ^ state ^ state - acc;
            int next = step - (acc * state - (step >> (state & 0x1f)));
            for (int round = 0; round < 3; round++) {
                acc ^= next - seed;
            }
            // This is where the key's hash enters state; mixed picks it up on the next line and
            // acc only on the next key.
            state += (v + state) * 423 ^ ((seed | next) ^ next & 0x3bb);
            int shift = next & 0x1f;
            // Masking with 0x1f keeps the shift and rotation counts in 0..31.
            mixed = next ^ (state >> shift ^ Integer.rotateRight(next, shift));
            // The & 0x1f limits the tag to 0..31, printed as "0" through "1f".
            out.merge((keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + mixed ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Packs a 64-bit digest of the first 32 longs: the high word comes from the rotate/xor mix and
     * the low word is acc as an unsigned 32-bit value.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 193139387;
        int mixed = reversed ^ 0xb8312bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Folds each long to 32 bits by xoring its high and low halves, e.g.
            // 0x0000000100000002 gives 3.
            int v = (int) (arr[i] ^ (arr[i] >>> 32));
            int step = acc ^ ((state | state) ^ state & 0x323) - (mixed + acc);
            // With a positive seed this holds only when seed + mixed wraps past Integer.MAX_VALUE;
            // with seed zero or negative it holds unless the sum wraps the other way.
            if (seed + mixed <= mixed) {
                state += (step | state) ^ step & 0x2b4;
            }
            acc = step - Integer.rotateLeft(mixed, step & 0x1f);
            mixed = mixed - (Integer.reverse(state) ^ state ^ state * mixed) ^ seed * state;
            // Takes two bits of a rotated mixed, so sw is 0..3 and picks one of the four updates;
            // the element value v is read only in cases 1 and 2.
            int sw = Integer.rotateRight(mixed, acc & 0x1f) & 3;
            switch (sw) {
                case 0 -> state += seed ^ mixed;
                case 1 -> state ^= (v + acc) * 137 - seed * acc;
                case 2 -> mixed = (acc | v) ^ acc & 0x320;
                default -> acc ^= (seed + acc) * 235;
            }
        }
        // The shift binds before the xors, and acc & 0xffffffffL drops acc's sign extension, so
        // the two halves don't overlap.
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one value per input (first 32): x times a factor in 1..128, divided by |mixed| + 1.
     * The divisor is at least 1, so there is no division by zero, while NaN and infinities pass
     * through by IEEE rules.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 193138892;
        int mixed = bits ^ 0xb8310cc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE pattern, so values such as 1.0 and 2.0, whose
            // low bits are all zero, both give v = 0.
            int v = (int) Double.doubleToLongBits(xs[i]);
            for (int round = 2; round > 0; round--) {
                int step = acc - Integer.rotateLeft(acc, acc & 0x1f);
                acc = (step + mixed) * 717 + (step + step);
            }
            int spread = mixed ^ (state + seed) * 267;
            acc += (state >> (state & 0x1f)) - (acc - v);
            mixed = spread - (((acc | acc) ^ acc & 0x168) + (seed + spread) * 845);
            state += (acc + acc) * 913 - (state + mixed) * 735;
            int round = 4;
            // Four rounds fold acc and state into mixed; neither changes inside the loop.
            do {
                int shifted = mixed ^ acc >>> (state & 0x1f);
                mixed = shifted & 0xf6 ^ (shifted | state);
            } while (--round > 0);
            // Casting mixed to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0
            // rather than a negative divisor. Example: x = 2.0, a tag of 3 and mixed = -1 give 2.0
            // * 4 / 2 = 4.0.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 3) + mixed ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the first 32 longs in reverse order and packs the result like mixLongs; for a
     * 40-element array it reads indices 31 down to 0.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 193138966;
        int mixed = swapped ^ 0xb831116;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[n - 1 - i];
            state = state - (acc + mixed) * 143 ^ Integer.reverseBytes(acc);
            // The element reaches the registers only as a shift count: its halves are xored and
            // just the low five bits kept, so 1 and 33 steer this line the same way.
            mixed = (mixed ^ mixed >> ((int) (x ^ x >>> 32) & 0x1f)) + (seed + state + (acc << (state & 0x1f)));
            // Runs once with t = 1, so the test is whether the xor value is zero or negative, i.e.
            // zero or with its sign bit set.
            for (int t = 1; t > 0; t--) {
                if (((mixed | acc) ^ mixed & 0xd6) <= t - 1) mixed += state - mixed;
                else acc += (state << (seed & 0x1f)) + (seed + acc);
            }
            // Integer.lowestOneBit gives 0 for a zero seed and otherwise the seed's lowest set
            // bit.
            acc = state + mixed - (Integer.lowestOneBit(seed) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 11) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to the first 64 characters, read from the last toward the first, over five
     * buckets. Each character adds a weight of 1..4, so the bucket total lies between n and 4n;
     * null or empty input leaves all five zero.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 193139109;
        int mixed = swapped ^ 0xb8311a5;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            mixed ^= acc - mixed - (state + state);
            state = state ^ mixed - c ^ ((acc | mixed) ^ acc & 0x1a7) + (mixed >> (acc & 0x1f));
            for (int t = 0; t < 2; t++) acc ^= acc >>> (mixed & 0x1f);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4 even when the mixed value
            // is negative.
            int bucket = ((Integer.rotateLeft(acc, 14) + mixed ^ state) & 0x7fffffff) % 5;
            out[bucket] += (mixed & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (first 32), driven by key xored with seed; the same bytes
     * and key always give the same output.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int rot = 193139732;
        int acc = (Integer.bitCount(mixed)) ^ 0xb831414;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = bytes[i];
            rot -= Integer.reverseBytes(b) ^ acc;
            Integer.reverse(acc);
            Integer.reverse(b);
            Integer.rotateRight(rot, b & 0x1f);
            for (int round = 0; round < 4; round++) {
                mixed -= acc - mixed + ((seed | rot) ^ rot & 0x313);
            }
            if (Integer.rotateLeft(rot, mixed & 0x1f) > b) {
                acc -= ((mixed | b) ^ mixed & 0x11a) - (rot + acc);
                mixed = mixed & 0x17e ^ (mixed | rot) ^ Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mixed -= seed + mixed;
            }
            // The square may overflow and wrap, which the mix accepts.
            int square = mixed * mixed;
            int folded = Integer.rotateRight(acc, acc & 0x1f) ^ square;
            int spread = folded ^ folded * b + (Integer.lowestOneBit(b) ^ mixed);
            int sum = mixed + spread;
            acc = spread + (sum * 133 - sum);
            int sig = Integer.rotateLeft(rot, 21) - acc ^ mixed;
            // The cast keeps only the low eight bits of sig.
            out[i] = (byte) sig;
        }
        return out;
    }

    /**
     * Copies the map, renaming each key to prefix + key + the hex digits of a running hash, with
     * the same entry order. Null keys and values become "null" and a null prefix acts as ""; if
     * two entries produce the same new key, put keeps the later value.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 193139661;
        int mixed = swapped ^ 0xb8313cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int step = state - ((seed ^ state) - Integer.rotateRight(mixed, v & 0x1f));
            acc += step + step;
            int h;
            // A signed comparison, so any negative acc ^ step takes the else branch and leaves
            // mixed unchanged for this entry.
            if ((acc ^ step) >= 16) {
                h = step + (v ^ mixed);
                mixed -= (seed + acc) * 63 ^ Integer.rotateRight(acc, h & 0x1f);
            } else {
                h = step ^ (mixed ^ mixed);
            }
            // Sets state equal to h, as h ^ h is zero.
            state = h + (h ^ h);
            int shift = mixed & 0x1f;
            Integer.rotateRight(state, shift);
            // Three rounds, each shifting state left by seed's low five bits and acc
            // arithmetically right by the shift taken from mixed.
            for (int t = 0; t < 3; t++) acc -= state << (seed & 0x1f) ^ acc >> shift;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase digits.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 4) + mixed ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed number of steps with no loop over input, so equal x
     * and seed always give equal results.
     */
    public int mixInt(int x) {
        int[] s = new int[3];
        int mixed = seed ^ x;
        int acc = Integer.reverse(mixed) ^ 0xb8310ff;
        int folded = mixed - (Integer.reverse(acc) ^ mixed) + Integer.rotateRight(193138943, seed & 0x1f);
        // base depends only on seed and constants, not on x.
        int base = seed + 193138943 - (0xb8310ff ^ Integer.reverseBytes(193138943));
        int spread = folded ^ acc;
        s[0] = base + spread;
        s[1] = acc + spread;
        // The unsigned shift fills with zeros, so s[2] is never negative unless the shift count is
        // zero.
        s[2] = spread >>> (base & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each of the three values in s is folded into acc once, scaled by base, in index
            // order.
            acc -= ((acc | acc) ^ acc & 0x1a5) + s[k] * base;
        }
        // The subtractions bind before the xors: the result is x ^ acc ^ (base - x) ^ spread ^
        // (rotateLeft(base, 28) - acc).
        return x ^ acc ^ base - x ^ spread ^ Integer.rotateLeft(base, 28) - acc;
    }

    /**
     * Scales each of the first 32 weights by a factor in 1..128 over |mixed| + 1, like
     * scaleDoubles but with its own register updates.
     */
    public double[] weighDoubles(double[] weights) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 193138995;
        int mixed = reversed ^ 0xb831133;
        int n = weights == null ? 0 : Math.min(weights.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern are kept, so whole-number weights such as
            // 1.0 and 4.0 both give v = 0.
            int v = (int) Double.doubleToLongBits(weights[i]);
            int step = state - (acc + state) * 225;
            int round = 2;
            // Two rounds fold v into mixed and feed mixed back into step, so the second round sees
            // the first round's mixed.
            do {
                mixed += Integer.rotateRight(mixed, step & 0x1f) ^ (step + v) * 529;
                step -= acc * mixed;
            } while (--round > 0);
            mixed += ((mixed | acc) ^ mixed & 0x362) - (seed + mixed) * 341;
            acc ^= ((acc | acc) ^ acc & 0xc8) + Integer.rotateRight(mixed, v & 0x1f);
            state = ((mixed | v) ^ mixed & 0x242) + (mixed + acc) * 233;
            double factor = ((Integer.rotateLeft(acc, 6) - mixed ^ state) & 0x7f) + 1.0;
            // Math.abs runs on the double, so mixed = Integer.MIN_VALUE divides by 2147483649.0
            // rather than by a negative number.
            out[i] = weights[i] * factor / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Returns prefix xors of one packed long per element: out[0] is the first element's value and
     * out[i] is all values up to i xored together.
     */
    public long[] hashInts(int[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 193139181;
        int mixed = swapped ^ 0xb8311ed;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int step = state - Integer.rotateRight(acc, seed & 0x1f);
            acc ^= (acc | mixed) ^ acc & 0x317 ^ Integer.rotateLeft(step, seed & 0x1f);
            int spread = mixed + (((mixed | acc) ^ mixed & 0x3a1) + (acc + mixed));
            // The low two bits of bitCount(seed) ^ acc pick the branch; 2 and 3 both take the last
            // one.
            int sw = (Integer.bitCount(seed) ^ acc) & 3;
            if (sw == 0) {
                step ^= spread ^ acc;
            } else if (sw == 1) {
                acc ^= Integer.rotateRight(acc, acc & 0x1f);
            } else {
                step ^= acc + step ^ (Integer.highestOneBit(step) ^ acc);
            }
            // Sets mixed to spread, as step ^ step is zero.
            mixed = spread ^ (step ^ step);
            int round = 2;
            do {
                // The element enters only through its lowest set bit, so 4, 12 and 20 all
                // contribute 4, and 0 contributes 0.
                step += Integer.lowestOneBit(v) ^ acc;
                acc += seed ^ mixed ^ (Integer.bitCount(acc) ^ acc);
            } while (--round > 0);
            state = (step + acc) * 193;
            // Packs high and low words as in mixLongs, then folds the result into the running h.
            h ^= (long) (Integer.rotateLeft(acc, 21) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Same contract as rekeyWithPrefix: prefix + key + hex suffix per entry, "null" for null keys
     * or values, and later entries win on equal new keys.
     */
    public Map<String, String> rekeyAlternate(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 193139271;
        int mixed = swapped ^ 0xb831247;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            // A signed comparison; the first branch also resets acc from state, which drops
            // whatever acc carried from earlier entries.
            if ((acc ^ mixed) <= state) {
                acc = state >>> (seed & 0x1f);
                state ^= (mixed >> (v & 0x1f)) + (seed ^ state);
            } else {
                state += (mixed | state) ^ state & 0x62;
            }
            int step = state - v;
            mixed = step - (Integer.lowestOneBit(state) ^ step);
            // acc's unsigned shift uses the key hash's low five bits and the rotation uses acc's
            // own low five bits.
            acc -= acc >>> (v & 0x1f) ^ Integer.rotateRight(state, acc & 0x1f);
            String k = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mixed);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another with a single branch and one round, with no loop over input.
     */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 193139144;
        int base = swapped ^ 0xb8311c8;
        // offset comes from constants only and is the same for every call.
        int offset = Integer.reverseBytes(193139144) ^ 0xb8311c8;
        int state = seed;
        int spread = base + (offset ^ (base + state) * 947);
        int folded = mixed ^ (0xb8311c8 ^ mixed) - (mixed + 193139144) * 277;
        // Compares the two x-derived values; the else branch, taken on equality, rebuilds folded
        // from spread and leaves acc at its starting constant.
        if (spread - x != folded) {
            acc = 193139144 + (spread * state ^ Integer.rotateLeft(spread, state & 0x1f)) - (Integer.reverseBytes(spread) ^ folded);
        } else {
            folded = 193139144 - spread;
        }
        // The rotation amount on the next two lines comes from x's low five bits, 0..31.
        int shift = x & 0x1f;
        int left = Integer.rotateLeft(folded, shift) ^ folded << (seed & 0x1f);
        int right = acc + Integer.rotateRight(folded, shift);
        for (int round = 1; round > 0; round--) {
            int sum = right + left;
            // sum * 27 can overflow, so its sign, and the branch, comes from the wrapped product.
            if (sum * 27 >= 1) {
                left -= left * right - (right - x);
            } else {
                right += sum;
            }
        }
        // The subtraction binds before the xor: (rotateLeft(right, 9) - left) ^ folded.
        return Integer.rotateLeft(right, 9) - left ^ folded;
    }

    /**
     * Derives one int per element (first 32) from a running mix, then sorts these derived values,
     * not the inputs. A null or empty array gives an empty result.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 193139113;
        int mixed = bits ^ 0xb8311a9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Folds the element v into step together with a rotation of mixed.
            int step = mixed + (Integer.rotateRight(mixed, state & 0x1f) - (state + v));
            state = acc + step;
            int shifted = acc - ((acc << (acc & 0x1f)) + (acc ^ acc));
            acc = shifted ^ seed * shifted + (state - step);
            int spread = step + (step - state);
            for (int round = 0; round < 2; round++) {
                // Runs twice with state and spread unchanged, so both rounds take the same branch
                // while acc keeps changing.
                if (((state | spread) ^ state & 0x345) <= 18) {
                    acc += seed ^ spread ^ (acc ^ v);
                } else {
                    acc -= (Integer.reverse(spread) ^ state) + (state - acc);
                }
            }
            mixed = spread + (acc + spread) * 727;
            out[i] = Integer.rotateLeft(acc, 2) - mixed ^ state;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < n; i++) {
            // With n at most 32, the nested passes make at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal values as best. Example: [3, 1, 2]
                // ascending picks index 1 first, giving [1, 3, 2], then index 2, giving [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same re-key contract as rekeyWithPrefix, with its own register updates for the hex suffix.
     */
    public Map<String, String> rekeyMixed(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 193139448;
        int mixed = bits ^ 0xb8312f8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            // Holds only when the product wraps back to acc; then state is unchanged, as acc ^ acc
            // is zero, and mixed absorbs the key hash.
            if ((acc + v) * 409 == acc) {
                state -= acc ^ acc;
                mixed += (acc ^ state) + (mixed - v);
            } else {
                state ^= acc;
            }
            for (int round = 0; round < 4; round++) {
                acc ^= state + state;
            }
            // The key hash's low five bits pick the rotation, and h feeds both mixed and the next
            // acc.
            int rotated = Integer.rotateRight(acc, v & 0x1f);
            int h = acc - (rotated ^ ((acc | seed) ^ acc & 0xc8));
            mixed = (mixed ^ seed) + (h + seed);
            acc = h + (h - mixed + (mixed + h) * 611);
            String k = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - mixed ^ state);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Replaces x with the result of a new HashMixer14's mixInt and reads x no further, so its
     * output depends on that mix and on seed.
     */
    public int scrambleWithRotator(int x) {
        int rotated = new HashMixer14().mixInt(x);
        int mixed = seed ^ rotated;
        int acc = Integer.reverse(mixed) ^ 0xb8310d3;
        int base = 193138899 - ((mixed + acc) * 993 + (Integer.lowestOneBit(mixed) ^ 0xb8310d3));
        int spread = mixed + (seed ^ acc);
        int folded = acc - ((spread | base) ^ spread & 0x378 ^ (acc ^ base));
        // A rotation of spread by the mixed value's low five bits supplies two bits; values 2 and
        // 3 share the last branch.
        int sw = Integer.rotateLeft(spread, rotated & 0x1f) & 3;
        if (sw == 0) {
            spread ^= (Integer.bitCount(seed) ^ folded) + (Integer.highestOneBit(spread) ^ base);
        } else if (sw == 1) {
            base ^= seed + folded + (Integer.lowestOneBit(spread) ^ folded);
        } else {
            spread ^= (base >>> (folded & 0x1f)) + (Integer.reverse(base) ^ folded);
        }
        int sum = rotated + spread;
        // Sets t to base, as sum - sum is zero.
        int t = base - (sum - sum);
        // Two passes, left = 1 then 0; t never changes inside the loop, but spread and folded do,
        // so the test can differ between passes.
        for (int left = 1; left >= 0; left--) {
            if (Integer.rotateRight(t, spread & 0x1f) == folded) {
                spread ^= t + t;
            } else {
                folded += (folded ^ left) + (t ^ t);
            }
        }
        return Integer.rotateLeft(t, 28) - folded ^ spread;
    }

    /**
     * Same re-key contract as rekeyWithPrefix, where the low two bits of a state mix pick one of
     * four register updates per entry.
     */
    public Map<String, String> rekeyHashed(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 193139744;
        int mixed = reversed ^ 0xb831420;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = k & 0x1f;
            int step = mixed + ((mixed ^ acc) + (acc >>> t));
            switch (((state | state) ^ state & 0xc1) & 3) {
                case 0 -> acc -= Integer.rotateRight(step, state & 0x1f) + (Integer.reverseBytes(seed) ^ acc);
                case 1 -> step += Integer.reverseBytes(step) ^ step;
                // The only case that feeds the full key hash into state; the others change step or
                // acc.
                case 2 -> state += acc * k;
                case 3 -> step ^= Integer.rotateLeft(acc, t) - (seed + state) * 315;
                default -> acc ^= seed ^ acc;
            }
            int h = step + (acc + state) * 61 + (Integer.highestOneBit(seed) ^ state);
            mixed = h ^ h * state + (state ^ h);
            // Adds the key hash to acc after mixed is rebuilt, so it reaches the suffix on the
            // next line.
            acc += (k ^ mixed) + (mixed ^ mixed);
            String nk = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + mixed ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same re-key contract as rekeyWithPrefix, walking the entries with an explicit iterator.
     */
    public Map<String, String> rekeyIterated(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 193139194;
        int mixed = reversed ^ 0xb8311fa;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> iterator = in.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] shifts = new int[4];
            Map.Entry<String, String> e = iterator.next();
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            // acc - acc is zero, so t is acc plus a mix of seed and mixed.
            int t = acc + ((seed | mixed) ^ mixed & 0x1b ^ acc - acc);
            shifts[0] = state * v;
            shifts[1] = state ^ mixed;
            shifts[2] = mixed + mixed;
            shifts[3] = state + t;
            // mixed changes only here, by unsigned right shifts, so across entries it keeps or
            // loses high bits and, once zero, stays zero.
            for (int i = 0; i < 4; i++) mixed >>>= shifts[i] & 0x1f;
            state ^= (v | mixed) ^ mixed & 0x90;
            acc = t + (Integer.lowestOneBit(seed) ^ state);
            // Builds the suffix from the acc and state just updated, so each entry's suffix
            // depends on all earlier keys.
            String nk = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - mixed ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters from last to first; trim is only xored with seed to set
     * the starting registers.
     */
    public int hashSeeded(String data, int trim) {
        int mixed = trim ^ seed;
        int acc = (Integer.reverseBytes(mixed) ^ 0xb831243);
        int n = data == null ? 0 : Math.min(data.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);
            int v = Integer.reverse(c) ^ 0xb831243;
            // Reset to seed for every character, so state carries nothing between characters.
            int state = seed;
            mixed = mixed + (v - ((0xb831243 | state) ^ 0x243)) + (0xb831243 ^ acc);
            int step = acc - (1980745038 - (mixed ^ acc));
            // The doubled and scaled value can wrap, so the branch follows the sign and size of
            // the wrapped product.
            if ((mixed + mixed) * 303 > 11) {
                acc = step ^ (193139267 >>> (c & 0x1f) ^ (step ^ state));
            } else {
                acc = step + (state + step);
            }
        }
        return Integer.rotateLeft(193139267, 31) ^ mixed ^ acc;
    }

    /**
     * Returns the gcd of |a| and |b|, each raised by 1 plus eight derived bits, xored with a
     * derived int. Both magnitudes are at least 1, so Euclid's loop ends and the gcd is at least
     * 1.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0xb8313a9;
        int spread = acc + (((seed | 0xb8313a9) ^ 0xa0) + (Integer.reverseBytes(acc) ^ acc));
        int step = spread ^ Integer.rotateLeft(mixed, mixed & 0x1f) + spread * a;
        int base = Integer.bitCount(0) ^ 0xb8313a9;
        int state = seed;
        int low = mixed ^ base - (mixed >> (state & 0x1f));
        int offset = 193139625 - (0xb8313a9 ^ step);
        int folded = step ^ (step - low ^ low * low);
        int masked = folded ^ ((folded | folded) ^ folded & 0x2bc);
        int high = offset + (masked * offset + Integer.rotateLeft(low, state & 0x1f));
        // Widening before Math.abs makes a = Integer.MIN_VALUE give 2147483648, and adding at most
        // 256 can't overflow a long.
        long aMag = Math.abs((long) a) + (low & 0xff) + 1L;
        long bMag = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two magnitudes
        while (bMag != 0L) {
            // Example: aMag 10 and bMag 12 go to (12, 10), (10, 2), (2, 0), leaving 2.
            long t = aMag % bMag;
            aMag = bMag;
            bMag = t;
        }
        // The int expression is sign-extended to long, so a negative value also flips the gcd's
        // upper 32 bits.
        return aMag ^ (low ^ Integer.rotateLeft(high, 8) - masked);
    }

    /**
     * a and b enter only through a ^ b, so mixPair(3, 5), mixPair(5, 3) and mixPair(6, 0) are
     * equal.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = 0xb83117e ^ Integer.reverse(mixed);
        for (int round = 0; round < 4; round++) {
            // Binds as mixed += (acc + seed) ^ (mixed >> (acc & 0x1f)).
            mixed += acc + seed ^ mixed >> (acc & 0x1f);
            // acc's update reads only acc and seed, so its four values don't depend on a or b.
            acc -= Integer.rotateLeft(acc, seed & 0x1f);
        }
        int shifted = mixed >>> (acc & 0x1f);
        return mixed ^ (shifted - seed ^ acc * shifted) ^ Integer.rotateLeft(shifted, 13) + acc;
    }

    /**
     * Emits one character per input character (first 64), each in 32..95, the printable ASCII
     * range from space to underscore.
     */
    public String toSafeString(String s) {
        int state = seed;
        int acc = 193139414;
        int mixed = (Integer.bitCount(state) ^ 0xb8312d6);
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = mixed - ((mixed | mixed) ^ mixed & 0x151);
            state = (acc + acc) * 807 + (state >>> (seed & 0x1f));
            // state - state is zero, so this tests whether acc is zero or negative.
            if (state - state >= acc) {
                step += acc << (step & 0x1f) ^ (state ^ seed);
                state = ((acc | state) ^ acc & 0x2eb) - ((step | acc) ^ step & 0x5b) ^ state;
            } else {
                // The input character is read only here and only its low five bits, so 'A' (65)
                // and 'a' (97) both rotate by 1.
                acc -= Integer.rotateLeft(acc, c & 0x1f);
            }
            mixed = (step + state) * 193 + seed * state;
            char out = (char) (((Integer.rotateLeft(acc, 6) ^ state ^ mixed) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Same tagged-count contract as countStrings, with its own register updates for the tag.
     */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        int state = seed;
        int acc = 193139584;
        int mixed = (Integer.reverseBytes(state) ^ 0xb831380);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = (keys[i] == null ? 0 : keys[i].hashCode());
            int step = acc - (mixed + v + (seed + acc) * 851);
            int round = 2;
            do {
                mixed -= (seed + step) * 713;
                // round is 2 then 1, so step is rotated right by 2 and then by 1.
                step += Integer.rotateRight(step, round & 0x1f) ^ (step ^ step);
            } while (--round > 0);
            acc = step * mixed;
            int combined = state | mixed;
            int spread = mixed ^ (combined ^ mixed & 0x1f3 ^ (state & 0x1c9 ^ combined));
            state -= v + spread + (spread - acc);
            mixed = spread ^ (acc ^ spread);
            out.merge((keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - mixed ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Same tagged-count contract as countStrings, with its own register updates for the tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] keys) {
        int state = seed;
        int acc = 193139528;
        int mixed = (Integer.bitCount(state) ^ 0xb831348);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = (keys[i] == null ? 0 : keys[i].hashCode());
            int[] shifts = new int[2];
            state ^= (state + mixed) * 481 - (Integer.reverse(state) ^ mixed);
            // Only the key hash's highest set bit enters step here; for a negative hash that is
            // Integer.MIN_VALUE.
            int step = (acc ^ acc - seed + (state >>> (state & 0x1f))) - (Integer.highestOneBit(v) ^ state);
            int doubled = step + (seed + step);
            // The two bracketed terms are equal, so acc ends equal to doubled.
            acc = doubled + ((Integer.highestOneBit(mixed) ^ doubled) - (Integer.highestOneBit(mixed) ^ doubled));
            shifts[0] = acc ^ mixed;
            shifts[1] = (seed + state) * 997;
            for (int k = 0; k < 2; k++) {
                // Two arithmetic shifts of state, by acc ^ mixed and by a seed-and-state product,
                // each masked to 0..31.
                mixed += state >> (shifts[k] & 0x1f);
            }
            out.merge((keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mixed) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose encoded value equals target, or -1; matches
     * at 2 and 7 give 7. target also seeds mixed, so the encoding depends on target.
     */
    public int indexOfMatch(int[] vals, int target) {
        int acc = 193139040;
        int mixed = (Integer.reverse(seed ^ target) ^ 0xb831160);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int c = (vals[i]);
            int step = mixed - acc ^ (mixed + c) * 427;
            int doubled = acc + acc;
            // Four passes with left = 3, 2, 1, 0; once doubled + doubled is large enough, every
            // pass grows doubled.
            for (int left = 3; left >= 0; left--) {
                if (doubled + doubled > left) {
                    doubled += Integer.lowestOneBit(acc) ^ acc;
                } else {
                    step = (step | acc) ^ acc & 0x177;
                }
            }
            int shifted = doubled - (acc << (c & 0x1f));
            acc -= c + shifted ^ (Integer.lowestOneBit(step) ^ acc);
            mixed = (step + acc) * 329;
            int enc = Integer.rotateLeft(acc, 14) ^ shifted ^ mixed;
            // Later matches overwrite idx, so the highest matching index wins.
            if (enc == target) idx = i;
        }
        return idx;
    }

    /**
     * Like indexOfMatch, returns the last matching index among the first 32 or -1, with its own
     * encoding.
     */
    public int lastIndexOfMatch(int[] vals, int target) {
        int mixed = seed ^ target;
        int acc = 193139370;
        int state = (Integer.reverse(mixed) ^ 0xb8312aa);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int step = mixed - ((state + acc) * 453 + (acc - vals[i]));
            int folded = step ^ Integer.rotateLeft(step, step & 0x1f);
            state -= Integer.rotateLeft(folded, seed & 0x1f);
            // Without overflow this holds when acc is positive; an overflowing sum can flip it.
            if (acc + state > state) {
                acc -= acc >>> (acc & 0x1f);
                state = acc << (state & 0x1f) ^ seed + acc;
            } else {
                acc -= state - folded ^ ((folded | state) ^ folded & 0x3ad);
            }
            mixed = folded - ((folded >>> (seed & 0x1f)) + state * folded);
            if ((Integer.rotateLeft(acc, 5) + state ^ mixed) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds min(64, max(0, seedGen)) longs: a negative seedGen gives an empty list and 100 gives
     * 64, while pos counts down, e.g. 4, 3, 2, 1, 0 for seedGen 5.
     */
    public List<Long> buildLongList(int seedGen) {
        int mixed = seed ^ seedGen;
        int acc = 193139469;
        int state = (Integer.reverse(mixed) ^ 0xb83130d);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedGen));
        for (int i = 0; i < count; i++) {
            int pos = count - 1 - i;
            int step = mixed - ((state | pos) ^ state & 0xcf);
            if (acc << (step & 0x1f) < state) {
                // Leaves state equal to pos.
                state -= state - pos;
                step ^= Integer.rotateLeft(step, state & 0x1f);
            } else {
                acc += (step | step) ^ step & 0x3a5;
            }
            // Runs once, choosing between growing acc and rotating acc into state.
            for (int round = 1; round > 0; round--) {
                if (((acc | acc) ^ acc & 0x1a4) >= acc) {
                    acc ^= seed * step ^ ((state | acc) ^ state & 0x372);
                } else {
                    state ^= Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(acc, shift) - (step - pos);
            state = acc >> shift ^ (Integer.reverseBytes(step) ^ step) ^ rotated;
            mixed = step - (acc << shift);
            // Packs high and low words as in mixLongs and boxes the value into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..15, storing v ^ mixed rather than v. Only buckets
     * that are hit appear, in first-hit order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int state = seed;
        int acc = 193139243;
        int mixed = (Integer.reverseBytes(state) ^ 0xb83122b);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // The product's low two bits pick one of four updates; 3 goes to default.
            switch (state * mixed & 3) {
                case 0 -> state += state + v;
                case 1 -> acc = Integer.rotateRight(mixed, state & 0x1f);
                case 2 -> acc += mixed * v - seed * mixed;
                default -> mixed += Integer.reverseBytes(acc) ^ acc;
            }
            int h = mixed ^ (acc ^ v);
            int diff = state - h;
            int shift = diff & 0x1f;
            acc = diff ^ Integer.rotateRight(diff, shift) + Integer.rotateRight(diff, shift);
            state -= Integer.lowestOneBit(h) ^ acc;
            mixed = h - (state - acc - ((h | state) ^ h & 0x3d2));
            // Clearing the sign bit before % 16 keeps the bucket non-negative.
            int bucket = (((Integer.rotateLeft(acc, 12) ^ state ^ mixed) & 0x7fffffff) % 16);
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mixed);
        }
        return out;
    }

    /**
     * Histogram over seven buckets of up to the first 64 characters, read forward; each character
     * adds 1..4 to one bucket.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int acc = 193139642;
        int mixed = (Integer.reverse(state) ^ 0xb8313ba);
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = mixed - (mixed + c) * 463;
            mixed = step + (step + c) + ((Integer.highestOneBit(seed) ^ state) - (state + state));
            // + binds before &, so sw is (seed + acc) & 3.
            int sw = seed + acc & 3;
            switch (sw) {
                case 0 -> mixed -= state << (c & 0x1f) ^ (state + mixed) * 589;
                case 1 -> state = Integer.rotateLeft(mixed, state & 0x1f);
                case 2 -> mixed ^= Integer.rotateLeft(state, c & 0x1f) + (mixed + state);
                default -> state ^= (c ^ acc) + (mixed + mixed) * 643;
            }
            acc = mixed ^ Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(acc, seed & 0x1f);
            // The sign bit is cleared before % 7, giving a bucket in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 16) - mixed ^ state) & 0x7fffffff) % 7;
            out[bucket] += (mixed & 3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another through four derived keys folded in array order.
     */
    public int mixSeed(int g) {
        int[] keys = new int[4];
        int mixed = seed ^ g;
        int acc = Integer.reverse(mixed) ^ 0xb831179;
        // acc >>> 25 keeps acc's top seven bits, 0..127.
        int tt = 193139065 - (acc >>> 25);
        int spread = acc - ((mixed + g) * 831 - (acc - g));
        int t = tt | spread;
        keys[0] = tt & 0x2e1 ^ t;
        keys[1] = g ^ spread;
        keys[2] = (tt | mixed) ^ tt & 0x354;
        keys[3] = Integer.reverse(mixed) ^ mixed;
        for (int k : keys) {
            mixed ^= (spread ^ spread) - (Integer.reverseBytes(k) ^ mixed);
        }
        // Binds as mixed ^ (rotateLeft(tt, 21) + ((tt & 0x223) ^ t)).
        return mixed ^ Integer.rotateLeft(tt, 21) + (tt & 0x223 ^ t);
    }

    /**
     * Returns running sums of one packed long per element (first 32); out[i] holds the sum up to
     * i, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int acc = 193138880;
        int mixed = (Integer.reverse(state) ^ 0xb8310c0);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long cum = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int step = acc - ((mixed | state) ^ mixed & 0x35d) ^ v;
            acc = step + step - (state + seed);
            // Zeroes state after step and acc have read its previous value, so the three rounds
            // below start it from zero.
            state = mixed - mixed;
            for (int t = 0; t < 3; t++) {
                acc ^= state ^ v ^ (mixed ^ state);
                state ^= state >>> (acc & 0x1f) ^ acc >>> (seed & 0x1f);
            }
            int shift = mixed & 0x1f;
            mixed += mixed >>> shift ^ acc << shift;
            // The addition can overflow a long and wrap, which the running sum accepts.
            cum += (long) (Integer.rotateLeft(acc, 6) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |mixed| + 1, like scaleDoubles
     * with its own register updates.
     */
    public double[] normalizeDoubles(double[] xs) {
        int state = seed;
        int acc = 193139708;
        int mixed = (Integer.reverseBytes(state) ^ 0xb8313fc);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            int step = state + (((mixed | v) ^ mixed & 0x20d) + (acc - v));
            // The product's low two bits pick one of the four numbered cases.
            switch ((acc + v) * 687 & 3) {
                case 0 -> mixed = Integer.rotateLeft(acc, v & 0x1f);
                case 1 -> step += step;
                case 2 -> acc ^= (step + mixed) * 99;
                case 3 -> mixed -= step * v;
                default -> mixed = Integer.rotateLeft(acc, step & 0x1f);
            }
            mixed -= (mixed + mixed) * 701;
            // Three rounds whose branch can flip as mixed and step change.
            for (int round = 3; round > 0; round--) {
                if ((Integer.reverseBytes(step) ^ mixed) > acc) {
                    mixed -= acc - v;
                } else {
                    step = (mixed + acc) * 837;
                }
            }
            state = step - acc * seed - (seed + acc);
            double scale = ((Integer.rotateLeft(acc, 17) + mixed ^ state) & 0x7f) + 1.0;
            // The cast before Math.abs keeps the divisor at least 1, so NaN and infinities pass
            // through by IEEE rules.
            out[i] = xs[i] * scale / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte (first 32), driven by seedXor xored with seed.
     */
    public byte[] xorBytes(byte[] bytes, int seedXor) {
        int mixed = seedXor ^ seed;
        int acc = (0xb8312e7 ^ Integer.bitCount(mixed));
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = bytes[i];
            int m;
            // b is sign-extended, so a negative byte such as -1 gives a shift of 31.
            if (mixed >>> (b & 0x1f) != acc) {
                m = (acc | mixed) ^ acc & 0xef;
                mixed ^= seed ^ acc;
            } else {
                m = seed * acc - (acc + acc) * 373;
            }
            int step = acc - (mixed * acc - (mixed + acc)) + (m - seed);
            // For a negative byte, Integer.highestOneBit returns Integer.MIN_VALUE; for 5 it
            // returns 4.
            acc = step - (Integer.highestOneBit(b) ^ step) - (m + mixed + (mixed ^ mixed));
            int sig = Integer.rotateLeft(m - (Integer.rotateLeft(m, m & 0x1f) + (m - m)), 8) ^ mixed ^ acc;
            // The cast keeps only the low eight bits of sig.
            out[i] = (byte) sig;
        }
        return out;
    }
}
