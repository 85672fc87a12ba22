/*
 * Provides deterministic integer mixing routines that turn ints, longs, strings, byte arrays, int
 * matrices and string maps into hashes, packed long sequences, bucketed or sorted arrays, split
 * strings and counted keys. Each method starts from the public seed plus fixed constants and runs
 * its own local state (mix, s, h, u, t and similar) over its input. The output is then read off
 * that state. The class holds no state besides seed and tag, and no method assigns either, so a
 * result depends only on the arguments and the seed current at the call. Inputs are capped at 32
 * elements, 64 characters, 16 by 16 matrix cells or 64 generated items, and null inputs are
 * treated as empty. Long results that pack two words take the high 32 bits from a rotated
 * combination and the low 32 bits from s or u read as unsigned.
 */
package app.hash135;

import app.hash65.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines keyed by {@link #seed}.
 */
public final class MixHasher4 {
    public final long tag = 888918206L;
    /**
     * Public and mutable; every method reads it on each call, so changing it between calls changes
     * every later result, while no method here writes it.
     */
    public int seed = 119457;

    /**
     * Hashes one int through a fixed, branch-free run of steps: x goes through mixSingle on a new
     * HashMixer5, the result is folded with seed into h, and h drives p and q. All arithmetic
     * wraps modulo 2^32, so overflow is part of the mix rather than an error.
     */
    public int mixInt(int x) {
        int[] t = new int[4];
        // A fresh HashMixer5 is built on every call; mixed feeds both h here and the rotation
        // distance of w at the end, so it reaches the result twice.
        int mixed = new HashMixer5().mixSingle(x);
        int h = seed ^ mixed;
        int r = Integer.reverse(h) ^ 0x34FBD236;
        int base = seed;
        // & binds tighter than ^ and * tighter than ^, so this is r ^ (888918582 * base + ((h | r)
        // ^ (h & 0xBA))).
        int u = r ^ 888918582 * base + ((h | r) ^ h & 0xBA);
        // u >> (u & 31) is an arithmetic shift, so a negative u keeps its sign; Java uses only the
        // low five bits of a shift count, and & 31 makes that explicit.
        int p = u - (u >> (u & 31)) + Integer.rotateLeft(888918582, base & 31);
        int q = h + ((p + h) * 161 - (h << (h & 31)));
        t[0] = p * q;
        t[1] = 888918562;
        t[2] = (seed | p) ^ p & 0x2DB;
        t[3] = q * 888918582;
        for (int i = 0; i < 4; i++) q = 888918582 + p + (Integer.reverseBytes(t[i]) ^ p);
        int w = ((q | q) ^ q & 0x2EC) + Integer.rotateRight(q, mixed & 31);
        // + binds tighter than ^, so this returns (rotateLeft(888918582, 23) + p) ^ w.
        return Integer.rotateLeft(888918582, 23) + p ^ w;
    }

    /**
     * Produces one long per input position, at most 32. out[i] is the XOR of every packed word
     * from index 0 through i, so each entry depends on every earlier step. A null array yields an
     * empty array.
     */
    public long[] hashLongs(int[] arr) {
        int mix = seed;
        int s = 888918488;
        int h = Integer.reverse(mix) ^ 0x34FBD1D8;
        // Example: a 50-element array gives max = 32 and only its first 32 positions are visited;
        // null gives 0 and the loop does not run.
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[max];
        long prev = 0;
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                h += seed * mix;
                s = (s ^ mix) + (s >> (s & 31));
            }
            mix -= h;
            s = (s + (h + mix) * 419) * h;
            // Parsed as ((long) (rot - h ^ mix) << 32) ^ (s & 0xFFFFFFFFL). Masking s keeps it
            // unsigned, so s = -1 contributes 4294967295 to the low word and does not sign-extend
            // over the high word.
            prev ^= (long) (Integer.rotateLeft(s, 10) - h ^ mix) << 32 ^ s & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Distributes up to the first 32 values into buckets 0 to 3, keyed in a TreeMap so buckets
     * iterate in ascending order and only buckets that got a value appear. Each stored value is x
     * ^ b; b is set once and never reassigned here, so XOR with the same b recovers x.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int mix = seed;
        int s = 888918241;
        int b = Integer.bitCount(mix) ^ 0x34FBD0E1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // mix carries over from element to element, so the bucket of a value depends on all
            // earlier values, not on x alone.
            mix = mix + (mix ^ x ^ Integer.rotateRight(b, x & 31)) ^ (b + s) * 71;
            s += b - mix;
            Integer.rotateRight(s, b & 31);
            for (int j = 0; j < 2; j++) {
                mix += Integer.highestOneBit(seed) ^ mix;
            }
            // Clearing the sign bit keeps the bucket non-negative: Java's % takes the sign of the
            // dividend, so -7 % 4 is -3, while (x & 0x7FFFFFFF) % 4 always lies in 0 to 3.
            int bucket = ((Integer.rotateLeft(s, 11) - b ^ mix) & 0x7FFFFFFF) % 4;
            List<Integer> list = map.get(bucket);
            // Lists are created on first use, so no bucket ever maps to an empty list.
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ b);
        }
        return map;
    }

    /**
     * Combines two ints with seed. A first branch decides whether s or t is set up, then a
     * four-way switch picks one more update before a fixed final mix.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int s = 888918759;
        int t = Integer.reverse(h) ^ 0x34FBD2E7;
        // The comparison is signed, so the branch depends on both the byte pattern of t and its
        // sign.
        if ((Integer.reverseBytes(t) ^ t) < t) s = 0x34FBD2E7 ^ (Integer.lowestOneBit(a) ^ t);
        else t ^= (seed ^ t) - (t + 888918759);
        // Shift binds tighter than &, so op is (t << (a & 31)) & 3, in 0 to 3. When a & 31 is 2 or
        // more, the two low bits are zero-filled and op is 0.
        int op = t << (a & 31) & 3;
        switch (op) {
            case 0: h ^= t - seed; break;
            case 1: t -= Integer.highestOneBit(a) ^ h; break;
            case 2: h = (t >>> (t & 31)) ^ (t ^ s); break;
            default: t -= h + a;
        }
        int p = (a + t) * 537;
        int base = seed;
        int q = t + (p + s * base);
        int r = s + (s + q);
        // The final ^ h applies after the subtraction: (rotateLeft(...) - q) ^ h.
        return Integer.rotateLeft(r - (base * q - (q >>> (r & 31))), 7) - q ^ h;
    }

    /**
     * Branch-free mix of one int. t depends only on the bit count of seed ^ x, f[0] brings in x
     * itself, and u grows through three self-shifts whose distances come from f.
     */
    public int mixValue(int x) {
        int[] f = new int[3];
        int h = seed ^ x;
        int u = 888918739;
        int t = Integer.bitCount(h) ^ 0x34FBD2D3;
        int m = h - (h - t);
        f[0] = (x + t) * 823;
        f[1] = m - m;
        f[2] = Integer.rotateLeft(t, 19);
        // Each step adds u shifted left by the low five bits of f[i]. A distance of 0 doubles u,
        // and bits pushed past bit 31 are lost.
        for (int i = 0; i < 3; i++) u += u << (f[i] & 31);
        int r = seed + u;
        int w = r + (((u | u) ^ u & 0x2F7) + (r ^ r));
        // Parsed as (rotateLeft(u, 23) + t) ^ (((t | w) ^ (t & 0x314)) + (w >>> (u & 31))).
        return Integer.rotateLeft(u, 23) + t ^ ((t | w) ^ t & 0x314) + (w >>> (u & 31));
    }

    /**
     * Hashes up to the first 64 characters of s, from the last of those back to the first, with x
     * and seed as the starting key. Null is hashed like the empty string, whose result comes from
     * the initial state alone.
     */
    public int hashString(String s, int x) {
        int h = x ^ seed;
        int u = 888918938;
        int t = Integer.reverseBytes(h) ^ 0x34FBD39A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backward over the capped prefix: for "abc" the loop sees 'c', 'b',
            // 'a', and for a 100-character string it starts at index 63, not at the end.
            char c = s.charAt(n - 1 - i);
            t -= h ^ h ^ u + u;
            for (int k = 0; k < 2; k++) t ^= (seed + u) * 313 - (Integer.reverseBytes(u) ^ h);
            // Only the low five bits of c set the rotation, so 'A' (65) and 'a' (97) both rotate
            // by 1. bitCount(c) on the next line, 2 against 3, still tells them apart.
            int p = u - Integer.rotateLeft(u, c & 31);
            u = p ^ (Integer.bitCount(c) ^ h ^ p - seed);
        }
        return Integer.rotateLeft(u, 6) - t ^ h;
    }

    /**
     * Builds up to 32 derived ints, one per input position, from the running state and each input
     * value. It then sorts them in place, ascending or descending by desc. The output holds the
     * derived values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int mix = seed;
        int s = 888918574;
        int h = Integer.reverse(mix) ^ 0x34FBD22E;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            // highestOneBit(s) ^ s clears the top set bit. For negative s that is the sign bit,
            // leaving a non-negative value greater than s. For positive s the value drops below s,
            // and for 0 both sides are equal, so the first branch runs exactly when s is negative.
            if ((Integer.highestOneBit(s) ^ s) > s) h += mix - s - (mix ^ mix);
            else mix += h - h;
            int p = h - ((h ^ mix) - (Integer.reverseBytes(h) ^ h));
            int q = p - (Integer.reverseBytes(s) ^ p);
            h = q + (((q | s) ^ q & 0x18E) + ((mix | v) ^ mix & 0x21));
            // The low five bits of v set the rotation of s; this is where the input value enters
            // the state.
            s = Integer.rotateLeft(s, v & 31) - (mix - mix);
            out[i] = Integer.rotateLeft(s, 22) ^ mix ^ h;
        }
        // selection sort
        for (int i = 0; i < max; i++) {
            // Selection sort: for each slot i, the inner loop finds the extreme of out[i..max-1]
            // and swaps it into place. With strict comparison the first of several equal values
            // stays as pick, and a swap with itself when pick == i changes nothing. At most 32
            // elements are sorted.
            int pick = i;
            for (int j = i + 1; j < max; j++) {
                // desc selects > (largest first) or < (smallest first). Comparisons are signed, so
                // negative ints come before positive ones in ascending order.
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Like hashLongs, but each packed word is added into chain with 64-bit wraparound instead of
     * XORed. seq[i] records the running sum after element i.
     */
    public long[] hashIntsWide(int[] arr) {
        int mix = seed;
        int s = 888918966;
        int h = Integer.bitCount(mix) ^ 0x34FBD3B6;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        long[] seq = new long[total];
        long chain = 0;
        for (int i = 0; i < total; i++) {
            int x = arr[i];
            // Reads as mix -= ((h | h) ^ (h & 0x34A)) ^ (h * h), since & binds tighter than ^ and
            // * tighter than both.
            mix -= (h | h) ^ h & 0x34A ^ h * h;
            for (int r = 0; r < 2; r++) {
                int p = Integer.highestOneBit(h) ^ s;
                int q = h - (p ^ (mix + seed) * 275);
                h = q ^ (s >>> (seed & 31) ^ ((seed | q) ^ q & 0x45));
            }
            // h >> (h & 31) is arithmetic. w then changes s, whose low five bits become the shared
            // distance sh below.
            int w = h >> (h & 31);
            s -= w;
            int sh = s & 31;
            // sh serves both the rotation of w and the arithmetic shift of s, so the two use the
            // same distance.
            h = Integer.rotateRight(w, sh) + (s >> sh);
            chain += (long) (Integer.rotateLeft(s, 5) ^ mix ^ h) << 32 ^ s & 0xFFFFFFFFL;
            seq[i] = chain;
        }
        return seq;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map under a rewritten key: prefix, then
     * String.valueOf of the original key, then a hex suffix from the running state. Values pass
     * through String.valueOf, so a null value or key becomes the text "null".
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int s = 888918327;
        int h = Integer.bitCount(mix) ^ 0x34FBD137;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map rather than throwing; a null prefix is treated as empty
        // on the next line.
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        // Entries are taken in the input map's iteration order and the state carries over, so the
        // same key can get a different suffix when the map orders its entries differently.
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = Integer.rotateRight(s, s & 31) + (h << (seed & 31));
            for (int i = 3; i > 0; i--) {
                hash = hash + ((hash + hash) * 537 ^ s - s) ^ s * i + ((mix | mix) ^ mix & 0x3B0);
            }
            int q = mix - ((hash | mix) ^ hash & 0x26D ^ (Integer.reverse(s) ^ mix));
            int r = hash + (s - hash - (hash ^ hash));
            int w = q ^ s + q;
            int rot = Integer.rotateLeft(w, w & 31);
            mix = rot - s * seed;
            s ^= (mix >> (mix & 31)) - (mix ^ r);
            h = (seed * s ^ s + mix) + r;
            // toHexString prints the int as unsigned, so a negative value gives eight digits, for
            // example -1 gives ffffffff. If two entries build the same key, put keeps the later
            // value at the first entry's position.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(s, 17) ^ mix ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes up to the first 32 values into buckets 0 to 8. Values are visited from the last
     * of those back to the first, so each bucket list holds its values in reverse input order.
     * Each stored value is v XORed with b as just updated.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] arr) {
        int mix = seed;
        int s = 888919017;
        int b = Integer.reverse(mix) ^ 0x34FBD3E9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Parses as ((s + mix) * 491) & 3; cases 2 and 3 both fall to the default.
            switch ((s + mix) * 491 & 3) {
                case 0: b = (s + seed) * 251 - ((seed | s) ^ s & 0x170); break;
                case 1: s ^= b * mix; break;
                default: mix -= mix * s;
            }
            // s ^ s cancels, so this leaves s equal to mix.
            s ^= s ^ mix;
            b ^= s + v;
            mix ^= (b | s) ^ b & 0x57;
            // Clearing the sign bit before % 9 keeps buckets in 0 to 8.
            int bucket = ((Integer.rotateLeft(s, 2) + b ^ mix) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // b was just updated with s + v, so the stored value is not a fixed XOR of v and
            // cannot be undone without replaying the state.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Produces one byte per input byte, at most 32, keyed by seedExtra and seed. Each output is
     * the low 8 bits of an int built from the running h, u and t.
     */
    public byte[] mixBytes(byte[] data, int seedExtra) {
        int h = seedExtra ^ seed;
        int u = 888918858;
        int t = Integer.reverseBytes(h) ^ 0x34FBD34A;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int r = 0; r < 4; r++) {
                t = h - u;
                u -= t - seed;
            }
            int p = (h | u) ^ u & 0x364;
            u += t;
            h = p & 0x3C4 ^ (p | p);
            // The (byte) cast keeps only bits 0 to 7, so an int of 0x1FF becomes (byte) 0xFF,
            // which is -1.
            out[i] = (byte) (Integer.rotateLeft(u, 24) ^ h ^ t);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, from the last of those back to the first, into one packed
     * long. With a null or empty array the loop is skipped and the result comes from the starting
     * state alone.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int s = 888918919;
        int b = Integer.bitCount(mix) ^ 0x34FBD387;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // XORs the high word into the low word: for lv = 0x0000000100000002, lv >>> 32 is 1
            // and the int cast of the XOR is 3.
            int t = (int) (lv ^ lv >>> 32);
            s = (s + b) * 779;
            // The branch follows b's running value; case 2 leaves mix and s unchanged for this
            // element.
            switch ((seed + b) * 303 & 3) {
                case 0: mix += b ^ Integer.reverseBytes(mix); break;
                case 1: s = Integer.rotateRight(s, mix & 31) ^ (b ^ Integer.highestOneBit(s)); break;
                case 2: break;
                default: mix -= s;
            }
            int sh = mix & 31;
            int w = (mix >>> sh) - (s + s) ^ s * mix;
            for (int k = 0; k < 4; k++) {
                w += mix + w + Integer.rotateRight(w, t & 31);
                s ^= Integer.rotateRight(mix, sh);
            }
            b = s ^ mix;
            // t, the folded element, enters mix here, scaled with b by 921, so each element
            // reaches the state of the next round.
            mix ^= s - b - (t + b) * 921;
        }
        // Packs the high word from rotateLeft(s, 11) - b ^ mix and the low word from s as
        // unsigned, as in hashLongs.
        return (long) (Integer.rotateLeft(s, 11) - b ^ mix) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Cuts up to the first 64 characters into consecutive, non-empty pieces, ending a piece after
     * a character whenever bit 1 of a state-derived value is zero. Joined in order, the pieces
     * give back that prefix.
     */
    public String[] splitString(String s0) {
        int mix = seed;
        int s = 888918686;
        int h = Integer.reverse(mix) ^ 0x34FBD29E;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            switch ((Integer.bitCount(mix) ^ mix) & 3) {
                case 0: s ^= mix >>> (mix & 31); break;
                case 1: h -= (h + seed) * 861 + (seed ^ s); break;
                default: h += h - seed;
            }
            int p = mix ^ ((s | mix) ^ s & 0x3AE) + (Integer.reverse(mix) ^ h);
            mix = p + p * h - (h ^ h);
            h *= s;
            sb.append(c);
            // Only bit 1 is tested (& 2). After a cut a new builder starts, so the next character
            // opens a fresh piece.
            if (((Integer.rotateLeft(s, 31) + h ^ mix) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Characters after the last cut form the final piece. For empty or null input nothing is
        // added and an empty array is returned.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same shape as sortInts: one derived int per input position, at most 32, from the running
     * state, then selection-sorted by desc.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int mix = seed;
        int s = 888919138;
        int h = Integer.reverseBytes(mix) ^ 0x34FBD462;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (Integer.rotateRight(s, 0) <= 27) h ^= seed ^ h;
            else s += s << (mix & 31);
            // + binds tighter than &, so op is (s + mix) & 3; op 0 and 3 leave s and mix as they
            // are.
            int op = s + mix & 3;
            if (op == 1) s += mix * h + (h & 0xD4 ^ (h | mix));
            else if (op == 2) mix ^= (s ^ h) - (s << (h & 31));
            int w = s + s + (Integer.highestOneBit(seed) ^ mix);
            mix = (mix + w) * 829 ^ (Integer.reverseBytes(w) ^ w);
            h = w ^ Integer.rotateRight(w, w & 31);
            out[i] = Integer.rotateLeft(s, 21) - h ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortInts: strict comparison, signed order, n at most 32.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string, or "" for null,
     * plus a hex suffix from the running state. Equal strings share a count only when their
     * suffixes match. Keys iterate in the order they were first seen.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int s = Integer.reverse(mix) ^ 0x34FBD3B5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            if (v != null) v.hashCode();
            s -= seed * mix;
            int p = mix - (s >>> (mix & 31));
            int q = p + (p + s) * 443;
            for (int j = 2; j >= 0; j--) {
                // The left side is a fixed value for each j, compared with s. Both branches
                // rewrite s from q, three times per element.
                if (((0x34FBD3B5 | j) ^ 0x184) != s) s = seed + 888918965 + 888918965 * q;
                else s -= q - j;
            }
            mix = q - (((seed | 0x34FBD3B5) ^ 0x34) + Integer.rotateLeft(s, 21));
            // & 31 limits the suffix to 0 to 31, so toHexString gives "0" to "1f" in lowercase; "
            // ab " with suffix 26 becomes "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(888918965, 12) + s ^ mix) & 31);
            Integer c = map.get(key);
            // A new key starts at 1 and a repeated key is incremented; the LinkedHashMap keeps it
            // in its first position.
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverse(h) ^ 0x34FBD23C;
        int p = 888918588 + (seed * h - (t - h));
        int q = t + ((Integer.reverseBytes(t) ^ t) + (t ^ h));
        int u = p ^ a;
        int w = u ^ seed * u;
        int r = w ^ (h * q ^ (w ^ h));
        int m = r + (((q | h) ^ q & 0x1EC) - (r - h));
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (m & 0xFF) + 1L;
        while (y != 0) { long tmp = x % y; x = y; y = tmp; }
        return x ^ (h ^ Integer.rotateLeft(m, 5) - q);
    }

    /**
     * Uses the same key scheme as countStrings, but the state is driven by each string's hashCode
     * (0 for null), so the suffix depends on content as well as on position.
     */
    public Map<String, Integer> countHashed(String[] arr) {
        int mix = seed;
        Integer.reverse(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int s = 888919005;
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int hv = v == null ? 0 : v.hashCode();
            int p = (mix >> (hv & 31)) + (mix ^ mix);
            // s - s is zero, so this branch runs for positive hash codes; zero, negative and null
            // elements take the else branch.
            if (s - s < hv) {
                int d = p - (Integer.rotateRight(s, s & 31) - (seed + mix));
                p = d - (d + hv - (d - hv));
            } else {
                mix = mix - p ^ (Integer.lowestOneBit(p) ^ p);
            }
            mix = Integer.rotateLeft(p, mix & 31);
            int q = s + (mix - p);
            int w;
            // The low two bits of bitCount(p) ^ p choose among three formulas; values 2 and 3 both
            // use the default.
            switch ((Integer.bitCount(p) ^ p) & 3) {
                case 0: w = q ^ mix * hv; break;
                case 1: w = (mix + hv) * 471; break;
                default: w = q ^ p * mix;
            }
            s = w ^ hv * mix - (p - seed);
            // The suffix comes from s, mix and p after this element's update, masked to 0 to 31 as
            // in countStrings.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 20) ^ mix ^ p) & 31);
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Emits one character per input character, up to 64, so the output length equals the capped
     * input length.
     */
    public String hashToChars(String s0) {
        int mix = seed;
        int s = 888918575;
        int h = Integer.reverseBytes(mix) ^ 0x34FBD22F;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s0.charAt(n - 1 - i);
            int t = h + (mix - seed);
            mix += Integer.lowestOneBit(mix) ^ mix;
            switch ((mix ^ mix) & 3) {
                case 0: s ^= t - mix; break;
                case 1: s = (seed + mix) * 389 - (s + mix) * 473; break;
                default: s = s ^ t ^ (seed ^ mix);
            }
            h = t ^ s >> (seed & 31);
            // & 0x3F gives 0 to 63, and + 32 shifts that to 32 to 95, so each output char lies
            // between space (0 maps to 32) and '_' (63 maps to 95).
            out.append((char) (((Integer.rotateLeft(s, 11) + h ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Scans up to the first 32 elements, computes a value from the running state and each element,
     * and returns the last index whose value equals target, or -1 if none does. It never stops at
     * a match, so every examined element still updates the state.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int u = 888918443;
        int t = Integer.reverse(h) ^ 0x34FBD1AB;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int k = -1;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int m = t + ((Integer.bitCount(h) ^ h) + Integer.rotateLeft(u, seed & 31));
            h -= (Integer.highestOneBit(m) ^ m) - m * h;
            t = m ^ (h >> (h & 31)) - (h + v) * 897;
            int q = (t << (u & 31)) + (Integer.highestOneBit(seed) ^ h);
            for (int rr = 3; rr >= 0; rr--) {
                t += (h >> (v & 31)) - q * t;
                h = Integer.rotateLeft(t, rr & 31);
            }
            u = q + (h << (seed & 31) ^ (t ^ t));
            // k is overwritten on each match, so matches at indices 3 and 10 return 10.
            if ((Integer.rotateLeft(u, 25) + t ^ h) == target) k = i;
        }
        return k;
    }

    /**
     * Counts trimmed strings (null as "") under a hex suffix of 0 to 1f, in first-seen order like
     * countStrings. Here the suffix comes from each string's hashCode through p, q and the running
     * s.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int s = Integer.bitCount(seed) ^ 0x34FBD2DD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int hv = v == null ? 0 : v.hashCode();
            Integer.reverseBytes(s);
            int p = (hv | 0x34FBD2DD) ^ 0x2D4;
            int q = p ^ (p << (seed & 31)) + s * seed;
            s += seed ^ q;
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^: the test is ((s | 0x34FBD2DD) ^ (s & 0xB)) > q, compared
                // signed.
                if (((s | 0x34FBD2DD) ^ s & 0xB) > q) s ^= s - seed;
                else q += s + s;
            }
            int w = q - (seed ^ q);
            Integer.rotateRight(888918749, w & 31);
            for (int k = 0; k < 2; k++) {
                w ^= 888918749 >>> (w & 31);
            }
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((w ^ Integer.rotateLeft(888918749, 9) - s) & 31);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Generates a list of packed longs from seed and n0 alone; h and t both start from seed ^ n0.
     */
    public List<Long> longSequence(int n0) {
        int h = seed ^ n0;
        int u = 888918789;
        int t = Integer.reverseBytes(h) ^ 0x34FBD305;
        List<Long> list = new ArrayList<>();
        // Clamps the count to 0 to 64: n0 = -3 gives an empty list, n0 = 10 gives 10 items and n0
        // = 500 gives 64.
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int p = h ^ (Integer.bitCount(h) ^ h);
            u -= (p + u) * 219 ^ (seed + t) * 39;
            for (int k = 0; k < 2; k++) {
                // For positive t, a non-zero shift makes t >> k smaller, so the first branch runs.
                // A zero shift, zero or negative t makes the comparison false, since an arithmetic
                // shift of a negative number moves it toward -1.
                if (t >> (p & 31) < t) t += (t | i) ^ t & 0x6C;
                else t -= t ^ t;
            }
            h = p ^ (seed + t) * 977;
            // Each item packs rotateLeft(u, 14) + t ^ h in the high word and u, unsigned, in the
            // low word.
            list.add((long) (Integer.rotateLeft(u, 14) + t ^ h) << 32 ^ u & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Folds up to the first 32 longs, from the last of those back to the first, into one packed
     * long.
     */
    public long mixLongs(long[] arr) {
        int mix = seed;
        int s = 888919110;
        int h = Integer.reverse(mix) ^ 0x34FBD446;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // Each element's halves are XORed as in foldLongs, and only the low five bits of that
            // fold are used, as the distance of an arithmetic right shift of s.
            int t = h ^ (h ^ h) + (s >> ((int) (lv ^ lv >>> 32) & 31));
            int q = mix - (s << (mix & 31));
            for (int k = 4; k > 0; k--) {
                s += s >>> (seed & 31);
                q = q + s + (Integer.highestOneBit(k) ^ q);
            }
            mix = q - (q - seed ^ t - s) + ((s + t) * 887 + (t - seed));
            h = t - (t - seed);
        }
        return (long) (Integer.rotateLeft(s, 11) ^ mix ^ h) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Combines a and b with seed through three branch rounds and two additive rounds. h sees the
     * pair only as a ^ b, but a also sets a shift and the (h + a) term, so swapping the arguments
     * can change the result.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.reverse(h) ^ 0x34FBD18A;
        int p = t ^ 888918410 + h + (888918410 + t) * 177;
        int q = seed + h + (h >>> (a & 31));
        for (int k = 0; k < 3; k++) {
            // highestOneBit(seed) ^ q flips one bit of q, or none when seed is 0; the branch
            // depends on whether that flip leaves q no larger.
            if ((Integer.highestOneBit(seed) ^ q) <= q) q = p + h;
            else p ^= (q ^ h) - h * k;
        }
        int w = p ^ (Integer.lowestOneBit(seed) ^ h);
        for (int k = 0; k < 2; k++) {
            w += (h + a) * 91;
            h += q - seed;
        }
        int r = w - (w << (seed & 31));
        return Integer.rotateLeft(q, 15) ^ h ^ r;
    }

    /**
     * Combines a and b with seed, using them only through a ^ b, so mixCombine(a, b) equals
     * mixCombine(b, a).
     */
    public int mixCombine(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x34FBD207;
        int p = 888918535 - ((h + t) * 819 + (h - seed));
        for (int i = 2; i > 0; i--) {
            if ((Integer.reverse(h) ^ p) != t) t -= t - seed + (t - h);
            else t += (h + h) * 7;
        }
        int q = t + h;
        // Additive terms bind before ^, so this is h ^ (rotateLeft(...) + (t + (q ^ (h ^ h)))).
        return h ^ Integer.rotateLeft(p ^ (q * 105 ^ (Integer.highestOneBit(p) ^ t)), 13) + (t + (q ^ (h ^ h)));
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns of each row, into one packed long. Rows are read
     * top to bottom and each row's kept columns right to left. Null rows are skipped, and rows may
     * differ in length.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int s = 888919126;
        int l = Integer.reverse(mix) ^ 0x34FBD456;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks backward within the capped width: a 20-column row is read at
                // columns 15 down to 0, never 16 to 19.
                int v = m[i][cols - 1 - j];
                mix = l * l - (mix - ((s << (l & 31)) - (Integer.bitCount(seed) ^ l)) + seed) * 521;
                // s - s is zero, so each pass subtracts s + v from l, then feeds l back into s;
                // the cell value enters three times.
                for (int k = 0; k < 3; k++) { l -= s + v - (s - s); s = (s + l) * 49 ^ l - mix; }
                int w = (seed + mix) * 257;
                l = (l ^ Integer.lowestOneBit(l)) + w;
            }
        }
        return (long) (Integer.rotateLeft(s, 27) + l ^ mix) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Generates up to 64 packed longs from n0 and seed, with the count clamped as in longSequence.
     * The loop index i enters through r * i and w + i, so position also feeds the state.
     */
    public List<Long> expandLongs(int n0) {
        int h = seed ^ n0;
        int u = 888918660;
        int t = Integer.reverseBytes(h) ^ 0x34FBD284;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int p = u - u;
            // p is u - u, which is 0, and reverse(0) is 0, so q reduces to -h.
            int q = p - (Integer.reverse(p) ^ h);
            int sh = h & 31;
            int w = t ^ h << sh;
            // q >>> sh is an unsigned shift, so a negative q read this way becomes non-negative
            // before the signed comparison with w.
            if (q >>> sh > w) {
                int r = Integer.lowestOneBit(w) ^ w;
                w -= (seed ^ h) + r * i;
            }
            u = w >> (seed & 31);
            t = w ^ (w + i) * 835;
            list.add((long) (Integer.rotateLeft(u, 26) + t ^ h) << 32 ^ u & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Distributes up to the first 32 values into buckets 0 to 15 of a TreeMap. Each stored value
     * is v ^ b, with b as it stands after this element's update.
     */
    public Map<Integer, List<Integer>> bucketSixteen(int[] arr) {
        int mix = seed;
        int s = 888918514;
        int b = Integer.bitCount(mix) ^ 0x34FBD1F2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = mix ^ (s ^ mix ^ mix - b);
            int q = s - (p - p - ((s | seed) ^ s & 0x240)) - ((b | p) ^ b & 0x298);
            if ((p + seed) * 25 <= p) b -= (q ^ seed) - (q - b);
            // The two XORs with highestOneBit(seed) ^ q cancel, so this sets mix to 0.
            mix = Integer.highestOneBit(seed) ^ q ^ (Integer.highestOneBit(seed) ^ q);
            // q ^ (q ^ b) reduces to b, so s takes b's value.
            s = q ^ (q ^ b);
            for (int j = 1; j > 0; j--) {
                if ((s ^ mix) >= s) b = b * mix ^ b >>> (v & 31);
                else mix ^= (Integer.highestOneBit(seed) ^ s) + (mix + b);
            }
            // Clearing the sign bit before % 16 keeps buckets in 0 to 15.
            int bucket = ((Integer.rotateLeft(s, 9) + b ^ mix) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 whose state-derived value equals target, or -1.
     * target also seeds h, so the state itself depends on target.
     */
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int u = 888919133;
        int t = Integer.bitCount(h) ^ 0x34FBD45D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // (u ^ t) > 6 is signed: a negative XOR takes the else branch, which resets u from t
            // and h.
            if ((u ^ t) > 6) {
                int p = t + (t ^ t);
                t = p + (u >>> (x & 31) ^ p >> (p & 31));
            } else {
                u = t + h;
            }
            int rot = Integer.rotateRight(t, (h ^ (t >>> (seed & 31)) - Integer.rotateRight(h, seed & 31)) & 31);
            h = rot + (rot ^ u);
            if ((Integer.rotateLeft(u, 4) ^ h ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits up to the first 64 characters into consecutive, non-empty pieces, cutting after a
     * character when bit 1 of a state value is zero. Each character also feeds p, so the cut
     * points depend on the text; the result is a List.
     */
    public List<String> splitWords(String s0) {
        int mix = seed;
        int s = 888918439;
        int h = Integer.reverseBytes(mix) ^ 0x34FBD1A7;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            int t = s ^ (Integer.reverseBytes(h) ^ mix);
            int p = h + (t - mix + ((mix | c) ^ mix & 0x173));
            // Each pass assigns w - w to t, so t is 0 when the loop ends.
            for (int j = 0; j < 4; j++) { int w = mix ^ p; t = w - w; }
            h = p ^ seed * t;
            s = t - ((t + h) * 547 - (Integer.highestOneBit(h) ^ mix));
            sb.append(c);
            if (((Integer.rotateLeft(s, 30) ^ mix ^ h) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Trailing characters after the last cut form the final piece; empty or null input returns
        // an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to the first 64 characters of t0 in forward order, with x and seed as the starting
     * key. A null string is hashed like the empty string.
     */
    public int hashText(String t0, int x) {
        int h = x ^ seed;
        int u = 888918215;
        int t = Integer.reverse(h) ^ 0x34FBD0C7;
        if (t0 == null) t0 = "";
        int n = Math.min(t0.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t0.charAt(i);
            int p = t - (t ^ u ^ u - u);
            t = p - ((seed | p) ^ p & 6 ^ u * h);
            // The case comes from ((u + u) * 599) & 3; the character enters the state in case 2
            // and through the rotation distances below.
            switch ((u + u) * 599 & 3) {
                case 0: u -= h + u; break;
                case 1: h ^= Integer.rotateRight(t, t & 31); break;
                case 2: u += u ^ c ^ ((u | h) ^ u & 0x3AD); break;
                default: h -= (t | u) ^ t & 0x351;
            }
            h += t ^ h;
            for (int j = 0; j < 3; j++) {
                // Only c & 31 sets the rotation here, so characters 32 apart rotate h by the same
                // amount.
                if (u + j >= h) t -= Integer.rotateLeft(h, c & 31) - ((h | u) ^ h & 0x2A1);
                else t = u - t + (h + h) * 171;
            }
        }
        return Integer.rotateLeft(u, 3) - t ^ h;
    }

    /**
     * Works like rehashKeys, but the state also takes each key's hashCode, so the hex suffix
     * depends on the key's text as well as on its position. Keys are tag + original key + suffix,
     * and a null tag counts as "".
     */
    public Map<String, String> rehashEntries(Map<String, String> in, String tag) {
        int mix = seed;
        int s = 888918480;
        int h = Integer.bitCount(mix) ^ 0x34FBD1D0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = tag == null ? "" : tag;
        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            // << binds tighter than &, so this is (mix << (h & 31)) & 3; any shift of 2 or more
            // clears both low bits and selects case 0.
            switch (mix << (h & 31) & 3) {
                case 0: h ^= hash + mix; break;
                case 1: mix += (h + h) * 425 - (hash ^ mix); break;
                case 2: s -= mix >>> (hash & 31) ^ (h + mix) * 175; break;
                default: h ^= Integer.lowestOneBit(h) ^ mix;
            }
            for (int j = 0; j < 4; j++) {
                // Signed comparison: for negative mix, any unsigned shift yields a value at least
                // mix, so the first branch always runs.
                if (mix >>> (h & 31) >= mix) s -= mix ^ mix;
                else s += (h | mix) ^ h & 0xFB;
            }
            int q = s + (Integer.reverseBytes(h) ^ h ^ h + s);
            mix ^= q >>> (seed & 31);
            s = q + (q - seed - (h - mix));
            // The suffix is the unsigned hex of rotateLeft(s, 29) + h, XORed with mix, so it has
            // one to eight digits.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(s, 29) + h ^ mix);
            out.put(key, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs (clamped as in longSequence); the loop index i enters u
     * directly, and u forms the low word of each item.
     */
    public List<Long> generateLongs(int n0) {
        int h = seed ^ n0;
        int u = 888918966;
        int t = Integer.reverse(h) ^ 0x34FBD3B6;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            // Both passes assign the same value, so u ends as bitCount(h) ^ t.
            for (int j = 0; j < 2; j++) u = Integer.bitCount(h) ^ t;
            h ^= t * t;
            u ^= t + i - (u << (seed & 31));
            int p = t + (Integer.rotateRight(u, h & 31) ^ t - t);
            int q = p - ((p | seed) ^ p & 0xE5);
            t = q + (u >>> (seed & 31) ^ (Integer.lowestOneBit(q) ^ h));
            // The high word is rotateLeft(u, 17) + t ^ h; the low word is u, unsigned.
            list.add((long) (Integer.rotateLeft(u, 17) + t ^ h) << 32 ^ u & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Returns the last matching index among the first 32, or -1, as indexOfHash does but with its
     * own state update. v enters only through u, after h and t are set.
     */
    public int searchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int u = 888918926;
        int t = Integer.bitCount(h) ^ 0x34FBD38E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                int p = u - (h - t - (seed + t) * 397);
                u = p - Integer.rotateRight(p, h & 31);
            }
            // z is u ^ u, which is 0, so t below ends equal to q.
            int z = u ^ u;
            int q = h - ((u + seed) * 409 ^ u >>> (u & 31));
            t = z + (z ^ q ^ z >>> (seed & 31));
            h = q + (seed + u) * 431;
            u ^= (v + t) * 785 ^ ((u | h) ^ u & 0x350);
            if ((Integer.rotateLeft(u, 16) ^ h ^ t) == target) last = i;
        }
        return last;
    }

    /**
     * Generates up to 64 packed longs (clamped as in longSequence), with the rotation distance of
     * t counting down over the list.
     */
    public List<Long> sequenceLongs(int n0) {
        int h = seed ^ n0;
        int u = 888918869;
        int t = Integer.bitCount(h) ^ 0x34FBD355;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            // - binds tighter than &, so the distance is (n - 1 - i) & 31; with n = 64 the first
            // distance is 63 & 31 = 31.
            u += Integer.rotateRight(t, n - 1 - i & 31);
            int p = h ^ (u + h) * 505;
            t -= t - t;
            h = p ^ u + p;
            for (int k = 0; k < 3; k++) {
                h -= u ^ u ^ Integer.rotateRight(h, t & 31);
            }
            list.add((long) (Integer.rotateLeft(u, 16) - t ^ h) << 32 ^ u & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Produces one output byte per input byte, at most 32, keyed by extra and seed. The input byte
     * b enters u in the first branch of the inner loop, and each output is the low 8 bits of the
     * final combination.
     */
    public byte[] mixBytesKeyed(byte[] data, int extra) {
        int h = extra ^ seed;
        int u = 888918531;
        int t = Integer.bitCount(h) ^ 0x34FBD203;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = h ^ (seed ^ u);
            for (int j = 4; j > 0; j--) {
                int sh = u & 31;
                // t >>> sh is unsigned, so a negative t shifted by a non-zero amount becomes
                // non-negative before the signed comparison with p.
                if (t >>> sh <= p) u = Integer.rotateRight(u, sh) - (u + b);
                else u -= t - seed + (seed + t);
            }
            int q = u + (u + p + ((t | p) ^ t & 0x22));
            t += p - seed;
            u = q + ((p | p) ^ p & 0x2CF);
            h = p + ((p + p) * 661 + (Integer.lowestOneBit(seed) ^ t));
            out[i] = (byte) (Integer.rotateLeft(u, 30) + t ^ h);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the running state, one per input position, and sorts them with
     * insertion sort ordered by desc.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int mix = seed;
        int s = Integer.reverseBytes(mix) ^ 0x34FBD2C3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(s, arr[i] & 31);
            for (int j = 0; j < 4; j++) s ^= mix ^ 0x34FBD2C3;
            int p = Integer.bitCount(s) ^ s;
            int q = Integer.reverse(mix) ^ 0x34FBD2C3 ^ p;
            int w = s & 0x104 ^ (s | s) ^ Integer.rotateRight(s, s & 31);
            s = w + (w + q);
            mix = q ^ s + 888918723;
            out[i] = Integer.rotateLeft(888918723, 9) + s ^ mix;
        }
        // Insertion sort: each out[i] is held in key while earlier values that are larger (or
        // smaller, for desc) shift one place right. Strict comparison stops at equal values, so
        // equal ints keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read; key then lands at j + 1, which is
            // 0 when it belongs at the front.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one packed long, reading each row left to right and
     * skipping null rows.
     */
    public long hashMatrixDeep(int[][] m) {
        int mix = seed;
        int s = 888918624;
        int h = Integer.bitCount(mix) ^ 0x34FBD260;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                s = (Integer.lowestOneBit(seed) ^ mix) + s;
                int k = 4;
                int w;
                // The do-while body runs four times (k is 4, 3, 2, 1 at the checks), and w keeps
                // the value from the last pass for the switch below.
                do {
                    w = h ^ s;
                    if (w == h) mix ^= h - s + (mix + v);
                    else mix -= mix - seed;
                } while (--k > 0);
                int p = mix + (Integer.reverse(h) ^ s);
                // The low two bits of w, which is h ^ s, pick one of four updates to p, s or h.
                switch (w & 3) {
                    case 0: p ^= s - h; break;
                    case 1: s -= s + p; break;
                    case 2: p -= (seed ^ p) + (Integer.bitCount(v) ^ h); break;
                    case 3: h -= s - v; break;
                    default: h = Integer.rotateLeft(h, v & 31) ^ (seed + s) * 189;
                }
                int q = p + (s - v);
                int r = q - (h >>> (q & 31));
                mix = r + (r << (h & 31) ^ (Integer.highestOneBit(h) ^ h));
            }
        }
        return (long) (Integer.rotateLeft(s, 5) - h ^ mix) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Generates up to 64 packed longs (clamped as in longSequence). Each item comes from a
     * four-pass h/t update and a switch on the low bits of t + seed.
     */
    public List<Long> mixSequence(int n0) {
        int h = seed ^ n0;
        int u = 888918792;
        int t = Integer.reverse(h) ^ 0x34FBD308;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int p = u - (seed ^ h);
            for (int k = 0; k < 4; k++) {
                if (p + t == h) t -= h + h + (t + h);
                else h ^= (t | k) ^ t & 0x327;
            }
            // + binds tighter than &, so the case is (t + seed) & 3.
            switch (t + seed & 3) {
                case 0: p = Integer.lowestOneBit(p) ^ t; break;
                case 1: p -= h - seed; break;
                case 2: h += Integer.lowestOneBit(seed) ^ t; break;
                default: p = h * h;
            }
            // Parsed as t += (h | h) ^ (h & 0x3DD).
            t += (h | h) ^ h & 0x3DD;
            u = p + ((seed ^ p) - (h + t));
            list.add((long) (Integer.rotateLeft(u, 29) ^ h ^ t) << 32 ^ u & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Produces up to 32 longs; each is the XOR of all packed words so far, as in hashLongs. The
     * input value v enters h in case 0.
     */
    public long[] hashLongsChained(int[] arr) {
        int mix = seed;
        int s = 888919200;
        int h = Integer.reverse(mix) ^ 0x34FBD4A0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long prev = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The product is scaled by 837 with wraparound; s then adds h rotated right by sh, the
            // low five bits of h.
            int p = (s + (mix * mix - Integer.rotateRight(h, s & 31)) + mix) * 837;
            int sh = h & 31;
            s = p + Integer.rotateRight(h, sh);
            switch (mix + s & 3) {
                case 0: h = mix ^ v; break;
                case 1: mix -= mix >>> (s & 31); break;
                case 2: s = Integer.rotateRight(s, seed & 31); s -= Integer.rotateLeft(mix, sh); break;
                case 3: mix += Integer.reverse(mix) ^ mix ^ s * mix; break;
                default: s -= s << (seed & 31) ^ (v + h) * 597;
            }
            // s and h do not change inside this loop, so mix grows by three times s >> (h & 31).
            for (int j = 0; j < 3; j++) mix += s >> (h & 31);
            mix += (Integer.highestOneBit(seed) ^ mix) - (mix + mix);
            prev ^= (long) (Integer.rotateLeft(s, 23) ^ mix ^ h) << 32 ^ s & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Scales each of up to the first 32 doubles by a factor from 1 to 128, divided by |h| + 1.
     * Here h comes from the running state and from the low 32 bits of each value's IEEE bit
     * pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int s = 888918455;
        int h = Integer.reverseBytes(mix) ^ 0x34FBD1B7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // (int) keeps only the low 32 bits of doubleToLongBits; 1.0 has bits
            // 0x3FF0000000000000, so v is 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int p = s ^ (h ^ s) + (Integer.reverse(s) ^ s);
            mix -= ((seed | h) ^ h & 8) + (p + h);
            switch (p * v & 3) {
                case 0: h += Integer.highestOneBit(v) ^ mix; break;
                case 1: mix -= Integer.rotateLeft(mix, v & 31) ^ mix >>> (seed & 31); break;
                case 2: mix = p + v; mix -= h * v; break;
                default: p -= Integer.rotateLeft(p, h & 31) ^ mix * h;
            }
            int w;
            if (Integer.rotateRight(mix, h & 31) <= p) {
                p += mix - mix;
                w = (mix | h) ^ mix & 0x127;
            } else {
                w = v * h;
            }
            int q = h - w;
            int r = (p + p) * 183 - (mix - q);
            s = r ^ (r ^ mix);
            h = q ^ s * s;
            // The multiplier (... & 0x7F) + 1.0 lies in 1 to 128 and the divisor is at least 1.
            // Taking Math.abs of a double turns h = Integer.MIN_VALUE into 2147483648.0. NaN stays
            // NaN, zero stays zero with its sign, and an infinite input stays infinite with its
            // sign.
            out[i] = arr[i] * (((Integer.rotateLeft(s, 30) - h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to the first 32 ints to a new int from the running state. The input v only
     * sets the rotation distance of mix, so only its low five bits matter.
     */
    public int[] mapInts(int[] arr) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int s = 888918627;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = mix + seed;
            // Parsed as mix -= (mix | mix) ^ (mix & 0x1FE).
            mix -= (mix | mix) ^ mix & 0x1FE;
            int q = Integer.rotateRight(mix, v & 31) ^ s - seed ^ p;
            int w = q + (s >>> (q & 31) ^ mix * mix);
            // s -= s - w leaves s equal to w.
            s -= s - w;
            for (int k = 1; k > 0; k--) {
                s += (Integer.reverse(w) ^ s) - Integer.rotateLeft(s, s & 31);
                mix = mix ^ Integer.lowestOneBit(mix) ^ mix * w;
            }
            out[i] = mix ^ Integer.rotateLeft(s, 15) - w;
        }
        return out;
    }

    /**
     * Combines a and b with seed without branches. a also enters separately through (p | a) and
     * the a * p term, so argument order matters.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int s = 0x34FBD2A4 ^ Integer.reverse(h);
        int sh = s & 31;
        int p = (h << sh) - Integer.rotateRight(s, sh);
        int q = (p | a) ^ p & 0x24E ^ h >> (h & 31);
        int r = h - (((seed | p) ^ p & 0x29A) - (q + p));
        int w = q + ((p << (q & 31)) + (p + r));
        // Each pass shifts w left by its own low five bits and subtracts w rotated by the low bits
        // of r; bits shifted past bit 31 are lost.
        for (int i = 0; i < 3; i++) w = (w << (w & 31)) - Integer.rotateRight(w, r & 31);
        int z = (r | w) ^ w & 0x39D;
        return Integer.rotateLeft(w, 24) + (p + a * p) ^ z + (z << (w & 31));
    }

    /**
     * Hashes up to 16 by 16 cells, read left to right, into a packed long. v enters only through
     * the test v + q != h, which chooses how mix, h and q are updated.
     */
    public long hashMatrixWide(int[][] m) {
        int mix = seed;
        int s = 888919161;
        int h = Integer.reverse(mix) ^ 0x34FBD479;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int p = mix + s;
                int q = s - Integer.rotateLeft(p, p & 31) - (p + h);
                mix = p ^ (q - seed ^ (p + seed) * 513);
                if (v + q != h) {
                    mix ^= h - h;
                    h += (Integer.bitCount(mix) ^ h) - (mix ^ h);
                } else {
                    q = h - mix;
                }
                // & binds tighter than ^, so s becomes q + ((seed | h) ^ (h & 0xD6)).
                s = q + ((seed | h) ^ h & 0xD6);
                for (int k = 1; k >= 0; k--) {
                    h ^= s << (s & 31);
                    mix -= (s | k) ^ s & 0x1A6;
                }
            }
        }
        return (long) (Integer.rotateLeft(s, 30) - h ^ mix) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to the first 64 characters in forward order with x and seed. After three
     * multiplicative rounds, each character is XORed with u and subtracted from t.
     */
    public int hashStringSeeded(String s0, int x) {
        int h = x ^ seed;
        int u = 888918496;
        int t = Integer.reverse(h) ^ 0x34FBD1E0;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            for (int j = 3; j > 0; j--) {
                int p = t + u;
                // p - p * h equals p * (1 - h) modulo 2^32, so when h is 1, t becomes 0.
                t = p - p * h;
            }
            h -= (Integer.bitCount(seed) ^ h) + (Integer.lowestOneBit(seed) ^ t);
            u ^= Integer.rotateLeft(u, seed & 31);
            // The char widens to an int in 0 to 65535 before the XOR with u.
            t -= c ^ u;
        }
        return Integer.rotateLeft(u, 28) + t ^ h;
    }

    /**
     * Generates up to 64 packed longs (clamped as in longSequence). j = n - 1 - i counts down from
     * n - 1 to 0 and sets a highestOneBit term and later rotation distances.
     */
    public List<Long> generateSeries(int n0) {
        int h = seed ^ n0;
        int u = 888919023;
        int t = Integer.bitCount(h) ^ 0x34FBD3EF;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            t = t - ((t + u) * 399 ^ (Integer.highestOneBit(j) ^ u))
                    + (Integer.rotateRight(h, u & 31) ^ h * u);
            // h - (h + u) leaves h equal to -u.
            h -= h + u;
            for (int k = 0; k < 3; k++) {
                // The test holds only when h equals seed ^ 15.
                if ((seed ^ h) == 15) t -= (u ^ u) - Integer.rotateRight(h, t & 31);
                else h += (Integer.reverse(k) ^ t) + (t + u);
            }
            for (int k = 0; k < 3; k++) {
                u += Integer.rotateLeft(t, j & 31);
                t += seed * u;
            }
            list.add((long) (Integer.rotateLeft(u, 7) + t ^ h) << 32 ^ u & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Final mix of one int with seed: two rounds adjust u or p, then q and t are combined through
     * rotations and an unsigned shift.
     */
    public int finalizeHash(int x) {
        int h = x ^ seed;
        int u = 888918238;
        int t = Integer.bitCount(h) ^ 0x34FBD0DE;
        int p = h ^ (seed + 888918238) * 543;
        for (int i = 2; i > 0; i--) {
            if ((p ^ seed) >= u) u -= seed ^ t ^ (t ^ u);
            else p = (u ^ u) + (u >> (seed & 31));
        }
        int q = p + (t ^ t);
        Integer.bitCount(u);
        int sh = q & 31;
        Integer.rotateLeft(t, sh);
        // The same assignment runs three times, so t ends as (u + q) * 703.
        for (int i2 = 0; i2 < 3; i2++) t = (u + q) * 703;
        // Parsed as (q + (rotateRight(q, seed & 31) - (t >>> sh))) ^ (rotateLeft(u, 17) + t).
        return q + (Integer.rotateRight(q, seed & 31) - (t >>> sh)) ^ Integer.rotateLeft(u, 17) + t;
    }

    /**
     * Combines a and b with seed. Like mixTwo, it uses a again in the final a * s term, so
     * mixThree(a, b) and mixThree(b, a) can differ.
     */
    public int mixThree(int a, int b) {
        int h = b ^ a ^ seed;
        int s = 888918755;
        int t = Integer.reverse(h) ^ 0x34FBD2E3;
        int p = h - (Integer.rotateRight(t, h & 31) ^ (t + 888918755) * 969);
        for (int i = 0; i < 2; i++) {
            int q = s - (s ^ p);
            s = q ^ (t + q) * 435;
        }
        for (int i2 = 0; i2 < 3; i2++) {
            // & binds tighter than ^: the test is ((p | s) ^ (p & 0x60)) < s, compared signed.
            if (((p | s) ^ p & 0x60) < s) t = s >> (t & 31);
            else t = (seed + s) * 709 - t * s;
        }
        return Integer.rotateLeft(s, 30) + (t + p) * 955 ^ p + a * s;
    }

    /**
     * Splits up to the first 64 characters into consecutive, non-empty pieces like splitString.
     * Here the cut follows bit 0 of the state value, and each character's code feeds h and mix.
     */
    public String[] splitChunks(String s0) {
        int mix = seed;
        int s = 888919113;
        int h = Integer.reverse(mix) ^ 0x34FBD449;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            int t = s ^ (Integer.rotateLeft(h, mix & 31) ^ ((mix | h) ^ mix & 0x16F));
            for (int j = 0; j < 2; j++) {
                if (((h | h) ^ h & 0x386) <= t) h += mix - c - (mix + t) * 105;
                else h -= (h ^ j) - (h - mix);
            }
            int p = t + (mix * mix ^ mix >> (c & 31));
            // & 3 leaves 0 to 3, so exactly one of the four cases runs for each character.
            switch (((p | p) ^ p & 0x393) & 3) {
                case 0: h -= mix - mix; break;
                case 1: h += mix * p ^ h >> (h & 31); break;
                case 2: mix ^= Integer.lowestOneBit(seed) ^ p; break;
                case 3: p += Integer.reverseBytes(mix) ^ mix; break;
                default: h += p * c + (p ^ mix);
            }
            int sh = p & 31;
            h += (p >> sh) - Integer.rotateLeft(p, sh);
            int w = mix - c ^ ((h | seed) ^ h & 0xF6);
            s = w - (((seed | mix) ^ mix & 0x308) + (Integer.bitCount(h) ^ w));
            sb.append(c);
            // & 1 tests the lowest bit, so a cut follows whenever that bit is zero.
            if (((Integer.rotateLeft(s, 29) - h ^ mix) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray(new String[0]) returns a String[] sized to the pieces; empty input gives a
        // zero-length array.
        return out.toArray(new String[0]);
    }
}
