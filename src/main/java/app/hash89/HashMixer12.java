/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, string maps
 * and int matrices into scrambled values, hashes, chunk lists, bucket maps, sorted arrays or
 * matching indexes, all keyed by the public seed field. Each method starts from seed, a constant
 * of its own and its argument, then carries a few local ints (mostly acc, mix and state) from one
 * element to the next. No method writes seed or any other field, so calls may come in any order,
 * and apart from the MixHasher used by hashWithHelper, results depend only on the arguments and
 * seed. Most inputs are capped: arrays at 32 elements, strings at 64 characters, matrices at 16
 * rows of 16 and generated lists at 64 values, while the map copier has no cap. Null arrays,
 * strings and maps count as empty, int overflow wraps silently, and shift and rotate distances are
 * masked with 0x1f to stay in 0..31.
 */
package app.hash89;

import app.hash21.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {

    /**
     * Read by every method below and assigned by none of them, so equal seeds give equal results
     * and setting a new value changes all later outputs.
     */
    public int seed = 123134;
    public final long baseKey;

    public HashMixer12() {
        baseKey = 753624923L;
    }

    /**
     * Scrambles one int under seed: a test picks how branch is derived, four parts are then
     * subtracted from acc in turn, and the result combines a rotated constant with scaled and acc.
     * Nothing outlives the call.
     */
    public int scramble(int value) {
        int mixed = seed ^ value;
        int folded = Integer.bitCount(mixed) ^ 0x2ceb69a6;
        int spread = mixed ^ (Integer.lowestOneBit(mixed) ^ folded);
        int branch;
        // & binds tighter than ^, so only the bits of folded inside the 0x3b8 mask reach the XOR;
        // the whole result must equal one fixed int, and every other value takes the else branch.
        if (((folded | value) ^ folded & 0x3b8) == 753625510) {
            int diff = folded - (Integer.bitCount(spread) ^ 0x2ceb69a6);
            // diff - diff cancels, so branch is diff minus diff shifted left by the low five bits
            // of spread; e.g. diff 3 with a shift of 1 gives 3 - 6 = -3.
            branch = diff - (diff - diff + (diff << (spread & 0x1f)));
        } else {
            branch = folded ^ ((spread | folded) ^ spread & 0x326 ^ (Integer.bitCount(seed) ^ folded));
        }
        int[] parts = new int[4];
        // spread ^ spread is zero and >> binds before ^, so low is spread minus (branch >> 6).
        int low = spread - (spread ^ spread ^ branch >> 6);
        int scaled = (branch - (Integer.rotateRight(753625510, branch & 0x1f) - (753625510 - value))) * seed;
        // shift is the low five bits of value, so parts[1] is the constant shifted by 0..31
        // places, and bits pushed past bit 31 are lost.
        int shift = value & 0x1f;
        int acc = low - (Integer.rotateLeft(753625510, shift) - (low + 753625510));
        parts[0] = Integer.highestOneBit(scaled) ^ 0x2ceb69a6;
        parts[1] = 753625510 << shift;
        parts[2] = scaled - value;
        parts[3] = Integer.lowestOneBit(acc) ^ scaled;
        // The scaled terms cancel under wrapping arithmetic, so each pass subtracts the constant
        // plus parts[idx] from acc.
        for (int idx = 0; idx < 4; idx++) {
            acc -= 753625510 - scaled + (parts[idx] + scaled);
        }
        // - binds tighter than ^, so the result is (rotated constant minus scaled) XOR acc.
        return Integer.rotateLeft(753625510, 9) - scaled ^ acc;
    }

    /**
     * Maps each of the first 32 elements to a derived int, carrying acc and mix forward, then
     * sorts those derived values; the returned array keeps no link to input positions, and the
     * input array is not written.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int rev = Integer.reverseBytes(seed);
        int acc = 753625379;
        int mix = rev ^ 0x2ceb6923;
        // A 40-element array yields a 32-element result built from indexes 0..31; null yields an
        // empty array.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int step = (Integer.reverse(val) ^ acc) + mix * val + acc;
            mix -= step + acc + (step ^ seed);
            int twice = mix + mix;
            // If the first round takes the acc branch, mix is unchanged and the second round takes
            // that branch again; only the mix branch can switch the outcome.
            for (int round = 0; round < 2; round++) {
                // & binds before ^, so only the bits of mix inside 0x34d are XORed into (seed |
                // mix) before the signed comparison with mix.
                if (((seed | mix) ^ mix & 0x34d) >= mix) {
                    acc += (acc + val) * 149;
                } else {
                    mix += Integer.rotateLeft(mix, twice & 0x1f) ^ (Integer.lowestOneBit(twice) ^ acc);
                }
            }
            r[idx] = Integer.rotateLeft(acc, 10) ^ twice ^ mix;
        }

        // selection sort, descending when desc is set
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < len; scan++) {
                // The strict comparison keeps the earliest of equal values as best, and the swap
                // is a no-op when best stays pos; e.g. ascending [4, 1, 3] becomes [1, 4, 3] after
                // pos 0 and [1, 3, 4] after pos 1.
                boolean better = desc ? r[scan] > r[best] : r[scan] < r[best];
                if (better) {
                    best = scan;
                }
            }
            int tmp = r[pos];
            r[pos] = r[best];
            r[best] = tmp;
        }

        return r;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are pre + original key + a
     * hex suffix derived from seed, the key's hashCode and every entry before it, and whose values
     * are the originals as strings. Null keys and values become the text null via String.valueOf,
     * a null map yields an empty map and a null prefix acts as empty. Because the suffix depends
     * on iteration order, two generated keys that coincide leave only the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> t, String pre) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 753625161;
        int mix = bits ^ 0x2ceb6849;
        Map<String, String> out = new LinkedHashMap<>();
        if (t == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }

        for (Map.Entry<String, String> e : t.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int current = seed;
            int step = acc + (acc - current - (mix - acc));
            acc = step + state ^ current * step;

            // acc does not change inside, so the four rounds equal adding four times (seed + acc)
            // * 121 to mix, wrapping on overflow.
            for (int round = 0; round < 4; round++) {
                mix += (seed + acc) * 121;
            }

            int tail = state ^ (Integer.reverse(acc) ^ mix) - (Integer.bitCount(acc) ^ mix);
            mix += mix + hash;
            // - binds before &, so pick is (tail - hash) & 3, in 0..3, and values 2 and 3 share
            // the default branch.
            int pick = tail - hash & 3;
            switch (pick) {
                case 0:
                    acc += seed * tail;
                    break;
                case 1:
                    tail -= acc - mix;
                    break;
                default:
                    mix = (Integer.reverseBytes(acc) ^ tail) + (tail + acc) * 151;
            }

            state = tail - (mix + mix) * 117;
            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the
            // suffix has 1 to 8 characters; e.g. 255 gives ff and -1 gives ffffffff.
            String col = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state);
            out.put(col, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Sorts the first 32 values into up to twelve buckets chosen by a seed-driven hash, in a
     * TreeMap so bucket keys iterate in ascending order. Each list keeps input order but stores x
     * ^ mix rather than x.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625776;
        int mix = rev ^ 0x2ceb6ab0;
        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int idx = 0; idx < len; idx++) {
            int x = src[idx];
            int step = state - ((acc + mix) * 17 ^ Integer.rotateRight(acc, acc & 0x1f));
            acc ^= Integer.reverseBytes(seed) ^ mix;
            state = step - (acc + x + ((step | x) ^ step & 0x1e5));
            int round = 2;
            // The body runs for round 2 and then round 1; >>> binds tighter than ^, so the
            // difference is shifted unsigned before the XOR.
            do {
                mix = mix - Integer.rotateLeft(acc, x & 0x1f) >>> (state & 0x1f) ^ ((acc | round) ^ acc & 0x247);
            } while (--round > 0);

            for (int pass = 0; pass < 3; pass++) {
                // >> keeps the sign, so a negative state stays negative after the shift; that
                // shifted value is XORed with (mix + x) * 269 before being added.
                state += state >> (state & 0x1f) ^ (mix + x) * 269;
                mix -= Integer.highestOneBit(state) ^ state ^ mix + acc;
            }

            mix ^= state + state;
            // Clearing the sign bit before % 12 keeps the key in 0..11; e.g. a hash of -5 masks to
            // 2147483643, giving bucket 3, where -5 % 12 would give -5.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 12;
            // Lists are made on a bucket's first value, so only buckets that received something
            // appear and no list is empty.
            List<Integer> bl = res.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                res.put(bucket, bl);
            }

            bl.add(x ^ mix);
        }

        return res;
    }

    /**
     * Returns up to 64 longs derived from seed and n, with n clamped to 0..64; e.g. n = -3 gives
     * an empty list and n = 100 gives 64 values. n also sets the starting value of mixed, so the
     * first five values for n = 6 need not match those for n = 5.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int rev = Integer.reverseBytes(mixed);
        int acc = 753624948;
        int mix = rev ^ 0x2ceb6774;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int x = 0; x < count; x++) {
            // & and + bind before ^, so step is acc plus ((mix | x) XOR (mix & 0x267) XOR (mix +
            // acc)).
            int step = acc + ((mix | x) ^ mix & 0x267 ^ mix + acc);
            int shift = mix & 0x1f;
            // step | step is just step; folded subtracts step shifted unsigned by the low five
            // bits of mix.
            int folded = ((step | step) ^ step & 0x306) - (step >>> shift);
            int tmp = mixed - ((Integer.reverse(seed) ^ mix) - Integer.rotateLeft(folded, folded & 0x1f));
            mixed = tmp - (Integer.rotateLeft(tmp, tmp & 0x1f) ^ (mix ^ folded));
            acc = (seed ^ folded) + (folded - mix) ^ folded;

            int rounds = 1;
            // rounds-- > 0 tests before decrementing, so the body runs exactly once.
            while (rounds-- > 0) {
                int t = acc + ((mixed << shift) + (seed + mix));
                acc = t ^ (Integer.bitCount(t) ^ t) + seed * t;
            }

            // Packs two ints into one long: the high 32 bits hold the mixed result and the low 32
            // bits hold acc read as unsigned; the 0xffffffffL mask stops a negative acc such as -1
            // from sign-extending to -1L and inverting the high half under the XOR.
            long val = (long) (Integer.rotateLeft(acc, 1) - mix ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(val);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int in a new array of the same length, with
     * state, acc and mix carried from one element to the next, so each output also depends on
     * earlier inputs.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625268;
        int mix = rev ^ 0x2ceb68b4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = arr[idx];
            int step = mix + val + ((mix + acc) * 429 ^ (state + acc) * 5);
            state -= step - state;
            // pick depends only on acc, doubled, scaled and masked to 0..3; values 2 and 3 share
            // the default branch.
            int pick = (acc + acc) * 847 & 3;
            switch (pick) {
                case 0:
                    step -= state * acc;
                    break;
                case 1:
                    state = (state ^ step) + (Integer.reverse(acc) ^ step);
                    break;
                default:
                    step ^= state * acc - Integer.rotateRight(step, state & 0x1f);
            }

            for (int round = 0; round < 3; round++) {
                acc = step ^ state;
            }

            mix = step ^ acc - step;
            // - binds tighter than ^: the output is (rotated acc minus mix) XOR state.
            out[idx] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int, with state, acc and mix carried forward.
     * val enters through its low five bits as a shift count, and in full only when pick is 1, so
     * inputs equal in their low five bits give equal outputs as long as pick avoids 1.
     */
    public int[] foldIntArray(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625304;
        int mix = rev ^ 0x2ceb68d8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; ++idx) {
            int val = arr[idx];
            int current = seed;
            int step = acc - (acc ^ current);
            int shift = val & 0x1f;
            int t = step - (mix * current + (step >>> shift));
            acc = t ^ (Integer.highestOneBit(current) ^ t) + (Integer.reverseBytes(t) ^ state);

            // pick XORs state with its byte-reversed copy and keeps two bits; values 2 and 3 both
            // take the default branch.
            int pick = (Integer.reverseBytes(state) ^ state) & 3;
            switch (pick) {
                case 0:
                    state -= Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 1:
                    acc = (acc >>> (state & 0x1f)) + ((val | state) ^ state & 0x98);
                    break;
                default:
                    state -= (state >> shift) - ((state | acc) ^ state & 0x2d);
            }

            out[idx] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }

        return out;
    }

    /**
     * Scans the first 32 candidates and returns the index of the last one whose derived value
     * equals target, or -1 for no match or a null or empty array. acc, mix and mixed carry over
     * between candidates, so a match depends on position and on earlier candidates, not just on a
     * candidate's own value.
     */
    public int locateMatch(int[] cand, int target) {
        int mixed = seed ^ target;
        int rev = Integer.reverseBytes(mixed);
        int acc = 753625154;
        int mix = rev ^ 0x2ceb6842;
        int len = cand == null ? 0 : Math.min(cand.length, 32);
        int winner = -1;

        for (int idx = 0; idx < len; ++idx) {
            int val = cand[idx];
            int base = mix + (acc << (mixed & 0x1f));
            int round = 3;
            // Three rounds with round = 3, 2, 1; base stays fixed while mixed and acc change.
            do {
                mixed -= Integer.highestOneBit(mixed) ^ acc ^ acc >> (seed & 0x1f);
                acc = acc - round ^ (base + round) * 937;
            } while (--round > 0);

            mix = base ^ (acc ^ mixed ^ Integer.rotateRight(acc, val & 0x1f));
            acc -= val ^ acc;
            // A later match overwrites an earlier one instead of ending the loop, which is why the
            // last matching index is returned.
            if ((Integer.rotateLeft(acc, 2) - mix ^ mixed) == target) {
                winner = idx;
            }
        }

        return winner;
    }

    /**
     * Hashes up to 64 characters of s under a seed argument that shadows the field; the field is
     * reached as this.seed, and the two are XORed at the start. A null string hashes as an empty
     * one, whose result depends only on the two seeds.
     */
    public int hashString(String s, int seed) {
        int mixed = seed ^ this.seed;
        int rev = Integer.reverseBytes(mixed);
        int acc = 753625723;
        int mix = rev ^ 0x2ceb6a7b;
        if (s == null) {
            s = "";
        }

        // For a 100-character string len is 64, so characters 63 down to 0 are hashed and 64..99
        // are ignored.
        int len = Math.min(s.length(), 64);
        // walks the string from its last character to its first
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = mixed ^ (Integer.highestOneBit(this.seed) ^ mix);
            // mix - mix is zero and binds before ^, so u is t + (t + ch), i.e. 2t + ch.
            int u = t + (mix - mix ^ t + ch);
            int shift = acc & 0x1f;
            mixed = u + ((acc | u) ^ acc & 0xe2 ^ Integer.rotateLeft(acc, shift));
            // When the rotated mixed differs from acc, mix is reset from acc and mixed; only on
            // equality does the character fold into mixed a second time.
            if (Integer.rotateRight(mixed, shift) != acc) {
                Integer.rotateLeft(acc, this.seed & 0x1f);
                mix = acc ^ mixed;
            } else {
                mixed += (ch + acc) * 155;
            }

            // pick is (acc * mix) & 3: 0 subtracts this.seed ^ mixed, 1 subtracts the masked
            // OR/XOR term, and 2 or 3 subtract the square of mixed plus a seed term.
            int pick = acc * mix & 3;
            acc -= pick != 0
                    ? pick != 1 ? mixed * mixed + (Integer.highestOneBit(this.seed) ^ acc) : (mixed | acc) ^ mixed & 0x1ed ^ (this.seed + mix) * 131
                    : this.seed ^ mixed;
        }

        return Integer.rotateLeft(acc, 27) - mix ^ mixed;
    }

    /**
     * Mixes one int with seed through three conditional rounds and a final rotate; in is XORed
     * with seed and also used directly as a multiplier, so in = 0 leaves acc unchanged in that
     * branch and in = 1 sets it to 0.
     */
    public int mixValue(int in) {
        int mixed = seed ^ in;
        int acc = 753625520 + (mixed * mixed - Integer.rotateLeft(Integer.reverseBytes(mixed) ^ 0x2ceb69b0, seed & 0x1f));
        int diff = (Integer.reverseBytes(mixed) ^ acc) - ((mixed | acc) ^ mixed & 0x2c4);
        int round = 3;

        do {
            // The counter 3, 2, 1 enters the test through diff | round, so the same diff can take
            // different branches in different rounds.
            if (((diff | round) ^ diff & 0x119) != 9) {
                acc -= acc * in;
            } else {
                diff += Integer.rotateLeft(acc, mixed & 0x1f) - (diff << (seed & 0x1f));
            }
        } while (--round > 0);

        // Precedence groups this as the rotated sum minus diff, then XOR mixed.
        return Integer.rotateLeft((seed + acc - (Integer.highestOneBit(mixed) ^ mixed) ^ acc) + ((diff + diff) * 969 - (diff ^ mixed)), 28)
                - diff ^ mixed;
    }

    /**
     * Splits the first 64 characters of txt, in order, into consecutive chunks, so joining the
     * returned list gives that prefix back exactly. Null or empty input returns an empty list, and
     * no chunk is empty.
     */
    public List<String> splitChunks(String txt) {
        int state = seed;
        Integer.reverse(state);
        if (txt == null) {
            txt = "";
        }

        int len = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 753625100;

        for (int idx = 0; idx < len; ++idx) {
            char ch = txt.charAt(idx);

            for (int cnt = 0; cnt < 4; ++cnt) {
                if (((acc | state) ^ acc & 0x2ce) != acc) {
                    Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    state -= state << (seed & 0x1f);
                }
            }

            int current = seed;
            int step = (state >> (state & 0x1f)) * state - state * current;
            state ^= (step | ch) ^ step & 0x14e;
            acc += step * ch;
            cur.append(ch);
            // A cut comes after the current character when the derived value's low three bits are
            // all zero; e.g. 24 (binary 11000) cuts and 25 does not.
            if (((Integer.rotateLeft(acc, 29) - (acc * state - (current + state) * 863) ^ state) & 7) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut form a final chunk; the length check avoids an empty
        // trailing chunk when the last character itself caused a cut.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res;
    }

    /**
     * Splits the first 64 characters of txt, visited from the 64th (or last) back to the first,
     * into chunks that hold characters in visiting order, so joining the array gives the reversed
     * prefix; e.g. abc joins back as cba. Null or empty input gives a zero-length array.
     */
    public String[] tokenize(String txt) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625392;
        int mix = rev ^ 0x2ceb6930;
        if (txt == null) {
            txt = "";
        }

        int len = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int y = 0; y < len; ++y) {
            char ch = txt.charAt(len - 1 - y);
            int current = seed;
            int scaled = (acc + mix) * 65;
            // id is the character's low five bits, used as a rotate distance here and as an
            // unsigned shift of acc below; e.g. 'a' (97) gives 1.
            int id = ch & 0x1f;
            int w = scaled ^ ((scaled | mix) ^ scaled & 0x375) - Integer.rotateLeft(state + ((mix ^ current) - ((current | acc) ^ acc & 0xa)), id);
            state = mix + ch + (mix + mix) * 163;
            // Only a value of exactly 16 for w ^ state takes the first branch; every other value
            // takes the else branch.
            if ((w ^ state) == 16) {
                state -= mix * ch + (mix ^ ch);
                acc = w - ((Integer.reverse(w) ^ w) + (state + mix) * 909);
            } else {
                acc = w ^ ((state | ch) ^ state & 0x30);
            }

            mix ^= (acc >>> id) - (Integer.reverseBytes(mix) ^ acc);
            cur.append(ch);
            // & 6 tests bits 1 and 2 together, so a cut needs both clear; e.g. 9 (binary 1001)
            // cuts while 10 (1010) does not.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. mixed
     * and acc never read the candidates, so the value compared at a position depends only on seed,
     * target and that position, and the candidate enters only the final comparison.
     */
    public int findMatchIndex(int[] a, int target) {
        int mixed = seed ^ target;
        Integer.reverseBytes(mixed);
        int len = a == null ? 0 : Math.min(a.length, 32);
        int pick = -1;
        int acc = 753625613;

        for (int y = 0; y < len; ++y) {
            int cand = a[y];
            int rounds = 1;

            // Runs once: the post-decrement leaves rounds at 0 after the first test.
            while (rounds-- > 0) {
                mixed -= Integer.bitCount(mixed) ^ acc;
            }

            acc = (seed | mixed) ^ mixed & 0x298;
            // & binds before ^ and - before ^: the compared value is mixed XOR (rotated acc minus
            // ((cand | mixed) XOR (mixed & 0x25c))).
            if ((mixed ^ Integer.rotateLeft(acc, 16) - ((cand | mixed) ^ mixed & 0x25c)) == target) {
                pick = y;
            }
        }

        return pick;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor of 1..128 and divided by |mix| +
     * 1, both from a seed-driven hash of the low 32 bits of each value's IEEE bit pattern. Both
     * factor and divisor are positive, so zero stays zero, NaN stays NaN and each element keeps
     * its sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 753625455;
        int mix = bits ^ 0x2ceb696f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int t = 0; t < len; t++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so 1.0 (bits
            // 0x3ff0000000000000) gives raw 0.
            int raw = (int) Double.doubleToLongBits(arr[t]);
            // state - (state + state) is -state under wrap, so step starts as the negation of
            // state.
            int step = state - (state + state);
            int mode = step + step & 3;
            switch (mode) {
                case 0:
                    step += (acc >>> (acc & 0x1f)) - (mix ^ raw);
                    break;
                case 1:
                    step -= mix ^ Integer.lowestOneBit(seed);
                    break;
                case 2:
                    acc ^= step >> (raw & 0x1f);
                    break;
                default:
                    step ^= acc * step - (mix >> (mix & 0x1f));
            }

            mix = acc - raw;
            state = step + (mix + step);
            int z = acc - (state >>> (raw & 0x1f));
            acc = z - ((mix | mix) ^ mix & 0x3d6 ^ (mix ^ z));
            // The masked hash plus 1.0 gives a factor from 1 to 128 and the divisor is at least 1;
            // casting mix to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0. E.g. a masked value of 5 with mix -3 scales an element by 6 / 4 = 1.5.
            out[t] = arr[t] * (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Maps the first 32 ints to derived values carried through state, acc and mix, then
     * insertion-sorts them; the result is a new array of those sorted values, not a permutation of
     * the input.
     */
    public int[] mixThenInsertSort(int[] arr, boolean desc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 753625482;
        int mix = rev ^ 0x2ceb698a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];

        for (int w = 0; w < n; ++w) {
            int val = arr[w];
            int q = 3;

            // Three rounds with q = 3, 2, 1; the rotate distance q & 0x1f is just q.
            do {
                if (Integer.rotateLeft(state, q & 0x1f) <= q) {
                    mix += state - val;
                } else {
                    state += state * acc - (acc + mix);
                }
            } while (--q > 0);

            int step = state + (mix * state ^ ((state | mix) ^ state & 0x1f5));
            // << binds before &, so the case is (step shifted left by mix's low five bits) & 3; a
            // shift of 2 or more clears both low bits and selects case 0.
            switch (step << (mix & 0x1f) & 3) {
                case 0:
                    step = (step & 0x1e8 ^ (step | step)) + (seed + mix) * 925;
                    break;
                case 1:
                    acc = Integer.lowestOneBit(acc) ^ mix;
                    break;
                case 2:
                    mix ^= acc ^ step;
                    break;
                case 3:
                    acc += acc >> (val & 0x1f);
                    break;
                default:
                    mix += step >>> (step & 0x1f);
            }

            // acc ^ acc is zero, so the last term is just mix rotated right by its own low five
            // bits.
            state = step + ((Integer.reverse(val) ^ step) - (step << (val & 0x1f))) - ((acc ^ acc) + Integer.rotateRight(mix, mix & 0x1f));
            mix -= (state ^ mix) + (val + mix) * 9;
            r[w] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }

        // insertion sort, descending when desc is set
        for (int w = 1; w < n; ++w) {
            int m = r[w];
            int a2 = w - 1;

            // Ascending shifts every earlier element greater than m one slot right, so equal
            // values keep their order; e.g. [5, 2, 7] becomes [2, 5, 7] when w = 1 moves 5 right
            // and drops 2 into slot 0.
            while (a2 >= 0 && (desc ? r[a2] < m : r[a2] > m)) {
                r[a2 + 1] = r[a2];
                --a2;
            }

            r[a2 + 1] = m;
        }

        return r;
    }

    /**
     * Maps the first 32 ints to derived values and insertion-sorts them into a new array,
     * following its own per-element derivation from a separate starting constant.
     */
    public int[] mixThenInsertSortCopy(int[] arr, boolean desc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 753625816;
        int mix = rev ^ 0x2ceb6ad8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];

        for (int w = 0; w < n; ++w) {
            int val = arr[w];
            int step = mix + (Integer.rotateRight(acc, val & 0x1f) ^ ((mix | val) ^ mix & 0x2e8));
            int p = 2;

            do {
                // Two rounds with p = 2, 1; state ^= state ^ step leaves state equal to step, so
                // the first branch copies step into state.
                if (step - p < acc) {
                    state ^= state ^ step;
                } else {
                    step -= step >> (step & 0x1f);
                }
            } while (--p > 0);

            mix = seed ^ state;
            acc -= (acc ^ state) + (val + acc);

            for (int pass = 0; pass < 2; pass++) {
                int t = (acc + acc) * 633 - (mix ^ seed);
                mix = (Integer.reverse(t) ^ state) + ((acc | pass) ^ acc & 0x2f) ^ t;
            }

            int shifted = state - (state >>> (mix & 0x1f));
            // shifted - (shifted + shifted) is -shifted, so state becomes the negation of shifted.
            state = shifted - (shifted + shifted);
            r[w] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }

        // insertion sort, descending when desc is set
        for (int w = 1; w < n; ++w) {
            int m = r[w];
            int a2 = w - 1;

            while (a2 >= 0 && (desc ? r[a2] < m : r[a2] > m)) {
                r[a2 + 1] = r[a2];
                --a2;
            }

            r[a2 + 1] = m;
        }

        return r;
    }

    /**
     * Groups the first 32 values into buckets 0..11 in a LinkedHashMap, so buckets iterate in the
     * order each first received a value rather than numerically. Stored entries are n ^ mix, not
     * the input values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625081;
        int mix = rev ^ 0x2ceb67f9;
        int b = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int idx = 0; idx < b; ++idx) {
            int n = a[idx];
            acc = acc - (state - n - (acc + acc)) ^ ((mix | n) ^ mix & 0x1ac);
            int cnt = 4;

            // Four rounds; mix stays fixed while acc grows by its rotation each time and state
            // falls by acc shifted right by acc's low five bits.
            do {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
                state -= acc >> (acc & 0x1f);
            } while (--cnt > 0);

            int step = state ^ state - n + (state - seed);
            int rounds = 1;
            // Runs once; the post-decrement leaves rounds at 0 after the first test.
            while (rounds-- > 0) {
                int t = mix ^ (step + step) * 19 + Integer.rotateRight(acc, step & 0x1f);
                mix = t ^ (Integer.reverse(t) ^ step);
            }

            state = step - Integer.rotateLeft(mix, seed & 0x1f);
            // Clearing the sign bit keeps the % 12 result in 0..11, as in groupIntoBuckets.
            int idx2 = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> lb = res.get(idx2);
            if (lb == null) {
                lb = new ArrayList<>();
                res.put(idx2, lb);
            }

            lb.add(n ^ mix);
        }

        return res;
    }

    /**
     * Hashes s by passing it through a new MixHasher's mixInt, XORing with seed and running three
     * rounds against seed, so the output depends on what mixInt returns as well as on seed.
     */
    public int hashWithHelper(int s) {
        int mixed = new MixHasher().mixInt(s) ^ this.seed;
        Integer.reverse(mixed);
        int acc = mixed + (this.seed + mixed);
        int spin = 753625814;
        Integer.reverse(753625814);
        // mask is computed before the rounds change acc, so it captures acc's starting value.
        int mask = (0x2ceb6ad6 | acc) ^ 0x80;

        for (int t = 0; t < 3; t++) {
            int current = this.seed;
            spin += acc ^ current ^ spin - current;
            // & binds before ^: acc becomes (acc & 0x122) XOR (seed | acc).
            acc = acc & 0x122 ^ (current | acc);
        }

        return acc ^ Integer.rotateLeft(spin, 11) ^ mask;
    }

    /**
     * Maps the first 32 bytes to new bytes under seed and mask, carrying acc, mix and mixed
     * between positions and keeping only the low eight bits of each derived int; null yields an
     * empty array.
     */
    public byte[] mixBytes(byte[] arr, int mask) {
        int mixed = mask ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 753625683;
        int mix = bits ^ 0x2ceb6a53;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; ++idx) {
            byte b = arr[idx];
            int current = seed;
            int step = acc - (((acc | mixed) ^ acc & 0x38d) + (mix - current));
            // b & 0x1f takes the low five bits of the sign-extended byte, a shift of 0..31 even
            // for negative bytes; in b | step below the sign extension sets all upper bits, so a
            // byte of -1 makes that term -1.
            int x = b & 0x1f;
            int t = mix - (step >> x) + ((b | step) ^ step & 0x38c);
            mixed ^= (step + t) * 323;
            mix = t + (step << x);
            acc = step - (mixed - current);
            // The cast keeps the low eight bits, so a derived value of 0x1ff becomes (byte) -1.
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) + mix ^ mixed);
        }

        return out;
    }

    /**
     * Maps the first 64 characters of s, in order, to an equal-length string; each output
     * character depends on its input character and on earlier ones through acc, mix and state.
     * Null counts as empty.
     */
    public String mixString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 753625666;
        int mix = bits ^ 0x2ceb6a42;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; ++idx) {
            char b = s.charAt(idx);
            int step = acc + (mix + b);
            int current = seed;
            // A signed test on the wrapped difference, not a comparison of step with seed; e.g.
            // step = Integer.MAX_VALUE with seed = -1 wraps to Integer.MIN_VALUE and takes the
            // else branch.
            if (step - current >= 0) {
                step += mix - state + (step - current);
            } else {
                mix -= state * mix - ((mix | step) ^ mix & 0x331);
            }

            // The parts are fixed before the loop, so each pass XORs state with one reversed part
            // and the same step.
            int[] parts = {(mix + b) * 359, mix + mix, step - current, Integer.rotateLeft(step, current & 0x1f)};
            for (int p = 0; p < 4; p++) {
                state ^= Integer.reverse(parts[p]) ^ step;
            }

            state -= state ^ state;
            // +, * and - bind before ^: acc is (step + mix * b) XOR (state - state - masked term),
            // and state - state is zero.
            acc = step + mix * b ^ state - state - ((b | mix) ^ mix & 0x145);
            mix ^= state + mix + ((state | acc) ^ state & 0x350);
            // printable character in the range 32..95
            char ch = (char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32);
            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Maps the first 64 characters of s, visited from the 64th (or last) back to the first, to an
     * equal-length string of characters 32..95 written in visiting order, so output position 0
     * corresponds to input position len - 1.
     */
    public String mixStringReversed(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625818;
        int mix = rev ^ 0x2ceb6ada;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; ++idx) {
            char ch = s.charAt(len - 1 - idx);
            int current = seed;
            // >>> binds before &, so the case is (mix shifted unsigned by seed's low five bits) &
            // 3.
            switch (mix >>> (current & 0x1f) & 3) {
                case 0:
                    mix += (Integer.highestOneBit(mix) ^ mix) - (Integer.bitCount(acc) ^ acc);
                    break;
                case 1:
                    mix = (mix + current) * 923;
                    break;
                case 2:
                    acc ^= acc + mix;
                    break;
                default:
                    mix = acc - state;
            }

            int step = acc + mix * acc;
            int b = 2;

            // Two rounds in which the body sees b = 1 and then 0; b also enters the else branch as
            // step - b.
            while (b-- > 0) {
                if (step >> (step & 0x1f) <= state) {
                    state += step * ch;
                } else {
                    mix += (state + mix) * 451 - (step - b);
                }
            }

            acc = (step ^ (Integer.reverse(seed) ^ mix) - ((mix | step) ^ mix & 0x117))
                    - (Integer.rotateRight(mix, state & 0x1f) + ((ch | state) ^ state & 0x17a));
            // & 0x3f then + 32 maps any int to 32..95; e.g. a masked 0 gives a space and 63 gives
            // an underscore.
            int ch2 = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32;
            sb.append((char) ch2);
        }

        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s in order under k2 XOR seed; a null or empty string
     * returns a value built only from the starting acc, mixed and mix.
     */
    public int hashStringWithSeed(String s, int k2) {
        int mixed = k2 ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 753624970;
        int mix = bits ^ 0x2ceb678a;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            acc ^= s.charAt(idx);
            acc += mixed >>> (mix & 0x1f);
            mix = acc ^ mixed;
            mixed ^= Integer.rotateLeft(mixed, seed & 0x1f);

            for (int b = 0; b < 4; b++) {
                // acc is fixed inside, so this adds four times (highestOneBit(acc) ^ acc), which
                // is acc with its top set bit cleared.
                mixed += Integer.highestOneBit(acc) ^ acc;
            }
        }

        return Integer.rotateLeft(acc, 18) ^ mixed ^ mix;
    }

    /**
     * Maps the first 32 ints to derived ints; state and acc carry across elements, and each value
     * enters through state + v and as a left shift of k by its low five bits.
     */
    public int[] transformIntArray(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int b = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[b];
        int acc = 753625094;

        for (int w = 0; w < b; ++w) {
            int v = arr[w];
            int k = acc - seed;
            int cnt = 4;

            do {
                // Four rounds; precedence makes k = ((k + state) * 165) XOR (state - acc), and the
                // acc update after it feeds the next round.
                k = (k + state) * 165 ^ state - acc;
                acc ^= (k | state) ^ k & 0x14b ^ Integer.rotateLeft(state, state & 0x1f);
            } while (--cnt > 0);

            int current = seed;
            // + binds before ^: state becomes (state + v) XOR (k + seed).
            state = state + v ^ k + current;
            acc ^= (k + state) * 573;
            out[w] = Integer.rotateLeft(acc, 12) + (k + ((k << (v & 0x1f)) - (k - current))) ^ state;
        }

        return out;
    }

    /**
     * Folds the first 32 longs into one long keyed by seed, each long first folded to an int by
     * XORing its halves; e.g. 0x0000000100000002 contributes 1 ^ 2 = 3, so longs with equal folded
     * halves contribute alike. High 32 bits hold a mixed int and the low 32 bits acc read as
     * unsigned.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 753625494;
        int mix = bits ^ 0x2ceb6996;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = arr[idx];
            state += (int) (val ^ val >>> 32) ^ mix ^ (acc + mix) * 61;
            Integer.rotateRight(state, acc & 0x1f);
            // Neither acc nor mix changes inside, so the three rounds subtract the same rotation
            // of acc three times, with wrap.
            for (int r = 0; r < 3; r++) {
                state -= Integer.rotateLeft(acc, mix & 0x1f);
            }
            mix ^= seed + mix;
            int round = 4;
            // Four rounds with round = 4, 3, 2, 1; the test is signed, so any negative combination
            // counts as below 11.
            do {
                if (((mix | round) ^ mix & 0x338) < 11) {
                    acc -= Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.highestOneBit(mix) ^ acc);
                } else {
                    acc = seed * acc ^ acc;
                }
            } while (--round > 0);
            acc -= (acc + acc) * 863 - (acc >>> (acc & 0x1f));
        }

        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f derived from seed, the untrimmed string's hashCode and earlier entries. Null entries
     * count as an empty string with hash 0. Keys keep first-seen order, and equal strings at
     * different positions may land under different keys when their tags differ.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625116;
        int mix = rev ^ 0x2ceb681c;
        int b = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < b; ++i) {
            String raw = arr[i];
            int hash = raw == null ? 0 : raw.hashCode();
            int z = 3;

            // Three rounds with z = 3, 2, 1; z enters only the second branch.
            do {
                if ((acc + state) * 963 != 16) {
                    state += Integer.highestOneBit(state) ^ acc;
                } else {
                    state -= (seed | state) ^ state & 0x10 ^ acc + z;
                }
            } while (--z > 0);

            mix = (mix + state) * 701 - hash;
            acc = (state ^ mix) - (mix + mix) * 363 - (mix - mix);
            String n = arr[i];
            String core = n == null ? "" : n.trim();
            // Masking with 0x1f gives 0..31, which toHexString prints as one or two characters;
            // e.g. 26 gives 1a, so the string x would be keyed x1a.
            String check = Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            String key = core + check;
            Integer cur = counts.get(key);
            // A new key starts at 1; an existing count is unboxed, incremented and stored back.
            counts.put(key, cur == null ? 1 : cur + 1);
        }

        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. Each
     * candidate t is multiplied into mix, so a candidate changes the values compared at every
     * later position.
     */
    public int findMatchIndexAlt(int[] cand, int target) {
        int mixed = this.seed ^ target;
        int rev = Integer.reverse(mixed);
        int acc = 753625579;
        int mix = rev ^ 0x2ceb69eb;
        int u = cand == null ? 0 : Math.min(cand.length, 32);
        int winner = -1;

        for (int idx = 0; idx < u; ++idx) {
            int t = cand[idx];
            int current = this.seed;
            int step = mixed - (mix - current ^ mix + current);
            // Signed test: a rotation that lands negative, or at 0 or 1, takes the else branch.
            if (Integer.rotateRight(mix, mix & 0x1f) >= 2) {
                step -= this.seed * acc;
                mix -= (mix + mix) * 203 + Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc ^= step ^ step;
            }

            int m = step + mix + (acc ^ mix);
            acc = (Integer.bitCount(mix) ^ mix) - (this.seed + m);
            mixed = m + m ^ (Integer.lowestOneBit(mix) ^ acc);
            mix += t * mixed;
            if ((Integer.rotateLeft(acc, 16) ^ mixed ^ mix) == target) {
                winner = idx;
            }
        }

        return winner;
    }

    /**
     * Maps the first 32 ints to derived values and insertion-sorts them in a new array, ascending
     * unless desc is set.
     */
    public int[] mixSortInts(int[] arr, boolean desc) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625490;
        int mix = rev ^ 0x2ceb6992;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int w = 0; w < n; ++w) {
            int val = arr[w];
            int i = 3;

            // i-- > 0 tests first, so the body sees i = 2, 1, 0; i is then reused as the next
            // loop's counter.
            while (i-- > 0) {
                if ((Integer.reverseBytes(mix) ^ state) > i) {
                    acc = (acc >> (mix & 0x1f)) - state * state;
                } else {
                    acc += (state ^ i) + (acc + state);
                }
            }

            // acc - acc is zero, so state is XORed with mix rotated right by val's low five bits.
            state ^= acc - acc ^ Integer.rotateRight(mix, val & 0x1f);
            // & and + bind before ^: mix grows by (val | mix) XOR (mix & 0xdd) XOR (seed + mix).
            mix += (val | mix) ^ mix & 0xdd ^ this.seed + mix;

            for (i = 0; i < 3; ++i) {
                // Three rounds comparing acc rotated by seed's low five bits with acc itself as
                // signed ints.
                if (Integer.rotateRight(acc, this.seed & 0x1f) <= acc) {
                    acc -= ((state | acc) ^ state & 0x11d) - (mix >> (this.seed & 0x1f));
                } else {
                    state ^= this.seed;
                }
            }

            acc -= (acc | mix) ^ acc & 0x149;
            out[w] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }

        // insertion sort, descending when desc is set
        for (int a = 1; a < n; ++a) {
            int m = out[a];
            int a3 = a - 1;

            while (a3 >= 0 && (desc ? out[a3] < m : out[a3] > m)) {
                out[a3 + 1] = out[a3];
                --a3;
            }

            out[a3 + 1] = m;
        }

        return out;
    }

    /**
     * Splits the first 64 characters of s, visited from the 64th (or last) back to the first, into
     * chunks in visiting order, so joining the list gives that prefix reversed. A cut follows a
     * character whenever bit 1 of a seed-driven value is clear.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 753625491;
        int mix = bits ^ 0x2ceb6993;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; ++idx) {
            char ch = s.charAt(n - 1 - idx);
            acc += (state ^ ch) + ((seed | acc) ^ acc & 0x2e7);
            mix -= (state + acc) * 565 + ((state | ch) ^ state & 0x78);
            int step = state - ((acc >> (state & 0x1f)) - (acc - ch));
            int t;
            // Signed comparison of the rotated mix with the character code, which lies in
            // 0..65535.
            if (Integer.rotateRight(mix, acc & 0x1f) < ch) {
                int u = step - mix * step;
                t = u - Integer.rotateRight(u, mix & 0x1f);
            } else {
                t = step + (seed ^ step);
            }

            int current = seed;
            // * binds before ^: next = t + (((t + seed) * 81) XOR (mix ^ t)).
            int next = t + ((t + current) * 81 ^ (mix ^ t));
            int pick = (acc + acc) * 135 & 3;
            switch (pick) {
                case 0:
                    acc -= mix << (ch & 0x1f);
                    break;
                case 1:
                    acc -= next + mix;
                    break;
                case 2:
                    mix ^= current * acc;
                    break;
                default:
                    mix -= current ^ acc;
            }

            state = next ^ ((mix | mix) ^ mix & 0x357);
            cur.append(ch);
            // Only bit 1 is tested; e.g. 5 (binary 101) has it clear and cuts, while 6 (110) has
            // it set and continues.
            int test = (Integer.rotateLeft(acc, 16) - mix ^ state) & 2;
            if (test != 0) {
                continue;
            }

            res.add(cur.toString());
            cur = new StringBuilder();
        }

        // A trailing chunk with no cut after it is still returned.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res;
    }

    /**
     * Mixes one int with seed: base combines x and seed, four rounds adjust acc from base and
     * scaled, and the result folds base, a rotated scaled and acc.
     */
    public int hashAndSpin(int x) {
        int mixed = seed ^ x;
        int folded = 0x2ceb6aa6 ^ Integer.bitCount(mixed);
        int base = mixed + ((x | folded) ^ folded & 0x1bd);
        int current = seed;
        int scaled = base * current;
        int sum = folded + current * base;
        // + binds before ^: acc = (base - sum + scaled * base) XOR sum.
        int acc = base - sum + scaled * base ^ sum;
        int a = 4;

        // Runs four times; base and scaled never change, so each round adds the same amount and
        // the loop equals adding four times that amount.
        while (a-- > 0) {
            acc = acc - ((scaled | base) ^ scaled & 0x242) + (base >>> (base & 0x1f));
        }

        // + binds before ^: the result is base XOR (rotated scaled + acc).
        return base ^ Integer.rotateLeft(scaled, 6) + acc;
    }

    /**
     * Turns the first 32 ints into packed longs and returns their running sums, so out[i] is the
     * wrapped sum of the packed values for positions 0..i; e.g. packed values 5 and 7 give [5,
     * 12].
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625348;
        int mix = rev ^ 0x2ceb6904;
        int w = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[w];
        long cum = 0L;

        for (int idx = 0; idx < w; idx++) {
            int n = arr[idx];
            mix += acc * n;
            acc -= acc >> (n & 0x1f);
            state -= (n | state) ^ state & 0x3e2;

            // state stays fixed during the four rounds while mix and acc are updated from it and
            // from seed.
            for (int x = 0; x < 4; x++) {
                int current = seed;
                mix -= mix ^ current;
                acc += acc + current + (current ^ state);
            }

            // Long addition wraps past Long.MAX_VALUE; the packed value's low half is acc read as
            // unsigned.
            cum += (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = cum;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one packed long, skipping null rows; ragged rows
     * work because each row's own length is used. Values go row by row, left to right, with state,
     * acc and mix carried across rows.
     */
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 753625082;
        int mix = rev ^ 0x2ceb67fa;
        int a = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < a; ++r) {
            int[] row = mat[r];
            if (row != null) {
                int b = Math.min(row.length, 16);

                for (int c = 0; c < b; ++c) {
                    int val = mat[r][c];
                    state -= (mix ^ acc) + mix * state;
                    // & binds before ^, so pick is ((state | acc) XOR (state & 0x5b)) & 3; a pick
                    // of 0 subtracts a rotation of state from mix.
                    int pick = ((state | acc) ^ state & 0x5b) & 3;
                    if (pick != 0) {
                        if (pick == 1) {
                            Integer.bitCount(mix);
                        }
                    } else {
                        mix -= Integer.rotateRight(state, acc & 0x1f);
                    }

                    int t = mix - (state + mix);
                    // acc is rebuilt from the reversed value and state, so its earlier value
                    // survives only through state and mix.
                    acc = Integer.reverse(val) ^ state;
                    // The product wraps, so its sign need not follow the signs of t and state; a
                    // positive product adds the rotated acc to state, otherwise t becomes acc
                    // rotated by its own low bits.
                    if (t * state > 0) {
                        state += Integer.rotateLeft(acc, state & 0x1f);
                    } else {
                        t = Integer.rotateRight(acc, acc & 0x1f);
                    }
                    // state ^ state is zero, so mix becomes t.
                    mix = t - (state ^ state);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. Each
     * candidate u enters only as a rotate distance, through its low five bits, so 3 and 35 are
     * treated identically at the same position.
     */
    public int findLastMatch(int[] a, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 753625253;
        int mix = bits ^ 0x2ceb68a5;
        int m = a == null ? 0 : Math.min(a.length, 32);
        int winner = -1;

        for (int idx = 0; idx < m; ++idx) {
            int u = a[idx];
            int t = acc + (mix + mix) * 363;
            int z = 4;

            // Four rounds; t and mix both change each round.
            while (z-- > 0) {
                t ^= Integer.rotateLeft(mix, u & 0x1f);
                mix ^= mix + mixed + (mix - seed);
            }

            // mixed - mixed is zero, so same is just mixed.
            int same = mixed + (mixed - mixed);
            mix += Integer.rotateRight(t, u & 0x1f) ^ ((t | mix) ^ t & 0x2be);
            mixed = same - (mix - mix + ((mix | same) ^ mix & 0x1e8));
            acc = t + mixed * mixed;
            if ((Integer.rotateLeft(acc, 2) ^ mixed ^ mix) == target) {
                winner = idx;
            }
        }

        return winner;
    }

    /**
     * Splits the first 64 characters of txt, visited from the 64th (or last) back to the first,
     * into chunks that join back to that prefix reversed, cutting after a character when the low
     * two bits of a seed-driven value are both clear.
     */
    public List<String> splitByMask(String txt) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 753625276;
        int mix = rev ^ 0x2ceb68bc;
        if (txt == null) {
            txt = "";
        }

        int len = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; ++idx) {
            char ch = txt.charAt(len - 1 - idx);
            int step;
            if (Integer.rotateRight(state, acc & 0x1f) != mix) {
                step = acc + (Integer.highestOneBit(state ^ (Integer.lowestOneBit(mix) ^ mix)) ^ acc);
            } else {
                // acc ^ acc is zero and + binds before ^, so step is acc XOR state XOR mix.
                step = acc ^ (acc ^ acc) + (state ^ mix);
            }

            int current = seed;
            // state is rebuilt from mix and seed, dropping its earlier value, before two rounds
            // each add (mix + step) * 847.
            state = mix - current - (mix << (current & 0x1f));
            for (int b = 0; b < 2; b++) {
                state += (mix + step) * 847;
            }

            mix += mix;
            // reverseBytes and bitCount take the char widened to int, so reverseBytes moves its
            // two bytes to the top of the word.
            acc = step ^ (Integer.reverseBytes(ch) ^ mix ^ (Integer.bitCount(ch) ^ step));
            cur.append(ch);
            int test = (Integer.rotateLeft(acc, 16) + mix ^ state) & 3;
            if (test != 0) {
                continue;
            }

            res.add(cur.toString());
            cur = new StringBuilder();
        }

        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 over |mix| + 1, like scaleDoubles, with
     * its own seed-driven hash of each value's low 32 bits.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 753625795;
        int mix = rev ^ 0x2ceb6ac3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int b = 0; b < len; b++) {
            int raw = (int) Double.doubleToLongBits(arr[b]);
            // Two rounds with a = 2, 1; the test is a signed comparison of state - a with 15.
            int a = 2;
            do {
                if (state - a >= 15) {
                    state += Integer.rotateLeft(mix, mix & 0x1f) - state * raw;
                } else {
                    acc = acc + mix ^ (Integer.lowestOneBit(a) ^ state);
                }
            } while (--a > 0);

            int step = acc - (Integer.bitCount(state) ^ mix ^ (state + acc) * 647) ^ mix * mix + Integer.rotateRight(state, state & 0x1f);
            // The product wraps before the signed comparison with raw; the first branch replaces
            // mix with an unsigned shift of step, the second replaces step.
            if ((mix + step) * 99 >= raw) {
                mix = step >>> (mix & 0x1f);
                state -= Integer.highestOneBit(seed) ^ state;
            } else {
                step = mix * state;
            }

            acc = step ^ raw;
            mix += mix - seed ^ (Integer.bitCount(mix) ^ acc);
            // Factor 1..128 and divisor at least 1, so each element keeps its sign and zero stays
            // zero.
            out[b] = arr[b] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Maps the first 32 ints to derived ints; val is used only as a shift count through its low
     * five bits, so inputs that agree there give identical outputs, e.g. [1, 2] and [33, 34].
     */
    public int[] transformIntArrayAlt(int[] a) {
        int state = this.seed;
        Integer.bitCount(state);
        int b = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[b];
        int acc = 753625370;

        for (int idx = 0; idx < b; ++idx) {
            int val = a[idx];
            int sq = acc * acc;
            // + and - bind before ^: acc ^= (sq + acc) XOR (sq - acc).
            acc ^= sq + acc ^ sq - acc;
            int step;
            if (((acc | acc) ^ acc & 0x2d) < acc) {
                int t = Integer.rotateRight(state, state & 0x1f) + (Integer.reverse(state) ^ sq);
                step = t + ((t ^ sq) + (t - t));
            } else {
                step = state - (Integer.reverse(sq) ^ sq);
            }

            state = step >> (val & 0x1f) ^ step;
            int pick = 2;
            // Two rounds with pick = 2, 1; pick does not enter the body.
            do {
                if (Integer.rotateRight(state, state & 0x1f) > acc) {
                    state -= sq - state;
                } else {
                    acc += this.seed * acc;
                }
            } while (--pick > 0);

            out[idx] = Integer.rotateLeft(acc, 9) ^ state ^ sq;
        }

        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, each first folded to an int by XORing its
     * halves, as in digestLongs but with its own mixing.
     */
    public long digestLongsAlt(long[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 753625604;
        int mix = rev ^ 0x2ceb6a04;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < n; ++idx) {
            long val = arr[idx];
            int x = (int) (val ^ val >>> 32);
            int y = state ^ ((acc | acc) ^ acc & 0x43) + acc * x;
            mix -= acc - y;
            // Signed test on the wrapped acc - seed; the first branch rotates y into acc, the
            // second rebuilds mix.
            if (acc - this.seed >= mix) {
                Integer.highestOneBit(x);
                acc = Integer.rotateRight(y, mix & 0x1f);
            } else {
                mix = (mix + acc) * 987 + Integer.rotateRight(acc, y & 0x1f);
            }

            // The case keeps the low two bits of y's top set bit XORed with acc.
            switch ((Integer.highestOneBit(y) ^ acc) & 3) {
                case 0:
                    y -= y >>> (this.seed & 0x1f);
                    break;
                case 1:
                    y ^= mix * mix ^ acc - mix;
                    break;
                case 2: {
                    int current = this.seed;
                    acc += acc + current - (current + acc);
                    break;
                }
                case 3:
                    acc ^= acc + acc;
                    break;
                default:
                    y = mix ^ acc;
            }

            int t = y + (Integer.rotateLeft(mix, x & 0x1f) ^ ((y | y) ^ y & 0xd6));
            state = t - t + (Integer.bitCount(mix) ^ acc);
        }

        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one packed long, row by row with null rows
     * skipped, carrying acc and mix across rows; state keeps its starting value from seed
     * throughout.
     */
    public long digestMatrixAlt(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 753624931;
        int mix = bits ^ 0x2ceb6763;
        int b = mat == null ? 0 : Math.min(mat.length, 16);

        for (int idx = 0; idx < b; ++idx) {
            int[] row = mat[idx];
            if (row == null) {
                continue;
            }

            int n = Math.min(row.length, 16);

            for (int y = 0; y < n; ++y) {
                int val = mat[idx][y];
                // mix - (mix + acc) is -acc under wrap, so step is val - acc.
                int step = mix - (mix + acc) + val;
                Integer.rotateLeft(step, step & 0x1f);

                // Two rounds, each XORing acc with (step + acc) * 605 using the acc left by the
                // previous round.
                for (int p = 0; p < 2; ++p) {
                    acc ^= (step + acc) * 605;
                }

                acc -= step - acc - (step + step) * 511;
                mix = step ^ (Integer.highestOneBit(seed) ^ step);
            }
        }

        // The high half is the mixed int and the low half is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

}
