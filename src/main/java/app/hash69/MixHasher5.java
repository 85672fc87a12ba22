/*
 * Derives deterministic outputs from maps, strings, int, byte and double arrays, matrices, int
 * pairs and counts by running a small integer state machine over the input. Each method builds
 * fresh local state from the public seed field, sometimes XORed with an argument, plus fixed
 * constants. It then folds each element in turn with wrap-around arithmetic, shifts and rotations,
 * and reads each output from a rotate-and-xor of that state. Because state carries from one
 * element to the next, an element's output can depend on every element before it and on iteration
 * order. Seed is the only instance state the methods read and none of them writes it, so calls may
 * come in any order, but changing seed changes later results. Inputs are capped at 32 array
 * elements, 64 characters, 64 generated values and 16 by 16 matrix cells; maps are processed
 * whole.
 */
package app.hash69;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a fixed seed state.
 */
public final class MixHasher5 {
    /**
     * Starting value for every method's state, read fresh on each call and often several times per
     * element, so a change between calls shifts all later outputs. With this default, seed & 31 is
     * 14, so every shift or rotate by seed & 31 moves 14 places, and Integer.highestOneBit(seed)
     * is 524288.
     */
    public int seed = 567854;
    public final long mixConstant;

    public MixHasher5() {
        mixConstant = 4924775L;
    }

    /**
     * Each output key is salt, then the key's text, then the unsigned hex of a per-entry code.
     * Values pass through String.valueOf, so a null key or value becomes "null". State carries
     * from entry to entry, so a suffix depends on all earlier entries and on the input's iteration
     * order, which the LinkedHashMap keeps. Suffixes vary in length, so keys "ab" with suffix "1"
     * and "a" with suffix "b1" both give "ab1". The later entry then overwrites the earlier one
     * and the result has fewer entries.
     */
    public Map<String, String> mixMapKeysA(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b279a;
        int dd = 4925338;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before salt is looked at; a null salt then acts as an
        // empty prefix.
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            Integer.rotateRight(dd, dd & 31);
            for (int i = 0; i < 2; i++) {
                acc += seed + xs;
            }
            int seedNow = seed;
            int mixed = acc ^ seedNow ^ xs;
            dd -= mixed - seedNow;
            // h & 31 keeps the shift in 0..31: key "a" hashes to 97, so idx is 1 and acc becomes
            // dd shifted right one place with zero fill.
            int idx = h & 31;
            acc = dd >>> idx;
            xs = mixed - Integer.rotateRight(dd, mixed & 31);
            int mode = (xs * xs) & 3;
            if (mode == 0) {
                xs = xs * dd + xs * acc;
            } else if (mode == 1) {
                int tmp = xs + xs;
                dd = dd - ((tmp * 955) - (tmp * 587));
            } else if (mode == 2) {
                dd = Integer.rotateLeft(xs, idx) - (dd + xs) ^ dd;
            } else {
                xs -= (dd ^ xs) + Integer.rotateLeft(acc, dd & 31);
            }
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is one to eight characters: 255 gives "ff" and -1 gives "ffffffff".
            int finalKey = (Integer.rotateLeft(dd, 23) + xs) ^ acc;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Same output contract as mixMapKeysA: salt plus key text plus hex suffix, insertion order
     * kept, and a later colliding key overwrites an earlier one. Here the key's hash enters
     * through the product base * h, and the result lands in dd and acc, which carry into the next
     * entry.
     */
    public Map<String, String> mixMapKeysB(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b285d;
        int dd = 4925533;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            // base combines all three carried values before any of them is rewritten, so every
            // update below starts from the previous entry's state.
            int base = acc + (dd - xs);
            xs = Integer.rotateRight(base, dd & 31);
            xs = (base + xs) * 649 + xs;
            dd = dd - (base * h);
            // Neither xs nor base changes inside the loop, so the two passes subtract the same
            // product (xs + base) * 707 twice, with int wrap-around.
            for (int i = 0; i < 2; i++) {
                dd = dd - ((xs + base) * 707);
            }
            acc = base + dd;
            int finalKey = (Integer.rotateLeft(dd, 18) - xs) ^ acc;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs: a negative count gives an empty list and 100
     * gives 64. The raw count, not the clamped one, is XORed into the start state, so counts 64
     * and 100 both yield 64 values but different ones. Each value depends on the loop index and on
     * the state left by the previous step.
     */
    public List<Long> mixLongsA(int count) {
        int acc = seed ^ count;
        int xs = Integer.bitCount(acc) ^ 0x04b275b;
        int dd = 4925275;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(dd);
            for (int j = 0; j < 2; j++) {
                xs = xs + (acc - acc);
            }
            // Integer.reverseBytes(i) moves the index into the top byte, so i = 1 becomes
            // 0x01000000 and consecutive steps differ even if acc and xs repeat.
            xs = xs ^ ((acc ^ Integer.reverseBytes(i) ^ Integer.highestOneBit(xs)) - (xs ^ dd));
            // Integer.lowestOneBit(0) is 0, so on the first step this is dd += dd; on later steps
            // a power of two is XORed into dd first.
            dd += Integer.lowestOneBit(i) ^ dd;
            acc = dd - seed;
            // The int is sign-extended to long, but the shift by 32 below pushes the extended bits
            // out, leaving exactly the int's 32 bits in the high half.
            long hi = (long) (Integer.rotateLeft(dd, 17) ^ acc ^ xs);
            // Masking with 0xffffffffL zero-extends dd into the low half; without the mask a
            // negative dd would sign-extend and flip the whole high half through the XOR.
            out.add((hi << 32) ^ (dd & 0xffffffffL));
        }
        return out;
    }

    /**
     * Searches only the first 32 elements and never compares data[i] with target directly. It
     * derives a code from each element and the running state and returns the last index whose code
     * equals target. It returns -1 when nothing matches or the array is null or empty. Target also
     * seeds acc, so the codes for one array change with target.
     */
    public int indexOfMatchA(int[] data, int target) {
        int acc = seed ^ target;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2786;
        int dd = 4925318;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        // found is overwritten on every match, so matches at indexes 3 and 9 return 9.
        for (int i = 0; i < n; i++) {
            int v = data[i];
            xs = xs + ((acc + acc) * 953);
            int step = dd - (xs + acc) * 85;
            int h = (step + v) ^ Integer.rotateLeft(acc, step & 31);
            int seedNow = seed;
            // Multiplication binds tighter than &, so this is (acc * seedNow) & 3; modes 2 and 3
            // both reach the last branch.
            int mode = acc * seedNow & 3;
            if (mode == 0) {
                acc = acc ^ (acc * acc);
            } else if (mode == 1) {
                acc = acc ^ ((h | acc) ^ (h & 0x8c) ^ (xs * acc));
            } else {
                xs = xs ^ ((xs + v) - (seedNow + xs) * 997);
            }
            // The comparison is signed, so every negative rotated value takes this branch too, not
            // only 0..7.
            if (Integer.rotateRight(xs, v & 31) <= 7) {
                xs += (h + acc) ^ (xs >> (xs & 31));
                dd = h - (Integer.highestOneBit(xs) ^ xs);
            } else {
                dd = h ^ (acc + xs + (seed ^ h));
            }
            int folded = acc ^ ((v | acc) ^ (acc & 0x3be) ^ ((seed | xs) ^ (xs & 0x383)));
            acc = folded + ((dd >> (dd & 31)) - (folded - dd));
            // The code is read after element i is folded in, so whether index i matches depends on
            // elements 0..i and on target.
            if ((Integer.rotateLeft(dd, 11) ^ acc ^ xs) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one long per element for at most 32 elements; null gives an empty array. Each entry
     * is the XOR of all packed step values so far, so out[0] is step 0's value and out[i] ^ out[i
     * - 1] recovers step i's value.
     */
    public long[] mixLongsFromInts(int[] values) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b2861;
        int dd = 4925537;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step;
            // Taken only when rotating acc right by the value's low five bits yields the value
            // itself; for value 0 the rotation is 0, so it needs acc == 0.
            if (Integer.rotateRight(acc, v & 31) == v) {
                acc = acc - ((acc + xs) * 733);
                step = dd - (xs * dd);
            } else {
                step = dd + Integer.rotateLeft(acc, acc & 31);
            }
            // Both passes add with the same step, but acc changes between them, so the second pass
            // adds a different amount.
            for (int j = 0; j < 2; j++) {
                int seedNow = seed;
                acc += (seedNow * acc) ^ (step + seedNow);
            }
            xs += (step | xs) ^ (xs & 0x2d6) ^ (acc ^ xs);
            dd = acc ^ xs;
            acc += v ^ acc;
            // Subtraction binds tighter than ^, so the high half is (Integer.rotateLeft(dd, 7) -
            // xs) ^ acc shifted up 32 bits; the low half is dd zero-extended.
            running ^= ((long) (Integer.rotateLeft(dd, 7) - xs ^ acc) << 32) ^ (dd & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. After each
     * character is appended, the piece closes when the low three bits of a derived code are zero,
     * and any unfinished piece is added at the end. Concatenating the pieces reproduces the kept
     * prefix, no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunksA(String s) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2774;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int seedNow = seed;
            // With the default seed the shift is 14, so xs becomes xs - (xs << 14), which is xs
            // times -16383 with wrap-around.
            xs -= xs << (seedNow & 31);
            int prod = acc * c;
            acc = prod - ((prod >>> 20) + (seedNow ^ 0x4b2774));
            // The left side rotates a fixed value by c & 31, so the branch depends only on the
            // character's low five bits. A space (32) or '@' (64) rotates by 0, leaves the value
            // unchanged, fails the < test and takes the else branch.
            if (Integer.rotateLeft(4925300, c & 31) < 4925300) {
                int shifted = acc + 604802192;
                int seedAgain = seed;
                acc = shifted - ((shifted - seedAgain) ^ ((xs + seedAgain) * 805));
            } else {
                xs += (acc + 4925300) * 847;
            }
            for (int round = 0; round < 3; round++) {
                xs = Integer.reverseBytes(xs) ^ 0x04b2774;
                acc ^= (acc + acc) * 235;
            }
            b.append(c);
            // Subtraction binds tighter than ^, so the tested code is (Integer.rotateLeft(4925300,
            // 19) - xs) ^ acc, and the piece closes when its bits 0 to 2 are all zero.
            if (((Integer.rotateLeft(4925300, 19) - xs ^ acc) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over eight slots. Each character adds a weight of (xs & 3) +
     * 1, from 1 to 4, to one slot, so the slots sum to between n and 4n. Slot and weight come from
     * state that has absorbed all earlier characters, so one character can land in different slots
     * at different positions. Null or empty input returns eight zeros.
     */
    public int[] charHistogram(String s) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b2816;
        int dd = 4925462;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] tally = new int[8];
        for (int i = 0; i < n; i++) {
            // A new four-element array per character holds the values that the loop below
            // subtracts in turn.
            int[] temp = new int[4];
            char ch = s.charAt(i);
            // Shift binds tighter than ^, so with the default seed this is acc ^ (acc << 14).
            int shifted = acc ^ acc << (seed & 31);
            temp[0] = dd ^ dd;
            int ddShift = dd & 31;
            temp[1] = Integer.rotateLeft(xs, ddShift);
            temp[2] = Integer.rotateRight(shifted, ch & 31);
            temp[3] = shifted + shifted;
            for (int j = 0; j < 4; j++) {
                xs = xs * shifted ^ dd - temp[j];
            }
            acc = shifted - ((dd << (xs & 31)) + (dd + ch) * 381);
            int accShift = acc & 31;
            int t = xs ^ acc << accShift;
            xs = (t + acc) * 443 + (ch + t) * 265;
            int next;
            // Shift binds tighter than ==, so this compares xs << ddShift with dd.
            if (xs << ddShift == dd) {
                acc ^= Integer.rotateRight(acc, accShift);
                next = dd - Integer.rotateRight(xs, seed & 31);
            } else {
                next = dd ^ acc + dd;
            }
            dd = next + (seed + xs - (acc + next));
            // Clearing the sign bit before % 8 keeps the index in 0..7, since a negative remainder
            // would be an invalid index. For a code of -5, -5 & 0x7fffffff is 2147483643, whose
            // remainder mod 8 is 3.
            tally[((Integer.rotateLeft(dd, 19) - xs ^ acc) & 0x7fffffff) % 8] += (xs & 3) + 1;
        }
        return tally;
    }

    /**
     * Like mixLongsFromInts but accumulates by addition, so out[i] is the sum of the packed step
     * values 0..i. The sum wraps on long overflow, and out[i] - out[i - 1] gives step i's value.
     * Reads at most 32 elements; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] nums) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b27a5;
        int dd = 4925349;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // With the default seed this XORs acc with bit 19 and compares with acc. Flipping a
            // set bit lowers the value and flipping a clear bit raises it, and the sign bit is
            // untouched, so the branch is taken exactly when bit 19 of acc is set.
            if ((Integer.highestOneBit(seed) ^ acc) < acc) {
                dd = dd ^ Integer.highestOneBit(v) ^ Integer.rotateLeft(xs, seed & 31);
            } else {
                acc ^= acc - seed;
            }
            int mixed = xs + (v ^ acc ^ (acc ^ acc));
            int rotated = Integer.rotateLeft(mixed, dd & 31);
            int seedNow = seed;
            int t = acc ^ rotated - (dd ^ seedNow);
            if ((mixed + mixed) * 697 <= t) {
                dd ^= (dd ^ dd) + (mixed + seedNow);
            } else {
                t -= (t >> (seedNow & 31)) - Integer.rotateRight(mixed, seedNow & 31);
            }
            int u = t - (t >> (dd & 31));
            acc = u + (seed + dd ^ dd - u);
            xs = (dd + acc) * 471;
            // High half is (Integer.rotateLeft(dd, 10) - xs) ^ acc and low half is dd
            // zero-extended; the sum of each step goes into the running total.
            run += ((long) (Integer.rotateLeft(dd, 10) - xs ^ acc) << 32) ^ (dd & 0xffffffffL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Combines two ints into one through a fixed four-round loop and a final fold. a and b enter
     * symmetrically only through the start state a ^ b ^ seed. a also sets the shift amount and
     * enters the final term, so swapping the arguments can change the result.
     */
    public int mixPairA(int a, int b) {
        int acc = b ^ a ^ seed;
        int xs = Integer.bitCount(acc) ^ 0x04b25e5;
        int dd = 4924901;
        int r = 4;
        int shift;
        // The do-while runs exactly four times, with r = 4, 3, 2, 1. shift is recomputed from a
        // each time, so after the loop it equals a & 31 and is reused below.
        do {
            shift = a & 31;
            dd = dd + (Integer.rotateRight(dd, shift) ^ dd + acc) + (xs - r + (xs - xs));
        } while (--r > 0);
        int seedNow = seed;
        int mixed = acc - (dd << shift ^ acc * seedNow);
        int mode = (mixed ^ mixed) & 3;
        if (mode == 0) {
            dd -= seedNow * mixed;
        } else if (mode == 1) {
            dd = (xs + seedNow) * 309;
        } else if (mode == 2) {
            mixed -= Integer.bitCount(seedNow) ^ dd;
        } else {
            mixed ^= (xs ^ mixed) - ((dd | a) ^ dd & 0x221);
        }
        int tail = mixed - seed;
        // Operators group as (Integer.rotateLeft(...) + tail) ^ mixed. tail >> (tail & 31) is an
        // arithmetic shift, so a negative tail stays negative there.
        return Integer.rotateLeft(dd - ((tail >> (tail & 31)) - (a + dd) * 221), 27) + tail ^ mixed;
    }

    /**
     * Same count rules as mixLongsA: negative gives an empty list, the count is capped at 64, and
     * the raw count is XORed into the start. Each step also uses remaining, the number of values
     * still to come, which is 0 on the last step. Because remaining depends on n, step 0 for count
     * 3 and for count 5 is computed from different inputs.
     */
    public List<Long> mixLongsB(int count) {
        int acc = seed ^ count;
        int xs = Integer.reverseBytes(acc) ^ 0x04b284a;
        int dd = 4925514;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            int tmp = (dd + xs) * 347;
            // & binds tighter than ^, so this is acc -= ((tmp | acc) ^ (tmp & 0x2ab)).
            acc -= (tmp | acc) ^ tmp & 0x2ab;
            dd = tmp + (xs + remaining);
            if ((acc + remaining) * 455 >= xs) {
                acc += xs - xs - Integer.rotateRight(xs, remaining & 31);
                // Groups as dd -= (acc - seed) ^ (dd >>> (acc & 31)).
                dd -= acc - seed ^ dd >>> (acc & 31);
            } else {
                xs += seed * xs;
            }
            long hi2 = (long) (Integer.rotateLeft(dd, 2) - xs ^ acc);
            out.add((hi2 << 32) ^ (dd & 0xffffffffL));
        }
        return out;
    }

    /**
     * Four weighted slots over the first 64 characters, in the same pattern as charHistogram. Each
     * character adds (step & 3) + 1 to the slot chosen by a code derived from the state. Null or
     * empty input gives four zeros.
     */
    public int[] hashBuckets4(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        int dd = 4925194;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = (dd | acc) ^ dd & 0x305;
            for (int j = 0; j < 3; j++) {
                acc -= mixed * acc;
                dd -= dd * j;
            }
            int t = mixed - (Integer.reverseBytes(seed) ^ acc);
            int step = (t >> (t & 31)) + (t ^ dd);
            dd ^= (acc | c) ^ acc & 0x1e8;
            for (int k = 0; k < 4; k++) {
                // Integer.reverseBytes(c) moves the character into the upper bytes, so 'A' (0x41)
                // becomes 0x41000000.
                dd = dd - (dd + acc - (Integer.reverseBytes(c) ^ acc)) + step - seed * acc;
            }
            // The sign bit is cleared before % 4 so the slot is 0..3; the weight comes from step,
            // not from the code that chooses the slot.
            buckets[((Integer.rotateLeft(dd, 31) - step ^ acc) & 0x7fffffff) % 4] += (step & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same count handling as the other list generators. dd is rebuilt from acc and xs at the start
     * of each step, so its previous value contributes only its low five bits as a rotate amount.
     */
    public List<Long> mixLongsC(int count) {
        int acc = seed ^ count;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2602;
        int dd = 4924930;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            dd = Integer.rotateRight(acc, dd & 31) + (xs >>> (remaining & 31));
            int m = xs - (xs - remaining);
            // Two rounds, round = 1 then 0; round enters only through jc ^ round.
            for (int round = 1; round >= 0; round--) {
                int jc = dd * m ^ Integer.rotateRight(m, acc & 31);
                // Groups as jc ^ (((seed + jc) * 225) - (jc ^ round)), since * and - both bind
                // tighter than ^.
                dd = jc ^ (seed + jc) * 225 - (jc ^ round);
            }
            int folded = m ^ acc + dd;
            // Signed comparison with remaining, which is 0 on the last step, so on that step only
            // a negative left side takes the first branch.
            if ((Integer.highestOneBit(dd) ^ folded) < remaining) {
                xs = folded ^ (Integer.highestOneBit(remaining) ^ acc) - (dd >> (seed & 31));
                acc -= (remaining + dd) * 161;
            } else {
                xs = (Integer.reverseBytes(acc) ^ acc) + ((remaining | dd) ^ dd & 5);
            }
            long hi3 = (long) (Integer.rotateLeft(dd, 18) - xs ^ acc);
            out.add((hi3 << 32) ^ (dd & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to an equal number of output bytes; null input gives an empty array.
     * Each output byte is the low byte of a code built from key, seed and every input byte up to
     * that position.
     */
    public byte[] xorBytesA(byte[] in, int key) {
        int acc = key ^ seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b27ea;
        int dd = 4925418;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = acc - (dd + dd) * 989;
            int mixed = t + seed * t;
            // The test can change across the four passes because mixed changes each time the first
            // branch runs.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(xs, mixed & 31) != 14) {
                    mixed -= Integer.rotateLeft(mixed, xs & 31);
                } else {
                    dd = (Integer.highestOneBit(xs) ^ mixed) - (Integer.reverse(seed) ^ mixed);
                }
            }
            // b is sign-extended before Integer.reverseBytes, so a byte of -1 becomes 0xFFFFFFFF
            // while 0x7F becomes 0x7F000000.
            acc = mixed ^ Integer.reverseBytes(b);
            xs -= (dd ^ acc) + Integer.rotateLeft(dd, seed & 31);
            for (int k = 0; k < 2; k++) {
                // Integer.bitCount(k) is 0 and then 1. The first pass compares xs with itself and
                // always takes the first branch; the second compares xs with its lowest bit
                // flipped and takes it when xs is odd.
                if ((Integer.bitCount(k) ^ xs) <= xs) {
                    acc ^= (seed | xs) ^ xs & 0xf0;
                } else {
                    acc = acc - xs + Integer.rotateRight(xs, seed & 31);
                }
            }
            dd = Integer.rotateLeft(dd, seed & 31) ^ acc + dd;
            // The byte cast keeps the low 8 bits of (Integer.rotateLeft(dd, 6) + xs) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(dd, 6) + xs ^ acc);
        }
        return out;
    }

    /**
     * Same contract as indexOfMatchA: returns the last index among the first 32 whose derived code
     * equals target, else -1. The start state uses the bit-reversed acc here.
     */
    public int indexOfMatchB(int[] data, int target) {
        int acc = seed ^ target;
        int xs = Integer.reverse(acc) ^ 0x04b28f3;
        int dd = 4925683;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int xsShift = xs & 31;
            // Groups as dd ^ (acc >>> xsShift). rot picks the mode, and in mode 2 it is rewritten
            // before the rotation below.
            int rot = dd ^ acc >>> xsShift;
            int vShift = v & 31;
            int mode = Integer.rotateRight(rot, vShift) & 3;
            if (mode == 0) {
                xs = ((rot | rot) ^ rot & 0x3a0) - (xs >> (acc & 31));
            } else if (mode == 1) {
                acc -= acc + v + (rot >>> xsShift);
            } else if (mode == 2) {
                rot -= acc * v + xs * v;
            } else {
                acc = (rot | rot) ^ (rot & 0x180);
            }
            int rotated = Integer.rotateLeft(rot, seed & 31);
            int h = rotated ^ (rotated + acc) * 983;
            // Signed test, so every negative rotated acc takes the first branch.
            if (Integer.rotateLeft(acc, xs & 31) < 21) {
                int seedNow = seed;
                acc += (acc ^ seedNow) - (h << (h & 31));
                dd = Integer.rotateRight(acc, seedNow & 31) + (Integer.bitCount(seed) ^ acc);
            } else {
                dd = h - (v * xs + acc * acc);
            }
            xs += Integer.rotateLeft(xs, vShift) ^ (Integer.lowestOneBit(acc) ^ dd);
            if ((Integer.rotateLeft(dd, 8) + xs ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits one printable character per input character, for at most 64 characters, reading the
     * kept prefix from its end back to its start. For "abc" the order is c, b, a, and for a
     * 100-character string processing starts at index 63. Null gives an empty string. Each code is
     * the low six bits of the state plus 32, so output lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(String in) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2654;
        int dd = 4925012;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            // Four rounds with round = 3 down to 0; round changes only the shift amount in the
            // else branch.
            for (int round = 3; round >= 0; round--) {
                if (((acc | xs) ^ (acc & 0x3a5)) <= xs) {
                    xs = Integer.rotateLeft(xs, ch & 31) + (xs ^ xs);
                } else {
                    dd -= acc - seed - (xs << (round & 31));
                }
            }
            int seedNow = seed;
            acc -= dd * seedNow;
            dd ^= dd - acc + (acc >>> (ch & 31));
            xs = xs * xs ^ (Integer.highestOneBit(seedNow) ^ dd);
            int seedAgain = seed;
            int mode = (dd - seedAgain) & 3;
            if (mode == 0) {
                xs ^= xs - dd;
            } else if (mode == 1) {
                xs = xs - xs;
            } else if (mode == 2) {
                acc = xs - xs ^ (seedAgain + dd) * 891;
            } else {
                acc = acc - (Integer.rotateLeft(acc, xs & 31) - (dd >> (acc & 31)));
            }
            // & 0x3f gives 0..63, so a code of 0 yields ' ' and 33 yields 'A' (65).
            int outCode = ((Integer.rotateLeft(dd, 16) ^ acc ^ xs) & 0x3f) + 32;
            out.append((char) outCode);
        }
        return out.toString();
    }

    /**
     * Same contract as mixMapKeysA. Here the key's hash sets a rotate amount in the first mix and
     * an OR term in the acc update.
     */
    public Map<String, String> mixMapKeysC(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b27fc;
        int dd = 4925436;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            int accShift = acc & 31;
            // Shift binds tighter than ^, so this is dd ^ ((acc << accShift) ^
            // Integer.rotateRight(xs, h & 31)).
            int mixed = dd ^ (acc << accShift ^ Integer.rotateRight(xs, h & 31));
            // accShift stays fixed across the four passes while xs changes, so each pass rotates
            // mixed by the same amount but subtracts a different term.
            for (int i = 0; i < 4; i++) {
                xs += mixed - mixed - (mixed >>> (xs & 31));
                mixed = Integer.rotateLeft(mixed, accShift) - (Integer.reverse(acc) ^ xs);
            }
            dd = mixed + xs * xs;
            acc += ((h | dd) ^ dd & 0x13e) + (dd + dd);
            int finalKey = (Integer.rotateLeft(dd, 21) + xs) ^ acc;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Same contract as the other index searches: the last of the first 32 indexes whose code
     * equals target, or -1.
     */
    public int indexOfMatchC(int[] data, int target) {
        int acc = seed ^ target;
        int xs = Integer.bitCount(acc) ^ 0x04b25dd;
        int dd = 4924893;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc = acc - ((acc + acc) * 233 - (xs >>> (xs & 31)));
            for (int j = 0; j < 4; j++) {
                dd = acc - dd + (Integer.reverseBytes(seed) ^ acc);
            }
            // k counts 4 down to 1. xs changes only in the else branch, so while the first branch
            // runs, the test is re-evaluated against the acc it just changed.
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(xs) ^ acc) != 5) {
                    acc ^= Integer.rotateLeft(dd, dd & 31);
                } else {
                    xs = dd >>> (xs & 31) ^ (xs ^ k);
                }
            }
            // Groups as dd ^= (dd - v) + (acc ^ dd); the element's value enters the state only
            // here.
            dd ^= dd - v + (acc ^ dd);
            xs = xs + (Integer.rotateLeft(xs, xs & 31) - (dd - dd));
            if ((Integer.rotateLeft(dd, 12) + xs ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of at most 32 ints to one int. State carries across elements, so out[i] depends on
     * in[0..i], and equal inputs at different positions can give different outputs.
     */
    public int[] transformIntsA(int[] in) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b26a3;
        int dd = 4925091;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = acc ^ (Integer.lowestOneBit(acc) ^ xs ^ (Integer.reverseBytes(seed) ^ xs));
            int t = xs - ((h << (xs & 31)) + (Integer.reverseBytes(xs) ^ dd));
            for (int round = 2; round >= 0; round--) {
                // Only v & 31 is used here, so values that differ by a multiple of 32 shift t the
                // same way.
                dd -= t << (v & 31);
                h -= h - seed + (h + round);
            }
            acc = h + (t * h ^ t + h);
            xs = (t + acc) * 801;
            Integer.rotateRight(dd, seed & 31);
            for (int k = 0; k < 3; k++) {
                xs = (acc + acc) * 137 + Integer.rotateRight(dd, acc & 31);
            }
            // Groups as (Integer.rotateLeft(dd, 23) - xs) ^ acc.
            out[i] = Integer.rotateLeft(dd, 23) - xs ^ acc;
        }
        return out;
    }

    /**
     * Seven weighted slots for the first 64 characters. Each character adds (xs & 3) + 1 to the
     * slot picked by its code mod 7. Null or empty input gives seven zeros.
     */
    public int[] charBuckets7(String s) {
        int acc = seed;
        int xs = Integer.reverse(acc) ^ 0x04b25c0;
        int dd = 4924864;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc += (dd + c) * 419;
            int hh = dd + ((acc ^ dd) - (dd + dd) * 737);
            // Groups as ((hh | c) ^ (hh & 0x2e1)) & 3.
            int mode = ((hh | c) ^ hh & 0x2e1) & 3;
            if (mode == 0) {
                xs -= Integer.rotateLeft(hh, xs & 31);
            } else if (mode == 1) {
                acc += Integer.rotateRight(acc, c & 31);
            } else if (mode == 2) {
                acc = hh + c - Integer.rotateRight(acc, c & 31);
            } else if (mode == 3) {
                hh = seed ^ acc ^ acc - c;
            } else {
                hh -= acc - hh + (Integer.highestOneBit(xs) ^ xs);
            }
            dd = hh + Integer.rotateLeft(hh, acc & 31);
            // Clearing the sign bit keeps the index in 0..6; a masked code of 20 selects slot 6.
            int idx = ((Integer.rotateLeft(dd, 25) - xs ^ acc) & 0x7fffffff) % 7;
            buckets[idx] = buckets[idx] + ((xs & 3) + 1);
        }
        return buckets;
    }

    /**
     * Running sums in the style of cumulativeLongs: out[i] is the wrapping long sum of the packed
     * values for elements 0..i. At most 32 elements are read; null gives an empty array.
     */
    public long[] prefixLongs(int[] values) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b26fa;
        int dd = 4925178;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long written = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = dd + (acc * v - (acc << (xs & 31)));
            int vShift = v & 31;
            dd = t ^ t >> vShift;
            int u;
            // acc * acc can wrap to a negative number, so even a large acc can take the else
            // branch.
            if (acc * acc > v) {
                dd -= (dd + xs) * 955 - (dd - v);
                u = acc ^ Integer.bitCount(seed);
            } else {
                u = dd + xs;
            }
            for (int k = 4; k > 0; k--) {
                if ((u ^ k) < k) {
                    u ^= Integer.reverseBytes(v) ^ u;
                } else {
                    dd = xs - seed ^ (u + xs) * 155;
                }
            }
            // Groups as u ^ (((v | xs) ^ (xs & 0x1c2)) ^ (dd >> vShift)), since >> binds tighter
            // than &, and & tighter than ^.
            acc = u ^ ((v | xs) ^ xs & 0x1c2 ^ dd >> vShift);
            xs += ((acc | xs) ^ acc & 0x194) - (Integer.reverse(xs) ^ acc);
            written += ((long) (Integer.rotateLeft(dd, 9) ^ acc ^ xs) << 32) ^ (dd & 0xffffffffL);
            out[i] = written;
        }
        return out;
    }

    /**
     * One-shot mix of a single int with seed, with no loop. The value enters through the start
     * state, the OR with a fixed constant, its bit count and its low five bits as a rotate amount.
     */
    public int mixIntA(int v) {
        int acc = seed ^ v;
        int xs = Integer.reverse(acc) ^ 0x04b2715;
        int dd = ((0x04b2715 | v) ^ 0x104) + (acc + acc) * 687;
        int h = Integer.highestOneBit(seed) ^ dd ^ Integer.bitCount(v) ^ dd - v;
        int m = Integer.rotateRight(h, v & 31) - (xs & 0x279 ^ (xs | h));
        // Groups as ((h | h) ^ (h & 0x2db)) & 3. Mode 0 rewrites h, mode 1 adds bits from dd to m,
        // and modes 2 and 3 add bits from h.
        int mode = ((h | h) ^ h & 0x2db) & 3;
        if (mode != 0) {
            int left;
            int right;
            if (mode != 1) {
                left = v | h;
                right = h & 0x3cc;
            } else {
                left = v | dd;
                right = dd & 0x2eb;
            }
            m += left ^ right;
        } else {
            h ^= (seed ^ m) + dd * m;
        }
        return h ^ m ^ m ^ (h ^ Integer.rotateLeft(dd, 3));
    }

    /**
     * Works like splitChunksA but reads the first 64 characters backwards and appends them in that
     * order, so the pieces hold reversed text. For "abc" the characters arrive as c, b, a, and
     * concatenating the pieces gives "cba". A piece closes when bits 0 and 2 of the code are both
     * zero. Returns an array.
     */
    public String[] splitWords(String s) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b289a;
        int dd = 4925594;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // A new three-element array per character feeds the three subtractions below, in
            // order.
            int[] parts = new int[3];
            int diff = xs - dd;
            int t = acc ^ acc + xs + diff;
            acc = t + ((Integer.highestOneBit(xs) ^ xs) + t * dd);
            xs -= diff;
            parts[0] = xs - seed;
            parts[1] = (dd | acc) ^ dd & 0x236;
            parts[2] = xs ^ acc;
            for (int j = 0; j < 3; j++) {
                dd -= (acc + dd) * 771 + (parts[j] ^ xs);
            }
            b.append(c);
            if (((Integer.rotateLeft(dd, 25) ^ acc ^ xs) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same contract as mixMapKeysA. The key's hash enters only in the mode 3 rewrite of xs, so for
     * other modes an entry's suffix comes from the state carried from earlier entries.
     */
    public Map<String, String> mixMapKeysD(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2790;
        int dd = 4925328;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            // Multiplication binds tighter than &, so the mode is ((dd + xs) * 769) & 3.
            int mode = (dd + xs) * 769 & 3;
            if (mode == 0) {
                xs = (xs + xs) * 863;
            } else if (mode == 1) {
                acc -= xs - seed + Integer.rotateLeft(dd, acc & 31);
            } else if (mode == 2) {
                xs = xs ^ ((seed + acc) * 925);
            } else {
                xs = xs - ((h * xs) + ((acc | xs) ^ (acc & 0x2b7)));
            }
            dd -= ((xs | dd) ^ xs & 0x346) - (dd + acc) * 665;
            for (int i = 0; i < 4; i++) {
                acc = acc - (acc ^ acc);
            }
            // With the default seed xs is shifted left 14 places before being added.
            acc = acc + ((xs << (seed & 31)) + (Integer.reverseBytes(acc) ^ acc)) + (xs * xs + (seed + xs) * 813);
            int finalKey = Integer.rotateLeft(dd, 12) ^ acc ^ xs;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Forward-order pieces like splitChunksA. A piece closes when bits 1 and 2 of the code are
     * both zero (mask 6).
     */
    public List<String> splitChunksB(String s) {
        int acc = seed;
        int xs = Integer.reverse(acc) ^ 0x04b2799;
        int dd = 4925337;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Integer.reverseBytes(c) puts the character's 16 bits in the top half of the int
            // before the XOR with dd.
            dd = dd + (Integer.reverseBytes(c) ^ dd);
            int d = (Integer.reverseBytes(xs) ^ xs) + (xs ^ Integer.bitCount(seed));
            int seedNow = seed;
            int t = acc ^ d + seedNow - d * dd;
            acc = t ^ t - seedNow - (d - seedNow);
            int e = d - (dd * c + (Integer.bitCount(c) ^ d));
            xs = Integer.rotateLeft(dd, 0) - (acc + acc) + e;
            b.append(c);
            if (((Integer.rotateLeft(dd, 30) + xs ^ acc) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Mixes a, b and seed into fold, prod and tail. It then runs Euclid's algorithm on two
     * positive longs built from |a| and |b| and returns their greatest common divisor XORed with a
     * mask from the mixed values.
     */
    public long euclidMixLong(int a, int b) {
        int acc = a ^ b ^ seed;
        int xs = Integer.reverse(acc) ^ 0x04b2886;
        int diff = acc - xs;
        int base = xs + (diff + diff);
        int mixed = base + (base ^ base);
        int branch;
        if (((acc | 0x4b2886) ^ acc & 0xd5) != mixed) {
            Integer.bitCount(a);
            branch = (acc ^ acc) - mixed * mixed;
        } else {
            branch = 4925574 + Integer.rotateLeft(acc, a & 31);
        }
        int fold = mixed + (branch - a);
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(branch, i & 31) != branch) {
                fold = fold ^ Integer.highestOneBit(branch) ^ (Integer.highestOneBit(a) ^ acc);
            } else {
                acc -= branch ^ acc;
            }
        }
        int prod = fold - fold + acc * fold;
        int tail = ((branch | prod) ^ branch & 0x30a) + ((branch | branch) ^ branch & 0x37c) ^ branch;
        // Math.abs on the long avoids overflow for Integer.MIN_VALUE, which becomes 2147483648.
        // Adding the low byte of prod plus 1 makes va at least 1 and adds up to 256 to |a|.
        long va = Math.abs((long) a) + (prod & 0xff) + 1L;
        long vb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Each pass moves (va, vb) to (vb, va % vb) and stops when the new va is 0, returning the
        // previous va. For va = 12 and vb = 8 the pairs are (8, 4), then (4, 0), and 4 is returned
        // before the XOR.
        while (true) {
            long prev = va;
            va = vb;
            if (va == 0L) {
                // The int mask (Integer.rotateLeft(tail, 28) + fold) ^ prod is sign-extended to
                // long, so a negative mask also flips the upper 32 bits of the result.
                return prev ^ (Integer.rotateLeft(tail, 28) + fold ^ prod);
            }
            vb = prev % va;
        }
    }

    /**
     * Same shape as euclidMixLong: a gcd of |a| and |b|, each raised by a mixed low byte plus 1,
     * XORed with a mask from the mixing.
     */
    public long euclidMixA(int a, int b) {
        int acc = a ^ b ^ seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b263b;
        int seedNow = seed;
        // Groups as xs ^ (4924987 + seedNow + (0x4b263b ^ a)), since + binds tighter than ^.
        int dd = xs ^ 4924987 + seedNow + (0x4b263b ^ a);
        int c = 4924987 - (0 - (dd << (seedNow & 31)));
        int mixed = acc + (4924987 + dd ^ (dd ^ 0x4b263b)) + (Integer.rotateLeft(c, c & 31) - (dd + dd));
        int seedAgain = seed;
        int branch;
        // Signed test on a sum that can wrap, so a very large mixed can overflow to a negative
        // value and take the else branch.
        if (mixed + seedAgain > 16) {
            branch = c + (dd * c - Integer.rotateRight(c, a & 31));
        } else {
            branch = c ^ (seedAgain ^ mixed);
        }
        long va2 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long vb2 = Math.abs((long) b) + (branch & 0xff) + 1L;
        while (true) {
            long prev = va2;
            va2 = vb2;
            if (va2 == 0L) {
                // The int mask mixed ^ (Integer.rotateLeft(branch, 7) + dd) is sign-extended
                // before the XOR with the long gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(branch, 7) + dd);
            }
            vb2 = prev % va2;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one state, row by row and left to right, then
     * packs that state into a long. Null rows are skipped and contribute nothing. A null or empty
     * matrix returns the packing of the seed-derived start state.
     */
    public long mixMatrixA(int[][] m) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b28d8;
        int dd = 4925656;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = m[i][j];
                    int mixed = acc - (acc ^ xs ^ (Integer.highestOneBit(xs) ^ acc)) ^ Integer.rotateRight(dd, cell & 31);
                    for (int k = 0; k < 4; k++) {
                        if ((mixed ^ xs) != 4) {
                            xs = (dd + dd) * 231 - Integer.rotateLeft(xs, mixed & 31);
                        } else {
                            dd = dd - seed;
                        }
                    }
                    int t = xs - (seed + dd);
                    acc = mixed ^ dd + mixed;
                    for (int round = 1; round >= 0; round--) {
                        dd ^= (acc + cell) * 253;
                        acc += Integer.reverseBytes(round) ^ acc;
                    }
                    xs = t ^ (dd + t) * 201 + (dd - cell);
                }
            }
        }
        // High half is (Integer.rotateLeft(dd, 21) + xs) ^ acc and low half is dd zero-extended,
        // in the same packing as the list generators.
        return ((long) (Integer.rotateLeft(dd, 21) + xs ^ acc) << 32) ^ (dd & 0xffffffffL);
    }

    /**
     * Same bounds and null handling as mixMatrixA, but each row is visited right to left, so
     * reversing a row can change the result.
     */
    public long mixMatrixB(int[][] m) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2611;
        int dd = 4924945;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // For a row of 5 cells, j = 0 reads index 4 and j = 4 reads index 0; rows
                    // longer than 16 read indexes 15 down to 0.
                    int cell = m[i][cols - 1 - j];
                    int seedNow = seed;
                    int r = dd - (xs + seedNow);
                    if ((seedNow + r) * 67 > acc) {
                        acc = (acc ^ (Integer.lowestOneBit(cell) ^ acc ^ r >>> (r & 31)))
                                - (Integer.rotateRight(xs, seed & 31) ^ (seed ^ xs));
                    } else {
                        xs = xs * r;
                    }
                    // Groups as (acc - (r >>> (r & 31))) ^ (r - cell).
                    acc = acc - (r >>> (r & 31)) ^ r - cell;
                    dd = r + ((xs + r) * 793 ^ acc - seed);
                    xs = xs << (xs & 31);
                }
            }
        }
        return ((long) (Integer.rotateLeft(dd, 21) + xs ^ acc) << 32) ^ (dd & 0xffffffffL);
    }

    /**
     * Derives one code per input for at most 32 inputs, then insertion-sorts the codes. The result
     * holds the sorted codes, not the inputs.
     */
    public int[] sortIntsA(int[] in, boolean asc) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b2908;
        int dd = 4925704;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            dd += (dd + v) * 409 ^ xs + acc;
            int t = xs * seed;
            xs = t ^ (t >> (t & 31)) - ((acc | v) ^ acc & 0x1d);
            for (int j = 0; j < 2; j++) {
                if ((xs >>> (j & 31)) < j) {
                    xs += (acc ^ dd) + (dd ^ v);
                } else {
                    acc += (xs + acc) * 47 ^ Integer.rotateRight(acc, acc & 31);
                }
            }
            out[i] = Integer.rotateLeft(dd, 2) + xs ^ acc;
        }
        // With asc true, entries smaller than key are shifted right, so the array ends up largest
        // first: codes [1, 3] become [3, 1]. With asc false the smallest comes first. The strict
        // comparison stops at an equal value, so equal codes keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = asc ? out[j] < key : out[j] > key;
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, String> mixMapKeysE(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b26a1;
        int dd = 4925089;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            int t = dd - ((dd + dd) * 283 + (acc ^ dd));
            int mixed = t + Integer.rotateRight(t, xs & 31);
            int hShift = h & 31;
            int mode = Integer.rotateRight(acc, hShift) & 3;
            if (mode == 0) {
                acc += Integer.reverseBytes(acc) ^ mixed ^ Integer.rotateRight(xs, hShift);
            } else if (mode == 1) {
                acc = xs << (seed & 31);
            } else if (mode == 2) {
                xs = Integer.lowestOneBit(h) ^ mixed;
                xs ^= seed ^ acc;
            } else if (mode == 3) {
                acc += (xs + xs) * 269 - (xs + acc);
            } else {
                xs ^= Integer.rotateLeft(mixed, acc & 31);
            }
            dd = mixed + (mixed - seed);
            int both = dd | dd;
            acc += (dd & 0x229 ^ both) - (both ^ dd & 0x19b);
            int finalKey = Integer.rotateLeft(dd, 19) ^ acc ^ xs;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Derives one code per input for at most 32 inputs with a four-mode step, then selection-sorts
     * the codes in place.
     */
    public int[] selectSortIntsA(int[] in, boolean asc) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b27a4;
        int dd = 4925348;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            dd = Integer.rotateRight(dd, acc & 31);
            int shifted = xs >>> (xs & 31);
            int t = acc - (shifted - seed * xs);
            int mode = xs * xs & 3;
            if (mode == 0) {
                dd -= v + dd;
            } else if (mode == 1) {
                shifted = ((dd | xs) ^ dd & 0x3ba) + (v + xs);
                t += shifted;
            } else if (mode == 2) {
                t += shifted;
            } else {
                t = dd - v;
            }
            for (int r = 0; r < 4; r++) {
                int u = t + (dd + t + ((seed | t) ^ t & 0x292));
                t = u + ((dd ^ xs) - (dd ^ u));
            }
            acc = t - ((t | t) ^ t & 0xbb);
            out[i] = Integer.rotateLeft(dd, 1) + xs ^ acc;
        }
        // When asc is true, each pass picks the largest remaining code (out[j] > out[best]) and
        // swaps it into position i, so the output is descending; when false it is ascending. On
        // ties the earliest candidate stays best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * One-shot fold of a, b and seed. It runs three conditional rounds, then four multiply-add
     * rounds on t, and finally mixes a into the last term.
     */
    public int mixPairB(int a, int b) {
        int acc = b ^ a ^ seed;
        Integer.reverseBytes(acc);
        int sum = acc + a;
        int mixed = sum - (acc - a - ((sum | acc) ^ sum & 0x347));
        for (int round = 2; round >= 0; round--) {
            if ((Integer.lowestOneBit(4925656) ^ mixed) >= 7) {
                acc += seed + mixed;
            } else {
                mixed += 0x4b28d8 ^ acc ^ Integer.rotateRight(4925656, round & 31);
            }
        }
        int t = acc - mixed + (acc + 4925656) * 787;
        Integer.highestOneBit(t);
        // Four rounds, each adding (seed + t) * 171 with wrap-around, so t stays a deterministic
        // function of acc, mixed and seed.
        for (int j = 0; j < 4; j++) {
            t += (seed + t) * 171;
        }
        int u = t - Integer.rotateLeft(4925656, 24) - ((a | acc) ^ acc & 0x2de);
        return Integer.rotateLeft(4925656, 23) - u ^ acc;
    }

    /**
     * Groups at most 32 values into up to 16 lists keyed 0..15. Each list holds v ^ xs rather than
     * the original value. Keys appear in order of first use, slots never chosen are absent, and
     * null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int acc = seed;
        int xs = Integer.reverseBytes(acc) ^ 0x04b26d2;
        int dd = 4925138;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.rotateRight(acc, xs & 31);
            // xs is rebuilt from dd and the current value, so its previous value is not carried
            // into this step.
            xs = dd - dd + (dd + v) * 685;
            int zero = xs - xs;
            acc = ((seed | xs) ^ xs & 0x93) + zero;
            // Subtraction binds tighter than &, so the mode is (acc - dd) & 3.
            int mode = acc - dd & 3;
            if (mode == 0) {
                acc = dd * xs ^ acc;
            } else if (mode == 1) {
                dd += zero ^ xs * v;
            } else if (mode == 2) {
                acc -= (xs ^ v) + ((xs | xs) ^ xs & 0x305);
            } else {
                dd += acc + xs;
            }
            // Clearing the sign bit before % 16 keeps the key in 0..15.
            int bucket = ((Integer.rotateLeft(dd, 19) ^ acc ^ xs) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // The stored number is v XORed with this step's xs, so equal inputs at different
            // positions can be stored as different numbers.
            lst.add(v ^ xs);
        }
        return out;
    }

    /**
     * Same contract as mixMapKeysA. xs is set once from seed and never changes, so only acc
     * carries from one entry to the next.
     */
    public Map<String, String> mixMapKeysF(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = 0x4b2663 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            int[] parts = new int[3];
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            int hShift = h & 31;
            int shifted = acc >> hShift;
            parts[0] = seed ^ shifted;
            parts[1] = xs + xs;
            parts[2] = Integer.rotateLeft(xs, hShift);
            for (int i = 0; i < 3; i++) {
                shifted += (parts[i] | shifted) ^ shifted & 0x383;
            }
            // Groups as acc ^ Integer.reverse(h) ^ (xs - h).
            int mixed = acc ^ Integer.reverse(h) ^ xs - h;
            int t = shifted + ((mixed + mixed) * 97 ^ (shifted ^ h));
            acc = mixed - (((mixed | h) ^ mixed & 0x33d) - (mixed ^ xs));
            int u;
            if ((Integer.lowestOneBit(xs) ^ acc) != xs) {
                acc -= Integer.reverse(h) ^ xs ^ t * acc;
                u = xs + acc;
            } else {
                u = (seed + acc) * 915 + (acc ^ t);
            }
            int seedNow = seed;
            // The rotated argument groups as u ^ ((u >> (seedNow & 31)) - (seedNow ^ u)), a shift
            // of 14 with the default seed, rotated left 6. It is then XORed with acc and xs.
            int finalKey = Integer.rotateLeft(u ^ (u >> (seedNow & 31)) - (seedNow ^ u), 6) ^ acc ^ xs;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Same contract as mixMapKeysA. xs keeps its start value, so acc and dd carry the dependence
     * on earlier entries.
     */
    public Map<String, String> mixMapKeysG(Map<String, String> in, String salt) {
        int acc = seed;
        int xs = Integer.reverse(acc) ^ 0x4b25a5;
        int dd = 4924837;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String kk = String.valueOf(ee.getKey());
            int h = kk.hashCode();
            // & binds tighter than ^, so the subtracted term is (dd | h) ^ (dd & 0x2dd).
            dd = dd ^ ((dd + acc) * 653 - ((dd | h) ^ (dd & 0x2dd)));
            // Groups as (acc ^ (xs - seed - Integer.rotateLeft(acc, h & 31))) ^ ((seed + dd) *
            // 455).
            acc = acc ^ xs - seed - Integer.rotateLeft(acc, h & 31) ^ (seed + dd) * 455;
            Integer.lowestOneBit(dd);
            Integer.rotateRight(dd, xs & 31);
            Integer.lowestOneBit(h);
            for (int i = 0; i < 3; i++) {
                dd = dd ^ (xs + dd);
            }
            int finalKey = Integer.rotateLeft(dd, 30) ^ acc ^ xs;
            out.put(salt + kk + Integer.toHexString(finalKey), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /**
     * Reversed-order pieces like splitWords. A piece closes when bit 2 of the code is zero, and
     * the result is returned as an array.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        Integer.reverseBytes(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int dd = 4925026;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = dd - (acc * dd ^ acc + acc);
            // xs is local to each character and built from mixed alone, so only acc and dd carry
            // over between characters.
            int xs = Integer.rotateLeft(mixed, mixed & 31) - (mixed * mixed);
            if (((xs | xs) ^ (xs & 0x5e)) < xs) {
                int seedNow = seed;
                acc = acc ^ (mixed ^ seedNow) ^ Integer.reverse(seedNow);
            } else {
                xs -= ((mixed | xs) ^ mixed & 0x371) - Integer.rotateLeft(mixed, c & 31);
            }
            dd = mixed + (seed + mixed + (Integer.bitCount(mixed) ^ acc));
            acc -= dd - dd + (Integer.highestOneBit(seed) ^ acc);
            for (int j = 0; j < 4; j++) {
                xs -= (xs + dd) * 593;
                acc += acc - dd;
            }
            b.append(c);
            int code = (Integer.rotateLeft(dd, 18) ^ acc) ^ xs;
            if ((code & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same count rules as mixLongsA. The index i enters through t = xs * i, which is 0 on the
     * first step.
     */
    public List<Long> mixLongsD(int count) {
        int acc = seed ^ count;
        int xs = Integer.bitCount(acc) ^ 0x04b281b;
        int dd = 4925467;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // round counts 2, 1, 0 and only enters the else branch's added term.
            for (int round = 2; round >= 0; round--) {
                if ((acc ^ dd) < acc) {
                    acc -= (dd >> (xs & 31)) + (acc >>> (acc & 31));
                } else {
                    dd += Integer.rotateLeft(xs, acc & 31) + (acc + round);
                }
            }
            int t = xs * i;
            acc -= Integer.lowestOneBit(acc) ^ t;
            int u = t + ((t + acc) * 861 - (seed + xs) * 761);
            dd = u - u * acc;
            // Groups as xs -= ((xs | i) ^ (xs & 0x1fd)).
            xs -= (xs | i) ^ xs & 0x1fd;
            long code64 = (long) (Integer.rotateLeft(dd, 12) - xs ^ acc);
            code64 = code64 << 32;
            code64 ^= dd & 0xffffffffL;
            out.add(code64);
        }
        return out;
    }

    /**
     * Derives codes as the other sorters do, then selection-sorts with the same direction rule:
     * asc true gives largest first.
     */
    public int[] selectSortIntsB(int[] in, boolean asc) {
        int acc = seed;
        int xs = Integer.reverse(acc) ^ 0x04b2572;
        int dd = 4924786;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            dd -= ((acc | acc) ^ acc & 0x6f) + (xs >>> (dd & 31));
            int t = (Integer.reverse(v) ^ dd) + (xs + acc) * 737;
            xs = t ^ (Integer.reverseBytes(seed) ^ t);
            acc = dd * dd + (dd ^ v);
            int seedNow = seed;
            // With the default seed the left side is acc >>> 14, which lies in 0..262143. The
            // branch is taken whenever dd is below that value, including every negative dd.
            if (acc >>> (seedNow & 31) > dd) {
                int u = acc + (xs >> (v & 31));
                int xsShift = xs & 31;
                // For non-negative u the two shifts agree and the sum is twice u >> xsShift; for
                // negative u they differ in the high bits.
                acc = (u >> xsShift) + (u >>> xsShift);
            } else {
                dd ^= (dd << (dd & 31)) - (Integer.lowestOneBit(seedNow) ^ acc);
            }
            int code = Integer.rotateLeft(dd, 12) ^ acc ^ xs;
            out[i] = code;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to bytes, each from state that absorbs k, seed and all earlier bytes;
     * null input gives an empty array.
     */
    public byte[] mixBytesA(byte[] in, int k) {
        int acc = k ^ seed;
        int xs = Integer.bitCount(acc) ^ 0x04b2776;
        int dd = 4925302;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = acc - ((Integer.highestOneBit(dd) ^ acc) - (dd + dd));
            for (int j = 0; j < 2; j++) {
                // Signed comparison; j adds 0 and then 1 to t before comparing with dd.
                if (t + j >= dd) {
                    t += seed + dd - (xs ^ b);
                } else {
                    xs -= (t << (dd & 31)) - (Integer.reverseBytes(j) ^ t);
                }
            }
            for (int round = 1; round >= 0; round--) {
                // The product equals xs only for particular values: with round 0 and xs 0 both
                // sides are 0, so that case takes the else branch.
                if ((xs + round) * 635 != xs) {
                    xs = xs - (seed ^ xs);
                } else {
                    t = t & 0x27e ^ (t | dd) ^ (dd ^ xs);
                }
            }
            dd = dd + t * xs - (b + t);
            acc = t ^ dd + t;
            // The byte cast keeps the low 8 bits of (Integer.rotateLeft(dd, 15) - xs) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(dd, 15) - xs ^ acc);
        }
        return out;
    }

    /**
     * Starts from what a new app.hash78.MixHasher5 returns from mixSingle(v). That is a different
     * class with the same simple name, created on every call. The helper value is then mixed with
     * this instance's seed, and v itself is used only through the helper call.
     */
    public int mixWithHelper(int v) {
        int helped = new app.hash78.MixHasher5().mixSingle(v);
        int xs = seed ^ helped;
        int dd = Integer.reverse(xs) ^ 0x04b283b;
        for (int i = 0; i < 2; i++) {
            if ((0x04b283b ^ dd) < xs) {
                xs += (dd + 4925499) * 593 - (xs ^ xs);
            } else {
                dd = 4925499 >> (dd & 31);
            }
        }
        // acc depends only on seed, so it is the same on every call while seed is unchanged.
        int acc = 0 - (seed ^ 0x04b283b);
        int t = xs - ((helped | 0x04b283b) ^ 0x13);
        int u = t + (0x04b283b ^ t ^ Integer.rotateLeft(acc, acc & 31));
        // Groups as (Integer.rotateLeft(4925499, 18) - acc) ^ u.
        return Integer.rotateLeft(4925499, 18) - acc ^ u;
    }

    /**
     * Sixteen weighted slots over the first 64 characters, read from the end of the kept prefix
     * backwards. Each character adds (xs & 3) + 1 to one slot. Null or empty input gives sixteen
     * zeros.
     */
    public int[] hashBuckets16(String s) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b292a;
        int dd = 4925738;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            xs ^= dd;
            for (int j = 0; j < 3; j++) {
                xs ^= xs * dd - (acc << (xs & 31));
            }
            int t = Integer.highestOneBit(acc) ^ xs;
            int xsShift = xs & 31;
            acc ^= t - Integer.rotateRight(dd, xsShift);
            int u = dd ^ ((xs | dd) ^ xs & 0x35b) + (dd >>> xsShift);
            // Groups as ((u & 0xde) ^ (c | u)) + (xs + xs) * 393; the character enters the state
            // only through c | u.
            dd = (u & 0xde ^ (c | u)) + (xs + xs) * 393;
            int idx = ((Integer.rotateLeft(dd, 20) + xs ^ acc) & 0x7fffffff) % 16;
            buckets[idx] = buckets[idx] + ((xs & 3) + 1);
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to bytes, each derived from key, seed and all bytes so far; null input
     * gives an empty array.
     */
    public byte[] mixBytesB(byte[] in, int key) {
        int acc = key ^ seed;
        int xs = Integer.reverse(acc) ^ 0x04b27e3;
        int dd = 4925411;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int mode = dd - dd & 3;
            if (mode == 0) {
                dd ^= (xs + b) * 865 - (dd << (xs & 31));
            } else if (mode == 1) {
                xs += (acc >> (b & 31)) - ((dd | acc) ^ dd & 0x128);
            } else if (mode == 2) {
                dd ^= (seed | dd) ^ dd & 0x1e2;
            } else if (mode == 3) {
                xs = (xs ^ Integer.bitCount(seed)) - (dd - acc);
            } else {
                dd = (xs | acc) ^ xs & 0x319;
                dd ^= acc ^ b;
            }
            // With the default seed xs is rotated left 14 places before the XOR.
            dd += Integer.reverse(dd) ^ xs ^ Integer.rotateLeft(xs, seed & 31);
            // Groups as (xs - ((xs | acc) ^ (xs & 0x1da))) ^ (Integer.rotateLeft(dd, seed & 31) ^
            // Integer.rotateRight(acc, b & 31)).
            xs = xs - ((xs | acc) ^ (xs & 0x1da)) ^ (Integer.rotateLeft(dd, seed & 31) ^ Integer.rotateRight(acc, b & 31));
            // Each of the four passes folds the byte in again through dd ^ b.
            for (int k = 0; k < 4; k++) {
                int t = dd + (xs - acc ^ (dd ^ b));
                dd = t + (t - acc - (Integer.bitCount(xs) ^ acc));
            }
            int outCode = Integer.rotateLeft(dd, 18);
            outCode = outCode ^ acc ^ xs;
            out[i] = (byte) outCode;
        }
        return out;
    }

    /**
     * Same output contract as scrambleString: one character from ' ' (32) to '_' (95) per input
     * character, for at most 64, read from the end of the prefix backwards, with null treated as
     * empty.
     */
    public String scrambleStringB(String in) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b267f;
        int dd = 4925055;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int t = xs + ((dd ^ xs) - Integer.rotateLeft(dd, ch & 31)) ^ dd;
            xs = t - (dd - t + (t - ch));
            acc -= dd * acc;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(seed) ^ acc) >= dd) {
                    acc -= (seed + acc) * 315 - (acc >>> (xs & 31));
                } else {
                    dd += Integer.bitCount(xs) ^ xs;
                }
            }
            dd += (ch | acc) ^ acc & 0x6c ^ acc * xs;
            for (int k = 0; k < 4; k++) {
                if (dd + k >= xs) {
                    // Groups as (dd + dd) ^ (xs + xs).
                    dd = dd + dd ^ xs + xs;
                } else {
                    int seedNow = seed;
                    xs = (dd + seedNow) * 641 - (Integer.reverse(seedNow) ^ acc);
                }
            }
            int code = ((Integer.rotateLeft(dd, 29) ^ acc ^ xs) & 0x3f) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Maps each of at most 32 ints to one int, with state carried across elements so that out[i]
     * depends on in[0..i].
     */
    public int[] transformIntsB(int[] in) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b26db;
        int dd = 4925147;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Groups as dd ^ ((acc << (dd & 31)) - (dd - v)).
            int t = dd ^ (acc << (dd & 31)) - (dd - v);
            int u = xs + (xs - seed);
            int vShift = v & 31;
            int w;
            if (Integer.rotateLeft(u, vShift) != acc) {
                t ^= u * seed;
                w = t - v;
            } else {
                w = u + (acc - v ^ Integer.rotateRight(acc, seed & 31));
            }
            dd = t + ((w | w) ^ w & 0x37e);
            xs = (w ^ Integer.reverseBytes(acc)) - acc * acc;
            int mode = dd + xs & 3;
            if (mode == 0) {
                acc = ((acc | acc) ^ acc & 0xf1) + (acc ^ Integer.reverseBytes(xs));
            } else if (mode == 1) {
                xs = xs - dd + Integer.rotateLeft(xs, vShift);
            } else if (mode == 2) {
                xs += (v + acc) * 927 - (dd >>> (xs & 31));
            } else {
                dd -= Integer.rotateRight(dd, xs & 31) ^ (xs ^ acc);
            }
            // Groups as (Integer.rotateLeft(dd, 6) + xs) ^ acc.
            out[i] = Integer.rotateLeft(dd, 6) + xs ^ acc;
        }
        return out;
    }

    /**
     * Derives codes, then selection-sorts them with the same direction rule as selectSortIntsA:
     * asc true gives largest first.
     */
    public int[] sortIntsB(int[] in, boolean asc) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int dd = 4925018;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = dd + (dd + acc ^ acc * dd);
            int u = t - (seed ^ t);
            int w = u + v;
            dd = u ^ acc + u - (Integer.reverseBytes(v) ^ u);
            for (int j = 4; j > 0; j--) {
                // Signed test on a wrapping product; w = 0 satisfies it because 0 <= 0.
                if ((w + w) * 891 <= w) {
                    w -= (Integer.reverseBytes(w) ^ w) + (dd >> (seed & 31));
                } else {
                    dd += (acc | j) ^ acc & 0xf3 ^ seed * w;
                }
            }
            out[i] = Integer.rotateLeft(dd, 16) + w ^ acc;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (k + 1) / (|xs| + 1), where k is a 7-bit code, so
     * the numerator is 1..128 and the denominator is at least 1. The factor is positive, so signs
     * are kept, zero stays zero, NaN stays NaN and infinities stay infinite. The state never reads
     * the input values, so the factor at each position depends only on seed and the position.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int xs = Integer.bitCount(acc) ^ 0x04b2811;
        int dd = 4925457;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            for (int round = 2; round >= 0; round--) {
                if (seed * xs == 29) {
                    acc ^= xs - dd;
                } else {
                    dd ^= Integer.highestOneBit(round) ^ dd;
                }
            }
            int[] parts = new int[4];
            int seedNow = seed;
            dd -= dd - seedNow;
            xs = seedNow + acc;
            parts[0] = xs ^ dd;
            parts[1] = (acc + xs) * 799;
            parts[2] = Integer.highestOneBit(acc) ^ dd;
            parts[3] = Integer.reverseBytes(dd) ^ acc;
            for (int j = 0; j < 4; j++) {
                acc = Integer.rotateLeft(dd, parts[j] & 31);
            }
            acc ^= (dd + acc) * 509;
            // Casting xs to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of leaving it negative.
            out[i] = in[i] * (((Integer.rotateLeft(dd, 28) ^ acc ^ xs) & 0x7f) + 1.0) / (Math.abs((double) xs) + 1.0);
        }
        return out;
    }

    /**
     * One-shot mix of a single int with seed. A mode from the rotated xs picks which of t, dd or
     * xs is rewritten before the final fold.
     */
    public int mixIntB(int v) {
        int acc = seed ^ v;
        int xs = Integer.reverseBytes(acc) ^ 0x4b26f2;
        int dd = 4925170;
        int t = acc - (acc ^ 0x4b26f2);
        int mode = Integer.rotateRight(xs, v & 31) & 3;
        if (mode == 0) {
            t -= Integer.bitCount(t) ^ 0x4b26f2;
        } else if (mode == 1) {
            dd = 4925170 + ((4925170 + t) * 145 + (seed + 4925170) * 373);
        } else if (mode == 2) {
            dd = 4925170 - ((xs >> 18) - (seed + 4925170) * 511);
        } else if (mode == 3) {
            int seedNow = seed;
            xs ^= (4925170 + seedNow) * 721 - (xs - seedNow);
        } else {
            t += (seed | xs) ^ xs & 0x335;
        }
        int u = xs + (t - xs - (xs ^ t));
        // Groups as ((t * t) ^ t) ^ (Integer.rotateLeft(dd, 12) - u).
        return t * t ^ t ^ Integer.rotateLeft(dd, 12) - u;
    }

    /**
     * Counts up to 32 strings by a tag of the trimmed text plus a hex suffix from 0 to 1f. The
     * suffix comes from state that never reads the strings, so it depends only on seed and
     * position. The same string at two positions is counted together only when their suffixes
     * match. Null entries count as the empty string plus a suffix, and tags keep first-occurrence
     * order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int acc = Integer.reverse(seed) ^ 0x4b2733;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String kk = in[i];
            if (kk != null) {
                kk.hashCode();
            }
            acc += Integer.rotateLeft(4925235, acc & 31);
            for (int k = 3; k > 0; k--) {
                acc += 4925235 - k;
            }
            int t = (acc ^ 0x4b2733) + (Integer.reverseBytes(4925235) ^ acc);
            String raw = in[i];
            // The suffix is one or two hex characters (5 gives "5", 26 gives "1a"), so text and
            // suffix can run together: "a" with "1a" and "a1" with "a" both give "a1a" and share
            // one count.
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((t ^ Integer.rotateLeft(4925235, 9) ^ acc) & 0x1f);
            Integer prev = out.get(tag);
            int cnt = (prev == null) ? 1 : (prev + 1);
            out.put(tag, cnt);
        }
        return out;
    }

    /**
     * Forward-order pieces of the first 64 characters. A piece closes when bits 0 and 1 of the
     * final code are both zero, and the unfinished tail is added at the end.
     */
    public List<String> splitChunksC(String s) {
        int acc = Integer.reverseBytes(seed) ^ 0x04b28ab;
        int dd = 4925611;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int hh = 0;
            for (int k = 3; k > 0; k--) {
                hh = (acc >> (ch & 31)) ^ Integer.rotateRight(acc, seed & 31);
            }
            acc -= hh - dd;
            int mixed = hh - (Integer.reverse(acc) ^ dd);
            for (int k = 2; k > 0; k--) {
                Integer.rotateRight(acc, seed & 31);
                int seedNow = seed;
                mixed = (dd ^ seedNow) + (seedNow ^ dd);
            }
            // dd gains a rotation of itself by acc's low five bits, so acc sets how far dd is
            // rotated for the next character.
            dd = dd - ((acc - acc) - Integer.rotateRight(dd, acc & 31));
            b.append(ch);
            int code = (Integer.rotateLeft(dd, 3) + acc);
            code = mixed ^ code;
            if ((code & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Same count rules as mixLongsA; the index i is added directly into acc on each step.
     */
    public List<Long> mixLongsE(int count) {
        int acc = seed ^ count;
        int xs = Integer.reverse(acc) ^ 0x4b2915;
        int dd = 4925717;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int sum = acc + xs;
            xs -= (dd + seed) * 199;
            // XORing with its highest set bit clears that bit: 0b1011 becomes 0b0011, a negative
            // xs loses its sign bit, and 0 stays 0.
            dd = Integer.highestOneBit(xs) ^ xs;
            acc = sum + i + Integer.rotateRight(dd, seed & 31);
            for (int j = 0; j < 2; j++) {
                dd = xs - seed - (Integer.rotateRight(xs, acc & 31) - ((seed | acc) ^ (acc & 0x164)));
            }
            long code64 = (long) (Integer.rotateLeft(dd, 15) - xs ^ acc) << 32;
            code64 = code64 ^ (dd & 0xffffffffL);
            out.add(code64);
        }
        return out;
    }

    public byte[] mixBytesC(byte[] in, int k) {
        int acc = k ^ seed;
        int xs = Integer.reverse(acc) ^ 0x04b2790;
        int dd = 4925328;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is sign-extended before the mask, so a byte of -1 gives 31.
            int bb = b & 31;
            int t = xs + (Integer.rotateRight(acc, bb) - (acc + acc));
            dd += seed + t;
            for (int j = 0; j < 3; j++) {
                dd = (t << (dd & 31)) + dd * t;
            }
            int ee = t ^ ((acc | b) ^ acc & 0x142) + (dd >> bb);
            int seedNow = seed;
            acc -= (dd | seedNow) ^ dd & 0x54;
            xs = ee - (ee << (seedNow & 31));
            for (int j = 0; j < 2; j++) {
                // Groups as (dd >> (dd & 31)) > xs, a signed comparison on an arithmetic shift.
                if (dd >> (dd & 31) > xs) {
                    dd -= Integer.lowestOneBit(b) ^ dd ^ seed * acc;
                } else {
                    dd ^= (Integer.lowestOneBit(seed) ^ acc) + dd * acc;
                }
            }
            int code = Integer.rotateLeft(dd, 1);
            // Groups as (code - xs) ^ acc; the byte cast below keeps only the low 8 bits.
            code = code - xs ^ acc;
            out[i] = (byte) code;
        }
        return out;
    }
}
