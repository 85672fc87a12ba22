/*
 * Deterministic mixing routines that turn strings, string arrays, int and long arrays, byte
 * arrays, 2-D int arrays, string maps and single ints into encoded strings, split fragments,
 * counted or re-keyed maps, bucket groups, packed longs and mixed ints. Each method builds its
 * working variables from the seed field plus its own constants. It then carries them from element
 * to element, so the result for a later element depends on every earlier element in scan order. No
 * method writes a field, so calls share only the current seed value and can run in any order. Null
 * inputs behave as empty, and arrays, strings and matrices are cut to a fixed size before any
 * element is read; mixDerived alone first passes its argument through IntScrambler.
 */
package app.hash133;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * 文字列・整数配列・バイト列・マップ向けの決定的なミキシング関数群です。
 * 入力長はメソッドごとに上限（32 要素、64 文字、16x16 など）で切り詰められます。
 */
public final class MixHasher3 {
    // 各メソッドの初期状態として使う種
    public int seed = 701579;
    public final long salt;

    public MixHasher3() {
        salt = 109605954L;
    }

    /**
     * 文字列をトリムし、状態由来の 16 進接尾辞を付けたキーごとに出現回数を数えます（最大 32 件）。
     */
    public Map<String, Integer> countStrings(String[] values) {
        // Every call restarts from the current seed field, so results depend on seed at call time
        // and never on earlier calls; state and h then chain across elements in array order.
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x68877cb;
        // A null array counts as empty, and elements from index 32 onward never reach the map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0 here and is keyed as the empty string below, so it still
            // gets counted.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The unsigned shift binds tighter than ^, so this is state XOR (the constant shifted
            // right by the low five bits of hash); the mask keeps the shift within 0..31.
            int t = state ^ 109606859 >>> (hash & 0x1f);
            // h - (h - h) is just h, so this XORs h with a value built from t.
            h = h - (h - h) ^ ((0x68877cb | t) ^ 0x3be58bb);
            int rounds = 4;
            // Runs exactly four passes: next is computed before the test, and the loop leaves once
            // rounds has counted down to zero.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (109606859 - t != t) {
                    t = 109606859 + hash;
                } else {
                    h = t - h;
                }
                rounds = next;
            }
            // Java precedence makes this t ^ ((h + h) - (seed ^ t)); the new state feeds both the
            // suffix below and the next element.
            state = t ^ h + h - (this.seed ^ t);
            String raw = values[idx];
            // The key is the trimmed text plus a suffix: the mask keeps 0..31, and toHexString
            // gives one or two lowercase digits, so " abc " with 26 becomes "abc1a". The same
            // string at two positions can get different suffixes and be counted separately,
            // because state and h change with every element.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(109606859, 26) - h ^ state) & 0x1f);
            // The first sighting of a key stores 1 and each repeat stores the previous count plus
            // one; re-putting an existing key keeps its first-insertion position in the
            // LinkedHashMap.
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * 各キーに接頭辞とハッシュ接尾辞を付けた新しいマップを返します。値は文字列化されます。
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        // state, h and k carry over from entry to entry, so each suffix depends on every earlier
        // entry in src's iteration order; the same pairs iterated in another order can yield
        // different keys.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606626;
        int k = reverse ^ 0x68876e2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new empty map, and a null prefix is treated as the empty string.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = src.entrySet().iterator();
        while (iterator.hasNext()) {
            // Four products per entry are collected here and folded into state one by one below.
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null", and the value on the output line is
            // converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // One rotation distance in 0..31, taken from state, serves both rotations on the next
            // two lines.
            int shift = state & 0x1f;
            // Precedence makes the inner term (h | k) ^ (h & 0x2d9), since & binds tighter than ^
            // and ^ tighter than |.
            int t = h - (Integer.rotateLeft(h, shift) ^ ((h | k) ^ h & 0x2d9));
            int u = (k & 0x1f5 ^ (this.seed | k)) + (t - hashCode - Integer.rotateRight(t, shift));
            int v = state + t;
            parts[0] = v * 15;
            parts[1] = t >>> (hashCode & 0x1f);
            parts[2] = v * 877;
            parts[3] = this.seed * u;
            // state is updated in place, so each part is combined with the state already changed
            // by the parts before it.
            for (int p = 0; p < 4; p++) {
                state -= ((parts[p] | state) ^ state & 0x222) - (u + state);
            }
            k = u - ((u ^ state) - Integer.rotateRight(t, this.seed & 0x1f));
            h = state >> (t & 0x1f);
            // toHexString prints the full int as unsigned hex of 1 to 8 lowercase digits without
            // leading zeros, e.g. -1 gives "ffffffff" and 255 gives "ff". If two entries yield the
            // same output key, the later put replaces the earlier value, so out can be smaller
            // than src.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) - k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 整数配列を要素ごとに変換します（最大 32 要素）。
     */
    public int[] mixInts(int[] values) {
        // state and k carry from element to element, so out[i] depends on values[0] through
        // values[i].
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output length equals the capped input length; n of 0 yields an empty array.
        int[] out = new int[n];
        int k = 109606471;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence gives (state * k) ^ (seed + k), with int multiplication wrapping on
            // overflow.
            state = state * k ^ this.seed + k;
            int t = state + state;
            // The element enters the mix through sel only: its highest set bit XOR state, low two
            // bits, so 0..3. A value of 0 contributes nothing and a negative value contributes
            // Integer.MIN_VALUE.
            int sel = (Integer.highestOneBit(value) ^ state) & 3;
            // sel 0 and sel 1 each have a branch; sel 2 and 3 share the state-squaring branch.
            if (sel != 0) {
                if (sel != 1) {
                    state = state * state ^ (Integer.reverseBytes(state) ^ state);
                } else {
                    t = ((k | k) ^ k & 0x3e2) + (t ^ k);
                }
            } else {
                t -= (k >>> (t & 0x1f)) - this.seed * state;
            }
            // Three rounds; k is overwritten each round, so the k that reaches the output comes
            // from the r = 2 round.
            for (int r = 0; r < 3; r++) {
                state ^= t + state - ((this.seed | state) ^ state & 0x8e);
                k = state * r - (t + r);
            }
            // Precedence gives (rotateLeft(k, 16) - t) ^ state.
            out[idx] = Integer.rotateLeft(k, 16) - t ^ state;
        }
        return out;
    }

    /**
     * 文字列を先頭から走査し、各文字を [32..95] の文字へ写します（最大 64 文字）。
     */
    public String encodeChars(String text) {
        // h starts from the seed's set-bit count (0..32) XOR a constant; this method keeps no
        // separate state variable.
        int h = Integer.bitCount(seed) ^ 0x688762c;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read; null or empty text yields the empty string.
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Precedence gives (constant - h) ^ (h * ch), so the character also enters through the
            // product.
            int t = 109606444 - h ^ h * ch;
            // XORing the same value three times has the net effect of one XOR.
            for (int r = 0; r < 3; r++) {
                h ^= t ^ 0x688762c;
            }
            // Precedence gives ((h + ch) * 269) ^ (t - seed); this h carries into the next
            // character.
            h = (h + ch) * 269 ^ t - seed;
            // The six-bit mask gives 0..63 and adding 32 maps it to 32..95, so 0 becomes a space,
            // 33 becomes 'A' and 63 becomes '_'; one output character is produced per input
            // character.
            builder.append((char) (((Integer.rotateLeft(109606444, 28) - h ^ t) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * 文字列を末尾から走査し、各文字を [32..95] の文字へ写します（最大 64 文字）。
     */
    public String mixReversedChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606436;
        int k = reverse ^ 0x6887624;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx reads the first n characters back to front, so "abc" is read c, b,
            // a; for text longer than 64 the scan starts at index 63, not at the last character.
            // The term is (ch | k) ^ (k & 0x10f).
            int t = state + ((text.charAt(n - 1 - idx) | k) ^ k & 0x10f);
            // Under wrapping arithmetic t - (h + t) equals -h.
            int u = t - (h + t);
            for (int r = 0; r < 3; r++) {
                // The shift distance is u's low five bits, so it stays within 0..31.
                h ^= u << (u & 0x1f);
                u -= (Integer.highestOneBit(h) ^ u) - u * r;
            }
            int[] parts = new int[2];
            // k is updated before the parts array is filled, so parts[1] sees the new k.
            k -= (k + h) * 323 - (h + h) * 589;
            parts[0] = h * h;
            parts[1] = k - this.seed;
            for (int r = 0; r < 2; r++) {
                u -= u - parts[r] + (h - this.seed);
            }
            state = u + (Integer.bitCount(this.seed) ^ u);
            h += k * state;
            // Output is built in scan order, so the first output character comes from the last
            // character read; the range is 32..95 as in encodeChars.
            builder.append((char) (((Integer.rotateLeft(h, 6) + k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * 各キーに接頭辞とハッシュ接尾辞を付けた新しいマップを返します。
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        // state, h and k chain across entries, so every suffix depends on the entries before it in
        // iteration order.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606659;
        int k = reverse ^ 0x6887703;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Precedence gives h += state + k - (k * hashCode).
            h += state + k - k * hashCode;
            k += state * hashCode;
            state -= (state + state) * 935;
            int rounds = 4;
            // Four passes; the branch compares k + h with next, which runs 3, 2, 1, 0 over the
            // passes.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (k + h >= next) {
                    h += (state + hashCode) * 487;
                } else {
                    state += state - state ^ (state + k) * 387;
                }
                rounds = next;
            }
            // The unsigned shift binds tighter than &, so sel is (state >>> (k & 0x1f)) & 3;
            // values 2 and 3 share the k branch.
            int sel = state >>> (k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += ((hashCode | h) ^ h & 0x178) - ((k | h) ^ k & 0x35c);
                } else {
                    state -= Integer.reverse(k) ^ k;
                }
            } else {
                h -= (hashCode + h) * 843;
            }
            // The suffix is the full unsigned hex of the mixed int; later duplicate output keys
            // overwrite earlier ones.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) - k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 二次元配列（最大 16x16、null 行は飛ばす）の各行を逆順に畳み込み、long を返します。
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606756;
        int k = reverse ^ 0x6887764;
        // At most 16 rows are read; a null matrix counts as empty.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            // A null row is skipped without touching state, h or k.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // rows[r][m - 1 - c] walks each row back to front over its first m entries, so
                    // a 20-element row is read at indices 15 down to 0 and entries 16 to 19 are
                    // never read. The term is state ^ ((x * k) ^ (k - seed)).
                    int t = state ^ (rows[r][m - 1 - c] * k ^ k - this.seed);
                    int rounds = 4;
                    // Four passes, each folding t into both k and h.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        k ^= this.seed ^ t;
                        h -= h * t;
                        rounds = next;
                    }
                    int[] parts = new int[3];
                    int seedValue = this.seed;
                    parts[0] = h ^ seedValue;
                    int mixed = t | k;
                    parts[1] = t & 0x398 ^ mixed;
                    // All three parts are taken from h, t and k after the rounds above.
                    parts[2] = (seedValue + h) * 141;
                    for (int p = 0; p < 3; p++) {
                        h = Integer.reverse(parts[p]) ^ t;
                    }
                    int u = t + ((h ^ k) - (t & 0x374 ^ mixed));
                    // Precedence gives u ^ (k - u); the new state feeds the next cell's t.
                    state = u ^ k - u;
                }
            }
        }
        // The cast happens before the shift, so the high word is (rotateLeft(h, 13) + k) ^ state
        // and the low word is h read as unsigned: X = 1 and h = -1 give 0x1FFFFFFFF. An empty or
        // all-null matrix packs the starting values.
        return (long) (Integer.rotateLeft(h, 13) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * 文字列を末尾から走査し、ハッシュのビット判定で区切った断片の配列を返します。
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        // h starts from the bit-reversed seed XOR a constant.
        int h = 0x6887506 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters back to front, as in mixReversedChars.
            char ch = text.charAt(n - 1 - idx);
            int t = state + ch;
            // Under wrapping arithmetic t - state equals ch, so this compares ch with t.
            if (t - state >= t) {
                state += h + h;
            }
            Integer.reverseBytes(t);
            // h is rebuilt from state alone here, discarding its previous value.
            h = (Integer.bitCount(state) ^ state) - Integer.rotateRight(state, this.seed & 0x1f);
            int u = h ^ state;
            int shift = u & 0x1f;
            int v = u ^ (u >>> shift ^ Integer.rotateRight(state, shift));
            // The character is appended before the cut test, so every fragment is non-empty and
            // ends with the character that triggered the cut.
            builder.append(ch);
            // A fragment closes when bit 2 (value 4) of the mixed value is zero.
            if (((Integer.rotateLeft(v, 15) - h ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters form a last fragment, and empty text yields an empty array. Because
        // fragments keep scan order, joining them gives the reverse of the first n characters,
        // e.g. "abc" might yield ["cb", "a"].
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 各キーに接頭辞とハッシュ接尾辞を付けた新しいマップを返します。
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> src, String prefix) {
        int state = this.seed;
        // k starts from the byte-reversed seed rather than the bit-reversed one.
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606879;
        int k = reverseBytes ^ 0x68877df;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Precedence gives k ^ (k - hashCode).
            int t = k ^ k - hashCode;
            int rounds = 3;
            // The do-while body runs three times: rounds is decremented after each pass, 3 to 2 to
            // 1 to 0.
            do {
                // Precedence gives t -= rotateLeft(state, state & 0x1f) ^ (h * hashCode).
                t -= Integer.rotateLeft(state, state & 0x1f) ^ h * hashCode;
                state = state * state ^ this.seed * t;
            } while (--rounds > 0);
            k = t + (t + state) * 839;
            h += Integer.rotateRight(k, hashCode & 0x1f) ^ (state ^ hashCode);
            state -= Integer.rotateRight(state, h & 0x1f) ^ ((h | hashCode) ^ h & 0x69);
            // Four rounds that subtract state-based terms from h.
            for (int r = 0; r < 4; r++) {
                h -= (Integer.lowestOneBit(hashCode) ^ state) - Integer.rotateLeft(state, h & 0x1f);
                // k ^ (lowestOneBit(k) ^ k) reduces to k's lowest set bit, e.g. 12 (binary 1100)
                // becomes 4, and 0 stays 0; the later rounds leave that value unchanged.
                k ^= Integer.lowestOneBit(k) ^ k;
            }
            // The suffix is the unsigned hex of (rotateLeft(h, 26) - k) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) - k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 整数配列を要素ごとに変換します（最大 32 要素）。
     */
    public int[] mixIntsSeeded(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606675;
        int k = reverse ^ 0x6887713;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence gives state ^ (k + value + ((state | k) ^ (state & 0x23b))).
            int t = state ^ k + value + ((state | k) ^ state & 0x23b);
            int u = h + t;
            // Precedence gives t ^ (u + u * 321).
            int v = t ^ u + u * 321;
            // The arithmetic right shift keeps k's sign, and the element's low five bits choose
            // the distance.
            int w = k - ((k >> (value & 0x1f)) - (k - v));
            // Precedence gives v ^ (h + h).
            state = v ^ h + h;
            int rounds = 4;
            // Four passes; each compares lowestOneBit(state) ^ h with next (3, 2, 1, 0) to pick
            // which variable is changed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(state) ^ h) < next) {
                    int seedValue = this.seed;
                    w -= (w << (seedValue & 0x1f)) + (seedValue + w);
                } else {
                    h += this.seed ^ h;
                }
                rounds = next;
            }
            k = w - (h + state);
            h ^= (k >> (h & 0x1f)) + (Integer.bitCount(state) ^ state);
            // Each output depends on h, state and k, which carry into the next element.
            out[idx] = Integer.rotateLeft(h, 6) ^ state ^ k;
        }
        return out;
    }

    /**
     * 整数配列（最大 32 要素）を 16 個のバケットへ振り分けます。キーは昇順です。
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606327;
        int k = reverseBytes ^ 0x68875b7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and only buckets that receive at least
        // one element appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // k changes once per element before the two rounds below.
            k += Integer.rotateRight(k, h & 0x1f) + (Integer.reverseBytes(h) ^ k);
            for (int r = 0; r < 2; r++) {
                int t = Integer.bitCount(state) ^ k;
                int seedValue = this.seed;
                k -= t ^ k >>> (seedValue & 0x1f);
                state = k ^ seedValue;
            }
            // shifted is taken from state before the element is subtracted.
            int shifted = state << (this.seed & 0x1f);
            state -= value;
            // Precedence gives shifted ^ (state - shifted).
            h = shifted ^ state - shifted;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                // Precedence gives ((state | seed) ^ (state & 0xff)) > k, a signed comparison.
                if (((state | seedValue) ^ state & 0xff) > k) {
                    h += (seedValue | state) ^ state & 0x150;
                } else {
                    h -= Integer.rotateRight(h, seedValue & 0x1f);
                }
                rounds = next;
            }
            // Masking with 0x7fffffff clears the sign bit so % 16 yields 0..15 rather than a
            // negative index; a mixed value of -1 gives 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 16;
            // A bucket's list is created on its first element; within a bucket, elements keep
            // input order.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is value XOR the k updated for this element, not the raw input.
            group.add(Integer.valueOf(value ^ k));
        }
        return groups;
    }

    /**
     * 文字列を末尾から走査し、ハッシュのビット判定で区切った断片のリストを返します。
     */
    public List<String> chunkToList(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606066;
        int k = reverse ^ 0x68874b2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters back to front.
            char ch = text.charAt(n - 1 - idx);
            int rounds = 4;
            // Four passes; while (state ^ h) differs from k, each pass folds state + ch into h.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ h) != k) {
                    h ^= state + ch;
                } else {
                    state += this.seed * k - Integer.rotateLeft(k, state & 0x1f);
                }
                rounds = next;
            }
            // The two k terms cancel under XOR, so state changes by the lowest set bit of ch XOR
            // the byte-reversed seed.
            state ^= Integer.lowestOneBit(ch) ^ k ^ (Integer.reverseBytes(this.seed) ^ k);
            k ^= state - this.seed;
            // h ^ (bitCount(ch) ^ h) leaves h equal to the set-bit count of ch, e.g. 'a' (0x61)
            // gives 3.
            h ^= Integer.bitCount(ch) ^ h;
            builder.append(ch);
            // A fragment closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h, 3) ^ state ^ k) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Trailing characters form the last fragment; empty text yields an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * キーと種を使ってバイト配列を変換します（最大 32 バイト）。
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        // The caller's key XOR the seed picks the starting m, so the same data gives different
        // bytes under different keys.
        int m = key ^ this.seed;
        int reverse = Integer.reverse(m);
        int h = 109606916;
        int k = reverse ^ 0x6887804;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // The output has one byte per input byte read, at most 32.
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int seedValue = this.seed;
            // h ^ h ^ h equals h.
            int t = h ^ h ^ h;
            // Precedence gives ((t >> s) - seed * m) ^ (k - seed - (k << (h & 0x1f))).
            int u = (t >> (seedValue & 0x1f)) - seedValue * m ^ k - seedValue - (k << (h & 0x1f));
            int v = m - ((t | u) ^ t & 0x374);
            m = v + (v - u);
            // Signed comparison between the rotated t and the updated m chooses the branch.
            if (Integer.rotateRight(t, t & 0x1f) >= m) {
                // t ^ (value ^ t) equals value, sign-extended from the byte, so a byte of -1 sets
                // h to -1.
                h = t ^ (value ^ t);
                int currentSeed = this.seed;
                m += u - currentSeed ^ m + currentSeed;
            } else {
                // A negative byte is sign-extended before masking, yet & 0x1f still gives a
                // distance in 0..31.
                int shift = value & 0x1f;
                h = t >>> shift ^ Integer.rotateRight(t, shift);
            }
            // With h - h equal to 0, this works out to 2u + 2m - h.
            k = u + (u + m) - (h - h + (h - m));
            // The cast keeps only the low 8 bits of (rotateLeft(h, 15) + k) ^ m.
            out[idx] = (byte) (Integer.rotateLeft(h, 15) + k ^ m);
        }
        return out;
    }

    /**
     * 二次元配列（最大 16x16、null 行は飛ばす）を行順に畳み込み、long を返します。
     */
    public long hashMatrixSeeded(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606865;
        int k = reverse ^ 0x68877d1;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row is read front to back over at most its first 16 entries; null rows are
                // skipped.
                int m = Math.min(row.length, 16);
                int c = 0;
                while (c < m) {
                    int value = rows[r][c];
                    // h ^ h is 0, so t is k XOR the seed's set-bit count.
                    int t = (k ^ Integer.bitCount(this.seed)) - (h ^ h);
                    int shift = state & 0x1f;
                    // The shift and rotation share the distance taken from state's low five bits.
                    int u = h + ((h >> shift) - Integer.rotateRight(h, shift));
                    int v = (this.seed + state) * 681;
                    int valueShift = value & 0x1f;
                    // Precedence gives u + (v ^ (state << valueShift)), so the element's low five
                    // bits pick the shift.
                    h = u + (v ^ state << valueShift);
                    // Precedence gives t ^ (rotateLeft(h, valueShift) + (reverseBytes(state) ^
                    // h)).
                    int w = t ^ Integer.rotateLeft(h, valueShift) + (Integer.reverseBytes(state) ^ h);
                    int p = w + h * w;
                    k = p ^ (Integer.rotateRight(p, p & 0x1f) ^ p + p);
                    c++;
                    // Precedence gives (w | value) ^ (w & 0x10a); this is where the element value
                    // itself enters state.
                    state = (w | value) ^ w & 0x10a;
                }
            }
        }
        // Packs (rotateLeft(h, 19) - k) ^ state into the high word and unsigned h into the low
        // word.
        return (long) (Integer.rotateLeft(h, 19) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * 単一の整数を分岐付きで変換します。
     */
    public int mixSingleAlt(int value) {
        int m = seed ^ value;
        int k = Integer.reverseBytes(m) ^ 0x68876d4;
        // Precedence gives constant ^ (constant - k).
        int t = 0x68876d4 ^ 109606612 - k;
        if (k - k >= 0) {
            m = ((seed | k) ^ k & 0xf5) - (m - value);
        }
        int u = t + m * m;
        // The input's low five bits set the rotation distance applied to u.
        int v = k - Integer.rotateRight(u, value & 0x1f);
        int w = u ^ (Integer.lowestOneBit(m) ^ m);
        // Precedence gives (v + value) & 3, so each of the four values 0..3 selects its own
        // branch.
        int sel = v + value & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    v += (w | m) ^ w & 0x31f;
                } else {
                    m += seed ^ m;
                }
            } else {
                m ^= value ^ v;
            }
        } else {
            v ^= m >> (w & 0x1f);
        }
        // lowestOneBit(m) ^ m clears m's lowest set bit, e.g. 12 becomes 8, before the rotation.
        return Integer.rotateLeft(Integer.lowestOneBit(m) ^ m, 12) - v ^ m;
    }

    /**
     * 文字列を末尾から走査し、5 個のバケットへ重みを加算した結果を返します。
     */
    public int[] bucketCounts(String text) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h = 109606260;
        int k = reverseBytes ^ 0x6887574;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Five counters start at zero; empty or null text returns all zeros.
        int[] counts = new int[5];
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters back to front.
            char ch = text.charAt(n - 1 - idx);
            int seedValue = this.seed;
            // h is reset to k + ch unless h - seed already equals ch.
            if (h - seedValue != ch) {
                h = k + ch;
            }
            // Precedence gives (h + (seed + k)) ^ rotateLeft(k, k & 0x1f).
            h = h + (seedValue + k) ^ Integer.rotateLeft(k, k & 0x1f);
            k ^= h ^ h;
            Integer.rotateLeft(h, k & 0x1f);
            int t = Integer.rotateLeft(k, this.seed & 0x1f) - (k - ch);
            // The masked value % 5 gives index 0..4, e.g. -6 becomes 2147483642 and lands in
            // counter 2; the weight (k & 3) + 1 is 1..4, so the counters always sum to between n
            // and 4n.
            counts[((Integer.rotateLeft(h, 18) + k ^ t) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * 文字列を先頭から走査し、ハッシュのビット判定で区切った断片の配列を返します。
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606064;
        int k = reverseBytes ^ 0x68874b0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads front to back, so joining the fragments gives back the first n characters in
            // order.
            char ch = text.charAt(idx);
            // Precedence gives state ^ (seed * k).
            int t = state ^ this.seed * k;
            int u = k + ch;
            for (int r = 0; r < 2; r++) {
                int seedValue = this.seed;
                u -= (h + seedValue) * 749 - Integer.rotateLeft(t, seedValue & 0x1f);
            }
            // k becomes 2u - t under wrapping arithmetic.
            k = u - (t - u);
            // t * t wraps, so a large t can square to a negative number and take the else branch.
            if (t * t > 23) {
                // Precedence gives t - ((k - seed) ^ (h + t)).
                int v = t - (k - this.seed ^ h + t);
                state = v - ((k | k) ^ k & 0x19 ^ v * ch);
            } else {
                state = t + ((t | k) ^ t & 0x168);
            }
            h -= (this.seed | state) ^ state & 0x365;
            builder.append(ch);
            // A fragment closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(h, 24) ^ state ^ k) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 二つの整数を混ぜ、補正した絶対値どうしの最大公約数と合成した long を返します。
     */
    public long hashPairLong(int first, int second) {
        int m = first ^ second ^ seed;
        int t = Integer.bitCount(m) ^ 0x6887578;
        // Precedence gives t ^ ((t + t) ^ (m >>> (t & 0x1f))).
        int u = t ^ (t + t ^ m >>> (t & 0x1f));
        int v = 109606264 + (Integer.bitCount(109606264) ^ u);
        int rounds = 2;
        // Two passes with next = 1 then 0, so v is first shifted right by 1 and then by 0 in the
        // test.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (v >>> (next & 0x1f) < 6) {
                v ^= m * u;
            } else {
                m = v << (seed & 0x1f);
            }
            rounds = next;
        }
        int w = m - (((u | m) ^ u & 0x35a) + (u << (seed & 0x1f)));
        int p = w - ((u ^ first) + (w + first));
        int q = u + (p - first);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte and 1 makes both operands at least 1, so the loop below ends; first = -10
        // with p & 0xff = 5 gives 16.
        long lhs = Math.abs((long) first) + (p & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (v & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // also sets the upper 32 bits.
                return previous ^ (p ^ Integer.rotateLeft(v, 27) ^ q);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * long 配列（最大 32 要素）を畳み込み、一つの long を返します。
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 109606101;
        int k = bitCount ^ 0x68874d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // The long is folded to a shift of 0..31 by XORing its halves, e.g. 0x1_00000003 gives
            // 1 ^ 3 = 2; this shift is the only way the element enters the mix.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            // h is replaced for each element from state and the element's shift.
            h = Integer.rotateRight(state, shift);
            int t = h << (k & 0x1f);
            k = t + Integer.rotateRight(t, shift);
            state += Integer.rotateLeft(h, state & 0x1f) - k * k;
            // Two rounds, each subtracting seed * k from h.
            for (int r = 0; r < 2; r++) {
                h -= this.seed * k;
            }
        }
        // An empty or null array packs the starting h, k and state.
        return (long) (Integer.rotateLeft(h, 9) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * 二つの整数を分岐付きで混ぜ合わせます。
     */
    public int combineInts(int first, int second) {
        // m is symmetric in the two arguments, but first is also used alone below, so swapping the
        // arguments can change the result.
        int m = second ^ first ^ seed;
        int bitCount = Integer.bitCount(m);
        int h = 109606744;
        int k = bitCount ^ 0x6887758;
        int t = k ^ Integer.rotateLeft(k, 24);
        int u = t - (seed + t) * 675;
        // Precedence gives u - ((constant + u) ^ (constant ^ first)).
        int v = u - (109606744 + u ^ (0x6887758 ^ first));
        int sel = (Integer.reverseBytes(109606744) ^ 0x6887758) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h = (v + m) * 945 - (v - v);
                    } else {
                        m ^= v >> (first & 0x1f);
                    }
                } else {
                    m += Integer.reverseBytes(109606744) ^ v;
                }
            } else {
                v += (Integer.highestOneBit(first) ^ m) - (Integer.reverse(seed) ^ m);
            }
        } else {
            h = 109606744 + (((0x6887758 | v) ^ 0x350) - (109606744 << (v & 0x1f)));
        }
        // v * v wraps; the rotation distance comes from the seed's low five bits.
        int w = v * v + Integer.rotateLeft(m, seed & 0x1f);
        return Integer.rotateLeft(h, 27) ^ m ^ w;
    }

    /**
     * 二つの整数を混ぜ、補正した絶対値どうしの最大公約数と合成した long を返します。
     */
    public long gcdHash(int first, int second) {
        int m = first ^ second ^ this.seed;
        int k = Integer.reverse(m) ^ 0x68874b4;
        int t = k - 109606068;
        // Under wrapping arithmetic t - (t - first) equals first, so u is first.
        int u = t - (t - first);
        for (int r = 0; r < 2; r++) {
            // Two rounds; (u | u) is u, so the term is u ^ (u & 0x2a0).
            m ^= Integer.rotateLeft(m, this.seed & 0x1f) ^ ((u | u) ^ u & 0x2a0);
        }
        int v;
        // The wrapped product m * k is compared signed with first.
        if (m * k >= first) {
            int seedValue = this.seed;
            k = k ^ seedValue ^ u * u;
            v = m - seedValue * m;
        } else {
            // Precedence gives m ^ ((k >> (m & 0x1f)) ^ ((m | u) ^ (m & 0x222))).
            v = m ^ (k >> (m & 0x1f) ^ ((m | u) ^ m & 0x222));
        }
        int w = u >> (v & 0x1f);
        int p = (v >>> (this.seed & 0x1f) ^ w) - (Integer.rotateLeft(k, u & 0x1f) - (u - u));
        // Same operand rule as hashPairLong: each is at least 1 and MIN_VALUE stays positive after
        // the long cast.
        long lhs = Math.abs((long) first) + (p & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (u & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // The gcd is XORed with a sign-extended int built from p, u and k.
                return previous ^ (p ^ Integer.rotateLeft(u, 28) ^ k);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * 二つの整数を混ぜ、補正した絶対値どうしの最大公約数と合成した long を返します。
     */
    public long euclidHash(int first, int second) {
        int m = Integer.reverseBytes(first ^ second ^ seed) ^ 0x68874b8;
        // Three passes, each testing the same condition; with the default seed, 109606072 + 701579
        // does not overflow, so the branch runs.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (seed + 109606072 > 109606072) {
                m ^= (0x68874b8 | m) ^ 0x20;
            }
            rounds = next;
        }
        // t depends on first alone, so its low byte offsets the first gcd operand.
        int t = (109606072 + first) * 847;
        // Precedence gives ((m ^ t) + seed * constant) ^ constant.
        int u = (m ^ t) + seed * 109606072 ^ 0x68874b8;
        int v = (u + t) * 193;
        int steps = 2;
        // The do-while body runs twice.
        do {
            if (Integer.rotateLeft(t, seed & 0x1f) != v) {
                u = Integer.lowestOneBit(t) ^ v;
            } else {
                v -= ((seed | v) ^ v & 0x1ac) + (u - v);
            }
        } while (--steps > 0);
        // lhs takes t's low byte and rhs takes u's low byte, both plus 1, so neither operand is
        // zero.
        long lhs = Math.abs((long) first) + (t & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (u & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Precedence gives previous ^ ((rotateLeft(u, 24) + v) ^ t).
                return previous ^ (Integer.rotateLeft(u, 24) + v ^ t);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * 文字列をトリムし、状態由来の 16 進接尾辞を付けたキーごとに出現回数を数えます（最大 32 件）。
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = this.seed;
        // h starts from the byte-reversed seed XOR a constant.
        int h = Integer.reverseBytes(state) ^ 0x6887640;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // t is recomputed from state at each element.
            int t = state - (0x6887640 ^ state);
            // The element's hash chooses the rotation distance; the low two bits of the result
            // pick one of four updates.
            int sel = Integer.rotateLeft(t, hash & 0x1f) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            h += (this.seed + 109606464) * 799;
                        } else {
                            delta = 109606464 * h ^ (109606464 + h) * 559;
                            h -= delta;
                        }
                    } else {
                        delta = Integer.rotateRight(h, h & 0x1f);
                        h -= delta;
                    }
                } else {
                    // sel 1 rebuilds t from its arithmetic-shifted self plus the hash.
                    t = (t >> (t & 0x1f)) + (hash + 109606464);
                }
            } else {
                t ^= t >> (h & 0x1f) ^ Integer.rotateRight(h, 0);
            }
            // Precedence gives t + (seed ^ h ^ rotateRight(constant, t & 0x1f)).
            state = t + (this.seed ^ h ^ Integer.rotateRight(109606464, t & 0x1f));
            h += h ^ 0x6887640 ^ Integer.rotateLeft(h, h & 0x1f);
            String raw = values[idx];
            // The suffix is one or two hex digits for 0..31, appended to the trimmed text.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(109606464, 18) + h ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * 文字列を先頭から走査し、各文字を [32..95] の文字へ写します（最大 64 文字）。
     */
    public String encodeCharsSeeded(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 109606269;
        int k = bitCount ^ 0x688757d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Precedence gives h + ((h >> (ch & 0x1f)) ^ ((h + k) * 773)).
            int t = h + (h >> (ch & 0x1f) ^ (h + k) * 773);
            // sel rotates t by state's low five bits and keeps two bits; sel 2 and 3 share the k
            // branch.
            int sel = Integer.rotateRight(t, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += (state + t) * 593;
                } else {
                    state += (k + ch) * 639;
                }
            } else {
                t ^= (t + t) * 299;
            }
            Integer.rotateRight(state, this.seed & 0x1f);
            // Three rounds, each adding t shifted left by its own low five bits.
            for (int r = 0; r < 3; r++) {
                state += t << (t & 0x1f);
            }
            // Precedence gives rotateLeft(t, state & 0x1f) ^ (ch + t), so the earlier state
            // updates reach the result only through the rotation distance.
            state = Integer.rotateLeft(t, state & 0x1f) ^ ch + t;
            h = t ^ k >> (k & 0x1f);
            // Maps the low six bits to 32..95 as in encodeChars.
            builder.append((char) (((Integer.rotateLeft(h, 24) + k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * 整数配列（最大 32 要素）から、各段までの値を XOR で累積した long 配列を返します。
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606935;
        int k = reverse ^ 0x6887817;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // h - h is 0, so t is k - value.
            int t = k - value - (h - h);
            int u = t + (t ^ state);
            // Precedence gives u - (u ^ state ^ (seed + h)).
            int v = u - (u ^ state ^ this.seed + h);
            k = v - (v - v);
            int rounds = 2;
            while (true) {
                // Two passes with next = 1 then 0, so state is shifted left by 1 and then by 0 in
                // the test.
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state << (next & 0x1f) != 26) {
                    int seedValue = this.seed;
                    state = ((k | seedValue) ^ k & 0x2ec) - (seedValue + h);
                } else {
                    k >>= this.seed & 0x1f;
                }
                rounds = next;
            }
            // Three rounds folding h + value into state and state into k.
            for (int r = 0; r < 3; r++) {
                int w = h + value;
                state -= w * 361 - w;
                k ^= state + r + (h + k) * 765;
            }
            h += value ^ state;
            // acc starts at 0 and takes one packed value per element by XOR, so out[i] is the XOR
            // of packed values 0..i: for packed a and b it is [a, a ^ b].
            acc ^= (long) (Integer.rotateLeft(h, 20) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * キーと種を使ってバイト配列を変換します（最大 32 バイト）。
     */
    public byte[] mixBytes2(byte[] data, int key) {
        int m = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 109606258;
        int k = reverseBytes ^ 0x6887572;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            // The byte is sign-extended before the XOR, so a negative byte flips the high bits of
            // t.
            int t = Integer.rotateLeft(h, m & 0x1f) ^ (m ^ value);
            int u = h + k;
            int rounds = 2;
            int shift;
            // Two passes; shift keeps the value from the last pass and is reused for v below.
            do {
                shift = k & 0x1f;
                if (Integer.rotateLeft(u, shift) != t) {
                    t -= (k ^ value) - (t - k);
                } else {
                    int seedValue = this.seed;
                    t = (u + seedValue) * 235 + (seedValue + k) * 851;
                }
            } while (--rounds > 0);
            // Arithmetic right shift of u by the last pass's distance.
            int v = u >> shift;
            // Precedence gives ((k | v) ^ (k & 0x117)) & 3; sel 0 leaves t and k as they are.
            int sel = ((k | v) ^ k & 0x117) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t -= (t ^ k) + Integer.rotateRight(k, v & 0x1f);
                        } else {
                            int seedValue = this.seed;
                            k -= (k << (seedValue & 0x1f)) + v * seedValue;
                        }
                    } else {
                        delta = Integer.rotateRight(v, value & 0x1f) - ((this.seed | t) ^ t & 0x73);
                        t -= delta;
                    }
                } else {
                    delta = Integer.reverse(t) ^ t;
                    t -= delta;
                }
            }
            int seedValue = this.seed;
            // h is rebuilt from k and the seed only.
            h = k * seedValue;
            m = t - (k << (seedValue & 0x1f));
            // The cast keeps the low 8 bits of rotateLeft(h, 22) ^ m ^ k.
            out[idx] = (byte) (Integer.rotateLeft(h, 22) ^ m ^ k);
        }
        return out;
    }

    /**
     * 文字列を末尾から走査し、ハッシュのビット判定で区切った断片の配列を返します。
     */
    public String[] splitByMod2(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 109606808;
        int k = bitCount ^ 0x6887798;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters back to front.
            char ch = text.charAt(n - 1 - idx);
            // Precedence gives h + ((k + state) * 265).
            int t = h + (k + state) * 265;
            int u = state - (this.seed ^ t);
            k ^= (t | u) ^ t & 0x59;
            // Three rounds; each compares k + u with the round index to choose the k update.
            for (int r = 0; r < 3; r++) {
                if (k + u <= r) {
                    k ^= Integer.rotateLeft(t, this.seed & 0x1f);
                } else {
                    k -= (k + r) * 685 - (k - this.seed);
                }
            }
            // Precedence gives u ^ ((u + k) * 81 + (k << (k & 0x1f))).
            state = u ^ (u + k) * 81 + (k << (k & 0x1f));
            // Precedence gives t - ((seed + state) ^ (t + k)).
            h = t - (this.seed + state ^ t + k);
            builder.append(ch);
            // The mask 6 tests bits 1 and 2, so a cut needs both to be zero and bit 0 plays no
            // part.
            if (((Integer.rotateLeft(h, 20) + k ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 文字列を末尾から走査し、ハッシュのビット判定で区切った断片の配列を返します。
     */
    public String[] splitByBits2(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606834;
        int k = reverseBytes ^ 0x68877b2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters back to front.
            char ch = text.charAt(n - 1 - idx);
            // The character's low five bits set how far state is rotated.
            int t = k - (h - state - Integer.rotateLeft(state, ch & 0x1f));
            int u = h + (Integer.reverse(this.seed) ^ t ^ (Integer.highestOneBit(h) ^ h));
            k = t - Integer.rotateLeft(t, t & 0x1f);
            // Three passes with next = 2, 1, 0, so u is shifted right by 2, 1 and then 0 before it
            // is subtracted from k.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u = (k + state) * 235 - ((u | state) ^ state & 0x279);
                k -= u >>> (next & 0x1f);
                rounds = next;
            }
            h = u + (this.seed * k ^ (k ^ u));
            for (int r = 0; r < 2; r++) {
                state = state - ch ^ (k + ch) * 415;
                h = (k ^ k) - (state - r);
            }
            builder.append(ch);
            // A fragment closes when the low three bits of (rotateLeft(h, 23) - k) ^ state are
            // zero.
            if (((Integer.rotateLeft(h, 23) - k ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * 文字列（最大 64 文字）とキーから整数ハッシュを計算します。
     */
    public int hashChars(String text, int key) {
        // The caller's key XOR the seed gives the starting m, so the key changes every result.
        int m = key ^ seed;
        int reverse = Integer.reverse(m);
        int h = 109606542;
        int k = reverse ^ 0x688768e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // low keeps only bits 1 and 2 of m, so it is 0, 2, 4 or 6.
            int low = m & 6;
            // Precedence gives ((k >>> (k & 0x1f)) ^ (k + 3m)) minus a term that mixes low with m
            // | ch.
            h = (k >>> (k & 0x1f) ^ k + m + (m + m)) - (((m | k) ^ low) - (low ^ (m | ch)));
            m -= seed + k;
            int rounds = 4;
            // Four passes; the character's low five bits set k's rotation, and m is XORed with its
            // byte-reversed self each time.
            do {
                h -= Integer.rotateLeft(k, ch & 0x1f);
                m ^= Integer.reverseBytes(m);
            } while (--rounds > 0);
        }
        // Empty or null text returns (rotateLeft(h, 5) + k) ^ m from the starting values.
        return Integer.rotateLeft(h, 5) + k ^ m;
    }

    /**
     * 単一の整数を分岐付きで変換します。
     */
    public int mixInt(int value) {
        int m = value ^ this.seed;
        int t = Integer.reverse(m) ^ 0x68876be;
        int u = t - m;
        int k = 0x68876be ^ u;
        int v = t + u;
        // The square wraps; Integer.reverse(m) ^ m mixes m with its mirrored bits.
        int w = v - (v * v + (Integer.reverse(m) ^ m));
        // Precedence gives (w - k) & 3; sel 2 and 3 share the m branch.
        int sel = w - k & 3;
        if (sel != 0) {
            if (sel != 1) {
                int seedValue = this.seed;
                // Precedence gives ((seed | m) ^ (m & 0x34c)) ^ ((w | seed) ^ (w & 0x313)).
                m -= (seedValue | m) ^ m & 0x34c ^ ((w | seedValue) ^ w & 0x313);
            } else {
                k += (m + w) * 869;
            }
        } else {
            k -= Integer.rotateLeft(w, w & 0x1f);
        }
        return m ^ Integer.rotateLeft(k, 18) ^ w;
    }

    /**
     * 二つの整数を混ぜ合わせます。
     */
    public int mixPair(int first, int second) {
        int m = second ^ first ^ seed;
        Integer.bitCount(m);
        // Precedence gives (m << (seed & 0x1f)) ^ (m + m).
        int t = m << (seed & 0x1f) ^ m + m;
        int u = (m + first) * 315;
        int rounds = 4;
        // Four update passes; the return sits inside the loop and fires once rounds reaches zero,
        // so the loop has no other exit.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Precedence gives (rotateLeft(u - ((t + first) * 7 + first * m), 4) - t) ^ m.
                return Integer.rotateLeft(u - ((t + first) * 7 + first * m), 4) - t ^ m;
            }
            t -= (u + t) * 939;
            m ^= seed + m;
            rounds = next;
        }
    }

    /**
     * 単一の整数を分岐付きで変換します。
     */
    public int mixSingle(int value) {
        int m = seed ^ value;
        int bitCount = Integer.bitCount(m);
        int h = 109606178;
        int k = bitCount ^ 0x6887522;
        int t = k + (seed * 109606178 + Integer.rotateRight(m, k & 0x1f));
        // Precedence gives (constant * value) & 3; the low two bits of a product depend only on
        // the factors' low two bits, so value's low two bits pick the branch.
        int sel = 109606178 * value & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t -= (Integer.lowestOneBit(value) ^ 0x6887522) - (value + t);
                    } else {
                        t ^= seed + m;
                    }
                } else {
                    h = (seed + t) * 537;
                }
            } else {
                m += (seed + m) * 341;
            }
        } else {
            m -= t << (value & 0x1f);
        }
        // Precedence gives t + (h ^ m ^ ((m | h) ^ (m & 0x226))).
        int u = t + (h ^ m ^ ((m | h) ^ m & 0x226));
        int v = h * u ^ m;
        int rounds = 1;
        // A single pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The arithmetic shift of h by the seed's low five bits is compared signed with 1.
            if (h >> (seed & 0x1f) >= 1) {
                u ^= Integer.rotateLeft(h, u & 0x1f) ^ u - h;
            } else {
                v ^= h - next;
            }
            rounds = next;
        }
        int w = u - ((v ^ u) - Integer.rotateRight(v, seed & 0x1f));
        return v ^ Integer.rotateLeft(h, 11) ^ w;
    }

    /**
     * 整数配列（最大 32 要素）を変換し、descending が真なら降順、偽なら昇順に並べ替えて返します。
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 109606510;
        int k = bitCount ^ 0x688766e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // The element enters h through k - value.
            h = h + (Integer.reverseBytes(state) ^ k ^ (state ^ k)) - (k - value);
            int t = state ^ (k + k) * 645;
            // Precedence gives t + (rotateLeft(k, t & 0x1f) - value * h).
            state = t + (Integer.rotateLeft(k, t & 0x1f) - value * h);
            // The branch is chosen by two bits of h XOR its byte-reversed self.
            int sel = (Integer.reverseBytes(h) ^ h) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    int step;
                    if (sel != 2) {
                        if (sel != 3) {
                            k = (k + h) * 287;
                            delta = h - state;
                            k -= delta;
                        } else {
                            step = (h + h) * 247 + h * k;
                            state += step;
                        }
                    } else {
                        step = this.seed ^ h;
                        state += step;
                    }
                } else {
                    h ^= this.seed;
                }
            } else {
                delta = state * h + (state - state);
                k -= delta;
            }
            // Two rounds; each compares h shifted left by k's low five bits with 24.
            for (int r = 0; r < 2; r++) {
                if (h << (k & 0x1f) != 24) {
                    state ^= (Integer.bitCount(state) ^ state) + (h + k) * 221;
                } else {
                    k = (state + h) * 817 + (Integer.highestOneBit(h) ^ state);
                }
            }
            // Values are final here; the sort below only reorders them.
            out[idx] = Integer.rotateLeft(h, 24) + k ^ state;
        }
        // 選択ソート
        for (int start = 0; start < n; start++) {
            int best = start;
            for (int j = start + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals start the swap leaves the array unchanged.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * count 個（0 から 64 に制限）の long 値を順に生成します。
     */
    public List<Long> longSequence(int count) {
        // m uses the raw count before clamping, so counts 64 and 100 both give 64 items but
        // different values.
        int m = this.seed ^ count;
        int bitCount = Integer.bitCount(m);
        int h = 109606085;
        int k = bitCount ^ 0x68874c5;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: -5 gives an empty list and 100 gives 64 items.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = (h & 0x1c1 ^ (h | m)) - (Integer.reverseBytes(k) ^ m);
            // The loop index enters k through k - idx.
            int u = (k >> (t & 0x1f)) - (k - idx);
            int seedValue = this.seed;
            h = t + (m ^ seedValue);
            // Precedence gives (h + idx) & 3; sel 2 and 3 share the u branch.
            int sel = h + idx & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u += (h | h) ^ h & 0x40;
                } else {
                    h = m + idx;
                }
            } else {
                m = h * u;
            }
            k = u - (((m | h) ^ m & 0x34) + seedValue * h);
            // Packs (rotateLeft(h, 6) + k) ^ m into the high word and unsigned h into the low
            // word, then boxes it.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 6) + k ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * 文字列を末尾から走査し、各文字を [32..95] の文字へ写します（最大 64 文字）。
     */
    public String encodeReversedChars(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606259;
        int k = reverseBytes ^ 0x6887573;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters back to front.
            char ch = text.charAt(n - 1 - idx);
            int t = h ^ Integer.rotateLeft(k, state & 0x1f) ^ Integer.rotateLeft(state, k & 0x1f);
            // k ^ (k ^ state) leaves k equal to state.
            k ^= k ^ state;
            // The character reaches h only through the rotation distance ch & 0x1f.
            h = t ^ Integer.rotateLeft(state, ch & 0x1f);
            int sel = k - k & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    k ^= (this.seed ^ k) + (state + k) * 519;
                } else {
                    delta = h * k ^ (state + k) * 389;
                    state += delta;
                }
            } else {
                delta = state - ch;
                state += delta;
            }
            // Precedence gives state ^ h ^ (seed + k).
            state = state ^ h ^ this.seed + k;
            // Maps the low six bits to 32..95 as in encodeChars.
            builder.append((char) (((Integer.rotateLeft(h, 1) ^ state ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * 文字列をトリムし、状態由来の 16 進接尾辞を付けたキーごとに出現回数を数えます（最大 32 件）。
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606425;
        int k = reverse ^ 0x6887619;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            // The compound assignment adds (k + state) ^ (lowestOneBit(h) ^ state) to h.
            h += k + state ^ (Integer.lowestOneBit(h) ^ state);
            state ^= (state + h) * 33;
            Integer.rotateRight(h, k & 0x1f);
            // Each pass assigns the same value, so h ends as bitCount(seed) ^ state.
            for (int r = 0; r < 3; r++) {
                h = Integer.bitCount(this.seed) ^ state;
            }
            // k becomes 2k + hash with wrapping, e.g. k = 3 and hash = 5 give 11.
            k += hash + k;
            String raw = values[idx];
            // The suffix is one or two hex digits for 0..31 from rotateLeft(h, 31) ^ state ^ k.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) ^ state ^ k));
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * 各キーに接頭辞とハッシュ接尾辞を付けた新しいマップを返します。
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606655;
        int k = reverseBytes ^ 0x68876ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 4;
            // Four passes folding the key hash into state and state plus k into h.
            do {
                state ^= state - hashCode;
                h += (state + k) * 783;
            } while (--rounds > 0);
            int t = h - (state + h) * 233;
            // Precedence gives t ^ ((k ^ t) - ((state | k) ^ (state & 0x125))).
            h = t ^ (k ^ t) - ((state | k) ^ state & 0x125);
            // Two rounds; the key hash's low five bits set the arithmetic shift of state.
            for (int r = 0; r < 2; r++) {
                h += state >> (hashCode & 0x1f);
                state += h ^ r;
            }
            k ^= (state + hashCode) * 233 + (this.seed + state) * 167;
            // Precedence gives (state ^ (h + hashCode - (h >> (hashCode & 0x1f)))) - k * h.
            state = (state ^ h + hashCode - (h >> (hashCode & 0x1f))) - k * h;
            // The suffix is the unsigned hex of (rotateLeft(h, 1) + k) ^ state; duplicate output
            // keys keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 1) + k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 整数配列を要素ごとに変換します（最大 32 要素）。
     */
    public int[] mixIntsShifted(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606335;
        int k = reverseBytes ^ 0x68875bf;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence gives (k - rotateLeft(state, seed & 0x1f)) ^ ((value | state) ^ (state &
            // 0x369)); this is the only line that reads the element.
            k = k - Integer.rotateLeft(state, this.seed & 0x1f) ^ ((value | state) ^ state & 0x369);
            // h shrinks by its own arithmetic shift by the seed's low five bits and never sees the
            // element.
            h -= h >> (this.seed & 0x1f);
            int rounds = 2;
            // Two passes, rounds 2 then 1; the else branch uses rounds as its shift.
            do {
                // The wrapped product h * state is compared signed with 5.
                if (h * state > 5) {
                    k += k * state ^ (state ^ h);
                } else {
                    state += k * state + (state >> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(h, 15) + k ^ state;
        }
        return out;
    }

    /**
     * 文字列をトリムし、状態由来の 16 進接尾辞を付けたキーごとに出現回数を数えます（最大 32 件）。
     */
    public Map<String, Integer> countStringsScaled(String[] values) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x6887553;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // h - (h - state) equals state under wrapping arithmetic.
            int t = h - (h - state);
            // state changes before u is built, so u sees the updated state.
            state -= 0x6887553 ^ t;
            int u = t + ((t + t) * 111 ^ (0x6887553 ^ hash)) + (state + state) * 547;
            int rounds = 2;
            do {
                // u - u == u holds only when u is 0.
                if (u - u == u) {
                    u += Integer.lowestOneBit(u) ^ u;
                } else {
                    state -= (109606227 + state) * 535;
                }
            } while (--rounds > 0);
            // h is rebuilt from u and the hash and feeds the next element's t.
            h = (u + hash) * 913;
            String raw = values[idx];
            // The suffix is one or two hex digits for 0..31, appended to the trimmed text.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(109606227, 31) - h ^ state));
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * 整数配列（最大 32 要素）から、各段までの値を加算で累積した long 配列を返します。
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 109606635;
        int k = reverseBytes ^ 0x68876eb;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // state becomes 2 * state - h.
            state += state - h;
            k -= Integer.rotateRight(k, h & 0x1f);
            int t = (Integer.reverseBytes(h) ^ h) - (h ^ Integer.reverse(value));
            // Precedence gives ((k | t) ^ (k & 0x3d3)) & 3, so each of the four values 0..3 has
            // its own branch.
            int sel = ((k | t) ^ k & 0x3d3) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        int left;
                        int right;
                        if (sel != 3) {
                            left = state << (state & 0x1f);
                            right = (state | k) ^ state & 0x98;
                        } else {
                            left = state - value;
                            right = Integer.lowestOneBit(t) ^ k;
                        }
                        state ^= left - right;
                    } else {
                        delta = t >>> (t & 0x1f);
                        k += delta;
                    }
                } else {
                    delta = t * k ^ ((k | value) ^ k & 0x289);
                    k += delta;
                }
            } else {
                // t -= value + t leaves t equal to -value.
                t -= value + t;
            }
            int seedValue = this.seed;
            int u = t - ((t ^ seedValue) + (seedValue + state) * 369);
            Integer.reverse(u);
            // Two rounds, each subtracting k rotated by the seed's low five bits.
            for (int r = 0; r < 2; r++) {
                state -= Integer.rotateRight(k, this.seed & 0x1f);
            }
            // k - k is 0, so h becomes u.
            h = u - (k - k);
            // acc adds one packed value per element with wrapping long addition, so out[i] is the
            // running sum: packed a and b give [a, a + b].
            acc += (long) (Integer.rotateLeft(h, 13) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * 外部の変換を通した整数を、さらに分岐付きで変換します。
     */
    public int mixDerived(int value) {
        // A new IntScrambler is made on each call; from here on only its result is used and the
        // argument itself is not read again.
        int derived = new IntScrambler().scramble(value);
        int m = seed ^ derived;
        int k = Integer.bitCount(m) ^ 0x688778c;
        int t = 109606796 - (m + 109606796 ^ (k ^ m));
        int u = k - (Integer.rotateLeft(t, seed & 0x1f) + Integer.rotateRight(k, t & 0x1f));
        // One distance taken from derived serves the shift, rotations and loop below.
        int shift = derived & 0x1f;
        int v = (t >> shift) - (m ^ Integer.reverse(derived));
        // sel is the low two bits of the wrapped product v * u; sel 1 and sel 3 leave u unchanged.
        int sel = v * u & 3;
        int rounds = 2;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    Integer.reverseBytes(v);
                } else {
                    u ^= Integer.rotateLeft(u, shift) ^ Integer.rotateRight(t, shift);
                }
            }
        } else {
            // Precedence gives u -= ((v | derived) ^ (v & 3)) - (reverseBytes(derived) ^ v).
            u -= ((v | derived) ^ v & 3) - (Integer.reverseBytes(derived) ^ v);
        }
        int w;
        // The do-while runs twice; the w from the second pass is returned.
        do {
            w = ((seed | t) ^ t & 0x3e2) + Integer.rotateRight(u, shift);
            u ^= seed ^ w;
        } while (--rounds > 0);
        // Precedence gives w ^ (rotateLeft(t, 12) + u).
        return w ^ Integer.rotateLeft(t, 12) + u;
    }

    /**
     * 整数配列を要素ごとに変換します（最大 32 要素）。
     */
    public int[] mixIntsCounted(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 109606524;
        int k = bitCount ^ 0x688767c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // state moves by (h + h) * 271 before t reads its bit count.
            state -= (h + h) * 271;
            int t = k - (h ^ Integer.bitCount(state));
            int u = t + state;
            // t ^ t is 0, so k is set to t.
            k = t + (t ^ t);
            for (int r = 0; r < 3; r++) {
                if (u + u < u) {
                    u = Integer.bitCount(state) ^ state;
                } else {
                    k -= (state | state) ^ state & 0x139;
                }
            }
            // u - u is 0, so h becomes 2u - value with wrapping.
            h = u + (u - value - (u - u));
            // Precedence gives (rotateLeft(h, 23) - k) ^ state.
            out[idx] = Integer.rotateLeft(h, 23) - k ^ state;
        }
        return out;
    }

    /**
     * 整数配列（最大 32 要素）を 10 個のバケットへ振り分けます。キーは出現順です。
     */
    public Map<Integer, List<Integer>> groupIntsByTen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 109606467;
        int k = reverse ^ 0x6887643;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps bucket keys in the order each bucket first receives an element,
        // not sorted.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateLeft(state, k & 0x1f);
            // k is not reassigned in this method, so masked is the element XOR a value fixed by
            // the seed, and XORing a stored number with k gives back the input.
            int masked = value ^ k;
            // Precedence gives h ^ (rotated + masked).
            int t = h ^ rotated + masked;
            // Both parts are taken from state before the loop, so the loop's changes to state do
            // not reach them.
            int[] parts = {(this.seed | state) ^ state & 0x17f, state - k};
            for (int r = 0; r < 2; r++) {
                state ^= (parts[r] + k) * 723;
            }
            int seedValue = this.seed;
            // Precedence gives t ^ (((t | state) ^ (t & 0x31b)) - (k >>> (seed & 0x1f))).
            h = t ^ ((t | state) ^ t & 0x31b) - (k >>> (seedValue & 0x1f));
            state ^= Integer.rotateRight(h, seedValue & 0x1f);
            // Clearing the sign bit before % 10 keeps the bucket within 0..9.
            int bucket = ((Integer.rotateLeft(h, 25) + k ^ state) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Within a bucket, masked values keep input order.
            group.add(Integer.valueOf(masked));
        }
        return groups;
    }
}
