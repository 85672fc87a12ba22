/*
 * Bit-mixes ints, longs, doubles, strings and small int matrices into hashes, scrambled arrays,
 * printable strings, histograms, groupings and token lists. Each public method builds its own
 * local int state (acc, mix, trace, mask and similar) from the public seed field. It walks the
 * capped input once, updating that state with wrapping int arithmetic, and derives each output
 * value from it. No method writes a field, so seed is the only state shared between calls. Results
 * depend only on seed and the input, except foldIntWithHelper, which also depends on
 * HashMixer5.mixInt. With the default seed 144992, seed & 0x1f is 0, so every shift or rotation by
 * that amount leaves its operand unchanged.
 */
package app.hash75;

import app.hash14.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, longs, doubles and strings, all keyed by {@link #seed}.
 * Inputs are capped at 32 elements (16 per dimension for matrices) and strings at 64 characters.
 */
public final class HashMixer7 {
    /**
     * Every method reads this at several points during a call, not only at the start, so it should
     * not be reassigned while a call runs; any new value changes every method's output. The
     * default 144992 is 32 × 4531, its lowest set bit is 32 and its highest is 131072, which are
     * the values the lowestOneBit and highestOneBit calls on seed yield.
     */
    public int seed = 144992;
    /**
     * Final, so the value the constructor assigns holds for the life of the instance.
     */
    public final long saltValue;

    /**
     * Sets only saltValue; seed keeps its field initializer until a caller reassigns the public
     * field.
     */
    public HashMixer7() {
        saltValue = 23103931L;
    }

    /** Mixes a single value with the seed. */
    public int mixInt(int value) {
        // A value equal to seed gives key 0, which makes acc below 0 as well (0 + 0 * 0).
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0x1608d9e;
        int acc = key + key * key;
        int tmp;
        // The product wraps, so this is not a plain sign test: value 0 gives 0 < 23104926 and
        // takes the first branch, value 1 gives 23104926 and takes the else branch, and large
        // values can wrap negative and take the first branch again.
        if (23104926 * value < 23104926) {
            // Only the low five bits of value pick the rotation, so values that differ by a
            // multiple of 32 rotate the constant the same way.
            tmp = mix ^ acc ^ Integer.rotateLeft(23104926, value & 0x1f);
            acc ^= 23104926 - value ^ (tmp ^ value);
        } else {
            // mix ^ mix is always 0, so tmp here is just mix * seed and acc keeps the value
            // computed above.
            tmp = mix * seed ^ (mix ^ mix);
        }
        // Precedence makes this tmp + ((seed + tmp) ^ ((acc + tmp) * 125)); all int arithmetic
        // wraps modulo 2^32 without error.
        int step = tmp + (seed + tmp ^ (acc + tmp) * 125);
        int rot = step + (Integer.rotateLeft(23104926, step & 0x1f) - ((step | 1) ^ step & 0x23f));
        int rest = acc - (23104926 - rot);
        int out = 23104926 + (Integer.rotateRight(rot, seed & 0x1f) - (seed + rot));
        // Java binds + and - tighter than ^, so the result is (2 * out - rotateRight(rest, rest &
        // 31)) ^ rest ^ (rotateLeft(out, 4) - rot). The other one-line expressions in this class
        // parse by the same rules, with shifts binding tighter than & and & tighter than ^.
        return out + out - Integer.rotateRight(rest, rest & 0x1f) ^ rest ^ Integer.rotateLeft(out, 4) - rot;
    }

    /** Running 64-bit digest of the ints; element n holds the state after input n. */
    public long[] mixIntsToLongs(int[] input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608d82;
        int trace = 23104898;
        // null gives length 0 and an empty array; longer arrays are cut to 32 elements, so the
        // result never has more than 32 entries.
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[len];
        long out = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Parsed as acc - ((trace - v) ^ rotateRight(trace, trace & 31)); v enters the state
            // here and again in the mix update two lines below.
            int temp = acc - (trace - v ^ Integer.rotateRight(trace, trace & 0x1f));
            trace = (trace + (mix + mix) * 107 + seed) * 311;
            mix = mix & 0x1eb ^ (v | mix) ^ (Integer.lowestOneBit(trace) ^ temp);
            // temp cancels out of the XOR, so acc becomes Integer.reverse(seed) on every element
            // whatever the input.
            acc = temp ^ (Integer.reverse(seed) ^ temp);
            for (int j = 0; j < 2; j++) {
                // Only the exact wrapped product 12 selects the rotate branch; otherwise trace
                // becomes 2 * trace + mix, because mix ^ mix is 0.
                if (trace * acc != 12) {
                    trace += trace + mix ^ (mix ^ mix);
                } else {
                    mix = Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            // Packs two ints into a long: the high word is (rotateLeft(trace, 1) + mix) ^ acc and
            // the low word is trace masked with 0xffffffffL, which stops a negative trace from
            // sign-extending over the high word (trace -1 adds 0x00000000FFFFFFFF, not all ones).
            // The word is XORed into out, so res[1] is the first packed word XOR the second.
            out ^= (long) (Integer.rotateLeft(trace, 1) + mix ^ acc) << 32 ^ trace & 0xffffffffL;
            res[i] = out;
        }
        return res;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String scrambleString(String input) {
        // State starts fresh on every call, so repeated calls with the same seed and input return
        // the same string.
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608c10;
        int trace = 23104528;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int temp = acc + mix;
            int step;
            // The product wraps, so the branch follows (acc + mix) * 125 rather than acc + mix
            // itself; for example temp 0 gives 0 and takes the else branch.
            if (temp * 125 > 2) {
                int part = acc - (Integer.reverse(seed) ^ acc);
                // Parsed as part ^ (part + part), i.e. part XORed with its double.
                step = part ^ part + part;
            } else {
                step = acc ^ trace - acc - temp;
            }
            int mixed = trace ^ step;
            // The character enters here in full and again below through its low five bits.
            int next = step + (Integer.rotateLeft(mixed, step & 0x1f) ^ (step ^ c));
            acc = next - (Integer.highestOneBit(seed) ^ mixed ^ next << (mix & 0x1f));
            // Low five bits of the char code, e.g. 'a' (97) gives 1; used as a rotation and shift
            // amount.
            int shift = c & 0x1f;
            trace = mixed + ((mix + c) * 163 ^ Integer.rotateRight(mixed, shift));
            mix ^= acc - trace + (mix >>> shift);
            // Masking with 0x3f keeps 0..63 and adding 32 maps it to 32..95, e.g. low bits 33 give
            // 'A' (65); the output has one character per character read, at most 64.
            sb.append((char) (((Integer.rotateLeft(trace, 9) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes a value that was first passed through {@link HashMixer5}. */
    public int foldIntWithHelper(int value) {
        // A new HashMixer5 is built on every call and only its mixInt result is used; this
        // instance's seed is applied after that result comes back.
        HashMixer5 helper = new HashMixer5();
        int folded = helper.mixInt(value);
        int key = seed ^ folded;
        // trace and acc come only from the folded key, so two inputs that HashMixer5 maps to the
        // same value get the same result here.
        int trace = Integer.reverse(key) ^ 0x16089ce;
        int acc = Integer.rotateRight(key, seed & 0x1f);
        Integer.highestOneBit(folded);
        Integer.lowestOneBit(trace);
        for (int i = 0; i < 4; i++) {
            trace -= trace ^ trace;
        }
        int tmp = trace + (Integer.highestOneBit(seed) ^ acc);
        // Parsed as ((tmp >>> (folded & 31)) + tmp * 23103950) ^ (acc - (...)) ^
        // (rotateLeft(23103950, 4) + tmp).
        return (tmp >>> (folded & 0x1f)) + tmp * 23103950
                ^ acc - (Integer.rotateRight(tmp, acc & 0x1f) ^ ((tmp | tmp) ^ tmp & 0xd3))
                ^ Integer.rotateLeft(23103950, 4) + tmp;
    }

    /** Produces a keystream of the input's length; the byte values themselves are read but not mixed in. */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // salt and seed combine by XOR, so pairs with the same salt ^ seed share this key, though
        // seed is also used alone in the inner loop.
        int key = salt ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1608aa5;
        int acc = 23104165;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            mix -= acc * acc;
            int tmp = acc + (acc ^ acc);
            // Because acc ^ acc is 0, tmp equals acc and this computes acc * (1 - key): key 1
            // drives acc to 0 on the first element and it stays 0, while key 0 keeps acc at its
            // start value.
            acc = tmp - tmp * key;
            for (int j = 0; j < 2; j++) {
                mix = (seed | acc) ^ acc & 0x341;
            }
            // The cast keeps the low eight bits of (rotateLeft(acc, 27) + mix) ^ key; the sum is
            // formed before the XOR.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) + mix ^ key);
        }
        return out;
    }

    /** Scales each value by a hash-derived factor. */
    public double[] scrambleDoubles(double[] input) {
        int acc = seed;
        int trace = Integer.reverseBytes(acc) ^ 0x16089fb;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, which are all zero
            // for values such as 1.0, 2.0 or 0.5, so those values feed bits = 0 into the state.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int tmp = trace + acc;
            // XORing acc ^ bits into acc cancels acc, so acc becomes bits; the previous acc
            // survives only through tmp.
            acc ^= acc ^ bits;
            int shift = acc & 0x1f;
            int mix = tmp + ((tmp << shift) + (Integer.lowestOneBit(bits) ^ acc));
            for (int k = 0; k < 2; k++) {
                // With shift 0 this is a signed comparison of mix itself, so any negative mix
                // passes; with shift 1..31 the shifted value is non-negative and passes only when
                // below 29.
                if (mix >>> shift < 29) {
                    mix -= Integer.reverse(mix) ^ 0x16089fb ^ acc * bits;
                } else {
                    mix += 23103995 >>> (mix & 0x1f);
                }
            }
            int folded = mix ^ 0x16089fb;
            int step = folded ^ (acc + 23103995 ^ ((acc | folded) ^ acc & 0x30));
            trace = step + ((Integer.highestOneBit(bits) ^ 0x16089fb) + Integer.rotateRight(acc, step & 0x1f));
            // The factor is a whole number 1..128 divided by |trace| + 1, which is at least 1, so
            // each output keeps its input's sign and is at most 128 times its magnitude; zeros,
            // infinities and NaN keep their value. trace is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648 rather than staying negative.
            out[i] = input[i] * (((Integer.rotateLeft(23103995, 21) + trace ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) trace) + 1.0);
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a hash-derived hex digit. */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x16089eb;
        int trace = 23103979;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // Insertion-ordered, so entries iterate in the order each key was first produced, not
        // sorted.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            if (s != null) {
                s.hashCode();
            }
            int sum = mix + acc;
            trace ^= (acc >> (acc & 0x1f)) + sum;
            // branch is 0..3: 0 updates mix, 1 changes nothing, and 2 and 3 both adjust trace.
            int branch = sum * 807 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    trace -= acc + seed + (mix << (trace & 0x1f));
                }
            } else {
                mix += (acc ^ seed) + (acc + seed) * 715;
            }
            int shifted = trace >> (trace & 0x1f);
            for (int j = 0; j < 2; j++) {
                int tmp = trace - ((shifted ^ trace) + Integer.rotateLeft(shifted, trace & 0x1f));
                trace = tmp + (shifted * seed - ((tmp | tmp) ^ tmp & 0x3ab));
            }
            acc = shifted ^ Integer.rotateLeft(mix, seed & 0x1f);
            // The key is the trimmed string plus a hex suffix from "0" to "1f"; null elements
            // count as the empty string. Nothing in the loop state reads s, so the suffix depends
            // only on seed and position. Distinct strings can therefore share a key, e.g. "a" with
            // suffix 10 and "a1" with suffix 0 both give "a10".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(trace, 14) ^ acc ^ mix) & 0x1f);
            Integer c = map.get(key);
            // The first sight of a key stores 1 and each repeat adds 1, so the counts sum to the
            // number of elements read, at most 32.
            int cnt = c == null ? 1 : c + 1;
            map.put(key, cnt);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to one int through a running state, so each output depends on its
     * own value and on all earlier ones; null gives an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608cf1;
        int trace = 23104753;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // mix ^ mix is 0, so tmp is simply trace.
            int tmp = trace ^ (mix ^ mix);
            int step = tmp - (mix - mix - (acc + tmp) * 847) + (acc * acc - (mix + seed));
            // Wrapping comparison of step - acc with acc; once values overflow it no longer
            // matches step > 2 * acc.
            if (step - acc > acc) {
                acc = mix - (acc + ((Integer.highestOneBit(seed) ^ mix) + Integer.rotateRight(step, mix & 0x1f))) ^ mix - step;
            } else {
                step = ((step | acc) ^ acc & 0x38b) - (acc ^ mix);
            }
            int next = step + (((acc | step) ^ acc & 0x25) - mix * acc);
            // Parsed as next ^ ((mix - v) ^ (acc * next)); this is where the input value enters,
            // and trace carries it to later elements.
            trace = next ^ (mix - v ^ acc * next);
            // mix is assigned once before the loop, so every element is XORed with the same mix
            // while acc and trace vary.
            out[i] = Integer.rotateLeft(trace, 22) ^ acc ^ mix;
        }
        return out;
    }

    public int hashStringWithSeed(String input, int salt) {
        // salt and seed combine by XOR into the starting key; seed also enters every round on its
        // own.
        int key = salt ^ seed;
        int mix = Integer.reverse(key) ^ 0x1608b28;
        int trace = 23104296;
        String s = input == null ? "" : input;
        // Only the first 64 characters contribute; null and empty strings skip the loop, so the
        // result then depends only on salt and seed.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int sum = trace + mix;
            int shift = trace & 0x1f;
            int acc = Integer.rotateRight(key, shift) + (mix - (sum * 875 ^ sum * 965)) * seed;
            int limit;
            // Parsed as ((acc | c) ^ (acc & 0x14c)) == acc, which depends on how c's bits overlap
            // acc's.
            if (((acc | c) ^ acc & 0x14c) == acc) {
                trace -= Integer.rotateLeft(key, shift);
                limit = key ^ (trace << (seed & 0x1f) ^ acc * acc);
            } else {
                limit = acc - c;
            }
            // Three passes with j 0, 1, 2: on the first pass trace * j is 0, so the test is simply
            // 0 < limit; later passes compare trace and 2 * trace, both wrapped.
            for (int j = 0; j < 3; j++) {
                if (trace * j < limit) {
                    trace -= acc >> (c & 0x1f) ^ (seed + acc) * 235;
                } else {
                    trace += acc << (acc & 0x1f);
                }
            }
            Integer.rotateRight(trace, acc & 0x1f);
            // Only the lowest set bit of c enters key here, e.g. 'A' (65) contributes 1 and 'P'
            // (80) contributes 16.
            key = ((seed | acc) ^ acc & 0x10a) + (Integer.lowestOneBit(c) ^ trace);
            // acc ^ acc ^ (acc - acc) is 0, so mix takes acc's value for the next character.
            mix = (acc ^ acc ^ acc - acc) + acc;
        }
        return Integer.rotateLeft(trace, 17) ^ key ^ mix;
    }

    /** Weighted histogram of the reversed string over 10 buckets. */
    public int[] histogramTen(String input) {
        int acc = seed;
        int hash = 0x1608bc5 ^ Integer.reverseBytes(acc);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0, with len already capped at 64: a 70-character
            // string is read from index 63 back to 0, and its last six characters are ignored.
            char c = s.charAt(len - 1 - i);
            int tmp = (hash + seed ^ hash >>> (seed & 0x1f)) - ((seed | acc) ^ acc & 0xa0);
            // acc ^ acc is 0, so after the first character's tmp is formed acc stays 0 for the
            // rest of the string.
            acc ^= acc;
            int mix = acc - c - tmp * hash ^ tmp;
            for (int j = 0; j < 2; j++) {
                mix += acc ^ mix;
            }
            hash -= acc >> (acc & 0x1f);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9, since Java's % takes the
            // sign of the dividend. Each character adds a weight of 1..4, so a 5-character string
            // adds a total between 5 and 20.
            hist[((Integer.rotateLeft(mix, 11) ^ acc ^ hash) & 0x7fffffff) % 10] += (hash & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of up to 32 ints to one int; trace chains the values, so each output depends on
     * the current input and all earlier ones.
     */
    public int[] scrambleIntsPlain(int[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608ccd;
        int trace = 23104717;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Precedence gives trace + (2 * mix) * 389.
            int tmp = trace + (mix + mix) * 389;
            for (int j = 1; j > 0; j--) {
            }
            trace = tmp ^ v;
            // XOR with the lowest set bit clears that bit, e.g. trace 12 (binary 1100) gives mix
            // 8; trace 0 gives 0.
            mix = Integer.lowestOneBit(trace) ^ trace;
            // acc keeps its start value seed, so every output is XORed with seed; parsed as
            // (rotateLeft(trace, 14) - mix) ^ acc.
            out[i] = Integer.rotateLeft(trace, 14) - mix ^ acc;
        }
        return out;
    }

    /** Weighted histogram of the string over 15 buckets. */
    public int[] histogramFifteen(String input) {
        int acc = seed;
        int hash = Integer.reverseBytes(acc) ^ 0x1608ced;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < len; i++) {
            // A new four-element array per character holds the terms folded into mix below.
            int[] tmp = new int[4];
            char c = s.charAt(i);
            int mix = (hash | 0x1608ced) ^ 0xa9 ^ (23104749 + c) * 465;
            tmp[0] = Integer.rotateRight(acc, mix & 0x1f);
            // tmp[1] and tmp[3] depend only on seed, so they are the same for every character.
            tmp[1] = 23104749 >>> (seed & 0x1f);
            int shift = c & 0x1f;
            tmp[2] = 23104749 >>> shift;
            tmp[3] = 23104749 - seed;
            for (int k = 0; k < 4; k++) {
                mix ^= (seed + 23104749) * 931 - tmp[k] * 23104749;
            }
            // Parsed as (mix + acc) ^ (23104749 >> shift).
            hash = mix + acc ^ 23104749 >> shift;
            // reverseBytes moves the char's 16 bits into the top two bytes of the int, so the
            // character affects acc's high half here.
            int step = acc ^ (Integer.reverseBytes(c) ^ 0x1608ced) - 867916390;
            acc = step - Integer.rotateLeft(hash, step & 0x1f);
            // Bucket 0..14 after clearing the sign bit; the weight 1..4 comes from the low two
            // bits of hash.
            hist[((Integer.rotateLeft(23104749, 25) ^ acc ^ hash) & 0x7fffffff) % 15] += (hash & 3) + 1;
        }
        return hist;
    }

    /** Groups the masked values into three sorted buckets. */
    public Map<Integer, List<Integer>> groupByModThree(int[] input) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x1608cb6;
        int trace = 23104694;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap keeps keys ascending, so iteration runs 0, 1, 2; a key appears only if some
        // element landed in it, and each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int tmp = trace ^ ((trace | v) ^ trace & 0x325);
            // On the first element acc is seed, so this gives seed ^ (2 * seed).
            acc ^= seed + acc;
            for (int j = 0; j < 4; j++) {
                // Integer.bitCount(j) for j = 0..3 is 0, 1, 1, 2; acc can change in the else
                // branch, so later passes test the updated acc.
                if ((Integer.bitCount(j) ^ acc) > 1) {
                    tmp ^= ((tmp | v) ^ tmp & 0x396) - mix * tmp;
                } else {
                    acc += seed ^ mix;
                }
            }
            trace = tmp ^ Integer.rotateLeft(tmp, seed & 0x1f);
            // Clearing the sign bit makes % 3 give 0..2.
            int key = ((Integer.rotateLeft(trace, 26) - mix ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // mix is set once before the loop and never changed, so each stored value is the input
            // XORed with one per-seed constant; XORing a stored value with that same mix gives the
            // input back.
            list.add(v ^ mix);
        }
        return map;
    }

    /** Mixes the pair and combines it with the GCD of two values derived from them. */
    public long mixPairGcd(int left, int right) {
        // left and right enter symmetrically here, but left is used alone later, so swapping the
        // arguments generally changes the result.
        int key = left ^ right ^ seed;
        int mix = (Integer.reverseBytes(key) ^ 0x1608bcb) + (key >> (seed & 0x1f) ^ key * key);
        int acc = key ^ Integer.rotateLeft(mix, 11) + (mix & 0x12d ^ (mix | key));
        int trace = (acc >> (seed & 0x1f)) + (0x1608bcb ^ acc);
        int rounds = 4;
        // Runs four times, testing against rounds 4, 3, 2 and 1 in turn.
        do {
            if (((acc | trace) ^ acc & 0x2b7) <= rounds) {
                trace += Integer.rotateRight(23104459, left & 0x1f);
            } else {
                // acc - (23104459 + acc) is always -23104459, so once this branch runs acc holds
                // that constant.
                acc -= 23104459 + acc;
            }
        } while (--rounds > 0);
        int tail = (Integer.lowestOneBit(left) ^ acc) + (23104459 - left);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). x is at
        // least 1 and y at least 204, so Euclid's loop ends with a positive gcd in x; for example
        // left 0, right 0 and acc & 0xff of 0 give gcd(1, 204) = 1.
        long x = Math.abs((long) left) + (acc & 0xff) + 1L;
        long y = Math.abs((long) right) + 203 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term acc ^ (rotateLeft(23104459, 4) + tail) is sign-extended when XORed with the
        // long gcd, so a negative term sets all 32 high bits.
        return x ^ (acc ^ Integer.rotateLeft(23104459, 4) + tail);
    }

    public long mixLongs(long[] input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608b45;
        int trace = 23104325;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v64 = input[i];
            // Folds a long to an int by XORing its halves, e.g. 0x0000000100000002 gives 1 ^ 2 =
            // 3; longs with the same folded value feed the same v.
            int v = (int) (v64 ^ v64 >>> 32);
            // Four passes that rebuild trace from its bit count, acc and mix, then add an unsigned
            // shift of trace to acc; v is not read until after this loop.
            for (int j = 0; j < 4; j++) {
                trace = Integer.bitCount(trace) ^ acc ^ (mix ^ acc);
                acc += trace >>> (seed & 0x1f);
            }
            mix -= (acc | mix) ^ acc & 0xc4 ^ seed * mix;
            int tmp = acc - ((trace | v) ^ trace & 7 ^ mix + mix);
            for (int j = 0; j < 4; j++) {
                // mix + tmp differs from mix exactly when tmp is not 0, even with wrapping, so the
                // first branch runs unless tmp is 0.
                if (mix + tmp != mix) {
                    mix = (mix ^ v) - (mix ^ Integer.reverseBytes(seed));
                } else {
                    tmp -= trace * j - (tmp - tmp);
                }
            }
            // trace ^ trace is 0, so acc becomes tmp.
            acc = tmp ^ (trace ^ trace);
        }
        // High word (rotateLeft(trace, 19) - mix) ^ acc, low word the unsigned trace; null or
        // empty input packs the starting state, which depends only on seed.
        return (long) (Integer.rotateLeft(trace, 19) - mix ^ acc) << 32 ^ trace & 0xffffffffL;
    }

    /** Weighted histogram of the string over 4 buckets. */
    public int[] histogramFour(String input) {
        int acc = seed;
        int trace = Integer.bitCount(acc) ^ 0x1608a50;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int tmp = acc + (trace ^ 0x1608a50);
            trace = 23104080 + tmp;
            acc = tmp + ((seed ^ 0x1608a50) + (trace + tmp) * 517);
            // The low two bits select: 0 adjusts trace, 1 scrambles acc, and 2 and 3 share the
            // default.
            switch ((0x1608a50 ^ acc) & 3) {
                case 0:
                    trace -= Integer.lowestOneBit(23104080) ^ acc;
                    break;
                case 1:
                    acc ^= 23104080 + acc ^ acc * acc;
                    break;
                default:
                    // trace - (trace - c) is c, so this branch sets trace to the character code.
                    trace -= trace - c;
            }
            // Bucket 0..3 from the masked hash; the weight 1..4 comes from trace's low two bits,
            // e.g. after the default branch with 'A' (65) the weight is 2.
            hist[((Integer.rotateLeft(23104080, 1) + trace ^ acc) & 0x7fffffff) % 4] += (trace & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes two ints into one; left and right first combine symmetrically through k, and left is
     * used again on its own later.
     */
    public int mixPair(int left, int right) {
        int k = right ^ left ^ seed;
        int mix = 0x1608a1d ^ Integer.reverseBytes(k);
        // mix - mix is 0, so t is 0 and the rotation below rotates 0.
        int t = mix - mix;
        // With t 0 this is 2 * mix + k, wrapped.
        int u = mix - (Integer.rotateLeft(t, seed & 0x1f) - (mix + k));
        int w;
        // u + 1 == 1 holds exactly when u is 0, even with wrapping.
        if (u + 1 == 1) {
            w = t + (u + u ^ (Integer.highestOneBit(seed) ^ u));
        } else {
            // With t 0 this is k with the bits of 0x381 cleared, e.g. k 0x3ff gives 0x07e.
            w = (t | k) ^ k & 0x381;
        }
        // Parsed as k + ((w - left) ^ (w << (u & 31))).
        int tail = k + (w - left ^ w << (u & 0x1f));
        return Integer.rotateLeft(w, 3) - u ^ tail;
    }

    public int mixPairSeeded(int left, int right) {
        int k = right ^ left ^ seed;
        int mix = Integer.bitCount(k) ^ 0x1608c5c;
        int t = mix ^ (mix - k ^ Integer.rotateRight(mix, mix & 0x1f));
        int u = ((t | k) ^ t & 0x158) - (0x1608c5c ^ Integer.highestOneBit(seed));
        switch ((seed + t) * 831 & 3) {
            case 0:
                // k += u + k sets k to 2 * k + u.
                k += u + k;
                break;
            case 1:
                t -= u - k - (k + k);
                break;
            case 2: {
                int bits = Integer.bitCount(u) ^ u;
                u = Integer.rotateRight(k, seed & 0x1f) + bits;
                break;
            }
            case 3:
                u = k - left;
                break;
            default:
                u ^= (u + k) * 401 + (u ^ u);
        }
        for (int i = 0; i < 2; i++) {
            // Two passes; u and t change inside, so the second pass tests the updated values.
            if (((u | k) ^ u & 0x224) > 21) {
                u = (u + left) * 689;
            } else {
                t -= k - k + (t ^ u);
            }
        }
        // Parsed as (rotateLeft((left + u) ^ u, 7) - t) ^ k.
        return Integer.rotateLeft(left + u ^ u, 7) - t ^ k;
    }

    /** Splits the reversed string into hash-chosen chunks. */
    public String[] splitHashedBySeed(String input) {
        int trace = Integer.reverse(seed) ^ 0x1608ca2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The character multiplies the state, so a NUL character (code 0) resets trace to 0.
            trace = (trace ^ seed) * c;
            Integer.highestOneBit(23104674);
            Integer.highestOneBit(c);
            for (int j = 0; j < 3; j++) {
            }
            // Parsed as (23104674 * c) ^ (23104674 >> (seed & 31)); mix depends only on c and
            // seed, not on earlier characters.
            int mix = 23104674 * c ^ 23104674 >> (seed & 0x1f);
            // The character is appended before the split test, so every token is non-empty and
            // ends with the character that closed it; joined, the tokens give the first 64
            // characters reversed.
            sb.append(c);
            // Splits when the low two bits of the mixed value are both clear.
            if (((Integer.rotateLeft(23104674, 21) + trace ^ mix) & 3) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps trailing characters that no split closed; null or empty input yields a zero-length
        // array.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        String[] out = new String[tokens.size()];
        return tokens.toArray(out);
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String scrambleText(String input) {
        int acc = seed;
        Integer.reverseBytes(acc);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int trace = 23104286;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            trace = Integer.reverse(trace) ^ acc;
            // Low five bits of the char, e.g. 'a' (97) gives 1; trace itself was just rebuilt from
            // the previous trace and acc alone.
            int shift = c & 0x1f;
            int rot = Integer.rotateRight(trace, shift);
            int tmpMask = rot + (((acc | c) ^ acc & 0x24a) + seed) * 221;
            // The first branch runs whenever the wrapped product seed * tmpMask differs from the
            // char code.
            if (seed * tmpMask != c) {
                // Parsed as (acc - (...)) ^ (trace - trace - (trace >>> (seed & 31))); trace -
                // trace is 0, so the right operand is the negated unsigned shift of trace.
                acc = acc - ((Integer.reverseBytes(tmpMask) ^ tmpMask) + Integer.rotateRight(tmpMask, seed & 0x1f))
                        ^ trace - trace - (trace >>> (seed & 0x1f));
            } else {
                trace -= (acc >> shift) + (tmpMask ^ acc);
            }
            // The low six bits of rotateLeft(trace, 11) ^ acc ^ tmpMask pick a character in
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(trace, 11) ^ acc ^ tmpMask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from a running state keyed by seed; only the low
     * 32 bits of each value's bit pattern enter the state.
     */
    public double[] scrambleDoublesAlt(double[] input) {
        int mix = Integer.reverse(seed) ^ 0x1608cea;
        int trace = 23104746;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rot = Integer.rotateLeft(trace, trace & 0x1f);
            int u = trace + mix * rot;
            mix -= (mix + u) * 969 + (rot + bits);
            int v;
            // Wrapped comparison of (u + rot) * 811 with u; the first branch also resets mix from
            // seed and rot.
            if ((u + rot) * 811 != u) {
                v = u - (mix ^ bits);
                mix = Integer.lowestOneBit(seed) ^ rot;
            } else {
                v = (rot >>> (u & 0x1f)) + (Integer.highestOneBit(seed) ^ rot);
            }
            int h = Integer.lowestOneBit(v) ^ mix;
            trace = Integer.rotateLeft(rot, v & 0x1f) ^ h;
            // Parsed as (mix >> (seed & 31)) & 3; case 0 and the default change rot, cases 1 and 2
            // change mix.
            switch (mix >> (seed & 0x1f) & 3) {
                case 0:
                    rot -= (rot ^ bits) + ((bits | trace) ^ trace & 0x1e7);
                    break;
                case 1:
                    mix = trace >> (mix & 0x1f);
                    break;
                case 2:
                    mix -= rot - rot + (trace + rot) * 751;
                    break;
                default:
                    rot ^= Integer.rotateLeft(rot, rot & 0x1f) - (rot >>> (mix & 0x1f));
            }
            // The divisor uses the mix left after the switch, which also carries into the next
            // element; the factor is positive and at most 128, so sign, zeros, infinities and NaN
            // are kept.
            out[i] = input[i] * (((Integer.rotateLeft(trace, 9) ^ rot ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits the reversed string where a hash bit is clear. */
    public String[] splitByParity(String input) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x1608d40;
        int trace = 23104832;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // prev mixes the previous acc, mix and trace; acc is rebuilt from prev at the end of
            // each step.
            int prev = acc * mix - (trace + mix);
            int step = mix - Integer.rotateRight(mix, prev & 0x1f);
            int rev = Integer.reverse(trace) ^ trace;
            mix = step ^ rev + prev * seed;
            trace ^= Integer.rotateRight(mix, seed & 0x1f) - (mix - mix);
            // Four passes alternating trace and mix updates, each using the other's latest value.
            for (int j = 0; j < 4; j++) {
                trace -= Integer.lowestOneBit(trace) ^ mix;
                mix += trace * trace;
            }
            acc = prev - ((prev | trace) ^ prev & 0x286);
            sb.append(c);
            // Splits when the low bit of the mixed value is 0; the character is appended first, so
            // tokens are non-empty and together spell the reversed first 64 characters.
            if (((Integer.rotateLeft(trace, 9) + mix ^ acc) & 1) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        String[] out = new String[tokens.size()];
        return tokens.toArray(out);
    }

    public int mixSingle(int value) {
        int key = seed ^ value;
        int mix = 0x1608b71 ^ Integer.reverseBytes(key);
        // Shifting left by 17 keeps only mix's low 15 bits, moved to the top.
        int high = mix << 17;
        int acc = key * mix - Integer.rotateLeft(high, key & 0x1f);
        // high - high - (mix - high) is high - mix, so trace starts equal to high.
        int trace = mix + (high - high - (mix - high));
        // Equals high * (1 - value), wrapped; value 1 gives k 0.
        int k = high - high * value;
        int tail;
        // Parsed as ((acc | value) ^ (acc & 0xe1)) >= value, a signed comparison.
        if (((acc | value) ^ acc & 0xe1) >= value) {
            trace ^= ((trace | acc) ^ trace & 0x2f6) + (k ^ acc);
            tail = value + acc;
        } else {
            tail = acc - k;
        }
        return Integer.rotateLeft(k + tail, 23) ^ acc ^ trace;
    }

    /** Counts trimmed strings, each suffixed with a hash-derived hex digit. */
    public Map<String, Integer> countHashedStringsAlt(String[] input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608c76;
        int trace = 23104630;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            // Only the low five bits of the hash are used, as a rotation amount below, so the
            // suffix here depends on each string's contents; null counts as hash 0.
            int tmp = s == null ? 0 : s.hashCode();
            // Parsed as (trace >>> (acc & 31)) & 3; case 0 changes acc, the others change mix.
            switch (trace >>> (acc & 0x1f) & 3) {
                case 0:
                    acc ^= (mix + mix) * 449;
                    break;
                case 1:
                    mix = mix * trace ^ (mix ^ trace);
                    break;
                case 2:
                    mix -= Integer.bitCount(acc) ^ trace;
                    break;
                default:
                    mix -= (trace | acc) ^ trace & 0x10;
            }
            int sq = mix * mix;
            int neg = (trace - ((Integer.reverse(mix) ^ trace) + sq) + acc) * 977;
            mix = (mix >> (acc & 0x1f)) + sq;
            trace = neg + Integer.rotateRight(mix, tmp & 0x1f);
            // Trimmed string plus a hex suffix from "0" to "1f"; different strings can still
            // collide as in countHashedStrings.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(trace, 30) - mix ^ acc) & 0x1f);
            Integer c = map.get(key);
            int cnt = c == null ? 1 : c + 1;
            map.put(key, cnt);
        }
        return map;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String scrambleTextAlt(String input) {
        int acc = seed;
        int mask = Integer.bitCount(acc) ^ 0x1608c3e;
        int trace = 23104574;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // mask is never reassigned, so it keeps its per-seed start value for the whole string.
            int tmp = acc + (acc >>> (trace & 0x1f));
            int prod = trace * mask;
            // trace, mask and seed do not change inside this loop, so tmp gains the same amount
            // three times.
            for (int j = 0; j < 3; j++) {
                tmp += (Integer.bitCount(mask) ^ trace) - (trace >> (seed & 0x1f));
            }
            // trace - trace - prod is -prod, so this adds prod and trace becomes trace * (1 +
            // mask).
            trace -= trace - trace - prod;
            // tmp - tmp and mask ^ mask are 0, so acc is tmp ^ rotateRight(trace, c & 31). The
            // character enters only through c & 31, so characters with the same low five bits,
            // such as 'A' (65) and 'a' (97), give the same output and state.
            acc = tmp ^ (Integer.rotateRight(trace, c & 0x1f) ^ tmp - tmp) ^ (mask ^ mask);
            // Parsed as ((rotateLeft(trace, 27) - mask) ^ acc) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(trace, 27) - mask ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups the masked values, taken in reverse order, into four buckets. */
    public Map<Integer, List<Integer>> groupByModFour(int[] input) {
        int acc = seed;
        int mask = Integer.reverseBytes(acc) ^ 0x1608c88;
        int trace = 23104648;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // Insertion-ordered, unlike groupByModThree's TreeMap, so keys appear in the order first
        // produced.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the capped input backwards, so each list holds its values in reverse input
            // order.
            int v = input[len - 1 - i];
            acc -= (seed ^ acc) - Integer.rotateRight(trace, acc & 0x1f);
            // Four passes; each recomputes mask from v, trace and acc, then folds the new mask
            // into trace.
            for (int j = 4; j > 0; j--) {
                mask = trace - v - (mask + acc) * 631;
                trace ^= Integer.lowestOneBit(acc) ^ mask;
            }
            int tmp = (Integer.reverseBytes(acc) ^ trace) - trace * mask;
            trace = tmp - ((tmp + v) * 617 ^ Integer.rotateRight(mask, tmp & 0x1f));
            // Bucket 0..3 after clearing the sign bit.
            int key = ((Integer.rotateLeft(trace, 31) - mask ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // mask changes per element here, so stored values are not all XORed with one fixed
            // constant as in groupByModThree.
            list.add(v ^ mask);
        }
        return map;
    }

    public int[] scrambleIntsAlt(int[] input) {
        int acc = seed;
        int trace = Integer.reverseBytes(acc) ^ 0x1608d93;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Computed from the previous acc and trace before the switch can change either.
            int tmp = acc + (trace + acc) * 111;
            // The case depends only on v & 31, which picks two bits of the constant; case 1 clears
            // trace to 0.
            switch (23104915 >>> (v & 0x1f) & 3) {
                case 0:
                    tmp -= tmp ^ trace;
                    break;
                case 1:
                    trace ^= trace;
                    break;
                default:
                    tmp -= (0x1608d93 ^ tmp) - (23104915 + tmp) * 5;
            }
            Integer.rotateRight(23104915, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two subtractions in a row, each using the trace left by the one before.
                trace -= Integer.rotateRight(23104915, 19) ^ (seed ^ trace);
            }
            int step = trace - (tmp - tmp - (Integer.bitCount(trace) ^ trace));
            trace = step ^ ((seed | 0x1608d93) ^ 0x11 ^ 23104915 >> (step & 0x1f));
            // Every output is XORed with the same rotated constant, so outputs differ only through
            // trace.
            out[i] = Integer.rotateLeft(23104915, 24) ^ trace;
            // only the first element starts from the seed
            acc = 0;
        }
        return out;
    }

    /** Maps the reversed string to printable characters in the range 32..95. */
    public String scrambleTextB(String input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608b72;
        int trace = 23104370;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // acc is seed for the first character and is rebuilt after each character from tmp,
            // trace and seed.
            int tmp = acc - (Integer.lowestOneBit(trace) ^ mix ^ trace >>> (seed & 0x1f));
            int step = mix + (trace << (tmp & 0x1f));
            mix = step + ((trace | step) ^ trace & 0x11b);
            for (int j = 0; j < 4; j++) {
                mix ^= seed + tmp;
            }
            acc = (tmp >> (mix & 0x1f)) + (trace + seed);
            // The character enters here; trace for the next character is (c + acc) * 819 and no
            // longer depends on the previous trace.
            trace = (c + acc) * 819;
            // Parsed as ((rotateLeft(trace, 8) + mix) ^ acc) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(trace, 8) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long mixLongsAlt(long[] input) {
        int acc = seed;
        int mask = Integer.bitCount(acc) ^ 0x1608a0c;
        int trace = 23104012;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v64 = input[i];
            // Folds the long's halves together with XOR, as in mixLongs.
            int v = (int) (v64 ^ v64 >>> 32);
            int high = Integer.highestOneBit(mask) ^ mask;
            int shift = mask & 0x1f;
            int tmp = high + (acc << shift);
            // Parsed as (tmp + mask) & 3; case 1 brings v into mask and the default doubles tmp's
            // shifted value into tmp.
            switch (tmp + mask & 3) {
                case 0:
                    mask ^= trace - trace;
                    break;
                case 1:
                    mask += Integer.rotateRight(trace, shift) - trace * v;
                    break;
                default:
                    tmp += tmp << (seed & 0x1f);
            }
            trace = (mask + tmp) * 781;
            acc = tmp ^ (tmp ^ trace) + ((mask | tmp) ^ mask & 0x36d);
            for (int j = 0; j < 3; j++) {
                if (((mask | mask) ^ mask & 0x35f) <= mask) {
                    mask = Integer.rotateLeft(acc, mask & 0x1f);
                } else {
                    trace ^= (acc + trace) * 993 ^ (mask + acc) * 971;
                }
            }
            // mask -= mask - v + X sets mask to v - X, so each element restarts mask from its own
            // folded value.
            mask -= mask - v + ((trace | acc) ^ trace & 0x30);
        }
        // High word rotateLeft(trace, 10) ^ acc ^ mask, low word the unsigned trace.
        return (long) (Integer.rotateLeft(trace, 10) ^ acc ^ mask) << 32 ^ trace & 0xffffffffL;
    }

    public double[] scrambleDoublesB(double[] input) {
        int acc = seed;
        int trace = Integer.reverseBytes(acc) ^ 0x1608bab;
        int state = 23104427;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Two arithmetic shifts of trace, by the low five bits of bits and of state.
            int tmp = (trace >> (bits & 0x1f)) + (trace >> (state & 0x1f));
            int step = tmp + (Integer.reverse(tmp) ^ acc);
            int rounds = 1;
            // Runs exactly once: the test sees 1 and leaves rounds at 0, so part * rounds is 0 in
            // the body and state becomes acc + 2 * part.
            while (rounds-- > 0) {
                int part = (acc + step) * 395 - (acc + bits) * 379 ^ state;
                state = (part * rounds ^ acc + part) + part;
            }
            trace = step - (state << (acc & 0x1f));
            // acc is never reassigned and holds seed, so this multiplies state by seed.
            state *= acc;
            // Factor 1..128 over |trace| + 1, as in scrambleDoubles.
            out[i] = input[i] * (((Integer.rotateLeft(state, 15) ^ acc ^ trace) & 0x7f) + 1.0)
                    / (Math.abs((double) trace) + 1.0);
        }
        return out;
    }

    /** Splits the reversed string into hash-chosen chunks. */
    public String[] splitHashedAlt(String input) {
        int acc = seed;
        int mask = Integer.reverseBytes(acc) ^ 0x1608cd9;
        int trace = 23104729;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Precedence: trace + ((trace << (trace & 31)) - ((acc | c) ^ (acc & 0x11a))).
            int tmp = trace + ((trace << (trace & 0x1f)) - ((acc | c) ^ acc & 0x11a));
            // acc and seed are fixed inside this loop, so mask drops by the same unsigned shift
            // four times.
            for (int j = 0; j < 4; j++) {
                mask -= acc >>> (seed & 0x1f);
            }
            mask -= acc - mask;
            int step = acc & 0x352 ^ (seed | acc);
            acc = step - ((Integer.highestOneBit(step) ^ tmp) + (seed + tmp));
            for (int j = 0; j < 4; j++) {
                // Four rounds folding mask and acc into tmp; each round starts from the previous
                // tmp.
                tmp = ((tmp ^ (seed + mask) * 455) + mask) * 67 + ((mask | acc) ^ mask & 0xc0);
            }
            trace = tmp + (mask + c - ((tmp | acc) ^ tmp & 0x30d));
            sb.append(c);
            // Splits when bit 2 (value 4) of the mixed value is clear; tokens are non-empty and
            // rebuild the reversed first 64 characters.
            if (((Integer.rotateLeft(trace, 4) ^ acc ^ mask) & 4) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        String[] out = new String[tokens.size()];
        return tokens.toArray(out);
    }

    /** Counts trimmed strings, each suffixed with a hash-derived hex digit. */
    public Map<String, Integer> countHashedStringsB(String[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608d75;
        int trace = 23104885;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            // Only the low five bits of this hash are used, as shift.
            int h = s == null ? 0 : s.hashCode();
            // trace - (trace + acc + (acc - seed)) is seed - 2 * acc, so trace restarts from acc
            // on each element; on the first, where acc is seed, trace becomes -seed.
            trace -= trace + acc + (acc - seed);
            int shift = h & 0x1f;
            int tmp = acc + ((acc << shift) - (trace - trace));
            for (int j = 0; j < 2; j++) {
                tmp = (seed + trace) * 803;
            }
            // mix is never updated, so the string's hash reaches acc only through shift and the
            // rotation of mix.
            int step = tmp - (mix - tmp + seed * tmp);
            int rot = Integer.rotateLeft(mix, shift);
            acc = step + seed ^ rot;
            // Trimmed string plus a hex suffix from "0" to "1f", taken from trace, mix and the acc
            // just computed.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(trace, 7) + mix ^ acc) & 0x1f);
            Integer c = map.get(key);
            int cnt = c == null ? 1 : c + 1;
            map.put(key, cnt);
        }
        return map;
    }

    /** Hashes the values, then sorts the results (descending when desc is set). */
    public int[] sortIntsOrdered(int[] input, boolean desc) {
        int acc = seed;
        int trace = Integer.bitCount(acc) ^ 0x1608aa2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int n = 0; n < len; n++) {
            int v = input[n];
            // Precedence: trace - (rotateLeft(acc, seed & 31) - (acc >>> (acc & 31))).
            int tmp = trace - (Integer.rotateLeft(acc, seed & 0x1f) - (acc >>> (acc & 0x1f)));
            int step = tmp + (tmp * v + acc * v) + acc;
            trace = step * 151;
            int branch = acc >>> (v & 0x1f) & 3;
            // branch 0 XORs in a fixed constant, branch 1 XORs seed ^ 0x1608aa2 ^ (v + acc), and
            // branches 2 and 3 XOR (step * -806238834) ^ (seed * acc).
            acc ^= branch != 0
                    ? (branch != 1 ? step * -806238834 ^ seed * acc : seed ^ 0x1608aa2 ^ v + acc)
                    : 5776040;
            int rounds = 2;
            // The body runs twice, seeing rounds 1 then 0 after the post-decrement, so the test is
            // sum > 1 on the first pass and sum > 0 on the second.
            while (rounds-- > 0) {
                int sum = trace + 23104162;
                if (sum > rounds) {
                    acc = sum;
                } else {
                    trace ^= seed ^ trace;
                }
            }
            // All hashing finishes before sorting, so the sort reorders finished hash values and
            // their input positions are not kept.
            out[n] = Integer.rotateLeft(23104162, 21) + trace ^ acc;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Signed comparison; descending shifts elements strictly smaller than key, ascending
            // those strictly larger, so equal values keep their relative order. With at most 32
            // elements the quadratic insertion sort stays small.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int hashStringSeeded(String input, int seedVal) {
        // seedVal and seed combine by XOR; seed is also used directly in every round.
        int key = seedVal ^ seed;
        int mix = Integer.bitCount(key) ^ 0x16089db;
        int trace = 23103963;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from the last back to the first.
            char c = s.charAt(len - 1 - i);
            int tmp = trace - (key + c);
            int sum = seed + tmp;
            int shift = c & 0x1f;
            key -= Integer.rotateLeft(key, shift) - (tmp - sum);
            mix = sum ^ Integer.rotateRight(tmp, key & 0x1f);
            // Parsed as (tmp << (seed & 31)) < key, signed; the first branch rebuilds key, the
            // second folds tmp + key into mix.
            if (tmp << (seed & 0x1f) < key) {
                key = Integer.rotateRight(tmp, shift) - (tmp << (tmp & 0x1f));
            } else {
                mix ^= tmp + key;
            }
            // Since tmp ^ tmp is 0, this parses as tmp ^ (0 - (reverseBytes(tmp) ^ mix)) ^ ((c ^
            // key) - (mix - key)).
            trace = tmp ^ (tmp ^ tmp) - (Integer.reverseBytes(tmp) ^ mix) ^ (c ^ key) - (mix - key);
        }
        // Null or empty input skips the loop, so the result depends only on seedVal and seed.
        return Integer.rotateLeft(trace, 9) + mix ^ key;
    }

    /** Returns the last index whose running hash equals targetHash, or -1. */
    public int indexOfMatch(int[] input, int targetHash) {
        // targetHash is part of the starting state, so the running hash compared below depends on
        // the target itself.
        int acc = seed ^ targetHash;
        int mix = Integer.bitCount(acc) ^ 0x1608d45;
        int trace = 23104837;
        int len = input == null ? 0 : Math.min(input.length, 32);
        // Stays -1 for null, empty or unmatched input; a match can only be at index 0..31.
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            if ((mix ^ seed) > v) {
                int temp = mix ^ ((trace | mix) ^ trace & 0x361);
                mix = temp - ((acc + trace) * 857 ^ temp * trace);
            } else {
                trace ^= seed + mix ^ acc * mix;
            }
            int step = acc + (trace - acc);
            for (int j = 0; j < 3; j++) {
                // Each pass subtracts step shifted by seed & 31; with the default seed the shift
                // is 0, so the first pass already makes step 0.
                step -= step << (seed & 0x1f);
            }
            acc = step + (step ^ v ^ mix >> (v & 0x1f)) - ((v | trace) ^ trace & 0x2df ^ trace - mix);
            mix ^= mix - mix ^ Integer.rotateLeft(trace, acc & 0x1f);
            // A later match overwrites result, so the last matching index is returned.
            if ((Integer.rotateLeft(trace, 26) + mix ^ acc) == targetHash) {
                result = i;
            }
        }
        return result;
    }

    public int[] mixIntsAlt(int[] input) {
        int acc = seed;
        int mask = Integer.bitCount(acc) ^ 0x1608a73;
        int trace = 23104115;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int j = 0; j < 4; j++) {
                // trace + seed <= trace holds when seed is not positive or the sum overflows; with
                // the default seed it holds only for trace above Integer.MAX_VALUE - 144992.
                if (trace + seed <= trace) {
                    trace += (trace + acc) * 425 + ((mask | trace) ^ mask & 0x338);
                } else {
                    mask -= acc - seed ^ ((acc | mask) ^ acc & 0x152);
                }
            }
            int rot = Integer.rotateLeft(mask, acc & 0x1f);
            int prod = (seed + mask) * 547;
            int step = mask - (trace ^ Integer.reverse(trace) ^ prod);
            // Parsed as (rot | step) ^ (rot & 0x367).
            trace = (rot | step) ^ rot & 0x367;
            acc = trace + step;
            // Two bits of rotated trace pick an update: cases 0 and 1 change step, case 2 and the
            // default change acc.
            switch (Integer.rotateLeft(trace, seed & 0x1f) & 3) {
                case 0:
                    step -= acc * acc ^ (trace + v) * 645;
                    break;
                case 1:
                    step -= (trace + acc) * 931 ^ step * acc;
                    break;
                case 2:
                    acc += acc ^ v;
                    break;
                default:
                    acc += acc * 903 + ((seed | trace) ^ trace & 0xe);
            }
            // Parsed as (step ^ acc) - rotateLeft(step, v & 31).
            mask = (step ^ acc) - Integer.rotateLeft(step, v & 0x1f);
            out[i] = Integer.rotateLeft(trace, 12) ^ acc ^ mask;
        }
        return out;
    }

    /** Splits the string into hash-chosen chunks. */
    public List<String> splitWords(String input) {
        int acc = seed;
        int mask = Integer.reverse(acc) ^ 0x1608adf;
        int trace = 23104223;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rev = Integer.reverse(mask) ^ acc;
            int k = mask - (rev ^ trace + seed);
            // Wrapped product compared with acc; the first branch rebuilds k from acc and seed,
            // the second folds a shifted trace into acc.
            if ((acc + trace) * 887 > acc) {
                k = (acc << (k & 0x1f)) + (acc - seed) ^ acc * seed;
            } else {
                acc ^= trace << (c & 0x1f);
            }
            int label = k + (trace * k ^ acc - trace);
            // (acc | acc) ^ (acc & 0x331) is acc with the bits of 0x331 cleared, so after
            // subtracting acc + seed the new acc is that cleared value minus seed.
            acc += ((acc | acc) ^ acc & 0x331) - (acc + seed);
            int step = label - (label >> (label & 0x1f));
            mask = step + (acc >> (trace & 0x1f) ^ seed + step);
            for (int j = 0; j < 2; j++) {
                trace = trace * trace ^ (mask ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
            }
            sb.append(c);
            // Splits only when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(trace, 11) + mask ^ acc) & 5) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        // Returns the ArrayList itself, so callers receive a mutable list.
        return tokens;
    }

    /** Mixes the pair and combines it with the GCD of two values derived from them. */
    public long mixPairGcdAlt(int left, int right) {
        int key = left ^ right ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1608cc4;
        for (int j = 0; j < 3; j++) {
            // mix does not change inside the loop, so the left side is the same on every pass and
            // only j varies: a value above 2 makes all three passes reset key, and a value at or
            // below 0 makes all three add the same amount.
            if (((mix | 0x1608cc4) ^ mix & 0x359) > j) {
                key = Integer.reverseBytes(seed) ^ 0x1608cc4;
            } else {
                key += ((0x1608cc4 | seed) ^ 0xc0) + (seed + 23104708);
            }
        }
        // Precedence: key - (key >>> 4) - rotateLeft(mix, left & 31).
        int acc = key - (key >>> 4) - Integer.rotateLeft(mix, left & 0x1f);
        // Parsed as 0x1608cc4 ^ (23104708 - mix).
        int tail = 0x1608cc4 ^ 23104708 - mix;
        // Both operands are at least 1, so Euclid's loop ends; the low bytes of acc and tail
        // offset the pair before the gcd is taken.
        long x = Math.abs((long) left) + (acc & 0xff) + 1L;
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term is sign-extended when XORed with the long gcd.
        return x ^ (acc ^ Integer.rotateLeft(tail, 27) - mix);
    }

    public long mixLongsB(long[] value) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1608a65;
        int acc = 23104101;
        int len = value == null ? 0 : Math.min(value.length, 32);
        for (int i = 0; i < len; i++) {
            long s64 = value[i];
            int t = (int) (s64 ^ s64 >>> 32);
            // acc - acc is 0, so this subtracts (acc | a) ^ (acc & 0x371) from acc.
            acc += acc - acc - ((acc | a) ^ acc & 0x371);
            int shift = t & 0x1f;
            int step = a - ((a << shift) - (b ^ acc));
            // step ^ (step ^ t) is t, so a becomes the folded input value.
            a = step ^ (step ^ t);
            b ^= (acc >>> shift) + a * b;
            // Low two bits of lowestOneBit(b) ^ a pick an update; case 1 sets a to a ^ 2a and case
            // 2 sets acc to a.
            switch ((Integer.lowestOneBit(b) ^ a) & 3) {
                case 0:
                    acc += a >> (a & 0x1f);
                    break;
                case 1:
                    a ^= a + a;
                    break;
                case 2:
                    acc += a - acc;
                    break;
                case 3:
                    b ^= a * a + (b + t);
                    break;
                default:
                    acc ^= ((a | b) ^ a & 0xe1) + (Integer.highestOneBit(b) ^ b);
            }
            // The following loop subtracts one term per pass from b, using acc and a as they stand
            // after the switch.
            int[] parts = {(a + t) * 421, Integer.lowestOneBit(t) ^ acc, seed + acc, Integer.highestOneBit(b) ^ b};
            for (int j = 0; j < 4; j++) {
                b -= (parts[j] + acc) * 889 - (a - acc);
            }
        }
        // High word rotateLeft(acc, 11) ^ a ^ b, low word the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 11) ^ a ^ b) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed string into hash-chosen chunks. */
    public String[] splitChunks(String input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608a52;
        int trace = 23104082;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char c = s.charAt(len - 1 - i);
            Integer.bitCount(trace);
            // Precedence: (acc + c) << (seed & 31). acc is never reassigned and holds seed, so
            // trace restarts from seed + c for each character.
            trace = acc + c << (seed & 0x1f);
            // Parsed as mix -= (mix >>> (seed & 31)) ^ (acc ^ c); with the default seed the shift
            // is 0 and this becomes mix - (mix ^ seed ^ c).
            mix -= mix >>> (seed & 0x1f) ^ (acc ^ c);
            parts[0] = trace >> (trace & 0x1f);
            parts[1] = trace ^ trace;
            parts[2] = acc - mix;
            parts[3] = acc - trace;
            for (int j = 0; j < 4; j++) {
                trace ^= mix - parts[j];
            }
            sb.append(c);
            // Splits when bits 0 and 2 are both clear; tokens are non-empty and rebuild the
            // reversed first 64 characters.
            if (((Integer.rotateLeft(trace, 30) + mix ^ acc) & 5) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        String[] out = new String[tokens.size()];
        return tokens.toArray(out);
    }

    public int hashStringAlt(String input, int p) {
        int key = p ^ seed;
        int mask = Integer.reverse(key) ^ 0x1608bf9;
        int trace = 23104505;
        String s = input == null ? "" : input;
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            // Entries 0 and 3 are 0, so the first pass sets mask to mask - (mask - seed) = seed
            // and the last pass does the same, leaving mask equal to seed after the loop.
            int[] tmp = {trace ^ trace, trace + mask, seed * key, trace - trace};
            for (int k = 0; k < 4; k++) {
                // Parsed as mask -= (tmp[k] * trace) ^ (mask - seed).
                mask -= tmp[k] * trace ^ mask - seed;
            }
            int step = trace ^ c ^ ((mask | key) ^ mask & 0x26b);
            int next = step + (step >>> (seed & 0x1f));
            // Wrapped test: a non-negative mask passes unless key + mask overflows, and a negative
            // mask fails unless the sum wraps.
            mask -= key + mask >= key ? Integer.lowestOneBit(next) ^ key : Integer.rotateRight(key, key & 0x1f);
            trace = next + Integer.rotateLeft(mask, key & 0x1f);
            key ^= (trace ^ mask) - (Integer.reverseBytes(seed) ^ key);
        }
        // Null or empty input keeps the starting state, which depends only on p and seed.
        return Integer.rotateLeft(trace, 29) + mask ^ key;
    }

    public int mixIntB(int value) {
        int key = seed ^ value;
        int mask = 0x1608bde ^ Integer.reverse(key);
        // Precedence: (lowestOneBit(value) ^ key) - mask * mask.
        int acc = (Integer.lowestOneBit(value) ^ key) - mask * mask;
        int t = Integer.bitCount(value) ^ key ^ key * mask;
        for (int i = 0; i < 3; i++) {
            // Three passes with i 0..2: (mask ^ acc) <= i adds seed + mask to t, otherwise acc
            // adds (t - mask) ^ (mask * i), which for i 0 is t - mask.
            if ((mask ^ acc) <= i) {
                t += seed + mask;
            } else {
                acc += t - mask ^ mask * i;
            }
        }
        int tail = mask + (acc - seed);
        // Parsed as t ^ (rotateLeft(acc, 19) - tail).
        return t ^ Integer.rotateLeft(acc, 19) - tail;
    }

    public double[] scrambleDoublesC(double[] input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608c44;
        int trace = 23104580;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            trace += mix * seed + (trace ^ seed);
            int u;
            // Parsed as ((acc | seed) ^ (acc & 0x1fe)) != 29; only the exact value 29 takes the
            // else branch.
            if (((acc | seed) ^ acc & 0x1fe) != 29) {
                u = acc + ((Integer.lowestOneBit(seed) ^ trace) + (acc ^ trace));
                trace -= ((seed | trace) ^ trace & 0x3db) + ((mix | bits) ^ mix & 0x296);
            } else {
                u = acc * bits ^ mix << (trace & 0x1f);
            }
            // Two passes, each working on the u left by the one before.
            for (int j = 0; j < 2; j++) {
                u -= u * trace - (mix - trace);
            }
            mix ^= mix ^ mix;
            acc = u ^ mix >>> (bits & 0x1f);
            // Factor 1..128 over |mix| + 1, as in scrambleDoubles, so sign, zeros, infinities and
            // NaN are kept.
            out[i] = input[i] * (((Integer.rotateLeft(trace, 19) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long mixLongsC(long[] input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608c25;
        int trace = 23104549;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long s64 = input[i];
            int v = (int) (s64 ^ s64 >>> 32);
            int mask2 = trace - (acc - seed);
            int rounds = 4;
            // Runs four times, with rounds 3, 2, 1, 0 inside the body because the decrement
            // happens at the test.
            while (rounds-- > 0) {
                // With the default seed the shift is 0, so mix >>> 0 equals mix and every pass
                // adds acc * rounds: acc becomes 4, 12, 24 and 24 times its value, 24 times in
                // all.
                if (mix >>> (seed & 0x1f) != mix) {
                    mask2 += Integer.reverse(mask2) ^ acc;
                } else {
                    acc += acc * rounds;
                }
            }
            int step = ((mask2 + mix) * 585 ^ ((v | mix) ^ mix & 0x1c1)) + Integer.rotateRight(mask2, mask2 & 0x1f);
            // step - step is 0, so acc is step ^ mask2 ^ mix.
            acc = step ^ (mask2 ^ mix) - (step - step);
            // mask2 ^ ((mask2 | mask2) ^ (mask2 & 0x1bf)) reduces to mask2 & 0x1bf, so trace stays
            // within 0..447 after the first element.
            trace = mask2 ^ ((mask2 | mask2) ^ mask2 & 0x1bf);
        }
        // High word (rotateLeft(trace, 17) - mix) ^ acc, low word the unsigned trace.
        return (long) (Integer.rotateLeft(trace, 17) - mix ^ acc) << 32 ^ trace & 0xffffffffL;
    }

    public int mixIntC(int value) {
        int key = value ^ seed;
        int mask = Integer.reverseBytes(key) ^ 0x16089c6;
        // Precedence: ((key ^ seed) + (reverse(23103942) ^ mask)) ^ mask, and key ^ seed is simply
        // value.
        int trace = (key ^ seed) + (Integer.reverse(23103942) ^ mask) ^ mask;
        int sum = trace + 23103942;
        int shrt = sum - (sum >>> (seed & 0x1f));
        for (int i = 1; i > 0; i--) {
            // Rotating by seed & 31 leaves trace unchanged for the default seed, so this then
            // compares trace itself with 28.
            if (Integer.rotateRight(trace, seed & 0x1f) != 28) {
                trace -= 0x16089c6 ^ shrt;
            } else {
                shrt -= Integer.rotateLeft(23103942, 6);
            }
        }
        int tail = trace + 23103942;
        // Parsed as tail ^ (shrt ^ rotateLeft(23103942 + (tail - shrt), 30)).
        return tail ^ (shrt ^ Integer.rotateLeft(23103942 + (tail - shrt), 30));
    }

    /** Mixes the longs in reverse order into a 64-bit digest. */
    public long mixLongsD(long[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608d1b;
        int trace = 23104795;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads the capped input from last to first; for more than 32 longs that is elements
            // 31 down to 0.
            long s64 = input[len - 1 - i];
            int v = (int) (s64 ^ s64 >>> 32);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 2; j++) {
                // Each pass XORs mix with mix - trace, using the mix left by the previous pass.
                mix ^= mix - trace;
            }
            int tmp = acc + trace * mix;
            // The folded input enters here through mix * v and again below through trace * v.
            trace += (Integer.bitCount(seed) ^ mix) - mix * v;
            mix -= ((mix | seed) ^ mix & 0x26a) + (trace + seed) * 867;
            acc = tmp & 0x321 ^ (seed | tmp) ^ (mix + v) * 459;
            for (int j = 0; j < 2; j++) {
                acc ^= (Integer.reverseBytes(acc) ^ trace) - trace * v;
                mix += seed * mix + (trace + mix);
            }
        }
        // High word (rotateLeft(trace, 15) + mix) ^ acc, low word the unsigned trace.
        return (long) (Integer.rotateLeft(trace, 15) + mix ^ acc) << 32 ^ trace & 0xffffffffL;
    }

    /** Splits the reversed string into hash-chosen chunks. */
    public String[] splitHashedB(String input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608d99;
        int trace = 23104921;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int acc2 = acc - (mix * c - (trace << (mix & 0x1f)));
            int acc1 = acc2 + (acc2 ^ c ^ Integer.rotateRight(trace, seed & 0x1f));
            int step;
            // Only an exact wrapped difference of 28 takes the first branch.
            if (trace - mix == 28) {
                step = acc1 ^ (trace + seed ^ acc1 + c);
                trace ^= (trace ^ seed) - (trace - seed);
            } else {
                step = acc1 - ((acc1 ^ mix) - Integer.rotateLeft(trace, seed & 0x1f));
            }
            trace ^= Integer.reverse(trace) ^ mix;
            // step + (mix - step) is mix, so acc takes mix's value before mix is replaced on the
            // next line.
            acc = step + (mix - step);
            // A NUL character (code 0) sets mix to 0.
            mix = trace * c;
            sb.append(c);
            // Splits when the low two bits are clear; tokens are non-empty and rebuild the
            // reversed first 64 characters.
            if (((Integer.rotateLeft(trace, 2) ^ acc ^ mix) & 3) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        String[] res = new String[tokens.size()];
        return tokens.toArray(res);
    }

    /** Mixes each row of up to 16x16 values, rows read right to left, into a 64-bit digest. */
    public long mixMatrix(int[][] input) {
        int acc = seed;
        int j = Integer.reverseBytes(acc) ^ 0x16089f5;
        int i = 23103989;
        // At most 16 rows; null rows are skipped without touching the state, so a null row and an
        // empty row give the same result.
        int m = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < m; r++) {
            int[] row = input[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int c = 0; c < n; c++) {
                    int[] arr = new int[3];
                    // Reads each row right to left within its first n columns, e.g. a row of 20
                    // values starts at index 15.
                    int v = input[r][n - 1 - c];
                    j -= i << (j & 0x1f) ^ ((i | seed) ^ i & 0x11f);
                    int d = (i ^ seed) - (Integer.lowestOneBit(seed) ^ j);
                    arr[0] = v ^ d;
                    arr[1] = Integer.reverseBytes(i) ^ d;
                    arr[2] = d - seed;
                    for (int p = 0; p < 3; p++) {
                        d = (Integer.highestOneBit(j) ^ i) - (j >> (arr[p] & 0x1f));
                    }
                    // i and j carry state from cell to cell and across rows; acc is rebuilt from
                    // them and the last d.
                    acc = d - ((i >> (j & 0x1f)) + (Integer.bitCount(d) ^ i));
                    i += (i + j) * 565 + (j - seed);
                }
            }
        }
        // High word (rotateLeft(i, 4) + j) ^ acc, low word the unsigned i; null input packs the
        // start state, which depends only on seed.
        return (long) (Integer.rotateLeft(i, 4) + j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /** Maps the reversed string to printable characters in the range 32..95. */
    public String scrambleTextC(String s) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608cef;
        int trace = 23104751;
        // Reassigns the parameter so null behaves as an empty string.
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int tmp = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (acc + trace) * 559;
            int step = tmp - (tmp >> (trace & 0x1f));
            int next = step ^ Integer.rotateLeft(trace, acc & 0x1f) - (step + trace) * 201;
            for (int j = 4; j > 0; --j) {
                // acc is never reassigned and holds seed, so trace is (2 * seed) * 759 for every
                // character.
                trace = (acc + acc) * 759;
            }
            // The XORs cancel next and 0, leaving mix = lowestOneBit(c), e.g. 'A' (65) gives 1 and
            // 'P' (80) gives 16; it feeds tmp for the next character.
            mix = next ^ (Integer.lowestOneBit(c) ^ next ^ (trace ^ trace));
            // With trace and acc fixed, the character output at each position depends on mix
            // alone.
            sb.append((char) (((Integer.rotateLeft(trace, 3) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixIntD(int value) {
        int key = seed ^ value;
        int j = Integer.bitCount(key) ^ 0x16089d2;
        Integer.reverse(23103954);
        // Adds key - 23103954 three times, i.e. 3 * (key - 23103954), wrapped.
        for (int m = 0; m < 3; m++) {
            j += key - 23103954;
        }
        int i = seed;
        int step = key + key - (j ^ i);
        // j ^ j is 0, so k = step + (23103954 + step) * 653.
        int k = step - ((j ^ j) - (23103954 + step) * 653);
        // Precedence: (k ^ i) - (j ^ value), where i holds seed.
        int tail = (k ^ i) - (j ^ value);
        Integer.reverseBytes(value);
        int out;
        int rounds = 3;
        do {
            int n = k ^ tail ^ tail + k;
            out = n ^ (k >>> (tail & 0x1f)) - (n << (k & 0x1f));
        } while (--rounds > 0);
        // Parsed as rotateLeft(out, 23) ^ k ^ tail.
        return Integer.rotateLeft(out, 23) ^ k ^ tail;
    }

    /** Running 64-bit digest of the ints, subtracted step by step; element n holds the state after input n. */
    public long[] mixIntsToLongsAlt(int[] input) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1608ce9;
        int trace = 23104745;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[len];
        long out = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // acc ^ acc is 0, so the first branch runs only when mix is 0.
            if ((acc ^ acc) == mix) {
                acc ^= (mix << (mix & 0x1f)) - ((trace | trace) ^ trace & 0x39d);
                trace += (acc | v) ^ acc & 0x285;
            } else {
                // mix - (mix ^ v); v 0 makes mix 0, which sends the next element into the first
                // branch.
                mix -= mix ^ v;
            }
            int rot = Integer.rotateRight(trace, mix & 0x1f);
            // Parsed as (rot - seed) ^ ((rot + seed) * 607).
            int step = rot - seed ^ (rot + seed) * 607;
            // Parsed as trace -= (acc + step) ^ (acc - v).
            trace -= acc + step ^ acc - v;
            acc += acc ^ acc;
            Integer.reverse(step);
            Integer.rotateRight(acc, trace & 0x1f);
            for (int j = 0; j < 3; j++) {
                trace -= Integer.rotateRight(acc, acc & 0x1f);
            }
            // mix for the next element is seed + acc - (step - v).
            mix = seed + acc - (step - v);
            // Subtraction wraps in long arithmetic; the packing matches mixIntsToLongs, with
            // (rotateLeft(trace, 8) - mix) ^ acc as the high word.
            out -= (long) (Integer.rotateLeft(trace, 8) - mix ^ acc) << 32 ^ trace & 0xffffffffL;
            res[i] = out;
        }
        return res;
    }

    /** Splits the string into hash-chosen chunks. */
    public List<String> splitWordsAlt(String input) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x1608cf5;
        int trace = 23104757;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int tmp = trace - (acc - mix - (mix >> (mix & 0x1f)));
            int step = ((tmp ^ Integer.rotateLeft(tmp, seed & 0x1f)) + acc) * 347 + (mix + mix) * 403;
            // Subtracting acc without its top set bit leaves only that bit: 144992 becomes 131072,
            // a negative acc becomes Integer.MIN_VALUE, and 0 stays 0.
            acc -= Integer.highestOneBit(acc) ^ acc;
            // Parsed as (step - acc) & 3; 2 and 3 share the default.
            switch (step - acc & 3) {
                case 0:
                    mix = ((mix | c) ^ mix & 0x7b) + (mix ^ Integer.reverse(mix));
                    break;
                case 1:
                    acc ^= Integer.rotateRight(step, seed & 0x1f);
                    break;
                default:
                    step ^= mix >>> (seed & 0x1f);
            }
            // The character enters through its low five bits as a rotation amount, and in case 0
            // also through mix.
            trace = Integer.rotateRight(step, c & 0x1f) ^ ((mix | acc) ^ mix & 0x129);
            sb.append(c);
            // Splits when bits 0 and 2 are clear; reading runs forward, so the joined tokens give
            // the first 64 characters in order.
            if (((Integer.rotateLeft(trace, 30) ^ acc ^ mix) & 5) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /** Mixes each row of up to 16x16 values into a 64-bit digest. */
    public long mixMatrixAlt(int[][] input) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x1608d1d;
        int trace = 23104797;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without changing the state; cells are read left to right, row
            // by row.
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = input[r][c];
                    for (int k = 0; k < 3; k++) {
                        int rot = Integer.rotateRight(acc, seed & 0x1f);
                        trace ^= rot ^ trace + seed;
                        // (mix - mix) ^ rotation is just the rotation, so acc adds
                        // rotateLeft(trace, seed & 31) on each of the three rounds.
                        acc += mix - mix ^ Integer.rotateLeft(trace, seed & 0x1f);
                    }
                    int shift = v & 0x1f;
                    // v enters through its low five bits as a rotation and in full through mix ^
                    // v.
                    trace = Integer.rotateLeft(trace, shift) ^ (mix ^ v);
                    int tmp = mix + (Integer.reverse(v) ^ trace ^ (acc + acc) * 401);
                    int step = tmp ^ Integer.rotateLeft(tmp, tmp & 0x1f) - (tmp >> shift);
                    // Wrapped square of step compared, signed, with trace.
                    if (step * step > trace) {
                        step -= (Integer.reverseBytes(step) ^ step) + (trace + step) * 649;
                    } else {
                        acc ^= (Integer.bitCount(acc) ^ acc) + ((acc | trace) ^ acc & 0xd3);
                    }
                    mix = step - (Integer.bitCount(trace) ^ step ^ step * acc);
                }
            }
        }
        // High word rotateLeft(trace, 7) ^ acc ^ mix, low word the unsigned trace.
        return (long) (Integer.rotateLeft(trace, 7) ^ acc ^ mix) << 32 ^ trace & 0xffffffffL;
    }

    /** Produces one value per input; the input values themselves are read but not mixed in. */
    public int[] scrambleIntsB(int[] input) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1608b28;
        int trace = 23104296;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int rounds = 2;
            // The body runs twice, testing against rounds 2 then 1.
            do {
                if (trace - mix > rounds) {
                    mix ^= Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    trace = (trace ^ seed) - (mix + acc);
                }
            } while (--rounds > 0);
            int tmp = acc ^ (mix >> (trace & 0x1f)) - Integer.rotateRight(acc, mix & 0x1f);
            Integer.reverseBytes(trace);
            // mix becomes (2 * trace) * 789 before acc and the output use it.
            mix = (trace + trace) * 789;
            acc = tmp ^ (trace ^ tmp) + Integer.rotateLeft(tmp, mix & 0x1f);
            out[i] = Integer.rotateLeft(trace, 6) ^ acc ^ mix;
        }
        return out;
    }

    public int mixIntE(int value) {
        int key = seed ^ value;
        int mix = Integer.bitCount(key) ^ 0x1608b65;
        int trace = 23104357;
        // Precedence: key ^ (((key | mix) ^ (key & 0x31)) + (value + 23104357)).
        int acc = key ^ ((key | mix) ^ key & 0x31) + (value + 23104357);
        // The two lone mix terms cancel under XOR, leaving highestOneBit(acc) ^ (mix + 23104357).
        int step = Integer.highestOneBit(acc) ^ mix ^ mix + 23104357 ^ mix;
        int folded = acc ^ ((step + 23104357) * 665 ^ 0xb045b);
        int tail = (Integer.reverse(folded) ^ folded) - (folded + folded);
        for (int j = 0; j < 2; j++) {
            // step does not change here, so trace gets the same transform twice.
            trace = trace - (step << (step & 0x1f)) ^ (step + step) * 349;
        }
        int rounds = 2;
        do {
            // rounds is 2 then 1: Integer.reverse(2) is 0x40000000 and Integer.reverse(1) is
            // Integer.MIN_VALUE, so the second test compares trace with its sign bit flipped
            // against 1.
            if ((Integer.reverse(rounds) ^ trace) < rounds) {
                trace += tail - step;
            } else {
                step = step - tail + (step + trace);
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(trace, 12) - step) ^ tail.
        return Integer.rotateLeft(trace, 12) - step ^ tail;
    }
}
