/*
 * Holds a set of independent hashing, bucketing, splitting and gcd routines. The only state they
 * share is the public seed field, which each call reads and none writes. A typical method copies
 * seed into local registers and walks a capped prefix of its input: 32 array elements, 64 chars,
 * or 16 rows by 16 columns. It folds each element into those registers with shifts, rotations and
 * wrapping arithmetic, then builds its output from the per-step or final register bits. Results
 * come back as fresh arrays, lists, insertion-ordered maps or packed longs, inputs are left
 * unmodified, and calls may run in any order; only mixViaScrambler reaches outside the class,
 * through MixHasher4.
 */
package app.hash21;

import hashing12.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer mixing routines keyed by {@link #seed}. */
public final class HashMixer13 {

    /**
     * Public and mutable, and read by every method below at call time, so assigning it between
     * calls changes all later outputs; no method here assigns it.
     */
    public int seed = 255775;
    public final long salt;

    public HashMixer13() {
        salt = 246831487L;
    }

    /**
     * Returns a new array of at most 32 doubles, each input multiplied by a factor in 1..128 and
     * divided by |h| + 1, where h carries over from element to element. Because both factor and
     * divisor are positive, each result keeps its input's sign and zero maps to zero. A null array
     * gives an empty result.
     */
    public double[] scaleDoubles(double[] ds) {
        int seed = this.seed;
        int st = 246831884;
        int h = Integer.reverse(seed) ^ 0x0EB65B0C;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            // The int cast keeps only the low 32 bits of the IEEE pattern, so sign, exponent and
            // high mantissa bits never reach h; 1.0 and 2.0 both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int rounds = 4;
            do {
                // seed and this.seed stay fixed inside this loop and only the else arm changes h,
                // so once the if arm is taken it repeats for the remaining rounds.
                if ((this.seed + h) * 695 != seed) {
                    // seed - seed cancels, so each pass adds seed rotated right by the low five
                    // bits of the current st.
                    st += seed - seed + Integer.rotateRight(seed, st & 31);
                } else {
                    h -= h * seed;
                }
            } while (--rounds > 0);
            // The rotation count comes from seed before it changes, so each element sees a seed
            // rotated by its predecessor's low five bits.
            seed = Integer.rotateRight(seed, seed & 31);
            int t = h - (st + st);
            h = t - (bits + t + ((seed | seed) ^ seed & 0xF5));
            out[i] = ds[i] * (((Integer.rotateLeft(st, 10) - h ^ seed) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns one long per id, for up to 32 ids, where res[i] is the XOR of the per-id 64-bit
     * words for ids 0..i. Each entry therefore depends on every earlier id, and the array reads as
     * running prefix digests. A null array gives an empty result.
     */
    public long[] mixToLongs(int[] ids) {
        int seed = this.seed;
        int st = 246832377;
        int key = Integer.bitCount(seed) ^ 0x0EB65CF9;
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int x = ids[i];
            int t = st ^ ((key | x) ^ key & 0x191) - (seed + key);
            int u = key - (t + t ^ t * seed);
            // u - u is zero, so seed simply has (t ^ seed) subtracted from it.
            seed += u - u - (t ^ seed);
            key = u ^ (this.seed + seed) * 557;
            int shift = x & 31;
            // key >> shift binds before & 3, so the selector is bits shift and shift + 1 of key,
            // with shift taken from the id's low five bits.
            switch (key >> shift & 3){
                case 0:  seed += (Integer.reverse(seed) ^ seed) - (key >> (seed & 31)); break;
                case 1:  t += Integer.highestOneBit(key) ^ seed; break;
                // t - t is zero and ^ binds looser than -, so t becomes key rotated left by shift.
                case 2:  t = t - t ^ Integer.rotateLeft(key, shift); break;
                default: key = key - seed - Integer.rotateLeft(t, shift);
            }
            st = t - (Integer.rotateRight(t, t & 31) - (t + seed) * 683);
            // Groups as (mixed int widened and shifted into the high word) XOR (st masked to its
            // unsigned low 32 bits); the mask keeps st's sign from filling the high word.
            acc ^= (long) (Integer.rotateLeft(st, 22) + key ^ seed) << 32 ^ st & 0xFFFFFFFFL;
            res[i]=acc;
        }
        return res;
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces, closing a piece after a char whenever
     * a mixed bit is 0. Joining the returned pieces gives back exactly that prefix. Null or empty
     * input gives an empty array. Each cut depends only on the seed field and the chars read so
     * far, so the same text splits the same way for a given seed.
     */
    public String[] splitTokens(String s) {
        int seed = this.seed;
        int st = 246832388;
        int h = Integer.reverse(seed) ^ 0x0EB65D04;
        if (s == null){ s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int t = (st >>> (h & 31)) + (st + seed) * 895;
            // Only the low five bits of each char reach the state, so 'A' (65) and 'a' (97), both
            // 1 after & 31, drive the same update at the same position.
            h += Integer.rotateLeft(seed, c & 31) ^ Integer.rotateRight(t, this.seed & 31);
            int u = this.seed * seed ^ t;
            int shift = h & 31;
            st = u - (seed << shift);
            // Four rounds feed h back into seed before the cut test; st -= h + st leaves st equal
            // to -h after each round.
            for (int k=0;k<4;k++){
                seed -= (this.seed ^ seed) + Integer.rotateRight(h, shift);
                st -= h + st;
            }
            sb.append(c);
            // The test runs after the append, so the char that triggers a cut ends the current
            // piece rather than starting the next.
            if (((Integer.rotateLeft(st, 10) ^ seed ^ h) & 1) == 0){
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no cut closed; empty builders are never added, so no
        // returned piece is empty.
        if (sb.length()>0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Groups up to 32 ids into buckets 0..12 by a mixed index. Each bucket stores the id XORed
     * with the h of that step, not the raw id. Buckets appear in the order first hit and each list
     * keeps input order. Buckets that receive nothing are absent, so callers must handle a missing
     * key.
     */
    public Map<Integer,List<Integer>> bucketIntsMod13(int[] ids) {
        int seed = this.seed;
        int st = 246831580;
        int h = Integer.reverseBytes(seed) ^ 0x0EB659DC;
        int n = (ids == null) ? 0 : Math.min(ids.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            int x = ids[i];
            int t = seed + ((st << (seed & 31)) + seed * h);
            // + binds before &, so sel is (h + x) & 3: 0 rewrites st, 1 leaves t as is, and 2 or 3
            // perturb t.
            int sel = h + x & 3;
            if (sel == 0){
                st = st + st - (t + x);
            } else if (sel != 1){
                t += (h + st) * 783 ^ ((st | t) ^ st & 0x358);
            }
            int u = st ^ x;
            int rounds = 4;
            do {
                if (Integer.rotateRight(u, rounds & 31) != rounds){
                    // t ^ t is zero, so this sets st to -(t * x), wrapping on overflow.
                    st = (t ^ t) - t * x;
                } else {
                    u ^= st;
                }
            } while (--rounds > 0);
            int v = t + (Integer.reverseBytes(u) ^ st);
            h = u ^ ((u | x) ^ u & 0x32B);
            seed = v - v * v;
            // Clearing the sign bit before % 13 gives 0..12; a negative value would otherwise
            // yield a negative remainder.
            int idx = ((Integer.rotateLeft(st, 5) - h ^ seed) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = map.get(idx);
            if (bucket==null){ bucket = new ArrayList<>(); map.put(idx,bucket); }
            // h is recomputed for each element, so recovering x from a stored value needs the h of
            // that same step.
            bucket.add(x ^ h);
        }
        return map;
    }

    /**
     * Maps up to 32 bytes to new bytes under key0 XOR the seed field. key, st and h carry across
     * bytes, so output byte i depends on every input byte up to i. Bytes are signed, so 0x80..0xFF
     * enter the arithmetic as -128..-1.
     */
    public byte[] xorMixBytes(byte[] data, int key0) {
        int key = key0 ^ this.seed;
        int st = 246832289;
        int h = Integer.reverse(key) ^ 0x0EB65CA1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i=0;i<n;i++){
            // A fresh four-slot scratch per byte, filled below and consumed in order by the key
            // update loop.
            int[] t = new int[4];
            byte b = data[i];
            int u = Integer.reverse(st) ^ key ^ st * b;
            int v = u + (key * b ^ (u + h) * 539);
            int w = v ^ key + this.seed - Integer.rotateLeft(v, this.seed & 31);
            // w & 31 gives a count of 0..31, used both for the rotation of key into h and for the
            // left shift in the key loop.
            int shift = w & 31;
            h ^= (h ^ w) + Integer.rotateRight(key, shift);
            t[0] = Integer.rotateLeft(h, this.seed & 31);
            t[1] = Integer.rotateLeft(h, shift);
            t[2] = w - key;
            t[3] = b + h;
            // Slots fold into key in order; each step reads the key left by the previous one, so
            // reordering them changes the output.
            for (int k=0;k<4;k++){ key -= (h << shift) + (t[k] ^ key); }
            st = w * h ^ key >> (key & 31);
            // The cast keeps only the low eight bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(st, 19) ^ key ^ h);
        }
        return res;
    }

    /**
     * Mixes one int with the seed field through a short branching loop; nothing persists between
     * calls, so equal x and seed give equal output.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int t = Integer.bitCount(s) ^ 0x0EB65D30;
        int u = s + (Integer.bitCount(t) ^ s);
        int r = 0x0EB65D30 ^ Integer.rotateRight(t, t & 31);
        int acc = u ^ (u ^ u);
        for (int i=0;i<3;i++){
            // >> binds before >=, so r shifted by its own low five bits is compared with t; r does
            // not change in this loop, so only the else arm, which moves t, can change the
            // outcome.
            if (r >> (r & 31) >= t){
                acc = (acc ^ r) + (r - x);
            } else {
                t -= seed + r - (t << (acc & 31));
            }
        }
        // Three unsigned shifts by the same count: a count of 11 or more moves all 32 bits out
        // across the passes, leaving r zero, while a count of 0 leaves r unchanged.
        for (int i=0;i<3;i++){
            r >>>= seed & 31;
        }
        int w = seed ^ r;
        return acc ^ Integer.rotateLeft(r, 26) - w;
    }

    /**
     * Folds the cells of m row by row into one long, up to 16 rows of up to 16 columns each,
     * skipping null rows. Cells beyond those limits are ignored, so matrices that differ only
     * there give equal results. A null or empty matrix returns the mix of the starting registers.
     */
    public long checksumMatrix(int[][] m) {
        int seed = this.seed;
        int st = 246831529;
        int h = Integer.reverseBytes(seed) ^ 0x0EB659A9;
        int rows = m==null?0:Math.min(m.length, 16);
        for (int r=0;r<rows;r++){
            if (m[r]==null) continue;
            int cols = Math.min(m[r].length,16);
            for (int c=0;c<cols;c++){
                int val = m[r][c];
                int t = (seed << (this.seed & 31)) + (h & 0x383 ^ (h | h));
                int u = seed ^ ((seed | st) ^ seed & 0x17F);
                h = (u ^ t ^ u << (st & 31)) + t;
                // << binds before &, so sel is the low two bits of st shifted by the field's low
                // five bits; any shift of 2 or more makes sel 0.
                int sel = st << (this.seed & 31) & 3;
                if (sel != 0){
                    // sel 1 scales u by the cell value; sel 2 or 3 XORs in the byte-reversed seed
                    // field.
                    u += sel != 1 ? Integer.reverseBytes(this.seed) ^ st : u * val;
                } else {
                    st += h * val + (this.seed + st);
                }
                // Four words derived from this cell, consumed in order by the loop below.
                int[] w = {u * val, st * h, (u | st) ^ u & 0x18E, st & 0xDD ^ (this.seed | st)};
                for (int k=0;k<4;k++){
                    u += h - u - ((w[k] | st) ^ st & 0x39);
                }
                st = st + val ^ this.seed * u;
                seed = u - (h << (st & 31));
            }
        }
        // High word from the rotated st mix, low word st as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(st, 5) ^ seed ^ h) << 32 ^ st & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 keys after trimming each and appending a hex tag 0..1f; null keys count as
     * the empty string plus a tag. The tag comes from seed and v only, which never read k, so it
     * depends on the seed field and the position alone. Equal trimmed keys merge only when their
     * tags also match.
     */
    public Map<String,Integer> countTrimmedKeys(String[] keys) {
        int seed = this.seed;
        int v    = Integer.bitCount(seed) ^ 0x0EB65B56;
        int all  = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for (int i=0;i<all;i++){
            String k = keys[i];
            if (k != null){
                k.hashCode();
            }
            int t = Integer.lowestOneBit(246831958) ^ seed;
            v ^= t ^ (seed ^ this.seed);
            if ((0x0EB65B56 ^ v) == seed){
                int u = (v >> (this.seed & 31)) - 1385360676;
                v = u + ((u ^ this.seed) - (Integer.reverseBytes(seed) ^ u));
            }
            int w = v >> (this.seed & 31);
            seed = w ^ ((0x0EB65B56 | w) ^ 0x44) - (0x0EB65B56 ^ v);
            // & 31 keeps the tag in 0..31, so toHexString gives 0 to 1f; for example "  ab " at a
            // step whose tag is 3 becomes "ab3".
            String key = (k==null?"":k.trim()) + Integer.toHexString((Integer.rotateLeft(246831958, 20) ^ seed ^ v) & 31);
            // merge stores 1 for a new key and adds 1 for each repeat; the LinkedHashMap keeps
            // first-seen order.
            cnt.merge(key, 1, Integer::sum);
        }
        return cnt;
    }

    /**
     * Mixes x with the seed field into one int with no state kept between calls.
     */
    public int scrambleInt(int x) {
        int s = Integer.reverse(seed ^ x) ^ 0x0EB659D2;
        // s ^ (reverse(seed) ^ s) cancels s, so acc starts as the bit-reversed seed, independent
        // of x.
        int acc = s ^ (Integer.reverse(seed) ^ s);
        int r = 246831570 * seed + (Integer.highestOneBit(seed) ^ 0x0EB659D2);
        int t = 246831570 + Integer.rotateLeft(r, x & 31);
        int u = t + Integer.rotateRight(t, r & 31);
        // u is fixed during this loop, so each pass subtracts the same amount from acc and then
        // moves r by acc's new value.
        for (int i=0;i<3;i++){
            acc -= (seed + u) * 189;
            r -= acc - r;
        }
        return Integer.rotateLeft(u, 25) ^ r ^ acc;
    }

    /**
     * Hashes the first 64 chars of text into an int, combining seed0 with the seed field; null
     * text hashes like the empty string. Each char enters only through its bit count, so 'a' (97)
     * and 'b' (98), both with three set bits, give the same hash at the same position.
     */
    public int hashText(String text, int seed0) {
        int seed = seed0 ^ this.seed;
        int acc  = 246832130;
        int st   = Integer.reverse(seed) ^ 0x0EB65C02;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i=0;i<n;i++){
            char ch = text.charAt(i);
            int t = acc + (seed * seed - (acc >> (acc & 31)));
            int u;
            // Signed comparison of st's popcount XOR seed against t chooses which of two ways
            // forms u.
            if ((Integer.bitCount(st) ^ seed) >= t){
                u = (st | seed) ^ seed & 0x363 ^ Integer.rotateLeft(t, t & 31);
                seed -= Integer.rotateLeft(u, u & 31);
            } else {
                u = t - t * seed;
            }
            st = Integer.bitCount(u) ^ u;
            seed ^= Integer.rotateRight(seed, u & 31) ^ u - this.seed;
            acc = (u ^ Integer.bitCount(ch)) + this.seed * seed;
        }
        // + binds before ^, so the result is (rotated acc + st) ^ seed.
        return Integer.rotateLeft(acc, 18) + st ^ seed;
    }

    /**
     * Groups up to 32 ids into buckets 0..7, storing each id XORed with the h of its step. It
     * walks the ids from last to first, so each bucket lists ids in reverse input order. It reads
     * the seed field directly rather than a copy.
     */
    public Map<Integer,List<Integer>> bucketIntsMod8(int[] ids) {
        int st   = 246832230;
        int h    = Integer.reverse(seed) ^ 0x0EB65C66;
        int n    = ids==null?0:Math.min(ids.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            // n - 1 - i reverses the walk; since n is capped at 32, only the first 32 ids are
            // read, the 32nd of them first.
            int x = ids[n-1-i];
            int t = Integer.bitCount(x) ^ st;
            for (int k=0;k<3;k++){
                int rot = Integer.rotateRight(t, h & 31);
                t = t ^ Integer.lowestOneBit(seed) ^ rot;
                h -= (seed + st) * 445;
            }
            int u = st ^ (t + st) * 177;
            // This loop body runs exactly once.
            for (int k=0;k<1;k++){
                t = h ^ u;
                h -= (t ^ h) - (h - t);
            }
            st = u + (Integer.rotateLeft(t, t & 31) + h * t);
            h ^= st + t ^ t >>> (seed & 31);
            // Clearing the sign bit makes % 8 return 0..7.
            int key = ((t ^ Integer.rotateLeft(st, 26) - h) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = map.get(key);
            if (bucket == null){ bucket = new ArrayList<>(); map.put(key, bucket); }
            bucket.add(x ^ h);
        }
        return map;
    }

    /**
     * Copies inMap into a new insertion-ordered map. Each new key is prefix + original key + a hex
     * tag from a full 32-bit mix, and each value is String.valueOf the original. A null map gives
     * an empty result and a null prefix becomes empty; null keys or values become the text "null".
     * Registers carry across entries in iteration order, so the same entries in another order get
     * other tags. If two entries produce the same new key, the later put replaces the earlier.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> inMap, String prefix) {
        int seed = this.seed;
        int st   = 246831640;
        int h    = Integer.reverseBytes(seed) ^ 0x0EB65A18;
        Map<String,String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : inMap.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh   = k.hashCode();
            int shift = st & 31;
            // << binds before !=, so h shifted left by st's low five bits is compared with the
            // key's hash.
            if (h << shift != kh){
                h += (seed + kh) * 109;
                seed = h << shift;
            } else {
                st = seed >> (this.seed & 31);
            }
            int t = st >>> (seed & 31) ^ st - h;
            seed = st - this.seed;
            int u = t - (st ^ st ^ (seed ^ t));
            int v = u ^ (Integer.rotateLeft(u, kh & 31) ^ u * u);
            // Selector 2 leaves every register unchanged.
            switch ((seed + seed) * 717 & 3){
                case 0: seed += v ^ this.seed; break;
                case 1: st = (v ^ seed) - (st & 0x277 ^ (st | st)); break;
                case 3: seed = v + st; break;
                default: break;
            }
            h = st + st;
            // toHexString prints the int as unsigned, so a negative tag gives eight hex digits; -1
            // gives ffffffff.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(st, 16) ^ seed ^ h);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests the first 64 chars of s with seed0 mixed into the seed field; null acts as empty.
     * The full char code enters t, so unlike a popcount-only hash, chars with equal bit counts
     * still differ.
     */
    public int digestText(String s, int seed0) {
        int seed = seed0 ^ this.seed;
        int acc  = 246831909;
        int st   = Integer.bitCount(seed) ^ 0x0EB65B25;
        if (s==null) s="";
        int n=Math.min(s.length(),64);
        for(int i=0;i<n;i++){
            char c=s.charAt(i);
            int t = acc ^ (acc >>> (seed & 31)) - ((seed | c) ^ seed & 0x2D6);
            // Selector 0 moves st, 1 moves seed, and 2 or 3 replace t with a mix of st and the
            // char.
            switch ((st ^ t) & 3){
                case 0: st -= (seed >> (t & 31)) + (this.seed + st) * 39; break;
                case 1: seed -= (this.seed + t) * 969; break;
                default: t = (st | c) ^ st & 0x247;
            }
            seed ^= st * st;
            acc = t - (seed ^ st) - (st + seed);
        }
        // Evaluates as (rotated acc - st) ^ seed.
        return Integer.rotateLeft(acc, 27) - st ^ seed;
    }

    /**
     * Returns up to 32 longs, where res[i] is the running XOR of one 64-bit word per id up to i; a
     * null array gives an empty result.
     */
    public long[] mixToLongsAlt(int[] ids) {
        int seed = this.seed;
        int st = 246831581;
        int h = Integer.bitCount(seed) ^ 0x0EB659DD;
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int x = ids[i];
            int t = st - (seed * seed - st * h);
            int u = h - ((this.seed + h) * 803 + ((h | t) ^ h & 0x365));
            seed += seed >>> (t & 31);
            st = Integer.reverseBytes(seed) ^ u;
            int v;
            // u + x can wrap negative and then selects the else arm; the comparison is on the
            // wrapped sum.
            if (u + x > 1){
                v = u ^ ((u | x) ^ u & 0x391);
                st -= (seed + st) * 395;
            } else {
                v = u ^ (seed >>> (x & 31)) + (seed + seed);
            }
            switch (seed - seed & 3){
                case 0: seed += st; break;
                case 1: v += Integer.reverseBytes(v) ^ st; break;
                default: st = (Integer.bitCount(x) ^ seed) - st * this.seed;
            }
            h = v ^ (Integer.reverse(v) ^ seed ^ st * seed);
            // High word from st, seed and h; low word st as unsigned 32 bits.
            acc ^= (long) (Integer.rotateLeft(st, 22) ^ seed ^ h) << 32 ^ st & 0xFFFFFFFFL;
            res[i]=acc;
        }
        return res;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |s| + 1. s is fixed for the whole
     * call, so every element shares the same divisor, and only the factor varies with each value's
     * low 32 bits. A null array gives an empty result.
     */
    public double[] weightDoubles(double[] ds) {
        int s = Integer.reverseBytes(seed) ^ 0x0EB65BD2;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            // Only the low 32 bits of the IEEE pattern are kept, so values such as 1.0 and 2.0
            // both give bits 0.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            Integer.rotateLeft(s, 18);
            int rounds = 4;
            do {
                if (s * rounds == rounds){
                    Integer.highestOneBit(seed);
                }
            } while (--rounds > 0);
            int t = 0x0EB65BD2 ^ bits;
            int u = t ^ Integer.rotateRight(s, t & 31);
            int shift = bits & 31;
            // Compares a constant rotated by bits & 31 with bits as signed ints, choosing either a
            // bits-dependent mix or a value fixed for the call.
            int w = Integer.rotateRight(246832082, shift) < bits
                    ? s << shift ^ u - Integer.rotateRight(s, shift)
                    : (seed + s) * 595;
            // + binds before ^ and & comes last, so the factor is ((w ^ (rotated constant + s)) &
            // 0x7F) + 1, in 1..128.
            out[i] = ds[i] * (((w ^ Integer.rotateLeft(246832082, 27) + s) & 0x7F) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read from last to first, over nine bins and returns weights
     * rather than counts. Each char adds 1..4 to one bin chosen by the registers. The array always
     * has nine entries and is all zeros for null or empty input; its total lies between n and 4n.
     */
    public int[] charHistogram(String s) {
        int seed = this.seed;
        int st   = 246831788;
        int h    = Integer.bitCount(seed) ^ 0x0EB65AAC;
        if (s==null) s="";
        int n=Math.min(s.length(),64);
        int[] hist = new int[9];
        for (int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            int t = h + (((st | st) ^ st & 0x2CE) - (seed - st));
            seed ^= (Integer.lowestOneBit(this.seed) ^ t) + Integer.rotateRight(seed, ch & 31);
            int rounds = 2;
            do {
                // (t + rounds) * 23 can wrap, so the signed comparison with 21 is on the wrapped
                // product.
                if ((t + rounds) * 23 < 21){ st ^= (seed + t) * 815; } else { st = st & 0xD7 ^ (this.seed | st) ^ seed * seed; }
            } while (--rounds > 0);
            h = t + (seed - this.seed + (Integer.highestOneBit(seed) ^ st));
            // Clearing the sign bit before % 9 keeps the bin in 0..8.
            int bucket = (Integer.rotateLeft(st, 7) + h ^ seed) & 0x7FFFFFFF;
            bucket %= 9;
            // h & 3 is 0..3, so each char adds 1 to 4.
            hist[bucket] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the gcd of two positive longs built from a and b, XORed with a mix of the inputs and
     * the seed field. Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648
     * instead of leaving it negative.
     */
    public long gcdMix(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int h = (Integer.reverseBytes(seed) ^ 0x0EB65C68) + (seed * 246832232 ^ ((this.seed | 0x0EB65C68) ^ 0x48));
        Integer.rotateRight(seed + (0x0EB65C68 ^ a), a & 31);
        Integer.bitCount(this.seed);
        for (int i=0;i<4;i++){ Integer.rotateRight(246832232, h & 31); }
        int t = 246832232 * h;
        // t - t is zero, so x below is |a| + 1 and y is |b| + 105; for a = 4, b = 5 that is gcd(5,
        // 110) = 5.
        int z = t - t;
        long x=Math.abs((long)a)+(z & 0xFF)+1L;
        long y=Math.abs((long)b)+104+1L;
        // Euclid's algorithm on positive longs: when y reaches zero x holds the gcd, and if x
        // starts below y the first pass swaps them.
        while (y!=0){ long r=x%y; x=y; y=r; }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result.
        return x ^ (z ^ Integer.rotateLeft(246832232, 20) ^ h);
    }

    /**
     * Splits the first 64 chars of s while reading them from last to first, so each piece holds
     * its chars reversed and the pieces run from the end of the prefix backward. Joining the
     * pieces gives that prefix reversed. A piece closes when the three low bits of the mix are all
     * zero.
     */
    public List<String> splitReversed(String s) {
        int seed = this.seed;
        int st   = 246831830;
        int h    = Integer.reverseBytes(seed) ^ 0x0EB65AD6;
        if (s==null) s="";
        int n=Math.min(s.length(),64);
        List<String> out=new ArrayList<String>();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){
            char c=s.charAt(n-1-i);
            st -= h + seed;
            if (seed >> (seed & 31) > st){
                seed += seed + seed + (h ^ h);
                st -= h & 0x9F ^ (h | h) ^ h >>> (seed & 31);
            }
            int shift = st & 31;
            h = seed >>> shift ^ Integer.rotateRight(st, shift);
            // The full char code, scaled by st, enters seed here, so later cut points depend on
            // every char read so far.
            seed += st*c;
            sb.append(c);
            if (((Integer.rotateLeft(st, 3) ^ seed ^ h) & 7) == 0){
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length()>0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns up to 32 longs, where res[i] is the running XOR of the per-id words up to i; a null
     * array gives an empty result.
     */
    public long[] runningChecksums(int[] ids) {
        int seed = this.seed;
        int st = 246831558;
        int h = Integer.bitCount(seed) ^ 0x0EB659C6;
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int x = ids[i];
            // + binds before &, so the selector is (st + seed) & 3: 0 rebuilds seed from st and x,
            // 1 moves st, and 2 or 3 move h.
            switch (st + seed & 3){
                case 0: seed = (st ^ x) - (this.seed + h) * 897; break;
                case 1: st -= this.seed ^ h; break;
                default: h -= ((seed | x) ^ seed & 0x21D) + (st + st);
            }
            seed -= st * this.seed + (seed + seed);
            // Parses as (h & 0x12F) ^ (h | st).
            h = h & 0x12F ^ (h | st);
            int t = st - (Integer.highestOneBit(x) ^ st ^ seed << (this.seed & 31));
            st = (t ^ (h + seed) * 921 - (seed - this.seed)) - Integer.rotateLeft(h, this.seed & 31);
            // High word from the rotated st plus h, XOR seed; low word st as unsigned.
            acc ^= (long) (Integer.rotateLeft(st, 14) + h ^ seed) << 32 ^ st & 0xFFFFFFFFL;
            res[i]=acc;
        }
        return res;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |h| + 1. h is rebuilt from each value's
     * low 32 bits before use, so each element's divisor depends on that element. Signs are kept
     * and zero maps to zero.
     */
    public double[] ratioDoubles(double[] ds) {
        int seed = this.seed;
        int st = 246832118;
        int h = Integer.reverse(seed) ^ 0x0EB65BF6;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int t = Integer.highestOneBit(h) ^ h;
            int u = ((st ^ (t ^ seed >> (this.seed & 31))) + seed) * 719 ^ Integer.rotateLeft(seed, this.seed & 31);
            seed ^= Integer.rotateRight(u, bits & 31) - (h + u);
            // 389 is odd, so multiplying by it is a bijection on 32-bit ints, and exactly one
            // value of this.seed + seed makes the product 24.
            if ((this.seed + seed) * 389 == 24){
                h += u * u;
                st = u - (u + bits);
            } else {
                // - binds before ^, so this is u ^ (u - u), which is u.
                st = u ^ u - u;
            }
            int w = h & 0x22B ^ (h | seed);
            // Equals w * (1 - bits) modulo 2^32, wrapping on overflow.
            h = w - bits * w;
            out[i] = ds[i] * (((Integer.rotateLeft(st, 6) ^ seed ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes under k XOR the seed field, with s, st and key carried from byte to
     * byte; a null array gives an empty result.
     */
    public byte[] shuffleBytes(byte[] bytes, int k) {
        int key = k ^ seed;
        int s   = 246832423;
        int st  = Integer.bitCount(key) ^ 0x0EB65D27;
        int n   = bytes==null?0:Math.min(bytes.length, 32);
        byte[] res = new byte[n];
        for (int i=0;i<n;i++){
            byte b = bytes[i];
            // s ^ s cancels, so s becomes seed ^ (lowest set bit of st) ^ key and the previous s
            // does not survive.
            s ^= seed ^ s ^ (Integer.lowestOneBit(st) ^ key);
            switch ((st ^ st)&3){
                case 0: s ^= (b + key) * 847 + (st >> (s & 31)); break;
                case 1: st = s ^ b; break;
                case 2: st = Integer.rotateLeft(st, s & 31) - st*key; break;
                case 3: s -= st >>> (s & 31); break;
                default: st ^= b ^ key;
            }
            int shift = s & 31;
            int t = st - Integer.rotateLeft(key, shift);
            int u = t - ((s + key) * 449 ^ (key + seed) * 577);
            st = u - (u - u - ((seed | key) ^ key & 0x3DA));
            Integer.highestOneBit(st);
            // key is shifted left twice by the same count; each count is masked to five bits
            // separately, so a count of 16 or more shifts every bit out.
            for (int j=0;j<2;j++){
                key <<= shift;
            }
            // The low byte of (rotated s - st) ^ key.
            res[i] = (byte)(Integer.rotateLeft(s, 6) - st ^ key);
        }
        return res;
    }

    /**
     * Runs the registers over up to 32 ids and returns the last index whose mix equals k, or -1 if
     * none does or ids is null or empty. k both seeds the state and is the target.
     */
    public int findMatchIndex(int[] ids, int k) {
        int seed = this.seed ^ k;
        int st   = Integer.bitCount(seed) ^ 0x0EB65BFE;
        int n    = ids==null?0:Math.min(ids.length, 32);
        int idx  = -1;
        for (int i=0;i<n;i++){
            int x = ids[i];
            // Doubles seed and subtracts its top two bits, read as an unsigned 0..3.
            seed = seed + seed - (seed >>> 30);
            int t = st - 246831808;
            switch ((seed ^ x) & 3){
                case 0: seed += Integer.rotateRight(t, t & 31); break;
                case 1: t -= Integer.rotateLeft(t, 30); break;
                case 2: t -= (seed | x) ^ seed & 0x139; break;
                case 3: seed += (this.seed | t) ^ t & 0x49; break;
                default: seed ^= Integer.rotateLeft(246832126, x & 31);
            }
            for (int j=0;j<2;j++){
                int u = t - x;
                seed = u - ((t | u) ^ t & 0xC);
            }
            st = t + (this.seed * seed ^ 0x1D6CB7FC);
            // idx is overwritten on every hit, so the last match wins.
            if ((Integer.rotateLeft(246832126, 21) ^ seed ^ st) == k){
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns gcd(|a| + (t & 0xFF) + 1, |b| + (w & 0xFF) + 1), XORed with mixed bits. Each offset
     * is 1..256, so both operands are positive and the Euclid loop ends.
     */
    public long gcdMixWide(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int st = 246832029;
        int h = Integer.reverseBytes(seed) ^ 0x0EB65B9D;
        int t = seed - (h << (h & 31));
        int rounds = 2;
        // The post-decrement makes the body see rounds as 1 and then 0.
        while (rounds-- > 0){
            st = Integer.rotateRight(st, this.seed & 31);
            h -= h * rounds;
        }
        int u = h - ((Integer.highestOneBit(t) ^ st) + (Integer.lowestOneBit(h) ^ t));
        for (int k=0;k<3;k++){
            u -= Integer.reverse(a) ^ st;
            t = (t + t) * 649 ^ ((st | u) ^ st & 0x153);
        }
        int w = st ^ u - t ^ t - a;
        // Widening before Math.abs keeps a = Integer.MIN_VALUE positive as 2147483648.
        long x=Math.abs((long)a)+(t & 0xFF)+1L;
        long y=Math.abs((long)b)+(w & 0xFF)+1L;
        while (y!=0){ long r=x%y; x=y; y=r; }
        return x ^ (t ^ Integer.rotateLeft(w, 12) - u);
    }

    /**
     * Splits the first 64 chars, read from last to first, closing a piece when the mix's low bit
     * is 0. Pieces hold their chars in reverse order, and joining them gives the reversed prefix.
     * Null or empty input gives an empty list.
     */
    public List<String> splitOnParity(String s) {
        int seed = this.seed;
        int st   = 246831623;
        int h    = Integer.reverseBytes(seed) ^ 0x0EB65A07;
        if (s==null) s="";
        int n=Math.min(s.length(),64);
        List<String> out=new ArrayList<String>();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<n;i++){
            char c=s.charAt(n-1-i);
            // + and * bind before &, so the selector is ((seed + h) * 459) & 3.
            switch ((seed + h)*459 & 3){
                case 0: seed = h - st - (seed + st); break;
                case 1: h -= (st + h)*61; break;
                default: seed -= h - st;
            }
            // Parses as (st - (st >>> (c & 31)) + seed) ^ (h - seed), so the char's low five bits
            // set the shift.
            st   = st - (st >>> (c & 31)) + seed ^ h - seed;
            seed ^= (this.seed + h)*155 + (seed + c)*903;
            sb.append(c);
            if (((Integer.rotateLeft(st, 8) - h ^ seed) & 1) == 0){
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length()>0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index whose mix equals k, or -1; registers carry across ids, so a match at
     * i depends on all of ids[0..i].
     */
    public int findLastMatch(int[] ids, int k) {
        int seed = this.seed ^ k;
        int acc  = 246831821;
        int st   = Integer.reverse(seed) ^ 0x0EB65ACD;
        int n    = ids==null?0:Math.min(ids.length, 32);
        int idx  = -1;
        for (int i=0;i<n;i++){
            int x = ids[i];
            Integer.rotateLeft(st, seed & 31);
            for (int j=0;j<2;j++){
                acc -= acc + acc;
            }
            int t = st ^ (this.seed ^ seed);
            seed = seed + (acc - t + (Integer.reverseBytes(t) ^ seed)) - (acc * t - ((x | t) ^ t & 0x14A));
            st = t + (t >> (this.seed & 31));
            // Later hits overwrite idx, so the last match is returned.
            if ((Integer.rotateLeft(acc, 8) ^ seed ^ st) == k){
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 trimmed keys, each suffixed by a hex tag 0..1f; null keys hash as 0 and
     * count as the empty string plus a tag. Each key's hashCode feeds v and then h, so it shapes
     * its own tag and those of later keys.
     */
    public Map<String,Integer> countSuffixedKeys(String[] keys) {
        int seed = this.seed;
        int st   = 246832367;
        int h    = Integer.bitCount(seed) ^ 0x0EB65CEF;
        int all  = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for (int i=0;i<all;i++){
            String k = keys[i];
            int kh   = (k==null)?0:k.hashCode();
            int t = st ^ (this.seed ^ h) - (h + h);
            int shift = seed & 31;
            int u = h + (Integer.rotateLeft(t, shift) - (this.seed + t));
            st = t ^ Integer.rotateRight(seed, shift);
            // Parses as u - ((kh * seed) ^ (u - this.seed)).
            int v = u - (kh * seed ^ u - this.seed);
            seed += (seed | v) ^ seed & 0x251;
            h = v + (v + st) * 969;
            String key = (k==null?"":k.trim()) + Integer.toHexString((Integer.rotateLeft(st, 5) - h ^ seed) & 31);
            cnt.merge(key, 1, Integer::sum);
        }
        return cnt;
    }

    /**
     * Folds the cells of m row by row into one long, up to 16 rows of up to 16 columns each,
     * skipping null rows; the low word is st as unsigned.
     */
    public long foldMatrix(int[][] m) {
        int seed = this.seed;
        int st = 246832413;
        int h = Integer.reverseBytes(seed) ^ 0x0EB65D1D;
        int rows = m==null?0:Math.min(m.length, 16);
        for (int r=0;r<rows;r++){
            if (m[r]==null) continue;
            int cols = Math.min(m[r].length,16);
            for (int c=0;c<cols;c++){
                int val = m[r][c];
                // This loop body runs exactly once per cell.
                for (int k=0;k<1;k++){
                    h -= seed * h;
                    st += ((this.seed | st) ^ st & 0x11F) + (h - seed);
                }
                int t = h + (st ^ st);
                // seed is shifted by the cell's low five bits, so the cell picks the shift here
                // and also enters h on the next line.
                st = (st ^ t ^ (t ^ this.seed)) - ((seed << (val & 31)) - (this.seed ^ seed));
                h = t - (val + t + Integer.rotateLeft(st, seed & 31));
            }
        }
        return (long) (Integer.rotateLeft(st, 8) ^ seed ^ h) << 32 ^ st & 0xFFFFFFFFL;
    }

    /**
     * Returns gcd(|a| + (w & 0xFF) + 1, |b| + (st & 0xFF) + 1), XORed with mixed bits. Apart from
     * the gcd, a and b reach the mix only through the bit count of a ^ b ^ seed.
     */
    public long gcdMixShifted(int a, int b) {
        int st = 246831816;
        int h = Integer.bitCount(a ^ b ^ this.seed) ^ 0x0EB65AC8;
        int seed = this.seed;
        int t = (h + seed) * 149;
        int u = (t ^ t) + (t >>> (seed & 31)) + ((seed | h) ^ h & 0x18D);
        int v = h - (Integer.rotateLeft(u, u & 31) - -1284275024);
        for (int k=0;k<2;k++){
            // >> binds before <=, comparing u shifted by st's low five bits with the loop index 0
            // or 1.
            if (u >> (st & 31) <= k){
                u = (v << (this.seed & 31)) - ((u | st) ^ st & 0x138);
            } else {
                st >>>= v & 31;
            }
        }
        int w = v << (this.seed & 31) ^ (u + this.seed) * 335;
        long x=Math.abs((long)a)+(w & 0xFF)+1L;
        long y=Math.abs((long)b)+(st & 0xFF)+1L;
        while (y!=0){ long r=x%y; x=y; y=r; }
        return x ^ (w ^ Integer.rotateLeft(st, 8) + v);
    }

    /**
     * Returns the last index whose mix equals k, or -1; acc, st and seed carry across ids.
     */
    public int findMatchRotated(int[] ids, int k) {
        int seed = this.seed ^ k;
        int acc  = 246832001;
        int st   = Integer.reverseBytes(seed) ^ 0x0EB65B81;
        int n    = ids==null?0:Math.min(ids.length, 32);
        int idx  = -1;
        for (int i=0;i<n;i++){
            int x = ids[i];
            st -= acc * x + Integer.rotateRight(acc, seed & 31);
            acc ^= Integer.rotateLeft(st, acc & 31) + (acc ^ seed);
            int t = seed - (st ^ x);
            seed = t - (Integer.rotateRight(st, x & 31) + (t >>> (t & 31)));
            Integer.rotateLeft(seed, st & 31);
            for (int j=0;j<3;j++){
                // acc and this.seed do not change inside this loop, so the three passes XOR the
                // same value and leave one copy in.
                seed ^= (this.seed | acc) ^ acc & 0x9D;
            }
            if ((Integer.rotateLeft(acc, 6) ^ seed ^ st) == k){
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 trimmed keys plus a hex tag 0..1f. The key hash enters t, u and st, so equal
     * keys at different positions can get different tags and count separately.
     */
    public Map<String,Integer> countHexKeys(String[] keys) {
        int seed = this.seed;
        int st   = 246832056;
        int h    = Integer.reverseBytes(seed) ^ 0x0EB65BB8;
        int all  = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for (int i=0;i<all;i++){
            String k = keys[i];
            int kh   = (k==null)?0:k.hashCode();
            int t = h ^ ((seed | kh) ^ seed & 0x14B);
            int u = t - ((t << (st & 31)) + seed * seed);
            // >> binds before &, so bits seed & 31 and the next of u choose how seed or u moves.
            switch (u >> (seed & 31) & 3){
                case 0: seed += this.seed + seed; break;
                case 1: u -= seed * kh + (seed - this.seed); break;
                case 2: seed -= u + st - (st ^ seed); break;
                default: seed = (seed + this.seed) * 693;
            }
            h = u + (Integer.reverse(this.seed) ^ u ^ Integer.rotateRight(u, this.seed & 31));
            // Bit-reversing kh carries its low-order bits into the high bits of st.
            st ^= Integer.reverse(kh) ^ seed;
            String key = (k==null?"":k.trim()) + Integer.toHexString((Integer.rotateLeft(st, 14) + h ^ seed) & 31);
            cnt.merge(key, 1, Integer::sum);
        }
        return cnt;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long. Each long is first reduced
     * to the XOR of its two 32-bit halves, so 0x0000000100000001 and 0 both give k = 0. A null
     * array returns the mix of the starting registers.
     */
    public long foldLongs(long[] longs) {
        int seed = this.seed;
        int h    = 246832320;
        int st   = Integer.reverse(seed) ^ 0x0EB65CC0;
        int n    = longs==null?0:Math.min(longs.length, 32);
        for (int i=0;i<n;i++){
            long v = longs[n-1-i];
            int k = (int)(v ^ v >>> 32);
            // >>> binds before &, so the selector is st shifted right by its own low five bits,
            // masked to 0..3.
            switch (st >>> (st & 31) & 3){
                case 0: h ^= Integer.reverse(st) ^ h; break;
                case 1: st ^= (seed | st) ^ seed & 9 ^ seed + k; break;
                case 2: seed -= ((seed | k) ^ seed & 0xCE) - (h - seed); break;
                default: h -= (h | h) ^ h & 0x68; break;
            }
            h ^= h - h - (this.seed + seed) * 67;
            int t = st ^ (st + k) * 295 + (Integer.lowestOneBit(seed) ^ st);
            // Signed comparison of seed rotated by t's low five bits against t.
            if (Integer.rotateLeft(seed, t & 31) > t){
                seed -= Integer.highestOneBit(k) ^ h ^ seed - t;
                t    -= (this.seed + seed) * 263 + (seed + t) * 907;
            } else {
                h ^= (this.seed | h) ^ h & 0x258;
            }
            st = t - (Integer.bitCount(seed) ^ h ^ (Integer.lowestOneBit(seed) ^ seed));
        }
        // High word ((rotated h - st) ^ seed); low word h as unsigned.
        return (long) (Integer.rotateLeft(h, 9) - st ^ seed) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 32 ids into ints and returns those mixes sorted ascending, or descending when
     * asked; the ids themselves are not returned. A null array gives an empty result.
     */
    public int[] sortInts(int[] ids, boolean descending) {
        int seed = this.seed;
        int h = 246831805;
        int s = Integer.reverseBytes(seed) ^ 0x0EB65ABD;
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        int[] res = new int[n];
        for (int i=0;i<n;i++){
            int x = ids[i];
            int u;
            // h * x equals h when x is 1, when h is 0, or through wraparound for some other pairs;
            // that case uses + instead of ^ and leaves s unchanged.
            if (h*x != h){ u = seed ^ x * seed; s ^= this.seed * u + (u + h); }
            else { u = seed + x * seed; }
            int[] t = new int[3];
            h -= Integer.rotateRight(s, s & 31) ^ h + s;
            int q = u + (u ^ u ^ h >>> (this.seed & 31));
            t[0] = q * s;
            t[1] = Integer.reverseBytes(q) ^ h;
            t[2] = q ^ q;
            for (int k=0;k<3;k++){ s = h >> (t[k] & 31); }
            seed = q ^ s * h;
            s += (h >> (s & 31)) + (h ^ seed);
            res[i] = Integer.rotateLeft(h, 12) - s ^ seed;
        }
        // selection sort, largest first when descending
        for (int i=0;i<n;i++){
            // Each outer pass scans positions i + 1 to n - 1 for the extreme value and swaps it
            // into i; n of at most 32 keeps the quadratic cost small.
            int min=i;
            for (int j=i+1;j<n;j++){
                // Strict comparison keeps the earliest of equal values as the pick, so ties never
                // cause extra swaps.
                if (descending ? res[j] > res[min] : res[j] < res[min]) min=j;
            }
            int tmp=res[i]; res[i]=res[min]; res[min]=tmp;
        }
        return res;
    }

    /**
     * Returns the last index whose mix equals k, or -1 when none matches or ids is null or empty.
     */
    public int findIndexOfHash(int[] ids, int k) {
        int seed = this.seed ^ k;
        int st   = 246832471;
        int h    = Integer.reverse(seed) ^ 0x0EB65D57;
        int n    = ids==null?0:Math.min(ids.length, 32);
        int idx  = -1;
        for (int i=0;i<n;i++){
            int x = ids[i];
            int t = seed ^ ((h | x) ^ h & 0xA) - (st + h);
            for (int j=0;j<4;j++){ st = st + t ^ (h + t) * 209; }
            // Shifts st left by its own low five bits: a count of 0 leaves it, and 31 keeps only
            // its lowest bit, moved to the top.
            st <<= st & 31;
            if (st < h){
                seed = t ^ (Integer.reverseBytes(x) ^ h);
            } else {
                seed = t + st * t;
            }
            // Doubles h and adds st, wrapping on overflow.
            h += st + h;
            if ((Integer.rotateLeft(st, 16) - h ^ seed) == k){
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns m longs, where m is n clamped to 0..64, so negative n gives an empty list. Entries
     * are computed with idx running from m - 1 down to 0, and st carries forward to set the next
     * rotation. The low 32 bits of every entry are the same constant.
     */
    public List<Long> listLongs(int n) {
        int st = Integer.reverseBytes(seed ^ n) ^ 0x0EB65AB8;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0,n));
        for (int i=0;i<m;i++){
            int idx = m-1-i;
            int rot = Integer.rotateRight(246831800, st & 31);
            int rounds = 1;
            while (rounds-- > 0){
                if (((0x0EB65AB8 | rounds) ^ 0x2A0) > 246831800){
                    Integer.reverse(246831800);
                }
            }
            // st here depends only on idx and rot, so n shapes the entries only through the first
            // rotation and the count.
            st = ((0x0EB65AB8 | idx) ^ 0x200) - idx * rot;
            out.add((long) (rot ^ Integer.rotateLeft(246831800, 9) + st) << 32 ^ 246831800 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into reversed pieces. A piece closes
     * when bit 1 (value 2) of the mix is clear. Null or empty input gives an empty list.
     */
    public List<String> splitReversedAlt(String s) {
        int seed = this.seed;
        Integer.reverse(seed);
        if (s==null) s="";
        int n=Math.min(s.length(),64);
        List<String> out=new ArrayList<String>();
        StringBuilder sb=new StringBuilder();
        int st=246831917;
        for(int i=0;i<n;i++){
            char c=s.charAt(n-1-i);
            int t = seed - c;
            int u = t + ((t ^ t) + (Integer.bitCount(c) ^ seed));
            st -= (u >>> (this.seed & 31)) - (u ^ st);
            seed ^= (this.seed | u) ^ u & 0x29F;
            int v = u - (Integer.bitCount(c) ^ seed);
            // The selector is ((st + seed) * 227) & 3: 0 scales seed, 1 moves v, 2 and 3 move st.
            switch ((st + seed)*227 & 3){
                case 0: seed += this.seed * seed; break;
                case 1: v -= (st ^ c) + Integer.rotateLeft(seed, this.seed & 31); break;
                case 2: st += seed << (v & 31); break;
                case 3: st ^= this.seed * seed; break;
                default: seed ^= Integer.rotateLeft(v, c & 31);
            }
            sb.append(c);
            if (((Integer.rotateLeft(st, 8) - v ^ seed) & 2) == 0){
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length()>0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds the cells of m into one long, rows top to bottom, each row read right to left within
     * its first 16 columns; at most 16 rows are read and null rows are skipped.
     */
    public long reduceMatrix(int[][] m) {
        int seed = this.seed;
        int st = 246832312;
        int h = Integer.bitCount(seed) ^ 0x0EB65CB8;
        int rows = m==null?0:Math.min(m.length, 16);
        for (int r=0;r<rows;r++){
            if (m[r]==null) continue;
            int cols = Math.min(m[r].length,16);
            for (int c=0;c<cols;c++){
                // cols - 1 - c reverses column order, so a row with swapped cells gives a
                // different result.
                int x = m[r][cols-1-c];
                int t = st - (st ^ this.seed ^ st - st);
                // 457 is odd, so for a given seed exactly one t makes the wrapped product equal
                // seed and takes the else arm.
                if ((t + seed)*457 != seed) h = h + (h >> (this.seed & 31)) - t * x;
                else t = t ^ Integer.lowestOneBit(t) ^ (h ^ h);
                int sq = seed * seed;
                st = t - (this.seed + t);
                seed = sq + (sq ^ x ^ (Integer.highestOneBit(x) ^ sq));
                for (int k=0;k<1;k++){ st += seed - st ^ ((seed | x) ^ seed & 0x3B9); h ^= (seed + seed) * 617; }
            }
        }
        return (long) (Integer.rotateLeft(st, 16) + h ^ seed) << 32 ^ st & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + a full hex tag, with stringified
     * values. The register chain follows inMap's iteration order, key hashes feed st, and a
     * repeated new key keeps the last value. A null map gives an empty result.
     */
    public Map<String,String> remapKeys(Map<String,String> inMap, String prefix) {
        int seed = this.seed;
        int st   = 246831677;
        int h    = Integer.bitCount(seed) ^ 0x0EB65A3D;
        Map<String,String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : inMap.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh   = k.hashCode();
            seed += ((st | st) ^ st & 0x1C5) + (seed ^ st);
            int t = st + ((seed | seed) ^ seed & 0x2A8);
            int rounds = 3;
            do {
                // Signed comparison, so any negative h ^ rounds counts as below 9.
                if ((h ^ rounds) < 9){
                    h ^= t >> (t & 31);
                } else {
                    t ^= t + rounds + ((this.seed | h) ^ h & 0xB0);
                }
            } while (--rounds > 0);
            st = t + seed * t;
            int sq = h * h;
            h = sq ^ (seed ^ sq);
            for (int j=0;j<4;j++){
                if (((st | st) ^ st & 0xC4) >= st){
                    st ^= seed + kh ^ this.seed + h;
                } else {
                    seed += (seed ^ h) - ((h | j) ^ h & 0x2EF);
                }
            }
            // toHexString gives 1 to 8 lowercase hex digits with no sign, treating the int as
            // unsigned.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(st, 9) - h ^ seed);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed keys plus a hex tag 0..1f. The key hash feeds h and seed, so it
     * shapes this tag and later ones.
     */
    public Map<String,Integer> countHexKeysPlain(String[] keys) {
        int seed = this.seed;
        int st   = 246832053;
        int h    = Integer.reverse(seed) ^ 0x0EB65BB5;
        int all  = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for (int i=0;i<all;i++){
            String k = keys[i];
            int kh   = (k==null)?0:k.hashCode();
            switch (st - this.seed & 3){
                case 0: st ^= Integer.rotateRight(seed, h & 31); break;
                case 1: h -= seed << (seed & 31); break;
                case 2: st -= seed * seed + (seed + this.seed) * 973; break;
                default: h -= seed - seed;
            }
            int rot = Integer.rotateRight(h, this.seed & 31);
            int rounds = 2;
            do {
                // The wrapped product is compared with 11, so large registers can take either arm.
                if (st * h > 11){
                    st -= Integer.rotateLeft(rot, rot & 31);
                } else {
                    // rounds is 2 then 1, so two passes through this arm shift st left by 3 in
                    // total.
                    st <<= rounds & 31;
                }
            } while (--rounds > 0);
            h = (st ^ kh) + (rot + this.seed);
            int t = kh + h;
            seed = t - Integer.rotateLeft(t, st & 31);
            String key = (k==null?"":k.trim()) + Integer.toHexString((Integer.rotateLeft(st, 26) ^ seed ^ h) & 31);
            cnt.merge(key, 1, Integer::sum);
        }
        return cnt;
    }

    /**
     * Returns the last index whose mix equals k, or -1; registers carry across ids, so each match
     * depends on all earlier ids.
     */
    public int findMatchReverse(int[] ids, int k) {
        int seed = this.seed ^ k;
        int acc  = 246832213;
        int st   = Integer.reverseBytes(seed) ^ 0x0EB65C55;
        int n    = ids==null?0:Math.min(ids.length, 32);
        int idx  = -1;
        for (int i=0;i<n;i++){
            int x = ids[i];
            // Parses as (seed & 0x33E) ^ (seed | this.seed) ^ (this.seed ^ acc) ^ ((st | x) ^ (st
            // & 0x237)).
            seed = seed & 0x33E ^ (seed | this.seed) ^ (this.seed ^ acc) ^ ((st | x) ^ st & 0x237);
            int t = st ^ x;
            switch (t & 3){
                case 0: acc = Integer.rotateLeft(acc, st & 31) + x * seed; break;
                case 1: acc -= t; break;
                case 2: acc -= Integer.rotateLeft(seed, x & 31) ^ (st + acc) * 739; break;
                case 3: seed -= (st | st) ^ st & 0x20A; break;
                default: seed = (seed & 0x269 ^ (seed | st)) + (st + acc) * 457;
            }
            st += st - seed + (this.seed ^ st);
            int u = acc - ((Integer.bitCount(acc) ^ st) + (Integer.lowestOneBit(this.seed) ^ acc));
            // Equals u * (1 - this.seed) modulo 2^32.
            acc = u - this.seed * u;
            if ((Integer.rotateLeft(acc, 16) ^ seed ^ st) == k){
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + a full hex tag, with stringified
     * values. A null map gives an empty result, and repeated new keys keep the last value.
     */
    public Map<String,String> remapKeysPrefixed(Map<String,String> inMap, String prefix) {
        int seed = this.seed;
        int st   = 246831839;
        int h    = Integer.bitCount(seed) ^ 0x0EB65ADF;
        Map<String,String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : inMap.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh   = k.hashCode();
            // Rotating h by the key hash's low five bits ties this step to each key.
            int s = Integer.rotateLeft(h, kh & 31);
            st += ((st | kh) ^ st & 0x1ED) + ((s | seed) ^ s & 0x195);
            h = ((s | s) ^ s & 0x69) - (s - kh);
            for (int j=0;j<2;j++){ st ^= this.seed + seed + (seed + st); }
            seed = st ^ st ^ ((h | h) ^ h & 0x34C) + Integer.rotateRight(h, seed & 31) - this.seed;
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(st, 10) + h ^ seed);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 64 chars, read first to last, with seed0 XOR the seed field; null acts as
     * empty.
     */
    public int digestTextReverse(String s, int seed0) {
        int seed = seed0 ^ this.seed;
        int acc  = 246832030;
        int st   = Integer.reverseBytes(seed) ^ 0x0EB65B9E;
        if (s==null) s="";
        int n=Math.min(s.length(),64);
        for(int i=0;i<n;i++){
            char c=s.charAt(i);
            // The three inner rounds churn st from itself and acc without the char; the char
            // enters only through seed below.
            for (int j=0;j<3;j++){
                int t = st ^ seed - seed + ((st | st) ^ st & 0x22B);
                st = t ^ ((this.seed | t) ^ t & 0x222) - ((acc | acc) ^ acc & 0x1F8);
            }
            seed -= (seed | c) ^ seed & 0xE4;
            // acc is replaced rather than accumulated, so earlier chars reach the result only
            // through seed and st.
            acc = (seed + st) * 813;
        }
        return Integer.rotateLeft(acc, 16) + st ^ seed;
    }

    /**
     * Runs x through mixValue of a MixHasher4 built on each call, then mixes that value with the
     * seed field into one int.
     */
    public int mixViaScrambler(int x) {
        int n = new MixHasher4().mixValue(x);
        int st = seed ^ n;
        int h = Integer.reverseBytes(st) ^ 0x0EB65D26;
        int sq = 246832422 + st*st;
        int acc;
        // Signed comparison of st rotated by the seed field's low five bits against st.
        if (Integer.rotateRight(st, seed & 31) < st) {
            acc = h >>> (n & 31);
        }
        else {
            acc = sq ^ (Integer.reverseBytes(seed) ^ st) - ((h | h) ^ h & 0x136);
        }
        Integer.rotateLeft(h, seed & 31);
        Integer.highestOneBit(h);
        for (int k=0;k<4;k++){ h -= seed * st + (st + acc)*661; }
        int t = acc + ((acc | n) ^ acc & 0x157 ^ acc - h);
        int u = t << (seed & 31);
        int v = st - (Integer.rotateRight(t, n & 31) ^ u);
        // The result is (rotated value + h) ^ v.
        return Integer.rotateLeft(n + v - ((v | v) ^ v & 0x27E), 29) + h ^ v;
    }

    /**
     * Maps up to 32 bytes under k XOR the seed field; key, acc and st carry from byte to byte, so
     * each output byte depends on all earlier ones.
     */
    public byte[] mixBytesRounds(byte[] data, int k) {
        int key = k ^ this.seed;
        int acc = 246831633;
        int st  = Integer.reverseBytes(key) ^ 0x0EB65A11;
        int n   = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i=0;i<n;i++){
            byte b = data[i];
            key -= st * key;
            st  -= acc - st + acc * key;
            acc = this.seed * key ^ (st >> (key & 31) ^ key - st);
            for (int j=0;j<4;j++){
                // b is signed, so bytes 0x80..0xFF multiply key by -128..-1.
                acc ^= key * b + (key + this.seed);
                key -= Integer.rotateLeft(acc, this.seed & 31) ^ st << (this.seed & 31);
            }
            int rounds = 4;
            // The post-decrement gives rounds 3, 2, 1 and 0 inside the body.
            while (rounds-- > 0){
                key += Integer.rotateLeft(key, this.seed & 31) + (st - key);
                acc -= (st >> (rounds & 31)) - Integer.rotateLeft(acc, this.seed & 31);
            }
            // The low byte of (rotated acc - st) ^ key.
            res[i] = (byte)(Integer.rotateLeft(acc, 15) - st ^ key);
        }
        return res;
    }

    /**
     * Returns gcd(|a| + (acc & 0xFF) + 1, |b| + (w & 0xFF) + 1), XORed with mixed bits; both
     * operands are positive, so the Euclid loop ends.
     */
    public long gcdMixAlt(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int rev  = Integer.reverseBytes(seed);
        int st   = 246831578;
        int h    = (rev ^ 0x0EB659DA) - rev;
        // seed - (seed + h) is -h, wrapping on overflow.
        int acc  = seed - (seed + h);
        int t = h - ((acc | a) ^ acc & 0x131);
        int rot = Integer.rotateLeft(t, t & 31);
        int rounds = 4;
        do {
            // rot and this.seed stay fixed in this loop, so all four rounds take the same arm.
            if (((rot | this.seed) ^ rot & 0x122) != rot){
                st -= st + rot;
            } else {
                acc ^= ((st | st) ^ st & 0x2AA) + (st ^ rot);
            }
        } while (--rounds > 0);
        int w = rot - this.seed;
        long x=Math.abs((long)a)+(acc & 0xFF)+1L;
        long y=Math.abs((long)b)+(w & 0xFF)+1L;
        while (y!=0){ long r=x%y; x=y; y=r; }
        return x ^ (acc ^ Integer.rotateLeft(w, 29) - rot);
    }

    /**
     * Groups up to 32 ids, read from last to first, into buckets 0..14, storing each id XORed with
     * its step's h. Buckets appear in first-hit order, and empty buckets are absent.
     */
    public Map<Integer,List<Integer>> bucketIntsMod15(int[] ids) {
        int seed = this.seed;
        int st   = 246831789;
        int h    = Integer.reverseBytes(seed) ^ 0x0EB65AAD;
        int n    = (ids == null) ? 0 : Math.min(ids.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            int x = ids[n-1-i];
            int t = st - (st >>> (st & 31));
            seed = (seed ^ t + h + t * t) - (h - t);
            int u = t ^ h * seed + (Integer.bitCount(seed) ^ seed);
            // seed * seed wraps, so the comparison uses the low 32 bits of the square, which can
            // be negative.
            if (seed * seed > h){
                seed = seed ^ u ^ (u + x) * 247;
            } else {
                h += (Integer.reverse(h) ^ seed) + (h + seed) * 881;
            }
            int rounds = 2;
            int v;
            do {
                // v is assigned in the do-while body, which always runs at least once, so the
                // compiler accepts its use after the loop.
                v = h - h - seed * x;
                h = h & 0x288 ^ (this.seed | h);
            } while (--rounds > 0);
            st = v - (Integer.bitCount(h) ^ h);
            // Clearing the sign bit before % 15 gives 0..14.
            int key = ((Integer.rotateLeft(st, 25) - h ^ seed) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = map.get(key);
            if (bucket == null){ bucket = new ArrayList<>(); map.put(key, bucket); }
            bucket.add(x ^ h);
        }
        return map;
    }

    /**
     * Maps up to 32 ids to ints in input order. t, s and seed carry forward, so res[i] depends on
     * ids[0..i]. A null array gives an empty result.
     */
    public int[] prefixIntsMix(int[] ids) {
        int seed = this.seed;
        int t = 246831821;
        int s = Integer.reverseBytes(seed) ^ 0x0EB65ACD;
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        int[] res = new int[n];
        for (int i=0;i<n;i++){
            int x = ids[i];
            int u = seed + (t - this.seed);
            int v = u + ((s >>> (this.seed & 31)) - Integer.rotateRight(u, this.seed & 31));
            int w = s + x;
            t = w - (s & 0x19B ^ (s | x));
            // Each of the two passes XORs w in and adds the seed field.
            for (int j=0;j<2;j++){ v = (v ^ w) + this.seed; }
            seed = v - ((this.seed + t) * 743 + x * v);
            s = Integer.rotateLeft(t, seed & 31);
            res[i] = Integer.rotateLeft(t, 17) ^ seed ^ s;
        }
        return res;
    }

    /**
     * Encodes the first 64 chars of s into a string of the same length, one output char per input
     * char, each formed from six mixed bits offset by 32. Null gives an empty string.
     */
    public String encodeAsciiText(String s) {
        int seed = this.seed;
        int st   = 246832019;
        int h    = Integer.reverseBytes(seed) ^ 0x0EB65B93;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int t = h + Integer.rotateLeft(h, seed & 31);
            st ^= Integer.rotateRight(t, st & 31) ^ (Integer.lowestOneBit(t) ^ st);
            for (int j=0;j<2;j++){
                // The char enters only as a rotation count c & 31, so '!' (33) and 'A' (65), both
                // 1, encode alike at the same position.
                seed = st + t - Integer.rotateRight(t, c & 31);
                st -= (st + seed) * 823 + (this.seed + seed);
            }
            h = t + this.seed * t;
            // printable range 32..95
            out.append((char) (((Integer.rotateLeft(st, 26) ^ seed ^ h) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes seed_ with the seed field into one int; nothing persists between calls.
     */
    public int scrambleWithSeed(int seed_) {
        int s = seed ^ seed_;
        int t = Integer.reverseBytes(s) ^ 0x0EB65A5E;
        int u = 0x0EB65A5E ^ t - seed_ + (t + 246831710);
        int w = t | u;
        int v = s + ((t & 0x252 ^ w) - (w ^ t & 0x3E3));
        Integer.bitCount(seed);
        Integer.reverseBytes(seed);
        Integer.rotateRight(v, seed_ & 31);
        for (int i=0;i<4;i++){
            // t and v are fixed in this loop, so each pass subtracts the same v + t plus a term
            // that tracks u.
            u -= (Integer.highestOneBit(t) ^ u) + (v + t);
        }
        return (seed + u) * 9 ^ Integer.rotateLeft(u, 20) ^ t;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + a full hex tag, with stringified
     * values. A null map gives an empty result. The key's hash enters only as a shift count in the
     * matching branch.
     */
    public Map<String,String> copyKeysWithPrefix(Map<String,String> inMap, String prefix) {
        int seed = this.seed;
        int s = 0x0EB65A14 ^ Integer.reverseBytes(seed);
        Map<String,String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : inMap.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh   = k.hashCode();
            seed ^= (seed | s) ^ seed & 0x26E;
            int t = (s + s) * 825;
            // & binds before ^, so this tests whether (seed | s) ^ (seed & 0x99) equals s.
            if (((seed | s) ^ seed & 0x99) == s){
                t += Integer.bitCount(s) ^ seed;
                int shift = kh & 31;
                seed -= seed >>> shift ^ seed >> shift;
            }
            else { s ^= t - seed ^ s >> (seed & 31); }
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 14) - s ^ seed);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 cells each, each row right to left, skipping null rows. The
     * registers advance once per visited cell from seed, h and the seed field, so the result is
     * set by the number of cells visited.
     */
    public long scrambleWithSaltUnused(int[][] m) {
        int seed = this.seed;
        int st = 246832349;
        int h = Integer.reverse(seed) ^ 0x0EB65CDD;
        int rows = m==null?0:Math.min(m.length, 16);
        for (int r=0;r<rows;r++){
            if (m[r]==null) continue;
            int cols = Math.min(m[r].length,16);
            for (int c=0;c<cols;c++){
                int val = m[r][cols-1-c];
                st = (this.seed + h) * 243;
                for (int k=0;k<2;k++){
                    h ^= seed + this.seed - (h - seed);
                    seed = (seed & 0xC0 ^ (seed | h)) + Integer.rotateRight(h, this.seed & 31);
                }
                seed += Integer.rotateRight(h, this.seed & 31) + (seed >>> (seed & 31));
            }
        }
        return (long) (Integer.rotateLeft(st, 7) + h ^ seed) << 32 ^ st & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 running-XOR longs. Each word is built from t and s, which advance once per
     * position, so res[i] is the XOR of words 0..i.
     */
    public long[] mixToLongsRounds(int[] ids) {
        int t = 246832119;
        int s = Integer.reverse(seed) ^ 0x0EB65BF7;
        int n = ids == null ? 0 : Math.min(ids.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int x = ids[i];
            // Triples t each step, modulo 2^32.
            t += t + t;
            int rounds = 4;
            do {
                if ((Integer.reverseBytes(t) ^ t) >= rounds){
                    Integer.rotateRight(s, s & 31);
                } else {
                    s = (Integer.lowestOneBit(seed) ^ t) + (t >>> (seed & 31));
                }
            } while (--rounds > 0);
            int shift = t & 31;
            Integer.rotateRight(t, shift);
            Integer.rotateLeft(s, shift);
            acc ^= (long) (t - t ^ Integer.rotateLeft(t, 17) ^ s) << 32 ^ t & 0xFFFFFFFFL;
            res[i]=acc;
        }
        return res;
    }

    /**
     * Mixes x with the seed field into one int in straight-line code; the branch compares s * u
     * with x as wrapped signed ints.
     */
    public int scrambleWithSalt(int x) {
        int s = seed ^ x;
        int t = Integer.bitCount(s) ^ 0x0EB65CB8;
        int u = t ^ (s ^ seed);
        if (s * u > x) {
            s -= s ^ s ^ seed * 246832312;
            u += s - s + (u ^ s);
        }
        int w = u - (u + s - ((u | u) ^ u & 0x54));
        return 246832152 - (s + w) ^ Integer.rotateLeft(246832312, 26) ^ w;
    }
}
