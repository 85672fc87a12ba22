/*
 * Derives deterministic scrambled values from strings, arrays, maps and plain ints: chunked
 * splits, printable strings, bucketed groupings, histograms, rewritten map keys, scaled or remixed
 * arrays, and int or long digests. Every method starts from the public seed field plus built-in
 * constants, keeps its running mix in locals and reads seed again inside its steps. No method
 * writes a field, so calls do not affect one another and only reassigning seed changes later
 * results. Loops are capped at 64 chars, 32 array elements, 64 generated longs or 16 by 16 matrix
 * cells, and null strings, arrays and maps are handled like empty ones. deriveCounter also routes
 * its argument through HashMixer12.mixValue.
 */
package app.hash49;

import app.hash89.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seed-driven mixing routines over strings, arrays and maps. */
public final class HashMixer6 {

    /**
     * Read by every method; because it is public and mutable, a caller that reassigns it changes
     * all results produced afterwards, even for identical inputs.
     */
    public int seed = 369303;
    public final long key;

    public HashMixer6() {
        key = 333648886L;
    }

    /**
     * Cuts the first 64 chars of s (all of s if shorter) into chunks, visiting them from the last
     * of those chars back to the first, so each chunk holds its chars reversed and joining the
     * chunks gives that prefix reversed. A chunk closes right after the char whose mixed value has
     * zero low three bits; every returned chunk is non-empty, and a null or empty s yields an
     * empty array.
     */
    public String[] splitHashChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649395;
        int k = reverse ^ 0x13e315f3;
        if (s == null) {
            s = "";
        }
        // Only this prefix is read; chars from index 64 onward never affect the chunking or the
        // output.
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            // Index lim - 1 - idx walks the capped prefix backwards: for "abc" the chars arrive as
            // c, b, a.
            char ch = s.charAt(lim - 1 - idx);
            k -= (Integer.bitCount(k) ^ k) - (k << (h & 0x1f));
            int next = h + (Integer.lowestOneBit(ch) ^ h);
            for (int t = 0; t < 2; t++) {
                state = Integer.rotateLeft(k, k & 0x1f);
            }
            int shift = k & 0x1f;
            // h carries the previous h forward through next, so later boundary tests depend on the
            // chars already visited as well as the current one.
            h = next - (state + state) * 425 - Integer.rotateRight(k, shift);
            // The rotated-state comparison picks between two state updates; only the first mixes
            // in the byte-reversed char.
            if (Integer.rotateRight(state, shift) >= k) {
                h ^= Integer.rotateLeft(h, seed & 0x1f);
                state ^= h + h ^ (Integer.reverseBytes(ch) ^ state);
            } else {
                state += k >>> shift ^ state << (ch & 0x1f);
            }
            cur.append(ch);

            // The test runs after appending, so the char that triggers a boundary ends the closed
            // chunk rather than starting the next one.
            if (((Integer.rotateLeft(h, 2) ^ state ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the trailing partial chunk; without it any chars after the last boundary would
        // be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new insertion-ordered map whose keys are the prefix, the original key text and a
     * hex suffix from a running mix fed by each key's hashCode, with values converted by
     * String.valueOf. The mix carries across entries, so the same key gets a different suffix
     * depending on what precedes it in the iteration order of in. If two rewritten keys coincide,
     * the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649657;
        int k = reverse ^ 0x13e316f9;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map yields an empty map rather than an exception; a null prefix is treated as an
        // empty prefix.
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            String name = String.valueOf(e.getKey());
            int code = name.hashCode();

            h += k ^ state;
            // pick falls in 0..3, and 2 and 3 both take the default branch.
            int pick = ((k | k) ^ k & 0x2ba) & 3;
            switch (pick) {
                case 0:
                    h -= seed * h;
                    break;
                case 1:
                    k += h - k;
                    break;
                default:
                    k ^= Integer.rotateLeft(h, seed & 0x1f);
            }

            // The two probe values are folded into h in order, so both state and the key's
            // hashCode reach h before k is updated.
            int[] probe = {Integer.bitCount(state) ^ h, state * code};
            for (int t = 0; t < 2; t++) {
                h += (probe[t] + k) * 899 + ((seed | k) ^ k & 0x3b8);
            }

            k += h + code;
            state += Integer.rotateLeft(h, state & 0x1f) - (code + state) * 77;

            // Parsed as (rotateLeft(h, 6) + k) ^ state; toHexString prints it unsigned in
            // lowercase without leading zeros, so the suffix is 1 to 8 hex digits, e.g. 255 gives
            // "ff" and -1 gives "ffffffff".
            String p = Integer.toHexString(Integer.rotateLeft(h, 6) + k ^ state);
            // Parts are joined without a separator, so distinct originals can meet: key "a1" with
            // suffix "0" and key "a" with suffix "10" both become "a10".
            out.put(pfx + name + p, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 values (or fewer), each multiplied by a factor from 1 to
     * 128 and divided by |k| + 1, where k comes from the running mix; a null input gives an empty
     * array. Input values steer the mix only through their raw bits at the branch below, so each
     * position's factor depends on earlier elements too.
     */
    public double[] scaleValues(double[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 333649295;
        int k = swapped ^ 0x13e3158f;

        int rep = (data == null) ? 0 : Math.min(data.length, 32);
        double[] res = new double[rep];

        for (int pos = 0; pos < rep; pos++) {
            // Keeps only the low 32 bits of the IEEE 754 representation; for 1.0, whose bits are
            // 0x3FF0000000000000, this is 0.
            int bits = (int) Double.doubleToLongBits(data[pos]);
            int t = h ^ h * k + (k - seed);
            k -= state + state + (k - state);
            int u = t - (k + t - Integer.rotateRight(t, state & 0x1f));
            int base = seed;
            int sel = (k ^ base) & 3;
            // sel 0 yields u ^ u, which is 0, sel 1 xors state and seed into u, and sel 2 or 3
            // multiplies u by state; the trailing term is state with the bits of 0x148 cleared,
            // since & binds tighter than ^.
            h = (sel != 0 ? sel != 1 ? u * state + (state - state) : u ^ (state ^ base) : u ^ u)
                    ^ ((state | state) ^ state & 0x148);
            state -= ((k | h) ^ k & 0x1ba) - (state ^ state);
            if (h - bits > state) {
                h += h - k + (k >>> (k & 0x1f));
                k ^= (k + k) * 797;
            } else {
                state += h << (base & 0x1f);
            }
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128, and k is widened to double
            // before Math.abs, so k = Integer.MIN_VALUE gives a divisor of 2147483649 rather than
            // a negative int. Example: masked value 63 and k = -3 give data * 64 / 4, i.e. data *
            // 16.
            res[pos] = data[pos] * (((Integer.rotateLeft(h, 14) - k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    /**
     * Groups the first 32 ints into buckets 0..14, keyed in the order each bucket is first hit,
     * storing each value xored with the k computed for it rather than the value itself; a null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 333649360;
        int k = bits ^ 0x13e315d0;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> acc = new LinkedHashMap<>();

        for (int j = 0; j < len; j++) {
            int v = xs[j];
            int t = state - (Integer.highestOneBit(seed) ^ k);
            state = t ^ (seed ^ t);
            int u = k - (h ^ state ^ (Integer.reverse(h) ^ state));
            int w = u - (u - u ^ u - seed);
            for (int r = 0; r < 3; r++) {
                h ^= (state | h) ^ state & 0x256;
                state -= (state | state) ^ state & 0x311 ^ (Integer.lowestOneBit(state) ^ w);
            }
            // k takes in v here, so both the bucket and the stored v ^ k vary with the value as
            // well as with its position.
            k = ((state | v) ^ state & 0x49) - (w ^ Integer.highestOneBit(w));
            // Masking with 0x7fffffff clears the sign bit before % 15, keeping the bucket in
            // 0..14; a mixed value of -7 masks to 2147483641, whose remainder is 1, while -7 % 15
            // would be -7.
            int bucket = ((Integer.rotateLeft(h, 28) + k ^ state) & 0x7fffffff) % 15;

            // Lists are created on first use, so only buckets that receive a value appear as keys.
            List<Integer> bin = acc.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                acc.put(bucket, bin);
            }
            // Getting the original back needs the same k: v equals the stored value xored with k.
            bin.add(v ^ k);
        }
        return acc;
    }

    /**
     * Scans up to 32 elements and returns the last position whose mixed value equals target, or -1
     * if none does or arr is null or empty. The element is never compared with target directly,
     * and target also seeds z, so it shapes the very value it is compared against.
     */
    public int indexOfMatch(int[] arr, int target) {
        int z = seed ^ target;
        int reverse = Integer.reverse(z);
        int h = 333648984;
        int k = reverse ^ 0x13e31458;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 stays the answer when nothing matches; res is overwritten on each match, so with
        // matches at positions 3 and 9 the result is 9.
        int res = -1;

        for (int pos = 0; pos < size; pos++) {
            int v = arr[pos];
            int base = seed;
            k = k - (z - base) - ((h | v) ^ h & 0x24);
            h = h ^ base ^ (Integer.reverseBytes(base) ^ k);
            int mix = z + h ^ ((h | h) ^ h & 0x2e2);
            for (int r = 0; r < 2; r++) {
                int t = k ^ ((seed | h) ^ h & 0x2fe);
                k = t - (Integer.reverseBytes(h) ^ mix ^ ((t | t) ^ t & 0x286));
            }
            z = mix + (v ^ mix ^ ((h | k) ^ h & 0x1be));
            // Parsed as rotateLeft(h, 31) ^ z ^ k; z was just updated with v, so the current
            // element takes part in the comparison.
            if ((Integer.rotateLeft(h, 31) ^ z ^ k) == target) res = pos;
        }

        return res;
    }

    /**
     * Spreads the first 64 chars, visited last to first, over six bins and returns the counts;
     * each step adds 1 to 4 to one bin, so the bins sum to between lim and 4 * lim, and a null or
     * empty string gives six zeros.
     */
    public int[] hashHistogram(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[6];
        int h = 333649649;

        for (int z = 0; z < lim; z++) {
            s.charAt(lim - 1 - z);
            int t = h * seed;
            int u = t - (state - t);
            int zero = state ^ state;
            h = zero - ((state | u) ^ state & 0x11c);
            int mix;
            // With wrapping int addition, state + u differs from state exactly when u is nonzero.
            if (state + u != state) {
                Integer.lowestOneBit(state);
                mix = (state + state) * 513;
            } else {
                mix = u - state;
            }
            for (int r = 3; r > 0; r--) {
                mix = Integer.rotateLeft(mix, h & 0x1f);
                h -= zero;
            }
            // The index is masked non-negative and reduced modulo 6 into 0..5; the increment (mix
            // & 3) + 1 is 1..4, e.g. mix ending in binary 10 adds 3.
            bins[((Integer.rotateLeft(h, 27) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the gcd of two positive longs built from |a| and |b| plus offsets 1..256 taken from
     * the mix, xored with a mixed int, so the result is a scrambled value rather than the gcd of a
     * and b.
     */
    public long gcdMix(int a, int b) {
        int swapped = Integer.reverseBytes(a ^ b ^ seed);
        int h = 333649631;
        int k = swapped ^ 0x13e316df;
        // Parsed as (k | a) ^ (k & 0x26c), since & binds before ^.
        int m = (k | a) ^ k & 0x26c;
        for (int r = 2; r > 0; r--) {
            h = h & 0x16b ^ (h | k) ^ ((m | a) ^ m & 0x3c);
            m ^= (Integer.bitCount(seed) ^ k) + (k - seed);
        }
        int scale = (seed + k) * 305;
        int rot = Integer.rotateLeft(k, a & 0x1f);
        int t = (rot >> (scale & 0x1f)) - (h + a) * 965;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // low byte of t plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        // The same holds for y; since y starts at 1 or more, the Euclid loop runs at least once
        // and ends with x at least 1.
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12, y = 8 gives remainder 4, then 8 % 4 = 0, leaving x = 4.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int operand t ^ (rotateLeft(h, 10) - rot) is sign-extended to long, so a negative
        // value flips all upper 32 bits of the gcd as well.
        return x ^ (t ^ Integer.rotateLeft(h, 10) - rot);
    }

    /**
     * Splits the reversed 64-char prefix into chunks like splitHashChunks but with its own mixing:
     * a chunk closes when the low three bits of the mixed value are zero, the remainder is flushed
     * at the end, and no chunk is empty.
     */
    public String[] splitByMarker(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 333649525;
        int k = swapped ^ 0x13e31675;

        String txt = s == null ? "" : s;
        int lim = Math.min(txt.length(), 64);

        List<String> acc = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = txt.charAt(lim - 1 - i);
            // The char enters through h * c, so a char with value 0 leaves state unchanged at this
            // step.
            state ^= h * c;

            for (int j = 0; j < 3; j++) {
                h ^= Integer.reverseBytes(state) ^ k ^ (Integer.highestOneBit(state) ^ k);
            }

            int base = seed;
            int t = ((state | state) ^ state & 0x2a5) + (h + base);
            int sum = t + k + ((t | base) ^ t & 0xc7) ^ t;
            int idx = (sum ^ state) & 3;

            switch (idx) {
                case 0:
                    state ^= Integer.bitCount(k);
                    break;
                case 1:
                    Integer.rotateLeft(state, c & 0x1f);
                    break;
                case 2:
                    Integer.highestOneBit(sum);
                    break;
                default:
                    Integer.rotateLeft(state, base & 0x1f);
            }

            // k ^ (state ^ k) equals state, so k takes state's value here.
            k ^= state ^ k;
            // The rotation amount is the char's low five bits, e.g. 'A' (65) rotates by 1.
            h = Integer.rotateLeft(state, c & 0x1f);

            buf.append(c);
            if (((Integer.rotateLeft(h, 18) + k ^ state) & 7) == 0) {
                acc.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) acc.add(buf.toString());

        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Maps one int to another through a fixed sequence of steps mixing x, seed and constants, with
     * no loop over input, so its cost is constant.
     */
    public int mixInt(int x) {
        int z = seed ^ x;
        int swapped = Integer.reverseBytes(z);
        int h = 333648999;
        int k = swapped ^ 0x13e31467;
        int shift = k & 0x1f;
        // The constant shifted right by k's low five bits is compared, signed, with k; only when
        // it is not smaller are z and h reworked.
        if (333648999 >> shift >= k) {
            z ^= z - k;
            h = z >>> shift ^ k - 333648999;
        }
        int t = h + x;
        int u = z + (z + x - t * 885);
        int acc = (seed + h) * 643 + t * 531;
        int rot = Integer.rotateLeft(h, u & 0x1f);
        int mix = u ^ Integer.bitCount(u) ^ rot;

        for (int r = 1; r >= 0; r--) {
            // (seed ^ mix) == mix holds exactly when seed is 0, so with the seed set in the field
            // initializer each of the two rounds takes the else branch.
            if ((seed ^ mix) == mix) {
                h += h >> (x & 0x1f);
            } else {
                acc ^= Integer.rotateLeft(h, mix & 0x1f) + (mix ^ r);
            }
        }
        return Integer.rotateLeft(h, 14) ^ mix ^ acc;
    }

    /**
     * Hashes the first 64 chars in forward order; init is xored with seed into z before any char
     * is read, and a null s is hashed as empty.
     */
    public int mixStringSeed(String s, int init) {
        int z = init ^ seed;
        int bits = Integer.bitCount(z);
        int tick = 333648974;
        int phase = bits ^ 0x13e3144e;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        for (int idx = 0; idx < m; idx++) {
            char ch = s.charAt(idx);
            tick += phase ^ phase ^ phase >>> (tick & 0x1f);
            // Parsed as (z - tick) & 3, so d is 0..3 and one of the four numbered cases runs.
            int d = z - tick & 3;
            int v;
            switch (d) {
                case 0:
                    v = (tick + z) * 289 - Integer.rotateLeft(phase, ch & 0x1f) + phase;
                    break;
                case 1:
                    v = (tick >>> (phase & 0x1f)) + phase;
                    break;
                case 2:
                    v = Integer.rotateRight(z, phase & 0x1f) ^ phase - tick;
                    break;
                case 3:
                    v = z - z - phase * tick ^ phase;
                    break;
                default:
                    v = (Integer.reverse(phase) ^ phase) - (phase - phase);
            }

            int mix = v + ((tick ^ v) - Integer.rotateLeft(v, seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                z = z + tick - seed * mix;
                tick ^= tick + tick;
            }
            // Subtracting z shifted by the char's low five bits lets the char steer phase even in
            // cases where it does not enter v.
            phase = mix + (((mix | tick) ^ mix & 0x1e6) - (z - z)) - (z >>> (ch & 0x1f));
            // reverseBytes moves the char into the top byte, e.g. 'A' becomes 0x41000000.
            z += Integer.reverseBytes(ch) ^ z ^ tick + z;
        }

        return Integer.rotateLeft(tick, 8) ^ z ^ phase;
    }

    /**
     * Produces one char per input char for the first 64, visited last to first, each in the range
     * 32 to 95 (space through underscore); the output is at most 64 chars and a null input gives
     * an empty string.
     */
    public String toPrintable(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649807;
        int k = reverse ^ 0x13e3178f;
        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            // Parsed as k ^ ((seed + h) ^ (h + ch)), since + binds before ^.
            int t = k ^ (seed + h ^ h + ch);

            for (int x = 0; x < 3; x++) {
                // When state shifted right by x is at least t, the step subtracts t ^ t, which is
                // 0; otherwise it subtracts h shifted left by state's low bits.
                state -= state >> (x & 0x1f) >= t ? t ^ t : h << (state & 0x1f);
            }

            state += h * h;

            for (int x = 0; x < 3; x++) {
                h = h * state - Integer.rotateLeft(t, state & 0x1f);
            }

            k = (t ^ Integer.rotateRight(h, h & 0x1f) ^ ch) + (state - ch);
            // The mask 0x3f keeps 0..63 and adding 32 moves it to 32..95; a masked value of 33
            // gives 'A'.
            b.append((char) (((Integer.rotateLeft(h, 15) + k ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Reads the 64-char prefix backwards like toPrintable, with different mixing, and emits one
     * char in 32..95 per input char.
     */
    public String hashText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649394;
        int k = reverse ^ 0x13e315f2;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(lim - 1 - i);

            int t = k + (Integer.rotateLeft(state, k & 0x1f) + Integer.rotateRight(state, state & 0x1f));
            state -= seed ^ t;
            k = t - (state * t - (h ^ state));

            for (int x = 0; x < 3; x++) {
                h = Integer.reverseBytes(h) ^ state;
                k += Integer.rotateLeft(h, seed & 0x1f) - (Integer.lowestOneBit(state) ^ h);
            }

            // (c | h) ^ (h & 0x2a3) is xored into h, which is where the char enters the mix.
            h ^= (c | h) ^ h & 0x2a3;
            sb.append((char) (((Integer.rotateLeft(h, 12) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives an int from s0 only through HashMixer12.mixValue, called on a new HashMixer12 each
     * time, then combines that value with seed and constants.
     */
    public int deriveCounter(int s0) {
        int baked = new HashMixer12().mixValue(s0);
        int root = seed ^ baked;

        int mode = Integer.bitCount(root) ^ 0x13e31590;
        int phase = root ^ (mode + root) * 191 + (seed ^ root);

        // Parsed as (333649296 << (mode & 0x1f)) ^ (mode * 333649296).
        int shifted = 333649296 << (mode & 0x1f) ^ mode * 333649296;
        int t = 333649296 - shifted ^ shifted * phase;
        int acc = t - (Integer.reverse(phase) ^ t);

        // A single pass: acc becomes shifted rotated right by baked's low bits, and shifted loses
        // itself shifted right by seed's low bits.
        for (int i = 0; i < 1; i++) {
            acc = Integer.rotateRight(shifted, baked & 0x1f);
            shifted -= shifted >>> (seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 31) - shifted ^ phase;
    }

    /**
     * Splits the first 64 chars in forward order, so joining the chunks restores that prefix; a
     * chunk closes when the low bit of the mixed value is zero, and the trailing chunk is flushed,
     * so no chunk is empty.
     */
    public String[] splitByParity(String data) {
        int state = seed;
        Integer.bitCount(state);
        String ref = data == null ? "" : data;
        int cap = Math.min(ref.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        int hsh = 333649253;

        for (int i = 0; i < cap; i++) {
            char ch = ref.charAt(i);

            int spin = 4;
            // The do-while runs with spin 4, 3, 2, 1; each pass changes hsh only if xoring spin
            // into hsh gives a smaller signed value.
            do {
                if ((hsh ^ spin) < hsh) {
                    hsh ^= hsh * ch ^ Integer.rotateLeft(hsh, hsh & 0x1f);
                }
            } while (--spin > 0);

            int base = seed;
            state += (hsh << (base & 0x1f)) - (Integer.highestOneBit(base) ^ hsh);
            int t = hsh ^ state;
            int mix;
            if (state - t >= t) {
                mix = t ^ (t + state) * 979 - (state << (seed & 0x1f));
                state ^= state - state - (mix + state);
            } else {
                mix = t + state + (hsh + ch) * 737;
            }
            // hsh - hsh cancels, so hsh becomes state ^ mix.
            hsh = hsh - hsh + (state ^ mix);

            bld.append(ch);

            // Only bit 0 of the mixed value is tested here, against three low bits in
            // splitHashChunks.
            if (((Integer.rotateLeft(hsh, 20) ^ state ^ mix) & 1) == 0) {
                out.add(bld.toString());
                bld.setLength(0);
            }
        }

        if (bld.length() > 0) out.add(bld.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 ints, read from the last of them to the first, into buckets 0..8; the
     * TreeMap returns buckets in ascending order, and each stored entry is the value xored with
     * its k.
     */
    public Map<Integer, List<Integer>> groupSortedByBucket(int[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649825;
        int k = reverse ^ 0x13e317a1;
        int count = (vals == null) ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int idx = 0; idx < count; idx++) {
            // With 5 values the reads are indices 4, 3, 2, 1, 0; an array of 40 reads 31 down to 0
            // and ignores 32..39.
            int v = vals[count - 1 - idx];
            state -= (k | k) ^ k & 0x99 ^ Integer.rotateRight(h, k & 0x1f);
            int t = h ^ state + h;
            h = t & 0x39e ^ (t | t);
            for (int r = 0; r < 1; r++) {
                state = (state ^ h) + ((seed | state) ^ state & 0x2c2);
                k += h - state;
            }
            // Masking keeps the operand non-negative, so % 9 gives 0..8.
            int pick = ((Integer.rotateLeft(h, 17) ^ state ^ k) & 0x7fffffff) % 9;

            List<Integer> slot = res.get(pick);
            if (slot == null) {
                slot = new ArrayList<>();
                res.put(pick, slot);
            }
            // Values land in each list in reverse input order.
            slot.add(v ^ k);
        }
        return res;
    }

    /**
     * Rewrites keys with the same contract as prefixMapKeysHashed but a different running mix:
     * prefix plus String.valueOf(key) plus a hex suffix, values through String.valueOf, an empty
     * map for null input, and suffixes that depend on entry order.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 333648904;
        int k = bits ^ 0x13e31408;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String src = String.valueOf(entry.getKey());
            int code = src.hashCode();
            k = Integer.rotateRight(state, k & 0x1f) - (k ^ state);
            int t = state ^ h - state;
            state = t ^ h * t;
            // A signed comparison of the rotated state with the key's hashCode picks how h is
            // rebuilt.
            if (Integer.rotateRight(state, h & 0x1f) > code) {
                h = (code + state) * 67;
                state += k - k ^ (Integer.reverse(k) ^ state);
            } else {
                h -= (k + state) * 431 - (state + h);
            }
            // Four rounds alternate subtracting k * state from h and xoring h's bits back into k.
            for (int r = 0; r < 4; r++) {
                h -= k * state;
                k ^= (h | h) ^ h & 0xe4;
            }
            // Parsed as (rotateLeft(h, 27) - k) ^ state before hex conversion.
            out.put(pfx + src + Integer.toHexString(Integer.rotateLeft(h, 27) - k ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * a and b meet first in base = b ^ a ^ seed, so swapping them leaves base unchanged, though
     * the first branch also uses a's low five bits.
     */
    public int combineInts(int a, int b) {
        int base = b ^ a ^ seed;
        int sig = Integer.reverse(base) ^ 0x13e316fd;

        int mix;
        // base with the bits of 0x341 cleared is compared, signed, with 14; the sign bit is
        // outside that mask, so any negative base takes the else branch.
        if (((base | base) ^ base & 0x341) > 14) {
            int per = sig ^ 333649661 << (base & 0x1f);
            mix = 333649661 >>> (a & 0x1f) ^ Integer.rotateRight(per, per & 0x1f);
        } else {
            mix = sig - (Integer.rotateLeft(333649661, 29) - Integer.rotateLeft(sig, sig & 0x1f));
        }

        int t = base - (1421768201 + (mix >>> (mix & 0x1f)));
        int u = t ^ (mix + t) * 813;
        return mix ^ u ^ (u ^ Integer.rotateLeft(333649661, 29));
    }

    /**
     * Digests up to 32 longs in order into one long whose upper half mixes h, state and k and
     * whose lower half is h; a null or empty array returns a value that depends only on seed.
     */
    public long digestLongs(long[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333648939;
        int k = reverse ^ 0x13e3142b;
        int cap = (a == null) ? 0 : Math.min(a.length, 32);

        for (int idx = 0; idx < cap; idx++) {
            long temp = a[idx];
            // Folds the halves by xor: 0x0000000100000002 becomes 1 ^ 2 = 3, so longs whose halves
            // differ by the same xor fold to the same int.
            int folded = (int) (temp ^ temp >>> 32);
            int t = h + ((k >>> (k & 0x1f)) - (h << (state & 0x1f)));
            int u = t ^ (Integer.rotateRight(k, t & 0x1f) ^ ((seed | state) ^ state & 0x213));
            state -= (state ^ k) + (state + u) * 165;
            for (int r = 0; r < 2; r++) {
                state = Integer.rotateLeft(k, u & 0x1f) ^ (u + k) * 899;
                u += (state >>> (seed & 0x1f)) - (state ^ u);
            }
            h = u ^ (Integer.reverseBytes(seed) ^ k);
            for (int r = 1; r >= 0; r--) {
                // r takes 1 then 0; the rotated h is compared signed, so a negative rotation takes
                // the first branch in both rounds.
                if (Integer.rotateLeft(h, seed & 0x1f) < r) {
                    k -= h * folded;
                } else {
                    state = state ^ k ^ (state + state) * 937;
                }
            }
        }

        // Parsed as ((long) X << 32) ^ (h & 0xffffffffL); the mask stops a negative h from
        // sign-extending into the upper half.
        return (long) (Integer.rotateLeft(h, 13) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests the first 32 longs from the last to the first and packs the result like digestLongs,
     * with a rotation of 29 for the upper half.
     */
    public long digestLongsReversed(long[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 333649823;
        int k = swapped ^ 0x13e3179f;
        int cap = (a == null) ? 0 : Math.min(a.length, 32);

        for (int j = 0; j < cap; j++) {
            long temp = a[cap - 1 - j];
            int folded = (int) (temp ^ temp >>> 32);

            // k ^ k is 0, so t equals k.
            int t = k + (k ^ k);
            int u = t ^ ((seed | t) ^ t & 0x1d1);
            for (int r = 0; r < 3; r++) {
                int v = u ^ (state ^ folded);
                u = v ^ (v + v) * 469;
            }

            int mix = state * u + u;
            h = (h + mix) * 703 ^ h;

            int round = 2;
            do {
                // Parsed as (mix << (h & 0x1f)) >= mix ? h - state : (h - state) ^ rotateLeft(mix,
                // round); the loop adds it for round 2 and then round 1.
                h += mix << (h & 0x1f) >= mix ? h - state : h - state ^ Integer.rotateLeft(mix, round & 0x1f);
            } while (--round > 0);

            k = Integer.reverse(h) ^ h ^ (Integer.reverse(seed) ^ h) ^ mix;
        }

        return (long) (Integer.rotateLeft(h, 29) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates max(0, min(num, 64)) longs, so num 100 gives 64 entries and any num at or below 0
     * gives an empty list; num is also xored with seed to start z.
     */
    public List<Long> expandToLongs(int num) {
        int z = seed ^ num;
        int bits = Integer.bitCount(z);
        int tick = 333649673;
        int k = bits ^ 0x13e31709;
        List<Long> out = new ArrayList<>();

        int cap = Math.min(64, Math.max(0, num));

        for (int xx = 0; xx < cap; xx++) {
            int rev = cap - 1 - xx;
            // rev counts down from cap - 1 to 0, and d = (tick - rev) & 3 picks the update: d 0
            // shifts z, d 1 builds v from tick and k, and d 2 or 3 first sets k to z + z.
            int d = tick - rev & 3;

            if (d != 0) {
                int v;
                if (d != 1) {
                    k = z + z;
                    v = (rev | z) ^ z & 0x273;
                } else {
                    v = (Integer.bitCount(seed) ^ tick) + (k + k);
                }
                k ^= v;
            } else {
                z = z << (z & 0x1f) ^ k - k;
            }

            int mix = z ^ (tick >>> (tick & 0x1f)) - Integer.rotateLeft(k, z & 0x1f);
            for (int r = 2; r >= 0; r--) {
                mix += (k << (k & 0x1f)) + (Integer.reverse(tick) ^ tick);
                tick += (Integer.reverse(r) ^ tick) + Integer.rotateLeft(k, mix & 0x1f);
            }

            int base = seed;
            tick += mix + base - (k ^ mix);
            z = mix + base * mix;
            // The upper 32 bits are (rotateLeft(tick, 17) + k) ^ z and the lower 32 are tick,
            // masked so its sign does not reach the upper half.
            out.add((long) (Integer.rotateLeft(tick, 17) + k ^ z) << 32 ^ tick & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rewrites keys like the other prefixMapKeys methods, but k is rebuilt from state and h at the
     * start of each entry, so only state and h carry the mix from one entry to the next.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        int h = 333649408;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String src = String.valueOf(e.getKey());

            int keep = h & 0x1f;
            int k = state + h + Integer.rotateRight(h, keep);

            int round = 2;
            do {
                // round takes 2 then 1, so highestOneBit(round) equals round.
                if ((Integer.highestOneBit(round) ^ state) < h) {
                    state += Integer.rotateRight(k, keep);
                } else {
                    k ^= k - seed - (state ^ h);
                }
            } while (--round > 0);

            // sel is 0..3, and 2 and 3 share the default branch.
            int sel = Integer.rotateRight(state, state & 0x1f) & 3;
            switch (sel) {
                case 0: {
                    int t = state + h;
                    // t * 945 - t * 271 equals t * 674 under wrapping arithmetic.
                    h -= t * 945 - t * 271;
                    break;
                }
                case 1:
                    state -= state - seed;
                    break;
                default:
                    k -= ((h | state) ^ h & 0x7f) - (h + k);
                    break;
            }

            int h2 = h + (seed + state) * 721;
            state -= (Integer.reverse(k) ^ k) + (Integer.highestOneBit(h2) ^ k);
            h = h2 - ((h2 | k) ^ h2 & 0x32a);

            // Parsed as (rotateLeft(h, 9) - k) ^ state before hex conversion.
            String dst = pfx + src + Integer.toHexString(Integer.rotateLeft(h, 9) - k ^ state);
            out.put(dst, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 bytes (or fewer), each the low eight bits of a value
     * mixed from key, seed, the running state and the input byte; a null input gives an empty
     * array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int z = key ^ seed;
        int reverse = Integer.reverse(z);
        int h = 333649800;
        int k = reverse ^ 0x13e31788;
        int ln = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[ln];

        for (int idx = 0; idx < ln; idx++) {
            byte vv = data[idx];
            int t = h + ((k + h) * 295 + (z ^ k));
            // vv is a signed byte in -128..127, so input bytes 0x80 and above enter k * vv as
            // negative numbers.
            h = t - (Integer.rotateLeft(k, t & 0x1f) - k * vv);
            for (int spin = 1; spin >= 0; spin--) {
                if (k >>> (k & 0x1f) > spin) {
                    h += Integer.rotateRight(h, seed & 0x1f) - h * vv;
                } else {
                    h -= k - k;
                }
            }
            int base = seed;
            k = k - base ^ z - base;
            // The cast keeps the low eight bits, e.g. 0x1234 becomes 0x34.
            out[idx] = (byte) (Integer.rotateLeft(h, 2) ^ z ^ k);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars in forward order with initSeed xored into the seed-derived x; a
     * null string is hashed as empty, giving a value from x, base and the constant alone.
     */
    public int hashString(String s, int initSeed) {
        int x = initSeed ^ seed;
        int reverse = Integer.reverse(x);
        int hsh = 333648972;
        int base = reverse ^ 0x13e3144c;

        String sb = (s == null) ? "" : s;
        int len = Math.min(sb.length(), 64);

        for (int i = 0; i < len; i++) {
            char mark = sb.charAt(i);
            // Parsed as (base | hsh) ^ (base & 0x316).
            hsh += (base | hsh) ^ base & 0x316;

            switch ((x ^ x) & 3) {
                case 0:
                    x ^= Integer.rotateLeft(hsh, mark & 0x1f) - Integer.rotateRight(base, hsh & 0x1f);
                    break;
                case 1:
                    base ^= base << (mark & 0x1f);
                    break;
                case 2:
                    hsh -= (base | base) ^ base & 0x11c;
                    break;
                default:
                    base ^= base ^ hsh ^ (seed ^ hsh);
                    break;
            }

            // The arithmetic shift by seed's low five bits keeps hsh's sign.
            int t = (hsh >> (seed & 0x1f)) + ((x | base) ^ base & 0x88);
            x = t - (t ^ base);
        }

        // Parsed as (rotateLeft(hsh, 2) + base) ^ x.
        return Integer.rotateLeft(hsh, 2) + base ^ x;
    }

    /**
     * Returns an array as long as the first 32 inputs (or fewer), one int per position, from
     * state, h and k carried from each position to the next; a null input gives an empty array.
     */
    public int[] mapInts(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649834;
        int k = reverse ^ 0x13e317aa;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int hi = 0; hi < count; hi++) {
            int t = data[hi];
            // Parsed as ((k | state) ^ (k & 0x1a8)) & 3, giving 0..3.
            int sel = ((k | state) ^ k & 0x1a8) & 3;

            switch (sel) {
                case 0:
                    // Parsed as h += (h - h) ^ (k >> (h & 0x1f)), so h grows by k shifted right
                    // arithmetically.
                    h += h - h ^ k >> (h & 0x1f);
                    break;
                case 1:
                    k ^= (h ^ state) - (k - seed);
                    break;
                case 2:
                    h -= state ^ k;
                    break;
                default:
                    k = Integer.rotateRight(state, seed & 0x1f);
            }

            int u = k + ((seed | state) ^ state & 0x2fc);
            int v = u + (h + u) * 383;
            for (int r = 0; r < 3; r++) {
                v -= (state | v) ^ state & 0x60;
            }

            // Parsed as (seed + v) ^ rotateRight(h, h & 0x1f).
            state += seed + v ^ Integer.rotateRight(h, h & 0x1f);
            k = v - ((h >> (state & 0x1f)) - (v - seed));
            out[hi] = Integer.rotateLeft(h, 19) + k ^ state;
        }
        return out;
    }

    /**
     * Forward-order printable transform: one char in 32..95 per input char for the first 64.
     */
    public String toPrintableShort(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hh = 333649609;
        int k = swapped ^ 0x13e316c9;

        String inp = (s == null) ? "" : s;
        int len = Math.min(inp.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int bud = 0; bud < len; bud++) {
            char ch = inp.charAt(bud);
            int t = hh ^ state * hh;

            for (int j = 0; j < 2; j++) {
                // t is replaced each round by the char's set-bit count xored with k; 'A' has two
                // set bits.
                t = Integer.bitCount(ch) ^ k;
                // Adding t + state to state doubles state and adds t.
                state += t + state;
            }
            int u = t - (k * t - (t + k) * 663);
            state -= seed ^ state;
            hh = u ^ ((u | k) ^ u & 0x123) + (state - ch);

            sb.append((char) (((Integer.rotateLeft(hh, 8) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups the first 32 ints in input order into buckets 0..14 kept sorted by the TreeMap,
     * storing each value xored with its k.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 333649677;
        int k = bits ^ 0x13e3170d;
        int maxCount = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int idx = 0; idx < maxCount; idx++) {
            int val = data[idx];
            int cur = k + (Integer.lowestOneBit(state) ^ k);

            // Three rounds, each comparing cur rotated by state's low bits with state, signed, to
            // choose the update.
            for (int r = 0; r < 3; r++) {
                int shift = state & 0x1f;
                if (Integer.rotateRight(cur, shift) < state) {
                    cur += cur - h + (Integer.highestOneBit(h) ^ state);
                } else {
                    cur ^= state << shift ^ (state + cur) * 543;
                }
            }

            int t = cur - seed - (cur + state);
            // The value's low five bits set the shift, e.g. 37 shifts by 5, so values equal modulo
            // 32 shift alike.
            int shift = val & 0x1f;
            k = t - (state * t - (state >>> shift));
            h = Integer.rotateRight(state, shift);
            int bucket = ((Integer.rotateLeft(h, 7) + k ^ state) & 0x7fffffff) % 15;

            List<Integer> chain = map.get(bucket);
            if (chain == null) {
                chain = new ArrayList<>();
                map.put(bucket, chain);
            }
            chain.add(val ^ k);
        }
        return map;
    }

    /**
     * Splits the reversed 64-char prefix into non-empty chunks; the boundary test checks the
     * single bit with value 4 rather than the low bits.
     */
    public String[] splitByMask(String data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int rot = 333649720;
        int k = reverse ^ 0x13e31738;
        String txt = (data == null) ? "" : data;
        int total = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < total; idx++) {
            char ch = txt.charAt(total - 1 - idx);
            int base = seed;
            // Shifting rot by seed's low five bits and rotating state by the same amount happen
            // for every char, whatever the char is.
            rot = (rot << (base & 0x1f)) + Integer.rotateLeft(state, base & 0x1f);
            int gate = Integer.rotateRight(k, rot & 0x1f) ^ ((state | ch) ^ state & 0x21c);

            for (int r = 0; r < 3; r++) {
                int turned = Integer.rotateRight(rot, seed & 0x1f);
                int cur = seed;
                state ^= turned ^ state - cur;
                gate -= cur + rot - gate * rot;
            }

            int hash = gate * state ^ ((seed | gate) ^ gate & 0x2c9);
            // Example: hash 8 and ch 'A' (65) give 8 - (8 ^ 65) = 8 - 73 = -65.
            k = hash - (hash ^ ch);
            buf.append(ch);

            // Parsed as ((rotateLeft(rot, 14) - k) ^ state) & 4.
            if (((Integer.rotateLeft(rot, 14) - k ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one int per position for the first 32 inputs, with state and chaos carried across
     * positions; a null input gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int chaos = Integer.bitCount(state) ^ 0x13e31496;

        int listLimit;
        if (data == null) {
            listLimit = 0;
        } else {
            listLimit = Math.min(data.length, 32);
        }
        int[] res = new int[listLimit];

        for (int i = 0; i < listLimit; i++) {
            int n0 = data[i];
            int t = chaos + 333649046;
            // state is rebuilt from the constant at each step, shifted left by the low five bits
            // of state + t.
            state = 333649046 << (state + t & 0x1f);
            chaos += t ^ ((state | state) ^ state & 0x221);

            for (int r = 0; r < 4; r++) {
                // The rotated chaos is compared with the constant; only on equality does n0 enter
                // here, otherwise chaos loses chaos << 22.
                chaos -= Integer.rotateLeft(chaos, seed & 0x1f) == 333649046
                        ? 333649046 * n0 + (chaos >>> (n0 & 0x1f))
                        : chaos << 22 ^ (chaos ^ chaos);
            }

            int base = seed;
            // Parsed as ((chaos | base) ^ (chaos & 0x2b)) & 3, selecting one of four updates.
            switch (((chaos | base) ^ chaos & 0x2b) & 3) {
                case 0:
                    state += (n0 + chaos) * 203;
                    break;
                case 1:
                    chaos += Integer.rotateLeft(chaos, n0 & 0x1f) ^ (base + state) * 841;
                    break;
                case 2:
                    state = (base + state) * 215 - (state << 22);
                    break;
                default:
                    // state ^ (0x13e31496 ^ state) equals the constant, so state is set to it.
                    state ^= 0x13e31496 ^ state;
            }

            res[i] = Integer.rotateLeft(333649046, 1) ^ state ^ chaos;
        }
        return res;
    }

    /**
     * Spreads the first 64 chars in forward order over 13 bins, adding 1..4 per char, so the bins
     * sum to between the char count and four times it.
     */
    public int[] bucketCounts13(String src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 333649510;
        int b = bits ^ 0x13e31666;
        String s = (src == null) ? "" : src;
        int len = Math.min(s.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            h -= (b >>> (state & 0x1f)) - (state + ch) * 485;

            // Signed test on the wrapped product b * h; the else branch subtracts the char from h.
            if (b * h >= 18) {
                b ^= Integer.rotateLeft(state, seed & 0x1f) + (Integer.lowestOneBit(b) ^ state);
                state ^= (Integer.reverseBytes(h) ^ state) + (seed ^ b);
            } else {
                h -= ch;
            }

            // b + state - (state - b) equals b + b under wrapping, so state becomes twice b.
            state = b + state - (state - b);
            b ^= b - ch - ((state | b) ^ state & 0x254);

            // The index is masked non-negative and reduced to 0..12; (b & 3) + 1 adds 1..4.
            bins[((Integer.rotateLeft(h, 30) ^ state ^ b) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return bins;
    }

    /** Pair hash using seed mix and gcd. */
    public long pairHash(int i, int j) {
        // h0 takes i, j and seed by xor, so pairHash(i, j) and pairHash(j, i) share h0 and
        // everything derived from it; the argument order matters only through x and y below.
        int h0 = i ^ j ^ seed;
        int sx = 0x13e315df ^ Integer.reverse(h0);

        int scaled = (seed + sx) * 759;
        int h1 = sx - ((Integer.highestOneBit(sx) ^ h0) + (scaled >> (seed & 0x1f)));
        int h2 = (Integer.bitCount(h1) ^ h0) - (h1 ^ Integer.bitCount(h0)) - seed;
        int h3 = Integer.rotateLeft(h2, h2 & 0x1f) ^ scaled;

        // Widening to long keeps |Integer.MIN_VALUE| positive, and the + 1 keeps x and y at least
        // 1, so the gcd loop ends with a positive x.
        long x = Math.abs((long) i) + (h0 & 0xff) + 1L;
        long y = Math.abs((long) j) + (h3 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 9, y = 6 gives remainder 3, then 6 % 3 = 0, so x ends as 3.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Parsed as h0 ^ (rotateLeft(h3, 13) + h2), sign-extended to long before the xor with the
        // gcd.
        return x ^ (h0 ^ Integer.rotateLeft(h3, 13) + h2);
    }

    /**
     * Reversed-prefix printable transform: one char in 32..95 per input char, with each step's
     * extra update picked by the char's bit count and acc.
     */
    public String toPrintableMixed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 333649807;
        int k = bits ^ 0x13e3178f;
        String data = (s == null) ? "" : s;
        int lim = Math.min(data.length(), 64);
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = data.charAt(lim - 1 - i);

            int t = h + (state + state) * 981;
            h = t + ((k | t) ^ k & 0x1fa ^ k + t);
            int acc = state ^ h * state;

            // The operand is masked to 0..3, so one of the four numbered cases runs.
            switch ((Integer.bitCount(ch) ^ acc) & 3) {
                case 0:
                    acc += (seed + k) * 791;
                    break;
                case 1:
                    k += (acc ^ acc) + Integer.rotateLeft(acc, k & 0x1f);
                    break;
                case 2:
                    h ^= ((k | ch) ^ k & 0x329) + (seed + k) * 347;
                    break;
                case 3:
                    acc ^= h - acc + (acc >>> (ch & 0x1f));
                    break;
                default:
                    h ^= ((k | k) ^ k & 0x2f0) + (acc - k);
            }

            // Parsed as ((acc & 0x8f) ^ (acc | k)) - rotateLeft(k, ch & 0x1f).
            state = (acc & 0x8f ^ (acc | k)) - Integer.rotateLeft(k, ch & 0x1f);
            buf.append((char) (((Integer.rotateLeft(h, 22) ^ state ^ k) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Counts up to 32 strings under labels made of the trimmed string plus a one- or two-digit hex
     * suffix from the running mix, keeping labels in first-seen order. The same string can land
     * under different labels at different positions, and null elements count under the bare
     * suffix.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333648988;
        int k = reverse ^ 0x13e3145c;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String s = arr[i];
            // A null element hashes as 0.
            int code = (s == null) ? 0 : s.hashCode();

            int base = seed;
            h -= k ^ base;
            k -= (base + state) * 207 ^ ((h | state) ^ h & 0x192);

            for (int r = 2; r >= 0; r--) {
                k ^= (Integer.lowestOneBit(seed) ^ state) <= r
                        ? Integer.rotateLeft(k, code & 0x1f) ^ (Integer.reverseBytes(code) ^ h)
                        : Integer.highestOneBit(seed);
            }

            state ^= (seed | k) ^ k & 0x152;
            String name = arr[i];
            // The suffix is ((rotateLeft(h, 24) + k) ^ state) & 0x1f, printed as "0" to "1f"; with
            // no separator, "x1" with suffix "0" and "x" with suffix "10" share the label "x10".
            String label = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 24) + k ^ state) & 0x1f);
            Integer cur = counter.get(label);
            int n = 1;
            if (cur != null) {
                n = 1 + cur;
            }
            // A new label starts at 1; otherwise the stored count is raised by 1.
            counter.put(label, n);
        }
        return counter;
    }

    /**
     * Forward-order printable transform emitting one char in 32..95 per input char for the first
     * 64.
     */
    public String toPrintableRolling(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 333649301;
        int k = bits ^ 0x13e31595;

        String inn = (s == null) ? "" : s;
        int len = Math.min(inn.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = inn.charAt(i);
            int t = (seed | state) ^ state & 0x293;
            int shift = ch & 0x1f;
            int tick = k << shift;
            int u = state + (t ^ tick);

            int round = 2;
            do {
                // round takes 2 then 1; the signed comparison of k shifted by u's low bits decides
                // between adjusting u and lowering h.
                if (k << (u & 0x1f) <= round) {
                    u -= k >> (seed & 0x1f) ^ (k + k) * 195;
                } else {
                    int rs = round & 0x1f;
                    h -= (k >>> rs) + Integer.rotateRight(k, rs);
                }
            } while (--round > 0);

            // mode is 0..3, so one of the four numbered cases runs.
            int mode = Integer.rotateRight(u, u & 0x1f) & 3;
            switch (mode) {
                case 0:
                    u ^= k;
                    break;
                case 1:
                    k = k & 0x217 ^ (k | u);
                    break;
                case 2:
                    u -= h + k - tick;
                    break;
                case 3:
                    h -= (k + h) * 159;
                    break;
                default:
                    k = u ^ h ^ h + u;
                    break;
            }

            state = u * u ^ Integer.rotateLeft(h, shift);
            k ^= h * state;
            int v = h ^ (Integer.rotateRight(state, shift) ^ h + k);
            h = v + ((state ^ k) - (v + k));

            sb.append((char) (((Integer.rotateLeft(h, 18) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input position for the first 32, from a mix that key seeds through t; a
     * null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int t = key ^ seed;
        int swapped = Integer.reverseBytes(t);
        int h = 333649585;
        int k = swapped ^ 0x13e316b1;

        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }
        byte[] res = new byte[size];

        for (int idx = 0; idx < size; idx++) {
            byte p = data[idx];

            int f = t ^ Integer.rotateLeft(t, h & 0x1f);
            int mix = h - (h * h + (k >> (seed & 0x1f)));
            if (Integer.rotateRight(k, k & 0x1f) == f) {
                mix = f - k;
            } else {
                k ^= f ^ f;
            }
            h = mix - mix * mix;
            int shift = h & 0x1f;
            t = Integer.rotateRight(h, shift);

            // Parsed as (h + k) & 3, selecting one of four updates; case 2 is where the input byte
            // is read, shifting t by its low five bits.
            switch (h + k & 3) {
                case 0:
                    h -= seed * h;
                    break;
                case 1:
                    k -= h << (seed & 0x1f);
                    break;
                case 2:
                    // A negative byte such as -1 has low five bits 31, so t is shifted right
                    // arithmetically by 31.
                    t >>= p & 0x1f;
                    break;
                case 3:
                    t = (h | t) ^ h & 0x3b0 ^ t;
                    break;
                default:
                    k -= h * t + (k << shift);
            }

            // Parsed as (rotateLeft(h, 9) + k) ^ t before keeping the low eight bits.
            res[idx] = (byte) (Integer.rotateLeft(h, 9) + k ^ t);
        }
        return res;
    }

    /**
     * Maps one int to another in a fixed number of steps; x enters through h0 = seed ^ x and again
     * as a rotation amount.
     */
    public int hashInt(int x) {
        int h0 = seed ^ x;
        int swapped = Integer.reverseBytes(h0);
        int k2 = 333649592;
        int h1 = swapped ^ 0x13e316b8;
        int m = h1 ^ 333649592 + h1 - Integer.rotateLeft(h1, x & 0x1f);

        // Two rounds, with r = 1 then 0.
        for (int r = 1; r >= 0; r--) {
            k2 = m + m;
            m += (k2 + k2) * 493 - (h0 + r) * 605;
        }

        for (int r = 0; r < 3; r++) {
            // The test holds only when h0 shifted right by k2's low bits equals the round number
            // 0, 1 or 2, choosing between subtracting m * m and folding h0 into k2.
            if (h0 >> (k2 & 0x1f) == r) {
                k2 -= m * m;
            } else {
                k2 ^= k2 + h0;
            }
        }

        int tail = (k2 ^ h0) + Integer.rotateRight(m, h0 & 0x1f);
        int u = m - ((tail | tail) ^ tail & 0x2fc);
        int v = seed * u + (u - u);
        // Parsed as (rotateLeft(k2, 22) + v) ^ tail.
        return Integer.rotateLeft(k2, 22) + v ^ tail;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each, row by row, into a long whose upper half mixes
     * h, k and state and whose lower half is h.
     */
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 333649061;
        int k = reverse ^ 0x13e314a5;
        int topLen = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int idx = 0; idx < topLen; idx++) {
            int[] row = mat[idx];
            // Null rows and empty rows both leave h, k and state unchanged.
            if (row != null) {
                int last = Math.min(row.length, 16);
                for (int jdx = 0; jdx < last; jdx++) {
                    int v = row[jdx];
                    int u = k ^ (Integer.lowestOneBit(k) ^ state) ^ h << (seed & 0x1f);
                    int r = 3;
                    // r takes 3, 2, 1.
                    do {
                        if ((Integer.lowestOneBit(r) ^ state) <= u) {
                            u -= seed * state ^ (u + v) * 543;
                        } else {
                            h ^= (state | h) ^ state & 0x2c6;
                        }
                    } while (--r > 0);
                    h += Integer.rotateLeft(u, seed & 0x1f);
                    k = u + (u - seed);
                }
            }
        }

        // Parsed as ((long) ((rotateLeft(h, 5) - k) ^ state) << 32) ^ (h & 0xffffffffL).
        return (long) (Integer.rotateLeft(h, 5) - k ^ state) << 32 ^ h & 0xffffffffL;
    }
}
