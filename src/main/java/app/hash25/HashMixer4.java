/*
 * Deterministic integer scrambling routines that turn int, long, byte and double arrays, strings,
 * string maps and int matrices into derived numbers, encoded strings, chunk lists, keyed counts or
 * buckets. Every method starts its local state from the public seed field plus fixed constants,
 * and no method writes any field, so calls can come in any order and the same seed and input
 * always give the same result. Array and string inputs are capped at 32 elements or 64 characters,
 * matrices at 16 by 16, and map inputs are walked in full. Only mixUsingIntMixer reaches outside
 * this class, through a freshly built Mixer.
 */
package app.hash25;

import app.hash72.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Inputs are capped at 32 elements,
 * 64 characters or 16x16 matrices.
 */
public final class HashMixer4 {
    /**
     * Public and mutable: each method reads it at call time to seed its state, so assigning a new
     * value changes every later result, including results for inputs already processed.
     */
    public int seed = 306183;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public HashMixer4() {
        salt = 81511163L;
    }

    /**
     * Returns one running long per input element: each step XORs a fresh 64-bit word into accum,
     * so out[i] depends on elements 0 through i and on the order they appear.
     */
    public long[] mixToLongs(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 81512123;
        int mask = reversed ^ 0x4dbc6bb;
        // A null array gives n = 0 and an empty result; longer arrays are truncated, so 40
        // elements yield 32 outputs.
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long accum = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int kp = mask - (mask + k) * 867;
            // The low five bits of the element give a rotation distance of 0 to 31, for example v
            // = 37 gives s = 5.
            int s = v & 0x1f;
            int rot = k ^ Integer.rotateRight(k, s) + (acc - v);
            // Starts at left = 0 and stops once left goes negative, so the body runs a single time
            // per element.
            for (int left = 0; left >= 0; left--) {
                if (rot - left <= rot) {
                    acc ^= rot - v + Integer.rotateRight(rot, 0x1f & seed);
                } else {
                    acc -= (kp | kp) ^ kp & 0x3e4;
                }
            }
            // The final & 3 keeps choose in 0..3; both 2 and 3 fall through to the default
            // rotation.
            int choose = ((acc | acc) ^ acc & 0x12b) & 3;
            switch (choose) {
                case 0:
                    kp ^= (acc | rot) ^ acc & 0x91 ^ kp - kp;
                    break;
                case 1:
                    acc ^= seed ^ kp ^ (acc ^ seed);
                    break;
                default:
                    kp = Integer.rotateLeft(kp, rot & 0x1f);
                    break;
            }
            k = rot ^ v * acc + Integer.rotateRight(acc, rot & 0x1f);
            acc ^= kp + acc;
            mask = kp ^ Integer.rotateRight(k, s) - seed * k;
            // Shift binds tighter than XOR and & tighter than ^, so this is (high << 32) ^ (k &
            // 0xffffffffL): the high half comes from the rotate expression and the mask stops a
            // negative k from sign-extending into it, e.g. k = -1 contributes 0xffffffffL, not
            // -1L.
            accum ^= (long) (Integer.rotateLeft(k, 31) - mask ^ acc) << 32 ^ k & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Returns a running wrapping sum per element rather than a running XOR: out[i] is the total of
     * i + 1 packed words, so the last entry reflects every element read.
     */
    public long[] sumToLongs(int[] data) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // acc is shifted by its own low five bits, so the shift distance stays in 0..31 and
            // changes as acc evolves.
            int shifted = acc << (acc & 0x1f);
            int mixed;
            // The product wraps on overflow, so which branch runs depends on the wrapped 32-bit
            // value, not the true product.
            if (shifted * 81512028 > v) {
                mixed = shifted ^ v * shifted;
            } else {
                mixed = shifted - ((81512028 >> (v & 0x1f)) + (shifted >>> 28));
            }
            // Parsed as (seed + mixed) ^ (...) because + binds tighter than ^.
            acc = seed + mixed ^ (Integer.reverseBytes(81512028) ^ 0x4dbc65c);
            int tail = mixed + (0x4dbc65c ^ acc);
            // Each added word has a varying high half and the fixed constant in its low half, so
            // the low 32 bits of out[i] equal (i + 1) times that constant modulo 2^32, and carries
            // from those low halves spill into the high half.
            total += (long) (tail - (seed ^ tail) ^ (Integer.rotateLeft(81512028, 31) ^ acc)) << 32 ^ 81512028 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters together with key; a key equal to seed starts h at 0,
     * and an empty or null string returns the combination of the initial state without entering
     * the loop.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int g = 81511252;
        int m = bits ^ 0x4dbc354;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, so characters are consumed last to first, and only
            // the first 64 characters of a longer string take part.
            char ch = s.charAt(n - 1 - i);
            // h ^ h cancels, so h is replaced by seed * m; earlier characters reach h only through
            // m and g.
            h = h ^ h ^ seed * m;
            // Two passes, each deriving g from m, the current character and the previous g.
            for (int r = 0; r < 2; r++) {
                int t = m * ch - (g & 0x252 ^ (seed | g));
                g = t - (m ^ t ^ ((m | t) ^ m & 0x28c));
            }
            int step = g - ((Integer.highestOneBit(ch) ^ h) - (h + g));
            m = (m + step ^ step + h) + seed * step;
            g = step - (Integer.reverseBytes(h) ^ step);
        }
        // Combines all three state words so that a change in any of them alters the hash.
        return Integer.rotateLeft(g, 3) ^ h ^ m;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus one hex suffix from the
     * running state; a LinkedHashMap keeps keys in first-seen order, and null elements count under
     * the empty text with h0 = 0.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int acc = seed;
        int g = Integer.reverse(acc) ^ 0x4dbc6aa;
        int n = (arr == null)?0: Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h0 = (s == null) ? 0 : s.hashCode();
            int j = 3;
            do {
                // The do-while runs three times, as j goes 3, 2, 1 before --j reaches 0.
                acc ^= Integer.rotateRight(acc, g & 0x1f);
                g += g + acc;
            } while (--j > 0);
            g = (h0 + acc) * 695;
            String key = s == null ? "" : s.trim();
            // The suffix is 0..31 written without padding, "0" to "1f", so the same string at
            // different positions can land under different keys, and "a" + "1f" and "a1" + "f"
            // both give "a1f" and share one count.
            String bucket = key + Integer.toHexString((Integer.rotateLeft(81512106, 13) - g ^ acc) & 0x1f);
            Integer prev = counts.get(bucket);
            // A new key starts at 1; a repeated key is incremented in place and keeps its original
            // position.
            counts.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Scatters up to 32 values into buckets 0..3, reading the array from its last element back to
     * its first; only buckets that receive a value appear, in first-use order.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] data) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 81511925;
        int t = reversed ^ 0x4dbc5f5;
        int n = (data == null) ? 0: Math.min(data.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            // Arithmetic shift by t's own low five bits; the result is compared as a signed value,
            // so a negative t takes the first branch.
            if (t >> (t & 0x1f) <= 31) {
                acc ^= (seed + t) * 687 - (t >>> (acc & 0x1f));
                t -= Integer.rotateLeft(k, acc & 0x1f);
            } else {
                k -= seed;
            }
            Integer.highestOneBit(acc);
            for (int s = 0; s < 3; s++) {
                // bitCount(acc) does not change inside this loop, so the three XORs leave k with
                // that count XORed in once.
                k ^= Integer.bitCount(acc);
            }
            int u = t + (((acc | acc) ^ acc & 0x273) - acc * v);
            k = (k << (v & 0x1f)) - k * v;
            t = u + (u * v + ((u | k) ^ u & 0x130));
            // Clearing the sign bit before % 4 keeps the index in 0..3; for example -5 masks to
            // 2147483643, which gives 3.
            int bucket = ((Integer.rotateLeft(k, 13) - t ^ acc) & 0x7fffffff) % 4;
            List<Integer> l = buckets.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                buckets.put(bucket, l);
            }
            // The stored value is v XOR the updated t, so a caller can only recover v by repeating
            // the same state sequence.
            l.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Returns one int per position, with n = min(length, 32) and an empty array for null input;
     * each output comes from the h, acc and state words carried over from the previous position.
     */
    public int[] mixInts(int[] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 81511875;
        int state = reversed ^ 0x4dbc5c3;
        int n = (in == null) ? 0: Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int step;
            // The comparison is signed, so which branch runs depends on both the XOR and the sign
            // of acc.
            if ((h ^ acc) < acc) {
                h = acc * state;
                step = state - Integer.rotateRight(acc, state & 0x1f);
            } else {
                step = state >>> (h & 0x1f);
            }
            // r keeps step's low five bits so every rotation below stays in 0..31.
            int r = step & 0x1f;
            int temp = (h + step) * 79 ^ Integer.rotateLeft(h, r);
            state = step - (Integer.rotateLeft(step, r) - (temp - h));
            acc = (temp << (h & 0x1f)) + seed * h;
            // Rotating h before mixing it with acc and state keeps its bits from lining up with
            // theirs.
            out[i] = Integer.rotateLeft(h, 29) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Builds an encoded string of one character per position for up to the first 64 positions;
     * null gives an empty string.
     */
    public String encodeChars(String s) {
        int acc = seed;
        int k = Integer.reverse(acc) ^ 0x4dbc68b;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // The ternary picks one of two step formulas depending on whether the shifted acc
            // exceeds k in signed comparison; the shift uses seed's low five bits.
            int step = k - (acc << (seed & 0x1f) > k ? (81512075 + acc) * 757 + acc * acc
                    : 81512075 + acc - Integer.rotateRight(81512075, acc & 0x1f));
            int sum = acc + step;
            int scaled = 81512075 * step;
            // Parsed as acc ^ (sum + sum * 565) followed by the subtraction and addition, because
            // + binds tighter than ^.
            acc = (acc ^ sum + sum * 565) - step * step + (scaled - Integer.rotateRight(step, 11));
            // k is rebuilt from step alone, so the next position's branch depends on this
            // position's arithmetic.
            k = step - scaled;
            // printable characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(81512075, 16) - k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings by trimmed text plus a state-derived hex suffix of 0..1f; null
     * elements count under the empty text, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String,Integer> countTrimmedKeys(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 81511746;
        int t = reversed ^ 0x4dbc542;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // Two passes of k = 2k + acc, with acc fixed during the loop.
            for (int j = 0; j < 2; j++) {
                k += acc + k;
            }
            for (int j = 0; j < 4; j++) {
                // Each of the four passes re-tests k - t, so a pass that changes acc in the else
                // branch can change how the next pass goes.
                if (k - t <= 5) {
                    k += acc * t - (acc ^ t);
                } else {
                    acc = (t << (acc & 0x1f)) + (k - seed);
                }
            }
            // t doubles and gains seed each element, wrapping on overflow.
            t += t + seed;
            Integer.rotateRight(acc, seed & 0x1f);
            k = t - acc;
            // The suffix is masked to five bits and written without padding, so keys from
            // different strings can coincide, e.g. "x" + "1f" and "x1" + "f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) - t ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Generates a list of longs whose length comes from seedVal, which also enters the starting
     * state.
     */
    public List<Long> expandToLongs(int seedVal) {
        int base = seed ^ seedVal;
        int reversed = Integer.reverseBytes(base);
        int hash = 81511666;
        int kseed = reversed ^ 0x4dbc4f2;
        List<Long> out = new ArrayList<>();
        // Clamps the output length to 0..64: a negative seedVal gives an empty list and 100 gives
        // 64 entries.
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; i++) {
            // idx counts down from count - 1 to 0 and feeds into kseed through its bit count.
            int idx = count - 1 - i;
            Integer.rotateRight(base, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // kseed does not change inside the loop, so hash gains reverse(kseed) ^ kseed
                // three times.
                hash += Integer.reverse(kseed) ^ kseed;
            }
            base += base - hash;
            int mixed = hash + (base << (hash & 0x1f));
            for (int t = 0; t < 4; t++) {
                // XOR with highestOneBit(seed) leaves mixed unchanged only when that bit value is
                // 0, which happens only for seed 0; with any other seed the else branch runs in
                // all four passes.
                if ((Integer.highestOneBit(seed) ^ mixed) == mixed) {
                    mixed += mixed - seed + (kseed >>> (kseed & 0x1f));
                } else {
                    mixed ^= (base << (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ base);
                }
            }
            // Because - binds tighter than ^, mixed - mixed is 0 and this subtracts bitCount(idx)
            // ^ mixed from kseed.
            kseed -= Integer.bitCount(idx) ^ mixed ^ mixed - mixed;
            hash = mixed - ((Integer.bitCount(mixed) ^ kseed) - (mixed - kseed)) + (kseed ^ base);
            // High half from the rotate expression, low half from hash masked to 32 bits so its
            // sign does not spill upward.
            out.add((long) (Integer.rotateLeft(hash, 15) + kseed ^ base) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces, ending a piece after a
     * character when the low bit of the mixed state is 0; joining the pieces gives back that
     * prefix, and null or empty input gives an empty array.
     */
    public String[] splitByParity(String in) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int alpha = 81511807;
        int r = reversed ^ 0x4dbc57f;
        int len = (in == null) ? 0: Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            r -= ((seed | r) ^ r & 0x26e) + (Integer.highestOneBit(alpha) ^ r);
            key -= ((key | alpha) ^ key & 0x4a) - key * key;
            int doubled = r + r;
            int op = alpha ^ (r >>> (ch & 0x1f) ^ doubled);
            // r * r wraps on overflow, so a large r can produce a small or negative square and
            // take the else branch.
            if (r * r > 22) {
                key += (r + ch) * 717 + ((op | key) ^ op & 0x116);
                alpha = doubled * 871 - (op + key) * 319;
            } else {
                alpha = Integer.reverseBytes(op) ^ key;
            }
            sb.append(ch);
            // The character is appended before the test, so no piece is ever empty.
            if (((Integer.rotateLeft(alpha, 30) ^ key ^ r) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing piece that never met the cut condition.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates min(64, max(0, seedVal)) longs, e.g. seedVal = -3 gives none and 200 gives 64,
     * with seedVal also mixed into the starting base.
     */
    public List<Long> generateLongs(int seedVal) {
        int base = seed ^ seedVal;
        int bits = Integer.bitCount(base);
        int t = 81512139;
        int mask = bits ^ 0x4dbc6cb;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; i++) {
            // step runs from count - 1 down to 0 and enters mask in the first branch.
            int step = count - 1 - i;
            int scaled = (mask + seed) * 537;
            // scaled - (t + scaled) reduces to -t under 32-bit wraparound, so tk is the negation
            // of the previous t.
            int tk = scaled - (t + scaled);
            int rotBase = Integer.rotateRight(base, base & 0x1f);
            int doubled = base + base;
            t = rotBase + doubled;
            // The shifted tk is compared as signed against the new t to pick how mask and t are
            // rebuilt.
            if (tk << (tk & 0x1f) >= t) {
                mask = doubled * 579 + ((base | seed) ^ base & 0x261);
                t = (seed ^ base) + (mask - step) ^ t;
            } else {
                mask = tk + (base * base ^ (t + base) * 873);
            }
            // t is masked to 32 bits for the low half so a negative t leaves the high half intact.
            out.add((long) (Integer.rotateLeft(t, 6) - mask ^ base) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in m's iteration order, with each key rewritten
     * as prefix + key + a hex tag from the running state; null m gives an empty map and null p
     * acts as an empty prefix.
     */
    public Map<String,String> prefixKeys(Map<String,String> m, String p) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int q = 81511727;
        int d = bits ^ 0x4dbc52f;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = (p == null) ? "" : p;
        for (Map.Entry<String,String> entry : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String k = String.valueOf(entry.getKey());
            int hk = k.hashCode();
            int part = acc - ((Integer.reverse(q) ^ d) + (Integer.lowestOneBit(d) ^ d));
            d -= seed + q;
            for (int t = 0; t < 2; t++) {
                q ^= d >>> (q & 0x1f);
                d += seed + d;
            }
            acc = part + ((d ^ q) - hk * q);
            // The tag is Integer.toHexString of a possibly negative int, so it has 1 to 8 digits,
            // e.g. -1 gives "ffffffff"; if two rewritten keys match, the later put replaces the
            // earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(q, 5) - d ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over 12 counters, adding 1 to 4
     * to one counter per character, so the counters total between n and 4n.
     */
    public int[] histogram12(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int u = 81511868;
        int m = reversed ^ 0x4dbc5bc;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int low = Integer.lowestOneBit(acc) ^ u;
            int mixed = u ^ ((low | u) ^ low & 0xd4);
            u = mixed + ((low ^ seed) - (Integer.highestOneBit(mixed) ^ mixed));
            Integer.highestOneBit(u);
            acc = Integer.rotateRight(u, u & 0x1f);
            // Parsed as (m + m) & 3, since + binds tighter than &.
            int sel = m + m & 3;
            switch (sel) {
                case 0:
                    u -= m - acc - Integer.rotateLeft(u, seed & 0x1f);
                    break;
                case 1:
                    u -= Integer.reverseBytes(m) ^ acc;
                    break;
                case 2:
                    u -= u * m ^ u - acc;
                    break;
                case 3:
                    m += ((m | u) ^ m & 0x248) - (Integer.reverse(u) ^ u);
                    break;
                default:
                    m = u - seed - Integer.rotateLeft(m, ch & 0x1f);
                    break;
            }
            // The sign bit is cleared before % 12 so the index stays in 0..11, and (m & 3) + 1 is
            // the weight of 1 to 4 added.
            buckets[((Integer.rotateLeft(u, 26) ^ acc ^ m) & 0x7fffffff) % 12] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces, cutting after a character when
     * the low three bits of the mixed state are all 0; a leftover tail is added at the end and
     * null gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int w = 81511724;
        int k = bits ^ 0x4dbc52c;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as acc ^ (acc >> (acc & 0x1f)), an arithmetic shift that copies the sign bit
            // for negative acc.
            int t = acc ^ acc >> (acc & 0x1f);
            Integer.bitCount(w);
            for (int g = 0; g < 3; g++) {
                w -= k * t - seed * k;
            }
            int rc = 3;
            w += (Integer.bitCount(t) ^ t) + (Integer.highestOneBit(t) ^ k);
            acc = t ^ ((t | ch) ^ t & 0x2ae);
            // Runs with rc = 3, 2, 1; the threshold tested against the shifted acc falls each
            // pass.
            do {
                if (acc >> (acc & 0x1f) < rc) {
                    int sh = w & 0x1f;
                    w = w >>> sh ^ acc << sh;
                } else {
                    k += (Integer.reverse(seed) ^ acc) + (Integer.lowestOneBit(w) ^ acc);
                }
            } while (--rc > 0);
            sb.append(ch);
            // Cutting needs three low bits at 0, so pieces tend to be longer than those from a
            // one-bit test.
            if (((Integer.rotateLeft(w, 15) ^ acc ^ k) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix of 0..1f from the running state;
     * null elements count as the empty text with hash 0 and the map keeps first-seen order.
     */
    public Map<String,Integer> countMixedKeys(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 81511818;
        int base = bits ^ 0x4dbc58a;
        int n = (arr == null)?0: Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0: s.hashCode();
            int sum = acc + t;
            // base ^ base cancels, leaving diff = base - sum.
            int diff = base - (base ^ base ^ sum);
            // Multiplication binds tighter than &, so sel is the low two bits of diff squared; 2
            // and 3 share the default branch.
            int sel = diff * diff & 3;
            int mixed;
            switch (sel) {
                case 0:
                    mixed = t ^ sum + Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    mixed = t + (t + diff + (hc ^ acc));
                    break;
                default:
                    mixed = t - (acc ^ acc);
                    break;
            }
            acc ^= mixed * mixed;
            // Three passes, each feeding the new mixed back into the next; the unsigned shift
            // distance comes from acc's low five bits.
            for (int j = 0; j < 3; j++) {
                int v = mixed - ((Integer.bitCount(diff) ^ mixed) - ((diff | mixed) ^ diff & 0xad));
                mixed = v ^ (Integer.lowestOneBit(acc) ^ acc ^ v >>> (acc & 0x1f));
            }
            base = seed ^ acc ^ mixed * seed;
            int u = mixed ^ (acc + base) * 71;
            t = u - (base * u + (u >>> (u & 0x1f)));
            String key = (s == null ? "" : s.trim());
            // The suffix has no padding, so "k" + "1a" and "k1" + "a" share the key "k1a".
            String counted = key + Integer.toHexString((Integer.rotateLeft(t, 4) - base ^ acc) & 0x1f);
            Integer cur = map.get(counted);
            map.put(counted, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    /**
     * Folds up to 32 longs, read from the last back to the first, into one long; null or empty
     * input returns the packing of the initial state.
     */
    public long foldLongs(long[] longs) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 81511410;
        int k1 = bits ^ 0x4dbc3f2;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            // k1 ^ k1 is 0, so this is k1 - ((state + acc) ^ 0).
            int diff = k1 - (state + acc ^ (k1 ^ k1));
            // diff ^ (acc ^ diff) reduces to acc, so step equals acc.
            int step = diff ^ (acc ^ diff);
            // Folds the long's high half into its low half before truncating, e.g.
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = acc + ((int) (v ^ v >>> 32) ^ acc);
            for (int s = 0; s < 2; s++) {
                state += state * step;
                folded -= state + s + (state - folded);
            }
            k1 = step ^ step - step - (state + step) * 335;
            acc = folded + (state + seed) ^ k1 - seed - (state - seed);
        }
        // High half from the rotate expression, low half from state masked to 32 bits.
        return (long) (Integer.rotateLeft(state, 7) + k1 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int with a single pass: derives b, c and d from x and seed, applies one of
     * four adjustments, then combines all three.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int r = Integer.bitCount(k) ^ 0x4dbc4aa;
        int mixed = k + (r + r) * 43;
        int b = (81511594 >> (x & 0x1f)) - (mixed << 10);
        int c = mixed + (x ^ b);
        // Parsed as (c * c - rotateLeft(b, ...)) ^ constant, since - binds tighter than ^.
        int d = c * c - Integer.rotateLeft(b, seed & 0x1f) ^ 0x4dbc4aa;
        // * binds tighter than &, so pick is the low two bits of the product, 0..3, choosing the
        // branch below.
        int pick = (b + seed) * 919 & 3;
        switch (pick) {
            case 0:
                c ^= (seed | c) ^ c & 0x197 ^ c << (seed & 0x1f);
                break;
            case 1:
                b += d << (d & 0x1f);
                break;
            case 2:
                b -= d - b;
                break;
            default:
                d = d + b - b * c;
                break;
        }
        // Parsed as (rotateLeft(d, 30) - b) ^ c.
        return Integer.rotateLeft(d, 30) - b ^ c;
    }

    /**
     * Maps up to 32 inputs to mixed values, then sorts those values ascending, or descending when
     * desc is true; the mixed values, not the inputs, are what come back.
     */
    public int[] sortInts(int[] nums, boolean desc) {
        int acc = seed;
        int k = 0x4dbc59e ^ Integer.reverse(acc);
        int n = (nums == null) ? 0: Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int y = k * k;
            for (int s = 0; s < 4; s++) {
                // k is unchanged by the unsigned shift only when the shift is 0 or k is 0, so
                // acc's low five bits largely decide the branch.
                if (k >>> (acc & 0x1f) == k) {
                    acc = acc + x + (k ^ y);
                } else {
                    k ^= k * acc + (acc << (k & 0x1f));
                }
            }
            int t = (k >> (seed & 0x1f)) - (y ^ Integer.highestOneBit(x));
            int u = ((t | acc) ^ t & 0x50) + (Integer.bitCount(acc) ^ t);
            int mode = (Integer.reverseBytes(u) ^ acc) & 3;
            switch (mode) {
                case 0:
                    u -= Integer.rotateRight(t, seed & 0x1f);
                    break;
                case 1:
                    t += acc + u ^ (Integer.highestOneBit(seed) ^ t);
                    break;
                default:
                    u = t ^ Integer.bitCount(t);
                    break;
            }
            // The input's low five bits set the shift, so x also steers k for the next element.
            k = u << (x & 0x1f);
            out[i] = Integer.rotateLeft(t ^ (t * t ^ acc - t), 5) - k ^ acc;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons stop at equal values, so equal entries keep their relative
                // order.
                boolean move = desc ? (out[j] < key) : (out[j] > key);
                if (!move) break;
                out[j+1] = out[j];
                j--;
            }
            // key lands after the last element that did not need to move, or at index 0.
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Returns a running wrapping difference per element: each step subtracts a packed word from
     * total, so out[i] reflects elements 0 through i.
     */
    public long[] accumulateLongs(int[] vals) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int v = 81511447;
        int u = reversed ^ 0x4dbc417;
        int n = (vals == null) ? 0: Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // u - u is 0 and + binds tighter than ^, so x = acc + (vals[i] + acc), i.e. twice acc
            // plus the element.
            int x = acc + (u - u ^ vals[i] + acc);
            int w = (v | x) ^ v & 0x1e1;
            // Subtraction wraps, so a large seed can push x - seed below v even for large x.
            if (x - seed < v) {
                x += w * w;
                v ^= w >> (seed & 0x1f);
            } else {
                w = w ^ Integer.reverseBytes(v) ^ v + w;
            }
            // x - x is 0, so acc simply takes x.
            acc = x ^ x - x;
            u = w - (v + w ^ seed + v);
            // Subtracting rather than adding makes each out[i] the negation of the sum of the
            // words so far, modulo 2^64.
            total -= (long) (Integer.rotateLeft(v, 18) + u ^ acc) << 32 ^ v & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes at most 16 rows of at most 16 cells into one long; null rows are skipped, rows may
     * differ in length, and a null or empty matrix returns the packing of the initial state.
     */
    public long mixMatrix(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int s = 81512119;
        int g = reversed ^ 0x4dbc6b7;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row != null) {
                int rlen = Math.min(row.length, 16);
                for (int c = 0; c < rlen; c++) {
                    // Each row is read from its last kept index back to 0, e.g. a 20-wide row is
                    // read from index 15 down.
                    int val = m[r][rlen - 1 - c];
                    s -= (g | s) ^ g & 0x34e;
                    // The unsigned shift by g's own low bits is at least 1 whenever g is nonzero,
                    // since the top set bit survives any shift of at most its position.
                    if (g >>> (g & 0x1f) >= 1) {
                        s = g ^ acc;
                    } else {
                        g += (acc + g) * 351 + ((g | s) ^ g & 0x18a);
                    }
                    // acc - acc is 0, so composed depends only on g and val.
                    int composed = (g & 0x2cd ^ (g | val)) + (acc - acc);
                    g = s ^ composed;
                    acc = composed + (val + s) * 893;
                }
            }
        }
        // Packs the final s, g and acc into high and low halves, with s masked for the low half.
        return (long) (Integer.rotateLeft(s, 2) - g ^ acc) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, each first reduced to an int by XORing its halves; empty
     * or null input returns the packing of the initial state.
     */
    public long mixLongArray(long[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 81511459;
        int b = reversed ^ 0x4dbc423;
        int n = (arr == null) ? 0: Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Example: 0xffffffff00000001L folds to 0xffffffff ^ 0x1, i.e. -2.
            int w = (int) (v ^ v >>> 32);
            int step = b - (((seed | b) ^ b & 0x16) + (acc ^ Integer.lowestOneBit(acc)));
            for (int s = 0; s < 2; s++) {
                // Whether k takes the multiply step depends on k being equal to its own rotation
                // by seed's low five bits.
                if (Integer.rotateRight(k, seed & 0x1f) != k) {
                    Integer.rotateRight(k, w & 0x1f);
                } else {
                    k ^= (seed + k) * 487;
                }
            }
            Integer.highestOneBit(step);
            // Parsed as step ^ ((k - k) - (k ^ w)), i.e. step ^ -(k ^ w).
            b = step ^ k - k - (k ^ w);
            int j = 3;
            do {
                acc = k << (w & 0x1f);
                // k ^ k is 0, so k is unchanged and each pass sets acc to the same shifted value.
                k -= k ^ k;
            } while (--j > 0);
            k += Integer.reverse(b) ^ b ^ acc + b;
        }
        return (long) (Integer.rotateLeft(k, 19) ^ acc ^ b) << 32 ^ k & 0xffffffffL;
    }


    /**
     * Mixes at most 16 rows of at most 16 cells, row by row and left to right within each row;
     * null rows are skipped.
     */
    public long mixMatrixLong(int[][] m) {
        int acc = seed;
        int g = Integer.reverseBytes(acc) ^ 0x4dbc3eb;
        int outer = (m == null) ? 0: Math.min(m.length, 16);
        for (int r = 0; r < outer; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int c = 0; c < rlen; c++) {
                int k = m[r][c];
                int qc = acc ^ 0x4dbc3eb;
                int zr = acc - ((acc | 0x4dbc3eb) ^ acc & 0x18b ^ (seed ^ 0x4dbc3eb));
                int sh = k & 0x1f;
                // The cell's low five bits and zr's low five bits set the two rotation distances.
                acc = zr - (Integer.rotateRight(zr, sh) + Integer.rotateRight(qc, zr & 0x1f));
                Integer.rotateLeft(81511403, 11);
                Integer.rotateLeft(acc, sh);
                for (int q = 0; q < 2; q++) {
                    // Two passes of the same multiply-and-subtract on acc, wrapping on overflow.
                    acc = (seed + acc) * 107 - (acc ^ 0x4dbc3eb);
                }
                for (int q = 0; q < 3; q++) {
                    qc ^= Integer.rotateLeft(81511403, acc & 0x1f) - (81511403 - k);
                    acc += acc * acc;
                }
                // The two qc terms cancel, so g becomes lowestOneBit(seed) ^ acc ^ seed from this
                // cell alone.
                g = Integer.lowestOneBit(seed) ^ qc ^ (acc ^ seed) ^ qc;
            }
        }
        // The low half of the result is the fixed constant; only the high half depends on the
        // matrix through acc and g.
        return (long) (Integer.rotateLeft(81511403, 18) ^ acc ^ g) << 32 ^ 81511403 & 0xffffffffL;
    }

    /**
     * Scrambles one int through three multiply rounds and a rotate-based finish; every step is
     * wrapping 32-bit arithmetic.
     */
    public int mixInt2(int x) {
        int k = seed ^ x;
        // Parsed as k ^ (((bitCount(k) ^ constant) - k) - (k - 81511501)) because - binds tighter
        // than ^.
        int h = k ^ (Integer.bitCount(k) ^ 0x4dbc44d) - k - (k - 81511501);
        for (int i = 0; i < 3; i++) {
            h += (seed ^ h) - 81511501 * h;
        }
        int tail = (Integer.bitCount(x) ^ h) + Integer.rotateRight(h, seed & 0x1f);
        // Parsed as (h + rotateRight(h, ...)) ^ (rotateLeft(constant, 5) - tail).
        return h + Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateLeft(81511501, 5) - tail;
    }

    /**
     * Scans up to 32 positions, stepping a state started from seed ^ x, and returns the last
     * position whose derived value equals x, or -1 when none does or arr is null or empty.
     */
    public int indexOfMatch(int[] arr, int x) {
        int key1 = seed ^ x;
        int bits = Integer.bitCount(key1);
        int key2 = 81511389;
        int keyBase = bits ^ 0x4dbc3dd;
        int n = (arr==null)?0:Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] akey = new int[2];
            key1 ^= keyBase - key2 ^ (Integer.highestOneBit(keyBase) ^ key2);
            akey[0] = (key2 + key1) * 283;
            akey[1] = (seed | key1) ^ key1 & 0x138;
            for (int t = 0; t < 2; t++) {
                int key = akey[t];
            }
            key2 = key1 - seed;
            keyBase -= (key1 ^ key2) - seed * keyBase;
            // hit is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(key2, 4) ^ key1 ^ keyBase) == x) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Splits up to the first 64 characters into pieces while walking them last to first, so each
     * piece holds characters in reverse order, e.g. "abc" might give ["cb", "a"]; joined, the
     * pieces spell the prefix backwards.
     */
    public List<String> splitByMask(String s) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 81511543;
        int m = reversed ^ 0x4dbc477;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(n - 1 - i);
            parts[0] = (k | m) ^ k & 0xd0;
            parts[1] = m - ch;
            parts[2] = k ^ ch;
            for (int j = 0; j < 3; j++) {
                // Each of the three parts is folded into k in turn, so the order of parts matters.
                k += ((parts[j] | m) ^ m & 0x2d7) + (Integer.highestOneBit(m) ^ m);
            }
            int t1 = h - (k + m);
            int t2 = k ^ t1 * t1 - Integer.rotateLeft(m, m & 0x1f);
            // The first arm runs whenever subtracting seed changes t1, which holds for any nonzero
            // seed.
            h = (t1 - seed != t1 ? t1 ^ (t2 - t1 ^ (m ^ ch)) : t1 + Integer.rotateLeft(t2, t2 & 0x1f))
                    ^ (t2 + m) * 563 - Integer.rotateLeft(m, seed & 0x1f);
            k = t2 + (seed ^ m ^ t2 * m);
            sb.append(ch);
            // A cut happens when the low bit of the mix is 0; the current character is already in
            // the piece.
            if (((Integer.rotateLeft(h, 11) + m ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns one int per position for up to 32 inputs, each built from the running acc, base and
     * t after the input is XORed into acc.
     */
    public int[] mixIntsSeeded(int[] src) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 81512111;
        int base = bits ^ 0x4dbc6af;
        int n = (src == null) ? 0: Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            // base ^ (base ^ seed) reduces to seed, so temp is seed ^ (acc >>> (seed & 0x1f)).
            int temp = base ^ (base ^ seed) ^ acc >>> (seed & 0x1f);
            base = temp + (temp * acc + (Integer.reverse(acc) ^ temp));
            for (int q = 0; q < 2; q++) {
                // An exact equality test on base + q, checked at q = 0 and q = 1.
                if (base + q == 10) {
                    base += acc * t - seed * base;
                } else {
                    t -= seed ^ acc;
                }
            }
            // t is overwritten here, so its value from the loop above only matters when base
            // changed through it.
            t = Integer.rotateRight(acc, seed & 0x1f);
            acc += x ^ t;
            out[i] = Integer.rotateLeft(t, 3) - base ^ acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |b| + 1, so each output keeps its
     * input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoublesAlt(double[] ds) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int c = 81512155;
        int b = bits ^ 0x4dbc6db;
        int n = (ds == null) ? 0: Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, e.g. 1.0 gives 0 because its
            // set bits are all in the high half.
            int x = (int) Double.doubleToLongBits(ds[i]);
            b ^= ((c | acc) ^ c & 0xa5) - (c - acc);
            int t = acc - (x ^ acc ^ b * seed);
            acc = t ^ ((c | t) ^ c & 0x180) + (b + b) * 807;
            if (seed + c == b) {
                c -= acc + acc;
            } else {
                b ^= acc - 1 + ((acc | c) ^ acc & 0x1d5);
            }
            // Example: ds[i] = 2.0, masked value 5, b = -3 gives 2.0 * 6 / 4 = 3.0; converting b
            // to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = ds[i] * (((Integer.rotateLeft(c, 6) - b ^ acc) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, walking them last to first, so pieces hold characters
     * in reverse order and, joined, spell that prefix backwards.
     */
    public List<String> splitMasked(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int k = 81511952;
        int d = reversed ^ 0x4dbc610;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = k - seed * d;
            if (Integer.rotateLeft(d, h & 0x1f) < h) {
                h ^= (d >>> (base & 0x1f)) + (d ^ h);
                // d ^ (reverse(ch) ^ d) reduces to reverse(ch), so d is replaced by the
                // character's bit-reversed value.
                d ^= Integer.reverse(ch) ^ d;
            } else {
                base += Integer.rotateRight(d, base & 0x1f) ^ (d + base) * 381;
            }
            // d * h equals d when h is 1 or d is 0, among other wrapped cases.
            if (d * h == d) {
                h ^= base << (h & 0x1f) ^ h + d;
            } else {
                d -= d ^ 1 ^ h - seed;
            }
            int mixed = base + ((seed + base) * 643 ^ h * ch);
            k = mixed & 0x111 ^ (mixed | h) ^ ((h | h) ^ h & 0x283);
            sb.append(ch);
            // Masking with 6 tests bits 1 and 2; a cut needs both to be 0.
            if (((Integer.rotateLeft(k, 15) ^ h ^ d) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns a long built from the state words after one round per input element, for up to 32
     * elements read from last to first.
     */
    public long foldLongsTail(long[] src) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int tail = 81511421;
        int key = reversed ^ 0x4dbc3fd;
        int n = (src == null) ? 0: Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[n - 1 - i];
            for (int q = 0; q < 2; q++) {
                // key ^ key is 0, so h stays put and key is set to seed ^ h on each pass.
                h += key ^ key;
                key = seed ^ h;
            }
            key = key - ((key | tail) ^ key & 0x51) + ((h | h) ^ h & 0x1eb);
            // tail loses a term built from h and the new key each element, wrapping on overflow.
            tail -= (Integer.highestOneBit(h) ^ key) + (seed ^ key);
        }
        return (long) (Integer.rotateLeft(tail, 10) + key ^ h) << 32 ^ tail & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in reading order, cutting when
     * the low three bits of the mix are all 0.
     */
    public List<String> splitRuns(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 81512098;
        int m = reversed ^ 0x4dbc6a2;
        int n = (in == null) ? 0: Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int t = state ^ (m + m) * 353;
            int u = 3;
            int ph = 3;
            // Runs three times, with ph taking 2, 1, 0 inside the body because of the
            // post-decrement.
            while (ph-- > 0) {
                m -= t & 0x53 ^ (t | ch);
                t = ((m | ph) ^ m & 0x1fd) - (m - m);
            }
            m -= k + k + (t + k);
            state = seed ^ k;
            // Runs with u = 3, 2, 1, so state takes k shifted right by 3, then 2, then 1.
            do {
                k += (k >> (ch & 0x1f)) + (state + m);
                state ^= k >> (u & 0x1f);
            } while (--u > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(k, 17) ^ state ^ m) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scrambles one int through two conditional rounds and a three-pass multiply round.
     */
    public int mixRounds(int x) {
        int k = seed ^ x;
        int reversed = Integer.reverse(k);
        int seed2 = 81512036;
        int base = reversed ^ 0x4dbc664;
        int i = 2;
        do {
            // seed * seed2 wraps, so the branch depends on the 32-bit product.
            if (seed * seed2 >= seed2) {
                seed2 -= Integer.rotateLeft(base, base & 0x1f) ^ base << (x & 0x1f);
            } else {
                // base - base is 0, so k becomes base ^ i, with i = 2 and then 1.
                k = base - base + (base ^ i);
            }
        } while (--i > 0);
        int r2 = seed2 + (k + k + Integer.rotateRight(base, seed2 & 0x1f));
        int r6 = base - seed - (base + base);
        int r7 = base - (r2 + base) * 795;
        for (int j = 0; j < 3; j++) {
            r6 ^= (r2 ^ seed) - seed * r6;
        }
        // Parsed as r6 ^ (rotateLeft(r2, 30) - r7).
        return r6 ^ Integer.rotateLeft(r2, 30) - r7;
    }

    /**
     * Returns the last of up to 32 positions whose derived value equals x, or -1; the element at
     * each position feeds z, so the array contents shape the match.
     */
    public int findIndex(int[] arr, int x) {
        int k = seed ^ x;
        int bits = Integer.bitCount(k);
        int y = 81511726;
        int z = bits ^ 0x4dbc52e;
        int n = (arr == null) ? 0: Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y = Integer.rotateRight(z, y & 0x1f);
            z = y >>> (k & 0x1f);
            for (int t = 0; t < 2; t++) {
                // z loses (z ^ v) + (z + k) on each of two passes, wrapping on overflow.
                z -= (z ^ v) + (z + k);
                y ^= (k | k) ^ k & 0x1b8 ^ k << (seed & 0x1f);
            }
            for (int s = 0; s < 4; s++) {
                y += (y | s) ^ y & 0x380;
            }
            k = Integer.rotateRight(y, z & 0x1f);
            // Parsed as (rotateLeft(y, 23) + z) ^ k, compared with x.
            if ((Integer.rotateLeft(y, 23) + z ^ k) == x) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in reading order and returns
     * them as an array; null or empty input gives an empty array.
     */
    public String[] splitAtMarks(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int c = 81511298;
        int b = reversed ^ 0x4dbc382;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as b ^ acc ^ ((b | acc) ^ (b & 0x314)), since & binds tighter than ^.
            b = b ^ acc ^ ((b | acc) ^ b & 0x314);
            int r = acc + (seed + c ^ (Integer.reverseBytes(b) ^ c));
            int d = Integer.rotateRight(c, b & 0x1f);
            int sel = (b ^ b) & 3;
            switch (sel) {
                case 0:
                    r ^= Integer.rotateRight(d, ch & 0x1f);
                    break;
                case 1:
                    d += ((b | b) ^ b & 0x140) - b * r;
                    break;
                case 2:
                    b -= b + d - Integer.rotateRight(d, r & 0x1f);
                    break;
                default:
                    r = b + d + (d << (d & 0x1f));
                    break;
            }
            int sh = b & 0x1f;
            acc = r + Integer.rotateRight(b, sh);
            c = d ^ Integer.rotateLeft(b, sh) - (d + d) * 531;
            sb.append(ch);
            // Masking with 4 tests bit 2 alone; a cut happens when it is 0.
            if (((Integer.rotateLeft(c, 25) ^ acc ^ b) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 16 rows, reading each kept row from its last column back, and skips null rows.
     */
    public long mixMatrixTail(int[][] m) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int sig = 81511920;
        int tail = bits ^ 0x4dbc5f0;
        int x = (m == null) ? 0: Math.min(m.length, 16);
        for (int i = 0; i < x; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int y = Math.min(row.length, 16);
            for (int j = 0; j < y; j++) {
                int v = m[i][y - 1 - j];
                int sig2 = acc + sig;
                int mix = tail + (sig2 * 205 - (sig ^ tail));
                int sh = mix & 0x1f;
                // An exact equality test between the rotated mix and acc chooses between two
                // updates.
                if (Integer.rotateRight(mix, sh) == acc) {
                    mix ^= (seed + mix) * 467 + sig2;
                } else {
                    mix += sig >>> sh;
                }
                int vs = v & 0x1f;
                int shifted = sig ^ mix >> vs;
                tail = mix ^ (Integer.highestOneBit(seed) ^ acc) - (Integer.reverseBytes(shifted) ^ acc);
                // shifted ^ (v ^ shifted) reduces to v, so sig takes the cell value.
                sig = shifted ^ (v ^ shifted);
                // Three passes, each re-testing the wrapped product, so tail can change again
                // between passes.
                for (int g = 0; g < 3; g++) {
                    if (sig * acc == tail) {
                        sig -= (Integer.bitCount(seed) ^ sig) - (tail << vs);
                    } else {
                        tail -= sig - tail;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(sig, 25) ^ acc ^ tail) << 32 ^ sig & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, seedVal)) longs from seedVal and seed, e.g. seedVal = 5 gives five
     * entries.
     */
    public List<Long> expandLongsAlt(int seedVal) {
        int base = seed ^ seedVal;
        int reversed = Integer.reverse(base);
        int hash = 81511660;
        int kseed = reversed ^ 0x4dbc4ec;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            Integer.reverse(hash);
            // idx counts down and its low five bits set the unsigned shift of kseed.
            int dyn = (kseed >>> (idx & 0x1f)) + (kseed - base);
            int mixed = dyn ^ ((kseed | dyn) ^ kseed & 0x2c3);
            for (int t = 1; t >= 0; t--) {
                Integer.reverse(idx);
                // Parsed as (mixed - base) ^ (base << t); mixed and base are fixed inside the
                // loop, so the last pass with t = 0 leaves kseed = (mixed - base) ^ base.
                kseed = mixed - base ^ base << (t & 0x1f);
            }
            base -= (mixed | kseed) ^ mixed & 0x57;
            // Arithmetic shift, so a negative mixed keeps a negative hash.
            hash = mixed >> (kseed & 0x1f);
            out.add((long) (Integer.rotateLeft(hash, 3) + kseed ^ base) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scatters up to 32 values into buckets 0..8 in first-use order, storing each value XORed with
     * the updated key.
     */
    public Map<Integer,List<Integer>> groupByModulo(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 81512087;
        int key = reversed ^ 0x4dbc697;
        int n = (arr == null) ? 0: Math.min(arr.length, 32);
        Map<Integer,List<Integer>> agg = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = v & 0x1f;
            Integer.rotateRight(t, sh);
            Integer.rotateLeft(t, sh);
            for (int j = 0; j < 2; j++) {
                // Two passes of the same multiply-and-adjust on key, wrapping on overflow.
                key += (key + t) * 291 - (Integer.highestOneBit(seed) ^ t);
            }
            int mixed = (t ^ seed * acc + (t ^ acc)) + (key * acc ^ acc * acc);
            int base = key ^ acc >>> sh;
            t = mixed - (Integer.reverseBytes(v) ^ base);
            acc ^= ((t | acc) ^ t & 0x1e) - (acc ^ seed);
            key = (base + ((base | t) ^ base & 0x2c1)) * seed - (acc ^ acc);
            // The sign bit is cleared so % 9 gives 0..8, e.g. -1 masks to 2147483647, which gives
            // 1.
            int bucket = ((Integer.rotateLeft(t, 8) - key ^ acc) & 0x7fffffff) % 9;
            List<Integer> lst = agg.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                agg.put(bucket, lst);
            }
            lst.add(v ^ key);
        }
        return agg;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in reading order and returns
     * them as an array.
     */
    public String[] splitArray(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int c = 81512051;
        int b = reversed ^ 0x4dbc673;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c * acc - (Integer.reverse(b) ^ c);
            // The unsigned shift of a negative t yields a large positive value, so for negative t
            // the condition holds only when the shift distance is 0.
            if (t >>> (t & 0x1f) <= t) {
                t -= acc - acc + (acc << (acc & 0x1f));
            }
            b = (Integer.highestOneBit(seed) ^ acc) - (acc >>> (seed & 0x1f));
            Integer.reverseBytes(b);
            acc = t * b;
            int j = 3;
            // Three passes with t and acc feeding each other.
            do {
                acc ^= (t >> (seed & 0x1f)) + (Integer.highestOneBit(seed) ^ t);
                t += Integer.rotateRight(b, seed & 0x1f) + acc * b;
            } while (--j > 0);
            c = t - ((seed ^ t) - (t - b));
            sb.append(ch);
            // Masking with 5 tests bits 0 and 2; a cut needs both to be 0.
            if (((Integer.rotateLeft(c, 8) + b ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry in m's order into a new LinkedHashMap, rewriting keys as prefix + key +
     * hex tag; null m gives an empty map, null p acts as an empty prefix and null keys or values
     * become "null".
     */
    public Map<String,String> prefixKeysHash(Map<String,String> m, String p) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mixer = 81511738;
        int t = bits ^ 0x4dbc53a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String prefix = (p == null) ? "" : p;
        for (Map.Entry<String,String> entry : m.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int tmp = k.hashCode();
            int part = acc ^ (mixer >> (seed & 0x1f) ^ ((acc | tmp) ^ acc & 0x12));
            if (part - part > 17) {
                mixer += (Integer.lowestOneBit(tmp) ^ part) - (seed + part);
                t -= mixer + mixer;
            } else {
                t = (t | part) ^ part & 0x1c9;
            }
            acc = part ^ (t + mixer ^ part + part);
            // Four passes with r = 3 down to 0; each pass either resets t from acc or adds acc
            // shifted by r into mixer.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateRight(mixer, acc & 0x1f) == mixer) {
                    t = (seed + acc) * 641;
                } else {
                    mixer += acc << (r & 0x1f);
                }
            }
            mixer += (Integer.highestOneBit(seed) ^ t) - (mixer - mixer);
            String val = String.valueOf(entry.getValue());
            // The tag is an unpadded hex of a possibly negative int, 1 to 8 digits; equal
            // rewritten keys leave only the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mixer, 2) + t ^ acc), val);
        }
        return out;
    }

    /**
     * Scrambles one int; the branch choice comes only from seed and a constant, so for a given
     * seed every x takes the same branch.
     */
    public int mixOne(int x) {
        int k = seed ^ x;
        int reversed = Integer.reverse(k);
        int base = 81512079;
        int temp = reversed ^ 0x4dbc68f;
        int pick = (81512079 + seed) * 605 & 3;
        switch (pick) {
            case 0:
                temp -= k * temp ^ k + k;
                break;
            case 1:
                base = 0x4dbc68f ^ (0x4dbc68f ^ seed) + (Integer.reverse(seed) ^ 0x4dbc68f);
                break;
            default:
                temp = k - temp ^ seed * 81512079;
                break;
        }
        int diff = k - base * k;
        // The rotation distance is x's low five bits, so x affects sq through both temp and the
        // rotation.
        int sq = temp - (temp * temp + Integer.rotateLeft(temp, x & 0x1f));
        int result = diff - ((sq + base) * 181 + (base >> (base & 0x1f)));
        // result - result is 0, so this is (rotateLeft(base, 19) + sq) ^ result.
        return Integer.rotateLeft(base, 19) + (sq + (result - result)) ^ result;
    }

    /**
     * Hashes up to the first 64 characters with key, reading them last to first; null or empty
     * input returns the combination of the initial state.
     */
    public int hashStringAlt(String s, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int g = 81511836;
        int m = reversed ^ 0x4dbc59c;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int sum = m + g;
            int t;
            // False when ch is 0 or when m + ch overflows past Integer.MAX_VALUE; otherwise true.
            if (m + ch > m) {
                t = sum ^ (Integer.reverse(sum) ^ sum) - sum * ch;
                g ^= t - seed - ((m | m) ^ m & 0x38f);
            } else {
                t = (sum | m) ^ m & 0x1d;
            }
            int u = t + g * m;
            g -= m << (m & 0x1f);
            // Parsed as (u - (lowestOneBit(ch) ^ u)) + (g >> (ch & 0x1f)).
            h = u - (Integer.lowestOneBit(ch) ^ u) + (g >> (ch & 0x1f));
            // Three passes; each either replaces h from g or rebuilds m from h, and the test
            // threshold rises with j.
            for (int j = 0; j < 3; j++) {
                if (h - m > j) {
                    h = g >> (m & 0x1f);
                } else {
                    m = (h | h) ^ h & 0x3be;
                }
            }
        }
        return Integer.rotateLeft(g, 28) - m ^ h;
    }

    /**
     * Builds a string of one encoded character per position for up to the first 64 characters; the
     * characters affect the output through the shift of t.
     */
    public String encodeString(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 81511355;
        int b = bits ^ 0x4dbc3bb;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b ^= Integer.rotateRight(k, k & 0x1f);
            int sum = acc + b;
            int t = k ^ sum * 745 - sum;
            t = t ^ b + t ^ Integer.reverse(b);
            if (t + seed < b) {
                // The character's low five bits give the arithmetic shift, e.g. 'A' (65) shifts by
                // 1.
                t >>= ch & 0x1f;
            }
            acc = b + seed;
            // Parsed as (acc - seed) ^ (t * seed), and acc - seed equals the new b.
            k = acc - seed ^ t * seed;
            // printable characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(k, 22) - b ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Feeds x through a new Mixer's reduceInt, then scrambles that result with seed; x reaches the
     * rest only through the value reduceInt returns.
     */
    public int mixUsingIntMixer(int x) {
        Mixer im = new Mixer();
        int mixed = im.reduceInt(x);
        int k = seed ^ mixed;
        int s = Integer.reverse(k) ^ 0x4dbc54b;
        // Parsed as k ^ (81511755 + k), since + binds tighter than ^.
        int u = k ^ 81511755 + k;
        int t = (u + u) * 811 + s * seed;
        int z;
        // A signed comparison against the reduced value picks one of two ways to build z.
        if ((u ^ s) < mixed) {
            int w = u + (t + seed);
            z = w + ((Integer.bitCount(seed) ^ s) + (w + s) * 877);
        } else {
            z = u ^ seed + t;
        }
        // t - t is 0 and t ^ t cancels, so temp reduces to s.
        int temp = t ^ s ^ t - t ^ t;
        int res = z - ((temp | s) ^ temp & 0xcc);
        return Integer.rotateLeft(temp, 6) + s ^ res;
    }

    /**
     * Spreads up to the first 64 characters, in reading order, over 14 counters, adding 1 to 4 per
     * character, so the counters total between n and 4n.
     */
    public int[] histogram14(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int k = 81511945;
        int m = bits ^ 0x4dbc609;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc ^ ((k | m) ^ k & 0x3c3);
            k *= m;
            acc = t - seed - (m >> (k & 0x1f)) + Integer.rotateLeft(k, m & 0x1f);
            // Parsed as ((m | k) ^ (m & 0xdd)) & 3, giving 0..3.
            int mode = ((m | k) ^ m & 0xdd) & 3;
            switch (mode) {
                case 0:
                    acc ^= Integer.rotateLeft(k, acc & 0x1f);
                    break;
                case 1:
                    k ^= k - k + (m + k) * 779;
                    break;
                case 2:
                    acc -= acc - ch ^ acc - seed;
                    break;
                case 3:
                    m ^= (k | acc) ^ k & 0x23c ^ (Integer.highestOneBit(k) ^ m);
                    break;
                default:
                    k += acc * k;
                    break;
            }
            // The sign bit is cleared before % 14 so the index stays in 0..13.
            buckets[((Integer.rotateLeft(k, 19) + m ^ acc) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, with seedVal XORed into the
     * starting state.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int h = seedVal ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int t = 81512005;
        int b = reversed ^ 0x4dbc645;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rot = Integer.rotateRight(h, this.seed & 0x1f);
            int step = h - ((h | ch) ^ h & 0x3c7);
            // step ^ (step ^ ...) cancels step, so h becomes rot ^ rotateLeft(step, step & 0x1f).
            h = step ^ (step ^ rot ^ Integer.rotateLeft(step, step & 0x1f));
            t -= ch + t + (h - this.seed);
            // Parsed as ((h | 1) ^ (h & 0x3d3)) == 1, an exact equality test.
            if (((h | 1) ^ h & 0x3d3) == 1) {
                t = (t + h) * 441 ^ t;
            } else {
                h ^= (t | t) ^ t & 0x15c ^ (h ^ rot);
            }
            int diff = rot - ((h | rot) ^ h & 0x2dd);
            b = diff - ((diff | diff) ^ diff & 0x3ac ^ this.seed * t);
        }
        // Combines t, h and b so that each influences the result.
        return Integer.rotateLeft(t, 3) ^ h ^ b;
    }

    /**
     * Returns the last of up to 32 positions whose derived value equals target, or -1; the state
     * starts from seed ^ target.
     */
    public int findIndexSeeded(int[] arr, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int base = 81511523;
        int acc = reversed ^ 0x4dbc463;
        int n = (arr == null) ? 0: Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int val = arr[idx];
            acc -= (acc | acc) ^ acc & 0x2f2;
            int c = (seed | acc) ^ acc & 0x225;
            for (int k = 0; k < 2; k++) {
                // Unsigned shift of base compared signed with acc, re-tested on both passes.
                if (base >>> (seed & 0x1f) <= acc) {
                    c += (base + base) * 301;
                } else {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ (acc + base) * 215;
                }
            }
            base = seed + acc;
            // found is overwritten on each match, so the last matching position wins.
            if (((c + base) * 661 + (base << (acc & 0x1f)) ^ Integer.rotateLeft(base, 16) - acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces, cutting when the low two bits
     * of the mix are both 0.
     */
    public List<String> splitByLowBits(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 81511347;
        int m = reversed ^ 0x4dbc3b3;
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - ((m << (seed & 0x1f)) - (Integer.reverse(m) ^ m));
            int u = acc + (Integer.rotateRight(m, acc & 0x1f) - (seed ^ acc));
            acc = u + (m + u) * 921;
            for (int j = 0; j < 4; j++) {
                // t - t is 0, so each pass sets m to seed - m.
                m = t - t - (m - seed);
                t += (acc ^ j) - (t + j);
            }
            // t is shifted by its own low five bits, wrapping away the high bits.
            h = t << (t & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 12) ^ acc ^ m) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each the low eight bits of a word mixed from key, seed and the input
     * byte; null gives an empty array.
     */
    public byte[] mixBytes(byte[] bs, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int t = 81511499;
        int m = reversed ^ 0x4dbc44b;
        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bs[i];
            int r = 3;
            // Runs with r = 3, 2, 1; the first branch needs h rotated by r to equal r exactly.
            do {
                if (Integer.rotateRight(h, r & 0x1f) == r) {
                    m += (seed ^ h) + (Integer.bitCount(h) ^ t);
                } else {
                    t -= (t + h) * 717 ^ m * h;
                }
            } while (--r > 0);
            int diff = h - seed;
            // The byte is signed, so v & 0x1f uses its low five bits, e.g. -1 gives 31.
            m -= Integer.rotateRight(h, v & 0x1f) ^ diff ^ Integer.reverse(seed);
            // v is sign-extended before the XOR, e.g. (byte) 0x80 becomes 0xffffff80.
            h = m ^ v;
            t -= m << (m & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += (m ^ h) - (t + m);
                h ^= m * h + (m >>> (t & 0x1f));
            }
            // The (byte) cast keeps only the low eight bits of the final word.
            out[i] = (byte) (Integer.rotateLeft(t, 24) - m ^ h);
        }
        return out;
    }

    /**
     * Copies each entry in m's order into a new LinkedHashMap with keys rewritten as prefix + key
     * + hex tag; null m gives an empty map, null p an empty prefix, and null keys or values become
     * "null".
     */
    public Map<String,String> prefixKeysMixed(Map<String,String> m, String p) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int q = 81511832;
        int d = bits ^ 0x4dbc598;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = (p == null) ? "" : p;
        for (Map.Entry<String,String> entry : m.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int[] parts = new int[3];
            // d is squared and XORed into itself per entry, so the tag depends on how many entries
            // came before.
            d ^= d * d;
            parts[0] = (acc | d) ^ acc & 0x309;
            parts[1] = d - seed;
            parts[2] = d * d;
            for (int j = 0; j < 3; j++) {
                // Each part is folded into acc in turn, so the order of the three parts matters.
                acc += d - acc ^ (parts[j] ^ d);
            }
            int sh = d & 0x1f;
            int mixed = acc + (q - (acc >> sh)) ^ Integer.rotateRight(d, sh);
            q = d - mixed;
            acc = mixed - (seed + q);
            // The tag is an unpadded hex of a possibly negative int; a repeated rewritten key
            // keeps only the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(q, 21) - d ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in reading order and returns
     * them as an array.
     */
    public String[] splitTokensArr(String s) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = (s == null) ? 0: Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // prev carries a value from one character to the next and starts from a fixed constant.
        int prev = 81511673;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t1 = (acc | acc) ^ acc & 0xd4 ^ ((seed | acc) ^ acc & 0x316);
            int r = t1 - (Integer.reverse(acc) ^ prev ^ (Integer.reverse(seed) ^ t1));
            int r2 = prev - ((r >> (seed & 0x1f)) + Integer.rotateRight(acc, seed & 0x1f));
            // The character enters the branch choice, so the same text always takes the same
            // branches.
            int branch = ((acc | ch) ^ acc & 0x3e5) & 3;
            switch (branch) {
                case 0:
                    r2 ^= acc * r2 + Integer.rotateRight(r2, r & 0x1f);
                    break;
                case 1:
                    r ^= acc * r;
                    break;
                case 2:
                    r ^= r2 + seed - (seed + r2) * 391;
                    break;
                default:
                    r2 -= seed * acc;
                    break;
            }
            // Parsed as r2 ^ ((reverseBytes(ch) ^ r) - (bitCount(ch) ^ r)).
            prev = r2 ^ (Integer.reverseBytes(ch) ^ r) - (Integer.bitCount(ch) ^ r);
            sb.append(ch);
            // Masking with 4 tests bit 2 alone; a cut happens when it is 0.
            int cond = ((Integer.rotateLeft(prev, 8) + r ^ acc) & 4);
            if (cond == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |base| + 1, keeping each input's
     * sign, zeros and NaN.
     */
    public double[] scaleDoublesMix(double[] ds) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int k = 81511743;
        int base = reversed ^ 0x4dbc53f;
        int n = (ds == null) ? 0:Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern enter the mixing.
            int x = (int) Double.doubleToLongBits(ds[i]);
            int t = acc ^ k + x;
            int q = 3;
            // Runs with q = 3, 2, 1; since k - k is 0, t stays fixed and k is rebuilt from base
            // shifted by q.
            do {
                t += k - k;
                k = (base >> (q & 0x1f)) - ((t | t) ^ t & 0x294);
            } while (--q > 0);
            int u = (Integer.reverse(t) ^ t) - (t & 0x394 ^ (t | x));
            k ^= base << (seed & 0x1f) ^ (u + k) * 499;
            acc = k ^ x;
            int sh = acc & 0x1f;
            Integer.rotateLeft(base, sh);
            for (int j = 0; j < 3; j++) {
                // Three passes, each adding base's self-rotation XORed with an unsigned shift by
                // acc's low bits.
                base += Integer.rotateRight(base, base & 0x1f) ^ base >>> sh;
            }
            // Converting base to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1.
            out[i] = ds[i] * (((Integer.rotateLeft(k, 11) - base ^ acc) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles a pair of ints; x also sets a rotation distance and enters the final OR, so
     * swapping x and y can change the result.
     */
    public int mixPair(int x, int y) {
        int t = y ^ x ^ seed;
        int m = Integer.bitCount(t) ^ 0x4dbc38f;
        Integer.reverse(t);
        for (int i = 0; i < 2; i++) {
            // Two passes of the same subtract step on m, wrapping on overflow.
            m -= ((0x4dbc38f | m) ^ 0x109) + (m + 81511311) * 195;
        }
        int c = 0x4dbc38f ^ (Integer.bitCount(m) ^ m);
        int d = t ^ Integer.rotateLeft(m, x & 0x1f);
        int e = d * c;
        // e ^ e is 0 and + binds tighter than ^, so this is rotateLeft(c, 25) ^ d ^ ((x | d) ^ (d
        // & 0x1a2)).
        return Integer.rotateLeft(c, 25) ^ d ^ (e ^ e) + ((x | d) ^ d & 0x1a2);
    }
}
