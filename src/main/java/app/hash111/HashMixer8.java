/*
 * Provides a set of seeded integer-mixing routines. Each public method turns ints, strings, double
 * arrays, int grids or string maps into derived ints, packed longs, lists, bucket maps, histograms
 * or keyed counts using shift, rotate, XOR and multiply steps. Every call starts its own local
 * hi/lo/state from constants and the current seed, so its output depends only on its arguments and
 * the seed value at call time. Methods can be called in any order. Inputs are capped at 32 array
 * elements, 64 characters or a count of 64, and 16x16 grid cells, and null inputs are treated as
 * empty.
 */
package app.hash111;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no static state, so separate instances with equal seeds give equal results for the same
 * arguments.
 */
public final class HashMixer8 {

    /**
     * Assigned once by the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Public and mutable, and read afresh by every method on each call. Assigning a new value
     * changes the results of all later calls with the same arguments. The methods here only read
     * it, and with the default value seed & 0x1f is 7.
     */
    public int seed = 967687;

    public HashMixer8() {
        salt = 52430058L;
    }

    /**
     * Mixes the two ints with the seed. The result depends on left a second time through the shift
     * amount left & 0x1f used in the else branch.
     */
    public int scramble(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int hi = 52430623;
        int lo = reversed ^ 0x320071f;
        int bias = lo + 52430623;
        int acc = mixed + (bias - bias * 741);
        int rounds = 3;
        do {
            // Runs three times, subtracting the same constant each time, so acc ends lowered by
            // three times that constant with int wraparound.
            acc -= Integer.reverseBytes(52430623) ^ 0x320071f;
        } while (--rounds > 0);
        int diff = acc - (0x320071f ^ acc);
        int tail = diff - (diff + 52430623) * 365;
        int state = this.seed;
        // Chooses between rebuilding lo and hi from tail and folding lo back into tail. In the
        // taken branch hi reduces to tail under wrapping arithmetic.
        if (lo * state >= tail) {
            lo += 52430623 * lo + 52430623 * tail;
            hi = 52430623 - (52430623 - tail);
        } else {
            // Shifts by only the low five bits of left, so left = 37 shifts by 5, exactly as Java
            // would mask an int shift amount anyway.
            tail ^= lo << (left & 0x1f) ^ (state ^ tail);
        }
        // Additive operators bind tighter than XOR, so this is (rotateLeft(hi, 28) - lo) ^ tail.
        return Integer.rotateLeft(hi, 28) - lo ^ tail;
    }

    /**
     * Combines source, target and seed into a base value, then refines spread and acc over three
     * rounds before folding them back together.
     */
    public int fold(int source, int target) {
        int merged = source ^ target ^ this.seed;
        int spread = (Integer.bitCount(merged) ^ 0x3200775) - (merged + merged) * 465;
        // Shift binds tighter than XOR, so spread is arithmetically shifted right by seed & 0x1f
        // (7 by default) before being XORed into merged.
        int base = merged ^ spread >> (this.seed & 0x1f);
        int acc = 52430709 - 52430709 * base;
        for (int i = 0; i < 3; i++) {
            int state = this.seed;
            // Reads seed on every round, but nothing in the loop writes it, so only spread and acc
            // change between rounds.
            if ((spread + state) * 283 >= 18) {
                spread ^= state * spread;
            } else {
                acc ^= (acc ^ spread) - (spread - state);
            }
        }
        // Parses as base ^ (rotateLeft(acc, 15) - spread).
        return base ^ Integer.rotateLeft(acc, 15) - spread;
    }

    /**
     * Produces up to 64 packed longs from count and seed. count is clamped to 0..64, so a negative
     * count returns an empty list and 100 returns 64 entries.
     */
    public List<Long> series(int count) {
        int mix = this.seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int hi = 52430082;
        int lo = swapped ^ 0x3200502;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = hi + (hi ^ i);
            // Addition binds tighter than &, so this is (lo + mix) & 3, a value in 0..3 that picks
            // one of four updates to step, lo or mix.
            int branch = lo + mix & 3;
            if (branch == 0) {
                step ^= lo - this.seed;
            } else if (branch == 1) {
                step += this.seed + step;
            } else if (branch == 2) {
                lo ^= (Integer.lowestOneBit(mix) ^ lo) - Integer.rotateRight(mix, i & 0x1f);
            } else if (branch == 3) {
                mix = step * lo ^ ((step | lo) ^ step & 0x33b);
            } else {
                int state = this.seed;
                lo += (lo >>> (state & 0x1f)) + (state ^ mix);
            }
            // Under wrapping int arithmetic step cancels out, so mid always equals lo at this
            // point.
            int mid = step + (lo - step);
            int tail = lo ^ ((mid + i) * 649 ^ lo - mix);
            if (((mid | i) ^ mid & 0x2ac) >= mix) {
                hi = ((mid ^ ((tail | tail) ^ tail & 0x2f1) + (mix ^ tail)) + tail) * 763;
            } else {
                hi = mid - (mid ^ i ^ (Integer.highestOneBit(mix) ^ mix));
            }
            int zero = tail ^ tail;
            int state = this.seed;
            int folded = tail ^ (zero ^ (hi ^ state));
            // Both XOR pairs cancel to zero, so lo becomes (hi | state) ^ (hi & 0x22d), with &
            // binding before ^.
            lo = folded ^ folded ^ ((hi | state) ^ hi & 0x22d);
            // Puts the mixed word in the upper 32 bits and hi as an unsigned value in the lower
            // 32. The & 0xffffffffL clears the sign extension of hi: a mixed word of 1 and hi = -1
            // give 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(hi, 9) + lo ^ mix) << 32 ^ hi & 0xffffffffL));
        }
        return list;
    }

    /**
     * Sorts up to 32 array elements into keys 0..8. Each list holds value ^ lo, not the raw
     * element, and the map keeps keys in order of first use.
     */
    public Map<Integer, List<Integer>> buckets(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hi = 52430512;
        int lo = bits ^ 0x32006b0;
        // A null array gives limit 0 and an empty map. For longer arrays only the first 32
        // elements are ever read.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Walks the capped prefix backwards. With 40 elements and limit 32, it reads indices
            // 31 down to 0.
            int value = arr[limit - 1 - i];
            int mixed = lo ^ (Integer.reverse(value) ^ lo) - lo * state;
            // Parses as (hi - mixed) & 3, so one of the four listed updates runs.
            int branch = hi - mixed & 3;
            if (branch == 0) {
                state -= Integer.bitCount(value) ^ state;
            } else if (branch == 1) {
                mixed -= Integer.lowestOneBit(mixed) ^ mixed;
            } else if (branch == 2) {
                hi += this.seed * hi;
            } else if (branch == 3) {
                hi += this.seed ^ state;
            } else {
                mixed ^= state << (hi & 0x1f);
            }
            state += mixed * state;
            lo = Integer.rotateRight(hi, state & 0x1f) + (hi + state);
            hi -= Integer.rotateRight(state, lo & 0x1f);
            // Masking off the sign bit before % 9 keeps the key non-negative; without it a
            // negative int would give a remainder in -8..0.
            int key = ((Integer.rotateLeft(hi, 19) - lo ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ lo));
        }
        return map;
    }

    /**
     * Starts from the HashMixer result for n and folds it with the seed. It then adjusts hi or a
     * twice and combines a, b and hi through rotations keyed by the low five bits of that result.
     */
    public int num(int n) {
        int mixed = new HashMixer().mix(n);
        int a = this.seed ^ mixed;
        int bits = Integer.bitCount(a);
        int hi = 52430378;
        int b = bits ^ 0x320062a;
        // Parses as (Integer.reverse(mixed) ^ a) >= 2, a signed comparison, so any value with the
        // top bit set takes the else branch.
        if ((Integer.reverse(mixed) ^ a) >= 2) {
            int state = this.seed;
            a = (a ^ (a ^ state)) * state + (b + 52430378);
        } else {
            b ^= 52430378 + a;
        }
        for (int i = 0; i < 2; i++) {
            // Holds whenever the rotation distance seed & 0x1f is 0, or when b's bits repeat with
            // that period, such as b = 0 or -1. With the default distance of 7 most b values fail
            // it, and a gains hi on both rounds.
            if (Integer.rotateRight(b, this.seed & 0x1f) == b) {
                int state = this.seed;
                hi += state + a ^ a >> (state & 0x1f);
            } else {
                a += hi;
            }
        }
        // Uses one rotation distance for both the left rotation that builds keyHash and the right
        // rotation that derives rotated, so the two are tied to the same five bits of mixed.
        int rotC = mixed & 0x1f;
        int keyHash = a ^ Integer.rotateLeft(b, rotC);
        int check = b ^ ((b | keyHash) ^ b & 0x105);
        int rotated = Integer.rotateRight(keyHash, rotC) ^ hi;
        int tail = keyHash - (rotated - keyHash + (Integer.bitCount(check) ^ rotated));
        return Integer.rotateLeft(rotated + ((tail | tail) ^ tail & 0x114 ^ tail * rotated), 23) - check ^ tail;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the XOR of all packed words
     * produced so far, so result[i] equals result[i-1] ^ the word for step i.
     */
    public long[] digest(int[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hi = 52430809;
        int lo = bits ^ 0x32007d9;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int x = lo ^ (lo + lo) * 683 + hi * state;
            int y = hi ^ (Integer.bitCount(this.seed) ^ hi);
            // (y ^ state) & 3 gives 0..3. Values 2 and 3 share the final branch.
            int branch = (y ^ state) & 3;
            int rounds = 1;
            if (branch == 0) {
                lo = (y << (state & 0x1f)) + (x & 0x183 ^ (x | y));
            } else if (branch == 1) {
                lo = x - (x + y);
            } else {
                lo = x ^ x << (this.seed & 0x1f);
            }
            hi = y ^ (state >>> (this.seed & 0x1f)) - (lo << (state & 0x1f));
            // Post-decrement means the test sees 1 and then 0, so the body runs exactly once with
            // rounds = 1.
            while (rounds-- > 0) {
                hi += (hi | lo) ^ hi & 0xb1 ^ Integer.rotateLeft(lo, hi & 0x1f);
                state += Integer.highestOneBit(this.seed) ^ state ^ this.seed * hi;
            }
            // Packs the mixed word into the high half and hi unsigned into the low half, then XORs
            // the whole long into the running acc.
            acc ^= (long) (Integer.rotateLeft(hi, 10) - lo ^ state) << 32 ^ hi & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Fills 14 bins. Each of up to 64 steps adds 1 to 4 ((lo & 3) + 1) to a single bin, so a
     * 3-character string leaves bin totals summing to between 3 and 12. A null string yields all
     * zeros.
     */
    public int[] histogram(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52430239;
        int lo = swapped ^ 0x320059f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int base = this.seed;
            hi = state >> (hi & 0x1f);
            lo = hi - ((lo ^ state * base) + ((state + hi) * 649 ^ state - hi)) ^ state - base;
            int rounds = 2;
            // The do-while runs twice, with rounds 2 then 1, before the check --rounds > 0 fails.
            do {
                hi += hi - state;
                state ^= (state + rounds) * 207 ^ state >> (state & 0x1f);
            } while (--rounds > 0);
            // Clears the sign bit before % 14, so the index always falls within 0..13.
            bins[((Integer.rotateLeft(hi, 24) + lo ^ state) & 0x7fffffff) % 14] += (lo & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits up to 64 packed longs. count is clamped to 0..64, and back counts down from limit - 1
     * to 0 as i rises.
     */
    public List<Long> shiftSeries(int count) {
        int mix = seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int hi = 52430370;
        int lo = swapped ^ 0x3200622;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int t = hi ^ mix * lo - (Integer.reverse(lo) ^ hi);
            hi = t ^ (t ^ mix) - ((lo | back) ^ lo & 0x111);
            // Uses an unsigned shift, so lo is never negative after this step whenever the shift
            // distance is non-zero.
            lo = mix >>> (lo & 0x1f);
            Integer.rotateRight(lo, back & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Applies (mix + lo) * 579 three times with lo fixed, so mix advances by three
                // chained multiply steps per element.
                mix = (mix + lo) * 579;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(hi, 29) ^ mix ^ lo) << 32 ^ hi & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the largest index among the first 32 elements at which the derived value equals
     * target, or -1 if there is none or values is null. It compares this mixed value, not
     * values[i] itself, with target.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int hi = 52430296;
        int lo = swapped ^ 0x32005d8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Is overwritten on every later match, so if steps 3 and 7 both match, the result is 7.
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = mix + (lo >>> (lo & 0x1f));
            int scaled = base + base * value;
            hi = hi * scaled + (Integer.lowestOneBit(hi) ^ hi);
            // Parses as (hi * lo) & 3. Values 2 and 3 share the last branch.
            int branch = hi * lo & 3;
            if (branch == 0) {
                mix = scaled + ((scaled | scaled) ^ scaled & 0xd9);
            } else if (branch == 1) {
                mix = scaled ^ (scaled ^ lo) + (value + hi);
            } else {
                mix = (scaled + lo) * 519;
            }
            if ((Integer.rotateLeft(hi, 9) - lo ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one hex suffix in 0..1f.
     * Because the suffix comes from evolving state, repeated copies of one string can fall under
     * different keys. A null element counts as an empty string with hash 0.
     */
    public Map<String, Integer> tagCounts(String[] ss) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hi = 52430704;
        int lo = reversed ^ 0x3200770;
        int limit = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = ss[i];
            int hash = s == null ? 0 : s.hashCode();
            int x = hi ^ ((this.seed | state) ^ state & 0xe6);
            int y;
            // Compares (lo + x) * 479 with 28 under int wraparound, which picks between the two
            // ways of deriving y.
            if ((lo + x) * 479 != 28) {
                y = Integer.rotateRight(state, state & 0x1f) + Integer.rotateLeft(lo, this.seed & 0x1f);
                state -= x << (hash & 0x1f);
            } else {
                y = x >>> (state & 0x1f) ^ lo;
            }
            hi = x - (x + x ^ x + hash);
            lo = (y >>> (state & 0x1f) ^ state >> (x & 0x1f)) + (hash ^ hi);
            for (int r = 0; r < 4; r++) {
                hi ^= Integer.rotateLeft(lo, state & 0x1f);
                state += lo >> (r & 0x1f);
            }
            String raw = ss[i];
            // The suffix is one or two lowercase hex digits. A value of 26 for "a" produces the
            // key "a1a", and a tag ending in a hex digit may merge with another tag plus suffix.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(hi, 31) ^ state ^ lo) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // Boxes next automatically. The first sighting stores 1 and each repeat stores the
            // previous count plus 1, while LinkedHashMap keeps first-seen order.
            map.put(key, next);
        }
        return map;
    }

    /**
     * Mixes n with the seed through two fixed three-round loops. n is used again as a subtrahend
     * for hi and as a shift amount in the final combination.
     */
    public int twist(int n) {
        int mix = this.seed ^ n;
        int x = Integer.reverseBytes(mix) ^ 0x32008a3;
        int state = this.seed;
        int hi = 0x32008a3 ^ x - state;
        int lo = mix - ((mix >>> (state & 0x1f)) + (Integer.reverse(x) ^ mix));
        for (int i = 0; i < 3; i++) {
            hi += hi - n;
            // (x | x) is x, so this adds (seed + x) ^ (x ^ (x & 0x1cf)), which reduces to (seed +
            // x) ^ (x & ~0x1cf).
            lo += this.seed + x ^ ((x | x) ^ x & 0x1cf);
        }
        for (int j = 0; j < 3; j++) {
            x ^= (x >> (x & 0x1f)) + (lo + x);
        }
        int t = hi - ((hi + hi) * 211 ^ x + x);
        // Parses as rotateLeft(t, 24) ^ (lo ^ (x >> (t & 0x1f))) ^ (x - (t << (n & 0x1f))).
        return Integer.rotateLeft(t, 24) ^ (lo ^ x >> (t & 0x1f)) ^ x - (t << (n & 0x1f));
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 and divides by |mask| + 1, where
     * mask is fixed for the whole call. A zero input stays zero, and NaN or infinite inputs carry
     * through the multiplication.
     */
    public double[] dbls(double[] arr) {
        int state = this.seed;
        int mask = 0x320052e ^ Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles
            // differing only in their high bits (sign, exponent, upper mantissa) give the same
            // bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            parts[0] = this.seed * state;
            parts[1] = (state + bits) * 681;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
            }
            int x = state * bits;
            int y = x - state * x;
            state = (state ^ Integer.highestOneBit(y)) + (Integer.reverse(bits) ^ mask);
            int z = y + ((state << (this.seed & 0x1f)) + bits * mask);
            // Converting mask to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. The divisor is therefore always at least
            // 1.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 12) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Follows the same counting scheme as the other keyed-count methods: each trimmed string, or
     * "" for null, gets a hex suffix in 0..1f and a running count in first-seen order.
     */
    public Map<String, Integer> suffixCounts(String[] ss) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hi = 52430318;
        int lo = reversed ^ 0x32005ee;
        int limit = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = ss[i];
            int hash = s == null ? 0 : s.hashCode();
            int shifted = hi >> (lo & 0x1f);
            int base = this.seed;
            lo -= shifted - (lo + base);
            // Parses as (hi + state) & 3.
            int branch = hi + state & 3;
            int rounds = 2;
            int next = 1;
            if (branch == 0) {
                hi += state * hash;
            } else if (branch == 1) {
                hi -= Integer.reverse(lo) ^ hi;
            } else if (branch == 2) {
                Integer.rotateRight(lo, lo & 0x1f);
            } else if (branch == 3) {
                Integer.bitCount(base);
            }
            // Runs twice, and the last assignment overwrites state, so state leaves the loop
            // computed with rounds = 1.
            do {
                hi ^= lo + hash;
                state = (hi ^ rounds) - (Integer.highestOneBit(rounds) ^ lo);
            } while (--rounds > 0);
            int t = hi + hash * state;
            hi = t - (state + t) * 589;
            String raw = ss[i];
            // The suffix is derived after hi has been remixed with hash and state, so it depends
            // on every earlier element as well as this one.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(hi, 21) + lo ^ state) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Works like dbls, but lo is recomputed for each element and serves as the divisor base. Each
     * output is arr[i] times a factor of 1 to 128, divided by |lo| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52430518;
        int lo = swapped ^ 0x32006b6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int x = state ^ (lo + lo) * 891 - (state + hi) * 321;
            int y = hi - ((hi | lo) ^ hi & 0x17e);
            lo ^= (y ^ bits) - ((lo | x) ^ lo & 0x216);
            int shift = x & 0x1f;
            // Rotates by the shift just taken from x, then keeps the low two bits. Value 3 takes
            // the final branch.
            int branch = Integer.rotateLeft(lo, shift) & 3;
            if (branch == 0) {
                y ^= lo >> shift;
            } else if (branch == 1) {
                y -= lo * lo - (x >>> (this.seed & 0x1f));
            } else if (branch == 2) {
                y += x & 0x346 ^ (x | lo);
            } else {
                lo = x >>> (y & 0x1f);
            }
            state = y * y;
            hi = y - lo ^ state >>> (bits & 0x1f);
            // The cast to double before Math.abs keeps the divisor positive even when lo is
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(hi, 31) - lo ^ state) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty pieces. Joining the pieces
     * gives the reversed prefix, so "abc" can come back as ["cb", "a"]. A null string yields an
     * empty array.
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52430348;
        int lo = swapped ^ 0x320060c;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int x = lo - c ^ Integer.rotateLeft(state, c & 0x1f);
            hi = hi ^ (x ^ x) - ((this.seed | state) ^ state & 0x22a) ^ state + state;
            for (int r = 0; r < 3; r++) {
                // hi - hi is 0, so r = 0 takes the else branch, while r = 1 and 2 both set hi to
                // (seed + state) * 689.
                if (hi - hi != r) {
                    hi = (this.seed + state) * 689;
                } else {
                    hi -= (x >> (r & 0x1f)) + (x >>> (hi & 0x1f));
                }
            }
            lo = x - ((state | hi) ^ state & 0x13f);
            builder = builder.append(c);
            // Closes the current piece when the low three bits of the mixed value are zero. The
            // character is appended first, so a piece is never empty.
            if (((Integer.rotateLeft(hi, 13) + lo ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any characters left after the last cut, so none are lost. A string with no cuts
        // comes back as one reversed piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits up to 64 packed longs. bound persists across steps and only grows through its else
     * branch, which changes the comparison for later steps.
     */
    public List<Long> foldSeries(int count) {
        int mix = seed ^ count;
        int bound = 0x3200617 ^ Integer.reverse(mix);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shifted = mix >> (seed & 0x1f);
            int x = mix - shifted * mix;
            int y = shifted ^ i;
            int rounds = 1;
            // Runs its body once: the test sees 1, then 0.
            while (rounds-- > 0) {
                if (x * y < bound) {
                    x -= (y | x) ^ y & 0x38a;
                } else {
                    bound += (x + x) * 971;
                }
            }
            // Reduces to mix = y under wrapping arithmetic.
            mix = x - (x - y);
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 21) + bound ^ mix) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps the first 64 characters, read last to first, to one output character each. Every output
     * character falls in 32..95 ((v & 0x3f) + 32), from space to underscore, so the result is as
     * long as the capped input.
     */
    public String str(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52430278;
        int lo = swapped ^ 0x32005c6;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = input.charAt(maxLen - 1 - i);
            lo += state ^ c;
            int x = hi - (state + c ^ ((hi | hi) ^ hi & 0xe6));
            int rounds = 1;
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(this.seed) ^ state) < x) {
                    lo -= (lo | c) ^ lo & 0x370;
                } else {
                    lo ^= (state | x) ^ state & 0x329;
                }
            }
            int[] parts = new int[3];
            hi = x + (this.seed * lo - (lo + x) * 93);
            parts[0] = state + lo;
            parts[1] = (hi + lo) * 373;
            // hi ^ hi is 0, so the third part adds only lo in the loop below.
            parts[2] = hi ^ hi;
            for (int p = 0; p < 3; p++) {
                // Adds each part plus lo, three times lo in all, to state, which carries into the
                // next character.
                state += parts[p] + lo;
            }
            sb.append((char) (((Integer.rotateLeft(hi, 24) - lo ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like splitReversed, it cuts the reversed 64-character prefix into non-empty pieces. Here a
     * piece ends whenever the low two bits of the mixed value are zero.
     */
    public List<String> chunks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hi = 52430971;
        int lo = bits ^ 0x320087b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int rounds = 3;
            while (rounds-- > 0) {
                state = state - (this.seed * state - (state + state)) - lo * lo;
            }
            int x = (state ^ state) + Integer.rotateLeft(hi + (hi ^ c), this.seed & 0x1f);
            // Shift binds tighter than &, so this is (lo << (x & 0x1f)) & 3. Branch 0 updates
            // state directly, and 1, 2 and 3 go through delta.
            int branch = lo << (x & 0x1f) & 3;
            if (branch == 0) {
                state += state - this.seed + (state - c);
            } else {
                int delta;
                if (branch == 1) {
                    delta = Integer.lowestOneBit(c) ^ state;
                } else {
                    state = x - c;
                    delta = x + x;
                }
                state ^= delta;
            }
            lo ^= lo - c;
            hi = x - state + lo * c ^ x;
            sb = sb.append(c);
            if (((Integer.rotateLeft(hi, 4) + lo ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a one- or two-hex-digit suffix. The suffix value
     * comes from rotateLeft(hi, 1) - lo ^ state, masked to 0..1f.
     */
    public Map<String, Integer> labelCounts(String[] ss) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hi = 52431031;
        int lo = reversed ^ 0x32008b7;
        int limit = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = ss[i];
            int hash = s == null ? 0 : s.hashCode();
            int x = lo + (lo * hi + (this.seed ^ state));
            for (int r = 0; r < 2; r++) {
                // Signed comparison against r, so a negative left side takes the else branch on
                // both rounds and replaces x with a rotation of state.
                if ((Integer.reverse(this.seed) ^ hi) >= r) {
                    x -= x >> (hash & 0x1f);
                } else {
                    x = Integer.rotateLeft(state, r & 0x1f);
                }
            }
            int y = hi + (hi + state);
            state ^= Integer.rotateRight(y, hash & 0x1f);
            int shift = state & 0x1f;
            int z;
            // Compares state shifted left by its own low five bits with state. A shift of 0 makes
            // them equal and takes the else branch.
            if (state << shift < state) {
                x -= x << shift ^ y + y;
                z = y * state ^ this.seed + y;
            } else {
                z = x >> (x & 0x1f);
            }
            int t = x + z;
            lo = t ^ (t ^ hash) - (hash + t) * 991;
            hi = y ^ (Integer.lowestOneBit(y) ^ y) - state * state;
            String raw = ss[i];
            String trimmed = raw == null ? "" : raw.trim();
            int next = 1;
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(hi, 1) - lo ^ state) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Sorts up to 32 elements, read last to first, into keys 0..7. Each list holds value ^ mask,
     * with mask evolving per element, rather than the raw value.
     */
    public Map<Integer, List<Integer>> groups(int[] arr) {
        int state = this.seed;
        int mask = 0x320072e ^ Integer.bitCount(state);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = arr[limit - 1 - i];
            int x = mask + value;
            int y = state ^ x;
            int z = x * 101 - (Integer.bitCount(this.seed) ^ y);
            state = y + (Integer.reverse(z) ^ mask);
            mask ^= z * value - mask * value;
            // Parses as ((z | state) ^ (z & 0x3b1)) & 3.
            int branch = ((z | state) ^ z & 0x3b1) & 3;
            if (branch == 0) {
                mask = this.seed * state;
            } else if (branch == 1) {
                z ^= (z + z) * 655 ^ state + mask;
            } else if (branch == 2) {
                state ^= (state + mask) * 991 ^ Integer.rotateRight(z, value & 0x1f);
            } else if (branch == 3) {
                mask = mask * z ^ (Integer.reverseBytes(z) ^ state);
            } else {
                state += state * mask;
            }
            // The sign bit is cleared before % 8, so the key is always 0..7.
            int key = ((Integer.rotateLeft(z, 11) - mask ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return map;
    }

    /**
     * Mixes n with the seed in one straight-line pass with no loops. The low five bits of n and z
     * choose the rotation and shift distances.
     */
    public int quickMix(int n) {
        int mix = seed ^ n;
        int x = Integer.bitCount(mix) ^ 0x32005ba;
        int y = mix - (52430266 - n);
        int z = y + (Integer.rotateLeft(x, y & 0x1f) + x * n);
        int w = x ^ (Integer.reverseBytes(x) ^ 0x32005ba);
        int rotated = Integer.rotateRight(52430266, z & 0x1f);
        int shift = n & 0x1f;
        int p = z ^ rotated + (w >>> shift);
        int q = w ^ (w + p) * 705 + Integer.rotateRight(52430266, shift);
        return p ^ Integer.rotateLeft(52430266, 24) - q;
    }

    /**
     * Combines the gcd of two offset operands with mixed bits of the inputs and seed.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x32007ef;
        int acc = x + x * x;
        // mixer >>> 15 is at most 131071, well below the constant, so this adjustment always runs.
        if (mix >>> 15 != 52430831) {
            acc -= (seed | acc) ^ acc & 0x125;
        }
        int[] parts = new int[4];
        int base = 52430831 + acc;
        int y = 52430831 + Integer.rotateRight(base, acc & 0x1f);
        parts[0] = seed * acc;
        int shift = base & 0x1f;
        parts[1] = Integer.rotateRight(y, shift);
        parts[2] = Integer.rotateLeft(y, shift);
        parts[3] = y - first;
        for (int k = 0; k < 4; k++) {
            acc -= Integer.reverse(parts[k]) ^ base;
        }
        int low = Integer.lowestOneBit(y) ^ base;
        // low - low is 0, so tail equals low.
        int tail = low - (low - low);
        // Widening to long before Math.abs handles Integer.MIN_VALUE, and adding at least 1 keeps
        // u and v positive so the gcd loop ends. If the offsets made u = 13 and v = 19, the
        // remainders 13, 6, 1, 0 leave u = 1.
        long u = Math.abs((long) first) + (base & 0xff) + 1L;
        long v = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm: u ends up as the gcd
        while (v != 0L) {
            long r = u % v;
            u = v;
            v = r;
        }
        // Returns the gcd XORed with an int value that is sign-extended to long, so a negative mix
        // fills the upper 32 bits with ones.
        return u ^ (base ^ Integer.rotateLeft(tail, 22) ^ acc);
    }

    /**
     * Emits up to 64 packed longs, with the count clamped to 0..64. Each step remixes mix through
     * four rounds before hi is derived.
     */
    public List<Long> rotateSeries(int count) {
        int mix = this.seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int hi = 52430977;
        int lo = swapped ^ 0x3200881;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = lo & 0x1f;
            int x = hi + Integer.rotateRight(hi, shift);
            int y = lo + (x << shift ^ Integer.rotateRight(lo, i & 0x1f));
            mix -= Integer.rotateLeft(x, x & 0x1f) + (Integer.reverseBytes(i) ^ mix);
            lo = y + x ^ y >> (this.seed & 0x1f);
            int rounds = 4;
            do {
                int state = this.seed;
                // Multiplication wraps, so the comparison with lo can go either way for the same
                // seed. Each of the four rounds picks its update separately.
                if ((lo + state) * 137 > lo) {
                    mix += (x >>> (x & 0x1f)) + (x - state);
                } else {
                    x += x + x - ((mix | rounds) ^ mix & 0x2db);
                }
            } while (--rounds > 0);
            hi = x - (lo + mix);
            list.add(Long.valueOf((long) (Integer.rotateLeft(hi, 24) - lo ^ mix) << 32 ^ hi & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes a string with a key and the seed. The loop runs once per character up to 64, and the
     * hash evolves through hi, lo and mix on each pass.
     */
    public int stringHash(String s, int key) {
        int mix = key ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int hi = 52430081;
        int lo = swapped ^ 0x3200501;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            lo -= Integer.rotateLeft(lo, seed & 0x1f) ^ ((hi | lo) ^ hi & 0x114);
            hi += (lo + mix) * 843;
            int x = mix + ((Integer.reverseBytes(mix) ^ hi) + (mix >>> (hi & 0x1f)));
            // Picks between two new mix values by a signed comparison with x. Either way mix feeds
            // the next step's hi update.
            if ((lo + lo) * 949 >= x) {
                mix = x - hi * hi;
            } else {
                mix = x ^ (lo + hi) * 293;
            }
        }
        return Integer.rotateLeft(hi, 26) ^ mix ^ lo;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long. Rows may differ in length,
     * and null rows are skipped. Each row is read from its last capped cell back to its first.
     */
    public long gridHash(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hi = 52430275;
        int lo = reversed ^ 0x32005c3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Indexes the same array as row. With a 20-element row, cols is 16 and cells
                    // 15 down to 0 are read.
                    int value = grid[r][cols - 1 - c];
                    lo ^= lo - state + (lo + value) * 205;
                    Integer.rotateLeft(lo, lo & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        // Runs four times, each XORing state + hi into hi.
                        hi ^= state + hi;
                    }
                    hi += state - state;
                    state -= (hi ^ hi) - (state ^ value);
                    int rounds = 1;
                    while (rounds-- > 0) {
                        state ^= lo ^ value;
                        hi ^= hi - this.seed;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(hi, 25) - lo ^ state) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Fills 12 bins. Each of up to 64 characters, read last to first, adds 1 to 4 ((z & 3) + 1) to
     * one bin chosen from the mixed state.
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[12];
        int hi = 52430347;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int x = state + hi;
            int y = state - c;
            int z = y + (y ^ c ^ ((state | state) ^ state & 0x1e5));
            int branch = z * state & 3;
            if (branch == 0) {
                hi = x * 313;
            } else if (branch == 1) {
                hi ^= (z + hi) * 475 + (this.seed + z) * 599;
            } else {
                hi += hi * hi + ((z | c) ^ z & 0x112);
            }
            // Signed comparison of state * hi with the character code, which picks between
            // updating state and folding z into hi.
            if (state * hi <= c) {
                z ^= hi ^ hi;
                state ^= (state ^ z) - (hi << (hi & 0x1f));
            } else {
                hi ^= z + state;
            }
            bins[((Integer.rotateLeft(hi, 3) - z ^ state) & 0x7fffffff) % 12] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Like digest, it returns one long per element up to 32, but subtracts each packed word, so
     * result[i] equals result[i-1] minus the word for step i, with long wraparound.
     */
    public long[] subtractDigest(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hi = 52430823;
        int lo = reversed ^ 0x32007e7;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            for (int r = 0; r < 2; r++) {
                // Compares hi without its top set bit against 17. On a match the seed * state step
                // runs, and otherwise state is remixed.
                if ((Integer.highestOneBit(hi) ^ hi) == 17) {
                    hi += this.seed * state;
                } else {
                    state ^= (lo + hi) * 529 + Integer.rotateLeft(state, state & 0x1f);
                }
            }
            for (int r = 0; r < 2; r++) {
                // Each pass sets hi to highestOneBit(lo), since the hi terms cancel, so two passes
                // leave the same value.
                hi ^= Integer.highestOneBit(lo) ^ hi;
            }
            int base = this.seed;
            hi += lo << (base & 0x1f);
            int x = state + (lo >> (base & 0x1f));
            Integer.rotateLeft(x, x & 0x1f);
            Integer.bitCount(x);
            state = Integer.rotateLeft(lo, hi & 0x1f);
            acc -= (long) (Integer.rotateLeft(hi, 23) - lo ^ state) << 32 ^ hi & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex tag and whose values are String.valueOf
     * of the originals, following the input map's iteration order. Null keys and values become
     * "null", a null map returns an empty map, and a null prefix becomes "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52430703;
        int lo = swapped ^ 0x320076f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            lo = (Integer.reverse(lo) ^ state) - (state - this.seed);
            for (int r = 0; r < 4; r++) {
                // Each of the four passes XORs seed + hi into hi, so hi carries across entries and
                // the tag for an entry depends on its position.
                hi ^= this.seed + hi;
            }
            int x = hi + ((state + hi) * 381 - Integer.rotateLeft(state, hi & 0x1f));
            hi = x ^ (x ^ lo) - (x - x);
            // The tag is toHexString of a full int, 1 to 8 lowercase hex digits. If two entries
            // produce the same output key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hi, 28) + lo ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order, one output character each in 32..95. Each
     * character sets the shift amount through c & 0x1f.
     */
    public String encode(String s) {
        int bits = Integer.bitCount(seed);
        int hi = 52430820;
        int lo = bits ^ 0x32007e4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int x = hi - seed;
            int shift = c & 0x1f;
            lo -= (lo >>> shift) - (lo + x);
            int rounds = 1;
            while (rounds-- > 0) {
                // Runs once, then doubles lo.
                x -= x >>> (x & 0x1f);
                lo += lo;
            }
            // Parses as x ^ ((x | c) ^ (x & 0xfd)).
            int y = x ^ ((x | c) ^ x & 0xfd);
            int branch = Integer.rotateLeft(y, shift) & 3;
            if (branch == 0) {
                hi ^= c + y ^ (hi + y) * 117;
            } else if (branch == 1) {
                y = (hi + hi) * 781;
            } else if (branch == 2) {
                lo -= hi + hi;
            } else {
                // lo ^ lo is 0, so hi is unchanged here.
                hi -= lo ^ lo;
            }
            builder.append((char) (((Integer.rotateLeft(hi, 30) - lo ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the reversed 64-character prefix into non-empty pieces. A piece ends when bits 0 and 2
     * of the mixed value (mask 5) are both zero, and any remainder becomes the last piece.
     */
    public List<String> chunksMasked(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52431052;
        int lo = swapped ^ 0x32008cc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int base = this.seed;
            int x = hi - (state - base);
            hi = x - ((x | state) ^ x & 0x291);
            // Parses as ((lo + seed) * 37) & 3. Values 0..3 each have their own branch.
            int branch = (lo + base) * 37 & 3;
            if (branch == 0) {
                hi ^= (state | hi) ^ state & 0x2db;
            } else if (branch == 1) {
                state = (state + state) * 329 + (lo + lo) * 495;
            } else if (branch == 2) {
                lo ^= (state ^ hi) - (lo ^ c);
            } else if (branch == 3) {
                hi += (lo + state) * 361 + (hi ^ base);
            } else {
                lo ^= hi + hi ^ hi - state;
            }
            int y = lo ^ lo >>> (base & 0x1f);
            state -= (hi + y) * 871 - (hi + c) * 359;
            lo = y - (state - y);
            builder = builder.append(c);
            if (((Integer.rotateLeft(hi, 13) + lo ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Like gcdMix, it takes the gcd of two inputs offset by masked mix bytes and XORs it with
     * mixed state. Here head and tail come from a four-round and then a two-round remix.
     */
    public long gcdFold(int first, int second) {
        int mix = first ^ second ^ seed;
        int x = (Integer.bitCount(mix) ^ 0x320051b) - (mix * 52430107 ^ 52430107 - mix);
        int y = 52430107 - (mix + mix - Integer.rotateLeft(52430107, first & 0x1f));
        int z = y ^ (Integer.lowestOneBit(x) ^ y);
        int rounds = 4;
        do {
            mix -= Integer.highestOneBit(first) ^ x;
            x ^= z ^ mix;
        } while (--rounds > 0);
        for (int k = 0; k < 2; k++) {
            z -= x - mix;
            mix ^= (mix + x) * 583;
        }
        int tail = z - (z + z + Integer.rotateRight(z, seed & 0x1f));
        int head = mix - x - (seed + x);
        // Widening before Math.abs and adding at least 1 keeps u and v positive, so the Euclid
        // loop below terminates.
        long u = Math.abs((long) first) + (head & 0xff) + 1L;
        long v = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm: u ends up as the gcd
        while (v != 0L) {
            long r = u % v;
            u = v;
            v = r;
        }
        // Parses as u ^ (head ^ (rotateLeft(tail, 16) - x)), with the int part sign-extended to
        // long before the XOR.
        return u ^ (head ^ Integer.rotateLeft(tail, 16) - x);
    }

    /**
     * Scans up to 16x16 cells, skipping null rows, and packs the final hi, lo and state into one
     * long. The cell value read from each row is not mixed in, so the result depends on the seed
     * and on how many cells are visited.
     */
    public long gridFold(int[][] grid) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 52430855;
        int lo = swapped ^ 0x3200807;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int x = lo + this.seed * state;
                    lo = x & 0x3b8 ^ (x | x);
                    // Parses as state ^ (state & 0xa5) ^ lowestOneBit(lo), since (state | state)
                    // is state.
                    hi = (state | state) ^ state & 0xa5 ^ Integer.lowestOneBit(lo);
                    int shift = hi & 0x1f;
                    state = ((state ^ hi << shift) >>> shift) - (hi >>> (this.seed & 0x1f));
                }
            }
        }
        // Puts the mixed word in the high half and hi unsigned in the low half. An empty or null
        // grid leaves hi, lo and state at their starting values.
        return (long) (Integer.rotateLeft(hi, 6) ^ state ^ lo) << 32 ^ hi & 0xffffffffL;
    }

}
