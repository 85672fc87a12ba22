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
     * Every method reads seed on each call and none writes it, so changing it changes all later
     * outputs.
     */
    public int seed = 52794;

    public HashMixer() {
        salt = 447501827L;
    }

    public int findIndex(int[] numbers, int target) {
        // target seeds the state, so the same array can match at different positions for different
        // targets.
        int v0 = this.seed ^ target;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502720;
        int v2 = reversed ^ 0x1aac5980;
        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = numbers[i];
            int v3 = v1 ^ (Integer.bitCount(v2) ^ v1);
            // State carries over from element to element, so whether element i matches depends on
            // every earlier element as well as on the value itself.
            int v4 = v3 - (v0 - v0 + (Integer.highestOneBit(value) ^ v3)) - ((v2 << (value & 0x1f)) - (v0 + v2) * 349);
            v1 = v4 ^ v4 - value - v4 * v0;
            // Java already masks int shift counts to five bits; & 0x1f keeps each shift visibly in
            // 0..31.
            v2 ^= v1 << (v0 & 0x1f);
            for (int r = 0; r < 2; r++) {
                v0 ^= (this.seed + v2) * 777 ^ (v2 ^ v2);
            }
            if ((Integer.rotateLeft(v1, 1) + v2 ^ v0) == target) {
                // Later matches overwrite earlier ones, so the last matching index wins. The
                // result is -1 for null, empty or no match, and only the first 32 elements are
                // checked.
                found = i;
            }
        }
        return found;
    }

    public byte[] scrambleBytes(byte[] input, int key) {
        int v0 = key ^ this.seed;
        int bits = Integer.bitCount(v0);
        int v1 = 447502799;
        int v2 = bits ^ 0x1aac59cf;
        // Output length equals input length capped at 32, and null gives an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int seedValue = this.seed;
            int v3 = v1 + ((v0 << (v0 & 0x1f)) + (v1 + seedValue));
            v0 += v3 * seedValue + (v0 + seedValue);
            v1 = v3 + ((v3 ^ b) - v3 * seedValue);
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
            // A negative byte still yields its low five two's-complement bits; for example, -1
            // gives shift 31.
            int sh = b & 0x1f;
            v2 += v1 >> sh;
            // b is compared as a signed byte, so bytes 0x80..0xff act as -128..-1 in this test.
            if (v2 - v1 != b) {
                int v4 = v0 - ((Integer.bitCount(v0) ^ v0) - (v2 >> sh));
                v0 = v4 ^ (v4 ^ v1) + (Integer.bitCount(this.seed) ^ v4);
            } else {
                v1 = this.seed * v2;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v1, 21) + v2 ^ v0);
        }
        return out;
    }

    public String[] splitChunks(String text) {
        int seedValue = this.seed;
        int state = 0x1aac56f6 ^ Integer.reverse(seedValue);
        if (text == null) {
            text = "";
        }

        // Only the first 64 characters are split. Null is treated as "" and yields an empty array.
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int shift = c & 0x1f;
            Integer.rotateRight(seedValue, shift);
            for (int r = 0; r < 2; r++) {
                state += Integer.rotateRight(state, seedValue & 0x1f);
            }
            int v1 = state ^ Integer.rotateRight(state, shift);
            int current = this.seed;
            int v2 = v1 ^ seedValue >> (current & 0x1f);
            state = v2 + (Integer.rotateLeft(v2, shift) ^ v2 - current);
            sb.append(c);
            // A chunk closes after the current character when the low bit of the mix is 0. Every
            // chunk is therefore non-empty, and the chunks joined give back the first 64
            // characters.
            if (((Integer.rotateLeft(v2 ^ seedValue, 29) ^ seedValue ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing chunk that no boundary closed.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    public Map<Integer, List<Integer>> bucketIntsByHash(int[] numbers) {
        int seedValue = this.seed;
        int reversed = Integer.reverseBytes(seedValue);
        int v0 = 447501920;
        int v1 = reversed ^ 0x1aac5660;
        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        // LinkedHashMap keeps buckets in the order each key first appears, not in key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = numbers[i];
            int shift = v0 & 0x1f;
            int v2 = v1 - ((v0 >> shift) - v0 * seedValue);
            int v3 = v2 + (v2 >>> shift);
            for (int r = 0; r < 2; r++) {
                v3 += v3 + v0 - ((v0 | v3) ^ v0 & 0x3a3);
                v0 ^= seedValue >>> (r & 0x1f);
            }
            v0 -= Integer.rotateLeft(v0, seedValue & 0x1f);
            v1 = v3 ^ this.seed + v3;
            for (int r = 0; r < 4; r++) {
                v1 -= seedValue + seedValue;
            }
            // Clearing the sign bit before % keeps the key in 0..11. Java's % on a negative int
            // returns a negative remainder.
            int bucket = ((Integer.rotateLeft(v0, 21) + v1 ^ seedValue) & 0x7fffffff) % 12;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // Stored values are the inputs xored with the running state, not the inputs
            // themselves.
            bucketList.add(Integer.valueOf(value ^ v1));
        }

        return buckets;
    }

    public long hashPairGcd(int a, int b) {
        int[] parts = new int[4];
        int v0 = a ^ b ^ this.seed;
        int v1 = Integer.reverseBytes(v0) ^ 0x1aac5808;
        int v2 = v0 ^ (0x1aac5808 ^ v0);
        int v3 = v1 + v2 + (v2 << (a & 0x1f));
        int v4 = 0x1aac5808 ^ v1 * v3;
        int v5 = v3 + a;
        int v6 = v5 * 591;
        int v7 = v5 + (Integer.reverse(v6) ^ v4) ^ v3;
        parts[0] = v4 << (this.seed & 0x1f);
        parts[1] = Integer.lowestOneBit(v6) ^ v4;
        parts[2] = Integer.bitCount(v6) ^ v6;
        parts[3] = (v4 + v6) * 677;
        for (int i = 0; i < 4; i++) {
            v6 ^= (parts[i] + v4) * 583;
        }
        int sel = (v7 + v7) * 785 & 3;
        if (sel != 0) {
            if (sel != 1) {
                v6 += (this.seed | v7) ^ v7 & 0x2e5 ^ v7 << (v7 & 0x1f);
            } else {
                v7 -= v6 - this.seed;
            }
        } else {
            v4 = v4 - v6 + (v6 - v7);
        }

        // Widening to long before Math.abs matters: on an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, while as a long it is 2147483648. Adding 1 to 256 keeps both operands at least
        // 1, so the Euclid loop always ends. Example: a = 0, b = 0 with low bytes 5 and 3 gives 6
        // and 4, whose gcd is 2.
        long dLong = Math.abs((long) a) + (v7 & 0xff) + 1L;
        long sLong = Math.abs((long) b) + (v4 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long tmp = dLong;
            dLong = sLong;
            if (dLong == 0L) {
                // Returns the gcd xored with a mixed int. The int is sign-extended to long first,
                // so a negative mix sets all 32 high bits of the result.
                return tmp ^ (Integer.rotateLeft(v4, 18) ^ v7 ^ v6);
            }
            sLong = tmp % dLong;
        }
    }

    public long hashPairGcdAlt(int a, int b) {
        int v0 = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502774;
        int v2 = reversed ^ 0x1aac59b6;
        int v3 = v2 - (v2 - 447502774) - (v0 >>> (v0 & 0x1f) ^ (447502774 + v0) * 433);
        for (int r = 0; r < 2; r++) {
            v3 = this.seed * v0;
        }
        int seedValue = this.seed;
        if (v0 + seedValue <= v3) {
            v1 = 447502774 - ((v3 ^ a) - seedValue * v3);
            v3 += v3 ^ v1;
        } else {
            v0 -= Integer.reverse(447502774) ^ 0x1aac59b6;
        }
        int v4 = v1 - (v1 - a);
        int v5 = v0 - ((v0 << (this.seed & 0x1f)) + (v3 + v0) * 523);

        // As in hashPairGcd, the long widening keeps Integer.MIN_VALUE positive, and the +1 keeps
        // both values at least 1, so the loop below terminates.
        long c = Math.abs((long) a) + (v5 & 0xff) + 1L;
        long d = Math.abs((long) b) + (v4 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long tmp = c;
            c = d;
            if (c == 0L) {
                // The int mix is sign-extended before the xor, so the high 32 bits of the result
                // are all ones when the mix is negative.
                return tmp ^ (v5 ^ Integer.rotateLeft(v4, 6) - v3);
            }
            d = tmp % c;
        }
    }

    public long hashLongs(long[] values) {
        int v0 = this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502269;
        int v2 = reversed ^ 0x1aac57bd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds the 64-bit value to 32 bits by xoring its halves. For example,
            // 0x0000000100000001L folds to 0, the same as 0L.
            int mixed = (int) (lv ^ lv >>> 32);
            v0 += (Integer.highestOneBit(this.seed) ^ v0) + (v0 >> (mixed & 0x1f));
            v1 ^= (v0 | mixed) ^ v0 & 0x391 ^ (v0 + mixed) * 981;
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
            v2 = Integer.rotateRight(v2, v2 & 0x1f);
        }

        // Java precedence reads this as (hi << 32) ^ (v1 & 0xffffffffL), because + and - bind
        // tighter than ^ and & binds tighter than ^. Masking v1 stops its sign extension from
        // flipping the upper half. For example, v1 = -1 adds 0x00000000ffffffffL, not all ones.
        return (long) (Integer.rotateLeft(v1, 26) - v2 ^ v0) << 32 ^ v1 & 0xffffffffL;
    }

    public double[] scaleDoubles(double[] values) {
        int v0 = this.seed;
        int v1 = Integer.reverse(v0) ^ 0x1aac59dd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the state, so doubles that
            // differ only in their high word mix the same here.
            v0 += v0 - (int) Double.doubleToLongBits(values[i]) ^ (Integer.bitCount(v0) ^ v1);
            int current = this.seed;
            int v2 = v1 - (447502813 + current);
            int v3 = v2 ^ 447502813 + v0 + (447502813 - v2);
            Integer.bitCount(current);
            for (int r = 0; r < 2; r++) {
                v3 += v3 + v0 + (v3 + v3);
            }
            v1 = v3 - (v3 << (this.seed & 0x1f));
            // The multiplier is 1 to 128 and the divisor is at least 1, so |out[i]| is at most 128
            // times |values[i]|. Zero keeps its sign, NaN stays NaN and infinities stay infinite.
            // Casting v1 to double before Math.abs avoids the int overflow at Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(447502813, 29) + v1 ^ v0) & 0x7f) + 1.0)
                    / (Math.abs((double) v1) + 1.0);
        }

        return out;
    }

    public int mixTwoInts(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ this.seed);
        int v0 = reversed ^ 0x1aac58dc;
        int v1 = reversed ^ Integer.rotateRight(reversed, reversed & 0x1f);
        int v2 = v0 - Integer.rotateRight(v0, a & 0x1f);
        // Java precedence reads this as (v2 | v1) ^ (v2 & 0x189). & binds tighter than ^, which
        // binds tighter than |, and the same holds for every similar mask in this class.
        int v3 = 0x1aac58dc ^ ((v2 | v1) ^ v2 & 0x189);
        // v2 ^ v2 is zero, so the first arm is taken exactly when v1 <= 0. Because + binds before
        // ^, the result is (rotated + v2) ^ v1.
        return Integer.rotateLeft((v2 ^ v2) >= v1 ? v3 + (v2 + v3 - (v1 ^ v3)) + (a ^ v2)
                : (v1 >>> (this.seed & 0x1f)) - (a ^ v1), 29) + v2 ^ v1;
    }

    public int mixInt(int value) {
        int v0 = this.seed ^ value;
        int v1 = Integer.bitCount(v0) ^ 0x1aac5682;
        int v2 = v0 + (447501954 - v1 - (Integer.bitCount(this.seed) ^ v1));
        int v3 = 447501954 + (v2 + v1 - (v1 - 447501954));
        int v4 = v2 - (value + v2) * 291;
        int rounds = 3;
        // The do-while runs three passes with rounds 3, 2 and 1; rounds only feeds the else arm.
        do {
            if (Integer.rotateLeft(v1, this.seed & 0x1f) != v1) {
                v1 ^= Integer.rotateLeft(v1, this.seed & 0x1f);
            } else {
                v4 += v3 - rounds ^ Integer.rotateLeft(v1, v1 & 0x1f);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(v3, 31) + v1 ^ v4;
    }

    public Map<Integer, List<Integer>> bucketIntsLinked(int[] intsIn) {
        int currentSeed = this.seed;
        int v1 = Integer.reverse(currentSeed) ^ 0x1aac58fc;

        int len = (intsIn == null) ? 0 : Math.min(intsIn.length, 32);

        // Buckets come back in first-seen key order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int val = intsIn[i];

            v1 -= Integer.rotateLeft(447502588, this.seed & 0x1f);
            int doubled = v1 + v1;
            int low2 = doubled & 3;
            int v6;
            if (low2 != 0) {
                if (low2 != 1) {
                    if (low2 != 2) {
                        if (low2 != 3) {
                            v1 += this.seed + 447502588 - 447502588 * val;
                        } else {
                            v1 = (currentSeed ^ 0x1aac58fc) + (currentSeed >> (v1 & 0x1f));
                        }
                    } else {
                        currentSeed = doubled;
                    }
                } else {
                    v6 = (currentSeed + v1) * 777 - (currentSeed + val) * 909;
                    currentSeed -= v6;
                }
            } else {
                v6 = currentSeed ^ 0x1aac58fc;
                currentSeed -= v6;
            }

            int v7 = currentSeed ^ (Integer.lowestOneBit(v1) ^ 0x1aac58fc) + (v1 - this.seed);
            currentSeed = v7 + (v1 + v7 ^ (v7 ^ v1));

            // Same sign clearing as in bucketIntsByHash, so keys stay in 0..11.
            int bucketKey = ((Integer.rotateLeft(447502588, 22) - v1 ^ currentSeed) & 0x7fffffff) % 12;

            List<Integer> bucket = map.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(bucketKey, bucket);
            }
            // Stored values are the inputs xored with v1.
            bucket.add(Integer.valueOf(val ^ v1));
        }

        return map;
    }

    public int mixViaPeer(int input) {
        // A new BitSpreader is built on every call. The result depends on spreadBits, so a change
        // there changes every output of this method.
        BitSpreader peer = new BitSpreader();
        int mixed = peer.spreadBits(input);
        int v0 = this.seed ^ mixed;
        int v0r = Integer.reverse(v0) ^ 0x1aac59a9;
        int v1 = 447502761 + this.seed * v0r;
        int pickVal;
        if ((v1 + v0) * 187 > v1) {
            int lob = Integer.lowestOneBit(mixed) ^ v0;
            pickVal = (v1 ^ Integer.bitCount(v0r) ^ lob) - (((this.seed | v0) ^ v0 & 0x97) + v0r * v0);
        } else {
            pickVal = Integer.rotateRight(v1, v1 & 0x1f) ^ v0 + v0r;
        }

        int v5 = (v0r ^ ((pickVal | v0) ^ pickVal & 0x348 ^ this.seed + v0r)) - mixed * pickVal;
        return v0 ^ Integer.rotateLeft(pickVal, 16) - (v5 >> (v5 & 0x1f) ^ v5);
    }

    public String[] splitReversed(String text) {
        int v0 = this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502670;
        int v2 = reversed ^ 0x1aac594e;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first len characters from last to first, so chunk text comes out reversed:
            // for "abc" the chunks joined give "cba". In a longer text, index 63 comes first and
            // everything after it is ignored.
            char ch = text.charAt(len - 1 - i);
            int v3 = v1 - ((v2 + ch) * 141 + Integer.rotateRight(v1, this.seed & 0x1f));
            int v4 = v3 + (Integer.rotateLeft(v0, ch & 0x1f) + (v3 - v3));
            int v5;
            if (v4 << (v0 & 0x1f) <= v0) {
                v4 -= (v0 + ch) * 463 ^ v4 * ch;
                v5 = v0 & 0x36b ^ (v0 | v0);
            } else {
                v5 = v0 + (v0 + v4) * 649;
            }
            int sel = v5 - v2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.reverse(ch);
                    } else {
                        Integer.lowestOneBit(this.seed);
                    }
                } else {
                    v5 += (Integer.reverseBytes(v4) ^ v4) + (v4 + this.seed);
                }
            }

            v0 = v5 ^ (this.seed ^ v5);
            v1 = (v2 + v2) * 737 ^ v0 + ch;
            v2 += v0 - v1;
            sb.append(ch);
            // The boundary rule is the same as in splitChunks, applied to the reversed characters.
            if (((Integer.rotateLeft(v1, 29) + v2 ^ v0) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    public Map<Integer, List<Integer>> bucketIntsSorted(int[] numbers) {
        int curSeed = this.seed;
        int c = Integer.bitCount(curSeed);
        int v1 = 447502472;
        int v2 = c ^ 0x1aac5888;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        // TreeMap returns buckets in ascending key order.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Inputs are consumed last to first, so each bucket lists its xored values in reverse
            // input order.
            int value = numbers[(n - 1) - i];

            int v3 = curSeed - v1 * v1;
            int v4 = v3 - (v3 << (v2 & 0x1f));
            for (int r = 0; r < 3; r++) {
                v2 ^= v2 - v2 - (v1 + v2) * 737;
                v1 ^= Integer.highestOneBit(r) ^ v1;
            }
            v2 -= (Integer.reverseBytes(v4) ^ v2) + v4 * v4;
            curSeed = v4 - ((Integer.bitCount(value) ^ v2) - (v1 ^ v1));
            // The sign bit is cleared first, so keys are 0..4.
            int bucketKey = ((Integer.rotateLeft(v1, 9) + v2 ^ curSeed) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(value ^ v2));
        }

        return map;
    }

    public long hashMatrix(int[][] matrix) {
        int v = this.seed;
        int reversed = Integer.reverse(v);
        int f1 = 447501900;
        int f2 = reversed ^ 0x1aac564c;
        // Up to 16 rows and 16 columns per row are read; rows may differ in length.
        int rl = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rl; r++) {
            int[] row = matrix[r];
            // A null or empty row leaves the state unchanged, since the row index itself never
            // enters the mix.
            if (row != null) {
                int ll = Math.min(row.length, 16);
                for (int k = 0; k < ll; k++) {
                    int ia = matrix[r][k];
                    int rounds = 3;
                    do {
                        if ((Integer.reverseBytes(f2) ^ f2) >= f2) {
                            v ^= v - ia;
                        } else {
                            f1 ^= (f1 + f1) * 731 ^ (f1 ^ rounds);
                        }
                    } while (--rounds > 0);
                    int f4;
                    if ((f1 ^ v) < f2) {
                        f4 = f1 + ((this.seed ^ v) - (v + v) * 781);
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
        // Packs the high half from the mixed expression and the low half from f1, which is masked
        // so its sign does not spill into the upper 32 bits.
        return (long) (Integer.rotateLeft(f1, 19) - f2 ^ v) << 32 ^ f1 & 0xffffffffL;
    }

    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int v1k = key ^ this.seed;
        int field13 = Integer.reverseBytes(v1k);
        int field5 = 447502339;
        int field6 = field13 ^ 0x1aac5803;
        int n12 = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n12];
        for (int i = 0; i < n12; i++) {
            // input[i] is a sign-extended byte, but only its low five bits choose the rotation, so
            // -1 and 31 rotate alike.
            int v3 = (field5 ^ field5 * field6) - Integer.rotateRight(v1k, input[i] & 0x1f);
            field5 = v3 - (field6 >> (v3 & 0x1f));
            Integer.highestOneBit(field6);
            for (int i3 = 0; i3 < 2; i3++) {
                field6 ^= Integer.rotateLeft(v1k, field5 & 0x1f);
            }
            int i4 = 4;
            // next takes the values 3, 2, 1 and 0. In the last pass field6 is multiplied by zero,
            // so that xor leaves it unchanged.
            while (true) {
                int next = i4 - 1;
                if (i4 <= 0) {
                    break;
                }
                int v5 = (this.seed + v1k) * 585;
                field5 = Integer.rotateRight(field5, field6 & 0x1f) ^ v5;
                field6 ^= field6 * next;
                i4 = next;
            }
            out[i] = (byte) (Integer.rotateLeft(field5, 28) ^ v1k ^ field6);
        }
        return out;
    }

    public String obfuscateText(String text) {
        int seedVal = this.seed;
        Integer.bitCount(seedVal);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int alpha = 447502435;
        for (int i = 0; i < len; i++) {
            // Walks the first len characters from last to first.
            char charCode = text.charAt((len - 1) - i);
            int v1 = (alpha | seedVal) ^ alpha & 0x17a;
            int shift = charCode & 0x1f;
            if (Integer.rotateLeft(alpha, shift) < 28) {
                int t = seedVal + (seedVal - this.seed ^ v1 >>> (v1 & 0x1f));
                seedVal = t - (t ^ v1);
            } else {
                v1 -= alpha >>> shift;
            }
            int v2 = v1 - (((alpha | alpha) ^ alpha & 0xd8) + (seedVal >> (alpha & 0x1f)));
            int v3 = alpha ^ this.seed + v2;
            seedVal ^= Integer.highestOneBit(seedVal) ^ seedVal;
            int switchIdx = seedVal * v2 & 3;
            if (switchIdx != 0) {
                if (switchIdx != 1) {
                    if (switchIdx != 2) {
                        if (switchIdx != 3) {
                            v2 -= Integer.bitCount(charCode) ^ v3;
                        } else {
                            v2 ^= seedVal - v3 ^ Integer.rotateRight(v2, this.seed & 0x1f);
                        }
                    } else {
                        v3 = Integer.highestOneBit(v2) ^ v2;
                    }
                } else {
                    seedVal -= (seedVal + charCode) * 279;
                }
            } else {
                v3 ^= (Integer.reverseBytes(charCode) ^ v3) - Integer.rotateLeft(v2, this.seed & 0x1f);
            }
            alpha = v3 ^ (Integer.bitCount(charCode) ^ seedVal);
            // Each output char lies in 32..95, printable ASCII from space to underscore. One char
            // is made per input char, so the output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(alpha, 8) ^ seedVal ^ v2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int rotateMix(int a, int b) {
        int xa = b ^ a ^ this.seed;
        int bcXa = Integer.bitCount(xa) ^ 0x1aac596b;
        int seedVal = this.seed;
        int mix0 = (bcXa ^ 447502699 * seedVal + (bcXa - seedVal)) << (xa & 0x1f);
        // switch0 comes only from constants, so the same arm runs on every call whatever a, b and
        // seed are.
        int switch0 = (Integer.reverseBytes(447502699) ^ 0x1aac596b) & 3;
        if (switch0 != 0) {
            if (switch0 != 1) {
                if (switch0 != 2) {
                    if (switch0 != 3) {
                        xa -= Integer.lowestOneBit(a) ^ 0x19afcbd2;
                    } else {
                        mix0 ^= xa + mix0;
                    }
                } else {
                    xa += Integer.rotateLeft(447502699, 11) ^ 447502699 - mix0;
                }
            } else {
                mix0 = mix0 + this.seed ^ xa - mix0;
            }
        } else {
            mix0 += xa - xa ^ (mix0 ^ xa);
        }

        int[] parts = {this.seed ^ mix0, xa * mix0};
        for (int k = 0; k < 2; k++) {
            xa += (Integer.bitCount(parts[k]) ^ xa) - (mix0 >> (mix0 & 0x1f));
        }
        int msum = 447502699 - ((xa | mix0) ^ xa & 0x3db);
        return Integer.rotateLeft(Integer.lowestOneBit(mix0) ^ msum ^ msum ^ (mix0 ^ xa), 31) - mix0 ^ xa;
    }

    public int hashString(String message, int key) {
        int v0 = key ^ this.seed;
        // Null hashes like "". Only the first 64 characters count, so texts sharing them hash
        // equally.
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
                int t1 = v2 + (v0 ^ v0);
                v2 = t1 + (v0 ^ t1);
            } while (--i4 > 0);

            int[] parts = new int[3];
            v2 ^= this.seed ^ v1;
            int shift = v1 & 0x1f;
            int v3 = v1 >> shift;
            v1 -= (v3 >>> shift) - (v2 >>> (v2 & 0x1f));
            int v4 = v3 + ((v3 | v1) ^ v3 & 0x2de ^ v1 - ch);
            parts[0] = (v2 + v4) * 953;
            parts[1] = v2 + v1;
            parts[2] = Integer.reverse(v2) ^ v2;
            for (int r = 0; r < 3; r++) {
                int part = parts[r];
                v1 = v1 + part + ((part | v2) ^ v2 & 0x107);
            }
            v0 = v1 ^ v2 ^ v1 >>> (this.seed & 0x1f) ^ v4;
        }

        // Because + binds before ^, this is (rotated + v2) ^ v0.
        return Integer.rotateLeft(v1, 8) + v2 ^ v0;
    }

    public int[] transformInts(int[] numbers) {
        int v0 = this.seed;
        int reversed = Integer.reverse(v0);
        int v1 = 447502540;
        int v2 = reversed ^ 0x1aac58cc;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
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

            if (v2 >>> (v3 & 0x1f) == 29) {
                v0 = (this.seed + v3) * 127;
            } else {
                v3 -= v2 + v0 + (v0 + v3) * 679;
            }

            v1 = v3 ^ v2 ^ (v ^ v2);
            // Each output depends on all earlier elements through v0, v1 and v2, so reordering the
            // input changes every later output.
            out[i] = Integer.rotateLeft(v1, 25) ^ v0 ^ v2;
        }

        return out;
    }

    public long[] cumulativeLongs(int[] numbers) {
        int f = this.seed;
        int rev = Integer.reverseBytes(f);
        int v0 = 447501994;
        int v1 = rev ^ 0x1aac56aa;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = numbers[i];
            int x = v0 ^ Integer.rotateLeft(v1, v0 & 0x1f);
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(f) ^ f) >= x) {
                    x -= Integer.rotateLeft(f, v1 & 0x1f) - (Integer.bitCount(v1) ^ v1);
                } else {
                    f ^= Integer.bitCount(f) ^ v1;
                }
            }
            f -= Integer.rotateRight(x, x & 0x1f);
            int current = this.seed;
            v0 = x ^ (v1 ^ current);
            int sel = (v1 ^ current) & 3;
            if (sel != 0) {
                // sel 2 or 3 subtract the shifted value, and sel 1 subtracts the product.
                v0 -= sel != 1 ? v0 >>> (current & 0x1f) : v0 * v1 + (current + f) * 759;
            } else {
                v1 += (val + v1) * 305 - current * v1;
            }
            // acc wraps silently on long overflow. out[i] is the running sum of the per-element
            // 64-bit values for elements 0..i.
            acc += (long) (Integer.rotateLeft(v0, 19) + v1 ^ f) << 32 ^ v0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int[] transformIntsAlt(int[] numbers) {
        int f = this.seed;
        int rev = Integer.reverseBytes(f);
        int v1 = 447502371;
        int v2 = rev ^ 0x1aac5823;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = numbers[i];
            int v3 = f + (v2 - v2 ^ (Integer.reverse(v1) ^ f));
            int shift = v3 & 0x1f;
            if (Integer.rotateRight(v3, shift) >= v3) {
                Integer.rotateLeft(v3, shift);
                v3 = v2 - this.seed;
            } else {
                v1 = (v1 + val) * 841 - v1 * this.seed;
            }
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
            f = w ^ (w ^ v2);
            // As in transformInts, state carries over, so output i depends on elements 0..i.
            out[i] = Integer.rotateLeft(v1, 30) + v2 ^ f;
        }
        return out;
    }

    public int findIndexAlt(int[] numbers, int target) {
        int v0 = this.seed ^ target;
        int reversed = Integer.reverse(v0);
        int v1 = 447501999;
        int v2 = reversed ^ 0x1aac56af;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int usedIdx = -1;
        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            int v3 = v0 + (Integer.reverseBytes(value) ^ v0);
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int current = this.seed;
                v1 = v2 >> (current & 0x1f);
                v3 = (v3 ^ Integer.reverseBytes(current)) - Integer.rotateRight(v1, this.seed & 0x1f);
                k = next;
            }
            v1 += v1 - value - (this.seed ^ v2);
            v2 ^= (v2 >>> (v3 & 0x1f)) - (v1 + v1) * 513;
            v0 = v3 - (v1 + v2);
            if ((Integer.rotateLeft(v1, 1) - v2 ^ v0) == target) {
                // The last match wins, and the result is -1 when nothing matches among the first
                // 32 elements.
                usedIdx = i;
            }
        }
        return usedIdx;
    }

    public double[] scaleDoublesAlt(double[] values) {
        int f = this.seed;
        int rev = Integer.reverseBytes(f);
        int v1 = 447502282;
        int v2 = rev ^ 0x1aac57ca;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the bit pattern; the sign and exponent bits do not
            // reach the state directly.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix0 = (f ^ v1 - bits) + Integer.rotateRight(v1, v2 & 0x1f);
            if (v1 >> (mix0 & 0x1f) > 1) {
                v2 += (mix0 + v1) * 963;
            } else {
                v2 = v2 << (v2 & 0x1f) ^ (v1 ^ mix0);
            }
            v1 ^= (this.seed + v2) * 711;
            f = mix0 ^ bits + v1 - (Integer.reverseBytes(mix0) ^ v2);
            // Same bounds as scaleDoubles: the multiplier is 1 to 128 and the divisor is at least
            // 1, so zero, NaN and infinities keep their kind.
            out[i] = values[i] * (((Integer.rotateLeft(v1, 14) + v2 ^ f) & 0x7f) + 1.0)
                    / (Math.abs((double) v2) + 1.0);
        }

        return out;
    }

    public List<Long> longsFromInt(int n) {
        int f = this.seed ^ n;
        int p = Integer.reverseBytes(f);
        int q = 447502455;
        int r = p ^ 0x1aac5877;
        List<Long> out = new ArrayList<Long>();

        // Clamps the count: n = 100 gives 64, and n <= 0 gives an empty list. n also seeds f, so
        // two values above 64 give different lists of the same length.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // rank counts down from count - 1 to 0.
            int rank = count - 1 - i;
            int v3 = r ^ q * q;
            int v4 = q >> (v3 & 0x1f);
            if ((Integer.lowestOneBit(f) ^ f) > v3) {
                q = (v4 ^ f) - (this.seed + v3) * 221;
                int shift = f & 0x1f;
                f ^= (f << shift) + Integer.rotateRight(q, shift);
            } else {
                q = v4 - (((f | v3) ^ f & 0x182) + rank * v3);
            }
            int current = this.seed;
            r = v3 ^ v3 - current - (v3 + f);
            f += ((q | current) ^ q & 0x90) + current * q;
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 22) - r ^ f) << 32 ^ q & 0xffffffffL));
        }

        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502176;
        int q1 = bits ^ 0x1aac5760;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map; a null prefix is treated as "".
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int[] u = {f - q1, Integer.lowestOneBit(this.seed) ^ f, p1 - p1, (this.seed | p1) ^ p1 & 0x45};
            for (int w = 0; w < 4; w++) {
                p1 -= (p1 ^ p1) - Integer.rotateLeft(f, u[w] & 0x1f);
            }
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

            // The hex suffix depends on state carried from earlier entries, so it follows the
            // input map's iteration order. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(p1, 21) ^ f ^ q1);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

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
            // The key is the trimmed string, or "" for null, plus one or two hex digits (0..1f).
            // The suffix depends on running state, so equal strings can be counted under different
            // keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p1, 9) + q1 ^ f) & 0x1f);
            // The first occurrence stores 1, and each repeat adds one.
            Integer prev = out.get(key);
            if (prev != null) {
                newCount = 1 + prev.intValue();
            }
            out.put(key, newCount);
        }

        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsTree15(int[] arr) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int r1 = 447501945;
        int q1 = reversed ^ 0x1aac5679;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps keys ascending.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Inputs are consumed last to first.
            int val = arr[n - 1 - i];
            int p1 = q1 + (q1 - this.seed);
            r1 += r1;
            q1 = p1 - f - (r1 ^ val);
            parts[0] = Integer.rotateRight(f, val & 0x1f);
            parts[1] = (q1 + r1) * 149;
            parts[2] = (q1 + val) * 853;
            parts[3] = (this.seed + r1) * 905;
            for (int k = 0; k < 4; k++) {
                r1 += parts[k] * q1 - ((q1 | f) ^ q1 & 0x180);
            }
            // The sign bit is cleared first, so keys are 0..14.
            int bucketKey = ((Integer.rotateLeft(r1, 11) ^ f ^ q1) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucketKey, list);
            }
            list.add(Integer.valueOf(val ^ q1));
        }
        return out;
    }

    public int hashStringAlt(String s, int key) {
        int t1r = key ^ this.seed;
        int f1 = Integer.reverse(t1r);
        int v1 = 447502169;
        int v2 = f1 ^ 0x1aac5759;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Hashes the first n characters in reverse order.
            char c = s.charAt(n - 1 - i);
            int v0 = this.seed;
            v1 = t1r - v0;
            int h0 = v2 ^ (v2 >> (v0 & 0x1f)) + v2 * t1r;
            int h1 = ((Integer.reverse(v0) ^ t1r) < h0
                    ? Integer.lowestOneBit(h0 ^ (v1 + t1r) * 287 + Integer.rotateRight(h0, this.seed & 0x1f)) ^ t1r
                    : h0 - h0)
                    - (Integer.rotateRight(v1, c & 0x1f) ^ t1r + c);
            Integer.lowestOneBit(c);
            Integer.rotateLeft(t1r, t1r & 0x1f);
            for (int k = 0; k < 3; k++) {
                t1r = Integer.rotateLeft(h1, t1r & 0x1f);
            }
            v2 = h1 + ((Integer.bitCount(c) ^ v1) - (h1 + t1r));
        }
        return Integer.rotateLeft(v1, 13) + v2 ^ t1r;
    }

    public int mixPairAlt(int a, int b) {
        int v0i2 = b ^ a ^ this.seed;
        int v0r = Integer.reverseBytes(v0i2);
        int cur = 447502337;
        int v0c = v0r ^ 0x1aac5801;
        int r = 4;
        // Four passes, with r running from 4 down to 1.
        do {
            if (((cur | r) ^ cur & 0x1e4) > cur) {
                cur += cur - a;
            } else {
                v0i2 -= v0c * v0i2;
            }
        } while (--r > 0);
        int v0i = this.seed;
        int wow = cur - (v0i2 ^ v0i);
        int heh = v0i + v0i2 ^ Integer.rotateRight(v0i2, v0i2 & 0x1f);
        int hu = heh + ((Integer.reverseBytes(heh) ^ wow) + v0i2 * wow);
        return v0i2 ^ Integer.rotateLeft(wow, 19) + hu;
    }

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
            do {
                current = this.seed;
                t1 -= (f + current) * 531 ^ t1 * current;
                q1 -= f + t1;
            } while (--k > 0);
            r1 = t1 - (t1 >>> (current & 0x1f));
            Integer.rotateRight(q1, r1 & 0x1f);
            Integer.bitCount(f);
            for (int r = 0; r < 2; r++) {
                r1 = r1 & 0x28c ^ (r1 | f);
            }
            int shift = f & 0x1f;
            q1 ^= Integer.rotateRight(q1, shift);
            f -= Integer.rotateLeft(q1, shift) + (q1 << (r1 & 0x1f));
            sb.append(c);
            // A chunk closes when the low two bits of the mix are 0.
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
            q1 = a1 - (a1 - c);
            r1 -= (r1 + c) * 281 ^ r1 >>> (f & 0x1f);
            f = f + f * r1 ^ (r1 + r1) * 729;
            sb.append(c);
            // A chunk closes when the low three bits of the mix are 0.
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

    public int findIndexLast(int[] arr, int target) {
        int q1 = this.seed ^ target;
        int bits = Integer.bitCount(q1);
        int r1 = 447502091;
        int p1 = bits ^ 0x1aac570b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            p1 = ((q1 | p1) ^ q1 & 0x92) - (p1 ^ r1);
            int rotated = Integer.rotateRight(q1, this.seed & 0x1f);
            int current = this.seed;
            int f = rotated ^ q1 + current;
            int v4;
            if (q1 + q1 <= 22) {
                v4 = (p1 | current) ^ p1 & 0x26d;
            } else {
                v4 = f - (f - f);
            }
            int v5 = q1 ^ Integer.highestOneBit(current);
            int latest = this.seed;
            q1 = v5 + (value + v4 ^ v5 * latest);
            r1 = v4 ^ Integer.rotateRight(v4, latest & 0x1f);
            if ((Integer.rotateLeft(r1, 31) + p1 ^ q1) == target) {
                // The last match wins, and the result is -1 when nothing matches among the first
                // 32 elements.
                idx = i;
            }
        }
        return idx;
    }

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
            if ((f ^ q1) < 27) {
                int current = this.seed;
                val2 = r1 + (((r1 | current) ^ r1 & 0x243) - r1 * f);
                q1 ^= Integer.reverseBytes(current) ^ q1;
            } else {
                val2 = r1 ^ q1 * r1;
            }
            p1 = val2 ^ val2 - f;
            q1 ^= p1 - val ^ p1 - f;
            // The array holds mixed values, so the result is those values sorted rather than the
            // inputs sorted.
            vals[i] = Integer.rotateLeft(p1, 30) + q1 ^ f;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = vals[i];
            int j = i - 1;
            // The strict comparison keeps equal values in their original order. With n at most 32,
            // this needs at most 496 shifts.
            while (j >= 0 && (desc ? vals[j] < key : vals[j] > key)) {
                vals[j + 1] = vals[j];
                j--;
            }
            vals[j + 1] = key;
        }
        return vals;
    }

    public long[] cumulativeLongsAlt(int[] arr) {
        int f = this.seed;
        int reversed = Integer.reverseBytes(f);
        int p1 = 447502063;
        int q1 = reversed ^ 0x1aac56ef;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int r1 = (q1 + val) * 653 - q1 * val;
            p1 += (this.seed + p1) * 469 + (f - r1);
            int k = 4;
            do {
                if (Integer.rotateLeft(f, k & 0x1f) > p1) {
                    r1 = f - r1 ^ r1;
                } else {
                    int current = this.seed;
                    r1 ^= ((p1 | current) ^ p1 & 0x289) - (current ^ r1);
                }
            } while (--k > 0);
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                f ^= f * p1 + (p1 + f) * 483;
                p1 = Integer.rotateRight(r1, this.seed & 0x1f) ^ (f ^ r1);
                passes = next;
            }
            f = Integer.reverse(r1) ^ r1;
            q1 = (Integer.bitCount(p1) ^ f ^ r1 + p1) + r1;
            // sum wraps on overflow. out[i] holds the running total up to element i.
            sum += (long) (Integer.rotateLeft(p1, 28) ^ f ^ q1) << 32 ^ p1 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int hashStringChained(String s, int key) {
        int v0 = key ^ this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447501865;
        int v2 = reversed ^ 0x1aac5629;
        if (s == null) {
            s = "";
        }

        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // + binds before ^, so this xors v0 with v2, v1 and (v0 + c).
            v0 ^= v2 ^ v1 ^ v0 + c;
            for (int r = 0; r < 3; r++) {
                if ((v1 + v2) * 281 >= 11) {
                    v1 -= v2 >> (this.seed & 0x1f) ^ Integer.rotateLeft(v0, c & 0x1f);
                } else {
                    v2 += v0 - this.seed;
                }
            }
            int v3 = v1 - (v1 + c) * 457;
            v2 ^= v0 * v2;
            Integer.lowestOneBit(v2);
            Integer.lowestOneBit(this.seed);
            for (int r = 0; r < 3; r++) {
                v2 += v0 - v2;
            }
            v1 = v0 - v3 + (Integer.reverseBytes(c) ^ v0);
        }
        return Integer.rotateLeft(v1, 18) - v2 ^ v0;
    }

    public Map<String, Integer> countTokens(String[] arr) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502543;
        int q1 = bits ^ 0x1aac58cf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int th = s == null ? 0 : s.hashCode();
            int r1 = q1 + (q1 + f);
            p1 -= ((f | r1) ^ f & 0x3a5) - ((this.seed | p1) ^ p1 & 0x43);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                f ^= (r1 + p1) * 887 + (f - r1);
                p1 -= next;
                rounds = next;
            }
            q1 = (th ^ r1) - (r1 + r1) * 989;
            String raw = arr[i];
            // Same key rule as countStrings: the trimmed string, or "" for null, plus a hex suffix
            // of 0..1f.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p1, 30) - q1 ^ f) & 0x1f);
            Integer prev = out.get(key);
            int newCount = 1;
            if (prev != null) {
                newCount = 1 + prev.intValue();
            }
            out.put(key, newCount);
        }
        return out;
    }

    public List<String> splitReversedList(String text) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502740;
        int q1 = bits ^ 0x1aac5994;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first n characters from last to first.
            char c = text.charAt(n - 1 - i);
            f += q1 - q1;
            for (int r = 0; r < 3; r++) {
                q1 = (q1 << (p1 & 0x1f)) - q1 * f;
            }
            int t = p1 - ((f ^ q1) + (p1 + c) * 413);
            p1 = t - q1 * t;
            q1 ^= this.seed + q1;
            sb.append(c);
            // A chunk closes when bit 1 of the mix is 0. The list is built in reversed character
            // order, as in splitReversed.
            if (((Integer.rotateLeft(p1, 1) - q1 ^ f) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsTree10(int[] numbers) {
        int f = this.seed;
        int p1 = Integer.reverseBytes(f) ^ 0x1aac5739;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Inputs are consumed last to first, and buckets come back in ascending key order.
            int val = numbers[n - 1 - i];
            // This sets f to the same constant for every element, so f >>> 25 below is also
            // constant and p1 carries all the per-element variation.
            f -= f - 447502137;
            p1 = (p1 & 0x3ba ^ (this.seed | p1)) + (Integer.lowestOneBit(val) ^ 0x1aac5739) + (447502137 - f);
            Integer.lowestOneBit(f);
            for (int r = 0; r < 2; r++) {
                p1 ^= f >>> 25;
            }
            // The sign bit is cleared first, so keys are 0..9.
            int bucketKey = ((Integer.rotateLeft(447502137, 21) + p1 ^ f) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucketKey, list);
            }
            list.add(Integer.valueOf(val ^ p1));
        }
        return out;
    }

    public long[] xorChainLongs(int[] numbers) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int p1 = 447502796;
        int q1 = reversed ^ 0x1aac59cc;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = numbers[i];
            int rounds = 4;
            do {
                int shift = f & 0x1f;
                p1 -= Integer.rotateRight(q1, shift) - Integer.rotateLeft(f, val & 0x1f);
                q1 ^= (Integer.lowestOneBit(rounds) ^ q1) + (q1 >> shift);
            } while (--rounds > 0);
            p1 -= p1 * q1 ^ p1 - this.seed;
            Integer.bitCount(q1);
            for (int r = 0; r < 2; r++) {
                p1 += (Integer.bitCount(p1) ^ p1) + (f << (q1 & 0x1f));
            }
            q1 = Integer.rotateRight(q1, q1 & 0x1f) + q1 * f;
            f = (f ^ Integer.lowestOneBit(q1)) + (q1 + f) * 237;
            // out[i] is the xor of all per-element values up to i. Since xor undoes itself, out[i]
            // ^ out[i - 1] gives back element i's value.
            acc ^= (long) (Integer.rotateLeft(p1, 30) ^ f ^ q1) << 32 ^ p1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int findIndexRotate(int[] arr, int target) {
        int q1 = this.seed ^ target;
        int reversed = Integer.reverse(q1);
        int r1 = 447502682;
        int p1 = reversed ^ 0x1aac595a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            p1 *= p1;
            if (r1 - q1 <= q1) {
                r1 -= p1 << (r1 & 0x1f);
                p1 -= Integer.highestOneBit(this.seed) ^ p1;
            } else {
                r1 -= ((val | p1) ^ p1 & 0x20e) - (r1 ^ r1);
            }
            q1 = Integer.bitCount(q1) ^ r1 ^ ((r1 | p1) ^ r1 & 0x37);
            if ((Integer.rotateLeft(r1, 30) + p1 ^ q1) == target) {
                // The last match wins, and the result is -1 when nothing matches among the first
                // 32 elements.
                idx = i;
            }
        }
        return idx;
    }

    public int[] sortIntsAlt(int[] arr, boolean desc) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int r1 = 447502207;
        int q1 = bits ^ 0x1aac577f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            q1 += q1 + f - (Integer.lowestOneBit(q1) ^ f);
            int p1 = f + (r1 - r1 ^ (Integer.reverse(q1) ^ f));
            r1 += (val | r1) ^ r1 & 0x1ef;
            f = (p1 + q1) * 769 ^ (r1 + q1) * 321;
            for (int i2 = 0; i2 < 2; i2++) {
                if (q1 << (f & 0x1f) >= r1) {
                    q1 ^= (q1 | r1) ^ q1 & 0x39f;
                } else {
                    q1 -= this.seed + q1;
                }
            }
            // The array holds mixed values; the sort below orders them, not the inputs.
            out[i] = Integer.rotateLeft(r1, 2) - q1 ^ f;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public String obfuscateTextAlt(String text) {
        int f = this.seed;
        int q1 = Integer.reverseBytes(f);
        int p1 = 447502804;
        int r1 = q1 ^ 0x1aac59d4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int ch = f ^ (Integer.rotateRight(p1, c & 0x1f) ^ f - c);
            p1 ^= (ch | p1) ^ ch & 0x11a;
            int sel = ch * ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r1 += Integer.reverseBytes(ch) ^ ch ^ ((r1 | p1) ^ r1 & 0x197);
                        } else {
                            r1 = ch >>> (p1 & 0x1f);
                        }
                    } else {
                        p1 = (r1 + p1) * 951 - (p1 + ch);
                    }
                } else {
                    p1 = ch ^ ch;
                }
            } else {
                r1 -= ch << (ch & 0x1f);
            }
            f = ch - (c + r1) * 417;
            r1 += (Integer.lowestOneBit(this.seed) ^ f) - (p1 >> (f & 0x1f));
            // Output chars lie in 32..95, and input is read in forward order.
            sb.append((char) (((Integer.rotateLeft(p1, 30) + r1 ^ f) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long hashMatrixAlt(int[][] m) {
        int f = this.seed;
        int q1 = Integer.bitCount(f);
        int p1 = 447502230;
        int r1 = q1 ^ 0x1aac5796;
        int rl = (m == null) ? 0 : Math.min(m.length, 16);
        for (int y = 0; y < rl; y++) {
            int[] row = m[y];
            if (row != null) {
                int ll = Math.min(row.length, 16);
                for (int x = 0; x < ll; x++) {
                    // Reads each row right to left over its first min(length, 16) columns.
                    int val = m[y][ll - 1 - x];
                    int nw = f + (p1 ^ p1 ^ ((p1 | val) ^ p1 & 0x8c));
                    int iv = r1 - ((nw << (val & 0x1f)) - (r1 - r1));
                    f = Integer.rotateLeft(nw, nw & 0x1f) ^ iv - nw;
                    r1 = iv + (p1 - p1);
                    int rounds = 3;
                    do {
                        p1 = f - val + (this.seed ^ f);
                        f += (r1 + r1) * 241;
                    } while (--rounds > 0);
                }
            }
        }
        // Packs the same way as hashMatrix, with p1 masked into the low 32 bits.
        return (long) (Integer.rotateLeft(p1, 30) - r1 ^ f) << 32 ^ p1 & 0xffffffffL;
    }

    public String textMix(String msg) {
        int f = this.seed;
        int q1 = Integer.reverseBytes(f);
        int p1 = 447502528;
        int r1 = q1 ^ 0x1aac58c0;
        if (msg == null) {
            msg = "";
        }
        int n = Math.min(msg.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            msg.charAt(i);
            int rv = r1 ^ Integer.rotateLeft(r1, this.seed & 0x1f);
            p1 = p1 - (f + r1) - (Integer.highestOneBit(f) ^ f) ^ rv + f;
            f ^= Integer.rotateRight(p1, this.seed & 0x1f);
            r1 = rv - (this.seed ^ p1);
            // Output chars lie in 32..95, and the output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(p1, 15) - r1 ^ f) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> bucketIntsTreeMod6(int[] arr) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502794;
        int q1 = bits ^ 0x1aac59ca;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps keys ascending, and inputs are consumed in array order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int k = 0; k < 3; k++) {
                int current = this.seed;
                if (q1 >>> (current & 0x1f) <= 26) {
                    q1 += Integer.rotateRight(f, val & 0x1f) ^ ((p1 | f) ^ p1 & 0xba);
                } else {
                    q1 += p1 - k - (q1 - current);
                }
            }
            int ctr = 3;
            int idx = q1 - (Integer.rotateLeft(p1, f & 0x1f) ^ Integer.rotateRight(f, this.seed & 0x1f));
            p1 -= this.seed * idx;
            do {
                int product = p1 * ctr;
                if (product >= p1) {
                    f ^= (idx + p1) * 863 + Integer.rotateLeft(p1, val & 0x1f);
                } else {
                    f -= product ^ (Integer.highestOneBit(ctr) ^ idx);
                }
            } while (--ctr > 0);
            f ^= (f ^ p1) - Integer.rotateRight(p1, f & 0x1f);
            q1 = idx ^ (idx + f) * 367;
            // The sign bit is cleared first, so keys are 0..5.
            int bucket = ((Integer.rotateLeft(p1, 30) - q1 ^ f) & 0x7fffffff) % 6;
            List<Integer> b = out.get(bucket);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(bucket, b);
            }
            b.add(Integer.valueOf(val ^ q1));
        }
        return out;
    }

    public int hashStringMix(String msg, int key) {
        int v1 = key ^ this.seed;
        int reversed = Integer.reverseBytes(v1);
        int p0 = 447502445;
        int v2 = reversed ^ 0x1aac586d;
        if (msg == null) {
            msg = "";
        }
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            msg.charAt((n - 1) - i);
            int v3 = p0 - (p0 - p0 + (Integer.highestOneBit(this.seed) ^ v2));
            Integer.reverse(v1);
            for (int r = 0; r < 2; r++) {
                v2 = (v2 | v1) ^ v1 & 0x25;
            }
            int v4 = v2 ^ v1 ^ v2 - v3;
            v2 = (v4 ^ ((v3 | v3) ^ v3 & 0x134) + (this.seed ^ v4)) - (v1 << (v1 & 0x1f));
            p0 = v3 ^ v3 + v1;
        }
        return Integer.rotateLeft(p0, 7) - v2 ^ v1;
    }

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
                // Picks the smallest remaining value, or the largest when desc is set, and swaps
                // it into place; with n at most 32 that is at most 496 comparisons. When mi == i
                // the swap leaves the array unchanged.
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

    public long[] cumulativeLongsSub(int[] arr) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447501832;
        int q1 = bits ^ 0x1aac5608;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outc = new long[n];
        long runBasic = 0L;
        for (int i = 0; i < n; i++) {
            int vv = arr[i];
            int[] parts = new int[4];
            int current = this.seed;
            q1 = q1 + ((f ^ current) + (p1 ^ f)) + (f - current);
            int h = f + current - (q1 + current) * 757;
            parts[0] = Integer.highestOneBit(current) ^ f;
            parts[1] = h >>> (this.seed & 0x1f);
            parts[2] = f & 0x91 ^ (f | f);
            parts[3] = f + h;
            for (int k = 0; k < 4; k++) {
                f ^= (Integer.reverseBytes(q1) ^ h) - Integer.rotateLeft(f, parts[k] & 0x1f);
            }
            p1 = h - (f ^ vv ^ (Integer.highestOneBit(this.seed) ^ q1));
            // Subtracts each value, so out[i] is the negated running sum modulo 2^64.
            runBasic -= (long) (Integer.rotateLeft(p1, 9) - q1 ^ f) << 32 ^ p1 & 0xffffffffL;
            outc[i] = runBasic;
        }
        return outc;
    }
}
