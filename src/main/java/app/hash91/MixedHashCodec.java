/*
 * Turns strings, int, long, double and byte arrays, and string maps into deterministic derived
 * results: split pieces, counted or bucketed values, keys with hex suffixes, packed 64-bit words,
 * scaled doubles and single mixed ints. Each routine starts its running values (state, acc, mix
 * and similar) from the public seed field and fixed constants, keeps them in locals and writes no
 * field, so calls are independent and can come in any order. The same seed and input always give
 * the same output. Arrays are capped at 32 elements, strings at 64 characters and requested counts
 * at 0 to 64, while the map routines visit every entry; null collections and strings are treated
 * as empty. mixWithMixer is the only routine that calls out, to app.hash27.Mixer.
 */
package app.hash91;

import app.hash27.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Every routine caps its input (32 elements or 64 characters).
 */
public final class MixedHashCodec {
    /**
     * Read at the start of every routine and again inside many loops but never assigned by them,
     * so changing it between calls changes all later outputs, while two calls with the same seed
     * and input agree.
     */
    public int seed = 758808;
    public final long key;

    public MixedHashCodec() {
        key = 157813508L;
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces whose concatenation equals
     * that prefix; no piece is empty because a cut only happens right after a character is
     * appended, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157814016;
        int mix = rev ^ 0x9680d00;
        String s = (input == null) ? "" : input;
        // Characters from index 64 on are dropped from the result entirely, not just left out of
        // the cut decisions.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Java precedence governs all these expressions: * before + and -, then shifts, then
            // &, then ^, then |; so here ch is subtracted from mix before the XOR, and in acc &
            // 0x14d below only acc is masked.
            int t = mix ^ (acc * state ^ mix - ch);
            int u = Integer.reverseBytes(ch) ^ t;
            acc = acc * seed ^ u;
            int v = t ^ ((acc | 1) ^ acc & 0x14d) + (Integer.reverseBytes(acc) ^ acc);
            state ^= acc ^ state ^ seed + acc;
            mix = v - (state + v) * 135;
            sb.append(ch);
            // A piece ends after this character when the two low bits of the mixed value are both
            // zero; a mixed value of 8 cuts, 9 does not.
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; the length check stops an empty string being
        // added when the final character itself caused a cut.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f; the LinkedHashMap keeps keys in order of first appearance and merge adds 1 per repeat.
     * The mixing steps never read the string, so the suffix for position i depends only on seed
     * and i, and one string at two positions can land under two keys.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157814420;
        int mix = rev ^ 0x9680e94;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = mix ^ mix + acc;
            int snap = seed;
            int u = state ^ acc >>> (snap & 0x1f);
            mix = t * snap ^ u * snap;
            state = u ^ ((u + snap) * 101 ^ mix - snap);
            acc -= (mix + snap) * 363 + (snap + state) * 489;
            // A null element gives an empty prefix and so a bare suffix such as "1f". Different
            // inputs can meet on one key: "a" with suffix 11 and "a1" with suffix 1 both give
            // "a11" and are counted together.
            String bucket = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            out.merge(bucket, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so n of zero or less gives an empty list. Because
     * state starts from seed ^ n, the list for one n is not necessarily a prefix of the list for a
     * larger n.
     */
    public List<Long> mixLongs(int n) {
        int state = seed ^ n;
        int rev = Integer.reverseBytes(state);
        int acc = 157814344;
        int mix = rev ^ 0x9680e48;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // k runs from limit - 1 down to 0 and feeds both the shift amount and the branch test
            // below.
            int k = limit - 1 - i;
            int shift = k & 0x1f;
            int t = acc ^ mix >> shift;
            mix += (seed | t) ^ t & 0x3cf;
            // Under wrapping int arithmetic u - (u - round) equals round, so after the two rounds
            // t is 1 whatever u was; acc below therefore becomes 1 minus state shifted left by
            // mixShift.
            for (int round = 2; round > 0; round--) {
                int u = t - (mix + state + (seed ^ t));
                t = u - (u - round);
            }
            int mixShift = mix & 0x1f;
            acc = t - (state - state + (state << mixShift));
            if ((Integer.lowestOneBit(state) ^ mix) < k) {
                acc = state - acc ^ Integer.rotateRight(state, shift);
                mix += mix >>> mixShift;
            } else {
                state ^= Integer.highestOneBit(acc) ^ mix ^ seed + mix;
            }
            // Packs two ints into one long: the widened mixed value shifted by 32 fills the high
            // word and acc & 0xffffffffL fills the low word without sign extension, so the XOR
            // acts as an OR. With high value 1 and acc = -1 the result is 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies every entry of in, uncapped, into a new LinkedHashMap under pfx + key + hex suffix,
     * turning keys and values into strings with String.valueOf so null becomes "null". State
     * carries from entry to entry, so suffixes depend on the order entrySet yields entries and, in
     * case 1, on the key hash; if two new keys coincide the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x9680df8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two bits of the rotated acc choose one of four updates; masking with 0x1f keeps the
            // rotation in 0..31, the same range rotateRight itself reduces to.
            switch (Integer.rotateRight(acc, state & 0x1f) & 3) {
                case 0:
                    state *= state;
                    break;
                case 1:
                    acc ^= state - h ^ ((state | h) ^ state & 0x257);
                    break;
                case 2:
                    acc = state - seed + (state + 157814264);
                    break;
                default:
                    state += (Integer.lowestOneBit(seed) ^ state) - ((seed | acc) ^ acc & 0x19f);
                    break;
            }
            int t = state ^ 0x9680df8 ^ acc;
            int snap = seed;
            state = Integer.rotateLeft(t, snap & 0x1f) + t * snap;
            acc = t + ((t + 157814264) * 597 - ((t | state) ^ t & 0x252));
            // toHexString prints the int as unsigned, so the suffix is 1 to 8 lowercase hex digits
            // without leading zeros.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(157814264, 4) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 values into one long, visiting them from index n - 1 back to 0.
     * Null or empty input skips the loop and returns the packing of the seed-derived starting
     * values.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 157814294;
        int mix = bc ^ 0x9680e16;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // Collapses the 64-bit value to 32 bits by XORing its halves; for 0x0000000100000002
            // this gives 2 XOR 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int t = acc - ((state | mix) ^ state & 0x1f1);
            state += (seed + mix) * 389;
            // When lo is a multiple of 4, state * lo has its two low bits clear, so such values
            // always take case 0; lo = 8 selects case 0 whatever state is.
            switch (state * lo & 3) {
                case 0:
                    mix ^= mix + state;
                    break;
                case 1:
                    t += t ^ state ^ t - t;
                    break;
                default:
                    t -= Integer.highestOneBit(t) ^ t ^ seed + t;
                    break;
            }
            // Reduces to 2t - lo under wrapping arithmetic, since t - t is zero.
            int u = t + (t - lo - (t - t));
            acc = u - (Integer.reverseBytes(seed) ^ u ^ ((seed | state) ^ state & 0x274)) - (state - state);
        }
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per key, up to 32, where out[i] is the running XOR of the 64-bit words
     * built for keys 0..i; out[i] depends only on keys up to i, and out[i] ^ out[i - 1] gives the
     * word for key i. Null input gives an empty array.
     */
    public long[] prefixHashes(int[] keys) {
        int state = seed;
        Integer.bitCount(state);
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        long[] out = new long[n];
        int acc = 157813512;
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            int t = state - acc;
            Integer.rotateRight(t, k & 0x1f);
            // Four rounds fold acc, shifted right arithmetically by the low five bits of state,
            // into t together with a multiple of t + acc.
            for (int j = 0; j < 4; j++) t ^= (acc >> (state & 0x1f)) - (t + acc) * 467;
            int u = (t ^ Integer.reverseBytes(t)) - Integer.rotateLeft(acc, acc & 0x1f);
            acc = (acc | u) ^ u & 0x7f ^ (k + state) * 289;
            state ^= Integer.lowestOneBit(acc);
            // High word from the rotated acc XOR state XOR u, low word from acc as unsigned;
            // XORing the word into run is what makes each entry cumulative.
            run ^= (long) (Integer.rotateLeft(acc, 25) ^ state ^ u) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Copies every entry to pfx + key + hex suffix with String.valueOf on key and value, carrying
     * state across entries in iteration order. mix advances once per entry, the three-pass loop
     * folds the key hash into state, and acc then absorbs mix, hash and state before the suffix is
     * printed.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String pfx) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157814143;
        int mix = rev ^ 0x9680d7f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix += (state + state) * 977;
            // Runs three times: the test i-- > 0 sees 3, 2 and 1 before failing at 0.
            for (int i = 3; i-- > 0; ) {
                if (((mix | mix) ^ mix & 0x33f) != 22) {
                    state -= (Integer.highestOneBit(mix) ^ state) - (state ^ h);
                } else {
                    int snap = seed;
                    state ^= Integer.rotateLeft(mix, snap & 0x1f) ^ (mix ^ snap);
                }
            }
            state ^= mix - state + Integer.rotateRight(acc, h & 0x1f);
            acc ^= (mix ^ acc) - (h ^ state);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes p, q and seed into u, w and z, offsets |p| and |q| by a low byte of w and z plus one,
     * takes the gcd of the two offset values and XORs it with a further mix of w, z and u.
     */
    public long gcdMix(int p, int q) {
        int t = p ^ q ^ seed;
        int u = Integer.reverse(t) ^ 0x9680dbe;
        int round = 4;
        int snap;
        // The body runs four times, and snap keeps the last read of seed for the rotation after
        // the loop.
        do {
            snap = seed;
            u += ((0x9680dbe | snap) ^ 0x18e) - -635916140;
            t += 157814206 + t ^ ((t | snap) ^ t & 0x2ee);
        } while (--round > 0);
        int v = t ^ (Integer.rotateLeft(u, snap & 0x1f) ^ u - u);
        int w = v + v ^ (v ^ u);
        int z = 157814206 - (seed + w) * 167;
        // p is widened before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than staying
        // negative; with the byte offset and the +1 both operands lie in 1 to 2147483904, so the
        // loop below never divides by zero and always ends.
        long aa = Math.abs((long) p) + (w & 0xff) + 1L;
        long bb = Math.abs((long) q) + (z & 0xff) + 1L;
        // Euclid's algorithm: aa ends up as the gcd
        while (bb != 0L) {
            // Trace with aa = 12, bb = 18: the pairs become (18, 12), (12, 6), (6, 0), leaving aa
            // = 6.
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        // + binds before ^, so u is added to the rotated z first; the int result is then
        // sign-extended when XORed with the long gcd, so a negative value flips all upper 32 bits.
        return aa ^ (w ^ Integer.rotateLeft(z, 2) + u);
    }

    /**
     * Maps one int to another from seed and x alone, keeping nothing between calls; the loop runs
     * four times with r from 3 to 0, each pass either lowering z or recomputing u from w and r.
     */
    public int scramble(int x) {
        int t = seed ^ x;
        Integer.reverseBytes(t);
        int u = 157813521 >>> (t & 0x1f);
        int v = u - ((x | u) ^ u & 0x2f8 ^ t);
        int w = v + (157813521 + v) * 979;
        int z = 157813521 + ((Integer.reverseBytes(seed) ^ 0x9680b11) - u * 157813521);
        for (int r = 3; r >= 0; r--) {
            if ((u ^ w) < u) {
                int snap = seed;
                z -= ((u | snap) ^ u & 0x169) - (snap ^ w);
            } else {
                u = w - w ^ ((w | r) ^ w & 0x3ca);
            }
        }
        int snap = seed;
        // Shifts bind below + and -, so u is shifted left by seed's low five bits and the rotated
        // term minus u is formed before the two XORs.
        return w ^ u << (snap & 0x1f) ^ Integer.rotateLeft(z - (w - snap), 1) - u;
    }

    /**
     * Generates min(64, max(0, n)) packed longs like mixLongs, but with the bit count of seed ^ n
     * seeding mix and a switch plus a signed compare choosing each step.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bc = Integer.bitCount(state);
        int acc = 157814023;
        int mix = bc ^ 0x9680d07;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = state + (Integer.rotateRight(mix, state & 0x1f) - (acc + acc));
            // The two low bits of the wrapping product choose the case; values 2 and 3 both go to
            // the default branch.
            switch ((t + mix) * 491 & 3) {
                case 0:
                    acc ^= acc + t;
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(t, seed & 0x1f);
                    break;
                default:
                    mix -= acc >> (acc & 0x1f) ^ ((acc | t) ^ acc & 0x2ce);
                    break;
            }
            int u = t - ((mix + t) * 771 + (acc - t)) ^ (Integer.lowestOneBit(seed) ^ mix);
            if (((mix | u) ^ mix & 0x2df) >= acc) {
                acc = u << (mix & 0x1f);
            } else {
                acc = (mix + acc) * 375 - ((acc | mix) ^ mix & 0x73);
            }
            // state is rebuilt from u on each pass and mix absorbs it rotated by seed's low five
            // bits, which carries this element's result into the next.
            state = u ^ Integer.rotateRight(u, seed & 0x1f);
            mix ^= Integer.rotateLeft(state, seed & 0x1f);
            out.add((long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 values where out[i] is in[i] times a factor from 1 to 128,
     * divided by |acc| + 1. The factor and divisor come from seed, state and acc only, never from
     * the input values, so a given position gets the same scale for any input.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x9680c34;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = acc - (0x9680c34 ^ acc ^ seed * state);
            for (int k = 0; k < 4; k++) {
                t = (t >> 20) - (Integer.highestOneBit(t) ^ 0x9680c34);
                state = (Integer.bitCount(157813812) ^ 0x9680c34) - (t + 157813812);
            }
            acc = state * 157813812 + (Integer.highestOneBit(state) ^ state) + 157813812;
            // Factor and divisor are both positive, so signs, NaN and infinities carry through,
            // and the divisor is at least 1; a very large finite input can overflow to infinity
            // because the multiply happens before the divide. Taking abs of the double avoids the
            // overflow Math.abs(int) has at Integer.MIN_VALUE. With factor 5 and acc = -9, an
            // input of 2.0 gives 2.0 * 5 / 10 = 1.0.
            out[i] = in[i] * (((Integer.rotateLeft(157813812, 9) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Like countKeys, but the string's hash code feeds the mixing, so the suffix depends on
     * content as well as position. Null and "" both hash to 0 and both give an empty prefix, so
     * they are counted identically.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157814273;
        int mix = rev ^ 0x9680e01;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = mix & 0x3c5 ^ (mix | mix);
            // Four rounds fold the bit-reversed hash and acc into t, with k entering through acc -
            // k.
            for (int k = 0; k < 4; k++) {
                int u = t ^ (Integer.reverse(h) ^ acc);
                t = u - (acc - k ^ (u ^ u));
            }
            int snap = seed;
            // The two low bits of the product pick one of four updates, each changing a different
            // variable, so which of t, acc or state moves varies per element.
            switch ((t + snap) * 213 & 3) {
                case 0:
                    t ^= snap + acc;
                    break;
                case 1:
                    acc -= state * state - ((t | t) ^ t & 0x189);
                    break;
                case 2:
                    state -= (state ^ acc) + (Integer.reverseBytes(snap) ^ state);
                    break;
                default:
                    state ^= Integer.rotateRight(state, h & 0x1f) - ((t | acc) ^ t & 0x2f5);
                    break;
            }
            mix = t + ((state ^ state) + (Integer.bitCount(t) ^ state));
            state -= (h + state) * 185;
            String bucket = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1f);
            out.merge(bucket, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Copies every entry to pfx + key + hex suffix: the key hash shapes state, an exact equality
     * test picks between two acc updates, and mix collects hash, state and acc before the suffix
     * is printed.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 157813960;
        int mix = bc ^ 0x9680cc8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state + (mix + acc) * 543;
            state = t ^ (mix - h ^ ((mix | t) ^ mix & 0xe7));
            int u = acc - (mix << (state & 0x1f));
            // Taken only when mix ^ state is exactly 28; that path also folds mix * h into state.
            if ((mix ^ state) == 28) {
                acc = u - ((seed | mix) ^ mix & 0xd1 ^ Integer.rotateRight(mix, u & 0x1f));
                state -= Integer.rotateLeft(acc, mix & 0x1f) - mix * h;
            } else {
                acc = u & 0x37e ^ (u | mix);
            }
            mix += h ^ state ^ (seed + acc) * 107;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 20) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps x to an int from seed and x alone.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int u = Integer.bitCount(t) ^ 0x9680e37;
        int v = 157814327 - (u + t) * 387;
        int w = u + (t & 0xcf ^ (t | v) ^ u * x);
        int round = 4;
        int z;
        // v is not changed inside the loop, so z keeps only the last round's value, v >> 1, an
        // arithmetic shift that keeps v's sign; w is updated four times.
        do {
            w -= (w >>> (x & 0x1f)) - (v ^ w);
            z = v >> (round & 0x1f);
        } while (--round > 0);
        int y = x + z ^ w;
        // The rotated sum plus y is formed first and then XORed with z.
        return z ^ Integer.rotateLeft(v + (((y | z) ^ y & 0x1e6) - (seed + y)), 15) + y;
    }

    /**
     * Distributes up to 32 ints into slots 0 to 13 of a LinkedHashMap, ordered by each slot's
     * first use, with values appended in input order. mix is set before the loop and not
     * reassigned in it, so every stored value is x ^ mix for one seed-derived mix, and XORing it
     * with that mix again gives back x; the slot choice reads no input value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157814255;
        int mix = rev ^ 0x9680def;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int round = 3;
            int snap;
            do {
                int t = (acc | state) ^ state & 0x30a;
                snap = seed;
                acc = t ^ ((t | snap) ^ t & 0x27a);
            } while (--round > 0);
            int u = state + (state * mix ^ (acc ^ snap));
            int v = acc - u * u;
            state = mix - snap ^ (Integer.reverse(snap) ^ mix);
            acc = v - ((seed | v) ^ v & 0xc9);
            // Clearing the sign bit before % keeps slots in 0..13; a mixed value of -1 becomes
            // 2147483647, which is 1 modulo 14.
            int slot = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 14;
            out.computeIfAbsent(slot, ignored -> new ArrayList<>()).add(x ^ mix);
        }
        return out;
    }

    /**
     * Scans up to the first 32 values, computing a mixed value per element from the running state
     * and that element, and returns the last index whose mixed value equals target, or -1 if none
     * does or the array is null or empty. target is also XORed into the starting state, so the
     * mixed sequence changes with the target sought.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int rev = Integer.reverseBytes(state);
        int acc = 157813601;
        int mix = rev ^ 0x9680b61;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Built fresh per element: two rotation amounts taken from mix and state before acc
            // changes.
            int[] shifts = {mix - state, state - seed};
            for (int k = 0; k < 2; k++) acc += Integer.rotateRight(acc, shifts[k] & 0x1f);
            acc ^= (mix + acc) * 223;
            for (int j = 0; j < 2; j++) {
                int sh = mix & 0x1f;
                // Each of the two passes either folds v into mix, when the rotated acc equals mix,
                // or rebuilds mix from rotations of acc and mix.
                if (Integer.rotateRight(acc, sh) == mix) mix -= (Integer.reverseBytes(v) ^ mix) + (acc >>> (seed & 0x1f));
                else mix = Integer.rotateRight(acc, sh) + Integer.rotateRight(mix, seed & 0x1f);
            }
            mix = mix ^ Integer.rotateRight(state, acc & 0x1f) ^ v + state;
            int val = Integer.rotateLeft(acc, 5) + mix ^ state;
            // There is no break, so a later match overwrites an earlier one; this is why the last
            // matching index is returned.
            if (val == target) res = i;
        }
        return res;
    }

    /**
     * Distributes up to 32 ints into slots 0 to 3 of a TreeMap, so slots iterate in ascending
     * order; elements are visited from index n - 1 down to 0, so each slot's list holds values in
     * reverse input order. Stored values are x ^ mix with mix as updated for that element, and x
     * reaches the slot through state and acc.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157814453;
        int mix = rev ^ 0x9680eb5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            int t = mix ^ (mix ^ state ^ mix * state);
            mix = t ^ acc * acc - t * acc;
            int snap = seed;
            // When the masked mix compares no greater than acc, mix and acc are shuffled;
            // otherwise x enters state through acc * x.
            if (((mix | snap) ^ mix & 0x2f5) <= acc) {
                mix ^= state >>> (snap & 0x1f);
                // mix ^ mix is zero, so acc becomes acc rotated right by state's low five bits.
                acc = Integer.rotateRight(acc, state & 0x1f) - (mix ^ mix);
            } else {
                state -= acc * x - snap * mix;
            }
            int u = acc + (Integer.rotateRight(acc, acc & 0x1f) - (acc - state));
            state += (u + state) * 699;
            acc = u + state * x;
            int slot = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 4;
            out.computeIfAbsent(slot, ignored -> new ArrayList<>()).add(x ^ mix);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs; each input is XORed into mix, so every output depends
     * on its own input and, through mix, acc and state, on all earlier ones.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157813550;
        int mix = rev ^ 0x9680b2e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix ^= acc ^ Integer.rotateLeft(acc, mix & 0x1f) - ((mix | mix) ^ mix & 0x1e) ^ x;
            acc = mix >> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // acc and mix stay fixed in this loop, so with c the subtracted term each pass
                // gives state = 2·state − x − c, and three passes leave 8·state − 7x − 7c.
                state = state + (state - x) - (Integer.bitCount(acc) ^ mix ^ (seed + mix) * 549);
            }
            out[i] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reverse order: characters are read from index n - 1 down
     * to 0 and appended, so the parts join to that prefix backwards, and "abc" gives parts joining
     * to "cba". A part ends when bit 0 of the mixed value is clear; null or empty input gives an
     * empty array.
     */
    public String[] splitHashed(String s0) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x9680b2f;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Rebuilt per character: t minus the constant, t squared, and a fixed rotation of the
            // constant, applied in that order.
            int[] steps = new int[3];
            int t = acc + ((seed | 0x9680b2f) ^ 0x325);
            steps[0] = t - 157813551;
            steps[1] = t * t;
            steps[2] = Integer.rotateLeft(157813551, 15);
            for (int j = 0; j < 3; j++) {
                t ^= state - steps[j];
            }
            state ^= 157813551 + state + ((t | t) ^ t & 0x162);
            // The character enters the mixing only here, as a shift amount, so characters with the
            // same low five bits shift alike: 'a' (97) and 'A' (65) both shift by 1.
            acc = t ^ 157813551 >>> (ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(157813551, 18) - acc ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Copies every entry with the value passed unchanged through String.valueOf; as in the other
     * prefix routines, the key becomes pfx + key + hex suffix, with state carried across entries
     * in iteration order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String pfx) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157813987;
        int mix = rev ^ 0x9680ce3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int r = 1; r >= 0; r--) {
                // When the test holds, t ^ t is zero and state is reset to 0; otherwise mix loses
                // acc shifted left by r, first 1 then 0.
                if ((mix ^ acc) != acc) {
                    int t = state + mix;
                    state = t ^ t;
                } else {
                    mix -= acc << (r & 0x1f);
                }
            }
            int snap = seed;
            // The long path runs only when acc * seed equals the key hash exactly under wrapping
            // multiplication.
            if (acc * snap == h) {
                acc -= (mix ^ state) - (Integer.reverseBytes(snap) ^ state);
                state += mix ^ acc;
            } else {
                acc = (state >> (mix & 0x1f)) - (mix - snap);
            }
            // state ^ state is zero, so u is state unsigned-shifted right by mix's low five bits.
            int u = (state >>> (mix & 0x1f)) - (state ^ state);
            int v = (state + seed) * 901 + (acc - h);
            state = v ^ (v >>> (u & 0x1f) ^ (Integer.reverse(u) ^ v));
            mix = u - (Integer.reverseBytes(seed) ^ u);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from state seeded with seed ^ n; k counts down
     * from limit - 1 to 0 and feeds both the state and mix updates.
     */
    public List<Long> generateLongsAlt(int n) {
        int state = seed ^ n;
        int rev = Integer.reverse(state);
        int acc = 157814431;
        int mix = rev ^ 0x9680e9f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;
            // True for zero and for any rotation that leaves the sign bit set.
            if (Integer.rotateLeft(mix, mix & 0x1f) < 1) {
                state -= (mix + k) * 495;
            } else {
                acc += state + mix - (mix + mix);
            }
            state = (state - seed) * acc;
            int t = mix + (Integer.lowestOneBit(mix) ^ acc);
            mix = t ^ t + acc - (state - k);
            state -= (seed | mix) ^ mix & 0x248;
            // Same packing as the other generators, with acc rotated by 1 in the high word.
            out.add((long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a four-bin histogram over the first 64 characters: each character adds (mix & 3) + 1,
     * between 1 and 4, to the bin its mixed value selects, so the bins sum to between n and 4n.
     * Null or empty input returns four zeros.
     */
    public int[] histogramHash(String s0) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 157814198;
        int mix = bc ^ 0x9680db6;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + ((state | acc) ^ state & 0x281);
            for (int j = 0; j < 3; j++) {
                // Compares a wrapping product, so a large state can turn the product negative and
                // take the first branch.
                if ((state + state) * 649 < 26) {
                    mix ^= Integer.rotateLeft(state, t & 0x1f) + (state - seed);
                } else {
                    state -= Integer.rotateRight(t, mix & 0x1f);
                }
            }
            state ^= t - ch - (state + ch) * 977;
            switch (Integer.rotateLeft(mix, t & 0x1f) & 3) {
                case 0:
                    mix -= mix ^ state ^ seed + mix;
                    break;
                case 1:
                    t += (ch + state) * 917;
                    break;
                case 2:
                    t = mix - mix + (ch + mix) * 719;
                    break;
                case 3:
                    mix ^= ch * state;
                    break;
                default:
                    t = t - t ^ state - state;
                    break;
            }
            acc = t >> (seed & 0x1f) ^ ((mix | mix) ^ mix & 0x3d9);
            // Clearing the sign bit before % 4 keeps the bin index in 0..3.
            hist[((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Turns up to 32 bytes into as many output bytes; salt is XORed with seed to start state, so
     * the salt changes every later step.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int state = salt ^ seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157813685;
        int mix = rev ^ 0x9680bb5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // In the int arithmetic below v is sign-extended, so byte 0xFF acts as -1, and only
            // the low five bits of v set the rotation.
            byte v = in[i];
            for (int j = 0; j < 2; j++) {
                if (((mix | mix) ^ mix & 0x20e) > 25) {
                    state += Integer.rotateRight(state, v & 0x1f) - (acc + v);
                } else {
                    acc -= seed + state - (acc ^ state);
                }
            }
            int t = state - v;
            // Since state += t - state leaves state equal to t, the passes take t to 0, then v,
            // then v again, ending with t and state both equal to v.
            for (int j = 0; j < 3; j++) {
                t -= state - v;
                state += t - state;
            }
            acc = t ^ mix - v;
            state = (Integer.highestOneBit(seed) ^ mix) + (Integer.highestOneBit(seed) ^ acc);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Returns up to 32 running values where out[i] is the wrapping sum of the negated 64-bit words
     * for elements 0..i; out[i - 1] - out[i] recovers word i, and out[i] depends only on inputs up
     * to i.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157813887;
        int mix = rev ^ 0x9680c7f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = acc - (mix + acc + (acc + state) * 563);
            for (int k = 4; k > 0; k--) {
                // Four passes with k from 4 down to 1, each either folding x into mix or
                // subtracting a self-rotation of t.
                if (((t | k) ^ t & 0x253) < k)
                    mix = mix + mix ^ ((state | x) ^ state & 0x140);
                else
                    mix -= Integer.rotateLeft(t, t & 0x1f);
            }
            int u = t - ((t >>> (mix & 0x1f)) + (Integer.lowestOneBit(state) ^ state)) + (mix >>> (state & 0x1f));
            int snap = seed;
            acc = u + snap ^ ((x | state) ^ state & 0x1a4);
            int v = acc | mix;
            if ((acc & 0x89 ^ v) <= acc) {
                int w = mix - (v ^ mix & 0x112);
                mix = w - (acc - w);
            } else {
                state += (acc ^ snap) + Integer.rotateLeft(mix, acc & 0x1f);
            }
            // Subtracting the packed word makes run accumulate; long overflow wraps without error.
            run -= (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one; v enters through acc * v and state - v in the mix update, and
     * the later loop adjusts acc or state four times.
     */
    public int[] transformIntsAlt(int[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157814072;
        int mix = rev ^ 0x9680d38;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state -= (state | state) ^ state & 0x2bc ^ ((seed | mix) ^ mix & 0x2ba);
            for (int j = 0; j < 2; j++) {
                int t = mix ^ (Integer.bitCount(acc) ^ mix ^ (Integer.lowestOneBit(seed) ^ acc));
                mix = t * t ^ (Integer.highestOneBit(state) ^ t);
            }
            int u = mix ^ (acc * v ^ ((seed | acc) ^ acc & 0x23f));
            mix = u - (state - v - (Integer.reverse(u) ^ u));
            acc -= (acc | state) ^ acc & 0x17b;
            for (int j = 0; j < 4; j++) {
                // j is at most 3, so acc >> j is an arithmetic shift by 0 to 3 that keeps acc's
                // sign.
                if (acc >> (j & 0x1f) <= mix) {
                    acc += (state ^ acc) + (acc ^ acc);
                } else {
                    state -= (seed + mix) * 603 ^ mix * state;
                }
            }
            out[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return out;
    }

    /**
     * Same scheme as gcdMix: the mixed res and y offset |p| and |q| by a byte plus one, Euclid
     * runs on the offset values, and the gcd is XORed with a final mix of res, y and w.
     */
    public long gcdMixLong(int p, int q) {
        int t = p ^ q ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x9680b7c;
        // t ^ (c ^ t) cancels t, so v starts equal to the constant whatever p, q and seed are.
        int v = t ^ (0x9680b7c ^ t);
        int w = u + (u * v - Integer.rotateRight(157813628, p & 0x1f));
        int z = 0x9680b7c ^ (v + p ^ (v + 157813628) * 841);
        int y = z - (((z | w) ^ z & 0x1a3) - (Integer.reverseBytes(p) ^ v));
        for (int j = 0; j < 4; j++) {
            // Four passes with j from 0 to 3; each either moves w by y * v or replaces v with y *
            // j, so the j = 0 pass can set v to zero.
            if (Integer.rotateRight(y, v & 0x1f) == j) {
                w -= y * v;
            } else {
                v = y * j;
            }
        }
        int res = v ^ (seed * y ^ Integer.rotateLeft(w, y & 0x1f));
        // Both operands lie in 1 to 2147483904, as in gcdMix, so Euclid below cannot divide by
        // zero.
        long aa = Math.abs((long) p) + (res & 0xff) + 1L;
        long bb = Math.abs((long) q) + (y & 0xff) + 1L;
        // Euclid's algorithm: aa ends up as the gcd
        while (bb != 0L) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (res ^ Integer.rotateLeft(y, 24) + w);
    }

    /**
     * Copies every entry to pfx + key + hex suffix; the key hash changes mix and, through the
     * shift mix << (h & 0x1f), decides whether state or t is updated.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String pfx) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157814266;
        int mix = rev ^ 0x9680dfa;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc ^ ((mix | state) ^ mix & 0x1f0);
            mix ^= (state | h) ^ state & 0x1a1;
            if (mix << (h & 0x1f) >= t) {
                int u = h | mix;
                state -= mix & 0x115 ^ u;
                mix = (u ^ mix & 0x72) + (mix + mix);
            } else {
                t += Integer.reverseBytes(mix) ^ state;
            }
            // The final acc is a product with state, then XORed with state + state, since + binds
            // before ^.
            acc = ((t ^ (t ^ mix)) + (mix << (state & 0x1f))) * state ^ state + state;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 1) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs using a state, acc and u chain carried from element to
     * element; null gives an empty array.
     */
    public int[] transformIntsB(int[] in) {
        int state = seed;
        int acc = 0x9680bf4 ^ Integer.reverseBytes(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = Integer.highestOneBit(seed) ^ state;
            int snap = seed;
            int u = t - acc * snap;
            state ^= (state + u) * 57;
            // u * state is a wrapping product, so the test also passes for any negative product.
            if (u * state <= 8) {
                u += snap * state;
                acc -= acc - acc - Integer.rotateRight(acc, u & 0x1f);
            } else {
                acc ^= ((snap | state) ^ state & 0x1e9) + u * acc;
            }
            Integer.rotateRight(u, acc & 0x1f);
            int round = 3;
            int v;
            // Three rounds; v keeps only the last round's (acc + state) * 409.
            do {
                state += (Integer.reverse(state) ^ state) - ((acc | state) ^ acc & 0x2c8);
                v = (acc + state) * 409;
            } while (--round > 0);
            out[i] = Integer.rotateLeft(v, 7) + acc ^ state;
        }
        return out;
    }

    /**
     * Reverse-order splitter like splitHashed, but a part ends when bit 2 (value 4) of the mixed
     * value is clear.
     */
    public String[] splitHashedAlt(String s0) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 157814157;
        int mix = bc ^ 0x9680d8d;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc ^= acc * mix;
            // Subtraction binds before &, so the case is the low two bits of acc - state, and the
            // default takes the value 3.
            switch (acc - state & 3) {
                case 0:
                    mix -= state * acc + (state >> (acc & 0x1f));
                    break;
                case 1:
                    state ^= (mix | mix) ^ mix & 0x398;
                    break;
                case 2:
                    state += Integer.highestOneBit(seed) ^ mix;
                    break;
                default:
                    state += (state | acc) ^ state & 0x13;
                    break;
            }
            int t = state - Integer.rotateLeft(mix, acc & 0x1f);
            acc = acc - (acc ^ t) ^ Integer.bitCount(t);
            state = (t + mix) * 225 + (acc + t);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scrambles up to 32 bytes: salt ^ seed starts state, a switch on acc - mix picks one of four
     * updates, and four passes with r from 3 to 0 adjust state before the low byte of the result
     * is stored.
     */
    public byte[] scrambleBytesAlt(byte[] in, int salt) {
        int state = salt ^ seed;
        int rev = Integer.reverse(state);
        int acc = 157813971;
        int mix = rev ^ 0x9680cd3;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // By precedence this is state ^ (state + state - (seed + state)), i.e. state ^ (state
            // - seed).
            int t = state ^ state + state - (seed + state);
            switch (acc - mix & 3) {
                case 0:
                    t ^= (acc | acc) ^ acc & 0x3cc;
                    break;
                case 1:
                    mix ^= mix >> (mix & 0x1f) ^ acc * v;
                    break;
                case 2:
                    mix = t - t - (Integer.lowestOneBit(v) ^ acc);
                    break;
                case 3:
                    acc = (acc + mix) * 437;
                    break;
                default:
                    acc = (acc ^ mix) - (Integer.highestOneBit(v) ^ mix);
                    break;
            }
            // lowestOneBit(t) ^ t clears t's lowest set bit, so for t = 12 state becomes 12 + 8 =
            // 20.
            state = t + (Integer.lowestOneBit(t) ^ t);
            acc += seed * state;
            for (int r = 3; r >= 0; r--) {
                if (mix >>> (seed & 0x1f) >= acc)
                    state ^= (mix ^ state) + ((state | v) ^ state & 0x2a9);
                else
                    state -= (state | r) ^ state & 0x382;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - mix ^ state);
        }
        return out;
    }

    /**
     * Maps x to an int from seed and x alone: two rounds adjust acc or mix, then u, v and w are
     * derived (mix ^ mix in v is zero), and a switch on w ^ seed picks a final change.
     */
    public int mixIntAlt(int x) {
        int t = seed ^ x;
        int rev = Integer.reverseBytes(t);
        int acc = 157813809;
        int mix = (rev ^ 0x9680c31) - (Integer.lowestOneBit(157813809) ^ 0x9680c31);
        for (int round = 2; round > 0; round--) {
            if (Integer.rotateLeft(acc, round & 0x1f) == mix) {
                acc += Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                mix += seed ^ acc;
            }
        }
        // The parentheses shift t left by acc's low five bits before acc + x is subtracted.
        int u = acc + ((t << (acc & 0x1f)) - (acc + x));
        int v = (t + u) * 923 ^ (mix ^ mix);
        int w = u - (u + x ^ mix + u);
        int snap = seed;
        switch ((w ^ snap) & 3) {
            case 0:
                mix ^= x + w + (v >> (w & 0x1f));
                break;
            case 1:
                mix ^= w * snap ^ w >> (snap & 0x1f);
                break;
            default:
                v ^= ((mix | w) ^ mix & 0x2d) - Integer.rotateLeft(mix, snap & 0x1f);
                break;
        }
        return Integer.rotateLeft(w, 21) + mix ^ v;
    }

    /**
     * Produces one output character per input character, up to 64; each is (mixed value & 0x3f) +
     * 32, so output holds only characters 32 (space) to 95 ('_'), and a mixed value of 0x41 gives
     * 33, '!'. Each input character is XORed into state, so every output character depends on all
     * input characters up to it.
     */
    public String hashString(String s0) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157814416;
        int mix = rev ^ 0x9680e90;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            state ^= s.charAt(i);
            Integer.rotateLeft(acc, mix & 0x1f);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.rotateLeft(mix, mix & 0x1f) + (acc + state);
            }
            // Compares signed ints after a wrapping sum, so overflow in seed + acc can flip the
            // branch.
            if (seed + acc <= state) {
                mix -= state * state ^ Integer.rotateLeft(mix, state & 0x1f);
            } else {
                mix ^= acc >>> (mix & 0x1f);
            }
            int sh = mix & 0x1f;
            int t = acc + (((state | mix) ^ state & 0x17b) + Integer.rotateRight(acc, sh));
            state += (Integer.reverse(state) ^ t) - (mix >> sh);
            acc = t - Integer.rotateRight(state, state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reverse-order splitter in which the character feeds several updates, and a part ends when
     * bit 1 (value 2) of the mixed value is clear.
     */
    public String[] splitHashedB(String s0) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 157814449;
        int mix = bc ^ 0x9680eb1;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            switch (((acc | state) ^ acc & 0x2d9) & 3) {
                case 0:
                    acc += (state + acc) * 461;
                    break;
                case 1:
                    mix -= (state | mix) ^ state & 0x24c ^ seed + mix;
                    break;
                case 2:
                    acc -= (Integer.bitCount(mix) ^ mix) - (Integer.reverseBytes(ch) ^ acc);
                    break;
                case 3:
                    acc = mix >> (ch & 0x1f);
                    break;
                default:
                    state += state ^ mix ^ Integer.rotateRight(state, seed & 0x1f);
                    break;
            }
            int t = acc << (acc & 0x1f) ^ (mix + ch) * 165;
            mix += (Integer.bitCount(mix) ^ mix) - (t - ch);
            int u = t + ((t << (state & 0x1f)) - (state << (seed & 0x1f)))
                    - ((state | ch) ^ state & 0x1bb ^ (state + ch) * 783);
            acc = u - (u ^ state ^ Integer.rotateLeft(mix, ch & 0x1f));
            // Each pass sets state to 3·state + mix, since state + state adds two more copies, and
            // folds acc ^ state back into mix.
            for (int j = 0; j < 3; j++) {
                state = state + mix + (state + state);
                mix += (acc ^ state) - Integer.rotateRight(mix, state & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Copies every entry to pfx + key + hex suffix, with values through String.valueOf; none of
     * the mixing reads the key, so the suffix for the i-th entry depends only on seed and i.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String pfx) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 157813758;
        int mix = bc ^ 0x9680bfe;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                acc ^= (Integer.highestOneBit(seed) ^ acc) + (Integer.bitCount(acc) ^ acc);
                state ^= Integer.reverseBytes(mix) ^ mix;
            }
            // Everything after the first loop is rebuilt from t = acc * acc.
            int t = acc * acc;
            int snap = seed;
            state += (t + state) * 601 - (t + snap) * 201;
            acc = (t + t) * 151 ^ t * snap;
            mix = t ^ (snap + t) * 385;
            for (int i = 0; i < 2; i++) {
                mix -= mix ^ acc;
                acc += (acc ^ state) - (mix + acc);
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reverse-order splitter in which a part ends only when the low three bits of the mixed value
     * are all zero, so parts tend to be longer than in splitHashed.
     */
    public String[] splitHashedC(String s0) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157814458;
        int mix = rev ^ 0x9680eba;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int[] steps = new int[3];
            mix ^= state + acc;
            steps[0] = Integer.reverseBytes(acc) ^ acc;
            steps[1] = Integer.rotateLeft(acc, state & 0x1f);
            steps[2] = (acc + mix) * 923;
            for (int j = 0; j < 3; j++) {
                acc = (steps[j] + mix) * 43 ^ (Integer.bitCount(mix) ^ mix);
            }
            int t = acc - ((state | acc) ^ state & 0x30b);
            // The unsigned shift fills with zeros, so for negative t the XOR brings zeroed high
            // bits in.
            acc = t ^ t >>> (t & 0x1f);
            for (int r = 1; r >= 0; r--) {
                acc += (state | mix) ^ state & 0x307;
                mix = state + state - (mix & 0x1a4 ^ (mix | r));
            }
            state -= Integer.rotateRight(acc, mix & 0x1f);
            cur.append(ch);
            // A mixed value of 8 cuts here; 12 does not, since bit 2 is set.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 ints to as many outputs from chained acc and mix values; null gives an empty
     * array.
     */
    public int[] transformIntsC(int[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157813704;
        int mix = rev ^ 0x9680bc8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // state -= state - seed resets state to seed at the start of every element, and t
            // below is then 0.
            state -= state - seed;
            int t = state - state;
            int u = mix - t;
            mix = u ^ Integer.highestOneBit(u) ^ (acc ^ acc);
            for (int j = 0; j < 3; j++) {
                int w = mix + mix;
                if (w * 997 <= 31) {
                    mix -= w * 545 ^ state - seed;
                } else {
                    acc += state - j + (Integer.reverse(state) ^ state);
                }
            }
            acc += (seed + mix) * 63 + ((acc | acc) ^ acc & 0x1ee);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(state, mix & 0x1f) < state) {
                    acc -= t;
                } else {
                    mix ^= (acc << (state & 0x1f)) - (Integer.lowestOneBit(mix) ^ acc);
                }
            }
            out[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Forward-order splitter in which a part ends when bits 0 and 2 of the mixed value are both
     * clear: a mixed value of 2 cuts, 4 does not.
     */
    public String[] splitHashedD(String s0) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 157813841;
        int mix = rev ^ 0x9680c51;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int[] steps = {Integer.rotateLeft(state, seed & 0x1f), mix >>> (acc & 0x1f)};
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateLeft(mix, acc & 0x1f) - acc * steps[j];
            }
            int snap = seed;
            int t = (state ^ ((mix | ch) ^ mix & 0x14) + acc * snap) + (mix ^ Integer.bitCount(snap));
            for (int j = 0; j < 3; j++) {
                int u = acc + (acc ^ ch);
                // u - (seed + u) reduces to -seed, so after these passes acc is -seed and mix
                // below becomes -2·seed.
                acc = u - (seed + u);
            }
            mix = acc + acc;
            state = t ^ mix >> (ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same scheme as gcdMix, with w and v giving the byte offsets for |p| and |q| and mixing into
     * the returned value.
     */
    public long gcdMixB(int p, int q) {
        int t = p ^ q ^ seed;
        int rev = Integer.reverse(t);
        int acc = 157814449;
        int mix = rev ^ 0x9680eb1;
        int u = t ^ mix * p;
        for (int i = 0; i < 3; i++) {
            int sh = u & 0x1f;
            if (Integer.rotateRight(acc, sh) <= 28) {
                acc = acc * u + Integer.rotateLeft(u, sh);
            } else {
                mix = mix ^ Integer.reverse(i) ^ (seed ^ u);
            }
        }
        Integer.rotateLeft(mix, u & 0x1f);
        // Four passes each add acc shifted left by its own low five bits, minus a masked term from
        // u.
        for (int i = 0; i < 4; i++) acc += (acc << (acc & 0x1f)) - ((u | acc) ^ u & 0x9f);
        int v = acc - ((mix + mix) * 99 - (seed + u));
        int w = u + mix + (mix - mix);
        // As in gcdMix, widening before Math.abs plus the +1 keeps both operands positive, so
        // Euclid below ends.
        long aa = Math.abs((long) p) + (w & 0xff) + 1L;
        long bb = Math.abs((long) q) + (v & 0xff) + 1L;
        // Euclid's algorithm: aa ends up as the gcd
        while (bb != 0L) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (w ^ Integer.rotateLeft(v, 25) - mix);
    }

    /**
     * The loop adds seed twice, so t ends as (seed ^ x) + 2·seed; the result XORs t shifted left
     * by x's low five bits, t itself, and the rotated v plus w.
     */
    public int mixIntB(int x) {
        int t = seed ^ x;
        int u = Integer.bitCount(t) ^ 0x9680e8d;
        int v = 157814413 - seed;
        int w = u + v;
        for (int i = 0; i < 2; i++) t += seed;
        return t << (x & 0x1f) ^ t ^ Integer.rotateLeft(Integer.rotateRight(v, t & 0x1f), 17) + w;
    }

    /**
     * Forward-order splitter in which a part ends when bit 0 of the mixed value is clear.
     */
    public String[] splitHashedE(String s0) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157814187;
        int mix = rev ^ 0x9680dab;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Multiplication binds first: state * acc minus the whole bracketed sum times acc.
            mix = state * acc - (mix + ((Integer.lowestOneBit(mix) ^ acc) - Integer.rotateRight(mix, ch & 0x1f))) * acc;
            state ^= ((acc | mix) ^ acc & 0x2f7) + (mix - state);
            Integer.rotateLeft(state, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                int snap = seed;
                mix -= acc - snap - Integer.rotateLeft(state, snap & 0x1f);
            }
            acc += seed + state - state * state;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Distributes up to 32 ints in input order into slots 0 to 6 of a TreeMap, so slots iterate in
     * ascending order; stored values are x ^ mix with mix as it stands after that element's
     * updates.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] xs) {
        int bc = Integer.bitCount(seed);
        int acc = 157814143;
        int mix = bc ^ 0x9680d7f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = (mix + x) * 497 ^ (Integer.highestOneBit(seed) ^ acc);
            int snap = seed;
            mix ^= (mix ^ snap) - (acc + t);
            acc -= acc ^ mix;
            int u = t + (snap + mix);
            for (int j = 0; j < 4; j++) {
                acc = (seed + mix) * 943;
                mix = (u ^ mix) - (mix + u);
            }
            // + binds before ^, so u is XORed with the rotated acc plus mix; clearing the sign bit
            // keeps % 7 in 0..6.
            int slot = ((u ^ Integer.rotateLeft(acc, 4) + mix) & 0x7fffffff) % 7;
            out.computeIfAbsent(slot, ignored -> new ArrayList<>()).add(x ^ mix);
        }
        return out;
    }

    /**
     * Scales up to 32 values like scaleDoubles: out[i] is in[i] times a factor from 1 to 128,
     * divided by |mix| + 1.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 157813896;
        int mix = rev ^ 0x9680c88;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = acc ^ acc + acc;
            if (Integer.rotateLeft(mix, t & 0x1f) >= state) {
                t = Integer.reverse(t) ^ mix ^ state - state;
            } else {
                mix += seed ^ t;
            }
            state = (state + state) * 535 ^ (t + mix) * 505;
            int u = t ^ (t ^ mix ^ (state + mix) * 633);
            acc = u ^ (mix + u ^ (Integer.lowestOneBit(u) ^ u));
            // The divisor is at least 1 and the factor positive, so signs and NaN carry through;
            // the multiply comes first and can overflow a large finite input to infinity.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs; x enters through u, the new mix and the three-pass
     * loop.
     */
    public int[] transformIntsD(int[] in) {
        int bc = Integer.bitCount(seed);
        int acc = 157814446;
        int mix = bc ^ 0x9680eae;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = Integer.lowestOneBit(acc) ^ mix;
            int u = mix ^ (acc ^ x);
            mix = u + ((seed ^ u) - Integer.rotateRight(u, acc & 0x1f));
            int v = acc + (acc + t) * 369;
            int sh = t & 0x1f;
            acc = v + ((v >>> sh) - Integer.rotateLeft(t, sh));
            for (int j = 0; j < 3; j++) {
                mix += (acc ^ x) - (acc - mix);
            }
            // The two mix terms cancel under XOR, so each output equals acc ^ rotateLeft(acc, 25).
            out[i] = mix ^ acc ^ Integer.rotateLeft(acc, 25) ^ mix;
        }
        return out;
    }

    /**
     * Passes x through a newly created app.hash27 Mixer, one per call, and mixes the result with
     * seed; x reaches the rest of the method only through mixed.
     */
    public int mixWithMixer(int x) {
        Mixer mixer = new Mixer();
        int mixed = mixer.mixSingleInt(x);
        int t = seed ^ mixed;
        int bc = Integer.bitCount(t);
        int acc = 157814435;
        int mix = bc ^ 0x9680ea3;
        int u = mix ^ ((seed | mix) ^ mix & 0x31c);
        int v = u + (Integer.rotateRight(t, mixed & 0x1f) + (u >> 3));
        int w = t - (t + v) ^ Integer.rotateRight(v, 3) + (Integer.reverseBytes(mixed) ^ v);
        int z = w ^ 0x9680ea3;
        int y = v + z;
        // The two low bits of the wrapping product pick one of four changes to w or y.
        switch (y * 157814435 & 3) {
            case 0:
                w = Integer.reverseBytes(seed) ^ 0x9680ea3;
                break;
            case 1:
                w ^= Integer.rotateLeft(157814435, y & 0x1f);
                break;
            case 2:
                w ^= y ^ y ^ Integer.rotateLeft(w, w & 0x1f);
                break;
            case 3:
                y = Integer.rotateLeft(y, 3) ^ y * mixed;
                break;
            default:
                acc = 157814435 - (seed + y + z);
                break;
        }
        // acc ^ y is positive when both have the same sign bit and differ somewhere else.
        if ((acc ^ y) > 0) {
            y += Integer.bitCount(mixed) ^ w;
        } else {
            y = Integer.rotateRight(y, w & 0x1f);
        }
        return Integer.rotateLeft(acc, 1) - y ^ w;
    }
}
