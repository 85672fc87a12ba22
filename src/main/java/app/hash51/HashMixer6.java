/*
 * Provides a set of independent, deterministic mixing routines. They turn bytes, strings, int,
 * long and double arrays, string maps and single ints into scrambled values, split lists, counts,
 * histograms or derived keys. Each method starts local state a, b and c from the mutable field
 * seed, and sometimes from an argument, then updates that state once per input element and derives
 * each output from it. Outputs therefore depend on element order and on the value of seed at call
 * time. Inputs are capped at 32 array elements, 64 characters or 16×16 matrix cells, and null
 * inputs are treated as empty. hashWithHelper is the only method that calls out, to HashMixer8.
 */
package app.hash51;

import app.hash103.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer6 — набор функций хеширования и перемешивания данных.
 */
public final class HashMixer6 {
    public final long baseKey = 213075596L;
    /**
     * Public and non-final, so any caller can reassign it, and every method reads it while
     * running, so the same input gives different results once it changes. With the initial value,
     * seed & 0x1f is 3, which is the rotate or shift distance used wherever that mask appears.
     */
    public int seed = 459587;

    /** Смешивание байтов */
    public byte[] mixBytes(byte[] data, int s) {
        // Produces one output byte per input byte, up to 32, and a null array yields an empty
        // array. State a starts from the caller's s XOR seed, so the same data with a different s
        // gives different bytes.
        int a = s ^ seed;
        int b = 213076462;
        int c = Integer.reverse(a) ^ 0xcb349ee;
        // Only the first 32 bytes are processed: a 40-byte input gives 32 output bytes and bytes
        // 32..39 are ignored.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = c ^ Integer.rotateLeft(c, a & 0x1f);
            a += (seed + a) * 679;
            // The selector masks to 0..3, so exactly one of the four updates runs per byte. Only
            // case 0 folds the input byte into the state, and x is sign-extended there, so byte
            // 0xFF contributes as -1.
            switch ((Integer.reverse(b) ^ a) & 3) {
                case 0:
                    a ^= x * t;
                    break;
                case 1:
                    a ^= b ^ b;
                    break;
                case 2:
                    a += seed ^ t;
                    break;
                default:
                    b ^= (a ^ t) + b * b;
            }
            c = b - t;
            // Precedence makes this (rotateLeft(b, 14) + c) ^ a. The cast keeps only the low 8
            // bits, so an int result of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(b, 14) + c ^ a);
        }
        return out;
    }

    /** Разбиение строки на чанки */
    public List<String> splitChunks(String text) {
        // Splits the first 64 characters into consecutive pieces whose concatenation reproduces
        // that prefix in order. Null or empty text gives an empty list.
        int a = seed;
        int b = 213076293;
        int c = Integer.bitCount(a) ^ 0xcb34945;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = c + (c + ch ^ c + b);
            a += b ^ ch ^ ((t | b) ^ t & 0x186);
            // The inner loop runs j = 2, 1, 0 and reassigns a outright each round, so only the
            // last round's a survives, while t accumulates all three subtractions.
            for (int j = 2; j >= 0; j--) {
                a = (b | t) ^ b & 0x254;
                t -= Integer.rotateLeft(a, b & 0x1f) ^ a << (j & 0x1f);
            }
            int u = t + ((t << (seed & 0x1f)) + (a - a));
            int w;
            if ((b ^ b) < 17) {
                b += Integer.reverseBytes(b) ^ a;
                w = ((seed | u) ^ u & 0x21) - (b + a) * 243;
            } else {
                w = u >> (seed & 0x1f);
            }
            c = u + w;
            b += (b + a) * 789;
            cur.append(ch);
            // A piece ends after the current character whenever bit 1 of the mixed value is clear.
            // Pieces are therefore never empty, and a one-character text always yields exactly one
            // piece.
            if (((Integer.rotateLeft(b, 7) ^ a ^ c) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut. Without this step the tail would be lost
        // whenever the final character did not trigger a cut.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /** Подсчёт токенов */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Counts the first 32 tokens. Each key is the trimmed token plus a hexadecimal suffix from
        // the running state, and the LinkedHashMap keeps keys in order of first appearance.
        int a = seed;
        int b = 213076076;
        int c = Integer.reverseBytes(a) ^ 0xcb3486c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            // A null token feeds hash 0 into the mix and is keyed as the empty string plus its
            // suffix.
            int h = tk == null ? 0 : tk.hashCode();
            int t = a + (Integer.reverseBytes(h) ^ a ^ a - a);
            a = t - (t + seed) * 561;
            int u;
            // For positive seed this test fails only when b + seed overflows past
            // Integer.MAX_VALUE.
            if (b + seed > b) {
                u = a + a + (a << (c & 0x1f));
                c += a * a;
            } else {
                u = b << (a & 0x1f);
            }
            c -= c + u;
            switch (a - seed & 3) {
                case 0:
                    u -= a - u - (Integer.lowestOneBit(seed) ^ a);
                    break;
                case 1:
                    c -= (a << (h & 0x1f)) + Integer.rotateLeft(u, seed & 0x1f);
                    break;
                default:
                    a ^= a * u;
            }
            b = (u << (c & 0x1f)) - (u + h);
            // The suffix is a 5-bit value, so Integer.toHexString yields "0" through "1f"; for
            // example, token " ab " with value 26 becomes key "ab1a". Two equal tokens land on
            // different keys whenever their suffixes differ.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 1) ^ a ^ c) & 0x1f);
            Integer prev = m.get(key);
            // A first sighting stores 1 and later sightings increment, so the values sum to the
            // number of processed tokens.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /** Группировка по бакетам */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        // Groups up to 32 values into at most 12 buckets keyed 0..11. The capped prefix is walked
        // from its last element back to its first, so ints[limit - 1] is processed first.
        int a = seed;
        int b = 213076181;
        int c = Integer.reverse(a) ^ 0xcb348d5;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = ints[limit - 1 - i];
            int t;
            // b * seed may overflow, and the comparison uses the wrapped int product.
            if (b * seed >= c) {
                a += a - b;
                t = (a + v) * 309;
            } else {
                t = (b + seed) * 261 ^ (b + b) * 47;
            }
            int u = t + v - (b + seed) * 821;
            switch (a << (v & 0x1f) & 3) {
                case 0:
                    a = (a & 0x353 ^ (a | u)) - ((u | v) ^ u & 0x318);
                    break;
                case 1:
                    t ^= (t ^ u) + (Integer.bitCount(t) ^ u);
                    break;
                default:
                    u += a + t;
            }
            int w = u + v;
            b = Integer.rotateRight(a, seed & 0x1f) + w;
            c = t ^ a + t + a * b;
            // Clearing the sign bit before % keeps the index non-negative. For example, a mixed
            // value of -5 becomes 2147483643, and 2147483643 % 12 is 3.
            int idx = ((Integer.rotateLeft(b, 28) ^ a ^ c) & 0x7fffffff) % 12;
            // Buckets are created on first use, so only indices that actually occur appear, in
            // order of first use.
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            // The stored element is v XOR the freshly updated c rather than v itself.
            lst.add(v ^ c);
        }
        return buckets;
    }

    /** Хеширование массива long */
    public long hashLongs(long[] longs) {
        // Produces one 64-bit value from the state after one round per element of the first 32
        // longs. A null or empty array returns the value packed from the initial state.
        int a = seed;
        int b = 213075644;
        int c = Integer.bitCount(a) ^ 0xcb346bc;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // b does not change inside this loop, so after three rounds c is always a's final
            // value rotated right by b's low five bits.
            for (int j = 0; j < 3; j++) {
                a ^= c ^ b;
                c = Integer.rotateRight(a, b & 0x1f);
            }
            int t = a ^ b - seed + (c + seed) * 943;
            a = t - (b - b - t * c) - ((c | seed) ^ c & 0xc4);
            int u = (b >>> (seed & 0x1f)) - (Integer.highestOneBit(b) ^ c);
            b = (u ^ c) + u;
        }
        // Packs two ints. The high 32 bits are (rotateLeft(b, 10) + c) ^ a and the low 32 bits are
        // b. Masking b with 0xffffffffL stops its sign from filling the high half, so b = -1
        // contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(b, 10) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Смешивание байтов (второй вариант) */
    public byte[] unmixBytes(byte[] data, int s) {
        // Produces one byte per input byte, up to 32, from a state chain seeded by s XOR seed.
        // Null or empty input yields an empty array.
        int a = s ^ seed;
        int b = 213075858;
        int c = Integer.bitCount(a) ^ 0xcb34792;
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            byte x = data[i];
            // x is a signed byte, so bytes 0x80..0xFF compare as -128..-1. The x & 0x1f masks use
            // the low five bits of the sign-extended value, so x = -1 shifts by 31.
            if ((b + b) * 457 >= x) {
                int t = c - ((a >> (x & 0x1f)) + ((a | x) ^ a & 0x174));
                c = t ^ ((t | b) ^ t & 0x363) - Integer.rotateLeft(a, t & 0x1f);
            } else {
                b = Integer.rotateRight(c, x & 0x1f) ^ a >>> (a & 0x1f);
            }
            int u = a - ((b ^ b) - (Integer.highestOneBit(seed) ^ c));
            b = c - b ^ b << (x & 0x1f);
            a = u - (u * c ^ Integer.rotateLeft(b, b & 0x1f));
            // The byte cast discards everything above the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 16) - c ^ a);
        }
        return out;
    }

    /** Аккумулировать long */
    public long[] accumulateLongs(int[] ints) {
        // Returns a running accumulator over up to 32 ints: out[i] holds the total after elements
        // 0..i, so out[n - 1] covers the whole capped input.
        int a = seed;
        int b = 213076317;
        int c = Integer.reverse(a) ^ 0xcb3495d;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            Integer.highestOneBit(c);
            // shift ties later rotations to the input's low five bits; for example, v = 37 gives
            // shift 5.
            int shift = v & 0x1f;
            Integer.rotateRight(b, shift);
            for (int t = 0; t < 4; t++) {
                b += (c + c) * 173;
            }
            // Multiplying by 129 and masking leaves 0..3. Case 0 replaces b and the other cases
            // update a, so only one of the two is changed by this switch.
            switch ((b + a) * 129 & 3) {
                case 0:
                    b = (seed + c) * 457;
                    break;
                case 1:
                    a -= seed ^ b;
                    break;
                default:
                    a = seed * b;
            }
            int cShift = c & 0x1f;
            int t = b + ((a >> cShift) - Integer.rotateLeft(c, seed & 0x1f)) - (c - v);
            int u = t + (a + c + (t + c));
            b = u - (a - a - Integer.rotateRight(u, shift));
            a -= b >>> (b & 0x1f) ^ a << cShift;
            // Each step subtracts a packed 64-bit value, with the mixed high word and b in the low
            // word. Long arithmetic wraps silently, so the accumulator has no overflow limit.
            acc -= (long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Гистограмма символов по 15 корзинам */
    public int[] histogramChars(String text) {
        // Spreads the first 64 characters over 15 bins. Each character adds a weight of 1 to 4, so
        // the bins sum to between n and 4n. Null or empty text returns fifteen zeros.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xcb34715;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a ^= (b >> (seed & 0x1f)) - 593414646;
            // The body runs exactly once. With w = 2b + seed, b becomes w - 2w, that is -w.
            for (int r = 1; r > 0; r--) {
                int w = b + (seed + b);
                b = w - (w + w);
            }
            int t = b + (a - 213075733 + a * ch);
            int shift = a & 0x1f;
            int u;
            // True exactly when a is negative and its low five bits are non-zero. An unsigned
            // shift of a negative value by 1..31 is non-negative, while for non-negative a, or a
            // shift of 0, the result never exceeds a.
            if (a >>> shift > a) {
                u = t + Integer.rotateLeft(a, shift);
            } else {
                int tShift = t & 0x1f;
                u = t + ((a >> tShift) + (213075733 << tShift));
            }
            b = u ^ seed * u + (ch ^ u);
            // The bin is the mixed value with its sign bit cleared, modulo 15, giving 0..14. The
            // weight (b & 3) + 1 is 1 when b's low bits are 00 and 4 when they are 11.
            hist[((Integer.rotateLeft(213075733, 5) ^ a ^ b) & 0x7fffffff) % 15] += (b & 3) + 1;
        }
        return hist;
    }

    /** Разбиение на слова в обратном порядке (по биту 4) */
    public List<String> splitWords(String text) {
        // Splits like a chunker but reads the first 64 characters from last to first, so each
        // piece holds characters in reverse order; for "abc" the pieces concatenate to "cba". For
        // text longer than 64 characters, it is the first 64 that are reversed, not the last 64.
        int a = seed;
        int b = 213076482;
        int c = Integer.reverse(a) ^ 0xcb34a02;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = c & 0x1d1 ^ (c | b) ^ a + b;
            int u = t - (Integer.rotateRight(a, seed & 0x1f) ^ (a ^ t));
            c = u + u - b * a;
            b ^= a - seed;
            // The selector is reverse(c) ^ c masked to 0..3, and each case updates a different
            // variable.
            switch ((Integer.reverse(c) ^ c) & 3) {
                case 0:
                    c += b - c - (a << (seed & 0x1f));
                    break;
                case 1:
                    a -= a - a ^ (b + b) * 899;
                    break;
                default:
                    b -= (b + b) * 875 - (c - a);
            }
            for (int iter = 0; iter < 2; iter++) {
                int w = c - ((seed | c) ^ c & 0x136);
                c = w + (Integer.highestOneBit(w) ^ a);
            }
            cur.append(ch);
            // By precedence the tested value is (rotateLeft(b, 11) - c) ^ a. A cut is made when
            // its bit 2 is clear.
            if (((Integer.rotateLeft(b, 11) - c ^ a) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /** Разбиение на сегменты (2 бита) */
    public List<String> splitSegments(String s) {
        // Splits the first 64 characters, in original order, into consecutive segments. A cut is
        // made after a character when bit 1 of the final mix is clear, and the leftover tail is
        // added after the loop.
        int a = seed;
        int b = 213075707;
        int c = Integer.bitCount(a) ^ 0xcb346fb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b - ((a + c) * 951 ^ ((c | b) ^ c & 0x354));
            a += t + ch ^ t - seed;
            int u;
            // The rotated t is compared as a signed int with the char value 0..65535, so any
            // negative rotation takes the first branch.
            if (Integer.rotateLeft(t, c & 0x1f) < ch) {
                u = t + (c - a ^ t + a);
                // reverseBytes on the char widened to int moves its 16 bits into the top two
                // bytes; for example, 'A' (0x41) becomes 0x41000000.
                a ^= Integer.reverseBytes(ch);
            } else {
                u = t - a * ch;
            }
            int it = 3;
            // The do-while runs three times, for it = 3, 2 and 1.
            do {
                c += Integer.bitCount(a) ^ c ^ (Integer.lowestOneBit(u) ^ c);
                a ^= c * c;
            } while (--it > 0);
            c = Integer.rotateLeft(a, ch & 0x1f);
            b = u + (((c | ch) ^ c & 0x1a0) - (a + ch));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 4) + c ^ a) & 2) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }
        return segs;
    }

    /** Индекс ключа в массиве */
    public int indexOfKey(int[] arr, int k) {
        // Returns the last index among the first 32 whose mixed state equals k, or -1 when none
        // matches or arr is null or empty. The comparison is against the mixed value, not against
        // arr[i].
        int a = seed ^ k;
        int b = 213076279;
        int c = Integer.reverse(a) ^ 0xcb34937;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (b ^ v) + b * a;
            b = t + (c - v ^ (t ^ v));
            int u = b ^ a;
            for (int j = 0; j < 2; j++) {
                c -= u;
            }
            // For j = 0 the test (c ^ 0) <= c always holds, so b is reset to 2a at least once per
            // element.
            for (int j = 0; j < 3; j++) {
                if ((c ^ j) <= c) {
                    b = a + a;
                } else {
                    c += Integer.reverseBytes(a) ^ a;
                }
            }
            int w = c ^ (Integer.bitCount(a) ^ c) + (v + c);
            c = w - ((seed + a) * 687 - (w >> (b & 0x1f)));
            // found is overwritten on every match and the loop never exits early, which is why the
            // last matching index wins.
            if ((Integer.rotateLeft(b, 20) - c ^ a) == k) {
                found = i;
            }
        }
        return found;
    }

    /** Аккумулировать хеши */
    public long[] accumulateHashes(int[] ints) {
        // Builds a running accumulator by subtraction: out[i] is minus the wrapped sum of the
        // packed values for elements 0..i.
        int a = seed;
        int b = 213075664;
        int c = Integer.reverseBytes(a) ^ 0xcb346d0;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int h = b ^ ints[i] * a;
            int rounds = 2;
            do {
                // Without wraparound, this holds exactly when a is non-negative; overflow of h - a
                // can flip it.
                if (h - a <= h) {
                    h = h + c - (h << (c & 0x1f));
                } else {
                    a -= h - seed - (a + rounds) * 861;
                }
            } while (--rounds > 0);
            // (a | a) is a, so precedence gives a ^ (a & 0x26d): c is a with the bits selected by
            // 0x26d cleared.
            c = (a | a) ^ a & 0x26d;
            if ((a + c) * 897 != h) {
                h += (h + a) * 681 ^ (c + h) * 917;
            } else {
                // Sets a to 0 in the case where the product matches h exactly.
                a -= a;
            }
            a -= a >> (h & 0x1f);
            b = h ^ (c * h ^ h * a);
            acc -= (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Подсчёт char mod4 */
    public int[] countCharsMod4(String text) {
        // Spreads the first 64 characters over four bins. Each character adds (c & 3) + 1, which
        // is 1 to 4, to the bin picked from the mixed state, so the bins sum to between n and 4n.
        int a = seed;
        int b = 213076220;
        int c = Integer.reverse(a) ^ 0xcb348fc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] cnt = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int r = 0; r < 2; r++) {
                c = (b + ch) * 993 ^ (a + a) * 209;
                b += a + r + Integer.rotateLeft(b, b & 0x1f);
            }
            a = b - ch;
            // The selector mixes the character's bit count with c, and case 1 leaves the state
            // unchanged.
            switch ((Integer.bitCount(ch) ^ c) & 3) {
                case 0:
                    a = Integer.bitCount(a) ^ c ^ a;
                    break;
                case 1:
                    break;
                default:
                    c += (a + ch) * 607;
            }
            int t = (c + c) * 31 - (seed + c);
            b = t - (ch + t);
            // The bin is ((rotateLeft(b, 21) - c) ^ a) with the sign bit cleared, modulo 4, which
            // amounts to its low two bits.
            cnt[((Integer.rotateLeft(b, 21) - c ^ a) & 0x7fffffff) % 4] += (c & 3) + 1;
        }
        return cnt;
    }

    /** Хеширование строки с солью */
    public int hashString(String text, int salt) {
        // Hashes the first 64 characters, read from last to first, into one int. salt XOR seed
        // starts a, so equal text with a different salt gives a different result, and null is
        // hashed as empty text.
        int a = salt ^ seed;
        int b = 213076373;
        int c = Integer.reverseBytes(a) ^ 0xcb34995;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int t = 0; t < 4; t++) {
                // For each of the four values of t, b is XOR-mixed with a, or, when b - seed
                // equals t, grown by reverseBytes(t) ^ b.
                if (b - seed != t) {
                    b ^= (seed | a) ^ a & 0x9d;
                } else {
                    b += Integer.reverseBytes(t) ^ b;
                }
            }
            b = ((b + ch) * 945 ^ (Integer.lowestOneBit(seed) ^ a)) - Integer.rotateRight(a, seed & 0x1f);
            int u = a + (b * a + (b - c));
            c -= c ^ b ^ (c + seed) * 57;
            a = u + (Integer.bitCount(seed) ^ c);
        }
        // Precedence gives (rotateLeft(b, 22) + c) ^ a.
        return Integer.rotateLeft(b, 22) + c ^ a;
    }

    /** Префикс для ключей */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Copies entries into a new LinkedHashMap in the source's iteration order, rewriting each
        // key as prefix + key + a hexadecimal suffix. The suffix comes from state that carries
        // across entries. A null map gives an empty map, and a null prefix is treated as empty.
        int a = seed;
        int c = Integer.bitCount(a) ^ 0xcb3482e;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key; values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = a - (213076014 + c) * 629;
            a = t + ((c + h) * 719 - (t ^ c)) ^ ((213076014 + h) * 243 ^ 213076014 - c);
            for (int j = 0; j < 3; j++) {
                // Three checks against rotations of a. Whenever a rotation is not 26, a is
                // replaced by c rotated by the key hash's low five bits.
                if (Integer.rotateRight(a, j & 0x1f) != 26) {
                    a = Integer.rotateLeft(c, h & 0x1f);
                } else {
                    c ^= seed ^ a;
                }
            }
            // Because the state carries over, each suffix depends on every earlier entry, so
            // reordering the input changes the output keys. If two composed keys coincide, the
            // later entry's value replaces the earlier one.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(213076014, 13) - c ^ a), String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Простое мгновенное смешивание */
    public int mixInt(int x) {
        // Mixes a single int in constant time. The switch below depends only on seed, not on x.
        int a = seed ^ x;
        int b = 213076388;
        int c = Integer.reverse(a) ^ 0xcb349a4;
        // With the initial seed, whose low five bits are 3, the selector is 0: 213076388 is below
        // 2^28, so rotating it left by 3 brings in three zero bits.
        switch (Integer.rotateLeft(213076388, seed & 0x1f) & 3) {
            case 0:
                a = (x | 0xcb349a4) ^ 0x100;
                break;
            case 1:
                b = 213076388 * seed + (c >>> (a & 0x1f));
                break;
            default:
                b = 213076388 - (a - 213076388 + (x ^ 0xcb349a4));
        }
        int t = Integer.lowestOneBit(b) ^ b ^ b;
        int u = a - (c + c + seed * t);
        int w = c ^ c - t;
        // Evaluates as rotateLeft(t + w * w, 4) ^ u ^ (w ^ (u + u) * 123).
        return Integer.rotateLeft(t + w * w, 4) ^ u ^ (w ^ (u + u) * 123);
    }

    /** Смешивание с вычислением НОД */
    public long gcdLong(int x, int y) {
        // Derives two positive operands from x and y, takes their greatest common divisor by
        // repeated remainder, then XORs the divisor with mixed state.
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0xcb34a63 ^ (0xcb34a63 ^ a) + (213076579 >>> (a & 0x1f));
        int c = b << (x & 0x1f) ^ 213076579 >> (seed & 0x1f);
        // Precedence gives (213076579 - x) & 3, so the branch depends on x modulo 4.
        int mode = 213076579 - x & 3;
        if (mode != 0) {
            int p;
            int q;
            if (mode != 1) {
                p = (b + x) * 61;
                q = b ^ x;
            } else {
                p = Integer.rotateRight(c, c & 0x1f);
                q = 213076579 >> (b & 0x1f);
            }
            b += p + q;
        } else {
            c = Integer.rotateRight(b, 3);
        }
        int d = c + (c + x + (213076579 - seed));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps u positive. v is |y| + 100, so it starts at 100 or more and the
        // loop terminates.
        long u = Math.abs((long) x) + (d & 0xff) + 1L;
        long v = Math.abs((long) y) + 99 + 1L;
        // Алгоритм Евклида
        while (v != 0L) {
            // Example: u = 12, v = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving u = 6.
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (b ^ (d ^ Integer.rotateLeft(213076579, 30)));
    }

    /** Mangle chars in reverse order */
    public String mangleChars(String input) {
        // Emits one printable character per input character, reading the first 64 characters in
        // reverse. Output length is min(length, 64), and null gives an empty string.
        int a = seed;
        int b = 213076468;
        int c = Integer.bitCount(a) ^ 0xcb349f4;
        if (input == null) {
            input = "";
        }
        int ln = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = input.charAt(ln - 1 - i);
            b ^= (b >>> (b & 0x1f)) - (a ^ a);
            for (int k = 0; k < 2; k++) {
                // For positive seed this holds only when seed + b overflows.
                if (seed + b <= b) {
                    a = c - ch - (b - a);
                } else {
                    a -= b - b + (b + c) * 91;
                }
            }
            int t = b + b;
            c = t + Integer.rotateRight(t, b & 0x1f);
            int r = 4;
            do {
                a += a - b ^ (a ^ a);
                b ^= Integer.rotateLeft(c, c & 0x1f) + (c ^ r);
            } while (--r > 0);
            // The 6-bit value plus 32 gives codes 32..95, that is, space through underscore.
            sb.append((char) (((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** XOR+shift смешивание с паттерном */
    public int mixPair(int x, int y) {
        // Combines x and y into one int. y enters only through a's initial value x ^ y ^ seed,
        // while x is also reused in b, e and f.
        int a = y ^ x ^ seed;
        int c = Integer.reverseBytes(a) ^ 0xcb347ab;
        int b = (Integer.highestOneBit(213075883) ^ c) + ((c | x) ^ c & 0x212);
        int d = c + b;
        for (int r = 0; r < 3; r++) {
            // Each round replaces a with b shifted right unsigned by a's previous low five bits,
            // so a ends non-negative unless that shift was 0.
            a = b >>> (a & 0x1f);
            d -= d >>> (b & 0x1f) ^ d * a;
        }
        int e = d + ((a + x) * 699 - (d ^ a));
        int f = a - (x ^ a);
        int g = b * e + (f - f) ^ b;
        for (int s = 2; s > 0; s--) {
            e -= (f + e) * 677;
            f -= (f | e) ^ f & 0x3df;
        }
        return Integer.rotateLeft(g, 7) ^ f ^ e;
    }

    /** Префикс по хеш-значениям */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        // Gives the same output shape as prefixKeys: prefix + key + hex suffix, values as strings,
        // source order kept. Here the state chain also carries b across entries.
        int a = seed;
        int b = 213076382;
        int c = Integer.reverse(a) ^ 0xcb3499e;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key hash's low five bits drive both shifts and the branch test.
            int shift = h & 0x1f;
            int t = c - ((c << shift) + Integer.rotateLeft(c, shift));
            if (b << shift <= t) {
                a = a - (a * t + (a + h)) - (Integer.lowestOneBit(t) ^ b);
            } else {
                t -= (a << (b & 0x1f)) + (b + h) * 533;
            }
            c = t ^ ((a | h) ^ a & 0x33c) - (Integer.highestOneBit(a) ^ a);
            a ^= (a + a) * 559 + Integer.rotateLeft(c, b & 0x1f);
            int j = 3;
            do {
                // Runs three rounds. Each compares the byte-reversed c with b as signed ints, then
                // either rotates a or flips b.
                if ((Integer.reverseBytes(c) ^ b) > b) {
                    a ^= Integer.rotateLeft(a, seed & 0x1f);
                } else {
                    b ^= c + c;
                }
            } while (--j > 0);
            b ^= (h + a) * 391 - (b - c);
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 23) - c ^ a), String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Свёртка int */
    public int foldInt(int x) {
        // Folds a single int. In each of four rounds, b loses either c * b or a term built from a
        // and i, chosen by a signed comparison with 18.
        int a = seed ^ x;
        int b = 213076417;
        int c = Integer.reverseBytes(a) ^ 0xcb349c1;
        for (int i = 0; i < 4; i++) {
            // (a | a) ^ a & 0x200 is a ^ (a & 0x200), that is, a with bit 9 cleared.
            b -= (Integer.reverseBytes(i) ^ b) < 18 ? c * b : ((a | a) ^ a & 0x200) - (b + i) * 765;
        }
        int t = (a ^ x) - (b ^ seed);
        int u;
        if ((b + seed) * 719 != x) {
            u = t + ((seed ^ b) + (a >> (a & 0x1f)));
            b ^= (a | u) ^ a & 0x223;
        } else {
            u = t ^ Integer.reverseBytes(t);
        }
        int v = u ^ b * b + (seed ^ u);
        int w = a + (Integer.reverseBytes(x) ^ b);
        // Precedence gives (rotateLeft(b, 30) + v) ^ w.
        return Integer.rotateLeft(b, 30) + v ^ w;
    }

    /** Свёртка в long */
    public long foldLongs(long[] arr) {
        // Reduces up to 32 longs to one packed 64-bit value. Each long is folded into the state
        // only when the ternary below takes its second branch.
        int a = seed;
        int b = 213076356;
        int c = Integer.reverseBytes(a) ^ 0xcb34984;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            b += a >> (c & 0x1f);
            // (int) (l ^ l >>> 32) XORs the high half into the low half, because the shift binds
            // tighter than ^. For example, l = 0x0000000100000002 gives 3.
            int t = (((seed | a) ^ a & 0x292) < b ? Integer.rotateLeft(a, b & 0x1f) + (a >> (seed & 0x1f))
                    : c ^ b - (int) (l ^ l >>> 32)) + (seed + b);
            int j = 2;
            do {
                t -= t * b;
                b -= (b << (b & 0x1f)) + Integer.rotateRight(a, a & 0x1f);
            } while (--j > 0);
            c = (t + b) * 753;
        }
        // The high word is (rotateLeft(b, 16) - c) ^ a, and the low word is b, masked to avoid
        // sign extension.
        return (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Хеш 2D-матрицы в long */
    public long hashMatrix(int[][] mat) {
        // Hashes at most the top-left 16×16 cells of a possibly ragged matrix. Null rows are
        // skipped and short rows contribute only their own cells, so the state advances once per
        // visited cell.
        int a = seed;
        int b = 213076165;
        int c = Integer.reverse(a) ^ 0xcb348c5;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    int t = 4;
                    do {
                        c ^= a - a - Integer.rotateRight(a, seed & 0x1f);
                        b += b ^ b;
                    } while (--t > 0);
                    int u = a + c;
                    a = u + c * u - (seed ^ b);
                    b += Integer.rotateLeft(c, a & 0x1f) + Integer.rotateLeft(b, b & 0x1f);
                }
            }
        }
        // The high word is (rotateLeft(b, 24) + c) ^ a, and the low word is b without sign
        // extension.
        return (long) (Integer.rotateLeft(b, 24) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Смешивание int */
    public int mixValue(int x) {
        // Mixes one int. After the loop, exactly one of d or b is updated, depending on whether a
        // equals 0xcb34925 ^ 18.
        int a = seed ^ x;
        int b = 213076261;
        int c = Integer.reverseBytes(a) ^ 0xcb34925;
        int d = c + (Integer.rotateLeft(c, seed & 0x1f) - (213076261 + a) * 399);
        Integer.reverse(x);
        for (int index = 0; index < 3; index++) {
            a ^= a * a - (seed + d) * 537;
        }
        if ((0xcb34925 ^ a) == 18) {
            d -= Integer.highestOneBit(seed) ^ d;
        } else {
            b = 213076261 + ((a & 0x132 ^ (a | seed)) + ((seed | 0xcb34925) ^ 0x100));
        }
        int midVal = b + ((b | d) ^ b & 0x136);
        // Evaluates as (rotateRight(midVal, seed & 0x1f) - (reverse(midVal) ^ d)) ^
        // (rotateLeft(midVal, 13) + d).
        return Integer.rotateRight(midVal, seed & 0x1f) - (Integer.reverse(midVal) ^ d) ^ Integer.rotateLeft(midVal, 13) + d;
    }

    /** Перемешивание int */
    public int scrambleInt(int value) {
        // Scrambles one int. b starts from a constant and its three rounds use only b, so the
        // value reaches t only through c.
        int a = seed ^ value;
        int b = 213075862;
        int c = Integer.reverseBytes(a) ^ 0xcb34796;
        for (int j = 0; j < 3; j++) {
            b -= Integer.reverseBytes(b) ^ b;
        }
        int t = b ^ b * b - (c ^ Integer.reverseBytes(b));
        int u = (t ^ value) - (value + a) * 353;
        return Integer.rotateLeft(t, 3) - (u + t * u) ^ a;
    }

    /** Encode string via mixing */
    public String encodeString(String input) {
        // Encodes the first 64 characters, read in reverse, as one printable character each in the
        // range space to underscore. Output length is min(length, 64).
        int a = seed;
        int b = 213076383;
        int c = Integer.bitCount(a) ^ 0xcb3499f;
        if (input == null) {
            input = "";
        }
        int ln = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = input.charAt(ln - 1 - i);
            Integer.rotateLeft(b, c & 0x1f);
            Integer.reverseBytes(ch);
            for (int k = 0; k < 4; k++) {
                a ^= b - c;
            }
            for (int k = 0; k < 4; k++) {
                int t;
                // (a ^ b) == b holds exactly when a is 0.
                if ((a ^ b) == b) {
                    t = a + c + (c - seed);
                } else {
                    b ^= Integer.reverseBytes(b);
                    t = c + k;
                }
                b ^= t;
            }
            c -= (b + ch) * 949 + ((ch | c) ^ c & 0x3d4);
            int u = b + ((seed | b) ^ b & 0x11e);
            b = u + ((u | c) ^ u & 0x314 ^ c * c);
            // Precedence gives (rotateLeft(b, 20) - c) ^ a, then 6 bits plus 32.
            sb.append((char) (((Integer.rotateLeft(b, 20) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Смешивание через HashMixer8 */
    public int hashWithHelper(int x) {
        // Creates a fresh HashMixer8 on every call and uses its mixSingle result h2 in place of x
        // for all further mixing.
        int h2 = new HashMixer8().mixSingle(x);
        int a = seed ^ h2;
        int c = Integer.reverseBytes(a) ^ 0xcb3473c;
        int b = 0xcb3473c ^ c + 213075772;
        int d = c ^ c + h2;
        for (int i = 0; i < 3; i++) {
            // The else branch runs only when (a + i) * 675 wraps to exactly a; for example, when i
            // = 0 and a is 0.
            if ((a + i) * 675 != a) {
                a += Integer.rotateLeft(b, h2 & 0x1f) - (a + h2) * 403;
            } else {
                b += b * a ^ Integer.rotateLeft(a, a & 0x1f);
            }
        }
        int t = (d + d) * 887;
        // Evaluates as (rotateLeft(b + ((h2 + b) * 463 ^ t * t), 24) - d) ^ t.
        return Integer.rotateLeft(b + ((h2 + b) * 463 ^ t * t), 24) - d ^ t;
    }

    /** Аккумулировать mix */
    public long[] accumulateMix(int[] ints) {
        // Builds a running accumulator by addition: acc[i] is the wrapped sum of the packed values
        // for elements 0..i.
        int a = seed;
        int b = 213076474;
        int c = Integer.reverseBytes(a) ^ 0xcb349fa;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] acc = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            c += seed + a + (a + a) * 175;
            int shift = v & 0x1f;
            // This branch runs only when c rotated by v's low five bits equals exactly 2.
            if (Integer.rotateLeft(c, shift) == 2) {
                c -= (b + c) * 59 + Integer.rotateLeft(b, shift);
                a ^= (v | c) ^ c & 0x27b;
            } else {
                b -= v * c + Integer.rotateLeft(a, b & 0x1f);
            }
            b -= Integer.rotateRight(a, shift);
            for (int j = 0; j < 3; j++) {
                b -= b * a - (Integer.reverse(seed) ^ b);
            }
            a ^= (a + a) * 25 + (b + b) * 615;
            s += (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xffffffffL;
            acc[i] = s;
        }
        return acc;
    }

    /** Аналог countTokens с другим перемешиванием */
    public Map<String, Integer> countStrings(String[] items) {
        // Counts items the same way as countTokens. Keys are trimmed items, with null as empty,
        // plus a hex suffix "0" to "1f"; values count repeats in first-seen order.
        int a = seed;
        int b = 213076081;
        int c = Integer.reverseBytes(a) ^ 0xcb34871;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            // The suffix state is driven by a, b, c and seed only. The item's text affects the key
            // but not the mix, so the i-th item gets the same suffix for any input of that length
            // prefix.
            int h = c ^ c + a;
            for (int j = 0; j < 2; j++) {
                if ((h ^ j) <= a) {
                    b -= (b | b) ^ b & 0x2c8;
                } else {
                    h += Integer.rotateLeft(a, b & 0x1f) + (b + a) * 893;
                }
            }
            a = (b + b) * 923;
            b = h - a;
            c = seed + a ^ Integer.rotateRight(a, a & 0x1f);
            String tk = items[i] == null ? "" : items[i].trim();
            String key = tk + Integer.toHexString((Integer.rotateLeft(b, 27) + c ^ a) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /** Префикс для ключей (третий вариант) */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        // Follows the same contract as prefixKeys. Each key's hash is folded into a before the
        // suffix is computed, and the state carries across entries.
        int a = seed;
        int b = 213076167;
        int c = Integer.reverseBytes(a) ^ 0xcb348c7;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            a -= (k.hashCode() + b) * 661;
            b += Integer.reverse(a) ^ a;
            for (int j = 0; j < 2; j++) {
                a = (Integer.highestOneBit(a) ^ c) + (a + a);
            }
            // a - a is 0, so this tests whether b is negative.
            if (a - a > b) {
                Integer.rotateRight(b, c & 0x1f);
                a = b + b ^ c >> (seed & 0x1f);
            } else {
                c = (c + seed) * 17 + c * c;
            }
            c += (a + b) * 751;
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 26) - c ^ a), String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Смешивание массива */
    public long[] mixArray(int[] arr) {
        // Builds a running XOR accumulator: out[i] is the XOR of the packed values for elements
        // 0..i, so out[i] ^ out[i - 1] recovers element i's packed value.
        int a = seed;
        int b = 213075822;
        int c = Integer.bitCount(a) ^ 0xcb3476e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // tmp holds two state-derived ints that the next loop folds into c in order.
            int[] tmp = {Integer.bitCount(seed) ^ a, b << (b & 0x1f)};
            for (int j = 0; j < 2; j++) {
                c -= (b ^ c) - (c ^ tmp[j]);
            }
            int t = a + b + (b ^ Integer.highestOneBit(seed)) ^ c >> (v & 0x1f);
            a = t + t ^ (v + t) * 641;
            int u = t ^ c - a;
            b = u - (a >> (u & 0x1f));
            s ^= (long) (Integer.rotateLeft(b, 10) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /** Gcd mix */
    public long gcdMix(int x, int y) {
        // Works like gcdLong: builds two positive operands from |x| and |y| plus state-derived
        // offsets of 0..255, takes their gcd, and XORs it with mixed state.
        int a = x ^ y ^ seed;
        int c = Integer.bitCount(a) ^ 0xcb34944;
        int d = 0xcb34944 ^ Integer.rotateRight(c, c & 0x1f);
        int t = a - (seed + a) * 269;
        int u = t - (t * d + Integer.rotateRight(c, d & 0x1f));
        for (int i = 3; i >= 0; i--) {
            if (u - d == i) {
                c ^= (u | x) ^ u & 0xe9;
            } else {
                u ^= d - d;
            }
        }
        int w = u ^ c;
        int r;
        // Without wraparound this fails exactly when x is negative; overflow of c + x can flip the
        // result.
        if (c + x >= c) {
            r = w & 0xfd ^ (w | w) ^ (c - (c >> (w & 0x1f)) ^ Integer.lowestOneBit(d));
        } else {
            r = c - w;
        }
        int z = d ^ r;
        // Each operand is at least 1, so y2 starts non-zero and the remainder loop ends with a
        // positive divisor in x2.
        long x2 = Math.abs((long) x) + (r & 0xff) + 1L;
        long y2 = Math.abs((long) y) + (d & 0xff) + 1L;
        // Алгоритм Евклида
        while (y2 != 0L) {
            long tmp = x2 % y2;
            x2 = y2;
            y2 = tmp;
        }
        return x2 ^ (r ^ Integer.rotateLeft(d, 26) + z);
    }

    /** Разделение на слова по маске */
    public String[] splitByMask(String text) {
        // Splits like splitWords, reading the first 64 characters in reverse and cutting when bit
        // 1 of the mix is clear, but returns an array.
        int a = seed;
        int b = 213075801;
        int c = Integer.reverseBytes(a) ^ 0xcb34759;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // The selector shifts b by the character's low five bits and keeps two bits, so each
            // character picks one of the numbered updates.
            switch (b << (ch & 0x1f) & 3) {
                case 0:
                    c ^= a >> (seed & 0x1f) ^ a * a;
                    break;
                case 1:
                    b ^= (a + b) * 161;
                    break;
                case 2:
                    a ^= ((a | b) ^ a & 0x280) + (c ^ c);
                    break;
                case 3:
                    a -= (b >>> (a & 0x1f)) + (c ^ ch);
                    break;
                default:
                    b = b & 0x2e7 ^ (b | c) ^ (Integer.reverse(a) ^ b);
            }
            b ^= b + ch + (a ^ c);
            a = seed * b;
            Integer.bitCount(c);
            for (int j = 0; j < 3; j++) {
                a ^= (c ^ a) + (a - b);
            }
            c -= a - ch ^ a + b;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 5) ^ a ^ c) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Empty input yields a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Сортировка int[] через mix */
    public int[] sortInts(int[] arr, boolean asc) {
        // Replaces each of the first 32 values with a mixed int, then selection-sorts those mixed
        // values. The result never holds the inputs themselves, and its length is min(length, 32).
        int a = seed;
        int b = 213076000;
        int c = Integer.bitCount(a) ^ 0xcb34820;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = a + (b << (b & 0x1f));
            if (Integer.rotateLeft(c, 1) > t) {
                b ^= ((b | v) ^ b & 0x44) + c * c;
            } else {
                c = Integer.reverseBytes(b) ^ b;
            }
            for (int j = 0; j < 2; j++) {
                if (t * j >= b) {
                    b = t + v ^ c + v;
                } else {
                    b -= c - t + ((t | t) ^ t & 0x1bc);
                }
            }
            a = t + ((Integer.highestOneBit(c) ^ c) - (b << (v & 0x1f)));
            b += b * c;
            res[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
        }
        // Сортировка выбором: при asc == true — по убыванию, иначе по возрастанию
        for (int i = 0; i < len; i++) {
            int m = i;
            for (int j = i + 1; j < len; j++) {
                // Each pass picks the extreme of res[i..len-1] and swaps it to position i. When m
                // equals i, the swap writes the same value back.
                if (asc ? res[j] > res[m] : res[j] < res[m]) {
                    m = j;
                }
            }
            int tmp = res[i];
            res[i] = res[m];
            res[m] = tmp;
        }
        return res;
    }

    /** Масштабируемые double */
    public double[] scaleDoubles(double[] values) {
        // Scales each of the first 32 doubles by a state-derived ratio: it multiplies by an
        // integer factor from 1 to 128 and divides by |c| + 1, so the divisor is at least 1.
        int a = seed;
        int b = 213075732;
        int c = Integer.reverse(a) ^ 0xcb34714;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0
            // (0x3FF0000000000000) that is 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = c & 0x1f;
            a += a - c - (a << shift);
            int t = c - Integer.rotateLeft(c, shift);
            for (int j = 0; j < 3; j++) {
                b += Integer.rotateRight(a, b & 0x1f) - a * b;
                t += a + j;
            }
            int u = t ^ (b + seed) * 565 - (Integer.highestOneBit(seed) ^ b);
            int k = 4;
            do {
                u += seed * b + u * b;
                b ^= (u | b) ^ u & 0x33c;
            } while (--k > 0);
            c = u + (b - v ^ (a ^ u));
            // Zero keeps its sign, NaN stays NaN and infinities stay infinite, because the factor
            // is finite and positive. Converting c to double before Math.abs avoids the overflow
            // that negating Integer.MIN_VALUE as an int would cause.
            out[i] = values[i] * (((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
