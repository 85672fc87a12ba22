/*
 * Supplies deterministic, seed-driven transforms of ints, longs, strings, arrays and string maps.
 * Each method copies seed, sometimes combined with its int arguments, into a few local int state
 * words. It steps those words with add, xor, multiply, shift and rotate for each input element,
 * then builds its output from them. Methods share no instance state beyond the seed and key
 * fields, and no method writes either. Arrays are read up to 32 elements, matrices up to 16 rows
 * of 16 columns and strings up to 64 characters; null arrays, strings and maps act as empty. Most
 * 64-bit results put a rotated combination of the state in the high word and h in the low word.
 */
package app.hash115;

import hashing21.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions driven by {@link #seed}: each step updates a few
 * int state words, picks branches from that state and finishes with a rotate/xor.
 */
public final class HashMixer5 {
    public final long key;
    /**
     * Read at the start of every method and mixed into its arithmetic; it is public and writable,
     * so assigning a new value changes every later result.
     */
    public int seed = 675261;

    /**
     * Sets key to a fixed value; seed keeps its field default of 675261 until a caller assigns it.
     */
    public HashMixer5() {
        key = 447085607L;
    }

    /**
     * Maps each of the first 32 elements to a mixed value that depends on that element and,
     * through the running acc, on every earlier one. It then insertion-sorts those mixed values,
     * not the inputs, returning min(length, 32) derived ints.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int acc = seed;
        int h = 447085877;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fd35;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] o = new int[L];
        // Each pass updates acc from the element v, while h advances with no input at all, since
        // mix never changes here; h therefore varies only with the position i.
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int t = acc - seed * acc;
            h -= (h + mix) * 719;
            t = t + ((h | mix) ^ h & 0x366);
            for (int s = 0; s < 1; s++) {
                t = t + ((seed ^ mix) + (h + v) * 61) ^ ((h | s) ^ h & 0x3e5);
            }
            acc = t - (mix >>> (t & 0x1f) ^ mix - mix);
            o[i] = Integer.rotateLeft(h, 7) - mix ^ acc;
        }
        // Insertion sort over at most 32 values: each x moves left past larger values (ascending)
        // or smaller ones (descending), and the strict comparison stops at equal values, so equal
        // entries keep their order. Example ascending on [5, 2, 9]: x=2 shifts 5 right, giving [2,
        // 5, 9]; x=9 meets 5 and stays.
        for (int i = 1; i < L; i++) {
            int x = o[i], j = i - 1;
            while (j >= 0 && (desc ? o[j] < x : o[j] > x)) { o[j+1] = o[j]; j--; }
            o[j+1] = x;
        }
        return o;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash: each element is squeezed to an int, mixed with
     * acc and mix through inner rounds, and the last u of those rounds becomes the new h. A null
     * or empty array skips the loop and returns the hash of the start state alone.
     */
    public long hashLongs(long[] a) {
        int acc = seed;
        int h = 447086382;
        int mix = Integer.bitCount(acc) ^ 0x1aa5ff2e;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            long l = a[i];
            // Xors the high and low halves so both affect v; for example l = 0x100000002 gives 1 ^
            // 2 = 3.
            int v = (int)(l ^ (l >>> 32));
            int t = h + (Integer.rotateLeft(h, seed & 0x1f) - (acc + h) * 505);
            // Shift counts are masked with 0x1f, the same five bits Java itself uses for int
            // shifts, so the amount stays within 0 to 31.
            mix = (seed + t) * 589 + (acc << (mix & 0x1f)) ^ acc;
            // s starts at 0, so in the first round acc is xored with seed ^ mix alone, and later
            // rounds also mix in t times 1, 2 and 3.
            for (int s = 0; s < 4; s++) {
                t -= t ^ mix ^ mix * mix;
                acc ^= t * s + (seed ^ mix);
            }
            int u = t - Integer.rotateLeft(mix, v & 0x1f);
            for (int s = 2; s >= 0; s--) {
                int w = u - (mix + acc);
                u = w ^ (w ^ s) + (mix - acc);
            }
            h = u + (acc - mix - (v ^ acc));
        }
        // Precedence groups this as ((rotateLeft(h, 3) - mix) ^ acc) shifted into the high 32
        // bits, xored with h masked to its unsigned low 32 bits; the mask keeps h's sign extension
        // out of the high word.
        return (long) (Integer.rotateLeft(h, 3) - mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string followed by a one- or
     * two-digit hex tag in 0..1f taken from the running state. Equal strings at different
     * positions can therefore land under different keys; keys keep first-seen order.
     */
    public Map<String,Integer> countStrings(String[] a) {
        int acc = seed;
        int h = 447086362;
        int mix = Integer.bitCount(acc) ^ 0x1aa5ff1a;
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = a[i];
            // Null elements hash as 0 and contribute an empty text part, so they are counted under
            // a key made of the tag alone.
            int hc = s == null ? 0 : s.hashCode();
            int t = acc + h;
            // t is acc + h with int wrap-around, so overflow decides this branch as well as the
            // sign of h.
            if (t <= acc) {
                h = h & 0x2e9 ^ (h | h);
            } else {
                acc ^= t * 969;
            }
            acc -= mix + acc;
            h = h + ((acc | h) ^ acc & 0xee ^ (Integer.reverse(mix) ^ mix)) - (Integer.lowestOneBit(hc) ^ mix);
            // Keys are plain concatenation, so text and tag can run together: "a" with tag 0x1f
            // and "a1" with tag 0xf both produce "a1f" and share one count.
            String k = (a[i] == null ? "" : a[i].trim())
                + Integer.toHexString((Integer.rotateLeft(h, 28) ^ acc ^ mix) & 0x1f);
            // Increment-or-insert: a missing key starts from 0, so its first occurrence stores 1.
            Integer x = m.get(k);
            m.put(k, (x == null ? 0 : x) + 1);
        }
        return m;
    }

    /**
     * Sorts the first 32 ints into at most three buckets numbered 0 to 2, chosen by the running
     * state. Each list stores v ^ mix, using mix after that element's update, not v itself.
     * Buckets appear in order of first use and lists keep input order.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] a) {
        int acc = seed;
        int h = 447086207;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5fe7f;
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int t = h + (h ^ acc);
            h = Integer.rotateRight(mix, mix & 0x1f) - (t ^ t);
            // Signed int comparison of the bit-reversed acc, xored with h, against acc; the true
            // branch folds v into h, the other folds v into mix.
            if ((Integer.reverse(acc) ^ h) >= acc) {
                h = h - ((h | v) ^ h & 0x260 ^ seed + mix) - ((acc | acc) ^ acc & 0x175);
            } else {
                mix ^= acc >> (seed & 0x1f) ^ mix * v;
            }
            // Equivalent to mix & ~0x324: xoring mix with its own 0x324 bits clears exactly those
            // bits.
            mix = mix & 0x324 ^ (mix | mix);
            for (int s = 0; s < 4; s++) acc = acc - (mix ^ h ^ seed + h) ^ h + h;
            // Masking with 0x7fffffff clears the sign bit, so % 3 can only give 0, 1 or 2; for
            // example a masked value of 10 goes to bucket 1.
            int b = ((Integer.rotateLeft(h, 27) + mix ^ acc) & 0x7fffffff) % 3;
            List<Integer> lst = m.get(b);
            // Creates each bucket list on first use, so the map never holds an empty list.
            if (lst == null) { lst = new ArrayList<>(); m.put(b, lst); }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks with state-driven
     * boundaries: after a character is appended, the chunk closes when the two low bits of the
     * finishing value are zero. Joining the chunks gives back the first 64 characters; null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int h = 447086002;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5fdb2;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t;
            // acc * seed wraps on overflow, so equality is tested on the low 32 bits of the
            // product.
            if (acc * seed == mix) {
                t = acc - (h ^ acc);
                h ^= seed ^ h;
            } else {
                t = (mix >> (h & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f);
            }
            h = (h + (t * t + (seed ^ mix)) + t) * 469;
            acc = t + (h * t + ((mix | t) ^ mix & 0x267));
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 18) + mix ^ acc) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes trailing characters that no boundary closed; without it the end of the text
        // would be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64. It visits them from
     * index min(length, 64) - 1 down to 0, so the output runs in reverse input order and
     * characters past index 63 are never read.
     */
    public String toPrintable(String s) {
        int acc = seed;
        int h = 447085686;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fc76;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            h -= (seed | acc) ^ acc & 0x32c ^ (Integer.highestOneBit(acc) ^ acc);
            // Each of the four rounds rotates acc by the low five bits of ch, one of the places
            // where the character enters the state.
            for (int s2 = 0; s2 < 4; s2++) {
                acc = acc + Integer.rotateRight(acc, ch & 0x1f) + (seed + h);
            }
            int t = acc ^ (Integer.reverse(ch) ^ acc);
            mix += t + h ^ t - h;
            Integer.rotateRight(t, mix & 0x1f);
            for (int s2 = 0; s2 < 3; s2++) {
                t = mix * mix;
            }
            acc = t + h ^ h;
            // Six state bits plus 32 give a code from 32 to 95, space through underscore; for
            // example 33 + 32 = 65 is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 15) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies src into a new insertion-ordered map, rewriting each key as prefix + key + an
     * unsigned hex rendering of the running state, up to eight digits without padding. Keys and
     * values go through String.valueOf, so a null key or value becomes the text "null". A
     * generated key equal to an earlier one replaces that entry's value.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> src, String prefix) {
        int acc = seed;
        int h = 447085635;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5fc43;
        Map<String,String> out = new LinkedHashMap<>();
        // A null source returns an empty map before any state work, and a null prefix is treated
        // as empty.
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            Integer.highestOneBit(mix);
            // Runs twice, so acc drops by 2 * (mix + h) with int wrap-around.
            for (int s = 0; s < 2; s++) acc -= mix + h;
            int t = h - acc;
            acc += (h | hc) ^ h & 0x2ff;
            int u = t + (acc + acc - (t ^ seed));
            int w = u - u * u;
            // A signed comparison of the masked combination with w decides whether w becomes a
            // rotation of acc or h is rebuilt from w and seed.
            if (((w | acc) ^ w & 0x194) >= w) {
                Integer.reverse(acc);
                w = Integer.rotateLeft(acc, hc & 0x1f);
            } else {
                h = w + seed - (w - seed);
            }
            mix = w ^ acc + w + (seed + acc) * 367;
            // Integer.toHexString treats the int as unsigned, so -1 renders as ffffffff and 0 as a
            // single 0.
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) + mix ^ acc);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes a row-major walk over at most 16 rows and 16 columns per row into 64 bits. Null rows
     * are skipped and rows may differ in length; each cell picks a state update from two bits of a
     * rotation of t.
     */
    public long hash2dInts(int[][] m) {
        int acc = seed;
        int h = 447086249;
        int mix = Integer.reverse(acc) ^ 0x1aa5fea9;
        int R = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < R; r++) {
            if (m[r] == null) continue;
            int C = Math.min(m[r].length, 16);
            for (int c = 0; c < C; c++) {
                int x = m[r][c];
                int t = h ^ h * h;
                // The & 3 limits sel to 0..3, and the rotation amount comes from the low five bits
                // of acc.
                int sel = Integer.rotateRight(t, acc & 0x1f) & 3;
                if (sel == 0) {
                    t ^= (t | x) ^ t & 0x25e;
                } else if (sel == 1) {
                    t *= seed;
                } else if (sel == 2) {
                    t += mix - t;
                } else if (sel == 3) {
                    acc = t - mix;
                } else {
                    mix = seed * t + (t >>> (x & 0x1f));
                }
                // acc + acc equals acc shifted left by one, so each bit of acc is xored with the
                // bit below it.
                acc ^= acc + acc;
                int u = t + (t + mix);
                h = (u & 0x6c ^ (u | x)) + acc * x;
                for (int s = 0; s < 1; s++) {
                    acc ^= Integer.rotateLeft(acc, mix & 0x1f) - (Integer.highestOneBit(x) ^ mix);
                    mix += (h + acc) * 7 ^ acc << (s & 0x1f);
                }
            }
        }
        // The high word is the rotated h xored with acc and mix, and the low word is h as unsigned
        // 32 bits. A null matrix, no rows or only null rows return the start-state hash.
        return (long) (Integer.rotateLeft(h, 12) ^ acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters from 32 to 95;
     * each character enters through t, scaled by 989 and offset by mix.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int h = 447085948;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fd7c;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int t = mix + (s.charAt(L - 1 - i) + mix) * 989;
            int u = acc - seed + Integer.rotateLeft(t, t & 0x1f);
            for (int s2 = 4; s2 > 0; s2--) {
                // s2 counts down 4, 3, 2, 1 and u * s2 is compared with 11 after wrap-around, so
                // rounds can take different branches even though u is fixed within the loop.
                if (u * s2 <= 11) {
                    acc -= (acc << (acc & 0x1f)) + (u ^ h);
                } else {
                    h ^= (h << (acc & 0x1f)) - (u + h) * 223;
                }
            }
            // Two rounds add u and subtract acc arithmetically shifted by seed's low five bits,
            // which is 29 for the default seed 675261.
            for (int s2 = 0; s2 < 2; s2++) h = h + u - (acc >> (seed & 0x1f));
            mix = (u + acc) * 579 - (u >> (h & 0x1f)) + u;
            sb.append((char) (((Integer.rotateLeft(h, 19) - mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a hex tag in 0..1f, the key
     * format of countStrings. Here the tag comes from this method's own mixing of w, acc and h.
     */
    public Map<String,Integer> countHexKeyed(String[] a) {
        int acc = seed;
        int h = 0x1aa5fec9 ^ Integer.reverseBytes(acc);
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = a[i];
            int hc = s == null ? 0 : s.hashCode();
            int t = h + (Integer.rotateRight(h, acc & 0x1f) + (acc + hc) * 825);
            int u = t - t ^ (acc ^ acc);
            int w = acc - hc - (Integer.lowestOneBit(acc) ^ u);
            h = (acc + acc) * 645 - (u ^ Integer.highestOneBit(hc));
            // Both rounds overwrite h with w shifted left by h's current low five bits, so the
            // second shift amount comes from the result of the first.
            for (int s2 = 0; s2 < 2; s2++) h = w << (h & 0x1f);
            String k = (a[i] == null ? "" : a[i].trim())
                + Integer.toHexString((Integer.rotateLeft(w, 22) ^ acc ^ h) & 0x1f);
            Integer x = m.get(k);
            m.put(k, (x == null ? 0 : x) + 1);
        }
        return m;
    }

    /**
     * Folds up to 32 longs into 64 bits using only acc and h. Each element builds a four-word
     * table d from its folded value v. For each table word, the difference h - d[s] is xored with
     * 447086387 + h and added to acc.
     */
    public long mixLongs(long[] a) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x1aa5ff33;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            long l = a[i];
            int v = (int)(l ^ (l >>> 32));
            int[] d = new int[]{ Integer.bitCount(447086387) ^ h, Integer.reverseBytes(v) ^ acc, h ^ h, (v | 0x1aa5ff33) ^ 0x23 };
            for (int s = 0; s < 4; s++) acc += h - d[s] ^ 447086387 + h;
            h ^= (acc | 0x1aa5ff33) ^ acc & 0x328;
            acc = acc + (acc ^ 0x1aa5ff33) - (h - h ^ seed + h);
        }
        // Only the high word depends on the input; the low 32 bits are always those of the
        // constant 447086387.
        return (long) (Integer.rotateLeft(447086387, 13) ^ acc ^ h) << 32 ^ 447086387 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into tokens, walking from the last character to the first and
     * appending in that order, so tokens hold reversed text: for "abc" the tokens join to "cba". A
     * token closes when the two low bits of the finishing value are zero, and any rest becomes the
     * final token.
     */
    public String[] tokenize(String s) {
        int acc = seed;
        int h = 447086091;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fe0b;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            acc = acc + (Integer.rotateRight(acc, seed & 0x1f) - (h - h)) ^ seed * h;
            for (int s2 = 0; s2 < 4; s2++) {
                // Signed comparison; in each of the four rounds it decides whether ch is mixed
                // into mix or h is updated from acc.
                if ((Integer.lowestOneBit(acc) ^ mix) >= mix) {
                    mix ^= Integer.reverseBytes(ch) ^ acc;
                } else {
                    h -= h * acc - (acc ^ h);
                }
            }
            h ^= (h ^ mix) + (h ^ ch);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 20) + mix ^ acc) & 3) == 0) { toks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Builds a 14-bin weighted histogram: for each of the first 64 characters, read last to first,
     * one state-chosen bin gains a weight from 1 to 4. The bins therefore sum to between L and 4L,
     * for 10 characters between 10 and 40. Null or empty input returns 14 zeros.
     */
    public int[] histogramChars(String s) {
        int acc = seed;
        int h = 447086302;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fede;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            for (int s2 = 3; s2 > 0; s2--) {
                // mix ^ h differs from h exactly when mix is non-zero, so a zero mix switches the
                // rounds to rotating h.
                if ((mix ^ h) != h) {
                    mix -= h * ch + (seed + mix) * 433;
                } else {
                    h ^= Integer.rotateLeft(h, s2 & 0x1f);
                }
            }
            h -= Integer.rotateLeft(h, seed & 0x1f);
            int t = acc + mix;
            acc = t ^ (Integer.lowestOneBit(t) ^ mix ^ ((mix | h) ^ mix & 0x98));
            // Clearing the sign bit before % 14 keeps the index in 0..13, and the weight (mix & 3)
            // + 1 is 1 to 4.
            hist[((Integer.rotateLeft(h, 30) - mix ^ acc) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Derives one mixed int per element of the first 32 and insertion-sorts the derived values,
     * ascending or, with desc, descending, keeping equal values in their order; src is only read.
     */
    public int[] sortCopy(int[] src, boolean desc) {
        int acc = seed;
        int h = 447086527;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5ffbf;
        int L = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = src[i];
            int t = mix + (h - h);
            for (int s = 0; s < 3; s++) {
                // t - t is zero, so this holds only when s is 0: the first round updates h and the
                // other two fold state into t.
                if (t - t == s) {
                    h ^= h + acc;
                } else {
                    t ^= acc - seed + h * h;
                }
            }
            // Xors (v | h) ^ (h & 0x232) into h, which is where the element enters the state.
            h ^= (v | h) ^ h & 0x232;
            mix = t - ((Integer.bitCount(seed) ^ h) - seed * h);
            acc = (acc + (acc - t + (acc >>> (acc & 0x1f))) + h) * 499 ^ Integer.rotateRight(h, mix & 0x1f);
            for (int s = 0; s < 2; s++) acc ^= h ^ h;
            out[i] = Integer.rotateLeft(h, 23) ^ acc ^ mix;
        }
        for (int i = 1; i < L; i++) {
            int x = out[i], j = i - 1;
            while (j >= 0 && (desc ? out[j] < x : out[j] > x)) { out[j+1] = out[j]; j--; }
            out[j+1] = x;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into parts that close whenever the two low bits of
     * the finishing value are zero; joining the parts gives the first 64 characters back.
     */
    public List<String> chunkText(String s) {
        int acc = seed;
        int h = 447086069;
        int mix = Integer.reverse(acc) ^ 0x1aa5fdf5;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // acc is xored with itself shifted right by the character's low five bits, an
            // arithmetic shift that copies the sign bit.
            acc ^= acc >> (ch & 0x1f);
            int t = mix ^ (seed + h) * 119;
            mix = t - (Integer.highestOneBit(t) ^ acc);
            if ((Integer.highestOneBit(mix) ^ mix) >= 0) {
                mix ^= (h | ch) ^ h & 0x30;
            } else {
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            }
            // The doubled mix times 295 wraps before the signed comparison with h.
            if ((mix + mix) * 295 >= h) {
                int u = h + (acc ^ mix ^ (Integer.reverse(ch) ^ mix));
                h = u + (acc * u - (acc - mix));
            } else {
                acc ^= acc - mix;
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 24) - mix ^ acc) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Uses a and b only through a ^ b ^ seed, so the result is symmetric and depends on a ^ b
     * alone. mixPair(1, 2) equals mixPair(2, 1) and mixPair(0, 3), and mixPair(a, a) equals
     * mixPair(0, 0) for every a.
     */
    public int mixPair(int a, int b) {
        int acc = a ^ b ^ seed;
        // rb is taken once from the starting acc and reused below, so later changes to acc do not
        // reach it.
        int rb = Integer.reverseBytes(acc);
        int mix = rb ^ 0x1aa5fc48;
        // The body runs once with s = 1, so acc becomes (acc + 447085640 - mix) ^ 447085640.
        for (int s = 1; s > 0; s--) {
            acc = acc + (447085640 - mix) ^ s + 447085639;
        }
        int u = 0xd7c82808 ^ rb;
        int t = acc + ((rb ^ 0xcd6dd440) + ((acc | u) ^ acc & 0x12f));
        return t ^ Integer.rotateLeft(447085640 - ((t + u) * 885 - (447085640 + t) * 899), 13) ^ u;
    }

    /**
     * Returns a running 64-bit total: each of the first 32 ints yields a word built from w and the
     * state, which is subtracted from acc64, and out[i] holds the total after i + 1 elements. The
     * word for element i is therefore out[i - 1] - out[i], or -out[0] for the first.
     */
    public long[] expandToLongs(int[] a) {
        int acc = seed;
        int h = 0x1aa5fc31 ^ Integer.bitCount(acc);
        int L = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[L];
        long acc64 = 0;
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int t = h + v;
            int u = h ^ t * 575 + t;
            int w = Integer.rotateLeft(acc, u & 0x1f) + (Integer.bitCount(u) ^ acc);
            for (int s = 0; s < 2; s++) {
                if (((acc | acc) ^ acc & 0x1c9) < w) {
                    u ^= acc;
                } else {
                    acc += w - u;
                }
            }
            acc = w - u + (v + u);
            h = u - (u + w) * 723 + (acc - acc + (acc + acc));
            // Precedence builds the word as w's unsigned low 32 bits xored with ((rotateLeft(w,
            // 14) + h) ^ acc) shifted into the high half; the subtraction wraps on overflow.
            acc64 -= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 14) + h ^ acc) << 32;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Replays the state over the first 32 elements, with key folded into the starting acc. It
     * returns the index of the last element whose finishing value, not a[i] itself, equals key, or
     * -1 if none does or the array is null or empty. Matches at 2 and 5 return 5.
     */
    public int indexOfMatch(int[] a, int key) {
        int acc = seed ^ key;
        int h = 447085882;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5fd3a;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int at = -1;
        for (int i = 0; i < L; i++) {
            int t = h + (acc - seed) ^ a[i];
            for (int s = 0; s < 2; s++) {
                t = t - (Integer.rotateRight(mix, t & 0x1f) ^ acc * t) - (Integer.reverse(acc) ^ acc);
            }
            mix ^= (acc + t) * 399;
            h = t - ((t | mix) ^ t & 0x1e2 ^ mix - t);
            // There is no break: the loop always runs to L, so at ends as the last matching index.
            if ((Integer.rotateLeft(h, 26) ^ acc ^ mix) == key) at = i;
        }
        return at;
    }

    /**
     * Hashes at most 16 rows of at most 16 columns into 64 bits, visiting rows top to bottom but
     * each row's columns right to left; null rows are skipped.
     */
    public long hash2dReversed(int[][] m) {
        int acc = seed;
        int h = 447086438;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5ff66;
        int R = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < R; r++) {
            if (m[r] == null) continue;
            int C = Math.min(m[r].length, 16);
            for (int c = 0; c < C; c++) {
                // Reads column C - 1 down to 0 of the first C columns: a row of 20 ints is read at
                // indices 15 down to 0, never 16 to 19.
                int x = m[r][C - 1 - c];
                int t = Integer.reverseBytes(mix) ^ acc;
                h = h ^ Integer.reverse(mix) ^ t;
                mix ^= h * acc;
                for (int s = 0; s < 2; s++) {
                    mix -= ((seed | acc) ^ acc & 0x25f) - (mix - x);
                    acc ^= (h ^ acc) - (acc + acc);
                }
                // acc is rebuilt from seed, mix and h after each cell, so its value from the inner
                // rounds reaches later cells only through mix.
                acc = seed + mix ^ ((h | seed) ^ h & 0x13d);
            }
        }
        return (long) (Integer.rotateLeft(h, 11) - mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one int per element of the first 32, where only the element's low five bits enter
     * the state, as rotation amounts. Inputs 3 and 35 at the same position, after the same earlier
     * elements, give the same output.
     */
    public int[] transformInts(int[] a) {
        int acc = seed;
        int h = 447086415;
        int mix = Integer.reverse(acc) ^ 0x1aa5ff4f;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int s = a[i] & 0x1f;
            int t = acc + Integer.rotateRight(mix, s);
            int u = mix ^ (seed ^ t) + (h + h) * 837;
            int w = u + Integer.rotateLeft(u, s);
            // Three rounds alternate between subtracting a rotated h from w and feeding w and a
            // shifted t back into h.
            for (int q = 0; q < 3; q++) {
                w -= Integer.rotateRight(h, seed & 0x1f);
                h -= w - seed + (t >>> (h & 0x1f));
            }
            mix = w ^ w >> (h & 0x1f);
            acc = t - t * mix;
            h ^= Integer.rotateRight(h, seed & 0x1f) - (mix ^ h);
            // By precedence this is (rotateLeft(h, 2) - mix) ^ acc.
            out[i] = Integer.rotateLeft(h, 2) - mix ^ acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in forward order, to printable characters from 32 to 95. Each
     * character enters only as the rotation amount ch & 0x1f, so characters alike in their low
     * five bits, such as 'A' and 'a', affect the state alike.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int h = 447085906;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fd52;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = mix - ((seed ^ acc) + (Integer.highestOneBit(acc) ^ mix));
            int u = h + t - (h ^ acc);
            int w = t - (Integer.rotateRight(acc, ch & 0x1f) - (u - acc));
            acc ^= Integer.rotateRight(u, 1);
            int z = w - (w - w);
            h = Integer.rotateRight(u, acc & 0x1f);
            mix = (z & 0x19 ^ (seed | z)) + (acc - h);
            sb.append((char) (((Integer.rotateLeft(h, 2) - mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a row-major walk over at most 16 by 16 cells into 64 bits; null rows are skipped and
     * ragged rows are allowed.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int h = 447086530;
        int mix = Integer.bitCount(acc) ^ 0x1aa5ffc2;
        int R = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < R; r++) {
            if (m[r] == null) continue;
            int C = Math.min(m[r].length, 16);
            for (int c = 0; c < C; c++) {
                int v = m[r][c];
                int t = h - (((acc | v) ^ acc & 0x235) + Integer.rotateLeft(h, mix & 0x1f))
                        + (Integer.rotateRight(acc, seed & 0x1f) + (acc - acc));
                acc += t + v;
                // Taken only when t ^ acc equals the cell value exactly; otherwise h comes from t,
                // v and mix through the second formula.
                if ((t ^ acc) == v) {
                    h = t + (acc >>> (acc & 0x1f));
                    acc += (v + mix) * 623;
                } else {
                    h = t - ((v + mix) * 615 - Integer.rotateLeft(t, acc & 0x1f));
                }
                int u = mix ^ Integer.rotateLeft(acc, h & 0x1f);
                mix = u + ((seed + u) * 131 - (Integer.bitCount(acc) ^ h));
            }
        }
        return (long) (Integer.rotateLeft(h, 31) - mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one int per element of the first 32. For each element, two bits of acc shifted
     * right by mix's low five bits choose one of four updates, and two derived words then fold
     * into mix.
     */
    public int[] pairTransform(int[] a) {
        int acc = seed;
        int h = 447086294;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5fed6;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int t = h + (acc ^ mix);
            // Precedence applies the shift before & 3, so r is in 0..3 and the final else covers r
            // == 3.
            int r = acc >> (mix & 0x1f) & 3;
            if (r == 0) {
                acc += acc ^ v;
            } else if (r == 1) {
                acc *= acc;
            } else if (r == 2) {
                t = Integer.bitCount(acc) ^ acc ^ ((acc | acc) ^ acc & 0x18c);
            } else {
                acc -= mix + t;
            }
            int u = t - ((t | acc) ^ t & 0x355);
            int[] b = new int[]{ (seed | acc) ^ acc & 0x48, v ^ u };
            for (int j = 0; j < 2; j++) {
                int w = b[j];
                mix ^= mix - w - (u - w);
            }
            h = u + (u ^ mix);
            out[i] = Integer.rotateLeft(h, 12) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map with keys of prefix + String.valueOf(key) + an unsigned
     * hex state value and values passed through String.valueOf, as prefixMapKeys does; only the
     * state mixing differs.
     */
    public Map<String,String> rekeyMap(Map<String,String> src, String prefix) {
        int acc = seed;
        int h = 447085617;
        int mix = Integer.reverse(acc) ^ 0x1aa5fc31;
        Map<String,String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // Equivalent to acc & ~0x3c2, since xoring acc with its own 0x3c2 bits clears them.
            acc = acc & 0x3c2 ^ (acc | acc);
            // Integer.reverseBytes(0) is 0, so this compares acc with h.
            if ((Integer.reverseBytes(0) ^ acc) > h) {
                Integer.reverse(mix);
            } else {
                mix -= acc + mix ^ seed * acc;
            }
            int t = mix * mix;
            int u = hc * acc;
            h = t - (u ^ acc >>> (seed & 0x1f));
            mix = (mix ^ (acc >>> (seed & 0x1f)) - (seed ^ acc)) + acc * h;
            // A generated key equal to an earlier one replaces that entry's value in out.
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) + mix ^ acc);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed: a four-word table built from h and t is folded into h by
     * multiplication, and the branch tests whether a masked acc equals v.
     */
    public int mixInt(int v) {
        int acc = seed ^ v;
        int h = 0x1aa5fd3e ^ Integer.reverseBytes(acc);
        int t = Integer.rotateRight(h, acc & 0x1f) ^ 0x100;
        // Each word of s is computed from the starting h and t, before the loop changes h.
        int[] s = new int[] { t + v, h >>> (h & 0x1f), (h + h) * 387, Integer.reverse(t) ^ h };
        for (int q = 0; q < 4; q++) h += s[q] * h;
        int u = t ^ (Integer.lowestOneBit(seed) ^ t);
        int z;
        if (((acc | seed) ^ acc & 0x148) == v) {
            z = u + (h - h ^ seed + u);
            acc ^= acc * acc;
        } else {
            z = u - (v * u ^ (acc + h) * 587);
        }
        return Integer.rotateLeft(z, 14) - h ^ acc;
    }

    /**
     * Derives two positive numbers from a, b and the mixed state, takes their greatest common
     * divisor and xors it with a final int mixing value extended to long.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int h = 447086072;
        int mix = Integer.reverseBytes(acc) ^ 0x1aa5fdf8;
        for (int s = 0; s < 2; s++) {
            h += h ^ a;
            acc = h >> (acc & 0x1f) ^ (Integer.bitCount(h) ^ mix);
        }
        int t = mix + acc ^ ((acc | h) ^ acc & 0x15d);
        int u = h ^ (Integer.bitCount(acc) ^ h);
        int w = t - (u >> (t & 0x1f));
        int z = acc - (u + a + w * a);
        // Math.abs on a long avoids int overflow for Integer.MIN_VALUE, and adding a low byte plus
        // 1 makes x and y at least 1, so the first divisor is non-zero and the loop ends with x >
        // 0. Example: a = 4, z & 0xff = 1, b = 2, u & 0xff = 1 give x = 6, y = 4, and the loop
        // leaves x = 2.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) { long r = x % y; x = y; y = r; }
        // z ^ (rotateLeft(u, 16) - w) is an int sign-extended to long before the xor, so a
        // negative value flips all high 32 bits of the gcd.
        return x ^ (z ^ Integer.rotateLeft(u, 16) - w);
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters from 32 to 95,
     * feeding each character into u, h and w.
     */
    public String encodeText(String s) {
        int acc = seed;
        int h = 447085873;
        int mix = Integer.reverse(acc) ^ 0x1aa5fd31;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int t = mix + (h + seed);
            int u = t + ((h & 0x376 ^ (h | t)) + (acc ^ ch));
            h = (u | ch) ^ u & 0x27d ^ seed + acc;
            // Four rounds set u to acc - u and then acc to u with its 0x328 bits cleared, since (u
            // | u) ^ (u & 0x328) equals u & ~0x328.
            for (int q = 0; q < 4; q++) {
                u = acc - u;
                acc = (u | u) ^ u & 0x328;
            }
            int w = u + (h * ch - (ch + u));
            for (int q = 0; q < 4; q++) {
                w ^= Integer.rotateLeft(acc, h & 0x1f) ^ w >>> (seed & 0x1f);
            }
            mix = w - (w * w - h * w);
            // Six state bits plus 32 choose the output character.
            sb.append((char) (((Integer.rotateLeft(h, 14) - mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, first to last, into 64 bits; each long is reduced to an int by xoring
     * its halves and then mixed into h over two rounds.
     */
    public long foldLongs(long[] a) {
        int acc = seed;
        int h = 447085864;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fd28;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            long l = a[i];
            int v = (int)(l ^ (l >>> 32));
            // Arithmetic shift of mix by the element's low five bits.
            h += mix >> (v & 0x1f);
            int t = mix ^ (Integer.highestOneBit(seed) ^ mix);
            for (int j = 0; j < 2; j++) {
                h = (h ^ (Integer.rotateLeft(acc, h & 0x1f) ^ (Integer.reverseBytes(v) ^ t))) + (acc + t ^ acc + acc);
            }
            // mix is reset from acc and the current element each step, so earlier mix values reach
            // later steps only through h and acc.
            mix = acc ^ v;
            if ((Integer.highestOneBit(1) ^ acc) == acc) {
                mix += Integer.reverse(seed) ^ mix ^ (mix ^ mix);
            } else {
                acc -= (mix + h) * 109;
            }
        }
        // (rotateLeft(h, 23) + mix) ^ acc forms the high word and h the unsigned low word.
        return (long) (Integer.rotateLeft(h, 23) + mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a hex tag in 0..1f, as
     * countStrings does; here two state bits select one of four updates per element.
     */
    public Map<String,Integer> countTrimmedWords(String[] a) {
        int acc = seed;
        int h = 447086374;
        int mix = Integer.bitCount(acc) ^ 0x1aa5ff26;
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String s = a[i];
            int hc = s == null ? 0 : s.hashCode();
            h = h - (((acc | acc) ^ acc & 0x249) - (h ^ mix)) + acc;
            for (int s2 = 0; s2 < 1; s2++) {
                if (acc + s2 >= h) {
                    h = mix + acc ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    h += Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            int t = acc ^ mix ^ (h ^ mix);
            acc = (t >> (t & 0x1f)) + (t >> (mix & 0x1f));
            // s3 is in 0..3, and the string's hashCode enters the state only in case 2.
            int s3 = (acc ^ mix) & 3;
            if (s3 == 0) {
                acc += Integer.rotateLeft(acc, seed & 0x1f) ^ h * mix;
            } else if (s3 == 1) {
                mix = Integer.lowestOneBit(seed) ^ h ^ mix;
            } else if (s3 == 2) {
                mix -= hc * h;
            } else if (s3 == 3) {
                acc -= (mix + acc) * 151 - ((acc | acc) ^ acc & 0x3c7);
            } else {
                mix -= (h | h) ^ h & 0x22b;
            }
            // Null elements contribute an empty text part, so they are keyed by the tag alone.
            String k = (a[i] == null ? "" : a[i].trim())
                + Integer.toHexString((Integer.rotateLeft(h, 7) + mix ^ acc) & 0x1f);
            Integer x = m.get(k);
            m.put(k, (x == null ? 0 : x) + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, closing a piece whenever the lowest
     * bit of the finishing value is zero; joining the returned array gives the first 64
     * characters.
     */
    public String[] splitBoundaries(String s) {
        int acc = seed;
        int h = 447086074;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fdfa;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = acc + ((h >> (acc & 0x1f)) - (acc << (mix & 0x1f)));
            int u = t - (Integer.reverseBytes(h) ^ t);
            int w = u - (u - mix);
            h ^= (w | h) ^ w & 0xea;
            for (int s2 = 0; s2 < 4; s2++) {
                // Per round, a signed test chooses between subtracting mix squared or subtracting
                // (w ^ s2) + mix * s2.
                h -= ((seed | h) ^ h & 0x2f1) >= w ? mix * mix : (w ^ s2) + mix * s2;
            }
            acc = w ^ h - mix;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 17) - mix ^ acc) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives two positive numbers from a, b and the state, runs Euclid's algorithm on them and
     * xors the gcd with a sign-extended int mixing value. a and b are also used separately, not
     * only through a ^ b.
     */
    public long combinePair(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fdec;
        int h = 447086060 - ((acc >> (acc & 0x1f)) + (Integer.reverse(acc) ^ 0x1aa5fdec));
        int t;
        if (((h | mix) ^ h & 0x2e1) < h) {
            h -= (acc + h) * 491;
            t = acc * seed ^ h + mix;
        } else {
            t = acc - (h + a);
        }
        int u = h + ((Integer.highestOneBit(seed) ^ h) - (Integer.lowestOneBit(t) ^ mix));
        for (int s = 1; s >= 0; s--) {
            t = t - (Integer.reverse(t) ^ u ^ ((mix | t) ^ mix & 0x25d)) - (u - s);
        }
        int w = mix + (seed ^ u);
        // Both values are at least 1, so y starts non-zero and the loop ends with the gcd in x;
        // Math.abs on a long handles Integer.MIN_VALUE without overflow.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) { long r = x % y; x = y; y = r; }
        return x ^ (t ^ Integer.rotateLeft(u, 30) - w);
    }

    /**
     * Places each of the first 32 ints into one of 16 state-chosen buckets, storing v ^ mix. The
     * TreeMap lists buckets in ascending number, not first use, and only buckets that were used
     * appear.
     */
    public Map<Integer,List<Integer>> bucketSorted(int[] a) {
        int acc = seed;
        int h = 447086362;
        int mix = Integer.bitCount(acc) ^ 0x1aa5ff1a;
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < L; i++) {
            int v = a[i];
            // Two bits pick the update: 0 and 1 have their own branches, and values 2 and 3 share
            // the last one.
            int sel = (Integer.lowestOneBit(v) ^ h) & 3;
            if (sel == 0) {
                h += mix - v;
            } else if (sel == 1) {
                mix -= acc * h;
            } else {
                acc ^= acc >> (seed & 0x1f);
            }
            int t = (Integer.reverse(acc) ^ mix) - (mix + mix) * 881;
            h = h - (acc + seed + ((seed | acc) ^ acc & 0x289)) - ((t | acc) ^ t & 0x167);
            mix = t - (t >>> (v & 0x1f));
            for (int j = 0; j < 2; j++) {
                mix += (h >> (h & 0x1f)) - (h << (mix & 0x1f));
            }
            // Clearing the sign bit keeps % 16 in 0..15; for example a masked value of 37 goes to
            // bucket 5.
            int b = ((Integer.rotateLeft(h, 14) ^ acc ^ mix) & 0x7fffffff) % 16;
            List<Integer> lst = m.get(b);
            if (lst == null) { lst = new ArrayList<>(); m.put(b, lst); }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, read last to first, into segments holding reversed text; a
     * segment closes when bit 1 (value 2) of the finishing value is zero.
     */
    public List<String> splitSegments(String s) {
        int acc = seed;
        int h = 447085857;
        int mix = Integer.reverse(acc) ^ 0x1aa5fd21;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int t = h + (mix & 0x296 ^ (mix | mix) ^ h - acc);
            // These two lines set mix to 0 and h to t, so the previous mix reaches this step only
            // through t.
            mix = t - t;
            h = t - (t ^ t);
            acc ^= h >> (seed & 0x1f);
            // s2 takes 2 then 1, giving rotation amounts of 2 and 1.
            for (int s2 = 2; s2 > 0; s2--) {
                h += ((mix | mix) ^ mix & 0x123) + Integer.rotateLeft(mix, mix & 0x1f);
                mix = Integer.rotateRight(mix, s2 & 0x1f) ^ (acc ^ s2);
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 14) ^ acc ^ mix) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Passes v through mixIntE of a new HashMixer3 on each call, then mixes that result w with
     * this seed; w appears both at the start and in the final xor.
     */
    public int scrambleInt(int v) {
        int w = new HashMixer3().mixIntE(v);
        int acc = seed ^ w;
        int h = 447086255;
        int mix = Integer.reverse(acc) ^ 0x1aa5feaf;
        // acc ^ w equals seed because acc is seed ^ w, so this branch depends only on seed being
        // below 31 as a signed int; the default 675261 takes the else branch.
        if ((acc ^ w) < 31) {
            acc -= (seed | mix) ^ mix & 0x37a;
            mix = (Integer.bitCount(447086255) ^ acc) - (mix + acc);
        } else {
            h = 447086255 - (mix >>> (w & 0x1f) ^ 0x1aa5fc8d);
        }
        int t = acc - mix ^ h;
        int u = acc >>> (t & 0x1f) ^ acc - t;
        for (int s = 0; s < 1; s++) {
            if (((t | t) ^ t & 0x222) == s) {
                t ^= (u | acc) ^ u & 0x2ca;
            } else {
                acc -= t >> (seed & 0x1f);
            }
        }
        // By precedence the result is rotateLeft(...) ^ acc ^ (u - (w ^ u)).
        return Integer.rotateLeft(t + (t - t - Integer.rotateRight(acc, seed & 0x1f)), 13) ^ acc ^ u - (w ^ u);
    }

    /**
     * Mixes one int with seed: v enters through acc at the start and again through (v + h) * 773.
     */
    public int mixSimple(int v) {
        int acc = seed ^ v;
        int mix = Integer.bitCount(acc) ^ 0x1aa5fdbc;
        int u = acc ^ (mix ^ acc) + Integer.rotateLeft(mix, seed & 0x1f);
        int h = 447086012 - (seed ^ u ^ (u + seed) * 847);
        for (int q = 0; q < 3; q++) h ^= mix ^ mix;
        int w = (v + h) * 773 ^ mix;
        return w ^ (u + (w ^ w ^ (u ^ w)) ^ Integer.rotateLeft(h, 10));
    }

    /**
     * Folds up to 32 longs into 64 bits, reading from the last of the first L elements back to the
     * first; each long is reduced to an int by xoring its halves.
     */
    public long foldLongPairs(long[] a) {
        int acc = seed;
        int h = 447086078;
        int mix = Integer.reverse(acc) ^ 0x1aa5fdfe;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            // a[L - 1 - i] visits indices L - 1 down to 0, so for an array longer than 32 only
            // indices 31 down to 0 are read.
            long l = a[L - 1 - i];
            int v = (int)(l ^ (l >>> 32));
            int t = mix * seed + (mix + seed);
            h = t ^ acc - t + (t >>> (seed & 0x1f));
            int u = mix ^ ((h | acc) ^ h & 0x92);
            // Three derived words are folded into u in order, each added to h and xored in with
            // masked seed and h bits.
            int[] d = new int[]{ u - h, h ^ v, h + u };
            for (int q = 0; q < 3; q++) {
                u ^= (seed | h) ^ h & 0x59 ^ d[q] + h;
            }
            // q runs 1 then 0, so acc is updated twice by adding (acc + v) * 945, and u is
            // doubled-with-xor twice.
            for (int q = 1; q >= 0; q--) {
                acc += (acc + v) * 945;
                u += u ^ q;
            }
            acc += Integer.rotateRight(h, v & 0x1f);
            mix = u ^ seed + acc;
        }
        // rotateLeft(h, 27) ^ acc ^ mix is the high word and h the unsigned low word; null or
        // empty input returns the start-state hash.
        return (long) (Integer.rotateLeft(h, 27) ^ acc ^ mix) << 32 ^ h & 0xffffffffL;
    }
}
