/*
 * Turns strings, int, byte and double arrays, string maps and int matrices into deterministic
 * scrambled values, using integer arithmetic, rotations, shifts and bit masks driven by the public
 * seed field. Each method starts from local state built from the seed, plus an optional caller
 * seed or input, then walks its capped input in a fixed order and folds every element into local
 * accumulators before producing its result. Because state carries from one element to the next,
 * each output depends on the elements visited before it. The methods share no state other than
 * seed, so reassigning seed between calls changes every later result. Null inputs are treated as
 * empty.
 */
package app.hash55;

import hashing.HashMixer9;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped
 * (64 characters, 32 array entries, 16x16 matrices) before being mixed.
 */
public final class HashMixer5 {
    /**
     * Public and mutable: every method reads it on each call, so changing it between calls changes
     * all outputs, and concurrent writers would race with readers.
     */
    public int seed;
    public final long key;

    /**
     * Every instance starts with the same seed and key, so two fresh instances return identical
     * results for identical inputs.
     */
    public HashMixer5() {
        this.seed = 47239;
        this.key = 749584283L;
    }

    /**
     * Mixes the caller seed into the instance seed, then folds up to the first 64 characters from
     * the last of them to the first. With null or empty text the loop is skipped and the result
     * depends only on the two seeds.
     */
    public int hashWithSeed(String text, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 749585161;
        int mix = reversed ^ 0x2cadc309;
        String src = text == null ? "" : text;
        // Characters past index 63 never take part, so two texts that share their first 64
        // characters hash alike.
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len-1-i walks backwards. Only the low five bits of each char pick the shift,
            // so chars that differ only above bit 4 shift mix by the same amount.
            int t1 = acc ^ (mix >> (src.charAt(len - 1 - i) & 0x1F) ^ mix >>> (h & 0x1F));
            // h - (h - seed) equals seed, so each round starts the branch below with h equal to
            // the instance seed.
            h -= h - this.seed;
            int t2 = t1 ^ Integer.rotateRight(t1, t1 & 0x1F);
            // The product can overflow. The comparison uses the wrapped int, so which branch runs
            // does not grow steadily with h.
            if ((h + this.seed) * 713 < mix) {
                t2 -= mix + this.seed;
                mix += Integer.highestOneBit(this.seed) ^ mix;
            } else {
                h -= mix - h - (t2 + t2) * 403;
            }
            mix -= t2 - t2 - (h + t2);
            acc = t2 + (h ^ t2);
        }
        // By Java precedence, rotateLeft(acc, 25) - mix is computed first and the difference is
        // then XORed with h.
        return Integer.rotateLeft(acc, 25) - mix ^ h;
    }

    /**
     * Adds weight to 11 buckets, one step per character of the first 64. The bucket at each step
     * comes from h, mix and acc as they evolve from the seed, and the number of steps is the
     * capped length.
     */
    public int[] countCharBuckets(String text) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 749584601;
        int mix = reversed ^ 0x2cadc0d9;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        // The length must match the % 11 below, which yields slots 0..10.
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            src.charAt(i);
            int t = h ^ Integer.rotateLeft(h, mix & 0x1F);
            Integer.rotateRight(acc, t & 0x1F);
            Integer.highestOneBit(this.seed);
            int rotated = Integer.rotateRight(t, 1);
            h = t * rotated ^ rotated + t;
            int u = (h | this.seed) ^ h & 0x155;
            mix = rotated & 0x20F ^ (this.seed | rotated);
            acc = (u << (u & 0x1F)) + (u - h) + u;
            // Clearing the sign bit before % 11 keeps idx in 0..10. Java's % on a negative int
            // would give a negative index and throw.
            int idx = ((Integer.rotateLeft(acc, 6) + mix ^ h) & 0x7fffffff) % 11;
            // Adds between 1 and 4, the low two bits of mix plus one. A 10-character text
            // therefore puts a total of 10 to 40 across all buckets.
            buckets[idx] += (mix & 0x03) + 1;
        }
        return buckets;
    }

    /**
     * Assigns at most 32 values to one of 15 buckets. Each list stores the value XORed with the
     * current mix, not the input value itself.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
        int h = this.seed;
        int mix = 0x2cadc20c ^ Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates bucket keys in ascending order. Only buckets that received at least
        // one value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Processes values[n-1] first, so within each list the entries follow reverse input
            // order.
            int v = values[n - 1 - i];
            int t = h ^ v;
            int u = mix | h;
            h ^= (mix & 0xf6 ^ u) - (u ^ mix & 0x3b);
            int w = t - h * this.seed;
            mix ^= (mix ^ h) + ((w | h) ^ w & 0x274);
            int r = w * h ^ h << (h & 0x1F);
            // h + v may wrap, which can flip this test for large inputs.
            if (h + v >= mix) {
                h = Integer.rotateRight((r | r) ^ r & 0x136, v & 0x1F) ^ this.seed + r;
            } else {
                r ^= h - r;
            }
            // The masked value is non-negative, so the bucket is always in 0..14.
            int bucket = ((Integer.rotateLeft(r, 26) - mix ^ h) & 0x7fffffff) % 15;
            List<Integer> out = groups.get(bucket);
            // Creates a list only on first use, so the map never holds empty lists.
            if (out == null) {
                out = new ArrayList<>();
                groups.put(bucket, out);
            }
            // mix has already been updated this round. Recovering v from a stored entry needs the
            // same mix, which means replaying every earlier step in the same order.
            out.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each char is appended first and the
     * mixed state then decides whether to close the chunk, so the chunks joined in order give back
     * the capped text.
     */
    public List<String> splitChunks(String text) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 749585260;
        int mix = bits ^ 0x2cadc36c;
        String src = (text == null ? "" : text);
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            h += Integer.rotateRight(h, this.seed & 0x1F);
            // * binds tighter than &, so the product is masked and one of four update branches is
            // chosen.
            int mod = (mix * c & 3);
            switch (mod) {
                case 0:
                    mix -= acc ^ c ^ acc >> (acc & 0x1F);
                    break;
                case 1:
                    acc -= (acc >> (acc & 0x1F)) + ((mix | acc) ^ mix & 0x15e);
                    break;
                case 2:
                    h ^= this.seed * acc ^ h * this.seed;
                    break;
                default: {
                    int doubled = mix + mix;
                    acc ^= doubled * 925 - doubled * 557;
                    break;
                }
            }
            int t = acc - ((Integer.reverse(c) ^ h) - (acc + c));
            // mix - (mix + c) equals -c. For example, c = 'A' (65) leaves mix at -65 before acc is
            // recomputed.
            mix -= mix + c;
            acc = t * c ^ ((mix | t) ^ mix & 0x28e);
            cur.append(c);
            // A chunk closes whenever bit 1 of the mixed value is clear, so chunk lengths depend
            // on the data and can be a single character.
            if (((Integer.rotateLeft(acc, 14) + mix ^ h) & 0x02) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail. Null or empty text yields an empty list.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Produces one int per input (at most 32), in input order. h, mix and acc run across elements,
     * so changing values[0] changes every later output as well.
     */
    public int[] mixIntArray(int[] values) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 749584794;
        int mix = reversed ^ 0x2cadc19a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(v);
            // Two rounds stir h from acc before this element's value is used.
            for (int j = 0; j < 2; j++) {
                h -= (acc >>> (h & 31)) + (Integer.bitCount(this.seed) ^ acc);
            }
            // Four rounds with j = 3, 2, 1, 0. The XORed j values cancel overall, but each h
            // update in between sees a different intermediate mix.
            for (int j = 3; j >= 0; j--) {
                h -= Integer.rotateLeft(mix, this.seed & 31) ^ mix * v;
                mix ^= j;
            }
            int t = acc + acc * v;
            mix -= (mix ^ t) + Integer.rotateRight(mix, mix & 31);
            acc = t ^ ((v | t) ^ t & 0x184);
            // By precedence, rotateLeft(acc, 5) + mix is computed first and the sum is then XORed
            // with h.
            out[i] = Integer.rotateLeft(acc, 5) + mix ^ h;
        }
        return out;
    }

    /**
     * Like mixIntArray but with a four-way branch per element. h2 carries state from one element
     * to the next, and mix is rebuilt from the seed, h2 and v each round.
     */
    public int[] scrambleInts(int[] values) {
        int h = this.seed;
        Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h2 = 749584869;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (Integer.rotateRight(h2, this.seed & 31) - (h ^ h));
            // The low five bits of v are the shift count for case 1 and for the h2 update below.
            int shift = v & 0x1F;
            h = t ^ (h2 ^ this.seed);
            int mix = Integer.reverse(this.seed) ^ h2 ^ h2 * v;
            // The low two bits of reverse(mix) ^ h2 select one of four updates. Cases 2 and 3
            // change h and leave mix as it is.
            switch ((Integer.reverse(mix) ^ h2) & 3) {
                case 0:
                    mix ^= (mix >>> shift) - (Integer.reverseBytes(v) ^ h);
                    break;
                case 1:
                    mix += (mix | h) ^ mix & 0x36e ^ mix << shift;
                    break;
                case 2:
                    h -= v + h ^ (this.seed ^ mix);
                    break;
                default:
                    h -= Integer.lowestOneBit(v) ^ mix ^ this.seed * h;
                    break;
            }
            // >> is an arithmetic shift, so a negative h2 stays negative after shifting.
            h2 = (h2 >> shift) + Integer.rotateRight(mix, mix & 31);
            out[i] = Integer.rotateLeft(h2, 9) + mix ^ h;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map under prefix + original key + a hex
     * suffix. Values pass through String.valueOf, so a null value becomes the text "null".
     */
    public Map<String, String> prefixKeysMap(Map<String, String> map, String prefix) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584940;
        int mix = swapped ^ 0x2cadc22c;
        String pre = (prefix == null ? "" : prefix);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (map == null) {
            return out;
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other text.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            Integer.highestOneBit(h);
            for (int i = 0; i < 4; i++) {
                mix += this.seed + mix - (mix + mix);
            }
            int t = acc ^ Integer.rotateLeft(acc, acc & 0x1F);
            // With a positive seed this holds unless h - seed wraps below Integer.MIN_VALUE.
            // Wrapping sends control to the other branch.
            if (h - this.seed < h) {
                h ^= (Integer.bitCount(this.seed) ^ h) + (Integer.reverseBytes(keyHash) ^ t);
                t -= mix * t;
            } else {
                Integer.highestOneBit(h);
            }
            int shifted = t >>> (keyHash & 0x1F);
            mix = shifted + h * this.seed;
            acc = t + (h + h);
            h = Integer.rotateRight(h, this.seed & 0x1F) - (mix - h);
            // toHexString gives 1 to 8 digits without leading zeros, so suffixed keys can
            // coincide; "a"+"1b" and "a1"+"b" both read "a1b". A later entry then overwrites an
            // earlier one in out.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ h);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the caller seed with the instance seed and folds up to 64 characters, last character
     * first, into h, acc and mix.
     */
    public int foldString(String text, int seed) {
        int h = seed ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584520;
        int mix = swapped ^ 0x2cadc088;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                h ^= this.seed + mix ^ ((mix | mix) ^ mix & 0x3bc);
            }
            // Folds the char code with a multiply that wraps on overflow. For example, acc = 0 and
            // c = 'a' (97) gives acc = -55775.
            acc -= (c + acc) * 575;
            int shift = acc & 0x1F;
            int t = mix ^ Integer.rotateLeft(acc, shift) + (Integer.reverse(acc) ^ mix);
            mix = t - ((this.seed | t) ^ t & 0x35b ^ (t + h) * 273);
            // Subtracts a rotated copy of h from itself, using the shift that came from this
            // round's acc.
            h -= Integer.rotateLeft(h, shift);
        }
        return Integer.rotateLeft(acc, 12) ^ h ^ mix;
    }

    /**
     * Mixes one int with the seed without looping over any input. The same x and seed always give
     * the same result.
     */
    public int mixInt(int x) {
        int h = x ^ this.seed;
        int mix = Integer.reverse(h) ^ 0x2cadbfc3;
        // mix - (mix - x) equals x, so t starts as x.
        int t = mix - (mix - x);
        int acc = 749584323 + ((t + x) * 41 - ((h | this.seed) ^ h & 0x3b9));
        Integer.rotateRight(h, this.seed & 0x1F);
        // Each round adds t rotated by h & 31. When that amount is 0, each round simply doubles t.
        for (int j = 0; j < 2; j++) {
            t += Integer.rotateLeft(t, h & 31);
        }
        int folded = acc ^ Integer.bitCount(t);
        int scaled = (t + x) * 871;
        // Precedence evaluates the masked term plus the shifted scaled value, then XORs with h,
        // then XORs with rotateLeft(folded, 26) - scaled.
        return ((this.seed | h) ^ h & 0xfd) + (scaled << (h & 31)) ^ h ^ Integer.rotateLeft(folded, 26) - scaled;
    }

    /**
     * Each output is the running total acc after this element's subtraction, so out[i] sums
     * contributions from every element up to i.
     */
    public long[] toLongArray(int[] values) {
        int h = this.seed;
        int mix = 0x2cadc156 ^ Integer.reverseBytes(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(mix, h & 31);
                h -= h << (31 & this.seed) ^ rotated;
            }
            int t = h * mix - mix * mix;
            h = (h ^ (Integer.highestOneBit(mix) ^ h) | mix) ^ mix & 0x339;
            mix = (mix + h) * 359 + Integer.rotateRight(h, v & 31);
            // Shifts bind tighter than & and ^. The result is (t zero-extended) ^ (mixed int <<
            // 32): the low word comes from t, the high word from the mixed int.
            acc -= t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 31) + mix ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a fixed three-round loop.
     */
    public int mixValue(int x) {
        int h = x ^ this.seed;
        int mix = Integer.bitCount(h) ^ 0x2cadc259;
        // 749584985 - (749584985 + mix) equals -mix under wrapping arithmetic.
        int acc = 749584985 - (749584985 + mix);
        int rotated = Integer.rotateRight(h, h & 0x1F);
        int h2 = mix ^ (rotated ^ ((acc | this.seed) ^ acc & 0xbd));
        int h3 = h ^ h * this.seed + (Integer.reverseBytes(this.seed) ^ acc);
        int j = 0;
        // A do-while with j counting 0, 1, 2, so the body runs exactly three times.
        do {
            acc ^= ((h2 | h3) ^ h2 & 0x28c) + ((h2 | x) ^ h2 & 0xeb);
            h3 += h2 + acc - (Integer.reverse(this.seed) ^ h3);
            j++;
        } while (j < 3);
        return Integer.rotateLeft(acc, 23) + h2 ^ h3;
    }

    /**
     * Counts at most 32 shards under a key made of the trimmed shard plus a small hex suffix from
     * the running state. Equal shards at different positions can therefore be counted under
     * different keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] shards) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 749584320;
        int mix = bits ^ 0x2cadbfc0;
        int n = shards == null ? 0 : Math.min(shards.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null shard hashes as 0 and is counted as the empty string.
            int keyHash = shards[i] == null ? 0 : shards[i].hashCode();
            int t = ((mix | this.seed) ^ mix & 0x105) - (mix + h) * 79;
            if ((t + keyHash) * 281 > keyHash) {
                h ^= t ^ t;
                acc = (acc + h) * 489 + (h << (keyHash & 31));
            } else {
                acc = acc ^ this.seed ^ Integer.rotateLeft(acc, keyHash & 31);
            }
            int u = this.seed ^ t ^ t;
            h = Integer.bitCount(h) ^ acc;
            mix = u - u * h;
            String raw = shards[i] == null ? "" : shards[i].trim();
            // & 0x1f limits the suffix to 0..31, so it is one or two hex digits from "0" to "1f".
            String key = raw + Integer.toHexString((Integer.rotateLeft(acc, 18) + mix ^ h) & 0x1f);
            Integer prev = out.get(key);
            // Starts a new key at 1 and increments an existing count.
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters like splitChunks, but closes a token only when bits 1 and 2
     * of the mixed value are both clear, so tokens tend to be longer. Returns an array instead of
     * a list.
     */
    public String[] tokenize(String text) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 749584605;
        int mix = reversed ^ 0x2cadc0dd;
        String src = (text == null ? "" : text);
        int len = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // The low two bits of (h + seed) * 365 select the update. Values 2 and 3 both take the
            // default.
            switch ((h + this.seed) * 365 & 3) {
                case 0:
                    mix ^= (Integer.bitCount(c) ^ mix) + (mix - mix);
                    break;
                case 1:
                    acc += this.seed * h;
                    break;
                default:
                    h ^= acc + c + (mix ^ acc);
                    break;
            }
            // Compares signed ints, so a negative rotated acc always takes the first branch unless
            // mix is even smaller.
            if (Integer.rotateRight(acc, c & 31) < mix) {
                mix -= (mix | h) ^ mix & 0x28b;
                int diff = acc - mix;
                h -= diff + diff;
            } else {
                acc -= h - c;
            }
            int t = mix ^ h;
            int u = acc ^ (t ^ (mix ^ this.seed));
            mix += (this.seed + h) * 369;
            acc = u - (h + c + (u + u));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 22) + mix ^ h) & 0x06) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        // Null or empty text gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scans at most 32 positions and returns the last index whose mixed state equals target, or -1
     * if none matches. The state starts from seed ^ target, so the same array can match at
     * different positions for different targets.
     */
    public int indexOfValue(int[] values, int target) {
        int h = this.seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 749585068;
        int mix = reversed ^ 0x2cadc2ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + Integer.rotateRight(h, acc & 31);
            int u = t - ((h | this.seed) ^ h & 0x393);
            acc = ((u | this.seed) ^ u & 0x131) + (h + u);
            mix = acc - u;
            h = (h | mix) ^ mix & 0x3cd;
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 4; j++) {
                acc -= (mix | h) ^ mix & 0x38c;
            }
            // Does not stop at the first match, so a later match overwrites idx.
            if ((Integer.rotateLeft(acc, 11) ^ h ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 16 rows, top to bottom, and up to 16 columns per row, right to left, into h, acc
     * and mix. Null rows are skipped, and each jagged row uses its own length capped at 16.
     */
    public long hashMatrix(int[][] m) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749585157;
        int mix = swapped ^ 0x2cadc305;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row leaves the state untouched, so a matrix with null rows hashes like one
            // without them.
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int t = (this.seed + acc) * 275;
                acc ^= Integer.rotateLeft(mix, h & 31) ^ t;
                int k = 4;
                int folded;
                // k goes 4, 3, 2, 1, so the body runs four times. folded keeps its last value for
                // the line after the loop.
                do {
                    int or = h | acc;
                    folded = or ^ acc & 0x57 ^ (h & 0xdd ^ or);
                    h -= acc * this.seed;
                } while (--k > 0);
                mix = (acc | folded) ^ acc & 0x1c ^ folded;
                h = h - this.seed ^ ((acc | acc) ^ acc & 0x222) ^ (mix ^ this.seed);
            }
        }
        // Packs two ints: the high word is the mixed value shifted up 32 bits, and the low word is
        // acc zero-extended by the 0xFFFFFFFFL mask.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Builds a new HashMixer9 on every call and passes x through its mixInt first, then mixes that
     * result with this seed.
     */
    public int mixWithHelper(int x) {
        HashMixer9 hm9 = new HashMixer9();
        int h = hm9.mixInt(x) ^ this.seed;
        int mix = Integer.bitCount(h) ^ 0x2cadc043;
        int j = 4;
        do {
            // When this holds, h is set to a value that depends only on the seed, dropping the
            // helper's result. Otherwise h is reduced by a rotation of mix.
            if (((mix | this.seed) ^ mix & 0x119) < mix) {
                h = (Integer.lowestOneBit(this.seed) ^ 0x2cadc043) + (this.seed + 749584451);
            } else {
                h -= Integer.rotateRight(mix, h & 31);
            }
        } while (--j > 0);
        int t = h - h * 749584451;
        int u = t - ((t + t) * 805 ^ t * t);
        int w = mix + (Integer.rotateLeft(mix, this.seed & 31) - (u - u));
        // rotateLeft(749584451, 13) + w is computed first, then XORed with u.
        return u ^ Integer.rotateLeft(749584451, 13) + w;
    }

    /**
     * Mixes one int with the seed. Three rounds update acc and two rounds recompute t from seed,
     * mix and acc.
     */
    public int mixSeed(int x) {
        int h = this.seed ^ x;
        Integer.reverse(h);
        int acc = 749584698;
        int mix = h ^ 0xAA3C8124;
        int t = h + 749584698 ^ (Integer.lowestOneBit(this.seed) ^ 0x2cadc13a);
        int sh = mix & 31;
        Integer.rotateLeft(749584698, sh);
        for (int i = 0; i < 3; i++) {
            // sh is fixed before the loop, so all three rounds XOR acc with the same shifted mix.
            acc ^= (mix >> sh) + (t ^ t);
        }
        for (int i = 0; i < 2; i++) {
            Integer.reverse(x);
            t = (this.seed | mix) ^ mix & 0x361 ^ acc + mix;
        }
        // The rotated sum plus t is computed first, then XORed with mix.
        return Integer.rotateLeft(acc + (this.seed * mix - (mix - mix)), 8) + t ^ mix;
    }

    /**
     * Like hashWithSeed, but reads the first 64 characters from the first to the last and uses
     * byte-reversed seeds.
     */
    public int hashStringSeeded(String text, int seed) {
        int h = seed ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584803;
        int mix = swapped ^ 0x2cadc1a3;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int j = 0;
            // j starts at 0 and the loop ends once j reaches 1, so the body runs exactly once per
            // character.
            do {
                acc -= Integer.rotateRight(h, mix & 0x1F) + ((mix | c) ^ mix & 0xb7);
                h += mix - this.seed ^ mix >> (this.seed & 0x1F);
                j++;
            } while (j < 1);
            int t = mix + (c * acc ^ Integer.rotateRight(mix, mix & 0x1f));
            mix = t + ((acc + this.seed) * 263 ^ acc + t);
            int u = acc ^ (Integer.reverseBytes(this.seed) ^ acc);
            // mix ^ mix is zero, so only (u + u) * 695 reaches acc.
            acc = (u + u) * 695 ^ (mix ^ mix);
            h += Integer.rotateRight(acc, h & 0x1F) + (h + acc) * 889;
        }
        // rotateLeft(acc, 14) + mix is computed first, then XORed with h.
        return Integer.rotateLeft(acc, 14) + mix ^ h;
    }

    /**
     * Copies every entry under prefix + key + a hex suffix into a new insertion-ordered map. Null
     * keys and values become "null", and colliding new keys keep the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584305;
        int mix = swapped ^ 0x2cadbfb1;
        String pre = prefix == null ? "" : prefix;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t = h - (acc + keyHash) * 689;
            int j = 4;
            // j takes the values 4, 3, 2, 1. In each round where (t + t) * 151 differs from j, acc
            // is rotated by the key's low five hash bits.
            do {
                if ((t + t) * 151 != j) {
                    acc = Integer.rotateRight(acc, keyHash & 31);
                } else {
                    t += this.seed * mix;
                }
            } while (--j > 0);
            // h is rebuilt from acc alone, so the next entry starts from the acc and mix left by
            // this one.
            h = (acc | acc) ^ acc & 0x2a0;
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ h ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the combined seed over up to 64 steps, one per character read from the end. The
     * running h, mix and acc state decides the result.
     */
    public int hashChars(String text, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 749584411;
        int mix = reversed ^ 0x2cadc01b;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int t = (this.seed | h) ^ h & 0x26f;
            for (int j = 0; j < 2; j++) {
                mix ^= (h ^ this.seed) + (h >>> (this.seed & 0x1F));
            }
            int u = t - h * mix;
            int t1 = h + mix;
            int next;
            // h + mix < h when mix is negative without overflow or when a positive mix wraps past
            // Integer.MAX_VALUE, and this picks the longer formula.
            if (t1 < h) {
                next = (mix ^ t1 * 461 - (mix >>> (h & 0x1F))) - ((u << (this.seed & 0x1F)) + u * h);
            } else {
                next = mix - ((mix | h) ^ mix & 0x2b9);
            }
            acc = (h | next) ^ h & 0x214;
            mix = next - Integer.rotateLeft(acc, next & 31);
        }
        // rotateLeft(acc, 20) - mix is computed first, then XORed with h.
        return Integer.rotateLeft(acc, 20) - mix ^ h;
    }

    /**
     * Produces one byte per input byte (at most 32) by keeping the low eight bits of a mixed int.
     * The state runs across bytes, so each output depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int h = seed ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749585172;
        int mix = swapped ^ 0x2cadc314;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed (-128..127), so b enters the arithmetic sign-extended. For
            // example, 0xFF acts as -1.
            byte b = data[i];
            int t = h + ((h + b) * 801 + acc * h);
            int u;
            if (acc - acc >= 1) {
                u = acc - (Integer.rotateRight(acc, acc & 31) + acc * acc);
                mix += Integer.rotateLeft(mix, b & 31) ^ Integer.rotateRight(u, u & 31);
            } else {
                u = acc - (mix - acc - (Integer.lowestOneBit(acc) ^ t));
            }
            acc = u + mix;
            int w = acc + t;
            mix += w * 669 - ((acc | t) ^ acc & 0x332);
            h = (t - w) * acc + (acc >>> (b & 31));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) + mix ^ h);
        }
        return out;
    }

    /**
     * Same shape as mixBytes, with a different update and a one-bit-count mix start.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int h = seed ^ this.seed;
        int bits = Integer.bitCount(h);
        int acc = 749585221;
        int mix = bits ^ 0x2cadc345;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h - (h - acc ^ ((mix | b) ^ mix & 0x234));
            int u = t + (t >>> (mix & 31));
            int w = acc - ((Integer.bitCount(u) ^ acc) - b * acc);
            mix += (mix + mix) * 803;
            // u - u is 0, so this holds for every nonzero u. The else branch runs only when u is
            // 0.
            if (u - u != u) {
                acc = u ^ mix;
                mix -= mix ^ mix;
            } else {
                int shift = u & 31;
                acc = w ^ (mix >>> shift ^ Integer.rotateLeft(mix, shift));
            }
            h = u + ((u << (u & 31)) - ((acc | acc) ^ acc & 0x2f6));
            // Only the low eight bits of the mixed value survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + mix ^ h);
        }
        return out;
    }

    /**
     * Produces one byte per input byte (at most 32). Each byte first updates acc in one of two
     * ways, or leaves it alone, depending on (acc + mix) & 3.
     */
    public byte[] encodeBytes(byte[] data, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 749584298;
        int mix = reversed ^ 0x2cadbfaa;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // When m is 1 or 3, acc keeps its value for this byte.
            int m = (acc + mix) & 3;
            if (m == 0) {
                acc = (h + b) * 107 ^ Integer.rotateRight(mix, acc & 31);
            } else if (m == 2) {
                acc ^= (acc ^ acc) + Integer.rotateRight(h, mix & 31);
            }
            int t = (acc + mix) * 207;
            // h absorbs b here, and the output below reads this new h.
            h = t - (b ^ t ^ mix * t);
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters while walking them backwards, so each word holds characters
     * in reverse order. For "abc" the pieces could be ["cb", "a"], and joined together they give
     * the reversed capped text.
     */
    public List<String> splitWords(String text) {
        int h = this.seed;
        Integer.reverseBytes(h);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int t = 749585254;
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int u = ((t | t) ^ t & 0x333) - (this.seed ^ t);
            int w = u ^ ((t + t) * 921 ^ (h ^ u));
            for (int j = 0; j < 4; j++) {
                // h ^ h is 0, so the first branch runs for j = 1..3 and the else branch only for j
                // = 0.
                if ((h ^ h) < j) {
                    t += h - this.seed - (t + c) * 917;
                } else {
                    w += (w | j) ^ w & 0x330;
                }
            }
            t ^= (t + w) * 61 + (h + w) * 779;
            cur.append(c);
            // A word closes whenever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(t, 27) - w ^ h) & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Same traversal as hashMatrix (16x16 cap, null rows skipped, columns right to left), but each
     * entry gets three-round loops on acc and mix.
     */
    public long hashMatrixLong(int[][] m) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 749584938;
        int mix = bits ^ 0x2cadc22a;
        int ops = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < ops; r++) {
            if (m[r] == null) continue;
            int c = Math.min(m[r].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[r][c - 1 - j];
                int t = h - (mix ^ v);
                for (int k = 0; k < 3; k++) {
                    t += (acc ^ t) + (t + acc);
                    acc += ((acc | acc) ^ acc & 0x37a) - (acc << (acc & 31));
                }
                int u = t ^ mix >>> (t & 31);
                acc ^= acc - v - ((mix | u) ^ mix & 0x194);
                for (int k = 0; k < 3; k++) {
                    mix = Integer.rotateRight(mix, acc & 31) ^ ((acc | acc) ^ acc & 0x3d3);
                }
                h = Integer.rotateRight(mix, u & 31) ^ ((v | u) ^ u & 0x5c);
            }
        }
        // The high word is the XOR of rotated acc, h and mix. The low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 18) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. Each element's
     * high word comes from the evolving mix and i.
     */
    public List<Long> longSequence(int n) {
        int i = this.seed ^ n;
        int mix = Integer.reverse(i) ^ 0x2cadc235;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int k = 0; k < limit; k++) {
            // highestOneBit(k) is 0 for k = 0. For k = 5 it is 4, so i absorbs the top bit of the
            // step number.
            int t = i + ((749584949 >> (this.seed & 31)) + (Integer.highestOneBit(k) ^ i));
            int u;
            // The multiply wraps, and the first branch runs only on exact equality with mix.
            if ((t + k) * 251 == mix) {
                u = mix - ((t | t) ^ t & 0x33);
                t += (t + 749584949) * 165 + (u ^ 0x2cadc235);
            } else {
                u = mix - (Integer.highestOneBit(this.seed) ^ mix ^ mix - k);
            }
            int w = u ^ t * 749584949;
            i = t ^ (Integer.highestOneBit(this.seed) ^ t);
            mix = w ^ w * 749584949 - Integer.rotateLeft(w, 21);
            // The high word is the mixed state shifted up 32 bits. The low word is the constant
            // 749584949 zero-extended.
            out.add((long) (Integer.rotateLeft(749584949, 10) + mix ^ i) << 32 ^ 749584949 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts at most 32 tokens under trimmed text plus a suffix of up to two hex digits, keeping
     * first-seen order. A null token counts as the empty string.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584752;
        int mix = swapped ^ 0x2cadc170;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // lenS holds the token's hashCode, or 0 for a null token.
            int lenS = tokens[i] == null ? 0 : tokens[i].hashCode();
            for (int j = 0; j < 2; j++) {
                mix = mix - Integer.rotateRight(h, this.seed & 31)
                        - ((h ^ h) + Integer.rotateRight(acc, this.seed & 31));
            }
            int t = mix ^ acc << (mix & 31);
            // acc is doubled and scaled by 991 on every token, wrapping on overflow, whatever the
            // token is.
            acc = (acc + acc) * 991;
            mix = t & 0x174 ^ (lenS | t);
            String raw = tokens[i] == null ? "" : tokens[i].trim();
            String key = raw + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ h) & 31);
            // merge inserts 1 for a new key and adds 1 to an existing count.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed without any loop that changes h. x also enters directly through
     * highestOneBit and the final sum.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ this.seed;
        int mix = Integer.reverse(h) ^ 0x2cadc1b6;
        int t = 0x2cadc1b6 ^ (749584822 * h ^ (Integer.highestOneBit(mix) ^ 0x2cadc1b6));
        int u = mix - ((mix + mix) * 797 ^ (Integer.highestOneBit(x) ^ h));
        int w = u * t;
        for (int j = 0; j < 4; j++) {
            h += h - h;
        }
        // x + u + w ^ t groups as (x + u + w) ^ t before rotating. The rotated value minus u is
        // then XORed with h.
        return Integer.rotateLeft(x + u + w ^ t, 21) - u ^ h;
    }

    /**
     * Like groupByBucket15 but with 7 buckets, values read in input order, and a LinkedHashMap, so
     * bucket keys follow the order in which they were first used.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] values) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 749585174;
        int mix = bits ^ 0x2cadc316;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                acc += (Integer.reverseBytes(this.seed) ^ h) + mix * h;
            }
            int t = mix ^ v ^ acc;
            acc = t - t * v;
            h = mix + v;
            if (Integer.rotateLeft(acc, acc & 31) < mix) {
                mix = (this.seed | acc) ^ acc & 0x271;
            } else {
                acc ^= h + mix;
            }
            // The masked value is non-negative, so bucket is in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 26) - mix ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(bucket, lst);
            }
            // Stores v XORed with the mix left after this round's branch, not the raw value.
            lst.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Adds weight to 5 slots while walking up to 64 characters backwards. Each step adds 1 to 4,
     * so a text of length L puts a total of L to 4L across the slots.
     */
    public int[] countCharSlots(String text) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 749585011;
        int mix = bits ^ 0x2cadc273;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] slots = new int[5];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int t = h + (Integer.rotateLeft(mix, h & 31) ^ mix >>> (mix & 31));
            int j = 0;
            do {
                // True only when acc is positive and acc & 31 is nonzero. A zero shift gives
                // equality, and a negative acc shifted unsigned becomes non-negative and larger.
                if (acc >>> (acc & 31) < acc) {
                    t = Integer.rotateRight(acc, t & 31) ^ mix - acc;
                } else {
                    mix -= t + mix;
                }
                j++;
            } while (j < 1);
            mix -= acc * t + (t & 0x6c ^ (t | t));
            acc += (acc | acc) ^ acc & 0x21d;
            // The char's low five bits set the unsigned shift of mix. acc - acc adds nothing.
            h = (mix >>> (c & 31)) - (acc - acc);
            // Clearing the sign bit keeps the bucket in 0..4.
            int bucket = (0x7FFFFFFF & (Integer.rotateLeft(acc, 15) + mix ^ h)) % 5;
            slots[bucket] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Scales each of at most 32 doubles by (sel + 1) / (|mix| + 1), with sel in 0..127, so each
     * factor runs from 1 / (|mix| + 1) up to 128 / (|mix| + 1).
     */
    public double[] scaleDoubles(double[] values) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584425;
        int mix = swapped ^ 0x2cadc029;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v0 = values[i];
            // Casting the long bit pattern to int keeps only the low 32 bits of the double's
            // representation.
            int v = (int) Double.doubleToLongBits(v0);
            switch (Integer.rotateRight(h, mix & 31) & 3) {
                case 0: h -= ((h | acc) ^ h & 0x66) - (mix >>> (this.seed & 31)); break;
                case 1: mix = (acc + v) * 31 - (Integer.highestOneBit(h) ^ acc); break;
                default: mix += acc - acc; break;
            }
            int t = ((h | v) ^ h & 0xcc) + h * acc;
            h = t - (t + v) * 729;
            acc -= (mix << (v & 31)) - (h >> (this.seed & 31));
            int sel = (Integer.rotateLeft(acc, 4) - mix ^ h) & 0x7f;
            // The divisor is at least 1, so it is never zero. NaN stays NaN, zero stays zero, and
            // infinities keep their sign.
            double out0 = v0 * (sel + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = out0;
        }
        return out;
    }

    /**
     * Returns the last index (within the first 32) whose mixed state equals key, or -1. The
     * unqualified seed here is the instance field.
     */
    public int findIndex(int[] arr, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int acc = 749584749;
        int mix = bits ^ 0x2cadc16d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (seed ^ acc);
            h -= Integer.highestOneBit(v) ^ h;
            int u = t + Integer.rotateRight(acc, seed & 31);
            int j = 2;
            do {
                // h ^ h is 0, so this tests acc != 0.
                if ((h ^ h) != acc) {
                    h += Integer.reverseBytes(v) ^ u;
                } else {
                    u += (u | h) ^ u & 0x36b;
                }
            } while (--j > 0);
            // The low two bits of v ^ acc choose how u or acc is updated before mix is rebuilt.
            switch ((v ^ acc) & 3) {
                case 0: u += seed + u; break;
                case 1: acc -= acc * acc; break;
                case 2: u += (Integer.lowestOneBit(u) ^ u) - ((acc | h) ^ acc & 0x23d); break;
                default: acc += u >> (seed & 31); break;
            }
            mix = u + (acc + h);
            int sel = Integer.rotateLeft(acc, 31) ^ h ^ mix;
            // Later matches replace earlier ones, so the last match wins.
            pos = sel == key ? i : pos;
        }
        return pos;
    }

    /**
     * Mixes each of at most 32 values into an int, then sorts those mixed ints. The result is a
     * sorted array of hashes, not of the inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 749584540;
        int mix = reversed ^ 0x2cadc09c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix - (acc ^ Integer.reverse(v));
            int w = h + v ^ t + this.seed;
            int u = t ^ h - h + Integer.rotateLeft(w, this.seed & 31);
            int j = 4;
            do {
                // j runs 4, 3, 2, 1, so highestOneBit(j) gives 4, 2, 2, 1.
                if ((Integer.highestOneBit(j) ^ u) > w) {
                    h += (u + w) * 779 + ((u | v) ^ u & 0x58);
                } else {
                    u = (this.seed + u) * 297 + u * h;
                }
            } while (--j > 0);
            mix = u ^ (w ^ w ^ h * u);
            acc = w - (mix ^ mix ^ h * w);
            out[i] = Integer.rotateLeft(acc, 27) + mix ^ h;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // k tracks the index of the best value seen so far in the unsorted part out[i..n-1].
            int k = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earlier index on ties. With n at most 32, the
                // quadratic scan is bounded.
                boolean cond = desc ? out[j] > out[k] : out[j] < out[k];
                if (cond) k = j;
            }
            // Swaps even when k == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Like groupByBucket15 but with 9 buckets. Values are processed from last to first and bucket
     * keys iterate in ascending order.
     */
    public Map<Integer, List<Integer>> groupByMod9(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749584927;
        int mix = swapped ^ 0x2cadc21f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            acc = acc + h + ((this.seed | h) ^ h & 0x119);
            for (int j = 0; j < 3; j++) {
                mix -= (this.seed + h) * 341;
            }
            // >>> by mix & 31 is an unsigned shift, so the shifted term is never negative unless
            // the shift amount is 0.
            mix = (mix ^ (mix >>> (mix & 31)) - (this.seed ^ acc)) - h - ((h | v) ^ h & 0x33);
            // The bucket stays in 0..8 because the sign bit is cleared before the modulus.
            int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ h) & 0x7FFFFFFF) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Mixes two ints with the seed through straight-line steps and one branch, with no loop.
     */
    public int mixPairAlt(int x, int y) {
        int h = y ^ x ^ this.seed;
        int mix = 0x2CADC349 ^ Integer.reverseBytes(h);
        int tripled = h + (h + h);
        int u1 = mix - Integer.rotateLeft(mix, 9);
        int rotated = Integer.rotateLeft(u1, x & 31) + 1499169673;
        int spread = rotated << (tripled & 31) ^ (rotated + tripled) * 633;
        int masked = (this.seed | u1) ^ u1 & 0x5e;
        int folded = Integer.rotateLeft(u1, spread & 31) ^ masked;
        // The square wraps in int. For example, folded = 65536 squares to 2^32, which wraps to 0,
        // so the else branch runs even though the true square is large.
        if (folded * folded > 2) {
            spread += folded;
        } else {
            rotated = Integer.rotateRight(folded, folded & 31) ^ ((this.seed | folded) ^ folded & 0x2a);
        }
        // folded >>> (folded & 31) is an unsigned shift and is non-negative whenever the shift is
        // nonzero.
        int sum = spread + (x + rotated + (folded >>> (folded & 31)));
        return Integer.rotateLeft(rotated, 9) - folded ^ sum;
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix and copies the value through
     * String.valueOf, keeping insertion order. Suffixed keys that collide keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String prefix) {
        int reversed = Integer.reverse(seed);
        int h = 749584870;
        int mix = reversed ^ 0x2CADC1E6;
        Map<String, String> out = new LinkedHashMap<>();

        if (src == null) return out;
        // A null prefix is replaced by the empty string, so keys get only the key text plus the
        // suffix.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            Integer.reverseBytes(mix);
            int rotated = Integer.rotateRight(h, h & 31);
            int t = rotated + (rotated - keyHash);
            int shift = mix & 31;
            h -= (t >> shift) + Integer.rotateLeft(h, shift);
            // The low two bits of reverse(h) ^ t pick which of mix or t is changed before the
            // suffix is built.
            switch ((Integer.reverse(h) ^ t) & 3) {
                case 0:
                    mix += ((keyHash | h) ^ h & 0x3d2) + ((mix | mix) ^ mix & 0x257);
                    break;
                case 1:
                    t += mix * mix - (h - t);
                    break;
                case 2:
                    mix -= seed ^ mix ^ h * mix;
                    break;
                default:
                    mix ^= keyHash * t - ((h | mix) ^ h & 0x3b1);
                    break;
            }
            String out2 = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 21) ^ t ^ mix);
            out.put(out2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Takes the GCD of two positive longs built from |x| and |y|, each plus a low byte of mixed
     * state plus 1, then XORs it with mixed ints. Math.abs on the long cast handles
     * Integer.MIN_VALUE as 2147483648.
     */
    public long mixGcd(int x, int y) {
        int[] parts = new int[4];
        int h = x ^ y ^ this.seed;
        int mix = Integer.reverseBytes(h) ^ 0x2cadc26a;
        parts[0] = Integer.reverse(h) ^ mix;
        parts[1] = 749585002 + x;
        parts[2] = (0x2cadc26a | mix) ^ 0x222;
        parts[3] = Integer.lowestOneBit(h) ^ h;
        for (int j = 0; j < 4; j++) {
            // Runs once for each of the four parts. mix << (mix & 31) uses only the low five bits
            // of mix as the shift count.
            h ^= 749585002 - parts[j] - (mix << (mix & 31));
        }
        int t = (h + h) * 401;
        int u = mix - Integer.rotateRight(mix, x & 31);
        int k = 3;
        do {
            // k goes 3, 2, 1, so this branch is tested three times.
            if ((t ^ h) > 29) {
                h -= this.seed * u;
            } else {
                u *= h;
            }
        } while (--k > 0);
        int w = (u + this.seed) * 889 - (t >>> (this.seed & 31));
        long left = Math.abs((long) x) + (h & 0xff) + 1L;
        // Both operands are at least 1, so the first % never divides by zero. For example, left =
        // 12 and right = 8 go 12, 8, 4, 0 and end with left = 4.
        long right = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm: left ends up as the greatest common divisor
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Precedence adds rotateLeft(t, 3) and w first, XORs that with h, then XORs the long GCD
        // with the int sign-extended.
        return left ^ (h ^ Integer.rotateLeft(t, 3) + w);
    }

    /**
     * Produces one int per input (at most 32), with h, acc and mix running across elements so
     * later outputs depend on earlier inputs.
     */
    public int[] diffuseInts(int[] values) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 749585022;
        int mix = swapped ^ 0x2cadc27e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (acc + acc);
            // Sets mix to the negation of 2t, wrapping on overflow.
            mix = 0 - (t + t);
            int u = acc - (v * acc ^ mix >>> (mix & 31));
            int w = u + (u - u);
            int z = w - ((mix ^ this.seed) - (this.seed + w));
            acc = z + (h ^ h ^ (Integer.reverse(h) ^ z));
            // Two rounds each subtract a seed-derived term from acc and feed the new acc back into
            // mix.
            for (int j = 0; j < 2; j++) {
                int top = Integer.highestOneBit(this.seed) ^ acc;
                acc -= top + (mix >> (this.seed & 31));
                mix ^= (h | mix) ^ h & 0x389 ^ this.seed + acc;
            }
            // Combines rotated acc, h and mix by XOR, an operation that does not depend on operand
            // order.
            out[i] = Integer.rotateLeft(acc, 2) ^ h ^ mix;
        }
        return out;
    }
}
