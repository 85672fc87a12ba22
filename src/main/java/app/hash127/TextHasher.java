/*
 * Derives seed-dependent values from strings, int, long and byte arrays and single ints. The
 * results are printable-character strings, split pieces, bucket counts, match indices, sorted or
 * mapped arrays and packed longs. Each method mixes the seed field into its starting state, then
 * runs a per-element loop in which h, acc and key carry forward to the next element and also
 * produce that element's output. The methods don't call one another, and no method writes seed, so
 * call order does not matter; assigning seed changes every later result. Only hashViaHelper
 * reaches outside, starting from HashMixer.mixSingle.
 */
package app.hash127;

import app.hash105.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of bit-mixing routines over strings, ints, longs and bytes.
 * Inputs are capped (64 chars or 32 elements) before mixing.
 */
public final class TextHasher {
    /**
     * Every method reads this when it builds its starting state. It is public and non-final, so
     * changing it changes all later outputs. Its low five bits (seed & 31) serve as a rotation or
     * shift count in many methods; for this default that is 12, since 351660 = 32 × 10989 + 12.
     */
    public int seed = 351660;
    public final long stamp = 851634714L;

    /**
     * Produces one printable character per input character, for at most the first 64, visiting
     * them from the last of those back to the first. Null is treated as empty and gives "". h, acc
     * and key carry over from one character to the next.
     */
    public String mixText(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851634808;
        int acc = reversed ^ 0x32c2ea78;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            acc -= Integer.rotateRight(h, seed & 31);
            // Precedence makes this (h << (seed & 31)) & 3. With the default seed the shift is 12,
            // so the two low bits are zero and case 0 runs for every character. Cases 1 to 3 are
            // reached only when seed & 31 is 0, where the low bits of h choose.
            switch (h << (seed & 31) & 3) {
                case 0:
                    h = acc - key;
                    break;
                case 1:
                    h ^= h - c;
                    break;
                case 2:
                    h -= (Integer.reverse(h) ^ acc) + ((seed | key) ^ key & 575);
                    break;
                case 3:
                    acc ^= acc - key;
                    break;
                default:
                    acc ^= key << (key & 31);
                    break;
            }
            h = h ^ h ^ (key ^ key);
            // Shifts bind tighter than ^, so this is (acc * acc) ^ (h >>> (h & 31)); the key for
            // the next character is built from the state this character left.
            key = acc * acc ^ h >>> (h & 31);
            // Masking with 63 keeps 0..63, and adding 32 maps that to code points 32..95, space
            // through underscore. For example, a masked value of 33 yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(key, 9) + acc ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one printable character per position in the first 64 characters, in order; null or
     * empty text returns "".
     */
    public String foldText(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int key = 851634980;
        int acc = bits ^ 0x32c2eb24;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            key += (acc ^ seed) + (seed + acc) * 729;
            int mixed = h + ((Integer.reverse(key) ^ key) - Integer.rotateLeft(h, h & 31));
            // The square is taken with wraparound, so a large acc can still land in the else
            // branch. For example, acc = 65536 squares to 2^32, which wraps to 0, below 5.
            if (acc * acc >= 5) {
                // mixed - (mixed - seed) equals seed even when the subtraction wraps, so this
                // branch sets h back to seed before deriving key from it.
                h = mixed - (mixed - seed);
                key = Integer.lowestOneBit(seed) ^ h;
            } else {
                h = Integer.rotateLeft(key, seed & 31) - (acc - mixed);
            }
            acc -= h - seed + (h ^ key);
            out.append((char) (((Integer.rotateLeft(key, 9) + acc ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty consecutive pieces whose
     * concatenation is that prefix. Each character is appended before the cut test, so a piece
     * ends with the character whose state allowed the cut. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h = seed;
        int key = 0x32c2ec97 ^ Integer.bitCount(h);
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            Integer.highestOneBit(key);
            int spread = (h + h) * 617 + (Integer.reverse(c) ^ key);
            h ^= Integer.rotateRight(key, c & 31);
            int mixed = key * c + (spread & 980 ^ (spread | spread));
            // The left shift wraps, so this compares a shifted copy of key with key itself. key
            // does not change inside this loop, so all three passes take the same branch; only
            // mixed evolves.
            for (int i2 = 0; i2 < 3; i2++) {
                if (key << (key & 31) < key) {
                    mixed -= h + c + (mixed + mixed);
                } else {
                    mixed ^= mixed - key;
                }
            }
            for (int i2 = 0; i2 < 3; i2++) {
                int step = h - (key + key ^ (seed + mixed) * 947);
                h = step - (key ^ step ^ mixed * step);
            }
            cur.append(c);
            // a chunk ends where the low bit of the mixed state is clear
            if (((Integer.rotateLeft(mixed, 27) ^ h ^ key) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut so none is dropped. The length check keeps out
        // an empty piece when the final character already closed one.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * The parameter seed shadows the field, hence this.seed inside. The two are XORed, so passing
     * the field's own value starts h at 0 (351660 ^ 351660 by default), and acc begins as
     * 0x32c2ecde because reverseBytes(0) is 0.
     */
    public int hashWithSeed(String text, int seed) {
        int h = seed ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int key = 851635422;
        int acc = swapped ^ 0x32c2ecde;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            acc ^= (acc + h) * 725 ^ h - h;
            Integer.rotateRight(h, this.seed & 31);
            Integer.reverseBytes(acc);
            // Four compounding updates of key per character. The do-while below also runs its body
            // four times: i3 goes 4, 3, 2, 1, and the loop stops when --i3 reaches 0.
            for (int i2 = 0; i2 < 4; i2++) {
                key += key * acc - (this.seed + h);
            }
            int i3 = 4;
            do {
                h ^= (this.seed ^ h) - (Integer.reverseBytes(h) ^ key);
                acc -= ((h | key) ^ h & 504) - (Integer.lowestOneBit(this.seed) ^ key);
            } while (--i3 > 0);
            h = ((h ^ (Integer.reverseBytes(this.seed) ^ h)) + acc) * 381;
            key -= key - h;
        }
        // Precedence groups this as (rotateLeft(key, 28) - acc) ^ h. With empty text the loop is
        // skipped and the initial key, acc and h are combined directly.
        return Integer.rotateLeft(key, 28) - acc ^ h;
    }

    /**
     * Spreads the first 64 characters, taken last to first, over 13 buckets. Each character adds a
     * weight of 1 to 4 to one bucket, so the bucket total lies between the capped length and four
     * times it. Null or empty text gives 13 zeros.
     */
    public int[] histogram(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int key = 851635542;
        int acc = bits ^ 0x32c2ed56;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int sum = acc + key;
            int mixed = h ^ h - c - (Integer.highestOneBit(sum) ^ sum);
            for (int j = 0; j < 3; j++) {
                if ((mixed + j) * 593 == mixed) {
                    sum = (key ^ key) - (mixed - seed);
                } else {
                    mixed = sum - seed;
                }
            }
            acc = key * key;
            key += Integer.rotateLeft(key, seed & 31);
            // Precedence reads ((mixed | key) ^ (mixed & 915)) & 3, so the low two bits pick one
            // of cases 0 to 3.
            switch (((mixed | key) ^ mixed & 915) & 3) {
                case 0:
                    acc += key + acc;
                    break;
                case 1:
                    acc += Integer.reverseBytes(c) ^ acc;
                    break;
                case 2:
                    mixed = (mixed >>> (key & 31)) - Integer.rotateLeft(mixed, c & 31);
                    break;
                case 3:
                    acc += key + acc ^ ((seed | acc) ^ acc & 40);
                    break;
                default:
                    mixed ^= Integer.rotateLeft(mixed, mixed & 31);
                    break;
            }
            int shifted = c + key;
            h = mixed - (shifted * 403 ^ shifted * 211);
            // Clearing the sign bit keeps the remainder in 0..12. Without it, -1 would give -1 %
            // 13 = -1, an out-of-range index. With the mask, -1 becomes 2147483647, and 2147483647
            // % 13 = 10, since 13 × 165191049 = 2147483637.
            buckets[((Integer.rotateLeft(key, 1) + acc ^ h) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same prefix-splitting contract as splitChunks, reading characters in order. Here the cut is
     * taken when bit 2 (value 4) of the final test word is clear.
     */
    public List<String> splitRuns(String text) {
        int h = seed;
        Integer.reverse(h);
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int key = 851634833;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int acc = key ^ (h + h) * 947;
            Integer.rotateRight(acc, h & 31);
            int diff = h - c;
            key = acc ^ (Integer.highestOneBit(c) ^ diff) + (acc + h) * 327;
            // The do-while runs for j = 3, 2, 1, where Integer.highestOneBit(j) is 2, 2 and 1.
            int j = 3;
            do {
                key -= ((key | c) ^ key & 982) - (key + key) * 615;
                diff -= diff - diff + (Integer.highestOneBit(j) ^ diff);
            } while (--j > 0);
            for (int k = 0; k < 2; k++) {
                key += key - h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(key, 12) - diff ^ h) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Maps each of the first 32 elements through a chained mix, so out[i] depends on arr[i] and,
     * through h and r, on all earlier elements; then it insertion-sorts those mixed values. The
     * returned array holds mixed values, not the inputs. Its length is min(arr.length, 32), or 0
     * for null.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int r = 851635315;
        int key = reversed ^ 0x32c2ec73;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int v = arr[i];
            int sh = h & 31;
            int first = r ^ (r >> sh) + Integer.rotateLeft(h, sh);
            int second = first - (key * first + (h ^ v));
            int rotated = Integer.rotateLeft(key, sh);
            int third = second ^ rotated + (second + seed);
            int orBits = h | key;
            int fourth = third - (Integer.rotateLeft(third, seed & 31) ^ (h & 837 ^ orBits));
            int mixed = fourth + (fourth + h);
            terms[0] = Integer.highestOneBit(v) ^ h;
            terms[1] = mixed + key;
            terms[2] = (v | key) ^ key & 707;
            terms[3] = Integer.reverse(key) ^ h;
            int j = 0;
            while (j < 4) {
                mixed = (mixed + mixed) * 45 ^ (terms[j] + h) * 203;
                j++;
            }
            h = (h & 923 ^ orBits) + (key + key);
            r = mixed * h ^ Integer.rotateLeft(key, mixed & 31);
            out[i] = Integer.rotateLeft(r, 24) - key ^ h;
        }
        // Insertion sort: each cur shifts larger (ascending) or smaller (descending) predecessors
        // one slot right, and strict comparison stops at an equal value. Ascending on {5, 2, 9}, i
        // = 1 moves 5 right and puts 2 first, giving {2, 5, 9}; at i = 2, 5 > 9 is false, so 9
        // stays. The 32-element cap bounds the quadratic cost.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? (out[j] > cur) : (out[j] < cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int. The do-while body runs four times (i = 4, 3, 2, 1).
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int acc = Integer.bitCount(h) ^ 0x32c2eaac;
        int sh = acc & 31;
        int mixed = h + Integer.rotateRight(h, sh);
        int key = 851634860 - (seed + acc ^ (851634860 + x) * 259);
        int i = 4;
        do {
            // A left rotation equals the original when the count is 0 or when acc's bit pattern
            // repeats with that period. acc = 0 or -1 matches for any count.
            if (Integer.rotateLeft(acc, key & 31) == acc) {
                key ^= key - key;
            } else {
                mixed ^= seed * mixed;
            }
        } while (--i > 0);
        int tail = acc - ((seed + key) * 135 - (mixed << sh));
        // Because + binds tighter than ^, this groups as (rotateLeft(key, 9) + (tail + ((x + key)
        // * 51 ^ (tail + tail) * 519))) ^ mixed.
        return Integer.rotateLeft(key, 9) + (tail + ((x + key) * 51 ^ (tail + tail) * 519)) ^ mixed;
    }

    /**
     * Gives one printable character per character of the first 64, visiting them last to first.
     * acc carries state to the next character.
     */
    public String mixTextReverse(String text) {
        int h = seed;
        Integer.bitCount(h);
        text = (text == null) ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder res = new StringBuilder();
        int acc = 851635658;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int swapped = Integer.reverseBytes(acc) ^ h;
            int rotated = Integer.rotateLeft(acc, seed & 31) ^ swapped;
            // highestOneBit(rotated) ^ rotated clears the top set bit, so 0b1011 becomes 0b0011.
            // bitCount(c) adds the character's set-bit count, for example 3 for 'a' (0x61 =
            // 0b1100001).
            int key = (Integer.highestOneBit(rotated) ^ rotated) + (Integer.bitCount(c) ^ h);
            int j = 1;
            // Starts at 1, so the body runs once per character.
            while (j > 0) {
                h -= (key + rotated) * 239;
                key = h & 611 ^ (seed | h);
                j--;
            }
            int mixed = rotated - (key - h);
            h ^= Integer.reverse(mixed) ^ mixed;
            acc = key * mixed ^ key;
            // + binds tighter than ^, so h ^ (rotateLeft(acc, 21) + mixed) is masked, giving a
            // code point in 32..95.
            res.append((char) (((h ^ Integer.rotateLeft(acc, 21) + mixed) & 63) + 32));
        }
        return res.toString();
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 if none does or arr is null or empty; a later match overwrites an earlier one. The test
     * compares against the mixed word, not arr[i]. base and acc chain across positions, so each
     * test depends on all earlier elements.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int base = 851635005;
        int acc = bits ^ 0x32c2eb3d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int x = arr[i];
            // x & 31 sets the unsigned shift of h, so the element controls how far h moves; for
            // example, x = 35 shifts by 3.
            int k = acc ^ (h >>> (x & 31)) + acc * base;
            terms[0] = k * k;
            terms[1] = Integer.reverse(x) ^ k;
            int twice = k + k;
            terms[2] = twice * 529;
            terms[3] = k >> (seed & 31);
            // Each of the four terms picks a rotation of k through its low five bits, and the
            // rotations are XORed into base in order.
            for (int j = 0; j < 4; j++) {
                base ^= Integer.rotateRight(k, terms[j] & 31);
            }
            base -= twice * 373;
            int mixed = k ^ (k * base ^ (seed ^ k));
            acc = mixed ^ mixed - base;
            if ((Integer.rotateLeft(base, 6) ^ h ^ acc) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Produces one printable character per character of the first 64, visited last to first. The
     * character value enters the state through key -= c * acc in the first branch.
     */
    public String digestText(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851634907;
        int acc = reversed ^ 0x32c2eadb;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            if (acc * acc != key) {
                key -= c * acc;
                h -= (seed | h) ^ h & 669;
            } else {
                acc -= h * h + ((key | key) ^ key & 328);
            }
            key -= (key + acc) * 261 ^ key * acc;
            h += (acc | key) ^ acc & 440;
            acc += Integer.rotateRight(key, h & 31) + (h - key);
            out.append((char) (((Integer.rotateLeft(key, 9) + acc ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running sums: each position builds a 64-bit word and adds it to carry. So out[i] is
     * the wrapped total of words 0..i, and later entries depend on every earlier element. Length
     * is min(arr.length, 32), or 0 for null.
     */
    public long[] longsFromInts(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851634942;
        int acc = reversed ^ 0x32c2eafe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int diff = acc - (h + acc + (h - h));
            int sh = x & 31;
            key += key >>> sh;
            int mixed = h ^ (diff ^ x) + (Integer.lowestOneBit(x) ^ diff);
            acc = diff - (key + key) * 113;
            int j = 0;
            while (j < 2) {
                acc = (key + key) * 573 + (Integer.lowestOneBit(seed) ^ key);
                key -= mixed + mixed;
                j++;
            }
            int k = 0;
            while (k < 4) {
                acc += ((mixed | mixed) ^ mixed & 632) + (key - key);
                k++;
            }
            h = mixed ^ (mixed + key ^ Integer.rotateRight(key, sh));
            // Shift binds tighter than &, and & tighter than ^. The word is therefore ((long) high
            // << 32) ^ (key & 0xffffffffL): the high half comes from the mixed int, the low half
            // is key read as unsigned. The mask stops a negative key from sign-extending into the
            // high half; for key = -1 the low half is 0x00000000ffffffff.
            carry += (long) (Integer.rotateLeft(key, 28) ^ h ^ acc) << 32 ^ key & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Combines a, b and seed into a long that includes the gcd of two positive numbers derived
     * from a, b and the mixed state.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x32c2edca;
        int sum = h + (acc ^ a);
        int key = 851635658 + (sum + sum) * 117;
        int mixed = sum + (seed + sum + (key - sum));
        for (int i = 0; i < 3; i++) {
            mixed ^= Integer.rotateLeft(acc, a & 31);
            key -= Integer.bitCount(acc) ^ acc ^ (key + mixed) * 33;
        }
        int tail = Integer.highestOneBit(mixed) ^ acc ^ acc;
        int k = 2;
        int step;
        do {
            step = key >>> (a & 31) ^ ((key | tail) ^ key & 106);
            tail -= (step | k) ^ step & 986;
        } while (--k > 0);
        // Working in long lets Math.abs handle Integer.MIN_VALUE, giving 2147483648. The + 1 after
        // a masked byte makes p and q at least 1, so the loop never starts with a zero divisor.
        // For a = -6 and step & 0xff = 3, p = 6 + 3 + 1 = 10.
        long p = Math.abs((long) a) + (step & 0xff) + 1L;
        long q = Math.abs((long) b) + (key & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = p;
            p = q;
            // Trace with p = 12, q = 8: the pairs go (12, 8), (8, 4), (4, 0), then p becomes 0 and
            // prev = 4 is returned mixed. Because q starts at 1 or more, the first pass never
            // returns.
            if (p == 0L) {
                // The int expression is widened to long by sign extension before the XOR, so a
                // negative mix sets all 32 high bits of the result.
                return prev ^ (tail ^ (Integer.rotateLeft(key, 16) ^ step));
            }
            q = prev % p;
        }
    }

    /**
     * Maps each of the first 32 elements to one int. h, acc and key chain from one element to the
     * next, so out[i] depends on earlier inputs. The inner for loop runs once, with sh = 0.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int key = 851634903;
        int acc = swapped ^ 0x32c2ead7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sum = key + key * key;
            for (int j = 1; j > 0; j--) {
                int sh = j - 1;
                if (sum >> (h & 31) <= sh) {
                    sum += (h | sum) ^ h & 693;
                } else {
                    acc = (acc ^ Integer.lowestOneBit(sh)) - ((h | sh) ^ h & 640);
                }
            }
            key = sum + (acc + acc) * 839;
            // The low two bits of acc ^ h pick the case; for example, a value ending in binary 10
            // runs case 2.
            switch ((acc ^ h) & 3) {
                case 0:
                    h ^= (key ^ key) - ((seed | key) ^ key & 631);
                    break;
                case 1:
                    key += (h + key) * 147;
                    break;
                case 2:
                    key -= ((h | h) ^ h & 958) - (acc + key) * 719;
                    break;
                case 3:
                    key ^= seed ^ key;
                    break;
                default:
                    acc += acc << (seed & 31);
                    break;
            }
            int m = h - (key - x ^ (key ^ key));
            int shifted = key >> (acc & 31);
            acc ^= Integer.rotateRight(key, x & 31) ^ shifted;
            h = m ^ key;
            out[i] = Integer.rotateLeft(key, 1) ^ h ^ acc;
        }
        return out;
    }

    /**
     * Returns one printable character per position in the first 64 characters; the output length
     * equals min(length, 64), and null or empty text returns "".
     */
    public String hashText(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int key = 851635219;
        int acc = bits ^ 0x32c2ec13;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            acc = acc + acc * acc ^ key * seed + ((seed | h) ^ h & 329);
            int j = 0;
            // Applies h += acc ^ h twice for each character.
            while (j < 2) {
                h += acc ^ h;
                j++;
            }
            int mixed = h ^ (Integer.rotateRight(h, acc & 31) ^ acc - h);
            key += (mixed + acc) * 147;
            // Signed comparison: a negative mixed with a non-negative acc takes the else path.
            if (mixed > acc) {
                h = mixed + (key - acc);
            } else {
                h = mixed - (mixed ^ mixed ^ acc);
            }
            out.append((char) (((Integer.rotateLeft(key, 11) + acc ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Generates n longs with n clamped to 0..64, so a negative n yields an empty list. x is set
     * from seed ^ n before the clamp, so counts above 64 still give different values even though
     * the list length stays 64.
     */
    public List<Long> longsOfCount(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int key = 851634760;
        int acc = bits ^ 0x32c2ea48;
        List<Long> out = new ArrayList<>();
        n = Math.max(0, n);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and sets the shift idx & 31 in the loop below, so
            // the first entry uses the largest index.
            int idx = n - 1 - i;
            int h = seed;
            int diff = x ^ x - h;
            key = key - ((key | key) ^ key & 674) - h ^ diff * acc;
            x = diff + (key + diff + (Integer.lowestOneBit(diff) ^ acc));
            acc += key - idx;
            for (int i2 = 0; i2 < 4; i2++) {
                int step = acc ^ (acc << (idx & 31)) - ((acc | idx) ^ acc & 319);
                acc = step - key * step;
            }
            // The high half carries the rotated key mixed with x and acc; key & 0xffffffffL
            // supplies the unsigned low half without sign extension.
            out.add((long) (Integer.rotateLeft(key, 18) ^ x ^ acc) << 32 ^ key & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, read last to first, to one long packed from key, acc and h. Null or
     * empty input packs the initial state.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int key = 851635290;
        int acc = bits ^ 0x32c2ec5a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the high half into the low half before narrowing. For v = 0x0000000100000002,
            // v >>> 32 is 1, the XOR is 0x0000000100000003, and the int cast keeps 3.
            int x = (int) (v ^ v >>> 32);
            int rotated = key + Integer.rotateLeft(h, key & 31);
            int mixed = acc + ((seed ^ rotated) - (h + h));
            // rotated + rotated can wrap negative, so the branch follows the signed, wrapped
            // double.
            if (rotated + rotated < x) {
                h = (h + mixed) * 915;
                rotated -= (mixed + mixed) * 135 + ((mixed | x) ^ mixed & 936);
            } else {
                h -= (mixed | h) ^ mixed & 913;
            }
            acc = mixed ^ h - x;
            key = rotated - (rotated >>> (acc & 31) ^ Integer.rotateRight(acc, rotated & 31)) ^ acc + h;
        }
        return (long) (Integer.rotateLeft(key, 24) - acc ^ h) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed into one int. The do-while runs twice (m = 2, 1).
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        // Precedence reads (a | h) ^ (h & 483), so only the bits of h inside the mask are XORed
        // back.
        int acc = (a | h) ^ h & 483;
        int m = 2;
        do {
            // Holds for positive acc unless the subtraction wraps. A negative acc also makes it
            // hold when 851635526 - acc overflows past Integer.MAX_VALUE. acc = 0 fails it.
            if (851635526 - acc < 851635526) {
                h -= h - acc;
            } else {
                h += (seed + 851635526) * 781;
            }
        } while (--m > 0);
        int mixed = acc ^ h * acc;
        int low;
        if ((h + h) * 139 <= 851635526) {
            low = Integer.lowestOneBit(mixed);
            h -= low >>> (mixed & 31);
        } else {
            low = seed + mixed + Integer.rotateRight(mixed, h & 31) + 851635526;
        }
        return h ^ Integer.rotateLeft(low - (mixed ^ h) ^ (seed + h) * 659, 17) - mixed;
    }

    /**
     * Splits the first 64 characters, read last to first, so the pieces concatenate to that prefix
     * reversed; "abc" joins back as "cba". Each piece is non-empty, and null or empty text gives
     * an empty list.
     */
    public List<String> splitTokens(String text) {
        int bits = Integer.bitCount(seed);
        int key = 851635106;
        int acc = bits ^ 0x32c2eba2;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            char c = text.charAt(len - 1 - i);
            int product = key * c;
            terms[0] = (product | key) ^ product & 309;
            terms[1] = (product + key) * 941;
            int sh = product & 31;
            terms[2] = Integer.rotateLeft(key, sh);
            terms[3] = product & 958 ^ (product | acc);
            for (int j = 0; j < 4; j++) {
                // Arithmetic right shift keeps acc's sign: a negative acc stays negative, while a
                // non-negative one only shrinks toward 0 over the four shifts.
                acc >>= terms[j] & 31;
            }
            key = key + (acc - acc) ^ acc >>> (seed & 31);
            acc = key >> (acc & 31);
            cur.append(c);
            // & 5 tests bits 0 and 2 together, and a cut needs both clear. A test word ending in
            // 010 cuts; one ending in 001 or 100 does not.
            if (((product << sh ^ Integer.rotateLeft(key, 23) ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one printable character per character of the first 64, visited last to first. c &
     * 31 sets how far key is rotated into h, so 'A' (65) rotates by 1.
     */
    public String mixTextWithShift(String text) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int key = 851634801;
        int acc = swapped ^ 0x32c2ea71;
        text = (text == null) ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int cs = c & 31;
            for (int i2 = 0; i2 < 3; i2++) {
                // Three additions of key * key, equal to adding 3 * key * key with wraparound.
                acc += key * key;
            }
            int sh = key & 31;
            int spread = (acc >> sh) + Integer.rotateRight(acc, sh);
            key = (spread << (acc & 31)) + spread;
            acc = Integer.reverseBytes(acc) ^ key ^ (c ^ acc);
            h += Integer.rotateLeft(key, cs) - (Integer.lowestOneBit(h) ^ key);
            int i2 = 1;
            // i2 starts at 1, so this body runs once per character.
            while (i2 > 0) {
                int step = h + seed * h;
                int stepShift = step & 31;
                h = step + ((key << stepShift) - Integer.rotateLeft(acc, stepShift));
                i2--;
            }
            res.append((char) (((Integer.rotateLeft(key, 15) + acc ^ h) & 63) + 32));
        }
        return res.toString();
    }

    /**
     * Same prefix-splitting contract as splitChunks, reading characters in order. A cut follows a
     * character when bit 1 (value 2) of the test word is clear.
     */
    public List<String> splitSegments(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851635353;
        int acc = reversed ^ 0x32c2ec99;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int sum = key + ((acc | c) ^ acc & 107 ^ Integer.rotateRight(key, key & 31)) + (Integer.reverse(c) ^ acc);
            key = sum - (h ^ sum);
            int k = h - (key - c - Integer.rotateRight(h, acc & 31));
            int diff = acc - c;
            // diff & 3 spans 0 to 3; with no case 3 listed, the default branch handles 3.
            switch (diff & 3) {
                case 0:
                    key ^= (key | k) ^ key & 678;
                    break;
                case 1:
                    acc -= key >> (key & 31);
                    break;
                case 2:
                    acc ^= key * key + (seed ^ key);
                    break;
                default:
                    k ^= acc * key - diff;
                    break;
            }
            int i2 = 3;
            // Each of the three passes overwrites key from k and acc, so only the last key
            // survives. acc, by contrast, accumulates all three passes.
            while (i2 > 0) {
                key = Integer.rotateRight(k, k & 31) + Integer.rotateLeft(acc, seed & 31);
                acc = acc + acc ^ ((k | k) ^ k & 550);
                i2--;
            }
            int shifted = k - seed;
            h = (Integer.reverse(k) ^ acc) + shifted;
            cur.append(c);
            if (((Integer.rotateLeft(key, 7) ^ h ^ acc) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from the
     * mixed state. The LinkedHashMap keeps keys in first-seen order. A null element uses "" for
     * the key and hash code 0.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851635386;
        int acc = reversed ^ 0x32c2ecba;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = (arr[i] == null) ? 0 : arr[i].hashCode();
            int sum = h + (h + acc);
            int mixed;
            if (key - seed != sum) {
                mixed = sum + (sum ^ sum);
                acc -= Integer.rotateLeft(mixed, acc & 31);
            } else {
                mixed = Integer.reverse(key) ^ key;
            }
            int spread = key + (Integer.rotateRight(acc, key & 31) ^ (Integer.reverseBytes(mixed) ^ mixed));
            key = spread ^ (spread >>> (code & 31)) + Integer.rotateLeft(spread, mixed & 31);
            int i2 = 4;
            while (i2 > 0) {
                if ((seed ^ mixed) > key) {
                    acc ^= (mixed + key) * 919;
                } else {
                    key -= Integer.rotateRight(mixed, acc & 31) ^ (key ^ key);
                }
                i2--;
            }
            h = mixed + Integer.rotateLeft(key, seed & 31);
            acc += (code + h) * 475 + key * key;
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // & 31 limits the suffix to 0..31, which toHexString writes as "0" to "1f". With
            // suffix 26, " ab " becomes "ab1a". Because the state runs on, equal strings at
            // different positions can land under different keys.
            String k = base + Integer.toHexString((Integer.rotateLeft(key, 8) ^ h ^ acc) & 31);
            Integer old = m.get(k);
            // Starts a new key at 1 and increments an existing one, so the counts sum to the
            // number of elements processed.
            m.put(k, (old == null) ? 1 : old + 1);
        }
        return m;
    }

    /**
     * Produces min(in.length, 32) bytes from k, seed and the input bytes; null gives an empty
     * array.
     */
    public byte[] xorBytes(byte[] in, int k) {
        int h = k ^ seed;
        int acc = 0x32c2ed0d ^ Integer.reverse(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = in[i];
            int key = Integer.highestOneBit(seed) ^ acc ^ seed * h;
            acc -= h << (h & 31);
            if (h + acc == key) {
                key += b * acc;
            }
            Integer.reverse(acc);
            int sh = acc & 31;
            Integer.rotateLeft(acc, sh);
            Integer.rotateRight(key, sh);
            h = (seed | acc) ^ acc & 927;
            // The (byte) cast keeps the low 8 bits of the mixed int; for example, 0x1234 becomes
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(key, 21) - acc ^ h);
            i++;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through one branch and a three-way switch.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int acc = Integer.reverseBytes(h) ^ 0x32c2ea4a;
        int base = 851634762 + x;
        int sum = base + acc;
        int key;
        // True when base is negative and the addition does not wrap, or when base + acc overflows.
        if (sum < acc) {
            acc -= h * x;
            key = (h + x) * 995;
        } else {
            key = base + sum * 987;
        }
        int diff = acc - (h >>> (seed & 31));
        int mixed = diff + (diff + diff ^ (h + diff) * 165);
        int sh = h & 31;
        // Cases 0 and 1 match low bits 00 and 01; the default branch takes both 10 and 11.
        switch (Integer.rotateLeft(key, sh) & 3) {
            case 0:
                h -= Integer.rotateLeft(h, sh) + (key + mixed) * 759;
                break;
            case 1:
                key += x + h ^ (key + mixed) * 831;
                break;
            default:
                key ^= (Integer.highestOneBit(seed) ^ key) - (mixed + h);
                break;
        }
        return Integer.rotateLeft(key, 22) - mixed ^ h;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. key, acc
     * and h carry across positions, so earlier elements affect later tests.
     */
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int key = 851634835;
        int acc = bits ^ 0x32c2ea93;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int diff = h - ((key >> (seed & 31)) - (h ^ seed));
            // Signed comparison: any negative rotation is below 17 and takes the first branch.
            if (Integer.rotateRight(key, seed & 31) < 17) {
                key += (acc << ((acc ^ key) & 31)) + (acc - seed);
            } else {
                acc = diff - acc;
            }
            // key - key is 0, so h becomes the negation of key with its top set bit cleared. For
            // key = 12 (0b1100) that is -(12 ^ 8) = -4.
            h = key - key - (Integer.highestOneBit(key) ^ key);
            int mix = acc + key * key;
            for (int j = 0; j < 4; j++) {
                mix ^= (Integer.highestOneBit(key) ^ h) - (h >>> (seed & 31));
            }
            acc = mix ^ (h * key ^ (Integer.highestOneBit(seed) ^ key));
            if ((Integer.rotateLeft(key, 26) ^ h ^ acc) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Produces one printable character per character of the first 64, visited last to first. The
     * branch compares a word derived from acc with the character code c.
     */
    public String encodeText(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int key = 851635693;
        int acc = bits ^ 0x32c2eded;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            acc = (acc ^ (acc >>> (c & 31)) + (h >>> (acc & 31))) + (Integer.lowestOneBit(key) ^ key);
            key ^= key ^ key;
            h += (seed | h) ^ h & 976;
            for (int i2 = 0; i2 < 3; i2++) {
                h -= (h + key) * 29;
            }
            // (acc | acc) ^ (acc & 856) equals acc with the mask's bits cleared. That value is
            // compared, signed, against c in 0..65535.
            if (((acc | acc) ^ acc & 856) >= c) {
                h = (acc ^ key) - (h + h) * 545;
                key -= (h | key) ^ h & 244 ^ acc - key;
            } else {
                acc += (seed | key) ^ key & 42;
            }
            out.append((char) (((Integer.rotateLeft(key, 4) - acc ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Like gcdMix, combines a, b and seed into a long that folds in the gcd of two positive
     * derived numbers.
     */
    public long pairHash(int a, int b) {
        int input = a ^ b ^ seed;
        int h = Integer.reverseBytes(input) ^ 0x32c2edbb;
        int acc = h ^ input + a - (h + h);
        int base = seed;
        int k = input + (851635643 - base - (851635643 >>> (input & 31)));
        int rotated = 0x32c2edbb ^ Integer.rotateRight(851635643, base & 31);
        int mixed = (acc ^ input * acc + (acc ^ a)) - k * a;
        for (int i = 0; i < 3; i++) {
            k = mixed + rotated;
        }
        int tail = mixed - (Integer.reverse(k) ^ mixed);
        // Long arithmetic and the + 1 keep p and q at 1 or more even for Integer.MIN_VALUE. a =
        // Integer.MIN_VALUE with k & 0xff = 0 gives p = 2147483649.
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        long q = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = p;
            p = q;
            // With p = 9, q = 6 the pairs go (9, 6), (6, 3), (3, 0). Then prev = 3 is returned,
            // XORed with the int mix, which sign-extends to long.
            if (p == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(rotated, 3) ^ tail);
            }
            q = prev % p;
        }
    }

    /**
     * Splits the first 64 characters in order, cutting when bit 1 of the test word is clear, and
     * returns the pieces as an array. Null or empty text gives a zero-length array.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851634900;
        int acc = reversed ^ 0x32c2ead4;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int k = 2;
            // Two passes with next = 1 then 0, so the second pass subtracts nothing from h, while
            // acc advances in both.
            while (k > 0) {
                int next = k - 1;
                acc = (acc + key) * 331 + (key - c);
                h -= acc * next + (acc ^ acc);
                k--;
            }
            int mix = h - (key - h) - (key + key) * 769;
            if (acc >>> (c & 31) <= mix) {
                acc = mix + key;
                key += acc * key + (mix >>> (mix & 31));
            } else {
                mix = mix & 503 ^ (mix | mix);
            }
            int spread = mix ^ (mix << (mix & 31)) - (acc + mix) * 785;
            h = spread - (key - spread - (acc - spread));
            cur.append(c);
            if (((Integer.rotateLeft(key, 23) ^ h ^ acc) & 2) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        // Sizing the array with words.size() lets toArray fill it in place, keeping the pieces in
        // cut order.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Maps each of the first 32 elements to one int. h carries from one element to the next, while
     * y is rebuilt from key, h and x each time.
     */
    public int[] mapInts(int[] arr) {
        int h = seed;
        int key = 0x32c2ec3f ^ Integer.bitCount(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shifted = key << (seed & 31);
            int acc = h + x;
            int y = shifted + acc * 455;
            int step = 3;
            // Three passes, each subtracting a rotation of h, adding seed and multiplying by 435
            // with wraparound.
            while (step > 0) {
                y = (y - (Integer.rotateRight(h, h & 31) + (key - key)) + seed) * 435;
                --step;
            }
            switch ((key - key) & 3) {
                case 0:
                    y += key - x + (Integer.lowestOneBit(seed) ^ y);
                    break;
                case 1:
                    key = Integer.rotateRight(y, seed & 31);
                    break;
                case 2:
                    key ^= acc + ((x | y) ^ y & 655);
                    break;
                default:
                    h += Integer.rotateLeft(key, x & 31);
                    break;
            }
            h ^= y ^ key ^ (Integer.reverse(h) ^ y);
            int mix = Integer.rotateLeft(y, 15) + key ^ h;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. h, key and
     * acc carry across positions.
     */
    public int lastIndexMatch(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int key = 851634720;
        int acc = reversed ^ 0x32c2ea20;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            h -= arr[i] ^ h;
            // With a positive seed this holds only when adding seed overflows, that is when h >
            // Integer.MAX_VALUE - seed. With seed 0 it holds for every h, and with a negative seed
            // it holds unless the addition wraps.
            if (h + seed <= h) {
                key = h * h ^ key;
            } else {
                key = h * acc + (acc ^ Integer.highestOneBit(seed));
            }
            acc = h * h ^ key >> (seed & 31);
            int mix = Integer.rotateLeft(key, 6) - acc ^ h;
            if (mix == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Mixes one int with seed in closed form: three acc updates, then key and mix, added to a
     * fixed rotated constant and XORed.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int acc = Integer.reverseBytes(h) ^ 0x32c2ed93;
        for (int k = 0; k < 3; k++) {
            acc = acc - Integer.rotateRight(h, acc & 31) + (h >> (seed & 31));
        }
        int key = acc - (acc + h ^ acc - x);
        int mix = h - ((key << (h & 31)) - (key - x)) + Integer.rotateLeft(key, x & 31);
        // Groups as (rotateLeft(851635603, 17) + key) ^ mix.
        return Integer.rotateLeft(851635603, 17) + key ^ mix;
    }

    /**
     * Feeds x through HashMixer.mixSingle, then mixes that result with seed. base also sets the
     * final rotation through base & 31. A new HashMixer is created on each call.
     */
    public int hashViaHelper(int x) {
        int base = new HashMixer().mixSingle(x);
        int h = seed ^ base;
        int acc = Integer.reverseBytes(h) ^ 0x32c2ea94;
        int key = h - (Integer.rotateLeft(h, acc & 31) + (acc >> (h & 31)));
        int k = 4;
        // The test reduces to key with the mask's bits cleared, compared signed. key does not
        // change inside this loop, so all four passes take the same branch.
        while (k > 0) {
            if (((key | key) ^ key & 715) <= 851634836) {
                acc += acc + key;
            } else {
                acc -= seed * 851634836;
            }
            k--;
        }
        // Precedence gives (key >>> 20) & 3, so bits 20 and 21 of key choose the case.
        switch (key >>> 20 & 3) {
            case 0:
                key += (seed + key) * 577;
                break;
            case 1:
                key -= key * acc + (acc + acc);
                break;
            case 2:
                key -= Integer.lowestOneBit(key) ^ key;
                break;
            case 3:
                key += ((key | 0x32c2ea94) ^ key & 317) - Integer.rotateLeft(key, 20);
                break;
            default:
                acc = (acc & 926 ^ (acc | acc)) + (851634836 - acc);
                break;
        }
        int mixed = key ^ acc - key - acc * 851634836;
        return Integer.rotateLeft(851634836 + ((seed + mixed) * 715 + Integer.rotateRight(mixed, base & 31)), 18) + acc ^ mixed;
    }

    /**
     * Maps each of the first 32 elements to one int. h is updated four times per element and, with
     * acc and key, carries into the next element.
     */
    public int[] transformIntsAlt(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int key = 851635216;
        int acc = reversed ^ 0x32c2ec10;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int k = 4;
            while (k > 0) {
                h = h - (h + key ^ (h ^ acc)) ^ ((key | key) ^ key & 719);
                k--;
            }
            int alt = h + key ^ key;
            acc = Integer.rotateRight(alt, seed & 31) + (alt + alt);
            // The low two bits of the rotated alt pick the case; the default covers 11.
            switch (Integer.rotateLeft(alt, acc & 31) & 3) {
                case 0:
                    alt *= seed;
                    break;
                case 1:
                    h += (h + seed) * 825 + Integer.rotateRight(h, seed & 31);
                    break;
                case 2:
                    alt += alt + acc;
                    break;
                default:
                    alt -= acc + acc;
                    break;
            }
            key = alt ^ (Integer.reverse(x) ^ alt) - (alt ^ alt);
            out[i] = Integer.rotateLeft(key, 3) + acc ^ h;
        }
        return out;
    }
}
