/*
 * Computes keyed, deterministic integer hashes and transforms over ints, longs, bytes, strings,
 * arrays, matrices and maps, all seeded from the instance field mix. Each method copies mix into
 * local state, runs rounds of xor, add, multiply, shift, rotate and bit-reverse over its input,
 * and returns a result. No method writes the field, so calls do not affect each other and can run
 * in any order. Changing mix changes every later output. Array inputs are cut to their first 32
 * elements, strings to 64 characters and matrices to 16 by 16 cells, and a null input counts as
 * empty. In the looping methods, state carries from one element to the next, so each output
 * depends on every earlier element as well as its own.
 */
package app.hash13;

import app.hash127.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed integer mixing over scalars, arrays, strings and maps.
 *
 * <p>Array and string inputs are capped in length; {@code null} inputs are treated as empty.</p>
 */
public final class MixCodec {

    public final long seed = 729743356L;

    /**
     * Key that every method reads at call time. It is public and non-final, so assigning it
     * between calls changes all later results.
     */
    public int mix;

    /**
     * Sets the key to 886678, so two freshly built instances give identical outputs for identical
     * inputs.
     */
    public MixCodec() {
        this.mix = 886678;
    }

    /** Counts the trimmed tokens, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        // Works on a local copy so the updates in the fourth branch never reach the field.
        int m = mix;
        int scrambled = 0x2b7f00f8 ^ Integer.reverse(m);
        // Only the first 32 tokens are counted. For example, 40 tokens yield counts for positions
        // 0 to 31, and a null array yields an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 and later contributes an empty string to its key.
            int h = tok == null ? 0 : tok.hashCode();
            int base = (scrambled + scrambled) * 579 + (m + scrambled);
            int cur = mix;
            int hv = (base - (scrambled ^ cur) + m)
                    * 763 + ((scrambled | h) ^ (scrambled & 0x251));
            // The low two bits pick one of four updates. Only branches 1 and 3 change scrambled or
            // m, and those changes carry into later tokens, so the same token can get a different
            // suffix at another position.
            int sel = (hv ^ h) & 0x3;
            if (sel == 0) {
                hv ^= (scrambled ^ m);
            } else if (sel == 1) {
                scrambled += (h + m) * 173 ^ (hv >>> (m & 31));
            } else if (sel == 2) {
                hv = Integer.rotateRight(scrambled, cur & 31) + Integer.rotateLeft(hv, scrambled & 31);
            } else {
                m += Integer.rotateRight(m, cur & 31) - (scrambled + hv) * 387;
            }
            // The key is the trimmed token plus the hex form of a value from 0 to 31, which is one
            // or two digits. For example, " ab " with a masked value of 26 becomes "ab1a", and
            // with 5 becomes "ab5". Tokens that differ only in surrounding spaces merge when their
            // suffixes match.
            String key = ((tok == null ? "" : tok.trim())
                    + Integer.toHexString((Integer.rotateLeft(hv, 13) + scrambled ^ m) & 31));
            // Increments an existing count or starts at 1. The LinkedHashMap keeps keys in
            // first-seen order.
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev.intValue() + 1;
            out.put(key, next);
        }
        return out;
    }

    /** Running sums of mixed 64-bit words, one per input value. */
    public long[] accumulateLongs(int[] values) {
        int m = mix;
        int rbxor = ((Integer.reverseBytes(m) ^ 0x2b7f0288) >> 0) >>> 0;
        // The number of outputs equals the capped input length: a null array gives an empty result
        // and 50 values give 32 sums.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds advance rbxor and m, rereading the field each round.
            for (int r = 0; r < 4; r++) {
                int bits = 0x2b7f0288 | mix;
                rbxor += bits ^ 0x88;
                m += (Integer.reverse(r) ^ rbxor);
            }
            int r2 = Integer.reverseBytes(m) ^ m;
            rbxor -= (r2 ^ (729744008 - m));
            // Equals rbxor times (1 - 729744008) in wrapping 32-bit arithmetic.
            int r3 = rbxor - 729744008 * rbxor;
            rbxor = r3 ^ (729744008 * r3 ^ (r3 ^ r3));
            // The int is sign-extended and shifted into the high 32 bits, which shifts the sign
            // bits out. The low 32 bits come from the constant masked to unsigned, so every
            // element's word has the same low word.
            long salted = (long) (m ^ rbxor ^ (Integer.rotateLeft(729744008, 10)))
                    << 32 ^ ((long) 729744008 & 0xFFFFFFFFL);
            // Each out[i] is the wrapping long sum of the words for elements 0 to i, so words w0
            // and w1 give {w0, w0 + w1}.
            sum += salted;
            out[i] = sum;
        }
        return out;
    }

    /** Groups the keys, read from last to first, into 16 buckets by a running hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] keys) {
        int m = mix;
        int hd = (int) (729743547L & 0xFFFFFFFFL);
        int dm = Integer.reverseBytes(m) ^ 0x2b7f00bb;
        // Caps at 32 keys. A null array returns an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the keys from last to first: for n = 3, i = 0 reads keys[2] and i = 2 reads
            // keys[0].
            int k = keys[n - 1 - i];
            m = (m + dm) * 633 ^ hd * dm;
            int r;
            // m - m is zero, so this branch runs exactly for keys that are zero or negative. For
            // example, k = -5 takes it and k = 7 takes the else branch.
            if (m - m >= k) {
                int masked = m & 0xa6 ^ (mix | m);
                // Only the key's low five bits set the shift, so it always stays between 0 and 31.
                int shift = k & 31;
                m = masked ^ hd >>> shift;
                r = (m >> shift) - (m + m);
            } else {
                r = hd * hd;
            }
            int t = dm ^ r;
            int cur = mix;
            dm = (t ^ (hd ^ t) + (m + cur)) - ((m >>> (m & 31)) + hd * m);
            hd += cur * dm;
            // Clearing the sign bit before % 16 keeps the bucket between 0 and 15. A negative
            // remainder would otherwise give a negative bucket.
            int bucket = ((Integer.rotateLeft(hd, 7) ^ m ^ dm) & 0x7fffffff) % 16;
            // Creates a list the first time a bucket is hit, so buckets that are never hit are
            // absent. The stored element is k ^ dm, not the raw key, and within a bucket elements
            // follow reversed input order.
            out.computeIfAbsent(bucket, b -> new ArrayList<>()).add((k ^ dm));
        }
        return out;
    }

    /** Mixes both keys, then runs Euclid's algorithm on the salted absolute values. */
    public long mixGcd(int aKey, int bKey) {
        // Both keys and the field are folded into one seed, so swapping aKey and bKey gives the
        // same seed. Later steps use aKey alone, so the result can still differ.
        int mixed = aKey ^ bKey ^ mix;
        int hka = Integer.reverseBytes(mixed) ^ 0x2b7f01f3;
        int dm = mixed + (mixed + aKey - (mixed + hka) * 713);
        int t1;
        // The branch is chosen from dm's bits and sets t1, which later salts the first Euclid
        // operand.
        if (((0x2b7f01f3 | dm) ^ 0x123) <= 30) {
            t1 = dm - (Integer.highestOneBit(hka) ^ 0x2b7f01f3);
        } else {
            t1 = dm + (729743859 * dm + mix * dm);
        }
        int shifted = hka >> (hka & 31);
        int m = mix;
        int t2 = hka + (shifted + (729743859 + m) * 889);
        int t3 = 0x2b7f01f3 ^ (Integer.bitCount(m) ^ t2) + (t2 + t1) * 227;
        int cur = mix;
        int t4;
        // Compares the mixed value t2 ^ cur with the raw aKey. Only the first branch also updates
        // t1 again.
        if ((t2 ^ cur) <= aKey) {
            t4 = t3 + cur + (Integer.reverseBytes(t2) ^ t1);
            t1 += (t4 + t1) * 307 ^ t2 >>> (aKey & 31);
        } else {
            t4 = t3 - ((Integer.bitCount(t3) ^ t1) + mix * t2);
        }
        // The key is widened to long before abs: abs(Integer.MIN_VALUE) in int stays negative, but
        // as a long it is 2147483648. Adding a salt of 0 to 255 plus 1 makes both operands at
        // least 1, so the loop ends.
        long euclid = Math.abs((long) aKey) + (t1 & 0xFF) + 1L;
        long rst = Math.abs((long) bKey) + (t4 & 0xFF) + 1L;
        // Euclid by remainders. For example, operands 4 and 6 go 4,6 → 6,4 → 4,2 → 2,0, so prev is
        // 2 when euclid reaches zero.
        while (true) {
            long prev = euclid;
            euclid = rst;
            if (euclid == 0L) {
                // prev holds the gcd of the two salted operands. It is xored with an int
                // expression that is sign-extended to long, so a negative expression flips all 32
                // high bits.
                return prev ^ (t1 ^ Integer.rotateLeft(t4, 20) - t2);
            }
            rst = prev % euclid;
        }
    }

    /** Mixes two values through bit counts, shifts and rotations. */
    public int mixBits(int current, int delta) {
        int step = 8;
        // bitCount returns 0 to 32, so xoring it with the constant changes only its low six bits.
        int x = Integer.bitCount(delta ^ current ^ mix) ^ 0x2b7f0248;
        // Folds bits 8 and up back into the low bits.
        x += x >> step;
        int shift = x & 31;
        int hi = 729743944 << shift;
        // The branch depends on x * current in wrapping arithmetic, so overflow can move a large
        // product to either side of 9.
        int t = x * current >= 9 ? 729743944 - (Integer.rotateLeft(x, mix & 31) + (hi ^ hi))
                : 729743944 - ((Integer.bitCount(current) ^ 0x2b7f0248) - (x >> shift));
        // An unsigned shift by the field's low five bits. When those bits are zero, lo equals x.
        int lo = x >>> (mix & 31);
        int mixed = current + lo - (x ^ Integer.reverseBytes(lo));
        // By precedence this is lo ^ (rotateLeft(t, 21) + mixed).
        return lo ^ Integer.rotateLeft(t, 21) + mixed;
    }

    /** Single-value scramble with four feedback rounds. */
    public int scramble(int value) {
        // Keys the input with the field before any derived value is formed.
        int v = mix ^ value;
        int left = (Integer.reverseBytes(v) ^ 0x2b7f0037) + v * 729743415
                + ((Integer.lowestOneBit(v) ^ 0x2b7f0037) + 86);
        int right = 729743415 + ((Integer.reverse(value) ^ 0x2b7f0037)
                - Integer.rotateLeft(v, mix & 31));
        int swapped = Integer.reverseBytes(v) ^ v;
        // The shift comes from v's low five bits. It is used for v >> shift and as the fixed
        // rotation in every round below.
        int shift = v & 31;
        int acc = right + (swapped + (v >> shift));
        // Four feedback rounds: left absorbs acc, then acc absorbs the new left, so each round
        // depends on the one before.
        for (int k = 4; k > 0; k--) {
            left += Integer.rotateLeft(acc, shift) + (acc ^ left);
            acc -= (left >>> (acc & 31)) + (Integer.reverse(left) ^ acc);
        }
        // Combines both halves with the keyed input, so the key still affects the result even if
        // the rounds cancel out.
        return Integer.rotateLeft(acc, 24) ^ v ^ left;
    }

    /** Folds up to 16x16 matrix cells into one 64-bit value. */
    public long foldMatrix(int[][] matrix) {
        int m = mix;
        int h1 = 729744274;
        int h2 = Integer.reverse(m) ^ 0x2b7f0392;
        // At most 16 rows. A null matrix skips the loops, and the result then comes only from the
        // starting state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without advancing the state, so it hashes the same as an
            // absent row.
            if (matrix[r] == null) {
                continue;
            }
            // Each row is capped separately at 16 columns, so jagged matrices work.
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Two rounds that update h2 alone before the cell value is used.
                for (int k = 2; k > 0; k--) {
                    h2 = (h2 ^ (Integer.highestOneBit(m) ^ h2 ^ (Integer.reverseBytes(h2) ^ h1))) - h1 * h1;
                }
                h2 += m >>> (mix & 31) ^ (m ^ h1);
                // Three rounds, each choosing by a comparison with 29 whether to update h1 or m.
                for (int k = 0; k < 3; k++) {
                    if (((h2 | m) ^ h2 & 0x1ba) <= 29) {
                        h1 -= (h1 >> (h1 & 31)) + (h2 ^ m);
                    } else {
                        m -= (h2 >>> (k & 31)) - (h2 - h1);
                    }
                }
                h1 ^= (m + h2) * 773 + ((h1 | h1) ^ h1 & 0x1ce);
                // The cell value enters the state only here, through m.
                m += m * v + (h2 - v);
            }
        }
        // The high word comes from the rotated mix. h1 is masked to 32 unsigned bits before the
        // xor, because a negative h1 sign-extended to long would otherwise flip all of the high
        // word.
        return (long) (Integer.rotateLeft(h1, 3) ^ m ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** Returns the last index whose running tag equals the key, or -1. */
    public int findMatch(int[] values, int key) {
        int mixed = mix ^ key;
        int h1 = 729743639;
        int h2 = Integer.bitCount(mixed) ^ 0x2b7f0117;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The product is computed in wrapping int arithmetic, so its sign, and thus the
            // branch, can change on overflow.
            if (mixed * v > 2) {
                h2 ^= (h1 << (h1 & 31)) + (Integer.lowestOneBit(mixed) ^ mixed);
                h1 ^= h2 ^ h2;
            } else {
                h1 = Integer.rotateRight(h1, mix & 31) - (h2 << (h2 & 31));
            }
            // Only v's low five bits set this shift. The full value still enters through the
            // product above.
            int shift = v & 31;
            int t = h2 - ((mixed >> shift) - (h1 + h2) * 9);
            h2 = Integer.rotateRight(t + (t + mixed), shift);
            // The tag is compared with the raw key, not with the keyed value mixed.
            if ((Integer.rotateLeft(h1, 10) + h2 ^ mixed) == key) {
                // Overwritten on every match, so the last matching index wins. For example,
                // matches at 2 and 7 return 7. An empty or null array returns -1.
                hit = i;
            }
        }
        return hit;
    }

    /** Mixes the value after hashing it with {@link ScrambleHasher}. */
    public int mixHashed(int value) {
        // A new hasher is built on each call, and its output replaces the raw value for all later
        // mixing.
        int hashed = new ScrambleHasher().hashPairAlt(value);
        int x = mix ^ hashed;
        int h1 = (Integer.reverse(x) ^ 0x2b7f02ff) - ((Integer.bitCount(hashed) ^ x) - (729744127 - x));
        int h2 = (729744127 + x) * 859 ^ Integer.rotateRight(x, 31);
        int t = x - ((x | h2) ^ x & 0x176 ^ x - x);
        int h3 = t - (((mix | h2) ^ h2 & 0x32c) + (t + t));
        // The loop runs once, choosing between the h3 update and the h1 self-shift.
        for (int r = 1; r > 0; r--) {
            if (Integer.rotateRight(h3, h3 & 31) == 4) {
                h3 = (h3 + h2) * 723 ^ (Integer.bitCount(hashed) ^ h2);
            } else {
                h1 >>= h1 & 31;
            }
        }
        return Integer.rotateLeft(h2, 20) + h1 ^ h3;
    }

    /** Splits the text into chunks wherever the running hash hits zero modulo 4. */
    public List<String> chunkString(String text) {
        int m = mix;
        int h1 = 729743493;
        int h2 = Integer.reverse(m) ^ 0x2b7f0085;
        String s = text == null ? "" : text;
        // A null text is treated as empty, and only the first 64 characters are read. Characters
        // past that never appear in any chunk.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The post-decrement runs the body once, with r equal to 0 inside it.
            for (int r = 1; r-- > 0;) {
                if ((m ^ h2) != h1) {
                    h1 = Integer.highestOneBit(m) ^ m;
                } else {
                    h2 -= h2 ^ r;
                }
            }
            for (int r = 0; r < 2; r++) {
            }
            m -= Integer.bitCount(m) ^ h2;
            int t = m ^ c;
            int u = h2 ^ (h2 * c ^ (mix + h2) * 405);
            h1 = t + (t + t ^ ((m | u) ^ m & 0xe6));
            h2 = u - (Integer.reverseBytes(u) ^ h1);
            row.append(c);
            // The character is appended before the test, so a chunk ends with the character that
            // brings the low two bits of the hash to zero.
            if (((Integer.rotateLeft(h1, 20) ^ m ^ h2) & 3) == 0) {
                out.add(row.toString());
                row = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. Joined in order, the chunks equal the characters read,
        // and an empty input gives an empty list.
        if (row.length() > 0) {
            out.add(row.toString());
        }
        return out;
    }

    /** Maps each value to a mixed int using the running state. */
    public int[] transformInts(int[] values) {
        int m = mix;
        int dm = 729744024;
        int hd = Integer.bitCount(m) ^ 0x2b7f0298;
        // The output has the capped length, with one int for each of the first 32 values.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds mix hd with its own left and right rotations by v's low five bits.
            for (int d = 0; d < 2; d++) {
                int bitShift = v & 31;
                int rotated = Integer.rotateLeft(hd, bitShift);
                hd = (hd ^ (Integer.rotateRight(hd, bitShift) ^ rotated)) + (dm - dm);
            }
            // The value's first full-width entry into the state.
            int comp1 = m - (v + dm);
            int shift = dm & 31;
            int comp2 = comp1 + ((hd << shift) + (comp1 << shift));
            int masked = (mix | dm) ^ dm & 0x2b3;
            int rot = comp2 & 31;
            dm = dm - (masked ^ Integer.rotateLeft(dm, rot)) ^ hd;
            Integer.rotateRight(dm, mix & 31);
            for (int d = 0; d < 2; d++) {
                hd = comp2 + comp2 ^ dm << rot;
            }
            m = comp2 ^ ((comp2 | dm) ^ comp2 & 0xd3) + (Integer.lowestOneBit(hd) ^ hd);
            // Depends on the current value and, through m, dm and hd, on all earlier values.
            out[i] = Integer.rotateLeft(dm, 3) ^ m ^ hd;
        }
        return out;
    }

    /** Single-value mix with a branch on the value's shifted bits. */
    public int mixValue(int q) {
        int x = mix ^ q;
        int hd = 729744155;
        int dm = Integer.bitCount(x) ^ 0x2b7f031b;
        int mid;
        // Compares x shifted by its own low five bits against dm. Only the first branch replaces
        // hd.
        if (x >> (x & 31) != dm) {
            hd = 0x2b7f031b ^ dm + dm;
            mid = mix + hd;
        } else {
            mid = x + (dm - x ^ (dm ^ q));
        }
        int acc = mid + ((hd ^ q) - (mid >> (mid & 31)));
        int t = dm + (hd + dm ^ ((dm | q) ^ dm & 0x249));
        int r = t - (acc - hd - mix * t);
        // Four rounds of the same expression. acc feeds back each time, so the rounds compound.
        for (int k = 0; k < 4; k++) {
            acc = mix + hd - (acc + (hd + q)) * r;
        }
        return Integer.rotateLeft(hd, 6) + r ^ acc;
    }

    /** Folds up to 16x16 matrix cells into one 64-bit value. */
    public long hashMatrix(int[][] matrix) {
        int m = mix;
        int hd = 729743688;
        int dm = Integer.reverse(m) ^ 0x2b7f0148;
        // Cut to 16 rows, and each row below to 16 columns. Null rows are skipped without changing
        // the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = m ^ dm + hd + Integer.rotateRight(dm, hd & 31);
                dm += Integer.rotateLeft(dm, mix & 31);
                // The cell value enters twice: xored with dm and multiplied by dm.
                m = (dm ^ v) + (t & 0x23c ^ (t | dm)) ^ v * dm;
                // The post-decrement runs four rounds with k equal to 3, 2, 1 and 0.
                for (int k = 4; k-- > 0;) {
                    if (((hd | hd) ^ hd & 0x338) >= k) {
                        hd -= m - hd + (Integer.highestOneBit(mix) ^ m);
                    } else {
                        m += Integer.rotateRight(m, k & 31) - (m ^ hd);
                    }
                }
            }
        }
        // The low word is hd as unsigned 32 bits; the mask stops sign extension from reaching the
        // high word.
        return (long) (Integer.rotateLeft(hd, 16) - dm ^ m) << 32 ^ hd & 0xffffffffL;
    }

    /** Returns the last index whose running tag equals the key hash, or -1. */
    public int searchHashes(int[] values, int keyHash) {
        int v = mix ^ keyHash;
        int dm = 729743593;
        int hd = Integer.reverseBytes(v) ^ 0x2b7f00e9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int q = values[i];
            // Uses the low two bits: 0 and 1 have their own cases, and 2 and 3 both take the
            // default.
            switch ((dm ^ v) & 3) {
                case 0 -> hd ^= (hd | hd) ^ hd & 0x284 ^ Integer.rotateRight(hd, q & 31);
                case 1 -> dm += dm - q;
                default -> dm = Integer.rotateLeft(v, v & 31);
            }
            int t = v ^ hd * hd + ((dm | q) ^ dm & 0x366);
            v = t - ((t | q) ^ t & 0x180);
            hd ^= ((dm | v) ^ dm & 0x290) + ((q | v) ^ v & 0x130);
            int tag = Integer.rotateLeft(dm, 3) ^ v ^ hd;
            // Compared with the raw keyHash. A later match replaces an earlier one, so the last
            // index is returned.
            if (tag == keyHash) {
                idx = i;
            }
        }
        return idx;
    }

    /** Single-value mix with two conditional rounds. */
    public int mixSequence(int scalar) {
        int h = scalar ^ mix;
        int rev = Integer.reverse(h) ^ 0x2b7f02e5 ^ ((0x2b7f02e5 | h) ^ 0x285);
        int m = mix;
        int acc = 729744101 - ((h ^ m) + (Integer.highestOneBit(m) ^ h));
        int mixed = rev + ((mix + h) * 7 + ((rev | acc) ^ rev & 0x2b4)) ^ Integer.rotateRight(acc, h & 0x1f);
        // The post-decrement runs two rounds. Each round either updates acc or rebuilds h from
        // mixed and acc.
        for (int p = 2; p-- > 0;) {
            // Wrapping product compared with mixed, so overflow can flip the branch.
            if (mix * acc <= mixed) {
                acc ^= (mixed >>> (mixed & 0x1f)) + (acc - acc);
            } else {
                h = (mixed + acc) * 563;
            }
        }
        return h ^ Integer.rotateLeft(acc - (mix + acc), 2) + mixed;
    }

    /** Running sums of mixed 64-bit words, one per input value. */
    public long[] foldLongs(int[] values) {
        int m = mix;
        int base = 729743890;
        int hv = Integer.reverseBytes(m) ^ 0x2b7f0212;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            // lowestOneBit is 0 for 0 and a single power of two otherwise. For example, value 6
            // gives 2, and with hv's low bits at 01, g = 10 ^ 01 = 3, which resets hv from base.
            int g = (Integer.lowestOneBit(values[i]) ^ hv) & 3;
            if (g != 0) {
                if (g == 1) {
                    hv -= (Integer.lowestOneBit(mix) ^ m) + (m - mix);
                } else if (g == 2) {
                    hv -= Integer.rotateRight(m, m & 31);
                } else {
                    hv = Integer.lowestOneBit(base) ^ base;
                }
            } else {
                // Only when g is 0 does base change before the shared steps below.
                base += (mix + hv) * 103 ^ (base + m) * 685;
            }
            m += (hv >> (hv & 31));
            int cur = mix;
            int c = base - ((m >>> (cur & 31)) - ((m | m) ^ m & 0x274));
            int t;
            // cur + hv equals hv only when cur is 0, so with the constructor's key the first
            // branch runs.
            if (cur + hv != hv) {
                t = hv - c;
                hv += (Integer.reverseBytes(m) ^ m) + (t ^ m);
            } else {
                t = c + ((m | c) ^ m & 0x19e);
            }
            int shifted = hv >> (t & 31);
            base = shifted + (m ^ shifted);
            // The high word is the rotated mix and the low word is base masked to unsigned. s is a
            // wrapping running sum, so sums[i] covers elements 0 to i.
            s += (long) (Integer.rotateLeft(base, 19) ^ m ^ hv) << 32 ^ base & 0xffffffffL;
            sums[i] = s;
        }
        return sums;
    }

    /** Maps the reversed text to printable characters from code 32 to 95. */
    public String scrambleString(String input) {
        int m = mix;
        int h1 = 729744306;
        int dm = Integer.bitCount(m) ^ 0x2b7f03b2;
        String string = input == null ? "" : input;
        // The string is capped at 64 characters; the output has one character per character read.
        int n = Math.min(string.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks from the last character read back to the first: for "abc", i = 0 reads 'c'.
            char c = string.charAt(n - 1 - i);
            dm += Integer.reverse(h1) ^ dm;
            int t = m ^ m - c;
            m = t ^ (t + dm) * 275 - (dm - h1);
            // Two rounds mix h1 with m and the field, rereading the field each time.
            for (int j = 0; j < 2; j++) {
                int cur = mix;
                int u = h1 ^ h1 * cur - (m + cur) * 865;
                h1 = u - (cur + u) * 675;
            }
            // & 63 gives 0 to 63 and + 32 maps it to codes 32 to 95. For example, 33 becomes code
            // 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(h1, 24) + dm ^ m) & 63) + 32));
        }
        return sb.toString();
    }

    /** Maps each input to a mixed int using the running state. */
    public int[] mapInts(int[] inputs) {
        int m = mix;
        int x = 729744230;
        int h = Integer.reverseBytes(m) ^ 0x2b7f0366;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] outputs = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh three-entry array per element, whose entries are folded into m in index
            // order below.
            int[] steps = new int[3];
            int key = inputs[i];
            steps[0] = (x + key) * 17;
            steps[1] = Integer.rotateRight(x, m & 31);
            int sum = h + x;
            steps[2] = sum * 227;
            for (int z = 0; z < 3; z++) {
                // By precedence this adds m ^ h ^ (x - steps[z]), so each step's effect depends on
                // the m from the step before.
                m += m ^ h ^ x - steps[z];
            }
            int t = x + ((m + key) * 25 - sum);
            int cur = mix;
            int u = t - ((h + m) * 465 ^ ((t | cur) ^ t & 0x2b9));
            m += (key ^ u) + (Integer.reverse(cur) ^ m);
            x = u ^ Integer.rotateRight(h, mix & 31);
            // Combines x, m and h, which all carry over from earlier inputs.
            outputs[i] = Integer.rotateLeft(x, 29) ^ m ^ h;
        }
        return outputs;
    }

    /** Running xor of mixed 64-bit words, one per input value. */
    public long[] chainLongs(int[] values) {
        int m = mix;
        int h = 729743558;
        int hS = Integer.reverse(m) ^ 0x2b7f00c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long t = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The branch is picked by the low two bits of hS + m. h or hS is updated accordingly,
            // and v enters only in cases 0 and 1.
            switch ((hS + m) & 3) {
                case 0 -> h ^= Integer.reverse(v) ^ m;
                case 1 -> {
                    hS = h >>> (v & 31);
                    hS ^= (v + m) * 583;
                }
                case 2 -> hS ^= (h ^ m) + (h + hS) * 655;
                case 3 -> h = (h + h) * 497 - Integer.rotateRight(h, m & 31);
                default -> hS -= Integer.rotateRight(hS, m & 31);
            }
            hS += (m >> (hS & 31)) + (m ^ hS);
            int u = m + h * hS;
            m = u - h ^ Integer.rotateRight(hS, h & 31);
            // Four rounds with k from 4 down to 1, comparing m ^ h with k to choose which update
            // hS gets.
            for (int k = 4; k > 0; k--) {
                if ((m ^ h) < k) {
                    hS += (m ^ hS) + m * hS;
                } else {
                    hS ^= (h + hS) * 587 + hS * k;
                }
            }
            // t is an xor chain, so out[i] is the xor of the words for elements 0 to i, and out[i
            // - 1] ^ out[i] gives word i back.
            t ^= (long) (Integer.rotateLeft(h, 5) - hS ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = t;
        }
        return out;
    }

    /** Returns the last index whose running tag equals the key hash, or -1. */
    public int searchMixed(int[] values, int keyHash) {
        int hS = mix ^ keyHash;
        int t = 729743730;
        int w = Integer.reverse(hS) ^ 0x2b7f0172;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int curv = values[i];
            int ot = w + ((w + w) * 287 - hS * t);
            // The rotated hS picks which of t and hS absorbs this element.
            if (Integer.rotateLeft(hS, 1) <= 0x16) {
                hS -= t * ot - (hS ^ curv);
            } else {
                t -= t >> 1 ^ (mix + ot) * 795;
            }
            int mixed = ot + (ot + hS + (hS ^ ot))
                    ^ hS >>> (curv & 31);
            t -= (t + mixed) * 221;
            w = mixed ^ mix * t + mixed * hS;
            // The low two bits of a value built from w and the element select one of four
            // adjustments to t or w.
            switch (((w | curv) ^ w & 0xf) & 0x3) {
                case 0 -> t ^= t + hS;
                case 1 -> t += (Integer.bitCount(hS) ^ t) + (curv + w) * 301;
                case 2 -> {
                    int zero = hS ^ hS;
                    t += zero + zero;
                }
                default -> {
                    int diff = w ^ t;
                    w ^= diff - diff;
                }
            }
            // Compared with the raw keyHash. A later match replaces an earlier one, giving the
            // last index or -1.
            if ((Integer.rotateLeft(t, 27) + w ^ hS) == keyHash) {
                idx = i;
            }
        }
        return idx;
    }

    /** Folds up to 16x16 matrix cells, each row read from last to first, into one 64-bit value. */
    public long reduceMatrix(int[][] matrix) {
        int m = mix;
        int lo = 729743865;
        int hi = Integer.reverseBytes(m) ^ 0x2b7f01f9;
        int rank = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rank; r++) {
            if (matrix[r] == null) {
                continue;
            }
            // Each row is capped at 16 cells, and null rows are skipped.
            int len = Math.min(matrix[r].length, 16);
            for (int c = 0; c < len; c++) {
                // Cells are read right to left within each row, and rows top to bottom: row {1, 2,
                // 3} gives 3, 2, 1.
                int add = matrix[r][len - 1 - c];
                lo -= mix ^ lo;
                // The cell value enters only here, as the rotation amount for lo, so only its low
                // five bits matter.
                hi = hi - (Integer.reverse(lo) ^ hi ^ m + m) - (Integer.rotateLeft(lo, add & 31) ^ lo * m);
                // The post-decrement runs two rounds with w equal to 1 then 0.
                for (int w = 2; w-- > 0;) {
                    if (hi - m < w) {
                        hi += hi - lo;
                    } else {
                        m ^= lo - hi;
                    }
                }
                for (int k = 0; k < 2; k++) {
                    hi = lo - m;
                    lo -= (mix | m) ^ m & 0x13d;
                }
                int t = m + ((lo + m) * 611 + (lo - hi));
                // Subtracts t shifted left by the field's low five bits. When those bits are zero
                // this gives t - t, which is 0.
                m = t - (t << (mix & 31));
            }
        }
        // The low word is lo as unsigned, masked so a negative lo does not fill the high word.
        return (long) (Integer.rotateLeft(lo, 5) ^ m ^ hi) << 32 ^ lo & 0xffffffffL;
    }

    /** Returns the last index whose running tag equals the key hash, or -1. */
    public int locateMatch(int[] values, int keyHash) {
        int hv = mix ^ keyHash;
        int t = 729743404;
        int h = Integer.bitCount(hv) ^ 0x2b7f002c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int curv = values[i];
            // Rotates t by the field's low five bits before subtracting it from h.
            int diff = h - Integer.rotateLeft(t, mix & 31);
            int sum = diff + curv;
            t = t - sum + sum;
            // Two rounds with k equal to 1 then 0. In the else branch, k = 0 subtracts no multiple
            // of t.
            for (int k = 2; k-- > 0;) {
                if ((hv + t) * 423 < 29) {
                    diff ^= diff;
                } else {
                    hv = hv - mix - t * k;
                }
            }
            int beta = diff - (Integer.reverseBytes(diff) ^ t);
            h = beta
                    + (t * t + ((curv | beta) ^ beta & 0x336));
            // Compared with the raw keyHash; the last matching index is kept.
            if ((Integer.rotateLeft(t, 1) + h ^ hv) == keyHash) {
                hit = i;
            }
        }
        return hit;
    }

    /** Folds up to 16x16 matrix cells into one 64-bit value. */
    public long digestMatrix(int[][] matrix) {
        int h = mix;
        int qu = 729744047;
        int hv = Integer.reverse(h) ^ 0x2b7f02af;
        int rank = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int iw = 0; iw < rank; iw++) {
            if (matrix[iw] == null) {
                continue;
            }
            int len = Math.min(matrix[iw].length, 16);
            for (int c = 0; c < len; c++) {
                int v = matrix[iw][c];
                int cur = mix;
                int pa = qu ^ (h + cur) * 257;
                int pq = h ^ (cur + h ^ hv + h);
                // Two rounds that update either pq or pa, depending on a comparison with hv.
                for (int k = 2; k-- > 0;) {
                    if (((pa | hv) ^ pa & 0x1e5) < hv) {
                        pq -= (mix | pq) ^ pq & 0xa0;
                    } else {
                        pa -= Integer.rotateLeft(hv, pa & 31);
                    }
                }
                int shift = hv & 31;
                qu = pa + ((pa + pq) * 383 - (pa >>> shift));
                int hs = hv + (qu >> shift);
                int pc = pq + ((pq + qu) * 125 ^ ((pq | pq) ^ pq & 0xc4));
                // The cell value affects the state only as the shift count v & 31.
                h = pc - ((hs << (v & 31)) - hs * pc);
                hv = hs ^ (mix ^ qu) - (Integer.reverse(h) ^ hs);
            }
        }
        // The low word is qu as unsigned, so the sign of qu cannot spill into the high word.
        return (long) (Integer.rotateLeft(qu, 15) - hv ^ h) << 32 ^ qu & 0xffffffffL;
    }

    /** Mixes two values with branches on their sums. */
    public int combine(int first, int second) {
        int x = second ^ first ^ mix;
        int h1 = 729743978;
        int h2 = Integer.reverseBytes(x) ^ 0x2b7f026a;
        // The test uses the sum with first only, not second. Only this branch changes x before y
        // is formed.
        if ((729743978 + first) * 853 > 24) {
            x ^= (x + x) * 217;
            h2 ^= x * x ^ mix * 729743978;
        } else {
            h1 = 729743978 + (Integer.lowestOneBit(mix) ^ h2);
        }
        int y = x - (first * x - Integer.rotateRight(h1, h1 & 31));
        int z = (y ^ y) + (h2 ^ y);
        int m = mix;
        // The wrapping product decides whether h1 or y is updated before the final mix.
        if ((z + m) * 951 >= 0) {
            h1 += (z + h1) * 573;
        } else {
            y -= h1;
        }
        // By precedence the rotated sum is added to z, and the total is xored with y.
        return y ^ Integer.rotateLeft(h1 + (h1 - m ^ ((h1 | y) ^ h1 & 0x398)), 17) + z;
    }

    /** Maps each byte to a mixed byte using the key and the running state. */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ mix;
        int h1 = 729743663;
        int h2 = Integer.reverse(x) ^ 0x2b7f012f;
        // The output has the capped length, at most 32 bytes, and a null array gives an empty one.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int r = 3;
            int cur;
            // The body runs three times (r = 3, 2, 1). cur is declared outside the loop so it is
            // definitely assigned when read again below.
            do {
                cur = mix;
                x += h1 - cur ^ h2 >> (h1 & 31);
                h1 >>>= x & 31;
            } while (--r > 0);
            int t = h1 - h1 ^ h2 * x;
            if (t + h2 != 31) {
                // b is sign-extended when widened, so (byte) 0xFF counts as -1 here.
                h2 = x * b;
                t ^= (cur + x) * 797 - Integer.rotateLeft(x, b & 31);
            } else {
                x ^= (x + b) * 445;
            }
            h1 = t - Integer.rotateLeft(x, x & 31);
            int u = h2 - ((h2 | h1) ^ h2 & 0x212);
            h2 = u ^ Integer.rotateRight(x, u & 31) + (b + h1);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h1, 16) + h2 ^ x);
        }
        return out;
    }

    /** Returns the last index whose running tag equals the key, or -1. */
    public int findIndex(int[] values, int key) {
        int x = mix ^ key;
        int h1 = 729744163;
        int h2 = Integer.reverseBytes(x) ^ 0x2b7f0323;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x is re-mixed on every element before the value is read, so the tag depends on
            // position even when values repeat.
            x ^= (x + x) * 435;
            int t = h2 + (x ^ x);
            h2 = t ^ x * x + ((v | t) ^ t & 0x18d);
            int r = 2;
            // Two rounds with r equal to 2 then 1.
            do {
                if ((h2 ^ h1) < h1) {
                    h1 += Integer.rotateLeft(h2, mix & 31) + (Integer.highestOneBit(h1) ^ h2);
                } else {
                    x += h2 - h1 + Integer.rotateLeft(h1, r & 31);
                }
            } while (--r > 0);
            // Three rounds that update h2, rereading the field each time.
            for (int k = 3; k > 0; k--) {
                int m = mix;
                int u = h2 - ((h2 ^ m) - ((m | h1) ^ h1 & 0x219));
                h2 = u + (u - u);
            }
            // Compared with the raw key; a later match replaces an earlier one.
            if ((Integer.rotateLeft(h1, 22) + h2 ^ x) == key) {
                hit = i;
            }
        }
        return hit;
    }

    /** Hashes up to 64 characters of the text together with the key. */
    public int hashString(String text, int key) {
        int x = key ^ mix;
        int h1 = 729743979;
        int h2 = Integer.bitCount(x) ^ 0x2b7f026b;
        String s = text == null ? "" : text;
        // A null text counts as empty, and only the first 64 characters are hashed.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (Integer.rotateRight(h1, h1 & 31) == 3) {
                Integer.reverse(mix);
                h2 = h1 << (mix & 31);
            } else {
                // The character is widened to int and used as a multiplier.
                x = x + x ^ x * c;
            }
            // Runs for every character in either branch, xoring in the character's highest set
            // bit.
            x ^= Integer.highestOneBit(c) ^ h1;
            h1 ^= (Integer.lowestOneBit(mix) ^ h2) + mix * h1;
            h2 -= Integer.rotateRight(x, x & 31);
        }
        return Integer.rotateLeft(h1, 20) - h2 ^ x;
    }

    /** Running differences of mixed 64-bit words, one per input value. */
    public long[] subtractLongs(int[] values) {
        int m = mix;
        int h1 = 729743675;
        int h2 = Integer.reverse(m) ^ 0x2b7f013b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // m is re-keyed from h2 before the value is used, so position matters even for equal
            // values.
            m ^= mix * h2;
            h2 += (m >>> (h1 & 31)) + (m + m);
            h1 ^= (v ^ h1) + m * h1;
            // Two rounds that fold the byte-reversed field into h1 and then h1 into h2.
            for (int k = 2; k > 0; k--) {
                h1 -= Integer.reverseBytes(mix) ^ h1;
                h2 ^= h1 ^ m;
            }
            // acc subtracts each word, so out[0] = -w0 and out[1] = -w0 - w1 in wrapping long
            // arithmetic.
            acc -= (long) (Integer.rotateLeft(h1, 4) ^ m ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Spreads the reversed text's characters over 11 weighted counters. */
    public int[] histogram(String text) {
        int m = mix;
        int h1 = 729743980;
        int h2 = Integer.bitCount(m) ^ 0x2b7f026c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        // Eleven counters. An empty or null text returns them all at zero.
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            // Characters are read last to first, and only a character's low five bits are used, as
            // a rotation amount.
            int t = (m - Integer.rotateLeft(h1, s.charAt(n - 1 - i) & 31) + h1) * 831
                    - ((h2 - h2 * h2 | h1) ^ h1 & 0x1b);
            m = t * t;
            h2 = h1 - h1;
            // The post-decrement runs three rounds with k equal to 2, 1 and 0.
            for (int k = 3; k-- > 0;) {
                if ((Integer.reverseBytes(k) ^ h2) > k) {
                    h2 ^= Integer.bitCount(mix) ^ h2 ^ m - h2;
                } else {
                    h1 += mix + h2;
                }
            }
            // The mask keeps the index between 0 and 10. Each character adds a weight of 1 to 4
            // from h2's low bits, so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(h1, 7) + h2 ^ m) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return counts;
    }

    /** Single-value mix built from rotations. */
    public int rotateMix(int value) {
        int x = mix ^ value;
        int h1 = 729744179;
        int h2 = Integer.bitCount(x) ^ 0x2b7f0333;
        // Two rounds. h1 is set from x and value alone, and h2 absorbs it each round.
        for (int k = 2; k > 0; k--) {
            h1 = Integer.rotateLeft(x, value & 31);
            h2 += Integer.reverseBytes(mix) ^ h1;
        }
        int rotated = Integer.rotateLeft(h1, h2 & 31);
        int sum = rotated + h2;
        // By precedence, h2 is xored with the rotated value minus (sum + h2).
        int t = h2 ^ Integer.rotateLeft(rotated, mix & 31) - (sum + h2);
        int u = t ^ (sum >> (sum & 31)) + (rotated + t);
        return sum ^ Integer.rotateLeft(u - u, 1) + u;
    }

    /** Maps each value to a mixed int using the running state. */
    public int[] shuffleInts(int[] values) {
        int m = mix;
        int h1 = 729744205;
        int h2 = Integer.bitCount(m) ^ 0x2b7f034d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds that update either m or h1, depending on a wrapping product.
            for (int k = 0; k < 2; k++) {
                if (m * h2 <= h2) {
                    m += ((h1 | m) ^ h1 & 0x3a) - (h2 ^ h2);
                } else {
                    h1 -= mix ^ h1;
                }
            }
            // The value enters bit-reversed and xored with m.
            h1 += Integer.reverse(v) ^ m;
            h2 ^= ((h2 | h1) ^ h2 & 0x170) - ((h2 | h2) ^ h2 & 0x113);
            int t = m + (h2 >>> (h2 & 31) ^ m * h1);
            m = t + (t - v) + (h1 >>> (h1 & 31));
            // Depends on this value and, through h1, h2 and m, on all earlier ones.
            out[i] = Integer.rotateLeft(h1, 18) + h2 ^ m;
        }
        return out;
    }

    /** Folds the longs, read from last to first, into one 64-bit value. */
    public long foldLongArray(long[] values) {
        int m = mix;
        int h1 = 729743688;
        int h2 = Integer.bitCount(m) ^ 0x2b7f0148;
        // Caps at 32 longs; a null array gives the result from the starting state.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from last to first: for n = 2, i = 0 reads values[1].
            long value = values[n - 1 - i];
            // Xors the high and low halves into one int, so 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = m + (Integer.highestOneBit(m) ^ m ^ Integer.rotateRight(m, folded & 31));
            int sum = h2 + h1;
            h2 = sum ^ sum;
            // By precedence this switches on (h1 - t) & 3, so exactly one of the four cases runs.
            switch (h1 - t & 3) {
                case 0 -> h1 = Integer.reverse(folded) ^ t;
                case 1 -> h1 ^= (h1 | h1) ^ h1 & 0x39c;
                case 2 -> h2 = h1 * h1;
                default -> h2 += t;
            }
            // m is rebuilt from t and h2 each time, so it does not keep its earlier value.
            m = t ^ (Integer.reverse(mix) ^ h2);
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ m) << 32 ^ h1 & 0xffffffffL;
    }

    /** Counts the trimmed tokens, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int m = mix;
        int h1 = 729743365;
        int h2 = Integer.bitCount(m) ^ 0x2b7f0005;
        // Caps at 32 tokens; a null array returns an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            // t is rebuilt from m each token, so earlier tokens affect the suffix only through m,
            // h1 and h2.
            int t = m ^ Integer.rotateRight(m, mix & 31);
            // Three rounds updating h2. The first branch sets h2 to t.
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverse(t) ^ t) == 13) {
                    h2 += t - h2;
                } else {
                    h2 -= (t + h2) * 879 ^ (Integer.reverseBytes(h1) ^ h1);
                }
            }
            // Only the token hash's low five bits are used, as a shift.
            int shift = h & 31;
            int u;
            if (h2 << shift != 18) {
                h1 -= h2 ^ h2 ^ t + t;
                u = Integer.reverse(h1) ^ h2;
            } else {
                u = (h2 ^ h2) - (h2 + h1) * 833;
            }
            int w = t ^ u;
            int diff = h2 - h1;
            h1 = (diff ^ diff) + (w >> shift);
            m = w - (h1 >>> shift);
            // Trimmed token plus a hex suffix for a value from 0 to 31. A null token contributes
            // an empty string.
            String key = (tok == null ? "" : tok.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 24) - h2 ^ m) & 31);
            // Increments the count for an existing key or starts at 1, keeping first-seen order.
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev.intValue() + 1;
            out.put(key, next);
        }
        return out;
    }

    /** Copies the map with each key prefixed and suffixed with a mixed hex value. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int m = mix;
        int h1 = 729743394;
        int h2 = Integer.reverse(m) ^ 0x2b7f0022;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map before the prefix is checked.
        if (map == null) {
            return out;
        }
        // A null prefix is treated as empty.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes the string "null".
            String key = String.valueOf(entry.getKey());
            int cur = mix;
            // The state advances once per entry without reading the key or value, so each suffix
            // depends only on the entry's position and the field.
            int t = h1 >>> (cur & 31) ^ (m ^ h2);
            m -= (h2 | cur) ^ h2 & 0x1a2 ^ t << (t & 31);
            h1 = t + (t - m + (t ^ h2));
            for (int k = 3; k > 0; k--) {
                h2 ^= (mix + h1) * 83;
                m -= Integer.lowestOneBit(h1) ^ h2;
            }
            // The suffix is the unsigned hex of a full 32-bit int, one to eight digits. A produced
            // key that repeats overwrites the earlier entry, and values are stringified, so null
            // becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 27) - h2 ^ m),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hashes the key once per character of the text, up to 64. */
    public int hashReversed(String text, int key) {
        int x = key ^ mix;
        int h1 = 729743616;
        int h2 = Integer.bitCount(x) ^ 0x2b7f0100;
        String s = text == null ? "" : text;
        // The state advances once per position, for up to 64 positions.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                x ^= h2 ^ h2;
            }
            int t = x - (h1 - h1 ^ (h1 ^ x));
            h1 = (h1 | t) ^ t & 0x286;
            x = t ^ h2 - h2;
            h2 ^= mix + h2;
        }
        // Mixes the three state words into the result.
        return Integer.rotateLeft(h1, 28) - h2 ^ x;
    }

    /** Splits the text into chunks wherever the running hash is even. */
    public List<String> splitString(String text) {
        int m = mix;
        int h1 = 729743898;
        int h2 = Integer.bitCount(m) ^ 0x2b7f021a;
        String s = text == null ? "" : text;
        // A null text counts as empty, and only the first 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 ^= Integer.highestOneBit(m) ^ h2 ^ h1 - m;
            int t = m + ((m + c) * 353 ^ h1 * h1);
            // Compares t shifted left by h2's low five bits with t itself; overflow can make the
            // shifted value smaller.
            if (t << (h2 & 31) >= t) {
                h2 = Integer.rotateLeft(h1, h1 & 31) ^ h2;
            } else {
                Integer.rotateRight(h2, t & 31);
            }
            h1 *= h2;
            m = h2 * h2;
            row.append(c);
            // A chunk ends after any character for which the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(h1, 27) + h2 ^ m) & 1) == 0) {
                out.add(row.toString());
                row = new StringBuilder();
            }
        }
        // Flushes the remaining characters, so joining the chunks gives back the characters read.
        // An empty input gives an empty list.
        if (row.length() > 0) {
            out.add(row.toString());
        }
        return out;
    }
}
