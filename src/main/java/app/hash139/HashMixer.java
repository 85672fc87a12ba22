/*
 * Deterministic integer mixing routines over strings, byte, int, long and double arrays, small int
 * matrices, string maps and int pairs, all keyed by the mutable seed field. Each call starts a few
 * local state words (mostly named mix, h and k) from fixed constants and seed, or seed combined
 * with a key, n or the two arguments. It then updates them per input element, or through fixed
 * rounds for the scalar routines, and derives its output from them. Calls share nothing but seed,
 * so they may run in any order. Results take a few shapes: packed 64-bit digests with h in the low
 * word, same-length transformed arrays, chunked strings, weighted bucket histograms, tagged count
 * maps, bucket groupings, and gcd values XORed with a mixing term.
 */
package app.hash139;

import app.hash109.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every routine only looks
 * at a bounded prefix of its input (16, 32 or 64 elements).
 */
public final class HashMixer {
    /**
     * Final and assigned by the no-argument constructor, the only constructor here, so every
     * instance holds the same value.
     */
    public final long salt;
    /**
     * Public and mutable: every routine reads it at call time, so changing it between two calls
     * changes what the second returns. No method here assigns it.
     */
    public int seed = 0x00059652;
    public HashMixer() { salt = 422705858L; }

    /**
     * Splits the first 64 characters into consecutive pieces, treating null as empty. Joining the
     * returned pieces in order gives back that prefix exactly. An empty input gives an empty list.
     */
    public List<String> chunkString(String s){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706677;
        // k starts from the byte-reversed seed XOR a constant, so different seeds diverge from the
        // first character on.
        int k = reversed ^ 0x1931fdf5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Binary + binds tighter than ^, so each of the two rounds computes k -= (mix + k) ^
            // ((seed + k) * 459), with int wrap-around.
            for (int r = 0; r < 2; r++) k -= mix + k ^ (seed + k) * 459;
            int rounds = 2;
            do {
                // seed * h wraps on overflow, so its sign can change from one character to the
                // next. Neither seed nor h changes inside this loop, so both rounds take the same
                // branch.
                if (seed * h >= 18) k = (k + mix) * 823 + Integer.rotateRight(mix, h & 0x1f);
                else k ^= mix - k;
            } while (--rounds > 0);
            // & binds tighter than ^, so (k | h) ^ (k & 0x280) is formed first, and k ^ mix is
            // then subtracted from it.
            int t = h - (((k | h) ^ k & 0x280) - (k ^ mix));
            k += ((k | mix) ^ k & 0xb1) + (k >>> (mix & 0x1f));
            // The character enters the state here, through its bit count and through (t + c) * 53.
            // Because h carries over, every later split decision depends on all earlier
            // characters.
            h = t - ((Integer.bitCount(c) ^ mix) + (t + c) * 53);
            cur.append(c);
            // The current piece closes after this character whenever bit 1 of rotl(h, 1) ^ mix ^ k
            // is clear. A piece can therefore be one character long, but it is never empty.
            if (((Integer.rotateLeft(h, 1) ^ mix ^ k) & 2) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing characters that did not end on a split; without this step they
        // would be lost.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Digests at most the first 16 rows, and at most the first 16 columns of each row. A null
     * matrix, or one whose rows are all null, leaves the initial state, so the result then depends
     * only on seed.
     */
    public long hashMatrix(int[][] m){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706009;
        int k = reversed ^ 0x1931fb59;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            // A null row is skipped before any state changes and the row index is never mixed in,
            // so {r0, null, r1} hashes the same as {r0, r1}.
            int[] row = m[i]; if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads each row right to left: for a row of length 3, j = 0, 1, 2 reads columns
                // 2, 1, 0. For a row longer than 16, c is 16, so columns 15 down to 0 are read.
                int x = m[i][c - 1 - j];
                h += mix + k;
                int t = h - seed;
                // Only the element's low five bits set the shift, the same masking Java applies to
                // int shift counts.
                int shift = x & 0x1f;
                int u = (mix ^ (t ^ k >>> shift)) - (k >> shift ^ Integer.rotateRight(k, h & 0x1f));
                int v = u + (h >> (seed & 0x1f) ^ k + seed);
                int w = k + h;
                // The else branch runs only when (k + h) * 737, with wrap-around, equals the
                // element exactly.
                if (w * 737 != x) {
                    mix = v + (k - v ^ h * k);
                    h ^= (mix >>> (mix & 0x1f)) - (h >>> (k & 0x1f));
                } else {
                    mix = v ^ (k ^ Integer.reverse(seed) ^ w);
                }
                // k is rebuilt from seed's highest one bit and the new h at each cell rather than
                // accumulated.
                k = Integer.highestOneBit(seed) ^ h;
            }
        }
        // Packs the result: (rotl(h, 20) + k) ^ mix fills the high 32 bits, and h, zero-extended
        // by the mask, fills the low 32 bits. Shift binds tighter than &, and & tighter than ^, so
        // the halves never overlap. For example, h = -1 gives low word 0xffffffff with no sign
        // bits leaking upward.
        return (long) (Integer.rotateLeft(h, 20) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one output byte per position for up to 32 positions; a null array gives an empty
     * result. key is XORed into seed, so the same call with another key yields other bytes.
     */
    public byte[] scrambleBytes(byte[] b, int key){
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int h = 422706678;
        int k = bits ^ 0x1931fdf6;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            for (int r = 0; r < 4; r++) k = seed + x;
            int t = k + h * x;
            // h advances by seed * x - (2x) * 653 with wrap-around, using the x left by the
            // previous position.
            h += seed * x - (x + x) * 653;
            for (int next = 3; next >= 0; next--) {
                // Four rounds run with next = 3, 2, 1, 0. The ternary subtracts (h + x) * 483 when
                // h * h, with overflow, exceeds next, and otherwise subtracts a term built from
                // next and t.
                x -= h * h > next ? (h + x) * 483 : (Integer.lowestOneBit(next) ^ t) + (t + next) * 123;
            }
            int u = t ^ (Integer.reverseBytes(seed) ^ t);
            k = u + (u ^ u ^ ((seed | h) ^ h & 0x7f));
            // The narrowing cast keeps the low 8 bits of (rotl(h, 9) - k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 9) - k ^ x);
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes under key ^ seed. Each input byte enters only through v ^ h, and k
     * carries it forward, so an output byte depends on the key and on every byte up to it.
     */
    public byte[] mixBytes(byte[] b, int key){
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h = 422706827;
        int k = reversed ^ 0x1931fe8b;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++){
            byte v = b[i];
            // & binds tighter than ^, so the test is ((k & 0x18a) ^ k) >= x, a signed comparison.
            if ((k & 0x18a ^ k) >= x) x -= k * h - ((h | h) ^ h & 0x19a);
            else k -= (k >>> (h & 0x1f)) + (x ^ k);
            int t = h ^ (h ^ h);
            h = t - ((seed | t) ^ t & 0xaf ^ (Integer.reverse(k) ^ t));
            // v is a signed byte, so byte values 0x80 to 0xff widen to negative ints before the
            // XOR with h.
            int u = (Integer.reverseBytes(k * h + (v ^ h)) ^ h) + Integer.rotateRight(x, seed & 0x1f);
            Integer.highestOneBit(h);
            // u + u equals u << 1 under wrap-around, so each of the four rounds replaces u with u
            // ^ (u << 1).
            for (int r = 0; r < 4; r++) u ^= u + u;
            k = u ^ seed + h;
            // The output byte is the low 8 bits of rotl(h, 25) ^ x ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 25) ^ x ^ k);
        }
        return out;
    }

    /**
     * Returns an array as long as the capped input (at most 32 slots); null gives an empty array.
     * Each slot is taken from mix, h and k after that slot's update.
     */
    public int[] mixInts(int[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706693;
        int k = bits ^ 0x1931fe05;
        int n = a == null ? 0 : Math.min(a.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = a[i];
            // mix is shifted left by h's low five bits and XORed with k's lowest set bit; for k =
            // 0 that bit is 0.
            mix ^= mix << (h & 0x1f) ^ Integer.lowestOneBit(k);
            int spin = 2;
            while (--spin > 0) { }
            int t = mix - seed;
            for (int r = 0; r < 4; r++) {
                // t - t is zero, so each round sets t to the negation of (t & 0x2dd) ^ (t | mix),
                // where & binds before ^.
                t = t - t - (t & 0x2dd ^ (t | mix));
                k = (k ^ mix) - (t ^ t);
            }
            // The shift count is k's low five bits, so the k produced by the rounds above decides
            // how far mix moves.
            h = (t ^ mix) + (mix << (k & 0x1f));
            out[i] = Integer.rotateLeft(h, 17) ^ mix ^ k;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs. An element reaches the state only through its low
     * five bits, used as the rotation of h when mix is rebuilt, and it reaches later outputs
     * through mix.
     */
    public int[] foldInts(int[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706460;
        int k = bits ^ 0x1931fd1c;
        int n = a == null ? 0 : Math.min(a.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = a[i];
            k = (k + mix) * 179;
            int t = mix + Integer.rotateRight(mix, h & 0x1f);
            int u = h - ((t | k) ^ t & 0x254 ^ k >> (seed & 0x1f));
            // The selector is (lowestOneBit(u) ^ t) & 3, so each value 0 to 3 reaches a case. For
            // u = 12 the lowest one bit is 4, which has no bits in the low two, so t alone picks
            // the case.
            switch ((Integer.lowestOneBit(u) ^ t) & 3){
                case 0: t += u << (k & 0x1f); break;
                // The shift is read from t before k changes. >>> fills with zeros, while
                // rotateLeft wraps the bits around.
                case 1: { int shift = t & 0x1f; k -= k >>> shift ^ Integer.rotateLeft(k, shift); break; }
                case 2: k ^= Integer.reverseBytes(seed); break;
                default: t = (k + k) * 969; break;
            }
            // h is rebuilt from u and two shifts of k, with counts taken from the low five bits of
            // k and of u.
            h = u + ((k << (k & 0x1f)) - Integer.rotateLeft(k, u & 0x1f));
            mix = t ^ k + t + Integer.rotateRight(h, v & 0x1f);
            // Subtraction binds tighter than ^, so the slot is (rotl(h, 28) - k) ^ mix.
            out[i] = Integer.rotateLeft(h, 28) - k ^ mix;
        }
        return out;
    }

    /**
     * Fills an output as long as the capped input (up to 32 slots) from h, k and mix after a
     * three-round update per position; null input gives an empty array.
     */
    public int[] spinInts(int[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706622;
        int k = bits ^ 0x1931fdbe;
        int n = a == null ? 0 : Math.min(a.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = a[i];
            int r = 3;
            int shift;
            do {
                shift = h & 0x1f;
                // The round counter r is 3, 2 and then 1 inside the body. A rotation of k that is
                // negative as a signed int is always below r, so it takes the k += h branch.
                if (Integer.rotateRight(k, shift) >= r) mix = seed * k;
                else k += h;
            } while (--r > 0);
            int z = h ^ h;
            // shift holds h & 0x1f from the loop, and h does not change there, so mix is rotated
            // by h's low five bits.
            int t = z - (seed + h) * 773 + Integer.rotateRight(mix, shift);
            int u = mix ^ z;
            int tShift = t & 0x1f;
            // The rotation and the unsigned shift share t's low five bits. The signed comparison
            // with t decides whether h is XORed or added to.
            if (Integer.rotateRight(u, tShift) < t) h ^= Integer.rotateRight(h, seed & 0x1f) + (u >>> tShift);
            else h += u ^ Integer.lowestOneBit(h) ^ (t + u) * 123;
            // k and mix are derived here from t and h alone, so the next position starts from this
            // position's t and h.
            k = t + (Integer.reverseBytes(t) ^ t);
            mix = k - h;
            out[i] = Integer.rotateLeft(h, 23) + k ^ mix;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, processed from last to first, into a string of the
     * same length. Its characters lie in 32 to 95, the ASCII range from space to underscore.
     */
    public String mixString(String s){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706675;
        int k = reversed ^ 0x1931fdf3;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++){
            // For "abc", i = 0, 1, 2 reads 'c', 'b', 'a', so the first output character comes from
            // the last input character of the prefix.
            char c = s.charAt(n - 1 - i);
            int t = h - (Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(k, mix & 0x1f));
            int u = mix - (t - c);
            h = t ^ t * t + (Integer.highestOneBit(seed) ^ k);
            // & binds tighter than ^, so this subtracts ((k | c) ^ (k & 0x17f)) plus u shifted
            // right unsigned by k's low five bits.
            k -= ((k | c) ^ k & 0x17f) + (u >>> (k & 0x1f));
            switch (u - u & 3){
                case 0: h += (u + u) * 849 - (u >> (seed & 0x1f)); break;
                case 1: h -= c * k - (seed + h); break;
                case 2: u += c * h ^ Integer.rotateLeft(k, seed & 0x1f); break;
                default: h ^= c ^ u; break;
            }
            // h does not change inside this loop, so d is the same in both rounds, and only k
            // evolves.
            for (int r = 0; r < 2; r++) {
                int d = h + h;
                k = k ^ (k + k ^ d) ^ d + (seed + u);
            }
            mix = u - (u + k);
            // Masking with 0x3f leaves 0 to 63, and adding 32 maps that onto 32 to 95. For
            // example, a masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 6) + k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry of m, with no size cap, into a new insertion-ordered map. Each new key is
     * s, then the stringified key, then a hex tag. A null map gives an empty map, and a null s
     * counts as empty.
     */
    public Map<String,String> hashKeys(Map<String,String> m, String s){
        int mix = seed;
        int h = 0x1931fd08 ^ Integer.bitCount(mix);
        Map<String,String> out = new LinkedHashMap<String,String>(); if (m == null) return out; if (s == null) s = "";
        for (Map.Entry<String,String> e : m.entrySet()){
            // String.valueOf turns a null key into "null", and that string's hashCode feeds the
            // tag.
            String k = String.valueOf(e.getKey()); int hv = k.hashCode();
            int r1 = h - h; int r2 = r1 - Integer.rotateLeft(h, r1 & 31);
            mix ^= Integer.reverseBytes(seed) ^ h;
            // + binds tighter than ^, so each of the four rounds computes (mix + (h + hv) + h) ^
            // (h * h). mix carries over between entries, so the tag also depends on earlier keys.
            for (int r = 0; r < 4; r++) mix = mix + (h + hv) + h ^ h * h;
            int r3 = r2 + (h >> (r2 & 0x1f));
            // The shift count is seed's low five bits, fixed for the whole call.
            for (int r = 0; r < 4; r++) mix -= h << (seed & 0x1f);
            // If two entries compose the same key, put keeps a single entry in the first one's
            // position, holding the later value. Values pass through String.valueOf, so a null
            // value is stored as "null".
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(r3, 24) + h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces returned as an array. The
     * pieces join back to that prefix, and an empty or null input gives a zero-length array.
     */
    public String[] splitWords(String s){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706281;
        int k = reversed ^ 0x1931fc69;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> bucket = new ArrayList<String>(); StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++){
            char c = s.charAt(i);
            int t1 = mix + (((k | seed) ^ k & 0x265) + (k + k));
            int t2 = t1 - (((seed | t1) ^ t1 & 0x23c) - (Integer.reverseBytes(c) ^ t1));
            // ch is masked to 0 to 3, and both 2 and 3 fall to the default case.
            int ch = ((k | seed) ^ k & 0x25a) & 3;
            switch(ch){
                case 0: k += (t2 | k) ^ t2 & 0x20d; break;
                case 1: k = (k >>> (c & 0x1f)) - (t2 ^ seed); break;
                default: t2 = t2 & 0x122 ^ (t2 | t2); break;
            }
            // (t2 | t2) is t2, so parts[0] is t2 ^ (t2 & 0x276): t2 with those mask bits cleared.
            int[] parts = {(t2 | t2) ^ t2 & 0x276, k - seed};
            // Each round sets h to h - (parts[r] + h), which is -parts[r] under wrap-around. After
            // both rounds, h equals -parts[1], that is seed - k.
            for (int r = 0; r < 2; r++) h -= parts[r] + h;
            mix = t2 ^ h - c;
            b.append(c);
            // A piece ends when the low three bits of (rotl(h, 11) + k) ^ mix are all zero.
            if (((Integer.rotateLeft(h, 11) + k ^ mix) & 7) == 0) { bucket.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) bucket.add(b.toString());
        return bucket.toArray(new String[bucket.size()]);
    }

    /**
     * Digests up to the first 32 longs into one packed long, visiting them from the last of that
     * prefix back to the first. Null or empty input returns the value packed from the initial
     * state.
     */
    public long hashLongs(long[] a){
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 422706000;
        int k = reversed ^ 0x1931fb50;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++){
            // Each long is folded to an int as its low word XOR its high word; for v =
            // 0x0000000100000002 that is 2 ^ 1 = 3.
            long v = a[n - 1 - i]; int w = (int)(v ^ (v >>> 32));
            int t = mix ^ (k + w) * 849;
            int u = k - (seed * t ^ (t + h) * 271);
            k = u + (Integer.rotateRight(t, h & 0x1f) ^ u - h);
            int orBits = k | h;
            // & binds before ^, so the selector is ((k & 0x232) ^ (k | h)) & 3, which ranges over
            // 0 to 3.
            switch ((k & 0x232 ^ orBits) & 3){
                case 0: k += (t | w) ^ t & 0x12e; break;
                case 1: t = h + h; break;
                case 2: t ^= k ^ k ^ (Integer.reverseBytes(h) ^ k); break;
                case 3: h ^= (orBits ^ h & 0x28d) - (k + w); break;
                default: k ^= (k | w) ^ k & 0x3b9 ^ ((seed | t) ^ t & 0x1b5); break;
            }
            mix = t + ((h >> (h & 0x1f)) - (k >>> (w & 0x1f)));
            h -= (seed + h) * 621;
        }
        // Same packing as the other digests: the high word is (rotl(h, 5) + k) ^ mix, and the low
        // word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 5) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under tagged keys. Each key is the trimmed string (null counts as
     * empty) plus a hex tag for a value from 0 to 31. The tag comes from state that advances with
     * position, so equal strings at different positions can be counted under different keys.
     */
    public Map<String,Integer> countStrings(String[] a){
        int mix = seed;
        int h = 0x1931fc0e ^ Integer.bitCount(mix);
        int n = a == null ? 0 : Math.min(a.length, 32); Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++){
            String s = a[i];
            if (s != null) s.hashCode();
            int spin = 1;
            while (spin-- > 0) Integer.reverseBytes(spin);
            h += h * h + Integer.rotateRight(h, h & 0x1f);
            int sq = mix * mix;
            int t = mix - sq * sq;
            mix = t + (t - t - (t + h));
            int u = sq + (Integer.reverse(sq) ^ mix ^ sq >>> (h & 0x1f));
            // toHexString of 0 to 31 gives "0" to "1f". For example, s = " ab " with a tag value
            // of 26 gives the key "ab1a".
            String normalized = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 9) ^ mix ^ h) & 0x1f);
            // A key seen for the first time starts at 1 and a repeated key increments; the map
            // keeps first-seen order.
            Integer cnt = m.get(normalized); m.put(normalized, cnt == null ? 1 : cnt + 1);
        }
        return m;
    }

    /**
     * Spreads the first 64 characters over 13 buckets, adding a weight of 1 to 4 per character, so
     * the totals sum to between n and 4n. An empty string gives 13 zeros.
     */
    public int[] bucketCounts(String s){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706799;
        int k = bits ^ 0x1931fe6f;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[13];
        for (int i = 0; i < n; i++){
            char c = s.charAt(i);
            // This branch runs only when the character code equals mix + mix under int overflow.
            if (mix + mix == c) {
                k ^= seed + mix ^ k << (h & 0x1f);
                mix += (Integer.bitCount(h) ^ mix) + mix * c;
            } else {
                h = h * mix + (mix - mix);
            }
            int t = h - (mix + k);
            mix -= c + t;
            int shift = t & 0x1f;
            k = k * mix ^ mix >>> shift;
            h = t - (mix << shift ^ (Integer.reverseBytes(mix) ^ k));
            Integer.rotateLeft(k, h & 0x1f);
            for (int r = 0; r < 4; r++) mix += k ^ k;
            // Clearing the sign bit before % 13 keeps the index in 0 to 12; a mixed value of -1
            // gives 2147483647 % 13 = 10. The weight is k's low two bits plus one.
            b[((Integer.rotateLeft(h, 31) + k ^ mix) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Multiplies each of the first 32 values by (m + 1) / (|scale| + 1), with m from 0 to 127. The
     * factor is positive, so each output keeps its input's sign, zero stays zero, NaN stays NaN
     * and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] a){
        int mix = seed;
        Integer.reverse(mix);
        int n = a == null ? 0 : Math.min(a.length, 32); double[] out = new double[n];
        int h = 422706715;
        for (int i = 0; i < n; i++){
            // The state sees only the low 32 bits of the raw IEEE 754 pattern, that is, the lower
            // mantissa bits. For example, 1.0 and 2.0 both contribute 0.
            int low = (int)Double.doubleToLongBits(a[i]);
            mix += h - low + (mix >> (low & 0x1f));
            Integer.rotateLeft(mix, seed & 0x1f);
            int t;
            int r = 3;
            do {
                // Three rounds subtract mix + low from h and recompute t each time; only the last
                // t is kept.
                h -= mix + low;
                t = (mix + h) * 889;
            } while (--r > 0);
            // * binds before &, so the case is ((mix + t) * 527) & 3.
            switch ((mix + t) * 527 & 3) {
                case 0: mix = mix - seed - (seed ^ t); break;
                case 1: { int d = t ^ mix; mix ^= d + d; break; }
                default: t <<= t & 0x1f; break;
            }
            int scale = t + (mix + h) * 141 + h;
            // The divisor is at least 1, so no division by zero occurs. With a masked value of 0
            // and scale 0, the factor is 1 / 1 and the value passes through unchanged.
            out[i] = a[i] * (((Integer.rotateLeft(h, 31) + scale ^ mix) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to the first 32 elements and returns the index of the last position whose mixed
     * value equals key. It returns -1 when none matches or the array is null.
     */
    public int indexOfMatch(int[] a, int key){
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int h = 422706145;
        int k = reversed ^ 0x1931fbe1;
        int n = a == null ? 0 : Math.min(a.length, 32); int idx = -1;
        for (int i = 0; i < n; i++){
            int v = a[i];
            // + binds before ^, so t = h ^ (rotateRight(k, v's low five bits) + (bitCount(v) ^
            // k)).
            int t = h ^ Integer.rotateRight(k, v & 0x1f) + (Integer.bitCount(v) ^ k);
            k -= Integer.rotateLeft(x, k & 0x1f) + ((seed | x) ^ x & 0x176);
            int r = 3;
            int shift;
            do {
                shift = x & 0x1f;
                if (Integer.rotateRight(x, shift) > r) t ^= x - k + (k - k);
                else k ^= Integer.rotateLeft(x, k & 0x1f);
            } while (--r > 0);
            // * binds before &, so the case is (t * v) & 3; values 2 and 3 both take the default.
            switch (3 & t * v){
                case 0: t -= Integer.reverseBytes(seed) ^ t; break;
                case 1: t += Integer.reverseBytes(t) ^ k ^ k - k; break;
                default: k = Integer.reverse(x) ^ x; break;
            }
            h = t - ((v ^ k) + (k >> shift));
            // idx is overwritten on every match rather than returned early, so the last match
            // wins: matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(h, 30) + k ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Digests up to 16 rows by 16 columns in reading order, skipping null rows, into a packed long
     * whose low word is h.
     */
    public long digestMatrix(int[][] m){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706120;
        int k = reversed ^ 0x1931fbc8;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++){
            int[] row = m[i]; if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++){
                // Columns are read left to right here, not right to left.
                int x = m[i][j];
                int t = Integer.reverse(h) ^ k;
                int z = t ^ t;
                // bitCount(k) is at most 32 and never touches the sign bit, so any negative k
                // gives a negative left side and takes the else branch.
                if ((Integer.bitCount(k) ^ k) >= 26) {
                    int u = mix ^ x * k;
                    mix = u + (u + u ^ (Integer.reverseBytes(k) ^ k));
                } else {
                    k ^= ((seed | mix) ^ mix & 0x308) + (mix ^ z);
                }
                // The shift count is k's own low five bits.
                h = (k << (k & 0x1f)) + z;
                int v = 2;
                // v is 2 and then 1 inside the body, so the rotation in the else branch differs
                // between the two rounds.
                do {
                    if (Integer.rotateLeft(k, h & 0x1f) == h) k += h - h;
                    else mix -= k - h + Integer.rotateLeft(k, v & 0x1f);
                } while (--v > 0);
            }
        }
        // The high word is (rotl(h, 12) + k) ^ mix, and the low word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 12) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed values for positions 0
     * to i. So out[0] is the first packed value, and each later slot adds one more.
     */
    public long[] accumulateLongs(int[] a){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706224;
        int k = reversed ^ 0x1931fc30;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++){
            // r = v & 31 is this element's rotation and shift count.
            int v = a[i]; int r = v & 31;
            h = Integer.rotateRight(h, r) + Integer.rotateLeft(mix, seed & 0x1f);
            // The body runs once, and t is 0 inside it after the post-decrement. So the
            // multiplicative update of k runs when rotl(k, mix's low five bits) is greater than 0,
            // and h += mix - h runs otherwise.
            int t = 1; while (t-- > 0) if (Integer.rotateLeft(k, mix & 0x1f) > t) k -= (k + mix) * 727; else h += mix - h;
            int u = mix - ((Integer.reverse(v) ^ mix) + Integer.rotateLeft(h, seed & 0x1f));
            int step = 2;
            do {
                k -= k + u;
                u += Integer.rotateRight(h, step & 0x1f) ^ (h + step) * 501;
            } while (--step > 0);
            // u >>> r is unsigned, so negative u shifts in zeros; with r = 0 the shift leaves u,
            // and w becomes 0.
            int w = u - (u >>> r);
            mix = w - (w + w + (Integer.bitCount(v) ^ k));
            // The added value has (rotl(h, 22) - k) ^ mix as its high word and h zero-extended as
            // its low word. acc wraps silently on long overflow.
            acc += (long) (Integer.rotateLeft(h, 22) - k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n of 0 or less gives an empty list and n above 64
     * gives 64 entries. n also starts x through seed ^ n.
     */
    public List<Long> buildLongList(int n){
        int x = seed ^ n;
        int k = Integer.reverseBytes(x) ^ 0x1931fd1d;
        List<Long> res = new ArrayList<Long>(); int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++){
            int[] parts = new int[2];
            int t = x ^ (0x1931fd1d ^ i);
            int u = k + (0x1931fd1d ^ t);
            parts[0] = (t + t) * 469;
            parts[1] = (422706461 + i) * 709;
            // Each of the two rounds XORs t with the constant and then subtracts parts[r] times
            // the constant, with wrap-around.
            for (int r = 0; r < 2; r++) t = (t ^ 0x1931fd1d) - parts[r] * 422706461;
            int w = t + (422706461 + u + (422706461 + t));
            k = u + u * u;
            x = w ^ w * 422706461;
            // The low word is built from a constant alone, so it is the same in every entry.
            // Per-entry variation sits in the high word, (rotl(constant, 21) - k) ^ x.
            res.add(Long.valueOf((long) (Integer.rotateLeft(422706461, 21) - k ^ x) << 32 ^ 422706461 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1; a null or
     * empty array gives -1.
     */
    public int findIndex(int[] a, int key){
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int h = 422706637;
        int k = reversed ^ 0x1931fdcd;
        int n = a == null ? 0 : Math.min(a.length, 32); int idx = -1;
        for (int i = 0; i < n; i++){
            int v = a[i];
            int t = k ^ ((seed | k) ^ k & 0x23b) - (x - x);
            int u = h + (x << (h & 0x1f));
            x ^= x ^ x;
            for (int r = 0; r < 3; r++) x = u << (seed & 0x1f);
            k = t - (x - x);
            // & binds before ^, so h = u + ((k | u) ^ (k & 0x1ec)).
            h = u + ((k | u) ^ k & 0x1ec);
            // The last match wins, because idx is overwritten on each hit.
            if ((Integer.rotateLeft(h, 11) + k ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Digests up to 16x16 cells into a packed long, reading each row right to left and skipping
     * null rows.
     */
    public long hashGrid(int[][] m){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706072;
        int k = bits ^ 0x1931fb98;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++){
            int[] row = m[i]; if (row == null) continue; int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++){
                int x = m[i][c - 1 - j];
                int left = 3;
                // left-- > 0 runs the body three times, with left = 2, 1, 0 inside.
                while (left-- > 0) {
                    if ((h ^ k) >= 8) h += Integer.lowestOneBit(seed) ^ mix;
                    else k ^= (k | left) ^ k & 0x1cf;
                }
                k -= (k ^ seed) - (mix >>> (k & 0x1f));
                // - binds before &, so the case is (h - x) & 3, always 0 to 3.
                switch (h - x & 3){
                    case 0: k += k >>> (k & 0x1f); break;
                    case 1: mix ^= Integer.rotateLeft(k, seed & 0x1f); break;
                    case 2: mix -= mix * mix; break;
                    case 3: k -= Integer.rotateRight(k, h & 0x1f); break;
                    default: mix -= k - seed; break;
                }
                // Expands to mix = mix - h + mix + rotl(h, h & 31), that is 2 * mix - h plus the
                // rotation, under wrap-around.
                mix -= h - mix - Integer.rotateLeft(h, h & 0x1f);
                h += Integer.lowestOneBit(mix) ^ h;
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null counts as empty) plus a
     * one- or two-digit hex tag from 0 to 31. The string's hashCode enters mix and k, so the tag
     * depends on this string and on the strings before it.
     */
    public Map<String,Integer> countKeys(String[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706537;
        int k = bits ^ 0x1931fd69;
        int n = a == null ? 0 : Math.min(a.length, 32); Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++){
            String s = a[i];
            int hv = s == null ? 0 : s.hashCode();
            int t = h + mix;
            // * binds before &, so the case is (t * 719) & 3.
            switch (t * 719 & 3){
                // d - d is zero, so this case sets h to 0.
                case 0: { int d = k ^ mix; h = d - d; break; }
                case 1: k ^= ((h | mix) ^ h & 0x2ad) - (Integer.bitCount(seed) ^ mix); break;
                case 2: h -= t * 89 ^ mix >> (h & 0x1f); break;
                default: k ^= (seed | h) ^ h & 0x390; break;
            }
            int u = k - (h * mix - (mix ^ mix));
            for (int r = 0; r < 3; r++) {
                mix += (mix >> (mix & 0x1f)) + (mix - seed);
                h ^= u * u + (seed + u) * 869;
            }
            // + and - bind before ^, so mix becomes (mix - (u ^ hv)) ^ (seed * h - (u + h)).
            mix = mix - (u ^ hv) ^ seed * h - (u + h);
            k = u + (h + mix) + (Integer.reverse(hv) ^ h ^ ((seed | h) ^ h & 0x17c));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) - k ^ mix) & 0x1f);
            Integer cnt = m.get(key); m.put(key, cnt == null ? 1 : cnt + 1);
        }
        return m;
    }

    /**
     * Combines two ints and seed into one int through fixed steps. a and b first meet through XOR,
     * so x is symmetric, but only a feeds the k rounds. Hence mixPair(a, b) and mixPair(b, a) can
     * differ.
     */
    public int mixPair(int a, int b){
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0x1931fcef;
        int t = x - (k - x);
        int h = 422706415 + (k >>> (seed & 0x1f) ^ t + seed);
        for (int r = 0; r < 4; r++) k = k - ((k + a) * 583 - (Integer.bitCount(a) ^ k)) - (h - h);
        // Shift and + bind before ^, so the result is rotl(t, seed & 31) ^ t ^ (rotl(h, 24) + k).
        return Integer.rotateLeft(t, seed & 0x1f) ^ t ^ Integer.rotateLeft(h, 24) + k;
    }

    /**
     * Builds a weighted 7-bucket histogram over the first 64 characters, read from last to first.
     * Each character adds 1 to 4, and an empty string gives seven zeros.
     */
    public int[] hashBuckets(String s){
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 422706495;
        int k = reversed ^ 0x1931fd3f;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[7];
        for (int i = 0; i < n; i++){
            char c = s.charAt(n - 1 - i);
            int t = h + (mix - mix + seed * mix);
            Integer.lowestOneBit(k);
            for (int r = 0; r < 2; r++) k = Integer.rotateLeft(k, t & 0x1f) + (t >> (seed & 0x1f));
            int u = t ^ k >> (c & 0x1f) ^ (mix + mix) * 71;
            // The character's lowest set bit, XORed into u, decides whether mix and h take the
            // k-driven update or h is rebuilt from u alone.
            if ((Integer.lowestOneBit(c) ^ u) >= 12) {
                mix += Integer.rotateLeft(k, seed & 0x1f);
                h = u ^ ((mix | k) ^ mix & 0x253);
            } else {
                h = u - (Integer.rotateLeft(u, seed & 0x1f) + (u + u) * 457);
            }
            // The masked value % 7 gives an index from 0 to 6, and the weight is k's low two bits
            // plus one.
            b[((Integer.rotateLeft(h, 10) ^ mix ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Folds up to 32 longs into a packed long, taking the last of the prefix first. Each long is
     * first reduced to its low word XOR its high word.
     */
    public long foldLongs(long[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706274;
        int k = bits ^ 0x1931fc62;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++){
            long v = a[n - 1 - i]; int w = (int)(v ^ (v >>> 32));
            // q shifts mix by h's low five bits, using the h from the previous element, before h
            // is rebuilt below.
            int q = mix << (h & 0x1f);
            int t = q - h ^ q * w ^ q;
            int[] parts = new int[2];
            h = mix * mix ^ (seed + mix) * 723;
            parts[0] = Integer.reverseBytes(mix) ^ mix;
            // parts[1] uses the h assigned two lines above, so these statements must keep their
            // order.
            parts[1] = mix >> (h & 0x1f);
            for (int r = 0; r < 2; r++) mix -= Integer.rotateLeft(t, parts[r] & 0x1f) ^ (seed + mix) * 383;
            k = t - ((Integer.bitCount(mix) ^ mix) + seed * h);
            for (int r = 0; r < 2; r++) {
                int u = h + Integer.rotateRight(k, w & 0x1f);
                // mix * r is 0 in the first round, so mix enters only in the second.
                h = u + (mix * r ^ ((u | u) ^ u & 0x148));
            }
        }
        // The high word is (rotl(h, 9) - k) ^ mix, and the low word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 9) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Computes the gcd of two positive longs, |a| and |b| each plus a small state-derived offset,
     * and XORs in an int mixing term.
     */
    public long gcdMix(int a, int b){
        int x = a ^ b ^ seed;
        int k = Integer.bitCount(x) ^ 0x1931fc63;
        // t depends on a and constants only; b enters later through x and the second operand.
        int t = 422706275 - (422706275 + a) * 87;
        int h = t ^ (Integer.highestOneBit(t) ^ k);
        int u = x ^ k * x;
        int w = (h >>> (u & 0x1f)) - (u ^ seed);
        for (int r = 0; r < 4; r++) {
            h -= h + h - (w - a);
            w += w * h;
        }
        int z = w ^ k ^ (Integer.reverse(w) ^ h) ^ k;
        // The long cast comes before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 rather
        // than a negative int. Adding (w & 0xff) + 1 keeps first between 1 and 2^31 + 256.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) { long rem = first % second; first = second; second = rem; }
        // Euclid leaves the gcd, at least 1, in first: 13 and 19 step through (19, 13), (13, 6),
        // (6, 1), (1, 0) and yield 1. The int term is sign-extended, so a negative term flips all
        // 32 upper bits.
        return first ^ (w ^ Integer.rotateLeft(h, 18) + z);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that each hold
     * characters in reverse order. Joining the pieces gives the reversed prefix, so "abc" in one
     * piece comes back as "cba". A piece ends when bit 2 of the mixed value is clear.
     */
    public String[] splitPhrases(String s){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706630;
        int k = reversed ^ 0x1931fdc6;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> bucket = new ArrayList<String>(); StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++){
            char c = s.charAt(n - 1 - i);
            for (int r = 0; r < 3; r++) {
                int step;
                // h and mix stay fixed inside these three rounds while k changes, so the branch
                // can switch between rounds.
                if (Integer.rotateLeft(h, k & 0x1f) > h) {
                    step = (k + h) * 75;
                } else {
                    k = mix - h;
                    step = seed + mix;
                }
                k += step;
            }
            int t = (k ^ mix) - (k & 0x311 ^ (k | k));
            int u = (Integer.highestOneBit(h) ^ mix) - (mix ^ mix) ^ t + (t + c) * 973;
            // Cases 2 and 3 share the default.
            switch (3 & (Integer.reverseBytes(mix) ^ h)){
                case 0: mix ^= seed + mix - (u ^ mix); break;
                case 1: h ^= Integer.rotateRight(u, h & 0x1f); break;
                default: h += mix - c ^ u * mix; break;
            }
            k = u + (h * u - (seed ^ h));
            h = mix - h - h * mix;
            b.append(c);
            // ^ and + here are formed before & 4, so the split test reads bit 2 of rotl(h, 10) ^
            // mix ^ k.
            if (((Integer.rotateLeft(h, 10) ^ mix ^ k) & 4) == 0) { bucket.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) bucket.add(b.toString());
        return bucket.toArray(new String[bucket.size()]);
    }

    /**
     * Pre-mixes a ^ b ^ seed from zeroed h and k, picking one of four setups by (-seed) & 3, then
     * runs Euclid on the offset absolute values.
     */
    public long gcdCombineLong(int a, int b){
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        int h = 0;
        int k = 0;
        // Unary minus and subtraction bind before &, so the case is (-seed) & 3. For a seed of 5,
        // -5 & 3 = 3, which reaches the default.
        switch (0 - seed & 3){
            case 0: h = x; break;
            case 1: k = x + x; break;
            case 2: k = 0 - a - x; break;
            default: x ^= Integer.lowestOneBit(x) + a; break;
        }
        for (int r = 0; r < 3; r++) {
            // x - seed is compared with h as signed ints, with overflow.
            if (x - seed < h) x ^= h * a ^ (h ^ a);
            else h ^= h - h - (h ^ h);
        }
        int t = h + (((k | k) ^ k & 0x2dc) + (k ^ x));
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) { long rem = first % second; first = second; second = rem; }
        // The int term x ^ rotl(t, 1) ^ k is sign-extended before being XORed into the gcd.
        return first ^ (x ^ Integer.rotateLeft(t, 1) ^ k);
    }

    /**
     * Digests up to 16x16 cells into a packed long whose low word is h. Null rows are skipped, and
     * columns are read right to left.
     */
    public long digestGrid(int[][] m){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706837;
        int k = reversed ^ 0x1931fe95;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++){
            int[] row = m[i]; if (row == null) continue; int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++){
                int x = m[i][c - 1 - j];
                // For a shift of 1 or more, >>> turns a negative mix into a large positive value,
                // which then exceeds 9.
                for (int v = 0; v < 2; v++) {
                    if (mix >>> (h & 0x1f) > 9) mix -= (k | h) ^ k & 0x241;
                    else mix += k << (mix & 0x1f);
                }
                int t = k ^ x;
                // By precedence this is (mix - ((k << s) + t)) ^ x ^ (h - k) ^ (rotateRight(h,
                // seed & 31) - (h - h)). The whole right side, with the old mix in the shift count
                // s, is evaluated before mix is assigned.
                mix = mix - ((k << (mix & 0x1f)) + t) ^ x ^ h - k ^ Integer.rotateRight(h, seed & 0x1f) - (h - h);
                // - binds before &, so the case is (k - seed) & 3.
                switch (k - seed & 3) {
                    case 0: k = x * mix + t; break;
                    case 1: k ^= (Integer.reverse(h) ^ mix) - (Integer.lowestOneBit(seed) ^ h); break;
                    case 2: h ^= h - mix ^ Integer.rotateRight(h, k & 0x1f); break;
                    case 3: h += Integer.lowestOneBit(mix) ^ mix; break;
                    default: k ^= (h + h) * 823; break;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a weighted 7-bucket histogram over the first 64 characters, read from last to first;
     * an empty string gives seven zeros.
     */
    public int[] hashHistogram(String s){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706197;
        int k = bits ^ 0x1931fc15;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[7];
        for (int i = 0; i < n; i++){
            char c = s.charAt(n - 1 - i);
            int t = mix ^ mix + k;
            int r = 3;
            do {
                // t ^ (t ^ h) is h, so each of the three rounds subtracts from h its own rotation
                // by its low five bits.
                t ^= t ^ h;
                h -= Integer.rotateLeft(t, t & 0x1f);
            } while (--r > 0);
            mix = h + h - h * c;
            k -= mix * mix;
            if ((h ^ h) <= c) {
                int u = Integer.reverse(k) ^ h;
                mix = u ^ ((u | k) ^ u & 0x14f) - (u << (u & 0x1f));
            } else {
                k -= (seed ^ k) + (Integer.reverse(k) ^ h);
            }
            // The index is (value & 0x7fffffff) % 7, from 0 to 6, with a weight of (k & 3) + 1.
            b[((Integer.rotateLeft(h, 29) - k ^ mix) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Scales up to 32 values by (m + 1) / (|k| + 1), with m from 0 to 127 and k taken after that
     * value's update. Signs are kept and zeros stay zero.
     */
    public double[] weightDoubles(double[] a){
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 422706137;
        int k = reversed ^ 0x1931fbd9;
        int n = a == null ? 0 : Math.min(a.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++){
            int low = (int) Double.doubleToLongBits(a[i]);
            int t = k - (Integer.reverse(mix) ^ mix);
            h += h - t - Integer.rotateLeft(mix, t & 0x1f);
            int r = 3;
            // r-- > 0 runs three rounds with r = 2, 1, 0 inside, which feed (h + r) * 219.
            while (r-- > 0) {
                mix -= t + low - seed * t;
                t -= Integer.rotateLeft(h, t & 0x1f) ^ (h + r) * 219;
            }
            // The signed comparison of mix + h with t decides whether mix is stirred again before
            // k is rebuilt.
            if (mix + h >= t) {
                mix ^= (seed + mix) * 431 - Integer.rotateLeft(t, low & 0x1f);
                k = t ^ t + mix - (t - h);
            } else {
                k = t - ((t ^ h) + t * mix);
            }
            mix -= h * k;
            out[i] = a[i] * (((Integer.rotateLeft(h, 14) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Runs a short fixed pre-mix of a ^ b ^ seed, then Euclid over |a| + (u & 0xff) + 1 and |b| +
     * (h & 0xff) + 1.
     */
    public long gcdBlend(int a, int b){
        int[] parts = new int[3];
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int h = 422706375;
        // * binds before ^, so k = reverse(x) ^ constant ^ (constant * x).
        int k = reversed ^ 0x1931fcc7 ^ 422706375 * x;
        parts[0] = (422706375 + k) * 405;
        parts[1] = x ^ x;
        parts[2] = (0x1931fcc7 | k) ^ 0x82;
        // Each round subtracts parts[r] + x from h; parts[1] is zero, so that round subtracts x
        // alone.
        for (int r = 0; r < 3; r++) h -= parts[r] + x;
        int t = k + ((k | h) ^ k & 0xd6);
        int u = x + (h + a) * 117;
        long first = Math.abs((long) a) + (u & 0xff) + 1L;
        long second = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) { long rem = first % second; first = second; second = rem; }
        // The int term u ^ rotl(h, 5) ^ t is sign-extended before the XOR with the gcd.
        return first ^ (u ^ Integer.rotateLeft(h, 5) ^ t);
    }

    /**
     * Groups up to 32 ints, visited from the last of that prefix to the first, into buckets 0 to
     * 14. Lists keep visit order, and buckets enter the map in order of first use.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706710;
        int k = bits ^ 0x1931fe16;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++){
            int v = a[n - 1 - i];
            int rot = Integer.rotateLeft(mix, h & 0x1f);
            // & binds before ^, so the test is ((seed | k) ^ (k & 0x233)) <= k as signed ints.
            // When it fails, the element itself is XORed into h.
            if (((seed | k) ^ k & 0x233) <= k) {
                int t = k - Integer.rotateLeft(h, rot & 0x1f);
                k = t + ((t + rot) * 889 + (rot << (seed & 0x1f)));
            } else {
                h ^= v;
            }
            mix = rot ^ seed + k;
            h += mix * mix ^ ((h | h) ^ h & 0x338);
            // Clearing the sign bit keeps the key between 0 and 14.
            int bucket = ((Integer.rotateLeft(h, 30) ^ mix ^ k) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); groups.put(bucket, list); }
            // A group stores v ^ k with the k of that step, so equal inputs can appear as
            // different stored values.
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Builds a new MixHasher2 on every call and uses only its mixInt(value) result, which is
     * combined with seed through fixed steps.
     */
    public int mixDerived(int value){
        int derived = new MixHasher2().mixInt(value);
        int x = seed ^ derived;
        int bits = Integer.bitCount(x);
        int h = 422706064;
        int k = bits ^ 0x1931fb90;
        int t;
        // The signed comparison of reverse(seed) ^ x with derived decides how t and k start.
        if ((Integer.reverse(seed) ^ x) >= derived) {
            t = x + (x - 422706064);
            k -= t - seed;
        } else {
            t = seed * 422706064 + ((0x1931fb90 | seed) ^ 0x190);
        }
        int u = t - ((Integer.lowestOneBit(derived) ^ k) + k * k);
        // u >> 16 is an arithmetic shift, so a negative u carries its sign bit into the upper bits
        // of the subtracted term.
        int w = k - seed * k - (u >> 16);
        for (int r = 0; r < 4; r++) {
            w -= w;
            h -= (w >>> (w & 0x1f)) - (u + w) * 857;
        }
        // By precedence the result is (rotl(h, 17) + w) ^ u.
        return Integer.rotateLeft(h, 17) + w ^ u;
    }

    /**
     * Returns as many outputs as the capped input (up to 32). Each element enters h and mix, so
     * every output depends on all earlier elements of the prefix.
     */
    public int[] churnInts(int[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706578;
        int k = bits ^ 0x1931fd92;
        int n = a == null ? 0 : Math.min(a.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = a[i];
            for (int r = 0; r < 2; r++) {
                // mix is squared twice per element, wrapping on overflow.
                mix *= mix;
                k ^= (seed | mix) ^ mix & 0x158 ^ k + seed;
            }
            k = k - (mix ^ k) + ((h | h) ^ h & 0xa2);
            // - and + bind before ^, so h += (k - v) ^ ((h + v) * 97).
            h += k - v ^ (h + v) * 97;
            mix += ((v | mix) ^ mix & 0xc3) + (h - mix);
            // Each of the four rounds computes k = k * (k + 1) under wrap-around, a product of
            // consecutive ints, so k is even after the first round.
            for (int r = 0; r < 4; r++) k += k * k;
            out[i] = Integer.rotateLeft(h, 1) + k ^ mix;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null counts as empty) plus a
     * hex tag from 0 to 31. The string's hashCode enters mix, k and h, so the tag depends on this
     * string and on earlier ones.
     */
    public Map<String,Integer> tallyStrings(String[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706431;
        int k = bits ^ 0x1931fcff;
        int n = a == null ? 0 : Math.min(a.length, 32); Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++){
            String s = a[i];
            int hv = s == null ? 0 : s.hashCode();
            for (int r = 0; r < 2; r++) {
                // Neither h nor k changes inside these two rounds, so both rounds take the same
                // branch.
                if (h - seed < k) mix -= h * h ^ mix * hv;
                else k ^= h ^ h;
            }
            int t = h ^ hv ^ (Integer.reverse(h) ^ mix);
            mix -= Integer.rotateLeft(t, hv & 0x1f);
            k = (k ^ k + hv) + ((mix + t) * 937 ^ mix >>> (seed & 0x1f));
            if ((k ^ k) != 7) h = (k ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f)) + hv ^ k + hv;
            else h = t ^ mix >>> (mix & 0x1f);
            // toHexString of the masked 0 to 31 value appends one or two hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) - k ^ mix) & 0x1f);
            Integer cnt = counts.get(key); counts.put(key, cnt == null ? 1 : cnt + 1);
        }
        return counts;
    }

    /**
     * Pre-mixes a ^ b ^ seed, then runs Euclid over |a| + (z & 0xff) + 1 and |b| + (t & 0xff) + 1.
     * When the equality test holds, x is replaced by a value built from a's highest one bit.
     */
    public long gcdShift(int a, int b){
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 422706853;
        int k = bits ^ 0x1931fea5;
        int orBits = k | x;
        for (int r = 0; r < 2; r++) h = Integer.rotateRight(h, x & 0x1f) - (k + x) * 373;
        int t = k - h ^ (k ^ a);
        int u;
        // & binds before ^, so the test is ((k | x) ^ (x & 0x36d)) == t.
        if ((orBits ^ x & 0x36d) == t) {
            x = Integer.highestOneBit(a) ^ t;
            u = t + x ^ (t + t) * 53;
        } else {
            u = k >>> (x & 0x1f);
        }
        int w = (k ^ u) - (x << (t & 0x1f)) ^ (t + a) * 611;
        int z = x + (x - x - t * x);
        long first = Math.abs((long) a) + (z & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) { long rem = first % second; first = second; second = rem; }
        // - binds before ^, so the XORed term is z ^ (rotl(t, 16) - w), sign-extended to long.
        return first ^ (z ^ Integer.rotateLeft(t, 16) - w);
    }

    /**
     * Builds a five-bucket weighted tally of the first 64 characters in reading order. Each
     * character adds (h & 3) + 1, with h taken after its update.
     */
    public int[] tallyChars(String s){
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x1931fc83;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[5];
        for (int i = 0; i < n; i++){
            char c = s.charAt(i);
            int r = 4;
            // The body runs four times, with r = 3, 2, 1, 0 inside; the branch depends on whether
            // h + h equals 26 under overflow.
            while (r-- > 0) {
                if (h + h != 26) mix -= mix ^ h;
                else h -= Integer.rotateLeft(h, r & 0x1f) + seed * h;
            }
            int t = h ^ ((422706307 + seed) * 433 ^ mix * seed);
            // t - t is zero, so h = t + c * t, that is t * (c + 1) under wrap-around.
            h = t + (t - t + c * t);
            int u = (0x1931fc83 | seed) + (mix ^ seed);
            mix = u + ((u | 0x1931fc83) ^ u & 0x100);
            for (int round = 0; round < 2; round++) {
                int w = mix ^ (0x1931fc83 ^ mix);
                mix = w - (422706307 + w + ((w | w) ^ w & 0x1ba));
            }
            // The rotated constant is the same at every step, so the bucket varies only through h
            // and mix; the index stays in 0 to 4.
            b[((Integer.rotateLeft(422706307, 1) + h ^ mix) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return b;
    }

    /**
     * Returns as many outputs as the capped input (up to 32), each taken from h, k and mix after
     * that position's rounds; null input gives an empty array.
     */
    public int[] shuffleInts(int[] a){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706472;
        int k = reversed ^ 0x1931fd28;
        int n = a == null ? 0 : Math.min(a.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = a[i];
            for (int r = 0; r < 3; r++) {
                int step;
                // When k - mix differs from h, step is h shifted left by k's low five bits.
                // Otherwise k is first reset from h, and step is a rotation of h.
                if (k - mix != h) {
                    step = h << (k & 0x1f);
                } else {
                    k = h >> (seed & 0x1f);
                    step = Integer.rotateRight(h, mix & 0x1f);
                }
                k += step;
            }
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            int[] parts = {(seed | k) ^ k & 0x392, Integer.highestOneBit(k) ^ h};
            // & binds before ^ in both rounds, so rot ^= (parts[r] | h) ^ (h & 0x217).
            for (int r = 0; r < 2; r++) rot ^= (parts[r] | h) ^ h & 0x217;
            h ^= (seed | rot) ^ rot & 0x35e;
            k += k >>> (h & 0x1f);
            mix = rot + (k + k);
            out[i] = Integer.rotateLeft(h, 20) + k ^ mix;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, visited from last to first, into buckets 0 to 11, storing v ^ k. Lists
     * keep visit order, and the map keeps the order in which buckets are first used.
     */
    public Map<Integer,List<Integer>> groupInts(int[] a){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706601;
        int k = bits ^ 0x1931fda9;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++){
            int v = a[n - 1 - i];
            h = k - h ^ mix - k;
            for (int r = 0; r < 4; r++) {
                // h - (h - seed) is seed, so each round sets h to seed and mix to seed - r; after
                // the loop, mix is seed - 3.
                h -= h - seed;
                mix = h - r;
            }
            k -= mix - mix ^ (h + mix) * 317;
            for (int r = 0; r < 4; r++) h = k * mix + Integer.rotateRight(k, k & 0x1f);
            mix ^= Integer.rotateRight(k, k & 0x1f);
            // Clearing the sign bit before % 12 keeps the key in 0 to 11.
            int bucket = ((Integer.rotateLeft(h, 14) + k ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); groups.put(bucket, list); }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Scales up to 32 values by (m + 1) / (|k| + 1), with m from 0 to 127. The factor is positive,
     * so signs and zeros are kept and NaN stays NaN.
     */
    public double[] dampDoubles(double[] a){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706156;
        int k = reversed ^ 0x1931fbec;
        int n = a == null ? 0 : Math.min(a.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++){
            Double.doubleToLongBits(a[i]);
            int t = h ^ (mix ^ k) - (mix << (seed & 0x1f));
            int u = (t ^ k) - (t + mix) * 469;
            h = (u | u) ^ u & 0x170;
            int r = 1;
            // r-- > 0 runs the body exactly once.
            while (r-- > 0) {
                mix -= (h + h) * 893;
                h -= seed * h;
            }
            mix -= Integer.rotateLeft(k, mix & 0x1f);
            out[i] = a[i] * (((Integer.rotateLeft(h, 8) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. n also enters x through seed ^ n, so two different
     * n give different series from the first entry.
     */
    public List<Long> buildLongSeries(int n){
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int h = 422706315;
        int k = bits ^ 0x1931fc8b;
        List<Long> res = new ArrayList<Long>(); int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++){
            int[] parts = new int[4];
            int shift = x & 0x1f;
            parts[0] = x >>> shift;
            // m - 1 - i counts the entries still to come after this one. For the last entry it is
            // 0, and highestOneBit(0) is 0.
            parts[1] = Integer.highestOneBit(m - 1 - i) ^ h;
            parts[2] = (x + x) * 197;
            parts[3] = Integer.rotateLeft(k, h & 0x1f);
            // The four rounds each take one of parts[0] to parts[3] in order; parts[3] was built
            // from the h before these rounds.
            for (int r = 0; r < 4; r++) h ^= parts[r] + h ^ (Integer.bitCount(h) ^ h);
            int t = h + (k + h) * 31;
            k += t >>> (k & 0x1f);
            int u = t ^ (x << (t & 0x1f)) + Integer.rotateLeft(t, shift);
            h = u + (k ^ u);
            // The high word is rotl(h, 8) ^ x ^ k, and the low word is h zero-extended.
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 8) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /**
     * Digests up to the first 32 longs, in order, into a packed long. Each long is first reduced
     * to its low word XOR its high word.
     */
    public long digestLongs(long[] a){
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 422706090;
        int k = reversed ^ 0x1931fbaa;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++){
            long v = a[i]; int w = (int)(v ^ (v >>> 32));
            int t = h ^ Integer.rotateRight(mix, h & 0x1f);
            int u = mix + (Integer.reverse(mix) ^ t);
            int z = k + (k + u) * 741;
            mix = u ^ (w * z ^ ((t | w) ^ t & 0x250));
            k = z + (mix + t) * 237;
            Integer.rotateRight(t, k & 0x1f);
            // Four rounds subtract seed, so mix drops by 4 * seed under wrap-around.
            for (int r = 0; r < 4; r++) mix -= seed;
            int y = Integer.rotateLeft(t, t & 0x1f) + ((t | mix) ^ mix & 0x2a0);
            // y - y is zero, so h = y - (k + mix).
            h = y - (y - y + (k + mix));
        }
        return (long) (Integer.rotateLeft(h, 11) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    public int scrambleInt(int value){
        int x = value ^ seed;
        int k = Integer.bitCount(x) ^ 0x1931fba2;
        for (int r = 0; r < 2; r++) k = (x ^ x) + (422706082 - seed);
        for (int r = 0; r < 4; r++) x = 1572209706;
        int t = x - (x + k + (k ^ seed));
        int u = 422706082 + (k + k);
        int w = k - (k ^ seed) + (Integer.highestOneBit(u) ^ t) ^ (Integer.reverseBytes(u) ^ u);
        return t ^ Integer.rotateLeft(u, 26) ^ w;
    }

    /**
     * Scales up to 32 values by (m + 1) / (|h| + 1), with m from 0 to 127. The low 32 bits of each
     * value's bit pattern feed h, and signs and zeros are kept.
     */
    public double[] rescaleDoubles(double[] a){
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x1931fbe7;
        int n = a == null ? 0 : Math.min(a.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++){
            int low = (int) Double.doubleToLongBits(a[i]);
            // >> is an arithmetic shift by mix's low five bits, compared with low as signed ints.
            if (h >> (mix & 0x1f) > low) {
                mix = mix + seed ^ (h + h) * 21;
                h += 458143050;
            } else {
                mix += mix - seed;
            }
            // h is rebuilt each step from a constant, low and mix; the previous h enters only
            // through h ^ 0x3263f7ce.
            h = 422706151 - low + (((mix | 0x1931fbe7) ^ mix & 0x2e3) + ((h ^ 0x3263f7ce) + 422706151) * 49 + (mix + mix) * 501);
            out[i] = a[i] * (((Integer.rotateLeft(422706151, 29) ^ mix ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, read from last to first, into the same number of
     * characters in the range 32 to 95.
     */
    public String encodeString(String s){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 422706011;
        int k = reversed ^ 0x1931fb5b;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++){
            char c = s.charAt(n - 1 - i);
            int t = k - (mix ^ mix);
            h -= (t | t) ^ t & 0xbe ^ (mix + mix) * 805;
            // t - t is zero, so k = t * t.
            k = t - t + t * t;
            for (int r = 0; r < 2; r++) {
                mix = Integer.rotateRight(k, k & 0x1f);
                // With r = 0, k -= k * 0 leaves k as it is; with r = 1, k -= k leaves 0.
                k -= k * r;
            }
            mix += mix + k;
            // << binds before &, so the case is (mix << (seed & 31)) & 3. A shift of 2 or more
            // clears both low bits and gives case 0.
            switch (mix << (seed & 0x1f) & 3){
                case 0: k -= mix << (c & 0x1f); break;
                case 1: k += k - seed; break;
                case 2: mix ^= Integer.highestOneBit(seed) ^ mix ^ k << (k & 0x1f); break;
                case 3: mix -= h + h - (h >>> (c & 0x1f)); break;
                default: k -= mix * h + Integer.rotateLeft(h, k & 0x1f); break;
            }
            // Masking with 0x3f and adding 32 gives characters from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(h, 29) - k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose characters are in
     * reverse order. Joining the pieces gives the reversed prefix, and an empty input gives an
     * empty list.
     */
    public List<String> splitReversed(String s){
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 422706111;
        int k = bits ^ 0x1931fbbf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++){
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);
            int t = h ^ ((mix | h) ^ mix & 0x191) + (k + mix) * 877;
            parts[0] = t ^ k;
            parts[1] = t + c;
            for (int r = 0; r < 2; r++) mix -= parts[r] ^ t;
            int sq = k * k;
            int u = sq + (Integer.rotateLeft(sq, k & 0x1f) - (mix + k));
            // An exact equality, k - mix == 21 under wrap-around, decides whether k is negated
            // relative to mix or mix is stirred.
            if (k - mix == 21) k = mix - k;
            else mix += k ^ mix;
            int shift = u & 0x1f;
            k ^= Integer.rotateLeft(k, shift) - (seed + mix);
            h = (u << shift) + (k + c) * 783;
            cur.append(c);
            // A piece ends when the low two bits of (rotl(h, 27) - k) ^ mix are both zero.
            if (((Integer.rotateLeft(h, 27) - k ^ mix) & 3) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Pre-mixes into base, k, u and w, then runs Euclid over |a| + (w & 0xff) + 1 and |b| + (base
     * & 0xff) + 1.
     */
    public long gcdFold(int a, int b){
        int x = a ^ b ^ seed;
        int k = Integer.reverse(x) ^ 0x1931faf0;
        // base depends only on seed and constants, so the offset added to |b| is fixed for a given
        // seed.
        int base = 422705904 + (Integer.lowestOneBit(422705904) ^ 0x1931faf0 ^ seed * 422705904);
        if ((Integer.reverse(x) ^ k) < base) {
            int t = (x + base) * 539 ^ k;
            k = (t | base) ^ t & 0x3d3;
        } else {
            Integer.highestOneBit(seed);
        }
        int u = (seed + k) * 181 - (Integer.bitCount(base) ^ k) ^ k;
        int z = base - base;
        int w = z + (Integer.highestOneBit(u) ^ z) ^ Integer.bitCount(base);
        for (int r = 0; r < 2; r++) {
            int d = w - (u ^ a);
            // & binds before ^, so the last term is (base | d) ^ (base & 0x50), subtracted along
            // with r.
            w = d ^ d - r - ((base | d) ^ base & 0x50);
        }
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) { long rem = first % second; first = second; second = rem; }
        // + binds before ^, so the int term w ^ (rotl(base, 7) + u) is formed and then
        // sign-extended to long.
        return first ^ (w ^ Integer.rotateLeft(base, 7) + u);
    }

    /**
     * Transforms up to 32 bytes under key ^ seed. Each byte enters k through (v + x) * 773, so
     * every later output depends on earlier bytes; a null array gives an empty result.
     */
    public byte[] shiftBytes(byte[] b, int key){
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h = 422706770;
        int k = reversed ^ 0x1931fe52;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++){
            byte v = b[i];
            Integer.rotateLeft(h, x & 0x1f);
            // Three rounds subtract seed ^ x, so h drops by 3 * (seed ^ x) per position under
            // wrap-around.
            for (int r = 0; r < 3; r++) h -= seed ^ x;
            int t = k - (k ^ h);
            x ^= (h + h) * 7;
            k = t + ((v + x) * 773 + (t - x));
            // The output byte is the low 8 bits of rotl(h, 11) ^ x ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 11) ^ x ^ k);
        }
        return out;
    }
}
