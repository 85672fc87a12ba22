/*
 * Seed-dependent integer scramblers for arrays, strings, maps and matrices. Each method starts a
 * few local int state words from the seed field and fixed constants. It walks its input once,
 * updating those words per element, and turns them into per-element outputs, a final hash, chunk
 * boundaries or map keys. The seed is the only instance state the methods read, and none of them
 * assigns it, so each call starts fresh. Every method except mixViaPeer depends only on its
 * arguments and the current seed, and mixViaPeer first passes its input through a new BitSpreader.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import spreading.BitSpreader;

/**
 * Deterministic integer mixing helpers keyed by {@link #seed}.
 * Every method caps its input (32 elements, 64 characters or a 16x16 matrix).
 */
public final class HashMixer {
    public final long salt;
    /**
     * Public and mutable, and every method reads it at call time, so assigning a new value changes
     * the results of all later calls, including every map key and split boundary.
     */
    public int seed = 52794;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public HashMixer() {
        salt = 447501827L;
    }

    /**
     * Returns the index of the last element whose running mixed value equals target, or -1 if none
     * matches or numbers is null or empty. The state words v0, v1 and v2 carry across elements, so
     * whether element i matches depends on every earlier element, not on numbers[i] alone.
     */
    public int findIndex(int[] numbers, int target) {
        int v0 = this.seed ^ target;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502720;
        int v2 = reversed ^ 0x1aac5980;
        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = numbers[i];
            // Since v1 ^ (x ^ v1) equals x, v3 is just the bit count of v2, a value from 0 to 32.
            int v3 = v1 ^ (Integer.bitCount(v2) ^ v1);
            // The v0 - v0 term is zero, and the shift uses only the low five bits of value, so
            // value 33 shifts like 1.
            int v4 = v3 - (v0 - v0 + (Integer.highestOneBit(value) ^ v3)) - ((v2 << (value & 0x1f)) - (v0 + v2) * 349);
            v1 = v4 ^ v4 - value - v4 * v0;
            v2 ^= v1 << (v0 & 0x1f);
            for (int r = 0; r < 2; r++) {
                v0 ^= (this.seed + v2) * 777 ^ (v2 ^ v2);
            }
            // A match overwrites found and the loop keeps going, so with two matches at i=2 and
            // i=5 the result is 5.
            if ((Integer.rotateLeft(v1, 1) + v2 ^ v0) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one scrambled byte per input byte, capped at 32, so a null input yields an empty
     * array. Each output byte depends on the key, the seed and all earlier bytes through v0, v1
     * and v2.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int v0 = key ^ this.seed;
        int bits = Integer.bitCount(v0);
        int v1 = 447502799;
        int v2 = bits ^ 0x1aac59cf;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed, so a byte 0xF0 arrives as -16, and that sign-extended value feeds the
            // arithmetic and the comparison below.
            byte b = input[i];
            int seedValue = this.seed;
            int v3 = v1 + ((v0 << (v0 & 0x1f)) + (v1 + seedValue));
            v0 += v3 * seedValue + (v0 + seedValue);
            v1 = v3 + ((v3 ^ b) - v3 * seedValue);
            // The low two bits of v0 * v2 choose one of the state updates below for this byte.
            int sel = v0 * v2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            v1 = Integer.rotateLeft(v0, v1 & 0x1f) ^ v1 >> (seedValue & 0x1f);
                        } else {
                            v0 = (v0 + v1) * 275 - ((v2 | v1) ^ v2 & 0x2b7);
                        }
                    } else {
                        v1 += v1 + v0 - (v2 + v2);
                    }
                } else {
                    v2 -= (v1 | seedValue) ^ v1 & 0x7f;
                }
            } else {
                v1 -= seedValue + v2;
            }
            // Masking the signed byte still gives a shift from 0 to 31; for -16 the low five bits
            // give 16.
            int sh = b & 0x1f;
            v2 += v1 >> sh;
            // Compares the full int difference with the sign-extended byte, which decides whether
            // v0 or v1 is refreshed.
            if (v2 - v1 != b) {
                int v4 = v0 - ((Integer.bitCount(v0) ^ v0) - (v2 >> sh));
                v0 = v4 ^ (v4 ^ v1) + (Integer.bitCount(this.seed) ^ v4);
            } else {
                v1 = this.seed * v2;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v1, 21) + v2 ^ v0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces, closing a piece after any
     * character where a parity test on the state word gives 0. Joining the result gives back the
     * capped text, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int seedValue = this.seed;
        int state = 0x1aac56f6 ^ Integer.reverse(seedValue);
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int shift = c & 0x1f;
            Integer.rotateRight(seedValue, shift);
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds adds a rotation of state to itself, so state advances
                // even when the characters repeat.
                state += Integer.rotateRight(state, seedValue & 0x1f);
            }
            int v1 = state ^ Integer.rotateRight(state, shift);
            int current = this.seed;
            // Shift binds tighter than XOR, so this is v1 ^ (seedValue >> (current & 0x1f)).
            int v2 = v1 ^ seedValue >> (current & 0x1f);
            state = v2 + (Integer.rotateLeft(v2, shift) ^ v2 - current);
            sb.append(c);
            // Only bit 0 of the mixed value decides the cut, and the current character is already
            // in sb, so a cut piece always ends with it.
            if (((Integer.rotateLeft(v2 ^ seedValue, 29) ^ seedValue ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece that no cut closed; without this the tail of the text would
        // be lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into a 64-bit hash. A null or empty array returns a value built only
     * from the seed-derived starting state.
     */
    public long hashLongs(long[] values) {
        int v0 = this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502269;
        int v2 = reversed ^ 0x1aac57bd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // XORs the high and low halves into one int, so 0x0000000100000002L becomes 3 and both
            // halves affect the hash.
            int mixed = (int) (lv ^ lv >>> 32);
            v0 += (Integer.highestOneBit(this.seed) ^ v0) + (v0 >> (mixed & 0x1f));
            v1 ^= (v0 | mixed) ^ v0 & 0x391 ^ (v0 + mixed) * 981;
            // Selector values 0 and 1 have their own branches, and 2 and 3 share the first one.
            int sel = (Integer.reverseBytes(v1) ^ v2) & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    v1 += Integer.rotateRight(v0, this.seed & 0x1f) - (v1 - mixed);
                } else {
                    v2 = (v0 | v1) ^ v0 & 0xb8;
                    t = v1 * v0;
                    v2 += t;
                }
            } else {
                t = (v1 | v2) ^ v1 & 0x5c;
                v2 += t;
            }
            // Rotating v2 by its own low five bits makes the amount depend on the data.
            v2 = Integer.rotateRight(v2, v2 & 0x1f);
        }

        // Shift and & bind tighter than ^, so the high word comes from the mixed term and the low
        // word from v1. The 0xffffffffL mask stops a negative v1 from sign-extending into the high
        // word.
        return (long) (Integer.rotateLeft(v1, 26) - v2 ^ v0) << 32 ^ v1 & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a state-derived positive factor and returns the new
     * array. The multiplier is from 1 to 128, and the divisor |v1| + 1 is at least 1, so each
     * output keeps its input's sign and its magnitude is at most 128 times the input. NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int v0 = this.seed;
        int v1 = Integer.reverse(v0) ^ 0x1aac59dd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles differing
            // only in high bits, such as in the exponent, feed the same value here.
            v0 += v0 - (int) Double.doubleToLongBits(values[i]) ^ (Integer.bitCount(v0) ^ v1);
            int current = this.seed;
            int v2 = v1 - (447502813 + current);
            int v3 = v2 ^ 447502813 + v0 + (447502813 - v2);
            Integer.bitCount(current);
            for (int r = 0; r < 2; r++) {
                v3 += v3 + v0 + (v3 + v3);
            }
            // The shift amount comes from the seed alone, so it is the same for every element.
            v1 = v3 - (v3 << (this.seed & 0x1f));
            // Example: masked value 0 and v1 = 0 give values[i] * 1.0 / 1.0, the unchanged input,
            // while masked value 127 and v1 = 3 give values[i] * 128 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(447502813, 29) + v1 ^ v0) & 0x7f) + 1.0)
                    / (Math.abs((double) v1) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with the seed through a fixed three-round loop and returns the combined words.
     * Unlike the array methods, it has no input to cap or null-check.
     */
    public int mixInt(int value) {
        int v0 = this.seed ^ value;
        int v1 = Integer.bitCount(v0) ^ 0x1aac5682;
        int v2 = v0 + (447501954 - v1 - (Integer.bitCount(this.seed) ^ v1));
        int v3 = 447501954 + (v2 + v1 - (v1 - 447501954));
        int v4 = v2 - (value + v2) * 291;
        int rounds = 3;
        do {
            // When seed & 0x1f is 0 the rotation leaves v1 unchanged, so every round takes the
            // else branch and only v4 changes.
            if (Integer.rotateLeft(v1, this.seed & 0x1f) != v1) {
                v1 ^= Integer.rotateLeft(v1, this.seed & 0x1f);
            } else {
                v4 += v3 - rounds ^ Integer.rotateLeft(v1, v1 & 0x1f);
            }
        } while (--rounds > 0);
        // Addition binds tighter than XOR, so this is (rotateLeft(v3, 31) + v1) ^ v4.
        return Integer.rotateLeft(v3, 31) + v1 ^ v4;
    }

    /**
     * Spreads the input through a new BitSpreader, then mixes that result with the seed in one of
     * two ways and returns an int.
     */
    public int mixViaPeer(int input) {
        BitSpreader peer = new BitSpreader();
        int mixed = peer.spreadBits(input);
        int v0 = this.seed ^ mixed;
        int v0r = Integer.reverse(v0) ^ 0x1aac59a9;
        int v1 = 447502761 + this.seed * v0r;
        int pickVal;
        // The product can overflow and wrap negative, so which branch runs depends on the wrapped
        // value, not on the true product.
        if ((v1 + v0) * 187 > v1) {
            int lob = Integer.lowestOneBit(mixed) ^ v0;
            pickVal = (v1 ^ Integer.bitCount(v0r) ^ lob) - (((this.seed | v0) ^ v0 & 0x97) + v0r * v0);
        } else {
            pickVal = Integer.rotateRight(v1, v1 & 0x1f) ^ v0 + v0r;
        }

        // Both the peer's output and the chosen pickVal feed v5, so the final result depends on
        // the branch taken above.
        int v5 = (v0r ^ ((pickVal | v0) ^ pickVal & 0x348 ^ this.seed + v0r)) - mixed * pickVal;
        // Subtraction binds tighter than XOR, so v0 is XORed with the whole difference.
        return v0 ^ Integer.rotateLeft(pickVal, 16) - (v5 >> (v5 & 0x1f) ^ v5);
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of a possibly ragged matrix into 64 bits.
     * Null rows are skipped without touching the state, so a null row and a missing row hash the
     * same.
     */
    public long hashMatrix(int[][] matrix) {
        int v = this.seed;
        int reversed = Integer.reverse(v);
        int f1 = 447501900;
        int f2 = reversed ^ 0x1aac564c;
        int rl = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rl; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int ll = Math.min(row.length, 16);
                for (int k = 0; k < ll; k++) {
                    int ia = matrix[r][k];
                    int rounds = 3;
                    do {
                        // The test reads only f2, which the loop body does not change, so all
                        // three rounds take the same branch for a given element.
                        if ((Integer.reverseBytes(f2) ^ f2) >= f2) {
                            v ^= v - ia;
                        } else {
                            f1 ^= (f1 + f1) * 731 ^ (f1 ^ rounds);
                        }
                    } while (--rounds > 0);
                    int f4;
                    if ((f1 ^ v) < f2) {
                        f4 = f1 + ((this.seed ^ v) - (v + v) * 781);
                        // f2 -= f2 - v leaves f2 equal to v.
                        f2 -= f2 - v;
                    } else {
                        f4 = f1 ^ f1 * f2 + (v + f1);
                    }
                    f2 -= (f4 + f2) * 621 ^ f4 * v;
                    v += f2 ^ ia;
                    f1 = f4 - ((v + ia) * 179 + ((ia | f2) ^ f2 & 0x297));
                }
            }
        }
        // Packed like hashLongs: the high word comes from the mixed term and the low word is f1,
        // masked to avoid sign extension.
        return (long) (Integer.rotateLeft(f1, 19) - f2 ^ v) << 32 ^ f1 & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of message with key and the seed; null is treated as
     * the empty string. For an empty message the result depends only on key and seed.
     */
    public int hashString(String message, int key) {
        int v0 = key ^ this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502207;
        int v2 = reversed ^ 0x1aac577f;
        if (message == null) {
            message = "";
        }

        int length = Math.min(message.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = message.charAt(i);
            int i4 = 2;
            do {
                // v0 ^ v0 is zero, so t1 is just v2 and each round sets v2 to v2 + (v0 ^ v2).
                int t1 = v2 + (v0 ^ v0);
                v2 = t1 + (v0 ^ t1);
            } while (--i4 > 0);

            int[] parts = new int[3];
            v2 ^= this.seed ^ v1;
            int shift = v1 & 0x1f;
            // The arithmetic shift keeps the sign, and the next line shifts again without it, so
            // negative v1 values mix differently from positive ones.
            int v3 = v1 >> shift;
            v1 -= (v3 >>> shift) - (v2 >>> (v2 & 0x1f));
            int v4 = v3 + ((v3 | v1) ^ v3 & 0x2de ^ v1 - ch);
            parts[0] = (v2 + v4) * 953;
            parts[1] = v2 + v1;
            parts[2] = Integer.reverse(v2) ^ v2;
            // The three derived parts are added into v1 one after another, each with a masked
            // OR/XOR of itself against v2.
            for (int r = 0; r < 3; r++) {
                int part = parts[r];
                v1 = v1 + part + ((part | v2) ^ v2 & 0x107);
            }
            // Only here does v0 change, so each character's effect reaches the result through v0
            // and the words carried to the next character.
            v0 = v1 ^ v2 ^ v1 >>> (this.seed & 0x1f) ^ v4;
        }

        return Integer.rotateLeft(v1, 8) + v2 ^ v0;
    }

    /**
     * Maps each of up to 32 ints to a mixed int and returns them in input order. The state carries
     * across positions, so equal inputs at different positions usually map to different outputs.
     */
    public int[] transformInts(int[] numbers) {
        int v0 = this.seed;
        int reversed = Integer.reverse(v0);
        int v1 = 447502540;
        int v2 = reversed ^ 0x1aac58cc;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            // v3 depends only on the state carried from earlier elements, not on the current
            // value.
            int v3 = (v1 + v1) * 555 + ((this.seed | v2) ^ v2 & 0xe8);
            int v4 = v0 - (Integer.lowestOneBit(v) ^ v3 ^ ((v0 | v) ^ v0 & 0x3cb));
            v0 = v4 ^ v4 - v3;
            int j = 2;
            do {
                if ((v2 ^ v3) != v3) {
                    v0 += v0 >>> (v3 & 0x1f);
                } else {
                    v2 ^= v3 ^ j;
                }
            } while (--j > 0);

            // Only an exact shifted result of 29 takes the multiply branch; anything else runs the
            // subtraction that changes v3.
            if (v2 >>> (v3 & 0x1f) == 29) {
                v0 = (this.seed + v3) * 127;
            } else {
                v3 -= v2 + v0 + (v0 + v3) * 679;
            }

            // v2 ^ (v ^ v2) reduces to v, so v1 becomes v3 ^ v2 ^ v.
            v1 = v3 ^ v2 ^ (v ^ v2);
            out[i] = Integer.rotateLeft(v1, 25) ^ v0 ^ v2;
        }

        return out;
    }

    /**
     * Like transformInts, it maps each of up to 32 ints to a mixed int in order, but with four
     * added parts per element and a different state layout.
     */
    public int[] transformIntsAlt(int[] numbers) {
        int f = this.seed;
        int rev = Integer.reverseBytes(f);
        int v1 = 447502371;
        int v2 = rev ^ 0x1aac5823;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = numbers[i];
            // v2 - v2 is zero and XOR binds looser than subtraction, so v3 is f + (reverse(v1) ^
            // f).
            int v3 = f + (v2 - v2 ^ (Integer.reverse(v1) ^ f));
            int shift = v3 & 0x1f;
            if (Integer.rotateRight(v3, shift) >= v3) {
                Integer.rotateLeft(v3, shift);
                v3 = v2 - this.seed;
            } else {
                v1 = (v1 + val) * 841 - v1 * this.seed;
            }
            // The four parts are added into v1 in order, and the seed + w offset is added four
            // times.
            int[] parts = new int[4];
            int w = v3 - ((v2 >>> (this.seed & 0x1f)) - (v2 - v3));
            parts[0] = v1 + val;
            parts[1] = v2 - val;
            parts[2] = Integer.reverseBytes(w) ^ v2;
            parts[3] = Integer.lowestOneBit(val) ^ v2;
            for (int k = 0; k < 4; k++) {
                int offset = this.seed + w;
                v1 = v1 + parts[k] + offset;
            }
            int x = v2 + (w + w) * 467;
            v2 = x + (Integer.reverseBytes(x) ^ w);
            // w ^ (w ^ v2) reduces to v2, so f always equals the new v2 after each element.
            f = w ^ (w ^ v2);
            out[i] = Integer.rotateLeft(v1, 30) + v2 ^ f;
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a lowercase hex suffix
     * from the running state. Values pass through String.valueOf. A null map gives an empty map, a
     * null prefix counts as empty, and a null key or value becomes "null". The state carries
     * across entries, so the suffixes depend on the input map's iteration order. If two entries
     * produce the same new key, the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502176;
        int q1 = bits ^ 0x1aac5760;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The third element, p1 - p1, is always 0, so that round rotates f by zero.
            int[] u = {f - q1, Integer.lowestOneBit(this.seed) ^ f, p1 - p1, (this.seed | p1) ^ p1 & 0x45};
            for (int w = 0; w < 4; w++) {
                // p1 ^ p1 is zero, so each round adds rotateLeft(f, u[w] & 0x1f) to p1.
                p1 -= (p1 ^ p1) - Integer.rotateLeft(f, u[w] & 0x1f);
            }
            // The low two bits of q1 ^ f choose which state word this entry updates.
            int sel = (q1 ^ f) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            q1 = Integer.rotateLeft(f, f & 0x1f) - (p1 + kh) * 189;
                        } else {
                            f = (Integer.lowestOneBit(this.seed) ^ q1) - (f - f);
                        }
                    } else {
                        t = q1 - q1 - q1 * f;
                        p1 += t;
                    }
                } else {
                    t = (f | p1) ^ f & 0x3dd;
                    p1 += t;
                }
            } else {
                f ^= (p1 + kh) * 567;
            }
            int r2 = f - p1 * kh;
            int r3 = (this.seed ^ r2) + (r2 ^ Integer.bitCount(kh));
            f = r3 * kh;
            p1 = r3 ^ (this.seed + r3) * 7;
            q1 -= (p1 | p1) ^ p1 & 0x1a6;

            // Integer.toHexString treats the int as unsigned and does not pad, so a suffix has one
            // to eight lowercase digits.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(p1, 21) ^ f ^ q1);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus one to two hex digits.
     * Null entries count under "" plus a suffix. Because the suffix comes from running state, the
     * same string can land under different keys at different positions.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int p1 = 447502426;
        int q1 = reversed ^ 0x1aac585a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String title = arr[i];
            int th;
            if (title == null) {
                th = 0;
            } else {
                th = title.hashCode();
            }

            int shift = th & 0x1f;
            f -= Integer.rotateRight(f, shift);
            int shift2 = f & 0x1f;
            int q2 = (p1 & 0x2f2 ^ (p1 | f)) - Integer.rotateLeft(f, shift2);
            q1 ^= this.seed + q1 ^ f - q2;
            int w1 = q2 + (Integer.rotateRight(f, shift) ^ Integer.rotateLeft(f, q1 & 0x1f));
            int sel = (Integer.bitCount(th) ^ f) & 3;
            int newCount = 1;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    w1 ^= ((q1 | q1) ^ q1 & 0xb0) - Integer.rotateRight(w1, w1 & 0x1f);
                } else if (sel != 2) {
                    f -= f ^ q1;
                } else {
                    t = th ^ f;
                    f += t;
                }
            } else {
                t = q1 >>> shift2;
                f += t;
            }
            p1 = f >> (w1 & 0x1f);

            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p1, 9) + q1 ^ f) & 0x1f);
            // Repeated keys increment the stored count, and LinkedHashMap keeps each key where it
            // was first inserted.
            Integer prev = out.get(key);
            if (prev != null) {
                newCount = 1 + prev.intValue();
            }
            out.put(key, newCount);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, ending a piece after any character whose two low
     * mixed bits are both 0. The pieces join back to the capped text, and null or empty text gives
     * an empty array.
     */
    public String[] splitTokens(String text) {
        int f = this.seed;
        int p3 = Integer.bitCount(f);
        int r1 = 447502761;
        int q1 = p3 ^ 0x1aac59a9;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t1 = r1 ^ r1 - f + this.seed * f;
            int k = 3;
            int current;
            // current is assigned inside the loop, which runs exactly three times, so it is set
            // before its use after the loop.
            do {
                current = this.seed;
                t1 -= (f + current) * 531 ^ t1 * current;
                q1 -= f + t1;
            } while (--k > 0);
            r1 = t1 - (t1 >>> (current & 0x1f));
            Integer.rotateRight(q1, r1 & 0x1f);
            Integer.bitCount(f);
            for (int r = 0; r < 2; r++) {
                // Each round rebuilds r1 from its own masked bits ORed with f.
                r1 = r1 & 0x28c ^ (r1 | f);
            }
            int shift = f & 0x1f;
            q1 ^= Integer.rotateRight(q1, shift);
            f -= Integer.rotateLeft(q1, shift) + (q1 << (r1 & 0x1f));
            sb.append(c);
            int chk = (Integer.rotateLeft(r1, 6) - q1 ^ f) & 3;
            if (chk == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] arr2 = new String[out.size()];
        return out.toArray(arr2);
    }

    /**
     * Splits like splitTokens but ends a piece only when the low three mixed bits are 0, so its
     * rules differ from splitTokens and splitChunks. The pieces still join back to the capped
     * text.
     */
    public String[] splitWords(String text) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int r1 = 447501975;
        int q1 = reversed ^ 0x1aac5697;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int sel = f * q1 & 3;
            int rounds = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            f -= q1 + f ^ Integer.rotateLeft(f, q1 & 0x1f);
                        } else {
                            // reverseBytes receives the char widened to an int, so the character's
                            // bits land in the high bytes.
                            q1 = f - q1 ^ (Integer.reverseBytes(c) ^ f);
                        }
                    } else {
                        r1 ^= Integer.rotateRight(f, q1 & 0x1f) + ((q1 | f) ^ q1 & 0xd6);
                    }
                } else {
                    r1 += f >>> (this.seed & 0x1f);
                }
            } else {
                r1 = Integer.highestOneBit(f) ^ f;
            }

            int a1 = q1 + (((q1 | c) ^ q1 & 0x3b5) - (q1 ^ c));
            // With rounds starting at 1, the body runs once with next equal to 0, then the test on
            // rounds ends the loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((r1 + next) * 491 == a1) {
                    a1 += (a1 + a1) * 121 ^ (f + c) * 107;
                } else {
                    a1 ^= Integer.reverseBytes(a1);
                }
                rounds = next;
            }
            // a1 - (a1 - c) reduces to c, so q1 becomes the current character's code.
            q1 = a1 - (a1 - c);
            r1 -= (r1 + c) * 281 ^ r1 >>> (f & 0x1f);
            f = f + f * r1 ^ (r1 + r1) * 729;
            sb.append(c);
            if (((Integer.rotateLeft(r1, 26) + q1 ^ f) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Builds one mixed int per input element, capped at 32, and returns those values sorted; the
     * input values themselves never appear in the output.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int p1 = 447502715;
        int q1 = reversed ^ 0x1aac597b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            f += q1 >>> (val & 0x1f);
            int square = f * f;
            int r1 = p1 - (square + square);
            int val2;
            // The signed comparison sends every negative XOR result into the first branch, along
            // with small non-negative ones.
            if ((f ^ q1) < 27) {
                int current = this.seed;
                val2 = r1 + (((r1 | current) ^ r1 & 0x243) - r1 * f);
                q1 ^= Integer.reverseBytes(current) ^ q1;
            } else {
                val2 = r1 ^ q1 * r1;
            }
            p1 = val2 ^ val2 - f;
            q1 ^= p1 - val ^ p1 - f;
            vals[i] = Integer.rotateLeft(p1, 30) + q1 ^ f;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = vals[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their generated order,
            // and the sort is stable.
            while (j >= 0 && (desc ? vals[j] < key : vals[j] > key)) {
                vals[j + 1] = vals[j];
                j--;
            }
            vals[j + 1] = key;
        }
        return vals;
    }

    /**
     * Builds mixed values like sortInts but with a different state update, then orders them in
     * place with a selection sort.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int f = this.seed;
        int q1 = Integer.reverse(f);
        int p1 = 447502470;
        int r1 = q1 ^ 0x1aac5886;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out2 = new int[n];
        for (int i = 0; i < n; i++) {
            int val2 = arr[i];
            for (int i3 = 0; i3 < 4; i3++) {
                // Each of the four rounds adds a masked combination of seed and f to f.
                f += (this.seed | f) ^ f & 0x2f5;
            }
            int t4 = p1 ^ (Integer.highestOneBit(this.seed) ^ f) - (f << (p1 & 0x1f));
            int s7 = f + r1;
            int t8 = t4 + ((f + t4) * 977 + s7) - ((this.seed ^ r1) - (val2 + f));
            f += r1 - f - s7;
            for (int i2b = 0; i2b < 2; i2b++) {
                r1 -= f - t8 ^ Integer.rotateRight(f, t8 & 0x1f);
                t8 = f >>> (this.seed & 0x1f);
            }
            p1 = t8 + (f - r1);
            out2[i] = Integer.rotateLeft(p1, 6) ^ f ^ r1;
        }
        // selection sort, descending when desc is set
        int i = 0;
        while (i < n) {
            int mi = i;
            int j = i + 1;
            while (j < n) {
                // Strict comparison keeps the first extreme value found as the candidate, and the
                // swap below always runs, even when mi equals i.
                if (desc ? out2[j] > out2[mi] : out2[j] < out2[mi]) {
                    mi = j;
                }
                j++;
            }
            int tmp = out2[i];
            out2[i] = out2[mi];
            out2[mi] = tmp;
            i = i + 1;
        }
        return out2;
    }
}
