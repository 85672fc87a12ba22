/*
 * Turns ints, int pairs, arrays, matrices, strings and string maps into deterministic hashes,
 * printable codes, split pieces, bucket histograms, keyed maps and sorted or grouped arrays. Every
 * method starts its local accumulators from the public state field, its arguments and fixed
 * constants, then steps them once per input element, so results depend on the input and on state,
 * and for scramble also on MixHasher.mixSingle. No method writes state or salt, so calls need no
 * order, but changing state changes every later result. Null arrays, strings and maps count as
 * empty; arrays are read to 32 elements, strings to 64 characters, matrices to 16 by 16 and counts
 * to 64, while maps are read whole.
 */
package app.hash62;

import app.hash54.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, strings and arrays, all seeded by {@link #state}.
 */
public final class IntHasher {
    /**
     * Public and mutable; each method reads it when called and none writes it, so a caller can
     * change it between calls to get a different family of outputs from the same inputs.
     */
    public int state = 221973;
    public final long salt;

    /**
     * Leaves state at its initializer, so two fresh instances give identical results for identical
     * input.
     */
    public IntHasher() {
        salt = 628185430L;
    }

    /**
     * Mixes one int with state through one branch; & binds tighter than ^ here, so (b | input) ^ b
     * & 0x83 means (b | input) ^ (b & 0x83).
     */
    public int mixInt(int input) {
        int x = state ^ input;
        int pc = Integer.bitCount(x);
        int c = 628186187;
        int b = pc ^ 0x25715c4b;
        int y = x ^ ((b | input) ^ b & 0x83) - (b >>> (x & 31));
        int z = b * y;
        // Shift binds before the comparison; the test is true when the 11-bit left shift gives a
        // smaller signed value, e.g. y = 1 << 20 shifts into the sign bit and becomes
        // Integer.MIN_VALUE, which is less than y.
        if (y << 11 < y) {
            y = Integer.reverse(state) ^ 0x25715c4b;
            c = 0x25715c4b ^ y * z - (state + y);
        } else {
            z = (z + state) * 811;
        }
        // Only the low five bits of y choose the rotation, so any y gives a count in 0..31.
        int w = y + (Integer.rotateLeft(c, y & 31) ^ (z ^ c));
        int d = input + w ^ w;
        return d ^ Integer.rotateLeft(c, 24) ^ (d ^ z);
    }

    /**
     * Derives two byte-sized offsets from the mixed pair, runs Euclid's algorithm on the widened
     * magnitudes of a and b plus those offsets, and xors the gcd with a mix of m, k and d.
     */
    public long pairGcdHash(int a, int b) {
        int acc = a ^ b ^ state;
        int k = Integer.bitCount(acc) ^ 0x257159b5 ^ 628185525 >> (a & 31);
        // The post-decrement test runs the body with i = 1 and then i = 0; acc is reset to the
        // same value both times, so k ends up raised by 2 * state + acc.
        for (int i = 2; i-- > 0; ) {
            acc = Integer.reverse(a) ^ 0x257159b5;
            k = k + state + acc * i;
        }
        int m = 628185525 - (state + acc) * 673;
        int n = acc ^ m * acc;
        for (int i = 3; i > 0; i--) {
            n += (k | state) ^ k & 0x2c;
            m ^= n - k;
        }
        int d = ((m | m) ^ m & 0x28c) + (n + state) * 23;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added (d & 0xFF) + 1 lies in 1..256, so both operands are at least 1 and the loop starts
        // with a nonzero divisor.
        long ga = Math.abs((long) a) + (d & 0xFF) + 1;
        long gb = Math.abs((long) b) + (m & 0xFF) + 1;
        // Euclid's algorithm on the two widened values
        while (gb != 0) {
            // With ga = 9 and gb = 6 the pairs go to (6, 3) and then (3, 0), leaving ga = 3; the
            // loop stops once gb reaches zero, so the result is at least 1.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // upper 32 bits of the result.
        return ga ^ (Integer.rotateLeft(m, 4) + k ^ d);
    }

    /**
     * Takes its seed from MixHasher.mixSingle of the input rather than from the raw input,
     * creating a new MixHasher on each call, and folds that value with state through one branch.
     */
    public int scramble(int input) {
        int h = new MixHasher().mixSingle(input);
        int seed = state ^ h;
        int rev = Integer.reverseBytes(seed);
        int out = 628185544;
        // Masking to five bits gives a rotate and shift count in 0..31.
        int shift = h & 31;
        int mixed = ((rev ^ 0x257159c8) - (628185416 - Integer.rotateRight(628185544, shift)) + state) * 33;
        int y = mixed - (mixed << shift ^ mixed - seed);
        // Signed comparison of seed xored with its bit-reversal against y; when it fails, out
        // keeps its constant and only y is altered.
        if ((Integer.reverse(seed) ^ seed) <= y) {
            out = 628185544 - ((628185544 >>> (state & 31)) - (y + seed));
        } else {
            y ^= 0x257159c9;
        }
        return Integer.rotateLeft(out, 25) + y ^ seed;
    }

    /**
     * Produces one int per element, at most 32, carrying key, tweak and acc from element to
     * element; a null array gives an empty result.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int key = 628185903;
        int tweak = pc ^ 0x25715b2f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            for (int i = 0; i < 2; i++) {
                // Adds tweak squared unless the byte-reversed acc xor tweak equals 24, when a
                // value built from key and acc is added instead; the loop applies this twice
                // before key is squared.
                key += (Integer.reverseBytes(acc) ^ tweak) == 24 ? Integer.reverseBytes(key) ^ acc : tweak * tweak;
            }
            int sq = key * key;
            // Signed comparison, so a square that wrapped negative goes to the else branch
            // whenever tweak is non-negative.
            if (sq >= tweak) {
                tweak ^= sq;
                key -= tweak >>> (tweak & 31);
            } else {
                tweak -= acc * state - (tweak - state);
            }
            // key - (key + key) is -key in two's complement, and Integer.MIN_VALUE maps to itself.
            int neg = key - (key + key);
            // neg ^ neg is 0, so key becomes neg - (acc + tweak).
            key = neg - (acc + tweak - (neg ^ neg));
            acc -= state + tweak - (key ^ tweak);
            out[idx] = Integer.rotateLeft(key, 12) ^ acc ^ tweak;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and appends one output character per input
     * character in that reversed order, so the result has the same length as the part read.
     */
    public String encodeString(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186148;
        int aux = rev ^ 0x25715c24;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // Subtraction binds before &, so (aux - state) & 3 selects one of four updates, with
            // the value 3 going to default.
            switch (aux - state & 3) {
                case 0:
                    aux = key - state + (acc >> (aux & 31));
                    break;
                case 1:
                    aux = (Integer.highestOneBit(acc) ^ aux) - (aux - key);
                    break;
                case 2:
                    acc -= Integer.reverse(state) ^ key ^ (key + acc) * 429;
                    break;
                default:
                    key += aux >> (state & 31) ^ aux + c;
                    break;
            }
            // The character reaches acc only through the rotate count c & 31 here, and through key
            // in the default case above.
            acc ^= ((state | acc) ^ acc & 0x314) + Integer.rotateRight(aux, c & 31);
            key = key - ((acc >>> (key & 31)) - (key + key)) - state;
            // Masking to six bits and adding 32 maps each step to a code from 32 to 95, printable
            // ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(key, 22) + aux ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 13-bin histogram over the first 64 characters in order; each character adds 1 to 4
     * to one bin, so n characters give a bin total between n and 4n, and an empty or null string
     * gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186371;
        int phase = rev ^ 0x25715d03;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int rc = Integer.reverse(c) ^ acc;
            key += rc + (acc - state);
            int cand = acc * key ^ phase;
            phase -= (phase | cand) ^ phase & 0x1dd;
            // & binds before ^, so this is (c | key) ^ (key & 0x2d2) compared signed against key.
            if (((c | key) ^ key & 0x2d2) <= key) {
                phase -= Integer.highestOneBit(phase) ^ phase;
            } else {
                key ^= cand ^ Integer.reverse(state) ^ (phase + key) * 509;
            }
            // Each pass feeds the new key into phase, so the two updates cannot be swapped without
            // changing the result.
            for (int j = 0; j < 2; j++) {
                key -= key ^ phase;
                phase -= key ^ phase;
            }
            acc = Integer.rotateRight(key, phase & 31) - (phase + phase) * 611;
            // Clearing the sign bit before % 13 keeps the index in 0..12; without it a negative
            // value such as -1 would give -1 % 13 = -1 and an out-of-range index.
            buckets[((Integer.rotateLeft(key, 8) + phase ^ acc) & 0x7fffffff) % 13] += (phase & 3) + 1;
        }
        return buckets;
    }

    /**
     * Each element's value enters acc before its output is formed, and key, tweak and acc carry
     * over, so every output also depends on all earlier elements; output length is at most 32.
     */
    public int[] mixArray(int[] values) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int key = 628185964;
        int tweak = rev ^ 0x25715b6c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int mix = tweak ^ ((key | key) ^ key & 0x21c ^ ((state | acc) ^ acc & 0x1c1));
            for (int i = 3; i > 0; i--) {
                // (mix ^ key) == key holds exactly when mix is zero, and key then becomes
                // bitCount(state) because key ^ x ^ key cancels to x.
                if ((mix ^ key) == key) {
                    key ^= Integer.bitCount(state) ^ key;
                } else {
                    // Multiplying by the counter 3, 2 and 1 in turn and xoring changes mix
                    // differently on each pass.
                    mix ^= mix * i;
                }
            }
            // Integer.lowestOneBit keeps only the lowest set bit of mix and is 0 when mix is 0.
            tweak = mix - (mix * acc ^ (Integer.lowestOneBit(mix) ^ key));
            acc ^= key - v + (acc >>> (v & 31));
            out[idx] = Integer.rotateLeft(key, 28) - tweak ^ acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; each character is appended before the
     * cut test, so no piece is empty and joining the list gives back the characters read, in
     * order.
     */
    public List<String> splitChunks(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186230;
        int tweak = rev ^ 0x25715c76;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int p = (tweak ^ Integer.highestOneBit(key)) + (Integer.reverseBytes(acc) ^ key);
            int q = p - (state * key - ((p | c) ^ p & 0x105));
            // (key + acc) & 3 picks the case, with 2 and 3 both going to default.
            switch (key + acc & 3) {
                case 0:
                    key += (q | q) ^ q & 0x1ba;
                    break;
                case 1:
                    q += acc >>> (key & 31);
                    break;
                default:
                    q -= acc * key + (q ^ q);
                    break;
            }
            // zero is 0 and - binds before ^, so tweak below is q ^ -((key + c) * 245).
            int zero = key - key;
            tweak = q - zero ^ zero - (key + c) * 245;
            acc += tweak + acc;
            sb.append(c);
            // A piece closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(key, 14) + tweak ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial piece; an empty input yields an empty list, not a list holding
        // one empty string.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose high half comes from key, acc and noise and whose
     * low half is key.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628185761;
        int noise = rev ^ 0x25715aa1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            // Xors the two halves; >>> fills with zeros, so v = 0x0000000100000002 folds to 1 ^ 2
            // = 3 and a negative v still folds its real high half.
            int folded = (int) (v ^ v >>> 32);
            key -= (noise >>> (key & 31)) - acc * acc;
            int mix = acc ^ (Integer.rotateRight(key, acc & 31) ^ noise + acc);
            if (noise + mix < key) {
                noise += mix * folded - state * mix;
            } else {
                key ^= (state | noise) ^ noise & 0x257;
            }
            noise ^= Integer.rotateRight(key, key & 31);
            // Only the low two bits of the product pick the case, and since 759 leaves remainder 3
            // modulo 4 they equal those of 3 * (key + noise).
            switch ((key + noise) * 759 & 3) {
                case 0:
                    key ^= key - mix ^ ((mix | key) ^ mix & 0x1e6);
                    break;
                case 1:
                    key ^= mix * key + (mix - noise);
                    break;
                default:
                    noise -= noise + mix;
                    break;
            }
            int scaled = state * mix;
            acc = mix ^ (Integer.rotateRight(key, folded & 31) ^ scaled);
        }
        // << and & bind before ^, so this is (high << 32) ^ (key & 0xffffffffL); the mask keeps a
        // negative key from sign-extending over the upper half, e.g. key = -1 contributes only
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(key, 30) ^ acc ^ noise) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters in order, adding 1 to 4 per
     * character.
     */
    public int[] bucketString(String s) {
        int acc = state;
        Integer.bitCount(acc);
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        int key = 628186099;
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int mix = Integer.bitCount(c) ^ acc;
            key -= Integer.highestOneBit(mix) ^ key;
            int[] pipe = new int[]{
                    (key | key) ^ key & 0x3e0,
                    Integer.reverse(mix) ^ key,
                    (c + acc) * 163,
                    state * key
            };
            // The four derived values are folded into acc in array order, each pass subtracting
            // step * mix, so acc grows with state + mix four times.
            for (int step : pipe) {
                acc += state + mix - step * mix;
            }
            acc += key * key;
            // Clearing the sign bit keeps the index in 0..14 before it is used.
            buckets[((Integer.rotateLeft(key, 12) + mix ^ acc) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character with code 32..95
     * for each.
     */
    public String digestString(String s) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int noise = 628185738;
        int key = rev ^ 0x25715a8a;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // Shift and subtraction bind before ^, giving (key >> (acc & 31)) ^ (key - c); the
            // arithmetic shift copies key's sign bit.
            acc = key >> (acc & 31) ^ key - c;
            int local = key - (Integer.highestOneBit(noise) ^ acc);
            int[] grid = new int[]{
                    Integer.highestOneBit(state) ^ acc,
                    (local | noise) ^ local & 0x98,
                    local + c,
                    local * noise
            };
            // Each pass rebuilds local from the previous local, so the grid entries are applied in
            // order and reordering them changes the digest.
            for (int g : grid) {
                local = acc - g - (local + noise);
            }
            int mixed = noise + ((Integer.reverse(local) ^ noise) + (acc + c));
            noise = mixed + ((mixed ^ local) + Integer.rotateLeft(local, state & 31));
            key = local - (c * acc ^ (noise ^ local));
            // Six masked bits plus 32 give a printable code from space to underscore.
            sb.append((char) (((Integer.rotateLeft(noise, 20) - key ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per element, at most 32, each the running total after that element, so the
     * last entry reflects all the values read.
     */
    public long[] longDigest(int[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int noise = 628185490;
        int key = rev ^ 0x25715992;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long digest = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int mix = acc + (state + noise - (Integer.lowestOneBit(acc) ^ noise));
            for (int i = 0; i < 4; i++) {
                // & binds before ^, so the test is mix ^ (mix & 0x1f6), signed, against 12.
                if (((mix | mix) ^ mix & 0x1f6) <= 12) {
                    mix ^= (mix | key) ^ mix & 0x60;
                } else {
                    noise -= noise - key ^ Integer.rotateLeft(noise, key & 31);
                }
            }
            int p = mix - (((key | mix) ^ key & 0x3e1) + (key - v));
            int q = key - (Integer.rotateRight(noise, v & 31) ^ (noise + key) * 107);
            key = q ^ (noise - state ^ p - p);
            acc = p - (Integer.bitCount(state) ^ noise);
            int shift = noise & 31;
            Integer.rotateRight(noise, shift);
            for (int i = 0; i < 3; i++) {
                key += Integer.rotateRight(noise, shift) - (noise << (state & 31));
            }
            // The subtraction wraps modulo 2^64, so the running total never throws on overflow.
            digest -= (long) (Integer.rotateLeft(noise, 23) ^ acc ^ key) << 32 ^ noise & 0xffffffffL;
            out[idx] = digest;
        }
        return out;
    }

    /**
     * Mixes one int with state through three rounds and a final rotate.
     */
    public int finalizeInt(int input) {
        int x = state ^ input;
        int pc = Integer.bitCount(x);
        int y = 628185637;
        int z = pc ^ 0x25715a25 ^ Integer.rotateRight(x, input & 31);
        // x and input stay fixed inside the loop and x ^ x is 0, so y is xored with x + input
        // three times and ends as 628185637 ^ (x + input); only z builds up across the passes.
        for (int k = 3; k > 0; k--) {
            y ^= (x ^ x) + (x + input);
            z += (state ^ x) - ((z | y) ^ z & 0x135);
        }
        int p = x - Integer.rotateRight(x, y & 31) + (y - y + (z + z));
        int q = (state | p) ^ p & 0x21a ^ z;
        return p ^ Integer.rotateLeft(y, 10) + q;
    }

    /**
     * Returns a new map whose keys are prefix + original key + hex tag; the LinkedHashMap keeps
     * the input's iteration order, and maps of any size are read whole.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int key = 628186277;
        int tweak = pc ^ 0x25715ca5;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix becomes the empty string.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot be called on
            // null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int mask = key - ((Integer.bitCount(hash) ^ tweak) + (Integer.reverseBytes(tweak) ^ key))
                    - ((acc | tweak) ^ acc & 0x1d3 ^ tweak - acc);
            int sq = acc * acc;
            tweak ^= sq;
            // Signed comparison of acc squared, which may have wrapped, against the key's
            // hashCode.
            if (sq > hash) {
                key = mask ^ mask - state;
                tweak -= tweak - key;
            } else {
                key = mask + (sq - (acc - mask));
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; for example -1 gives ffffffff.
            String tag = Integer.toHexString(Integer.rotateLeft(key, 5) + tweak ^ acc);
            // If two entries build the same final key, the later put replaces the earlier value,
            // so the result can hold fewer entries than the input.
            out.put(p + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes each of at most 32 elements into out and then sorts out, so the order follows the
     * hashed values, not the input values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186250;
        int tag = rev ^ 0x25715c8a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int p = key + ((state + key) * 167 + key * v);
            int q = p ^ (Integer.highestOneBit(tag) ^ p);
            key = q ^ ((q | state) ^ q & 0x3af);
            // Signed product that may wrap; the branch decides whether acc and tag change or key
            // absorbs v.
            if (key * tag <= key) {
                acc += acc * state;
                tag -= acc + tag - ((state | tag) ^ tag & 0x381);
            } else {
                key ^= v ^ key ^ (Integer.lowestOneBit(acc) ^ acc);
            }
            out[idx] = Integer.rotateLeft(key, 18) + tag ^ acc;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j = i - 1;
            // Strict < and > stop the shift at equal values, so equal entries keep their relative
            // order; descending only flips the comparison, and with at most 32 entries the worst
            // case is 496 comparisons.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            // Writes cur into the gap left by the shifted entries, which also works when nothing
            // moved and j + 1 equals i.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into outputs that chain through key, noise and acc, so each output
     * depends on all earlier elements.
     */
    public int[] chainInts(int[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628185899;
        int noise = rev ^ 0x25715b2b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            for (int i = 2; i > 0; i--) {
                // The test is repeated on both passes because acc changes between them; when state
                // * acc equals noise, key is changed instead.
                if (state * acc != noise) {
                    acc += key ^ v;
                } else {
                    key -= Integer.reverse(key) ^ noise ^ (Integer.highestOneBit(state) ^ key);
                }
            }
            int p = acc + (key + acc + (Integer.highestOneBit(acc) ^ key));
            noise -= Integer.rotateLeft(key, v & 31) ^ ((noise | key) ^ noise & 0x313);
            for (int i = 0; i < 2; i++) noise += key - state;
            acc = p + key * noise;
            key = (key ^ ((key + v) * 515 ^ ((key | key) ^ key & 0xe3))) + acc + (v ^ acc);
            // + binds before ^, so the output is (rotateLeft(key, 17) + noise) ^ acc.
            out[idx] = Integer.rotateLeft(key, 17) + noise ^ acc;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into outputs chained through key, noise and acc; v enters noise and key
     * after the inner loop.
     */
    public int[] rotateInts(int[] values) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int key = 628185820;
        int noise = rev ^ 0x25715adc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int k = acc * key;
            // Runs with step = 3, 2, 1, 0; (key + step) * 477 may wrap negative, so the branch
            // depends on overflow as well as on key.
            for (int step = 4; step-- > 0; ) {
                if ((key + step) * 477 > step) {
                    // Multiplies k by 1 + noise modulo 2^32.
                    k += k * noise;
                } else {
                    noise ^= k + k;
                }
            }
            int m = noise + state;
            noise = m - (Integer.reverseBytes(k) ^ m ^ m * v);
            acc = k * state ^ key + k;
            key += v * acc;
            out[idx] = Integer.rotateLeft(key, 29) ^ acc ^ noise;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long packed as high half from key, acc and noise and low half
     * key.
     */
    public long mixLongs(long[] values) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int key = 628185895;
        int noise = pc ^ 0x25715b27;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            // Xors the upper and lower 32 bits of v, as in foldLongs.
            int folded = (int) (v ^ v >>> 32);
            int mix = acc + (noise + acc - (key >> (state & 31)));
            for (int i = 0; i < 2; i++) {
                int shift = noise & 31;
                // The arithmetic shift copies mix's sign bit, and the shift count is taken from
                // noise before noise changes in the same pass.
                mix ^= (mix >> shift) + (state + key);
                noise += Integer.rotateRight(key, shift);
            }
            int shifted = mix << (folded & 31);
            noise = shifted + ((Integer.reverse(state) ^ shifted) - (mix + folded));
            // The low two bits of mix ^ key select exactly one of the four numbered cases.
            switch ((mix ^ key) & 3) {
                case 0:
                    noise = (noise + folded) * 297 ^ (Integer.reverse(folded) ^ mix);
                    break;
                case 1:
                    mix = key * noise - (mix ^ Integer.reverseBytes(state));
                    break;
                case 2:
                    key += (noise | folded) ^ noise & 0x33;
                    break;
                case 3:
                    key ^= (state + noise) * 565;
                    break;
                default:
                    key ^= noise;
                    break;
            }
            key -= (state | noise) ^ noise & 0x380;
            acc = mix ^ (mix - folded ^ (noise + noise) * 189);
        }
        // The mask keeps key's sign from spreading into the upper 32 bits.
        return (long) (Integer.rotateLeft(key, 20) ^ acc ^ noise) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Emits one character with code 32..95 for each of the first 64 character positions, driven by
     * key, noise and acc.
     */
    public String hashString(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628185639;
        int noise = rev ^ 0x25715a27;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            t.charAt(len - 1 - i);
            int p = (Integer.reverseBytes(key) ^ noise) - (acc ^ noise);
            // Shifts noise left by its own low five bits; a count of 0 leaves it as is, and larger
            // counts drop its high bits and fill with zeros.
            noise <<= noise & 31;
            for (int j = 0; j < 2; j++) {
                noise += Integer.rotateRight(noise, state & 31);
            }
            key = p - (state * acc + (acc ^ acc));
            sb.append((char) (((Integer.rotateLeft(key, 15) - noise ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new map whose keys are prefix + original key + hex tag, in the input's iteration
     * order, with maps read whole.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int key = 628185529;
        int mask = rev ^ 0x257159b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // acc - acc is 0, so this branch is taken whenever key is non-negative.
            if (acc - acc <= key) {
                mask ^= Integer.rotateLeft(mask, hash & 31);
                acc += acc >>> (mask & 31) ^ Integer.rotateRight(acc, key & 31);
            } else {
                key += ((key | key) ^ key & 0x3ac) + ((mask | key) ^ mask & 0x12);
            }
            // Shifts and + bind before ^, so this is (acc ^ (key << (mask & 31))) + ((mask ^
            // (state + key)) + hash) * 719.
            acc = (acc ^ key << (mask & 31)) + ((mask ^ state + key) + hash) * 719;
            mask = key + acc + hash * key;
            key = mask - key;
            String tag = Integer.toHexString(Integer.rotateLeft(key, 1) ^ acc ^ mask);
            // Same final keys overwrite earlier entries, as in prefixKeys.
            out.put(p + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with state through one branch; because a and b enter as a ^ b, swapping them
     * changes only the rotate count a & 31.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int c = Integer.reverse(x) ^ 0x25715bd4;
        int k = 628186068 - (x + x) * 757;
        int m = x ^ (Integer.reverse(c) ^ k ^ (c + c) * 741);
        int mixed;
        // Signed test, so every negative c also takes this branch.
        if (c < 11) {
            mixed = m + (Integer.rotateRight(k, a & 31) ^ (Integer.highestOneBit(c) ^ c));
        } else {
            mixed = m * m;
        }
        int d = k * mixed ^ c;
        // + binds before ^, giving mixed ^ (rotateLeft(k, 12) + d).
        return mixed ^ Integer.rotateLeft(k, 12) + d;
    }

    /**
     * Runs Euclid's algorithm on the widened magnitudes of a and b plus offsets from mix and r,
     * then xors the gcd with a mix of mix, r and q.
     */
    public long pairGcdCombine(int a, int b) {
        int x = a ^ b ^ state;
        int key = Integer.reverseBytes(x) ^ 0x25715ad8;
        int mix = x + (x - key ^ x - a);
        int tweak = ((0x25715ad8 | state) ^ 0x80) + key;
        Integer.lowestOneBit(tweak);
        // mix and state are fixed inside the loop, so tweak drops by 4 * (mix - state) with
        // wraparound.
        for (int i = 0; i < 4; i++) {
            tweak -= mix - state;
        }
        int p = tweak - (mix + tweak) * 331;
        int q = (mix + mix) * 643 - Integer.rotateLeft(p, p & 31);
        int r = p ^ ((q | p) ^ q & 0x2b4) + p * p;
        // Offsets of 1..256 keep both operands at least 1, so the divisor starts nonzero and the
        // gcd is at least 1.
        long ga = Math.abs((long) a) + (mix & 0xFF) + 1;
        long gb = Math.abs((long) b) + (r & 0xFF) + 1;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (mix ^ Integer.rotateLeft(r, 6) ^ q);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; joining the array
     * gives those characters reversed, and no piece is empty.
     */
    public String[] splitWords(String s) {
        int acc = state;
        int key = Integer.reverseBytes(acc) ^ 0x25715aef;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            key -= (acc | acc) ^ acc & 0x52;
            int mix = acc + (2102061857 + (key + c) * 57) + (Integer.reverseBytes(c) ^ 0x25715aef);
            for (int k = 4; k > 0; k--) {
                // 628185839 - state == k compares against the counter 4..1, so only a state from
                // 628185835 to 628185838 can take the first branch on one of the passes.
                mix -= 628185839 - state == k ? Integer.lowestOneBit(628185839) ^ 0x25715aef : mix - k ^ mix + key;
            }
            int sq = mix + mix * mix;
            acc = sq ^ (Integer.reverse(sq) ^ sq) + (Integer.highestOneBit(sq) ^ sq);
            sb.append(c);
            // A piece closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(628185839, 26) ^ acc ^ key) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Flushes the trailing piece before copying the list into a correctly sized array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 3-bin histogram over the first 64 characters in order, adding 1 to 4 per character.
     */
    public int[] bucketChars(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int buzz = 628185980;
        int mix = rev ^ 0x25715b7c;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int k = acc + ((mix | mix) ^ mix & 0x27c);
            int stir = buzz & 0x246 ^ (buzz | mix) ^ k << (k & 31);
            acc = k + ((mix ^ mix) + (stir + stir) * 447);
            mix ^= Integer.rotateLeft(stir, acc & 31);
            buzz = stir - (Integer.lowestOneBit(state) ^ acc ^ acc - stir);
            int[] delta = new int[]{
                    c + acc,
                    buzz - acc,
                    acc >> (mix & 31),
                    acc * mix
            };
            for (int d : delta) {
                mix = mix * d - mix * d;
            }
            // (mix ^ acc) != mix holds exactly when acc is nonzero.
            if ((mix ^ acc) != mix) {
                buzz = buzz - (mix - mix) + (state + acc);
            } else {
                acc = mix ^ buzz;
            }
            // Clearing the sign bit keeps the index in 0..2.
            buckets[((Integer.rotateLeft(buzz, 28) ^ acc ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows and 16 columns per row in row-major order, skipping null rows; a null or
     * empty matrix returns a value built from state and the constants alone.
     */
    public long digestNested(int[][] matrix) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int buzz = 628185464;
        int key = pc ^ 0x25715978;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int p = key + buzz * acc;
                    buzz = Integer.rotateRight(buzz ^ Integer.rotateRight(acc, acc & 31) + (buzz + acc), p & 31);
                    key = ((p | acc) ^ acc & 0x10e) - (buzz ^ state);
                    // Only the low two bits of the product pick the case, and 2 goes to its own
                    // case while 3 falls to default.
                    switch ((buzz + acc) * 773 & 3) {
                        case 0:
                            buzz ^= buzz ^ key;
                            break;
                        case 1:
                            buzz ^= buzz - state ^ (Integer.bitCount(key) ^ acc);
                            break;
                        case 2:
                            key -= (acc | buzz) ^ acc & 0x309 ^ key * buzz;
                            break;
                        default:
                            buzz += (Integer.highestOneBit(v) ^ buzz) + (state + acc);
                            break;
                    }
                }
            }
        }
        // High half from buzz, key and acc; the low half is buzz masked to 32 bits so its sign
        // stays out of the upper bits.
        return (long) (Integer.rotateLeft(buzz, 3) + key ^ acc) << 32 ^ buzz & 0xffffffffL;
    }

    /**
     * Returns one long per element, at most 32, each the running xor of all packed values so far.
     */
    public long[] longsFromInts(int[] src) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int key = 628186173;
        int haze = pc ^ 0x25715c3d;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[limit];
        long drift = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = src[idx];
            // Three rounds in which haze and acc feed each other through arithmetic shifts and a
            // square.
            for (int spin = 3; spin > 0; spin--) {
                haze += (acc >> (key & 31)) + (haze >> (acc & 31));
                acc -= haze * haze;
            }
            int grain = key ^ (key ^ v) + (key + haze) * 581;
            for (int i = 0; i < 3; i++) {
                grain ^= acc >> (haze & 31);
                haze += (state | acc) ^ acc & 0x4e;
            }
            int shift = v & 31;
            int rotated = Integer.rotateRight(grain, shift);
            haze += Integer.rotateLeft(acc, shift) ^ rotated;
            key = grain ^ state + grain - ((v | haze) ^ haze & 0x238);
            acc = key * key;
            // Packs key into the low half with a mask and xors it into drift, so out[idx] reflects
            // every element up to idx.
            drift ^= (long) (Integer.rotateLeft(key, 5) ^ acc ^ haze) << 32 ^ key & 0xffffffffL;
            out[idx] = drift;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on the widened magnitudes of p and q plus offsets from grain and
     * tag, then xors the gcd with a mix of grain, tag and phase.
     */
    public long pairGcdMix(int p, int q) {
        int acc = p ^ q ^ state;
        int phase = Integer.bitCount(acc) ^ 0x25715b4a ^ (acc ^ acc);
        int tag = 628185930 + ((acc | state) ^ acc & 0x35b);
        int grain = acc - ((phase | phase) ^ phase & 0xcb);
        // Signed product that may wrap; when it exceeds 1, tag is replaced by that product and
        // phase is left as is.
        if (grain * state <= 1) {
            phase -= (Integer.bitCount(tag) ^ tag) - phase * p;
        } else {
            tag = grain * state;
        }
        // Offsets of 1..256 keep both operands positive, so the loop always ends with a gcd of at
        // least 1.
        long ga = Math.abs((long) p) + (grain & 0xFF) + 1;
        long gb = Math.abs((long) q) + (tag & 0xFF) + 1;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (grain ^ Integer.rotateLeft(tag, 27) - phase);
    }

    /**
     * Reads the first 32 longs from last to first; for an array of 40 it processes indices 31 down
     * to 0.
     */
    public long foldReverseLongs(long[] src) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int base = 628186132;
        int bit = rev ^ 0x25715c14;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        for (int reel = 0; reel < limit; reel++) {
            long v = src[limit - 1 - reel];
            int folded = (int) (v ^ v >>> 32);
            base += state + acc - base * folded;
            int m = bit - bit + (Integer.highestOneBit(folded) ^ acc);
            acc ^= folded + m ^ (Integer.reverse(acc) ^ acc);
            int n = m ^ (Integer.reverseBytes(state) ^ m);
            // highestOneBit(n) ^ n clears n's top set bit, so the test fails only when the
            // remaining bits are exactly 7, as for n = 0x17, where 0x10 ^ 0x17 = 7.
            if ((Integer.highestOneBit(n) ^ n) != 7) {
                acc = base - acc;
            } else {
                base ^= n * base + (n & 0x3df ^ (n | base));
            }
            // The unsigned shift fills with zeros, so bit is never negative unless the shift count
            // is 0.
            bit = base >>> (state & 31);
        }
        return (long) (Integer.rotateLeft(base, 24) + bit ^ acc) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Hashes up to 32 elements into out, then insertion-sorts the hashes, ascending or descending.
     */
    public int[] sortIntsMixed(int[] src, boolean descending) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int key = 628186110;
        int hint = rev ^ 0x25715bfe;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int cursor = 0; cursor < limit; cursor++) {
            int v = src[cursor];
            hint -= key ^ key ^ (acc ^ hint);
            // Clearing acc's top set bit leaves its low two bits unchanged unless that top bit is
            // bit 0 or 1, so acc = 3 picks case 1 and acc = 2 picks case 0.
            switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
                case 0:
                    key -= (v + hint) * 283;
                    break;
                case 1:
                    acc ^= key + acc;
                    break;
                default:
                    acc += Integer.reverseBytes(hint) ^ hint;
                    break;
            }
            // The two parts are folded into acc in order, each followed by a multiply, so swapping
            // them changes acc.
            int[] spread = new int[]{acc + hint, (state | key) ^ key & 0x240};
            for (int part : spread) {
                acc = (acc + part) * 673 + ((key | hint) ^ key & 0x2c8);
            }
            // Shifts and arithmetic bind before & and ^, and & before ^, so the terms are xored
            // left to right after each is computed.
            key = key ^ ((hint | acc) ^ hint & 7) - (acc + state) * 967 ^ Integer.bitCount(acc) ^ hint >>> (state & 31);
            out[cursor] = Integer.rotateLeft(key, 13) - hint ^ acc;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int cur = out[i];
            int j = i - 1;
            // Strict comparisons keep equal entries in their original order.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed loop and a three-step branch.
     */
    public int shuffleInt(int input) {
        int x = state ^ input;
        int rev = Integer.reverse(x);
        int out = 628185856;
        Integer.rotateLeft(x, 0);
        int k = (rev ^ 0x25715b00) + 628185856;
        int m = rev + (input ^ k);
        int n = m + (m - k - (Integer.reverseBytes(state) ^ k));
        Integer.reverseBytes(n);
        for (int i = 0; i < 4; i++) {
            // Four rounds of subtracting the constant xored with n from n.
            n -= 0x25715b00 ^ n;
        }
        // Runs with step = 2, 1, 0; each pass adds n - k to out or shrinks n, depending on a
        // signed comparison.
        for (int step = 3; step-- > 0; ) {
            if (((k | out) ^ k & 0x3bc) >= n) {
                out += n - k;
            } else {
                n -= ((k | step) ^ k & 0x222) - (k >> (state & 31));
            }
        }
        return Integer.rotateLeft(out, 25) ^ k ^ n;
    }

    /**
     * Mixes one int with state through a rotation loop and one branch.
     */
    public int twistInt(int input) {
        int x = state ^ input;
        int rev = Integer.reverse(x);
        int p = 628186291;
        int k = rev ^ 0x25715cb3;
        // x, state and k are fixed inside the loop, so p ends as 628186291 + 4 * ((reverse(k) ^ x)
        // - rotateRight(x, state & 31)), with wraparound.
        for (int i = 0; i < 4; i++) {
            p = p - Integer.rotateRight(x, state & 31) + (Integer.reverse(k) ^ x);
        }
        int m = x ^ x * k;
        int shift = input & 31;
        int n = Integer.rotateLeft(k, shift) + (k ^ Integer.highestOneBit(state));
        // Signed comparison of p ^ m against the raw input picks which of n, m or p is adjusted.
        if ((p ^ m) < input) {
            n -= Integer.lowestOneBit(m) ^ m;
            m = p ^ Integer.bitCount(p);
        } else {
            p -= state ^ m;
        }
        int q = p + m - Integer.rotateLeft(p, shift) ^ m;
        int r = n - ((q ^ q) + (state + n) * 621);
        // + binds before ^, so q is xored with the sum of the rotated value and r.
        return q ^ Integer.rotateLeft(p - (n + p), 22) + r;
    }

    /**
     * Walks up to 16 rows, reading each row's first 16 columns from right to left and skipping
     * null rows; only the low five bits of each element enter, as a rotate count.
     */
    public long digestNestedReverse(int[][] matrix) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186004;
        int noise = rev ^ 0x25715b94;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int shift = matrix[i][cols - 1 - j] & 31;
                    key = ((Integer.rotateRight(key, shift) ^ noise - acc) + noise) * 973;
                    for (int step = 2; step > 0; step--) {
                        // state + key == key holds exactly when state is 0, so a zero state
                        // rotates noise on both passes and any other state rewrites acc on both.
                        if (state + key == key) {
                            noise = Integer.rotateLeft(noise, shift);
                        } else {
                            acc = (acc | noise) ^ noise & 0x2c1;
                        }
                    }
                    // * and + bind before ^=, so acc absorbs the full sum.
                    acc ^= (noise + key) * 773 + (state + key);
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 8) ^ acc ^ noise) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by |noise| +
     * 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186068;
        int noise = rev ^ 0x25715bd4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int m = acc - (noise - noise);
            int p = key + ((noise >>> (state & 31)) + (key >>> (key & 31)));
            key = p - (p + p);
            if ((Integer.highestOneBit(bits) ^ m) >= key) {
                noise += m * key - Integer.rotateRight(noise, key & 31);
                key ^= key + m;
            } else {
                m ^= (m | key) ^ m & 0x268;
            }
            acc = m + (noise ^ noise);
            noise = acc - bits - (bits + acc);
            // The divisor is at least 1 and Math.abs on a double avoids int overflow at
            // Integer.MIN_VALUE, so zero stays zero, NaN stays NaN and infinities keep their sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(key, 12) - noise ^ acc) & 0x7f) + 1.0) / (Math.abs((double) noise) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(count, 64) packed longs, none for zero or negative counts; count also seeds x,
     * so different counts give different sequences.
     */
    public List<Long> longSequence(int count) {
        int x = state ^ count;
        int rev = Integer.reverse(x);
        int p = 628186397;
        int k = rev ^ 0x25715d1d;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // back counts down from len - 1 to 0 and feeds both the rotation of p and the updates
            // to x and p.
            int back = len - 1 - i;
            k += x - state + Integer.rotateLeft(p, back & 31);
            int m = p ^ k - x;
            // Signed test after clearing m's top set bit from k's view; the else branch replaces k
            // by x * m.
            if ((Integer.highestOneBit(m) ^ k) < k) {
                x = x + (k >>> (x & 31) ^ (x + back) * 287) + (m + m) * 737;
            } else {
                k = x * m;
            }
            x = Integer.rotateLeft(x, m & 31);
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(j) ^ x) > m) {
                    m ^= m * m;
                } else {
                    m += (m + j) * 161;
                }
            }
            p = Integer.rotateLeft(m, k & 31) ^ (back ^ k);
            // Packs the mix into the high half and p masked to 32 bits into the low half.
            out.add((long) (Integer.rotateLeft(p, 4) ^ x ^ k) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on the widened magnitudes of a and b plus offsets from n and p, then
     * xors the gcd with a mix of n, p and q.
     */
    public long pairGcdFold(int a, int b) {
        int x = a ^ b ^ state;
        int pc = Integer.bitCount(x);
        int p = 628185477;
        int k = pc ^ 0x25715985;
        int m = k + ((k >>> (state & 31)) + (k + 628185477) * 153);
        int n = Integer.rotateLeft(x, m & 31) + x * a;
        int q = m - n ^ n - state ^ m;
        // + binds before &, so the case is (state + q) & 3, with 2 and 3 going to default.
        switch (state + q & 3) {
            case 0:
                p = 628185477 + (n ^ n ^ n + a);
                break;
            case 1:
                n += (n + a) * 111;
                break;
            default:
                q -= (628185477 + n) * 787 - q * 628185477;
                break;
        }
        // Offsets of 1..256 keep both operands positive, so the loop ends with a gcd of at least
        // 1.
        long ga = Math.abs((long) a) + (n & 0xFF) + 1;
        long gb = Math.abs((long) b) + (p & 0xFF) + 1;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (n ^ Integer.rotateLeft(p, 9) + q);
    }

    /**
     * Walks up to 16 rows and 16 columns per row, skipping null rows, and updates key and acc once
     * per element visited.
     */
    public long digestNestedFixed(int[][] matrix) {
        int acc = state;
        int key = Integer.reverse(acc) ^ 0x25715d3a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int m = 628186426 - state;
                    // Four rounds in which key and m feed each other through wrapping multiplies.
                    for (int step = 0; step < 4; step++) {
                        key += m * 628186426;
                        m += state + 628186426 - (key + step) * 697;
                    }
                    int p = state + key;
                    acc = Integer.rotateLeft(p, key & 31) - p * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(628186426, 6) + key ^ acc) << 32 ^ 628186426 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty pieces whose concatenation is
     * the part read.
     */
    public String[] splitForward(String s) {
        int acc = state;
        int key = 0x25715a7f ^ Integer.reverseBytes(acc);
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // Signed comparison of acc xored with its byte-reversal against key; when it holds,
            // acc is rebuilt by shifting key.
            if ((Integer.reverseBytes(acc) ^ acc) < key) {
                acc = key << (acc & 31);
            }
            for (int j = 0; j < 2; j++) {
                acc += (acc >>> (key & 31)) + key * key;
            }
            acc ^= (key + acc) * 953;
            int m = ((acc | c) ^ acc & 0x28c) - Integer.rotateRight(key, state & 31);
            key = m ^ m;
            int p = m - (Integer.reverse(state) ^ acc);
            sb.append(c);
            // A piece closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(p, 23) + key ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters, read from last to first, adding 1 to
     * 4 per character.
     */
    public int[] bucketReverse(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186338;
        int noise = rev ^ 0x25715ce2;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int twice = key + key;
            acc ^= (noise >> (acc & 31)) + twice * 737;
            noise ^= (key + acc) * 897 ^ acc >>> (state & 31);
            for (int j = 0; j < 2; j++) {
                noise ^= (Integer.reverse(key) ^ noise) - ((acc | acc) ^ acc & 0x398);
                acc -= (noise >> (key & 31)) - twice * 299;
            }
            // The low two bits of noise ^ acc pick the update, with 2 and 3 going to default.
            switch ((noise ^ acc) & 3) {
                case 0:
                    acc = key * noise - (acc & 0x1f7 ^ (acc | acc));
                    break;
                case 1:
                    key = noise + acc;
                    break;
                default:
                    key = Integer.rotateRight(key, noise & 31) - (noise - c);
                    break;
            }
            key += (c + acc) * 879;
            // Clearing the sign bit keeps the index in 0..14.
            buckets[((Integer.rotateLeft(key, 10) - noise ^ acc) & 0x7fffffff) % 15] += (noise & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes up to 32 bytes into an array of the same length, starting from seed ^ state, so the
     * same data with another seed gives other bytes.
     */
    public byte[] encodeBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int p = 628186381;
        int k = rev ^ 0x25715d0d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            int m = x + (k + x + (p - x));
            x = m - (k + m);
            // The loop body runs exactly once.
            for (int step = 0; step < 1; step++) {
                int q = (x >> (p & 31)) + (x + state) * 479;
                x = q - ((q | q) ^ q & 0x18a);
            }
            // b is sign-extended when compared with the int, so a byte of 0x80 compares as -128.
            if (x << (state & 31) != b) {
                k = k - (k - state) ^ p + p;
            } else {
                p -= (x | state) ^ x & 0x2e9;
            }
            p ^= Integer.rotateLeft(k, x & 31) - (x ^ x);
            k = ((x | p) ^ x & 0x36e) + ((state | p) ^ p & 0x376);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(p, 12) - k ^ x);
        }
        return out;
    }

    /**
     * Returns one long per element, at most 32, each the running sum of the packed values so far,
     * wrapping modulo 2^64.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int key = 628186160;
        int noise = rev ^ 0x25715c30;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            Integer.rotateRight(acc, state & 31);
            int m = (noise + noise) * 863;
            acc = m ^ Integer.rotateLeft(m, key & 31);
            key -= ((acc | state) ^ acc & 0x353) - (state + noise);
            for (int i = 0; i < 2; i++) {
                // Arithmetic shift of key by noise's low five bits, compared with the counter 0
                // and then 1.
                if (key >> (noise & 31) != i) {
                    acc = (key ^ noise) + Integer.rotateRight(key, state & 31);
                } else {
                    acc = (state | noise) ^ noise & 0x3d3;
                }
            }
            // The element enters only through noise here, after key and acc for this step are
            // fixed.
            noise ^= (v + key) * 221;
            sum += (long) (Integer.rotateLeft(key, 7) ^ acc ^ noise) << 32 ^ key & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long packed from key, acc and noise, with key masked into the
     * low half.
     */
    public long combineLongs(long[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628185997;
        int noise = rev ^ 0x25715b8d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            int m = key ^ noise + acc - (Integer.highestOneBit(acc) ^ key);
            // Signed test of a wrapping product against acc picks one of two ways to rebuild key.
            if ((noise + state) * 719 >= acc) {
                key = m ^ m - acc;
                acc ^= (key + noise) * 745;
            } else {
                key = m + ((acc ^ state) - (acc + acc) * 513);
            }
            int n = noise - (noise >>> (key & 31) ^ key - state);
            noise = n + (state + n + Integer.rotateLeft(n, acc & 31));
        }
        return (long) (Integer.rotateLeft(key, 24) ^ acc ^ noise) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Produces min(count, 64) packed longs, none for zero or negative counts; count seeds x
     * together with state.
     */
    public List<Long> longSequenceFixed(int count) {
        int x = state ^ count;
        int k = Integer.reverse(x) ^ 0x25715cc0;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            for (int step = 4; step > 0; step--) {
                // The product wraps, so the branch depends on overflow as well as on k's sign.
                if ((k + k) * 671 > k) {
                    k ^= (x + i) * 849;
                } else {
                    k -= (Integer.reverse(step) ^ 0x25715cc0) - (k + step) * 679;
                }
            }
            int m = k - (628186304 - x);
            x = (x + m) * 717 - m * i;
            for (int j = 0; j < 2; j++) {
                // Each pass adds the constant xored with x to x.
                x += 0x25715cc0 ^ x;
            }
            k = m + (Integer.bitCount(state) ^ x);
            out.add((long) (Integer.rotateLeft(628186304, 10) ^ x ^ k) << 32 ^ 628186304 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces whose
     * concatenation is that reversed text.
     */
    public String[] splitReverse(String s) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int key = 628185848;
        int noise = pc ^ 0x25715af8;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // key - key is 0, so each pass subtracts acc ^ key from acc.
            for (int j = 0; j < 3; j++) {
                acc -= (acc ^ key) - (key - key);
            }
            key = (acc + c) * 549;
            noise -= acc * key - (acc - noise);
            acc -= noise ^ acc ^ Integer.rotateRight(noise, c & 31);
            sb.append(c);
            // A piece closes only when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(key, 3) - noise ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks up to 16 rows, reading each row's first 16 columns from right to left and skipping
     * null rows, and updates key and acc per element.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = state;
        int key = Integer.reverseBytes(acc) ^ 0x25715988;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    int m = acc ^ key * acc;
                    int n = key ^ ((state | m) ^ m & 0x1d);
                    for (int step = 0; step < 4; step++) {
                        // Signed comparison of the rotated n against the constant; either n is
                        // rebuilt from state or m is rebuilt from n.
                        if (Integer.rotateLeft(n, 8) < 628185480) {
                            n ^= state ^ n;
                        } else {
                            m = 628185480 + n;
                        }
                    }
                    // + binds before ^, so key is n ^ (rotateLeft(m, state & 31) + (628185480 >>
                    // (v & 31))).
                    key = n ^ Integer.rotateLeft(m, state & 31) + (628185480 >> (v & 31));
                    int p = m + (628185480 + m ^ (Integer.lowestOneBit(628185480) ^ key));
                    acc = p - ((state + key) * 373 - (p + p) * 21);
                }
            }
        }
        return (long) (Integer.rotateLeft(628185480, 3) + key ^ acc) << 32 ^ 628185480 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int pc = Integer.bitCount(state ^ target);
        int key = 628185635;
        int noise = pc ^ 0x25715a23;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int m = noise ^ noise ^ key + noise;
            for (int step = 3; step > 0; step--) {
                m += (Integer.lowestOneBit(m) ^ key) - (Integer.bitCount(noise) ^ m);
                noise ^= Integer.lowestOneBit(step) ^ noise ^ Integer.rotateLeft(m, noise & 31);
            }
            int p = key - (Integer.rotateLeft(key, key & 31) - (noise ^ m));
            key = p + (p >> (p & 31));
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((m + (key + key) * 923 ^ Integer.rotateLeft(key, 6) ^ noise) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes two ints with state; a and b enter as a ^ b except that a alone feeds the update to k.
     */
    public int blendInts(int a, int b) {
        int x = b ^ a ^ state;
        int k = Integer.reverseBytes(x) ^ 0x25715c1a;
        int m = 628186138 + ((x >>> (state & 31)) + (x + state) * 435);
        int n = x & 0x7f ^ (x | m);
        int p = (m ^ m + k + (n + state) * 721) + (n + k) * 687;
        Integer.reverse(state);
        for (int i = 0; i < 4; i++) {
            p = state ^ k;
        }
        for (int i = 0; i < 3; i++) {
            // Signed test of k's bit count xored with k against n; the branch reruns on each of
            // three passes because k may change.
            if ((Integer.bitCount(k) ^ k) > n) {
                k += (p + n) * 499 - (Integer.reverse(a) ^ k);
            } else {
                p ^= p ^ p;
            }
        }
        return Integer.rotateLeft(p, 12) ^ n ^ k;
    }

    /**
     * Folds up to 32 longs into one long packed from key, noise and acc, with key masked into the
     * low half.
     */
    public long reduceLongs(long[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628186018;
        int noise = rev ^ 0x25715ba2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            // Subtracts the folded 32-bit value of v from noise.
            int d = noise - (int) (v ^ v >>> 32);
            key = (key - d ^ d + (noise + state) * 77) + ((noise | state) ^ noise & 0x30e);
            acc ^= key - noise;
            // The equality rarely holds by design of nothing in particular; when it does, acc is
            // rebuilt, otherwise noise drops by state * acc.
            if ((noise + key) * 409 == key) {
                acc = acc * key + (key << (state & 31)) - ((noise | key) ^ noise & 0x30a);
            } else {
                noise -= state * acc;
            }
        }
        return (long) (Integer.rotateLeft(key, 2) - noise ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Mixes one int with state through a four-pass loop and a final rotate.
     */
    public int spreadInt(int input) {
        int x = input ^ state;
        int k = Integer.bitCount(x) ^ 0x257159a9;
        int m = 0x257159a9 ^ Integer.rotateLeft(x, x & 31);
        int n = m - ((k >> (state & 31)) - m * x);
        for (int step = 4; step > 0; step--) {
            // When the wrapping product equals x, x is replaced and later passes compare against
            // the new x.
            if ((k + n) * 175 == x) {
                x = (n + n) * 397;
            } else {
                n ^= k ^ x;
            }
        }
        int p = k + (Integer.reverse(k) ^ x);
        return x ^ Integer.rotateLeft(n, 12) + p;
    }

    /**
     * Mixes two ints with state, folding three values derived from k into n in order.
     */
    public int mergeInts(int a, int b) {
        int[] parts = new int[3];
        int x = a ^ b ^ state;
        int k = Integer.reverseBytes(x) ^ 0x25715c8d;
        int m = x ^ 628186253 * x;
        int n = (k + m) * 61 ^ 0xb29ef924;
        int p = k | k;
        parts[0] = k & 0x1f2 ^ p;
        parts[1] = state * k;
        parts[2] = p ^ k & 0x105;
        for (int i = 0; i < 3; i++) {
            // + binds before ^, so each pass adds (m * k) ^ (parts[i] + n) to n.
            n += m * k ^ parts[i] + n;
        }
        return m ^ Integer.rotateLeft(n, 20) + k;
    }

    /**
     * Builds a 12-bin histogram with one entry per character position over the first 64, adding 1
     * to 4 each time.
     */
    public int[] bucketReverseChars(String s) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int key = 628185774;
        int noise = rev ^ 0x25715aae;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            t.charAt(len - 1 - i);
            noise -= state + key;
            acc = acc - (acc ^ state) ^ (key + key) * 779;
            for (int step = 3; step > 0; step--) {
                // & binds before ^, so this compares key ^ (key & 0x117) with key, which differ
                // exactly when key has a bit among 0x117.
                if (((key | key) ^ key & 0x117) != key) {
                    key ^= key - key + Integer.rotateLeft(noise, key & 31);
                } else {
                    acc -= Integer.reverseBytes(noise) ^ key;
                }
            }
            // Clearing the sign bit keeps the index in 0..11.
            buckets[((Integer.rotateLeft(key, 30) + noise ^ acc) & 0x7fffffff) % 12] += (noise & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with state; a alone enters the one-pass loop, and the final value combines p,
     * n and k.
     */
    public int crossInts(int a, int b) {
        int x = b ^ a ^ state;
        int k = Integer.reverse(x) ^ 0x2571596f;
        int m = 0x2571596f ^ Integer.rotateRight(628185455, x & 31) - (k + k);
        int n = m + ((m + x) * 55 - (x ^ m));
        // The loop body runs exactly once.
        for (int step = 1; step > 0; step--) {
            x ^= Integer.lowestOneBit(state) ^ x ^ (k + a) * 665;
            k += Integer.rotateRight(n, x & 31) - (k ^ n);
        }
        int p = (n >>> (x & 31)) + ((state | n) ^ n & 0x3d1) ^ x;
        // + binds before ^, so the rotated p is added to p ^ n and the result is then xored with
        // p, the rotated n and k.
        return p ^ Integer.rotateLeft(p, p & 31) + (p ^ n) ^ Integer.rotateLeft(n, 13) ^ k;
    }

    /**
     * Mixes one int with state through one branch and a four-way switch.
     */
    public int swirlInt(int input) {
        int x = state ^ input;
        int pc = Integer.bitCount(x);
        int p = 628186002;
        int k = pc ^ 0x25715b92;
        int shift = input & 31;
        int m = k + (k >>> shift);
        // Signed test of a wrapping product, so every negative product takes this branch.
        if (m * state <= 19) {
            m ^= x - 628186002;
            x = 0x25715b92 ^ input;
        } else {
            p = 628186002 + (0x25715b92 ^ x);
        }
        int n = ((m | state) ^ m & 0x1f2) + (m >> (p & 31));
        // The low two bits of the mixed value pick exactly one of the four cases.
        switch (((n | state) ^ n & 0x134) & 3) {
            case 0:
                m = m + n ^ (Integer.highestOneBit(state) ^ n);
                break;
            case 1:
                x = (x + n) * 349;
                break;
            case 2:
                m -= x * m;
                break;
            default:
                n = (Integer.bitCount(n) ^ x) + Integer.rotateRight(x, shift);
                break;
        }
        int q = x ^ (m ^ x) - (m - m);
        int r = m ^ ((m + q) * 439 ^ (Integer.highestOneBit(m) ^ n));
        // Rotating left by 31 equals rotating right by 1.
        return Integer.rotateLeft(n + n * q, 31) ^ q ^ r;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does.
     */
    public int findMatch(int[] values, int target) {
        int rev = Integer.reverseBytes(state ^ target);
        int key = 628185764;
        int noise = rev ^ 0x25715aa4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int m = noise ^ v;
            int n = (key | m) ^ m & 0x388;
            // Clearing nothing here: highestOneBit(v) keeps only v's top set bit, and the test
            // compares it xored with noise against 22.
            if ((Integer.highestOneBit(v) ^ noise) == 22) {
                m -= noise * v;
                noise -= v;
            } else {
                noise = noise - state + (noise ^ n);
            }
            for (int i = 0; i < 4; i++) {
                m = state + n;
            }
            key = n ^ ((m + m) * 409 ^ (Integer.bitCount(state) ^ n));
            if ((Integer.rotateLeft(key, 7) ^ m ^ noise) == target) {
                // Overwritten on each match, so the last matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces whose
     * concatenation is that reversed text.
     */
    public String[] splitReverseWords(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int key = 628185433;
        int noise = rev ^ 0x25715959;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int m = key - (acc ^ state) ^ (Integer.highestOneBit(state) ^ acc);
            int q = acc + (noise + noise);
            int p = m + (noise * noise + (m + c));
            key = p - (p + q);
            noise -= Integer.reverse(q) ^ noise;
            acc = q ^ noise + c - (key >> (noise & 31));
            sb.append(c);
            // A piece closes only when both low bits of the mixed value are clear.
            if (((Integer.rotateLeft(key, 17) + noise ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sorts up to 32 values into buckets 0..14 and stores each as v ^ noise; the TreeMap returns
     * buckets in ascending order, each list keeps input order, and only buckets that receive a
     * value appear.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int acc = state;
        int pc = Integer.bitCount(acc);
        int key = 628186393;
        int noise = pc ^ 0x25715d19;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int m = key ^ (key + acc) * 443 + (Integer.bitCount(state) ^ key);
            for (int step = 4; step > 0; step--) {
                if (Integer.rotateLeft(m, m & 31) < step) {
                    noise -= (acc ^ acc) - noise * v;
                } else {
                    m -= Integer.highestOneBit(step) ^ m;
                }
            }
            int n = m * acc - (acc - noise);
            noise = (noise << (state & 31)) + (Integer.lowestOneBit(n) ^ n);
            acc += state + acc ^ ((acc | acc) ^ acc & 0xa);
            key = n - (n - v + Integer.rotateRight(noise, acc & 31));
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(key, 2) + noise ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            // Creates a bucket's list on first use, so a null or empty input returns an empty map.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ noise);
        }
        return groups;
    }
}
