/*
 * Deterministic integer mixers over strings, int and long arrays, int grids, double arrays and
 * string maps, all keyed by the public state field. Each method copies state into locals and seeds
 * its accumulators from it and fixed constants. It then walks a bounded prefix of its input (at
 * most 64 characters, 32 elements or 16 by 16 cells), folds every element into the accumulators
 * and builds its output from them. No method here assigns state or seed, so a result depends only
 * on the arguments and the current state value, and calls may come in any order. A null string,
 * array, map or prefix is treated as empty instead of failing.
 */
package app.hash100;

import app.hash79.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher3 {
    /**
     * Public and mutable. Every method reads this value as its key and none of them writes it, so
     * an outside change to it changes every later output of the instance.
     */
    public int state = 721674;
    /**
     * Fixed at construction. hashStringReverse and hashStringForward declare a parameter with the
     * same name, which hides this field inside them.
     */
    public final long seed;

    /**
     * Takes no arguments and state keeps its initializer, so two fresh instances give identical
     * results for identical calls.
     */
    public Hasher3() {
        seed = 458851612L;
    }

    /** Mix two ints into one using a state-dependent branch and rotations. */
    public int mixInts(int a, int b) {
        // a ^ b is symmetric, but later steps use a alone: the shift, h - a, h * a and a + acc.
        // Swapping the two arguments therefore generally changes the result.
        int h = b ^ a ^ state;
        int reverse = Integer.reverse(h);
        int aux = 458852223;
        int acc = reverse ^ 0x1b59877f;
        int shift = a & 0x1f;
        // Only a's low five bits set the rotation, e.g. a = 37 gives shift 5, so values of a that
        // differ by a multiple of 32 take the same branch. The & 3 keeps sel in 0..3, and each
        // value picks a different update of acc, aux or h.
        int sel = Integer.rotateRight(458852223, shift) & 3;
        int tmp;
        if (sel != 0) {
            if (sel == 1) {
                acc -= h - a;
            } else if (sel == 2) {
                acc = h * a;
            } else if (sel == 3) {
                aux = (458852223 >>> shift) + (a + acc) * 493;
            } else {
                tmp = 458852223 * h - acc * 458852223;
                h ^= tmp;
            }
        } else {
            tmp = h + h;
            h ^= tmp;
        }
        Integer.reverse(acc);
        // aux - aux is zero and acc does not change inside the loop, so each of the two rounds
        // adds the same bitCount(acc) ^ acc term to h.
        for (int r = 0; r < 2; r++) {
            h += aux - aux + (Integer.bitCount(acc) ^ acc);
        }
        // The rotation distance comes from the h just updated, so the branch taken above also
        // changes how far acc is rotated.
        int rotated = Integer.rotateLeft(acc, h & 0x1f);
        int mixed = acc * h + (rotated & 0x290 ^ (state | rotated));
        int diff = h - (mixed >>> shift);
        int tail = diff - (acc * acc ^ Integer.rotateLeft(diff, shift));
        // All arithmetic wraps in 32 bits and nothing here can throw, so every pair of ints maps
        // to some int.
        return Integer.rotateLeft(mixed, 28) + (acc + (tail ^ mixed)) ^ tail;
    }

    /** Hash up to 64 chars of a string, walking from the last character to the first. */
    public int hashStringReverse(String s, int seed) {
        // The seed parameter, not the field of that name, is XORed with state, so one string
        // hashes differently under different seeds.
        int h = seed ^ this.state;
        int bitCount = Integer.bitCount(h);
        int aux = 458852322;
        int acc = bitCount ^ 0x1b5987e2;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count: longer strings that share that prefix hash alike,
        // and null behaves like the empty string.
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // The index runs from n - 1 down to 0, so the prefix is consumed from its end; for
            // "abc" the order is c, b, a.
            char ch = s.charAt(n - 1 - idx);
            int t = acc + Integer.rotateLeft(aux, h & 0x1f) - Integer.rotateLeft(aux, aux & 0x1f) + h * h;
            int st = this.state;
            // The low two bits of h - state choose the update, and they change from character to
            // character because h is rewritten in the loop.
            int sel = h - st & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        aux ^= t + h;
                    } else {
                        h -= (h ^ ch) - (st ^ h);
                    }
                } else {
                    aux ^= (aux + t) * 283 + (aux >> (st & 0x1f));
                }
            } else {
                t = t * t - (t & 0x323 ^ (t | h));
            }
            // aux - (aux - h) equals h, even with wraparound, so aux leaves this line equal to h
            // whichever branch ran before.
            aux -= aux - h;
            // This is a signed comparison: a rotated aux with its top bit set counts as negative
            // and falls below any non-negative t.
            if (Integer.rotateLeft(aux, aux & 0x1f) < t) {
                // aux ^ aux is zero and + binds tighter than ^, so this sets aux to state ^ (aux -
                // t).
                aux = this.state ^ (aux ^ aux) + (aux - t);
            } else {
                h ^= h - ch;
            }
            acc = Integer.reverseBytes(this.state) ^ aux ^ ((aux | h) ^ aux & 0x351);
        }
        // For an empty or null string the loop is skipped and the hash depends only on seed and
        // state.
        return Integer.rotateLeft(aux, 23) ^ h ^ acc;
    }

    /** Hash up to 64 chars of a string in forward order. */
    public int hashStringForward(String s, int seed) {
        // As in hashStringReverse, the seed parameter is combined with state before any character
        // is read.
        int h = seed ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int aux = 458851979;
        int acc = reverseBytes ^ 0x1b59868b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // This method reads forward, unlike hashStringReverse, so a string and its reverse
            // generally hash differently here.
            char ch = s.charAt(idx);
            // acc takes in the character twice: once bit-reversed through Integer.reverse(ch) and
            // once through aux | ch.
            acc = (acc + (acc + h - (Integer.reverseBytes(h) ^ aux)) ^ Integer.reverse(ch) ^ state * h)
                    - ((aux | ch) ^ aux & 0xbb ^ ((h | h) ^ h & 0x90));
            // round goes 4, 3, 2, 1, so the else arm shifts aux right by each of those amounts in
            // turn.
            int round = 4;
            do {
                if (h - state <= acc) {
                    // The two acc terms cancel, so acc becomes lowestOneBit(aux) ^ (acc * aux),
                    // with the product taken from the old acc.
                    acc ^= Integer.lowestOneBit(aux) ^ acc ^ acc * aux;
                } else {
                    aux += (aux >> (round & 0x1f)) - (acc ^ acc);
                }
            } while (--round > 0);
            // h - (h - ch) equals ch, so h is reset to the current character's code before the
            // next character is read.
            h -= h - ch;
        }
        // After a non-empty string, h holds the code of the last character read, and it enters the
        // result directly.
        return Integer.rotateLeft(aux, 12) ^ h ^ acc;
    }

    /** Fold up to 16x16 cells of a matrix into a 64-bit digest. */
    public long digestMatrix(int[][] m) {
        // The walk stops at 16 rows and 16 columns and skips null rows; a null matrix gives the
        // digest of zero cells.
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 458852531;
        int acc = reverse ^ 0x1b5988b3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The row was null-checked just above, so this read only depends on c being
                    // below the row length.
                    int cell = m[r][c];
                    h ^= acc ^ st;
                    Integer.rotateRight(acc, st & 0x1f);
                    // acc is replaced by cell + h. The previous acc reaches this cell only through
                    // the h update on the line above.
                    acc = cell + h;
                    int t = (acc | h) ^ acc & 0x1a7;
                    int round = 2;
                    int base;
                    // Two rounds. base ends up holding this.state, which the st update after the
                    // loop reads.
                    do {
                        h += h * h;
                        int scaled = (h + t) * 761;
                        base = this.state;
                        acc -= scaled + (t ^ base);
                    } while (--round > 0);
                    // st carries this cell's t into the next cell's h update, so the cells are
                    // chained in row-major order and their order matters.
                    st = t - (Integer.bitCount(base) ^ t ^ t >>> (this.state & 0x1f));
                }
            }
        }
        // The high 32 bits hold rotateLeft(h, 11) ^ st ^ acc and the low 32 bits hold h. Masking
        // with 0xffffffffL stops a negative h from sign-extending into the high half; h = -1 gives
        // the low word 0xffffffff and leaves the high word alone.
        return (long) (Integer.rotateLeft(h, 11) ^ st ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Produce a running 64-bit digest for each of up to 32 input values. */
    public long[] digestInts(int[] values) {
        // The loop state starts from state and constants only, so the first element's result
        // depends on state and values[0].
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458852037;
        int acc = reverseBytes ^ 0x1b5986c5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // One digest per consumed value; n is at most 32, so an array of 40 values yields 32
        // digests and an empty or null one yields an empty array.
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = st - (h - this.state);
            int shift = v & 0x1f;
            // v's low five bits set how far acc is rotated before its low two bits pick one of
            // four updates. For example v = 33 rotates by 1.
            int sel = Integer.rotateRight(acc, shift) & 3;
            if (sel != 0) {
                int scaled;
                int rotated;
                if (sel != 1) {
                    if (sel == 2) {
                        acc = Integer.reverseBytes(acc) ^ h;
                    } else if (sel != 3) {
                        h -= Integer.rotateRight(h, acc & 0x1f) + (Integer.highestOneBit(t) ^ h);
                    } else {
                        scaled = t * h;
                        rotated = Integer.rotateLeft(acc, shift);
                        acc += rotated ^ scaled;
                    }
                } else {
                    scaled = (t + acc) * 315;
                    rotated = h >>> shift;
                    acc += rotated ^ scaled;
                }
            } else {
                t -= (t >> shift) - (h - v);
            }
            st = t ^ v * acc + (acc - this.state);
            // h cancels and acc ^ acc is zero, so h becomes -(st + (st ^ acc)); its old value
            // survives only through st and acc.
            h = h - (st + h + (st ^ acc)) + (acc ^ acc);
            int mixed = acc + (Integer.rotateRight(acc, st & 0x1f) ^ (Integer.reverse(this.state) ^ st));
            acc = mixed ^ (mixed ^ st ^ ((st | mixed) ^ st & 0x2d6));
            // running is XORed with each step's packed word, so out[i] is the XOR of steps 0..i
            // and out[i] ^ out[i - 1] gives step i alone. The packed word has the mixed value in
            // its high half and h, masked to avoid sign extension, in its low half.
            running ^= (long) (Integer.rotateLeft(h, 28) - acc ^ st) << 32 ^ h & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Count hashed characters of a string (read backwards) into 9 buckets. */
    public int[] bucketCounts(String s) {
        // st, h and acc carry over from character to character, so each bucket choice depends on
        // every character read before it.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458851666;
        int acc = bitCount ^ 0x1b598552;
        if (s == null) {
            s = "";
        }
        // Characters past the first 64 are ignored, and null counts as empty.
        int n = Math.min(s.length(), 64);
        // Nine counters. The result always has length 9, and for empty input all of them stay
        // zero.
        int[] out = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int round = 2;
            // Two rounds: st is fed into h and then rebuilt from acc, with bits 0x14a of acc
            // cleared before the XOR.
            do {
                h += st + h;
                st = (st | acc) ^ acc & 0x14a;
            } while (--round > 0);
            h ^= ((acc | acc) ^ acc & 0x2c3) - (acc ^ Integer.reverse(st));
            st = (Integer.reverse(h) ^ h) - (st ^ Integer.reverse(h));
            int t = st + h;
            // This countdown runs exactly once, with k = 0 in that pass.
            int remaining = 1;
            while (true) {
                int k = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // With k = 0 the rotation does nothing, so the test is t >= st, and
                // reverseBytes(0) is 0, so the else arm adds state + h + t.
                t += Integer.rotateRight(t, k & 0x1f) >= st ? this.state + h
                        : this.state + h + (Integer.reverseBytes(k) ^ t);
                remaining = k;
            }
            acc = t - (ch + st ^ h + h);
            // Clearing the sign bit before % 9 keeps the index in 0..8; -1 becomes 2147483647,
            // which lands in bucket 1. Each character adds 1 to 4, e.g. acc = 6 adds 3, so the
            // nine counts sum to between n and 4n.
            out[((Integer.rotateLeft(h, 7) - acc ^ st) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return out;
    }

    /** Scale up to 32 doubles by factors derived from the mixed state. */
    public double[] scaleDoubles(double[] data) {
        // The mix starts from the bit count of state and fixed constants, and each element then
        // folds its low bits in.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458852527;
        int acc = bitCount ^ 0x1b5988af;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix. Sign, exponent and
            // the top mantissa bits sit in the high word and do not reach it.
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int t = h - (acc * h - (h ^ h));
            int u = t ^ ((st | acc) ^ st & 0x2ff) - ((st | t) ^ st & 0x111);
            // lowestOneBit(bits) is 0 when the low word is zero, as it is for 0.0, 1.0 or 2.0,
            // whose set bits all lie in the high word.
            st = (st + this.state * u + u) * 755 + (Integer.lowestOneBit(bits) ^ acc);
            int round = 3;
            // sel is in 0..3. The values 2 and 3 both take the rotation of st into u, 1 subtracts
            // a shifted st, and 0 subtracts a bit-mixed term.
            int sel = acc * st & 3;
            int d;
            if (sel != 0) {
                if (sel != 1) {
                    u ^= Integer.rotateRight(st, acc & 0x1f);
                } else {
                    d = (st >> (u & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
                    st -= d;
                }
            } else {
                d = ((st | st) ^ st & 0x2cb) + (Integer.highestOneBit(acc) ^ u);
                st -= d;
            }
            // round was set to 3 above, so u and st are updated three times, each update using the
            // other's newest value.
            do {
                u -= (acc ^ st) + (st >>> (st & 0x1f));
                st -= u ^ acc;
            } while (--round > 0);
            h = u ^ (acc ^ st);
            // The multiplier (x & 0x7f) + 1 lies in 1..128 and the divisor |acc| + 1 is at least
            // 1. acc is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483649
            // rather than a negative value. Zero stays zero, and NaN or infinite inputs carry
            // through.
            out[idx] = data[idx] * (((Integer.rotateLeft(h, 13) ^ st ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Fold up to 16x16 cells of a grid into a 64-bit digest. */
    public long digestGrid(int[][] grid) {
        // The walk stops at 16 rows and 16 columns, skips null rows, and treats a null grid as
        // having no cells.
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 458851664;
        int acc = reverse ^ 0x1b598550;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    // Only the cell's low five bits choose this shift, so cells that differ by a
                    // multiple of 32 shift st alike here; the full cell value enters acc below.
                    h -= st >> (cell & 0x1f);
                    int t = acc + (acc - h - h * st);
                    // k is 0 and then 1, so h * k adds nothing in the first round and adds h in
                    // the second.
                    for (int k = 0; k < 2; k++) {
                        // h ^ h is zero, so t only gains st shifted right by state's low five
                        // bits, a distance fixed for the whole call.
                        t ^= (st >> (this.state & 0x1f)) + (h ^ h);
                        st ^= st - t + h * k;
                    }
                    acc = t ^ h - cell - (t >>> (this.state & 0x1f));
                }
            }
        }
        // The high half holds (rotateLeft(h, 17) + acc) ^ st and the low half holds h, masked so
        // that a negative h cannot fill the high bits.
        return (long) (Integer.rotateLeft(h, 17) + acc ^ st) << 32 ^ h & 0xffffffffL;
    }

    /** Mix a single integer with the state. */
    public int mixValue(int n) {
        // Works like the other scalar mixers: n is XORed with state and then spread through aux
        // and acc.
        int h = state ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int aux = 458851956;
        int acc = reverseBytes ^ 0x1b598674;
        // Four rounds. + binds tighter than ^, so acc + k is XORed with aux >> s, an arithmetic
        // shift that keeps aux's sign.
        for (int k = 0; k < 4; k++) {
            int t = aux + h;
            aux ^= t + t * 591;
            acc = acc + k ^ aux >> (state & 0x1f);
        }
        int x = aux ^ (Integer.bitCount(acc) ^ h);
        int y = (acc + n) * 701 - Integer.rotateLeft(h, h & 0x1f);
        // x - n * x equals x * (1 - n), so for n = 1 the rotated term is zero and the result
        // reduces to y ^ h.
        return Integer.rotateLeft(x - n * x, 27) + y ^ h;
    }

    /** Split a string into chunks wherever the mixed value has bits 0 and 2 clear. */
    public List<String> splitChunks(String s) {
        // The first 64 characters are read forward, and concatenating the returned chunks in order
        // reproduces exactly that prefix.
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 458852105;
        int acc = reverse ^ 0x1b598709;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Each character updates st, acc and h before the split test, so split points depend on
        // all earlier characters as well as on state.
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            st = st - h - (acc ^ ch);
            // h ^ h is zero, so each of the four rounds adds the (state | h) term and h shifted
            // right (unsigned) by t's low five bits.
            for (int r = 0; r < 4; r++) {
                int t = acc + ((this.state | h) ^ h & 0x1f5);
                acc = t + ((h >>> (t & 0x1f)) + (h ^ h));
            }
            h -= st + st - (this.state + acc) * 243;
            int shift = h & 0x1f;
            // The rotation distance is h's low five bits, and the low two bits of the rotated acc
            // choose one of four updates.
            int sel = Integer.rotateRight(acc, shift) & 3;
            int d;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= st << shift;
                } else if (sel != 2) {
                    if (sel != 3) {
                        acc = h ^ h;
                    } else {
                        acc ^= (this.state | h) ^ h & 0x279;
                    }
                } else {
                    d = (h + st) * 341;
                    h -= d;
                }
            } else {
                d = (h >> (this.state & 0x1f)) - (h + acc) * 445;
                h -= d;
            }
            acc -= Integer.highestOneBit(acc) ^ h;

            // The character is appended before the test, so no chunk is ever empty and a split
            // falls right after the character that caused it.
            cur.append(ch);

            // & 5 tests bits 0 and 2 together; a value ending in binary 010 splits here, and one
            // ending in 011 does not.
            if (((Integer.rotateLeft(h, 2) - acc ^ st) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; empty input gives an empty list, not a list holding one
        // empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Combine two ints with repeated rounds and a state-dependent branch. */
    public int mixPair(int a, int b) {
        // Starts from a ^ b ^ state; a also enters alone later, through the shift t >>> (a & 0x1f)
        // and the branch updates.
        int h = b ^ a ^ this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int aux = 458852300;
        int acc = reverseBytes ^ 0x1b5987cc;
        // acc | acc is acc, and acc ^ (acc & 0x36d) is acc with bits 0x36d cleared.
        int t = h ^ (acc << 12 ^ ((acc | acc) ^ acc & 0x36d));
        int round = 4;
        // Four rounds. The rotation distance is state's low five bits, fixed for the whole call.
        do {
            acc ^= (acc + 458852300) * 751 ^ Integer.rotateRight(t, this.state & 0x1f);
            t ^= ((this.state | t) ^ t & 0x240) + t * t;
        } while (--round > 0);
        int u = t + (t + 458852300 - (t >>> (a & 0x1f)));
        // sel is in 0..3. The values 2 and 3 share the arm that resets aux from acc, 1 adjusts acc
        // with a, and 0 rebuilds aux from a and u.
        int sel = Integer.rotateLeft(u, acc & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                aux = 458852300 + (0x1b5987cc ^ acc);
            } else {
                acc -= a ^ acc ^ (0x1b5987cc ^ u);
            }
        } else {
            aux = 0x1b5987cc ^ ((a | u) ^ u & 0x20a);
        }
        int st = this.state;
        // aux + st - (st ^ aux) equals 2 * (aux & st), because a + b = (a ^ b) + 2(a & b) also
        // holds under wraparound.
        return Integer.rotateLeft(aux, 23) + acc ^ u + (aux + st - (st ^ aux));
    }

    /** Copy a map, replacing each key with prefix + key + a hex hash. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        // st, h and acc persist across entries, so each key's suffix depends on every earlier
        // entry in the input's iteration order.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458852456;
        int acc = bitCount ^ 0x1b598868;

        // Output keeps the input's iteration order. If two entries compose the same key, the later
        // put replaces the earlier value.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets a
            // hash and an output entry.
            String k0 = String.valueOf(e.getKey());
            // The key text enters the mix only through its hashCode, so two keys with equal
            // hashCodes at the same position get the same suffix.
            int kh = k0.hashCode();
            int base = this.state;
            st = st * base - (h + base) * 951;
            h = acc + base - Integer.rotateLeft(acc, base & 0x1f);
            acc += Integer.reverseBytes(acc) ^ acc ^ Integer.rotateRight(st, this.state & 0x1f);
            // The countdown runs three times, with k = 2, 1, 0; in the last pass st * k is zero.
            int remaining = 3;
            while (true) {
                int k = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The test is a signed comparison of the wrapped product, so any negative (h + h)
                // * 689 also takes the first arm.
                acc ^= (h + h) * 689 <= 23 ? st >>> (kh & 0x1f) : st * k ^ ((st | h) ^ st & 0x222);
                remaining = k;
            }
            // Two bits of (acc + kh) * 865 pick one of four updates, so the key hash steers which
            // of h, acc or st changes.
            int sel = (acc + kh) * 865 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int d;
                    if (sel != 2) {
                        if (sel == 3) {
                            h = (this.state ^ st) - (h & 0x65 ^ (h | acc));
                        } else {
                            acc = (acc + acc) * 259;
                            d = (st + st) * 167;
                            acc -= d;
                        }
                    } else {
                        d = (kh + st) * 319 + (st + st) * 11;
                        acc -= d;
                    }
                } else {
                    h += st ^ acc;
                }
            } else {
                h ^= Integer.rotateLeft(st, kh & 0x1f);
            }

            // toHexString prints the int as unsigned lowercase hex without leading zeros, e.g. -1
            // gives ffffffff and 26 gives 1a, so the suffix is 1 to 8 characters.
            String ks = prefix + k0 + Integer.toHexString(Integer.rotateLeft(h, 13) + acc ^ st);
            // A null value is stored as the text "null" rather than as null.
            out.put(ks, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split a string (read backwards) wherever the mixed value has bit 1 clear. */
    public List<String> splitTokens(String s) {
        // Same layout as splitChunks, but the string is read from its end and a different bit
        // decides the splits.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458851700;
        int acc = reverseBytes ^ 0x1b598574;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The first 64 characters are read last to first, so the chunks, joined in order,
            // spell that prefix reversed.
            int ii = n - 1 - i;
            char ch = s.charAt(ii);

            acc -= h ^ h;
            // st | st is st, so the subtracted term is st with bits 0x369 cleared;
            // highestOneBit(state) depends only on state.
            st += (Integer.highestOneBit(this.state) ^ st) - ((st | st) ^ st & 0x369);
            for (int r = 0; r < 3; r++) {
                // A signed comparison with r taking 0, 1 and 2; the first arm shifts st by the
                // character's low five bits.
                if ((acc ^ r) >= h) {
                    h += st >> (ch & 0x1f);
                } else {
                    h ^= Integer.rotateLeft(acc, h & 0x1f);
                }
            }
            h += (st + ch) * 35 ^ (this.state ^ h);

            cur.append(ch);

            // & 2 tests bit 1 alone, so a value ending in binary 01 splits here and one ending in
            // 10 does not.
            if (((Integer.rotateLeft(h, 12) - acc ^ st) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes any trailing characters, so every character read appears in exactly one chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Map each of up to 32 ints to a mixed int. */
    public int[] scatterCounts(int[] values) {
        // The output has one entry per consumed value; h and acc chain across elements.
        int reverseBytes = Integer.reverseBytes(this.state);
        int h = 458852302;
        int acc = reverseBytes ^ 0x1b5987ce;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int code = values[i];
            // t is fixed for the four rounds below, which only rewrite acc.
            int t = Integer.bitCount(acc) ^ acc;
            int round = 4;
            do {
                // round takes 4, 3, 2, 1. The first arm runs only when (t + round) * 749 equals t
                // exactly; otherwise acc is XORed with (h + t) * 841.
                acc ^= (t + round) * 749 == t ? (acc + acc) * 523 + (h << (h & 0x1f)) : (h + t) * 841;
            } while (--round > 0);
            int bits = Integer.bitCount(this.state) ^ h;
            int st = this.state;
            h ^= bits ^ ((h | st) ^ h & 0x2e7);
            int u = t - acc * h;
            // For sums that do not overflow this is h <= 0; wraparound can flip it.
            if (h + acc <= acc) {
                h -= h - acc + st * u;
                // values[i] enters the mix only on this line, so when the else arm runs, out[i]
                // does not depend on the current element.
                acc = (u >> (u & 0x1f)) + (acc + code);
            } else {
                u = (u + acc) * 691;
            }

            // The result for this element is combined from h, acc and u as they stand after the
            // branch.
            out[i] = Integer.rotateLeft(h, 7) + acc ^ u;
        }
        return out;
    }

    /** Group mixed values into 7 residue buckets. */
    public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
        // Each element updates t, u, h, acc and st, and its bucket comes from the updated values.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458852024;
        int acc = reverseBytes ^ 0x1b5986b8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap, so buckets come out in ascending key order and only residues that received a
        // value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (st - ((Integer.lowestOneBit(st) ^ acc) - Integer.rotateRight(h, acc & 0x1f))) * h
                    ^ (Integer.lowestOneBit(v) ^ h);
            int u = acc - this.state * t;
            int w = h - ((h + h) * 837 - (Integer.reverseBytes(h) ^ t));
            int next;
            // Signed comparison of wrapped products; the first arm folds v into u, while the
            // second keeps w, since u - u is zero.
            if ((t + t) * 803 >= w) {
                u -= (u + v) * 749;
                next = (t + u) * 507;
            } else {
                next = w - (u - u);
            }
            // The two u terms cancel, so acc is set to state. Each stored value is therefore v ^
            // state.
            acc = u ^ (this.state ^ u);
            h = next + t * v;
            st = t - (((acc | acc) ^ acc & 0x39d) + acc * t);

            // Clearing the sign bit before % 7 gives 0..6; -1 becomes 2147483647, which maps to 1.
            int mod = ((Integer.rotateLeft(h, 12) - acc ^ st) & 0x7fffffff) % 7;
            // computeIfAbsent creates a list on a bucket's first use, and values are appended in
            // input order.
            out.computeIfAbsent(mod, bucket -> new ArrayList<>()).add(v ^ acc);
        }
        return out;
    }

    /** Group mixed values, read backwards, into 10 residue buckets. */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        // The values are read from last to first, and h, acc and st chain across them.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458852329;
        int acc = bitCount ^ 0x1b5987e9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads backward, so each bucket list holds its values in reverse input order.
            int v = values[n - 1 - i];
            h = (h + h) * 73 + (h + v) * 285;
            int t = st - (acc - st);
            acc = acc * t - Integer.rotateRight(t, this.state & 0x1f);
            // The countdown runs three times, with k = 2, 1, 0.
            int remaining = 3;
            while (true) {
                int k = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                t ^= Integer.rotateRight(h, t & 0x1f);
                // h ^ h is zero, so acc becomes -(acc + k). Over the three passes acc goes to
                // -(acc + 2), then acc + 1, then -(acc + 1), which is ~acc.
                acc = (h ^ h) - (acc + k);
                remaining = k;
            }
            st = acc + acc + (h + acc) * 355;

            // Clearing the sign bit before % 10 gives 0..9; -1 becomes 2147483647, which maps to
            // 7.
            int mod = ((Integer.rotateLeft(h, 23) ^ st ^ acc) & 0x7fffffff) % 10;
            // The stored value is v ^ acc, using the acc just updated.
            out.computeIfAbsent(mod, bucket -> new ArrayList<>()).add(v ^ acc);
        }
        return out;
    }

    /** Fold up to 16x16 cells of a matrix into a 64-bit digest. */
    public long digestRows(int[][] a) {
        // Cells are visited in row-major order, up to 16 rows and 16 columns, and null rows are
        // skipped.
        int st = this.state;
        int h = Integer.bitCount(st) ^ 0x1b5988de;
        int n = (a == null) ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = a[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int t = a[i][j];
                int m = st * 458852574 ^ h;
                int shift = t & 0x1f;
                st = Integer.rotateLeft(m, shift) - Integer.rotateLeft(m, shift);
                h = m + (Integer.rotateLeft(m, this.state & 0x1f) ^ st * m);
                // r runs 0..3. Each pass sets h to 2u - r, where u adds (st ^ t) - 2st to h, so
                // the cell value t enters h four times.
                for (int r = 0; r < 4; r++) {
                    int u = h + ((st ^ t) - (st + st));
                    h = u + (u - r);
                }
            }
        }
        return (long) (Integer.rotateLeft(458852574, 5) - h ^ st) << 32 ^ 458852574 & 0xffffffffL;
    }

    /** Mix a pair of ints with constant salts. */
    public int mixWithSalt(int a, int b) {
        // Only a ^ b reaches the result; the other terms depend on state alone. Swapping a and b
        // gives the same value, and every pair with a == b gives the same value as (0, 0).
        int h = a ^ b ^ this.state;
        Integer.reverse(h);
        Integer.highestOneBit(this.state);
        int st = this.state;
        // t is h XORed with state's highest set bit, a constant salt, and state with bits 0xb0
        // flipped after being ORed with the salt.
        int t = h ^ (Integer.highestOneBit(st) ^ 0x1b5987f1 ^ ((0x1b5987f1 | st) ^ 0xb0));
        int diff = t - t;
        return t ^ Integer.rotateLeft(458852337 - ((t | 0x1b5987f1) ^ t & 0x8e), 28)
                + (diff ^ (diff << (diff & 0x1f)) - (diff + t));
    }

    /** Hash up to 64 chars of a string with a seed. */
    public int hashWithSeed(String s, int seed) {
        // The seed parameter XORed with state starts h, and its bit reversal seeds acc.
        int h = seed ^ this.state;
        int acc = Integer.reverse(h) ^ 0x1b59868f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + ((this.state | h) ^ h & 0xd4);
            // h does not change inside this loop, so the same rotated constant is subtracted
            // twice.
            for (int r = 0; r < 2; r++) {
                t -= Integer.rotateRight(458851983, h & 0x1f);
            }
            // The countdown runs three times; each pass adds h >>> 15 and a bit-mixed t | h term
            // to t.
            int remaining = 3;
            while (true) {
                int k = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                t += h >>> 15 ^ ((t | h) ^ t & 0x103);
                h ^= h - h;
                remaining = k;
            }
            int u = t - (458851983 + t) * 619;
            int st = this.state;
            // Shifting the constant left by u's low five bits drops the bits pushed past bit 31.
            acc = u + (((u | st) ^ u & 0x29) + (458851983 << (u & 0x1f)));
            // The character enters h here, XORed with h and a term made from state and the
            // constant.
            h = h - (ch ^ h ^ (0x1b59868f ^ st)) + (acc ^ st);
        }
        // For an empty or null string the loop is skipped, and the result depends only on seed ^
        // state through h and acc.
        return Integer.rotateLeft(458851983, 27) - acc ^ h;
    }

    /** Fold up to 16x16 cells of a table into a 64-bit digest; only the cell count matters. */
    public long digestTable(int[][] a) {
        // The loop chains st and h across cells in row-major order, stopping at 16 rows and 16
        // columns and skipping null rows.
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 458852465;
        int x = reverse ^ 0x1b598871;
        int n = (a == null) ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = a[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int t = a[i][j];

                // x is assigned only before the loop, so every cell of a call takes the same arm
                // of this test.
                if (x + x > 4) {
                    int d = st + (x ^ x ^ (Integer.highestOneBit(x) ^ x));
                    st = d ^ Integer.rotateLeft(d, x & 0x1f);
                } else {
                    int base = this.state;
                    st ^= (x + base) * 487 + ((base | st) ^ st & 0x19f);
                }

                int y = h - (h * st + (this.state + st) * 233);
                // y ^ y is zero, so z equals y.
                int z = y + (y ^ y);
                h = z - (x * st + (x ^ z));
            }
        }
        // The high half holds (rotateLeft(h, 6) + x) ^ st and the low half holds h, masked against
        // sign extension.
        return (long) (Integer.rotateLeft(h, 6) + x ^ st) << 32 ^ h & 0xffffffffL;
    }

    /** Copy a map, replacing each key with prefix + key + a hex hash. */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        // l and m carry over between entries, so each suffix depends on the keys before it in
        // iteration order.
        int l = this.state;
        int m = Integer.reverse(l) ^ 0x1b5987a6;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int kh = k0.hashCode();
            // The key hash first enters through l, which accumulates over all entries seen so far.
            l -= (m + kh) * 771;

            int mix;
            int ll = Integer.rotateRight(458852262, l & 0x1f) + (458852262 - kh);

            for (int i = 0; i < 3; i++) {
                // A signed test on the wrapped 2 * ll with i = 0, 1, 2; for instance a negative
                // doubled ll takes the first arm.
                if ((ll + ll) < i) {
                    l ^= ll + kh - (Integer.lowestOneBit(this.state) ^ ll);
                } else {
                    ll += 458852262 + l;
                }
            }

            ll = ll + ((ll >>> (this.state & 0x1f)) + (458852262 >>> (ll & 0x1f)));

            // m is rebuilt from ll and constants only, and the next entry's l update reads it.
            m = (Integer.bitCount(458852262) ^ 0x1b5987a6) - (ll + 458852262);

            mix = Integer.rotateLeft(458852262, 22) - m;
            // The suffix is unsigned hex of mix ^ l, 1 to 8 lowercase digits without leading
            // zeros.
            String ks = prefix + k0 + Integer.toHexString(mix ^ l);
            out.put(ks, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Map each of up to 32 ints to a mixed int. */
    public int[] transformInts(int[] a) {
        // One output per consumed value; z, h and st chain across elements.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458851709;
        int z = bitCount ^ 0x1b59857d;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            z -= Integer.lowestOneBit(h) ^ st;

            // sel is (st - z) & 3. The values 0 and 1 leave z as it is, while 2 and 3 each fold v
            // into z.
            int sel = st - z & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        Integer.bitCount(this.state);
                    } else {
                        z ^= (st ^ v) + (st - h);
                    }
                } else {
                    z -= h & 0xb9 ^ (h | v);
                }
            }

            h = Integer.rotateLeft(z, st & 0x1f) ^ (Integer.lowestOneBit(this.state) ^ z);
            // st takes in v here and carries it into every later element's result.
            st ^= v + z - h * st;

            // The result for this element is built from the updated h, z and st.
            out[i] = Integer.rotateLeft(h, 28) - z ^ st;
        }
        return out;
    }

    /** Combine two ints into a long using a GCD of values derived from them. */
    public long combineLongs(int a, int b) {
        // h, x and m are derived from a, b and state before the gcd step below, and they shape
        // both its inputs and its result.
        int h = a ^ b ^ this.state;
        int reverse = Integer.reverse(h);
        int x = 458852490;
        int m = reverse ^ 0x1b59888a;
        // Three passes. The first arm runs unless x * m is exactly 13, and it does not change x,
        // so repeated passes give m the same value.
        for (int i = 0; i < 3; ++i) {
            if (x * m != 13) {
                m = (x ^ a) - (this.state ^ x);
            } else {
                x = x * this.state - (h >> (h & 0x1f));
            }
        }
        int t = m ^ x - m;
        int st = this.state;
        int u = (t + t) * 539 - (x + st) * 293;
        int w = u ^ h - st - (st + u) * 345;
        // The countdown runs once, with k = 0, and lowestOneBit(0) is 0, so h becomes w * w + x.
        int remaining = 1;
        while (true) {
            int k = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            h = w * w + (Integer.lowestOneBit(k) ^ x);
            remaining = k;
        }
        int z = x + (w - w ^ Integer.rotateRight(x, a & 0x1f));
        // Euclid's algorithm on the two derived values
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Both starting values are at least 1: a and b are widened to long before Math.abs, so
        // Integer.MIN_VALUE becomes 2147483648, and 1 plus a byte of h or z is added. No step
        // divides by zero. For p = 12 and q = 18 the pairs run (18, 12), (12, 6), (6, 0), and prev
        // ends as 6.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev now holds gcd(p, q). The int term is sign-extended to long before the XOR,
                // so a negative term sets all of the upper 32 bits.
                return prev ^ (h ^ Integer.rotateLeft(z, 11) + w);
            }
            q = prev % p;
        }
    }

    /** Map up to 32 ints to mixed ints and selection-sort the result. */
    public int[] sortInts(int[] a, boolean descending) {
        // First maps each input through a chained mix into out, then sorts out in place.
        int st = this.state;
        int z = Integer.bitCount(st) ^ 0x1b59852b;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int t = z ^ (Integer.reverseBytes(st) ^ st) - ((st | st) ^ st & 0x1f4);
            // A signed comparison between a rotated constant and st; the else arm folds v into st.
            if (Integer.rotateLeft(458851627, t & 0x1f) >= st) {
                t = Integer.rotateRight(st, 11);
            } else {
                st ^= (st + v) * 473;
            }

            int[] aas = new int[2];
            z = t + (458851627 - st + (0x1b59852b ^ v));
            int u = st ^ (this.state + 458851627) * 799;
            st = u + ((v ^ z) + (u - u));
            aas[0] = Integer.rotateRight(z, z & 0x1f);
            aas[1] = st + z;

            for (int j = 0; j < 2; j++) {
                z -= st + 458851627 ^ st << (aas[j] & 0x1f);
            }

            out[i] = Integer.rotateLeft(458851627, 2) ^ st ^ z;
        }
        // final ordering (selection)
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 entries. bi tracks the smallest entry of out[i..n-1],
            // or the largest when descending, and the strict comparison keeps the earliest of
            // equal values.
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[bi]) : (out[j] < out[bi]);
                if (better) bi = j;
            }
            // The swap also runs when bi == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bi];
            out[bi] = tmp;
        }
        return out;
    }

    /** Group mixed values, read backwards, into 7 residue buckets. */
    public Map<Integer, List<Integer>> groupByHashed(int[] values) {
        // Values are read last to first; m, h and st chain across them.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458851876;
        int m = reverseBytes ^ 0x1b598624;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads backward, so each bucket list holds values in reverse input order.
            int v = values[n - 1 - i];

            for (int j = 0; j < 2; j++) {
                m = Integer.lowestOneBit(m) ^ st;
                int base = this.state;
                h -= (h >> (base & 0x1f)) - (base ^ h);
            }

            int t = m + (Integer.rotateLeft(m, st & 0x1f) - this.state * m);

            int mix = t ^ (Integer.rotateLeft(t, v & 0x1f) ^ (Integer.highestOneBit(st) ^ h));

            // Four passes with j = 3, 2, 1, 0. The first arm runs unless h - j equals mix exactly.
            int remaining = 4;
            while (true) {
                int j = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (h - j != mix) {
                    mix = Integer.rotateRight(mix, mix & 0x1f) ^ (h + v) * 245;
                } else {
                    st -= h ^ st ^ mix - j;
                }
                remaining = j;
            }

            // + binds tighter than ^, so m becomes (mix + mix) ^ (h << (state & 0x1f)).
            m = mix + mix ^ h << (this.state & 0x1f);

            int key = ((Integer.rotateLeft(h, 26) - m ^ st) & 0x7fffffff) % 7;
            // Stores v ^ m in the bucket chosen by the sign-cleared mix modulo 7, so keys run
            // 0..6.
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ m);
        }
        return out;
    }

    /** Expand a count (clamped to 0..64) into a list of mixed long values. */
    public List<Long> expandLongs(int index) {
        // The index XORed with state seeds a3, so different indexes give different sequences and
        // not just different lengths.
        int reverseBytes = Integer.reverseBytes(state ^ index);
        int h = 458851892;
        int a3 = reverseBytes ^ 0x1b598634;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a negative index gives an empty list, and 100 gives 64 values.
        int n = Math.min(64, Math.max(0, index));
        for (int i = 0; i < n; i++) {
            int[] aa = new int[4];
            // v counts down from n - 1 to 0, so the first value produced mixes in the largest
            // position.
            int v = n - 1 - i;
            h ^= Integer.reverse(v) ^ h >> (v & 0x1f);
            int rot = Integer.rotateRight(a3, state & 0x1f);
            aa[0] = Integer.rotateLeft(h, state & 0x1f);
            aa[1] = rot >>> (a3 & 0x1f);
            int shift = rot & 0x1f;
            aa[2] = a3 >>> shift;
            aa[3] = h - a3;

            for (int j = 0; j < aa.length; j++) {
                a3 = (aa[j] + h) * 433 - (h >>> shift);
            }

            for (int j = 0; j < 2; j++) {
                // Signed equality with j = 0 and then 1; the else arm adds a mix of h's highest
                // set bit, state and a3 to a3.
                if ((h << (j & 0x1f)) == a3) {
                    h -= (a3 + h) * 337 - (rot - state);
                } else {
                    a3 += Integer.highestOneBit(h) ^ h ^ state + a3;
                }
            }

            // The high half holds rot ^ rotateLeft(h, 7) ^ a3 and the low half holds h, masked
            // against sign extension.
            long packed = (long) (rot ^ Integer.rotateLeft(h, 7) ^ a3) << 32 ^ h & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /** Mix a single integer with the state. */
    public int mixSingle(int n) {
        // n first enters through h = state ^ n and later through the rotation distance and the XOR
        // in the loops below.
        int[] aa = new int[4];
        int h = state ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int p1 = 458851826;
        int acc = reverseBytes ^ 0x1b5985f2;
        int p0 = h - (h + 458851826);

        // aa[1] and aa[2] are p0 ^ p0, which is zero; n enters the table only through aa[0].
        aa[0] = p0 ^ n;
        aa[2] = aa[1] = p0 ^ p0;
        aa[3] = (p0 + 458851826) * 171;

        for (int i = 0; i < 4; i++) {
            acc = ((aa[i] | p0) ^ p0 & 0xdb) - (state ^ 0x1b5985f2);
        }

        int a2 = p0 + (acc ^ p0 ^ Integer.rotateRight(p0, n & 0x1f));
        // Two passes. p1 is shifted by a2's low five bits and a2 is then rebuilt from p1, so each
        // pass feeds the next.
        for (int i = 0; i < 2; i++) {
            p1 = acc ^ n ^ p1 << (a2 & 0x1f);
            a2 = p1 ^ acc;
        }

        int a1 = acc * a2 ^ acc;
        // The result combines a1, a2 and p1, and all arithmetic wraps in 32 bits.
        return a2 * a1 - (p1 + p1) * 363 ^ Integer.rotateLeft(p1, 2) - a1;
    }

    /** Count occurrences of trimmed strings tagged with a hashed hex suffix. */
    public Map<String, Integer> countStrings(String[] items) {
        // st, h and acc carry over between items, so an item's suffix depends on every item before
        // it.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458851892;
        int acc = bitCount ^ 0x1b598634;

        Map<String, Integer> out = new LinkedHashMap<>();

        // At most 32 items are counted, and a null array yields an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int x;
            if (s == null) {
                x = 0;
            } else {
                // A null item hashes as 0 and is later keyed by the empty string plus a suffix.
                x = s.hashCode();
            }

            if (acc >> (h & 0x1f) <= st) {
                int d = h + Integer.rotateRight(acc, x & 0x1f);
                h = d + Integer.rotateRight(d, d & 0x1f);
            } else {
                acc -= st - x ^ st + h;
            }

            st = st - ((st | acc) ^ st & 0x88) - x;
            int base = this.state;
            int t = h ^ h * base;
            acc -= st + acc - (base + t) * 705;
            h = t - (Integer.rotateRight(t, t & 0x1f) - Integer.rotateLeft(st, this.state & 0x1f));

            String item = items[i];
            // & 0x1f keeps the suffix value in 0..31, printed as one or two hex digits, e.g. 7
            // gives "7" and 26 gives "1a". Trimming means " a" and "a" share a key when their
            // suffixes agree.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) ^ st ^ acc) & 0x1f);

            // Keys merge here: a key seen before has its count increased by one, and the map keeps
            // the order in which keys first appear.
            Integer count = out.get(key);
            int yi = 1;
            if (count != null) {
                yi = 1 + count;
            }
            out.put(key, yi);
        }
        return out;
    }

    /** Split a string (read backwards) wherever the mixed value has its low two bits clear. */
    public List<String> splitByMask(String s) {
        // Same layout as the other splitters: the first 64 characters are read from the end, and a
        // test on the mix closes each chunk.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458852366;
        int acc = reverseBytes ^ 0x1b59880e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ii = n - 1 - i;
            char ch = s.charAt(ii); // walking reversed

            // Four rounds. Each feeds the character into acc and then shifts acc right by state's
            // low five bits into h.
            int round = 4;
            do {
                acc ^= h + ch - ((acc | h) ^ acc & 0x135);
                h -= acc >> (this.state & 0x1f);
            } while (--round > 0);
            h ^= acc * acc;
            acc = (Integer.reverseBytes(ch) ^ acc) + st * acc;
            Integer.reverseBytes(this.state);
            int t = h + acc;
            st = t ^ h * t - (t + t);

            cur.append(ch);

            // & 3 tests the low two bits; a value ending in binary 100 splits here and one ending
            // in 110 does not.
            if (((Integer.rotateLeft(h, 17) + acc ^ st) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes trailing characters; chunks joined in order spell the reversed prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Encode a string (read backwards) into printable ASCII characters from the mixed state. */
    public String encodePrintable(String s) {
        // Each character of the reversed 64-character prefix yields exactly one output character,
        // with m, h and st chained between them.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458851783;
        int m = bitCount ^ 0x1b5985c7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ii = n - 1 - i;
            char ch = s.charAt(ii); // walking reversed

            // Three rounds of m += (m + st) * 405 run before the branch, and st is unchanged
            // during them.
            for (int j = 0; j < 3; j++) {
                m += (m + st) * 405;
            }
            // A signed comparison; when it holds, h is XORed with st rotated by a distance made
            // from m, h's bit count and st.
            if (((this.state | st) ^ st & 0x77) >= st) {
                h ^= Integer.rotateRight(st, m - (Integer.bitCount(h) ^ st) & 0x1f);
            } else {
                Integer.rotateRight(st, m & 0x1f);
            }
            Integer.lowestOneBit(this.state);
            int t = h - (Integer.lowestOneBit(ch) ^ st ^ (st ^ h));
            m = t + st ^ (ch + st) * 153;
            h = t + (st ^ t);

            // (x & 0x3f) + 32 lies in 32..95, from space to underscore; x & 0x3f = 33 gives 65,
            // which is 'A'.
            out.append((char) (((Integer.rotateLeft(h, 6) + m ^ st) & 0x3f) + 32));
        }
        // The output length equals min(length, 64), and its first character comes from the last
        // input character considered.
        return out.toString();
    }

    /** Copy a map, replacing each key with prefix + key + a hex hash. */
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        // st, h and acc chain across entries, so a key's suffix depends on all earlier keys in
        // iteration order.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458852026;
        int acc = bitCount ^ 0x1b5986ba;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            h = Integer.rotateLeft(h, kh & 0x1f) ^ ((st | kh) ^ st & 0xe7);

            int base = this.state;
            // t1 comes from st and state only, so for the first entry the branch depends on state
            // alone and later on the chained st.
            int t1 = st * base & 3;
            if (t1 != 0) {
                int d;
                if (t1 != 1) {
                    if (t1 != 2) {
                        if (t1 != 3) {
                            st ^= ((st | st) ^ st & 0x2ed) - (acc + kh) * 587;
                        } else {
                            acc += (acc + kh) * 305;
                        }
                    } else {
                        // st - (st - acc) leaves st equal to acc.
                        d = st - acc;
                        st -= d;
                    }
                } else {
                    d = h >>> (base & 0x1f) ^ st << (h & 0x1f);
                    st -= d;
                }
            } else {
                st += (Integer.reverseBytes(h) ^ acc) + Integer.rotateRight(h, this.state & 0x1f);
            }

            int q = st + ((acc << (st & 0x1f)) - (Integer.reverseBytes(h) ^ st));
            for (int j = 0; j < 3; j++) {
                // Three passes with j = 0, 1, 2; the first arm runs only when state * h equals j
                // exactly.
                q ^= this.state * h == j ? h + q : (h << (q & 0x1f)) - (q - j);
            }
            st = q ^ Integer.rotateLeft(h, q & 0x1f);
            // acc ^ kh ^ acc cancels to kh, so the next entry starts with acc equal to this key's
            // hash.
            acc ^= kh ^ acc;

            // The suffix is unsigned hex of (rotateLeft(h, 18) + acc) ^ st, 1 to 8 lowercase
            // digits.
            String ks = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 18) + acc ^ st);
            out.put(ks, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Count hashed characters of a string (read backwards) into 3 buckets. */
    public int[] countCharBuckets(String s) {
        // Three counters fed from the reversed 64-character prefix; the result always has length
        // 3.
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 458852150;
        int acc = bitCount ^ 0x1b598736;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            int[] vals = new int[3];
            char ch = s.charAt(n - 1 - i);

            int tmp1 = st ^ (st + h ^ ((acc | ch) ^ acc & 0x2db));
            vals[0] = this.state ^ acc;
            vals[1] = acc >>> (acc & 0x1f);
            vals[2] = Integer.bitCount(tmp1) ^ tmp1;

            // Three passes, each adding tmp1 - h and one table entry XORed with tmp1, so tmp1
            // roughly doubles and takes in each entry in turn.
            for (int j = 0; j < 3; j++) {
                tmp1 += tmp1 - h + (vals[j] ^ tmp1);
            }

            st = tmp1 + Integer.rotateRight(acc, ch & 0x1f);
            // The countdown runs once, with j = 0.
            int remaining = 1;
            while (true) {
                int j = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int d = Integer.bitCount(h) ^ st;
                int base = this.state;
                h = h + (d - acc * base) - base * st;
                remaining = j;
            }
            acc += h;

            int raw = Integer.rotateLeft(h, 3) ^ st ^ acc;
            int bkt = (raw & 0x7FFFFFFF) % 3;
            // The bucket comes from the sign-cleared value modulo 3, e.g. -1 gives 1. Each
            // character adds (acc & 3) + 1, for instance acc = 6 adds 3.
            out[bkt] += (acc & 3) + 1;
        }
        return out;
    }

    /** Return the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] a, int target) {
        // target seeds h and k, so the mixed values compared against it also depend on it.
        int h = this.state ^ target;
        int k = 0x1b598751 ^ Integer.reverse(h);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int[] aas = new int[4];
            int v = a[i];
            int t = h + (k + v - (Integer.reverse(k) ^ h));
            int st = this.state;
            int shifted = k >> (v & 0x1f);
            int u = t + (((shifted | t) ^ shifted & 0x119) - (k - shifted));
            int w = shifted ^ shifted - st + ((u | st) ^ u & 0xfc);
            h = u + (((w | k) ^ w & 4) - st * k);

            aas[0] = (w | h) ^ w & 0x2af;
            aas[1] = Integer.reverseBytes(v) ^ h;
            aas[2] = this.state ^ k;
            aas[3] = (h + w) * 787;

            for (int j = 0; j < aas.length; j++) {
                k -= aas[j] ^ k;
            }
            k -= (h + k) * 835 + (v + k);

            // A later match overwrites an earlier one, so the last matching index wins; -1 comes
            // back when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(w, 24) - k ^ h) == target) ans = i;
        }
        return ans;
    }

    /** Split a string wherever the mixed value has bit 2 clear. */
    public List<String> splitOnBit(String s) {
        // The first 64 characters are read forward, and chunks joined in order reproduce that
        // prefix.
        int st = this.state;
        int acc = Integer.bitCount(st) ^ 0x1b598589;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int tmpA = acc ^ 0xdacc2;
            // Four rounds, each rebuilding st from its lowest and highest set bits and a constant
            // term.
            for (int j = 0; j < 4; j++) {
                int tm = st + (Integer.lowestOneBit(st) ^ st ^ (Integer.highestOneBit(tmpA) ^ st));
                st = tm ^ (this.state + 458851721) * 867 - (tm + 458851721);
            }
            st += 458851721 - st;
            int tmpB = (tmpA ^ st >> 9) + (st >> (ch & 0x1f));
            acc = tmpB ^ st - ch + ((tmpB | 0x1b598589) ^ tmpB & 0x36c);

            cur.append(ch);

            // & 4 tests bit 2 alone; a value ending in binary 011 splits here and one ending in
            // 100 does not.
            if (((Integer.rotateLeft(458851721, 8) ^ st ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Map each of up to 32 ints to a mixed int. */
    public int[] mixArray(int[] a) {
        // One output per consumed value; h, b and st chain across elements.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458852039;
        int b = reverseBytes ^ 0x1b5986c7;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = v & 0x1f;
            int t = b - (h >> shift);
            int round = 4;
            // Four rounds. st's left shift uses t's low five bits, and st is multiplied by 83 with
            // wraparound, since (st + st) * 41 is 82 * st XORed back in.
            do {
                h ^= (Integer.highestOneBit(this.state) ^ st) - (st << (t & 0x1f));
                st ^= (st + st) * 41;
            } while (--round > 0);
            // Two passes with j = 1 and then 0.
            int remaining = 2;
            while (true) {
                int j = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                st += Integer.rotateRight(t, st & 0x1f);
                // t - (h + t) is -h, so after the first pass t stays -h; st takes in the original
                // t once and -h once.
                t -= h + t;
                remaining = j;
            }
            b = t - (t ^ v);
            st ^= b + h - (b - v);
            h -= b * b - Integer.rotateRight(st, shift);

            // The result for this element is built from the updated h, b and st.
            out[i] = Integer.rotateLeft(h, 17) - b ^ st;
        }
        return out;
    }

    /** Scale up to 32 doubles by factors derived from their bits and the state. */
    public double[] scaleDoubleBits(double[] data) {
        // base and h chain across elements, and each element's low bit word steers the branch.
        int base = this.state;
        int h = Integer.bitCount(base) ^ 0x1b5986aa;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used; 0.0, 1.0 and 2.0 all give
            // 0 here.
            int t = (int) Double.doubleToLongBits(data[i]);
            int m = base ^ (Integer.rotateRight(h, h & 0x1f) ^ ((h | base) ^ h & 7));
            int u = Integer.bitCount(this.state) ^ m;
            int shift = m & 0x1f;
            h = m - (u ^ 458852010 >> shift);
            base = m + (Integer.rotateLeft(h, shift) ^ m >>> (h & 0x1f));
            // t's low five bits set how far the constant is shifted, and two bits of the result
            // pick the branch, so the data value steers the mix.
            int sel = 458852010 >>> (t & 0x1f) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        h -= this.state + h;
                    } else if (sel != 3) {
                        h = h * h - 989173532;
                    } else {
                        d = 458852010 - h + ((base | 0x1b5986aa) ^ base & 0x21);
                        base -= d;
                    }
                } else {
                    int st = this.state;
                    d = st + 458852010 ^ 458852010 + st;
                    base -= d;
                }
            } else {
                base += h - h + (t ^ 0x1b5986aa);
            }

            // The multiplier lies in 1..128, and h is widened to double before Math.abs, so the
            // divisor is at least 1 even for Integer.MIN_VALUE.
            out[i] = data[i] * (((Integer.rotateLeft(458852010, 20) - h ^ base) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Combine two ints into a long using a GCD of values derived from them. */
    public long combineLongsMixed(int a, int b) {
        // h, u and w are derived from a, b and state, and they set both the gcd inputs and the
        // value XORed into the result.
        int h = a ^ b ^ this.state;
        int acc = Integer.bitCount(h) ^ 0x1b59869e;
        int t = 458851998 + h;
        int u = acc + h ^ h - t - (t & 0x375 ^ (this.state | t)) - (Integer.rotateLeft(h, a & 0x1f) ^ h + a);

        // The first arm runs only when the rotated h equals 25 exactly.
        if (Integer.rotateLeft(h, acc & 0x1f) == 25) {
            acc = this.state * u;
            u ^= h - a + u * acc;
        } else {
            int st = this.state;
            h -= (acc + st) * 705 + (st ^ u);
        }

        int w = acc + (Integer.bitCount(this.state) ^ u);
        // Three passes, each rebuilding h from h + a, u, w and state.
        int remaining = 3;
        while (true) {
            int k = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int st = this.state;
            h = h - ((h + a) * 955 + ((u | st) ^ u & 0x3d2)) - ((w ^ u) + (st + u) * 471);
            remaining = k;
        }

        // Euclid's algorithm on the two derived values
        long g1 = Math.abs((long) a) + (h & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (u & 0xff) + 1L;
        // Both starting values are at least 1, so no step divides by zero; g1 = 12 and g2 = 18 run
        // (18, 12), (12, 6), (6, 0), leaving 6.
        while (true) {
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // prev holds the gcd. The int term is sign-extended before the XOR, so a negative
                // term sets all of the upper 32 bits.
                return prev ^ (h ^ Integer.rotateLeft(u, 4) + w);
            }
            g2 = prev % g1;
        }
    }

    /** Mix a pair of ints with the state. */
    public int mixPairAlt(int a, int b) {
        // a enters both through a ^ b ^ state and alone, so swapping a and b generally changes the
        // result.
        int h = b ^ a ^ state;
        int acc = Integer.bitCount(h) ^ 0x1b598546;
        int t = h + (458851654 - a ^ (state + acc) * 779) ^ 0xf1bad707;
        int pa = (458851654 + acc ^ Integer.rotateLeft(t, acc & 0x1f)) + (t + (Integer.bitCount(state) ^ acc) - a);
        // + and - bind tighter than ^, so the result is (a * pa - mask term) XORed with
        // (rotateLeft(pa, 5) - acc).
        return a * pa - ((acc | pa) ^ acc & 0x95) ^ Integer.rotateLeft(pa, 5) - acc;
    }

    /** Copy a map, replacing each key with prefix + key + a hex hash. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        // st, h and acc chain across entries in iteration order, so each suffix depends on the
        // keys before it.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458851951;
        int acc = reverseBytes ^ 0x1b59866f;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = h + ((Integer.bitCount(st) ^ h) - ((acc | st) ^ acc & 0x21f));
            // Three passes with j = 0, 1, 2. The first arm replaces acc with t * st, and the
            // second XORs in st shifted right by j.
            for (int j = 0; j < 3; j++) {
                if (st + j <= t) {
                    acc = t * st;
                } else {
                    acc ^= st >>> (j & 0x1f);
                }
            }
            h = t ^ acc + st;
            int u = acc ^ (h + acc) * 561;
            acc = u ^ (h ^ kh) + (u + st);
            st -= (Integer.highestOneBit(kh) ^ acc) - (acc >> (this.state & 0x1f));
            // st << k equals st exactly when k = st & 0x1f is 0, because a nonzero shift changes
            // any nonzero st. So st = 64 takes the else arm and st = 65 takes the first.
            if (st << (st & 0x1f) != st) {
                int w = h + (acc - h);
                h = w - ((w | st) ^ w & 0x358);
            } else {
                acc += (Integer.highestOneBit(h) ^ acc) - (Integer.reverseBytes(this.state) ^ h);
            }

            // The suffix is unsigned hex of (rotateLeft(h, 24) + acc) ^ st, 1 to 8 lowercase
            // digits.
            String ks = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 24) + acc ^ st);
            out.put(ks, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scale up to 32 doubles by factors derived from the mixed state. */
    public double[] scaleByMix(double[] data) {
        // h, f and st chain across positions and start from state and constants.
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458852054;
        int f = reverseBytes ^ 0x1b5986d6;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);

            h += (st | f) ^ st & 0x3d1;
            f -= Integer.rotateRight(f, h & 0x1f);
            // Four rounds; f - f is zero, and h is reduced by itself rotated right by j = 0..3.
            for (int j = 0; j < 4; j++) {
                f += ((f | st) ^ f & 0x22b) + (f - f);
                h -= Integer.rotateRight(h, j & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                f ^= h * h ^ st >> (h & 0x1f);
            }
            st -= f - h + (Integer.lowestOneBit(st) ^ st);

            // The factors depend only on state and the position i, not on the values, so every
            // input of a given length is scaled position by position alike. The multiplier lies in
            // 1..128 and the divisor is at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(h, 25) + f ^ st) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /** Split a string (read backwards) wherever the mixed value has its low two bits clear. */
    public List<String> splitChunksAlt(String s) {
        // Reads the 64-character prefix backward; m and h carry over between characters, and acc
        // and t are rebuilt for each one.
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 458852588;
        int m = reverse ^ 0x1b5988ec;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ii = n - 1 - i;
            char ch = s.charAt(ii);

            // acc is local to each character and starts from h, m and st.
            int acc = h + ((m + st) * 811 + (m + h) * 385) + Integer.rotateRight(st, m & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc -= m * m;
                m = (m & 0x357 ^ (m | m)) + (this.state ^ m);
            }

            int t = (acc ^ (Integer.reverse(acc) ^ st) - Integer.rotateLeft(st, m & 0x1f)) + (m << (st & 0x1f));
            int remaining = 4;
            while (true) {
                int j = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // t ^ t cancels, so t becomes lowestOneBit(m), a single bit or zero.
                t ^= Integer.lowestOneBit(m) ^ t;
                m = (m + st) * 401 ^ st - j;
                remaining = j;
            }

            h = Integer.rotateLeft(st, t & 0x1f) + (Integer.reverse(st) ^ st);

            cur.append(ch);
            // & 3 tests the low two bits; a value ending in binary 100 closes the chunk and one
            // ending in 101 does not.
            if (((Integer.rotateLeft(h, 6) + m ^ st) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Map each of up to 32 ints to a mixed int. */
    public int[] mixArrayAlt(int[] a) {
        // One output per consumed value; h, f and st chain across elements.
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 458851813;
        int f = reverse ^ 0x1b5985e5;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (h + f) * 19;
            // Two passes, each XORing st + v into t.
            for (int j = 0; j < 2; j++) {
                t ^= st + v;
                // st ^ st cancels, so st becomes bitCount(state), a value from 0 to 32; t thus
                // takes in the incoming st + v once and bitCount(state) + v once.
                st ^= Integer.bitCount(this.state) ^ st;
            }
            h = t ^ ((st | st) ^ st & 0x1ad);
            // A signed comparison. The first arm sets st to 0, since h - h is zero, and so v does
            // not reduce f on the next line.
            if ((this.state + f) * 815 >= h) {
                Integer.rotateRight(h, f & 0x1f);
                st = h - h;
            } else {
                // f is shifted right (unsigned) by its own low five bits, e.g. f = 0x40 shifts by
                // 0 and stays 0x40.
                f >>>= f & 0x1f;
            }
            f -= v * st;

            out[i] = Integer.rotateLeft(h, 27) + f ^ st;
        }
        return out;
    }

    /** Fold up to 32 longs into a 64-bit digest. */
    public long digestLongs(long[] a) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 458852314;
        int w = reverseBytes ^ 0x1b5987da;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds the long's two halves with XOR, as Long.hashCode does, so 1 and 1L << 32 both
            // give w2 = 1.
            int w2 = (int) (v ^ (v >>> 32));
            int acc = (w | st) ^ w & 0x29d;
            // w - (acc + w) is -acc, so w is replaced by the negated acc.
            w -= acc + w;

            // fif is in 0..3. The values 2 and 3 share the rotate-and-subtract arm, and 1 adds a
            // rotated w minus w * acc.
            int fif = this.state * st & 3;
            int d;
            if (fif != 0) {
                if (fif == 1) {
                    st += Integer.rotateRight(w, w & 0x1f) - w * acc;
                } else {
                    d = Integer.rotateRight(st, acc & 0x1f);
                    st -= d;
                }
            } else {
                d = (w + st) * 7;
                st -= d;
            }

            int tmp = acc - (acc - w2 ^ ((acc | st) ^ acc & 0x12d));
            int base = this.state;
            // The else arm runs only when (w + state) * 823 equals w2 exactly; otherwise w is
            // shifted and tmp is updated.
            if ((w + base) * 823 != w2) {
                w = w << (base & 0x1f) ^ ((st | st) ^ st & 0xa2);
                tmp ^= st + tmp;
            } else {
                st -= w - w2;
            }
            h = ((tmp + st ^ (Integer.bitCount(st) ^ tmp)) + w2) * 785;
        }
        // The high half holds (rotateLeft(h, 22) - w) ^ st and the low half holds h; h is
        // rewritten for each element, so its final value comes from the last one.
        return (long) (Integer.rotateLeft(h, 22) - w ^ st) << 32 ^ h & 0xffffffffL;
    }

    /** Mix an integer after first passing it through a {@link ScrambleHasher}. */
    public int mixWithHelper(int n) {
        // A new ScrambleHasher is created on each call. n reaches the mix only through its
        // hashScalar result, so inputs that give the same hashScalar value give the same output.
        ScrambleHasher helper = new ScrambleHasher();
        int hh = helper.hashScalar(n);
        int h = state ^ hh;
        int acc = Integer.reverseBytes(h) ^ 0x1b598849;

        Integer.highestOneBit(hh);
        // acc does not change in this loop, so the same amount is added to h three times.
        for (int j = 0; j < 3; j++) {
            h += acc + 458852425 - acc * 458852425;
        }
        int t = (h + h) * 833 - (Integer.lowestOneBit(hh) ^ 0x1b598849);
        int u = t ^ (Integer.highestOneBit(hh) ^ t) - (h + t);
        int d = 0x1b598849 ^ h + hh + (Integer.lowestOneBit(hh) ^ u);

        int remaining = 4;
        while (true) {
            int j = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int x = h ^ (h + u ^ u - hh);
            h = x - d + ((d | x) ^ d & 0xc7);
            remaining = j;
        }

        int y = h + (Integer.lowestOneBit(u) ^ d ^ h - d);
        // The result combines d rotated by 16 bits with y and u.
        return Integer.rotateLeft(d, 16) ^ y ^ u;
    }
}
