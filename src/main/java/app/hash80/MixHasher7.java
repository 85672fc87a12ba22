/*
 * Deterministic mixing routines that turn ints, int pairs, longs, doubles, strings, byte arrays,
 * int matrices and string maps into scrambled numbers, strings, split pieces, bucketed lists and
 * keyed maps. Each method starts a few int registers from the seed field, a fixed constant and a
 * bit transform such as reverse, reverseBytes or bitCount, then updates them with wrapping adds,
 * multiplies, xors, shifts and rotations and folds them into its result. Array and string inputs
 * are capped at 16 per matrix dimension, 32 or 64 elements. The methods never call one another and
 * never write a field, so the seed is the only state they share and no call order is required.
 * Several methods pack two ints into one long, with a mixed value in the high 32 bits and acc,
 * masked to unsigned, in the low 32 bits.
 */
package app.hash80;

import app.hash47.XorShift7Rng9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher7 {
    /**
     * Every method reads this public, mutable value and none writes it, so changing it between
     * calls changes every later output. Many shifts and rotations use seed & 0x1f, which is 25 for
     * the default 209529.
     */
    public int seed = 209529;
    /**
     * Final and set once by the constructor to a fixed value, so each instance holds the same
     * marker.
     */
    public final long marker;

    public MixHasher7() {
        marker = 982329002L;
    }

    // Produces up to 64 mixed longs derived from the seed and max
    public List<Long> mixLongs(int max) {
        // Xoring the seed with max means that the same max under a different seed starts a
        // different sequence.
        int key = seed ^ max;
        int reverse = Integer.reverse(key);
        int acc = 982329556;
        int t = reverse ^ 0x3a8d28d4;
        ArrayList<Long> out = new ArrayList<Long>();
        // Clamps the element count: a zero or negative max yields an empty list, and max = 100
        // yields 64 elements.
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            // By precedence this is t ^ (t - g), where g = n - 1 - i counts down, so with n = 3
            // the first step subtracts 2, then 1, then 0.
            int step = t ^ (t - (n - 1 - i) ^ (t ^ t));
            t = seed + step - Integer.rotateLeft(key, step & 0x1f);
            int mixed = key ^ acc - seed;
            for (int k = 0; k < 2; k++) {
                // The test reads (t << k) == k. For k = 0 it holds only when t is zero; for k = 1
                // the shifted value is always even, so it never equals 1 and the else branch runs.
                if (t << (k & 0x1f) == k) {
                    mixed ^= (acc + acc) * 241 + ((t | t) ^ t & 0x61);
                } else {
                    acc += (acc >> (t & 0x1f)) - ((mixed | t) ^ mixed & 0x236);
                }
            }
            // Feeds t, acc and the last mixed value back into key, so each element depends on
            // every earlier step.
            key = mixed ^ ((t | acc) ^ t & 0x202) - (seed + mixed) * 75;
            // Packs the mixed value into the high word and acc into the low word. The 0xffffffffL
            // mask stops a negative acc from sign-extending and flipping the whole high word
            // during the xor.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + t ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a hash-derived hex digit
    public Map<String, Integer> countStrings(String[] arr) {
        // st is the evolving state, while seed itself is read unchanged throughout the loop.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329391;
        int mix = bitCount ^ 0x3a8d282f;
        // A null array counts as empty, and elements past index 31 are ignored.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int hs = 0;
            // Null elements keep a hash of 0 and later contribute an empty base string, so they
            // are counted under a key made of the suffix alone.
            if (s != null) { hs = s.hashCode(); }

            int t = acc + (mix + seed) * 539;
            // (st | st) is st, and 0x124 has its two low bits clear, so op equals st & 3: st = 6
            // gives op 2.
            int op = ((st | st) ^ st & 0x124) & 3;
            if (op == 0) {
                st = (seed + t) * 801;
            } else if (op == 1) {
                st = t + t;
            } else if (op == 2) {
                st += st - seed ^ t - st;
            } else if (op == 3) {
                st = (t | seed) ^ t & 0x17c;
                st ^= Integer.lowestOneBit(seed) ^ mix;
            } else {
                st ^= st ^ mix ^ st >> (mix & 0x1f);
            }

            int[] parts = new int[2];
            // mix takes in the updated st each round, and acc then takes in the element hash, so
            // string content reaches the suffix through acc.
            mix += (mix + st) * 385 + ((seed | mix) ^ mix & 0x7a);
            acc = t ^ mix - hs;
            parts[0] = Integer.highestOneBit(hs) ^ acc;
            parts[1] = Integer.rotateLeft(st, acc & 0x1f);
            // Two passes: parts[0] and then parts[1] choose how far mix is shifted before it is
            // added into st.
            for (int k = 0; k < 2; k++) {
                int shifted = mix >>> (parts[k] & 0x1f);
                st = (st >>> (seed & 0x1f)) + shifted;
            }
            // Trimming means " ab " and "ab" share a base string; whether they share a key then
            // depends on the suffix.
            String base = (s == null) ? "" : s.trim();
            // The suffix value lies in 0..31, so toHexString gives one character ("0" to "f") or
            // two ("10" to "1f"). Distinct inputs can therefore build the same key, and their
            // counts then merge.
            String keyStr = base + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ st) & 0x1f);
            Integer c = res.get(keyStr);
            // Counts start at 1 for a new key. The LinkedHashMap keeps keys in order of first
            // appearance, and the counts sum to the number of elements read.
            int next = (c == null ? 1 : (c + 1));
            res.put(keyStr, next);
        }
        return res;
    }

    // Scrambles a single int
    public int scramble(int v) {
        // Every later step starts from key = seed ^ v, so v = 0 mixes only the seed.
        int key = seed ^ v;
        int acc = Integer.reverseBytes(key) ^ 0x3a8d2879;
        int t = 982329465 - (Integer.lowestOneBit(acc) ^ acc)
                ^ Integer.rotateRight(key, acc & 0x1f) - (Integer.reverse(acc) ^ key);
        int mix = t - (acc + t - (acc >> (v & 0x1f)));
        int rounds = 4;
        // The do-while body runs four times, with rounds at 4, 3, 2 and 1 on entry.
        do {
            acc -= key * v ^ ((mix | mix) ^ mix & 0x12c);
            mix += ((mix | key) ^ mix & 0x1ba) - Integer.rotateLeft(acc, seed & 0x1f);
        } while (--rounds > 0);
        // Runs exactly once; the branch depends on the wrapped product acc * key.
        for (int r = 1; r > 0; r--) {
            if (acc * key != 14) {
                acc ^= acc * v ^ acc - acc;
            } else {
                acc -= key << (acc & 0x1f) ^ (seed ^ acc);
            }
        }
        int out = mix + (acc ^ mix);
        // Combines out, key and acc with an 8-bit left rotation; by precedence the rotated operand
        // is out ^ ((key - key) - (lowestOneBit(v) ^ out)).
        return Integer.rotateLeft(out ^ key - key - (Integer.lowestOneBit(v) ^ out), 8) ^ key ^ acc;
    }

    // Scales up to 32 doubles by hash-derived factors
    public double[] scaleDoubles(double[] d) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329018;
        int mix = reverse ^ 0x3a8d26ba;
        // A null array gives an empty result, and at most 32 values are scaled.
        int count = ((d == null) ? 0 : Math.min(d.length, 32));
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern, so values whose low word is
            // zero, such as 1.0 (0x3FF0000000000000), give inb = 0.
            int inb = (int) Double.doubleToLongBits(d[i]);
            int t = acc ^ Integer.rotateRight(acc, inb & 0x1f) + (acc + acc);
            mix -= Integer.rotateRight(st, seed & 0x1f) + ((st | st) ^ st & 0x368);
            acc = t - Integer.rotateLeft(t, st & 0x1f);
            // Only this comparison decides between the two state updates, mixing the input bits
            // with mix.
            if (((inb | mix) ^ mix & 0x1a2) == 23) {
                st -= (mix + mix) * 61 - (acc + st);
                mix -= (mix + st) * 193;
            } else {
                st ^= mix - seed;
            }
            // The multiplier lies in 1..128 and the divisor is at least 1. mix is cast to double
            // before abs, so Integer.MIN_VALUE gives 2147483648.0 without overflowing. Zero inputs
            // stay zero, NaN stays NaN, and an infinity keeps its sign.
            res[i] = d[i] * (((Integer.rotateLeft(acc, 28) + mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    // Combines two ints through a gcd of derived values
    public long combineLongs(int x, int y) {
        // key is the same if x and y are swapped, but x and y later feed different gcd operands.
        int key = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 982329269;
        int mix = reverseBytes ^ 0x3a8d27b5;
        // Each pass overwrites acc with mix * i2, so after the final pass (i2 = 1) acc equals mix.
        for (int i2 = 0; i2 < 2; i2++) {
            Integer.bitCount(key);
            acc = mix * i2;
        }
        int tmp = key + (((seed | key) ^ key & 0x317) - Integer.rotateRight(key, key & 0x1f));
        // Compares the wrapped sum, so it holds when adding mix lowers tmp, either because mix is
        // negative or because the sum wraps past Integer.MAX_VALUE.
        if (tmp + mix < tmp) {
            mix += Integer.rotateLeft(acc, acc & 0x1f);
        } else {
            acc -= tmp - 1;
        }
        int t = mix + acc * mix + (acc + acc) * 119;
        int out = t + (t + tmp);

        // abs is taken on a long, so x = Integer.MIN_VALUE gives 2147483648 rather than a negative
        // value. The added byte and the +1 make both operands at least 1.
        long l = Math.abs((long) x) + (tmp & 0xff) + 1L;
        long r = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm: l ends as the greatest common divisor. For l = 12 and r = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), giving 6; the loop always ends because r is positive
        // and shrinks.
        while (r != 0) {
            long g = l;
            l = r;
            r = g % r;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // the upper 32 bits of the gcd as well.
        return l ^ (tmp ^ Integer.rotateLeft(acc, 10) - out);
    }

    // Mixes up to 32 bytes
    public byte[] mixBytes(byte[] bytes, int len) {
        // len only seeds key; the output length comes from bytes.length (capped at 32), so len
        // need not match the array.
        int key = len ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 982329576;
        int mix = reverseBytes ^ 0x3a8d28e8;
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            // bytes[i] is sign-extended, so byte values take part as -128..127.
            int t = key - (acc * mix ^ acc + mix) - (bytes[i] * acc ^ (mix + mix) * 403);
            key = (t + mix) * 101 ^ t >>> (mix & 0x1f);
            acc ^= mix >> (seed & 0x1f) ^ acc - key;
            // (key | mix) ^ key equals mix & ~key, and 0x363 has both low bits set, so op is (mix
            // & ~key) & 3.
            int op = ((key | mix) ^ key & 0x363) & 3;
            if (op == 0) {
                mix ^= seed + mix;
            } else if (op == 1) {
                mix += Integer.rotateLeft(mix, seed & 0x1f) + (key ^ mix);
            } else if (op == 2) {
                acc ^= seed * acc;
            } else if (op == 3) {
                key -= (key ^ acc) + mix * mix;
            } else {
                key -= mix + key;
            }
            // Clears the lowest set bit of mix; a zero mix stays zero.
            mix ^= Integer.lowestOneBit(mix);
            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(acc, 5) ^ key ^ mix);
        }
        return res;
    }

    // Produces up to 64 mixed longs, counting the step index down
    public List<Long> expandLongs(int max) {
        int key = seed ^ max;
        Integer.reverseBytes(key);
        ArrayList<Long> out = new ArrayList<Long>();
        // Same clamp as the other sequence methods: negative max gives an empty list, and at most
        // 64 values are produced.
        int n = Math.min(64, Math.max(0, max));
        int acc = 982329487;
        for (int i = 0; i < n; i++) {
            // g counts down from n - 1 to 0 as i counts up.
            int g = n - 1 - i;
            int t = (acc ^ key) + (Integer.reverseBytes(key) ^ acc);
            int u = t ^ (acc + g) * 669 - (Integer.reverseBytes(t) ^ t);
            acc ^= u;
            // key - (key + g) is -g, so from here key depends only on the step: g = 3 sets key to
            // -3.
            key -= key + g;
            int tail = Integer.rotateRight(key, g & 0x1f) - (u + acc) * 903 ^ u;
            int round = 2;
            // Two passes with round at 2 and then 1; the else branch xors that round number into
            // key.
            do {
                if (((acc | key) ^ acc & 0x147) > acc) {
                    acc ^= acc - key;
                } else {
                    key ^= round;
                }
            } while (--round > 0);
            // High word from key, acc and tail; low word is acc as unsigned 32 bits.
            out.add(Long.valueOf((long) (key ^ Integer.rotateLeft(acc, 27) - tail) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Transforms up to 32 bytes
    public byte[] transformBytes(byte[] bytes, int len) {
        // len only seeds the state; the output length follows bytes.length, capped at 32.
        int key = len ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 982329455;
        int mix = bitCount ^ 0x3a8d286f;
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            // The signed byte multiplies acc, so negative bytes enter as negative factors.
            int t = key ^ acc * b;
            int u;
            // acc + acc wraps, so a large positive acc can compare as negative here.
            if (acc + acc > mix) {
                u = t + (t + acc);
                acc += (Integer.bitCount(mix) ^ u) - (acc - b);
            } else {
                u = t ^ ((acc | acc) ^ acc & 0xa0);
            }
            mix ^= Integer.rotateLeft(u, mix & 0x1f);
            // acc - acc is zero, so key becomes u.
            key = u ^ acc - acc;

            int round = 3;
            // The body runs three times, with round at 2, 1 and 0 inside it, and w uses that
            // value.
            while (round-- > 0) {
                key ^= Integer.rotateLeft(mix, acc & 0x1f) - ((mix | mix) ^ mix & 0x3ca);
                int w = acc + round;
                acc += w + w;
            }

            int v = acc - seed + (acc & 0x5f ^ (seed | acc));
            acc = v - ((v | v) ^ v & 0x171);
            // The byte is the low 8 bits of (rotated acc - mix) ^ key.
            res[i] = (byte) (Integer.rotateLeft(acc, 2) - mix ^ key);
        }
        return res;
    }

    // Returns the last index whose derived value equals target, or -1
    public int findIndex(int[] arr, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 982329723;
        int mix = bitCount ^ 0x3a8d297b;
        // Only the first 32 elements are checked; a null array returns -1.
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // By precedence the element is xored in last: ((acc + acc) * 763 - (seed + mix)) ^ v.
            acc = (acc + acc) * 763 - (seed + mix) ^ v;
            int c = 3;
            // Three passes with c at 3, 2 and 1.
            do {
                if (acc + c < key) {
                    mix += acc + acc - (mix + mix) * 573;
                } else {
                    mix ^= key * acc;
                }
            } while (--c > 0);

            mix += acc * acc - ((acc | key) ^ acc & 0x22b);
            key ^= (mix | acc) ^ mix & 0xc2;

            // A later match overwrites idx, so when several positions match the highest index is
            // returned.
            if ((Integer.rotateLeft(acc, 15) - mix ^ key) == target) idx = i;
        }
        return idx;
    }

    // Folds up to 32 bytes
    public byte[] foldBytes(byte[] bytes, int len) {
        // len only seeds key; the output length follows bytes.length, capped at 32.
        int key = len ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 982329834;
        int mix = reverse ^ 0x3a8d29ea;
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte h = bytes[i];

            int k = 3;
            // Three passes with k at 3, 2 and 1; key * k wraps before the signed compare.
            do {
                if (key * k < mix) {
                    acc += acc - seed;
                } else {
                    acc ^= acc + mix - (Integer.lowestOneBit(acc) ^ acc);
                }
            } while (--k > 0);
            int tmp = (acc + mix) * 75;
            // The signed input byte enters only here, through mix.
            mix -= tmp - h;
            int round = 2;
            // Two passes; sq - sq is zero, so key is simply set to t each time.
            while (round-- > 0) {
                int t = key ^ Integer.rotateRight(mix, mix & 0x1f);
                int sq = t * t;
                key = t + (sq - sq);
            }
            acc = tmp + (Integer.bitCount(seed) ^ mix);
            // The byte is the low 8 bits of (rotated acc + mix) ^ key.
            res[i] = (byte) (Integer.rotateLeft(acc, 1) + mix ^ key);
        }
        return res;
    }

    // Maps up to 64 chars to printable chars
    public String scrambleString(String s) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329177;
        int mix = reverseBytes ^ 0x3a8d2759;

        // A null string is treated as empty and yields "".
        if (s == null) s = "";
        // Only the first 64 chars are read, so the result has exactly min(length, 64) chars.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int k = 2;
            // Two passes, each stirring st into mix through a rotation and a multiply.
            do {
                st -= mix ^ mix ^ acc + acc;
                int t = (st + mix) * 363;
                mix = Integer.rotateLeft(mix, st & 0x1f) ^ t;
            } while (--k > 0);

            // mix ^ (st ^ mix ^ x) collapses to st ^ x, where x shifts acc by the old mix & 0x1f.
            mix ^= st ^ mix ^ acc >> (mix & 0x1f);
            // The char's low 5 bits set the unsigned shift, so 'A' (65) shifts by 1.
            acc = mix >>> (c & 0x1f);
            st = mix * c;
            // Six mixed bits plus 32 give a char in 32..95, from space to underscore in ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ st ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Spreads the bits of an int
    public int spreadInt(int v) {
        int key = seed ^ v;
        int bitCount = Integer.bitCount(key);
        int acc = 982329141;
        int mix = bitCount ^ 0x3a8d2735;
        // By precedence this is (seed * mix) & 3; the values 2 and 3 both take the last branch.
        int op = seed * mix & 3;
        if (op == 0) {
            key = mix ^ v;
        } else if (op == 1) {
            acc = key << (v & 0x1f) ^ (v ^ mix);
        } else {
            mix ^= 0x3a8d2735 ^ key;
        }
        // Combines acc, key and mix with bit counts and the seed's lowest set bit into t, which
        // feeds u.
        int t = acc - (Integer.bitCount(acc) ^ key ^ (Integer.bitCount(seed) ^ mix) ^ mix) ^ (Integer.lowestOneBit(seed) ^ acc);
        int u = Integer.rotateRight(key, key & 0x1f) + (acc - t);

        int round = 2;
        while (round-- > 0) {
            // The body runs with round at 1 and then 0, and each pass overwrites acc, so acc ends
            // as (key & 0x3c9) ^ key.
            acc = key & 0x3c9 ^ (key | round);
        }

        return Integer.rotateLeft(acc, 29) ^ key ^ u;
    }

    // Hashes up to 16x16 entries of an int matrix
    public long hashMatrix(int[][] m) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329172;
        int mix = bitCount ^ 0x3a8d2754;
        // At most 16 rows are read; a null matrix skips the loop and the result comes from the
        // start values alone.
        int rows = ((m == null) ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped and each row uses its own length capped at 16, so jagged
            // matrices are handled.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                mix = (mix | acc) ^ mix & 0x1e3;
                int sq = mix * mix;

                // Reads (mix << (v & 0x1f)) & 3. Any shift of 2 or more clears both low bits, so
                // op is 0 for most v; shift 1 gives 0 or 2, and only shift 0 can give 1.
                int op = mix << (v & 0x1f) & 3;
                if (op == 0) {
                    st = Integer.rotateRight(mix, acc & 0x1f) ^ sq;
                } else if (op == 1) {
                    st = (sq + mix) ^ sq;
                } else {
                    st = sq + (mix ^ acc);
                }

                // Three passes folding mix and st into acc with wrapping arithmetic.
                for (int k = 3; k > 0; k--) {
                    acc = acc - (mix >> (acc & 0x1f) ^ (st ^ acc)) ^ mix * st + (mix - mix);
                }
                acc ^= mix ^ st;
            }
        }
        // High word from the rotated acc, st and mix; low word is acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 27) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes up to 16x16 entries of an int matrix, each row read backwards
    public long hashMatrixReverse(int[][] m) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329943;
        int mix = bitCount ^ 0x3a8d2a57;
        int rows = ((m == null) ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from its last kept column back to column 0, so only the first 16
                // columns are used, in reverse.
                int v = m[i][cols - 1 - j];
                // The branch depends on mix and seed alone; the element value takes part only in
                // case 3 and later through nothing else in this step.
                int op = mix >>> (seed & 0x1f) & 3;
                switch (op) {
                    case 0:
                        st ^= acc - mix;
                        break;
                    case 1:
                        acc += mix * mix - (st + st) * 481;
                        break;
                    case 2:
                        st = mix << (st & 0x1f);
                        break;
                    case 3:
                        st += v;
                        break;
                    default:
                        mix = mix & 0x14a ^ (mix | v);
                        break;
                }

                int t = acc + seed;
                int u = mix * mix + Integer.rotateLeft(st, t & 0x1f);
                // u - (u - seed - x) simplifies to seed + x, so st = seed + ((seed | t) ^ (t &
                // 0xc)) and the rotated st inside u does not survive.
                st = u - (u - seed - ((seed | t) ^ t & 0xc));

                // Two passes: lowestOneBit(0) is 0 and lowestOneBit(1) is 1.
                for (int q = 0; q < 2; q++) {
                    if ((st ^ q) == mix) {
                        mix *= mix;
                    } else {
                        st -= (Integer.lowestOneBit(q) ^ t) - t * st;
                    }
                }
                acc = t + (st + t + (mix + seed));
                // mix is rebuilt from acc and its own left shift by the seed's low 5 bits, ready
                // for the next element.
                mix = acc - seed - (mix << (seed & 0x1f));
            }
        }
        // High word from the rotated acc, mix and st; low word is acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes an int after passing it through XorShift7Rng9
    public int hashWithHelper(int v) {
        // A fresh XorShift7Rng9 is built on each call, and v reaches the mixing below only through
        // its hash h.
        XorShift7Rng9 helper = new XorShift7Rng9();
        int h = helper.hash(v);
        int key = seed ^ h;
        int bitCount = Integer.bitCount(key);
        int acc = 982329779;
        // Subtracting (982329779 - h) makes mix depend on h directly as well as through the bit
        // count of key.
        int mix = (bitCount ^ 0x3a8d29b3) - (982329779 - h);

        // Three passes with the key shifted left by 0, 1 and 2.
        for (int k = 0; k < 3; k++) {
            int t = acc + (key + mix);
            acc = t ^ (key << (k & 0x1f)) - (t + t) * 529;
        }
        int[] buf = new int[3];
        int last = key ^ Integer.rotateRight(mix, seed & 0x1f) + (key >> (key & 0x1f));
        int u = acc - (last + seed) * 443;
        buf[0] = last + u;
        buf[1] = (mix + mix) * 659;
        buf[2] = seed + u;

        // Each pass overwrites last, so it ends as buf[2] ^ mix, that is (seed + u) ^ mix.
        for (int k = 0; k < 3; k++) {
            last = buf[k] ^ mix;
        }
        // With last = (seed + u) ^ mix the trailing ^ mix cancels, so the result equals
        // rotateLeft(u, 12) ^ (seed + u).
        return Integer.rotateLeft(u, 12) ^ last ^ mix;
    }

    // Permutes up to 32 bytes
    public byte[] permuteBytes(byte[] bytes, int len) {
        // len only seeds key; the output length follows bytes.length, capped at 32.
        int key = len ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 982329262;
        int mix = bitCount ^ 0x3a8d27ae;
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            // key ^ key is zero, so t is acc * key.
            int t = acc * key + (key ^ key);
            mix -= Integer.bitCount(seed) ^ mix;
            // Three passes; each reads key to update mix and then rewrites key from mix.
            for (int k = 3; k > 0; k--) {
                mix += ((key | key) ^ key & 0x34a) + Integer.rotateLeft(t, key & 0x1f);
                key ^= (seed | mix) ^ mix & 0x216;
            }
            // By precedence the signed byte is added to key before the xor with the rotated key.
            acc = t - (b + key ^ Integer.rotateLeft(key, t & 0x1f));
            res[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ key);
        }
        return res;
    }

    // Maps up to 64 chars, read from the end, to printable chars
    public String scrambleReversed(String s) {
        int st = seed;
        // Only st and acc are used as registers here, with acc seeded from the bit count of the
        // seed.
        int acc = 0x3a8d2886 ^ Integer.bitCount(st);

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks the first min(length, 64) chars from the end, so for a 100-char string it
            // reads indexes 63 down to 0.
            char c = s.charAt(limit - 1 - i);

            int t = seed + st;
            // acc ^ acc is zero, so st becomes 2 * st + seed: st = 1 with the default seed gives
            // 209531.
            st = st + t ^ (acc ^ acc);
            // t ^ (st ^ t) is st, so r starts equal to the new st.
            int r = t ^ (st ^ t);

            // Two identical passes; by precedence each xors r with lowestOneBit(st) ^ st ^ (acc -
            // st).
            for (int k = 0; k < 2; k++)
                r ^= Integer.lowestOneBit(st) ^ st ^ acc - st;

            // The char code enters once, as r - c; six mixed bits plus 32 give an output char in
            // 32..95.
            int out = 32 + ((Integer.rotateLeft(r - c ^ ((acc | r) ^ acc & 0x2ed) ^ r, 16) - acc ^ st) & 0x3f);
            sb.append((char) out);
        }
        return sb.toString();
    }

    // Counts trimmed strings, each suffixed with a hash-derived hex digit
    public Map<String, Integer> tallyStrings(String[] arr) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329782;
        int mix = bitCount ^ 0x3a8d29b6;
        // A null array yields an empty map, and only the first 32 elements are counted.
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int h = 0;
            if (s != null) h = s.hashCode();

            int t = st - (acc + acc) * 507;
            // The low 5 bits of the string hash choose the rotation of t.
            int rot = Integer.rotateRight(t, h & 0x1f);
            // lowestOneBit(h) affects the low two bits only when h is odd (value 1) or ends in
            // binary 10 (value 2); otherwise op is t & 3.
            int op = (Integer.lowestOneBit(h) ^ t) & 3;
            if (op == 0) {
                t = t + mix ^ (rot ^ rot);
            } else if (op == 1) {
                mix ^= (h | rot) ^ rot & 0xea;
            } else if (op == 2) {
                mix ^= (seed | rot) ^ rot & 0x1a0;
            } else {
                t -= (Integer.lowestOneBit(mix) ^ rot) - (t << (rot & 0x1f));
            }
            acc = rot - Integer.rotateRight(mix, rot & 0x1f);
            // (t | t) ^ (t & 0x23d) is t & ~0x23d, and the t terms cancel, so st = (t & ~0x23d) -
            // acc.
            st = t - (t + acc - ((t | t) ^ t & 0x23d));

            String keyInfo = (s == null) ? "" : s.trim();
            // Suffix value 0..31 renders as one or two hex chars, so distinct trimmed strings can
            // meet on one key and share a count.
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ st) & 0x1f);
            String key = keyInfo + suffix;

            Integer prev = res.get(key);
            // New keys start at 1; the LinkedHashMap keeps first-seen order.
            int newVal = (prev == null) ? 1 : (prev + 1);
            res.put(key, newVal);
        }
        return res;
    }

    // Scales up to 32 doubles by hash-derived factors
    public double[] scaleDoublesAlt(double[] v) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329745;
        int mix = reverse ^ 0x3a8d2991;
        int count = ((v == null) ? 0 : Math.min(v.length, 32));
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's IEEE 754 pattern steer the switch.
            int h = (int) Double.doubleToLongBits(v[i]);
            // Case 0 falls to the default and leaves the state unchanged.
            switch (Integer.rotateLeft(st, h & 0x1f) & 3) {
                case 1:
                    st -= mix ^ Integer.reverseBytes(st);
                    break;
                case 2:
                    st += (st >>> (st & 0x1f)) - (mix ^ Integer.reverse(mix));
                    break;
                case 3:
                    acc = Integer.rotateLeft(st, acc & 0x1f) + (st << (st & 0x1f));
                    break;
                default:
                    break;
            }
            // Folds high bits of st down by the seed's low 5 bits, which is 25 with the default
            // seed.
            st ^= st >>> (seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                // The wrapped product is compared, as a signed int, with 0 on the first pass and 1
                // on the second.
                if ((acc + seed) * 903 < k) {
                    acc ^= (acc >>> (acc & 0x1f)) - (Integer.reverse(acc) ^ st);
                } else {
                    st ^= seed + acc;
                }
            }

            // mix is rebuilt each element from the byte-reversed seed, acc and st squared, so it
            // carries no earlier mix.
            mix = (Integer.reverseBytes(seed) ^ acc) + st * st;
            // The multiplier lies in 1..128 and the divisor is at least 1; casting before abs
            // keeps Integer.MIN_VALUE positive.
            res[i] = v[i] * (((Integer.rotateLeft(acc, 12) + mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    // Sorts up to 32 ints, read backwards, into 15 buckets
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329111;
        int mix = reverseBytes ^ 0x3a8d2717;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        // TreeMap keeps bucket numbers in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            // Reads the first 32 elements from the end, so each bucket list holds values in
            // reverse array order.
            int v = arr[count - 1 - i];

            // Four passes, each recomputing mix from acc, st and the previous mix.
            for (int k = 0; k < 4; k++) {
                mix = acc + st - (mix ^ st);
            }
            // mix ^ mix cancels, leaving mix equal to bitCount(v): v = 7 gives 3.
            mix ^= Integer.bitCount(v) ^ mix;
            st = acc >>> (acc & 0x1f);
            int t = acc - (seed ^ st);
            // t - (t + v) is -v, so acc = -v: v = 5 gives acc = -5.
            acc = t - (t + v);

            // Masking the sign bit keeps the value non-negative, so the bucket lies in 0..14.
            int key = ((Integer.rotateLeft(acc, 18) ^ st ^ mix) & 0x7fffffff) % 15;

            List<Integer> b = out.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(key, b);
            }
            // Stores v ^ mix, that is v ^ bitCount(v): v = 7 is stored as 4.
            b.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    // Maps up to 64 chars to printable chars
    public String mixString(String s) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int base = 982329994;
        int mix = reverseBytes ^ 0x3a8d2a8a;
        // A null string is treated as empty and yields "".
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);

            // Mixes base with mix and a rotation of mix by the seed's low 5 bits.
            int t = base ^ ((mix + base) * 29 ^ Integer.rotateLeft(mix, seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                // Signed compare: a negative rotated st takes the else branch.
                if (Integer.rotateLeft(st, mix & 0x1f) >= 3) {
                    st ^= (seed + t) * 205 - (t + ch) * 835;
                } else {
                    st = (mix >>> (t & 0x1f)) - (Integer.reverseBytes(st) ^ mix);
                }
            }

            // The char enters base through (t | ch) ^ (t & 0x3b5), and then 2 * t is subtracted.
            base = ((t | ch) ^ t & 0x3b5) - (t + t);
            // By precedence (st - st) ^ (st * base), so mix becomes st * base.
            mix = st - st ^ st * base;
            int sum = st + base;
            // The wrapped sum times 931, masked to 0..3, chooses one of four updates.
            int sel = sum * 931 & 3;
            if (sel == 0) {
                base += Integer.rotateRight(st, seed & 0x1f) ^ (st ^ seed);
            } else if (sel == 1) {
                mix = (Integer.lowestOneBit(seed) ^ mix) - (mix & 0x396 ^ (ch | mix));
            } else if (sel == 2) {
                st ^= mix + base ^ sum;
            } else {
                st += st ^ st;
            }
            int w = st - (mix + mix) * 125;
            // Equals w * (1 - seed) with wrapping.
            st = w - seed * w;

            // Six mixed bits plus 32 give a char in 32..95.
            char out = (char) (((Integer.rotateLeft(base, 27) - mix ^ st) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // Copies a map, prefixing each key and appending a hash suffix
    public Map<String, String> prefixMap(Map<String, String> m, String prefix) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329112;
        int mix = reverseBytes ^ 0x3a8d2718;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null prefix becomes "".
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets a hash and an
            // output entry.
            String k = String.valueOf(en.getKey());
            int khash = k.hashCode();
            int t = st + st * st;
            // Signed compare between mix mixed with t and t itself decides whether acc or t
            // absorbs the state.
            if (((mix | t) ^ mix & 0x100) >= t) {
                acc = acc - ((mix << (mix & 0x1f)) + (seed + t) * 23) - t * t;
            } else {
                t ^= mix >> (khash & 0x1f);
            }
            st = t + Integer.rotateLeft(acc, mix & 0x1f);
            mix ^= Integer.rotateRight(acc, khash & 0x1f) - (Integer.bitCount(mix) ^ st);
            for (int i2 = 0; i2 < 3; i2++) {
                // Three passes, each adding (st ^ seed) minus (highest seed bit ^ acc) into acc.
                acc += (st ^ seed) - (Integer.highestOneBit(seed) ^ acc);
            }
            // The suffix is the full int in lowercase hex, 1 to 8 chars, negatives shown as
            // unsigned. If two entries build the same key, the LinkedHashMap keeps the first
            // position and the later value.
            String val = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ st);
            // Values pass through String.valueOf too, so a null value is stored as "null".
            out.put(val, String.valueOf(en.getValue()));
        }
        return out;
    }

    // Combines two ints
    public int combineInts(int x, int y) {
        // key is the same if x and y are swapped; x later sets the shift and acc, so the result
        // still depends on the order.
        int key = y ^ x ^ seed;
        // (key - key) is zero and the constant appears twice, so mix reduces to bitCount(key) ^
        // Integer.reverse(seed).
        int mix = Integer.bitCount(key) ^ 0x3a8d29e6 ^ (key - key ^ (Integer.reverse(seed) ^ 0x3a8d29e6));
        // mix ^ mix is zero, so acc = mix - key * x.
        int acc = mix - (key * x + (mix ^ mix));
        int shift = x & 0x1f;
        // By precedence: (0x3a8d29e6 ^ (982329830 >>> shift)) - key * key.
        int t = (0x3a8d29e6 ^ 982329830 >>> shift) - key * key;
        for (int i2 = 0; i2 < 3; i2++) {
            acc ^= t + x;
            // Subtracting (t - seed + (t ^ acc)) from t leaves seed - (t ^ acc).
            t -= t - seed + (t ^ acc);
        }
        // Combines t with part of its bits cleared, key arithmetically shifted by x's low 5 bits,
        // and t rotated by 23 plus acc.
        return ((t | t) ^ t & 0x139) + (key >> shift) ^ Integer.rotateLeft(t, 23) + acc;
    }

    // Copies a map, prefixing each key and appending a hash suffix
    public Map<String, String> prefixMapAlt(Map<String, String> m, String key) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329915;
        int mix = reverseBytes ^ 0x3a8d2a3b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null key parameter is used as an empty prefix.
        if (m == null) return out;
        if (key == null) key = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kfinal = String.valueOf(e.getKey());
            int km = kfinal.hashCode();
            // Starts t from acc, the bit-reversed seed and st.
            int t = acc ^ (Integer.reverse(seed) ^ st);
            // The wrapped product of mix and the key's hash, masked to 0..3, picks the update.
            int op = mix * km & 3;
            if (op == 0) {
                mix = (t | st) ^ t & 0x97;
                mix += st + km;
            } else if (op == 1) {
                mix ^= Integer.rotateLeft(t, mix & 0x1f) ^ Integer.rotateLeft(mix, st & 0x1f);
            } else if (op == 2) {
                st -= seed * st - t * mix;
            } else if (op == 3) {
                mix += Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                mix += Integer.lowestOneBit(seed) ^ t;
            }
            int u = (t + mix) * 379 + Integer.rotateLeft(mix, seed & 0x1f);

            // Three passes, each xoring st with seed * st.
            for (int i2 = 0; i2 < 3; i2++) {
                st ^= seed * st;
            }

            mix = (seed ^ u) + u;
            // Rotations of mix by the key hash and by t set acc, which dominates the suffix.
            acc = t - (Integer.rotateLeft(mix, km & 0x1f) - Integer.rotateRight(mix, t & 0x1f));
            // The key parameter is the prefix; the suffix is the full int in lowercase hex, 1 to 8
            // chars.
            String val = key + kfinal + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ st ^ mix);
            out.put(val, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Shuffles the bits of an int
    public int shuffleInt(int v) {
        int key = seed ^ v;
        int mix = Integer.bitCount(key) ^ 0x3a8d27f3;
        int shift = v & 0x1f;
        // mix - mix is zero, so acc = 982329331 + (mix << shift), where shift is v's low 5 bits.
        int acc = 982329331 + (mix << shift ^ mix - mix);

        for (int i2 = 1; i2 > 0; i2--) {
            mix ^= (key + mix) * 745;
            // (mix | mix) ^ (mix & 0x192) is mix & ~0x192, and mix - mix adds nothing.
            key = ((mix | mix) ^ mix & 0x192) - (mix - mix);
        }

        int out = (mix >>> (mix & 0x1f)) + (v + acc);
        // Combines the rotated acc, out and key with arithmetic shifts by v's low 5 bits.
        return Integer.rotateLeft(acc, 14) - out ^ key + (out >> shift ^ key >> shift);
    }

    // Splits up to 64 chars into pieces at hash-selected positions
    public String[] splitString(String s) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329818;
        int mix = bitCount ^ 0x3a8d29da;
        // A null string is treated as empty and gives a zero-length array.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int t = (acc >> (mix & 0x1f) ^ (mix ^ seed)) - seed * mix;
            Integer.reverseBytes(mix);
            for (int k = 0; k < 2; k++) {
                t ^= (mix + mix) * 345 ^ t - mix;
            }
            acc = (mix + ch) * 293 - t * st;

            // The char is appended before the split test, so no piece is empty.
            cur.append(ch);
            // Bit 2 of the mixed value decides the cut: when it is clear, the piece ends after
            // this char.
            if (((Integer.rotateLeft(acc, 3) + mix ^ st) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing piece, so joining the result restores the first min(length, 64) chars
        // exactly.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Mixes up to 32 bytes
    public byte[] mixBytesAlt(byte[] bytes, int len) {
        int key = len ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 982329517;
        int mix = reverseBytes ^ 0x3a8d28ad;
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            // Two passes pulling acc and key into mix before the byte is read.
            for (int k = 0; k < 2; k++) {
                mix -= (acc + key) * 113 ^ (key ^ acc);
            }
            // lowestOneBit works on the sign-extended byte: -128 gives 128, and 0 gives 0.
            int low = Integer.lowestOneBit(b) ^ mix;
            // By precedence the shifted mix is xored with low and key before the difference is
            // subtracted.
            int t = (key ^ (low ^ mix << (seed & 0x1f))) - (acc * mix - (mix + seed) * 589);
            // mix is reset from acc alone, dropping its earlier value.
            mix = (acc + acc) * 799;

            for (int k = 0; k < 3; k++) {
                // t - t is zero, so each pass xors t with mix rotated right by its own low 5 bits,
                // and acc ^= acc - mix.
                t ^= t - t ^ Integer.rotateRight(mix, mix & 0x1f);
                acc ^= acc - mix + (mix ^ mix);
            }
            // Integer.reverse on the sign-extended byte puts its bits into the high end of the
            // word.
            key = t - ((Integer.reverse(b) ^ acc) + (mix + acc));
            acc += acc - b;
            // The byte is the low 8 bits of rotated acc ^ key ^ mix.
            res[i] = (byte) (Integer.rotateLeft(acc, 9) ^ key ^ mix);
        }
        return res;
    }

    // Combines two ints
    public int combineHash(int x, int y) {
        // key is the same if x and y are swapped, but x is used again below.
        int key = y ^ x ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x3a8d29c4;
        int t = key - (seed ^ 0x3a8d29c4);
        int op = t ^ Integer.rotateLeft(mix, t & 0x1f);
        int u = 982329796 - (mix + x) * 801;
        int w = u ^ Integer.rotateLeft(u, seed & 0x1f);
        if (Integer.rotateRight(mix, op & 0x1f) <= w) {
            // w - (w - x) is x, so this branch sets w to x and op to (2 * x) * 363.
            w -= w - x;
            op = (x + w) * 363;
        } else {
            mix += (w + op) * 759 + (seed + mix) * 617;
        }
        // Combines w rotated by 24 with op and mix.
        return Integer.rotateLeft(w, 24) ^ op ^ mix;
    }

    // Running sums of per-element hashes over up to 32 ints
    public long[] cumulativeLongs(int[] arr) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329814;
        int mix = reverseBytes ^ 0x3a8d29d6;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        long[] out = new long[count];
        // snap is the running total: out[i] is the sum of the packed values of elements 0..i,
        // wrapping silently on long overflow.
        long snap = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // Mixes the bit-reversed element with a rotation of mix and with acc.
            int t = mix ^ (Integer.rotateRight(mix, st & 0x1f) ^ (Integer.reverse(v) ^ acc));
            mix = t - (t * t + (Integer.reverseBytes(acc) ^ st));
            int ch = (mix ^ mix) & 3;
            if (ch == 0) {
                st = Integer.rotateLeft(mix, acc & 0x1f) - ((mix | mix) ^ mix & 0x361);
            } else if (ch == 1) {
                mix -= mix << (v & 0x1f);
            } else if (ch == 2) {
                mix = acc << (v & 0x1f);
            } else if (ch == 3) {
                mix += mix * acc - (seed ^ acc);
            } else {
                acc += acc >> (v & 0x1f);
            }

            st -= Integer.reverse(acc) ^ mix;
            // Packs the high word from rotated acc, mix and st with acc in the low word, then adds
            // it to the total.
            snap += (long) (Integer.rotateLeft(acc, 31) + mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = snap;
        }
        return out;
    }

    // Splits up to 64 chars, read from the end, at hash-selected positions
    public String[] splitByHash(String s) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329927;
        int mix = bitCount ^ 0x3a8d2a47;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first min(length, 64) chars from the end.
            char c = s.charAt(limit - 1 - i);

            int[] tmp = new int[2];
            // By precedence st ^ (st - acc + (acc + mix) * 927).
            int t = st ^ st - acc + (acc + mix) * 927;
            acc = t ^ mix;
            tmp[0] = acc - mix;
            tmp[1] = (mix + mix) * 899;

            for (int i2 = 0; i2 < 2; i2++) {
                // Two passes subtracting tmp[0] and then tmp[1], folding the values built above
                // into t.
                t = ((acc | mix) ^ acc & 0x32) - (t + tmp[i2]);
            }
            mix += mix << (mix & 0x1f);
            // The wrapped product, masked to 0..3, picks the update; 2 and 3 share the last
            // branch.
            int sel = (t + seed) * 785 & 3;
            if (sel == 0) {
                t ^= Integer.rotateLeft(acc, c & 0x1f);
            } else if (sel == 1) {
                acc = Integer.reverse(mix) ^ mix;
            } else {
                t = (t + c) * 209;
                t ^= seed * mix;
            }

            Integer.rotateRight(t, c & 0x1f);
            // st takes the char directly, so equal chars at the same step move st the same way.
            st = acc + c + (seed + acc);
            b.append(c);
            // Masking with 5 tests bits 0 and 2; the piece ends only when both are clear.
            int check = (Integer.rotateLeft(acc, 4) ^ st ^ mix) & 5;
            if (check == 0) {
                lst.add(b.toString());
                b.setLength(0);
            }
        }
        // Adds the trailing piece, so joining the result gives the first min(length, 64) chars in
        // reverse order.
        if (b.length() > 0) lst.add(b.toString());
        return lst.toArray(new String[lst.size()]);
    }

    // Running xor of per-element hashes over up to 32 ints
    public long[] cumulativeHashes(int[] arr) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int jump = 982329145;
        int mix = reverse ^ 0x3a8d2739;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        long[] out = new long[count];
        // acc is a running xor, so out[i] ^ out[i - 1] recovers the packed value of element i.
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];

            // By precedence st ^ (rotated mix + (jump + st) * 813).
            int t = st ^ Integer.rotateRight(mix, mix & 0x1f) + (jump + st) * 813;
            jump -= Integer.rotateRight(jump, v & 0x1f) ^ jump * t;
            mix ^= mix - t;
            st = ((mix | t) ^ mix & 0x2fb) - (t ^ jump);

            // Four passes; the test compares st with its rotation by jump's low 5 bits, which are
            // equal for rotation 0 or for values such as 0 and -1.
            for (int i2 = 4; i2 > 0; i2--) {
                if (Integer.rotateLeft(st, jump & 0x1f) != st) {
                    jump -= jump - st - seed * jump;
                } else {
                    st ^= seed * st;
                }
            }

            // Packs rotated jump, mix and st in the high word with jump in the low word, then xors
            // it into the running value.
            acc ^= (long) (Integer.rotateLeft(jump, 18) + mix ^ st) << 32 ^ jump & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Produces up to 32 bytes driven by the seed and len
    public byte[] mixBytesB(byte[] bytes, int len) {
        int key = len ^ seed;
        // The output length follows bytes.length, capped at 32, and len only seeds key.
        int mix = 0x3a8d287a ^ Integer.reverse(key);
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            // key grows from its square-free update with mix squared, then key = t + (t ^ mix).
            int t = key + mix * mix;
            key = t + (t ^ mix);
            int u = (Integer.lowestOneBit(key) ^ key) - (key + key) * 745;
            // The body runs four times, with round at 3, 2, 1 and 0, so the last pass compares 0 <
            // u.
            int round = 4;
            while (round-- > 0) {
                if (mix * round < u) {
                    mix ^= seed + key;
                } else {
                    key ^= mix * key;
                }
            }
            // u ^ (highestOneBit(key) ^ u) is highestOneBit(key), so the byte comes from that
            // single bit rotated by 22, plus mix, xored with key.
            res[i] = (byte) (Integer.rotateLeft(u ^ (Integer.highestOneBit(key) ^ u), 22) + mix ^ key);
        }
        return res;
    }

    // Produces up to 64 mixed longs
    public List<Long> sequenceLongs(int max) {
        int key = seed ^ max;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 982329624;
        int mix = reverseBytes ^ 0x3a8d2918;
        ArrayList<Long> out = new ArrayList<Long>();
        // Negative max gives an empty list; values above 64 are capped.
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            int t = acc - (key + mix - Integer.rotateRight(key, seed & 0x1f));
            int u;
            // Signed compare of mix ^ seed with the loop index picks how u is built.
            if ((mix ^ seed) > i) {
                u = mix + (key + key ^ key - t);
                t ^= t - seed;
            } else {
                u = mix - (mix ^ i);
            }

            for (int k = 0; k < 3; k++) {
                // u ^ u is zero, so this test holds only when key is 0; otherwise u is rebuilt
                // from t and key on each of the three passes.
                if ((u ^ u) == key) {
                    u += t;
                } else {
                    u = (seed + t) * 881 - (t + key) * 753;
                }
            }

            mix = (t + i) * 369;
            // t ^ t is zero, so w = key - ((mix | key) ^ (mix & 0x365)).
            int w = key + ((t ^ t) - ((mix | key) ^ mix & 0x365));
            // Expands to 2 * w + mix - (seed ^ w).
            key = w - ((seed ^ w) - (w + mix));
            acc = t + (key >>> (t & 0x1f));
            // High word from rotated acc, key and mix; low word is acc as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Splits up to 64 chars into pieces at hash-selected positions
    public List<String> splitWords(String s) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329923;
        int mix = reverse ^ 0x3a8d2a43;
        // A null string is treated as empty and gives an empty list.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The char code is subtracted from st here and multiplied into u below.
            int t = st - ch;
            acc ^= st >>> (mix & 0x1f) ^ t;
            int u = mix + ((mix + mix) * 683 - st * ch);
            // The wrapped product st * acc, masked to 0..3, picks the update.
            int op = st * acc & 3;
            if (op == 0) {
                u = (u + st) * 491 + (acc + st) * 755;
            } else if (op == 1) {
                st ^= (acc + acc) * 901 + u * u;
            } else if (op == 2) {
                acc = t;
            } else {
                st ^= (seed | acc) ^ acc & 0x1c7;
            }
            int w;
            // Signed compare after wrapping; a large negative acc + seed takes the first branch.
            if (acc + seed < 24) {
                st -= acc - u - (st + st);
                w = acc - seed - (Integer.reverseBytes(u) ^ acc);
            } else {
                w = acc >>> (acc & 0x1f) ^ u;
            }
            mix = (st ^ acc ^ w) + (st >> (acc & 0x1f));
            st -= (acc ^ acc) - (mix ^ mix);
            // Appended before the test, so every piece is non-empty.
            cur.append(ch);
            // Bit 2 of the mixed value decides whether the current piece ends after this char.
            int v = (Integer.rotateLeft(acc, 6) + mix ^ st) & 4;
            if (v == 0) {
                res.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing piece, so joining the list gives the first min(length, 64) chars.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    // Scrambles up to 32 bytes
    public byte[] scrambleBytes(byte[] bytes, int len) {
        int key = len ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 982329914;
        int mix = reverseBytes ^ 0x3a8d2a3a;
        // A null array gives an empty result; at most 32 bytes are processed.
        int count = ((bytes == null) ? 0 : Math.min(bytes.length, 32));
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];

            // Three passes, each lowering acc by key rotated right by the seed's low 5 bits.
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateRight(key, seed & 0x1f);
            }

            // key ^ key is zero, so tmp = -(mix + acc) * 457.
            int tmp = (key ^ key) - (mix + acc) * 457;
            // Reduces to tmp - acc * acc.
            int t = tmp + (tmp - tmp - acc * acc);
            mix = (acc + t) * 49 ^ key >> (acc & 0x1f) ^ t ^ (seed ^ acc);
            // bitCount reads the sign-extended byte, so a negative byte counts 25 to 32 bits: -1
            // gives 32, while 0..127 give 0 to 7.
            key += Integer.rotateLeft(mix, key & 0x1f) - (Integer.bitCount(b) ^ mix);
            res[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ key);
        }
        return res;
    }

    // Copies a map, prefixing each key and appending a hash suffix
    public Map<String, String> prefixMapB(Map<String, String> m, String pref) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329924;
        int mix = bitCount ^ 0x3a8d2a44;
        Map<String, String> res = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null pref becomes "".
        if (m == null) return res;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int km = key.hashCode();

            // acc - (acc + st) is -st, so tmp = (mix + km) * 401 - st.
            int tmp = acc - (acc + st) + (mix + km) * 401;
            int shift = km & 0x1f;
            st ^= (mix & 0x152 ^ (mix | tmp)) + Integer.rotateLeft(st, shift);
            mix = (st + seed) * 857;
            // (tmp << (st & 0x1f)) & 3: any shift of 2 or more gives op 0.
            int op = tmp << (st & 0x1f) & 3;
            if (op == 0) {
                st ^= mix * tmp - (tmp - st);
            } else if (op == 1) {
                mix ^= Integer.highestOneBit(km) ^ st;
            } else if (op == 2) {
                st -= Integer.rotateLeft(tmp, shift);
            } else if (op == 3) {
                st ^= ((st | st) ^ st & 0x2ad) + Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                st ^= Integer.lowestOneBit(seed);
            }

            // Signed compare against the key's hash picks whether mix and tmp or st absorb the
            // state.
            if (((tmp | st) ^ tmp & 0x371) >= km) {
                mix = (seed + st) * 185;
                tmp ^= mix - tmp ^ st * st;
            } else {
                st -= (Integer.reverse(km) ^ tmp) + (mix >> shift);
            }

            acc = tmp + (Integer.rotateLeft(mix, st & 0x1f) - (tmp - st));
            // The suffix is the full int in lowercase hex, 1 to 8 chars; colliding keys keep the
            // first position and the later value.
            String kf = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ st ^ mix);
            res.put(kf, String.valueOf(e.getValue()));
        }
        return res;
    }

    // Splits up to 64 chars, read from the end, at hash-selected positions
    public String[] splitTokens(String s) {
        int st = seed;
        // Only st and acc are kept, with acc seeded from the byte-reversed seed.
        int acc = 0x3a8d2920 ^ Integer.reverseBytes(st);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first min(length, 64) chars from the end.
            char ch = s.charAt(limit - 1 - i);

            int t = (st & 0x10f ^ (st | acc)) + (acc >>> (acc & 0x1f));
            int u = (t + seed) * 155 + (seed + t);

            // The char is compared as an int in 0..65535 against a mixed value that can be
            // negative.
            if ((Integer.bitCount(t) ^ acc) > ch) {
                st = Integer.rotateRight(u, t & 0x1f) ^ u;
                acc ^= (Integer.lowestOneBit(acc) ^ st) - (seed ^ t);
            } else {
                st = u - t * ch;
            }

            acc += acc - acc;
            // The t - t term adds nothing, so w = t - ((t | acc) ^ (t & 0x11f)).
            int w = t - (((t | acc) ^ t & 0x11f) + (t - t));

            // Appended before the test, so no token is empty.
            cur.append(ch);

            // Bit 1 of the mixed value decides whether the current token ends here.
            int bit = (Integer.rotateLeft(w, 18) - acc ^ st) & 2;
            if (bit == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing token, so joining the result gives the first min(length, 64) chars in
        // reverse.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    // Combines two ints
    public int mixPair(int x, int y) {
        // key is the same if x and y are swapped; x also sets shift.
        int key = y ^ x ^ seed;
        Integer.reverse(key);
        int shift = x & 0x1f;
        Integer.rotateRight(key, shift);
        for (int i2 = 0; i2 < 3; i2++) {}
        // By precedence (key | 0x3a8d2947) ^ (key & 0x4a).
        int t = (key | 0x3a8d2947) ^ key & 0x4a;
        // By precedence rotl ^ ((key ^ (key * 982329671 + (key - t))) + (t >>> shift)) ^ t; the
        // rotated constant is fixed for every call.
        return Integer.rotateLeft(982329671, 14) ^ (key ^ key * 982329671 + (key - t)) + (t >>> shift) ^ t;
    }

    // Combines two ints
    public int mixPairAlt(int x, int y) {
        int key = y ^ x ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 982329762;
        // mix is the bit count of key xored with a constant, shifted by adding the fixed acc
        // start.
        int mix = (bitCount ^ 0x3a8d29a2) + 982329762;
        // key ^ (key ^ key) is key, so tmp = key + mix rotated right by x's low 5 bits.
        int tmp = (key ^ (key ^ key)) + Integer.rotateRight(mix, x & 0x1f);

        // Four passes; when the signed test holds on a pass, acc doubles, so four such passes
        // multiply it by 16 with wrapping.
        for (int i2 = 4; i2 > 0; i2--) {
            if ((Integer.highestOneBit(seed) ^ mix) > 30) {
                acc += acc;
            } else {
                mix -= tmp * mix - (acc ^ mix);
            }
        }

        // acc ^ (acc & 0x153) is acc with those bits cleared, so t = acc + (acc & ~0x153).
        int t = acc + ((acc | acc) ^ acc & 0x153);
        return Integer.rotateLeft(t, 22) + (mix - ((t | tmp) ^ t & 0x65)) ^ tmp;
    }

    // Sorts up to 32 ints, read backwards, into 7 buckets
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] arr) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329148;
        int mix = reverseBytes ^ 0x3a8d273c;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        // TreeMap keeps bucket numbers in ascending order; only used buckets appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            // Reads the first 32 elements from the end, so lists fill in reverse array order.
            int v = arr[count - 1 - i];

            int t = acc - (seed * st - acc * acc);
            // Each of the four passes writes the same product, so st ends as mix * t.
            for (int j = 0; j < 4; j++) {
                st = mix * t;
            }
            // By precedence t + ((st + st) ^ ((t | v) ^ (t & 0x204))).
            acc = t + (st + st ^ ((t | v) ^ t & 0x204));
            st ^= st - mix;
            // The wrapped product, masked to 0..3, picks the update; 2 and 3 share the last
            // branch.
            int op = (mix + acc) * 245 & 3;
            if (op == 0) {
                mix ^= (st + v) * 757;
            } else if (op == 1) {
                // st - st is zero, so st becomes -(seed ^ mix).
                st = st - st - (seed ^ mix);
            } else {
                acc += (acc ^ v) - ((seed | acc) ^ acc & 0x27c);
            }

            // Masking the sign bit keeps the remainder in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ st ^ mix) & 0x7fffffff) % 7;

            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            // Stores the element xored with the current mix, not the raw element.
            lst.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    // Transforms up to 32 ints
    public int[] transformInts(int[] arr) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329704;
        int mix = reverse ^ 0x3a8d2968;
        // A null array gives an empty result; at most 32 ints are transformed.
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            mix += acc ^ v;
            // By precedence acc - ((mix * seed) ^ (acc + acc)).
            int t = acc - (mix * seed ^ acc + acc);
            st += st;
            // Addition binds tighter than >>>, so the whole sum is shifted right unsigned by v's
            // low 5 bits.
            acc = t + ((seed ^ mix) + t * v) >>> (v & 0x1f);
            for (int k = 0; k < 2; k++) {
                // (mix - acc) ^ (acc - acc) is mix - acc, so both passes set st to mix - acc.
                st = mix - acc ^ acc - acc;
            }
            // Each output is rotated acc plus mix, xored with st.
            res[i] = Integer.rotateLeft(acc, 23) + mix ^ st;
        }
        return res;
    }

    // Sorts up to 32 ints into 15 buckets
    public Map<Integer, List<Integer>> bucketIntsB(int[] arr) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329121;
        int mix = reverse ^ 0x3a8d2721;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // Rotates the difference right by the seed's low 5 bits, then subtracts st * mix.
            acc = Integer.rotateRight(st - seed - acc * seed, seed & 0x1f) - st * mix;
            // By precedence st ^ (st + seed - (st + st) * 93).
            int t = st ^ st + seed - (st + st) * 93;
            // By precedence (acc - mix) & 3.
            int choose = acc - mix & 3;
            if (choose == 0) {
                mix ^= (seed + acc) * 283;
            } else if (choose == 1) {
                t += Integer.rotateLeft(acc, acc & 0x1f);
            } else if (choose == 2) {
                mix = mix * acc + ((t | t) ^ t & 0x16c);
            } else {
                acc = (Integer.highestOneBit(t) ^ t) + (acc & 0x3c0 ^ (acc | acc));
            }
            int u = t - Integer.rotateRight(mix, t & 0x1f) - (mix + acc + ((acc | v) ^ acc & 0x22));
            mix = u ^ acc;
            // By precedence u - ((mix - 1) ^ rotateLeft(u, seed & 0x1f)).
            st = u - (mix - 1 ^ Integer.rotateLeft(u, seed & 0x1f));

            // Masking the sign bit keeps the bucket in 0..14.
            int key = ((Integer.rotateLeft(acc, 10) - mix ^ st) & 0x7fffffff) % 15;

            List<Integer> l = map.get(key);
            if (l == null) {
                l = new ArrayList<Integer>();
                map.put(key, l);
            }
            // Stores v ^ mix in the chosen bucket, in array order.
            l.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    // Transforms up to 32 ints
    public int[] transformIntsAlt(int[] arr) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 982329714;
        int mix = bitCount ^ 0x3a8d2972;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // Two passes of acc = 2 * acc - seed give acc = 4 * acc - 3 * seed.
            for (int k = 0; k < 2; k++) {
                acc += acc - seed;
            }
            st ^= st - acc - (acc - mix);
            // By precedence (mix + seed) & 3.
            int op = mix + seed & 3;
            if (op == 0) {
                mix += seed ^ mix;
            } else if (op == 1) {
                st ^= st - st;
            } else {
                mix -= acc + acc;
            }
            int t = mix + (st * st - Integer.rotateLeft(acc, acc & 0x1f));
            int shift = v & 0x1f;
            // The difference is shifted right unsigned by v's low 5 bits before (st ^ acc) is
            // subtracted.
            mix = (t - ((t + acc) * 315 + Integer.rotateLeft(st, shift)) >>> shift) - (st ^ acc);
            res[i] = Integer.rotateLeft(acc, 26) + mix ^ st;
        }
        return res;
    }

    // Folds up to 32 longs into one
    public long foldLongs(long[] arr) {
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 982329996;
        int mix = reverseBytes ^ 0x3a8d2a8c;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < count; i++) {
            long v = arr[i];
            // Folds the long's high and low halves into one int, the same fold Long.hashCode uses.
            int h = (int) (v ^ v >>> 32);
            // By precedence rotateRight(st, acc & 0x1f) ^ (st + acc).
            mix = Integer.rotateRight(st, acc & 0x1f) ^ st + acc;
            Integer.rotateRight(st, h & 0x1f);

            for (int k = 0; k < 2; k++) {
                mix -= Integer.highestOneBit(acc) ^ st;
            }
            int t = acc + (Integer.reverse(acc) ^ acc);
            // Two passes; st -= st * h equals st * (1 - h) with wrapping.
            for (int k = 2; k > 0; k--) {
                st -= st * h;
                t += Integer.bitCount(seed) ^ st ^ (mix ^ st);
            }
            acc = t - (mix >> (t & 0x1f));
            // By precedence st ^= (mix - h) ^ (st ^ mix).
            st ^= mix - h ^ (st ^ mix);
        }
        // A null or empty array skips the loop, so the result depends only on the seed.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Scales up to 32 doubles by hash-derived factors
    public double[] scaleDoublesB(double[] arr) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329985;
        int mix = reverse ^ 0x3a8d2a81;
        // A null array gives an empty result; at most 32 values are scaled.
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(arr[i]);
            acc += mix << (seed & 0x1f);
            int twice = acc + acc;
            // By precedence st ^ (twice * 97 + mix * mix).
            int t = st ^ twice * 97 + mix * mix;
            // (mix ^ mix) is zero, so mix is xored with the negation of (seed | mix) ^ (mix &
            // 0x34f).
            mix ^= (mix ^ mix) - ((seed | mix) ^ mix & 0x34f);
            for (int k = 0; k < 3; k++) {
                // Three passes, each subtracting (t - acc) ^ twice from mix.
                mix -= t - acc ^ twice;
            }
            int u = t + (acc + mix - (t + t) * 433);
            // u ^ u cancels, so st = acc - seed.
            st = u ^ u ^ acc - seed;

            // The multiplier lies in 1..128 and the divisor is at least 1, as in the other scaling
            // methods.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) ^ st ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Hashes up to 64 chars of a string together with tp
    public int hashStringInt(String s, int tp) {
        int key = tp ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 982329108;
        int mix = reverse ^ 0x3a8d2714;
        // A null string is treated as empty, which leaves the result depending only on tp and
        // seed.
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);

            // (key | key) ^ (key & 0x375) is key & ~0x375, xored into mix.
            int t = mix ^ ((key | key) ^ key & 0x375);
            int shift = acc & 0x1f;
            int u = key + (acc >> shift ^ ((key | t) ^ key & 0x175));
            mix = t + (u - c + (u + seed));
            key = (acc ^ c) + (mix >> (mix & 0x1f));
            // The wrapped product of mix and the char, masked to 0..3, picks the update.
            int op = mix * c & 3;
            if (op == 0) {
                key ^= mix - acc;
            } else if (op == 1) {
                key = Integer.reverse(mix) ^ acc;
            } else {
                mix -= (c + key) * 357 ^ Integer.rotateRight(acc, shift);
            }
            // By precedence (acc & 0x16f) ^ (acc | key).
            acc = acc & 0x16f ^ (acc | key);
        }
        return Integer.rotateLeft(acc, 5) ^ key ^ mix;
    }

    // Produces up to 64 mixed longs, counting the step index down
    public List<Long> sequenceLongsAlt(int max) {
        int key = seed ^ max;
        int reverse = Integer.reverse(key);
        int acc = 982329443;
        int mix = reverse ^ 0x3a8d2863;
        List<Long> out = new ArrayList<Long>();
        // Negative max gives an empty list; values above 64 are capped.
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            // g counts down from n - 1 to 0.
            int g = n - 1 - i;
            // key - key is zero, so t = key + (key >> (mix & 0x1f)).
            int t = key + (key - key + (key >> (mix & 0x1f)));
            // By precedence acc ^ ((t << (acc & 0x1f)) + (acc + seed) * 203).
            int u = acc ^ (t << (acc & 0x1f)) + (acc + seed) * 203;
            int op = (t ^ g) & 3;
            if (op == 0) {
                u += Integer.rotateRight(mix, seed & 0x1f) - ((g | mix) ^ mix & 0x345);
            } else if (op == 1) {
                t = u - mix;
            } else {
                u = u * g + (Integer.lowestOneBit(seed) ^ u);
            }
            // By precedence mix -= (t << (t & 0x1f)) ^ (u * u).
            mix -= t << (t & 0x1f) ^ u * u;
            acc = u + seed;
            // key is rebuilt from acc alone, shifted by the seed's low 5 bits.
            key = acc >> (seed & 0x1f);
            // High word from rotated acc, mix and key; low word is acc as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Folds up to 32 longs, read backwards, into one
    public long foldLongsAlt(long[] arr) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 982329603;
        int mix = reverse ^ 0x3a8d2903;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < count; i++) {
            // Reads the first 32 longs from the end.
            long v = arr[count - 1 - i];
            // Folds the long's two halves into one int, as Long.hashCode does.
            int h = (int) (v ^ v >>> 32);
            // st ^ st is zero, so t = mix - (st ^ h).
            int t = mix - ((st ^ h) + (st ^ st));
            int u = (t >>> (h & 0x1f)) - (acc ^ t) + st;
            // u ^ highestOneBit(u) clears u's top set bit: u = 11 (binary 1011) subtracts 3.
            acc -= Integer.highestOneBit(u) ^ u;

            int k = 4;
            // Four passes folding u and t into acc with a multiply by 237.
            do {
                acc = (acc + u) * 237 + (Integer.bitCount(acc) ^ t);
                t -= t ^ u;
            } while (--k > 0);
            mix = t + (acc - u ^ u + t);
            st = u + (acc * h ^ acc << (seed & 0x1f));

            // Three passes with j at 0, 1 and 2; a signed compare of acc + st with mix picks the
            // update.
            for (int j = 0; j < 3; j++) {
                int w = acc + st;
                if (w < mix) {
                    mix += acc + h + w;
                } else {
                    st = mix + j + Integer.rotateLeft(acc, j & 0x1f);
                }
            }
        }
        // A null or empty array returns a value built only from the seed.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Counts trimmed strings, each suffixed with a hash-derived hex digit
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 982329106;
        int mix = reverseBytes ^ 0x3a8d2712;
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int h = 0;
            if (s != null) h = s.hashCode();

            int zero = acc - acc;
            Integer.bitCount(mix);
            // zero is 0, so t starts as -h.
            int t = zero - zero + (zero - h);
            for (int k = 0; k < 2; k++) {
                // Two unsigned shifts by the same amount: with mix & 0x1f = 20, the second shift
                // clears every bit that the first left.
                t >>>= mix & 0x1f;
            }
            // Rotating zero gives zero, so acc is 0 for every element.
            acc = Integer.rotateRight(zero, mix & 0x1f);
            // With acc at zero the rotation adds nothing, so mix = (mix + h) * 475.
            mix = (mix + h) * 475 + Integer.rotateRight(acc, t & 0x1f);

            String keyStr;
            if (s == null) {
                keyStr = "";
            } else {
                keyStr = s.trim();
            }
            // acc is zero here, so the suffix is (t ^ mix) & 0x1f, one or two hex chars.
            keyStr = keyStr + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ t ^ mix) & 0x1f);

            Integer prev = m.get(keyStr);
            // New keys start at 1; the LinkedHashMap keeps first-seen order.
            int v = (prev == null) ? 1 : (prev + 1);
            m.put(keyStr, v);
        }
        return m;
    }

    // Returns the last index whose derived value equals target, or -1
    public int findLastIndex(int[] arr, int target) {
        int key = seed ^ target;
        int mix = 0x3a8d2901 ^ Integer.bitCount(key);
        // A null array gives -1; only the first 32 elements are checked.
        int count = ((arr == null) ? 0 : Math.min(arr.length, 32));

        int last = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];

            // The element shifts mix left by its low 5 bits before key, rotated by the seed, is
            // subtracted.
            mix = (mix << (v & 0x1f)) - Integer.rotateRight(key, seed & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            // key ^ key is zero, so t = key >> shift.
            int t = (key >> shift) - (key ^ key);

            // The wrapped product, masked to 0..3, picks one of four cases; case 0 sets t to mix.
            switch ((v + key) * 15 & 3) {
                case 0:
                    t -= t - mix;
                    break;
                case 1:
                    key ^= t * key + (t + mix) * 797;
                    break;
                case 2:
                    mix += t ^ key;
                    break;
                case 3:
                    mix = (mix + mix) * 349 ^ ((t | mix) ^ t & 0x204);
                    break;
                default:
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (t + mix) * 419;
                    break;
            }
            // A later match overwrites last, so the highest matching index is returned.
            if ((Integer.rotateLeft(t, 24) + mix ^ key) == target) last = i;
        }
        return last;
    }

}
