/*
 * Turns strings, numbers, arrays, matrices and string maps into hashes, packed longs, split
 * points, bucket counts, scaled values or renamed keys by repeatedly mixing bits. Each public
 * method sets up its own local accumulators, reads a capped prefix of its input (64 characters, 32
 * array elements, 16 by 16 matrix cells, or 64 generated values) and folds each element in with
 * shifts, rotations, XORs and wrapping int arithmetic. It then reads one final combination as its
 * result. The only state shared between calls is the mutable seed field, read fresh by every
 * method, so equal inputs give equal outputs until seed changes and calls need no particular
 * order. Null strings, arrays and maps count as empty input.
 */
package app.hash119;

import app.hash64.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded bit-mixing routines over strings, numbers, arrays and maps.
 */
public final class MixHasher {
    /**
     * Set once by the constructor and final afterwards, so unlike seed it cannot change between
     * calls on the same instance.
     */
    public final long salt;

    /**
     * Public and mutable: every method reads it at call time as its starting key, so assigning a
     * new value changes the results of all later calls on this instance, and callers sharing an
     * instance see each other's changes.
     */
    public int seed = 622890;

    public MixHasher() {
        salt = 977284404L;
    }

    /**
     * Cuts the first 64 characters of text into pieces, walking them from last to first, so
     * joining the returned pieces gives that prefix reversed; for "abc" the pieces concatenate to
     * "cba". Where the cuts fall depends on seed and on every character read so far.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int seed1 = 977285222, seed2 = Integer.reverse(state) ^ 0x3A403066;
        if (text == null) text = "";
        // Longer text is truncated to its first 64 characters; those are the characters reversed
        // below, not the last 64.
        int cap = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Reads index cap-1 first and index 0 last, so each piece holds characters in reverse
            // input order.
            char ch = text.charAt(cap - 1 - i);
            // Java precedence matters in all of these expressions: * / + - and shifts bind before
            // &, & before ^, and ^ before |, so this is seed1 ^ ((highestOneBit ^ state) -
            // (reverseBytes ^ seed1)).
            int tmp = seed1 ^ (Integer.highestOneBit(seed) ^ state) - (Integer.reverseBytes(seed) ^ seed1);
            if (Integer.rotateLeft(tmp, state & 31) != seed2) {
                seed2 += seed * tmp;
            } else {
                seed2 = (tmp | tmp) ^ tmp & 31 ^ tmp + state;
            }
            int mixed = (tmp ^ Integer.rotateRight(state, seed & 31) - ((seed2 | ch) ^ seed2 & 0x352))
                    + ((seed + seed2) * 285 - (Integer.reverse(ch) ^ seed2));
            int folded = mixed - (state * ch ^ (mixed + mixed) * 495);
            seed1 = folded ^ ((folded + folded) * 637 ^ (Integer.bitCount(seed2) ^ seed2));
            sb.append(ch);
            // A piece closes when bit 1 of the mixed value is clear. The character was appended
            // just before the test, so a piece is never empty.
            if (((Integer.rotateLeft(seed1, 28) - seed2 ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the open piece so no character is lost; a null or empty input leaves parts empty
        // and returns a zero-length array.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(max(n, 0), 64) longs whose values depend on seed and on n itself, because n
     * enters the starting key through seed ^ n; n = 100 and n = 64 both yield 64 values, but they
     * start from different keys.
     */
    public List<Long> longSequence(int n) {
        int seedW = seed ^ n, carry = 0x3A4030B4 ^ Integer.reverse(seedW);
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list; anything above 64 is clamped to 64.
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int shifted = carry >>> (seedW & 31);
            carry ^= seedW * shifted;
            shifted += (seedW >>> (shifted & 31)) + (seedW + shifted) * 343;
            int steps = 2;
            // The do-while body runs exactly twice, with steps 2 then 1.
            do {
                int probe = carry + seedW;
                if (probe == shifted) {
                    carry += (probe - (probe));
                } else {
                    seedW += (Integer.reverse(seed) ^ seedW) - (seed + shifted);
                }
            } while (--steps > 0);
            if (Integer.rotateRight(seedW, seed & 31) != 21) {
                seedW = shifted ^ shifted;
                carry += ((seed | carry) ^ carry & 0x170) - (shifted << (i & 31));
            } else {
                shifted = (seedW | carry) ^ seedW & 0x286;
            }
            seedW -= (shifted + i);
            // Packs two 32-bit halves into one long. The high word is ((carry + rotl(shifted, 27))
            // ^ seedW) and the low word is shifted read as unsigned; the 0xFFFFFFFFL mask stops a
            // negative shifted from sign-extending into the high word.
            out.add(((long)((carry + Integer.rotateLeft(shifted, 27)) ^ seedW) << 32) ^ (shifted & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index. seed1 and seed2 carry over
     * from one element to the next while state stays at seed, so out[i] depends on nums[0..i] and
     * not only on nums[i].
     */
    public int[] mixInts(int[] nums) {
        int state = seed, seed1 = 977285044, seed2 = Integer.reverse(state) ^ 0x3A402FB4;
        if (nums == null) nums = new int[0];
        // The output length equals the capped input length; a 40-element input yields 32 outputs
        // and a null input yields an empty array.
        int cap = Math.min(nums.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int n = nums[i];
            int mixed = (seed1 << (seed1 & 31)) + (seed1 ^ Integer.reverseBytes(seed2)) + n;
            // Four rounds, k = 3 down to 0. mixed * mixed wraps on overflow, so the >= 14 test is
            // taken on the wrapped product and can fail for large magnitudes.
            for (int k = 4; k-- > 0;) {
                seed2 -= (mixed * mixed >= 14) ? (seed * mixed + state * mixed) : (mixed - k ^ ((state | seed2) ^ state & 0xFA));
            }
            int diff = seed2 - state;
            int shift = state & 31;
            seed2 = seed2 + (Integer.rotateRight(state, shift) ^ (Integer.reverse(diff) ^ seed2)) + state ^ diff * diff;
            seed1 = diff + (seed2 >> shift);
            // Subtraction and addition bind before ^, so this is (rotl(seed1, 9) + seed2) ^ state.
            out[i] = Integer.rotateLeft(seed1, 9) + seed2 ^ state;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex suffix mixed from the key's hashCode and the running state. Values
     * become String.valueOf of the original, so a null value is stored as "null". If two renamed
     * keys coincide, the later entry overwrites the earlier one and the result has fewer entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> value, String prefix) {
        int state = seed, seed1 = 977285246, seed2 = Integer.bitCount(state) ^ 0x3A40307E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (value == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : value.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below has a
            // non-null string to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mixed = seed2 - (((state | seed2) ^ state & 0x328) - state * h);
            // m is the low two bits of the mixed value; 0 and 1 each have their own update, while
            // 2 and 3 share the last branch.
            int m = (Integer.highestOneBit(seed) ^ mixed) & 0x3;
            if (m == 0) {
                seed1 -= (state | seed1) ^ state & 0xD8;
            } else if (m == 1) {
                mixed -= (mixed | h) ^ mixed & 0x37E;
            } else {
                mixed += Integer.rotateRight(seed1, seed1 & 31) - (seed1 + mixed) * 811;
            }
            int sum = mixed + (seed1 + seed1), spread = state ^ state * sum;
            int hs = h & 31;
            seed2 = sum - (((seed1 | h) ^ seed1 & 0x3E) + (sum << hs));
            // Runs once with t = 0, so sh is 0 and the shifts inside this loop move no bits.
            for (int t = 1; t-- > 0;) {
                int sh = t & 31;
                if (seed2 << sh > spread) {
                    spread = spread >>> hs ^ (seed2 + seed1) * 395;
                } else {
                    seed1 += seed1 >>> sh;
                }
            }
            // state carries into the next entry, so each suffix depends on every earlier key in
            // iteration order as well as the current one.
            state = seed * seed1;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long, for example "ff" for 255.
            out.put(prefix + k + (Integer.toHexString(Integer.rotateLeft(seed1, 18) ^ state ^ seed2)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one output character per input character for the first 64 characters; a null or
     * empty input returns "".
     */
    public String scramble(String data) {
        int state = seed, seed1 = 977285401, seed2 = Integer.bitCount(state) ^ 0x3A403119;
        if (data == null) data = "";
        int n = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            int base = seed;
            // Multiplication binds before +, which binds before ^, so this is seed2 ^ ((seed1 *
            // ch) ^ (seed1 + base)).
            int tmp = seed2 ^ (seed1 * ch ^ seed1 + base);
            int sel = (seed1 ^ seed1) & 0x3;
            if (sel == 0) seed1 += state + ch;
            else if (sel == 1) {
                int r = (seed1 & 31);
                int rotated = Integer.rotateLeft(state, r);
                state ^= Integer.rotateLeft(seed1, r) ^ rotated;
            } else if (sel == 2) seed1 ^= (state ^ base) + (state + state) * 569;
            else {
                int r = ch & 31;
                state += Integer.rotateRight(seed1, r) - Integer.rotateLeft(tmp, r);
            }
            seed2 = tmp - (state + tmp) * 429;
            state -= Integer.rotateLeft(seed1, ch & 31);
            // Keeps the low six bits (0 to 63) and adds 32, so every output character lies between
            // ' ' (32) and '_' (95); a masked value of 33 gives 'A' (65).
            sb.append((char)(((Integer.rotateLeft(seed1, 17) - seed2 ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed into one int using fixed constants and no loop; the result depends
     * only on n and the current seed.
     */
    public int mixInt(int n) {
        int x = seed ^ n, y = Integer.reverse(x) ^ 0x3A402FA0, z = y + (Integer.rotateRight(y, seed & 31));
        int spread = z - (z >>> (z & 31) ^ (Integer.reverse(977285024) ^ z));
        spread -= (Integer.rotateRight(977285024, seed & 31) + (x - seed));
        // n & 31 limits the rotation distance to 0..31, so any n, including negative ones, gives a
        // valid rotation.
        int head = 977285024 - (x * x ^ Integer.rotateLeft(x, n & 31));
        int sum = head + (head ^ x), mix = sum + ((sum ^ x) + ((x | spread) ^ x & 0x91)) - ((x + spread) * 485 - (Integer.reverse(x) ^ spread));
        return (Integer.rotateLeft(mix, 6) ^ x) ^ spread;
    }

    /**
     * Combines a and b into a long in three stages: it mixes them with seed, computes the greatest
     * common divisor of two positive numbers built from |a| and |b|, and XORs that divisor with a
     * mixed int.
     */
    public long hashPairLong(int a, int b) {
        int x = (a ^ b) ^ seed, hash = Integer.bitCount(x) ^ 0x3A402F1C;
        int start = 0x3A402F1C ^ seed + 977284892 + (Integer.lowestOneBit(977284892) ^ 0x3A402F1C);
        int base = seed;
        int spread = start + (Integer.rotateLeft(x, base & 31) ^ start + base);
        int acc = hash - ((hash >> (spread & 31)) - Integer.rotateLeft(spread, hash & 31));
        Integer.rotateLeft(x, a & 31);
        // Four XOR-accumulate rounds; acc feeds into itself each round, so the order of these
        // steps changes the result.
        for (int i = 0; i < 4; i++) acc ^= acc + spread + x * x;
        for (int i = 2; i-- > 0;) {
            x ^= acc + x - (acc << (seed & 31));
            acc ^= x ^ spread;
        }
        int low = x - (Integer.bitCount(a) ^ x);
        int high = acc + (spread - seed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 instead of
        // overflowing), and adding the masked byte plus 1 makes both operands at least 1, so the
        // Euclid loop starts with a nonzero divisor.
        long first = Math.abs((long)(a)) + (low & 255) + 1L, second = Math.abs((long)(b)) + (spread & 255) + 1L;
        // Euclid's algorithm. For first = 6 and second = 10 the pairs go (10, 6), (6, 4), (4, 2),
        // (2, 0), leaving the divisor 2 in first.
        while (second != 0) {
            long rest = first % second; first = second; second = rest;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits. Subtraction binds before ^, so the right side is low ^ (rotl(spread, 17) -
        // high).
        return first ^ (low ^ Integer.rotateLeft(spread, 17) - high);
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the low 32 bits of its bit
     * pattern and the running seeds, returning a new array of the same capped length.
     */
    public double[] mixDoubles(double[] data) {
        int state = seed, seed1 = 977284623, seed2 = Integer.reverseBytes(state) ^ 0x3A402E0F;
        if (data == null) data = new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles that
            // differ only in sign, exponent or high mantissa bits feed the same value into the
            // mixing.
            int low = (int)Double.doubleToLongBits(data[i]);
            // Runs twice; state changes on the first pass, so the second pass rotates by a
            // different amount.
            for (int k = 0; k < 2; k++) state += (seed1 | seed2) ^ seed1 & 0x213 ^ Integer.rotateRight(state, state & 31);
            int mixed = state ^ (state >> (seed & 31)) + (state + state);
            seed1 += mixed - mixed;
            int rounds = 3;
            do {
                // The do-while body runs three times, and each pass folds low into seed2 again.
                seed2 = seed2 + (seed2 + low) * 19 ^ mixed * seed1;
            } while (--rounds > 0);
            state = mixed ^ (Integer.rotateRight(mixed, seed & 31) ^ seed2 >> (seed1 & 31));
            // The multiplier is (k + 1) / (|seed2| + 1) with k in 0..127, so the divisor is at
            // least 1. A zero input stays zero (with its sign), and NaN or infinite inputs stay
            // NaN or infinite because the factor is positive and finite.
            out[i] = data[i] * (((Integer.rotateLeft(seed1, 24) ^ state ^ seed2) & 127) + 1.0) / (Math.abs((double)(seed2)) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same gcd-then-XOR scheme as hashPairLong with a different mixing front end: here
     * the low byte of folded pads |a| and the low byte of acc pads |b|.
     */
    public long hashPairWide(int a, int b) {
        int x = Integer.reverseBytes(a ^ b ^ seed);
        int acc = 977284672, hash = x ^ 0x3A402E40;
        int mask = (hash | a) ^ hash & 0x3C8;
        int spread = (hash + seed) * 285;
        int i = 2;
        // Two passes with i = 2 then 1; acc is scaled by i, so the passes differ.
        do {
            spread += (Integer.bitCount(acc) ^ mask) - (mask - acc);
            acc -= acc * i + (mask - i);
        } while (--i > 0);
        int base = seed;
        // Multiplication binds before &, so sel is the low two bits of (spread + base) * 97. Value
        // 0 subtracts mask, 1 rewrites acc, and 2 and 3 both rewrite mask from acc and a.
        int sel = (spread + base) * 97 & 0x3;
        if (sel == 0) acc -= mask;
        else if (sel == 1) acc ^= mask - base - (spread - mask);
        else mask = acc - a;
        int folded = mask ^ (acc >>> (a & 31)) - (spread - acc);
        // Both operands are at least 1, as in hashPairLong, so the modulo loop is well defined.
        long first = Math.abs((long)(a)) + (folded & 255) + 1L, second = Math.abs((long)(b)) + (acc & 255) + 1L;
        while (second != 0) {
            long rest = first % second; first = second; second = rest;
        }
        // first is a positive gcd of at most a few billion, while the int XOR operand is
        // sign-extended, so the high word comes from the mix's sign alone.
        return (first ^ (spread ^ (Integer.rotateLeft(acc, 24) ^ folded)));
    }

    /**
     * Renames map keys the same way as rekeyMap, using a different mixing sequence: prefix + key +
     * hex suffix, values stored as String.valueOf, insertion order kept, and later collisions
     * overwriting earlier entries.
     */
    public Map<String, String> rekeySuffixMap(Map<String, String> value, String prefix) {
        int state = seed, seed1 = 977284939, seed2 = Integer.bitCount(state) ^ 0x3A402F4B;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (value == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : value.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four passes, i = 3 down to 0. In each pass the comparison either resets state to
            // seed2, since state - (state - seed2) equals seed2, or stirs seed1 with i.
            for (int i = 4; i-- > 0;) {
                if (((seed2 | seed1) ^ seed2 & 0x20C) < seed1) state -= state - seed2;
                else seed1 += (seed2 + i) * 575 ^ (seed ^ seed2);
            }
            state ^= seed2 * h ^ seed2 - state;
            seed2 ^= seed1 - h - Integer.rotateLeft(seed1, seed & 31);
            int rotated = seed1 - Integer.rotateLeft(seed1, seed2 & 31);
            // The test holds exactly when seed2 is 0, because x ^ s == s only when x is 0.
            if ((seed2 ^ state) == state) {
                seed1 = rotated + (Integer.reverse(h) ^ state);
                state ^= (state | seed2) ^ state & 0xA8;
            } else {
                seed1 = rotated - (state - rotated + (rotated + state) * 591);
            }
            // Subtraction binds before ^, so the suffix is (rotl(seed1, 17) - seed2) ^ state,
            // printed as unsigned hex.
            out.put(prefix + k + (Integer.toHexString(Integer.rotateLeft(seed1, 17) - seed2 ^ state)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s, last to first, under a key made from seedIn ^
     * seed. An empty or null s skips the loop, so the result comes only from seedIn and seed.
     */
    public int hashStringSeed(String s, int seedIn) {
        int mix = seedIn ^ seed;
        int acc = 977284416, hash = Integer.reverse(mix) ^ 0x3A402D40;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters enter from the end of the capped prefix: for "ab" the first XOR uses 'b'.
            mix ^= s.charAt(n - 1 - i);
            // Three inner rounds (j = 2, 1, 0) either disturb mix or move acc toward mix,
            // depending on acc.
            for (int j = 3; j-- > 0;) {
                if ((acc ^ j) > j) mix ^= (Integer.reverseBytes(acc) ^ hash) - Integer.rotateLeft(acc, acc & 31);
                else acc += (seed ^ hash) - (acc - mix);
            }
            hash = (mix - hash ^ seed + mix ^ acc) - ((acc | mix) ^ acc & 0x16A);
            acc -= hash * hash;
        }
        // Addition and subtraction bind before ^: the result is (rotl(acc, 30) - hash) ^ mix.
        return Integer.rotateLeft(acc, 30) - hash ^ mix;
    }

    /**
     * Returns the mixed values of the first 32 elements in sorted order; the inputs themselves are
     * not what gets sorted, and data is only read, never written.
     */
    public int[] sortIntArray(int[] data, boolean descending) {
        int state = seed, seed1 = 977285357, seed2 = Integer.reverseBytes(state) ^ 0x3A4030ED;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 3; j-- > 0;) {
                if (seed2 * seed1 == j) seed1 ^= Integer.reverseBytes(seed2) ^ seed2;
                else seed2 -= Integer.rotateRight(state, seed2 & 31) + (state + j);
            }
            int mixed = seed2 ^ (v + seed1) * 137;
            int folded = seed1 ^ (seed ^ mixed) + Integer.rotateLeft(state, seed1 & 31);
            seed1 = folded - ((state | state) ^ state & 0x335 ^ folded - folded);
            seed2 = mixed - (seed + mixed) * 37;
            // Each out[i] depends on the seeds carried from earlier elements, so the same value at
            // two positions usually produces different outputs.
            out[i] = Integer.rotateLeft(seed1, 7) + seed2 ^ state;
        }
        // Insertion sort over at most 32 entries: each key shifts larger neighbours (smaller ones
        // when descending) one slot right. Ascending on {5, 2, 9}, key 2 moves 5 right to give {2,
        // 5, 9}, then key 9 stays put.
        for (int i = 1; i < n; i++) {
            int j = i - 1, key = out[i];
            // The strict comparison stops at equal values, so equal entries are never moved past
            // each other.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * A third pair-to-long variant: x pads |a| and hash2 pads |b| before the gcd, and the result
     * is that gcd XORed with a sign-extended mix.
     */
    public long mixLongPair(int a, int b) {
        int x = (a ^ b) ^ seed, hash = Integer.bitCount(x) ^ 0x3A402E42;
        hash ^= (Integer.reverseBytes(a) ^ x);
        for (int i = 2; i-- > 0;) {
            // hash * 977284674 wraps on overflow, so the branch is chosen by the wrapped product,
            // not the true one; the loop runs twice.
            if (hash * 977284674 < 977284674) {
                hash = (x + 977284674) * 201;
            } else {
                hash += x >> (seed & 31);
            }
        }
        int hash2 = (0x3A402E42 ^ Integer.lowestOneBit(seed)) - (x + hash);
        hash2 = (hash2 ^ (Integer.rotateLeft(x, seed & 31) - (Integer.bitCount(hash2) ^ hash))) - (Integer.rotateRight(x, x & 31) + (hash - hash));
        long first = Math.abs((long)(a)) + (x & 255) + 1L, second = Math.abs((long)(b)) + (hash2 & 255) + 1L;
        while (second != 0) {
            long rest = first % second; first = second; second = rest;
        }
        // Subtraction binds before ^, so the right side is x ^ (rotl(hash2, 25) - hash).
        return first ^ (x ^ Integer.rotateLeft(hash2, 25) - hash);
    }

    /**
     * Hashes up to the first 64 characters of s in forward order under seedIn ^ seed; an empty
     * string returns a value derived only from the starting key.
     */
    public int hashStringWith(String s, int seedIn) {
        int mix = seedIn ^ seed, hash = Integer.reverse(mix) ^ 0x3A402F74;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = hash + (((mix | 0x3A402F74) ^ mix & 0xE4) + (hash >> 20));
            // q is rebuilt from the current mix on every iteration, so the character's influence
            // reaches q only through the previous step's mix.
            int q = mix ^ ((seed | 0x3A402F74) ^ 0x250 ^ Integer.rotateRight(977284980, 20));
            int shifted = q + ((977284980 >> (q & 31)) + (q ^ q));
            // When p matches the shifted value, the character is skipped in this step and mix is
            // rebuilt from seed instead.
            if (p - (977284980) != shifted) {
                mix = shifted ^ (p ^ ch) + (Integer.bitCount(977284980) ^ p);
                p ^= (ch | 0x3A402F74) ^ 0x344 ^ p - ch;
            } else {
                mix = shifted - (Integer.rotateRight(977284980, 20) ^ (seed + p) * 887);
            }
            hash = p - ((mix | mix) ^ mix & 0x244);
        }
        return Integer.rotateLeft(977284980, 22) - hash ^ mix;
    }

    /**
     * Hashes up to the first 64 characters of s from last to first; each character is scaled by
     * the running acc before mixing.
     */
    public int foldString(String s, int seedIn) {
        int mix = seedIn ^ seed;
        int acc = 977285006, hash = Integer.bitCount(mix) ^ 0x3A402F8E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char is widened to an int in 0..65535 and multiplied by acc with wraparound.
            int scaled = s.charAt(n - 1 - i) * acc;
            int shifted = acc >> (mix & 31);
            int diff = scaled - shifted;
            int fold = mix ^ shifted;
            int base = seed;
            // & binds before ^, which binds before |, so the left part is (diff & 0x25D) ^ (diff |
            // base).
            acc = (diff & 0x25D ^ (diff | base)) - (acc + fold) * 423;
            int squared = fold ^ acc * acc;
            mix = squared - ((squared | base) ^ squared & 0x73);
            hash = (acc + mix) * 795;
        }
        return Integer.rotateLeft(acc, 13) + hash ^ mix;
    }

    /**
     * Mixes one int with seed through a fixed chain of arithmetic, a rotation-chosen branch and a
     * final combination; there is no loop.
     */
    public int mixSingle(int x) {
        int mix = seed ^ x, fold = (Integer.reverseBytes(mix) ^ 0x3A402D3D);
        int base = seed;
        int val = (mix + base) * 545 - (mix + fold) * 907;
        int spread = (fold << (base & 31) ^ 977284413 - val - Integer.rotateRight(977284413, 29))
                + (((0x3A402D3D | val) ^ 0x20) + Integer.rotateRight(977284413, seed & 31));
        int low = 977284413 - (977284413 - val);
        int high = val + (low ^ x);
        int mixed = spread ^ Integer.lowestOneBit(seed) ^ ((spread | low) ^ spread & 0x58);
        // The branch uses the low two bits of mixed rotated by x & 31, so the same seed can take
        // any of the four paths depending on x.
        int branch = (Integer.rotateRight(mixed, x & 31) & 3);
        int step;
        if (branch == 0) {
            step = ((seed | mixed) ^ mixed & 0xC7) + Integer.rotateRight(low, mixed & 31);
            high += step;
        }
        else if (branch == 1) { low = (low ^ mixed) - (high + high); }
        else if (branch == 2) {
            step = (high + low) * 439;
            high += step;
        }
        else { high ^= mixed * mixed ^ Integer.rotateLeft(low, high & 31); }
        // Result is (rotl(low, 20) + mixed) ^ high.
        return Integer.rotateLeft(low, 20) + mixed ^ high;
    }

    /**
     * Folds the first 32 longs in order into one packed long; each long is first reduced to 32
     * bits by XORing its two halves.
     */
    public long foldLongs(long[] data) {
        int state = seed, seed1 = 977285114, seed2 = Integer.reverse(state) ^ 0x3A402FFA;
        // A null array sets n to 0, so the result is the packing of the starting seeds.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Example: v = 0x0000000100000002 gives low = 2 ^ 1 = 3.
            int low = (int)(v ^ (v >>> 32));
            int k = 2;
            // The do-while body runs twice, with k = 2 then 1.
            do {
                if (state + state >= state) state ^= seed2;
                else state = Integer.rotateLeft(seed1, k & 31);
            } while (--k > 0);
            int mixed = state - (((seed2 | state) ^ seed2 & 0xAC) + low * seed1);
            Integer.rotateRight(seed1, seed & 31);
            seed1 = (seed + seed2) * 745;
            state = mixed ^ mixed * seed1 + seed2 * mixed;
        }
        // The high word is rotl(seed1, 8) ^ state ^ seed2 and the low word is seed1 read as
        // unsigned; the mask stops sign extension from touching the high word.
        return (long)(Integer.rotateLeft(seed1, 8) ^ state ^ seed2) << 32 ^ seed1 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from index n-1 down to 0.
     */
    public long foldLongsReverse(long[] data) {
        int state = seed, seed1 = 977285344, seed2 = Integer.reverse(state) ^ 0x3A4030E0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // For a 40-element array this covers indices 31 down to 0, the first 32 elements, not
            // the last 32.
            long v = data[n - 1 - i];
            int low = (int)(v ^ (v >>> 32));
            seed2 -= Integer.rotateRight(seed2, seed1 & 31) ^ state + low;
            for (int k = 0; k < 2; k++) {
                // The equality holds only when rotating state by seed1's low bits lands exactly on
                // seed1; otherwise seed1 is squared and stirred.
                if (Integer.rotateLeft(state, seed1 & 31) == seed1) state += (Integer.reverse(low) ^ state) + (seed2 ^ state);
                else seed1 = seed1 * seed1 ^ (Integer.reverse(seed) ^ seed2);
            }
            Integer.rotateLeft(seed1, seed & 31);
            Integer.rotateLeft(seed1, low & 31);
            for (int k = 0; k < 3; k++) {
                seed1 = (seed + state) * 427;
            }
            // state is rebuilt from seed1 and the current low, so the next element starts from
            // this element's value.
            state = seed1 * low;
            seed1 += Integer.bitCount(low) ^ seed1;
        }
        // Packed like foldLongs: the high word is (rotl(seed1, 23) + seed2) ^ state and the low
        // word is seed1 unsigned.
        return (long)(Integer.rotateLeft(seed1, 23) + seed2 ^ state) << 32 ^ seed1 & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed values produced for
     * data[0..i], so the last entry folds in every element read.
     */
    public long[] cumulativeLongs(int[] data) {
        int state = seed, seed1 = 977285145, seed2 = Integer.bitCount(state) ^ 0x3A403019;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Multiplication binds before &, so sel is the low two bits of seed2 squared.
            int sel = seed2 * seed2 & 0x3;
            if (sel == 0) state = (seed | seed2) ^ seed2 & 0x2E1;
            else if (sel == 1) seed1 = Integer.highestOneBit(seed1) ^ seed2 ^ seed2 >> (seed1 & 31);
            else if (sel == 2) state += (seed1 + seed2) * 935;
            else if (sel == 3) seed2 += Integer.rotateRight(state, seed & 31);
            else seed1 += seed2 + seed1 ^ seed2 << (state & 31);
            int[] wells = new int[2];
            int mixed = seed1 ^ ((state | state) ^ state & 0x7F);
            int shift = state & 31;
            int rotated = Integer.rotateLeft(mixed, shift);
            int base = seed;
            seed1 = mixed + ((seed2 + base) * 261 ^ rotated);
            state -= v + seed2 - (state >> shift);
            seed2 -= (seed1 | base) ^ seed1 & 0xA9;
            // wells holds two derived values that are folded back into seed1 in index order.
            wells[0] = (seed1 + seed2) * 355;
            wells[1] = seed1 ^ base;
            for (int k = 0; k < 2; k++) {
                seed1 += Integer.reverse(wells[k]) ^ seed1;
            }
            // Long += wraps on overflow; the high word of each packed term is (rotl(seed1, 8) -
            // seed2) ^ state and the low word is seed1 unsigned.
            acc += (long)(Integer.rotateLeft(seed1, 8) - seed2 ^ state) << 32 ^ seed1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like mixDoubles, with a different seed update. The factor lies
     * between 1/(|seed2| + 1) and 128/(|seed2| + 1).
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed, seed1 = 977284934, seed2 = Integer.reverseBytes(state) ^ 0x3A402F46;
        if (data == null) data = new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int)Double.doubleToLongBits(data[i]);
            int mixed;
            // The first branch runs only when rotating seed2 right gives exactly state; otherwise
            // mixed comes from seed2, seed and state without touching seed1.
            if (Integer.rotateRight(seed2, seed1 & 31) == state) {
                mixed = seed2 + seed * state;
                seed1 = (mixed + mixed) * 517 - (Integer.bitCount(seed1) ^ state);
            } else {
                mixed = seed2 ^ (Integer.reverseBytes(seed) ^ state);
            }
            int base = seed;
            seed1 -= state & 0x2B3 ^ (state | base);
            int offset = base + mixed;
            // Subtraction binds before &, so fold is the low two bits of seed1 - offset and picks
            // one of the four formulas below.
            int fold = seed1 - offset & 0x3;
            int result;
            if (fold == 0) {
                result = Integer.rotateLeft(mixed, seed1 & 31) ^ (low + seed1);
            } else if (fold == 1) {
                result = seed1 + mixed;
            } else if (fold == 2) {
                result = seed1 - low;
            } else if (fold ==  3) {
                result = offset >>> (low & 31) ^ offset * mixed;
            } else {
                result = seed1 - seed1 + (mixed + offset) * 281;
            }
            state = result ^ offset;
            seed2 = (mixed & 0x3D2 ^ (mixed | base)) - Integer.rotateLeft(state, base & 31);
            // As in the other double scalers, a zero input stays zero and the divisor is at least
            // 1.
            out[i] = data[i] * ((((Integer.rotateLeft(seed1, 2)) + seed2 ^ state) & 127) + 1.0) / (Math.abs((double)(seed2)) + 1.0);
        }
        return out;
    }

    /**
     * Renames map keys to prefix + key + a hex suffix, as rekeyMap does, keeping source order,
     * storing values as String.valueOf and letting later collisions overwrite earlier ones.
     */
    public Map<String, String> hashMapKeys(Map<String, String> value, String prefix) {
        int state = seed, seed1 = 977284481, seed2 = Integer.reverse(state) ^ 0x3A402D81;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (value == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : value.entrySet()) {
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            // Which seed absorbs the key's hash depends on the rotated state; only the else branch
            // adds h directly into seed2.
            if (Integer.rotateRight(state, state & 31) < 20) {
                int mixed = seed1 ^ (seed2 >>> (h & 31)) - (Integer.lowestOneBit(state) ^ seed1);
                seed1 = mixed ^ Integer.lowestOneBit(mixed);
            } else {
                seed2 += h ^ seed2;
            }
            state = (state ^ ((state | state) ^ state & 0x1AF)) + (seed1 + seed2);
            seed2 += Integer.rotateRight(seed2, state & 31) ^ seed2 << (seed & 31);
            // Three passes, t = 2, 1, 0; a pass that shifts right with t = 0 leaves state
            // unchanged.
            for (int t = 3; t-- > 0;) {
                if ((Integer.lowestOneBit(state) ^ state) < state) state += seed2 * state;
                else state >>>= t & 31;
            }
            out.put(prefix + k + (Integer.toHexString(Integer.rotateLeft(seed1, 2) + seed2 ^ state)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like splitChunks but returns a List: the first 64 characters are split while read last to
     * first, so the concatenated pieces give that prefix reversed.
     */
    public List<String> splitSegments(String s) {
        int state = seed, seed1 = 977285187, seed2 = Integer.bitCount(state) ^ 0x3A403043;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Subtraction binds before ^, so the three XOR operands are the bracketed difference,
            // seed1 * seed1 - 0 and the masked state term.
            int tmp = seed2 - (Integer.rotateRight(state, state & 31) - (state + state)) ^ seed1 * seed1 - (seed1 - seed1) ^ ((state | state) ^ state & 0x1B5);
            seed2 = tmp + (tmp + ch - (Integer.reverseBytes(tmp) ^ state));
            for (int m = 0; m < 2; m++) {
                int step;
                if (((seed1 | seed2) ^ seed1 & 0x25F) >= seed1) {
                    step = (seed1 | ch) ^ seed1 & 0xD4;
                } else {
                    int shift = m & 31;
                    step = seed1 >>> shift ^ Integer.rotateRight(state, shift);
                }
                seed1 ^= step;
            }
            cur.append(ch);
            // & 6 tests bits 1 and 2, and a piece ends only when both are clear, so cuts tend to
            // be rarer than in the one-bit splitters.
            if (((Integer.rotateLeft(seed1, 2) + seed2 ^ state) & 6) == 0) {
                parts.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Scales the first 32 doubles, updating seed2 from the low bits of each value before choosing
     * how to change seed1 or seed2.
     */
    public double[] weighDoubles(double[] data) {
        int state = seed, seed1 = 977284890, seed2 = Integer.reverse(state) ^ 0x3A402F1A;
        if (data == null) data = new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int)Double.doubleToLongBits(data[i]);
            int shift = state & 31;
            seed2 = (seed2 + low) * 303 - (state >>> shift);
            // A choice of 0 leaves both seeds as they are, so only state absorbs the step.
            int choice = (seed2 ^ state) & 0x3;
            if (choice == 1) seed1 = state & 0x2CF ^ (seed | state);
            else if (choice == 2) seed1 -= seed1 >> shift;
            else if (choice == 3) seed2 -= seed1 << (seed1 & 31);
            state = ((seed2 | seed1) ^ seed2 & 0x11) + (seed2 - low) + seed2 ^ (low + seed2) * 829;
            // A zero input stays zero and the divisor is at least 1, as in mixDoubles.
            out[i] = data[i] * (((Integer.rotateLeft(seed1, 13) - seed2 ^ state) & 127) + 1.0) / (Math.abs((double)(seed2)) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed ints. seed1 is set once and never reassigned, so only state
     * carries from one element to the next.
     */
    public int[] mixIntArray(int[] data) {
        int state = seed, seed1 = 0x3A402D76 ^ Integer.bitCount(state);
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int prod = seed1 * v;
            // Subtraction is left-associative: state - ((state - seed1) + (seed1 ^ state)) -
            // (seed1 - v).
            state = state - (state - seed1 + (seed1 ^ state)) - (seed1 - v);
            for (int k = 2; k-- > 0;) {
                if ((state ^ state) > k) prod = (prod + seed) * 327 + (prod + prod);
                else state += prod >> (k & 31) ^ state * seed1;
            }
            // Result per element is (rotl(prod, 11) + seed1) ^ state.
            out[i] = Integer.rotateLeft(prod, 11) + seed1 ^ state;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s from last to first under seedIn ^ seed, with four
     * inner rounds per character.
     */
    public int hashStringMix(String s, int seedIn) {
        int mix = seedIn ^ seed;
        int acc = 977284656, hash = Integer.bitCount(mix) ^ 0x3A402E30;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // hash - hash is 0, so prev starts as the current mix.
            int prev = mix - (hash - hash);
            hash = acc << (hash & 31) ^ hash * prev;
            acc -= Integer.lowestOneBit(prev) ^ hash ^ Integer.rotateRight(hash, acc & 31);
            mix = prev ^ (ch ^ prev) - (prev + prev) * 671;
            for (int j = 0; j < 4; j++) {
                int base = seed;
                // The first branch runs only when mix - base equals the round number j exactly.
                if (mix - base == j) hash -= (base | acc) ^ acc & 0x1E6 ^ (acc ^ mix);
                else mix ^= ((hash | acc) ^ hash & 0x1EC) - (mix << (j & 31));
            }
        }
        return Integer.rotateLeft(acc, 6) ^ mix ^ hash;
    }

    /**
     * Groups the first 32 ints into at most four lists keyed 0..3, with keys appearing in
     * first-use order. Each stored value is v ^ seed2 rather than v, so the original numbers are
     * not stored directly.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int state = seed, seed1 = 977284450, seed2 = Integer.reverse(state) ^ 0x3A402D62;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int base = seed;
            int mixed = seed2 ^ (seed1 ^ base) + ((seed1 | seed2) ^ seed1 & 0x9D);
            int folded = mixed - ((seed1 ^ base) + mixed * mixed);
            int step;
            if (state + folded >= v) {
                step = folded & 0x39D ^ (folded | v) ^ (seed1 ^ seed1);
                seed1 -= step + v;
            } else {
                step = folded - ((seed1 ^ state) + seed1 * base);
            }
            seed2 = step ^ (step + seed1) * 81;
            state += (base | state) ^ state & 0xF5;
            seed1 += seed2 + seed1;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 4 cannot be negative.
            int bucket = ((Integer.rotateLeft(seed1, 26) + seed2 ^ state) & 0x7FFFFFFF) % 4;
            List<Integer> bucketValues = buckets.get(bucket);
            // A list is created only the first time its bucket is hit, so the map holds no empty
            // lists.
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(v ^ seed2);
        }
        return buckets;
    }

    /**
     * Like cumulativeLongs but subtracts each packed value, so out[i] is the negated wrapping sum
     * of the packed values for data[0..i].
     */
    public long[] prefixLongs(int[] data) {
        int state = seed, seed1 = 977284901, seed2 = Integer.reverseBytes(state) ^ 0x3A402F25;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Compares the signed int derived from seed and seed2 with v, so the branch depends on
            // the input value.
            if ((Integer.reverseBytes(seed) ^ seed2) > v) {
                int shifted = state - (seed2 >>> (state & 31));
                state = shifted ^ shifted + seed2 + Integer.rotateRight(seed2, seed & 31);
            } else {
                state = Integer.lowestOneBit(state) ^ seed1;
            }
            int doubled = seed2 ^ seed1 + seed1;
            int folded = doubled + (seed ^ doubled ^ (Integer.lowestOneBit(doubled) ^ state));
            seed2 = folded + (folded + seed1);
            seed1 -= (state >>> (seed2 & 31)) + (seed1 >> (v & 31));
            // Long -= wraps on overflow; the high word of each term is (rotl(seed1, 11) + seed2) ^
            // state.
            acc -= (long)(Integer.rotateLeft(seed1, 11) + seed2 ^ state) << 32 ^ seed1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index i at which a value derived from the running state equals target, or
     * -1 if none does. The test is on the mixed value, not on data[i] itself, so an element equal
     * to target is not necessarily reported.
     */
    public int indexOfMatch(int[] data, int target) {
        int mix = seed ^ target;
        int acc = 977284649, hash = (Integer.reverse(mix) ^ 0x3A402E29), n = (data == null) ? 0 : Math.min(data.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            // hash absorbs acc - mix before acc changes for this element.
            int v = data[i]; hash -= (acc - mix);
            int shift = v & 31;
            int sum = acc + (mix << shift);
            for (int k = 3; k-- > 0;) {
                if (seed * hash == k) {
                    mix += (mix ^ mix);
                } else sum -= (mix ^ sum);
            }
            acc = sum - ((Integer.highestOneBit(mix) ^ mix) + (Integer.rotateRight(mix, shift)));
            // Later matches overwrite index, which is why the last matching position is returned.
            if (((Integer.rotateLeft(acc, 19) - hash) ^ mix) == target) index = i;
        }
        return index;
    }

    /**
     * Spreads the first 64 characters into 12 bins. seed2 is set once before the loop, so every
     * character adds the same weight (seed2 & 3) + 1, between 1 and 4, and the bins sum to n times
     * that weight.
     */
    public int[] histogram(String s) {
        int state = seed, seed2 = Integer.reverse(state) ^ 0x3A402DCE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            // The double minus adds 1954569116; only state changes between iterations, so each bin
            // choice depends on the current character and the previous state.
            int mixed = (((0x3A402DCE | s.charAt(i)) ^ 0x84 ^ Integer.rotateRight(seed2, 14) - (state ^ seed)) - -1954569116
                    ^ ((seed2 | seed2) ^ seed2 & 0x1B4)) - 977284558;
            state = mixed + (((mixed | seed2) ^ mixed & 0x3C) - (seed2 ^ mixed));
            // Clearing the sign bit keeps the index in 0..11.
            hist[(((Integer.rotateLeft(977284558, 2) + seed2 ^ state) & 0x7FFFFFFF) % 12)] += (seed2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps the first 32 ints to new ints at the same positions; seed1, seed2 and state all carry,
     * so each output depends on all earlier inputs.
     */
    public int[] permuteInts(int[] data) {
        int state = seed, seed1 = 977285194, seed2 = Integer.reverse(state) ^ 0x3A40304A;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            seed1 = seed1 ^ ((seed1 | seed2) ^ seed1 & 0x22B) ^ (state ^ state);
            for (int k = 0; k < 2; k++) {
                seed1 ^= (seed | seed1) ^ seed1 & 0x312;
                state -= (state | state) ^ state & 0x197 ^ ((seed1 | seed1) ^ seed1 & 0x173);
            }
            int mixed = seed2 + ((seed1 ^ v) + (seed1 - state));
            state ^= v + seed1;
            seed2 = Integer.rotateRight(mixed, state & 31) + (seed1 ^ state);
            // Three passes; seed2 grows by state + seed1 unless the rotated seed2 equals state, in
            // which case state is reset from seed and seed1.
            for (int k = 3; k-- > 0;) {
                if (Integer.rotateLeft(seed2, state & 31) != state) seed2 += state + seed1;
                else state = seed ^ seed1;
            }
            out[i] = Integer.rotateLeft(seed1, 26) ^ state ^ seed2;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s in forward order into tokens, so joining the tokens
     * returns that prefix unchanged.
     */
    public List<String> splitTokens(String s) {
        int state = seed, seed1 = 977284807, seed2 = Integer.reverseBytes(state) ^ 0x3A402EC7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Holds two terms, state shifted by the character's low five bits and seed1 + state,
            // which are both subtracted into seed2.
            int[] terms = new int[2];
            char ch = s.charAt(i);
            int shift = ch & 31;
            terms[0] = state << shift;
            terms[1] = seed1 + state;
            for (int k = 0; k < 2; k++) {
                seed2 += state - terms[k] - (Integer.reverse(seed1) ^ state);
            }
            int mixed = seed1 ^ (seed1 << shift ^ ((seed2 | ch) ^ seed2 & 0x321));
            seed2 = seed2 + ((state + state) * 535 + mixed * seed2) ^ ((state | mixed) ^ state & 0x37A);
            seed1 = mixed + (seed2 * mixed - state * state);
            int base = seed;
            // Addition binds before &, so mask is the low two bits of seed2 + base, a value from 0
            // to 3.
            int mask = seed2 + base & 3;
            int step;
            if (mask == 0) {
                step = seed2 ^ seed2 ^ seed2 - seed1;
                seed1 -= step;
            } else if (mask == 1) {
                seed1 += seed2 * seed2 - (seed2 + seed2);
            } else if (mask == 2) {
                step = seed1 ^ state;
                seed1 -= step;
            } else if (mask == 3) {
                state -= (seed2 >> (base & 31)) + (base + seed2);
            } else {
                state ^= state - seed2;
            }
            cur.append(ch);
            // A token ends when the low two bits of the mix are both clear; the character was
            // appended first, so tokens are never empty.
            if (((Integer.rotateLeft(seed1, 31) ^ state ^ seed2) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Generates min(max(n, 0), 64) packed longs from seed ^ n.
     */
    public List<Long> expandLongs(int n) {
        int mix = seed ^ n;
        int acc = 977284826, desync = Integer.reverse(mix) ^ 0x3A402EDA;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // backwards counts from count-1 down to 0, so each value depends on the clamped count
            // as well as on i.
            int backwards = count - 1 - i;
            int shift = mix & 31;
            int sel = Integer.rotateRight(acc, shift) & 3;
            if (sel == 0) acc ^= acc - desync;
            else if (sel == 1) desync = desync + desync ^ desync * backwards;
            else acc += acc + acc ^ (mix + desync) * 875;
            int mixed = acc ^ desync - acc ^ (seed ^ desync);
            desync -= Integer.rotateLeft(mixed, desync & 31) - Integer.rotateLeft(desync, shift);
            acc = mixed ^ mixed * backwards - (mix + mix);
            mix ^= Integer.rotateLeft(acc, backwards & 31);
            // The high word is rotl(acc, 4) ^ mix ^ desync and the low word is acc read as
            // unsigned.
            out.add((long)(Integer.rotateLeft(acc, 4) ^ mix ^ desync) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long, reading each row from its last kept
     * column back to its first. Null rows are skipped and shorter rows contribute fewer cells.
     */
    public long hashMatrix(int[][] value) {
        int state = seed, seed1 = 977285264, seed2 = Integer.reverseBytes(state) ^ 0x3A403090;
        int rlen = (value == null) ? 0 : Math.min(value.length, 16);
        for (int i = 0; i < rlen; i++) {
            int[] row = value[i];
            if (row == null) continue;
            int clen = Math.min(row.length, 16);
            for (int j = 0; j < clen; j++) {
                // For a row of 20 values, clen is 16, so this reads indices 15 down to 0.
                int v = value[i][clen - 1 - j];
                int mixed;
                // (seed + seed1) * 173 wraps, so which branch a cell takes depends on the wrapped
                // product compared with the cell value.
                if ((seed + seed1) * 173 >= v) {
                    seed2 ^= seed1 - seed1;
                    mixed = seed1 ^ (Integer.highestOneBit(state) ^ seed2) + (state >>> (seed1 & 31));
                } else {
                    mixed = seed1 + (state >>> (seed2 & 31));
                }
                state ^= Integer.reverse(state);
                int folded = mixed - ((seed2 >>> (mixed & 31)) + (Integer.highestOneBit(seed2) ^ seed2));
                seed2 += (state ^ folded) - (state - seed);
                seed1 = folded ^ seed2 << (v & 31);
            }
        }
        // The high word is (rotl(seed1, 29) + seed2) ^ state and the low word is seed1 unsigned;
        // an empty or null matrix packs only the starting seeds.
        return (long)(Integer.rotateLeft(seed1, 29) + seed2 ^ state) << 32 ^ seed1 & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters, read last to first, into 7 bins. Each character adds
     * between 1 and 4, taken from the current low bits of seed2.
     */
    public int[] countBuckets(String s) {
        int state = seed, seed1 = 977284492, seed2 = Integer.reverse(state) ^ 0x3A402D8C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Four rounds, k = 3 down to 0; in the last round seed2 * 0 adds nothing.
            for (int k = 4; k-- > 0;) {
                seed1 += ((seed | seed2) ^ seed2 & 0x2A3) + ((seed1 | ch) ^ seed1 & 0x31B);
                seed2 += seed2 * k;
            }
            seed2 -= seed1 ^ state;
            int t = state ^ ((ch | seed1) ^ seed1 & 0x2C7);
            for (int k = 0; k < 2; k++) {
                seed2 = t + t;
                seed1 -= seed1 - seed1;
            }
            state = t - (t >> (seed2 & 31));
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            counts[(((Integer.rotateLeft(seed1, 8) - seed2 ^ state) & 0x7FFFFFFF) % 7)] += (seed2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 by 16 cells, each row read in forward order, into one packed long; null rows
     * are skipped.
     */
    public long hashRows(int[][] value) {
        int state = seed, seed1 = 977285280, seed2 = Integer.reverse(state) ^ 0x3A4030A0;
        int rlen = (value == null) ? 0 : Math.min(value.length, 16);
        for (int i = 0; i < rlen; i++) {
            int[] row = value[i]; if (row == null) continue;
            int clen = Math.min(row.length, 16);
            for (int j = 0; j < clen; j++) {
                int v = value[i][j];
                if (Integer.rotateRight(seed1, state & 31) > 2) {
                    int base = seed;
                    state = state + (state + state) + (Integer.bitCount(base) ^ seed2 ^ (seed1 ^ base));
                } else {
                    seed1 -= seed1 - state - (seed2 ^ seed2);
                }
                // Multiplication binds before &, so sel is the low two bits of state squared and
                // picks one of the four updates.
                int sel = (state * state) & 0x3;
                if (sel == 0) state += seed2 ^ seed1;
                else if (sel == 1) seed2 += (seed2 >>> (state & 31)) + (state - state);
                else if (sel == 2) seed2 ^= seed1 - v + (seed2 >> (seed2 & 31));
                else if (sel == 3) state ^= (seed1 + seed2) * 579;
                else seed2 ^= seed1 - v + (state + state) * 331;
                seed2 ^= (seed1 | seed1) ^ seed1 & 0x31C;
                int mixed = seed1 - seed2 * seed1;
                // mixed ^ (v ^ mixed) leaves v, so seed1 ends each cell equal to the cell value
                // and mixing carries through state and seed2.
                seed1 = mixed ^ (v ^ mixed);
            }
        }
        // The high word is rotl(seed1, 28) ^ state ^ seed2 and the low word is seed1 unsigned.
        return (long)(Integer.rotateLeft(seed1, 28) ^ state ^ seed2) << 32 ^ seed1 & 0xFFFFFFFFL;
    }

    /**
     * Scales the first 32 doubles like the other double methods, deriving the factor from the low
     * bits of each value through a rotation of sum.
     */
    public double[] blendDoubles(double[] data) {
        int state = seed, seed1 = 977284937, seed2 = Integer.reverse(state) ^ 0x3A402F49;
        if (data == null) data = new double[0];
        int n = Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int)Double.doubleToLongBits(data[i]);
            // Two terms are subtracted into seed2 in index order; each step uses the seed2 left by
            // the previous one.
            int[] voter = new int[2];
            int base = seed;
            int sum = state + (state + base);
            voter[0] = (seed1 + seed1) * 741;
            voter[1] = (base + seed2) * 123;
            for (int k = 0; k < 2; k++) seed2 -= voter[k] ^ seed2;
            int rot = Integer.rotateRight(sum, low & 31);
            seed1 ^= Integer.highestOneBit(low) ^ seed1 ^ rot;
            state = sum - ((Integer.highestOneBit(seed) ^ sum) + (seed2 - seed2));
            seed2 = seed2 - seed * seed2 ^ (state ^ seed1);
            // A zero input stays zero, and NaN or infinity pass through unchanged in kind.
            out[i] = data[i] * (((Integer.rotateLeft(seed1, 6) ^ state ^ seed2) & 127) + 1.0) / (Math.abs((double)(seed2)) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into runs; only seed1 carries between
     * characters, so cut points depend on seed and the characters read so far.
     */
    public List<String> splitRuns(String s) {
        int seed1 = Integer.reverseBytes(seed) ^ 0x3A402F50;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seed;
            int shifted = seed1 - (seed1 >>> (base & 31));
            int t = Integer.reverseBytes(base) ^ shifted;
            int mixed = shifted + (t + t - shifted * t);
            int sel = t - t & 0x3;
            if (sel == 0) t = t >> 16 ^ (mixed ^ 0x3A402F50);
            else if (sel == 1) mixed += mixed << (mixed & 31);
            else t -= 977284944 - t - (0x3A402F50 ^ t);
            seed1 = mixed ^ Integer.rotateRight(mixed, ch & 31) - (t - ch);
            cur.append(ch);
            // A run ends when bit 0 of the mix is clear; runs are never empty because the
            // character was appended first.
            if (((Integer.rotateLeft(977284944, 9) + seed1 ^ t) & 1) == 0) {
                runs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) runs.add(cur.toString());
        return runs;
    }

    /**
     * Counts the first 32 strings after trimming, each tagged with a hex suffix from 0 to 1f drawn
     * from the running state. Two equal strings at different positions can therefore land under
     * different keys, and null entries count as "".
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed, seed1 = 977284676, seed2 = Integer.bitCount(state) ^ 0x3A402E44;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = strings[i]; if (s != null) { s.hashCode(); }
            for (int t = 0; t < 2; t++) {
                if ((Integer.highestOneBit(seed1) ^ seed2) == 7) {
                    seed2 += seed2 * state;
                } else {
                    seed1 ^= seed1 - t;
                }
            }
            int base = seed;
            state += (seed1 | base) ^ seed1 & 0x5B;
            seed1 -= (base | state) ^ state & 0xA4;
            seed2 = (seed2 << (seed2 & 31)) + (state + seed2) * 409;
            // & 31 keeps the suffix to one or two hex digits; trim removes leading and trailing
            // whitespace before the suffix is appended.
            String key = (strings[i] == null ? "" : strings[i].trim()) + Integer.toHexString((Integer.rotateLeft(seed1, 14) - seed2 ^ state) & 31);
            Integer existing = counts.get(key);
            // A key seen again has its count raised by one; the first sighting stores 1.
            counts.put(key, existing == null ? 1 : 1 + existing);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, in forward order, into 4 bins, each character adding
     * between 1 and 4.
     */
    public int[] hashBuckets(String s) {
        int state = seed, seed1 = 977284798, seed2 = Integer.reverseBytes(state) ^ 0x3A402EBE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three rounds; state is overwritten each round, so only the last round's value
            // reaches the steps below.
            for (int k = 3; k-- > 0;) {
                int mix = seed1 + seed1;
                state = mix * 219 ^ seed2 >>> (seed1 & 31);
                seed1 += mix * 53 + (seed2 + seed2);
            }
            Integer.rotateRight(state, state & 31);
            for (int k = 0; k < 3; k++) {
                state += seed1 + seed1;
            }
            state += seed2 - seed2;
            seed1 ^= state + state;
            seed2 ^= ch + seed2 ^ seed2 + seed1;
            // The sign bit is cleared, so val % 4 falls in 0..3.
            int val = ((Integer.rotateLeft(seed1, 24) + seed2 ^ state) & 0x7FFFFFFF);
            buckets[val % 4] += (seed2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(max(n, 0), 64) packed longs from seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int acc = 977284848, hash = Integer.reverseBytes(mix) ^ 0x3A402EF0;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            Integer.highestOneBit(seed);
            Integer.reverse(acc);
            // acc drops by (mix + mix) * 445 four times, with wraparound.
            for (int j = 0; j < 4; j++)
                acc -= (mix + mix) * 445;
            int mixed = hash ^ mix;
            // The shift distance grows with i, so later values take fewer of mixed's high bits.
            mix ^= mixed >> (i & 31);
            acc -= (mix + mix) * 913;
            int folded = mixed + ((mixed >>> (acc & 31)) - (Integer.lowestOneBit(mix) ^ acc));
            hash = folded + ((mix | acc) ^ mix & 0x3AA ^ (folded ^ folded));
            // The high word is rotl(acc, 11) ^ mix ^ hash and the low word is acc unsigned.
            out.add((long)(Integer.rotateLeft(acc, 11) ^ mix ^ hash) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups the first 32 ints, read from index n-1 down to 0, into up to 16 lists keyed 0..15 in
     * first-use order. Each stored value is v ^ seed2.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] data) {
        int state = seed, seed1 = 977285251, seed2 = Integer.bitCount(state) ^ 0x3A403083;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            seed1 -= Integer.lowestOneBit(state) ^ state;
            int mixed = state ^ seed2 + v - (seed2 + state) * 329;
            int base = seed;
            int sel = seed1 + base & 0x3;
            int step;
            if (sel == 0) seed2 = (seed2 + seed1) * 927 + Integer.rotateLeft(seed1, mixed & 31);
            else if (sel == 1) {
                step = seed1 * v ^ (base + seed1) * 111;
                seed1 = step ^ seed1;
            } else if (sel == 2) {
                seed1 >>>= base & 31;
                step = mixed * seed2;
                seed1 = step ^ seed1;
            } else if (sel == 3) seed1 += mixed & 0x2F8 ^ (base | mixed);
            else seed2 -= Integer.rotateLeft(seed2, seed2 & 31) - (seed1 + seed2) * 533;
            seed2 = seed2 ^ seed2 ^ seed2;
            state = (seed2 | seed2) ^ seed2 & 0x3CA ^ (seed1 + seed2) * 889;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(seed2, seed & 31) < seed1) state ^= state ^ state;
                else seed2 -= state - k + (seed1 - seed1);
            }
            // Clearing the sign bit keeps bucket in 0..15.
            int bucket = ((Integer.rotateLeft(seed1, 23) + seed2 ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(v ^ seed2);
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings after trimming, keyed by text plus a hex suffix 0 to 1f, as
     * countStrings does, with a different state update.
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int state = seed, seed1 = 977284588, seed2 = Integer.reverseBytes(state) ^ 0x3A402DEC;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String raw = strings[i];
            if (raw != null) { raw.hashCode(); }
            seed2 += (Integer.highestOneBit(seed2) ^ seed1) - (state + state) * 847;
            int base = seed;
            // state and seed1 absorb seed on every entry, so keys depend on position even for
            // identical strings.
            state ^= base;
            seed1 -= base;
            int k = 2;
            do {
                int diff = seed2 - state;
                // When seed2 - state exceeds 15, diff becomes 0 and state is left as it was;
                // otherwise state is reset from seed ^ seed2 and then lowered by diff.
                if (diff > 15) {
                    int zero = state - state;
                    diff = zero - zero;
                } else {
                    state = seed ^ seed2;
                }
                state -= diff;
            } while (--k > 0);
            int branch = Integer.rotateLeft(seed2, seed & 31) & 3;
            int step;
            if (branch == 0) {
                seed1 -= (seed1 | seed2) ^ seed1 & 0x181;
            } else if (branch == 1) {
                seed2 = Integer.bitCount(seed2) ^ state;
            } else if (branch == 2) {
                step = seed * seed1 - (seed1 - seed2);
                state += step;
            } else if (branch == 3) {
                step = seed2 * state;
                state += step;
            } else {
                state ^= seed1 + state + (Integer.bitCount(state) ^ seed1);
            }
            // The suffix uses rotl(seed1, 19) ^ state ^ seed2, masked to 0..31.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(seed1, 19) ^ state ^ seed2) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : 1 + existing);
        }
        return counts;
    }

    /**
     * Maps the first 32 ints to new ints at the same positions, with state, seed1 and seed2
     * carried from element to element.
     */
    public int[] transformInts(int[] data) {
        int state = seed, seed1 = 977284586, seed2 = Integer.bitCount(state) ^ 0x3A402DEA;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mixed = seed2 + ((seed2 ^ seed1) - (seed1 ^ v));
            // v * state wraps on overflow, so the branch follows the wrapped product.
            if (v * state <= mixed) {
                int low = seed1 ^ (Integer.lowestOneBit(seed1) ^ seed1 ^ (state ^ state));
                seed1 = low - (low - low - ((state | low) ^ state & 0x21C));
            } else {
                state ^= (Integer.bitCount(seed1) ^ mixed) + (Integer.reverse(seed1) ^ seed1);
            }
            seed2 = (state >>> (state & 31)) - mixed * state;
            state += seed + seed1;
            // Result per element is rotl(seed1, 12) ^ state ^ seed2.
            out[i] = Integer.rotateLeft(seed1, 12) ^ state ^ seed2;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into pieces returned as an array; joining
     * them gives the prefix unchanged.
     */
    public String[] splitByMask(String s) {
        int state = seed, seed1 = 977285194, seed2 = Integer.reverseBytes(state) ^ 0x3A40304A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (seed1 - state != seed2) seed1 += state * state + seed2 * seed2;
            else seed2 -= (seed1 + state) * 625;
            // Two rounds with j = 1 then 0; j enters the subtracted term through (seed2 + j) *
            // 601.
            for (int j = 2; j-- > 0;) {
                seed1 = seed1 + ((seed2 | state) ^ seed2 & 0x169 ^ (state ^ seed1)) - ((seed | state) ^ state & 0xC5 ^ (seed2 + j) * 601);
            }
            int t = state ^ Integer.rotateRight(state, seed & 31);
            seed2 = seed2 + (seed1 + t) + t ^ t >>> (seed1 & 31);
            state = t ^ seed2 * t;
            cur.append(ch);
            // A piece ends when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(seed1, 12) - seed2 ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces whose concatenation is that
     * prefix reversed.
     */
    public String[] splitByParity(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int seed1 = 977285245;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mixed = (state + state) * 41 - (seed1 ^ seed1);
            int base = seed;
            // base & 31 sets the shift distance, so sel is taken from a seed-dependent two-bit
            // window of mixed; 2 and 3 share the last branch.
            int sel = mixed >>> (base & 31) & 3;
            int step;
            if (sel == 0) {
                state = Integer.rotateRight(state, seed1 & 31);
                step = (mixed + ch) * 639;
                state -= step;
            } else if (sel == 1) {
                seed1 += seed1 - base + ((base | seed1) ^ seed1 & 0x293);
            } else {
                step = (seed1 | state) ^ seed1 & 0x2DF;
                state -= step;
            }
            int squared = state * state;
            for (int k = 0; k < 2; k++) {
                if (seed1 + seed1 >= seed1) seed1 -= seed + state + Integer.rotateLeft(state, state & 31);
                else state ^= Integer.reverseBytes(squared) ^ state;
            }
            state ^= (seed1 | base) ^ seed1 & 0x2B0 ^ state - squared;
            cur.append(ch);
            // The cut test looks only at bit 0 of a combination of seed1, state, squared and the
            // character's low five bits.
            if (((Integer.rotateLeft(seed1, 18) ^ state ^ (squared ^ seed1 >> (ch & 31)) + ((seed1 + base) * 45 - (base + seed1))) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 strings after trimming, keyed by text plus a hex suffix 0 to 1f. The raw
     * string's hashCode sets one rotation distance, so the suffix depends on the string's content
     * as well as its position.
     */
    public Map<String, Integer> countKeys(String[] strings) {
        int state = seed, seed1 = 977285242, seed2 = Integer.bitCount(state) ^ 0x3A40307A;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String raw = strings[i];
            // A null string uses 0 here and counts under a key built from "".
            int off = raw == null ? 0 : raw.hashCode();
            int mixed = seed2 - ((state ^ seed2) + (state + seed2) * 601);
            int h = seed1 ^ ((state | state) ^ state & 0x2D1 ^ (Integer.reverse(mixed) ^ mixed));
            seed2 = mixed ^ ((h | h) ^ h & 0x1A2) + (h - mixed);
            if (((seed2 | 1) ^ seed2 & 0x2D6) != 30) {
                h = h - h + (seed2 << (state & 31));
            } else {
                state ^= (Integer.reverse(seed2) ^ seed2) - seed * state;
            }
            int[] terms = new int[2];
            seed1 = h - (Integer.rotateLeft(h, off & 31) + (seed2 + state) * 651);
            terms[0] = seed1 - seed2;
            terms[1] = seed1 * seed1;
            for (int k = 0; k < 2; k++) {
                state -= (terms[k] ^ seed2) + (Integer.bitCount(seed1) ^ seed2);
            }
            String key = (strings[i] == null ? "" : strings[i].trim()) + Integer.toHexString((Integer.rotateLeft(seed1, 28) ^ state ^ seed2) & 31);
            Integer existing = counts.get(key);
            // Boxes explicitly; the counting works like countStrings.
            counts.put(key, existing == null ? Integer.valueOf(1) : Integer.valueOf(1 + existing));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in forward order into pieces returned as an array; joining
     * them gives that prefix unchanged.
     */
    public String[] splitByFlag(String s) {
        int state = seed, seed1 = 977284519, seed2 = Integer.reverse(state) ^ 0x3A402DA7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Adds seed1 - seed to state twice.
            for (int k = 0; k < 2; k++) {
                state += seed1 - seed;
            }
            int low = (Integer.lowestOneBit(seed2) ^ state) + (Integer.reverseBytes(state) ^ state);
            int mixed = low + seed2 * low;
            int h = state ^ (mixed ^ ch ^ (Integer.reverseBytes(seed) ^ state));
            // The low two bits of bitCount(h) ^ h choose how h, mixed or seed2 is changed before
            // state is rebuilt.
            int sel = (Integer.bitCount(h) ^ h) & 3;
            if (sel == 0) {
                int base = seed;
                h += h - base + (base ^ seed2);
            } else if (sel == 1) {
                h -= h >> (mixed & 31) ^ (mixed ^ mixed);
            } else if (sel == 2) {
                mixed = mixed + mixed + (mixed + ch);
            } else {
                seed2 += (seed2 + h) * 39;
            }
            state = h ^ seed2 * mixed + (mixed + ch) * 89;
            seed1 = (seed2 | seed2) ^ seed2 & 0x27F ^ Integer.rotateRight(state, state & 31);
            cur.append(ch);
            // A piece ends when bit 1 of (rotl(seed1, 29) - seed2) ^ state is clear.
            if (((Integer.rotateLeft(seed1, 29) - seed2 ^ state) & 2) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a pair of ints with seed into one int. x is symmetric in a and b, but a enters again
     * on its own, so swapping them generally changes the result.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = 977285192, hash = Integer.reverseBytes(x) ^ 0x3A403048;
        // Which starting formula is used depends on whether x with its highest set bit removed
        // equals 1; the chosen value is then rotated by seed & 31 and offset by a term in a.
        int spread = Integer.rotateLeft((Integer.highestOneBit(x) ^ x) != 1 ? hash + (hash * a ^ (hash + a) * 483)
                : hash - (seed ^ 0x3A403048), seed & 31) - (977285192 + a) * 683;
        // Three passes; acc is set to the same value from x on each pass, while spread keeps
        // falling.
        for (int i = 3; i-- > 0;) {
            spread = spread - acc - Integer.rotateLeft(x, a & 31);
            acc = Integer.bitCount(x) ^ x;
        }
        int base = seed;
        int folded = acc ^ acc + base;
        int mixed = base ^ folded;
        return Integer.rotateLeft(folded, 11) ^ mixed ^ spread + ((a + folded) * 163 ^ (mixed ^ spread));
    }

    /**
     * Returns the last index i at which the running mix equals target, or -1; as in indexOfMatch,
     * data[i] only steers the mixing through its low five bits.
     */
    public int findIndex(int[] data, int target) {
        int acc = 977284813, hash = (Integer.reverseBytes(seed ^ target) ^ 0x3A402ECD), n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int t = 0; t < 2; t++) {
                // Two passes that raise acc only while acc - hash, with wraparound, is below hash.
                if (acc - hash < hash) acc += (Integer.highestOneBit(hash) ^ acc) + ((seed | hash) ^ hash & 0x2D9);
            }
            int diff = acc - hash;
            acc ^= Integer.rotateLeft(diff, v & 31) + (hash >>> (diff & 31));
            // Later matches overwrite out, so the last matching position is reported.
            if ((Integer.rotateLeft(acc, 6) + hash ^ diff) == target) out = i;
        }
        return out;
    }

    /**
     * Mixes one index with seed into one int through a branch, a four-pass loop and a final
     * combination.
     */
    public int mixWithIndex(int index) {
        int mix = seed ^ index;
        int acc = 977284677, hash = Integer.reverse(mix) ^ 0x3A402E45;
        int base = seed;
        int sum = 977284677 + base + (mix + hash);
        // The test holds when shifting sum left by base & 31 leaves it unchanged, for example when
        // that shift distance is 0.
        if (sum << (base & 31) == sum) sum = sum + (sum + hash) * 35 - (hash * base + (base + 977284677) * 467);
        else hash += sum ^ hash ^ base * 977284677;
        int k = 4;
        // Runs with k = 4, 3, 2, 1; unless acc ^ k equals sum, acc is reset to sum + k, so the
        // last pass usually leaves acc = sum + 1.
        do {
            if ((acc ^ k) == sum) sum = seed * hash;
            else acc = sum + k;
        } while (--k > 0);
        int res = sum - ((hash + acc) * 735 ^ (Integer.highestOneBit(index) ^ hash));
        int tail = hash - (index * acc ^ hash - acc);
        return Integer.rotateLeft(acc + ((Integer.bitCount(acc) ^ acc) + (seed + tail)), 25) ^ res ^ tail;
    }

    /**
     * Builds a new MixHasher4 on every call and feeds its mixInt(index) result, together with this
     * instance's seed, into this method's own mixing.
     */
    public int mixWithHelper(int index) {
        MixHasher4 mh = new MixHasher4();
        // helper is the only value that links the result to index; every later step reads helper,
        // seed or values derived from them.
        int helper = mh.mixInt(index);
        int mix = seed ^ helper, hash = Integer.bitCount(mix) ^ 0x3A402EB9;
        int scaled = (977284793 + hash) * 697;
        int spread = scaled - (hash >> (scaled & 31) ^ Integer.rotateLeft(scaled, helper & 31));
        int tail = mix - ((hash ^ hash) + (mix + hash) * 493);
        int sum = spread + tail;
        // Three passes, each either lowering hash or lowering tail by hash - seed, depending on a
        // masked comparison.
        for (int k = 3; k-- > 0;) {
            if (((hash | tail) ^ hash & 0x238) == hash) {
                hash -= (Integer.reverse(seed) ^ tail) + ((hash | helper) ^ hash & 0x1E8);
            }
            else {
                tail -= hash - seed;
            }
        }
        int folded = sum << (seed & 31) ^ sum;
        int mixed = hash ^ (Integer.rotateLeft(tail, folded & 31) ^ (hash + folded) * 989);
        return Integer.rotateLeft(folded, 14) - mixed ^ tail;
    }

    /**
     * Generates min(max(n, 0), 64) packed longs from seed ^ n, with mix multiplied by seed on
     * every step.
     */
    public List<Long> cascadeLongs(int n) {
        int mix = seed ^ n;
        int acc = 977285303, seed2 = Integer.bitCount(mix) ^ 0x3A4030B7;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int backwards = count - 1 - i;
            // state is local to each iteration and rebuilt from acc, seed2 and mix, so only acc,
            // mix and seed2 carry forward.
            int state = acc + (Integer.highestOneBit(seed2) ^ mix), sel = (seed2 ^ state) & 3;
            if (sel == 0) seed2 += Integer.rotateLeft(seed2, backwards & 31) + (backwards ^ state);
            else if (sel == 1) state += (Integer.highestOneBit(seed) ^ mix) + (Integer.reverse(seed) ^ seed2);
            else if (sel == 2) state -= seed2 >>> (seed & 31);
            else seed2 -= Integer.reverseBytes(mix) ^ seed2 ^ (mix + state) * 607;
            acc = state - (seed2 - (seed2 + state) * 595 - state);
            int prod = acc * mix;
            mix = mix * seed + prod;
            seed2 = Integer.lowestOneBit(acc) ^ mix;
            // The high word is rotl(acc, 5) ^ mix ^ seed2 and the low word is acc unsigned.
            out.add((long)(Integer.rotateLeft(acc, 5) ^ mix ^ seed2) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Generates min(max(n, 0), 64) packed longs from seed ^ n; mix stays fixed for the whole call,
     * while acc and seed2 change.
     */
    public List<Long> spreadLongs(int n) {
        int mix = seed ^ n;
        int acc = 977284937, seed2 = Integer.bitCount(mix) ^ 0x3A402F49;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int backwards = count - 1 - i;
            // The comparison uses the wrapped difference, so near the int limits it is not the
            // same as testing mix < 0.
            if (acc - mix > acc) seed2 += mix - backwards + ((acc | mix) ^ acc & 0x194);
            else acc += ((seed2 | mix) ^ seed2 & 0xD1) - (mix + seed2) * 699;
            int scaled = acc - acc + seed2 * backwards;
            int spread = (backwards + scaled) * 635;
            int base = seed;
            int folded = scaled - (spread ^ scaled - base);
            int shift = mix & 31;
            // >> binds before &, so sel is bits shift and shift+1 of folded; 2 and 3 share the
            // last branch.
            int sel = folded >> shift & 3;
            int sum;
            if (sel == 0) {
                sum = acc + (Integer.highestOneBit(base) ^ mix);
            } else if (sel == 1) {
                sum = folded ^ mix;
            } else {
                acc = folded + mix;
                sum = acc + ((base | folded) ^ folded & 0xF4);
            }
            seed2 = (sum + sum) * 763 + folded;
            acc = (sum + ((mix << (seed & 31)) + Integer.rotateRight(mix, shift)) + mix) * 537;
            // The high word is rotl(acc, 9) ^ mix ^ seed2 and the low word is acc unsigned.
            out.add((long)(Integer.rotateLeft(acc, 9) ^ mix ^ seed2) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Renames map keys to prefix + key + a hex suffix, keeping source order and storing values as
     * String.valueOf. The suffix depends only on seed and the entry's position in iteration order,
     * not on the key text, since the key is used only in the output string.
     */
    public Map<String, String> rekeyWithSalt(Map<String, String> value, String prefix) {
        int state = seed, seed2 = (Integer.reverse(state) ^ 0x3A403087);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (value == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : value.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Two passes; seed2 is rotated by 7 each time, 14 bits in all per entry.
            for (int t = 2; t-- > 0;) {
                state ^= (state ^ 0x3A403087) + Integer.rotateLeft(state, seed & 31);
                seed2 = Integer.rotateLeft(seed2, 7);
            }
            int[] terms = new int[3];
            terms[0] = 977285255 + state;
            int base = seed;
            terms[1] = (977285255 + base) * 97;
            terms[2] = Integer.rotateRight(977285255, base & 31);
            // Three rotations of state whose distances come from the three terms in order.
            for (int j = 0; j < 3; j++) {
                state ^= Integer.rotateLeft(state, terms[j] & 31) - Integer.rotateRight(state, seed & 31);
            }
            int shift = state & 31;
            seed2 += seed2 - seed2 + Integer.rotateRight(state, shift);
            state = state + ((state ^ state) - Integer.rotateLeft(977285255, shift)) ^ (seed * seed2 ^ (Integer.bitCount(977285255) ^ seed2));
            out.put(prefix + k + (Integer.toHexString(Integer.rotateLeft(977285255, 11) ^ state ^ seed2)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index i at which the running mix equals target, or -1; each element v
     * changes step, hash and diff before the test.
     */
    public int findLastIndex(int[] data, int target) {
        int mix = seed ^ target;
        int acc = 977284913, hash = Integer.bitCount(mix) ^ 0x3A402F31;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int step = mix - ((acc >> (hash & 31)) + (hash - v));
            int t = 2;
            int base;
            // The do-while runs twice, with t = 2 then 1; base is assigned inside it and is also
            // used after the loop.
            do {
                base = seed;
                hash -= step * base + (hash - acc);
                step ^= hash * t + (hash + t) * 713;
            } while (--t > 0);
            mix = step + (acc ^ hash);
            int diff = hash - (Integer.rotateLeft(mix, base & 31) + (v + hash));
            acc = acc & 0x31D ^ (acc | diff) ^ Integer.rotateLeft(mix, seed & 31);
            hash = diff - ((diff | mix) ^ diff & 0x25B ^ mix + diff);
            // Later matches overwrite out, so the last matching position is returned.
            if ((Integer.rotateLeft(acc, 26) + hash ^ mix) == target) out = i;
        }
        return out;
    }

    /**
     * Renames map keys to prefix + key + a hex suffix mixed from the key's hashCode and the
     * running seeds, with the same ordering, value and collision rules as rekeyMap.
     */
    public Map<String, String> rekeyWithOffset(Map<String, String> value, String prefix) {
        int state = seed, seed1 = 977285088, seed2 = Integer.reverseBytes(state) ^ 0x3A402FE0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (value == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : value.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            seed1 += state - seed2 ^ (state ^ seed2);
            seed2 ^= state * seed2 + (seed2 + h);
            int mixed = state >>> (seed1 & 31) ^ (seed2 ^ state);
            for (int t = 0; t < 4; t++) {
                // seed1 * mixed wraps, so the first branch runs when the wrapped product is at
                // most t; otherwise seed2 absorbs a masked form of seed1.
                if (seed1 * mixed <= t) seed1 ^= Integer.rotateLeft(mixed, h & 31);
                else seed2 += (seed1 | seed1) ^ seed1 & 0x1F2;
            }
            state = mixed + (seed2 >> (mixed & 31) ^ ((seed1 | mixed) ^ seed1 & 0x34A));
            // Subtraction binds before ^, so the suffix is (rotl(seed1, 4) - seed2) ^ state,
            // printed as unsigned hex.
            out.put(prefix + k + (Integer.toHexString(Integer.rotateLeft(seed1, 4) - seed2 ^ state)), String.valueOf(e.getValue()));
        }
        return out;
    }
}
