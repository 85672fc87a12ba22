/*
 * Deterministic bit-mixing routines that turn arrays, strings, int pairs and string maps into
 * digests, scrambled arrays, character codes, histograms, bucket maps or chunk lists. Each method
 * copies the public seed field into local working variables, walks its input, and updates those
 * variables element by element with rotations, shifts, XORs and wrapping int multiplications. The
 * result is read from the final values or gathered per element. Arrays are cut to 32 elements,
 * strings to 64 characters and matrices to 16 by 16, while maps are processed whole, and null
 * inputs count as empty. No method writes seed or keeps anything between calls, so calls may come
 * in any order and give the same output for the same arguments and seed.
 */
package app.hash57;

import app.hash23.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over arrays, strings and maps.
 * Inputs are truncated to a fixed maximum length before they are mixed.
 */
public final class MixHasher2 {
    public final long salt;
    /**
     * Starting value for the working state of every method; because it is public and mutable,
     * assigning it changes all later results, and nothing in this class assigns it.
     */
    public int seed = 399039;

    public MixHasher2() {
        salt = 97460003L;
    }

    /**
     * Folds up to 32 longs, last element first, into one long whose high half is
     * (rotl(a,6)+b)^state and whose low half is the final a; element order matters because each
     * step feeds a, b and state into the next.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int a = 97460089;
        int b = (Integer.bitCount(state) ^ 0x5CF1F79);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            long v = values[n - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its halves; for example
            // 0x0000000100000002 becomes 3.
            int vi = (int) (v ^ (v >>> 32));

            int shift = state & 31;
            int c = a + (Integer.rotateRight(b, shift) - Integer.rotateRight(a, shift));
            int d = state + c;
            parts[0] = Integer.rotateRight(d, vi & 31);
            // Since & binds tighter than ^, this is (vi | d) ^ (d & 0x177), a pattern used
            // throughout this class.
            parts[1] = (vi | d) ^ d & 0x177;
            parts[2] = Integer.reverse(c) ^ d;
            parts[3] = d * c;
            for (int j = 0; j < 4; j++) {
                // Adds (highest set bit of the part) XOR b to b; a zero part contributes b itself,
                // so b doubles for that pass.
                b += Integer.highestOneBit(parts[j]) ^ b;
            }
            for (int j = 0; j < 2; j++) {
                // The product may wrap around, so the branch depends on the two's-complement
                // result rather than the true sum; d is updated between the two passes, so the
                // second pass can take the other branch.
                if ((c + b) * 215 >= d) {
                    d ^= c >>> (b & 31);
                } else {
                    d += d - b;
                }
            }

            // Parsed as c - ((d + c) ^ (b + d)) because + binds tighter than ^.
            a = c - (d + c ^ b + d);
            int r = Integer.rotateRight(b, b & 31);
            state = r - Integer.rotateLeft(r, a & 31);
        }

        // The low word is masked with 0xFFFFFFFFL so a negative a does not sign-extend into the
        // high 32 bits; the high word is the int expression shifted up.
        return (long) (Integer.rotateLeft(a, 6) + b ^ state) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Produces one long per input int (up to 32, in input order); each output is the XOR of the
     * packed words of all elements so far, so out[i] ^ out[i-1] recovers the word added at step i.
     */
    public long[] expandToLongs(int[] m) {
        int state = seed;
        int b = 97460189;
        int a = Integer.reverseBytes(state) ^ 0x5CF1FDD;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int c = m[i];

            int t = b + (Integer.reverseBytes(c) ^ state);
            int d = state + a + (t - (t * a + (Integer.reverse(a) ^ a)) + c);
            int shift = c & 31;
            // Takes the two bits of d at a position set by the low five bits of c, giving 0 to 3
            // and choosing which variable the case updates.
            switch (d >> shift & 3) {
                case 0:
                    d ^= a >> (state & 31);
                    break;
                case 1:
                    state += (d >>> shift) + (Integer.highestOneBit(d) ^ d);
                    break;
                case 2:
                    d -= (d + state) * 827 - (d + d) * 359;
                    break;
                case 3:
                    a = Integer.highestOneBit(a) ^ d;
                    break;
                default:
                    state ^= d ^ c ^ (Integer.bitCount(c) ^ d);
                    break;
            }

            for (int j = 0; j < 4; j++) {
                // Four passes: while state - a stays at least a, d grows by d ^ c, otherwise a is
                // reset to state minus the pass number, so which pass reaches this branch changes
                // a.
                if (state - a >= a) {
                    d += d ^ c;
                } else {
                    a = state - j;
                }
            }

            // d ^ d is zero, so b becomes -2d; for example d = 5 gives b = -10.
            b = (d ^ d) - (d + d);
            state += b * a;
            // The packed word has rotl(b,15)^state^a in the high half and the masked b in the low
            // half; XORing it into acc makes the outputs a running prefix XOR.
            acc ^= (long) (Integer.rotateLeft(b, 15) ^ state ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, last element first, into one long with (rotl(acc,26)-twist)^state in
     * the high half and acc in the low half.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int acc = 97460278;
        int twist = Integer.reverseBytes(state) ^ 0x5CF2036;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));

            int t = acc + ((twist ^ x) - (state + twist) * 133);
            // Parsed as t ^ ((twist >>> (state & 31)) ^ (seed * t)), so the value of seed enters
            // every element step.
            acc = t ^ (twist >>> (state & 31) ^ seed * t);

            for (int k = 0; k < 2; k++) {
                if (twist * acc != state) {
                    // twist ^ twist cancels, so acc grows by (state | twist) ^ (state & 0x311).
                    acc += twist ^ twist ^ ((state | twist) ^ state & 0x311);
                } else {
                    state ^= acc + k - (state ^ twist);
                }
            }

            int step;
            // acc is shifted without sign extension and then compared as a signed int, so a
            // negative twist makes this branch likely.
            if (acc >>> (x & 31) > twist) {
                acc = Integer.rotateLeft(acc, seed & 31);
                step = (state << (twist & 31)) + (state + twist) * 279;
            } else {
                step = twist + state - (twist + twist) * 673;
            }
            twist ^= step;
            state += (twist + state) * 27 + acc * state;
        }
        return (long) (Integer.rotateLeft(acc, 26) - twist ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 ints, last element first, into buckets 0 to 14 and returns a map whose keys
     * appear in the order their buckets were first filled. Buckets that received nothing are
     * absent.
     */
    public java.util.Map<Integer, List<Integer>> groupByBucket(int[] v) {
        int state = seed;
        int drift = 97460730;
        // acc is never reassigned below, so every stored value is XORed with this same
        // seed-derived mask, and XORing a stored value with it again gives back the input.
        int acc = Integer.reverse(state) ^ 0x5CF21FA;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        java.util.Map<Integer, List<Integer>> out = new java.util.LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = v[n - 1 - i];

            for (int j = 0; j < 3; j++) {
                // The left side is fixed within this call's loop except through drift, so for one
                // element all three passes often take the same branch.
                if (Integer.rotateLeft(drift, seed & 31) <= j) {
                    state += drift + state + Integer.rotateRight(drift, seed & 31);
                } else {
                    state -= Integer.reverseBytes(state) ^ acc;
                }
            }
            int t = drift ^ (acc + acc) * 579;
            int mix = t - ((Integer.reverseBytes(x) ^ t) + ((acc | t) ^ acc & 0x20D));
            int u = mix - (mix + x) * 925;
            drift = u + (u + state) * 931;
            // Clearing the sign bit before % 15 keeps the bucket non-negative; for example -1
            // masks to 2147483647, which leaves remainder 7.
            int bucket = ((Integer.rotateLeft(drift, 3) ^ state ^ acc) & 0x7FFFFFFF) % 15;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Lists grow in processing order, which is the reverse of input order.
            list.add(x ^ acc);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed into an int result through one conditional step and a
     * four-way switch.
     */
    public int mixInt(int v) {
        int state = seed ^ v;
        int acc = Integer.bitCount(state) ^ 0x5CF1F31;

        int drift;
        if ((97460017 + acc) * 359 != v) {
            // Simplifies to 97460017 + state + acc.
            drift = 97460017 + (state + 97460017 - (97460017 - acc));
            // acc - acc is zero, so this adds drift shifted left by the old acc's low five bits;
            // the shift amount is read before acc is changed.
            acc += acc - acc ^ drift << (acc & 31);
        } else {
            drift = 97460017 + (state ^ v);
        }
        int a = state - (drift - seed);
        int mix = drift + (Integer.bitCount(v) ^ drift);
        int b = a - (a * a - ((a | acc) ^ a & 0x2AE));
        // (b + acc) & 3 gives 0 to 3; values 2 and 3 both reach the default branch, which rewrites
        // acc instead of mix.
        switch (b + acc & 3) {
            case 0:
                mix += Integer.highestOneBit(acc) ^ b;
                break;
            case 1:
                mix ^= ((v | mix) ^ mix & 0x229) - (mix - seed);
                break;
            default:
                acc ^= v * b - (mix >> (acc & 31));
                break;
        }

        return Integer.rotateLeft(mix, 18) ^ b ^ acc;
    }

    /**
     * Produces one scrambled byte per input byte (up to 32, in order), keyed by salt16 and seed;
     * each output depends on every earlier byte through acc, state and twist.
     */
    public byte[] scrambleBytes(byte[] data, int salt16) {
        int state = salt16 ^ seed;
        int acc = (Integer.bitCount(state) ^ 0x5CF1F6B);
        int twist = 97460075;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used as an int below, so (byte) 0x80 reads as -128
            // and its highest one bit is Integer.MIN_VALUE.
            byte x = data[i];

            for (int j = 2; j >= 0; j--) {
                acc += (Integer.highestOneBit(x) ^ state) - (Integer.reverse(state) ^ twist);
                // reverseBytes moves j into the top byte, for example 2 becomes 0x02000000, so
                // each of the three passes perturbs twist in its high bits.
                twist += Integer.reverseBytes(j) ^ twist;
            }
            int[] parts = new int[4];
            state = acc << (state & 31) ^ (Integer.reverseBytes(x) ^ acc);
            twist -= state >>> (seed & 31) ^ acc * twist;
            int t = acc - Integer.rotateRight(state, acc & 31);
            parts[0] = (x + t) * 783;
            int shift = state & 31;
            parts[1] = state >> shift;
            parts[2] = state + t;
            // t - t is zero, so the fourth pass of the next loop XORs t with twist alone.
            parts[3] = t - t;
            for (int j = 0; j < 4; j++) {
                t ^= parts[j] + twist;
            }
            int u = t ^ ((t + state) * 799 ^ ((seed | t) ^ t & 0x1DE));
            acc = u ^ (u >>> shift) + Integer.rotateRight(u, twist & 31);
            // The cast keeps only the low 8 bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(twist, 14) + acc ^ state);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever a bit of the mixed state is zero. The pieces concatenated in order give back that
     * prefix of the input, and none is empty because a cut happens only after a character is
     * appended.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x5CF208B;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 2; j++) {
                acc ^= acc * state;
                state += state ^ j;
            }
            // Parsed as state ^ (97460363 - c), so the character enters by subtraction before the
            // XOR.
            int t = state ^ 97460363 - c;
            state = 317524857 + t;
            acc = (acc ^ 0x5CF2008) + (97460363 * c + (t + 220064494));
            sb = sb.append(c);

            // Tests bit 2 of the mixed value; when it is clear, the current piece closes after
            // this character.
            if (((Integer.rotateLeft(97460363, 1) ^ state ^ acc) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut; for null or empty text no
        // piece is added and the array is empty.
        if (sb.length() > 0) parts.add(sb.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a, b and seed into h, p and r, uses their low bytes to offset |a| and |b|, takes the
     * gcd of the two offsets, and XORs it with a final mix.
     */
    public long pairGcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x5CF2227;
        int drift = acc - ((Integer.reverseBytes(seed) ^ acc) + (acc + a) * 113);
        int shift = mixed & 31;

        int t;
        if (Integer.rotateRight(mixed, shift) >= a) {
            int u = drift ^ Integer.rotateLeft(97460775, a & 31) - (0x5CF2227 ^ a);
            // u | u is u, so the bracket is u ^ (u & 0x156) ^ (97460775 >> shift).
            t = u - ((u | u) ^ u & 0x156 ^ 97460775 >> shift);
        } else {
            t = drift ^ mixed << (seed & 31);
        }

        int r = t + (Integer.rotateLeft(t, shift) - (97460775 + t));
        int p = (Integer.lowestOneBit(seed) ^ r) - ((r | mixed) ^ r & 0xC7);
        int q = mixed ^ p;
        int h = q ^ ((p | q) ^ p & 0x19A);

        // Math.abs on a long cannot overflow for Integer.MIN_VALUE, which gives 2147483648, and
        // the +1 keeps both operands at least 1, so the loop runs and the gcd is at least 1.
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (p & 0xFF) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term, h ^ (rotl(p,4) + r), is sign-extended to long before the XOR, so a
        // negative value sets all upper 32 bits.
        return x ^ (h ^ Integer.rotateLeft(p, 4) + r);
    }

    /**
     * Uses the same gcd scheme as pairGcdHash, but derives the low-byte offsets from p and q after
     * a four-pass loop and a three-way branch.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int twist = 97460076;
        int acc = Integer.bitCount(mixed) ^ 0x5CF1F6C;

        int t = acc ^ ((acc + mixed) * 759 ^ ((acc | a) ^ acc & 0x1A2));

        for (int i = 4; i > 0; i--) {
            // Compares a rotation of t against the falling loop counter 4 to 1, so the rare equal
            // case adds a multiple of i instead.
            if (Integer.rotateRight(t, seed & 31) != i) {
                t -= (t + 97460076) * 121 ^ ((t | mixed) ^ t & 0x3F);
            } else {
                t += 97460076 * i + Integer.rotateLeft(t, seed & 31);
            }
        }
        // Shifting mixed left and masking with 3 gives 0 to 3; 2 and 3 share the last branch,
        // which replaces twist.
        int branch = mixed << (t & 31) & 3;
        if (branch == 0) {
            t -= t << 12;
        } else if (branch == 1) {
            mixed ^= (Integer.reverse(seed) ^ mixed) + 209933712;
        } else {
            twist = Integer.reverse(a) ^ mixed ^ 0x5CF1;
        }
        int state = seed;
        int p = mixed + (twist ^ state) ^ t * a;
        int q = twist ^ (state + p) * 925;

        // As in pairGcdHash, the long arithmetic and the +1 keep x and y positive, so the gcd loop
        // ends with x at least 1.
        long x = Math.abs((long) a) + (p & 0xFF) + 1L;
        long y = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (p ^ Integer.rotateLeft(q, 23) + t);
    }

    /**
     * Hashes up to 64 characters of text, last character first, keyed by key and seed, into an int
     * built from drift, twist and acc.
     */
    public int hashString(String text, int key) {
        int acc = key ^ seed;
        int drift = 97460246;
        int twist = Integer.reverse(acc) ^ 0x5CF2016;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc * twist - (acc + c);
            int u = (t + drift) * 549 ^ t;
            int w = drift - (drift - u + (c + twist));
            // u ^ u cancels, so acc becomes the population count of u, a value from 0 to 32.
            acc = Integer.bitCount(u) ^ u ^ u;

            for (int j = 2; j > 0; j--) {
                int shift = twist & 31;
                // The shift is re-read from twist on each pass, so a twist changed in the first
                // pass changes the rotation in the second.
                if (Integer.rotateRight(w, shift) != 11) {
                    twist ^= Integer.rotateRight(acc, shift);
                } else {
                    w -= Integer.rotateLeft(w, acc & 31) - (w >>> shift);
                }
            }
            // Reduces to lowestOneBit(w), so drift becomes zero or a single bit; for example w =
            // 12 gives 4.
            drift = w ^ (Integer.lowestOneBit(w) ^ w);
        }

        return Integer.rotateLeft(drift, 29) - twist ^ acc;
    }

    /**
     * Returns one mixed int per input int (up to 32, in order); the outputs are not a
     * rearrangement of the inputs, and each depends on all earlier elements through drift and acc.
     */
    public int[] permuteInts(int[] v) {
        int state = seed;
        int drift = 97460115;
        int acc = Integer.reverse(state) ^ 0x5CF1F93;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = v[i];
            // state ^ (state ^ (state & 0x1F9)) equals state & 0x1F9, and state is assigned
            // nowhere else here, so it keeps only those bits; with the default seed it is 185
            // throughout.
            state ^= (state | state) ^ state & 0x1F9;
            drift = drift + (drift ^ acc) + ((seed + state) * 97 ^ Integer.rotateRight(acc, x & 31));
            int t;
            if ((drift + acc) * 571 != 19) {
                drift += acc >>> (state & 31);
                t = (state + acc) * 829 + (acc + drift) * 271;
            } else {
                t = acc - state + (state + state) + acc;
            }
            // t ^ t is zero, so acc becomes (-((x | t) ^ (t & 0x23B))) ^ t.
            acc = (t ^ t) - ((x | t) ^ t & 0x23B) ^ t;
            out[i] = Integer.rotateLeft(drift, 12) - acc ^ state;
        }
        return out;
    }

    /**
     * Reduces a matrix of at most 16 rows by 16 columns into one long. Null rows are skipped, rows
     * are taken top to bottom, and each row is read right to left.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int drift = 97460861;
        int acc = Integer.reverse(state) ^ 0x5CF227D;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    int[] parts = new int[4];
                    int x = r[cols - 1 - j];
                    parts[0] = seed + drift;
                    // Captures state * acc before the drift loop so that the later XOR into state
                    // uses the values from before this cell.
                    int product = parts[1] = state * acc;
                    parts[2] = acc >> (x & 31);
                    parts[3] = acc ^ drift;
                    // All four parts are computed before this loop, so changing drift here does
                    // not alter the parts it reads.
                    for (int k = 0; k < 4; k++) {
                        drift -= seed * state + (acc ^ Integer.reverseBytes(parts[k]));
                    }
                    state ^= product;
                    int t = acc ^ seed * drift;
                    acc = t + ((state + t) * 53 - (drift - t));
                    int u = drift - (Integer.bitCount(drift) ^ state);
                    for (int k = 1; k > 0; k--) {
                        acc += state << (u & 31);
                        u ^= acc - seed;
                    }
                    drift = u - (((u | u) ^ u & 0x27A) - (u + acc) * 103);
                }
            }
        }

        // High half rotl(drift,4)^state^acc, low half the masked drift, so a negative drift does
        // not leak into the high half.
        return (long) (Integer.rotateLeft(drift, 4) ^ state ^ acc) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Generates a sequence of packed longs whose only input is stepCount; the length is stepCount
     * clamped to 0..64, so 100 yields 64 entries and -5 yields an empty list.
     */
    public List<Long> expandSequence(int stepCount) {
        // stepCount also seeds state, so calls with 10 and 11 differ from the first entry, not
        // just in length.
        int state = seed ^ stepCount;
        int drift = 97460977;
        int acc = Integer.reverseBytes(state) ^ 0x5CF22F1;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, stepCount));

        for (int i = 0; i < steps; i++) {

            for (int k = 3; k > 0; k--) {
                // Each pass doubles drift and subtracts the step index, then folds drift and the
                // pass counter into acc.
                drift += drift - i;
                acc += drift ^ k;
            }
            // state ^ (state & 0x32E) holds exactly the bits of state outside 0x32E, and
            // subtracting them leaves state & 0x32E.
            state -= (state | state) ^ state & 0x32E;

            for (int k = 1; k > 0; k--) {
                state += state + acc ^ state + drift;
                drift -= acc ^ drift;
            }
            Integer.rotateLeft(acc, drift & 31);
            // With an odd seed such as the default, lowestOneBit(seed) is 1, so acc becomes drift
            // with bit 0 flipped.
            acc = Integer.lowestOneBit(seed) ^ drift;

            out.add((long) (Integer.rotateLeft(drift, 16) + acc ^ state) << 32 ^ drift & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, last first, as one output character each; output length matches
     * the processed input length.
     */
    public String encodeText(String text) {
        int state = seed;
        int twist = 97460470;
        int acc = Integer.bitCount(state) ^ 0x5CF20F6;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int k = 2; k > 0; k--) {
                // The left shift can move bits into the sign position, so the comparison with 20
                // depends on wrapped values, not on the magnitude of state.
                if (state << (seed & 31) >= 20) {
                    state ^= (seed ^ twist) - (acc + c);
                } else {
                    twist += Integer.rotateRight(twist, seed & 31) - (state + state) * 583;
                }
            }
            acc ^= acc - state - (seed + twist);
            twist -= twist + c ^ state * twist;
            state = ((c | acc) ^ acc & 0xDB) - (state - (Integer.lowestOneBit(c) ^ state ^ ((twist | state) ^ twist & 0x57)) + twist);

            // Masking to six bits and adding 32 keeps every output character between space (32)
            // and underscore (95).
            sb.append((char) (((Integer.rotateLeft(twist, 6) - acc ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters, last first, keyed by salt32 and seed, into an int from drift,
     * acc and state.
     */
    public int hashWithSeed(String data, int salt32) {
        int acc = salt32 ^ seed;
        int drift = 97460610;
        int state = Integer.bitCount(acc) ^ 0x5CF2182;

        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // acc - (acc - seed) is seed, so the shift is seed & 31, which is 31 for the default
            // seed and keeps only drift's top bit.
            acc = drift >>> (acc - (acc - seed) & 31) ^ (Integer.reverseBytes(drift) ^ state);
            // (acc | acc) ^ (acc & 0x1EA) is acc with the bits of 0x1EA cleared; this value is
            // compared against the character code.
            if (((acc | acc) ^ acc & 0x1EA) < c) {
                state += (state | seed) ^ state & 0x102;
                acc = (state >>> (state & 31)) - ((seed | drift) ^ drift & 0xA9);
            } else {
                // drift - (drift - state) leaves drift equal to state.
                drift -= drift - state;
            }

            // Because & binds tighter than ^, this XORs (state | acc), state & 0x197, (acc + acc)
            // * 403 and state together.
            int t = (state | acc) ^ state & 0x197 ^ (acc + acc) * 403 ^ state;

            for (int k = 2; k > 0; k--) {
                if (acc - seed != 5) {
                    drift ^= Integer.rotateRight(t, seed & 31);
                } else {
                    acc -= t - seed;
                }
            }

            state = t - (acc * acc + acc * t);
        }

        return Integer.rotateLeft(drift, 3) ^ acc ^ state;
    }

    /**
     * Produces one byte per input byte (up to 32, in order) keyed by key and seed; the input byte
     * reaches the output only through t and acc, not by a direct XOR.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int drift = 97460432;
        int state = Integer.bitCount(acc) ^ 0x5CF20D0;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int x = data[i];

            int t;
            // The product wraps, so the test depends on the overflowed value as well as on the
            // signs of drift and acc.
            if (drift * acc > drift) {
                drift = state ^ acc ^ (Integer.reverseBytes(seed) ^ acc);
                t = acc + (((state | x) ^ state & 0x17D) - (Integer.reverseBytes(x) ^ state));
            } else {
                t = acc - (drift << (drift & 31));
            }

            acc = t + (Integer.highestOneBit(state) ^ t) - (state + drift);
            state -= Integer.rotateRight(drift, seed & 31);

            // Only the low 8 bits of (rotl(drift,4) + state) ^ acc are kept.
            out[i] = (byte) (Integer.rotateLeft(drift, 4) + state ^ acc);
        }
        return out;
    }

    /**
     * Copies the map into insertion order, giving each entry a new key made of prefix, the key
     * text and a hex digest. State carries from entry to entry, so the same key can get different
     * digests depending on its position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.bitCount(state);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it still hashes and appears
            // in the new key.
            String k = String.valueOf(e.getKey());

            int t = k.hashCode();
            // Starts at zero for the first entry because state begins equal to seed; later entries
            // see the changes made by earlier ones.
            int d = state - seed;
            int a = Integer.reverse(seed) ^ d ^ d - seed;
            int b = d - ((state + a) * 161 ^ (a ^ t));
            state ^= (a >> (t & 31)) - (Integer.bitCount(seed) ^ a);
            int c = b + (seed + state) * 451;

            for (int i = 2; i > 0; i--) {
                int u = state ^ a * a;
                state = u + (Integer.bitCount(c) ^ c ^ ((u | u) ^ u & 0x132));
            }

            int digestInt = Integer.rotateLeft(c, 24) + a ^ state;
            // toHexString prints the digest unsigned, in one to eight digits. If two entries
            // produce the same new key, the later put replaces the earlier value, and a null value
            // is stored as "null".
            out.put(p + k + Integer.toHexString(digestInt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens after walking them last to first, so the tokens,
     * read in list order, concatenate to that prefix reversed; for "abc" the characters are
     * visited as c, b, a.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int drift = 97460502;
        int acc = Integer.reverseBytes(state) ^ 0x5CF2116;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = (state + c) * 343 ^ drift - c;
            drift += Integer.rotateRight(drift, c & 31) ^ (t ^ acc);

            for (int k = 4; k > 0; k--) {
                // Four passes interleave t and acc: each rotation amount comes from drift, which
                // stays fixed in this loop, while acc grows by acc ^ t.
                t -= Integer.rotateLeft(acc, drift & 31);
                acc += acc ^ t;
            }
            state = t - (((seed | t) ^ t & 0x3D) - (t ^ drift));

            for (int k = 4; k > 0; k--) {
                // drift ^ acc is compared as a signed int, so any negative XOR takes the first
                // branch.
                if ((drift ^ acc) < 16) {
                    state = drift >>> (acc & 31) ^ drift + c;
                } else {
                    drift = (drift + drift) * 293;
                }
            }

            sb = sb.append(c);
            // A token ends when the low two bits of the mixed value are zero, which happens on
            // roughly a quarter of characters.
            if (((Integer.rotateLeft(drift, 14) - acc ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished last token; no empty token is produced.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reduces up to 32 longs, last element first, to one long; each element is folded to 32 bits
     * and drives t through doubling and subtraction loops.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int drift = 97460367;
        int acc = Integer.reverseBytes(state) ^ 0x5CF208F;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int t = acc + Integer.rotateLeft(drift, acc & 31);
            for (int j = 0; j < 4; j++) {
                // t becomes 2t + x on each pass, while state - drift applied an even number of
                // times returns drift to its value before the loop.
                t += t + x;
                drift = state - drift;
            }
            int u = state - Integer.rotateRight(drift, t & 31);
            Integer.rotateRight(u, u & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts drift - seed plus t with its lowest set bit cleared.
                t -= drift - seed + (Integer.lowestOneBit(t) ^ t);
            }
            int w = u - (drift - u + (t + t));
            acc = Integer.rotateRight(t, drift & 31) + (Integer.lowestOneBit(drift) ^ w);
            state = w ^ (seed ^ drift);
        }
        // High half rotl(drift,11)^state^acc, low half the masked drift.
        return (long) (Integer.rotateLeft(drift, 11) ^ state ^ acc) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 ints in order and returns the index of the last element whose mixed value
     * equals target, or -1 when none does or the array is null or empty.
     */
    public int findIndex(int[] us, int target) {
        int acc = seed ^ target;
        int drift = 97460484;
        // state is not reassigned in the loop, so this seed- and target-derived value is used for
        // every element.
        int state = Integer.bitCount(acc) ^ 0x5CF2104;

        int n = (us == null) ? 0 : Math.min(us.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = us[i];
            int t = drift + (Integer.rotateLeft(state, x & 31) ^ ((seed | drift) ^ drift & 0xA9))
                    - (acc + ((drift << (acc & 31)) - ((state | acc) ^ state & 0xBD)) ^ Integer.reverseBytes(state));
            drift = ((t | x) ^ t & 0x3B5) + ((t | state) ^ state & 0x3CC);
            acc = state ^ x ^ Integer.rotateRight(state, drift & 31);
            for (int k = 1; k > 0; k--) {
                // drift + state may wrap, so the test is whether adding state overflowed or state
                // is non-negative.
                if (drift + state >= drift) {
                    drift = seed ^ acc;
                } else {
                    acc += (state ^ acc) - (acc + acc) * 255;
                }
            }
            if ((Integer.rotateLeft(drift, 30) ^ acc ^ state) == target) {
                // Later matches overwrite earlier ones, so the highest matching index wins.
                out = i;
            }
        }
        return out;
    }

    /**
     * Fills 11 buckets over up to 64 steps; each step adds 1 to 4 to one bucket, so the counts
     * total between n and 4n.
     */
    public int[] hashHistogram(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x5CF22F9;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int shift = acc & 31;
            int t = ((state | acc) ^ state & 0x2A2) - (state >> shift);
            state = t - (Integer.rotateRight(t, shift) - (t ^ t));
            for (int j = 2; j >= 0; j--) {
                int u = acc - (97460985 >>> (acc & 31));
                acc = u + seed ^ u + j;
            }
            acc = Integer.rotateLeft(acc, seed & 31);
            // Clearing the sign bit keeps idx between 0 and 10.
            int idx = ((Integer.rotateLeft(97460985, 13) - acc ^ state) & 0x7FFFFFFF) % 11;
            out[idx] += ((acc & 3) + 1);
        }
        return out;
    }

    /**
     * Returns running values: after each of up to 32 steps, h loses one packed word, and out[i]
     * holds h at that point.
     */
    public long[] rollingLongs(int[] v) {
        int state = seed;
        Integer.bitCount(state);

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        int drift = 97460251;
        long h = 0L;

        for (int i = 0; i < n; i++) {
            int x = v[i];

            // Parsed as (drift ^ seed) + (state >> (seed & 31)).
            int t = (drift ^ seed) + (state >> (seed & 31));
            int u = state + (((state | t) ^ state & 0x19F) + (Integer.reverseBytes(drift) ^ state));
            if (u >> (u & 31) > t) {
                drift = u * t ^ drift - drift * u;
            } else {
                Integer.rotateLeft(t, seed & 31);
            }
            state = Integer.rotateRight(drift, t & 31);
            Integer.reverse(drift);
            Integer.bitCount(seed);

            // drift is not changed inside this loop, so the three XORs of the same value leave
            // state XORed with it once.
            for (int j = 0; j < 3; j++) {
                state ^= (drift + drift) * 961;
            }

            // The packed word is subtracted, so out[i] - out[i-1] is minus that word in 64-bit
            // wrapping arithmetic.
            h -= (long) (Integer.rotateLeft(drift, 23) ^ state ^ t) << 32 ^ drift & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Fills 16 buckets from up to 64 characters in order; each character adds 1 to 4 to one
     * bucket.
     */
    public int[] charHistogram16(String text) {
        int state = seed;
        int drift = 97460714;
        int acc = Integer.reverseBytes(state) ^ 0x5CF21EA;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = s.charAt(i);

            // Parsed as (acc & 0x81) ^ (acc | c), so the character enters only through the OR.
            int t = acc & 0x81 ^ (acc | c);
            parts[0] = drift * t;
            parts[1] = Integer.rotateLeft(state, state & 31);
            parts[2] = state ^ drift;
            parts[3] = drift ^ t;
            for (int j = 0; j < 4; j++) {
                drift += (state + t) * 189 + parts[j] * drift;
            }

            int u;
            // state * seed equals state when state is zero or seed is 1, among other wrapped
            // cases; otherwise the first branch runs and reduces t.
            if (state * seed != state) {
                u = drift ^ (Integer.lowestOneBit(t) ^ drift ^ Integer.rotateRight(t, drift & 31));
                t -= seed + u;
            } else {
                u = drift ^ c ^ (seed ^ state);
            }
            int w = state + (t >>> (t & 31));
            state = w + ((t >> (u & 31)) - (u ^ w));
            drift = u - t;
            acc = state >> (seed & 31) ^ (drift + drift) * 911;

            // The masked mixed value taken modulo 16 gives an index from 0 to 15.
            int idx = ((Integer.rotateLeft(drift, 11) - acc ^ state) & 0x7FFFFFFF) % 16;
            out[idx] += ((acc & 3) + 1);
        }
        return out;
    }

    /**
     * Passes key through a new HashMixer4's scrambleInt, then mixes that result with seed through
     * two drift passes into an int.
     */
    public int mixViaHelper(int key) {
        int x = new HashMixer4().scrambleInt(key);
        int state = seed ^ x;
        int acc = (Integer.bitCount(state) ^ 0x5CF21AA);

        int drift = Integer.rotateLeft(97460650, 10);

        for (int i = 0; i < 2; i++) {
            if ((drift + seed) * 885 >= acc) {
                // acc ^ acc is zero, so drift grows by state shifted right by seed & 31, with no
                // sign extension.
                drift += (acc ^ acc) + (state >>> (seed & 31));
            } else {
                drift += Integer.reverseBytes(seed) ^ acc;
            }
        }

        int t = acc ^ Integer.reverseBytes(acc);
        // + binds tighter than ^, so the result is x ^ t ^ (state ^ (t + drift + (state ^ drift)))
        // ^ (rotl(drift,21) + t).
        int out = x ^ t ^ (state ^ t + drift + (state ^ drift)) ^ Integer.rotateLeft(drift, 21) + t;

        return out;
    }

    /**
     * Runs up to 64 rounds keyed by salt32 and seed and returns an int from drift, acc and state.
     */
    public int foldString(String text, int salt32) {
        int acc = salt32 ^ seed;
        int drift = 97460429;
        int state = Integer.reverse(acc) ^ 0x5CF20CD;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.rotateRight(drift, seed & 31);
            int shift = state & 31;
            Integer.rotateLeft(state, shift);

            for (int k = 0; k < 4; k++) {
                drift ^= ((acc | drift) ^ acc & 0x313) - (acc >>> (drift & 31));
            }

            // acc ^ (reverse(acc) ^ acc) is reverse(acc), so this step reverses the bit order of
            // acc.
            acc ^= Integer.reverse(acc) ^ acc;
            state += (acc >> (drift - (acc >>> shift ^ drift - state) & 31)) + acc * state;
            drift = acc << (state & 31);

            for (int k = 1; k > 0; k--) {
                drift ^= acc - acc;
                // Subtracts acc rotated by seed & 31 and adds (state + state) * 465, with
                // wrapping.
                acc -= Integer.rotateRight(acc, seed & 31) - (state + state) * 465;
            }
        }

        return Integer.rotateLeft(drift, 14) ^ acc ^ state;
    }

    /**
     * Produces up to 64 output characters, one per input position, each between 32 and 95.
     */
    public String scrambleText(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x5CF2291;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int t = state + ((state << (acc & 31)) - ((acc | acc) ^ acc & 0x2E9)) - Integer.rotateRight(97460881, seed & 31);

            for (int k1 = 4; k1 > 0; k1--) {
                // t | t is t, so the test is whether t with the bits of 0x6A cleared exceeds 5;
                // the branch can differ between the four passes only because acc changes.
                acc += ((t | t) ^ t & 0x6A) > 5 ? seed * t - Integer.rotateRight(acc, acc & 31)
                        : Integer.rotateRight(t, t & 31);
            }

            state = t * acc + (97460881 >> (acc & 31));

            int base = ((Integer.rotateLeft(97460881, 30) - acc ^ state) & 0x3F) + 32;
            sb.append((char) base);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through a two-pass loop and a four-way switch into an int result.
     */
    public int rotateMix(int v) {
        int a = seed ^ v;
        int b = 0x5CF1F81 ^ Integer.reverseBytes(a);

        Integer.lowestOneBit(a);
        for (int i = 2; i > 0; i--) {
            // The loop runs with i = 2 and then i = 1, so b is rotated by 2 and then by 1 before
            // the wrapping square is subtracted.
            b += Integer.rotateLeft(b, i & 31) - b * b;
        }

        Integer.lowestOneBit(b);

        int sum = a + v;
        int x = a * b - sum;
        int y = b ^ sum * 987;
        int r = Integer.rotateLeft(y, a & 31);
        int state = seed;

        // 209 leaves remainder 1 when divided by 4, so the case number is just (x + state) & 3.
        switch ((x + state) * 209 & 3) {
            case 0:
                // This overwrites the parameter v, so case 0 subtracts the new value from y.
                v = (y + y) * 373 + (r >> (y & 31));
                y -= v;
                break;
            case 1:
                x -= r - x - Integer.rotateLeft(r, y & 31);
                break;
            case 2:
                y += r ^ state;
                break;
            case 3:
                r -= v + r ^ x * x;
                break;
            default:
                y -= v;
        }

        // Parsed as (rotl(x,31) + y) ^ r.
        return Integer.rotateLeft(x, 31) + y ^ r;
    }

    /**
     * Maps up to 64 characters, in order, to one output character each between 32 and 95.
     */
    public String encodeChars(String text) {
        int state = seed;
        Integer.reverse(state);

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        int drift = 97460052;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int r = Integer.rotateLeft(drift, drift & 31);
            int tmp;

            // Cases 0 and 1 change r; values 2 and 3 go to the default, which resets state from
            // drift and the current character.
            switch (Integer.rotateRight(state, state & 31) & 3) {
                case 0:
                    tmp = r >> (r & 31);
                    r += tmp;
                    break;
                case 1:
                    tmp = drift * r ^ seed + state;
                    r += tmp;
                    break;
                default:
                    state = drift + c;
                    break;
            }

            int t;
            // Parsed as ((seed | state) ^ (state & 0xBD)) <= c, comparing the signed value with
            // the character code.
            if (((seed | state) ^ state & 0xBD) <= c) {
                int u = drift + (Integer.bitCount(c) ^ drift);
                t = u - r * u;
            } else {
                t = drift + (drift ^ r);
            }

            drift = (t | state) ^ state & 0x196 ^ (seed + r) * 669;

            // Six masked bits plus 32 give a character from space to underscore.
            int base = ((Integer.rotateLeft(drift, 9) - (r - (drift - state)) ^ state) & 0x3F) + 32;
            sb.append((char) base);
        }
        return sb.toString();
    }

    /**
     * Mixes an int pair with seed into one int; a and b enter symmetrically through a ^ b, except
     * on the rare override branch.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int twist = 97460729;
        int acc = Integer.bitCount(mixed) ^ 0x5CF21F9;

        // mixed ^ mixed is zero, so x is 2 * acc - mixed.
        int x = acc + ((mixed ^ mixed) - (mixed - acc));
        int y = mixed + ((0x5CF21F9 | x) ^ 0x169);
        for (int i = 2; i > 0; i--) {
            int t = y + (y + y);
            // With t = 3y, this sets y to 6y + x - (97460729 + x) * 121, with wrapping.
            y = t + (x + t - (97460729 + x) * 121);
        }
        int out = y ^ (Integer.reverse(seed) ^ 0x5CF21F9);
        // Only when x rotated right by 25 equals 22 does out get replaced by a value using a
        // directly; otherwise twist is recomputed instead.
        if (Integer.rotateRight(x, 25) == 22) out = (seed + 97460729) * 833 ^ (a ^ x);
        else twist = 97460729 + Integer.rotateRight(97460729, 25);

        int delta = twist - twist;
        // delta is zero, so the result is out ^ rotl(twist,31).
        return out ^ Integer.rotateLeft(twist, 31) + delta;
    }

    /**
     * Fills 5 buckets from up to 64 characters, last first; each character adds 1 to 4 to one
     * bucket.
     */
    public int[] bucketChars5(String text) {
        int state = seed;
        int drift = 97460263;
        int acc = Integer.reverse(state) ^ 0x5CF2027;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int base = (acc + acc) * 783;
            int lead = drift - Integer.rotateRight(drift, base & 31);
            int mix = base + (base * state ^ base * lead);
            int next;
            if (lead + mix > c) {
                // mix - mix is zero, so state grows by lead rotated right by the character's low
                // five bits.
                state -= mix - mix - Integer.rotateRight(lead, c & 31);
                next = lead + Integer.rotateRight(mix, mix & 31);
            } else {
                next = (Integer.reverse(lead) ^ mix) + ((lead | mix) ^ lead & 0x354);
            }
            drift = next - ((mix | next) ^ mix & 0x1E5);
            acc = mix + ((drift | c) ^ drift & 0x71);
            state += c;

            // Clearing the sign bit keeps idx between 0 and 4.
            int idx = ((Integer.rotateLeft(drift, 19) + acc ^ state) & 0x7FFFFFFF) % 5;
            out[idx] += ((acc & 3) + 1);
        }
        return out;
    }

    /**
     * Scans up to 32 ints and returns the last index whose mixed value equals target, or -1 if
     * none matches.
     */
    public int findMatch(int[] us, int target) {
        int a = seed ^ target;
        int d = 97460224;
        int b = Integer.reverse(a) ^ 0x5CF2000;

        int n = (us == null) ? 0 : Math.min(us.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = us[i];

            int hop = d & 31;
            a = (a + Integer.rotateLeft(d, hop) ^ ((b | d) ^ b & 0x1BC)) - (b - seed);
            b -= Integer.rotateLeft(a, hop) - (b << (a & 31));

            // Compared as a signed int, so a rotation that moves a set low bit into the sign
            // position takes the else branch.
            if (Integer.rotateRight(d, 1) > 1) {
                // b ^ b is zero, so a loses a rotated by the element's low five bits.
                a -= (b ^ b) + Integer.rotateLeft(a, x & 31);
            } else {
                b ^= (Integer.reverse(b) ^ a) + d * d;
            }

            d -= x * a ^ (seed ^ b);

            // A later match overwrites out, so the highest matching index is returned.
            if ((Integer.rotateLeft(d, 12) + b ^ a) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Produces one byte per input byte (up to 32), keyed by salt16 and seed; the bytes enter only
     * by scaling drift.
     */
    public byte[] scrambleBytesAlt(byte[] data, int salt16) {
        int acc = salt16 ^ seed;
        int drift = 97460937;
        int state = Integer.reverseBytes(acc) ^ 0x5CF22C9;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF counts as -1 in acc * x.
            int x = data[i];

            int t = state + (drift + state);
            drift -= acc * x;

            for (int j = 0; j < 4; j++) {
                // Each pass subtracts t's arithmetic right shift by seed & 31 and doubles the
                // result, so the low bits of t fill with zeros.
                int u = t - (t >> (seed & 31));
                t = u + u;
            }

            state = t ^ (t + acc) * 933;
            Integer.rotateRight(state, acc & 31);
            Integer.rotateRight(acc, x & 31);

            for (int j = 0; j < 2; j++) {
                acc ^= (seed + drift) * 301;
            }
            // Keeps the low 8 bits of (rotl(drift,15) - state) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(drift, 15) - state ^ acc);
        }
        return out;
    }

    /**
     * Builds an insertion-ordered copy whose keys are prefix + key text + a hex digest carried
     * across entries; values are copied as text.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int drift = 97460788;
        int acc = Integer.reverse(state) ^ 0x5CF2234;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());

            int t = k.hashCode();
            int c;
            // acc - acc is zero, so this branch runs only when acc is negative.
            if (acc - acc > acc) {
                c = acc ^ (acc >>> (state & 31)) - (Integer.lowestOneBit(t) ^ drift);
                drift += (t + state) * 439 ^ c - drift;
            } else {
                c = acc - drift * drift;
            }
            // (c | c) ^ (c & 0x361) is c with the bits of 0x361 cleared, so m is state plus that
            // value.
            int m = state + ((c | c) ^ c & 0x361);
            state = m ^ drift - m;
            for (int i = 2; i > 0; i--) {
                // lowestOneBit(seed) is fixed in the loop, so only drift decides the branch on
                // each of the two passes.
                if ((Integer.lowestOneBit(seed) ^ drift) < 19) {
                    drift ^= drift * c;
                } else {
                    c += Integer.rotateLeft(drift, i & 31);
                }
            }
            int w = c ^ drift * state + (state ^ state);
            acc = w & 0x3DC ^ (w | state);
            // Entries that produce the same new key overwrite each other, and the last one wins.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(drift, 14) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs up to 32 rounds of mixing among state, drift and acc, and returns a long with the
     * masked drift in its low half.
     */
    public long digestLongsAlt(long[] us) {
        int state = seed;
        int drift = 97460481;
        int acc = Integer.reverseBytes(state) ^ 0x5CF2101;

        int n = us == null ? 0 : Math.min(us.length, 32);
        for (int i = 0; i < n; i++) {
            long x = us[i];

            int t = drift + (seed + acc) * 827;
            drift = t + Integer.rotateRight(t, state & 31);
            acc += state + acc;
            Integer.highestOneBit(seed);
            Integer.lowestOneBit(drift);

            for (int j = 0; j < 4; j++) {
                // Parsed as state ^= rotl(state, acc & 31) ^ (state + drift).
                state ^= Integer.rotateLeft(state, acc & 31) ^ state + drift;
            }
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(state, seed & 31) > drift) {
                    // acc ^ (acc ^ state) is state, so this branch copies state into acc.
                    acc ^= acc ^ state;
                } else {
                    // Parsed as state ^= (drift | j) ^ (drift & 0x2B9).
                    state ^= (drift | j) ^ drift & 0x2B9;
                }
            }
        }

        return (long) (Integer.rotateLeft(drift, 24) ^ state ^ acc) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 64 characters, in order, to one output character each between 32 and 95.
     */
    public String encodeString(String text) {
        int state = seed;
        int drift = 97460372;
        int acc = Integer.bitCount(state) ^ 0x5CF2094;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (acc - seed != c) {
                int tmp = state >> (acc & 31);
                // The right shift and the rotation both use the old state, read through tmp, so
                // the character picks the rotation amount.
                state = tmp ^ Integer.rotateLeft(tmp, c & 31);
            } else {
                acc += state ^ state;
            }
            for (int j = 3; j > 0; j--) {
                int tmp = state - (Integer.highestOneBit(drift) ^ state);
                state = tmp + ((drift ^ j) - (acc - seed));
            }

            // Parsed as (state | seed) ^ (state & 0xD2).
            drift = (state | seed) ^ state & 0xD2;
            int w = acc + ((state << (seed & 31)) + drift * acc);
            state += w + state + (state >> (drift & 31));
            acc = w ^ c * w - (Integer.highestOneBit(state) ^ drift);

            int base = ((Integer.rotateLeft(drift, 22) ^ state ^ acc) & 0x3F) + 32;
            sb.append((char) base);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, walked last to first, into tokens ending where the low three
     * bits of the mix are zero; the tokens joined in order give that prefix reversed.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int drift = 97460319;
        int acc = (Integer.bitCount(state) ^ 0x5CF205F);

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);

            int shift = c & 31;
            int t = acc ^ (drift >> shift) + (Integer.reverse(state) ^ acc);
            // drift ^ drift is zero, so state just gains drift shifted right without sign
            // extension.
            state = state + (drift >>> shift) - (drift ^ drift);
            acc = t ^ drift - drift;
            parts[0] = (drift + drift) * 277;
            parts[1] = acc - acc;
            for (int j = 0; j < 2; j++) {
                // parts[1] is zero and reverses to zero, so the second pass adds state alone.
                drift += Integer.reverse(parts[j]) ^ state;
            }
            drift += (seed | acc) ^ acc & 0x179;

            sb = sb.append(c);
            if (((Integer.rotateLeft(drift, 22) - acc ^ state) & 0x7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int and returns those mixed values sorted, ascending
     * or descending by desc; the inputs themselves are not sorted.
     */
    public int[] sortInts(int[] us, boolean desc) {
        int state = seed;
        int drift = 97460649;
        int acc = Integer.bitCount(state) ^ 0x5CF21A9;

        int n = (us == null) ? 0 : Math.min(us.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = us[i];

            for (int j = 2; j > 0; j--) {
                // drift ^ drift is zero, so the first branch runs exactly when acc is zero or
                // negative.
                if ((drift ^ drift) >= acc) {
                    acc ^= (drift | x) ^ drift & 0x26F ^ state * state;
                } else {
                    acc += Integer.rotateRight(acc, acc & 31) - state * state;
                }
            }
            int t = drift ^ Integer.rotateRight(acc, seed & 31) - (drift + drift);
            acc ^= x * acc;
            drift = t ^ Integer.rotateRight(acc, t & 31);
            out[i] = Integer.rotateLeft(drift, 15) + acc ^ state;
        }

        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest stays best; this is
                // O(n^2) but n is at most 32.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Fills 5 buckets from up to 64 characters in order; each character adds 1 to 4 to one bucket,
     * and drift carries the character into later steps.
     */
    public int[] histogramCharsAlt(String text) {
        int state = seed;
        int drift = 97460987;
        int acc = Integer.bitCount(state) ^ 0x5CF22FB;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            drift -= Integer.rotateLeft(state, acc & 31);
            int r = Integer.rotateRight(acc, seed & 31);
            int t = acc + (acc - r);
            acc = t - (seed * t + (drift >>> (t & 31)));
            // This is true when acc is negative and the sum does not wrap, or when a positive acc
            // makes it overflow.
            if (drift + acc < drift) {
                drift += (drift ^ r) + (acc - r);
                Integer.rotateRight(r, acc & 31);
            } else {
                acc = r << (acc & 31) ^ (drift + r) * 879;
            }
            int u = c + drift;
            state = (seed + drift) * 139 ^ u;

            // The mixed value with its sign bit cleared, taken modulo 5, gives a bucket from 0 to
            // 4.
            int idx = ((Integer.rotateLeft(drift, 27) ^ state ^ acc) & 0x7FFFFFFF) % 5;
            out[idx] += ((acc & 3) + 1);
        }
        return out;
    }
}
