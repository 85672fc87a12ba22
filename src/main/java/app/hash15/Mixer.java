/*
 * Deterministic mixing routines that turn arrays, maps, strings, matrices and int pairs into
 * scrambled outputs, all driven by the public seed field. Each method reads seed as its starting
 * state and keeps every other running value in locals, so calls never change the object. The same
 * seed and arguments give the same result, apart from the two methods whose first step calls
 * Hasher or Mixer3. Arrays are read up to 32 elements, matrices up to 16 by 16, strings up to 64
 * characters and list sizes up to 64, with null treated as empty. Results come back as capped
 * arrays, re-keyed or tallied maps, bucket groupings, printable strings from space to underscore,
 * longs packing two 32-bit words, Euclid-finished pair digests, or the last index whose mixed
 * value equals a target.
 */
package app.hash15;

import app.hash78.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing17.Mixer3;

/**
 * Deterministic bit-mixing routines over arrays, maps and strings, keyed by a
 * seed. Inputs are capped to a fixed number of elements or characters, and a
 * null input is treated as empty.
 */
public final class Mixer {

    /**
     * Starting state for every method; reassigning it between calls changes all later outputs, and
     * its low five bits also set many of the shift and rotate distances taken as seed & 0x1f.
     */
    public int seed;
    /**
     * Set once at construction; hashStringWith declares a parameter of the same name, so inside
     * that method salt means the argument, not this field.
     */
    public final long salt;

    /**
     * Both fields get fixed constants, so two Mixers built this way give identical results until
     * one has its seed reassigned.
     */
    public Mixer() {
        this.seed = 838949;
        this.salt = 597585262L;
    }

    /** Mix a double array: each element is folded through the seed-based mixer and scaled. */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int bias = 597586130;
        int acc = reversed ^ 0x239e70d2;
        // Null gives an empty result and only the first 32 elements are read, so a 40-element
        // array yields a 32-element array.
        int n = values != null ? Math.min(values.length, 32) : 0;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern survive the int cast, so values
            // differing only in sign, exponent or high mantissa bits feed the same bits; for 1.0
            // (0x3FF0000000000000) bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            bias = bias - (((seed | s) ^ s & 0x2fb) - (Integer.highestOneBit(s) ^ s)) + (acc >> (seed & 0x1f));
            acc ^= bits * s ^ bias * s;
            // The do-while body runs three times, for round 3, 2 and 1, and round enters the else
            // branch's arithmetic.
            int round = 3;
            do {
                if (s - acc != bias) {
                    s ^= s + bias;
                } else {
                    bias = acc * bias - (bias + round);
                }
            } while (--round > 0);
            // Masking with 0x7f gives 0..127, so scale lies between 1.0 and 128.0 and is never
            // zero.
            double scale = ((Integer.rotateLeft(bias, 11) + acc ^ s) & 0x7f) + 1.0;
            // The divisor is |acc| + 1 taken in double, so it is at least 1 and Integer.MIN_VALUE
            // cannot overflow as Math.abs on an int would; with scale and divisor both positive,
            // each output keeps its input's sign, zeros stay zero, and infinities and NaN carry
            // through.
            out[i] = values[i] * scale / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Mix a byte array into a byte array using the given base value. */
    public byte[] mixBytes(byte[] input, int base) {
        // key starts as base XOR seed, so with the object's seed fixed, each base selects a
        // different starting key for the same bytes.
        int key = base ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 597585430;
        int pad = bitCount ^ 0x239e6e16;
        int len = input != null ? Math.min(input.length, 32) : 0;
        byte[] out = new byte[len];
        for (int row = 0; row < len; row++) {
            byte x = input[row];
            // Two passes each subtract pad >>> (key & 0x1f); neither value changes inside, so the
            // same amount is removed twice.
            for (int col = 0; col < 2; col++) {
                state -= pad >>> (key & 0x1f);
            }
            // key ^ (key ^ state) cancels to state, so update holds the current state value.
            int update = key ^ (key ^ state);
            // x is a signed byte, so input bytes 0x80..0xFF take part as -128..-1 here and in the
            // multiplication below.
            int diff = pad - x;
            state -= diff - (Integer.lowestOneBit(state) ^ pad);
            int shift = update & 0x1f;
            pad += diff ^ pad << shift;
            key = update + (update >> shift);
            // guard starts at 1 and the test decrements it, so the body runs once with guard equal
            // to 0, comparing pad itself with state.
            for (int guard = 1; guard-- > 0; ) {
                if ((pad - guard) > state) {
                    key = key * x ^ key >>> (key & 0x1f);
                } else {
                    key = Integer.rotateLeft(state, pad & 0x1f);
                }
            }
            // The byte cast keeps the low 8 bits of the mixed int, and state carries forward, so
            // each output byte depends on every earlier input byte.
            out[row] = (byte) (Integer.rotateLeft(state, 26) - pad ^ key);
        }
        return out;
    }

    /** Re-key a map: each key gets the prefix and a hex suffix mixed from the key's hash. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 597585764;
        int reg = reversed ^ 0x239e6f64;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map rather than throwing; a null prefix is treated as empty
        // on the next line.
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        // Entries are processed in the source map's iteration order and the mixing state carries
        // from entry to entry, so a key's suffix depends on the keys before it; a HashMap and a
        // LinkedHashMap holding the same entries can give different suffixes.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // as the key body.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Addition binds tighter than &, so phase is (acc + reg) & 3; values 2 and 3 both take
            // the last branch.
            int phase = acc + reg & 3;
            if (phase == 0) {
                reg = reg * acc;
            } else if (phase == 1) {
                reg = Integer.rotateRight(reg, s & 0x1f);
            } else {
                acc = (acc ^ seed) - seed * s;
            }
            reg = reg ^ (s - h);
            // The test reads acc, which only the else branch changes, so once acc + seed > 10
            // holds it stays true for the remaining rounds of the four.
            for (int round = 0; round < 4; round++) {
                if (acc + seed > 10) {
                    s = s * reg + (seed ^ reg);
                } else {
                    acc ^= seed ^ reg ^ s + round;
                }
            }
            // Subtraction binds tighter than XOR and acc - acc is zero, so s loses exactly the
            // rotation of acc by the key hash's low five bits.
            s -= Integer.rotateRight(acc, h & 0x1f) ^ acc - acc;
            acc ^= Integer.rotateLeft(reg, s & 0x1f) ^ Integer.rotateLeft(acc, reg & 0x1f);
            int digest = Integer.rotateLeft(acc, 30) + reg ^ s;
            // Integer.toHexString writes unsigned lowercase hex with no leading zeros, 1 to 8
            // characters (255 becomes ff, -1 becomes ffffffff); if two entries build the same new
            // key the later put replaces the earlier value, and null values become "null".
            out.put(pre + key + Integer.toHexString(digest), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Group ints into 11 buckets according to a value derived from each element. Each bucket stores the mixed elements. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int bias = 597585288;
        int acc = reversed ^ 0x239e6d88;
        // At most 32 elements are grouped; null input returns an empty map.
        int n = values != null ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key is computed from s and bias alone; the current element enters afterwards through
            // product, which feeds the new s used both for this element's bucket and for the next
            // element's key.
            int key = s - ((s | s) ^ s & 0x193 ^ ((s | bias) ^ s & 0x322));
            // The test decrements first, so the body runs four times with round 3 down to 0;
            // neither update reads round.
            for (int round = 4; round-- > 0; ) {
                acc -= (acc + key) * 691 - (key << (seed & 0x1f));
                bias -= key - bias;
            }
            int product = key * v;
            s = product ^ (bias >>> (acc & 0x1f)) + ((product | product) ^ product & 0x1be);
            // Clearing the sign bit before % 11 keeps idx in 0..10; a negative dividend would
            // otherwise give a remainder as low as -10.
            int idx = ((Integer.rotateLeft(bias, 29) - acc ^ s) & 0x7fffffff) % 11;
            // Buckets are created on first use, and the LinkedHashMap keeps them in order of first
            // use rather than numeric order; buckets no element reached are absent.
            List<Integer> group = out.get(idx);
            if (group == null) {
                group = new ArrayList<>();
                out.put(idx, group);
            }
            // The stored value is v XOR acc, not v, and duplicates are kept, so each list has one
            // entry per element that landed in it.
            group.add(v ^ acc);
        }
        return out;
    }

    /** Re-key every key of a map with the prefix and a hex suffix mixed from the key's hash. */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int bias = 597585953;
        int acc = bitCount ^ 0x239e7021;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        // Mixing state carries across entries in iteration order, so the suffix of a key depends
        // on every entry before it; a null map has already returned an empty map.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int shift = hash & 0x1f;
            // Shift binds tighter than XOR, so this subtracts (bias >>> shift) ^ (s * bias), where
            // shift comes from the key's own hash.
            bias -= bias >>> shift ^ s * bias;
            int mixed = (acc ^ Integer.reverse(hash)) - bias * s;
            // bias ^ bias is zero, so acc becomes mixed minus (reverseBytes(mixed) XOR s).
            acc = mixed - ((bias ^ bias) + (Integer.reverseBytes(mixed) ^ s));
            Integer.rotateLeft(acc, shift);
            // Three rounds; acc is not changed inside, so each rotates s by the same distance acc
            // & 0x1f before folding it back.
            for (int round = 0; round < 3; round++) {
                s -= bias - acc ^ Integer.rotateRight(s, acc & 0x1f);
            }
            // The first branch runs unless seed * s wraps around to equal the key's hash exactly;
            // the other branch only reshapes bias.
            if (seed * s != hash) {
                acc -= s - acc + s * hash;
                s ^= hash + acc ^ s - s;
            } else {
                int tmp = Integer.reverseBytes(bias) ^ s;
                bias = Integer.rotateLeft(bias, bias & 0x1f) ^ tmp;
            }
            int digest = Integer.rotateLeft(bias, 7) + acc ^ s;
            // The suffix is unsigned lowercase hex of 1 to 8 digits; a later entry that builds the
            // same key overwrites the earlier one.
            out.put(pre + key + Integer.toHexString(digest), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Reduce a 2D array into a long value using iterative combinations of rows and columns. */
    public long digestMatrix(int[][] matrix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int bias = 597586122;
        int acc = bitCount ^ 0x239e70ca;
        // Only the first 16 rows and the first 16 columns of each row are read; a null matrix or
        // null rows contribute nothing, and rows may differ in length.
        int rows = matrix != null ? Math.min(matrix.length, 16) : 0;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i][j] is the same element as row[j].
                int v = matrix[i][j];
                for (int round = 0; round < 3; round++) {
                    s = bias * acc;
                }
                int scr = bias - ((bias + bias) * 837 ^ Integer.rotateRight(s, seed & 0x1f));
                bias = scr ^ (acc + v ^ (s + scr) * 585);
                int base = seed;
                // Branches on whether bias + seed equals the cell value: the usual case rewrites
                // s, the equal case folds v and acc into bias.
                if (bias + base != v) {
                    int tmp = (s + acc) * 341;
                    s = tmp - (((tmp | base) ^ tmp & 0x351) + (base + bias));
                } else {
                    bias ^= v ^ acc;
                }
                acc += bias ^ bias;
            }
        }
        // Shift and & bind tighter than XOR, so the result is (mix << 32) ^ (bias & 0xffffffffL):
        // high word the rotated mix, low word bias read unsigned. The mask stops a negative bias
        // from sign-extending over the high word; bias = -1 contributes 0x00000000FFFFFFFF. An
        // empty matrix returns this expression over the starting state.
        return (long) (Integer.rotateLeft(bias, 15) - acc ^ s) << 32 ^ bias & 0xffffffffL;
    }

    /** Mix ints into a running long total, recording the total after each element. */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int acc = 0x239e6dc0 ^ Integer.reverseBytes(s);
        // Null or empty input gives an empty array; only the first 32 ints are read.
        int n = values != null ? Math.min(values.length, 32) : 0;
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            // Runs three times, each XORing into acc the bits of s outside 0x3a8; s does not
            // change here, so the three equal XORs net to one.
            do {
                acc ^= (s | s) ^ s & 0x3a8;
                Integer.reverse(s);
            } while (--k > 0);
            int shift = s & 0x1f;
            int product = v * s;
            acc = acc + (acc >>> shift) ^ s << (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // & binds tighter than XOR, so the test is (product | round) ^ (product & 0x30b)
                // != 26 with round 0 or 1; when it holds, acc is overwritten from s alone.
                if (((product | round) ^ product & 0x30b) != 26) {
                    acc = s >>> shift;
                } else {
                    product ^= (s + acc) * 59;
                }
            }
            int rot = acc & 0x1f;
            int mixed = product - Integer.rotateLeft(s, rot);
            s = mixed - seed ^ mixed << rot;
            // Each step subtracts a packed long whose high word is the rotated mix and whose low
            // word is mixed read unsigned; the subtraction wraps on overflow.
            running -= (long) (Integer.rotateLeft(mixed, 29) - acc ^ s) << 32 ^ mixed & 0xffffffffL;
            // out[i] is the running total after element i, so out[i] - out[i-1] recovers element
            // i's term and out[0] is the negated first term.
            out[i] = running;
        }
        return out;
    }

    /** Search for a value whose mixed result equals the target; returns the last such index or -1. */
    public int indexOfMatch(int[] values, int target) {
        // The target is folded into the starting state, so the sequence of mixed values itself
        // changes with the target, not only the final comparison.
        int s = seed ^ target;
        int acc = Integer.reverse(s) ^ 0x239e6fde;
        int n = values != null ? Math.min(values.length, 32) : 0;
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] pair = new int[4];
            int mix = s + (Integer.bitCount(s) ^ 0x239e6fde);
            s = (mix & 0x2e9 ^ (mix | acc)) + (acc >> (mix & 0x1f));
            int rotated = Integer.rotateRight(acc, s & 0x1f);
            int base = seed;
            int work = rotated - ((0x239e6fde | base) ^ 0x29c);
            // pair[0] and pair[1] hold the same sum and pair[2] and pair[3] are both zero, so the
            // loop below subtracts s + seed twice.
            pair[0] = s + base;
            pair[1] = base + s;
            pair[2] = s - s;
            pair[3] = work ^ work;
            // Each pass sets work to 2 * work - pair[k], with int wraparound.
            for (int k = 0; k < 4; k++) {
                work += work - pair[k];
            }
            // Addition binds tighter than XOR, so acc is work XOR (v + work); this is the only
            // place the element enters.
            acc = work ^ v + work;
            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // wins; -1 means none matched, and a null or empty array gives -1.
            if ((Integer.rotateLeft(597585886, 11) ^ s ^ acc) == target) {
                best = i;
            }
        }
        return best;
    }

    /** Scramble an int array via multi-round add/xor rotations seeded by the mixer. */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597585866;
        int acc = bitCount ^ 0x239e6fca;
        int n = values != null ? Math.min(values.length, 32) : 0;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // pad advances by (seed + acc) * 269 for each element before anything reads it.
            pad += (seed + acc) * 269;
            int k = s + (Integer.lowestOneBit(s) ^ pad);
            // guard starts at 2 and is tested before decrementing, so two rounds run; the first
            // branch changes k and reads v, the second changes acc.
            for (int guard = 2; guard-- > 0; ) {
                if ((acc + acc) * 423 < pad) {
                    k ^= (seed + k) * 629 + (pad + v);
                } else {
                    acc -= (seed + pad) * 35;
                }
            }
            s = k + (((acc | pad) ^ acc & 0x319) - pad * pad);
            int base = seed;
            // sel takes the low two bits, 0..3, so the final else serves sel 3.
            int sel = (s ^ base) & 3;
            if (sel == 0) {
                s = base * acc;
            } else if (sel == 1) {
                acc += acc - pad - (Integer.reverseBytes(base) ^ acc);
            } else if (sel == 2) {
                acc = acc - base - (acc + pad) * 559;
            } else {
                int first;
                int second;
                if (sel == 3) {
                    first = acc >>> (v & 0x1f);
                    second = acc * pad;
                } else {
                    first = Integer.reverse(s) ^ pad;
                    second = Integer.bitCount(pad) ^ s;
                }
                s -= first + second;
            }
            // The element's low five bits are the left-shift distance, so v = 33 shifts acc by 1.
            int t = acc << (v & 0x1f) ^ ((pad | s) ^ pad & 0xc0);
            acc = t ^ ((t | s) ^ t & 0x2f);
            // Precedence gives (rotateLeft(pad, 16) - acc) ^ s.
            out[i] = Integer.rotateLeft(pad, 16) - acc ^ s;
        }
        return out;
    }

    /** Hash over the string's length (up to 64) with the given key; the characters themselves do not change the result. */
    public int hashStringWith(String input, int salt) {
        // salt here is the parameter, which shadows the field of the same name.
        int s = salt ^ seed;
        int reversed = Integer.reverse(s);
        int acc = 597585804;
        int work = reversed ^ 0x239e6f8c;
        String value = input != null ? input : "";
        // With only the length counting, capped at 64, any two inputs of equal length below 64
        // hash alike, every input of 64 or more characters hashes the same, and null hashes like
        // the empty string.
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            value.charAt(i);
            int scratch = acc ^ (Integer.lowestOneBit(acc) ^ work);
            int rot = Integer.rotateLeft(scratch, seed & 0x1f);
            int base = seed;
            acc = (scratch ^ rot + (work + base) * 497) + ((work | work) ^ work & 0x3d ^ work - base);
            int t = s ^ acc + acc - (work - acc);
            // Three rounds add the same bitCount(t) ^ acc to work, since neither t nor acc changes
            // inside.
            for (int round = 0; round < 3; round++) {
                work += Integer.bitCount(t) ^ acc;
            }
            s = acc + t;
            // Four passes with k = 4, 3, 2, 1; k enters the else branch's multiplier, so each pass
            // scrambles work differently.
            int k = 4;
            do {
                if ((s + acc) * 741 == work) {
                    acc -= seed + s ^ s >>> (acc & 0x1f);
                } else {
                    work = work ^ Integer.reverseBytes(work) ^ (acc + k) * 521;
                }
            } while (--k > 0);
        }
        return Integer.rotateLeft(acc, 21) - work ^ s;
    }

    /**
     * Mix two ints into a single value. Each input is folded with the seed and
     * combined through a small number of scratch values.
     */
    public int mixPair(int a, int b) {
        // a and b enter only through a ^ b, so the result is symmetric and pairs with equal XOR
        // collide: (1, 2) and (0, 3) both give s = 3 ^ seed.
        int s = a ^ b ^ seed;
        int work = Integer.reverse(s) ^ 0x239e6f6e;
        int acc = 597585774 - (Integer.rotateLeft(597585774, work & 0x1f) + (work - 597585774));
        int mixed = s ^ Integer.highestOneBit(work);
        // Four rounds with i = 3 down to 0; i only scales acc in the else branch.
        for (int i = 4 - 1; i >= 0; i--) {
            if (Integer.rotateRight(acc, work & 0x1f) > work) {
                acc += Integer.reverseBytes(mixed) ^ work;
            } else {
                work -= (work | acc) ^ work & 0x33e ^ acc * i;
            }
        }
        // Subtraction binds tighter than XOR and work - (work - mixed) equals mixed, so the result
        // is mixed ^ (rotateLeft(acc, 2) - mixed).
        return mixed ^ Integer.rotateLeft(acc, 2) - (work - (work - mixed));
    }

    /** Fold the string, read backwards, into an int by repeatedly mixing the seed and the character. */
    public int foldString(String input, int a) {
        int s = a ^ seed;
        int bitCount = Integer.bitCount(s);
        int acc = 597585649;
        int work = bitCount ^ 0x239e6ef1;
        String value = input != null ? input : "";
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so "abc" is read as c, b, a, and a
            // string longer than 64 contributes its first 64 characters in reverse, not its last
            // 64.
            char ch = value.charAt(n - 1 - i);
            int scratch = acc ^ ((s | work) ^ s & 0x2f0);
            // Two rounds; each overwrites s from work and the updated scratch, so only the last
            // round's s survives.
            for (int k = 2; k-- > 0; ) {
                scratch = (scratch + seed) * 415;
                s = Integer.rotateLeft(work, scratch & 0x1f) + (work >> (work & 0x1f));
            }
            int t = scratch ^ ((s | work) ^ s & 0x304);
            if (Integer.rotateRight(s, seed & 0x1f) > 28) {
                t += (Integer.highestOneBit(s) ^ work) + (t << (work & 0x1f));
            } else {
                // Integer.highestOneBit(1) is 1, so s becomes work with its lowest bit flipped.
                s = Integer.highestOneBit(1) ^ work;
            }
            // The character enters only here, added into t before acc is rebuilt from folded.
            int folded = t + ch - (Integer.highestOneBit(s) ^ s);
            acc = folded + ((work + folded) * 433 ^ seed + folded);
        }
        return Integer.rotateLeft(acc, 9) + work ^ s;
    }

    /** Encode a string, read backwards, into printable characters derived from mixed bits. */
    public String encodeToPrintable(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 597585651;
        int work = reversed ^ 0x239e6ef3;
        String value = input != null ? input : "";
        // Output has one character per input character read, at most 64, in the reversed reading
        // order.
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // The character first contributes through its bit count, so 'a' (0x61) and 'b' (0x62),
            // both with three bits set, add the same amount here; ch enters directly again below.
            int t = acc + (acc + work) - (Integer.bitCount(ch) ^ s);
            s ^= (work ^ work) + Integer.rotateRight(t, seed & 0x1f);
            // k starts at 1 and the test decrements it, so the body runs exactly once.
            for (int k = 1; k-- > 0; ) {
                work = Integer.rotateRight(work, t & 0x1f) + (work ^ s);
                t += (t ^ s) + Integer.rotateLeft(t, s & 0x1f);
            }
            // The comparison is signed, so any rotation landing on a negative int, as well as 0 or
            // 1, takes the else branch.
            if (Integer.rotateLeft(work, ch & 0x1f) > 1) {
                work ^= (seed + s) * 345 ^ (s ^ ch);
                acc = t + (ch ^ t ^ Integer.rotateRight(t, s & 0x1f));
            } else {
                // Subtraction binds first, so acc becomes t ^ 0, that is t.
                acc = t ^ t - t;
            }
            // Masking to six bits and adding 32 maps every output to a character from space (32)
            // to underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 4) - work ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Find the last index where the mixed value equals the target. Returns -1 if none. */
    public int findMatchIndex(int[] arr, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverseBytes(s);
        int pad = 597585811;
        int acc = reversed ^ 0x239e6f93;
        int n = arr != null ? Math.min(arr.length, 32) : 0;
        int found = -1;
        for (int i = 0; i < n; i++) {
            // The element enters through s; (arr[i] + s) * 155 wraps on overflow.
            s += (arr[i] + s) * 155 - (Integer.reverse(acc) ^ pad);
            for (int k = 3; k-- > 0; ) {
                // Three rounds with a signed comparison; both branches shift acc by seed's low
                // five bits, which stay the same every round.
                if ((acc ^ s) >= acc) {
                    s ^= acc >> (seed & 0x1f);
                } else {
                    pad = acc >> (seed & 0x1f);
                }
            }
            int shift = pad & 0x1f;
            Integer.rotateLeft(acc, shift);
            // Four rounds each add (reverse(s) ^ s) plus s shifted left by seed's low five bits.
            for (int k = 0; k < 4; k++) {
                s += (Integer.reverse(s) ^ s) + (s << (seed & 0x1f));
            }
            Integer.rotateRight(s, shift);
            acc = s * s;
            // The last matching index wins; -1 if none of the first 32 match.
            if ((Integer.rotateLeft(pad, 20) ^ s ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Count trimmed tokens, each suffixed with a mixed hex digit, in a map. */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int pad = 597585372;
        int acc = reversed ^ 0x239e6ddc;
        int n = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 and is counted under a key built from the empty string.
            int h = tok == null ? 0 : tok.hashCode();
            s = (acc << (seed & 0x1f)) + (s + acc) * 463;
            int sq = pad * pad ^ pad;
            acc = (acc * sq ^ (sq ^ s) | sq) ^ sq & 0x3d;
            int k = 4;
            do {
                // s ^ (sq ^ s) cancels to sq, so each pass sets s to sq before acc is updated; the
                // body runs four times with k = 4..1.
                s ^= sq ^ s;
                acc -= (acc + s) * 385 + acc * k;
            } while (--k > 0);
            // Three rounds; round is not read, but s and acc change between rounds so the branch
            // taken can differ.
            for (int round = 3; round-- > 0; ) {
                int base = seed;
                if ((s + base) * 289 <= s) {
                    acc -= sq ^ h;
                } else {
                    s = acc + sq ^ ((base | s) ^ s & 0x1ec);
                }
            }
            pad = (acc | s) ^ acc & 0x3a9 ^ sq + seed;
            String raw = tokens[i];
            // The suffix is the mixed value masked to 0..31 in hex, one or two characters ("0" to
            // "f", then "10" to "1f"); mixing used the untrimmed token's hash while the key uses
            // the trimmed token. Different tokens can share a key, e.g. "a" with suffix "1f" and
            // "a1" with suffix "f" both give "a1f", and equal tokens can land under different keys
            // as the state moves.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pad, 8) ^ s ^ acc) & 0x1f);
            // Counts start at 1 for a new key and grow by 1 per repeat; the LinkedHashMap keeps
            // keys in order of first appearance.
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Checksum a 2D array into a long from folded rows/cols. */
    public long checksumMatrix(int[][] matrix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int pad = 597586093;
        int acc = reversed ^ 0x239e70ad;
        // At most 16 rows and 16 columns per row are read; null matrix and null rows contribute
        // nothing.
        int rows = matrix != null ? Math.min(matrix.length, 16) : 0;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int base = seed;
                int step = pad - ((pad ^ base) - (Integer.highestOneBit(base) ^ acc));
                int mixed = s + ((Integer.bitCount(s) ^ acc) + s * step);
                int folded = step - (mixed + step - (acc ^ base));
                acc -= mixed >> (acc & 0x1f);
                int shift = mixed & 0x1f;
                pad = folded ^ (folded ^ base) + (folded << shift);
                // Multiplication binds tighter than &, so op is (pad * acc) & 3; ops 2 and 3 share
                // the last branch and the ternary picks between them.
                int op = pad * acc & 3;
                if (op == 0) {
                    acc += pad - base;
                } else if (op == 1) {
                    pad ^= acc + mixed;
                } else {
                    mixed ^= op != 2 ? Integer.rotateRight(acc, shift) ^ pad << (seed & 0x1f)
                            : Integer.rotateRight(acc, acc & 0x1f);
                }
                // The cell value is used only here, as the shift distance v & 0x1f, so cells with
                // equal low five bits mix the same: 1 and 33 both shift by 1.
                int rest = mixed - (acc >>> (v & 0x1f) ^ Integer.rotateRight(pad, mixed & 0x1f));
                s = rest >> (rest & 0x1f);
            }
        }
        // High word is (rotateLeft(pad, 22) + acc) ^ s and low word is pad read unsigned; the mask
        // stops a negative pad from sign-extending into the high word.
        return (long) (Integer.rotateLeft(pad, 22) + acc ^ s) << 32 ^ pad & 0xffffffffL;
    }

    /** Mix a single int through several folds and return the result. */
    public int mixInt(int v) {
        // k is seed XOR v; v also enters directly below, so the result is not a function of that
        // XOR alone.
        int k = seed ^ v;
        int reversed = Integer.reverse(k);
        int tmp = 597585651;
        int acc = reversed ^ 0x239e6ef3;
        int iter = 4;
        // Runs four times with iter 4, 3, 2, 1; the first branch only changes acc, the second
        // resets tmp from acc and iter.
        do {
            if ((Integer.highestOneBit(seed) ^ tmp) >= 12) {
                acc -= (acc | tmp) ^ acc & 0x1a5;
            } else {
                tmp = (acc ^ iter) + (Integer.reverseBytes(seed) ^ acc);
            }
        } while (--iter > 0);
        int mixed = acc ^ (k + v ^ Integer.rotateRight(k, k & 0x1f));
        int folded = k - ((Integer.highestOneBit(k) ^ tmp) + ((k | tmp) ^ k & 0x5a));
        int shifted = tmp + ((seed | mixed) ^ mixed & 0x142);
        int tail = mixed - ((mixed >>> (shifted & 0x1f)) + mixed * v);
        // Precedence groups this as (v + tail + (folded >> (folded & 0x1f))) ^
        // (rotateLeft(shifted, 7) + tail), all with int wraparound.
        return v + tail + (folded >> (folded & 0x1f)) ^ Integer.rotateLeft(shifted, 7) + tail;
    }

    /** Mix two numbers and fold in a Euclid remainder loop to produce a long digest. */
    public long digestPairWide(int x, int y) {
        int t = x ^ y ^ seed;
        int reversed = Integer.reverse(t);
        int start = 597586207;
        int tmp = reversed ^ 0x239e711f;
        // Addition binds tighter than &, so sel is (tmp + t) & 3; 2 and 3 both take the last
        // branch.
        int sel = tmp + t & 3;
        if (sel == 0) {
            start = 0x239e711f ^ 597586207 - tmp + ((tmp | x) ^ tmp & 0x98);
        } else if (sel == 1) {
            start = 597586207 - (tmp >>> (x & 0x1f));
        } else {
            t += Integer.rotateRight(t, 31);
        }
        int left = start - (((tmp | x) ^ tmp & 0x2ea) - (seed + t) * 877);
        int right = tmp - (left * t ^ t * t);
        // Three rounds; the test compares right shifted left by its own low five bits against t.
        for (int round = 3; round-- > 0; ) {
            if (right << (right & 0x1f) != t) {
                t += right + x + (t ^ x);
            } else {
                right += (seed | t) ^ t & 0x1c2;
            }
        }
        int low = left - ((left ^ left) + Integer.rotateRight(right, x & 0x1f));
        int high = right - low;
        // ta and tb are at least 1: Math.abs is taken on the long value, so Integer.MIN_VALUE
        // gives 2147483648 instead of overflowing, and 1 to 256 more is added from the mixed
        // words.
        long ta = Math.abs((long) x) + (high & 0xff) + 1L;
        long tb = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm: when the remainder reaches zero, old holds gcd(ta, tb). For ta = 12
        // and tb = 18 the pairs go (18, 12), (12, 6), (6, 0), so old is 6; remainders start
        // positive and shrink strictly, so the loop ends.
        while (true) {
            long old = ta;
            ta = tb;
            if (ta == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips
                // every high bit of the gcd: gcd 6 with mix -1 gives -7.
                return old ^ (high ^ Integer.rotateLeft(low, 29) - right);
            }
            tb = old % ta;
        }
    }

    /** Re-key map entries with the tag and a hex suffix mixed from each key's hash; values are kept. */
    public Map<String, String> tagMapEntries(Map<String, String> map, String tag) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int pad = 597585902;
        int acc = reversed ^ 0x239e6fee;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Multiplication binds before XOR: h is acc ^ (hashCode * pad), so the running pad
            // scales the key's hash.
            int h = acc ^ k.hashCode() * pad;
            int step = pad + (Integer.rotateRight(s, h & 0x1f) - Integer.rotateLeft(s, pad & 0x1f));
            // step - (step - seed) is seed, so pad restarts at seed for each entry before the two
            // rounds below grow it.
            pad = step - (step - seed);
            int scr = s ^ Integer.reverse(pad) ^ (h + h) * 613;
            acc = h ^ h * scr - (seed ^ scr);
            s = scr - (acc + pad);
            // Two rounds; each adds pad ^ acc to pad and then folds pad - seed into s.
            for (int i = 2; i-- > 0; ) {
                pad += pad ^ acc;
                s ^= pad - seed;
            }
            // The suffix is (rotateLeft(pad, 30) - acc) ^ s in unsigned lowercase hex; a null tag
            // counts as empty and a later colliding key overwrites the earlier value.
            String key = t + k + Integer.toHexString(Integer.rotateLeft(pad, 30) - acc ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Wide-scale digest for two ints finished with a Euclid remainder loop. */
    public long pairDigest(int a, int b) {
        int tmp = a ^ b ^ seed;
        int bitCount = Integer.bitCount(tmp);
        int accB = 597585958;
        int work = bitCount ^ 0x239e7026;
        int accA = work ^ (work + tmp) * 747;
        int base = seed;
        // Shift binds tighter than &, so sel is (accA << (seed & 0x1f)) & 3; any shift of 2 or
        // more clears the low two bits, so with the default seed 838949, whose low five bits are
        // 5, sel is 0.
        int sel = accA << (base & 0x1f) & 3;
        if (sel == 0) {
            accB -= Integer.reverseBytes(accA) ^ tmp;
        } else if (sel == 1) {
            accA -= Integer.highestOneBit(a) ^ accA;
        } else if (sel == 2) {
            accB = Integer.rotateLeft(tmp, base & 0x1f);
            accB -= tmp * accA;
        } else if (sel == 3) {
            accA += ((tmp | accA) ^ tmp & 0x17) + (accA + accA) * 509;
        } else {
            tmp ^= 597585958 - a;
        }
        Integer.rotateRight(accB, tmp & 0x1f);
        // Two rounds each subtract (seed | tmp) ^ (tmp & 0x101) from tmp.
        for (int i = 0; i < 2; i++) {
            tmp -= (seed | tmp) ^ tmp & 0x101;
        }
        int mid = accB - Integer.rotateLeft(tmp, tmp & 0x1f) + (accA - seed);
        int low = ((tmp | accA) ^ tmp & 0x1d1) - Integer.rotateLeft(mid, mid & 0x1f);
        int high = tmp + (accA + a);
        // Both operands are at least 1 and a is widened before Math.abs, so the Euclid loop starts
        // from positive values.
        long ta = Math.abs((long) a) + (high & 0xff) + 1L;
        long tb = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's loop again: old ends as gcd(ta, tb); 9 and 6 step through (6, 3), (3, 0) and
        // give 3.
        while (true) {
            long old = ta;
            ta = tb;
            if (ta == 0L) {
                // The int mix is sign-extended into the long before the XOR, so its sign decides
                // the high word of the result.
                return old ^ (high ^ Integer.rotateLeft(low, 23) - accA);
            }
            tb = old % ta;
        }
    }

    /** Produce a 12-bucket histogram from the characters of the input string, read backwards. */
    public int[] histogramMod12(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int acc = 597585659;
        int work = bitCount ^ 0x239e6efb;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // Shift binds tighter than XOR: sq is (acc * acc) ^ (acc >>> (acc & 0x1f)).
            int sq = acc * acc ^ acc >>> (acc & 0x1f);
            int mixed = sq + Integer.rotateRight(sq, sq & 0x1f);
            int sel = (mixed ^ mixed) & 3;
            if (sel == 0) {
                work += s * mixed;
            } else if (sel == 1) {
                work ^= ch + s - (work - seed);
            } else {
                s -= ch * mixed ^ work + work;
            }
            work ^= (mixed | work) ^ mixed & 0x34d;
            s -= Integer.rotateLeft(work, work & 0x1f);
            acc = mixed ^ ((seed + mixed) * 33 ^ (work + work) * 371);
            // Clearing the sign bit keeps the index in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 6) + work ^ s) & 0x7fffffff) % 12;
            // Each character adds 1 to 4 to one bucket, taken from work's low two bits, so the
            // bucket total lies between n and 4n; a null or empty string gives twelve zeros.
            buckets[bucket] += (work & 3) + 1;
        }
        return buckets;
    }

    /** Produce a 16-bucket histogram from the characters of the input string, read backwards. */
    public int[] histogramMod16(String text) {
        int s = seed;
        int acc = 0x239e6e5d ^ Integer.reverseBytes(s);
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 back to 0.
            char ch = value.charAt(n - 1 - i);
            int work = acc ^ s;
            // Four rounds; k only enters work's update, and s is rotated-XORed by acc each time.
            for (int k = 0; k < 4; k++) {
                s ^= Integer.rotateLeft(acc, s & 0x1f);
                work ^= acc - work - (work + k) * 9;
            }
            // Multiplication binds before XOR, so digit is work ^ (seed * s).
            int digit = work ^ seed * s;
            int opMod = (Integer.reverseBytes(ch) ^ acc) & 3;
            if (opMod == 0) {
                digit = (digit ^ seed) + ((digit | s) ^ digit & 0x15c);
            } else if (opMod == 1) {
                acc ^= Integer.bitCount(s) ^ digit;
            } else if (opMod == 2) {
                digit += acc * s + (s ^ s);
            } else if (opMod == 3) {
                acc ^= (digit ^ digit) + acc * s;
            } else {
                s = Integer.bitCount(digit) ^ acc;
            }
            acc ^= s << (acc & 0x1f) ^ (digit ^ acc);
            // The sign bit is cleared so the bucket lies in 0..15; each character adds 1 to 4 from
            // acc's low two bits, so totals lie between n and 4n.
            int bucket = ((Integer.rotateLeft(digit, 9) - acc ^ s) & 0x7fffffff) % 16;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Partition ints into 10 groups based on a mixed value: returns sorted groups. */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int pad = 597585375;
        int acc = reversed ^ 0x239e6ddf;
        int n = values != null ? Math.min(values.length, 32) : 0;
        // A TreeMap returns groups in ascending group number; inside each list, values stay in
        // processing order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Runs once with iter already decremented to 0, so highestOneBit(iter) is 0: the test
            // compares s with acc and the else branch sets s to acc.
            for (int iter = 1; iter-- > 0; ) {
                if ((Integer.highestOneBit(iter) ^ s) <= acc) {
                    s = s & 0x35 ^ (seed | s);
                } else {
                    s = Integer.rotateRight(acc, iter & 0x1f);
                }
            }
            int k = Integer.highestOneBit(pad) ^ acc;
            // The element enters here: work is (s ^ k) - (k - v), with wraparound.
            int work = (s ^ k) - (k - v);
            int shift = work & 0x1f;
            // sel2 is 0..3, so the four named cases cover every value.
            int sel2 = Integer.rotateLeft(work, shift) & 3;
            if (sel2 == 0) {
                acc ^= (s + acc) * 491;
            } else if (sel2 == 1) {
                work ^= ((seed | work) ^ work & 0x31b) + ((acc | acc) ^ acc & 0x89);
            } else if (sel2 == 2) {
                work ^= Integer.rotateLeft(acc, shift) ^ ((work | work) ^ work & 0x15);
            } else if (sel2 == 3) {
                acc = (Integer.bitCount(s) ^ work) + (Integer.lowestOneBit(seed) ^ s);
            } else {
                acc = s * work;
            }
            pad = (s | acc) ^ s & 0x3b ^ work - acc;
            // Clearing the sign bit keeps group in 0..9.
            int group = ((Integer.rotateLeft(pad, 22) ^ s ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // Stored values are v XOR acc after this element's update, not the inputs themselves.
            list.add(v ^ acc);
        }
        return map;
    }

    /** Compute a digest of two ints using xor folds and an Euclid loop. */
    public long modDigest(int a, int b) {
        int t = a ^ b ^ seed;
        int r = Integer.reverse(t) ^ 0x239e6d77;
        // Two rounds; the comparison is signed, and the else branch clears r to zero.
        for (int i = 2; i-- > 0; ) {
            if ((seed ^ 0x239e6d77) <= t) {
                r ^= t + r ^ (Integer.reverse(r) ^ t);
            } else {
                r ^= r;
            }
        }
        // Subtraction binds first: offset is the constant XOR (597585271 - a), so offset depends
        // on a but not on b.
        int offset = 0x239e6d77 ^ 597585271 - a;
        // Three rounds; r and offset are fixed inside, so t is XORed with the same value each time
        // and the net effect equals one XOR.
        for (int i = 0; i < 3; i++) {
            t ^= (Integer.lowestOneBit(seed) ^ r) + (offset + r) * 909;
        }
        int mixed = t + Integer.rotateRight(t, a & 0x1f);
        int tail = r ^ (mixed + offset) * 235;
        // ta takes mixed's low byte and tb offset's low byte, each plus 1, so both are positive
        // before Euclid's loop.
        long ta = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long tb = Math.abs((long) b) + (offset & 0xff) + 1L;
        while (true) {
            long old = ta;
            ta = tb;
            if (ta == 0L) {
                // old is gcd(ta, tb) here; rotateLeft(offset, 12) + tail is summed before the XOR
                // because + binds tighter than ^.
                return old ^ (mixed ^ Integer.rotateLeft(offset, 12) + tail);
            }
            tb = old % ta;
        }
    }

    /** Split the reversed string wherever a mixed value has bit 2 clear; returns the pieces. */
    public String[] splitOnMarks(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 597585918;
        int work = reversed ^ 0x239e6ffe;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters come from index n - 1 down to 0, so each piece holds its characters
            // reversed, and joining the pieces gives the first 64 characters reversed.
            char ch = value.charAt(n - 1 - i);
            int t = (work >> (s & 0x1f)) - (work - work);
            acc -= Integer.rotateRight(t, seed & 0x1f) ^ seed + acc;
            work = t + acc + Integer.rotateLeft(s, ch & 0x1f);
            // (work | work) ^ (work & 0x218) is work with the bits of 0x218 cleared; 0x218 has its
            // two low bits clear, so sel is work & 3.
            int sel = ((work | work) ^ work & 0x218) & 3;
            if (sel == 0) {
                acc = Integer.highestOneBit(acc) ^ work;
            } else if (sel == 1) {
                work = (work + ch) * 171 + (s >>> (seed & 0x1f));
            } else {
                // The ternary splits the remaining cases: sel 3 adds (s + s) * 499, sel 2 adds the
                // rotation term.
                s += sel != 2 ? (s + s) * 499 : Integer.rotateLeft(acc, work & 0x1f) - (s >>> (seed & 0x1f));
            }
            current.append(ch);
            // A piece ends after any character for which bit 2 of the mixed value is clear, so
            // pieces are never empty; any trailing piece is added after the loop.
            if (((Integer.rotateLeft(acc, 28) + work ^ s) & 4) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        // A null or empty input yields an empty array.
        return words.toArray(new String[words.size()]);
    }

    /** String hash variant that folds the given value plus each character's code, read backwards. */
    public int hashString(String input, int a) {
        int s = a ^ seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597586187;
        int acc = bitCount ^ 0x239e710b;
        String value = input != null ? input : "";
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // Shift binds before the subtraction, so s loses pad shifted left by s's own low five
            // bits.
            s -= pad << (s & 0x1f);
            int t = acc ^ Integer.rotateRight(acc, pad & 0x1f);
            int base = seed;
            acc = t + (s + s - (s ^ base));
            pad = pad - base * acc + (((s | s) ^ s & 0xcc) + Integer.rotateRight(acc, s & 0x1f));
            int sel = Integer.rotateRight(s, acc & 0x1f) & 3;
            if (sel == 0) {
                s -= acc ^ pad;
            } else {
                // The character enters only on the sel == 1 path, as (ch + pad) * 591; steps with
                // sel 0, 2 or 3 do not read ch.
                pad += sel != 1 ? pad + s : (ch + pad) * 591;
            }
        }
        return Integer.rotateLeft(pad, 17) + acc ^ s;
    }

    /** Compute a wide digest of two ints combining folded scalars and a Euclid loop. */
    public long gcdDigest(int a, int b) {
        int t = a ^ b ^ seed;
        int bitCount = Integer.bitCount(t);
        int r = 597586073;
        int k = bitCount ^ 0x239e7099;
        int step = k - k * k;
        // Each pass computes (r - r) - t * step, so r ends as -(t * step) after the four passes.
        for (int i = 0; i < 4; i++) {
            r = r - r - t * step;
        }
        int product = t * r;
        int mixed = r >> (product & 0x1f) ^ Integer.rotateLeft(product, t & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Two rounds with a signed comparison; the else branch adds r shifted right by seed's
            // low five bits.
            if ((Integer.lowestOneBit(r) ^ t) >= mixed) {
                mixed -= (r ^ a) - (Integer.highestOneBit(mixed) ^ r);
            } else {
                r += r >> (seed & 0x1f);
            }
        }
        // Low bytes of t and r, plus 1, keep both Euclid operands positive.
        long ta = Math.abs((long) a) + (t & 0xff) + 1L;
        long tb = Math.abs((long) b) + (r & 0xff) + 1L;
        while (true) {
            long old = ta;
            ta = tb;
            if (ta == 0L) {
                // old is gcd(ta, tb); the int mix is sign-extended before the XOR.
                return old ^ (t ^ Integer.rotateLeft(r, 2) ^ mixed);
            }
            tb = old % ta;
        }
    }

    /** Scramble an array computing per-slot values, then mix with the existing element. */
    public int[] scrambleArray(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597585690;
        int acc = bitCount ^ 0x239e6f1a;
        // Length is capped at 32; null gives an empty array.
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        int n = out.length;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The shift uses seed's low five bits; with the default seed 838949 that shift is 5.
            s -= pad >>> (seed & 0x1f);
            pad ^= Integer.bitCount(pad) ^ s;
            if (pad + pad != 27) {
                pad += (seed | acc) ^ acc & 0x2ec;
            } else {
                acc ^= pad * pad - s;
            }
            // The element enters here through v ^ pad, after pad has been updated for this slot.
            acc = (acc ^ Integer.bitCount(pad)) + (v ^ pad);
            out[i] = Integer.rotateLeft(pad, 11) + acc ^ s;
        }
        return out;
    }

    /** Split the string wherever a mixed value has bit 1 clear; returns the pieces. */
    public String[] splitByBoundary(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597585549;
        int acc = bitCount ^ 0x239e6e8d;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            // Characters are read forward here, so pieces keep the input's order.
            char ch = value.charAt(i);
            // s - (pad + s) is -pad with wraparound.
            int diff = s - (pad + s);
            int shifted = pad - (pad << (seed & 0x1f));
            int first = pair[0] = shifted - acc;
            pair[1] = diff - ch;
            // Two rounds fold pair[0], built from shifted and acc, and pair[1], which carries the
            // character, into diff.
            for (int k = 0; k < 2; k++) {
                int p = pair[k];
                diff -= (shifted ^ p) - (shifted & 0x2ea ^ (p | shifted));
            }
            s = diff ^ first;
            // acc ^ acc is zero, so pad becomes shifted.
            pad = shifted - (acc ^ acc);
            current.append(ch);
            // A piece ends whenever bit 1 of the mixed value is clear; acc is set once before the
            // loop, so only pad and s vary the test.
            if (((Integer.rotateLeft(pad, 29) - acc ^ s) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /** Mix a single int after hashing it with a Hasher, then return the final integer. */
    public int mixWithOffset(int v) {
        // A new Hasher is created on every call and its result for v seeds the rest of the mix, so
        // this output also depends on what that method returns.
        int hashed = new Hasher().mixSingleInt(v);
        int s = seed ^ hashed;
        int acc = Integer.bitCount(s) ^ 0x239e6ec8;
        int t = (s ^ acc) - ((acc | acc) ^ acc & 0x2d5);
        int tmp = t + ((t + t) * 899 + (Integer.reverseBytes(597585608) ^ acc));
        Integer.rotateLeft(tmp, 8);
        for (int i = 0; i < 4; i++) {
            tmp = (seed + 597585608) * 277;
        }
        int rest = tmp - (acc >> (seed & 0x1f));
        // XOR binds loosest, so the result is (rotateLeft(597585608, 20) + acc) ^ (rest + (0 -
        // ((hashed | rest) ^ (rest & 0x224)))).
        return Integer.rotateLeft(597585608, 20) + acc ^ rest + (0 - ((hashed | rest) ^ rest & 0x224));
    }

    /** Scale each double by a factor derived from its bits and the mixer state. */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597585635;
        int acc = bitCount ^ 0x239e6ee3;
        int outLen = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[outLen];
        for (int i = 0; i < outLen; i++) {
            double d = input[i];
            // Only the low 32 bits of each double's bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(d);
            // The do-while runs twice; s and pad evolve here without reading the element.
            int round = 2;
            do {
                s += (seed + s) * 649;
                pad -= (pad | s) ^ pad & 0x28;
            } while (--round > 0);
            s = (Integer.highestOneBit(bits) ^ pad) - (s - seed);
            acc = acc + ((acc + bits) * 731 - (s >> (pad & 0x1f))) + (Integer.highestOneBit(bits) ^ s)
                    - ((seed | pad) ^ pad & 0x39b ^ s + s);
            // Scale is 1.0 to 128.0 and the divisor |acc| + 1 is at least 1, with acc widened
            // before Math.abs, so signs are kept and zeros stay zero.
            out[i] = d * (((Integer.rotateLeft(pad, 24) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Accumulate a new value from ints and produce a transformed int array. */
    public int[] transformInts(int[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int pad = 597585992;
        int acc = reversed ^ 0x239e7048;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            // Subtraction binds before XOR: t is s ^ (acc - pad - (pad ^ (pad & 0x247))).
            int t = s ^ acc - pad - ((pad | pad) ^ pad & 0x247);
            s = (t ^ Integer.bitCount(v)) + (pad ^ t);
            pad += Integer.rotateRight(pad, seed & 0x1f);
            // The rotate distance is (acc + (bitCount(v) ^ s ^ (s - pad))) & 0x1f, since + binds
            // tighter than &.
            acc = ((s | v) ^ s & 0x278) - Integer.rotateLeft(pad, acc + (Integer.bitCount(v) ^ s ^ s - pad) & 0x1f);
            int guard = 3;
            // Three passes; the test reads only pad and seed, which do not change inside, so all
            // three take the same branch.
            do {
                if (Integer.rotateLeft(pad, seed & 0x1f) < 13) {
                    acc ^= s + v;
                } else {
                    acc -= (acc ^ pad) + (acc + s) * 939;
                }
            } while (--guard > 0);
            // Output is rotateLeft(pad, 5) ^ s ^ acc, one int per input up to 32.
            out[i] = Integer.rotateLeft(pad, 5) ^ s ^ acc;
        }
        return out;
    }

    /** Search for a value whose mixed result equals the target; returns the last such index or -1. */
    public int locateMatch(int[] values, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverseBytes(s);
        int pad = 597586131;
        int acc = reversed ^ 0x239e70d3;
        int n = values != null ? Math.min(values.length, 32) : 0;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // pad ^ pad is zero, so t is s ^ (s * pad).
            int t = s ^ (s * pad ^ (pad ^ pad));
            acc ^= Integer.bitCount(t);
            // sel is 0..3, so one of the four named branches runs for every element.
            int sel = ((t | v) ^ t & 0x2b7) & 3;
            if (sel == 0) {
                Integer.rotateRight(t, t & 0x1f);
            } else if (sel == 1) {
                acc -= (acc >>> (pad & 0x1f)) - ((acc | t) ^ acc & 0x3a3);
            } else if (sel == 2) {
                int base = seed;
                acc ^= ((acc | base) ^ acc & 0x389) - (acc >> (base & 0x1f));
            } else if (sel == 3) {
                // t -= t + v leaves t = -v.
                t -= t + v;
            } else {
                t ^= (t + v) * 485;
            }
            pad = t ^ v;
            int u = t + seed ^ (pad + v) * 85;
            s = u ^ (Integer.rotateLeft(u, v & 0x1f) ^ acc - acc);
            // The last match wins; -1 when none of the first 32 elements match.
            if ((Integer.rotateLeft(pad, 1) - acc ^ s) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Count trimmed tokens, each suffixed with a mixed hex digit, in a map. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597585342;
        int acc = bitCount ^ 0x239e6dbe;
        int n = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int base = seed;
            s ^= acc * base;
            // pad - pad is zero, so this tests whether the token's hash is positive; null tokens
            // (hash 0) and negative hashes take the else branch.
            if (pad - pad < h) {
                pad = pad * s + ((s | pad) ^ s & 0x2ba);
                s += (base | s) ^ s & 0x3d2;
            } else {
                acc += pad >> (h & 0x1f);
            }
            Integer.lowestOneBit(h);
            // Each pass sets acc to s ^ s, zero, and acc += pad * acc below then keeps it at zero.
            for (int k = 0; k < 4; k++) {
                acc = s ^ s;
            }
            int shift = s & 0x1f;
            // With acc zero every term but the last cancels, so pad becomes -rotateLeft(s, s &
            // 0x1f).
            pad = (pad ^ pad + acc) - (s ^ s) ^ Integer.rotateRight(acc, shift) - Integer.rotateLeft(s, shift);
            acc += pad * acc;
            String raw = tokens[i];
            // With acc zero the suffix is (rotateLeft(pad, 18) ^ s) & 0x1f in hex, one or two
            // digits; the key body is the trimmed token, or empty for null.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pad, 18) - acc ^ s) & 0x1f);
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Re-key map entries with the tag and a hex suffix mixed from each key's hash. */
    public Map<String, String> rekeyMapWithSalt(Map<String, String> map, String tag) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int pad = 597585634;
        int acc = reversed ^ 0x239e6ee2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Nested subtraction: step is pad - (s - acc - (s ^ pad)).
            int step = pad - (s - acc - (s ^ pad));
            s += step + s;
            pad = step * acc + (acc + h);
            // selector is 0..3, so every value has a named branch.
            int selector = (s ^ h) & 3;
            if (selector == 0) {
                acc = Integer.rotateLeft(s, h & 0x1f);
            } else if (selector == 1) {
                acc ^= (seed + pad) * 829;
            } else if (selector == 2) {
                acc += s ^ pad;
            } else if (selector == 3) {
                s = acc >> (seed & 0x1f);
            } else {
                s ^= s << (acc & 0x1f);
            }
            int digest = Integer.rotateLeft(pad, 17) ^ s ^ acc;
            // Tag, original key and unsigned hex digest are concatenated; a null tag counts as
            // empty, and a later colliding key replaces the earlier value.
            String key2 = t + k + Integer.toHexString(digest);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Encode a string into printable characters (64-symbol range from space) derived from mixed codes. */
    public String encodeChars(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int acc = 597585574;
        int work = bitCount ^ 0x239e6ea6;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int sel = s - s & 3;
            if (sel == 0) {
                acc -= s + seed ^ (s ^ work);
            } else if (sel == 1) {
                work += work;
            } else {
                acc -= work + work - (acc >> (seed & 0x1f));
            }
            int mixed = (work | acc) ^ work & 0xdd;
            int base = seed;
            int t = acc + (mixed + (acc ^ base));
            Integer.bitCount(base);
            Integer.rotateLeft(work, seed & 0x1f);
            // The character enters here next to (seed + t) * 759; acc and s carry forward, so each
            // output character depends on every earlier input character.
            acc = t + (work ^ ch ^ (seed + t) * 759);
            s = ((work | work) ^ work & 0x31e) + (acc - work);
            // Six masked bits plus 32 give a character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 27) - work ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixed hash of a string, read backwards, using char codes and rotated XORs with accumulated bits. */
    public int hashChars(String input, int a) {
        int s = a ^ seed;
        int reversed = Integer.reverse(s);
        int acc = 597585850;
        int tmp = reversed ^ 0x239e6fba;
        String value = input != null ? input : "";
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped range back to index 0.
            char ch = value.charAt(n - 1 - i);
            int base = seed;
            int mixed = tmp << (base & 0x1f) ^ ((tmp | s) ^ tmp & 0x115);
            int t;
            // Signed comparison: any wrapped negative value of (s + s) * 113 takes this branch,
            // while values above 65535 never do, since ch is at most 65535.
            if ((s + s) * 113 < ch) {
                int rotated = Integer.rotateRight(tmp, ch & 0x1f);
                t = rotated ^ (mixed + base) * 153;
                s += tmp - base;
            } else {
                t = mixed + ((base + mixed) * 335 - (mixed + mixed));
            }
            // s loses seed + t on every character.
            s -= seed + t;
            Integer.rotateLeft(tmp, t & 0x1f);
            tmp = Integer.reverse(t) ^ s;
            acc = t + Integer.rotateRight(tmp, seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 15) + tmp ^ s;
    }

    /** Mix codepoint stream into 16 buckets, returning counts. */
    public int[] histogramChars(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pad = 597585322;
        int work = bitCount ^ 0x239e6daa;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int rotated = Integer.rotateRight(pad, seed & 0x1f);
            int base = seed;
            int lead = work - (rotated + (acc >>> (base & 0x1f)));
            // pad - pad is zero, so mixed is 2 * lead - pad with wraparound.
            int mixed = lead + (pad - pad - (pad - lead));
            int folded = acc ^ base * mixed;
            int shift = folded & 0x1f;
            if (Integer.rotateRight(mixed, shift) < pad) {
                acc = folded + (Integer.rotateLeft(mixed, pad & 0x1f) + (pad + folded));
                mixed ^= Integer.rotateRight(acc, seed & 0x1f) + (acc + acc) * 933;
            } else {
                acc = folded - (mixed >> shift);
            }
            work = mixed - (seed ^ acc);
            // Precedence gives (pad & 0x2db) ^ pad ^ (ch + acc): pad with the bits of 0x2db
            // cleared, XOR the character plus acc; ch enters only here.
            pad = pad & 0x2db ^ (pad | pad) ^ ch + acc;
            // Index 0..15 after clearing the sign bit; each character adds 1 to 4 from work's low
            // two bits.
            int bidx = ((Integer.rotateLeft(pad, 18) ^ acc ^ work) & 0x7fffffff) % 16;
            buckets[bidx] = buckets[bidx] + ((work & 3) + 1);
        }
        return buckets;
    }

    /** Complex mix transforming one int into another through a series of rotations. */
    public int mixValue(int v) {
        int work = seed ^ v;
        int acc = Integer.reverseBytes(work) ^ 0x239e6e1f;
        int temp = acc - ((597585439 + acc) * 227 + (Integer.bitCount(acc) ^ work));
        int mixed = work - ((temp + v) * 247 - (Integer.bitCount(temp) ^ temp));
        int shift = v & 0x1f;
        // sel is 0..3: 0 rewrites temp, 1 subtracts the rotation of temp from mixed, 2 and 3
        // subtract the fixed constant.
        int sel = Integer.rotateLeft(mixed, shift) & 3;
        if (sel == 0) {
            temp ^= v ^ mixed ^ 597585439 + temp;
        } else {
            mixed -= sel != 1 ? 2020986674 : Integer.rotateLeft(temp, shift);
        }
        int base = seed;
        // lead depends on seed and mixed, and so on v through mixed.
        int lead = 597585439 + ((597585439 + base) * 901 ^ (mixed + 597585439) * 701);
        int tail = temp + ((Integer.lowestOneBit(base) ^ temp) + (lead + mixed) * 783);
        return Integer.rotateLeft(lead, 8) - tail ^ mixed;
    }

    /** Generate a list of up to 64 longs by applying mixing to simple ints. */
    public List<Long> buildLongList(int count) {
        // count is mixed into the starting state, so lists for different counts are different
        // sequences, not prefixes of one another.
        int s = seed ^ count;
        int acc = 0x239e6ed1 ^ Integer.reverseBytes(s);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int tmp = Integer.rotateLeft(s, seed & 0x1f) ^ s + s;
            // Runs once; the test compares tmp * acc with s, both with wraparound.
            for (int guard = 1; guard-- > 0; ) {
                if (tmp * acc == s) {
                    s = tmp >> (seed & 0x1f);
                } else {
                    acc = Integer.bitCount(acc) ^ s ^ s * s;
                }
            }
            int half = tmp - Integer.rotateRight(tmp, acc & 0x1f);
            // High word is rotateLeft(half, 28) ^ s ^ acc and low word is half read unsigned.
            long value = (long) (Integer.rotateLeft(half, 28) ^ s ^ acc) << 32 ^ half & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /** Digest of two ints from a single branching mix followed by an Euclid remainder loop. */
    public long gcdPairDigest(int a, int b) {
        int t = a ^ b ^ seed;
        int reversed = Integer.reverse(t);
        int pad = 597585390;
        int r = reversed ^ 0x239e6dee;
        int step = r - r * t;
        int mixed = t ^ 0x239e6dee;
        int sum = 597585390 + mixed;
        int chain = step - (t ^ step) + sum * 623;
        int part = mixed ^ sum;
        // & binds tighter than XOR, so the test is (part | chain) ^ (part & 0x352) compared,
        // signed, with 597585390; the else branch changes pad instead of part.
        if (((part | chain) ^ part & 0x352) < 597585390) {
            part ^= (0x239e6dee | chain) ^ 0xe0;
        } else {
            pad = 597585390 + (Integer.reverse(1) ^ part);
        }
        // Math.abs on the widened value and the added low byte plus 1 keep both Euclid operands
        // positive.
        long ta = Math.abs((long) a) + (part & 0xff) + 1L;
        long tb = Math.abs((long) b) + (pad & 0xff) + 1L;
        while (true) {
            long old = ta;
            ta = tb;
            if (ta == 0L) {
                // old is gcd(ta, tb); the int mix is sign-extended before the XOR.
                return old ^ (part ^ Integer.rotateLeft(pad, 1) ^ chain);
            }
            tb = old % ta;
        }
    }

    /** Combine two ints by mixing them with the seed through a single branching step. */
    public int combineInts(int x, int y) {
        // x and y enter the state through their XOR, but x alone also sets the rotate distance
        // below, so the two arguments play different roles.
        int s = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(s);
        int pad = 597585843;
        int acc = reversed ^ 0x239e6fb3;
        int folded = s + (((acc | s) ^ acc & 0x3dd) - (Integer.bitCount(acc) ^ 0x239e6fb3));
        int t;
        // The comparison is signed; acc << 19 moves acc's low 13 bits to the top, so its sign
        // comes from bit 12 of acc.
        if (acc << 19 >= 597585843) {
            t = folded - (folded >> 19);
            pad = 0x239e6fb3 ^ ((t | 0x239e6fb3) ^ t & 0x27a);
        } else {
            t = folded ^ ((seed | 0x239e6fb3) ^ 0xb0);
        }
        int mixed = Integer.rotateRight(pad, x & 0x1f) - (acc - seed);
        // Precedence gives (mixed + mixed * mixed) ^ (t ^ rotateLeft(pad, 17)).
        return mixed + mixed * mixed ^ (t ^ Integer.rotateLeft(pad, 17));
    }

    /** Encode a string into printable characters (64-symbol range from space) derived from mixed codes. */
    public String encodeString(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 597585804;
        int work = reversed ^ 0x239e6f8c;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // Two rounds; the first branch needs work - seed of at least 28, signed, and the else
            // branch only changes acc.
            for (int k = 2; k-- > 0; ) {
                if (work - seed >= 28) {
                    work -= Integer.rotateLeft(acc, acc & 0x1f) - ((work | s) ^ work & 0x57);
                } else {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            int low = Integer.lowestOneBit(s) ^ work;
            Integer.reverseBytes(seed);
            int shifted = low >> (work & 0x1f);
            s = low ^ (Integer.bitCount(seed) ^ low) + (low - shifted);
            // Precedence gives shifted ^ (ch * s + (s - shifted)); the character enters only here.
            acc = shifted ^ ch * s + (s - shifted);
            // Six masked bits plus 32 give a character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 8) - work ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scramble an int array via rotations seeded by the mixer. */
    public int[] mixInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int pad = 597585514;
        int acc = bitCount ^ 0x239e6e6a;
        int n = values != null ? Math.min(values.length, 32) : 0;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            pad ^= (s + s) * 571;
            int mask = (acc | s) ^ s & 0x200;
            // sel is 0..3; values 2 and 3 share the last branch.
            int sel = (Integer.reverse(pad) ^ mask) & 3;
            if (sel == 0) {
                pad -= (pad + pad) * 233 + (pad >>> (v & 0x1f));
            } else if (sel == 1) {
                mask = (s >>> (v & 0x1f)) - (pad << (seed & 0x1f));
            } else {
                s ^= (mask ^ s) - ((s | mask) ^ s & 0x17d);
            }
            Integer.rotateRight(s, seed & 0x1f);
            Integer.highestOneBit(mask);
            // Four passes each rotate mask by the low five bits of the previous pad, so the final
            // pad is a rotation of mask.
            for (int k = 0; k < 4; k++) {
                pad = Integer.rotateLeft(mask, pad & 0x1f);
            }
            acc = mask + Integer.rotateRight(pad, mask & 0x1f);
            // Output is (rotateLeft(pad, 13) - acc) ^ s, one int per input up to 32.
            out[i] = Integer.rotateLeft(pad, 13) - acc ^ s;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, in order, into characters from space to underscore,
     * one output per input, with state, mask and rolling carried from character to character.
     */
    public String digestForward(String s) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x18C6C111;
        int rolling = 0x18C6C101 + 16;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Four terms built from state, rolling, mask and the character; the loop folds them
            // into state in order, each added to rolling and scaled by 469.
            int[] parts = new int[4];
            char c = s.charAt(i);
            parts[0] = seed * state;
            parts[1] = Integer.highestOneBit(rolling) ^ mask;
            parts[2] = state << (mask & 31);
            parts[3] = rolling - c;
            for (int k = 0; k < 4; k++) {
                state = state - ((parts[k] + rolling) * 469 - ((state | state) ^ (state & 0x3A9)));
            }
            rolling = (rolling + rolling) * 767 + (rolling ^ Integer.reverse(mask));
            int tmp = (state ^ ((mask) * c + ((seed) + mask) * 371));
            mask = mask - (tmp + c);
            // gate is 0..3; the default branch serves gate 3.
            int gate = (rolling * rolling) & 0x3;
            switch (gate) {
                case 0:
                    rolling = rolling - ((rolling - mask) ^ (c * rolling));
                    break;
                case 1:
                    rolling = ((mask + tmp) * 837) ^ rolling;
                    break;
                case 2:
                    mask = (rolling * mask) + ((mask + c) * 543);
                    break;
                default:
                    mask = mask - (c + mask - Integer.rotateRight(rolling, tmp & 31));
                    break;
            }
            // Unsigned shift by rolling's low five bits; a shift of 0 makes state tmp - tmp, which
            // is 0.
            state = tmp - (tmp >>> (rolling & 31));
            int codePoint = 32 + (((state ^ (Integer.rotateLeft(rolling, 20) - mask)) & 63));
            out.append((char) codePoint);
        }
        return out.toString();
    }

    /**
     * Encodes the first 64 characters read from last to first into characters from space to
     * underscore, one per input character.
     */
    public String digestReverse(String s) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x18C6C27F;
        int rolling = 0x18C6C27F;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt((limit - 1) - i);
            int mixed = (mask ^ Integer.reverseBytes(mask)) + Integer.rotateLeft(mask, mask & 0x1F);
            mask = mask - mixed;
            // Only the character's highest set bit enters here: 'a' (97) gives 64, as does every
            // code from 64 to 127.
            int scaled = state ^ Integer.highestOneBit(c);
            // Runs once with k = 1, so (k - 1) & 31 is 0 and rolling >>> 0 adds rolling itself.
            for (int k = 1; k > 0; k--) {
                mask = mask + (scaled + scaled);
                rolling = rolling + (rolling >>> ((k - 1) & 31)) + (rolling >> (rolling & 31));
            }
            // The full character code enters here, after mask has absorbed the scaled state.
            state = mask ^ c;
            int codePoint = 32 + (((Integer.rotateLeft(rolling, 15) ^ state ^ mask) & 63));
            out.append((char) codePoint);
        }
        return out.toString();
    }

    /**
     * Produces one long per input int, at most 32; each output is the XOR of all packed values so
     * far, so out[i] ^ out[i-1] recovers element i's packed value.
     */
    public long[] mixLongs(int[] ints) {
        int state = seed;
        int invert = Integer.reverse(state) ^ 0x18C6C2AF;
        int accum = 0x18C6C2AF;
        if (ints == null) ints = new int[0];
        int limit = Math.min(ints.length, 32);
        long[] out = new long[limit];
        long shadow = 0;

        for (int i = 0; i < limit; i++) {
            int side = ints[i];
            // phase is 0..3; the four numbered cases cover it.
            int phase = (state + side) & 3;
            switch (phase) {
                case 0:
                    invert = invert ^ ((invert + state) * 277);
                    break;
                case 1:
                    invert = invert + ((invert | state) ^ (invert & 0x2D1));
                    break;
                case 2:
                    state = state + (accum ^ invert);
                    break;
                case 3:
                    invert = ((invert << (seed & 31)) - (accum ^ state));
                    break;
                default:
                    state = state - ((state * seed));
                    break;
            }
            // Four rounds; the test compares a masked form of accum and state with invert, which
            // no branch here changes.
            for (int k = 0; k < 4; k++) {
                if (((accum | state) ^ (accum & 0x394)) == invert) {
                    accum = accum + ((accum | side) ^ (accum & 0x1A2)) + (state * invert);
                } else {
                    accum = accum - ((invert ^ state) ^ (((seed + accum) * 73)));
                }
            }
            int curve = (invert & 0x36B) ^ (invert | accum);
            accum = accum + (curve ^ accum);
            invert = curve ^ (state + accum) * 779;
            // High word rotateLeft(accum, 4) ^ state ^ invert, low word accum read unsigned.
            long fused = ((long) (Integer.rotateLeft(accum, 4) ^ state ^ invert) << 32) ^ (accum & 0xFFFFFFFFL);
            shadow = shadow ^ fused;
            out[i] = shadow;
        }
        return out;
    }

    /**
     * Computes one mixed int per input, at most 32, and returns those values sorted; the inputs
     * themselves are not returned and nothing links a sorted value back to its source index.
     */
    public int[] sortMixed(int[] src, boolean descending) {
        int local = seed;
        int mix = Integer.reverse(local) ^ 0x18C6C323;
        int buffer = 0x18C6C323;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            mix = Integer.rotateRight(local, mix & 31);
            int spread = mix - local;
            buffer = Integer.rotateLeft(buffer, v & 31) - ((seed | mix) ^ (mix & 0x9A));
            Integer.highestOneBit(spread);
            // mix - (mix - buffer) is buffer, so after these passes mix equals buffer.
            for (int p = 0; p < 2; p++) mix = mix - (mix - buffer);
            // Three passes each add v - 2 * buffer to spread and reduce mix by its own arithmetic
            // shift.
            for (int q = 0; q < 3; q++) {
                spread = spread + v - (buffer + buffer);
                mix = mix - (mix >> (mix & 31));
            }
            // spread - spread is zero, so folded is spread.
            int folded = spread + (spread - spread);
            local = folded - (folded - buffer + Integer.rotateLeft(folded, folded & 31));
            tmp[i] = (Integer.rotateLeft(buffer, 22) + mix ^ local);
        }

        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into place; equal values are interchangeable, and with at most
        // 32 values the quadratic scan stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Returns size clamped to 0..64 longs; size is also mixed into the starting phase, so lengths
     * 3 and 4 give unrelated sequences.
     */
    public List<Long> expandLongs(int size) {
        int phase = seed ^ size;
        int cursor = Integer.reverse(phase) ^ 0x18C6C388;
        int span = 0x18C6C388;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, size));

        for (int i = 0; i < cap; i++) {
            // offset counts down: with cap 3 it takes 2, 1, 0.
            int offset = (cap - 1) - i;
            for (int k = 0; k < 2; k++) {
                // Signed comparison with wraparound: for positive phase it holds unless span +
                // phase overflows, for negative phase only when the sum underflows.
                if ((span + phase) > span) {
                    phase = phase ^ (phase + offset);
                } else {
                    cursor = cursor ^ (seed);
                }
            }
            span = (cursor << (phase & 31)) - (phase >> (cursor & 31)) - ((phase + offset) * 865);
            // Three rounds each reduce cursor by two rotations and fold its arithmetic shift into
            // span.
            for (int m = 0; m < 3; m++) {
                cursor = cursor - (Integer.rotateLeft(phase, seed & 31) ^ Integer.rotateLeft(cursor, offset & 31));
                span = span ^ (cursor >> (cursor & 31));
            }
            cursor = cursor + (phase ^ cursor);
            int mix = Integer.rotateLeft(span, 2) ^ phase ^ cursor;
            // The left shift drops mix's sign extension, so the high word is exactly mix; the low
            // word is span read unsigned.
            long hi = ((long) mix) << 32;
            long lo = (long) span & 0xFFFFFFFFL;
            long token = hi ^ lo;
            out.add(token);
        }
        return out;
    }

    /**
     * Tallies up to 32 keys under trimmed names with a mixed hex suffix, keeping first-appearance
     * order; null input counts nothing.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int local = seed;
        int mix = Integer.reverse(local) ^ 0x18C6C417;
        int offset = 0x18C6C3D7 + 64;
        if (keys == null) keys = new String[0];
        int limit = Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();

            // Three rounds with k = 3, 2, 1; gate is local shifted left by k and compared, signed,
            // with 5.
            for (int k = 3; k > 0; k--) {
                int gate = (local << (k & 31));
                if (gate >= 5) {
                    local = local ^ (mix - h - ((offset | mix) ^ (offset & 0x178)));
                } else {
                    mix = ((local >>> (seed & 31))) + Integer.rotateRight(mix, offset & 31);
                }
            }

            int a = mix + offset;
            // route is 0..3, so the four named branches cover it.
            int route = a & 3;
            int diff;
            if (route == 0) {
                diff = local - offset;
            } else if (route == 1) {
                diff = offset - (offset ^ local);
            } else if (route == 2) {
                diff = (mix * h) ^ (local - h);
            } else if (route == 3) {
                diff = (offset - (mix + seed + ((seed + offset) * 103)));
            } else {
                int patch = (mix | local) ^ (mix & 0x198);
                diff = offset - patch;
            }

            int combo = (local + local);
            int spun = (diff + local) * 191 ^ combo;
            mix = mix + Integer.rotateRight(mix, seed & 31);
            offset = spun ^ (local * spun - combo);

            // Trimming and the null-to-empty step come after hashing, so " a" and "a" mix
            // differently but share the body of their tally key.
            key = (key == null) ? "" : key.trim();
            // The suffix is 0..31 in hex, one or two characters, so different bodies can meet: "a"
            // + "1f" and "a1" + "f" are both "a1f".
            String sig = key + Integer.toHexString((Integer.rotateLeft(offset, 7) ^ local ^ mix) & 0x1F);
            Integer c = tally.get(sig);
            // A new key starts at 1; a repeat adds 1 to its count.
            int inc = (c == null) ? 1 : (c + 1);
            tally.put(sig, inc);
        }
        return tally;
    }

    /**
     * Digests at most 16 rows and 16 columns into a long, reading each row from its last column to
     * its first and skipping null rows.
     */
    public long foldMatrixA(int[][] m) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C0D9;
        int r = 0x18C6C0B9 + 32;
        if (m == null) m = new int[0][];

        int rows = Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = m[i][j2];

                int base = q - Integer.rotateLeft(r, q & 31);
                // Only the lowest set bit of v enters here: 12 gives 4, 0 gives 0.
                int x = Integer.lowestOneBit(v) ^ base;
                int pShift = p & 31;
                int spread = base + (x ^ Integer.rotateRight(p, pShift));
                int rShift = r & 31;
                int peak = Integer.rotateLeft(p, pShift) + (p << rShift);
                // Signed comparison after peak - seed wraps.
                if (peak - seed > spread) {
                    q = spread - ((r >>> (v & 31)) + (peak << (v & 31)));
                    r = r - (peak << rShift);
                } else {
                    q = spread ^ ((peak | spread) ^ (peak & 0x1AB));
                }
                p = ((seed | peak) ^ (peak & 0x2CC)) + ((q | peak) ^ (q & 0x1FE)) + peak;
            }
        }
        // High word (rotateLeft(r, 19) - q) ^ p, low word r read unsigned; a null or empty matrix
        // returns the value from the starting state.
        long hi = ((long) ((Integer.rotateLeft(r, 19) - q) ^ p) << 32);
        long lo = (long) r & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Digests at most 16 rows and 16 columns into a long, each row read from its last column to
     * its first, null rows skipped.
     */
    public long foldMatrixB(int[][] m) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x18C6C0CA;
        int r = 0x18C6C08A + 64;
        if (m == null) m = new int[0][];

        int rows = Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = m[i][j2];

                int pivot = p - (q + r) * 167;
                // Four rounds; the first branch needs pivot + q to equal 23 exactly, and the cell
                // value is read only there.
                for (int k = 0; k < 4; k++) {
                    if (pivot + q == 23) {
                        r = (r * v) ^ (pivot - seed);
                    } else {
                        q = q - (Integer.bitCount(r) ^ pivot);
                    }
                }

                int bend = q + r;
                // bend & 3 is 0..3: 0 adjusts pivot, 1 XORs q into r, 2 and 3 subtract q + pivot
                // from r.
                switch (bend & 3) {
                    case 0:
                        pivot = pivot + (Integer.reverse(seed) ^ q ^ (r ^ seed));
                        break;
                    case 1:
                        r = r ^ q;
                        break;
                    default:
                        r = r - (q + pivot);
                        break;
                }
                p = pivot ^ Integer.rotateRight(r, q & 31);
                r = q ^ p;
                q = q + ((p * p) ^ Integer.rotateLeft(p, r & 31)) - ((seed | r) ^ (r & 0xC7));
            }
        }
        long hi = ((long) ((Integer.rotateLeft(r, 20) + q) ^ p) << 32);
        long lo = (long) r & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into characters from space to
     * underscore.
     */
    public String scrambleText(String s) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x18C6C21E;
        int r = 0x18C6C21E;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt((limit - 1) - i);
            int a = r - (Integer.rotateLeft(r, r & 31) - (Integer.highestOneBit(seed) ^ r));
            // Shift binds tighter than XOR; the character's low five bits set the arithmetic shift
            // of q.
            int d = a + ((a | a) ^ (a & 0x293) ^ (q >> (c & 31)));
            for (int k = 0; k < 2; k++) {
                p = p ^ ((d ^ seed) + ((q | c) ^ (q & 0x3C6)));
                d = d ^ (Integer.reverseBytes(seed) ^ q);
            }
            p = p - (((seed | q) ^ (q & 0x2A9)) - (d + p) * 21);
            // q - q is zero, so r becomes d.
            r = d - (q - q);
            int ch = 32 + (((Integer.rotateLeft(r, 5) - q) ^ p) & 63);
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks; null or
     * empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C47A;
        int r = 0x18C6C47A;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt((limit - 1) - i);
            // Three rounds with a = 3, 2, 1; a is XORed into r before q is reduced.
            for (int a = 3; a > 0; a--) {
                r = r ^ ((p ^ q) - ((p + p) * 967));
                q = q - (r ^ a);
            }
            int mixed = r ^ ((q - seed) ^ ((p | r) ^ (p & 0x298)));
            q = q + seed + p;
            int spun = mixed - ((p + mixed) ^ Integer.rotateLeft(mixed, mixed & 31));
            for (int b = 0; b < 2; b++) {
                if ((p >>> (p & 31)) <= p) {
                    p = p - ((q * spun) ^ (Integer.reverseBytes(q) ^ spun));
                } else {
                    spun = spun - (p - p);
                }
            }
            int folded = spun ^ (q * q);
            r = folded + ((p * p) - (folded + folded));

            cur.append(c);
            // A chunk ends when the low two bits of the mixed value are both zero; the character
            // is appended but never mixed, so chunk boundaries depend only on the seed and the
            // position.
            if (((Integer.rotateLeft(r, 7) ^ p ^ q) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    public int mixScalar(int x) {
        int p = (seed ^ x);
        int q = Integer.reverse(p) ^ 0x18C6C103;
        int r = 0x18C6C0C3 + 64;
        // The constant is shifted left by q's low five bits before being added to p.
        int s = p + (0x18C6C103 << (q & 31));
        int u = q ^ ((q + x) * 515);

        for (int i = 0; i < 2; i++) {
            // XORing s with its lowest set bit clears that bit: s = 12 gives 8, s = 0 gives 0.
            int low = Integer.lowestOneBit(s) ^ s;
            // Signed comparison: a negative low takes the else branch.
            if (low >= 7) {
                u = (0x18C6C103 + x) * 277;
            } else {
                u = u - ((u + s) * 249 - 1305901559);
            }
        }

        int v = s + 0x18C6C103;
        int w = (u ^ ((seed | 0x18C6C103) ^ 0x103 ^ v) ^ Integer.bitCount(s)) + v * 777;
        // Two rounds; the test (s + s) >= i is signed and wraps for large s.
        for (int i = 0; i < 2; i++) {
            if ((s + s) >= i) {
                r = r + ((s >> (s & 31)) + ((s + r) * 701));
            } else {
                s = (s + r) * 813;
            }
        }
        int z = s + (Integer.rotateLeft(w, w & 31) - (s - seed));
        return (Integer.rotateLeft(r, 16) - w) ^ z;
    }

    /**
     * Encodes up to the first 64 characters, in order, into characters from space to underscore.
     */
    public String scrambleForward(String s) {
        int p = seed;
        int q = 0x18C6C213;
        int r = Integer.reverse(p) ^ 0x18C6C213;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            p = ((q | r) ^ (q & 0x14D)) + (p + r);
            // route is 0..3; the default serves 3, where the ternary picks seed * q ^ 0.
            int route = ((p | c) ^ (p & 0x2BF)) & 3;
            switch (route) {
                case 0:
                    r = r + (r ^ c);
                    break;
                case 1:
                    r = r + ((q | p) ^ (q & 0x57) ^ (r ^ p));
                    break;
                case 2:
                    q = q - Integer.rotateLeft(q, q & 31);
                    break;
                default:
                    r = r - (route != 3 ? p >> (p & 31) : seed * q ^ (p ^ p));
                    break;
            }
            q = q - ((p ^ p) - ((q + q) * 789));
            // Two rounds; r is multiplied by seed each time, so a zero seed clears r here.
            for (int k = 0; k < 2; k++) {
                p = p ^ (((p | seed) ^ (p & 0xF1)) - p * seed);
                r = r * seed;
            }
            r = r - (Integer.bitCount((r)) ^ r);
            int code = 32 + (((Integer.rotateLeft(q, 6) + r) ^ p) & 63);
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Folds at most 32 longs into one long; null or empty input returns the value from the
     * starting state.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x18C6C11D;
        int count = 0x18C6C0DD + 64;
        if (arr == null) arr = new long[0];
        int limit = Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            // v >>> 32 brings the high word down and the int cast keeps the low word of the XOR,
            // so the int is high ^ low: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int rot;
            // count ^ seed equals count only when seed is zero, so the first branch runs only for
            // a zero seed.
            if ((count ^ seed) == count) {
                count = count ^ Integer.rotateLeft(mask, seed & 31);
                rot = Integer.rotateRight(count, seed & 31);
            } else {
                rot = (count + folded) * 547;
            }
            int bend = mask + rot;
            Integer.rotateRight(count, seed & 31);
            Integer.rotateLeft(bend, count & 31);
            // Two rounds; state is read but not assigned anywhere in this loop, so it stays equal
            // to seed.
            for (int j = 0; j < 2; j++) {
                count = count - (seed ^ bend ^ ((state | count) ^ (state & 0x6A)));
            }
            count = count ^ Integer.bitCount(bend);
            int merge = bend - ((state + folded) * 839 - ((seed | count) ^ (count & 0x3D9)));
            mask = merge + (Integer.rotateRight(merge, folded & 31) ^ Integer.rotateRight(count, count & 31));
        }

        int out = Integer.rotateLeft(count, 3) ^ state ^ mask;
        long hi = ((long) out) << 32;
        long lo = (long) count & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns size clamped to 0..64 longs, with size mixed into the starting state.
     */
    public List<Long> expandSeeds(int size) {
        int local = seed ^ size;
        int mix = Integer.reverseBytes(local) ^ 0x18C6C39B;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            // side counts down from limit - 1 to 0.
            int side = (limit - 1) - i;
            int dark = local >>> (local & 31);

            int[] r = new int[2];
            r[0] = seed * local;
            r[1] = local * mix;
            // Two rounds fold r[0] and r[1] into dark as (dark & 0x209) ^ (r[j] | dark).
            for (int j = 0; j < 2; j++) {
                dark = dark & 0x209 ^ (r[j] | dark);
            }
            int out0 = dark - ((Integer.reverse(mix) ^ local) + (mix - side));
            mix = mix ^ ((mix + mix) * 151);

            long hi = (((long) (Integer.rotateLeft(out0, 8) ^ local ^ mix)) << 32);
            long lo = (long) out0 & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Returns size clamped to 0..64 longs, each packing a mixed high word with mix as the unsigned
     * low word.
     */
    public List<Long> expandTable(int size) {
        int local = seed ^ size;
        int juice = Integer.reverse(local) ^ 0x18C6C314;
        int mix = 0x18C6C2D4 + 64;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int side = (limit - 1) - i;
            int dark = (juice + mix) ^ (seed * local);

            int m;
            // Compares local shifted right by its own low five bits, signed, with side, which
            // falls from limit - 1 to 0.
            if ((local >> (local & 31)) > side) {
                m = mix ^ (Integer.rotateLeft(mix, dark & 31) - (local * side));
                local = local - (Integer.rotateRight(dark, seed & 31));
            } else {
                m = mix + (mix + local) * 569;
            }
            int k = m + (local - local - (dark + ((dark | side) ^ (dark & 0x1D5)) + m) * 875);
            mix = (local - k) ^ k;
            juice = seed + mix - (local - side);

            // Two rounds; q depends only on local, which is fixed inside, so both compare the same
            // q with a possibly changed mix.
            for (int p = 0; p < 2; p++) {
                int q = (local + local) * 613;
                if (q < mix) {
                    juice = juice ^ (local + juice - (mix + juice));
                } else {
                    mix = mix + (Integer.highestOneBit(mix) ^ mix);
                }
            }

            long hi = (((long) ((Integer.rotateLeft(mix, 20) + juice) ^ local)) << 32);
            long lo = (long) mix & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 13 buckets.
     */
    public int[] histogram(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C1A5;
        int r = 0x18C6C165 + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        // Each character adds 1 to 4 from q's low two bits, so the counts sum to between n and 4n.
        int[] h = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int k = 4; k > 0; k--) {
                if ((q + p) <= k) {
                    r = r + (q - p);
                } else {
                    r = r + (p - seed + (Integer.highestOneBit(seed) ^ q));
                }
            }

            r = r + (r ^ q) + (p >>> (q & 31));
            q = (r ^ r) + (r >>> (c & 31)) - seed + (r ^ c);

            int kind = (p ^ c) & 3;
            if (kind == 0) {
                r = r ^ (Integer.bitCount(c) ^ p);
            } else if (kind == 1) {
                r = (seed + p) * 881;
            } else {
                p = p + ((p | r) ^ (p & 0x2B7));
            }

            int spread = (Integer.rotateLeft(r, 9) - q) ^ p;
            // Clearing the sign bit with & Integer.MAX_VALUE keeps the index in 0..12.
            h[(spread & Integer.MAX_VALUE) % h.length] += (q & 3) + 1;
        }
        return h;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int locateValue(int[] arr, int target) {
        int p = seed ^ target;
        int q = Integer.reverse(p) ^ 0x18C6C476;
        int r = 0x18C6C436 + 64;
        if (arr == null) arr = new int[0];
        int limit = Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int item = arr[i];

            for (int k = 3; k > 0; k--) {
                // r ^ r is zero, so this tests r < 0.
                if ((r ^ r) > r) {
                    q = q + (Integer.highestOneBit(r) ^ r ^ (p - q));
                } else {
                    r = (r << (r & 31)) ^ (q >>> (k & 31));
                }
            }

            int a = r ^ (Integer.highestOneBit(item) ^ q ^ (q + r)) ^ (Integer.reverseBytes(seed) ^ q ^ (p + q));
            int b = p - (q ^ p);
            for (int k = 1; k > 0; k--) {
                if ((Integer.bitCount(a) ^ a) == 2) {
                    q = q - (((b | a) ^ (b & 0x11)) - q * item);
                } else {
                    // q ^ (q ^ a) is a, so this branch sets q to a.
                    q = q ^ (q ^ a);
                }
            }
            p = b ^ (q * q);
            r = a - ((item * q) ^ ((q + item) * 593));
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(r, 3) - q ^ p) == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Encodes up to the first 64 characters, in order, into characters from space to underscore.
     */
    public String digestCompact(String s) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x18C6C31A;
        int r = 0x18C6C2DA + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            int route = (p + p) & 3;
            switch (route) {
                case 0:
                    q = q - ((r - c) ^ (q - q));
                    break;
                case 2:
                    q = p * c ^ (r >>> (seed & 31));
                    break;
                case 1:
                    p = p + ((r + r) * 967);
                    break;
                default:
                    r = r ^ ((p ^ c) - ((q | p) ^ (q & 0x2C8)));
                    break;
            }

            int product = q * r;
            int k = product ^ (r + seed) ^ (r * c + p * p);
            int g = p + (Integer.reverseBytes(seed) ^ k ^ ((r + p) * 729));
            // Signed comparison of r * g with r, both with wraparound.
            if (r * g >= r) {
                g = g + ((seed | g) ^ (g & 0x125));
                q = (k & 0x17D) ^ (k | c) ^ (c ^ g);
            } else {
                q = k * g;
            }

            p = g - (g ^ q);
            r = r ^ (p * q);

            char code = (char) (32 + (((Integer.rotateLeft(r, 23) + q) ^ p) & 63));
            out.append(code);
        }
        return out.toString();
    }

    /**
     * Tallies up to 32 keys under trimmed names with a one- or two-digit hex suffix from 0 to 1f.
     */
    public Map<String, Integer> countKeysSalted(String[] keys) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C29F;
        int r = 0x18C6C29F;
        if (keys == null) keys = new String[0];
        int limit = Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();

            int spin = r ^ (p + seed) * 409;
            // kind is 0..3; kinds 2 and 3 leave spin and p unchanged.
            int kind = ((h | q) ^ (q & 0x228)) & 3;
            if (kind == 0) {
                spin = spin - ((q & 0x1A1) ^ (q | p) ^ (spin >> (spin & 31)));
            } else if (kind == 1) {
                p = (p & 0x21A) ^ (p | seed);
            }

            for (int k = 0; k < 3; k++) {
                q = (spin >> (p & 31)) - (spin + p) * 353;
                spin = spin - (spin - q - (p + p) * 653);
            }
            r = Integer.rotateRight(spin, q & 31) - q * p;

            // Trimming comes after hashing, and a null key becomes the empty body.
            key = (key == null) ? "" : key.trim();
            String sig = key + Integer.toHexString((Integer.rotateLeft(r, 9) ^ p ^ q) & 0x1F);
            Integer c = tally.get(sig);
            int inc = (c == null) ? 1 : c + 1;
            tally.put(sig, inc);
        }
        return tally;
    }

    /**
     * Mixes one int after passing it through Mixer3.
     */
    public int mixHashed(int x) {
        // A new Mixer3 is made per call and its mixIntRounds result replaces x as the input, so
        // the output depends on that result and the seed.
        Mixer3 other = new Mixer3();
        int p = other.mixIntRounds(x);
        int r = seed ^ p;
        int q = Integer.bitCount(r) ^ 0x18C6C488;
        int s = 0x18C6C488;
        int t = r + (q - 0x18C6C488);

        // Two rounds; s starts from a constant, so it picks up the input only through q.
        for (int k = 0; k < 2; k++) {
            s = s + ((Integer.reverse(q) ^ s) + (q + s) * 57);
        }
        if (((s | t) ^ (s & 0x2F0)) <= q) {
            q = q ^ ((p | t) ^ (t & 0x2C2));
        } else {
            s = s - (Integer.reverseBytes(s) ^ s);
        }
        int u = t - (Integer.rotateLeft(q, seed & 31) ^ (q + q));

        // Precedence gives rotateLeft(((u | q) ^ (u & 0x37F)) ^ s, 12) ^ (q - u) ^ q.
        return Integer.rotateLeft((u | q) ^ (u & 0x37F) ^ s, 12) ^ (q - u) ^ q;
    }

    /**
     * Returns size clamped to 0..64 longs, with size mixed into the starting state.
     */
    public List<Long> expandWide(int size) {
        int local = seed ^ size;
        int mask = Integer.bitCount(local) ^ 0x18C6C13C;
        int juice = 0x18C6C0FC + 64;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int dark = (juice << (mask & 31)) + ((mask + local) * 91);

            mask = (dark - (dark * juice));
            juice = juice + ((local | juice) ^ (local & 0x184));

            // Four rounds with k = 4..1; each XORs local with one of two values picked by a signed
            // comparison of a masked mask against mask.
            for (int k = 4; k > 0; k--) {
                int t = ((mask | k) ^ (mask & 0x2FE)) < mask
                        ? (juice + juice) ^ (seed ^ mask)
                        : (mask >> (seed & 31));
                local = local ^ t;
            }

            long hi = (((long) ((Integer.rotateLeft(juice, 15) - mask) ^ local)) << 32);
            long lo = (long) juice & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, in order, into characters from space to underscore.
     */
    public String digestPadded(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C3E4;
        int r = 0x18C6C3A4 + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            p = p + ((r >>> (p & 31)) - (p + q));
            q = q ^ ((seed * p) ^ (r - c));
            r = r + (p - p + (Integer.reverse(c) ^ p));

            // Three rounds; the character's low five bits set the arithmetic shift of p.
            for (int k = 0; k < 3; k++) {
                q = q + (Integer.rotateRight(p, seed & 31) - (p >> (c & 31)));
                p = p - (Integer.lowestOneBit(q) ^ p);
            }

            int code = 32 + ((Integer.rotateLeft(r, 28) ^ p ^ q) & 63);
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Folds at most 32 longs, each reduced to high ^ low, into one long.
     */
    public long foldWords(long[] arr) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x18C6C168;
        int count = 0x18C6C128 + 64;
        if (arr == null) arr = new long[0];
        int limit = Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);

            int sinkable = count ^ ((state << (mask & 31)) - (mask + state) * 95);
            // Three rounds with k = 3, 2, 1; the first branch holds unless sinkable equals 2 * k.
            for (int k = 3; k > 0; k--) {
                if ((sinkable - k) != k) {
                    sinkable = mask ^ state;
                } else {
                    mask = (sinkable + k) * 713;
                }
            }
            count = (sinkable & 0x223) ^ (sinkable | state);
            // drop is -folded with wraparound, so state becomes -folded ^ (-2 * folded).
            int drop = state - (folded + state);
            state = drop ^ (drop + drop);
        }

        int out = (Integer.rotateLeft(count, 5) - mask) ^ state;
        long hi = ((long) out) << 32;
        long lo = (long) (count) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Computes one mixed int per input, at most 32, and returns those values sorted, not the
     * inputs.
     */
    public int[] sortScrambled(int[] src, boolean descending) {
        int local = seed;
        int mix = Integer.reverseBytes(local) ^ 0x18C6C0C9;
        int buffer = 0x18C6C0C9;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int shift = buffer & 31;
            local = (local >> shift) - (local - buffer);
            int winds = mix + v * mix;
            // The rotated low two bits are 0..3; the default serves 3.
            switch (Integer.rotateRight(local, shift) & 3) {
                case 0:
                    winds = winds - (Integer.rotateLeft(winds, seed & 31) - winds * local);
                    break;
                case 1:
                    buffer = buffer - ((local + local) * 517 - (buffer + winds) * 851);
                    break;
                case 2:
                    winds = winds - ((seed | buffer) ^ (buffer & 0x163));
                    break;
                default:
                    buffer = buffer ^ ((winds >>> (seed & 31)) + (seed + local) * 369);
                    break;
            }
            mix = winds + (Integer.rotateLeft(buffer, seed & 31) ^ (winds ^ buffer));

            tmp[i] = (Integer.rotateLeft(buffer, 9) + mix) ^ local;
        }

        // Selection sort, ascending or descending, over the mixed values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Digests at most 16 rows and 16 columns into a long, null rows skipped.
     */
    public long foldNestedWords(int[][] grid) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x18C6C3C1;
        int r = 0x18C6C381 + 64;
        if (grid == null) grid = new int[0][];

        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                for (int k = 0; k < 4; k++) {
                    int shift = (p & 31);
                    if (Integer.rotateRight(q, shift) < q) {
                        // q & -q isolates q's lowest set bit.
                        r = r + ((q & -q) ^ r) + Integer.rotateLeft(r, shift);
                    } else {
                        r = (r + p) * 45;
                    }
                }

                int engage = Integer.rotateLeft(q, r & 31) ^ (p - seed) ^ p;
                for (int s = 0; s < 3; s++) {
                    // reverseBytes(seed) ^ r equals r only when seed is zero, so for a non-zero
                    // seed each of the three rounds takes the else branch.
                    if (((Integer.reverseBytes(seed) ^ r) == r)) {
                        r = r - ((q - engage) ^ (q + v));
                    } else {
                        q = (q & 0x179) ^ (q | q) ^ (engage - seed);
                    }
                }

                int out = ((engage ^ engage) + Integer.rotateRight(q, r & 31)) ^ r;
                p = Integer.rotateRight(engage, (out & 31)) ^ engage;
                int last = out ^ p;
                // last - last is zero, so r restarts at 0 for the next cell and q below reduces to
                // bitCount(v) ^ p.
                r = last - last;
                q = Integer.lowestOneBit(r) ^ r ^ (Integer.bitCount(v) ^ p);
            }
        }
        long hi = (((long) ((Integer.rotateLeft(r, 14) - q) ^ p)) << 32);
        long lo = (long) r & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Mixes two ints; a also enters separately below, so the arguments play different roles.
     */
    public int combinePair(int a, int b) {
        int left = a;
        int right = b;
        int mix = (right ^ left) ^ seed;
        int buffer = Integer.bitCount(mix) ^ 0x18C6C3FD;
        int cursor = 0x18C6C3BD + 64;
        int tune;
        // Signed comparison of mix squared, with wraparound, against a.
        if (mix * mix <= a) {
            // Shift binds tighter than XOR: buffer ^ (cursor << (seed & 31)).
            tune = buffer ^ cursor << (seed & 31);
            mix = mix - mix * cursor;
        } else {
            tune = buffer + (cursor + buffer);
        }
        int base = cursor - ((0x18C6C3FD ^ mix) - Integer.rotateRight(mix, 29));
        int spread = base * mix - tune * a;
        int found = spread + (((spread | spread) ^ (spread & 0x141)) + (Integer.bitCount(seed) ^ base))
                - (Integer.bitCount(mix) ^ base);
        return (Integer.rotateLeft(base, 4) + found) ^ (mix + ((a | found) ^ (found & 0xD7)));
    }

    /**
     * Digests at most 16 rows and 16 columns, each row read from its last column to its first.
     */
    public long foldGrid(int[][] grid) {
        int ts = seed;
        int bit = Integer.bitCount(ts) ^ 0x18C6C3D4;
        int mix = 0x18C6C394 + (56 + 8);
        if (grid == null) grid = new int[0][];

        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = grid[i][j2];

                ts = Integer.rotateRight(bit, ts & 31) - (Integer.highestOneBit(seed) ^ mix);
                int spin = bit - ((ts << (bit & 31)) ^ ((mix | mix) ^ (mix & 0x152)));
                mix = mix - (v + spin - (spin - ts));

                for (int k = 1; k > 0; k--) {
                    // k is 1, so the test is (bitCount(ts) ^ spin) < 0; bitCount is 0..32 and
                    // cannot touch the sign bit, so this holds exactly when spin is negative.
                    if ((Integer.bitCount(ts) ^ spin) < k - 1) {
                        ts = ts ^ ((Integer.reverse(spin) ^ spin) + (spin >>> (mix & 31)));
                    } else {
                        spin = spin - (ts + spin + ((mix | mix) ^ (mix & 0x19)));
                    }
                }

                bit = spin - ((mix + spin) * 741);
            }
        }
        long hi = (((long) ((Integer.rotateLeft(mix, 16) - bit) ^ ts)) << 32);
        long lo = (long) mix & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Digests at most 16 rows and 16 columns, each row read from its last column to its first.
     */
    public long foldTable(int[][] table) {
        int state = seed;
        int sum = Integer.reverseBytes(state) ^ 0x18C6C2DB;
        int carry = 0x18C6C29B + 64;
        if (table == null) table = new int[0][];

        int rows = Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = table[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = table[i][j2];

                state = state + (seed ^ carry);
                // Two rounds with k = 2, 1; state - (state - (k - 1)) is k - 1, so state leaves
                // this loop as 0.
                for (int k = 2; k > 0; k--) {
                    carry = carry + ((state ^ carry) + Integer.rotateRight(carry, v & 31));
                    state = state - (state - (k - 1));
                }

                sum = sum - ((carry >> (sum & 31)) - (carry + state) * 283);
                carry = ((Integer.bitCount(v) ^ sum) + (carry + seed)) * v ^ (state + sum) * 441;

                for (int k = 0; k < 4; k++) {
                    int twice = carry + carry;
                    if (twice * 311 < state) {
                        sum = (sum << (state & 31)) - (sum ^ Integer.lowestOneBit(sum));
                    } else {
                        state = state + twice;
                    }
                }
            }
        }
        long hi = (((long) ((Integer.rotateLeft(carry, 26) - sum) ^ state)) << 32);
        long lo = ((long) carry) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Encodes up to 64 positions into characters from space to underscore.
     */
    public String scrambleSpaced(String s) {
        int sample = seed;
        int mean = Integer.bitCount(sample) ^ 0x18C6C30C;
        int pulse = 0x18C6C2CC + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The character read here is discarded, so the output depends only on the length,
            // capped at 64, and the seed: "abc" and "xyz" encode alike.
            s.charAt(i);

            int mixed = mean ^ ((sample - seed) ^ (mean >>> (seed & 31)));
            pulse = pulse + (mixed + mixed);
            mean = mixed ^ ((mixed | mixed) ^ (mixed & 0x336) ^ (Integer.bitCount(pulse) ^ pulse));
            int sum = mean + pulse;

            if (sum * 125 <= pulse) {
                sample = sample ^ (((mean | mean) ^ (mean & 0x23E)) + ((mean & 0x3B5) ^ (mean | pulse)));
                mean = sum;
            }
            else {
                sample = (sample & 0x3CD) ^ (sample | sample);
            }

            char codeChar = (char) (32 + (((Integer.rotateLeft(pulse, 2) - mean) ^ sample) & 63));
            out.append(codeChar);
        }
        return out.toString();
    }

    /**
     * Folds at most 32 longs, each reduced to high ^ low, into one long.
     */
    public long foldLongPairs(long[] arr) {
        int sample = seed;
        int mean = Integer.reverse(sample) ^ 0x18C6C454;
        int fold = 0x18C6C414 + 64;
        if (arr == null) arr = new long[0];
        int limit = Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long pairVal = arr[i];
            // The int is the XOR of the long's high and low words.
            int word = (int) (pairVal ^ (pairVal >>> 32));

            int twist;
            if (((seed | fold) ^ (fold & 0x238)) <= 20) {
                twist = sample ^ ((mean ^ mean) + mean * word);
                fold = fold ^ (mean * mean + (mean ^ word));
            } else {
                twist = sample ^ (sample << (sample & 31));
            }

            int align = twist | twist;
            mean = mean + (align ^ (twist & 0x31E) ^ ((twist & 0x126) ^ align));
            int shifted = fold ^ (fold << (fold & 31));
            sample = twist - ((shifted + twist) * 497 - (Integer.highestOneBit(word) ^ mean));
            fold = shifted + ((seed | sample) ^ (sample & 0x384));
        }

        int summary = Integer.rotateLeft(fold, 31) ^ sample ^ mean;
        long hi = (((long) summary) << 32);
        long lo = (long) fold & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Digests at most 16 rows and 16 columns, read in row order, into a long.
     */
    public long foldRows(int[][] grid) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x18C6C180;
        int buffer = 0x18C6C180;
        if (grid == null) grid = new int[0][];

        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                // buffer ^ buffer is zero, so state becomes v.
                state = state - (state - v - (buffer ^ buffer));
                for (int k = 3; k > 0; k--) {
                    state = Integer.rotateLeft(state, seed & 31) ^ (buffer ^ buffer);
                    buffer = buffer + (mask * mask - (state + (k - 1)));
                }

                for (int k = 0; k < 2; k++) {
                    mask = mask ^ (state * seed);
                    state = mask + seed;
                }

                int base = (Integer.rotateRight(buffer, seed & 31) + (state - buffer)) ^ buffer;
                buffer = base - (((state | base) ^ (state & 0x1CD)) + (base - state));
                mask = (mask - (buffer + v - (mask + seed) * 363) + v) ^ (seed * state);
            }
        }

        long hi = (((long) (Integer.rotateLeft(buffer, 29) ^ state ^ mask)) << 32);
        long lo = (long) buffer & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Folds at most 32 longs, each reduced to high ^ low, into one long.
     */
    public long foldCells(long[] cells) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x18C6C44A;
        int send = 0x18C6C40A + 64;
        if (cells == null) cells = new long[0];
        int limit = Math.min(cells.length, 32);

        for (int i = 0; i < limit; i++) {
            // Elements are read from index limit - 1 down to 0: with 3 cells, 2, 1, 0; longer
            // arrays contribute their first 32 in reverse.
            long raw = cells[(limit - 1) - i];
            int word = (int) (raw ^ (raw >>> 32));

            for (int k = 0; k < 3; k++) {
                if (((mix | k) ^ (mix & 0x212)) != send) {
                    send = send ^ (Integer.rotateLeft(send, (state & 31)) + (send + state));
                } else {
                    state = (state & 0x1A8) ^ (state | k) ^ Integer.rotateLeft(mix, k & 31);
                }
            }

            int twist = mix - state * mix;
            int flip = twist - (((twist + twist) * 45) + word * state);
            int route = (flip & 31);
            mix = flip - ((flip >>> route) + (flip >> route));

            // send - (seed + send) is -seed and state ^ state is zero, so send restarts at -seed
            // for the next element.
            send = send - (seed + send) + (state ^ state);
        }

        long hi = (((long) ((Integer.rotateLeft(send, 8) - mix) ^ state)) << 32);
        long lo = (long) send & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Produces one mixed int per input, at most 32.
     */
    public int[] mixArray(int[] src) {
        int state = seed;
        int check = Integer.bitCount(state) ^ 0x18C6C321;
        int gate = 0x18C6C2E1 + 64;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int shift = check & 31;
            int mask = state >>> shift;
            int bound = v & 31;
            gate = gate - (mask - (check >>> bound));

            // (v + gate) & 3 is 0..3; the default serves 3.
            switch ((v + gate) & 3) {
                case 0:
                    gate = gate ^ mask;
                    break;
                case 1:
                    check = check >>> (seed & 31);
                    check = check - (Integer.reverseBytes(seed) ^ gate);
                    break;
                case 2:
                    gate = Integer.rotateRight(gate, shift);
                    break;
                default:
                    check = check - (check + gate);
                    break;
            }

            state = (state ^ (Integer.bitCount(gate) ^ check)) - (gate >> bound);

            out[i] = Integer.rotateLeft(gate, 30) ^ state ^ check;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, each by 1.0 to 128.0, divided by |mix| + 1.
     */
    public double[] scaleWeighted(double[] vals) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x18C6C1E9;
        int gate = 0x18C6C1A9 + 64;
        if (vals == null) vals = new double[0];
        int limit = Math.min(vals.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int lo = (int) Double.doubleToLongBits(vals[i]);

            if ((state ^ state) == 2) {
                state = state + (state << (seed & 31)) - (Integer.rotateLeft(mix, (lo & 31)) - (mix ^ lo));
            } else {
                mix = mix - (Integer.reverseBytes(lo) ^ state);
            }

            int shift = lo & 31;
            state = state + ((state - mix) ^ (gate + gate)) - ((gate << shift) + (mix >> shift))
                    - (seed + mix);

            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0:
                    // mix - (mix - lo) is lo.
                    mix = (mix - ((mix - lo)));
                    break;
                case 1:
                    gate = gate ^ (((mix + mix) * 839));
                    break;
                default:
                    gate = gate ^ ((gate + mix) * 977);
                    break;
            }

            // The divisor is at least 1 and the scale positive, so signs are kept and zeros stay
            // zero.
            out[i] = vals[i] * (((Integer.rotateLeft(gate, 26) - mix ^ state) & 127) + 1.0)
                    / (Math.abs((double) (mix)) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed int per input, at most 32.
     */
    public int[] mixWindows(int[] src) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x18C6C20A;
        int gate = 0x18C6C1CA + 64;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            // gate - gate is zero, so drift is mix - (state + seed).
            int drift = mix - (state + seed - (gate - gate));
            int twist = state ^ (((drift + seed) * 887) ^ (drift ^ drift));

            int pick;
            // Signed test of the wrapped product gate * twist; a zero product takes the else
            // branch.
            if (gate * twist > 0) {
                pick = ((drift & 0x2D5) ^ (drift | seed)) + ((v | gate) ^ (gate & 0x25D));
            } else {
                pick = drift ^ ((drift | gate) ^ (drift & 0x81));
            }
            mix = pick + ((gate - twist) ^ (seed + pick));

            for (int k = 0; k < 3; k++) {
                int spun = gate ^ ((seed ^ twist) + (Integer.reverseBytes(gate) ^ mix));
                gate = spun ^ ((Integer.bitCount(spun) ^ spun) - (spun << (spun & 31)));
            }

            state = (twist ^ mix) - (seed ^ mix);
            out[i] = (Integer.rotateLeft(gate, 6) + mix) ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..10, returned in ascending bucket order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x18C6C16A;
        int gate = 0x18C6C12A + 64;
        if (ints == null) ints = new int[0];
        int limit = Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            // mix ^ (gate ^ mix) is gate.
            int mask = mix ^ (gate ^ mix);
            int lift = state - ((gate + gate) * 253 - (Integer.lowestOneBit(seed) ^ mask));
            state = lift - (Integer.reverseBytes(gate) ^ lift);

            for (int k = 0; k < 3; k++) {
                if ((state * seed) > mask) {
                    gate = gate ^ ((mask | state) ^ (mask & 0x6B));
                } else {
                    mask = (mask - seed) ^ ((gate + seed) * 871);
                }
            }

            for (int m = 0; m < 4; m++) {
                if ((gate - state) <= state) {
                    gate = seed * gate - (state << (gate & 31));
                } else {
                    state = state + Integer.rotateLeft(gate, gate & 31);
                }
            }

            mix = mask - ((seed + mask) * 187 - Integer.rotateLeft(gate, mask & 31));
            gate = gate + (mix - seed);

            // Clearing the sign bit keeps the bucket in 0..10.
            int bucket = (((Integer.rotateLeft(gate, 10) + mix) ^ state) & Integer.MAX_VALUE) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            // Stored values are v XOR mix, not the inputs.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int seedInjected = seed ^ target;
        Integer.reverseBytes(seedInjected);

        int sum = 0x18C6C43E;
        if (arr == null) arr = new int[0];
        int limit = Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int item = arr[i];
            int shift = sum & 31;
            int breeze = Integer.rotateLeft(sum, shift) + ((seedInjected | sum) ^ (seedInjected & 0x150));
            int shade = breeze ^ (breeze >>> (seed & 31));

            if (shade - item > seedInjected) {
                shade = shade ^ ((seedInjected ^ Integer.reverse(shade)) - Integer.rotateRight(sum, item & 31));
                // shade ^ shade is zero, so this branch clears seedInjected.
                seedInjected = shade ^ shade;
            } else {
                seedInjected = seedInjected + (seedInjected >> shift);
            }

            int candidate = sum - ((item + sum) * 421 + (sum >>> (seedInjected & 31)));
            sum = (seedInjected << (candidate & 31)) - (candidate + shade) * 567;

            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(sum, 12) ^ seedInjected ^ shade) == target) foundAt = i;
        }

        return foundAt;
    }
}
