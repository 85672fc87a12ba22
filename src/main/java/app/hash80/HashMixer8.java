/*
 * Deterministic integer mixers that turn strings, arrays, matrices, maps and single ints into
 * counts, buckets, chunks, sorted values, scaled doubles or packed longs. Each public method keeps
 * a few int registers of its own, starts them from the seed field and fixed constants, and runs a
 * round of wrapping arithmetic, shifts, rotations and xors per input element. Each output is
 * derived from a rotate-and-combine of those registers. Most inputs are capped (32 array elements,
 * 64 characters, 16 by 16 matrix cells, 64 generated values), and null inputs are treated as
 * empty. No method writes a field of this class, so calls may come in any order.
 */
package app.hash80;

import hashing19.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer mixing routines over strings, arrays and maps; every method starts its state from {@link #seed}. */
public final class HashMixer8 {
    /**
     * Every method reads this when it starts. It is public and not final, so reassigning it
     * between calls changes the results of every later call.
     */
    public int seed;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long stamp;

    /**
     * Every instance starts from the same seed and stamp values.
     */
    public HashMixer8() {
        this.seed = 473262;
        this.stamp = 261642228L;
    }

    /**
     * Counts how many of the first 32 items map to each key. A key is the trimmed item followed by
     * a hex suffix taken from the registers after that item's round. A repeated key bumps its
     * count, and the LinkedHashMap keeps keys in the order they were first produced. Null items
     * hash as 0 and use the empty string as their text. A null or empty array yields an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF9858C7;
        int folded = 261642439;

        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int base = this.seed;

            // The & binds after *, so the selector is the low two bits of acc * base, 0 to 3. The
            // default arm handles 3 and mixes the item's hash into folded.
            switch (acc * base & 3) {
                case 0:
                    acc -= (mixed | folded) ^ mixed & 0x229;
                    break;
                case 1:
                    mixed -= acc - acc - ((folded | mixed) ^ folded & 0x355);
                    break;
                case 2:
                    acc += mixed + h;
                    break;
                default:
                    folded ^= folded * h + (folded + base);
            }

            // Here - and + bind before ^, so this is folded ^ ((mixed - h) ^ (mixed + base)). All
            // three registers are updated every round, whichever case ran.
            int d = folded ^ (mixed - h ^ mixed + base);
            int e = acc + ((acc | d) ^ acc & 0x34B);
            folded = d ^ ((mixed | mixed) ^ mixed & 0x274) - (mixed - e);
            acc = e + (folded ^ base);

            // The suffix is masked to 0..31, so Integer.toHexString gives one or two lowercase
            // digits without padding. For example, 10 gives a and 26 gives 1a.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(folded, 30) ^ acc ^ mixed) & 0x1F);
            int c = out.get(key) == null ? 0 : out.get(key);
            out.put(key, c + 1);
        }

        return out;
    }

    /**
     * Produces one long per input element, for the first 32 elements. Each long is the running
     * state after that element: the state starts at 0, and each round subtracts a packed 64-bit
     * value, so out[i] depends on every input up to i. A null or empty array gives an empty
     * result.
     */
    public long[] mixLongs(int[] input) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF98594C;
        int hash = 261642572;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long state = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // hash moves before t is derived, so even the first element sees hash already shifted
            // by acc * mixed.
            hash -= acc * mixed;
            int t = acc + (Integer.bitCount(hash) ^ mixed ^ (hash ^ mixed));
            int j = 4;
            while (j-- > 0) {
                // (t + t) * 915 - t is 1829 * t, and 1829 is odd. In wrapping int arithmetic the
                // equality therefore holds only when t is 0. The else branch runs exactly on the
                // passes where t is 0, and the first branch runs otherwise.
                if ((t + t) * 915 != t) {
                    mixed += mixed - v + (Integer.reverse(this.seed) ^ hash);
                } else {
                    t ^= hash + j - (this.seed ^ t);
                }
            }

            int d = t - (t - v ^ ((mixed | mixed) ^ mixed & 0x197));
            acc = d - ((Integer.reverseBytes(d) ^ hash) + (mixed - mixed));
            // The compound -= subtracts the whole right side. Shift and & bind before ^, so the
            // value is (mix << 32) ^ (hash & 0xFFFFFFFFL): the high word comes from the registers
            // and the low word is hash without sign extension. For example, hash -1 contributes
            // 0x00000000FFFFFFFF rather than setting all 64 bits.
            state -= (long) (Integer.rotateLeft(hash, 24) ^ acc ^ mixed) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = state;
        }

        return out;
    }

    /**
     * Generates min(max(n, 0), 64) longs, so n of -3 gives an empty list and n of 100 gives 64
     * values. n also enters acc, so the first value already depends on n.
     */
    public List<Long> expandLongs(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.bitCount(acc) ^ 0xF9858C8;
        int folded = 261642440;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t;
            // highestOneBit(folded) ^ folded clears folded's top set bit (the sign bit for
            // negatives), leaving a non-negative remainder. The first branch runs when that
            // remainder is below 5. For example, folded 12 leaves 4 and takes it, while folded 13
            // leaves 5 and does not.
            if ((Integer.highestOneBit(folded) ^ folded) < 5) {
                t = mixed + (mixed * folded - ((folded | mixed) ^ folded & 0x17F));
            } else {
                t = mixed ^ (acc ^ folded);
            }

            // Here + binds before ^ and & binds before ^, so this is (t & 0x3BE) ^ (t | folded) ^
            // (t + i). The position i feeds into every following value through mixed.
            mixed = t & 0x3BE ^ (t | folded) ^ t + i;
            acc = (Integer.lowestOneBit(this.seed) ^ folded) - (mixed ^ mixed);
            int u = folded + (acc ^ acc);
            folded = u - (mixed >> (acc & 0x1F) ^ u >>> (u & 0x1F));

            // Packs two 32-bit words. The high word is (rotateLeft(folded, 10) - mixed) ^ acc, and
            // the low word is folded read as unsigned. Most other long-returning methods use the
            // same layout with different rotations.
            out.add(Long.valueOf((long) (Integer.rotateLeft(folded, 10) - mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|mixed| + 1), where k is a 7-bit value from
     * the registers. The factor is positive and at most 128, so signs are kept, zero stays zero
     * and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int mixed = Integer.bitCount(this.seed) ^ 0xF985A15;
        int folded = 261642773;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Values that differ
            // only in sign, exponent or top mantissa bits therefore feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = this.seed;
            int t = mixed ^ base;
            folded ^= base * mixed - Integer.rotateLeft(t, bits & 0x1F);

            for (int r = 0; r < 4; r++) {
                // Each of the 4 passes compares against folded - r, so the branch can change
                // between passes even though folded is fixed inside the loop.
                if (folded - r < 8) {
                    mixed ^= folded + mixed ^ ((folded | folded) ^ folded & 0xB0);
                } else {
                    mixed = Integer.rotateLeft(t, t & 0x1F) - mixed * t;
                }
            }

            mixed ^= (mixed + t) * 447;
            // Math.abs is applied after widening to double, so mixed of Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int, and the divisor is at least 1. For example,
            // k = 0x7F and mixed = 3 give a factor of 128 / 4 = 32.
            out[i] = values[i] * (((t ^ Integer.rotateLeft(folded, 14) ^ mixed) & 0x7F) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }

        return out;
    }

    /**
     * Turns the first 32 bytes into as many output bytes. n is mixed into the starting acc, so the
     * same bytes give a different stream for another n.
     */
    public byte[] mixBytes(byte[] bytes, int n) {
        int acc = n ^ this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF985809;
        int folded = 261642249;

        int size = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = bytes[i];
            int j = 0;
            while (j < 2) {
                // acc - acc is 0, so the first pass (j = 0) takes the multiply branch and the
                // second pass (j = 1) takes the shift branch.
                if (acc - acc >= j) {
                    acc -= (acc + b) * 835;
                } else {
                    acc += folded >>> (j & 0x1F) ^ ((acc | j) ^ acc & 0x22);
                }

                j++;
            }

            int base = this.seed;
            // Precedence groups this as (acc - (acc ^ mixed ^ (acc - mixed))) ^ (mixed >> (base &
            // 0x1F)). The masked shift keeps the count in 0..31.
            acc = acc - (acc ^ mixed ^ acc - mixed) ^ mixed >> (base & 0x1F);
            mixed = (((acc | acc) ^ acc & 0x396) + base * acc + acc) * 469;
            int t;
            // The else branch runs only when acc equals 2 * folded in wrapping arithmetic. In
            // either case the next lines mix the byte b into folded.
            if (folded + folded != acc) {
                mixed ^= folded >>> (acc & 0x1F);
                t = folded ^ mixed - b;
            } else {
                t = folded - (mixed + folded);
            }
            folded = t - ((b | mixed) ^ mixed & 0x35C);
            // Here + binds before ^, so the byte is ((rotateLeft(folded, 8) + mixed) ^ acc) cast
            // to byte. The cast keeps the low 8 bits as a signed value from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(folded, 8) + mixed ^ acc);
        }

        return out;
    }

    /**
     * Has the same scaling shape as scaleDoubles but different register rules. Each of the first
     * 32 values is multiplied by (k + 1) / (|mixed| + 1), with k in 0..127, so its sign is kept.
     * Here the low pattern bits also drive highestOneBit and a product with folded.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985AB3;
        int folded = 261642931;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mixed + (this.seed + acc - folded * folded);
            // highestOneBit keeps only the top set bit, so 0x00F0 becomes 0x0080. It gives
            // Integer.MIN_VALUE for any pattern with bit 31 set.
            folded ^= Integer.highestOneBit(bits) ^ t;
            acc -= folded ^ t;

            int j = 4;
            while (j-- > 0) {
                folded -= this.seed ^ acc;
                t = acc + acc - (t ^ Integer.highestOneBit(folded));
            }

            // acc >>> (acc & 0x1F) shifts acc right, unsigned, by its own low five bits. For
            // example, acc 37 has low bits 5 and gives 37 >>> 5 = 1, so it takes the first branch.
            if (acc >>> (acc & 0x1F) <= 27) {
                acc ^= folded * bits;
                mixed = t + (((acc | bits) ^ acc & 0x297) + ((bits | t) ^ t & 0x324));
            } else {
                mixed = t - (((folded | folded) ^ folded & 0x3AC) - (Integer.highestOneBit(this.seed) ^ t));
            }

            out[i] = values[i] * (((Integer.rotateLeft(folded, 21) - mixed ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }

        return out;
    }

    /**
     * Derives two positive longs from x and y, each an absolute value plus 1 to 256 taken from the
     * register mix. It reduces them to their greatest common divisor and xors that with a further
     * mix. Both operands are at least 1, so the reduction always ends with a divisor of at least
     * 1.
     */
    public long gcdMix(int x, int y) {
        int acc = x ^ y ^ this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF98592C;

        int round = 1;
        // round starts at 1, so the body runs exactly once.
        while (round-- > 0) {
            // The ternary is evaluated before -=. It compares mixed << (acc & 0x1F) against the
            // constant; in the second arm acc ^ acc is 0, leaving rotateLeft(acc, seed & 0x1F).
            acc -= mixed << (acc & 0x1F) > 261642540 ? 261642540 + mixed : Integer.rotateLeft(acc, this.seed & 0x1F) - (acc ^ acc);
        }

        int ux = mixed - Integer.rotateLeft(acc, x & 0x1F);
        int uy = 261642540 - (this.seed * acc - (acc + ux));
        int px = uy ^ uy + ux;
        int py = ux + (px - x - (acc + x) * 361);
        int pz = (py + py) * 933 - py * px;

        // x is widened to long before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 instead
        // of staying negative. pz & 0xFF adds 0 to 255, and the + 1 keeps a at least 1.
        long a = Math.abs((long) x) + (pz & 0xFF) + 1L;
        long b = Math.abs((long) y) + (px & 0xFF) + 1L;

        // Euclid's gcd of the two derived values
        while (b != 0L) {
            // For example, a = 12 and b = 18 go to (18, 12), then (12, 6), then (6, 0), leaving a
            // = 6. When a is smaller, the first step only swaps the two values.
            long t = a;
            a = b;
            b = t % b;
        }

        // The int expression pz ^ (rotateLeft(px, 26) + py) is sign-extended to long before the
        // xor. A negative mix therefore flips all 32 upper bits of the divisor as well.
        return a ^ (pz ^ Integer.rotateLeft(px, 26) + py);
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk, and the chunk is closed after it when bit 1 of v is clear. Joining the chunks
     * gives back the truncated text, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String s) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF98596D;
        int folded = 261642605;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Here + binds before &, so choice is (folded + c) & 3, always 0 to 3. The default arm
            // handles 3.
            int choice = folded + c & 3;
            switch (choice) {
                case 0:
                    acc = Integer.rotateLeft(folded, c & 0x1F) - ((folded | mixed) ^ folded & 0x128);
                    break;
                case 1:
                    mixed -= (mixed + c) * 523 ^ (mixed ^ acc);
                    break;
                case 2:
                    mixed = Integer.rotateRight(mixed, acc & 0x1F);
                    break;
                default:
                    mixed ^= choice != 3 ? folded - mixed : acc >> (mixed & 0x1F);
            }

            acc -= (acc + folded) * 145;
            int t = folded ^ ((folded | mixed) ^ folded & 0x3C);
            int u = t - ((mixed + t) * 355 ^ acc >> (this.seed & 0x1F));
            folded = u ^ (Integer.bitCount(mixed) ^ u) - Integer.rotateRight(u, this.seed & 0x1F);

            // The character is appended before the test, so a chunk always ends with the character
            // whose round closed it and is never empty.
            buffer.append(c);
            int v = Integer.rotateLeft(folded, 12) ^ acc ^ mixed;
            if ((v & 2) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Flushes the trailing characters whose rounds never closed a chunk.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Uses the same running-state output as mixLongs: out[i] is 0 minus the packed values for
     * elements 0 to i. Here folded is the low word, and each round adds acc to folded four times.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985884;
        int folded = 261642372;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long state = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateRight(folded, v & 0x1F);
            // Adds acc four times, which is folded += 4 * acc with wraparound. For example, acc 5
            // raises folded by 20.
            for (int k = 0; k < 4; k++) {
                folded += acc;
            }

            int base = this.seed;
            int t = mixed - ((folded + base) * 579 ^ acc - folded);
            folded = (folded | t) ^ t & 0x2F1;
            acc -= Integer.rotateRight(acc, base & 0x1F);
            mixed = t + ((v | acc) ^ acc & 0x90 ^ ((folded | base) ^ folded & 0x2DC));

            // The else branch runs only when mixed + folded wraps to exactly 6. Otherwise both
            // mixed and acc are rewritten, and the new mixed feeds straight into acc.
            if (mixed + folded != 6) {
                mixed = (base + folded) * 59 - (mixed ^ Integer.lowestOneBit(acc));
                acc ^= (this.seed + mixed) * 575 + (Integer.reverseBytes(folded) ^ folded);
            } else {
                folded ^= mixed ^ mixed ^ (acc + mixed) * 359;
            }

            // Packs (rotateLeft(folded, 24) ^ acc ^ mixed) into the high word and unsigned folded
            // into the low word. The whole value is subtracted from state, so out[i] is
            // cumulative.
            state -= (long) (Integer.rotateLeft(folded, 24) ^ acc ^ mixed) << 32 ^ folded & 0xFFFFFFFFL;
            out[i] = state;
        }

        return out;
    }

    /**
     * Maps one int to another without looping over input. n enters acc and u, three fixed rounds
     * adjust mixed, and the last step combines a rotation of result with mixed and acc.
     */
    public int mixInt(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.bitCount(acc) ^ 0xF985975;
        // Here + and - bind before ^, so the constant plus the bracketed difference is xored as a
        // whole with seed ^ acc.
        int t = 261642613 + (((mixed | acc) ^ mixed & 0x1F2) - Integer.rotateLeft(acc, acc & 0x1F)) ^ (this.seed ^ acc);
        int u = t + (t + n - (Integer.bitCount(n) ^ t));
        int base = this.seed;
        int folded = u ^ (acc >>> (base & 0x1F)) + ((base | mixed) ^ mixed & 0x15D);

        for (int i = 0; i < 3; i++) {
            // acc & 0x14 binds first, so the test asks whether (acc | mixed) ^ (acc & 0x14)
            // differs from acc. Both arms change only mixed, so acc and folded stay fixed across
            // the three passes.
            if (((acc | mixed) ^ acc & 0x14) != acc) {
                mixed -= Integer.rotateRight(acc, folded & 0x1F) + ((folded | mixed) ^ folded & 0x95);
            } else {
                mixed ^= (this.seed | folded) ^ folded & 0x127;
            }
        }

        int result;
        // folded - folded is 0, so this branch runs only when mixed is 0 after the rounds.
        if (folded - folded == mixed) {
            mixed ^= Integer.lowestOneBit(folded) ^ folded;
            result = folded + ((Integer.lowestOneBit(n) ^ mixed) + mixed * folded);
        } else {
            result = (folded + acc) * 721;
        }

        // Precedence gives (rotateLeft(result, 18) - mixed) ^ acc.
        return Integer.rotateLeft(result, 18) - mixed ^ acc;
    }

    /**
     * Maps each of the first 32 ints to one output int. Each round reads the registers left by the
     * previous element, so out[i] depends on every earlier input as well as on v.
     */
    public int[] mixInts(int[] input) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF9859F6;
        int folded = 261642742;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = this.seed;
            int t;
            // Tests (folded | base) ^ (folded & 0x29F) against 16. The first branch resets mixed
            // from acc * base. The second leaves mixed alone and only combines it with acc.
            if (((folded | base) ^ folded & 0x29F) > 16) {
                mixed = acc * base;
                t = (Integer.bitCount(base) ^ folded) + (acc ^ mixed);
            } else {
                t = mixed + acc;
            }

            int w = folded - t;
            // m is mixed shifted right, unsigned, by its own low five bits. For example, mixed 40
            // has low bits 8 and gives m = 0.
            int m = mixed >>> (mixed & 0x1F);
            for (int r = 0; r < 2; r++) {
                // The first arm changes only w, so once it is chosen both passes take it. The
                // second arm changes acc and can flip the test on the next pass.
                if (Integer.rotateLeft(acc, this.seed & 0x1F) != m) {
                    int q = Integer.bitCount(this.seed) ^ m;
                    w = w ^ Integer.lowestOneBit(this.seed) ^ q;
                } else {
                    acc += acc * w;
                }
            }

            acc += (w << (base & 0x1F)) - (w >> (acc & 0x1F));
            // Precedence makes this w ^ ((m + m) - (m - v)), which in wrapping arithmetic equals w
            // ^ (m + v). For example, m = 3 and v = 4 give w ^ 7.
            folded = w ^ m + m - (m - v);
            mixed = m ^ ((base | acc) ^ acc & 0x249) - Integer.rotateRight(m, v & 0x1F);
            // The output is built from the registers after all of them have been updated for this
            // element.
            out[i] = Integer.rotateLeft(folded, 6) ^ acc ^ mixed;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row from its last kept
     * cell back to its first. Null rows are skipped and leave the registers untouched. A null or
     * empty matrix returns the packed starting registers.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF98598A;
        int folded = 261642634;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }

            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Because cols is capped at 16, a row of 20 cells is read at indices 15 down to 0,
                // and cells 16 to 19 are never seen.
                int x = matrix[i][cols - 1 - j];
                int base = this.seed;
                int y = folded - (base ^ folded ^ ((folded | base) ^ folded & 0x1EA));
                int z = 1;
                // z starts at 1, so the body runs once and compares against z after the decrement,
                // which is 0.
                while (z-- > 0) {
                    if (((acc | acc) ^ acc & 0x254) <= z) {
                        acc ^= acc * x - (mixed << (acc & 0x1F));
                    } else {
                        mixed -= acc + acc;
                    }
                }

                mixed -= this.seed ^ mixed;
                int q = y + ((mixed + mixed) * 467 ^ (acc ^ x));
                acc += Integer.rotateRight(mixed, x & 0x1F) ^ q - acc;
                folded = q - (mixed & 0x4F ^ mixed);
            }
        }

        // The high word is (rotateLeft(folded, 15) - mixed) ^ acc, and the low word is folded read
        // as unsigned.
        return (long) (Integer.rotateLeft(folded, 15) - mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL;
    }

    /**
     * Emits min(max(n, 0), 64) packed longs. As in expandLongs, n sets both the count and the
     * starting acc, and the position i enters mixed through w each round.
     */
    public List<Long> generateLongs(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.reverse(acc) ^ 0xF985A6B;
        int folded = 261642859;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int base = this.seed;
            int[] nums = new int[]{acc >> (base & 0x1F), (mixed | mixed) ^ mixed & 0x2BB, mixed - base};
            int j = 0;
            while (j < 3) {
                // Rewrites folded as nums[j] - (bitCount(acc) ^ folded), because the leading
                // folded cancels. Each pass therefore replaces folded rather than adding to it.
                // For example, nums[j] 10, bitCount(acc) 3 and folded 5 give 10 - 6 = 4.
                folded -= folded - nums[j] + (Integer.bitCount(acc) ^ folded);
                j++;
            }

            int t = mixed + (folded >> (folded & 0x1F));
            int u = t + ((t | t) ^ t & 0x2C2 ^ (folded ^ t));
            // The position i enters here, so each value depends on its index as well as on the
            // registers.
            int w = (u ^ i) - (u + i) * 715;
            mixed = w - ((folded >>> (acc & 0x1F)) + ((w | folded) ^ w & 0x297));
            // acc is never reassigned inside this loop, so every round adds the same acc - seed to
            // folded.
            folded += acc - this.seed;

            out.add(Long.valueOf((long) (Integer.rotateLeft(folded, 20) - mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * min(length, 64). Each output char is 32 plus a 6-bit value, which puts it in the range space
     * (32) to underscore (95).
     */
    public String encodeString(String s) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF985B87;
        int folded = 261643143;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t;
            // The rotation of folded is compared as a signed int. Any rotation that lands on a
            // negative value takes the else branch, which mixes in the character.
            if (Integer.rotateRight(folded, acc & 0x1F) >= 15) {
                mixed ^= (acc + acc) * 53 - ((folded | acc) ^ folded & 0x98);
                t = folded ^ (Integer.bitCount(this.seed) ^ folded);
            } else {
                t = (Integer.reverseBytes(this.seed) ^ acc) - (mixed + c);
            }

            mixed ^= Integer.reverse(acc);
            int shift = c & 0x1F;
            int u = t - Integer.rotateRight(acc, shift);

            // (acc | acc) is acc and & binds before ^, giving acc ^ (acc & 0x74). That clears bits
            // 2, 4, 5 and 6 and keeps bits 0 and 1, so the selector is acc & 3, with 2 and 3
            // sharing the default arm.
            switch (((acc | acc) ^ acc & 0x74) & 3) {
                case 0:
                    mixed -= mixed >> (mixed & 0x1F);
                    break;
                case 1:
                    acc -= (c + acc) * 71 + Integer.rotateLeft(u, this.seed & 0x1F);
                    break;
                default:
                    mixed -= (c + u) * 367 - (acc << shift);
            }

            // u + (u + u) is 3 * u with wraparound.
            folded = u + (u + u);
            // For example, a masked value of 33 gives 65, the letter A.
            out.append((char) (((Integer.rotateLeft(folded, 31) ^ acc ^ mixed) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 8 counters. Each character
     * picks a bucket from the mixed value and adds 1 to 4 to it, so for n characters the counters
     * sum to between n and 4n. Null or empty text gives eight zeros.
     */
    public int[] histogramInts(String s) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985984;
        int folded = 261642628;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The three values are fixed before the loop below, which only changes acc. Each pass
            // therefore xors acc with a popcount and with mixed.
            int[] parts = new int[]{Integer.reverseBytes(folded) ^ mixed, folded ^ acc, folded - mixed};
            int j = 0;
            while (j < 3) {
                acc ^= Integer.bitCount(parts[j]) ^ mixed;
                j++;
            }

            int t = mixed - (Integer.rotateRight(mixed, c & 0x1F) + ((folded | folded) ^ folded & 0x16B));
            int u = t + ((Integer.bitCount(this.seed) ^ acc) + t * c);
            mixed = u + ((Integer.reverse(c) ^ u) + Integer.rotateLeft(u, u & 0x1F)) - ((c | acc) ^ acc & 0xB7);
            acc += Integer.rotateLeft(mixed, folded & 0x1F) - (folded + acc);
            folded += Integer.rotateRight(mixed, this.seed & 0x1F) - (mixed + acc) * 559;

            int v = Integer.rotateLeft(folded, 26) - mixed ^ acc;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 8 yields 0..7 even for
            // negative v. The weight is (mixed & 3) + 1; for example, mixed ending in binary 10
            // adds 3.
            out[(v & Integer.MAX_VALUE) % 8] += (mixed & 3) + 1;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into tokens, but walks them from last to first and appends in
     * that order. Each token therefore holds reversed text, and joining the tokens gives the
     * truncated text reversed. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String s) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF9859B7;
        int folded = 261642679;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = folded + (acc - this.seed - (Integer.lowestOneBit(acc) ^ folded));
            for (int j = 0; j < 4; j++) {
                // acc += acc + acc triples acc. That arm runs on each pass where rotateLeft(acc,
                // acc & 0x1F) differs from the pass number j; otherwise t is adjusted instead.
                if (Integer.rotateLeft(acc, acc & 0x1F) != j) {
                    acc += acc + acc;
                } else {
                    t ^= (this.seed | mixed) ^ mixed & 0x327;
                }
            }

            // * binds before &, so the selector is the low two bits of (acc + t) * 735, with 2 and
            // 3 both taking the default arm.
            switch ((acc + t) * 735 & 3) {
                case 0:
                    acc ^= (t | mixed) ^ t & 0x1E8;
                    break;
                case 1:
                    t -= acc - acc;
                    break;
                default:
                    acc ^= mixed - acc;
            }

            folded = (t + c) * 333 - (Integer.bitCount(acc) ^ mixed);
            acc += (folded >> (this.seed & 0x1F)) - (mixed + acc) * 711;

            buffer.append(c);
            int v = Integer.rotateLeft(folded, 14) ^ acc ^ mixed;
            // A token closes after the current character when bits 1 and 2 of v are both clear.
            if ((v & 6) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Counts items under keys made of the trimmed text plus a 0..1f hex suffix, as
     * countHashedStrings does. The register rounds never read the item, so the suffix depends only
     * on the seed and on the item's position among the first 32. Null items count under the suffix
     * alone.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985B3A;
        int folded = 261643066;

        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int t = acc + mixed;
            folded -= t * 873;
            int u = t + ((t | folded) ^ t & 0x208);
            int w = mixed - folded * mixed;
            int base = this.seed;
            mixed = w + (((u | base) ^ u & 0x32F) - u * base);
            int q = (folded | mixed) ^ folded & 0x27E;
            // In wrapping arithmetic q + (mixed - q - (q + mixed)) equals -q, so acc becomes the
            // negation of q.
            acc = q + (mixed - q - (q + mixed));

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(0x1F & (Integer.rotateLeft(folded, 31) - mixed ^ acc));
            int c = out.get(key) == null ? 0 : out.get(key);
            out.put(key, c + 1);
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells, read row by row and left to right, into one packed long,
     * skipping null rows. Each cell runs three rounds that feed acc * x into folded and folded
     * back into acc.
     */
    public long foldMatrixRounds(int[][] matrix) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985BB5;
        int folded = 261643189;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }

            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                // acc - acc is 0 and - binds before ^, so y is mixed ^ (bitCount(mixed) ^ mixed).
                // That equals bitCount(mixed), a value from 0 to 32.
                int y = mixed ^ (Integer.bitCount(mixed) ^ mixed) - (acc - acc);
                int z = 3;
                // In each of the three passes, acc * x is added to folded and then folded is added
                // to acc. A cell of 0 leaves folded fixed while acc still grows by folded on every
                // pass.
                while (z-- > 0) {
                    folded += acc * x;
                    acc += folded;
                }

                folded = y - x - (folded + folded) * 331;
                int q = y + (y ^ folded);
                mixed = q ^ q * x;
                acc -= (x ^ folded) + (Integer.reverse(acc) ^ acc);
            }
        }

        // The high word is (rotateLeft(folded, 3) + mixed) ^ acc, and the low word is folded read
        // as unsigned.
        return (long) (Integer.rotateLeft(folded, 3) + mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, in reading order, into segments that close when bit 2 of v
     * is clear. Concatenating the segments gives back the truncated text, and null or empty input
     * gives an empty array.
     */
    public String[] splitSegments(String s) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985A6E;
        int folded = 261642862;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            acc = (acc ^ mixed) - (mixed + folded);
            int t = (acc + acc) * 389 + (folded ^ c);
            for (int j = 0; j < 3; j++) {
                // The first arm changes folded, so the next of the three passes tests the new
                // folded against acc.
                if (folded - this.seed == acc) {
                    folded -= acc ^ t;
                } else {
                    t -= t ^ t;
                }
            }

            // By precedence, the value t + (((acc | c) ^ (acc & 0x39E)) - (t ^ c)) - seed is
            // subtracted from bitCount(seed) ^ folded.
            mixed = (Integer.bitCount(this.seed) ^ folded) - (t + (((acc | c) ^ acc & 0x39E) - (t ^ c)) - this.seed);

            buffer.append(c);
            int v = Integer.rotateLeft(folded, 26) + mixed ^ acc;
            if ((v & 4) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Uses the same scheme as histogramInts but with 13 counters. Characters are read from last to
     * first, and each adds to bucket (v & MAX_VALUE) % 13.
     */
    public int[] bucketCounts(String s) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF9859AC;
        int folded = 261642668;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = folded - ((Integer.highestOneBit(folded) ^ acc) - (this.seed ^ mixed));
            for (int j = 0; j < 4; j++) {
                // The ternary picks what to subtract. When rotateLeft(t, j) differs from acc it
                // subtracts acc * acc plus a mask mix; otherwise it subtracts acc ^ acc ^ (acc ^
                // j), which is acc ^ j.
                acc -= Integer.rotateLeft(t, j & 0x1F) != acc ? acc * acc + ((mixed | acc) ^ mixed & 0xF7) : acc ^ acc ^ (acc ^ j);
            }

            folded = t ^ c * t - t * acc;
            acc += (mixed ^ acc) + acc * mixed;

            int v = Integer.rotateLeft(folded, 24) ^ acc ^ mixed;
            // mixed is never reassigned inside the loop, so the weight (mixed & 3) + 1 is the same
            // for every character.
            out[(v & Integer.MAX_VALUE) % 13] += (mixed & 3) + 1;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in 32..95. The input
     * character enters only through the rotation amount c & 0x1F. Characters sharing their low
     * five bits, such as A (65) and a (97), therefore give the same output and the same next
     * state.
     */
    public String transformString(String s) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF98599D;
        int folded = 261642653;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int j = 0;
            // j++ < 4 tests before incrementing, so four passes run.
            while (j++ < 4) {
                if ((mixed + acc) * 99 >= acc) {
                    mixed ^= mixed + folded + (acc ^ folded);
                } else {
                    folded = mixed - acc;
                }
            }

            int rotated = Integer.rotateRight(acc, acc & 0x1F);
            int sum = acc + mixed;
            folded = rotated ^ sum * 287 - (mixed - rotated);
            int k = 0;
            // Three passes run; sum stays fixed for the whole loop, while t is rebuilt from the
            // current folded on each pass.
            while (k < 3) {
                int t = folded - ((this.seed | folded) ^ folded & 0x1DB ^ Integer.rotateLeft(mixed, c & 0x1F));
                folded = t + (sum - (t - mixed));
                k++;
            }

            int u = acc - (acc ^ folded);
            // u >>> (folded & 0x1F) is an unsigned shift by folded's low five bits. A shift of 0
            // makes acc = u ^ u = 0.
            acc = u ^ u >>> (folded & 0x1F);
            int v = Integer.rotateLeft(folded, 8) + mixed ^ acc;
            out.append((char) ((v & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Reduces one int through a short fixed pipeline. acc and mixed come from n and the seed,
     * folded goes through two rounds, and the result mixes folded with a multiple of itself and
     * constants.
     */
    public int reduceInt(int n) {
        int acc = n ^ this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF9859A3;
        int folded = acc + ((mixed >> (acc & 0x1F)) - this.seed * acc);
        int i = 2;
        // i-- > 0 runs the body twice, with i equal to 1 and then 0 inside, so the subtracted
        // constant differs by one between the passes.
        while (i-- > 0) {
            folded = (folded ^ (folded ^ 0xF9859A3) - 261642273) - (261642659 - i);
        }

        // zero is 0, so the final expression reduces to (folded ^ ((folded + folded) * 681)) ^
        // rotateLeft(constant, 19) ^ mixed.
        int zero = mixed - mixed;
        return (folded ^ ((folded + folded) * 681 ^ zero)) - zero ^ Integer.rotateLeft(261642659, 19) ^ (mixed ^ (mixed ^ mixed));
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into a packed long, skipping null
     * rows. A cell value enters only through shift counts x & 0x1F, so cells that are equal modulo
     * 32 have the same effect.
     */
    public long foldLongArrayMatrix(int[][] matrix) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985854;
        int folded = 261642324;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }

            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int base = this.seed;
                // folded - base < 25 is a signed comparison of the wrapped difference. The else
                // arm shifts folded left by acc's low five bits.
                if (folded - base < 25) {
                    acc ^= mixed >>> (folded & 0x1F);
                    mixed -= (mixed << (x & 0x1F)) - (base ^ folded);
                } else {
                    folded <<= acc & 0x1F;
                }

                int t = folded + ((mixed << (folded & 0x1F)) + (acc + folded) * 347 * folded);
                Integer.rotateLeft(t, mixed & 0x1F);
                // & binds before ^ and t | t is t, so acc = t ^ (t & 0x204), which is t with bits
                // 2 and 9 cleared.
                acc = (t | t) ^ t & 0x204;
                folded = t + ((mixed >> (this.seed & 0x1F)) + (acc >> (x & 0x1F)));
            }
        }

        return (long) (Integer.rotateLeft(folded, 9) - mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals n, or -1
     * when none matches or the array is null or empty. Later matches overwrite earlier ones, and n
     * also seeds acc.
     */
    public int findIndex(int[] input, int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.reverse(acc) ^ 0xF985AE1;
        int folded = 261642977;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;

        for (int i = 0; i < size; i++) {
            int[] parts = new int[2];
            int v = input[i];
            int t = folded - ((mixed + v) * 85 + (Integer.bitCount(folded) ^ mixed));
            int base = this.seed;
            int u = acc + (mixed ^ acc ^ (t + base) * 589);
            folded = t ^ mixed >> (mixed & 0x1F);
            parts[0] = base + u;
            parts[1] = u ^ mixed;
            // The two passes subtract rotations of mixed by the low five bits of parts[0] and
            // parts[1], both fixed before the loop.
            for (int j = 0; j < 2; j++) {
                u -= Integer.rotateRight(mixed, parts[j] & 0x1F);
            }

            // By precedence, the bracketed value is shifted left by seed & 0x1F and then xored
            // with folded - v.
            acc = (u ^ (Integer.lowestOneBit(u) ^ mixed) - (folded >> (folded & 0x1F))) << (this.seed & 0x1F) ^ folded - v;
            if ((Integer.rotateLeft(folded, 3) + mixed ^ acc) == n) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 to 6. The TreeMap returns keys in ascending
     * order, each list keeps input order, and buckets with no values are absent. The stored value
     * is v ^ mixed, using mixed after this element's update, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF9859D2;
        int folded = 261642706;

        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < size; i++) {
            int v = input[i];
            // - binds before &, so the selector is (mixed - v) & 3, which is 0 to 3.
            switch (mixed - v & 3) {
                case 0:
                    folded += this.seed * folded ^ acc + acc;
                    break;
                case 1:
                    acc ^= (this.seed + folded) * 325 - (mixed << (acc & 0x1F));
                    break;
                case 2:
                    acc = mixed >>> (acc & 0x1F);
                    break;
                case 3:
                    folded ^= (folded + acc) * 761 ^ folded >>> (mixed & 0x1F);
                    break;
                default:
                    acc -= (this.seed + folded) * 825;
            }

            int t = acc - ((Integer.bitCount(acc) ^ folded) - Integer.rotateLeft(mixed, acc & 0x1F));
            int u = t ^ ((mixed | v) ^ mixed & 0x390) - ((folded | t) ^ folded & 0x8A);
            mixed += folded >>> (folded & 0x1F);
            folded += u * v;
            acc = u - (mixed * folded ^ (Integer.reverseBytes(folded) ^ u));

            // Clearing the sign bit before % 7 keeps the bucket in 0..6 even when the combined
            // value is negative.
            int bucket = ((Integer.rotateLeft(folded, 3) ^ acc ^ mixed) & Integer.MAX_VALUE) % 7;

            // A bucket's list is created together with its first value, so every list in the
            // result is non-empty.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ mixed);
        }

        return groups;
    }

    /**
     * Maps one int through a fixed sequence. n sets acc, folded gets a start value, two passes
     * rebuild acc from folded * mixed, and the result combines acc, a rotation of q and a mask mix
     * of u.
     */
    public int mixSingle(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.bitCount(acc) ^ 0xF985A84;
        int folded = 261642884;

        switch ((acc ^ acc) & 3) {
            case 0: {
                // low is n's bottom five bits, used both as a signed shift of the constant and as
                // a rotation of mixed.
                int low = n & 0x1F;
                folded = 261642884 - ((261642884 >> low) + Integer.rotateLeft(mixed, low));
                break;
            }
            case 1:
                acc ^= 0xF985A04;
                break;
            case 2:
                folded = 0xF985A84 ^ acc << (mixed & 0x1F);
                break;
            default:
                folded = 261642884 - (this.seed + mixed);
        }

        // Both parts are taken before the loop, so later changes to acc do not alter them. Each
        // pass rebuilds acc from folded * mixed minus an unsigned shift by that part's low five
        // bits.
        int[] parts = {folded - acc, Integer.rotateRight(folded, acc & 0x1F)};
        int w = 0;
        while (w < 2) {
            acc = folded * mixed - (acc >>> (parts[w] & 0x1F));
            w++;
        }

        int t = mixed ^ Integer.rotateRight(mixed, this.seed & 0x1F) - acc * mixed;
        int shift = n & 0x1F;
        int u = t - (t >>> shift);
        int rotated = Integer.rotateLeft(folded, shift);
        int base = this.seed;
        int q = folded + (rotated ^ folded * base);

        // Precedence groups this as acc ^ (acc + acc) ^ (rotateLeft(q, 16) - (...)), where the
        // subtracted term xors values built from u, base and q.
        return acc ^ acc + acc ^ Integer.rotateLeft(q, 16) - ((u | base) ^ u & 0x2E3 ^ (q ^ u) ^ u);
    }

    /**
     * Copies each entry, in the source's iteration order, into a new LinkedHashMap under the key
     * prefix + key + hex of a per-entry mix. Keys and values go through String.valueOf, so nulls
     * become the text null. A null map gives an empty map, and a null prefix counts as empty. The
     * mix never reads the entry, so the suffix depends only on the seed and the entry's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF985ACD;
        int folded = 261642957;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int t = (folded + acc) * 167;
            int u = t ^ Integer.rotateRight(t, this.seed & 0x1F);
            int j = 0;
            while (j < 4) {
                int sub;
                int add;
                // u * mixed is compared as a signed int against the pass number. In the second arm
                // sub is 0, so mixed grows by u + j.
                if (u * mixed <= j) {
                    sub = mixed + mixed;
                    add = acc << (acc & 0x1F);
                } else {
                    sub = mixed - mixed;
                    add = u + j;
                }
                mixed -= sub - add;
                j++;
            }

            int shift = acc & 0x1F;
            int w = u - Integer.rotateRight(acc, shift) + this.seed * acc;
            folded = w + (w >>> shift);

            // h is hex-encoded without padding, so the suffix is 1 to 8 lowercase digits; for
            // example, 255 gives ff.
            int h = Integer.rotateLeft(folded, 17) - mixed ^ acc;

            // If two entries build the same key, only the later value remains, at the position
            // where that key first appeared.
            out.put(p + key + Integer.toHexString(h), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps one int through a single branch. The comparison decides whether t is remixed or folded
     * is rebuilt from n, and the result is t ^ (rotateLeft(folded, 4) - q).
     */
    public int complementInt(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.reverse(acc) ^ 0xF985969;
        int folded = 261642601;

        int t = acc - (261642601 + acc - (this.seed ^ mixed)) + (261642601 - mixed);
        // The rotated constant is compared as a signed value, so rotations that land with the top
        // bit set count as negative and take the else arm.
        if (Integer.rotateRight(261642601, t & 0x1F) > t) {
            int u = (Integer.reverse(this.seed) ^ 0xF985969) + (t - mixed) ^ t;
            t = mixed + u ^ 0x1F30B2D2 ^ u;
        } else {
            folded = Integer.lowestOneBit(n) ^ mixed ^ ((n | t) ^ t & 0x62);
        }

        // w is 3 * mixed with wraparound.
        int w = mixed + (mixed + mixed);
        int q = (Integer.highestOneBit(w) ^ folded) - (w ^ folded);
        return t ^ Integer.rotateLeft(folded, 4) - q;
    }

    /**
     * Folds the first 32 longs into one packed long. Each long is first reduced to an int by
     * xoring its high and low halves, so a long whose two halves are equal feeds the same x, 0, as
     * the long 0.
     */
    public long foldLongArray(long[] values) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF9859E2;
        int folded = 261642722;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // The int cast keeps low ^ high, as Long.hashCode does. For example,
            // 0x0000000500000003 gives 5 ^ 3 = 6.
            int x = (int) (v ^ v >>> 32);

            int t = folded - ((Integer.reverse(x) ^ folded) - Integer.rotateRight(acc, this.seed & 0x1F));
            mixed ^= Integer.bitCount(mixed);
            int base = this.seed;
            // t - t is 0, so folded becomes the negation of (acc | base) ^ (acc & 0x50).
            folded = t - t - ((acc | base) ^ acc & 0x50);
            Integer.lowestOneBit(base);

            int r = 0;
            while (r++ < 3) {
                mixed = Integer.rotateRight(acc, this.seed & 0x1F) ^ acc - this.seed;
            }

            if (Integer.rotateRight(folded, acc & 0x1F) == acc) {
                mixed += folded ^ acc;
                folded += acc + acc + (mixed ^ mixed);
            } else {
                acc += x * mixed;
            }

            // Shifts acc right, unsigned, by its own low five bits. For example, acc 64 has low
            // bits 0 and stays 64, while acc 37 becomes 1.
            acc >>>= acc & 0x1F;
        }

        return (long) (Integer.rotateLeft(folded, 29) ^ acc ^ mixed) << 32 ^ folded & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to one output int. A switch on the low bits of
     * highestOneBit(seed) ^ mixed picks which register the round disturbs first. v enters through
     * reverseBytes in case 2 and through highestOneBit and a subtraction afterwards.
     */
    public int[] mixIntArray(int[] input) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985A0E;
        int folded = 261642766;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            switch ((Integer.highestOneBit(this.seed) ^ mixed) & 3) {
                case 0:
                    mixed = Integer.rotateRight(folded, mixed & 0x1F) ^ acc + acc;
                    break;
                case 1:
                    mixed += mixed * mixed;
                    break;
                case 2:
                    mixed = Integer.reverseBytes(v) ^ folded;
                    break;
                case 3:
                    folded += mixed;
                    break;
                default:
                    folded -= mixed * mixed + (mixed ^ mixed);
            }

            int t = acc ^ Integer.rotateLeft(mixed, acc & 0x1F);
            // t is shifted unsigned by its own low five bits, so acc is non-negative unless those
            // bits are 0 and t is negative.
            acc = t >>> (t & 0x1F);
            mixed -= (Integer.highestOneBit(v) ^ mixed) + (this.seed ^ mixed);
            folded -= v + mixed;

            // Precedence gives (rotateLeft(folded, 29) - mixed) ^ acc.
            out[i] = Integer.rotateLeft(folded, 29) - mixed ^ acc;
        }

        return out;
    }

    /**
     * Emits min(max(n, 0), 64) packed longs, with n seeding acc. Each round runs two acc passes
     * and three mixed passes, then rebuilds folded, acc and mixed in that order.
     */
    public List<Long> spreadLongs(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985A1D;
        int folded = 261642781;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int j = 2;
            while (j-- > 0) {
                // The ternary runs inside -=. When seed + acc exceeds j, folded ^ folded is 0 and
                // acc is unchanged; otherwise acc loses a rotation of folded plus (acc + j) * 181.
                acc -= this.seed + acc > j ? folded ^ folded : Integer.rotateRight(folded, mixed & 0x1F) + (acc + j) * 181;
            }

            int k = 0;
            // k++ < 3 gives three passes. folded is fixed through them, so only acc's top bit and
            // mixed's popcount vary the subtracted value.
            while (k++ < 3) {
                mixed -= Integer.highestOneBit(acc) ^ folded ^ (Integer.bitCount(mixed) ^ folded);
            }

            // - binds before ^, so t = folded ^ (folded - seed).
            int t = folded ^ folded - this.seed;
            folded = t ^ Integer.rotateRight(mixed, t & 0x1F);
            int u = acc - (mixed + mixed);
            acc = u ^ (folded << (u & 0x1F) ^ mixed >> (this.seed & 0x1F));
            mixed = folded + folded - Integer.rotateLeft(acc, mixed & 0x1F);

            out.add(Long.valueOf((long) (Integer.rotateLeft(folded, 4) + mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Emits min(max(n, 0), 64) packed longs. Besides n in acc, each round mixes in count - 1 - i,
     * so each value also depends on how many values come after it.
     */
    public List<Long> expandPairs(int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.reverseBytes(acc) ^ 0xF98593F;
        int folded = 261642559;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int m = acc ^ (Integer.bitCount(folded) ^ folded ^ (acc ^ mixed));
            int f = mixed ^ ((m | m) ^ m & 0x74) + Integer.rotateLeft(mixed, this.seed & 0x1F);
            folded ^= (f + m) * 221 - (f - f);
            int base = this.seed;
            mixed = f + (m >>> (base & 0x1F) ^ ((m | base) ^ m & 0x3C8));
            int u = m - ((m >> (base & 0x1F)) + (m - folded));
            // For small counts, reverseBytes moves the remaining count into the top byte; for
            // example, count 10 at i = 0 gives reverseBytes(9) = 0x09000000.
            acc = (Integer.rotateRight(u, u & 0x1F) ^ (this.seed + folded) * 707)
                    + ((Integer.reverseBytes(count - 1 - i) ^ mixed) + (this.seed + mixed));
            for (int j = 4; j > 0; j--) {
                // The first arm rewrites mixed, which also changes the rotation amount tested on
                // the next pass. The second arm sets mixed to acc + folded.
                if (Integer.rotateLeft(acc, mixed & 0x1F) != j) {
                    mixed ^= folded * mixed - (mixed + mixed);
                } else {
                    mixed = acc + folded;
                }
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(folded, 24) + mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Combines two ints. Both enter acc, and n also enters t. The loop never changes folded and
     * its test reads only folded, so all four passes take the same arm.
     */
    public int combineInts(int n, int n2) {
        int acc = n2 ^ n ^ this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF98589F;
        int folded = 261642399 + (Integer.highestOneBit(acc) ^ 0xF98589F);
        int t = mixed + ((n | folded) ^ folded & 0x1C6 ^ acc >> (folded & 0x1F));

        int i = 4;
        while (i-- > 0) {
            if ((Integer.reverse(folded) ^ folded) > 8) {
                // t += t + folded makes t = 3t + folded on each pass. For example, t 1 and folded
                // 2 give 5, then 17.
                t += t + folded;
            } else {
                acc ^= (Integer.reverse(folded) ^ t) - (t + acc) * 207;
            }
        }

        // Here + binds before ^: rotateLeft(folded, 27) ^ acc ^ (t + difference of two unsigned
        // shifts of folded).
        return Integer.rotateLeft(folded, 27) ^ acc ^ t + ((folded >>> (acc & 0x1F)) - (folded >>> (t & 0x1F)));
    }

    /**
     * Derives one int from each of the first 32 inputs, then insertion-sorts the derived values,
     * in descending order when desc is true. The result holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int mixed = Integer.reverseBytes(this.seed) ^ 0xF9858E5;
        int folded = 261642469;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int j = 0;
            while (j++ < 4) {
                Integer.reverse(mixed);
                Integer.reverseBytes(this.seed);
            }

            int base = this.seed;
            int t = ((mixed | base) ^ mixed & 0x292) + (mixed - folded);
            int s = folded ^ (base ^ mixed) - (folded ^ v);
            folded = s ^ (s ^ mixed) - (v ^ mixed);
            int w = t + (Integer.reverse(t) ^ mixed);

            out[i] = Integer.rotateLeft(folded, 25) - mixed ^ w;
        }

        // gap is the index of the value being placed. Values before it that are larger (or, with
        // desc, smaller) shift right by one. Strict comparisons leave equal values in their
        // original order.
        for (int gap = 1; gap < n; gap++) {
            int temp = out[gap];
            int g = gap - 1;
            // g >= 0 is checked first, so out[g] is never read at index -1.
            while (g >= 0 && (desc ? out[g] < temp : out[g] > temp)) {
                out[g + 1] = out[g];
                g--;
            }
            out[g + 1] = temp;
        }

        return out;
    }

    /**
     * Folds the first 32 longs into a packed long. Each long becomes x = low half ^ high half,
     * three passes grow mixed from folded and acc, and x supplies a shift count and an addend to
     * t.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF9858DC;
        int folded = 261642460;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);
            Integer.highestOneBit(this.seed);
            Integer.rotateRight(folded, mixed & 0x1F);
            Integer.rotateRight(acc, this.seed & 0x1F);
            int r = 0;
            while (r++ < 3) {
                // (mixed ^ folded) - (acc - folded) is added three times, and each pass sees the
                // new mixed.
                mixed += (mixed ^ folded) - (acc - folded);
            }

            int shift = x & 0x1F;
            folded -= Integer.rotateLeft(acc, shift) + (acc ^ acc);
            Integer.rotateLeft(acc, this.seed & 0x1F);
            int t = mixed + (x + folded);
            // Here + binds before <<, so seed + folded is shifted left by x's low five bits before
            // being subtracted.
            mixed = t - ((this.seed + folded << shift) - Integer.rotateLeft(t, folded & 0x1F));
            // & binds before ^, so the first term is mixed with the bits of 0x3A4 cleared, minus
            // (seed | mixed) ^ (mixed & 0x127).
            acc = ((mixed | mixed) ^ mixed & 0x3A4) - ((this.seed | mixed) ^ mixed & 0x127);
        }

        return (long) (Integer.rotateLeft(folded, 10) ^ acc ^ mixed) << 32 ^ folded & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int, starting from MixHasher4's rotateMix(n) xored with the seed and using a new
     * MixHasher4 on each call. The loop folds folded and mixed into acc, and the result combines
     * acc with a rotated sum and w.
     */
    public int digestInt(int n) {
        int acc = new MixHasher4().rotateMix(n) ^ this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985BD3;
        // - binds before ^ and mixed - mixed is 0, so t equals the constant itself.
        int t = 0xF985BD3 ^ mixed - mixed;
        int folded = t + ((Integer.highestOneBit(acc) ^ acc) + ((t | acc) ^ t & 0x168));

        int i = 0;
        while (i++ < 4) {
            acc ^= folded - mixed + (mixed + mixed) * 207;
        }

        int w = mixed + (mixed >>> (this.seed & 0x1F) ^ ((mixed | mixed) ^ mixed & 0x145));
        // Here + binds before ^: acc ^ (rotateLeft(folded + (acc - w), 12) + w).
        return acc ^ Integer.rotateLeft(folded + (acc - w), 12) + w;
    }

    /**
     * Hashes the first 64 characters of s together with n into one int. A null or empty s gives a
     * value that depends only on n and the seed.
     */
    public int hashStringInt(String s, int n) {
        int acc = n ^ this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF9858B3;
        int folded = 261642419;

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // & binds first, so t = (char | folded) ^ (folded & 0x1F2), which brings the
            // character's bits into the round.
            int t = (text.charAt(i) | folded) ^ folded & 0x1F2;
            int base = this.seed;
            int u = mixed - (t - (mixed + base));
            int w = (acc >> (u & 0x1F)) + u;
            int q = acc ^ base ^ folded;
            // acc | acc is acc, so this subtracts acc with the bits of 0x2DE cleared.
            acc -= (acc | acc) ^ acc & 0x2DE;
            int z = q + ((acc | w) ^ acc & 0x21C);
            int j = 0;
            while (j++ < 3) {
                // Each of the three passes compares z - seed with the current acc. The first arm
                // changes acc and the second replaces z, so the arm taken can differ between
                // passes.
                if (z - this.seed >= acc) {
                    acc ^= Integer.rotateRight(w, w & 0x1F) + z * w;
                } else {
                    z = (Integer.highestOneBit(acc) ^ acc) - Integer.rotateLeft(acc, this.seed & 0x1F);
                }
            }

            folded = z - Integer.rotateLeft(acc, this.seed & 0x1F);
            // w is shifted right, unsigned, by its own low five bits before w is added.
            mixed = (w >>> (w & 0x1F)) + w;
        }

        return Integer.rotateLeft(folded, 25) - mixed ^ acc;
    }

    /**
     * Produces one byte per input byte, for the first 32, with n entering the starting acc. The
     * input byte enters through t, and each output byte is the low 8 bits of a register
     * combination.
     */
    public byte[] xorBytes(byte[] bytes, int n) {
        int acc = n ^ this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985B12;
        int folded = 261643026;

        int n2 = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n2];

        for (int i = 0; i < n2; i++) {
            byte b = bytes[i];
            int j = 0;
            while (j++ < 2) {
                // Precedence gives mixed ^= (mixed - mixed) ^ (seed * folded). Since mixed - mixed
                // is 0, this xors mixed with seed * folded.
                mixed ^= mixed - mixed ^ this.seed * folded;
                // acc is rebuilt each pass from the current mixed, so only the second pass's value
                // reaches the lines below.
                acc = mixed * folded ^ (Integer.bitCount(mixed) ^ mixed);
            }

            int t = mixed + folded + b;
            acc -= t;
            int u = folded - t * 239;
            int v = u + ((Integer.reverse(u) ^ acc) - ((acc | u) ^ acc & 0x287));
            folded = v - (Integer.reverseBytes(this.seed) ^ v ^ v + v);
            // The output byte is the low 8 bits of (rotateLeft(folded, 25) - mixed) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(folded, 25) - mixed ^ acc);
        }

        return out;
    }

    /**
     * Combines two ints. Both enter acc, two passes update folded depending on a signed shift of
     * acc, a switch on acc * u adjusts acc, folded or u, and the result mixes w, folded and u.
     */
    public int combineRounds(int n, int n2) {
        int acc = n2 ^ n ^ this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985A86;
        int folded = 261642886;

        int i = 2;
        while (i-- > 0) {
            int base = this.seed;
            // acc >> (base & 0x1F) is compared with i, which is 1 on the first pass and 0 on the
            // second.
            if (acc >> (base & 0x1F) < i) {
                folded ^= Integer.highestOneBit(acc) ^ mixed;
            } else {
                folded += base * folded;
            }
        }

        int t = Integer.rotateLeft(acc, folded & 0x1F) - (folded + n);
        int u = t & 0x2CA ^ (this.seed | t);
        // * binds before &, so the selector is the low two bits of acc * u; 2 and 3 both take the
        // default arm.
        switch (acc * u & 3) {
            case 0:
                acc ^= acc - u;
                break;
            case 1:
                folded += Integer.rotateLeft(u, n & 0x1F);
                break;
            default:
                u = Integer.rotateLeft(u, u & 0x1F) + (folded >>> (acc & 0x1F));
        }

        int w = ((u | u) ^ u & 0x388) + (acc & 0x359 ^ (acc | u));

        // Precedence gives w ^ (w + w) ^ rotateLeft(folded, 10) ^ u.
        return w ^ w + w ^ Integer.rotateLeft(folded, 10) ^ u;
    }

    /**
     * Splits the first 64 characters, in reading order, into words that close when bits 0 and 2 of
     * v are both clear, and returns them as a List. Joined, the words give back the truncated
     * text.
     */
    public List<String> tokenizeWords(String s) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985A25;
        int folded = 261642789;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = 2;
            while (k-- > 0) {
                if (acc + folded > 11) {
                    // reverseBytes moves the 16-bit char into the top two bytes; for example, A
                    // (0x41) gives 0x41000000.
                    acc = (acc + this.seed) * 671 - (Integer.reverseBytes(c) ^ mixed);
                } else {
                    mixed ^= (folded + k) * 595 ^ (acc + acc) * 661;
                }
            }

            folded = mixed * c + Integer.rotateRight(acc, this.seed & 0x1F);
            mixed = (mixed + acc) * 99;
            // acc ^ (folded ^ acc) equals folded, so after this line acc holds the same value as
            // folded.
            acc ^= folded ^ acc;

            buffer.append(c);
            int v = Integer.rotateLeft(folded, 26) + mixed ^ acc;
            // v & 5 tests bits 0 and 2 together.
            if ((v & 5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces that close when bits 1 and 2
     * of v are clear. The character enters only through its popcount in case 0 and through acc * c
     * in the default arm.
     */
    public String[] splitByFlags(String s) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF985852;
        int folded = 261642322;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // This leaves folded = 2 * folded - mixed.
            folded -= mixed - folded;
            // mixed - mixed is 0, so acc becomes acc - acc * acc.
            acc += mixed - mixed - acc * acc;
            mixed ^= folded + folded;
            int base = this.seed;
            // + binds before &, so the selector is (acc + base) & 3, and the default arm handles
            // 3.
            switch (acc + base & 3) {
                case 0:
                    acc ^= Integer.bitCount(c);
                    break;
                case 1:
                    folded = mixed + acc + (Integer.reverse(folded) ^ mixed);
                    break;
                case 2:
                    acc = acc * mixed + (base + folded);
                    break;
                default:
                    folded += acc * c - (mixed ^ mixed);
            }

            buffer.append(c);
            int v = Integer.rotateLeft(folded, 21) - mixed ^ acc;
            if ((v & 6) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * As in prefixMapKeys, entries are copied into a new insertion-ordered map under prefix + key
     * + hex suffix, with String.valueOf turning null keys and values into the text null. Here the
     * key's hashCode feeds acc, so the suffix depends on each key's text as well as on the entries
     * before it.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985B26;
        int folded = 261643046;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // key is never null at this point, because String.valueOf maps a null key to the text
            // null.
            int h = key.hashCode();
            int mirror = folded + (Integer.bitCount(folded) ^ folded);
            acc -= (mixed ^ ((folded | folded) ^ folded & 0x3A9) + (folded + mixed) * 25) + h;
            mixed = ((this.seed | acc) ^ acc & 0x2B4) + (mirror + mirror) * 601;

            int j = 0;
            while (j++ < 4) {
                // mixed ^ mixed is 0, so each pass adds (seed + mixed) * 657 to mixed.
                mixed -= (mixed ^ mixed) - (this.seed + mixed) * 657;
                mirror -= (acc + mirror) * 391 - (mixed ^ mixed);
            }

            j = 0;
            while (j++ < 2) {
                // When acc's low five bits are 0, the rotation returns acc itself and the xor
                // clears acc.
                acc ^= Integer.rotateLeft(acc, acc & 0x1F);
                mirror -= (mirror | acc) ^ mirror & 0x1E5;
            }

            folded = mirror + mirror * acc;
            int v = Integer.rotateLeft(folded, 21) ^ acc ^ mixed;
            out.put(p + key + Integer.toHexString(v), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, in reading order, over 13 counters. Each character adds
     * (mixed & 3) + 1 to bucket (v & MAX_VALUE) % 13, and the character enters mixed directly.
     */
    public int[] histogramChars(String s) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF9858B1;
        int folded = 261642417;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int j = 3;
            while (j-- > 0) {
                // Three passes run; + binds before ^, so the subtracted term is
                // reverseBytes(folded) ^ mixed ^ (2 * folded).
                folded = folded - (Integer.reverseBytes(folded) ^ mixed ^ folded + folded) + (this.seed ^ acc);
            }

            int t = mixed - (Integer.rotateRight(acc, mixed & 0x1F) - ((mixed | acc) ^ mixed & 0x3A3));
            int base = this.seed;
            // folded ^ folded is 0, so mixed = t - (acc + base) * 435 + c.
            mixed = t + ((folded ^ folded) - (acc + base) * 435) + c;
            int u = acc - (Integer.reverse(base) ^ folded);
            int w = u ^ folded - u + (folded + mixed);
            acc = w - (this.seed ^ w);

            int v = Integer.rotateLeft(folded, 15) + mixed ^ acc;
            out[(v & Integer.MAX_VALUE) % 13] += (mixed & 3) + 1;
        }

        return out;
    }

    /**
     * Uses the same running-state output as mixLongs: out[i] is 0 minus the packed values of
     * elements 0 to i.
     */
    public long[] mixLongArray(int[] input) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF985BB7;
        int folded = 261643191;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long state = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 4; j > 0; j--) {
                int t = folded + acc;
                // Each of the four passes compares folded + acc with the countdown j, from 4 down
                // to 1. At or above j, folded is xored with a multiple of the sum; below it, acc
                // is reduced.
                if (t >= j) {
                    folded ^= t * 741;
                } else {
                    acc -= Integer.highestOneBit(acc) ^ folded;
                }
            }

            int u = folded - (Integer.highestOneBit(acc) ^ acc);
            // The comparison is signed. The first arm rebuilds acc and mixed, and the second only
            // remixes u.
            if (Integer.rotateLeft(acc, acc & 0x1F) > u) {
                acc = (acc ^ Integer.lowestOneBit(u)) - Integer.rotateRight(u, u & 0x1F);
                mixed -= mixed ^ acc;
            } else {
                u ^= (acc ^ acc) - (Integer.reverse(u) ^ u);
            }

            int w = mixed - (acc - acc);
            mixed = (w & 0xEC ^ (w | acc)) - (u + acc) * 283;
            int q = u - (u ^ acc);
            folded = q ^ (acc ^ q) + Integer.rotateLeft(mixed, this.seed & 0x1F);

            // Packs (rotateLeft(folded, 11) + mixed) ^ acc into the high word and unsigned folded
            // into the low word, then subtracts the whole value from state.
            state -= (long) (Integer.rotateLeft(folded, 11) + mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL;
            out[i] = state;
        }

        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, reading each row from its last kept cell back to its
     * first and skipping null rows, and returns the registers packed into a long.
     */
    public long mixMatrixRounds(int[][] matrix) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF9858ED;
        int folded = 261642477;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }

            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][cols - 1 - j];
                // - binds before &, so the selector is (acc - folded) & 3. Case 0 leaves the
                // registers as they are, and x enters only in case 1.
                switch (acc - folded & 3) {
                    case 0:
                        break;
                    case 1:
                        mixed += x * acc;
                        break;
                    case 2:
                        acc += folded;
                        break;
                    default:
                        mixed ^= this.seed;
                        break;
                }

                // & binds first, so t = mixed ^ ((mixed | acc) ^ (mixed & 0x17E)).
                int t = mixed ^ ((mixed | acc) ^ mixed & 0x17E);
                if (t == 0) {
                    t ^= acc ^ acc;
                }

                folded = acc - acc;
                mixed = t - (folded >> (this.seed & 0x1F));
            }
        }

        return (long) (Integer.rotateLeft(folded, 31) + mixed ^ acc) << 32 ^ folded & 0xFFFFFFFFL;
    }

    /**
     * Maps one int through two rounds that update one and two, with shift fixed after setup. The
     * result is one ^ rotateLeft(two, 17) ^ shift.
     */
    public int mixSeed(int n) {
        int acc = n ^ this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF9859F9;
        // This is acc * (1 - acc) with wraparound; for example, acc 3 gives -6.
        int one = acc - acc * acc;
        int width = mixed ^ (261642745 >>> (this.seed & 0x1F)) + (one - one);
        int two = 261642745 + Integer.rotateLeft(261642745, one & 0x1F);
        int shift = width - ((one >>> (width & 0x1F)) + (one ^ width));
        int loops = 2;
        while (loops-- > 0) {
            int product = one * this.seed;
            int low = shift & 0x1F;
            // << binds before ^, so one = product ^ (two << low), using two from before this
            // pass's update.
            one = product ^ two << low;
            two += Integer.rotateLeft(shift, two & 0x1F) + Integer.rotateLeft(two, low);
        }

        return one ^ Integer.rotateLeft(two, 17) ^ shift;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals n, or -1 when
     * none matches. n seeds acc, and value enters mixed only after the two inner passes.
     */
    public int findMatch(int[] input, int n) {
        int acc = this.seed ^ n;
        int mixed = Integer.bitCount(acc) ^ 0xF985A7E;
        int folded = 261642878;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;

        for (int i = 0; i < size; i++) {
            int value = input[i];
            // & binds before ^ and acc | acc is acc, so folded grows by acc with the bits of 0x18D
            // cleared.
            folded += (acc | acc) ^ acc & 0x18D;
            int t = mixed ^ folded - acc + (acc - folded);
            int loops = 2;
            while (loops-- > 0) {
                t += (acc + t) * 579 ^ folded * folded;
                // acc is rebuilt from t on each pass, so the second pass reads the acc set by the
                // first.
                acc = (this.seed + t) * 135;
            }

            mixed = value + folded - (folded ^ value ^ this.seed);
            if ((Integer.rotateLeft(folded, 15) ^ acc ^ mixed) == n) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 15 counters. Each character
     * adds (mixed & 3) + 1 to bucket (v & MAX_VALUE) % 15, and the character enters through t.
     */
    public int[] charBuckets(String s) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985B11;
        int folded = 261643025;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char value = text.charAt(n - 1 - i);
            int t = mixed - (((folded | value) ^ folded & 0x4E) + (folded - value));
            int base = this.seed;
            int u = folded - (acc + folded + ((acc | base) ^ acc & 7));
            acc = acc << (base & 0x1F) ^ (Integer.bitCount(base) ^ u);
            int round = 1;
            // round starts at 1, so the body runs once with round 0 inside. bitCount(0) is 0, so
            // acc loses t.
            while (round-- > 0) {
                u ^= Integer.reverse(this.seed) ^ acc ^ u >> (this.seed & 0x1F);
                acc -= Integer.bitCount(round) ^ t;
            }

            folded = u + ((acc | acc) ^ acc & 0x143);
            mixed = t ^ (acc + t) * 911;
            int v = Integer.rotateLeft(folded, 12) - mixed ^ acc;
            out[(v & Integer.MAX_VALUE) % 15] += (mixed & 3) + 1;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into words, but reads them from last to first, so each word
     * holds reversed text. A word closes after a character when bits 0 and 2 of v are clear, and
     * the result is a List.
     */
    public List<String> wordsFromChars(String s) {
        int acc = this.seed;
        int mixed = Integer.reverse(acc) ^ 0xF985A96;
        int folded = 261642902;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char value = text.charAt(n - 1 - i);
            // shift is the character's low five bits, used both as a shift count and as a rotation
            // amount.
            int shift = value & 0x1F;
            int t = acc - (mixed >>> shift);
            int u = t + folded ^ t << shift;
            int j = 2;
            while (j-- > 0) {
                mixed ^= mixed * u;
                folded -= folded >>> (mixed & 0x1F);
            }

            acc = u ^ Integer.rotateLeft(u, shift);
            // Tests folded with the bits of 0x21D cleared against mixed. Only that arm reseeds
            // folded from acc and the character.
            if (((folded | folded) ^ folded & 0x21D) == mixed) {
                Integer.rotateRight(mixed, folded & 0x1F);
                folded = (acc + value) * 81;
            } else {
                mixed -= mixed * value;
            }

            buffer.append(value);
            int v = Integer.rotateLeft(folded, 9) + mixed ^ acc;
            if ((v & 5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out;
    }

    /**
     * Derives one int per input, for the first 32, and selection-sorts the derived values, in
     * descending order when desc is true. The result is the mixed values, not the inputs.
     */
    public int[] selectSort(int[] input, boolean desc) {
        int acc = this.seed;
        int mixed = Integer.reverseBytes(acc) ^ 0xF985AFC;
        int folded = 261643004;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = input[i];
            int j = 1;
            while (j-- > 0) {
                int t = acc ^ (Integer.highestOneBit(acc) ^ folded);
                acc = t ^ (t ^ t);
            }

            // By precedence, mixed = (mixed - ((value | acc) ^ (acc & 0x376))) ^ ((folded + acc) *
            // 359).
            mixed = mixed - ((value | acc) ^ acc & 0x376) ^ (folded + acc) * 359;
            folded = folded * folded ^ mixed - folded;

            int u = Integer.rotateLeft(folded, 31) - mixed ^ acc;
            out[i] = u;
        }

        // Each pass finds the extreme of out[pass..n-1] (the largest when desc is set) and swaps
        // it into place. If it is already there, the swap exchanges a slot with itself.
        for (int pass = 0; pass < n; pass++) {
            int min = pass;
            for (int i = pass + 1; i < n; i++) {
                if (desc) {
                    if (out[i] > out[min]) {
                        min = i;
                    }
                } else {
                    if (out[i] < out[min]) {
                        min = i;
                    }
                }
            }

            int temp = out[pass];
            out[pass] = out[min];
            out[min] = temp;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|mixed| + 1), with k in 0..127, as
     * scaleDoubles does. Signs are kept and zero stays zero. The registers read the low 32 bits of
     * each IEEE 754 pattern.
     */
    public double[] skewDoubles(double[] values) {
        int acc = this.seed;
        int mixed = Integer.bitCount(acc) ^ 0xF985840;
        int folded = 261642304;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            mixed -= (acc | bits) ^ acc & 0x68 ^ ((folded | bits) ^ folded & 0x43);
            int t = folded + Integer.rotateRight(mixed, bits & 0x1F);
            // The selector is the low two bits of t rotated by acc's low five bits; 2 and 3 share
            // the default arm.
            switch (Integer.rotateLeft(t, acc & 0x1F) & 3) {
                case 0:
                    acc += acc * t ^ acc * acc;
                    break;
                case 1:
                    acc ^= Integer.rotateRight(acc, this.seed & 0x1F);
                    break;
                default:
                    // mixed is shifted left by its own low bits. A shift of 0 subtracts mixed from
                    // itself and leaves 0.
                    mixed -= mixed << (mixed & 0x1F);
            }

            folded = t + ((this.seed | acc) ^ acc & 0x17F);
            acc += (mixed | mixed) ^ mixed & 0xC6;
            // The double cast before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(folded, 7) + mixed ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }

        return out;
    }
}
