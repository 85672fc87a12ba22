/*
 * Computes deterministic, seed-dependent scrambles of strings, numbers, arrays, byte arrays and
 * string maps, each method running its own rounds of wrapping int arithmetic. Every method starts
 * from the public seed field and keeps its working state in locals, so calls can run in any order;
 * assigning a new seed changes the starting point of later calls. Arrays are capped at 32
 * elements, strings at 64 characters and generated lists at 64 entries, and null inputs act as
 * empty. Within a loop, state carried from element to element makes each output depend on the
 * elements before it.
 */
package app.hash140;

import app.hash145.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
    /**
     * Public and mutable: it is the starting state read by each method, so assigning a new value
     * changes the results of later calls.
     */
    public int seed = 499260;
    public final long tag;

    public MixingHasher() {
        tag = 390443280L;
    }

    /**
     * Hash up to 64 characters of a String, mixing in the instance seed.
     * @param input string to hash (null is treated as empty)
     * @param salt an extra salt value to further vary the hash
     * @return mixed hash value
     */
    public int hashText(String input, int salt) {
        // Salt and seed merge first, so the same text hashes differently under another salt;
        // stateB starts as the bit-reversed merge xored with a fixed mask.
        int stateA = salt ^ seed;
        int stateB = Integer.reverse(stateA) ^ 0x1745b4d8;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are read, so two 100-character strings that differ only at
        // index 80 hash the same.
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            Integer.lowestOneBit(stateA);
            stateB -= (0x1745b4d8 | stateB) ^ 0x18;
            // Each character enters through its value and through Integer.lowestOneBit(ch), its
            // lowest set bit ('a', 0x61, gives 1); rotation distances are masked to 0..31.
            int step = ((0x1745b4d8 | ch) ^ 0x88) - (seed + 390444248) * 103
                    - (Integer.lowestOneBit(ch) ^ 0x1745b4d8);
            int mix = step - (stateB - ch ^ Integer.rotateLeft(step, step & 0x1f));
            // Precedence reads this as (stateB | mix) ^ (stateB & 0x239); on an exact match both
            // states are rebuilt from mix, otherwise stateA alone is rebuilt. Both states carry
            // into the next character.
            if (((stateB | mix) ^ stateB & 0x239) == 390444248) {
                stateB ^= ((0x1745b4d8 | mix) ^ 0x90) + (Integer.reverse(mix) ^ 0x1745b4d8);
                stateA = stateB * 390444248;
            } else {
                stateA = (0x1745b4d8 ^ stateB) - (mix + stateB) * 789;
            }
        }
        // For an empty or null string the loop is skipped, so the result is a fixed constant xored
        // with the starting states and depends only on salt and seed.
        return Integer.rotateLeft(390444248, 24) ^ stateA ^ stateB;
    }

    /**
     * Scale up to 32 doubles by factors derived from the seed.
     * @param arr input array (may be null)
     * @return new array of transformed doubles
     */
    public double[] scaleDoubles(double[] arr) {
        // A null array gives an empty result array, not null; state and rng then carry from
        // element to element.
        int state = seed;
        int rng = 0x1745b160 ^ Integer.reverse(state);
        int outLen = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[outLen];
        for (int i = 0; i < outLen; i++) {
            // Takes the low 32 bits of the IEEE bit pattern; they feed rng only in the sel == 0
            // branch.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = rng & 0x1f;
            int r = (state + state) * 97 ^ Integer.rotateRight(rng, shift);
            // sel is 0..3: 0 rebuilds rng from r and the input bits, 1 alters only r, and 2 or 3
            // rotate r into rng.
            int sel = (rng ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    rng = Integer.rotateLeft(r, shift);
                } else {
                    r += (state << (r & 0x1f)) - (r >>> shift);
                }
            } else {
                rng = ((r | r) ^ r & 0x2c) - (rng & 0x31a ^ (bits | rng));
            }
            int mix = r - (Integer.reverseBytes(state) ^ state);
            rng += Integer.lowestOneBit(mix) ^ rng ^ ((rng | state) ^ rng & 0x1d8);
            // The multiplier is 1..128 and the divisor at least 1; casting rng to double before
            // Math.abs keeps Integer.MIN_VALUE positive (2147483648.0). A masked value of 0 with
            // rng = -3 scales the element by 1/4. NaN or infinite inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 4) ^ state ^ rng) & 0x7f) + 1.0) / (Math.abs((double) rng) + 1.0);
        }
        return out;
    }

    /**
     * Appends a hex hash to each key of a Map<String,String> and returns a new map.
     * @param source map: original keys to values (may be null)
     * @param prefix prepended to the returned keys (null is treated as empty)
     * @return new map with prefixed, hash-suffixed keys and the original values
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        // state, lcg and st carry across entries, so each suffix depends on the entries iterated
        // before it and on the source map's iteration order.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lcg = 390443627;
        int st = bitCount ^ 0x1745b26b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map; otherwise a null prefix becomes the empty string.
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then suffixed like
            // any other key.
            String k = String.valueOf(e.getKey());
            int h0 = k.hashCode();
            state = (st + h0) * 385 + (state ^ Integer.highestOneBit(seed));
            // Three fixed rounds; precedence reads each as state -= ((state | st) ^ (state &
            // 0xcb)) ^ (lcg - seed).
            for (int j = 0; j < 3; j++) {
                state -= (state | st) ^ state & 0xcb ^ lcg - seed;
            }
            lcg -= (state >>> (h0 & 0x1f)) - ((lcg | h0) ^ lcg & 0x229);
            st ^= (st + st) * 719 - (Integer.reverse(h0) ^ lcg);
            // The selector comes from st rotated by the seed: 2 or 3 triples lcg, 1 refolds state
            // with the key's bit count, 0 mixes the key's lowest set bit into state.
            int sel = Integer.rotateRight(st, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    lcg += lcg + lcg;
                } else {
                    state += state - seed - (Integer.bitCount(h0) ^ lcg);
                }
            } else {
                state = (Integer.lowestOneBit(h0) ^ state) - ((seed | st) ^ st & 0x1df);
            }
            // toHexString prints the unsigned value without leading zeros, so the suffix has 1 to
            // 8 lowercase digits: 255 gives "ff", -1 gives "ffffffff".
            String mapped = Integer.toHexString(Integer.rotateLeft(lcg, 20) ^ state ^ st);
            // Keys become prefix + key + suffix in a LinkedHashMap that keeps source order; if two
            // entries ever build the same key, the later value replaces the earlier.
            out.put(prefix + k + mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes up to 32 longs into a single 64-bit value and returns it.
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int st = 390444073;
        int acc = reverseBytes ^ 0x1745b429;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds 64 bits to 32 by xoring the halves, as Long.hashCode does, so 1L and 1L << 32
            // both fold to 1.
            int v = (int) (l ^ (l >>> 32));
            int tmp = st + ((st ^ acc) + (state - v));
            // The shift seed & 0x1f is fixed for the whole call, so every element is shifted by
            // the same amount.
            st = tmp - (((tmp | tmp) ^ tmp & 0x37) + (tmp << (seed & 0x1f)));
            acc -= Integer.reverseBytes(v) ^ state;
            int rounds = 3;
            do {
                st += st ^ st;
                state ^= acc - rounds - Integer.rotateLeft(state, seed & 0x1f);
            } while (--rounds > 0);
            state = Integer.rotateRight(acc, st & 0x1f);
        }
        // The first word is shifted into the high half and st, masked with 0xffffffffL, fills the
        // low half. The mask stops sign extension: st = -1 adds 0x00000000ffffffff instead of
        // flipping all 64 bits.
        return (long) (Integer.rotateLeft(st, 14) - acc ^ state) << 32 ^ st & 0xffffffffL;
    }

    /**
     * Appends a salted hex hash to each key of the map.
     * @param source Map containing raw keys mapped to values (may be null)
     * @param prefix prefix applied to the resulting keys
     * @return Map where keys are transformed but values are preserved
     */
    public Map<String, String> saltMapKeys(Map<String, String> source, String prefix) {
        // state, tally and accum carry across entries in iteration order, so a suffix depends on
        // position as well as key text.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tally = 390443501;
        int accum = bitCount ^ 0x1745b1ed;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mix = accum - ((state | state) ^ state & 0x2e8 ^ (Integer.bitCount(seed) ^ tally));
            // The wrapped sum makes this differ from state >= 0: with state = 1 and h =
            // Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE and the else branch runs.
            if (state + h >= h) {
                int tmp = mix - state * mix;
                mix = tmp - (state ^ tmp);
            } else {
                state -= seed * tally;
            }
            int mixed = mix - ((tally + state) * 629 + (state - tally));
            // Two passes, each choosing by a signed comparison of mixed (xored with the
            // byte-reversed seed) against state how tally changes.
            for (int i = 0; i < 2; i++) {
                if ((Integer.reverseBytes(seed) ^ mixed) < state) {
                    tally = (tally ^ state) - (mixed - mixed);
                } else {
                    tally ^= tally ^ mixed;
                }
            }
            tally = tally * state ^ (tally + seed) * 497;
            state -= state - seed + (mixed + mixed);
            // The key's hash reaches the suffix only through the branch test above and
            // Integer.lowestOneBit(h) here; accum, tally and state carry to the next entry.
            accum = mixed ^ Integer.lowestOneBit(h) ^ mixed + state;
            String hex = Integer.toHexString(Integer.rotateLeft(tally, 19) - accum ^ state);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Count occurrences of trimmed strings tagged with a small hash suffix
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int c = Integer.reverseBytes(state) ^ 0x1745b1eb;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under an empty base string plus its
            // suffix.
            int h = s == null ? 0 : s.hashCode();
            state += c - 390443499 + (state + c) * 423;
            int rotated = Integer.rotateLeft(c, seed & 0x1f);
            int product = state * h;
            int mixed = c ^ rotated + product;
            int folded = mixed - (Integer.rotateRight(mixed, state & 0x1f) ^ product);
            for (int j = 0; j < 2; j++) {
                state += seed * 390443499 - Integer.rotateRight(folded, 11);
            }
            c = folded + 390443499 ^ ((h | 0x1745b1eb) ^ 0xc1);
            // The suffix is the value & 0x1f in hex, "0" to "1f". Its varying length lets
            // different inputs build one key: "a" with 0x1f and "a1" with 0xf both give "a1f" and
            // share a count. One string at two positions may also get two suffixes and two counts.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(390443499, 15) - c ^ state) & 0x1f);
            // Absent keys start at 1 and present keys go up by one; re-putting an existing key
            // keeps its first-insertion position in the LinkedHashMap.
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // Scale up to 32 doubles by seed-derived weights
    public double[] weighDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 390443410;
        int depth = reverseBytes ^ 0x1745b192;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] w = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(arr[i]);
            // gain starts from depth, since phase ^ phase is 0.
            int gain = depth - (phase ^ phase);
            // Four rounds, each either folding state * phase into gain or rebuilding phase from
            // gain and state, chosen by a signed comparison.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(phase) ^ gain) <= phase) gain ^= state * phase;
                else phase = ((gain | state) ^ gain & 0x278) - (gain ^ gain);
            }
            state += ((phase | phase) ^ phase & 0x1be) - (Integer.highestOneBit(seed) ^ state);
            depth = Integer.reverse(seed) ^ state;
            phase ^= depth + state;
            // Same shape as scaleDoubles: multiplier 1..128 over |depth| + 1, with depth cast to
            // double before Math.abs. No element value feeds state, phase or depth, so each weight
            // depends only on the seed and the position.
            w[i] = arr[i] * (((Integer.rotateLeft(phase, 6) ^ state ^ depth) & 0x7f) + 1.0) / (Math.abs((double) depth) + 1.0);
        }
        return w;
    }

    // Count occurrences of trimmed strings tagged with a small hash suffix
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 390444026;
        int gain = bitCount ^ 0x1745b3fa;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // phase, state and gain carry between elements; the element's hash is not used until
            // the branch below.
            int r = phase - (state + seed ^ Integer.rotateRight(phase, gain & 0x1f));
            phase = r - ((r | gain) ^ r & 0x7d);
            state = phase - phase ^ phase + phase - (phase >>> (seed & 0x1f));
            int rounds = 2;
            // rounds-- > 0 runs the body twice, with rounds equal to 1 and then 0 inside it.
            while (rounds-- > 0) {
                if ((Integer.reverse(seed) ^ gain) == state) {
                    phase ^= state >>> (state & 0x1f) ^ (Integer.reverse(state) ^ gain);
                } else {
                    gain ^= (gain + rounds) * 387;
                }
            }
            // The hash's low five bits give a shift of 0..31; the first branch runs only when gain
            // shifted right by it is exactly 19.
            int tmp = h & 0x1f;
            if (gain >>> tmp == 19) {
                gain += phase * gain - (phase + state);
                phase = state >>> tmp;
            } else {
                gain ^= seed ^ state ^ phase * gain;
            }
            // Same key shape as countStrings, trimmed text plus one or two hex digits, with the
            // same collision and position effects.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(phase, 23) - gain ^ state) & 0x1f);
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    // Mixes two ints with the seed into a single value
    public int mixInts(int a, int b) {
        // Both inputs and the seed merge by xor; a is used again on its own in parts[1].
        int st = b ^ a ^ seed;
        int bitCount = Integer.bitCount(st);
        int mix = 390443814;
        int op = bitCount ^ 0x1745b326;
        int val = st + (Integer.reverse(seed) ^ op ^ (st ^ op));
        // Precedence makes the selector (op + op) & 3; each case updates just one of val, op or
        // mix.
        switch (op + op & 3) {
            case 0: val ^= ((val | val) ^ val & 0x63) + ((0x1745b326 | op) ^ 4); break;
            case 1: op = (Integer.reverse(seed) ^ 0x1745b326) + 390443268; break;
            case 2: mix = 390443814 + ((op | 0x1745b326) ^ op & 0x52); break;
            case 3: val -= (val << (seed & 0x1f)) + (390443814 - op); break;
            default: op -= (0x1745b326 | a) ^ 0x126; break;
        }
        // parts[1] is computed from val before the loop changes it; each part is xored with mix
        // and subtracted from val in order.
        int[] parts = {mix * op, (a | val) ^ val & 0x17b};
        for (int i = 0; i < 2; i++) {
            val -= parts[i] ^ mix;
        }
        int diff = op - (seed + val);
        int folded = diff - (Integer.lowestOneBit(diff) ^ diff);
        // mix - seed is evaluated before the xor with mix; the rotated value minus folded is then
        // xored with val.
        return Integer.rotateLeft(mix ^ mix - seed, 1) - folded ^ val;
    }

    // Transform up to 32 ints into mixed, seeded output values
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = 0x1745b3e9 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The input enters through acc - v; acc holds the previous element's result, so each
            // output depends on every earlier element.
            int cooked = acc + (((seed | acc) ^ acc & 0x369) - (acc - v));
            for (int k = 0; k < 3; k++) {
                // Three multiply-add rounds, each reusing state and v; int overflow wraps
                // silently.
                cooked = (cooked + state) * 147 + (cooked + v) * 603;
            }
            int diff = cooked - cooked;
            acc = cooked ^ ((cooked | diff) ^ cooked & 0x322) + Integer.rotateLeft(cooked, seed & 0x1f);
            int rot = diff - (diff + state) * 679;
            state += Integer.lowestOneBit(v) ^ rot ^ Integer.rotateRight(state, acc & 0x1f);
            // state and acc carry into the next element.
            out[i] = Integer.rotateLeft(rot, 17) ^ state ^ acc;
        }
        return out;
    }

    // Mixes up to 32 ints into a running series of 64-bit values
    public long[] longsFromInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int st = 390444021;
        int st2 = reverse ^ 0x1745b3f5;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        long[] buf = new long[m];
        // agg is a running 64-bit total: each element subtracts its packed word, and buf[i] stores
        // the total after elements 0..i, so it depends only on the first i + 1 inputs.
        long agg = 0L;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int t = 4;
            // Four rounds update st2 from seed * st and st + st; v enters just after them.
            do {
                int product = seed * st;
                int twice = st + st;
                st2 = st2 + (product + twice) ^ (state + state ^ twice * 885);
            } while (--t > 0);
            st ^= Integer.lowestOneBit(st) ^ st2;
            st2 -= state ^ v;
            // Selector 0..3 from st rotated by st2; case 2 folds v in again.
            switch (Integer.rotateLeft(st, st2 & 0x1f) & 3) {
                case 0: st ^= Integer.rotateRight(st, st & 0x1f); break;
                case 1: st += ((st2 | seed) ^ st2 & 0x141) - Integer.rotateLeft(st2, seed & 0x1f); break;
                case 2: st2 -= v * st ^ ((st | st2) ^ st & 0x19e); break;
                default: state -= state * state;
            }
            state -= seed ^ st;
            // The low word is st masked to 32 unsigned bits; with one element, buf[0] is the
            // negated packed word.
            agg -= (long) (Integer.rotateLeft(st, 7) - st2 ^ state) << 32 ^ st & 0xffffffffL;
            buf[i] = agg;
        }
        return buf;
    }

    // Bucket up to 32 ints into 13 seeded buckets and return a sorted map
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 390443796;
        int m = reverseBytes ^ 0x1745b314;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket numbers ascending and holds only buckets that received a value.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k -= m * m ^ Integer.rotateLeft(state, k & 0x1f);
            int r = m + (m + m) * 627;
            int b;
            // Only when state shifted right by r & 0x1f equals the input does b become 0 and state
            // skip its update.
            if (state >> (r & 0x1f) != v) {
                state -= Integer.reverse(seed) ^ k;
                b = r - (Integer.lowestOneBit(k) ^ r ^ Integer.rotateLeft(k, state & 0x1f));
            } else {
                b = k ^ k;
            }
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateLeft(state, seed & 0x1f) - (state >> (k & 0x1f));
            }
            int t = state ^ b - state;
            state = t + ((b ^ k) + ((seed | t) ^ t & 0x5d));
            m = b + (b << (b & 0x1f) ^ (state ^ k));
            // Masking with 0x7fffffff clears the sign bit before % 13, so buckets are 0..12: -5
            // masks to 2147483643, bucket 6, while -5 % 13 would be -5.
            int bucket = ((Integer.rotateLeft(k, 30) - m ^ state) & 0x7fffffff) % 13;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            // The stored value is v ^ m, not v; each list keeps input order.
            lst.add(Integer.valueOf(v ^ m));
        }
        return buckets;
    }

    // Map up to 32 ints to seeded mixed values
    public int[] mapInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t = 390443898;
        int j = bitCount ^ 0x1745b37a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(state, j & 0x1f);
            int r = ((j | t) ^ j & 0xf4) + (j - seed);
            int mixed = r ^ (r + t) * 945;
            // v enters t and j through j * v; mixed is computed before v is seen.
            t += (j | mixed) ^ j & 0x7c ^ j * v;
            j -= (mixed | mixed) ^ mixed & 0x121 ^ j * v;
            state = mixed ^ (Integer.lowestOneBit(mixed) ^ j);
            // When v is 0 the selector is 0 and case 0 runs; an even v gives an even product, so
            // only cases 0 and 2 can run.
            switch (state * v & 3) {
                case 0: t -= (v | j) ^ j & 0x2a8; break;
                case 1: j ^= Integer.reverse(t) ^ j; break;
                case 2: state -= j; break;
                default: j ^= j ^ j ^ state * t;
            }
            out[i] = Integer.rotateLeft(t, 24) + j ^ state;
        }
        return out;
    }

    /**
     * returns a scalar mixed integer derived from the input and the seed.
     */
    public int mixOne(int x) {
        // st merges input and seed; seed also enters b on its own.
        int st = x ^ seed;
        int b = st - (Integer.reverseBytes(st) ^ 0x1745b197) - (390443415 - st)
                ^ (Integer.reverseBytes(390443415) ^ st);
        int rounds = 2;
        while (rounds-- > 0) {
            b = (0x1745b197 ^ st) - (390443415 - seed);
        }
        // Subtraction binds tighter than xor, so the result is st ^ (rotated - b).
        return st ^ Integer.rotateLeft((0x1745b197 ^ st) + 20, 18) - b;
    }

    /**
     * produce a transformed array from up to 32 bytes using a series of seeded bit ops.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        // Salt and seed merge first, so the same bytes transform differently under another salt.
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int cursor = 390443508;
        int mask = bitCount ^ 0x1745b1f4;
        int nlen = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[nlen];
        for (int loop = 0; loop < nlen; loop++) {
            // The byte is sign-extended in int arithmetic: 0xFF is -1, so val & 0x1f is 31 and val
            // adds -1.
            byte val = data[loop];
            int rounds = 4;
            while (rounds-- > 0) {
                if ((acc + rounds) * 101 < mask) {
                    acc -= ((seed | cursor) ^ cursor & 0x3e4) + (cursor - mask);
                } else {
                    mask -= (seed + acc) * 447;
                }
            }
            // mask, cursor and acc carry to the next byte, so each output byte depends on all
            // earlier ones.
            mask = (cursor << (val & 0x1f)) + (acc + val);
            cursor = (cursor + ((Integer.lowestOneBit(cursor) ^ acc) - (acc + cursor)) + val) * 39;
            acc = cursor + val;
            // The cast keeps only the low 8 bits, e.g. 0x1234 becomes 0x34.
            out[loop] = (byte) (Integer.rotateLeft(cursor, 24) + mask ^ acc);
        }
        return out;
    }

    /**
     * appends a seeded hex token to each key of the map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stA = 390443509;
        int stB = reverse ^ 0x1745b1f5;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            // h equals state because the two stA terms cancel, so the token depends on the seed
            // and the entry's position in iteration order, not on the key's characters.
            int h = stA ^ (state ^ stA);
            state ^= Integer.rotateRight(state, state & 0x1f) + (seed + stB);
            int shift = stB & 0x1f;
            // Rotation by stB & 0x1f then & 3 picks one of four updates to stB or state.
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0: stB += h ^ stB; break;
                case 1: state ^= seed ^ state; break;
                case 2: stB = stB >>> shift ^ (seed ^ stB); break;
                default: stB -= Integer.rotateRight(state, seed & 0x1f);
            }
            // Both distances come from state before the loop, each rotating h by its value & 0x1f
            // into stB.
            int[] rots = {state * h, (seed | state) ^ state & 0x28};
            for (int i = 0; i < 2; i++) {
                stB ^= Integer.rotateLeft(h, rots[i] & 0x1f);
            }
            stA = stB + state;
            String mapped = Integer.toHexString(Integer.rotateLeft(stA, 6) - stB ^ state);
            out.put(prefix + key + mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * create a mixed numeric value from the input and the seed.
     */
    public int mixValue(int v) {
        int st = v ^ seed;
        Integer.bitCount(st);
        // + binds tighter than ^, so the rotated st is added to the inner term before the xor with
        // the constant.
        int n = 0x1745b38f ^ ((0x1745b38f | st) ^ 0x10e) + Integer.rotateLeft(st, 15);
        int p = ((n | st) ^ n & 0x35b) + (st + n);
        int q0 = n - (Integer.reverse(seed) ^ p ^ Integer.rotateRight(n, st & 0x1f)) + p;
        int zero = p ^ p;
        int q = q0 - (zero + zero);
        Integer.lowestOneBit(p);
        // Three wrapping rounds of st ^= (st + q) * 509 with q fixed across them.
        for (int i = 0; i < 3; i++) {
            st ^= (st + q) * 509;
        }
        return st ^ Integer.rotateLeft(q, 15) ^ p;
    }

    /**
     * return a 9-bin weighted histogram of up to 64 characters of the input.
     */
    public int[] histogramChars(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int first = 390443531;
        int second = reverse ^ 0x1745b20b;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        // Nine bins; an empty or null string leaves all of them zero.
        int[] outHist = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(idx);
            // Taken only when second - c equals first exactly; otherwise state is rebuilt from
            // second.
            if (second - c == first) {
                second += (c | second) ^ second & 0x2b9 ^ first * first;
                first -= state ^ state;
            } else {
                state = Integer.rotateLeft(second, state & 0x1f) + (second - state);
            }
            int w = second ^ (second >> (second & 0x1f)) - (first + state);
            // second becomes w squared, wrapping; its low two bits then set the weight below.
            second = w * w;
            first = (second >>> (seed & 0x1f)) + (second >> (second & 0x1f));
            int key = ((Integer.rotateLeft(first, 31) - second ^ state) & 0x7fffffff) % 9;
            // Each character adds (second & 3) + 1, a weight of 1..4, so bins total between n and
            // 4n; "abc" sums to 3..12.
            outHist[key] += (second & 3) + 1;
        }
        return outHist;
    }

    /** Mix a value pre-scrambled by a helper mixer. */
    public int mixWithHelper(int v) {
        // A new HashMixer9 is created per call, and its scrambleInt result h, not v itself, is
        // mixed with the seed.
        int h = new HashMixer9().scrambleInt(v);
        int s = seed ^ h;
        int r = Integer.reverse(s) ^ 0x1745b391;
        int t = 0x1745b391 ^ r * r;
        int u = r ^ (s - r ^ (r + t) * 577);
        // u ^ u is 0, so the first branch runs exactly when u is zero or positive.
        if ((u ^ u) <= u) s += Integer.reverseBytes(s) ^ s ^ Integer.rotateRight(t, h & 0x1f); else t ^= (seed | t) ^ t & 0x14c;
        int w = s ^ s - u;
        int sum = u + w;
        switch (sum * 825 & 3) {
            case 0: w = seed * u + (h + u); break;
            case 1: t -= u << (w & 0x1f); break;
            case 2: w ^= h * t; break;
            case 3: u -= seed ^ t; break;
            default: t += sum - ((h | w) ^ w & 0x30a);
        }
        return Integer.rotateLeft(t, 30) + u ^ w;
    }

    /**
     * return an array of up to 32 ints after seeded scrambling.
     */
    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t = 390443844;
        int u = reverseBytes ^ 0x1745b344;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int r = t - (state + t) * 869;
            state += state - state;
            int v = u - ((r + u) * 595 + Integer.rotateLeft(r, r & 0x1f));
            t = r - (v >> (state & 0x1f) ^ v * r);
            // v + t is summed before & 3; case 3 scopes shift in braces and rebuilds v from t.
            switch (v + t & 3) {
                case 0: t ^= seed + state; break;
                case 1: state -= seed * state ^ ((state | t) ^ state & 0x2ec); break;
                case 2: v -= state >>> (t & 0x1f); break;
                case 3: {
                    int shift = v & 0x1f;
                    v = Integer.rotateRight(t, shift) - (t >>> shift);
                    break;
                }
                default: t ^= ((t | t) ^ t & 0x227) - (v ^ v);
            }
            // The input x enters only here, xored with v and t into u.
            u = v ^ (x ^ t);
            int rounds = 2;
            // Runs with rounds equal to 1 then 0 in the body, so u is shifted right by 1 and then
            // by 0 into state.
            while (rounds-- > 0) {
                u += state * u + (t + state);
                state ^= u >>> (rounds & 0x1f);
            }
            out[i] = Integer.rotateLeft(t, 1) - u ^ state;
        }
        return out;
    }

    /** return a list of up to 64 mixed longs. */
    public List<Long> longSequence(int seeds) {
        int s = seed ^ seeds;
        int reverse = Integer.reverse(s);
        int r = 390443410;
        int j = reverse ^ 0x1745b192;
        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64: zero or negative gives an empty list, 10 gives ten entries,
        // 100 gives 64.
        int size = Math.min(64, Math.max(0, seeds));
        for (int k = 0; k < size; k++) {
            // (j + j) * 899 wraps and may be negative; below 10, s is reset from r and the index,
            // otherwise r becomes s rotated by the seed.
            if ((j + j) * 899 < 10) s = s - s + (r + k) * 267; else r = Integer.rotateRight(s, seed & 0x1f);
            r += j >> (j & 0x1f);
            int t = 4;
            while (t-- > 0) {
                j = j + (s + seed - (seed ^ s)) - (Integer.bitCount(s) ^ s);
            }
            int b = (s ^ seed) + (r * k ^ Integer.rotateRight(r, k & 0x1f));
            s = Integer.rotateRight(b, b & 0x1f);
            // Each entry packs (rotateLeft(r, 24) + j) ^ s into the high word and r, masked
            // unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 24) + j ^ s) << 32 ^ r & 0xffffffffL));
        }
        return out;
    }

    /**
     * produce an array of up to 32 bytes derived from the input bytes and salt.
     */
    public byte[] mixBytes(byte[] src, int v) {
        // The second argument acts as a salt merged with the seed.
        int s = v ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int w = 390444225;
        int u = reverseBytes ^ 0x1745b4c1;
        int lim = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = src[i];
            int rotated = Integer.rotateRight(u, s & 0x1f);
            // Only when this unsigned-shift comparison holds is w rebuilt; otherwise w carries
            // unchanged.
            if (rotated >>> (w & 0x1f) <= w) {
                w = w - (Integer.highestOneBit(seed) ^ s)
                        - ((s >>> (seed & 0x1f)) + Integer.rotateLeft(rotated, b & 0x1f));
            }
            // The byte is sign-extended, so 0x80 enters as -128.
            int t = Integer.reverse(seed) ^ s ^ ((b | s) ^ s & 0x205);
            u = t + ((t + t) * 125 - Integer.rotateRight(w, w & 0x1f));
            s += u + w;
            for (int k = 0; k < 1; k++) {
                u += ((w | u) ^ w & 0x2cd) + (u - s);
                s += ((seed | s) ^ s & 0x33e) - (Integer.bitCount(w) ^ s);
            }
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(w, 5) + u ^ s);
        }
        return out;
    }

    // compute a salted hash of up to 64 characters of the input
    public int hashChars(String str, int v) {
        int s = v ^ seed;
        int reverse = Integer.reverse(s);
        int t = 390443458;
        int w = reverse ^ 0x1745b1c2;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            int q = s + (t + s ^ (w ^ s));
            w = Integer.rotateRight(t, seed & 0x1f) + (q + t) + w;
            t = w - q - Integer.rotateRight(w, t & 0x1f);
            int m = q - ((q | w) ^ q & 0x393);
            int r = 2;
            // Runs with r = 2 then r = 1; each pass squares t into m or subtracts reverse(m) ^ m.
            do {
                if (m >> (r & 0x1f) <= t) m = t * t; else m -= Integer.reverse(m) ^ m;
            } while (--r > 0);
            // The m terms cancel, so s = c + (m >> (t & 0x1f)) with wraparound; this is where the
            // character enters.
            s = m - (m - c - (m >> (t & 0x1f)));
        }
        return Integer.rotateLeft(t, 21) + w ^ s;
    }

    // fold up to 32 longs, last first, into a 64-bit value
    public long foldLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int u = 390444102;
        int v = reverse ^ 0x1745b446;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        for (int loop = 0; loop < m; loop++) {
            // Reads from the end: with 40 elements only the first 32 are used, visited from index
            // 31 down to 0.
            long l = arr[(m - 1) - loop];
            int w = v - (int) (l ^ (l >>> 32));
            for (int j = 0; j < 4; j++) {
                // Four rounds, each comparing the wrapped sum state + u with j.
                if (state + u <= j) state ^= Integer.rotateLeft(u, state & 0x1f) ^ ((u | u) ^ u & 0x20e); else u = u ^ w ^ u;
            }
            // Two passes; the signed comparison of (state + state) * 277 with state can flip on
            // overflow.
            for (int k = 0; k < 2; k++) u = (state + state) * 277 > state ? Integer.rotateRight(u, state & 0x1f) ^ state * state : Integer.reverse(state) ^ w;
            v = w + ((u | state) ^ u & 0x84 ^ (w ^ state));
            u -= state ^ state;
        }
        // High word from u, v and state; low word is u masked to unsigned 32 bits.
        return (long) (Integer.rotateLeft(u, 2) + v ^ state) << 32 ^ u & 0xffffffffL;
    }

    /** Per-byte transform of up to 32 bytes based on the seed and salt. */
    public byte[] transformBytesSeeded(byte[] arr, int salt) {
        int s = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int v = 390443643;
        int u = reverseBytes ^ 0x1745b27b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int r = 0; r < len; r++) {
            byte bval = arr[r];
            // Negative bytes sign-extend first, so -1 gives shift 31 and -128 gives shift 0.
            int shift = bval & 0x1f;
            int t = v + ((v ^ u) - v * bval) + Integer.rotateLeft(u, shift);
            // Two passes, each shifting t by s & 0x1f into u and then adding u + t to s.
            for (int k = 0; k < 2; k++) { u += t >>> (s & 0x1f); s += u + t; }
            // Selector values 0 and 1 have cases; 2 and 3 fall to default.
            switch (((t | seed) ^ t & 0x30e) & 3) {
                case 0: t -= (u << shift) + (s ^ seed); break;
                case 1: s ^= u * seed; break;
                default: u ^= t + seed;
            }
            u += (t | u) ^ t & 0x3bb;
            // The t terms cancel, so v = bval - (s - seed); v carries to the next byte.
            v = t - (t - bval + (s - seed));
            out[r] = (byte) (Integer.rotateLeft(v, 5) ^ s ^ u);
        }
        return out;
    }

    // Transform up to 32 bytes with a rotate pattern derived from the seed and salt
    public byte[] rotateBytes(byte[] in, int salt) {
        int s = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 390444223;
        int u = reverseBytes ^ 0x1745b4bf;
        int inLen = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[inLen];
        for (int i = 0; i < inLen; i++) {
            byte bval = in[i];
            // k and the product k * t, masked to two bits, pick the case.
            int k = s - (Integer.bitCount(s) ^ s);
            switch (k * t & 3) {
                case 0: Integer.rotateLeft(u, bval & 0x1f); break;
                case 1: Integer.rotateLeft(k, u & 0x1f); break;
                case 2: u = u - k ^ u; break;
                case 3: t = (k | bval) ^ k & 0x242; break;
                default: t ^= k ^ Integer.reverseBytes(seed);
            }
            Integer.rotateRight(t, seed & 0x1f);
            // Precedence gives (t & 0x23a) ^ (t | bval), so the sign-extended byte is ORed into t.
            t = t & 0x23a ^ (t | bval);
            s = u + t + (t << (seed & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(t, 11) ^ s ^ u);
        }
        return out;
    }

    // Salt up to 32 ints with seed-driven rotations
    public int[] saltInts(int[] arr) {
        // t and u start from constants and the byte-reversed seed; seed is then read directly in
        // the loop.
        int reverseBytes = Integer.reverseBytes(seed);
        int t = 390443999;
        int u = reverseBytes ^ 0x1745b3df;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[m];
        for (int v = 0; v < m; v++) {
            int b = arr[v];
            int base = (u + t) * 557;
            // w uses only b's low five bits as a rotation distance: b = 5 and b = 37 rotate t
            // alike.
            int w = base + ((base >> (u & 0x1f)) + Integer.rotateLeft(t, b & 0x1f));
            u -= (Integer.reverse(t) ^ w) + (w >> (w & 0x1f));
            // Signed comparison of a wrapped product with w; the else branch uses all of b in t ^=
            // b * t.
            if ((t + seed) * 991 > w) {
                int x = t ^ (w ^ seed ^ (u + t) * 283);
                t = x + ((x ^ u) - x * x);
            } else {
                t ^= b * t;
            }
            res[v] = Integer.rotateLeft(t, 13) + u ^ w;
        }
        return res;
    }

    // Finalize an int with seeded mixing rounds
    public int finalizeInt(int x) {
        int s = seed ^ x;
        int t = Integer.reverse(s) ^ 0x1745b2c5;
        int u = ((t | 0x1745b2c5) ^ t & 0x391) + (390443717 - seed);
        // Two rounds; r reads s before it changes, then s takes in the new t.
        for (int k = 0; k < 2; k++) {
            int r = Integer.reverse(s) ^ t;
            t = (Integer.reverse(t) ^ u) + r;
            s += (s + t) * 369;
        }
        int rounds = 2;
        // Body runs with rounds 1 then 0, and the test compares (u | s) ^ (u & 0x388) with that
        // count.
        while (rounds-- > 0) {
            if (((u | s) ^ u & 0x388) != rounds) { t ^= s - u ^ (s + s) * 599; } else { s ^= (u + rounds) * 565 - (Integer.reverseBytes(s) ^ s); }
        }
        int w = t ^ Integer.highestOneBit(u) ^ s - u ^ u;
        // x enters again here, so the result is not a function of seed ^ x alone.
        return s ^ Integer.rotateLeft(w, 7) - (x ^ w);
    }

    // Fold up to 32 longs, last first, with per-element mixing
    public long hashLongsReverse(long[] src) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 390443986;
        int u = reverseBytes ^ 0x1745b3d2;
        int l = (src == null ? 0 : Math.min(src.length, 32));
        for (int r = 0; r < l; r++) {
            // Reads from the last of the first 32 elements down to index 0.
            long v = src[(l - 1) - r];
            int z = (int) (v ^ (v >>> 32));
            int sum = h + z;
            int scaled = sum * 547;
            int k = scaled + (h + scaled + ((t | z) ^ t & 0x3d0));
            t -= sum ^ seed * k;
            h += Integer.reverse(z) ^ t;
            u = (t ^ h) + t * k ^ k;
            int i = 2;
            do {
                u ^= (h >>> (u & 0x1f)) - t * z;
                t -= t - i;
            } while (--i > 0);
        }
        // High word from t, u and h; low word is t masked to unsigned 32 bits.
        return (long) (Integer.rotateLeft(t, 27) - u ^ h) << 32 ^ t & 0xffffffffL;
    }

    // Salted digest of up to 64 characters of the input
    public int digestString(String s, int x) {
        int h = x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 390444268;
        int u = reverseBytes ^ 0x1745b4ec;
        s = s == null ? "" : s;
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            u = u + t * u + h;
            int j = 4;
            // Four rounds; each xors t - c into u and rebuilds t from h rotated by u & 0x1f.
            while (j-- > 0) {
                u ^= t - c;
                t = h - h ^ Integer.rotateLeft(h, u & 0x1f);
            }
            int b = t ^ h * u;
            int joined = u | b;
            int w = h - ((u & 0x29a ^ joined) - (joined ^ u & 0x3cf));
            // b shifted right unsigned, compared with 20, picks t's next form; h then carries to
            // the next character.
            if (b >>> (w & 0x1f) < 20) t = b ^ u ^ u >>> (seed & 0x1f); else t = u - seed;
            h = w - (((w | t) ^ w & 0x43) - (w + w) * 129);
        }
        return Integer.rotateLeft(t, 1) ^ h ^ u;
    }

    // Return the last index among the first 32 whose folded hash equals the target, or -1
    public int indexOfMatch(int[] values, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int s = 390443604;
        int t = reverseBytes ^ 0x1745b254;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // Selector t + key masked to two bits; 0 and 1 have cases, 2 and 3 use default.
            switch (t + key & 3) {
                case 0: s += key ^ s; break;
                case 1: t ^= seed + s + (s - t); break;
                default: t -= Integer.reverseBytes(t) ^ s;
            }
            // After the four rounds s equals key - 3, set by the last pass.
            for (int j = 0; j < 4; j++) {
                t -= s << (t & 0x1f);
                s = key - j;
            }
            int mixed = key ^ (t + t) * 861;
            key = mixed - (mixed + s) * 489;
            t += (s >> (s & 0x1f)) - ((seed | s) ^ s & 0x53);
            // idx is overwritten on every match, so the last matching position among the first 32
            // wins; -1 remains if nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(s, 24) ^ key ^ t) == target) idx = i;
        }
        return idx;
    }

    // Append a seeded hex token to each key of the map
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t = 390444010;
        int cnt = reverse ^ 0x1745b3ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mix = state - ((cnt | cnt) ^ cnt & 0x23b);
            for (int j = 0; j < 2; j++) {
                // Two passes with j = 0 and 1; t << j compared with 24 picks whether t or mix
                // changes.
                if (t << (j & 0x1f) <= 24) t += cnt - mix; else mix += (cnt + j) * 225 - Integer.rotateLeft(t, seed & 0x1f);
            }
            // The key's hash enters through its lowest set bit: a hash of 12 (binary 1100)
            // contributes 4.
            cnt ^= Integer.lowestOneBit(h) ^ t;
            t ^= (mix << (mix & 0x1f)) - (t ^ cnt);
            state = mix ^ (cnt >> (cnt & 0x1f)) + (Integer.bitCount(t) ^ t)
                    ^ ((seed | cnt) ^ cnt & 0x3c1 ^ (Integer.highestOneBit(t) ^ t));
            int d = 3;
            do {
                // The wrapped test state + t <= state holds for t <= 0 unless the sum wraps, and
                // for t > 0 only when it wraps.
                if (state + t <= state) state += (t | cnt) ^ t & 0x3d; else state = (cnt ^ t) + (Integer.highestOneBit(state) ^ cnt);
            } while (--d > 0);
            String mapped = Integer.toHexString(Integer.rotateLeft(t, 28) + cnt ^ state);
            out.put(prefix + k + mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Transform up to 32 bytes with seed- and salt-driven rotations
    public byte[] mixBytesOffset(byte[] input, int v) {
        int key = v ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int t = 390443582;
        int s = reverseBytes ^ 0x1745b23e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bval = input[i];
            // s ^ (reverse(key) ^ s) reduces to Integer.reverse(key), plus t shifted right by seed
            // & 0x1f.
            int u = (s ^ (Integer.reverse(key) ^ s)) + (t >> (seed & 0x1f));
            int d = key - (u + key);
            int w;
            // Signed comparison of t rotated by its own low five bits with t; the first branch
            // also adds d, rotated by the byte, into t.
            if (Integer.rotateRight(t, t & 0x1f) >= t) {
                w = Integer.rotateLeft(t, seed & 0x1f) + Integer.rotateLeft(t, seed & 0x1f);
                t += Integer.rotateLeft(d, bval & 0x1f);
            } else {
                w = u ^ t + bval + (t ^ t);
            }
            s = w - ((bval ^ d) + (seed ^ w));
            // key, s and t carry to the next byte.
            key = d ^ (Integer.rotateLeft(d, s & 0x1f) ^ t << (t & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(t, 9) + s ^ key);
        }
        return out;
    }

    // Map up to 64 characters to printable characters in the range 32..95
    public String hashToText(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int v = 390443464;
        int u = reverse ^ 0x1745b1c8;
        if (s == null) {
            s = "";
        }
        // One output character per input character, up to 64.
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int base = u - (v + v) * 771;
            int r = 4;
            do {
                v -= Integer.highestOneBit(h) ^ base;
                h ^= v * base;
            } while (--r > 0);
            int diff = v - c - (h + base) * 507;
            int rot = diff - (diff - h);
            u = base - (rot + seed + (rot - seed));
            v = rot - seed + (rot + seed);
            Integer.rotateRight(v, h & 0x1f);
            for (int j = 0; j < 3; j++) u ^= (v | h) ^ v & 0x142;
            // Six masked bits give 0..63, plus 32 gives code points 32..95: 0 yields a space, 63
            // an underscore.
            sb.append((char) (((Integer.rotateLeft(v, 10) + u ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Combine two ints with a seeded mix and the gcd of derived values.
    public long gcdMix(int a, int b) {
        int s = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1745b375;
        int t = (s + seed) * 819;
        int e;
        // Signed comparison picks how e is formed; only the first branch folds a into t.
        if ((seed ^ s) < s) {
            e = 390443893 + ((390443893 + s) * 249 + s * t);
            t += ((t | a) ^ t & 0x3ad) - (t - a);
        } else {
            e = (t ^ t) - (s - 390443893);
        }
        int f = (s + e) * 191 ^ (e + t) * 657;
        int g = e - t * e;
        int k = g ^ f + g;
        // Widening before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648); adding a
        // byte of t plus 1 makes aa at least 1.
        long aa = Math.abs((long) a) + (t & 0xff) + 1L;
        // bb is likewise at least 1, so the Euclid loop ends with a divisor of at least 1.
        long bb = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0) { long tmp = aa; aa = bb; bb = tmp % bb; }
        // aa holds the gcd: 12 and 18 pass through (18, 12), (12, 6), (6, 0) and leave 6. The int
        // mix is sign-extended to long before the xor, so a negative mix sets the high 32 bits.
        return aa ^ (t ^ Integer.rotateLeft(k, 26) - f);
    }

    // Construct a list of up to 64 longs from the input and the seed
    public List<Long> pairedLongs(int v) {
        int key = seed ^ v;
        int reverse = Integer.reverse(key);
        int t = 390443855;
        int s = reverse ^ 0x1745b34f;
        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64 as in longSequence; v also salts the key.
        int len = Math.min(64, Math.max(0, v));
        for (int i = 0; i < len; i++) {
            int q = t + (key + s) * 389;
            int shift = s & 0x1f;
            int mixed = key - (((q | s) ^ q & 0x302) + (s >>> shift)) + ((s << shift) - (Integer.reverse(q) ^ s));
            key = mixed + ((q | mixed) ^ q & 0x32e);
            // Precedence gives (len - 1 - i) & 0x1f as the distance, counting down as i grows.
            if (Integer.rotateLeft(q, len - 1 - i & 0x1f) >= 8) {
                key = q - s - (seed + q);
            } else {
                q = (key + q) * 335 - (q + s) * 225;
            }
            t = Integer.rotateRight(q, q & 0x1f);
            Integer.rotateRight(s, t & 0x1f);
            // Three passes of key ^= key * s - 2s, with s unchanged in the loop.
            for (int j = 0; j < 3; j++) {
                key ^= key * s - (s + s);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 28) ^ key ^ s) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    // Fold up to 32 longs, last first, with seed-specific transformations
    public long foldLongsSeeded(long[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 390443873;
        int u = reverseBytes ^ 0x1745b361;
        int loop = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < loop; i++) {
            // Reads from the last of the first 32 elements down to index 0.
            long l = arr[(loop - 1) - i];
            int m = (int) (l ^ (l >>> 32));
            int shiftM = m & 0x1f;
            int rotated = Integer.rotateLeft(t, shiftM);
            int shiftT = t & 0x1f;
            u ^= rotated - Integer.rotateRight(h, shiftT);
            h = u + m + (h ^ Integer.reverse(seed));
            // u * seed masked to two bits picks one update; shiftT is t's low five bits from
            // before this step.
            switch (u * seed & 3) {
                case 0: t += ((u | u) ^ u & 0x2a2) + (u >> (h & 0x1f)); break;
                case 1: h = t ^ seed ^ h; break;
                case 2: u ^= (h >> shiftT) + (m ^ u); break;
                case 3: t -= t * h; break;
                default: u ^= (h + t) * 969;
            }
            // Three terms from the updated h, u and t are each folded into u; shifts[2] shifts t
            // by the input's low five bits.
            int[] shifts = new int[3];
            t ^= h - seed + ((h | u) ^ h & 0x308);
            shifts[0] = h + h;
            shifts[1] = Integer.rotateLeft(u, h & 0x1f);
            shifts[2] = t << shiftM;
            for (int j = 0; j < 3; j++) {
                u ^= t - seed - (t - shifts[j]);
            }
        }
        return (long) (Integer.rotateLeft(t, 21) - u ^ h) << 32 ^ t & 0xffffffffL;
    }

    // Mix a single int with a final rotation/xor shape and return it
    public int mixIntFinal(int x) {
        int st = seed ^ x;
        int reverseBytes = Integer.reverseBytes(st);
        int u = 390443784;
        int v = st * x;
        int t = (reverseBytes ^ 0x1745b308) - ((st ^ 0x1745b308) - v);
        // Only when t * x wraps to exactly the constant does t take the rotated constant;
        // otherwise u is rebuilt from t.
        if (t * x != 390443784) u = 390443784 - ((0x1745b308 | t) ^ 0x100) ^ t + t; else t ^= Integer.rotateLeft(390443784, t & 0x1f);
        int w = st + ((Integer.bitCount(x) ^ st) - v);
        switch (w - t & 3) {
            case 0: u -= u - u ^ t * x; break;
            case 1: w ^= Integer.rotateRight(u, t & 0x1f) - (w << (x & 0x1f)); break;
            case 2: w -= (Integer.reverse(u) ^ w) - u * w; break;
            case 3: u -= t + t; break;
            default: u += Integer.rotateRight(t, u & 0x1f);
        }
        int last = t - (x ^ t ^ t + w);
        return Integer.rotateLeft(u, 23) ^ w ^ last;
    }

    // Bucket up to 32 ints, last first, into 16 seeded buckets
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t = 390443565;
        int u = bitCount ^ 0x1745b22d;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Visits the first 32 values from the last down to index 0.
            int b = values[n - 1 - i];
            int shift = b & 0x1f;
            int w = (t ^ Integer.rotateRight(state, shift)) + ((state | b) ^ state & 0x1ac);
            u = (u >>> (seed & 0x1f)) + Integer.rotateLeft(w, u & 0x1f) - (seed + state ^ w >> shift);
            t = w ^ u >>> (u & 0x1f);
            switch ((u + u) * 215 & 3) {
                case 0: t = (state | u) ^ state & 0x32e; break;
                case 1: state = state & 0x28c ^ (state | state); break;
                default: state ^= t + b;
            }
            int sum = state + (u + t);
            state = sum - (sum - t);
            // compute bucket idx
            int bidx = ((Integer.rotateLeft(t, 19) ^ state ^ u) & 0x7fffffff) % 16;
            List<Integer> lst = map.get(bidx);
            if (lst == null) { lst = new ArrayList<>(); map.put(bidx, lst); }
            // Stores b ^ u; each list holds values in the reversed order they were visited.
            lst.add(Integer.valueOf(b ^ u));
        }
        return map;
    }

    // Mix up to 32 ints, then sort the results ascending or descending
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r = 390443502;
        int s = reverse ^ 0x1745b1ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int c = 0; c < n; c++) {
            int b = values[c];
            int t = r - (Integer.bitCount(r) ^ s);
            int shift = b & 0x1f;
            // b enters only as this shift, so t + (t << shift) is t * (1 + 2^shift) with
            // wraparound: b = 3 multiplies t by 9.
            int shifted = t + (t << shift);
            int mixed = state ^ Integer.highestOneBit(seed) ^ (shifted ^ Integer.lowestOneBit(shifted));
            r = (seed | s) ^ s & 0x14b ^ mixed;
            state = Integer.rotateLeft(s, shift);
            int k = 2;
            while (k-- > 0) {
                // Two passes; a signed comparison with 21 picks whether s or state, shifted by s &
                // 0x1f, is used.
                s ^= ((Integer.lowestOneBit(state) ^ r) >= 21 ? s >> (s & 0x1f) : state >> (s & 0x1f)) ^ state + state;
            }
            out[c] = Integer.rotateLeft(r, 21) ^ state ^ s;
        }
        // selection sort of out[], ascending or descending, in place
        for (int i = 0; i < n; i++) {
            // Strict comparisons keep the earliest index on ties; n = 32 makes 496 comparisons.
            // Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // Split up to the first 64 characters, read backwards, into hash-delimited tokens
    public List<String> splitByHash(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int b = 390443982;
        int c = reverseBytes ^ 0x1745b3ce;
        // A null or empty string yields an empty list.
        String input = s == null ? "" : s;
        int l = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < l; idx++) {
            // Reads from index l - 1 down to 0, so joining the tokens gives the reversed first 64
            // characters: "abc" split after the second character read gives ["cb", "a"].
            char ch = input.charAt((l - 1) - idx);
            if (state * c > c) {
                int sum = state + (state ^ ch);
                state = sum - Integer.rotateRight(sum, seed & 0x1f);
            } else {
                b = c - c;
            }
            int d = state - Integer.rotateLeft(b, b & 0x1f);
            int e = b >> (d & 0x1f) ^ (seed + b) * 231;
            state = d ^ d;
            c = e ^ b * e;
            sb.append(ch);
            // A token closes when bits 0 and 2 of the mixed value are both clear; the character
            // just appended stays in it.
            if (((Integer.rotateLeft(b, 2) ^ state ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial token is kept; no token is empty, since each split follows an
        // append.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
