/*
 * Provides a set of independent, seed-driven scrambling routines over strings, int and long
 * arrays, doubles, token arrays and string maps. Each method copies the public seed into local
 * registers and walks a bounded prefix of its input: at most 64 characters, or 32 elements or
 * entries. Along the way it updates a few int registers with wrapping arithmetic, shifts and
 * rotations, then returns a derived value or a structure built from the input. The splitters cut
 * text into non-empty pieces wherever the registers pass a low-bit test. The token counters count
 * trimmed tokens under a hex-tagged key, and the map methods rebuild keys as prefix plus key plus
 * hex tag. No method assigns seed or salt or keeps state between calls, so call order never
 * matters, and null strings, arrays and maps are treated as empty.
 */
package app.hash27;

import app.hash7.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared final; each instance holds only the two fields below, and every method works on local
 * copies of seed.
 */
public final class HashMixer {
    /**
     * Read by the methods as their starting state and never assigned by them; because it is public
     * and mutable, changing it changes every later result.
     */
    public int seed = 537811;
    /**
     * hashText declares a parameter with this same name, which hides this field inside that
     * method.
     */
    public final long salt = 94340665L;

    /**
     * Splits the first 64 characters into non-empty pieces, but walks them from last to first, so
     * the pieces hold that prefix reversed: for "abc" the characters arrive as c, b, a and the
     * pieces rejoin to "cba". For a 100-character input, only indexes 63 down to 0 are used. A
     * piece is closed right after a character is appended whenever the cut test below passes, and
     * leftover characters form the final piece. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int acc = 94341095;
        int mix = Integer.bitCount(state) ^ 0x59f87e7;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Addition binds tighter than XOR, so this is acc ^ ((acc >> shift) +
            // (highestOneBit(c) ^ mix)); the shift uses only seed's low five bits.
            int t = acc ^ (acc >> (seed & 31)) + (Integer.highestOneBit(c) ^ mix);
            acc = t + (t - t + (seed ^ t));
            Integer.highestOneBit(c);
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                state = seed * mix;
            }
            int u = 4;
            do {
                // Shifting state right makes it larger only when state is below -1 and mix's low
                // five bits are non-zero. Each of the four passes then either lowers mix by acc +
                // c or otherwise folds seed * mix into state.
                if (state >> (mix & 31) > state) {
                    mix -= acc + c;
                } else {
                    state ^= seed * mix;
                }
            } while (--u > 0);
            state = state + ((acc | seed) ^ acc & 0x43 ^ acc >> (mix & 31)) + ((acc ^ seed) - seed * acc);
            cur.append(c);
            // Since - binds tighter than ^, the test is ((rotateLeft(acc, 8) - mix) ^ state) & 3
            // == 0, so a piece closes when both lowest bits are clear.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters that no cut closed; checking the length first means no returned
        // piece is ever empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, so a 40-byte array yields 32
     * bytes and null yields an empty array. The argument k enters through key = k ^ seed, and also
     * through s, which is derived from it once before the loop. After each byte, key is replaced
     * by (b + s) * 383, so each output also depends on the current input byte, and the next step's
     * t starts from it.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int key = k ^ seed;
        int acc = 94340881;
        int s = Integer.reverseBytes(key) ^ 0x59f8711;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = key + (key - key);
            // The low two bits of s ^ t choose one of four updates; case 3 changes acc, whereas
            // cases 0 to 2 change t.
            int sel = (s ^ t) & 3;
            switch (sel) {
                case 0: t += Integer.lowestOneBit(acc) ^ t; break;
                case 1: t += (Integer.lowestOneBit(t) ^ t) + Integer.rotateRight(t, acc & 31); break;
                case 2: t += (acc >> (b & 31)) + (t + s) * 173; break;
                case 3: acc = Integer.rotateRight(acc, t & 31) ^ s << (s & 31); break;
                default: s ^= (seed + t) * 101; break;
            }
            acc = Integer.rotateRight(t, acc & 31);
            int u = t ^ t * t - (acc + s) * 171;
            Integer.highestOneBit(u);
            for (int z = 0; z < 2; z++) {
                acc ^= Integer.highestOneBit(u) ^ u;
            }
            key = (b + s) * 383;
            // The cast keeps only the low eight bits. + binds tighter than ^, so this is
            // (rotateLeft(acc, 2) + s) ^ key, where key already holds this byte's (b + s) * 383. b
            // is a signed byte, so 0xFF enters as -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + s ^ key);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit hash, visiting them from the last of those
     * back to the first. Each long is collapsed to an int by XORing its halves:
     * 0x0000000100000002L gives 1 ^ 2 = 3, so longs whose halves XOR to the same int feed the same
     * value. Null or empty input skips the loop and hashes only the seed-derived starting
     * registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = 94341087;
        int mask = Integer.bitCount(state) ^ 0x59f87df;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long v = values[m - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int t = (acc ^ (mask ^ h) - (h + state) * 469) + (seed + state);
            acc = t - (t + t + (state + state) * 627);
            // Four rounds run with rounds from 3 down to 0. In the last round acc * 0 is 0, so the
            // branch taken depends only on whether mask is negative.
            for (int rounds = 3; rounds >= 0; rounds--) {
                if (acc * rounds > mask) {
                    acc = (acc >>> (acc & 31)) + (Integer.bitCount(state) ^ mask);
                } else {
                    mask = state + acc;
                }
            }
            state += (acc | mask) ^ acc & 0x2f5;
        }
        // Packs two ints into the long. rotateLeft(acc, 19) ^ state ^ mask is shifted into the
        // high 32 bits, and acc & 0xffffffffL fills the low 32 bits without sign extension. With
        // acc = -1 the low half is 0xffffffff and the high half is left as computed.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, into an int. The salt
     * argument is XORed with seed before the loop, so changing either one changes the starting
     * state. A null string hashes like the empty string, giving a value from the starting
     * registers alone.
     */
    public int hashText(String s, int salt) {
        int seed2 = salt ^ seed;
        int acc = 94341094;
        int k = Integer.bitCount(seed2) ^ 0x59f87e6;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int r = 1; r >= 0; r--) {
                if (seed * acc != r) {
                    acc += (seed2 ^ k) - (seed2 >>> (k & 31));
                } else {
                    seed2 -= acc ^ acc;
                }
            }
            // Each character enters through highestOneBit(c), which keeps only its top set bit:
            // for 'a' (97) that is 64. It also enters through c * q when seed2 is rebuilt below.
            acc -= (Integer.highestOneBit(c) ^ k) - (Integer.lowestOneBit(seed2) ^ k);
            int shift = k & 31;
            int w = seed2 + Integer.rotateRight(k, shift);
            int q = seed * acc - (w << shift);
            seed2 = q ^ c * q;
        }
        // - binds tighter than ^, so the result is (rotateLeft(acc, 21) - k) ^ seed2.
        return Integer.rotateLeft(acc, 21) - k ^ seed2;
    }

    /**
     * Counts the first 32 tokens under derived keys: the trimmed token followed by a hex tag from
     * "0" to "1f". The tag comes from the register state at that position, so the same token can
     * land under different keys at different positions. A null token contributes hash 0 and an
     * empty base. The LinkedHashMap keeps keys in first-seen order, and a repeated key raises its
     * count by one.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int acc = 94341053;
        int k = Integer.reverseBytes(state) ^ 0x59f87bd;
        int m = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            k = k + (Integer.highestOneBit(state) ^ state) - (state - h - (state ^ h));
            int q = acc + seed * acc;
            // & binds tighter than ^, so the test is ((k | q) ^ (k & 0x26)) < h, a signed
            // comparison with the token's hash code.
            if (((k | q) ^ k & 0x26) < h) {
                state ^= Integer.rotateRight(q, h & 31) + ((q | state) ^ q & 0x332);
                q -= (seed + state) * 49 ^ ((q | state) ^ q & 0x19b);
            } else {
                state += (q + q) * 491 - (q ^ state);
            }
            acc = q + (q - q);
            // Trimming means " x" and "x" share a base, but their tags still come from
            // position-dependent state, so they are merged only if the tags also match.
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - k ^ state) & 31);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Maps one int to another without loops. value enters through a = seed ^ value and directly as
     * b = value & 31, the rotation amount; value 37 gives b = 5. The signed comparison c >= u
     * picks which of two expressions is XORed with a ^ rotateLeft(t, 12).
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int rev = Integer.reverse(a) ^ 0x59f87d4;
        // * and - bind tighter than ^, so t = (94341076 * a) ^ (a - 94341076), both wrapping on
        // overflow.
        int t = 94341076 * a ^ a - 94341076;
        int b = value & 31;
        int u = rev + (a ^ t) - (a >>> b);
        int c = value + t;
        return (c >= u ? Integer.rotateLeft(t, b) - Integer.rotateLeft(a, b) : u - c * 295)
                ^ (a ^ Integer.rotateLeft(t, 12));
    }

    /**
     * Scrambles the pair into h and scaled, then XORs them with the greatest common divisor of two
     * positive longs built from left and right. Casting to long before Math.abs keeps
     * Integer.MIN_VALUE from staying negative: |(long) -2147483648| is 2147483648. Adding 1 makes
     * both operands at least 1, so b starts non-zero and a % b never divides by zero.
     */
    public long mixLongPair(int left, int right) {
        int v = left ^ right ^ seed;
        int q = (Integer.reverseBytes(v) ^ 0x59f89d0) + Integer.rotateRight(94341584, seed & 31);
        int r = seed + q - Integer.rotateLeft(q, 16);
        int sq = 188683168 - r * r;
        int h = v * r ^ r + 1 ^ sq - ((sq | sq) ^ sq & 0xed ^ sq >>> (seed & 31));
        h -= Integer.lowestOneBit(h) ^ r;
        r += r - r;
        int zero = h - h;
        int base = r + zero;
        int scaled = base * 603 - base;
        // zero is h - h, so a is simply |left| + 1, while b also adds h's low byte to |right| + 1.
        long a = Math.abs((long) left) + (zero & 0xff) + 1L;
        long b = Math.abs((long) right) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Trace with a = 13 and b = 20: the remainders go 13, 7, 6, 1, 0, leaving a = 1 as the
            // divisor.
            long t = a % b;
            a = b;
            b = t;
        }
        // The gcd sits in the low bits of the long. The int term is sign-extended when promoted,
        // so a negative scrambled term sets all of the high 32 bits.
        return a ^ (Integer.rotateLeft(h, 29) + scaled ^ zero);
    }

    /**
     * Splits the first 64 characters in order, so the returned pieces rejoin to exactly that
     * prefix: "hello" always rejoins to "hello", and only the cut points vary. A piece ends when
     * the low three bits of rotateLeft(roll, 8) ^ state ^ hash are zero. The list is copied into
     * an array, and null or empty input gives a zero-length array.
     */
    public String[] splitHashed(String s) {
        int state = seed;
        int roll = 94341159;
        int hash = Integer.bitCount(state) ^ 0x59f8827;
        String text = (s == null) ? "" : s;
        int cnt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            char c = text.charAt(i);
            int t;
            // A signed comparison of hash, rotated by its own low five bits, against state picks
            // how t is formed; only this branch also grows hash before the rebuild below.
            if (Integer.rotateLeft(hash, hash & 31) > state) {
                t = roll ^ (Integer.bitCount(roll) ^ state);
                hash += hash ^ state;
            } else {
                t = state + hash;
            }
            // The character steers the rotation through c & 31 here, and enters roll below as
            // state * c.
            int w = hash + (Integer.rotateRight(t, c & 31) - (state ^ hash));
            int u = t + ((t | state) ^ t & 0x125);
            hash = Integer.rotateRight(u, w & 31) ^ u * u;
            roll = u - state * c;
            state += (state + state) * 325 + (state + hash) * 299;
            cur.append(c);
            if (((Integer.rotateLeft(roll, 8) ^ state ^ hash) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints into one. first and second enter symmetrically through val = second ^
     * first ^ seed, but first is also used alone as a rotation amount and inside res, so swapping
     * the arguments can change the result.
     */
    public int mixIntPair(int first, int second) {
        int val = second ^ first ^ seed;
        int acc = 94341357;
        int mix = Integer.reverseBytes(val) ^ 0x59f88ed;
        for (int r = 0; r < 4; r++) {
            mix += (mix | val) ^ mix & 0x5e ^ (mix ^ mix);
        }
        int state = seed;
        int t;
        // The signed test mix * state < val decides whether acc is recomputed from t or keeps its
        // starting constant for the final mix.
        if (mix * state < val) {
            t = mix - ((mix | val) ^ mix & 0x1ce ^ mix - val);
            acc = 94341357 - ((state + t) * 521 + 1583174807);
        } else {
            t = mix ^ (state ^ val ^ Integer.rotateLeft(val, first & 31));
        }
        int res = t - (t ^ first) + ((Integer.lowestOneBit(acc) ^ acc) - (seed + acc));
        int w = acc - (val ^ acc);
        return Integer.rotateLeft(w, 3) ^ (val & 0x29e ^ (val | w)) - (res - first) ^ res;
    }

    /**
     * Scrambles one int. value enters as w = seed ^ value and again inside the loop, where three
     * rounds rebuild s from its masked bits, s | value and w + w.
     */
    public int scrambleInt(int value) {
        int w = seed ^ value;
        int s = Integer.reverse(w) ^ 0x59f88f3 ^ seed + w;
        int acc = 94341363 + (s + value);
        for (int p = 0; p < 3; p++) {
            s = s & 0x233 ^ (s | value) ^ w + w;
            acc ^= acc;
        }
        int t = w ^ s;
        int u = acc + (t + t);
        int v = u + s - Integer.rotateRight(w, w & 31) ^ s;
        // - binds tighter than ^, so the result is w ^ (rotateLeft(u, 14) - v).
        return w ^ Integer.rotateLeft(u, 14) - v;
    }

    /**
     * Returns the last index among the first 32 elements where rotateLeft(h, 25) ^ target ^ base
     * equals key. It returns -1 when nothing matches, including for null or empty arrays. Each
     * element steers h through rotateLeft(t, value & 31) and through the branch on base + h ==
     * target, so a match depends on the whole prefix up to that element, not on the element alone.
     */
    public int findIndex(int[] values, int key) {
        int target = seed ^ key;
        int h = 94340793;
        int base = Integer.bitCount(target) ^ 0x59f86b9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int s = 0; s < 2; s++) {
                if (Integer.rotateLeft(base, base & 31) == h) {
                    base += h;
                } else {
                    h -= h ^ target;
                }
            }
            base -= Integer.rotateRight(base, h & 31);
            int t = h - (((h | base) ^ h & 0x18f) + seed * target);
            h = t ^ (Integer.highestOneBit(t) ^ base) - Integer.rotateLeft(t, value & 31);
            if (base + h == target) {
                base ^= Integer.rotateRight(h, target & 31);
                h += value * target + target * target;
            } else {
                target -= base >> (seed & 31);
            }
            // There is no break, so a later match overwrites idx and the last matching index is
            // the one returned.
            if ((Integer.rotateLeft(h, 25) ^ target ^ base) == key) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters in order into pieces that rejoin to that prefix. A piece
     * closes when the low three bits of (rotateLeft(94341002, 18) + mix) ^ state are zero.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x59f878a;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Precedence gives (state - 94341002) & 3. For 2 or 3, mix is XORed with state * ch;
            // for 1, mix is XORed with itself shifted by state's low five bits; for 0, state is
            // grown instead.
            int shift = state - 94341002 & 3;
            if (shift != 0) {
                mix ^= shift != 1 ? state * ch : mix << (state & 31);
            } else {
                state += (state + state) * 169;
            }
            int t = state ^ (94341002 + seed) * 415 + (state >>> (state & 31));
            state = t - (((t | seed) ^ t & 0x137) - (94341002 >>> (seed & 31)));
            mix -= mix ^ mix;
            buf.append(ch);
            if (((Integer.rotateLeft(94341002, 18) + mix ^ state) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one running hash per element for at most 32 ints. Each step forms a 64-bit word with
     * rotateLeft(s, 5) ^ state ^ t in the high half and s in the low half. out[i] is the XOR of
     * all words up to i, so out[i] ^ out[i - 1] recovers step i's word, and out[0] is the first
     * word itself.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int s = 94340957;
        int t = Integer.reverseBytes(state) ^ 0x59f875d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m1 = t ^ t * t;
            int m2 = s - (state - v);
            // >>> binds tighter than &, so sel = (m2 >>> (m2 & 31)) & 3; the current value reaches
            // the switch through m2 = s - (state - v).
            int sel = m2 >>> (m2 & 31) & 3;
            switch (sel) {
                case 0: state -= m1 - seed; break;
                case 1: m2 -= state ^ m2; break;
                case 2: m1 ^= seed + state; break;
                case 3: state = state + v ^ seed * state; break;
                default: state += m1 * m2; break;
            }
            int c = m2 ^ m1 << (m1 & 31);
            s = c + (v * c + seed * c);
            t = m1 ^ (state + s) * 15 + (m1 ^ state);
            acc ^= (long) (Integer.rotateLeft(s, 5) ^ state ^ t) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds an array of up to 32 derived ints, one per input position, then sorts it. Each
     * derived int depends on all earlier values through q, v and st, so the returned numbers are
     * not the inputs themselves. A null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int st = seed;
        int q = 94341464;
        int v = Integer.reverseBytes(st) ^ 0x59f8958;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        int[] a = new int[m];
        for (int i = 0; i < m; i++) {
            int val = input[i];
            q = q - (v >> (st & 31)) ^ st * val;
            int t = st + ((q | v) ^ q & 0x154);
            int shift = t & 31;
            v = Integer.rotateLeft(q, shift) - Integer.rotateRight(v ^ (v + q) * 269 + (val ^ t), shift);
            st = t ^ (q ^ t ^ v << (seed & 31));
            a[i] = Integer.rotateLeft(q, 4) ^ st ^ v;
        }
        // insertion sort
        for (int i = 1; i < m; i++) {
            // Insertion sort: a[0..i-1] is already ordered, so entries greater than key (or
            // smaller, when descending) move one slot right until key's place is found. Ascending
            // [3, 1, 2]: key 1 moves 3 to give [1, 3, 2], then key 2 moves 3 to give [1, 2, 3].
            // The strict comparison keeps equal values in their original relative order.
            int key = a[i];
            int j = i - 1;
            // j >= 0 is tested first, so a[j] is never read at index -1.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * as pre + key + a hex tag of one to eight digits. Values pass through String.valueOf, so null
     * keys and values become the text "null". The tag depends on the key's hash and on all
     * previous entries. If two built keys coincide, the later entry replaces the earlier. A null
     * map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pre) {
        int state = seed;
        int acc = 94341348;
        int h = Integer.bitCount(state) ^ 0x59f88e4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = state + ((h + state) * 25 ^ h - state);
            acc += seed + h - (x >> (acc & 31));
            int y = x ^ acc * acc;
            // The four rounds mix h, acc and y without the key, which enters only afterwards
            // through kh.
            for (int r = 0; r < 4; r++) {
                h = h * h ^ acc * y;
                acc ^= Integer.reverseBytes(y) ^ y ^ ((h | y) ^ h & 0x15f);
            }
            state = y - (acc + acc);
            // Shift binds tighter than ^, and - tighter than the shift, so h is lowered by (acc -
            // kh) ^ (state >> (seed & 31)).
            h -= acc - kh ^ state >> (seed & 31);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output is
     * exactly as long as that prefix. Each output is the low six bits of a register mix plus 32,
     * which always lands in 32..95, the printable range from space to underscore; low bits 33 give
     * 65, 'A'.
     */
    public String encodeText(String s) {
        int state = seed;
        int acc = 94340838;
        int u = Integer.bitCount(state) ^ 0x59f86e6;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            for (int m = 0; m < 3; m++) {
                // The character enters through u << (c & 31); for 'a' (97) the shift is 1.
                int first = u ^ (u << (c & 31) ^ Integer.rotateLeft(u, acc & 31));
                u = first - ((first ^ m) - Integer.rotateLeft(state, m & 31));
            }
            int v = acc ^ Integer.lowestOneBit(u) ^ state * state;
            u -= Integer.bitCount(u) ^ v;
            u = Integer.rotateRight(u, v & 31) - Integer.rotateRight(v, u & 31);
            state ^= state * v;
            acc = v - (u + u + Integer.rotateLeft(state, seed & 31));
            int w = u + seed - Integer.rotateRight(u, seed & 31);
            // highestOneBit(c) keeps only the character's top set bit, and c & 31 sets the
            // rotation of w.
            state = Integer.rotateLeft(w, c & 31) + (Integer.highestOneBit(c) ^ w) + w;
            sb.append((char) (((Integer.rotateLeft(acc, 15) + u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces rejoin to that prefix
     * reversed. A piece is cut when bit 2 of (rotateLeft(k, 24) + m) ^ state is clear, which is
     * the & 4 test.
     */
    public List<String> splitBlocks(String input) {
        int state = seed;
        int k = 94340852;
        int m = Integer.reverse(state) ^ 0x59f86f4;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder blk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int r;
            // m * c >= k compares a wrapping product, so a large character code can flip the
            // product's sign and switch branches.
            if (m * c >= k) {
                r = m - ((seed + m) * 301 - Integer.rotateLeft(m, k & 31));
                state -= k - state ^ ((seed | r) ^ r & 0x67);
            } else {
                r = m - (m ^ state);
            }
            int q = k - (state - k);
            int rounds = 4;
            // The loop runs four times; r is reset to state + seed on each pass, so only the first
            // pass shifts by the incoming r.
            do {
                q -= state >> (r & 31);
                r = state + seed;
            } while (--rounds > 0);
            m = r - seed ^ (q + state) * 175 ^ r;
            int y = state + (Integer.lowestOneBit(m) ^ state);
            k = m + m - (q ^ Integer.highestOneBit(q));
            state = y - ((Integer.bitCount(m) ^ k) + Integer.rotateRight(k, seed & 31));
            blk.append(c);
            if (((Integer.rotateLeft(k, 24) + m ^ state) & 4) == 0) {
                out.add(blk.toString());
                blk = new StringBuilder();
            }
        }
        if (blk.length() > 0) out.add(blk.toString());
        return out;
    }

    /**
     * Distributes the first 64 characters over three counters. Each character adds a weight of
     * (cnt & 3) + 1, from 1 to 4, to the counter chosen below, so for a two-character string the
     * three totals sum to between 2 and 8. Null or empty input returns [0, 0, 0].
     */
    public int[] bucketChars(String input) {
        int r = seed;
        int q = 94341218;
        int cnt = Integer.reverse(r) ^ 0x59f8862;
        String text = (input == null) ? "" : input;
        int o = Math.min(text.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < o; i++) {
            char ch = text.charAt(i);
            r = Integer.rotateLeft(cnt, ch & 31) + (r - seed);
            if (cnt + cnt > 1) {
                r += cnt * cnt - (q ^ q);
            } else {
                q++;
                q *= 871;
            }
            int w = q + (r + q);
            if ((Integer.highestOneBit(seed) ^ w) > 31) {
                w += (Integer.highestOneBit(seed) ^ r) + (Integer.lowestOneBit(r) ^ cnt);
                r = cnt ^ w ^ r;
            } else {
                cnt ^= r - ch;
            }
            cnt -= ch ^ cnt ^ (Integer.reverse(seed) ^ r);
            q = w - (r - w + (r >> (cnt & 31)));
            // Masking with 0x7fffffff clears the sign bit, so % 3 yields 0, 1 or 2 and never a
            // negative index.
            b[((Integer.rotateLeft(q, 21) ^ r ^ cnt) & 0x7fffffff) % 3] += (cnt & 3) + 1;
        }
        return b;
    }

    /**
     * Folds up to the first 32 longs, in order, into one 64-bit result, with each long first
     * collapsed to an int by XORing its halves. f sets the rotation shift, enters the mode-1
     * update through s2 | f, and forms the new state. The result places rotateLeft(acc, 15) ^
     * state ^ s2 in the high half and acc in the low half.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 94340679;
        int s2 = Integer.reverse(state) ^ 0x59f8647;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long v = values[i];
            int f = (int) (v ^ v >>> 32);
            int shift = f & 31;
            acc ^= (acc + s2) * 847 - Integer.rotateRight(acc, shift);
            int s1 = state - (state + state);
            // (acc + s1) & 3 picks an update; the value 2 leaves both s1 and acc as they are.
            int sel = acc + s1 & 3;
            if (sel == 0) s1 ^= (s2 + s1) * 267 ^ s1 << (s2 & 31);
            else if (sel == 1) acc = s2 & 0x32d ^ (s2 | f) ^ (s1 ^ s2) ^ acc;
            else if (sel == 3) s1 -= Integer.rotateLeft(s1, s2 & 31);
            s2 = (s1 << shift) + (s1 - acc);
            int[] pair = new int[2];
            state = s1 ^ s1 - f;
            pair[0] = f + state;
            pair[1] = state + state;
            for (int k = 0; k < 2; k++) {
                s2 = seed * acc ^ pair[k] + state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ s2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Has the same output shape as countTokens: the trimmed token plus a tag from "0" to "1f",
     * counted in first-seen order. len holds the token's hash code, not its length, and it reaches
     * the registers only as the shift amount in mixed << (len & 31).
     */
    public Map<String, Integer> countTokensSeeded(String[] tokens) {
        int running = seed;
        int aux = 94340946;
        int acc = Integer.bitCount(running) ^ 0x59f8752;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = tokens[i];
            int len = (s == null) ? 0 : s.hashCode();
            int hi;
            if ((aux + acc) * 783 >= aux) {
                acc = running | aux;
                hi = running & 0x1e8;
            } else {
                hi = Integer.bitCount(aux) ^ acc;
            }
            int lo = acc ^ hi;
            running = (running + seed) * 15;
            int next = aux + ((running + aux) * 861 - (Integer.bitCount(running) ^ aux));
            int mixed = lo + ((next | running) ^ next & 0x1af ^ (lo + next) * 657);
            aux = next + (mixed << (len & 31));
            acc = mixed + (running + running);
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(aux, 7) - acc ^ running) & 31);
            Integer prev = table.get(key);
            // A null from get marks a first occurrence, stored as 1; otherwise the stored count is
            // incremented.
            table.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return table;
    }

    /**
     * Splits the first 64 characters in order into pieces that rejoin to that prefix. A piece
     * closes when the low two bits of (rotateLeft(tally, 10) + step) ^ multiplier are zero.
     */
    public String[] splitMarked(String s) {
        int multiplier = seed;
        int tally = 94341157;
        int step = Integer.reverseBytes(multiplier) ^ 0x59f8825;
        String text = (s == null) ? "" : s;
        int bound = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(i);
            int t1 = multiplier ^ tally + tally;
            int t2 = step - ((step | tally) ^ step & 0x1b2);
            // (tally + ch) * 603 & 3 chooses the adjustment. 0 skips it. 1 uses t2-based operands.
            // 2 and 3 first set tally to zero with tally ^= tally, then use seed- and t1-based
            // operands.
            int magnet = (tally + ch) * 603 & 3;
            if (magnet != 0) {
                int left;
                int right;
                if (magnet != 1) {
                    tally ^= tally;
                    left = seed | t1;
                    right = t1 & 0x245;
                } else {
                    left = t2 + t2;
                    right = t2 - t1;
                }
                tally -= right ^ left;
            }
            multiplier = seed + (tally * seed ^ tally - ch);
            int inner = 4;
            // The loop makes four passes with inner at 4, 3, 2 and 1, and subtracts inner each
            // time, so the pass count shapes the result.
            do {
                int t = tally ^ (tally + multiplier) * 455;
                tally = t + (t - inner);
            } while (--inner > 0);
            step = (t2 + multiplier) * 979;
            run.append(ch);
            if (((Integer.rotateLeft(tally, 10) + step ^ multiplier) & 3) == 0) {
                parts.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) parts.add(run.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles one int. x enters as q = seed ^ x, as the shift x & 31, and in several sums. The
     * loop runs with sel = 1 and then sel = 0; at sel = 0 the t * sel term vanishes, so r2 ends as
     * seed ^ t.
     */
    public int mixScalar(int x) {
        int q = seed ^ x;
        int r1 = Integer.reverseBytes(q) ^ 0x59f866c;
        int shift = x & 31;
        int r2 = 94340716 - ((r1 << shift) - (r1 ^ x)) - (r1 + x) * 563;
        for (int sel = 1; sel >= 0; sel--) {
            int t = r2 - (Integer.highestOneBit(x) ^ r1);
            r2 = t * sel + (seed ^ t);
        }
        int left = q - ((r1 ^ q) + Integer.rotateRight(r2, seed & 31));
        int right = r1 - ((left << shift) + (r2 - x));
        // left * r2 & 3 selects one of four final adjustments of right, left or r2 before they are
        // combined.
        switch (left * r2 & 3) {
            case 0: right <<= left & 31; break;
            case 1: left -= left >>> (r2 & 31); break;
            case 2: r2 = r2 ^ Integer.lowestOneBit(left) ^ (x ^ right); break;
            case 3: r2 = (right + right) * 515 - Integer.rotateLeft(left, r2 & 31); break;
            default: right = left + left; break;
        }
        return Integer.rotateLeft(r2, 1) - right ^ left;
    }

    /**
     * Multiplies each of the first 32 values by an integer from 1 to 128 and divides by |mul| + 1,
     * which is at least 1. The registers never read the values, so the factor sequence depends
     * only on seed and position. The factor is positive and finite, so zeros keep their sign, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int mm = seed;
        int st = 94341575;
        int mul = Integer.bitCount(mm) ^ 0x59f89c7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int x = mm + (st << (seed & 31) ^ (mm ^ mul));
            int y = mul - mul * st;
            int z = st + (st + y);
            mul = y ^ (x ^ x ^ (x + x) * 349);
            st = z ^ ((seed | z) ^ z & 0x28);
            mm = x + (Integer.rotateRight(st, x & 31) ^ st >>> (st & 31));
            // Converting mul to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is at most 2147483649.
            out[i] = values[i] * (((Integer.rotateLeft(st, 7) + mul ^ mm) & 0x7f) + 1.0) / (Math.abs((double) mul) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex tag, like
     * countTokens. The word's content never reaches the registers, so the tag at each position
     * depends only on seed. Two words are merged only when their trimmed text and position-driven
     * tags both match.
     */
    public Map<String, Integer> tallyTokens(String[] words) {
        int aux = 94340710;
        int state = Integer.bitCount(seed) ^ 0x59f8666;
        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String tok = words[i];
            if (tok != null) {
                tok.hashCode();
            }
            int v = (aux + aux) * 43;
            int g = 2;
            do {
                aux ^= Integer.bitCount(aux) ^ aux ^ state - state;
                state = state - seed + (state ^ aux);
            } while (--g > 0);
            // (bitCount(state) ^ state) & 3 selects the mode. 0 leaves v and aux, 1 folds state
            // into v, 2 adds state >>> (seed & 31) to aux, and 3 adds a mix of v and aux.
            int mode = (Integer.bitCount(state) ^ state) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    aux += mode != 2 ? (v ^ aux) + ((v | aux) ^ v & 0x18c) : state >>> (seed & 31);
                } else {
                    v ^= v - state;
                }
            }
            int shift = v & 31;
            int r = v - ((v >> shift) - Integer.rotateRight(aux, shift));
            state = Integer.rotateLeft(r, aux & 31);
            int w = r - (seed + state + ((r | state) ^ r & 0x16e));
            String key = ((tok == null) ? "" : tok.trim())
                    + Integer.toHexString((w ^ Integer.rotateLeft(aux, 29) + state) & 31);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Returns min(count, 64) longs, or none when count is zero or negative: count 100 gives 64 and
     * count -5 gives 0. count is also XORed into the starting register a, so the starting state
     * changes with count as well as the length. The index i runs down from lim - 1 to 0 and feeds
     * the mixing.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int r = 94340866;
        int mul1 = Integer.reverseBytes(a) ^ 0x59f8702;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < lim; idx++) {
            int i = lim - 1 - idx;
            int mode = (Integer.lowestOneBit(r) ^ a) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mul1 = Integer.rotateRight(r, i & 31) + (a ^ i);
                } else {
                    Integer.rotateLeft(a, seed & 31);
                }
            } else {
                int shift = mul1 & 31;
                mul1 += (a << shift) - Integer.rotateRight(r, shift);
            }
            int shift = r & 31;
            a = mul1 << shift;
            int s = a - a + (mul1 ^ i);
            mul1 = (s + s) * 825;
            // r >> shift == r holds when shift is 0 (r a multiple of 32) or when r is 0 or -1; in
            // every other case r is rebuilt from mul1 and a.
            if (r >> shift == r) {
                int shift2 = mul1 & 31;
                a = r >>> shift2 ^ a;
                mul1 += a >>> shift2;
            } else {
                r = mul1 ^ r ^ a + mul1 ^ r;
            }
            // High half (rotateLeft(r, 10) + mul1) ^ a, low half r masked to avoid sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(r, 10) + mul1 ^ a) << 32 ^ r & 0xffffffffL));
        }
        return list;
    }

    /**
     * Uses the same length rule as generateLongs, with count clamped to 0..64, and count also
     * enters base = seed ^ count. Each element packs rotateLeft(step, 19) ^ base ^ mul1 above the
     * low 32 bits of step.
     */
    public List<Long> generateLongsAlt(int count) {
        int base = seed ^ count;
        int step = 94341131;
        int mul1 = Integer.reverse(base) ^ 0x59f880b;
        List<Long> res = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < lim; idx++) {
            int i = lim - 1 - idx;
            base -= step;
            int t;
            // mul1 - mul1 is 0, so this branch runs exactly when base is negative.
            if (mul1 - mul1 > base) {
                step = (base | i) ^ base & 0x206;
                t = mul1 << (seed & 31);
            } else {
                t = (base ^ step) - (Integer.bitCount(mul1) ^ mul1);
            }
            step -= t;
            int u = (mul1 + step) * 687 + (seed + base) * 221;
            mul1 = u + ((base ^ step) + Integer.rotateLeft(u, u & 31));
            int dir = (mul1 + mul1) * 939 & 3;
            switch (dir) {
                case 0: base += i ^ mul1 ^ (seed ^ base); break;
                case 1: mul1 ^= Integer.rotateLeft(base, i & 31); break;
                case 2: base -= step - step + Integer.rotateRight(base, step & 31); break;
                case 3: step += Integer.reverse(i) ^ mul1 ^ Integer.rotateLeft(step, mul1 & 31); break;
                default: step -= step - base; break;
            }
            res.add(Long.valueOf((long) (Integer.rotateLeft(step, 19) ^ base ^ mul1) << 32 ^ step & 0xffffffffL));
        }
        return res;
    }

    /**
     * Combines two ints. They enter symmetrically through v = second ^ first ^ seed, while first
     * alone also enters the comparison w - first >= z and the term lowestOneBit(first).
     */
    public int combineInts(int first, int second) {
        int v = second ^ first ^ seed;
        int m = 94341449;
        int w = Integer.reverseBytes(v) ^ 0x59f8949;
        int t = v + seed * v;
        for (int guard = 1; guard >= 0; guard--) {
            // The guard loop runs twice (1, then 0); the signed test compares t, rotated by seed's
            // low five bits, with 19.
            if (Integer.rotateRight(t, seed & 31) <= 19) {
                m -= w ^ m ^ (t ^ w);
            } else {
                t += m - w ^ w - guard;
            }
        }
        int state = seed;
        int u = (m + ((m ^ w) - (t + state))) * t;
        int z = u - u;
        int outv;
        if (w - first >= z) {
            outv = t - ((Integer.bitCount(state) ^ t) - (Integer.lowestOneBit(first) ^ z));
            z = (seed + outv) * 907;
        } else {
            outv = t + ((Integer.lowestOneBit(t) ^ z) + (w >>> (z & 31)));
        }
        return Integer.rotateLeft(z + (w + z) * 289, 6) - w ^ outv;
    }

    /**
     * Maps each of up to the first 32 ints to one output int. Each value enters only through t at
     * the start of its step, and u, r and w carry its effect into all later outputs.
     */
    public int[] transformInts(int[] vals) {
        int r = seed;
        int u = 94341480;
        int w = Integer.bitCount(r) ^ 0x59f8968;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] o = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int t = u - r ^ ((vals[idx] | w) ^ w & 0x262);
            u = t ^ Integer.rotateRight(t, seed & 31);
            int v = w ^ w << (seed & 31);
            for (int cnt = 0; cnt < 2; cnt++) {
                r += (r + seed) * 729 ^ ((u | v) ^ u & 0x2dd);
                u -= (seed + v) * 99 + v * v;
            }
            r += v + r;
            w = v - seed * r;
            // - binds tighter than ^, so the output is (rotateLeft(u, 12) - w) ^ r.
            o[idx] = Integer.rotateLeft(u, 12) - w ^ r;
        }
        return o;
    }

    /**
     * Rebuilds the map with keys s + key + hex tag and values passed through String.valueOf, in
     * source order, as prefixMapKeys does but with its own register chain. A null key becomes
     * "null", and a later entry whose built key coincides replaces an earlier one.
     */
    public Map<String, String> prefixMapValues(Map<String, String> mapping, String pre) {
        int u = seed;
        int base = 94341555;
        int v = Integer.reverseBytes(u) ^ 0x59f89b3;
        Map<String, String> result = new LinkedHashMap<>();
        if (mapping == null) return result;
        String s = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> en : mapping.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 2; i++) {
                base ^= (base ^ u) + u * u;
                v ^= (u + v) * 995;
            }
            for (int j = 0; j < 2; j++) {
                // Two rounds of a signed test, ((v | u) ^ (v & 0x1b9)) >= base, each either mixing
                // the key hash kh into base or recomputing base from v and u.
                if (((v | u) ^ v & 0x1b9) >= base) base += base ^ kh;
                else base = v * v - seed * u;
            }
            v = u + base - (kh ^ u);
            base ^= u - v ^ base + v;
            String key = s + k + Integer.toHexString(Integer.rotateLeft(base, 11) ^ u ^ v);
            result.put(key, String.valueOf(en.getValue()));
        }
        return result;
    }

    /**
     * Produces one output per input position for up to 32 ints; each output is computed from the
     * registers, which val steers, rather than copied from the input.
     */
    public int[] permuteInts(int[] input) {
        int q = seed;
        int p = 94340915;
        int m = Integer.reverse(q) ^ 0x59f8733;
        int totalLen = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[totalLen];
        for (int idx = 0; idx < totalLen; idx++) {
            int val = input[idx];
            int s = m + (q - p ^ (Integer.lowestOneBit(q) ^ p));
            int u = (p ^ Integer.rotateLeft(s, q & 31) - (p >>> (seed & 31))) + (q ^ q);
            // Four rounds with r from 3 down to 0 either rebuild u from its masked bits, seed, s
            // and val, or rotate u left by r.
            for (int r = 3; r >= 0; r--) {
                if (u >>> (u & 31) <= q) u = (u & 0x26c ^ (seed | u)) - (s + val);
                else u = Integer.rotateLeft(u, r & 31);
            }
            int r = 4;
            do {
                s += (u + u) * 99 ^ u << (seed & 31);
                q -= (u + q) * 921;
            } while (--r > 0);
            m = s + u ^ (s + q) * 253;
            p = u ^ q + q + Integer.rotateRight(m, val & 31);
            out[idx] = Integer.rotateLeft(p, 21) ^ q ^ m;
        }
        return out;
    }

    /**
     * Creates a new Mixer2 on each call; its scrambleInt result a replaces input for every later
     * step, so input reaches this method's mixing only through that call. The rest is a single-int
     * scramble built from two four-pass loops and a final combination of w, u and t.
     */
    public int mixWithHelper(int input) {
        Mixer2 helper = new Mixer2();
        int a = helper.scrambleInt(input);
        int b = seed ^ a;
        int acc = 94340991;
        int sacc = Integer.bitCount(b) ^ 0x59f877f;
        for (int ip = 0; ip < 4; ip++) {
            if (Integer.rotateLeft(b, b & 31) > 21) {
                b ^= Integer.rotateLeft(acc, acc & 31);
            } else {
                acc += acc - b ^ acc + acc;
            }
        }
        int t = b + ((Integer.reverseBytes(seed) ^ acc) - (b ^ sacc));
        int shift = acc & 31;
        int u = sacc - ((t >>> shift) + (t << shift));
        for (int ip = 0; ip < 4; ip++) {
            acc = (seed ^ t) + Integer.rotateLeft(u, t & 31);
        }
        int w = acc - (((a | t) ^ t & 0x364) + (acc ^ u));
        int z = w ^ u ^ t;
        return z - ((z | w) ^ z & 0x38a ^ z + w) ^ Integer.rotateLeft(w, 3) ^ u;
    }

    /**
     * Splits the first 64 characters in order into pieces that rejoin to that prefix. A piece
     * closes when bits 1 and 2 of (rotateLeft(t, 12) + v) ^ state are both clear, which is the & 6
     * test.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int t = 94341382;
        int v = Integer.reverseBytes(state) ^ 0x59f8906;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            v ^= Integer.rotateLeft(t, seed & 31);
            int w = state + (Integer.rotateLeft(v, v & 31) + (seed + v) * 629);
            for (int r3 = 0; r3 < 4; r3++) {
                // r1 is 0, so the branch depends only on whether v is negative.
                int r1 = w - w;
                if (r1 > v) {
                    t += r1 ^ Integer.rotateRight(t, seed & 31);
                } else {
                    v ^= (t | w) ^ t & 0x265;
                }
            }
            int r3 = 3;
            do {
                int r2 = (w + v) * 357;
                w = r2 ^ Integer.rotateLeft(v, seed & 31) + r2 * r3;
            } while (--r3 > 0);
            // The character reaches the registers only here, through w | c, and so shapes later
            // cut tests.
            state = w ^ ((w | c) ^ w & 0x314);
            sb.append(c);
            if (((Integer.rotateLeft(t, 12) + v ^ state) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces rejoin to that prefix
     * reversed. The characters never enter the registers, so the cut positions depend only on seed
     * and position: two strings of the same length split at the same places. A piece closes when
     * the low three bits of (rotateLeft(v, 31) - z) ^ u are zero.
     */
    public String[] splitSpaced(String s) {
        int u = seed;
        int v = 94341591;
        int z = Integer.reverseBytes(u) ^ 0x59f89d7;
        String text = (s == null) ? "" : s;
        int wlen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < wlen; i++) {
            char ch = text.charAt(wlen - 1 - i);
            int t = z + v & 3;
            if (t == 0) {
                z ^= (u + z) * 537 ^ u + v;
            } else if (t == 1) {
                Integer.rotateLeft(z, v & 31);
            }
            int x = z << (z & 31);
            z += Integer.rotateRight(z, seed & 31);
            u = x + (x - seed) + (v << (v & 31) ^ v - z);
            v = (v ^ u * u) + (Integer.lowestOneBit(z) ^ u);
            tmp.append(ch);
            if (((Integer.rotateLeft(v, 31) - z ^ u) & 7) == 0) {
                parts.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) parts.add(tmp.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Another key-rebuilding copy: each key becomes p + key + hex of (rotateLeft(pivot, 20) +
     * reference) ^ s, values go through String.valueOf, order follows the source map, and a later
     * colliding key replaces an earlier one.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> srcMap, String pref) {
        int s = seed;
        int pivot = 94340956;
        int reference = Integer.bitCount(s) ^ 0x59f875c;
        Map<String, String> output = new LinkedHashMap<>();
        if (srcMap == null) return output;
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> entry : srcMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // (pivot + reference) & 3 picks how z is formed; only modes 0 and 1 use the key's hash
            // directly, though pivot carries kh forward into later entries.
            int mode = pivot + reference & 3;
            int z;
            if (mode == 0) z = pivot - ((s << (kh & 31)) - (reference >> (s & 31)));
            else if (mode == 1) z = pivot + kh + (pivot - pivot);
            else if (mode == 2) z = (pivot + seed) * 255;
            else z = pivot ^ Integer.rotateRight(pivot, pivot & 31);
            reference = reference - (Integer.lowestOneBit(reference) ^ s) + z * z;
            pivot = z + z * kh;
            if (((s | pivot) ^ s & 0xa0) > 5) {
                s -= Integer.rotateLeft(s, seed & 31) - ((seed | s) ^ s & 0x218);
                pivot = reference * reference ^ kh * s;
            } else {
                reference ^= (seed | pivot) ^ pivot & 0x71;
            }
            String k2 = p + key + Integer.toHexString(Integer.rotateLeft(pivot, 20) + reference ^ s);
            output.put(k2, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces rejoin to that prefix
     * reversed. A piece closes when the lowest bit of (rotateLeft(x, 19) + mm) ^ u is zero. A null
     * input is replaced by "" in the local parameter only.
     */
    public String[] splitParts(String input) {
        int u = seed;
        int x = 94341171;
        int mm = Integer.reverse(u) ^ 0x59f8833;
        if (input == null) input = "";
        int m = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder b2 = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = input.charAt(m - 1 - i);
            int t = mm + (mm * ch - ((mm | u) ^ mm & 0x309));
            Integer.reverse(seed);
            for (int l = 0; l < 4; l++) {
                x += (t + t) * 367;
            }
            int w = x + (x << (u & 31));
            for (int l = 0; l < 3; l++) {
                w = w + seed + (w + u);
                t -= t << (l & 31);
            }
            x = w ^ (seed * t ^ (Integer.highestOneBit(ch) ^ u));
            mm = t + ((t ^ t) + u * t);
            b2.append(ch);
            if (((Integer.rotateLeft(x, 19) + mm ^ u) & 1) == 0) {
                pieces.add(b2.toString());
                b2 = new StringBuilder();
            }
        }
        if (b2.length() > 0) pieces.add(b2.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Key-rebuilding copy with tag hex of (rotateLeft(vec, 13) + obj) ^ work. The key's hash
     * enters through the shift pk << (hv & 31) and through lowestOneBit(hv).
     */
    public Map<String, String> prefixMapFolded(Map<String, String> dict, String lead) {
        int work = seed;
        int vec = 94341463;
        int obj = Integer.bitCount(work) ^ 0x59f8957;
        Map<String, String> res = new LinkedHashMap<>();
        if (dict == null) return res;
        String pfx = (lead == null) ? "" : lead;
        for (Map.Entry<String, String> pair : dict.entrySet()) {
            String wd = String.valueOf(pair.getKey());
            int hv = wd.hashCode();
            int pk = obj - vec ^ work - obj;
            for (int rounds = 0; rounds < 2; rounds++) {
                obj = pk >> (pk & 31) ^ Integer.rotateLeft(work, seed & 31);
            }
            vec = pk + (pk * work + (pk << (hv & 31)));
            obj ^= (Integer.lowestOneBit(hv) ^ work) - (obj ^ work);
            String keyOut = pfx + wd + Integer.toHexString(Integer.rotateLeft(vec, 13) + obj ^ work);
            res.put(keyOut, String.valueOf(pair.getValue()));
        }
        return res;
    }

    /**
     * Uses the same key form and counting as countTokens. The token hash hv feeds both base and
     * hue, and the sign of total decides whether hue absorbs base or total absorbs hue.
     */
    public Map<String, Integer> tallyWords(String[] arr) {
        int total = seed;
        int hue = 0x59f86e2 ^ Integer.bitCount(total);
        int vec = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outMap = new LinkedHashMap<>();
        for (int idx = 0; idx < vec; idx++) {
            String tok = arr[idx];
            int hv = (tok == null) ? 0 : tok.hashCode();
            int base = Integer.bitCount(hv) ^ total ^ hue >> (seed & 31);
            int t = hue ^ (Integer.reverse(hv) ^ total);
            hue = t + (t + t);
            if (total < 0) {
                hue ^= base;
            } else {
                total -= Integer.reverseBytes(seed) ^ hue ^ hue + total;
            }
            int folded = total - total ^ base;
            String keyOut = ((tok == null) ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(folded, 12) - hue ^ total) & 31);
            Integer prev = outMap.get(keyOut);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            outMap.put(keyOut, count);
        }
        return outMap;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 3 held in a TreeMap, so iteration runs from the
     * lowest bucket upward and only buckets that received something are present. Each stored entry
     * is v ^ qidx, not v itself, and entries within a bucket keep input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int blendA = seed;
        int work = 94340960;
        int qidx = Integer.bitCount(blendA) ^ 0x59f8760;
        int tally = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < tally; i++) {
            int v = arr[i];
            int mm = qidx ^ (qidx << (v & 31)) + (Integer.reverseBytes(seed) ^ qidx);
            switch ((mm ^ blendA) & 3) {
                case 0:
                    work = Integer.reverse(work) ^ blendA ^ (Integer.reverseBytes(blendA) ^ blendA);
                    break;
                case 1:
                    work = (seed + blendA) * 913;
                    break;
                case 2:
                    blendA ^= work >> (blendA & 31);
                    break;
                case 3:
                    blendA = Integer.rotateLeft(work, mm & 31) - (blendA - blendA);
                    break;
                default:
                    work += blendA;
                    break;
            }
            if ((work + seed) * 385 < mm) {
                mm -= work - blendA ^ (Integer.reverse(blendA) ^ blendA);
            } else {
                work += (seed ^ mm) - Integer.rotateRight(work, mm & 31);
            }
            int product = work * mm;
            blendA -= product + (blendA ^ seed);
            qidx = mm - ((blendA + seed) * 743 ^ (seed + work) * 987);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(work, 14) ^ blendA ^ qidx) & 0x7fffffff) % 4;
            // A bucket's list is created on first use and put into the map before the add, so
            // later values find it.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ qidx));
        }
        return out;
    }

    /**
     * Returns running totals. Each step builds a 64-bit word, with (rotateLeft(acc, 16) - mm) ^
     * base in the high half and acc in the low half, and subtracts it from total. So out[i - 1] -
     * out[i] equals step i's word in wrapping long arithmetic, and out[0] is the negated first
     * word.
     */
    public long[] foldCumulative(int[] arr) {
        int base = seed;
        int acc = 94340977;
        int mm = Integer.reverse(base) ^ 0x59f8771;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[cnt];
        long total = 0L;
        for (int i = 0; i < cnt; i++) {
            // Only the low five bits of each value are used, so values that differ by a multiple
            // of 32, such as 5 and 37, are processed identically.
            int k = arr[i] & 31;
            int r = base ^ (mm >> k ^ ((mm | mm) ^ mm & 0x21f));
            mm ^= r + mm;
            int s1 = acc - (Integer.rotateRight(r, k) + ((mm | r) ^ mm & 0x3f));
            base = r + (r + s1 - (s1 - mm));
            if (mm * base >= 15) {
                base += (mm | base) ^ mm & 0x2b8;
            } else {
                mm ^= (mm | s1) ^ mm & 0x1b1;
            }
            acc = s1 ^ Integer.rotateRight(mm, base & 31);
            total -= (long) (Integer.rotateLeft(acc, 16) - mm ^ base) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, with extra XORed into seed as
     * the starting merged register. Characters enter through the rotation amount c & 31 and
     * through highestOneBit(c), and a null string hashes like the empty string.
     */
    public int hashWithSeed(String s, int extra) {
        int merged = extra ^ seed;
        int t = 94340862;
        int mix = Integer.reverse(merged) ^ 0x59f86fe;
        String in = (s == null) ? "" : s;
        int str = Math.min(in.length(), 64);
        for (int i = 0; i < str; i++) {
            char c = in.charAt(str - 1 - i);
            int r = t + (Integer.rotateRight(merged, c & 31) + (t - merged));
            merged = (r ^ r) + (mix >> (r & 31));
            // Adds r's bit-count mix and the character's top-bit mix to r, then rotates the sum
            // right by merged's low five bits.
            t = Integer.rotateRight(r + ((Integer.bitCount(r) ^ r) + (Integer.highestOneBit(c) ^ r)),
                    merged & 31);
            for (int j = 0; j < 4; j++) {
                mix += merged - merged != 21 ? mix ^ mix : (merged | t) ^ merged & 0x215;
            }
        }
        return Integer.rotateLeft(t, 10) + mix ^ merged;
    }

    /**
     * Scrambles one int. x enters through mul = seed ^ x, through its byte-reversed form, and
     * directly in arity. Four rounds couple mul and arity, then three rounds either add shifted
     * vec into mul or grow vec.
     */
    public int mixSeeded(int x) {
        int mul = seed ^ x;
        int swapped = Integer.reverseBytes(mul);
        int vec = 94341286;
        int arity = x ^ swapped ^ swapped + 94341286;
        for (int loop = 0; loop < 4; loop++) {
            mul += 94341286 + mul ^ arity + mul;
            arity = (arity ^ mul) - (mul >>> (arity & 31));
        }
        for (int i = 0; i < 3; i++) {
            int shift = arity & 31;
            // When shift is non-zero the unsigned shift is never negative, so the round with i = 0
            // then takes the first branch.
            if (mul >>> shift >= i) {
                mul += vec >>> shift;
            } else {
                vec += vec + i;
            }
        }
        return arity ^ (mul + (vec + mul) ^ Integer.rotateLeft(vec, 22));
    }

    /**
     * Uses the same contract as findIndex: it returns the last index among the first 32 elements
     * where (rotateLeft(acc, 8) - val) ^ baseKey equals key, or -1. Each element enters through b
     * and through the shift amount elem & 31.
     */
    public int findIndexMatch(int[] arr, int key) {
        int baseKey = seed ^ key;
        int acc = 94340876;
        int val = Integer.reverse(baseKey) ^ 0x59f870c;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int elem = arr[i];
            int a = acc - Integer.rotateRight(acc, acc & 31);
            int state = seed;
            int b = val ^ ((baseKey | state) ^ baseKey & 0xcb) + (baseKey ^ elem);
            val = baseKey << ((b ^ (b * elem ^ ((a | elem) ^ a & 0x265))) & 31);
            int c = a ^ (baseKey + baseKey) * 683;
            if ((val ^ val) < 22) {
                acc = c - (baseKey << (elem & 31));
                val ^= baseKey - state;
            } else {
                acc = c + ((val | val) ^ val & 0x3e5);
            }
            for (int r = 0; r < 4; r++) {
                val -= baseKey * baseKey + (baseKey + val);
                acc ^= val - acc;
            }
            if ((Integer.rotateLeft(acc, 8) - val ^ baseKey) == key) found = i;
        }
        return found;
    }

    /**
     * Encodes characters in input order; the output length equals min(length, 64), and each output
     * character is in 32..95. The character only decides the branch m >>> (c & 31) < c and does
     * not enter the arithmetic after it.
     */
    public String encodeMarked(String s) {
        int m = seed;
        int acc = 94341186;
        int p = Integer.reverse(m) ^ 0x59f8842;
        String text = (s == null) ? "" : s;
        int lim = Math.min(text.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            if (m >>> (c & 31) < c) {
                m = (seed | acc) ^ acc & 0x31d;
                acc -= acc >>> (acc & 31);
            } else {
                p += acc * p + (acc + p);
            }
            int t = p - (p >> (seed & 31));
            int d = m * m;
            p = t + (Integer.reverse(d) ^ d);
            m = d + (Integer.highestOneBit(seed) ^ acc ^ acc * acc);
            acc ^= Integer.lowestOneBit(acc) ^ m ^ Integer.rotateLeft(acc, m & 31);
            b.append((char) (((Integer.rotateLeft(acc, 7) - p ^ m) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Folds up to the first 32 longs into one 64-bit value, with high half (rotateLeft(aux, 13) +
     * balance) ^ probe and low half aux. Each long collapses to q, which is used only as the shift
     * amount aux << (q & 31) on the else branch.
     */
    public long foldLongsAlt(long[] arr) {
        int probe = seed;
        int aux = 94341660;
        int balance = Integer.reverse(probe) ^ 0x59f8a1c;
        int work = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < work; i++) {
            long v = arr[i];
            int q = (int) (v ^ v >>> 32);
            int t = balance - (balance - balance + probe * probe);
            if (probe * aux < t) {
                int r = probe ^ t;
                probe = r - r;
                t = t - seed ^ probe - probe;
            } else {
                aux ^= (aux << (q & 31)) + (t - t);
            }
            balance = t + (probe - probe);
            probe *= seed;
        }
        return (long) (Integer.rotateLeft(aux, 13) + balance ^ probe) << 32 ^ aux & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into pieces that rejoin to that prefix, returned as
     * a list. A piece closes when bits 1 and 2 of (rotateLeft(hold, 5) + p) ^ aux are clear. The
     * character enters aux as p * ch only in rounds where reverse(p) ^ mode differs from aux.
     */
    public List<String> splitSegments(String str) {
        int aux = seed;
        int hold = 94341654;
        int p = Integer.bitCount(aux) ^ 0x59f8a16;
        if (str == null) str = "";
        int length = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            int mode = hold * p;
            for (int judge = 0; judge < 3; judge++) {
                if ((Integer.reverse(p) ^ mode) != aux) {
                    aux += p * ch ^ mode * p;
                } else {
                    p -= Integer.rotateRight(p, seed & 31);
                }
            }
            int[] ix = new int[3];
            p ^= ((aux | mode) ^ aux & 0x23a) - (aux ^ p);
            ix[0] = Integer.bitCount(aux) ^ aux;
            ix[1] = mode - mode;
            ix[2] = mode ^ p;
            for (int q = 0; q < 3; q++) {
                mode ^= (ix[q] + aux) * 235;
            }
            hold = mode ^ aux * mode;
            w.append(ch);
            if (((Integer.rotateLeft(hold, 5) + p ^ aux) & 6) == 0) {
                toks.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) toks.add(w.toString());
        return toks;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 11 in a TreeMap ordered by bucket, storing v ^
     * mod rather than v. The value sets the rotation of base through v & 31 and also decides the
     * branch (tweak + rotated) * 475 < v.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int base = seed;
        int tweak = 94341645;
        int mod = Integer.bitCount(base) ^ 0x59f8a0d;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int shift = mod & 31;
            Integer.rotateRight(base, shift);
            Integer.bitCount(base);
            for (int mask = 0; mask < 3; mask++) {
                tweak ^= tweak - mod + (mod >> shift);
            }
            int valueShift = v & 31;
            int rotated = Integer.rotateRight(base, valueShift);
            tweak -= tweak - rotated;
            base += Integer.bitCount(seed) ^ tweak;
            if ((tweak + rotated) * 475 < v) {
                mod = tweak + base ^ rotated;
                base += Integer.rotateLeft(base, tweak & 31) - Integer.rotateLeft(tweak, mod & 31);
            } else {
                mod = rotated - (rotated * v - (tweak >> valueShift));
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(tweak, 5) + mod ^ base) & 0x7fffffff) % 12;
            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ mod));
        }
        return result;
    }

    /**
     * Produces one output per input for up to 32 ints. val enters only through base at the start
     * of each step, and cursor, pivot and base carry its effect forward.
     */
    public int[] transformIntsAlt(int[] arr) {
        int cursor = seed;
        int pivot = 94341081;
        int base = Integer.reverseBytes(cursor) ^ 0x59f87d9;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = arr[idx];
            pivot -= pivot >>> (seed & 31);
            base -= ((val | base) ^ base & 0x187) + pivot * pivot;
            for (int times = 3; times >= 0; times--) {
                // times runs from 3 down to 0; the signed test cursor * base > times either lowers
                // pivot by pivot ^ base or adds cursor squared to base.
                if (cursor * base > times) {
                    pivot -= pivot ^ base;
                } else {
                    base += cursor * cursor;
                }
            }
            cursor = base ^ pivot;
            out[idx] = Integer.rotateLeft(pivot, 13) + base ^ cursor;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters read from last to first, so the first output character
     * comes from the last character used. The output has the same length as that prefix, and each
     * character falls in 32..95.
     */
    public String encodeSalted(String str) {
        int post = seed;
        int scan = 94341383;
        int mixv = Integer.reverse(post) ^ 0x59f8907;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // * and + bind tighter than ^, so out = mixv ^ ((post + scan) * 197 + (bitCount(post)
            // ^ post)).
            int out = mixv ^ (post + scan) * 197 + (Integer.bitCount(post) ^ post);
            for (int times = 0; times < 3; times++) {
                scan = scan ^ Integer.highestOneBit(ch) ^ (post ^ post);
                post = scan - out + (seed + out) * 377;
            }
            mixv = out - Integer.rotateRight(out, seed & 31);
            int t = scan ^ ((scan + ch) * 751 ^ seed * scan);
            scan = t - (Integer.rotateRight(mixv, ch & 31) - ((seed | t) ^ t & 0x14c)) - (mixv - ch);
            result.append((char) (((Integer.rotateLeft(scan, 12) ^ post ^ mixv) & 0x3f) + 32));
        }
        return result.toString();
    }
}
