/*
 * Turns ints, longs, bytes, doubles, strings, matrices and string maps into deterministic derived
 * values: packed longs, mixed ints, sorted int arrays, character histograms, string pieces,
 * buckets and suffixed map keys. Each method works alone. It starts its local state, mix and rot
 * variables from the public seed field and fixed constants, steps them once per input item, and
 * builds its result from the final or per-item values. Inputs are capped: lists and strings at 64
 * items, arrays at 32 elements, and matrices at 16 rows by 16 columns. No method assigns seed, so
 * results change only when callers pass different arguments or set a new seed.
 */
package app.hash6;

import app.hash86.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Public and writable; every method reads it and none writes it, so assigning a new value
     * changes later results of all methods. With the initial value, seed & 0x1f is 26, the shift
     * or rotation distance many methods take from it.
     */
    public int seed = 79610;
    public final long key;

    public MixHasher() {
        key = 790739632L;
    }

    /**
     * Returns min(64, max(0, limit)) longs, so a zero or negative limit gives an empty list. limit
     * also seeds acc, so lists for different limits start from different states rather than being
     * prefixes of one stream.
     */
    public List<Long> hashLongsA(int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverseBytes(acc);
        int state = 790740586;
        int rot = reversed ^ 0x2f21be6a;
        List<Long> ret = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < len; i++) {
            // Uses state from the previous element, which chains each long to all earlier ones in
            // the list.
            int mix = state - ((Integer.reverse(state) ^ acc) - (acc ^ rot)) + (acc + rot) * 491;
            // Runs with k = 2, 1 and 0. The xor branch is taken only when acc + rot equals that k
            // exactly; if no pass matches, acc leaves the loop reduced by three times rot.
            for (int k = 2; k >= 0; k--) {
                if (acc + rot == k) {
                    acc ^= (mix + acc) * 711;
                } else {
                    acc -= rot;
                }
            }
            int[] parts = new int[4];
            // Triples acc modulo 2^32; for example 5 becomes 15, and 0x60000000 wraps to
            // 0x20000000.
            acc += acc + acc;
            parts[0] = mix - acc;
            // Keeps the shift in 0..31, so both shifts below use a well-defined distance.
            int shift = acc & 0x1f;
            parts[1] = mix << shift;
            parts[2] = mix * rot;
            parts[3] = rot >> shift;
            // Each part contributes only its lowest set bit, which is 0 for a zero part. acc is
            // xored in four times and cancels itself, so mix changes by the four lowest-bit values
            // alone.
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.lowestOneBit(parts[k]) ^ acc;
            }
            // (mix | mix) ^ mix & 0x73 is mix with the bits of 0x73 cleared; for mix = 0xFF that
            // gives 0x8C. The index i enters here, so equal states at different positions still
            // diverge.
            state = mix + (acc * i ^ ((mix | mix) ^ mix & 0x73));
            // Packs two ints into one long: the shifted int becomes the high half, with its sign
            // extension shifted out, and state masked to 32 unsigned bits becomes the low half.
            // For example, high 1 and state -1 give 0x1FFFFFFFF.
            ret.add((long) (Integer.rotateLeft(state, 25) - rot ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return ret;
    }

    /**
     * acc treats a and b alike, but a alone also sets shift and step, so swapping the arguments
     * takes a different path through the code.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int rot = Integer.reverseBytes(acc) ^ 0x2f21be20;
        int shift = a & 0x1f;
        int mix = acc - (790740512 >>> shift);
        int base = 0x2f21be20 ^ mix >>> (seed & 0x1f);
        int step = base - (a + base) * 405;
        // step and rot stay fixed across the three rounds. Only mix changes: each round adds a
        // term built from seed and step, then multiplies by rot.
        for (int k = 0; k < 3; k++) {
            mix = (mix + ((Integer.bitCount(seed) ^ step) - seed * step)) * rot;
        }
        int t = step + mix + (mix >>> shift);
        // Precedence groups the result as ((reverse(seed) ^ mix) - rotateLeft(t, seed & 0x1f)) ^
        // (rotateLeft(t, 22) + rot), because + and - bind tighter than ^.
        return (Integer.reverse(seed) ^ mix) - Integer.rotateLeft(t, seed & 0x1f) ^ Integer.rotateLeft(t, 22) + rot;
    }

    /**
     * Maps the first 32 elements to one int each, and null gives an empty array. state and rot
     * carry across elements, so each output depends on all earlier positions.
     */
    public int[] mixIntsC(int[] values) {
        int state = seed;
        int rot = Integer.bitCount(state) ^ 0x2f21bad9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = state + ((rot + state) * 573 + Integer.rotateLeft(rot, rot & 0x1f));
            for (int k = 0; k < 3; k++) {
                int step;
                // rot ^ rot is zero, so this test checks whether rot is 0.
                if ((rot ^ rot) == rot) {
                    step = Integer.rotateRight(790739673, mix & 0x1f);
                } else {
                    rot = mix | 0x2f21bad9;
                    step = mix & 0x27f;
                }
                rot ^= step;
            }
            int t;
            // The element value enters only through this signed comparison. At the initial seed
            // the shift is 26, so the left side lies in 0..63: any v above 63 takes the first
            // branch, and any negative v takes the second.
            if (mix >>> (seed & 0x1f) < v) {
                t = mix - ((rot << (seed & 0x1f)) - (rot + mix) * 483);
                rot = t << (rot & 0x1f);
            } else {
                t = mix + ((mix | rot) ^ mix & 0x24);
            }
            // state is rebuilt from t plus constant-derived terms and rot. This passes the branch
            // outcome on to the next element.
            state = (t ^ (t << (t & 0x1f) ^ 0x2f21b800))
                    + ((Integer.reverseBytes(790739673) ^ rot) + (Integer.bitCount(790739673) ^ 0x2f21bad9));
            rot -= state ^ state;
            // Groups as (rotateLeft(constant, 26) + rot) ^ state.
            out[i] = Integer.rotateLeft(790739673, 26) + rot ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from the last of those back to the
     * first, so joining the pieces gives that prefix reversed: "abc" yields pieces that join to
     * "cba". Null or empty text gives an empty list.
     */
    public List<String> chunkStringD(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740628;
        int rot = reversed ^ 0x2f21be94;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> ret = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = chars[(len - 1) - i];
            // The character is never fed into state, mix or rot, so cut positions depend only on
            // seed and the position. Any two strings of the same length are cut at the same
            // places.
            rot -= (rot | seed) ^ rot & 0x155 ^ rot - rot;
            int t = mix ^ mix * state - (rot + rot) * 339 ^ (Integer.lowestOneBit(seed) ^ rot);
            mix = t + (((rot | t) ^ rot & 0x263) - (rot >>> (state & 0x1f)));
            // Four rounds update rot and state together; state is multiplied by itself each round,
            // modulo 2^32.
            for (int r = 0; r < 4; r++) {
                rot ^= (rot | state) ^ rot & 0x1c4;
                state += state * state ^ (state ^ rot);
            }

            // The character is appended before the cut test, so each piece ends with the character
            // that triggered the cut and no piece is empty.
            sb.append(ch);

            // Closes the current piece when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(mix, 13) - rot ^ state) & 4) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; without this step they would be lost. The
        // tail is non-empty only when the final character did not trigger a cut.
        if (sb.length() > 0) {
            ret.add(sb.toString());
        }
        return ret;
    }

    /**
     * Reads the first 64 characters in reverse like the list-returning splitter, but here each
     * character steers the mix, so cut positions depend on content as well as length. The pieces
     * come back as an array.
     */
    public String[] splitStringE(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740525;
        int rot = reversed ^ 0x2f21be2d;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> ret = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = chars[(len - 1) - i];
            // The rotation uses the char's low five bits, so 'a' (97) and 'A' (65) both rotate by
            // 1. bitCount below still tells them apart: 3 set bits against 2.
            int t = (mix ^ Integer.rotateRight(rot, ch & 0x1f)) * rot + (state ^ Integer.lowestOneBit(seed));
            int u = (t - rot ^ (Integer.bitCount(ch) ^ rot)) + (rot + t + t * t);
            mix = t - (rot >> (t & 0x1f));
            state = u + ((u | rot) ^ u & 0x21f ^ mix << (u & 0x1f));

            sb.append(ch);

            // Cuts whenever bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(mix, 8) + rot ^ state) & 1) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            ret.add(sb.toString());
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns one byte per input byte, for up to the first 32 bytes, with acc, state and rot
     * carried from byte to byte. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedExtra) {
        int acc = seedExtra ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 790740410;
        int rot = reversed ^ 0x2f21bdba;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] ret = new byte[len];
        for (int index = 0; index < len; index++) {
            byte b = data[index];
            int zero = state ^ state;
            rot += state;
            // b is sign-extended to int before multiplying, so the byte 0xF0 contributes -16 *
            // state.
            acc = acc ^ zero ^ state ^ b * state;
            // (acc | acc) ^ acc & 0x2cc is acc with the bits of 0x2cc cleared; it is compared with
            // rot as a signed int.
            if (((acc | acc) ^ acc & 0x2cc) >= rot) {
                state = state - (acc >>> (seed & 0x1f) ^ zero) + (acc >>> (acc & 0x1f));
            } else {
                rot -= state - rot - (Integer.bitCount(acc) ^ acc);
            }
            // The cast keeps only the low 8 bits; for example 0x1234 becomes 0x34.
            ret[index] = (byte) (Integer.rotateLeft(state, 29) + rot ^ acc);
        }
        return ret;
    }

    public int mixIntG(int v) {
        int acc = seed ^ v;
        int rot = Integer.reverseBytes(acc) ^ 0x2f21bcc7;
        // highestOneBit(v) is 8 for v = 10, 0 for v = 0, and Integer.MIN_VALUE for any negative v.
        int pre = acc + ((acc | rot) ^ acc & 0x2b ^ (Integer.highestOneBit(v) ^ rot));
        int mix = rot + ((rot + pre) * 47 ^ (790740167 + v) * 385);
        int rounds = 2;
        int sum;
        do {
            sum = mix + pre;
        } while (--rounds > 0);
        // Groups as (rotateLeft(sum, 1) - mix) ^ (pre + pre + pre), that is, xor with three times
        // pre modulo 2^32.
        return Integer.rotateLeft(sum, 1) - mix ^ pre + (pre + pre);
    }

    /**
     * Walks the first 32 elements from the last of them back to index 0 and returns one packed
     * long. Null or empty input returns the packing of the starting values alone.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790740550;
        int rot = reversed ^ 0x2f21be46;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds 64 bits to 32 the same way Long.hashCode does; for example 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);

            // Two bits of the rotated rot choose one of four updates. Of these, only the case 3
            // update reads lo.
            switch (Integer.rotateLeft(rot, state & 0x1f) & 3) {
                case 0:
                    rot += (mix << (seed & 0x1f)) - (mix + mix) * 943;
                    break;
                case 1:
                    mix -= ((mix | state) ^ mix & 0x1a4) - (state >>> (mix & 0x1f));
                    break;
                case 2:
                    rot += Integer.rotateLeft(state, mix & 0x1f);
                    break;
                case 3:
                    state = state * state - Integer.rotateRight(state, lo & 0x1f);
                    break;
                default:
                    rot -= mix + rot;
                    break;
            }

            int t = rot ^ Integer.rotateLeft(rot, mix & 0x1f);
            state ^= mix ^ seed ^ mix * state;
            mix = seed + state;
            Integer.reverse(mix);
            for (int k = 0; k < 3; k++) {
                mix ^= seed * state;
            }
            // lo enters again here as a shift distance, so every element affects rot even when
            // case 3 was not taken.
            rot = (t >>> (lo & 0x1f)) + Integer.rotateRight(t, mix & 0x1f);
        }

        // High half is rotateLeft(mix, 12) ^ state ^ rot; low half is mix as 32 unsigned bits.
        return (long) (Integer.rotateLeft(mix, 12) ^ state ^ rot) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map and leaves the input map unchanged. Each output key is
     * prefix + key + a hex suffix; values are copied through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int rot = Integer.reverse(state) ^ 0x2f21bb22;
        Map<String, String> ret = new LinkedHashMap<String, String>();
        // A null map gives an empty map, not null; a null prefix is treated as no prefix.
        if (map == null) return ret;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below is treated the same
            // way.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            for (int r = 0; r < 2; r++) {
                int shifted = rot >>> (hash & 0x1f);
                state = shifted - (rot + 790739746 - Integer.rotateLeft(790739746, shifted & 0x1f));
            }
            int mix = rot + (rot + state);
            int t;
            // The left side is mix with the bits of 0x1d6 cleared, compared with the constant as a
            // signed int.
            if (((mix | mix) ^ mix & 0x1d6) >= 790739746) {
                t = state + (mix * state + Integer.rotateLeft(state, hash & 0x1f));
                mix ^= t + 790739746 + Integer.rotateRight(mix, t & 0x1f);
            } else {
                t = state - ((hash + 790739746) * 807 ^ (Integer.reverse(mix) ^ mix));
            }
            // rot and state carry into the next entry, so an entry's suffix depends on every entry
            // iterated before it and on the map's iteration order.
            rot = mix * 790739746;
            state = t + (0x2f21bb22 ^ t);

            // toHexString prints the unsigned value in lowercase with no leading zeros: -1 gives
            // "ffffffff" and 255 gives "ff". With prefix "p_" and key "a", the key starts "p_a".
            String outKey = pref + k + Integer.toHexString(Integer.rotateLeft(790739746, 13) + rot ^ state);
            // If two entries produce the same output key, put keeps the later value in the first
            // entry's position.
            ret.put(outKey, String.valueOf(e.getValue()));
        }
        return ret;
    }

    /**
     * Counts the first 64 characters, read from the last of them back, into 9 buckets. Each
     * character adds 1 to 4, so the counts sum to between len and 4 * len. Null text gives all
     * zeros.
     */
    public int[] charHistogram9(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790739892;
        int rot = reversed ^ 0x2f21bbb4;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        int[] hist = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char c = chars[(len - 1) - idx];
            int t = state + ((state | state) ^ state & 0x31f);
            int u = mix + (t + t - t * mix);
            rot = u * u + (Integer.lowestOneBit(rot) ^ u);
            // The wrapped product is compared, as a signed int, with the character's code.
            if ((t + seed) * 757 > c) {
                rot += (t << (seed & 0x1f)) + (Integer.reverse(seed) ^ t);
                state = t + rot * t;
            } else {
                state = u ^ seed;
            }
            mix = (u + state) * 339 + c * state;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is a valid index in
            // 0..8; -1 maps to 2147483647 % 9 = 1. The increment is (rot & 3) + 1, so rot = 6 adds
            // 3.
            hist[((Integer.rotateLeft(mix, 28) + rot ^ state) & 0x7fffffff) % 9] += (rot & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs; limit also seeds acc.
     */
    public List<Long> hashLongsK(int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverseBytes(acc);
        int state = 790739836;
        int rot = reversed ^ 0x2f21bb7c;
        List<Long> ret = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < len; i++) {
            // rv counts down from len - 1 to 0 as i counts up.
            int rv = len - 1 - i;
            Integer.rotateLeft(state, seed & 0x1f);
            int sq = acc * acc;
            for (int k = 0; k < 4; k++) {
                rot -= (state ^ acc) - (rot ^ state);
            }
            int t = rot ^ (rot >>> (acc & 0x1f)) + (Integer.bitCount(state) ^ state);
            int u = state ^ sq + acc * seed;
            int w = t ^ t + t - (t ^ u);
            state = u + (acc + w) * 805;
            rot = w - seed;
            // The product's two low bits select the update; values 2 and 3 both take the default
            // branch.
            switch ((state + acc) * 229 & 3) {
                case 0:
                    rot -= state >> (seed & 0x1f);
                    break;
                case 1:
                    acc += (rv + acc) * 273 ^ acc - acc;
                    break;
                default:
                    // highestOneBit(rv) is 4 for rv = 5 and 0 for rv = 0, so on the last element
                    // this branch leaves state unchanged.
                    state ^= Integer.highestOneBit(rv);
                    break;
            }
            ret.add((long) (Integer.rotateLeft(state, 28) ^ acc ^ rot) << 32 ^ state & 0xffffffffL);
        }
        return ret;
    }

    /**
     * Splits the first 64 characters in forward order, so the pieces join back to that prefix.
     * Each character steers the mix through a rotation distance and an addition.
     */
    public List<String> chunkByMaskL(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790739786;
        int rot = reversed ^ 0x2f21bb4a;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> ret = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            int t = state + ((mix | rot) ^ mix & 0x1b9);
            int u = mix + (mix + mix ^ ((t | mix) ^ t & 0x12f));
            int w = u ^ u - t + t;
            int x = w - (Integer.reverseBytes(w) ^ rot);
            int y = x - x * t;
            // Groups as rotateLeft(y, ch & 0x1f) ^ (y + ch).
            mix = Integer.rotateLeft(y, ch & 0x1f) ^ y + ch;
            // This simplifies to t - ch modulo 2^32, because mix is added and then removed again.
            state = t + mix - (mix + ch);
            if ((rot + state) * 455 < rot) {
                mix = (mix + seed) * 503;
            } else {
                state ^= (rot >>> (seed & 0x1f)) + (state - rot);
            }

            sb.append(ch);

            // Cuts only when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(mix, 24) - rot ^ state) & 7) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            ret.add(sb.toString());
        }
        return ret;
    }

    /**
     * Hashes up to the first 64 characters in order; null is treated as empty. For an empty string
     * the loop is skipped, and the result depends only on the initial h, acc and rot, and so on
     * seed and seedExtra.
     */
    public int hashString(String s, int seedExtra) {
        int acc = seedExtra ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 790740451;
        int rot = bits ^ 0x2f21bde3;
        char[] chars = (s == null) ? new char[0] : s.toCharArray();
        int len = Math.min(chars.length, 64);
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            // Subtracts rot rotated by its own low five bits; when those bits are zero, the
            // rotation is by 0 and rot becomes 0.
            rot -= Integer.rotateLeft(rot, rot & 0x1f);
            // The shift uses the char's low five bits; for 'a' (97) acc is shifted left by 1.
            int shifted = acc << (c & 0x1f);

            int q = 3;
            // Nothing in the added term changes between passes, so rot gains the same amount three
            // times.
            do {
                int diff = acc - c;
                rot = rot + (diff + (acc >>> (seed & 0x1f))) - (Integer.lowestOneBit(seed) ^ shifted);
            } while (--q > 0);

            for (int r = 0; r < 4; r++) {
                // x ^ rot differs from rot exactly when x is non-zero, and reverse(rot) is zero
                // only when rot is, so this tests rot != 0.
                if ((Integer.reverse(rot) ^ rot) != rot) {
                    shifted ^= (Integer.reverseBytes(seed) ^ shifted) - (shifted + c) * 139;
                } else {
                    shifted = rot + r;
                }
            }

            // h is overwritten, not accumulated. Earlier characters reach the result only through
            // rot, which carries across iterations and is returned as well.
            h = shifted - (c + acc + (acc - acc));
        }
        return Integer.rotateLeft(h, 29) ^ acc ^ rot;
    }

    /**
     * Mixes two ints through acc = b ^ a ^ seed; a is used again on its own below, so the argument
     * order matters.
     */
    public int mixTwo(int a, int b) {
        int acc = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 790739704;
        int rot = reversed ^ 0x2f21baf8;
        int rounds = 2;
        // The loop body runs with rounds = 2 and then 1. In the first branch each run adds twice
        // acc to state.
        do {
            if (Integer.rotateLeft(state, rounds & 0x1f) != 3) {
                state += acc + acc;
            } else {
                rot ^= (rot + rot) * 539 ^ (rot + acc) * 159;
            }
        } while (--rounds > 0);
        int mix = rot + (acc + state) * 475;
        if (state - state > 21) {
            state = Integer.rotateRight(mix, mix & 0x1f);
        } else {
            acc ^= (Integer.bitCount(state) ^ acc) - (mix + a) * 793;
        }
        // Groups as state - (((a + mix) * 205) - (highestOneBit(acc) ^ mix)).
        int t = state - ((a + mix) * 205 - (Integer.highestOneBit(acc) ^ mix));
        // Evaluates as (((seed ^ mix) + (mix - t)) ^ rotateLeft(t, 27)) ^ mix.
        return (seed ^ mix) + (mix - t) ^ Integer.rotateLeft(t, 27) ^ mix;
    }

    /**
     * Counts the first 64 characters, read from the last of them back, into 16 buckets. The counts
     * sum to between len and 4 * len.
     */
    public int[] charHistogram16(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790739960;
        int rot = reversed ^ 0x2f21bbf8;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        int[] hist = new int[16];

        for (int idx = 0; idx < len; idx++) {
            char c = chars[(len - 1) - idx];
            // The char is widened to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            int t = rot ^ (Integer.reverseBytes(c) ^ mix);
            int u;
            // Arithmetic shift, so a negative mix stays negative and is never equal to a char
            // code.
            if (mix >> (state & 0x1f) != c) {
                u = (t ^ state) - (t - c);
                state ^= (state + state) * 611;
            } else {
                u = t - (t + t);
            }
            rot = u - (seed + state);
            mix ^= Integer.rotateRight(rot, rot & 0x1f);
            // The sign bit is cleared before % 16; -1 lands in bucket 15.
            hist[((Integer.rotateLeft(mix, 1) + rot ^ state) & 0x7fffffff) % 16] += (rot & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 16 rows and 16 columns of each row, reading each row's columns right to left.
     * Null rows are skipped without touching the state, and ragged rows are fine. A null matrix
     * returns the packing of the starting values.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790740108;
        int rot = reversed ^ 0x2f21bc8c;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = cols - 1; j >= 0; j--) {
                int v = m[i][j];
                int r = Integer.rotateRight(mix, mix & 0x1f);
                int t = r + (r + mix) * 933;
                for (int k = 0; k < 2; k++) {
                    // Each pass sets t to t * (1 - 2^s), where s = v & 0x1f. For v = 3 that is t -
                    // 8t = -7t, modulo 2^32.
                    t -= t << (v & 0x1f);
                    // Two squarings raise mix to the fourth power, modulo 2^32.
                    mix *= mix;
                }
                rot = (mix >> (mix & 0x1f)) - (Integer.reverse(state) ^ t) ^ t;
                // mix becomes 2 * mix - seed.
                mix += mix - seed;
            }
        }
        return (long) (Integer.rotateLeft(mix, 4) + rot ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters in order. Each character changes acc, hash and rot, and
     * all three are combined in the return value.
     */
    public int hashStringSeed(String s, int seedExtra) {
        int acc = seedExtra ^ seed;
        int bits = Integer.bitCount(acc);
        int hash = 790740407;
        int rot = bits ^ 0x2f21bdb7;
        char[] chars = (s == null) ? new char[0] : s.toCharArray();
        int len = Math.min(chars.length, 64);

        for (int i = 0; i < len; i++) {
            char c = chars[i];
            acc ^= acc + rot;
            int shift = c & 0x1f;
            // The character's low five bits choose the rotation distance of rot.
            int t = rot ^ (Integer.rotateRight(rot, shift) ^ seed * hash);
            int u = t + (hash + t) * 359;
            Integer.highestOneBit(hash);
            for (int k = 0; k < 2; k++) {
                hash = u + acc - ((u | acc) ^ u & 0x28e);
            }
            // Signed comparison: when hash ^ 1 exceeds u, hash is xored with u rotated by the
            // character's distance; otherwise it is xored with twice hash times 57.
            hash ^= (hash ^ 1) > u ? Integer.rotateLeft(u, shift) : (hash + hash) * 57;
            rot = u + (acc >>> (u & 0x1f));
        }
        return Integer.rotateLeft(hash, 23) - rot ^ acc;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs; acc starts from seed ^ limit and the
     * bit-reversed acc seeds rot.
     */
    public List<Long> hashLongsR(int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverse(acc);
        int state = 790739749;
        int rot = reversed ^ 0x2f21bb25;
        List<Long> ret = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < len; i++) {
            acc -= (Integer.bitCount(acc) ^ rot) + (rot ^ acc);
            int rounds = 3;
            do {
                // Rotates state by its own low five bits and compares the result as a signed int.
                if (Integer.rotateLeft(state, state & 0x1f) >= 6) {
                    acc += rot - state;
                } else {
                    // state ^ (state ^ rot) equals rot, so this branch sets state to rot.
                    state ^= state ^ rot;
                }
            } while (--rounds > 0);
            int sum = acc + rot;
            int t = state + (state >>> (acc & 0x1f) ^ sum * 79);
            state = t + (Integer.bitCount(acc) ^ t ^ sum);
            // rot ^= rot - seed, so seed is mixed in on every element.
            rot ^= rot - seed;
            ret.add((long) (Integer.rotateLeft(state, 14) ^ acc ^ rot) << 32 ^ state & 0xffffffffL);
        }
        return ret;
    }

    /**
     * Splits the first 64 characters in forward order. A character enters only through rot in the
     * first branch.
     */
    public List<String> chunkStringS(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740127;
        int rot = reversed ^ 0x2f21bc9f;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> ret = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            // Compares, as signed ints, rot xored with the lowest set bit of mix against rot
            // itself.
            if ((Integer.lowestOneBit(mix) ^ rot) <= rot) {
                int high = Integer.highestOneBit(seed) ^ mix;
                mix = (mix ^ Integer.lowestOneBit(mix)) + high;
                rot += rot * ch ^ rot - seed;
            } else {
                state = (state + mix) * 361;
            }
            int t = mix - (mix + state);
            state += Integer.rotateLeft(state, seed & 0x1f);
            mix = t + rot;

            sb.append(ch);

            // Cuts whenever bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(mix, 23) + rot ^ state) & 1) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) ret.add(sb.toString());
        return ret;
    }

    /**
     * Derives one int from each of the first 32 elements, then sorts the derived values. The
     * returned order therefore no longer matches input positions. Null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740054;
        int rot = reversed ^ 0x2f21bc56;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (mix << (rot & 0x1f)) - (Integer.lowestOneBit(rot) ^ mix);
            int u = mix - ((mix ^ mix) - (t + v));
            int w = u - state ^ t - seed;
            rot = (Integer.lowestOneBit(v) ^ u) + (w & 0x3b1 ^ (w | state));
            int rounds = 3;
            do {
                // The loop adds rounds = 3, 2 and 1 in turn before each multiply by 823.
                state = (state - ((state ^ v) + (state ^ state)) + rounds) * 823;
            } while (--rounds > 0);
            // The square wraps modulo 2^32, so this signed comparison can go either way for large
            // values.
            if (state * state > state) {
                state += Integer.rotateRight(state, seed & 0x1f) ^ (rot + state) * 477;
                rot -= seed;
            } else {
                state += state ^ rot;
            }
            int shift = rot & 0x1f;
            int right = Integer.rotateRight(rot, shift);
            mix = u + (Integer.rotateLeft(rot, shift) ^ right);
            out[i] = Integer.rotateLeft(mix, 5) ^ state ^ rot;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Each outer pass finds the smallest value (largest when descending) in out[i..len-1]
            // and swaps it into i. Ascending {5, -1, 3}: the first pass gives {-1, 5, 3}, the
            // second {-1, 3, 5}.
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Returns the gcd of two positive numbers derived from v1 and v2, xored with a mixed int. That
     * int is sign-extended, so a negative value also sets the upper 32 bits.
     */
    public long gcdMix(int v1, int v2) {
        int acc = v1 ^ v2 ^ seed;
        int rot = Integer.reverseBytes(acc) ^ 0x2f21bc29;
        int rm = 4;
        do {
            // Arithmetic shift, so the sign of acc is kept through each of the four rounds.
            int shifted = acc >> 9;
            acc = shifted ^ Integer.rotateLeft(shifted, rm & 0x1f) - 790740009 * shifted;
        } while (--rm > 0);
        int neg = 0 - acc;
        int t = rot - ((seed ^ acc) + (rot + rot) * 929);
        int u = Integer.highestOneBit(acc) ^ neg ^ t >>> (t & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: it becomes
        // 2147483648. Adding 0..255 and 1 makes x and y at least 1, so the modulo never divides by
        // zero.
        long x = Math.abs((long) v1) + (u & 0xff) + 1L;
        long y = Math.abs((long) v2) + (neg & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Trace with x = 5, y = 7: (7, 5), (5, 2), (2, 1), (1, 0), so x ends as gcd 1.
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (u ^ Integer.rotateLeft(neg, 15) + t);
    }

    /**
     * Counts the first 64 characters in forward order into 5 buckets, adding 1 to 4 per character.
     */
    public int[] charHistogram5(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740393;
        int rot = reversed ^ 0x2f21bda9;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        int[] hist = new int[5];

        for (int idx = 0; idx < len; idx++) {
            char c = chars[idx];
            int t = state ^ (state >> (rot & 0x1f) ^ state * rot);
            for (int r = 0; r < 2; r++) {
                // (t & 0x2e9 ^ (t | t)) is t with the bits of 0x2e9 cleared. seed ^ t is added on
                // each of the two passes.
                t = (t & 0x2e9 ^ (t | t)) + (seed ^ t);
            }
            state = t ^ (Integer.reverseBytes(c) ^ rot);
            mix += state ^ mix ^ (rot ^ rot);
            // -1 maps to 2147483647 % 5 = 2.
            hist[((Integer.rotateLeft(mix, 25) + rot ^ state) & 0x7fffffff) % 5] += (rot & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters in forward order and returns the pieces as an array.
     */
    public String[] splitMaskedW(String text) {
        int state = seed;
        int rot = Integer.reverse(state) ^ 0x2f21bd9e;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = chars[i];

            for (int pre = 0; pre < 3; pre++) {
                // lowestOneBit(seed) ^ rot differs from rot exactly when seed is non-zero. seed
                // never changes here, so every pass takes the same branch for a given seed.
                if ((Integer.lowestOneBit(seed) ^ rot) != rot) {
                    rot ^= rot >> (seed & 0x1f);
                } else {
                    state += rot * state;
                }
            }

            state += (state ^ seed) - (rot ^ rot);
            // The character enters only here, through rot.
            rot = seed * 790740382 - (rot - (rot - c) + state) * 195;

            sb.append(c);

            // Cuts only when the low three bits are all zero.
            if (((Integer.rotateLeft(790740382, 14) + rot ^ state) & 7) == 0) {
                tmp.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tmp.add(sb.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Splits the first 64 characters in forward order. rot starts from the number of set bits in
     * seed.
     */
    public String[] splitByBitsX(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 790739724;
        int rot = bits ^ 0x2f21bb0c;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int shift = mix & 0x1f;
            int t = mix << shift ^ Integer.rotateLeft(rot, shift);
            int leftLike;
            // t * state wraps modulo 2^32 and is compared as a signed int.
            if (t * state >= 5) {
                leftLike = rot - ((Integer.bitCount(c) ^ state) - (Integer.highestOneBit(seed) ^ state));
            } else {
                leftLike = rot ^ (t ^ seed) + (state ^ state);
            }
            mix = leftLike - state;
            rot = leftLike + (Integer.rotateLeft(mix, c & 0x1f) + (mix ^ leftLike));
            for (int k = 0; k < 4; k++) {
                // Sets state to (state << s) - state + c, where s is state's own low five bits, so
                // the character enters on each of the four rounds.
                state = (state << (state & 0x1f)) - (state - c);
                mix ^= seed + mix - (rot ^ state);
            }

            sb.append(c);
            // Cuts when the low two bits are both zero.
            if (((Integer.rotateLeft(mix, 15) - rot ^ state) & 3) == 0) {
                tmp.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tmp.add(sb.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * A new SeededHasher is created on each call. v is replaced by its mixOne result, and the
     * original argument is not read again.
     */
    public int mixWithScrambler(int v) {
        SeededHasher sc = new SeededHasher();
        v = sc.mixOne(v);

        int bits = Integer.bitCount(seed ^ v);
        int state = 790739752;
        int rot = bits ^ 0x2f21bb28;
        int t = (rot + v) * 109;
        int u = rot + ((Integer.highestOneBit(seed) ^ rot) - (rot ^ v));
        int mix = (t + v) * 175 - (t - seed);
        int w = u - (mix - v);
        int x = w - (mix >> 8 ^ w + w);
        if ((x + x) * 507 < 23) {
            mix = Integer.rotateLeft(790739752, v & 0x1f) + 790739752 * x;
        } else {
            state = 790739752 + (seed + 790739752 - (0x2f21bb28 ^ x));
        }
        // Two doublings multiply state by 4, modulo 2^32.
        for (int k = 0; k < 2; k++) {
            state += state;
        }
        // Groups as (rotateLeft(state, 16) - x) ^ mix.
        return Integer.rotateLeft(state, 16) - x ^ mix;
    }

    public int mixRoundsZ(int v) {
        int acc = seed ^ v;
        // bitCount ranges over 0..32, so rot, and mix on the next line, can take at most 33
        // different values before the switch.
        int rot = Integer.bitCount(acc) ^ 0x2f21bb0d;
        int sum = v + acc;
        int t = acc + (sum + sum * 577);
        int mix = (790739725 + rot) * 281 ^ rot;
        // Bits s and s + 1 of mix, by arithmetic shift with s = seed & 0x1f, pick one of four
        // updates.
        switch (mix >> (seed & 0x1f) & 3) {
            case 0:
                mix += Integer.rotateRight(t, t & 0x1f);
                break;
            case 1:
                t -= (Integer.lowestOneBit(mix) ^ mix) - (seed + mix);
                break;
            case 2:
                mix ^= ((0x2f21bb0d | mix) ^ 0x100) - (Integer.reverseBytes(790739725) ^ t);
                break;
            default:
                mix += 790739725 * seed - (mix >> (seed & 0x1f));
                break;
        }
        int u = t ^ Integer.rotateRight(mix, t & 0x1f) + ((mix | t) ^ mix & 0x263);
        int w = (u + u) * 553 ^ (seed ^ 0x2f21bb0d);
        int rounds = 4;
        // rounds takes the values 4, 3, 2 and 1, which serve as the shift distance in the second
        // branch.
        do {
            if ((Integer.reverse(w) ^ mix) <= 790739725) {
                w = Integer.rotateRight(w, mix & 0x1f);
            } else {
                w -= w >>> (rounds & 0x1f);
            }
        } while (--rounds > 0);
        return mix ^ (w ^ Integer.rotateLeft(790739725, 10));
    }

    /**
     * Maps the first 32 elements to one int each, with state carried across elements.
     */
    public int[] mixArrayA(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790739849;
        int rot = reversed ^ 0x2f21bb89;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];

            state -= seed ^ state ^ Integer.rotateLeft(rot, rot & 0x1f);

            // The low two bits of state * seed choose the update; values 2 and 3 leave state
            // unchanged.
            switch (state * seed & 3) {
                case 0:
                    // This is the only place the element value is read, so it affects the output
                    // only when case 0 is selected.
                    state -= mix + v;
                    break;
                case 1:
                    state ^= (mix ^ rot) + (rot << (mix & 0x1f));
                    break;
                case 2:
                case 3:
                    break;
                default:
                    state = mix + seed;
                    break;
            }
            // mix is reset to twice rot for each element and feeds the output directly.
            mix = rot + rot;
            out[i] = Integer.rotateLeft(mix, 2) + rot ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs. Three inner rounds pull acc and state against
     * each other before each output.
     */
    public List<Long> expandLongsA0(int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverseBytes(acc);
        int state = 790740521;
        int rot = reversed ^ 0x2f21be29;
        List<Long> ret = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < len; i++) {
            for (int q = 0; q < 3; q++) {
                acc -= rot + state;
                // Groups as (state | acc) ^ (state & 0x251).
                state -= (state | acc) ^ state & 0x251;
            }
            int r = Integer.rotateRight(rot, state & 0x1f);
            int t = state ^ r - (state - seed) ^ rot >>> (seed & 0x1f);
            rot ^= Integer.rotateLeft(rot, seed & 0x1f);
            int shift = rot & 0x1f;
            int wT = acc - ((acc >>> shift) + (t + t));
            acc = wT + (wT >>> (wT & 0x1f));
            Integer.bitCount(acc);
            // state is rebuilt from seed, rot and acc, rotated by the shift taken from rot.
            state = seed + rot - Integer.rotateLeft(acc, shift);
            ret.add((long) (Integer.rotateLeft(state, 4) + rot ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return ret;
    }

    /**
     * Maps the first 32 elements to one int each; wk and state carry across elements, so each
     * output depends on all earlier values.
     */
    public int[] mixArrayB(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int wk = 790740291;
        for (int i = 0; i < len; i++) {
            int v0 = values[i];

            int a0 = Integer.rotateLeft(wk, seed & 0x1f);
            int a1 = state ^ (Integer.lowestOneBit(wk) ^ wk);
            int t = 2;
            do {
                // lowestOneBit(a0) ^ a0 equals a0 only when a0 is zero, so the first branch runs
                // whenever a0 is non-zero.
                if ((Integer.lowestOneBit(a0) ^ a0) != a0) {
                    a1 -= wk * seed - (seed ^ a1);
                } else {
                    wk -= (wk ^ t) + ((seed | wk) ^ wk & 0x35b);
                }
            } while (--t > 0);

            // Runs with k = 1 and then k = 0. Each pass multiplies wk by the element value.
            for (int k = 1; k >= 0; k--) {
                wk = wk * v0 ^ ((a1 | wk) ^ a1 & 0x5f);
                a1 -= a0 + k - (seed ^ a0);
            }

            wk += a1 << (seed & 0x1f);
            state = a1 - (wk + v0 - (Integer.reverseBytes(v0) ^ wk));
            // Groups as (rotateLeft(wk, 16) + a0) ^ state.
            out[i] = Integer.rotateLeft(wk, 16) + a0 ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs, with acc, rot and state chained between
     * elements.
     */
    public List<Long> expandLongsB0(int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverse(acc);
        int state = 790740477;
        int rot = reversed ^ 0x2f21bdfd;
        List<Long> ret = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < len; i++) {
            // acc's low five bits choose how far rot is rotated.
            int value = Integer.rotateLeft(rot, acc & 0x1f);
            acc = value - (rot - seed);
            rot = acc * state ^ (state ^ seed);
            state ^= (Integer.bitCount(seed) ^ rot) - seed * rot;

            for (int r = 0; r < 4; r++) {
                acc = (rot + state) * 983;
            }

            ret.add((long) (Integer.rotateLeft(state, 3) + rot ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return ret;
    }

    /**
     * Mixes one int. folded, reverse(acc) ^ acc, gives the same value for acc and its
     * bit-reversal.
     */
    public int mixIntC(int a) {
        int acc = seed ^ a;
        int rot = 0x2f21bd32 ^ Integer.reverse(acc);
        int folded = Integer.reverse(acc) ^ acc;
        int sum = rot + a;
        int x = folded ^ sum;
        int y = x + acc;
        int mix = x + (y * 759 + y) + rot * acc;
        int base = rot ^ sum;
        int result;
        // (mix + a) & 3 selects the branch; values 2 and 3 share the default.
        switch (mix + a & 3) {
            case 0:
                result = base - ((base >>> (seed & 0x1f)) ^ (acc + a) * 817);
                break;
            case 1:
                result = acc - base;
                break;
            default:
                result = base - ((acc - mix) ^ mix * mix);
                break;
        }
        int t = result ^ ((mix | result) ^ mix & 0x1e3);
        for (int k = 0; k < 2; k++) {
            // Signed sum with wrap-around; the second branch runs only when t + acc is exactly 18.
            if (t + acc != 18) {
                acc -= mix + a - ((acc | t) ^ acc & 0x2e0);
            } else {
                mix = (mix + t) * 667 - (acc ^ acc);
            }
        }
        return Integer.rotateLeft(mix, 7) - t ^ acc;
    }

    /**
     * Splits the first 64 characters in forward order and cuts when the low three bits of the
     * mixed value are all zero.
     */
    public String[] splitStringC0(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740470;
        int rot = reversed ^ 0x2f21bdf6;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = chars[idx];

            for (int q = 0; q < 1; q++) {
                rot ^= mix - mix;
                mix -= state * mix;
            }
            int t = mix + (rot * state ^ (mix ^ rot));
            // Groups as t ^ ((rot >> (ch & 0x1f)) - (highestOneBit(seed) ^ t)); the character sets
            // the arithmetic shift distance.
            int u = t ^ (rot >> (ch & 0x1f)) - (Integer.highestOneBit(seed) ^ t);
            mix = rot - u - Integer.rotateLeft(u, state & 0x1f);

            sb.append(ch);

            if (((Integer.rotateLeft(mix, 5) ^ state ^ rot) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the first 32 longs from the last of them back to index 0 and returns one packed long.
     * Each value is folded to 32 bits and enters only through state.
     */
    public long mixLongsD(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790740238;
        int rot = reversed ^ 0x2f21bd0e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - i - 1];

            rot = rot + ((seed + state) * 935 ^ Integer.rotateRight(rot, state & 0x1f)) + (mix + state) * 403;
            int t = state - (state << (mix & 0x1f) ^ ((rot | rot) ^ rot & 0x3b6));
            for (int k = 0; k < 3; k++) {
                mix = t << (mix & 0x1f) ^ mix - mix;
            }
            // (int) (v ^ v >>> 32) folds the long to 32 bits: high half xor low half.
            state = (t ^ (mix >>> (rot & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f)) + (seed ^ mix ^ (int) (v ^ v >>> 32));
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ rot) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int; the branch decides whether acc is rebuilt or mix is replaced by acc shifted
     * left 15.
     */
    public int mixIntE(int a) {
        int acc = seed ^ a;
        int rot = Integer.reverseBytes(acc) ^ 0x2f21baef;
        int merged = acc | a;
        int mix = (rot ^ (acc & 0x167 ^ merged) - (merged ^ acc & 0x65)) + ((seed ^ acc) + (790739695 - a));
        // Signed comparison: the first branch runs when the rotated acc is negative, 0 or 1.
        if (Integer.rotateLeft(acc, acc & 0x1f) < 2) {
            int t = acc - (790739695 * a ^ (mix + acc) * 197);
            acc = t + t * mix;
        } else {
            mix = acc << 15;
        }
        int u = 0x2f21baef ^ (Integer.reverse(mix) ^ mix) + (a ^ mix);
        return Integer.rotateLeft(u, 25) - (mix - (u + mix)) ^ acc;
    }

    /**
     * Returns the last index whose derived value equals a, or -1 when none does or the array is
     * null or empty. Elements are never compared with a directly; they only steer the mixing.
     */
    public int indexOfMix(int[] arr, int a) {
        int acc = seed ^ a;
        int reversed = Integer.reverse(acc);
        int state = 790740203;
        int rot = reversed ^ 0x2f21bceb;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int elem = arr[idx];
            rot += acc - seed + Integer.rotateLeft(acc, elem & 0x1f);
            if ((acc ^ rot) < acc) {
                state = Integer.bitCount(seed) ^ acc ^ rot + seed;
            } else {
                rot += Integer.rotateRight(state, seed & 0x1f);
            }
            state += state + acc ^ Integer.rotateRight(rot, state & 0x1f);
            // acc becomes acc * (acc + 1), modulo 2^32.
            acc += acc * acc;
            for (int k = 0; k < 2; k++) {
                if ((state + k) * 951 < k) {
                    acc += (Integer.reverseBytes(elem) ^ state) - (rot + elem);
                } else {
                    state = rot * state - (state ^ acc);
                }
            }
            // found is overwritten on each match, so the search keeps running and reports the last
            // matching index, not the first.
            if ((Integer.rotateLeft(state, 4) - rot ^ acc) == a) found = idx;
        }
        return found;
    }

    /**
     * Produces running totals over the first 32 elements: each packed long is subtracted from sum,
     * and out[i] holds the total after element i. long arithmetic wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 790740029;
        int rot = bits ^ 0x2f21bc3d;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix - (Integer.lowestOneBit(rot) ^ mix ^ mix + rot);
            for (int q = 0; q < 1; q++) {
                t += seed * state - Integer.rotateRight(rot, state & 0x1f);
                state ^= Integer.rotateRight(state, t & 0x1f);
            }
            state ^= rot * rot ^ (Integer.highestOneBit(seed) ^ rot);
            // The element enters here through v ^ t, which is xored again with t.
            mix = (t ^ (v ^ t) ^ rot - seed) - (Integer.highestOneBit(state) ^ state);
            sum -= (long) (Integer.rotateLeft(mix, 14) + rot ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Derives one int per element from the first 32 elements, then sorts those derived values;
     * positions no longer match the input.
     */
    public int[] sortIntsH(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 790740215;
        int rot = bits ^ 0x2f21bcf7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // (mix >> s) & 3 picks the update, with s taken from state's low five bits; only the
            // default branch reads v.
            switch (mix >> (state & 0x1f) & 3) {
                case 0:
                    mix -= mix + mix ^ Integer.rotateLeft(mix, rot & 0x1f);
                    break;
                case 1:
                    state -= (mix + rot) * 703 + (mix >> (mix & 0x1f));
                    break;
                case 2:
                    mix -= state;
                    break;
                default:
                    mix ^= Integer.reverse(v) ^ state;
                    break;
            }

            state = state + (rot + mix - (state >>> (rot & 0x1f))) - (mix ^ rot);
            int shift = v & 0x1f;
            mix = mix ^ state + rot ^ Integer.rotateRight(rot, shift);
            // Arithmetic shift by the element's low five bits, so a negative mix gives a negative
            // rot.
            rot = mix >> shift;
            out[i] = Integer.rotateLeft(mix, 3) - rot ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Same selection sort as the other sort method: the extreme of the unsorted tail is
            // swapped into position i.
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Scales each of the first 32 doubles by a positive factor from 1 to 128 divided by |rot| + 1,
     * with rot at least 0. The sign is kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790739805;
        int rot = reversed ^ 0x2f21bb5d;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]); // low half

            int rounds = 2;
            do {
                rot ^= rot - rot + ((state | mix) ^ state & 0x13b);
                mix -= rot + mix;
            } while (--rounds > 0);

            int prod = rot * v;
            state = prod ^ ((seed + prod) * 795 ^ ((rot | seed) ^ rot & 0x278));
            int t = rot - ((state | v) ^ state & 0x399);
            rot = t + (v ^ t);
            mix += mix - rot;
            Integer.rotateLeft(rot, rot & 0x1f);
            Integer.lowestOneBit(mix);
            for (int r = 0; r < 4; r++) {
                rot += mix - state - mix * rot;
            }
            // Example: value 2.0, masked bits 5 and rot = -3 give 2.0 * 6.0 / 4.0 = 3.0. Taking
            // abs after converting rot to double avoids the int overflow of Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 1) + rot ^ state) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals a, or -1; the element value enters only
     * through state.
     */
    public int findIndexJ(int[] arr, int a) {
        int acc = seed ^ a;
        int reversed = Integer.reverseBytes(acc);
        int state = 790739707;
        int rot = reversed ^ 0x2f21bafb;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];

            int t = acc ^ (rot >>> (state & 0x1f)) + (Integer.bitCount(acc) ^ acc);
            // Groups as (t * t) ^ (rot - rot); the second term is zero.
            acc = t * t ^ rot - rot;
            for (int rr = 0; rr < 2; rr++) {
                state = acc - seed;
                acc *= rot;
            }
            state += state * rot ^ v;
            // A match overwrites found, so later matches win.
            if ((Integer.rotateLeft(state, 24) + rot ^ acc) == a) found = idx;
        }
        return found;
    }

    public int mixIntK(int a) {
        int acc = seed ^ a;
        int reversed = Integer.reverse(acc);
        int state = 790740309;
        int rot = reversed ^ 0x2f21bd55;
        int mix = acc ^ rot + 790740309;
        if ((Integer.reverse(790740309) ^ rot) == rot) {
            rot -= a * rot;
            mix += Integer.rotateRight(rot, rot & 0x1f);
        } else {
            state = 790740309 - (seed * rot + (rot << (a & 0x1f)));
        }
        // Groups as rot - (rotateRight(mix, state & 0x1f) ^ ((state + rot) * 647)).
        int t = rot - (Integer.rotateRight(mix, state & 0x1f) ^ (state + rot) * 647);
        // The expression inside the rotation combines state, mix, seed and t. After rotating left
        // by 28 it is added to t, and the sum is xored with mix.
        return Integer.rotateLeft(state - (Integer.highestOneBit(seed) ^ mix ^ (seed + t) * 351), 28) + t ^ mix;
    }

    /**
     * Splits the first 64 characters in forward order, and cuts when the low two bits of the mixed
     * value are zero.
     */
    public String[] splitStringL(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790740593;
        int rot = reversed ^ 0x2f21be71;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            // The character multiplies mix, so its whole code, not just its low bits, enters the
            // mix.
            int t = rot + (mix * ch ^ (seed ^ mix));
            Integer.reverseBytes(ch);
            mix = t - seed;
            rot = t - (state + state) * 953;
            for (int p = 0; p < 3; p++) {
                rot = (rot - (Integer.reverse(mix) ^ state ^ (seed ^ rot)) + mix) * 397;
            }
            // Signed comparison of rot rotated right by its own low five bits; every negative
            // result takes the first branch.
            if (Integer.rotateRight(rot, rot & 0x1f) <= 1) {
                mix += (state + state) * 393;
            } else {
                state += (state + 1) * 741;
            }

            sb.append(ch);

            if (((Integer.rotateLeft(mix, 22) - rot ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 elements into up to 5 buckets keyed 0..4. Keys appear in the order each
     * bucket is first used, and each stored value is val ^ rot, not the original element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790739931;
        int rot = reversed ^ 0x2f21bbdb;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            if ((Integer.reverse(rot) ^ state) < rot) {
                state -= (state | rot) ^ state & 0x42;
                rot -= mix << (rot & 0x1f);
            } else {
                state -= (Integer.highestOneBit(seed) ^ rot) + (seed ^ mix);
            }
            int t = rot ^ (state ^ mix) + (state - state);
            rot = t + (t - mix ^ (t + val) * 505);
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.reverse(mix);
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(rot, seed & 0x1f);
            }
            mix += rot * val - ((state | mix) ^ state & 0x13a);

            // Masking the sign bit keeps the remainder in 0..4; -1 maps to 2147483647 % 5 = 2.
            int outIdx = ((Integer.rotateLeft(mix, 14) ^ state ^ rot) & 0x7fffffff) % 5;
            List<Integer> bucket = result.get(outIdx);
            // A bucket list is created only on first use, so the map holds only keys that received
            // at least one value.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                result.put(outIdx, bucket);
            }
            bucket.add(val ^ rot);
        }
        return result;
    }

    /**
     * Running totals like the other subtracting variant: out[i] is the total after subtracting the
     * packed longs of elements 0..i, with silent long wrap-around.
     */
    public long[] cumulativeLongsN(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 790740616;
        int rot = bits ^ 0x2f21be88;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = rot & 0x2a5 ^ (rot | mix) ^ ((state | rot) ^ state & 0x246);
            int s = state + mix;
            state = s ^ s + v + (mix + mix) * 325;
            rot = seed * state - (mix >> (t & 0x1f));
            for (int k = 1; k >= 0; k--) {
                // Runs with k = 1 and then k = 0, comparing the signed sum state + mix with k.
                if (state + mix > k) {
                    state ^= mix >>> (seed & 0x1f) ^ state * v;
                } else {
                    mix -= state + rot;
                }
            }
            mix ^= (state | mix) ^ state & 0x391;
            sum -= (long) (Integer.rotateLeft(mix, 1) + rot ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order and returns the pieces as an array.
     */
    public String[] splitStringO(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 790740306;
        int rot = bits ^ 0x2f21bd52;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = chars[idx];

            if (rot + seed <= mix) {
                mix -= state - mix;
                state -= mix - seed;
            } else {
                rot += state >>> (ch & 0x1f);
            }
            mix = (mix ^ state) - (state ^ rot);
            state = ((mix | rot) ^ mix & 0x3a9) + (seed + mix);
            rot -= rot * rot ^ (state ^ ch);

            sb.append(ch);

            // The mask 5 tests bits 0 and 2; a piece closes only when both are zero.
            if (((Integer.rotateLeft(mix, 22) - rot ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces running sums over the first 32 elements: each packed long is added to running, with
     * silent long overflow, and out[idx] holds the sum after that element.
     */
    public long[] hashLongsP(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];

        int calc = 790739823;
        long running = 0L;
        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            int add = calc + val;
            int mm = state - seed ^ state - val;

            // Signed comparison; the first branch feeds the element into state and mm, and the
            // second only rotates add.
            if ((Integer.highestOneBit(seed) ^ add) > 18) {
                state += mm - mm ^ state + val;
                mm += seed + add ^ state * add;
            } else {
                add += Integer.rotateRight(add, state & 0x1f);
            }

            int shift = val & 0x1f;
            int loop = 3;
            do {
                // Adds the loop counter 3, 2 and 1 in turn; the element's low five bits set the
                // unsigned shift of add.
                state = state + (add >>> shift) + (mm + loop);
            } while (--loop > 0);

            int w = add & 0x65 ^ (seed | add);
            calc = w ^ state * mm - (w << shift);
            // The high half is ((state ^ calc) + (mm + state) * 739) ^ (rotateLeft(calc, 25) ^
            // state); the low half is calc as 32 unsigned bits.
            running += (long) ((state ^ calc) + (mm + state) * 739 ^ (Integer.rotateLeft(calc, 25) ^ state)) << 32 ^ calc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Derives one int from each of the first 32 inputs, then sorts them in place.
     */
    public int[] insertionSortQ(int[] in, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] arr = new int[len];

        int val = 790740213;
        for (int idx = 0; idx < len; idx++) {
            int v = in[idx];

            int t = ((val | val) ^ val & 0x332) - ((state >> (state & 0x1f)) + (val + v) * 981 ^ v);
            int sh = v & 0x1f;
            int u = val - t ^ t >>> sh;
            int w = u - (Integer.rotateRight(u, sh) ^ u + state);

            // Unless state ^ w is exactly 14, val is rebuilt from the element and w.
            if ((state ^ w) != 14) {
                int x = val + (val - v - (w >> (seed & 0x1f)));
                val = x - ((x + seed) * 57 ^ w >> (seed & 0x1f));
            } else {
                val += Integer.reverse(val) ^ state;
            }

            arr[idx] = Integer.rotateLeft(val, 30) + w ^ state;
        }

        // insertion sort, largest first when descending
        for (int i1 = 1; i1 < len; i1++) {
            int v0 = arr[i1];
            int j;
            // Only strictly greater values (strictly smaller when descending) are shifted right,
            // so equal values keep their relative order. Ascending {3, 1, 2} becomes {1, 3, 2},
            // then {1, 2, 3}.
            for (j = i1 - 1; j >= 0 && (descending ? arr[j] < v0 : arr[j] > v0); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = v0;
        }

        return arr;
    }

    /**
     * Running xor over the first 32 elements: out[i] is out[i - 1] xored with element i's packed
     * long, so xoring neighbouring outputs recovers that element's packed value.
     */
    public long[] cumulativeLongsR(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 790740359;
        int rot = reversed ^ 0x2f21bd87;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The element value is xored into mix at the end of this expression, after the other
            // terms are combined.
            mix = mix - ((seed ^ mix) - rot * rot) - rot ^ Integer.rotateLeft(rot, state & 0x1f) ^ v;
            int rounds = 2;
            do {
                state ^= (state >> (state & 0x1f)) + ((seed | rot) ^ rot & 0x96);
                mix ^= (Integer.highestOneBit(rounds) ^ state) + (rot - state);
            } while (--rounds > 0);
            state += mix - mix + (Integer.highestOneBit(seed) ^ mix);
            // rot moves by seed times the new state on each element.
            rot += seed * state;
            sum ^= (long) (Integer.rotateLeft(mix, 25) ^ state ^ rot) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row's columns right to left through the index cols
     * - 1 - j; null rows are skipped.
     */
    public long hashMatrixS(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int calp = 790739782;
        int rot = bits ^ 0x2f21bb46;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int ax = m[i][cols - 1 - j];

                int yy = calp - (rot + rot) + (rot ^ state);
                int loh = rot ^ (Integer.lowestOneBit(ax) ^ state);
                // Takes the first branch only when reverseBytes(seed) ^ loh is exactly 27.
                // Otherwise state absorbs the rotated yy.
                if ((Integer.reverseBytes(seed) ^ loh) == 27) {
                    loh ^= (yy ^ yy) - ((yy | loh) ^ yy & 0x2f1);
                    yy ^= Integer.reverseBytes(ax);
                } else {
                    state -= Integer.rotateLeft(yy, ax & 0x1f) ^ yy + state;
                }
                calp = yy - ((Integer.bitCount(loh) ^ yy) - ((loh | ax) ^ loh & 0x326))
                        ^ ((loh + state) * 313 ^ Integer.rotateRight(state, state & 0x1f));
                // The cell's bit-reversed value and the new calp both feed rot for the next cell.
                rot = loh + (Integer.reverse(ax) ^ loh ^ calp + state);
            }
        }

        return (long) (Integer.rotateLeft(calp, 22) - rot ^ state) << 32 ^ calp & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs. The countdown rounds - 1 - os enters acc on
     * each element.
     */
    public List<Long> expandLongsT(int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverse(acc);
        int state = 790740327;
        int rot = reversed ^ 0x2f21bd67;
        List<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, limit));

        for (int os = 0; os < rounds; os++) {
            int m = acc - (rot << (seed & 0x1f));
            // m - m is zero, so rot becomes the negation of state shifted right arithmetically by
            // m's low five bits.
            rot = m - m - (state >> (m & 0x1f));
            int u = Integer.bitCount(state) ^ rot;
            state ^= (rot >>> (seed & 0x1f)) - (u + u);
            acc = (u & 0x10c ^ (rounds - 1 - os | u)) + (rot ^ seed);
            for (int k = 0; k < 2; k++) {
                acc ^= (rot + acc) * 151 + (rot >> (rot & 0x1f));
            }
            out.add((long) (Integer.rotateLeft(state, 18) - rot ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Running xor over the first 32 elements, as in the other xor variant; out[i] xored with out[i
     * - 1] gives element i's packed value.
     */
    public long[] cumulativeLongsU(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 790739798;
        int rot = bits ^ 0x2f21bb56;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];

            for (int q = 0; q < 2; q++) {
                // Signed comparison; which branch runs depends on whether xoring seed's top set
                // bit into state makes it smaller.
                if ((Integer.highestOneBit(seed) ^ state) < state) {
                    mix += rot * mix + (mix - rot);
                } else {
                    rot += seed + mix;
                }
            }

            int[] ds = new int[4];
            int t = mix + rot - (Integer.bitCount(rot) ^ rot);
            state = t - (mix + mix + (t + mix));
            ds[0] = state + state;
            ds[1] = Integer.rotateRight(mix, state & 0x1f);
            ds[2] = rot * state;
            ds[3] = seed ^ mix;

            // Each part's low five bits give the arithmetic shift of state for one of the four rot
            // updates.
            for (int qz = 0; qz < 4; qz++) {
                rot ^= rot + mix - (state >> (ds[qz] & 0x1f));
            }

            // The element value enters here, xored into mix.
            mix ^= Integer.rotateLeft(rot, rot & 0x1f) ^ v;
            rot += (rot + state) * 263;

            sum ^= (long) (Integer.rotateLeft(mix, 28) + rot ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the gcd of two positive numbers derived from a and b, xored with a sign-extended
     * mixed int. Widening to long before abs keeps Integer.MIN_VALUE from overflowing, and the
     * added 1 keeps both numbers at least 1.
     */
    public long gcdMixV(int a, int b) {
        int acc = a ^ b ^ seed;
        int rot = Integer.reverse(acc) ^ 0x2f21bc6c;
        int m = acc ^ seed * acc + Integer.rotateLeft(acc, acc & 0x1f);

        for (int rm = 0; rm < 3; rm++) {
            int t = rot - 964244080;
            // Each of the three rounds folds m and its byte-reversed form into rot.
            rot = t + ((m + 790740076) * 315 + (Integer.reverseBytes(m) ^ t));
        }

        int u = rot ^ (m ^ a) - (m - 790740076);
        int w = m ^ (m + u) * 955;
        int z = 790740076 + (seed + u) * 683;
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (w ^ Integer.rotateLeft(z, 18) ^ u);
    }

    /**
     * Hashes up to 16 by 16 cells in row order and column order, skipping null rows.
     */
    public long hashMatrixW(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790740181;
        int rot = reversed ^ 0x2f21bcd5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int second = m[i][j];

                int q = mix ^ ((state | rot) ^ state & 0x3d0);
                int z = state - (rot + seed) ^ rot * q + (rot ^ rot);
                rot -= (z | seed) ^ z & 0x194;
                mix = q - (z + seed - ((z | z) ^ z & 0x282));
                state = z ^ (mix ^ mix) + (mix ^ second);

                // (rot - seed) & 3 chooses the update; values 2 and 3 share the default.
                switch (rot - seed & 3) {
                    case 0:
                        rot ^= second + mix;
                        break;
                    case 1:
                        state -= seed * mix + ((state | mix) ^ state & 0x119);
                        break;
                    default:
                        mix ^= mix - seed ^ (Integer.highestOneBit(state) ^ state);
                        break;
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 26) + rot ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps the first 32 elements to one int each, with state, mix and rot carried between
     * elements.
     */
    public int[] mixArrayX(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790740479;
        int rot = reversed ^ 0x2f21bdff;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int mixA = values[i];
            state ^= mix + rot - (mix - state);
            for (int j = 0; j < 3; j++) {
                mix = mix + (state + state ^ (mix + mixA) * 993) - (state + j) * 519;
            }
            int[] parts = new int[4];
            mix += state + rot;
            rot ^= mix ^ mixA;
            parts[0] = state - mix;
            parts[1] = Integer.reverseBytes(rot) ^ rot;
            parts[2] = (mix | state) ^ mix & 0x204;
            parts[3] = Integer.bitCount(mixA) ^ state;
            // Each pass overwrites mix, so mix leaves the loop as state rotated by the low five
            // bits of the last part.
            for (int p = 0; p < 4; p++) {
                mix = Integer.rotateLeft(state, parts[p] & 0x1f);
            }
            out[i] = Integer.rotateLeft(mix, 5) ^ state ^ rot;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read from the last of them back. acc, state and rot
     * all enter the returned value.
     */
    public int hashStringY(String s, int seedExtra) {
        int acc = seedExtra ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 790740434;
        int rot = reversed ^ 0x2f21bdd2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.reverseBytes(rot);
            Integer.rotateRight(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                state -= state - state;
            }
            rot += acc + state + c;
            // acc becomes acc * (1 - seed), modulo 2^32.
            acc -= seed * acc;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(rot, seed & 0x1f) == acc) {
                    state -= Integer.rotateLeft(rot, rot & 0x1f);
                } else {
                    // acc ^ (lowestOneBit(acc) ^ acc) is lowestOneBit(acc), so acc is cut down to
                    // its lowest set bit: 12 becomes 4, and 0 stays 0.
                    acc ^= Integer.lowestOneBit(acc) ^ acc;
                }
            }
            // Both shifts are unsigned and use each value's own low five bits.
            state ^= (acc >>> (acc & 0x1f)) - (state >>> (state & 0x1f));
        }
        return Integer.rotateLeft(state, 2) + rot ^ acc;
    }

    /**
     * Splits the first 64 characters in forward order and cuts when the low two bits of the mixed
     * value are both zero.
     */
    public String[] splitStringZ(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 790739858;
        int rot = reversed ^ 0x2f21bb92;
        char[] chars = (text == null) ? new char[0] : text.toCharArray();
        int len = Math.min(chars.length, 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            for (int k = 0; k < 2; k++) {
                int t = rot - ((rot | ch) ^ rot & 0x31);
                rot = t - (t + mix);
            }
            state = Integer.highestOneBit(rot) ^ mix ^ ((mix | state) ^ mix & 0x120) - (state ^ mix);
            // Signed comparison: the first branch xors the character into state, and the second
            // moves mix by rot - state.
            if ((mix ^ rot) < rot) {
                state ^= mix ^ ch;
            } else {
                mix += rot - state;
            }
            int u = rot ^ seed * state + (state ^ ch);
            // The new rot adds u to (u | mix) ^ (u & 0x291) and carries the character into the
            // next step.
            rot = u + ((u | mix) ^ u & 0x291);

            sb.append(ch);

            if (((Integer.rotateLeft(mix, 8) - rot ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
