/*
 * Deterministic mixing routines that turn int, long and double arrays, strings, string maps,
 * integer pairs and seeds into derived ints, longs, arrays, lists, maps or strings. Every method
 * copies the public field state into locals and mixes it with method-local constants and the
 * input, and no method assigns state. Results therefore depend only on the arguments and the value
 * state holds at the time of the call. Inputs are capped at 32 array elements, 64 characters or 64
 * list entries, so longer inputs are read only up to those limits. The pair routines end with
 * Euclid's algorithm on two derived positive operands, and mixInt routes its argument through a
 * fresh HashMixer first.
 */
package app.hash105;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines, all seeded from {@link #state}.
 */
public final class MixHasher {
    /**
     * Public and mutable, and read by every method as a starting value or a mixing term. Changing
     * it between two calls changes the results of the second call.
     */
    public int state = 747070;
    public final long salt = 21930516L;

    /**
     * Returns the last index among the first 32 elements whose running digest equals target, or -1
     * when nothing matches. The digest for element i also depends on all earlier elements through
     * acc, s and cur, so reordering the array changes which index matches.
     */
    public int findMixedIndex(int[] arr, int target) {
        int cur = state ^ target;
        int bitCount = Integer.bitCount(cur);
        int acc = 21931388;
        int s = bitCount ^ 0x14ea57c;
        // A null array counts as empty, so the loop is skipped and -1 is returned.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = s ^ (Integer.reverse(acc) ^ acc);
            int u = t * acc;
            // Because - binds tighter than ^, this is acc ^ (u - u), so v starts each pass equal
            // to acc.
            int v = acc ^ u - u;

            // The low two bits pick one of three updates: case 0 changes v, case 1 changes t, and
            // every other value changes cur.
            switch (((t | x) ^ t & 0x1c4) & 3) {
                case 0 -> v += t * cur + Integer.rotateRight(t, v & 0x1f);
                case 1 -> t = Integer.rotateRight(v, v & 0x1f);
                default -> cur += state * cur -
                    ((cur | x) ^ cur & 0x21a);
            }

            acc = v + (Integer.rotateLeft(v, v & 0x1f) + ((x | v) ^ v & 0x25d));
            s = t - cur * t;

            int digest = Integer.rotateLeft(acc, 28) ^ cur ^ s;
            // A later match overwrites an earlier one, so the highest matching index wins.
            if (digest == target) best = i;
        }
        return best;
    }

    /**
     * Reads the first 32 elements from last to first. Each long is folded into 32 bits, and a long
     * is returned whose high half is mixed from cur, s and v and whose low half is cur.
     */
    public long hashLongs(long[] arr) {
        int v = state;
        int bitCount = Integer.bitCount(v);
        int cur = 21931118;
        int s = bitCount ^ 0x14ea46e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int j = 0; j < n; j++) {
            long l = arr[n - 1 - j];
            // Folds the long by XORing its high half into its low half. For example,
            // 0x0000000100000002 becomes the int 3 (2 ^ 1).
            int x = (int) (l ^ l >>> 32);

            // This parses as s - s - (s ^ cur), which is -(s ^ cur), so each of the two passes
            // adds s ^ cur to v.
            for (int k = 0; k < 2; k++) v -= s - s
                - (s ^ cur);

            int t = v - (x + s);
            int w = cur + (s ^ cur) - (t ^ s);
            cur = w + (Integer.rotateLeft(t, w & 0x1f) + (w + s));

            if (Integer.rotateRight(s, cur & 0x1f) < s) {
                cur = (t + s) * 231 ^ (cur ^ s * s - (cur + cur) * 877);
            } else {
                s -= (cur >>> (state & 0x1f)) - (t + cur);
            }
            v = (cur | s) ^ cur & 0x23b;
        }
        // The shift binds tighter than ^, and the & mask keeps cur from sign-extending into the
        // high half. With cur = -1, the low part is 0x00000000FFFFFFFF and the shifted high word
        // is left unchanged.
        return (long) (Integer.rotateLeft(cur, 18) - s ^ v) << 32 ^ cur & 0xffffffffL;
    }

    /**
     * Walks the first 32 elements in reverse order, folding each long to an int, and packs cur and
     * the final mixes of v and s into one long.
     */
    public long mixLongs(long[] arr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int cur = 21931437;
        int v = reverseBytes ^ 0x14ea5ad;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];
            int x = (int) (l ^ l >>> 32);
            s -= v;
            int t = cur ^ s >>> (state & 0x1f);
            // With k = 1 the while body runs exactly once. Inside it k has already dropped to 0,
            // so highestOneBit(k) is 0 and the test reduces to v == s.
            int k = 1;

            while (k-- > 0) {
                if ((Integer.highestOneBit(k) ^ v) == s) {
                    // t - t is 0, so this branch clears v.
                    v = t - t;
                } else {
                    s ^= s >>> (t & 0x1f) ^ Integer.rotateRight(s, s & 0x1f);
                }
            }

            int w = t + v;
            // highestOneBit(w) ^ w clears the top set bit of w. For example, w = 0b1011 gives
            // 0b0011, which is then compared with the folded element.
            if ((Integer.highestOneBit(w) ^ w) != x) {
                int tmp = v ^ (s - x ^ Integer.rotateLeft(w, s & 0x1f));
                v = tmp - ((s >> (tmp & 0x1f)) - (s + tmp) * 535);
            } else {
                w = v << (w & 0x1f) ^ (Integer.highestOneBit(w) ^ w);
            }

            cur = w >>> (v & 0x1f) ^ ((x | w) ^ w & 0x29a);
        }

        // The packing is the same as in hashLongs: a shifted high word XORed with cur masked to 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(cur, 11) + v ^ s) << 32 ^ cur & 0xffffffffL;
    }

    /**
     * Returns a list whose length is seed clamped to 0..64. For example, seed 100 gives 64 entries
     * and seed -5 gives an empty list. The seed is also XORed into the starting cur, so two seeds
     * that both clamp to 64 still give different words.
     */
    public List<Long> mixToLongList(int seed) {
        int cur = state ^ seed;
        int bitCount = Integer.bitCount(cur);
        int v = 21930850;
        int s = bitCount ^ 0x14ea362;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            // Rotating cur by s's low five bits and keeping two bits selects the branch, so the
            // branch taken depends on both running values.
            switch (Integer.rotateLeft(cur, s & 0x1f) & 3) {
                case 0 -> v = (s << (state & 0x1f)) - v * cur;
                case 1 -> cur >>= v & 0x1f;
                default -> cur ^= s ^ v;
            }

            cur = cur + (((v | s) ^ v & 0x357) - (v + v));
            int t = ((state | cur) ^ cur & 0x312) - (s ^ Integer.highestOneBit(s));
            v = v + (cur + i + (t - state));
            s = ((t | i) ^ t & 0x102) - (t >>> (cur & 0x1f));
            cur = cur - ((s | v) ^ s & 0x1ed);

            // Each entry packs a mixed high word over v's unsigned low 32 bits, as in hashLongs.
            long word = (long) (Integer.rotateLeft(v, 15) ^ cur ^ s) << 32 ^ v & 0xffffffffL;
            list.add(word);
        }
        return list;
    }

    /**
     * Copies map into a new insertion-ordered map. Each key becomes prefix + key text + a hex
     * suffix, and each value becomes its String.valueOf text. If two entries produce the same
     * output key, the later entry's value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int cur = state;
        int h = Integer.bitCount(cur);
        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty result, and a null prefix is treated as the empty string.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        int acc = 21931489;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes like any
            // other key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            for (int i = 0; i < 3; i++) {}
            h = Integer.rotateRight(acc, cur & 0x1f) + (hk + acc);
            // acc roughly doubles and absorbs h on every entry. The suffix therefore depends on
            // every earlier key in iteration order, so the same key gets a different suffix at a
            // different position.
            acc += h + acc;
            int mix = Integer.rotateLeft(acc, 12) - h;
            out.put(prefix + k + Integer.toHexString(mix ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the gcd of two positive operands derived from a and b, XORed with a mix of v, m and
     * r.
     */
    public long mixPair(int a, int b) {
        int v = a ^ b ^ state;
        int h = Integer.bitCount(v) ^ 0x14ea3ed;
        int i = 3;

        // Post-decrement runs the body three times, with i equal to 2, 1 and 0 inside.
        while (i-- > 0) {
            h = ((h + 21930989) * 81 <= i) ? (v ^ 0x14ea3ed) : (h - (v - h));
        }

        int k = 21930989 + (Integer.rotateRight(v, 13) ^ (0x14ea3ed ^ a));
        int m = k ^ (k + a ^ k - k);
        int n = (h & 0x11c ^ (h | m)) - (v + a) * 595;
        for (i = 0; i < 2; i++) n += state * v;
        int r = n + state * n;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte plus 1 makes each operand at least 1, so the modulo below never divides by
        // zero. For example, a = 0 gives x = (v & 0xff) + 1.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (y != 0) {
            // Traced on 12 and 18: (12, 18) to (18, 12) to (12, 6) to (6, 0), leaving 6 in x.
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int term binds - before ^ and is sign-extended to long before the XOR, so a negative
        // mix sets all upper 32 bits of the result.
        return x ^ (v ^ Integer.rotateLeft(m, 6) - r);
    }

    /**
     * Like prefixMapKeys, this builds an insertion-ordered copy with prefixed, hex-suffixed keys
     * and stringified values. The suffix is driven by acc, which carries across entries.
     */
    public Map<String, String> hashPrefixMapKeys(Map<String, String> map, String prefix) {
        int h = state;
        Integer.reverseBytes(h);
        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty map, and a null prefix becomes "".
        if (map == null) return out;
        if (prefix == null) prefix = "";
        int acc = 21930684;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int base = (h | acc) ^ h & 0x59;
            Integer.rotateLeft(acc, hk & 0x1f);
            Integer.rotateLeft(acc, h & 0x1f);

            // This parses as acc -= (acc - h) ^ (base - acc), applied three times, so acc keeps
            // the result of each pass.
            for (int i = 0; i < 3; i++) acc -= acc - h ^
                base - acc;
            int m = acc + h - (hk + acc) * 103;
            // m - (m - state) wraps back to state. Since h also equals state, h ^ q cancels and
            // the suffix is the hex of rotateLeft(acc, 15).
            int q = m - (m - state);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ h ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * for a null, empty or unmatched array.
     */
    public int findIndexOf(int[] arr, int target) {
        int v = state ^ target;
        int bitCount = Integer.bitCount(v);
        int t = 21931031;
        int h = bitCount ^ 0x14ea417;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sh = t & 0x1f;
            int p = v ^ t - v + Integer.rotateRight(v, sh);
            int q = p + Integer.rotateLeft(p, sh);
            v = q - (h - q - ((t | q) ^ t & 0x327));

            int j = 4;
            // Each pass overwrites h, so only k = 3 counts: h ends as t - state + 3t, which is 4t
            // - state.
            for (int k = 0; k < j; k++) h = t - state + t * k;
            int n2 = 1;
            // n2 is 1, so exactly one branch runs per element.
            for (int iter = 0; iter < n2; iter++) {
                if (state + h >= t) {
                    v += t << (x & 0x1f);
                } else {
                    h += (h | t) ^ h & 0x1e7;
                }
            }
            t ^= (h | v) ^ h & 0x14a;
            // Later matches replace earlier ones, so the highest matching index is returned.
            if ((Integer.rotateLeft(t, 16) + h ^ v) == target) best = i;
        }
        return best;
    }

    /**
     * Maps each of the first 32 elements to one output int, in order. Running values t, s and a
     * carry from element to element, so out[i] depends on elements 0..i.
     */
    public int[] mixInts(int[] arr) {
        int a = state;
        int reverse = Integer.reverse(a);
        int t = 21930521;
        int s = reverse ^ 0x14ea219;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = a ^ (t ^ s);
            t -= (Integer.reverseBytes(state) ^ t) - Integer.rotateRight(m, t & 0x1f);
            // m - (m - state) wraps back to state, so a is reset to state for each element.
            a = m - (m - state);

            for (int j = 0; j < 4; j++) {
                // s ^ s is 0, so the first branch runs only for j = 0 and the second branch runs
                // for j = 1, 2 and 3.
                if ((s ^ s) >= j) {
                    t += state ^ a;
                } else {
                    t -= ((t | s) ^ t & 0x294) - (s - state);
                }
            }

            int sh = a & 0x1f;
            int w = s + ((s >> sh) - (Integer.reverseBytes(t) ^ s));
            int y;
            if (Integer.rotateRight(a, state & 0x1f) < w) {
                y = (w & 0x24f ^ (w | t) ^ t * a ^ state) + (Integer.lowestOneBit(a) ^ a);
            } else {
                // w - w + (...) leaves only the parenthesised term, so y = w - (reverseBytes(x) ^
                // t).
                y = w - (w - w + (Integer.reverseBytes(x) ^ t));
            }
            s = y ^ (y >>> sh ^ ((state | y) ^ y & 0x43));

            out[i] = Integer.rotateLeft(t, 20) - s ^ a;
        }
        return out;
    }

    /**
     * Builds an insertion-ordered copy with prefix + key + hex suffix keys and stringified values.
     * The running a, h and cur carry across entries, so each suffix depends on all earlier keys.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int a = 21930640;
        int h = reverse ^ 0x14ea290;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int sh = hk & 0x1f;
            a ^= Integer.rotateLeft(h, sh) - (cur + h) * 571;
            // reverse(a) ^ a equals a only when reverse(a) is 0, that is when a is 0. Otherwise
            // the else branch sets h to reverseBytes(1), which is 0x01000000.
            if ((Integer.reverse(a) ^ a) == a) a = (state | cur) ^ cur & 0x1c6;
            else h ^= Integer.reverseBytes(1) ^ h;
            int[] aa = new int[2];
            int m = cur ^ (a * h ^ (Integer.reverseBytes(hk) ^ h));
            cur = m - (h + hk ^ (a + m) * 467);
            int w = h + (a + h - ((a | hk) ^ a & 0xaf));
            aa[0] = a >> sh;
            aa[1] = cur - a;
            // The two array slots hold a >> sh and cur - a, captured before a changes, and each
            // slot feeds one XOR step.
            for (int i = 0; i < 2; i++) a ^= cur - aa[i] ^ w >>> (state & 0x1f);
            h = w & 0xee ^ (hk | w);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 8) ^ cur ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |s| + 1, which
     * is at least 1, so the divisor is never zero. NaN and infinite inputs pass through by IEEE
     * rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int v = state;
        int bitCount = Integer.bitCount(v);
        int a = 21930617;
        int s = bitCount ^ 0x14ea279;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            // The conditional is the whole right side of ^=, and the test s - k >= 24 is evaluated
            // again after each pass changes s.
            for (int k = 0; k < 2; k++) s ^= (s - k >= 24) ?
                (a + s) * 513 + (v >> (a & 0x1f)) :
                Integer.reverse(state) ^ a;
            v ^= (s + s) * 549 ^ ((v | a) ^ v & 0x26f);
            s = s + Integer.rotateRight(s, s & 0x1f);
            a = (a | v) ^ v & 0x349;
            // Masking with 0x7f gives 0..127, and the + 1.0 shifts this to 1..128. For example, a
            // mix ending in bits 0x85 keeps 0x05 and scales by 6.0 before the division.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 11) + s ^ v) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of positive operands derived from a and b, XORed with a mix of m, t and r.
     */
    public long mixPairLong(int a, int b) {
        int v = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(v);
        int t = 21930533;
        int s = reverseBytes ^ 0x14ea225;

        for (int i = 0; i < 2; i++) if (s - v == 15) {
            v ^= (v ^ s) - (t + i) * 483;
        } else {
            // (v | v) is v, and & binds tighter than ^, so the first term is v ^ (v & 0x35): v
            // with the 0x35 bits cleared.
            t -= ((v | v) ^ v & 0x35) + (state ^ t);
        }

        int k = v - (t + a) + (t >> (s & 0x1f));
        for (int i = 0; i < 4; i++) k = Integer.rotateRight(k, t & 0x1f) ^ (s + k) * 857;
        int r = Integer.reverse(t) ^ k;
        int m = k + (t ^ a) + (t ^ t);

        // Both operands are at least 1 and are widened before abs, so the gcd loop below
        // terminates for every a and b.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (m ^ Integer.rotateLeft(t, 23) + r);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that join back to that
     * prefix. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int cur = state;
        Integer.bitCount(cur);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int a = 21931513;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = Integer.rotateLeft(cur, c & 0x1f) ^ cur - c;
            int t = p - (Integer.rotateLeft(p, cur & 0x1f) - (Integer.highestOneBit(state) ^ a));
            for (int j = 0; j < 2; j++) {
                if (((a | cur) ^ a & 0x2c2) != 13) t = Integer.reverseBytes(c) ^ a ^ cur - a;
                else a += (state + cur) * 461 + ((t | a) ^ t & 0x93);
            }
            // This is an arithmetic shift by t's low five bits, so a negative a keeps its sign
            // bits.
            a >>= t & 0x1f;
            sb.append(c);
            // A piece ends after this character when the low three bits of the mix are zero, so
            // about one character in eight closes a piece.
            if (((Integer.rotateLeft(a, 5) + t ^ cur) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last open piece so that no characters are lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Counts keys built from each of the first 32 tokens: the trimmed token plus a hex suffix from
     * 0 to 1f. A null token contributes an empty base and hash 0. The map keeps the order in which
     * keys first appear.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int t = 21930545;
        int s = reverse ^ 0x14ea231;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = str == null ? 0 : str.hashCode();
            switch (cur * cur & 3) {
                case 0 -> cur += s ^ cur;
                case 1 -> t += h + s ^ (Integer.bitCount(cur) ^ s);
                case 2 -> s ^= Integer.rotateRight(s, cur & 0x1f) + (s + t);
                default -> cur ^= t * s + (cur ^ cur);
            }

            t -= cur ^ s;
            int w = s >>> (cur & 0x1f);

            for (int j = 0; j < 4; j++) t -= w - (cur + t) * 793;
            // s is reset from state's bit count and cur on every element instead of carrying its
            // own value forward.
            s = Integer.bitCount(state) ^ cur;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 16) ^ cur ^ s) & 0x1f);

            Integer prev = out.get(key);
            // Repeated keys increment their count, and the first occurrence stores 1.
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     */
    public int findIndexAlt(int[] arr, int target) {
        int v = state ^ target;
        int bitCount = Integer.bitCount(v);
        int a = 21931414;
        int s = bitCount ^ 0x14ea596;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int w = a ^ (arr[i] + s) * 305;
            // w + (v - w) wraps to v, so a starts each branch equal to v.
            a = w + (v - w);
            if ((Integer.bitCount(a) ^ v) >= 1) {
                a += (a + a) * 883 + (state + a) * 299;
            } else {
                s++;
                s += v ^ a;
            }

            v = s + state - (a - state);
            if ((Integer.rotateLeft(a, 5) + s ^ v) == target) best = i;
        }
        return best;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed words for elements 0..i, starting from
     * 0. Because of this, out[i] ^ out[i - 1] recovers the word for element i.
     */
    public long[] prefixLongs(int[] arr) {
        int v = state;
        int bitCount = Integer.bitCount(v);
        int t = 21931008;
        int s = bitCount ^ 0x14ea400;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int w;
            if (v * state != t) {
                w = s + t * v;
                v += (Integer.highestOneBit(w) ^ v) -
                    (Integer.highestOneBit(x) ^ t);
            } else {
                w = s ^ (Integer.highestOneBit(state) ^ s);
            }

            // w - w * v is w * (1 - v) in wrapping arithmetic.
            s = w - w * v;
            int tmp = (t | v) ^ t & 0xb7;
            tmp = v - (tmp + (t ^ state));
            tmp = tmp - (tmp + state) * 911;
            v = tmp - (t + state ^ ((state | tmp) ^ tmp & 0x1b5));
            t += s >> (v & 0x1f) ^ (Integer.reverse(t) ^ v);

            for (int j = 0; j < 3; j++) {
                s ^= t - v ^ t * t;
                v = Integer.bitCount(state) ^ s;
            }

            // Same packing as elsewhere: a mixed high word over t's unsigned low 32 bits.
            cur ^= (long) (Integer.rotateLeft(t, 25) + s ^ v) << 32 ^ t & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * First maps each of the first 32 elements to a mixed int, then insertion-sorts those mixed
     * values. Ascending order is the default, and larger values come first when descending is
     * true.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int v = state;
        int bitCount = Integer.bitCount(v);
        int t = 21931405;
        int s = bitCount ^ 0x14ea58d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // & binds before ^, so this is (state | v) ^ (v & 0x239), minus v * t.
            int w = ((state | v) ^ v & 0x239) - v * t;
            int p = (Integer.reverseBytes(t) ^ w) + (t - state) ^ s;
            s = p - ((w + p) * 11 + (Integer.lowestOneBit(x) ^ w));
            Integer.rotateLeft(s, t & 0x1f);

            for (int j = 0; j < 3; j++) w ^= s + w + s * s;
            v = Integer.rotateLeft(w, x & 0x1f) + Integer.rotateRight(t, s & 0x1f);
            t ^= (x ^ v) - (v - s);
            out[i] = Integer.rotateLeft(t, 20) - s ^ v;
        }

        // insertion sort; larger values first when descending is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean condition = descending
                    ? out[j] < key
                    : out[j] > key;

                // The inner loop stops at the first element that need not move, so equal values
                // are never shifted past each other.
                if (!condition) break;

                out[j + 1] = out[j];
                j--;
            }

            // Traced on ascending [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2
            // shifts 3 right to give [1, 2, 3].
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns seed clamped to 0..64 packed words. Each word mixes the index i with cur, s and a,
     * and a carries across entries.
     */
    public List<Long> mixToLongListAlt(int seed) {
        int cur = state ^ seed;
        int bitCount = Integer.bitCount(cur);
        int a = 21931239;
        int s = bitCount ^ 0x14ea4e7;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            int w = cur * i ^ Integer.rotateRight(s, i & 0x1f);
            int m = w - Integer.rotateRight(w, w & 0x1f);
            int sh = m & 0x1f;
            Integer.rotateLeft(a, sh);
            Integer.rotateRight(a, sh);
            // XORing the same m - s three times equals XORing it once.
            for (int j = 0; j < 3; j++) a ^= m - s;
            cur = m - ((a | m) ^ a & 0x25a);
            long word = (long) (Integer.rotateLeft(a, 6) + s ^ cur) << 32 ^ a & 0xffffffffL;
            list.add(word);
        }
        return list;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into non-empty pieces. The
     * pieces join to that prefix reversed, for example "abc" could yield ["cb", "a"].
     */
    public List<String> splitChunksReversed(String s) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int a = 21931192;
        int h = reverse ^ 0x14ea4b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] aa = new int[2];
            aa[0] = (h + h) * 359;
            aa[1] = a * cur;
            for (int j = 0; j < 2; j++) cur ^= (aa[j] | cur) ^ cur & 0x39c;
            int w = cur - (h * h ^ Integer.rotateLeft(h, h & 0x1f));
            cur = w + ((a + w) * 165 ^ (w ^ c));
            int p = h + state * cur;
            int tmp = p - ((a << (a & 0x1f)) - (Integer.reverseBytes(p) ^ a));
            for (int j = 0; j < 4; j++) {
                tmp -= cur * c - (tmp >>> (a & 0x1f));
                a = (tmp | cur) ^ tmp & 0x377;
            }
            h = tmp - ((tmp | cur) ^ tmp & 0x112);
            sb.append(c);
            // A piece ends when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(a, 12) ^ cur ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of the first 32 elements to an output int, with s, v and a carried across
     * elements.
     */
    public int[] mixIntsAlt(int[] arr) {
        int a = state;
        int reverse = Integer.reverse(a);
        int s = 21930781;
        int v = reverse ^ 0x14ea31d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = s * x;
            v += p;
            int t = s - p;

            int y;
            if (Integer.rotateRight(a, v & 0x1f) < t) {
                y = a + ((t ^ a) - (v >>> (x & 0x1f)));
                t ^= v + x ^ state + v;
            } else {
                int q = t + t;
                // q * 769 + q * 935 is q * 1704 in wrapping arithmetic.
                y = q * 769 + q * 935;
            }

            // Multiplication binds first, then +, then ^: y ^ ((v + x) * 171 + (v + v) * 625).
            a = y ^ (v + x) * 171 + (v + v) * 625;
            int m = t ^ (Integer.lowestOneBit(t) ^ a) + (a + x) * 7;
            s = m + (Integer.rotateRight(v, x & 0x1f) - (m ^ m));

            out[i] = Integer.rotateLeft(s, 19) + v ^ a;
        }
        return out;
    }

    /**
     * Mixes x through a new HashMixer's mixValue, then through state-driven rounds, and returns
     * the rotated result.
     */
    public int mixInt(int x) {
        int v = new HashMixer().mixValue(x);
        int t = state ^ v;
        int s = Integer.reverseBytes(t) ^ 0x14ea307;
        int a = t + (21930759 + v) * 133;
        int k = 0x14ea307 ^ (s ^ a);

        int i = 0;
        // i++ < 4 runs the body four times, for i from 0 to 3 before each increment.
        while (i++ < 4) {
            a = k + state - s * v;
            s = state + a;
        }

        int m = k ^ a + state;
        switch (a + a & 3) {
            case 0 -> s -= a - state + (a >>> (a & 0x1f));
            case 1 -> a -= ((m | m) ^ m & 0x37) - (a ^ m);
            case 2 -> s -= s - m;
            default -> s ^= Integer.bitCount(m) ^ a;
        }
        // (m ^ m) and (s ^ s) are 0, so this reduces to (rotateLeft(s << (state & 0x1f), 27) - s)
        // ^ a.
        return Integer.rotateLeft((s << (state & 0x1f) ^ (m ^ m)) - (s ^ s), 27) - s ^ a;
    }

    /**
     * Builds seed clamped to 0..64 words, feeding indexes from limit - 1 down to 0 into cur and a,
     * so list position i carries index limit - 1 - i.
     */
    public List<Long> toLongListReversed(int seed) {
        int cur = state ^ seed;
        int bitCount = Integer.bitCount(cur);
        int a = 21931367;
        int s = bitCount ^ 0x14ea567;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            int t = s + s * cur;
            Integer.rotateRight(t, cur & 0x1f);
            // Four additions of t add 4t to cur.
            for (int j = 0; j < 4; j++) cur += t;

            // t ^ t is 0, so s becomes lowestOneBit(state) ^ a.
            s = t ^ t ^ (Integer.lowestOneBit(state) ^ a);
            cur ^= (a + idx) * 601 + Integer.rotateLeft(a, state & 0x1f);
            a -= Integer.reverseBytes(idx) ^ cur;
            long word = (long) (Integer.rotateLeft(a, 2) - s ^ cur) << 32 ^ a & 0xffffffffL;
            list.add(word);
        }
        return list;
    }

    /**
     * Reads the first 64 characters in reverse and closes a piece whenever bit 1 of the mix is
     * zero. A null or empty string gives an empty list.
     */
    public List<String> splitChunksAlt(String s) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int a = 21931116;
        int h = reverse ^ 0x14ea46c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 0; j < 4; j++) {
                a -= (h >> (c & 0x1f)) + (cur ^ a);
                cur ^= a - h ^ state * cur;
            }

            if ((((cur | cur) ^ cur & 0x2d2) & 3) == 0) {
                Integer.highestOneBit(cur);
            }
            cur = h + state;
            // Subtracting state gives back the previous h, so h keeps its starting value across
            // all characters.
            h = cur - state;
            a = cur * c - (cur ^ h);
            sb.append(c);
            if (((Integer.rotateLeft(a, 30) - h ^ cur) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds an 11-slot histogram over the first 64 characters. Each character adds a weight from
     * 1 to 4 to one slot, so the slot totals add up to the sum of the weights, and an empty string
     * leaves all slots at zero.
     */
    public int[] charBuckets(String s) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int v = 21931357;
        int t = reverse ^ 0x14ea55d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The loop runs three times, with j equal to 3, 2 and 1, and the test is evaluated
            // again each time.
            for (int j = 3; j > 0; j--)
                if ((state + t
                    ) * 53 != j) {
                    t += v - c + (t >> (t & 0x1f))
                        ;
                } else {
                    cur ^= (v | v) ^ v & 0xc9 ^ v - t;
                }
            cur -= Integer.highestOneBit(v) ^ cur
                ^ (state ^ cur);
            int tmp = v +
                Integer.rotateLeft(v, v & 0x1f);

            switch (cur + state & 3) {
                case 0 -> t ^= cur * cur - ((t | state) ^ t & 0x199);
                case 1 -> t ^= tmp * t ^ t * cur;
                case 2 -> tmp -= (t + t) * 425;
                case 3 -> {
                    t >>>= tmp & 0x1f;
                    t ^= c ^ tmp;
                }
                default -> cur = (tmp + tmp) * 565 ^ c * tmp;
            }

            v = tmp + ((t >>> (tmp & 0x1f)) + (t >> (state & 0x1f)));
            // Clearing the sign bit keeps the remainder from 0 to 10. For example, a mix of
            // 0x8000000C becomes 12, which goes to slot 1.
            out[((Integer.rotateLeft(v, 28) + t ^ cur) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s, in reverse order, together with x and state into one
     * int. A null s counts as empty, leaving the seeded values unmixed.
     */
    public int mixStringWithInt(String s, int x) {
        int v = x ^ state;
        int bitCount = Integer.bitCount(v);
        int a = 21931173;
        int t = bitCount ^ 0x14ea4a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int j = 2;
            // The while runs twice, with j equal to 1 and then 0 in the body. The shift in the
            // else branch therefore moves v by 1 and then by 0.
            while (j-- > 0) if ((v + a) * 943 <= j) {
                a -= (state + t) * 371 ^ (Integer.bitCount(c) ^ t);
            } else {
                v >>= j & 0x1f;
            }

            v = v + (a >>> (v & 0x1f)) ^ (a ^ t);
            a ^= ((v | v) ^ v & 0x1a5) - (a >> (t & 0x1f));
            int w = t - ((a + state) * 369 - (a - state));
            t = w - ((a << (w & 0x1f)) - (state + v) * 469);
        }
        return Integer.rotateLeft(a, 3) ^ v ^ t;
    }

    /**
     * Builds an insertion-ordered copy with prefix + key + hex suffix keys. h, a and cur carry
     * across entries, so every suffix depends on earlier keys.
     */
    public Map<String, String> prefixMapKeysMix(Map<String, String> map, String prefix) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int a = 21930832;
        int h = reverse ^ 0x14ea350;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int sh = cur & 0x1f;
            int rotated = Integer.rotateRight(cur, sh);

            h = (h ^ (h + h) * 113 + ((a | h) ^ a & 0x298)) - (cur + hk) ^ (rotated ^ cur << (state & 0x1f));

            if (h >>> sh == 29) {
                h += hk * a ^ a * state;
                a += (cur | state) ^ cur & 0x1f7;
            } else {
                cur ^= Integer.lowestOneBit(a) ^ h;
            }

            int i = 3;
            // The body runs with i equal to 2, 1 and 0, and cur ^ i is compared with 29 each time.
            while (i-- > 0) {
                if ((cur ^ i) != 29) {
                    a ^= cur - a + (Integer.bitCount(state) ^ a);
                } else {
                    a += (Integer.reverse(a) ^ h) - (h - i);
                }
            }

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 3) + h ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the gcd of positive operands from a and b, XORed with a mix of r, q and w.
     */
    public long mixPairAlt(int a, int b) {
        int v = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(v);
        int t = 21930641;
        int h = reverseBytes ^ 0x14ea291;
        int i = 4;
        while (i-- > 0) {
            v -= (t + state) * 111;
            t = v ^ h;
        }

        // h ^ h cancels, so m = h + v * v.
        int m = h + (h ^ h ^ v * v);
        int p = m - (t - m - (Integer.reverse(a) ^ m));
        int q = t ^ ((state | p) ^ p & 0x396 ^ (Integer.highestOneBit(p) ^ p));
        // The & 3 keeps the selector from 0 to 3, so the four numbered cases cover it.
        switch (Integer.rotateRight(q, q & 0x1f) & 3) {
            case 0 -> v += (v + v) * 365 - q * v;
            case 1 -> p ^= p ^ q;
            case 2 -> q += p * p;
            case 3 -> v += (q | p) ^ q & 0x37a;
            default -> p += (p | q) ^ p & 0x202;
        }

        int r = Integer.lowestOneBit(v) ^ q;
        int w = p + Integer.rotateRight(r, state & 0x1f);
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (r ^ Integer.rotateLeft(q, 6) - w);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |t| + 1.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int h = 21931271;
        int t = bitCount ^ 0x14ea507;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0 is
            // 0x3FF0000000000000, giving x = 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            // cur ^ cur is 0, so this subtracts h * t.
            cur -= h * t + (cur ^ cur);

            for (int j = 4; j > 0; j--) {
                cur = (cur ^ (state ^ h ^ cur - t)) - Integer.rotateRight(t, t & 0x1f);
            }

            int w = h + (h << (cur & 0x1f) ^ state + cur);
            int rotated = Integer.rotateLeft(w, w & 0x1f);
            h = w ^ state ^ rotated;

            for (int j = 0; j < 3; j++) {
                int sh = cur & 0x1f;
                if (t >> sh < 30) t -= t << (x & 0x1f);
                else cur ^= cur >> sh;
            }

            t = (cur ^ cur) - (h - state) + (state + h) * 577;
            out[i] = arr[i] * (((Integer.rotateLeft(h, 8) - t ^ cur) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x with state through a four-step and a three-step round and returns a single int.
     */
    public int mixValue(int x) {
        int v = x ^ state;
        int h = Integer.bitCount(v) ^ 0x14ea377;
        int t = 21930871 + (Integer.highestOneBit(state) ^ 0x14ea377);
        int a = v - (h - t);
        int i = 4;
        while (i-- > 0) t = (t ^ (a - state ^ t + state)) - (Integer.lowestOneBit(a) ^ h);
        int s = a ^ ((state | a) ^ a & 0x22e);
        for (i = 0; i < 3; i++) {
            // Each of the three passes compares a rotation of s with i and either flips bits of s
            // or remixes t.
            if (Integer.rotateRight(s, state & 0x1f) < i) s ^= Integer.lowestOneBit(s) ^ h;
            else t = (t + s) * 147 ^ h >> (s & 0x1f);
        }
        return s ^ Integer.rotateLeft(t, 4) ^ h;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     */
    public int findIndexThird(int[] arr, int target) {
        int v = state ^ target;
        int bitCount = Integer.bitCount(v);
        int a = 21931330;
        int t = bitCount ^ 0x14ea542;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int s = (v ^ Integer.rotateLeft(t, x & 0x1f)) + ((a + a) * 657 ^ state + t);
            int j = 4;
            while (j-- > 0) a = (s >> ((a & 0x366 ^ (a | t)) & 0x1f)) - (s + t) * 707;

            int w = s + ((Integer.highestOneBit(a) ^ t) - (t - state));
            a = (Integer.reverseBytes(w) ^ t) - (w + w) * 987;
            v = (w | a) ^ a & 0xba;

            if ((Integer.rotateLeft(a, 8) + t ^ v) == target) best = i;
        }
        return best;
    }

    /**
     * Returns the gcd of positive operands from a and b, XORed with a mix of w, t and m.
     */
    public long mixPairThird(int a, int b) {
        int v = a ^ b ^ state;
        int h = Integer.reverseBytes(v) ^ 0x14ea464;
        // Expanding the parentheses gives t = h - 21931108 * h in wrapping arithmetic.
        int t = 21931108 - (21931108 - h + 21931108 * h);
        int i = 2;
        int sh;

        do {
            // t ^ t is 0, so this is t ^= t * a. The do-while runs twice, with i equal to 2 and
            // then 1.
            t ^= t * a + (t ^ t);
            sh = t & 0x1f;
            v += Integer.rotateLeft(t, sh) - (v - i);
        } while (--i > 0);

        switch ((t + t) * 675 & 3) {
            case 0 -> v = (v | h) ^ h & 0x7c;
            case 1 -> v -= Integer.rotateLeft(h, sh);
            case 2 -> h = (v + v) * 433;
            case 3 -> t ^= t << (h & 0x1f);
            default -> v -= t >> (h & 0x1f) ^ t - h;
        }

        int m = h ^ (Integer.highestOneBit(a) ^ v);
        int w = v + Integer.rotateLeft(t, a & 0x1f);
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (w ^ Integer.rotateLeft(t, 27) - m);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. A piece closes when the low
     * three bits of the mix are zero.
     */
    public List<String> splitChunksThird(String s) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int a = 21930936;
        int h = bitCount ^ 0x14ea3b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] aa = new int[3];
            char c = s.charAt(i);

            cur ^= a * a
                ^ (Integer.lowestOneBit(state) ^ a);

            aa[0] = h * c;
            aa[1] = Integer.highestOneBit(a) ^ a;
            aa[2] = Integer.lowestOneBit(state) ^ a;

            for (int j = 0; j < 3; j++) {
                a ^= state ^ h ^ a >> (aa[j] & 0x1f);
            }

            // The test h - state >= h is evaluated in wrapping int arithmetic, so the result
            // depends on overflow as well as on the sign of state.
            if (h - state >= h) {
                a = (a >>> (state & 0x1f)) + (h << (a & 0x1f));
                cur -= h + a - cur * a;
            } else {
                Integer.reverse(cur);
            }

            h = ((cur | c) ^ cur & 0x22a) - (a - c) ^ a - state;
            sb.append(c);

            if (((Integer.rotateLeft(a, 26) + h ^ cur) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of the first 32 elements to an output int, with a, s and cur carried across
     * elements.
     */
    public int[] mixIntsThird(int[] arr) {
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int a = 21930855;
        int s = reverseBytes ^ 0x14ea367;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int v = a + (Integer.rotateRight(s, a & 0x1f) - (cur + a) * 491);

            switch ((v ^ cur) & 3) {
                case 0 -> s ^= v >>> (x & 0x1f);
                case 1 -> cur ^= s;
                // The two XORs with v cancel, so v becomes reverse(state).
                case 2 -> v ^= Integer.reverse(state) ^ v;
                default -> cur -= ((state | s) ^ s & 0x1ee) - (v - s);
            }

            a = v ^ s * s + v * v;
            for (int j = 0; j < 3; j++) {
                int w = a - ((s + cur) * 523 ^ ((cur | x) ^ cur & 0x2f7));
                // w - w is 0, so a is simply set to w on each of the three passes.
                a = w ^ w - w;
            }
            cur ^= cur + a;
            out[i] = Integer.rotateLeft(a, 15) - s ^ cur;
        }
        return out;
    }

    /**
     * Builds a 12-slot histogram over the first 64 characters. Each character adds a weight from 1
     * to 4 to a slot from 0 to 11.
     */
    public int[] charBucketsAlt(String s) {
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int a = 21931362;
        int h = reverseBytes ^ 0x14ea562;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (a + cur < h) {
                Integer.bitCount(state ^ h);
            } else {
                Integer.rotateRight(a, state & 0x1f);
            }
            cur ^= h ^ c;

            // h ^ h cancels, so p = h << (state & 0x1f), and the next line makes q equal to h.
            int p = h ^ h ^ h << (state & 0x1f);
            int q = h | h;
            a = p ^ (q ^ h & 0x1c3 ^ (h & 0x101 ^ q));
            out[((Integer.rotateLeft(a, 10) + h ^ cur) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running sums that wrap on long overflow: out[i] is the sum of the packed words for
     * elements 0..i. The low half of each word is always 21930541, since only v and cur vary.
     */
    public long[] prefixLongsAlt(int[] arr) {
        int cur = state;
        int v = Integer.reverseBytes(cur) ^ 0x14ea22d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            v -= ((cur | x) ^ cur & 0x87) + 21930541 * v;
            int p = 21930541 - x;
            int q = cur + p;
            int w;
            if (((0x14ea22d | v) ^ 0x229) == v) {
                v += ((v | v) ^ v & 0xbc) + (x + q) * 965;
                w = q - p;
            } else {
                w = q ^ (q ^ v);
            }
            if (w >> (w & 0x1f) != 12) {
                Integer.rotateRight(21930541, 0);
            }
            cur = v * v;

            sum += (long) (Integer.rotateLeft(21930541, 8) + v ^ cur) << 32 ^ 21930541 & 0xffffffffL;
            // Because the values are cumulative, out[i] - out[i - 1] recovers element i's word.
            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups x ^ v for the first 32 elements, read from last to first, into a TreeMap keyed 0..14.
     * Keys iterate in ascending order, and only keys that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int a = 21930890;
        int v = reverse ^ 0x14ea38a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int j = 4;
            // The do-while runs four times, with j equal to 4, 3, 2 and 1.
            do {
                if ((state ^ a) > 31) v = (Integer.reverse(v) ^ a) - (cur ^ cur);
                else a ^= cur ^ cur ^ (a + j) * 791;
            } while (--j > 0);

            int h = v - (v >> (v & 0x1f));

            int r = 1;
            while (r-- > 0) {
                a ^= Integer.lowestOneBit(state);
                cur -= h >> (a & 0x1f);
            }
            v = h - ((cur | h) ^ cur & 5 ^ (cur + x) * 267);
            a += ((state | a) ^ a & 0x34f) + (a + x) * 295;

            int key = ((Integer.rotateLeft(a, 11) ^ cur ^ v) & 0x7fffffff) % 15;
            // computeIfAbsent creates each bucket's list on first use, and later values are
            // appended in processing order.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(x ^ v);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |s| + 1.
     */
    public double[] scaleDoublesThird(double[] arr) {
        int v = state;
        int reverse = Integer.reverse(v);
        int h = 21931148;
        int s = reverse ^ 0x14ea48c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int p = h - ((v >> (h & 0x1f)) - ((s | s) ^ s & 0x24e));

            for (int j = 3; j > 0; j--) {
                int w = Integer.bitCount(v) ^ p;
                v = v - (w + s * state) + (s * p - p * state);
            }

            int[] aa = {Integer.rotateLeft(s, state & 0x1f), p - s, state * p, Integer.lowestOneBit(x) ^ s};
            for (int k = 0; k < 4; k++) {
                v -= (Integer.lowestOneBit(aa[k]) ^ p) + (s + s) * 775;
            }

            int q = p - (s << (p & 0x1f));
            s += (s >>> (q & 0x1f)) - (v ^ s);
            // The two q terms cancel, so h = lowestOneBit(x). For example, x = 12 gives 4 and x =
            // 0 gives 0.
            h = q ^ (Integer.lowestOneBit(x) ^ q);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 2) - s ^ v) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of positive operands from a and b, XORed with a mix of w, r and q.
     */
    public long mixPairFourth(int a, int b) {
        int v = a ^ b ^ state;
        int h = Integer.bitCount(v) ^ 0x14ea417;
        int s = Integer.rotateRight(21931031, state & 31) + -1202691925;
        int t;
        if (s + h <= v) {
            t = s + (v << (state & 0x1f));
            h ^= Integer.rotateLeft(h, a & 0x1f) ^ Integer.rotateLeft(h, t & 0x1f);
        } else {
            t = (s + v) * 707;
        }

        int p = v - (v + t) * 773;
        int q = h - (t * a ^ (state ^ h));
        // q - q is 0, so r equals t.
        int r = t + (q - q);
        int w = p - (r >>> (p & 0x1f));

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (w ^ Integer.rotateLeft(r, 23) - q);
    }

    /**
     * Returns the gcd of |a| + (r & 0xff) + 1 and |b| + 76, XORed with a mix of r and tr.
     */
    public long mixPairFifth(int a, int b) {
        int v = a ^ b ^ state;
        int h = Integer.bitCount(v) ^ 0x14ea54b;
        int t;

        if (((v | a) ^ v & 0x19e) <= 21931339) {
            h = (0x14ea54b | v) ^ 0x10b;
            t = v ^ state * v - (v + a);
        } else {
            t = v + h * h;
        }

        int p = t - (0x14ea54b | h);
        int q = p + ((Integer.highestOneBit(p) ^ p) - (0x14ea54b ^ p));
        int r = q + (21931339 >> (q & 0x1f) ^ 21931339 + state);
        int m = h ^ (r + r) * 465;
        int tr = m - (m >> (m & 0x1f) ^ ((state | m) ^ m & 0x277));

        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        // The second operand is always |b| + 76, which is at least 76, so the gcd loop terminates.
        long y = Math.abs((long) b) + 75 + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (r ^ Integer.rotateLeft(21931339, 27) - tr);
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty pieces wherever bit 0 of the
     * mix is zero, and returns them as an array.
     */
    public String[] splitWords(String s) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int a = 21931106;
        int h = bitCount ^ 0x14ea462;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = cur + (a ^ cur);
            int q = (a + state) * 3 - (p & 0xbc ^ (p | p));

            if ((Integer.highestOneBit(state) ^ h) < 22) {
                h ^= (h | h) ^ h & 0x177;
                a += Integer.rotateLeft(h, state & 0x1f);
            } else {
                q ^= Integer.reverse(state);
            }
            h -= q ^ h ^ a * a;
            cur = q - (Integer.rotateLeft(h, a & 0x1f) + (h ^ q));
            a += h;
            sb.append(c);
            if (((Integer.rotateLeft(a, 11) ^ cur ^ h) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one character per input character, up to 64. Each output character is (o + 32) with
     * o from 0 to 63, so every character lies between ' ' (32) and '_' (95).
     */
    public String mixString(String s) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int t = 21931513;
        int h = reverse ^ 0x14ea5f9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            cur += Integer.rotateLeft(t, state & 0x1f);

            // The conditional is the whole right side of ^=. It compares t with its own rotation
            // by j, for j from 4 down to 1.
            for (int j = 4; j > 0; j--) cur ^= (Integer.rotateRight(t, j & 0x1f) == t)
                ? cur - state ^ h << (state & 0x1f)
                : (h ^ j) - (cur >>> (state & 0x1f));

            int w = state ^ h ^ cur + h;
            t = w ^ h >>> (w & 0x1f);

            int o = (Integer.rotateLeft(t, 23) - h ^ cur) & 0x3f;
            sb.append((char) (o + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |h| + 1.
     */
    public double[] scaleDoublesFourth(double[] arr) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int a = 21930616;
        int h = reverse ^ 0x14ea278;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            h = Integer.rotateLeft(cur, h & 0x1f);
            a ^= a >>> (x & 0x1f) ^ a << (state & 0x1f);
            cur += Integer.lowestOneBit(cur) ^ cur;

            int j = 3;
            while (j-- > 0) {
                // The loop runs with j equal to 2, 1 and 0, and either flips bits of a or shifts
                // cur left by state's low five bits.
                if (a - h < j) a ^= (h | h) ^ h & 0x5e;
                else cur <<= state & 0x1f;
            }

            out[i] = arr[i] * (((Integer.rotateLeft(a, 16) - h ^ cur) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
}
