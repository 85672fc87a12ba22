/*
 * Fifty-five independent, deterministic mixing functions. They turn ints, longs, doubles, bytes,
 * strings, arrays, matrices and string maps into scrambled values, bucket counters, groupings,
 * splits or packed longs. Most methods start their two or three int registers from the seed field,
 * optionally xored with a caller key. They then walk a capped prefix of the input (32 elements, 64
 * characters, 16 by 16 cells), updating the registers per element with shifts, rotations,
 * multiplies and xors, and build the result from the final registers. All other state is local to
 * each call and no method assigns seed, so calls can happen in any order and repeat with equal
 * results while seed is unchanged.
 */
package app.hash89;

import hashing.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Deterministic hashing and scrambling helpers; not cryptographic.
 * Every method starts from the same seed, so equal inputs give equal outputs.
 * Inputs are capped at 32 array elements, 64 characters or 16x16 matrix cells.
 */
public final class Hasher {

    public final long salt = 158_138_698L;
    /**
     * Every method reads this at call time as the starting value of its registers. It is public
     * and mutable, so assigning it changes every later result; equal inputs give equal outputs
     * only under the same seed.
     */
    public int seed = 355_738;

    // 1. int[] -> int[] scramble
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int acc = 158_139_223;
        int mix = Integer.reverseBytes(state) ^ 0x96d_0357;

        // A null array is treated as empty and longer arrays are cut to their first 32 elements.
        // The output length is therefore min(length, 32), and two inputs that agree on their first
        // 32 elements give identical outputs.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // The registers carry over from element to element, so out[i] depends on input[0..i]
            // and on nothing after it; changing one element changes its own output and every later
            // one.
            int step = mix - (Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ state));
            mix = step + ((step | x) ^ step & 0x12d);
            int next = acc ^ acc - acc + (acc ^ x);
            // Only the low five bits of the element pick the rotation distance; for example 37 and
            // 5 both rotate by 5, since 37 & 31 = 5.
            int rot = x & 0x1f;
            int shifted = state - Integer.rotateLeft(state, rot);
            if ((next ^ next) != mix) {
                acc = next ^ mix - next - (seed + next) * 313;
                shifted -= Integer.rotateLeft(shifted, rot);
            } else {
                acc = (Integer.bitCount(x) ^ next) + (next + seed) * 61;
            }
            state = shifted + (acc + acc);

            // Combining all three registers means a difference in any of them shows up in this
            // element's output.
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        return out;
    }

    // 2. Map<String,String> -> Map<String,String>, keys get the prefix and a hex suffix
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 158_139_124;
        int mix = Integer.reverse(state) ^ 0x96d_02f4;

        // LinkedHashMap keeps output entries in the input map's iteration order. A null map
        // returns this empty map rather than null, and a null prefix is treated as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        // There is no 32-entry cap here: every entry is processed. The registers advance once per
        // entry and never read the key or value, so the suffix given to the k-th entry depends
        // only on k and seed, not on the entry itself.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text null instead
            // of throwing.
            String key = String.valueOf(e.getKey());

            int step = acc + (((mix | state) ^ mix & 0x299) + (seed + acc) * 261);
            switch ((Integer.reverse(step) ^ state) & 3) {
                case 0:
                    Integer.lowestOneBit(state);
                    Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 1:
                    break;
                default:
                    step ^= mix;
                    break;
            }

            for (int i = 0; i < 2; i++) {
                step += (step | mix) ^ step & 0x395;
            }

            state = mix - step + (step ^ Integer.highestOneBit(mix));
            acc = state * mix ^ ((seed | state) ^ state & 0xb3) ^ state << (mix & 0x1f);
            mix += mix + state;

            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters long; for example -1 prints as ffffffff.
            String h = Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state);

            // If two entries produce the same prefix+key+suffix, put keeps the later value at the
            // position of the earlier entry, so the output can be smaller than the input.
            out.put(prefix + key + h, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 3. String -> int[12] bucket counters, characters read from the end
    public int[] charBuckets12(String s) {
        int state = seed;
        int acc = 158_139_388;
        int mix = Integer.bitCount(state) ^ 0x96d_03fc;

        if (s == null) s = "";
        // A null string counts as empty. Only the first 64 characters are used, so longer strings
        // that share those 64 characters fill the buckets the same way.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            // Characters are read from index n-1 down to 0 of the capped prefix. For a
            // 100-character string the walk starts at index 63, not at the last character.
            char c = s.charAt(n - 1 - i);

            for (int r = 0; r < 3; r++) {
                acc -= Integer.rotateLeft(state, mix & 0x1f);
                mix += Integer.rotateRight(mix, acc & 0x1f);
            }

            mix ^= Integer.reverse(acc);
            int left = 3;
            do {
                if ((seed + acc) * 283 > mix) {
                    state = mix * mix;
                } else {
                    state = (state + mix) * 617 ^ mix - left;
                }
            } while (--left > 0);

            int diff = state - (c ^ state);
            state = diff + (mix * diff + ((acc | mix) ^ acc & 0x1e2));

            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..11: a mixed
            // value of -5 becomes 2147483643, and 2147483643 % 12 = 3. Each character adds a
            // weight of (mix & 3) + 1, between 1 and 4, so the bucket total lies between n and 4n.
            buckets[((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }

        // An empty or null string returns twelve zeros.
        return buckets;
    }

    // 4. (String,int) -> int
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int acc = 158_138_798;
        int spread = Integer.bitCount(mix) ^ 0x96d_01ae;

        if (s == null) s = "";
        // Null hashes like the empty string, and characters past 64 are ignored, so strings
        // sharing their first 64 characters hash alike under the same key.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            Integer.rotateRight(spread, acc & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix = acc - spread - ((seed | spread) ^ spread & 0x134);
            }

            mix = (mix ^ (Integer.reverse(acc) ^ spread)) + (acc + acc);
            int next = spread + (spread - mix - (acc - spread));
            // This is where the character value enters acc; it then feeds spread on the next line
            // and the mix of the following character.
            acc -= acc ^ c;
            spread = next ^ c + acc + (Integer.bitCount(next) ^ mix);
        }

        // For an empty string the loop never runs, so the result depends only on key and seed
        // through the initial registers.
        return Integer.rotateLeft(acc, 19) ^ mix ^ spread;
    }

    // 5. String -> String[] split where the mixed state says so
    public String[] splitChunks(String s) {
        int state = seed;
        int acc = 158_139_289;
        int mix = Integer.reverseBytes(state) ^ 0x96d_0399;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // Finished chunks go to out while cur collects characters of the chunk being built.
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int diff = mix - (state + c);
            int shift = c & 0x1f;
            mix = Integer.rotateLeft(state, shift) - (diff & 0x356 ^ (diff | state));
            int next = state ^ Integer.rotateLeft(mix, seed & 0x1f) + (state ^ mix);
            acc ^= seed * next - Integer.rotateRight(next, shift);
            state = next + (mix ^ next ^ ((next | c) ^ next & 0xd9));

            for (int j = 0; j < 3; j++) {
                acc ^= ((mix | state) ^ mix & 0x4d) - (mix << (seed & 0x1f));
            }

            // The character is appended before the split test, so a split closes the chunk right
            // after the current character. No chunk is ever empty, and joining the chunks gives
            // back the first 64 characters exactly.
            cur.append(c);

            // The mask 5 tests bits 0 and 2 together; a split happens only when both bits of the
            // combined value are clear.
            boolean split = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 5) == 0;

            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever follows the last split becomes a final chunk; it is skipped only when it is
        // empty.
        if (cur.length() > 0) out.add(cur.toString());

        // A null or empty input yields a zero-length array.
        return out.toArray(new String[0]);
    }

    // 6. int -> int single-value scramble
    public int mixInt(int x) {
        // This is a pure function of x and seed: a fixed setup followed by three rounds, with no
        // data loop.
        int base = seed ^ x;
        int rev = Integer.reverse(base) ^ 0x96d_0509;
        int rot = Integer.rotateRight(158_139_657, x & 0x1f) ^ 0x96d_0509;
        int left = rev + (base - seed - Integer.rotateRight(rot, base & 0x1f));
        int right = rot + (Integer.rotateRight(rot, rot & 0x1f) + base * rot) ^ seed;
        int tail = left ^ base + base - left * base;

        for (int i = 0; i < 3; i++) {
            // Each round compares right with tail and folds one into the other, so which register
            // changes in a round depends on the current values; a different x can take a different
            // path through the three rounds.
            if (right + i <= tail) {
                right ^= Integer.highestOneBit(tail) ^ right ^ tail - base;
            } else {
                tail += (right >> (seed & 0x1f)) + (right + tail) * 357;
            }
        }

        // Rotating right before the xor moves its high bits down so they meet the low bits of base
        // and tail.
        return Integer.rotateLeft(right, 25) ^ base ^ tail;
    }

    // 7. String -> int[13] bucket counters
    public int[] hashBuckets13(String s) {
        int state = seed;
        int acc = 158_139_637;
        int mix = Integer.reverse(state) ^ 0x96d_04f5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] out = new int[13];

        // As in the other string methods, only the first 64 characters are visited, here in
        // forward order.
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int step = state ^ (mix + c) * 919;
            int shift = mix & 0x1f;
            int diff = (step >> (step & 0x1f)) - Integer.rotateLeft(acc, shift);
            int folded = diff - mix - (step >> (seed & 0x1f)) ^ diff;
            state = step + (((step | step) ^ step & 0x19f) + Integer.rotateLeft(folded, shift));
            for (int j = 0; j < 4; j++) {
                state += (state + folded) * 685;
            }
            acc = folded + (Integer.lowestOneBit(c) ^ mix ^ Integer.rotateLeft(folded, seed & 0x1f));

            // After the sign bit is cleared the remainder lies in 0..12; for example 2147483643 %
            // 13 = 6. Each character adds 1 to 4 to its bucket.
            out[((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return out;
    }

    // 8. byte[] -> byte[] scramble
    public byte[] scrambleBytes(byte[] input, int index) {
        int mix = index ^ seed;
        int acc = 158_139_615;
        int spread = Integer.reverse(mix) ^ 0x96d_04df;

        // A null array gives an empty output. Bytes beyond the 32nd are ignored, and the output
        // length matches the capped input length.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is signed, so when it joins int arithmetic below, raw values 128..255 act
            // as -128..-1.
            byte x = input[i];

            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(mix, seed & 0x1f) == acc) {
                    acc -= spread - mix;
                } else {
                    mix = (seed ^ spread) - (spread ^ spread);
                }
            }

            acc -= mix - acc;
            int k = 3;
            do {
                if (spread - mix > 13) {
                    spread ^= (spread + x) * 191 + mix * spread;
                } else {
                    mix = acc >> (acc & 0x1f);
                }
            } while (--k > 0);
            spread ^= spread >> (spread & 0x1f) ^ acc - acc;
            mix = (mix ^ acc) + (spread + spread);

            // The cast keeps only the low eight bits of the mixed int; for example 0x1234 becomes
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - spread ^ mix);
        }

        return out;
    }

    // 9. int[] -> Map<Integer, List<Integer>> grouped into 9 buckets, read from the end
    public Map<Integer, List<Integer>> groupByBucket9(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);

        // A null array yields an empty map, and only the first 32 elements are grouped.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int acc = 158_138_795;

        for (int i = 0; i < n; i++) {
            // Elements are taken from index n-1 down to 0, so each bucket list holds its values in
            // reverse input order.
            int x = arr[n - 1 - i];

            int step = (Integer.highestOneBit(state) ^ state) - (acc >> (seed & 0x1f));
            acc += acc ^ step;
            int spread = step ^ ((step | step) ^ step & 0x1fa);
            for (int k = 0; k < 2; k++) {
                state += spread * spread;
                spread -= state - acc;
            }
            int sel = ((spread | spread) ^ spread & 0x79) & 3;
            int widened = spread + (sel != 0
                    ? sel != 1 ? Integer.rotateRight(spread, spread & 0x1f) : (acc + spread) * 249
                    : spread << (spread & 0x1f));
            int mixed = widened ^ widened - acc;

            // After the sign bit is cleared, % 9 gives a bucket key in 0..8.
            int key = ((Integer.rotateLeft(acc, 16) ^ state ^ mixed) & 0x7fffffff) % 9;
            // A bucket list is created on first use, so the map holds only buckets that received a
            // value, ordered by when each was first hit.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored value is x ^ mixed rather than x. Because mixed is recomputed per
            // element, equal inputs at different positions need not store equal values.
            list.add(x ^ mixed);
        }

        return map;
    }

    // 10. int -> List<Long>, at most 64 values
    public List<Long> generateLongs(int seed) {
        // The parameter shadows the field: this.seed is the instance seed, while seed is the
        // caller's count argument, which also enters the registers here.
        int mix = this.seed ^ seed;
        int acc = 158_139_586;
        int spread = Integer.bitCount(mix) ^ 0x96d_04c2;

        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative argument gives an empty list, 5 gives five
        // values and 100 gives 64.
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            // The loop index enters through (acc + i), so even repeated register states give
            // different values at different positions.
            int step = mix - ((acc + i) * 877 + (mix - spread));
            int shift = spread & 0x1f;
            mix = step + (Integer.rotateRight(acc, shift) - Integer.rotateLeft(step, shift));
            int pos = i & 0x1f;
            spread = Integer.rotateLeft(mix, pos);
            acc += ((this.seed | mix) ^ mix & 0x10f) + (spread >>> pos);

            int k = 3;
            do {
                if ((spread ^ mix) >= spread) {
                    acc -= this.seed + acc ^ mix - mix;
                } else {
                    mix -= mix * acc ^ Integer.rotateLeft(mix, k & 0x1f);
                }
            } while (--k > 0);

            // high half from the mixed state, low half from acc
            long val = (long) (Integer.rotateLeft(acc, 1) + spread ^ mix) << 32 ^ acc & 0xffffffffL;
            // acc is masked with 0xffffffffL before the xor so its sign does not spread into the
            // high half; acc = -1 contributes only 0x00000000ffffffff.
            out.add(val);
        }

        return out;
    }

    // 11. (String,int) -> int, characters read from the end
    public int hashStringSeeded(String s, int v) {
        int mix = v ^ seed;
        int acc = 158_139_432;
        int spread = Integer.bitCount(mix) ^ 0x96d_0428;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // The first 64 characters are read from the last of them back to index 0.
            char c = s.charAt(n - 1 - i);

            int high = Integer.highestOneBit(seed) ^ spread;
            int shift = mix & 0x1f;
            int step = acc - (high + (acc >>> shift));
            // The product can overflow and wrap, so the branch is chosen by the wrapped int value,
            // not by the mathematical product.
            if ((step + mix) * 505 > mix) {
                spread ^= (spread ^ c) - Integer.rotateLeft(step, step & 0x1f);
                mix -= seed ^ mix ^ (mix ^ c);
            } else {
                step = (spread >>> shift) - (Integer.bitCount(c) ^ spread);
            }

            int m = c & 0x1f;
            Integer.rotateLeft(spread, m);
            Integer.lowestOneBit(c);

            for (int j = 0; j < 4; j++) {
                step += Integer.lowestOneBit(mix) ^ mix ^ mix * step;
            }

            mix = spread >> m;
            acc = step - (spread * step + (mix - mix));
            spread = spread ^ c ^ mix * mix;
        }

        // For an empty string only v and seed reach this expression through the initial registers.
        return Integer.rotateLeft(acc, 16) ^ mix ^ spread;
    }

    // 12. String[] -> Map<String,Integer> occurrence count of trimmed strings with a hex suffix
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int acc = 158_139_526;
        int mix = Integer.reverse(state) ^ 0x96d_0486;

        // A null array yields an empty map, and only the first 32 strings are counted.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and, below, uses the empty string as its base text.
            int h = s == null ? 0 : s.hashCode();

            // A fresh four-slot array per element holds the words that are folded into acc one
            // after another in the loop below.
            int[] parts = new int[4];
            acc -= seed ^ acc;
            int step = state + (Integer.reverseBytes(mix) ^ acc);
            state = Integer.rotateLeft(acc, step + (step * h ^ ((acc | step) ^ acc & 0x355)) & 0x1f)
                    ^ (Integer.reverseBytes(mix) ^ mix);
            parts[0] = Integer.rotateRight(mix, h & 0x1f);
            parts[1] = mix + h;
            parts[2] = (acc | state) ^ acc & 0x3db;
            parts[3] = (h | mix) ^ mix & 0xcc;

            for (int k = 0; k < 4; k++) {
                acc = ((state | mix) ^ state & 0x3c6) - (acc ^ parts[k]);
            }

            // Trimming happens before the suffix is added, so " a " and "a" share a base text. The
            // suffix is the value & 0x1f printed in hex, 0 to 1f, one or two characters. Different
            // bases can meet: "a" with suffix 10 and "a1" with suffix 0 both give the key a10.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x1f);

            // A missing key starts at 1 and an existing one is incremented, so the counts always
            // add up to min(arr.length, 32), listed in first-seen order.
            Integer v = counts.get(key);
            counts.put(key, v == null ? 1 : v + 1);
        }

        return counts;
    }

    // 13. String -> String[] tokenizer
    public String[] splitTokens(String s) {
        int state = seed;
        int acc = 158_139_602;
        int mix = Integer.reverse(state) ^ 0x96d_04d2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int j = 4;
            do {
                mix ^= ((acc | mix) ^ acc & 0x303) < acc ? (mix + mix) * 211 : seed + acc;
            } while (--j > 0);

            // Precedence makes this (mix * mix) ^ (state + c), so the character enters through the
            // sum.
            int sq = mix * mix ^ state + c;

            for (int k = 0; k < 4; k++) {
                mix ^= Integer.lowestOneBit(c) ^ state;
                state += (sq >>> (k & 0x1f)) - (Integer.highestOneBit(k) ^ sq);
            }

            state -= state;
            int step = mix + (sq << (c & 0x1f));
            mix = step - (step ^ sq);
            acc = sq ^ sq + c + (mix + mix) * 583;

            // Appending before the test means a split ends the token after the current character,
            // so tokens are never empty and together spell the first 64 characters.
            cur.append(c);

            // Only bit 2 of the combined value decides the split; + binds tighter than ^, so acc's
            // rotation is added to mix before the xor with state.
            boolean split = ((Integer.rotateLeft(acc, 28) + mix ^ state) & 4) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The tail after the last split is kept when non-empty; a null or empty string gives a
        // zero-length array.
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[0]);
    }

    // 14. double[] -> double[] scaling
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc = 158_139_457;
        int mix = Integer.bitCount(state) ^ 0x96d_0441;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. The sign, the
            // exponent and the top mantissa bits live in the high half, so values that differ only
            // there produce the same dbl.
            int dbl = (int) Double.doubleToLongBits(arr[i]);

            if (Integer.rotateRight(state, seed & 0x1f) == state) {
                mix ^= (acc + state) * 341;
                acc -= (seed | acc) ^ acc & 0x134;
            } else {
                mix += acc >>> (dbl & 0x1f);
            }

            Integer.rotateLeft(state, mix & 0x1f);
            state = (dbl + mix) * 109;
            acc ^= mix - seed;

            // The multiplier is 1..128 (seven masked bits plus one) and the divisor is at least 1,
            // so no division by zero occurs. Each input keeps its sign: zero stays zero, NaN stays
            // NaN and an infinity stays infinite. For example 2.0 with masked bits 3 and mix 9
            // gives 2.0 * 4 / 10 = 0.8.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    // 15. long[] -> long aggregate
    public long foldLongs(long[] arr) {
        int state = seed;
        int acc = 158_139_294;
        int mix = Integer.bitCount(state) ^ 0x96d_039e;

        // A null array folds nothing, and the packed initial registers are returned; only the
        // first 32 longs take part.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // The 64-bit value folds to 32 bits by xoring its halves, since >>> binds tighter than
            // ^; for example 0x0000000100000002L gives 1 ^ 2 = 3.
            int lo = (int) (l ^ l >>> 32);

            int spun = mix + Integer.rotateLeft(mix, lo & 0x1f);
            int diff = spun - (acc + spun - (state ^ spun));
            int prod = diff * seed + (state & 0x58 ^ state);
            int masked = state ^ (prod ^ state);
            acc = prod ^ diff + seed;

            // The low two bits of masked choose one of four updates. Case 1 is the only one that
            // feeds lo into acc a second time.
            switch (((masked | masked) ^ masked & 0x29a) & 3) {
                case 0:
                    masked ^= Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 1:
                    acc ^= lo;
                    break;
                case 2:
                    acc = (seed | acc) ^ acc & 0x86 ^ masked - lo;
                    break;
                default:
                    diff += (Integer.reverse(masked) ^ masked) + (diff >> (masked & 0x1f));
                    break;
            }

            int doubled = masked + masked;
            state = doubled * 791 - doubled * 993;
            mix = diff + (Integer.rotateRight(acc, state & 0x1f) ^ (Integer.reverse(state) ^ state));
        }

        // The high 32 bits come from the mixed registers and the low 32 from acc, masked so a
        // negative acc does not set the high half. Precedence groups this as ((long) expr << 32) ^
        // (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // 16. (int,int) -> long, gcd of two derived values mixed with the state
    public long mixPairGcd(int x, int y) {
        int base = x ^ y ^ seed;
        int bits = Integer.bitCount(base) ^ 0x96d_04f3;
        int first = (bits >> 19) - (base + 158_139_635);
        int second = 158_139_635 - ((Integer.reverseBytes(seed) ^ bits) + (bits + 158_139_635) * 401);
        int shifted = first >>> (first & 0x1f);
        int folded = second ^ Integer.rotateLeft(bits, shifted & 0x1f) - Integer.rotateLeft(second, bits & 0x1f);
        int acc = bits ^ Integer.reverse(1);
        int high = folded >> (x & 0x1f);
        Integer.reverseBytes(shifted);

        for (int i = 0; i < 4; i++) {
            acc += acc * folded;
        }

        int left = shifted ^ high - (Integer.lowestOneBit(x) ^ acc);
        int right = folded + (seed + left) * 939;

        // Both gcd operands are at least 1. The absolute value is taken in long, so x =
        // Integer.MIN_VALUE gives 2147483648 without overflow, and a low byte of 0..255 plus one
        // is added.
        long m = Math.abs((long) x) + (left & 0xff) + 1L;
        long nn = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm: with m = 12 and nn = 18 the pairs run (18, 12), (12, 6), (6, 0),
        // leaving the gcd 6 in m. Since both start positive, the loop always ends with m at least
        // 1.
        while (nn != 0) {
            long t = m % nn;
            m = nn;
            nn = t;
        }
        // The int expression in parentheses is sign-extended to long before the xor, so a negative
        // value flips all 32 high bits of the gcd.
        return m ^ (left ^ Integer.rotateLeft(right, 17) + acc);
    }

    // 17. String[] -> Map<String,Integer> count of trimmed strings with a hex suffix
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int acc = 158_138_711;
        int mix = Integer.bitCount(state) ^ 0x96d_0157;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0; the hash enters only through the shift distance h & 0x1f
            // on the next lines, so strings whose hashes share their low five bits shift alike.
            int h = s == null ? 0 : s.hashCode();

            for (int r = 0; r < 2; r++) {
                mix = acc + state + Integer.rotateLeft((acc + mix) * 989 - (mix >>> (seed & 0x1f)), seed & 0x1f);
            }
            int step = (acc & 0x343 ^ (acc | acc)) - (state >> (state & 0x1f));
            state += step << (h & 0x1f);
            mix ^= (seed | step) ^ step & 0x2ad;
            acc = step - (step * state ^ state - step);

            int k = 4;
            do {
                acc ^= mix + acc;
                state -= state * mix + (state >> (state & 0x1f));
            } while (--k > 0);

            // The key is the trimmed text plus a one- or two-character hex suffix in 0..1f; the
            // same base text can land under up to 32 different keys depending on position.
            String dec = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            // New keys start at 1 and repeats increment. Insertion order is preserved, and the
            // counts add up to the number of strings processed.
            Integer v = m.get(dec);
            m.put(dec, v == null ? 1 : v + 1);
        }

        return m;
    }

    // 18. int[] -> int[] mixing with a value-dependent branch
    public int[] mixIntsRotated(int[] arr) {
        int state = seed;
        int acc = 0x96d_01a6 ^ Integer.reverseBytes(state);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int step = Integer.rotateLeft(acc, state & 0x1f) + (Integer.highestOneBit(acc) ^ acc);
            int next = step + ((seed | step) ^ step & 0x67);
            acc += next * state + Integer.rotateLeft(next, next & 0x1f);

            // next + next can wrap, so a large positive next may compare as negative against x;
            // the branch follows the wrapped value.
            if (next + next < x) {
                int sum = next + (state ^ next);
                next = sum + ((state >>> (x & 0x1f)) - (Integer.reverseBytes(acc) ^ sum));
            } else {
                acc -= ((seed | next) ^ next & 0xec) - (Integer.highestOneBit(x) ^ state);
            }

            // + binds tighter than ^, so the rotated next is added to acc before the xor with
            // state.
            out[i] = Integer.rotateLeft(next, 14) + acc ^ state;
        }

        return out;
    }

    // 19. (String,int) -> int; only the length of the string matters
    public int mixString(String s, int v) {
        int mix = v ^ seed;
        int acc = 158_138_826;
        int spread = Integer.reverseBytes(mix) ^ 0x96d_01ca;

        if (s == null) s = "";
        // The characters' values never enter the registers, so the result depends only on v, seed
        // and min(length, 64); "ab" and "zz" give the same result for the same v.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            int step = acc - ((seed | spread) ^ spread & 0x73 ^ spread + acc);
            int low = Integer.lowestOneBit(spread) ^ mix;
            int shift = mix & 0x1f;
            int next = step + (low - (mix << shift));
            acc = next - Integer.rotateLeft(next, next & 0x1f);
            int sum = mix + (Integer.rotateLeft(acc, shift) ^ acc);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                sum += (acc | spread) ^ acc & 0x110;
            }
            mix = sum ^ seed + acc;
        }

        return Integer.rotateLeft(acc, 16) + spread ^ mix;
    }

    // 20. long[] -> long aggregate, second variant
    public long foldLongArray(long[] arr) {
        int state = seed;
        int acc = 158_139_066;
        int mix = Integer.reverse(state) ^ 0x96d_02ba;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // The long is folded to 32 bits by xoring its halves before mixing.
            int lo = (int) (l ^ l >>> 32);

            int step = (acc ^ lo ^ mix + state) + Integer.rotateRight(state, lo & 0x1f)
                    ^ (Integer.lowestOneBit(mix) ^ mix ^ state >> (mix & 0x1f));
            int next = mix ^ mix - step;
            mix = next + ((next >> (next & 0x1f)) - next * step);

            // The threshold comparison uses the wrapped difference mix - step; either path sets
            // acc afresh rather than accumulating into it.
            if (mix - step <= 18) {
                mix += (lo + state) * 645 - (step << (seed & 0x1f));
                acc = step + (step + step) * 551;
            } else {
                acc = lo + mix - (step + state);
            }
        }

        // acc fills the low half unsigned and the rotated mix of the registers fills the high
        // half.
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 21. int[] -> int[]; only the low five bits of each value are used
    public int[] mixIntsMasked(int[] inputs) {
        int state = seed;
        int acc = 158_138_997;
        int mix = Integer.reverseBytes(state) ^ 0x96d_0275;

        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Only the low five bits are used, so inputs 5 and 37 (37 & 31 = 5) produce the same
            // output at the same position.
            int idx = inputs[i] & 0x1f;

            int step = acc - ((mix >>> idx) + (acc << (seed & 0x1f)));
            mix += state >>> (mix & 0x1f);
            state -= (state | mix) ^ state & 0x358;
            for (int j = 0; j < 3; j++) {
                if ((step + step) * 465 != 21) {
                    state ^= Integer.lowestOneBit(mix) ^ state;
                } else {
                    step = Integer.rotateRight(state, step & 0x1f) ^ ((mix | j) ^ mix & 3);
                }
            }

            // The low two bits of the rotated state pick one of three updates, with values 2 and 3
            // sharing the default.
            switch (Integer.rotateLeft(state, idx) & 3) {
                case 0:
                    mix += (mix + state) * 519 + (mix - state);
                    break;
                case 1:
                    state += Integer.reverseBytes(state) ^ state;
                    break;
                default:
                    state -= Integer.lowestOneBit(state) ^ mix ^ state + mix;
                    break;
            }

            int next = step - (mix - state + (mix << (mix & 0x1f)));
            acc = next ^ next - state;

            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }

        return out;
    }

    // 22. (int,int) -> long, gcd of two derived values mixed with the state
    public long mixPairLong(int x, int y) {
        int base = x ^ y ^ seed;
        int acc = 158_139_485;
        int spread = Integer.reverseBytes(base) ^ 0x96d_045d ^ seed * 158_139_485;

        for (int i = 0; i < 3; i++) {
            // The xor with acc - acc leaves base unchanged, so only acc evolves across these three
            // rounds.
            base ^= acc - acc;
            acc += acc + seed ^ (base ^ seed);
        }

        int skew = spread ^ Integer.rotateRight(acc ^ Integer.rotateRight(acc, seed & 0x1f), base & 0x1f) - (spread - x);
        int diff = skew - (skew ^ x);
        int tail = base - seed - (base + x) * 541;

        // Both operands are at least 1, as in mixPairGcd, so the Euclid loop below always ends
        // with a positive gcd in m.
        long m = Math.abs((long) x) + (base & 0xff) + 1L;
        long nn = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (nn != 0) {
            long t = m % nn;
            m = nn;
            nn = t;
        }
        // The gcd is xored with a sign-extended int, so the high 32 bits hold either the gcd's own
        // high bits or their complement.
        return m ^ (base ^ Integer.rotateLeft(tail, 13) - diff);
    }

    // 23. (int[],int) -> last index whose mixed state equals the key, or -1
    public int findIndex(int[] arr, int key) {
        int mix = seed ^ key;
        int acc = 158_139_019;
        int spread = Integer.bitCount(mix) ^ 0x96d_028b;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // This stays -1 unless some position matches.
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 4; j++) {
                spread += acc - acc;
                mix ^= Integer.rotateLeft(mix, spread & 0x1f) ^ (mix + mix) * 395;
            }
            for (int j = 0; j < 2; j++) {
                mix = mix + acc + Integer.rotateRight(acc, acc & 0x1f);
            }

            int prevB = acc ^ mix + mix;
            spread = (acc | acc) ^ acc & 0x30b ^ Integer.rotateRight(prevB, mix & 0x1f);
            acc = prevB - Integer.rotateLeft(mix, seed & 0x1f);

            int target = Integer.rotateLeft(acc, 2) ^ mix ^ spread;
            // Later matches overwrite earlier ones, so the last matching position wins. A null or
            // empty array, or no match, returns -1, and positions past 31 are never reported.
            if (target == key) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    // 24. (int,int) -> int
    public int combineInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        Integer.reverseBytes(a);
        int rotated = Integer.rotateRight(a, x & 0x1f);

        // Precedence makes this a ^ (rotateLeft(...) - rotated). The result depends only on x ^ y
        // ^ seed and on the low five bits of x, so swapping x and y changes only the rotation
        // distance.
        return a ^ Integer.rotateLeft(158_139_271, 3) - rotated;
    }

    // 25. int[][] -> long fold, rows read from the end
    public long foldMatrixSeeded(int[][] matrix) {
        int state = seed;
        int acc = 158_138_852;
        int mix = Integer.reverseBytes(state) ^ 0x96d_01e4;

        // At most 16 rows and 16 columns per row are read; a null matrix returns the packed
        // initial registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row counts as having no columns, so it is skipped rather than dereferenced.
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read from cols-1 down to 0 within each row, while rows go top to
                // bottom. For a 20-column row the walk starts at column 15, not at the last
                // column.
                int val = matrix[r][cols - 1 - c];

                int step = (Integer.lowestOneBit(mix) ^ state) - (Integer.reverseBytes(acc) ^ state);

                for (int t = 0; t < 2; t++) {
                    if ((step + acc) * 945 > state) {
                        acc += state - acc;
                    } else {
                        acc ^= (step ^ t) - step * state;
                    }
                }

                mix = step * state - ((seed + acc) * 21 + Integer.rotateLeft(state, val & 0x1f));
                acc ^= ((state | acc) ^ state & 0x2d9) + (mix << (acc & 0x1f));
            }
        }

        // Packs the rotated register mix into the high half and acc, masked unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 26. long[] -> long aggregate, read from the end
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int acc = 158_139_185;
        int mix = Integer.reverse(state) ^ 0x96d_0331;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are taken from index n-1 down to 0 of the first 32.
            long l = arr[n - 1 - i];
            int lo = (int) (l ^ (l >>> 32));

            int steps = 2;
            // steps-- yields the old value and then decrements, so the body runs twice and
            // compares against 1 on the first pass and 0 on the second.
            while (steps-- > 0) {
                if ((Integer.highestOneBit(state) ^ acc) <= steps) {
                    mix ^= (mix + state) * 87;
                } else {
                    acc += Integer.bitCount(state) ^ mix;
                }
            }

            for (int j = 0; j < 4; j++) {
                if (acc + j == 29) {
                    int shift = state & 0x1f;
                    acc ^= Integer.rotateLeft(mix, shift) - Integer.rotateLeft(acc, shift);
                } else {
                    state = Integer.lowestOneBit(seed) ^ acc;
                }
            }

            acc = acc - (mix - state + (mix - acc)) ^ (state + mix) * 383;
            int step = mix - lo ^ Integer.rotateRight(acc, acc & 0x1f);
            mix = step + (state ^ step);
            state = (state + lo) * 759 ^ ((acc | mix) ^ acc & 0x38);
        }

        // The same high/low packing as the other long folds, with acc masked so its sign stays out
        // of the high half.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 27. (int[],int) -> last index whose mixed state equals the key, or -1
    public int indexOfHash(int[] arr, int key) {
        int mix = seed ^ key;
        int acc = 158_139_223;
        int spread = Integer.bitCount(mix) ^ 0x96d_0357;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // base is fixed for the whole element and serves as both the comparison bound and an
            // addend below.
            int base = (spread + acc) * 105;
            int j = 4;
            do {
                if (mix * acc < base) {
                    mix -= seed ^ acc ^ mix - seed;
                } else {
                    mix ^= ((mix | mix) ^ mix & 0x75) - (acc >> (j & 0x1f));
                }
            } while (--j > 0);

            int next = acc + ((mix + seed) * 225 + (base - seed));
            if (((mix | mix) ^ mix & 0x36b) >= 21) {
                acc = next << (seed & 0x1f) ^ next;
                mix = acc + acc;
            } else {
                acc = next + (((base | base) ^ base & 0xc3) + (next - base));
            }
            // The element enters only here, through the rotation distance v & 0x1f, so elements
            // equal in their low five bits affect the state alike.
            mix ^= Integer.rotateLeft(acc, v & 0x1f);
            spread = (acc ^ acc) + ((mix | acc) ^ mix & 0x11e);

            int cand = Integer.rotateLeft(acc, 26) ^ mix ^ spread;
            // As in findIndex, the last matching position is reported, and -1 means no match among
            // the first 32.
            if (cand == key) {
                match = i;
            }
        }

        return match;
    }

    // 28. (int,int) -> long, gcd of two derived values mixed with the state
    public long mixPairWide(int x, int y) {
        int[] scratch = new int[2];

        int base = x ^ y ^ seed;
        int rev = Integer.reverseBytes(base) ^ 0x96d_02ca;
        int acc = rev + (seed + 158_139_082 ^ rev * rev);
        int offset = 158_139_082 + (158_139_082 - base - Integer.rotateRight(base, base & 0x1f));

        // Two scratch words supply the rotation distances for the two acc updates that follow.
        scratch[0] = acc >>> (acc & 0x1f);
        scratch[1] = base - x;

        for (int i = 0; i < 2; i++) {
            acc += Integer.rotateRight(base, scratch[i] & 0x1f) + (acc - offset);
        }
        int tail = offset - (seed ^ offset);
        for (int k = 0; k < 3; k++) {
            if (seed + tail <= base) {
                tail *= tail;
            } else {
                acc += base ^ acc;
            }
        }

        // Both operands are at least 1 (absolute value in long plus a byte plus one), so the
        // Euclid loop ends with a positive gcd.
        long m = Math.abs((long) x) + (base & 0xff) + 1L;
        long nn = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (nn != 0) {
            long t = m % nn;
            m = nn;
            nn = t;
        }
        // The int expression is widened with sign extension before the xor with the gcd.
        return m ^ (base ^ Integer.rotateLeft(tail, 24) ^ acc);
    }

    // 29. String -> String of printable characters (32..95)
    public String encodeAscii(String input) {
        int state = seed;
        int acc = 158_138_705;
        int mix = Integer.reverse(state) ^ 0x96d_0151;

        if (input == null) input = "";
        // One output character is produced per input character, so the result has length
        // min(length, 64).
        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int step = (state + state) * 109;
            acc -= Integer.bitCount(acc) ^ acc;
            for (int j = 3; j >= 0; j--) {
                mix = (acc + step) * 861;
                step += (Integer.highestOneBit(step) ^ mix) + ((mix | j) ^ mix & 0x309);
            }

            // The character enters state through both the subtraction and the product, and state
            // carries it to every later character.
            state = step - (step - c ^ (mix + c) * 21);

            // (value & 0x3f) + 32 maps into 32..95: 0 gives a space and 63 gives the underscore,
            // so the output never contains lowercase letters or control characters.
            sb.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // 30. (String,int) -> int, characters read from the end
    public int hashStringReverse(String s, int v) {
        int mix = v ^ seed;
        int acc = 158_139_130;
        int spread = Integer.reverseBytes(mix) ^ 0x96d_02fa;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // The first 64 characters are read from the last of them back to index 0.
            char c = s.charAt(n - 1 - i);

            int first = mix + (Integer.bitCount(c) ^ spread ^ Integer.rotateLeft(acc, seed & 0x1f));
            int scaled = (seed + acc) * 595;
            int shift = c & 0x1f;
            int rotated = acc ^ (scaled ^ Integer.rotateLeft(first, shift));
            int carry = first ^ spread + first + (first << shift);

            // The low two bits of rotated ^ spread pick one of four updates to rotated or carry
            // before they are folded into acc.
            switch ((rotated ^ spread) & 3) {
                case 0:
                    spread += rotated - rotated;
                    break;
                case 1:
                    carry += (rotated + carry) * 517 + (seed + rotated) * 941;
                    break;
                case 2:
                    rotated ^= (Integer.bitCount(c) ^ carry) - (carry + rotated);
                    break;
                default:
                    rotated = rotated & 0x1b9 ^ (c | rotated) ^ (rotated + c) * 739;
                    break;
            }

            // A fresh two-slot array per character; its words are xored into spread together with
            // acc.
            int[] parts = new int[2];
            acc = rotated ^ seed + rotated + (spread + carry);
            parts[0] = spread + spread;
            parts[1] = acc ^ acc;
            for (int k = 0; k < 2; k++) {
                spread ^= parts[k] + acc;
            }
            mix = carry - ((seed | carry) ^ carry & 0x83);
        }

        // For an empty string the result comes from v and seed alone through the initial
        // registers.
        return Integer.rotateLeft(acc, 1) ^ mix ^ spread;
    }

    // 31. int[][] -> long fold, rows read from the end
    public long foldMatrixAlt(int[][] m) {
        int state = seed;
        int acc = 158_139_359;
        int mix = Integer.reverseBytes(state) ^ 0x96d_03df;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped and each row is read for at most 16 columns.
            int len = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // Columns run from len-1 down to 0 within each row; rows keep their natural order.
                int x = m[r][len - 1 - c];

                state -= state << (acc & 0x1f);
                mix -= (acc >>> (seed & 0x1f)) + (seed + mix);
                // The cell value enters only through this product, so a cell of 0 leaves acc
                // unchanged at this step.
                acc += x * state;

                for (int i = 0; i < 4; i++) {
                    acc ^= acc ^ acc;
                    mix += Integer.reverse(state) ^ mix;
                }
            }
        }

        // acc fills the low half unsigned, and the rotated acc minus mix, xored with state, fills
        // the high half.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 32. (int,int) -> int
    public int mixPairInt(int x, int y) {
        int base = y ^ x ^ seed;
        int step = (Integer.reverse(base) ^ 0x96d_017d ^ seed) - base * x;
        int scaled = base ^ (base + 158_138_749) * 629;
        int mixed = scaled ^ (step * x ^ (Integer.lowestOneBit(step) ^ scaled));

        int reduced = step - (Integer.highestOneBit(x) ^ step);
        step = reduced ^ Integer.rotateRight(reduced, reduced & 0x1f) + (0x96d_017d ^ mixed);

        int tail = mixed - ((step + mixed) * 501 + mixed * step);
        // + binds tighter than ^, so the rotated value is added to step before the xor with tail.
        return Integer.rotateLeft(158_138_749 - (Integer.reverse(tail) ^ 0x96d_017d), 14) + step ^ tail;
    }

    // 33. int[] -> Map<Integer, List<Integer>> grouped into 10 buckets
    public Map<Integer, List<Integer>> groupByBucket10(int[] arr) {
        int state = seed;
        int acc = 158_138_793;
        int mix = Integer.bitCount(state) ^ 0x96d_01a9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int step = mix ^ (acc + x) * 923;
            int shift = state & 0x1f;
            int folded = step ^ (state >> shift) - ((seed | step) ^ step & 0x378);
            int diff = folded - ((folded ^ x) - Integer.rotateLeft(state, shift));
            mix = diff + (diff << (x & 0x1f));
            for (int k = 0; k < 3; k++) {
                mix = mix - (((acc | x) ^ acc & 0x83) - ((acc | mix) ^ acc & 0x39c))
                        - ((acc + k) * 245 + (Integer.bitCount(seed) ^ acc));
            }
            acc = state - state;

            // After the sign bit is cleared, % 10 gives a bucket key in 0..9.
            int key = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 10;
            // A bucket list is created on first use, so only hit buckets appear, ordered by when
            // each was first hit.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // Each list stores x ^ mix, not x, and keeps input order within its bucket.
            list.add(x ^ mix);
        }

        return map;
    }

    // 34. byte[] -> byte[]; only the length of the input matters
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int mix = key ^ seed;
        int acc = 158_138_715;
        int spread = Integer.reverseBytes(mix) ^ 0x96d_015b;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = input[i];

            acc -= (mix | acc) ^ mix & 0x33b ^ (acc ^ mix);
            if (Integer.rotateLeft(acc, mix & 0x1f) <= 7) {
                acc += Integer.reverseBytes(acc) ^ spread;
            } else {
                spread += (seed | mix) ^ mix & 0x286;
            }
            mix += Integer.rotateRight(mix, spread & 0x1f);
            spread = spread - spread ^ mix - mix;

            // The cast keeps the low eight bits of the mixed value; the output length equals
            // min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - spread ^ mix);
        }

        return out;
    }

    // 35. int -> int, first passed through MixHasher2
    public int mixDelegated(int x) {
        // A new MixHasher2 is built on every call, and its mixValue result takes the place of x
        // for the rest of the method, so this output for a given x follows whatever that call
        // returns.
        int base = new MixHasher2().mixValue(x);
        int mixed = seed ^ base;
        int rev = Integer.reverseBytes(mixed) ^ 0x96d_0437;
        int step = mixed + Integer.rotateRight(mixed, rev & 0x1f);
        int diff = step - ((base ^ step) + ((seed | 0x96d_0437) ^ 0x26));
        int folded = Integer.reverseBytes(rev) ^ diff ^ 0x96d_0437;

        for (int i = 0; i < 3; i++) {
            // Each of the three rounds either scales rev or xors a rotation of diff into it,
            // depending on a comparison against the round index.
            if ((Integer.highestOneBit(diff) ^ rev) < i) {
                rev -= (rev + rev) * 949;
            } else {
                rev ^= Integer.rotateRight(diff, rev & 0x1f);
            }
        }

        return Integer.rotateLeft(folded, 10) + rev ^ diff;
    }

    // 36. String -> List<String> split where the mixed state says so
    public List<String> splitByBits(String s) {
        int state = seed;
        int acc = 158_139_618;
        int mix = Integer.reverseBytes(state) ^ 0x96d_04e2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 2; j++) {
                if (mix - mix > mix) {
                    acc ^= (mix | mix) ^ mix & 0xfb;
                } else {
                    state -= (state | acc) ^ state & 0x345;
                }
            }
            acc += Integer.bitCount(c) ^ acc;
            mix += mix ^ mix;
            state += Integer.rotateRight(mix, c & 0x1f);

            cur.append(c);
            // Only bit 1 of the combined value decides the split. The character is already
            // appended, so chunks are never empty and together spell the first 64 characters.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        // Unlike splitChunks this returns the list itself, which is empty for a null or empty
        // string.
        return out;
    }

    // 37. (String,int) -> int, characters read from the end
    public int hashStringBranching(String s, int v) {
        int mix = v ^ seed;
        int acc = 158_139_538;
        int spread = Integer.reverseBytes(mix) ^ 0x96d_0492;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // The first 64 characters are read from the last of them back to index 0.
            char c = s.charAt(n - 1 - i);

            for (int k = 0; k < 4; k++) {
                // The arithmetic shift keeps the sign, so a negative spread always passes this
                // test, whatever the shift distance.
                if (spread >> (seed & 0x1f) < 10) {
                    spread ^= Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    mix += seed * acc ^ mix << (k & 0x1f);
                }
            }

            int step = spread - seed * spread;
            int next = acc + (step >>> (mix & 0x1f));
            if ((Integer.reverseBytes(next) ^ step) == 11) {
                spread = (step ^ mix) + step * c;
                mix += (c + spread) * 665;
            } else {
                spread = step - (next & 4 ^ (next | step));
            }
            // acc is reset from spread on each character instead of accumulating, so earlier
            // characters reach it only through spread and mix.
            acc = (seed + spread) * 919;
        }

        return Integer.rotateLeft(acc, 9) - spread ^ mix;
    }

    // 38. byte[] -> byte[] scramble
    public byte[] scrambleBytesShifted(byte[] input, int key) {
        int mix = key ^ seed;
        int acc = 158_138_772;
        int spread = Integer.reverseBytes(mix) ^ 0x96d_0194;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = input[i];

            // The byte enters only below, through the shift distance x & 0x1f, so bytes with equal
            // low five bits shift alike.
            int step = acc - (acc ^ acc ^ mix * acc);
            for (int k = 0; k < 3; k++) {
                step += step >>> (mix & 0x1f) ^ (Integer.bitCount(mix) ^ spread);
            }
            int shift = mix & 0x1f;
            spread -= (spread << (x & 0x1f)) + Integer.rotateRight(mix, shift);
            Integer.rotateLeft(step, shift);

            // This parses as (spread << shift) & 3. Case 1 leaves both registers unchanged, and
            // values 2 and 3 share the default.
            switch (spread << shift & 3) {
                case 0:
                    spread -= Integer.bitCount(mix) ^ mix;
                    break;
                case 1:
                    break;
                default:
                    mix = (mix + seed) * 373;
                    break;
            }

            acc = (spread + spread) * 509;
            // The low eight bits of the mixed int become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) + spread ^ mix);
        }

        return out;
    }

    // 39. int[] -> long[] running difference of mixed values
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int acc = 158_139_576;
        int mix = Integer.reverseBytes(state) ^ 0x96d_04b8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // sum carries across elements, so each output is a running total rather than a per-element
        // value.
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int doubled = acc + acc;
            state -= doubled * 287 - (Integer.bitCount(x) ^ acc);
            int step = acc + doubled;
            mix -= mix - state - ((step | mix) ^ step & 0x87);
            for (int k = 0; k < 4; k++) {
                mix *= mix;
            }
            if ((mix ^ mix) != 30) {
                state += state + step;
                acc = step + (Integer.rotateLeft(step, step & 0x1f) + mix * step);
            } else {
                acc = step & 0x1d1 ^ (seed | step) ^ state - x;
            }

            // Subtracting the packed value keeps a running total, so out[i] covers elements 0..i.
            // Long arithmetic wraps silently on overflow, and the low half comes from acc masked
            // unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    // 40. int[] -> Map<Integer, List<Integer>> grouped into 12 buckets, sorted by bucket
    public Map<Integer, List<Integer>> groupByBucket12(int[] arr) {
        int state = seed;
        int acc = 158_139_142;
        int mix = Integer.reverse(state) ^ 0x96d_0306;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // TreeMap keeps bucket keys in ascending order, 0 to 11, whatever order the buckets are
        // first hit in.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int step = state - (acc + (mix * seed ^ mix - acc)) - (state ^ state);
            mix = (step + seed) * 997;
            // sel is 0..3: cases 0 to 2 are handled explicitly and 3 falls to the default.
            int sel = (mix ^ seed) & 3;
            switch (sel) {
                case 0:
                    mix ^= (mix | step) ^ mix & 0x62 ^ (mix + state) * 591;
                    break;
                case 1:
                    mix ^= (mix >> (step & 0x1f)) + ((mix | state) ^ mix & 0x1a0);
                    break;
                case 2:
                    state += (state | seed) ^ state & 0x1c5;
                    break;
                default:
                    mix -= sel != 3
                            ? Integer.rotateRight(state, seed & 0x1f) - (mix << (state & 0x1f))
                            : state << (seed & 0x1f);
                    break;
            }

            acc = step + Integer.rotateRight(step, seed & 0x1f);
            int next = acc + (state ^ x);
            acc = next ^ (mix + state ^ next);

            // After the sign bit is cleared, % 12 gives a bucket key in 0..11.
            int key = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // Each list stores x ^ mix in input order within its bucket.
            list.add(x ^ mix);
        }

        return map;
    }

    // 41. int[] -> int[] of mixed values sorted ascending, or descending when asked;
    // only the length of the input matters
    public int[] scrambleAndSort(int[] arr, boolean descending) {
        int state = seed;
        int acc = 158_139_572;
        int mix = Integer.reverse(state) ^ 0x96d_04b4;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int step = mix - ((acc + acc) * 979 + mix * mix);
            for (int k = 3; k >= 0; k--) {
                if (acc << (step & 0x1f) == k) {
                    acc ^= Integer.rotateRight(acc, acc & 0x1f) - (acc + step) * 139;
                } else {
                    state -= (seed ^ state) + (state - step);
                }
            }
            int next = state + (acc - step + (Integer.bitCount(state) ^ step));
            mix = step - (acc + next) * 547;
            state = next ^ acc >> (mix & 0x1f);
            acc = (seed + mix) * 143 - (acc + state);

            out[i] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    // 42. String -> String of printable characters (32..95), second variant
    public String encodeAsciiAlt(String input) {
        int state = seed;
        int acc = 158_139_578;
        int mix = Integer.reverse(state) ^ 0x96d_04ba;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            mix -= Integer.bitCount(state) ^ acc;
            for (int j = 0; j < 2; j++) {
                if ((mix + state) * 429 < j) {
                    state += state * mix;
                } else {
                    mix += Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            // - binds tighter than >>, so the whole difference is shifted right by c & 0x1f before
            // the xor with the scaled sum; the character enters both the masked term and the shift
            // distance.
            int step = acc - (seed * state - ((acc | c) ^ acc & 0x3d6)) >> (c & 0x1f) ^ (mix + state) * 285;
            acc = step + step + Integer.rotateRight(mix, state & 0x1f);

            // The low six bits plus 32 give a character in 32..95, one per input character among
            // the first 64.
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // 43. (int,int) -> int
    public int mixPairFolded(int x, int y) {
        int base = x ^ y ^ seed;
        int spread = 0x96d_026b ^ Integer.bitCount(base);
        int sq = base * base;

        spread += (base + base) * 493;
        sq ^= spread - (Integer.reverseBytes(base) ^ spread);

        int step = sq - ((spread | base) ^ spread & 0x32b);
        int diff = step - ((step + base) * 57 ^ (seed ^ step));
        int tail = diff + (base - diff);

        int left = 3;
        do {
            if ((spread ^ spread) <= left) {
                tail += tail - tail;
            } else {
                base -= (spread << (tail & 0x1f)) - (tail + tail) * 931;
            }
        } while (--left > 0);

        // + binds tighter than ^, so the rotated tail is added to spread before the xor with base.
        return base ^ Integer.rotateLeft(tail, 10) + spread;
    }

    // 44. String -> int[7] bucket counters
    public int[] charBuckets7(String s) {
        int state = seed;
        int acc = 158_139_099;
        int mix = Integer.reverse(state) ^ 0x96d_02db;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Precedence makes this mix ^ ((mix * mix) + (acc ^ mix)).
            int step = mix ^ mix * mix + (acc ^ mix);
            int shift = state & 0x1f;
            acc -= Integer.rotateRight(acc, shift);
            int sum = state + acc;
            int diff = (step ^ sum * 339 + state * acc) - (sum * 985 + (state + c));
            mix = diff + (diff << shift);

            for (int k = 0; k < 4; k++) {
                mix -= (mix | c) ^ mix & 0x9f;
                state -= (Integer.reverse(mix) ^ mix) - (acc + acc) * 713;
            }

            for (int k = 0; k < 2; k++) {
                if (acc - state > mix) {
                    mix ^= Integer.highestOneBit(mix) ^ acc;
                } else {
                    state += seed ^ mix;
                }
            }

            // After the sign bit is cleared, % 7 gives 0..6; for example 2147483643 % 7 = 4. Each
            // character adds 1 to 4 to its bucket.
            buckets[((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return buckets;
    }

    // 45. String[] -> Map<String,Integer> count of trimmed strings with a hex suffix, second variant
    public Map<String, Integer> countTrimmedKeysAlt(String[] arr) {
        int state = seed;
        int acc = 158_139_436;
        int mix = Integer.reverse(state) ^ 0x96d_042c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];

            // The string's hash enters here alone; a null element counts as hash 0 and, below, as
            // empty base text.
            int step = mix + (mix - (s == null ? 0 : s.hashCode()) ^ state << (acc & 0x1f));
            mix = step ^ ((state | seed) ^ state & 0x37f);
            state = (acc ^ state) - Integer.rotateLeft(state, seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                if (((state | acc) ^ state & 0x30d) >= mix) {
                    state = mix >> (state & 0x1f);
                } else {
                    acc ^= ((mix | acc) ^ mix & 0x2cf) + Integer.rotateRight(mix, state & 0x1f);
                }
            }

            // The suffix is one or two hex characters in 0..1f appended to the trimmed text, so
            // distinct bases can produce the same key.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            // Counts start at 1 and increment, in first-seen order, and add up to the number of
            // strings processed.
            Integer v = counts.get(key);
            counts.put(key, v == null ? 1 : v + 1);
        }

        return counts;
    }

    // 46. int[] -> int[]; only the length of the input matters
    public int[] scrambleIntsAlt(int[] input) {
        int state = seed;
        int acc = 158_139_151;
        int mix = Integer.bitCount(state) ^ 0x96d_030f;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            int step = mix + (acc >>> (acc & 0x1f) ^ acc + mix);
            int diff = state - acc * state;
            state = diff + (Integer.bitCount(acc) ^ diff);
            int next;
            // Comparing the byte-reversed step with state picks one of two ways to form next; both
            // feed acc and mix the same way afterwards.
            if ((Integer.reverseBytes(step) ^ step) >= state) {
                state = ((state | acc) ^ acc & 0x265) + ((acc | acc) ^ acc & 0x200);
                next = step + (Integer.lowestOneBit(seed) ^ step);
            } else {
                next = seed * state;
            }
            acc += next + next;
            mix = next + (state + acc) * 13;

            // Each output mixes all three registers after the element's update.
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }

        return out;
    }

    // 47. int[][] -> long fold
    public long foldMatrix(int[][] m) {
        int state = seed;
        int acc = 158_139_136;
        int mix = Integer.bitCount(state) ^ 0x96d_0300;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            int len = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // Unlike the other matrix folds, columns here are read left to right.
                int x = m[r][c];

                for (int k = 0; k < 2; k++) {
                    state = state ^ Integer.lowestOneBit(acc) ^ mix - mix;
                }
                int step = mix - ((acc | seed) ^ acc & 0x133);
                int next = step + ((seed | step) ^ step & 0xb1);
                state ^= (state >> (next & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
                mix = next * acc + (Integer.reverseBytes(state) ^ acc);
                // The cell value enters acc here, and acc carries it to every later cell.
                acc -= acc - x - Integer.rotateRight(mix, acc & 0x1f);
                if (mix + 1 > state) {
                    acc += ((mix | mix) ^ mix & 0x39f) + Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    mix -= (acc + acc) * 651;
                }
            }
        }

        // Packs the rotated acc plus mix, xored with state, into the high half and acc, masked
        // unsigned, into the low half.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 48. int[] -> long[] running xor of mixed values
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int acc = 158_139_040;
        int mix = Integer.reverseBytes(state) ^ 0x96d_02a0;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            state ^= (acc + acc) * 291;
            // The element's low five bits give the shift distance; the whole value also enters acc
            // below.
            int shift = x & 0x1f;
            if (mix << shift <= mix) {
                int step = mix ^ (state ^ acc ^ seed + state);
                mix = step ^ (step >> shift ^ step - x);
            } else {
                acc += acc + mix;
            }
            int diff = acc - (mix + mix - Integer.rotateRight(acc, state & 0x1f));
            acc = (diff ^ diff - diff) + ((x + state) * 297 ^ (Integer.reverseBytes(state) ^ mix));

            // Xoring the packed value in keeps a running xor, so out[i] covers elements 0..i. A
            // packed value that appears twice cancels itself in the total.
            sum ^= (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    // 49. int -> int single-value compress
    public int mixSingle(int v) {
        int a = seed ^ v;
        int rev = Integer.reverse(a) ^ 0x96d_0219;
        // The branch is chosen from a and fixed constants; most values of a take the else path,
        // which flips a few fixed bits of a.
        if (((0x96d_0219 | a) ^ 0x201) <= 1) {
            rev ^= Integer.lowestOneBit(v) ^ a;
        } else {
            a ^= 0x96d_0008;
        }

        int head = seed ^ a ^ a - v;
        int tail = a - (rev - a + (v ^ a));
        for (int i = 0; i < 2; i++) {
            tail -= tail + tail - Integer.rotateLeft(rev, rev & 0x1f);
        }

        // + binds tighter than ^, so the rotated head is added to rev before the xor with tail.
        return Integer.rotateLeft(head, 19) + rev ^ tail;
    }

    // 50. String -> List<String> split on a parity bit of the mixed state
    public List<String> splitByParity(String input) {
        int state = seed;
        int acc = 158_138_935;
        int mix = Integer.bitCount(state) ^ 0x96d_0237;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int variant;
            if (mix - mix > acc) {
                state += acc - seed + (mix - seed);
                variant = acc - acc * acc;
            } else {
                variant = (Integer.reverse(acc) ^ mix) - (state - acc);
            }
            // The character enters state through the product; state then feeds mix, and mix feeds
            // later characters.
            state ^= (variant + c) * 255 + (state >> (seed & 0x1f));
            mix += state - variant - variant * variant;
            acc = variant ^ ((variant | c) ^ variant & 0x131);

            cur.append(c);
            // Only the low bit decides the split, and the character is already in cur, so pieces
            // are never empty and together spell the first 64 characters.
            int mod = (Integer.rotateLeft(acc, 21) ^ state ^ mix) & 1;
            if (mod == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // A non-empty tail is kept; a null or empty input returns an empty list.
        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    // 51. Map<String,String> -> Map<String,String>, keys get the prefix and a hex suffix from their hash
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {

        int state = seed;
        int acc = 158_139_292;
        int mix = Integer.reverse(state) ^ 0x96d_039c;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, a null prefix counts as empty, and every entry is
        // processed with no cap.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Unlike prefixMapKeys, the key's hash enters the registers here, so the suffix
            // depends on the key text as well as on the entry's position.
            int kh = key.hashCode();

            int it = 3;
            // it-- yields the old value, so the body runs three times comparing against 2, 1 and
            // 0.
            while (it-- > 0) {
                if (state + it != mix) mix ^= (Integer.reverseBytes(acc) ^ acc) + (state >> (state & 0x1f));
                else mix -= (mix >> (seed & 0x1f)) - (mix >>> (acc & 0x1f));
            }

            acc = Integer.reverseBytes(state) ^ state;
            int step = mix ^ (acc ^ kh);

            // The low two bits of the folded step pick one of four updates; cases 0 to 2 change
            // state using kh, and the default changes step instead.
            switch (((step | step) ^ step & 0x23) & 3) {
                case 0:
                    state -= acc >> (kh & 0x1f) ^ acc + kh;
                    break;
                case 1:
                    state ^= acc + step - (step - kh);
                    break;
                case 2:
                    state -= state - kh - (step >> (kh & 0x1f));
                    break;
                default:
                    step ^= (Integer.reverse(step) ^ step) - ((step | acc) ^ step & 0x318);
                    break;
            }

            mix = step + (state - state ^ (state ^ state));
            int prod = state * mix - (Integer.bitCount(kh) ^ mix);
            state = prod ^ prod << (prod & 0x1f);

            // toHexString prints the value unsigned without leading zeros (1 to 8 characters).
            // Entries whose new keys coincide keep the later value at the earlier position.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    // 52. (int,int) -> long, gcd of two derived values mixed with the state
    public long gcdMixLong(int x, int y) {
        int base = x ^ y ^ seed;
        int rev = Integer.reverse(base) ^ 0x96d_0228;

        for (int k = 0; k < 3; k++) {
            rev = ((seed | base) ^ base & 4) + (158_138_920 + x) * 163;
            base ^= base >>> (base & 0x1f);
        }

        int scaled = 0x96d_0228 ^ (base + 158_138_920) * 907;
        int drift = rev - Integer.rotateLeft(base, base & 0x1f);
        int mixed = scaled - (Integer.lowestOneBit(scaled) ^ scaled ^ drift - scaled);

        for (int k = 2; k >= 0; k--) {
            drift += (drift ^ drift) - (Integer.lowestOneBit(seed) ^ mixed);
            base += base * k;
        }

        int tail = mixed + (drift + base) * 563;
        int low = base - (tail >>> (seed & 0x1f));

        // Both operands are at least 1, so the Euclid loop below always ends with a positive gcd
        // in m.
        long m = Math.abs((long) x) + (low & 0xff) + 1L;
        long nn = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (nn != 0) {
            long t = m % nn;
            m = nn;
            nn = t;
        }
        // The int expression is sign-extended to long before the xor with the gcd.
        return m ^ (low ^ Integer.rotateLeft(tail, 9) - drift);
    }

    // 53. (String,int) -> int
    public int hashStringFold(String s, int v) {
        int mix = v ^ seed;
        int acc = 158_139_402;
        int spread = Integer.reverse(mix) ^ 0x96d_040a;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int step = spread + (mix - mix);
            // The character enters twice, through the product step * c and through its highest set
            // bit.
            acc = acc + (step ^ acc) + (step * c + (Integer.highestOneBit(c) ^ mix));
            spread = acc >> (step & 0x1f) ^ c + acc - (Integer.highestOneBit(mix) ^ mix);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) == j) mix ^= acc - mix;
                else mix = mix * seed + (acc << (j & 0x1f));
            }
        }

        // For an empty string the result comes from v and seed alone.
        return Integer.rotateLeft(acc, 17) - spread ^ mix;
    }

    // 54. int[][] -> long fold, rows read from the end
    public long foldMatrixMasked(int[][] m) {
        int state = seed;
        int acc = 158_139_171;
        int mix = Integer.reverseBytes(state) ^ 0x96d_0323;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            int len = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // Columns are read from len-1 down to 0 within each row of at most 16 columns;
                // null rows are skipped.
                int x = m[r][len - 1 - c];

                state = state - state + state;
                int i = 3;
                do {
                    acc = acc ^ mix ^ state >>> (mix & 0x1f);
                    mix ^= acc - mix ^ (mix ^ state);
                } while (--i > 0);

                // A fresh three-slot array per cell whose words are folded into acc in turn; the
                // cell value enters only through the second slot.
                int[] temps = new int[3];
                mix += (mix + acc) * 227;
                acc += acc << (seed & 0x1f);
                temps[0] = state - mix;
                temps[1] = (x | mix) ^ mix & 0x1ec;
                temps[2] = mix - mix;

                for (int k = 0; k < 3; k++) {
                    acc += state - temps[k] ^ mix - state;
                }
            }
        }

        // acc fills the low half unsigned and the rotated acc minus mix, xored with state, fills
        // the high half.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 55. int[] -> long[] running difference of mixed values
    public long[] cumulativeLongsSeeded(int[] arr) {
        int state = seed;
        int acc = 158_138_729;
        int mix = Integer.reverse(state) ^ 0x96d_0169;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            if (Integer.rotateLeft(state, mix & 0x1f) == acc) {
                mix ^= Integer.reverseBytes(x) ^ acc;
                state -= acc * acc ^ ((mix | state) ^ mix & 0x60);
            } else {
                acc = (acc ^ seed) - Integer.rotateLeft(state, seed & 0x1f);
            }
            int step = mix ^ acc;
            // The element enters state here, and state feeds acc and the packed value below.
            state = (state + x) * 393 + (step + step);

            int k = 3;
            do {
                if ((acc ^ mix) > 22) {
                    mix ^= acc << (acc & 0x1f) ^ acc + acc;
                } else {
                    state -= state - state + (seed + mix);
                }
            } while (--k > 0);

            acc = Integer.rotateRight(acc, seed & 0x1f) ^ (seed ^ state);

            // Subtracting the packed value keeps a running total, so out[i] covers elements 0..i.
            // The long wraps on overflow, and acc is masked so its sign stays out of the high
            // half.
            sum -= (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }
}
