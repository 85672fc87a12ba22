/*
 * Turns arrays, strings, maps, matrices and scalars into seeded hashes, keyed counts, buckets,
 * index matches, printable strings, scaled doubles and gcd-based mixes. Each method copies the
 * field seed and a few literals into local int registers and updates them once per element in a
 * loop. It then builds its result from the final registers. No method writes a field, so calls
 * need no particular order, and a null input acts like an empty one. Expressions lean on Java
 * precedence: arithmetic binds before shifts, shifts before comparisons, then &, ^ and | in that
 * order.
 */
package app.hash49;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash123.Hasher;

/**
 * Seeded integer-mixing routines. Array inputs are capped at 32 elements,
 * matrices at 16x16, strings at 64 characters and series at 64 entries.
 */
public final class MixHasher {
    /**
     * Every method reads this as the start of its state and none writes it. Because it is public
     * and not final, assigning it between calls changes every later result.
     */
    public int seed = 842543;
    /**
     * Final and set only by the constructor, so it keeps that value for the life of the object.
     */
    public final long bias;

    /**
     * Leaves seed at its initializer, so two new instances give identical results for identical
     * input until one has seed reassigned.
     */
    public MixHasher() {
        bias = 438169934L;
    }

    /**
     * Spreads the first up to 32 values, visited from last to first, over at most 16 buckets keyed
     * 0 to 15. Each bucket lists raw ^ state for its elements in visiting order. Keys appear in
     * the order first produced, and a key that is never produced is absent rather than mapped to
     * an empty list.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int drift = 438170320;
        int state = Integer.bitCount(acc) ^ 0x1A1DF2D0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            // Reads back to front. With 3 values, i = 0, 1, 2 read indexes 2, 1, 0. With 40
            // values, limit is 32, so indexes 31 down to 0 are read and 32 to 39 are skipped.
            int raw = values[limit - 1 - i];
            // An arithmetic right shift moves a negative acc towards -1, so code is 0 exactly when
            // acc is negative and the shift is non-zero. Otherwise the expression groups as acc ^
            // (acc & 0x3C2), which is acc with the bits of 0x3C2 cleared.
            int code = (acc >> (state & 31)) > acc ? (state ^ state) : ((acc | acc) ^ acc & 0x3C2);
            // acc - (acc - seed) equals seed even when the inner subtraction overflows, because
            // two's complement wraparound cancels out.
            int local = acc - (acc - seed);
            for (int r = 0; r < 3; r++) {
                if (((code | local) ^ code & 0x84) >= drift) {
                    drift ^= drift * drift;
                } else {
                    drift -= local ^ local;
                }
            }
            state = Integer.rotateLeft(drift, code & 31);
            // raw & 31 bounds the unsigned shift to 0 to 31. This is where the element first
            // enters acc, which carries into the next element.
            acc = local + (state * drift - (state >>> (raw & 31)));
            // Clearing the sign bit before % 16 keeps key in 0 to 15; a negative operand would
            // give remainders down to -15. Example: a mixed value of -1 becomes 0x7fffffff, and
            // 0x7fffffff % 16 is 15.
            int key = ((Integer.rotateLeft(drift, 12) ^ acc ^ state) & 0x7fffffff) % 16;
            // The bucket list is created on the first element routed to a key and reused after
            // that.
            List<Integer> slot = out.get(key);
            if (slot == null) {
                slot = new ArrayList<>();
                out.put(key, slot);
            }
            // The stored value is masked by this step's state, so equal inputs at different
            // positions usually store different numbers.
            slot.add(raw ^ state);
        }
        return out;
    }

    /**
     * Counts the first up to 32 strings under keys made of the trimmed string plus a hex suffix of
     * 0 to 1f taken from the state after that element. Equal strings share a count only when their
     * suffixes agree. Null elements hash as 0 and give an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int drift = 438170675;
        int lane = Integer.reverse(acc) ^ 0x1A1DF433;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = values[i];
            // The hash comes from the untrimmed item, while the key uses the trimmed one. So "a"
            // and " a" share a prefix but feed different states.
            int hash = item == null ? 0 : item.hashCode();
            int inner = lane - ((seed ^ acc) - drift * acc);
            for (int r = 0; r < 3; r++) {
                if ((inner + seed) * 707 == acc) {
                    inner -= acc >>> (acc & 31);
                } else {
                    acc += seed + acc - (Integer.reverseBytes(inner) ^ acc);
                }
            }
            // & 3 keeps two low bits, giving 0 to 3 even for negative operands. The operand is acc
            // with the bits of 0x363 cleared.
            switch (((acc | acc) ^ acc & 0x363) & 3) {
                case 0:
                    acc ^= acc << (hash & 31);
                    break;
                case 1:
                    acc ^= acc - acc + (acc + inner);
                    break;
                case 2:
                    drift ^= (drift + acc) * 621;
                    break;
                case 3:
                    inner += ((inner | drift) ^ inner & 0xA7) + (Integer.reverseBytes(seed) ^ acc);
                    break;
                default:
                    acc += seed + drift;
                    break;
            }

            int diff = acc - hash;
            lane = inner + (acc & 0x228 ^ (acc | seed) ^ diff);
            drift ^= Integer.highestOneBit(seed);
            acc = Integer.lowestOneBit(seed) ^ lane ^ (Integer.bitCount(drift) ^ lane);

            String shown = values[i];
            // The suffix is 0 to 31 in unpadded hex, one or two digits, with no separator. So "a1"
            // with suffix "f" and "a" with suffix "1f" both give "a1f" and share a count.
            String key = (shown == null ? "" : shown.trim())
                + Integer.toHexString((Integer.rotateLeft(drift, 18) + lane ^ acc) & 31);

            Integer prev = out.get(key);
            // A missing key starts at 1, so the counts sum to the number of elements read.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds the first up to 32 longs, last to first, into one long. Each long is narrowed by
     * xoring its halves and mixed into hi, lo and drift. The final registers are packed into the
     * two 32-bit halves of the result, and empty input returns the packing of the starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int hi = seed;
        int drift = 438170520;
        int lo = Integer.reverseBytes(hi) ^ 0x1A1DF398;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // >>> binds before ^, so the high half folds onto the low half before the cast.
            // Example: for v = 0x0000000100000002L, v >>> 32 is 1, v ^ 1 is 0x0000000100000003L,
            // and v0 is 3.
            int v0 = (int) (v ^ v >>> 32);

            int mix = lo + (hi + lo + (seed ^ hi));
            for (int r = 0; r < 2; r++) {
                hi -= Integer.lowestOneBit(seed) ^ drift;
                drift = (drift & 0x221 ^ (drift | hi)) - (mix - seed);
            }

            // Subtraction binds before ^, so this is mix ^ ((v0 ^ mix) - 2 * drift). v0 enters the
            // state only here.
            lo = mix ^ (v0 ^ mix) - (drift + drift);
            int spin = Integer.rotateLeft(drift, lo & 31);
            drift = spin - (spin * hi ^ hi >>> (spin & 31));

            for (int p = 0; p < 3; p++) {
                // The product wraps on overflow, so the signed test can go either way.
                if ((seed + hi) * 605 < hi) {
                    drift -= (hi + hi) * 475;
                } else {
                    hi += drift * p;
                }
            }
        }

        // The left int fills the upper 32 bits after << 32, and & 0xFFFFFFFFL zero-extends drift
        // into the lower 32 bits. Without the mask, drift = -1 would sign-extend to -1L and flip
        // every upper bit; with it the low half is 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(drift, 18) ^ hi ^ lo) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, size)) longs from seed and size alone, so a negative size gives an
     * empty list. Because size is folded into lo, size 100 still yields 64 entries, but with
     * values that differ from size 64.
     */
    public List<Long> expandToLongs(int size) {
        int lo = seed ^ size;
        int hi = 438170000;
        int lane = Integer.reverseBytes(lo) ^ 0x1A1DF190;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, size));

        for (int i = 0; i < total; i++) {
            int next = lo - ((hi + lo) * 453 ^ lo - hi);
            hi = hi + lane + Integer.rotateLeft(hi, seed & 31);
            lo = next - ((lane | next) ^ lane & 0x259);

            for (int t = 0; t < 3; t++) {
                // The step index i enters the registers here, so equal register values at
                // different steps still diverge.
                lane -= lane * lane + (lo ^ i);
                lo += hi - lo;
            }
            out.add((long) (Integer.rotateLeft(hi, 1) - lane ^ lo) << 32 ^ hi & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Encodes the first up to 64 characters, visited from last to first, as one printable
     * character each, so a null text gives "". acc, m and h carry across steps, so each output
     * depends on its character and on every character visited before it.
     */
    public String obscureText(String text) {
        int acc = seed;
        int m = 438170203;
        int h = Integer.reverse(acc) ^ 0x1A1DF25B;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // The product wraps on overflow, and j changes the operand between the four
                // rounds.
                if ((m + j) * 407 >= 15) {
                    m += (seed + m) * 417;
                } else {
                    m = h * acc ^ (acc ^ j);
                }
            }
            // This is the only place the character enters the state. mixed then drives the
            // rotation of m and the new h.
            int mixed = h ^ (c ^ acc);
            m ^= Integer.rotateLeft(m, mixed & 31);
            Integer.rotateLeft(acc, m & 31);

            for (int j = 0; j < 2; j++) {
                acc ^= (mixed >> (seed & 31)) + (acc ^ acc);
            }

            h = mixed - (acc + mixed);
            // & 0x3F gives 0 to 63, and adding 32 gives codes 32 to 95, from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(m, 19) - h ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another. value xored with seed starts the registers, then three multiply
     * rounds and a four-way switch fold it with k.
     */
    public int mixInt(int value) {
        int m = seed ^ value;
        int mask = Integer.reverse(m) ^ 0x1A1DF1D9;
        int v = m - 438170073;
        int x = 438170073 - (v + v);
        int k = Integer.reverseBytes(mask) ^ mask;
        for (int i = 0; i < 3; i++) {
            // x * value wraps on overflow. With value 0 the product is 0, so each round sets x to
            // k ^ mask.
            x = x * value ^ (k ^ mask);
            k ^= (x << (k & 31)) + k * x;
        }
        switch (((x | k) ^ x & 0x12C) & 3) {
            case 0:
                x = k - value;
                break;
            case 1:
                x -= value ^ x;
                break;
            case 2:
                k ^= value * x ^ (Integer.highestOneBit(seed) ^ x);
                break;
            case 3:
                x += Integer.highestOneBit(mask) ^ mask ^ ((mask | mask) ^ mask & 0x19E);
                break;
            default:
                k ^= Integer.rotateLeft(k, value & 31) + Integer.rotateLeft(mask, x & 31);
                break;
        }
        int z = mask - (k + k) * 15;
        int w = Integer.rotateLeft(x, x & 31) ^ z;
        // Groups as k ^ (rotateLeft(x, 12) - (w ^ (k + w))).
        return k ^ Integer.rotateLeft(x, 12) - (w ^ k + w);
    }

    /**
     * Folds a ragged matrix row by row into one long, using at most the first 16 rows and the
     * first 16 entries of each row. Each cell drives two rotate rounds of state, then four rounds
     * of acc and local. The three registers are packed at the end.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = 438170705;
        int local = Integer.bitCount(state) ^ 0x1A1DF451;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row leaves every register untouched, so it folds exactly like an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                // Equals acc - x * (acc + 1) with wraparound, so a zero cell leaves y equal to
                // acc.
                int y = acc - (acc * x + x);

                // lift runs 1, then 0, so only the first round actually rotates t.
                for (int lift = 1; lift >= 0; lift--) {
                    int t = (state << (state & 31)) - (state + y) * 383;
                    state = Integer.rotateRight(t, lift & 31) - (y >>> (y & 31)) + t;
                }

                int diff = seed ^ state;
                local = Integer.reverse(x) ^ state ^ diff;
                acc = y + (local << (state & 31));

                for (int mix = 0; mix < 4; mix++) {
                    local ^= acc << (acc & 31);
                    acc ^= ((state | mix) ^ state & 0x363) - (state + local) * 703;
                }
            }
        }

        // The mixed int fills the upper 32 bits, and acc, zero-extended by the mask, fills the
        // lower 32.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ local) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index, among the first up to 32 values, at which a state derived from seed,
     * target and the elements so far equals target. It returns -1 if none does. values[i] equal to
     * target is not by itself a match.
     */
    public int indexOfMatch(int[] values, int target) {
        int lane = seed ^ target;
        int w = Integer.reverseBytes(lane) ^ 0x1A1DF244;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int at = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int p = lane - (438170180 >> (lane & 31)) - (w + v ^ seed + 438170180);
            int shift = w & 31;
            int pick;
            // Depends only on shift = w & 31; a shift of 0 compares the literal with itself, so
            // that case passes.
            if (Integer.rotateLeft(438170180, shift) >= 438170180) {
                p -= ((0x1A1DF244 | w) ^ 0x204) - ((v | p) ^ p & 0x1D0);
                pick = w ^ Integer.rotateLeft(w, shift);
            } else {
                pick = w - (438170180 + seed - (w - seed));
            }

            int u = p + (Integer.reverseBytes(pick) ^ p);
            w = pick - (438170180 + pick);
            for (int k = 0; k < 2; k++) {
                w -= (u >> (u & 31)) - (438170180 + w) * 677;
            }

            lane = seed ^ w;
            // at is overwritten on each hit, so later matches replace earlier ones.
            if ((Integer.rotateLeft(438170180, 14) - w ^ lane) == target) {
                at = i;
            }
        }
        return at;
    }

    /**
     * Maps each of the first up to 32 values to one int in the same position. acc, lane and s
     * carry across positions, so equal inputs at different positions usually map differently.
     */
    public int[] mapInts(int[] values) {
        int acc = seed;
        int lane = 438169958;
        int s = Integer.bitCount(acc) ^ 0x1A1DF166;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            switch (s * seed & 3) {
                case 0:
                    lane ^= seed * s;
                    break;
                case 1:
                    lane -= s >>> (seed & 31) ^ lane - v;
                    break;
                case 2:
                    acc = acc & 0x1AA ^ (acc | v) ^ ((acc | s) ^ acc & 0x377);
                    break;
                default:
                    s -= (s >> (v & 31)) - (s ^ acc);
                    break;
            }

            // Groups as acc - ((reverse(acc) ^ acc) + (lowestOneBit(acc) ^ lane)) + (lane - v). v
            // enters acc here whichever case ran.
            acc = acc - ((Integer.reverse(acc) ^ acc) + (Integer.lowestOneBit(acc) ^ lane)) + (lane - v);
            lane += acc - acc;
            out[i] = Integer.rotateLeft(lane, 29) + s ^ acc;
        }
        return out;
    }

    /**
     * Encodes the first up to 64 characters, last to first, as one printable character each. acc
     * carries across characters.
     */
    public String mixText(String text) {
        int acc = seed;
        int q = Integer.reverse(acc) ^ 0x1A1DF406;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char c = src.charAt(limit - 1 - idx);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                q = Integer.lowestOneBit(acc) ^ 0x1A1DF406;
            }
            int core = acc + (((q ^ (q - q ^ ((q | acc) ^ q & 0x360))) + acc) * 957
                ^ Integer.rotateLeft(acc, seed & 31));
            // Built only from literals, so j has the same value on every iteration.
            int j = Integer.rotateLeft(438170630, 6) ^ 0x1BA75E64;
            // Groups as core - ((j - c) + c * j). The character enters acc only here.
            acc = core - (j - c + c * j);
            q = j - j * 438170630;
            sb.append((char) (((Integer.rotateLeft(438170630, 12) - q ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed. v = b ^ a ^ seed is symmetric in a and b, but the tail shifts by a &
     * 31, so swapping the arguments usually changes the result.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int q = 438170402;
        int s = Integer.bitCount(v) ^ 0x1A1DF322;

        if (Integer.rotateLeft(v, s & 31) > s) {
            v = Integer.rotateLeft(s, v & 31);
            q = 0x1A1DF322 ^ (v + v) * 427;
        } else {
            // Groups as (s with the bits of 0x322 cleared) + (v with the bits of 0xF5 cleared).
            s = (s & 0x322 ^ (s | s)) + ((v | v) ^ v & 0xF5);
        }

        int m = s ^ Integer.rotateRight(v, q & 31) + q * s;
        // Groups as (m >>> (v & 31)) ^ v ^ (rotateLeft(q - (m >>> (a & 31)), 4) + m).
        return m >>> (v & 31) ^ v ^ Integer.rotateLeft(q - (m >>> (a & 31)), 4) + m;
    }

    /**
     * Returns the last index among the first up to 32 values whose derived state equals target, or
     * -1. target enters through k, and each element steers the branch and the base value.
     */
    public int lastIndexMatch(int[] values, int target) {
        int k = seed ^ target;
        int lane = 438170460;
        int s = Integer.reverse(k) ^ 0x1A1DF35C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int at = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int p = lane - (lane + s + (seed ^ k));

            for (int q = 0; q < 4; q++) {
                p += s >>> (k & 31) ^ k * s;
                s ^= ((p | k) ^ p & 0x15E) - (s << (seed & 31));
            }

            int g = k - s;
            int t = p - (g - g);

            int base;
            // Compares k, with the bits of 0x191 cleared, against the element as signed ints.
            if (((k | k) ^ k & 0x191) <= v) {
                t ^= s - t - (t - s);
                base = Integer.reverse(v);
            } else {
                s = k | v;
                base = k & 0x361;
            }

            int u = t - (s ^ base);
            s = g - (u << (seed & 31));
            lane = u + Integer.rotateLeft(s, s & 31);

            if ((Integer.rotateLeft(lane, 17) - s ^ k) == target) {
                at = i;
            }
        }
        return at;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by an offset of 1 to 256 from registers mixed
     * out of a ^ b ^ seed. It then xors the gcd with another mixed value.
     */
    public long gcdFold(int a, int b) {
        int k = a ^ b ^ seed;
        int j = 438170412;
        int s = Integer.bitCount(k) ^ 0x1A1DF32C;

        for (int i = 0; i < 2; i++) {
            // Groups as j ^ (j - k - (j ^ j)). Since j ^ j is 0, this is j ^ (j - k).
            int t = j ^ j - k - (j ^ j);
            j = t ^ s - t;
        }

        int r = Integer.reverseBytes(seed) ^ k;
        int p = j - (r - ((k | seed) ^ k & 0x2C1));
        int q = k + (Integer.reverseBytes(seed) ^ s);
        int w = s + (Integer.rotateRight(s, seed & 31) ^ seed * q);

        // Widening to long before Math.abs makes |Integer.MIN_VALUE| 2147483648 instead of a
        // negative int. Adding (q & 0xFF) + 1 keeps u at least 1. Example: a = 12 with q & 0xFF =
        // 0 gives u = 13.
        long u = Math.abs((long) a) + (q & 0xFF) + 1L;
        long v2 = Math.abs((long) b) + (p & 0xFF) + 1L;

        // Euclid's algorithm: (u, v2) becomes (v2, u % v2) until v2 is 0, leaving the gcd in u.
        // For 13 and 19 it goes (19, 13), (13, 6), (6, 1), (1, 0), so the gcd is 1. When u starts
        // smaller, the first pass only swaps the two.
        while (v2 != 0L) {
            long t = v2;
            v2 = u % v2;
            u = t;
        }

        // The int is sign-extended when xored with the long, so a negative mix sets all upper 32
        // bits.
        return u ^ (q ^ Integer.rotateLeft(p, 12) + w);
    }

    public int mixSingle(int value) {
        int m = seed ^ value;
        int n = 438170910;
        int s = Integer.reverse(m) ^ 0x1A1DF51E;
        int q = s - (m + 438170910 - (Integer.lowestOneBit(438170910) ^ s));
        // Subtraction binds before &, so the selector is (q - m) & 3.
        switch (q - m & 3) {
            case 0:
                n = q * m;
                break;
            case 1:
                m -= m * seed - Integer.rotateLeft(q, seed & 31);
                break;
            case 2:
                n = 438170910 - (Integer.reverseBytes(value) ^ 0x1A1DF51E);
                break;
            case 3:
                m += Integer.rotateLeft(q, m & 31) ^ (seed ^ 0x1A1DF51E);
                break;
            default:
                q += seed ^ 0x1A1DF51E;
                break;
        }
        int t = m + (n << (q & 31));
        int z = n & 31;
        // The same distance z shifts n arithmetically and t logically.
        int w = n >> z ^ t >>> z;
        // lowestOneBit(value) is 0 for 0 and otherwise a single bit, so value also enters the
        // result directly.
        return Integer.rotateLeft(Integer.lowestOneBit(value) ^ q ^ w << (t & 31) ^ w, 14) + q ^ t;
    }

    /**
     * Returns the last index, not the first, among the first up to 32 values whose derived state
     * equals target, or -1. Each hit overwrites at.
     */
    public int firstIndexMatch(int[] values, int target) {
        int k0 = seed ^ target;
        int k = 438170017;
        int k3 = Integer.reverse(k0) ^ 0x1A1DF1A1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int at = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int k2 = k0 ^ (k3 ^ v);
            int mix = k + ((k2 << (k3 & 31)) + k3 * v);

            for (int r = 0; r < 2; r++) {
                Integer.rotateLeft(k2, mix & 31);
            }

            k3 = mix ^ v;
            // r runs 1, then 0. Rotating by 0 leaves mix unchanged, so the comparison holds and
            // the first branch runs on the last round.
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateRight(mix, r & 31) <= mix) {
                    k3 ^= k3 << (k2 & 31);
                } else {
                    mix -= seed ^ k3;
                }
            }

            k = (mix | k2) ^ k2 & 0x32D ^ Integer.rotateRight(k2, seed & 31);
            k0 = k2 - (((seed | k) ^ k & 0x98) + (k2 >>> (k3 & 31)));

            // (rotateLeft(k, 12) + k3) ^ k0 is what gets compared with target.
            if ((Integer.rotateLeft(k, 12) + k3 ^ k0) == target) at = i;
        }
        return at;
    }

    /**
     * Maps each of the first up to 32 bytes to one byte, keyed by salt ^ seed. k, k2 and r carry
     * across bytes, so equal bytes at different positions usually map differently.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k2 = salt ^ seed;
        int k = 438169951;
        int r = Integer.bitCount(k2) ^ 0x1A1DF15F;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int t = r - ((seed | k2) ^ k2 & 0x160 ^ Integer.rotateLeft(r, k2 & 31));
            // k2 - (k2 - value) leaves k2 equal to the sign-extended byte: 0x7F gives 127 and 0xFF
            // gives -1. So the salt-derived k2 is read only by the first step's t.
            k2 -= k2 - value;
            k = k - t - t * k2;
            int shifted = k2 >>> (seed & 31);
            int twice = k2 + k2;
            r = t + (shifted + twice * 79) + (k2 ^ k2);

            for (int j = 0; j < 4; j++) {
                if (((r | seed) ^ r & 0x33D) < j) {
                    k ^= Integer.rotateRight(k, seed & 31);
                } else {
                    r ^= (k2 ^ seed) - Integer.rotateLeft(k2, seed & 31);
                }
            }

            switch (((k | value) ^ k & 0x280) & 3) {
                case 0:
                    k2 -= (seed + k2) * 561;
                    break;
                case 1:
                    k2 += twice * 59;
                    break;
                case 2:
                    r ^= (value | r) ^ r & 0x14 ^ Integer.rotateRight(r, seed & 31);
                    break;
                case 3:
                    k2 += Integer.rotateRight(k, seed & 31);
                    break;
                default:
                    r += k - k2;
                    break;
            }

            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 16) ^ k2 ^ r);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from registers that start at seed and literals, then orders them by
     * selection sort. The result holds the derived values, with min(length, 32) entries.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int acc = seed;
        int drift = 438170919;
        int lane = Integer.reverse(acc) ^ 0x1A1DF527;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = drift - (acc + lane) * 943;
            int u = t - ((lane >> (acc & 31)) + (lane ^ t));
            int sq = u * u;
            lane = seed ^ acc;
            // Reduces to -(acc + sq * sq) under wraparound.
            drift = sq - (acc + sq + sq * sq);

            // drift + drift can overflow. For example, 0x40000000 doubles to Integer.MIN_VALUE,
            // which passes the <= 1 test.
            if (drift + drift <= 1) {
                lane ^= lane;
            } else {
                drift += lane;
            }
            for (int q = 0; q < 3; q++) {
                drift -= seed + lane;
            }

            out[i] = Integer.rotateLeft(drift, 22) - lane ^ acc;
        }

        // selection sort; asc moves the larger value to the front
        for (int j = 0; j < limit; j++) {
            // Each pass finds the extreme value in positions j to limit - 1 and swaps it into j.
            // The strict comparison keeps the earliest of equal values. At most 496 comparisons
            // run for 32 entries.
            int best = j;
            for (int m = j + 1; m < limit; m++) {
                if (asc ? (out[m] > out[best]) : (out[m] < out[best])) best = m;
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns the last index among the first up to 32 values whose derived state equals target, or
     * -1. k starts from seed ^ target, and each element enters through r and p.
     */
    public int findMatch(int[] values, int target) {
        int k = seed ^ target;
        int m = 438170399;
        int h = Integer.bitCount(k) ^ 0x1A1DF31F;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int r = k ^ (Integer.rotateRight(h, m & 31) ^ (h ^ v));
            h += r ^ h;
            int p = r + (v ^ r);

            switch ((Integer.lowestOneBit(p) ^ m) & 3) {
                case 0:
                    m ^= (m + m) * 263 - (m + p);
                    break;
                case 1:
                    h = Integer.rotateRight(h, h & 31);
                    h -= Integer.rotateRight(p, seed & 31);
                    break;
                case 2:
                    p = Integer.rotateRight(m, seed & 31) - p * m;
                    break;
                default:
                    h -= m ^ h;
                    break;
            }

            // h - seed wraps on overflow, so the signed comparison can flip for large h.
            if (h - seed >= m) {
                m -= m + h;
                h += m - h ^ ((m | p) ^ m & 0x121);
            } else {
                m = Integer.rotateRight(h, p & 31) - seed * h;
            }

            // p + (m - p) equals m under wraparound.
            k = p + (m - p);
            if ((Integer.rotateLeft(m, 4) - h ^ k) == target) out = i;
        }
        return out;
    }

    /**
     * Copies each entry of in, in its iteration order, to an insertion-ordered map. The new key is
     * prefix + key + a hex suffix, and the value is converted with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int k0 = 438170568;
        int k2 = Integer.bitCount(acc) ^ 0x1A1DF3C8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is read.
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // that string.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            int z = k2 + ((acc | k0) ^ acc & 0x1B2 ^ k2 + acc);
            int v = z ^ Integer.rotateLeft(z, z & 31) + (k0 ^ acc);
            // Runs exactly when k0 & 31 is 0 or acc is 0, because any non-zero unsigned shift
            // changes a non-zero acc.
            if (acc >>> (k0 & 31) == acc) {
                acc -= k0 & 0xE3 ^ (k0 | 1) ^ ((v | k0) ^ v & 0x3CC);
            }

            int spin = Integer.rotateLeft(v, hk & 31);
            k2 = v - (seed ^ acc);
            k0 = spin + spin * spin;

            // toHexString writes 1 to 8 unpadded lowercase digits, so different keys can collide.
            // The later put replaces the value, and the entry keeps its first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(k0, 16) + k2 ^ acc),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first up to 64 characters, last to first, as one printable character each. The
     * character steers a rotation, and t, p and n carry across characters.
     */
    public String stirText(String text) {
        int n = seed;
        int q = 438170177;
        int p = Integer.bitCount(n) ^ 0x1A1DF241;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int shifted = p << (q & 31);
            int spin = Integer.rotateLeft(shifted, c & 31);
            int mixed = Integer.rotateRight(shifted, seed & 31) ^ spin;
            int t = mixed - (Integer.highestOneBit(mixed) ^ p);
            int s = t + n;
            // 301 leaves remainder 1 mod 4, so the selector equals s & 3.
            switch (s * 301 & 3) {
                case 0:
                    t += (seed + n) * 265;
                    break;
                case 1:
                    p -= t * p ^ p - seed;
                    break;
                case 2:
                    p ^= s;
                    break;
                case 3:
                    // p ^ p is 0, so this case resets n.
                    n = p ^ p;
                    break;
                default:
                    t = (c + n) * 831;
                    break;
            }
            int w = (seed + n) * 197;
            q = Integer.rotateRight(t, t & 31) + w;
            sb.append((char) (((Integer.rotateLeft(q, 24) + p ^ n) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through a new app.hash123.Hasher's mixInt, created on each call, then mixes
     * that result with seed.
     */
    public int scrambleWith(int value) {
        int hx = new Hasher().mixInt(value);
        int n = seed ^ hx;
        int k = Integer.bitCount(n) ^ 0x1A1DF3A6;
        int m = 0x1A1DF3A6 ^ (k * n ^ k << (hx & 31));
        int q = m - (Integer.lowestOneBit(m) ^ k);
        // Groups as (k ^ (k + k + (n - hx))) ^ (n ^ seed ^ rotateLeft(q, 31)). A left rotation by
        // 31 equals a right rotation by 1.
        return k ^ k + k + (n - hx) ^ (n ^ seed ^ Integer.rotateLeft(q, 31));
    }

    /**
     * Folds at most 16 rows of at most 16 entries into one long, skipping null rows. Each cell
     * sets lane from its byte-reversed value, then updates acc and k.
     */
    public long foldGrid(int[][] m) {
        int acc = seed;
        int k = 438170832;
        int lane = Integer.reverse(acc) ^ 0x1A1DF4D0;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] tmp = new int[3];
                int v = m[i][j];
                int s = k ^ Integer.lowestOneBit(k);
                lane = (Integer.reverseBytes(v) ^ s) - (acc - acc);
                acc -= seed + lane - (Integer.highestOneBit(acc) ^ lane);
                int shift = acc & 31;
                k = s + (acc >>> shift ^ Integer.rotateLeft(acc, seed & 31));

                tmp[0] = Integer.rotateRight(acc, seed & 31);
                tmp[1] = lane << shift;
                tmp[2] = (acc | k) ^ acc & 0x14E;

                for (int x = 0; x < 3; x++) {
                    // k - k is 0, so each round sets k to tmp[x] * acc, and after the loop k is
                    // tmp[2] * acc.
                    k = k - k + tmp[x] * acc;
                }
            }
        }

        return (long) (Integer.rotateLeft(k, 25) ^ acc ^ lane) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Derives up to 32 ints, one per position, then selection-sorts them. acc, lane and x carry
     * across positions.
     */
    public int[] sortMixed(int[] values, boolean asc) {
        int acc = seed;
        int lane = 438170269;
        int x = Integer.bitCount(acc) ^ 0x1A1DF29D;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // * binds before ^ and lane - lane is 0, so each round subtracts acc * v from
                // lane.
                lane -= acc * v ^ lane - lane;
                x = Integer.bitCount(x) ^ acc;
            }
            for (int j = 3; j >= 0; j--) {
                int t = acc + (lane - acc ^ (x ^ lane));
                // j runs 3 down to 0, so bitCount(j) is 2, 1, 1, 0.
                acc = t - (Integer.bitCount(j) ^ t);
            }
            x = lane << (acc & 31);
            // acc ^ (acc ^ lane) equals lane.
            int y = acc ^ (acc ^ lane);
            int z = y - (Integer.rotateLeft(lane, y & 31) ^ x >> (lane & 31));
            acc = z - ((lane << (z & 31)) - ((seed | lane) ^ lane & 0xAA));
            out[i] = Integer.rotateLeft(lane, 15) - x ^ acc;
        }

        // selection sort; asc moves the larger value to the front
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                if (asc ? (out[j] > out[pick]) : (out[j] < out[pick])) pick = j;
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }

        return out;
    }

    /**
     * Counts the first up to 32 strings under trimmed text plus a hex suffix of 0 to 1f, in
     * first-seen order. Null elements hash as 0 and give an empty prefix.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int acc = seed;
        int drift = 438170181;
        int k = Integer.reverse(acc) ^ 0x1A1DF245;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int hk = item == null ? 0 : item.hashCode();

            // hk is the untrimmed hash, so surrounding whitespace changes the state though not the
            // key prefix.
            int prod = acc * hk;
            int t = drift ^ (prod ^ (k ^ seed)) ^ ((k | hk) ^ k & 0x173);
            k -= hk * t - (t >>> (seed & 31));
            for (int j = 0; j < 4; j++) {
                // Each round recomputes t from the new acc, so the four rounds chain.
                acc ^= Integer.rotateRight(t, t & 31) + ((k | k) ^ k & 0x100);
                t = acc - seed;
            }
            drift = t - seed;

            String shown = values[i];
            String key = (shown == null ? "" : shown.trim())
                + Integer.toHexString((Integer.rotateLeft(drift, 21) + k ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Builds one printable character per position of the first up to 64 characters; a null text
     * gives "". k keeps its starting value, while acc carries across positions.
     */
    public String chainText(String text) {
        int acc = seed;
        int k = Integer.reverseBytes(acc) ^ 0x1A1DF48B;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            src.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Groups as (acc & 0xB0) ^ (seed | acc).
                acc = acc & 0xB0 ^ (seed | acc);
            }

            int r = acc - ((seed | k) ^ k & 0x16B) - (k * k ^ Integer.rotateRight(438170763, 11));
            acc = r ^ (Integer.rotateRight(438170763, seed & 31) ^ (seed ^ r));
            // & 0x3F plus 32 gives codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(438170763, 9) ^ acc ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 ints from n, k and lane, which carry across positions, and then
     * selection-sorts them.
     */
    public int[] sortIntsBy(int[] values, boolean asc) {
        int n = seed;
        int k = 438170601;
        int lane = Integer.reverseBytes(n) ^ 0x1A1DF3E9;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            if ((k + lane) * 331 > n) {
                // n - (lane + n) leaves n equal to -lane.
                n -= lane + n;
            } else {
                lane = (lane | n) ^ n & 0x162;
            }

            int[] tmp = new int[3];
            lane -= (lane + k) * 15;
            k ^= n >> (k & 31) ^ k + seed;
            n = n - k ^ ((k | k) ^ k & 0x25B);

            tmp[0] = seed + k;
            tmp[1] = Integer.rotateRight(k, lane & 31);
            // A non-zero unsigned shift brings in zeros, so tmp[2] is non-negative unless seed &
            // 31 is 0.
            tmp[2] = k >>> (seed & 31);

            for (int j = 0; j < 3; j++) {
                lane = lane + k ^ tmp[j] + k;
            }
            out[i] = Integer.rotateLeft(k, 18) ^ n ^ lane;
        }

        // selection sort; asc moves the larger value to the front
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                if (asc ? (out[j] > out[pick]) : (out[j] < out[pick])) pick = j;
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, size)) longs from seed and size, so a zero or negative size gives an
     * empty list. Since size is folded into lo, requests above 64 differ from a request of exactly
     * 64.
     */
    public List<Long> expandSeries(int size) {
        int lo = seed ^ size;
        int hi = 438170917;
        int lane = Integer.bitCount(lo) ^ 0x1A1DF525;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, size));
        for (int i = 0; i < total; i++) {
            int t = lane - lo - (hi - i) ^ hi;
            lane = (seed | lo) ^ lo & 0x51;
            hi = t + (lane + t);
            lo ^= Integer.highestOneBit(lane) ^ hi ^ (hi + lane) * 131;
            Integer.rotateLeft(lo, seed & 31);

            for (int r = 0; r < 3; r++) {
                // hi + lane * hi is hi * (lane + 1) with wraparound, so lane = -1 sets hi to 0.
                hi += lane * hi;
            }

            out.add((long) (Integer.rotateLeft(hi, 16) - lane ^ lo) << 32 ^ hi & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps each of the first up to 32 bytes to one byte, keyed by salt ^ seed. a, k and lane carry
     * across bytes.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int a = 438170442;
        int lane = Integer.bitCount(k) ^ 0x1A1DF34A;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            int b0 = (a ^ k >> (a & 31)) + ((k | k) ^ k & 0xD0);
            if (k + seed == lane) {
                lane = (lane ^ lane) - lane * b0;
                b0 -= lane - lane;
            } else {
                // The byte is subtracted sign-extended, so byte 0xFF adds 1.
                lane = lane - v - (lane >>> (lane & 31)) + lane;
            }

            // v & 31 keeps the byte's low five bits, so bytes 0x20 and 0x00 both shift by 0.
            a = b0 - ((lane >>> (v & 31)) + (lane + seed));
            k = k + ((lane >> (b0 & 31)) - (b0 ^ seed)) + ((lane | seed) ^ lane & 0x322);

            for (int j = 3; j > 0; j--) {
                // a - a is 0, so the first branch runs exactly when k is 0 or negative.
                if (a - a >= k) {
                    lane = lane - seed - Integer.rotateRight(a, k & 31);
                } else {
                    k += (Integer.reverse(a) ^ a) + (lane << (j & 31));
                }
            }
            out[i] = (byte) (Integer.rotateLeft(a, 30) ^ k ^ lane);
        }
        return out;
    }

    /**
     * Maps each of the first up to 32 bytes to one byte, keyed by salt ^ seed. A two-bit switch,
     * then four rounds, update k, a and lane, which carry across bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int a = 438170867;
        int lane = Integer.reverse(k) ^ 0x1A1DF4F3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            // The top set bit of k reaches the two low bits only when k is 1, 2 or 3, so otherwise
            // lane's low bits alone pick the case.
            switch ((Integer.highestOneBit(k) ^ lane) & 3) {
                case 0:
                    k -= a << (v & 31);
                    break;
                case 1:
                    a ^= k * a;
                    break;
                case 2:
                    a ^= (lane | k) ^ lane & 0x2B0;
                    break;
                default:
                    lane += k + lane + ((k | v) ^ k & 0x2E9);
                    break;
            }

            for (int rounds = 3; rounds >= 0; rounds--) {
                if (a >> (lane & 31) < 20) {
                    a -= (Integer.lowestOneBit(a) ^ a) + ((a | lane) ^ a & 0x123);
                } else {
                    a = k >> (seed & 31) ^ Integer.rotateRight(lane, rounds & 31);
                }
            }

            // Groups as a ^ (a + a + (k >> (seed & 31))).
            int t = a ^ a + a + (k >> (seed & 31));
            int mix = t + ((t + lane) * 781 ^ ((t | t) ^ t & 0x9E));
            int shift = v & 31;
            a = mix + (lane >>> (mix & 31) ^ mix >>> shift) ^ Integer.rotateRight(lane, shift);

            out[i] = (byte) (Integer.rotateLeft(a, 16) + lane ^ k);
        }
        return out;
    }

    /**
     * Multiplies each of the first up to 32 doubles by a positive factor from 1/(|s| + 1) to
     * 128/(|s| + 1). Zero keeps its sign, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int t = 438170220;
        int s = Integer.bitCount(acc) ^ 0x1A1DF26C;

        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern. For 1.0 (0x3FF0000000000000)
            // they are 0, so values differing only in the upper word give the same hi.
            int hi = (int) Double.doubleToLongBits(in[i]);

            s += Integer.rotateRight(s, hi & 31) ^ (Integer.bitCount(hi) ^ s);
            switch (acc << (acc & 31) & 3) {
                case 0:
                    t += Integer.rotateRight(t, seed & 31);
                    break;
                case 1:
                    s = s * t + (acc & 0x157 ^ (acc | acc));
                    break;
                case 2:
                    t = s & 0x82 ^ (acc | s);
                    break;
                default:
                    t -= (Integer.lowestOneBit(s) ^ s) - (t - t);
                    break;
            }

            // Sets t to 0, so the factor below reduces to ((s ^ acc) & 0x7F) + 1.
            t -= t;
            acc = (seed + s) * 173 - (hi + t);
            // Casting s to double before Math.abs keeps Integer.MIN_VALUE positive at
            // 2147483648.0. Example: if (s ^ acc) & 0x7F is 5 and s is 2, out[i] is in[i] * 6 / 3.
            out[i] = in[i] * (((Integer.rotateLeft(t, 21) + s ^ acc) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first up to 32 bytes to one byte. a stays at salt ^ seed for the call,
     * while m and w carry across bytes.
     */
    public byte[] stirBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int m = 438170282;
        int w = Integer.reverse(a) ^ 0x1A1DF2AA;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            int pick = w - ((m ^ v) + (a + a) * 849);
            for (int mark = 2; mark >= 0; mark--) {
                // pick += pick * v is pick * (v + 1), so byte 0xFF, read as -1, sets pick to 0.
                pick += pick * v;
                m ^= ((seed | m) ^ m & 0x1EC) - (Integer.highestOneBit(mark) ^ m);
            }

            m -= (a + pick) * 977 ^ (pick + pick) * 489;
            w = pick - ((a | pick) ^ a & 0x73);
            out[i] = (byte) (Integer.rotateLeft(m, 11) - w ^ a);
        }
        return out;
    }

    /**
     * Packs q with a mixed int for each of the first up to 32 ints and xors it into prev. So
     * out[i] is the xor of steps 0 to i, and out[i] ^ out[i - 1] recovers step i.
     */
    public long[] hashToLongs(int[] in) {
        int acc = seed;
        int q = 438170836;
        int k = Integer.reverseBytes(acc) ^ 0x1A1DF4D4;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[limit];
        long prev = 0L;
        for (int i = 0; i < limit; i++) {
            int v = in[i];

            int s = acc - (((acc | acc) ^ acc & 0x2E9) + (k >> (q & 31)));
            for (int p = 0; p < 2; p++) {
                s = (k << (k & 31)) - (Integer.lowestOneBit(q) ^ q);
                q -= Integer.reverse(q) ^ k;
            }

            int t = s - ((k ^ q) + (Integer.highestOneBit(q) ^ q));
            // (t + v) * 137 wraps before the signed comparison with 1.
            if ((t + v) * 137 <= 1) {
                q -= t - t - (t - q);
                t ^= q ^ q ^ q >>> (v & 31);
            } else {
                k = (q ^ t) + Integer.rotateRight(t, seed & 31);
            }

            acc = t + (k + t) * 161;
            k = acc + v;
            prev ^= (long) (Integer.rotateLeft(q, 10) + k ^ acc) << 32 ^ q & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Scales each of the first up to 32 doubles by ((x & 0x7F) + 1) / (|seedShift| + 1), using
     * registers that carry across elements. Zero, NaN and infinities keep their kind and sign.
     */
    public double[] normalizeDoubles(double[] in) {
        int acc = seed;
        int farm = 438169988;
        int seedShift = Integer.reverse(acc) ^ 0x1A1DF184;

        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);

            // Reduces under wraparound to seedShift - (acc ^ seedShift).
            int mark = acc + (seedShift - acc - (acc ^ seedShift));
            // Holds exactly when mark is 0, which means acc is 0.
            if (seedShift + mark == seedShift) {
                int t = seedShift - (Integer.reverseBytes(v) ^ farm);
                acc = Integer.reverse(mark) ^ t ^ mark * t;
            } else {
                acc = mark + (Integer.highestOneBit(seedShift) ^ mark);
            }

            int scaled = (farm + acc) * 567;
            farm -= (farm ^ scaled) - (seed + scaled);
            seedShift = scaled - (scaled - acc + ((farm | farm) ^ farm & 0x1D8));
            out[i] = in[i] * (((Integer.rotateLeft(farm, 4) + seedShift ^ acc) & 0x7F) + 1.0)
                / (Math.abs((double) seedShift) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first up to 32 longs, in forward order, into one long packed from p, k and acc.
     * Each long is narrowed by xoring its halves.
     */
    public long chainLongs(long[] in) {
        int acc = seed;
        int p = 438170425;
        int k = Integer.reverse(acc) ^ 0x1A1DF339;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = in[i];
            int v0 = (int) (v ^ v >>> 32);

            p ^= Integer.rotateLeft(p, p & 31) ^ acc - p;
            for (int q = 0; q < 2; q++) {
                k ^= (k | p) ^ k & 0x1E2;
                int spin = Integer.rotateRight(k, k & 31);
                p = p ^ Integer.reverse(acc) ^ spin;
            }
            int t = k - ((k << (v0 & 31)) + (k + p));
            k = t ^ (p - (acc - (Integer.bitCount(acc) ^ p)) ^ t * t);
            // acc depends only on this element and p, and carries to the next step.
            acc = (v0 + p) * 927;
        }
        return (long) (Integer.rotateLeft(p, 8) - k ^ acc) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Counts the first up to 32 strings under trimmed text plus a hex suffix of 0 to 1f, in
     * first-seen order. Null elements hash as 0.
     */
    public Map<String, Integer> countPrefixed(String[] values) {
        int acc = seed;
        int p = 438170867;
        int k = Integer.reverse(acc) ^ 0x1A1DF4F3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int hk = item == null ? 0 : item.hashCode();

            int base = k - seed + (k & 0x32E ^ (k | acc));
            int t = (acc + hk) * 553;
            for (int j = 3; j >= 0; j--) {
                t = t + p ^ Integer.rotateRight(p, hk & 31);
                // Groups as p += (t - j) ^ (seed * base), with j running 3 down to 0.
                p += t - j ^ seed * base;
            }
            acc = t + (base + t) * 11;
            k = base - ((base ^ seed) - seed * acc);

            String shown = values[i];
            String key = (shown == null ? "" : shown.trim())
                + Integer.toHexString((Integer.rotateLeft(p, 2) + k ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first up to 64 characters, in order, into chunks that concatenate back to that
     * prefix. No chunk is empty, and a null text gives an empty list.
     */
    public List<String> splitOnMarks(String text) {
        int acc = seed;
        int j = 438170312;
        int lane = Integer.reverseBytes(acc) ^ 0x1A1DF2C8;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);

            int base = acc - ((lane | seed) ^ lane & 0x3CC);
            int k = lane ^ ((seed | j) ^ j & 0x382);

            // lowestOneBit(j) ^ j is j with its lowest set bit cleared; selector values 2 and 3
            // both take the default.
            switch ((Integer.lowestOneBit(j) ^ j) & 3) {
                case 0:
                    k -= k >> (k & 31);
                    break;
                case 1:
                    k = (k | j) ^ j & 0xF0 ^ seed + k;
                    break;
                default:
                    j = k * k + (base >> (seed & 31));
                    break;
            }

            int adv = base - k * c;
            acc = (adv ^ (Integer.reverseBytes(seed) ^ adv) - (k - adv)) + (k - c);
            lane = (k << (c & 31)) + (seed + j);

            // append returns the same builder, so cur is unchanged by the reassignment.
            cur = cur.append(c);
            // a chunk ends whenever the mixed state has bits 0 and 2 clear
            if (((Integer.rotateLeft(j, 25) - lane ^ acc) & 5) == 0) {
                // The closed chunk includes the character that triggered the close.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remaining characters form the last chunk, and the length check keeps an empty one
        // out.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Encodes the first up to 64 characters, in order, as one printable character each. acc and j
     * carry across characters.
     */
    public String shuffleText(String text) {
        int acc = seed;
        int j = Integer.reverse(acc) ^ 0x1A1DF203;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char c = src.charAt(idx);
            for (int t = 0; t < 3; t++) {
                // acc does not change inside the loop, so all three rounds subtract the same
                // amount.
                j -= ((seed | 0x1A1DF203) ^ 3) - Integer.rotateLeft(acc, 3);
            }

            int mix = acc - (j + c) ^ (Integer.rotateLeft(438170115, j & 31) ^ Integer.rotateLeft(j, 3));
            acc = mix ^ mix - c;
            sb.append((char) (((Integer.rotateLeft(438170115, 18) + j ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Over the first up to 64 characters, adds (k & 3) + 1, from 1 to 4, to one of three bins. For
     * n characters the bins sum to between n and 4n, and a null text gives three zeros.
     */
    public int[] histogramMod3(String text) {
        int acc = seed;
        int m = 438170917;
        int k = Integer.reverseBytes(acc) ^ 0x1A1DF525;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            m ^= m * acc - (k >> (seed & 31));
            int t = k + (m >> (m & 31));
            acc -= (acc ^ seed) - t * t;
            int u = t + ((acc + m) * 931 + (Integer.lowestOneBit(t) ^ acc));
            for (int j = 0; j < 3; j++) {
                int w = acc + (seed + u) * 801;
                // w ^ w is 0, so acc becomes w + (reverseBytes(j) ^ u), with the round number in
                // the top byte.
                acc = w - ((w ^ w) - (Integer.reverseBytes(j) ^ u));
            }
            // u - (u - acc) equals acc under wraparound.
            k = u - (u - acc);
            // Clearing the sign bit keeps % 3 in 0 to 2. For example, k = 6 adds 3.
            out[((Integer.rotateLeft(m, 20) - k ^ acc) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Over the first up to 64 characters, last to first, adds 1 to 4 to one of four bins chosen
     * from the state.
     */
    public int[] histogramMod4(String text) {
        int acc = seed;
        int t = 438170831;
        int k = Integer.reverse(acc) ^ 0x1A1DF4CF;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int m = acc + ((k >>> (acc & 31)) + (k + c));
            // 671 leaves remainder 3 mod 4, so the selector is (3 * (t + k)) & 3.
            switch ((t + k) * 671 & 3) {
                case 0:
                    k ^= c + t ^ (k ^ m);
                    break;
                case 1:
                    m += t - seed - (m << (m & 31));
                    break;
                default:
                    t += (m >>> (k & 31)) + (c ^ k);
                    break;
            }
            int twice = t + t;
            // t becomes 849 * t with wraparound: t + 2t + 846t.
            t += twice + twice * 423;
            for (int j = 0; j < 4; j++) {
                if (k * t < t) {
                    m = k - t ^ seed + k;
                } else {
                    t ^= k - m ^ k - seed;
                }
            }
            k += (seed + t) * 509;
            acc = m - (Integer.rotateRight(t, m & 31) ^ k * m);
            out[((Integer.rotateLeft(t, 15) + k ^ acc) & 0x7FFFFFFF) % 4] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Over the first up to 64 characters, last to first, adds 1 to 4 to one of six bins.
     */
    public int[] histogramMod6(String text) {
        int acc = seed;
        int t = 438170039;
        int k = Integer.reverse(acc) ^ 0x1A1DF1B7;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int mix = t ^ (k + t) * 449 + (acc + c) * 703;
            int m = acc ^ (Integer.lowestOneBit(acc) ^ mix) - (acc >> (seed & 31));
            if (m * mix > mix) {
                t = mix + (mix << (mix & 31));
            } else {
                // reverseBytes moves the character's 16 bits into the upper two bytes.
                t = mix ^ (Integer.reverseBytes(c) ^ m) + (m & 0x23C ^ (k | m));
            }
            // acc and k depend only on t and seed, so earlier state reaches the next character
            // through t alone.
            acc = seed ^ t;
            k = acc * t;
            out[((Integer.rotateLeft(t, 26) - k ^ acc) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Rewrites keys, not values: each becomes prefix + key + a hex suffix. Values are converted
     * with String.valueOf, and colliding new keys keep the later value at the first position.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 438170052;
        int lane = Integer.reverseBytes(a) ^ 0x1A1DF1C4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int t = b ^ (seed + lane) * 669;
            for (int r = 0; r < 2; r++) {
                lane ^= t ^ a;
                t -= Integer.rotateRight(t, a & 31);
            }

            int spin = Integer.rotateRight(a, t & 31);
            // The key's hash enters a both directly and through the rotation of lane.
            a = spin + hk + Integer.rotateRight(lane, hk & 31);
            b = spin ^ (seed + spin) * 797;

            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(b, 15) ^ a ^ lane),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first up to 64 characters, in order, as one printable character each. a, b and k
     * carry across characters.
     */
    public String rotateText(String text) {
        int b = seed;
        int a = 438170863;
        int k = Integer.reverseBytes(b) ^ 0x1A1DF4EF;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);

            k ^= (seed ^ a) + (Integer.reverseBytes(b) ^ a);
            int t = (a + c) * 675 + Integer.rotateLeft(k, seed & 31);
            int u = t + (k + seed);

            if ((b ^ seed) > b) {
                b += (b >>> (seed & 31)) + (k ^ u);
                k ^= c + k ^ (b + k) * 903;
            } else {
                u += Integer.rotateLeft(b, k & 31);
            }

            // Groups as u ^ (k * u - b * k).
            a = u ^ k * u - b * k;
            sb.append((char) (((Integer.rotateLeft(a, 6) + k ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the gcd of |a| and |b| plus offsets of 1 to 256 from mixed registers, xored with a
     * further mixed value.
     */
    public long gcdMixer(int a, int b) {
        int k = a ^ b ^ seed;
        int z = (((Integer.bitCount(k) ^ 0x1A1DF4AC ^ 438170796 - a) + 1) * 385 ^ 0xC9A2BE08) - (k >> 12);

        int q;
        // lowestOneBit(z) ^ z clears z's lowest set bit before the signed comparison.
        if ((Integer.lowestOneBit(z) ^ z) > 438170796) {
            z = (0x1A1DF4AC | k) ^ 0x2C;
            q = k ^ ((k | k) ^ k & 0x2DB);
        } else {
            q = k - (k << (z & 31));
        }
        int r = z ^ q << (seed & 31);
        int c = 0x1A1DF4AC ^ (q ^ r);
        int x1 = q + (Integer.rotateRight(c, r & 31) ^ (q + c) * 629);
        int x2 = c + ((x1 << (seed & 31)) + (c + x1) * 639);

        // Widening before abs turns Integer.MIN_VALUE into 2147483648; the offset keeps both
        // operands at least 1.
        long x = Math.abs((long) a) + (x1 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (x2 & 0xFF) + 1L;
        // y starts at least 1, so the loop runs and leaves the gcd in x.
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }
        return x ^ (x1 ^ Integer.rotateLeft(x2, 21) - r);
    }

    /**
     * Splits the first up to 64 characters, read last to first, into non-empty chunks that join to
     * that prefix reversed. For "abc" they join to "cba".
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int bits = 0x1A1DF418 ^ Integer.bitCount(acc);
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int k = acc * c;
            for (int r = 0; r < 2; r++) {
                int t = (k ^ Integer.highestOneBit(seed)) + (acc ^ c);
                k = t - (t + bits) * 705;
            }
            acc ^= acc - bits + (bits + bits) * 505;
            bits -= Integer.lowestOneBit(bits) ^ acc ^ (bits + k) * 737;
            // (k + c) * 771 wraps, and the branch tests exact equality with acc.
            if ((k + c) * 771 != acc) {
                bits += k + acc ^ bits * seed;
                acc += acc * acc + (bits - seed);
            } else {
                k -= (acc + acc) * 525 + k * k;
            }

            cur = cur.append(c);

            // a chunk ends whenever the mixed state has bits 0 and 2 clear
            if (((Integer.rotateLeft(k, 19) - bits ^ acc) & 5) == 0) {
                // The chunk includes the closing character.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index whose derived state equals target, or -1. target enters pick only
     * through a bit count, and an element enters pick only in case 1.
     */
    public int indexOfTarget(int[] arr, int target) {
        int seedBlock = 438170409;
        int pick = Integer.bitCount(seed ^ target) ^ 0x1A1DF329;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int g = pick - seedBlock;
            int mask = (seedBlock >>> (seedBlock & 31)) + Integer.rotateRight(seedBlock, seed & 31);

            switch (((pick | seedBlock) ^ pick & 0x153) & 3) {
                case 0:
                    pick ^= (pick | pick) ^ pick & 0x2EB;
                    break;
                case 1:
                    pick += v ^ pick ^ (pick + v) * 471;
                    break;
                case 2:
                    pick -= ((pick | pick) ^ pick & 0x1E1) + g;
                    break;
                case 3:
                    pick ^= Integer.reverse(seedBlock);
                    break;
                default:
                    seedBlock ^= ((seed | mask) ^ mask & 0x50) - (mask - mask);
                    break;
            }

            // (rotateLeft(seedBlock, 24) + pick) ^ mask is compared with target, and out is
            // overwritten on each hit.
            if ((Integer.rotateLeft(seedBlock, 24) + pick ^ mask) == target) out = i;
        }
        return out;
    }

    /**
     * Returns the gcd of |a| and |b| plus offsets of 1 to 256, xored with a mixed value built from
     * three rounds of k and z.
     */
    public long gcdFoldAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int bits = Integer.bitCount(k) ^ 0x1A1DF4F5;
        // + binds before ^, so this is 0x1A1DF4F5 ^ (438170869 + k).
        int lane = 0x1A1DF4F5 ^ 438170869 + k;
        int z = bits - ((bits | bits) ^ bits & 0x109);
        for (int q = 3; q > 0; q--) {
            k += lane - z;
            z += (z | lane) ^ z & 0x1B2 ^ lane - q;
        }
        int x1 = k - (z << (seed & 31));
        // z ^ z is 0, so x2 is x1 - a.
        int x2 = x1 - a + (z ^ z);

        long x = Math.abs((long) a) + (x1 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (x2 & 0xFF) + 1L;
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }
        return x ^ (x1 ^ Integer.rotateLeft(x2, 30) ^ z);
    }

    /**
     * Counts the first up to 32 strings under trimmed text plus a hex suffix of 0 to 1f, in
     * first-seen order.
     */
    public Map<String, Integer> countWithIndex(String[] strings) {
        int acc = seed;
        int s = 438170279;
        int k = Integer.bitCount(acc) ^ 0x1A1DF2A7;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = strings[i];
            int hk = item == null ? 0 : item.hashCode();

            for (int j = 0; j < 3; j++) {
                // bitCount(k) ^ acc differs from acc exactly when k is non-zero, so only k = 0
                // takes the second branch.
                if ((Integer.bitCount(k) ^ acc) != acc) {
                    s = k >> (seed & 31) ^ Integer.rotateRight(acc, acc & 31);
                } else {
                    k += Integer.reverse(k) ^ acc;
                }
            }

            acc ^= s + acc + (hk ^ s);
            int spin = Integer.rotateLeft(k, acc & 31);
            int step1 = acc - (k + (spin ^ (k ^ seed))) - (s - seed);
            k = step1 ^ (Integer.rotateRight(acc, s & 31) ^ step1 + acc);

            for (int mix = 2; mix >= 0; mix--) {
                if ((acc + k) * 265 == k) {
                    s -= seed ^ k;
                } else {
                    // mix runs 2, 1, 0, so the subtracted s * mix falls to 0 on the last round.
                    acc = ((seed | s) ^ s & 0x3A4) - s * mix;
                }
            }

            String shown = strings[i];
            String key = (shown == null ? "" : shown.trim())
                + Integer.toHexString((Integer.rotateLeft(s, 22) - k ^ acc) & 31);
            Integer prev = out.get(key);
            // A missing key starts at 1; the counts sum to the number of strings read.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
