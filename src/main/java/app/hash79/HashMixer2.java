/*
 * Provides a set of independent mixing functions that turn ints, longs, strings, byte and double
 * arrays, int matrices and string maps into hash values, hashed copies, buckets, running digests
 * or string pieces. Each method builds its own local registers from the public seed field, and
 * sometimes from its arguments, and writes no fields, so calls may come in any order. Inputs are
 * bounded before mixing: arrays to 32 elements, matrices to 16 by 16, strings to 64 characters and
 * counts to 0–64, while null inputs act as empty. Results take a few recurring shapes: two ints
 * packed into a long, a hash reduced to a bucket index or a printable character, selection-sorted
 * hash arrays, and gcd values mixed with derived bits.
 */
package app.hash79;

import app.hash23.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, longs, strings and collections,
 * all driven by {@link #seed}.
 */
public final class HashMixer2 {
    /**
     * Read afresh by every method on each call and written by none of them, so changing it between
     * calls shifts every later result; most methods copy it into locals such as st before mixing.
     */
    public int seed = 86234;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer2() {
        baseKey = 170859329L;
    }

    /**
     * Walks at most the first 32 values, feeding each into the acc, key and salt registers, and
     * after each element compares a derived int with target. Because out is overwritten on every
     * hit, the index of the last matching element wins. The result is -1 when nothing matches or
     * when values is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int acc = this.seed ^ target;
        int swapped = Integer.reverseBytes(acc);
        int salt = 170859869;
        int key = swapped ^ 0xa2f1d5d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t0 = acc - key * v;
            // Additive operators bind tighter than XOR, so this reads as (t0 - (2*t0 + (seed ^
            // key))) ^ (key - salt); all arithmetic wraps on int overflow.
            acc = t0 - (t0 + t0 + (this.seed ^ key)) ^ key - salt;
            for (int r = 0; r < 2; r++) {
                // Here & binds tighter than ^, so the test is ((acc | key) ^ (acc & 0x133)) !=
                // salt; the branch can change between the two passes because acc changes inside
                // them.
                if (((acc | key) ^ acc & 0x133) != salt) {
                    // Masking v with 0x1f keeps the shift count in 0–31; for example v = 37 gives
                    // a shift of 5.
                    acc += (salt >> (v & 0x1f)) - (Integer.highestOneBit(v) ^ acc);
                } else {
                    acc -= Integer.rotateRight(salt, salt & 0x1f) - key * acc;
                }
            }
            // Four rounds fold seed and acc into key and acc into salt, each round starting from
            // the key and salt left by the previous one.
            for (int r = 0; r < 4; r++) {
                int st = this.seed;
                key += acc - st - key * st;
                salt = (salt ^ acc) - (acc >> (st & 0x1f));
            }
            salt = (salt & 0x2ee ^ (salt | acc)) - key * acc;
            key -= salt >> (acc & 0x1f);
            // The comparison uses the registers after this element's updates, so whether index i
            // matches depends on every earlier element too.
            if ((Integer.rotateLeft(salt, 2) ^ acc ^ key) == target) out = i;
        }
        return out;
    }

    /**
     * Sends up to 32 values, taken from the last toward the first, into 11 buckets keyed 0–10, and
     * each bucket list stores v ^ salt rather than v itself. The LinkedHashMap keeps buckets in
     * the order they were first used, and buckets that receive nothing are absent, so a null or
     * empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 170859822;
        int salt = swapped ^ 0xa2f1d2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards: with 5 values the order is
            // values[4], values[3], down to values[0].
            int v = values[n - 1 - i];
            for (int r = 0; r < 4; r++) {
                // The state terms cancel, and XORing acc with (bitCount(salt) ^ acc) leaves
                // bitCount(salt), so after these passes acc holds the number of set bits in salt.
                acc ^= state - state + (Integer.bitCount(salt) ^ acc);
            }
            int shift = salt & 0x1f;
            int rot = Integer.rotateRight(state, shift);
            int mixed = rot ^ (rot >> shift ^ Integer.rotateRight(acc, v & 0x1f));
            state = mixed + ((Integer.lowestOneBit(this.seed) ^ acc) + (mixed ^ v)) + (acc - salt);
            salt -= state * v;
            // Clearing the sign bit before % keeps the bucket in 0–10; without it a negative hash
            // such as -5 would give -5 % 11 = -5.
            int bucket = ((Integer.rotateLeft(acc, 15) + salt ^ state) & 0x7fffffff) % 11;
            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }
            // salt was just updated with this value, so the stored number is the input XORed with
            // a value that depends on it and on all values read before.
            bin.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters of s, visiting them from the last of those back to the
     * first, with the registers started from seedIn ^ seed. Null is hashed as the empty string,
     * which skips the loop and returns a value built from the initial registers only.
     */
    public int hashString(String s, int seedIn) {
        int acc = seedIn ^ this.seed;
        int bits = Integer.bitCount(acc);
        int salt2 = 170859369;
        int salt = bits ^ 0xa2f1b69;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks the capped prefix backwards; for "abc" the order is c, b, a.
            char c = text.charAt(n - 1 - i);
            int st = this.seed;
            int t0 = (salt ^ st) - (salt + c) * 887;
            int t1 = t0 - t0;
            switch ((t1 ^ t1) & 3) {
                case 0:
                    t1 ^= (salt2 + salt2) * 645 - (salt2 - salt2);
                    break;
                case 1:
                    salt = Integer.rotateRight(t1, salt & 0x1f) - (t1 + t1) * 165 ^ salt;
                    break;
                case 3:
                    t1 -= Integer.rotateLeft(salt2, st & 0x1f);
                    break;
            }
            // Uses t1's own low five bits as the unsigned shift count, so the amount varies per
            // character.
            salt2 = t1 >>> (t1 & 0x1f);
            acc = t1 + ((t1 ^ c) + (salt ^ salt2));
            int r = 4;
            // The do-while body runs four times, for r = 4, 3, 2, 1, because the counter is
            // decremented before the test.
            do {
                int t2 = acc * c - (salt2 + acc) * 243;
                salt2 = t2 - (t2 ^ r);
            } while (--r > 0);
        }
        // Combines the three registers left by the last character into the returned int.
        return Integer.rotateLeft(salt2, 8) ^ acc ^ salt;
    }

    /**
     * Produces min(64, max(0, bound)) longs, so a zero or negative bound gives an empty list and
     * any bound above 64 gives 64 items. The bound is also XORed into the starting register, so
     * bounds of 70 and 80 both yield 64 values but different ones.
     */
    public List<Long> generateLongs(int bound) {
        int seedVal = seed ^ bound;
        int bits = Integer.bitCount(seedVal);
        int salt = 170860118;
        int salt2 = bits ^ 0xa2f1e56;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < n; i++) {
            int shift = seedVal & 0x1f;
            // Reads as seedVal ^= (salt2 >> shift) ^ (seedVal >>> shift), where the shift comes
            // from seedVal before this update.
            seedVal ^= salt2 >> shift ^ seedVal >>> shift;
            Integer.rotateRight(salt2, seed & 0x1f);
            Integer.rotateRight(salt2, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Because & binds tighter than ^, (salt | salt) ^ salt & 0x19c is salt with the
                // bits of 0x19c cleared; the added term shifts salt by seedVal's low five bits.
                seedVal ^= ((salt | salt) ^ salt & 0x19c) + (salt << (seedVal & 0x1f));
            }
            // Mixes the element index i into salt2, so equal register states at different
            // positions still diverge.
            salt2 = salt2 - seedVal * seedVal + (salt + i ^ ((salt | i) ^ salt & 0x18d));
            // a single round whose counter ends at zero
            for (int next = 0; next >= 0; next--) {
                // With next = 0 the prod * next term is zero, leaving ((prod | salt2) ^ (salt2 &
                // 0x395)) as the new salt.
                int prod = salt * i;
                salt = ((prod | salt2) ^ salt2 & 0x395) + prod * next;
            }
            // Packs two ints into one long: the cast widens the mixed int before shifting it into
            // the high half, and & 0xffffffffL stops a negative salt from sign-extending; for salt
            // = -1 the low half is 0x00000000FFFFFFFF instead of all ones.
            out.add((long) (Integer.rotateLeft(salt, 11) - salt2 ^ seedVal) << 32 ^ salt & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into int registers and returns them packed as
     * a long, with (rotateLeft(acc, 27) - salt) ^ state in the high half and acc in the low half.
     * For a null or empty array the loop is skipped and the result depends only on seed.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 170859576;
        int salt = swapped ^ 0xa2f1c38;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XOR of the long's high and low words, truncated to int; for v = 0x0000000100000002L
            // this gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            int base = acc - (state - acc);
            // Three rounds rework base from acc, state and salt, each starting from the previous
            // round's base.
            for (int r = 0; r < 3; r++) {
                int t = base ^ ((state | salt) ^ state & 0x2ad);
                base = t - (state * salt - ((salt | t) ^ salt & 0x26a));
            }
            int st = this.seed;
            acc = base + ((base | st) ^ base & 0x12a);
            // lo enters only through the unsigned shift of salt, taking its low five bits as the
            // count.
            salt ^= st + acc - (salt >>> (lo & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 27) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 32 values into a new array and then sorts those hashes, ascending unless
     * descending is true; the returned numbers are the hash values, not the inputs, and the input
     * array is left untouched. Because each hash depends on the registers left by earlier
     * elements, reordering the input changes the output values, not just their order.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 170859707;
        int salt = swapped ^ 0xa2f1cbb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Every operand wraps on overflow; (state & 0x187) ^ (seed | state) follows from &
            // binding tighter than ^.
            int t0 = (acc + v) * 151 - (state & 0x187 ^ (this.seed | state));
            int t1 = Integer.bitCount(acc) ^ t0 ^ ((salt | acc) ^ salt & 0xf) ^ t0;
            // The low two bits of t1 ^ acc choose the case; case 2 changes only t1, which state
            // then reads, while the other cases move salt or acc.
            switch ((t1 ^ acc) & 3) {
                case 0:
                    salt += (acc + acc) * 913 ^ ((salt | v) ^ salt & 0x180);
                    break;
                case 1:
                    acc = t1 - this.seed;
                    break;
                case 2:
                    t1 -= (acc << (this.seed & 0x1f)) - (salt >> (salt & 0x1f));
                    break;
                case 3:
                    salt += acc + salt + (acc >> (this.seed & 0x1f));
                    break;
                default:
                    salt = Integer.rotateRight(t1, v & 0x1f);
                    break;
            }
            // Parsed as acc ^ (2*salt + rotateLeft(acc, v & 0x1f)), since + binds tighter than ^.
            int t2 = acc ^ salt + salt + Integer.rotateLeft(acc, v & 0x1f);
            state = t1 ^ Integer.rotateLeft(t1, t1 & 0x1f);
            acc = t2 ^ this.seed + state;
            // acc - acc is zero, so this is salt ^= 0 ^ (acc - 1), that is salt ^= acc - 1.
            salt ^= acc - acc ^ acc - 1;
            out[i] = Integer.rotateLeft(acc, 7) + salt ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or, when descending, largest) value in out[i..n-1] and
            // swaps it to i; strict comparisons keep the earliest of equal values as best, and
            // with at most 32 elements there are at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                int higher = out[j] > out[best] ? 1 : 0;
                int lower = out[j] < out[best] ? 1 : 0;
                int mask = descending ? higher : lower;
                // mask is 1 exactly when out[j] beats the current best in the chosen direction;
                // equal values give 0 for both higher and lower.
                if (mask != 0) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, last to first, to the state and acc registers and returns them
     * packed into a long whose high half mixes both; each long is first folded to one int by
     * XORing its halves.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0xa2f1cc8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int st = this.seed;
            // state + st ^ state + state parses as (state + st) ^ (2 * state), so base depends on
            // state and seed only.
            int base = state - (state + st ^ state + state);
            int shift = lo & 0x1f;
            int mixed = base ^ ((acc + lo) * 455 ^ base >>> shift);
            // Shifting the positive constant right by 0–31 places gives a threshold that shrinks
            // as lo's low five bits grow; a shift of 31 leaves 0.
            int limit = 170859720 >> shift;
            if (((mixed | st) ^ mixed & 0x2e) <= limit) {
                // Squares mixed with wraparound, keeps the arithmetically shifted upper bits and
                // adds limit - lo; limit - limit inside is zero, so that XOR leaves the square
                // unchanged.
                mixed = ((mixed * mixed ^ limit - limit) >> 8) + (limit - lo);
            } else {
                // Zeroing limit makes the next line reduce to state = mixed ^ lo, since 0 times
                // the constant minus (0 - lo) is lo.
                limit -= limit;
            }
            state = mixed ^ 170859720 * limit - (limit - lo);
            // acc for the next element is (seed + state) * 441 with wraparound, so acc's earlier
            // value reaches the next round only through state.
            acc = (st + state) * 441;
        }
        return (long) (Integer.rotateLeft(170859720, 30) ^ state ^ acc) << 32 ^ 170859720 & 0xffffffffL;
    }

    /**
     * Derives registers from a ^ b ^ seed, takes the gcd of |a| and |b| each raised by 1 plus a
     * derived low byte, and XORs that gcd with a sign-extended mixed int.
     */
    public long gcdMix(int a, int b) {
        int k = Integer.reverse(a ^ b ^ this.seed) ^ 0xa2f1c9d;
        int hA = 170859677 + 170859677 * k;
        int hB = k - Integer.rotateRight(hA, hA & 0x1f);
        int st = this.seed;
        int t = (hB + hB) * 199;
        // The two paths differ in whether hA or hB is adjusted; the following lines read both, so
        // either path changes the gcd inputs or the final mask.
        if (hB != t) {
            hA = (hA ^ a) + (hB >> (st & 0x1f));
        } else {
            hB -= (t | hB) ^ t & 0x3d9;
        }
        int mix = t + ((t | t) ^ t & 0x22a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: it
        // becomes 2147483648. Adding (mix & 0xff) + 1 makes x and y at least 1, so the first %
        // never divides by zero.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (hA & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Euclid step: x = 12, y = 8 goes to (8, 4), then (4, 0), leaving the gcd 4 in x.
            long z = x % y;
            x = y;
            y = z;
        }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mask flips all 32 high bits of the gcd.
        return x ^ (mix ^ Integer.rotateLeft(hA, 30) - hB);
    }

    /**
     * Folds up to 32 longs, last to first, through three int registers with a branch per element
     * chosen by acc * seed, and packs rotateLeft(acc, 10) ^ state ^ key over acc into the returned
     * long.
     */
    public long combineLongs(long[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 170860137;
        int key = rev ^ 0xa2f1e69;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int hi = (int) (v ^ v >>> 32);
            int t = state - (state + hi);
            int st = this.seed;
            acc = ((key ^ key + hi | acc) ^ acc & 0x252) - (t + st);
            int t2 = ((t | st) ^ t & 0x346) - (acc + hi);
            // acc * st & 3 takes the product's low two bits; values 2 and 3 both fall to default.
            switch (acc * st & 3) {
                case 0:
                    state = t ^ ((st | t) ^ t & 0x15b) - (t2 + acc) * 65;
                    break;
                case 1:
                    // Integer.reverse mirrors the folded input's bit order, so its low bits end up
                    // high.
                    state = t + (Integer.rotateLeft(acc, st & 0x1f) - (t2 ^ Integer.reverse(hi)));
                    break;
                default:
                    state = t - (t2 - hi);
                    break;
            }
            // Parsed as (state | acc) ^ (state & 0x371) ^ lowestOneBit(hi) ^ acc; lowestOneBit is
            // 0 when hi is 0.
            key = (state | acc) ^ state & 0x371 ^ (Integer.lowestOneBit(hi) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies map into a new LinkedHashMap whose keys are prefix + key + a hex hash suffix and
     * whose values are String.valueOf of the old values; a null map gives an empty map and a null
     * prefix counts as empty. The registers run on across entries, so a key's suffix depends on
     * every entry visited before it in the source map's iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 170860185;
        int salt = rev ^ 0xa2f1e99;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc - (state - state);
            int st = this.seed;
            // The key's hashCode only picks this branch; after it the suffix comes from the
            // registers.
            if ((t ^ st) >= h) {
                int sum = t + state;
                t = sum - (sum ^ state ^ st + salt);
            } else {
                salt = Integer.rotateRight(salt, salt & 0x1f);
            }
            int u = salt + (state ^ state);
            // t * t ^ (...) parses as (t * t) ^ (bitCount(u) ^ state) before being added to state.
            state += t * t ^ (Integer.bitCount(u) ^ state);
            for (int r = 0; r < 2; r++) {
                int shifted = state << (t & 0x1f);
                state = shifted ^ (Integer.rotateLeft(shifted, shifted & 0x1f) ^ u - shifted);
            }
            int w = u ^ state;
            acc = t + (w - (t ^ state));
            salt = u ^ (w ^ (Integer.lowestOneBit(acc) ^ acc));
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits: -1
            // becomes "ffffffff" and 0 becomes "0". A null value is stored as "null", and if two
            // entries produce the same new key the later put replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ salt),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes one hash per value for up to 32 values, with state, salt and acc carried across
     * elements, then selection-sorts the hashes in the requested direction and returns them
     * instead of the inputs.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 170859637;
        int salt = swapped ^ 0xa2f1c75;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The input enters only here, XORed into the running salt.
            int t = salt ^ values[i];
            int st = this.seed;
            salt = t + (state ^ st);
            int mix = acc + (Integer.rotateRight(acc, st & 0x1f) - Integer.rotateRight(state, state & 0x1f));
            state -= mix ^ state;
            for (int r = 0; r < 2; r++) {
                // The test is whether (state + salt) * 521 wraps to exactly 8; the first branch
                // multiplies mix by (1 - seed) modulo 2^32, the second subtracts a rotation of mix
                // from salt.
                if ((state + salt) * 521 != 8) {
                    mix -= this.seed * mix;
                } else {
                    salt -= Integer.rotateRight(mix, r & 0x1f);
                }
            }
            acc = mix + ((mix ^ state) - (this.seed + salt) * 491);
            out[i] = Integer.rotateLeft(acc, 1) - salt ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortedCopy: strict comparisons keep the first of equal
            // values, and the swap runs even when best equals i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                int higher = out[j] > out[best] ? 1 : 0;
                int lower = out[j] < out[best] ? 1 : 0;
                int mask = descending ? higher : lower;
                if (mask != 0) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Places up to 32 values, in array order, into 16 buckets keyed 0–15, storing v ^ salt;
     * buckets keep first-use order and unused buckets are missing from the map.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859878;
        int salt = bits ^ 0xa2f1d66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = (acc - salt * state ^ salt - salt) - Integer.rotateLeft(salt, salt & 0x1f);
            for (int r = 0; r < 2; r++) {
                // The comparison is signed, so a negative salt ^ state is below any non-negative
                // acc.
                if ((salt ^ state) < acc) {
                    int shift = v & 0x1f;
                    // Rotating salt left and shifting it right unsigned by the same count, then
                    // subtracting, ties acc to the value's low five bits.
                    acc ^= Integer.rotateLeft(salt, shift) - (salt >>> shift);
                } else {
                    acc ^= (acc | salt) ^ acc & 0x292 ^ ((this.seed | state) ^ state & 0x85);
                }
            }
            // Masking the sign bit keeps the remainder in 0–15.
            int bucket = ((Integer.rotateLeft(acc, 23) + salt ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ salt);
        }
        return map;
    }

    /**
     * Digests up to 16 rows of up to 16 columns each, reading rows top to bottom and each row
     * right to left, and packs the final registers into a long. Null rows are skipped, and jagged
     * rows use their own length: a 20-element row contributes only its first 16 entries.
     */
    public long digestMatrix(int[][] grid) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 170859439;
        int salt = rev ^ 0xa2f1baf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = grid[r];
            if (rowArr != null) {
                int cols = Math.min(rowArr.length, 16);
                for (int c = 0; c < cols; c++) {
                    // grid[r] is rowArr, so cols - 1 - c starts at the last kept column and ends
                    // at 0.
                    int val = grid[r][cols - 1 - c];
                    int k = 4;
                    do {
                        // salt * k wraps on overflow, so the signed comparison with acc can flip
                        // between passes even when salt is unchanged.
                        if (salt * k <= acc) {
                            state += state - acc;
                        } else {
                            salt -= ((salt | acc) ^ salt & 0x34e) - (acc ^ salt);
                        }
                    } while (--k > 0);
                    int st = this.seed;
                    // Both terms wrap; the result feeds state and mix below, which carry into the
                    // next cell.
                    salt -= (salt + st) * 113 - acc * salt;
                    state = state * acc ^ (acc ^ salt);
                    int mix = acc ^ (acc << (st & 0x1f) ^ ((state | st) ^ state & 0x139));
                    acc = mix ^ (st ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed through a fixed prefix and four conditional rounds; x enters
     * through k = seed ^ x and again through t - x.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int t = Integer.bitCount(k) ^ 0xa2f1be6;
        int u = (0xa2f1be6 ^ t - seed) - (t ^ k);
        int w = u - (Integer.highestOneBit(u) ^ u);
        int acc = w + ((k >>> (w & 0x1f)) + (t - x));
        for (int i = 0; i < 4; i++) {
            // (k + acc) * 829 wraps, so this signed test does not follow the unwrapped magnitudes;
            // one branch grows acc by t squared, the other reworks t from k, i and acc.
            if ((k + acc) * 829 <= acc) {
                acc += t * t;
            } else {
                t ^= ((k | i) ^ k & 0x1c7) - ((acc | k) ^ acc & 0x10b);
            }
        }
        // Parsed as (rotateLeft(acc, 22) - t) ^ k.
        return Integer.rotateLeft(acc, 22) - t ^ k;
    }

    /**
     * Maps the first 64 characters of text, in order, to as many output characters, each picked
     * from the 64 code points 32–95 (space through underscore) by the low six bits of a hash; null
     * or empty text gives an empty string.
     */
    public String hashToText(String text) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 170859675;
        int salt = rev ^ 0xa2f1c9b;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (Integer.reverse(this.seed) ^ salt);
            int u = salt + (t + t);
            // The rotate uses acc's own low five bits as the distance; low bits 0 and 1 select the
            // first two cases, 2 and 3 the default.
            switch (Integer.rotateLeft(acc, acc & 0x1f) & 3) {
                case 0:
                    acc += (Integer.highestOneBit(t) ^ u) - ((this.seed | t) ^ t & 0x99);
                    break;
                case 1:
                    // Only this path lets the character change t directly; in the other paths c
                    // reaches the registers through the shift count below.
                    t -= u ^ c;
                    break;
                default:
                    u = Integer.rotateRight(acc, u & 0x1f);
                    break;
            }
            int w = u ^ acc - acc - (u >>> (acc & 0x1f));
            int shift = c & 0x1f;
            salt = w + (Integer.rotateRight(t, shift) - (w - this.seed));
            state = t - ((acc << shift) - (salt ^ acc));
            // & 0x3f gives 0–63 and + 32 moves it into printable ASCII; a masked value of 33, for
            // example, gives 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with the seed by a single branch and a short chain; a and b enter together
     * through k = a ^ b ^ seed, and a also through the shift count and f.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ this.seed;
        Integer.reverseBytes(k);
        int e = 170860045;
        int st = this.seed;
        int d = (170860045 + k) * 877 - (170860045 >>> (st & 0x1f));
        // Shifting the positive constant right by 0–31 gives a value between 0 and the constant,
        // compared with d as signed ints, so a negative d always takes this branch.
        if (170860045 >> (a & 0x1f) >= d) {
            e = 170860045 + ((170860045 >> (k & 0x1f)) + k * d);
            k -= st ^ e;
        } else {
            // The constant is odd, so lowestOneBit gives 1 and d becomes d + (1 ^ d); for d = 4
            // that is 4 + 5 = 9.
            d += Integer.lowestOneBit(170860045) ^ d;
        }
        int f = d - ((a ^ d) + (k + d) * 223);
        // Parsed as (rotateLeft(e, 5) - f) ^ k; e keeps its initial constant when the else branch
        // ran.
        return Integer.rotateLeft(e, 5) - f ^ k;
    }

    /**
     * Counts up to the first 64 characters of s into 16 bins chosen by a running hash; each
     * character adds a weight of 1 to 4 from salt's low two bits, so the bin total lies between n
     * and 4n. A null or empty string gives 16 zeros.
     */
    public int[] histogramString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859427;
        int salt = bits ^ 0xa2f1ba3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Uses acc's own low five bits as the arithmetic shift; the XOR chain binds before the
            // final subtraction.
            int t = (acc ^ (Integer.lowestOneBit(state) ^ state ^ acc >> (acc & 0x1f))) - ((salt ^ state) + salt * state);
            int st = this.seed;
            acc = t + t * st + (state ^ st ^ (salt & 0x3b6 ^ salt));
            state ^= salt - acc;
            // The character enters only here, XORed with acc, before the bin is chosen.
            salt -= (salt << (st & 0x1f)) + (c ^ acc);
            hist[((Integer.rotateLeft(acc, 27) + salt ^ state) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return hist;
    }

    /**
     * Computes a hash for each of up to 32 values with registers carried across elements, then
     * sorts the hashes in the requested direction; the result holds hashes, not the given values.
     */
    public int[] mixSortedCopy(int[] values, boolean descending) {
        int state = this.seed;
        int acc = 0xa2f1c90 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(state, state & 0x1f);
            acc += Integer.reverse(state) ^ rot ^ (state + rot) * 897;
            int k = 2;
            // Two passes, for k = 2 and 1, each re-mixing state with rot and acc.
            do {
                int t = state ^ (state + rot) * 567;
                state = t + (t - acc + Integer.rotateRight(t, rot & 0x1f));
            } while (--k > 0);
            int mix = rot - Integer.rotateLeft(state, state & 0x1f);
            state -= (this.seed ^ mix) + mix * acc;
            for (int r = 0; r < 1; r++) {
                // seed * acc equals acc only when (seed - 1) * acc wraps to 0, as it does for acc
                // = 0; on the first branch the value is subtracted into acc.
                if (this.seed * acc != acc) {
                    acc -= state ^ v;
                } else {
                    state += (mix << (state & 0x1f)) - (mix + mix) * 917;
                }
            }
            out[i] = Integer.rotateLeft(mix, 18) ^ state ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons leave the earliest of equal hashes as best, and the swap runs
                // even when best equals i.
                boolean lt = out[j] < out[best];
                boolean gt = out[j] > out[best];
                boolean pick = descending ? gt : lt;
                if (pick) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap with keys prefix + key + hex hash suffix and stringified values,
     * but here the key's hashCode feeds the arithmetic directly through step0 and state. A null
     * map yields an empty map, and registers carry across entries, so suffixes depend on entry
     * order.
     */
    public Map<String, String> hashEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859383;
        int salt = bits ^ 0xa2f1b77;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int step0 = salt - (Integer.reverseBytes(h) ^ salt);
            int step1 = acc - (Integer.lowestOneBit(state) ^ state ^ Integer.rotateLeft(step0, h & 0x1f));
            for (int r = 0; r < 2; r++) {
                // step1 ^ step1 is zero, so both passes set step1 to 2 * state.
                step1 = (step1 ^ step1) + (state + state);
            }
            // Four passes with next = 3, 2, 1, 0; the signed product test picks, per pass, between
            // a shift of step1 and a masked mix, and each pass subtracts sub from state.
            for (int next = 3; next >= 0; next--) {
                int sub;
                if (state * step0 >= next) {
                    state = step1 >> (step0 & 0x1f);
                    sub = Integer.rotateLeft(step1, step1 & 0x1f);
                } else {
                    sub = step0 + step1 ^ ((step1 | next) ^ step1 & 0x362);
                }
                state -= sub;
            }
            acc = step1 ^ step0 * step0;
            state += h + step0 + (step0 ^ state);
            // acc - acc is zero, so this is step0 ^ (-(acc * state)).
            salt = step0 ^ acc - acc - acc * state;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ salt),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns up to 64 characters of s into as many characters in 32–95, driven by three registers,
     * where each character shifts k left by its low five bits.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int m = 170859561;
        int k = rev ^ 0xa2f1c29;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // For 'A' (65) the shift is 65 & 31 = 1; bits shifted past bit 31 are lost.
            k <<= c & 0x1f;
            int st = this.seed;
            int w1 = m - state * st;
            m = w1 + (w1 - st - (k + k) * 227);
            int w2 = Integer.rotateLeft(k, st & 0x1f) + (state >>> (k & 0x1f));
            state = w2 - (w2 - m);
            // Masked to six bits and offset by 32, so every output character lies in 32–95.
            sb.append((char) (((Integer.rotateLeft(m, 5) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of up to 32 haystack entries whose derived value equals
     * needle, or -1; m accumulates every entry seen so far, so a match at i depends on all entries
     * before it as well.
     */
    public int indexOfHashed(int[] haystack, int needle) {
        int k = this.seed ^ needle;
        Integer.reverseBytes(k);
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int m = 170859765;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // (haystack[i] + m) * 65 wraps and is XORed back into m.
            m ^= (haystack[i] + m) * 65;
            int r = 2;
            while (--r > 0) {}
            int st = this.seed;
            // Parsed as k ^ (rotateLeft(m, 31) + k*k*st + (st + k)*501); rotating left by 31
            // equals rotating right by 1.
            if ((k ^ Integer.rotateLeft(m, 31) + (k * k * st + (st + k) * 501)) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Mixes a ^ b ^ seed into k, m, u and depth, then returns the gcd of |a| and |b|, each raised
     * by 1 plus a derived low byte, XORed with a sign-extended mix of k, z and u.
     */
    public long pairGcdHash(int a, int b) {
        int k = a ^ b ^ seed;
        int rev = Integer.reverse(k);
        int depth = 170859651;
        int m = ((rev ^ 0xa2f1c83) + k) * 355 ^ k * 170859651;

        for (int i = 0; i < 2; i++) {
            // Each of the two passes subtracts m's byte-reversed value XORed with m.
            m -= Integer.reverseBytes(m) ^ m;
        }

        int t = m ^ (Integer.rotateLeft(k, m & 0x1f) ^ k - seed);
        // t cancels out, so u equals the constant 0xa2f1c83 whatever the inputs.
        int u = t ^ (t ^ 0xa2f1c83);

        for (int i = 0; i < 4; i++) {
            // The signed test compares a rotation of u by depth's low five bits with the pass
            // number 0–3.
            if (Integer.rotateLeft(u, depth & 0x1f) <= i)
                depth += (k ^ u) - (k >> (a & 0x1f));
            else
                k ^= u + depth;
        }
        int w = depth - (Integer.lowestOneBit(u) ^ depth);
        int z = w + ((w + k) * 487 - ((seed | u) ^ u & 0x251));

        // Math.abs on the widened value avoids the int overflow of Integer.MIN_VALUE; both
        // operands end up at least 1, so the loop starts with a non-zero divisor.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // The remainder of positive longs is non-negative, so the loop ends when y reaches 0
            // with the gcd in x.
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (k ^ Integer.rotateLeft(z, 19) ^ u);
    }

    /**
     * Hashes up to 32 values in order and returns, for each position i, the XOR of the packed
     * digests of elements 0 through i; out[0] is the first digest itself, and null or empty input
     * gives an empty array.
     */
    public long[] prefixDigests(int[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int key = 170859444;
        int salt = rev ^ 0xa2f1bb4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int tmp = state + (key >>> (salt & 0x1f));
            // Signed comparison of the byte-reversed seed XOR key against salt picks between
            // reshaping salt from itself and subtracting a rotated key.
            if ((Integer.reverseBytes(this.seed) ^ key) < salt) {
                // (salt | salt) ^ salt & 0x2bf is salt with the bits of 0x2bf cleared, since &
                // binds before ^.
                tmp = (salt | salt) ^ salt & 0x2bf;
                salt += salt - tmp - (tmp + tmp);
            } else {
                salt -= Integer.rotateRight(key, tmp & 0x1f);
            }
            int z = (key + salt) * 883;
            int st = this.seed;
            int w = key ^ (z ^ key + st);
            // The input enters here, XORed with w, before state is replaced.
            state = tmp - ((v ^ w) + ((salt | st) ^ salt & 0x73));
            int next = w - (salt * st - (w >>> (st & 0x1f)));

            for (int j = 0; j < 2; j++) {
                int t = salt ^ (this.seed ^ state) + salt * state;
                salt = t ^ state + state + (Integer.reverseBytes(t) ^ state);
            }

            key = next + ((this.seed | salt) ^ salt & 0x223);
            // run holds the XOR of all packed words so far, so one element's digest is out[i] ^
            // out[i - 1].
            run ^= (long) (Integer.rotateLeft(key, 20) - salt ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a hash-derived factor: each output is values[i] times an integer
     * from 1 to 128, divided by |m| + 1. The registers read only the low 32 bits of each value's
     * IEEE 754 bit pattern, so values that differ only in the upper 32 bits drive them the same
     * way.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int key = 170859720;
        int m = swapped ^ 0xa2f1cc8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 they are all
            // zero.
            int lo = (int) Double.doubleToLongBits(values[i]);
            // parts is rebuilt for each element from the current key and m, before the two passes
            // below read it.
            int[] parts = {key - this.seed, m ^ key};
            for (int r = 0; r < 2; r++) {
                m -= key * state ^ (parts[r] ^ key);
            }
            int z = m ^ (m >>> (lo & 0x1f)) - (Integer.reverse(lo) ^ state);
            for (int r = 0; r < 1; r++) {
                // (seed + z) * 37 wraps, so the signed comparison can go either way for large z.
                if ((this.seed + z) * 37 > z) {
                    z += key - z - (state + key) * 673;
                } else {
                    key = Integer.highestOneBit(z) ^ z;
                }
            }
            int w = z ^ Integer.rotateRight(state, state & 0x1f);
            state ^= key - lo;
            m = state << (w & 0x1f);
            // The multiplier is in 1–128, and the divisor is at least 1 because m is cast to
            // double before Math.abs, which turns Integer.MIN_VALUE into 2147483648.0. NaN stays
            // NaN, infinities stay infinite and zero stays zero with its sign.
            out[i] = values[i] * (((Integer.rotateLeft(key, 14) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Returns, for each of up to 32 positions, a running sum of packed digests produced by the
     * registers at that position; out[i] adds digests 0 through i, and long addition wraps on
     * overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int key = 170859787;
        int m = swapped ^ 0xa2f1d0b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as m + ((key >>> (state & 0x1f)) ^ (m << (key & 0x1f))).
            int t = m + (key >>> (state & 0x1f) ^ m << (key & 0x1f));
            int u = state + (state + key) * 779;
            m = t + (key + t) * 195;
            // Three passes fold m and u into key; each reads the key left by the previous pass.
            for (int r = 0; r < 3; r++) {
                key += (m ^ key) - (key ^ u);
            }
            state = u ^ ((key | m) ^ key & 0x2de) + u * m;
            // The cast widens before << 32 and the mask keeps key's sign out of the high half, as
            // in generateLongs.
            sum += (long) (Integer.rotateLeft(key, 20) - m ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap of prefix + key + hex suffix to stringified value, carrying
     * registers across entries; the key's hashCode enters only when (state ^ seed) equals p.
     */
    public Map<String, String> hashEntriesPrefixed(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859914;
        int key = bits ^ 0xa2f1d8a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pref = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int st = this.seed;
            int p = acc - ((acc | st) ^ acc & 0x174);
            int q = key - (p >>> (st & 0x1f) ^ state + p);
            key = q - ((p >>> (q & 0x1f)) + (p - state));
            if ((state ^ st) == p) {
                key -= h ^ p ^ (Integer.lowestOneBit(st) ^ p);
                acc = state >> (p & 0x1f);
            } else {
                acc = p - ((state | state) ^ state & 0x2a5);
            }
            for (int r = 0; r < 2; r++) {
                // The threshold 2 is signed, so any negative left side takes the else branch.
                if (((this.seed | key) ^ key & 0x3b7) > 2) {
                    int rot = Integer.rotateLeft(acc, state & 0x1f);
                    key = key ^ Integer.reverse(acc) ^ rot;
                } else {
                    key -= (key + state) * 515;
                }
            }
            // The suffix is (rotateLeft(acc, 9) - key) ^ state printed as unsigned hex; a null
            // prefix was replaced by the empty string above.
            String finalKey = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - key ^ state);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to the first 32 bytes, with registers started from
     * salt2 ^ seed; null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int salt2) {
        int k = salt2 ^ seed;
        int bits = Integer.bitCount(k);
        int h = 170860164;
        int m = bits ^ 0xa2f1e84;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so v is -128 to 127 when it is added to k and used as a shift
            // count.
            byte v = input[i];
            int t = h ^ Integer.reverseBytes(h);
            int u = t + ((t | m) ^ t & 0x340);

            int s = k + v;
            // s * 803 wraps; the signed comparison with v picks between adjusting m and u and
            // rotating k by v & 0x1f, where v = -1 gives 31.
            if (s * 803 > v) {
                m -= (u | u) ^ u & 0xf2;
                u -= k + k - s * 249;
            } else {
                k ^= Integer.rotateRight(k, v & 0x1f);
            }

            h = u + (Integer.reverseBytes(seed) ^ u);
            m += seed * m;

            for (int r = 0; r < 2; r++) {
                h = (Integer.reverse(h) ^ m) + (k - k);
                k = (k >> (k & 0x1f)) - (k + h) * 927;
            }

            // The cast keeps the low eight bits of (rotateLeft(h, 3) + m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 3) + m ^ k);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters of input as as many characters in 32–95, with a per-character
     * branch chosen by comparing a masked mix with mx itself.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 170859631;
        int key = swapped ^ 0xa2f1c6f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mx = (state + c) * 581;
            int m;
            // & binds before ^, so the test asks whether (seed | mx) ^ (mx & 0x172) equals mx.
            if (((this.seed | mx) ^ mx & 0x172) == mx) {
                m = mix ^ c + mix;
                mx += mx + m - Integer.rotateLeft(key, mx & 0x1f);
            } else {
                m = mix + (Integer.highestOneBit(key) ^ key ^ mx >> (key & 0x1f));
            }
            int sum = m + mx;
            mix = (m ^ Integer.highestOneBit(key)) + sum;
            state = mx ^ key;
            sb.append((char) (((Integer.rotateLeft(mix, 25) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints and the seed through one signed comparison and a fixed chain; x also shapes
     * the shift in the first branch and the final expression.
     */
    public int mixPairAlt(int x, int y) {
        int k = y ^ x ^ seed;
        int key = Integer.reverse(k) ^ 0xa2f1ed0;
        // Parsed as k + ((170860240 + k) ^ (key >> (k & 0x1f))).
        int p = k + (170860240 + k ^ key >> (k & 0x1f));
        int m;

        if ((Integer.reverseBytes(seed) ^ key) < p) {
            key += (p | x) ^ p & 0x254;
            m = (170860240 >>> (x & 0x1f)) - (Integer.lowestOneBit(seed) ^ key);
        } else {
            m = (0xa2f1ed0 | p) ^ p & 0x193;
        }
        int s = (Integer.reverse(p) ^ key) - (p & 0x20c ^ (p | p));
        int w = key - (seed + s) * 263;
        // x + s - (s + s) equals x - s, so this is (rotateLeft((s - x) ^ m, 30) - (w - (x - s))) ^
        // s.
        return Integer.rotateLeft(s - x ^ m, 30) - (w - (x + s - (s + s))) ^ s;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f; since the suffix comes from registers carried across elements, equal strings at
     * different positions can be counted under different keys. Null elements use the empty string
     * and a hash of 0, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 170860016;
        int key = swapped ^ 0xa2f1df0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc + (key - state ^ acc - state);
            int u = (state + key) * 771;
            int st = this.seed;
            state = u + key * st;
            key += Integer.rotateRight(t, st & 0x1f) ^ ((state | st) ^ state & 0x2d9);
            // Arithmetic shift of state by the hash's low five bits; the string's hash enters the
            // registers only here.
            acc = state >> (h & 0x1f);
            Integer.reverse(state);
            for (int r = 0; r < 4; r++) {
                key ^= state - acc - (state - key);
            }
            String keyPart = s == null ? "" : s.trim();
            // & 0x1f limits the suffix to 0–31, printed as one or two hex digits, so 26 becomes
            // "1a".
            String compound = keyPart + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ key) & 0x1f);
            Integer cur = map.get(compound);
            // The first occurrence stores 1; later ones add 1 to the stored count.
            int nv = cur == null ? 1 : cur.intValue() + 1;
            map.put(compound, nv);
        }
        return map;
    }

    /**
     * Runs v through a new MixHasher4's mixSingle, then mixes that result with the seed through a
     * seed-selected case and a fixed tail.
     */
    public int mixWithHelper(int v) {
        MixHasher4 helper = new MixHasher4();
        int hv = helper.mixSingle(v);
        int mix = this.seed ^ hv;
        int mix2 = Integer.bitCount(mix) ^ 0xa2f1d40;
        int mixed = mix2 ^ Integer.rotateRight(mix2, mix2 & 0x1f) + (mix2 + hv) * 953;
        int st = this.seed;
        // The constant's two low bits are 0 and 0x100 has none there either, so the selector
        // equals seed & 3; with the initial seed 86234 that is 2.
        switch (((0xa2f1d40 | st) ^ 0x100) & 3) {
            case 0:
                // The two mix terms cancel, so case 0 sets mix to st ^ 0xc0d79000.
                mix ^= st ^ mix ^ 0xc0d79000;
                break;
            case 1:
                mixed ^= (mixed + mixed) * 383 ^ 0x4f74d880;
                break;
            case 2:
                mixed -= (st + mixed) * 323;
                break;
            case 3:
                mixed += (mix ^ 0xa2f1d40) + Integer.rotateRight(170859840, hv & 0x1f);
                break;
            default:
                mix += (170859840 << (st & 0x1f)) + (mix >> (mixed & 0x1f));
        }

        int depth = mixed + Integer.rotateLeft(mix, this.seed & 0x1f);
        int sp = depth & 0x29a ^ (depth | depth);
        int out = mix - ((sp + 170859840) * 471 ^ (Integer.reverseBytes(hv) ^ sp));
        // Parsed as out ^ (rotateLeft(constant, 26) + (hv ^ 0xa2f1d40 ^ (out >>> (sp & 0x1f)) ^
        // sp)).
        return out ^ Integer.rotateLeft(170859840, 26) + (hv ^ 0xa2f1d40 ^ out >>> (sp & 0x1f) ^ sp);
    }

    /**
     * Returns the gcd of |a| + (mix & 0xff) + 1 and |b| + 131, XORed with a sign-extended mix of
     * fixed and derived bits.
     */
    public long gcdLong(int a, int b) {
        int k = a ^ b ^ seed;
        int key = Integer.reverseBytes(k) ^ 0xa2f1b82;
        int mask = 0xa2f1b82;
        int m = key - ((key | mask) ^ key & 0x178);

        for (int i = 0; i < 2; i++) {
            // Signed test, so a negative m ^ k always takes the first branch.
            if ((m ^ k) <= 11) {
                k ^= (m | mask) ^ m & 0x17d ^ 0x145e3704;
            } else {
                k += (mask ^ i) + (Integer.bitCount(170859394) ^ m);
            }
        }
        int depth = k + m * m;
        int mix = m + depth - Integer.rotateRight(depth, a & 0x1f);

        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        // The offset here is fixed, so y is at least 131 and the first remainder never divides by
        // zero.
        long y = Math.abs((long) b) + 130 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        return x ^ (Integer.rotateLeft(170859394, 25) ^ mix ^ m);
    }

    /**
     * Combines a, b and the seed through a straight chain with no branches or loops; the rotate
     * term is built from constants and m only.
     */
    public int mixTwo(int a, int b) {
        int k = b ^ a ^ seed;
        int m = Integer.bitCount(k) ^ 0xa2f1bc3;

        int c1 = k ^ (k + m) * 735;
        int c2 = c1 - (c1 ^ 0xa2f1bc3 ^ (seed ^ m));
        int c3 = c2 + (c2 * c2 - (0xa2f1bc3 ^ c2));

        // Parsed as ((c3 - a) ^ c3) ^ (rotateLeft(...) + m), since + and - bind before ^.
        return c3 - a ^ c3 ^ Integer.rotateLeft(170859459 - (Integer.lowestOneBit(170859459) ^ m), 17) + m;
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces, ending a piece after each
     * character where bit 0 of a running hash is 0; every piece is non-empty and joining them
     * gives back that prefix. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859904;
        int reg = bits ^ 0xa2f1d80;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (state - acc);
            int u = t ^ (acc * c ^ t * reg);
            int w = u ^ u - u;
            reg -= Integer.rotateLeft(acc, reg & 0x1f);
            // reg * c wraps, so the signed test can fail for large reg; c is a char, so the
            // product uses its 0–65535 value.
            if (reg * c >= reg) {
                state = w + (acc - c);
                acc -= reg + state;
            } else {
                state = w + (acc * reg + (this.seed + w));
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 12) ^ state ^ reg) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no zero bit closed off.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Buckets up to 32 values, last to first, into keys 0–11, storing v ^ salt; the TreeMap
     * returns buckets in ascending key order regardless of which was filled first.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859366;
        int salt = bits ^ 0xa2f1b66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = state - ((this.seed | salt) ^ salt & 0x371 ^ state >>> (acc & 0x1f));
            int u = salt + (salt + salt) * 175;
            state = t - ((acc | t) ^ acc & 0x1e6 ^ Integer.rotateRight(u, u & 0x1f));
            int st = this.seed;
            // When acc - seed equals u, acc absorbs state + v; otherwise u is reworked from acc
            // and state.
            if (acc - st == u) {
                acc = acc + (u + acc) ^ (state + v) * 983;
            } else {
                u ^= (acc ^ u) - (state ^ u);
            }
            // The selector is the low two bits of bitCount(seed) ^ u.
            switch ((Integer.bitCount(st) ^ u) & 3) {
                case 0:
                    u = state >> (u & 0x1f);
                    break;
                case 1:
                    acc = state * v ^ (this.seed ^ u);
                    break;
                case 2:
                    acc += (acc + u) * 805;
                    break;
                case 3:
                    u ^= Integer.rotateLeft(state, v & 0x1f);
                    break;
                default:
                    acc -= state;
                    break;
            }
            salt = u ^ Integer.reverse(acc);
            // Clearing the sign bit keeps the remainder in 0–11.
            int bucket = ((Integer.rotateLeft(acc, 6) + salt ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ salt);
        }
        return map;
    }

    /**
     * Hashes up to 64 characters of s in order, starting acc from salt ^ seed; null counts as
     * empty, which returns a value from the initial registers alone.
     */
    public int hashStringAlt(String s, int salt) {
        int acc = salt ^ this.seed;
        int swapped = Integer.reverseBytes(acc);
        int result = 170860226;
        int key = swapped ^ 0xa2f1ec2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int st = this.seed;
            int m = ((key | st) ^ key & 0x2c1) - (key + st) * 469;
            int t = key ^ (acc * key ^ ((key | key) ^ key & 0x371));
            key = t + ((t >> (st & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f));
            // Three passes for r = 3, 2, 1, each either subtracting into acc or rotating key into
            // m.
            for (int r = 3; r > 0; r--) {
                int st2 = this.seed;
                if ((key + st2) * 413 >= r)
                    acc -= m + key + (st2 ^ m);
                else
                    m = Integer.rotateRight(key, m & 0x1f) ^ m;
            }
            acc += (m ^ m) - (Integer.bitCount(key) ^ m);
            // result is replaced, not accumulated, on each character.
            result = (Integer.reverseBytes(m) ^ key) + c * acc;
        }
        return Integer.rotateLeft(result, 11) - key ^ acc;
    }

    /**
     * Mixes two ints and the seed with one branch and a fixed chain.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int r = Integer.reverseBytes(k);
        int s = 170859361;
        int x = r ^ 0xa2f1b61;
        // With int wraparound this holds exactly when 0 <= k <= Integer.MAX_VALUE - 170859361: a
        // negative k gives a smaller sum, and a larger k overflows to a negative one.
        if (k + 170859361 >= 170859361) {
            x += (0xa2f1b61 | a) ^ 0x261;
            k = seed * 170859361;
        } else {
            s = x - k - (0xa2f1b61 ^ Integer.bitCount(x));
        }

        int y = a * s - (s - s);
        int z = y + ((k | y) ^ k & 0x59);
        int w = x ^ ((x | z) ^ x & 0x368) + (seed + k);
        int q = w ^ z >> (w & 0x1f);
        // Parsed as rotateLeft(z, 29) ^ k ^ (q - ((k | q) ^ (k & 0x3c8))).
        return Integer.rotateLeft(z, 29) ^ k ^ q - ((k | q) ^ k & 0x3c8);
    }

    /**
     * Splits up to the first 64 characters of s into non-empty consecutive tokens, closing a token
     * after each character where bit 2 of a running hash is clear; the tokens join back to that
     * prefix.
     */
    public List<String> tokenize(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859928;
        int reg = bits ^ 0xa2f1d98;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // bitCount(state) is 0–32 and is XORed with reg before being added.
            state += Integer.bitCount(state) ^ reg;
            reg = state - (reg ^ state);
            acc ^= reg + c;
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateRight(acc, reg & 0x1f);
                reg = rot ^ rot * acc - Integer.rotateRight(state, this.seed & 0x1f);
            }
            sb.append(c);
            // Masking with 4 isolates bit 2, which alone decides the cut.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ reg) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one int per input for up to 32 values, with state and key carried across elements.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0xa2f1efe;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = key - 170860286 * key;
            // Rotating right by 30 equals rotating left by 2.
            int u = state ^ Integer.rotateRight(state, 30);
            state = u - (u - t);
            for (int r = 0; r < 2; r++) {
                int w = state - (Integer.rotateRight(state, state & 0x1f) - (t + v));
                state = w + Integer.rotateLeft(w, this.seed & 0x1f);
            }
            // The XOR-with-self terms are zero, so key becomes t.
            key = t - ((state ^ state) + (t ^ t));

            // XORing the same value three times equals XORing it once, so key ends as t ^
            // reverseBytes(seed).
            for (int j = 0; j < 3; j++) {
                key ^= Integer.reverseBytes(this.seed);
            }
            out[i] = Integer.rotateLeft(170860286, 7) - key ^ state;
        }
        return out;
    }

    /**
     * Returns running sums of packed digests for up to 32 positions: out[i] adds the digests of
     * positions 0 through i, with long addition wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int acc = 0xa2f1e2d ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int key = Integer.reverse(acc) ^ state;
            int st = this.seed;
            acc ^= acc >> (st & 0x1f);
            state ^= (state >>> (st & 0x1f)) - (acc ^ state);
            int shift = state & 0x1f;
            // Signed test: rotateLeft(acc, shift) < 1 holds for zero and for any rotation that
            // sets bit 31.
            if (Integer.rotateLeft(acc, shift) < 1) {
                acc -= (Integer.reverseBytes(key) ^ state) - (acc << shift);
            } else {
                state ^= acc ^ 1 ^ (this.seed ^ state);
            }
            for (int r = 0; r < 2; r++) {
                // Two passes, each re-mixing acc with state and key.
                acc -= (acc + state) * 207 - ((key | acc) ^ key & 0x46);
            }
            total += (long) (Integer.rotateLeft(key, 5) - acc ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, bound)) longs with bound mixed into the registers; ix counts down
     * from n - 1 to 0 and feeds the reverse, shift and index terms.
     */
    public List<Long> generateSequence(int bound) {
        int seedVal = seed ^ bound;
        int swapped = Integer.reverseBytes(seedVal);
        int base = 170859887;
        int salt = swapped ^ 0xa2f1d6f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < n; i++) {
            int ix = n - 1 - i;
            int t = base - (salt - seed + ((seedVal | ix) ^ seedVal & 0x3b)) - (seedVal - salt ^ (Integer.reverse(ix) ^ salt));
            base = t - (Integer.bitCount(t) ^ seedVal);
            salt += seed * base;
            // Two passes, next = 1 then 0; in the second, salt * 0 is 0, which is at most 10, so
            // that pass always takes the first branch.
            for (int next = 1; next >= 0; next--) {
                if (salt * next <= 10) {
                    base -= base ^ seedVal;
                } else {
                    salt ^= seedVal >> (base & 0x1f) ^ (Integer.lowestOneBit(seedVal) ^ seedVal);
                }
            }
            int u = seedVal - (salt + seedVal - (base << (ix & 0x1f)));
            seedVal = u + (u << (base & 0x1f));
            // Packed as in generateLongs, with base in the low half.
            out.add((long) (Integer.rotateLeft(base, 31) + salt ^ seedVal) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of input into non-empty pieces while reading them from last to
     * first, so both the piece order and each piece's characters come out reversed, and joining
     * the array gives the capped prefix backwards. A cut follows each character where the low
     * three bits of a running hash are 0.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 170859956;
        int reg = rev ^ 0xa2f1db4;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(state, acc & 0x1f);
                state = this.seed + reg;
            }
            state += Integer.rotateLeft(reg, reg & 0x1f);
            reg ^= acc * acc;
            acc -= Integer.rotateLeft(state, state & 0x1f) - ((reg | acc) ^ reg & 0x20f);
            for (int next = 1; next >= 0; next--) {
                // acc ^ acc is 0, so the pass with next = 1 adds seed to reg and the pass with
                // next = 0 subtracts a rotation of reg from state.
                if ((acc ^ acc) == next)
                    state -= Integer.rotateLeft(reg, c & 0x1f);
                else
                    reg += this.seed;
            }
            cur.append(c);
            // Masking with 7 tests the low three bits together.
            if (((Integer.rotateLeft(acc, 31) + reg ^ state) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Buckets up to 32 values, last to first, into keys 0–13 in first-use order, storing v ^ reg.
     */
    public Map<Integer, List<Integer>> bucketModulo14(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859747;
        int reg = bits ^ 0xa2f1ce3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int u = state + ((acc + state) * 61 + (Integer.highestOneBit(v) ^ acc));
            for (int j = 0; j < 2; j++) {
                // Signed comparison; the else branch sets acc to reg with the bits of 0x398
                // cleared.
                if ((Integer.bitCount(reg) ^ u) < reg)
                    acc += (reg + reg) * 383;
                else
                    acc = (reg | reg) ^ reg & 0x398;
            }
            int[] parts = new int[4];
            parts[1] = parts[0] = u * u;
            parts[2] = Integer.reverseBytes(v) ^ u;
            parts[3] = u + this.seed;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            // state is recomputed from seed and reg alone, not from its previous value.
            state = (this.seed + reg) * 435;
            // Masking the sign bit keeps the remainder in 0–13.
            int bucket = ((Integer.rotateLeft(acc, 8) + reg ^ state) & 0x7fffffff) % 14;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ reg);
        }
        return map;
    }

    /**
     * Splits the first 64 characters of input into non-empty consecutive pieces, closing one after
     * each character where bit 1 of a running hash is 0.
     */
    public String[] splitOnMask(String input) {
        int state = this.seed;
        int acc = 0xa2f1e72 ^ Integer.reverseBytes(state);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int a = (this.seed + state) * 245;
            int d = Integer.rotateRight(acc, 0) - (a ^ Integer.reverseBytes(a));
            int e = (acc + acc) * 399 - (Integer.highestOneBit(state) ^ d) ^ d;
            int g = state * e;
            acc -= g;
            // The character enters the registers only here, through acc * c.
            state -= g ^ acc * c;
            cur.append(c);
            if (((Integer.rotateLeft(e, 11) - acc ^ state) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Returns running sums of packed digests for up to 32 values: out[i] is the wrapped long sum
     * of digests 0 through i.
     */
    public long[] digestSeries(int[] values) {
        int state = this.seed;
        int key = Integer.bitCount(state) ^ 0xa2f1bd4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (state ^ 0xcb346678 ^ (170859476 + v - (key with the bits of 0x308
            // cleared))) - 170859476 * key.
            state = (state ^ 0xcb346678 ^ 170859476 + v - ((key | key) ^ key & 0x308)) - 170859476 * key;
            // Three passes, each adding a seed-derived term to state and then subtracting a fixed
            // rotation plus the constant.
            for (int j = 0; j < 3; j++) {
                int t = state + ((this.seed + 170859476) * 957 + (state & 0x3e5 ^ (state | v)));
                state = t - (Integer.rotateLeft(170859476, 20) + (170859476 + t));
            }
            sum += (long) (Integer.rotateLeft(170859476, 2) - key ^ state) << 32 ^ 170859476 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes one int with the seed via a signed branch, a single loop pass and a fixed tail.
     */
    public int mixSingle(int x) {
        int k = this.seed ^ x;
        int key = Integer.reverseBytes(k) ^ 0xa2f1b56;
        int st = this.seed;
        int salt;

        // Compares a seed-derived value with k as signed ints; a larger k takes the else branch,
        // whose salt depends only on constants.
        if (((0xa2f1b56 | st) ^ 0x112) >= k) {
            k += k >> (st & 0x1f);
            salt = 170859350 - ((k | k) ^ k & 0x24d ^ key * x);
        } else {
            salt = 0xa2f1b56 ^ (Integer.lowestOneBit(170859350) ^ 0xa2f1b56) - (k ^ k);
        }

        // a single round whose counter ends at zero
        for (int next = 0; next >= 0; next--) {
            k ^= salt - x - Integer.rotateRight(k, salt & 0x1f);
            salt = Integer.rotateLeft(salt, next & 0x1f) - (salt ^ salt);
        }

        // Parsed as k ^ (k - x).
        int mix1 = k ^ k - x;
        int mm = salt - ((this.seed | key) ^ key & 0x65);
        return Integer.rotateLeft((Integer.rotateLeft(mix1, x & 0x1f) ^ mm) + (mix1 + mix1), 10) ^ mix1 ^ key;
    }

    /**
     * Computes one hash per value for up to 32 values with registers carried across elements, and
     * returns the hashes selection-sorted in the requested direction.
     */
    public int[] sortCombined(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int key = 170859635;
        int mix = swapped ^ 0xa2f1c73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            key = mix - mix + (mix - this.seed - key * mix) * state;
            mix = (mix + state) * 263;
            int r = Integer.rotateLeft(mix, mix & 0x1f);
            // The selector is the low two bits of mix rotated by its own low five bits; 3 falls to
            // default.
            int mask = r & 3;
            switch (mask) {
                case 0:
                    mix ^= key >> (v & 0x1f);
                    break;
                case 1:
                    state += state - state - key * mix;
                    break;
                case 2:
                    mix -= state - mix;
                    break;
                default:
                    state ^= (Integer.highestOneBit(key) ^ key) + mix * key;
                    break;
            }
            out[i] = Integer.rotateLeft(key, 12) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison in the chosen direction, so the earliest of equal values stays
                // as best.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one int per value for up to 32 values with three registers carried across elements.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 170859942;
        int key = swapped ^ 0xa2f1da6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= (state >> (this.seed & 0x1f)) - (Integer.reverse(key) ^ state);
            acc ^= (acc ^ acc) - (acc << (acc & 0x1f));
            for (int j = 0; j < 3; j++) {
                acc += Integer.reverse(this.seed) ^ state;
                state -= (acc | state) ^ acc & 0x178;
            }
            // Comparing acc rotated by v's low five bits with key is the only place v enters; on a
            // match key is replaced by nest - nest * nest.
            if (Integer.rotateLeft(acc, v & 0x1f) == key) {
                int nest = key ^ key + state;
                key = nest - nest * nest;
            } else {
                state += Integer.rotateRight(acc, acc & 0x1f);
            }
            int u = key + (key - state ^ state >>> (key & 0x1f));
            key = u + (Integer.highestOneBit(this.seed) ^ u);
            // Parsed as (rotateLeft(acc, 15) - key) ^ state.
            out[i] = Integer.rotateLeft(acc, 15) - key ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input into non-empty consecutive pieces, closing one after
     * each character where bits 1 and 2 of a running hash are both 0, and returns them as a list.
     */
    public List<String> splitOnFlag(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 170859559;
        int key = bits ^ 0xa2f1c27;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // (acc + acc) * 391 wraps; when it differs from the pass number, state is reset
                // from seed and key.
                if ((acc + acc) * 391 != j)
                    state = (this.seed | key) ^ key & 0xaa;
                else
                    state += acc + key + state * j;
            }
            int t = acc - (Integer.rotateRight(key, key & 0x1f) - acc * state);
            // The character's low five bits serve as the shift count for acc and key.
            int shift = c & 0x1f;
            acc = t ^ (t >> shift) - t * t;
            int u = key + ((key + key) * 793 + (key + c) * 77) ^ (state >>> (acc & 0x1f)) - (state ^ state);
            for (int r = 0; r < 4; r++) {
                acc += (acc << (this.seed & 0x1f)) + ((u | state) ^ u & 0x1d1);
                u -= (state + state) * 593 ^ state * acc;
            }
            key = u - ((acc >>> shift) + (state >>> shift));
            cur.append(c);
            // Mask 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(acc, 19) - key ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }
}
