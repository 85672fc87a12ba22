/*
 * Provides a family of deterministic mixing routines that turn ints, strings, arrays, matrices and
 * maps into scrambled ints, longs, byte arrays, bucket maps, histograms, chunk lists and re-keyed
 * maps. Each method starts from the public seed field plus its own constants and keeps its working
 * values (acc, mix, state, mixed) in locals. It folds each input element into those values in turn
 * and builds its output from the per-step or final values. No method here assigns seed or any
 * other field, so calls may come in any order, and equal input with equal seed gives equal output,
 * apart from whatever MixHasher2.mixInt contributes to scrambleInt. Input is bounded: arrays are
 * read up to 32 elements, strings up to 64 characters, matrices up to 16 by 16, and null arguments
 * are handled as empty input.
 */
package app.hash97;

import app.hash132.MixHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    /**
     * Read by every method at call time and never written by any of them, so assigning a new value
     * changes all later results. With the default 76911, seed & 0x1f is 15, which is the shift or
     * rotate distance many methods derive from it.
     */
    public int seed = 76911;

    public final long baseKey;

    /**
     * The constructor sets only baseKey; seed keeps its field initializer, so a fresh instance
     * always starts from the same seed.
     */
    public HashMixer6() {
        baseKey = 467923648L;
    }

    /**
     * Builds a long from the greatest common divisor of the two adjusted magnitudes, XORed with a
     * 32-bit mix of x, y and seed; the branch and switch below only decide which values acc, bits
     * and branchKey hold when they reach the divisor step.
     */
    public long combinePair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1be3f590;
        // Java gives * higher precedence than ^, so the product (467924368 + x) * 79 is formed
        // before the XOR with the reversed bytes of x and bits.
        int spread = mixed ^ ((467924368 + x) * 79 ^ (Integer.reverseBytes(x) ^ bits));
        int rotated = spread + Integer.rotateRight(spread, spread & 0x1f);
        int state = seed;
        int diff = rotated - ((bits + state) * 997 + 467924368 * bits);

        int branchKey;
        // The subtraction wraps, so the else branch runs for seeds close to or above the constant
        // and also for large negative seeds whose difference overflows to a negative number; the
        // default seed takes the first branch.
        if (467924368 - state >= 5) {
            bits -= 467924368 >> (bits & 0x1f);
            branchKey = 467924368 + ((0x1be3f590 | bits) ^ 0x110);
        } else {
            branchKey = Integer.rotateRight(467924368, diff & 0x1f) ^ (diff ^ Integer.highestOneBit(467924368));
        }

        int acc = Integer.bitCount(seed) ^ bits;
        // & binds tighter than ^, so this is ((branchKey | acc) ^ (branchKey & 0x1a2)) & 3; the
        // final mask keeps the case number in 0..3, which picks one of the four updates below.
        int branch = ((branchKey | acc) ^ branchKey & 0x1a2) & 3;
        switch (branch) {
            case 0:
                branchKey ^= Integer.rotateLeft(acc, acc & 0x1f);
                break;
            case 1:
                branchKey = acc >>> (branchKey & 0x1f) ^ (acc + branchKey) * 839;
                break;
            case 2:
                bits -= ((bits | acc) ^ bits & 0x91) - Integer.rotateRight(branchKey, seed & 0x1f);
                break;
            default:
                acc += Integer.rotateLeft(bits, acc & 0x1f) - (Integer.reverseBytes(bits) ^ acc);
                break;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (acc & 0xff) + 1 makes each operand between |x| + 1 and |x| + 256, so neither
        // side is zero and the loop always ends with a positive divisor. For adjusted values 12
        // and 18 the loop steps (12,18), (18,12), (12,6), (6,0) and yields 6.
        long xs = Math.abs((long) x) + (acc & 0xff) + 1L;
        long ys = Math.abs((long) y) + (branchKey & 0xff) + 1L;

        // greatest common divisor of the two adjusted magnitudes
        while (ys != 0L) {
            long tmp = xs % ys;
            xs = ys;
            ys = tmp;
        }

        // + binds tighter than ^, so the int is acc ^ (rotateLeft(branchKey, 27) + bits); it is
        // then sign-extended to long, so a negative int flips all high 32 bits of the divisor.
        return xs ^ (acc ^ Integer.rotateLeft(branchKey, 27) + bits);
    }

    /**
     * Mixes two ints with seed into one int through a one-time branch and four fixed rounds;
     * shift, the low five bits of x, is reused for the left shift, the round rotation and the
     * final rotation.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x1be3f571;
        int key = 0x1be3f571 ^ (seed * rev ^ rev * x);
        // (key | key) is key, so the right operand is key ^ (key & 0xc), which is key with bits 2
        // and 3 cleared.
        int diff = rev - (Integer.rotateLeft(mixed, rev & 0x1f) ^ ((key | key) ^ key & 0xc));
        int shift = x & 0x1f;
        int acc = key ^ (diff + key) * 385 + (key << shift);
        int state = seed;
        int mix = diff ^ ((mixed | state) ^ mixed & 0x2d9);

        // The test is ((state | mix) ^ (mix & 0x206)) >= x; the first branch rewrites mixed, the
        // second rewrites mix, and the other keeps its value.
        if (((state | mix) ^ mix & 0x206) >= x) {
            int sum = mixed + acc;
            mixed = sum + ((sum << (mix & 0x1f)) + (acc - x));
        } else {
            mix = (mix + acc) * 529 + Integer.rotateLeft(mixed, mix & 0x1f);
        }

        for (int i = 0; i < 4; i++) {
            // (reverseBytes(i) ^ acc) != i holds unless acc equals reverseBytes(i) ^ i, so almost
            // every round takes the mix update.
            if ((Integer.reverseBytes(i) ^ acc) != i) {
                mix += ((seed | acc) ^ acc & 0x7e) + Integer.rotateLeft(mix, shift);
            } else {
                acc += Integer.rotateRight(mixed, mix & 0x1f);
            }
        }

        // Precedence groups this as ((rotateLeft((rotateLeft(mixed, shift) + seed * mixed) ^ acc,
        // 21)) - mix) ^ mixed.
        return Integer.rotateLeft(Integer.rotateLeft(mixed, shift) + seed * mixed ^ acc, 21) - mix ^ mixed;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0..6; the TreeMap returns keys in ascending order,
     * only keys that received a value appear, each list keeps input order, and the stored number
     * is val ^ mix, not val itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 467923879;
        int mix = reverse ^ 0x1be3f3a7;
        // A null array gives n = 0, so the loop is skipped and an empty map comes back.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // acc carries over from the previous element, so a value's bucket depends on every
            // earlier value, not just on itself.
            int step = (acc + acc) * 509;

            // Three passes with next taking 2, 1, 0; the test uses an arithmetic shift, so step
            // keeps its sign when compared with mix.
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (step >> (seed & 0x1f) >= mix) {
                    step += Integer.lowestOneBit(mix) ^ step;
                } else {
                    state -= mix >> (next & 0x1f) ^ state - mix;
                }
            }

            int rotated = Integer.rotateRight(mix, step & 0x1f);
            acc = step + (Integer.reverse(rotated) ^ rotated);
            // val enters only here, as (state | val) ^ (state & 0x62), before the bucket index is
            // taken.
            mix = rotated - (((state | val) ^ state & 0x62) - state * seed);
            state = mix ^ mix;

            // Clearing the sign bit makes % 7 land in 0..6; without the mask a negative value such
            // as -10 would give -10 % 7 = -3 and a negative key.
            int idx = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 7;

            // Creates each bucket list on first use, so the same list is reused for later values
            // with the same index.
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }

            bucket.add(val ^ mix);
        }

        return out;
    }

    /**
     * Copies each entry under a new key made of prefix, original key and a hex suffix; the
     * LinkedHashMap keeps the input map's iteration order, and values pass through unchanged apart
     * from String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467924500;
        int mix = reverseBytes ^ 0x1be3f614;

        Map<String, String> r = new LinkedHashMap<String, String>();
        // A null map returns the empty result at once; a null prefix is treated as the empty
        // string.
        if (map == null) return r;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is both hashed and
            // emitted as that text.
            String kk = String.valueOf(entry.getKey());
            int kh = kk.hashCode();

            // acc, state and mix carry from entry to entry, so the suffix of a key depends on
            // every entry before it in iteration order.
            acc += state - seed - ((seed | mix) ^ mix & 0x19);
            int step = mix - acc * state;

            // Runs once with next = 0; only the key's hash kh feeds the state, never the value.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (((step | acc) ^ step & 0x137) < 28) {
                    acc ^= (acc + kh) * 389;
                } else {
                    state -= step * next;
                }
            }

            state -= (acc | state) ^ acc & 0x137;
            mix = state - (step ^ ((kh | acc) ^ acc & 0x148));

            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 digits: 255 gives "ff" and -1 gives "ffffffff". If two entries end up with the
            // same new key, the later put replaces the earlier value.
            String nk = prefix + kk + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix);
            String v = String.valueOf(entry.getValue());
            r.put(nk, v);
        }

        return r;
    }

    /**
     * Passes x through a new MixHasher2 instance each call, then mixes that result with seed
     * through one of three updates.
     */
    public int scrambleInt(int x) {
        MixHasher2 helper = new MixHasher2();
        int hashed = helper.mixInt(x);

        int mixed = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 467924583;
        int mix = reverseBytes ^ 0x1be3f667;
        int state = seed;
        int sum = mixed + mix - ((mix | state) ^ mix & 0x2c5);
        // sum - sum cancels, so diff starts as -(hashed ^ mix) under wrapping arithmetic.
        int diff = sum - sum - (hashed ^ mix);
        // * binds tighter than &, so this is the low two bits of the wrapped square of diff.
        int f = diff * diff & 3;

        switch (f) {
            case 0:
                diff += diff * sum - 467924583 * diff;
                break;
            case 1:
                diff *= sum;
                break;
            default:
                acc = 467924583 + ((sum ^ diff) + (467924583 - sum));
                break;
        }

        // The rotate distance comes from seed, so with the default seed acc is rotated left by 15
        // before being subtracted.
        int rest = sum - Integer.rotateLeft(acc, state & 0x1f);
        return Integer.rotateLeft(acc, 30) ^ rest ^ diff;
    }

    /**
     * Works like bucketByHash but with keys 0..3 and a different update chain; values are stored
     * as x ^ mix, in input order, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHashMod4(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467924456;
        int mix = reverseBytes ^ 0x1be3f5e8;
        // At most the first 32 elements are bucketed; later ones are ignored.
        int n = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = data[i];
            int step = acc - (state - acc);
            acc = step + (step - x);
            // (acc | acc) ^ acc & 0xe8 reduces to acc with bits of 0xe8 cleared, and the product
            // acc * mix wraps.
            mix -= ((acc | acc) ^ acc & 0xe8) - acc * mix;
            int diff = state - (acc - mix);
            state = diff ^ ((seed | diff) ^ diff & 0x2ff);

            for (int remaining = 1; remaining > 0; remaining--) {
                if ((Integer.lowestOneBit(seed) ^ acc) <= acc) {
                    mix += mix ^ x;
                } else {
                    mix ^= (state + acc) * 77 + (seed + mix);
                }
            }

            // Clearing the sign bit keeps idx2 in 0..3 so the TreeMap keys are never negative.
            int idx2 = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 4;

            List<Integer> b = out.get(idx2);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(idx2, b);
            }

            b.add(x ^ mix);
        }

        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32; each byte is the low 8 bits of a mix of
     * acc, mix and mixed, and mixed carries from byte to byte.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 467924314;
        int mix = reverseBytes ^ 0x1be3f55a;
        // A null input gives n = 0 and an empty result array rather than null.
        int n = in == null ? 0 : Math.min(in.length, 32);

        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int state = seed;

            // When the low two bits of mix ^ seed are 0, acc is rebuilt from seed, mixed, mix and
            // its previous value before the byte is folded in.
            int m = (mix ^ state) & 3;
            if (m == 0) {
                acc = state + mixed - (mix ^ acc);
            } else if (m == 2) {
                Integer.bitCount(acc);
            } else if (m == 3) {
                Integer.reverse(b);
            }

            int diff = mixed - seed;
            int rr = Integer.rotateRight(diff, mixed & 0x1f);
            int folded = mixed ^ Integer.reverse(acc) ^ rr;
            // folded appears twice and cancels, so bits equals Integer.bitCount(b); b is
            // sign-extended first, so (byte) -128 counts as 0xFFFFFF80 with 25 set bits.
            int bits = folded ^ (Integer.bitCount(b) ^ folded);
            int step = diff + ((acc >>> (diff & 0x1f)) + (diff - acc));
            // The new mixed feeds the next byte, so each output byte depends on the bit counts of
            // all earlier input bytes.
            mixed = bits + acc * step;

            // The product wraps, so any negative or small result selects the first branch, which
            // resets mix from acc and mixed from acc * seed.
            if ((mixed + acc) * 919 < 4) {
                mix = Integer.rotateRight(acc, seed & 0x1f);
                mixed = acc * seed;
            } else {
                mix = step + ((mixed >>> (acc & 0x1f)) + (step >>> (seed & 0x1f)));
            }

            // The cast keeps only the low 8 bits of ((rotateLeft(acc, 22) - mix) ^ mixed).
            res[i] = (byte) (Integer.rotateLeft(acc, 22) - mix ^ mixed);
        }

        return res;
    }

    /**
     * Hashes a string with an extra seed argument by walking its characters from last to first and
     * folding each into mixed, mix and acc.
     */
    public int hashString(String s, int seedArg) {
        int mixed = seedArg ^ seed;
        int bc = Integer.bitCount(mixed);
        int acc = 467923978;
        int mix = bc ^ 0x1be3f40a;

        String str = s;
        if (str == null) str = "";
        // Only the first 64 characters count, so two strings that agree on those characters hash
        // alike; a null string gives the result of the initial values alone.
        int maxn = Math.min(str.length(), 64);

        for (int i = 0; i < maxn; i++) {
            // Reads index maxn - 1 - i, so "abc" is processed as c, b, a.
            char ch = str.charAt(maxn - 1 - i);

            mixed = mixed ^ acc ^ mixed * acc;
            // & binds before ^, so the test is ((acc & 0x5b) ^ (acc | mix)) > 3.
            if ((acc & 0x5b ^ (acc | mix)) > 3) {
                mix += (mix | ch) ^ mix & 0x185;
                mixed = (Integer.reverseBytes(mix) ^ mixed) + (mixed ^ Integer.reverseBytes(seed));
            }

            mix = (mix ^ Integer.rotateRight(mixed, ch & 0x1f)) + mixed;
            acc = mixed << (mixed & 0x1f);
        }

        return Integer.rotateLeft(acc, 10) + mix ^ mixed;
    }

    /**
     * Same divisor scheme as combinePair with a different route to the two offsets: tail and step
     * each add (value & 0xff) + 1 to the magnitudes of x and y.
     */
    public long pairGcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 467924153;
        int mix = reverse ^ 0x1be3f4b9;
        int diff = Integer.rotateRight(mix, seed & 0x1f) - (mix ^ Integer.bitCount(mixed));
        int folded = mixed ^ ((mixed | 0x1be3f4b9) ^ mixed & 0x9f);

        // The do-while body runs three times: iters goes 3, 2, 1 and the check --iters > 0 stops
        // it after the third pass.
        int iters = 3;
        do {
            acc = acc + (acc * diff + (Integer.reverseBytes(acc) ^ acc)) ^ seed + folded;
        } while (--iters > 0);

        int step = acc - (Integer.reverseBytes(folded) ^ acc);
        // Both precomputed terms are applied to diff in order, first (diff | folded) ^ (diff &
        // 0x109), then diff - folded.
        int[] arr = {(diff | folded) ^ diff & 0x109, diff - folded};
        for (int j = 0; j < 2; j++) {
            diff -= step >>> (diff & 0x1f) ^ arr[j] * step;
        }

        int tail = folded + ((step ^ folded) - Integer.rotateRight(diff, seed & 0x1f));
        // Both operands are at least 1 and computed in long, so the Euclid loop below never
        // divides by zero and Integer.MIN_VALUE keeps its magnitude.
        long x1 = Math.abs((long) x) + (tail & 0xff) + 1L;
        long y1 = Math.abs((long) y) + (step & 0xff) + 1L;

        while (y1 != 0L) {
            long g = x1 % y1;
            x1 = y1;
            y1 = g;
        }

        return x1 ^ (tail ^ Integer.rotateLeft(step, 7) ^ diff);
    }

    /**
     * Returns a running 64-bit sum: out[i] is the total of the packed values for elements 0..i,
     * wrapping on overflow, with one entry per element up to 32.
     */
    public long[] prefixMixLongs(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        int mix = 467924313;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // state carries across elements and is first set from seed, so the same val at
            // different positions gives different steps.
            int step = Integer.rotateLeft(mix, state & 0x1f) - state * val;
            int low = mix ^ (Integer.lowestOneBit(val) ^ mix);

            // Four passes that either grow step or rewrite state, chosen by comparing
            // reverseBytes(seed) ^ step with low.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(seed) ^ step) > low) {
                    step += seed * state + (state + val) * 441;
                } else {
                    state ^= (seed + step) * 43;
                }
            }

            int high = Integer.highestOneBit(seed) ^ step;
            int sa = val & 0x1f;
            // sa, the low five bits of val, is both the unsigned shift of state here and the
            // rotation of step on the next line.
            state += (state >>> sa) + (high >>> (high & 0x1f));
            mix = high - seed - Integer.rotateLeft(step, sa);
            // The cast applies to the int before << 32, so the high word is (rotateLeft(mix, 30) +
            // step) ^ state and the low word is mix read unsigned: mix = -1 becomes 4294967295
            // rather than sign-extending.
            acc += (long) (Integer.rotateLeft(mix, 30) + step ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys formed by the trimmed string plus a hex suffix from the
     * mix; a null element counts as the empty string with hash 0.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467923912;
        int mix = reverseBytes ^ 0x1be3f3c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();

            // acc >> (acc & 0x1f) is an arithmetic shift, so a negative acc adds a negative term.
            state += (state + mix) * 189 + (acc >> (acc & 0x1f));
            int step = mix - (state * seed + Integer.rotateRight(mix, seed & 0x1f));
            int diff = state - seed;
            acc = Integer.highestOneBit(acc) ^ step ^ diff;

            // Compares the wrapped difference acc - step with the element's hashCode and picks
            // between two updates of acc or state.
            if (acc - step == h) {
                int product = seed * state + (step << (state & 0x1f));
                acc = product - Integer.rotateRight(product, step & 0x1f);
            } else {
                state += Integer.highestOneBit(acc) ^ state;
            }

            mix = step ^ step * acc - (step >> (seed & 0x1f));

            String trimmed = (str == null) ? "" : str.trim();
            // The suffix is 0..31 printed as 1 or 2 hex digits, so keys can merge across strings:
            // "a1" with suffix 5 and "a" with suffix 0x15 both give "a15".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x1f);

            // A key seen before gets its count raised by one; put on an existing key keeps its
            // first-insertion position in the LinkedHashMap.
            Integer cur = out.get(key);
            if (cur == null) {
                cur = Integer.valueOf(1);
            } else {
                cur = Integer.valueOf(cur.intValue() + 1);
            }

            out.put(key, cur);
        }

        return out;
    }

    /**
     * Mixes a single int with seed through reversed bytes and masks; s, the low five bits of x,
     * sets the unsigned shift in the result.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int rev = 0x1be3f5fc ^ Integer.reverseBytes(mixed);
        int product = mixed * rev;
        // Under wrapping arithmetic product - (product - seed) equals seed, so diff holds the seed
        // value.
        int diff = product - (product - seed);
        int combined = mixed | diff;
        int s = x & 0x1f;
        Integer.rotateLeft(rev, s);

        for (int i = 0; i < 3; i++) {
            rev = (mixed & 0x3bc ^ combined) - ((diff | diff) ^ diff & 0x24a);
        }

        // Grouped as (rotateLeft(rev >>> s, 4) + rev) ^ mixed.
        return Integer.rotateLeft(rev >>> s, 4) + rev ^ mixed;
    }

    /**
     * Hashes up to 64 characters, last to first, with a four-round inner update of step and acc
     * for each character.
     */
    public int mixStringChars(String s, int a) {
        int mixed = a ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 467924613;
        int mix = reverse ^ 0x1be3f685;

        if (s == null) s = "";
        int k = Math.min(s.length(), 64);

        for (int i = 0; i < k; i++) {
            char c = s.charAt(k - 1 - i);
            // - binds tighter than ^, so this is mix ^ (mixed - c - rotateRight(mix, mix & 0x1f)).
            int step = mix ^ mixed - c - Integer.rotateRight(mix, mix & 0x1f);
            int sum = mixed + step + acc * acc;
            int folded = sum - ((Integer.highestOneBit(sum) ^ acc) - (Integer.bitCount(c) ^ sum));

            // j runs 4, 3, 2, 1 and next runs 3..0; each round multiplies step by acc and adds a
            // scaled step to acc.
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                step *= acc;
                acc += (step + next) * 379;
            }

            // Decided by wrapping subtraction, not by the sign of acc: with step = 0 and acc =
            // Integer.MIN_VALUE, step - acc wraps to MIN_VALUE and the else branch runs.
            if (step - acc >= step) {
                mixed = folded + (folded ^ seed);
                step -= (seed | mixed) ^ mixed & 0x204;
            } else {
                mixed = folded - (acc * folded ^ Integer.rotateRight(step, seed & 0x1f));
            }

            // Grouped as (step + (step - c)) ^ (rotateLeft(acc, seed & 0x1f) + mixed * acc).
            mix = step + (step - c) ^ Integer.rotateLeft(acc, seed & 0x1f) + mixed * acc;
        }

        return Integer.rotateLeft(acc, 23) ^ mixed ^ mix;
    }

    /**
     * Another reverse-order string hash over at most 64 characters, seeded by a ^ seed, with a
     * four-round update of acc per character.
     */
    public int mixStringAlt(String s, int a) {
        int mixed = a ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 467924464;
        int mix = reverseBytes ^ 0x1be3f5f0;

        if (s == null) s = "";
        int iters = Math.min(s.length(), 64);

        for (int i = 0; i < iters; i++) {
            char c = s.charAt(iters - 1 - i);
            // (acc | acc) ^ acc & 0x46 is acc with bits of 0x46 cleared, added to mix.
            int step = mix + ((acc | acc) ^ acc & 0x46);
            acc -= (acc + mixed) * 893;
            int combined = mixed | step;
            Integer.bitCount(seed);
            Integer.rotateLeft(step, acc & 0x1f);

            for (int j = 0; j < 4; j++) {
                acc += (mixed & 0x2f1 ^ combined) - (acc + mixed) * 851;
            }

            // step - (step + c) is -c under wrapping, so for 'A' (65) mix becomes -65.
            mix = step - (step + c);
            // When the rotated acc differs from mix, mixed and acc absorb the character; otherwise
            // only mix changes.
            if (Integer.rotateRight(acc, c & 0x1f) != mix) {
                mixed += (c | acc) ^ acc & 0x3bf;
                acc ^= (Integer.lowestOneBit(mixed) ^ mix) + (mix - mix);
            } else {
                mix ^= Integer.bitCount(c) ^ mixed;
            }
        }

        return Integer.rotateLeft(acc, 9) - mix ^ mixed;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
     * entries; n also enters the mix through seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 467924088;
        int mix = reverseBytes ^ 0x1be3f478;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // The low two bits of acc ^ i choose one of four ways to refresh mixed or acc for this
            // entry.
            int m = (acc ^ i) & 3;
            if (m == 0) {
                mixed = mix + mix;
                int rotated = Integer.reverseBytes(acc) ^ mix;
                mixed ^= rotated;
            } else if (m == 1) {
                mixed = acc - i - (Integer.reverseBytes(acc) ^ acc);
            } else if (m == 2) {
                acc += seed * mixed + (acc << (mix & 0x1f));
            } else if (m == 3) {
                mixed = Integer.reverseBytes(acc) ^ acc;
            } else {
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                mixed ^= rotated;
            }

            int folded = mix ^ (Integer.reverseBytes(seed) ^ mix) - Integer.rotateRight(mix, acc & 0x1f);
            mix = folded + (folded - seed);
            acc = acc * mix + mix * mix;
            mixed ^= mix ^ acc;

            // High word is (rotateLeft(acc, 5) + mix) ^ mixed, low word is acc read unsigned
            // through the 0xffffffffL mask.
            long outVal = (long) (Integer.rotateLeft(acc, 5) + mix ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(outVal));
        }
        return out;
    }

    /**
     * Hashes a matrix row by row, left to right, into one long; only the first 16 rows and 16
     * columns of each row count.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 467923958;
        int mix = rev ^ 0x1be3f3f6;

        // A null matrix gives rows = 0 and the packed initial values; each row uses its own
        // length, so ragged rows are fine.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Null rows are skipped and do not change acc, mix or state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                // Grouped as (state - mix) ^ (acc * 31 + val).
                acc = state - mix ^ acc * 31 + val;
                int iter = 2;

                do {
                    // state - acc == state holds only when acc is 0, since the subtraction wraps.
                    if (state - acc == state) {
                        acc = state + acc - acc * seed;
                    }
                } while (--iter > 0);

                mix = seed * state;
            }
        }

        // Packs (rotateLeft(acc, 29) + mix) ^ state into the high word and acc, unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like hashMatrix but reads each row right to left, so row {1, 2, 3} is visited as 3, 2, 1
     * while rows still go top to bottom.
     */
    public long hashMatrixReverse(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467924156;
        int mix = reverseBytes ^ 0x1be3f4bc;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = mat[i][cols - 1 - j];

                int step;
                // & binds before ^, so the test is ((acc | state) ^ (acc & 0x21b)) < acc; the
                // first branch also changes mix.
                if (((acc | state) ^ acc & 0x21b) < acc) {
                    step = acc ^ ((acc + seed) * 237 ^ acc - mix);
                    mix += Integer.highestOneBit(seed) ^ mix;
                } else {
                    step = (acc + state) * 979;
                }

                // val enters through (mix | val) ^ (mix & 0x2e9), and the doubled product becomes
                // the new state.
                int product = (state - ((mix | val) ^ mix & 0x2e9) - (step + step)) * mix;
                state = product + product;

                int[] parts = {mix + mix, (val + step) * 637};
                for (int k = 0; k < 2; k++) {
                    int part = parts[k];
                    step += state - part ^ state - part;
                }

                int rest = step - Integer.rotateLeft(mix, seed & 0x1f);
                acc = rest - (mix ^ rest);
            }
        }

        // Packs (rotateLeft(acc, 25) - mix) ^ state high and acc low.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads weight over three bins while walking up to 64 characters from last to first; each
     * character adds 1 to 4 to one bin, so the bins sum to between limit and 4 * limit.
     */
    public int[] histogram3(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467924303;
        int mix = bitCount ^ 0x1be3f54f;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        // A null or empty string leaves all three bins at zero.
        int[] hist = new int[3];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            switch (mix - mix & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(mix, state & 0x1f);
                    break;
                case 1:
                    state = Integer.rotateLeft(mix, state & 0x1f);
                    break;
                case 2:
                    state -= acc * mix ^ state - acc;
                    break;
                default:
                    acc = state - c;
                    break;
            }

            // The character's low five bits set the unsigned shift of mix and the rotations of
            // state below.
            int charShift = c & 0x1f;
            int step = mix - ((mix >>> charShift) + c * acc);
            int stepShift = step & 0x1f;
            state = Integer.rotateRight(state, stepShift) - Integer.rotateRight(acc, stepShift);
            int folded = step ^ (state << (seed & 0x1f)) - Integer.rotateRight(state, charShift);
            mix = folded + (folded ^ acc);

            // The sign bit is cleared before % 3 so the index stays in 0..2.
            int idx = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 3;
            // Adds (mix & 3) + 1, a weight of 1 to 4, so every character raises some bin.
            hist[idx] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Produces up to 32 output bytes, one per input byte, from acc, mix and mixed as they evolve
     * with each byte.
     */
    public byte[] mixByteArray(byte[] arr, int b) {
        int mixed = b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 467924524;
        int mix = bitCount ^ 0x1be3f62c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        byte[] outArr = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            int inner = mix - (mix << (seed & 0x1f));
            // Four rotating XOR rounds on acc, each rotate distance taken from acc's current low
            // bits.
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(mixed, acc & 0x1f);
            }

            // v is sign-extended, but only v & 0x1f is used as a rotate distance, so (byte) -1
            // rotates by 31.
            mixed = (mixed ^ ((seed | inner) ^ inner & 0x165)) - ((acc ^ acc) - Integer.rotateRight(inner, v & 0x1f));
            mix = (inner + v) * 419;

            outArr[i] = (byte) (Integer.rotateLeft(acc, 2) - mix ^ mixed);
        }

        return outArr;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; concatenating the result gives
     * s.substring(0, limit) and no piece is empty.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467923953;
        int mix = reverseBytes ^ 0x1be3f3f1;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // The rotated value is compared as a signed int, so any negative rotation also takes
            // the first branch.
            if (Integer.rotateRight(mix, acc & 0x1f) < 5) {
                acc += mix - mix;
                state = state * ch - (state - seed);
            } else {
                mix += Integer.rotateLeft(state, seed & 0x1f) ^ acc + seed;
            }

            acc = acc + ((seed ^ state) - (state ^ acc)) - (state ^ state) - Integer.rotateRight(mix, state & 0x1f);

            // append returns the same builder, so cur keeps growing until a cut.
            cur = cur.append(ch);

            // A cut happens after the current character when bit 1 of the mixed value is 0.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps a trailing piece that was not closed by a cut; an empty input yields an empty
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Matrix hash with a four-round and a two-round update per cell, rows top to bottom and cells
     * left to right, limited to 16 by 16 with null rows skipped.
     */
    public long hashMatrixFold(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467924590;
        int mix = reverseBytes ^ 0x1be3f66e;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];

                // The do-while runs four times, each round folding val into step, state and mix.
                int iter = 4;
                do {
                    int step = (mix + val) * 135;
                    state -= step - (acc + seed);
                    mix -= Integer.rotateLeft(state, seed & 0x1f);
                } while (--iter > 0);

                mix += Integer.rotateLeft(acc, mix & 0x1f) ^ state - state;
                int folded = acc - ((state + mix) * 13 - (seed + mix) * 589);

                // Two passes that either rewrite folded or trim mix, chosen by comparing state -
                // seed with mix.
                for (int k = 0; k < 2; k++) {
                    if (state - seed <= mix) {
                        folded ^= folded + mix ^ Integer.rotateRight(mix, state & 0x1f);
                    } else {
                        mix -= (state | mix) ^ state & 0x399;
                    }
                }

                acc = folded - (state + folded - (folded << (folded & 0x1f)));
            }
        }

        // Packs (rotateLeft(acc, 6) - mix) ^ state high and acc low.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals that go down: each element's packed value is subtracted from total,
     * and out[i] holds the total after element i, wrapping on overflow.
     */
    public long[] prefixSubtractLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 467924022;
        int mix = reverse ^ 0x1be3f436;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // Three rounds that fold acc and mix into state before val is used.
            for (int j = 0; j < 3; j++) {
                state ^= ((acc | mix) ^ acc & 0x65) + (mix ^ acc);
            }

            int step = (state + acc) * 903;
            int sum = state + (state * val + (Integer.lowestOneBit(step) ^ step));
            // acc -= acc + val leaves acc equal to -val, so val = 5 gives -5 and Integer.MIN_VALUE
            // stays Integer.MIN_VALUE.
            acc -= acc + val;
            state = sum - (Integer.highestOneBit(step) ^ step);

            // Four rounds; unless (state + state) * 839 equals acc, state is rebuilt from its
            // highest bit and acc.
            for (int j = 0; j < 4; j++) {
                if ((state + state) * 839 == acc) {
                    step += (acc + val) * 175;
                } else {
                    state = (Integer.highestOneBit(state) ^ acc) + (acc + acc);
                }
            }

            mix = step + (acc + step + (state >> (step & 0x1f)));
            // The packed long has ((rotateLeft(acc, 19) + mix) ^ state) high and acc unsigned low.
            total -= (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Divisor scheme like combinePair with different offsets: folded and tail supply the (value &
     * 0xff) + 1 added to the magnitudes of x and y.
     */
    public long combinePairAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1be3f5fb;

        int step;
        // bits is shifted unsigned but compared as signed with mixed, so a negative mixed makes
        // the first branch likely.
        if (bits >>> (mixed & 0x1f) > mixed) {
            int diff = bits - (Integer.reverseBytes(seed) ^ 0x1be3f5fb);
            step = diff ^ ((diff | diff) ^ diff & 0xcd) + (diff + x);
        } else {
            step = (bits + 467924475) * 505;
        }

        int folded = mixed ^ (seed ^ 0x1be3f5fb);
        int shifted = Integer.rotateLeft(467924475, x & 0x1f) + (step >> (step & 0x1f));
        int tail = 467924475 - (seed + folded ^ (folded + shifted) * 953);

        // Runs once; it overwrites tail and shifts shifted before both feed the result.
        for (int remaining = 1; remaining > 0; remaining--) {
            int sum = shifted + folded;
            tail = folded * x + sum;
            shifted -= sum ^ shifted >> (shifted & 0x1f);
        }

        // Each operand is at least 1 and held in long, so the loop ends with a positive divisor.
        long xs = Math.abs((long) x) + (folded & 0xff) + 1L;
        long ys = Math.abs((long) y) + (tail & 0xff) + 1L;

        while (ys != 0L) {
            long tmp = xs % ys;
            xs = ys;
            ys = tmp;
        }

        // The int part, folded ^ rotateLeft(tail, 15) ^ shifted, is sign-extended before XOR with
        // the divisor.
        return xs ^ (folded ^ Integer.rotateLeft(tail, 15) ^ shifted);
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces, ending a piece when bit 0 of
     * the mixed value is 0.
     */
    public String[] splitOnLowBit(String s) {
        int state = seed;
        Integer.reverseBytes(state);

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int acc = 467923754;

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                // Compares the wrapped square with state: 65536 * 65536 wraps to 0, which is below
                // 65536, so that state is rotated in.
                if (state * state < state) {
                    state ^= Integer.rotateLeft(acc, next & 0x1f);
                }
            }

            // step is rebuilt from acc for each character, then grown over four rounds that also
            // rewrite state.
            int step = (acc + acc) * 621;
            int iter = 4;
            do {
                step += state - state + state * acc;
                state -= (state + acc) * 575 - (acc ^ step);
            } while (--iter > 0);

            int rotated = state - Integer.rotateRight(state, acc & 0x1f);
            acc ^= ((acc | ch) ^ acc & 0x3a) - (rotated >>> (seed & 0x1f));
            state = rotated ^ step - acc;

            cur = cur.append(ch);

            // Bit 0 of (rotateLeft(acc, 27) ^ state ^ step) decides the cut, so about half the
            // characters end a piece.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ step) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished trailing piece; null or empty input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Seven-bin histogram over at most 64 characters, read from last to first; each character adds
     * 1 to 4 to one bin.
     */
    public int[] histogram7(String s) {
        int acc = Integer.bitCount(seed) ^ 0x1be3f305;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        int[] hist = new int[7];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            // step depends only on seed and the previous acc; the character enters later through
            // its bit count.
            int step = (467923717 >> (seed & 0x1f)) - acc * 467923717;
            int folded = step - (step >>> (step & 0x1f));
            for (int j = 0; j < 3; j++) {
                Integer.lowestOneBit(467923717);
            }

            int bits = Integer.bitCount(seed) ^ 0x1be3f305;
            int high = Integer.highestOneBit(467923717) ^ bits;
            // Only Integer.bitCount(c) carries the character, so 'a' and 'b', with three set bits
            // each, have the same effect.
            acc = (folded - 467923717 + (folded >> (folded & 0x1f)) ^ Integer.bitCount(c)) + high;

            // Clearing the sign bit keeps the index in 0..6.
            int idx = ((Integer.rotateLeft(467923717, 8) - acc ^ bits) & 0x7fffffff) % 7;
            hist[idx] += (acc & 3) + 1;
        }

        return hist;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |mix| + 1, so signs,
     * zeros, NaN and infinities keep their kind while magnitudes change.
     */
    public double[] scaleDoubles(double[] input) {
        int reverse = Integer.reverse(seed);
        int acc = 467923979;
        int mix = reverse ^ 0x1be3f40b;

        int n = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000)
            // gives bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int v = mix + mix;

            for (int remaining = 1; remaining > 0; remaining--) {
                // Runs once; the comparison uses wrapped arithmetic, so either mix absorbs the
                // input bits or acc is adjusted from v and mix.
                if ((v + v) * 115 <= acc) {
                    mix ^= (acc + acc) * 827 + (v ^ bits);
                } else {
                    acc -= (Integer.reverseBytes(v) ^ acc) - ((v | mix) ^ v & 0x3e2);
                }
            }

            int folded = mix ^ ((mix | v) ^ mix & 0x312);
            mix = folded ^ (v >>> (v & 0x1f) ^ ((folded | folded) ^ folded & 0x3ca));

            // Four rounds with iter going 4, 3, 2, 1; iter itself is mixed into v each time.
            int iter = 4;
            do {
                acc = Integer.rotateRight(v, mix & 0x1f);
                v = ((acc | iter) ^ acc & 0x24) + mix * mix;
            } while (--iter > 0);

            // The mask gives 0..127, so the factor is 1 to 128; converting mix to double before
            // Math.abs keeps Integer.MIN_VALUE positive, and the divisor is at least 1. With input
            // 2.0, factor 3 and mix -5 the result is 2.0 * 3 / 6 = 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 4) - mix ^ v - (acc + acc) * 957) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Matrix hash with up to 16 by 16 cells read left to right, rows top to bottom, and null rows
     * skipped; each cell updates mix, state and acc.
     */
    public long hashMatrixMix(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467924345;
        int mix = reverseBytes ^ 0x1be3f579;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];

                mix -= acc * acc;
                // An arithmetic shift of state by val's low five bits is compared with mix to pick
                // between rewriting mix and reducing acc.
                if (state >> (val & 0x1f) != mix) {
                    int sh = state & 0x1f;
                    mix = (state >>> sh) - (acc >>> sh);
                } else {
                    acc -= state * state - (acc >>> (seed & 0x1f));
                }

                // val multiplies state, so a zero cell drops that term and leaves only the rotated
                // acc.
                state ^= Integer.rotateRight(acc, seed & 0x1f) + val * state;
                acc = Integer.rotateRight(state, mix & 0x1f);

                int te = mix + mix & 3;
                if (te == 0) {
                    acc -= acc - acc;
                } else if (te == 1) {
                    acc ^= ((state | seed) ^ state & 0x40) + Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    mix ^= (acc + acc) * 971;
                }
            }
        }

        // Packs rotateLeft(acc, 9) ^ state ^ mix high and acc low.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 64 characters from last to first and appends them in that order, so the pieces
     * hold reversed text: "abcd" might come back as "dc", "ba".
     */
    public String[] splitChunksReverse(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467924303;
        int mix = bitCount ^ 0x1be3f54f;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            // mix absorbs acc minus the character before the threshold test.
            mix += acc - ch;
            int step;
            if (Integer.rotateRight(mix, state & 0x1f) < 30) {
                mix = acc ^ acc ^ (state ^ state);
                step = Integer.bitCount(mix) ^ state;
            } else {
                step = acc ^ (state ^ state);
            }

            int folded = step ^ (Integer.bitCount(step) ^ mix ^ step - step) ^ seed + mix;
            int charShift = ch & 0x1f;
            acc = folded ^ Integer.rotateLeft(state, charShift) - Integer.rotateRight(state, charShift);
            // state ^= state ^ (state & 0xf9) leaves state equal to state & 0xf9, so only those
            // bits survive to the next character.
            state ^= (state | state) ^ state & 0xf9;

            cur = cur.append(ch);

            // A cut follows when bit 1 of ((rotateLeft(acc, 14) - mix) ^ state) is 0.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the unclosed trailing piece; no piece in the result is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs, last to first, after folding each to an int as v ^ (v >>> 32), the
     * same fold Long.hashCode uses.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 467924472;
        int mix = reverseBytes ^ 0x1be3f5f8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, so {1, 2} is folded as 2, then 1.
            long v = arr[n - 1 - i];
            mix = Integer.rotateRight(mix, (int) (v ^ v >>> 32) & 0x1f) ^ (int) (v ^ v >>> 32);

            // Three rounds that XOR state with seed's highest bit and a scaled mix + seed.
            for (int j = 0; j < 3; j++) {
                state = state ^ Integer.highestOneBit(seed) ^ (mix + seed) * 467;
            }

            acc = (acc ^ ((acc | state) ^ acc & 0x10f ^ acc * acc)) + Integer.rotateRight(state, seed & 0x1f) ^ seed + state;
            int product = state * mix;
            state -= product - product;
        }

        // Packs (rotateLeft(acc, 3) + mix) ^ state high and acc low.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reverse-order string hash over up to 64 characters; the low two bits of shifted * step
     * choose how acc is refreshed per character.
     */
    public int mixStringLoop(String s, int a) {
        int mixed = a ^ seed;
        int r = Integer.reverse(mixed);
        int acc = 467924641;
        int mix = r ^ 0x1be3f6a1;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = acc + ((acc + c) * 139 ^ Integer.rotateRight(acc, mixed & 0x1f));
            int shifted = mixed + (step << (mix & 0x1f));
            int n = shifted * step & 3;
            // n == 0 subtracts step - mix, n == 1 subtracts bitCount(mix) ^ shifted, and n of 2 or
            // 3 subtracts bitCount(shifted) ^ mix ^ (step ^ c).
            acc = step - (n != 0 ? n != 1 ? Integer.bitCount(shifted) ^ mix ^ (step ^ c) : Integer.bitCount(mix) ^ shifted
                    : step - mix);
            mixed = shifted - (seed + acc - (c + shifted));
        }

        return Integer.rotateLeft(acc, 16) + mix ^ mixed;
    }

    /**
     * Re-keys each entry as prefix + key + hex suffix, like prefixKeys, but the suffix depends
     * only on the running state, not on the key text; values are copied through String.valueOf.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int acc = 467923753;
        int mix = bc ^ 0x1be3f329;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map; a null prefix becomes the empty string.
        if (map == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // Null keys become the text "null", and duplicate new keys keep only the last value.
            String k = String.valueOf(e.getKey());

            int step = acc + (acc - state);
            mix = ((mix | mix) ^ mix & 0x3d) - Integer.rotateRight(step, mix & 0x1f);
            acc = step - Integer.rotateLeft(state, mix & 0x1f) + (Integer.highestOneBit(state) ^ state);
            state *= mix;

            // Four rounds that grow state while the rotated acc is below it, or reset it
            // otherwise.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(acc, j & 0x1f) < state) {
                    state += state + state + (mix + state);
                } else {
                    state = acc ^ acc;
                }
            }

            String out2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix);
            String v = String.valueOf(e.getValue());
            out.put(out2, v);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting when bits 0 and 2
     * of the mixed value are both 0.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int c = Integer.bitCount(state);
        int acc = 467923987;
        int mix = c ^ 0x1be3f413;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int step = acc - (Integer.lowestOneBit(ch) ^ acc ^ (state + mix) * 925);
            int folded = (state ^ Integer.bitCount(seed)) - (step + mix) * 233;
            int low = folded ^ mix ^ (Integer.lowestOneBit(mix) ^ folded);
            // mix - mix is 0, so zero leaves state equal to low and acc equal to step ^ (mix *
            // mix).
            int zero = mix - mix;
            state = low ^ zero;
            acc = step ^ (zero ^ mix * mix);

            for (int j = 0; j < 4; j++) {
                if (state - state == 31) {
                    mix -= (acc << (seed & 0x1f)) + mix * mix;
                } else {
                    acc -= (mix | acc) ^ mix & 0x2c6 ^ acc - j;
                }
            }

            cur = cur.append(ch);

            // The mask 5 checks bits 0 and 2 together, so a cut needs both clear.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under keys formed by the trimmed string and a 1- or 2-digit hex
     * suffix; equal strings at different positions can land under different keys because the
     * suffix follows the running state.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 467924429;
        int mix = bitCount ^ 0x1be3f5cd;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int step = acc * mix ^ seed * mix;

            // The low two bits of step rotated by itself pick an update: 0 rewrites state from a
            // shift, 1 rewrites mix, and 2 or 3 square step.
            int branch = Integer.rotateRight(step, step & 0x1f) & 3;
            if (branch == 0) {
                state = state >> (mix & 0x1f) ^ (Integer.bitCount(step) ^ step);
            } else if (branch == 1) {
                mix = mix ^ state ^ (seed ^ step);
            } else {
                state = step * step;
            }

            int folded = step ^ (Integer.lowestOneBit(step) ^ state ^ (mix + mix) * 901);
            int product = (seed + folded) * 179 - Integer.rotateLeft(state, folded & 0x1f);
            acc = product - ((Integer.reverseBytes(product) ^ product) + (state >>> (seed & 0x1f)));
            // Only the highest set bit of the hash enters: 0x00012345 gives 0x00010000, and a null
            // or empty string gives 0.
            state ^= state - state - (Integer.highestOneBit(hc) ^ acc);

            String tk = (s == null) ? "" : s.trim();
            String key = tk + Integer.toHexString((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x1f);

            Integer cur = out.get(key);
            // Starts a key at 1 and raises it by one on each repeat; the LinkedHashMap keeps
            // first-insertion order.
            cur = (cur == null) ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1);
            out.put(key, cur);
        }

        return out;
    }

    /**
     * Maps each of the first 64 input characters to one output character, so the output has the
     * same length as the kept input.
     */
    public String mixToPrintable(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 467924234;
        int mix = reverse ^ 0x1be3f50a;

        if (input == null) input = "";
        int iters = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < iters; i++) {
            char c = input.charAt(i);
            int step = acc ^ (acc - mix ^ acc - state);
            int sum = mix + (step + state) * 989;
            int diff = step - (state ^ sum);

            for (int remaining = 1; remaining > 0; remaining--) {
                state = Integer.rotateLeft(state, seed & 0x1f);
                diff -= diff + sum ^ (seed + diff) * 949;
            }

            // The input character enters only here, through (c + diff) * 87, and then feeds acc
            // and state.
            mix = sum ^ (c + diff) * 87;
            acc = diff ^ seed + diff - (diff ^ mix);

            // Three rounds; after each, acc is reset to (mix + j) * 995, so the last round fixes
            // acc from mix alone.
            for (int j = 0; j < 3; j++) {
                state ^= acc ^ state ^ (Integer.lowestOneBit(seed) ^ mix);
                acc = (mix + j) * 995;
            }

            // map into the printable range starting at space
            out.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }

        // Every character lies in 32..95, from space to underscore, because the 6-bit mask gives
        // 0..63 before the offset.
        return String.valueOf(out);
    }

    /**
     * Mixes one int with seed through a single branch; the grouping in the return is mixed ^
     * (rotateLeft(step, 23) + tail).
     */
    public int mixIntAlt(int n) {
        int mixed = seed ^ n;
        // Grouped as reverse(mixed) ^ 0x1be3f3b4 ^ (mixed - 467923892).
        int rev = Integer.reverse(mixed) ^ 0x1be3f3b4 ^ mixed - 467923892;
        int diff = 467923892 - (mixed ^ n);
        int step = diff + (mixed + diff) * 635;
        int state = seed;
        int folded = rev ^ (step * mixed ^ rev >> (state & 0x1f));

        int tail;
        // The test is ((step | mixed) ^ (step & 0x157)) < folded; the first branch also rewrites
        // mixed from tail.
        if (((step | mixed) ^ step & 0x157) < folded) {
            tail = (folded | state) ^ folded & 0x349 ^ folded;
            mixed ^= mixed - tail;
        } else {
            tail = folded ^ step * step - (n + step) * 577;
        }

        return mixed ^ Integer.rotateLeft(step, 23) + tail;
    }

    /**
     * Mixes two ints with seed without loops; step comes from a wrapped comparison on x and the
     * result from rotated step, rot and folded.
     */
    public int mixPairInt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x1be3f4d0;

        // The product wraps, so whether (467924176 + x) * 253 < x holds depends on overflow;
        // either arm then has (rev + rev) * 683 subtracted.
        int step = ((467924176 + x) * 253 < x ? (mixed >>> (mixed & 0x1f)) - (seed ^ rev) ^ 467924176 - (x ^ rev)
                : rev * 467924176 + 467924176) - (rev + rev) * 683;

        int rot = rev ^ Integer.rotateRight(rev, rev & 0x1f);
        int folded = mixed ^ (seed + rot) * 735;

        // Grouped as (rotateLeft(step, 16) - rot) ^ folded.
        return Integer.rotateLeft(step, 16) - rot ^ folded;
    }
}
