/*
 * Mixes strings, arrays, maps and single ints with the instance's seed and fixed constants, and
 * returns bytes, ints, longs, printable strings, split pieces or maps built from that walk. Each
 * method keeps its working values in locals, so the only input shared across methods and calls is
 * the public seed field. Arrays are capped at 32 elements, strings at 64 characters and matrices
 * at 16 by 16, and null array, string and map inputs act as empty. Three methods finish with a
 * selection sort on their mixed values, and one first passes its input through
 * HashMixer6.mixSingle.
 */
package app.hash63;

import app.hash91.HashMixer6;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer2 {

    /**
     * Every method reads this as its starting key, so changing it between calls changes the
     * results of all of them.
     */
    public int seed = 633229;
    public final long baseKey = 204514904L;

    /**
     * Rebuilds a map whose keys are the salt, the original key and a hex suffix taken from a state
     * that advances once per entry, so a key's suffix depends on its position in the input's
     * iteration order. Null keys and values become the text "null", and if two rebuilt keys
     * coincide the later entry overwrites the earlier one, shrinking the result.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String salt) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 204515277;
        int mix = bitCount ^ 0xc30a7cd;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map rather than an exception; a null salt is treated as empty
        // just below.
        if (in == null) return out;

        String s = (salt == null) ? "" : salt;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            // state moves by a rotation of acc whose distance is the low five bits of mix; state,
            // acc and mix all carry from one entry to the next.
            state += Integer.rotateLeft(acc, mix & 0x1f);
            int current = this.seed;
            int t = (state | current) ^ state & 0x1f8;
            // Addition binds before &, so branch is the low two bits of state + t: 0 adjusts acc,
            // 1 adds a rotation of acc to state, and 2 or 3 add t ^ state.
            int branch = state + t & 3;
            if (branch != 0) {
                state += branch != 1 ? t ^ state : Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc -= Integer.rotateRight(t, current & 0x1f) - Integer.rotateRight(t, t & 0x1f);
            }

            int u = Integer.rotateLeft(acc, state & 0x1f) ^ acc;
            acc = Integer.rotateRight(t, this.seed & 0x1f) + u;
            mix = (Integer.rotateLeft(t, this.seed & 0x1f) ^ t - t) + t;

            // Integer.toHexString prints unsigned hex without leading zeros, so the suffix is one
            // to eight characters; a mixed value of -1 gives ffffffff.
            String outKey = s + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix);
            String outVal = String.valueOf(e.getValue());
            out.put(outKey, outVal);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, with k, m and acc carried across positions, so each
     * output byte comes from state that has absorbed all earlier bytes as well as keyBase and
     * seed.
     */
    public byte[] mixBytes(byte[] in, int keyBase) {
        int k = keyBase ^ seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 204515885;
        int m = reversed ^ 0xc30aa2d;
        // Longer inputs are truncated, so a 40-byte array gives a 32-byte result; null gives an
        // empty array.
        int a = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[a];

        for (int i = 0; i < a; i++) {
            // b is a signed byte, so values 0x80 to 0xff widen to negative ints in the arithmetic
            // below.
            byte b = in[i];

            k ^= (k | m) ^ k & 0x73 ^ k + k;
            int t = acc - (((k | b) ^ k & 0x81) - (k ^ k));

            for (int j = 0; j < 3; j++) {
                // Three inner rounds; the first branch runs only when m ^ t equals k, and the
                // other mixes in the round index j.
                if ((m ^ t) == k) k ^= (Integer.reverse(k) ^ k) - m * b;
                else k -= (Integer.reverseBytes(t) ^ k) - m * j;
            }

            m ^= t;

            acc = t + (b ^ k);

            // The cast keeps the low eight bits; + binds before ^, so this is (rotation + m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + m ^ k);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
     * whose mixed test value is even. Characters are appended in order and never dropped, so
     * joining the returned pieces gives back that prefix exactly.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 204515842;
        int mix = reversed ^ 0xc30aa02;

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = x.charAt(i);

            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int t = (this.seed + rotated) * 675 - (rotated + state);

            int r = 4;
            do {
                int current = this.seed;
                // Four rounds; t * current <= t chooses between growing acc and rotating t, and
                // overflow in the product is part of that comparison.
                if (t * current <= t) acc += (acc >> (current & 0x1f)) + (Integer.bitCount(t) ^ acc);
                else t += Integer.rotateRight(t, t & 0x1f);
            } while (--r > 0);

            r = 4;
            while (r-- > 0) {
                if (((acc | t) ^ acc & 0x294) < r) state -= acc >>> (t & 0x1f);
                else acc += acc * t;
            }

            state += acc - c ^ (t & 0x154 ^ (t | state));

            mix = (state ^ acc) - ((acc >>> (this.seed & 0x1f)) - acc * c);
            cur.append(c);

            // Bit 0 of the mixed value decides the cut: when it is clear, the current piece,
            // including c, is closed.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // A trailing piece that did not end on a cut is kept; an empty or null input returns an
        // empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Gives one byte per input byte, at most 32, like mixBytes, but starts from a bit-reversed
     * rather than byte-reversed key and runs a four-round inner loop.
     */
    public byte[] mixBytesReverse(byte[] in, int keyBase) {
        int k = keyBase ^ seed;
        int reversed = Integer.reverse(k);
        int acc = 204515561;
        int m = reversed ^ 0xc30a8e9;
        int a = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[a];

        for (int i = 0; i < a; i++) {
            byte b = in[i];

            int t = (m + acc) * 535 ^ Integer.rotateRight(k, seed & 0x1f);
            acc -= t + b;

            // reverseBytes puts b's low byte on top: b = 5 gives 0x05000000, b = -2 gives
            // 0xfeffffff, because the sign extension fills the lower three bytes with 0xff.
            m = t + (k * k + (Integer.reverseBytes(b) ^ k));

            int j = 4;
            do {
                // Four rounds; k changes only when acc - k equals 23, otherwise m is rebuilt from
                // m, the round counter j, acc and k.
                if (acc - k == 23) k ^= (Integer.reverseBytes(k) ^ acc) - Integer.rotateLeft(m, acc & 0x1f);
                else m = m & 0xae ^ (m | j) ^ (Integer.reverseBytes(acc) ^ k);
            } while (--j > 0);

            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ k ^ m);
        }

        return out;
    }

    /**
     * Emits min(64, max(0, target)) longs, so a negative target gives an empty list and 100 gives
     * 64; target also enters k, so it affects the values as well as the count.
     */
    public List<Long> expandToLongs(int target) {
        int k = this.seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int acc = 204515219;
        int m = reversed ^ 0xc30a793;
        List<Long> out = new ArrayList<Long>();

        int a = Math.min(64, Math.max(0, target));
        for (int i = 0; i < a; i++) {
            // j counts down from a - 1 to 0 as i counts up, and feeds case 2 and the highestOneBit
            // term.
            int j = (a - 1) - i;

            m -= m - acc + k * acc;
            int current = this.seed;
            int mix = acc ^ (acc + m) * 653 - (acc + current);

            // Parsed as (m * mix) & 3, picking one of four updates.
            int sw = m * mix & 3;
            switch (sw) {
                case 0:
                    m -= (m | k) ^ m & 0x4b;
                    break;
                case 1:
                    k -= Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 2:
                    m ^= mix - j + (m ^ m);
                    break;
                default:
                    mix -= (m ^ m) - (current ^ mix);
                    break;
            }

            acc = mix + (mix * mix - ((this.seed | m) ^ m & 0x341));

            k -= Integer.highestOneBit(j) ^ acc;

            // The high half is rotation(acc) ^ k ^ m and the low half is acc masked to 32 bits;
            // the mask keeps a negative acc from sign-extending over the high half, so acc = -1
            // contributes 0x00000000ffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ k ^ m) << 32 ^ acc & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, threading state, carry and k through the array; v
     * acts both as a value and, through its low five bits, as a rotation distance.
     */
    public int[] mixInts(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int carry = 204515866;
        int k = reversed ^ 0xc30aa1a;
        int a = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[a];

        for (int i = 0; i < a; i++) {
            int v = in[i];

            int bits = Integer.bitCount(k) ^ k;
            // Only bits 0 to 4 of v choose the shift, so v = 37 and v = 5 both rotate by 5.
            int shift = v & 0x1f;
            carry ^= bits ^ Integer.rotateLeft(state, shift);
            int current = this.seed;
            state += state * current - (carry ^ current);

            int x = k ^ carry * k ^ current;
            // Rotating x by carry's low five bits and keeping two bits selects one of the four
            // cases.
            int sw = Integer.rotateLeft(x, carry & 0x1f) & 3;
            switch (sw) {
                case 0:
                    carry ^= (x << shift) - ((this.seed | state) ^ state & 0x2b0);
                    break;
                case 1:
                    x -= (state | carry) ^ state & 0x36a ^ Integer.rotateLeft(x, x & 0x1f);
                    break;
                case 2:
                    state = (state + this.seed) * 637;
                    break;
                default:
                    state ^= state ^ v ^ (state + v) * 311;
                    break;
            }

            // Two rounds; carry takes an arithmetic shift of x, so a negative x stays negative in
            // that term.
            int r = 2;
            while (r-- > 0) {
                state ^= (Integer.highestOneBit(carry) ^ state) + (x + v);
                carry += x >> (state & 0x1f);
            }

            k = x + (state - x - (this.seed + state) * 59);

            out[i] = Integer.rotateLeft(carry, 30) ^ state ^ k;
        }
        return out;
    }

    /**
     * Computes a mixed value per input element and returns those values sorted ascending, or
     * descending when desc is true; the result holds mixed values, not the inputs, and their link
     * to input positions is gone after sorting.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 204515734;
        int k = reversed ^ 0xc30a996;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int current = this.seed;
            int t = acc + (acc + acc) + (state + current);
            // Operator order makes this ((k | v) ^ (k & 0x349)) & 3, so v decides which branch
            // sets acc.
            int sw = ((k | v) ^ k & 0x349) & 3;
            switch (sw) {
                case 0:
                    acc = (state | state) ^ state & 0x5c;
                    break;
                case 1:
                    acc = t + current * t;
                    break;
                case 2:
                    acc = Integer.rotateLeft(t, v & 0x1f);
                    break;
                default:
                    acc = t - ((k + t) * 849 + (Integer.lowestOneBit(k) ^ t));
                    break;
            }

            // words is rebuilt for each element from the updated state and k, then folded into acc
            // over three rounds.
            int[] words = new int[3];
            state = Integer.rotateRight(state, this.seed & 0x1f) ^ (state ^ k);
            words[0] = state << (k & 0x1f);
            words[1] = Integer.lowestOneBit(state) ^ k;
            words[2] = (k | k) ^ k & 0x20d;

            for (int p = 0; p < 3; p++) {
                acc ^= this.seed * k + ((words[p] | acc) ^ acc & 0x299);
            }

            out[i] = Integer.rotateLeft(acc, 2) - k ^ state;
        }

        // Selection sort: each pass finds the smallest, or largest, remaining value and swaps it
        // to position i. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2,
        // 3]; with n at most 32 the quadratic cost stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best, so equal
                // values are not swapped among themselves.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters as splitChunks does, but acc and mix are rebuilt from scratch
     * for each character, so only state carries between characters.
     */
    public String[] splitBySeed(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] steps = new int[2];
            char c = x.charAt(i);

            int acc = 204515384 - c + this.seed * state;
            int mix = state - (0 - (state << (acc & 0x1f)));
            steps[0] = acc ^ c;
            steps[1] = (acc + c) * 499;

            for (int j = 0; j < 2; j++) {
                int step = steps[j];
                acc -= (mix >>> (step & 0x1f)) + ((step | 0xc30a838) ^ 0x38);
            }

            int t = mix ^ 0xc30a838;
            int r = 2;
            while (r-- > 0) {
                // Two rounds; the comparison uses a product that may overflow, and the first
                // branch subtracts a fixed amount from t.
                if ((204515384 + acc) * 853 < t) t -= Integer.reverse(204515384) ^ 0xc30a838;
                else acc = (t << (acc & 0x1f)) + ((acc | 0xc30a838) ^ acc & 0x2f3);
            }

            state = t ^ (acc << (c & 0x1f) ^ ((0xc30a838 | c) ^ 0x10));

            cur.append(c);

            // Masking with 5 tests bits 0 and 2; the piece closes only when both are clear.
            if (((Integer.rotateLeft(204515384, 7) ^ state ^ acc) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover characters form a final piece, so joining all pieces reproduces the
        // 64-character prefix.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like sortInts, builds one mixed int per element and sorts those values; each value also
     * depends on every earlier element through state and acc.
     */
    public int[] selectionSortMixed(int[] in, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204515233;
        int k = reversed ^ 0xc30a7a1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Precedence makes this (state >>> (acc & 0x1f)) ^ (seed + acc).
            int t = state >>> (acc & 0x1f) ^ this.seed + acc;
            acc = t + (t - t);

            int r = 4;
            while (r-- > 0) {
                // The branch depends on state and on r, which runs 3, 2, 1, 0; v enters only
                // through acc * v.
                if (((state | state) ^ state & 0x66) >= r) state = (Integer.reverse(state) ^ k) + acc * v;
                else state -= this.seed + state;
            }

            state ^= Integer.reverse(this.seed) ^ k;
            out[i] = Integer.rotateLeft(acc, 1) + k ^ state;
        }

        // The same selection sort as in sortInts; ties keep the first one found as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each piece holds characters in reverse
     * and the joined pieces give the reversed prefix; for input "abc" they read "cba". Unlike the
     * other splitters it returns a List.
     */
    public List<String> splitReversed(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 204514947;
        int k = reversed ^ 0xc30a683;

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = x.charAt((limit - 1) - i);

            Integer.rotateLeft(state, k & 0x1f);

            k = Integer.reverse(acc) ^ acc;

            // The low five bits of c serve both as the shift here and as the rotation of k further
            // down.
            int shift = c & 0x1f;
            acc ^= (state >>> shift) - state * c;

            int r = 4;
            while (r-- > 0) {
                // Four rounds; the first branch needs acc to equal a value built from seed and
                // state exactly, otherwise k is reduced by a rotation of acc.
                if ((Integer.highestOneBit(this.seed) ^ state) == acc) k = (state << (state & 0x1f)) - Integer.rotateRight(k, shift);
                else k -= Integer.rotateLeft(acc, k & 0x1f) ^ acc - r;
            }

            r = 3;
            // Three rounds, with r = 3, 2, 1 mixed into t + r.
            do {
                int t = acc + (k + c);
                acc = t - ((t + r) * 671 ^ t * k);
            } while (--r > 0);

            int product = this.seed * k;
            state -= Integer.rotateLeft(k, shift) ^ product;

            cur.append(c);

            // Masking with 6 tests bits 1 and 2; both must be clear to close the piece.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ k) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Maps the first 64 characters, read from last to first, to one printable character each, so
     * the output is min(length, 64) long and its first character comes from the input's last.
     */
    public String encodeChars(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 204515321;
        int k = reversed ^ 0xc30a7f9;

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = x.charAt((limit - 1) - i);

            int sw = (acc + acc) * 927 & 3;
            switch (sw) {
                case 0:
                    k ^= (Integer.bitCount(acc) ^ acc) + (state + acc) * 69;
                    break;
                case 1:
                    k = k & 0x3d5 ^ (k | c);
                    break;
                default:
                    acc ^= k - acc - ((this.seed | acc) ^ acc & 0x373);
                    break;
            }

            int tmp = acc - Integer.rotateLeft(k, acc & 0x1f);
            int next = tmp + ((k ^ c) - tmp * k);

            int current = this.seed;
            acc = ((next + c) * 677 ^ next + current) + k * current;

            state -= state + acc + current * state;

            // Six bits plus 32 gives codes 32 to 95, ASCII space through underscore; a masked
            // value of 33 produces 'A'.
            int ch = ((Integer.rotateLeft(acc, 10) - k ^ state) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed in a fixed number of steps: mix and t are derived once, k runs three
     * rounds, and the three are combined at the end.
     */
    public int mixInt(int input) {
        int k = seed ^ input;
        Integer.bitCount(k);
        Integer.rotateLeft(Integer.rotateRight(k, seed & 0x1f), input & 0x1f);

        // Precedence gives (k << (k & 0x1f)) ^ (204515398 + seed).
        int mix = k << (k & 0x1f) ^ 204515398 + seed;
        int t = mix + k + (k - mix);

        Integer.reverseBytes(input);
        Integer.reverseBytes(t);

        for (int i = 0; i < 3; i++) {
            k += seed * k - (k + mix);
        }

        // Evaluated as (rotateLeft(mix, 26) - t) ^ k.
        return Integer.rotateLeft(mix, 26) - t ^ k;
    }

    /**
     * Folds up to 32 longs, from the last toward the first, into one long. Each long is first
     * reduced to 32 bits by XORing its halves, so longs whose halves XOR to the same int
     * contribute alike.
     */
    public long mixLongs(long[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204515610;
        int k = reversed ^ 0xc30a91a;
        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[(n - 1) - i];
            // For v = 0x0000000100000002, v >>> 32 is 1 and the low half of v ^ 1 is 3.
            int vHi = (int) (v ^ (v >>> 32));

            int t = (acc ^ acc) + (this.seed + state);

            int r = 3;
            while (r-- > 0) {
                k = k * k + (k + t);
                t -= Integer.rotateLeft(t, k & 0x1f);
            }

            int u = t - (k + vHi - (k - vHi));
            k -= k + state;
            int current = this.seed;
            acc = (u ^ ((k | state) ^ k & 0x37f) + (state ^ state)) + state * current;

            // The low two bits of current ^ k; values 2 and 3 share the default.
            int sw = (current ^ k) & 3;
            switch (sw) {
                case 0:
                    acc += Integer.highestOneBit(k) ^ acc;
                    break;
                case 1:
                    k -= k * acc;
                    break;
                default:
                    acc ^= acc - acc;
                    break;
            }
        }

        // The high half is (rotateLeft(acc, 17) + k) ^ state; the low half is acc masked to 32
        // bits, so a negative acc does not sign-extend over the high half.
        return (long) (Integer.rotateLeft(acc, 17) + k ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Gives one output byte per input byte, up to 32. k stays key ^ seed throughout, acc carries
     * across positions, and m feeds two rounds with its previous value before being rebuilt from k
     * and b.
     */
    public byte[] mixBytesKeyed(byte[] in, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 204515462;
        int m = reversed ^ 0xc30a886;
        int a = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[a];

        for (int i = 0; i < a; i++) {
            byte b = in[i];

            int r = 2;
            while (r-- > 0) {
                acc ^= Integer.rotateRight(m, b & 0x1f) + ((acc | m) ^ acc & 0x47);
                m -= seed + acc;
            }

            // acc ^ acc is zero, so m becomes (k + b) * 897.
            m = (k + b) * 897 + (acc ^ acc);

            int t = acc - Integer.rotateLeft(acc, b & 0x1f);
            int u = t + (Integer.reverseBytes(t) ^ t);
            acc = u - (m * m + u * k);

            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ k ^ m);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in order, to printable characters 32 to 95, one per input
     * character, with state, acc and k carried forward.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 204515320;
        int k = bitCount ^ 0xc30a7f8;

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = x.charAt(i);

            // Precedence gives (acc >>> (state & 0x1f)) ^ c.
            int t = acc >>> (state & 0x1f) ^ c;

            int rr = 2;
            int current;
            // Two rounds with rr = 2 then 1; current ends holding seed and is reused after the
            // loop.
            do {
                state ^= this.seed + state - t * state;
                int u = Integer.reverseBytes(rr) ^ t;
                current = this.seed;
                k ^= u ^ (state + current) * 781;
            } while (--rr > 0);

            acc = (t & 0x7f ^ (t | state)) + state * k;
            state -= acc + current ^ current * state;
            k ^= acc ^ state ^ ((acc | acc) ^ acc & 0xef);

            // Four rounds; the branch compares acc's bit reversal XOR acc with acc itself.
            for (int i2 = 0; i2 < 4; i2++) {
                if ((Integer.reverse(acc) ^ acc) <= acc) k += acc * state;
                else k -= k + state;
            }

            int ch = ((Integer.rotateLeft(acc, 18) ^ state ^ k) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, read from last to first, together with salt and seed into
     * one int. Strings that share those 64 characters hash alike, and null hashes like the empty
     * string.
     */
    public int hashString(String s, int salt) {
        int k = salt ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 204515393;
        int m = reversed ^ 0xc30a841;

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = x.charAt((limit - 1) - i);

            // Cases 0 and 1 share a branch, so two of the four selector values reset acc from m
            // and k, and the other two remix k.
            int sw = (m + c) * 815 & 3;
            switch (sw) {
                case 0:
                case 1:
                    acc = m - k;
                    break;
                default:
                    k = k * m ^ m >>> (this.seed & 0x1f);
                    break;
            }

            m ^= m * acc;
            int t = ((this.seed | k) ^ k & 0x120) - acc * m;

            int r = 3;
            while (r-- > 0) {
                int current = this.seed;
                // The product may overflow, so the branch taken does not follow from the sign of t
                // alone.
                if ((t + current) * 601 >= 12) {
                    m ^= ((k | m) ^ k & 0x1f6) + ((current | t) ^ t & 0x9f);
                } else {
                    k ^= t;
                }
            }

            // c enters both the case choice above and, through its low five bits, this shift of m.
            acc = t - ((m << (c & 0x1f)) + (t + t));
        }

        // Returns (rotateLeft(acc, 28) - m) ^ k; for an empty string the loop is skipped and this
        // uses the starting values.
        return Integer.rotateLeft(acc, 28) - m ^ k;
    }

    /**
     * Returns one long per input int, up to 32, where out[i] is the XOR of the contributions of
     * elements 0 through i, so out[0] is the first element's contribution alone.
     */
    public long[] cumulativeHash(int[] in) {
        int state = this.seed;
        int acc = 0xc30a664 ^ Integer.reverse(state);
        int a = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[a];
        long sum = 0L;

        for (int i = 0; i < a; i++) {
            int v = in[i];

            int t = state * acc + (Integer.bitCount(this.seed) ^ acc);
            state -= t * v;
            // state ^ state is zero, so u is t ^ (t + v).
            int u = t ^ (t + v ^ (state ^ state));

            int r = 3;
            do {
                state += Integer.rotateLeft(state, u & 0x1f) + ((u | acc) ^ u & 0x11a);
                acc -= Integer.rotateLeft(acc, this.seed & 0x1f) + (state - this.seed);
            } while (--r > 0);

            int l = u - ((u << (v & 0x1f)) + Integer.rotateRight(u, state & 0x1f));
            acc = this.seed ^ l;

            // Precedence makes this (l & 0xffffffff) ^ (rotation ^ state ^ acc) << 32, the mask
            // keeping l's sign out of the high half; XORing it into sum builds the running prefix.
            sum ^= l & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(l, 4) ^ state ^ acc) << 32;

            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last first, into one long, using the same 32-bit fold of each value as
     * mixLongs but different arithmetic.
     */
    public long mixLongArray(long[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204515855;
        int k = reversed ^ 0xc30aa0f;

        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[(n - 1) - i];
            int vHi = (int) (v ^ (v >>> 32));

            acc ^= Integer.reverseBytes(k) ^ state;
            int t = state + (state + k - state * state) - (acc + vHi);
            state = t ^ (k + t ^ (Integer.lowestOneBit(this.seed) ^ t));

            // Four rounds, each rebuilding k from state and vHi; the previous k enters only
            // through the k & 0x156 and k | vHi terms.
            for (int r = 0; r < 4; r++) {
                k = Integer.rotateRight(state, state & 0x1f) - (k & 0x156 ^ (k | vHi) ^ ((acc | state) ^ acc & 0x15c) ^ state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) + k ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed into an int, then XORs it into the greatest common divisor of two
     * positive longs derived from a and b.
     */
    public long mixPair(int a, int b) {
        int k = a ^ b ^ this.seed;
        int m = 0xc30a7be ^ Integer.reverse(k);

        int n = 409030524 - m;
        int acc = n - (n * m - (n ^ n));

        int current = this.seed;
        int sw = m * current & 3;
        switch (sw) {
            case 0:
                m = (k | current) ^ k & 0x2c8 ^ acc << (acc & 0x1f);
                break;
            case 1:
                k ^= m ^ k;
                break;
            case 2:
                acc = k - current;
                break;
            default:
                k += (acc + a) * 781 ^ acc * k;
                break;
        }

        // Four rounds, with r taking 3, 2, 1, 0 inside the body.
        int r = 4;
        while (r-- > 0) m = (m ^ (k >>> (this.seed & 0x1f)) + (acc >>> (m & 0x1f))) + r - (k ^ r);

        int q = acc * a + (m ^ acc);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding a
        // low byte plus 1 makes x and y at least 1, so the loop never starts by dividing by zero.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;

        // Euclid's algorithm: x = 12, y = 8 steps through (8, 4) and (4, 0), leaving x = 4.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int term k ^ (rotateLeft(acc, 27) + q) is sign-extended to long before the XOR, so a
        // negative term flips all 32 upper bits of the divisor.
        return x ^ (k ^ Integer.rotateLeft(acc, 27) + q);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f, in
     * first-insertion order; a count exceeds 1 only when both text and tag repeat.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int reversed = Integer.reverse(seed);
        int acc = 204515561;
        int k = reversed ^ 0xc30a8e9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 here and the empty string as its key text.
            int h = s == null ? 0 : s.hashCode();

            int r = 3;
            int t;
            // Three rounds; only the final value of t, from r = 1, survives the loop.
            do {
                Integer.rotateLeft(acc, k & 0x1f);
                t = acc * k + acc * r;
            } while (--r > 0);

            int u = (seed ^ k) - k * h;
            acc ^= (t | t) ^ t & 0x16b;
            k = (u | acc) ^ u & 0x194 ^ ((t | acc) ^ t & 0x1a4);
            int w = t + Integer.rotateLeft(acc, acc & 0x1f);

            String raw = arr[i];
            // Masking with 0x1f limits the tag to 0 to 31, written as 0 to 1f.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) - k ^ w) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1, and a repeat adds one to its count.
            map.put(key, (prev == null ? 1 : prev + 1));
        }

        return map;
    }

    /**
     * Puts up to 32 ints into twelve buckets chosen by a mixed value and stores v ^ k rather than
     * v; the TreeMap returns buckets in ascending number order, and only buckets that received a
     * value appear.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 204515330;
        int k = reversed ^ 0xc30a802;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int j = 0; j < 2; j++) state = (state ^ acc + k) + (acc << (k & 0x1f));
            k -= acc ^ acc;
            int t = acc + (state * acc - (state >> (state & 0x1f)));
            // t - t is zero, so state is 0 both in the bucket formula and at the start of the next
            // element.
            state = t - t;
            acc = t + (t - this.seed) + (Integer.rotateRight(k, v & 0x1f) + ((k | k) ^ k & 0x252));

            // Clearing the sign bit keeps the remainder in 0 to 11; a negative dividend would give
            // a negative remainder, such as -5 % 12 = -5.
            int bucket = ((Integer.rotateLeft(acc, 28) + k ^ state) & 0x7FFFFFFF) % 12;

            // A bucket's list is created the first time it is used and keeps input order within
            // it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // The stored value is v ^ k with this element's k, so v comes back only by XORing with
            // that same k.
            list.add(v ^ k);
        }

        return map;
    }

    /**
     * Has the same shape as mixPair, an int mix of a, b and seed XORed into the gcd of two
     * positive longs, with different mixing steps.
     */
    public long mixPairAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 204515772;
        int m = reversed ^ 0xc30a9bc;

        // Each round sets k to m * a again, so k is the same in all three and acc drops by seed *
        // k three times.
        for (int i = 0; i < 3; i++) {
            k = m * a;
            acc -= seed * k;
        }

        int t = ((acc | acc) ^ acc & 0x2be) + Integer.rotateRight(acc, a & 0x1f);
        int u = m ^ ((k | a) ^ k & 0x331);

        // Three rounds; each compares a mix of k and t with t and takes either a byte reversal of
        // k or a rotation of t.
        for (int i = 3; i > 0; i--) {
            k = (((k | t) ^ k & 0x183) > t ? Integer.reverseBytes(k) ^ k : Integer.rotateRight(t, t & 0x1f))
                    - (k - k);
        }

        int w = u - (k ^ a);
        int z = w + (Integer.highestOneBit(seed) ^ w);
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;

        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int term is sign-extended to long here, as in mixPair.
        return x ^ (k ^ Integer.rotateLeft(t, 19) + z);
    }

    /**
     * Folds up to 32 longs, last first, into one long with the same 32-bit fold as mixLongs; a
     * three-entry key array drives arithmetic right shifts of t.
     */
    public long mixLongsAlt(long[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204515699;
        int k = reversed ^ 0xc30a973;
        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[(n - 1) - i];
            int vHi = (int) (v ^ (v >>> 32));

            int[] keys = new int[3];
            int t = acc ^ Integer.rotateRight(acc, k & 0x1f);
            k ^= t - state;
            int current = this.seed;
            keys[0] = (k + current) * 237;
            keys[1] = Integer.rotateRight(t, current & 0x1f);
            keys[2] = Integer.highestOneBit(t) ^ k;
            // Each round shifts t right, filling with its sign, by a key's low five bits, and
            // subtracts the result.
            for (int j = 0; j < 3; j++) t -= t >> (keys[j] & 0x1f);

            for (int j = 0; j < 2; j++) {
                if ((t ^ t) == 28) t -= (state + k) * 111 - (k - vHi);
                else k ^= Integer.rotateLeft(k, state & 0x1f) ^ Integer.rotateLeft(t, k & 0x1f);
            }

            state ^= (k + vHi) * 523 ^ (t ^ vHi);
            int u = t ^ ((vHi | t) ^ t & 0x21e);
            acc = u + state ^ (Integer.highestOneBit(u) ^ u);
        }

        return (long) (Integer.rotateLeft(acc, 8) + k ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Passes input through mixSingle on a new HashMixer6, then mixes the result h with seed in a
     * fixed sequence of steps.
     */
    public int mixViaMixer(int input) {
        HashMixer6 realMixer = new HashMixer6();
        int h = realMixer.mixSingle(input);

        int out = seed ^ h;
        int bitCount = Integer.bitCount(out);
        int m = 204515562;
        int k = bitCount ^ 0xc30a8ea;

        int t = out + (Integer.lowestOneBit(h) ^ out ^ Integer.rotateLeft(k, out & 0x1f));

        // (k + h) * 235 & 3 picks case 0, case 1, or the default shared by 2 and 3.
        int sw = (k + h) * 235 & 3;
        switch (sw) {
            case 0:
                k = 204515562 << (t & 0x1f) ^ ((h | k) ^ k & 0x29f);
                break;
            case 1:
                m = 0xc30a8ea ^ h + t;
                break;
            default:
                k ^= h ^ t;
                break;
        }

        int u = (k >>> (seed & 0x1f)) + (Integer.lowestOneBit(k) ^ k) ^ m;
        int z = t ^ (Integer.rotateLeft(u, k & 0x1f) ^ k >>> (u & 0x1f));

        return Integer.rotateLeft(u, 9) ^ z ^ k;
    }

    /**
     * Puts up to 32 ints, read from last to first, into fifteen buckets; unlike bucketByMod12, the
     * LinkedHashMap lists buckets in the order they first receive a value, which follows the
     * reversed input.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 204515396;
        int k = reversed ^ 0xc30a844;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[(n - 1) - i];

            int mm = state - (Integer.lowestOneBit(this.seed) ^ state) + acc;

            // (acc - v) & 3 selects one of the four numbered cases.
            int sw = acc - v & 3;
            switch (sw) {
                case 0:
                    k += Integer.rotateRight(k, k & 0x1f);
                    break;
                case 1:
                    acc = k * mm + (this.seed + mm);
                    break;
                case 2:
                    acc ^= acc - mm;
                    break;
                case 3:
                    mm = (this.seed + acc) * 325;
                    break;
                default:
                    k += acc + k + (Integer.reverse(acc) ^ k);
                    break;
            }

            int t = acc - (Integer.reverse(v) ^ mm);
            int h = t + ((k << (mm & 0x1f)) - (k << (t & 0x1f)));
            k ^= h - mm;
            acc = h + (h - h - (k + k) * 319);
            state = mm ^ ((k | acc) ^ k & 0x208);

            // With the sign bit cleared the remainder is 0 to 14.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ k) & 0x7FFFFFFF) % 15;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            // Stores v ^ k using k as updated for this element.
            list.add(v ^ k);
        }

        return map;
    }

    /**
     * Builds one value per element from r1, which starts at seed and carries from element to
     * element, then sorts the values as sortInts does.
     */
    public int[] selectionSortSeeded(int[] in, boolean desc) {
        int r1 = seed;
        Integer.reverse(r1);

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = Integer.reverse(r1) ^ r1;
            r1 ^= (Integer.lowestOneBit(r1) ^ r1) - (r1 - r1);

            int rr = 4;
            do {
                // Four rounds with rr = 4 down to 1; the shift of 204515483 binds before the two
                // XORs.
                if ((Integer.lowestOneBit(rr) ^ r1) >= 17) r1 = r1 ^ t ^ 204515483 << (t & 0x1f);
                else r1 = t - rr;
            } while (--rr > 0);

            rr = 3;
            while (rr-- > 0) r1 += (r1 | 0xc30a89b) ^ r1 & 0x335;

            int u = 204515483 - r1 ^ ((this.seed | r1) ^ r1 & 0x34d);

            out[i] = Integer.rotateLeft(204515483, 3) - u ^ r1;
        }

        // The same selection sort as in sortInts, with ties left in place.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Gives one output byte per input byte, up to 32, with k, m and acc carried across positions;
     * k is rebuilt on every byte from m, acc and b's low five bits.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int k = key ^ this.seed;
        int reversed = Integer.reverse(k);
        int acc = 204515249;
        int m = reversed ^ 0xc30a7b1;

        int a = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[a];

        for (int i = 0; i < a; i++) {
            byte b = in[i];
            int current = this.seed;

            m = (m - (acc + m ^ (m ^ current)) | k) ^ k & 0x1d9;

            int shift = b & 0x1f;
            k = ((m | current) ^ m & 0x223) + (Integer.rotateRight(acc, shift) - (m ^ acc));

            int r = 4;
            do {
                int latest = this.seed;
                // Four rounds; comparing an overflowing product of m with m decides whether k is
                // shifted by b's low bits or acc is remixed.
                if ((m + latest) * 653 < m) k = (k << shift) + (latest + m);
                else acc ^= Integer.rotateRight(m, r & 0x1f) + acc * m;
            } while (--r > 0);

            // Computes (rotateLeft(acc, 30) + m) ^ k, of which the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + m ^ k);
        }

        return out;
    }

    /**
     * Rebuilds a map as mixMapKeys does, through an explicit iterator; the suffix mixes the key's
     * hashCode with a state carried from entry to entry, so it depends on both the key text and
     * its position.
     */
    public Map<String, String> mixMapKeysIter(Map<String, String> in, String salt) {
        int state = this.seed;
        int k = Integer.bitCount(state) ^ 0xc30aa2d;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String s = (salt == null) ? "" : salt;

        for (Iterator<Map.Entry<String, String>> it = in.entrySet().iterator(); it.hasNext(); ) {
            int[] steps = new int[2];
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            // String.valueOf turns a null key into "null", so hashCode never runs on null.
            int h = key.hashCode();

            int t = (Integer.reverse(204515885) ^ 0xc30aa2d) + (state + k);
            state = (this.seed | t) ^ t & 0x47 ^ t;
            steps[0] = 204515885 - k;
            steps[1] = (h | state) ^ state & 0x2ef;

            for (int i = 0; i < 2; i++) {
                state += ((0xc30aa2d | k) ^ 8) + (k << (steps[i] & 0x1f));
            }

            // If two rebuilt keys coincide, the later put overwrites the earlier entry.
            String outKey = s + key + Integer.toHexString(Integer.rotateLeft(204515885, 28) - k ^ state);
            String outVal = String.valueOf(e.getValue());
            out.put(outKey, outVal);
        }

        return out;
    }

    /**
     * Puts up to 32 ints into three buckets, in input order within each bucket, storing v ^ k; the
     * TreeMap lists buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204514962;
        int k = reversed ^ 0xc30a692;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = state + (Integer.bitCount(v) ^ state);
            Integer.rotateLeft(k, t & 0x1f);

            // Both rounds assign the same acc ^ t, so k ends as acc ^ t.
            for (int j = 0; j < 2; j++) k = acc ^ t;

            acc ^= (acc << (v & 0x1f)) - Integer.rotateLeft(acc, this.seed & 0x1f);
            k = k ^ Integer.lowestOneBit(t) ^ t * v;

            state = t ^ (Integer.highestOneBit(t) ^ t) - (k + t) * 947;

            // Made non-negative before % 3, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 7) - k ^ state) & 0x7FFFFFFF) % 3;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            list.add(v ^ k);
        }

        return map;
    }

    /**
     * Maps the first 64 characters, in order, to one printable character each in 32 to 95,
     * carrying state, acc and k forward.
     */
    public String encodeStringAlt(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204515772;
        int k = reversed ^ 0xc30a9bc;

        String x = (s == null) ? "" : s;
        int limit = Math.min(x.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = x.charAt(i);

            int t = k * k ^ acc;
            k = (state << (t & 0x1f)) - Integer.rotateRight(state, state & 0x1f);

            // Compares t squared, which may overflow, with k; only the first branch brings c's bit
            // reversal into t.
            if (t * t <= k) {
                k += t ^ t;
                t += (Integer.reverse(c) ^ t) + (t >> (k & 0x1f));
            } else {
                state ^= (t << (this.seed & 0x1f)) + (state ^ state);
            }

            state -= this.seed * state;

            // Precedence gives t ^ (c + t).
            acc = t ^ c + t;

            int ch = ((Integer.rotateLeft(acc, 19) - k ^ state) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into an int: three conditional rounds update x or k, then t and u are
     * derived and combined.
     */
    public int mixPairSeeded(int a, int b) {
        int k = a ^ b ^ this.seed;
        int reversed = Integer.reverse(k);
        int x = 204515037;
        int m = reversed ^ 0xc30a6dd;

        int r = 3;
        while (r-- > 0) {
            int current = this.seed;
            if (x + current <= 8) x += x + m;
            else k += Integer.rotateLeft(x, current & 0x1f) ^ m - x;
        }

        int t = k + x * m;
        int u = x - Integer.rotateLeft(t, this.seed & 0x1f);
        Integer.reverseBytes(u);

        // Each round assigns the same rotation of m, so t ends as rotateLeft(m, u & 0x1f).
        for (int i = 0; i < 3; i++) t = Integer.rotateLeft(m, u & 0x1f);
        // Returns t ^ (rotateLeft(u, 5) - u * t).
        return t ^ Integer.rotateLeft(u, 5) - u * t;
    }

    /**
     * Folds a matrix row by row into one long, reading at most 16 rows and 16 columns per row;
     * rows may differ in length.
     */
    public long mixMatrix(int[][] mat) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 204515755;
        int k = reversed ^ 0xc30a9ab;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row changes nothing, so the matrix mixes as if that row were absent.
            if (row == null) continue;

            // Each row is capped on its own, so a 3-element row and a 20-element row read 3 and 16
            // values.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];

                int shift = k & 0x1f;
                acc ^= (k >> shift) + ((acc | acc) ^ acc & 0x24d);
                k -= Integer.rotateLeft(acc, shift) + (state ^ k);

                int r = 2;
                while (r-- > 0) {
                    state ^= Integer.rotateLeft(acc, state & 0x1f) - acc * state;
                    k += acc ^ r;
                }

                for (int t = 0; t < 2; t++) {
                    if ((Integer.bitCount(state) ^ acc) != 1) k = acc * acc + (k >> (v & 0x1f));
                    else k *= k;
                }

                state ^= (state + k) * 43 + ((k | state) ^ k & 0x283);
            }
        }

        // The high half is rotateLeft(acc, 27) ^ state ^ k; the low half is acc masked so its sign
        // does not spread upward.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ k) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
