/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, doubles,
 * bytes, strings, int matrices and string maps into scrambled numbers, lists, arrays, buckets,
 * histograms, chunks or keys with hex suffixes. Each method copies the instance field state into a
 * few local registers, often combined with an argument such as a count, seed or target, then walks
 * its input up to a fixed cap of 16, 32 or 64 items. For every item it updates the registers with
 * shifts, rotations, multiplications and branches on low bits. No method assigns state or keeps
 * anything between calls, so calls can run in any order, and apart from the routine that delegates
 * to HashMixer6, the same state and input give the same output each time.
 */
package app.hash129;

import app.hash35.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher5: A variety of unrelated mixing/hashing utilities.
 */
public final class MixHasher5 {

    /**
     * Seed read by every method, each of which starts its registers from it; it is public and
     * mutable, so changing it from outside changes every result, while no method here assigns it.
     */
    public int state = 394615;
    public final long salt;

    /**
     * Only salt is set here; state keeps its field initializer.
     */
    public MixHasher5() {
        salt = 314981428L;
    }

    /**
     * Generate a deterministic list of up to 64 longs; the count also seeds the mix.
     */
    public List<Long> streamLongs(int count) {
        // The raw count is folded into the seed before clamping, so count 100 and count 64 both
        // produce 64 values, but different sequences.
        int s1 = this.state ^ count;
        int b = Integer.bitCount(s1);
        int acc = 314982036;
        int s2 = b ^ 0x12c63e94;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: count -3 gives an empty list and count 200 gives 64 longs.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc -= (s1 + s2) * 637 - Integer.rotateRight(s2, acc & 0x1f);
            // Parses as (s2 - state) & 3, giving 0..3; a value of 2 matches no branch and leaves
            // acc and s1 untouched for this step.
            int mod = s2 - this.state & 3;
            if (mod == 0) {
                acc -= s2 + acc - Integer.rotateLeft(acc, this.state & 0x1f);
            } else if (mod == 1) {
                s1 += (Integer.bitCount(s1) ^ s1) + (s1 >> (i & 0x1f));
            } else if (mod == 3) {
                s1 += s1 * s1;
            }
            // Java precedence makes this (s1 | state) ^ (s1 & 0x28f), because & binds tighter than
            // ^.
            s2 = (s1 | this.state) ^ s1 & 0x28f;
            s1 ^= s2 * i - (Integer.reverseBytes(this.state) ^ s1);
            // Packs two ints into one long: the high word is (rotateLeft(acc, 30) + s2) ^ s1, and
            // the low word is acc. Masking with 0xffffffffL stops a negative acc from
            // sign-extending into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + s2 ^ s1) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copy the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> original, String customPrefix) {
        // seed, p1 and p2 carry over from one entry to the next, so a key's suffix depends on
        // every entry iterated before it; the same key placed at a different point in the map gets
        // a different suffix.
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int p2 = 314981807;
        int p1 = reverseBytes ^ 0x12c63daf;
        // LinkedHashMap keeps the output in the order the source map iterates.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map, not null.
        if (original == null) return result;
        String pref = customPrefix == null ? "" : customPrefix;
        for (Map.Entry<String, String> e : original.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing and prefixing.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int n = 4;
            // Four steps with i counting down 3, 2, 1, 0; each one either reseeds step from state
            // and p1 or scrambles p2 first, then xors step into p2.
            for (int i = n - 1; i >= 0; i--) {
                int step;
                if ((Integer.reverse(i) ^ p2) <= i) {
                    step = this.state + p1;
                } else {
                    p2 = (p2 + seed) * 585;
                    step = p1 + i;
                }
                p2 ^= step;
            }
            int p3;
            // Compares (highestOneBit(h) ^ p1) with seed as signed ints, so this key's hash
            // decides which of two ways p1 and p3 are updated.
            if ((Integer.highestOneBit(h) ^ p1) > seed) {
                p1 += h + p2 - (seed + seed) * 173;
                p3 = p2 + ((p2 ^ p2) - (this.state + p2));
            } else {
                p3 = p2 - ((seed ^ p1) - Integer.rotateLeft(p1, this.state & 0x1f));
            }
            int shifted = p3 - (p3 << (p3 & 0x1f));
            p2 = shifted ^ shifted * p1 - ((p1 | seed) ^ p1 & 0x279);
            seed += p1 - p2 + ((seed | seed) ^ seed & 0x316);
            // toHexString prints the suffix as unsigned hex with no leading zeros, 1 to 8
            // characters. If two new keys come out equal, the later put replaces the earlier
            // value, so the result can have fewer entries than the source.
            String newKey = pref + key + Integer.toHexString(Integer.rotateLeft(p2, 16) + p1 ^ seed);
            // A null value is stored as the text "null".
            String val = String.valueOf(e.getValue());
            result.put(newKey, val);
        }
        return result;
    }

    /**
     * Mix up to 32 longs into a single long value.
     */
    public long mixLongs(long[] arr) {
        int h1 = this.state;
        int reverse = Integer.reverse(h1);
        int h2 = 314981956;
        int h3 = reverse ^ 0x12c63e44;
        // A null array counts as empty, and only the first 32 elements take part.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value into 32 bits by xoring its two halves: 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            // & binds tighter than ^, so each group reads as (h2 | h3) ^ (h2 & 0x1b7) and (h1 |
            // h3) ^ (h1 & 0xf4).
            int t = h3 + (((h2 | h3) ^ h2 & 0x1b7) - ((h1 | h3) ^ h1 & 0xf4));
            int u = h1 + (((t | h2) ^ t & 0x11e) - this.state * h1) ^ (h2 + folded ^ t + folded);
            for (int j = 0; j < 2; j++) {
                // Two rounds fold t's bit count and u into t before h3 and h1 are derived from it.
                t ^= (this.state | u) ^ u & 0x228 ^ (Integer.bitCount(t) ^ u);
            }
            h3 = t - ((Integer.reverse(t) ^ h2) - (t + t) * 445);
            h1 = u - (u + h3 - (u + folded));
            for (int j = 0; j < 2; j++) {
                int shift = h1 & 0x1f;
                // Each of the two rounds rotates h2 by the low five bits of h1 and branches on a
                // signed comparison with the unrotated h2.
                if (Integer.rotateRight(h2, shift) < h2) {
                    h2 = h2 & 0x2b6 ^ (h2 | folded);
                } else {
                    h2 -= Integer.rotateLeft(h1, shift);
                }
            }
        }
        // Same packing as the other long results: the high word mixes h2, h1 and h3, and the low
        // word is h2 masked to its unsigned 32 bits.
        return (long) (Integer.rotateLeft(h2, 4) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Fold a long array, last element first, into an accumulated long value.
     */
    public long foldLongs(long[] arr) {
        int h1 = this.state;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 314982133;
        int h3 = reverseBytes ^ 0x12c63ef5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from last to first: with 40 elements it reads arr[31]
            // down to arr[0] and ignores indices 32 to 39.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = h3 + (h1 ^ h3);
            int u = h2 ^ (Integer.reverse(h1) ^ h1) - this.state * h2;
            int shift = h1 & 0x1f;
            h2 = Integer.rotateRight(u, shift);
            // Values 2 and 3 both take the final branch, which touches only h2.
            int mod = (Integer.reverseBytes(this.state) ^ t) & 3;
            if (mod == 0) {
                // Parses as bitCount(h1) ^ h1 ^ (h1 << (t & 0x1f)), added to h1.
                h1 += Integer.bitCount(h1) ^ h1 ^ h1 << (t & 0x1f);
            } else if (mod == 1) {
                t = Integer.rotateRight(h2, shift) - (h2 + folded);
            } else {
                h2 += (this.state | h1) ^ h1 & 0x92;
            }
            h3 = t * h1;
            // h1 for the next element is rebuilt from h2 and folded alone, discarding its previous
            // value apart from the shift amount.
            h1 = (h2 << (h1 & 0x1f)) + (folded + h2);
        }
        return (long) (Integer.rotateLeft(h2, 8) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Produce a string of printable characters by mixing the input chars.
     */
    public String mixString(String input) {
        int a = this.state;
        int reverse = Integer.reverse(a);
        int c = 314981636;
        int b = reverse ^ 0x12c63d04;
        // A null input is treated as "", which gives "".
        String s = input == null ? "" : input;
        // Only the first 64 characters are used, and one output character is appended for each, so
        // the result length is min(length, 64).
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The low five bits of the character pick the shift for this step.
            int shift = ch & 0x1f;
            int t = a - (c >>> shift ^ ((this.state | c) ^ c & 0x2fe));
            a = t + (Integer.reverse(b) ^ t);
            int x = c ^ a + a;
            // The test is affected by int wraparound: b = 65536 gives b * b = 2^32, which wraps to
            // 0, and 0 < 65536 takes this branch.
            if (b * b < b) {
                x = (a >>> shift) + (a + ch) * 725;
                b ^= a - a;
            } else {
                a -= Integer.rotateLeft(x, this.state & 0x1f) - (this.state ^ b);
            }
            c = x + (a + x + b * b);
            // r is 0..3; both 2 and 3 take the last branch.
            int r = (Integer.reverse(c) ^ c) & 3;
            if (r == 0) {
                a -= ch + a ^ c << shift;
            } else if (r == 1) {
                b = (b << shift) + (b + this.state) * 453;
            } else {
                b ^= a * b - (b ^ a);
            }
            // Masking to six bits and adding 32 keeps each output character in the range 32..95,
            // from space to underscore.
            char outCh = (char) (((Integer.rotateLeft(c, 25) - b ^ a) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Group ints into mod-8 buckets, each event performing several mixing operations.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(int[] arr) {
        int s1 = this.state;
        // s2 starts from a constant xored with the bit count of state, so states with equal bit
        // counts share this starting value.
        int s2 = 0x12c63ddb ^ Integer.bitCount(s1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap returns buckets in ascending key order, and only keys that received at least one
        // value are present.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 4;
            int rr;
            // The do-while runs exactly four rounds; rr keeps the value from the last round and
            // feeds t below.
            do {
                int shift = s2 & 0x1f;
                int shifted = s1 >>> shift;
                rr = Integer.rotateLeft(s1, shift) ^ shifted;
                s1 ^= rr >>> (s1 & 0x1f) ^ (Integer.highestOneBit(this.state) ^ s2);
            } while (--rounds > 0);
            int t = rr - (Integer.bitCount(this.state) ^ s2);
            // Clearing the sign bit before % 8 keeps the key in 0..7; without it a negative value
            // such as -5 would give -5 % 8 = -5 in Java.
            int key = ((Integer.rotateLeft(t - (Integer.rotateLeft(s1, s1 & 0x1f) + (s2 + t)), 30) - s2 ^ s1)
                    & 0x7fffffff) % 8;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(key, bucket);
            }
            // Buckets hold v ^ s2, not the original element, so a reader needs the same s2
            // sequence to recover inputs.
            bucket.add(Integer.valueOf(v ^ s2));
        }
        return m;
    }

    /**
     * Return a transformed and sorted copy derived from input.
     */
    public int[] sortTransformed(int[] input, boolean descending) {
        int h1 = this.state;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 314981625;
        int h3 = reverseBytes ^ 0x12c63cf9;
        // The output length is min(input.length, 32), or 0 for null input.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int q = (h2 + h3) * 429 ^ ((h1 | v) ^ h1 & 0x389);
            // This loop runs a single time with k = 0.
            for (int k = 0; k < 1; k++) {
                if (q - h1 != h1) {
                    h3 = q + h1 - (q - v);
                } else {
                    q ^= (h3 | k) ^ h3 & 0xa0 ^ h3 - k;
                }
            }
            int w = q + (q + h1);
            int z = h3 + (Integer.reverse(h1) ^ w);
            h2 = w ^ (w >>> (this.state & 0x1f)) - (v + h1);
            h3 = z ^ Integer.rotateRight(h1, z & 0x1f);
            // Each slot gets the transformed value; the sort below reorders these values, so the
            // output carries no link back to input positions.
            t[i] = Integer.rotateLeft(h2, 8) - h3 ^ h1;
        }
        // simple selection sort (ascending or descending)
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 items: each pass finds the smallest (or largest)
            // remaining value and swaps it into place. Descending on [3, 7, 5]: pass 0 picks 7,
            // giving [7, 3, 5]; pass 1 picks 5, giving [7, 5, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first-found extreme among equal values.
                if (descending ? (t[j] > t[best]) : (t[j] < t[best])) { best = j; }
            }
            int tmp = t[i]; t[i] = t[best]; t[best] = tmp;
        }
        return t;
    }

    /**
     * Returns map keyed by group index (0..2) containing transformed ints.
     */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] arr) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314981456;
        int b = reverseBytes ^ 0x12c63c50;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap gives keys in order 0, 1, 2, holding only groups that received a value.
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= (b + c) * 723 - (c ^ c);
            int t = (c | a) ^ a & 0x2fd;
            // Parses as (t * v) & 3; an element of 0 always gives sel 0.
            int sel = t * v & 3;
            if (sel == 0) {
                b ^= this.state + t;
            } else if (sel == 1) {
                b += (a + t) * 551 ^ a << (a & 0x1f);
            } else if (sel == 2) {
                a += a * a + (t - t);
            } else {
                t -= Integer.rotateLeft(b, b & 0x1f) + (t + b) * 87;
            }
            c = t - (((a | v) ^ a & 0x181) + (a ^ t));
            // Clearing the sign bit keeps % 3 in 0..2.
            int key = ((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7fffffff) % 3;
            List<Integer> bucket = res.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); res.put(key, bucket); }
            // Values are stored as v ^ b using b after this element's update.
            bucket.add(Integer.valueOf(v ^ b));
        }
        return res;
    }

    /**
     * Return the index of the last element whose mixed value equals the target; else -1.
     */
    public int lastMatchIndex(int[] arr, int target) {
        // target is folded into the starting register, so a different target changes the whole
        // register chain, not just the final comparison.
        int x = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 314982228;
        int z = reverseBytes ^ 0x12c63f54;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 for null or empty input, or when no step matches.
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 4;
            // Four rounds per element; each one either scrambles x using y or rebuilds x from y
            // and z.
            do {
                // The comparison is signed: any rotated value that is negative or below 18 takes
                // the first branch.
                if (Integer.rotateLeft(x, x & 0x1f) < 18) {
                    x ^= Integer.rotateRight(x, this.state & 0x1f) - (x ^ y);
                } else {
                    x = (y << (y & 0x1f)) + (z + z);
                }
            } while (--rounds > 0);
            // Shifts bind tighter than ^, so this is z - (bitCount(state) ^ x ^ (y >> (y &
            // 0x1f))).
            int w = z - (Integer.bitCount(this.state) ^ x ^ y >> (y & 0x1f));
            y -= Integer.rotateLeft(w, x & 0x1f) + ((y | w) ^ y & 0xa3);
            if ((y ^ w) != y) {
                w = (w ^ this.state) - (y << (this.state & 0x1f));
            } else {
                y -= y - w;
            }
            z = w + (Integer.lowestOneBit(x) ^ w);
            // A later match overwrites an earlier one, so the index of the last matching step is
            // returned.
            if ((Integer.rotateLeft(y, 22) ^ x ^ z) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Mix an integer through a custom hasher and return a scrambled value.
     */
    public int mixIntWithGe(int v) {
        // Runs v through a fresh HashMixer6 on each call, then xors in state.
        int h = new HashMixer6().mixValue(v) ^ state;
        int b = Integer.reverseBytes(h) ^ 0x12c63fbb;
        // Under int wraparound this reduces to 314982331 + 2 * b, because the inner constant terms
        // cancel.
        int c = 314982331 + (314982331 + b - (314982331 - b));
        int d = b + (((b | c) ^ b & 0x147) + state * h);
        // Picks the mask formula on whether d and h differ only in their lowest bit.
        int outMask = (d ^ h) == 1 ? c ^ (h + d) * 473 : c + (Integer.highestOneBit(h) ^ d ^ c + d);
        // Additive operators bind tighter than ^, so this is h ^ (h - state) ^
        // (rotateLeft(outMask, 1) + d).
        return h ^ h - state ^ Integer.rotateLeft(outMask, 1) + d;
    }

    /**
     * Return the index of the last element whose mixed value equals the target; else -1.
     */
    public int lastMatchPosition(int[] arr, int target) {
        int s1 = this.state ^ target;
        int s2 = Integer.reverse(s1) ^ 0x12c63e8a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastpos = -1;
        for (int i = 0; i < n; i = i + 1) {
            int key = arr[i];
            // s3 is rebuilt for each element from the lowest set bit of s1, so only that bit of
            // the previous s1 carries into the inner rounds.
            int s3 = 0 - (Integer.lowestOneBit(s1) ^ 0x12c63e8a);
            int inner = 4;
            for (int j = 0; j < inner; j = j + 1) {
                int p = s3 + (s3 + this.state);
                // Four rounds, each doubling s3, adding state, and mixing in a product with state
                // and s2.
                s3 = p ^ (this.state * p ^ s2 - 314982026);
            }
            s1 = s3 - (314982026 << (this.state & 0x1f));
            // The element value enters only here, through s1 - key; it then affects the match test
            // on this line and the next one.
            s2 ^= s1 - key ^ ((s1 | s2) ^ s1 & 0x38a);
            // The match test compares with target, and a later match replaces lastpos, so the last
            // matching index is returned or -1.
            if ((Integer.rotateLeft(314982026, 13) + s2 ^ s1) == target) lastpos = i;
        }
        return lastpos;
    }

    /**
     * Produce a string summary of mixing for input string data.
     */
    public String chainString(String input) {
        int s1 = this.state;
        int reverseBytes = Integer.reverseBytes(s1);
        int s3 = 314982247;
        int s2 = reverseBytes ^ 0x12c63f67;
        // Null input becomes "", which gives "".
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            // The char is widened to int before reverseBytes, so its 16 bits land in the top two
            // bytes: 'A' (0x41) becomes 0x41000000.
            s1 += (Integer.reverseBytes(c) ^ s3) + (s2 + c);
            s3 = (Integer.bitCount(s1) ^ s2) + (s3 + s2);
            // & binds tighter than ^, so this is ((s2 | s3) ^ (s2 & 0x32f)) & 3, choosing one of
            // four updates.
            int pick = ((s2 | s3) ^ s2 & 0x32f) & 3;
            if (pick == 0) {
                s2 ^= s3 * c + (s3 - s3);
            } else if (pick == 1) {
                s3 += s3;
            } else if (pick == 2) {
                s3 ^= Integer.rotateRight(s3, this.state & 0x1f) - (this.state + s3);
            } else if (pick == 3) {
                s3 = Integer.rotateLeft(s3, this.state & 0x1f);
            } else {
                s1 -= Integer.rotateRight(s1, s2 & 0x1f) ^ s2 - s1;
            }
            int t = s2 - this.state * s3;
            s2 = t - (t * t - (t - s3));
            int q = 4;
            do {
                // Four rounds with q going 4, 3, 2, 1, each also used as a rotation amount for s2.
                s3 = s3 - (s2 - s1 ^ Integer.rotateRight(s2, c & 0x1f)) + s2 ^ Integer.rotateRight(s2, q & 0x1f);
            } while (--q > 0);
            // Six masked bits plus 32 put each output character in 32..95; one is appended per
            // input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(s3, 31) + s2 ^ s1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mix an array of longs and return a single long scrambled value.
     */
    public long foldLongsReverse(long[] arr) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314982304;
        int b = reverseBytes ^ 0x12c63fa0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from last to first.
            long v = arr[n - 1 - i];
            int rounds = 2;
            // Two rounds with rounds going 2 then 1; that counter also multiplies c in the b
            // update.
            do {
                c ^= a * c;
                b ^= c * rounds + (Integer.bitCount(c) ^ c);
            } while (--rounds > 0);
            // a's low five bits choose the left shift of b, and b's low five bits choose its
            // rotation.
            int t = a + ((b << (a & 0x1f)) - Integer.rotateLeft(b, b & 0x1f));
            a = t ^ t - c + (b ^ this.state);
            b = c ^ c;
        }
        // Packs the mixed high word with c's unsigned low word.
        return (long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scramble a single integer and return a transformed integer value.
     */
    public int scrambleInt(int value) {
        // Value and state are merged first, so the same value scrambles differently under another
        // state.
        int h = state ^ value;
        int s1 = Integer.reverseBytes(h) ^ 0x12c63d37;
        int s3 = h - (Integer.bitCount(314981687) ^ s1 ^ (s1 + 314981687) * 139);
        int t1 = s1 ^ (314981687 + s3) * 261 - Integer.rotateRight(314981687, 0);
        int t2 = 0x12c63d37 ^ s3 + s3;
        // Two rounds mixing the bit-reversed state and s3 into t2.
        for (int k = 0; k < 2; k++) {
            int u = t2 ^ (Integer.reverse(state) ^ s3);
            t2 = u + (((u | s3) ^ u & 0x2e0) - (u + s3) * 129);
        }
        int w = (t1 ^ t1) + ((value | t2) ^ t2 & 0xd9);
        // Rotates the sum of w and a state-dependent rotation of w left by 23, then xors in s3 and
        // t1.
        return Integer.rotateLeft(w + Integer.rotateLeft(w, state & 0x1f), 23) ^ s3 ^ t1;
    }

    /**
     * Aggregate a small matrix of ints into a long produced by mixing the inputs.
     */
    public long hashMatrix(int[][] m) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314982169;
        int b = reverseBytes ^ 0x12c63f19;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and ragged rows
        // are allowed.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its capped width: a row of 20 ints reads
                // indices 15 down to 0.
                int v = m[i][cols - 1 - j];
                b -= (b | b) ^ b & 0x1df;
                int t = c - (Integer.rotateRight(a, b & 0x1f) ^ (a + b) * 529);
                a ^= ((b | v) ^ b & 0xfc) + (t - this.state);
                c = t ^ a - b;
                // Parses as (c * a) & 3, choosing one of four updates for this cell.
                int t4 = c * a & 3;
                if (t4 == 0) {
                    a -= (c ^ this.state) + (c + b) * 923;
                } else if (t4 == 1) {
                    a += c - v;
                } else if (t4 == 2) {
                    b ^= (v | c) ^ c & 0x2b1;
                } else {
                    a ^= c - c + Integer.rotateRight(a, a & 0x1f);
                }
            }
        }
        // The high word mixes c, b and a; the low word is c's unsigned 32 bits.
        return (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Split input string into chunks based on simple mixing decisions.
     */
    public List<String> splitHashed(String input) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 314981663;
        int c = reverseBytes ^ 0x12c63d1f;
        // Null input is treated as "", which returns an empty list.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char ch = s.charAt(i);
            int p = (b ^ (a ^ c)) - (c - ch);
            int q = c + p;
            a ^= (a | ch) ^ a & 0x3d6 ^ q * 963;
            int shift = a & 0x1f;
            // Parses as (c >>> shift) & 3, so one of the four numbered branches is chosen.
            int mod = c >>> shift & 3;
            if (mod == 0) {
                c ^= q * 881 ^ p + p;
            } else if (mod == 1) {
                p ^= a;
            } else if (mod == 2) {
                c += c >>> (c & 0x1f) ^ c >> (p & 0x1f);
            } else if (mod == 3) {
                c = p + ch;
                c ^= a >>> (this.state & 0x1f);
            } else {
                p += (c | ch) ^ c & 0x53 ^ p >>> (this.state & 0x1f);
            }
            // Signed comparison: xoring state into p decides which of two rebuilds of b, and
            // possibly c, runs.
            if ((p ^ this.state) > p) {
                b = p ^ (p ^ ch) + (c + this.state) * 949;
                c = Integer.rotateRight(b, shift) + (b - this.state);
            } else {
                b = p + (c ^ this.state);
            }
            // Every character read is appended, so joining the chunks gives back the first
            // min(length, 64) characters in order.
            cur = cur.append(ch);
            // A chunk closes when bits 0 and 2 of the check are both clear (mask 5 is binary 101).
            if ((5 & (Integer.rotateLeft(b, 5) ^ a ^ c)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail; empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Return the index of the last element whose mixed value equals the target; else -1.
     */
    public int lastSlotIndex(int[] arr, int target) {
        int a = state ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 314981644;
        int c = reverseBytes ^ 0x12c63d0c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = arr[i];
            // Equivalent to a = 2a - c under int wraparound.
            a += a - c;
            int inner = 3;
            // Three rounds with inner going 3, 2, 1; the element v enters through the first
            // branch, and inner is used in the second.
            do {
                if ((a ^ c) != b) {
                    a = (a | c) ^ c & 0x3ad ^ ((a | v) ^ a & 0x1c9);
                } else {
                    b -= c ^ inner ^ c - a;
                }
            } while (--inner > 0);
            int t12 = c - (b ^ c);
            c = t12 ^ ((a | t12) ^ a & 0x227) - (b - b);
            b = (c + c) * 911 ^ Integer.rotateRight(c, state & 0x1f);
            int chk = Integer.rotateLeft(b, 14) - c ^ a;
            // A later matching index overwrites an earlier one; -1 is returned when none matches.
            if (chk == target) idx = i;
        }
        return idx;
    }

    /**
     * Create a prefixed map with tag-like key using a simple tagging algorithm.
     */
    public Map<String, String> tagHashedKeys(Map<String, String> source, String tag) {
        int seed = this.state;
        // a carries across entries and can be shifted down in the mod == 2 branch, changing later
        // suffixes.
        int a = Integer.bitCount(seed) ^ 0x12c63e3a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String label = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            // d is recomputed for each entry from seed, state and a.
            int d = seed - ((0x12c63e3a ^ this.state) + this.state * a);
            int mod = Integer.rotateLeft(a, 26) & 3;
            if (mod == 0) {
                d -= (314981946 + d) * 629;
            } else if (mod == 1) {
                d += d;
            } else if (mod == 2) {
                // >> is an arithmetic shift, so a negative a keeps its sign bits.
                a >>= d & 0x1f;
            } else {
                d = a * 314981946;
            }
            for (int j = 0; j < 3; j++) {
                d = this.state + 314981946;
            }
            // seed mixes in the key's hashCode and carries forward, so each suffix depends on all
            // earlier keys.
            seed = d + (d + d + (kh ^ d));
            // The key is label + original key text + unsigned hex suffix; equal new keys overwrite
            // earlier values.
            String key = label + k + Integer.toHexString(Integer.rotateLeft(314981946, 7) ^ seed ^ a);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Accumulate and return array of longs derived from input ints.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = this.state;
        int bitCount = Integer.bitCount(a);
        int c = 314981676;
        int b = bitCount ^ 0x12c63d2c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a running total, so out[i] reflects steps 0 through i, not step i alone.
        long acc = 0L;
        for (int i = 0; i < n; i = i + 1) {
            int v = arr[i];
            c = Integer.rotateRight(c, a & 0x1f) + (c & 0x295 ^ (this.state | c));
            int t = b + (b - c ^ (Integer.reverseBytes(b) ^ b));
            b = t ^ (c + t) * 295;
            // & binds tighter than ^; the signed comparison with a chooses between a
            // multiply-subtract and an arithmetic self-shift of c.
            if (((c | b) ^ c & 0x2ad) <= a) {
                c -= (this.state + b) * 187;
            } else {
                c >>= c & 0x1f;
            }
            int fval = a - (this.state * b ^ a + c);
            a = fval + ((c | fval) ^ c & 0x219);
            // Subtracts the packed long (high word mixed, low word c unsigned) from acc; overflow
            // wraps silently.
            acc -= (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Create a small 8-bucket histogram from a string.
     */
    public int[] hashHistogram8(String input) {
        int s = this.state;
        int reverse = Integer.reverse(s);
        int b = 314981729;
        int a = reverse ^ 0x12c63d61;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first: "abc" is visited as c, b, a.
            char ch = str.charAt(n - 1 - i);
            // The test a * ch < b is signed and wraps, so large products can go negative.
            if (a * ch < b) {
                a = (a ^ a * s - ((this.state | s) ^ s & 0xc3)) - (s + b ^ s >>> (ch & 0x1f));
            } else {
                s -= a * a;
            }
            a += (ch ^ a) + (b + s);
            int t = b + (a ^ a ^ a << (s & 0x1f));
            int u = t ^ t - this.state;
            s ^= (a | this.state) ^ a & 0x138;
            b = u - (Integer.reverseBytes(this.state) ^ s ^ ((u | u) ^ u & 0x275));
            // Clearing the sign bit keeps % 8 in 0..7.
            int idx = ((Integer.rotateLeft(b, 26) ^ s ^ a) & 0x7fffffff) % 8;
            // Each character adds 1 to 4 to one bucket, so the bucket total lies between n and 4n;
            // for "abc" it is between 3 and 12.
            buckets[idx] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Another variant of matrix hashing using small mixing features.
     */
    public long hashMatrixAlt(int[][] m) {
        int s1 = this.state;
        int bitCount = Integer.bitCount(s1);
        int s3 = 314981575;
        int s2 = bitCount ^ 0x12c63cc7;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = m[i];
            if (rr == null) continue;
            int cols = Math.min(rr.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads cells left to right, unlike hashMatrix.
                int v = m[i][j];
                // Xoring s1 with s1 ^ s2 leaves s1 equal to s2.
                s1 ^= s1 ^ s2;
                int t = s3 ^ s3 - this.state;
                s2 = s2 & 0x1e ^ (s2 | v);
                int rotated = Integer.rotateRight(s2, v & 0x1f);
                int third = rotated - (t ^ this.state);
                s3 = Integer.lowestOneBit(this.state) ^ third ^ third;
                // Four rounds, each doubling s3 and adding a mix of s1 and s3.
                for (int q = 0; q < 4; q++) {
                    s3 = s3 + s3 + ((s1 | s3) ^ s1 & 0x2b9);
                }
                // Parses as ((s3 + v) * 41) & 3, choosing one of four updates.
                int sel = (s3 + v) * 41 & 3;
                if (sel == 0) {
                    s2 ^= v ^ s3 ^ (s3 + s3) * 425;
                } else if (sel == 1) {
                    s1 += s2 * s3;
                } else if (sel == 2) {
                    s2 ^= Integer.rotateLeft(s3, this.state & 0x1f) - Integer.rotateLeft(s1, s2 & 0x1f);
                } else {
                    s3 ^= (v | s2) ^ s2 & 0x36e ^ (this.state + s3) * 279;
                }
            }
        }
        // The high word mixes s3, s2 and s1; the low word is s3 unsigned.
        return (long) (Integer.rotateLeft(s3, 10) - s2 ^ s1) << 32 ^ s3 & 0xffffffffL;
    }

    /**
     * Return the index of the last element whose mixed value equals the target; else -1.
     */
    public int lastPairIndex(int[] arr, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int y = 314981692;
        int z = reverse ^ 0x12c63d3c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // >> is arithmetic, so a negative z fills the shifted-in bits with ones.
            int a = z ^ z >> (x & 0x1f);
            int b = x - (a - state);
            // Four rounds that feed y's byte-reversal into a and a rotation of b into b.
            for (int k = 0; k < 4; k++) {
                a ^= (Integer.reverseBytes(y) ^ y) - (b + a);
                b += Integer.rotateRight(b, y & 0x1f) ^ state + y;
            }
            int shifted = b >>> (b & 0x1f);
            z = a ^ shifted - shifted;
            // Parses as (state + z) & 3.
            int sel = state + z & 3;
            if (sel == 0) {
                b = ((z | z) ^ z & 0xda) - (y - z);
            } else if (sel == 1) {
                z ^= y - v - (z - y);
            } else if (sel == 2) {
                z += (z + b) * 575;
            } else if (sel == 3) {
                y = Integer.reverseBytes(z) ^ z ^ (Integer.highestOneBit(v) ^ z);
            } else {
                z = (z ^ Integer.reverse(v)) - (y - b);
            }
            x = Integer.rotateRight(b, y & 0x1f) ^ (Integer.bitCount(v) ^ y);
            // A match here overwrites found, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(y, 11) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Count occurrences of trimmed strings tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s1 = this.state;
        int bitCount = Integer.bitCount(s1);
        int s3 = 314981868;
        int s2 = bitCount ^ 0x12c63dec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string is hashed as 0.
            int h = (s == null) ? 0 : s.hashCode();
            int k = 2;
            // Two rounds with k going 2 then 1; the branch depends on bitCount(k) ^ s3.
            do {
                int p;
                int q;
                if ((Integer.bitCount(k) ^ s3) < s3) {
                    p = s1 + h;
                    q = s3 >>> (h & 0x1f);
                } else {
                    p = s2 * s1;
                    q = s1 - s2;
                }
                s3 += p + q;
            } while (--k > 0);
            int t = s1 + (this.state ^ s2 ^ (s3 ^ this.state));
            s2 = s2 - ((Integer.lowestOneBit(h) ^ s2) - ((s3 | h) ^ s3 & 0x1e6)) << (s3 & 0x1f) ^ s3 >>> (h & 0x1f);
            s1 = (t ^ s3 * t) - (h + s3);
            // Null becomes "" and others are trimmed, so " x " and "x" share the same base text.
            String ss = arr[i] == null ? "" : arr[i].trim();
            // The suffix is five bits, printed as 0 to 1f, so copies of one string can be counted
            // under up to 32 different keys.
            String key = ss + Integer.toHexString((Integer.rotateLeft(s3, 27) ^ s1 ^ s2) & 0x1f);
            Integer had = m.get(key);
            // Starts at 1 on first sight and increments on later hits.
            int nv = had == null ? 1 : had.intValue() + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Mix an int through a short rotation routine and return the result.
     */
    public int mixIntPair(int v) {
        int x = state ^ v;
        int reverse = Integer.reverse(x);
        int y = 314981735;
        int z = reverse ^ 0x12c63d67;
        // The low five bits of z pick the unsigned shift added back to z.
        int w = z + (z >>> (z & 0x1f));
        int i = 0;
        // Three rounds; each rotates y by the low five bits of v and subtracts state + y from w.
        while (i < 3) {
            y = Integer.rotateLeft(y, v & 0x1f) ^ (w ^ y);
            w -= state + y;
            i++;
        }
        int t = (x ^ (y + v) * 189 - (y ^ w)) + (Integer.reverse(v) ^ w);
        // t >> (w & 0x1f) is an arithmetic shift compared as signed.
        if (t >> (w & 0x1f) > w) {
            t = (Integer.highestOneBit(y) ^ w ^ w >>> (t & 0x1f) ^ t) - y;
        } else {
            y ^= t >> (t & 0x1f);
        }
        // Parses as (rotateLeft(y, 1) - w) ^ t.
        return Integer.rotateLeft(y, 1) - w ^ t;
    }

    /**
     * Mix up to 32 bytes into a new byte array.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        // Seed and state are merged, so the same seed and state give the same bytes.
        int s1 = seed ^ state;
        int bitCount = Integer.bitCount(s1);
        int s2 = 314981720;
        int s3 = bitCount ^ 0x12c63d58;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic: (byte) 0xF0 takes part as -16.
            byte b = input[i];
            int t = s1 - ((s1 >> (s2 & 0x1f)) + Integer.rotateLeft(s2, s1 & 0x1f));
            int u = t ^ t + b;
            s3 ^= s3 ^ s3 ^ (state ^ s2);
            // Rotates s3 by its own low five bits and keeps the low two bits to choose a branch.
            int mod = Integer.rotateLeft(s3, s3 & 0x1f) & 3;
            if (mod == 0) {
                s3 ^= s2 >>> (b & 0x1f) ^ s2 - s3;
            } else if (mod == 1) {
                s2 += b + s2 - u * s3;
            } else if (mod == 2) {
                u = Integer.rotateRight(s2, state & 0x1f) - (s3 ^ s3);
            } else {
                s2 -= (state + u) * 847 + (s3 + s3) * 103;
            }
            s1 = u + ((u | s3) ^ u & 0x141);
            // Four rounds mixing a state-driven rotation of s2 into s3.
            for (int k = 0; k < 4; k++) {
                int w = s3 + Integer.rotateLeft(s2, state & 0x1f);
                s3 = w * s2 - (w & 0x2b ^ (state | w));
            }
            // The cast keeps only the low eight bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(s2, 8) ^ s1 ^ s3);
        }
        return out;
    }

    /**
     * Another split function creating chunks by evaluating conditions against characters.
     */
    public List<String> splitChunks(String input) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int a = 314981940;
        int b = reverse ^ 0x12c63e34;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Signed test that holds when subtracting a does not raise c under int wraparound, for
            // example when a is 0.
            if (c - a >= c) {
                int t = c ^ Integer.rotateLeft(c, this.state & 0x1f);
                c = t + (a - this.state + (b + t));
            } else {
                b = b & 0x279 ^ (b | c) ^ Integer.rotateRight(c, c & 0x1f);
            }
            int u = a * a - (Integer.lowestOneBit(b) ^ c);
            // Only when b equals state exactly does b take the additive update.
            if ((this.state ^ b) == 0) {
                b += (b | c) ^ b & 0x261;
            } else {
                b = b & 0x35d ^ (b | c);
            }
            b += ((b | ch) ^ b & 0x1be) - ((b | this.state) ^ b & 0x3d3);
            a = u & 0x208 ^ (u | b) ^ this.state * b;
            buf = buf.append(ch);
            // A chunk closes when bit 2 of the check is clear.
            if (((Integer.rotateLeft(a, 1) + b ^ c) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unfinished tail; joining the chunks gives the first min(length, 64) characters.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scramble up to 32 bytes into a new byte array.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int s1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(s1);
        int s2 = 314982035;
        int s3 = reverseBytes ^ 0x12c63e93;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            s1 ^= (s3 | s2) ^ s3 & 0x1cd;
            // Three rounds mixing shifted and rotated s1 into s2.
            for (int k = 0; k < 3; k++) {
                int t = s2 - (s2 >>> (s2 & 0x1f));
                s2 = t + (s1 >> (state & 0x1f) ^ Integer.rotateLeft(t, s1 & 0x1f));
            }
            int rotated = Integer.rotateRight(s1, s3 & 0x1f);
            // The byte's low five bits pick the rotation; masking keeps a negative byte in 0..31.
            s2 -= s1 - s1 + Integer.rotateLeft(rotated, b & 0x1f);
            s3 = rotated ^ rotated >> (rotated & 0x1f);
            // The cast keeps the low eight bits of (rotateLeft(s2, 8) - s3) ^ s1.
            out[i] = (byte) (Integer.rotateLeft(s2, 8) - s3 ^ s1);
        }
        return out;
    }

    /**
     * Transform up to 32 ints into a new array of mixed values.
     */
    public int[] transformInts(int[] input) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314982339;
        int b = reverseBytes ^ 0x12c63fc3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            b ^= c - b ^ (Integer.reverseBytes(a) ^ c);
            // Two rounds, each adding highestOneBit(state) ^ c to c.
            for (int k = 0; k < 2; k++) {
                c += Integer.highestOneBit(this.state) ^ c;
            }
            // The element enters through v * b; precedence makes this (c - v * b) ^ rotateRight(b,
            // state & 0x1f).
            c = c - v * b ^ Integer.rotateRight(b, this.state & 0x1f);
            int rounds = 2;
            // Two rounds, each xoring a with 2a and then pulling it into c.
            do {
                a ^= a + a;
                c -= (b + a) * 125 + ((b | c) ^ b & 0x2f2);
            } while (--rounds > 0);
            // Output slot i depends on this element and on all earlier ones through a, b and c.
            out[i] = Integer.rotateLeft(c, 15) ^ a ^ b;
        }
        return out;
    }

    /**
     * Copy the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> suffixHashedKeys(Map<String, String> source, String prefix) {
        int seed = this.state;
        int a = Integer.bitCount(seed) ^ 0x12c63c9a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // t is rebuilt from seed for each entry, then folded with state over four rounds.
            int t = seed ^ (314981530 + seed) * 445;
            for (int j = 0; j < 4; j++) {
                t ^= t - this.state;
            }
            int u = a + 314981530 - (Integer.lowestOneBit(this.state) ^ t);
            int w = t ^ ((t | 0x12c63c9a) ^ t & 0x39c) + (this.state + u) * 923;
            int bits = Integer.bitCount(314981530) ^ u;
            int z = w ^ this.state ^ bits;
            // The key's hashCode enters a here; a and seed both carry into the following entries.
            a = u + ((Integer.bitCount(u) ^ u) + (kh + 314981530));
            seed = z - ((this.state ^ 0x12c63c9a) - (z + z) * 343);
            // The key is prefix + original key text + unsigned hex suffix; a clash overwrites the
            // earlier value.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(314981530, 8) ^ seed ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produce keys with repeated mixing and derive a prefixed output.
     */
    public Map<String, String> stirHashedKeys(Map<String, String> source, String prefix) {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int a = 314981442;
        int b = reverseBytes ^ 0x12c63c42;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // a and b carry across entries, so each suffix depends on the entries before it.
            a ^= b * a;
            b -= seed * a ^ b + seed;
            int z = seed - (b >>> (seed & 0x1f));
            for (int i = 0; i < 3; i++) {
                z -= b + z + (z - this.state);
            }
            int c;
            // & binds tighter than ^; the signed comparison with z picks the branch, and the key's
            // hashCode enters only through the else branch.
            if (((b | a) ^ b & 0x2d6) >= z) {
                c = b * a;
                b = (b << (b & 0x1f)) + (b ^ Integer.reverseBytes(this.state));
            } else {
                c = z + (kh + b ^ (z ^ a));
            }
            // seed for the next entry comes from c minus c rotated by its own low five bits.
            seed = c - Integer.rotateRight(c, c & 0x1f);
            int outres = Integer.rotateLeft(a, 7) + b ^ seed;
            // Unsigned hex suffix, 1 to 8 characters, appended after prefix and key text.
            out.put(pfx + k + Integer.toHexString(outres), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another histogram variant (mod 10) with more mixing noise.
     */
    public int[] hashHistogram10(String input) {
        int s1 = this.state;
        int bitCount = Integer.bitCount(s1);
        int s3 = 314981979;
        int s2 = bitCount ^ 0x12c63e5b;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            // Characters are read from last to first within the first 64.
            char ch = s.charAt(n - 1 - i);
            tmp[0] = s1 * s3;
            tmp[1] = s3 ^ ch;
            tmp[2] = (this.state | s2) ^ s2 & 0xcd;
            // Adds all three parts to s2.
            for (int j = 0; j < 3; j++) {
                s2 += tmp[j];
            }
            s3 -= s2 - this.state ^ s3 >> (ch & 0x1f);
            int mid = (s1 + s3) * 303;
            int outer = mid ^ (s1 + mid) * 741;
            s1 -= s1 - this.state;
            s2 = outer - ((ch | s3) ^ s3 & 0x180 ^ outer - s3);
            // Clearing the sign bit keeps % 10 in 0..9.
            int idx = ((Integer.rotateLeft(s3, 20) + s2 ^ s1) & 0x7fffffff) % 10;
            // Each character adds 1 to 4 to one bin, so the bins sum to between n and 4n.
            bins[idx] += (s2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Fold an int into a final mixed integer through a small pipeline.
     */
    public int mixIntSingle(int v) {
        int x = state ^ v;
        int reverseBytes = Integer.reverseBytes(x);
        int y = reverseBytes ^ 0x12c63cbc;
        // Under wraparound the constants cancel, leaving v - reverseBytes(x): v = 10 with a
        // reversed value of 3 gives 7.
        int s = 314981564 - (314981564 - v + reverseBytes);
        // Parses as (Integer.reverse(state) ^ x) & 3.
        int sel = (Integer.reverse(state) ^ x) & 3;
        if (sel == 0) {
            y += s ^ s ^ (x ^ y);
        } else if (sel == 1) {
            // Parses as (y - y) ^ (y - s), so x becomes y - s.
            x = y - y ^ y - s;
        } else if (sel == 2) {
            s += s << (x & 0x1f) ^ y * x;
        } else if (sel == 3) {
            x -= (x | x) ^ x & 0x38a;
        } else {
            y = s - x;
        }
        int a = s - (s * y ^ (Integer.bitCount(s) ^ x));
        int t = x + y;
        int z;
        // Only an exact product match takes the first branch; otherwise z comes from y and an
        // unsigned shift of y.
        if (t * 723 == a) {
            z = x - v - t;
        } else {
            z = y + (y >>> (a & 0x1f));
        }
        int pre = x + v * x;
        // Parses as ((z ^ a) - rotateRight(a, state & 0x1f)) ^ pre ^ (rotateLeft(a, 2) - z).
        return (z ^ a) - Integer.rotateRight(a, state & 0x1f) ^ pre ^ Integer.rotateLeft(a, 2) - z;
    }

    /**
     * Another single-stage hash with many small arithmetic ops.
     */
    public int hashIntOnce(int v) {
        int a = this.state ^ v;
        int reverse = Integer.reverse(a);
        int g = 314982043;
        // & binds tighter than ^, so the last group is (a | state) ^ (a & 0x28f).
        int e = a + (Integer.lowestOneBit(this.state) ^ 0x12c63e9b ^ ((a | this.state) ^ a & 0x28f));
        int f = (reverse ^ 0x12c63e9b) - (((0x12c63e9b | this.state) ^ 0x299) + (this.state + 314982043));
        // Two rounds that feed f into e and f squared into g.
        for (int k = 0; k < 2; k++) {
            e -= f + f - ((g | g) ^ g & 0x1a4);
            g += (e | e) ^ e & 0xad ^ f * f;
        }
        int shift = v & 0x1f;
        // Parses as (e >> shift) & 3, where shift is v's low five bits.
        int sel = e >> shift & 3;
        if (sel == 0) {
            e += Integer.rotateRight(f, shift);
        } else if (sel == 1) {
            f += g - v - (f - e);
        } else if (sel == 2) {
            e = (Integer.bitCount(v) ^ e) - g * f;
        } else if (sel == 3) {
            f += v * g + e * e;
        } else {
            f += (f + v) * 493 + ((v | e) ^ e & 0x214);
        }
        int result = e - (Integer.bitCount(g) ^ g) - Integer.rotateRight(g, shift);
        // The result mixes a rotated g, e adjusted by g, and f.
        return Integer.rotateLeft(g, 3) ^ result ^ f;
    }

    /**
     * Stream version B of longs, simpler.
     */
    public List<Long> streamLongsB(int count) {
        int a = state ^ count;
        int b = Integer.bitCount(a);
        int d = 314981848;
        int c = b ^ 0x12c63dd8;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a negative count gives an empty list and 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Rotates a by its own low five bits and keeps the low two bits to choose the update.
            int sel = Integer.rotateRight(a, a & 0x1f) & 3;
            if (sel == 0) {
                a += (c + a) * 219;
            } else if (sel == 1) {
                d += Integer.rotateRight(d, d & 0x1f) - (a ^ i);
            } else if (sel == 2) {
                d ^= c - d;
            } else {
                a ^= state + c;
            }
            int t = d - (d ^ c);
            // An arithmetic shift of c by its own low five bits; a negative c stays negative.
            c >>= c & 0x1f;
            d = t ^ ((a | i) ^ a & 0x2db);
            // The high word is (rotateLeft(d, 14) - c) ^ a; the low word is d unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(d, 14) - c ^ a) << 32 ^ d & 0xffffffffL));
        }
        return out;
    }

    /**
     * Alternate long hash with nested loops building checksum-ish result.
     */
    public long hashMatrixB(int[][] m) {
        int a1 = this.state;
        int bitCount = Integer.bitCount(a1);
        int a3 = 314981626;
        int a2 = bitCount ^ 0x12c63cfa;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            // Up to 16 rows of up to 16 cells each; null rows are skipped.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                a3 = a3 + ((a2 ^ val) - ((val | a3) ^ a3 & 0x2b8)) ^ a2 ^ Integer.rotateRight(a2, this.state & 0x1f);
                // Three rounds that mix a1's product with state, its top bit and a3 into a2.
                for (int t = 0; t < 3; t++) {
                    a2 = a2 - (this.state * a1 - (Integer.highestOneBit(a1) ^ a3))
                            + (((a1 | a3) ^ a1 & 0xb7) - (a1 ^ a1));
                }
                int x = a1 ^ ((this.state + a2) * 923 ^ a2 >>> (this.state & 0x1f));
                int y;
                // Signed comparison after xoring the byte-reversed a3 into a2; only the first
                // branch also changes a2.
                if ((Integer.reverseBytes(a3) ^ a2) >= a2) {
                    y = (x + x) * 253;
                    a2 -= a3 >>> (y & 0x1f);
                } else {
                    y = x + (x - a3);
                }
                a1 = y ^ (Integer.bitCount(y) ^ a2);
            }
        }
        // The high word mixes a rotated a3 with a1 and a2; the low word is a3 unsigned.
        return (long) (Integer.rotateLeft(a3, 25) ^ a1 ^ a2) << 32 ^ a3 & 0xffffffffL;
    }

    /**
     * Compute the gcd of two mixed-up values and combine it with the mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x12c63e3c;
        int w = 0x12c63e3c ^ (y + state) * 141 - (y - state) ^ ((state | y) ^ y & 0xab)
                + Integer.rotateLeft(y, x & 0x1f);
        // A signed test on x rotated by w's low five bits chooses which of x and y is changed
        // first.
        if (Integer.rotateLeft(x, w & 0x1f) > 16) {
            x -= state * y ^ x >>> (x & 0x1f);
        } else {
            y += (y ^ x) + (y - y);
        }
        for (int i = 0; i < 3; i++) {
            y -= y ^ x;
            w ^= (state | y) ^ y & 0x33a ^ ((x | x) ^ x & 0x3bb);
        }
        int g = y ^ (w - w ^ w - a);
        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648 instead of staying
        // negative.
        long ga = Math.abs((long) a);
        // Euclid's algorithm: repeatedly modulo
        long A = ga + (x & 0xff) + 1L;
        // Both operands are at least 1, since abs is at least 0, the masked byte is 0..255 and 1
        // is added, so the loop below ends with a gcd of at least 1.
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        long tmp;
        // Each step keeps gcd(A, B) unchanged: A = 13, B = 26 goes to (26, 13), then (13, 0),
        // giving 13.
        while (B != 0) {
            tmp = A;
            A = B;
            B = tmp % A;
        }
        // The int mix is sign-extended to long before the xor, so when it is negative the top 32
        // bits of the result are flipped.
        return A ^ (x ^ Integer.rotateLeft(w, 12) ^ g);
    }

    /**
     * Other split implementation that returns chunks when certain property hits.
     */
    public List<String> splitChunksAlt(String input) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int b = 314981590;
        int a = reverse ^ 0x12c63cd6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from last to first, so chunks hold reversed text: joining the
            // chunks for "abc" gives "cba".
            char ch = s.charAt(n - 1 - i);
            // Three rounds mixing a, b and a rotation of c into c.
            for (int k = 3; k > 0; k = k - 1) {
                int t = c ^ ((a | b) ^ a & 0x2b0) + Integer.rotateRight(c, c & 0x1f);
                c = t + (t + t - (this.state ^ b));
            }
            b ^= Integer.rotateLeft(c, a & 0x1f);
            for (int kk = 3; kk > 0; kk = kk - 1) {
                a += ((a | a) ^ a & 0x30a) - (a + c);
                b ^= Integer.reverse(this.state) ^ b;
            }
            c -= Integer.rotateLeft(a, a & 0x1f) + a * ch;
            a = ((a ^ c * c) + b) * 961 ^ c >> (c & 0x1f);
            buf = buf.append(ch);
            // A chunk closes when bit 1 of the check is clear.
            if (((Integer.rotateLeft(b, 22) ^ c ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unfinished tail chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Alternative grouping routine into 4 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsMod4(int[] arr) {
        int a1 = this.state;
        int bitCount = Integer.bitCount(a1);
        int a3 = 314982295;
        int a2 = bitCount ^ 0x12c63f97;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a3 ^ (a1 >>> (a3 & 0x1f)) - (Integer.reverse(this.state) ^ a3);
            // The low two bits of lowestOneBit(a2) ^ a1 choose one of four updates.
            int sel = (Integer.lowestOneBit(a2) ^ a1) & 3;
            if (sel == 0) {
                a1 ^= this.state ^ a1;
            } else if (sel == 1) {
                a2 = a2 & 0x255 ^ (a2 | a1);
            } else if (sel == 2) {
                a2 = ((a1 | t) ^ a1 & 0x2dc) - (a1 >>> (a1 & 0x1f));
            } else {
                a2 ^= (a1 ^ t) - (this.state ^ a1);
            }
            // Parses as (t - (t << (t & 0x1f))) ^ (a2 - v).
            a3 = t - (t << (t & 0x1f)) ^ a2 - v;
            a2 ^= a1 * a2 ^ a3 + a2;
            // Clearing the sign bit keeps % 4 in 0..3.
            int key = ((Integer.rotateLeft(a3, 7) - a2 ^ a1) & 0x7fffffff) % 4;
            List<Integer> bucket = m.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(key, bucket); }
            // Values are stored as v ^ a2, using a2 after this element's update.
            bucket.add(Integer.valueOf(v ^ a2));
        }
        return m;
    }

    /**
     * Stream type C: slightly different mixing and mask usage.
     */
    public List<Long> streamLongsC(int count) {
        int a = state ^ count;
        int reverse = Integer.reverse(a);
        int c = 314981860;
        int b = reverse ^ 0x12c63de4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and drives the rotation and additive term of a.
            int idx = n - 1 - i;
            c += (state + b) * 693;
            // Three rounds that feed b into a, with state pulled into b each time.
            for (int k = 0; k < 3; k++) {
                b = (b + b) * 659 - (a - state);
                a ^= (Integer.bitCount(b) ^ a) + (b - c);
            }
            int t = b + (((c | b) ^ c & 0x20d) - (b - c));
            b = t - ((Integer.reverse(a) ^ t) + (c - t));
            a = a + (c + idx ^ state + b) ^ Integer.rotateLeft(b, idx & 0x1f) + (Integer.bitCount(b) ^ b);
            // The high word is (rotateLeft(c, 16) + b) ^ a; the low word is c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reverse mix of a string producing ascii-like characters.
     */
    public String reverseMixString(String s) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314981861;
        int b = reverseBytes ^ 0x12c63de5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first, producing one output character per
            // input character.
            char ch = text.charAt(n - 1 - i);
            int u = a ^ (Integer.highestOneBit(b) ^ b ^ ((a | b) ^ a & 0x129));
            b -= this.state ^ u;
            // The character enters a twice, through an OR mask and a product with u.
            a = u - (((u | ch) ^ u & 0xa8) + u * ch);
            int shift = a & 0x1f;
            int w = c - (c - c - Integer.rotateLeft(c, shift));
            c = w ^ (w + b) * 681;
            // Signed comparison; the first branch changes b and the second changes c.
            if (b > a) {
                b = b + this.state ^ ((b | a) ^ b & 0x349);
            } else {
                c += c * a ^ c >> shift;
            }
            int q = b + b & 3;
            if (q == 0) {
                c = b ^ ch;
            } else if (q == 1) {
                b -= (b | b) ^ b & 0x2d1;
            } else {
                a += (a + b) * 257 - (a - c);
            }
            // Six masked bits plus 32 keep each character in 32..95.
            sb.append((char) (((Integer.rotateLeft(c, 20) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Return a prefixed-and-tagged map based on source keys but with different mixes.
     */
    public Map<String, String> mixHashedKeys(Map<String, String> source, String n) {
        int a = this.state;
        int bitCount = Integer.bitCount(a);
        int b = 314982044;
        int c = bitCount ^ 0x12c63e9c;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String prefix = n == null ? "" : n;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            // No hash of the key is taken: the suffix depends only on state and on how many
            // entries came before, and the key text itself is copied unchanged into the new key.
            b += Integer.reverse(c) ^ c ^ Integer.rotateLeft(b, a & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each either lowering b by a rotation of c or multiplying c into a.
                if ((Integer.reverseBytes(this.state) ^ b) >= b) {
                    b -= Integer.rotateLeft(c, c & 0x1f);
                } else {
                    a ^= a * c;
                }
            }
            int t = (a >>> (c & 0x1f)) - (this.state + c);
            a = t - (b * c + (t + c) * 141);
            String keySuffix = Integer.toHexString(Integer.rotateLeft(b, 2) - c ^ a);
            // The key is prefix + original key + unsigned hex suffix; equal results overwrite
            // earlier values.
            String newKey = prefix + k + keySuffix;
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another variant counting and bucketizing with a slightly different mask.
     */
    public Map<Integer, List<Integer>> groupIntsMod5(int[] arr) {
        int a = this.state;
        int bitCount = Integer.bitCount(a);
        int c = 314981796;
        int b = bitCount ^ 0x12c63da4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap orders buckets by first use rather than by key number.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Elements are taken from last to first within the first 32.
            int v = arr[n - 1 - i];
            int t = a ^ Integer.rotateLeft(c, this.state & 0x1f) + (Integer.reverseBytes(v) ^ a);
            parts[0] = b + b;
            parts[1] = (c | b) ^ c & 0x67;
            parts[2] = t * c;
            int shift = b & 0x1f;
            parts[3] = c << shift;
            // Folds the lowest set bit of each of the four parts, xored with c, into t.
            for (int k = 0; k < 4; k++) {
                t ^= Integer.lowestOneBit(parts[k]) ^ c;
            }
            a = t - (Integer.rotateLeft(c, shift) + (b - v));
            c += (b >> (a & 0x1f)) + (b - c);
            // Clearing the sign bit keeps % 5 in 0..4.
            int key = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff) % 5;
            List<Integer> bucket = m.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(key, bucket); }
            // Values are stored as v ^ b.
            bucket.add(Integer.valueOf(v ^ b));
        }
        return m;
    }

    /**
     * Group by hash of transform derived from partial calculations.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int a = this.state;
        Integer.bitCount(a);
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int b = 314982239;
        // c holds the capped element count here; elements are visited from index c - 1 down to 0.
        for (int i = c - 1; i >= 0; i = i - 1) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                a ^= this.state ^ b;
            }
            int rotated = Integer.rotateLeft(a, b & 0x1f);
            b ^= ((b | rotated) ^ b & 0x37) - (this.state + a);
            a = (Integer.lowestOneBit(a) ^ rotated) + (b - rotated);
            int t = rotated - ((Integer.reverseBytes(this.state) ^ a) - (rotated ^ a));
            // Clearing the sign bit keeps % 3 in 0..2.
            int key = ((Integer.rotateLeft(b, 11) + t ^ a) & 0x7fffffff) % 3;
            List<Integer> bucket = m.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(key, bucket); }
            // Values are stored as v ^ t for this step's t.
            bucket.add(Integer.valueOf(v ^ t));
        }
        return m;
    }

    /**
     * Mix doubles by converting to int bits and mixing.
     */
    public double[] mixDoubles(double[] doubles) {
        int s2 = this.state;
        int s1 = Integer.bitCount(s2) ^ 0x12c63eb1;
        int n = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bits: 1.0 (0x3FF0000000000000)
            // gives 0.
            int bits = (int) Double.doubleToLongBits(doubles[i]);
            int t = s1 + ((this.state | s1) ^ s1 & 0x27a ^ 314982065 >> (s2 & 0x1f)) + 314982065;
            s1 = t - t;
            int s3 = s2 - (Integer.highestOneBit(s1) ^ 0x12c63eb1);
            // Parses as (s3 * 314982065) & 3.
            int mod = s3 * 314982065 & 3;
            if (mod == 0) {
                s3 ^= 314982065 + s3;
            } else if (mod == 1) {
                s1 = s3 - this.state;
            } else if (mod == 2) {
                s3 += s1 - 314982065;
            } else {
                s3 = s3 - bits + Integer.rotateRight(314982065, 17);
            }
            s2 = s3 ^ (Integer.lowestOneBit(314982065) ^ s1) + (s1 >>> (bits & 0x1f));
            // Multiplies by a factor of 1 to 128 and divides by |s1| + 1, which is at least 1;
            // zero stays zero, and NaN or infinity passes through as NaN or infinity.
            out[i] = doubles[i] * (((Integer.rotateLeft(314982065, 29) + s1 ^ s2) & 0x7f) + 1.0)
                    / (Math.abs((double) s1) + 1.0);
        }
        return out;
    }

    /**
     * Alternative accumulate longs returning array.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314981502;
        int b = reverseBytes ^ 0x12c63c7e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Rotates b by its own low five bits and keeps the low two bits to choose one of four
            // updates.
            int sel = Integer.rotateRight(b, b & 0x1f) & 3;
            if (sel == 0) {
                a ^= b - a ^ (Integer.lowestOneBit(v) ^ a);
            } else if (sel == 1) {
                a ^= Integer.bitCount(b) ^ a ^ (Integer.highestOneBit(c) ^ a);
            } else if (sel == 2) {
                c += (a | v) ^ a & 0xfd;
            } else {
                a = b + v - (c + v) * 573;
            }
            int shifted = a << (this.state & 0x1f);
            int sum = c + v;
            int inner = b ^ shifted + sum * 521;
            // Xoring a with lowestOneBit(c) ^ a leaves a equal to lowestOneBit(c), so a is 0 only
            // when c is 0.
            a ^= Integer.lowestOneBit(c) ^ a;
            // When a is 0, it takes the sum c + v instead of the multiply.
            if (a == 0) {
                a = sum;
            } else {
                a -= a * 387;
            }
            b = inner + (((v | inner) ^ inner & 0x1d4) - (a ^ a));
            // acc xors in each packed long, so out[i] accumulates steps 0 through i.
            acc ^= (long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix up to 32 ints into a new array of derived values.
     */
    public int[] mixInts(int[] input) {
        int a = this.state;
        int reverse = Integer.reverse(a);
        int c = 314982173;
        int b = reverse ^ 0x12c63f1d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = b ^ (c + b) * 827;
            // Two rounds mixing t and t * c into a.
            for (int k = 0; k < 2; k++) {
                a = (a ^ t) + t * c;
            }
            // The element sets the unsigned shift of a; & binds tighter than ^.
            b = t ^ (a >>> (v & 0x1f) ^ (Integer.highestOneBit(this.state) ^ t));
            Integer.rotateRight(c, a & 0x1f);
            c = Integer.reverse(a) ^ b;
            // Parses as (rotateLeft(c, 26) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 26) + b ^ a;
        }
        return out;
    }

    /**
     * Generate up to 64 longs using rotation-driven mixing.
     */
    public List<Long> streamLongsRotated(int count) {
        int a = state ^ count;
        Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64 values.
        int n = Math.min(64, Math.max(0, count));
        int c = 314982063;
        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateLeft(a, a & 0x1f);
            // Parses as (bitCount(state) ^ rotated) & 3.
            int sel = (Integer.bitCount(state) ^ rotated) & 3;
            if (sel == 0) {
                c ^= ((a | c) ^ a & 0xa0) + ((c | c) ^ c & 0x326);
            } else if (sel == 1) {
                c += rotated * rotated;
            } else if (sel == 2) {
                a -= a * c;
            } else if (sel == 3) {
                c += Integer.lowestOneBit(c) ^ c;
            } else {
                a += (rotated + i) * 863 - (rotated << (i & 0x1f));
            }
            int t = rotated + (c ^ a);
            // a moves forward by (t + i) * 521 each step, so the position also affects later
            // values.
            a += (t + i) * 521;
            // The high word is t ^ rotateLeft(c, 13) ^ a; the low word is c unsigned.
            out.add(Long.valueOf((long) (t ^ (Integer.rotateLeft(c, 13) ^ a)) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Shuffle up to 32 bytes into a new byte array.
     */
    public byte[] shuffleBytes(byte[] input, int seed) {
        int s1 = seed ^ state;
        int reverse = Integer.reverse(s1);
        int s2 = 314981559;
        int s3 = reverse ^ 0x12c63cb7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The low two bits of s2 ^ s1 choose one of four updates.
            int sel = (s2 ^ s1) & 3;
            if (sel == 0) {
                s2 += s3 >>> (b & 0x1f);
            } else if (sel == 1) {
                s1 -= s2 - s1;
            } else if (sel == 2) {
                s1 -= s2 - b;
            } else if (sel == 3) {
                // The byte is sign-extended before reversing, so a negative byte fills the low 24
                // bits of the reversed value with ones.
                s3 = s1 - b ^ (Integer.reverse(b) ^ s1);
            } else {
                s1 -= s2 >> (state & 0x1f);
            }
            int t = s2 - b * s2;
            int u = s1 - (s1 + s3) * 917;
            for (int k = 0; k < 3; k++) {
                // s3 - s3 is 0, so this branch runs when u is non-negative.
                if (s3 - s3 <= u) {
                    s3 += t * t - Integer.rotateRight(s3, s3 & 0x1f);
                } else {
                    u += u * s3 - (Integer.reverseBytes(t) ^ t);
                }
            }
            s2 = t * u ^ u >> (s3 & 0x1f);
            s1 = u + ((u ^ s3) + (state + u) * 341);
            // The cast keeps the low eight bits of rotateLeft(s2, 19) ^ s1 ^ s3.
            out[i] = (byte) (Integer.rotateLeft(s2, 19) ^ s1 ^ s3);
        }
        return out;
    }

    /**
     * Count occurrences of trimmed strings tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = this.state;
        int c = Integer.reverseBytes(a) ^ 0x12c63d9e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // t, u and w come only from a, c and state, so the suffix sequence depends on position
            // and state, not on the strings.
            int t = a ^ c;
            int u = c ^ (Integer.rotateLeft(c, 30) ^ (314981790 + c) * 25);
            int bits = Integer.bitCount(this.state) ^ t;
            int w = u + (bits ^ (t ^ this.state));
            a = t ^ 314981790 - w;
            if ((a ^ w) > a) {
                c = w ^ 314981790 >> (this.state & 0x1f);
            } else {
                c = w + ((0x12c63d9e | this.state) ^ 0x18a ^ a << (a & 0x1f));
            }
            // Null becomes "" and others are trimmed before forming the key.
            String ss = arr[i] == null ? "" : arr[i].trim();
            // The suffix is masked to five bits and printed as 0 to 1f, so copies of one string
            // can be spread across up to 32 keys.
            String key = ss + Integer.toHexString((Integer.rotateLeft(314981790, 12) - c ^ a) & 0x1f);
            Integer had = m.get(key);
            int nv = 1;
            if (had != null) {
                nv = 1 + had.intValue();
            }
            // Stores 1 for a new key or the previous count plus 1.
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Split the input into chunks of its original characters based on mixing decisions.
     */
    public List<String> splitChunksB(String s) {
        int a = this.state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 314982391;
        int b = reverseBytes ^ 0x12c63ff7;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // & and * bind before -, so this is (state + c) * 207 - (b + b) * 89.
            int t = (this.state + c) * 207 - (b + b) * 89;
            // Four rounds mixing t * a and the bit-reversed a into a.
            for (int j = 0; j < 4; j++) {
                a += t * a ^ (Integer.reverse(a) ^ c);
            }
            c ^= c - ch + (a + ch);
            b = (c + a) * 853 ^ t + a * t;
            buf = buf.append(ch);
            // A chunk closes when bits 1 and 2 of the check are both clear (mask 6 is binary 110).
            int condBits = (Integer.rotateLeft(c, 5) ^ a ^ b) & 6;
            if (condBits == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unfinished tail; joining the chunks gives the first min(length, 64) characters
        // in order.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
