package app.hash75;

import app.hash34.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@code seed}.
 */
public final class IntHashMixer {
    /**
     * Every method reads seed when it is called. Assigning a new value changes the output of every
     * method from then on.
     */
    public int seed = 497063;
    public final long baseKey;

    public IntHashMixer() {
        baseKey = 231667751L;
    }

    public int scramble(int value) {
        int x = seed ^ value;
        int r = Integer.reverse(x) ^ 0xdcef8f6;
        int round = 2;
        do {
            if (r - round == x) {
                r = (r & 0x2c8 ^ (r | r)) - (231667958 - seed);
            } else {
                r += r + round;
            }
        } while (--round > 0);
        int z = r - (x - r - (0xdcef8f6 ^ Integer.reverse(x)));
        // x & 0x1f keeps the distance in 0..31. Java already masks int shift distances this way,
        // so the mask states the range rather than changing it.
        int shifted = z << (x & 0x1f);
        return Integer.rotateLeft(shifted - value + (z + value) * 613, 8) ^ shifted + (value ^ shifted) ^ z;
    }

    public int findIndex(int[] values, int target) {
        int probe = this.seed ^ target;
        int bitCount = Integer.bitCount(probe);
        int n = 231668728;
        int mix = bitCount ^ 0xdcefbf8;
        // null is treated as empty, and only the first 32 elements are used. Later elements never
        // affect the result.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = n + mix - (mix + probe) * 841;
            int t = n + ((step ^ probe) + n * step);
            int key = this.seed;
            mix = step - (step + step) - (((t | key) ^ t & 0x35f) + ((t | v) ^ t & 0x176));
            // Read this as (probe - key) & 3, giving 0..3. Values 2 and 3 both go to the default
            // case.
            switch (probe - key & 3) {
                case 0:
                    t ^= Integer.rotateLeft(probe, v & 0x1f);
                    break;
                case 1:
                    mix = key + t ^ mix;
                    break;
                default:
                    probe += t * t;
                    break;
            }
            n = t ^ t - probe + (v + probe) * 473;
            // A later match overwrites found, so the last matching index is returned. The result
            // is -1 when nothing matches or the input is null or empty.
            if ((Integer.rotateLeft(n, 7) + mix ^ probe) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 231668129;
        int mix = reverse ^ 0xdcef9a1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            acc += Integer.rotateRight(acc, mix & 0x1f) + Integer.rotateRight(mix, v & 0x1f);
            int round = 4;
            int key;
            do {
                int t = mix ^ Integer.rotateLeft(acc, this.seed & 0x1f);
                key = this.seed;
                mix = t + ((state + round) * 193 + (acc + key));
            } while (--round > 0);
            mix = mix ^ (mix ^ key) + (mix + v) ^ state * key;
            state = acc >>> (key & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..5; a negative dividend would give a
            // negative bucket.
            int bucket = ((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 6;
            // Only buckets that receive at least one value appear in the TreeMap, and its keys
            // iterate in ascending order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored element is v ^ mix, not v. values are read from the back, so each list
            // runs in reverse input order.
            list.add(v ^ mix);
        }
        return out;
    }

    public long[] prefixMix(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 231668264;
        int mix = bitCount ^ 0xdcefa28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            for (int round = 1; round >= 0; round--) {
                mix = (mix << (mix & 0x1f)) + (mix >> (round & 0x1f));
            }
            int p = mix * v;
            acc = ((acc | p) ^ p & 0x2b6) + (mix >>> shift);
            // The subtraction wraps on overflow, so this is not the same as v <= 0; v = 0 always
            // takes this branch.
            if (acc - v >= acc) {
                p = p - v - (Integer.lowestOneBit(mix) ^ p);
                mix -= p ^ p;
            } else {
                mix = Integer.rotateRight(acc, mix & 0x1f) + (mix ^ v);
            }
            // Shift binds tighter than ^ and & tighter than ^, so the mixed int fills the high 32
            // bits and acc fills the low 32. The 0xffffffffL mask stops sign extension: acc = -1
            // contributes 0x00000000FFFFFFFF, not all ones.
            running ^= (long) (Integer.rotateLeft(acc, 9) - mix ^ p) << 32 ^ acc & 0xffffffffL;
            // out[i] is the XOR of every per-element value from index 0 through i, so each entry
            // depends on all earlier inputs.
            out[i] = running;
        }
        return out;
    }

    public int[] rotateAll(int[] values) {
        int mask = Integer.reverse(seed) ^ 0xdcefb63;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Each output depends only on the low 5 bits of values[i] and on seed. Inputs 1 and 33
            // give the same output.
            out[i] = Integer.rotateRight(231668579, values[i] & 0x1f) ^ Integer.rotateLeft(231668579, 3) ^ mask;
        }
        return out;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231668497;
        int mix = reverseBytes ^ 0xdcefb11;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mix += (Integer.reverse(v) ^ mix) + acc * state;
            int t = Integer.rotateRight(mix, v & 0x1f) - Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix = (mix + (t - v ^ t + v) ^ state) + t * t;
            }
            for (int j = 0; j < 2; j++) {
                t ^= state >>> (this.seed & 0x1f);
                mix -= (t + t) * 305 ^ t << (j & 0x1f);
            }
            acc = t + (v * mix - ((mix | t) ^ mix & 0x19));
            // out holds the mixed values, not the inputs, and it is sorted below.
            out[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // At most 32 elements are sorted, so the quadratic selection sort stays small. The
            // strict comparisons keep the earliest of equal candidates.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] histogramChars(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 231667779;
        int mix = reverse ^ 0xdcef843;
        String str = s == null ? "" : s;
        // null becomes the empty string, and at most 64 characters are read, starting from the
        // end.
        int len = Math.min(str.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            acc ^= (state + c) * 941 + (Integer.highestOneBit(state) ^ state);
            int round = 4;
            do {
                int t = mix ^ state << (c & 0x1f);
                mix = t ^ state - t - (this.seed ^ state);
            } while (--round > 0);
            mix ^= (mix | state) ^ mix & 0x38;
            int t = state - ((state | state) ^ state & 0x2a3);
            state = t - (t >> (t & 0x1f));
            // Each character adds 1..4 to one of nine bins. For a 10-character input the bins sum
            // to between 10 and 40.
            out[((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return out;
    }

    public int mixOne(int value) {
        int a = value ^ this.seed;
        int b = (Integer.bitCount(a) ^ 0xdcefbd4) + (a + a);
        int c = 0xdcefbd4 ^ (Integer.rotateLeft(231668692, b & 0x1f) ^ 231668692 - a);
        // Xoring with lowestOneBit clears a's lowest set bit before & 3. Example: a = 6 gives 6 ^
        // 2 = 4, then 4 & 3 = 0. A result of 3 goes to the default case.
        switch ((Integer.lowestOneBit(a) ^ a) & 3) {
            case 0:
                c -= c >> (c & 0x1f);
                break;
            case 1:
                c = c & 0x13f ^ (c | b);
                break;
            case 2:
                c = b + a - (c ^ a);
                break;
            default:
                a += this.seed * b;
                break;
        }
        int key = this.seed;
        if ((c ^ key) > a) {
            c = b >> (a & 0x1f) ^ (Integer.lowestOneBit(b) ^ b);
        } else {
            a *= key;
        }
        int w = a - (a + a - (c - this.seed));
        return w ^ Integer.rotateLeft(c ^ ((w | b) ^ w & 0x213), 5) ^ b;
    }

    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231668361;
        int mix = reverseBytes ^ 0xdcefa89;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the double's bit pattern.
            mix += Integer.rotateLeft(mix, (int) Double.doubleToLongBits(values[i]) & 0x1f) ^ (state + acc) * 237;
            acc ^= (this.seed + state) * 63 - Integer.rotateRight(state, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = (acc + mix) * 689 ^ ((state | state) ^ state & 0x375);
            }
            state -= acc - mix;
            // The multiplier is 1..128 because the masked value is 0..127 plus one. The divisor
            // |mix| + 1 is at least 1. Casting to double before Math.abs turns mix =
            // Integer.MIN_VALUE into 2147483648.0 rather than a negative number. NaN and infinite
            // inputs pass through the arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public byte[] transformBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 231668496;
        int mix = reverse ^ 0xdcefb10;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is sign-extended in int arithmetic, so bytes 0x80..0xFF enter as negative values.
            byte b = values[i];
            int t = (acc ^ b) - ((mix | x) ^ mix & 0x2ed);
            mix += (mix + b) * 207;
            int tOr = t | t;
            // The & 3 puts the selector in 0..3, and each of those values has its own case.
            switch ((t & 0x226 ^ tOr) & 3) {
                case 0:
                    x ^= (t >>> (x & 0x1f)) - mix * b;
                    break;
                case 1:
                    x ^= x - x;
                    break;
                case 2:
                    mix += Integer.rotateRight(t, x & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
                    break;
                case 3:
                    x += t - seed;
                    break;
                default:
                    t -= Integer.rotateLeft(x, b & 0x1f) - (tOr ^ t & 0x21c);
                    break;
            }
            int u = t + Integer.rotateRight(t, mix & 0x1f);
            x -= mix ^ mix ^ u * b;
            acc = u ^ x - b - (u + x);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ x ^ mix);
        }
        return out;
    }

    public int[] histogramThirteen(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231668729;
        int mix = reverseBytes ^ 0xdcefbf9;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            acc = acc + (this.seed + state + acc * state) + state * mix;
            for (int round = 0; round < 3; round++) {
                int key = this.seed;
                if (((acc | key) ^ acc & 0x229) <= mix) {
                    Integer.rotateLeft(acc, key & 0x1f);
                }
            }
            state = acc - acc + Integer.rotateRight(mix, mix & 0x1f);
            // Each step adds 1..4 to one of 13 bins. The sum over all bins lies between len and 4
            // * len.
            out[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return out;
    }

    public List<Long> longSequence(int count) {
        // count is mixed into the starting state, so the list for count 5 is not necessarily a
        // prefix of the list for count 6.
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 231668559;
        int mix = reverseBytes ^ 0xdcefb4f;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, and a negative count yields an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int v = len - 1 - i;
            int t = x ^ (mix >>> (seed & 0x1f) ^ ((x | v) ^ x & 0x14));
            int u = acc - (acc - v) + Integer.rotateLeft(mix, t & 0x1f);
            x = t ^ (mix ^ mix);
            acc = u - (u + u);
            if ((mix + mix) * 495 == x) {
                int w = acc ^ acc * acc;
                acc = w - (x * x - (x + w));
            } else {
                mix -= (x | x) ^ x & 0x1e0;
            }
            out.add((long) (Integer.rotateLeft(acc, 3) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public String transformString(String s) {
        int state = this.seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 231668570;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            state ^= acc - c;
            acc += (state + acc) * 615;
            for (int j = 0; j < 3; j++) {
                state -= state * state;
            }
            // & 0x3f gives 0..63, and +32 maps this to ASCII 32..95. The output has one character
            // per input character read, and the first output character comes from the last input
            // character.
            sb.append((char) (((c * acc ^ (Integer.rotateLeft(acc, 19) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String[] splitString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231668233;
        int mix = bitCount ^ 0xdcefa09;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            acc -= (mix + this.seed) * 101 + (mix + this.seed) * 973;
            if ((acc + state) * 397 > mix) {
                Integer.rotateLeft(acc, this.seed & 0x1f);
            } else {
                acc = state ^ mix ^ acc;
            }
            int t = Integer.bitCount(acc) ^ mix;
            mix = t - (this.seed ^ acc ^ ((t | c) ^ t & 0x150));
            state = (t + this.seed) * 675 - ((acc | t) ^ acc & 0x385);
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(acc) ^ state) != mix) {
                    state -= mix * c;
                } else {
                    mix += (mix >>> (acc & 0x1f)) + this.seed * acc;
                }
            }
            cur.append(c);
            // A piece ends after the current character when the low bit is 0. The pieces
            // concatenated give back the first 64 characters, and none is empty.
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The final unterminated piece is kept. An empty or null input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int combineInts(int first, int second) {
        // first and second enter symmetrically here, but the loop below also mixes in first on its
        // own, so swapping the arguments changes the result.
        int x = second ^ first ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0xdcefb01;
        int key = this.seed;
        int z = 0xdcefb01 ^ y * key + (y << (key & 0x1f));
        for (int j = 0; j < 3; j++) {
            z += (z + first) * 651 - ((y | first) ^ y & 0x2dd);
            x = this.seed + z;
        }
        int w = x - x ^ (y ^ Integer.reverse(this.seed));
        return x ^ Integer.rotateLeft((this.seed + w) * 761 ^ z, 13) - w;
    }

    public byte[] keyedBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 231667970;
        int mix = reverse ^ 0xdcef902;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int shift = b & 0x1f;
            acc = x >>> (acc & 0x1f) ^ Integer.rotateRight(mix, shift);
            for (int round = 0; round < 1; round++) {
                int t = x >> (x & 0x1f);
                if (t != mix) {
                    x -= mix + x - t;
                } else {
                    x = mix ^ mix;
                }
            }
            int rotated = Integer.rotateRight(x, shift);
            int u = mix + ((rotated | acc) ^ rotated & 0x155);
            int w = rotated - (u + rotated + (acc + b));
            mix = u ^ u << 1;
            int z = w - ((b | w) ^ w & 0x147 ^ ((mix | acc) ^ mix & 0x206));
            x = z + ((z >> (acc & 0x1f)) + Integer.rotateLeft(acc, z & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ x);
        }
        return out;
    }

    public double[] scaleByHash(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231668748;
        int mix = reverseBytes ^ 0xdcefc0c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ mix * mix;
            int u = t ^ (t ^ mix);
            state += u + state ^ (mix ^ mix);
            int round = 3;
            do {
                if (u >>> (u & 0x1f) > state) {
                    u += state - mix + mix * bits;
                } else {
                    mix = mix ^ state ^ (mix ^ round);
                }
            } while (--round > 0);
            acc = u ^ Integer.rotateRight(mix, mix & 0x1f) - ((u | u) ^ u & 0x314);
            mix += (state + state) * 701 - (Integer.bitCount(mix) ^ state);
            // Same scaling as scaleDoubles: the factor is 1..128 and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 231668222;
        int mix = reverse ^ 0xdcef9fe;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long src = values[len - 1 - i];
            // Folds the high half into the low half, so both halves of each long affect the
            // result. values are read from the last element backward.
            int v = (int) (src ^ src >>> 32);
            int shift = acc - ((acc + mix) * 577 - ((acc | mix) ^ acc & 0x3ca)) & 0x1f;
            int t = mix >>> shift ^ state >> shift;
            mix ^= mix * mix;
            int u = t - t * state - Integer.rotateRight(mix, mix & 0x1f);
            int key = this.seed;
            if ((state + key) * 167 < state) {
                int w = u + ((Integer.lowestOneBit(key) ^ state) + ((state | u) ^ state & 0x3c6));
                acc = w - mix * w;
            } else {
                acc = u + u;
            }
            state -= (v | mix) ^ mix & 0x250;
        }
        // Returns acc in the low 32 bits and the mixed int in the high 32 bits. A null or empty
        // array returns a value that depends only on seed.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231667935;
        int mix = bitCount ^ 0xdcef8df;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, not null.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into the text "null". Null values are handled the
            // same way further down.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 2; i++) {
                int t = acc ^ mix * mix;
                acc = (t & 0x3ae ^ (t | t)) - (mix + state);
            }
            acc ^= (h | state) ^ state & 0x101;
            mix += Integer.rotateLeft(mix, state & 0x1f);
            state -= acc ^ acc;
            // The hex suffix has no leading zeros, and negative numbers print as 8 unsigned
            // digits. Two entries can produce the same new key, in which case the later put
            // replaces the earlier one and the map shrinks.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    public String mixString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231668540;
        int mix = bitCount ^ 0xdcefb3c;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int t = Integer.lowestOneBit(acc) ^ mix;
            int u = Integer.highestOneBit(mix) ^ state ^ t;
            for (int j = 0; j < 3; j++) {
                state -= (state >>> (this.seed & 0x1f)) + (u ^ u);
                u += (state | j) ^ state & 0x7b;
            }
            acc += Integer.rotateLeft(acc, state & 0x1f);
            mix = u + ((u ^ acc) - ((state | u) ^ state & 0x5f));
            // Each output character is in ASCII 32..95, one per input position.
            sb.append((char) (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String[] splitTokens(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231667904;
        int mix = reverseBytes ^ 0xdcef8c0;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int round = 2;
            do {
                int t = ((acc | acc) ^ acc & 0x203) - ((mix | state) ^ state & 0x9b);
                mix = ((this.seed | state) ^ state & 0x3e3) - (t + state) * 919;
            } while (--round > 0);
            acc -= mix - mix;
            int t = (state + c) * 687 - (acc + acc) * 563;
            state = t + ((Integer.highestOneBit(t) ^ mix) + (this.seed + mix)) + (mix ^ acc);
            cur.append(c);
            // A piece ends when the low two bits are 0. Characters are taken from the end, so each
            // piece holds its characters in reverse order.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public String digestString(String s) {
        int state = this.seed;
        int acc = 0xdcef86d ^ Integer.bitCount(state);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                state = (state << (state & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
            }
            int t = state << (state & 0x1f) ^ acc - state;
            int u = acc + (t ^ c);
            int w = u ^ (Integer.rotateRight(u, c & 0x1f) ^ (u ^ u));
            acc = w + (this.seed + w);
            // Each output character is in ASCII 32..95, and the input is consumed from the end.
            sb.append((char) (((Integer.rotateLeft(t, 28) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixWithHelper(int input) {
        // A new HashMixer6 is created on each call, so no state carries between calls through the
        // helper.
        int val = new HashMixer6().mixValue(input);
        int a = seed ^ val;
        int b = (Integer.bitCount(a) ^ 0xdcef8d4) - (((seed | a) ^ a & 0x399) + ((a | 0xdcef8d4) ^ a & 0x3aa));
        int t = a ^ a + a;
        int c = t + (b - t - (231667924 << (val & 0x1f)));
        int round = 3;
        do {
            c -= b ^ 0xdcef8d4;
            b += c - c;
        } while (--round > 0);
        return Integer.rotateLeft(231667924, 16) - b ^ c;
    }

    public Map<Integer, List<Integer>> groupByMod3(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231668515;
        int mix = reverseBytes ^ 0xdcefb23;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix ^ acc + state;
            int u = acc + ((t << (acc & 0x1f)) + Integer.rotateRight(t, t & 0x1f));
            int shift = v & 0x1f;
            acc = u - (u >> shift);
            int w = t ^ state * state;
            mix = w - (Integer.rotateRight(acc, shift) + (w - acc));
            for (int j = 0; j < 2; j++) {
                mix = mix * v ^ ((this.seed | state) ^ state & 0x6c);
                acc -= Integer.rotateRight(mix, state & 0x1f);
            }
            // The sign bit is cleared so that % 3 yields 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Elements are stored as v ^ mix and are appended in input order.
            list.add(v ^ mix);
        }
        return out;
    }

    public Map<String, String> rekeyMap(Map<String, String> input, String salt) {
        int reverse = Integer.reverse(this.seed);
        int acc = 231667870;
        int mix = reverse ^ 0xdcef89e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            mix = (mix + acc) * 231 ^ acc * mix;
            int key = this.seed;
            int t = (mix + h) * 249;
            if (((mix | key) ^ mix & 0x229) != acc) {
                mix = ((key ^ mix) + ((mix | t) ^ t & 0x179) ^ h) + (t + t);
            } else {
                acc += t - key;
            }
            // Colliding new keys overwrite each other. LinkedHashMap keeps the input's iteration
            // order for the keys that survive.
            String newKey = s + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ t);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    public List<String> chunkString(String s) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0xdcefbf4;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = state ^ (Integer.reverse(state) ^ state) - ((acc | 0xdcefbf4) ^ acc & 0x1ef);
            int u = acc + (10954712 + (this.seed ^ t));
            for (int j = 0; j < 3; j++) {
                u = u + Integer.rotateRight(t, c & 0x1f) ^ t >>> (j & 0x1f);
            }
            int round = 2;
            do {
                if ((u + 231668724) * 333 >= 231668724) {
                    t = t - t ^ (Integer.reverseBytes(c) ^ 0xdcefbf4);
                } else {
                    t ^= t + t;
                }
            } while (--round > 0);
            state = t + (((this.seed | t) ^ t & 0x265) - (t - u));
            acc = u + (Integer.bitCount(231668724) ^ 0xdcefbf4);
            cur.append(c);
            // A piece ends when bits 1 and 2 are both 0. The pieces concatenated give back the
            // first 64 characters in order.
            if (((Integer.rotateLeft(231668724, 27) - acc ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public String encodeString(String s) {
        int acc = Integer.reverse(seed) ^ 0xdcef913;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            acc -= acc ^ acc;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(acc, seed & 0x1f);
            }
            sb.append((char) (((acc + acc ^ Integer.rotateLeft(231667987, 13) + acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<Long> longListMix(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int acc = 231668039;
        int mix = bitCount ^ 0xdcef947;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count yields an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // A fresh parts array is made on each pass, so nothing carries over between elements
            // except acc, mix and x.
            int[] parts = new int[4];
            int v = len - 1 - i;
            int t = Integer.highestOneBit(mix) ^ acc;
            acc = acc * acc - ((acc | t) ^ t & 0x3d5);
            parts[0] = Integer.bitCount(acc) ^ t;
            parts[1] = (t + x) * 705;
            parts[2] = x ^ v;
            parts[3] = x - v;
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(x, parts[j] & 0x1f);
            }
            mix = (acc >> (acc & 0x1f)) + (acc ^ v);
            int round = 4;
            do {
                if ((mix + round) * 775 > mix) {
                    acc += seed + x;
                } else {
                    acc ^= acc;
                }
            } while (--round > 0);
            out.add((long) (Integer.rotateLeft(acc, 28) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public int[] insertionSort(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 231667778;
        int mix = reverseBytes ^ 0xdcef842;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc + mix;
            mix -= t * t ^ acc * v;
            int u = Integer.rotateRight(mix, seed & 0x1f) ^ seed * mix;
            int round = 3;
            do {
                if (Integer.rotateRight(mix, u & 0x1f) == 21) {
                    acc += Integer.rotateRight(u, v & 0x1f);
                } else {
                    acc -= acc ^ acc;
                }
            } while (--round > 0);
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ u;
        }
        for (int i = 1; i < len; i++) {
            int keyVal = out[i];
            int j = i - 1;
            // Strict comparison stops at equal elements, so the insertion sort keeps equal values
            // in their original relative order. Flipping descending reverses the order.
            while (j >= 0 && (descending ? out[j] < keyVal : out[j] > keyVal)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }
        return out;
    }

    public int mixSingle(int value) {
        int x = seed ^ value;
        Integer.reverse(x);
        int y = value * x;
        int z = 231667760;
        for (int j = 0; j < 2; j++) {
            y = 231667760 + x - (y ^ Integer.lowestOneBit(x));
        }
        for (int round = 0; round < 1; round++) {
            x -= Integer.reverse(seed) ^ z;
            z ^= y * y + (y + z) * 579;
        }
        int w = x + ((x ^ z) + (y + z));
        return w ^ (y + y ^ ((seed | w) ^ w & 0x23c)) ^ Integer.rotateLeft(z, 6) + y;
    }

    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 231667764;
        int mix = reverseBytes ^ 0xdcef834;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = state + (mix + c ^ Integer.rotateRight(acc, acc & 0x1f));
            state = t - ((acc + acc) * 343 + (t + mix));
            // Read this as (mix + state) & 3. Values 2 and 3 both take the default case.
            switch (mix + state & 3) {
                case 0:
                    mix += acc - acc;
                    break;
                case 1:
                    state ^= state - c - (Integer.bitCount(c) ^ acc);
                    break;
                default:
                    mix = mix ^ Integer.highestOneBit(state) ^ Integer.rotateLeft(acc, c & 0x1f);
                    break;
            }
            acc -= ((state | state) ^ state & 0x116) + (state + mix);
            // Each output character is in ASCII 32..95, in input order.
            sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int[] sortWithMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 231668262;
        int mix = reverse ^ 0xdcefa26;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state ^= acc + acc;
            int t = mix + (state + mix) * 173;
            for (int round = 3; round >= 0; round--) {
                if (t + round >= 1) {
                    int key = this.seed;
                    state = state * key ^ t - key;
                } else {
                    state = t * round - (acc + round);
                }
            }
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            acc += rotated - v;
            int u = state + acc ^ rotated - state;
            mix = (state >> shift) + ((acc | u) ^ acc & 0x2d6) + u;
            out[i] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 231667998;
        int mix = reverseBytes ^ 0xdcef91e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int t = acc ^ (Integer.highestOneBit(values[i]) ^ x ^ (acc + acc) * 651);
            mix ^= Integer.reverse(mix) ^ x;
            int u = t + (t - t - (Integer.highestOneBit(x) ^ t));
            for (int j = 0; j < 3; j++) {
                int w = u - (mix >>> (x & 0x1f));
                u = w + (Integer.reverse(w) ^ mix);
            }
            if (((x | u) ^ x & 0x3d) >= 22) {
                acc = u - (u + u) * 355;
            } else {
                acc = u + (mix - mix ^ u >> 1);
            }
            // A later match overwrites found, so the last matching index wins. The result is -1
            // when there is no match.
            if ((Integer.rotateLeft(acc, 29) + mix ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] sortByHash(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 231668736;
        int mix = reverseBytes ^ 0xdcefc00;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = seed * mix ^ (mix ^ mix);
            Integer.reverse(acc);
            for (int j = 0; j < 2; j++) {
                acc -= (mix + acc) * 569;
            }
            acc -= (seed + acc) * 909 - (Integer.bitCount(acc) ^ mix);
            mix -= Integer.reverseBytes(acc) ^ t;
            out[i] = t ^ Integer.rotateLeft(acc, 26) - mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 231668440;
        int mix = reverse ^ 0xdcefad8;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped, and rows may
        // have different lengths.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[3];
                int v = matrix[i][j];
                int t = state - (((state | acc) ^ state & 0x112) + state * v);
                parts[0] = t << (v & 0x1f);
                parts[1] = (acc | acc) ^ acc & 0x19a;
                parts[2] = Integer.bitCount(v) ^ t;
                for (int k = 0; k < 3; k++) {
                    t += Integer.reverseBytes(parts[k]) ^ mix;
                }
                int u = (acc + t) * 777;
                acc = u + Integer.rotateLeft(u, t & 0x1f);
                int w = t + (t - t);
                state = w ^ (w + mix) * 399;
            }
        }
        // Same layout: acc sits in the low half and the mixed int in the high half.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int hashString(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 231667833;
        int mix = reverse ^ 0xdcef879;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = x + (acc - seed ^ (x ^ c));
            int u = (t + mix) * 513;
            int round = 4;
            do {
                if ((u ^ t) >= round) {
                    mix += mix * mix;
                } else {
                    mix -= Integer.rotateRight(mix, u & 0x1f) - (Integer.bitCount(t) ^ t);
                }
            } while (--round > 0);
            x = u - u - (mix >> (mix & 0x1f)) ^ t;
            acc = (mix - c ^ (u ^ mix)) + u;
        }
        // The key and seed are combined first, so the same string hashes differently under
        // different keys. At most the last 64 characters are read, back to front.
        return Integer.rotateLeft(acc, 2) ^ x ^ mix;
    }

    public long[] prefixSubtractMix(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231668546;
        int mix = bitCount ^ 0xdcefb42;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mix ^= mix >> (v & 0x1f);
            Integer.bitCount(v);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(acc, acc & 0x1f) + (this.seed ^ state);
            }
            state ^= Integer.lowestOneBit(this.seed);
            int t = acc - (Integer.highestOneBit(v) ^ state);
            acc = t - (((v | t) ^ t & 0x1d) + (t + t));
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateRight(acc, round & 0x1f) > 24) {
                    acc ^= acc ^ mix;
                } else {
                    mix -= Integer.rotateLeft(state, this.seed & 0x1f);
                }
            }
            // The running total is subtracted rather than xored and wraps silently in long
            // arithmetic; out[i] still depends on every element up to i.
            running -= (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    public int[] intMix(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231668295;
        int mix = bitCount ^ 0xdcefa47;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc ^ (mix + mix) * 331;
            int u = state + ((mix >>> (t & 0x1f)) + (t ^ state));
            acc = t - (this.seed + t + ((t | u) ^ t & 0x1df));
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 3; j++) {
                u -= u + acc ^ Integer.rotateRight(u, this.seed & 0x1f);
            }
            state = u - (u >> (v & 0x1f) ^ u * mix);
            out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return out;
    }

    public long foldLongsKeyed(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231668294;
        int mix = bitCount ^ 0xdcefa46;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long src = values[len - 1 - i];
            int v = (int) (src ^ src >>> 32);
            int t = state - ((mix >> (v & 0x1f)) - this.seed * acc);
            int rotated = Integer.rotateRight(t, mix & 0x1f);
            // rotated + t differs from rotated exactly when t is nonzero, so the else branch runs
            // only when t == 0.
            if (rotated + t != rotated) {
                acc -= t ^ rotated ^ rotated - acc;
                state = Integer.rotateLeft(acc, rotated & 0x1f);
            } else {
                state = rotated - rotated - (rotated & 0x3ac ^ (this.seed | rotated));
            }
            mix = acc + v;
            acc -= (v + mix) * 365 - (Integer.lowestOneBit(acc) ^ state);
            for (int j = 0; j < 3; j++) {
                // mix + j differs from mix exactly when j is nonzero, so j = 0 always takes the
                // else branch and j = 1 and 2 always take this one.
                if (mix + j != mix) {
                    state += this.seed + acc + (mix + state) * 379;
                } else {
                    acc = acc >>> (state & 0x1f) ^ acc - mix;
                }
            }
        }
        // Same layout: acc sits in the low half and the mix in the high half.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0xdcefb4a) + 1005398016;
        int z = 231668554 + (y + a);
        int p = y ^ ((y | a) ^ y & 0x33b);
        int q = x - (((z | z) ^ z & 0x189) - (p << 1));
        int r = q - (q + z) * 629;
        int t = z ^ Integer.rotateRight(r, p & 0x1f);
        for (int round = 0; round < 2; round++) {
            int u = Integer.highestOneBit(t) ^ p;
            t = u - ((u | u) ^ u & 0xeb);
        }
        int w = p ^ (Integer.rotateLeft(p, a & 0x1f) ^ t + a);
        // The cast to long comes before Math.abs so that a = Integer.MIN_VALUE gives 2147483648
        // rather than a negative value. Adding the low byte plus one makes left at least 1.
        long left = Math.abs((long) a) + (r & 0xff) + 1L;
        // For the same reason right is at least 1, so the first % never divides by zero.
        long right = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Each pass turns (left, right) into (right, left % right). right strictly decreases
            // toward 0, so the loop ends with left holding the gcd. Example: (16, 21) → (21, 16) →
            // (16, 5) → (5, 1) → (1, 0), giving gcd 1.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The gcd is xored with mixing terms, so the returned value is not the gcd itself.
        return left ^ (r ^ Integer.rotateLeft(t, 23) - w);
    }

    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 231668553;
        int mix = reverseBytes ^ 0xdcefb49;
        int y = x ^ ((0xdcefb49 | mix) ^ 0x201) + (mix ^ x);
        int z = y - this.seed + 231668553 * y;
        for (int round = 0; round < 4; round++) {
            int key = this.seed;
            z ^= y * key;
            acc = y - acc ^ (key + z) * 909;
        }
        int w = y ^ (Integer.bitCount(z) ^ y);
        // Same bounds as gcdMix: abs is taken on long and one is added, so both operands start at
        // 1 or more.
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (w ^ Integer.rotateLeft(acc, 27) - z);
    }

    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 231668264;
        int mix = bitCount ^ 0xdcefa28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] factors = new int[2];
            int v = values[len - 1 - i];
            mix = ((mix | acc) ^ acc & 0x1a4) - Integer.rotateRight(state, this.seed & 0x1f) + ((acc ^ v) + (state << (v & 0x1f)));
            state ^= mix - state;
            factors[0] = (this.seed + acc) * 221;
            factors[1] = (acc | state) ^ acc & 0x1c;
            for (int j = 0; j < 2; j++) {
                acc *= factors[j];
            }
            // The sign bit is cleared so that % 13 yields 0..12.
            int bucket = ((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Elements are stored as v ^ mix. values are read from the back, so each list runs in
            // reverse input order.
            list.add(v ^ mix);
        }
        return out;
    }

    public List<Long> longChain(int count) {
        int x = this.seed ^ count;
        int reverse = Integer.reverse(x);
        int acc = 231668737;
        int mix = reverse ^ 0xdcefc01;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count yields an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // Only the first pass takes this branch: x ^ h equals x only when h is 0, and
            // Integer.highestOneBit(i) is 0 only for i = 0.
            if ((Integer.highestOneBit(i) ^ mix) == mix) {
                x -= acc - acc;
                mix = Integer.lowestOneBit(acc) ^ x;
            } else {
                x = (Integer.lowestOneBit(x) ^ mix) + (mix + x) * 563;
            }
            for (int round = 0; round < 2; round++) {
                int key = this.seed;
                if (mix * key >= 22) {
                    acc += (Integer.reverse(key) ^ acc) + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    x -= ((key | acc) ^ acc & 0x1b6) + (acc + mix);
                }
            }
            Integer.reverse(x);
            int t = mix - (mix * mix ^ mix + i);
            acc = t + x;
            mix = t + (t - this.seed ^ (x ^ x));
            out.add((long) (Integer.rotateLeft(acc, 17) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
