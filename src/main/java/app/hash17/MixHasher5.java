/*
 * Provides deterministic integer-mixing routines that turn int and long arrays, strings, maps,
 * matrices, doubles and int pairs into packed hashes, per-element scrambles, pseudo-random long
 * sequences, string splits, bucket counts and token tallies. Every method starts from the public
 * seed field plus fixed constants, keeps its running words in local variables and leaves no state
 * behind. Calls therefore need no particular order, and a given seed and input always give the
 * same result, apart from mixWithHelper, which also relies on another class's mixInt. Null arrays,
 * strings and maps count as empty; arrays stop at 32 elements, strings at 64 characters and
 * matrices at 16 by 16, while maps are walked in full. Packed long results put one 32-bit word in
 * the high half and another, unsigned, in the low half, and the splitters cut after any character
 * whose running hash has chosen low bits clear.
 */
package app.hash17;

import app.hash125.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-mixing hash helpers. Every method caps its input (32 array elements,
 * 16x16 matrix cells or 64 characters) before mixing.
 */
public final class MixHasher5 {
    /**
     * Every method reads this on each call and none writes it, so assigning this public field
     * changes all later results.
     */
    public int seed = 329075;
    public final long key;

    public MixHasher5() {
        key = 884406711L;
    }

    /**
     * Builds one long per position, up to 32. Each step packs a high word from h, state and k
     * above h as the unsigned low word, and out[idx] is the XOR of all packed words up to and
     * including idx. So out[0] is the first packed word alone, and a null or empty array gives an
     * empty result.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884406843;
        int k = bits ^ 0x34b6fa3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h + (h + h);
            k -= t + t;
            int u = t ^ ((seed | t) ^ t & 0x33e);
            int rounds = 4;
            // The post-decrement makes the body run four times, with rounds seeing 3, 2, 1 and 0
            // inside.
            while (rounds-- > 0) {
                u += u * u;
                k ^= k - seed;
            }
            h = u ^ Integer.highestOneBit(k) ^ u - k;
            // Shift binds tighter than ^, and & binds tighter than ^, so this is (high << 32) ^ (h
            // & 0xffffffffL). The high 32 bits carry the rotated mix and the low 32 bits carry h
            // unsigned; a high word of 1 and h of -1 give 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output byte is the low 8 bits of a mix of
     * that byte with h (from salt ^ seed) and the running words g and k. The byte feeds k through
     * a shift, so every byte also influences the bytes after it.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int h = salt ^ seed;
        int rev = Integer.reverse(h);
        int g = 884407561;
        int k = rev ^ 0x34b6fd09;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = bytes[idx];
            int t = k - (Integer.reverseBytes(k) ^ k);
            // The low two bits pick one of three updates: 0 folds the byte into g, 1 rebuilds t
            // from a rotation of g and the byte, and 2 and 3 share the last branch.
            int sel = (t ^ g) & 3;
            if (sel == 0) {
                g ^= g + t ^ t * value;
            } else if (sel == 1) {
                // Integer.reverseBytes receives the byte sign-extended to int, so a byte of -1
                // stays -1 and a byte of 1 becomes 0x01000000.
                t = Integer.rotateLeft(g, seed & 0x1f) + (Integer.reverseBytes(value) ^ h);
            } else {
                t ^= Integer.highestOneBit(g) ^ t ^ h * h;
            }
            int state = seed;
            int u = t ^ (g ^ state) + (state + g) * 157;
            g ^= Integer.reverse(g) ^ g;
            h -= Integer.highestOneBit(g) ^ u;
            // value & 0x1f keeps the shift in 0..31; a negative byte such as -1 gives a shift of
            // 31.
            k = u - ((h + h) * 781 - (h >>> (value & 0x1f)));
            out[idx] = (byte) (Integer.rotateLeft(g, 31) - k ^ h);
        }
        return out;
    }

    /**
     * Scans up to 32 elements, advancing h, g and k with each one. It returns the index of the
     * last position whose derived word equals salt, or -1 when none does or the array is null or
     * empty. A later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] values, int salt) {
        int h = seed ^ salt;
        int rb = Integer.reverseBytes(h);
        int g = 884407708;
        int k = rb ^ 0x34b6fd9c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateRight(k, k & 0x1f);
            for (int r = 0; r < 3; r++) {
                h ^= g * g ^ h - seed;
            }
            int step = 2;
            // The do-while runs twice, with step 2 then 1. Each pass updates either k or h,
            // depending on a signed comparison against k.
            do {
                if ((g ^ step) < k) {
                    k = (k | g) ^ g & 0x132;
                } else {
                    h = (h >>> (k & 0x1f)) + (h + step);
                }
            } while (--step > 0);
            int state = seed;
            // k and g both take in v, so the word compared at a position depends on every earlier
            // element as well as the current one.
            k = (k - ((g ^ v) - (g - k)) ^ h + v) >>> (g & 0x1f) ^ g * state;
            h += g * state ^ g + h;
            g += (state + g) * 777 + ((v | h) ^ h & 0x16f);
            if ((Integer.rotateLeft(g, 13) + k ^ h) == salt) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. After each appended character a hash decides whether the current piece ends
     * there, and any remainder becomes the last piece. Null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407014;
        int k = bits ^ 0x34b6fae6;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int t = h + h + (k & 0x16 ^ (k | h));
            int u = state ^ (Integer.lowestOneBit(h) ^ state);
            k = h - t ^ t ^ h << (u & 0x1f);
            int outer = 4;
            int inner = 4;
            // The inner do-while runs four times, feeding inner values 4, 3, 2 and 1 to
            // Integer.reverse. The while loop below then runs four more rounds on h.
            do {
                h -= ((h | h) ^ h & 0xce) - Integer.rotateLeft(u, ch & 0x1f);
                u ^= seed + h - (Integer.reverse(inner) ^ u);
            } while (--inner > 0);
            while (outer-- > 0) {
                if (k - u == k) {
                    h ^= Integer.rotateLeft(u, h & 0x1f);
                } else {
                    h += Integer.rotateRight(h, h & 0x1f) + (Integer.reverseBytes(h) ^ h);
                }
            }
            state = h << (u & 0x1f);
            buf.append(ch);
            // A piece closes when the low two bits of the mixed word are both zero. A new builder
            // then starts the next piece.
            if (((Integer.rotateLeft(h, 22) - k ^ state) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the trailing piece; the length check keeps out an empty piece when the last
        // character already closed one.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the first n elements from index n-1 down
     * to 0. With 40 elements, index 31 is read first and indices 32 to 39 are ignored. Each long
     * is reduced to lo, then one of four branches rebuilds h before state and k are updated.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407630;
        int k = rb ^ 0x34b6fd4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // Folds the two halves together. >>> binds tighter than ^, so for v =
            // 0x0000000100000002 the int is 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int p = k + ((h | state) ^ h & 0x7a);
            int q = p + lo - (h - state);
            int r = p ^ ((q | q) ^ q & 0xb ^ (q ^ lo));
            // Minus binds tighter than &, so sel is (state - r) & 3, and each value from 0 to 3
            // picks a branch, with the else taking 3.
            int sel = state - r & 3;
            if (sel == 0) {
                h = (state >> (r & 0x1f)) + (r >> (q & 0x1f));
            } else if (sel == 1) {
                h = ((r | r) ^ r & 0x10b) + (Integer.reverseBytes(state) ^ state);
            } else if (sel == 2) {
                h = q - (seed + r) * 701;
            } else {
                h = q + (Integer.reverse(q) ^ q ^ (r + lo) * 105);
            }
            state = state & 0x38f ^ (state | h);
            int shift = lo & 0x1f;
            // lo & 0x1f bounds the shift to 0..31. The shifted state is compared as a signed int,
            // so a bit shifted into the sign position can flip the outcome.
            if (state << shift >= r) {
                k = r + (r >> shift);
                h = seed + h ^ h * k ^ h;
            } else {
                k = r + (h + state - ((h | state) ^ h & 0x2ad));
            }
        }
        // An empty input skips the loop and returns the packed form of the starting words, which
        // depend only on seed.
        return (long) (Integer.rotateLeft(h, 5) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and null gives an empty string. Earlier characters feed later output through
     * h, k and state.
     */
    public String hashString(String input) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407657;
        int k = rb ^ 0x34b6fd69;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            k += seed + h + (Integer.lowestOneBit(state) ^ h);
            int t = state ^ Integer.highestOneBit(seed) ^ (h ^ k);
            int shift = ch & 0x1f;
            // h does not change inside this loop, so the rotation R is fixed and each round maps t
            // to R - t. Three rounds leave R - t0; for t0 = 5 and R = 12, t goes 7, 5, 7.
            for (int r = 0; r < 3; r++) {
                t -= t + t - Integer.rotateLeft(h, h & 0x1f);
            }
            // Plus binds tighter than &, so sel is (seed + k) & 3. Value 0 rotates h, 1 subtracts
            // a shift of h from t, and 2 or 3 replace k.
            int sel = seed + k & 3;
            if (sel == 0) {
                h = Integer.rotateRight(h, h & 0x1f);
            } else if (sel == 1) {
                t -= h >> shift;
            } else {
                k = Integer.rotateRight(t, t & 0x1f);
            }
            state = t - (((t | k) ^ t & 0x13) - (ch + t));
            // Masking to six bits and adding 32 keeps each output character between 32 and 95: a
            // masked value of 0 gives a space and 63 gives an underscore.
            out.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces. A piece closes after any
     * character whose final mix has a zero lowest bit, and the character feeds t directly through
     * (k + ch) * 213.
     */
    public List<String> splitByParity(String input) {
        int rb = Integer.reverseBytes(seed);
        int h = 884407347;
        int k = rb ^ 0x34b6fc33;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = (k + ch) * 213;
            k -= h * t;
            h += k;
            // t * t is compared as a signed int and may overflow, so the branch choice follows the
            // wrapped 32-bit product rather than the true square.
            if (t * t >= h) {
                t = h ^ k;
            } else {
                k -= Integer.rotateRight(t, t & 0x1f) - (h + k) * 485;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 31) ^ t ^ k) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds up to 32 longs, from index n-1 down to 0, into a packed long. Each element is reduced
     * to lo as in foldLongs. A signed test on state * h either resets state from the reversed seed
     * or folds lo into k. p, q, r, t and u then rebuild h and state.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407509;
        int k = bits ^ 0x34b6fcd5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int lo = (int) (v ^ v >>> 32);
            if (state * h < k) {
                // (state ^ state) is zero, so state becomes Integer.reverse(seed) ^ state.
                state = (state ^ state) + (Integer.reverse(seed) ^ state);
                h -= Integer.highestOneBit(k) ^ k;
            } else {
                k ^= k - lo;
            }
            int p = state - Integer.rotateLeft(h, k & 0x1f);
            int q = h - (k + p) * 687;
            int r = q ^ ((q | lo) ^ q & 0x2fe ^ q - lo);
            int t = p ^ (Integer.bitCount(lo) ^ p ^ k + r);
            // h becomes 3r, wrapping on overflow; for r = 5 it is 15.
            h = r + (r + r);
            int u = t ^ t + lo;
            state = u ^ (lo ^ u ^ Integer.rotateLeft(u, h & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * The salt enters only through the starting value of k. Each output byte, up to 32, is the low
     * 8 bits of a mix of the input byte with h, k and r.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int salt) {
        int rb = Integer.reverseBytes(salt ^ seed);
        int h = 884407375;
        int k = rb ^ 0x34b6fc4f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = bytes[idx];
            int p = seed + k + (h + value) * 431;
            int q = p ^ p - h;
            // k += h - k leaves k equal to h, with wrapping included; the salt-derived k has
            // already been used in p above.
            k += h - k;
            // Integer.reverseBytes(1) is 0x01000000, so this XOR flips bit 24 of q before the
            // subtraction.
            int r = (Integer.reverseBytes(1) ^ q) - (q + h) * 43;
            int rounds = 4;
            while (rounds-- > 0) {
                // The while loop runs four rounds. Each round compares an unsigned shift of k with
                // r and either adds r ^ k to k or sets h to -r, because h -= r + h leaves -r.
                if (k >>> (h & 0x1f) != r) {
                    k += r ^ k;
                } else {
                    h -= r + h;
                }
            }
            out[idx] = (byte) (Integer.rotateLeft(h, 18) - k ^ r - (((k | r) ^ k & 0x3d3) - (value + h)));
        }
        return out;
    }

    /**
     * Builds up to 32 mixed words, one per input position, into a new array, then sorts them. The
     * sort is ascending, or descending when the flag is true. The input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407343;
        int k = rb ^ 0x34b6fc2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state + (Integer.rotateLeft(h, k & 0x1f) ^ (h ^ k));
            k -= k * t ^ seed * t;
            int step = 4;
            do {
                if (((t | h) ^ t & 0x1a) > step) {
                    k += t * seed + (t - seed);
                } else {
                    h = h + k + ((t | step) ^ t & 0x62);
                }
            } while (--step > 0);
            for (int r = 0; r < 2; r++) {
                t += t + t;
            }
            state = t ^ t - seed - (h + h) * 643;
            out[idx] = Integer.rotateLeft(h, 13) ^ state ^ k;
        }
        // selection sort: picks the largest remaining value first when descending
        for (int iPass = 0; iPass < n; iPass++) {
            // best tracks the index of the extreme value in out[iPass..n-1]. With n at most 32,
            // this takes at most 32 * 31 / 2 = 496 comparisons.
            int best = iPass;
            int j = iPass + 1;
            while (j < n) {
                // The comparisons are strict, so among equal values the first stays best. When
                // best equals iPass, the swap below writes the same value back.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
                j++;
            }
            int tmp = out[iPass];
            out[iPass] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed. h starts as seed ^ input, the loop changes only h, and the result
     * combines u, input, h and k. For input 0, h simply starts at seed.
     */
    public int mixInt(int input) {
        int h = seed ^ input;
        int k = Integer.reverse(h) ^ 0x34b6fb17;
        int t = 884407063 + (h + input);
        int u = (t >> (t & 0x1f)) + (h - t);
        for (int r = 0; r < 4; r++) {
            int state = seed;
            // state is reset to seed every round, and u and k do not change inside the loop, so
            // all four rounds take the same branch.
            if (u - state != k) {
                h -= k >>> (h & 0x1f);
            } else {
                h -= ((k | k) ^ k & 0x105) - Integer.rotateLeft(u, state & 0x1f);
            }
        }
        return Integer.rotateLeft(u - (input ^ h), 3) ^ h ^ k;
    }

    /**
     * Returns a new LinkedHashMap in the source map's iteration order. Each key becomes prefix +
     * key + a hex suffix from a running hash, and each value goes through String.valueOf. There is
     * no 32-entry cap. If two rewritten keys collide, the later value replaces the earlier one but
     * keeps the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407309;
        int k = rb ^ 0x34b6fc0d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, whose hashCode then feeds the
            // mix like any other key.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            state += h ^ h;
            k += ((h | h) ^ h & 0x3b0) - (state ^ state);
            // Each round sets state to -seed, since state - (seed + state) is -seed, and
            // subtracting that adds seed to k. After four rounds, k has grown by 4 * seed,
            // wrapping.
            for (int r = 0; r < 4; r++) {
                state -= seed + state;
                k -= state;
            }
            int step = 3;
            do {
                int shift = state & 0x1f;
                // The do-while runs three times (step 3, 2, 1) and folds the key's hashCode into
                // h. shift comes from state, which stays fixed across the passes.
                h = h + ((state | hash) ^ state & 0x19b ^ h >>> shift) ^ Integer.rotateRight(state, shift);
            } while (--step > 0);
            h ^= seed * h;
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters long: -1 gives ffffffff and 255 gives ff.
            String mapped = pref + key + Integer.toHexString(Integer.rotateLeft(h, 21) + k ^ state);
            String value = String.valueOf(e.getValue());
            out.put(mapped, value);
        }
        return out;
    }

    /**
     * Follows the same output contract as prefixKeys: a new insertion-ordered map of prefix + key
     * + hex suffix to String.valueOf(value). A null map gives an empty map and a null prefix
     * counts as empty. Here the suffix comes from k advancing by seed on each entry and from state
     * branching on a signed comparison of p and q.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407295;
        int k = rb ^ 0x34b6fbff;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int p = state + hash;
            int q = h - ((state >> (k & 0x1f)) - p);
            // This step ignores the key. The key's hash enters through p, and, in the p > q
            // branch, through state and k.
            k = k * seed - (k + seed);
            Integer.rotateRight(state, hash & 0x1f);
            Integer.rotateRight(state, k & 0x1f);
            for (int r = 0; r < 4; r++) {
                q ^= (seed | k) ^ k & 7;
            }
            if (p > q) {
                state ^= q * hash;
                k = Integer.lowestOneBit(hash) ^ state ^ k;
            } else {
                state = state * k + (state ^ q);
            }
            // k & 0x1f keeps the shift in 0..31, so h keeps only the low bits of k moved up.
            h = k << (k & 0x1f);
            String mapped = pref + key + Integer.toHexString(Integer.rotateLeft(h, 8) - k ^ state);
            String val = String.valueOf(e.getValue());
            out.put(mapped, val);
        }
        return out;
    }

    /**
     * Returns max(0, min(length, 64)) longs, so -5 gives an empty list and 100 gives 64 entries. h
     * starts from the unclamped length, so lengths 64 and 100 both give 64 entries but from
     * different starting words.
     */
    public List<Long> longSequence(int length) {
        int h = seed ^ length;
        int bits = Integer.bitCount(h);
        int g = 884406740;
        int k = bits ^ 0x34b6f9d4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < n; idx++) {
            // pos counts down from n-1 to 0 and feeds both the bitCount in branch 0 and the final
            // h.
            int pos = n - 1 - idx;
            int step = 3;
            int sel = ((h | h) ^ h & 0x2d1) & 3;
            if (sel == 0) {
                k = Integer.bitCount(pos) ^ h ^ h + g;
            } else if (sel == 1) {
                k -= (h + g) * 43 - Integer.rotateRight(h, seed & 0x1f);
            } else {
                h ^= g << (g & 0x1f);
            }
            g -= k - k;
            int t = h ^ (k * k ^ (h ^ g));
            do {
                // Three passes (step 3, 2, 1). Each pass compares t, shifted right unsigned by its
                // own low five bits, against t as a signed int. It then either lowers t or adds a
                // rotation of k to g.
                if (t >>> (t & 0x1f) <= t) {
                    t -= Integer.rotateRight(k, pos & 0x1f) ^ (seed ^ k);
                } else {
                    g += Integer.rotateRight(k, k & 0x1f);
                }
            } while (--step > 0);
            h = Integer.reverseBytes(pos) ^ g;
            // The high word comes from rotated g, k and h, and the low word is g unsigned;
            // Long.valueOf boxes each entry for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 24) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long. Rows beyond 16, null rows and
     * cells beyond 16 are skipped, and ragged rows are allowed.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407051;
        int k = bits ^ 0x34b6fb0b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols-1-c walks each row right to left, so a row of length 20 is read from index
                // 15 down to 0.
                int v = m[r][cols - 1 - c];
                int t = h ^ (Integer.reverseBytes(state) ^ h);
                int u = k + (Integer.rotateLeft(k, t & 0x1f) - (t + state));
                h = t + (u - u) ^ state * state;
                // The product is signed and wraps. When the test holds, state grows by a quadratic
                // in u and k is rebuilt using the cell v. Otherwise k is rebuilt from u and state
                // only.
                if ((h + u) * 83 > state) {
                    state += (u + u) * 673 + u * u;
                    k = (u & 0x29a ^ (u | u)) - Integer.rotateRight(h, v & 0x1f);
                } else {
                    k = (u | state) ^ state & 0x1ee;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through three rounds that update h and g together. A branch follows,
     * then a final combine of g, t and a value q derived from h, t and input.
     */
    public int finalizeInt(int input) {
        int h = seed ^ input;
        int k = 0x34b6fa32 ^ Integer.bitCount(h);
        int g = 1574637142;
        for (int r = 0; r < 3; r++) {
            // Both updates wrap. g's update takes in r, so successive rounds differ even when h
            // repeats.
            h += k * h - (g - h);
            g += g + r ^ h * h;
        }
        int t = k - (Integer.lowestOneBit(k) ^ h);
        int sel = g - g & 3;
        if (sel == 0) {
            h -= t ^ input;
        } else if (sel == 1) {
            g -= (seed + t) * 665;
        } else if (sel == 2) {
            g -= g - seed;
        } else if (sel == 3) {
            g += (h + input) * 335;
        } else {
            t = (h | g) ^ h & 0x2c4;
        }
        int p = h + (t + h + ((input | h) ^ h & 0x31a));
        // q is 2p - t, computed as p - (t - p) with wrapping; for p = 10 and t = 3 it is 17.
        int q = p - (t - p);
        return Integer.rotateLeft(g, 5) - t ^ q;
    }

    /**
     * Hashes the first 64 characters from last to first, starting h from salt ^ seed. Each
     * character goes through two rounds on p and g and two conditional rounds on q or h, then k is
     * rebuilt. A null or empty string returns the mix of the starting words alone.
     */
    public int hashText(String input, int salt) {
        int h = salt ^ seed;
        int rb = Integer.reverseBytes(h);
        int g = 884407357;
        int k = rb ^ 0x34b6fc3d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // n-1-idx reads the capped prefix backwards, so for abc the order is c, b, a.
            char ch = s.charAt(n - 1 - idx);
            int p = h + (seed * k ^ (h ^ g));
            int q = g >>> (k & 0x1f);
            int rounds = 2;
            while (rounds-- > 0) {
                p -= (g + ch) * 949 - (p - q);
                g = (p | q) ^ p & 0x18a;
            }
            h = p - Integer.rotateRight(p, q & 0x1f);
            g += Integer.rotateRight(q, g & 0x1f) - ((ch | q) ^ q & 0xc);
            for (int r = 0; r < 2; r++) {
                if ((Integer.lowestOneBit(h) ^ h) > h) {
                    q = (g >>> (h & 0x1f)) - (q & 0x73 ^ (q | g));
                } else {
                    h += (q + h) * 389;
                }
            }
            k = q + h + (h >> (seed & 0x1f));
        }
        return Integer.rotateLeft(g, 23) ^ h ^ k;
    }

    /**
     * Produces one int per input position, up to 32, from four running words. The element v enters
     * only in branches 1 and 2 of the selector, so which branch runs decides whether a given
     * element reaches the mix directly.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407611;
        int k = rb ^ 0x34b6fd3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            h -= k * k;
            // * binds tighter than &, so sel is the low two bits of k * state. Those bits depend
            // only on the low two bits of k and state; k = 3 and state = 3 give 9 & 3 = 1.
            int sel = k * state & 3;
            if (sel == 0) {
                k ^= (seed | k) ^ k & 0x150;
            } else if (sel == 1) {
                h = v + k;
            } else if (sel == 2) {
                state -= (h >>> (v & 0x1f)) - ((v | k) ^ k & 0xd5);
            } else {
                state ^= (Integer.reverse(state) ^ k) - (state ^ k);
            }
            int t = state - (Integer.rotateRight(k, seed & 0x1f) - (k + state) * 485);
            k = ((t | h) ^ t & 0x3e4) - Integer.rotateRight(t, t & 0x1f);
            int u = t + (t + h) * 555;
            state = u - (Integer.reverseBytes(u) ^ k);
            Integer.rotateLeft(h, h & 0x1f);
            for (int r = 0; r < 4; r++) {
                k += (seed | state) ^ state & 0x35c ^ ((state | k) ^ state & 0x21c);
            }
            out[idx] = Integer.rotateLeft(h, 18) - k ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the first n elements from index n-1 down
     * to 0. h, k and state evolve through a selector on t and a chain of wrapping multiplies.
     */
    public long chainLongs(long[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407141;
        int k = rb ^ 0x34b6fb65;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int t = Integer.bitCount(k) ^ h;
            int sel = t - t & 3;
            if (sel == 0) {
                h -= state * t - (state + state);
            } else if (sel == 1) {
                state += (state ^ h) + (Integer.reverse(seed) ^ h);
            } else {
                h ^= state >>> (t & 0x1f);
            }
            int u = h ^ state * h + (t + h) * 463;
            h = u - (state * seed + (t - seed));
            k = Integer.rotateLeft(state, t & 0x1f) ^ ((seed | state) ^ state & 0x16b);
            state ^= (h + state) * 361;
        }
        // + binds tighter than ^, so the high word is (rotl(h, 4) + k) ^ state, and the low word
        // is h unsigned.
        return (long) (Integer.rotateLeft(h, 4) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a hex suffix taken from
     * the running state at that position. Keys keep their first-seen order. Null tokens count
     * under the empty base, and the counts always sum to the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x34b6fbcb;
        int t = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            int p = h ^ 884407243 * h;
            if ((state ^ state) > state) {
                state ^= 0 - Integer.rotateLeft(884407243, 11);
            } else {
                state += Integer.reverse(0) ^ 0x34b6fbcb ^ state - p;
            }
            int q = (0x34b6fbcb | state) ^ 0x88;
            int w = p - (q + (884407243 + seed));
            h = seed + w - (w + 884407243) * 779;
            Integer.reverse(state);
            for (int r = 0; r < 4; r++) {
                state += 884407243;
            }
            String ti2 = tokens[i];
            String base = ti2 == null ? "" : ti2.trim();
            // Masking with 0x1f keeps the suffix value in 0..31, so the suffix is 0 to f or 10 to
            // 1f. The tokens a and a with surrounding spaces share the base a.
            String key = base + Integer.toHexString((Integer.rotateLeft(884407243, 6) - h ^ state) & 0x1f);
            Integer cur = m.get(key);
            // A missing key starts at 1 and a present key is incremented; keys a3, a3, b0 end as
            // a3=2 and b0=1.
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Derives x, y and g from a, b and seed. It then returns the greatest common divisor of |a| +
     * (x & 0xff) + 1 and |b| + (g & 0xff) + 1, XORed with a final mix of x, g and y.
     */
    public long combineLongs(int a, int b) {
        int h = a ^ b ^ seed;
        int rb = Integer.reverseBytes(h);
        int g = 884407705;
        int k = rb ^ 0x34b6fd99;
        int p = h + (seed + k) * 671;
        int q = k + (Integer.highestOneBit(884407705) ^ p);
        int x = p - q ^ (q & 0x18 ^ (q | a));
        int y = ((884407705 + a) * 447 ^ Integer.rotateLeft(884407705, 25))
                - (((x | x) ^ x & 0x179) - (Integer.reverseBytes(a) ^ x));
        Integer.lowestOneBit(884407705);
        for (int r = 0; r < 2; r++) {
            g = g * g - (x + y);
        }
        for (int r = 0; r < 3; r++) {
            if (g >>> (g & 0x1f) > 2) {
                g = (y | y) ^ y & 0xb1;
            } else {
                x -= g << (x & 0x1f) ^ y - x;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // a masked byte plus 1 makes acc and denom each at least 1, so the loop starts with a
        // nonzero divisor.
        long acc = Math.abs((long) a) + (x & 0xff) + 1L;
        long denom = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (denom != 0) {
            // Worked case: acc 16 and denom 24 go to 24 and 16, then 16 and 8, then 8 and 0,
            // giving 8. When acc is smaller, the first step only swaps the two.
            long tmp = acc % denom;
            acc = denom;
            denom = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the gcd.
        return acc ^ (x ^ Integer.rotateLeft(g, 19) - y);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces returned as an array. A
     * piece closes after a character when bits 0 and 2 of the final mix are both zero (mask 5);
     * leftovers form the last piece.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407373;
        int k = rb ^ 0x34b6fc4d;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = k - (k + ch ^ (Integer.lowestOneBit(ch) ^ h));
            int u = t + Integer.rotateLeft(t, t & 0x1f);
            for (int r = 0; r < 4; r++) {
                h = u << (seed & 0x1f);
            }
            state -= h - state + ((state | ch) ^ state & 0x148);
            // (h ^ h) is zero, so this branch runs only when u is negative.
            if ((h ^ h) > u) {
                k = u - h + (u & 0x26e ^ (u | u));
                state = Integer.rotateRight(k, seed & 0x1f);
            } else {
                k = u ^ Integer.highestOneBit(seed);
            }
            h ^= (h | ch) ^ h & 0x53;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 15) ^ state ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray with a presized array keeps the pieces in order; empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters to one character between 32 and 95, as hashString does,
     * so the output length matches the capped input. Each character's low five bits set the shift
     * applied to k and h.
     */
    public String scrambleString(String input) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407029;
        int k = rb ^ 0x34b6faf5;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = h + (seed + state) * 435;
            int shift = ch & 0x1f;
            int u = state | t;
            for (int r = 0; r < 4; r++) {
                k += Integer.lowestOneBit(state) ^ state ^ ((k | k) ^ k & 0x2bb);
            }
            state ^= u ^ t & 0x3b3;
            h = t - (k >>> shift);
            // This is a signed test of h - ch > ch. For the character a (97) with h = 200, 103 >
            // 97 holds and the first branch runs.
            if (h - ch > ch) {
                h ^= (h >> shift) - (state + seed);
                state = Integer.rotateRight(h, h & 0x1f) - (k + k);
            } else {
                k += (h | h) ^ h & 0x3c2;
            }
            out.append((char) (((Integer.rotateLeft(h, 15) ^ state ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * The result depends on a and b only through a ^ b. So combineInts(1, 2), combineInts(2, 1)
     * and combineInts(0, 3) are equal.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverse(h);
        Integer.highestOneBit(a);
        int g = 884406955;
        Integer.bitCount(884406955);
        int t = Integer.reverse(seed) ^ h ^ Integer.rotateRight(h, h & 0x1f);
        if (t - t <= 6) {
            g = 884406955 - (t + seed + ((h | t) ^ h & 0x162));
            h += Integer.highestOneBit(seed) ^ h;
        } else {
            t -= 884406955 * t + t * t;
        }
        int u = t + (Integer.rotateLeft(h, t & 0x1f) ^ (Integer.bitCount(seed) ^ h));
        return Integer.rotateLeft(g, 25) ^ h ^ u;
    }

    /**
     * Multiplies each of up to 32 values by a factor m in 1..128 and divides by |k| + 1, both
     * taken from the running mix. The divisor is at least 1, so NaN and infinite values stay NaN
     * or infinite and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407535;
        int k = rb ^ 0x34b6fcef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            k = (k >> (state & 0x1f)) + (state + seed);
            int t = h ^ Integer.rotateRight(state, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                state ^= ((state | t) ^ state & 0x2da) + (state + state);
            }
            h = t - (t * t - (t << (seed & 0x1f)));
            // Worked case: a value of 10 with masked bits 127 gives m = 128, and k = -3 gives a
            // divisor of 4, so the result is 10 * 128 / 4 = 320.0. The multiplication is done
            // before the division.
            double scaled = values[i] * (((Integer.rotateLeft(h, 18) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting h from salt ^ seed. Each
     * character shifts into g. A test of h * seed against g then either reshapes g and k or folds
     * the character into h, and three deltas adjust h.
     */
    public int digestText(String input, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int g = 884406893;
        int k = bits ^ 0x34b6fa6d;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char ch = src.charAt(idx);
            h ^= (k ^ g) - (k + k) * 301;
            g = g - ((h >>> (ch & 0x1f)) - (g + k)) ^ (h ^ h);
            if (h * seed != g) {
                g += (g << (g & 0x1f)) + (k << (seed & 0x1f));
                k ^= (g + k) * 467;
            } else {
                h = h ^ Integer.reverseBytes(h) ^ (ch + k) * 55;
            }
            // The array is built once per character from the current k, g and h, so all three
            // subtractions use values fixed before the loop even as h changes inside it.
            int[] deltas = {k ^ k, (k | g) ^ k & 0x38d, (k + h) * 641};
            for (int j = 0; j < 3; j++) {
                h -= (deltas[j] | h) ^ h & 0x3f;
            }
        }
        return Integer.rotateLeft(g, 20) ^ h ^ k;
    }

    /**
     * Passes input through mixInt of a new HashMixer10, then mixes that result with seed through a
     * four-way selector and four conditional rounds. The result depends on that other mixInt as
     * well as on seed.
     */
    public int mixWithHelper(int input) {
        int mixed = new HashMixer10().mixInt(input);
        int h = seed ^ mixed;
        int k = Integer.bitCount(h) ^ 0x34b6fd5d;
        int base = 0x34b6fd5d ^ Integer.lowestOneBit(seed);
        int t = base + (k + base);
        int p = h - mixed - (t - seed);
        int q = t + ((Integer.reverse(p) ^ h) + Integer.rotateLeft(t, h & 0x1f));
        int sel = ((p | p) ^ p & 0x155) & 3;
        if (sel == 0) {
            q -= (Integer.lowestOneBit(seed) ^ h) + q * p;
        } else if (sel == 1) {
            h ^= Integer.rotateLeft(p, q & 0x1f) + (p - seed);
        } else if (sel == 2) {
            h = p ^ q;
        } else {
            h = (h + p) * 211 + Integer.rotateRight(h, seed & 0x1f);
        }
        int w = p - (Integer.bitCount(p) ^ p);
        for (int r = 0; r < 4; r++) {
            // Signed shift of h by w's low five bits, compared with w; r, from 0 to 3, only sets
            // the shift in the else branch.
            if (h << (w & 0x1f) <= w) {
                h -= Integer.rotateRight(q, seed & 0x1f);
            } else {
                q += q >> (r & 0x1f);
            }
        }
        return h ^ Integer.rotateLeft(q, 3) - w;
    }

    /**
     * Returns max(0, min(length, 64)) packed longs, as longSequence does, with h and k seeded from
     * the unclamped length. The position i feeds k, and each entry packs rotated g, k and h above
     * g as the unsigned low word.
     */
    public List<Long> longSequenceAlt(int length) {
        int h = seed ^ length;
        int rb = Integer.reverseBytes(h);
        int g = 884406936;
        int k = rb ^ 0x34b6fa98;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // (h ^ 1) < h holds exactly when the lowest bit of h is set, because flipping it then
            // lowers h by one; h = 5 compares 4 < 5.
            if ((h ^ 1) < h) {
                g = (seed | h) ^ h & 0x3db;
            } else {
                k -= (h + k) * 367 + (Integer.reverseBytes(1) ^ h);
            }
            int t = (Integer.reverse(k) ^ g) - (Integer.bitCount(seed) ^ h);
            int shift = t & 0x1f;
            Integer.rotateLeft(h, shift);
            for (int r = 0; r < 2; r++) {
                g -= (h >>> shift) - (g - g);
            }
            k = t - (h ^ i) ^ ((h | i) ^ h & 0x53);
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 28) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int. v enters h and state directly, so each element
     * shapes its own output and, through h, k and state, all later outputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 884407647;
        int k = rev ^ 0x34b6fd5f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k * state + (h ^ state);
            int rounds = 2;
            while (rounds-- > 0) {
                // Two rounds. k += k * state is k * (1 + state), wrapping; k = 2 and state = 3
                // give 8.
                state = state & 0x121 ^ (state | t);
                k += k * state;
            }
            int rot = Integer.rotateRight(t, k & 0x1f);
            h = t - ((state + v) * 545 ^ state - t);
            k = rot ^ Integer.rotateLeft(rot, h & 0x1f);
            state = (k | v) ^ k & 0x33b;
            out[i] = Integer.rotateLeft(h, 23) + k ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces returned as an array. A
     * piece closes when the low two bits of the final mix are zero.
     */
    public String[] splitOnFlags(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407004;
        int k = bits ^ 0x34b6fadc;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = k + (state + k);
            int step = 3;
            do {
                // h -= h + ch sets h to minus the character code on every pass; for the character
                // A, h ends at -65.
                h -= h + ch;
                t ^= (Integer.reverse(step) ^ t) - h * state;
            } while (--step > 0);
            // state -= state * seed equals state * (1 - seed), wrapping.
            state -= state * seed;
            int u = t - (seed + state) * 101;
            k = u ^ (Integer.reverseBytes(u) ^ state) - (state + state) * 727;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 4) ^ state ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns up to 32 longs. out[i] is the wrapping sum of the packed words for positions 0 to i,
     * a running total rather than the running XOR used in mixLongs. state drops by a fixed amount
     * per element, and each element's low five bits set the shift applied to h.
     */
    public long[] hashIntsAlt(int[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x34b6fc1a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= 1060850196;
            int t = h + (h >> (v & 0x1f));
            h = (seed + t) * 835 + (t + t) * 639;
            Integer.reverseBytes(state);
            for (int r = 0; r < 2; r++) {
                h ^= 884407322 << (state & 0x1f);
            }
            // The long += wraps on overflow. The low half of each packed word is the constant's
            // unsigned 32 bits, and the high half varies with state and h.
            acc += (long) (Integer.rotateLeft(884407322, 21) ^ state ^ h) << 32 ^ 884407322 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting h from salt ^ seed. Each character updates
     * k, g and h with wrapping multiplies. Four conditional rounds then either lower g or XOR seed
     * * k into h, and the result combines g, h and k.
     */
    public int mixStringKey(String key, int salt) {
        int h = salt ^ seed;
        int rev = Integer.reverse(h);
        int g = 884407338;
        int k = rev ^ 0x34b6fc2a;
        String src = key == null ? "" : key;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = g + (k - seed);
            k = h >> (ch & 0x1f) ^ k + ((t + k) * 563 ^ Integer.rotateLeft(t, t & 0x1f));
            g = t - (t * ch + (h + h));
            h -= (h + g) * 557 ^ ch * g;
            int step = 4;
            do {
                // This is an exact wrapped equality, so the first branch runs only when g equals
                // twice h modulo 2^32.
                if (h + h == g) {
                    g -= (g ^ h) + Integer.rotateRight(h, h & 0x1f);
                } else {
                    h ^= seed * k;
                }
            } while (--step > 0);
        }
        return Integer.rotateLeft(g, 20) ^ h ^ k;
    }

    /**
     * Spreads the first 64 characters over six buckets. Each character adds 1 to 4, from k's low
     * two bits, to the bucket picked by the final mix. The total lies between n and 4n, and an
     * empty or null string returns six zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407679;
        int k = bits ^ 0x34b6fd7f;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            state -= k * k;
            int sq = state * state;
            int t = h + sq;
            k ^= k ^ t ^ (Integer.reverseBytes(k) ^ t);
            int step = 3;
            do {
                int u = k ^ (t ^ k) + (Integer.lowestOneBit(state) ^ k);
                k = u + (u ^ seed);
            } while (--step > 0);
            h = t - (k * seed + ((k | k) ^ k & 0x2eb));
            int sel = state + k & 3;
            if (sel == 0) {
                k ^= Integer.rotateRight(h, seed & 0x1f);
            } else if (sel == 1) {
                h ^= h + h + sq;
            } else if (sel == 2) {
                state *= k;
            } else if (sel == 3) {
                state += (k + ch) * 801 + ((ch | h) ^ h & 0x1f3);
            } else {
                state -= k - h;
            }
            // Clearing the sign bit makes the dividend non-negative, so % 6 lands in 0..5;
            // 0x7fffffff gives 2147483647 % 6 = 1.
            buckets[((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, from index n-1 down to 0, into a packed long whose high word mixes h
     * and state and whose low word is the constant's unsigned 32 bits. Each element contributes
     * through lo, its two halves XORed together, and through the shifts it selects.
     */
    public long foldLongsKeyed(long[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x34b6fc0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // A new three-entry array per element holds the shift sources; only their low five
            // bits are used.
            int[] shifts = new int[3];
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int t = state >> (h & 0x1f);
            shifts[0] = 884407310 + lo;
            shifts[1] = Integer.rotateRight(884407310, lo & 0x1f);
            shifts[2] = Integer.rotateLeft(h, 14);
            for (int r = 0; r < 3; r++) {
                h += 884407310 << (shifts[r] & 0x1f);
            }
            int u = t - ((h ^ 0x34b6fc0e) - (t + t) * 991);
            h ^= u ^ 0x34b6fc0e;
            state = u ^ (u ^ h);
            int rounds = 3;
            while (rounds-- > 0) {
                state += Integer.rotateLeft(state, seed & 0x1f) - state * state;
                // rounds is read after the post-decrement, so the body sees 2, 1 and 0, and the
                // last rotation is by zero.
                h += Integer.rotateLeft(h, rounds & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(884407310, 21) + h ^ state) << 32 ^ 884407310 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first, starting h from salt ^ seed. ch is an int
     * so that selector branches 1 and 2 can overwrite it with a derived word before k -= ch.
     */
    public int mixStringRound(String key, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int g = 884406779;
        int k = bits ^ 0x34b6f9fb;
        String src = key == null ? "" : key;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = src.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            int t = h ^ h >>> shift;
            int step = 4;
            do {
                if ((k ^ step) == t) {
                    g -= t >>> (k & 0x1f);
                } else {
                    t -= Integer.lowestOneBit(g) ^ t ^ (Integer.reverse(t) ^ g);
                }
            } while (--step > 0);
            h = t + Integer.rotateRight(k, k & 0x1f);
            k ^= h + g ^ ((k | g) ^ k & 0x135);
            // >>> binds tighter than &, so sel is (k >>> shift) & 3, with the shift taken from the
            // character; shift 4 reads bits 4 and 5 of k.
            int sel = k >>> shift & 3;
            if (sel == 0) {
                h ^= h * h - (Integer.reverseBytes(ch) ^ g);
            } else if (sel == 3) {
                k ^= (ch + k) * 647;
            } else {
                if (sel == 1) {
                    ch = k + k;
                } else if (sel == 2) {
                    ch = k - seed;
                }
                // With sel 1, k -= k + k leaves -k; with sel 2, k -= k - seed leaves seed.
                k -= ch;
            }
        }
        return Integer.rotateLeft(g, 31) + k ^ h;
    }

    /**
     * Returns a gcd XORed with a mix of q, g and w, as combineLongs does. Here the operands are
     * |a| + (q & 0xff) + 1 and |b| + (g & 0xff) + 1. b reaches the mix only through the bit count
     * of a ^ b ^ seed.
     */
    public long combineLongsMod(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ seed);
        int g = 884407347;
        int k = bits ^ 0x34b6fc33;
        int t = (884407347 + k) * 217;
        if (k >> (seed & 0x1f) == 0) {
            t -= bits;
        } else {
            k = (k & 0x3e ^ k) - Integer.rotateRight(k, k & 0x1f);
        }
        int step = 2;
        do {
            if (Integer.rotateLeft(t, t & 0x1f) <= g) {
                g = g >>> (k & 0x1f) ^ ((k | k) ^ k & 0x66);
            } else {
                g -= k + g;
            }
        } while (--step > 0);
        int p = Integer.lowestOneBit(t) ^ g ^ t + g;
        int q = p + (Integer.lowestOneBit(p) ^ p) - a - (k >> (g & 0x1f));
        int w = Integer.reverseBytes(q) ^ g;
        // Both operands are at least 1. With a = 0 and q & 0xff = 5, acc is 6; with b = 0 and g &
        // 0xff = 3, denom is 4; the gcd is 2.
        long acc = Math.abs((long) a) + (q & 0xff) + 1L;
        long denom = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (denom != 0) {
            long tmp = acc % denom;
            acc = denom;
            denom = tmp;
        }
        return acc ^ (q ^ Integer.rotateLeft(g, 4) + w);
    }

    /**
     * Follows the same contract as prefixKeys: a new insertion-ordered map with keys and values
     * passed through String.valueOf, an empty result for a null map and an empty prefix for null.
     * The key's hashCode enters only through its low five bits, used as the rotation of u.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407311;
        int k = bits ^ 0x34b6fc0f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = h ^ k + state - (k >>> (state & 0x1f));
            int u = state + (Integer.highestOneBit(k) ^ state ^ state * state);
            k += Integer.rotateLeft(u, hash & 0x1f) ^ t - u;
            int step = 3;
            do {
                state = t + k;
            } while (--step > 0);
            h = t + ((k + k) * 41 + (Integer.reverseBytes(seed) ^ state));
            String entry = pref + key + Integer.toHexString(Integer.rotateLeft(h, 19) ^ state ^ k);
            String value = String.valueOf(e.getValue());
            out.put(entry, value);
        }
        return out;
    }

    /**
     * Returns max(0, min(length, 64)) packed longs, with h and k seeded from the unclamped length.
     * The position i is multiplied into w.
     */
    public List<Long> generateLongs(int length) {
        int h = seed ^ length;
        int rev = Integer.reverse(h);
        int g = 884407457;
        int k = rev ^ 0x34b6fca1;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int shift = g & 0x1f;
            int t = k - Integer.rotateRight(g, shift);
            h = h ^ (t ^ g) + (Integer.highestOneBit(seed) ^ t) ^ Integer.rotateLeft(t, shift);
            int u = g - (h >>> (h & 0x1f));
            k = t ^ u + u + h * t;
            int w = u * u ^ k * i;
            // This reduces to w * (1 - k), wrapping; w = 3 and k = 2 give -3.
            g = w + (w - w - w * k);
            result.add(Long.valueOf((long) (Integer.rotateLeft(g, 6) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns one byte per input byte, up to 32, as the low 8 bits of rotl(g, 14) ^ h ^ k. The
     * byte, sign-extended to int, enters h through value | g.
     */
    public byte[] mixBytesRound(byte[] bytes, int salt) {
        int h = salt ^ seed;
        int rev = Integer.reverse(h);
        int g = 884407098;
        int k = rev ^ 0x34b6fb3a;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[n];
        for (int j = 0; j < n; j++) {
            byte value = bytes[j];
            k += g ^ h ^ h * h;
            int t = g - (k << (h & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f));
            Integer.reverse(t);
            for (int r = 0; r < 4; r++) {
                // Four rounds each mix k and seed into t; k and seed stay fixed inside the loop.
                t = (t ^ k) + (seed + k) * 503;
            }
            int u = h ^ h + t - h * k;
            g = t - Integer.rotateLeft(t, k & 0x1f);
            h = u ^ ((value | g) ^ g & 0x4c) - u * g;
            result[j] = (byte) (Integer.rotateLeft(g, 14) ^ h ^ k);
        }
        return result;
    }

    /**
     * Depends on a and b only through a ^ b, so mixPair(5, 9) equals mixPair(9, 5).
     */
    public int mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x34b6fae4;
        int rounds = 1;
        while (rounds-- > 0) {
            // The loop body runs once and sees rounds already decremented to 0, so this is h *
            // seed - (83k - k), that is, h * seed - 82k, wrapping.
            h = h * seed - ((k + rounds) * 83 - (k >> (rounds & 0x1f)));
        }
        int t = 0x34b6fae4 ^ (Integer.reverse(k) ^ k);
        int u = t ^ (k ^ h) + (k + seed) * 603;
        return h ^ Integer.rotateLeft(u, 16) ^ (u - u ^ (h ^ seed));
    }

    /**
     * Returns the last position among up to 32 whose derived word equals salt, or -1, with h
     * starting from seed ^ salt.
     */
    public int findIndexSeeded(int[] values, int salt) {
        int h = seed ^ salt;
        int rev = Integer.reverse(h);
        int g = 884407690;
        int k = rev ^ 0x34b6fd8a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k ^ h >> (seed & 0x1f);
            Integer.rotateRight(h, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                g += h + t - (t + t);
            }
            int u = h >>> (seed & 0x1f);
            h = (u << (u & 0x1f)) - (h + g) * 625;
            for (int r = 0; r < 2; r++) {
                u = (u ^ g * g) - (((h | h) ^ h & 0x10e) + (g + g));
            }
            k = (Integer.reverse(u) ^ h) + (u ^ h);
            if ((Integer.rotateLeft(g, 18) + k ^ h) == salt) result = i;
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a 0 to 1f hex suffix, in
     * first-seen order. The suffix comes from s, which folds in every earlier token's hashCode (0
     * for null), so one token may land under different keys at different positions.
     */
    public Map<String, Integer> countArray(String[] tokens) {
        int s = Integer.bitCount(seed) ^ 0x34b6fb9d;
        int t = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            // The multiplication wraps; s keeps a running combination of every token hash so far.
            s -= 884407197 * h;
            int x = 884407197 << (s & 0x1f) ^ ((s | s) ^ s & 0x1ba);
            if (782706638 == x) {
                x = (884407197 >>> (seed & 0x1f)) + (s - h);
            } else {
                s += 1768814394 + (s << (x & 0x1f));
            }
            String ti2 = tokens[i];
            String base = ti2 == null ? "" : ti2.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(884407197, 19) + s ^ x) & 0x1f);
            Integer cur = m.get(key);
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Maps up to 32 ints to outputs through state, k and h. Each element's low five bits set the
     * unsigned shift that rebuilds h from k.
     */
    public int[] mixIntsRound(int[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884406717;
        int k = rb ^ 0x34b6f9bd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += Integer.rotateRight(h, seed & 0x1f) - (state - state);
            int t = k + state;
            int sel = t * 613 & 3;
            if (sel == 0) {
                Integer.rotateLeft(h, v & 0x1f);
            } else if (sel == 2) {
                state -= state - k - t * 355;
            } else if (sel == 3) {
                k += Integer.rotateRight(k, k & 0x1f);
            }
            // v & 0x1f is in 0..31; v = 33 gives a shift of 1, so h becomes k >>> 1.
            h = k >>> (v & 0x1f);
            k ^= (seed | k) ^ k & 0x1ad;
            out[i] = Integer.rotateLeft(h, 15) + k ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a 0 to 1f hex suffix
     * derived from h, k and state. These fold in each token's hashCode (0 for null) in order, and
     * keys keep their first-seen order.
     */
    public Map<String, Integer> countTokensKeyed(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407331;
        int k = bits ^ 0x34b6fc23;
        int t = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String tok = tokens[i];
            int c = tok == null ? 0 : tok.hashCode();
            int p = state * state - (k << (h & 0x1f));
            k = p + p;
            for (int r = 0; r < 4; r++) {
                // Four rounds: while k's unsigned shift differs from h, h absorbs state and c;
                // otherwise k is reset to state + r.
                if (k >>> (k & 0x1f) != h) {
                    h -= state + c ^ h - state;
                } else {
                    k = state + r;
                }
            }
            h += state * c - k * k;
            state = (h ^ c) - (c + k) * 871;
            String ti2 = tokens[i];
            String base = ti2 == null ? "" : ti2.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 21) - k ^ state) & 0x1f);
            Integer cur = m.get(key);
            int nv = cur == null ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Scales each of up to 32 doubles by m in 1..128 over |k| + 1, as scaleDoubles does, but the
     * value's own bits feed the mix. lo is the low 32 bits of doubleToLongBits, and its low five
     * bits shift w; for 1.0 those bits are zero.
     */
    public double[] scaleDoublesKeyed(double[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407306;
        int k = rb ^ 0x34b6fc0a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int lo = (int) Double.doubleToLongBits(values[j]);
            for (int r = 0; r < 2; r++) {
                h += Integer.rotateRight(state, state & 0x1f);
                k ^= seed + k + state * h;
            }
            int t = state >> (h & 0x1f);
            state ^= Integer.reverse(k) ^ k ^ (t ^ t);
            int u = t ^ (Integer.lowestOneBit(k) ^ k ^ state << (t & 0x1f));
            int w = u - (u - seed ^ u - u);
            h = w - (w >> (lo & 0x1f) ^ (Integer.reverseBytes(seed) ^ w));
            // The divisor is at least 1, so NaN and infinite inputs stay NaN or infinite and zero
            // stays zero.
            out[j] = values[j] * (((Integer.rotateLeft(h, 9) + k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code. x and y come from input, and s and r come
     * from wrapping multiplies. One of four branches, chosen by (k ^ input) & 3, adjusts w, y or k
     * before the final combine.
     */
    public int mixIntRound(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x34b6fab5;
        int s = 884406965 + y * 884406965;
        int r = x - (((y | x) ^ y & 0x7a) - (y + s) * 73);
        int w = r ^ (s - y ^ Integer.rotateLeft(r, y & 0x1f));
        int k = s - (s - s ^ w * s);
        int sel = (k ^ input) & 3;
        if (sel == 0) {
            w ^= (y >>> (input & 0x1f)) + (y + y) * 25;
        } else if (sel == 1) {
            y = k + w - (y + seed) * 711;
        } else if (sel == 2) {
            k = y ^ Integer.reverse(input);
        } else {
            k ^= y + y;
        }
        return w ^ Integer.rotateLeft(k, 29) + (seed * k ^ ((y | seed) ^ y & 0x17f) ^ y);
    }

    /**
     * Spreads the first 64 characters, read last to first, over eight buckets. Each character adds
     * 1 to 4, from q's low two bits, to the bucket given by the final mix. The total lies between
     * n and 4n, and empty input returns eight zeros.
     */
    public int[] bucketCountsText(String input) {
        int state = seed;
        Integer.bitCount(state);
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[8];
        int h = 884407406;
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int t = (Integer.lowestOneBit(ch) ^ h) - (state ^ h);
            int u = t - (state - t);
            int step = 2;
            do {
                if ((Integer.reverseBytes(u) ^ h) != 1) {
                    state -= Integer.bitCount(u) ^ state;
                } else {
                    state += u * state ^ u * h;
                }
            } while (--step > 0);
            int p = h ^ state - u;
            int q = u - (u * u + ((p | u) ^ p & 0x167));
            h = p - (state >> (ch & 0x1f));
            // With a non-negative dividend, % 8 equals the low three bits, so the bucket is bits 0
            // to 2 of the mix.
            buckets[((Integer.rotateLeft(h, 17) ^ state ^ q) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters in order, starting h from salt ^ seed. Each character feeds
     * g, a do-while updates k and g, and then h and k are rebuilt from g and the character.
     */
    public int hashStringFinal(String input, int salt) {
        int h = salt ^ seed;
        int rev = Integer.reverse(h);
        int g = 884407627;
        int k = rev ^ 0x34b6fd4b;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            g += (k ^ ch) + (h ^ seed);
            int t = k + g + (Integer.bitCount(seed) ^ g);
            int step = 3;
            do {
                // k -= k + g leaves -g. The do-while runs three times (step 3, 2, 1), and each
                // pass sets k to minus the g from before that pass.
                k -= k + g;
                g = (g ^ k) + ((t | g) ^ t & 0x146);
            } while (--step > 0);
            h = (Integer.lowestOneBit(t + (g + ch)) ^ k) + Integer.rotateRight(g, ch & 0x1f);
            int u = g - ch;
            k = u ^ (u + seed) * 31 - (seed + h) * 919;
        }
        return Integer.rotateLeft(g, 8) - k ^ h;
    }

    /**
     * b enters only through the byte-reversed a ^ b ^ seed in k, while a also adds into p
     * directly.
     */
    public int mixPairRound(int a, int b) {
        int rb = Integer.reverseBytes(b ^ a ^ seed);
        int g = 884407101;
        int k = rb ^ 0x34b6fb3d;
        int p = (884407101 >>> (k & 0x1f)) + (a + 884407101);
        int q = (Integer.bitCount(884407101) ^ p) - Integer.rotateLeft(k, seed & 0x1f);
        int step = 3;
        do {
            // g * g wraps, so this is a signed test on the low 32 bits of the square.
            if (g * g >= 3) {
                q -= (p >>> (q & 0x1f)) - (g + g);
            } else {
                g ^= q ^ step;
            }
        } while (--step > 0);
        for (int r = 0; r < 2; r++) {
            int shift = q & 0x1f;
            if (Integer.rotateRight(p, shift) < q) {
                g -= g * q + (p << shift);
            } else {
                g ^= ((g | g) ^ g & 0x364) + q * p;
            }
        }
        int w = (Integer.lowestOneBit(q) ^ q) + (q - g);
        return Integer.rotateLeft(g + (Integer.rotateLeft(g, p & 0x1f) + (w - seed)), 4) ^ p ^ w;
    }

    /**
     * Returns one byte per input byte, up to 32, with h and k carried over between bytes. The
     * branch takes w from h alone unless t * 461 exactly equals the sign-extended byte.
     */
    public byte[] mixBytesSalted(byte[] bytes, int salt) {
        int h = salt ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x34b6fd36;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            int t = h + 884407606;
            int u = k - (t - 884407606 * h);
            int w;
            if (t * 461 != value) {
                w = h ^ 0x12;
            } else {
                w = u - ((h | 0x34b6fd36) ^ 0x136 ^ ((0x34b6fd36 | u) ^ 0x14));
            }
            k = Integer.rotateRight(w, 22) + w;
            h = k * 884407606 ^ (value + k) * 527;
            // The cast keeps the low 8 bits. Both h and k take in value, so each byte affects all
            // later output bytes.
            out[i] = (byte) (Integer.rotateLeft(884407606, 30) ^ h ^ k);
        }
        return out;
    }

    /**
     * Returns the last index, among up to 32, whose derived word rotl(g, 11) ^ h ^ k equals salt,
     * or -1. Each element drives multiplications and shift amounts, so the word at a position
     * depends on all earlier elements.
     */
    public int findMatchIndex(int[] values, int salt) {
        int h = seed ^ salt;
        int rev = Integer.reverse(h);
        int g = 884406974;
        int k = rev ^ 0x34b6fabe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                k -= k * v - Integer.rotateLeft(g, v & 0x1f);
                g ^= k ^ k;
            }
            g -= h + h;
            int t = g >> (seed & 0x1f);
            int shift = v & 0x1f;
            h -= t + Integer.rotateRight(h, shift);
            int u = k ^ (k << shift ^ h * seed);
            k = u - (u << (seed & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f));
            if ((Integer.rotateLeft(g, 11) ^ h ^ k) == salt) result = i;
        }
        return result;
    }

    /**
     * Builds up to 32 mixed ints, with the element v entering only when the selector picks branch
     * 0. It then sorts them, descending when the flag is true.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884406715;
        int k = bits ^ 0x34b6f9bb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(k, seed & 0x1f);
            int t = h - (rot ^ k >> (seed & 0x1f));
            h = t + ((k + t) * 511 + ((t | seed) ^ t & 0x15f));
            int u = state ^ (h << (state & 0x1f) ^ ((seed | h) ^ h & 0x54));
            int sel = (h + u) * 851 & 3;
            if (sel == 0) {
                k = h ^ v;
            } else if (sel == 1) {
                h = k + k;
            } else if (sel == 2) {
                u = (Integer.lowestOneBit(k) ^ k) - (h >>> (k & 0x1f));
            } else if (sel == 3) {
                u = u * u + Integer.rotateLeft(h, k & 0x1f);
            } else {
                k = h - u + (u - k);
            }
            for (int r = 0; r < 4; r++) {
                // r runs from 0 to 3, so lowestOneBit(r) is 0, 1, 2 and 1 in turn; that value
                // XORed with h is compared as a signed int against r.
                if ((Integer.lowestOneBit(r) ^ h) >= r) {
                    h ^= (u | h) ^ u & 0x352 ^ k - u;
                } else {
                    u += Integer.highestOneBit(seed) ^ k;
                }
            }
            state = u - ((Integer.reverseBytes(seed) ^ h) + k * h);
            out[i] = Integer.rotateLeft(h, 29) + k ^ state;
        }
        // selection sort: picks the largest remaining value first when descending
        for (int iPass = 0; iPass < n; iPass++) {
            int best = iPass;
            int j = iPass + 1;
            while (j < n) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
                j++;
            }
            int tmp = out[iPass];
            out[iPass] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, starting h from salt ^ seed and k from its bit
     * count. The byte enters u, the signed test k - value < g and a shift, and four rounds fold k
     * into g and w.
     */
    public byte[] mixBytesFolded(byte[] bytes, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int g = 884407025;
        int k = bits ^ 0x34b6faf1;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            int t = k ^ (h >>> (g & 0x1f)) + ((seed | g) ^ g & 0x11b);
            int u = t ^ (t ^ value) + h * g;
            k = Integer.rotateRight(u, u & 0x1f);
            int w = h + (g + g) * 549;
            for (int r = 0; r < 4; r++) {
                g ^= Integer.reverse(k) ^ k ^ ((w | w) ^ w & 0xf5);
                w -= g - k;
            }
            h = (w ^ Integer.reverse(k)) + (w + w) * 479;
            if (k - value < g) {
                // Minus binds tighter than ^, so the first term is k ^ (h - h), which is k; k then
                // gains h >> (value & 0x1f).
                k = (k ^ h - h) + (h >> (value & 0x1f));
            } else {
                g -= k + h;
            }
            out[i] = (byte) (Integer.rotateLeft(g, 26) - k ^ h);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, rows top to bottom and cells left to right, unlike
     * foldMatrix's right-to-left columns. Null rows are skipped, and each cell also sets the shift
     * that subtracts state from h.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 884407567;
        int k = bits ^ 0x34b6fd0f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int rounds = 3;
                while (rounds-- > 0) {
                    // rounds is read after the decrement, so the rotation amounts are 2, 1 and 0,
                    // and each rotated state is compared with 25.
                    if (Integer.rotateRight(state, rounds & 0x1f) != 25) {
                        h ^= Integer.reverse(state);
                    } else {
                        state -= Integer.bitCount(k) ^ state;
                    }
                }
                k = ((h | state) ^ h & 0xcb) - ((state | state) ^ state & 0x348);
                for (int step = 0; step < 4; step++) {
                    if (Integer.rotateRight(k, k & 0x1f) >= state) {
                        h += ((h | k) ^ h & 0xc3) - ((state | v) ^ state & 0x2e0);
                    } else {
                        state -= Integer.lowestOneBit(step) ^ state;
                    }
                }
                h -= state << (v & 0x1f);
                // state becomes 3 * state plus a masked h term, wrapping.
                state += state + state + ((h | h) ^ h & 0x14c);
            }
        }
        return (long) (Integer.rotateLeft(h, 8) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces returned as an array. A
     * piece closes when bits 0 and 2 of rotl(h, 29) - k ^ state are both zero.
     */
    public String[] splitOnMask(String input) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 884407358;
        int k = rb ^ 0x34b6fc3e;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int step = 4;
            do {
                // With step positive, k + step < k holds only when the addition overflows, that
                // is, when k is within step of Integer.MAX_VALUE; otherwise k is reset to h ^
                // step.
                if (k + step < k) {
                    h = h * state ^ state - seed;
                } else {
                    k = h ^ step;
                }
            } while (--step > 0);
            // state += state - k gives 2 * state - k, wrapping.
            state += state - k;
            if (h * state != k) {
                state = state + ((state | seed) ^ state & 0x2cb) + (seed ^ k);
            } else {
                k -= seed + state - (Integer.bitCount(ch) ^ state);
            }
            h ^= k - h;
            k += k << (seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 29) - k ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
