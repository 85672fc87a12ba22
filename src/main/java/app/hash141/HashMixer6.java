/*
 * Deterministic bit-mixing routines that turn ints, longs, strings, arrays, matrices and maps into
 * hashes, printable codes, chunk lists, counts, buckets and sorted arrays. Every method reads the
 * public seed field and keeps all other working state in locals, so calls on one instance share
 * nothing but seed. Array and string inputs are capped (32 elements, 64 characters, or 16 rows by
 * 16 columns), and a null array, string or map is handled as empty. Inside a method, elements are
 * folded one at a time into running accumulators, so each output depends on every element before
 * it. The methods do not call one another, and only foldInt reaches another class, through
 * MixingHasher.
 */
package app.hash141;

import app.hash31.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {

    public final long salt;
    /**
     * Every method below reads this as starting state or as a per-step operand; it is public and
     * not final, so assigning it changes all later results of the same instance, and no method in
     * the class writes it.
     */
    public int seed = 639898;

    public HashMixer6() {
        salt = 893814686L;
    }

    /**
     * Scans at most the first 32 values, threading h and acc through them, and returns the highest
     * index whose derived check value equals key, or -1 when none does, including for a null or
     * empty array. Because h changes after every element, whether index i matches depends on all
     * values before it, not only on values[i].
     */
    public int lastMatchIndex(int[] values, int key) {
        int h = seed ^ key;
        Integer.reverseBytes(h);
        int rounds = values == null ? 0 : Math.min(values.length, 32);

        int out = -1;
        int acc = 893814954;

        for (int i = 0; i < rounds; i++) {
            int v = values[i];
            // The mask keeps the rotation distance in 0..31; for v = 37 the distance is 5.
            int rot = Integer.rotateRight(acc, v & 0x1f);

            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                // Java binds & tighter than ^, so this reads (seed | h) ^ (h & 0x3d2); the same
                // precedence holds for every a ^ b & mask pattern in this class.
                acc ^= rot * h + ((seed | h) ^ h & 0x3d2);
                rot -= acc - next - (acc - h);
            }

            int t = rot + ((rot | h) ^ rot & 0x2f5);
            acc = h - h - (h - t);
            // h is updated only after t and acc are taken, so the check below sees the h that also
            // starts the next element.
            h -= v * h;

            if ((Integer.rotateRight(t, h & 0x1f) ^ t ^ (Integer.rotateLeft(acc, 20) ^ h)) == key) {
                // A later match overwrites an earlier one, so the last matching index is returned.
                out = i;
            }
        }

        return out;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, with an empty array
     * for a null source. key enters only through the initial h, and each byte also depends on the
     * acc, mix and h carried from all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] src, int key) {
        int h = key ^ seed;
        int rev = Integer.reverse(h);
        int acc = 893814695;
        int mix = rev ^ 0x354687a7;

        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = src[i];

            int t = acc + (h + acc - Integer.rotateLeft(mix, seed & 0x1f));
            // b is a signed byte and is sign-extended when widened, so a byte 0xF0 enters as -16.
            acc = t - (t ^ b);
            int u = h + (h ^ h);

            for (int j = 0; j < 4; j++) {
                acc -= (Integer.reverse(b) ^ u) - (acc + mix);
                mix -= acc * mix;
            }

            mix += (seed + mix) * 309 - ((acc | u) ^ acc & 0x23f);
            h = (u ^ mix) + (mix << (b & 0x1f));

            // The cast keeps only the low 8 bits of the int, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ h);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit value; for an array of length 40 only the first 32 are
     * used, read from src[31] down to src[0]. A null or empty array returns a value built only
     * from the initial state.
     */
    public long hashLongs(long[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893815364;
        int mix = rev ^ 0x35468a44;

        int n = src == null ? 0 : Math.min(src.length, 32);

        // values are consumed from last to first
        for (int i = 0; i < n; i++) {
            long v = src[n - 1 - i];
            int current = seed;

            // The fold xors the high and low halves so both reach the 32-bit step; v =
            // 0x0000000100000002L folds to 3.
            int t = acc + ((acc >> (current & 0x1f)) + ((int) (v ^ v >>> 32) + acc));
            mix += (state ^ state) + t * current;
            int shift = state & 0x1f;
            acc = t + (t << shift) - (current ^ state ^ state * state);

            for (int r = 2; r > 0; r--) {
                if (mix - mix <= state) {
                    acc += mix << (seed & 0x1f);
                } else {
                    mix += (Integer.bitCount(state) ^ acc) + Integer.rotateRight(acc, shift);
                }
            }
        }

        // This binds as ((long) high << 32) ^ (acc & 0xffffffffL); the mask stops a negative acc
        // from sign-extending into the upper half, so acc = -1 contributes 0x00000000FFFFFFFF and
        // not all ones.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one character per input character for up to 64 characters, with null treated as
     * empty, each chosen from the running state, mix and key.
     */
    public String encodeToken(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 893814718;
        int key = bits ^ 0x354687be;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int current = seed;

            state = state - (state + current - (mix + state) * 987) ^ (current ^ key) + (mix + mix) * 583;
            mix += key + mix + ((mix | state) ^ mix & 0x19c);

            int t = key - (mix ^ state);
            for (int k = 3; k > 0; k--) {
                t = state + state;
            }

            key = mix << (t & 0x1f);

            // Masking gives 0..63 and adding 32 moves it to 32..95, the printable ASCII run from
            // space to underscore; a masked value of 33 yields 'A'.
            out.append((char) (((Integer.rotateLeft(mix, 10) ^ state ^ key) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Packs its result into 64 bits the same way hashLongs does, but reads values in forward order
     * and folds each long to 32 bits first.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 893815007;
        int mix = bits ^ 0x354688df;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = (state + state) * 503 + acc;

            int r = 2;
            // The body runs exactly twice per value: r starts at 2, and --r > 0 fails after the
            // second pass.
            do {
                int current = seed;
                if ((mix ^ current) <= 22) {
                    mix -= current + state;
                } else {
                    state ^= (state >> (current & 0x1f)) - Integer.rotateLeft(mix, t & 0x1f);
                }
            } while (--r > 0);

            int u = t >> (folded & 0x1f);
            state += ((t | state) ^ t & 0x3c1) + u;
            acc = (state + mix) * 507 - u;

            for (int k = 3; k > 0; k--) {
                acc += mix * acc;
                mix ^= mix ^ mix;
            }
        }

        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The result has the input length capped at 32, or is empty for null, and out[i] depends on
     * src[0..i] because state carries forward.
     */
    public int[] mixInts(int[] src) {
        int state = seed;
        Integer.reverse(state);

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = state * state ^ (0x35468a1c ^ v);
            int u = t - (seed + state - (Integer.highestOneBit(v) ^ t));
            int w = state + (((seed | 0x35468a1c) ^ 0x204) - (state + state));
            // The old state feeds t, u and w before being replaced here, and out[i] below reads
            // the new value.
            state = w - (w - v + Integer.rotateRight(u, 28)) - (u + 893815324) * 265;

            out[i] = Integer.rotateLeft(893815324, 6) ^ state ^ u;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters together with key; a 70-character input is read from index 63
     * down to 0, so its last 6 characters are ignored, and a null input hashes like the empty
     * string.
     */
    public int hashStringSeeded(String input, int key) {
        int h = key ^ seed;
        int rev = Integer.reverseBytes(h);
        int c = 893815280;
        int s = rev ^ 0x354689f0;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        // characters are consumed from last to first
        for (int i = 0; i < n; i++) {
            h += (input.charAt(n - 1 - i) + s) * 291 ^ h - h;
            Integer.highestOneBit(h);
            Integer.lowestOneBit(c);
            Integer.rotateRight(s, h & 0x1f);

            for (int j = 0; j < 4; j++) {
                h -= (c + h) * 865;
            }

            for (int j = 2; j > 0; j--) {
                s += h * s;
                c ^= (seed + h) * 765;
            }

            // Both shift and rotation distances are taken from low five bits, so they stay in
            // 0..31.
            s -= c << (h & 0x1f) ^ Integer.rotateRight(s, s & 0x1f);
            c += Integer.lowestOneBit(seed) ^ c;
        }

        return Integer.rotateLeft(c, 20) ^ h ^ s;
    }

    /**
     * Runs x through a freshly created MixingHasher, then mixes that result with seed; pre feeds
     * both h and the else branch below.
     */
    public int foldInt(int x) {
        int pre = new MixingHasher().mixHash(x);

        int h = seed ^ pre;
        int t = Integer.reverseBytes(h) ^ 0x35468853;
        int state = seed;
        int u = t + (893814867 * state - (h ^ t));
        int rot = Integer.rotateLeft(893814867, state & 0x1f);
        int w = u & 0x2c7 ^ (seed | u) ^ rot;

        int q = (w ^ Integer.highestOneBit(w)) - (893814867 + h);
        int kk = 0x35468853 ^ (Integer.reverse(893814867) ^ q);

        // The test picks exactly one branch: either q is rebuilt from h, or kk absorbs pre.
        if (((kk | q) ^ kk & 0x107) > q) {
            int sum = q + (h + q);
            q = seed + sum - Integer.rotateRight(h, sum & 0x1f);
        } else {
            kk ^= h * pre + (pre + h);
        }

        return Integer.rotateLeft(kk, 8) - q ^ h;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed text plus a hex suffix from "0" to
     * "1f", with an empty map for a null array. A null item gives an empty text part and hash 0.
     * Because state advances per item, the same string at two positions can get different suffixes
     * and so be counted under separate keys.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893814868;
        int mix = rev ^ 0x35468854;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hash = s == null ? 0 : s.hashCode();

            int r = 3;
            do {
                // This do-while runs three times, with r at 3, 2 and 1 as rotation distances.
                if (Integer.rotateRight(mix, mix & 0x1f) >= mix) {
                    acc += (mix + mix) * 537;
                } else {
                    acc = (acc + mix) * 373 ^ Integer.rotateLeft(mix, r & 0x1f);
                }
            } while (--r > 0);

            int t = seed + state + (Integer.lowestOneBit(mix) ^ acc) + Integer.rotateLeft(state, seed & 0x1f);
            int u = state - ((state + t) * 73 ^ (Integer.reverseBytes(hash) ^ acc));

            for (int k = 4; k > 0; k--) {
                int w = u - (u + u + Integer.rotateRight(acc, seed & 0x1f));
                u = Integer.rotateRight(w, w & 0x1f) ^ t * w;
            }

            state = u * acc;
            mix = Integer.bitCount(seed) ^ state;

            // The mask limits the suffix to 0..31, written as unpadded lowercase hex, so 10
            // becomes "a" and 31 becomes "1f", giving keys such as "ab1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x1f);

            // A new key starts at 1 and a seen key is incremented; LinkedHashMap keeps keys in
            // first-seen order.
            Integer prev = result.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            result.put(key, count);
        }

        return result;
    }

    /**
     * Encodes up to 64 characters into as many characters in 32..95, with null treated as empty.
     */
    public String encodeText(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 893815122;
        int mix = rev ^ 0x35468952;

        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            state -= (seed ^ state) + (state ^ state);

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                state += Integer.bitCount(state) ^ acc;
                mix -= (mix ^ next) - (state - seed);
            }

            mix ^= acc + acc - (mix >>> (seed & 0x1f));

            int z = 2;
            do {
                if (((state | z) ^ state & 0x179) < state) {
                    acc ^= state >>> (state & 0x1f);
                } else {
                    acc += (state | mix) ^ state & 0xb1;
                }
            } while (--z > 0);

            // This doubles acc and adds the character code, the only point where the character
            // enters the state.
            acc += c + acc;

            out.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces that join back into that prefix; a
     * piece closes after a character when the low two bits of the check value are zero. Null or
     * empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893814968;
        int mix = rev ^ 0x354688b8;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            state = state * acc ^ (state + state) * 933;

            for (int j = 0; j < 4; j++) {
                int t = mix * c;
                mix = t ^ ((t + acc) * 329 ^ (state ^ t));
            }

            int u = acc - (mix + acc) * 389;
            acc = u ^ mix - mix - (state + u);

            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                if (state + acc <= 12) {
                    mix = (state + c) * 515;
                } else {
                    acc ^= Integer.rotateLeft(state, next & 0x1f) ^ state + state;
                }
            }

            mix += Integer.rotateRight(acc, state & 0x1f) + ((acc | mix) ^ acc & 0x1c2);
            // append returns the same builder, so this only adds c to the open piece.
            cur = cur.append(c);

            // The test passes for one of the four patterns of the low two bits.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                // The closed piece has been copied by toString, so a fresh builder starts the next
                // one.
                cur = new StringBuilder();
            }
        }

        // Keeps characters after the last cut, and the length test avoids adding an empty final
        // piece.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same splitting contract as splitChunks, but a cut is decided by a different state walk and
     * the result is a List.
     */
    public List<String> splitChunksAlt(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 893814949;
        int mix = rev ^ 0x354688a5;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = seed;

            int t = acc * mix + (state + state) ^ ((state | current) ^ state & 0x69);
            state = (state ^ t - current) - ((mix | t) ^ mix & 0x197);
            acc = t - (state + state) * 11;

            for (int r = 1; r > 0; r--) {
                int next = r - 1;
                if (acc - next != acc) {
                    mix = mix + c + (Integer.reverseBytes(mix) ^ acc);
                } else {
                    mix ^= (acc ^ mix) - (Integer.reverseBytes(mix) ^ acc);
                }
            }

            cur = cur.append(c);

            // Only bit 2 is tested: a check value of 0b1011 has it clear and closes the piece,
            // while 0b0100 does not.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts the first 32 items under the trimmed text plus a hex suffix in "0".."1f", with null
     * items counted under the bare suffix; the suffix comes from state that advances once per
     * item.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893815134;
        int mix = rev ^ 0x3546895e;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            mix += (state + acc) * 429 - (mix - state);
            state = (Integer.reverseBytes(seed) ^ state) - (state + mix) * 609 + mix;
            int t = acc + (((acc | acc) ^ acc & 0x87) - (Integer.reverse(acc) ^ state));

            for (int j = 0; j < 2; j++) {
                int u = mix ^ (mix >> (seed & 0x1f)) - (Integer.reverseBytes(t) ^ t);
                mix = (u ^ j) + (t >> (u & 0x1f));
            }

            int w = t ^ ((mix | state) ^ mix & 0x20d);
            acc = w + (Integer.rotateLeft(state, w & 0x1f) + (state + w) * 139);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);

            // A new key starts at 1 and a seen key is incremented, in first-seen order.
            Integer prev = result.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            result.put(key, count);
        }

        return result;
    }

    /**
     * Splits up to 64 characters taken from the end, so the pieces join to the reversed prefix:
     * "abc" gives pieces that join to "cba". A piece closes when the low bit of the check value is
     * zero, and leftovers form a final piece.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 893815186;
        int mix = rev ^ 0x35468992;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // characters are consumed from last to first
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per character holds the products mixed into mix below.
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - i);

            int t = acc - ((Integer.highestOneBit(state) ^ state) - (mix + acc));
            int u = (t >>> (t & 0x1f)) + (mix ^ state);
            acc = u + (Integer.rotateLeft(state, u & 0x1f) - (state - u));

            parts[0] = acc * mix;
            parts[1] = (acc + c) * 921;
            parts[2] = Integer.lowestOneBit(state) ^ acc;
            parts[3] = seed * acc;

            for (int j = 0; j < 4; j++) {
                mix -= Integer.lowestOneBit(parts[j]) ^ mix;
            }
            mix -= (state + mix) * 919;

            for (int j = 0; j < 2; j++) {
                int w;
                // Within the two passes, the first branch also resets state before w is
                // subtracted.
                if ((Integer.lowestOneBit(mix) ^ acc) > 8) {
                    state = Integer.highestOneBit(mix) ^ mix;
                    w = (acc | c) ^ acc & 0x124;
                } else {
                    w = acc * acc;
                }
                state -= w;
            }

            cur = cur.append(c);

            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes each value into out, then sorts those mixed values, so the result is ordered but is
     * not a rearrangement of src. Null gives an empty array, and at most 32 values are used.
     */
    public int[] sortIntsBySelection(int[] src, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 893814748;
        int mix = bits ^ 0x354687dc;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            mix ^= (seed ^ state) - (state ^ state);
            int t = state ^ mix - state;
            int u = acc + ((v | acc) ^ acc & 0x299);

            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(mix) ^ mix) == mix) {
                    int current = seed;
                    t ^= ((u | current) ^ u & 0x34) - (current ^ mix);
                } else {
                    u = t + t;
                }
            }

            state = t + (u * t - (t - mix));
            acc = u ^ state;

            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }

        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best. Ascending {3, 1,
                // 2}: pass 0 finds 1 and swaps to {1, 3, 2}, and pass 1 finds 2, giving {1, 2, 3}.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            // When best equals i the swap writes the same value back.
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }

        return out;
    }

    /**
     * Encodes up to 64 characters into as many characters in 32..95, with null treated as empty.
     */
    public String encodeString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 893815036;
        int mix = bits ^ 0x354688fc;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int sel = (state ^ state) & 3;
            if (sel == 0) {
                acc = state << (seed & 0x1f);
            } else if (sel == 1) {
                mix += Integer.reverseBytes(mix) ^ state;
            } else if (sel == 2) {
                acc -= Integer.rotateRight(state, c & 0x1f);
            } else if (sel == 3) {
                state ^= mix ^ acc;
            } else {
                acc += mix + acc + Integer.rotateLeft(mix, state & 0x1f);
            }

            state -= Integer.lowestOneBit(acc) ^ mix ^ seed + acc;
            Integer.rotateLeft(mix, mix & 0x1f);

            for (int j = 0; j < 3; j++) {
                mix += ((acc | mix) ^ acc & 0x35a) - (mix - seed);
            }

            // Under wrapping arithmetic acc - (acc - state) equals state, so the character here
            // sets only the rotation distance.
            acc = Integer.rotateRight(acc - (acc - state), c & 0x1f);

            sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads at most 16 rows and 16 columns per row; null rows are skipped, and ragged rows use
     * their own length.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x35468991;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            // each row is consumed from its last column to its first
            for (int c = 0; c < cols; c++) {
                int x = row[cols - 1 - c];
                int t = state + (Integer.reverse(x) ^ state);

                for (int j = 0; j < 2; j++) {
                    // The product can wrap past the int range, so this test can pass even when acc
                    // is positive.
                    if ((acc + j) * 715 < acc) {
                        acc -= ((seed | 0x35468991) ^ 0x10) - (Integer.bitCount(x) ^ acc);
                    } else {
                        t ^= (0x35468991 | t) ^ 0x91;
                    }
                }

                for (int j = 0; j < 2; j++) {
                    t -= Integer.rotateLeft(893815185, acc & 0x1f);
                }

                state = t + (Integer.rotateRight(893815185, t & 0x1f) ^ 893815185 * t);
                acc ^= (seed ^ acc) + (Integer.reverseBytes(acc) ^ acc);
            }
        }

        return (long) (Integer.rotateLeft(893815185, 17) ^ state ^ acc) << 32 ^ 893815185 & 0xffffffffL;
    }

    /**
     * Copies each entry of in, in in's iteration order, under a key of prefix plus the key text
     * plus an unmasked hex tag from the running state; null in gives an empty map and null prefix
     * is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int rot = 893815147;
        int mix = rev ^ 0x3546896b;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int current = seed;

            int t;
            if (((rot | current) ^ rot & 0x30) == 12) {
                t = mix + rot * current;
                state -= rot * current;
            } else {
                t = mix - (rot >> (state & 0x1f));
            }

            rot = Integer.rotateLeft(state, current & 0x1f);
            mix = t + (Integer.bitCount(t) ^ state);
            state ^= (hk | rot) ^ rot & 0x1a9 ^ mix + hk;

            // toHexString writes negative ints as eight two's-complement digits, so -1 becomes
            // "ffffffff"; if two entries give the same outKey, put keeps the later value in the
            // first entry's position.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(rot, 1) + mix ^ state);
            String outValue = String.valueOf(e.getValue());

            out.put(outKey, outValue);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters read from the end into as many characters in 32..95.
     */
    public String mixString(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 893815015;
        int mix = rev ^ 0x354688e7;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        // characters are consumed from last to first
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = state ^ state * c + (c + mix);
            int current = seed;
            acc += t + current + (t >>> (current & 0x1f));
            state = t ^ Integer.reverse(t);

            for (int j = 0; j < 2; j++) {
                if (((state | acc) ^ state & 0x10e) < 11) {
                    acc = mix * mix - (state - mix);
                } else {
                    state += (Integer.lowestOneBit(mix) ^ acc) + (seed + acc) * 831;
                }
            }

            out.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose check value equals targetHash, or -1; state
     * carries across elements, so a match depends on earlier values.
     */
    public int findIndexOfHash(int[] xs, int targetHash) {
        int h = seed ^ targetHash;
        int bits = Integer.bitCount(h);
        int acc = 893814734;
        int mix = bits ^ 0x354687ce;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int sum = h + mix;

            for (int r = 2; r > 0; r--) {
                int shift = sum & 0x1f;
                acc -= Integer.rotateLeft(acc, shift) + (sum >> shift);
            }

            mix = (sum + sum) * 631;
            h = sum & 0x387 ^ (sum | x) ^ mix - x;
            acc += (mix << (seed & 0x1f)) + (x + acc);

            if ((Integer.rotateLeft(acc, 25) ^ h ^ mix) == targetHash) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes one int with seed through a single branch chosen by the sign of k.
     */
    public int mixInt(int v) {
        int k = seed ^ v;
        int s = (Integer.reverse(k) ^ 0x354687c7) + ((v | k) ^ k & 0x11d);

        int r = 1;
        // The body runs exactly once: r-- > 0 tests 1, then leaves r at 0.
        while (r-- > 0) {
            // Zero and negative k take the else branch.
            if (k > 0) {
                k -= (k | 0x354687c7) ^ k & 0x121 ^ (Integer.reverseBytes(893814727) ^ 0x354687c7);
            } else {
                s += k * 893814727;
            }
        }

        int t = s + seed * s;
        return Integer.rotateLeft(893814727, 28) ^ k - (k + k) ^ t;
    }

    /**
     * key is symmetric in x1 and x2, but x1 also feeds u and the result directly, so the mix is
     * not built symmetrically.
     */
    public int mixIntPair(int x1, int x2) {
        int key = x2 ^ x1 ^ seed;
        int rev = Integer.reverseBytes(key);
        int acc = 893814947;
        int h = rev ^ 0x354688a3;

        int rot = Integer.rotateLeft(key, key & 0x1f);
        int shift = h & 0x1f;
        int t = key - (rot + Integer.rotateLeft(h, shift));

        int r = 4;
        do {
            acc += Integer.rotateRight(h, shift) + (t + acc) * 797;
            t -= (h | r) ^ h & 0x393 ^ acc * acc;
        } while (--r > 0);

        for (int j = 0; j < 4; j++) {
            acc += h - h ^ t << (acc & 0x1f);
        }

        int u = h ^ (acc + x1) * 795 + (h - seed);
        return Integer.rotateLeft(acc, 21) ^ t - ((t + acc) * 787 + (acc - x1)) ^ u;
    }

    /**
     * Mixes each value, then insertion-sorts the mixed values. Ascending {5, 2, 4}: at i = 1, 2
     * shifts 5 right to give {2, 5, 4}; at i = 2, 4 shifts 5 to give {2, 4, 5}.
     */
    public int[] sortIntsByInsertion(int[] src, boolean descending) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893815033;
        int mix = rev ^ 0x354688f9;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            acc -= state + state - (state ^ mix);
            state -= acc * acc;

            int sel = mix + state & 3;
            if (sel == 0) {
                state ^= Integer.rotateLeft(state, v & 0x1f);
            } else if (sel == 1) {
                mix += (acc ^ state) + Integer.rotateLeft(state, v & 0x1f);
            } else {
                mix ^= Integer.highestOneBit(acc);
            }

            mix += v;
            out[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            // The scan stops at j = -1 or at the first element that should stay in front of v, so
            // j + 1 is the insertion slot.
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Chooses one of two updates by comparing v with a seed-rotated constant, then folds v into
     * the result.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int acc = 893815512;
        int mix = bits ^ 0x35468ad8;

        if (Integer.rotateLeft(893815512, seed & 0x1f) != v) {
            acc = 893815512 - (h ^ mix);
            mix += (h + h) * 991;
        } else {
            h += (h + v) * 835 + (893815512 + h) * 951;
        }

        int t = acc - ((seed | mix) ^ mix & 0xdc);
        int u = mix - (h * h ^ (mix ^ t));
        return (v | u) ^ u & 0x37c ^ Integer.rotateLeft(t, 30) - u;
    }

    /**
     * Mixes the inputs into h, t and w, then xors those bits into the greatest common divisor of
     * two operands derived from x1 and x2.
     */
    public long gcdDigest(int x1, int x2) {
        int key = x1 ^ x2 ^ seed;
        int rev = Integer.reverseBytes(key);
        int acc = 893815109;
        int mix = rev ^ 0x35468945;

        int h = key + (893815109 - mix - ((seed | 0x35468945) ^ 0x101));
        int t = mix + (h >> (x1 & 0x1f));

        for (int r = 4; r > 0; r--) {
            if ((acc ^ h) > t) {
                t -= seed * h;
            } else {
                acc -= (acc + acc) * 637;
            }
        }

        int u = acc + ((Integer.lowestOneBit(seed) ^ h) - (Integer.highestOneBit(x1) ^ acc));
        int w = u ^ (t >> (u & 0x1f) ^ ((h | h) ^ h & 0x289));

        // The widening cast lets Math.abs turn Integer.MIN_VALUE into 2147483648 without overflow,
        // and the +1 makes a and b at least 1, so the modulo below never divides by zero.
        long a = Math.abs((long) x1) + (h & 0xff) + 1L;
        long b = Math.abs((long) x2) + (w & 0xff) + 1L;

        // greatest common divisor by Euclid's algorithm
        while (b != 0L) {
            // For a = 8 and b = 12: 8 % 12 = 8 gives (12, 8), then 12 % 8 = 4 gives (8, 4), then 8
            // % 4 = 0 gives (4, 0), and the gcd is 4.
            long rem = a % b;
            a = b;
            b = rem;
        }

        // The int operand is sign-extended to long, so a negative mix value flips the upper 32
        // bits of the gcd.
        return a ^ (h ^ Integer.rotateLeft(w, 7) ^ t);
    }

    /**
     * Places each of the first 32 values into one of six buckets, keyed 0..5, that appear in order
     * of first use; each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893815514;
        int mix = rev ^ 0x35468ada;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t;
            if (acc * acc <= acc) {
                t = acc * v - (state ^ Integer.reverseBytes(mix));
                state = Integer.rotateRight(t, t & 0x1f);
            } else {
                t = acc + ((acc ^ state) - (seed + state) * 459);
            }

            int u = ((mix ^ (state >>> (t & 0x1f) ^ state * state)) >> (state & 0x1f)) - Integer.rotateRight(t, v & 0x1f);

            for (int r = 3; r > 0; r--) {
                if ((t + t) * 59 == u) {
                    t ^= u + u ^ Integer.rotateLeft(u, seed & 0x1f);
                } else {
                    u += (state + state) * 303;
                }
            }

            acc = t + (u + t) * 883;
            mix = u ^ (seed ^ acc) - (acc - u);

            // Clearing the sign bit first keeps the remainder in 0..5; a raw -7 % 6 would give -1.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored number is v ^ mix, not v.
            list.add(Integer.valueOf(v ^ mix));
        }

        return out;
    }

    /**
     * Hashes up to 64 characters together with key, each character entering acc and then h through
     * four rounds.
     */
    public int hashStringKeyed(String s, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 893814753;
        int mix = bits ^ 0x354687e1;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            mix ^= h - acc;
            acc = acc ^ Integer.rotateLeft(acc, mix & 0x1f) + (c ^ mix) ^ (h + mix) * 731;
            h = Integer.lowestOneBit(acc) ^ acc;

            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                int t = h ^ (mix + mix) * 419 - Integer.rotateLeft(mix, seed & 0x1f);
                h = t - (t ^ next);
            }
        }

        return Integer.rotateLeft(acc, 21) - mix ^ h;
    }

    /**
     * Like gcdDigest, a and b are each at least 1 before Euclid runs, and the gcd is then xored
     * with mix-derived bits.
     */
    public long gcdSignature(int x1, int x2) {
        int key = x1 ^ x2 ^ seed;
        int rev = Integer.reverse(key);
        int acc = 893815212;
        int mix = rev ^ 0x354689ac;

        int h = key - (Integer.reverseBytes(893815212) ^ key);
        for (int r = 1; r > 0; r--) {
            h = Integer.rotateRight(893815212, (seed ^ h) + (h ^ h) & 0x1f);
        }

        int k = 3;
        do {
            if (mix * k > h) {
                acc = Integer.rotateRight(h, h & 0x1f) - (acc + mix) * 731;
            } else {
                mix += ((h | h) ^ h & 0x6a) + (seed ^ h);
            }
        } while (--k > 0);

        int t = h - (h - acc + ((mix | h) ^ mix & 0x81));
        Integer.reverseBytes(t);
        int u = mix ^ x1;

        long a = Math.abs((long) x1) + (t & 0xff) + 1L;
        long b = Math.abs((long) x2) + (u & 0xff) + 1L;

        // greatest common divisor by Euclid's algorithm
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        // + binds tighter than ^, so rotateLeft(u, 7) + mix is formed before the xors, and the int
        // is sign-extended into the long.
        return a ^ (t ^ Integer.rotateLeft(u, 7) + mix);
    }

    /**
     * Output length is the input length capped at 32; out[i] depends on src[0..i] through acc, mix
     * and state.
     */
    public int[] transformInts(int[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 893815033;
        int mix = rev ^ 0x354688f9;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = (mix + mix) * 317 ^ (Integer.reverse(acc) ^ acc);
            acc += t + v + (Integer.lowestOneBit(seed) ^ acc);
            int current = seed;
            int u = t - (state >> (current & 0x1f));

            int p;
            int q;
            // The first branch runs only when the masked combination equals exactly 10.
            if (((u | current) ^ u & 0x3c9) == 10) {
                p = u + (state - state);
                q = p ^ v;
            } else {
                p = Integer.lowestOneBit(current) ^ state;
                q = state - seed;
            }

            int sum = p + q;
            mix = sum ^ (Integer.bitCount(v) ^ state ^ (sum ^ acc));
            out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value equals key, or -1 for no match
     * or a null array.
     */
    public int findLastMatch(int[] values, int key) {
        int h = seed ^ key;
        int rev = Integer.reverseBytes(h);
        int acc = 893815148;
        int mix = rev ^ 0x3546896c;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc ^ mix * v;
            int u = t ^ mix ^ (Integer.reverseBytes(t) ^ mix);
            mix ^= h ^ h;

            int sel = mix + mix & 3;
            if (sel == 0) {
                u -= u * u + (mix - v);
            } else if (sel == 1) {
                u = h - seed;
            } else if (sel == 2) {
                mix >>>= v & 0x1f;
            } else {
                mix = mix - h - (mix ^ Integer.reverseBytes(h));
            }

            acc = u + (mix << (u & 0x1f) ^ u - u);

            if ((Integer.rotateLeft(acc, 13) - mix ^ h) == key) {
                idx = i;
            }
        }

        return idx;
    }

    public int foldBits(int v) {
        int[] parts = new int[2];
        int h = v ^ seed;
        int t = 0x35468a1b ^ Integer.bitCount(h);
        // Keeping the top five bits gives 0..31, so shift equals top; h = 0xF8000000 gives 31.
        int top = h >>> 27;
        int shift = top & 0x1f;
        int acc = t + (Integer.rotateRight(top, shift) - (t ^ h));

        parts[0] = acc ^ acc;
        parts[1] = (top | acc) ^ top & 0x143;

        for (int i = 0; i < 2; i++) {
            // Each pass replaces acc with parts[i], so after the loop acc equals parts[1].
            acc ^= parts[i] ^ acc;
        }

        int u = acc - (top >>> shift ^ (top ^ top)) + (seed ^ top);
        return h ^ Integer.rotateLeft(top, 14) ^ u;
    }

    /**
     * Combines two ints with seed; x1 feeds h and the result beyond the shared key, and the loop
     * runs four rounds.
     */
    public int combineInts(int x1, int x2) {
        int key = x2 ^ x1 ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 893815000;
        int mix = bits ^ 0x354688d8;

        int h = (mix + 893815000) * 333 - (key ^ Integer.highestOneBit(mix));
        int state = seed;
        int t = 893815000 - state - (state + h);
        int u = Integer.bitCount(x1) ^ h ^ t * t ^ t;

        for (int r = 4; r > 0; r--) {
            h += u * x1;
            int shift = acc & 0x1f;
            acc ^= Integer.rotateLeft(h, shift) + Integer.rotateRight(acc, shift);
        }

        return Integer.rotateLeft(acc, 27) - (h - (x1 ^ u)) ^ u;
    }

    /**
     * Hashes up to 64 characters with key; the low two bits of mix * c select one of four updates
     * per character.
     */
    public int hashStringMixed(String s, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 893815003;
        int mix = bits ^ 0x354688db;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            mix = mix + mix ^ seed * h;
            int t = mix * c;

            int sel = t & 3;
            if (sel == 0) {
                h = t;
            } else if (sel == 1) {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f);
            } else if (sel == 2) {
                h ^= c + acc ^ (Integer.reverseBytes(mix) ^ mix);
            } else {
                mix -= Integer.lowestOneBit(h) ^ acc ^ t;
            }

            int u = mix + mix - (acc + (acc ^ h) + h) * 813;
            int w = u + ((h + mix) * 257 ^ (Integer.lowestOneBit(u) ^ h));
            acc = w - h + w;
        }

        return Integer.rotateLeft(acc, 15) - mix ^ h;
    }

    /**
     * Output length is the input length capped at 32, each element depending on earlier ones
     * through state, acc and mix.
     */
    public int[] remapInts(int[] src) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 893814963;
        int mix = rev ^ 0x354688b3;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(acc) ^ mix) <= 26) {
                    mix += mix + mix ^ (mix + acc) * 903;
                } else {
                    acc ^= mix >>> (seed & 0x1f);
                }
            }

            state = state ^ (seed ^ state) ^ acc - v;

            for (int j = 0; j < 3; j++) {
                mix += state ^ state;
            }

            int t = (mix + mix ^ (Integer.bitCount(v) ^ state)) + mix * v;
            acc = t + ((v + mix) * 629 ^ state + t);
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters with key, each character setting the shift that moves acc into h.
     */
    public int hashStringShifted(String s, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 893815530;
        int mix = bits ^ 0x35468aea;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = mix * h - (mix << (h & 0x1f));

            for (int j = 0; j < 2; j++) {
                acc += t + t + (t >>> (seed & 0x1f));
            }

            for (int j = 0; j < 3; j++) {
                t = Integer.rotateLeft(t, t & 0x1f) ^ t * mix;
                acc += ((t | t) ^ t & 0x308) + mix * mix;
            }

            // The character gives the shift distance through its low five bits, so 'a' (97) shifts
            // by 1.
            h = acc << (c & 0x1f) ^ t;
            int u = mix ^ seed * h;
            mix = u ^ u ^ ((u | u) ^ u & 0x95);
            acc ^= (h | h) ^ h & 0x257;
        }

        return Integer.rotateLeft(acc, 8) ^ h ^ mix;
    }
}
