/*
 * Derives repeatable pseudo-random values from strings, numbers, arrays and maps. Every method
 * mixes the public seed field into local mix, base and pad variables and updates them once per
 * input element with wrapping int arithmetic. Each result comes from that per-element or final
 * state, so the same seed and input always give the same output. Array inputs are capped at 32
 * elements, strings at 64 characters and sequence lengths at 64. Inputs are left unchanged and
 * every result is a new array, list or map. No method writes seed, so calls do not affect one
 * another.
 */
package app.hash80;

import app.hash136.encoding2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hash-like mixing utilities for strings and numbers, driven by {@link #seed}.
 * At most 32 array elements and 64 characters of a string are processed.
 */
public final class HashMixer4 {
    public final long salt = 288269932L;
    /**
     * Every method reads this value as the start of its mixing and none assigns it. Results for a
     * given input change only when a caller sets a new value.
     */
    public int seed = 885300;

    /**
     * Count occurrences of bucketed hex suffixes derived from each input string.
     * The result maps trimmed input (or empty string) plus a hex bucket (0-1f) to counts.
     */
    public Map<String,Integer> countHashedStrings(String[] items){
        // State carries from one item to the next. An item's bucket therefore depends on every
        // earlier item, and the same string at two positions can land in different buckets.
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea89f;
        int pad = 288270495;
        // A null array gives an empty map. Only the first 32 items are read and the rest are
        // ignored.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            // A null item mixes in hash 0 and contributes the empty string as its key prefix.
            int v = (items[i]==null?0:items[i].hashCode());
            if((mix * v) > 31){ int t = mix + (((base | mix) ^ base & 0x5c) + (mix - mix)); mix = t + seed * t; } else { base ^= (base | mix) ^ base & 0xf; }
            Integer.rotateLeft(pad, v & 31);
            for(int r=0;r<2;r++){ pad = base + mix; }
            int sum = mix + pad;
            base = sum + sum * 425;
            mix ^= pad ^ mix;
            // The bucket is ((rotateLeft(pad,16) - base) ^ mix) & 31, written as one or two
            // lowercase hex digits. For example, item " a " with bucket 26 gives key "a1a".
            String key = (items[i]==null?"":items[i].trim()) + Integer.toHexString((Integer.rotateLeft(pad, 16) - base ^ mix) & 31);
            // Items whose trimmed text and bucket match share one count. The LinkedHashMap keeps
            // keys in order of their first appearance.
            m.put(key, m.getOrDefault(key,0)+1);
        }
        return m;
    }

    /**
     * Build a list of pseudo-random longs from an int input.
     */
    public List<Long> buildLongSequence(int count){
        // Because count is folded into the starting state, count changes the values and not only
        // how many there are. Count 100 and count 64 both yield 64 elements, but with different
        // contents.
        int mix = seed ^ count;
        int pad = 288270747;
        int base = Integer.bitCount(mix) ^ 0x112ea99b;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 are clamped to 64.
        int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++){
            mix += (pad | i) ^ pad & 0x2fa;
            int t = base ^ ((base + i) * 299 ^ base * i);
            for(int r=0;r<2;r++){ int x = t ^ seed; t = x - (pad ^ x); }
            pad = Integer.reverseBytes(t) ^ mix;
            base = t - ((pad | t) ^ pad & 0x311);
            // The high 32 bits come from ((rotateLeft(pad,9) + base) ^ mix). The low 32 bits are
            // pad, zero-extended by the 0xFFFFFFFFL mask so its sign does not spread upward. For
            // example, high word 1 and pad -1 give 0x1FFFFFFFF.
            out.add(Long.valueOf((long)(Integer.rotateLeft(pad, 9) + base ^ mix) << 32 ^ pad & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scale each input double by a deterministic, mixed factor.
     */
    public double[] scaleValues(double[] values){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea85b;
        int pad = 288270427;
        // A null array yields an empty result, and at most 32 values are scaled.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Only the low 32 bits of the IEEE bit pattern feed the mixer. Both 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) give v = 0.
            int v = (int)Double.doubleToLongBits(values[i]);
            int span = base ^ base;
            int step;
            if(Integer.rotateRight(pad, pad&31) <= span){ pad ^= (pad + pad) * 357; step = span + (pad + mix - (mix - mix)); } else { step = span - ((span | v) ^ span & 0x26d); }
            int t = pad ^ (step + pad) * 321;
            base = (step << (step & 31)) + t * mix;
            // The two low bits of t ^ seed pick one of four updates to base or t before pad is
            // recomputed.
            switch((t ^ seed) & 3){
                case 0: { base -= t - v; break; }
                case 1: { base -= t - base ^ (base ^ v); break; }
                case 2: { base -= seed ^ t; break; }
                case 3: { t += base - t; break; }
                default: { t ^= t - v; break; }
            }
            pad = t ^ (v * mix ^ base + t);
            // The multiplier is a 7-bit bucket plus one, so 1 to 128. The divisor is |base| + 1,
            // so it is at least 1. Casting base to double before abs keeps Integer.MIN_VALUE
            // positive. Example: 2.0 with bucket 5 and base -3 gives 2.0 * 6 / 4 = 3.0. NaN stays
            // NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(pad, 21) + base ^ mix) & 127) + 1.0) / (Math.abs((double)base) + 1.0);
        }
        return out;
    }

    /**
     * Count occurrences of transformed string keys (trimmed input + hex bucket 0-1f).
     */
    public Map<String,Integer> countKeyedStrings(String[] items){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea987;
        int pad = 288270727;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            // A null item contributes hash 0 here and an empty prefix in its key.
            int v = (items[i]==null?0:items[i].hashCode());
            base -= Integer.reverse(pad) ^ mix;
            int t = ((base | seed) ^ base & 0x353) - seed * mix;
            // lowestOneBit(v) isolates the lowest set bit of the item's hash, so only that bit
            // position of v enters at this step.
            int u = t - (Integer.rotateRight(mix, mix & 31) - (Integer.lowestOneBit(v) ^ t));
            int w;
            // This branches on the wrapping difference mix - v. For instance, mix 20 and v 5 give
            // 15, which is greater than 11, so the rotate-and-xor path runs. Otherwise base is
            // rotated by v's low five bits.
            if(mix - v > 11){ w = u + (mix ^ u ^ Integer.rotateLeft(u, v & 31)); } else { w = Integer.rotateLeft(base, v & 31); }
            mix = ((w | base) ^ w & 0x2a2) - ((w | v) ^ w & 0x22d);
            pad = w - (seed + mix + ((base | mix) ^ base & 0x37e));
            // The key is the trimmed item plus a hex bucket 0-1f taken from ((rotateLeft(pad,22) +
            // base) ^ mix). Matching keys are counted together in first-seen order.
            String key = (items[i]==null?"":items[i].trim()) + Integer.toHexString((Integer.rotateLeft(pad, 22) + base ^ mix) & 31);
            m.put(key, m.getOrDefault(key,0)+1);
        }
        return m;
    }

    /**
     * Mix an int array into a new array with small deterministic adjustments.
     */
    public int[] mixIntArray(int[] values){
        int mix = seed;
        // Starting base from reverseBytes of seed puts the low byte of seed in the high byte of
        // base.
        int base = Integer.reverseBytes(mix) ^ 0x112ea8b4;
        int pad = 288270516;
        // A null array yields a zero-length result, and only the first 32 values produce output
        // elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = values[i];
            // Rotation and shift amounts are masked to five bits, so each lies in 0-31.
            pad = Integer.rotateLeft(pad, base & 31) + (base >>> (mix & 31));
            int span = base ^ (base + mix ^ mix >>> (pad & 31));
            mix ^= span * pad;
            // Four rounds fold span, pad and seed into mix, shifting span left by mix's low five
            // bits each time.
            for(int t=0;t<4;t++){ if((mix - mix) <= 29){ mix += span << (mix & 31) ^ (seed + pad) * 465; } else { pad ^= mix * t; } }
            base = pad - mix - (pad << (span & 31));
            // The output packs rotateLeft(pad,18), base and mix as ((rot - base) ^ mix). The state
            // is carried forward to the next element.
            out[i] = Integer.rotateLeft(pad, 18) - base ^ mix;
        }
        return out;
    }

    /**
     * Split a string (read from the end) into pieces using bits from the computed hash to decide boundaries.
     */
    public String[] splitByHashBits(String text){
        int mix = seed;
        Integer.reverse(mix);
        String s = text == null ? "" : text;
        // n caps at 64, and the loop reads s[n-1] down to s[0]. That is the first 64 characters in
        // reverse, not the last 64. For a 70-character string, characters 63 through 0 are read.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            int v = (int)s.charAt(n-1-i);
            // Only mix carries information between characters. base and pad restart from mix and
            // seed on every iteration.
            int base = mix + (mix ^ seed);
            int pad = (seed + 288269994) * 403;
            for(int t=0;t<2;t++){ if((base + pad) < base){ base += (seed + 288269994) * 133; } else { pad += (seed | pad) ^ pad & 0x375 ^ pad - base; } }
            int step = pad - Integer.rotateLeft(288269994, base & 31);
            // The character enters the state here, as 0x112ea6aa ^ v added to (step ^ base) and
            // then xored with base.
            mix = base ^ (step ^ base) + (0x112ea6aa ^ v);
            sb.append((char)v);
            // A cut follows the appended character when bit 1 of the hash is clear, so no piece is
            // ever empty. For "abc", read as c, b, a, the result could be ["cb", "a"]. Joining the
            // pieces always gives the reversed prefix.
            if((((Integer.rotateLeft(288269994, 15) + step ^ mix) & 2) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Characters after the last cut form the final piece. Null or empty text yields a
        // zero-length array.
        if(sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Find index of the last matching mixed value in the mixed array (or -1).
     */
    public int indexOfMatch(int[] keys, int target){
        // base starts from seed ^ target and carries across iterations. Whether index i matches
        // therefore depends on all earlier keys too.
        int base = seed ^ target;
        int span = 0x112ea89e ^ Integer.reverseBytes(base);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        // -1 stays the result for a null or empty array, or when no position passes the check.
        int idx = -1;
        for(int i=0;i<n;i++){
            int k = keys[i];
            int mix = seed;
            int t = span ^ mix;
            int hv = t + (t >>> (span & 31));
            // Each key is compared with hv ^ span. Only on equality does span change, and that
            // change alters every later check.
            if(((hv ^ span) != k)){ int tripled = base + (base + base); base = tripled - (mix * span ^ (hv ^ tripled)); } else { span = (base + base) * 987 ^ (Integer.highestOneBit(mix) ^ hv); }
            int w = (base + k) * 823 - (span + span);
            base = w - Integer.rotateRight(w, seed & 31);
            // A match means the rotated hv plus span, xored with the updated base, equals target.
            // idx is overwritten on each hit, so hits at 2 and 5 return 5.
            if((Integer.rotateLeft(hv, 18) + span ^ base) == target) idx = i;
        }
        return idx;
    }

    /**
     * Split a string based on bits of a derived hash value.
     */
    public String[] splitAtMixedBoundaries(String text){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea830;
        int pad = 288270384;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters are read front to back here, up to the first 64.
            int v = (int)s.charAt(i);
            // Four rounds, with t = 3, 2, 1, 0, fold seed and the round number into pad and base.
            // The character never enters this state, so cut positions depend only on seed and
            // position.
            for(int t = 3; t >= 0; t--){ pad -= seed + base; base ^= (base + t) * 97; }
            base ^= (mix + base) * 877;
            pad ^= Integer.rotateLeft(pad, mix & 31);
            mix -= mix - mix;
            sb.append((char)v);
            // A cut happens when both low bits of the hash are zero. Each piece ends with the
            // character that triggered it, and concatenating the pieces gives the first n
            // characters.
            if((((Integer.rotateLeft(pad, 20) + base ^ mix) & 3) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produce a cumulative array of longs from int input using mixing logic.
     */
    public long[] accumulateLongs(int[] values){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea714;
        int pad = 288270100;
        // A null array yields an empty result, and at most 32 prefix values are produced.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = values[i];
            int t = base << (base & 31) ^ pad;
            // Shift and rotate counts use seed's low five bits, so they are the same for every
            // element of one call.
            base = mix ^ t >>> (seed & 31) ^ t;
            pad = t ^ (t ^ t) + Integer.rotateLeft(base, seed & 31);
            Integer.bitCount(v);
            mix = (pad ^ base) - ((base | base) ^ base & 0x1c7);
            // acc is XOR-folded, so out[i] equals out[i-1] ^ term_i. Since acc starts at 0, out[0]
            // is the first term itself. Each term packs the rotated hash in the high word and pad
            // in the low word.
            acc ^= (long)(Integer.rotateLeft(pad, 11) - base ^ mix) << 32 ^ pad & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Count occurrences of salted mixed strings (trimmed + hex bucket 0-1f).
     */
    public Map<String,Integer> countSaltedStrings(String[] items){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112eaa40;
        int pad = 288270912;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int v = (items[i]==null?0:items[i].hashCode());
            // A fresh four-slot array is built for each item. Every entry is later xored with base
            // and subtracted from mix.
            int[] terms = new int[4];
            int t = (Integer.lowestOneBit(pad) ^ base) - (base + base) * 5;
            base = t + (pad - mix + ((mix | seed) ^ mix & 0x25a));
            // The item's hash enters only through base ^ (base ^ v) at the end of this expression,
            // with wrapping arithmetic throughout.
            mix = mix ^ (pad + seed) * 321 - Integer.rotateRight(mix, mix & 31) ^ base ^ (base ^ v);
            pad = Integer.highestOneBit(mix) ^ base ^ base * mix;
            terms[0] = Integer.rotateLeft(base, seed & 31);
            // terms[1] and terms[2] are the same product written in both orders.
            terms[1] = pad * seed;
            terms[2] = seed * pad;
            terms[3] = Integer.lowestOneBit(v) ^ base;
            for(int j=0;j<4;j++){ mix -= terms[j] ^ base; }
            // Four rounds alternately rework pad from base and mix, then base from base plus pad.
            for(int j=0;j<4;j++){ pad ^= base * base - (pad + mix) * 75; base ^= (base + pad) * 133; }
            // The bucket is (rotateLeft(pad,2) ^ mix ^ base) & 31, appended to the trimmed item in
            // hex.
            String key = (items[i]==null?"":items[i].trim()) + Integer.toHexString((Integer.rotateLeft(pad, 2) ^ mix ^ base) & 31);
            m.put(key, m.getOrDefault(key,0)+1);
        }
        return m;
    }

    /**
     * Simple mixing of two int inputs producing a single int result.
     */
    public int mixPair(int a, int b){
        int base = b ^ a ^ seed;
        // count xors seed-and-input bit population with the constant, so it only takes a few
        // distinct values near the constant.
        int count = Integer.bitCount(base) ^ 0x112ea953;
        int key = 0x112ea953 ^ ((count | 0x112ea953) ^ count & 0x88) + (0x112ea953 ^ a);
        int pad = (Integer.reverseBytes(count) ^ key) - Integer.rotateLeft(base, seed & 31);
        int span = Integer.rotateLeft(base, a & 31) ^ (key + base) * 79;
        int rounds = 1;
        // rounds-- > 0 tests 1 and leaves rounds at 0. The body therefore runs once, and span *
        // rounds adds 0.
        while(rounds-- > 0){
            base += base + base + (pad - span);
            pad = (pad ^ span) + span * rounds;
        }
        int result = span + ((seed | span) ^ span & 0x23e);
        for(int t=0;t<4;t++){ int mix = seed; result ^= result ^ mix; base ^= pad * base + (pad >> (mix & 31)); }
        // The returned value combines the rotated result with base and pad after the four-pass
        // loop.
        return Integer.rotateLeft(result, 25) ^ base ^ pad;
    }

    /**
     * Re-key a string map by combining each original key with the prefix and hash digits.
     * Input: Map<String,String>, Output: new Map<String,String> with transformed keys.
     */
    public Map<String,String> rekeyWithPrefix(Map<String,String> in, String prefix){
        int mix = seed;
        int base = Integer.reverseBytes(mix) ^ 0x112ea7b7;
        int pad = 288270263;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as "".
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // printed like any other key.
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int[] p = new int[2];
            // p[0] is pad shifted right unsigned by mix's low bits, and p[1] is base + pad. Both
            // are folded into mix below.
            p[0] = pad >>> (mix & 31);
            int sum = p[1] = base + pad;
            for(int j=0;j<2;j++){ mix -= (p[j] + base) * 481; }
            mix ^= (base + mix) * 293;
            // The key hash v enters the state here and again in the base update on the next line.
            int t = pad - (mix + v - sum);
            base -= (v ^ base) - (Integer.highestOneBit(mix) ^ t);
            pad = t - (base >>> (mix & 31));
            int z = 3;
            // The do-while runs for z = 3, 2, 1, which is three passes, each shifting base right
            // by z.
            do{ pad ^= Integer.lowestOneBit(base) ^ pad; mix -= (base >> (z & 31)) + Integer.rotateLeft(mix, mix & 31); } while(--z > 0);
            // The suffix is the full 32-bit hash as unsigned hex, one to eight lowercase digits
            // with no padding. Prefix "p", key "k" and hash 255 give "pkff". If two entries
            // produce the same new key, the later put replaces the earlier one. Values are stored
            // as strings, with null becoming "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(pad, 17) + base ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split a string (read from the end) into fragments based on reversed bit patterns and mixing operations.
     */
    public String[] splitReversedChunks(String text){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea78d;
        int pad = 288270221;
        String s = text == null ? "" : text;
        // Like the other reverse splitters, this reads s[n-1] down to s[0] within the first 64
        // characters.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            int v = (int)s.charAt(n-1-i);
            // The character joins the state through pad + v, added to the product of (pad + base)
            // and 611.
            int t = pad - ((pad + base) * 611 + (pad + v));
            // The two low bits of reversed mix xored with t select the arm. Only case 2 changes t,
            // by xoring in mix and the character.
            switch((Integer.reverse(mix) ^ t) & 3){
                case 0: { Integer.rotateRight(mix, v & 31); break; }
                case 1: break;
                case 2: { t ^= mix ^ v; break; }
                case 3: break;
                default: { mix += base & 0x1be ^ (base | t); break; }
            }
            pad = t - (mix + t) * 455;
            base = (mix + mix) * 13 + (mix >>> (mix & 31));
            sb.append((char)v);
            // A cut follows the current character when bit 1 of (rotateLeft(pad,21) ^ mix ^ base)
            // is clear.
            if((((Integer.rotateLeft(pad, 21) ^ mix ^ base) & 2) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mix an int array and sort the results, descending when reverse is set; returns the sorted array.
     */
    public int[] sortIntArray(int[] values, boolean reverse){
        int mix = seed;
        int base = Integer.reverseBytes(mix) ^ 0x112ea6c6;
        int pad = 288270022;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = values[i];
            // d folds the input value into mix by subtraction and xor. Whether d times seed equals
            // 8 decides the path below.
            int d = mix ^ mix - v + (base - base);
            pad = base ^ Integer.reverseBytes(v) ^ pad;
            int span = pad - pad;
            if((d * seed) != 8){ span ^= pad ^ span; pad = d - seed; }
            int twice = pad + pad;
            base = span - ((pad ^ span) - twice * 397);
            int r = 4;
            // The do-while runs four times, for r = 4, 3, 2, 1. It adds twice * 631 into base by
            // xor and resets mix from base each pass.
            do{ base ^= twice * 631; mix = (base | base) ^ base & 0x326; } while(--r > 0);
            // The mixed values, not the inputs, are what get stored and then sorted.
            out[i] = Integer.rotateLeft(pad, 14) + base ^ mix;
        }
        // This is a selection sort over at most 32 elements. For each i it finds the smallest
        // entry of out[i..n-1], or the largest when reverse is true, and swaps it into place.
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++){
                // The strict comparison keeps the earliest of equal values as best.
                boolean better = reverse ? (out[j] > out[best]) : (out[j] < out[best]);
                if(better) best = j;
            }
            // When best equals i, the swap writes the same value back.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Re-key another style (alternate implementation) merging values into a new map keyed by prefix + transformed key.
     */
    public Map<String,String> rekeyWithPrefixAlt(Map<String,String> in, String prefix){
        int base = Integer.bitCount(seed) ^ 0x112ea689;
        int pad = 288269961;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int sum = pad + base;
            int span = (base + sum) * 287 + ((seed | base) ^ base & 0x1cb);
            // * binds before &, so this is (sum * v) & 3. For example, sum 3 and v 5 give 15 & 3 =
            // 3, which takes the default arm and sets base to twice sum.
            switch(sum * v & 3){
                case 0: { sum = sum ^ span ^ span >> (v & 31); break; }
                case 1: { int shift = sum & 31; span = Integer.rotateLeft(span, shift) ^ base >> shift; break; }
                case 2: { base ^= sum * base; break; }
                default: { base = sum + sum; break; }
            }
            // Two rounds subtract span - seed + base² from sum, then xor base with sum shifted by
            // span's low five bits.
            for(int r=0;r<2;r++){ sum -= span - seed + base * base; base ^= sum << (span & 31); }
            pad = sum - (((span | base) ^ span & 0x3b4) - (v + base));
            // The new key is prefix + original key + the unsigned hex of ((rotateLeft(pad,28) +
            // base) ^ span). base and pad carry across entries, so a key's suffix depends on
            // iteration order.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(pad, 28) + base ^ span), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fold a long array into a single value; only the number of elements affects the result.
     */
    public long foldLongs(long[] values){
        int mix = seed;
        int base = Integer.reverseBytes(mix) ^ 0x112ea98e;
        int pad = 288270734;
        // With a null or empty array the loop is skipped, and the result comes from the starting
        // state alone.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0;i<n;i++){
            long w = values[i];
            Integer.lowestOneBit(pad);
            int t = pad ^ mix;
            base = Integer.rotateRight(t, t & 31);
            pad = t ^ base + base;
        }
        // The result packs ((rotateLeft(pad,15) - base) ^ mix) into the high word and pad,
        // zero-extended, into the low word.
        return (long)(Integer.rotateLeft(pad, 15) - base ^ mix) << 32 ^ pad & 0xFFFFFFFFL;
    }

    /**
     * Combine two integers with several non-linear operations to produce a mixed result.
     */
    public int combineInts(int a, int b){
        int base = b ^ a ^ seed;
        int span = Integer.reverse(base) ^ 0x112ea8a1;
        int pad = base ^ ((base | base) ^ base & 0x281);
        // The arithmetic wraps, so mid is effectively a + (span + a) * 119 modulo 2^32.
        int mid = span - (span - a - (span + a) * 119);
        int top = 288270497 + ((Integer.reverseBytes(mid) ^ pad) + Integer.rotateRight(pad, 1));
        int mixed = pad ^ top ^ seed * mid;
        int h = top + (mid - mid + Integer.rotateRight(mid, mid & 31));
        int result;
        // a * h wraps on overflow, so the branch follows the 32-bit product. a = 65536 and h =
        // 65536 give 0.
        if(a * h > mid){
            h = mixed & 0x22 ^ (mixed | h);
            result = mid - seed - (mixed - mid);
        } else {
            result = mid - h + mixed;
        }
        // + binds tighter than ^, so this returns result ^ (rotateLeft(h,1) + mid).
        return result ^ Integer.rotateLeft(h, 1) + mid;
    }

    /**
     * Fold a long array, last element first, into a single mixed long.
     */
    public long foldLongArray(long[] arr){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea68f;
        int pad = 288269967;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++){
            // Elements are taken last first from the first 32 entries.
            long w = arr[n-1-i];
            // This folds the two 32-bit halves together. w = 0x0000000100000002 gives lo = 3.
            int lo = (int)(w ^ w >>> 32);
            int[] p = {base * mix, (mix | base) ^ mix & 0xaf};
            for(int j=0;j<2;j++){ int q = p[j]; pad = (q | base) ^ base & 0x3ac ^ base - q; }
            // The shift uses pad's own low five bits, and >> keeps the sign of pad.
            int h = pad ^ (pad >> (pad & 31) ^ (seed + pad) * 879);
            // lo enters mix only through its bit count here. Its full bits enter pad on the next
            // line.
            mix -= base + mix + (Integer.bitCount(lo) ^ h);
            pad = h + ((lo | mix) ^ mix & 0x251);
        }
        // The packed long uses rotateLeft(pad,31) in the high word and pad in the low word.
        return (long)(Integer.rotateLeft(pad, 31) - base ^ mix) << 32 ^ pad & 0xFFFFFFFFL;
    }

    /**
     * Mix a single int using bit counts, rotations and shifts.
     */
    public int mixInt(int value){
        int base = seed ^ value;
        int count = Integer.bitCount(base) ^ 0x112ea92d;
        int shift = base & 31;
        // The rotated constant is added unless base >>> (base & 31) equals 1. For example, base 37
        // has shift 5 and 37 >>> 5 = 1, so span is just count.
        int span = count + (base >>> shift != 1 ? Integer.rotateLeft(288270637, value & 31) + (base + 288270637) : base - base);
        int pad = 0x112ea92d ^ 288270637 + value;
        int t = pad ^ (base ^ value) + ((span | pad) ^ span & 0x21b);
        int h = span ^ span >>> (value & 31);
        // seed * t wraps, and the longer branch runs only when the 32-bit product equals value
        // exactly.
        if((seed * t) == value){
            base = base - ((t + base) * 461 ^ (Integer.highestOneBit(t) ^ t))
                    ^ (Integer.reverse(seed) ^ h ^ h >>> (seed & 31));
        } else {
            h = Integer.rotateLeft(t, h & 31) + (base << shift);
        }
        // + binds before ^, so this returns (rotateLeft(t,8) + h) ^ base.
        return Integer.rotateLeft(t, 8) + h ^ base;
    }

    /**
     * Split a string (read from the end) into mixed-length fragments using a computed hash to decide cuts.
     */
    public String[] splitRotatedChunks(String text){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea6e4;
        int pad = 288270052;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters are read from index n-1 down to 0 within the first 64.
            int v = (int)s.charAt(n-1-i);
            int shift = pad & 31;
            pad += pad >> shift ^ base << shift;
            // This is a signed comparison of the rotated pad against mix. Only one of the two
            // branches changes mix.
            if(Integer.rotateRight(pad, seed & 31) > mix){
                pad ^= (pad + v) * 187 + Integer.rotateRight(pad, base & 31);
                mix += pad + pad;
            } else {
                base -= pad - seed - (Integer.lowestOneBit(mix) ^ base);
            }
            int t = (Integer.highestOneBit(v) ^ pad) - (base << (base & 31));
            int u = t + (t + mix);
            int w = u + (mix + pad + ((seed | u) ^ u & 0xaf));
            // The character enters base both through the rotated w and the added v.
            base = Integer.rotateLeft(w, w & 31) ^ mix + v;
            sb.append((char)v);
            // A cut follows the character whenever bit 0 of the hash is clear.
            if((((Integer.rotateLeft(pad, 7) ^ mix ^ base) & 1) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mix an integer together with the value that encoding2 derives from it.
     */
    public int mixWithProbe(int value){
        // A new encoding2 is created on each call. Its encode result replaces value in all later
        // mixing, and value itself is not read again.
        int probe = new encoding2().encode(value);
        int base = seed ^ probe;
        int span = Integer.reverse(base) ^ 0x112ea6de;
        int pad = 288270046;
        int rounds = 1;
        while(rounds-- > 0){
            // Inside the body rounds is already 0, so the test is whether pad + span, with
            // wraparound, is positive.
            if((pad + span) > rounds){ span -= span - probe ^ span >>> (seed & 31); } else { pad += span * span ^ pad << (pad & 31); }
        }
        int t = ((base | span) ^ span & 0x1af) + (seed + span);
        int h = Integer.rotateRight(t, probe & 31) ^ t;
        // The rotate amount for h comes from probe's low five bits, and the final rotate is a
        // fixed 21.
        return h ^ Integer.rotateLeft(pad + (seed ^ h), 21) ^ span;
    }

    /**
     * Mix an int[] in a different deterministic way and return new array.
     */
    public int[] mixIntArrayAlt(int[] values){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea9bd;
        int pad = 288270781;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = values[i];
            // Three rounds update base from mix shifted by seed's low bits plus base - pad, or
            // double base into pad.
            for(int t=0;t<3;t++){ if((pad - pad) < t){ pad += base + base; } else { base += (mix << (seed & 31)) + (base - pad); } }
            // values[i] enters here through diff, and again as a subtraction in the mix update
            // below.
            int diff = base - v;
            // Rounds run for t = 2, 1, 0, with each one rotating mix by t and adding (mix + t) *
            // 977.
            for(int t=2;t>=0;t--){ base -= (base ^ base) + (Integer.reverse(seed) ^ base); mix -= Integer.rotateLeft(mix, t & 31) - (mix + t) * 977; }
            int h = diff + (((mix | mix) ^ mix & 0x2a0) + (diff << (seed & 31)));
            mix += h - v - (mix + base) * 939;
            pad = h - (seed + h) * 253;
            // Each output depends on its input and on the state left by all earlier elements.
            out[i] = Integer.rotateLeft(pad, 10) - base ^ mix;
        }
        return out;
    }

    /**
     * Re-key a string map with a prefix using a different combination strategy.
     * Keys are transformed as prefix + key + hex-digits derived from a per-entry hash.
     */
    public Map<String,String> rekeyWithPrefixThird(Map<String,String> in, String prefix){
        int mix = seed;
        int pad = Integer.bitCount(mix) ^ 0x112ea6c5;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix becomes "".
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            for(int r=0;r<4;r++){
                if(-2056252519 < r){ pad -= (pad | v) ^ pad & 0x57 ^ (seed ^ 0x112ea6c5); } else { mix ^= (pad | 0x112ea6c5) ^ pad & 0x231; }
            }
            // Two rounds rebuild pad from twice mix minus a masked pad.
            for(int r=0;r<2;r++){ int t = mix + mix - (pad & 0x33 ^ (pad | pad)); pad = t + mix ^ t; }
            mix = (mix + ((pad | v) ^ pad & 0x345 ^ mix << 5) ^ (Integer.lowestOneBit(v) ^ pad) ^ pad)
                    - (seed ^ 0x112ea6c5);
            // The key hash multiplies pad and picks its rotation amount, so keys with different
            // hashes diverge here.
            pad += v * pad ^ Integer.rotateLeft(pad, v & 31);
            // The suffix starts from a fixed rotated constant, subtracts pad and xors mix. mix and
            // pad carry across entries, so a key's suffix depends on input order. A later
            // colliding key replaces an earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(288270021, 4) - pad ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Alternate long-sequence builder with different mixing.
     */
    public List<Long> buildLongSequenceAlt(int count){
        int base = seed ^ count;
        int span = Integer.reverseBytes(base) ^ 0x112ea841;
        int pad = 288270401;
        List<Long> out = new ArrayList<>();
        // Counts below zero give an empty list, and counts above 64 give 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++){
            // One path updates span and pad. The other rewrites base from span and the
            // byte-reversed index.
            if(Integer.rotateRight(base, span & 31) == span){
                span = pad + i ^ base >> (base & 31);
                pad ^= base * i - (span ^ base);
            } else {
                base ^= base ^ span ^ (Integer.reverseBytes(i) ^ span);
            }
            base -= span >>> (base & 31);
            pad ^= (base >>> (base & 31)) - (base - span);
            // twice is base doubled with wraparound, and the >= 4 test is signed. Three rounds
            // run, for t = 3, 2, 1.
            for(int t=3;t>0;t--){ int twice = base + base; if(twice >= 4){ span += twice ^ pad - seed; } else { span -= span * pad; } }
            span ^= Integer.highestOneBit(seed) ^ base;
            // Each element packs ((rotateLeft(pad,19) + span) ^ base) in the high word and pad in
            // the low word.
            out.add(Long.valueOf((long)(Integer.rotateLeft(pad, 19) + span ^ base) << 32 ^ pad & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Alternate implementation: count occurrences of strings combined with salted mixing and bucketed suffixes.
     */
    public Map<String,Integer> countSaltedStringsAlt(String[] items){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea9f3;
        int pad = 288270835;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            if(items[i] != null){ items[i].hashCode(); }
            // State advances once per position using only mix, base, pad and seed.
            int t = mix + (((mix | seed) ^ mix & 0x3e0) + mix * base);
            pad += (base ^ base) + ((seed | pad) ^ pad & 0x2de);
            for(int j=2;j>0;--j){
                if(t * base <= pad){ base ^= (seed + base) * 631; } else { pad = (base << (t & 31)) + Integer.rotateRight(base, base & 31); }
            }
            mix = Integer.rotateRight(base, seed & 31);
            base += seed * mix;
            // The bucket is (rotateLeft(pad,31) + base) ^ mix, masked to 0-1f, after the trimmed
            // item text.
            String key = (items[i]==null?"":items[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(pad, 31) + base ^ mix));
            m.put(key, m.getOrDefault(key,0)+1);
        }
        return m;
    }

    /**
     * Group integers (last first) into ten buckets keyed 0-9; returns a TreeMap of buckets.
     */
    public Map<Integer,List<Integer>> groupIntsByBucket(int[] values){
        int mix = seed;
        int base = Integer.reverseBytes(mix) ^ 0x112ea71e;
        int pad = 288270110;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> groups = new TreeMap<>();
        for(int i=0;i<n;i++){
            // The first 32 values are read in reverse, from index n-1 down to 0.
            int v = values[n-1-i];
            int t = base - (mix + mix) * 501;
            base = t + (mix - t + (mix + pad)) - Integer.rotateLeft(mix, pad & 31);
            int j = 3;
            do{
                // The do-while runs for j = 3, 2, 1. Each pass takes one of two updates depending
                // on whether (mix + j) * 741 equals 18.
                if((mix + j) * 741 == 18){ mix ^= base * base ^ ((mix | mix) ^ mix & 0x270); } else { base ^= base * pad + (Integer.reverse(j) ^ pad); }
            } while(--j > 0);
            int u = pad - (pad ^ base);
            int shift = base & 31;
            int right = Integer.rotateRight(u, shift);
            pad = Integer.rotateLeft(u, shift) ^ right;
            // Clearing the sign bit before % 10 keeps d in 0-9. For example, -7 & 0x7fffffff is
            // 2147483641, whose remainder is 1.
            int d = ((Integer.rotateLeft(pad, 13) + base ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucket = groups.get(d);
            // Buckets are created on first use, so only keys that receive values appear. The
            // TreeMap iterates them in ascending order.
            if(bucket==null){ bucket = new ArrayList<>(); groups.put(d, bucket); }
            // The stored value is v ^ base, not the input itself. Within a bucket, values keep the
            // reversed reading order.
            bucket.add(Integer.valueOf(v ^ base));
        }
        return groups;
    }

    /**
     * Split text into chunks using rotated hashes of the mixed state.
     */
    public String[] splitMixedChunks(String text){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea776;
        int pad = 288270198;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // This splitter reads characters front to back, up to 64.
            int v = (int)s.charAt(i);
            int j = 3;
            do{
                if(Integer.rotateLeft(pad, mix & 31) == j){ pad -= pad - seed - (pad + mix); } else { mix -= ((mix | j) ^ mix & 0x3c9) - (seed + pad) * 743; }
            } while(--j > 0);
            int high = Integer.highestOneBit(seed) ^ pad;
            // The character's low five bits pick the shift, so 'a' (97) shifts by 1.
            int shift = v & 31;
            int t = base - (high ^ mix >>> shift);
            int u = mix + ((t & 0x3c6 ^ (t | t)) - (mix + pad));
            base = Integer.rotateRight(pad, shift) + (pad >> (u & 31));
            pad ^= base + base;
            mix = u * base;
            sb.append((char)v);
            // A cut follows the character when bit 1 of ((rotateLeft(pad,18) - base) ^ mix) is
            // clear.
            if((((Integer.rotateLeft(pad, 18) - base ^ mix) & 2) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Alternate accumulation returning long[] cumulative values built from int array inputs.
     */
    public long[] accumulateLongsAlt(int[] values){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea898;
        int pad = 288270488;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = values[i];
            int t;
            // The masked or-xor of base and the input is compared with mix as signed ints. The
            // first branch also resets mix from seed and pad.
            if(((base | v) ^ base & 0x38f) > mix){
                t = base - (Integer.lowestOneBit(mix) ^ pad);
                mix = Integer.reverseBytes(seed) ^ pad;
            } else {
                t = base ^ base >>> (pad & 31);
            }
            int r = 4;
            // The do-while runs four passes, for r = 4, 3, 2, 1, mixing t shifted both signed and
            // unsigned into pad.
            do{ int shifted = t >> (pad & 31); pad = pad + (shifted - (t >>> (seed & 31))) ^ seed * t; } while(--r > 0);
            mix = mix - ((mix + pad) * 255 - (Integer.bitCount(mix) ^ t)) ^ pad * pad;
            int shift = pad & 31;
            base = t - ((mix | t) ^ mix & 0xde ^ t >>> shift);
            // The input value enters pad here, as mix - v.
            pad = (pad >> shift) + (mix - v);
            // acc is decreased by each packed term with 64-bit wraparound, so out[i] = out[i-1] -
            // term_i.
            acc -= (long)(Integer.rotateLeft(pad, 6) ^ mix ^ base) << 32 ^ pad & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Split text (read from the end) into chunks using a rotation/shift mixer and a 2-bit group rule.
     * Returns list of string fragments.
     */
    public List<String> splitToList(String text){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea9cd;
        int pad = 288270797;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters come from index n-1 down to 0 of the first 64.
            int v = (int)s.charAt(n-1-i);
            int shift = pad & 31;
            int t = mix + (base >>> shift);
            mix = t + (t + t ^ Integer.rotateLeft(pad, seed & 31));
            // + binds before &, so this switches on (mix + base) & 3. Cases 0 and 1 change base,
            // and values 2 and 3 shift pad right unsigned by its own low five bits.
            switch(mix + base & 3){
                case 0: { base ^= mix + v; break; }
                case 1: { base ^= Integer.highestOneBit(seed); break; }
                default: { pad >>>= shift; break; }
            }
            int[] p = new int[4];
            p[0] = mix >> (seed & 31);
            p[1] = Integer.rotateRight(mix, seed & 31);
            p[2] = (pad + pad) * 599;
            p[3] = Integer.lowestOneBit(seed) ^ base;
            // All four entries of p are scaled by pad and added into mix.
            for(int j=0;j<4;j++){ mix += p[j] * pad; }
            pad ^= (base ^ base) + (Integer.lowestOneBit(v) ^ mix);
            sb.append((char)v);
            // A cut follows the character when bit 1 of the hash is clear.
            if((((Integer.rotateLeft(pad, 6) - base ^ mix) & 2) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        // The ArrayList itself is returned rather than an array.
        return parts;
    }

    /**
     * Scale values similar to scaleValues but with a different mixing sequence.
     */
    public double[] scaleValuesAlt(double[] values){
        int mix = seed;
        int base2 = Integer.reverse(mix) ^ 0x112ea6d1;
        int pad = 288270033;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // As in scaleValues, only the low 32 bits of the double's bit pattern enter the state.
            int v = (int)Double.doubleToLongBits(values[i]);
            Integer.rotateRight(pad, v & 31);
            for(int t=0;t<2;t++){ base2 += Integer.lowestOneBit(seed) ^ base2; }
            int shift = mix & 31;
            base2 = base2 * mix - Integer.rotateRight(pad, shift);
            mix = (base2 >>> shift) - (base2 + seed);
            int span = pad + (seed * pad - Integer.rotateRight(base2, base2 & 31));
            // This single round subtracts base2 - v from span and folds span and base2 into mix.
            for(int r=0;r<1;r++){ span -= base2 - v; mix -= ((seed | mix) ^ mix & 0x205) + (base2 ^ span); }
            int h = span - (span >>> (mix & 31) ^ (Integer.bitCount(span) ^ base2));
            pad = h + ((Integer.reverse(v) ^ h) - (h >>> (seed & 31)));
            // The multiplier here uses ((rotateLeft(pad,23) - base2) ^ mix) & 127, plus one. The
            // divisor |base2| + 1 is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(pad, 23) - base2 ^ mix) & 127) + 1.0) / (Math.abs((double)base2) + 1.0);
        }
        return out;
    }

    /**
     * Produce a running sum of mixed longs from int array inputs.
     */
    public long[] accumulateLongsThird(int[] values){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea982;
        int pad = 288270722;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = values[i];
            int t = mix - (base >>> (mix & 31));
            // The input value enters pad through a masked or with base.
            pad -= (v | base) ^ base & 0x103;
            base -= pad + base;
            // Three identical additions fold seed and t into pad.
            for(int j=0;j<3;j++){ pad += (seed | t) ^ t & 0x2c4; }
            mix = t + (t - base);
            // acc sums the packed terms with 64-bit wraparound, so out[i] = out[i-1] + term_i.
            acc += (long)(Integer.rotateLeft(pad, 24) - base ^ mix) << 32 ^ pad & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Count occurrences like countHashedStrings but with alternate mixing rules.
     */
    public Map<String,Integer> countHashedStringsAlt(String[] items){
        int mix = seed;
        int base = Integer.reverseBytes(mix) ^ 0x112ea7b2;
        int pad = 288270258;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            // A null item hashes as 0 and adds an empty prefix to its key.
            int v = (items[i]==null?0:items[i].hashCode());
            int t = pad ^ ((mix | seed) ^ mix & 0xa2) + (base + pad) * 543;
            mix ^= base + t;
            // The item hash sets the unsigned shift amount of mix, using its low five bits.
            pad = t + (base - mix + (mix >>> (v & 31)));
            base ^= seed + mix + mix * pad;
            int j = 3;
            do{
                // The do-while runs for j = 3, 2, 1. base changes only when base - mix equals j
                // exactly; otherwise pad takes (base + j) * 785.
                if(base - mix == j){ base += mix * pad ^ Integer.rotateLeft(pad, pad & 31); } else { pad ^= (base + j) * 785; }
            } while(--j > 0);
            // The bucket is ((rotateLeft(pad,13) - base) ^ mix) & 31 in hex, after the trimmed
            // item.
            String key = (items[i]==null?"":items[i].trim()) + Integer.toHexString((Integer.rotateLeft(pad, 13) - base ^ mix) & 31);
            m.put(key, m.getOrDefault(key,0)+1);
        }
        return m;
    }

    /**
     * Alternate fold implementation for long[] producing a single long.
     */
    public long foldLongsAlt(long[] values){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea96e;
        int pad = 288270702;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0;i<n;i++){
            long w = values[i];
            // This folds the high and low halves of each value, as in foldLongArray.
            int lo = (int)(w ^ w >>> 32);
            Integer.reverse(pad);
            // Two rounds rebuild base from its byte-reversed self, pad and mix + pad.
            for(int j=0;j<2;j++){ base = Integer.reverseBytes(base) ^ pad ^ mix + pad; }
            int span = pad - ((base ^ base) + (mix + base));
            for(int r=0;r<1;r++){
                if(mix - seed <= mix){ span += Integer.rotateLeft(span, seed & 31); } else { base = mix - seed; }
            }
            base ^= base << (mix & 31);
            // The folded value lo enters the state only here.
            mix ^= (lo + base) * 997;
            pad = span + (seed * base ^ mix >> (base & 31));
        }
        // The high word is rotateLeft(pad,17) ^ mix ^ base, and the low word is pad,
        // zero-extended.
        return (long)(Integer.rotateLeft(pad, 17) ^ mix ^ base) << 32 ^ pad & 0xFFFFFFFFL;
    }

    /**
     * Another variant of long-sequence builder with slightly different control flow.
     */
    public List<Long> buildLongSequenceThird(int count){
        int base = seed ^ count;
        int span = Integer.bitCount(base) ^ 0x112ea99f;
        int pad = 288270751;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0-64.
        int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++){
            span -= (pad | span) ^ pad & 0x29a;
            // Four inner rounds xor a step into span, chosen by a signed comparison of reversed
            // seed ^ pad against base.
            for(int j=4;j>0;j--){
                int step;
                if((Integer.reverse(seed) ^ pad) <= base){
                    // The left shift drops span's high bits and fills with zeros.
                    span <<= pad & 31;
                    step = (base + pad) * 549;
                } else {
                    step = (span + base) * 467;
                }
                span ^= step;
            }
            pad += span >>> (pad & 31);
            // The index i is mixed into base here, so equal states at different positions still
            // diverge.
            base -= span - i;
            // Each element packs ((rotateLeft(pad,13) - span) ^ base) in the high word and pad in
            // the low word.
            out.add(Long.valueOf((long)(Integer.rotateLeft(pad, 13) - span ^ base) << 32 ^ pad & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Spread the characters of a string (last first) over 14 weighted buckets.
     */
    public int[] hashCharsToBuckets(String text){
        int mix = seed;
        int base = Integer.reverse(mix) ^ 0x112ea670;
        int pad = 288269936;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        // The histogram always has 14 slots, whatever the input length.
        int size = 14;
        int[] counts = new int[size];
        for(int i=0;i<n;i++){
            // Characters are read from index n-1 down to 0 of the first 64.
            int v = (int)s.charAt(n-1-i);
            int[] p = new int[2];
            int t = base + mix ^ (seed ^ pad);
            int u = pad - (mix - t ^ mix - mix);
            p[0] = (u + mix) * 867;
            p[1] = t ^ t;
            for(int j=0;j<2;j++){ mix = ((mix | t) ^ t & 0x3d) + (p[j] + mix); }
            int w = (seed | u) ^ u & 0x1eb ^ u;
            pad = w + v ^ w;
            base = mix - v;
            // The slot is the hash with its sign bit cleared, modulo 14, so 0-13. Each character
            // adds a weight of (base & 3) + 1, which is 1 to 4. Totals therefore lie between n and
            // 4n, and empty or null text leaves every slot at zero.
            counts[((Integer.rotateLeft(pad, 11) ^ mix ^ base) & 0x7fffffff) % size] += (base & 3) + 1;
        }
        return counts;
    }

    /**
     * Alternate splitToList variant with different mixing and condition cadence.
     */
    public List<String> splitToListAlt(String text){
        int mix = seed;
        int base = Integer.bitCount(mix) ^ 0x112ea6da;
        int pad = 288270042;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            // Characters are read in reverse, from the first 64.
            int v = (int)s.charAt(n-1-i);
            // The character enters via its bit-reversed value subtracted from the masked base.
            int hh = ((base | base) ^ base & 0x237) - (pad ^ Integer.reverse(v));
            Integer.highestOneBit(base);
            int either = base | hh;
            // Three passes subtract the same masked base xor either from mix.
            for(int j=0;j<3;j++){ mix -= base & 0x3c6 ^ either; }
            int t = base + (Integer.rotateLeft(hh, mix & 31) ^ Integer.rotateRight(hh, hh & 31))
                    - (mix * v + (mix ^ v));
            pad = ((t | mix) ^ t & 0x36c) + ((t | v) ^ t & 0x26c) + hh;
            int u = mix - pad * mix;
            base = t + t ^ Integer.rotateRight(u, pad & 31);
            mix = u ^ (Integer.lowestOneBit(base) ^ u) + (u << (seed & 31));
            sb.append((char)v);
            // A cut happens only when bits 0 and 2 of the hash are both clear, since the mask is
            // 5.
            if((((Integer.rotateLeft(pad, 28) - base ^ mix) & 5) == 0)){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        // As in splitToList, the list itself is returned. Trailing characters after the last cut
        // form the final piece.
        return parts;
    }

}
