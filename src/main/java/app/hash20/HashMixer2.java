/*
 * Turns strings, ints, longs, doubles, int arrays and string maps into deterministic derived
 * values through chains of wrapping integer arithmetic. The results include cut strings, printable
 * text, packed longs, rescaled doubles, sorted or bucketed mixes and re-tagged map keys. Each
 * method seeds its locals from the state field and carries them from one element to the next, so
 * an element's output depends on every element read before it and on the traversal direction. No
 * method assigns a field, so calls may come in any order, and mixWithHelper alone reaches outside
 * the class through MixHasher2.
 */
package app.hash20;

import app.hash67.MixHasher2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer — state-seeded mixing routines over strings, numbers, arrays and maps.
 * <p>
 * Every method copies the shared state into locals and mixes it with each
 * input element; inputs are capped at a fixed length.
 */
@SuppressWarnings("All")
public final class HashMixer2 {

    /**
     * Set once in the constructor. Inside gcdCombine, pairCombine, combineHash, hashString,
     * hashText and xorBytes, a parameter named salt hides this field.
     */
    public final long salt;
    /**
     * Starting point for the mixing in each method. No method here assigns it, so results for a
     * given input stay fixed until a caller writes a new value.
     */
    public int  state        = 558699;

    public HashMixer2() {
        salt   = 579148915L;
    }

    // ── String → String[]: split input into substrings at state-derived cut points ──
    public String[] splitChunks(String input) {
        int hash = state;
        // reverseBytes and XOR with a constant are both one-to-one, so two different states always
        // start from different seeds.
        int seed = 0x22851f77 ^ Integer.reverseBytes(hash);
        String str = input != null ? input : "";
        // Only the first 64 characters are read. A null input is treated as empty and yields a
        // zero-length array.
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int mixed = hash ^ seed;
            // Multiplication binds before ^, so this is mixed + (rotl(seed, mixed & 31) ^ (mixed *
            // mixed)), and all int overflow wraps silently.
            int step = mixed + (Integer.rotateLeft(seed, mixed & 0x1f) ^ mixed * mixed);
            // hash -= step - hash is the same as hash = 2 * hash - step, in wrapping arithmetic.
            hash -= step - hash;
            // & binds tighter than ^, so this is ((hash | state) ^ (hash & 0x77)) & 3, giving
            // 0..3. Values 2 and 3 both take the last branch.
            int branch = ((hash | state) ^ hash & 0x77) & 3;
            if (branch == 0) {
                hash += seed * seed - (seed << (hash & 0x1f));
            } else if (branch == 1) {
                seed ^= (state + seed) * 607 ^ hash - state;
            } else {
                hash += seed;
            }
            // The character is appended before the cut test, so every chunk holds at least one
            // character and joining the chunks in order rebuilds the first len characters exactly.
            buf.append(c);
            // A cut happens when bits 1 and 2 of the mixed value are both clear, that is when its
            // low three bits are 000 or 001. For example, a value ending in binary 1001 closes the
            // chunk.
            if (((Integer.rotateLeft(step, 14) - seed ^ hash) & 6) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the piece left after the last cut, so trailing characters are kept. No empty
        // string is ever added.
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    // ── String → String: mix char values into printable characters ──
    public String mixText(String input) {
        int hash = state;
        int mix = 579149418;
        int seed = Integer.bitCount(hash) ^ 0x22851e6a;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // mix carries over from the previous character, so the same character can give
            // different output at different positions.
            int t = mix + str.charAt(i) * mix;
            int diff = seed - state;
            int twice = seed + seed;
            int next = hash - hash * t - (diff + twice * 659);
            // The two next terms cancel under XOR, leaving hash = reverse(next) ^ ((t | seed) ^ (t
            // & 0x23e)).
            hash = next ^ (Integer.reverse(next) ^ next ^ ((t | seed) ^ t & 0x23e));
            mix = (t >>> (hash & 0x1f)) + twice * 587;
            // (value & 0x3f) lies in 0..63, so adding 32 gives 32..95, which is ASCII space
            // through underscore. The output has one character per input character read.
            sb.append((char) (((Integer.rotateLeft(mix, 31) + seed ^ hash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── int → int: three rounds, then a four-way branch on the mixed state ──
    public int mixInt(int seed) {
        // Folds the argument into state first, so the result depends on both. x is 0 when seed
        // equals state.
        int x = state ^ seed;
        int seedB = Integer.bitCount(x) ^ 0x22851e3d;
        int h = 579149373 - (seedB >>> (state & 0x1f));
        int mix = x - (state ^ seedB ^ (x + seedB) * 205);
        // The loop runs three times, with r = 2, 1 and 0. h and state do not change inside the
        // loop, so only r varies in the comparison.
        for (int r = 2; r >= 0; r--) {
            if ((h + state) * 815 > r) {
                mix ^= (state + mix) * 841;
            } else {
                seedB -= Integer.reverseBytes(h) ^ seedB;
            }
        }
        int shift = mix & 0x1f;
        int rot = seedB + Integer.rotateLeft(seedB, shift);
        // rotateRight uses only the low five bits of its distance. The two low bits of the rotated
        // h pick one of the four cases below.
        int branch = 3 & Integer.rotateRight(h, rot & 0x1f);
        if (branch == 0) {
            h = (h + mix) * 369;
            h += rot << shift;
        } else if (branch == 1) {
            mix += (h >> (seed & 0x1f)) + Integer.rotateLeft(rot, shift);
        } else if (branch == 2) {
            h ^= (rot + mix) * 523;
        } else {
            h += ((state | rot) ^ rot & 0x224) - (mix - h);
        }
        // Precedence groups this as ((mix + h) * 221 - (rot + mix) * 793) ^ rot.
        int tail = (mix + h) * 221 - (rot + mix) * 793 ^ rot;
        // Subtraction binds before ^, so the result is mix ^ (rotl(h, 15) - tail), wrapping modulo
        // 2^32.
        return mix ^ Integer.rotateLeft(h, 15) - tail;
    }

    /**
     * Returns a new array holding up to the first 32 values, each multiplied by a mixed factor. A
     * null input gives an empty array.
     */
    public double[] scaleValues(double[] input) {
        int hash = state;
        int mix = 579149777;
        int seed = Integer.reverseBytes(hash) ^ 0x22851fd1;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept. 0.0 and -0.0 differ only in
            // the sign bit, so both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            for (int r = 0; r < 2; r++) {
                int sum = mix + hash * bits;
                // sum - (sum - state) reduces to state under wrapping arithmetic, so after both
                // rounds mix equals state.
                mix = sum - (sum - state);
            }
            hash = Integer.rotateLeft(hash, state & 0x1f);
            int factor = (mix - (mix >> (mix & 0x1f))) * seed;
            for (int r = 0; r < 3; r++) seed -= seed - factor ^ (Integer.lowestOneBit(factor) ^ hash);
            // mix is rebuilt from hash and the element's bits, so the factor applied to input[i]
            // depends on that element itself.
            mix = (hash | hash) ^ hash & 0x392 ^ bits;
            // Scale factor in 1..128, divided by |seed| + 1
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 23) + seed ^ hash) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    // ── int,int → long: mix, then fold in the gcd of the adjusted inputs ──
    public long gcdCombine(int input, int salt) {
        // salt is the parameter here, not the field. x mixes input, salt and state.
        int x   = input ^ salt ^ state;
        int mixA = Integer.bitCount(x)    ^ 0x22851d93;
        int mixB = 579149203 - (x ^ 0x22851d93 ^ (Integer.reverse(mixA) ^ 0x22851d93));
        int mix;
        // mixA * mixA wraps, so this is an exact 32-bit equality test against the raw input.
        if (mixA * mixA != input) {
            mix = (mixB + x) * 93 + x * mixB;
            mixB ^= ((x | mix) ^ x & 0x17d) + (Integer.highestOneBit(input) ^ mix);
        } else {
            mix = mixA - (mixB ^ input ^ (Integer.reverseBytes(x) ^ mixA));
        }
        for (int r = 0; r < 2; r++) {
            mixB -= (state | x) ^ x & 0x1d0;
            mix ^= (mix + mixB) * 947;
        }
        int t = x + (mix - mixB - (Integer.lowestOneBit(state) ^ x));
        int u = t ^ ((mixB + state) * 581 ^ t * state);
        // x ^ x is 0, so cancel is 0 in everything below.
        int cancel = mix ^ mix;
        int fin = u - (((cancel | u) ^ cancel & 0x31e) - (cancel - state));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). The + 1 keeps
        // a at least 1.
        long a = Math.abs((long) input) + (fin & 0xff) + 1L;
        // With cancel at 0 this is |salt| + 1. For example, salt = 7 starts the divisor at 8, so
        // the loop never begins with a zero divisor.
        long c = Math.abs((long) salt)  + (cancel & 0xff) + 1L;
        // Euclid: a ends as gcd
        while (c != 0L) {
            // Trace a = 12, c = 8: (12, 8) becomes (8, 4), then (4, 0), leaving a = 4.
            long g = a;
            a = c;
            c = g % c;
        }
        // + binds before ^. The int part is sign-extended to long before it is XORed with the gcd.
        return a ^ (fin ^ Integer.rotateLeft(cancel, 8) + mix);
    }

    // ── String → String[]: like splitChunks but processes the string in reverse ──
    public String[] splitReversedChunks(String input) {
        int hash = state;
        int mix = 579149809;
        int seed = Integer.reverseBytes(hash) ^ 0x22851ff1;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first len characters from last to first. For input longer than 64
            // characters, the first 64 are used in reverse.
            char c = str.charAt(len - 1 - i);
            int t = mix ^ hash + seed + mix * seed;
            mix = ((t + c) * 453 ^ t << (t & 0x1f) ^ hash) - ((state | hash) ^ hash & 0x163);
            hash = (hash ^ seed + mix) + (seed >>> (c & 0x1f));
            for (int r = 0; r < 1; r++) {
                if (mix * r >= 17) hash += Integer.rotateLeft(hash, state & 0x1f);
                else seed -= (Integer.reverse(r) ^ mix) + (mix + mix) * 907;
            }
            // Four passes. Each either changes seed, when the wrapped product is at most 4 (which
            // includes every negative product), or replaces hash with the product.
            for (int j = 0; j < 4; j++) {
                int product = seed * hash;
                if (product <= 4) seed += Integer.reverse(c) ^ seed;
                else hash = product;
            }
            // Chunks hold characters in reversed order, so joining them gives the reverse of the
            // first len characters.
            buf.append(c);
            // A cut happens when the low two bits of the mixed value are 00.
            if (((Integer.rotateLeft(mix, 4) + seed ^ hash) & 3) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Like scaleValues: it clips to 32 elements and multiplies each by a factor in 1..128 divided
     * by |seed| + 1.
     */
    public double[] normalizeValues(double[] input) {
        int hash = state;
        int mix = 579149182;
        int seed = Integer.bitCount(hash) ^ 0x22851d7e;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // + binds before &, so this is (mix + hash) & 3.
            int branch = mix + hash & 3;
            if (branch == 0) {
                hash ^= mix - mix ^ hash - hash;
            } else if (branch == 1) {
                mix ^= mix + state - (state + hash) * 519;
            } else if (branch == 2) {
                mix ^= mix - seed;
            } else {
                mix = hash - mix;
            }
            int t = mix - (hash ^ Integer.bitCount(seed) ^ mix - mix);
            hash = (seed + t) * 609;
            // seed takes in the element's low 32 bits, so later elements feel earlier ones through
            // seed, hash and mix.
            seed ^= t - bits;
            int u = t - (seed + seed) * 561;
            mix = u + u * seed ^ bits ^ seed >> (bits & 0x1f);
            // Taking abs of the double keeps the denominator at least 1, even for
            // Integer.MIN_VALUE, whose int negation would overflow.
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 10) + seed ^ hash) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    // ── int → int: branch on the input, then a 3-iteration mix loop ──
    public int mixBits(int value) {
        int mixA = state ^ value;
        int sum = 579149312;
        int mixB = Integer.reverseBytes(mixA) ^ 0x22851e00;
        int both = mixA | mixB;
        int t;
        // & and ^ bind before ==, so the test is ((mixA & 0x181) ^ both) == value.
        if ((mixA & 0x181 ^ both) == value) {
            t = mixA - 579149312 * mixA;
            mixB = Integer.rotateLeft(t, value & 0x1f) + (Integer.reverseBytes(state) ^ t);
        } else {
            t = mixA ^ (Integer.reverse(579149312) ^ 0x22851e00) + (both ^ mixA & 0x300);
        }
        int mix = t ^ (mixB + mixB) * 997 - Integer.rotateLeft(t, t & 0x1f);
        int r = 3;
        // The do-while runs for r = 3, 2 and 1, exactly three passes.
        do {
            // This is true when mix is zero or negative without wrapping, or when the sum wraps.
            // With sum = 579149312 and mix = 1 it is false.
            if (sum + mix <= sum) sum += state + mixB;
            else mixB -= mix + r + (mixB >> (r & 0x1f));
        } while (--r > 0);
        // value enters the result directly by XOR as well as through the mixing.
        return value ^ sum ^ Integer.rotateLeft(sum, 15) ^ mixB;
    }

    /**
     * Scans up to the first 32 positions and returns the last index whose mixed value equals
     * target. It returns -1 when nothing matches or the array is null or empty.
     */
    public int indexOfHashed(int[] array, int target) {
        int hash = state ^ target;
        int seedB = 579149767;
        int seed = Integer.bitCount(hash) ^ 0x22851fc7;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int elem = array[i];
            int shift = hash & 0x1f;
            seed = (seed - (seed + seedB - (seed + seed)) >> shift) - (Integer.lowestOneBit(seedB) ^ seedB);
            Integer.rotateRight(hash, shift);
            // Each round computes seedB + 2 * seedB * 873, which is seedB * 1747 with wrapping.
            for (int r = 0; r < 4; r++) seedB += (seedB + seedB) * 873;
            seedB ^= seed - hash + (Integer.reverse(seed) ^ seedB);
            // Each match overwrites foundIndex, so a later match wins over an earlier one.
            if ((Integer.rotateLeft(seedB, 16) - seed ^ hash) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Same contract as indexOfHashed with its own chain. seedB, hash and seed carry from one
     * position to the next, and the last matching index or -1 is returned.
     */
    public int lastIndexOfHashed(int[] array, int target) {
        int hash = state ^ target;
        int seedB = 579148921;
        int seed = Integer.bitCount(hash) ^ 0x22851c79;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int elem = array[i];
            int shift = seedB & 0x1f;
            // + binds before ^, so t = seedB ^ (2 * rotateRight(seedB, shift)).
            int t = seedB ^ Integer.rotateRight(seedB, shift) + Integer.rotateRight(seedB, shift);
            for (int r = 0; r < 1; r++) {
                // >> is an arithmetic shift, so a negative hash stays negative when compared with
                // t.
                if (hash >> (state & 0x1f) != t) hash = t << (hash & 0x1f) ^ t + t;
                else hash ^= ((state | hash) ^ hash & 0xe0) + (t ^ seed);
            }
            int u = t + (Integer.rotateRight(seed, seed & 0x1f) - (seed - seed));
            seedB = u + (u + hash);
            seed = state + hash;
            if ((Integer.rotateLeft(seedB, 25) ^ hash ^ seed) == target) foundIndex = i;
        }
        return foundIndex;
    }

    // ── long[] → long: fold values from the end with a four-way branch ──
    public long foldLongs(long[] values) {
        int hash = state;
        int mix = 579149284;
        int hashLow = Integer.bitCount(hash) ^ 0x22851de4;
        // At most the first 32 values are folded, visited from index n - 1 down to 0.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v  = values[n - 1 - i];
            // XORs the high and low halves of the long. For example, v = 0x0000000100000002 gives
            // 3.
            int seed  = (int)(v ^ v >>> 32);
            int shift = hash & 0x1f;
            int t = mix - ((hashLow >>> (seed & 0x1f)) - Integer.rotateLeft(hash, shift));
            hashLow = hash + hashLow - Integer.rotateRight(hashLow, shift);
            int both = hashLow | t;
            // & binds before ^ and the final & 3 yields 0..3, which selects the branch.
            int branch = (hashLow & 0x8d ^ both) & 3;
            if (branch == 0) {
                hashLow += hashLow - hash;
            } else if (branch == 1) {
                hash -= (hash + hashLow) * 599 ^ Integer.rotateRight(t, state & 0x1f);
            } else if (branch == 2) {
                hash = hash - seed ^ (both ^ t & 0xac);
            } else if (branch == 3) {
                hashLow = seed * hash + (hashLow + state);
            } else {
                hash += (hashLow + hash) * 135;
            }
            mix = t + hashLow;
        }
        // Packs two ints into a long. The high 32 bits are rotl(mix, 6) ^ hash ^ hashLow and the
        // low 32 bits are mix, because the mask stops mix's sign from reaching the high half. Null
        // or empty input packs the starting values.
        return (long) (Integer.rotateLeft(mix, 6) ^ hash ^ hashLow) << 32 ^ mix & 0xffffffffL;
    }

    // ── String → String: each char mixed into a printable character ──
    public String encodeChars(String input) {
        int hash = state;
        int mix = 579149873;
        int seed = Integer.reverseBytes(hash) ^ 0x22852031;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // A fresh two-entry array per character. hash absorbs both steps in order.
            int[] steps = {mix ^ seed, (mix + mix) * 593};
            // Each pass adds ((steps[r] + mix) * 389) ^ (seed << (state & 31)) to hash.
            for (int r = 0; r < 2; r++) hash += (steps[r] + mix) * 389 ^ seed << (state & 0x1f);
            int t = (c + seed) * 827;
            int u = Integer.highestOneBit(state) ^ t;
            int shift = hash & 0x1f;
            mix = t - (u ^ seed >>> shift);
            seed ^= (seed >> shift) + mix * seed;
            int rounds = 3;
            // The three passes each overwrite hash, so only the last, with rounds = 1, counts:
            // hash = (mix + 1) * 331.
            do {
                hash = (mix + rounds) * 331;
            } while (--rounds > 0);
            // The output character is in 32..95, one per character read, up to 64.
            sb.append((char) (((Integer.rotateLeft(mix, 23) ^ hash ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── double[] → double[]: scale up then normalize by Math.abs() denominator ──
    public double[] transformValues(double[] input) {
        int hash = state;
        int mix = 579149737;
        int seed = Integer.bitCount(hash) ^ 0x22851fa9;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            int iBits = (int) Double.doubleToLongBits(input[i]);
            int mixA;
            // x ^ mix == mix holds only when x is 0, so the first branch runs only when hash is 0.
            if ((Integer.reverse(hash) ^ mix) == mix) {
                int sum = seed + mix;
                mixA = (hash + seed) * 289 + sum;
                mix += (mix + mix) * 597 + sum * 539;
            } else {
                mixA = hash + (hash << (seed & 0x1f));
            }
            int shift = seed & 0x1f;
            // (mixA | mixA) is mixA and & binds before ^, so the inner term is mixA ^ (mixA &
            // 0x107).
            int t = mixA + (seed >> shift ^ ((mixA | mixA) ^ mixA & 0x107)) - state * seed;
            int u = mix - ((seed >> (mix & 0x1f)) + (Integer.lowestOneBit(mix) ^ seed));
            // The element enters here only through the shift amount, iBits & 0x1f.
            hash = t - (t >> (iBits & 0x1f));
            mix = u ^ hash - u + (seed << shift);
            // A zero element stays zero whatever the factor. NaN and infinite elements stay NaN or
            // infinite.
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 2) - seed ^ hash) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0..13, keyed in the order each key first
     * occurs. Each stored entry is the element XORed with the current seed, not the element
     * itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int hash = state;
        int mix = 579149345;
        int seed = Integer.reverse(hash) ^ 0x22851e21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int elem = values[i];
            // Precedence gives seed ^ reverse(elem) ^ (mix >> (hash & 0x1f)).
            seed = seed ^ Integer.reverse(elem) ^ mix >> (hash & 0x1f);
            int t = seed >> (mix & 0x1f);
            int zero = t - t;
            hash ^= state + zero - (Integer.lowestOneBit(elem) ^ seed);
            int shift = seed & 0x1f;
            int branch = zero >> shift & 3;
            if (branch == 0) {
                hash += hash << (zero & 0x1f);
            } else if (branch == 1) {
                seed += seed;
                seed += state * hash;
            } else if (branch == 2) {
                seed = Integer.rotateRight(seed, shift);
            } else {
                seed += seed ^ zero;
            }
            int rounds = 2;
            do {
                // The test is true whenever hash is zero or negative, or when its shift amount is
                // 0.
                if (hash >> (hash & 0x1f) >= hash) seed += seed * elem;
                else seed ^= state ^ seed;
            } while (--rounds > 0);
            mix = zero + (zero - zero);
            // Clearing the sign bit before % keeps the key in 0..13. For example, 30 % 14 = 2.
            int key = ((Integer.rotateLeft(mix, 14) + seed ^ hash) & 0x7fffffff) % 14;
            List<Integer> bucket = result.get(key);
            // Creates a bucket on first use, so later elements with the same key append to the
            // same list.
            if (bucket == null) { bucket = new ArrayList<>(); result.put(key, bucket); }
            bucket.add(elem ^ seed);
        }
        return result;
    }

    public double[] adjustValues(double[] input) {
        int hash = state;
        int mix = 579149686;
        int seed = Integer.reverse(hash) ^ 0x22851f76;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            int iBits = (int) Double.doubleToLongBits(input[i]);
            // hash ^= hash ^ mix sets hash to mix.
            hash ^= hash ^ mix;
            // (seed + hash) * 19 wraps, so a large sum can come out below 2 and take the first
            // branch.
            if ((seed + hash) * 19 < 2) seed -= seed ^ mix;
            else mix -= (state | hash) ^ hash & 0x305;
            mix = (seed >>> (hash & 0x1f)) - (mix ^ Integer.lowestOneBit(hash));
            // seed absorbs the element's bits times mix, so the denominator used below depends on
            // the current element.
            seed -= mix * iBits ^ ((mix | seed) ^ mix & 0x355);
            for (int r = 0; r < 3; r++) hash = hash + (hash + iBits) * 787 ^ ((mix | mix) ^ mix & 0x19d);
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 14) - seed ^ hash) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces. Whether to cut depends on a
     * single bit.
     */
    public String[] splitWords(String input) {
        int hash = state;
        int mix = 0x22851f63 ^ Integer.bitCount(hash);
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int charRot = Integer.rotateLeft(mix, c & 0x1f);
            // highestOneBit keeps only the top set bit of the character. For example, 'a' (97)
            // gives 64.
            hash = hash ^ Integer.highestOneBit(c) ^ charRot;
            int rot = Integer.rotateLeft(mix, hash & 0x1f);
            int rounds = 4;
            do {
                int diff = mix - hash;
                // The do-while from rounds = 4 runs four passes.
                hash = hash + (diff - (rot ^ state)) - (rot * mix + (rot << (state & 0x1f)));
            } while (--rounds > 0);
            int t = mix - state * mix;
            // Two passes of t += hash ^ t.
            for (int f = 0; f < 2; f++) t += hash ^ t;
            mix = t - ((rot | c) ^ rot & 0x196);
            buf.append(c);
            // A cut happens when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(rot, 16) ^ hash ^ mix) & 2) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Returns the pieces as a List. Characters are read front to back, so joining the pieces gives
     * the first 64 characters.
     */
    public List<String> splitSegmentsList(String input) {
        int hash = state;
        int mix = 579149538;
        int seed = Integer.reverseBytes(hash) ^ 0x22851ee2;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // hash | hash is hash, so value is a copy of hash.
            int value   = hash | hash;
            int t       = mix - (hash & 0x2c7 ^ value);
            int shift   = hash & 0x1f;
            int out;
            // When shift is above 0 the unsigned shift is non-negative, so a negative t then takes
            // the first branch.
            if (hash >>> shift >= t) out = hash + (((seed | c) ^ seed & 0xe7) + (t << shift));
            else out = hash & 0x19c ^ value;
            mix     = t + t;
            hash    = out ^ seed - out + (mix - c);
            int sum = hash + seed;
            // seed changes only on exact equality of hash + seed and mix. Otherwise hash is
            // changed.
            if (sum == mix) seed = seed + seed * seed + (hash - c);
            else hash ^= sum * 761 ^ seed >> (state & 0x1f);
            buf.append(c);
            // A cut happens when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 7) ^ hash ^ seed) & 1) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    // ── int[], boolean → int[]: mix each value, then insertion-sort ──
    public int[] hashAndSortInts(int[] values, boolean descending) {
        int hash = state;
        int mix = 579149199;
        int seed = Integer.reverse(hash) ^ 0x22851d8f;
        // The output has min(length, 32) entries. A null array gives an empty one.
        int[] sorted = new int[values != null ? Math.min(values.length, 32) : 0];
        for (int i = 0; i < sorted.length; i++) {
            int  val  = values[i];
            int  c    = hash - val - (hash - seed);
            int  u    = mix + Integer.rotateLeft(seed, val & 0x1f);
            // c + c wraps, so the comparison is made on the doubled 32-bit value.
            if (c + c < seed) {
                seed -= seed ^ c;
                u += u ^ val ^ seed * u;
            } else {
                c -= (seed ^ val) - (c >>> (state & 0x1f));
            }
            mix = (u >>> (c & 0x1f)) + (c - u);
            hash = (c >>> (seed & 0x1f)) + ((seed | mix) ^ seed & 0x263) ^ c;
            // seed -= seed * seed leaves seed * (1 - seed), with wrapping.
            seed -= seed * seed;
            // The sort below orders these mixed values, not the inputs.
            sorted[i] = Integer.rotateLeft(mix, 27) + seed ^ hash;
        }
        // Insertion sort over at most 32 entries. Ascending on [3, 1, 2]: inserting 1 gives [1, 3,
        // 2], and inserting 2 gives [1, 2, 3].
        for (int c = 1; c < sorted.length; c++) {
            int val = sorted[c], j = c - 1;
            // Ascending shifts larger entries right and descending shifts smaller ones. Equal
            // values stop the shift, so equal entries keep their order.
            while (j >= 0 && (descending ? sorted[j] < val : sorted[j] > val)) { sorted[j + 1] = sorted[j]; j--; }
            sorted[j + 1] = val;
        }
        return sorted;
    }

    /**
     * Mixes input, salt and state, then XORs in the gcd of two positive longs derived from the
     * inputs.
     */
    public long pairCombine(int input, int salt) {
        int x   = input ^ salt ^ state;
        int mixA = Integer.reverseBytes(x) ^ 0x22851d20;
        // x * 579149088 wraps to 32 bits.
        int mix = 579149088 + (x * 579149088 + (state + x));
        for (int i = 0; i < 3; i++) {
            // lowestOneBit(mix) ^ mix clears the lowest set bit. The result is below 10 for every
            // negative mix, and for example for 12 (binary 1100), which gives 8.
            if ((Integer.lowestOneBit(mix) ^ mix) < 10) {
                int t = (state | mix) ^ mix & 0x64;
                mix = Integer.rotateLeft(mix, input & 0x1f) + t;
            } else {
                mix ^= Integer.rotateLeft(mix, state & 0x1f);
            }
        }
        int mixB = mix ^ (mix << (input & 0x1f)) + (x - mix);
        int rounds = 3;
        do {
            mixB -= mixA + mixA ^ (mixA ^ input);
            mixA ^= mixB - mixA;
        } while (--rounds > 0);
        int fin = (mixA ^ x) + (mixA ^ Integer.lowestOneBit(mixA));
        // Adds the low byte of x plus 1, so a lies between 1 and 2147483904 and is never zero.
        long a = Math.abs((long) input) + (x & 0xff) + 1L;
        long c = Math.abs((long) salt)  + (mixB & 0xff) + 1L;
        // Euclid: a ends as gcd
        while (c != 0L) {
            // Trace a = 9, c = 6: (9, 6) becomes (6, 3), then (3, 0), so the gcd is 3.
            long g = a;
            a = c;
            c = g % c;
        }
        // + binds before ^, so the gcd is XORed with x ^ (rotl(mixB, 24) + fin), sign-extended to
        // long.
        return a ^ (x ^ Integer.rotateLeft(mixB, 24) + fin);
    }

    // ── String, int → int: string hash over the reversed characters ──
    public int hashString(String input, int salt) {
        // salt is the parameter here. It is combined with state first, so a change to either
        // reaches the whole result.
        int seed = salt ^ state;
        int hash = 579149659;
        int x = Integer.bitCount(seed) ^ 0x22851f5b;
        String s = input != null ? input : "";
        int len  = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters run from the last of the first 64 back to the first.
            char c = s.charAt(len - 1 - i);
            seed = Integer.rotateRight(seed, x & 0x1f);
            for (int f = 0; f < 2; f++) x += seed + hash + Integer.rotateLeft(x, x & 0x1f);
            int rounds = 4;
            // The do-while from rounds = 4 makes four passes over hash.
            do {
                int t = hash + (((seed | state) ^ seed & 4) + (hash ^ hash));
                hash = t - (t + x ^ ((x | state) ^ x & 0x15d));
            } while (--rounds > 0);
            hash ^= ((seed | hash) ^ seed & 0x361) + (state + x);
            // The character enters only through x, and the next iteration's rotations spread it
            // into hash and seed.
            x = hash ^ c ^ ((x | c) ^ x & 0x28f) - (seed ^ x);
        }
        // Precedence gives (rotl(hash, 20) + x) ^ seed. With no characters, only salt and state
        // shape the result.
        return Integer.rotateLeft(hash, 20) + x ^ seed;
    }

    // ── byte[], int → byte[]: each byte mixed and cast back to byte ──
    public byte[] xorBytes(byte[] input, int salt) {
        int x = salt ^ state;
        int mix = 579149743;
        int hash = Integer.reverseBytes(x) ^ 0x22851faf;
        byte[] out = new byte[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended in int arithmetic, so (byte) 0xFF enters as -1.
            byte elem = input[i];
            int t = hash + (mix - elem - Integer.rotateLeft(x, mix & 0x1f));
            int u = mix ^ (mix - mix ^ t + t);
            // Three passes of u = (u & 0x34a) ^ (state | u).
            for (int f = 0; f < 3; f++) u = u & 0x34a ^ (state | u);
            mix = u - (state * t + Integer.rotateLeft(u, u & 0x1f));
            // Picks one of two formulas by comparing the wrapped t + x with mix.
            int v = t + x > mix ? x + mix + elem * mix + x : t + ((state | mix) ^ mix & 0x350);
            hash = v - (x - state + (mix >> (state & 0x1f)));
            // The cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - hash ^ x);
        }
        return out;
    }

    // ── int[] → int[]: 4-iteration mix loop per element ──
    public int[] mapInts(int[] input) {
        int hash = state;
        int nI = Integer.reverse(hash) ^ 0x22851d6d;
        // The output length is min(input.length, 32), or 0 for null.
        int[] out = new int[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < out.length; i++) {
            int nVal = input[i];
            int t = hash >>> (nI & 0x1f);
            int seed = nI + ((t + state) * 693 - (nI - state));
            // Four passes, f = 3 down to 0, comparing t ^ f with a fixed threshold.
            for (int f = 3; f >= 0; f--) {
                if ((t ^ f) > 579149165) t -= seed * seed + ((seed | seed) ^ seed & 0x10c);
                else seed ^= 0x22851d6d ^ seed;
            }
            // nI and hash carry into the next element, so an output depends on its position.
            nI = 579149165 - seed + (Integer.highestOneBit(seed) ^ seed);
            hash = t + ((state | 0x22851d6d) ^ 0x61 ^ (Integer.highestOneBit(nI) ^ nI));
            out[i] = Integer.rotateLeft(579149165, 1) - nI ^ hash;
        }
        return out;
    }

    public long foldLongArray(long[] input) {
        int x = state;
        int hash = 579149425;
        int seed = Integer.reverse(x) ^ 0x22851e71;
        // Folds at most the first 32 values, from the last to the first.
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            hash -= x >> (seed & 0x1f);
            // The long is reduced to an int by XOR of its halves before it is multiplied by seed.
            seed = seed - ((int) (v ^ v >>> 32) * seed ^ (Integer.bitCount(x) ^ hash)) - (Integer.lowestOneBit(hash) ^ x);
            x -= state ^ seed;
            if (hash - seed <= seed) seed = (seed & 0x253 ^ (seed | hash)) + (hash + hash);
            else x += seed * x;
            // Two passes of x = (x + seed) * 111 - seed * hash, with wrapping.
            for (int f = 0; f < 2; f++) x = (x + seed) * 111 - seed * hash;
        }
        // The high 32 bits hold (rotl(hash, 17) - seed) ^ x and the low 32 bits hold hash.
        return (long) (Integer.rotateLeft(hash, 17) - seed ^ x) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + key + a hex tag and whose values are
     * string copies. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = state;
        int mix = 579149771;
        int mixA = Integer.reverse(x) ^ 0x22851fcb;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix != null ? prefix : "";
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            // steps is rebuilt per entry, and each of its two entries changes mix once below.
            int[] steps = new int[2];
            Map.Entry<String, String> e = iterator.next();
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String key = String.valueOf(e.getKey());
            int kCode = key.hashCode();
            int h0 = mixA ^ x;
            int h1 = x ^ (Integer.bitCount(x) ^ h0) - (Integer.highestOneBit(kCode) ^ mix);
            steps[0] = (mix | mix) ^ mix & 0x278;
            steps[1] = (state | h1) ^ h1 & 0x117;
            // Two passes, each subtracting mix ^ bitCount(steps[f]).
            for (int f = 0; f < 2; f++) mix = ((state | mix) ^ mix & 0x309) - (mix ^ Integer.bitCount(steps[f]));
            mixA = h0 ^ (state + h1) * 499 ^ (Integer.reverse(kCode) ^ h1);
            x = h1 + ((kCode + mix) * 511 + (mix >> (mixA & 0x1f)));
            // toHexString prints the unsigned value in lowercase with 1 to 8 digits. Tags depend
            // on earlier entries, so order matters. A key that comes out equal to an earlier one
            // keeps its first position and takes the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 5) ^ x ^ mixA), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixWithHelper(int seed) {
        // A new MixHasher2 is built on each call, and its finalizeInt result, not the raw seed, is
        // folded into state.
        int n1 = new MixHasher2().finalizeInt(seed);
        int x  = state ^ n1, mixA = Integer.reverseBytes(x) ^ 0x22851fa5;
        int mix = (n1 + x ^ ((0x22851fa5 | mixA) ^ 0x304)) * x;
        // twice - twice is 0, so the result is (rotl(mix, 19) - product) ^ twice.
        int twice = x + x;
        return Integer.rotateLeft(mix, 19) - ((mixA + (((mix | mixA) ^ mix & 0xd5) + (mixA ^ mixA))) * mix - (twice - twice)) ^ twice;
    }

    public double[] scaleDoubles(double[] input) {
        int hash = state;
        int mix = 579149069;
        int seed = Integer.reverse(hash) ^ 0x22851d0d;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            int iBits = (int) Double.doubleToLongBits(input[i]);
            int rounds = 4;
            // Four passes, each folding the bit-reversed element into seed.
            do {
                int t = seed + (Integer.reverse(iBits) ^ hash);
                seed = t - (((t | t) ^ t & 0xf2) + (t + t) * 857);
            } while (--rounds > 0);
            for (int f = 0; f < 1; f++) {
                // The single pass has f = 0, so any negative rotated hash takes the first branch.
                if (Integer.rotateRight(hash, mix & 0x1f) < f) hash += (hash ^ iBits) + (seed + mix) * 263;
                else mix ^= mix * hash - (seed << (state & 0x1f));
            }
            int u = seed ^ hash - state - (mix + state) * 647;
            // mix ^= state ^ mix sets mix to state.
            mix ^= state ^ mix;
            seed = u + Integer.rotateLeft(u, mix & 0x1f);
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 20) + seed ^ hash) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    // ── int[] hash then bucket results into TreeMap<mod 7, List> ──
    public Map<Integer, List<Integer>> bucketSorted(int[] input) {
        int mixLow = state;
        int mix = 579149727;
        int nI = Integer.reverse(mixLow) ^ 0x22851f9f;
        // At most 32 elements, visited from the last back to the first.
        int dnaX = input != null ? Math.min(input.length, 32) : 0;
        // TreeMap yields buckets in ascending key order, 0 through 6, whatever order the keys
        // first appear in.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < dnaX; i++) {
            int elem = input[dnaX - 1 - i];
            int[] steps = new int[2];
            int t = nI + (mixLow ^ mix);
            int mixHigh = mix - (t << (t & 0x1f) ^ t >> (mixLow & 0x1f));
            nI = t ^ mixLow - state - ((t | mixLow) ^ t & 0x23b);
            steps[0] = (state | mixHigh) ^ mixHigh & 0x2a4;
            steps[1] = nI ^ mixHigh;
            for (int f = 0; f < 2; f++) mixLow ^= nI - steps[f];
            mix = mixHigh + (mixHigh + nI) * 475;
            for (int f = 0; f < 1; f++) {
                Integer.reverseBytes(state);
                // With f = 0, reverseBytes(0) is 0, so mixLow becomes mix.
                mixLow = Integer.reverseBytes(f) ^ mix;
            }
            // Clearing the sign bit and taking % 7 gives keys 0..6.
            int key = ((Integer.rotateLeft(mix, 2) ^ mixLow ^ nI) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(key, bucket); }
            // Stores elem ^ nI. Within a bucket, elements appear in reverse input order.
            bucket.add(elem ^ nI);
        }
        return out;
    }

    public long combineHash(int input, int salt) {
        // x, mixA and mixB all derive from input, the salt parameter and state.
        int x = input ^ salt ^ state, mixA = Integer.reverseBytes(x) ^ 0x22851d29, mixB = 579149097 + (x - mixA);
        // Four passes. i enters only through x | i in the test.
        for (int i = 0; i < 4; i++) {
            if (((x | i) ^ x & 0x53) >= mixA) mixB += state + x + (x + x);
            else mixA = Integer.rotateRight(mixA, state & 0x1f) - (Integer.lowestOneBit(x) ^ x);
        }
        int mix = mixB + ((x | mixA) ^ x & 0x208) ^ mixA << (x & 0x1f);
        int fin = x + (mixA - x - (mix + x)) + (mixA - state);
        // a and c both start at least 1, so the gcd loop never begins with a zero divisor.
        long a = Math.abs((long) input) + (fin & 0xff) + 1L;
        long c = Math.abs((long) salt)  + (mix  & 0xff) + 1L;
        // Euclid: a ends as gcd
        while (c != 0L) {
            // Trace a = 21, c = 14: (21, 14) becomes (14, 7), then (7, 0), so the gcd is 7.
            long g = a;
            a = c;
            c = g % c;
        }
        // Precedence gives a ^ (fin ^ (rotl(mix, 4) - mixA)).
        return a ^ (fin ^ Integer.rotateLeft(mix, 4) - mixA);
    }

    // ── String, int → int: charAt-based mixing ──
    public int hashText(String input, int salt) {
        int x = salt ^ state;
        int mixA = 579149174;
        int mixB = Integer.reverseBytes(x) ^ 0x22851d76;
        String s = input != null ? input : "";
        int len  = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Four passes. Each sets x to mixA + mixB, then lowers mixA.
            for (int f = 0; f < 4; f++) {
                x = mixA + mixB;
                mixA -= (mixB >>> (x & 0x1f)) + (mixA - state);
            }
            int mixC = mixA ^ x - x + (Integer.lowestOneBit(x) ^ x);
            for (int f = 0; f < 4; f++) {
                // x << f shifts by 0..3 before a signed comparison against 28.
                if (x << (f & 0x1f) >= 28) x += mixC * mixC ^ ((mixB | x) ^ mixB & 0x69);
                else mixC += x - mixB - (x + mixC) * 359;
            }
            // The character only sets the shift here, so characters with equal low five bits, such
            // as 'A' (65) and 'a' (97), both shift by 1.
            int next = x + ((mixC << (c & 0x1f)) - mixC * mixC);
            mixB ^= Integer.rotateRight(mixC, state & 0x1f) + Integer.rotateRight(mixB, mixB & 0x1f);
            mixA = mixC ^ ((mixC | next) ^ mixC & 0x1c6) + ((mixC | mixB) ^ mixC & 5);
            x = next - (mixA + next) * 689;
        }
        return Integer.rotateLeft(mixA, 25) ^ x ^ mixB;
    }

    // ── int[] → long[]: running sums of per-element mixed longs ──
    public long[] prefixSums(int[] input) {
        int hash   = state;
        int mix    = 579148966;
        int seed   = Integer.reverseBytes(hash) ^ 0x22851ca6;
        long[] prefixed = new long[input != null ? Math.min(input.length, 32) : 0];
        // acc carries across elements, so prefixed[i] is the wrapping sum of the packed values for
        // elements 0..i.
        long   acc = 0;
        for (int i = 0; i < prefixed.length; i++) {
            int elem = input[i];
            int t = seed ^ mix + seed + ((state | hash) ^ hash & 0x39e);
            int u = hash - elem - (mix + t);
            for (int r = 0; r < 2; r++) {
                // Two passes. Each may rotate t right by the low five bits of state.
                if (((u | r) ^ u & 0x371) < t) t = Integer.rotateRight(t, state & 0x1f);
            }
            hash = u & 0x28e ^ (u | elem);
            seed = t ^ state + hash - (Integer.reverse(elem) ^ t);
            mix = (hash | seed) ^ hash & 0x3c6 ^ (Integer.reverse(seed) ^ hash);
            // The high half is (rotl(mix, 3) + seed) ^ hash and the low half is mix. Long addition
            // wraps on overflow without error.
            acc += (long) (Integer.rotateLeft(mix, 3) + seed ^ hash) << 32 ^ mix & 0xffffffffL;
            prefixed[i] = acc;
        }
        return prefixed;
    }

    public double[] weightValues(double[] input) {
        int hash = state;
        int mix = 579149451;
        int seed = Integer.reverseBytes(hash) ^ 0x22851e8b;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            // Both entries are taken before the loop changes hash, so secrets[1] uses the old
            // hash.
            int[] secrets = new int[2];
            int iBits = (int) Double.doubleToLongBits(input[i]);
            secrets[0] = hash - mix;
            secrets[1] = Integer.rotateRight(hash, iBits & 0x1f);
            // Two passes, each XORing hash with mix rotated by the low five bits of one saved
            // value.
            for (int f = 0, m = 2; f < m; f++)
                hash ^= Integer.rotateRight(mix, secrets[f] & 0x1f);
            mix += hash * hash;
            hash -= ((hash | hash) ^ hash & 0x37b) - (mix + iBits) * 499;
            // The bit count of the element's low 32 bits enters seed. For example, 0.0 contributes
            // 0.
            seed -= (Integer.bitCount(iBits) ^ hash) + (seed >>> (seed & 0x1f));
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 16) - seed ^ hash) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    // ── String → String[]: four-way branch decides the state before each cut test ──
    public String[] splitTokens(String input) {
        int hash = state;
        int mix = 579149725;
        int seed = Integer.reverseBytes(hash) ^ 0x22851f9d;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            seed = seed - (Integer.bitCount(state) ^ mix) + (hash + mix);
            int t = hash ^ (Integer.highestOneBit(c) ^ mix ^ hash * mix);
            int both = mix | seed;
            hash = t - (t * seed + (mix & 0x18d ^ both));
            // + binds before &, so the switch value is (seed + mix) & 3, and 3 goes to the default
            // case.
            switch (seed + mix & 3) {
                case 0: mix -= (mix & 0x17 ^ both) - seed * seed; break;
                case 1: hash ^= (mix >>> (hash & 0x1f)) - (mix ^ c); break;
                case 2: seed -= hash + seed - Integer.rotateRight(hash, seed & 0x1f); break;
                default: mix += seed * seed; break;
            }
            buf.append(c);
            // A cut happens when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 9) - seed ^ hash) & 6) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    // ── int[] hash then bucket into integer buckets 0–3, processing from the end ──
    public Map<Integer, List<Integer>> bucketByReversedModulo(int[] input) {
        int mixHigh = state;
        int mix = 579149461;
        int nI = Integer.reverseBytes(mixHigh) ^ 0x22851e95;
        // At most 32 elements, processed from the last to the first.
        int dnaX = input != null ? Math.min(input.length, 32) : 0;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < dnaX; i++) {
            int elem = input[dnaX - 1 - i];
            int t = nI ^ mixHigh - nI + (mix + mix) * 269 ^ Integer.rotateRight(mixHigh, state & 0x1f);
            int u = mix + (Integer.lowestOneBit(elem) ^ mixHigh ^ t - elem);
            // Subtracts mixHigh's own arithmetic shift by the element's low five bits. For
            // example, 40 with shift 3 becomes 40 - 5 = 35.
            mixHigh -= mixHigh >> (elem & 0x1f);
            nI = t ^ (t >> (mixHigh & 0x1f)) + (t + u);
            // Picks the branch by comparing the wrapped mixHigh + state with nI.
            if (mixHigh + state <= nI) {
                mix = u * mixHigh;
                mixHigh += state ^ nI ^ (nI ^ state);
            } else {
                mix = u ^ nI >> (nI & 0x1f);
            }
            // Keys are 0..3, listed in the order each key first appears in the reversed walk.
            int key = ((Integer.rotateLeft(mix, 16) - nI ^ mixHigh) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(key, bucket); }
            bucket.add(elem ^ nI);
        }
        return out;
    }

    /**
     * Each output key is prefix + key + a hex tag, and values are copied through String.valueOf. A
     * null map gives an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int mixLow = state;
        int mix = 579149648;
        int mixHigh = Integer.bitCount(mixLow) ^ 0x22851f50;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix != null ? prefix : "";
        // Walks entries in the input map's order. mixLow and mix carry between entries, so each
        // tag depends on the entries before it.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // (mixLow | mixLow) ^ (mixLow & 0x333) is mixLow with the bits of 0x333 cleared.
            mixLow += ((mixLow | mixLow) ^ mixLow & 0x333) + mixHigh * code;
            int t = mix - (code + mix + (mixHigh >>> (mix & 0x1f)));
            // Two passes of XOR updates to t.
            for (int f = 0; f < 2; f++) t ^= (mixLow >>> (mixHigh & 0x1f)) - ((state | t) ^ t & 0x15b);
            mix = t + (t + t + (mixHigh >>> (mixLow & 0x1f)));
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 20) + mixHigh ^ mixLow), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ── int[], boolean → int[]: mix each value, then selection sort; order controlled by boolean ──
    public int[] selectionSortInts(int[] input, boolean descending) {
        int mixLow = state;
        int mix = 579149051;
        int mixHigh = Integer.reverseBytes(mixLow) ^ 0x22851cfb;
        int[] out = new int[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < out.length; i++) {
            int elem = input[i];
            // mix ^ mix is 0, so curr = mix + (mix >> (mix & 0x1f)).
            int curr = mix - ((mix ^ mix) - (mix >> (mix & 0x1f)));
            int low = Integer.lowestOneBit(curr) ^ mixLow;
            mixLow = (mixLow + state) * 287 ^ low;
            // - binds before &, so the branch is (mixLow - state) & 3.
            int branch = mixLow - state & 3;
            if (branch == 0) {
                mixHigh += (mixHigh + mixHigh) * 513;
            } else if (branch == 1) {
                mixHigh = mixLow >> (elem & 0x1f);
                mixHigh += mixLow ^ state;
            } else {
                // Branches 2 and 3 share this statement. The conditional uses the shift form for 2
                // and the rotation form for 3.
                mixLow ^= branch != 2 ? Integer.rotateLeft(mixLow, state & 0x1f) + Integer.rotateRight(mixHigh, state & 0x1f)
                        : (mixLow << (elem & 0x1f)) - mixLow * mixLow;
            }
            int nLow = curr + curr ^ mixHigh >> (mixLow & 0x1f) ^ Integer.rotateRight(mixHigh, mixHigh & 0x1f);
            int nHigh = state * nLow;
            mix = nLow ^ (Integer.lowestOneBit(elem) ^ mixHigh ^ nHigh);
            out[i] = Integer.rotateLeft(mix, 7) - mixHigh ^ mixLow;
        }
        // Selection sort over at most 32 entries. Each pass swaps the smallest remaining entry, or
        // the largest when descending, into place.
        for (int i = 0; i < out.length; i++) {
            int pivot = i;
            // The strict comparison keeps the first of equal candidates. For example, ascending on
            // [2, 0, 1] picks index 1 to give [0, 2, 1], then index 2 to give [0, 1, 2].
            for (int j = i + 1; j < out.length; j++) if (descending ? out[j] > out[pivot] : out[j] < out[pivot]) pivot = j;
            int t = out[i]; out[i] = out[pivot]; out[pivot] = t;
        }
        return out;
    }

    public long foldMatrix(int[][] m) {
        int mixLow = state;
        int mix = 579149439;
        int mixHigh = Integer.reverseBytes(mixLow) ^ 0x22851e7f;
        // At most 16 rows and 16 columns per row are read, so rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int y = 0; y < rows; y++) {
            // Null rows are skipped and leave the mixing state unchanged.
            if (m[y] == null) continue;
            for (int x = 0, cols = Math.min(m[y].length, 16); x < cols; x++) {
                // Four views of the element, taken after mixLow is updated. Each adds bitCount ^
                // nMid into mixHigh.
                int[] parts = new int[4];
                int elem = m[y][x];
                int nMid = mix - (mix ^ elem) + ((mixHigh | elem) ^ mixHigh & 0x229);
                mixLow -= Integer.rotateLeft(nMid, mixHigh & 0x1f);
                parts[0] = mixLow >> (elem & 0x1f);
                parts[1] = Integer.reverse(mixLow) ^ nMid;
                parts[2] = nMid * elem;
                parts[3] = elem ^ mixHigh;
                for (int f = 0; f < 4; f++) mixHigh ^= Integer.bitCount(parts[f]) ^ nMid;
                mix = nMid ^ mixLow - nMid;
            }
        }
        // The high 32 bits are (rotl(mix, 2) + mixHigh) ^ mixLow and the low 32 bits are mix.
        return (long) (Integer.rotateLeft(mix, 2) + mixHigh ^ mixLow) << 32 ^ mix & 0xffffffffL;
    }

    public List<Long> generateLongs(int count) {
        // count is mixed into the start, so the i-th value differs between calls with different
        // counts.
        int hash = state ^ count;
        int mix = 579149491;
        int mixHigh = Integer.reverse(hash) ^ 0x22851eb3;
        List<Long> result = new ArrayList<>();
        // Clamped to 0..64: a negative count gives an empty list, and a count above 64 gives 64
        // values.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            hash ^= state * hash;
            int t = mixHigh + (mix + hash);
            mix ^= hash ^ i;
            mixHigh = t - (hash - t - (t - t));
            for (int j = 0; j < 4; j++) {
                // Four passes, each comparing a wrapped product with mix.
                if ((mix + mixHigh) * 173 <= mix) mixHigh = (state | hash) ^ hash & 0x33b;
                else mixHigh -= (hash + mix) * 259 ^ hash * mixHigh;
            }
            // Packs a high part and mix into the low half, then boxes the result as a Long.
            result.add((long) (Integer.rotateLeft(mix, 29) - mixHigh ^ hash) << 32 ^ mix & 0xffffffffL);
        }
        return result;
    }

    // ── long[] → long: fold values from the end ──
    public long foldLongsReversed(long[] values) {
        int hash = state;
        int mix = 579149766;
        int nI = Integer.reverse(hash) ^ 0x22851fc6;
        // At most the first 32 values, processed from the last to the first.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 3; r++) mix -= mix - mix;
            // hash -= hash + ... leaves hash = -(mix + rotateRight(old hash, ...)).
            hash -= hash + mix + Integer.rotateRight(hash, state & 0x1f);
            int t = nI ^ (mix + state ^ (mix + nI) * 175);
            Integer.rotateLeft(hash, state & 0x1f);
            // The element enters through folded here and reaches nI on the next line.
            mix = t - folded;
            nI = t - (t - mix ^ mix >> (hash & 0x1f));
        }
        return (long) (Integer.rotateLeft(mix, 14) - nI ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    public double[] rescaleValues(double[] input) {
        int hash = state;
        int mix = 579149127;
        int seed = Integer.reverseBytes(hash) ^ 0x22851d47;
        double[] scaled = new double[input != null ? Math.min(input.length, 32) : 0];
        for (int i = 0; i < scaled.length; i++) {
            int iBits = (int) Double.doubleToLongBits(input[i]);
            // << uses only the low five bits of its distance. (hash + hash) * 5 is 10 * hash with
            // wrapping.
            int mixB = (hash << (mix & 0x1f)) + (hash + hash) * 5;
            int h = Integer.bitCount(mixB) ^ mixB;
            int shift = iBits & 0x1f;
            hash ^= h + Integer.rotateRight(mixB, shift);
            // & binds before ^, and the final & 3 gives 0..3.
            int branch = ((hash | seed) ^ hash & 0x28a) & 3;
            if (branch == 0) {
                hash = mixB >>> (hash & 0x1f);
            } else if (branch == 1) {
                mixB ^= state ^ seed;
            } else if (branch == 2) {
                seed += hash >> shift ^ seed >> (mixB & 0x1f);
            } else if (branch == 3) {
                seed ^= Integer.rotateLeft(hash, mixB & 0x1f) + ((mixB | hash) ^ mixB & 0x102);
            } else {
                seed += seed ^ mixB ^ mixB << (hash & 0x1f);
            }
            // seed absorbs hash shifted by the element's low five bits before the factor is taken.
            seed ^= hash >> shift ^ (state + seed) * 261;
            mix = mixB + hash + (hash + seed);
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 31) ^ hash ^ seed) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return scaled;
    }

    // ── String[] → Map<String,Integer>: frequency count, keys built from string content ──
    public Map<String, Integer> countStrings(String[] values) {
        int hash = state;
        int mix = 579149772;
        int nI = Integer.bitCount(hash) ^ 0x22851fcc;
        // Only the first 32 strings are counted.
        int dnaX = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < dnaX; i++) {
            String e = values[i];
            // A null string contributes hash code 0 and an empty base, so it is counted under a
            // key made of the tag alone.
            int elem = e == null ? 0 : e.hashCode();
            nI += (hash ^ nI) - (hash + mix);
            mix ^= hash & 0x111 ^ (hash | elem);
            int dnaA = nI * elem + nI;
            // Wrapping multiply. The first branch runs only on exact 32-bit equality.
            if (dnaA * 877 == elem) {
                hash = dnaA * 453;
                nI = ((hash | state) ^ hash & 0x20) - (hash << (state & 0x1f));
            } else {
                hash = (state + nI) * 899;
            }
            for (int r = 0; r < 3; r++) {
                nI ^= nI << (hash & 0x1f);
                hash += (nI >>> (mix & 0x1f)) - nI * mix;
            }
            // trim removes leading and trailing chars up to U+0020, so " a" and "a" share a base.
            String rawKeyBase = e == null ? "" : e.trim();
            // The tag is one hex digit (0 to f) or two (10 to 1f), appended with no separator.
            String key = rawKeyBase + Integer.toHexString((Integer.rotateLeft(mix, 10) ^ hash ^ nI) & 0x1f);
            Integer oldCount = out.get(key);
            // The first occurrence stores 1 and repeats add 1. LinkedHashMap keeps keys in
            // first-seen order.
            out.put(key, oldCount == null ? 1 : oldCount + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a 0..1f hex tag. The layout matches
     * countStrings but the mixing chain is its own.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int mixA = state;
        int mix = 579149041;
        int mixB = Integer.reverse(mixA) ^ 0x22851cf1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String e = values[i];
            int elem = e == null ? 0 : e.hashCode();
            int f = mixB - (Integer.highestOneBit(mix) ^ mixA);
            // The string's hash code sets only this shift amount, 0..31.
            int shift = elem & 0x1f;
            mixB = f - Integer.rotateRight(f, shift) ^ mixA << shift;
            for (int r = 0; r < 2; r++) {
                int t = mixB ^ ((mixA | mix) ^ mixA & 0x1a2 ^ (mixB + mixB) * 601);
                mixB = t & 0x19a ^ (t | mixA);
            }
            int rounds = 2;
            // Two passes that update mixA and then mix.
            do {
                mixA += Integer.highestOneBit(mixA) ^ mixB;
                mix -= mixB - mixA - (mixB - state);
            } while (--rounds > 0);
            String rawKeyBase = e == null ? "" : e.trim();
            String key = rawKeyBase + Integer.toHexString((Integer.rotateLeft(mix, 16) - mixB ^ mixA) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }


    /**
     * Changes the keys, not the values: each key becomes prefix + key + a hex tag, and each value
     * is copied with String.valueOf.
     */
    public Map<String, String> tagMapValues(Map<String, String> input, String prefix) {
        int mixLow = state;
        int mix = 579149010;
        int mixHigh = Integer.bitCount(mixLow) ^ 0x22851cd2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int elem     = key.hashCode();
            int nVal       = mixHigh + (mixLow >>> (mixLow & 0x1f));
            // Four passes. Each XORs mixLow with itself shifted left by nVal's low five bits.
            for (int r = 0; r < 4; r++) {
                mixLow ^= mixLow << (nVal & 0x1f);
                mix += mix - mix - ((mix | mixLow) ^ mix & 6);
            }
            mixHigh = nVal - ((nVal + mixLow) * 281 - (elem + mixLow) * 219);
            mix ^= Integer.lowestOneBit(mixHigh) ^ mixHigh;
            int rounds = 2;
            do {
                if (mix - mixLow == rounds) mixHigh = (mixLow | mixLow) ^ mixLow & 0x3b3;
                else mix -= mix - mix;
            } while (--rounds > 0);
            // Keys that come out equal overwrite earlier values and keep the first position.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ mixLow ^ mixHigh), String.valueOf(e.getValue()));
        }
        return out;
    }

    public String encodeString(String input) {
        int hash = state;
        int mix = 579149599;
        int seed = Integer.reverseBytes(hash) ^ 0x22851f1f;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the first 64. Precedence gives seed ^ ((c + mix) -
            // (reverse(state) ^ hash)).
            int t = seed ^ str.charAt(len - 1 - i) + mix - (Integer.reverse(state) ^ hash);
            seed = (hash ^ t) - (mix - t);
            int rounds = 4;
            // The do-while from rounds = 4 makes four passes.
            do {
                if ((Integer.lowestOneBit(state) ^ seed) >= 25) seed = hash + hash;
                else hash ^= Integer.bitCount(seed) ^ mix ^ mix * seed;
            } while (--rounds > 0);
            for (int f = 0; f < 1; f++) {
                if (seed + f == mix) hash = hash * hash - Integer.rotateLeft(hash, state & 0x1f);
                else mix = ((mix | mix) ^ mix & 0x34d) - (hash >> (f & 0x1f));
            }
            // mix -= mix - state sets mix to state.
            mix -= mix - state;
            // The output character lies in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 30) - seed ^ hash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<String> splitSegments(String input) {
        // hash starts from a constant, and state enters through seed and the later mixing.
        int hash = 579148998, seed = Integer.reverseBytes(state) ^ 0x22851cc6;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char c = str.charAt(len - 1 - i);
            int t = hash - state - (seed ^ c);
            int u = seed * t - Integer.rotateRight(t, t & 0x1f);
            int v = u - u + (Integer.highestOneBit(hash) ^ u);
            int twice = t + t;
            // The shift uses the character's low five bits.
            hash = (twice << (c & 0x1f)) + v;
            int rounds = 4;
            do {
                twice ^= Integer.rotateRight(hash, hash & 0x1f);
                u -= ((hash | u) ^ hash & 0x1da) - Integer.rotateRight(hash, twice & 0x1f);
            } while (--rounds > 0);
            seed = u + hash * u;
            buf.append(c);
            // A cut happens when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(hash, 31) - seed ^ twice) & 4) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    public Map<String, String> fixedMapKeys(Map<String, String> input, String prefix) {
        int mixA = state;
        Integer.bitCount(mixA);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Uses the mixA left by the previous entry, or state for the first entry, so tags
            // depend on entry order.
            int mix = mixA & 0x115 ^ (key.hashCode() | mixA);
            // mixA restarts from the same constant for each entry before the four passes.
            mixA = -1273812495;
            for (int f = 0; f < 4; f++) {
                // Four passes. rotl(mix, 7) <= 21 holds for every negative rotated value.
                if (Integer.rotateLeft(mix, 7) <= 21) mix -= state + mixA ^ 579149351 - mix;
                else mixA -= mixA * mixA;
            }
            String val = String.valueOf(e.getValue());
            // Equal generated keys overwrite earlier values and keep the first position.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(579149351, 16) - mix ^ mixA), val);
        }
        return out;
    }

    public String[] splitSpans(String input) {
        int hash = state;
        int mixC = 579149251;
        int seed = Integer.reverse(hash) ^ 0x22851dc3;
        String str = input != null ? input : "";
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char c = str.charAt(len - 1 - i);
            int rot = Integer.rotateRight(mixC, hash & 0x1f);
            int shift = c & 0x1f;
            int t = mixC + (rot - (hash >> shift));
            int mix = t + (Integer.reverseBytes(state) ^ t);
            // A wrapping multiply compared with mix.
            if ((mix + seed) * 693 < mix) {
                hash += Integer.rotateLeft(seed, seed & 0x1f) + ((state | mix) ^ mix & 0x5e);
                seed ^= hash >> shift;
            } else {
                seed -= mix ^ mix;
            }
            // Two passes, each adding a rotation of hash XORed with the byte-reversed mix and
            // seed.
            for (int f = 0; f < 2; f++) mix += Integer.rotateRight(hash, hash & 0x1f) ^ (Integer.reverseBytes(mix) ^ seed);
            // hash ^= state ^ hash sets hash to state.
            hash ^= state ^ hash;
            mixC = mix - (hash + mix - (mix ^ hash));
            buf.append(c);
            // A cut happens when the low two bits of the mixed value are 00.
            if (((Integer.rotateLeft(mixC, 20) - seed ^ hash) & 3) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    public long mixLongs(long[] values) {
        int hash = state;
        int mix = 579149545;
        int mixB = Integer.reverse(hash) ^ 0x22851ee9;
        // Processes the first nI values, at most 32, front to back.
        int nI = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < nI; i++) {
            long e = values[i];
            // XORs the high and low halves of the long into one int.
            int secretA   = (int) (e ^ e >>> 32);
            int[] secret = new int[3];
            int t = hash + ((hash ^ state) - (hash - state));
            int shift = t & 0x1f;
            secret[0] = Integer.rotateRight(mixB, shift);
            secret[1] = mixB + mixB;
            secret[2] = mix >>> shift;
            // Three passes. Each overwrites mixB while mix stays fixed, so only the last, using
            // secret[2], decides it.
            for (int f = 0, px = 3; f < px; f++)
                mixB = (mix >> (secret[f] & 0x1f)) - (mix + mix);
            // & binds before ^ and | binds after both, so mix takes all three terms.
            mix = ((mix + mixB) * 971 | mixB) ^ mixB & 0x4b ^ ((mixB | t) ^ mixB & 0x30);
            hash = t - ((secretA + mixB) * 737 + (state + mixB));
        }
        // The high 32 bits are (rotl(mix, 22) - mixB) ^ hash and the low 32 bits are mix.
        return (long) (Integer.rotateLeft(mix, 22) - mixB ^ hash) << 32 ^ mix & 0xffffffffL;
    }

}
