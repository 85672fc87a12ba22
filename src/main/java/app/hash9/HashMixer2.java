/*
 * Turns ints, int arrays and matrices, longs, bytes, strings and string maps into mixed integers,
 * digests, encoded text, string pieces and tallied or re-keyed maps. It does this through one-pass
 * integer mixing built from rotations, bit reversals, bit counts, multiplications and XORs. Every
 * method copies the shared field state into local working values and keeps all other intermediate
 * values local, so calls do not affect each other and results change only when state or the inputs
 * change. Null inputs are treated as empty, and inputs are capped at 32 elements, 64 characters or
 * 16 by 16 cells. Within one call, each step's working values feed the next, so an output depends
 * on its input and on everything processed before it.
 */
package app.hash9;

import app.hash49.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Starting value that every method copies into its locals. No method here assigns it, but it
     * is public and not final, so an outside write changes every later result of every method.
     */
    public int state = 529339;
    public final long salt = 830402405L;

    /**
     * Returns one mixed int per input element, for at most 32 elements. acc carries from one
     * element to the next, so out[i] depends on a[0..i] and their order, not on a[i] alone.
     */
    public int[] mixArray(int[] a) {
        // Null counts as empty, and longer arrays are cut to their first 32 elements, so out can
        // be shorter than a.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        int acc = state;
        int pc = Integer.bitCount(acc);
        int t = pc ^ 0x317E_F1B3;

        for (int i = 0; i < n; i++) {
            int val = a[i];

            int cur = state;
            // The shift amount is the low five bits of val, so val = 37 shifts t right by 5. This
            // is the only place the input value enters the mix.
            int k = (t >> (val & 31)) + acc * cur;
            int z = k + (k + t) * 409;

            Integer.reverse(val);
            // acc is updated before the rounds below and then kept for the next element; that is
            // what links the outputs together.
            acc = (k ^ acc) - (acc ^ cur);

            for (int r = 0; r < 4; r++) {
                acc -= z * t - (acc << (t & 31));
            }

            // Addition binds tighter than XOR, so this is (rotateLeft(z, 14) + t) ^ acc.
            out[i] = Integer.rotateLeft(z, 14) + t ^ acc;
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int. x is also added back in later, so swapping x and y
     * generally changes the result even though k1 is symmetric in them.
     */
    public int mixPair(int x, int y) {
        int k1 = y ^ x ^ state;
        int k2 = Integer.reverse(k1) ^ 0x317E_F196;

        for (int i = 0; i < 3; i++) {
            // Compares k2 shifted left by i with the counter i itself. For i = 0 the test is just
            // k2 != 0.
            if ((k2 << (i & 31)) != i) {
                k2 += (k2 + x) * 73;
            } else {
                k2 ^= 0 - (830402966 + i) * 119;
            }
        }

        // The shift count is the low five bits of k1, so k1 = 35 shifts by 3.
        k2 -= (830402966 << (k1 & 31));

        int m = k1 - x + (k2 + k2) * 553;

        // Inside the rotate, + and - bind before ^, so the argument is (m + (k2*k1 ^ (m ^ k2))) ^
        // ((k1+k2)*553 - (lowestOneBit(k2) ^ k2)). Outside it, the result is (rotated + k2) ^ k1.
        return Integer.rotateLeft(m + (k2 * k1 ^ (m ^ k2)) ^ (k1 + k2) * 553 - (Integer.lowestOneBit(k2) ^ k2), 29)
                + k2 ^ k1;
    }

    /**
     * Counts trimmed keys after appending a hex suffix from "0" to "1f". The suffix is mixed from
     * state and the key's position only, not from the key text. The LinkedHashMap keeps the order
     * in which each combined key first appeared. At most 32 keys are read, and a null array gives
     * an empty map.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int base = state;
        int rb = Integer.reverseBytes(base);
        int acc = 830403369;
        int seed = rb ^ 0x317E_F329;

        final int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }

            int[] st = new int[4];
            // + binds before ^, so this subtracts reverseBytes(seed) ^ seed ^ (state + seed). seed
            // is never reassigned in this method, so only acc and base change per key.
            acc -= Integer.reverseBytes(seed) ^ seed ^ state + seed;
            st[0] = (seed + acc) * 927;
            st[1] = Integer.highestOneBit(seed) ^ acc;
            st[2] = Integer.reverse(seed) ^ seed;
            st[3] = base + seed;

            for (int j = 0; j < 4; j++) {
                acc += (Integer.bitCount(base) ^ seed) - (Integer.bitCount(st[j]) ^ acc);
            }

            int k3 = base ^ Integer.highestOneBit(base);

            for (int r = 3; r > 0; r--) {
                acc = acc + (acc * acc ^ Integer.rotateLeft(seed, acc & 31)) - (seed + seed) * 709;
            }

            // base is rebuilt from its own high-bit-cleared form and state, and the next key
            // starts from it.
            base = k3 + (Integer.rotateLeft(k3, k3 & 31) - state * k3);

            String kk = keys[i];
            // A null key becomes "". The mask keeps 0 to 31, so a masked value of 26 turns " id "
            // into "id1a". There is no separator, so "a" with suffix "11" and "a1" with suffix "1"
            // both give "a11" and share one count.
            String key = (kk == null ? "" : kk.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) - seed ^ base) & 31);

            // A missing entry starts at 1; otherwise the stored count grows by one.
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Works like tallyKeys, but each key's hashCode feeds the mix, so the suffix depends on the
     * key text as well as on state and earlier keys. A null key and "" both hash to 0 and trim to
     * "", so they mix identically.
     */
    public Map<String, Integer> tallyKeysAlt(String[] keys) {
        int base = state;
        int rb = Integer.reverseBytes(base);
        int acc = 830403380;
        int seed = rb ^ 0x317E_F334;

        final int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int kh = (k == null) ? 0 : k.hashCode();

            int x = seed ^ kh;
            int cur = state;
            int t = seed + (x + (base ^ cur));

            int sel = (acc ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= (Integer.highestOneBit(cur) ^ t) - (base + acc) * 921;
                } else {
                    base = base ^ kh ^ Integer.rotateRight(acc, kh & 31);
                }
            } else {
                base -= t * kh;
            }

            int u = t - (Integer.reverse(state) ^ t);
            seed = u + (u - kh);

            acc -= (kh | acc) ^ (acc & 0x18D);

            // The do-while body runs exactly twice, with s = 2 and then s = 1.
            int s = 2;
            do {
                if ((Integer.reverseBytes(base) ^ seed) > s) {
                    seed = base * base;
                } else {
                    seed += acc << (state & 31);
                }
            } while (--s > 0);

            String kk = keys[i];
            // The suffix is ((rotateLeft(acc, 20) + seed) ^ base) & 31, written in hex as "0" to
            // "1f".
            String key = (kk == null ? "" : kk.trim()) +
                Integer.toHexString((Integer.rotateLeft(acc, 20) + seed ^ base) & 31);

            Integer c = m.get(key);
            m.put(key, c == null ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting wherever a mixed value has
     * bits 0 and 2 both clear. Joining the pieces gives back the truncated text, and null or ""
     * gives an empty list.
     */
    public List<String> chunkText(String s) {
        int acc = state;
        int h = 0x317E_F21D ^ Integer.reverseBytes(acc);

        final String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        final List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t2 = h + (h + c);
            h = t2 ^ (Integer.highestOneBit(t2) ^ acc);

            int x = Integer.rotateRight(acc, acc & 31) - (Integer.reverse(state) ^ h);

            // Four rounds, with k running 3, 2, 1, 0. lowestOneBit(k) is 0 when k = 0, so the last
            // round drops that term.
            for (int k = 3; k >= 0; k--) {
                x += (acc >> (x & 31)) - (state + x) * 857;
                h ^= Integer.reverse(acc) ^ x ^ (Integer.lowestOneBit(k) ^ h);
            }

            acc -= (acc >>> (x & 31)) + Integer.rotateRight(x, h & 31);
            int v = x + (x - h);

            for (int k = 0; k < 4; k++) {
                h ^= (h | v) ^ (h & 0x13D) ^ (v << (state & 31));
            }

            // The character is appended before the cut test, so a cut closes a piece that includes
            // it and no piece is ever empty.
            cur.append(c);
            // Mask 5 is binary 101: a mixed value of 10 gives 0 and cuts, while 4 gives 4 and does
            // not.
            boolean cut = (((Integer.rotateLeft(v, 15) ^ acc ^ h) & 5) == 0);

            if (cut) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut form a final piece.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters into pieces, cutting when the low three bits of a mixed value
     * are zero. Characters are read from the end, so each piece holds reversed text and the pieces
     * come in reverse order.
     */
    public String[] splitReversed(String s) {
        int acc = state;
        int rb = Integer.reverseBytes(acc);
        int h = 830403045;
        int t1 = rb ^ 0x317E_F1E5;

        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);

        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "abcd" with no cuts the result is ["dcba"]; a cut after the first character read
            // gives ["d", "cba"].
            char c = str.charAt(n - 1 - i);

            int t = acc - (h ^ t1 ^ (h >> (t1 & 31)));
            int t2;
            // The comparison is signed, so a negative shifted h always takes the first branch.
            // Only that branch multiplies h by the character.
            if (h << (c & 31) <= c) {
                t2 = t - (Integer.lowestOneBit(h) ^ t1 ^ (h - h));
                h *= c;
            } else {
                t2 = Integer.rotateRight(t, t & 31) - (t ^ Integer.bitCount(t1));
            }

            t1 ^= h - t2;
            int t3 = t2 + (t2 * t2 - (h - h));
            int cs = state;
            h += cs;
            int mix = h ^ c;
            acc = t3 ^ mix;

            switch (mix & 3) {
                case 0 ->
                    t1 ^= (t1 ^ cs) - (acc >> (cs & 31));
                case 1 ->
                    h ^= acc + h - ((h | t1) ^ (h & 0x22C));
                case 2 ->
                    t1 -= cs;
                case 3 ->
                    h += (h - cs) ^ Integer.rotateRight(t1, h & 31);
                default ->
                    h -= h * t1;
            }

            cur.append(c);
            // Precedence gives ((rotateLeft(h, 23) - t1) ^ acc) & 7, so on average about one
            // character in eight closes a piece.
            boolean cut = (((Integer.rotateLeft(h, 23) - t1 ^ acc) & 7) == 0);

            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Copies entries in the input map's iteration order into a LinkedHashMap whose keys are pfx +
     * key + a hex suffix of up to 8 digits. Values are stored as their String.valueOf text.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int t = state;
        int pc = Integer.bitCount(t);
        int mix = pc ^ 0x317E_EF9A;

        final Map<String, String> out = new LinkedHashMap<>();
        // Checked only after the locals are set up; a null map gives an empty result, and a null
        // prefix is treated as "".
        if (in == null) {
            return out;
        }
        final String pf = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never runs on null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int x = (t ^ Integer.reverseBytes(t)) - (h ^ mix);

            mix -= (mix << 26) - (mix >>> 26);

            Integer.rotateLeft(830402458, x & 31);
            for (int j = 0; j < 4; j++) {
                x += x * x;
            }
            t = x - (x + 830402458);
            // put replaces any earlier entry with the same combined key, so colliding entries keep
            // only the last value.
            out.put(pf + key + Integer.toHexString(Integer.rotateLeft(830402458, 19) ^ t ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one character per input character, for at most 64, taken from the end of the input
     * backwards. The result's length equals the truncated input's length.
     */
    public String encodeText(String s) {
        int acc = state;
        int a = Integer.bitCount(acc) ^ 0x317E_F1E8, b = 830403048;

        final String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int r = Integer.rotateRight(acc, c & 31);
            a = (Integer.rotateLeft(a, a & 31) ^ r) + b * c;

            // Shift binds before &, so the switch uses bits 0 and 1 of acc shifted left by a's low
            // five bits; a shift of 2 or more makes that 0.
            switch (acc << (a & 31) & 3) {
                case 0 ->
                    a ^= (c ^ acc) - (acc - acc);
                case 1 ->
                    acc -= (c + b) * 561;
                case 2 ->
                    a -= b + a + (Integer.bitCount(c) ^ acc);
                default ->
                    b += b ^ acc ^ (a << (state & 31));
            }

            int cs = state;
            b -= cs * b ^ b * cs;
            // ((rotateLeft(b, 4) + a) ^ acc) & 63 lies in 0 to 63, and adding 0x20 maps it to 32
            // to 95, so 0 becomes a space and 63 becomes '_'.
            char v = (char) (((Integer.rotateLeft(b, 4) + a ^ acc) & 63) + 0x20);
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Pure function of x and state; the same pair always gives the same int.
     */
    public int scramble(int x) {
        int t = state ^ x;

        int k = Integer.bitCount(t) ^ 0x317E_F165;
        int acc = state;
        int d = k - (k ^ acc);

        int y = t + (0x317E_F165 ^ t);
        int y2 = y - 830402917;

        int w = d ^ ((Integer.lowestOneBit(acc) ^ d) + y2);

        int cs = state;
        // The selector comes from state alone, so for a given state every call takes the same case
        // and only the chosen formula's inputs vary with x.
        int r = switch (830402917 * cs & 3) {
            case 0 ->
                830402917 - (Integer.bitCount(cs) ^ 0x317E_F165);
            case 1 ->
                1633492485 - y2;
            case 2 ->
                y ^ cs;
            default ->
                w - y;
        };

        int u = y - x + (y ^ y) ^ (Integer.highestOneBit(r) ^ y ^ (Integer.bitCount(y) ^ y));
        int v = y ^ u * u;

        // The mask keeps the bits of v inside 0x21A and combines them with x | v before the rotate
        // by 2.
        return Integer.rotateLeft(r + ((x | v) ^ (v & 0x21A)), 2) ^ v ^ u;
    }

    /**
     * Returns 15 counters filled from the first 64 characters, read backwards. Each character adds
     * between 1 and 4 to one counter, so the total is between n and 4n.
     */
    public int[] histogram(String s) {
        int rev = Integer.reverse(state);
        int sum = 830403400;
        int a = rev ^ 0x317E_F348;

        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);

        int[] h = new int[15];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int g = ((a | a) ^ (a & 0x325)) - (a << (state & 31));
            int t1 = a + (a ^ c);

            // The first branch runs only when the scaled (g + sum) exactly equals t1; otherwise
            // sum is replaced by g ^ t1.
            if ((g + sum) * 207 == t1) {
                sum -= (g << (c & 31)) + t1 * t1;
            } else {
                sum = g ^ t1;
            }

            int sh = c & 31;
            int u = t1 - (t1 * t1 ^ (sum >> sh));
            a = (u & 0x2C1) ^ (u | u) ^ Integer.rotateLeft(g, sh);

            // Clearing the sign bit keeps the remainder in 0 to 14. For example, -1 becomes
            // 2147483647, which leaves 7.
            int bucket = ((Integer.rotateLeft(sum, 23) ^ g ^ a) & 0x7FFF_FFFF) % 15;
            // (a & 3) + 1 is the weight, from 1 to 4.
            h[bucket] += (a & 3) + 1;
        }
        return h;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a long and skips null rows. Empty or null input
     * returns the digest of the starting values.
     */
    public long digestMatrix(int[][] mat) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x317E_F2F7;
        int A = 830403319;

        final int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            final int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                // Each row is read right to left over its first 16 columns, so a 20-element row
                // reads indices 15 down to 0.
                final int val = mat[i][c - 1 - j];
                int k = a * val;
                int t = b + (a + val ^ k);
                int v;
                if (Integer.rotateRight(t, val & 31) < 17) {
                    int cs = state;
                    int w = t + (a ^ cs ^ k);
                    v = (cs ^ w) + (w + a);
                } else {
                    v = (Integer.reverse(A) ^ t) + t;
                }

                Integer.lowestOneBit(A);
                for (int q = 0; q < 2; q++) {
                    a = state + v;
                }
                int cs = state;
                A -= A * cs;
                b = (a << (cs & 31)) + v;
            }
        }
        // The cast widens (rotateLeft(A, 29) + b) ^ a, and the shift by 32 moves it to the high
        // word; A & 0xFFFF_FFFFL zero-extends A into the low word.
        return (long) (Integer.rotateLeft(A, 29) + b ^ a) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Hashes the first 64 characters together with seed and state; equal inputs give equal
     * results. An empty string returns a value from the starting h, m and t2.
     */
    public int hashSeeded(String s, int seed) {
        int h = seed ^ state;
        int t2 = 830403330;
        int m = Integer.reverseBytes(h) ^ 0x317E_F302;

        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = state * m - (h - m + (Integer.reverse(c) ^ h));
            t2 = t - ((t | c) ^ (t & 0x25D));

            int hh = h + h;
            // The comparison is signed and picks between two mixes of h; the right-hand XOR term
            // applies to both.
            m = ((state ^ t2) >= 26 ? hh * 965 ^ Integer.rotateLeft(h, t2 & 31) : (c + h) * 625)
                    ^ (Integer.rotateRight(h, t2 & 31) ^ hh * 77);
        }

        // Evaluated as (rotateLeft(t2, 26) - m) ^ h.
        return Integer.rotateLeft(t2, 26) - m ^ h;
    }

    /**
     * Same splitting contract as chunkText, but it cuts on the low bit alone, so on average pieces
     * are about two characters long.
     */
    public List<String> chunkByMask(String s) {
        int acc = state, z = Integer.bitCount(acc) ^ 0x317E_F062;
        int h = 830402658;

        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t = (h ^ c) + (acc + z);
            int u = t + (z ^ t ^ (z << (h & 31)));

            for (int k = 3; k >= 0; k--) {
                h -= ((h | z) ^ (h & 0x262)) + (u ^ c);
                z ^= h * k - Integer.rotateRight(u, state & 31);
            }

            Integer.rotateRight(z, u & 31);
            for (int k = 0; k < 3; k++) {
                h += (state ^ u) - (u + u);
            }

            acc = (h ^ c ^ (h - c)) + u;
            z = (z + acc) * 383 + (state + h) * 421;

            cur.append(c);

            // Evaluated as ((rotateLeft(h, 21) + z) ^ acc) & 1.
            boolean cut = (((Integer.rotateLeft(h, 21) + z ^ acc) & 1) == 0);
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters into consecutive, non-empty pieces in input order, cutting
     * when the low bit of a mixed value is clear, and returns them as an array.
     */
    public String[] splitByMask(String s) {
        int acc = state, t = Integer.bitCount(acc) ^ 0x317E_F14C;
        int h = 830402892;

        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);

        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(state) ^ t) == acc) {
                    h -= ((state | acc) ^ (acc & 0x17)) - (Integer.reverse(acc) ^ t);
                } else {
                    h ^= Integer.rotateRight(h, state & 31) + (acc ^ t);
                }
            }

            int d = h * c;
            d = d - (Integer.bitCount(c) ^ d);
            t ^= d * acc;
            h = d - (d ^ c);

            int k = 4;
            // The do-while runs with k = 4, 3, 2 and 1; the rotate amount k & 31 is simply k.
            do {
                if (acc - t >= h) {
                    t = state + acc;
                } else {
                    t ^= Integer.rotateRight(h, k & 31) - (Integer.reverse(t) ^ t);
                }
            } while (--k > 0);

            cur.append(c);

            boolean cut = (((Integer.rotateLeft(h, 9) ^ acc ^ t) & 1) == 0);
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits like splitByMask but reads from the end, so each piece holds reversed text. Returns a
     * list.
     */
    public List<String> splitList(String s) {
        int a = state;
        int m = Integer.bitCount(a) ^ 0x317E_EF76;
        int h = 830402422;

        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);

        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            a ^= h >>> (h & 31);

            int t = ((m | h) ^ (h & 0xB7)) + ((a | c) ^ (a & 0x2ED));

            if (h * a != c) {
                int t2 = a - (Integer.rotateRight(t, t & 31) ^ (a << (a & 31)));
                a = t2 ^ (t2 ^ t2);
            } else {
                h ^= Integer.highestOneBit(h) ^ t;
            }

            m = t ^ (a << (h & 31));

            cur.append(c);

            // A cut happens when the low bit of rotateLeft(h, 16) ^ a ^ m is zero.
            boolean cut = (((Integer.rotateLeft(h, 16) ^ a ^ m) & 1) == 0);
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns one mixed int per element for at most 32 elements. acc, h and pc carry over, so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] img) {
        int acc = state, h = Integer.reverseBytes(acc) ^ 0x317E_F076;
        int pc = 830402678;

        int n = (img == null) ? 0 : Math.min(img.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int p = img[i];

            acc -= h >> (pc & 31);

            for (int j = 1; j > 0; j--) {
                pc -= (h ^ h);
                h += (acc + h) * 59 - (pc + acc);
            }

            int d = pc + (Integer.lowestOneBit(state) ^ acc);
            // The input p enters only here, and the h it produces feeds acc in the next iteration.
            h = (d ^ p) - (d + acc) * 383;

            pc = Integer.reverse(acc) ^ acc;

            out[i] = Integer.rotateLeft(pc, 19) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Runs x through BitMixer.mixInt on a new BitMixer each call, then mixes the result with
     * state.
     */
    public int delegateHash(int x) {
        BitMixer mixer = new BitMixer();
        int z = mixer.mixInt(x) ^ state;

        int rev = Integer.reverse(z);
        int k = rev ^ 0x317E_F0EA;
        int v = z + ((z >>> 10) - state * z) + rev;
        int w = 830402794 + (k - k);
        int u = w + (w ^ v);

        for (int i = 0; i < 3; i++) {
            v ^= Integer.rotateLeft(k, k & 31);
            u ^= (u | k) ^ (u & 0x222);
        }
        // Minus binds before ^, so this is v ^ (rotateLeft(u, 21) - k).
        return v ^ Integer.rotateLeft(u, 21) - k;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long; its low word is the final b.
     */
    public long digestLongs(long[] in) {
        int a = state, h = Integer.reverseBytes(a) ^ 0x317E_EFF2, b = 830402546;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            // Each long is folded by XORing its halves. For v = 0x0000000100000002 this gives 2 ^
            // 1 = 3.
            int lo = (int) (v ^ (v >>> 32));

            int x;
            if (Integer.rotateLeft(b, lo & 31) == h) {
                h += a >> (b & 31);
                x = (h | b) ^ (h & 0x22C);
            } else {
                x = b >> (h & 31);
            }

            int d = b - x;
            int[] ops = new int[2];
            a *= h;
            h ^= Integer.rotateRight(d, h & 31);
            int w = a - lo;
            ops[0] = (h + w) * 369;
            ops[1] = w << (w & 31);

            // Two passes, each shifting a by the low five bits of one precomputed op.
            for (int op : ops) {
                w ^= a << (op & 31);
            }

            b = w + (Integer.rotateLeft(h, w & 31) ^ (w - w));
        }

        return (long) (Integer.rotateLeft(b, 20) + h ^ a) << 32 ^ (b & 0xFFFF_FFFFL);
    }

    /**
     * Returns one mixed int per element for at most 32 elements. r carries across elements and the
     * input enters by XOR at the end of each step.
     */
    public int[] mixSequence(int[] src) {
        int p = state;
        Integer.bitCount(p);

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        int r = 830402455;

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int u = r ^ p;

            // (u - r) & 3 lies in 0 to 3; the values 2 and 3 both go to default.
            switch ((u - r) & 3) {
                case 0 ->
                    u += u >> (p & 31);
                case 1 -> {
                    int cs = state;
                    u = (u + cs) ^ (cs * p);
                }
                default ->
                    r += (state * r) ^ Integer.rotateRight(p, u & 31);
            }

            r = (r + (p ^ u ^ p * u)) ^ v;

            // Evaluated as (rotateLeft(r, 21) + u) ^ p.
            out[i] = Integer.rotateLeft(r, 21) + u ^ p;
        }
        return out;
    }

    /**
     * Produces one long per seed for at most 32 seeds. The seed values themselves are not read
     * into the mix, only their count.
     */
    public long[] expandToLongs(int[] seeds) {
        int h1 = state, h2 = Integer.reverseBytes(h1) ^ 0x317E_EF92;
        int h3 = 830402450;

        int n = (seeds == null) ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int s = seeds[i];

            for (int j = 0; j < 3; j++) {
                h3 = Integer.rotateRight(h3, h3 & 31);
            }

            int cs = state;
            switch (3 & (h2 >> (cs & 31))) {
                case 1 ->
                    h1 ^= (h2 ^ cs) + (h3 - cs);
                case 2 ->
                    h1 -= h2 >> (cs & 31);
                case 3 ->
                    h2 -= h3 ^ Integer.highestOneBit(h1) ^ Integer.rotateLeft(h2, h2 & 31);
                default -> {
                }
            }

            int cs2 = state;
            int h4 = h2 ^ (h1 + cs2) * 53;
            h3 = Integer.rotateLeft(h1, cs2 & 31);
            h1 += Integer.highestOneBit(h1) ^ h1;
            h2 = h4 ^ (((h4 | h3) ^ (h4 & 0x3DB)) + (state ^ h3));

            // acc is XORed with each step's value and never reset, so out[i] is the XOR of steps 0
            // to i, and out[i] ^ out[i-1] recovers step i alone.
            acc ^= (long) (Integer.rotateLeft(h3, 27) - h2 ^ h1) << 32 ^ (h3 & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Tallies trimmed keys with a hex suffix from "0" to "1f" like tallyKeys, but key hashCodes
     * enter the mix through lastB and ka, and the state carries across keys.
     */
    public Map<String, Integer> tallyKeysSeeded(String[] keys) {
        int ka = state, kb = Integer.reverse(ka) ^ 0x317E_F121;
        int lastB = 830402849;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // null and "" both hash to 0 here and both trim to "".
            int kh = (k == null) ? 0 : k.hashCode();

            int t = kb ^ (ka * ka ^ (lastB >> (ka & 31)));
            t = t - ((t | ka) ^ (t & 0x5D));
            lastB += (t | kh) ^ (t & 0x7D);

            ka += Integer.bitCount(kh) ^ lastB ^ (Integer.highestOneBit(lastB) ^ lastB);

            if ((ka + t) * 25 == ka) {
                lastB = t ^ (t - ka + Integer.rotateLeft(ka, lastB & 31)) ^ state * t;
            } else {
                Integer.rotateLeft(lastB, state & 31);
            }

            kb = Integer.rotateRight(ka, lastB & 31) + (lastB << (state & 31));

            String kk = keys[i];
            // The suffix is (rotateLeft(lastB, 20) ^ ka ^ kb) & 31 in hex.
            String key = (kk == null ? "" : kk.trim())
                    + Integer.toHexString((Integer.rotateLeft(lastB, 20) ^ ka ^ kb) & 31);
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Mixes up to 32 ints with state carried across elements, then sorts the mixed values in
     * place.
     */
    public int[] mixAndSort(int[] in, boolean ascending) {
        int p1 = state, q1 = Integer.reverse(p1) ^ 0x317E_F2DB;
        int p2 = 830403291;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int seed = in[i];
            int r = p1 * p2 - (q1 ^ seed);

            if (p2 - q1 == r) {
                r -= Integer.rotateLeft(r, q1 & 31) - (Integer.highestOneBit(seed) ^ r);
            } else {
                p2 -= (r << (r & 31)) ^ (q1 >> (state & 31));
            }

            int rot = seed & 31;
            int w = q1 ^ (Integer.rotateLeft(r, rot) + q1 * p2);

            for (int j = 0; j < 4; j++) {
                if (r - p2 >= r) {
                    r -= Integer.rotateRight(p2, rot);
                } else {
                    p2 = (p2 & 0x218) ^ (p2 | j) ^ (r >>> (r & 31));
                }
            }

            p2 ^= w - seed - (p2 >> (state & 31));

            p1 = r + (seed ^ w);
            q1 = w - (Integer.highestOneBit(w) ^ p2);
            out[i] = Integer.rotateLeft(p2, 29) ^ p1 ^ q1;
        }

        // Insertion sort: each pass lifts out[i] as key and shifts earlier elements one slot right
        // until the key's place is found. With at most 32 elements it makes at most 496 shifts.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;

            // With ascending true, every element larger than key shifts right, so the array ends
            // smallest first; with false it ends largest first. The strict comparison never moves
            // equal values past each other. Sorting runs after all values are mixed, so out[i] no
            // longer lines up with in[i].
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups mixed values by one of 13 bucket numbers. The TreeMap lists buckets in ascending
     * order 0 to 12 and holds only buckets that received something.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int z = state, v = Integer.bitCount(z) ^ 0x317E_F275;
        int zz = 830403189;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // The input is read from last to first, so each bucket list is in reverse input order.
            int q = in[n - 1 - i];

            int x = z ^ (state + zz) * 509;

            int y = 2;
            int cs;
            do {
                cs = state;
                v = ((x | cs) ^ (x & 0x2C7)) + (x ^ v);
                x = v + v - (v >>> (y & 31));
            } while (--y > 0);

            z = x + ((v + q) * 661 - (x - v));

            zz += (zz | v) ^ (zz & 0x222) ^ (v + z) * 651;

            switch ((zz - z) & 3) {
                case 0 ->
                    v += cs * z + (z >>> (z & 31));
                case 1 ->
                    v ^= (cs + z) * 975;
                default ->
                    v ^= (z >>> (q & 31)) + (v - zz);
            }

            int finalHash = Integer.rotateLeft(zz, 25) + v ^ z;

            // The bucket is the sign-cleared finalHash modulo 13, and computeIfAbsent creates a
            // bucket's list on first use. The stored value is q ^ v, not q itself.
            buckets.computeIfAbsent((finalHash & 0x7FFF_FFFF) % 13, k -> new ArrayList<>()).add(q ^ v);
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element for at most 32 elements; each element contributes only its
     * low five bits.
     */
    public int[] shiftInts(int[] q) {
        int x = state, y = Integer.reverse(x) ^ 0x317E_F0B1, z = 830402737;

        final int n = (q == null) ? 0 : Math.min(q.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // The rotate and shift amount comes from the element's low five bits; -1 gives 31.
            int rot = q[i] & 31;

            int sh = z << rot;
            int t = x - (y * y ^ x * x);

            for (int j = 0; j < 4; j++) {
                t -= t >> (y & 31);
            }

            x = t - ((t >>> rot) ^ ((t + t) * 173));

            int j = 4;
            do {
                // The comparison is (sh + j) != x, and it chooses which update is added to y on
                // each of the four rounds.
                y += sh + j != x
                        ? (y << rot) + (x - y)
                        : ((y | y) ^ (y & 0x345)) - (sh + y);
            } while (--j > 0);

            y -= (sh ^ x);
            z = sh ^ ((y ^ x) - (Integer.reverseBytes(y) ^ x));

            out[i] = Integer.rotateLeft(z, 26) ^ x ^ y;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values, with null rows skipped and each row read right to
     * left, into one long whose low word is the final r.
     */
    public long digestRows(int[][] mat) {
        int s = state, t = Integer.reverseBytes(s) ^ 0x317E_EF90;
        int r = 830402448;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int x = mat[i][cols - 1 - j];
                int cs = state;

                r ^= t + r - (t + cs);
                int p = t + ((r + s) * 549 + (x + s) * 517);
                s = (p >>> (cs & 31)) + s;

                int hh = 3;
                int cs2;
                // The do-while runs with hh = 3, 2 and 1, and cs2 keeps the last state read for
                // the update of t below.
                do {
                    cs2 = state;
                    if ((r + cs2) * 419 == hh) {
                        r -= s ^ p;
                    } else {
                        p = (r >> (p & 31)) - (p - s);
                    }
                } while (--hh > 0);

                t = p - ((r >>> (p & 31)) ^ (cs2 + r) * 499);
            }
        }
        // The high word is rotateLeft(r, 22) ^ s ^ t and the low word is r, zero-extended.
        return (long) (Integer.rotateLeft(r, 22) ^ s ^ t) << 32 ^ (r & 0xFFFF_FFFFL);
    }

    /**
     * Mixes up to 32 ints, with k0, k1 and k2 carried across elements, and then sorts the mixed
     * values in place.
     */
    public int[] mixAndSortAlt(int[] in, boolean ascending) {
        int k0 = state, k1 = Integer.bitCount(k0) ^ 0x317E_F29E;
        int k2 = 830403230;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int mix = k2 + k2;
            k1 ^= (k2 >> (k2 & 31)) - mix * 253;

            k2 += (Integer.lowestOneBit(k1) ^ k1) - mix;

            k0 ^= (k1 + k0) * 563 + (v + k2) * 453;

            for (int j = 0; j < 3; j++) {
                int diff = k0 - k1;
                if (diff < k2) {
                    k1 += (k0 + k1) * 513 - diff;
                } else {
                    k0 += (k2 | k0) ^ (k2 & 0x29B) ^ Integer.rotateRight(k2, k1 & 31);
                }
            }

            out[i] = Integer.rotateLeft(k2, 18) - k1 ^ k0;
        }

        // Insertion sort over the mixed outputs, the same as in mixAndSort.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;

            // Same ordering as in mixAndSort: ascending true leaves the smallest value first, false
            // the largest, and equal values keep their relative places.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines a, b and state into one int; b enters only through h at the start.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ state;
        int r = Integer.reverse(h) ^ 0x317E_EFF9;
        int w = r ^ (Integer.bitCount(r) ^ 0x317E_EFF9) + (830402553 << (h & 31));
        Integer.reverse(a);
        for (int i = 0; i < 3; i++) {
            h = Integer.rotateLeft(830402553, 25);
        }
        int d = 830402553 - (Integer.reverseBytes(a) ^ w);
        int e = d ^ h * d;
        // Minus binds before ^, so the final term is w minus the whole bracketed mix, and that is
        // XORed with rotateLeft(e, 30) ^ h.
        return Integer.rotateLeft(e, 30) ^ h ^ w - ((a | h) ^ (h & 0x24D) ^ (e + h) * 711);
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed check value equals k,
     * or -1 when none matches or arr is null.
     */
    public int findIndex(int[] arr, int k) {
        int s = state ^ k;
        int s2 = Integer.reverse(s);
        int lastH = 830402870;
        int acc = s2 ^ 0x317E_F136;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int z = arr[i];
            int t = (state + acc) * 633 - lastH * acc;
            int w;
            if (Integer.rotateRight(s, z & 31) <= s) {
                s += s + s;
                w = s * acc ^ (acc + t) * 209;
            } else {
                w = t + s - Integer.rotateLeft(s, t & 31);
            }

            int c = s - w;
            int d = c - (Integer.reverse(acc) ^ c);
            s = d + (Integer.rotateLeft(t, d & 31) - (Integer.reverseBytes(d) ^ t));
            int e = s ^ acc;

            for (int j = 0; j < 4; j++) {
                t -= e - ((s | t) ^ (s & 0x214));
            }

            lastH = ((acc | acc) ^ (acc & 0x3E5)) + Integer.rotateLeft(s, acc & 31) + t;

            // idx is overwritten on every match and the loop keeps going, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(lastH, 5) + acc ^ s) == k) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Produces a list whose length is seed clamped to 0 to 64 (seed 5 gives 5 values, 100 gives
     * 64, and a negative seed gives an empty list). Each value packs a mixed int in the high word
     * and k3 in the low word.
     */
    public List<Long> expandLongList(int seed) {
        int h = Integer.reverseBytes(state ^ seed);
        int k3 = 830402503;
        int c = h ^ 0x317E_EFC7;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int cs = state;

            // c - (c + c) equals -c, so c flips sign each step (modulo 2^32).
            c -= c + c;
            int v3 = k3 - cs + (k3 - cs - (c - c));

            switch (cs * c & 3) {
                case 0 ->
                    v3 = (t | c) ^ (c & 0x378);
                case 1 ->
                    v3 += Integer.lowestOneBit(k3) ^ k3 ^ (k3 + c) * 927;
                default ->
                    k3 -= (k3 ^ v3) + (c + c);
            }

            int j = 3;
            while (j-- > 0) {
                int cs2 = state;
                if (v3 * cs2 == v3) {
                    k3 -= (k3 >>> (k3 & 31)) - (cs2 ^ k3);
                } else {
                    k3 ^= (c + c) * 937 + (cs2 + k3) * 795;
                }
            }

            int part = Integer.rotateLeft(k3, 12) - c ^ v3;
            // part is shifted into the high 32 bits; the mask stops a negative k3 from
            // sign-extending over them.
            long combined = ((long) part << 32) ^ (k3 & 0xFFFF_FFFFL);
            out.add(combined);
        }
        return out;
    }

    /**
     * Copies entries in iteration order into a LinkedHashMap keyed by pfx + key + a hex suffix,
     * with each value stored as its String.valueOf text. The suffix depends on the key's hashCode
     * and on all earlier entries.
     */
    public Map<String, String> prefixMapValues(final Map<String, String> in, String pfx) {
        int s = state, m = Integer.reverseBytes(s) ^ 0x317E_F1C3;
        int k = 830403011;

        final Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix becomes "".
        if (in == null) {
            return out;
        }

        final String PF = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int d = m - (m - k);

            m = d + ((k | s) ^ (k & 0x252) ^ (k >> (d & 31)));

            for (int i = 0; i < 2; i++) {
                if ((k ^ s) == k) {
                    k += m * h;
                } else {
                    m -= Integer.rotateLeft(s, state & 31) + (state + s);
                }
            }

            int w = m + m;
            s = (m ^ h) - w * 539;
            k -= w;

            // Entries whose combined keys collide keep only the last value.
            out.put(PF + key + Integer.toHexString(Integer.rotateLeft(k, 14) - m ^ s),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the inputs into two offsets, takes the GCD of two positive longs built from them, and
     * XORs the GCD with a mixed value.
     */
    public long gcdMix(int xA, int yB) {
        int a = xA ^ yB ^ state;
        int b = Integer.bitCount(a) ^ 0x317E_EFAC;
        int t = 0x317E_EFAC ^ state * a + (Integer.bitCount(b) ^ b);

        for (int i = 0; i < 3; i++) {
            a -= a * xA - (Integer.lowestOneBit(b) ^ a);
            t = (t + a) * 153;
        }

        int k = state;
        int yb = b - (b + k);
        int e = a ^ a * xA + ((a | k) ^ (a & 0xFA));
        int m = e - (t ^ yb ^ e * t);
        int w = t + (m >>> (k & 31));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte-sized offset plus 1 makes both operands at least 1.
        final long gcd = Math.abs((long) xA) + (m & 0xFF) + 1L,
            gB = Math.abs((long) yB) + (w & 0xFF) + 1L;

        // Euclid's algorithm: for 12 and 18 the pairs go (18, 12), then (12, 6), then (6, 0),
        // leaving r = 6. Since both operands are positive, the loop ends with r at least 1.
        long r = gcd, r1 = gB;
        while (r1 != 0) {
            final long prev = r1;
            r1 = r % r1;
            r = prev;
        }

        // The int m ^ (rotateLeft(w, 17) - yb) is sign-extended to long before the XOR with r, so
        // a negative value flips the upper 32 bits of r.
        return r ^ (m ^ Integer.rotateLeft(w, 17) - yb);
    }

    /**
     * Mixes up to 32 ints with state carried across elements, then orders the mixed values with an
     * in-place selection sort.
     */
    public int[] selectionSort(int[] in, boolean ascending) {
        int v1 = state, v2 = Integer.bitCount(v1) ^ 0x317E_F110;
        int v3 = 830402832;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i], t = v2 - Integer.rotateLeft(v1, v2 & 31);

            int cs = state;
            switch (t * cs & 3) {
                case 0 ->
                    v3 = t * cs - cs * t;
                case 1 ->
                    t += (v3 ^ v3) + (t - t);
                case 2 ->
                    v1 -= Integer.rotateLeft(v3, t & 31) + (t - v);
                default ->
                    v1 = v3 << (cs & 31);
            }

            int u = t + v3;
            int cs2 = state;
            v2 = u + v3 * cs2;
            int w = v1 ^ (v3 + cs2 - (v1 - v3));

            if (v3 * v3 == v3) {
                v3 = (v3 ^ w) - (v2 << (v & 31));
                w -= Integer.lowestOneBit(v3) ^ v2;
            } else {
                v2 += (cs2 ^ v2) - (w - w);
            }

            v1 = w + (v * v3 ^ (w >>> (w & 31)));
            out[i] = Integer.rotateLeft(v3, 24) - v2 ^ v1;
        }

        int l = 0;
        while (l < n) {
            int best = l;
            for (int j = l + 1; j < n; j++) {
                // With ascending true each pass picks the smallest remaining value, so the result
                // is smallest first; false gives largest first. On ties the strict comparison
                // keeps the earliest index as best.
                if (ascending ? out[j] < out[best] : out[j] > out[best]) {
                    best = j;
                }
            }

            // The swap also runs when best equals l, and then it leaves the array unchanged.
            int tmp = out[l];
            out[l] = out[best];
            out[best] = tmp;

            l++;
        }

        return out;
    }

    /**
     * Returns one mixed byte per input byte for at most 32 bytes. k and v1 carry over, and qu
     * enters only through the starting v1.
     */
    public byte[] mixBytes(byte[] in, int qu) {
        int v1 = qu ^ state, k = 830402548;
        int str = Integer.reverse(v1) ^ 0x317E_EFF4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            k = (k - ((v1 | k) ^ (v1 & 0x346))) ^ ((str | str) ^ (str & 0x3D4));
            // The byte is sign-extended before & 31, so -1 gives a shift of 31 and 5 gives 5.
            int t = (v1 ^ ((str << (b & 31)) ^ (Integer.reverseBytes(str) ^ str))) + k - (k << (str & 31));

            // The case is chosen by the low two bits of b ^ k, so both the byte and the running k
            // decide which update runs.
            switch ((b ^ k) & 3) {
                case 0 ->
                    k ^= t * t;
                case 1 ->
                    k -= Integer.rotateRight(t, t & 31);
                case 2 ->
                    k -= (k + str) ^ (state ^ k);
                default ->
                    t += str - k;
            }

            v1 = t + (t - t);
            // The cast keeps the low 8 bits, so a mixed value of 0x1FF is stored as -1.
            out[i] = (byte) (Integer.rotateLeft(k, 19) ^ v1 ^ str);
        }

        return out;
    }
}
