/*
 * Integer-mixing routines that turn ints, strings, arrays, maps and matrices into scrambled
 * values, sorted lists, bucket counts or tokens. Every method starts from the shared public field
 * state, copies it into local accumulators (usually acc, key and mix), and folds each input
 * element into them in turn. No method writes state, so a result depends only on the arguments and
 * the value of state at the time of the call. Inputs that are references are null-guarded into
 * empty results, and array and string inputs are capped (32 elements, 64 chars, 16 by 16 for
 * matrices) so loop lengths stay bounded.
 */
package app.hash69;

import app.hash113.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of integer-mixing hash routines. Each method applies a small
 * sequence of multiplies, adds, xors, and shifts to the input and returns a
 * scrambled value. None of these are cryptographic -- the point is bit
 * diffusion and avalanche.
 */
public final class MixingHasher {
    public final long salt = 60327123L;
    /**
     * Seed read by every method as the starting point of its mixing; it is public and non-final,
     * so changing it between calls changes every later output, and there is no synchronization
     * around reads or writes.
     */
    public int state = 53707;

    /** Mix a single integer. */
    public int mixInt(int x) {
        // Folding state into x makes the same x hash differently under a different state value.
        int h = state ^ x;
        int key = Integer.reverseBytes(h) ^ 0x39884ef;
        int acc = 60327151 + (key + key + (Integer.bitCount(60327151) ^ key));
        // The shift amount is masked to 0..31 from the low five bits of acc, so the arithmetic
        // shift of key never exceeds the width of an int.
        int t = h - ((key >> (acc & 0x1f)) + (Integer.highestOneBit(x) ^ h)) + key;
        // On each of the four rounds the branch comes from a signed comparison: a negative acc ^
        // key takes the else branch on every round, while a non-negative value takes the first
        // branch unless it is below the round index j.
        for (int j = 0; j < 4; j++) {
            if ((acc ^ key) >= j) {
                // Subtraction binds tighter than xor, so this adds highestOneBit(x) ^ t ^ (key -
                // state); acc changes inside the loop, which can move later rounds to the other
                // branch.
                acc += Integer.highestOneBit(x) ^ t ^ key - state;
            } else {
                t -= (acc + key) * 93;
            }
        }
        return Integer.rotateLeft(acc, 17) ^ t ^ key;
    }

    /** Mix an integer after passing it through {@link HashMixer3}, over two rounds. */
    public int mixTwice(int x) {
        // A fresh HashMixer3 is built on every call, and its result feeds every later step in
        // place of x.
        int ext = new HashMixer3().mixInt(x);
        int h = this.state ^ ext;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 60327446;
        int key = reverseBytes ^ 0x3988616;
        for (int i = 0; i < 2; i++) {
            // And binds tighter than xor, so this is (h | ext) ^ (h & 0x34c); key is overwritten
            // on both rounds, so only the value computed from h after the first rotation step
            // reaches the code below.
            key = (h | ext) ^ h & 0x34c;
            // In round 0, rotateLeft(h, 0) is h itself, so that round xors h with h -
            // rotateRight(h, h & 0x1f).
            h ^= Integer.rotateLeft(h, i & 0x1f) - Integer.rotateRight(h, h & 0x1f);
        }
        int t = h - Integer.rotateRight(60327446, ext & 0x1f);
        // The product wraps on overflow before the signed comparison with t.
        if ((key + 60327446) * 15 > t) {
            // t - t cancels, leaving (state | t) ^ (t & 0x9e); on the next line key ^ key is 0, so
            // acc keeps its starting value on this path.
            t = t - t + ((this.state | t) ^ t & 0x9e);
            acc = 60327446 + (key ^ key);
        } else {
            // Only key changes on this path, so acc keeps its starting value and t keeps the value
            // from the rotation step.
            key = (key + ext) * 655 + 60327424;
        }
        // Parsed as t + ((t + t) ^ ((acc + t) * 359)), because addition and multiplication bind
        // tighter than xor.
        int u = t + (t + t ^ (acc + t) * 359);
        int st = this.state;
        return Integer.rotateLeft(u + st - (st ^ u), 4) ^ u ^ key;
    }

    /** Mix an integer using shifts driven by the input. */
    public int mixShifted(int x) {
        int h = state ^ x;
        Integer.bitCount(h);
        // The two multiplies share doubled, so acc equals 60327231 - doubled * 1096; for h = 1,
        // doubled is 2 and acc is 60327231 - 2192 = 60325039.
        int doubled = h + h;
        int acc = 60327231 - (doubled * 325 + doubled * 771);
        int rot = Integer.rotateRight(acc, acc & 0x1f);
        for (int r = 0; r < 1; r++) {
            // h ^ h is 0, so the first branch runs only when acc is negative, shifting h
            // arithmetically; otherwise rot absorbs (h + acc) * 653.
            if ((h ^ h) > acc) {
                h >>= rot & 0x1f;
            } else {
                rot += (h + acc) * 653;
            }
        }
        // Parsed as h ^ (h << (x & 0x1f)), so the low five bits of the raw input choose the shift.
        int t = h ^ h << (x & 0x1f);
        int u = acc + (x + rot);
        // The same value is xored in on both rounds, so the loop leaves u at acc + (x + rot); an
        // odd round count would change the output.
        for (int j = 0; j < 2; j++) {
            u ^= Integer.bitCount(rot) ^ rot;
        }
        // Parsed as (rotateLeft(u, 15) - rot) ^ t.
        return Integer.rotateLeft(u, 15) - rot ^ t;
    }

    /** Mix an integer using rotations driven by the input. */
    public int mixRotated(int x) {
        int h = state ^ x;
        // bitCount(h) lies in 0..32, so it flips only the low six bits of the constant.
        int acc = 0x3988543 ^ Integer.bitCount(h);
        // Runs with j = 1 then j = 0, each round multiplying by 155 with int wrap-around.
        for (int j = 1; j >= 0; j--) {
            acc = (acc - (acc ^ h) + j) * 155;
        }
        int t = acc + x;
        // The last term reduces to t ^ (t & 0x68), since t | t is t; rotations use the low five
        // bits of acc and of t.
        int u = acc - ((state + acc) * 463 + Integer.rotateRight(t, acc & 0x1f))
                - (Integer.rotateRight(t, t & 0x1f) - ((t | t) ^ t & 0x68));
        Integer.reverse(state);
        for (int j = 0; j < 3; j++) {
            int shift = t & 0x1f;
            t = Integer.rotateRight(h, shift) + (h >> shift);
        }
        // Parsed as (rotateLeft(x * h - (h ^ u), 10) + u) ^ h.
        return Integer.rotateLeft(x * h - (h ^ u), 10) + u ^ h;
    }

    /** Combine two ints into one mixed value. */
    public int mixPair(int a, int b) {
        // a and b enter h symmetrically, but a is also used on its own further down, so swapping
        // the arguments can change the result.
        int h = b ^ a ^ state;
        int bitCount = Integer.bitCount(h);
        int acc = 60327377;
        int key = bitCount ^ 0x39885d1;
        int or = 0x39885d1 | h;
        // sel takes the two low bits, 0..3: 0 subtracts from key using state, 1 adds a rotation to
        // key, and 2 and 3 replace acc with different expressions.
        int sel = (or ^ 0x181) & 3;
        if (sel != 0) {
            if (sel != 1) {
                // The ternary gives sel 3 the value (h & 0x20a) ^ or and sel 2 the expression
                // built from h | a.
                acc = sel != 2 ? h & 0x20a ^ or : 0x39885d1 ^ ((h | a) ^ h & 0x147);
            } else {
                key += Integer.rotateLeft(60327377, h & 0x1f);
            }
        } else {
            key -= 60327377 - state;
        }
        int t = acc + (h + h + (state ^ h));
        // One shift amount, taken from key's low five bits, drives the arithmetic shift here, the
        // left shift of u and the left shift in tail.
        int shift = key & 0x1f;
        int u = t - (key * t - (t >> shift));
        int w = u * a - (Integer.reverseBytes(h) ^ key);
        int mixed = (u << shift) - (Integer.reverseBytes(w) ^ w) ^ u;
        int tail;
        // Only an exact match between mixed and bitCount(key) ^ key selects the else branch.
        if ((Integer.bitCount(key) ^ key) != mixed) {
            w -= key - a + key * w;
            tail = key + (key << shift);
        } else {
            tail = key - (((key | w) ^ key & 0xf2) - (w + key) * 445);
        }
        // Parsed as (rotateLeft(mixed, 19) + tail) ^ w.
        return Integer.rotateLeft(mixed, 19) + tail ^ w;
    }

    /** Produce a small hash of a string from individual char contributions. */
    public int hashWithSeed(String s, int seed) {
        int h = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 60327258;
        int mix = reverseBytes ^ 0x398855a;
        // A null string hashes like the empty string, and only the first 64 chars are read, so
        // strings sharing a 64-char prefix hash equally under the same seed and state.
        if (s == null) s = "";
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            h ^= Integer.rotateRight(mix, h & 0x1f);
            // acc ^ acc is 0, so t is simply the current mix.
            int t = mix ^ (acc ^ acc);
            acc = ((t | h) ^ t & 0x2c8) + (t + c) * 589;
            // acc - acc cancels, leaving u = t + 2h.
            int u = t + (acc - acc + (h + h));
            int next;
            if ((h ^ state) != acc) {
                next = u + state;
                // Parsed as acc ^= state ^ h ^ (h + state).
                acc ^= state ^ h ^ h + state;
            } else {
                next = u - (Integer.rotateLeft(acc, c & 0x1f) + (this.state + acc));
            }
            // Each char enters both through acc and through c | acc here, so it changes the mix
            // used by the next char.
            mix = next - ((c | acc) ^ acc & 0x20f);
        }
        return Integer.rotateLeft(acc, 28) ^ h ^ mix;
    }

    /** Produce a small hash of a string, keyed by a seed. */
    public int hashWithKey(String s, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int acc = 60327180;
        int mix = reverse ^ 0x398850c;
        if (s == null) s = "";
        // Null becomes the empty string, and at most 64 chars are read.
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            mix += (acc + h) * 437 - (state ^ acc);
            int t = acc + (mix ^ h);
            int shift = h & 0x1f;
            // h is never reassigned inside the loop, so shift and shifted keep the same value for
            // every char.
            int shifted = h >> shift;
            // Each char enters only through this comparison; it decides whether the xor on the
            // else branch is applied to mix.
            if (shifted == c) {
                Integer.rotateRight(t, shift);
            } else {
                mix ^= (h | mix) ^ h & 0x2d2;
            }
            // Built from h and shifted alone, so acc gets the same value for every char.
            acc = h * h ^ shifted;
            for (int j = 0; j < 4; j++) {
                mix += (h + acc) * 59;
            }
        }
        // Parsed as (rotateLeft(acc, 30) - mix) ^ h.
        return Integer.rotateLeft(acc, 30) - mix ^ h;
    }

    /** Produce a running (decreasing) sequence of mixed longs from an int array. */
    public long[] accumulateLongs(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327462;
        int key = bitCount ^ 0x3988626;
        // Null or empty input yields an empty array, and at most the first 32 elements are read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Four rounds of key and acc mixing that do not read the current element v.
            for (int j = 0; j < 4; j++) {
                mix -= acc ^ mix;
                acc = ((key | j) ^ key & 0x228) - acc * j;
            }
            int t = mix + ((acc | acc) ^ acc & 0xf);
            for (int r = 4; r > 0; r--) {
                // The product wraps before the equality test; on the other path acc is rebuilt
                // from t, r and key - state.
                if ((key + acc) * 299 == acc) {
                    t += key * v;
                } else {
                    acc = t ^ r ^ key - this.state;
                }
            }
            int u = t - (v ^ key ^ ((this.state | key) ^ key & 0x113));
            acc -= (key ^ acc) + Integer.rotateLeft(u, acc & 0x1f);
            mix = u - ((this.state | key) ^ key & 0x1fe ^ acc + u);
            // The int is widened and shifted into the high 32 bits, so its sign extension drops
            // off, and acc masked with 0xffffffffL fills the low 32 bits without sign extension;
            // the subtraction wraps on long overflow.
            total -= (long) (Integer.rotateLeft(acc, 17) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            // out[i] holds the running total after i + 1 subtractions, so each slot depends on
            // every element before it.
            out[i] = total;
        }
        return out;
    }

    /** Fold a long[] (last element first) down to a single long. */
    public long foldLongs(long[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327365;
        int key = bitCount ^ 0x39885c5;
        // Null gives zero iterations, so only the starting acc, key and mix reach the return.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from the end backward within the first 32 elements; for a 40-element array it
            // reads arr[31] down to arr[0] and ignores arr[32..39].
            long v = arr[n - 1 - i];
            // Xoring the high half onto the low half lets both halves of each long affect the int
            // mix.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (Integer.rotateRight(key, mix & 0x1f) ^ ((acc | acc) ^ acc & 0x26b));
            mix += (key + folded) * 753 + (t + t);
            acc = t ^ ((t | folded) ^ t & 0x84 ^ this.state * key);
            // sel takes the two low bits of mix * acc: 0 rebuilds mix, 1 subtracts a rotation from
            // acc, and 2 and 3 xor key with different expressions.
            int sel = mix * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key ^= sel != 2 ? folded + mix ^ ((acc | folded) ^ acc & 0x3a1) : acc ^ key ^ (acc ^ mix);
                } else {
                    acc -= Integer.rotateRight(key, mix & 0x1f);
                }
            } else {
                mix = (Integer.reverseBytes(folded) ^ acc) + (Integer.highestOneBit(folded) ^ acc);
            }
            for (int j = 0; j < 4; j++) {
                // Signed comparison, so a negative key makes the first branch more likely.
                if ((acc ^ j) >= key) {
                    acc -= (this.state ^ key) - (mix + key) * 207;
                } else {
                    // mix - mix cancels, so mix becomes (key + acc) * 109.
                    mix = mix - mix + (key + acc) * 109;
                }
            }
        }
        // Packs a mixed int into the high half and acc, masked as unsigned, into the low half.
        return (long) (Integer.rotateLeft(acc, 11) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix a small int array, then insertion-sort the result: descending when
     * {@code descending} is true, ascending otherwise.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60327688;
        int key = reverse ^ 0x3988708;
        // Null yields an empty array, and at most 32 elements are mixed and sorted.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // acc ^ acc is 0, so t equals mix.
            int t = mix + (acc ^ acc);
            int u = acc ^ Integer.rotateLeft(t, v & 0x1f);
            // (u - u) is 0 and xor with 0 changes nothing, so mix becomes t + rotateLeft(u, t &
            // 0x1f).
            mix = t + (u - u ^ Integer.rotateLeft(u, t & 0x1f));
            key += Integer.rotateLeft(key, mix & 0x1f);
            int w = u + (Integer.lowestOneBit(this.state) ^ key ^ key * u);
            acc = w - ((this.state | w) ^ w & 0xaf);
            out[i] = Integer.rotateLeft(acc, 1) ^ mix ^ key;
        }
        // Insertion sort over the mixed values; the strict comparison moves no equal values past
        // each other, so the sort is stable; for example [3, 1, 2] becomes [1, 2, 3] ascending or
        // [3, 2, 1] descending.
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < k) : (out[j] > k))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Distribute the chars of a string over 4 buckets and sum weights per bucket. */
    public int[] bucketCounts(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327233;
        int key = bitCount ^ 0x3988541;
        // Null becomes the empty string, which returns [0, 0, 0, 0].
        if (s == null) s = "";
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            // Parsed as acc ^ state ^ (mix + state).
            int t = acc ^ state ^ mix + state;
            key -= mix ^ t;
            int r = mix ^ Integer.reverse(mix);
            // Parsed as r ^ ((key + state) ^ (key >>> (key & 0x1f))), with an unsigned shift.
            mix = r ^ (key + state ^ key >>> (key & 0x1f));
            // Parsed as ((t | mix) ^ (t & 0x230)) == t; the char c affects acc only on this first
            // branch.
            if (((t | mix) ^ t & 0x230) == t) {
                int u = t & 0x215 ^ (t | state) ^ (Integer.highestOneBit(state) ^ mix);
                acc = u + c * u;
            } else {
                acc = t - ((t | state) ^ t & 0x24f);
            }
            // Clearing the sign bit keeps the index in 0..3 before % 4; each char adds a weight of
            // 1 to 4, so the four buckets together sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 27) ^ mix ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Group mixed ints into 13 buckets: bucket index -> list, in first-seen order. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327942;
        int key = bitCount ^ 0x3988806;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value, and only buckets
        // that got at least one value appear.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (mix + key) & 3, so addition happens before masking.
            int sel = mix + key & 3;
            switch (sel) {
                case 0:
                    acc -= Integer.rotateLeft(acc, mix & 0x1f) - (key + key) * 813;
                    break;
                case 1:
                    mix ^= (mix | acc) ^ mix & 0x2db;
                    break;
                case 2:
                    key += Integer.rotateRight(acc, v & 0x1f) + (mix >> (key & 0x1f));
                    break;
                default:
                    mix = Integer.reverse(key) ^ key;
            }
            int t = key + ((mix ^ v) - (acc ^ key));
            mix += Integer.rotateRight(mix, this.state & 0x1f);
            int u = t ^ mix * t;
            int w = u + (((u | u) ^ u & 0x310) - mix * v);
            key = w + ((w ^ mix) + Integer.rotateRight(w, w & 0x1f));
            // Masking the sign bit makes % 13 yield a bucket index in 0..12.
            int b = ((Integer.rotateLeft(acc, 8) - key ^ mix) & 0x7fffffff) % 13;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(b, bucket);
            }
            // The stored value is v xored with the updated key, not v itself.
            bucket.add(Integer.valueOf(v ^ key));
        }
        return m;
    }

    /** Generate cumulative checksum */
    public long[] cumulativeSums(int[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 60327252;
        int key = reverseBytes ^ 0x3988554;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                // mix * key wraps before the signed comparison with the round index j.
                if (mix * key <= j) {
                    mix ^= acc * v;
                } else {
                    acc = (mix | key) ^ mix & 0x55 ^ (mix ^ key);
                }
            }
            key = mix + acc;
            // The running sum adds a packed long: the mixed int in the high half and acc, masked
            // as unsigned, in the low half; it wraps on long overflow.
            prev += (long) (Integer.rotateLeft(acc, 10) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /** Split the reversed string into tokens at hash-chosen boundaries. */
    public List<String> splitWords(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int carry = 60327350;
        int key = reverse ^ 0x39885b6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Chars are taken from the end backward, so for "abc" the order is c, b, a and tokens
            // hold reversed text.
            char c = s.charAt(n - 1 - k);
            carry ^= ((key | c) ^ key & 0x218) - (mix + key);
            // mix ^ (mix ^ key) is key, so t equals key and the next line sets mix to key.
            int t = mix ^ (mix ^ key);
            mix = t + (t - key);
            int sel = key * key & 3;
            switch (sel) {
                case 0:
                    carry -= carry << (key & 0x1f);
                    break;
                case 1:
                    key ^= key + mix;
                    break;
                default:
                    key -= (carry ^ state) - (state + carry) * 479;
            }
            // Parsed as (bitCount(c) ^ key) == mix; on a match mix and key absorb the char,
            // otherwise carry is shifted and mixed on its own.
            if ((Integer.bitCount(c) ^ key) == mix) {
                mix ^= (key << (this.state & 0x1f)) + ((carry | c) ^ carry & 0x1db);
                key += Integer.lowestOneBit(c) ^ carry;
            } else {
                carry += (carry << (carry & 0x1f)) - (Integer.lowestOneBit(carry) ^ carry);
            }
            sb.append(c);
            // A token closes after c whenever bit 1 of the mixed value is clear, so tokens are
            // never empty and joined in order they give the reversed first 64 chars.
            if (((Integer.rotateLeft(carry, 21) ^ mix ^ key) & 2) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial token; an empty or null string gives an empty list.
        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /** Count trimmed words, each suffixed with a small hex hash. */
    public Map<String, Integer> tallyStrings(String[] words) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60327253;
        int key = reverse ^ 0x3988555;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String w = words[idx];
            // Null elements contribute a hash of 0 and an empty base word.
            int hash = (w == null ? 0 : w.hashCode());
            // key ^ key is 0, so this becomes mix += state + mix, i.e. mix = 2 * mix + state.
            mix += key ^ key ^ this.state + mix;
            for (int j = 1; j >= 0; j--) {
                acc = mix * mix;
                mix ^= (acc + j) * 971;
            }
            Integer.rotateRight(key, mix & 0x1f);
            // acc and mix stay fixed inside this loop, so xoring the same value three times has
            // the net effect of one xor.
            for (int j = 0; j < 3; j++) {
                key = key ^ this.state ^ ((acc | mix) ^ acc & 0x1b6);
            }
            int t = mix + key;
            key += Integer.rotateLeft(key, hash & 0x1f) - (t ^ mix);
            acc = t ^ (this.state ^ mix);
            // The id is the trimmed word plus a suffix from "0" to "1f", because the mixed value
            // is masked to 0..31; the suffix follows the running mix, so the same word can land
            // under different ids at different positions.
            String id = (words[idx] == null ? "" : words[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) + key ^ mix) & 0x1f);
            // Counts are per id, starting at 1 on first sight and incremented on each repeat.
            Integer prev = tally.get(id);
            int count = 1;
            if (prev != null) count = 1 + prev.intValue();
            tally.put(id, count);
        }
        return tally;
    }

    /** Scale each value by a hash-derived weight. */
    public double[] scaleDoubles(double[] input) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60327428;
        int key = reverse ^ 0x3988604;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = key ^ ((key | acc) ^ key & 0x25e) + (key + key);
            mix ^= (mix | state) ^ mix & 0x6f;
            acc += t + mix;
            // Compares the wrapped sum mix + acc with acc as signed ints to choose which of t or
            // mix/acc gets further mixing.
            if (mix + acc < acc) {
                mix += (t ^ acc) + (acc - t);
                acc ^= (t | acc) ^ t & 0x208;
            } else {
                t ^= (t | mix) ^ t & 0xd8;
            }
            key = t + ((state | t) ^ t & 0x341);
            // The numerator weight lies in 1..128 and the denominator is |key| + 1, taken after
            // widening to double so Integer.MIN_VALUE stays positive; key = -3 with masked bits 5
            // gives factor 6 / 4 = 1.5, and NaN or infinite inputs stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 19) + key ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Merge two seeds into one. */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ state;
        int key = Integer.reverseBytes(h) ^ 0x398869b;
        // And binds tighter than xor, so this is h ^ (((h | 0x398869b) ^ (h & 0x174)) ^
        // (reverseBytes(state) ^ key)).
        int t = h ^ ((h | 0x398869b) ^ h & 0x174 ^ (Integer.reverseBytes(state) ^ key));
        // key - a wraps before the signed comparison with t.
        if (key - a > t) {
            key = (Integer.highestOneBit(60327579) ^ t) - (60327579 >>> (state & 0x1f));
        } else {
            t ^= key >> (state & 0x1f) ^ Integer.rotateRight(60327579, a & 0x1f);
        }
        int u = key - (state + key - (Integer.bitCount(a) ^ 0x398869b));
        int w = t + (state + 60327579 + (0x398869b ^ t));
        int rotateLeft = Integer.rotateLeft(u, w & 0x1f);
        // The nested rotations by 27 and then 2 equal one left rotation of the constant by 29.
        return Integer.rotateRight(w, a & 0x1f) ^ rotateLeft ^ w
                ^ Integer.rotateLeft(Integer.rotateLeft(60327579, 27), 2) ^ u;
    }

    /** Gcd of two padded inputs, xored with a mixed value. */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ this.state;
        int r = Integer.reverse(h) ^ 0x3988785;
        // This loop body runs once.
        for (int round = 0; round < 1; round++) {
            int t = h ^ (h + 60327813) * 865;
            h = t ^ (this.state + t) * 23 + 60327424;
        }
        int st = this.state;
        int p = r * x + (st + 60327813);
        int q = h - (r >> (st & 0x1f)) + (p + 60327813);
        int w = (60327813 + q) * 549;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value, and adding a byte of q plus 1 keeps first at least 1; x = 0 with q &
        // 0xff = 0 gives first = 1.
        long first = Math.abs((long) x) + (q & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix, parsed as q ^ (rotateLeft(w, 29) + p), is sign-extended to long, so
                // a negative mix also flips the high 32 bits of the gcd.
                return prev ^ (q ^ Integer.rotateLeft(w, 29) + p);
            }
            second = prev % first;
        }
    }

    /** Gcd of two padded inputs, xored with a mixed value (second variant). */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ state;
        int key = Integer.bitCount(h) ^ 0x39885b7;
        int t = (h ^ (key ^ key)) + (60327351 >> (key & 0x1f));
        int u = 60327351 + ((Integer.bitCount(key) ^ key) + Integer.rotateLeft(key, t & 0x1f));
        // t * t wraps before the signed comparison, so overflow can pick either branch.
        if (t * t > t) {
            u = (u ^ a) + (state ^ key);
        } else {
            key += key + u - Integer.rotateLeft(u, u & 0x1f);
        }
        for (int j = 0; j < 3; j++) {
            // Signed comparison; the else branch shifts u arithmetically by state's low five bits.
            if ((Integer.lowestOneBit(u) ^ t) >= t) {
                u -= t * u ^ key << (a & 0x1f);
            } else {
                u >>= state & 0x1f;
            }
        }
        // As in gcdMix, widening before Math.abs plus the added 1 keeps both operands at least 1,
        // so the loop below ends.
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parsed as prev ^ (t ^ (rotateLeft(u, 31) - key)), with the int sign-extended
                // before the xor.
                return prev ^ (t ^ Integer.rotateLeft(u, 31) - key);
            }
            second = prev % first;
        }
    }

    /** Rebuild the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> prefixHashKeys(Map<String, String> m, String prefix) {
        int h = Integer.reverseBytes(state) ^ 0x39886ea;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix acts as the empty string; the
        // LinkedHashMap keeps the source map's iteration order.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way below.
            String k = String.valueOf(e.getKey());
            // Parsed as h ^ ((60327658 >>> (k.hashCode() & 0x1f)) + 120655316); h carries over
            // between entries, so each suffix depends on all earlier keys.
            int cur = h ^ (60327658 >>> (k.hashCode() & 0x1f)) + 120655316;
            h = cur ^ Integer.rotateLeft(cur, 10);
            Integer.rotateRight(60327658, 10);
            for (int i = 2; i > 0; i--) {
            }
            int t = (h + h) * 147 ^ 0x7235c614;
            int smallh = t & 0x2c8 ^ (t | 0x39886ea) ^ (state ^ h);
            // If two generated keys coincide, the later put replaces the value while the entry
            // keeps its first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(60327658, 27) - h ^ smallh),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Rebuild the map with each key prefixed and suffixed by a hex hash (second variant). */
    public Map<String, String> prefixHashValues(Map<String, String> m, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60327797;
        int key = reverse ^ 0x3988775;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        // Keys, not values, receive the prefix and the hex suffix; each value is copied through
        // String.valueOf.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc + (acc + kh);
            // Parsed as (mix + t) ^ (t - key).
            mix = mix + t ^ t - key;
            int r = key ^ Integer.rotateLeft(key, kh & 0x1f);
            for (int i = 0; i < 4; i++) {
                int shift = t & 0x1f;
                // (r - r) is 0, so this amounts to mix += rotateLeft(r, shift).
                mix -= r - r - Integer.rotateLeft(r, shift);
                // Parsed as r += (r << shift) ^ ((r | state) ^ (r & 0x3b8)).
                r += r << shift ^ ((r | state) ^ r & 0x3b8);
            }
            // mix ^ mix is 0, so key becomes -(r + kh).
            key = (mix ^ mix) - (r + kh);
            int u = t + (state + mix + ((key | t) ^ key & 0x1a));
            acc = u ^ ((u | u) ^ u & 0x383 ^ (Integer.reverseBytes(mix) ^ key));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ mix ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scramble up to 32 bytes into a new array. */
    public byte[] scrambleBytes(byte[] src, int rounds) {
        // The rounds argument only seeds key; the inner loop runs four rounds no matter what it
        // is.
        int key = rounds ^ this.state;
        int reverse = Integer.reverse(key);
        int k = 60327807;
        int acc = reverse ^ 0x398877f;
        // Null yields an empty array, and at most 32 bytes are scrambled.
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            for (int r = 0; r < 4; r++) {
                acc ^= (acc << (k & 0x1f)) + (this.state + k);
                k += k ^ key ^ Integer.rotateRight(key, acc & 0x1f);
            }
            int st = this.state;
            // b is a signed byte, so b | key sign-extends it and a negative byte sets every upper
            // bit before the xor with key & 0x37.
            acc ^= (acc ^ key) + ((b | key) ^ key & 0x37);
            k = (key + st) * 297 - (acc + acc) * 479;
            key = (key ^ key * key) + (k * k - (st + acc) * 101);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 12) ^ key ^ acc);
        }
        return out;
    }

    /** Split the reversed string into chunks at hash-chosen boundaries. */
    public List<String> splitChunks(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60327545;
        int key = reverse ^ 0x3988679;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read from the end backward, so chunks hold reversed text.
            char c = s.charAt(len - 1 - i);
            int t = acc - (Integer.rotateRight(key, acc & 0x1f) + (acc ^ key));
            // t ^ t is 0, so mix becomes (mix ^ key * mix) - t * key.
            mix = (mix ^ key * mix) + ((t ^ t) - t * key);
            int shift = key & 0x1f;
            int u = t + (mix >> shift);
            int w;
            if ((mix ^ key) != 30) {
                key -= (u + u) * 289 + mix * key;
                // key ^ (key & 0x4b) clears bits 0x4b, so w is key & ~0x4b.
                w = (key | key) ^ key & 0x4b;
            } else {
                w = Integer.rotateRight(mix, shift);
            }
            int d = u - w;
            int e = d - (Integer.rotateRight(d, key & 0x1f) - (d ^ key));
            int f = e + (e + e);
            acc = f ^ key + f;
            cur.append(c);
            // A chunk closes after c when bits 0 and 2 of the mixed value are both clear;
            // leftovers are flushed below.
            if (((Integer.rotateLeft(acc, 20) + key ^ mix) & 5) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) outList.add(cur.toString());
        return outList;
    }

    /** Scale each value by a hash-derived weight (second variant). */
    public double[] scaleDoublesAlt(double[] in) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 60327417;
        int key = reverseBytes ^ 0x39885f9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern reach acc, so values whose low halves
            // are zero, such as 1.0 and 2.0, feed the same low.
            int low = (int) Double.doubleToLongBits(in[i]);
            int[] parts = new int[4];
            int t = mix - acc ^ mix - key;
            parts[0] = (t | t) ^ t & 0x239;
            int shift = mix & 0x1f;
            parts[1] = mix >> shift;
            parts[2] = t - this.state;
            parts[3] = t ^ key;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            // Parsed as (key >> shift) + (key - low), where shift comes from mix's low five bits.
            acc = (key >> shift) + (key - low);
            int u = key ^ (key + acc) * 167;
            mix += u - acc + acc * acc;
            key = u ^ acc + mix;
            // Weight from 1..128 over |key| + 1, with key widened to double before Math.abs.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 20) - key ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Produce a running sum of mixed longs from an int array. */
    public long[] accumulateInts(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327893;
        int key = bitCount ^ 0x39887d5;
        // Null yields an empty array, and at most 32 elements are read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as acc -= (acc ^ v) + (highestOneBit(state) ^ key).
            acc -= (acc ^ v) + (Integer.highestOneBit(this.state) ^ key);
            key -= Integer.highestOneBit(key) ^ acc;
            for (int j = 0; j < 3; j++) {
                key -= (key + acc) * 967;
            }
            mix += key ^ acc ^ Integer.rotateRight(key, this.state & 0x1f);
            for (int j = 0; j < 1; j++) {
                acc ^= key ^ v;
                key += Integer.bitCount(acc) ^ key;
            }
            // Running sum of packed longs: high half from the mixed int, low half from acc as
            // unsigned; it wraps on long overflow.
            carry += (long) (Integer.rotateLeft(acc, 25) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /** Count trimmed words, each suffixed with a small hex hash (second variant). */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60327395;
        int key = reverse ^ 0x39885e3;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            // Each round adds 2 * (key ^ acc) to acc.
            for (int j = 0; j < 3; j++) {
                int t = key ^ acc;
                acc += t + t;
            }
            // Parsed as (mix * acc) ^ (key >> (key & 0x1f)).
            mix = mix * acc ^ key >> (key & 0x1f);
            for (int j = 0; j < 2; j++) {
                int shift = acc & 0x1f;
                // Signed comparison of the rotated acc with 17, so any negative rotation takes the
                // first branch.
                if (Integer.rotateRight(acc, shift) < 17) {
                    key += (mix >>> (key & 0x1f)) - (key + mix) * 577;
                } else {
                    acc += Integer.rotateLeft(mix, shift);
                }
            }
            int t = acc - ((Integer.lowestOneBit(key) ^ mix) + (mix + acc));
            int u = t + (mix - t - (this.state ^ key));
            // key - key is 0, so this is acc = u - (key ^ u).
            acc = u - (key - key ^ (key ^ u));
            // Same id scheme as tallyStrings: trimmed word plus a hex suffix from "0" to "1f",
            // with null elements treated as empty.
            String id = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + key ^ mix) & 0x1f);
            Integer prev = counts.get(id);
            int count = 1;
            if (prev != null) count = 1 + prev.intValue();
            counts.put(id, count);
        }
        return counts;
    }

    /** Generate a small list of long values from a seed iteration. */
    public List<Long> listLongs(int seed) {
        int h = state ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 60327202;
        int key = bitCount ^ 0x3988522;
        List<Long> outL = new ArrayList<>();
        // The element count is seed clamped to 0..64: seed 5 gives 5 longs, seed 100 gives 64, and
        // a negative seed gives an empty list.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // key ^ key is 0, so cur equals h and each round sets h to Integer.reverse(state); the
            // seed's effect on h before this point does not survive it.
            for (int r = 0; r < 4; r++) {
                int cur = h + (key ^ key);
                h = cur ^ (Integer.reverse(state) ^ cur);
            }
            key -= key ^ i;
            int t = acc + (key + acc) * 609;
            acc = t + (h << (key & 0x1f) ^ t + i);
            // The unsigned shift of acc changes h only for the long added below, since the next
            // iteration resets h.
            h ^= acc >>> (state & 0x1f);
            // Packs the mixed int in the high half and acc as unsigned in the low half.
            outL.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) ^ h ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return outL;
    }

    /**
     * Mix a small int array, then insertion-sort the result: descending when
     * {@code descending} is true, ascending otherwise.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int mix = this.state;
        int acc = 0x39886b2 ^ Integer.reverse(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // key is recomputed for each element from state and the current mix.
            int key = (this.state + mix) * 189;
            mix ^= mix << (mix & 0x1f);
            // band takes the two low bits of bitCount(v) ^ key and picks one of four updates.
            int band = (Integer.bitCount(v) ^ key) & 3;
            switch (band) {
                case 0:
                    acc -= key + acc;
                    break;
                case 1:
                    key = Integer.rotateRight(key, v & 0x1f) + (key ^ mix);
                    break;
                case 2:
                    acc -= key * acc;
                    break;
                default:
                    mix -= key * state - (state ^ key);
            }
            int h = acc + (mix >> (this.state & 0x1f));
            Integer.highestOneBit(h);
            for (int j = 0; j < 2; j++) mix ^= mix + h;
            acc = h - ((h + v) * 737 ^ ((v | key) ^ key & 0x370));
            // Parsed as (rotateLeft(key, 16) - acc) ^ mix.
            out[i] = Integer.rotateLeft(key, 16) - acc ^ mix;
        }
        // Same stable insertion sort as sortInts; this key is a new variable scoped to the sort
        // loop.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mix a small int array, then insertion-sort the result: descending when
     * {@code descending} is true, ascending otherwise.
     */
    public int[] sortIntsRotated(int[] arr, boolean descending) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 60327866;
        int key = reverseBytes ^ 0x39887ba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // key ^ (key & 0x1b0) is key & ~0x1b0.
            int t = mix + (((key | key) ^ key & 0x1b0) + (acc - this.state));
            // Sets key to 2 * key - t with wrap-around.
            key += key - t;
            int shift = key & 0x1f;
            mix = t + Integer.rotateLeft(t, shift);
            int rot = Integer.rotateLeft(acc, v & 0x1f);
            int u = acc - (rot + acc * state);
            // sel takes the two low bits of u rotated by state: 0 mixes key, 1 mixes u, and 2 and
            // 3 fold v into mix.
            int sel = Integer.rotateLeft(u, state & 0x1f) & 3;
            switch (sel) {
                case 0:
                    key += (Integer.reverseBytes(key) ^ key) + (Integer.reverseBytes(key) ^ u);
                    break;
                case 1:
                    u -= (Integer.reverseBytes(this.state) ^ u) - this.state * u;
                    break;
                default:
                    // Parsed as mix -= key ^ v ^ (mix >> shift), with shift from key before any
                    // case changes it.
                    mix -= key ^ v ^ mix >> shift;
            }
            acc = key + mix - (u >>> (key & 0x1f));
            out[i] = Integer.rotateLeft(acc, 2) - key ^ mix;
        }
        // Same stable insertion sort as in sortInts.
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < k) : (out[j] > k))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Scale each value by a hash-derived weight (third variant). */
    public double[] scaleDoublesWave(double[] in) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 60327617;
        int key = reverseBytes ^ 0x39886c1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern enter the mixing.
            int low = (int) Double.doubleToLongBits(in[i]);
            int t = mix + (acc - low);
            // select takes the two low bits of state * key, choosing one of four acc or t updates.
            int select = this.state * key & 3;
            switch (select) {
                case 0:
                    acc -= (t + key) * 593;
                    break;
                case 1:
                    acc ^= (acc + acc) * 27 - key * low;
                    break;
                case 2:
                    t ^= Integer.rotateLeft(key, low & 0x1f) + (t >>> (this.state & 0x1f));
                    break;
                default:
                    acc -= key - acc;
            }
            acc = acc + key + ((key | t) ^ key & 0x3b);
            mix = t + (Integer.rotateRight(acc, key & 0x1f) - Integer.rotateRight(t, t & 0x1f));
            Integer.highestOneBit(this.state);
            key = mix - acc;
            for (int j = 0; j < 2; j++) {
                // Both rounds subtract acc ^ low and fold mix into key.
                acc -= acc ^ low;
                key += mix - this.state ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            // Weight in 1..128 divided by |key| + 1, computed after widening key to double.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 19) + key ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Compute a combined small matrix-hash of ints. */
    public long hashMatrix(int[][] mat) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int h = 60327314;
        int s = bitCount ^ 0x3988592;
        // Reads at most 16 rows and 16 columns per row; null rows are skipped, so a null row and
        // an empty row contribute the same, and ragged rows are allowed.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int t = s - ((s | h) ^ s & 0x214);
                int u = h - ((Integer.reverseBytes(v) ^ t) + (t + mix) * 611);
                int w = t - ((Integer.reverseBytes(v) ^ mix) - (t + u));
                int z;
                // Parsed as ((mix | u) ^ (mix & 0x139)) == mix.
                if (((mix | u) ^ mix & 0x139) == mix) {
                    w = w + mix + (Integer.lowestOneBit(w) ^ mix);
                    z = u ^ mix + u + (mix ^ u);
                } else {
                    z = u + (this.state + mix - Integer.rotateRight(u, mix & 0x1f));
                }
                for (int k = 0; k < 2; k++) {
                    int rot = Integer.rotateLeft(mix, this.state & 0x1f);
                    z = z ^ rot + (w + state) ^ state * w;
                }
                // w ^ w is 0, so s becomes w - z * mix.
                s = w + ((w ^ w) - z * mix);
                h = z - Integer.rotateLeft(mix, z & 0x1f);
            }
        }
        // Packs the mixed int in the high half and h as unsigned in the low half.
        return (long) (Integer.rotateLeft(h, 7) + s ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /** Generate a small list of long values from a seed iteration (second variant). */
    public List<Long> listMixedLongs(int seed) {
        int reverse = Integer.reverse(this.state ^ seed);
        int acc = 60327961;
        int s = reverse ^ 0x3988819;
        List<Long> out = new ArrayList<>();
        // Same clamp as listLongs: seed bounded to 0..64 elements.
        int len = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < len; i++) {
            // rev counts down from len - 1 to 0 and enters only the default case.
            int rev = len - 1 - i;
            int t = s - acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            int u = acc - ((acc | state) ^ acc & 0xd9);
            int sel = t * t & 3;
            switch (sel) {
                case 0:
                    s += Integer.rotateLeft(t, state & 0x1f) - (u - this.state);
                    break;
                case 1:
                    u += state * t + (Integer.highestOneBit(s) ^ u);
                    break;
                default:
                    u -= rev * u + (u ^ t);
            }
            int tmp = u ^ (s + t) * 107;
            for (int j = 0; j < 2; j++) {
                // Compares tmp shifted left by s's low five bits with tmp itself; the else branch
                // combines arithmetic shifts of s and t.
                if (tmp << (s & 0x1f) != tmp) {
                    s += (t + tmp) * 533;
                } else {
                    s = s >> (0x1f & this.state) ^ t >> (tmp & 0x1f);
                }
            }
            // t - t is 0, so acc simply becomes tmp.
            acc = tmp - (t - t);
            // Packs the mixed int in the high half and acc as unsigned in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) + s ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix a small int array, then insertion-sort the result: descending when
     * {@code descending} is true, ascending otherwise.
     */
    public int[] sortIntsOrder(int[] a, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327835;
        int key = bitCount ^ 0x398879b;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            key = key + v + (key ^ acc);
            // Linear combination with int wrap-around of v, mix and the previous acc.
            acc = (v + mix) * 85 + (acc + mix) * 161 - (mix + mix) * 397;
            for (int r = 0; r < 1; r++) {
                if (key - key < r) {
                    acc ^= Integer.highestOneBit(acc) ^ key;
                } else {
                    mix = key << (mix & 0x1f);
                }
            }
            // Parsed as ((mix | state) ^ (mix & 0x247)) & 3, picking one of four updates.
            int operation = ((mix | state) ^ mix & 0x247) & 3;
            switch (operation) {
                case 0:
                    mix = mix ^ acc ^ key * acc;
                    break;
                case 1:
                    key -= mix * state + state * acc;
                    break;
                case 2:
                    acc += (key + acc) * 891 - mix * acc;
                    break;
                default:
                    acc += (state | acc) ^ acc & 0x3cc ^ mix >>> (key & 0x1f);
            }
            // Each output folds a rotation of acc with mix and key.
            out[i] = Integer.rotateLeft(acc, 6) ^ mix ^ key;
        }
        // Same stable insertion sort as in sortInts.
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < k) : (out[j] > k))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Distribute the reversed chars of a string over 3 buckets and sum weights per bucket. */
    public int[] bucketCountsThree(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 60328096;
        int key = reverse ^ 0x39888a0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            // Chars are read from the end of the 64-char prefix backward.
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Signed comparison, so any negative reverse(mix) ^ mix makes the first branch run
                // on every round.
                if ((Integer.reverse(mix) ^ mix) < j) {
                    // The char is widened to int, so reverseBytes moves it into the top bytes; 'A'
                    // (0x41) becomes 0x41000000.
                    key ^= Integer.reverseBytes(c) ^ mix;
                } else {
                    acc = acc ^ key ^ mix * key;
                }
            }
            for (int j = 0; j < 3; j++) {
                // (acc ^ mix) != acc holds exactly when mix is nonzero; when mix is 0 the xor with
                // state * 0 leaves acc unchanged.
                acc ^= (acc ^ mix) != acc ? mix + acc : this.state * mix;
            }
            key = (mix | acc) ^ mix & 0x2b6 ^ (acc + mix) * 281;
            acc = key - this.state;
            // Clearing the sign bit keeps % 3 in 0..2, and each char adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 10) - key ^ mix) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Group mixed ints into 3 buckets: bucket index -> list, sorted by index. */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 60327222;
        int key = bitCount ^ 0x3988536;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap orders buckets by index 0..2, and only buckets that got at least one value
        // appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                key -= key * v - Integer.rotateRight(key, this.state & 0x1f);
                mix -= mix * key - (key + j) * 415;
            }
            int t = key - (Integer.highestOneBit(acc) ^ key);
            // sel takes the two low bits of mix rotated by acc, choosing one of four updates to t,
            // mix or acc.
            int sel = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            switch (sel) {
                case 0:
                    t ^= acc;
                    break;
                case 1:
                    mix = Integer.highestOneBit(v) ^ t;
                    break;
                case 2:
                    acc = (acc & 0x30c ^ (acc | acc)) - Integer.rotateRight(mix, this.state & 0x1f);
                    break;
                default:
                    acc = (mix + v) * 937;
            }
            // Parsed as t ^ (t + v).
            key = t ^ t + v;
            int u = mix ^ (Integer.bitCount(acc) ^ key) + (this.state ^ acc);
            // u ^ (u & 0x33f) clears those bits, so w is u & ~0x33f.
            int w = u - ((u | u) ^ u & 0x33f);
            // Parsed as (acc << (w & 0x1f)) ^ (w & ~0xec).
            mix = acc << (w & 0x1f) ^ ((w | w) ^ w & 0xec);
            int b = ((Integer.rotateLeft(acc, 9) + key ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(b, bucket);
            }
            // As in groupByBucket, the stored value is v xored with the updated key.
            bucket.add(Integer.valueOf(v ^ key));
        }
        return m;
    }
}
