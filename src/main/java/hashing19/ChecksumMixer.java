/*
 * Turns ints, strings, byte and int arrays, long arrays, int grids and string maps into
 * deterministic mixed results: hashes, packed longs, scrambled bytes, keyed counts, buckets,
 * chunks and sorted derived values. Most methods seed a few int registers from constants and the
 * seed field, then fold the input in through shifts, rotations, XOR and wrapping multiplication.
 * The last registers are combined into the result. Inputs are capped at 32 array elements, 64
 * characters, a 16 by 16 grid or 64 generated keys, and a null input is treated as empty. Working
 * state lives in locals and seed is only read, so calls do not disturb one another, but assigning
 * seed changes later outputs.
 */
package hashing19;

import app.hash125.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All arithmetic is 32-bit int that wraps silently on overflow, so sums and products never throw
 * and every intermediate stays within int range.
 */
public final class ChecksumMixer {
    /**
     * Public and mutable, so two instances give equal results only while their seeds match. Where
     * seed & 31 is used as a shift or rotate distance, only its low five bits matter.
     */
    public int seed = 603034;
    public final long salt = 575499064L;

    /**
     * Returns min(data.length, 32) bytes, or an empty array for null. h, h1 and h2 carry from one
     * byte to the next, so each output byte depends on rounds and on every earlier input byte, not
     * only on the byte at its own index.
     */
    public byte[] mixBytes(byte[] data, int rounds){
        int h = rounds ^ seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 575499520;
        int h2 = reversed ^ 0x224D6D00;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++){
            byte b = data[i];
            // Because + binds tighter than ^, this is h2 ^ (rotateLeft(h2, h2 & 31) + (h + h1) *
            // 103).
            int t = h2 ^ Integer.rotateLeft(h2, h2 & 31) + (h + h1) * 103;
            h = h & 0x2B3 ^ (h | t);
            for (int r = 0; r < 2; r++){ h = h + (h >>> (t & 31)) + ((t >> (seed & 31)) + (t + t) * 75); }
            int k = 4;
            do {
                // b is a signed byte widened to int. For b = -1, lowestOneBit gives 1 and
                // highestOneBit below gives 0x80000000, so negative bytes reach the top bit.
                h1 -= (Integer.reverseBytes(t) ^ h1) + (Integer.lowestOneBit(b) ^ h);
                // h1 ^ h1 is zero, so each pass amounts to h = h - t. The do-while runs four
                // times, with k going 4, 3, 2, 1.
                h = h - t ^ (h1 ^ h1);
            } while (--k > 0);
            int u = t ^ h1 + h;
            h1 += (Integer.highestOneBit(seed) ^ h) + (Integer.highestOneBit(b) ^ u);
            h2 = u - u * h1;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 26) ^ h ^ h2);
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so -5 yields an empty list and 100 yields 64 entries. Each entry
     * packs two mixed ints into one long.
     */
    public List<Long> expandLongs(int count){
        int h = seed ^ count;
        Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int h1 = 575499407;
        for (int i = 0; i < n; i++){
            // x counts down from n - 1 to 0 and enters the inner loop through reverseBytes, so the
            // same count and seed always give the same sequence.
            int x = n - 1 - i;
            int k = 4;
            int j = 4;
            int t;
            do {
                // (h1 | h1) ^ h1 & 0x184 works out to h1 with the bits of 0x184 cleared, because &
                // binds before ^.
                t = (h1 | h1) ^ h1 & 0x184;
                h1 ^= Integer.rotateRight(h1, h1 & 31) + (seed + h);
            } while (--j > 0);
            int u = h * t ^ t;
            int v = h + (h1 - u);
            // With k starting at 4, the post-decrement test runs the body four times.
            while (k-- > 0){
                v = u * u - (u - (v + (Integer.rotateLeft(h1, seed & 31) + (Integer.reverseBytes(x) ^ v))));
            }
            h1 *= v;
            h = v ^ (h1 ^ seed) + (Integer.reverse(seed) ^ u);
            // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits come from the
            // rotated mix and the low 32 bits are h1 masked against sign extension. A high part of
            // -1 with h1 = 5 gives 0xFFFFFFFF00000005.
            long w = (long) (Integer.rotateLeft(h1, 6) - u ^ h) << 32 ^ h1 & 0xFFFFFFFFL;
            out.add(w);
        }
        return out;
    }

    /**
     * x enters only through h = x ^ seed and its bit count. h1 evolves from a constant alone, so
     * it is the same on every call.
     */
    public int mixInt(int x){
        int h = x ^ seed;
        int bits = Integer.bitCount(h);
        int h1 = 575499299;
        int h2 = bits ^ 0x224D6C23;
        int h3 = h2 - (-2034529079 + (h2 ^ h2));
        // Each pass XORs h1 with itself shifted left by its own low five bits. A pass that sees h1
        // & 31 == 0 clears h1 to zero, and it then stays zero.
        for (int r = 0; r < 4; r++){ h1 ^= h1 << (h1 & 31); }
        int h4 = h3 | h3;
        // Since + and - bind tighter than ^, this reads as ((h ^ (h1 ^ h3)) - (...)) ^
        // (rotateLeft(...) - h3).
        return (h ^ (h1 ^ h3)) - (h1 * h1 ^ ((h1 | h3) ^ h1 & 0x2CB))
                ^ Integer.rotateLeft(h1 + ((h3 & 0x105 ^ h4) - (h4 ^ h3 & 0x172)), 30) - h3;
    }

    /**
     * Straight-line int mix followed by three do-while passes that update h5 and h4 in turn.
     */
    public int foldInt(int x){
        int h = seed ^ x;
        int h1 = Integer.bitCount(h) ^ 0x224D6CC4;
        int h2 = h1 + ((0x224D6CC4 ^ h) + (h1 + h) * 689);
        int h3 = Integer.lowestOneBit(x) ^ h2;
        // >> is an arithmetic shift, so a negative h spreads its sign bit. The shift is applied
        // before both XORs.
        int h4 = h3 ^ h >> (seed & 31) ^ h;
        int h5 = 575499460 + (h2 >> (h2 & 31));
        int h6 = h2 - (seed * h4 + ((h4 | h2) ^ h4 & 0x264));
        int k = 3;
        do {
            // Parses as h5 -= (h6 + h5) ^ (h5 >>> (h6 & 31)).
            h5 -= h6 + h5 ^ h5 >>> (h6 & 31);
            h4 += Integer.rotateLeft(h5, h4 & 31);
        } while (--k > 0);
        // Evaluates as h4 ^ (rotateLeft(h5, 16) - h6).
        return h4 ^ Integer.rotateLeft(h5, 16) - h6;
    }

    /**
     * Returns the last index among the first 32 elements whose running mix equals target, or -1
     * when none match or arr is null or empty. The loop never breaks, so a later match replaces an
     * earlier one.
     */
    public int findIndex(int[] arr, int target){
        int h = seed ^ target;
        int h1 = 0x224D6BCA ^ Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int k = 4;
            int h2;
            // Only the last pass survives. It has k = 1, so h2 leaves the loop as 2 * (h ^ 1).
            do {
                int t = h ^ k;
                h2 = t + t;
            } while (--k > 0);
            int[] rot = new int[4];
            int h3 = h1 + (h1 - v - (Integer.reverseBytes(h2) ^ h2));
            rot[0] = h3 * seed;
            rot[1] = h2 ^ h;
            rot[2] = seed + h3;
            // Works out to h3 with the bits of 0x49 cleared.
            rot[3] = (h3 | h3) ^ h3 & 0x49;
            // The low five bits of each rot entry give one rotation distance for h3, and the four
            // rotated copies are summed into h2.
            for (int j = 0; j < 4; j++){ h2 += Integer.rotateRight(h3, rot[j] & 31); }
            int h4 = h2 * h3;
            h -= h3 & 0x32C ^ (h3 | h4);
            h1 = ((seed | h) ^ h & 0x378) - ((h4 | h) ^ h4 & 0x27F);
            // h and h1 carry over from earlier elements, so whether index i matches depends on
            // every value before it as well as on arr[i].
            if ((Integer.rotateLeft(h4, 14) - h1 ^ h) == target){ ans = i; }
        }
        return ans;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a one- or two-digit
     * hex suffix from 0 to 1f. A null element counts as the empty string, and the LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String,Integer> countStrings(String[] arr){
        int bits = Integer.bitCount(seed);
        int h = 575499144;
        int h1 = bits ^ 0x224D6B88;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            // Only the low five bits of the hash choose the shift. The full hash reaches h1 only
            // on the else branch below.
            int shift = hc & 31;
            int h2 = h + (h1 << shift ^ Integer.rotateLeft(seed, seed & 31));
            int dist = h2 & 31;
            int rotated = Integer.rotateLeft(seed, dist);
            h = h2 + (Integer.rotateLeft(h2, dist) - (h2 ^ seed));
            if ((seed + rotated) * 473 < rotated){
                h += seed ^ seed ^ Integer.rotateLeft(seed, h & 31);
                h1 = Integer.rotateLeft(h, seed & 31);
            } else {
                h1 = seed >>> shift ^ (hc ^ h) ^ rotated;
            }
            // Masking with 31 bounds the suffix: a mix of 26 turns " ab " into "ab1a". The suffix
            // follows the running state, so equal strings at different positions can land under
            // different keys, and " ab" and "ab" can share one.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) - h1 ^ seed) & 31);
            Integer cur = m.get(key);
            // A key seen for the first time starts at 1, and each repeat adds one.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * The output has the same capped length as the input, and out[i] depends on arr[i] and on all
     * earlier elements through acc, h and h1.
     */
    public int[] transformInts(int[] arr){
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 575499118;
        int h1 = bits ^ 0x224D6B6E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = arr[i];
            // acc ^ highestOneBit(acc) clears the top set bit (12 becomes 4, and 0 stays 0). The
            // last term is h with the bits of 0xAD cleared.
            acc = acc ^ Integer.highestOneBit(acc) ^ ((h | h) ^ h & 0xAD);
            int h2;
            // A signed comparison on a wrapping product. v enters the state only on this branch.
            if (h * seed >= h){
                acc ^= h1 - v + (h + h1);
                h2 = h ^ seed * h1;
            } else {
                h2 = h - (((h1 | h) ^ h1 & 0x266) - (h1 ^ h));
            }
            int h3 = h2 ^ ((h2 | acc) ^ h2 & 0xBC);
            h1 += h3 + acc ^ Integer.rotateRight(h3, h1 & 31);
            h = h3 + (Integer.rotateLeft(h3, h1 & 31) ^ Integer.rotateLeft(h1, seed & 31));
            out[i] = Integer.rotateLeft(h, 13) - h1 ^ acc;
        }
        return out;
    }

    /**
     * Walks the first n elements from last to first, so arr[n - 1] is folded in first, and returns
     * a long packed from two mixed ints.
     */
    public long foldLongs(long[] arr){
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 575499447;
        int h1 = bits ^ 0x224D6CB7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++){
            long l = arr[n - 1 - i];
            // Folds the high half into the low half: 0x0000000100000002L gives 1 ^ 2 = 3. >>>
            // binds tighter than ^.
            int hl = (int) (l ^ l >>> 32);
            // h restarts from acc for each element instead of carrying forward.
            h = Integer.bitCount(acc) ^ acc;
            int j = 1;
            // With j = 1, the post-decrement test runs the body exactly once.
            while (j-- > 0){
                if (h1 >> (h & 31) < 3){ h += h1 * h; } else { h1 = acc ^ acc; }
            }
            acc = acc - acc * h1 + (h ^ hl);
            int k = 4;
            // Four passes, with k going 4, 3, 2, 1, and each pass compares acc + k against 20.
            do {
                if (acc + k > 20){ acc -= (seed + h1) * 345 + h1 * h; } else { acc += seed ^ acc; }
            } while (--k > 0);
        }
        // High 32 bits come from the rotated mix, and the low 32 bits are h without sign
        // extension.
        return (long) (Integer.rotateLeft(h, 26) + h1 ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Builds the same key shape as countStrings: trimmed string plus a hex suffix from 0 to 1f,
     * counted in first-seen order.
     */
    public Map<String,Integer> tallyStrings(String[] arr){
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x224D6DA5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            int h3 = h ^ 0x224D6DA5;
            // Each pass overwrites h3, so h3 ends with the value from the pass where k is 0: acc +
            // (acc + 575499685) * 777.
            int k = 4; while (k-- > 0){ h3 = acc - k + (acc + 575499685) * 777; }
            int h2 = 575499685 + seed + (acc + hc) * 463;
            h = (0x224D6DA5 ^ hc ^ (h2 + h2) * 987) + (h2 * 575499685 + seed * h3 ^ h3);
            // acc is rebuilt from this string's hash alone, so the next element sees earlier
            // strings only through h.
            acc = (575499685 >> (hc & 31)) + (575499685 - hc);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(575499685, 20) ^ acc ^ h) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Same contract as findIndex: the last matching index among the first 32, or -1.
     */
    public int findIndexMixed(int[] arr, int target){
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int h2 = 575499279;
        int h1 = bits ^ 0x224D6C0F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            // Signed comparison on a wrapping product. For v = 0 the product is 0, so the first
            // branch runs exactly when h2 is positive.
            if (h2 * v < h2){
                int t = h2 << (seed & 31);
                // Parses as t ^ (t - v).
                h = t ^ t - v;
            } else {
                h2 += h << (v & 31);
            }
            int u = h + ((h1 | h2) ^ h1 & 0x169);
            h = u + (u - v);
            h1 ^= seed * h2;
            h2 = h1 + h1 - (h2 ^ h1);
            // The loop never breaks, so a later match overwrites ans.
            if ((Integer.rotateLeft(h2, 21) + h1 ^ h) == target){ ans = i; }
        }
        return ans;
    }

    /**
     * Groups derived values into buckets 0..11. Map keys appear in order of first use, and each
     * list keeps input order. The stored value is v ^ h1, not v itself.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] arr){
        int bits = Integer.bitCount(seed);
        int h2 = 575499401;
        int h1 = bits ^ 0x224D6C89;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = arr[i];
            // & binds before ^, so this is (h1 | v) ^ (h1 & 0x200).
            int t = (h1 | v) ^ h1 & 0x200;
            if (h1 * seed >= t){ h2 += t - seed ^ (h2 + v) * 99; }
            int u = seed * t - (h2 << (t & 31));
            h2 ^= Integer.rotateLeft(t, h2 & 31);
            h1 = u - ((h2 | h2) ^ h2 & 0x21C);
            // Clearing the sign bit keeps % non-negative: a mix of -1 becomes 2147483647, and
            // 2147483647 % 12 = 7.
            int bucket = ((t ^ Integer.rotateLeft(h2, 6) - h1) & 0x7fffffff) % 12;
            List<Integer> list = m.get(bucket);
            // A bucket's list is created once, on its first element, and reused after that.
            if (list == null){ list = new ArrayList<>(); m.put(bucket, list); }
            list.add(v ^ h1);
        }
        return m;
    }

    /**
     * Counts strings under trimmed-string-plus-hex keys. The suffix comes from h1, h2 and h3,
     * which are updated once per element, so it follows the element's position in arr.
     */
    public Map<String,Integer> digestStrings(String[] arr){
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x224D6C58;
        int h2 = 575499352;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            String s = arr[i];
            if (s != null){ s.hashCode(); }
            int[] rot = new int[4];
            rot[0] = seed ^ h1;
            rot[1] = h2 ^ h3;
            // sum equals rot[2] and is XORed into h1 on every pass of the next loop.
            int sum = rot[2] = h3 + h2;
            rot[3] = (h3 + h3) * 955;
            // >>> binds tighter than ^, so each pass does h1 ^= (h1 >>> distance) ^ sum.
            for (int j = 0; j < 4; j++){ h1 ^= h1 >>> (rot[j] & 31) ^ sum; }
            h2 ^= ((seed | h1) ^ h1 & 0x203) + (h1 + h3) * 11;
            // Four passes. The test h1 * h1 != 31 uses a wrapping square.
            int k = 4; while (k-- > 0){ if (h1 * h1 != 31){ h1 += h1 * h3; } else { h2 += h2 + h2 ^ (Integer.bitCount(h2) ^ h3); } }
            h1 -= (h2 + h1) * 75;
            h3 += h2 - h1 - (seed ^ h2);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 22) - h1 ^ h3) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + hex mix, following in's
     * iteration order. A null in gives an empty map, and a null prefix acts as "".
     */
    public Map<String,String> rekeyMap(Map<String,String> in, String prefix){
        int h = seed;
        int h1 = Integer.reverseBytes(h) ^ 0x224D6BCC;
        int h2 = 575499212;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()){
            // String.valueOf turns a null key into "null", so the hashCode call below does not
            // throw.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = h1 + (Integer.rotateLeft(h2, h1 & 31) + (Integer.highestOneBit(hk) ^ h));
            h2 -= t - seed - (Integer.highestOneBit(seed) ^ h2);
            h1 = t ^ h * h;
            int u;
            // & binds before ^. The comparison is signed, so a negative hk can still take either
            // branch.
            if (((h1 | hk) ^ h1 & 0x38B) < hk){
                h2 -= Integer.rotateLeft(h2, hk & 31);
                u = h ^ (h1 ^ hk);
            } else {
                u = h - h2 * hk;
            }
            int w = u - (Integer.highestOneBit(hk) ^ h1);
            h = (h2 + h1) * 747 + (w & 0x128 ^ (w | h2));
            int k = 4;
            do {
                h ^= (h | h1) ^ h & 0x386;
                h2 -= Integer.rotateLeft(h1, h2 & 31);
            } while (--k > 0);
            // toHexString prints the mix unsigned without leading zeros, from "0" to "ffffffff".
            // If two entries produce the same output key, the later put replaces the earlier
            // value. Because h, h1 and h2 carry between entries, reordering in changes the
            // suffixes.
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(h2, 5) ^ h ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mix equals target, or -1. Which branch each
     * element takes depends on the state carried from earlier elements.
     */
    public int findIndexBranched(int[] arr, int target){
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int h1 = 575499462;
        int h2 = reversed ^ 0x224D6CC6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int t = h2 + (h1 - v);
            // branch is 0..3. Values 0 and 1 have their own arms, and 2 and 3 share the last one.
            int branch = (Integer.bitCount(t) ^ h) & 3;
            if (branch == 0){
                t -= ((h | t) ^ h & 0x1CB) + (seed ^ h1);
            } else if (branch == 1){
                int u = (seed + t) * 279;
                h1 = Integer.rotateLeft(h1, t & 31) ^ u;
            } else {
                h1 -= t - h1 ^ t - seed;
            }
            h2 = t - ((seed + h1) * 941 - Integer.rotateRight(h, t & 31));
            h1 -= h - v + ((seed | h1) ^ h1 & 0x127);
            h += h2 ^ v;
            if ((Integer.reverseBytes(v) ^ h2) == h){
                // (h2 - h2) is zero, so this adds 2 * h2 to h.
                h = h + (h2 + h2) - (h2 - h2);
            } else {
                h2 -= seed + h;
            }
            // The loop never breaks, so a later match replaces ans.
            if ((Integer.rotateLeft(h1, 28) + h2 ^ h) == target){ ans = i; }
        }
        return ans;
    }

    /**
     * Returns min(data.length, 32) bytes, each depending on key, seed and every earlier byte
     * through h, h1 and h2.
     */
    public byte[] scrambleBytes(byte[] data, int key){
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int h1 = 575499884;
        int h2 = bits ^ 0x224D6E6C;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++){
            byte b = data[i];
            int t = h1 ^ Integer.rotateRight(h, h & 31);
            int u;
            // Signed comparison on a wrapping product. Only the first branch feeds back into h.
            if (t * h2 <= t){
                // b is signed, so bytes from 0x80 to 0xFF subtract b * |h| instead of adding it.
                u = t + b * h;
                h -= u * u;
            } else {
                u = t + (h2 - b);
            }
            int w = (u + h2) * 989 + ((seed | h) ^ h & 0x2A7);
            for (int r = 0; r < 2; r++){ h2 ^= h >> (w & 31); }
            h1 = Integer.rotateRight(h2, w & 31) + ((h | w) ^ h & 0x149);
            h2 -= h - seed;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 20) - h2 ^ h);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mix equals target, or -1. The mix uses the
     * carried state, not arr[i].
     */
    public int findIndexRotated(int[] arr, int target){
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int h1 = 575499379;
        int h2 = reversed ^ 0x224D6C73;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++){
            int v = arr[i];
            h *= h2;
            // << binds tighter than ^, so this is h2 ^ (h << (h & 31)).
            int t = h2 ^ h << (h & 31);
            // t - (t + h1) wraps to -h1, so h2 becomes the negation of h1.
            h2 = t - (t + h1);
            h1 = h1 + (h2 ^ h2) - ((Integer.bitCount(h2) ^ h) + (h2 + h2));
            Integer.lowestOneBit(v);
            int u = h ^ h1;
            // h1 and u stay fixed inside the loop, so h2 grows by exactly 4 * ((seed + h1) * 15 -
            // u).
            for (int r = 0; r < 4; r++){ h2 += (seed + h1) * 15 - u; }
            if ((Integer.rotateLeft(h1, 20) + h2 ^ h) == target){ ans = i; }
        }
        return ans;
    }

    /**
     * Takes a value from the foldInt of a fresh IntMixer2 made on each call, then mixes that value
     * with seed.
     */
    public int deriveInt(int x){
        int base = new IntMixer2().foldInt(x);
        int h = seed ^ base;
        int h1 = 0x224D6F1C ^ Integer.reverse(h);
        // h2 starts at zero, so h3 = h - base.
        int h2 = h1 ^ h1;
        int h3 = h + (h2 - base);
        int h4 = h3 - ((seed | h3) ^ h3 & 0x1C2);
        // - binds before &, so branch = (h4 - h2) & 3, one of 0..3.
        int branch = h4 - h2 & 3;
        if (branch != 0){
            if (branch == 1){
                h2 = (h4 | h1) ^ h4 & 0x332 ^ ((h1 | h1) ^ h1 & 0x70);
            } else if (branch == 2){
                h4 += Integer.highestOneBit(h1) ^ h4;
            } else if (branch != 3){
                h1 = (h1 ^ h4) - h1 * base;
            } else {
                int t = h1 + h4;
                int u = h1 - h1;
                h1 ^= t ^ u;
            }
        } else {
            int t = h1 - base;
            int u = h1 >> (h1 & 31);
            h1 ^= t ^ u;
        }
        // Evaluates as (rotateLeft(h2, 26) - h1) ^ h4.
        return Integer.rotateLeft(h2, 26) - h1 ^ h4;
    }

    /**
     * Not symmetric in its arguments: x alone picks the shift in the equality branch and enters
     * the final OR term.
     */
    public int combineInts(int x, int y){
        int h = y ^ x ^ seed;
        int reversed = Integer.reverse(h);
        int h1 = 575499539;
        int h2 = reversed ^ 0x224D6D13;
        int k = 3;
        do {
            h += Integer.rotateRight(h1, seed & 31);
            h1 ^= ((h | h1) ^ h & 0x185) + (h2 << (h1 & 31));
        } while (--k > 0);
        int h3;
        // Compares a wrapping product for exact equality, so the first branch runs only when h1 *
        // h matches h2 bit for bit.
        if (h1 * h == h2){
            int shift = x & 31;
            h2 = h1 >> shift;
            h3 = h1 ^ h2 - h + (h2 >> shift);
        } else {
            h3 = h1 << (h2 & 31) ^ (h2 + h) * 681;
        }
        // Since - binds before ^ and &, the rotated operand is a chain of XORs of differences,
        // finished by rotateLeft by 6.
        return Integer.rotateLeft((x | h) ^ h & 0x1CC ^ h3 - (seed * h ^ h3 + h3) - (h + h2), 6) - h2 ^ (h ^ h2 * h2);
    }

    public int shuffleInt(int x){
        int h = seed ^ x;
        int h1 = Integer.bitCount(h) ^ 0x224D6BFC;
        // & binds before ^: h - ((h | x) ^ (h & 0x79)).
        int h2 = h - ((h | x) ^ h & 0x79);
        int h3 = h1 - (Integer.lowestOneBit(x) ^ h1);
        int h4 = 0x224D6BFC ^ (seed + 575499260) * 533;
        // Signed comparison. Only the branch taken updates h2 or h4.
        if ((h2 ^ x) <= h3){
            int t = (Integer.bitCount(x) ^ h4) - (h2 - h2) ^ h2;
            h2 = t - (((h3 | t) ^ h3 & 0x89) - (h3 ^ h4));
        } else {
            h4 += h2 * h3 + Integer.rotateLeft(h4, h2 & 31);
        }
        return Integer.rotateLeft(h4, 20) ^ h2 ^ h3;
    }

    /**
     * Reads the first 64 characters in order. A null string hashes like "", giving a result from
     * key and seed alone.
     */
    public int hashString(String s, int key){
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int h1 = 575499824;
        int h2 = bits ^ 0x224D6E30;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++){
            int[] rot = new int[4];
            char c = str.charAt(i);
            // The shift is taken from h before h is updated at the end of this iteration, and it
            // is reused for both shifts.
            int shift = h & 31;
            h1 = h2 >>> shift;
            int t = h2 ^ Integer.rotateRight(h1, seed & 31) - (c ^ h1);
            h2 = t ^ t >> shift;
            int u = h + h2;
            rot[0] = u * 569;
            rot[1] = Integer.lowestOneBit(h) ^ h2;
            rot[2] = h * h;
            rot[3] = seed ^ h1;
            // Each pass overwrites h1, so it ends as u * 529 + rot[3] + h.
            for (int j = 0; j < 4; j++){ h1 = u * 529 + (rot[j] + h); }
            h += h2 >> shift;
        }
        return Integer.rotateLeft(h1, 4) ^ h ^ h2;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed offset, then XORs the gcd
     * with a mix.
     */
    public long gcdCombine(int a, int b){
        int h = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 575499643;
        int h2 = reversed ^ 0x224D6D7B;
        int h3 = h + (h2 - h2 - ((h2 | a) ^ h2 & 0x187));
        int k = 3;
        do {
            h2 = (h2 + (h2 - h3) + seed) * 505;
        } while (--k > 0);
        int h4 = h3 + (h2 - h3 + (h3 >>> (h2 & 31)));
        int j = 2; while (j-- > 0){ h1 = (h1 ^ h2 + h2) >> (seed & 31); }
        int h5 = h4 ^ Integer.rotateLeft(h4, seed & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 1..256 keeps
        // both operands at least 1, so % never divides by zero. With offsets of 0, a = 5 and b = 7
        // give 6 and 8, and their gcd is 2.
        long x = Math.abs((long) a) + (h5 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h1 & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0){ long tmp = y; y = x % y; x = tmp; }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips the
        // gcd's upper 32 bits.
        return x ^ (h5 ^ Integer.rotateLeft(h1, 3) - h2);
    }

    /**
     * Depends on x and y only through x ^ y, so pairHash(x, y) == pairHash(y, x) and pairHash(1,
     * 3) == pairHash(0, 2).
     */
    public int pairHash(int x, int y){
        int h = x ^ y ^ seed;
        int h1 = Integer.bitCount(h) ^ 0x224D6D1E;
        int h2 = h + (Integer.reverseBytes(h) ^ h);
        int h3 = h2 + ((h2 >> (h2 & 31)) + (h2 - seed));
        int h4 = h3 + (Integer.rotateLeft(575499550, h3 & 31) ^ h3 * h3);
        int k = 2;
        do {
            // Each pass triples h4, so the two passes multiply it by 9 (1, then 3, then 9).
            h4 += h4 + h4;
        } while (--k > 0);
        return h4 ^ Integer.rotateLeft((h4 + h1) * 377, 19) ^ h1;
    }

    /**
     * Reads characters from index n - 1 down to 0, so for strings longer than 64 it starts at
     * index 63, not at the last character.
     */
    public int hashReversed(String s, int key){
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 575499724;
        int h2 = reversed ^ 0x224D6DCC;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++){
            char c = str.charAt(n - 1 - i);
            // c is widened to int before Integer.reverse, so its 16 bits land in the top half.
            int t = h2 ^ (Integer.reverse(c) ^ h1);
            Integer.rotateRight(h1, c & 31);
            // h1 is unchanged here, so t drops by 3 * (seed + h1).
            for (int r = 0; r < 3; r++){ t -= seed + h1; }
            int u = t - (c + h1 - (t - seed));
            h1 ^= u * h;
            h -= (u ^ u) - Integer.rotateLeft(h1, h & 31);
            // << binds before ^: u ^ (h1 << (h & 31)).
            h2 = u ^ h1 << (h & 31);
        }
        return Integer.rotateLeft(h1, 3) ^ h ^ h2;
    }

    /**
     * Output length is min(length, 64), built from the last character of that prefix backward. A
     * null or empty input gives "".
     */
    public String encodeChars(String s){
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 575499524;
        int h1 = reversed ^ 0x224D6D04;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++){
            char c = str.charAt(n - 1 - i);
            int t = acc - h;
            int k = 3;
            do {
                // Two passes. Taking the else branch resets h, and the next pass compares against
                // the new h.
                if (h + h >= t){ t -= (t | h) ^ t & 0x2B5; } else { h = seed + h1; }
            } while (--k > 0);
            acc = t + (t - h - (t - c));
            h1 -= h * h1 - seed * h1;
            // branch is 0..3. The final else handles 3.
            int branch = (Integer.reverse(h1) ^ acc) & 3;
            if (branch == 0){
                h1 = acc ^ h;
            } else if (branch == 1){
                acc += acc;
            } else if (branch == 2){
                h1 = h + h;
            } else {
                acc -= h1 + acc;
            }
            // maps into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 11) + h1 ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output shape as rekeyMap: prefix + key + hex mix mapped to String.valueOf(value), with
     * later duplicate keys overwriting earlier ones.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 575499868;
        int h1 = bits ^ 0x224D6E5C;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()){
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // Wrapping addition: a large positive h can make h + h negative and take the else
            // branch.
            if (h + h >= 29){
                int t = h + (acc - seed + Integer.rotateRight(acc, h1 & 31));
                // t ^ t is zero, so h = t.
                h = t - (t ^ t);
            } else {
                acc -= (h1 + acc) * 509;
            }
            int u = h - h1 ^ (Integer.lowestOneBit(hk) ^ h1);
            acc = (acc - (Integer.highestOneBit(u) ^ u) ^ h1) + (Integer.lowestOneBit(h1) ^ u);
            h = u - hk * acc;
            int k = 4;
            // Four passes, seeing k as 3, 2, 1, 0 inside the body.
            while (k-- > 0){
                acc ^= acc + h + (acc - seed);
                h += h1 - k;
            }
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(h, 30) + h1 ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups v ^ h1 by residue 0..10 in first-seen key order. Each element's branch depends on the
     * low two bits of h ^ v.
     */
    public Map<Integer,List<Integer>> groupByResidue(int[] arr){
        int h = seed;
        int bits = Integer.bitCount(h);
        int h2 = 575499891;
        int h1 = bits ^ 0x224D6E73;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = arr[i];
            // Values 0 and 1 have their own arms, and 2 and 3 share the last.
            int branch = (h ^ v) & 3;
            if (branch == 0){
                h1 *= h;
                int t = h | v;
                int u = h & 0xF;
                h1 ^= t ^ u;
            } else if (branch == 1){
                h += Integer.rotateLeft(h, v & 31);
            } else {
                int t = seed ^ h1;
                int u = h1 + h1;
                h1 ^= t ^ u;
            }
            int rotated = Integer.rotateLeft(h1, h2 & 31);
            int h3 = h1 + (rotated ^ h1 - seed);
            int h4 = h + (h * seed ^ (h3 + h3) * 333);
            if (((h2 | h3) ^ h2 & 0x18) > h4){
                h1 = h3 - (h3 ^ seed);
                h2 -= ((h2 | h1) ^ h2 & 0x249) + (h2 - seed);
            } else {
                h1 = h3 ^ h3 - v - Integer.rotateRight(h4, h3 & 31);
            }
            h = h4 + ((h2 + v) * 969 + h4 * h4);
            h2 ^= h - h;
            // The sign bit is cleared before %, so a mix of -1 becomes 2147483647, giving residue
            // 1.
            int residue = ((Integer.rotateLeft(h2, 8) - h1 ^ h) & 0x7fffffff) % 11;
            List<Integer> list = m.get(residue);
            if (list == null){ list = new ArrayList<>(); m.put(residue, list); }
            list.add(v ^ h1);
        }
        return m;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row, reading each row right to left. Null rows
     * are skipped and rows may differ in length.
     */
    public long foldMatrix(int[][] grid){
        int h = seed;
        int h1 = Integer.reverse(h) ^ 0x224D6D72;
        int h2 = 575499634;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++){
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++){
                int v = (h2 + grid[i][m - 1 - j]) * 369 + (h - h1);
                // v - v is zero, so h restarts at 0 for each cell, and only the else branch below
                // can change it before the next cell.
                h = v - v;
                for (int k = 0; k < 2; k++){
                    // Two passes, k = 0 then 1. The else branch scales v by seed + 1.
                    if (((h1 | k) ^ h1 & 0x2E9) >= v){ h1 = h1 - v + Integer.rotateRight(h1, h & 31); } else { v += seed * v; }
                }
                h2 = v ^ ((seed | v) ^ v & 0x30);
                int t = 1; while (t-- > 0){
                    if (h1 * h2 >= h2){ h2 = (h2 + h) * 143; } else { h -= (h1 | h1) ^ h1 & 0x362 ^ (Integer.reverseBytes(h2) ^ h1); }
                }
            }
        }
        // High word from the rotated mix, low word is h2 without sign extension.
        return (long) (Integer.rotateLeft(h2, 21) ^ h ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Derives one value per element and sorts those derived values, not the inputs, so output
     * positions do not map back to input indexes.
     */
    public int[] sortInts(int[] arr, boolean descending){
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x224D6B8A;
        int h = 575499146;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] arr2 = new int[n];
        for (int i = 0; i < n; i++){
            int v = arr[i];
            h -= h * h2 ^ h1 * h;
            // Signed comparison. Any rotated seed of 5 or less, including every negative one,
            // takes the first branch.
            if (Integer.rotateLeft(h1, seed & 31) <= 5){
                h -= (h2 >> (h1 & 31)) - (h + h1) * 283;
                h2 += h2 + h1;
            } else {
                h1 = Integer.reverse(h) ^ h2 ^ h2 * h2;
            }
            h2 = h2 - ((h2 | h) ^ h2 & 0x15) + seed * h;
            for (int k = 0; k < 3; k++){ h = (h - (h + h1) * 243 ^ Integer.bitCount(h2)) - seed * h2; }
            arr2[i] = Integer.rotateLeft(h, 17) - h2 ^ h1;
        }
        // selection sort
        for (int p=0;p<n;p++){
            // For each p, the scan finds the smallest value in arr2[p..n-1], or the largest when
            // descending, and swaps it into p. With n at most 32 the quadratic cost stays small.
            int q=p+1, best=p;
            while (q<n){
                boolean better = descending ? arr2[q] > arr2[best] : arr2[q] < arr2[best];
                // Only best = q is conditional. q++ runs on every pass.
                if (better) best=q; q++;
            }
            // When best == p, the value swaps with itself.
            int tmp=arr2[p]; arr2[p]=arr2[best]; arr2[best]=tmp;
        }
        return arr2;
    }

    /**
     * Same contract as sortInts: derived values only, sorted by the selection scan below.
     */
    public int[] sortMixed(int[] arr, boolean descending){
        int h1 = seed;
        int h = 575499805;
        int h2 = Integer.reverseBytes(h1) ^ 0x224D6E1D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] arr2 = new int[n];
        for (int i=0;i<n;i++){
            int x = arr[i];
            h1 = h1 - (seed + h1 - ((h1 | x) ^ h1 & 0x327)) + (h2 >> (h & 31));
            h2 = Integer.rotateRight(h, h1 & 31);
            for (int k=0;k<2;k++){
                int y = h << (h2 & 31);
                // Signed comparison of the shifted h against k, which is 0 or 1.
                if (y > k){ h = h1 - seed - (h2 + x); } else { h += (Integer.bitCount(h) ^ h1) + y; }
            }
            arr2[i] = Integer.rotateLeft(h, 2) ^ h1 ^ h2;
        }
        // selection sort
        for (int p=0;p<n;p++){
            // Strict comparisons keep the earliest of equal values in place.
            int q=p+1, best=p;
            while (q<n){
                boolean better = descending ? arr2[q] > arr2[best] : arr2[q] < arr2[best];
                if (better) best=q; q++;
            }
            int tmp=arr2[p]; arr2[p]=arr2[best]; arr2[best]=tmp;
        }
        return arr2;
    }

    /**
     * Like gcdCombine, but the offsets added to |a| and |b| come from h4 and h.
     */
    public long gcdFold(int a, int b){
        int h2 = a ^ b ^ seed;
        int reversed = Integer.reverse(h2);
        int h = 575499824;
        int h1 = reversed ^ 0x224D6E30;
        int h3 = h2 - (575499824 + h1);
        int mix = (h1 + h3) * 235;
        int i = 2;
        // mix & 3 selects exactly one register to rewrite before the loop.
        switch (mix & 3){
            case 0: h3 = h1 >> (a & 31); break;
            // << binds tighter than ^, so only 575499824 is shifted.
            case 1: h = 0x224D6E30 ^ 575499824 << (a & 31); break;
            case 2: h1 = h3 ^ h3; break;
            default: h = 575499824 - (h3 - 575499824 - (h3 - h3)); break;
        }
        while (i-- > 0){
            if (Integer.rotateRight(h3, h1 & 31) > h){ h3 ^= Integer.rotateLeft(h1, h3 & 31); } else { h += h1 ^ h; }
        }
        int h4 = Integer.rotateLeft(h, a & 31) - (Integer.bitCount(seed) ^ h);
        // Both operands are at least 1, so Euclid's % never divides by zero.
        long x = Math.abs((long) a) + (h4 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0){ long tmp = y; y = x % y; x = tmp; }
        // The int mix is sign-extended before the XOR with the long gcd.
        return x ^ (h4 ^ Integer.rotateLeft(h, 22) + h1);
    }

    /**
     * Eight counters. Each of the first 64 characters adds 1..4 to one bucket, so the counts sum
     * to between n and 4n. An empty or null string gives all zeros.
     */
    public int[] bucketCounts(String s){
        int h = seed;
        int h2 = 575499424;
        int h1 = Integer.bitCount(h) ^ 0x224D6CA0;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        int[] counts = new int[8];
        for (int i=0;i<n;i++){
            str.charAt(i);
            int shift = h & 31;
            int t = h2 - (Integer.rotateLeft(h1, shift) + (Integer.reverseBytes(h2) ^ h2));
            h2 = t - (t - t + (h1 - seed));
            // Values 0 and 1 have their own cases, and 2 and 3 fall to default.
            switch (Integer.rotateLeft(h1, h1&31) & 3){
                case 0: h1 -= h ^ h; break;
                case 1: h += h1 * h2 - (h1 >>> shift); break;
                default: h = h + seed + h2 * h2; break;
            }
            h = h - (h2 - seed) ^ seed * h1;
            // Clearing the sign bit before % 8 keeps bucket in 0..7.
            int bucket = ((Integer.rotateLeft(h2, 25) - h1 ^ h) & 0x7fffffff) % 8;
            counts[bucket] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation gives back that
     * prefix. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s){
        int h = seed;
        int h1 = Integer.reverse(h) ^ 0x224D6F09;
        int h2 = 575500041;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = str.charAt(i);
            int t = h - (h2 + h2);
            h1 += (h2 ^ seed) + (seed ^ h1);
            h = t + (t + t) * 51;
            int k = 3;
            do {
                h2 ^= h2 * c;
                h1 ^= h1 + h1 ^ (h1 ^ h);
            } while (--k > 0);
            int[] rot = {Integer.rotateLeft(h, seed & 31), h ^ h2, Integer.rotateRight(h2, c & 31)};
            for (int j=0;j<3;j++){ h2 ^= Integer.lowestOneBit(rot[j]) ^ h2; }
            cur.append(c);
            // The character is appended before the test, so a chunk ends with the character that
            // triggered the cut and no chunk is empty.
            if (((Integer.rotateLeft(h2, 30) ^ h ^ h1) & 3) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Whatever remains after the last cut becomes the final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads characters from index n - 1 down to 0, with seed0 XORed into seed to start h1.
     */
    public int hashSeeded(String s, int seed0){
        int h1 = seed0 ^ seed;
        int bits = Integer.bitCount(h1);
        int h = 575499389;
        int h2 = bits ^ 0x224D6C7D;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        for (int i=0;i<n;i++){
            char c = str.charAt(n-1-i);
            h1 = h1 ^ Integer.highestOneBit(h2) ^ h >> (h2 & 31);
            int t = h + h * h;
            Integer.bitCount(c);
            // Three passes. The rotate distance comes from seed alone.
            for (int k=0;k<3;k++){ h1 ^= Integer.rotateLeft(h1, seed & 31) ^ (seed + h1) * 55; }
            int u = h2 ^ h1 + h2;
            h = t - (c + u) * 649;
            h2 = u - (u - h1);
        }
        return Integer.rotateLeft(h, 29) + h2 ^ h1;
    }

    /**
     * count is clamped to 0..64 as in expandLongs, so a negative count yields an empty list.
     */
    public List<Long> generateKeys(int count){
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int h2 = 575499152;
        int h1 = bits ^ 0x224D6B90;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i=0;i<n;i++){
            int idx = n - 1 - i;
            // j takes 3, 2, 1, 0 inside the body. At j = 0 the test reduces to 0 == h2.
            int j=4; while (j-- > 0){ if (h * j == h2){ h2 += ((h2 | h) ^ h2 & 0x192) + (h >>> (h & 31)); } else { h1 -= (h + j) * 579; } }
            h2 += Integer.rotateRight(h, h & 31);
            // idx & 31 sets the rotation of h2, so keys differ by position even from the same
            // state.
            h1 = h1 + (Integer.rotateLeft(h, h1 & 31) + (h - seed)) ^ (h + h) * 343 + Integer.rotateRight(h2, idx & 31);
            out.add((long) (Integer.rotateLeft(h2, 8) + h1 ^ h) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same traversal as foldMatrix: up to 16 rows and columns, each row right to left, null rows
     * skipped.
     */
    public long digestMatrix(int[][] grid){
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x224D6B8B;
        int h3 = 575499147;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i=0;i<n;i++){
            int[] row = grid[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j=0;j<m;j++){
                int v = grid[i][m-1-j];
                int t = h3 - (seed + h3 ^ Integer.rotateRight(h2, h2 & 31));
                h3 = t ^ h1 * t;
                h2 += Integer.rotateRight(h2, v & 31) - (seed ^ h2);
                // Three passes, each rebuilding h1 from its previous value.
                int k=3; while (k-- > 0){ h1 = (h1 ^ h3 - v) - (seed ^ h3); }
            }
        }
        return (long) (Integer.rotateLeft(h3, 15) + h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Keys are trimmed strings plus a hex suffix from 0 to 1f, counted in first-seen order, and a
     * null element counts as "".
     */
    public Map<String,Integer> histogramStrings(String[] arr){
        int h = seed;
        int h1 = Integer.bitCount(h) ^ 0x224D6B8C;
        int h2 = 575499148;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            // Four passes that depend only on h, h1 and h2, not on the current string.
            int k=4; while (k-- > 0){ h = h - (h1 + h1) * 883 ^ (h1 + h2) * 281; }
            h2 ^= h + h;
            int t = h + (h ^ hc ^ h - hc);
            int j = 3;
            do {
                int u = h1 - (h2 + h2 ^ h2 + h1);
                h1 = u + (t + h2 - ((h2 | u) ^ h2 & 0x1C3));
            } while (--j > 0);
            h = (h1 | hc) ^ h1 & 0x298 ^ seed;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 6) - h1 ^ h) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into chunks, ending a chunk when bits 0 and 2 of the mix are
     * both clear. A mix of 10 cuts, and 4 does not.
     */
    public String[] splitTokens(String s){
        int h = seed;
        int h1 = Integer.bitCount(h) ^ 0x224D6C90;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = str.charAt(i);
            h = h - (h - 575499408 + (h1 + h1)) + (Integer.highestOneBit(575499408) ^ h1);
            Integer.reverseBytes(h1);
            Integer.rotateLeft(h1, h & 31);
            // >> is arithmetic, so a negative h keeps its sign through all three passes.
            for (int k=0;k<3;k++){ h ^= h >> (seed & 31); }
            h1 = (seed + h) * 825;
            cur.append(c);
            if ((5 & (Integer.rotateLeft(575499408, 5) ^ h ^ h1)) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Characters left after the last cut become the final token.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Nine counters. Each character adds 1..4 to one bucket, chosen by the sign-cleared mix modulo
     * 9.
     */
    public int[] bucketHistogram(String s){
        int h1 = seed;
        int h = Integer.reverse(h1) ^ 0x224D6D66;
        String str = s == null ? "" : s; int n = Math.min(str.length(), 64);
        int[] counts = new int[9];
        for (int i=0;i<n;i++){
            char c = str.charAt(i);
            // Four passes, with k as 3, 2, 1, 0 in the body.
            int k=4; while (k-- > 0){ if ((Integer.bitCount(k) ^ 0x224D6D66) <= k){ h1 += h * h; } else { h -= h + k - (h1 + k); } }
            int t = (0x224D6D66 | c) ^ 0x106;
            for (int j=0;j<4;j++){
                if ((Integer.lowestOneBit(seed) ^ 0x224D6D66) >= 17){ t += Integer.rotateLeft(t, h & 31) - (t - c); } else { h = h * 575499622 + (h << (seed & 31)); }
            }
            h1 = t ^ (575499622 + h) * 565 - t * h;
            // Clearing the sign bit keeps bucket in 0..8.
            int bucket = ((Integer.rotateLeft(575499622, 12) - h ^ h1) & 0x7FFFFFFF) % 9;
            counts[bucket] += (h & 3) + 1;
        }
        return counts;
    }
}
