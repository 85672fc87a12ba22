/*
 * Turns ints, strings, arrays, small matrices and string maps into mixed ints, packed longs,
 * scaled doubles, bucket tallies, string pieces and re-keyed maps. Each method starts its working
 * registers (mostly s, carry and hash) from the public seed, any salt or step argument and its own
 * constants. It then runs short fixed loops of rotations, shifts, multiplications and XORs, with
 * each element or character advancing the registers before the next is read. No method assigns a
 * field, so calls are independent of each other except through seed, which a caller may change
 * between calls. Arrays are read up to 32 elements, matrices up to 16 rows of 16, strings up to
 * their first 64 characters, and generated lists stop at 64; a null argument is handled like an
 * empty one.
 */
package app.hash145;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash145.IntMixer;

/**
 * Deterministic integer mixing routines over numbers, strings, arrays and maps.
 */
public final class HashMixer9 {
    /**
     * Read at the start of every mixing method and again inside many loops. No method here assigns
     * it, so a caller that changes it alters every later result.
     */
    public int seed = 478500;
    /**
     * Set once by the constructor. The methods that take a salt parameter read that parameter
     * instead, because it shadows this field inside them.
     */
    public final long salt;

    public HashMixer9() {
        salt = 265450925L;
    }

    /**
     * Returns one value per input element, up to 32. Each is multiplied by a factor from 1 to 128
     * and divided by |hash| + 1, both positive, so every output keeps the sign of its input and
     * NaN stays NaN. The registers carry over between elements, so one element's factor can depend
     * on the elements before it.
     */
    public double[] mixDoubles(double[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451301;
        int hash = reverse ^ 0x0FD27725;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern survive the cast, and they reach
            // the state only through the first branch of the loop below.
            int bits = (int) Double.doubleToLongBits(input[i]);
            s += s - s;
            int t = carry - ((Integer.lowestOneBit(s) ^ hash) - (s + s));
            int k = 3;
            // The post-decrement runs the body with k = 2, 1, 0. Since t, s and seed do not change
            // inside, every pass takes the same branch; in the second branch the last pass, with k
            // = 0, decides hash.
            while (k-- > 0) {
                if (t >> (seed & 0x1f) > s) {
                    hash += ((t | bits) ^ t & 0x341) + Integer.rotateLeft(hash, t & 0x1f);
                } else {
                    hash = Integer.rotateLeft(s, t & 0x1f) ^ s - k;
                }
            }
            int u = t - (Integer.lowestOneBit(t) ^ t);
            int rounds = 4;
            // Runs four times with rounds = 4, 3, 2, 1. Each pass XORs into hash the value of u
            // rotated right by hash's own low five bits, then grows u by u - rounds.
            do {
                hash ^= Integer.rotateRight(u, hash & 0x1f);
                u += u - rounds;
            } while (--rounds > 0);
            // carry becomes 3 * hash - s, with wrapping, and passes this element's state on to the
            // next one.
            carry = hash + hash + (hash - s);
            // Subtraction binds tighter than XOR, so the factor is (((rotl(carry, 25) - hash) ^ s)
            // & 0x7f) + 1. For example, low bits 0x7f give 128 and 0 gives 1.
            out[i] = input[i] * (((Integer.rotateLeft(carry, 25) - hash ^ s) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Yields min(64, max(0, step)) longs: step 0 or any negative step gives an empty list, and
     * step 100 gives 64 longs. step is also XORed into the starting s, so two steps above 64 still
     * start from different states.
     */
    public List<Long> generateLongs(int step) {
        int s = seed ^ step;
        int bitCount = Integer.bitCount(s);
        int carry = 265451326;
        int hash = bitCount ^ 0x0FD2773E;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, step));
        for (int i = 0; i < target; i++) {
            int k = target - 1 - i;
            // Addition binds tighter than XOR, so s becomes ((2 * s) * 541) ^ (2 * hash).
            s = (s + s) * 541 ^ hash + hash;
            int steps = 3;
            do {
                // hash - carry equals hash exactly when carry is 0. The else branch, which
                // reassigns carry, therefore runs only on passes where carry is zero; otherwise s
                // gains a rotation of hash by k's low five bits.
                if (hash - carry != hash) {
                    s += Integer.rotateRight(hash, k & 0x1f);
                } else {
                    carry = s << (steps & 0x1f) ^ (Integer.highestOneBit(s) ^ hash);
                }
            } while (--steps > 0);
            hash ^= (carry >> (k & 0x1f)) + s * carry;
            int shift = s & 0x1f;
            carry += Integer.rotateLeft(hash, shift) - Integer.rotateLeft(carry, shift);
            // Packs two words into one long. The mixed int is widened and shifted so its 32 bits
            // fill the high half, and carry, masked to 32 unsigned bits, fills the low half, so
            // the XOR acts like OR. For example, mixed 1 with carry -1 gives 0x00000001FFFFFFFF.
            // Several methods below build their longs the same way.
            out.add((long) (Integer.rotateLeft(carry, 19) - hash ^ s) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * a, b and seed are XORed before mixing, so swapping a and b leaves the starting hash
     * unchanged. Only a sets the shift, however, so the result can still depend on argument order.
     */
    public int mixIntPair(int a, int b) {
        int reverseBytes = Integer.reverseBytes(b ^ a ^ seed);
        int carry = 265451893;
        int hash = reverseBytes ^ 0x0FD27975;
        int shift = a & 0x1f;
        // Addition binds before shifts and shifts bind before XOR, so t = (hash + constant) ^
        // (hash >>> shift), with shift taken from a's low five bits.
        int t = hash + 265451893 ^ hash >>> shift;
        int s = seed;
        int u = 265451893 - s;
        if ((t + u) * 737 == u) {
            u += u ^ 0x0FD27975;
            carry = 265451893 - (((s | u) ^ u & 0x3BD) + ((u | 0x0FD27975) ^ u & 0x3A9));
        } else {
            t -= 265451636;
        }
        int v = carry ^ t << (u & 0x1f);
        // The first branch changes only u. Once it is taken, the test repeats with the same v and
        // t, so it runs on every remaining pass; only the second branch changes v and can flip the
        // test.
        for (int i = 0; i < 4; i++) {
            if (v * t != t) {
                // When a's low five bits are zero (for example a = 32), u >> 0 is u itself, so u
                // drops to 0 and stays there.
                u -= u >> shift;
            } else {
                v += v + i + Integer.rotateRight(v, u & 0x1f);
            }
        }
        return Integer.rotateLeft(v, 14) ^ u ^ t;
    }

    /**
     * Combines the salt with seed by XOR, reads the first 64 characters from the last back to the
     * first, and returns one int. For an empty or null string the loop is skipped and the result
     * comes straight from the initial carry, s and hash.
     */
    public int hashStringWith(String input, int salt) {
        int s = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451614;
        int hash = reverseBytes ^ 0x0FD2785E;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the prefix backwards, so "ab" is processed as 'b' then 'a', and
            // characters past index 63 never contribute.
            char c = src.charAt(n - 1 - i);
            hash += Integer.rotateRight(hash, hash & 0x1f);
            int t = s + carry * carry;
            for (int j = 0; j < 4; j++) {
                t ^= carry * hash;
            }
            int u = hash ^ t;
            // Addition binds tighter than &, so the low two bits of c + hash pick the update rule,
            // and each character steers which rule applies.
            switch (c + hash & 3) {
                case 0 -> u ^= t + hash;
                case 1 -> hash -= u ^ u;
                case 2 -> t ^= u;
                case 3 -> t -= (u + t) * 897;
                default -> t ^= (hash | t) ^ hash & 0x362;
            }
            // s and carry are rebuilt from this character's t and u and feed the next character,
            // so each character read affects all later ones.
            s = t + seed * u;
            carry = u + (u - s + Integer.rotateLeft(s, u & 0x1f));
        }
        return Integer.rotateLeft(carry, 17) ^ s ^ hash;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into non-empty pieces at points chosen
     * by the mix. Joining the pieces therefore gives the reversed prefix; "abc" might yield ["cb",
     * "a"]. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451567;
        int hash = reverse ^ 0x0FD2782F;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            Integer.rotateLeft(hash, s & 0x1f);
            for (int j = 0; j < 3; j++) {
                s ^= (Integer.lowestOneBit(hash) ^ carry) + ((s | s) ^ s & 0xDA);
            }
            hash ^= s * s;
            for (int j = 0; j < 2; j++) {
                hash -= (hash << (seed & 0x1f)) + ((s | s) ^ s & 0x87);
                carry ^= seed + s ^ Integer.rotateRight(s, j & 0x1f);
            }
            Integer.rotateLeft(hash, carry & 0x1f);
            // The character enters twice: added into s and subtracted from carry. The cut test
            // below therefore reacts to it directly.
            s = carry + c;
            carry -= c;
            buf.append(c);
            // A piece ends after this character when bits 1 and 2 of ((rotl(carry, 7) + hash) ^ s)
            // are both zero. A fresh builder then starts the next piece.
            if (((Integer.rotateLeft(carry, 7) + hash ^ s) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The text after the last cut becomes the final piece. Pieces are flushed only right after
        // an append or when non-empty, so the list never holds an empty string.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 15 buckets. Each character adds 1
     * to 4 to exactly one bucket, so a 10-character input gives a total between 10 and 40, and an
     * empty input gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int carry = 265451558;
        int hash = bitCount ^ 0x0FD27826;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int shift = hash & 0x1f;
            int t = s + Integer.rotateRight(s, shift);
            // carry - carry is 0, and addition binds before XOR, so this sets carry to t + hash.
            carry = carry - carry ^ t + hash;
            // The XOR of carry with its byte-reversed form is compared with 27 as a signed int, so
            // any negative result takes the else branch.
            if ((Integer.reverseBytes(carry) ^ carry) >= 27) {
                carry ^= t * t;
                hash = Integer.bitCount(hash) ^ t;
            } else {
                t += Integer.rotateRight(carry, shift);
            }
            s = t ^ (Integer.bitCount(t) ^ t) + (t - hash);
            hash += hash ^ c ^ Integer.rotateLeft(s, c & 0x1f);
            int z = 3;
            while (z-- > 0) {
                if ((carry + hash) * 601 <= s) {
                    hash += hash ^ c;
                } else {
                    hash ^= hash - carry - (hash ^ hash);
                }
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 15 stays in 0..14, and
            // (hash & 3) + 1 is the increment from 1 to 4. For example, a mix of -1 masks to
            // 2147483647, which falls in bucket 7.
            out[((Integer.rotateLeft(carry, 11) ^ s ^ hash) & Integer.MAX_VALUE) % 15] += (hash & 3) + 1;
        }
        return out;
    }

    /**
     * value reaches the result only through Integer.bitCount(value ^ seed). The output therefore
     * depends only on seed and that count, and takes at most 33 values per seed. For example, seed
     * ^ 1 and seed ^ 2 each have one set bit and return the same result.
     */
    public int mixSingle(int value) {
        int bitCount = Integer.bitCount(value ^ seed);
        int carry = 265451679;
        int hash = bitCount ^ 0x0FD2789F;
        // hash - (hash + hash) is simply -hash.
        int tmp = hash - (hash + hash);
        int i = 4;
        int t;
        // Four passes subtract seed ^ tmp from carry, and t is taken before each subtraction.
        // Afterwards carry is the constant minus 4 * (seed ^ tmp), and t is seed plus the constant
        // minus 3 * (seed ^ tmp), all with wrapping.
        do {
            t = carry + seed;
            carry -= seed ^ tmp;
        } while (--i > 0);
        // Subtraction binds before XOR, so the result is t ^ (rotl(carry - ((t * t) ^ (t ^
        // carry)), 9) - tmp).
        return t ^ Integer.rotateLeft(carry - (t * t ^ (t ^ carry)), 9) - tmp;
    }

    /**
     * Cuts the first 64 characters, in their original order, into non-empty pieces, so joining the
     * result gives back that prefix. A cut follows a character when the low two bits of
     * rotl(carry, 22) ^ s ^ hash are zero.
     */
    public List<String> chunkString(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451129;
        int hash = reverseBytes ^ 0x0FD27679;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = s >>> (seed & 0x1f);
            int u = Integer.rotateLeft(s, carry & 0x1f) ^ t;
            hash -= u ^ s;
            // Only when s * s equals u does the else branch run; otherwise hash and carry are both
            // rebuilt from u, s and the character.
            if (s * s != u) {
                hash = s - seed - (u - c);
                carry = u + Integer.rotateLeft(u, c & 0x1f);
            } else {
                carry = u ^ u - c - (hash - s);
            }
            s ^= ((s | s) ^ s & 0x2C3) + (hash + s) * 507;
            buf.append(c);
            if (((Integer.rotateLeft(carry, 22) ^ s ^ hash) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * out[i] is the running total of the packed longs for steps 0 through i, wrapping on overflow.
     * A null array gives an empty result, and at most 32 steps are produced.
     */
    public long[] foldLongs(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451388;
        int hash = reverseBytes ^ 0x0FD2777C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = 4;
            while (z-- > 0) {
                // s - s is 0, so each pass XORs the same carry ^ seed into hash. hash therefore
                // alternates and is back at its entry value after four passes, while s has
                // advanced by 4 * seed plus twice the sum of the two hash values.
                hash ^= s - s ^ (carry ^ seed);
                s += seed + hash;
            }
            carry -= Integer.reverse(carry) ^ carry ^ s * s;
            s += (carry + carry) * 635;
            hash = carry + hash - (hash ^ carry);
            // acc keeps its earlier value, so each output includes every preceding step's packed
            // long.
            acc += (long) (Integer.rotateLeft(carry, 21) + hash ^ s) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same length rule as generateLongs. step enters only through the starting s, whose
     * byte-reversed form seeds hash.
     */
    public List<Long> sequenceLongs(int step) {
        int s = seed ^ step;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451295;
        int hash = reverseBytes ^ 0x0FD2771F;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, step));
        for (int i = 0; i < target; i++) {
            int k = target - 1 - i;
            // s ^ (x ^ s) is x, so s becomes the highest set bit of hash: 0 when hash is 0,
            // Integer.MIN_VALUE when hash is negative, and otherwise a power of two.
            s ^= Integer.highestOneBit(hash) ^ s;
            for (int z = 0; z < 2; z++) {
                s -= ((carry | carry) ^ carry & 0x16E) + (carry + s);
            }
            // This reads as hash = ((carry | k) ^ (carry & 0x3E)) + s * carry, so the countdown k
            // enters only through the OR.
            hash = ((carry | k) ^ carry & 0x3E) + s * carry;
            carry ^= (hash | carry) ^ hash & 0x23F;
            out.add((long) (Integer.rotateLeft(carry, 21) + hash ^ s) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, starting from seed XOR the salt argument. A null
     * array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int hash = Integer.bitCount(s) ^ 0x0FD27671;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // v is a signed byte, so 0xFF enters the arithmetic below as -1, not 255.
            byte v = input[i];
            int t = ((s | 0x0FD27671) ^ s & 0x4D) - (hash + s);
            for (int z = 0; z < 4; z++) {
                // The first branch changes only s, and the test depends only on t and seed. Once
                // that branch is taken, it therefore repeats on every remaining pass.
                if (((t | seed) ^ t & 0x29B) > 21) {
                    // t - t cancels, so s becomes seed - t.
                    s = t - t - (t - seed);
                } else {
                    t = Integer.rotateRight(s, s & 0x1f);
                }
            }
            // The old s cancels, leaving s = v - seed - t, which ties s to the current byte.
            s -= seed + s + (t - v);
            hash = s - v - (t + v) - ((v | 0x0FD27671) ^ 0x40);
            // The cast keeps the low eight bits of rotl(constant, 29) ^ s ^ hash.
            out[i] = (byte) (Integer.rotateLeft(265451121, 29) ^ s ^ hash);
        }
        return out;
    }

    /**
     * Runs one round per array position, for at most 32 positions. It returns carry in the low 32
     * bits and rotl(carry, 15) ^ s ^ hash in the high 32; a null or empty array returns the packed
     * initial state.
     */
    public long foldLongArray(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int carry = 265451404;
        int hash = bitCount ^ 0x0FD2778C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = hash ^ ((carry | s) ^ carry & 0xB0);
            int u = carry - Integer.rotateRight(carry, t & 0x1f);
            int w = u ^ u - u;
            // w equals u because u - u is 0, so this sets carry to w * s - t.
            carry = w - (w + t - w * s);
            hash = t - (s + carry) * 159;
            for (int z = 0; z < 3; z++) {
                s -= carry * carry;
            }
            for (int z = 0; z < 3; z++) {
                if ((seed ^ hash) <= 2) {
                    s -= (hash | s) ^ hash & 0xE4;
                } else {
                    carry ^= hash >>> (carry & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(carry, 15) ^ s ^ hash) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Five-bucket tally of the first 64 characters, read last to first. Each character adds 1 to 4
     * to bucket ((rotl(carry, 19) ^ s ^ hash) & Integer.MAX_VALUE) % 5.
     */
    public int[] countBuckets(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451062;
        int hash = reverse ^ 0x0FD27636;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            hash ^= s - c;
            s = s + (carry + seed) ^ (carry + c) * 283;
            int rounds = 3;
            // Subtraction binds tighter than &, so the low two bits of carry - hash pick the
            // update; a value of 3 goes to default.
            switch (carry - hash & 3) {
                case 0 -> carry ^= s + s;
                case 1 -> s = (hash >> (carry & 0x1f)) - seed * carry;
                case 2 -> hash -= (carry + s) * 829 ^ s - carry;
                default -> carry += s + s ^ Integer.rotateRight(hash, carry & 0x1f);
            }
            do {
                // t is carry XORed with carry rotated by the character's low five bits. For a
                // space (code 32) the rotation is 0, so t becomes 0.
                int t = carry ^ Integer.rotateRight(carry, c & 0x1f);
                carry = t - ((seed ^ t) - (Integer.highestOneBit(t) ^ s));
            } while (--rounds > 0);
            out[((Integer.rotateLeft(carry, 19) ^ s ^ hash) & Integer.MAX_VALUE) % 5] += (hash & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one int from the first 64 characters, read last to first, starting from salt ^ seed.
     */
    public int hashStringAlt(String input, int salt) {
        int s = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265450987;
        int hash = reverseBytes ^ 0x0FD275EB;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(carry, hash & 0x1f);
            // rotated ^ rotated is 0, so t = carry - (c + rotated) * 873.
            int t = carry - ((c + rotated) * 873 ^ (rotated ^ rotated));
            hash = rotated - seed * rotated;
            carry = t ^ t + s;
            // s cancels against itself, leaving s = carry ^ ((s + carry) * 649), using the s from
            // before this line.
            s ^= s ^ carry ^ (s + carry) * 649;
            if ((Integer.bitCount(carry) ^ s) > carry) {
                hash += s & 0x27D ^ (s | carry);
                s = seed ^ carry;
            } else {
                carry += hash + s;
            }
        }
        return Integer.rotateLeft(carry, 1) + hash ^ s;
    }

    /**
     * Folds up to 16 rows of up to 16 entries each into a packed long. Null rows are skipped
     * without touching the state, and entries past column 15 are ignored.
     */
    public long hashMatrix(int[][] rows) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451161;
        int hash = reverseBytes ^ 0x0FD27699;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = rows[i][j];
                s -= (hash + s) * 825;
                hash += hash - seed + (carry ^ hash);
                // An entry enters carry only through its low five bits, which set how far s is
                // shifted; it enters directly again when hash is reassigned below.
                carry ^= s * seed + (s >>> (v & 0x1f));
                if (s + seed >= hash) {
                    hash = (s >>> (s & 0x1f)) + (carry - v);
                } else {
                    s ^= (s >>> (hash & 0x1f)) - Integer.rotateLeft(hash, seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(carry, 2) ^ s ^ hash) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Every output is its input times a factor from 1 to 128, divided by |u| + 1, so signs are
     * kept as in mixDoubles.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        Integer.bitCount(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            // Nothing inside the loop reassigns s. t, hash and u, and with them the factor, are
            // therefore the same for every element and depend only on seed.
            int t = seed * s;
            int shift = s & 0x1f;
            int hash = t + Integer.rotateRight(s, shift);
            int u = (Integer.highestOneBit(1) ^ hash) + seed * s;
            for (int z = 0; z < 4; z++) {
                hash = (u | u) ^ u & 0x38B ^ Integer.rotateLeft(s, shift);
            }
            out[i] = input[i] * (((Integer.rotateLeft(hash, 10) - u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Ten-bucket tally of the first 64 characters in their original order. Each character adds 1
     * to 4 to one bucket.
     */
    public int[] countBucketsTen(String input) {
        int s = seed;
        int hash = 0x0FD27782 ^ Integer.bitCount(s);
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int z = 2;
            while (z-- > 0) {
                // When hash's low five bits are zero the shift is 0 and hash doubles: for example,
                // 64 becomes 128 on the first pass and 256 on the second.
                hash += hash >>> (hash & 0x1f);
            }
            int t = Integer.rotateLeft(hash, c & 0x1f) + (s >> (s & 0x1f)) + (seed ^ s);
            if (Integer.rotateRight(hash, t & 0x1f) > 17) {
                // s ^ s cancels, so s takes the current hash before hash is pushed forward.
                s ^= s ^ hash;
                hash += (s + s) * 647;
            } else {
                // hash ^ hash is 0, so this subtracts rotl(t, seed & 0x1f) from t.
                t -= hash ^ hash ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            s -= Integer.rotateLeft(hash, t & 0x1f);
            out[((Integer.rotateLeft(t, 31) - hash ^ s) & Integer.MAX_VALUE) % 10] += (hash & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 16 rows, each read right to left, into a long whose low 32 bits are always the
     * same constant. Only the high word, (rotl(constant, 16) - hash) ^ s, varies with seed and the
     * entries.
     */
    public long foldMatrix(int[][] rows) {
        int s = seed;
        int hash = Integer.bitCount(s) ^ 0x0FD2782D;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = rows[i][m - 1 - j];
                int t = s - (s + v) * 149;
                int z = 2;
                while (z-- > 0) {
                    // The body sees z = 1 and then z = 0. The signed test compares hash, rotated
                    // by its own low five bits, with that z.
                    if (Integer.rotateLeft(hash, hash & 0x1f) > z) {
                        t += (hash + 265451565) * 267 - (hash >> 13);
                    } else {
                        hash = hash * hash ^ hash - t;
                    }
                }
                for (int k = 0; k < 2; k++) {
                    if (Integer.rotateLeft(265451565, k & 0x1f) == t) {
                        t -= seed ^ t;
                    } else {
                        t = Integer.rotateRight(265451565, 13) + (t >> (hash & 0x1f));
                    }
                }
                // The entry enters as hash += 32403 - v * hash. For example, v = 0 adds 32403, and
                // v = 1 sets hash to exactly 32403.
                hash += 32403 - v * hash;
                int u = t ^ (0x0FD2782D ^ hash);
                s = u ^ (Integer.bitCount(u) ^ 0x0FD2782D);
            }
        }
        return (long) (Integer.rotateLeft(265451565, 16) - hash ^ s) << 32 ^ 265451565 & 0xFFFFFFFFL;
    }

    /**
     * Returns the last position, among the first 32, at which the running mix (rotl(carry, 21) +
     * hash) ^ s equals key, or -1 if there is none or the array is null or empty. The elements
     * themselves are never compared with key.
     */
    public int findIndex(int[] values, int key) {
        int s = seed ^ key;
        int bitCount = Integer.bitCount(s);
        int carry = 265451649;
        int hash = bitCount ^ 0x0FD27881;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = v & 31;
            hash ^= Integer.rotateLeft(s, z) + Integer.rotateRight(s, z);
            int shift = hash & 0x1f;
            int t = s - (hash >>> shift) + hash - Integer.rotateRight(hash, seed & 0x1f);
            int u = t + ((Integer.reverse(carry) ^ t) - (hash << shift));
            carry -= Integer.reverseBytes(seed) ^ u ^ hash + seed;
            s = u - v * u;
            // Each hit overwrites match, so the highest matching position wins.
            if ((Integer.rotateLeft(carry, 21) + hash ^ s) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Same scheme as hashMatrix, but each row is read right to left. Null rows are skipped and
     * leave the state unchanged.
     */
    public long hashNested(int[][] matrix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451228;
        int hash = reverse ^ 0x0FD276DC;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int k = m - 1 - j;
                int v = matrix[i][k];
                for (int z = 0; z < 4; z++) {
                    carry ^= (hash | hash) ^ hash & 0x2AD;
                }
                int t;
                // The entry is compared as a signed int. In the else branch it only sets how far
                // carry is shifted.
                if ((Integer.lowestOneBit(s) ^ hash) > v) {
                    t = s - (Integer.rotateLeft(carry, carry & 0x1f) + Integer.rotateRight(hash, hash & 0x1f));
                    hash += t - seed;
                } else {
                    t = s - ((Integer.bitCount(carry) ^ carry) + (carry >>> (v & 0x1f)));
                }
                // Reads as carry ^= t - hash - ((carry | v) ^ (carry & 0x270)), so the entry is
                // folded back into carry.
                carry ^= t - hash - ((carry | v) ^ carry & 0x270);
                s = t - ((v | carry) ^ carry & 0x8D) - (Integer.lowestOneBit(seed) ^ carry);
            }
        }
        return (long) (Integer.rotateLeft(carry, 21) - hash ^ s) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Reads up to 32 longs from the last back to the first, folds each to an int, and returns the
     * packed state.
     */
    public long mixLongs(long[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451718;
        int hash = reverse ^ 0x0FD278C6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Folds a long by XORing its halves: 0x0000000100000002L gives 3, and so does
            // 0x0000000200000001L, so swapping the halves gives the same k.
            int k = (int) (v ^ (v >>> 32));
            int t = s + ((s | k) ^ s & 0x328 ^ hash * hash) + (hash - hash);
            carry -= t * carry;
            // Subtraction binds before &. The low two bits of t - k select the update, with 2 and
            // 3 both going to default.
            switch (t - k & 3) {
                case 0 -> hash ^= carry * hash ^ (carry + t) * 793;
                case 1 -> hash ^= Integer.rotateLeft(t, t & 0x1f);
                default -> t -= t >>> (t & 0x1f) ^ (hash ^ t);
            }
            for (int z = 0; z < 3; z++) {
                int u = hash | carry;
                // & binds before ^, so the test compares (hash & 0x1E4) ^ (hash | carry) with
                // carry as signed ints.
                if ((hash & 0x1E4 ^ u) <= carry) {
                    hash ^= (carry + hash) * 43 ^ (seed ^ t);
                } else {
                    carry = (u ^ hash & 0x290) - Integer.rotateLeft(carry, seed & 0x1f);
                }
            }
            int w = Integer.rotateLeft(t, t & 0x1f) ^ hash + carry;
            s = w + (hash * w ^ (Integer.bitCount(hash) ^ hash));
        }
        return (long) (Integer.rotateLeft(carry, 31) + hash ^ s) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows a character
     * when bit 1 of (rotl(constant, 4) + hash) ^ s is zero.
     */
    public List<String> chunkText(String input) {
        int s = seed;
        int hash = Integer.reverse(s) ^ 0x0FD277F4;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // & binds before ^, so the selector is ((s | c) ^ (s & 0x64)) & 3, and each of the
            // four values has its own case.
            switch (((s | c) ^ s & 0x64) & 3) {
                case 0 -> s ^= ((0x0FD277F4 | c) ^ 0xF4) - hash * 265451508;
                case 1 -> hash ^= (265451508 << (hash & 0x1f)) - (seed ^ s);
                case 2 -> s -= (hash >>> 20) - (Integer.highestOneBit(c) ^ hash);
                case 3 -> hash = (265451508 << (hash & 0x1f)) - (s + c);
                default -> hash ^= Integer.rotateLeft(hash, c & 0x1f) + (hash - c);
            }
            hash = (hash + s) * 919 + (Integer.reverseBytes(seed) ^ s ^ 265451508 - c);
            s -= Integer.rotateLeft(265451508, hash & 0x1f);
            int z = 2;
            while (z-- > 0) {
                s = s - (seed + hash) ^ (Integer.lowestOneBit(265451508) ^ hash) + (hash + hash) * 757;
            }
            buf.append(c);
            if (((Integer.rotateLeft(265451508, 4) + hash ^ s) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns one int from the first 64 characters in their original order, starting from salt ^
     * seed.
     */
    public int hashText(String input, int salt) {
        int s = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451518;
        int hash = reverseBytes ^ 0x0FD277FE;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = s - carry * s;
            int u = carry - (carry + hash + hash * t);
            // u ^ u is 0, so hash ^= (seed + hash) * 461.
            hash ^= (u ^ u) + (seed + hash) * 461;
            s = t + ((c + hash) * 277 ^ ((hash | hash) ^ hash & 0x22));
            for (int z = 0; z < 2; z++) {
                int w = s + (u + u);
                s = w ^ (Integer.bitCount(z) ^ w);
            }
            // The two shifts use the same seed-derived distance. When seed's low five bits are 0
            // they cancel, and carry equals u.
            carry = u + ((s << (seed & 0x1f)) - (s >>> (seed & 0x1f)));
        }
        return Integer.rotateLeft(carry, 13) - hash ^ s;
    }

    /**
     * Returns the greatest common divisor of |a| + (x & 255) + 1 and |b| + (y & 255) + 1, XORed
     * with x ^ (rotl(y, 12) + u). Both operands are at least 1, so the Euclid loop never divides
     * by zero.
     */
    public long combinePair(int a, int b) {
        int c = a ^ b ^ seed;
        int reverse = Integer.reverse(c);
        int hash = reverse ^ 0x0FD278E3;
        int carry = reverse ^ Integer.rotateRight(265451747, seed & 0x1f);
        // Addition binds before XOR, so t = carry ^ (c + a + hash * carry).
        int t = carry ^ c + a + hash * carry;
        int u = hash * c;
        int w = t | a;
        int x = c - ((t & 0x3BC ^ w) - Integer.rotateRight(t, u & 0x1f));
        int z = 1;
        while (z-- > 0) {
            int step = u + (seed * t - (t & 0x21F ^ w));
            u = step - (x + step) * 621;
        }
        for (int k = 0; k < 3; k++) {
            // u * 1 always equals u, so pass k = 1 always takes the first branch. Passes 0 and 2
            // take it only when u is 0.
            if (u * k == u) {
                u -= (Integer.highestOneBit(seed) ^ t) - ((seed | x) ^ x & 9);
            } else {
                t += u >>> (seed & 0x1f);
            }
        }
        int y = (x + x) * 443;
        // Negating after widening to long keeps Integer.MIN_VALUE positive as 2147483648, and the
        // + 1 keeps the operand at least 1 even for a = 0.
        long A = (a < 0 ? -(long) a : (long) a) + (x & 255) + 1;
        long B = (b < 0 ? -(long) b : (long) b) + (y & 255) + 1;
        // These are Euclid's steps: from A = 12, B = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving the gcd 6 in A.
        while (B != 0) {
            long r = A % B;
            A = B;
            B = r;
        }
        return A ^ (x ^ Integer.rotateLeft(y, 12) + u);
    }

    /**
     * Mixes one int with seed into an int through fixed arithmetic; its single branch is chosen by
     * seed alone.
     */
    public int scrambleInt(int value) {
        int s = seed ^ value;
        int hash = Integer.bitCount(s) ^ 0x0FD27702;
        // Arithmetic right shift of the positive constant by value's low five bits: value 0 or 32
        // keeps it whole, and value 31 reduces it to 0.
        int carry = 265451266 >> (value & 31);
        // s - s is 0, so hash1 = hash + carry.
        int hash1 = hash - (s - s - carry);
        int t = seed;
        int hash2 = s + (((s | t) ^ s & 0x1C0) + carry);
        // hash2 cancels out here, so hash3 is -hash1.
        int hash3 = hash2 - (hash1 + hash2);
        int mixed;
        // The test depends only on seed. With the default 478500 the difference is 264972766, so
        // the first branch runs; a seed within 10 below the constant or above it, or one whose
        // subtraction overflows, selects the second.
        if (265451266 - t >= 10) {
            int hash4 = Integer.rotateRight(hash1, hash1 & 31) - ((value | hash3) ^ hash3 & 0x316);
            mixed = hash4 + ((Integer.reverse(seed) ^ hash1) + (hash3 + hash4) * 349);
        } else {
            mixed = 265451266 + (((hash3 | hash1) ^ hash1 & 0x361) - (hash1 - value));
        }
        int x = (seed | mixed) ^ mixed & 0x36A ^ mixed;
        int i = 3;
        // Three passes with i = 2, 1, 0, each adding ((hash1 + i) * 731) ^ (reverseBytes(i) ^ x)
        // to hash1.
        while (i-- > 0) {
            hash1 += (hash1 + i) * 731 ^ (Integer.reverseBytes(i) ^ x);
        }
        int total = seed + hash1;
        return Integer.rotateLeft(x, 9) ^ total ^ hash1;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A cut follows a character
     * when the low two bits of (rotl(carry, 21) + hash) ^ s are zero.
     */
    public List<String> splitTokens(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451017;
        int hash = reverse ^ 0x0FD27609;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // hash keeps its initial value throughout this loop, and the two sides differ only in
            // their lowest bit. The same branch therefore runs for every character: the first when
            // seed's top bit is set (a negative seed), and the else branch for the default 478500.
            if ((0x0FD27608 ^ reverse) > hash) {
                carry += Integer.reverseBytes(seed) ^ carry;
            } else {
                s -= hash + s;
            }
            int[] step = new int[3];
            int tAdd = s + ((carry + hash) * 761 ^ (hash ^ c)) ^ hash * seed;
            carry = tAdd ^ hash;
            s = tAdd ^ ((tAdd | seed) ^ tAdd & 0x72) - (carry + hash);
            step[0] = s >>> (s & 0x1f);
            step[1] = (seed + hash) * 721;
            step[2] = (carry | s) ^ carry & 0x1B8;

            for (int z = 0; z < 3; z++) {
                // Each pass subtracts (step[z] + s) ^ (reverse(carry) ^ hash) from s, using the s
                // left by the previous pass.
                s -= step[z] + s ^ (Integer.reverse(carry) ^ hash);
            }

            buf.append(c);
            if (((Integer.rotateLeft(carry, 21) + hash ^ s) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Passes value through a new IntMixer's mixInt, then mixes that result with seed through fixed
     * arithmetic into one int.
     */
    public int mixTwo(int value) {
        int[] step = new int[3];
        int mixed = new IntMixer().mixInt(value);
        int s = seed ^ mixed;
        int carry = Integer.reverseBytes(s) ^ 0x0FD27935;
        int hash = s + (carry - seed - (0x0FD27935 ^ s));
        step[0] = Integer.rotateRight(265451829, 21);
        step[1] = hash >> 21;
        step[2] = (0x0FD27935 | hash) ^ 0x35;
        for (int i = 0; i < 3; i++) {
            hash ^= 265451829 - step[i] + Integer.rotateLeft(carry, carry & 31);
        }
        int t = 265451829 + (265451829 * hash - (Integer.highestOneBit(mixed) ^ hash));
        int u = t - (t - seed + (carry ^ mixed));
        // This is a signed comparison with a wrapping product. The first branch sets carry to
        // -mixed and rebuilds u from hash.
        if ((seed + hash) * 349 > hash) {
            carry -= mixed + carry;
            u = (hash + hash) * 271;
        } else {
            // carry ^ carry is 0, so hash becomes hash - hash * hash.
            hash -= hash * hash + (carry ^ carry);
        }
        int w = carry - (Integer.rotateRight(u, u & 31) - (seed + carry) * 919);
        int x = Integer.rotateRight(w, w & 31) ^ w * hash;
        return hash ^ Integer.rotateLeft(u, 28) - x;
    }

    /**
     * Yields min(64, max(0, step)) longs whose low 32 bits are all the same constant, so only the
     * high word varies.
     */
    public List<Long> generateLongsAlt(int step) {
        int s = seed ^ step;
        int hash = Integer.reverse(s) ^ 0x0FD277CC;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, step));
        for (int i = 0; i < target; i++) {
            int t = s ^ ((0x0FD277CC | i) ^ 0x208);
            int u = hash - hash;
            int w = Integer.bitCount(u) ^ t;
            // u is hash - hash, which is 0, so w equals t and hash is set to t.
            hash = u * seed ^ w;
            int x = t - (265451468 - t ^ Integer.rotateLeft(t, 12));
            s = x + (x * 265451468 ^ hash - i);
            Integer.highestOneBit(seed);
            int z = 0;
            while (z < 2) {
                z++;
                s = -1430304112;
            }
            out.add((long) (Integer.rotateLeft(265451468, 13) ^ s ^ hash) << 32 ^ 265451468 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Uses the same length rule as generateLongs. Each element packs (rotl(carry, 13) + hash) ^ s
     * over carry.
     */
    public List<Long> generateLongsB(int step) {
        int s = seed ^ step;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451141;
        int hash = reverseBytes ^ 0x0FD27685;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, step));
        for (int i = 0; i < target; i++) {
            int t = carry ^ ((carry | i) ^ carry & 0x1D) + (s - s);
            for (int z = 0; z < 3; z++) {
                s ^= Integer.reverse(s) ^ hash;
                t += ((t | hash) ^ t & 0x309) - (Integer.highestOneBit(z) ^ hash);
            }
            int u = (s + hash) * 605;
            int rounds = 4;
            while (rounds-- > 0) {
                // The else branch reassigns hash from u, which it leaves unchanged, so the next
                // pass re-tests with the new hash. The first branch changes only u.
                if ((hash + hash) * 955 == u) {
                    u ^= u - i ^ (Integer.lowestOneBit(t) ^ u);
                } else {
                    hash = (seed + u) * 375;
                }
            }
            s = u - ((t + u) * 317 + (t ^ i));
            Integer.reverseBytes(seed);
            // carry is hash shifted left by s's low five bits, so that many low bits of carry, and
            // of each element's low word, are zero.
            carry = hash << (s & 0x1f);
            out.add((long) (Integer.rotateLeft(carry, 13) + hash ^ s) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Three-bucket tally of the first 64 characters, read last to first. Each character adds 1 to
     * 4 to one bucket.
     */
    public int[] countBucketsThree(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int carry = 265451768;
        int hash = bitCount ^ 0x0FD278F8;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int shift = carry & 0x1f;
            int t = hash ^ (hash + hash ^ Integer.rotateLeft(s, shift));
            int z = 4;
            do {
                if ((s + t) * 183 < 26) {
                    t = (s + c) * 7 + (t - s);
                } else {
                    t += (t ^ carry) + Integer.rotateLeft(t, shift);
                }
            } while (--z > 0);
            // The character scales t into carry, so a NUL character (c = 0) adds nothing here.
            carry += t * c;
            int u = t ^ c + carry - (Integer.reverseBytes(s) ^ carry);
            hash = u - (s - carry - (Integer.reverseBytes(carry) ^ u));
            s += seed ^ hash ^ carry + seed;
            out[((Integer.rotateLeft(carry, 7) ^ s ^ hash) & Integer.MAX_VALUE) % 3] += (hash & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into a packed long, reducing each first to an int by XORing
     * its halves.
     */
    public long foldLongsSimple(long[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int carry = 265451676;
        int hash = bitCount ^ 0x0FD2789C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int k = (int) (v ^ (v >>> 32));
            int z = 4;
            while (z-- > 0) {
                // carry + s does not change in this loop, so all four passes take the same branch:
                // the first unless the sum is exactly 22.
                if (carry + s != 22) {
                    hash = (hash + s) * 725;
                } else {
                    hash -= (s + z) * 187 ^ carry * hash;
                }
            }
            int t = hash ^ carry * carry;
            int u;
            if (t << (seed & 0x1f) > carry) {
                int w = carry ^ ((carry | s) ^ carry & 0x293);
                u = (t & 0x24 ^ (t | s)) - (w - w) ^ w;
            } else {
                u = carry - (t - seed + (carry - k));
            }
            // The folded element k enters hash here and, through hash, the new carry.
            hash = Integer.reverseBytes(seed) ^ u ^ ((k | u) ^ u & 0x43);
            carry = u ^ (Integer.reverse(s) ^ hash);
        }
        return (long) (Integer.rotateLeft(carry, 25) - hash ^ s) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map with at most one entry per input entry. Each key becomes
     * prefix + key + a hex suffix from the running mix, and each value its String.valueOf form, so
     * null keys and values become "null". The state carries across entries, so each suffix depends
     * on every earlier key in the input's iteration order, and when two new keys coincide the
     * later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451853;
        int hash = reverseBytes ^ 0x0FD2794D;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int shift = carry & 0x1f;
            if (Integer.rotateLeft(s, shift) >= hash) {
                carry -= Integer.rotateLeft(carry, shift);
                hash = Integer.rotateRight(hash, seed & 0x1f);
            } else {
                s = carry >> (hash & 0x1f);
            }
            hash ^= code * s - (hash >>> (seed & 0x1f));
            s += carry - s + (Integer.highestOneBit(s) ^ carry);
            carry += (s << (s & 0x1f)) + (s + carry);
            // The low two bits of hash, with its highest set bit cleared, select the update; a
            // value of 3 goes to default.
            switch ((Integer.highestOneBit(hash) ^ hash) & 3) {
                case 0 -> hash += s;
                case 1 -> hash ^= carry + hash - (s >> (hash & 0x1f));
                case 2 -> s += s + carry;
                default -> hash -= carry ^ carry;
            }
            // Integer.toHexString treats the int as unsigned and drops leading zeros, giving 1 to
            // 8 lowercase digits: -1 gives "ffffffff" and 255 gives "ff".
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(carry, 28) + hash ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same length whose
     * characters all lie between ' ' (32) and '_' (95). Output position i derives from input
     * position n - 1 - i and from everything read before it.
     */
    public String encodeString(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451522;
        int hash = reverse ^ 0x0FD27802;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = s + ((s + carry) * 117 ^ carry >> (s & 0x1f));
            carry -= hash << (carry & 0x1f);
            int u = hash - Integer.rotateLeft(carry, carry & 0x1f);
            s = t ^ ((seed | carry) ^ carry & 0xE6) - (u + c) * 989;
            int shift = u & 0x1f;
            if (Integer.rotateLeft(s, shift) >= carry) {
                carry += seed * u - (c ^ s);
                u -= Integer.rotateRight(u, shift) + (seed ^ u);
            } else {
                s ^= Integer.rotateRight(carry, shift) ^ (s ^ u);
            }
            hash = (u >> (u & 0x1f)) - (Integer.bitCount(s) ^ s);
            // Six bits of the mix plus 32 give the character: 0 maps to a space and 63 to '_'.
            char out = (char) (((Integer.rotateLeft(carry, 18) + hash ^ s) & 63) + 32);
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Produces running totals as foldLongs does, but subtracts each packed long. out[0] is the
     * negated first packed value, and each later entry subtracts one more, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451129;
        int hash = reverseBytes ^ 0x0FD27679;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = hash & 31;
            // hash rotated right by its own low five bits, reduced to two bits, picks the update;
            // a value of 3 goes to default, which triples s.
            switch (Integer.rotateRight(hash, m) & 3) {
                case 0 -> hash = s >> m;
                case 1 -> s -= s << (seed & 0x1f);
                case 2 -> {
                    int sum = s + hash;
                    carry -= sum ^ sum * 769;
                }
                default -> s += s + s;
            }
            int k = 1;
            // k starts at 1, so the body runs once, with k equal to 0.
            while (k-- > 0) {
                s += s - carry;
                hash -= s + k ^ (hash ^ s);
            }
            int t = s + ((s | hash) ^ s & 0x1F7);
            int u = hash + (t + seed + (seed + t) * 51);
            // & binds before ^, so s = t - ((v | t) ^ (t & 0x177)); this is where the array
            // element enters.
            s = t - ((v | t) ^ t & 0x177);
            hash = u + u * s;
            acc -= (long) (Integer.rotateLeft(carry, 23) ^ s ^ hash) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces returned as an array. A cut
     * follows a character when bit 2 of the mix is zero; no character value is treated specially.
     */
    public String[] splitLines(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451648;
        int hash = reverseBytes ^ 0x0FD27880;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t;
            // The first branch runs unless hash ^ seed equals the character's code, and only that
            // branch also changes s.
            if ((hash ^ seed) != c) {
                t = hash ^ (Integer.rotateLeft(hash, carry & 0x1f) ^ ((carry | hash) ^ carry & 0x1D));
                s ^= Integer.highestOneBit(carry) ^ carry;
            } else {
                t = hash - seed + (carry + s);
            }
            s ^= (t >> (t & 0x1f)) + (Integer.reverseBytes(c) ^ s);
            int u = t ^ s + t;
            hash = u ^ seed + u;
            for (int z = 0; z < 3; z++) {
                if (((hash | carry) ^ hash & 0x208) > 23) {
                    // s - s is 0, so s is reset to hash - seed; otherwise carry takes in hash
                    // rotated by the pass number.
                    s = s - s + (hash - seed);
                } else {
                    carry ^= Integer.rotateLeft(hash, z & 0x1f);
                }
            }
            buf.append(c);
            int code = (Integer.rotateLeft(carry, 21) - hash ^ s);
            if (((code & 4) == 0)) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 12, in the order the buckets are first hit.
     * Each list holds v ^ hash in input order, not the values themselves.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451260;
        int hash = reverse ^ 0x0FD276FC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = hash ^ (hash >>> (carry & 0x1f)) - ((hash | s) ^ hash & 0xD3);
            int z = v & 31;
            int u = t - ((t >> z) + ((carry | v) ^ carry & 0x59));
            int w = carry - (s ^ seed);
            // w cancels, so carry becomes -u.
            carry = w - (w + u);
            // The signed test compares u, shifted left by s's low five bits, with u itself; a
            // shift of 0 makes them equal and takes the first branch.
            if (u << (s & 0x1f) <= u) {
                int x = u + (seed ^ carry);
                hash = (x << z) + (Integer.reverse(x) ^ carry);
            } else {
                hash = carry ^ s ^ u << (carry & 0x1f);
            }
            int k = 4;
            while (k-- > 0) {
                if (s - k != carry) {
                    s ^= carry * carry;
                } else {
                    hash ^= Integer.rotateRight(carry, k & 0x1f);
                }
            }
            s += (seed + s) * 967 + (s + v) * 379;
            // Clearing the sign bit keeps the key non-negative, and % 13 maps it to 0..12.
            int idx = ((Integer.rotateLeft(carry, 22) - hash ^ s) & Integer.MAX_VALUE) % 13;
            List<Integer> list = out.get(idx);
            // A list is created the first time a bucket is hit; the LinkedHashMap keeps buckets in
            // that first-hit order.
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(v ^ hash);
        }
        return out;
    }

    /**
     * Returns the gcd of |a| + (t & 255) + 1 and |b| + (w & 255) + 1, XORed with (rotl(w, 21) -
     * hash) ^ t; the operands are built as in combinePair.
     */
    public long combineLongs(int a, int b) {
        int c = a ^ b ^ seed;
        int hash = Integer.reverseBytes(c) ^ 0x0FD277A8;
        int k = Integer.reverse(a) ^ 0x0FD277A8;
        int carry = Integer.rotateRight(c, c & 0x1f) ^ k ^ 0x0FD277A8;
        int t = carry - seed - (hash + seed) * 631 - ((Integer.reverseBytes(seed) ^ carry) - (carry ^ a));
        for (int i = 0; i < 3; i++) {
            hash = (hash + hash) * 469 - (t - hash);
            carry ^= hash * carry ^ (Integer.bitCount(hash) ^ t);
        }
        // carry ^ carry is 0, so u = carry + (carry ^ seed).
        int u = carry + (carry ^ carry ^ (carry ^ seed));
        // A square is 0 or 1 modulo 4, and wrapping preserves the low two bits, so an even t
        // selects case 0 and an odd t case 1.
        switch (t * t & 3) {
            case 0 -> hash += hash ^ seed ^ (u + a) * 41;
            case 1 -> hash = u ^ t;
            default -> u = (t + a) * 165;
        }
        int w = u + (((t | seed) ^ t & 0xE1) + (u << (hash & 0x1f)));
        long A = (a < 0 ? -(long) a : (long) a) + (t & 255) + 1;
        long B = (b < 0 ? -(long) b : (long) b) + (w & 255) + 1;
        while (B != 0) { long r = A % B; A = B; B = r; }
        return A ^ (Integer.rotateLeft(w, 21) - hash ^ t);
    }

    /**
     * Maps the first 64 characters, in order, to a string of equal length with every character
     * between ' ' and '_'. Each output character depends on all input characters before it through
     * the running state.
     */
    public String transformString(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451079;
        int hash = reverse ^ 0x0FD27647;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            hash ^= hash * carry + (Integer.bitCount(hash) ^ s);
            int t = s + ((carry << (c & 0x1f)) - (hash >> (seed & 0x1f)));
            Integer.reverse(hash);
            for (int z = 0; z < 2; z++) {
                hash += carry + hash ^ carry + t;
            }
            s = t + (carry >>> (carry & 0x1f) ^ (Integer.reverse(c) ^ hash));
            if ((Integer.bitCount(c) ^ s) > carry) {
                // hash - hash is 0, so hash becomes hash ^ (seed + s) ^ s.
                hash = hash ^ hash - hash + (seed + s) ^ s;
            } else {
                // Here too hash - hash is 0, so this XORs (seed + s) * 987 into carry.
                carry ^= hash - hash ^ (seed + s) * 987;
            }

            int mixed = Integer.rotateLeft(carry, 1) ^ s ^ hash;
            int idx = mixed & 63;
            char out = (char) (32 + idx);
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Folds up to 16 rows, each read right to left over its first 16 entries, into a packed long.
     * Null rows are skipped.
     */
    public long hashRows(int[][] rows) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451852;
        int hash = reverseBytes ^ 0x0FD2794C;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[m - 1 - j];
                hash -= Integer.rotateLeft(carry, hash & 31);
                int t = hash + carry;
                Integer.reverseBytes(hash);
                int z = 3;
                while (z-- > 0) {
                    s = t * 29;
                }
                // After the loop s holds t * 29, so s becomes t - (29 * t + carry), that is -28 *
                // t - carry with wrapping.
                s = t - (s + carry);
                // carry ^= (carry - v) + (hash with the bits of 0x2F4 cleared), so each entry
                // enters by subtraction.
                carry ^= carry - v + ((hash | hash) ^ hash & 0x2F4);
            }
        }
        return (long) (Integer.rotateLeft(carry, 24) + hash ^ s) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Re-keys the map much as prefixMapKeys does, but with a simpler mix. Each key becomes prefix
     * + key + a hex suffix, values pass through String.valueOf, and each suffix depends on all
     * earlier keys in iteration order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int s = seed;
        int hash = Integer.bitCount(s) ^ 0x0FD27614;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            for (int i = 0; i < 3; i++) {
                s ^= s - s + (hash ^ hash);
            }
            hash += s << (hash & 0x1f);
            int t = s ^ s << (seed & 0x1f);
            // s takes in the key's hashCode through (code + hash) * 607; this is the only place
            // the key enters the state.
            s = t - ((code + hash) * 607 - (t << (seed & 0x1f)));
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(265451028, 8) ^ s ^ hash);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into a TreeMap keyed 0 to 13, so buckets come back in ascending key
     * order. Each list holds v ^ hash in input order.
     */
    public Map<Integer, List<Integer>> groupIntoTree(int[] values) {
        int s = seed;
        int hash = 0x0FD27848 ^ Integer.bitCount(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // s is not reassigned in this method, so it equals seed throughout and t is the same
            // for every element.
            int t = (seed + s) * 977;
            int u = t + s * v;
            hash = (hash ^ t * v) - ((u | u) ^ u & 0x61);

            int z = 2;
            while (z-- > 0) {
                if (s + u == hash) {
                    hash += hash * s;
                } else {
                    u ^= seed * s;
                }
            }
            if ((u - u) < 0) {
                hash = s >>> (v & 31);
            } else {
                u -= (u ^ s) - (seed ^ u);
            }
            // Clearing the sign bit keeps the key non-negative, and % 14 maps it to 0..13.
            int idx = ((Integer.rotateLeft(u - (seed * u + (s + v)), 15) - hash ^ s) & Integer.MAX_VALUE) % 14;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(v ^ hash);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last back to the first, into a packed long, reducing
     * each first to an int by XORing its halves.
     */
    public long foldLongsMix(long[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451545;
        int hash = reverseBytes ^ 0x0FD27819;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int k = (int) (v ^ (v >>> 32));
            int t = hash ^ ((s | k) ^ s & 0x3E4);
            int u = s + (t ^ carry);
            hash = t ^ k;
            s = u ^ (t ^ seed ^ carry + u) ^ (Integer.lowestOneBit(seed) ^ hash);
            switch (carry - carry & 3) {
                case 0 -> s ^= s ^ carry ^ (k + hash) * 577;
                case 1 -> s -= carry * hash + (s + s) * 707;
                case 2 -> s ^= Integer.bitCount(carry) ^ carry;
                default -> carry -= carry + carry;
            }
            // Each pass rebuilds carry as (w - seed) ^ ((s + z) * 781) ^ w, so the pass number
            // enters directly.
            for (int z = 0; z < 4; z++) {
                int w = (carry + hash) * 803 - (carry << (hash & 0x1f));
                carry = w - seed ^ (s + z) * 781 ^ w;
            }
        }
        return (long) (Integer.rotateLeft(carry, 1) - hash ^ s) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /**
     * Returns the gcd of |a| + (c & 255) + 1 and |b| + (u & 255) + 1, XORed with c ^ (rotl(u, 2) +
     * w); the operands are built as in combinePair.
     */
    public long combineLongsAlt(int a, int b) {
        int c = a ^ b ^ seed;
        int hash = Integer.reverseBytes(c) ^ 0x0FD27795;
        int z = 2;
        while (z-- > 0) {
            // hash + hash equals hash only when hash is 0. The else branch changes only c, so a
            // nonzero hash takes it on both passes and adds seed + hash to c twice.
            if (hash + hash == hash) {
                hash = (c + c) * 421 - (Integer.reverse(265451413) ^ c);
            } else {
                c += seed + hash;
            }
        }
        // hash - hash is 0, so t is the constant 0x0FD27795, and u rotates c right by that
        // constant's low five bits, 21.
        int t = hash - hash ^ 0x0FD27795;
        int u = t ^ Integer.rotateRight(c, t & 0x1f);
        int w = seed * c;
        long A = (a < 0 ? -(long) a : (long) a) + (c & 255) + 1;
        long B = (b < 0 ? -(long) b : (long) b) + (u & 255) + 1;
        while (B != 0) { long r = A % B; A = B; B = r; }
        return A ^ (c ^ Integer.rotateLeft(u, 2) + w);
    }

    /**
     * Builds up to 32 mixed ints, then insertion-sorts them. The output holds the mixed values,
     * not the inputs, ordered by signed value and the descending flag.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int carry = 265451221;
        int hash = reverse ^ 0x0FD276D5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each input enters only through its highest set bit, so 5 and 6 (both 4) contribute
            // alike, and every negative value gives Integer.MIN_VALUE.
            int t = (carry + s) * 47 - (Integer.highestOneBit(values[i]) ^ s);
            s -= (s >> (s & 0x1f)) - (s >>> (seed & 0x1f));
            int z = 4;
            while (z-- > 0) {
                hash ^= (s >> (s & 0x1f)) - (Integer.bitCount(seed) ^ hash);
                t += (seed | t) ^ t & 0x3DC;
            }
            carry = t ^ (s ^ hash);
            out[i] = Integer.rotateLeft(carry, 13) ^ s ^ hash;
        }
        // Insertion sort: each value moves larger ones (smaller when descending) one slot right
        // until its place is found, and equal values keep their order. For example, [3, 1, 2]
        // ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int keyv = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < keyv : out[j] > keyv)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyv;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces returned as an array. A cut
     * follows a character when bits 1 and 2 of rotl(carry, 17) ^ s ^ hash are both zero.
     */
    public String[] splitWords(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int carry = 265451247;
        int hash = reverseBytes ^ 0x0FD276EF;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int m = c & 31;
            switch (Integer.rotateLeft(carry, m) & 3) {
                case 0 -> s -= carry + c + ((s | carry) ^ s & 0x1C3);
                case 1 -> s ^= seed * s + (s + hash) * 87;
                case 2 -> s ^= seed;
                case 3 -> hash += carry * c;
                default -> carry += (seed + s) * 511 + (hash >>> (s & 0x1f));
            }
            int t = carry - (((hash | seed) ^ hash & 0x38F) - (seed + hash) * 983);
            int u = t + (Integer.highestOneBit(c) ^ hash ^ Integer.rotateRight(s, t & 0x1f));
            hash = (hash >>> m) + u * s;
            // carry becomes u + s - 1, which chains this character's result into the next
            // selector.
            carry = u + (s - 1);
            s += Integer.rotateLeft(hash, m) ^ (Integer.reverse(seed) ^ s);

            buf.append(c);
            int code = (Integer.rotateLeft(carry, 17) ^ s ^ hash);
            if (((code & 6) == 0)) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed into an int through a fixed sequence of rounds.
     */
    public int mixTail(int v) {
        int s = seed ^ v;
        int bitCount = Integer.bitCount(s);
        int carry = 265451781;
        int hash = bitCount ^ 0x0FD27905;
        int t = (s + s) * 11 ^ (Integer.bitCount(seed) ^ hash);
        int rounds = 1;
        // rounds starts at 1, so the body runs once with rounds equal to 0, and rotating hash by 0
        // leaves it unchanged.
        while (rounds-- > 0) {
            carry ^= hash * t;
            hash = carry - hash ^ Integer.rotateLeft(hash, rounds & 0x1f);
        }
        // hash ^ hash is 0, so u = hash ^ (hash >> (v & 0x1f)); when v's low five bits are zero, u
        // is 0.
        int u = hash ^ (hash ^ hash) + (hash >> (v & 0x1f));
        int w = t + (carry - t ^ t - seed);
        rounds = 3;
        do {
            carry -= Integer.rotateLeft(u, carry & 0x1f);
            w += ((w | carry) ^ w & 0x158) - (w - u);
        } while (--rounds > 0);
        return w ^ Integer.rotateLeft(carry, 31) + u;
    }
}
