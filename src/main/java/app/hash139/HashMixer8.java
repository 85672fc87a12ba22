/*
 * Mixes integers, strings, byte, long and double arrays, and string maps into hash-like outputs,
 * all keyed by the public, mutable seed0. Each method starts from seed0 and fixed constants, keeps
 * all its working state in locals, and walks its input once with integer arithmetic. No method
 * writes seed0, so results depend only on the arguments and the seed0 value at call time;
 * scrambleWithLookup also depends on IntHasher2.mixInt. Null input is treated as empty. Strings
 * and generated sequences are capped at 64 elements, arrays at 32, while maps are processed in
 * full.
 */
package app.hash139;

import app.hash17.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer8 - String ve dizi işlemleri için hash mixer
 */
public final class HashMixer8 {

    /**
     * Read by every method at call time and written by none of them, so changing this public field
     * changes every later result.
     */
    public int seed0 = 688016;
    public final long salt;

    public HashMixer8() {
        salt = 275378943L;
    }

    /**
     * Walks the kept prefix from its last character to its first and cuts a piece whenever the
     * mixed state says so. As a result the pieces come out in reverse order and each holds
     * reversed characters. Joining the result gives the first min(length, 64) characters reversed:
     * for "abc" the characters are visited c, b, a.
     */
    public String[] splitChunks(String s) {
        int state = seed0;
        int reversed = Integer.reverseBytes(state);
        int k3 = 275379221;
        int k2 = reversed ^ 0x1069f415;

        if (s == null) s = "";
        // Only the first 64 characters are used. A null or empty string gives n = 0 and an empty
        // array.
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down from the last kept index: for n = 3 it reads indices 2, 1, 0.
            char ch = s.charAt(n - 1 - i);

            int mix = k2 - (k2 - seed0);
            state -= mix ^ ch;

            for (int q = 2; q > 0; q--) {
                k3 -= (mix + state) * 861;
                state += Integer.reverseBytes(k3) ^ state ^ Integer.rotateRight(k3, seed0 & 31);
            }

            for (int t = 0; t < 3; t++) {
                if (mix << (k3 & 31) <= t) {
                    state -= state * state;
                } else {
                    mix ^= mix - state;
                }
            }

            // Precedence matters here: ^ binds looser than *, &, >>> and |, so the expression is
            // (mix * state) ^ ((seed0 | mix) ^ (mix & 0x1c6)) ^ (k3 >>> (k3 & 31)).
            k2 = mix * state ^ ((seed0 | mix) ^ mix & 0x1c6) ^ k3 >>> (k3 & 31);

            cur.append(ch);
            // The character has already been appended, so a cut closes the piece after it. A cut
            // happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(k3, 5) ^ state ^ k2) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the trailing piece only if it holds characters, so no returned piece is ever
        // empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * seed is the only place a and b enter, and the branch selector and the final value are built
     * from seed, so the result depends on a and b only through a ^ b. Swapping the arguments gives
     * the same value.
     */
    public int mixPair(int a, int b) {
        int seed = b ^ a ^ seed0;
        int bits = Integer.bitCount(seed);
        int k4 = 275379335;
        int k5 = bits ^ 0x1069f487;
        int base = seed0;
        // The arithmetic shift by seed0's low five bits, masked with 3, picks one of four branches
        // from two bits of seed.
        int r = seed >> (base & 31) & 3;

        switch (r) {
            case 0 -> k4 = 0x1069f487 ^ ((k5 | base) ^ k5 & 0x2f3) + Integer.rotateLeft(275379335, k5 & 31);
            case 1 -> Integer.highestOneBit(a);
            case 2 -> k5 ^= (seed | seed) ^ seed & 0x312;
            default -> k5 ^= seed * seed;
        }

        Integer.rotateRight(k5, k4 & 31);
        int folded = k5 + Integer.rotateLeft(k5, k5 & 31);
        // Parses as (seed0 * folded) ^ (Integer.rotateLeft(k4, 20) - folded), because ^ binds
        // looser than * and -.
        return seed0 * folded ^ Integer.rotateLeft(k4, 20) - folded;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, each combining a mixed 32-bit value with the
     * running k2.
     */
    public List<Long> longSequence(int n) {
        // The raw n seeds the mix even when the length is clamped, so n = 64 and n = 100 give
        // lists of equal length but different contents.
        int seed = seed0 ^ n;
        int reversed = Integer.reverse(seed);
        int k2 = 275379590;
        int k5 = reversed ^ 0x1069f586;

        List<Long> out = new ArrayList<>();
        // Clamps the count: n = -5 gives 0 elements, n = 10 gives 10, and n = 100 gives 64.
        int bound = Math.min(64, Math.max(0, n));

        for (int i = 0; i < bound; i++) {
            int x = seed ^ (Integer.highestOneBit(k5) ^ k2);
            int acc = x - (Integer.reverseBytes(k2) ^ x ^ Integer.rotateRight(k2, x & 31));

            for (int r = 1; r > 0; r--) {
                acc += k2 + acc;
                k2 = k5 >> (seed0 & 31);
            }

            k2 += Integer.lowestOneBit(k2) ^ k5;
            seed = acc - seed0 ^ k2 + k2;

            if (k2 > k5) {
                k5 += Integer.rotateLeft(k5, k5 & 31);
            } else {
                k5 -= k2 - k5;
            }

            // Parses as ((long) mix << 32) ^ (k2 & 0xFFFF_FFFFL). The high 32 bits hold the mixed
            // int and the low 32 bits hold k2 read as unsigned. Without the mask, a negative k2
            // would sign-extend and flip the high half.
            out.add((long) (Integer.rotateLeft(k2, 24) + k5 ^ seed) << 32 ^ k2 & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Produces a prefix-XOR array: out[i] is the XOR of the packed words from steps 0 through i.
     * Its length is min(data.length, 32), or 0 for null.
     */
    public long[] accumulate(int[] data) {
        int state = seed0;
        int k1 = Integer.reverse(state) ^ 0x1069f557;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.reverse(state);
            Integer.rotateLeft(275379543, 23);
            for (int r = 0; r < 4; r++) {
                k1 = Integer.rotateLeft(state, seed0 & 31) - (state - state);
            }

            int mixed = state ^ (state >> (k1 & 31)) - (state - v);
            state = mixed ^ mixed;
            k1 ^= 275379543 * k1;

            // ^ binds looser than << and &, so the packed word is (mix << 32) ^ (275379543 &
            // 0xffffffffL). It is then XORed into the running prev.
            prev ^= (long) (Integer.rotateLeft(275379543, 2) + k1 ^ state) << 32 ^ 275379543 & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Distributes up to 64 characters over three counters. Each character adds a weight of 1 to 4,
     * so the counters sum to between n and 4n.
     */
    public int[] histogram3(String s) {
        int state = seed0;
        int bits = Integer.bitCount(state);
        int b = 275379394;
        int seed = bits ^ 0x1069f4c2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counters = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int diff = b - ch;
            // Precedence gives diff + ((diff | ch) ^ (diff & 0x210)).
            b = diff + ((diff | ch) ^ diff & 0x210);

            int base = seed0;
            seed += seed + base;

            // The two low bits of seed * ch pick one of the four state updates.
            switch (seed * ch & 3) {
                case 0 -> state -= state - b ^ ((state | state) ^ state & 0x74);
                case 1 -> b = b >>> (base & 31) ^ (state + base) * 867;
                case 2 -> state ^= b * seed;
                case 3 -> seed += b * b;
                default -> b ^= b - ch + (b ^ seed);
            }

            // Clearing the sign bit keeps the remainder in 0..2. A negative left operand would
            // otherwise give a negative remainder and an out-of-range index.
            int bucket = ((Integer.rotateLeft(b, 24) + seed ^ state) & 0x7fffffff) % 3;
            // The weight is seed's low two bits plus one, so 1..4.
            counters[bucket] += (seed & 3) + 1;
        }
        return counters;
    }

    /**
     * Folds up to 64 characters into one int, starting from init mixed with seed0.
     */
    public int foldString(String s, int init) {
        int acc = init ^ seed0;
        int reversed = Integer.reverse(acc);
        int h = 275379419;
        int fold = reversed ^ 0x1069f4db;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The two acc terms cancel under XOR, so x equals Integer.highestOneBit(h).
            int x = acc ^ (Integer.highestOneBit(h) ^ acc);
            int base = seed0;
            fold = fold + (x - base ^ h - base) ^ (x ^ x) - (Integer.bitCount(x) ^ x);

            // Compares fold shifted left by h's low five bits against the character code to choose
            // between the two update paths.
            if (fold << (h & 31) != ch) {
                acc = x + (h - seed0 + (Integer.highestOneBit(x) ^ fold));
                h ^= fold << (acc & 31);
            } else {
                acc = x ^ (Integer.reverseBytes(fold) ^ fold) - h * h;
            }
        }
        // Parses as (Integer.rotateLeft(h, 2) - fold) ^ acc.
        return Integer.rotateLeft(h, 2) - fold ^ acc;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. The seed parameter is reassigned
     * locally, and its changes carry from one byte to the next.
     */
    public byte[] transform(byte[] in, int seed){
        seed ^= seed0;
        int k2 = Integer.bitCount(seed) ^ 0x1069f57e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            byte p0 = in[i];
            int k3 = Integer.bitCount(p0) ^ k2;
            int base = seed0;
            // The byte p0 is signed, but p0 & 31 still gives a shift of 0..31. The shifted
            // constant is XORed in last, because >>> binds tighter than ^.
            seed = seed ^ (k3 ^ ((0x1069f57e | base) ^ 0x50)) ^ 275379582 >>> (p0 & 31);
            steps[0] = Integer.reverseBytes(base) ^ seed;
            steps[1] = (k2 + k2) * 905;
            for (int j = 0; j < 2; j++) {
                seed = steps[j] ^ k2;
            }
            k2 = k2 + (seed0 ^ 0x1069f57e) ^ seed - p0 + 550759164;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(275379582, 9) + k2 ^ seed);
        }
        return out;
    }

    /**
     * out[i] is the wrapping long sum of the packed words from steps 0 through i. Overflow wraps
     * silently, as Java long addition does.
     */
    public long[] cumulativeHash(int[] data){
        int state = seed0;
        int reversed = Integer.reverse(state);
        int k1 = 275379298;
        int k2 = reversed ^ 0x1069f462;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long last = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Two bits of k2, rotated by state's low five bits, choose how k1 absorbs the current
            // value.
            switch (Integer.rotateLeft(k2, state & 31) & 3) {
                case 0 -> k1 += (Integer.reverse(v) ^ k1) - k1 * k2;
                case 1 -> k1 += k1;
                case 2 -> { }
                default -> k1 -= (k2 + k1) * 379 + Integer.rotateLeft(k2, k1 & 31);
            }

            k2 ^= (k2 | v) ^ k2 & 0x393;
            int product = (k1 + (Integer.rotateRight(k2, k1 & 31) - (v + k2))) * k2;
            int square = product * k2;
            k1 = product + ((k2 ^ square) + (square >> (square & 31)));
            state = k1 + k1;
            // The high 32 bits come from the rotated mix and the low 32 bits from k1 read as
            // unsigned. The packed word is then added to last.
            last += (long) (Integer.rotateLeft(k1, 24) + k2 ^ state) << 32 ^ k1 & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Scrambles one int through two data-dependent rotations followed by three fixed mixing
     * rounds.
     */
    public int scramble(int v){
        int[] rotations = new int[2];
        int x = seed0 ^ v;
        int k5 = Integer.bitCount(x) ^ 0x1069f3f3;
        int shift = x & 31;
        int k4 = k5 ^ k5 * k5 + Integer.rotateLeft(275379187, shift);
        int base = seed0;
        // The shift uses x's low five bits, computed once above, so both uses of shift agree.
        int seed = (x + base) * 9 + ((x + base) * 761 + (k4 >> shift));
        int tmp = (k4 >>> (base & 31)) - (k4 ^ seed) ^ seed;
        rotations[0] = x - tmp;
        rotations[1] = Integer.highestOneBit(v) ^ x;
        // Rotates x twice. The amounts are the low five bits of the two values stored just above.
        for (int r = 0; r < 2; r++) {
            x = Integer.rotateLeft(x, rotations[r] & 31);
        }

        int current = seed0;
        int k1 = k4 + (x * current + (current ^ tmp));

        // Runs three rounds with left = 2, 1, 0.
        for (int r = 3; r > 0; r--) {
            int left = r - 1;
            k1 -= k1 - x ^ (k1 ^ x);
            tmp ^= seed0 + k1 ^ k1 * left;
        }

        return Integer.rotateLeft(tmp, 2) ^ x ^ k1;
    }

    /**
     * Works like splitChunks, reading the prefix backward, but cuts when only the two low bits of
     * the mix are zero.
     */
    public String[] splitTokens(String s) {
        int bits = Integer.bitCount(seed0);
        int k1 = 275378998;
        int k2 = bits ^ 0x1069f336;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads from the last kept character toward the first, so the pieces and their
            // characters come out reversed.
            char ch = s.charAt(n - 1 - i);

            k2 += (k1 + k1) * 343 - (k1 + k2);
            int seed = (k2 + ch) * 997 ^ (Integer.bitCount(k2) ^ k1);
            int base = seed0;
            int k4 = seed - Integer.rotateRight(seed, base & 31);
            k1 = k1 - (k2 * base ^ ((k2 | seed) ^ k2 & 0xe9)) + ((k2 | k2) ^ k2 & 0x143);

            Integer.rotateRight(k1, k2 & 31);
            for (int t = 0; t < 3; t++) {
                k4 ^= Integer.reverseBytes(k2) ^ k1;
            }

            cur.append(ch);
            // The character is appended before the test, so a cut closes the piece after it. Any
            // leftover is flushed after the loop, and no piece is empty.
            if (((Integer.rotateLeft(k1, 14) + k2 ^ k4) & 3) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    public int scrambleWithLookup(int v){
        // The result also depends on IntHasher2.mixInt, with a new instance created on every call.
        int looked = new IntHasher2().mixInt(v);
        // Everything below mixes looked rather than v, so v affects the result only through
        // IntHasher2.mixInt.
        int k1 = seed0 ^ looked;
        int k2 = Integer.bitCount(k1) ^ 0x1069f4fd;

        // Runs once, with left = 0.
        for (int i = 1; i > 0; i--) {
            int left = i - 1;
            k2 = k2 - (275379453 + looked) * 399 ^ k1 - left;
        }

        int k4 = 0x1069f4fd ^ ((0x1069f4fd | k1) ^ 0xb4) - 223812214 ^ seed0;

        for (int i = 0; i < 3; i++) {
            int step = k4 + (((k1 | looked) ^ k1 & 0x225) - (k1 ^ looked));
            k4 = step + (seed0 ^ step ^ k2 * step);
        }

        int k3 = k4 + (k1 - k2);
        // Parses as rotateRight(k3, k2 & 31) ^ k1 ^ (rotateLeft(k3, 16) + k2), because + binds
        // tighter than ^.
        return Integer.rotateRight(k3, k2 & 31) ^ k1 ^ Integer.rotateLeft(k3, 16) + k2;
    }

    /**
     * Hashes up to 64 characters under a caller seed, which is first XORed with seed0.
     */
    public int hashStringSeeded(String s, int seed) {
        int k5 = seed ^ seed0;
        int reversed = Integer.reverse(k5);
        int k4 = 275379708;
        int k3 = reversed ^ 0x1069f5fc;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // >>> binds tighter than +=, so k5 grows by k4 shifted right, unsigned, by k5's low
            // five bits.
            k5 += k4 >>> (k5 & 31);
            k3 -= ((k3 | k5) ^ k3 & 0x1ef) + (seed0 + k3) * 69;

            for (int t = 0; t < 2; t++) {
                k5 ^= k5 * k5 + (k5 + k3) * 619;
            }

            int next;
            // The special path runs only when k4 - k3 equals the character code exactly. It then
            // feeds the character into k3.
            if (k4 - k3 == ch) {
                next = (Integer.lowestOneBit(k3) ^ k5) - (k4 + k3);
                k3 += (next + ch) * 959;
            } else {
                next = k4 - (k3 ^ k5 ^ (k4 ^ k4));
            }

            // Precedence gives next - (((k5 | k3) ^ (k5 & 0x298)) + (k5 << (ch & 31))).
            k4 = next - (((k5 | k3) ^ k5 & 0x298) + (k5 << (ch & 31)));
        }
        return Integer.rotateLeft(k4, 8) ^ k5 ^ k3;
    }

    /**
     * Folds up to 32 longs into one packed long, with s in the low half and a mix of s, k4 and h
     * in the high half.
     */
    public long hashLongs(long[] values) {
        int h = seed0;
        int bits = Integer.bitCount(h);
        int s = 275379190;
        int k4 = bits ^ 0x1069f3f6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[i];
            h ^= ((s | s) ^ s & 0xb3) + Integer.rotateLeft(s, k4 & 31);
            // Each value enters only here: its halves are XORed together, and the low five bits of
            // that fold become a shift count for k4.
            s = s + (s * k4 - Integer.rotateRight(s, s & 31))
                    + ((k4 << ((int) (x ^ x >>> 32) & 31)) + (Integer.lowestOneBit(seed0) ^ h));
            for (int t = 0; t < 3; t++) {
                // Compares s, shifted unsigned by its own low five bits, with s as a signed int. A
                // negative s makes the shifted value larger, which sends that round to the else
                // branch.
                if (s >>> (s & 31) <= s) {
                    int base = seed0;
                    h = base ^ s ^ ((s | base) ^ s & 0x1b9);
                } else {
                    h ^= seed0;
                }
            }
        }
        // Parses as ((long) (rotateLeft(s, 15) - k4 ^ h) << 32) ^ (s & 0xffffffffL).
        return (long) (Integer.rotateLeft(s, 15) - k4 ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Mixes a and b, then runs Euclid's algorithm on offset magnitudes of both. The greatest
     * common divisor is XORed with the final mix.
     */
    public long gcdMix(int a, int b) {
        int mx = a ^ b ^ seed0;
        int reversed = Integer.reverse(mx);
        int t = 275379064;
        int key = reversed ^ 0x1069f378;

        for (int i = 0; i < 2; i++) {
            // == binds tighter than ?: and ^=, so the condition is (mx + i) == t. The chosen value
            // is XORed into t.
            t ^= mx + i == t ? t ^ key : Integer.reverse(mx) ^ mx ^ mx + key;
        }

        int diff = t - (mx + key ^ t * a);
        int x = mx ^ key - key ^ Integer.rotateRight(diff, key & 31);

        for (int i = 2; i > 0; i--) {
            if (diff - diff <= 18) {
                key = Integer.lowestOneBit(key) ^ diff;
            } else {
                x = x - seed0 - (x + x);
            }
        }

        int mix = diff + (x - seed0);

        // Euclid's algorithm on the two offset magnitudes
        long g = Math.abs((long) a) + (x & 0xFF) + 1L;
        // Widening to long before Math.abs handles Integer.MIN_VALUE without overflow. Adding
        // 0..255 and then 1 keeps both operands at least 1.
        long h = Math.abs((long) b) + (mix & 0xFF) + 1L;
        // Each pass rotates (g, h) into (h, g % h) until the divisor reaches 0. For g = 12 and h =
        // 8 the pairs go (8, 4) and then (4, 0), so 4 is returned, XORed with the mix.
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int mix sign-extends when widened, so a negative mix flips the high 32 bits
                // of the result.
                return prev ^ (x ^ Integer.rotateLeft(mix, 2) ^ key);
            }
            h = prev % g;
        }
    }

    /**
     * Copies each entry in the input's iteration order into a new LinkedHashMap, renaming its key
     * to prefix + key + a hex suffix. A null map gives an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix){
        int reversed = Integer.reverse(seed0);
        int t = 275379445;
        int b = reversed ^ 0x1069f4f5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the same holds for values. The
            // key's hashCode then drives the suffix shift.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.rotateRight(b, t & 31);
            b ^= Integer.lowestOneBit(seed0) ^ t;
            int base = seed0;
            // Two low bits of b - base pick one of four updates to b or t.
            switch (b - base & 3) {
                case 0 -> b += base + t;
                case 1 -> t ^= b + b - (b ^ t);
                case 2 -> b ^= (t | t) ^ t & 0x22;
                default -> { }
            }
            int shift = hash & 31;
            Integer.rotateRight(b, shift);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros. If
            // two entries produce the same generated key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 4) - b ^ b >> shift),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed0 through a short two-round branch and a final rotate-and-XOR.
     */
    public int mixInt(int a){
        int t = seed0 ^ a;
        int reversed = Integer.reverse(t);
        int k2 = 275379637;
        int k3 = reversed ^ 0x1069f5b5;
        // Parses as k3 ^ ((k3 << 21) ^ (t - a)).
        int k4 = k3 ^ (k3 << 21 ^ t - a);
        int b = t + (275379637 + t) * 497;

        for (int i = 2; i > 0; i--) {
            if ((b ^ k2) == k4) {
                k4 -= k4 << (b & 31);
            } else {
                k2 = seed0 + k4;
            }
        }

        // b - b cancels, so this is k2 ^ (Integer.bitCount(a) ^ k4).
        int x = k2 ^ b - b + (Integer.bitCount(a) ^ k4);
        int y = b ^ ((seed0 | x) ^ x & 0x15d ^ x << (k4 & 31));

        // Parses as (rotateLeft(x, 22) + k4) ^ y.
        return Integer.rotateLeft(x, 22) + k4 ^ y;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive pieces. Joining the
     * returned list reproduces that prefix. The list is mutable and owned by the caller.
     */
    public List<String> chunk(String input) {
        int state = seed0;
        int reversed = Integer.reverse(state);
        int t8 = 275379098;
        int t9 = reversed ^ 0x1069f39a;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            // Precedence gives (t9 | state) ^ (t9 & 0x1c4). The comparison with 23 chooses between
            // the two state updates.
            if (((t9 | state) ^ t9 & 0x1c4) != 23) {
                int shift = t8 & 31;
                state ^= t8 ^ t8 ^ Integer.rotateRight(t8, shift);
                t9 ^= t9 >> shift;
            } else {
                state = (Integer.lowestOneBit(t9) ^ t8) - (state - t8);
            }

            int diff = t8 - t9 * t8;
            int mix = diff ^ ((diff | diff) ^ diff & 0x2d3);
            // Two low bits of t9 + t9 choose the mixing step.
            switch (t9 + t9 & 3) {
                case 0 -> {
                    int both = mix | mix;
                    mix -= (mix & 0x17e ^ both) + (both ^ mix & 0xea);
                }
                case 1 -> state -= Integer.rotateLeft(t9, t9 & 31);
                default -> t9 += state - seed0;
            }

            // Parses as (mix ^ t9) ^ (t9 - ch), which is where the character enters t8.
            t8 = mix ^ t9 ^ t9 - ch;

            cur.append(ch);
            // The piece ends after the current character when the low three bits of the mix are
            // zero.
            if (((Integer.rotateLeft(t8, 4) - t9 ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Spreads up to 64 characters over eight bins, adding 1 to 4 per character. The bins therefore
     * sum to between n and 4n.
     */
    public int[] hist(String s){
        int state = seed0;
        int bits = Integer.bitCount(state);
        int k11 = 275379913;
        int k12 = bits ^ 0x1069f6c9;

        if(s==null) s="";
        int b=Math.min(s.length(),64);
        int[] bins=new int[8];

        for(int i=0;i<b;i++){
            char c=s.charAt(i);

            int t0 = k11 ^ (k11 - k12 ^ (state + c) * 977);

            for (int j = 1; j > 0; j--) {
                if ((Integer.reverseBytes(k12) ^ state) != state) k12 -= seed0 ^ k12;
                else k12 *= t0;
            }

            // The character's low five bits give the unsigned shift applied to k12.
            k12 ^= k12 >>> (c & 31);
            k11 = t0 - (Integer.bitCount(c) ^ k12);

            // Masking to non-negative before % 8 keeps the index in 0..7.
            int idx = ((Integer.rotateLeft(k11, 9) + k12 ^ state) & 0x7fffffff) % 8;

            bins[idx]+=(k12&3)+1;
        }
        return bins;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, using a running state seeded from seed ^
     * seed0.
     */
    public byte[] scrambleBytes(byte[] in,int seed){
        int nk = seed ^ seed0;
        int bits = Integer.bitCount(nk);
        int p = 275379549;
        int t13 = bits ^ 0x1069f55d;

        int n=(in==null)?0:Math.min(in.length,32);

        byte[] out=new byte[n];

        for(int i=0;i<n;i++){
            byte b = in[i];
            int t11 = p * t13 + ((Integer.highestOneBit(seed0) ^ nk) + Integer.rotateLeft(nk, t13 & 31));
            int base;
            int r = 4;
            // The do-while body always runs, four times, which guarantees base is assigned before
            // its use after the loop.
            do {
                base = seed0;
                nk = t13 + t13 - ((t11 | t11) ^ t11 & 0xe7);
            } while (--r > 0);
            p = t11 + Integer.rotateLeft(t11, base & 31);
            // The cast to byte keeps the low eight bits of the mix.
            out[i]=(byte)(Integer.rotateLeft(p, 17) - t13 ^ nk);
        }
        return out;
    }

    /**
     * Generates one mixed int per input position (up to 32) and returns them sorted. descending
     * selects the order.
     */
    public int[] sort(int[] a, boolean descending){
        int state = seed0;
        int reversed = Integer.reverse(state);
        int t15 = 275379679;
        int t17 = reversed ^ 0x1069f5df;

        int n=(a==null)?0:Math.min(a.length,32);
        int[] out=new int[n];

        for(int i=0;i<n;i++){
            int v = a[i];
            int m = state ^ (t17 ^ t15);
            t15 ^= t15 << (m & 31);
            state = m - (Integer.lowestOneBit(t15) ^ t15 ^ t15 >>> (t17 & 31));
            if (state - state != 14) {
                t17 = t15 - seed0;
            } else {
                t17 ^= t15 << (seed0 & 31);
            }
            out[i]=Integer.rotateLeft(t15, 9) ^ state ^ t17;
        }
        // insertion sort simple
        for(int i=1;i<n;i++){
            int key=out[i],j=i-1;
            while(j>=0 && (descending? out[j]<key : out[j]>key)){ out[j+1]=out[j]; j--; }
            out[j+1]=key;
        }
        return out;
    }

    /**
     * Counts occurrences of generated keys across up to 32 strings. Each key is a string's trimmed
     * form plus a hex suffix, and the map keeps first-seen order.
     */
    public Map<String,Integer> counts(String[] arr){
        int state = seed0;
        int reversed = Integer.reverse(state);
        int t18 = 275379217;
        int t19 = reversed ^ 0x1069f411;

        int n=(arr==null)?0:Math.min(arr.length,32);
        Map<String,Integer> mp=new LinkedHashMap<>();

        for(int i=0;i<n;i++){
            String s=arr[i];
            // A null string contributes shift 0 here and an empty base for its key.
            int shift=((s==null)?0:s.hashCode()) & 31;

            t18 ^= t18 >>> shift;
            t19 = t19 - t18 ^ (seed0 ^ state);

            for (int j = 2; j > 0; j--) {
                if ((Integer.lowestOneBit(t19) ^ t19) < t18) {
                    t18 -= Integer.rotateRight(t19, shift) ^ t18 + state;
                } else {
                    state += Integer.rotateRight(state, state & 31);
                }
            }

            state ^= (Integer.highestOneBit(seed0) ^ t18) - (t18 + t19);

            // The suffix is the mix masked to 0..31, printed as "0" to "1f". For example, " a "
            // with suffix value 26 gives "a1a".
            String key=(s==null?"":s.trim())+Integer.toHexString((Integer.rotateLeft(t18, 11) + t19 ^ state) & 31);

            // merge stores 1 for a new key and adds 1 to an existing count.
            mp.merge(key, 1, Integer::sum);
        }
        return mp;
    }

    /**
     * Sorts up to 32 values into buckets 0..9, visiting them from last to first. Each value is
     * stored XORed with the current p2, not as given.
     */
    public Map<Integer,List<Integer>> bucketByMod(int[] a){
        int state = seed0;
        int reversed = Integer.reverse(state);
        int p1 = 275379608;
        int p2 = reversed ^ 0x1069f598;

        int n=(a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> mp=new LinkedHashMap<>();

        for(int i=0;i<n;i++){
            // n - 1 - i reads the kept elements backward, so each bucket list holds its entries in
            // reverse input order.
            int x=a[n-1-i];

            int base = seed0;
            int p3 = p2 - (p1 + base);
            state ^= state * state;
            int p4 = state + p3;
            p1 += p1 * base ^ p4;

            switch (p1 >>> (p3 & 31) & 3) {
                case 0 -> p1 -= Integer.reverse(p1) ^ p3;
                case 1 -> p3 = p1 - p1 ^ (Integer.highestOneBit(base) ^ p1);
                case 2 -> p3 = state * base;
                case 3 -> state = p1 - p1 - (state - p3);
                default -> state ^= p3 >> (base & 31) ^ p4;
            }

            p2 = p3 - seed0 ^ p1 * p1;

            for (int j = 0; j < 4; j++) {
                if (((seed0 | state) ^ state & 0xf9) != 24) {
                    state ^= state - p2 ^ p1 - p2;
                } else {
                    state += p2 - p1 + ((p1 | p1) ^ p1 & 0x1bf);
                }
            }

            // The sign bit is cleared so that % 10 gives 0..9.
            int bucket = ((Integer.rotateLeft(p1, 22) ^ state ^ p2) & 0x7fffffff) % 10;
            // computeIfAbsent creates a bucket list on first use. The map's order is the order in
            // which buckets are first hit.
            mp.computeIfAbsent(bucket, key -> new ArrayList<>()).add(x ^ p2);
        }
        return mp;
    }

    /**
     * out[i] is the wrapping long sum of the packed words from steps 0 through i.
     */
    public long[] cumulativeMix(int[] a){
        int state = seed0;
        int reversed = Integer.reverse(state);
        int kt = 275379342;
        int seed = reversed ^ 0x1069f48e;
        int n=(a==null)?0:Math.min(a.length,32);
        long[] out=new long[n]; long prev=0;

        for(int i=0;i<n;i++){
            int[] offsets = new int[2];
            int x=a[i];
            offsets[0] = seed >> (state & 31);
            offsets[1] = state - x;
            for (int j = 0; j < 2; j++) {
                seed = kt - offsets[j];
            }
            int sum = kt + seed - (seed - seed);
            int shifted = state ^ sum >> (x & 31);
            seed ^= seed0 + sum;
            state = shifted - Integer.rotateLeft(sum, shifted & 31);
            kt = (state >> (seed & 31)) - state * state;
            // Precedence gives ((long) (rotateLeft(kt, 17) - seed ^ state) << 32) ^ (kt &
            // 0xffffffffL). The result is added to prev.
            prev += (long) (Integer.rotateLeft(kt, 17) - seed ^ state) << 32 ^ kt & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Returns the largest index below min(length, 32) at which the computed value equals target,
     * or -1 if there is none or the array is null or empty.
     */
    public int findLast(int[] a,int target){
        int x = seed0 ^ target;
        int bits = Integer.bitCount(x);
        int seed = 275379383;
        int t2 = bits ^ 0x1069f4b7;
        int n = (a==null) ? 0 : Math.min(a.length,32);
        int r = -1;

        for(int i = 0; i < n; i++){
            int v = a[i];
            int sum = t2 + (x - t2);
            int mix = sum ^ sum - seed + (Integer.lowestOneBit(seed0) ^ seed);

            // Two low bits of (x + x) * 385 choose whether seed, x or neither changes.
            switch ((x + x) * 385 & 3) {
                case 0 -> seed = Integer.rotateRight(x, mix & 31) ^ seed;
                case 1 -> x -= (Integer.lowestOneBit(v) ^ mix) + (mix + seed);
                default -> Integer.rotateRight(mix, seed0 & 31);
            }

            t2 = x - seed - (seed - v);

            // A later match overwrites r, so the last matching index is kept.
            if ((Integer.rotateLeft(seed, 13) - t2 ^ x) == target) r = i;
        }
        return r;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bit pattern and the running
     * state.
     */
    public double[] scaleDoubles(double[] a){
        int state = seed0;
        int reversed = Integer.reverseBytes(state);
        int seed = 275379252;
        int kt = reversed ^ 0x1069f434;
        int n = (a==null) ? 0 : Math.min(a.length,32);
        double[] out = new double[n];

        for(int i = 0; i < n; i++){
            // The cast keeps only the low 32 bits of the raw IEEE 754 bits.
            int f = (int) Double.doubleToLongBits(a[i]);
            int[] steps = new int[2];
            steps[0] = (state | kt) ^ state & 0x34d;
            int shift = seed & 31;
            steps[1] = kt >>> shift;
            for (int j = 0; j < 2; j++) {
                kt += seed + seed ^ seed - steps[j];
            }

            int mixed;
            if ((state + f) * 179 != 2) {
                int rot = kt & 31;
                int sum = seed + Integer.rotateLeft(state, rot);
                mixed = sum ^ sum + kt + (state >> rot);
            } else {
                mixed = seed - (state >>> shift);
            }

            int spread = mixed ^ (kt * kt ^ mixed >> (seed0 & 31));
            kt ^= kt - f ^ Integer.rotateRight(state, f & 31);
            int next = spread + (state - kt - Integer.rotateRight(kt, spread & 31));
            state -= state << (kt & 31);
            seed = next ^ (f + state ^ (Integer.reverse(state) ^ kt));
            // The numerator factor is 1..128 and the divisor is |kt| + 1, which is at least 1. kt
            // is converted to double before Math.abs, so Integer.MIN_VALUE does not overflow. If
            // the masked value is 0 and kt is 0, a[i] is returned unchanged. NaN and infinite
            // inputs propagate.
            out[i] = a[i] * (((Integer.rotateLeft(seed, 19) - kt ^ state) & 0x7f) + 1.0) / (Math.abs((double) kt) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, steps)) packed longs. The raw steps value also seeds x.
     */
    public List<Long> longSequence2(int steps) {
        int x = seed0 ^ steps;
        int reversed = Integer.reverse(x);
        int y = 275379282;
        int seed = reversed ^ 0x1069f452;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            // remaining counts down to 0 at the last step.
            int remaining = n - 1 - i;
            int sum = seed + x;
            switch (sum * 223 & 3) {
                case 0 -> y += y + x;
                case 1 -> x -= seed + seed + (Integer.reverseBytes(seed0) ^ seed);
                case 2 -> seed += seed + remaining ^ (seed + y) * 733;
                default -> seed ^= sum * 197 ^ (Integer.reverse(seed0) ^ x);
            }

            // Integer.highestOneBit(0) is 0, so the last step adds nothing from remaining.
            seed = seed ^ Integer.highestOneBit(remaining) ^ y - seed0;
            int shift = seed & 31;
            x -= Integer.rotateLeft(y, shift) ^ y << shift;
            y -= (seed | y) ^ seed & 0x2cc;

            // The high 32 bits hold the rotated mix and the low 32 bits hold y read as unsigned.
            out.add((long) (Integer.rotateLeft(y, 25) - seed ^ x) << 32 ^ y & 0xffffffffL);
        }

        return out;
    }

    /**
     * Folds up to 32 longs from the last kept element to the first into one packed long.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed0;
        int reversed = Integer.reverse(state);
        int h = 275379429;
        int k = reversed ^ 0x1069f4e5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads backward, so reversing the input changes the result.
            long x = values[n - 1 - i];
            int diff = h - ((h | k) ^ h & 0x15c);
            int base = seed0;
            int mix = k + (diff + base) * 373;
            h = (diff ^ diff + base + (base ^ diff))
                    - (Integer.rotateRight(mix, state + (state ^ state) & 31) - (Integer.reverse(mix) ^ mix));
            state = mix ^ mix;
            int step;
            // The value's halves are folded with XOR and compared, signed, with mix rotated by
            // seed0's low five bits. This is the only place x enters.
            if (Integer.rotateRight(mix, seed0 & 31) > (int) (x ^ x >>> 32)) {
                mix ^= state + state;
                step = (state + mix) * 617;
            } else {
                step = ((state | mix) ^ state & 0x33e) - (h ^ h);
            }
            k = mix - step;
        }
        // Packs the mix of h, k and state into the high half and h, read as unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 14) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, each built from y, seed and x after that step's
     * rounds.
     */
    public List<Long> longSequence3(int count) {
        int x = seed0 ^ count;
        int bits = Integer.bitCount(x);
        int y = 275378987;
        int seed = bits ^ 0x1069f32b;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int mix = y + ((seed0 | x) ^ x & 0x1c8);
            for (int r = 4; r > 0; r--) {
                if ((mix + mix) * 277 == 31) {
                    seed *= x;
                } else {
                    mix ^= (x + seed) * 105 ^ x - x;
                }
            }

            int base = seed0;
            int sum = seed + ((seed ^ base) - (base ^ mix));
            // i & 31 wraps the shift, so steps 0 and 32 both shift by 0.
            seed = sum ^ x + sum + (x >>> (i & 31));

            for (int r = 2; r > 0; r--) {
                seed -= seed - seed ^ (mix + seed) * 311;
                mix ^= Integer.highestOneBit(r);
            }

            y = mix + (seed0 + mix + (mix ^ i));
            // The high half is (rotateLeft(y, 1) + seed) ^ x and the low half is y read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(y, 1) + seed ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed0;
        int reversed = Integer.reverse(state);
        int h = 275379610;
        int k = reversed ^ 0x1069f59a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[i];
            // XORs the high and low halves of the value into one int. Its low five bits then serve
            // as a rotation amount.
            int folded = (int) (x ^ x >>> 32);
            int shift = folded & 31;
            int mix = h ^ ((h | h) ^ h & 0x1a0 ^ Integer.rotateRight(h, shift));

            for (int r = 2; r > 0; r--) {
                // Compares k shifted unsigned by 2 and then 1 against mix, as signed ints.
                if (k >>> (r & 31) > mix) {
                    mix = Integer.rotateLeft(mix, shift) ^ state * folded;
                } else {
                    mix += mix + mix;
                }
            }

            int mixShift = mix & 31;
            state = state * mix + (k >> mixShift);
            int doubled = mix + mix;
            k = state ^ mix;

            for (int r = 2; r > 0; r--) {
                int left = r - 1;
                if (k - left < mix) {
                    k -= (Integer.lowestOneBit(state) ^ state) + (state - folded);
                } else {
                    state = ((k | k) ^ k & 0xa3) - (k << mixShift);
                }
            }

            h = mix ^ doubled;
        }
        // Parses as ((long) (rotateLeft(h, 10) - k ^ state) << 32) ^ (h & 0xffffffffL).
        return (long) (Integer.rotateLeft(h, 10) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Works like prefixMapKeys, but the hex suffix comes from four rounds driven by each key's
     * hashCode. Input order is kept, and a null map or prefix is handled the same way.
     */
    public Map<String, String> prefixMapKeys2(Map<String, String> in, String prefix) {
        int state = seed0;
        int bits = Integer.bitCount(state);
        int t = 275379519;
        int b = bits ^ 0x1069f53f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mix = state ^ t + b;
            int base;
            // The do-while runs four times and assigns base on every pass, so base is definitely
            // set when product uses it.
            int r = 4;
            do {
                int step = t - ((t >>> (hash & 31)) + (Integer.reverseBytes(hash) ^ t));
                base = seed0;
                t = step ^ (mix ^ mix ^ step - base);
            } while (--r > 0);
            int product = mix * base;
            b ^= b + b + (Integer.reverseBytes(product) ^ t);
            state = product - ((seed0 | t) ^ t & 0x10a);
            // If two generated keys coincide, put keeps the later entry's value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 6) - b ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words from steps 0 through i. Each v steers the branch and
     * feeds state.
     */
    public long[] xorAccumulate(int[] data) {
        int state = seed0;
        int reversed = Integer.reverseBytes(state);
        int h = 275379772;
        int k = reversed ^ 0x1069f63c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int base = seed0;
            int diff = (state >>> (k & 31)) - (state + base) * 175;
            int mix = diff + k ^ diff * base;
            state = mix + (mix + k) * 557;

            for (int r = 3; r > 0; r--) {
                h += state + state;
                k ^= state - seed0 + (k >>> (state & 31));
            }

            h += Integer.reverse(k) ^ state;
            // The selector is two low bits of the value's lowest set bit XORed with state. An
            // input of 0 has lowest bit 0, so state alone decides.
            switch (3 & (Integer.lowestOneBit(v) ^ state)) {
                case 0 -> h ^= k;
                case 1 -> {
                    int extra = Integer.bitCount(seed0) ^ h;
                    state += Integer.reverseBytes(v) ^ state ^ extra;
                }
                default -> k = h * state - (k - seed0);
            }

            k ^= k * h - (k - h);
            // The high 32 bits hold the mix and the low 32 bits hold h read as unsigned. The word
            // is XORed into prev.
            prev ^= (long) (Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Generates one mixed int per input position (up to 32) and returns them sorted by selection
     * sort.
     */
    public int[] sortSelection(int[] data, boolean descending) {
        int state = seed0;
        int reversed = Integer.reverseBytes(state);
        int h = 275379467;
        int k = reversed ^ 0x1069f50b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int sum = ((k | state) ^ state & 0x2dd) + (h ^ v);
            int spread = state ^ state - sum + (h ^ sum);
            int wide = sum + ((sum | sum) ^ sum & 0xc9 ^ (h + sum) * 665);
            int next;
            if ((h + v) * 683 != wide) {
                next = spread ^ Integer.highestOneBit(h);
                h = next >>> (h & 31);
            } else {
                next = spread + ((h >>> (seed0 & 31)) + Integer.rotateRight(h, h & 31));
            }

            int[] shifts = new int[2];
            k = wide ^ (h + wide ^ h << (h & 31));
            shifts[0] = (seed0 | k) ^ k & 0x70;
            shifts[1] = next << (v & 31);
            for (int j = 0; j < 2; j++) {
                k -= h >> (shifts[j] & 31) ^ (h ^ k);
            }

            state = next - ((next | k) ^ next & 0x381);
            out[i] = Integer.rotateLeft(h, 9) + k ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // For each slot i, scans the rest of the array for the smallest value (or the largest,
            // when descending) and swaps it into place.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes. Swapping can still
                // reorder equal values elsewhere, so the sort is not stable.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] is prev after the packed words from steps 0 through i are subtracted, with long
     * wraparound.
     */
    public long[] subtractAccumulate(int[] data) {
        int state = seed0;
        int bits = Integer.bitCount(state);
        int h = 275379807;
        int k = bits ^ 0x1069f65f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int r = 2; r > 0; r--) {
                // Compares state, shifted left by h's low five bits, with h to choose which
                // variable the value mixes into.
                if (state << (h & 31) != h) {
                    state -= k * v ^ k - h;
                } else {
                    k ^= state - state ^ k >> (seed0 & 31);
                }
            }

            h = seed0 * state - (state + state);
            int diff = (h ^ state) - (state + h);
            state = (h + diff) * 571 ^ diff;

            // Runs once, with left = 0.
            for (int r = 1; r > 0; r--) {
                int left = r - 1;
                if ((state + k) * 13 > left) {
                    state -= Integer.rotateRight(k, seed0 & 31) ^ (k + v) * 407;
                } else {
                    state = Integer.lowestOneBit(h) ^ h;
                }
            }

            // Precedence gives ((long) (rotateLeft(h, 16) + k ^ state) << 32) ^ (h & 0xffffffffL).
            // The word is subtracted from prev.
            prev -= (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Another prefix-and-suffix key rename. state, t and b carry across entries, so each suffix
     * depends on every earlier key in iteration order.
     */
    public Map<String, String> prefixMapKeys3(Map<String, String> in, String prefix) {
        int state = seed0;
        int reversed = Integer.reverseBytes(state);
        int t = 275379589;
        int b = reversed ^ 0x1069f585;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state ^= seed0 + b;
            for (int j = 0; j < 2; j++) {
                if (state - t != t) {
                    t += t - state;
                } else {
                    t -= (t + state) * 277 + (seed0 + state) * 877;
                }
            }

            // The key's hashCode enters t here and later feeds b through square - hash.
            t = Integer.rotateRight(t, b & 31) + (state ^ hash);
            for (int r = 3; r > 0; r--) {
                if (t - seed0 >= r) {
                    state += (b ^ state) + b * state;
                } else {
                    state ^= b - state;
                }
            }

            int square = state * state;
            b = square + (square - hash);
            // The suffix is the unsigned lowercase hex of (rotateLeft(t, 29) - b) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 29) - b ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. The step index i feeds seed and x.
     */
    public List<Long> longSequence4(int count) {
        int x = seed0 ^ count;
        int bits = Integer.bitCount(x);
        int y = 275379877;
        int seed = bits ^ 0x1069f6a5;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            for (int r = 3; r > 0; r--) {
                int left = r - 1;
                // The comparison binds before ?:, so a round takes the first form only when y >>>
                // (y & 31) equals left. Each round XORs the chosen value into y.
                y ^= y >>> (y & 31) == left ? (y + x) * 763 ^ ((x | x) ^ x & 0x30a) : (y + x) * 669;
            }

            int mix = seed ^ ((y | seed) ^ y & 0x398 ^ y >>> (x & 31));
            seed = mix - (Integer.rotateRight(mix, i & 31) - (y ^ y));
            int product = seed * i;
            x -= product;
            int sum = y + (Integer.lowestOneBit(i) ^ y);
            y = sum + sum - (sum - sum);

            if (x + y != x) {
                int scaled = seed * y;
                seed = scaled + (scaled - seed0);
            } else {
                x = y * seed - product;
            }

            // The high half is (rotateLeft(y, 8) + seed) ^ x and the low half is y read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(y, 8) + seed ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, with a different mixing round and
     * constants.
     */
    public double[] scaleDoubles2(double[] a) {
        int state = seed0;
        int reversed = Integer.reverseBytes(state);
        int seed = 275379853;
        int kt = reversed ^ 0x1069f68d;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the raw bit pattern of a[i].
            int bits = (int) Double.doubleToLongBits(a[i]);
            int mix = kt ^ kt - state;
            for (int r = 4; r > 0; r--) {
                int step = mix - ((seed + seed) * 585 ^ ((state | bits) ^ state & 0x295));
                mix = step ^ (seed * step ^ ((step | step) ^ step & 0x32b));
            }

            kt = bits + seed - (state - mix);
            state ^= seed >> (seed0 & 31);
            seed += kt - kt ^ (state ^ seed);
            // The factor is 1..128 over |kt| + 1. Converting kt to double before Math.abs avoids
            // int overflow.
            out[i] = a[i] * (((Integer.rotateLeft(seed, 20) - kt ^ state) & 0x7f) + 1.0) / (Math.abs((double) kt) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys with a hex suffix from a single running t and state. Insertion order is kept,
     * and null map and null prefix are handled as in prefixMapKeys.
     */
    public Map<String, String> prefixMapKeys4(Map<String, String> in, String prefix) {
        int state = seed0;
        int t = 0x1069f459 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Precedence gives (t >> (state & 31)) + ((hash | state) ^ (state & 0x159)), so each
            // key's hashCode enters t here.
            t = (t >> (state & 31)) + ((key.hashCode() | state) ^ state & 0x159);
            for (int r = 2; r > 0; r--) {
                // Runs twice, so state drops by 2 * seed0, with int wraparound.
                state -= seed0;
            }

            int base = seed0;
            int mix = state - t ^ ((state | base) ^ state & 0xf8);
            state ^= base * mix;
            // The suffix is the unsigned hex of (rotateLeft(mix ^ ((mix | mix) ^ (mix & 0x3c)),
            // 24) + t) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix ^ ((mix | mix) ^ mix & 0x3c), 24) + t ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
