/*
 * Scrambles ints, strings, arrays, matrices and maps into deterministic values. The outputs are
 * ints, longs, byte and double arrays, sorted arrays, string chunks, and count or bucket maps, all
 * keyed by the public seed field. Each method starts its own local registers from seed and a fixed
 * constant, then walks its input in a fixed order. At each step it stirs those registers with
 * shifts, rotations, multiplications and XORs, and it emits a value per element or one folded
 * result. No method writes seed or any other field, so calls can run in any order and only seed's
 * value at call time changes the output. Arrays are cut to 32 elements, strings and counts to 64,
 * and matrices to 16 by 16, while null arrays, strings and maps act as empty.
 */
package app.hash125;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash145.MixingHasher;

/**
 * Deterministic scrambling helpers for ints, strings and arrays, keyed by {@link #seed}.
 */
public final class IntScrambler {

    /**
     * Every method reads this at call time and none assigns it, so changing it from outside
     * changes all later results. Its low five bits (seed & 0x1f) serve as a shift or rotation
     * distance in many methods; for the default 480914 that is 18.
     */
    public int seed = 480914;

    /**
     * Assigned once by the constructor and fixed for the instance's lifetime.
     */
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer until a caller overwrites it.
     */
    public IntScrambler() {
        baseKey = 458530618L;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list and n above 64
     * is capped. Each long packs a derived high word over mixed as the low word, and acc carries
     * state from one element to the next.
     */
    public List<Long> expandLongs(int n) {
        int h = seed ^ n;
        int acc = 0x1b54a10c ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));

        for (int i = 0; i < bound; i++) {
            int mixed = Integer.reverse(acc) ^ h;
            // Shift binds tighter than XOR, and the two mixed terms cancel, so the added term is h
            // shifted left by seed & 0x1f (18 for the default seed).
            acc = acc + (mixed ^ mixed ^ h << (seed & 0x1f)) + seed - (seed + h) * 385;

            for (int k = 0; k < 3; k++) {
                // h, acc and seed stay fixed inside this loop, so each of the three passes applies
                // the same transform to mixed.
                mixed = (mixed ^ ((seed + h) * 431 ^ h * seed)) - ((h ^ acc) + h * h);
            }

            // The low word is masked with 0xffffffffL, so a negative mixed does not sign-extend
            // into the high 32 bits before the XOR.
            long combined = (long) (Integer.rotateLeft(mixed, 23) ^ h ^ acc) << 32 ^ mixed & 0xffffffffL;
            out.add(combined);
        }

        return out;
    }

    /**
     * Returns an int hash of the pair. mix is symmetric in a and b, but a is added again at the
     * end, so mixPair(a, b) and mixPair(b, a) generally differ.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int h = 0x1b54a221 ^ Integer.bitCount(mix);

        int rotRight = Integer.rotateRight(h, seed & 0x1f);
        int s = 0;
        // This branch runs only when rotating h right by seed & 0x1f reproduces mix exactly. In
        // that case s stays 0, so on the next lines t equals mix.
        if (rotRight == mix) {
            // rotateLeft(0, n) is 0 and rotateLeft(mix, 0) is mix, so h becomes the top set bit of
            // seed plus mix; for seed 480914 that bit is 262144.
            h = Integer.highestOneBit(seed) + (Integer.rotateLeft(0, seed & 0x1f) ^ Integer.rotateLeft(mix, 0));
        } else {
            // s is the negated arithmetic right shift of h by seed & 0x1f, so it is 0 or -1
            // whenever h has no bits at or above that position.
            s = 0 - (h >> (seed & 0x1f));
        }

        int t = mix - (s * h + ((s | s) ^ s & 0x20d));
        int u = t + (s - seed ^ ((t | h) ^ t & 0x1a9));

        // There are two passes, and the equality is rechecked on each because the first pass
        // changes h or u.
        for (int i = 2; i > 0; i--) {
            if (h - seed == u) {
                h -= (Integer.lowestOneBit(u) ^ h) - Integer.rotateLeft(h, h & 0x1f);
            } else {
                u = u + seed ^ u * s;
            }
        }

        // Grouping is ((rotateLeft(...) - h) ^ u), since additive operators bind tighter than XOR.
        return Integer.rotateLeft(s - (a + u ^ (h ^ u)), 19) - h ^ u;
    }

    /**
     * A null input hashes like the empty string, and only the first 64 characters count, so inputs
     * sharing a 64-character prefix and salt give the same result.
     */
    public int hashString(String input, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverseBytes(key);
        int h = 458530802;
        int acc = reversed ^ 0x1b549ff2;

        String seedStr = (input == null) ? "" : input;
        int limit = Math.min(seedStr.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Each character is folded into key, which carries state across characters together
            // with h and acc.
            key ^= seedStr.charAt(i);
            h += (seed | acc) ^ acc & 0x1ef ^ acc - key;

            // Each of the three passes recomputes h from key and acc, and key grows by acc
            // logically shifted right by seed & 0x1f.
            for (int b = 3; b > 0; b--) {
                h = ((key | key) ^ key & 0x65) - (Integer.lowestOneBit(key) ^ acc);
                key += acc >>> (seed & 0x1f);
            }

            int shift = h & 0x1f;
            acc -= (acc + h) * 629 - Integer.rotateLeft(acc, shift);
            key += h << (seed & 0x1f);

            // Parsed as 3 & (seed + h), so the low two bits pick the branch; values 2 and 3 both
            // take the default.
            int choice = 3 & seed + h;
            switch (choice) {
                case 0:
                    h -= Integer.lowestOneBit(h) ^ h;
                    break;
                case 1:
                    h ^= (acc + h) * 705;
                    break;
                default:
                    // Unlike the other cases, the default replaces acc with a rotation of h
                    // instead of changing h.
                    acc = Integer.rotateLeft(h, shift);
            }
        }

        return Integer.rotateLeft(h, 17) - acc ^ key;
    }

    /**
     * Returns an array of min(length, 32) ints; a null input gives an empty array. acc absorbs
     * each input value, and s and the output derive from acc, so output[i] depends on input[0..i]
     * and on nothing later.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 458531368;
        int n = reversed ^ 0x1b54a228;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Parsed as highestOneBit(acc) ^ n ^ (seed + s + val); this is the only place the
            // input value enters the state.
            acc += Integer.highestOneBit(acc) ^ n ^ seed + s + val;
            Integer.reverseBytes(s);

            for (int k = 0; k < 2; k++) {
                s += acc - acc ^ (n ^ n);
            }

            s ^= n * acc ^ (acc ^ n);
            // n never sees input data; it is multiplied by seed once per element, wrapping modulo
            // 2^32.
            n *= seed;
            output[i] = Integer.rotateLeft(acc, 13) + n ^ s;
        }
        return output;
    }

    /**
     * Maps up to 32 ints to scrambled ints with the same chaining as transformInts. acc, key and s
     * carry over, so each output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] input) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int acc = 458530771;
        int key = reversed ^ 0x1b549fd3;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int n = input[i];
            int choice = key - key & 3;

            switch (choice) {
                case 0:
                    key = (s + s) * 281 - (acc + acc);
                    break;
                case 1:
                    s -= (seed + key) * 5 ^ key >> (seed & 0x1f);
                    break;
                case 2:
                    key ^= seed;
                    break;
                default:
                    s -= ((s | key) ^ s & 0x5a) + (key >> (s & 0x1f));
            }

            // s cancels on the right-hand side, so s becomes the lowest set bit of acc, or 0 when
            // acc is 0.
            s ^= Integer.lowestOneBit(acc) ^ s;
            // acc is rebuilt from key, the current value and s; the old acc reaches it only
            // through s.
            acc = (key + n) * 919 - (s + s) * 877;
            key += seed ^ key;

            // This is a signed comparison, and the rotation distance comes from the low five bits
            // of the current input value.
            if (Integer.rotateLeft(s, n & 0x1f) >= acc) {
                acc = (acc + n) * 653 - (Integer.highestOneBit(n) ^ s);
            } else {
                s ^= n;
            }

            // Parsed as (rotateLeft(acc, 11) - key) ^ s.
            result[i] = Integer.rotateLeft(acc, 11) - key ^ s;
        }
        return result;
    }

    /**
     * Returns min(length, 32) scrambled bytes; a null array gives an empty result. h starts from
     * salt ^ seed, so different salts give different streams for the same data.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 458531379;
        int key = reversed ^ 0x1b54a233;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            // A rotation equals key when h & 0x1f is 0, or when key's bit pattern repeats under
            // that rotation, as with 0 or -1. Otherwise the first branch runs.
            if (Integer.rotateLeft(key, h & 0x1f) != key) {
                // b is a signed byte, but only its low five bits are used as the shift, so sign
                // extension does not matter here.
                h -= (acc ^ h) + (h << (b & 0x1f));
            } else {
                acc += key - acc + Integer.rotateRight(key, acc & 0x1f);
            }

            // acc cancels, so t is simply acc with its byte order reversed.
            int t = acc ^ (Integer.reverseBytes(acc) ^ acc);
            h ^= Integer.rotateLeft(key, seed & 0x1f) + (t ^ h);
            acc = t - (t + key + (key << (seed & 0x1f)));

            // There are two passes, with rest equal to 1 and then 0; only the first can set bit 0
            // through inner | rest.
            for (int rest = 1; rest >= 0; rest--) {
                int inner = h - (acc >> (seed & 0x1f) ^ h - h);
                h = inner & 0x1dd ^ (inner | rest);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(acc, 9) - key ^ h);
        }

        return output;
    }

    /**
     * Returns a running XOR of packed words, one per input element (up to 32). output[i] ^
     * output[i-1] recovers step i's word, and output[0] is step 0's word itself.
     */
    public long[] foldToLongs(int[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 458531151;
        int key = reversed ^ 0x1b54a14f;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int[] arr = new int[4];
            int n = input[i];
            // The four terms are each XORed with key and added into acc in the loop below.
            arr[0] = (s + n) * 57;
            arr[1] = (s + acc) * 739;
            arr[2] = acc + n;
            arr[3] = key & 0x3c7 ^ (n | key);

            for (int k = 0; k < 4; k++) {
                acc += arr[k] ^ key;
            }

            // Equal to s = s * -1113 with wraparound, so s follows a fixed sequence from seed that
            // does not depend on the input.
            s -= (s + s) * 557;
            int t = acc - (acc >>> (acc & 0x1f) ^ (acc ^ s));
            key -= Integer.lowestOneBit(key) ^ s ^ (Integer.reverse(s) ^ t);
            // key - key is 0, so acc becomes t.
            acc = t ^ key - key;

            // The low word is masked so acc's sign does not leak into the high word, and running
            // keeps the XOR of every packed word so far.
            running ^= (long) (Integer.rotateLeft(acc, 3) + key ^ s) << 32 ^ acc & 0xffffffffL;
            output[i] = running;
        }

        return output;
    }

    /**
     * Scrambles up to 32 bytes under salt. h stays at salt ^ seed for the whole loop, so key and
     * acc carry all per-byte state.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 458530981;
        int key = reversed ^ 0x1b54a0a5;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            byte val = input[i];

            int j;
            // Compares a rotation of key with the constant 11; the else branch, which squares acc,
            // runs only on an exact match.
            if (Integer.rotateRight(key, acc & 0x1f) != 11) {
                // val is a signed byte widened to int, so in key | val a negative byte sets all 24
                // upper bits.
                int inner = acc ^ Integer.rotateRight(h, seed & 0x1f) + ((key | val) ^ key & 0x346);
                j = inner + (inner - h);
            } else {
                j = acc * acc;
            }

            int t = j - (Integer.rotateRight(j, h & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f));
            // The same sign extension applies here: a negative val turns on every upper bit of val
            // | h.
            key ^= (val | h) ^ h & 0x1ad;
            int diff = h - t;
            acc = diff + (seed * diff - (Integer.bitCount(key) ^ key));

            // Only the low 8 bits of the mixed int survive the cast.
            result[i] = (byte) (Integer.rotateLeft(acc, 30) + key ^ h);
        }

        return result;
    }

    /**
     * Counts tokens under keys made from the trimmed token (null becomes "") plus a hex suffix
     * from 0 to 1f taken from the evolving state. Equal tokens at different positions may
     * therefore land under different keys. The LinkedHashMap keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458531127;
        int key = pc ^ 0x1b54a137;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String tok = values[i];
            // The hash is taken from the untrimmed token, so " a" and "a" share a label but still
            // stir the state differently.
            int hc = (tok == null) ? 0 : tok.hashCode();

            // Parsed as s ^= rotateLeft(s, key & 0x1f) ^ (s + s).
            s ^= Integer.rotateLeft(s, key & 0x1f) ^ s + s;
            key += acc * hc;
            acc = (seed | s) ^ s & 0x5a;
            Integer.reverseBytes(key);

            for (int m = 0; m < 3; m++) {
                acc ^= (key ^ s) - (s + s) * 711;
            }

            for (int m = 2; m > 0; m--) {
                s += acc + acc ^ acc >> (hc & 0x1f);
                acc ^= key ^ s;
            }

            // Label and suffix are joined without a separator, so different pairs can give the
            // same key. For example, "ab" with suffix 1a and "ab1" with suffix a both give "ab1a",
            // and their counts merge.
            String mapKey = ((values[i] == null) ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) + key ^ s) & 0x1f);

            Integer cur = counts.get(mapKey);
            // The first occurrence stores 1 and each repeat adds 1, so the counts over all keys
            // sum to the number of tokens processed.
            counts.put(mapKey, (cur == null) ? 1 : (cur + 1));
        }

        return counts;
    }

    /**
     * Works like countTokens: each row's trimmed text (null becomes "") gets a hex suffix from 0
     * to 1f and a running count. Its state update is simpler, driven by the row hash through acc
     * and key.
     */
    public Map<String, Integer> countHexKeys(String[] rows) {
        int s = seed;
        int r = Integer.reverse(s);
        int acc = 458530641;
        int key = r ^ 0x1b549f51;

        int len = (rows == null) ? 0 : Math.min(rows.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String row = rows[i];
            int hc = (row == null) ? 0 : row.hashCode();

            acc += hc;
            int t = key - (acc + key) - (hc + acc);
            // t - t is 0, so key becomes t + acc * s.
            key = t + (acc * s - (t - t));
            s ^= s >> (key & 0x1f);
            Integer.rotateLeft(acc, acc & 0x1f);

            // Each pass assigns the same value, so s ends as twice key.
            for (int j = 0; j < 2; j++) {
                s = key + key;
            }

            String label = ((rows[i] == null) ? "" : rows[i].trim());
            String mapKey = label + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ s ^ key) & 0x1f);

            Integer cur = result.get(mapKey);
            result.put(mapKey, (cur == null) ? 1 : (cur + 1));
        }

        return result;
    }

    /**
     * Mixes the two ints with seed into fin and tail, then takes the gcd of two positive longs
     * built from a and b. The gcd is folded back in with fin and tail.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int r = Integer.reverseBytes(mix) ^ 0x1b54a163;

        for (int i = 0; i < 2; i++) {
            if ((0x1b54a163 | i) <= r) {
                mix -= 0x1b54a163 ^ r;
            } else {
                r = Integer.rotateRight(r, mix & 0x1f);
            }
        }

        int rotated = Integer.rotateRight(458531171, 3);
        int s = seed;
        int head = r ^ (458531171 >>> (r & 0x1f) ^ 0x1b54a041) ^ (rotated ^ mix - s);
        int tail = head ^ mix * a + (head - a);

        int fin;
        // The product wraps on overflow, so its sign need not match the sign of s + mix.
        if ((s + mix) * 153 >= 1) {
            tail ^= (Integer.reverseBytes(a) ^ mix) - (458531171 >>> (mix & 0x1f));
            fin = mix ^ (tail ^ a ^ tail + a);
        } else {
            fin = mix ^ 458530850 - (458531171 + tail) * 497;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // fin's low byte and 1 makes aL at least 1.
        long aL = Math.abs((long) a) + (fin & 0xff) + 1L;
        // bL is |b| + 100, at least 100, so the loop below always runs at least once. With a 0, aL
        // lies between 1 and 256.
        long bL = Math.abs((long) b) + 99 + 1L;

        // Euclid's algorithm on the two derived values
        while (bL != 0L) {
            long tL = aL;
            aL = bL;
            // Example: aL 12 and bL 100 give (100, 12), then (12, 4), then (4, 0), so aL ends as
            // the gcd 4.
            bL = tL % bL;
        }
        // The int expression fin ^ (rotateLeft(...) + tail) is sign-extended to long before the
        // XOR, so a negative value also flips the gcd's upper 32 bits.
        return aL ^ (fin ^ Integer.rotateLeft(458531171, 20) + tail);
    }

    /**
     * Like gcdMix, it derives tD, prod and si from the arguments and seed, then takes a gcd of two
     * positive longs and folds those values into it.
     */
    public long euclidMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int r = Integer.reverseBytes(mix) ^ 0x1b549f94;

        for (int rest = 2; rest >= 0; rest--) {
            // mix is not changed in this loop, so all three passes take the same branch; a shift
            // of 0 makes the two sides equal and picks the first branch.
            if (458530708 << (mix & 0x1f) <= 458530708) {
                r -= (r | a) ^ r & 0x2c8;
            } else {
                // reverseBytes(rest) is 0x02000000, then 0x01000000, then 0 as rest counts down.
                r ^= Integer.reverseBytes(rest) ^ mix;
            }
        }

        int seedD = 458530708 - (r + mix - (Integer.reverseBytes(458530708) ^ mix));
        int tD = mix ^ (Integer.highestOneBit(mix) ^ r) - ((r | seedD) ^ r & 0x209);
        int prod = r * tD ^ seedD;
        int si = prod + tD + (Integer.reverseBytes(prod) ^ tD);

        int i = 4;
        // The body runs four times, for i = 4, 3, 2 and 1, and subtracts a from tD on each pass.
        do {
            tD = tD - a - ((prod | si) ^ prod & 0x2f9);
            si -= (si | i) ^ si & 0x25a;
        } while (--i > 0);

        // Both operands are at least 1: abs on a long plus a low byte plus 1. This keeps % from
        // dividing by zero.
        long aL = Math.abs((long) a) + (tD & 0xff) + 1L;
        long bL = Math.abs((long) b) + (prod & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (bL != 0L) {
            long tv = aL;
            aL = bL;
            bL = tv % bL;
        }
        // As in gcdMix, the int expression is sign-extended before it is XORed into the gcd.
        return aL ^ (tD ^ Integer.rotateLeft(prod, 11) ^ si);
    }

    /**
     * Scrambles up to 32 inputs and then sorts the scrambled values. The result is ordered by
     * value, not by input position, and descending picks the order.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458531122;
        int key = pc ^ 0x1b54a132;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Parsed as (key + (acc * s - (key - seed))) ^ val, so val is XORed in last.
            int t = key + (acc * s - (key - seed)) ^ val;

            for (int j = 2; j > 0; j--) {
                s ^= seed ^ t;
                acc ^= t * acc ^ t >>> (t & 0x1f);
            }

            key = s & 0x19a ^ (s | acc) ^ t;
            s = acc - key;
            // key * key can overflow to a negative int, which sends it to the else branch.
            if (key * key >= 30) {
                key ^= s << (seed & 0x1f);
            } else {
                acc -= (Integer.lowestOneBit(acc) ^ s) - (s - s);
            }

            output[i] = Integer.rotateLeft(acc, 18) - key ^ s;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            int bound = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first extreme found, so equal values are not
                // swapped among themselves.
                if (descending
                        ? output[j] > output[bound]
                        : output[j] < output[bound]) {
                    bound = j;
                }
            }
            int temp = output[i];
            output[i] = output[bound];
            output[bound] = temp;
        }

        return output;
    }

    /**
     * First passes value through MixingHasher.scrambleInt on a fresh instance, then mixes that
     * result with seed through a fixed sequence of shifts and one branch.
     */
    public int mixInt(int value) {
        int base = new MixingHasher().scrambleInt(value);
        int mix = seed ^ base;
        Integer.bitCount(mix);
        int a = (mix >>> (base & 0x1f)) - seed * mix;
        int shift = mix & 0x1f;
        int b = 458531062 - Integer.rotateRight(a, shift);
        int c = (b >> shift) + mix * base;
        int d = a + (b * c + (seed + a));

        // The first branch runs unless bitCount(d) ^ b happens to equal d; the other branch sets d
        // to 2d - c.
        if ((Integer.bitCount(d) ^ b) != d) {
            int dShift = d & 0x1f;
            c = c + (c + b) * 553 + ((d << dShift) + Integer.rotateRight(b, dShift));
        } else {
            d -= c - d;
        }

        return Integer.rotateLeft(b, 12) - d ^ c;
    }

    /**
     * Scales each of up to 32 doubles by a factor in [1, 128] divided by |key| + 1. Signs are
     * kept, zeros stay zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458531306;
        int key = pc ^ 0x1b54a1ea;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[len];

        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE pattern. For values
            // such as 1.0 (0x3FF0000000000000) bits is 0, so sign and exponent do not enter the
            // state.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int t = acc + (acc + acc);
            key = (key ^ t * t + key * key) + (Integer.bitCount(t) ^ s);

            for (int j = 0; j < 3; j++) {
                // The shifted s is compared as a signed int with j (0, 1 or 2), so negative
                // results take the first branch.
                if (s << (seed & 0x1f) < j) {
                    key += Integer.rotateLeft(s, seed & 0x1f) - (s + t) * 319;
                } else {
                    s = Integer.reverseBytes(seed) ^ key ^ (seed ^ t);
                }
            }

            for (int j = 2; j > 0; j--) {
                s ^= key + bits - Integer.rotateLeft(s, s & 0x1f);
                key = (key + s) * 351 - key * seed;
            }

            int shift = s & 0x1f;
            s -= t << shift ^ Integer.rotateRight(t, shift);
            acc = t ^ (bits ^ key ^ ((t | s) ^ t & 0x35a));

            // The masked value is 0 to 127, so factor is 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(acc, 6) ^ s ^ key) & 0x7f) + 1.0;
            // The cast to double happens before Math.abs, so key = Integer.MIN_VALUE gives
            // 2147483649.0 rather than a negative divisor. The divisor is never below 1.
            double divisor = Math.abs((double) key) + 1.0;

            output[i] = input[i] * factor / divisor;
        }

        return output;
    }

    /**
     * Returns an int built from x, y and seed. The branch depends only on seed, and x also sets
     * the rotation distances.
     */
    public int combinePair(int x, int y) {
        int mix = y ^ x ^ seed;
        int t1 = Integer.bitCount(mix) ^ 0x1b54a1aa;
        int c = seed;
        // sel1 depends only on seed, so a given seed takes the same case for every x and y; values
        // 2 and 3 share the default.
        int sel1 = 458531242 >>> (c & 0x1f) & 3;

        int composite;
        switch (sel1) {
            case 0:
                composite = mix * c - (0x1b54a1aa ^ x);
                break;
            case 1:
                composite = mix + (mix - 458531242);
                break;
            default:
                // mix cancels with wraparound, so composite is t1.
                composite = mix + (t1 - mix);
                break;
        }

        int comp2 = Integer.rotateLeft(composite, x & 0x1f)
                + Integer.rotateRight(composite, x & 0x1f);

        int end = composite;
        // Parsed as end += (C + end) ^ (C >>> (comp2 & 0x1f)). The three identical rounds use the
        // same shift each time.
        end += 458531242 + end ^ 458531242 >>> (comp2 & 0x1f);
        end += 458531242 + end ^ 458531242 >>> (comp2 & 0x1f);
        end += 458531242 + end ^ 458531242 >>> (comp2 & 0x1f);

        return (x + 458531242) * 235 ^ end ^ Integer.rotateLeft(458531242, 2) ^ comp2;
    }

    /**
     * A straight-line mix with no loop. k is a fixed bit count of a constant, and only seedInput ^
     * seed varies.
     */
    public int mixSingle(int seedInput) {
        int mix = seedInput ^ seed;
        int j = Integer.reverse(mix) ^ 0x1b54a093;
        int k = Integer.bitCount(458530963);
        int t = j + ((k | j) ^ k & 0x28a);
        // t cancels, so u = reverse(seed) - 106 * mix.
        int u = (t ^ (Integer.reverse(seed) ^ t)) - (mix + mix) * 53;
        // Parsed as ((mix + u) * 135) ^ (rotateLeft(k, 25) + u).
        return (mix + u) * 135 ^ Integer.rotateLeft(k, 25) + u;
    }

    /**
     * Returns running totals of up to 32 packed words, each subtracted from total with wraparound
     * modulo 2^64. Consecutive outputs differ by minus that step's word.
     */
    public long[] accumulateLongs(int[] input) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458531057;
        int key = pc ^ 0x1b54a0f1;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int n = input[i];
            // s starts equal to seed, so the first element always takes case 0.
            int choice = (s ^ seed) & 3;

            switch (choice) {
                case 0: {
                    key ^= n * key - Integer.rotateLeft(s, seed & 0x1f);
                    break;
                }
                case 1: {
                    acc += key ^ seed ^ ((key | seed) ^ key & 0x1a4);
                    break;
                }
                case 2: {
                    // s cancels, so s becomes the top set bit of n: 0 for n = 0 and
                    // Integer.MIN_VALUE for any negative n.
                    s ^= Integer.highestOneBit(n) ^ s;
                    break;
                }
                case 3: {
                    acc -= (acc + acc) * 613 ^ n + s;
                    break;
                }
                default: {
                    key = Integer.reverseBytes(n) ^ s;
                    break;
                }
            }

            int t = seed * acc + Integer.rotateRight(acc, s & 0x1f);
            // t * t wraps on overflow; key is both subtracted inside the parentheses and added
            // back, so its net effect comes through s.
            s = s - (key - s) - t * t + key;

            if (Integer.rotateLeft(t, 0) != t) {
                t += t + s;
            } else {
                s -= t >>> (seed & 0x1f);
            }

            // acc is rebuilt from t and s alone, and the packed word uses it as its low half.
            acc = (t + s) * 837;
            total -= (long) (Integer.rotateLeft(acc, 5) - key ^ s) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }

        return output;
    }

    /**
     * Scrambles up to 32 ints and sorts them like sortInts; the selection sort writes each
     * comparison as a separate if.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458530846;
        int key = pc ^ 0x1b54a01e;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            // The only point where input data enters; acc accumulates each value scaled by key.
            acc -= (s ^ key) + input[i] * key;
            s *= seed;

            int r = 2;
            // There are two passes, with r equal to 2 and then 1, so highestOneBit(r) is 2 and
            // then 1.
            do {
                key = key + key ^ Integer.rotateLeft(acc, seed & 0x1f);
                s -= Integer.highestOneBit(r) ^ key;
            } while (--r > 0);

            Integer.highestOneBit(s);
            for (int z = 0; z < 4; z++) {
                Integer.reverseBytes(s);
            }
            Integer.reverseBytes(seed);

            // key is rebuilt from acc and s, and the output word uses the new key.
            key = (Integer.lowestOneBit(acc) ^ s) - seed * s;
            output[i] = Integer.rotateLeft(acc, 12) + key ^ s;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            int bound = i;
            for (int j = i + 1; j < len; j++) {
                if (descending) {
                    if (output[j] > output[bound]) bound = j;
                } else {
                    if (output[j] < output[bound]) bound = j;
                }
            }
            int temp = output[i];
            output[i] = output[bound];
            output[bound] = temp;
        }

        return output;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from last to first. An empty or
     * null array returns the packed start state.
     */
    public long foldLongs(long[] input) {
        int b = seed;
        int pc = Integer.bitCount(b);
        int a = 458531455;
        int k = pc ^ 0x1b54a27f;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long val = input[len - 1 - i];
            // XORs the long's upper and lower halves, so values that differ only by swapping
            // halves fold alike.
            int hi = (int) (val ^ val >>> 32);
            k = ((a | b) ^ a & 0x343) - a * hi;
            int t = a - hi * b;

            int j = 4;
            do {
                // k -= k - seed sets k to seed, so every pass after the first rotates the same k.
                k -= k - seed;
                b = Integer.rotateRight(k, b & 0x1f) - Integer.rotateLeft(t, k & 0x1f);
            } while (--j > 0);

            b += (b | b) ^ b & 0x134;
            a = t ^ Integer.rotateLeft(b, seed & 0x1f) + (t ^ b);
        }

        // Packs (rotateLeft(a, 2) + k) ^ b as the high word over a masked to the low word.
        return (long) (Integer.rotateLeft(a, 2) + k ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. k counts down from limit - 1 to 0 and feeds its
     * byte-reversed value into acc.
     */
    public List<Long> expandSeq(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int acc = 458531572;
        int key = reversed ^ 0x1b54a2f4;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int j = 0; j < limit; j++) {
            int k = limit - 1 - j;

            for (int t = 0; t < 3; t++) {
                acc = h - acc + (key ^ h);
                h <<= key & 0x1f;
            }

            for (int t = 0; t < 2; t++) {
                key += key ^ acc ^ (Integer.bitCount(key) ^ acc);
            }

            int u = acc - (h >>> (h & 0x1f));
            h += (key | u) ^ key & 0x22c;
            key -= (u + key) * 811 - ((key | key) ^ key & 0x41);
            // The countdown index k enters here, so equal states at different positions still give
            // different words.
            acc = (u ^ Integer.reverseBytes(k)) + (h ^ key);

            long val = (long) (Integer.rotateLeft(acc, 16) + key ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }

        return out;
    }

    /**
     * Derives four rotation distances from a, b and seed into extra, then applies them in order as
     * self-subtracting rotations of t2.
     */
    public int mixTwo(int a, int b) {
        int[] extra = new int[4];
        int combined = b ^ a ^ seed;
        int t0 = Integer.bitCount(combined) ^ 0x1b54a104;
        int t2 = 458531076 - (t0 - combined);

        extra[0] = combined >> (combined & 0x1f);
        extra[1] = t0 - seed;
        extra[2] = (combined + t2) * 695;
        extra[3] = Integer.reverseBytes(a) ^ t0;

        for (int k = 0; k < 4; k++) {
            // Each step subtracts t2 rotated right by the low five bits of extra[k] from t2.
            t2 -= Integer.rotateRight(t2, extra[k] & 0x1f);
        }

        return a + t2 ^ Integer.rotateLeft(t0, seed & 0x1f) ^ Integer.rotateLeft(t2, 4) ^ t0;
    }

    /**
     * Splits the first 64 characters at positions chosen by the evolving state, reading them from
     * last to first. Joining the returned chunks gives those characters reversed. Null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int t1 = seed;
        int reversed = Integer.reverseBytes(t1);
        int t2 = 458531604;
        int barricade = reversed ^ 0x1b54a314;

        String base = (s == null) ? "" : s;
        int len = Math.min(base.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int r = 0; r < len; r++) {
            char encoded = base.charAt(len - 1 - r);

            for (int q = 0; q < 4; q++) {
                int temp = barricade + t2;
                // temp can wrap past Integer.MAX_VALUE, so it is not always greater than t2.
                if (temp > t2) {
                    t1 = t2 >>> (t2 & 0x1f) ^ temp;
                } else {
                    t2 ^= (t1 << (seed & 0x1f)) - (t2 ^ q);
                }
            }

            t2 = (barricade >> (barricade & 0x1f)) + t2 ^ t2;
            Integer.highestOneBit(seed);

            int loop = 2;
            do {
                barricade = Integer.bitCount(seed) ^ t1;
                t2 += barricade;
            } while (--loop > 0);

            // append returns the same builder, so this assignment keeps current unchanged as an
            // object.
            current = current.append(encoded);
            int check = (Integer.rotateLeft(t2, 5) ^ t1 ^ barricade) & 1;
            // A chunk closes only after a character was appended, so no chunk is ever empty.
            if (check == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the characters after the last split as a final chunk.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 14, visiting the input from last to first.
     * Bucket order is first-seen key order, and within a bucket values appear in reverse input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int s = seed;
        Integer.bitCount(s);
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int x = 458530912;

        for (int i = 0; i < len; i++) {
            int m = values[len - 1 - i];
            s += Integer.highestOneBit(m) ^ s;
            Integer.highestOneBit(m);
            int h = (x + s) * 179;
            int r = h ^ (h + h) * 423;

            for (int k = 2; k > 0; k--) {
                x -= (r & 0x90 ^ (r | s)) + (s + seed);
                r = (seed + s) * 867;
            }

            // Clearing the sign bit before % keeps the key in 0..14; for example a mixed value of
            // -1 becomes 2147483647, which gives 7.
            int key = ((Integer.rotateLeft(x, 9) ^ s ^ r) & 0x7fffffff) % 15;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored value is m ^ r, not m itself, so callers cannot read the original value
            // straight back.
            bucket.add(m ^ r);
        }

        return buckets;
    }

    /**
     * Folds a matrix of up to 16 rows and 16 columns per row into one long. Null rows are skipped
     * and ragged rows are allowed.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458530813;
        int key = pc ^ 0x1b549ffd;

        int len = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < len; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);

            for (int j = 0; j < rowLen; j++) {
                // Only the low five bits of each cell are used, so cells such as 3 and 35 hash
                // identically.
                int shift = matrix[i][j] & 0x1f;

                // A logical right shift leaves s unchanged only when shift is 0 or s is 0.
                if (s >>> shift == s) {
                    s ^= acc - key;
                    acc += Integer.highestOneBit(seed) ^ acc;
                } else {
                    key ^= seed + key + (key << (acc & 0x1f));
                }

                key ^= acc * key;
                Integer.rotateLeft(s, acc & 0x1f);

                for (int t = 0; t < 3; t++) {
                    // The three passes multiply s by 862 cubed, wrapping modulo 2^32.
                    s = (s + s) * 431;
                }

                int u = s + (acc - key) + acc - Integer.rotateRight(key, shift);
                int v = u ^ u + u - Integer.rotateLeft(u, seed & 0x1f);
                s = v ^ ((seed | v) ^ v & 0x200);
            }
        }

        return (long) (Integer.rotateLeft(acc, 7) ^ s ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to scrambled ints. a carries the input value, and base and mixedRef chain
     * the state between elements.
     */
    public int[] transformArray(int[] input) {
        int base = seed;
        int t = Integer.bitCount(base);
        int acc = 458531066;
        int mixedRef = t ^ 0x1b54a0fa;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];

            int a = acc + (mixedRef - acc) ^ val;
            // base and mixedRef cancel inside, so base is XORed with -2 * mixedRef.
            base ^= base - mixedRef - (mixedRef + base);
            int c = (Integer.reverseBytes(seed) ^ a) + (mixedRef + base);
            mixedRef = a * a + (Integer.highestOneBit(a) ^ c) ^ c;

            for (int j = 1; j >= 0; j--) {
                // mixedRef - mixedRef is 0, so the first pass (j = 1) XORs in the byte-reversed
                // seed and the second (j = 0) takes the else branch.
                if (mixedRef - mixedRef < j) {
                    base ^= Integer.reverseBytes(seed);
                } else {
                    base = (base ^ Integer.highestOneBit(seed)) + (a >> (seed & 0x1f));
                }
            }

            // Parsed as a ^ (base << (a & 0x1f)).
            acc = a ^ base << (a & 0x1f);
            output[i] = Integer.rotateLeft(acc, 15) ^ base ^ mixedRef;
        }

        return output;
    }

    /**
     * Hashes the first 64 characters of input together with salt and seed. A null input hashes
     * like "", and then the result depends only on x = salt ^ seed and y.
     */
    public int hashWithSeed(String input, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverse(x) ^ 0x1b54a0b3;

        String base = (input == null) ? "" : input;
        int len = Math.min(base.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = base.charAt(i);
            int s = seed;
            // x is reset to the same product for every character, so characters enter only through
            // y.
            x = 458530995 * s;
            Integer.lowestOneBit(s);
            Integer.reverse(458530995);
            Integer.highestOneBit(c);

            for (int j = 0; j < 3; j++) {
                // Three passes multiply y by (1 + x) three times, wrapping modulo 2^32.
                y += y * x;
            }

            y ^= y + x - (c ^ x);
        }

        return Integer.rotateLeft(458530995, 30) ^ x ^ y;
    }

    /**
     * Same running-total shape as accumulateLongs: each step subtracts a packed word from total.
     * flip is fixed for the whole call.
     */
    public long[] accumulateNegLongs(int[] input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 458530952;
        int flip = reversed ^ 0x1b54a088;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int n = input[i];
            int mixK = acc ^ (Integer.bitCount(n) ^ flip);
            s += mixK ^ seed ^ (s ^ flip);

            int j;
            if (flip - n != mixK) {
                // s ^ s is 0, so u equals mixK.
                int u = mixK - (s ^ s);
                j = u + (flip >> (n & 0x1f) ^ s * u);
            } else {
                j = mixK ^ seed * flip;
            }

            // acc depends on the constant flip squared and on s shifted by j's low five bits.
            acc = flip * flip - (s >>> (j & 0x1f));
            total -= (long) (Integer.rotateLeft(acc, 9) - flip ^ s) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }

        return output;
    }

    /**
     * Splits the first 64 characters in their original order at state-chosen points. Joining the
     * chunks gives that prefix back, and no chunk is empty.
     */
    public String[] splitByFlags(String s) {
        int t1 = seed;
        int t2 = Integer.bitCount(t1);
        int t4 = 458530964;
        int t3 = t2 ^ 0x1b54a094;

        String base = (s == null) ? "" : s;
        int len = Math.min(base.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int r = 0; r < len; r++) {
            char encoded = base.charAt(r);

            t3 -= Integer.rotateRight(t4, t4 & 0x1f);

            int odd = (t3 ^ t3) & 3;
            switch (odd) {
                case 0:
                    t4 = (seed + t1) * 807 - Integer.rotateRight(t3, encoded & 0x1f);
                    break;
                case 1:
                    t1 -= seed * t4 - (t4 - encoded);
                    break;
                case 2:
                    t4 ^= (Integer.bitCount(t3) ^ t1) - ((seed | t3) ^ t3 & 0x315);
                    break;
                default:
                    t4 = t4 ^ t3 ^ (Integer.reverseBytes(t4) ^ t1);
                    break;
            }

            int t5 = t4 - encoded;
            // The loop runs for loop = 3, 2, 1, 0 and overwrites t5 each time, so afterwards t5
            // equals t1.
            for (int loop = 3; loop >= 0; loop--) {
                t1 ^= t3 >> (t3 & 0x1f);
                t5 = t1 + loop;
            }

            t4 = t5 - ((t3 + encoded) * 677 + t3 * encoded);

            current = current.append(encoded);
            // The mask keeps bits 1 and 2, so a chunk ends after this character only when both
            // bits are clear.
            int mixed = (Integer.rotateLeft(t4, 25) + t3 ^ t1) & 6;
            if (mixed == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Spreads weight for up to 64 characters over six slots, reading from last to first. Each
     * character adds 1 to 4, so the slot total lies between len and 4 * len.
     */
    public int[] histogramMod6(String s) {
        int s1 = seed;
        int reversed = Integer.reverse(s1);
        int t2 = 458531362;
        int inv = reversed ^ 0x1b54a222;

        String base = (s == null) ? "" : s;
        int len = Math.min(base.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < len; i++) {
            char encoded = base.charAt(len - 1 - i);

            int t1 = t2 * s1 - (inv ^ s1);
            Integer.lowestOneBit(seed);
            // Only the character's low five bits pick the shift; for example 'a' (97) gives 1.
            t2 = t1 ^ s1 ^ s1 << (encoded & 0x1f);
            int u = t1 - ((t2 ^ 1) + (t2 ^ s1));
            inv = u + (u + encoded) * 891;

            switch ((t2 ^ inv) & 3) {
                case 0:
                    t2 ^= t2 * s1 + (t2 >>> (inv & 0x1f));
                    break;
                case 1:
                    s1 ^= encoded * t2 + seed * t2;
                    break;
                default:
                    s1 ^= inv ^ inv;
            }

            // Masking the sign bit keeps the modulo index in 0..5.
            int cIndex = (Integer.rotateLeft(t2, 29) - inv ^ s1) & 0x7fffffff;
            hist[cIndex % 6] += (inv & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. base and t1 carry state, and t0 is rebuilt each
     * step as a rotation distance source.
     */
    public List<Long> generateMixedLongs(int n) {
        int base = seed ^ n;
        int pc = Integer.bitCount(base);
        int t1 = 458531079;
        int t0 = pc ^ 0x1b54a107;

        List<Long> xs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            base ^= Integer.rotateRight(t1, t0 & 0x1f);

            int r = 4;
            int ins;
            // base is fixed here, and t1 is XORed with reverse(seed) four times, so t1 ends where
            // it started. The last ins uses t1 after three XORs.
            do {
                int square = base * base;
                ins = square ^ ((t1 | seed) ^ t1 & 0x9c);
                t1 ^= Integer.reverse(seed);
            } while (--r > 0);

            // Case 0 leaves base and t1 alone, and the default (values 2 and 3) sets base to -ins.
            int t3 = Integer.rotateRight(base, i & 0x1f) & 3;
            switch (t3) {
                case 0:
                    break;
                case 1:
                    t1 = (t1 + base) * 151;
                    break;
                default:
                    base -= ins + base;
            }

            t0 = Integer.rotateRight((t1 + t1) * 603 - ((base | base) ^ base & 0x1c8), base & 0x1f);
            long val = (long) (Integer.rotateLeft(t1, 12) + t0 ^ base) << 32 ^ t1 & 0xffffffffL;
            xs.add(val);
        }

        return xs;
    }

    /**
     * Mixes x, y and seed into c, d and e, then takes the gcd of two positive longs built from x
     * and y and folds those values back in.
     */
    public long gcdMixSeeded(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x1b54a304;
        // Parsed as (... - (b ^ bitCount(x))) & 0x1f, so shift is always 0 to 31.
        int shift = (458531588 >>> (seed & 0x1f)) - (b ^ Integer.bitCount(x)) & 0x1f;
        int c = (a << (x & 0x1f)) - (a >>> shift);
        int d = a + (Integer.rotateLeft(c, seed & 0x1f) - Integer.rotateRight(a, shift));

        int r = 4;
        int e;
        // There are four passes; e keeps the c + d from the last pass.
        do {
            e = c + d;
            c ^= (d + d) * 547 ^ e * d;
        } while (--r > 0);

        // Both operands are at least 1, using long abs to handle Integer.MIN_VALUE, so the modulo
        // never divides by zero.
        long gaw = Math.abs((long) x) + (d & 0xff) + 1L;
        long btw = Math.abs((long) y) + (c & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (btw != 0L) {
            long tmp = gaw;
            gaw = btw;
            btw = tmp % btw;
        }

        // d ^ (rotateLeft(c, 11) + e) is an int, sign-extended before it is XORed with the gcd.
        return gaw ^ (d ^ Integer.rotateLeft(c, 11) + e);
    }

    /**
     * Folds up to 32 longs into one long in forward order. An empty input returns the packed
     * initial state.
     */
    public long foldLongArray(long[] input) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int base = 458530837;
        int val = pc ^ 0x1b54a015;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long value = input[i];

            for (int k = 3; k > 0; k--) {
                // Parsed as (s + val) ^ ((base + base) * 507); val is then rebuilt from s on each
                // of the three passes.
                s = s + val ^ (base + base) * 507;
                val = (s + s) * 813;
            }

            // The long enters as the XOR of its two 32-bit halves.
            int t = val ^ (seed ^ s) ^ (int) (value ^ value >>> 32);
            base -= Integer.lowestOneBit(base) ^ t;

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(s, t & 0x1f) != base) {
                    t += seed ^ base;
                } else {
                    t ^= t + s ^ (s ^ s);
                }
            }

            val = t - (s << (t & 0x1f));
            s += s + base;
        }

        return (long) (Integer.rotateLeft(base, 26) + val ^ s) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 3 in input order, storing m ^ acc for each
     * value rather than m.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
        int base = seed;
        int pc = Integer.reverseBytes(base);
        int k = 458531380;
        int acc = pc ^ 0x1b54a234;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int m = values[i];

            int t0 = acc - (base - k - (k + base) * 741);
            for (int j = 0; j < 2; j++) {
                k -= t0 << (t0 & 0x1f) ^ Integer.rotateRight(k, base & 0x1f);
            }

            int t1 = base + (base + k);
            // t0 - t0 is 0, so acc becomes 2 * t0 + seed.
            acc = t0 + (seed + t0 + (t0 - t0));
            base = (t1 & 0x1aa ^ (t1 | k)) + (acc + acc) * 133;

            // Masking the sign bit keeps the remainder in 0..3.
            int mod = ((Integer.rotateLeft(k, 17) + acc ^ base) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(mod, list);
            }
            list.add(m ^ acc);
        }

        return buckets;
    }

    /**
     * Mixes x, y and seed, then takes the gcd of two positive longs. One branch alters base before
     * the first operand is built from it.
     */
    public long pairMix(int x, int y) {
        int base = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(base);
        int t0 = reversed ^ 0x1b54a06d;
        int t1 = 458530925 + (reversed ^ Integer.rotateLeft(t0, t0 & 0x1f));

        // Runs exactly once, with i = 0.
        for (int i = 0; i >= 0; i--) {
            if (Integer.rotateLeft(base, seed & 0x1f) < base) {
                t0 += (t0 ^ base) + (t1 << (base & 0x1f));
            } else {
                t0 = Integer.rotateRight(t0, seed & 0x1f) + (t0 + i) * 49;
            }
        }

        int shift = x & 0x1f;
        int t3 = t1 + Integer.rotateLeft(base, shift);
        int t2 = t0 ^ base + t0;
        int s = seed;
        int t4 = t2 ^ (t2 + s) * 237;

        // Parsed as (t3 + x) & 3; values 2 and 3 share the default.
        int choice = t3 + x & 3;
        switch (choice) {
            case 0:
                t4 ^= t4 >>> (s & 0x1f);
                break;
            case 1:
                base ^= base >>> shift;
                break;
            default:
                t4 = (t4 + t4) * 155 + (t4 << (t3 & 0x1f));
                break;
        }

        // Both gcd operands are at least 1, so the modulo in the loop never divides by zero.
        long wide = Math.abs((long) x) + (base & 0xff) + 1L;
        long current = Math.abs((long) y) + (t3 & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (current != 0L) {
            long tmp = wide % current;
            wide = current;
            current = tmp;
        }

        // base ^ (rotateLeft(t3, 16) - t4) is an int, sign-extended before the XOR.
        return wide ^ (base ^ Integer.rotateLeft(t3, 16) - t4);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows. Unlike hashMatrix,
     * each cell's full value enters the state.
     */
    public long hashMatrixRows(int[][] rows) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int base = 458530641;
        int t0 = reversed ^ 0x1b549f51;

        int len = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < len; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int bound = Math.min(row.length, 16);

            for (int c = 0; c < bound; c++) {
                int val = rows[r][c];

                // The old t0 only supplies the shift distance; t0 is replaced by base shifted
                // left.
                t0 = base << (t0 & 0x1f);
                int t1 = Integer.rotateRight(s, seed & 0x1f) + (t0 ^ val);
                int shift = t1 & 0x1f;
                base = Integer.rotateRight(base, shift);
                Integer.reverse(t0);

                for (int j = 0; j < 4; j++) {
                    // Four passes of base ^= base - seed with wraparound.
                    base ^= base - seed;
                }

                s = t1 + (Integer.rotateLeft(t0, shift) + (t1 << shift));

                int j = 4;
                do {
                    t0 += (s | s) ^ s & 0x30f ^ (s ^ val);
                    s += base ^ s;
                } while (--j > 0);
            }
        }

        return (long) (Integer.rotateLeft(base, 20) - t0 ^ s) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 ints, then orders them with insertion sort. Because the comparisons are
     * strict, equal values keep their relative order.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458531416;
        int mix = pc ^ 0x1b54a258;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];
        int key, j;

        for (int i = 0; i < len; i++) {
            int val = input[i];

            int b = mix - ((s << (val & 0x1f)) - (mix + seed));
            int c;
            // acc starts at a constant, so the first element's case depends only on seed; values 2
            // and 3 share the default.
            switch ((acc ^ seed) & 3) {
                case 0:
                    c = acc + ((s + b) * 349 - (b + acc));
                    break;
                case 1:
                    c = acc ^ b - b + (Integer.bitCount(seed) ^ s);
                    break;
                default:
                    c = acc + ((b + val) * 963 + b * acc);
                    break;
            }

            int e = b - (c - val - (Integer.bitCount(seed) ^ b));
            acc = s + s - ((val | e) ^ e & 0x3b4);
            s ^= Integer.reverseBytes(seed) ^ e ^ e * s;
            mix = e - acc * acc;
            output[i] = Integer.rotateLeft(acc, 1) - mix ^ s;
        }

        // Example ascending on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2], then key 2
        // shifts 3 and stops at 1, giving [1, 2, 3].
        for (int i = 1; i < len; i++) {
            key = output[i];
            j = i - 1;

            while (j >= 0) {
                if (descending ? output[j] < key : output[j] > key) {
                    output[j + 1] = output[j];
                    j--;
                } else {
                    break;
                }
            }

            // j stops at -1 or at the first element that should not follow key, so key goes just
            // after it.
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + key + a hex suffix from the evolving
     * state, visiting entries in the input map's iteration order. A null map gives an empty
     * result, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int pc = Integer.bitCount(s);
        int acc = 458531591;
        int t1 = pc ^ 0x1b54a307;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            int rounds = 3;

            switch (t1 + seed & 3) {
                case 0:
                    s -= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1: {
                    int rot = Integer.rotateRight(acc, hc & 0x1f);
                    acc = Integer.rotateRight(acc, t1 & 0x1f) + rot;
                    break;
                }
                case 2:
                    acc += t1 >> (seed & 0x1f);
                    break;
                case 3:
                    acc ^= (t1 + t1) * 619;
                    break;
                default:
                    t1 -= s - s ^ (t1 ^ s);
            }

            int hc2 = acc ^ t1 * acc;
            t1 -= Integer.rotateRight(t1, hc & 0x1f) + (t1 + s) * 889;
            acc = hc2 + ((s ^ t1) + (s << (seed & 0x1f)));

            // There are three passes, with rounds equal to 3, 2 and 1; the comparison with 30 is
            // signed.
            do {
                if (((s | rounds) ^ s & 0xd7) <= 30) {
                    acc += s - t1;
                } else {
                    s -= t1 - t1 ^ ((seed | t1) ^ t1 & 0x2c0);
                }
            } while (--rounds > 0);

            String composite = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) - t1 ^ s);
            // If two entries produce the same composite key, the later value replaces the earlier
            // one, which keeps its original position. For example, prefix "p", key "k" and suffix
            // 1a give "pk1a".
            out.put(composite, String.valueOf(entry.getValue()));
        }

        return out;
    }

}
