/*
 * Turns strings, int, long, double and byte arrays, maps and int pairs into scrambled outputs, all
 * steered by the public seed. Each method copies seed into local registers (usually key, state and
 * mix) and starts the others from fixed constants. It then walks its input one element at a time,
 * updating the registers and emitting output from them, and the registers carry over from one
 * element to the next. Inputs are capped at 64 characters for strings, 32 elements for arrays and
 * 16 by 16 for matrices, and null strings, arrays and maps count as empty. No method assigns seed,
 * so the class keeps no state between calls beyond that field, and calls need no particular order.
 */
package app.hash41;

import app.hash91.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing routines over strings, numbers, arrays and maps, all driven by {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Read by every method as its starting key, and by many steps again in mid-loop; no method
     * here assigns it, so outputs change only when a caller reassigns it.
     */
    public int seed = 326766;
    public final long baseKey = 0x33fdb828L;

    /**
     * Splits up to the first 64 characters into consecutive chunks whose boundaries come from the
     * keyed registers, not from delimiters in the text; joining the returned list gives back that
     * 64-character prefix. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872265971;
        int mix = reversed ^ 0x33fdb8f3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // c is at most 0xFFFF, so its top byte is zero, and after reverseBytes the low two
            // bits are zero too; the branch therefore depends only on mix.
            int branch = (Integer.reverseBytes(c) ^ mix) & 3;
            int rounds = 3;
            switch (branch) {
                case 0:
                    state -= seed ^ state ^ key - state;
                    break;
                case 1:
                    mix += Integer.lowestOneBit(mix) ^ mix;
                    break;
                case 2:
                    state -= key >> (key & 0x1f);
                    break;
                default:
                    mix += seed ^ mix;
                    break;
            }
            // The character first enters the registers here, and t carries it into the rounds
            // below.
            int t = state ^ (mix * mix ^ state + c);
            mix -= mix - mix;
            // Runs exactly three times: rounds counts 3, 2, 1, and the loop stops when the
            // pre-decrement reaches 0.
            do {
                mix += (Integer.lowestOneBit(seed) ^ t) + mix * t;
                t ^= key - t;
            } while (--rounds > 0);
            // state is rebuilt from mix and t after the rounds, so the boundary test below sees
            // this character's effect.
            state = mix - t;
            // The character is appended before the test, so a chunk is never empty and a boundary
            // falls just after the current character.
            cur.append(c);
            // A boundary occurs when bits 0 and 2 of the mask value are both zero (5 is binary
            // 101); a value ending in binary 010 closes the chunk, and one ending in 011 does not.
            if (((Integer.rotateLeft(state, 2) - mix ^ key) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing partial chunk so that no character that was read is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive keyed factor and returns a new array of
     * that capped length; the input array is only read.
     */
    public double[] mixDoubles(double[] in) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266317;
        int mix = swapped ^ 0x33fdba4d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive the int cast; for values such
            // as 1.0 or 0.5, whose low mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            state ^= Integer.rotateLeft(mix, key & 0x1f);
            int shift = state & 0x1f;
            int t = (key << shift) + (state + mix);
            // branch keeps the low two bits of mix squared: 1 updates mix, 2 and 3 update t, and 0
            // mixes the value's bits into t.
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += mix ^ t;
                } else {
                    mix ^= (t | t) ^ t & 0x12e;
                }
            } else {
                t ^= (state + bits) * 811 - ((t | state) ^ t & 0x269);
            }
            mix += Integer.lowestOneBit(state) ^ t;
            int rounds = 2;
            // Two passes that compare against the shift taken from state before the loop; the
            // first arm rebuilds mix from state, bits and t.
            do {
                if (mix >> shift <= t) {
                    mix = (state ^ bits) - (t + bits) * 797;
                } else {
                    t ^= (state + t) * 187 ^ Integer.rotateRight(t, shift);
                }
            } while (--rounds > 0);
            // key is rewritten from this element's results and carried to the next element, which
            // is how each output comes to depend on earlier inputs.
            key = t + ((Integer.reverseBytes(bits) ^ mix) + (Integer.highestOneBit(state) ^ t));
            // The multiplier ((x & 0x7f) + 1.0) lies in 1..128 and the divisor |mix| + 1 is at
            // least 1, so each input keeps its sign, 0.0 stays 0.0, and NaN or infinity pass
            // through. mix is cast to double before Math.abs so that Integer.MIN_VALUE becomes
            // 2^31 instead of staying negative. Example: a mask value of 3 and mix = -9 turn 2.5
            // into 2.5 * 4.0 / 10.0 = 1.0.
            out[i] = in[i] * (((Integer.rotateLeft(state, 22) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one long per input int (first 32 only); each entry is the running XOR of all
     * per-element 64-bit words so far, so out[i] ^ out[i-1] recovers element i's word.
     */
    public long[] mixIntsToLongs(int[] xs) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266488;
        int mix = swapped ^ 0x33fdbaf8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];

        long rolling = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // state - state is zero, so t is key XOR (mix + v) * 371; the input value first enters
            // here.
            int t = key ^ state - state + (mix + v) * 371;
            int u;
            // Clearing the lowest set bit lowers every positive int and every negative int except
            // Integer.MIN_VALUE, so this arm runs only when mix is 0 or Integer.MIN_VALUE; for
            // example, mix = 12 gives 8 >= 12, which is false.
            if ((Integer.lowestOneBit(mix) ^ mix) >= mix) {
                u = Integer.reverseBytes(v) ^ mix;
                t -= Integer.rotateRight(t, v & 0x1f);
            } else {
                u = state - (seed ^ state);
            }
            int w = u & 0x16 ^ (u | mix);
            state = w - (mix - v ^ w + v);
            // Three rounds; the test shifts t by seed's low five bits, so seed steers the branch
            // pattern as well as the registers.
            for (int k = 0; k < 3; k++) {
                if (t << (seed & 0x1f) < mix) {
                    mix ^= Integer.rotateRight(state, mix & 0x1f) + Integer.rotateRight(state, t & 0x1f);
                } else {
                    mix += ((state | t) ^ state & 0x216) + (t + mix) * 499;
                }
            }
            key = t - ((mix | t) ^ mix & 0x1c3);
            // Java applies << before & and & before ^, so the word is (mask expression in the high
            // 32 bits) ^ (state as unsigned low 32 bits); the 0xffffffffL mask stops state from
            // sign-extending into the high half.
            rolling ^= (long) (Integer.rotateLeft(state, 3) - mix ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Uses the same chunking scheme as splitByHash but with its own register updates and boundary
     * mask, and returns an array; joining the chunks gives back the first 64 characters.
     */
    public String[] splitChunks(String s) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266565;
        int mix = swapped ^ 0x33fdbb45;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // scratch is fixed for this character before the rounds, and only the else arm changes
            // it.
            int scratch = mix + key * mix;
            int rounds = 2;
            do {
                // Two passes that compare the rotated state with the counter value 2 and then 1;
                // the first arm folds the character c into state.
                if (Integer.rotateRight(state, key & 0x1f) != rounds) {
                    state = (state & 0x1f1 ^ (state | c)) + (seed + scratch);
                } else {
                    scratch ^= state;
                }
            } while (--rounds > 0);
            mix = scratch + seed * state ^ (state ^ key);
            key += key ^ mix ^ (state + state) * 577;
            cur.append(c);
            // A boundary occurs when bits 1 and 2 of the mask value are both zero (6 is binary
            // 110).
            if (((Integer.rotateLeft(state, 7) + mix ^ key) & 6) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Builds one derived int per input element (first 32 only) and returns those derived values
     * sorted, not the inputs; each input contributes only through Integer.highestOneBit(v), so
     * inputs with the same highest set bit feed the same term.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266503;
        int mix = reversed ^ 0x33fdbb07;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int rotated = Integer.rotateLeft(key, mix & 0x1f);
            int t = key - (Integer.highestOneBit(v) ^ key ^ rotated);
            mix += t * t;
            key = t ^ (t ^ state);
            // state - state is 0, so this test is simply state != 0.
            if (state - state != state) {
                key -= mix >> (mix & 0x1f);
                state -= mix ^ mix;
            } else {
                mix -= Integer.rotateLeft(state, state & 0x1f);
            }
            // Rotates state by its own low five bits; a state of 0 stays 0.
            state = Integer.rotateRight(state, state & 0x1f);
            out[i] = Integer.rotateLeft(state, 7) ^ key ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Only elements that compare strictly greater (strictly smaller when descending) are
            // shifted right, so equal values keep their relative order. Ascending example: [3, 1,
            // 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            int current = out[i];
            int j = i - 1;
            // The j >= 0 check comes first, so out[-1] is never read when current belongs at the
            // front.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 9 bins; each character adds a weight of 1 to 4 to one
     * bin, so for n characters read the bin total lies between n and 4n.
     */
    public int[] histogramByHash(String s) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266256;
        int mix = reversed ^ 0x33fdba10;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            int pivot = mix + (Integer.rotateRight(key, shift) - key * c);
            // key & 0xa0 has its low two bits clear, so the low two bits of key | state pick the
            // case.
            switch (((key | state) ^ key & 0xa0) & 3) {
                case 0:
                    key -= (Integer.bitCount(state) ^ state) - Integer.rotateLeft(state, key & 0x1f);
                    break;
                case 1:
                    key ^= (pivot << shift) - (state + key);
                    break;
                case 2:
                    state ^= key - pivot ^ ((seed | state) ^ state & 0x1de);
                    break;
                default:
                    key += key - c;
                    break;
            }
            state ^= key * pivot + Integer.rotateRight(key, key & 0x1f);
            // mix is rebuilt for each character from pivot and from key rotated by seed's low five
            // bits.
            mix = pivot + (Integer.rotateRight(key, seed & 0x1f) + (pivot - pivot));
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..8 and never a
            // negative, out-of-range index; for example, a value of -7 becomes 2147483641, which
            // lands in bin 4. The weight (mix & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(state, 24) ^ key ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps the first 32 bytes to new bytes under salt and seed; mix carries from byte to byte, so
     * each output byte depends on the salt and on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int mix = salt ^ seed;
        Integer.reverseBytes(mix);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // t restarts for each byte from seed and the current mix (>>> binds before ^), so it
            // picks up earlier bytes only through mix.
            int t = (seed | 0x33fdba26) ^ mix >>> 6;
            int rounds = 4;
            // Four passes; mix is remixed with t while t - seed is below mix, and the loop never
            // changes t itself.
            while (rounds-- > 0) {
                if (t - seed >= mix) {
                    t += mix - mix;
                } else {
                    mix ^= mix * t ^ t + t;
                }
            }
            int u = mix + ((t + 872266278) * 823 - (mix - b));
            int w = u - (u >> 6);
            // (w ^ w) is zero, so mix becomes w ^ (w - b); the input byte b enters sign-extended,
            // so 0x80 counts as -128.
            mix = w ^ (w ^ w) + (w - b);
            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(872266278, 17) ^ mix ^ t);
        }
        return out;
    }

    /**
     * Mixes two ints into one; a enters through a ^ b and also on its own (through
     * highestOneBit(a) and a times a constant), so swapping a and b can change the result.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x33fdb8be;
        int u = t + Integer.rotateLeft(872265918, t & 0x1f);
        int w = u + (u + mix + (0x33fdb8be ^ mix)) ^ (Integer.highestOneBit(a) ^ mix);
        int hash = w ^ (w + 872265918) * 879 - (mix - w);
        Integer.rotateRight(872265918, mix & 0x1f);
        // Adds seed three times, which gives mix + 3 * seed with int wraparound; with the initial
        // seed 326766 that adds 980298.
        for (int i = 0; i < 3; i++) {
            mix += seed;
        }
        // Evaluates as (rotateLeft(...) - hash) ^ (mix - a * 872265918), because - binds before ^
        // and hash ^ hash is 0.
        return Integer.rotateLeft(872265918, 8) - hash ^ mix - (a * 872265918 ^ (hash ^ hash));
    }

    /**
     * Works like histogramByHash, but with 16 bins and a four-way update chosen for each
     * character.
     */
    public int[] charHistogram16(String s) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872265824;
        int mix = swapped ^ 0x33fdb860;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // c enters state through (mix + c) * 821 and then enters key through key += c on the
            // next line.
            state = (state ^ (state << (state & 0x1f)) - (key - key)) + (Integer.rotateLeft(mix, mix & 0x1f) - (mix + c) * 821);
            key += c;
            int rounds = 2;
            // Two passes with rounds equal to 2 and then 1; the second arm rotates key by that
            // counter.
            do {
                if ((Integer.reverseBytes(seed) ^ state) >= state) {
                    key = mix - mix - (Integer.lowestOneBit(state) ^ state);
                } else {
                    mix += Integer.rotateRight(key, rounds & 0x1f) - (key + mix);
                }
            } while (--rounds > 0);
            // The selector is 0..3: 0 runs the bottom else, which subtracts a masked seed/state
            // term from mix; 1 rebuilds mix from key; 2 resets state to seed ^ key; 3 xors key
            // with its rotated and shifted copies.
            int code = ((key | mix) ^ key & 0x263) & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            mix = (mix ^ Integer.reverse(state)) + c * state;
                        } else {
                            int shift = state & 0x1f;
                            key ^= Integer.rotateLeft(key, shift) ^ mix >> shift;
                        }
                    } else {
                        state = seed ^ key;
                    }
                } else {
                    mix = Integer.lowestOneBit(key) ^ key;
                    mix -= (seed + key) * 377;
                }
            } else {
                mix -= (seed | state) ^ state & 0x295;
            }
            // Clearing the sign bit and taking % 16 leaves 0..15, which equals the value's low
            // four bits; each character adds 1..4.
            hist[((Integer.rotateLeft(state, 16) ^ key ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 16 rows by 16 columns of a jagged int matrix into one long; null rows are
     * skipped, and each row is read right to left within its capped length.
     */
    public long hashMatrix(int[][] mat) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266016;
        int mix = swapped ^ 0x33fdb920;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            // c is the capped row length, so a 20-element row is read at indices 15 down to 0, and
            // indices 16..19 are ignored.
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][c - 1 - j];
                int t = state + (state + v) * 661;
                int rounds = 1;
                // The body runs once, with rounds already 0 inside it; the shift is therefore by
                // zero and mix ^ mix cancels, leaving lowestOneBit(key) as the added term.
                while (rounds-- > 0) {
                    t = (t ^ t * t + (mix + key)) + (Integer.lowestOneBit(key) ^ mix ^ mix >>> (rounds & 0x1f));
                }
                int u = key ^ (mix ^ t);
                int shift = u & 0x1f;
                mix += ((u | mix) ^ u & 0x24c) - (u >>> shift);
                state = t + ((mix ^ mix) + ((mix | t) ^ mix & 0x373));
                // key takes the shift chosen from u and the cell value v, so every cell influences
                // the processing of the next one.
                key = (mix << shift) - v * state;
            }
        }
        // Packs rotated state ^ key ^ mix into the high 32 bits and state, unsigned, into the low
        // 32 bits; an empty or null matrix returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(state, 6) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters into 16 buckets with weights 1..4, using a register schedule
     * different from charHistogram16.
     */
    public int[] hashBuckets(String s) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266509;
        int mix = reversed ^ 0x33fdbb0d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix + (mix + state) * 39;
            // Two rounds, both driven by the same t computed above.
            for (int j = 0; j < 2; j++) {
                state ^= t * state ^ t - key;
            }
            int base = seed;
            // Compares the masked key/seed combination with key itself; the first arm rebuilds key
            // from t, and the second only multiplies state by key.
            if (((key | base) ^ key & 0x253) == key) {
                int u = key + (t - base ^ ((t | t) ^ t & 0x3e4));
                key = u ^ u << (u & 0x1f);
            } else {
                state += key * state;
            }
            state += state * key + (t >>> (key & 0x1f));
            // The character enters only here, through (c + state) * 333.
            key -= ((t | key) ^ t & 0x119) - (c + state) * 333;
            mix = t ^ Integer.rotateRight(t, key & 0x1f) - state * key;
            // The same sign masking as in the other histograms keeps the index in 0..15.
            buckets[((Integer.rotateLeft(state, 22) - mix ^ key) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a pair into a long: it runs Euclid's algorithm on two keyed operands derived from a
     * and b and xors the gcd with the final registers.
     */
    public long gcdMixLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x33fdbbc7;
        int key = seed;
        int u = 872266695 - (t ^ key);
        int w = t ^ ((t | t) ^ t & 0x1bc) - (t << (t & 0x1f));
        int hash = w ^ (key ^ u ^ w * w);
        int rounds = 4;
        int passes = 4;
        // Four passes that fold hash into mix and u before the conditional rounds; base is re-read
        // from seed on each pass.
        do {
            int base = seed;
            mix -= (hash | base) ^ hash & 0x327;
            u ^= hash - base ^ (hash + base) * 605;
        } while (--passes > 0);
        // The post-decrement gives four iterations, with rounds equal to 3, 2, 1 and 0 inside the
        // body, so hash is rotated by a different amount each time.
        while (rounds-- > 0) {
            if (Integer.rotateRight(hash, rounds & 0x1f) < u) {
                mix = (mix + a) * 853 + (hash + u) * 197;
            } else {
                hash += seed * mix - Integer.rotateLeft(hash, hash & 0x1f);
            }
        }
        // Computed in long, so Math.abs of Integer.MIN_VALUE is 2^31 and not a negative int.
        // Adding (mix & 0xff) + 1 makes ld at least 1 and at most 2^31 + 256, and rd gets the same
        // range, so both operands are positive.
        long ld = Math.abs((long) a) + (mix & 0xff) + 1L;
        long rd = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (rd != 0) {
            // Example: ld = 12, rd = 18 gives (18, 12), then (12, 6), then (6, 0), so ld ends as
            // 6; because both operands are positive, ld is always at least 1 when the loop exits.
            long rem = ld % rd;
            ld = rd;
            rd = rem;
        }
        // The int expression is sign-extended to long before the xor; since the gcd stays below
        // 2^32, a negative value sets all 32 high bits.
        return ld ^ (mix ^ Integer.rotateLeft(u, 30) ^ hash);
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are p, then the original
     * key, then a keyed hex suffix; values are copied as String.valueOf(value), so a null value
     * becomes the text "null", and so does a null key.
     */
    public Map<String, String> rehashKeys(Map<String, String> m, String p) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266246;
        int mix = reversed ^ 0x33fdba06;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        // Registers carry from entry to entry, so each suffix depends on the keys that come before
        // it in m's iteration order.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Only the key's hashCode enters the registers; the value never does.
            key ^= key + key + (Integer.reverse(kh) ^ key);
            int shift = key & 0x1f;
            int t = Integer.rotateLeft(mix, shift) + ((state ^ mix * mix) + mix);
            // The case is chosen by key rotated by the hash's low five bits.
            int branch = Integer.rotateLeft(key, kh & 0x1f) & 3;
            switch (branch) {
                case 0:
                    key ^= (seed ^ mix) + key * t;
                    break;
                case 1:
                    mix -= kh * key;
                    break;
                case 2:
                    key ^= Integer.rotateRight(key, shift);
                    break;
                default:
                    t -= Integer.lowestOneBit(mix) ^ mix;
                    break;
            }
            state = t - (t + mix) * 107;
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits (255
            // gives "ff", -1 gives "ffffffff"); when two entries produce the same new key, put
            // keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 26) + mix ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output character for each of the first 64 input positions.
     */
    public String mixString(String s) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266414;
        int mix = swapped ^ 0x33fdbaae;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = state - (key ^ state);
            int u;
            // Tests whether t equals twice mix; in the first arm key ^ key is zero, so key is
            // rebuilt from seed and u alone.
            if (mix + mix == t) {
                u = t ^ t - mix;
                key = key ^ key ^ ((seed | u) ^ u & 0x385);
            } else {
                u = t + ((Integer.reverseBytes(key) ^ key) - (key + key) * 701);
            }
            // Shifts mix right by its own low five bits and folds the result into key.
            key ^= mix >>> (mix & 0x1f);
            int rounds = 2;
            // Two passes; each either resets mix from key and seed or resets key from mix.
            do {
                int base = seed;
                if ((key + base) * 39 < mix) {
                    mix = (key | base) ^ key & 0x2b6;
                } else {
                    key = (mix | mix) ^ mix & 0xb2;
                }
            } while (--rounds > 0);
            state = u - (key - key);
            // The low six bits plus 32 fall in 32..95, from space through underscore, so every
            // output character is printable ASCII.
            char mapped = (char) (((Integer.rotateLeft(state, 9) + mix ^ key) & 0x3f) + 32);

            out.append(mapped);
        }
        return out.toString();
    }

    /**
     * A variant of gcdMixLong whose operands come from a chain seeded by a bit count, not by
     * reverseBytes.
     */
    public long gcdMixLongAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.bitCount(mix) ^ 0x33fdbb6e;
        for (int i = 0; i < 4; i++) {
            // (mix ^ t) == t holds exactly when mix is 0; otherwise mix is rebuilt from the
            // rotated constant and t.
            if ((mix ^ t) == t) {
                int shift = a & 0x1f;
                mix ^= Integer.rotateRight(mix, shift) + (t << shift);
            } else {
                mix = Integer.rotateRight(872266606, seed & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f);
            }
        }
        int u = mix ^ (mix >> 14 ^ mix + 872266606);
        int v = u | a;
        int w = 872266606 - (u & 0x16a ^ v);
        int scalar = (w >>> (seed & 0x1f)) + (v ^ u & 0xc2);
        int hash = scalar * u - (Integer.reverse(u) ^ u) ^ w;
        // The operands are |a| plus 1..256 and |b| plus 1..256, computed in long, so both are
        // positive.
        long ld = Math.abs((long) a) + (u & 0xff) + 1L;
        long rd = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (rd != 0) {
            long rem = ld % rd;
            ld = rd;
            rd = rem;
        }
        // As in gcdMixLong, the int part is sign-extended before it is xored with the gcd.
        return ld ^ (u ^ Integer.rotateLeft(hash, 26) - scalar);
    }

    public long mixPairLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x33fdbb34;
        int u = (872266548 + t) * 463;
        int rounds = 2;
        do {
            int base = seed;
            // (t ^ base) == t holds only when base, which is seed, is 0; with any non-zero seed
            // both passes take the rotating arm.
            if ((t ^ base) == t) {
                mix -= (u >> (base & 0x1f)) + (t + a) * 467;
            } else {
                t -= Integer.rotateRight(t, t & 0x1f);
            }
        } while (--rounds > 0);
        int w = t + seed * u;
        // mix ^ (mix ^ a) reduces to a, so hash equals a, and g below equals -a.
        int hash = mix ^ (mix ^ a);
        int g = w - (hash + w);
        // Because hash equals a, the operands are |a| + (a & 0xff) + 1 and |b| + (u & 0xff) + 1,
        // both positive longs.
        long ld = Math.abs((long) a) + (hash & 0xff) + 1L;
        long rd = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (rd != 0) {
            long rem = ld % rd;
            ld = rd;
            rd = rem;
        }
        // + binds before ^, so the tail is hash ^ (rotateLeft(u, 17) + g), and it is sign-extended
        // before the xor with the gcd.
        return ld ^ (hash ^ Integer.rotateLeft(u, 17) + g);
    }

    /**
     * Folds the first 64 characters of s, keyed by salt and seed, into one int; a null or empty
     * string returns a value built from the starting registers alone.
     */
    public int mixStringSeeded(String s, int salt) {
        int mix = salt ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 872266269;
        int acc = swapped ^ 0x33fdba1d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            // Four passes, with rounds equal to 3, 2, 1 and 0 in the body; on the last pass state
            // * 0 is 0, so the choice depends only on whether acc is positive.
            while (rounds-- > 0) {
                if (state * rounds < acc) {
                    state = state ^ seed ^ acc - mix;
                } else {
                    state ^= state << (mix & 0x1f);
                }
            }
            int t = mix ^ (mix ^ state ^ state * state);
            int base = seed;
            mix = t + ((t + state) * 903 + (acc >>> (base & 0x1f)));
            int u = state - ((state | state) ^ state & 0x266 ^ base + acc);
            // (acc | acc) ^ acc & 0xc0 is acc with bits 6 and 7 cleared, and that is added to acc.
            acc += (acc | acc) ^ acc & 0xc0;
            // The character enters only here, scaled by the updated acc.
            state = u - c * acc;
        }
        return Integer.rotateLeft(state, 9) + acc ^ mix;
    }

    /**
     * Mixes one int under seed into one int; the branch on u affects the result only through t.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int t = Integer.bitCount(mix) ^ 0x33fdba68;
        int u = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
        // + binds before &, so the branch is the low two bits of u + 872266344: 0 folds u into t,
        // 1 uses u * t and a masked term, and 2 and 3 use t rotated by seed and t * u.
        int branch = u + 872266344 & 3;
        if (branch != 0) {
            int first;
            int second;
            if (branch != 1) {
                first = Integer.rotateRight(t, seed & 0x1f);
                second = t * u;
            } else {
                first = u * t;
                second = (u | t) ^ u & 0x142;
            }
            u -= first + second;
        } else {
            t ^= t + u;
        }
        Integer.rotateRight(u, t & 0x1f);
        // Evaluates as (rotateLeft(highestOneBit(value) ^ t ^ (872266344 >>> seed's low five
        // bits), 5) - t) ^ (t - value), because >>> and - both bind before ^.
        return Integer.rotateLeft(Integer.highestOneBit(value) ^ t ^ 872266344 >>> (seed & 0x1f), 5) - t ^ t - value;
    }

    /**
     * Chunks the first 64 characters as splitByHash does, but starts mix from seed's bit count and
     * closes a chunk when bit 1 of the mask value is zero.
     */
    public String[] splitBitWords(String s) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872265821;
        int mix = bits ^ 0x33fdb85d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state += key >> (key & 0x1f);
            key ^= state * c + (mix + mix) * 989;
            mix += mix ^ c;
            // Three rounds that fold the lowest set bit of state, and mix, back into state.
            for (int j = 0; j < 3; j++) {
                state ^= Integer.lowestOneBit(state) ^ mix ^ mix - state;
            }
            cur.append(c);
            if (((Integer.rotateLeft(state, 28) ^ key ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Replays a keyed register walk over the first 32 elements and returns the last index whose
     * reconstructed value equals query, or -1 if none does; query seeds mix, so a different query
     * changes every reconstruction.
     */
    public int indexOfHash(int[] xs, int query) {
        int mix = seed ^ query;
        int pivot = Integer.bitCount(mix);
        int state = 872265971;
        int acc = pivot ^ 0x33fdb8f3;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = state - ((seed + acc) * 183 + (state + state));
            int u = t - Integer.rotateRight(acc, t & 0x1f);
            int rounds = 4;
            // Four passes; mix is xored with its own rotation by seed's low five bits each time.
            do {
                acc += (u | u) ^ u & 0x366 ^ acc + mix;
                mix ^= Integer.rotateRight(mix, seed & 0x1f);
            } while (--rounds > 0);
            // The element enters only as a rotation amount, so only its low five bits matter; 3
            // and 35, for example, rotate by the same amount.
            state = Integer.rotateLeft(mix, v & 0x1f) + (acc + acc) * 763;
            int recon = Integer.rotateLeft(state, 8) ^ mix ^ acc;
            // found is overwritten on each match, which is why the last matching index wins.
            if (recon == query) found = i;
        }
        return found;
    }

    /**
     * Chunks the first 64 characters read from the end backward; the chunks hold reversed text, so
     * "abc" might come back as ["cb", "a"].
     */
    public String[] splitReversedWords(String s) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872266732;
        int mix = bits ^ 0x33fdbbec;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backward, so for a 100-character string the
            // characters at 63 down to 0 are read and 64..99 are ignored.
            char c = s.charAt(n - 1 - i);
            if (mix - state > mix) {
                mix ^= key ^ Integer.lowestOneBit(seed);
            } else {
                state += key * 991;
            }
            // key is rebuilt from state rotated by seed's low five bits, and its previous value is
            // discarded.
            key = Integer.rotateRight(state, seed & 0x1f);
            int t = mix + ((Integer.reverseBytes(seed) ^ key) + state * mix);
            mix = (key ^ t) - (t >>> (key & 0x1f));
            cur.append(c);
            // A boundary occurs when the low two bits of the mask value are both zero.
            if (((Integer.rotateLeft(state, 30) - mix ^ key) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Derives one int per input element (first 32 only) and returns the derived values sorted by
     * selection sort.
     */
    public int[] selectionSort(int[] xs, boolean descending) {
        int key = seed;
        int acc = 0x33fdbbc8 ^ Integer.bitCount(key);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = ((seed | key) ^ key & 0xc6) - (Integer.bitCount(key) ^ key);
            int rounds = 4;
            do {
                acc = (acc ^ Integer.rotateLeft(acc, t & 0x1f)) + (key - t);
            } while (--rounds > 0);
            // The element v enters the chain here.
            acc += (v + acc) * 431;
            int shift = acc & 0x1f;
            if (Integer.rotateRight(t, shift) <= 0) {
                t -= key >>> shift;
            } else {
                // highestOneBit(0) is 0 and the zero rotation returns t, leaving key ^= key ^ t,
                // so key becomes t.
                key ^= Integer.highestOneBit(0) ^ key ^ Integer.rotateLeft(t, 0);
            }
            res[i] = Integer.rotateLeft(key - seed ^ t, 20) - acc ^ key;
        }
        // For each position i, the smallest remaining value (largest when descending) is found and
        // swapped in; when min equals i the swap writes the same value back. Ascending example:
        // [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as min.
                boolean better = descending ? res[j] > res[min] : res[j] < res[min];
                if (better) min = j;
            }
            int t = res[i];
            res[i] = res[min];
            res[min] = t;
        }
        return res;
    }

    /**
     * Chunks the reversed 64-character prefix as splitReversedWords does, returns a list, and
     * closes a chunk whenever bit 0 of the mask value is zero.
     */
    public List<String> splitReversedList(String s) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266255;
        int mix = swapped ^ 0x33fdba0f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key -= key ^ c ^ mix + key;
            // Because state is multiplied by c, a U+0000 character sets state to 0.
            state *= c;
            int t = mix ^ (Integer.reverseBytes(mix) ^ key);
            int rotated = Integer.rotateLeft(t, state & 0x1f);
            int shift = c & 0x1f;
            mix = t ^ rotated - Integer.rotateLeft(state, shift);
            // Compares mix with itself xored with the bit count of state; the first arm rewrites
            // state and key, and the second only mixes shifted key into mix.
            if ((Integer.bitCount(state) ^ mix) <= mix) {
                state -= (mix + key) * 233 + (state + state) * 163;
                key -= state ^ mix;
            } else {
                mix ^= key >>> shift;
            }
            cur.append(c);
            if (((Integer.rotateLeft(state, 20) ^ key ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int; the input value enters only through its
     * low five bits, as the shift in case 3 of the switch.
     */
    public int[] mixInts(int[] xs) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266556;
        int mix = reversed ^ 0x33fdbb3c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] outs = new int[n];
        for (int i = 0; i < n; i++) {
            int k = xs[i];
            // key is rotated by state's low five bits before each element, so the previous
            // element's state steers it.
            key = Integer.rotateLeft(key, state & 0x1f);
            int base = seed;
            int t = state + (key + base) * 67;
            int u = t ^ key - t;
            mix -= (base + key) * 645 ^ u << (base & 0x1f);
            int shift = mix & 0x1f;
            state = u + u + Integer.rotateRight(key, shift);
            int product = state * mix;
            // The low two bits of state * mix pick the update: case 0 rebuilds mix from shifted
            // state and key squared, 1 adds state and product to mix, 2 adjusts key, and 3 shifts
            // key by the input.
            switch (product & 3) {
                case 0:
                    mix = (state >>> shift) + key * key;
                    break;
                case 1:
                    mix = mix + state + product;
                    break;
                case 2:
                    // state - state is 0, so key becomes 2 * key - state.
                    key -= state - key ^ state - state;
                    break;
                case 3:
                    mix -= key >>> (k & 0x1f);
                    break;
                default:
                    state += key ^ key;
                    break;
            }
            // The output is (rotated state + mix) ^ key, because + binds before ^.
            outs[i] = Integer.rotateLeft(state, 18) + mix ^ key;
        }
        return outs;
    }

    /**
     * Chunks the first 64 characters front to back and returns a list; key starts as seed, and
     * state is the only register started from a constant.
     */
    public List<String> splitByRotation(String s) {
        int key = seed;
        Integer.reverseBytes(key);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 872266600;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = Integer.bitCount(seed) ^ state;
            int t;
            // mixed with the bits of 0xb1 cleared is compared with the character code itself.
            if (((mixed | mixed) ^ mixed & 0xb1) != c) {
                t = key + (Integer.rotateRight(mixed, state & 0x1f) ^ state >> (mixed & 0x1f));
                state -= Integer.highestOneBit(t) ^ mixed;
            } else {
                t = key - (key >> (state & 0x1f));
            }
            int base = seed;
            int u = t + ((t | base) ^ t & 0x1f3) ^ (Integer.bitCount(base) ^ state);
            key = u + ((u >> (mixed & 0x1f)) - (u + u) * 641);
            int rounds = 2;
            // Two passes; mixed grows by its own rotation, and state drops by key shifted by
            // mixed's low five bits.
            while (rounds-- > 0) {
                mixed += Integer.rotateLeft(mixed, state & 0x1f);
                state -= key >>> (mixed & 0x1f);
            }
            int rotated = Integer.rotateLeft(mixed, key & 0x1f);
            cur.append(c);
            // A boundary occurs when bits 1 and 2 of the mask value are both zero.
            if (((Integer.rotateLeft(state, 11) + rotated ^ key) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Produces one printable character (32..95) for each character of the reversed 64-character
     * prefix.
     */
    public String mixStringReversed(String s) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266056;
        int mix = swapped ^ 0x33fdb948;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder outb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + state;
            // 65 is 1 modulo 4, so (t * 65) & 3 equals t & 3; for example, t = 6 gives 390 & 3 =
            // 2, the same as 6 & 3.
            switch (t * 65 & 3) {
                case 0:
                    state -= state ^ key;
                    break;
                case 1:
                    state += (mix | key) ^ mix & 0x12b;
                    break;
                case 2:
                    key += Integer.rotateLeft(key, c & 0x1f);
                    break;
                default:
                    mix ^= t * 797;
                    break;
            }
            int u = mix ^ key;
            mix = u - (Integer.rotateRight(state, u & 0x1f) ^ ((u | key) ^ u & 0x29e));
            // The character enters through (c + state) * 91; case 2 also uses its low five bits as
            // a rotation.
            key -= (c + state) * 91 - Integer.rotateRight(key, key & 0x1f);
            char ch = (char) (((Integer.rotateLeft(state, 8) + mix ^ key) & 0x3f) + 32);
            outb.append(ch);
        }
        return outb.toString();
    }

    /**
     * Counts tagged strings: each of the first 32 parts becomes its trimmed text plus a keyed hex
     * suffix, and the map records how often each tag occurs, in order of first appearance.
     */
    public Map<String, Integer> countTaggedKeys(String[] parts) {
        int key = seed;
        int swapped = Integer.reverseBytes(key);
        int state = 872266187;
        int mix = swapped ^ 0x33fdb9cb;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = parts[i];
            // A null part hashes as 0 and is tagged starting from the empty string.
            int h = s == null ? 0 : s.hashCode();
            // Branches 0 and 3 add a pair of terms to key; branches 1 and 2 rewrite state from h
            // and mix.
            int branch = (Integer.lowestOneBit(mix) ^ state) & 3;
            int first;
            int second;
            if (branch != 0) {
                if (branch == 1) {
                    state -= (state ^ mix) + state * h;
                } else if (branch == 2) {
                    state = (mix + h) * 83;
                } else if (branch != 3) {
                    key = Integer.rotateLeft(state, key & 0x1f);
                } else {
                    first = Integer.highestOneBit(h) ^ key;
                    second = mix ^ h;
                    key += first + second;
                }
            } else {
                first = (state + key) * 679;
                second = key - h;
                key += first + second;
            }
            // The four terms are taken from key before the loop, so the subtractions below do not
            // feed back into them.
            int[] terms = new int[4];
            terms[0] = Integer.rotateLeft(key, mix & 0x1f);
            int shift = h & 0x1f;
            terms[1] = Integer.rotateRight(key, shift);
            terms[2] = mix - state;
            terms[3] = seed + state;
            for (int j = 0; j < 4; j++) {
                key -= (terms[j] + mix) * 957;
            }
            int t = state - h ^ (Integer.reverseBytes(mix) ^ key);
            key = (t >> (key & 0x1f)) - Integer.rotateRight(key, t & 0x1f);
            state = t ^ mix >>> shift;
            String raw = parts[i];
            // 0x1f keeps five bits, so the suffix is "0" through "1f", one or two hex digits; for
            // example, "ab " with a value of 26 yields "ab1a".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(state, 31) + mix ^ key));
            Integer cnt = res.get(tag);
            // The first sighting stores 1, and each repeat increments the stored count.
            int inc = cnt == null ? 1 : cnt + 1;
            res.put(tag, inc);
        }
        return res;
    }

    /**
     * Another pair-to-long mix through a gcd, with operands built from a bit count and a repeated
     * multiplier.
     */
    public long gcdMixLongShifted(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.bitCount(mix) ^ 0x33fdbb63;
        int u = t + (t - 872266595 + (872266595 - mix));
        Integer.highestOneBit(872266595);
        // u += u * 872266595 multiplies u by 872266596, so two passes multiply it by that number's
        // square, wrapping in int.
        for (int i = 0; i < 2; i++) {
            u += u * 872266595;
        }
        int w = mix ^ (mix + u) * 585;
        int hash = (0x33fdbb63 ^ u) - ((0x33fdbb63 | a) ^ 0x122);
        int scalar = w + hash - (w & 0x32 ^ (w | u));
        // The operands are |a| + (scalar & 0xff) + 1 and |b| + (hash & 0xff) + 1, both positive
        // longs.
        long ld = Math.abs((long) a) + (scalar & 0xff) + 1L;
        long rd = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (rd != 0) {
            long rem = ld % rd;
            ld = rd;
            rd = rem;
        }
        return ld ^ (Integer.rotateLeft(hash, 19) + u ^ scalar);
    }

    /**
     * Maps each of the first 32 ints to one output; key is set to seed and never reassigned here,
     * so the branch inside the rounds takes the same arm for every round and every element.
     */
    public int[] mixIntsRotated(int[] xs) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266574;
        int mix = reversed ^ 0x33fdbb4e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            // The input value enters only here, xored with state and added to mix.
            int t = mix + (xs[i] ^ state);
            int base = seed;
            mix = t - (t - base ^ key << (t & 0x1f));
            state = Integer.rotateLeft(state, base & 0x1f);
            int rounds = 4;
            do {
                if (key >> (key & 0x1f) < key) {
                    // state - (state - mix) leaves state equal to mix.
                    state -= state - mix;
                } else {
                    mix += (mix | mix) ^ mix & 0x184 ^ mix - key;
                }
            } while (--rounds > 0);
            res[i] = Integer.rotateLeft(state, 21) + mix ^ key;
        }
        return res;
    }

    /**
     * Folds the first 32 longs into one long, reading them from the last index back to the first.
     */
    public long foldLongs(long[] xs) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872266400;
        int mix = bits ^ 0x33fdbaa0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long p = xs[n - 1 - i];
            // Folds the high half into the low half before truncating; for example,
            // 0x0000000100000002L gives 3.
            int mid = (int) (p ^ p >>> 32);
            int t = key + state;
            mix = mix + (mix + mix - t * 607) ^ t + (key - state);
            // 645 is 1 modulo 4, so the branch is the low two bits of seed + state, and values 2
            // and 3 share the default arm.
            int branch = (seed + state) * 645 & 3;
            switch (branch) {
                case 0:
                    state ^= (state >>> (mid & 0x1f)) - (Integer.highestOneBit(mix) ^ key);
                    break;
                case 1:
                    state -= state ^ key;
                    break;
                default:
                    state ^= key ^ mid;
                    break;
            }
            key -= key - mix + (mix - key);
        }
        // Packs (rotated state - mix) ^ key into the high half and state, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(state, 1) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    public int mixIntViaHelper(int id) {
        // A new ChecksumMixer is created on every call. Its mixInt(id) value feeds every later step.
        ChecksumMixer helper = new ChecksumMixer();
        int ck = helper.mixInt(id);
        int mix = seed ^ ck;
        int t = Integer.reverseBytes(mix) ^ 0x33fdb943;
        int u = t * seed ^ 872266051 + t;
        int w = 0x33fdb943 ^ (872266051 + ck) * 581;
        int hash = u ^ mix + w + w * w;
        // Three passes; the test compares mix + i with hash, and when it fails, w is rebuilt from
        // hash and mix shifted by their own low five bits.
        for (int i = 0; i < 3; i++) {
            if (mix + i == hash) {
                hash ^= (hash + w) * 129 + (w + mix);
            } else {
                w = (hash >>> (hash & 0x1f)) - (mix << (mix & 0x1f));
            }
        }
        Integer.reverseBytes(w);
        // + binds before ^, so the result is mix ^ (rotateLeft(w, 3) + (ck + w) * 399).
        return mix ^ Integer.rotateLeft(w, 3) + (ck + w) * 399;
    }

    /**
     * Another fold of up to 32 longs into one long, read from the last index back to the first.
     */
    public long mixLongsAlt(long[] xs) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872266735;
        int mix = bits ^ 0x33fdbbef;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long p = xs[n - 1 - i];
            // Uses the same high-half fold as foldLongs, giving one int per element.
            int mid = (int) (p ^ p >>> 32);
            key = key - (state + mix - Integer.rotateLeft(key, mix & 0x1f)) - (mix << (state & 0x1f));
            int rounds = 2;
            // Two passes, with rounds equal to 1 and then 0 in the body; in the first arm mid
            // enters mix both as a product term and as a rotation amount.
            while (rounds-- > 0) {
                if (state >>> (key & 0x1f) != rounds) {
                    mix -= (state + mid) * 213 - Integer.rotateLeft(state, mid & 0x1f);
                } else {
                    key -= (key + mix) * 249 ^ state + state;
                }
            }
            state -= key ^ mix;
            if (mix - mix <= 28) {
                // (mix & 0xe3) ^ mix clears bits 0, 1, 5, 6 and 7 of mix, and that result is then
                // subtracted from state.
                mix = mix & 0xe3 ^ (mix | mix);
                state -= mix;
            } else {
                key = state ^ state;
            }
        }
        return (long) (Integer.rotateLeft(state, 1) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Works like mixIntsToLongs, but the running value is a wrapping sum instead of an xor, so
     * outs[i] - outs[i-1] gives element i's packed word.
     */
    public long[] mixIntsToLongsAlt(int[] xs) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872265826;
        int mix = bits ^ 0x33fdb862;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] outs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = mix - ((Integer.highestOneBit(mix) ^ state) - Integer.rotateLeft(key, key & 0x1f));
            // The input value enters through (key + v) * 189.
            int u = t * t - (key + v) * 189;
            mix = (u | state) ^ u & 0x16f ^ t;
            // Three passes; j serves both as the xor mask and as the threshold in the test.
            for (int j = 0; j < 3; j++) {
                if ((u ^ j) < j) {
                    state *= mix;
                } else {
                    u += Integer.rotateRight(state, state & 0x1f);
                }
            }
            int rounds = 3;
            key = u - ((u ^ u) - ((mix | mix) ^ mix & 0x2c0));
            // state does not change inside this loop, so all three passes take the same arm:
            // either key is rebuilt from mix and state, or mix is shifted left three times by the
            // same amount.
            do {
                if ((Integer.reverse(state) ^ state) >= state) {
                    key = ((seed | mix) ^ mix & 0x203) + state * mix;
                } else {
                    mix <<= state & 0x1f;
                }
            } while (--rounds > 0);
            // By precedence this is (state unsigned) ^ (mask expression << 32); adding it to acc
            // can carry from the low half into the high half.
            acc += state & 0xffffffffL ^ (long) (Integer.rotateLeft(state, 12) - mix ^ key) << 32;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * The inputs appear only in a ^ b ^ seed, so the result depends only on a ^ b: swapping a and
     * b, or passing (a ^ b, 0), gives the same value.
     */
    public int mixIntPairAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int x = Integer.bitCount(mix) ^ 0x33fdbb72;
        int u = mix + 872266610 + (Integer.reverse(872266610) ^ 0x33fdbb72);
        int shift = u & 0x1f;
        int w = 872266610 + ((x | u) ^ x & 0x2b1 ^ x >> shift);
        int h = u ^ Integer.rotateRight(x, shift);
        int g = h + (h + w);
        return g ^ Integer.rotateLeft(w, 16) - (x + ((w ^ x) - ((g | g) ^ g & 0xf0)));
    }

    /**
     * A pair-to-long gcd mix whose first offset x is chosen by a three-way switch on mix rotated
     * by seed's low five bits.
     */
    public long mixPairLongAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = (Integer.reverse(mix) ^ 0x33fdbada) + (Integer.reverseBytes(mix) ^ 0x33fdbada);
        int branch = Integer.rotateRight(mix, seed & 0x1f) & 3;
        int x;
        // Cases 2 and 3 share the default arm.
        switch (branch) {
            case 0:
                x = t >>> (mix & 0x1f);
                break;
            case 1:
                x = mix - ((t ^ t) - ((seed | 0x33fdbada) ^ 0x50));
                break;
            default:
                x = (t + 872266458) * 795 + (872266458 >>> (seed & 0x1f));
                break;
        }
        // x >>> 26 is 0..63, so y lies at most 63 below the constant.
        int y = 872266458 - (x >>> 26);
        int h = t - ((y | t) ^ y & 0x321);
        int g = h - (h >>> (a & 0x1f));

        // The operands are |a| + (x & 0xff) + 1 and |b| + (y & 0xff) + 1, both positive longs.
        long ld = Math.abs((long) a) + (x & 0xff) + 1L;
        long rd = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (rd != 0) {
            long rem = ld % rd;
            ld = rd;
            rd = rem;
        }
        return ld ^ (x ^ Integer.rotateLeft(y, 24) - g);
    }

    /**
     * Groups up to 32 inputs, read from last to first, into buckets keyed 0..3. The TreeMap
     * returns buckets in ascending key order, only buckets that received a value appear, and each
     * list holds val ^ mix in processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872265816;
        int mix = reversed ^ 0x33fdb858;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = xs[n - 1 - i];
            int doubled = key + key;
            int t = mix ^ doubled;
            int base = seed;
            state -= t * base;
            key -= doubled + (key ^ t);
            int branch = Integer.rotateLeft(state, base & 0x1f) & 3;
            // branch is 0..3: 0 clears state's highest set bit, 1 remixes t, 2 folds val into
            // state, and 3 sets key to 0 through state ^ state.
            if (branch != 0) {
                if (branch == 1) {
                    t = (t + seed) * 541 ^ (state ^ t);
                } else if (branch == 2) {
                    state -= (state + t) * 135 ^ state * val;
                } else if (branch == 3) {
                    key = state ^ state;
                } else {
                    state ^= state * state;
                }
            } else {
                state ^= Integer.highestOneBit(state);
            }
            mix = t - (Integer.rotateRight(t, seed & 0x1f) + Integer.rotateLeft(state, key & 0x1f));
            // Two passes; the masked test on state chooses between subtracting a product from key
            // and rebuilding mix from two masked copies of mix | key.
            for (int j = 0; j < 2; j++) {
                if (((state | state) ^ state & 0x30a) > 18) {
                    key -= (state + key) * 965 + Integer.rotateLeft(mix, key & 0x1f);
                } else {
                    int merged = mix | key;
                    mix = (mix & 0xe7 ^ merged) + (mix & 0x205 ^ merged);
                }
            }
            // % 4 of a non-negative value gives 0..3, the same as its low two bits.
            int bucket = ((Integer.rotateLeft(state, 2) + mix ^ key) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);

            // Each bucket list is created on first use and reused after that.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(val ^ mix);
        }
        return buckets;
    }

    /**
     * Folds a string, keyed by salt and seed, into one int with one step for each of the first 64
     * positions.
     */
    public int mixStringInt(String src, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 872266131;
        int acc = bits ^ 0x33fdb993;
        if (src == null) src = "";
        int n = Math.min(src.length(), 64);

        for (int i = 0; i < n; i++) {
            src.charAt(n - 1 - i);
            int t = acc - mix * state;
            int base = seed;
            // Precedence makes this mix ^ (state - base) ^ (base * state).
            mix = mix ^ state - base ^ base * state;
            acc = t - (Integer.highestOneBit(mix) ^ mix);
            state += acc * mix + (Integer.reverseBytes(mix) ^ state);
            for (int j = 0; j < 3; j++) {
                acc = (mix + mix) * 243;
            }
        }
        // Combines the registers as (rotateLeft(state, 10) - acc) ^ mix.
        return Integer.rotateLeft(state, 10) - acc ^ mix;
    }

    /**
     * Mixes a pair into an int; a is folded into mix over three rounds, while b enters only
     * through a ^ b ^ seed.
     */
    public int mixIntPairTwo(int a, int b) {
        int state = b ^ a ^ seed;
        int mix = 0x33fdba9e ^ Integer.bitCount(state);
        int registerA = seed ^ mix;
        // Over the three rounds registerA is xored with state three times and with 0, 1 and 2, so
        // it ends as its starting value ^ state ^ 3.
        for (int round = 0; round < 3; round++) {
            mix ^= (mix ^ a) - (state + state);
            registerA ^= state ^ round;
        }
        int registerB = state + seed;
        int rotated = Integer.rotateRight(mix, registerB & 0x1f) ^ registerA;
        int base = seed;
        // rotated - (rotated + registerB) equals -registerB, so the first term is
        // rotateLeft(-registerB, 3).
        return Integer.rotateLeft(rotated - (rotated + registerB), 3) - (mix - ((base + mix) * 939 ^ (registerB + base) * 305)) ^ registerB;
    }

    /**
     * Uses the same chunking scheme with a boundary test on bit 1 and returns an array.
     */
    public String[] splitByMix(String value) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872266339;
        int mix = bits ^ 0x33fdba63;

        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char current = value.charAt(index);
            key += (state >> (state & 0x1f)) + (Integer.highestOneBit(seed) ^ state);
            int t = state + mix * mix;
            // (mix | mix) ^ mix & 0xcc is mix with bits 2, 3, 6 and 7 cleared; when that is at
            // most 24, mix absorbs key and t, and otherwise t takes seed's lowest set bit.
            if (((mix | mix) ^ mix & 0xcc) <= 24) {
                mix -= key + t + (t >>> (seed & 0x1f));
            } else {
                t ^= Integer.lowestOneBit(seed);
            }
            int u = t + ((Integer.highestOneBit(key) ^ t) - t * key);
            mix -= u << (u & 0x1f) ^ Integer.rotateRight(u, seed & 0x1f);
            if (key - u > mix) {
                state = u + ((Integer.highestOneBit(current) ^ mix) + ((key | key) ^ key & 0x13b));
                // mix - (mix - seed) leaves mix equal to seed.
                mix -= mix - seed;
            } else {
                // key ^ key is 0, so state becomes u - (mix - seed).
                state = u + ((key ^ key) - (mix - seed));
            }
            builder.append(current);
            if (((Integer.rotateLeft(state, 15) + mix ^ key) & 2) == 0) {
                parts.add(builder.toString());
                builder.setLength(0);
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to one output; seedLocal acts as an evolving key that starts
     * at seed.
     */
    public int[] mixIntsArray(int[] data) {
        int seedLocal = seed;
        int reversed = Integer.reverse(seedLocal);
        int state = 872266162;
        int mix = reversed ^ 0x33fdb9b2;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] outputs = new int[limit];
        for (int index = 0; index < limit; index++) {

            int value = data[index];
            int sum = seedLocal + mix;
            int t = state + sum;
            state = t - (t ^ mix);
            // Compares state, unsigned-shifted, with seedLocal; the first arm folds value into
            // seedLocal, and the second shifts state by value's low five bits into mix.
            if (state >>> (mix & 0x1f) >= seedLocal) {
                seedLocal = seedLocal + (seedLocal + value) * 637 ^ ((mix + mix) * 73 ^ (Integer.bitCount(state) ^ mix));
            } else {
                mix -= sum * 257 ^ state << (value & 0x1f);
            }
            int u = seedLocal ^ ((mix + mix) * 831 ^ seedLocal + state);
            // value enters again, as a shift amount and as a multiplier.
            seedLocal = u - (state >> (value & 0x1f) ^ u * value);

            int depth = 2;
            // Two passes that reuse state's low five bits as the shift; mix depends on its own
            // previous value each time.
            while (depth-- > 0) {
                int shift = state & 0x1f;
                int carry = mix + (seedLocal >>> shift ^ mix << (seedLocal & 0x1f));
                mix = carry ^ carry + carry - (seedLocal << shift);
            }

            outputs[index] = Integer.rotateLeft(state, 12) - mix ^ seedLocal;
        }

        return outputs;
    }

    /**
     * Groups the first 32 inputs, in input order, into buckets keyed 0..10; the LinkedHashMap
     * keeps buckets in order of first use, and each list holds value ^ state.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] data) {
        int seedLocal = seed;
        int state = Integer.reverseBytes(seedLocal) ^ 0x33fdbb52;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            int value = data[index];
            int[] terms = new int[3];
            // The two seedLocal terms cancel, so base starts every element at
            // Integer.reverse(872266578), and per-element change comes through state.
            int base = seedLocal ^ (Integer.reverse(872266578) ^ seedLocal);
            int streak = base + 872266578;
            state += streak;
            // The terms are fixed before the loop, which subtracts each term plus the current
            // state from base.
            terms[0] = Integer.reverseBytes(seed) ^ state;
            terms[1] = streak * 227;
            terms[2] = (seed | base) ^ base & 0x313;
            for (int j = 0; j < 3; j++) {
                base -= terms[j] + state;
            }
            seedLocal = base - (Integer.rotateRight(base, seed & 0x1f) + (seed ^ 0x33fdbb52));
            // Compares the constant rotated by state's low five bits with 3; the first arm folds
            // value into seedLocal, and the second resets state from seedLocal.
            if (Integer.rotateRight(872266578, state & 0x1f) > 3) {
                seedLocal = seedLocal + Integer.rotateLeft(state, 18) ^ Integer.bitCount(872266578) ^ (872266578 + value) * 625;
            } else {
                state = seedLocal + 872266578 - (seedLocal - seedLocal);
            }
            // Clearing the sign bit keeps % 11 in 0..10.
            int bucket = ((Integer.rotateLeft(872266578, 6) + state ^ seedLocal) & 0x7fffffff) % 11;
            List<Integer> bucketList = map.get(bucket);

            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(value ^ state);
        }

        return map;
    }

    /**
     * Follows the same key-rewriting rules as rehashKeys: insertion order is kept, a null map
     * gives an empty map, and later duplicates overwrite earlier ones. The register schedule
     * differs, and the suffix comes from a rotation by 12.
     */
    public Map<String, String> rehashKeysAlt(Map<String, String> m, String p) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266072;
        int mix = reversed ^ 0x33fdb958;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = key - (Integer.rotateLeft(key, key & 0x1f) ^ state << (state & 0x1f));
            int u = state ^ (Integer.lowestOneBit(mix) ^ t);
            // The case comes from the low two bits of t xored with seed's byte-reversed form.
            switch ((Integer.reverseBytes(seed) ^ t) & 3) {
                case 0:
                    u -= u << (seed & 0x1f);
                    break;
                case 1:
                    t = t ^ u ^ u - kh;
                    break;
                case 2:
                    t += u - mix - (mix << (u & 0x1f));
                    break;
                default:
                    mix += t << (t & 0x1f);
                    break;
            }
            key = t ^ ((u | kh) ^ u & 0x2b1 ^ mix - mix);
            state = u ^ (u << (mix & 0x1f)) + mix * key;
            Integer.rotateLeft(mix, kh & 0x1f);
            // Two passes of state ^= state * mix; a state of 0 stays 0.
            for (int j = 0; j < 2; j++) {
                state ^= state * mix;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 12) + mix ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to new bytes under salt and seed, with the registers carried from
     * byte to byte.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 872265824;
        int acc = bits ^ 0x33fdb860;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            state ^= ((acc | mix) ^ acc & 0xda) - (Integer.reverse(mix) ^ mix);
            // - binds before &, so the case is (acc - state) & 3; the braces in case 0 limit its
            // shift variable to that arm.
            switch (acc - state & 3) {
                case 0: {
                    int shift = acc & 0x1f;
                    state = (mix << shift) - (state >>> shift);
                    break;
                }
                case 1:
                    acc -= state + acc + (acc >> (b & 0x1f));
                    break;
                case 2:
                    state += acc * b ^ acc + mix;
                    break;
                default:
                    state = (acc >>> (seed & 0x1f)) - (mix + b);
                    break;
            }
            mix ^= acc + b - (seed + acc) * 993;
            int t = acc - ((state + mix) * 193 + (b + mix) * 651);
            int u = t & 0x247 ^ (t | mix);
            acc = u ^ (Integer.reverse(state) ^ u);
            // Keeps the low 8 bits of (rotated state + acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(state, 17) + acc ^ mix);
        }
        return out;
    }

    /**
     * A chunking variant that closes a chunk when bits 1 and 2 of the mask value are zero and
     * returns an array.
     */
    public String[] splitChunksAlt(String s) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872266632;
        int mix = bits ^ 0x33fdbb88;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ mix - seed;
            state += ((key | c) ^ key & 0x2c5) + (key - c);
            mix = t ^ ((t + key) * 837 ^ t * key);
            int rounds = 1;
            while (rounds-- > 0) {
                // key - key is 0, so this arm runs when mix is zero or negative; the loop body
                // runs once.
                if (key - key >= mix) {
                    key = ((mix | c) ^ mix & 0xe5) - (key + seed);
                } else {
                    state += Integer.reverse(state) ^ mix;
                }
            }
            // Two passes, with the threshold j equal to 0 and then 1.
            for (int j = 0; j < 2; j++) {
                int base = seed;
                if (((key | base) ^ key & 0x12a) <= j) {
                    state -= mix >>> (key & 0x1f);
                } else {
                    mix -= base * state ^ (state ^ mix);
                }
            }
            key -= (state + mix) * 781;
            cur.append(c);
            if (((Integer.rotateLeft(state, 23) + mix ^ key) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one printable character (32..95) for each of the first 64 positions.
     */
    public String mixStringAlt(String s) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 872266099;
        int mix = reversed ^ 0x33fdb973;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Four passes; each recomputes key from state and mix, and the previous key only
            // chooses mix's rotation.
            for (int j = 0; j < 4; j++) {
                key = Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(mix, key & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                if (mix * state > 2) {
                    Integer.rotateLeft(state, state & 0x1f);
                    Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            int t = seed + mix;
            state -= (t + state) * 965;
            key = mix * t - (t >>> (t & 0x1f));
            // The low six bits plus 32 give a character in 32..95.
            out.append((char) (((Integer.rotateLeft(state, 2) ^ key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int under seed; the condition in the first loop reads only seed and constants, so
     * all three passes take the same arm.
     */
    public int mixIntAlt(int value) {
        int mix = seed ^ value;
        int t = Integer.reverseBytes(mix) ^ 0x33fdbbc2;
        for (int i = 0; i < 3; i++) {
            if (seed + 872266690 < 872266690) {
                t ^= Integer.bitCount(value) ^ t ^ Integer.rotateLeft(t, mix & 0x1f);
            } else {
                // mix -= mix ^ i sets mix to 0 at i = 0, then to -1 and then to 2, so when this
                // arm runs, mix ends as 2 whatever its start.
                mix -= mix ^ i;
            }
        }
        int u = t + (0x33fdbbc2 ^ mix);
        int w = 0x33fdbbc2 ^ (mix ^ u);
        // w - w is 0, so the test is u <= 0.
        if (w - w >= u) {
            mix += seed * mix;
        } else {
            w = w + u ^ (Integer.bitCount(u) ^ mix);
        }
        int h = mix - (Integer.rotateLeft(w, u & 0x1f) + Integer.rotateLeft(u, value & 0x1f));
        return Integer.rotateLeft(w, 23) + (u + (h + w ^ u + u)) ^ h;
    }

    /**
     * Another fold of up to 32 longs into one packed long, read from the last index back to the
     * first.
     */
    public long foldLongsAlt(long[] xs) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 872266605;
        int mix = bits ^ 0x33fdbb6d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long p = xs[n - 1 - i];
            int t = key + (Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(key, seed & 0x1f));
            // state ^ (state ^ mix) is mix, so u equals mix.
            int u = state ^ (state ^ mix);
            int w = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            // The ternary tests (u + 1) * 933 >= 25; since (t ^ t) is 0, the first arm makes state
            // u + seed + t.
            state = u - ((u + 1) * 933 >= 25 ? (t ^ t) - (seed + t) : seed * w);
            key = t + (t + w);
            // w - w is 0 and - binds before ^, so mix becomes w - (key + key) * 119.
            mix = w - (w - w ^ (key + key) * 119);
        }
        return (long) (Integer.rotateLeft(state, 21) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int under seed into one int.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int t = Integer.reverseBytes(mix) ^ 0x33fdb9c8;
        // 1744532368 is twice 872266184, so u equals 872266184 - mix with int wraparound.
        int u = 1744532368 - (mix + 872266184);
        int key = seed;
        int w = 872266184 - (872266184 + t ^ u + key);
        int h = w - (w + t) * 751;
        int g = value ^ u ^ t;
        int r;
        if (u * key == g) {
            r = h - h * h;
            g ^= g ^ key;
        } else {
            r = (h ^ h) - (h >>> (key & 0x1f));
        }
        int rounds = 1;
        // The body runs once with rounds already 0: r - (r - u) sets r to u, and lowestOneBit(0)
        // is 0, so g becomes r, which is u.
        while (rounds-- > 0) {
            r -= r - u;
            g = Integer.lowestOneBit(rounds) ^ r;
        }
        // + binds before ^, so with r and g equal to u the result is u ^ (rotateLeft(u, 30) + u).
        return u ^ Integer.rotateLeft(r, 30) + g;
    }
}
