/*
 * Derives deterministic digests, transforms and chunkings of strings, ints, longs, doubles, bytes,
 * arrays and string maps. Every method starts its local mixers from the public key field. No
 * method writes key or any other field, so each result depends only on key and the arguments,
 * except mixWithHelper, which also depends on Mixer2. Inputs are capped before mixing: strings at
 * 64 chars, arrays at 32 elements, matrices at 16 by 16 and generated lists at 64 entries. Null
 * strings, arrays and maps act as empty, map methods copy into insertion-ordered maps with
 * hex-tagged keys, and long results pack two 32-bit words.
 */
package app.hash128;

import app.hash83.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    /**
     * Seed read by every method. It is public and mutable, so assigning it changes all later
     * outputs of this instance.
     */
    public int key = 340285;
    public final long mixConstant;

    public HashMixer4() {
        mixConstant = 369303422L;
    }

    // hash up to 64 chars of a string with a seed
    public int hashStringWithSeed(String s, int seed) {
        // seed and key are combined before any char is read, so the same string hashed under two
        // seeds differs from the first step.
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int acc = 369304192;
        int mix = reversed ^ 0x16032280;
        String str = s == null ? "" : s;
        // Only the first 64 chars are mixed, so two strings that share a 64-char prefix hash
        // alike. A null string is read as empty.
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t;
            // Java binds & tighter than ^, so this is a signed compare of (h | mix) ^ (h & 0x1bc)
            // with h. Only the taken branch also reduces mix by t squared.
            if (((h | mix) ^ h & 0x1bc) <= h) {
                t = h ^ (h + h) * 941;
                mix -= t * t;
            } else {
                t = h ^ h - mix;
            }
            int u = mix + (acc - t);
            h = t - (t + t) * 731 + (u + acc) * 251;
            // Each char enters only here, scaled by acc. With an empty string the loop is skipped
            // and the result comes from the seeded start values alone.
            mix = u ^ c * acc;
            // mix & 0x1f keeps the shift in 0..31, which matches Java's own masking of int shift
            // counts.
            acc ^= (mix >>> (mix & 0x1f)) + (Integer.bitCount(h) ^ mix);
        }
        // Parsed as (rotateLeft(acc, 31) - mix) ^ h, because subtraction binds tighter than XOR.
        return Integer.rotateLeft(acc, 31) - mix ^ h;
    }

    // copy a map, appending a hex digest to each prefixed key
    public Map<String, String> hashMapKeysA(Map<String, String> map, String prefix) {
        // state, acc and mix carry over from entry to entry. Each key's suffix therefore depends
        // on every earlier entry in the input map's iteration order, not on the key alone.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369304093;
        int mix = bitCount ^ 0x1603221d;
        // The LinkedHashMap keeps the input's iteration order. A null map gives a new empty map,
        // not null.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then tagged like any
            // other key.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = (acc ^ Integer.rotateRight(state, key & 0x1f) - Integer.rotateRight(state, key & 0x1f))
                    - ((Integer.bitCount(state) ^ mix) - (state ^ 1));
            int u = mix | hash;
            // state is rebuilt here from the key's own hash and mix, so the state carried in from
            // the previous entry only affects t.
            state = Integer.reverse(hash) ^ mix;
            // Two passes, j = 1 then 0. Each pass either rebuilds t from mix and u, or sets state
            // to bitCount(j) ^ mix, which is mix ^ 1 on the first pass and mix on the second.
            for (int j = 1; j >= 0; j--) {
                if (state >> (state & 0x1f) <= t) {
                    t = mix & 0x25f ^ u;
                } else {
                    state = Integer.bitCount(j) ^ mix;
                }
            }
            acc = t + (key * state - (mix + mix) * 89);
            // The new key is prefix + key text + the unsigned hex of the digest, unpadded and one
            // to eight chars long. If two entries produce the same new key, the later value
            // replaces the earlier one. A null value is stored as the text null.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // chunk by rolling hash
    public List<String> splitIntoChunks(String s) {
        // Concatenating the returned chunks gives back the first 64 chars in order. Null or empty
        // input yields an empty list.
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 369303975;
        int mix = reversed ^ 0x160321a7;
        String orig = s == null ? "" : s;
        int len = Math.min(orig.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = orig.charAt(i);
            int t = state - (mix - state);
            int u = acc ^ ((state | state) ^ state & 0x22) ^ (mix >>> (mix & 0x1f)) + (mix >> (key & 0x1f));
            // sel is the low two bits of the wrapped product, so it is in 0..3. The values 2 and 3
            // share the mix += u update.
            int sel = (u + ch) * 537 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += u;
                } else {
                    u -= t << (t & 0x1f);
                }
            } else {
                u += u >>> (t & 0x1f) ^ u + mix;
            }
            int w = mix - ((Integer.bitCount(ch) ^ u) + Integer.rotateRight(mix, u & 0x1f));
            acc = u + (t - w);
            mix = w ^ Integer.rotateLeft(t, t & 0x1f) - acc * ch;
            state = t + (Integer.lowestOneBit(mix) ^ mix);
            // The char is appended before the cut test, so every chunk is non-empty and the char
            // that triggers a cut closes its chunk. A cut needs the low three bits of the digest
            // to be zero.
            sb.append(ch);
            // cut chunk when the hash hits
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The text left after the last cut becomes the final chunk. The length check keeps out an
        // empty chunk when the last char itself triggered a cut.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    // count digest over 8 buckets
    public int[] bucketCounts(String s) {
        // Always returns eight counters. For null or empty input they all stay zero.
        int state = key;
        int acc = Integer.bitCount(state) ^ 0x16032216;
        String orig = s == null ? "" : s;
        int len = Math.min(orig.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = orig.charAt(i);
            int base = acc - (Integer.lowestOneBit(state) ^ state);
            // Four rounds fold the same char and base into state. base stays fixed within the
            // char, so only state evolves across the rounds.
            for (int j = 0; j < 4; j++) {
                state = (state ^ (369304086 - key ^ state + ch)) + ((369304086 >> (base & 0x1f)) - 369304086 * base);
            }
            state += state >> (state & 0x1f);
            acc = base ^ (base + key) * 343 + (state >> (key & 0x1f)) ^ 0x7377386c;
            // Clearing the sign bit before % 8 keeps idx in 0..7. A negative value would otherwise
            // give a negative index.
            int idx = ((Integer.rotateLeft(369304086, 9) - acc ^ state) & 0x7fffffff) % 8;
            // Each char adds 1 to 4 to one bucket, taken from acc's low two bits. The counters
            // therefore sum to between len and 4 * len, so a three-char string totals 3 to 12.
            out[idx] += (acc & 3) + 1;
        }
        return out;
    }

    // complex transform ints
    public int[] scrambleInts(int[] arr) {
        // The output length is min(arr.length, 32), or zero for null. Each output depends on its
        // element and, through state, acc and mix, on every earlier element.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369304353;
        int mix = bitCount ^ 0x16032321;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] ans = new int[len];
        for (int i = 0; i < len; i++) {
            // twist is a fresh three-slot buffer for each element. The loop below folds all three
            // slots into acc.
            int[] twist = new int[3];
            int v = arr[i];
            int shift = mix & 0x1f;
            int t = acc ^ (mix >>> shift) + (mix + v) * 121;
            // mix - mix is zero, so the last term is t * t, which wraps on overflow.
            state = state + (state - mix) + (mix + key - (mix + key) * 405) + (mix - mix + t * t);
            acc = t * key;
            twist[0] = (state | v) ^ state & 0x12b;
            int u = state + acc;
            twist[1] = u;
            twist[2] = u * 593;
            for (int j = 0; j < 3; j++) {
                acc = (Integer.reverseBytes(state) ^ mix) - (acc + twist[j]);
            }
            // Parsed as (state + mix) & 3. A value of 0 folds state into acc, 1 subtracts from
            // acc, 2 rotates acc into mix and 3 adjusts state.
            int sel = state + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= v + acc ^ ((state | state) ^ state & 0xe6);
                    } else {
                        mix += Integer.rotateLeft(acc, shift);
                    }
                } else {
                    acc -= v * mix ^ (state ^ acc);
                }
            } else {
                acc ^= state;
                acc -= Integer.rotateRight(state, key & 0x1f);
            }
            // The three running values carry on to the next element, so reordering the inputs
            // changes every later output.
            ans[i] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }
        return ans;
    }

    // chunk the reversed string by rolling hash
    public List<String> splitReversedChunks(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 369303431;
        int mix = reversed ^ 0x16031f87;
        // Only the first min(length, 64) chars are read, from last to first. For a 100-char string
        // the indices run 63 down to 0, and the chunks concatenate to that prefix reversed.
        String orig = s == null ? "" : s;
        int len = Math.min(orig.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = orig.charAt(idx);
            mix += Integer.rotateRight(acc, mix & 0x1f);
            state += (mix + acc) * 361;
            acc ^= mix << (c & 0x1f) ^ state - acc;
            for (int j = 1; j >= 0; j--) {
                state = state + mix ^ ((mix | mix) ^ mix & 0x39d);
                acc ^= acc - j;
            }
            // As in splitIntoChunks, the char joins the chunk before the cut test. Here a cut
            // needs bits 1 and 2 of the digest to be zero (mask 6), and bit 0 is ignored.
            sb.append(c);
            // trigger cut
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Trailing text after the last cut is kept as a final, non-empty chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // simple "mixer"
    public int mixInt(int x) {
        // Output depends only on x and key. The work is fixed, with no loop that depends on the
        // input.
        int h = key ^ x;
        int bitCount = Integer.bitCount(h);
        int acc = 369304300;
        int mix = bitCount ^ 0x160322ec;
        for (int i = 0; i < 2; i++) {
            if (h - h > mix) {
                mix = (h | x) ^ h & 0x30d;
            } else {
                // acc - key * acc equals acc * (1 - key) modulo 2^32.
                acc -= key * acc;
            }
        }
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int t = mix - (rotated ^ (mix + key) * 63);
        int u = acc ^ ((acc + acc) * 289 ^ ((h | h) ^ h & 0x158)) ^ (key + t) * 91 ^ Integer.rotateRight(t, h & 0x1f);
        int w = u + (((t | u) ^ t & 0xfe) - (h ^ t));
        // Parsed as ((h | x) ^ (h & 0x84)) < x, a signed compare. One branch reworks w and t, the
        // other only h, and the return mixes all three.
        if (((h | x) ^ h & 0x84) < x) {
            w ^= (key | t) ^ t & 0x1da ^ ((w | key) ^ w & 0x336);
            t -= Integer.rotateRight(h, x & 0x1f) - (Integer.highestOneBit(h) ^ t);
        } else {
            h += (t | w) ^ t & 0x1b7;
        }
        // final combine
        return Integer.rotateLeft(w, 21) ^ h ^ t;
    }

    // hash longs
    public long hashLongs(long[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 369304057;
        int mix = reversed ^ 0x160321f9;
        // Up to 32 longs are folded into one long. A null or empty array returns the packing of
        // the start values.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // This is the same fold as Long.hashCode, high word XOR low word. For v = (1L << 32) |
            // 1 the fold is 0, and swapping a value's two halves gives the same fold.
            int folded = (int) (v ^ v >>> 32);
            mix -= Integer.rotateLeft(mix, mix & 0x1f) + (acc >> (key & 0x1f));
            // Four rounds. Each either subtracts a folded-value term from mix or resets mix to key
            // * state, chosen by a signed compare of an overflowing product.
            for (int k = 0; k < 4; k++) {
                if ((mix + state) * 195 < mix) {
                    mix -= (mix + folded) * 789 - acc * mix;
                } else {
                    mix = key * state;
                }
            }
            acc = mix ^ folded;
            state = (state ^ (state >> (0x1f & key) ^ ((folded | state) ^ state & 0x39b))) + (mix >> (acc & 0x1f));
        }
        // Groups as ((long) X << 32) ^ (acc & 0xffffffffL). The high word is the rotated combine,
        // and the low word is acc zero-extended, because the mask stops sign extension from
        // filling the high bits.
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // hash map keys type B
    public Map<String, String> hashMapKeysB(Map<String, String> map, String pre) {
        // As in hashMapKeysA, the running values carry across entries, so a key's suffix depends
        // on its position and on all earlier keys.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369304049;
        int mix = bitCount ^ 0x160321f1;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four passes, i = 3 down to 0. Each either grows acc by an unsigned shift of itself
            // or folds state's lowest set bit into mix, chosen by the signed, wrapped product
            // (state + i) * 689.
            for (int i = 3; i >= 0; i--) {
                if ((state + i) * 689 <= acc) {
                    acc += acc >>> (key & 0x1f);
                } else {
                    mix = (mix ^ Integer.lowestOneBit(state)) + (acc >>> (mix & 0x1f));
                }
            }
            int t = state ^ kh + acc - (Integer.bitCount(state) ^ state);
            mix += t + acc ^ acc * mix;
            for (int j = 0; j < 3; j++) {
                int shift = t & 0x1f;
                // acc >>> shift is compared with 21 on each pass. While it differs t is reworked;
                // otherwise mix is.
                if (acc >>> shift != 21) {
                    t ^= (t + t) * 989 - ((mix | t) ^ mix & 0x38b);
                } else {
                    mix -= Integer.rotateLeft(acc, shift) - key * acc;
                }
            }
            acc -= t * mix;
            state = t ^ (Integer.rotateLeft(mix, t & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc));
            int fl = Integer.rotateLeft(acc, 18) + mix ^ state;
            // Same key format as the other map methods. A clash on the new key keeps only the last
            // value.
            String newKey = prefix + k + Integer.toHexString(fl);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // mix alt with another class
    public int mixWithHelper(int seed) {
        // A new Mixer2 is built on every call, and its mixSingle(seed) result is mixed instead of
        // seed itself, so the output follows whatever that call returns.
        Mixer2 m2 = new Mixer2();
        int v = m2.mixSingle(seed);
        int h = key ^ v;
        int reversed = Integer.reverse(h);
        int acc = 369304196;
        int mix = reversed ^ 0x16032284;
        // Parsed as (mix * key) & 3. The values 2 and 3 share the shift of h into mix.
        int sel = mix * key & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix ^= h << (h & 0x1f);
            } else {
                acc = 369304196 - h ^ h >>> (mix & 0x1f);
            }
        } else {
            h += 369304196 - v + (0x16032284 ^ h);
        }
        int t = v * h ^ acc;
        int u = mix - ((mix ^ h) - (mix + h) * 617);
        int w = h - ((u ^ h) + ((key | h) ^ h & 0x27b));
        int z = u ^ (Integer.reverseBytes(u) ^ u) - (Integer.reverseBytes(t) ^ t);
        return Integer.rotateLeft(t, 21) ^ w ^ z;
    }

    // scale doubles by a hash-derived factor
    public double[] scaleDoubles(double[] a) {
        // Each output is the input times a factor in 1..128, divided by |mix| + 1. The divisor is
        // at least 1, so the magnitude never exceeds 128 times the input's, zero stays zero and
        // NaN stays NaN.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369303946;
        int mix = bitCount ^ 0x1603218a;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern. 1.0 and 2.0 both give bits
            // 0, so at the same position their outputs differ only through the final multiply.
            int bits = (int) Double.doubleToLongBits(a[i]);
            state ^= acc ^ state ^ ((state | state) ^ state & 0x1c1);
            if ((acc ^ mix) < mix) {
                acc = mix ^ state ^ mix + state;
            } else {
                state -= mix + state + (key + state);
            }
            acc ^= mix ^ acc;
            for (int i2 = 2; i2 >= 0; i2--) {
                acc ^= acc ^ state ^ (mix + bits) * 929;
                mix ^= (state + i2) * 965;
            }
            mix = state - bits;
            // (x & 0x7f) + 1.0 gives 1..128. Math.abs runs on the double copy of mix, so
            // Integer.MIN_VALUE yields a positive divisor.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // weird int combine
    public int combineInts(int x, int y) {
        // x and y both enter through h = y ^ x ^ key. Later steps also read x alone, so swapping
        // the arguments can change the result.
        int h = y ^ x ^ key;
        int reversed = Integer.reverse(h);
        int acc = 369303737;
        int mix = reversed ^ 0x160320b9;
        int t;
        if (Integer.rotateLeft(mix, key & 0x1f) >= h) {
            t = mix + ((h | x) ^ h & 0x1fa);
            acc = 369303737 + (Integer.rotateLeft(t, key & 0x1f) ^ t - key);
        } else {
            t = mix * h;
        }
        int shift = t & 0x1f;
        int u = acc + ((h + h) * 355 ^ Integer.rotateRight(t, shift));
        for (int j = 0; j < 1; j++) {
            int w = h - ((h ^ x) + (Integer.highestOneBit(x) ^ t));
            h = w + ((t + w) * 635 + (Integer.bitCount(w) ^ w));
        }
        int z = h + ((u | u) ^ u & 0x212);
        // Parsed as z ^ (rotateLeft(u, 14) - (((u + t) - (z >>> shift)) ^ t)), because - binds
        // tighter than ^.
        return z ^ Integer.rotateLeft(u, 14) - (u + t - (z >>> shift) ^ t);
    }

    // ints to ints
    public int[] mixIntArray(int[] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369304332;
        int mix = bitCount ^ 0x1603230c;
        // The output length is min(length, 32). The two inner loops run a fixed 3 and 4 rounds and
        // never read v, so the element enters only through t.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                acc += state * mix - (key + state) * 627;
                // mix ^ mix is zero, so mix becomes the negation of its own rotation.
                mix = (mix ^ mix) - Integer.rotateRight(mix, state & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                mix ^= (mix + state) * 235 - state * state;
            }
            int t = mix >> (mix & 0x1f) ^ (v + acc) * 833;
            // u equals acc, since acc ^ acc is zero.
            int u = acc ^ (acc ^ acc);
            state = t ^ t * u - (Integer.reverse(t) ^ mix);
            acc = u + (mix >>> (state & 0x1f));
            // Parsed as (rotateLeft(acc, 6) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        return out;
    }

    // keys with prefix digest C
    public Map<String, String> hashMapKeysC(Map<String, String> map, String pre) {
        // The key text never reaches the digest. The suffix depends only on key and the entry's
        // position, so the n-th entry of any map gets the same suffix.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369304214;
        int mix = bitCount ^ 0x16032296;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Two passes, i = 2 then 1. Each either rebuilds acc or XORs a rotation of acc into
            // mix, chosen by a signed overflowing compare.
            for (int i = 2; i > 0; i--) {
                if ((mix + i) * 533 < mix) {
                    acc = (state ^ acc) - (acc + key) * 953;
                } else {
                    mix ^= Integer.rotateRight(acc, state & 0x1f) ^ key * state;
                }
            }
            int tmp = acc - ((acc ^ mix) - (key + acc) * 775);
            mix -= Integer.reverse(state) ^ tmp;
            acc = tmp + ((mix + tmp) * 119 + ((key | tmp) ^ tmp & 0x249));
            // Two rounds of state = u - (u + j) * 43, where u = state * acc.
            for (int j = 0; j < 2; j++) {
                int u = state * acc;
                state = u - (u + j) * 43;
            }
            int w = state + (acc ^ mix);
            state = w - (acc * w - (w + acc));
            int r = Integer.rotateLeft(acc, 19) - mix ^ state;
            // The new key is prefix + key text + unsigned hex. Clashing new keys keep the last
            // value.
            String nk = prefix + k + Integer.toHexString(r);
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    // positional accumulate longs
    public long[] accumulateLongs(int[] arr) {
        // out[i] is the XOR of the packed words for elements 0..i. out[0] is the first packed
        // word, and each later entry differs from the one before by exactly its element's word.
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 369303844;
        int mix = reversed ^ 0x16032124;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = state ^ (key + mix) * 881;
            acc += (acc >>> (v & 0x1f)) + (t + v) * 883;
            mix ^= (t + mix) * 25 + (mix + mix);
            state = t - (((mix | t) ^ mix & 0x113) + (t + mix) * 569);
            for (int j = 0; j < 3; j++) {
                // Compares wrapped int sums. On each of three passes this chooses between squaring
                // mix and a shift-based update.
                if (state + acc == mix) {
                    mix = mix * mix + (acc ^ v);
                } else {
                    mix ^= mix + state + (state >>> (mix & 0x1f));
                }
            }
            // Packed as in hashLongs: the high word is the rotated combine, the low word is acc
            // zero-extended.
            total ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // sequence generation with stepper
    public List<Long> generateLongSequence(int seed) {
        // Produces min(64, max(0, seed)) longs. A seed of 0 or below gives an empty list, 10 gives
        // ten and 100 is capped at 64. The seed also enters the mixing through h.
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 369303810;
        int mix = reversed ^ 0x16032102;
        List<Long> out = new ArrayList<>();
        int reps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < reps; i++) {
            int t = acc + ((mix + acc) * 129 ^ Integer.rotateLeft(mix, key & 0x1f)) ^ (mix + i) * 765;
            for (int j = 1; j >= 0; j--) {
                // A signed test. For j = 0 it asks whether t is non-negative; for j = 1 it asks
                // whether the wrapped t - 1 is at least 1.
                if (t - j >= j) {
                    mix += h - t;
                } else {
                    h += j;
                }
            }
            int u = t - ((mix + t) * 701 - (h >> (h & 0x1f)));
            acc = u - (mix - 1 - (u + 1) * 569);
            int w = mix ^ h - i;
            int z = Integer.lowestOneBit(acc) ^ w;
            // highestOneBit(i) is 0 for i = 0; otherwise it is the largest power of two not above
            // i, for example 4 for i = 6.
            mix = w ^ Integer.highestOneBit(i) ^ z;
            out.add((long) (Integer.rotateLeft(acc, 21) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // transform ints with shifting and rotating steps
    public int[] transformInts(int[] arr) {
        // Only acc and mix carry from element to element. t is rebuilt each time from arr[i] +
        // acc.
        int reversed = Integer.reverseBytes(key);
        int acc = 369304335;
        int mix = reversed ^ 0x1603230f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int t = arr[i] + acc;
            Integer.bitCount(t);
            for (int j = 0; j < 4; j++) {
                // Each round subtracts t shifted right by its own low five bits. For t = 8 the
                // shift is 8 and 8 >> 8 is 0, so t stays 8.
                t = (t - (t >> (t & 31)));
            }
            for (int j = 2; j > 0; j--) {
                // Signed compare. Each of the two passes grows acc or XORs into mix.
                if (t - acc >= acc) {
                    acc += Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    mix ^= acc * j + Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            mix = rotated - ((Integer.reverse(rotated) ^ rotated) - ((t | t) ^ t & 0xab));
            // Parsed as t ^ rotateLeft(acc, 3) ^ mix, giving one output per element.
            out[i] = t ^ Integer.rotateLeft(acc, 3) ^ mix;
        }
        return out;
    }

    // mix two ints into a long through Euclid's gcd
    public long euclidMix(int a, int b) {
        // t0 through t6 are derived from h, a and key before the gcd. h & 0xFF and t6 & 0xFF add
        // 0..255 to the two operands.
        int h = a ^ b ^ key;
        int mix = Integer.reverse(h) ^ 0x16032336;
        int t0 = mix ^ mix * 369304374;
        int t1 = 369304374 + (t0 + h - (t0 - key));
        int t2 = h - t0 + (Integer.highestOneBit(t0) ^ t1);
        int t3 = t1 - Integer.rotateLeft(h, key & 0x1f);
        int t4 = (h - h ^ t2 + t2 * t2) - (h + h - (h ^ a));
        int t5 = t4 - ((Integer.bitCount(t3) ^ t4) - (Integer.lowestOneBit(h) ^ t4));
        int t6 = t3 >> (t3 & 0x1f) ^ Integer.rotateRight(h, a & 0x1f);

        // biased to stay positive and non-zero
        long gA = Math.abs((long) a) + (h & 0xFF) + 1L;
        // Both operands are at least 1 because of the + 1L. Math.abs on the widened long keeps
        // Integer.MIN_VALUE positive (2147483648), so the loop never divides by zero.
        long gB = Math.abs((long) b) + (t6 & 0xFF) + 1L;

        // Euclid's loop. For gA = 14 and gB = 21 it steps to (21, 14), (14, 7) and (7, 0), leaving
        // gA = 7, the gcd, which is at least 1.
        while (gB != 0) {
            long r = gA % gB;
            gA = gB;
            gB = r;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative value also
        // flips all upper 32 bits of the gcd.
        return gA ^ (h ^ Integer.rotateLeft(t6, 2) - t5);
    }

    // alternative euclid with different hash prelude
    public long euclidMixAlt(int a, int b) {
        // Same shape as euclidMix with a different prelude. The gcd operands get offsets of w &
        // 0xFF and t & 0xFF, each 0..255.
        int reversed = Integer.reverse(a ^ b ^ key);
        int acc = 369303540;
        int mix = reversed ^ 0x16031ff4;
        int high = Integer.highestOneBit(key) ^ 0x16031ff4;
        // Signed compare that picks whether mix or acc is adjusted by the fixed start value.
        if ((Integer.reverseBytes(1) ^ mix) <= 10) {
            mix -= 369303540;
        } else {
            acc = 0x16031ff4 ^ Integer.rotateLeft(369303540, 20);
        }
        int t = acc - (Integer.reverse(acc) ^ mix);
        int u = high + (mix - mix ^ ((mix | t) ^ mix & 0x2a8));
        int w = u ^ u >> (a & 0x1f);
        // Three rounds. Each grows mix from a and subtracts from t a rotation of t by mix's low
        // five bits.
        for (int j = 0; j < 3; j++) {
            mix ^= (mix + a) * 473;
            t -= Integer.rotateLeft(t, mix & 0x1f);
        }

        // gcd of the biased values
        long aU = Math.abs((long) a) + (w & 0xFF) + 1L;
        // Both operands are at least 1, so the remainder loop ends with aU as their gcd.
        long bU = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (bU != 0) {
            long r = aU % bU;
            aU = bU;
            bU = r;
        }
        // mixing conclusion
        return aU ^ (mix ^ (Integer.rotateLeft(t, 20) ^ w));
    }

    // accumulate running longs with state from hash of ints
    public long[] accumulateRunningLongs(int[] arr) {
        // states[i] is the sum of the packed words for elements 0..i, added as longs that wrap on
        // overflow. This is a running total, not the XOR chain of accumulateLongs.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369303695;
        int mix = bitCount ^ 0x1603208f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] states = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int s = arr[i];
            int t = state ^ mix + mix;
            acc -= (acc ^ key) + ((acc | key) ^ acc & 0x1f5);
            int prod = t * mix;
            // sel is the low two bits of the wrapped product t * mix. A value of 0 folds that
            // product into acc, 1 rotates acc by the element's low bits, 2 reworks t and 3 adds
            // key and t to acc.
            int sel = prod & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += key + t;
                    } else {
                        t -= acc - mix + (key + t) * 395;
                    }
                } else {
                    acc -= Integer.rotateLeft(acc, s & 0x1f) - (t ^ t);
                }
            } else {
                acc ^= prod;
            }
            state = t * key - (Integer.bitCount(acc) ^ mix);
            run += (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            states[i] = run;
        }
        return states;
    }

    // bytes xor
    public byte[] xorBytes(byte[] data, int seed) {
        // Produces min(length, 32) bytes. b is sign-extended wherever it is mixed in, so byte 0x80
        // enters as -128.
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int acc = 369304278;
        int mix = bitCount ^ 0x160322d6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = ((acc | key) ^ acc & 0x1d) - (mix + acc);
            if (((acc | h) ^ acc & 0xc2) <= acc) {
                t ^= ((t | h) ^ t & 0x3d6) + (t >>> (acc & 0x1f));
            } else {
                acc = h ^ Integer.lowestOneBit(key);
            }
            acc -= (t ^ key) - (acc ^ b);
            // Parsed as (t - acc) & 3, choosing one of four updates to h or t.
            int sel = t - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= acc - key ^ acc + b;
                    } else {
                        t += acc >>> (b & 0x1f);
                    }
                } else {
                    t += (Integer.bitCount(h) ^ t) - (t >> (key & 0x1f));
                }
            } else {
                t -= acc << (t & 0x1f);
            }
            mix = acc + b ^ b + h ^ t;
            // The byte cast keeps only the low eight bits of rotateLeft(acc, 9) ^ h ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ h ^ mix);
        }
        return out;
    }

    // hash long array (similar to hashLongs but different mixing)
    public long hashLongArray(long[] arr) {
        // Uses the same Long.hashCode-style fold and the same word packing as hashLongs, with
        // different mixing steps.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369303542;
        int mix = bitCount ^ 0x16031ff6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            int t = (acc | state) ^ state & 0x8f ^ mix + lo;
            int rotated = Integer.rotateRight(state, lo & 0x1f);
            mix += rotated + (mix - key);
            int u = state - (mix ^ mix);
            acc = t ^ (u ^ u) + (u - key);
            // state is reset to an arithmetic shift of mix. Its previous value reaches the next
            // element only through mix and acc.
            state = mix >> (acc & 0x1f);
            parts[0] = (mix + acc) * 723;
            parts[1] = (key | mix) ^ mix & 0x1b6;
            for (int k = 0; k < 2; k++) {
                acc -= (parts[k] ^ mix) + (mix ^ acc);
            }
        }
        // High word is (rotateLeft(acc, 25) + mix) ^ state; low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // mix ints with different seed flavor
    public int[] mixIntsAlt(int[] arr) {
        // Only the highest set bit of each element is read. Arrays whose elements share highest
        // bits position by position, such as 5 and 6 (both 4), give identical outputs.
        int state = key;
        int acc = 0x16032134 ^ Integer.reverseBytes(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int t = (Integer.highestOneBit(arr[i]) ^ acc) - (((state | acc) ^ state & 0x38b) + key * acc);
            // sel comes from acc rotated by its own low five bits, not from the element.
            int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = key * acc;
                    } else {
                        state -= key + state;
                    }
                } else {
                    // acc += acc - state doubles acc and subtracts state.
                    acc += acc - state;
                }
            } else {
                t -= state - t + (acc + t);
            }
            acc -= state ^ state ^ acc - acc;
            out[i] = Integer.rotateLeft(t, 30) - acc ^ state;
        }
        return out;
    }

    // long generator with branching on seed
    public List<Long> generateLongList(int seed) {
        // The list length is clamped to 0..64 from seed, as in the other generators.
        int h = key ^ seed;
        int mix = Integer.bitCount(h) ^ 0x160322a2;
        List<Long> out = new ArrayList<>();
        int reps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < reps; i++) {
            int t = h + (369304226 << (h & 0x1f));
            // sel depends only on mix, not on i or t.
            int sel = (369304226 + mix) * 329 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= t + t - (t + i) * 337;
                    } else {
                        t += (key | 0x160322a2) ^ 0x22;
                    }
                } else {
                    t += (t | t) ^ t & 0x296;
                }
            } else {
                mix += mix * 369304226 - key * mix;
            }
            int u = mix ^ i;
            mix = mix - (u - (mix >>> (key & 0x1f))) + key;
            h = t - (Integer.lowestOneBit(key) ^ mix);
            // The low word of every entry is the same constant masked to 32 bits. Only the high
            // word varies, through mix and h.
            out.add((long) (Integer.rotateLeft(369304226, 17) + mix ^ h) << 32 ^ 369304226 & 0xffffffffL);
        }
        return out;
    }

    // hash up to 64 chars of a string, last char first, with a seed
    public int hashReversedStringWithSeed(String s, int seed) {
        // Reads the first min(length, 64) chars from last to first, so a 70-char string is read
        // from index 63 down to 0. Null counts as empty.
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int acc = 369304105;
        int mix = reversed ^ 0x16032229;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Parsed as (h << (h & 0x1f)) & 3. Any shift of 2 or more makes sel 0, and a shift of
            // 1 gives 0 or 2.
            int sel = h << (h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= key + h;
                    } else {
                        h = Integer.rotateLeft(acc, c & 0x1f) + (h ^ mix);
                    }
                } else {
                    mix ^= (h + acc) * 579 - (acc + acc);
                }
            } else {
                h = acc * acc;
            }
            int t = mix + ((mix >> (c & 0x1f)) - (mix ^ c));
            int u = t + (h * acc - acc * t);
            int w = acc ^ (c ^ h) - (acc ^ h);
            mix = u - ((u >> (w & 0x1f)) + (w + h));
            // acc is replaced, not updated: it becomes mix rotated right by mix's own low bits.
            acc = Integer.rotateRight(mix, mix & 0x1f);
        }
        return Integer.rotateLeft(acc, 27) + mix ^ h;
    }

    // hash map keys type D
    public Map<String, String> hashMapKeysD(Map<String, String> map, String prefix) {
        // The running values carry across entries, and each key's String hash enters at the acc
        // update.
        int state = key;
        int reversed = Integer.reverse(state);
        int acc = 369304159;
        int mix = reversed ^ 0x1603225f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            mix += Integer.rotateLeft(state, key & 0x1f);
            int t = state + (Integer.rotateLeft(mix, acc & 0x1f) + mix * mix);
            acc += (mix + acc) * 561 - (hash + t);
            state = (t ^ ((mix | t) ^ mix & 0x1b4) + (acc + acc)) + (mix + mix);
            for (int j = 2; j > 0; j--) {
                // Two passes. Each either adds a wrapped (acc + mix) * 883 term to acc or resets
                // acc to mix - key.
                if ((acc + acc) * 483 >= acc) {
                    acc += (acc + mix) * 883;
                } else {
                    acc = mix - key;
                }
            }
            // Parsed as ((state | mix) ^ (state & 0x144)) & 3. The values 2 and 3 share the XOR
            // update of acc.
            int sel = ((state | mix) ^ state & 0x144) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= (state + mix) * 437 + (state ^ mix);
                } else {
                    mix -= state - state ^ mix + acc;
                }
            } else {
                acc -= (key | mix) ^ mix & 0x303;
            }
            // The new key is prefix + key text + unsigned hex of (rotateLeft(acc, 30) + mix) ^
            // state. A clash keeps the last value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 30) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // last index whose digest matches the target, or -1
    public int findIndexOf(int[] arr, int target) {
        // target is folded into h, so the digests change with the target, and each digest is then
        // compared with target itself.
        int h = key ^ target;
        int reversed = Integer.reverse(h);
        int acc = 369304029;
        int mix = reversed ^ 0x160321dd;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = h & 0x1f;
            int t = (h >>> (mix & 0x1f)) - Integer.rotateRight(h, shift);
            acc = (acc + v) * 517 ^ (t + v) * 333 ^ (Integer.reverseBytes(v) ^ h);
            int u = acc >> (acc & 0x1f);
            mix = u - (t & 0x184 ^ (t | acc));
            h += Integer.rotateLeft(mix, shift) - u;
            for (int j = 0; j < 3; j++) {
                // Signed compare of the overflowing product mix * h with 21.
                if (mix * h >= 21) {
                    acc -= key ^ acc;
                } else {
                    mix ^= acc >> (h & 0x1f);
                }
            }
            // result is overwritten on each match, so the last matching index wins. With no match,
            // or a null or empty array, -1 is returned, and elements past index 31 are never
            // checked.
            if ((Integer.rotateLeft(acc, 25) + mix ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    // scramble ints through a four-part inner mix
    public int[] scrambleIntArray(int[] arr) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 369304407;
        int mix = reversed ^ 0x16032357;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t;
            // Parsed as ((acc | state) ^ (acc & 0x159)) >= 23. The result decides whether t comes
            // from state or from key and mix.
            if (((acc | state) ^ acc & 0x159) >= 23) {
                t = state ^ state >> (v & 0x1f);
            } else {
                t = key * mix + (acc ^ key);
            }
            // parts is rebuilt for each element from the new state, mix and u, then folded into
            // mix in order 0..3.
            int[] parts = new int[4];
            int u = t - v + (Integer.reverseBytes(v) ^ t);
            state = t - (mix ^ t ^ (t + mix) * 493);
            parts[0] = mix ^ state;
            parts[1] = (state | mix) ^ state & 0x62;
            parts[2] = mix - u;
            parts[3] = u + state;
            for (int j = 0; j < 4; j++) {
                mix += u * mix - (parts[j] ^ state);
            }
            acc = u + (mix + v - ((state | key) ^ state & 0xdc));
            int w = mix - v;
            mix = w + (acc + state ^ key + w);
            // Parsed as (rotateLeft(acc, 26) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        return out;
    }

    // gcd mix of two ints into a long
    public long gcdMix(int a, int b) {
        // Third gcd variant. h and g set the 0..255 offsets added to |a| and |b| before the loop.
        int h = a ^ b ^ key;
        int mix = Integer.reverseBytes(h) ^ 0x16032212 ^ h ^ Integer.rotateLeft(369304082, h & 0x1f);
        int g = (0x16032212 ^ (Integer.bitCount(mix) ^ h) - (Integer.highestOneBit(h) ^ mix)) - (h - a);
        // Parsed as (h ^ (h & 0x107)) == g, since h | h is h. Only one of h and mix is adjusted.
        if (((h | h) ^ h & 0x107) == g) {
            h -= Integer.rotateRight(h, g & 0x1f);
        } else {
            mix += Integer.rotateLeft(g, g & 0x1f);
        }
        int t = mix ^ g * h + (h + a) * 419;
        // gcd-ish reduce
        long gA = Math.abs((long) a) + (h & 0xFF) + 1L;
        long gB = Math.abs((long) b) + (g & 0xFF) + 1L;
        // The loop works on copies, so gA and gB keep their starting values.
        long aa = gA;
        long bb = gB;
        // Ends with aa as the gcd, at least 1, because both operands start at 1 or more.
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // combine conclusion
        return aa ^ (h ^ Integer.rotateLeft(g, 21) + t);
    }

    // scale doubles, alternative mixing
    public double[] scaleDoublesAlt(double[] arr) {
        // Same output form as scaleDoubles: the input times a 1..128 factor, over |mix| + 1. Zero
        // stays zero and NaN stays NaN.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369303959;
        int mix = bitCount ^ 0x16032197;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            mix -= (mix << (acc & 0x1f)) - state * bits;
            // Four rounds. acc takes mix shifted by the value's low five bits, and state subtracts
            // its own rotation.
            for (int i2 = 0; i2 < 4; i2++) {
                acc ^= mix >> (bits & 0x1f);
                state -= Integer.rotateLeft(state, key & 0x1f);
            }
            for (int i2 = 0; i2 < 3; i2++) {
                state = state - (acc - bits) + (acc + acc) * 197;
            }
            int t = bits + state - (state ^ Integer.reverse(key));
            state = t + t;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // alternative single int mixer
    public int mixIntAlt(int x) {
        // Mixes one int with key through a four-way branch followed by a two-way branch.
        int h = key ^ x;
        int bitCount = Integer.bitCount(h);
        int acc = 369304260;
        int mix = bitCount ^ 0x160322c4;
        int t = h + (369304260 + h + Integer.rotateLeft(mix, 4));
        // sel depends only on mix, which comes from the bit count of h. Inputs whose key ^ x has
        // the same bit count take the same first branch.
        int sel = (mix + 369304260) * 175 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix -= 728291112;
                } else {
                    acc = t + t;
                }
            } else {
                t -= (key + 369304260) * 127 + (mix << 4);
            }
        } else {
            acc = 369304260 - (mix >>> 4 ^ Integer.rotateLeft(mix, 4));
        }
        int u;
        // Signed compare of t ^ x with t. It selects how u is built from acc, mix and t.
        if ((t ^ x) <= t) {
            mix += (key + mix) * 307;
            u = (Integer.reverseBytes(x) ^ mix) + (acc ^ mix);
        } else {
            u = (Integer.lowestOneBit(key) ^ t) + acc;
        }
        int w = u + u * u;
        int z = t - ((w | w) ^ w & 0x1db);
        int y = w + (((mix | w) ^ mix & 0x1b1) - (mix - w));
        // Parsed as (rotateLeft(..., 12) - mix) ^ z.
        return Integer.rotateLeft(y + ((mix << (key & 0x1f)) - Integer.rotateRight(y, z & 0x1f)), 12) - mix ^ z;
    }

    // alternative two-int combine
    public int combineIntsAlt(int x, int y) {
        // x and y enter through h = y ^ x ^ key, and x's low five bits also set the rotation of t.
        int h = y ^ x ^ key;
        int mix = Integer.bitCount(h) ^ 0x1603235f;
        int t = 369304415 + ((key | h) ^ h & 0x11a);
        int u = h ^ ((t | t) ^ t & 0x300);
        int rotated = Integer.rotateLeft(t, x & 0x1f) ^ t;
        int w = rotated + (u ^ key ^ ((u | mix) ^ u & 0xcc)) - (u + mix + (u - key));
        for (int j = 0; j < 4; j++) {
            u ^= key + w;
        }
        // Parsed as rotateLeft(w, 4) ^ u ^ mix.
        return Integer.rotateLeft(w, 4) ^ u ^ mix;
    }

    // map each char to a printable char in the range 32..95
    public String encodePrintable(String s) {
        // Returns one char for each of the first 64 input chars. Each is 32 + (digest & 0x3f), so
        // it lies in 32..95: a masked 0 gives a space and 63 gives an underscore.
        int state = key;
        int acc = 0x1603228a ^ Integer.bitCount(state);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            char c = str.charAt(i);
            int rotated = Integer.rotateLeft(acc, c & 0x1f);
            parts[0] = Integer.rotateRight(rotated, rotated & 0x1f);
            parts[1] = Integer.bitCount(c) ^ acc;
            // Two rounds fold both parts into rotated. The unsigned shift is set by state's low
            // five bits.
            for (int j = 0; j < 2; j++) {
                rotated += (rotated >>> (state & 0x1f)) - (acc - parts[j]);
            }
            int t = acc - (acc + rotated);
            acc = t - (c * rotated - key * t);
            sb.append((char) (((Integer.rotateLeft(rotated, 31) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // hash map keys type E
    public Map<String, String> hashMapKeysE(Map<String, String> map, String prefix) {
        // As in hashMapKeysC, the key text never reaches the digest. The suffix depends only on
        // key and the entry's position.
        int state = key;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        int acc = 369304202;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            acc ^= acc * key + (state + acc);
            state = acc << (key & 0x1f);
            // Signed compare of rotated, shifted by its own low bits, with 30. The result picks
            // whether acc or state is reworked.
            if (rotated << (rotated & 0x1f) < 30) {
                acc ^= (key ^ rotated) + (Integer.reverseBytes(acc) ^ state);
            } else {
                state ^= state + acc;
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 28) + rotated ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // chunk the reversed string into an array
    public String[] splitReversedToArray(String s) {
        // Reverses the first 64 chars as splitReversedChunks does, but the cut test reads only bit
        // 2 (mask 4). Null or empty input gives a zero-length array.
        int reversed = Integer.reverseBytes(key);
        int acc = 369304408;
        int mix = reversed ^ 0x16032358;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = (mix + c) * 437;
            int u = t - (((mix | t) ^ mix & 0xab) - ((key | t) ^ t & 0x1a9));
            acc -= (mix | acc) ^ mix & 0x2f5;
            // Three passes. u does not change in the loop, so every pass uses the same shift.
            for (int j = 3; j > 0; j--) {
                int shift = u & 0x1f;
                if (Integer.rotateLeft(acc, shift) < acc) {
                    acc = Integer.rotateLeft(acc, shift) - Integer.rotateRight(mix, shift);
                } else {
                    mix ^= mix + u;
                }
            }
            int w = u - ((acc | acc) ^ acc & 0x31d);
            mix += (acc ^ c) - Integer.rotateRight(acc, w & 0x1f);
            // Parsed as (mix * key) & 3. Each value replaces or adjusts mix or w.
            int sel = mix * key & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix = Integer.rotateLeft(acc, acc & 0x1f);
                } else if (sel == 2) {
                    mix = acc >>> (key & 0x1f);
                } else if (sel != 3) {
                    mix ^= mix - acc - (w - c);
                } else {
                    w = Integer.rotateRight(acc, mix & 0x1f);
                    w += mix * c;
                }
            } else {
                w += Integer.highestOneBit(w) ^ mix;
            }
            // The char is appended before the cut test, so no chunk is empty.
            sb.append(c);
            if (((Integer.rotateLeft(acc, 14) - mix ^ w) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a presized array returns the chunks in order.
        return out.toArray(new String[out.size()]);
    }

    // mix two ints into one
    public int mixPair(int x, int y) {
        // x and y enter only through h = x ^ y ^ key, so mixPair(x, y) equals mixPair(y, x), and
        // (1, 2) and (0, 3) give the same result.
        int h = x ^ y ^ key;
        int t = h + (((Integer.reverseBytes(h) ^ 0x1603212b) + 369303851 ^ (0x1603212b ^ h)) + 369303851);
        int acc = 793648441;
        for (int j = 0; j < 1; j++) {
            // Runs once. The ternary compares the wrapped square t * t with the fixed start value
            // to pick which term acc loses.
            acc -= t * t > 369303851 ? (t >>> (t & 0x1f)) + ((key | 0x1603212b) ^ 0xb) : (t + t) * 777 - (acc ^ j);
        }
        return t ^ Integer.rotateLeft(369303851, 7) ^ acc;
    }

    // count trimmed strings tagged with a hex digit from the hash
    public Map<String, Integer> countTaggedStrings(String[] ss) {
        // Counts are keyed by the trimmed string plus a tag, in first-seen order. A null entry
        // counts as an empty string with its own tag.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 369303719;
        int mix = reversed ^ 0x160320a7;
        int len = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = ss[i];
            // A null entry hashes to 0, so it still advances the running state.
            int hash = str == null ? 0 : str.hashCode();
            for (int j = 3; j > 0; j--) {
                if (acc >>> (key & 0x1f) <= acc) {
                    mix ^= ((acc | mix) ^ acc & 0x18c) - Integer.rotateRight(acc, state & 0x1f);
                } else {
                    mix += (key | mix) ^ mix & 0x52 ^ (mix ^ key);
                }
            }
            state ^= mix + key - (state + state) * 983;
            int t = mix * hash;
            int sel = 3 & (t ^ state);
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    t -= t * t + key * state;
                } else {
                    mix = ((state | state) ^ state & 0xe4) - (state - hash);
                }
            } else {
                state += (t | state) ^ t & 0x292;
            }
            acc = t - (mix ^ hash ^ (Integer.reverseBytes(state) ^ t));
            mix -= Integer.rotateLeft(mix, hash & 0x1f) + (mix - state);
            // The tag is the hex of digest & 0x1f, 0 to 1f, so one or two chars are appended.
            // state carries across entries, so equal strings at different positions can get
            // different tags and be counted apart.
            String tagged = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            // A key seen before gets 1 plus its old count; a new key starts at 1.
            Integer prev = counts.get(tagged);
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    // hash a matrix of ints, each row read back to front
    public long hashMatrix(int[][] rows) {
        // Reads at most 16 rows of 16 columns. A null or empty row changes no state, and r is
        // never mixed in, so such a row hashes as if absent.
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 369304235;
        int mix = bitCount ^ 0x160322ab;
        int len = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < len; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of length 20, cols is 16 and v runs over indices 15 down to 0.
                    int v = row[cols - 1 - c];
                    acc ^= (state + v) * 469 - (acc - key);
                    int sel = (state ^ mix) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            // For sel 3, state drops by (acc ^ key) + 2 * acc. For sel 2 it drops
                            // by the masked mix term minus reverse(acc) ^ acc.
                            state -= sel != 2 ? (acc ^ key) + (acc + acc) : (mix & 0x341 ^ (mix | state)) - (Integer.reverse(acc) ^ acc);
                        } else {
                            acc += ((acc | key) ^ acc & 0xf0) + (state + state) * 17;
                        }
                    } else {
                        state += mix ^ acc;
                    }
                    mix = (acc | state) ^ acc & 0x16b ^ (state + acc) * 207;
                    int t = mix - state;
                    state = (state ^ Integer.lowestOneBit(v)) + t;
                }
            }
        }
        // Packed as in hashLongs, with rotateLeft(acc, 7) ^ state ^ mix as the high word.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // sequence generation with positions counted down
    public List<Long> generateReversedLongSequence(int seed) {
        // Produces min(64, max(0, seed)) entries. pos counts down from reps - 1 to 0, while
        // entries are still appended in generation order.
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 369303805;
        int mix = reversed ^ 0x160320fd;
        List<Long> out = new ArrayList<>();
        int reps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < reps; i++) {
            int pos = reps - 1 - i;
            int t = h ^ ((mix + pos) * 741 ^ mix * h);
            // mix doubles, wrapping on overflow.
            mix += mix;
            int u = t + mix;
            int w = acc - u * 587;
            int z = w - key * w;
            // Compares bitCount(pos) ^ mix with t to choose how acc is rebuilt from z.
            if ((Integer.bitCount(pos) ^ mix) != t) {
                mix = mix + mix - (t >>> (pos & 0x1f));
                acc = z + (t - pos);
            } else {
                acc = z ^ u + (mix - pos);
            }
            // h is rebuilt from t alone for the next entry.
            h = (t + t) * 15;
            out.add((long) (Integer.rotateLeft(acc, 21) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // alternative sequence generation
    public List<Long> generateLongSequenceAlt(int seed) {
        // Entry count is clamped to 0..64 from seed, as in the other generators.
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 369303722;
        int mix = reversed ^ 0x160320aa;
        List<Long> out = new ArrayList<>();
        int reps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < reps; i++) {
            int t = h ^ h + h - (mix >> (acc & 0x1f));
            int u = mix * mix ^ acc * acc;
            int w = acc + (Integer.lowestOneBit(i) ^ acc);
            acc = w - (u - key ^ w * t);
            int z = u + t * t;
            h = t + (acc << (t & 0x1f));
            // z - z is zero, so mix is zero after every entry and the packed high word reduces to
            // rotateLeft(acc, 22) ^ h.
            mix = z - z;
            Integer.reverseBytes(acc);
            Integer.reverseBytes(i);
            // Four rounds of h -= key ^ h.
            for (int j = 0; j < 4; j++) {
                h -= key ^ h;
            }
            out.add((long) (Integer.rotateLeft(acc, 22) + mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // group masked values into 13 hash buckets
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        // Sorts up to 32 elements into buckets 0..12. Only buckets that receive an element appear,
        // in order of first use, and each list keeps input order.
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int acc = 369303919;
        int mix = reversed ^ 0x1603216f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = state ^ (acc ^ state);
            int u;
            if ((acc + 1) * 253 <= t) {
                u = t - v;
            } else {
                u = acc + Integer.rotateLeft(t, 1);
            }
            int w = t - (u - mix ^ ((key | u) ^ u & 0x19e));
            int z = u - (mix ^ mix ^ ((u | w) ^ u & 0x1ac));
            state = w ^ (Integer.highestOneBit(w) ^ z) + (mix + mix);
            for (int j = 0; j < 3; j++) {
                if (z >>> (state & 0x1f) < 24) {
                    z = state ^ v ^ (key + state) * 217;
                } else {
                    mix -= Integer.reverseBytes(mix) ^ state;
                }
            }
            acc = z - state * z;
            // Clearing the sign bit before % 13 keeps bucket in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ mix, not v, so list entries can differ from the inputs.
            list.add(v ^ mix);
        }
        return groups;
    }
}
