/*
 * Deterministic integer, string, byte, double and collection mixers, all keyed by the public int
 * state and by per-method constants. The methods are independent of one another: each one copies
 * state into locals, runs its own xor, rotate, multiply and branch steps, and builds a fresh
 * result. No method assigns state or keeps anything between calls, so calls may come in any order
 * and a result changes only when the arguments or state change. Null inputs count as empty. Inputs
 * are capped at 32 array elements, 64 characters, a 16 by 16 grid or 64 generated list entries.
 * Only remixInt delegates, to a SeededMixer.
 */
package app.hash134;

import app.hash102.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays, driven by {@link #state}.
 */
public final class HashMixer5 {

    /**
     * Key material folded into every mixing method; reassigning it changes all later results of
     * this instance, while results already returned stay as they were.
     */
    public int state = 967022;
    public final long salt = 758498132L;

    /** GCD of the two inputs, offset by mixed low bytes, xored with a mix value. */
    public long gcdMix(int a, int b) {
        // The loop below computes a real GCD of two positive longs; the mixing before it only
        // picks the small offsets added to a and b and the value xored into the result.
        int s = a ^ b ^ state;
        int t = Integer.reverseBytes(s) ^ 0x2d35c53d;
        int z = s * 758498621 - (t + t) ^ (Integer.bitCount(t) ^ t);
        int w = 0x2d35c53d ^ 758498621 + t;
        // Addition binds tighter than the mask, so this is (z + w) & 3; selectors 2 and 3 both
        // take the last branch.
        int sel = z + w & 3;
        if (sel == 0) {
            t ^= Integer.rotateLeft(t, state & 0x1f) - (w ^ t);
        } else if (sel == 1) {
            t -= (t | w) ^ t & 0x2ae;
        } else {
            z += Integer.reverseBytes(t) ^ w;
        }
        int v = t + w;
        for (int r = 0; r < 3; r++) {
            z -= z + w;
        }
        // Offsets are 1 to 256, so x and y are always at least 1 and the modulo never divides by
        // zero; widening to long first keeps Math.abs of Integer.MIN_VALUE positive.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: with x = 16 and y = 24 the pairs go (24,16), (16,8), (8,0), leaving
        // x = 8.
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int mix value is sign-extended to long before the xor, so a negative mix flips the
        // upper 32 bits of the GCD as well.
        return x ^ (z ^ Integer.rotateLeft(w, 20) ^ v);
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int h = 758498571;
        int g = Integer.bitCount(mix) ^ 0x2d35c50b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception; a null prefix acts as an empty
        // one.
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value the same way
            // below.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // mix, h and g carry over from entry to entry, so the same key gets a different suffix
            // depending on its position in the map's iteration order.
            for (int r = 0; r < 3; r++) {
                mix = (mix ^ ((h | h) ^ h & 0x2b8)) - (state + h);
            }
            int shift = hash & 0x1f;
            int t = mix + mix ^ Integer.rotateRight(h, shift);
            h += t - g + (g >>> shift);
            g ^= t ^ g ^ (Integer.bitCount(g) ^ h);
            mix = t - Integer.rotateRight(t, shift);
            // toHexString prints the unsigned value without padding (1 to 8 digits). If two
            // entries build the same output key, the later value replaces the earlier one and the
            // LinkedHashMap keeps the first insertion position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 5) + g ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes each int, then sorts the results using insertion sort. */
    public int[] sortInts(int[] xs, boolean desc) {
        int mix = state;
        int h = 758498360;
        int g = Integer.reverseBytes(mix) ^ 0x2d35c438;
        // Only the first 32 elements are mixed; a null array gives an empty result.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            h += (state ^ h) - Integer.rotateLeft(mix, mix & 0x1f);
            int t = Integer.reverseBytes(h) ^ g;
            for (int r = 0; r < 3; r++) {
                t ^= h ^ x;
                // (t ^ t) is zero, so each pass adds g shifted left by the low five bits of h.
                h -= (t ^ t) - (g << (h & 0x1f));
            }
            mix = t ^ g >>> (x & 0x1f);
            int sel = 3 & (Integer.bitCount(x) ^ g);
            // sel 0 subtracts mix - x, sel 1 subtracts h ^ mix, and sel 2 or 3 subtracts (h | g) ^
            // (h & 0x211).
            g -= sel != 0 ? sel != 1 ? (h | g) ^ h & 0x211 : h ^ mix : mix - x;
            // Each slot depends on every earlier input through the chained h, g and mix, so
            // reordering the input changes the mixed values, not just their order.
            out[i] = Integer.rotateLeft(h, 30) ^ mix ^ g;
        }
        // Insertion sort of the mixed values, not of the inputs. Mixed [5, 2, 9] ascending: key 2
        // shifts 5 right to give [2, 5, 9], and key 9 stays put.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison: equal keys stop the shift, and desc reverses it so larger values
            // move left.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Scrambles bytes. */
    public byte[] scrambleBytes(byte[] bs, int seed) {
        // The seed is xored into state, so one instance gives different byte streams for different
        // seeds.
        int s = seed ^ state;
        int h = 758499066;
        int g = Integer.bitCount(s) ^ 0x2d35c6fa;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            // The left operand reduces to state, since h ^ h is zero and g cancels with itself.
            int t = (g ^ (h ^ h ^ (state ^ g))) + (Integer.rotateLeft(s, s & 0x1f) ^ (b ^ h));
            // s is rebuilt from each step's t, chaining every output byte to all bytes before it.
            s = state + t;
            Integer.reverseBytes(h);
            for (int r = 0; r < 4; r++) {
                h ^= Integer.rotateLeft(t, h & 0x1f);
            }
            g = h + h + ((h | h) ^ h & 0x337);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 26) - g ^ s);
        }
        return out;
    }

    /** Counts occurrences of trimmed strings with a mixed hex suffix. */
    public Map<String, Integer> countHashes(String[] arr) {
        int mix = state;
        int h = 758498501;
        int g = Integer.reverse(mix) ^ 0x2d35c4c5;
        // At most 32 strings are counted; null elements are kept and hash as 0.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null ? 0 : s.hashCode());
            int[] steps = {g - h, (mix | h) ^ mix & 0x41};
            for (int r = 0; r < 2; r++) {
                g -= steps[r] * g;
            }
            int t = h - mix;
            // Multiplication binds tighter than the mask, so this is ((t + mix) * 915) & 3;
            // selectors 2 and 3 share the last branch.
            int sel = (t + mix) * 915 & 3;
            if (sel == 0) {
                mix = mix - t ^ g >>> (hash & 0x1f);
            } else if (sel == 1) {
                g -= mix - state;
            } else {
                g ^= mix + hash - (t ^ hash);
            }
            h = t - (mix * hash - (state ^ t));
            int u = g - hash;
            g = u - (Integer.rotateLeft(h, u & 0x1f) + (mix - state));
            mix = g + g + (h << (h & 0x1f));
            // The suffix is a 5-bit value printed as 0 to 1f. Keys can meet across inputs: "a"
            // with suffix 1f and "a1" with suffix f both become "a1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - g ^ mix) & 0x1F);
            // Starts a new key at 1 or adds one to its count; the LinkedHashMap keeps first-seen
            // order.
            out.put(key, 1 + ((out.get(key) == null) ? 0 : out.get(key)));
        }
        return out;
    }

    /** Mixes an integer array. */
    public int[] mixInts(int[] xs) {
        int mix = state;
        // Output length is the capped input length, at most 32.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        int acc = Integer.reverseBytes(mix) ^ 0x2D35C70C;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = mix ^ (0x2d35c70c ^ acc);
            // The extra acc update runs only for inputs at or above 758499084 + state, compared as
            // signed ints.
            if (758499084 + state <= x) {
                int u = acc + ((t ^ acc) - state * t);
                acc = u + (t + u ^ u * 758499084);
            }
            acc ^= Integer.highestOneBit(state) ^ acc;
            mix = (Integer.bitCount(state) ^ 0x2d35c70c) + (Integer.lowestOneBit(758499084) ^ 0x2d35c70c);
            // Subtraction binds tighter than xor: the result is (rotateLeft(758499084, 21) - acc)
            // ^ mix.
            out[i] = Integer.rotateLeft(758499084, 21) - acc ^ mix;
        }
        return out;
    }

    /** Weighs doubles by a mixed factor. */
    public double[] weighDoubles(double[] xs) {
        int mix = state;
        int h = 758498769;
        int g = Integer.reverse(mix) ^ 0x2d35c5d1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int mask = 0x7F;
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so inputs differing
            // only in their high bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int rot = Integer.rotateLeft(mix, mix & 0x1f);
            int t = g + (Integer.rotateLeft(g, bits & 0x1f) ^ rot);
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.reverse(h);
            for (int r = 0; r < 2; r++) {
                t -= h * h;
            }
            h ^= (mix | t) ^ mix & 0x21;
            g = t ^ (mix << (h & 0x1f) ^ t - state);
            mix ^= h + mix;
            // The factor is (masked value + 1) / (|g| + 1), with the numerator from 1 to 128. For
            // 2.0 with masked value 63 and g = -3: 2.0 * 64 / 4 = 32.0. Casting g to double before
            // Math.abs avoids int overflow at Integer.MIN_VALUE. Zero, NaN and infinities keep
            // their kind.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 4) - g ^ mix) & mask) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /** Folds longs, last to first, into one long. */
    public long foldLongs(long[] xs) {
        int mix = state;
        int h = 758498676;
        int g = Integer.bitCount(mix) ^ 0x2d35c574;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the capped prefix back to the first.
            long x = xs[n - 1 - i];
            // Folds the high and low 32 bits together, so longs with equal folded halves feed the
            // same k.
            int k = (int) (x ^ (x >>> 32));
            int t = Integer.bitCount(k) ^ g;
            int u = mix - (t >> (t & 0x1f));
            mix = u ^ (Integer.reverse(u) ^ g);
            // The first branch runs only when rotating t by the low five bits of g gives back g
            // exactly; otherwise g is negated, since g - (g + g) = -g.
            if (Integer.rotateLeft(t, g & 0x1f) == g) {
                mix = t ^ k;
                g ^= (mix ^ g) + (state + t);
            } else {
                g -= g + g;
            }
            h = t ^ t ^ t;
        }
        // High 32 bits come from (rotateLeft(h, 11) + g) ^ mix, and the low 32 bits are h read
        // unsigned. Shifting the widened int left by 32 pushes its sign extension out. An empty
        // input packs the starting constants.
        return (long) (Integer.rotateLeft(h, 11) + g ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /** Hash-driven split into chunks. */
    public String[] splitChunks(String str) {
        int mix = state;
        Integer.bitCount(mix);
        String s = (str == null) ? "" : str;
        // Only the first 64 characters are split; the rest of the string is dropped.
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = mix & 0x1f;
            int t = mix >>> shift;
            int u = mix - (Integer.rotateRight(758498438, shift) + (t ^ mix));
            int high = Integer.highestOneBit(u) ^ t ^ t;
            t = (high - high ^ 758498438 * high) + high;
            int v = (u + c) * 561;
            mix = v ^ (state ^ v);
            cur.append(c);
            // A chunk closes after the current character when bit 2 of the mixed value is clear.
            // Chunks are never empty, and joined in order they give back the scanned prefix.
            if (((Integer.rotateLeft(758498438, 22) + t ^ mix) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept; empty input yields an empty array.
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /** Scales doubles by a mixed factor. */
    public double[] hashDoubles(double[] xs) {
        int mix = state;
        int h = 758498382;
        int g = Integer.reverse(mix) ^ 0x2d35c44e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int mask = 0x7F;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mix, byte-reversed at the
            // g update below.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = mix ^ g;
            int u = (t >> (state & 0x1f)) + ((h | t) ^ h & 0x3af);
            for (int r = 0; r < 2; r++) {
                h = Integer.highestOneBit(u) ^ u;
                u += Integer.rotateRight(t, h & 0x1f);
            }
            for (int r = 0; r < 2; r++) {
                u += Integer.reverseBytes(u) ^ h;
                t ^= t - t;
            }
            mix = t + ((h | t) ^ h & 0x11e);
            int v = Integer.reverseBytes(bits) ^ mix;
            g = v + (h + v) * 705;
            // Same scaling as weighDoubles: the input times a factor from 1 to 128, divided by |g|
            // + 1.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 23) ^ mix ^ g) & mask) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /** Mixes bytes with a rolling hash. */
    public byte[] mixBytes(byte[] xs, int seed) {
        int s = seed ^ state;
        int g = 0x2d35c5fd ^ Integer.reverseBytes(s);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = xs[i];
            // b is sign-extended here, so byte 0xFF takes part as -1 and not as 255.
            int t = s ^ b;
            for (int r = 0; r < 4; r++) {
                t += Integer.rotateRight(g, g & 0x1f);
                g -= (g + t) * 951;
            }
            int u = (state | t) ^ t & 0x193;
            int v = s + b;
            int w = u - v * 349;
            int p = w - (w ^ s);
            int q = t - (v - (p ^ t));
            // Signed comparison of bitCount(b) ^ s against q; the else branch adds the shifted
            // left and right copies of s back into s.
            if ((Integer.bitCount(b) ^ s) <= q) {
                q -= (b + p) * 59;
                p ^= (q | s) ^ q & 0x1da;
            } else {
                // Both shift distances use the low five bits of state, so with state's low bits
                // zero s simply doubles.
                s += (s >>> (state & 0x1f)) + (s << (state & 0x1f));
            }
            g = p - (p - s ^ (state + s) * 935);
            // Only the low byte of the final int is stored; s and g carry into the next byte.
            out[i] = (byte) (Integer.rotateLeft(q, 10) ^ s ^ g);
        }
        return out;
    }

    /** Mixes one integer deterministically. */
    public int mixInt(int x) {
        int s = state ^ x;
        int t = Integer.reverse(s) ^ 0x2d35c5de;
        int u = t - t * state ^ 0x2d35c5de;
        int v = 758498782 + (0x2d35c5de ^ s);
        // (u + x) * 159 wraps on overflow, so the branch depends on the wrapped signed value and
        // not on the true product.
        if ((u + x) * 159 <= 19) {
            s -= Integer.rotateRight(v, state & 0x1f) ^ ((s | u) ^ s & 0x3b8);
            u += u ^ x;
        } else {
            v ^= Integer.rotateRight(u, state & 0x1f);
        }
        int w = u + ((s | x) ^ s & 0x1f7);
        int m = v * w ^ w + x ^ (Integer.highestOneBit(x) ^ s) + (w + s) * 697;
        // w - w is zero, so the rotated value is m + (x + m) * 11; rotateLeft by 25, then w is
        // subtracted and the result is xored with s.
        return Integer.rotateLeft(m + ((x + m) * 11 ^ w - w), 25) - w ^ s;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] xs, int target) {
        int s = state ^ target;
        int h = 758499113;
        int g = Integer.reverseBytes(s) ^ 0x2d35c729;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // Stays -1 when the array is null, empty or nothing matches.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            h -= Integer.reverse(s) ^ g;
            int t = g ^ (Integer.rotateRight(h, s & 0x1f) ^ Integer.rotateLeft(s, g & 0x1f));
            int r = 3;
            do {
                Integer.reverseBytes(t);
                // The loop ends on its r = 1 pass, so t leaves it as h ^ Integer.reverse(1), i.e.
                // h with its sign bit flipped.
                t = Integer.reverse(r) ^ h;
            } while (--r > 0);
            for (int k = 0; k < 2; k++) {
                // Two passes multiply s by h twice, with wraparound.
                s *= h;
            }
            g = t ^ h * h;
            // A later match overwrites an earlier one, which gives the last matching index.
            if ((Integer.rotateLeft(h, 15) + g ^ s) == target) idx = i;
        }
        return idx;
    }

    /** Buckets mixed ints into 13 buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int mix = state;
        int h = 758498218;
        int g = Integer.reverseBytes(mix) ^ 0x2d35c3aa;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // A TreeMap returns bucket numbers in ascending order, and only buckets that got at least
        // one value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The selector comes from h and g alone, so the first step's branch depends only on
            // state.
            int sel = Integer.rotateRight(h, g & 0x1f) & 3;
            if (sel == 0) {
                mix -= h + g - (g ^ h);
            } else if (sel == 1) {
                mix -= Integer.rotateLeft(g, mix & 0x1f) ^ h + g;
            } else if (sel == 2) {
                h ^= Integer.rotateRight(h, h & 0x1f);
            } else {
                mix += state * h ^ ((mix | g) ^ mix & 0x2ce);
            }
            h = (h ^ mix) + ((g | h) ^ g & 0x184);
            for (int r = 0; r < 4; r++) {
                int t = g ^ (state ^ h);
                g = t ^ mix * t;
            }
            int u = g ^ ((mix | x) ^ mix & 0x292);
            // mix - mix is zero, so this subtracts state ^ h from mix.
            mix -= mix - mix ^ (state ^ h);
            g = ((mix | mix) ^ mix & 0x17f) - (u + mix) * 785;
            // Masking off the sign bit keeps the remainder in 0..12; a masked value of 100 lands
            // in bucket 9.
            int k = ((Integer.rotateLeft(h, 26) + g ^ mix) & 0x7fffffff) % 13;
            // Buckets store x ^ g, not x, in input order within each bucket.
            out.computeIfAbsent(k, z -> new ArrayList<>()).add(x ^ g);
        }
        return out;
    }

    /** Nonlinear mix for doubles. */
    public double[] mixDoubles(double[] xs) {
        int mix = state;
        int h = 758498155;
        int g = Integer.reverseBytes(mix) ^ 0x2d35c36b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int mask = 0x7F;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // lowestOneBit(mix) ^ mix clears the lowest set bit; selectors 2 and 3 share the last
            // branch.
            int sel = (Integer.lowestOneBit(mix) ^ mix) & 3;
            if (sel == 0) {
                mix ^= h * h;
            } else if (sel == 1) {
                g += (state + h) * 687;
            } else {
                mix -= h - state + (h + bits) * 501;
            }
            // The first arm runs only when h without its top set bit equals g.
            int t = (Integer.highestOneBit(h) ^ h) == g ? g - (g + bits) * 243
                    : g + (((mix | g) ^ mix & 0x3be) + (mix ^ h));
            int u = h + (Integer.reverseBytes(mix) ^ h);
            g = t ^ Integer.lowestOneBit(state);
            h = u ^ (Integer.highestOneBit(bits) ^ u) - (Integer.bitCount(g) ^ g);
            // Scales each input by a factor from 1 to 128 over |g| + 1, as in weighDoubles.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 3) ^ mix ^ g) & mask) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /** Mixes 2 ints. */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ state;
        int g = Integer.reverse(h) ^ 0x2d35c5f7;
        int r = 2;
        // The do-while runs twice, for r = 2 and r = 1, feeding each h into the next pass.
        do {
            int t = (Integer.reverse(a) ^ h) + Integer.rotateLeft(h, h & 0x1f);
            h = 758498807 >> (g & 0x1f) ^ t + t ^ t;
        } while (--r > 0);
        int k = 387;
        // The selector is two bits, so one of the four numbered cases always runs. Only case 1
        // replaces k with g - a; the other cases keep k at 387.
        switch ((Integer.bitCount(g) ^ 0x183) & 3) {
            case 0:
                g -= Integer.rotateLeft(387, h & 0x1f);
                break;
            case 1:
                k = g - a;
                break;
            case 2:
                g ^= g - 387;
                break;
            case 3:
                h ^= h >> (a & 0x1f);
                break;
            default:
                h = Integer.highestOneBit(h) ^ 0x183 ^ (Integer.reverse(state) ^ g);
                break;
        }
        int m = g & 0x1d7 ^ (g | state);
        // Addition binds tighter than xor, so h + (...) is computed first and then xored with the
        // rotated k and with m.
        return Integer.rotateLeft(k, 20) ^ h + ((k ^ state) + (state + m)) ^ m;
    }

    /** Combines two ints deterministically. */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ state;
        int h = 758498152;
        int g = (Integer.reverseBytes(s) ^ 0x2d35c368) + (((0x2d35c368 | s) ^ 8) - (s >> 8));
        int t = s + 238524992;
        // The xor term h ^ h is zero, so g becomes g ^ (g - state) on each pass. h starts as
        // 0x2D35C368, whose low five bits are 8, so the first pass gives 0x35C36800 and the later
        // passes shift by zero.
        for (int r = 0; r < 3; r++) {
            g ^= (h ^ h) + (g - state);
            h <<= h & 0x1f;
        }
        // This reduces to a + (highestOneBit(t) ^ h).
        int u = h - (h - a - (Integer.highestOneBit(t) ^ h));
        int v = t + (Integer.rotateLeft(g, t & 0x1f) ^ ((u | t) ^ u & 0x128));
        return Integer.rotateLeft(u + (g >> (v & 0x1f)), 31) ^ v ^ g;
    }

    /** Word splitting with hash trigger. */
    public String[] splitWords(String s) {
        int mix = state;
        int h = 758499101;
        int g = Integer.reverse(mix) ^ 0x2d35c71d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h ^= h - state ^ mix - h;
            for (int r = 0; r < 3; r++) {
                mix += g ^ mix;
            }
            mix = mix + ((state + mix) * 93 + (Integer.reverse(g) ^ h)) ^ (Integer.highestOneBit(g) ^ h);
            cur.append(c);
            // A piece closes only when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 9) + g ^ mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last piece is kept even when no split ended it; joined pieces rebuild the first 64
        // characters.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** GCD-like long mix. */
    public long gcdMixLong(int a, int b) {
        int s = a ^ b ^ state;
        int g = Integer.reverse(s) ^ 0x2d35c5a8;
        int h = 758498728 + Integer.rotateLeft(758498728, state & 0x1f);
        int t = g - ((s + g) * 755 - (h + a) * 911) ^ Integer.rotateRight(s, h & 0x1f) + ((s | a) ^ s & 0x2f0);
        for (int r = 0; r < 4; r++) {
            s -= Integer.bitCount(a) ^ s;
            // t shifted left by its own low five bits is subtracted from t on each of four passes.
            t -= t << (t & 0x1f);
        }
        int u = t ^ Integer.rotateRight(s, a & 0x1f) + (s - a);
        // The first branch runs only when state + u wraps to exactly 1; otherwise h is rebuilt
        // from s and u.
        if (state + u == 1) {
            s += (h ^ h) - (s >> (s & 0x1f));
        } else {
            h = Integer.rotateRight(s, u & 0x1f) - (u - h);
        }
        // Both GCD operands are at least 1 thanks to the added byte offsets, so the Euclid loop
        // ends; it returns the GCD xored with a mix of s, h and u.
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (s ^ Integer.rotateLeft(h, 20) - u);
    }

    /**
     * Straight-line mix of one int: derives t from the bit-reversed x ^ state, then runs three
     * multiply-by-state passes on u and combines u, the rotated h and t.
     */
    public int mixOne(int x) {
        int s = x ^ state;
        int g = Integer.reverse(s) ^ 0x2d35c40e;
        int t = g ^ (g * g ^ ((s | s) ^ s & 0x117));
        int h = 758498318 + ((t | s) ^ t & 0x3d1);
        s = t + t ^ h >> (h & 0x1f);
        h += state + s;
        int u = s - (t - t ^ ((t | s) ^ t & 0xd0));
        for (int r = 0; r < 3; r++) {
            u = u * state - ((h + t) * 143 - (h ^ h));
        }
        return u ^ Integer.rotateLeft(h, 21) ^ t;
    }

    /** Running sums of mixed values as longs. */
    public long[] prefixSums(int[] xs) {
        int mix = state;
        int h = 758498690;
        int g = Integer.bitCount(mix) ^ 0x2d35c582;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc is a long running sum; it wraps on overflow with no error.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = mix ^ (h >>> (mix & 0x1f)) + (g ^ x);
            int u = g + h * state;
            mix = t ^ h * x - Integer.rotateLeft(t, state & 0x1f);
            // counts down 2, 1, 0
            for (int r = 2; r >= 0; r--) {
                // The test wraps on overflow, so which branch runs depends on the signed wrapped
                // product, not on real magnitudes.
                if ((u + r) * 349 <= u) {
                    mix = mix + u ^ ((h | u) ^ h & 0x355);
                } else {
                    mix += Integer.highestOneBit(mix) ^ h;
                }
            }
            // Unsigned shift by state's low five bits; the first branch runs when the shifted h
            // exceeds 10.
            if (h >>> (state & 0x1f) > 10) {
                int v = h ^ ((u | u) ^ u & 0x33d);
                h = v >>> (v & 0x1f) ^ mix * mix;
            } else {
                mix = (u | x) ^ u & 0x146;
            }
            g = u ^ (mix >> (x & 0x1f) ^ (mix + h) * 423);
            h ^= (g + mix) * 197 ^ (Integer.reverse(state) ^ h);
            // Each step's 64-bit word has (rotateLeft(h, 26) - g) ^ mix in the high half and h
            // unsigned in the low half. out[i] is the sum of words 0..i.
            acc += (long) (Integer.rotateLeft(h, 26) - g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes ints, then sorts them using selection sort. */
    public int[] selectSort(int[] xs, boolean desc) {
        int mix = state;
        int h = 758498594;
        int g = Integer.bitCount(mix) ^ 0x2d35c522;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            g -= Integer.highestOneBit(h) ^ mix;
            int t = mix ^ (mix ^ h);
            // Four passes, each either folding into h or multiplying g by h, chosen by comparing h
            // ^ state with t as signed ints.
            for (int r = 0; r < 4; r++) {
                if ((h ^ state) < t) {
                    h ^= Integer.lowestOneBit(state) ^ h ^ g * h;
                } else {
                    g *= h;
                }
            }
            int u = t - (g * h ^ t >>> (h & 0x1f));
            // A two-bit selector: 0 leaves h unchanged since h ^ h is zero, 1 folds in u and its
            // rotation, 2 and 3 take the default.
            switch ((g ^ state) & 3) {
                case 0:
                    h += h ^ h;
                    break;
                case 1:
                    h ^= (u ^ state) + Integer.rotateRight(u, state & 0x1f);
                    break;
                default:
                    h += h ^ h ^ (Integer.reverseBytes(u) ^ g);
                    break;
            }
            int v = u - (u << (u & 0x1f) ^ ((h | g) ^ h & 0x29e));
            mix = v - (v + g + (g + g));
            out[i] = Integer.rotateLeft(h, 8) ^ mix ^ g;
        }
        // Selection sort of the mixed values. With desc, pass i swaps the largest remaining value
        // into slot i: mixed [3, 7, 5] becomes [7, 5, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            // When best equals i this swap writes the same value back.
            out[best] = t;
        }
        return out;
    }

    /** Bitwise flags mix. */
    public int mixFlags(int a, int b) {
        int s = b ^ a ^ state;
        int h = 758498345;
        int g = Integer.reverse(s) ^ 0x2d35c429;
        int shift = s & 0x1f;
        // The selector is two bits, so exactly one of cases 0 to 3 runs.
        switch (Integer.rotateLeft(g, shift) & 3) {
            case 0:
                h = 758498345 - (Integer.rotateRight(g, shift) + (s ^ a));
                break;
            case 1:
                h = 758498345 - ((758498345 + g) * 73 - state * 758498345);
                break;
            case 2:
                h = 0x2d35c429 ^ ((state | s) ^ s & 0x2e8) - 758498345 * s;
                break;
            case 3:
                // 1516996690 is twice 758498345.
                h = 1516996690 + s;
                break;
            default:
                g += 758498345 - state;
                break;
        }
        Integer.highestOneBit(s);
        for (int r = 0; r < 2; r++) {
            g += h - s;
        }
        int t = g - (state ^ g);
        int u = h - (Integer.rotateLeft(t, t & 0x1f) ^ (t ^ a));
        return a + u ^ Integer.rotateLeft(u, 2) ^ t;
    }

    /** Builds a list of up to 64 mixed longs. */
    public List<Long> mixLongList(int n) {
        int s = state ^ n;
        int g = Integer.bitCount(s) ^ 0x2D35C3BB;
        List<Long> out = new ArrayList<>();
        // Clamps n to 0..64: a negative n gives an empty list, and 100 gives 64 entries.
        int size = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size; i++) {
            // k counts down; for size 3 it takes the values 2, 1, 0.
            int k = size - 1 - i;
            int t = s ^ 758498235 * k;
            int u = g ^ g ^ t * 758498235;
            for (int r = 0; r < 3; r++) {
                t += 758498235 + u - state * u;
                u -= (u | t) ^ u & 0x2a;
            }
            s = t - Integer.rotateRight(758498235, t & 0x1f);
            int v = (u & 0x38d ^ (u | state)) - Integer.rotateLeft(758498235, state & 0x1f);
            // counts down 3, 2, 1, 0
            for (int r = 3; r >= 0; r--) {
                // (s | s) ^ s & 0x20c is s with the bits of 0x20c cleared; it is compared with r
                // on each of the four passes.
                if (((s | s) ^ s & 0x20c) != r) {
                    s += (s + v) * 805;
                } else {
                    s ^= s * v;
                }
            }
            g = v - (((k | s) ^ s & 0xc4) - state * s);
            // The & binds tighter than ^, so the low 32 bits of every entry are the constant
            // 758498235 and only the high half varies.
            out.add((long) (Integer.rotateLeft(758498235, 18) ^ s ^ g) << 32 ^ 758498235 & 0xffffffffL);
        }
        return out;
    }

    /** Prefix xor-folding of mixed values. */
    public long[] prefixFold(int[] xs) {
        int mix = state;
        int h = 758498176;
        int g = Integer.reverse(mix) ^ 0x2d35c380;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int r = 0; r < 2; r++) {
                h ^= Integer.lowestOneBit(state) ^ mix;
            }
            mix -= (mix >> (x & 0x1f)) + (Integer.highestOneBit(state) ^ mix);
            h = (h ^ g * g) - (mix << (mix & 0x1f) ^ g >>> (state & 0x1f));
            // Xor accumulation: out[i] is the xor of words 0..i, so word i is out[i] ^ out[i - 1].
            // For words w0 and w1 the output is [w0, w0 ^ w1].
            acc ^= (long) (Integer.rotateLeft(h, 13) - g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Alternate integer remix, seeded by {@link SeededMixer}. */
    public int remixInt(int x) {
        // A new SeededMixer is built on every call, and its mixInt result for x feeds the rest of
        // the mix.
        int seeded = new SeededMixer().mixInt(x);
        int s = state ^ seeded;
        int g = 0x2d35c396 ^ Integer.reverse(s);
        int t = state + g - s * g;
        int u = g - (g * seeded ^ 0xe5800000);
        int r = 3;
        int v;
        // Each pass overwrites v, so only the r = 1 pass counts: v = (1 ^ u) - (1 ^ t).
        do {
            v = (Integer.bitCount(r) ^ u) - (Integer.highestOneBit(r) ^ t);
        } while (--r > 0);
        for (int k = 0; k < 4; k++) {
            u = (u ^ (v ^ seeded)) + (state + v) * 865;
        }
        return Integer.rotateLeft(state ^ t, 15) + u ^ t;
    }

    /** Folds longs, last to first, into one long. */
    public long foldLongArray(long[] xs) {
        int mix = state;
        int h = 758498970;
        int g = Integer.reverseBytes(mix) ^ 0x2d35c69a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Like foldLongs, the capped prefix is read last to first, and each long is folded to
            // 32 bits.
            long x = xs[n - 1 - i];
            int k = (int) (x ^ (x >>> 32));
            // Cases 0 and 1 are picked by the low two bits of mix ^ state; 2 and 3 fall to the
            // default.
            switch ((mix ^ state) & 3) {
                case 0:
                    h ^= g >>> (state & 0x1f);
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(state) ^ h ^ (h ^ k);
                    break;
                default:
                    h -= (h | g) ^ h & 0xd3 ^ (Integer.highestOneBit(mix) ^ h);
                    break;
            }
            mix += mix ^ k ^ ((mix | h) ^ mix & 0x201);
            int t = g + (h >> (k & 0x1f));
            for (int r = 0; r < 3; r++) {
                mix ^= state * mix;
            }
            g = t + (Integer.rotateLeft(h, state & 0x1f) + (mix + mix));
        }
        // Packs (rotateLeft(h, 1) - g) ^ mix into the high 32 bits and h, unsigned, into the low
        // 32 bits.
        return ((long) (Integer.rotateLeft(h, 1) - g ^ mix) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** GCD of the two inputs, offset by mixed low bytes, xored with a mix value. */
    public long gcdHash(int a, int b) {
        int s = a ^ b ^ state;
        int g = Integer.reverse(s) ^ 0x2D35C52E;
        int t = g ^ (Integer.bitCount(758498606) ^ g);
        int h = 758498606 - (0x2d35c52e ^ a);
        int u = (t ^ s) - (t ^ Integer.bitCount(a));
        // Multiplication binds before the mask; the two-bit selector always hits one of cases 0 to
        // 3.
        switch ((state + s) * 691 & 3) {
            case 0:
                s = Integer.rotateRight(s, a & 0x1f) + ((u | u) ^ u & 0x23a);
                break;
            case 1:
                s -= u + a - (u + u) * 951;
                break;
            case 2:
                h = (Integer.bitCount(h) ^ u) + (h - u);
                break;
            case 3:
                u ^= s + s;
                break;
            default:
                h += s ^ a;
                break;
        }
        int v = u + ((u | u) ^ u & 0x104);
        int w = (v | s) ^ v & 0xa7;
        int z = h + s ^ s ^ w * w;
        // Offsets from s and z keep both GCD operands at least 1, as in gcdMix.
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Subtraction binds tighter than xor: the GCD is xored with s ^ (rotateLeft(z, 16) - w).
        return x ^ (s ^ Integer.rotateLeft(z, 16) - w);
    }

    /** Splits the reversed string into tokens using a hash. */
    public String[] splitTokens(String s) {
        int mix = state;
        int h = 758498710;
        int g = Integer.reverse(mix) ^ 0x2d35c596;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from the end backward, so the tokens hold reversed
            // text; for a longer string its later characters are never seen.
            char c = str.charAt(n - 1 - i);
            int bits = g | h;
            int t = mix - (h + state - (g & 0x198 ^ bits));
            int u = t - ((state + t) * 499 ^ (h & 0x212 ^ bits));
            g ^= (Integer.lowestOneBit(g) ^ u) + (u + u);
            int v;
            // u - u is zero, so the first branch runs only when h is positive.
            if (u - u < h) {
                g ^= (g + c) * 291 + (Integer.bitCount(h) ^ u);
                v = (u + state) * 415;
            } else {
                v = u + (u ^ h);
            }
            h -= (Integer.reverseBytes(c) ^ h) - ((g | c) ^ g & 0x34a);
            mix = v + ((h ^ v) + (v + v) * 931);
            cur.append(c);
            // A token closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 26) ^ mix ^ g) & 0x1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** Builds a printable hash string from the reversed input. */
    public String hashString(String s) {
        int mix = state;
        String str = s == null ? "" : s;
        // Output length equals the number of characters read, at most 64.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = (0x2D35C49C ^ Integer.reverseBytes(mix));
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            h ^= Integer.rotateRight(758498460, state & 0x1f) - (Integer.reverseBytes(758498460) ^ 0x2d35c49c);
            int t = mix ^ c + mix;
            // t - state equals t only when state is zero, so the first branch is taken only then.
            if (t - state == t) {
                int sq = h * h;
                h ^= sq - sq;
            } else {
                t += (h >>> 28) - (state ^ h);
            }
            mix = t ^ h * t;
            // The masked value is 0..63, shifted up by 32, so every output char lies in the range
            // 32..95; 33 prints as 'A'.
            sb.append((char) (((Integer.rotateLeft(758498460, 16) - h ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Counts occurrences of trimmed strings with a mixed hex suffix. */
    public Map<String, Integer> countKeys(String[] arr) {
        int mix = state;
        int h = 758498409;
        int g = Integer.bitCount(mix) ^ 0x2D35C469;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // null strings hash as 0 and are counted under the empty string plus a suffix.
            int hash = s == null ? 0 : s.hashCode();
            int t = h - (h ^ h ^ mix >> (hash & 0x1f));
            int u = g - ((t | mix) ^ t & 0x349);
            for (int r = 0; r < 2; r++) {
                // Compares mix shifted left by r with mix as signed ints; on the r = 0 pass the
                // shift is zero and the first branch always runs.
                if (mix << (r & 0x1f) <= mix) {
                    mix = (t ^ hash) - t * u;
                } else {
                    u ^= t + r ^ (t ^ t);
                }
            }
            int v = u + (t + t) * 5;
            h = t - (mix + mix);
            g = v + (((h | h) ^ h & 0x179) + ((mix | v) ^ mix & 0xc));
            for (int r = 0; r < 2; r++) {
                if (g * mix <= h) {
                    mix = (state ^ h) + (h - state);
                } else {
                    h ^= (mix + mix) * 517;
                }
            }
            // The suffix is 0 to 1f, so different trimmed strings can merge into one key, as in
            // countHashes.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ mix ^ g) & 0x1F);
            out.put(key, 1 + (out.get(key) == null ? 0 : out.get(key)));
        }
        return out;
    }

    /** Generates a list of up to 64 mixed longs. */
    public List<Long> expandLongs(int seed) {
        // The seed both sets the count, clamped to 0..64, and is xored into state as the starting
        // s.
        int n = Math.min(64, Math.max(0, seed));
        List<Long> out = new ArrayList<>();
        int s = state ^ seed;
        int h = 758498675;
        int g = Integer.bitCount(s) ^ 0x2D35C573;
        for (int i = 0; i < n; i++) {
            // g grows by the loop index before each step.
            g += i;
            int shift = h & 0x1f;
            int t = s - ((h >>> shift) - (g ^ i));
            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(r) ^ h) > h) {
                    t = Integer.rotateLeft(g, shift);
                } else {
                    g ^= t + h ^ ((t | t) ^ t & 0x344);
                }
            }
            // The first pass multiplies h by 0, so every later h starts from 0 before the xor
            // updates of the following step.
            h *= i;
            s = t ^ t >> (t & 0x1f) ^ h ^ Integer.rotateLeft(g, g & 0x1f);
            // High half (rotateLeft(h, 22) + g) ^ s, low half h unsigned.
            out.add((long) (Integer.rotateLeft(h, 22) + g ^ s) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Distributes weights over 5 buckets, one step per character. */
    public int[] charBuckets(String s) {
        int mix = state;
        int h = 758498833;
        int g = Integer.bitCount(mix) ^ 0x2D35C611;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Each character adds 1 to 4 to one of five buckets, so the bucket total for n characters
        // lies between n and 4n.
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = g ^ h - g;
            int u = h ^ ((h | h) ^ h & 0x207);
            Integer.bitCount(t);
            for (int r = 0; r < 3; r++) {
                u += t + mix + (u - u);
            }
            int v = u + Integer.rotateLeft(t, mix & 0x1f);
            g = t - (mix - v + ((t | v) ^ t & 0x315));
            h = Integer.rotateLeft(mix, v & 0x1f);
            int idx = (Integer.rotateLeft(h, 1) - g ^ mix) & 0x7FFFFFFF;
            // Clearing the sign bit keeps idx non-negative, so idx % 5 is a valid index.
            buckets[idx % buckets.length] += (g & 0x3) + 1;
        }
        return buckets;
    }

    /** Routes mixed ints, last to first, into 16 buckets. */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] nums) {
        int mix = state;
        int h = 758498883;
        int g = Integer.reverse(mix) ^ 0x2D35C643;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Input is read from the last capped element back to the first.
            int v = nums[n - i - 1];
            // Selector 1 has no branch and leaves mix as it is.
            int sel = ((h | v) ^ h & 0x3a2) & 3;
            if (sel == 0) {
                Integer.rotateRight(mix, v & 0x1f);
            } else if (sel == 2) {
                mix = (mix + state) * 541 ^ mix >>> (v & 0x1f);
            } else if (sel == 3) {
                mix ^= (g | mix) ^ mix & 0xdf;
            }
            g = (mix + h) * 447;
            if (mix * h >= 18) {
                h = h + (mix - state) ^ g >>> (state & 0x1f);
            } else {
                mix ^= mix - state ^ (g + mix) * 215;
            }
            h = h ^ Integer.rotateLeft(h, state & 0x1f) ^ (state + g) * 457;
            int t = (Integer.highestOneBit(mix) ^ h) - Integer.rotateLeft(mix, g & 0x1f);
            mix = Integer.bitCount(v) ^ g ^ t;
            // Buckets 0..15 come from the masked value mod 16; the stored value is v ^ g.
            int m = ((Integer.rotateLeft(h, 4) + g ^ mix) & 0x7FFFFFFF) % 16;
            out.computeIfAbsent(m, k -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    /** Blends two ints. */
    public int blendInts(int a, int b) {
        int s = b ^ a ^ state;
        int g = Integer.bitCount(s) ^ 0x2d35c3e8;
        int t = s - (state + 758498280 ^ 758498280 + s);
        for (int r = 0; r < 3; r++) {
            // Each pass compares a masked mix of g and t with 758498280 as signed ints and either
            // rewrites t or adds to g.
            if (((g | t) ^ g & 0xa3) < 758498280) {
                t = t >> (a & 0x1f) ^ (state ^ 0x2d35c3e8);
            } else {
                g += 0x2d35c3e8 ^ t ^ g >> 8;
            }
        }
        int u = g + ((Integer.reverse(t) ^ t) + (758498280 + t));
        int v = 758498280 - a * t;
        int w = u + ((t + t) * 827 ^ t >> (t & 0x1f));
        int z = t + (Integer.bitCount(v) ^ w);
        return Integer.rotateLeft(v, 16) ^ z ^ w;
    }

    /** Shuffles bytes through a rotating mix. */
    public byte[] shuffleBytes(byte[] bs, int seed) {
        int s = seed ^ state;
        int h = 758498758;
        int g = Integer.bitCount(s) ^ 0x2d35c5c6;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            // The selector is two bits of reverse(h) ^ h, so one of cases 0 to 3 always runs.
            switch ((Integer.reverse(h) ^ h) & 3) {
                case 0:
                    h += (g | g) ^ g & 0x269 ^ (g ^ s);
                    break;
                case 1:
                    g += g - b;
                    break;
                case 2:
                    s = g ^ h;
                    break;
                case 3:
                    g = Integer.highestOneBit(state) ^ h;
                    break;
                default:
                    g ^= Integer.highestOneBit(b) ^ g;
                    break;
            }
            // Four per-byte rotation amounts, each used through its low five bits to rotate g
            // right and xor it in.
            int[] rot = new int[4];
            int t = h ^ g - h;
            rot[0] = Integer.rotateLeft(t, b & 0x1f);
            rot[1] = (s + b) * 613;
            rot[2] = (s | g) ^ s & 0xce;
            rot[3] = Integer.rotateLeft(s, g & 0x1f);
            for (int r = 0; r < 4; r++) {
                g ^= Integer.rotateRight(g, rot[r] & 0x1f);
            }
            h = t + (s - g - (g + b));
            // Clears the lowest set bit of h; when h is 0, s becomes 0.
            s = Integer.lowestOneBit(h) ^ h;
            g = (g ^ (b ^ h ^ (s ^ s))) >>> (s & 0x1f) ^ h * s;
            // Low 8 bits of (rotateLeft(h, 7) - g) ^ s; h, s and g carry into the next byte.
            out[i] = (byte) (Integer.rotateLeft(h, 7) - g ^ s);
        }
        return out;
    }

    /** Hashes the reversed string with a seed. */
    public int hashChars(String s, int seed) {
        int x = seed ^ state;
        int h = 758499129;
        int g = Integer.bitCount(x) ^ 0x2d35c739;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // As in splitTokens, the first 64 characters are read from the end backward.
            char c = str.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                h ^= Integer.rotateLeft(h, state & 0x1f);
            }
            int t = h ^ h + x;
            int u;
            // A signed comparison of g ^ t with t picks between the two ways of folding the
            // character into u.
            if ((g ^ t) > t) {
                g -= (Integer.lowestOneBit(t) ^ g) - (g << (x & 0x1f));
                u = t - (x - c - Integer.rotateLeft(g, state & 0x1f));
            } else {
                u = t ^ g - c;
            }
            int v = x ^ u * g - (Integer.reverse(x) ^ g);
            h = Integer.rotateRight(g, g & 0x1f);
            x = v + ((g >>> (h & 0x1f)) - (v ^ g));
        }
        // An empty string returns a mix of the starting h, g and x ^ seed ^ state.
        return Integer.rotateLeft(h, 21) - g ^ x;
    }

    /** Running sums of mixed values as longs. */
    public long[] accumulateLongs(int[] xs) {
        int mix = state;
        Integer.bitCount(mix);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        int h = 758498509;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            int r = 3;
            int t;
            do {
                int sq = (h + h) * 969 ^ mix * mix;
                t = sq - (sq * mix - (state + h));
            } while (--r > 0);
            h ^= Integer.rotateRight(t, t & 0x1f);
            int u = (h | h) ^ h & 0x1ca ^ t;
            mix = u * h;
            // The word added each step packs (mix ^ (rotateLeft(h, 18) + u)) high and h unsigned
            // low; the sum wraps silently.
            acc += (long) (mix ^ Integer.rotateLeft(h, 18) + u) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Folds a grid of ints, each row read backwards, into one long. */
    public long foldGrid(int[][] rows) {
        int mix = state;
        int h = 758498313;
        int g = Integer.reverse(mix) ^ 0x2d35c409;
        // At most 16 rows are read, and null rows are skipped.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Each row's first m elements, at most 16, are visited from index m - 1 down
                    // to 0; only their low five bits matter, as a rotate count.
                    int t = (h - h ^ h + g)
                            - (Integer.rotateLeft(g, row[m - 1 - j] & 0x1f) ^ ((mix | mix) ^ mix & 0x2e0));
                    h = t - Integer.rotateLeft(t, t & 0x1f);
                    g -= state + mix;
                    mix ^= h ^ mix ^ Integer.rotateRight(g, h & 0x1f);
                    Integer.highestOneBit(state);
                    for (int r = 0; r < 3; r++) {
                        h += g - state + (state + mix);
                    }
                }
            }
        }
        // An empty or all-null grid returns the packed starting values.
        return (long) (Integer.rotateLeft(h, 2) + g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /** Distributes weights over 7 buckets, one step per character. */
    public int[] charBucketsSeven(String s) {
        int h = 758498417;
        int g = Integer.reverseBytes(state) ^ 0x2d35c471;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = g + (h + state);
            int u;
            // (h | h) ^ h & 0x142 is h with the bits of 0x142 cleared; it is compared with h as
            // signed ints.
            if (((h | h) ^ h & 0x142) < h) {
                u = h + c - ((t | state) ^ t & 0x178);
                h += (h | u) ^ h & 0x2f1;
            } else {
                u = t - h;
            }
            int v = u | h;
            g = t - ((u & 0x93 ^ v) + (h ^ c));
            int w = u ^ (v ^ u & 0x8f ^ g << (c & 0x1f));
            int z = w + (c + w + (Integer.lowestOneBit(state) ^ h));
            for (int r = 0; r < 2; r++) {
                if (g + h <= g) {
                    g ^= ((state | g) ^ g & 0x11) - (z + h);
                } else {
                    h ^= ((h | r) ^ h & 0x31c) + Integer.rotateLeft(h, r & 0x1f);
                }
            }
            h ^= (Integer.highestOneBit(g) ^ h) + (g - z);
            // Bucket index is the sign-cleared mix mod 7; each character adds 1 to 4, from g's low
            // two bits.
            buckets[((Integer.rotateLeft(h, 11) + g ^ z) & 0x7fffffff) % 7] += (g & 3) + 1;
        }
        return buckets;
    }

    /** Hash-driven split into segments. */
    public List<String> splitSegments(String s) {
        int mix = state;
        int h = 758498190;
        int g = Integer.reverse(mix) ^ 0x2d35c38e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int r = 0; r < 3; r++) {
                mix += state ^ h;
                h -= mix - h;
            }
            int t = g ^ (mix + mix ^ (mix + c) * 909);
            mix += mix >>> (t & 0x1f);
            g = t ^ (Integer.highestOneBit(h) ^ mix);
            for (int r = 0; r < 3; r++) {
                mix ^= g >> (mix & 0x1f);
                h ^= h * mix;
            }
            cur.append(c);
            // A segment closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 17) ^ mix ^ g) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Returns the ArrayList itself, not an array; callers may modify it.
        return parts;
    }

    /** Blends a pair of ints. */
    public int blendPair(int a, int b) {
        int s = a ^ b ^ state;
        int g = Integer.bitCount(s) ^ 0x2d35c425;
        // Straight-line mix with no loops or branches.
        int t = s - Integer.rotateRight(758498341, s & 0x1f);
        int u = g - (758498341 + g) * 925;
        int v = t ^ Integer.rotateLeft(u, t & 0x1f) - (758498341 - state);
        int w = u ^ ((u + v) * 789 ^ (Integer.reverseBytes(u) ^ v));
        return v ^ Integer.rotateLeft(758498341, 26) ^ w;
    }

    /** Distributes weights over 15 buckets, one step per character. */
    public int[] charBucketsFifteen(String s) {
        int mix = state;
        int h = 758498554;
        int g = Integer.reverse(mix) ^ 0x2d35c4fa;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = mix ^ (g ^ h);
            for (int r = 0; r < 3; r++) {
                // h - state < 9 is a signed test that wraps on overflow; it picks between folding
                // the character into t and advancing h.
                if (h - state < 9) {
                    t ^= h - c;
                } else {
                    h += (g + t) * 385 + (state + t) * 665;
                }
            }
            int u = g + (h - c);
            int v = t + ((h ^ c) - (u + u));
            mix = v + (Integer.rotateRight(h, v & 0x1f) ^ v - c);
            if (((h | state) ^ h & 0x31e) >= mix) {
                int w = u - c;
                mix = w ^ (w >>> (state & 0x1f) ^ (u ^ c));
            } else {
                u ^= mix >>> (u & 0x1f) ^ (h + c) * 925;
            }
            g = u + ((u << (c & 0x1f)) + (Integer.reverse(mix) ^ u));
            // The sign-cleared mix mod 15 picks the bucket, and each character adds 1 to 4 to it.
            buckets[((Integer.rotateLeft(h, 1) ^ mix ^ g) & 0x7fffffff) % 15] += (g & 3) + 1;
        }
        return buckets;
    }
}
