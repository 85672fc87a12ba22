/*
 * A collection of deterministic, seed-driven mixing routines that turn ints, longs, doubles, byte
 * arrays, strings and int matrices into scrambled outputs: single hashes, packed 64-bit checksums,
 * bucket counts, chunk splits, hashed-then-sorted arrays, index searches and GCD-based reductions.
 * Every method reads the public mutable field seed, so assigning it changes all later results,
 * while no method writes any field and none reads salt. Each method keeps its own local
 * key/acc/mix registers, threaded through a loop over the input. Arrays are capped at 32 elements,
 * strings at 64 characters and matrices at 16 by 16, and null inputs behave like empty ones.
 */
package app.hash47;

import app.hash123.MixHasher3;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {

    /**
     * Read by every method, and XORed with the caller's inputKey in the byte methods; because it
     * is public and not final, changing it between two calls makes the same input produce
     * different outputs.
     */
    public int seed = 955767;
    /**
     * Fixed in the constructor and never read by any method in this class.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public Hasher() {
        salt = 485082856L;
    }

    /**
     * Returns a new array with min(length, 32) bytes, or an empty one for null data; each output
     * byte depends on the running state left by all earlier bytes, on inputKey and on seed, so
     * changing one input byte can change every later output byte.
     */
    public byte[] mixBytes(byte[] data, int inputKey) {
        // inputKey and seed enter only through their XOR, so swapping their values gives the same
        // starting state.
        int state = inputKey ^ this.seed;
        int amt = Integer.bitCount(state) ^ 0x1ce9c989;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Bytes past index 31 are ignored, and the output is shortened to match.
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int rounds = 2;
            // The do-while with rounds starting at 2 runs its body exactly twice, for rounds 2 and
            // then 1.
            do {
                // Chooses per round between folding in a state-dependent right shift of amt and
                // adding a term built only from seed and constants.
                if ((Integer.reverse(rounds) ^ state) >= state) {
                    state ^= amt >> (state & 0x1f);
                } else {
                    int key = this.seed;
                    state ^= ((0x1ce9c989 | key) ^ 0x81) + (485083529 >>> (key & 0x1f));
                }
            } while (--rounds > 0);
            amt ^= Integer.rotateLeft(485083529, state & 0x1f);
            int mixed = state - ((amt | 0x1ce9c989) ^ amt & 0x249);
            int blended = mixed + (this.seed + mixed) ^ 485083529 - amt;
            // The input byte enters the state only here, and only through its low five bits, used
            // as the rotation distance.
            state = Integer.rotateRight(blended, value & 0x1f) ^ 485083529 - blended;
            // The narrowing cast keeps the low 8 bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(485083529, 11) ^ state ^ amt);
        }
        return out;
    }

    /**
     * Maps one int to another through a four-way branch on a seed-dependent selector, then two
     * rounds of feedback between acc and a rotated copy.
     */
    public int scrambleInt(int v) {
        int h = this.seed ^ v;
        int rev = Integer.reverse(h) ^ 0x1ce9c814;
        // Subtraction binds tighter than XOR, so this is (rev - rev) ^ constant, and acc starts
        // from that constant for every input.
        int acc = rev - rev ^ 0xaa9cbaa8;
        int key = this.seed;
        // Masking with 3 gives a selector in 0..3; the innermost else branch handles the value 3.
        int branch = (h + key) * 461 & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc += (h >> (h & 0x1f)) + (Integer.reverse(485083156) ^ h);
                } else {
                    // Case 2 replaces acc outright instead of adding to it.
                    acc = (key + h) * 297;
                }
            } else {
                h ^= (acc + h) * 55;
            }
        } else {
            h += Integer.rotateRight(485083156, 20) + (acc ^ h);
        }
        // The rotation distance comes from the original argument v, not from the updated h.
        int rotated = Integer.rotateLeft(acc, v & 0x1f);
        do {
            // Here rotated - rotated evaluates first and is zero, so the step reduces to acc ^=
            // (acc + v) * 109.
            acc ^= (acc + v) * 109 ^ rotated - rotated;
            // rotated is XORed with 2 on the first pass and 1 on the second.
            rotated ^= rounds;
        } while (--rounds > 0);
        return Integer.rotateLeft(rotated - (rotated ^ h), 5) ^ h ^ acc;
    }

    /**
     * Walks the first 32 values from last to first, sends each to one of the buckets 0..10, and
     * records value ^ mix rather than the raw value; the TreeMap iterates buckets in ascending
     * order and holds only buckets that received entries.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 485083575;
        int mix = bits ^ 0x1ce9c9b7;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (; index < count; index++) {
            // Reading count - 1 - index visits the capped prefix backwards, so element 31 is
            // processed first for a long array.
            int value = data[count - 1 - index];
            int sum = mix + (mix + value + (acc + acc));
            int shifted = acc - (key - this.seed);
            acc = shifted - (shifted ^ value);
            int scaled = (sum + sum) * 611 - (sum << (key & 0x1f));
            // AND binds tighter than XOR, so the left side is acc ^ (acc & 0x1ea), which equals
            // acc with those mask bits cleared, compared as a signed int.
            if (((acc | acc) ^ acc & 0x1ea) >= 15) {
                int term = key + scaled + (scaled + scaled) * 471;
                key = term - ((term + acc) * 929 - (scaled + acc) * 201);
            } else {
                key ^= Integer.highestOneBit(acc);
            }
            mix = key ^ value ^ scaled;
            // Clearing the sign bit keeps the remainder non-negative; for example, a combined
            // value of -1 becomes 2147483647, and 2147483647 % 11 is 1.
            int bucket = ((Integer.rotateLeft(acc, 16) + mix ^ key) & 0x7fffffff) % 11;
            // Lists are created on first use, so each bucket's list keeps entries in processing
            // order, which is the reverse of the input order.
            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                groups.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor (k + 1) / (|mixed| + 1), with k in
     * 0..127 taken from the mixing registers.
     */
    public double[] scaleByDoubleBits(double[] vals) {
        int key = this.seed;
        Integer.bitCount(key);
        int index = 0;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        double[] out = new double[count];
        int acc = 485083599;
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern reach the mix, because of the narrowing
            // cast.
            int bits = (int) Double.doubleToLongBits(vals[index]);
            int sum = acc + (acc - bits);
            int term = (key + sum) * 443 + (sum & 0x3be ^ (sum | sum));
            // acc is rebuilt from key and seed alone, discarding the sum computed from the input
            // bits.
            acc = key >> (this.seed & 0x1f);
            key = Integer.rotateRight(acc, acc & 0x1f);
            int mixed = bits + acc ^ Integer.rotateRight(key, this.seed & 0x1f) ^ term;
            // The numerator runs from 1 to 128 and the denominator is at least 1, so there is no
            // division by zero; converting mixed to double before Math.abs also keeps
            // Integer.MIN_VALUE positive. Zero inputs stay zero, and NaN or infinite inputs carry
            // through the multiplication.
            out[index] = vals[index] * (((Integer.rotateLeft(acc, 14) - mixed ^ key) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after a character
     * whenever bit 0 of a mixed value is zero; joining the result gives back that prefix, and null
     * or empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 485083197;
        int mix = bitCount ^ 0x1ce9c83d;

        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            int step = key ^ (key + mix) * 777;
            key = step ^ Integer.rotateRight(step, step & 0x1f);
            acc -= Integer.reverseBytes(mix) ^ acc;
            Integer.reverseBytes(key);
            for (int round = 0; round < 2; round++) {
                // Runs twice, and each pass computes ((key + acc) * 283) ^ (acc + acc) and XORs it
                // into acc.
                acc ^= (key + acc) * 283 ^ acc + acc;
            }
            // The current character feeds mix here, so whether a chunk ends at this position, and
            // at every later one, depends on the text read so far.
            mix = mix + (this.seed + acc) + (key + c) * 297;
            buf.append(c);
            if (((Integer.rotateLeft(acc, 25) ^ key ^ mix) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the unterminated tail, so no character in the prefix is lost.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last position in the first 32 slots at which the mixed value equals target, or
     * -1 if none match; a later match overwrites res, and null or empty data gives -1.
     */
    public int findIndex(int[] data, int target) {
        int state = seed ^ target;
        int rev = Integer.reverse(state);
        int acc = 485083481;
        int mix = rev ^ 0x1ce9c959;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = data[pos];
            acc = (seed + mix) * 581 - (acc ^ Integer.bitCount(mix));
            state += mix & 0x15a ^ (mix | acc);
            mix = (acc | state) ^ acc & 0x1d6;
            // The selector is in 0..3; selectors 2 and 3 both take the first branch.
            int branch = ((mix | acc) ^ mix & 0x3bb) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // mix ^ (seed ^ mix) cancels mix, so this sets mix to seed.
                    mix ^= seed ^ mix;
                } else {
                    state += acc * state;
                }
            } else {
                state = Integer.rotateLeft(mix, mix & 0x1f) + state * seed;
            }
            // No early return, so the loop always runs to count and keeps the highest matching
            // position.
            if ((Integer.rotateLeft(acc, 10) ^ state ^ mix) == target) {
                res = pos;
            }
        }
        return res;
    }

    /**
     * Passes v through MixHasher3's finalizeInt, XORs in seed, and then applies one of two folds
     * chosen by a rotated population-count value.
     */
    public int foldInt(int v) {
        int hash = new MixHasher3().finalizeInt(v) ^ this.seed;
        int seededMix = Integer.bitCount(hash) ^ 0x1ce9c962;
        int rotAmt = hash & 0x1f;
        int out;
        // The comparison is signed, so a rotation that sets the top bit produces a negative value
        // and takes the xorshift branch.
        if (Integer.rotateRight(seededMix, rotAmt) > 22) {
            int key = this.seed;
            // seededMix - seededMix is zero, so the subtrahend is (hash | key) ^ (hash & 0x29f).
            seededMix -= (hash | key) ^ hash & 0x29f ^ seededMix - seededMix;
            out = hash - (Integer.rotateLeft(485083490, key & 0x1f) - ((0x1ce9c962 | seededMix) ^ 0x142));
        } else {
            // A plain xorshift by the low five bits of hash; with those bits zero the result is
            // hash ^ hash, which is 0.
            out = hash ^ hash >>> rotAmt;
        }
        int lifted = out + (seededMix - 485083490 + (485083490 >> (this.seed & 0x1f)));
        int carry = Integer.rotateLeft(seededMix, seededMix & 0x1f);
        return lifted ^ Integer.rotateLeft(carry, 22) ^ carry - lifted + (lifted + carry) * 185;
    }

    /**
     * Produces one output character per input character, up to 64, so the result has the same
     * length as the capped input, or is empty for null.
     */
    public String hashToText(String v) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 485083604;
        int mix = bitCount ^ 0x1ce9c9d4;

        String text = v;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // key changes every iteration, so mix is multiplied by a different factor for each
            // character.
            mix *= key;
            int step = (mix >>> (this.seed & 0x1f)) - (Integer.lowestOneBit(mix) ^ mix) - ((this.seed | mix) ^ mix & 0x326);
            int drop = mix & 0x1f;
            key = Integer.rotateRight(step, drop);
            int sum = c + key;
            // The product is computed in wrapping int arithmetic and compared signed, so large
            // character codes can overflow to negative and take the first branch.
            if (sum * 991 < mix) {
                acc = Integer.rotateLeft(acc, this.seed & 0x1f) ^ acc * key;
                key ^= Integer.rotateRight(acc, drop) - sum * 377;
            } else {
                acc ^= ((key | key) ^ key & 0x33c) - this.seed * acc;
            }
            // map into the printable range starting at ' '
            sb.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last to first, into a 64-bit result whose high word is
     * (rotateLeft(acc, 3) + mix) ^ key and whose low word is acc.
     */
    public long foldLongs(long[] data) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 485083754;
        int mix = bitCount ^ 0x1ce9ca6a;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // XORs the high half into the low half, so both halves of each long affect the mix.
            int lo = (int) (v ^ v >>> 32);
            int step = acc ^ Integer.bitCount(mix);
            for (int k = 0; k < 2; k++) {
                // With k = 0 this tests step < 0; with k = 1 it tests step + 1 < 1, which also
                // holds for Integer.MAX_VALUE because the sum wraps to Integer.MIN_VALUE.
                if (step + k < k) {
                    mix ^= (mix >>> (key & 0x1f)) + (mix << (lo & 0x1f));
                } else {
                    step = (step + mix) * 247;
                }
            }
            key = mix << (this.seed & 0x1f);
            // key - key is zero, so altS starts as mix + step * lo.
            int altS = mix + (key - key ^ step * lo);
            // The loop body runs four times, with next taking the values 3, 2, 1 and 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(key, this.seed & 0x1f) != next) {
                    altS -= (step + lo) * 217;
                } else {
                    altS ^= (this.seed + key) * 899;
                }
                remaining = next;
            }
            mix = altS ^ step << (this.seed & 0x1f);
            acc = step + step - (step + lo) * 715;
        }
        // The mask stops acc's sign extension from overwriting the high word; for acc = -1 the low
        // 32 bits become all ones and the shifted high word is left as it was.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int through a signed-overflow branch, two feedback
     * rounds and a final rotate-and-xor.
     */
    public int combineInts(int a, int b) {
        int q = b ^ a ^ seed;
        int r = Integer.reverse(q) ^ 0x1ce9c733;
        int s;
        // The product wraps, so this signed comparison can flip for large q.
        if ((q + 485082931) * 927 < r) {
            s = r ^ ((q | a) ^ q & 0x1b6) + q * 485082931;
            q = Integer.highestOneBit(seed) ^ s;
        } else {
            s = r ^ (r >>> (r & 0x1f)) - q * r;
        }
        int lift = q + (q * s - Integer.rotateRight(485082931, 19));
        int rounds = 2;
        do {
            // s ^ s is zero, so diff is the negation of s ^ lift.
            int diff = (s ^ s) - (s ^ lift);
            // Addition binds first and diff ^ diff cancels, leaving s = (485082931 + diff) ^ diff.
            s = diff ^ diff ^ 485082931 + diff ^ diff;
        } while (--rounds > 0);
        int mix = (s + lift) * 217 ^ ((lift | a) ^ lift & 0x1e);
        int avg = s - lift * lift;
        int spin = lift ^ Integer.rotateLeft(mix, a & 0x1f);
        return Integer.rotateLeft(mix - ((a | mix) ^ mix & 0x13c ^ Integer.rotateRight(avg, seed & 0x1f)), 8) ^ spin ^ avg;
    }

    /**
     * Builds two positive longs from |a| and |b| plus a mixed low byte plus 1, takes their GCD by
     * Euclid's method, and returns it XORed with further mixed terms.
     */
    public long reducePair(int a, int b) {
        int h = a ^ b ^ seed;
        int p = Integer.reverse(h);
        int acc = 485083357;
        int u8 = p ^ 0x1ce9c8dd;

        // Starts at 1, so the body runs exactly once before next reaches 0.
        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            if (Integer.rotateRight(h, h & 0x1f) >= next) {
                acc += ((h | a) ^ h & 0x2a6) - (seed + u8) * 959;
            } else {
                h ^= u8 + u8;
            }
            i = next;
        }

        for (int l = 0; l < 3; l++) {
            // Every pass stores h * u8, so acc holds that product after the loop.
            acc = h * u8;
        }

        int g = u8 + (h + u8);
        int mix = h - acc ^ Integer.rotateRight(acc, g & 0x1f);
        int aa = mix ^ mix + g;
        int bb = g + (Integer.lowestOneBit(acc) ^ g);
        int q = acc + (seed + aa + (aa ^ a));
        // abs is taken on the long value, so Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative, and the added 1 keeps both operands at least 1.
        long x1 = Math.abs((long) a) + (aa & 0xff) + 1L;
        long y1 = Math.abs((long) b) + (q & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x1;
            x1 = y1;
            // Worked trace with x1 = 12, y1 = 18: the pairs become (18, 12), then (12, 6), then
            // (6, 0), and the method returns 6 XORed with the mixed term.
            if (x1 == 0L) {
                // The int term is sign-extended when widened for the XOR with the long GCD, so a
                // negative term sets all 32 upper bits.
                return prev ^ (aa ^ Integer.rotateLeft(q, 12) + bb);
            }
            y1 = prev % x1;
        }
    }

    /**
     * Fills 11 counters over the first 64 characters; each iteration adds a weight of (t1 & 3) +
     * 1, between 1 and 4, so the counts sum to between n and 4n.
     */
    public int[] countBuckets11(String s) {
        int key = this.seed;
        int u0 = Integer.reverse(key);
        int acc = 485083536;
        int t1 = u0 ^ 0x1ce9c990;
        String text = s;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[11];

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int j = 4;
            do {
                // Under wrapping arithmetic acc - (acc - seed) is exactly seed, so each round sets
                // acc to seed + t1.
                acc = acc - (acc - this.seed) + t1;
            } while (--j > 0);
            // acc ^ acc is zero, so selected equals key.
            int selected = key + (acc ^ acc);
            key = selected + (selected - acc - (selected >>> (t1 & 0x1f)));
            t1 += (Integer.reverse(key) ^ key) + (t1 ^ acc);
            // The sign bit is cleared before % 11, so the index is always in 0..10.
            counts[((Integer.rotateLeft(acc, 8) ^ key ^ t1) & 0x7fffffff) % 11] += (t1 & 3) + 1;
        }

        return counts;
    }

    /**
     * Combines two ints and seed into one int through a selector taken from two bits of a constant
     * shifted by a popcount-derived amount.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int b = Integer.bitCount(h);
        int k = 485083613;
        b = b ^ 0x1ce9c9dd;

        int s = h + (b + 485083613) * 927;
        int r = b & 0x1f;
        // Shifting binds tighter than AND, so sel is (485083613 >> r) & 3, a value in 0..3.
        int sel = 485083613 >> r & 3;
        if (sel != 0) {
            if (sel != 1) {
                int rot;
                if (sel != 2) {
                    if (sel == 3) {
                        // For sel 3, s is replaced by b shifted left by r plus b's top three bits.
                        s = (b << r) + (b >>> 29);
                    } else {
                        rot = Integer.rotateLeft(b, r);
                        k = 485083613 - rot;
                    }
                } else {
                    rot = Integer.highestOneBit(seed) ^ b;
                    k = 485083613 - rot;
                }
            } else {
                k = (0x1ce9c9dd | seed) ^ 0x1ce9c888;
            }
        } else {
            b = Integer.rotateLeft(s, 29);
        }

        // The expression groups as (b - x) ^ (b + k) ^ b.
        int v3 = b - x ^ b + k ^ b;
        // Subtraction binds first, so the rotated term minus v3 is XORed with s.
        return s ^ Integer.rotateLeft(k - (v3 ^ k ^ s * k), 9) - v3;
    }

    /**
     * Replaces each of the first 32 elements with a hash that also depends on all earlier
     * elements, then sorts the hashes, so the result is not a permutation of the input.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int key = this.seed;
        int r1 = Integer.reverseBytes(key);
        int acc = 485083226;
        int t = r1 ^ 0x1ce9c85a;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // t - (t + t) is -t under wrapping arithmetic.
            int a1 = t - (t + t);
            for (int k = 0; k < 4; k++) {
                // key ^ key is zero, so each of the four passes subtracts a1 * val with a1
                // shrinking between passes.
                acc -= a1 * val + (key ^ key);
                a1 -= Integer.rotateLeft(key, key & 0x1f);
            }

            int base = this.seed;
            key += a1 + base - (acc >>> (base & 0x1f));
            Integer.rotateRight(acc, key & 0x1f);
            for (int k = 0; k < 4; k++) {
                // The assigned value uses only key, so every pass stores (key + key) * 521.
                a1 = (key + key) * 521;
            }
            t = a1 + ((key >>> (acc & 0x1f)) - ((acc | a1) ^ acc & 0x3b));
            acc += Integer.rotateLeft(key, t & 0x1f) ^ key - this.seed;
            out[i] = Integer.rotateLeft(acc, 9) ^ key ^ t;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int pivot = out[i];
            int j;
            // The strict comparison stops shifting at equal values, keeping the sort stable and
            // leaving duplicates in place.
            for (j = i - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = pivot;
        }

        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns of each row, reading every row from its last capped
     * column backwards, into a 64-bit value whose low word is acc; null rows are skipped without
     * touching the state, and jagged rows use their own lengths.
     */
    public long checksumMatrix(int[][] m) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 485083644;
        int mix = reverseBytes ^ 0x1ce9c9fc;

        int nRows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < nRows; i++) {
            int[] row = m[i];
            if (row != null) {
                int nCols = Math.min(row.length, 16);
                for (int jj = 0; jj < nCols; jj++) {
                    int xval = m[i][nCols - 1 - jj];
                    // Under wrapping arithmetic acc - (key + acc) equals -key.
                    int diff = acc - (key + acc);
                    int base = this.seed;
                    key = (diff + diff) * 615;
                    mix ^= diff - xval + (base + key) * 495;
                    // The body runs three times, with next taking the values 2, 1 and 0.
                    int remaining = 3;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // Unsigned shift, so a negative key is treated as a large positive value
                        // and tends to take the first branch.
                        if (key >>> (diff & 0x1f) >= 13) {
                            key += Integer.rotateRight(key, this.seed & 0x1f);
                        } else {
                            diff -= (Integer.reverseBytes(diff) ^ mix) + (key >> (mix & 0x1f));
                        }
                        remaining = next;
                    }
                    acc = diff ^ (diff ^ xval) - (key - xval);
                }
            }
        }

        // Packs (rotateLeft(acc, 4) + mix) ^ key into the high word and acc, masked against sign
        // extension, into the low word.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs in input order into a 64-bit value: the high word is rotateLeft(sum,
     * 9) ^ key ^ k and the low word is sum.
     */
    public long hashLongs(long[] a) {
        int key = this.seed;
        int t1 = Integer.bitCount(key);
        int sum = 485083367;
        int k = t1 ^ 0x1ce9c8e7;
        int n = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v0 = a[i];
            // XORs the high half into the low half, so both halves of each long count.
            int z = (int) (v0 ^ v0 >>> 32);
            int base = this.seed;
            int b = key * base ^ sum >>> (k & 0x1f);
            int head = k + k * k;
            int lhs = sum + ((b | z) ^ b & 0x3be ^ ((b | sum) ^ b & 0x3ac));
            sum = lhs + (((lhs | head) ^ lhs & 0x1a1) + (head + b));
            k = head ^ (Integer.rotateRight(head, base & 0x1f) ^ head >> (b & 0x1f));
            // Starts at 1, so the loop body runs exactly once per element.
            int cc = 1;
            while (true) {
                int next = cc - 1;
                if (cc <= 0) {
                    break;
                }
                // sum - sum is zero, leaving k - (b ^ sum) XORed with the seed-and-popcount term.
                k = k - ((b ^ sum) - (sum - sum)) ^ ((this.seed + sum) * 249 ^ (Integer.bitCount(b) ^ sum));
                cc = next;
            }
            key = b - (z ^ sum);
        }

        return (long) (Integer.rotateLeft(sum, 9) ^ key ^ k) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying h from one element to the next.
     */
    public int[] transformInts(int[] a) {
        // key is never reassigned in this method, so it equals seed throughout.
        int key = this.seed;
        int h = 0x1ce9c9e8 ^ Integer.reverse(key);

        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int w = a[i];
            int u = this.seed * h - (h + w) * 701;
            // Always 0, used to negate the rotated term.
            int zero = key ^ key;
            for (int k = 0; k < 4; k++) {
                // Four passes subtract h ^ key, so u drops by 4 * (h ^ key) in wrapping
                // arithmetic.
                u -= h ^ key;
            }
            int s = h ^ u;
            int ga = 3;
            do {
                // scaled and the new h use only seed and key, so all three passes compute the same
                // h, and h has that same value after every element.
                int scaled = (this.seed + key) * 895;
                h = scaled + (zero - Integer.rotateLeft(scaled, key & 0x1f));
            } while (--ga > 0);
            // Subtraction binds first, so the rotated value is s ^ (s - w - key * key).
            out[i] = Integer.rotateLeft(s ^ s - w - key * key, 13) ^ key ^ h;
        }

        return out;
    }

    /**
     * Scrambles one int with three rounds on state and a result term built from a rotation chosen
     * by the starting state.
     */
    public int mixInt(int v) {
        int state = v ^ seed;
        Integer.reverseBytes(state);
        // Computed from the initial state, before the loop changes it.
        int rotated = Integer.rotateLeft(485082993, state & 0x1f);
        int remaining = 3;
        // Runs the update with next = 2, 1 and 0, then returns on the fourth check when remaining
        // is 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return state ^ Integer.rotateLeft(485082993, 26) + (rotated ^ (485082993 + state) * 975);
            }
            int flipped = state ^ 0x39d38ee2;
            // On the last pass next is 0, so flipped * next is 0 and state becomes flipped.
            state = flipped ^ flipped * next;
            remaining = next;
        }
    }

    /**
     * Hashes each of the first 32 elements into out, with every hash depending on earlier
     * elements, then sorts the hashes in place by selection sort.
     */
    public int[] scrambleAndSelectSort(int[] data, boolean descending) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 485083585;
        int mix = reverseBytes ^ 0x1ce9c9c1;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int base = this.seed;
            int diff = acc - (key + base + (mix ^ key));
            int shift = mix & 0x1f;
            key ^= base * mix + Integer.rotateLeft(mix, shift);
            int blend = diff + Integer.rotateLeft(diff, value & 0x1f) ^ mix - value;
            acc = blend + ((blend + key) * 83 ^ key >>> shift);
            // The selector is in 0..3; selectors 2 and 3 both take the first branch.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (key + key) * 887 ^ acc >>> (key & 0x1f);
                } else {
                    mix ^= this.seed ^ acc;
                }
            } else {
                key = (Integer.bitCount(this.seed) ^ key) - (key + key);
            }
            out[index] = Integer.rotateLeft(acc, 12) + mix ^ key;
        }
        // selection sort, descending when requested
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int pos = start + 1; pos < count; pos++) {
                // Strict comparisons keep the earliest extreme value as best when there are ties.
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            // The swap also runs when best equals start, which leaves the array unchanged.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|mix| + 1); the input value appears
     * only in that final product, so the factor depends only on seed and position.
     */
    public double[] scaleDoubles(double[] vals) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 485083660;
        int mix = reverse ^ 0x1ce9ca0c;
        int index = 0;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(vals[index]);
            int diff = mix - acc;
            int swapped = Integer.reverseBytes(acc) ^ acc;
            mix = Integer.rotateRight(diff, diff & 0x1f) ^ swapped;
            acc ^= this.seed ^ mix;
            // The product wraps and is compared signed, so overflow can send either branch.
            if (acc * key < 15) {
                acc -= (key + acc) * 425;
                mix ^= Integer.rotateRight(mix, acc & 0x1f) - (key - key);
            } else {
                key -= Integer.rotateRight(mix, acc & 0x1f);
            }
            int shifted = mix >> (acc & 0x1f);
            key = (key << (this.seed & 0x1f)) + shifted;
            // The numerator is in 1..128 and the denominator is at least 1, so there is no
            // division by zero.
            out[index] = vals[index] * (((Integer.rotateLeft(acc, 11) ^ key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Fills 12 counters over the first 64 characters, adding a weight of (mix & 3) + 1, between 1
     * and 4, per character.
     */
    public int[] countBuckets12(String s) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 485083195;
        int mix = reverseBytes ^ 0x1ce9c83b;
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            int step = mix + (Integer.rotateRight(key, c & 0x1f) + ((mix | key) ^ mix & 0x15e));
            acc ^= step - acc;
            key -= Integer.rotateLeft(step, key & 0x1f) + (acc >> (acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                // The right-hand part groups as step ^ (step & 0x171), which is step with those
                // mask bits cleared.
                key -= (Integer.lowestOneBit(c) ^ step) - ((step | step) ^ step & 0x171);
                // Each of the four rounds moves step by acc minus the round number.
                step += acc - round;
            }
            int sum = step + (Integer.lowestOneBit(c) ^ step);
            mix = sum - (sum * acc - ((this.seed | key) ^ key & 0x12));
            // The sign bit is cleared before % 12, so the index is in 0..11.
            counts[((Integer.rotateLeft(acc, 11) ^ key ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, ending a chunk when bit 1 of a mixed
     * value is zero; returns a mutable ArrayList that is empty for null or empty input.
     */
    public List<String> splitToList(String s) {
        int key = this.seed;
        int acc = 0x1ce9c81a ^ Integer.reverseBytes(key);
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            int base = this.seed;
            int scaled = acc + (acc + base) * 827;
            int sum = scaled + key;
            key += key << (base & 0x1f);
            int rotated = scaled + Integer.rotateRight(key, base & 0x1f);
            // Uses the character's top set bit, so characters with the same highest bit pick the
            // same case for the same key.
            int branch = (Integer.highestOneBit(c) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // In this arm branch equals 3, so the ternary picks key - rotated and key
                        // becomes rotated.
                        key -= branch != 3 ? ((sum | key) ^ sum & 0x182) - (sum - sum) : key - rotated;
                    } else {
                        int current = this.seed;
                        sum = sum + current + rotated * current;
                    }
                } else {
                    sum ^= (key ^ rotated) - rotated * sum;
                }
            } else {
                // The char is widened to int before its bytes are reversed.
                key += Integer.rotateLeft(key, c & 0x1f) - (Integer.reverseBytes(c) ^ key);
            }
            acc = key * key;
            buf.append(c);
            if (((Integer.rotateLeft(sum, 8) ^ key ^ acc) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unterminated tail so every character appears in some chunk.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Hashes each of the first 32 elements with a four-way branch, then sorts the hashes by
     * selection sort.
     */
    public int[] mixAndSelectSort(int[] data, boolean descending) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 485083408;
        int mix = reverseBytes ^ 0x1ce9c910;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int diff = key ^ (key ^ mix) - (Integer.highestOneBit(value) ^ mix);
            int term;
            if ((mix ^ mix) == 2) {
                int base = this.seed;
                term = diff + (diff - base + base * mix);
            } else {
                term = diff + acc + (this.seed + mix);
            }
            // Shifting binds tighter than AND, so the selector is (acc << (term & 0x1f)) & 3.
            int branch = acc << (term & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int drop;
                    if (branch != 2) {
                        if (branch != 3) {
                            term = term - acc + (mix + mix) * 45;
                        } else {
                            drop = term >> (value & 0x1f);
                            acc -= drop;
                        }
                    } else {
                        drop = (mix | term) ^ mix & 0xd1 ^ Integer.rotateLeft(term, acc & 0x1f);
                        acc -= drop;
                    }
                } else {
                    mix += (value + acc) * 751 + Integer.rotateRight(acc, acc & 0x1f);
                }
            } else {
                mix -= mix * mix;
            }
            acc -= term + term;
            key = term - (Integer.reverseBytes(mix) ^ mix ^ Integer.rotateRight(mix, acc & 0x1f));
            // Squares mix in wrapping arithmetic, so it carries into the next element's
            // computation.
            mix *= mix;
            out[index] = Integer.rotateLeft(acc, 16) ^ key ^ mix;
        }
        // selection sort, descending when requested
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int pos = start + 1; pos < count; pos++) {
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Fills 5 counters over the first 64 characters, adding a weight of (mix & 3) + 1, between 1
     * and 4, per position.
     */
    public int[] countBuckets5(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 485083411;
        int mix = reverse ^ 0x1ce9c913;
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int index = 0; index < len; index++) {
            text.charAt(index);
            int step = Integer.reverseBytes(seed) ^ acc;
            int remaining = 4;
            // The body runs four times, with next taking the values 3, 2, 1 and 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The right-hand side groups as (step - acc) ^ (acc + step).
                step += step - acc ^ acc + step;
                acc += mix ^ next;
                remaining = next;
            }
            mix -= acc ^ Integer.lowestOneBit(mix);
            acc = step * step;
            // Groups as step ^ (seed * acc + (acc >>> shift)) ^ (rotateLeft(acc, 31) + mix); the
            // sign bit is cleared so the index is in 0..4.
            counts[((step ^ seed * acc + (acc >>> (mix & 0x1f)) ^ Integer.rotateLeft(acc, 31) + mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 at which the mixed value equals target, or -1; the
     * registers feed forward, so a match at an index depends on every element before it.
     */
    public int locateIndex(int[] data, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 485083090;
        int mix = bitCount ^ 0x1ce9c7d2;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // acc - acc is zero, and the last term groups as (state & 0xf8) ^ (state | value).
            acc = acc + (state - mix ^ acc - acc) + (state & 0xf8 ^ (state | value));
            for (int round = 0; round < 2; round++) {
                Integer.rotateRight(acc, value & 0x1f);
                Integer.highestOneBit(round);
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The left side is acc with bits 0x19e cleared; it is compared against 1.
                if (((acc | acc) ^ acc & 0x19e) != 1) {
                    mix += Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    acc += (mix >>> (seed & 0x1f)) - (acc + mix) * 825;
                }
                remaining = next;
            }
            // Rebuilds state from the current element and acc, so the element affects the match
            // test just after this line.
            state = (value + acc) * 235 ^ (Integer.reverse(value) ^ acc);
            if ((Integer.rotateLeft(acc, 3) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns min(length, 32) bytes, each built from registers that absorb every earlier input
     * byte together with inputKey and seed.
     */
    public byte[] scrambleBytes(byte[] data, int inputKey) {
        int state = inputKey ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 485083185;
        int mix = reverse ^ 0x1ce9c831;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            acc = mix + acc - (state - acc);
            int term = mix - ((mix ^ value) - state * value);
            // state - state is zero, so this adds term + value to state.
            state += state - state ^ term + value;
            mix = term + ((value | acc) ^ acc & 0x276 ^ Integer.rotateRight(state, term & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Sends each of the two rounds down one of two paths depending on whether mix +
                // state equals the round number, 0 or 1.
                if (mix + state != round) {
                    mix = mix - seed - (mix << (acc & 0x1f));
                } else {
                    state += (mix + round) * 301;
                }
            }
            // The cast keeps the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 19) - mix ^ state);
        }
        return out;
    }

    /**
     * Fills 8 counters over the first 64 characters, adding a weight of (mix & 3) + 1, between 1
     * and 4, per character.
     */
    public int[] countBuckets8(String s) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 485083160;
        int mix = reverse ^ 0x1ce9c818;
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            int step = key >> (key & 0x1f);
            int rounds = 2;
            int base;
            do {
                base = this.seed;
                // With a positive seed this holds only when mix - seed wraps past
                // Integer.MIN_VALUE; with seed 0 it always holds.
                if (mix - base >= mix) {
                    step ^= (acc >> (acc & 0x1f)) + (mix - c);
                } else {
                    acc ^= step ^ acc;
                }
            } while (--rounds > 0);
            // mix ^ mix is zero, so acc becomes acc * step.
            acc = acc * step ^ (mix ^ mix);
            key = step ^ acc + step;
            int shift = mix & 0x1f;
            int branch = mix >> shift & 3;
            // Selector 0 picks rotateRight(acc, shift), 1 picks mix + acc * mix, 2 picks the term
            // with the character and base, and 3 picks (acc + key) * 589; key is added to the
            // choice before the multiply and final XOR.
            mix = ((branch != 0 ? branch != 1 ? branch != 2 ? (acc + key) * 589 : mix - ((base + acc) * 771 - (c + acc)) : mix + acc * mix
                    : Integer.rotateRight(acc, shift)) + key) * 449 ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            counts[((Integer.rotateLeft(acc, 6) - mix ^ key) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes each of the first 32 elements, carrying mix and acc between them, then sorts the
     * hashes by selection sort.
     */
    public int[] hashAndSelectSort(int[] data, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 485083302;
        int mix = reverse ^ 0x1ce9c8a6;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            for (int round = 0; round < 2; round++) {
                // Both rounds compute the same key, because neither value nor mix changes inside
                // this loop.
                key = (Integer.reverse(value) ^ mix) + (mix - value);
                acc = (acc | mix) ^ mix & 0x6a;
            }
            int scaled = (mix + acc) * 483;
            key ^= acc >>> (key & 0x1f);
            mix = scaled - (scaled ^ acc);
            // Runs exactly once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc - key differs from acc exactly when key is nonzero.
                if (acc - key != acc) {
                    mix += (acc ^ mix) + (mix - acc);
                } else {
                    key += (mix | key) ^ mix & 0x3ba;
                }
                remaining = next;
            }
            out[index] = Integer.rotateLeft(acc, 4) + mix ^ key;
        }
        // selection sort, descending when requested
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int pos = start + 1; pos < count; pos++) {
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each chunk holds characters in reverse
     * order; a chunk closes when bits 1 and 2 of the mixed value are both zero.
     */
    public List<String> splitReversedToList(String s) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 485083782;
        int mix = reverseBytes ^ 0x1ce9ca86;
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            mix += (this.seed ^ mix) + ((key | mix) ^ key & 0x1c6);
            if (acc + mix < 31) {
                // The subtrahend is (acc & 0x48) ^ acc, which is acc with bits 0x48 cleared.
                key = key + key - (acc & 0x48 ^ (acc | acc));
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f);
            }
            // A left shift by seed's low five bits can zero the low bits of acc, which then feeds
            // the boundary test.
            acc = key << (this.seed & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 24) + mix ^ key) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Computes a 64-bit value per element and stores the running sum, so out[i] is the total for
     * elements 0..i, e.g. per-element values 5 and 7 give 5 then 12.
     */
    public long[] accumulateLongs(int[] data) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 485083058;
        int mix = reverse ^ 0x1ce9c7b2;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = data[index];
            if (Integer.rotateLeft(acc, mix & 0x1f) < 30) {
                int doubled = acc + acc;
                // Equals doubled * 1478 in wrapping arithmetic.
                acc = doubled * 569 + doubled * 909;
            } else {
                mix = ((this.seed | acc) ^ acc & 0x5b) - key * key;
            }
            int sum = acc + (Integer.lowestOneBit(acc) ^ acc);
            int term = sum + sum * sum;
            int product = key * mix;
            // Overflowing products compare signed, so large key * mix values can wrap to negative
            // and take this branch.
            if (product <= term) {
                term ^= Integer.rotateRight(key, key & 0x1f);
                key = value + term + product;
            } else {
                key -= this.seed + term;
            }
            acc = term + (key + mix ^ term - key);
            // running total of the per-element 64-bit values
            total += (long) (Integer.rotateLeft(acc, 4) - mix ^ key) << 32 ^ acc & 0xffffffffL;
            // Long addition wraps silently, so after overflow the stored totals are taken modulo
            // 2^64.
            out[index] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a 64-bit value with rotateLeft(acc, 28) ^ key ^
     * mix in the high word and acc in the low word.
     */
    public long reduceLongs(long[] data) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 485082998;
        int mix = bitCount ^ 0x1ce9c776;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = data[count - 1 - index];
            mix -= (key >>> (mix & 0x1f)) - ((acc | acc) ^ acc & 0x246);
            for (int round = 0; round < 2; round++) {
                // Both passes add (seed + mix) * 317, since mix does not change inside the loop.
                key += (this.seed + mix) * 317;
            }
            int rotated = key ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            // rotated - rotated is zero, so sum is rotated + ((acc | mix) ^ (acc & 0xca)).
            int sum = rotated + (rotated - rotated + ((acc | mix) ^ acc & 0xca));
            acc ^= sum - acc + Integer.rotateRight(mix, sum & 0x1f);
            // acc - acc is zero, so key becomes (seed + acc) * 585.
            key = acc - acc ^ (this.seed + acc) * 585;
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes, each built from state, acc and mix as they stand after
     * absorbing the earlier input bytes, inputKey and seed.
     */
    public byte[] encodeBytes(byte[] data, int inputKey) {
        int state = inputKey ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 485083257;
        int mix = reverseBytes ^ 0x1ce9c879;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            if (acc + value != 5) {
                state = state - ((Integer.reverse(acc) ^ acc) - (state + acc) * 545) - (acc * value - (mix << (acc & 0x1f)));
            } else {
                // state + value - (state - value) equals 2 * value in wrapping arithmetic.
                acc = state + value - (state - value);
            }
            int term = mix ^ acc - state;
            acc ^= acc ^ acc;
            // Groups as term ^ ((state + term) - (term - acc)), which is term ^ (state + acc).
            int blend = term ^ state + term - (term - acc);
            // state ^ (state ^ acc) cancels state, so state is set to acc.
            state ^= state ^ acc;
            mix = blend + (acc << (value & 0x1f));
            for (int round = 0; round < 4; round++) {
                state -= (state | value) ^ state & 0x2f3 ^ Integer.rotateLeft(state, state & 0x1f);
                // After the fourth round acc holds twice the final state.
                acc = state + state;
            }
            out[index] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes each of the first 32 elements into out, then sorts the hashes by insertion sort.
     */
    public int[] hashAndInsertSort(int[] data, boolean descending) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 485083316;
        int mix = reverseBytes ^ 0x1ce9c8b4;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = data[index];
            int diff = key - (acc + mix);
            // diff - (seed + diff) is -seed, so term is the same for every element.
            int term = diff - (this.seed + diff);
            int remaining = 3;
            while (true) {
                // The body runs three times, with next taking the values 2, 1 and 0.
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((mix + term) * 49 == acc) {
                    mix = (mix + this.seed) * 459 - (Integer.reverseBytes(value) ^ term);
                } else {
                    mix = (term << (next & 0x1f)) + (Integer.reverse(next) ^ term);
                }
                remaining = next;
            }
            // term ^ term is zero, so mix is XORed with the negation of acc with bits 0xf6
            // cleared.
            mix ^= (term ^ term) - ((acc | acc) ^ acc & 0xf6);
            key = term ^ (this.seed + mix ^ ((term | term) ^ term & 0xbb));
            if (Integer.rotateLeft(key, mix & 0x1f) >= acc) {
                // Multiplies by the element, so a zero element makes key zero on this path.
                key = (key ^ Integer.rotateRight(key, this.seed & 0x1f) - (Integer.highestOneBit(value) ^ mix)) * value;
            } else {
                acc = (key >> (this.seed & 0x1f)) + (key + key) * 331;
            }
            out[index] = Integer.rotateLeft(acc, 21) - mix ^ key;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int pivot = out[i];
            int j;
            // Strict comparisons keep equal values in their order, so the sort is stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = pivot;
        }
        return out;
    }

    /**
     * Like reducePair: derives two positive longs from |a| and |b| plus a mixed low byte plus 1,
     * runs Euclid's method, and returns the GCD XORed with a mixed term.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 485083147;
        int mix = reverseBytes ^ 0x1ce9c80b;
        // Subtraction binds first, so term is mix ^ (mix - seed).
        int term = mix ^ mix - this.seed;
        // Runs exactly once.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc ^= Integer.rotateRight(acc, acc & 0x1f) - (Integer.bitCount(term) ^ state);
            term -= acc + acc ^ acc - this.seed;
            remaining = next;
        }
        int key = this.seed;
        int blend = state ^ state * key - (key ^ acc);
        int sum = term + (term * a ^ acc + a);
        int shifted = sum - ((sum << (a & 0x1f)) - acc * a);
        // Widening before abs keeps Integer.MIN_VALUE positive, and the added 1 keeps both
        // operands at least 1, so the loop never divides by zero.
        long x = Math.abs((long) a) + (blend & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended when XORed with the long GCD.
                return prev ^ (blend ^ Integer.rotateLeft(acc, 8) - shifted);
            }
            y = prev % x;
        }
    }

    /**
     * Walks the first 64 characters backwards and closes a chunk when bits 0 and 2 of a mixed
     * value are both zero; chunks hold characters in reverse order.
     */
    public List<String> splitReversedSegments(String s) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 485083662;
        int mix = reverse ^ 0x1ce9ca0e;
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int step = acc - (Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateLeft(key, this.seed & 0x1f));
            int shift = c & 0x1f;
            int term;
            // Branches on whether rotating key by the character's low five bits makes it no
            // smaller as a signed int.
            if (Integer.rotateLeft(key, shift) >= key) {
                key ^= step - mix - Integer.rotateRight(step, shift);
                term = mix ^ key + key + (key + c) * 415;
            } else {
                term = mix + ((key | c) ^ key & 0x15a ^ step * key);
            }
            acc = step + (key + term) * 27;
            // Four rounds either rotate key into itself or rebuild term, depending on a signed
            // comparison against seed.
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                if (key - base <= term) {
                    key ^= Integer.rotateRight(key, base & 0x1f);
                } else {
                    term = (term << (term & 0x1f)) + (key ^ round);
                }
            }
            // The subtrahend is -term - c, so key increases by term + c.
            key -= term - c - (term + term);
            mix = term - ((acc + term) * 289 - Integer.rotateRight(key, key & 0x1f));
            buf.append(c);
            // A boundary needs bits 0 and 2 both zero.
            if (((Integer.rotateLeft(acc, 8) ^ key ^ mix) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Returns min(length, 32) bytes, each derived from registers that absorb every earlier byte,
     * inputKey and seed.
     */
    public byte[] transformBytes(byte[] data, int inputKey) {
        int state = inputKey ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 485083159;
        int mix = reverse ^ 0x1ce9c817;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // The inner part is acc with bits 0x1fa cleared, XORed into state to start term.
            int term = state ^ ((acc | acc) ^ acc & 0x1fa);
            for (int round = 0; round < 4; round++) {
                int key = this.seed;
                // The comparison is signed against the round number 0..3, so any negative mixed
                // value takes the first branch.
                if (((mix | key) ^ mix & 0x1b8) < round) {
                    mix ^= key + acc - (acc + value) * 63;
                } else {
                    term -= (acc | round) ^ acc & 0x119;
                }
            }
            int sum = acc + (Integer.reverse(value) ^ mix);
            acc = sum - ((term ^ sum) + term * value);
            mix += Integer.reverseBytes(mix) ^ acc;
            // A signed byte masked with 0x1f gives a shift of 0..31, so state is term shifted by
            // the byte's low five bits.
            state = term << (value & 0x1f);
            out[index] = (byte) (Integer.rotateLeft(acc, 8) - mix ^ state);
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards and closes a chunk when the low two bits of a mixed
     * value are zero; returns an array that is empty for null or empty input.
     */
    public String[] splitReversedChunks(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 485083011;
        int mix = bitCount ^ 0x1ce9c783;
        String text = s;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            mix = (mix + key) * 943 + Integer.rotateRight(acc, this.seed & 0x1f);
            acc = (this.seed | mix) ^ mix & 0x2d9;
            key -= ((mix | acc) ^ mix & 0x24a) + (mix >> (acc & 0x1f));
            // The body runs twice, and each pass feeds a rotated key into acc and acc back into
            // key.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= Integer.rotateLeft(key, mix & 0x1f);
                key ^= acc;
                remaining = next;
            }
            buf.append(c);
            // Subtraction binds tighter than XOR, so the test reads (rotateLeft(acc, 22) - mix) ^
            // key.
            if (((Integer.rotateLeft(acc, 22) - mix ^ key) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not close a chunk.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
