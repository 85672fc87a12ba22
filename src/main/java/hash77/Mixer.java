/*
 * Derives ints, longs, strings, buckets, histograms and sorted arrays from its inputs by running
 * them through seed-dependent integer mixing. Each public method stands alone. It starts from the
 * instance field seed plus fixed constants, keeps its working state (key or state, acc, salt) in
 * locals, and returns a new result without writing any field, so methods can be called in any
 * order. Inputs are capped: strings at 64 characters, arrays at 32 elements, counts at 0 to 64,
 * and matrices at 16 by 16. Null strings, arrays and maps are treated as empty, and mixPrehashed
 * is the one method that also calls out, to HashMixer13.
 */
package hash77;

import app.hash22.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer mixing routines over strings, arrays and maps, all keyed by seed.
public final class Mixer {
    /**
     * Public and non-final, so any caller can change it between calls. Every method reads it at
     * its start, so a value computed before a change may differ from one computed after it. No
     * method in this class assigns it.
     */
    public int seed = 610528;
    public final long mask = 175635094L;

    /**
     * Runs min(s.length(), 64) outer rounds starting from init ^ seed and returns one int. A null
     * s is treated as "", so null and "" both skip the loop and return a mix of the starting state
     * alone. Each round runs two fixed inner loops of three passes each, and carries acc, state
     * and salt forward into the next round.
     */
    public int hashStringBackward(String s, int init) {
        int state = init ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 175635819;
        int salt = bitCount ^ 0xa77fd6b;
        if (s == null) {
            s = "";
        }
        // Caps the work at 64 rounds, so text past index 63 is never visited.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int mix = salt ^ (acc ^ salt);
            // Java precedence applies here: * first, then &, then ^. So this reads acc ^= (acc *
            // acc) ^ ((mix | state) ^ (mix & 0x371)). Int overflow wraps silently, here and
            // throughout the class.
            acc ^= acc * acc ^ ((mix | state) ^ mix & 0x371);
            for (int round = 0; round < 3; round++) {
                int t = acc + (acc - mix ^ (Integer.highestOneBit(acc) ^ mix));
                // Rotation counts are masked with & 0x1f to 0..31. At round 0 the product t *
                // round is 0, so acc becomes t minus the rotated state.
                acc = t ^ t * round - Integer.rotateLeft(state, state & 0x1f);
            }
            state = Integer.highestOneBit(mix) ^ acc;
            for (int r = 0; r < 3; r++) {
                if (state * acc >= state) {
                    mix = (Integer.highestOneBit(seed) ^ acc) + (state + seed);
                } else {
                    mix ^= (acc | mix) ^ acc & 0x1a0;
                }
            }
            salt = mix - (acc + acc - (state ^ acc));
        }
        // Parsed as (rotateLeft(acc, 27) - salt) ^ state, because - binds tighter than ^. Most int
        // results in this class close with this shape.
        return Integer.rotateLeft(acc, 27) - salt ^ state;
    }

    /**
     * Returns m = min(64, max(0, n)) longs, one per round. So n = -5 gives an empty list and n =
     * 100 gives 64 entries. Both seed and n go into the starting state, and acc, state and salt
     * carry from round to round, so each entry depends on every earlier round.
     */
    public List<Long> hashLongList(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 175635158;
        int salt = reverseBytes ^ 0xa77fad6;
        List<Long> xs = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // idx counts down from m - 1 for the first entry to 0 for the last. Its bit count is
            // mixed into acc.
            int idx = m - 1 - i;
            int mix;
            // True for a positive state unless acc + state wraps past Integer.MAX_VALUE. A
            // negative state passes only if the sum wraps below Integer.MIN_VALUE, and state 0
            // always fails.
            if (acc + state > acc) {
                mix = salt + ((acc + salt) * 289 - acc * seed);
                state += acc - seed + (mix + idx);
            } else {
                // Only this branch leaves state unchanged before the common steps.
                mix = salt - (acc << (seed & 0x1f));
            }
            acc ^= state ^ Integer.bitCount(idx);
            state = (acc + seed) * 201;
            salt = ((seed | mix) ^ mix & 0x17e) - (mix + state) * 51;
            // Packs two ints into one long as ((long) high << 32) ^ (acc & 0xffffffffL), since <<
            // and & bind tighter than ^. The mask stops a negative acc from sign-extending into
            // the high word. For example, high 1 with acc -1 gives 0x1FFFFFFFF.
            xs.add((long) (Integer.rotateLeft(acc, 17) ^ state ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return xs;
    }

    /**
     * Maps one int to one int with no loop over input. state, acc, salt and mix are all derived
     * from x and seed, run through four fixed rounds, and then through one branch that depends on
     * the data. The same x and seed give the same result.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int acc = Integer.reverse(state) ^ 0xa77fb33 ^ Integer.rotateRight(175635251, x & 0x1f);
        int salt = 175635251 + (0x14eff666 ^ acc - acc);
        int mix = (x + state) * 357 ^ Integer.rotateRight(state, state & 0x1f) ^ state;
        for (int r = 0; r < 4; r++) {
            acc ^= salt + acc;
            mix ^= acc + mix;
        }
        // salt >>> 1 is never negative, so any negative acc takes the else branch.
        if (salt >>> 1 <= acc) {
            mix ^= acc - salt ^ (mix + acc) * 415;
        } else {
            acc ^= (salt + salt) * 293;
        }
        // Parsed as mix ^ (rotateLeft(salt, 20) + acc), since + binds tighter than ^.
        return mix ^ Integer.rotateLeft(salt, 20) + acc;
    }

    /**
     * Runs min(s.length(), 64) outer rounds, each containing a do-while of exactly four passes,
     * then returns a mix of acc, salt and state. A null s is treated as "" and skips the loop.
     */
    public int hashStringRounds(String s, int init) {
        int state = init ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 175635869;
        int salt = reverseBytes ^ 0xa77fd9d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc = state ^ state;
            int rounds = 4;
            // rounds starts at 4 and --rounds > 0 ends the loop after the fourth pass, so the body
            // runs four times.
            do {
                // Parsed as ((salt | state) ^ (salt & 0x386)) > salt, a signed comparison.
                if (((salt | state) ^ salt & 0x386) > salt) {
                    state += (seed ^ acc) - (acc + salt);
                } else {
                    acc ^= state - state;
                }
            } while (--rounds > 0);
            Integer.rotateLeft(salt, salt & 0x1f);
            Integer.highestOneBit(c);
            state = acc - acc;
        }
        return Integer.rotateLeft(acc, 13) - salt ^ state;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under the key prefix + k + a hex suffix. The
     * value is copied as String.valueOf(value). A null m returns an empty map, a null prefix
     * counts as "", and a null key or value becomes the text "null". acc and key carry from entry
     * to entry in m's iteration order, so an entry's suffix depends on every entry before it. If
     * two new keys come out equal, the later put replaces the earlier value, so out can hold fewer
     * entries than m.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int key = this.seed;
        Integer.reverseBytes(key);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 175635483;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the key's hashCode enters the mix. The key text itself goes into the new key
            // unchanged.
            int h = k.hashCode();
            int mix = acc - h - (key + acc) * 585;
            int t = key - (Integer.lowestOneBit(h) ^ mix ^ (key ^ acc));
            int u;
            // (t | mix) ^ (t & 0x7d) is compared signed, so every negative result also takes this
            // branch, along with values up to 18.
            if (((t | mix) ^ t & 0x7d) <= 18) {
                u = acc ^ (mix + acc) * 241;
                t += this.seed + t ^ (Integer.reverse(u) ^ t);
            } else {
                u = acc + (Integer.rotateLeft(mix, acc & 0x1f) - Integer.rotateLeft(mix, h & 0x1f));
            }
            acc = u - (h + mix) * 449;
            key = t + ((this.seed | mix) ^ mix & 0x1a5);
            // Integer.toHexString writes the unsigned value with no leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits. For example, -1 gives ffffffff and 0 gives 0.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long for each of the first min(arr.length, 32) ints, or an empty array for null.
     * The outputs are running values: u starts at 0 and each round subtracts a newly packed long
     * from it. So out[i] carries every earlier round, and a change at arr[0] reaches all outputs.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635377;
        int salt = reverseBytes ^ 0xa77fbb1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long u = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = acc & 0x1f;
            // Compares the element with key rotated right by acc's low five bits. Only an exact
            // match takes the else branch.
            if (Integer.rotateRight(key, shift) != v) {
                key ^= (key + salt) * 971 + (acc ^ salt);
                salt += acc << shift ^ acc * key;
            } else {
                acc ^= acc * salt;
            }
            // v enters here as v ^ salt, after the branch has updated key or acc.
            key = (key + acc * key ^ ((acc | salt) ^ acc & 0x10f)) + ((salt + acc) * 921 + (v ^ salt));
            for (int r = 0; r < 3; r++) {
                // Each pass subtracts salt shifted right arithmetically, so the sign bit is copied
                // in. When acc & 0x1f is 0, the shift is by 0, so each pass subtracts salt from
                // itself and leaves 0.
                salt -= salt >> (acc & 0x1f);
            }
            // Subtracts ((long) high << 32) ^ (acc & 0xffffffffL) from u. The long subtraction
            // wraps on overflow, like the int steps.
            u -= (long) (Integer.rotateLeft(acc, 9) - salt ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = u;
        }
        return out;
    }

    /**
     * Takes the first 64 characters of s from last to first and cuts them into consecutive pieces.
     * Each character is appended to buf, and a piece closes when the low two bits of a final mix
     * are zero. Joining the returned pieces gives the kept text in reverse, so "abc" might come
     * back as ["cb", "a"]. A null or empty s gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635731;
        int salt = reverse ^ 0xa77fd13;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                acc = (salt + key) * 777 - ((salt | key) ^ salt & 0x270) ^ (seed ^ salt);
            }
            int mix = salt - (key * acc + (Integer.bitCount(seed) ^ acc));
            int t = Integer.reverse(c) ^ mix;
            int shift = mix & 0x1f;
            int u = key + (t - Integer.rotateRight(key, shift));
            salt = (u >>> shift) - (acc + acc) * 369;
            // Arithmetic shift by the character's low five bits. For 'a' (97, low bits 1) acc is
            // halved, rounding toward negative infinity.
            acc >>= c & 0x1f;
            key = u ^ Integer.rotateRight(salt, u & 0x1f);
            buf.append(c);
            // Only the low two bits of (rotateLeft(acc, 1) - salt) ^ key decide whether the
            // current piece ends after this character.
            if (((Integer.rotateLeft(acc, 1) - salt ^ key) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the last open piece. The length check keeps an empty string out of the list when
        // the final character has just closed a piece.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Combines x, y and seed into one long. It mixes them to a few ints, then runs Euclid's
     * algorithm on two positive numbers built from |x| and |y|, and XORs the divisor it finds with
     * a final int. x and y first meet only in x ^ y ^ seed, but later steps use x alone, so the
     * two arguments play different roles.
     */
    public long mixPair(int x, int y) {
        int state = x ^ y ^ seed;
        int salt = Integer.reverseBytes(state) ^ 0xa77fac8;
        int acc = 175635144 - (state + state + Integer.rotateRight(state, state & 0x1f));
        // sel is two low bits, 0..3. A value of 0 adjusts state and 1 adjusts acc, while 2 and 3
        // leave both as they are.
        int sel = ((state | salt) ^ state & 0x1e2) & 3;
        if (sel == 0) {
            state += (salt ^ acc) + ((acc | state) ^ acc & 0xda);
        } else if (sel == 1) {
            acc = acc * salt ^ state * x;
        }
        int top = Integer.highestOneBit(x) ^ acc;
        int mix = state - (acc >>> (state & 0x1f) ^ Integer.rotateRight(top, x & 0x1f));
        for (int r = 0; r < 3; r++) {
            mix = Integer.rotateRight(top, top & 0x1f);
        }
        int t = acc + ((top >>> (acc & 0x1f)) + mix * top);
        int tail = t - (t + mix);
        // Both operands are built as long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. The + 1 keeps each operand at least 1, so the modulo below
        // never divides by zero.
        long gcd = Math.abs((long) x) + (mix & 0xff) + 1L;
        long val = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (val != 0L) { long rem = gcd % val; gcd = val; val = rem; }
        // gcd ends as the greatest common divisor, which is at least 1. For example, 13 and 19
        // step through 13,19 → 19,13 → 13,6 → 6,1 → 1,0, giving 1. The int on the right is
        // sign-extended to long before the XOR, so a negative value fills the high word with ones.
        return gcd ^ (mix ^ Integer.rotateLeft(tail, 15) - top);
    }

    /**
     * Hashes up to the first 32 longs of arr into one packed long. A null or empty arr skips the
     * loop and returns the packed starting state, which then depends only on seed. In each round,
     * two bits of highestOneBit(key) ^ salt pick one of four updates, and then key and acc are
     * adjusted. salt keeps its starting value for the whole call.
     */
    public long hashLongArray(long[] arr) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175636037;
        int salt = reverseBytes ^ 0xa77fe45;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit element to 32 bits by XORing its high and low halves, so the high
            // half takes part. For example, 0x100000001 folds to 0.
            int folded = (int) (v ^ v >>> 32);
            switch ((Integer.highestOneBit(key) ^ salt) & 3) {
                case 0: key ^= Integer.rotateRight(salt, salt & 0x1f) - (key << (folded & 0x1f)); break;
                case 1:
                    key = (seed | acc) ^ acc & 0x24f;
                    key ^= Integer.highestOneBit(acc) ^ acc;
                    break;
                case 2: key ^= acc >>> (salt & 0x1f); break;
                // Covers the value 3, the last one & 3 can give.
                default: acc = key - salt ^ (salt ^ salt);
            }
            key -= Integer.rotateRight(salt, acc & 0x1f) + ((salt | acc) ^ salt & 0x399);
            acc = acc - (key - salt ^ ((salt | key) ^ salt & 0x4c))
                    + ((Integer.bitCount(key) ^ salt) + Integer.rotateRight(salt, seed & 0x1f));
        }
        // Packs (rotateLeft(acc, 28) - salt) ^ key into the high word and acc, unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 28) - salt ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines x, y and seed into one long. It ends, like mixPair, with Euclid's algorithm on |x|
     * + (t & 0xff) + 1 and |y| + (acc & 0xff) + 1, XORed with a final int mix.
     */
    public long combinePair(int x, int y) {
        int state = x ^ y ^ seed;
        int salt = Integer.reverseBytes(state) ^ 0xa77fe2a;
        int diff = salt - seed;
        int shift = x & 0x1f;
        int acc = 175636010 + (diff ^ state >>> shift);
        int rounds = 3;
        // The do-while body runs exactly three times, as --rounds counts from 3 down to 0.
        do {
            acc -= salt & 0x30d ^ (seed | salt);
            salt = state ^ state;
        } while (--rounds > 0);
        int mix = (salt & 0x102 ^ (salt | state)) - (Integer.highestOneBit(x) ^ acc);
        int t = state + (acc - x + (acc >> shift));
        // Values of (t | x) ^ (t & 0x26) up to 4, including every negative value, take the first
        // branch.
        if (((t | x) ^ t & 0x26) <= 4) {
            t = acc + x + (acc + acc);
            mix -= (t | acc) ^ t & 0x14f;
        } else {
            acc += Integer.highestOneBit(seed) ^ mix;
        }
        // Using long and adding 1 keeps both operands at least 1, so the modulo below never
        // divides by zero.
        long gcd = Math.abs((long) x) + (t & 0xff) + 1L;
        long val = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (val != 0L) { long rem = gcd % val; gcd = val; val = rem; }
        // Parsed as gcd ^ (t ^ (rotateLeft(acc, 3) + mix)), with the int sign-extended to long.
        return gcd ^ (t ^ Integer.rotateLeft(acc, 3) + mix);
    }

    /**
     * Returns an int array the same length as the first min(arr.length, 32) inputs, and an empty
     * array for null. key, acc and salt carry from round to round, so out[i] is the result of
     * round i of one chain that starts from seed.
     */
    public int[] transformInts(int[] arr) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635559;
        int salt = bitCount ^ 0xa77fc67;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int prod = salt * acc;
            int mix = prod ^ acc - prod + (acc + key) * 957;
            key -= Integer.rotateRight(acc, key & 0x1f) - Integer.rotateRight(mix, 0);
            for (int r = 0; r < 1; r++) {
                acc = acc + (Integer.lowestOneBit(acc) ^ key ^ (mix ^ acc)) + mix * r;
            }
            // The new salt is built from this round's mix, key and acc, and is read again at the
            // start of the next round.
            salt = mix + ((Integer.lowestOneBit(mix) ^ key) + (acc + mix));
            acc ^= (seed + salt) * 255;
            out[i] = Integer.rotateLeft(acc, 27) ^ key ^ salt;
        }
        return out;
    }

    /**
     * Combines x, y and seed into one long. Two bits of a scaled mix pick one of the switch
     * updates, and a few derived ints follow. It ends with Euclid's algorithm on |x| + (state &
     * 0xff) + 1 and |y| + (w & 0xff) + 1, XORed with a final int.
     */
    public long mixLongPair(int x, int y) {
        int state = x ^ y ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 175635193;
        int salt = bitCount ^ 0xa77faf9;
        int mix = salt + (salt - 175635193 - (Integer.bitCount(seed) ^ 0xa77faf9));
        // Read as ((mix + 175635193) * 105) & 3, since * binds tighter than &, giving 0..3.
        switch ((mix + 175635193) * 105 & 3) {
            case 0: mix -= Integer.rotateRight(mix, seed & 0x1f) ^ mix << (state & 0x1f); break;
            case 1: state += (Integer.reverse(state) ^ mix) + (mix - seed); break;
            case 2: mix += Integer.rotateLeft(mix, x & 0x1f); break;
            case 3: mix += state * 175635193 - (Integer.reverse(175635193) ^ state); break;
            default: acc = 175635193 + ((mix >>> (seed & 0x1f)) - (Integer.lowestOneBit(175635193) ^ 0xa77faf9));
        }
        int t = mix ^ state + acc;
        int u = acc ^ state - acc;
        int w = u ^ state + u - t * state;
        // The long operands, each plus 1, are at least 1, so the loop below terminates with a
        // divisor of at least 1.
        long gcd = Math.abs((long) x) + (state & 0xff) + 1L;
        long val = Math.abs((long) y) + (w & 0xff) + 1L;
        while (val != 0L) { long rem = gcd % val; gcd = val; val = rem; }
        return gcd ^ (state ^ Integer.rotateLeft(w, 5) ^ t);
    }

    /**
     * Maps up to 32 ints to outputs at the same positions. salt is set once from seed and never
     * changes in the loop, so it acts as a constant for the given seed. acc carries from one
     * element to the next, so each output depends on its own element and, through acc, on the
     * elements before it.
     */
    public int[] scrambleInts(int[] arr) {
        int bitCount = Integer.bitCount(seed);
        int acc = 175635303;
        int salt = bitCount ^ 0xa77fb67;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = ((acc | acc) ^ acc & 0x361) + (salt ^ v);
            Integer.highestOneBit(acc);
            for (int r = 0; r < 2; r++) {
                mix += (acc + acc) * 965;
            }
            int t = mix - ((seed ^ salt) - ((mix | salt) ^ mix & 0x204));
            // highestOneBit keeps only the top set bit: 0 for 0, Integer.MIN_VALUE for any
            // negative v, and 8 for 13.
            int top = Integer.highestOneBit(v) ^ salt;
            acc = top ^ (top + t ^ top * top);
            // Parsed as (rotateLeft(acc, 4) + salt) ^ t.
            out[i] = Integer.rotateLeft(acc, 4) + salt ^ t;
        }
        return out;
    }

    /**
     * Gives one output per input for up to 32 ints. key, acc and salt carry across elements, and v
     * enters through key ^ v, (mix + v) * 441 and key * v. So each output depends on every element
     * up to its own.
     */
    public int[] scrambleIntsAlt(int[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635592;
        int salt = reverse ^ 0xa77fc88;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = acc + ((key ^ v) + (Integer.bitCount(salt) ^ acc));
            acc = mix + (salt - mix - (mix + v) * 441);
            int t = salt ^ acc + salt;
            for (int r = 0; r < 3; r++) {
                key = acc - acc - ((acc | t) ^ acc & 0x40);
            }
            int top = Integer.highestOneBit(t) ^ key;
            salt = top - ((top >>> (top & 0x1f)) - (top + acc));
            // Four passes fold u back into key. v enters every pass through key * v, and the
            // rotation count comes from seed's low five bits.
            for (int r = 0; r < 4; r++) {
                int u = key + (Integer.bitCount(salt) ^ acc ^ key * v);
                key = u - (Integer.rotateLeft(u, seed & 0x1f) + (u + acc) * 661);
            }
            out[i] = Integer.rotateLeft(acc, 7) + salt ^ key;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into buckets with ids 0..7, visiting the kept elements from last to
     * first. A TreeMap holds the buckets, so they iterate in ascending id order, while values
     * inside a bucket stay in visiting order. An id that is never produced has no entry at all.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635886;
        int salt = reverseBytes ^ 0xa77fdae;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] st = new int[2];
            // Reads backwards. With 5 elements, i = 0 reads arr[4] and i = 4 reads arr[0]. With 40
            // elements, the read starts at arr[31].
            int v = arr[n - 1 - i];
            acc += (key << (salt & 0x1f)) - (salt >>> (v & 0x1f));
            key ^= (acc | key) ^ acc & 0x14b;
            st[0] = acc >> (seed & 0x1f);
            st[1] = Integer.rotateRight(key, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                key += Integer.rotateRight(acc, seed & 0x1f) ^ (st[k] ^ key);
            }
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(acc, key & 0x1f) > k) {
                    salt -= (key ^ salt) + ((key | key) ^ key & 0x1dd);
                } else {
                    key = key - acc + ((key | salt) ^ key & 0x2d8);
                }
            }
            salt -= acc * v;
            // & 0x7fffffff clears the sign bit so that % 8 gives 0..7, where a negative value
            // would give a negative id. For example, -1 becomes 2147483647, and 2147483647 % 8 is
            // 7.
            int id = ((Integer.rotateLeft(acc, 18) - salt ^ key) & 0x7fffffff) % 8;
            List<Integer> bucket = m.get(id);
            if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(id, bucket); }
            // Stores v ^ salt, using salt as already updated for this element, not the raw v.
            bucket.add(v ^ salt);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals q. It returns -1 if
     * nothing matches or arr is null or empty. The loop does not stop at a hit, so a later match
     * replaces an earlier one. q is both the target and part of the starting state (seed ^ q).
     */
    public int findMatchIndex(int[] arr, int q) {
        int state = seed ^ q;
        int bitCount = Integer.bitCount(state);
        int acc = 175635592;
        int salt = bitCount ^ 0xa77fc88;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = acc - (state >>> (state & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f));
            int t = ((mix | seed) ^ mix & 0x48) - (mix + salt) * 49;
            state ^= (t + t) * 249;
            acc = state + salt + (salt ^ seed);
            salt = seed * acc;
            // Zero and negative values of lowestOneBit(salt) ^ state take the else branch.
            if ((Integer.lowestOneBit(salt) ^ state) >= 1) {
                salt += salt ^ v;
            } else {
                state = state + 1 - (state & 0x23c ^ (seed | state));
            }
            // An exact int match moves idx to i, and the scan goes on.
            if ((Integer.rotateLeft(acc, 13) - salt ^ state) == q) idx = i;
        }
        return idx;
    }

    /**
     * Turns x into one int in two stages. First an external scramble yields pre, then pre is mixed
     * with seed through a two-pass loop and a switch on two bits of u + seed.
     */
    public int mixPrehashed(int x) {
        // A new HashMixer13 is built on every call. The result depends on its scrambleInt of x as well as
        // on seed.
        int pre = new HashMixer13().scrambleInt(x);
        int state = seed ^ pre;
        int acc = 0xa77fc52 ^ Integer.reverseBytes(state);
        // The low five bits of pre serve as the shift and rotation count in both of the following
        // steps.
        int shift = pre & 0x1f;
        int t = (acc >> shift) - (state ^ pre);
        int mix = state + (t - t);
        int u = t ^ (Integer.highestOneBit(mix) ^ t) - ((seed | t) ^ t & 0x8f);
        int w = acc - (Integer.reverse(pre) ^ mix);
        for (int r = 0; r < 2; r++) {
            if (u - u <= u) {
                w ^= (mix + mix) * 81 - Integer.rotateRight(u, shift);
            } else {
                mix += w;
            }
        }
        // Read as (u + seed) & 3. Values 2 and 3 both go to default.
        switch (u + seed & 3) {
            case 0: mix ^= (Integer.reverseBytes(pre) ^ u) - (Integer.bitCount(mix) ^ w); break;
            case 1: w += w * w ^ seed + mix; break;
            default: u ^= w - w;
        }
        return Integer.rotateLeft(u, 7) ^ mix ^ w;
    }

    /**
     * Maps x to one int with no loop. Two bits of (x + salt) * 805 choose one of four updates to
     * acc or salt before the final combination. This method is separate from the HashMixer13
     * scrambleInt called in mixPrehashed, which belongs to another class.
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int acc = Integer.reverseBytes(state) ^ 0xa77fdae;
        int salt = 0xa77fdae ^ acc * x;
        switch ((x + salt) * 805 & 3) {
            case 0: acc += salt ^ state; break;
            // Shifts acc left by state & 0x1f, which is 0..31.
            case 1: salt = acc << (state & 0x1f); break;
            case 2: acc += (salt << (salt & 0x1f)) + acc * acc; break;
            default: salt += (salt + acc) * 579;
        }
        int t = state + ((acc ^ acc) - Integer.rotateLeft(state, state & 0x1f));
        // Parsed as t ^ (rotateLeft(salt, 14) - ((acc << (t & 0x1f)) ^ acc)).
        return t ^ Integer.rotateLeft(salt, 14) - (acc << (t & 0x1f) ^ acc);
    }

    /**
     * Buckets up to 32 ints, front to back, into ids 0..3. It uses a LinkedHashMap, so ids iterate
     * in the order each is first produced. Each stored value is v ^ salt, using salt after the
     * element's update.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635781;
        int salt = bitCount ^ 0xa77fd45;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc ^= Integer.rotateRight(salt, key & 0x1f) + (Integer.highestOneBit(v) ^ key);
            int combined = salt | acc;
            int mix = key - (salt & 0x1d ^ combined ^ salt - acc);
            // acc * v wraps on overflow, so the comparison uses the wrapped product.
            if (acc * v >= mix) {
                key = mix - (Integer.rotateRight(salt, v & 0x1f) ^ ((acc | v) ^ acc & 0x30f));
                acc *= salt;
            } else {
                key = mix - (combined ^ acc & 0x86);
            }
            // Parsed as salt -= (salt + seed) - (bitCount(seed) ^ acc).
            salt -= salt + seed - (Integer.bitCount(seed) ^ acc);
            for (int r = 0; r < 2; r++) {
                salt = salt - (((acc | v) ^ acc & 0x280) - (seed + acc)) + (key ^ key);
            }
            // Clearing the sign bit before % 4 gives ids 0..3.
            int id = ((Integer.rotateLeft(acc, 16) + salt ^ key) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(id);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(id, bucket); }
            bucket.add(v ^ salt);
        }
        return map;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and an empty array for null. init and
     * seed form the starting state, and state, acc and salt carry from byte to byte, so each
     * output depends on the bytes before it.
     */
    public byte[] transformBytes(byte[] data, int init) {
        int state = init ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 175635804;
        int salt = reverse ^ 0xa77fd5c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each byte enter the mix, as a rotation count. So, for
            // example, 0x01 and 0x21 are treated alike when the earlier state is the same.
            byte value = data[i];
            acc ^= Integer.highestOneBit(seed) ^ acc;
            int diff = state - seed;
            int shift = acc & 0x1f;
            int mix = state ^ diff + (salt >> shift);
            state = mix ^ Integer.rotateRight(mix, value & 0x1f) + (salt >> (mix & 0x1f));
            for (int r = 0; r < 4; r++) {
                state -= acc - state;
                salt ^= Integer.rotateLeft(acc, shift) + (state + state) * 93;
            }
            // The cast keeps the low 8 bits of the int, so an output byte can be negative.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) - salt ^ state);
        }
        return out;
    }

    /**
     * Returns m = min(64, max(0, n)) packed longs, like hashLongList. idx counts down from m - 1,
     * and state, acc and salt carry from round to round.
     */
    public List<Long> hashLongListB(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 175635806;
        int salt = bitCount ^ 0xa77fd5e;
        List<Long> xs = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            // acc * acc wraps, so the product can be zero or negative, and both of those take the
            // else branch.
            if (acc * acc > 0) {
                state -= acc + acc;
            } else {
                acc = salt - (acc + seed);
            }
            int mix = state - (state ^ acc);
            int t = salt ^ (Integer.highestOneBit(mix) ^ mix ^ (acc ^ mix));
            int u = t - ((mix << (seed & 0x1f)) + (mix ^ mix));
            // Shifts by seed's low five bits. The default seed 610528 has low bits 0, so with it
            // this step doubles acc.
            acc += acc << (seed & 0x1f);
            state = mix - (idx + u - ((u | seed) ^ u & 0x114)) + (acc - u + (u + u));
            salt = u - ((acc >>> (seed & 0x1f)) + (state + u) * 251);
            xs.add((long) (Integer.rotateLeft(acc, 31) - salt ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return xs;
    }

    /**
     * Hashes up to 16 rows, and up to 16 values per row, into one packed long. Rows past the 16th
     * and values past index 15 are ignored. A null rows array, or a null row, is skipped without
     * touching the state, so a null row and an empty row give the same result.
     */
    public long hashMatrix(int[][] rows) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635959;
        int salt = bitCount ^ 0xa77fdf7;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // m - 1 - j walks the row backwards. For a row of 3, j = 0 reads row[2].
                    int v = row[m - 1 - j];
                    int mix = key ^ (Integer.rotateLeft(acc, key & 0x1f) ^ salt + v);
                    int t = acc - (mix - salt + (acc + salt)) + ((salt ^ v) - (mix << (v & 0x1f)));
                    key = mix ^ (mix + mix) * 433;
                    acc = t ^ t - t + (key - seed);
                    for (int r = 0; r < 4; r++) {
                        // XORs key + acc into salt four times, with neither changing inside the
                        // loop.
                        salt ^= key + acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) - salt ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines x, y and seed into one long. Two fixed passes over acc and a few derived ints lead
     * to Euclid's algorithm on |x| + (state & 0xff) + 1 and |y| + (u & 0xff) + 1.
     */
    public long blendPair(int x, int y) {
        int state = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 175636055;
        int salt = reverseBytes ^ 0xa77fe57;
        Integer.bitCount(x);
        for (int r = 0; r < 2; r++) {
            acc ^= (salt | state) ^ salt & 0x179;
        }
        int mix = acc + ((salt | state) ^ salt & 0x2f7);
        int rot = salt ^ Integer.rotateRight(salt, seed & 0x1f);
        int t = mix + (mix ^ x);
        int u = t ^ (Integer.highestOneBit(state) ^ rot) + Integer.rotateLeft(t, state & 0x1f);
        int w = rot - seed;
        long gcd = Math.abs((long) x) + (state & 0xff) + 1L;
        long val = Math.abs((long) y) + (u & 0xff) + 1L;
        while (val != 0L) { long rem = gcd % val; gcd = val; val = rem; }
        // gcd lies between 1 and the smaller operand. The int expression is sign-extended to long
        // before the XOR.
        return gcd ^ (state ^ Integer.rotateLeft(u, 23) + w);
    }

    /**
     * Folds the first 64 chars of s, front to back, into one int, starting from init and seed. A
     * null s acts as "". In each round, two bits of acc + state pick one of four updates, and the
     * char c enters only in cases 0 and 3.
     */
    public int hashStringSeed(String s, int init) {
        int state = init ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 175635162;
        int salt = reverseBytes ^ 0xa77fada;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = state ^ ((salt | state) ^ salt & 0x84) - ((state | seed) ^ state & 0x253);
            // mix * acc wraps, so a large product can compare as negative and take the else
            // branch.
            if (mix * acc > 10) {
                state = mix ^ (salt ^ salt) + seed * mix;
            } else {
                state = acc * acc + (Integer.reverse(seed) ^ salt);
            }
            int sum = acc + state;
            switch (sum & 3) {
                case 0: salt = salt - state ^ acc - c; break;
                case 1: salt = (seed ^ state) + sum; break;
                case 2: state += Integer.highestOneBit(state) ^ acc; break;
                // Covers sum & 3 == 3, the last possible value.
                default: acc += salt - c - (acc ^ salt);
            }
            acc = acc - (state + state) + seed;
            salt += salt * state;
        }
        return Integer.rotateLeft(acc, 6) + salt ^ state;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key. It returns -1 when
     * none matches or arr is null or empty. The scan runs to the end even after a hit, and key
     * also seeds the starting state.
     */
    public int findIndexOf(int[] arr, int key) {
        int state = seed ^ key;
        int reverse = Integer.reverse(state);
        int acc = 175635364;
        int salt = reverse ^ 0xa77fba4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = acc ^ state >> (salt & 0x1f);
            int t = salt - (salt + salt) * 179;
            int u = mix + ((Integer.highestOneBit(state) ^ mix) + ((state | t) ^ state & 0x1fa));
            salt = t ^ (t + t ^ u >>> (state & 0x1f));
            Integer.rotateLeft(salt, salt & 0x1f);
            for (int r = 0; r < 4; r++) {
                u += seed * state;
            }
            acc = u + (salt + state) * 541;
            // An exact match sets idx to i, and later matches overwrite it.
            if ((Integer.rotateLeft(acc, 23) ^ state ^ salt) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes a, b and seed into one int. a and b enter only through a ^ b, so the result is
     * symmetric and depends only on that XOR. For example, mixIntPair(3, 5) equals mixIntPair(6,
     * 0), because 3 ^ 5 is 6.
     */
    public int mixIntPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int salt = Integer.reverse(state) ^ 0xa77fdd2;
        int diff = state - salt;
        int acc = 175635922 + (diff - (Integer.highestOneBit(state) ^ salt));
        // Two bits of state ^ seed pick the case, and default covers the value 3.
        switch ((state ^ seed) & 3) {
            case 0: salt -= acc * acc - diff; break;
            case 1: state -= Integer.bitCount(seed) ^ salt ^ salt >>> (acc & 0x1f); break;
            case 2: salt += state + state ^ Integer.rotateRight(state, state & 0x1f); break;
            default: state = (state + salt) * 591 + Integer.rotateLeft(salt, acc & 0x1f);
        }
        for (int r = 0; r < 2; r++) {
            // state + salt != state holds whenever salt is non-zero, because adding a non-zero int
            // always changes the sum even when it wraps.
            if (state + salt != state) {
                state += (salt | acc) ^ salt & 0x264;
            } else {
                salt ^= Integer.rotateRight(salt, seed & 0x1f);
            }
        }
        int mix = acc + (acc ^ salt ^ (acc + seed) * 413) - (state ^ seed);
        // The inner XOR term is folded into mix before the rotate by 8, and the result is XORed
        // with state and salt.
        return state ^ Integer.rotateLeft(mix - (Integer.rotateRight(mix, state & 0x1f) ^ (salt ^ salt)), 8) ^ salt;
    }

    /**
     * Builds a string with one output char for each of the first 64 positions of s. A null or
     * empty s gives "". key, acc and salt carry from position to position.
     */
    public String encodeChars(String s) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635734;
        int salt = reverseBytes ^ 0xa77fd16;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // rotateRight(key, key & 0x1f) & 3 is 0..3, and each value has its own case.
            switch (Integer.rotateRight(key, key & 0x1f) & 3) {
                case 0: acc ^= (seed + key) * 725; break;
                case 1: salt += acc; break;
                case 2: key += Integer.rotateLeft(acc, acc & 0x1f) ^ (seed + key) * 501; break;
                case 3: key += (seed + salt) * 249; break;
                default: key += key * salt;
            }
            acc = (Integer.reverseBytes(acc) ^ key) - (acc ^ Integer.reverse(key));
            key += key - salt;
            salt ^= salt * key - Integer.rotateRight(key, salt & 0x1f);
            // & 0x3f keeps six bits (0..63), and + 32 moves them to 32..95. So every output char
            // is printable ASCII, from space through underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 19) - salt ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Adds weights into 13 bins while walking the first 64 chars of s from last to first. Each
     * char adds 1 to 4 to one bin, so the bins sum to between n and 4n. A null or empty s returns
     * 13 zeros.
     */
    public int[] histogramOfString(String s) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635421;
        int salt = reverseBytes ^ 0xa77fbdd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mix = key ^ ((salt | seed) ^ salt & 0x31a) + (salt >>> (seed & 0x1f));
            int t = salt + acc ^ (acc + mix) * 845;
            // The char's low five bits set the left shift of mix, and its full value enters the
            // branch test below.
            int u = mix - ((mix << (c & 0x1f)) + ((acc | seed) ^ acc & 0x1dd));
            if (acc + u < c) {
                u -= acc - acc ^ acc >> (acc & 0x1f);
                acc += t * c;
            } else {
                acc = t * t ^ acc;
            }
            salt = u >> (seed & 0x1f);
            key = u ^ (salt ^ seed);
            for (int r = 0; r < 4; r++) {
                key ^= seed ^ acc ^ salt - seed;
            }
            // & 0x7fffffff followed by % 13 picks bin 0..12, and (salt & 3) + 1 is the weight
            // 1..4. For example, salt ending in binary 10 adds 3.
            bins[((Integer.rotateLeft(acc, 23) - salt ^ key) & 0x7fffffff) % 13] += (salt & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns m = min(64, max(0, n)) packed longs. acc and salt carry between rounds, and n enters
     * only through the starting salt and the count.
     */
    public List<Long> hashLongListAlt(int n) {
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int acc = 175635549;
        int salt = reverseBytes ^ 0xa77fc5d;
        List<Long> xs = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int diff = acc - seed;
            int mix;
            // diff * diff wraps, so it can be negative and pass. At i = 0, a product of 0 also
            // passes.
            if (diff * diff <= i) {
                salt ^= Integer.rotateLeft(acc, salt & 0x1f);
                mix = acc ^ Integer.rotateLeft(acc, seed & 0x1f) + ((seed | acc) ^ acc & 0x204);
            } else {
                mix = acc & 0x3c9 ^ (acc | salt);
            }
            salt += mix * seed + ((salt | salt) ^ salt & 0x332);
            int t = diff ^ (Integer.highestOneBit(seed) ^ mix);
            acc = mix + (Integer.reverse(mix) ^ salt);
            xs.add((long) (t ^ Integer.rotateLeft(acc, 6) - salt) << 32 ^ acc & 0xffffffffL);
        }
        return xs;
    }

    /**
     * Reduces x, y and seed to one int with no loop. Unlike mixIntPair, x is used again on its own
     * after the first step, so the result is not fixed by x ^ y alone.
     */
    public int foldIntPair(int x, int y) {
        int state = y ^ x ^ this.seed;
        int salt = Integer.bitCount(state) ^ 0xa77fdfd;
        int acc = (175635965 + salt) * 767 - (Integer.reverseBytes(salt) ^ state);
        int mix;
        // (acc + seed) * 561 wraps before the signed comparison with x.
        if ((acc + seed) * 561 > x) {
            state = Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateRight(salt, acc & 0x1f);
            // Both shift counts are masked to 0..31, and >>> fills with zeros from the left.
            mix = (state << (salt & 0x1f)) - (state >>> (x & 0x1f));
        } else {
            mix = Integer.bitCount(seed) ^ acc;
        }
        int t = state ^ mix;
        int u = salt - (x + salt) * 657;
        int w = u ^ (u + seed) * 185 - (seed ^ t);
        return w ^ (t ^ Integer.rotateLeft(acc + (t - w ^ acc - acc), 15));
    }

    /**
     * Splits the first 64 chars of s, front to back, into consecutive non-empty pieces. A piece
     * ends after a char when bit 1 of the closing mix is zero. Joining the pieces gives back the
     * kept text, and a null or empty s gives an empty list.
     */
    public List<String> splitSegments(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635595;
        int salt = reverse ^ 0xa77fc8b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix;
            // (salt + acc) * 543 wraps, so this signed test passes for every negative product as
            // well as for values below 15.
            if ((salt + acc) * 543 < 15) {
                mix = key - (acc ^ seed);
                salt ^= seed * salt ^ salt - mix;
            } else {
                mix = key + (((salt | c) ^ salt & 0x264) + (key ^ c));
            }
            acc += (Integer.highestOneBit(acc) ^ mix) + acc * mix;
            int t = mix + (Integer.reverse(seed) ^ mix ^ Integer.rotateRight(acc, seed & 0x1f));
            key = (t ^ (Integer.bitCount(acc) ^ t)) - (acc - salt);
            buf.append(c);
            // & 2 tests only bit 1 of (rotateLeft(acc, 21) + salt) ^ key.
            if (((Integer.rotateLeft(acc, 21) + salt ^ key) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the last open piece, but only if it is non-empty.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Gives one output per input for up to 32 ints, with key, acc and salt carried across
     * elements. v enters only through the salt * v <= v test and Integer.highestOneBit(v).
     */
    public int[] transformIntsB(int[] arr) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635989;
        int salt = reverseBytes ^ 0xa77fe15;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix;
            // salt * v wraps. For v = 0 the test is 0 <= 0, so the first branch is taken.
            if (salt * v <= v) {
                salt += Integer.rotateRight(salt, salt & 0x1f) + (key ^ salt);
                mix = Integer.rotateRight(acc, salt & 0x1f) + (key ^ Integer.reverse(seed));
            } else {
                mix = (acc >>> (salt & 0x1f)) + (seed + salt) ^ key;
            }
            acc -= (seed ^ mix) + Integer.rotateLeft(salt, acc & 0x1f);
            int t = mix + ((salt << (seed & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f));
            int u = t + (Integer.highestOneBit(v) ^ t);
            key = seed * salt + u;
            out[i] = Integer.rotateLeft(acc, 22) ^ key ^ salt;
        }
        return out;
    }

    /**
     * Has the same contract as rekeyMap. A null m gives an empty map, a null prefix becomes "",
     * null keys and values become "null", and the new key is prefix + k + a hex suffix. The key's
     * hashCode enters only through highestOneBit(h), and acc and salt carry to the next entry.
     * Equal new keys make later entries replace earlier ones.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> m, String prefix) {
        int reverse = Integer.reverse(this.seed);
        int acc = 175635956;
        int salt = reverse ^ 0xa77fdf4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mix = (salt + salt) * 857;
            int t = salt - acc * acc;
            int u = acc ^ acc + seed - mix * seed ^ Integer.lowestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                // Tests whether (u | t) ^ (u & 0x373) equals t, since & binds tighter than ^.
                if (((u | t) ^ u & 0x373) == t) {
                    u += (u ^ t) - (Integer.highestOneBit(h) ^ mix);
                } else {
                    mix -= u * mix;
                }
            }
            int w = mix - ((mix ^ seed) + (seed ^ u));
            acc = u + w;
            salt = t + (w ^ w);
            // The suffix is the unsigned hex of (rotateLeft(acc, 1) + salt) ^ w: 1 to 8 digits
            // with no leading zeros.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + salt ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 chars of s, read front to back. c feeds
     * acc in the first branch and salt on every char.
     */
    public String encodeCharsForward(String s) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635820;
        int salt = bitCount ^ 0xa77fd6c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix;
            if (((seed | key) ^ key & 0x22f) < key) {
                acc ^= (acc + c) * 59;
                mix = (Integer.bitCount(key) ^ salt) + (Integer.bitCount(seed) ^ salt);
            } else {
                mix = acc << (key & 0x1f) ^ salt + salt;
            }
            int t = acc ^ mix;
            acc = t - (key - t - Integer.rotateRight(t, salt & 0x1f)) - (salt + key) * 901;
            salt -= key - c;
            for (int r = 0; r < 3; r++) {
                // bitCount(r) for r = 0, 1, 2 is 0, 1, 1. So each pass compares acc XORed with
                // that count against r.
                if ((Integer.bitCount(r) ^ acc) > r) {
                    acc ^= (seed | acc) ^ acc & 0x1f0 ^ (acc + seed) * 767;
                } else {
                    salt ^= Integer.rotateRight(salt, r & 0x1f) - (salt + r);
                }
            }
            // Masks to six bits and adds 32, so the output char is in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 13) - salt ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes x, y and seed into one int with no input loop. st holds two derived values, and the
     * loop folds them into acc in order. x is also used alone in st[1], so the result is not fixed
     * by x ^ y alone.
     */
    public int mixTwoInts(int x, int y) {
        int[] st = new int[2];
        int state = y ^ x ^ seed;
        Integer.reverseBytes(state);
        int acc = (Integer.lowestOneBit(175635520) ^ 0xa77fc40) + (Integer.rotateRight(state, state & 0x1f) + (state - state));
        st[0] = (state + 175635520) * 67;
        st[1] = acc - x;
        for (int k = 0; k < 2; k++) {
            acc -= acc - st[k] ^ ((acc | 0xa77fc40) ^ acc & 0x309);
        }
        // Parsed as (rotateLeft(...) + acc) ^ state. Inside the rotate, >>> and ^ come before the
        // subtraction of (state + state) * 107.
        return Integer.rotateLeft((state >>> (seed & 0x1f) ^ 0xa77fc40) - (state + state) * 107, 27) + acc ^ state;
    }

    /**
     * Gives one output per input for up to 32 ints. salt is reset to acc ^ v for each element,
     * while acc and key carry forward, so out[i] depends on arr[0] through arr[i].
     */
    public int[] rotateInts(int[] arr) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635993;
        int salt = reverseBytes ^ 0xa77fe19;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (Integer.rotateLeft(key, seed & 0x1f) != acc) {
                key -= acc * acc;
            } else {
                Integer.rotateLeft(salt, salt & 0x1f);
                Integer.rotateRight(acc, seed & 0x1f);
            }
            salt = acc ^ v;
            // (acc + salt) * 9 wraps on overflow.
            acc ^= (acc + salt) * 9;
            key += seed * salt - (v + acc) * 595;
            out[i] = Integer.rotateLeft(acc, 25) ^ key ^ salt;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and returns the mixed values sorted, ascending by default or descending
     * when the flag is true. After sorting, out[i] no longer lines up with arr[i].
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635269;
        int salt = reverse ^ 0xa77fb45;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 2; r++) {
                int sq = salt * salt;
                if (sq != 27) {
                    salt -= (acc + key) * 135 - (acc ^ key);
                } else {
                    salt = sq + (Integer.bitCount(seed) ^ key);
                }
            }
            int mix = key ^ (salt ^ seed);
            key = mix - (seed + mix) * 855;
            int t = acc ^ key - key;
            // lowestOneBit(key) ^ key clears key's lowest set bit, and & 3 picks the case. Values
            // 2 and 3 share default.
            switch ((Integer.lowestOneBit(key) ^ key) & 3) {
                case 0: t -= Integer.rotateLeft(t, v & 0x1f); break;
                case 1: salt += salt >> (salt & 0x1f); break;
                default: key += (v + t) * 747;
            }
            acc = Integer.rotateLeft(key, t + (t + key) * 289 & 0x1f);
            out[i] = Integer.rotateLeft(acc, 25) - salt ^ key;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: for each i, finds the smallest (or largest, when descending) of
            // out[i..n-1] and swaps it into place. The strict comparison keeps the first of equal
            // candidates. For example, [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Mixes up to 32 ints and returns them insertion-sorted, ascending unless descending is true.
     * Positions are not kept.
     */
    public int[] sortIntsIns(int[] arr, boolean descending) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635217;
        int salt = reverseBytes ^ 0xa77fb11;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(salt, acc & 0x1f) == 4) {
                    acc += (acc ^ key) + (Integer.lowestOneBit(v) ^ acc);
                } else {
                    acc -= salt << (seed & 0x1f);
                }
            }
            key = salt << (acc & 0x1f) ^ salt - salt;
            int t = acc - Integer.rotateRight(acc, v & 0x1f);
            int shift = key & 0x1f;
            acc = t + Integer.rotateLeft(t, shift);
            // * binds tighter than &, so the selector is the low two bits of (key + v) * 975.
            switch ((key + v) * 975 & 3) {
                case 0: key -= (v + salt) * 9; break;
                case 1: key -= Integer.rotateLeft(salt, shift) - ((acc | salt) ^ acc & 0x2ec); break;
                case 2: acc += v; break;
                case 3: acc += (seed + key) * 71; break;
                default: key -= Integer.rotateLeft(salt, seed & 0x1f) - Integer.rotateLeft(acc, shift);
            }
            salt += seed + acc ^ salt - key;
            out[i] = Integer.rotateLeft(acc, 9) + salt ^ key;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger entries (or smaller ones, when descending) one slot right until cur
            // fits. The strict comparison stops at equal values, so equal entries keep their
            // order. For example, inserting 2 into [1, 3] moves 3 right.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot just after the last entry that did not move. It is 0 when cur goes
            // to the front.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Returns m = min(64, max(0, n)) packed longs. The round index i enters through the switch
     * selector, bitCount(i), (t | i) and the final - i.
     */
    public List<Long> mixLongList(int n) {
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int acc = 175635446;
        int salt = reverse ^ 0xa77fbf6;
        List<Long> xs = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int accShift = acc & 0x1f;
            int stateShift = state & 0x1f;
            int mix = salt - ((salt >>> accShift) + Integer.rotateLeft(acc, stateShift));
            int t;
            // Read as (state - i) & 3. Values 2 and 3 both use default.
            switch (state - i & 3) {
                case 0: t = acc - (mix + state) * 947; break;
                case 1: t = acc - ((state << accShift) + seed * state); break;
                default: t = acc ^ (Integer.reverse(state) ^ acc ^ state << stateShift);
            }
            int u = mix ^ Integer.bitCount(i);
            // Runs once, with r = 0, so the rotation count is 0 and the u * r term is 0.
            for (int r = 0; r < 1; r++) {
                u = (t | i) ^ t & 0x7b;
                t ^= Integer.rotateLeft(state, r & 0x1f) + u * r;
            }
            acc = t ^ u - i;
            salt = u - ((state + state) * 385 ^ (Integer.lowestOneBit(u) ^ u));
            xs.add((long) (Integer.rotateLeft(acc, 31) + salt ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return xs;
    }

    /**
     * Emits one char in 32..95 per kept input char, reading the first 64 chars from last to first.
     * So the first output char comes from the last kept input char.
     */
    public String encodeCharsB(String s) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635426;
        int salt = bitCount ^ 0xa77fbe2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mix = (salt >> (key & 0x1f)) + (acc ^ c);
            int t = mix - (mix - seed ^ (key + c) * 401);
            for (int r = 0; r < 4; r++) {
                // salt * key wraps. Depending on the result, the ternary picks either a
                // key-derived value or a sum that includes t.
                salt ^= salt * key < r ? Integer.lowestOneBit(key) ^ key : key + salt + (seed + t);
            }
            salt -= Integer.reverse(salt) ^ salt ^ Integer.rotateRight(key, t & 0x1f);
            key += Integer.rotateRight(salt, c & 0x1f);
            acc = t - c * key;
            sb.append((char) (((Integer.rotateLeft(acc, 13) + salt ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by k / (|salt| + 1), with k in 1..128, so the factor lies in
     * (0, 128]. Signs are kept, 0.0 stays 0.0, infinities stay infinite and NaN stays NaN. A null
     * arr gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int key = seed;
        int salt = Integer.reverseBytes(key) ^ 0xa77fcde;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits. So values that differ
            // only in the high half give the same bits; for example, 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            salt += (Integer.highestOneBit(salt) ^ 0xa77fcde) + (seed + 175635678) * 851;
            int mix = 175635678 * salt;
            for (int r = 0; r < 4; r++) {
                key = (key & 0x1aa ^ (key | salt)) + mix;
            }
            int t = key + (175635678 + salt - (bits ^ salt));
            key = t ^ t * salt;
            // (... & 0x7f) + 1.0 is 1..128, and the divisor is at least 1.0, so the division never
            // divides by zero.
            out[i] = arr[i] * (((Integer.rotateLeft(175635678, 13) ^ key ^ salt) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into ids 0..13, reading them from the last kept element to the first.
     * The LinkedHashMap keeps the order in which ids first appear. Each stored value is v ^ salt,
     * using the salt updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByHashBig(int[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635789;
        int salt = reverse ^ 0xa77fd4d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int[] st = new int[3];
            int mix = salt ^ ((seed + acc) * 879 ^ (salt ^ salt));
            int t = key ^ (Integer.reverse(key) ^ mix);
            st[0] = Integer.rotateRight(mix, mix & 0x1f);
            st[1] = Integer.rotateRight(t, seed & 0x1f);
            st[2] = (mix | mix) ^ mix & 0x160;
            for (int k = 0; k < 3; k++) {
                mix ^= st[k] + t ^ ((seed | mix) ^ mix & 0x17d);
            }
            acc ^= (t + acc) * 851 ^ Integer.rotateRight(mix, seed & 0x1f);
            key = (t & 0x193 ^ (t | mix)) + (t + v) * 507;
            salt = mix + ((acc | key) ^ acc & 0x386);
            // Clearing the sign bit before % 14 gives ids 0..13.
            int id = ((Integer.rotateLeft(acc, 26) ^ key ^ salt) & 0x7fffffff) % 14;
            List<Integer> bucket = m.get(id);
            if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(id, bucket); }
            bucket.add(v ^ salt);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. target
     * also seeds state, acc and salt carry between elements, and the scan always reaches the end.
     */
    public int findIndexByMix(int[] arr, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 175635201;
        int salt = reverse ^ 0xa77fb01;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = salt + (seed * acc - salt * acc);
            for (int r = 0; r < 2; r++) {
                mix -= (state | mix) ^ state & 0x2eb;
            }
            // Two bits of acc ^ mix pick the case. Only case 1 and the shift on the line after the
            // switch read v.
            switch ((acc ^ mix) & 3) {
                case 0: mix ^= Integer.bitCount(seed); break;
                case 1: acc = (Integer.highestOneBit(v) ^ state) + mix * mix; break;
                case 2: acc -= state << (state & 0x1f); break;
                default: mix = state >> (state & 0x1f);
            }
            salt = mix + ((mix ^ acc) - Integer.rotateRight(mix, mix & 0x1f));
            acc -= acc >> (v & 0x1f) ^ acc - seed;
            if ((Integer.rotateLeft(acc, 3) ^ state ^ salt) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first 64 chars of s, front to back, into one int, starting from init ^ seed. A
     * null s acts as "". c enters only in cases 1 and 3 of the switch.
     */
    public int hashStringMix(String s, int init) {
        int state = init ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 175635702;
        int salt = bitCount ^ 0xa77fcf6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= acc * seed - ((seed | acc) ^ acc & 0x9f);
            state ^= acc + state;
            salt -= (state | salt) ^ state & 0x3ce;
            // acc rotated by its own low five bits supplies the two selector bits.
            switch (Integer.rotateRight(acc, acc & 0x1f) & 3) {
                case 0: acc -= state * state - ((acc | state) ^ acc & 0xe7); break;
                case 1: salt = Integer.lowestOneBit(c) ^ state; break;
                case 2: acc += Integer.bitCount(seed) ^ state; break;
                default: acc += c * state;
            }
        }
        // Parsed as (rotateLeft(acc, 1) + salt) ^ state.
        return Integer.rotateLeft(acc, 1) + salt ^ state;
    }

    /**
     * Splits the first 64 chars of s, front to back, into non-empty pieces and returns them as an
     * array. A piece closes when the low three bits of the final mix are zero, and joining the
     * pieces gives back the kept text.
     */
    public String[] splitWords(String s) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635203;
        int salt = bitCount ^ 0xa77fb03;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.highestOneBit(c);
            for (int r = 0; r < 4; r++) {
                acc ^= seed * salt ^ (Integer.reverseBytes(acc) ^ salt);
            }
            int mix = key + (key + c - (seed + key) * 497);
            salt -= Integer.rotateLeft(acc, salt & 0x1f) - (acc - seed);
            acc = (acc + c) * 485 + (acc ^ mix);
            key = mix - mix * c - (Integer.reverseBytes(acc) ^ acc);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 20) + salt ^ key) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // toArray fills the array it is given when that array is large enough, as here. An empty
        // input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs into one packed long. Each element is folded to 32 bits by XORing its
     * halves, and (acc ^ key) & 3 chooses how the folded value enters. A null or empty arr returns
     * the packed starting state.
     */
    public long hashLongArrayAlt(long[] arr) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635571;
        int salt = bitCount ^ 0xa77fc73;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            switch ((acc ^ key) & 3) {
                case 0: key = acc >>> (folded & 0x1f); break;
                case 1: acc ^= salt - salt; break;
                case 2: salt -= (acc ^ folded) - (Integer.highestOneBit(acc) ^ acc); break;
                default: salt -= key * folded ^ ((key | key) ^ key & 0x368);
            }
            int mix = acc ^ key * acc;
            int t;
            // Passes for every negative value and for 0..27.
            if ((Integer.reverseBytes(folded) ^ salt) <= 27) {
                key -= mix - seed;
                t = Integer.lowestOneBit(mix) ^ salt;
            } else {
                t = (mix + salt) * 565;
            }
            acc = mix - t;
            key = key + (salt + acc - (acc + acc)) - (acc >>> (salt & 0x1f)) + (salt ^ salt);
        }
        return (long) (Integer.rotateLeft(acc, 1) - salt ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Has the same contract as scaleDoubles. Each of up to 32 values is multiplied by k in 1..128
     * and divided by |salt| + 1, which keeps its sign. bits takes only the low 32 bits of the
     * double's pattern.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635421;
        int salt = reverseBytes ^ 0xa77fbdd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] st = new int[3];
            int bits = (int) Double.doubleToLongBits(arr[i]);
            salt ^= (key + bits) * 843;
            st[0] = salt + bits;
            st[1] = acc + acc;
            st[2] = Integer.rotateRight(acc, bits & 0x1f);
            // Each pass subtracts salt rotated right by the low five bits of one st entry, in
            // order st[0], st[1], st[2].
            for (int k = 0; k < 3; k++) {
                salt -= Integer.rotateRight(salt, st[k] & 0x1f);
            }
            key -= acc * bits ^ salt - bits;
            // * binds tighter than &, so the selector is the low two bits of (seed + acc) * 149.
            switch ((seed + acc) * 149 & 3) {
                case 0: acc ^= acc + salt; break;
                case 1: salt -= (salt + bits) * 165 + key * key; break;
                case 2: key ^= acc ^ salt; break;
                case 3: key ^= key - salt; break;
                default: salt ^= Integer.rotateRight(acc, salt & 0x1f);
            }
            int mix = (acc & 0x226 ^ (acc | key)) - ((bits | key) ^ key & 0x29c);
            acc = mix ^ (key ^ mix);
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 13) ^ key ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * A third double-scaling variant, with factor ((((rotateLeft(acc, 8) - salt) ^ w) & 0x7f) + 1)
     * / (|salt| + 1). acc and salt carry between elements, and bits takes the low 32 bits of each
     * value's pattern.
     */
    public double[] scaleDoublesByMix(double[] arr) {
        int reverse = Integer.reverse(seed);
        int acc = 175636074;
        int salt = reverse ^ 0xa77fe6a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int mix = (acc ^ salt) + Integer.rotateLeft(salt, acc & 0x1f);
            int t = salt ^ acc + bits + mix * salt;
            int u = t + ((t + acc) * 941 - (t - t));
            // Two passes with r = 1, then r = 0. rotateRight by r & 0x1f shifts mix by 1 and then
            // by 0.
            for (int r = 1; r >= 0; r--) {
                acc ^= (acc + acc) * 753 + (mix + bits) * 369;
                u ^= Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateRight(mix, r & 0x1f);
            }
            int w = mix + (acc - u + ((acc | mix) ^ acc & 0x81));
            salt = u + (w + acc - acc * acc);
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) - salt ^ w) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into non-empty pieces returned as
     * an array. Joining the pieces gives the kept text reversed.
     */
    public String[] splitWordsReverse(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635621;
        int salt = reverse ^ 0xa77fca5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key -= (Integer.reverseBytes(c) ^ acc) + (salt ^ acc);
            int mix = acc - c;
            int t = acc ^ mix + mix;
            int shift = key & 0x1f;
            // Read as (t << shift) & 3. Any shift of 2 or more clears the two low bits, so sel is
            // 0 in that case.
            int sel = t << shift & 3;
            if (sel == 0) {
                t = (mix >>> shift) + seed * mix;
            } else if (sel == 1) {
                mix += key << (seed & 0x1f);
            } else {
                // Reached for sel 2 and 3: sel 2 uses key * key and sel 3 uses t + mix.
                mix ^= sel != 2 ? t + mix : key * key;
            }
            salt = mix - (t + key) * 509;
            acc = t - (key ^ t);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 3) - salt ^ key) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under derived names. Each name is the trimmed string, or "" for
     * null, followed by a hex suffix for a value 0..31. Counts merge only when two elements
     * produce the same name. The map keeps names in first-seen order, and a new name starts at 1.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int acc = 175635780;
        int salt = reverse ^ 0xa77fd44;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element gets hash 0, and its name starts from "".
            int h = (s == null) ? 0 : s.hashCode();
            int mix = salt + ((Integer.reverseBytes(key) ^ salt) - Integer.rotateRight(key, acc & 0x1f));
            int t = mix + (key - mix ^ ((acc | h) ^ acc & 0x1a3));
            if ((Integer.reverse(seed) ^ key) <= 9) {
                t -= (t >>> (h & 0x1f)) - (acc ^ Integer.bitCount(t));
            }
            acc = t ^ t;
            for (int r = 0; r < 3; r++) {
                t += t * key + (key << (h & 0x1f));
                acc -= acc - t + (key + acc);
            }
            salt = key - t;
            // & 0x1f gives 0..31, written as one or two lowercase hex digits. Since the text is
            // trimmed first, " a" and "a" share a base.
            String name = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - salt ^ key) & 0x1f);
            Integer c = m.get(name);
            // A null from get means the name is new, so it is stored with count 1.
            m.put(name, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Mixes up to 32 ints and returns the mixed values insertion-sorted, ascending unless
     * descending is true. Equal values keep their order.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int acc = 175635111;
        int salt = bitCount ^ 0xa77faa7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            salt -= Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateRight(key, seed & 0x1f);
            int mix = acc ^ key + salt;
            for (int r = 3; r > 0; r--) {
                // Compares mix shifted left by its own low five bits, as a signed value, against r
                // = 3, 2, 1 in turn.
                if (mix << (mix & 0x1f) >= r) {
                    key ^= key - mix;
                } else {
                    salt += Integer.rotateLeft(mix, r & 0x1f) ^ (Integer.highestOneBit(key) ^ mix);
                }
            }
            acc = mix - (v + mix) * 855;
            out[i] = Integer.rotateLeft(acc, 20) ^ key ^ salt;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Works like countStrings: names are the trimmed string (or "") plus a hex suffix in 0..1f,
     * counted in first-seen order. h enters through the rotation count h & 0x1f and through h |
     * mix.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int key = seed;
        int acc = Integer.reverse(key) ^ 0xa77fd48;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int[] st = new int[2];
            int base = key + (((0xa77fd48 | key) ^ 0x48) + (Integer.reverse(175635784) ^ 0xa77fd48));
            int low = Integer.lowestOneBit(175635784) ^ acc;
            int mix = base ^ low + 175635784 * seed;
            st[0] = Integer.highestOneBit(mix) ^ mix;
            st[1] = (acc ^ seed * acc | mix) ^ mix & 0x1a4;
            for (int k = 0; k < 2; k++) {
                mix = (st[k] + 175635784) * 81 - (175635784 - seed);
            }
            // acc is rebuilt from seed and the low five bits of h alone, so it does not carry
            // earlier elements forward.
            acc = (seed ^ 0xa77fd48) + Integer.rotateRight(175635784, h & 0x1f);
            key = mix + (175635784 - mix + ((h | mix) ^ mix & 0x240));
            String name = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(175635784, 17) ^ key ^ acc) & 0x1f);
            Integer c = m.get(name);
            m.put(name, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Returns m = min(64, max(0, n)) packed longs. The round index i enters through mix,
     * highestOneBit(i), the rotation count i & 0x1f and the default case.
     */
    public List<Long> shiftLongList(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 175635207;
        int salt = reverseBytes ^ 0xa77fb07;
        List<Long> xs = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int mix = acc - i - (acc >>> (seed & 0x1f));
            int t = state ^ (Integer.highestOneBit(i) ^ state);
            state = Integer.rotateLeft(salt, salt & 0x1f) + (t + mix);
            int shift = i & 0x1f;
            // Rotating salt left by i's low five bits and keeping two bits picks the case. Values
            // 2 and 3 share default.
            switch (Integer.rotateLeft(salt, shift) & 3) {
                case 0: state -= mix + state; break;
                case 1: state += salt + mix + (salt << shift); break;
                default: mix = state ^ i ^ (salt + i) * 165;
            }
            acc = salt - state + mix;
            salt ^= salt >> (state & 0x1f) ^ salt * acc;
            xs.add((long) (Integer.rotateLeft(acc, 4) + salt ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return xs;
    }

    /**
     * Splits the first 64 chars of s, front to back, into non-empty pieces returned as an array. A
     * piece closes when bit 2 of the final mix is zero, and joining the pieces gives back the kept
     * text.
     */
    public String[] splitTokens(String s) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 175635729;
        int salt = reverseBytes ^ 0xa77fd11;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 2; r++) {
                key -= salt * seed - (Integer.reverse(seed) ^ key);
                acc = (salt | key) ^ salt & 0x262;
            }
            // lowestOneBit(c) keeps only the lowest set bit of the char; for example, 'l' (108)
            // gives 4.
            acc = acc ^ acc - salt + seed * acc ^ Integer.lowestOneBit(c);
            key += acc >>> (key & 0x1f);
            buf.append(c);
            // & 4 tests only bit 2 of (rotateLeft(acc, 13) + salt) ^ key.
            if (((Integer.rotateLeft(acc, 13) + salt ^ key) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }
}
