/*
 * Deterministic integer mixing routines that turn ints, longs, bytes, strings and small matrices
 * into scrambled ints, longs, arrays, chunk lists, bucket maps, histograms and frequency maps.
 * Every method starts from the public field seed plus fixed constants and copies them into local
 * state words. It then updates that state once per element in a single pass. The only state shared
 * between calls is seed, which no method writes, so for a given seed and argument each result is
 * repeatable, and changing seed changes later results. Inputs are capped at 16, 32 or 64 elements,
 * null collections and strings are treated as empty, and mixInt also relies on HashMixer7.
 */
package app.hash66;

import app.hash132.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {

    /**
     * Read by every method and never written by them, so reassigning it from outside changes all
     * later outputs.
     */
    public int seed = 529387;
    /**
     * Final, and set once in the constructor to a fixed value.
     */
    public final long salt;

    public HashMixer10() {
        salt = 542104838L;
    }

    /**
     * Mixes at most 16 rows by 16 columns in row-major order and returns a long whose high half is
     * (rotateLeft(hash, 29) - rounds) ^ state and whose low half is hash. Null rows contribute
     * nothing, and a null or empty matrix yields a value fixed by seed alone.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 542105631;
        int rounds = bitCount ^ 0x204fe01f;

        // Caps the row count at 16, and columns are capped the same way below, so entries past
        // index 15 never affect the hash.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];

                // & binds tighter than ^ and hash | hash is hash, so t is hash with the bits of
                // 0xf6 cleared; for hash 0xff that is 0xf6 ^ 0xff = 0x09.
                int t = hash & 0xf6 ^ (hash | hash);
                int u = t + ((Integer.reverseBytes(t) ^ rounds) + (t + state));
                // The shift count is masked to 0..31 and >> keeps the sign, so a negative state
                // shifts in ones.
                state ^= (state >> (seed & 0x1f)) - (state + rounds);
                // Reads as (rounds | value) ^ (rounds & 0x241) because & binds before ^; the cell
                // value enters hash here and through rounds on the next line.
                hash = u - ((u >> (state & 0x1f)) - ((rounds | value) ^ rounds & 0x241));
                rounds += value ^ state;
            }
        }

        // hash is masked to 32 bits before the XOR so a negative hash is not sign-extended into
        // the high half; << runs before ^, so the two halves never overlap.
        return (long) (Integer.rotateLeft(hash, 29) - rounds ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) bytes, one per input byte, each depending on every earlier byte
     * through the running hash, rounds and seedMix. extraSeed enters through seedMix and rounds at
     * the start, and a null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int extraSeed) {
        int seedMix = extraSeed ^ seed;
        int reverse = Integer.reverse(seedMix);
        int hash = 542105551;
        int rounds = reverse ^ 0x204fdfcf;

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is widened with sign extension, so values 0x80 to 0xff enter the arithmetic
            // as negative ints.
            byte val = input[i];

            // sel is the low two bits of seedMix * hash: 0 updates rounds, 1 updates hash, and 2
            // or 3 both rebuild seedMix.
            int sel = seedMix * hash & 3;
            if (sel != 0) {
                if (sel != 1) {
                    seedMix = hash + hash ^ ((rounds | val) ^ rounds & 0x25b);
                } else {
                    hash += Integer.rotateRight(seedMix, seed & 0x1f) + (rounds - seed);
                }
            } else {
                rounds -= (seedMix << (val & 0x1f)) + (Integer.bitCount(rounds) ^ seedMix);
            }

            int t = hash + Integer.rotateLeft(rounds, hash & 0x1f);
            int u = seedMix ^ (seedMix * val ^ rounds * rounds);
            // u - u is zero and t ^ 0 is t, so hash becomes t * seed; with seed 0, hash is 0 after
            // this line for every byte.
            hash = (t ^ u - u) * seed;
            int high;
            int low;
            // The shift count is hash & 0x1f, so the test compares hash shifted right by its own
            // low five bits against 15.
            if (hash >> (hash & 0x1f) != 15) {
                // Parsed as rounds ^ (rounds + val + (highestOneBit(val) ^ rounds)); for a
                // negative val, highestOneBit returns Integer.MIN_VALUE.
                high = rounds ^ rounds + val + (Integer.highestOneBit(val) ^ rounds);
                low = hash >>> (high & 0x1f);
            } else {
                high = u | u;
                low = u & 0x8d;
            }
            rounds = high ^ low;
            seedMix = u ^ (rounds + rounds) * 379;
            // Only the low eight bits of the mixed int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(hash, 20) + rounds ^ seedMix);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive chunks; a chunk
     * ends after a character whenever the mixed state has bits 0 and 2 clear. Characters are
     * appended in reverse order, so joining the chunks gives the capped input reversed. Every
     * chunk is non-empty, and null or empty input returns a zero-length array.
     */
    public String[] splitChunks(String input) {
        int sMix = seed;
        int bitCount = Integer.bitCount(sMix);
        int hash = 542105329;
        int rounds = bitCount ^ 0x204fdef1;

        String t = input == null ? "" : input;
        int ln = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < ln; i++) {
            // Index ln - 1 - i walks backward from the last kept character, so for "abc" the
            // characters seen are c, b, a.
            char ch = t.charAt(ln - 1 - i);

            int mixHash = hash ^ (hash * sMix ^ rounds >> (hash & 0x1f));
            // Squaring mixHash and keeping two bits gives a selector from 0 to 3 that picks one of
            // the updates below.
            int sel = mixHash * mixHash & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            rounds = ((sMix | ch) ^ sMix & 0x109) + ((seed | mixHash) ^ mixHash & 0x16);
                        } else {
                            mixHash ^= (rounds + mixHash) * 309 ^ ((seed | sMix) ^ sMix & 0x2f2);
                        }
                    } else {
                        sMix -= seed + mixHash;
                    }
                } else {
                    // sMix ^ sMix is zero, so this XORs sMix with rounds - mixHash.
                    sMix ^= (sMix ^ sMix) - (mixHash - rounds);
                }
            } else {
                sMix ^= (mixHash + ch) * 143;
            }

            // The left side is rounds with the bits of 0x217 cleared, and the comparison is
            // signed.
            if (((rounds | rounds) ^ rounds & 0x217) <= mixHash) {
                mixHash ^= (seed + mixHash) * 139 + (rounds << (rounds & 0x1f));
            } else {
                rounds ^= seed + mixHash;
            }

            // sMix - sMix is zero, so v is just mixHash.
            int v = mixHash + (sMix - sMix);
            rounds += v ^ sMix ^ (rounds + sMix) * 463;
            hash = v ^ ((v | rounds) ^ v & 0x34b);

            cur.append(ch);

            int mix = (Integer.rotateLeft(hash, 11) + rounds ^ sMix);
            // The mask 5 tests bits 0 and 2; when both are clear, the chunk closes, including the
            // current character.
            if ((mix & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk so no character is lost; it is skipped when the last
        // character already closed a chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Fills an array of min(length, 32) ints by stepping h and blend once per slot; flow is
     * computed once from the reversed seed and never changes during the call.
     */
    public int[] mixInts(int[] input) {
        int blend = seed;
        int reverse = Integer.reverse(blend);
        int h = 542104978;
        int flow = reverse ^ 0x204fdd92;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = Integer.rotateRight(h, h & 0x1f) ^ (Integer.highestOneBit(flow) ^ blend);
            int u = blend + t - Integer.rotateLeft(blend, blend & 0x1f);
            h = t + Integer.rotateRight(u, flow & 0x1f);
            // (u + u) * 297 is 594u and u - u is zero, so blend becomes 595u with 32-bit
            // wraparound.
            blend = u + ((u + u) * 297 ^ u - u);

            for (int k = 0; k < 2; k++) {
                // blend minus (seed + blend) is -seed and flow - flow is zero, so after either
                // pass blend equals -seed.
                blend = blend - (seed + blend) - (flow - flow);
            }

            // The slot value combines h rotated by 8 with -seed and the fixed flow.
            out[i] = Integer.rotateLeft(h, 8) ^ blend ^ flow;
        }

        return out;
    }

    /**
     * Produces min(length, 32) ints. For each element, r gets four conditional updates, np is
     * rebuilt from a table of candidates, and h shifts by a state-derived amount before the output
     * is formed.
     */
    public int[] mixIntsRounds(int[] input) {
        int np = seed;
        int bitCount = Integer.bitCount(np);
        int r = 542105123;
        int h = bitCount ^ 0x204fde23;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                // Signed comparison; on the true side r ^= r << (v & 0x1f), which clears r when
                // the low five bits of v are zero, e.g. v = 32 gives r ^ r = 0.
                r ^= Integer.rotateLeft(np, seed & 0x1f) <= r
                        ? r << (v & 0x1f)
                        : Integer.rotateLeft(h, h & 0x1f) ^ (h ^ next);
            }

            // The candidates are computed from h and np as they stood before this loop.
            int[] tmp = new int[4];
            int shift = np & 0x1f;
            tmp[0] = h << shift;
            tmp[1] = Integer.rotateLeft(np, shift);
            tmp[2] = Integer.rotateRight(h, seed & 0x1f);
            tmp[3] = (h + np) * 907;

            // Each pass overwrites np without reading it, so np ends as (tmp[3] | r) ^ (r &
            // 0x1a8), built from (h + np) * 907.
            for (int j = 0; j < 4; j++) {
                np = (tmp[j] | r) ^ r & 0x1a8;
            }

            int x = np + ((np + r) * 29 - (r + r) * 819);
            // Arithmetic shift by x's low five bits, so a negative h adds a negative amount.
            h += h >> (x & 0x1f);
            np = x + (r - seed);

            out[i] = Integer.rotateLeft(r, 21) + h ^ np;
        }

        return out;
    }

    /**
     * Starts from HashMixer7's mixInt of x, XORed with seed, then runs a fixed sequence of
     * additions, multiplications, shifts and rotations with no loop or branch. A new HashMixer7 is
     * created on every call.
     */
    public int mixInt(int x) {
        int mix = new HashMixer7().mixInt(x) ^ seed;

        // base depends on x only through the bit count of mix, so it takes one of 33 values.
        int base = Integer.bitCount(mix) ^ 0x204fdd3c;
        int alt = (Integer.highestOneBit(base) ^ 0x204fdd3c) - (mix - base);
        int state = seed;
        int t = base - state + (542104892 + alt) * 751;
        int shift = base & 0x1f;
        int u = alt - (state ^ t ^ t << shift);
        int z = Integer.rotateLeft(u - (u + base) * 975, shift) + (Integer.reverse(base) ^ base);

        // Parsed as z ^ ((z + t) * 285 - (z >>> (seed & 0x1f))) ^ rotateLeft(t, 18) ^ base, since
        // arithmetic operators bind tighter than ^.
        return z ^ (z + t) * 285 - (z >>> (seed & 0x1f)) ^ Integer.rotateLeft(t, 18) ^ base;
    }

    /**
     * Scans up to 32 values, evolving x, hash and rounds per element. It returns the index of the
     * last element whose derived value equals target, or -1 when none does or the input is null or
     * empty.
     */
    public int findMatchIndex(int[] input, int target) {
        // target seeds the state as well as being the value compared against, so it shapes every
        // derived value.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int rounds = 542105483;
        int hash = reverse ^ 0x204fdf8b;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int val = input[i];

            x ^= (seed ^ rounds) - (x + val) * 775;
            hash += (hash + val) * 131 ^ x * x;
            int cand = rounds ^ (val ^ x) - Integer.rotateLeft(x, x & 0x1f);
            Integer.bitCount(x);

            // reverseBytes undoes itself, so two passes of hash ^= reverseBytes(hash) give zero;
            // after these four passes hash is always 0, whatever came before.
            for (int r = 0; r < 4; r++) {
                hash ^= Integer.reverseBytes(hash);
            }

            rounds = Integer.rotateLeft(cand, seed & 0x1f) ^ x + cand;

            // Later matches overwrite best, so the last matching index wins; with hash at 0, the
            // test reduces to (rotateLeft(rounds, 20) ^ x) == target.
            if ((Integer.rotateLeft(rounds, 20) - hash ^ x) == target) best = i;
        }

        return best;
    }

    /**
     * Returns min(length, 32) running totals: each step derives a packed long from h, r and flow,
     * subtracts it from acc, and stores the total so far. Overflow wraps silently in the long.
     */
    public long[] accumulateLongs(int[] input) {
        int flow = seed;
        int bitCount = Integer.bitCount(flow);
        int h = 542105359;
        int r = bitCount ^ 0x204fdf0f;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int shift = r & 0x1f;
            int rotateRight = Integer.rotateRight(flow, shift);
            // Both operands are the same rotation of flow, so t is always 0 and flow simply gets
            // XORed with h on the next line.
            int t = Integer.rotateRight(flow, shift) ^ rotateRight;
            flow ^= t ^ h;

            for (int k = 0; k < 3; k++) {
                // Parsed as h ^= (seed | h) ^ (h & 0x2d7); with t at zero, the rotation on the
                // next line is by zero, so flow ends equal to h.
                h ^= (seed | h) ^ h & 0x2d7;
                flow = Integer.rotateRight(h, t & 0x1f);
            }

            // With t at zero, this sets r to the input value v.
            r = t ^ (v ^ t);

            // The high half is (rotateLeft(h, 6) + r) ^ flow and the low half is h masked to 32
            // bits; subtracting makes out a sequence of negated prefix sums of these packed
            // values.
            acc -= (long) (Integer.rotateLeft(h, 6) + r ^ flow) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like accumulateLongs but adds each packed value, so out[i] is acc after i + 1 additions; n
     * is capped at 32 and null gives an empty array.
     */
    public long[] accumulateLongsAlt(int[] input) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int wet = 542105665;
        int k = bitCount ^ 0x204fe041;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int g = 4;
            // Four passes, with g running from 4 to 1; the condition is checked against the
            // current base and k on every pass.
            do {
                if (base << (k & 0x1f) != 13) {
                    k ^= wet - v ^ seed * k;
                } else {
                    base = ((k | wet) ^ k & 0xe6) + ((k | g) ^ k & 0x3e0);
                }
            } while (--g > 0);

            int y = base ^ seed + k;
            k = k * k + Integer.rotateRight(k, v & 0x1f);
            // k ^ k is zero, so w equals y, and the next line sets base to 0.
            int w = y ^ (k ^ k);
            base = w - w;

            // With base at 0 its bit count is 0, so u is the low two bits of k. 0 sets wet to
            // -seed. 1 sets wet to (wet | k) with k's bits inside 0x39d cleared. 2 sets base to
            // -seed. 3 sets base to minus k with the bits of 0x27a cleared.
            int u = (Integer.bitCount(base) ^ k) & 3;
            if (u != 0) {
                if (u != 1) {
                    base -= u != 2 ? (k | k) ^ k & 0x27a : seed;
                } else {
                    wet = (wet | k) ^ k & 0x39d;
                }
            } else {
                wet -= seed + wet;
            }

            // The high half is (rotateLeft(wet, 20) - k) ^ base; the low half is wet, masked so
            // its sign does not reach the high bits.
            acc += (long) (Integer.rotateLeft(wet, 20) - k ^ base) << 32 ^ wet & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Combines two ints into one through a fixed sequence. a and b enter v symmetrically, but a
     * alone also sets the shift used for w and u, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int y = 542105304;
        int x = reverseBytes ^ 0x204fded8;
        // Arithmetic shift of v by its own low five bits.
        int shifted = v >> (v & 0x1f);
        int shift = a & 0x1f;
        int w = shifted ^ Integer.rotateRight(shifted, shift);

        for (int i = 0; i < 2; i++) {
            x ^= Integer.rotateLeft(x, seed & 0x1f);
        }

        for (int j = 0; j < 2; j++) {
            // w - w is zero, so t is the current y.
            int t = y ^ w - w;
            y = t - ((seed ^ t) - (Integer.reverseBytes(t) ^ w));
        }

        int z = w ^ (Integer.highestOneBit(w) ^ x);
        // Simplifies to z - (x << shift), with shift taken from a.
        int u = x + (z - x - (x << shift));

        return Integer.rotateLeft(y + (((z | z) ^ z & 0x122) - (u ^ y)), 28) ^ z ^ u;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0 to 5. Each stored entry is
     * the value XORed with rr at that step, not the raw input, and the LinkedHashMap keeps buckets
     * in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int s = seed;
        int rr = Integer.reverse(s) ^ 0x204fe05a;

        int ln = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < ln; i++) {
            int v = input[ln - 1 - i];

            for (int k = 0; k < 2; k++) {
                // rr does not change inside this loop, so the two XORs with 542105690 * rr cancel
                // and s is unchanged.
                s ^= 542105690 * rr + (rr - rr);
            }

            // >>> binds tighter than ^, so only the constant is shifted by seed's low five bits.
            int t = s + (rr ^ v ^ 542105690 >>> (seed & 0x1f));

            int kk = 2;
            do {
                if (((t | kk) ^ t & 0x1b) == 542105690) {
                    t = (rr ^ 0x204fe05a) - ((rr | 0x204fe05a) ^ rr & 0x2ec);
                } else {
                    rr ^= 542105690 >> (t & 0x1f);
                }
            } while (--kk > 0);

            int u = (Integer.highestOneBit(rr) ^ rr) - (seed ^ 0x204fe05a);
            rr ^= (rr | u) ^ rr & 0x2a8 ^ rr * v;
            s = u + (0x204fe05a ^ v ^ rr - v);

            // Masking with 0x7fffffff keeps the operand non-negative so % 6 gives 0 to 5; for
            // example, -7 masks to 2147483641, and 2147483641 % 6 is 1.
            int bucket = ((Integer.rotateLeft(542105690, 22) - rr ^ s) & 0x7fffffff) % 6;
            // Creates the bucket list on first use; later values with the same bucket append in
            // processing order.
            List<Integer> out = m.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                m.put(bucket, out);
            }
            out.add(v ^ rr);
        }

        return m;
    }

    /**
     * Mixes a, b and seed into t, mixed and z. It then runs Euclid's algorithm on |a| and |b|,
     * each offset by a small mixed amount, and returns that gcd XORed with a mixed int.
     */
    public long gcdCombine(int a, int b) {
        int n1 = a ^ b ^ seed;
        int n2 = Integer.reverse(n1) ^ 0x204fdf09;
        int t = 0x204fdf09 ^ n2 + n1;
        // sel picks one update: 0 adds t into n1, 1 subtracts n1 shifted by a's low bits from t,
        // and 2 and 3 XOR t with different mixes.
        int sel = (Integer.highestOneBit(n1) ^ n2) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t ^= sel != 2 ? Integer.rotateLeft(n2, t & 0x1f) : (t + n1) * 335 - ((n1 | n1) ^ n1 & 0xbf);
            } else {
                t -= n1 << (a & 0x1f);
            }
        } else {
            n1 += t;
        }

        int u = n2 ^ n1 * n1;
        int z = u ^ (Integer.reverseBytes(a) ^ t ^ Integer.rotateRight(u, u & 0x1f));
        int mixed = n1 + (Integer.highestOneBit(t) ^ n1);
        for (int k = 0; k < 2; k++) {
            // Two passes multiply mixed by seed squared, wrapping in 32 bits; with seed 0, mixed
            // becomes 0.
            mixed *= seed;
        }

        // Euclid's algorithm on the adjusted magnitudes
        long g1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Adding the
        // low byte and 1 keeps both operands at least 1, so the first remainder step never divides
        // by zero.
        long r1 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Example with g1 = 12 and r1 = 8: the remainders go 4 then 0, so tmp = 4 is the gcd when
        // g1 reaches 0.
        while (true) {
            long tmp = g1;
            g1 = r1;
            if (g1 == 0L) {
                // The int on the right is widened with sign extension, so a negative mix flips all
                // upper 32 bits of the gcd.
                return tmp ^ (mixed ^ Integer.rotateLeft(t, 22) + z);
            }
            r1 = tmp % g1;
        }
    }

    /**
     * Walks at most 16 rows, reading each row's first 16 columns from right to left, and updates
     * zeta and tau; null rows are skipped. The low 32 bits of the result are always the same
     * constant, so only the high half depends on the matrix.
     */
    public long hashMatrixLongAlt(int[][] matrix) {
        int tau = seed;
        int zeta = Integer.reverse(tau) ^ 0x204fdd1d;

        int rr = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int ii = 0; ii < rr; ii++) {
            int[] row = matrix[ii];
            if (row == null) continue;

            int cc = Math.min(row.length, 16);
            for (int jj = 0; jj < cc; jj++) {
                // cc - 1 - jj reads the capped row backward, starting at column cc - 1.
                int vv = matrix[ii][cc - 1 - jj];

                int kk = 3;
                int eta;
                do {
                    // eta depends only on the cell's low five bits and is the same in all three
                    // passes; zeta is rebuilt from its own bit reversal each pass.
                    eta = Integer.rotateLeft(542104861, vv & 0x1f);
                    zeta = ((0x204fdd1d | eta) ^ 0x104) - (Integer.reverse(zeta) ^ 0x204fdd1d);
                } while (--kk > 0);

                int t = eta ^ 0x204fdd1d ^ Integer.reverse(zeta);
                tau = t - (t + 542104861) * 885;
            }
        }

        // Parsed as ((long)(...) << 32) ^ (542104861 & 0xffffffffL), so the masked term is the
        // constant, not tau or zeta.
        return (long) (Integer.rotateLeft(542104861, 20) ^ tau ^ zeta) << 32 ^ 542104861 & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs from a state seeded by the bit count of seed ^ n.
     * Negative n gives an empty list, and n above 64 still yields 64 values.
     */
    public List<Long> generateLongs(int n) {
        int bitCount = Integer.bitCount(seed ^ n);
        int meta = 542105688;
        int steps = bitCount ^ 0x204fe058;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int z = 3;
            do {
                // Signed compare with wraparound; when it is true, no state is updated on that
                // pass.
                if (steps - seed <= steps) {
                    Integer.reverseBytes(steps);
                } else {
                    meta += (steps | steps) ^ steps & 0x93;
                }
            } while (--z > 0);

            int doubled = meta + meta;
            // Sets steps to -(i + 2 * meta), discarding its old value.
            steps -= steps + i + doubled;
            Integer.bitCount(seed);
            // steps - steps is zero, so w is (meta + steps) * 457.
            int w = steps - steps + (meta + steps) * 457;
            int shift = i & 0x1f;

            // Unsigned shift on the left, but a signed comparison against w.
            if (steps >>> shift < w) {
                int t = (steps << (meta & 0x1f)) - (steps ^ i);
                meta = t + (t >> shift);
            } else {
                meta = doubled - (Integer.highestOneBit(meta) ^ steps);
            }

            out.add((long) (Integer.rotateLeft(meta, 21) ^ w ^ steps) << 32 ^ meta & 0xffffffffL);
        }

        return out;
    }

    /**
     * Builds min(length, 32) derived ints from a state stepped once per slot, then sorts them. The
     * result is the sorted derived values, ascending or descending by the flag.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int opt = seed;
        int reverse = Integer.reverse(opt);
        int dial = 542105315;
        int knob = reverse ^ 0x204fdee3;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            // dial ^ dial is zero, so this adds highestOneBit(dial) ^ dial, which is dial with its
            // top set bit cleared.
            dial += (dial ^ dial) + (Integer.highestOneBit(dial) ^ dial);
            opt -= Integer.lowestOneBit(opt) ^ knob;

            for (int k = 0; k < 4; k++) {
                // opt ^ opt is zero and knob - knob is zero, so opt is unchanged by these passes.
                opt += opt ^ opt ^ knob - knob;
                dial -= Integer.reverse(knob) ^ knob;
            }

            // knob becomes 0 here, so on later slots the dial loop subtracts zero and knob
            // contributes nothing to the output.
            knob = dial ^ dial;
            out[i] = Integer.rotateLeft(dial, 21) ^ opt ^ knob;
        }

        // selection sort
        for (int z = 0; z < len; z++) {
            // Selection sort: each pass finds the smallest (or largest when descending) remaining
            // value and swaps it into place; [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2,
            // 3].
            int pick = z;
            for (int r = z + 1; r < len; r++) {
                if (descending ? out[r] > out[pick] : out[r] < out[pick]) {
                    pick = r;
                }
            }
            // The swap runs even when pick equals z, which leaves the array as it was.
            int tmp = out[z];
            out[z] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Straight-line mix of n and seed into z4, z6 and z7. The low two bits of z4 ^ n choose which
     * of them gets one extra update before the final combine.
     */
    public int mixSeed(int n) {
        int z1 = seed ^ n;
        int z2 = Integer.bitCount(z1) ^ 0x204fe0c6;
        int z3 = 542105798 + n;
        int z0 = seed;
        // ^ binds loosest, so this is ((z2 ^ (z3 * 863 + (z1 - n))) + z0) * 989, then XOR z3 *
        // 725.
        int z4 = ((z2 ^ z3 * 863 + (z1 - n)) + z0) * 989 ^ z3 * 725;
        int shift = z4 & 0x1f;
        int z6 = 542105798 - (z1 >>> shift ^ (542105798 + z1) * 225);
        int z7 = z1 + (z1 + z4) * 599 - (Integer.rotateLeft(z4, z0 & 0x1f) ^ seed * z4);

        int sel = (z4 ^ n) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    z4 = (z4 + z7) * 333 ^ Integer.rotateRight(z4, n & 0x1f);
                } else {
                    z6 ^= Integer.rotateLeft(z7, z7 & 0x1f);
                }
            } else {
                // z7 ^ z7 is zero, so this adds rotateLeft(z6, shift) to z7.
                z7 -= (z7 ^ z7) - Integer.rotateLeft(z6, shift);
            }
        } else {
            // z6 | z6 is z6, so z7 becomes z6 with the bits of 0x183 cleared.
            z7 = z6 & 0x183 ^ (z6 | z6);
        }

        return Integer.rotateLeft(z6, 11) ^ z7 ^ z4;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive non-empty words; a
     * word ends after a character whenever the mixed value has its two low bits clear. Joining the
     * words gives the capped input back, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int zz = 542105551;
        int zzz = reverseBytes ^ 0x204fdfcf;

        String s = input == null ? "" : input;
        int ls = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < ls; i++) {
            char ch = s.charAt(i);

            int t = zzz - (z - zz + (zz - ch)) + (zz + zz);
            zzz = t + (t + t);

            // z ^ z is zero, so sel is always 0 and every character takes the z -= (zzz + ch) *
            // 835 update.
            int sel = (z ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    zz ^= zzz - ch + Integer.rotateLeft(z, ch & 0x1f);
                } else {
                    z = z & 0x3b9 ^ (z | zzz) ^ zz >> (seed & 0x1f);
                }
            } else {
                z -= (zzz + ch) * 835;
            }

            int mk = Integer.rotateLeft(zz, 16) ^ z ^ zzz;

            b.append(ch);
            // When bits 0 and 1 are both clear, the current word closes, including this character.
            if ((mk & 3) == 0) {
                words.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) words.add(b.toString());
        return words;
    }

    /**
     * Generates min(64, max(0, n)) packed longs by stepping z, zz and zzz once per element from a
     * start seeded by seed ^ n. Each long holds a mix of all three in its high half and zz in its
     * low half.
     */
    public List<Long> generateLongList(int n) {
        int z = seed ^ n;
        int reverseBytes = Integer.reverseBytes(z);
        int zz = 542104992;
        int zzz = reverseBytes ^ 0x204fdda0;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // Compares seed's bit reversal XOR zzz with zz; the outcome picks a multiplicative or
            // a rotating update of z.
            if ((Integer.reverse(seed) ^ zzz) == zz) {
                z ^= seed * z ^ zzz * z;
            } else {
                z -= Integer.rotateRight(z, zzz & 0x1f) - (Integer.reverseBytes(seed) ^ zz);
            }

            zzz = (seed + zzz) * 787 - Integer.rotateRight(zzz, zzz & 0x1f);
            int v = zz + (((zz | zzz) ^ zz & 0x99) - (zzz ^ z));
            // zzz - zzz is zero, so z becomes z ^ (z - zzz).
            z = (z ^ z - zzz) + (zzz - zzz);
            zz = (z + z) * 929 + (zzz << (v & 0x1f));

            int k = 4;
            do {
                // Four passes; the left side parses as (zzz | zz) ^ (zzz & 0x198) and is compared,
                // signed, against zzz.
                if (((zzz | zz) ^ zzz & 0x198) > zzz) {
                    zzz += (zzz | z) ^ zzz & 0x6d;
                } else {
                    z = zzz + zz;
                }
            } while (--k > 0);

            out.add((long) (Integer.rotateLeft(zz, 6) ^ z ^ zzz) << 32 ^ zz & 0xffffffffL);
        }

        return out;
    }

    /**
     * Builds min(length, 32) derived ints, one per slot, then insertion-sorts them; each input
     * value affects the state only through its bit count.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int x = seed;
        Integer.bitCount(x);

        int head = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[head];

        int z = 542105305;
        for (int i = 0; i < head; i++) {
            int v = input[i];

            // Clears the lowest set bit of x; for x = 12 (binary 1100), low is 8.
            int low = Integer.lowestOneBit(x) ^ x;
            z += low - z * seed;
            int c = seed + x;
            x -= z - x;

            int n = 3;
            do {
                // Three passes; when the signed test fails, c is replaced by a rotation of z.
                if ((z ^ c) >= z) {
                    x += (Integer.bitCount(v) ^ c) - (x + c) * 899;
                } else {
                    c = Integer.rotateLeft(z, x & 0x1f);
                }
            } while (--n > 0);

            out[i] = Integer.rotateLeft(z, 26) - c ^ x;
        }

        // insertion sort
        for (int i = 1; i < head; i++) {
            // The insertion sort is stable: it shifts larger entries (smaller when descending) one
            // slot right until key fits, so [5, 2, 4] ascending becomes [2, 5, 4], then [2, 4, 5].
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Same shape as gcdCombine: mixes a, b and seed into z, zz, t, zzz and w, then runs Euclid on
     * the offset magnitudes of a and b and XORs the gcd with a mixed int.
     */
    public long gcdLong(int a, int b) {
        int z = a ^ b ^ seed;
        int zz = Integer.reverseBytes(z) ^ 0x204fde9a;
        // Signed sum with wraparound; zz and z are adjusted only when it exceeds the constant.
        if (z + zz > 542105242) {
            zz -= (542105242 >>> (z & 0x1f)) - Integer.rotateRight(z, zz & 0x1f);
            z ^= 542105242 << (zz & 0x1f);
        }

        int t = zz - (Integer.reverseBytes(z) ^ zz);
        int zzz = 542105242 - (seed ^ 0x204fde9a);
        int w = z + zzz;

        // Two passes; zzz changes only on the branch where the shifted value equals 18, and
        // otherwise w accumulates.
        for (int i1 = 2; i1 > 0; i1--) {
            int shifted = zzz >>> (zzz & 0x1f);
            if (shifted == 18) {
                zzz = Integer.highestOneBit(w) ^ w;
            } else {
                w += shifted - (t + zzz);
            }
        }

        // Euclid's algorithm on the adjusted magnitudes
        long p1 = Math.abs((long) a) + (w & 0xff) + 1L;
        // The low bytes of w and zzz plus 1 keep both operands at least 1, and widening to long
        // keeps Math.abs non-negative even for Integer.MIN_VALUE.
        long q1 = Math.abs((long) b) + (zzz & 0xff) + 1L;
        while (true) {
            long oo = p1;
            p1 = q1;
            if (p1 == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets the
                // upper 32 bits.
                return oo ^ (w ^ Integer.rotateLeft(zzz, 25) + t);
            }
            q1 = oo % p1;
        }
    }

    /**
     * Builds min(length, 32) derived ints from a, flow and b stepped once per slot, then
     * insertion-sorts them in the direction given by descending.
     */
    public int[] sortMixedAlt(int[] input, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int flow = 542105174;
        int b = bitCount ^ 0x204fde56;

        int head = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[head];

        for (int i = 0; i < head; i++) {
            int v = input[i];

            // Signed test, with wraparound on (flow + a) * 299.
            if ((flow + a) * 299 >= a) {
                int t = a ^ flow;
                // t | t is t, so a becomes t plus t with the bits of 0x21d cleared.
                a = t + ((t | t) ^ t & 0x21d);
            } else {
                flow ^= Integer.reverseBytes(flow) ^ b;
            }

            int current = seed;
            // + binds before ^, so a is decreased by (flow + (...)) ^ b.
            a -= flow + ((flow | current) ^ flow & 0x323 ^ flow * flow) ^ b;
            // Unsigned shift, so flow is non-negative unless the shift count is 0 and b is
            // negative.
            flow = b >>> (a & 0x1f);
            b += b << (current & 0x1f);
            out[i] = Integer.rotateLeft(flow, 31) + b ^ a;
        }

        // insertion sort
        for (int i = 1; i < head; i++) {
            // Same stable insertion sort as in sortMixed.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Combines a, b and seed into one int; everything derives from axis and seed, and axis is
     * symmetric in a and b, so swapping them gives the same result.
     */
    public int combineTwo(int a, int b) {
        int axis = a ^ b ^ seed;
        int sum = Integer.bitCount(axis) ^ 0x204fde26;

        for (int k = 0; k < 4; k++) {
            // Doubling wraps, so the test holds exactly when bit 30 of sum is set; for example,
            // 0x40000000 doubles to Integer.MIN_VALUE, which is less than sum.
            if (sum + sum < sum) {
                sum += 0x204fde26 ^ k;
            }
        }

        int lead = seed + 542105126 + (axis << (axis & 0x1f));
        // sel 0 and 1 use their own formulas; 2 and 3 both give multi = 542105126 + lead.
        int sel = (Integer.lowestOneBit(sum) ^ 0x204fde26) & 3;
        int multi;
        if (sel != 0) {
            if (sel != 1) {
                multi = 542105126 + lead;
            } else {
                multi = Integer.rotateRight(lead, sum & 0x1f) - (sum - sum);
            }
        } else {
            multi = 542105126 - (lead + lead ^ (seed + 542105126) * 441);
        }

        // Parsed as (multi + lead - (multi >>> (seed & 0x1f))) ^ sum.
        int mixed = multi + lead - (multi >>> (seed & 0x1f)) ^ sum;
        int msg = mixed + ((lead + lead) * 573 ^ (Integer.reverseBytes(lead) ^ mixed));

        return msg - (lead - msg) ^ (Integer.rotateLeft(multi, 25) ^ lead);
    }

    /**
     * Mixes n with seed; the branch comes from step, which depends only on the bit count of seed ^
     * n, so inputs with equal bit counts follow the same branch.
     */
    public int mixOne(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int hash = 542105004;
        int step = bitCount ^ 0x204fddac;

        int branch = step * 542105004 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    hash = 542105004 - (Integer.rotateLeft(542105004, x & 0x1f) - (seed + 542105004));
                } else {
                    x -= n * 542105004;
                }
            } else {
                // Sets step from seed alone, replacing its bit-count-based value.
                step = -35995648 + (seed + 542105004) * 757;
            }
        } else {
            step -= 542105004 * n + Integer.rotateLeft(542105004, n & 0x1f);
        }

        int state = seed;
        // Arithmetic shift of hash by seed's low five bits, XORed with the masked x term, then
        // XORed with step.
        int v = hash >> (state & 0x1f) ^ ((x | state) ^ x & 0x27d) ^ step;
        int mixed = v + ((hash + hash) * 553 ^ v << (x & 0x1f));

        return mixed ^ (x ^ Integer.rotateLeft(hash, mixed & 0x1f) ^ Integer.rotateLeft(hash, 13));
    }

    /**
     * Folds up to 32 longs, last element first, into tao, tau and tauPrime, and packs them into
     * one long with tao as the low half; null or empty input returns a value fixed by seed.
     */
    public long hashLongs(long[] input) {
        int tau = seed;
        int reverseBytes = Integer.reverseBytes(tau);
        int tao = 542105358;
        int tauPrime = reverseBytes ^ 0x204fdf0e;

        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = input[n - 1 - i];
            // XOR of the high and low halves, truncated to int; 0x0000000100000002 folds to 1 ^ 2
            // = 3.
            int vLow = (int) (vv ^ vv >>> 32);

            // h restarts from tao for each element, so earlier elements reach h only through tao.
            int h = tao << (seed & 0x1f);
            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                h -= ((seed | h) ^ h & 0x2d5) - (h >>> (tao & 0x1f));
                tauPrime += h << (next & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f);
            }

            int sum = h + tauPrime;
            int q = ((tao | tauPrime) ^ tauPrime & 0x312) - sum;
            tauPrime -= sum * 187 + (tauPrime ^ h);

            // Signed comparison with wraparound; either branch changes only one of tauPrime or h.
            if (q + tauPrime >= h) {
                Integer.lowestOneBit(h);
                tauPrime = (seed + q) * 399 ^ q << (q & 0x1f);
            } else {
                h ^= q ^ Integer.lowestOneBit(h);
            }

            tao = (h >> (tauPrime & 0x1f)) + tauPrime * vLow;
            // tau is overwritten rather than accumulated, so its final value comes from the last
            // processed element, input[0], and the h it produced.
            tau = (vLow + h) * 231 + h;
        }

        return (long) (Integer.rotateLeft(tao, 16) + tauPrime ^ tau) << 32 ^ tao & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0 to 2. The TreeMap returns
     * buckets in ascending key order, and each entry is the value XORed with b at that step.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 542104994;
        int b = bitCount ^ 0x204fdda2;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];

            // Subtracts lowestOneBit(seed) ^ a from b; b carries across elements.
            b -= Integer.lowestOneBit(seed) ^ a;
            int t = a + (b + b) * 133;
            int current = seed;
            // sel is the low two bits of (t + seed) * 607 and chooses one of four updates to t, b
            // or c.
            int sel = (t + current) * 607 & 3;

            if (sel != 0) {
                if (sel != 1) {
                    int lowest;
                    if (sel != 2) {
                        lowest = Integer.lowestOneBit(current);
                    } else {
                        // c | c is c, so c loses the bits of 0x2c4.
                        c = c & 0x2c4 ^ (c | c);
                        lowest = (t + v) * 801;
                    }
                    t -= c ^ lowest;
                } else {
                    b -= (t + t) * 743;
                }
            } else {
                t += Integer.rotateLeft(b, t & 0x1f);
            }

            // c becomes b with its lowest set bit cleared.
            c = Integer.lowestOneBit(b) ^ b;
            a = t + (t ^ t);

            // Masking before % 3 keeps the bucket in 0..2 even when the mixed value is negative.
            int bucket = ((Integer.rotateLeft(c, 18) + b ^ a) & 0x7fffffff) % 3;

            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }
            bin.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Counts strings under keys made of the trimmed string (null becomes "") followed by
     * Integer.toHexString of a state-derived value from 0 to 31. The map keeps first-seen order,
     * and the same string at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int phase = 542104861;
        int gap = bitCount ^ 0x204fdd1d;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = input[i];
            // The string's hashCode enters the state on only one branch below; null counts as 0.
            int code = (w == null) ? 0 : w.hashCode();

            int h = acc + (Integer.reverseBytes(seed) ^ gap);

            for (int t = 4; t > 0; t--) {
                int next = t - 1;
                // The left side is phase with the bits of 0x55 cleared; the loop runs four times,
                // with next going 3, 2, 1, 0.
                if (((phase | phase) ^ phase & 0x55) > 9) {
                    h += gap - phase - (phase - gap);
                } else {
                    // On the last pass next is 0, so this branch then leaves phase unchanged.
                    phase += phase * next;
                }
            }

            int a = gap - (Integer.rotateRight(phase, gap & 0x1f) - (h >>> (h & 0x1f)));
            int b = a + ((h ^ phase) - a * phase);
            acc = h + (phase - seed - h * h);

            if ((Integer.reverseBytes(b) ^ phase) < phase) {
                // acc ^ acc is zero, so acc becomes code + phase - (seed ^ b).
                acc = (acc ^ acc) - ((seed ^ b) - (code + phase));
            } else {
                phase ^= seed * b;
            }

            // acc - acc is zero, so gap becomes b + b * acc.
            gap = b - (acc - acc - b * acc);

            String label = input[i];
            if (label == null) label = "";
            // The suffix is lowercase hex without padding, one or two digits, e.g. 26 gives "1a";
            // so "a1" with suffix 0 and "a" with suffix 16 both give the key "a10" and share a
            // count.
            label = label.trim() + Integer.toHexString((Integer.rotateLeft(phase, 19) ^ acc ^ gap) & 0x1f);

            // getOrDefault starts a new key at 1 and increments an existing one.
            int cnt = freq.getOrDefault(label, 0) + 1;
            freq.put(label, cnt);
        }

        return freq;
    }

    /**
     * Groups up to 32 values, in input order, into buckets 0 to 5 of a TreeMap, storing each value
     * XORed with leaf; stem, leaf and root carry over between elements.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] input) {
        int root = seed;
        int reverseBytes = Integer.reverseBytes(root);
        int stem = 542104901;
        int leaf = reverseBytes ^ 0x204fdd45;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int n = input[i];

            int t = root - stem * root - (stem >>> (n & 0x1f));
            // Rotated t is compared with stem; the unequal case updates both stem and leaf, while
            // the equal case rebuilds only leaf.
            if (Integer.rotateLeft(t, seed & 0x1f) != stem) {
                stem = stem + leaf - seed * leaf;
                leaf += leaf << (t & 0x1f);
            } else {
                leaf = stem - seed ^ (stem + stem) * 813 ^ leaf;
            }

            // Parsed as (seed | leaf) ^ (leaf & 0x18c).
            int mask = (seed | leaf) ^ leaf & 0x18c;
            root = mask - (leaf + mask ^ mask * n) - leaf * stem;

            // Masking keeps the value non-negative so % 6 lands in 0..5.
            final int bucket = ((Integer.rotateLeft(stem, 4) + leaf ^ root) & 0x7fffffff) % 6;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }
            arr.add(n ^ leaf);
        }

        return buckets;
    }

    /**
     * Keys strings the same way as countStrings but with a different state: eye and state evolve
     * per element and take in each string's hashCode through rotation amounts. Each key is the
     * trimmed string plus a hex suffix of 0 to 31.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int state = seed;
        int eye = Integer.reverse(state) ^ 0x204fe078;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map2 = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String current = input[i];
            int block = (current == null ? 0 : current.hashCode());

            int t = eye ^ state;
            // eye becomes t plus (t with the bits of 0x14e cleared) plus 2t.
            eye = t + (((t | t) ^ t & 0x14e) + (t + t));

            int j = 3;
            do {
                if ((Integer.reverse(eye) ^ state) <= state) {
                    // eye ^ eye is zero, so eye becomes state rotated by the low five bits of the
                    // hashCode.
                    eye = (eye ^ eye) + Integer.rotateLeft(state, block & 0x1f);
                } else {
                    eye = (eye + state) * 137;
                }
            } while (--j > 0);

            // Parsed as state -= (state * eye) ^ (state - seed).
            state -= state * eye ^ state - seed;
            String key = input[i];
            if (key == null) key = "";
            key = key.trim() + Integer.toHexString((Integer.rotateLeft(542105720, 14) ^ state ^ eye) & 0x1f);

            int value = map2.getOrDefault(key, 0) + 1;
            map2.put(key, value);
        }

        return map2;
    }

    /**
     * Hashes the first 64 characters, last to first, together with key and seed into x, y and z,
     * and returns rotateLeft(y, 31) - z ^ x. Null is treated as an empty string, whose result
     * depends only on key and seed.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 542104994;
        int z = reverseBytes ^ 0x204fdda2;

        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(lim - 1 - i);

            for (int j = 0; j < 3; j++) {
                // The two z terms cancel, so each pass XORs y with reverseBytes(ch); three passes
                // leave exactly one such XOR, e.g. 'A' (0x41) contributes 0x41000000.
                y = y ^ z ^ (Integer.reverseBytes(ch) ^ z);
                // z is updated from itself three times, independent of ch.
                z -= Integer.reverseBytes(z) ^ z;
            }

            // Both parts are taken before the next loop changes z, so they reflect z as the
            // previous loop left it.
            int[] parts = {x + z, y >> (x & 0x1f)};
            for (int j = 0; j < 2; j++) {
                z -= (parts[j] | x) ^ x & 0x38f;
            }

            // ch enters x directly here, in addition to its effect on y.
            x -= ch + z;
            z -= (seed + z) * 779;
            y = y - x - ((x | z) ^ x & 0x331);
        }

        return Integer.rotateLeft(y, 31) - z ^ x;
    }

    /**
     * Mixes a, b and seed into one int; bucket depends only on seed, so for a given seed every
     * call takes the same branch.
     */
    public int mixPair(int a, int b) {
        int q = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(q);
        int sign = 542105332;
        int r = reverseBytes ^ 0x204fdef4;
        int state = seed;

        // Parsed as (542105332 - state) & 3.
        int bucket = 542105332 - state & 3;
        if (bucket != 0) {
            if (bucket != 1) {
                if (bucket != 2) {
                    if (bucket != 3) {
                        r += q + a;
                    } else {
                        // r ^ r is zero, so this is q ^= q + a.
                        q ^= q + a - (r ^ r);
                    }
                } else {
                    r ^= 542105332 + a;
                }
            } else {
                sign = 0x204fdef4 ^ r * a;
            }
        } else {
            sign = 542105332 - (Integer.reverse(state) ^ 0x204fdef4 ^ r * a);
        }

        int id = sign - (r + q - (sign + sign) * 279);
        // id ^ id is zero, so this tests whether q is non-negative.
        if ((id ^ id) <= q) {
            r += Integer.rotateLeft(q, a & 0x1f);
        } else {
            id ^= (seed | id) ^ id & 0x326;
        }

        int mix = (id << (a & 0x1f)) + (r ^ q);
        int current = seed;
        int outLike = q - ((Integer.reverseBytes(a) ^ q) + a * mix);

        // Rotating left by 31 is a right rotation by one bit.
        return Integer.rotateLeft(id ^ (mix + current) * 253 + current * id, 31) ^ outLike ^ mix;
    }

    /**
     * Like findMatchIndex with a different state: returns the last index among the first 32 whose
     * derived value equals target, else -1. target also seeds fuse, so it shapes every derived
     * value.
     */
    public int findMatchIndexAlt(int[] input, int target) {
        int fuse = seed ^ target;
        int reverseBytes = Integer.reverseBytes(fuse);
        int a = 542105203;
        int s = reverseBytes ^ 0x204fde73;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        int pos = -1;

        for (int i = 0; i < limit; i++) {
            int d = input[i];
            int rn = seed;

            int t = (a - fuse ^ fuse + rn) - (s * a - Integer.rotateLeft(a, rn & 0x1f));
            // u starts at zero, so the rotation on the next line is by zero and fuse equals t.
            int u = a ^ a;
            fuse = Integer.rotateRight(t, u & 0x1f);

            int k = 3;
            do {
                // Three passes with k = 3, 2, 1; a grows by a multiple of itself only when the
                // rotation equals 13.
                if (Integer.rotateRight(fuse, k & 0x1f) == 13) {
                    a += (a + a) * 931;
                } else {
                    u = u - seed + (a ^ k);
                }
            } while (--k > 0);

            s = u ^ fuse + fuse - Integer.rotateRight(u, seed & 0x1f);

            // Each later match overwrites pos, so the result is the last match.
            if ((Integer.rotateLeft(a, 27) + s ^ fuse) == target) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty chunks as splitChunks
     * does, ending a chunk when the low two bits of the mixed value are clear. q stays equal to
     * seed throughout, so shift is the same for every character.
     */
    public String[] splitChunksAlt(String s) {
        int q = seed;
        int w = 0x204fdd94 ^ Integer.reverseBytes(q);

        String r = s == null ? "" : s;
        int n = Math.min(r.length(), 64);

        List<String> tok = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = r.charAt(n - 1 - i);

            int shift = q & 0x1f;
            int e = q >> shift ^ (w + ch) * 455;
            int t = w - (e + w ^ Integer.rotateLeft(w, e & 0x1f));
            w = t + (t + q);

            int k = 2;
            do {
                // Two passes: w takes in its own byte reversal and e shifted by seed's low bits,
                // then e gains w with the bits of 0x122 cleared.
                w += (Integer.reverseBytes(w) ^ q) + (e << shift);
                e += (w | w) ^ w & 0x122;
            } while (--k > 0);

            buf.append(ch);
            if (((Integer.rotateLeft(e, 2) ^ q ^ w) & 3) == 0) {
                tok.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk; joining all chunks gives the capped input reversed.
        if (buf.length() > 0) tok.add(buf.toString());
        return tok.toArray(new String[tok.size()]);
    }

    /**
     * Maps up to 32 ints to as many mixed ints; flux is fixed from seed for the whole call, while
     * mask carries over between elements.
     */
    public int[] mixArray(int[] input) {
        int mask = seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int drift = 542105202;
        int flux = reverseBytes ^ 0x204fde72;

        int nn = input == null ? 0 : Math.min(input.length, 32);
        int[] mout = new int[nn];

        for (int i = 0; i < nn; i++) {
            int v = input[i];

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                // drift depends only on flux and v, so it is the same in all three passes; mask
                // gains drift shifted by 2, 1 and 0, plus drift * flux, each time.
                drift = flux ^ v;
                mask += (drift << (next & 0x1f)) + drift * flux;
            }

            int n = drift + (((mask | flux) ^ mask & 0x163) - (flux - flux));
            int current = seed;
            mask -= n - current ^ (n + v) * 11;

            int tt = n ^ n - v;
            // >> binds before &, so coo is the low two bits of tt shifted by mask's low five bits.
            int coo = 3 & tt >> (mask & 0x1f);
            if (coo != 0) {
                if (coo != 1) {
                    if (coo != 2) {
                        tt ^= current + flux;
                    } else {
                        // tt -= tt sets tt to 0, so drift then equals flux.
                        tt -= tt;
                    }
                } else {
                    tt = mask + flux;
                }
            } else {
                mask ^= v + mask - ((tt | flux) ^ tt & 0x3e4);
            }

            // drift depends on tt only through its bit count.
            drift = Integer.bitCount(tt) ^ flux;
            mout[i] = Integer.rotateLeft(drift, 28) ^ mask ^ flux;
        }

        return mout;
    }

    /**
     * Builds a 9-bin histogram of the first 64 characters, read last to first; each character adds
     * to one bin chosen from the mixed state.
     */
    public int[] histogramString(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int n = 542105606;
        int m = reverseBytes ^ 0x204fe006;

        String r = s == null ? "" : s;
        int l = Math.min(r.length(), 64);

        int[] h = new int[9];

        for (int i = 0; i < l; i++) {
            char ch = r.charAt(l - 1 - i);

            // Mixes the character, n, the fixed m and the current k into q.
            int q = (n ^ Integer.rotateLeft(m, ch & 0x1f)) - ch - Integer.rotateLeft(k, m & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Four passes; a signed comparison of k shifted left by q's low bits against q
                // selects between two subtractions.
                k -= k << (q & 0x1f) < q ? m + q + k * q : q - seed;
            }

            n = q ^ k - ch - (Integer.reverse(k) ^ k) ^ seed;
            // m is never reassigned, so every character adds the same weight (m & 3) + 1, between
            // 1 and 4, and the bins always total l times that weight; masking keeps the index in
            // 0..8.
            h[((Integer.rotateLeft(n, 9) - m ^ k) & 0x7fffffff) % 9] += (m & 3) + 1;
        }

        return h;
    }

    /**
     * Hashes a string of up to 64 characters with key and seed into x, y and z, iterating once per
     * character, and returns rotateLeft(y, 14) - z ^ x.
     */
    public int hashStringSeed(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 542104986;
        int z = reverse ^ 0x204fdd9a;

        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);

        for (int i = 0; i < lim; i++) {
            t.charAt(lim - 1 - i);

            for (int k = 0; k < 2; k++) {
                // Two rotations by z's low five bits, which equal one rotation by twice that
                // amount modulo 32.
                x = Integer.rotateLeft(x, z & 0x1f);
            }

            // x ^ x is zero, so u equals x.
            int u = x + (x ^ x);
            int q = 4;
            do {
                // Four passes with q from 4 down to 1; the signed test picks whether y or u is
                // updated.
                if (y << (y & 0x1f) < q) {
                    y += Integer.rotateLeft(u, u & 0x1f) + (u + y) * 761;
                } else {
                    int shift = q & 0x1f;
                    u += (y >>> shift) + Integer.rotateLeft(y, shift);
                }
            } while (--q > 0);

            y ^= u * u;
            int state = seed;
            // Parsed as z += (z | seed) ^ (z & 0x1d5).
            z += (z | state) ^ z & 0x1d5;
            x = u + ((state | u) ^ u & 0x217 ^ u * z) ^ (Integer.lowestOneBit(y) ^ y ^ z << (z & 0x1f));
        }

        return Integer.rotateLeft(y, 14) - z ^ x;
    }

    /**
     * Builds a 12-bin histogram of the first 64 characters, read last to first; each character
     * adds a weight from 1 to 4 taken from the low two bits of t after the update.
     */
    public int[] histogramStringAlt(String s) {
        int dt = seed;
        int reverse = Integer.reverse(dt);
        int rt = 542105046;
        int t = reverse ^ 0x204fddd6;

        String str = s == null ? "" : s;
        int up = Math.min(str.length(), 64);

        int[] press = new int[12];

        for (int i = 0; i < up; i++) {
            char ch = str.charAt(up - 1 - i);

            int scale;
            // t ^ t is zero, so this holds whenever t is non-zero.
            if ((t ^ t) != t) {
                int current = seed;
                scale = dt - (rt ^ current);
                rt -= scale - current - ((scale | rt) ^ scale & 0x161);
            } else {
                // t - t is zero, so scale is reverseBytes(dt) ^ rt.
                scale = (Integer.reverseBytes(dt) ^ rt) + (t - t);
            }

            dt = scale ^ Integer.rotateRight(rt, ch & 0x1f);
            int shift = dt & 0x1f;
            int u = Integer.rotateLeft(dt, shift) - ((dt | rt) ^ dt & 0x4b);
            t = rt >> shift ^ (Integer.lowestOneBit(rt) ^ rt) ^ u;
            rt ^= Integer.rotateRight(dt, seed & 0x1f);

            int current = seed;
            if ((dt + current) * 619 != t) {
                dt ^= (current + dt) * 615 ^ t + rt;
            } else {
                t += t ^ rt;
            }

            // Masking keeps the index in 0..11; unlike histogramString, the weight changes per
            // character.
            press[((Integer.rotateLeft(rt, 28) - t ^ dt) & 0x7fffffff) % 12] += (t & 3) + 1;
        }

        return press;
    }

    /**
     * Mixes u, v and seed into one int; u and v enter only as u ^ v, so swapping them gives the
     * same result.
     */
    public int mixPairAlt(int u, int v) {
        int i = u ^ v ^ seed;
        int shift = 0x204fe044 ^ Integer.bitCount(i);
        int e = shift + (i + shift);
        int acc = -542105668;

        for (int k = 3; k > 0; k--) {
            // Parsed as acc += (acc | i) ^ (acc & 0x1f4); three passes feed acc and e back into i.
            acc += (acc | i) ^ acc & 0x1f4;
            i -= Integer.rotateRight(e, seed & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
        }

        return i - (acc - seed) ^ Integer.rotateLeft(acc, 6) - (e - (e + e) * 433);
    }

    /**
     * Generates min(64, max(0, n)) packed longs from q, w and e, seeded by seed ^ n; q is
     * re-derived as e - w at the end of each step.
     */
    public List<Long> generateLongsAlt(int n) {
        int q = seed ^ n;
        int reverse = Integer.reverse(q);
        int w = 542105141;
        int e = reverse ^ 0x204fde35;

        List<Long> out = new ArrayList<>();
        int top = Math.min(64, Math.max(0, n));

        for (int i = 0; i < top; i++) {
            int t = w - (Integer.highestOneBit(w) ^ q);

            for (int k = 0; k < 3; k++) {
                int x = e ^ q;
                // x equals e exactly when q is 0, so the first branch runs only then.
                if (x == e) {
                    t -= ((seed | q) ^ q & 0x364) + x;
                } else {
                    t += t - e ^ ((e | k) ^ e & 0x1aa);
                }
            }

            int state = seed;
            int u;
            // Signed wraparound product of t and seed, compared with q.
            if (t * state != q) {
                // t - t is zero, so u is -(e + i) * 495.
                u = t - t - (e + i) * 495;
                e ^= u - t - (t + i) * 127;
            } else {
                u = q + (e ^ t);
            }

            w = t ^ t + e - (e >>> (state & 0x1f));
            e += Integer.highestOneBit(u) ^ w ^ e + i;
            q = e - w;

            out.add((long) (Integer.rotateLeft(w, 9) - e ^ q) << 32 ^ w & 0xffffffffL);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with key and seed into p, q and r, and
     * returns rotateLeft(q, 26) - r ^ p.
     */
    public int hashStringMix(String s, int key) {
        int p = key ^ seed;
        int reverseBytes = Integer.reverseBytes(p);
        int q = 542105809;
        int r = reverseBytes ^ 0x204fe0d1;

        String t = s == null ? "" : s;
        int m = Math.min(t.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = t.charAt(m - 1 - i);

            int u = Integer.rotateLeft(q, q & 0x1f) + (q ^ Integer.reverseBytes(ch));
            if (((r | u) ^ r & 0x15a) == u) {
                p ^= seed ^ u;
            } else {
                // Integer.reverse(0) is 0, so this XORs r with p.
                r ^= Integer.reverse(0) ^ p;
            }

            int v = p ^ ch;
            int w = r - (v - (p + r)) + (u + p - v);
            r = w + u * w;
            // r | r is r, so q is r with the bits of 0x8f cleared.
            q = (r | r) ^ r & 0x8f;

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                // Adding next to both sides cancels under wraparound, so the test is q != 0; when
                // it holds, three passes leave p XORed with reverse(ch) once, since each pair of
                // XORs cancels.
                if (q + next != next) {
                    p ^= Integer.reverse(ch);
                } else {
                    p = ((p | r) ^ r & 0x95) - ((q | r) ^ q & 0x254);
                }
            }
        }

        return Integer.rotateLeft(q, 26) - r ^ p;
    }

    /**
     * Keys strings as countStrings does but with a third state: a, b and c take in each string's
     * hashCode. Each key is the trimmed string (null becomes "") plus a hex suffix of 0 to 31,
     * counted in first-seen order.
     */
    public Map<String, Integer> countStringsTwo(String[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 542104954;
        int c = reverse ^ 0x204fdd7a;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = (s == null ? 0 : s.hashCode());

            int t = 3;
            do {
                a -= c + h;
                // The c on both sides cancels, so c becomes bitCount(b) ^ rotateRight(a, seed &
                // 0x1f); a has already taken in c + h on this pass.
                c ^= Integer.bitCount(b) ^ c ^ Integer.rotateRight(a, seed & 0x1f);
            } while (--t > 0);

            int current = seed;
            int mixed = a ^ (a * h ^ (c ^ current));
            // Signed comparison with wraparound; the true branch updates c and then b, the other
            // updates only mixed.
            if ((b + mixed) * 11 > c) {
                c ^= b - h ^ current + mixed;
                b = Integer.rotateLeft(c, h & 0x1f);
            } else {
                mixed ^= (c + b) * 41;
            }

            // a is rebuilt from mixed, h, b and c; c then takes in a on the next line, carrying
            // state to the next string.
            a = mixed - (h + mixed + (b + c));
            c -= (seed + a) * 511;

            String key = input[i];
            if (key == null) key = "";
            key = key.trim()
                    + Integer.toHexString((Integer.rotateLeft(b, 17) - c ^ a) & 0x1f);

            int cnt = freq.getOrDefault(key, 0) + 1;
            freq.put(key, cnt);
        }

        return freq;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex suffix of 0 to 31, as
     * countStrings does. Here t, dt and rt are updated without reading the strings, so the suffix
     * at each position depends only on seed and the position.
     */
    public Map<String, Integer> countStringsThree(String[] input) {
        int dt = seed;
        int bitCount = Integer.bitCount(dt);
        int t = 542105802;
        int rt = bitCount ^ 0x204fe0ca;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            if (s != null) {
                s.hashCode();
            }

            int current = seed;
            // t takes in rt + seed before dt is rebuilt from it, so the order of these three
            // updates matters.
            t ^= rt + current;
            int u = dt + (current + dt ^ ((dt | rt) ^ dt & 0x212));
            dt = u + ((t | u) ^ t & 0xf8);

            // Four passes alternating dt and rt, each reading the value the other just got.
            for (int k = 0; k < 4; k++) {
                dt -= Integer.rotateRight(rt, dt & 0x1f) + (rt ^ t);
                rt -= Integer.reverse(seed) ^ dt;
            }

            String key2 = input[i];
            if (key2 == null) key2 = "";
            // The suffix is (rotateLeft(t, 15) + rt) ^ dt, masked to five bits.
            key2 = key2.trim()
                    + Integer.toHexString((Integer.rotateLeft(t, 15) + rt ^ dt) & 0x1f);

            int cnt = freq.getOrDefault(key2, 0) + 1;
            freq.put(key2, cnt);
        }

        return freq;
    }
}
