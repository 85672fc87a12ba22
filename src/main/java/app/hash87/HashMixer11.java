/*
 * Turns int, long, double, byte and string arrays, strings, string maps and int pairs into hashes,
 * running hash arrays, bucket maps, histograms, token lists, scaled doubles and last-match
 * indices, all through wrapping int arithmetic, shifts, rotations and bit counts. Each method
 * copies the public state field and a few constants into locals, updates them once per element and
 * returns a newly built result. No method writes a field, so calls do not affect one another and
 * can run in any order, but reassigning state changes what later calls compute. Null inputs act as
 * empty. Arrays are read only up to 32 elements and strings up to 64 characters, while map entries
 * are all read.
 */
package app.hash87;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash73.IntMixer2;

/**
 * Declared final with a single no-argument constructor, so every instance starts from the same
 * state and salt values.
 */
public final class HashMixer11 {

    /**
     * Seeds the locals of every method and is never assigned inside the class; because it is
     * public and not final, a caller that reassigns it changes the output of every later call on
     * this instance.
     */
    public int state = 576130;
    public final long salt;

    public HashMixer11() {
        salt = 7947602L;
    }

    // 1) Folds up to 32 longs into one 64-bit hash
    public long mixLongs(long[] arr) {
        int h = this.state;
        int k = Integer.reverseBytes(h) ^ 0x7948D2;
        int acc = 7948498;

        // Longer arrays are cut to their first 32 elements; a null or empty array skips the loop,
        // so the hash comes from the seeded h, k and acc alone.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xoring the high word into the low word lets both halves count; e.g. v = 1L << 32 and
            // v = 1 both give x = 1.
            int x = (int) (v ^ (v >>> 32));
            int sh = k & 31;
            // Shift binds tighter than &, so the selector is bits sh and sh+1 of acc, a value 0 to
            // 3 with default handling 3; in case 0, acc ^ acc cancels and acc becomes h ^ ((state
            // | k) ^ (k & 0x37)).
            switch (acc >> sh & 3) {
                case 0: acc ^= acc ^ h ^ ((this.state | k) ^ k & 0x37); break;
                case 1: h += (this.state | k) ^ k & 0xD9 ^ (k + k) * 181; break;
                case 2: acc += (acc >>> (acc & 31)) + ((this.state | h) ^ h & 0x337); break;
                default: h -= acc >>> sh;
            }
            // Evaluates as acc - ((acc | x) ^ (acc & 0x194)); the folded element reaches the state
            // only here and through x & 31 in the rotation of k.
            int t = acc - ((acc | x) ^ acc & 0x194);
            int rot = Integer.rotateRight(k, x & 31);
            h -= t * t;
            k = rot + (rot - rot);
            acc = t ^ t >> (h & 31);
        }
        // High word is rotateLeft(acc, 12) ^ h ^ k, low word is acc; the mask is needed because
        // acc is sign-extended when widened, and for acc = -1 the unmasked value would flip every
        // bit of the high word.
        return (long) (Integer.rotateLeft(acc, 12) ^ h ^ k) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 2) Groups up to 32 ints (read back to front) into 8 buckets, keeping insertion order
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = this.state;
        int x = 7948371;
        int k = Integer.reverseBytes(h) ^ 0x794853;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads indices n-1 down to 0 of the already capped n, so a 40-element array
            // contributes elements 31 down to 0 and elements 32 to 39 are ignored.
            int v = arr[n - 1 - i];

            for (int j = 3; j >= 0; j--) {
                // When the wrapping test holds, k ^ k is 0 and k becomes -(highestOneBit(v) ^ h);
                // otherwise x is overwritten with h - j, so x keeps the value from the last else
                // pass.
                if (h - k >= k) {
                    k = (k ^ k) - (Integer.highestOneBit(v) ^ h);
                } else {
                    x = h - j;
                }
            }

            k += Integer.rotateLeft(h, x & 31);
            x += Integer.rotateLeft(x, k & 31);
            h -= this.state + x;

            // Clearing the sign bit keeps the remainder in 0 to 7; Java's % keeps the dividend's
            // sign, so -5 % 8 is -5.
            int bucket = ((Integer.rotateLeft(x, 24) ^ h ^ k) & 0x7FFFFFFF) % 8;
            // Lists exist only for buckets that received an element, and the LinkedHashMap lists
            // buckets in the order they were first hit, not by number.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The list receives v ^ k for the current k, not the element itself.
            list.add(v ^ k);
        }
        return out;
    }

    // 3) Running 64-bit hash after each element; only the element count affects the values
    public long[] accumulateHashes(int[] arr) {
        int h = this.state;
        int acc = 7948165;
        int k = Integer.reverse(h) ^ 0x794785;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long hstate = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The int square wraps, so this is not a magnitude test: k = 65536 gives k * k = 0,
            // which is not greater than k, and takes the else branch.
            if (k * k > k) {
                acc = Integer.rotateRight(k, this.state & 31) + (h ^ k);
            } else {
                k ^= (h & 0x2A1 ^ h) - (h << (h & 31));
            }
            acc = (this.state ^ acc) - (k >>> (k & 31));
            h = k ^ acc;
            k += Integer.reverse(k) ^ acc;
            Integer.lowestOneBit(this.state);
            for (int t = 0; t < 4; t++) {
                acc += Integer.rotateLeft(acc, this.state & 31);
            }
            // Subtracting each packed word makes out[i] the negated wrapping sum of the first i+1
            // words, so every entry depends on all earlier ones.
            hstate -= (long) (Integer.rotateLeft(acc, 2) ^ h ^ k) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = hstate;
        }
        return out;
    }

    // 4) Folds up to 32 longs into one 64-bit hash
    public long foldLongs(long[] arr) {
        int h = this.state;
        int k = 7948215;
        int acc = Integer.bitCount(h) ^ 0x7947B7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int seed = (int) (val ^ (val >>> 32));
            // The low five bits of the folded element set both the arithmetic shift of acc into h
            // and the left shift that rebuilds acc at the end of the round.
            int shift = seed & 31;
            h += acc >> shift;

            // Evaluates as (acc | k) ^ (k & 0x361) ^ (seed * k) ^ k, since & and * bind tighter
            // than ^.
            int mix = (acc | k) ^ k & 0x361 ^ seed * k ^ k;
            int rot = h & 31;
            // Subtracts the same right rotation twice, so k = mix - 2 * rotateRight(mix, h & 31)
            // with wrapping.
            k = mix - (Integer.rotateRight(mix, rot) + Integer.rotateRight(mix, rot));

            for (int t = 0; t < 3; t++) {
            }

            // acc is replaced, not updated: its old value survives only through h and k, and its
            // lowest shift bits are zero.
            acc = h << shift;
        }
        // Subtraction binds before xor, so the high word is (rotateLeft(k, 19) - acc) ^ h; the low
        // word is k zero-extended.
        return (long) (Integer.rotateLeft(k, 19) - acc ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    // 5) Hash of two ints finished with a gcd of derived positive values
    public long gcdHash(int a, int b) {
        // x is symmetric in a and b, but sh, pa and pb below are not, so swapping the arguments
        // feeds different values into the gcd.
        int x = a ^ b ^ this.state;
        int y = (Integer.reverseBytes(x) ^ 0x7946C6) * x ^ 0x7946C6;
        for (int i = 0; i < 2; i++) {
            y -= y ^ x;
        }
        int sh = a & 31;
        // Parsed as rotateRight(x, sh) ^ (x << sh), with sh from the low five bits of a.
        int z = Integer.rotateRight(x, sh) ^ x << sh;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding 1 to 256
        // makes both operands at least 1, so Euclid starts with a nonzero divisor and ends with a
        // gcd of at least 1.
        long pa = Math.abs((long) a) + (x & 0xFF) + 1L;
        long pb = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid on longs
        while (pb != 0L) {
            // Each step replaces (pa, pb) by (pb, pa % pb); e.g. 12 and 18 go to (18, 12), (12,
            // 6), (6, 0), leaving 6 in pa.
            long t = pb;
            pb = pa % pb;
            pa = t;
        }
        // The int part, x ^ (rotateLeft(y, 28) + z), is sign-extended when xored with the long
        // gcd, so a negative value flips all 32 high bits.
        return pa ^ (x ^ Integer.rotateLeft(y, 28) + z);
    }

    // 6) Cumulative mixing returning the running 64-bit hash after each element
    public long[] cumulativeHash(int[] arr) {
        int h = this.state;
        Integer.reverseBytes(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int hh = 7948362;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // hh ^= hh + v brings the element into hh before it drives t, u and mix.
            hh ^= hh + v;
            int t = Integer.rotateLeft(hh, h & 31) - hh * v;
            int u = h ^ (Integer.highestOneBit(hh) ^ t);
            // Evaluates as t - (((t | hh) ^ (t & 0x1E9)) - (u + hh) * 59), all in wrapping int
            // arithmetic.
            int mix = t - (((t | hh) ^ t & 0x1E9) - (u + hh) * 59);
            h = u - ((Integer.reverse(hh) ^ mix) + (hh + hh));

            if ((Integer.bitCount(this.state) ^ h) < mix) {
                hh ^= h + h;
                h -= Integer.rotateLeft(h, v & 31) - (Integer.reverse(h) ^ hh);
            } else {
                mix += h + hh;
            }

            // Adding each packed word makes out[i] the wrapping sum of the first i+1 words.
            acc += (long) (Integer.rotateLeft(hh, 6) ^ h ^ mix) << 32 ^ hh & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 7) Hashes the first 64 characters of a string with a seed
    public int hashString(String input, int seed) {
        int h1 = seed ^ this.state;
        int ch = 7948296;
        int h2 = Integer.bitCount(h1) ^ 0x794808;

        // A null string hashes like the empty string, skipping the loop, so the result comes from
        // seed and state alone; characters past the 64th never count.
        String ss = (input == null) ? "" : input;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);

            // Multiplication and subtraction bind before xor: h1 ^ ((h1 + h2) * 983 - ch * h2).
            int mix = h1 ^ (h1 + h2) * 983 - ch * h2;
            if ((Integer.highestOneBit(this.state) ^ ch) >= h2) {
                int s = this.state;
                ch -= h2 ^ s;
                // Parsed as mix ^ ((h2 - c) - s * ch), using ch as just updated on the line above.
                h1 = mix ^ h2 - c - s * ch;
            } else {
                h1 = mix ^ (mix >>> (mix & 31) ^ (mix + c) * 543);
            }
            switch (3 & h1 + h1) {
                case 0: h2 += this.state + h2; break;
                case 1: h2 += this.state + ch; break;
                case 2: h2 = this.state + h1 ^ (ch + h1) * 179; break;
                default: ch = Integer.rotateRight(ch, c & 31);
            }
            int t = h2 + (h2 - h1);
            h2 = t - this.state - (t ^ Integer.lowestOneBit(h1));
        }

        // Evaluates as (rotateLeft(ch, 3) + h2) ^ h1.
        return Integer.rotateLeft(ch, 3) + h2 ^ h1;
    }

    // 8) Running 64-bit hash, subtracted after each element
    public long[] negatedHashes(int[] arr) {
        int h = this.state;
        int key = 7948067;
        int k = Integer.bitCount(h) ^ 0x794723;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // 355 is odd, so the else branch runs only when the element equals the wrapped product
            // (k + key) * 355 exactly.
            if ((k + key) * 355 != v) {
                k = (k ^ key - key - (h - k)) + h;
            } else {
                h += h - k;
            }
            key -= k * key;
            // Since k ^ k is 0, this reduces to 3k + v + 2h - key under wrapping arithmetic.
            int mix = k - ((k ^ k) - (k + k)) + (v + h + (h - key));
            k = mix ^ Integer.rotateLeft(key, mix & 31);
            // Subtracting makes out[i] minus the wrapping sum of the first i+1 packed words.
            acc -= (long) (Integer.rotateLeft(key, 18) ^ h ^ k) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 9) Scales each double by a hash-derived factor in 1..128 divided by |k| + 1
    public double[] scaleDoubles(double[] arr) {
        int h = this.state;
        int k = 0x794694 ^ Integer.reverseBytes(h);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE-754 pattern, so doubles whose low words are
            // zero, such as 1.0 and 2.0, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int mix = h * bits;
            int s = this.state;
            if (mix + s > k) {
                k -= k * s - (mix ^ k);
                // h ^ h cancels, so h becomes mix.
                h ^= h ^ mix;
            } else {
                k -= (mix | bits) ^ mix & 0x38A;
            }
            // Clearing bits below the sign bit never raises an int, so this holds only when mix
            // has none of the 0x353 bits set; e.g. mix = 4 passes and mix = 1 fails.
            if ((mix & 0x353 ^ mix) >= mix) {
                k = mix - bits;
            } else {
                h += ((h | h) ^ h & 0xBC) + (k + s) * 257;
            }
            int t = mix ^ Integer.reverseBytes(s);
            int token = t ^ ((k | bits) ^ k & 0x361 ^ (t ^ h));
            // The masked term is 0 to 127, so the multiplier is 1.0 to 128.0, and the double
            // divisor |k| + 1 is at least 1 even for Integer.MIN_VALUE; a mask result of 9 with k
            // = -3 scales by 10 / 4 = 2.5. The factor is positive, so signs, zeros, NaN and
            // infinities keep their kind.
            out[i] = arr[i]
                    * (((Integer.rotateLeft(token + ((k >> (k & 31)) + (token << (bits & 31))), 10) + k ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // 10) Running 64-bit hash, xor-accumulated after each element
    public long[] mixArray(int[] arr) {
        int h = this.state;
        int kk = 7948367;
        int k = Integer.bitCount(h) ^ 0x79484F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int pre = kk - (Integer.rotateLeft(kk, kk & 31) + (k + v));
            int s = this.state;
            int mix = pre ^ k * s + Integer.rotateRight(k, s & 31);
            int t = 0;
            // The body runs once, with t already incremented to 1.
            while (t++ < 1) {
                if (((h | mix) ^ h & 0x2E6) > 21) {
                    h = (h + k) * 731 ^ (mix + k) * 503;
                } else {
                    mix ^= Integer.highestOneBit(t - 1);
                }
            }
            // h ^ h is 0, so kk = mix ^ v, carrying the element into the next round's pre.
            kk = mix ^ v ^ (h ^ h);
            h += (k | h) ^ k & 0x29A;

            if ((Integer.bitCount(this.state) ^ kk) == h) {
                h = (h ^ ((k | k) ^ k & 0x3A5) - Integer.rotateLeft(k, v & 31)) - k * k;
            } else {
                k ^= (h + h) * 289 ^ k + h;
            }

            // Xoring makes out[i] the xor of the first i+1 packed words, so two equal words
            // cancel.
            acc ^= (long) (Integer.rotateLeft(kk, 1) - k ^ h) << 32 ^ kk & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 11) Groups up to 32 ints (read back to front) into 7 buckets ordered by bucket number
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {
        int h = this.state;
        int k = Integer.reverse(h) ^ 0x794837;
        int ch = 7948343;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps keys 0 to 6 in ascending order whatever the arrival order; each list still
        // follows the reversed read order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int s = this.state;
            // Subtraction binds before xor, so k - (k - v) collapses to v and k becomes (v ^ s) +
            // ((s | h) ^ (h & 0x209)), discarding the previous k.
            k = (k - (k - v) ^ s) + ((s | h) ^ h & 0x209);
            h ^= ch - h;
            for (int j = 0; j < 2; j++) {
                int t = h - (h + v) * 741;
                // t ^ t cancels, leaving h = t ^ (t - ch).
                h = t ^ (t ^ t ^ t - ch);
            }

            // The cleared sign bit makes % 7 give 0 to 6.
            int bucket = ((Integer.rotateLeft(ch, 13) + k ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    // 12) Character histogram: hashes each char into one of 4 buckets
    public int[] charHistogram(String input) {
        int k = Integer.reverseBytes(this.state) ^ 0x7946BC;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        // Each character adds (k & 3) + 1, from 1 to 4, to one counter, so the counters total
        // between n and 4n.
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            k -= 7947788;
            for (int j = 0; j < 2; j++) {
                // For k > 0 an unsigned shift by 1 to 31 makes it smaller, so the test holds only
                // when k <= 0 or k & 31 is 0.
                if (k >>> (k & 31) >= k) {
                    k ^= k - this.state;
                }
            }
            int rot = Integer.rotateLeft(k, 28);
            int mix = rot + (((this.state | rot) ^ rot & 0x63) + rot * c);
            // Evaluates as (c | mix) ^ (mix & 0x2BD) ^ (rotateLeft(7947964, 3) - k) before the
            // sign bit is cleared and % 4 picks the counter.
            int b = (((c | mix) ^ mix & 0x2BD ^ Integer.rotateLeft(7947964, 3) - k) & 0x7FFFFFFF) % 4;
            hist[b] += (k & 3) + 1;
        }
        return hist;
    }

    // 13) Last index whose rolling hash equals arg, or -1
    public int indexOfHash(int[] arr, int arg) {
        int x = this.state ^ arg;
        // k is never reassigned here, so rotateLeft(k, 19) in the final test is the same for every
        // element.
        int k = 7948292;
        int hh = Integer.bitCount(x) ^ 0x794804;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Each match overwrites found, so the highest matching index among the first 32 is
        // returned, and -1 when nothing matches or the array is null or empty.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            if (x * hh != val) {
                hh = hh - (Integer.lowestOneBit(val) ^ x) + (this.state + k);
            } else {
                x = k * hh;
            }
            int a = hh + (Integer.highestOneBit(hh) ^ hh ^ x >>> 4) ^ Integer.rotateLeft(x, 4) - (x ^ x);
            int sh = val & 31;
            int b = a - Integer.rotateLeft(k, sh);
            hh = b - (b ^ x);
            // 833 leaves remainder 1 when divided by 4, so the selector equals (hh + k) & 3 even
            // after wraparound; values 2 and 3 both take the default.
            switch ((hh + k) * 833 & 3) {
                case 0: x ^= Integer.rotateRight(hh, x & 31) - Integer.rotateLeft(hh, 4); break;
                case 1: x ^= Integer.rotateLeft(hh, sh); break;
                default: hh = Integer.bitCount(this.state) ^ x;
            }
            // Parsed as (x & 0x1E3) ^ (x | 0x794804) ^ (x - val), so the element enters x again
            // through the subtraction.
            x = x & 0x1E3 ^ (x | 0x794804) ^ x - val;
            if ((Integer.rotateLeft(k, 19) ^ x ^ hh) == arg) {
                found = i;
            }
        }
        return found;
    }

    // 14) Single-int avalanche mixer
    public int mixInt(int v) {
        int x = this.state ^ v;
        int hh = Integer.reverse(x) ^ 0x7946CA;
        int k = x + (hh - v);
        // & and * bind before ^: k ^ ((k | v) ^ (k & 0x1D8) ^ ((state + hh) * 767)).
        k = k ^ ((k | v) ^ k & 0x1D8 ^ (this.state + hh) * 767);
        int m = 7947978 - (hh - k - (k - 7947978));
        // hh ^ hh is 0, so r = -(reverseBytes(m) ^ hh).
        int r = (hh ^ hh) - (Integer.reverseBytes(m) ^ hh);
        for (int i = 0; i < 4; i++) {
            // m ^ m is 0; each pass subtracts reverseBytes(v) ^ m from hh and then xors state, so
            // the four passes compound one step.
            hh = (hh - (Integer.reverseBytes(v) ^ m) ^ this.state) + (m ^ m);
        }
        for (int i = 0; i < 4; i++) {
            m = (hh >>> (r & 31)) - (hh + r);
        }
        // Parsed as r ^ (rotateLeft(m, 19) - ((r * m - (r ^ hh)) ^ hh)).
        return r ^ Integer.rotateLeft(m, 19) - (r * m - (r ^ hh) ^ hh);
    }

    // 15) Map keys -> prefix + key + hex hash; values kept as strings
    public Map<String, String> prefixMapMixed(Map<String, String> mm, String prefix) {
        int h = this.state;
        int x = 7947769;
        int k = Integer.reverseBytes(h) ^ 0x7945F9;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; a null prefix becomes the empty string.
        if (mm == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : mm.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" get
            // the same text part; null values become "null" the same way.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // The square wraps: for k = 65536 it is 0, so h is updated instead of k.
            if (k * k > 31) {
                k = x + kh;
            } else {
                h = h + this.state + Integer.rotateRight(x, k & 31);
            }
            int t = k + (h - this.state);
            // x folds the key's hashCode into state carried from earlier entries, so each suffix
            // depends on every entry iterated before it.
            x = x ^ (t + x) * 469 - (x + kh)
                    ^ (Integer.bitCount(kh) ^ h ^ (Integer.lowestOneBit(this.state) ^ h));
            k = t - ((h + t) * 445 ^ h >>> (h & 31));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(k, k & 31) <= x) {
                    h = (x | k) ^ x & 0xB9 ^ k + x;
                } else {
                    k ^= this.state * x;
                }
            }
            // h ^ h cancels, leaving h = k, so the suffix is (rotateLeft(x, 26) - k) ^ k.
            h ^= h ^ k;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits (0 gives "0", -1 gives "ffffffff"); if two entries produce the same new key,
            // put keeps the later value and the map is smaller than the input.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 26) - k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 16) 64-bit hash over up to 32 rounds; the long values themselves are not mixed in
    public long foldLongsReversed(long[] arr) {
        int h = this.state;
        int acc = 7947812;
        int k = Integer.reverse(h) ^ 0x794624;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // k ^ k is 0 and k changes nowhere else, so after n rounds k has dropped by n * state
            // with wraparound.
            k = k - this.state + (k ^ k);
            int t = (acc ^ k) + Integer.rotateLeft(h, acc & 31);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(h, t & 31) < t) {
                    t ^= (t + h) * 51 - (this.state ^ h);
                } else {
                    h -= (k + h) * 113 ^ k + k;
                }
            }
            int u = h - (h >> (h & 31) ^ (Integer.bitCount(k) ^ k));
            // t - t cancels, so h = u + 618 * u = 619 * u.
            h = u - (t - t - (u + u) * 309);
            acc = h >>> (h & 31);
        }
        // High word (rotateLeft(acc, 8) - k) ^ h, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 8) - k ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 17) Mixes the result of IntMixer2 with this instance's state
    public int mixWithMixer(int v) {
        // Builds a new IntMixer2 on every call and xors its mixIntChain result with state.
        int base = new IntMixer2().mixIntChain(v) ^ this.state;
        int term = Integer.bitCount(base) ^ 0x794669;
        int t = 7947881 - (7947881 + term) * 13 + ((this.state | term) ^ term & 0x5D);
        // When the low two bits of highestOneBit(term) ^ base equal 1, t - t cancels and h =
        // -(base * term); otherwise h is base.
        int h = ((Integer.highestOneBit(term) ^ base) & 3) == 1 ? t - t - base * term : base;
        int zero = term - term;
        // zero and its rotation are 0, so the result is (h + ((reverseBytes(state) ^ term) - 2 *
        // term)) ^ term.
        return h + ((Integer.reverseBytes(this.state) ^ term) - (term + term)) ^ Integer.rotateLeft(zero, 15) + term;
    }

    // 18) Pair gcd hash (like gcdHash but with a different mix)
    public long pairGcdHash(int a, int b) {
        int x = a ^ b ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x79488E;
        // Collapses to z = -a with wraparound; Integer.MIN_VALUE maps to itself.
        int z = 7948430 - (7948430 + a);
        for (int i = 0; i < 2; i++) {
            int d = x - y;
            // i & 31 equals i here, so y is rotated by 0 on the first pass and 1 on the second.
            x = d ^ (Integer.rotateRight(y, i & 31) ^ z * d);
        }
        int w = x - (z - z);
        int u;
        if (z - w < 29) {
            int sh = z & 31;
            y ^= z - y + Integer.rotateLeft(w, sh);
            u = y >>> sh;
        } else {
            u = w ^ z + a;
        }
        int s = this.state;
        int m = z + (((u | s) ^ u & 0x14F) - (u - s));
        int r = u ^ m * a - (Integer.reverseBytes(a) ^ m);

        // As in gcdHash, both operands are at least 1, so the loop ends with a gcd of at least 1.
        long pa = Math.abs((long) a) + (r & 0xFF) + 1L;
        long pb = Math.abs((long) b) + (m & 0xFF) + 1L;
        while (pb != 0L) {
            long t = pb;
            pb = pa % pb;
            pa = t;
        }
        // The int part r ^ (rotateLeft(m, 27) - y) is sign-extended before the xor.
        return pa ^ (r ^ Integer.rotateLeft(m, 27) - y);
    }

    // 19) Tokenizer: splits the first 64 chars wherever a rolling hash says so
    public String[] splitTokens(String input) {
        int h = this.state;
        int key = 7947759;
        // k is never reassigned in this method, so every character is mixed with the same k.
        int k = Integer.reverseBytes(h) ^ 0x7945EF;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sum = k + key;
            switch (sum & 3) {
                case 0: h = k - this.state; break;
                case 1: key += (k | k) ^ k & 0x281; break;
                case 2: key ^= (key + key) * 943; break;
                default: key -= ((k | c) ^ k & 0x1DA) - sum;
            }
            int x = key - (key << (c & 31));
            for (int j = 0; j < 4; j++) {
                if (x * k >= j) {
                    x ^= h ^ c;
                } else {
                    h = ((x | x) ^ x & 0x2F0) - (x - k);
                }
            }
            int low = Integer.lowestOneBit(k) ^ h;
            key = low - (Integer.rotateLeft(low, this.state & 31) + (low ^ h));
            // Each character is appended before the split test, so every token is non-empty and
            // the tokens joined in order equal the first 64 characters.
            buf.append(c);
            // The mask 5 tests bits 0 and 2, and the token closes when both are clear; e.g. a
            // value of 10 (binary 1010) closes it, while 3 does not.
            if (((Integer.rotateLeft(key, 19) + k ^ h) & 5) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial token; null or empty input yields an empty array.
        if (buf.length() > 0) tokens.add(buf.toString());

        return tokens.toArray(new String[tokens.size()]);
    }

    // 20) Last index whose rolling hash equals arg, or -1
    public int lastIndexOfHash(int[] arr, int arg) {
        int x = this.state ^ arg;
        int key = 7948263;
        int k = Integer.reverseBytes(x) ^ 0x7947E7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // Runs once with t = 0; 637 is odd, so the product is 0 only when k + s wraps to 0,
            // that is when k equals -state.
            for (int t = 0; t < 1; t++) {
                int s = this.state;
                if ((k + s) * 637 != t) {
                    key ^= (key >>> (k & 31)) + (Integer.bitCount(s) ^ x);
                } else {
                    key = k - k - k * k;
                }
            }
            int y = x | k;
            // Evaluates as ((x & 0x366) ^ y) & 3, with y = x | k.
            switch ((x & 0x366 ^ y) & 3) {
                case 0: x += x & 0xCE ^ y; break;
                case 1: key = (this.state + k) * 31 + (key + k) * 505; break;
                case 2: k += (Integer.reverse(x) ^ key) + ((key | x) ^ key & 0x3D8); break;
                case 3: key ^= Integer.reverseBytes(x) ^ x; break;
                default: x += (key >>> (this.state & 31)) - Integer.rotateLeft(key, val & 31);
            }
            int r = x ^ Integer.rotateLeft(key, val & 31);
            x = r + (k + k ^ r + r) + val * k;

            // found is overwritten on each match, so the last matching index wins.
            if ((Integer.rotateLeft(key, 30) - k ^ x) == arg) {
                found = i;
            }
        }
        return found;
    }

    // 21) One hash per element from a rolling state
    public int[] hashEach(int[] arr) {
        int h = this.state;
        int key = 7948376;
        int k0 = Integer.reverseBytes(h) ^ 0x794858;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // mix = k0 ^ (state + k0) is fixed for the three passes below.
            int mix = k0 ^ this.state + k0;
            for (int j = 0; j < 3; j++) {
                // True only when h equals 2 * key under wraparound.
                if (h - key == key) {
                    h = h - v ^ (Integer.reverse(key) ^ key);
                } else {
                    key ^= mix * key + (Integer.highestOneBit(this.state) ^ h);
                }
            }
            k0 = mix + h;
            // Adding v + h to key makes each element affect every later output.
            key += (Integer.bitCount(key) ^ h) + (v + h);
            out[i] = Integer.rotateLeft(key, 5) ^ h ^ k0;
        }
        return out;
    }

    // 22) One output byte per input byte (up to 32) from a rolling state seeded by seed
    public byte[] xorBytes(byte[] arr, int seed) {
        int x = seed ^ this.state;
        int kk = 7948161;
        int k = Integer.reverse(x) ^ 0x794781;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is a signed byte: 0xFF arrives as -1, so bitCount(b) is 32 and k - b adds 1.
            byte b = arr[i];

            // x ^ (lowestOneBit(x) ^ x) cancels to lowestOneBit(x), so t * t & 3 is 1 when x is
            // odd and 0 otherwise; t = 2 gives 4, whose low two bits are 0.
            int t = x ^ (Integer.lowestOneBit(x) ^ x);
            switch (t * t & 3) {
                case 0: kk = kk * k - (Integer.bitCount(b) ^ t); break;
                case 1: k -= k - b ^ k + kk; break;
                default: t = k + b;
            }
            // Parsed as (t - ((k | t) ^ (k & 0x14))) ^ (kk >> (k & 31)).
            x = t - ((k | t) ^ k & 0x14) ^ kk >> (k & 31);
            // The cast keeps only the low 8 bits of (rotateLeft(kk, 11) - k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(kk, 11) - k ^ x);
        }
        return out;
    }

    // 23) Scales each double by a hash-derived factor in 1..128 divided by |k| + 1
    public double[] weightDoubles(double[] arr) {
        int x = this.state;
        int y = 7948591;
        int k = Integer.reverse(x) ^ 0x79492F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low word of each double counts here, so 0.0 and -0.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int token = k - y ^ y - this.state;
            switch ((Integer.highestOneBit(x) ^ y) & 3) {
                case 0: y ^= (y + y) * 713 - this.state * y; break;
                case 1: token ^= this.state * x + (token + token); break;
                default: y += Integer.rotateLeft(token, bits & 31) - (x - y);
            }
            // y - y is 0, so k becomes token.
            k = token + (y - y);
            x ^= Integer.lowestOneBit(k) ^ y;
            if (Integer.rotateRight(y, y & 31) == x) {
                k = k ^ (y ^ k) ^ ((x | y) ^ x & 0x3DF) + Integer.rotateLeft(x, x & 31);
            } else {
                y -= x << (this.state & 31);
            }
            y = (y | x) ^ x & 0x1E8;
            // As in scaleDoubles, the multiplier is 1 to 128 over a divisor of at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 29) ^ x ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // 24) One hash per element from a rolling state
    public int[] mixEach(int[] arr) {
        int h = this.state;
        int ck = 7948283;
        int k = Integer.reverseBytes(h) ^ 0x7947FB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = ck + ck;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes subtracts k * ck + x from k, with x = 2 * ck fixed.
                k -= k * ck + x;
            }
            for (int j = 0; j < 2; j++) {
                if (ck + k != 1) {
                    // k ^ k cancels, so ck ^= h >>> (h & 31).
                    ck ^= k ^ k ^ h >>> (h & 31);
                } else {
                    k += ck + h;
                }
            }
            int sum = k + v;
            // The shift amount depends only on state; with the initial 576130, state & 31 is 2, so
            // h = sum << 2.
            h = sum << (this.state & 31);
            k = k + (Integer.highestOneBit(v) ^ sum) + (Integer.reverseBytes(sum) ^ sum ^ this.state * h);
            ck = sum ^ (sum << (h & 31)) + (Integer.bitCount(v) ^ sum);
            // Evaluates as (rotateLeft(ck, 26) - k) ^ h.
            out[i] = Integer.rotateLeft(ck, 26) - k ^ h;
        }
        return out;
    }

    // 25) One output byte per input byte (up to 32) from a rolling state seeded by seed
    public byte[] hashBytes(byte[] arr, int seed) {
        int h0 = seed ^ this.state;
        int h2 = 7948259;
        int h1 = Integer.bitCount(h0) ^ 0x7947E3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            // h1 ^ h1 is 0, so h0 becomes h0 - 698 * h0 = -697 * h0; neither this nor the updates
            // of h1 read the byte.
            h0 -= (h0 + h0) * 349 ^ (h1 ^ h1);
            h1 ^= (h1 + h1) * 271;
            for (int t = 3; t > 0; t--) {
                int s = this.state;
                if (h1 * s != t) {
                    h2 -= Integer.lowestOneBit(s) ^ h2 ^ ((h1 | h1) ^ h1 & 0x1E6);
                } else {
                    h1 *= h2;
                }
            }
            // The byte enters only through b & 31, its low five bits after sign extension, so 5,
            // 37 and -27 all shift h2 by 5.
            h2 ^= this.state * h1 - (h2 << (b & 31));
            out[i] = (byte) (Integer.rotateLeft(h2, 3) ^ h0 ^ h1);
        }
        return out;
    }

    // 26) Character histogram over 10 buckets
    public int[] charIndexHash(String s) {
        // Starts from state, two constants and a per-character loop; only the bin indices and
        // increments leave the method.
        int h = this.state;
        int k = 7947823;
        int kk = Integer.reverseBytes(h) ^ 0x79462F;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            Integer.rotateLeft(h, k & 31);
            for (int t = 0; t < 4; t++) {
                // k is reset to state + kk at the start of each character, so the k left at the
                // end of a round only picks that round's bin.
                k = this.state + kk;
            }
            int sh = c & 31;
            int shifted = k >>> sh;
            // The character's low five bits choose which two bits of k select the branch.
            switch (shifted & 3) {
                case 0: kk -= Integer.rotateRight(h, kk & 31) ^ this.state + k; break;
                case 1: h += shifted; break;
                case 2: h += c * k + Integer.rotateRight(kk, sh); break;
                default: k += Integer.highestOneBit(c) ^ h;
            }
            int x = k ^ (Integer.rotateRight(kk, sh) ^ (k ^ kk));
            int y = kk - (x >>> (this.state & 31) ^ (Integer.reverse(x) ^ h));
            int z = y + (h - x - (y + x));
            int st = this.state;
            k = x - (x >> (st & 31) ^ (z ^ st));
            kk = z - ((z | h) ^ z & 0x2BB);
            // Clearing the sign bit keeps the index in 0 to 9; each character adds 1 to 4 from kk.
            bins[((Integer.rotateLeft(k, 30) - kk ^ h) & 0x7FFFFFFF) % 10] += (kk & 3) + 1;
        }
        return bins;
    }

    // 27) Map keys -> prefix + key + hex hash; values kept as strings
    public Map<String, String> prefixMapValues(Map<String, String> mm, String prefix) {
        int k = Integer.reverse(this.state) ^ 0x7946CD;
        int x = 7947981;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (mm == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : mm.entrySet()) {
            String key = String.valueOf(e.getKey());
            Integer.lowestOneBit(key.hashCode());
            // base comes only from k and x carried across entries, so the suffix depends on state
            // and on how many entries came before, not on the key's text.
            int base = (k + x) * 971;
            for (int j = 0; j < 2; j++) {
                int arg = base + x;
                if (arg * 411 < k) {
                    x -= arg * 681 - Integer.rotateRight(base, this.state & 31);
                } else {
                    k ^= (this.state | k) ^ k & 0x3D4;
                }
            }
            // (k & 0x343) ^ k clears those bits, and t ^ (state ^ t) cancels to state, so k ends
            // every entry equal to state.
            int t = k & 0x343 ^ (k | k);
            k = t ^ (this.state ^ t);
            // The suffix is rotateLeft(x, 26) ^ base ^ state.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(x, 26) ^ base ^ k);

            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 28) Histogram over 11 buckets; only the string's length (up to 64) affects it
    public int[] histogramMod(String ss) {
        int h = this.state;
        int key = 7947687;
        int k = Integer.bitCount(h) ^ 0x7945A7;
        String s = (ss == null) ? "" : ss;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // seed = h minus h rotated right by its own low five bits.
            int seed = h - Integer.rotateRight(h, h & 31);
            int st = this.state;
            k -= key * st;
            int t = (st + seed) * 669 + (k >>> (seed & 31));
            for (int j = 0; j < 4; j++) {
                // Each pass adds either a masked mix plus a rotation of t, or key ^ j, chosen by a
                // signed comparison with k.
                key += (Integer.reverse(j) ^ t) < k ? ((k | key) ^ k & 0x216) + Integer.rotateRight(t, key & 31)
                        : key ^ j;
            }
            h = t - (k >> (k & 31));
            // Clearing the sign bit keeps the index in 0 to 10; increments are 1 to 4.
            hist[((Integer.rotateLeft(key, 20) - k ^ h) & 0x7FFFFFFF) % 11] += (k & 3) + 1;
        }
        return hist;
    }

    // 29) Combine two ints -> int
    public int combineInts(int a, int b) {
        int x = b ^ a ^ this.state;
        int k = Integer.bitCount(x) ^ 0x794817;
        // key never changes, and it equals the constant xored into the seed of k.
        int key = 0x794817;
        for (int i = 1; i >= 0; i--) {
            k -= x - a + (Integer.reverseBytes(k) ^ x);
            x += (key ^ i) + ((k | k) ^ k & 0xE2);
        }

        int s = x + key;
        int f = Integer.rotateLeft(key, s & 31) ^ s ^ ((k | k) ^ k & 0x53);
        for (int i = 3; i > 0; i--) {
            k += key - f;
            // f -= f + i sets f to -i, so the loop ends with f = -1 after k has gained key - f0,
            // key + 3 and key + 2.
            f -= f + i;
        }

        // With f = -1 the xor flips every bit, so the result is ~(rotateLeft(key, 24) + k).
        return f ^ Integer.rotateLeft(key, 24) + k;
    }

    // 30) Per-element hashes, insertion-sorted (descending when descending is true)
    public int[] sortedHashes(int[] arr, boolean descending) {
        int h = this.state;
        int key = 7947656;
        int k = Integer.reverse(h) ^ 0x794588;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] hs = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            key ^= (k + v) * 163;
            for (int j = 0; j < 3; j++) {
                if (k + key >= k) {
                    k = (k + h) * 685 ^ (Integer.reverseBytes(h) ^ k);
                } else {
                    h += k >> (key & 31);
                }
            }
            int x = k + (k + v) * 563;
            int p;
            int q;
            if ((Integer.reverseBytes(key) ^ x) > x) {
                h -= this.state ^ key;
                // key ^ key is 0, so p is 0 and k = x - q on this branch.
                p = key ^ key;
                q = h + v;
            } else {
                p = this.state | x;
                q = x & 0x399;
            }
            k = x - (p ^ q);
            h = h - (k << (k & 31)) + (v + k) * 405;
            hs[i] = Integer.rotateLeft(key, 3) ^ h ^ k;
        }
        // Insertion sort with signed comparisons; the strict tests keep equal hashes in their
        // original order, e.g. [5, -2, 9] becomes [-2, 5, 9] ascending or [9, 5, -2] descending.
        for (int i = 1; i < n; i++) {
            int x = hs[i];
            int j = i - 1;
            while (j >= 0 && (descending ? hs[j] < x : hs[j] > x)) {
                hs[j + 1] = hs[j];
                j--;
            }
            hs[j + 1] = x;
        }
        return hs;
    }

    // 31) Last index whose rolling hash equals target, or -1
    public int lastIndexOfMixed(int[] arr, int target) {
        int k0 = this.state ^ target;
        int y = 7948238;
        int k = Integer.reverseBytes(k0) ^ 0x7947CE;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int t = 1; t >= 0; t--) {
                int s = this.state;
                // Evaluates as ((k0 | s) ^ (k0 & 0x1F4)) != t; k0 and s are fixed inside the loop,
                // so at most one of the passes t = 1 and t = 0 takes the else branch.
                if (((k0 | s) ^ k0 & 0x1F4) != t) {
                    y += y * y;
                } else {
                    y = Integer.rotateLeft(k0, s & 31) - (y + k0) * 337;
                }
            }
            for (int t = 0; t < 3; t++) {
                if ((Integer.reverse(y) ^ k0) == 1) {
                    k0 = (Integer.lowestOneBit(v) ^ k) - (Integer.highestOneBit(y) ^ k);
                } else {
                    y -= this.state ^ k ^ ((y | k) ^ y & 0x22C);
                }
            }
            int m = y ^ k - v - (k + v);
            y = m ^ k0 - m - this.state * k;
            int d = (k0 ^ y) - (k >> (k0 & 31));
            k0 = Integer.rotateRight(k, d & 31) + ((v | y) ^ y & 0x22A) ^ d;
            // Later matches overwrite found, so the highest matching index is returned.
            if ((Integer.rotateLeft(y, 21) - k ^ k0) == target) {
                found = i;
            }
        }
        return found;
    }

    // 32) Hash of two ints finished with a gcd of derived positive values
    public long gcdHashWide(int seed, int bias) {
        int k = seed ^ bias ^ this.state;
        int key = (Integer.reverseBytes(k) ^ 0x7945FB ^ k - seed + (k - 7947771)) - this.state * 7947771;
        int bb = k + 979846169;
        int mix = 7947771 + ((7947771 + seed) * 369 + Integer.rotateRight(7947771, bb & 31));
        int rot;
        int hi;
        int lo;
        // Parsed as ((bb | key) ^ (bb & 0x24)) <= mix.
        if (((bb | key) ^ bb & 0x24) <= mix) {
            key = mix - this.state;
            rot = Integer.rotateRight(bb, mix & 31);
            hi = this.state | bb;
            lo = bb & 0x130;
        } else {
            rot = mix + bb;
            hi = bb | mix;
            lo = bb & 0x34E;
        }
        int x = bb ^ (rot ^ (hi ^ lo));
        switch (Integer.rotateLeft(x, this.state & 31) & 3) {
            case 0: x -= (mix >>> (seed & 31)) - (x ^ mix); break;
            case 1: key ^= mix + mix; break;
            default: x += (this.state + x) * 509 - (key + mix);
        }
        // Both operands are at least 1, so the loop ends with a gcd of at least 1 in a.
        long a = Math.abs((long) seed) + (x & 0xFF) + 1L;
        long b = Math.abs((long) bias) + (mix & 0xFF) + 1L;
        while (b != 0L) {
            long t = b;
            b = a % b;
            a = t;
        }
        // The int part x ^ rotateLeft(mix, 12) ^ key is sign-extended before the xor with the gcd.
        return a ^ (x ^ Integer.rotateLeft(mix, 12) ^ key);
    }

    // 33) Running 64-bit hash, xor-accumulated after each element
    public long[] accumulateLongs(int[] arr) {
        int h = this.state;
        int key = 7947828;
        int k = Integer.reverse(h) ^ 0x794634;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long hh = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // key ^ key is 0 and >> binds before ^, so the inner term is lowestOneBit(k - (key >>
            // (v & 31))).
            k = Integer.rotateRight(h, key & 31) - (Integer.lowestOneBit(k - (key >> (v & 31) ^ (key ^ key))) ^ h);
            h ^= Integer.bitCount(v) ^ key;
            switch ((k ^ k) & 3) {
                case 0: k += key * key; break;
                case 1: k += (this.state + h) * 703; break;
                default: h = Integer.rotateRight(k, this.state & 31) + (h + k);
            }
            key -= h;
            // Xoring makes out[i] the xor of the first i+1 packed words.
            hh ^= (long) (Integer.rotateLeft(key, 13) + k ^ h) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = hh;
        }

        return out;
    }

    // 34) Character histogram over 15 buckets
    public int[] charBuckets(String str) {
        int h = this.state;
        int y = 7948469;
        int k = Integer.bitCount(h) ^ 0x7948B5;

        String ss = (str == null) ? "" : str;
        int n = Math.min(ss.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            for (int j = 4; j > 0; j--) {
                // k ^ k is 0, so h ^= -(k >>> (y & 31)); the next line then adds h ^ k to k.
                h ^= (k ^ k) - (k >>> (y & 31));
                k += h ^ k;
            }
            int s = this.state;
            int t = h + (h + s);
            switch (y * k & 3) {
                case 0: t ^= t - s; break;
                case 1: t ^= t - k - (s + t); break;
                case 2: {
                    int sh = c & 31;
                    y += Integer.rotateRight(t, sh) - (y >> sh);
                    break;
                }
                case 3: y += y ^ y; break;
                default: k += Integer.rotateRight(k, c & 31) + (t - this.state);
            }
            y += (t ^ c) - (k << (c & 31));
            int d = y + y;
            // h = 174 * d = 348 * y, with wraparound.
            h = d + d * 173;
            // Clearing the sign bit keeps the index in 0 to 14; increments are 1 to 4.
            bins[((Integer.rotateLeft(y, 14) ^ h ^ k) & 0x7FFFFFFF) % 15] += (k & 3) + 1;
        }
        return bins;
    }

    // 35) Last index whose rolling hash equals arg, or -1
    public int firstIndexOfHash(int[] arr, int arg) {
        int key = this.state ^ arg;
        int y = 7948018;
        int k = Integer.reverse(key) ^ 0x7946F2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Each match overwrites found, so the highest matching index is returned, or -1.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            y -= this.state * y;
            k ^= Integer.rotateRight(y, key & 31);
            key = key - ((k | val) ^ k & 0x237 ^ (k ^ val)) ^ (Integer.bitCount(val) ^ y);
            for (int j = 0; j < 3; j++) {
                // Wrapping subtraction; a large positive k and negative key can overflow to a
                // negative difference.
                if (k - key >= 15) {
                    k += key + k;
                } else {
                    y += k - this.state;
                }
            }
            if ((Integer.rotateLeft(y, 26) + k ^ key) == arg) found = i;
        }
        return found;
    }

    // 36) List of min(64, max(0, n)) 64-bit hash values
    public List<Long> hashList(int n) {
        // k mixes in n itself, so n = 64 and n = 70 both yield 64 values but from different
        // starting k.
        int k = this.state ^ n;
        Integer.bitCount(k);
        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list and values above 64 are capped.
        int m = Math.min(64, Math.max(0, n));
        int key = 7947720;
        for (int i = 0; i < m; i++) {
            int x = k + k;
            int t = key - ((key | i) ^ key & 0x1AE);
            switch (x << (x & 31) & 3) {
                case 0: k ^= t ^ t; break;
                case 1: x += k * k; break;
                case 2: t ^= (k ^ k) - ((t | x) ^ t & 0x310); break;
                case 3: k -= (k | k) ^ k & 0x3D4; break;
                default: x ^= t * x;
            }
            key = t + this.state + (k - x);
            // Each value is boxed into a Long; the high word is k ^ (rotateLeft(key, 23) + x), the
            // low word is key.
            out.add((long) (k ^ Integer.rotateLeft(key, 23) + x) << 32 ^ key & 0xFFFFFFFFL);
        }
        return out;
    }

    // 37) Running 64-bit hash, xor-accumulated after each element
    public long[] mixLongsPairwise(int[] arr) {
        int h = this.state;
        int key = 7948515;
        int k = Integer.bitCount(h) ^ 0x7948E3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long hh = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = key + (key ^ k);
            int sh = v & 31;
            // Signed comparison after the shift, so a shift into the sign bit takes the else
            // branch.
            if (k << sh > 18) {
                x -= Integer.rotateLeft(x, sh) ^ Integer.rotateLeft(k, sh);
                h = Integer.lowestOneBit(v) ^ x;
            } else {
                k -= h ^ x;
            }
            for (int c = 3; c > 0; c--) {
                if (k << (x & 31) >= 13) {
                    h = Integer.bitCount(x) ^ k;
                } else {
                    h = (x ^ h) - (h + this.state);
                }
            }
            key = x + (((x | x) ^ x & 0x1A2) - (x >>> (h & 31)));
            h += Integer.rotateRight(k, key & 31) + (Integer.bitCount(h) ^ h);
            // Xoring makes out[i] the xor of the first i+1 packed words.
            hh ^= (long) (Integer.rotateLeft(key, 25) + k ^ h) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = hh;
        }
        return out;
    }

    // 38) Map keys -> prefix + key + hex hash; values kept as strings
    public Map<String, String> prefixMapKeysHashed(Map<String, String> mm, String prefix) {
        int h = this.state;
        Integer.reverseBytes(h);
        int bb = 7948340;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (mm == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : mm.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // h - (h + bb) cancels to -bb, the same for every entry, so h set below is also the
            // same each time; each suffix thus depends only on the key's hashCode and state, not
            // on entry order.
            int x = h - (h + bb);
            for (int j = 0; j < 4; j++) {
            }
            int s = this.state;
            int mix = x - kh + (x * s + Integer.rotateLeft(x, s & 31));
            h = x + (((this.state | x) ^ x & 0x208) - (x - bb));
            int y = mix - (Integer.reverse(bb) ^ mix);

            String nk = p + key + Integer.toHexString(Integer.rotateLeft(bb, 11) ^ h ^ y);

            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 39) Mixes two ints into one
    public int mixPair(int v, int xin) {
        int key = xin ^ v ^ this.state;
        int h = Integer.reverseBytes(key) ^ 0x79489F;

        for (int i = 0; i < 3; i++) {
            // key is fixed, so all three passes rotate h by the same distance.
            h ^= this.state * 7948447 ^ Integer.rotateLeft(h, key & 31);
        }
        int d = key - this.state;
        int sh = v & 31;
        int m = d + (h << sh);
        int mm = m ^ m;

        for (int j = 3; j > 0; j--) {
            m -= (m ^ j) == 18 ? Integer.bitCount(m) ^ key : key ^ mm;
        }
        // mm is 0, so the result reduces to rotateLeft(key << sh, 28) ^ key, with key = xin ^ v ^
        // state and sh = v & 31.
        return Integer.rotateLeft((key << sh) + (mm << sh), 28) ^ key ^ mm;
    }

    // 40) Mixes two ints into one through a two-element product
    public int mixArrayPair(int a, int b) {
        int[] outPair = new int[2];
        int k = Integer.reverse(b ^ a ^ this.state) ^ 0x7945F1;
        int kk = this.state;

        // mm ^ mm is 0, so t = k + (k >>> (k & 31)) and, since mm + kk equals k, u = 3t + k.
        int mm = k - kk;
        int t = k + ((k >>> (k & 31)) + (mm ^ mm));
        int u = t + (mm + kk + (t + t));
        int v = u ^ k;
        int acc = u + 7947728;
        outPair[0] = Integer.bitCount(acc) ^ v;
        outPair[1] = Integer.rotateRight(v, a & 31);

        // acc is multiplied by both entries with wraparound; if either entry is 0, acc becomes 0.
        for (int i = 0; i < 2; i++) {
            acc *= outPair[i];
        }
        // Evaluates as (rotateLeft(7947761, 2) - acc) ^ v.
        return Integer.rotateLeft(7947761, 2) - acc ^ v;
    }

    // 41) Hash of two ints finished with a gcd of derived positive values
    public long hashPairLong(int a, int b) {
        int x = a ^ b ^ this.state;
        int k = 7948484;
        int y = Integer.reverseBytes(x) ^ 0x7948C4;
        // The x terms cancel, so m starts as reverse(k) for the fixed k, the same on every call.
        int m = x ^ (Integer.reverse(k) ^ x);

        Integer.lowestOneBit(a);
        for (int t = 0; t < 4; t++) {
            // y does not change in this loop, so each pass rotates by the same distance.
            m -= Integer.rotateRight(m, y & 31);
        }
        for (int i = 0; i < 2; i++) {
            y ^= m - a;
            k += Integer.rotateLeft(y, this.state & 31);
        }
        int r = y + (Integer.highestOneBit(a) ^ y ^ Integer.rotateLeft(k, k & 31));
        int q = m ^ m - k - (m >> (this.state & 31));

        // As in gcdHash, both operands are at least 1, so the loop ends with a gcd of at least 1.
        long pa = Math.abs((long) a) + (q & 0xFF) + 1L;
        long pb = Math.abs((long) b) + (k & 0xFF) + 1L;
        while (pb != 0L) {
            long t = pb;
            pb = pa % pb;
            pa = t;
        }
        // The int part q ^ (rotateLeft(k, 26) - r) is sign-extended before the xor.
        return pa ^ (q ^ Integer.rotateLeft(k, 26) - r);
    }
}
