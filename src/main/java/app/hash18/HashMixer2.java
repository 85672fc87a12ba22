/*
 * Seed-keyed mixing routines that turn ints, strings, arrays, matrices and string maps into
 * scrambled ints or longs, chunk lists, bucket maps, rescaled doubles or maps with rewritten keys.
 * Each method reads the public seed field, folds its input through a fixed run of shifts,
 * rotations, reversals, XORs and wrapping multiplies held in locals, and keeps nothing between
 * calls. Apart from mixWithKey, which first routes its argument through HashMixer7, a result
 * depends only on seed and the arguments. Strings are capped at 64 chars, arrays at 32 elements
 * and matrices at 16 rows by 16 columns, maps are processed whole, and null inputs are treated as
 * empty.
 */
package app.hash18;

import app.hash15.HashMixer7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms keyed by {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Mutable and public: every transform reads it at call time, so assigning a new value changes
     * the results of all later calls without any reset step.
     */
    public int seed = 106062;
    /**
     * Set once by the constructor; being final it cannot be reassigned afterwards.
     */
    public final long baseKey;

    /**
     * Leaves seed at its field initializer; only baseKey is assigned here.
     */
    public HashMixer2() {
        baseKey = 78114495L;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces whose concatenation equals that prefix. For
     * each char, mix is reworked from itself and state, state absorbs the char, and a test after
     * appending decides whether the current piece closes; because state carries the char, the
     * split points depend on seed and on every char read so far.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x4a7efed;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are read; for a 100-char input the last 36 chars appear in no
        // piece.
        int n = Math.min(input.length(), 64);
        List<String> outLst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            // rev is mix XOR its own bit reversal; it supplies both the rotation amount (its low
            // five bits) and the base of the new mix.
            int rev = mix ^ Integer.reverse(mix);
            mix = rev + Integer.rotateRight(rev, rev & 0x1f)
                    + ((state | 0x4a7efed) ^ state & 0x25e ^ (Integer.bitCount(78114797) ^ state));
            state += (mix ^ state) - (mix + c);
            // The do-while body runs four times (rounds 4, 3, 2, 1) and the for loop below three
            // times; both only churn mix and state.
            int rounds = 4;
            do {
                int t = mix + ((mix >>> 13) - (seed + 78114797));
                mix = t + (((t | t) ^ t & 0x3e4) - (t << (state & 0x1f)));
            } while (--rounds > 0);
            for (int passes = 3; passes > 0; passes--) {
                mix -= (Integer.reverseBytes(mix) ^ mix) + (mix ^ 0x4a7efed);
                state = 78114797 - mix - (Integer.reverseBytes(state) ^ 0x4a7efed);
            }
            // The char is appended before the cut test, so every emitted piece holds at least one
            // char and a piece can be a single char.
            sb.append(c);
            // Mask 5 checks bits 0 and 2; the piece closes only when both are zero.
            if (((Integer.rotateLeft(78114797, 2) ^ state ^ mix) & 5) == 0) {
                outLst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes chars left after the last cut; an empty or null input emits nothing and yields a
        // zero-length array.
        if (sb.length() > 0) {
            outLst.add(sb.toString());
        }
        return outLst.toArray(new String[outLst.size()]);
    }

    /**
     * Folds a, b and seed into w, y and z, then XORs the gcd of two positive numbers built from
     * |a| and |b| with a word made from w, z and y.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x4a7f28a ^ Integer.reverse(x);
        int z = (x ^ x) - ((x | a) ^ x & 0x3a9) - (((x | y) ^ x & 0x357) - (seed + x));
        if ((Integer.reverseBytes(x) ^ x) > y) {
            y += z * x;
        } else {
            x ^= (y + x) * 345;
        }
        int shift = z & 0x1f;
        int w = x - Integer.rotateLeft(y, shift) + ((y >>> shift) + (Integer.highestOneBit(seed) ^ y));
        // With wrapping ints, y - a > y holds when a is negative and the subtraction does not
        // overflow, or when a is positive and it does; for y = 10 and a = -3, 13 > 10 takes the
        // first branch.
        if (y - a > y) {
            z = Integer.rotateLeft(z, w & 0x1f);
            w = Integer.rotateRight(y, z & 0x1f);
        } else {
            y += (seed + y) * 401;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // negative, and the +1 keeps both operands at least 1, so the first modulo has a nonzero
        // divisor and the gcd is at least 1. For a = 4, b = 6, w & 0xff = 2 and z & 0xff = 0,
        // randA = 7 and randB = 7, giving 7.
        long randA = Math.abs((long) a) + (w & 0xff) + 1L;
        long randB = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (randB != 0L) {
            long tmp = randA % randB;
            randA = randB;
            randB = tmp;
        }
        // + binds tighter than ^, so the int term is w ^ (rotl(z, 8) + y); it is sign-extended to
        // long before the XOR, so a negative term flips all 32 high bits of the gcd.
        return randA ^ (w ^ Integer.rotateLeft(z, 8) + y);
    }

    /**
     * Walks at most 16 rows and 16 columns in row-major order, skipping null rows; each cell feeds
     * h, then mix, then state, so both cell values and their order matter. A null matrix returns a
     * value fixed by seed alone.
     */
    public long mixMatrix(int[][] mat) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 78114934;
        int mix = rev ^ 0x4a7f076;
        int rMax = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rMax; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cMax = Math.min(row.length, 16);
                for (int col = 0; col < cMax; col++) {
                    int val = mat[r][col];
                    // Int arithmetic wraps silently here and throughout the class; no overflow is
                    // detected.
                    h += (mix ^ val) + (h + h) * 725;
                    // Runs twice, each pass folding the fresh h back into mix.
                    for (int cnt = 0; cnt < 2; cnt++) {
                        mix ^= h - mix - (seed ^ state);
                    }
                    int t = state ^ ((mix | val) ^ mix & 0x37d);
                    state = t + (t + val - Integer.rotateRight(t, val & 0x1f));
                }
            }
        }
        // The cast applies to (rotl(h, 6) + mix) ^ state, which becomes the high 32 bits after <<
        // 32, while h & 0xffffffffL is evaluated before the outer ^ and fills the low 32 bits with
        // h read as unsigned.
        return (long) (Integer.rotateLeft(h, 6) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string followed by a
     * one- or two-char hex tag from the running mix, so equal strings can land under different
     * keys and different strings can merge, as "a" with tag "1f" and "a1" with tag "f" both give
     * "a1f". The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 78114734;
        int mix = rb ^ 0x4a7efae;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            // A null entry hashes as 0 and contributes empty text before the tag.
            int hash = s == null ? 0 : s.hashCode();
            int bits = Integer.bitCount(state) ^ mix;
            h -= mix * mix + (Integer.reverse(hash) ^ bits);
            mix += ((h | h) ^ h & 0x308) + ((seed | bits) ^ bits & 0x106);
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateRight(mix, seed & 0x1f) - (seed + mix) * 261;
            }
            // seed is read but not changed here, so bits is shifted by the same amount for every
            // element.
            state = (bits << (seed & 0x1f)) + ((h | h) ^ h & 0x32c);
            String jilted = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 7) - mix ^ state) & 0x1f);
            // A missing key starts its count at 1; an existing one is incremented and put again,
            // which keeps its original insertion position.
            Integer curV = out.get(jilted);
            int count = 1;
            if (curV != null) {
                count = 1 + curV.intValue();
            }
            out.put(jilted, count);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int through an initial acc, a four-way step picked only by a's
     * low five bits, and a final rotate-add-XOR.
     */
    public int mixInts(int a, int b) {
        int rb = Integer.reverseBytes(b ^ a ^ seed);
        int h = 78115182;
        int mix = rb ^ 0x4a7f16e;
        int acc = seed * 78115182 ^ (mix + 78115182 ^ mix << 14);
        for (int left = 1; left > 0; left--) {
            int step = left - 1;
            if (mix + step <= mix) {
                acc ^= (seed | 0x4a7f16e) ^ 0x108;
            } else {
                acc = (acc ^ mix) + 78115182 * step;
            }
        }
        int shift = a & 0x1f;
        // >>> binds before &, so typ is bits shift and shift+1 of the constant; which case runs
        // depends only on a & 0x1f, and cases 0 and 3 leave h at its starting value.
        int typ = 78115182 >>> shift & 3;
        switch (typ) {
        case 0:
            mix -= Integer.bitCount(seed) ^ 0x4a7f16e;
            break;
        case 1:
            h = 78115182 + (Integer.rotateLeft(acc, shift) + a * mix);
            break;
        case 2:
            h = 0x4a7f16e ^ acc + 78115182 + ((a | mix) ^ mix & 0x124);
            break;
        case 3:
            acc = mix * mix + (mix >>> shift);
            break;
        default:
            acc += a ^ acc;
            break;
        }
        // Evaluated as (rotl(h, 20) + mix) ^ acc.
        return Integer.rotateLeft(h, 20) + mix ^ acc;
    }

    /**
     * Scrambles one int with seed: a signed comparison picks how h and t start, then p, q, r and s
     * each build on earlier values before the final combine.
     */
    public int scramble(int a) {
        int x = seed ^ a;
        int rev = Integer.reverse(x);
        int h = 78115242;
        int mix = rev ^ 0x4a7f1aa;
        int rot = Integer.rotateLeft(x, 10);
        int state = seed;
        int t;
        // Signed compare: when it fails, h keeps its starting constant and t uses an arithmetic
        // right shift, which copies rot's sign bit.
        if ((0x4a7f1aa ^ state) > mix) {
            h = 0x4a7f1aa ^ (mix ^ rot);
            t = rot + Integer.rotateRight(rot, state & 0x1f);
        } else {
            t = rot - (rot >> (state & 0x1f) ^ ((mix | state) ^ mix & 0xf1));
        }
        int p = h + (Integer.bitCount(seed) ^ t ^ (t + t) * 31);
        int q = t - (Integer.highestOneBit(seed) ^ p);
        int r = p + (a * p ^ (Integer.highestOneBit(q) ^ p));
        int s = seed + mix - (mix ^ r);
        // Evaluated as q ^ (rotl(r, 11) + s).
        return q ^ Integer.rotateLeft(r, 11) + s;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag and turning each value into text with String.valueOf, so a null key
     * or value becomes "null". state and h carry from entry to entry, so a key's tag depends on
     * the entries before it; if two renamed keys coincide, the later value replaces the earlier
     * one at the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 78114986;
        int mix = rev ^ 0x4a7f0aa;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is checked.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int[] parts = new int[4];
            // mix is never reassigned in this method, so shift, the term mix << shift and parts[3]
            // are fixed per call; entries differ through state, h and the key hash.
            int shift = mix & 0x1f;
            int base = h ^ mix << shift;
            state -= mix + state + (Integer.highestOneBit(base) ^ state);
            parts[0] = base - state;
            parts[1] = Integer.highestOneBit(seed) ^ base;
            parts[2] = Integer.lowestOneBit(mix) ^ state;
            parts[3] = mix - seed;
            // Each of the four parts picks a rotation amount by its low five bits, and each
            // rotation of base is added into state.
            for (int p = 0; p < 4; p++) {
                state += Integer.rotateRight(base, parts[p] & 0x1f);
            }
            int t = base - (state << shift ^ mix >>> (seed & 0x1f));
            int u = t + (state * t + (mix + kh) * 395);
            // When (mix + seed) * 231 equals state, h is rebuilt from u; otherwise h resets to mix
            // - seed and state is shifted left by the key hash's low five bits, so u reaches the
            // tag only on the equal branch.
            if ((mix + seed) * 231 != state) {
                h = mix - seed;
                state <<= kh & 0x1f;
            } else {
                h = u * seed - ((state | state) ^ state & 0x1cd);
            }
            // toHexString gives 1 to 8 lowercase hex digits with no leading zeros, so tag length
            // varies; the argument is (rotl(h, 8) + mix) ^ state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 8) + mix ^ state),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles: each result is the input times a factor from 1 to 128, divided by
     * |mix| + 1 after mix is updated for that element. The divisor is at least 1, so zero stays
     * zero and NaN stays NaN; for input 2.0 with a masked value of 3 and mix = -7, the result is
     * 2.0 * 4 / 8 = 1.0.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 78114779;
        int mix = rev ^ 0x4a7efdb;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] res = new double[n];
        for (int s = 0; s < n; s++) {
            int[] parts = new int[4];
            // The long-to-int cast keeps only the low 32 bits of the IEEE-754 pattern, so values
            // whose low mantissa bits are all zero, such as 1.0 or 0.5, give raw = 0.
            int raw = (int) Double.doubleToLongBits(vals[s]);
            int t = state + (mix * seed - ((h | raw) ^ h & 0x236));
            parts[0] = mix ^ seed;
            parts[1] = mix - seed;
            parts[2] = mix * t;
            parts[3] = Integer.rotateRight(mix, t & 0x1f);
            for (int p = 0; p < 4; p++) {
                mix -= (Integer.highestOneBit(seed) ^ h) - parts[p] * h;
            }
            state = t ^ (t + raw) * 867 + (mix + h) * 161;
            int u = mix + ((raw + mix) * 977 - (h + seed));
            mix = u - (u + h) * 335;
            h ^= seed + mix;
            // (double) mix is taken before Math.abs, so mix = Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative.
            res[s] = vals[s] * (((Integer.rotateLeft(h, 2) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Produces a running total: for each of up to 32 ints a mixed long is subtracted from acc and
     * out[s] holds acc after element s, so out[s] - out[s-1] is minus that element's term.
     */
    public long[] accumulate(int[] nums) {
        int state = seed;
        Integer.reverse(state);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        int h = 78114584;
        long acc = 0L;
        for (int s = 0; s < n; s++) {
            int v = nums[s];
            int t = h + v;
            for (int left = 4; left > 0; left--) {
                int step = left - 1;
                // The inner loop compares against step 3, 2, 1 and 0 in turn; a match rebuilds
                // state from h and v, any other step sets t to h - seed.
                if ((Integer.reverseBytes(state) ^ h) == step) {
                    state = ((h | v) ^ h & 0x2d4) + h * v;
                } else {
                    t = h - seed;
                }
            }
            Integer.reverse(v);
            h = t - t;
            // Same layout as the matrix digests: (rotl(h, 11) - t) ^ state goes to the high 32
            // bits and h, masked to unsigned, to the low 32; subtracting it from acc wraps on long
            // overflow.
            acc -= (long) (Integer.rotateLeft(h, 11) - t ^ state) << 32 ^ h & 0xffffffffL;
            out[s] = acc;
        }
        return out;
    }

    /**
     * Digests up to 32 longs but walks them backwards: with 40 values it reads indexes 31 down to
     * 0 and ignores 32 to 39. Each value is folded to 32 bits and mixed into h, mix and state, and
     * the final long packs a state-derived word above h.
     */
    public long digestLongs(long[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78114741;
        int mix = bits ^ 0x4a7efb5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int s = 0; s < n; s++) {
            long v = vals[n - 1 - s];
            // Folding XORs the high half into the low half before truncating, so 0x100000001L
            // folds to 0 and both halves of each value count.
            int folded = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(h);
            Integer.reverse(folded);
            for (int k = 0; k < 4; k++) {
                h += mix << (mix & 0x1f);
            }
            // The do-while runs with round 2 and then 1; since & binds before ^, the test compares
            // (state | round) ^ (state & 0x147) with round.
            int round = 2;
            do {
                if (((state | round) ^ state & 0x147) >= round) {
                    h ^= (mix ^ state) + mix * state;
                } else {
                    mix ^= mix >> (seed & 0x1f);
                }
            } while (--round > 0);
            int t = state ^ state * h;
            int u = h + t;
            h = h + (u - u) ^ mix * t;
            mix += h - folded - (mix + mix);
            state = t + (((mix | seed) ^ mix & 0x203) - seed * h);
        }
        // High 32 bits are (rotl(h, 11) - mix) ^ state; low 32 bits are h read as unsigned.
        return (long) (Integer.rotateLeft(h, 11) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into consecutive chunks, like splitChunks but returning a List and
     * closing a chunk when bit 2 of the test word is clear. Each char feeds mix, state and h, then
     * the char's low five bits choose which two bits of mix select one of four updates.
     */
    public List<String> chunkList(String in) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 78115240;
        int mix = rb ^ 0x4a7f1a8;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            // & binds before ^, so t is (mix & 0x1d4) ^ mix, which keeps exactly the bits of mix
            // outside 0x1d4.
            int t = mix & 0x1d4 ^ (mix | mix);
            int u = t + ((t | seed) ^ t & 0x1fb);
            mix = (u + u) * 869 + (u + ch);
            state += Integer.rotateRight(state, seed & 0x1f) ^ Integer.rotateRight(mix, h & 0x1f);
            h += mix - ch - (h >> (mix & 0x1f));
            int shift = ch & 0x1f;
            // mix >>> shift & 3 yields 0 to 3, so one of the four numbered cases runs.
            switch (mix >>> shift & 3) {
            case 0:
                h = Integer.rotateLeft(state, shift) ^ h << (h & 0x1f);
                break;
            case 1:
                state = seed | h;
                state ^= h & 0x30a;
                break;
            case 2:
                mix = h ^ state ^ (seed ^ mix) ^ mix;
                break;
            case 3:
                h -= (h | h) ^ h & 0x39;
                break;
            default:
                state ^= state + h + state * mix;
                break;
            }
            buf.append(ch);
            // Only bit 2 of (rotl(h, 6) + mix) ^ state is tested; the char is already appended, so
            // no chunk is empty.
            if (((Integer.rotateLeft(h, 6) + mix ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Trailing chars form a last chunk; null or empty input returns an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Runs a through a freshly constructed HashMixer7 first, so the result depends on that class's
     * mixInt as well as on seed; keyed then enters x, p and the second branch's update of t.
     */
    public int mixWithKey(int a) {
        int keyed = new HashMixer7().mixInt(a);
        int x = seed ^ keyed;
        int bits = Integer.bitCount(x);
        int h = 78114565;
        int mix = bits ^ 0x4a7ef05;
        // Subtracting the negative literal adds 156229130 to x.
        int t = x - -156229130;
        int u = mix + (mix ^ mix) + Integer.rotateRight(78114565, 5);
        // Compares a rotation of the constant by u's low five bits with u itself; only the first
        // branch changes h, the second folds keyed into t instead.
        if (Integer.rotateRight(78114565, u & 0x1f) != u) {
            h = 78114565 + ((t >>> (t & 0x1f)) - u * 78114565);
            u ^= t ^ t;
        } else {
            t += -1474840282 + (78114565 + keyed) * 871;
        }
        int p = u - keyed ^ (t ^ u) ^ h;
        int q = u ^ (seed + t ^ (Integer.lowestOneBit(u) ^ u));
        // Evaluated as (rotl(p, 20) - q) ^ t.
        return Integer.rotateLeft(p, 20) - q ^ t;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 9 of a TreeMap, so buckets iterate in ascending order
     * and only non-empty ones appear; within a bucket, entries keep input order. Stored values are
     * v ^ mix using mix at that step, so the same v can be stored differently at different
     * positions.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78115411;
        int mix = bits ^ 0x4a7f253;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int s = 0; s < n; s++) {
            int v = a[s];
            h = (Integer.lowestOneBit(v) ^ mix) + (h << (v & 0x1f));
            int t = state ^ (Integer.reverseBytes(h) ^ mix);
            int round = 4;
            do {
                // Four rounds with round 4, 3, 2, 1; the rotated mix is compared as a signed int,
                // so a negative value takes the XOR branch.
                if (Integer.rotateLeft(mix, mix & 0x1f) >= round) {
                    h -= (t + t) * 29;
                } else {
                    mix ^= round;
                }
            } while (--round > 0);
            int hi = Integer.highestOneBit(mix) ^ mix;
            int shift = mix & 0x1f;
            state = hi ^ (mix >> shift) - Integer.rotateRight(h, shift);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9; in Java -7 % 10 is -7,
            // which would otherwise create negative keys.
            int bucket = ((Integer.rotateLeft(h, 10) + mix ^ state) & 0x7fffffff) % 10;
            // Get-then-put creates each bucket's list once, on its first value.
            List<Integer> r = out.get(bucket);
            if (r == null) {
                r = new ArrayList<>();
                out.put(bucket, r);
            }
            r.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Combines i, j and seed into one int through t, p and q and a final rotate.
     */
    public int combine(int i, int j) {
        int x = j ^ i ^ seed;
        int mix = Integer.bitCount(x) ^ 0x4a7f06b;
        // By precedence t is 0x4a7f06b ^ ((x - x) + x * i), so its varying part is x * i with x =
        // i ^ j ^ seed.
        int t = 0x4a7f06b ^ x - x + x * i;
        for (int rnd = 0; rnd < 4; rnd++) {
            mix ^= mix ^ mix;
            x ^= Integer.bitCount(seed) ^ x;
        }
        int p = (x ^ ((t | t) ^ t & 0x1f6) - Integer.rotateRight(t, t & 0x1f)) + (mix + t);
        int q = t + seed * p;
        // Single pass with step 0, so q ^ step is q.
        for (int left = 1; left > 0; left--) {
            int step = left - 1;
            mix = (q ^ step) - (mix + (mix * p ^ (Integer.reverse(i) ^ q)) + p);
        }
        // The rotation covers ((p + q) * 233 - (reverse(seed) ^ mix)) ^ q; mix is then added to
        // the rotated word and p XORed last.
        return Integer.rotateLeft((p + q) * 233 - (Integer.reverse(seed) ^ mix) ^ q, 23) + mix ^ p;
    }

    /**
     * Digests a matrix of up to 16 by 16 cells, rows top to bottom and each row right to left;
     * null rows are skipped, and a null matrix returns a value from seed alone.
     */
    public long digestMatrixReverse(int[][] mat) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 78114569;
        int mix = rev ^ 0x4a7ef09;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = mat[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    // cols is the capped width, so in a 20-wide row the walk reads indexes 15 down
                    // to 0 and never touches 16 to 19.
                    int val = mat[x][cols - 1 - y];
                    int t = h + ((seed ^ state) - h * state);
                    int u = state + ((state ^ state) + (Integer.highestOneBit(mix) ^ mix));
                    h = t ^ (seed + mix) * 297;
                    for (int left = 1; left > 0; left--) {
                        int step = left - 1;
                        if ((mix ^ step) <= mix) {
                            u += mix ^ val;
                        } else {
                            mix = u - h - (mix ^ seed);
                        }
                    }
                    int w = u - (u * u + (u + h));
                    state = w + (((mix | w) ^ mix & 0xf6) + (mix + mix) * 305);
                }
            }
        }
        // Packs (rotl(h, 27) - mix) ^ state into the high 32 bits and unsigned h into the low 32.
        return (long) (Integer.rotateLeft(h, 27) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Final scramble of one int: three rounds on h, a four-way step chosen by mix * state, then w,
     * which is shifted right by a's low five bits and mixed with its own rotation.
     */
    public int finalizeMix(int a) {
        int x = seed ^ a;
        int rev = Integer.reverse(x);
        int h = 78114663;
        int mix = rev ^ 0x4a7ef67;
        int sh = 3;
        // The body runs three times; its signed test mix - h < h can change between rounds because
        // h does.
        do {
            if (mix - h < h) {
                h += seed * mix;
            } else {
                h = Integer.rotateLeft(x, seed & 0x1f) - (h & 0x3da ^ (h | x));
            }
        } while (--sh > 0);
        int state = seed;
        int t = x - (x + state);
        int u = t & 0x292 ^ (t | t) ^ mix * t;
        int acc = h + (mix - u - (u + a));
        // & 3 yields 0 to 3, so one of the four numbered cases runs, chosen by the low two bits of
        // mix * state.
        switch (mix * state & 3) {
        case 0:
            mix ^= u - u;
            break;
        case 1:
            mix -= (acc << (state & 0x1f)) - (acc + mix);
            break;
        case 2:
            acc ^= (u + u) * 379 + Integer.rotateLeft(acc, mix & 0x1f);
            break;
        case 3:
            acc -= (u ^ acc) - (u + mix) * 49;
            break;
        default:
            acc ^= mix * acc + (state + mix);
            break;
        }
        int w = acc - (((u | a) ^ u & 0x23e) - (mix ^ acc));
        // >>> binds before ^, so w is shifted by a & 0x1f with zero fill and then XORed with mix ^
        // seed and with u ^ rotl(w, 8).
        return w >>> (a & 0x1f) ^ (mix ^ seed) ^ (u ^ Integer.rotateLeft(w, 8));
    }

    /**
     * Buckets up to 32 ints into keys 0 to 14 of a TreeMap, in ascending key order, storing v ^
     * mix. v enters the running state only through its bit count, so for example 3 and 5 drive the
     * same updates to h, state and mix at the same position and differ only in the stored v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78115181;
        int mix = bits ^ 0x4a7f16d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int s = 0; s < n; s++) {
            int v = a[s];
            state -= h * mix ^ ((mix | state) ^ mix & 0x35c);
            mix = (mix ^ Integer.bitCount(mix)) + (h + h);
            int t = h ^ (Integer.bitCount(v) ^ h);
            h = t ^ (Integer.rotateRight(mix, mix & 0x1f) ^ (t + state) * 847);
            for (int left = 1; left > 0; left--) {
                int step = left - 1;
                // Single pass; step is 0, so state >>> (step & 0x1f) is state unchanged.
                h = h - (((mix | state) ^ mix & 0xb5) - (mix + mix)) + state + (state >>> (step & 0x1f));
            }
            for (int x = 0; x < 2; x++) {
                mix -= (Integer.bitCount(mix) ^ mix) + (seed + mix) * 599;
            }
            // Clearing the sign bit before % 15 keeps keys in 0..14.
            int val = ((Integer.rotateLeft(h, 29) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> arr = out.get(val);
            if (arr == null) {
                arr = new ArrayList<>();
                out.put(val, arr);
            }
            arr.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Renames the keys of in with its own mixing and an explicit iterator: each new key is prefix
     * + String.valueOf(key) + hex tag, each value String.valueOf(value). Running state carries
     * across entries, so tags depend on order; a coinciding new key overwrites the earlier value
     * at its first position.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78114664;
        int mix = bits ^ 0x4a7ef68;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[4];
            // parts is allocated per entry and filled from the key hash and the h and state left
            // by the previous entry.
            Map.Entry<String, String> en = it.next();
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int shift = kh & 0x1f;
            // + binds before ^: mix becomes (mix + mix) ^ rotateRight(state, shift), with shift
            // from the key hash.
            mix = mix + mix ^ Integer.rotateRight(state, shift);
            parts[0] = h - h;
            parts[1] = h >> shift;
            parts[2] = state - kh;
            parts[3] = h * h;
            for (int p = 0; p < 4; p++) {
                h = state - parts[p] ^ ((seed | mix) ^ mix & 0x26b);
            }
            int t = state ^ seed * mix - (h + state);
            // Each of four passes adds to h a term from seed, t, mix and the key hash, then XORs
            // in (t + mix) ^ (t - mix).
            for (int p = 0; p < 4; p++) {
                h = h + (seed ^ t ^ (mix ^ kh)) ^ (t + mix ^ t - mix);
            }
            state = t - ((t ^ t) - (kh ^ mix));
            h ^= mix * h;
            // Tag is hex of rotl(h, 30) ^ state ^ mix, 1 to 8 lowercase digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 30) ^ state ^ mix),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Here h and h2 are the two inputs: three rounds build acc and mix, then the gcd of two
     * positive longs from |h| and |h2| is XORed with a sign-extended word from t, acc and w.
     */
    public long mixLongPair(int h, int h2) {
        int x = h ^ h2 ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x4a7f120;
        int t = x ^ (78115104 + h) * 971;
        int acc = 78115104 - (mix >>> (mix & 0x1f));
        int round = 3;
        // Runs three times (round 3, 2, 1); acc gains highestOneBit(seed) ^ acc ^ (mix + t).
        do {
            acc += Integer.highestOneBit(seed) ^ acc ^ mix + t;
            mix += Integer.rotateLeft(mix, t & 0x1f) ^ (mix ^ mix);
        } while (--round > 0);
        int w = t - mix - (acc + acc) * 881;
        // Each operand is at least 1, so the modulo loop starts with a nonzero divisor; for h = 9,
        // h2 = 0, t & 0xff = 2 and acc & 0xff = 5, randA = 12, randB = 6 and the gcd is 6.
        long randA = Math.abs((long) h) + (t & 0xff) + 1L;
        long randB = Math.abs((long) h2) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (randB != 0L) {
            long tv = randA % randB;
            randA = randB;
            randB = tv;
        }
        // Evaluated as randA ^ (t ^ (rotl(acc, 13) + w)), with the int term sign-extended to long.
        return randA ^ (t ^ Integer.rotateLeft(acc, 13) + w);
    }

    /**
     * Reads the first 64 chars from last to first, so the pieces hold reversed text: "abc" is
     * split from "cba" and joining the pieces gives "cba". A piece closes when the low three bits
     * of the test word are all zero.
     */
    public String[] splitReverse(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78114931;
        int mix = bits ^ 0x4a7f073;
        if (in == null) {
            in = "";
        }
        int sh = Math.min(in.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < sh; idx++) {
            // sh is the capped length, so for a 100-char input the walk starts at index 63, not
            // 99.
            char ch = in.charAt(sh - 1 - idx);
            h = h + state ^ (h + seed) * 249;
            int shift = h & 0x1f;
            int t = state - (h >>> shift);
            // typ is 0 to 3: 0 folds the char into t, 1 subtracts from h, and 2 or 3 share the XOR
            // into h, so the char enters the mixing only when typ is 0.
            int typ = ((t | h) ^ t & 0x23c) & 3;
            if (typ != 0) {
                if (typ != 1) {
                    h ^= (seed + mix) * 895;
                } else {
                    h -= (h >>> (seed & 0x1f)) + (h - t);
                }
            } else {
                t ^= (mix | ch) ^ mix & 0x21f ^ t << shift;
            }
            int u = t ^ mix >> (h & 0x1f);
            state = (u + u) * 23;
            buf.append(ch);
            // Mask 7 needs bits 0, 1 and 2 all clear before the current piece closes.
            if (((Integer.rotateLeft(h, 16) + mix ^ state) & 7) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Twists one int: four rounds pull h down by x - seed and fold h back into x, then t and a
     * final rotate-add combine h, x and a.
     */
    public int twistInt(int a) {
        int x = seed ^ a;
        int rb = Integer.reverseBytes(x);
        int h = 78114762;
        int mix = rb ^ 0x4a7efca;
        for (int k = 0; k < 4; k++) {
            h -= x - seed;
            // & binds before ^, so x is XORed with h ^ (h & 0x166), which is h with the bits of
            // 0x166 cleared.
            x ^= (h | h) ^ h & 0x166;
        }
        int t = mix ^ (x + h) * 173 + (Integer.reverseBytes(h) ^ h);
        // Evaluated as (rotl(h, 16) + (t - (h >> (t & 0x1f)) - (x * a + (a + x) * 277))) ^ x.
        return Integer.rotateLeft(h, 16) + (t - (h >> (t & 0x1f)) - (x * a + (a + x) * 277)) ^ x;
    }

    /**
     * Hashes the first 64 chars of s, last char first, starting from salt ^ seed; x and mix are
     * rebuilt from each char, so both content and order matter. A null or empty s returns a value
     * from salt and seed alone.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x4a7ef63;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            mix -= 78114659 >> (mix & 0x1f);
            // t depends on the char, seed and the x left by the previous char, chaining each step
            // to all chars already read.
            int t = (78114659 + ch) * 903 - (Integer.lowestOneBit(seed) ^ mix) + x;
            for (int k = 0; k < 2; k++) {
                mix -= t ^ t;
            }
            int round = 3;
            // Three rounds, each adding (highestOneBit(ch) ^ t) - t to mix.
            do {
                mix = mix + (Integer.highestOneBit(ch) ^ t) - t;
            } while (--round > 0);
            x = t * mix + (Integer.bitCount(seed) ^ mix) ^ t;
        }
        return Integer.rotateLeft(78114659, 5) ^ x ^ mix;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, each the low 8 bits of a mixed word.
     * mix carries from one byte to the next, so an output byte depends on the bytes before it,
     * while h and x evolve from salt and seed without reading the data. A null array gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int h = 78114744;
        int mix = rev ^ 0x4a7efb8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // The byte is sign-extended to int, so b = -1 acts as 0xFFFFFFFF in reverseBytes and
            // the OR, while b & 0x1f still gives a shift of 0..31.
            int t = (mix << (b & 0x1f)) + (Integer.reverseBytes(b) ^ h)
                    ^ ((h | b) ^ h & 0x10e ^ (Integer.lowestOneBit(seed) ^ h));
            x += x - x ^ ((h | x) ^ h & 0xdb);
            h += x - x + (h >>> (x & 0x1f));
            for (int k = 0; k < 3; k++) {
                t ^= (t + seed) * 813 + (seed ^ x);
            }
            mix = t - (b ^ x);
            // The byte cast keeps only the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(h, 17) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Renames keys in the source map's order: each key becomes prefix + String.valueOf(key) + hex
     * tag and each value String.valueOf(value); a switch on the running state picks one update to
     * h, mix or state before the shared steps.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78114955;
        int mix = bits ^ 0x4a7f08b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // + binds before &, so the case is the low two bits of state + h; only cases 0 and 2
            // use the key hash, but u below always does.
            switch (state + h & 3) {
            case 0:
                h += (state + kh) * 359 - ((h | mix) ^ h & 0x141);
                break;
            case 1:
                mix += h ^ state;
                break;
            case 2:
                state = state - h + (Integer.reverse(kh) ^ mix);
                break;
            case 3:
                h = Integer.rotateRight(h, h & 0x1f) + h * seed;
                break;
            default:
                h ^= state + state;
                break;
            }
            int t = state - ((mix << (seed & 0x1f)) - Integer.rotateLeft(state, h & 0x1f));
            state = t - (((h | t) ^ h & 0x4c) + (t ^ mix)) + seed * h;
            int u = mix ^ (mix - kh ^ state - mix);
            mix = u - (u + state);
            // Tag is hex of (rotl(h, 12) + mix) ^ state; a later entry whose new key coincides
            // overwrites the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 12) + mix ^ state),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order into chunks that concatenate back to that prefix, closing
     * a chunk when bit 2 of the test word is clear; the char steers the branch and state but is
     * appended unchanged.
     */
    public List<String> splitForward(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78114531;
        int mix = bits ^ 0x4a7eee3;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            Integer.rotateLeft(h, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                h ^= Integer.lowestOneBit(seed) ^ h;
            }
            int t = mix - (state - state ^ (h ^ state));
            mix = t - (h - t - (Integer.reverse(seed) ^ t));
            int u = (state ^ (state ^ seed) - t * state) + (h ^ mix);
            // Signed comparison of a wrapping product with the char code 0..65535; a product that
            // overflows to a negative value also passes.
            if ((h + u) * 611 <= ch) {
                h += mix + u;
                state = u - (h * mix ^ h << (h & 0x1f));
            } else {
                state = u + (mix - ch);
            }
            buf.append(ch);
            // Cut test on bit 2 of (rotl(h, 5) - mix) ^ state.
            if (((Integer.rotateLeft(h, 5) - mix ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles with its own mixing: the result is the input times 1 to 128,
     * divided by |mix| + 1 using the mix just computed, so the divisor is never below 1.
     */
    public double[] weightDoubles(double[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 78114573;
        int mix = rev ^ 0x4a7ef0d;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] res = new double[n];
        for (int s = 0; s < n; s++) {
            int raw = (int) Double.doubleToLongBits(vals[s]);
            int t = (mix ^ h) - state * raw;
            int u;
            // Signed test on a wrapping product; the branch decides whether u mixes in h * raw or
            // a rotation of state.
            if ((state + t) * 41 <= state) {
                int w = state + (state - state);
                u = w + ((w + w) * 269 + h * raw);
            } else {
                u = state - (Integer.rotateLeft(state, t & 0x1f) ^ state + h);
            }
            mix = t ^ (t + u) * 919;
            state = u + Integer.rotateRight(mix, mix & 0x1f);
            h -= (raw + mix) * 265 ^ Integer.rotateLeft(mix, raw & 0x1f);
            // The multiplier index is (rotl(h, 4) ^ state ^ mix) & 0x7f, 0..127, plus 1.
            res[s] = vals[s] * (((Integer.rotateLeft(h, 4) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Running total: for up to 32 ints a mixed long is subtracted from acc and each prefix total
     * stored. h carries between elements, and v enters only through its low five bits as a
     * rotation amount, so 1 and 33 give the same term at the same position.
     */
    public long[] accumulateRotated(int[] nums) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x4a7f172;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int s = 0; s < n; s++) {
            int v = nums[s];
            int shift = h & 0x1f;
            state -= Integer.rotateRight(state, shift) - (state >>> shift);
            Integer.rotateRight(78115186, shift);
            for (int k = 0; k < 3; k++) {
                state = Integer.bitCount(78115186) ^ 0x4a7f172 ^ (h + 78115186) * 71;
            }
            int t = h * 78115186;
            // Two passes, each rotating state by v & 0x1f and subtracting a seed-dependent term.
            for (int left = 2; left > 0; left--) {
                int rot = state ^ Integer.rotateLeft(state, v & 0x1f);
                state = rot - ((t >>> (seed & 0x1f)) + ((seed | 0x4a7f172) ^ 0x100));
            }
            h = ((state | 0x4a7f172) ^ state & 0x4e) - Integer.rotateLeft(78115186, t & 0x1f);
            // The high 32 bits are rotl(constant, 17) ^ state ^ h; the subtraction from acc wraps
            // on long overflow.
            acc -= (long) (Integer.rotateLeft(78115186, 17) ^ state ^ h) << 32 ^ 78115186 & 0xffffffffL;
            out[s] = acc;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 7, reading the array from the last kept element back to
     * the first. The LinkedHashMap orders keys by first use rather than numerically, and lists
     * store v ^ mix.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78115342;
        int mix = bits ^ 0x4a7f20e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int s = 0; s < n; s++) {
            int v = a[n - 1 - s];
            state += ((h | seed) ^ h & 0x281) + (seed ^ h);
            int round = 2;
            do {
                if ((Integer.bitCount(mix) ^ state) < round) {
                    h = (mix ^ v) + (h & 0x13d ^ (h | v));
                } else {
                    state ^= h * h;
                }
            } while (--round > 0);
            mix += Integer.rotateRight(mix, mix & 0x1f);
            h = (state ^ mix) - (h + (mix ^ h ^ state - state) + seed) * 697;
            // Clearing the sign bit keeps % 8 in 0..7.
            int bucket = ((Integer.rotateLeft(h, 31) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 10 of an ascending TreeMap, storing v ^ mix; v feeds
     * mix only on passes where the square test below holds.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 78115202;
        int mix = rev ^ 0x4a7f182;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int s = 0; s < n; s++) {
            int v = a[s];
            // (mix ^ mix) is 0, so the first branch runs whenever mix is nonzero.
            if ((mix ^ mix) != mix) {
                h = seed * state;
            } else {
                mix += (seed | h) ^ h & 0x294;
            }
            state ^= Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                // Wrapping square compared as signed; when it is not greater, mix is rebuilt from
                // state and h without v.
                if (state * state > state) {
                    mix -= (state + v) * 331;
                } else {
                    mix = Integer.rotateLeft(state, seed & 0x1f) ^ h >>> (h & 0x1f);
                }
            }
            h -= (mix ^ state) + (h + h);
            mix += (h ^ state) + (state + state) * 603;
            // Clearing the sign bit keeps % 11 in 0..10.
            int bucket = ((Integer.rotateLeft(h, 13) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Pairs a and b with seed: sel picks one of three adjustments, then the gcd of two positive
     * longs from |a| and |b| is XORed with a word from x, z and w.
     */
    public long pairDigest(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int shift = x & 0x1f;
        // t is the constant minus itself shifted left, so it depends on x only through the shift
        // amount x & 0x1f.
        int t = 78115359 - (78115359 << shift);
        int u = t - (t + x) * 343;
        int state = seed;
        int shiftA = a & 0x1f;
        int w = (u << (state & 0x1f)) + (x >> shiftA);
        // sel is 0 to 3: 0 changes u, 1 changes x, 2 or 3 change w.
        int sel = (w ^ a) & 3;
        if (sel != 0) {
            if (sel != 1) {
                w ^= x >>> shift;
            } else {
                x ^= (x | a) ^ x & 0x2ba ^ x - state;
            }
        } else {
            u ^= u + w;
        }
        int z = Integer.rotateLeft(u, shiftA) ^ u;
        // Widening before Math.abs and adding 1 keep both operands positive, so the first modulo
        // never divides by zero.
        long randA = Math.abs((long) a) + (x & 0xff) + 1L;
        long randB = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (randB != 0L) {
            long tmp = randA % randB;
            randA = randB;
            randB = tmp;
        }
        // Evaluated as randA ^ (x ^ (rotl(z, 9) + w)), the int term sign-extended to long.
        return randA ^ (x ^ Integer.rotateLeft(z, 9) + w);
    }

    /**
     * Builds a 9-slot histogram over the first 64 chars, last char first: each char adds 1 to 4,
     * taken from mix & 3, to one slot, so the counts sum to between len and 4 * len. A null or
     * empty string gives nine zeros.
     */
    public int[] histogram(String s) {
        int rb = Integer.reverseBytes(seed);
        int h = 78115303;
        int mix = rb ^ 0x4a7f1e7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int zero = h ^ h;
            int t = ((mix | ch) ^ mix & 0x98) + zero ^ h;
            // zero is always 0, so this branch runs only for the char U+0000.
            if (zero == ch) {
                h ^= mix - ch ^ Integer.rotateLeft(mix, ch & 0x1f);
                mix ^= (h ^ ch) - (mix ^ h);
            } else {
                t = h + h;
            }
            h ^= (h >> (h & 0x1f)) - (mix + ch) * 961;
            int u = (ch ^ h) + ((seed | mix) ^ mix & 0x3d0) ^ t;
            for (int left = 1; left > 0; left--) {
                if ((h ^ u) < u) {
                    h ^= h << (mix & 0x1f);
                } else {
                    mix ^= u - u ^ ((h | h) ^ h & 0x362);
                }
            }
            // The slot is ((u ^ (rotl(h, 16) - mix)) & 0x7fffffff) % 9, so it stays in 0..8.
            counts[((u ^ Integer.rotateLeft(h, 16) - mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Shuffles one int: a switch whose case depends on seed alone, a signed test on h + h, then p,
     * q and r combine into the result.
     */
    public int shuffleInt(int a) {
        int x = seed ^ a;
        int bits = Integer.bitCount(x);
        int h = 78115431;
        int mix = bits ^ 0x4a7f267;
        int state = seed;
        // The selector uses only seed, so for a given seed every call takes the same case; cases 0
        // and 2 change nothing.
        switch ((0x4a7f267 ^ state) & 3) {
        case 0:
        case 2:
            break;
        case 1:
            h = 0x4a7f267 ^ (state + mix) * 727 + (mix + a);
            break;
        case 3:
            x = x - mix ^ x * x;
            break;
        default:
            x += mix ^ mix;
            break;
        }
        int t = (Integer.highestOneBit(a) ^ x) - x * x;
        int u = t + ((x ^ seed) - (a + h) * 863);
        // Signed test on a wrapping h + h; when false, h absorbs u, seed and x instead of x being
        // rescrambled.
        if (h + h >= 11) {
            u = u ^ x ^ u - u;
            x ^= (x + u) * 569;
        } else {
            h ^= (u ^ seed) + (seed ^ x);
        }
        int p = u - ((h | h) ^ h & 0x292);
        int q = ((p | x) ^ p & 0x25e) + (x + h) * 905;
        int r = (h | q) ^ h & 0x76 ^ p;
        return q ^ Integer.rotateLeft(h, 18) ^ r;
    }

    /**
     * Mixes one int through t, u, rot and h; a test on the constant's rotation by u's low five
     * bits chooses whether rot or h is rebuilt.
     */
    public int rotateMix(int a) {
        int x = seed ^ a;
        int rb = Integer.reverseBytes(x);
        int h = 78115264;
        int t = (rb ^ 0x4a7f1c0) - (x - 78115264);
        int u = t + (x ^ t);
        int rot = Integer.rotateRight(78115264, seed & 0x1f);
        int shift = u & 0x1f;
        // Holds when rotating by shift leaves the constant unchanged, which includes shift 0, i.e.
        // u's low five bits all zero.
        if (Integer.rotateRight(78115264, shift) == 78115264) {
            int w = rot - (Integer.rotateLeft(78115264, shift) + (rot + rot));
            rot = w - (((a | w) ^ w & 0xe7) + (w - u));
        } else {
            h = 0x4a7f1c0 ^ u - a;
        }
        int p = (seed | h) ^ h & 0xc5 ^ u;
        // Single pass: rot becomes rot * (1 - p) with wrapping, then h drops by rot rotated by h's
        // low five bits.
        for (int left = 1; left > 0; left--) {
            rot -= rot * p;
            h -= Integer.rotateLeft(rot, h & 0x1f);
        }
        // Evaluated as rot ^ (rotl(h, 21) - p).
        return rot ^ Integer.rotateLeft(h, 21) - p;
    }

    /**
     * Rescales up to 32 doubles: each input is multiplied by 1 to 128 and divided by |mix| + 1,
     * with state, mix and h carried from element to element.
     */
    public double[] rescaleDoubles(double[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 78115383;
        int mix = bits ^ 0x4a7f237;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] res = new double[n];
        for (int s = 0; s < n; s++) {
            int raw = (int) Double.doubleToLongBits(vals[s]);
            state ^= Integer.rotateLeft(h, h & 0x1f);
            int t = seed + mix ^ ((state | raw) ^ state & 0x3be);
            for (int left = 1; left > 0; left--) {
                int step = left - 1;
                // The rotation leaves t unchanged when mix's low five bits are zero or t is 0 or
                // -1, among other cases; then t is rebuilt from state, otherwise step is 0 and mix
                // ^= mix leaves mix at 0, making the divisor 1.
                if (Integer.rotateRight(t, mix & 0x1f) == t) {
                    t = Integer.rotateLeft(state, t & 0x1f);
                } else {
                    mix ^= mix - step;
                }
            }
            int u = (t + raw) * 165;
            h = u - (raw + u ^ ((mix | u) ^ mix & 0x7b));
            // (rotl(h, 31) - mix) ^ state, masked to 0..127, plus 1 gives the 1..128 multiplier.
            res[s] = vals[s] * (((Integer.rotateLeft(h, 31) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }
}
