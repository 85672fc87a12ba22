/*
 * Collects independent mixing routines that turn byte, int, long and double arrays, strings,
 * string maps, int matrices and int pairs into derived bytes, ints, longs, doubles, strings or
 * maps. Each method starts from fixed constants plus the public seed, runs its own local state,
 * acc and key variables through shift, rotate, multiply and XOR steps, and builds its output from
 * per-element or final values. No method writes a field, so results depend only on the arguments
 * and the current seed, and scrambleInt also on IntHasher.rotateMix. Arrays are capped at 32
 * elements, strings at 64 chars, sequence counts at 64 and matrices at 16 by 16, and null input is
 * read as empty.
 */
package app.hash150;

import app.hash29.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 셔플/정렬/해시/맵 변환 등 서로 다른 변환 메서드를 모은 유틸 클래스입니다.
 */
public final class HashMixer3 {
    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes
     * every later result, and two instances with equal seeds give equal outputs for equal
     * arguments, apart from scrambleInt, whose result also depends on IntHasher.
     */
    public int seed = 703_075;
    public final long salt;

    public HashMixer3() {
        salt = 93_546_344L;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and null yields an
     * empty array. The mask only enters through key, so the same data with another mask gives
     * other bytes. Each byte is sign-extended before the arithmetic, so 0x80 takes part as -128,
     * and state, acc and key carry from one byte to the next, so each output byte also depends on
     * every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int key = mask ^ seed; // 혼합 시드
        int bitCount = Integer.bitCount(key);
        int state = 93546435;
        int acc = bitCount ^ 0x59367c3; // 기본 축적값
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            // lowestOneBit isolates the lowest set bit of the sign-extended value: 12 gives 4, 0
            // gives 0, and -128 gives 128.
            int mix = key + (acc * value - (Integer.lowestOneBit(value) ^ state));
            // Each round feeds state forward, but mix is rebuilt from acc, round and state every
            // time, so only the last round's mix reaches the steps below.
            for (int round = 0; round < 3; round++) {
                // Shift binds tighter than XOR and & tighter than ^, so this is (state << (acc &
                // 31)) ^ ((acc | value) ^ (acc & 0x157)); masking with 0x1f keeps the shift
                // distance in 0..31.
                state = state << (acc & 0x1f) ^ ((acc | value) ^ acc & 0x157);
                mix = ((acc | round) ^ acc & 0x315) + (state - round);
            }
            acc = Integer.bitCount(acc) ^ state;
            int t = state ^ ((state + mix) * 767 ^ (Integer.lowestOneBit(seed) ^ acc));
            state = t + (t + value - (t - acc));
            key = mix + (value ^ state);
            // Parses as (rotateLeft(state, 1) - acc) ^ key because subtraction binds tighter than
            // XOR; the byte cast keeps only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(state, 1) - acc ^ key);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and any count
     * above 64 gives 64 entries. count is also XORed into the starting key, so counts 64 and 100
     * yield lists of the same length with different contents.
     */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int state = 93547183;
        int acc = bitCount ^ 0x5936aaf;
        List<Long> outList = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            int t = state ^ ((key | idx) ^ key & 0x396 ^ Integer.rotateRight(acc, state & 0x1f));
            int u = key + ((acc | t) ^ acc & 0xb1);
            // acc * acc wraps on overflow and the comparison is signed, so a negative wrapped
            // square is below any idx and takes the first branch.
            if (acc * acc < idx) {
                int shift = idx & 0x1f;
                acc -= (u << (acc & 0x1f)) + Integer.rotateLeft(acc, shift);
                key = u - (Integer.rotateLeft(u, shift) ^ u - acc);
            } else {
                // Parses as u ^ ((t + t) + (seed + acc)), since + binds tighter than ^.
                key = u ^ t + t + (seed + acc);
            }
            int w = t + (t + t ^ (t ^ idx));
            acc ^= key * key;
            state = w ^ Integer.rotateLeft(w, key & 0x1f);
            // Packs two ints into one long: the cast and << 32 run first, state & 0xffffffffL
            // zero-extends state, and ^ joins them, so the high half holds the rotated mix and the
            // low 32 bits equal state. Without the mask a negative state would sign-extend and
            // flip every high bit.
            outList.add((long) (Integer.rotateLeft(state, 24) ^ key ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Maps one int to one int with a fixed four-round do-while and no input loop. base enters
     * through key, which also seeds acc by its bit-reversal and is used again in the tail
     * expression.
     */
    public int mixInt(int base) {
        int key = base ^ this.seed; // 혼합 시드
        int reverse = Integer.reverse(key);
        int state = 93547118;
        int acc = (reverse ^ 0x5936a6e | 0x5936a6e) ^ 0x26c;
        int rounds = 4;
        int current;
        do {
            int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
            current = this.seed;
            acc = acc & 0x285 ^ (acc | current) ^ rotated;
            state ^= (state | state) ^ 0x64;
        } while (--rounds > 0);
        int t = state ^ acc << (key & 0x1f) ^ ((key | current) ^ key & 0x36c);
        int u = acc + (t + t) * 923;
        // Parses as ((key << (current & 31)) + rotateLeft(u, t & 31)) ^ (rotateLeft(t, 28) + u);
        // current equals seed here because each loop round sets it to seed.
        return (key << (current & 0x1f)) + Integer.rotateLeft(u, t & 0x1f) ^ Integer.rotateLeft(t, 28) + u;
    }

    /**
     * Hashes at most the first 64 characters, walking them from index n - 1 down to 0, so a
     * 100-char string is read at indices 63 through 0 and its tail is ignored. Null is hashed as
     * the empty string, which skips the loop and returns the mix of the initial state, key and
     * acc, so null and "" give the same result.
     */
    public int hashString(String data, int mask) {
        int key = mask ^ seed; // 혼합 시드
        int reverse = Integer.reverse(key);
        int state = 93547128;
        int acc = reverse ^ 0x5936a78;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = data.charAt(n - 1 - idx);
            // rotateRight returns a signed int, so any rotation that leaves the sign bit set is
            // negative and takes the first branch.
            if (Integer.rotateRight(state, acc & 0x1f) < 11) {
                acc += acc ^ ch;
            } else {
                state ^= state + state + (Integer.lowestOneBit(key) ^ state);
            }
            int t = acc + ((acc + ch) * 119 - (Integer.bitCount(key) ^ key));
            key ^= t - t;
            int u = state + (ch * key + ((key | state) ^ key & 0x38a));
            int w = key | u;
            acc = t - (w ^ u & 0x3dc ^ (key & 0xdd ^ w));
            // u * key wraps on overflow; only a product of exactly 15 takes the else branch, where
            // key and acc keep their values and only u grows.
            if (u * key != 15) {
                key += key + u - (acc + acc) * 29;
                acc += (Integer.lowestOneBit(seed) ^ acc) - (u - key);
            } else {
                u += acc;
            }
            state = u + (Integer.rotateRight(acc, seed & 0x1f) + ((key | key) ^ key & 0x10e));
        }
        // Rotating state by 16 swaps its two 16-bit halves before the XOR with key and acc.
        return Integer.rotateLeft(state, 16) ^ key ^ acc;
    }

    /**
     * Creates a new IntHasher on each call; its rotateMix result becomes part of key and a term of
     * the final expression. selector is (key - seed) & 3, since subtraction binds tighter than &,
     * giving 0..3: 0 adds acc + hashed to acc, 1 adds the top four bits of acc to key, and 2 or 3
     * add key minus a constant to acc.
     */
    public int scrambleInt(int input) {
        int hashed = new IntHasher().rotateMix(input);
        int key = seed ^ hashed;
        int acc = Integer.bitCount(key) ^ 0x5936a1c;
        int selector = key - seed & 3;
        int delta;
        if (selector != 0) {
            if (selector == 1) {
                key += acc >>> 28;
            } else {
                delta = key - 93547036;
                acc += delta;
            }
        } else {
            delta = acc + hashed;
            acc += delta;
        }
        // The rotateLeft(..., 31) term is added to (key - hashed + (acc + key)) before the XOR
        // with key, because + binds tighter than ^.
        return key ^ Integer.rotateLeft(key * hashed + Integer.rotateLeft(-980194788 - Integer.rotateRight(key, 28), key & 0x1f),
                31) + (key - hashed + (acc + key));
    }

    /**
     * Returns the position of the last of the first 32 elements whose derived check equals needle,
     * or -1 when none match or arr is null or empty. The check mixes key, acc and t; arr[p] only
     * steers key through the shift distance value & 0x1f. The loop never breaks, so a later match
     * overwrites an earlier one.
     */
    public int indexOfMatch(int[] arr, int needle) {
        int key = seed ^ needle;
        int acc = 0x5936aae ^ Integer.reverse(key);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int p = 0; p < n; p++) {
            int value = arr[p];
            // >> is an arithmetic shift, so a negative key keeps its sign bits; t stays fixed
            // through the four rounds below while only acc changes.
            int t = (key >> (seed & 0x1f)) - key * acc;
            int rounds = 4;
            do {
                // key * t wraps on overflow, and the signed product is compared with the round
                // counter 4, 3, 2, 1.
                if (key * t > rounds) {
                    acc -= (Integer.reverseBytes(t) ^ acc) - (t ^ acc);
                } else {
                    acc ^= acc + acc;
                }
            } while (--rounds > 0);
            acc += (acc + acc) * 347;
            key -= ((t | acc) ^ t & 0x39f) + (acc << (value & 0x1f));
            if ((Integer.rotateLeft(t, 18) - acc ^ key) == needle) {
                idx = p;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |acc| + 1, which is at
     * least 1, so no output exceeds 128 times its input in magnitude and each keeps its input's
     * sign. NaN stays NaN, infinities stay infinite and zero stays zero. state, acc and current
     * carry across elements, so one element's factor depends on all earlier ones.
     */
    public double[] scaleDoubles(double[] values) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int state = 93546797;
        int acc = bitCount ^ 0x593692d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high word, such as 1.0 and 2.0, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + (acc * bits ^ Integer.rotateRight(acc, current & 0x1f));
            int u = t ^ Integer.rotateRight(t, bits & 0x1f);
            int mix;
            // The test uses only seed and current and wraps on overflow; the first branch also
            // moves current, which changes later elements.
            if ((this.seed + current) * 839 < 19) {
                mix = u + ((acc | current) ^ acc & 0x52);
                current = (current ^ mix) + (current ^ Integer.lowestOneBit(current));
            } else {
                mix = u ^ (current + acc) * 179;
            }
            int rounds = 4;
            do {
                if (mix - current != rounds) {
                    mix ^= this.seed + current;
                } else {
                    acc -= acc - current - (mix + current);
                }
            } while (--rounds > 0);
            state = current * bits;
            // Worked example: a masked value of 5 gives factor 6.0; with acc = 2 the divisor is
            // 3.0, so an input of 1.5 becomes 3.0. Math.abs runs after widening to double, so acc
            // = Integer.MIN_VALUE gives 2147483648.0 rather than a negative divisor.
            out[i] = values[i] * (((Integer.rotateLeft(state, 8) - acc ^ current) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int per input element for at most 32 elements, and null gives an empty
     * array. state and acc carry over between elements, so each output depends on every earlier
     * input as well as its own.
     */
    public int[] mixIntArray(int[] a) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 93546909;
        int acc = reverseBytes ^ 0x593699d;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = a[i];
            acc -= (state + value) * 445;
            int rounds = 3;
            int shift;
            int mask;
            do {
                shift = acc & 0x1f;
                mask = (seed | acc) ^ acc & 0x196;
            } while (--rounds > 0);
            int t = state + ((Integer.highestOneBit(mask) ^ acc) + (acc >> shift));
            int u = acc + mask ^ mask;
            // The else branch runs only when rotateLeft(u, shift) equals t exactly; rotateRight by
            // 0 returns t unchanged, so there u just drops by t.
            if (Integer.rotateLeft(u, shift) != t) {
                t += value * acc ^ (Integer.reverseBytes(acc) ^ t);
            } else {
                u -= Integer.rotateRight(t, 0);
            }
            // >>> fills with zeros; a shift of 0 leaves u as it is, sign included.
            state = t - (u >>> shift);
            out[i] = Integer.rotateLeft(state, 29) - acc ^ u;
        }
        return out;
    }

    /**
     * Derives one int per input position, at most 32, and returns those derived values sorted in
     * the order chosen by descending, not the input values themselves. state, current and acc
     * carry across positions and start from seed, and null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int state = 93547075;
        int acc = reverse ^ 0x5936a43;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] r1 = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int rounds = 4;
            do {
                current += (state + state) * 617;
                state ^= acc - acc + (Integer.highestOneBit(rounds) ^ current);
            } while (--rounds > 0);
            int[] w = new int[3];
            state += (Integer.highestOneBit(acc) ^ state) + Integer.rotateRight(acc, state & 0x1f);
            int shift = state & 0x1f;
            int t = current ^ Integer.rotateRight(state, shift);
            int u = t ^ state * acc - (Integer.reverse(t) ^ t);
            current = u - (acc + u);
            w[0] = (this.seed | state) ^ state & 0x190;
            w[1] = value * acc;
            w[2] = acc >>> shift;
            for (int j2 = 0; j2 < 3; j2++) {
                acc = (this.seed + current) * 577 - (w[j2] + state);
            }
            r1[idx] = Integer.rotateLeft(state, 24) ^ current ^ acc;
        }

        // 선택 정렬
        for (int i = 0; i < n; i++) {
            // Selection sort: bi tracks the best remaining index under the chosen order, then
            // r1[i] and r1[bi] swap, a no-op when bi stays i. For {3, 1, 2} ascending the passes
            // give {1, 3, 2} and then {1, 2, 3}.
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest index among equal values.
                boolean better = descending ? (r1[j] > r1[bi]) : (r1[j] < r1[bi]);
                if (better) {
                    bi = j;
                }
            }
            int t = r1[i];
            r1[i] = r1[bi];
            r1[bi] = t;
        }
        return r1;
    }

    /**
     * Same contract as mixBytes: at most 32 output bytes, and null gives an empty array. The byte
     * value only sets the shift distance value & 0x1f, so only its low five bits matter; bytes 3
     * and 35 drive the same step. mixed and acc carry from byte to byte.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int mixed = key ^ this.seed; // 혼합 시드
        int acc = Integer.bitCount(mixed) ^ 0x59367a2; // 기본 축적값
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = acc ^ (Integer.bitCount(acc) ^ 0x59367a2) - (mixed << (mixed & 0x1f));
            int u = mixed + (Integer.lowestOneBit(93546402) ^ 0x59367a2) + ((0x59367a2 | t) ^ 0x200);
            int w = t * 93546402;
            mixed = u + (93546402 + t ^ w);
            int shift = value & 0x1f;
            int v = t - (Integer.rotateLeft(mixed, shift) - w);
            int current = this.seed;
            int z = (mixed << shift) - v * current;
            acc = z - ((z + mixed) * 135 + current * z);
            out[i] = (byte) (Integer.rotateLeft(93546402, 25) - acc ^ mixed);
        }
        return out;
    }

    // 사전(prefix) 맵의 키를 재작성하고 값은 문자열로 변환합니다.
    public Map<String, String> prefixMap(Map<String, String> input, String prefix) {
        // Builds a new LinkedHashMap, so output entries follow the input's iteration order, and
        // the input is only read. Each new key is prefix + key + lowercase hex of a mixed int, 1
        // to 8 digits without leading zeros, and each value passes through String.valueOf, so a
        // null key or value becomes "null". If two rewritten keys coincide, put keeps the later
        // value and the result has fewer entries than the input.
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int state = 93546428;
        int acc = bitCount ^ 0x59367bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash only enters through its lowest set bit in the first branch below;
            // state, acc and current carry across entries, so a suffix also depends on the entries
            // before it.
            int hk = k.hashCode();
            int x;
            if ((Integer.bitCount(current) ^ state) != state) {
                acc ^= (Integer.lowestOneBit(hk) ^ acc) + (current >> (current & 0x1f));
                int sum = state + current;
                x = state - (sum * 737 + sum * 953);
            } else {
                x = state - (current + current) * 49;
            }
            int u = (current | x) ^ x & 0x139;
            int w = x ^ (Integer.highestOneBit(acc) ^ x);
            current = u ^ acc * u;
            state = (w + current ^ acc + w) + (this.seed + acc) * 545;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 8) - acc ^ current), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles, a factor of 1..128 over |acc| + 1, but the low 32 bits of
     * each double's bit pattern feed state, current and acc directly, and all three carry across
     * elements, so equal inputs at different positions can scale differently.
     */
    public double[] transformDoubles(double[] values) {
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int state = 93546672;
        int acc = bitCount ^ 0x59368b0;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int base = (int) Double.doubleToLongBits(values[i]);
            int t = (current | state) ^ state & 0x2bf ^ (acc ^ acc);
            acc += (state << (acc & 0x1f)) + state * t;
            current = t + (Integer.rotateLeft(state, state & 0x1f) - (t + base) * 39);
            int u = state + (state + base) * 263;
            int fixedSeed = this.seed;
            state = u - (u * fixedSeed + acc * base);
            // selector is the low two bits of current * current, computed with wraparound.
            int selector = current * current & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        state += Integer.reverse(base) ^ current;
                    } else if (selector != 3) {
                        current ^= Integer.rotateLeft(acc, state & 0x1f) + Integer.rotateLeft(acc, base & 0x1f);
                    } else {
                        delta = (state >>> (fixedSeed & 0x1f)) + Integer.rotateRight(current, current & 0x1f);
                        state ^= delta;
                    }
                } else {
                    delta = (current ^ fixedSeed) - ((acc | acc) ^ acc & 0xd4);
                    state ^= delta;
                }
            } else {
                current -= (current + state) * 915 - (acc + state) * 605;
            }
            // lowestOneBit(state) ^ state clears the lowest set bit; the result is below 31 when
            // it is negative or small, for example state 24 gives 16.
            if ((Integer.lowestOneBit(state) ^ state) < 31) {
                current -= acc ^ current;
                state -= Integer.rotateRight(current, state & 0x1f);
            } else {
                acc += state * current;
            }
            out[i] = values[i] * (((Integer.rotateLeft(state, 31) + acc ^ current) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Like sortInts, returns derived values, at most 32, sorted in the chosen order. Each input x
     * enters through b = v + (v - x), which feeds this position's output and the next position's
     * c, so outputs also depend on earlier inputs.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x5936964;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int c = b + (this.seed + b) * 379 + (a + 93546852) * 475;
            int v = c - (Integer.rotateLeft(c, a & 0x1f) + (this.seed ^ c));
            // Since a | a is a, f is the low two bits of a ^ (a & 0x35e); case 0 adds a constant,
            // case 1 replaces a with v << 4, and cases 2 and 3 fold v * a into a.
            int f = ((a | a) ^ a & 0x35e) & 3;
            if (f != 0) {
                if (f != 1) {
                    if (f != 2) {
                        a ^= v * a + (v ^ v);
                    } else {
                        a -= v * a + (Integer.highestOneBit(a) ^ a);
                    }
                } else {
                    a = v << 4;
                }
            } else {
                a += 192930910;
            }
            b = v + (v - x);
            // Parses as (rotateLeft(constant, 16) + b) ^ a, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(93546852, 16) + b ^ a;
        }
        // 선택 정렬
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortInts; ties keep the lower index.
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[bi]) : (out[j] < out[bi]);
                if (cond) bi = j;
            }
            int t = out[i];
            out[i] = out[bi];
            out[bi] = t;
        }
        return out;
    }

    // 문자열을 0x20~0x5F 범위로 치환해 반환합니다.
    public String encodeString(String data) {
        // Emits exactly one output character per input character for the first 64, read front to
        // back, so the output length is min(length, 64), and null or empty input gives "".
        // current, state and acc carry across characters, and each character enters state through
        // its bit-reversal.
        int current = this.seed;
        int bitCount = Integer.bitCount(current);
        int state = 93546768;
        int acc = bitCount ^ 0x5936910;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i2 = 0; i2 < n; i2++) {
            char ch = data.charAt(i2);
            current ^= state + state ^ Integer.rotateRight(current, current & 0x1f);
            int fixedSeed = this.seed;
            // acc - seed > acc holds when the subtraction wraps past Integer.MIN_VALUE or when
            // seed is negative without overflow; with a positive seed it holds only on wraparound.
            if (acc - fixedSeed > acc) {
                state = (state ^ fixedSeed) - (acc * current + (Integer.reverseBytes(current) ^ acc));
            } else {
                current -= fixedSeed * state;
            }
            int t = state - (Integer.reverse(ch) ^ state);
            state = t ^ current * t - (acc - current);
            for (int j = 0; j < 2; j++) {
                int u = acc | acc;
                state = (u ^ acc & 0x1d9) + (acc & 0x33c ^ u);
            }
            // Masking to six bits gives 0..63, and adding 32 lands on printable ASCII: 0 becomes a
            // space and 63 becomes an underscore.
            out.append((char) (((Integer.rotateLeft(state, 26) ^ current ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs like longSequence, but r counts down from llen - 1 to
     * 0, so the index term fed into each entry runs in reverse.
     */
    public List<Long> longSequenceReversed(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 93546444;
        int acc = reverseBytes ^ 0x59367cc;
        List<Long> res = new ArrayList<>();
        int llen = Math.min(64, Math.max(0, count));
        for (int i = 0; i < llen; i++) {
            int r = llen - 1 - i;
            // Parses as acc ^ (seed + acc).
            int t = acc ^ seed + acc;
            for (int round = 3; round >= 0; round--) {
                // Runs for round = 3, 2, 1, 0; the shifted t is XORed with (key - round), and
                // state adds itself twice plus r each round.
                state = state + (state + r) + (t << (key & 0x1f) ^ key - round);
            }
            int lo = state - ((Integer.lowestOneBit(r) ^ key) - (t >>> (key & 0x1f)));
            int iter = 2;
            do {
                // (seed + t) * 111 wraps and is compared signed, so a negative product takes the
                // first branch.
                if ((seed + t) * 111 <= 30) {
                    lo += key + lo;
                } else {
                    t = (t + iter) * 891 ^ (key + key) * 141;
                }
            } while (--iter > 0);
            acc = t - (Integer.reverseBytes(t) ^ key ^ (t + t) * 835);
            state = lo ^ seed ^ ((acc | lo) ^ acc & 0xe9);
            // Same packing as longSequence: the low 32 bits are state and the high 32 bits are the
            // rotated mix.
            res.add((long) (Integer.rotateLeft(state, 25) - acc ^ key) << 32 ^ state & 0xffffffffL);
        }
        return res;
    }

    /**
     * Returns up to 64 longs; key is rotated left by i & 0x1f each step, so the rotation distance
     * cycles through 0..31 and repeats from i = 32, while key, acc and state carry forward.
     */
    public List<Long> longSequenceRotated(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 93547305;
        int acc = reverseBytes ^ 0x5936b29;
        List<Long> ls = new ArrayList<>();
        int kl = Math.min(64, Math.max(0, count));
        for (int i = 0; i < kl; i++) {
            int sh = i & 0x1f;
            int rotated = Integer.rotateLeft(key, sh);
            int t = state ^ ((acc | state) ^ acc & 0x1a0 ^ state * state);
            key = rotated ^ (state + rotated) * 233 ^ Integer.reverse(i) ^ (Integer.bitCount(seed) ^ acc);
            for (int round = 0; round < 4; round++) {
                // Parses as (t - seed) ^ ((key + t) * 373 + (acc - i)); acc feeds back into itself
                // on each of the four rounds.
                acc = t - seed ^ (key + t) * 373 + (acc - i);
            }
            state = t ^ Integer.rotateRight(acc, sh) + (key << (seed & 0x1f));
            ls.add((long) (Integer.rotateLeft(state, 17) - acc ^ key) << 32 ^ state & 0xffffffffL);
        }
        return ls;
    }

    /**
     * Hashes up to the first 64 characters in reverse order, like hashString, so null and "" hash
     * the same. Each character d enters only through u * d in acc, so it reaches the result
     * through acc, the next character's t and state, and the final expression.
     */
    public int hashStringKeyed(String data, int mask) {
        int key = mask ^ seed;
        int reverse = Integer.reverse(key);
        int state = 93546471;
        int acc = reverse ^ 0x59367e7;
        if (data == null) {
            data = "";
        }
        int slen = Math.min(data.length(), 64);
        for (int i = 0; i < slen; i++) {
            char d = data.charAt(slen - 1 - i);
            int t = key - (Integer.highestOneBit(key) ^ key);
            for (int round = 0; round < 3; round++) {
                t = acc * state;
                state = seed + acc;
            }
            int u = acc + (state * t + (acc ^ t));
            key = t + ((u | t) ^ u & 0x2cc);
            acc = (u + u) * 813 - u * d;
        }
        return Integer.rotateLeft(state, 20) - acc ^ key;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation equals that
     * prefix; null or empty input gives a zero-length array. A piece ends after a character when
     * the mixed value has bits 0 and 2 clear, the mask 5, so every piece holds at least one
     * character.
     */
    public String[] splitString(String data) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int state = 93547085;
        int acc = reverse ^ 0x5936a4d;
        if (data == null) {
            data = "";
        }
        int plen = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < plen; i++) {
            char ch = data.charAt(i);
            int t = current - acc * state;
            int u = state ^ state * t;
            acc -= (t + u) * 943;
            int fixedSeed = this.seed;
            state = t - u + (t + fixedSeed);
            if (state - state < 1) {
                current = (t ^ t - fixedSeed) + (Integer.lowestOneBit(ch) ^ acc);
            } else {
                current = acc + state;
            }
            // The character is appended before the split test, so the test decides whether ch
            // closes the current piece. For "abc" where only the check after 'b' is zero, the
            // result is {"ab", "c"}.
            cur.append(ch);
            if (((Integer.rotateLeft(state, 21) + acc ^ current) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Without this step, text after the last split point would be dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 whose check rotateLeft(state, 29) ^ key ^ acc
     * equals needle, or -1 when none match or arr is null or empty. The loop never breaks, so
     * later matches overwrite earlier ones.
     */
    public int indexOfMatchKeyed(int[] arr, int needle) {
        int key = this.seed ^ needle;
        int reverse = Integer.reverse(key);
        int state = 93547296;
        int acc = reverse ^ 0x5936b20;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < bound; i++) {
            int val = arr[i];
            int t = state ^ (state + acc) * 475;
            int u = acc + ((Integer.reverse(t) ^ key) + (t - acc));
            state = t ^ (Integer.reverseBytes(key) ^ t);
            acc = u - (state + u - (Integer.reverseBytes(this.seed) ^ state));
            for (int k = 0; k < 3; k++) {
                int fixedSeed = this.seed;
                acc ^= acc ^ fixedSeed;
                state += Integer.rotateRight(state, fixedSeed & 0x1f) + (state << (acc & 0x1f));
            }
            int w = key + Integer.rotateRight(state, state & 0x1f);
            int z = w + (state + acc - Integer.rotateRight(w, w & 0x1f));
            key = state - z - (acc - z);
            if ((Integer.rotateLeft(state, 29) ^ key ^ acc) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Derives one int per input element, at most 32, and returns them in the chosen order via
     * insertion sort. The input v enters only when the selector is 0, through current, or 2 or 3,
     * through acc; selector 1 ignores it. state, acc and current carry across elements.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int state = 93547252;
        int acc = reverse ^ 0x5936af4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] d = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = current ^ (state - acc ^ state + current);
            int shift = state & 0x1f;
            current = t - Integer.rotateRight(t, shift);
            int fixedSeed = this.seed;
            // Parses as ((current + seed) * 181) & 3, giving 0..3.
            int selector = (current + fixedSeed) * 181 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc = Integer.rotateLeft(state, v & 0x1f) + Integer.rotateLeft(current, shift);
                } else {
                    state += Integer.rotateRight(acc, fixedSeed & 0x1f) ^ (this.seed + state) * 951;
                }
            } else {
                current ^= v;
            }
            acc += state ^ acc; // 혼합
            d[i] = Integer.rotateLeft(state, 23) ^ current ^ acc;
        }
        // 삽입 정렬
        for (int i = 1; i < n; i++) {
            // key holds d[i] while larger, or when descending smaller, earlier entries shift one
            // slot right, then key drops into the gap. The strict test keeps equal values in their
            // original order. For {5, 2, 4} ascending: i = 1 gives {2, 5, 4}, and i = 2 gives {2,
            // 4, 5}.
            int key = d[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? (d[j] < key) : (d[j] > key);
                if (!shift) break;
                d[j + 1] = d[j];
                j--;
            }
            d[j + 1] = key;
        }
        return d;
    }

    /**
     * Folds up to a 16 by 16 top-left window of mat into one long. A null mat returns the packing
     * of the initial values, null rows are skipped, and ragged rows are read only up to their own
     * length, capped at 16. Cells are visited row by row, left to right, and state, acc and
     * current carry across all of them.
     */
    public long hashMatrix(int[][] mat) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int state = 93546688;
        int acc = reverseBytes ^ 0x59368c0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                // >>> shifts state logically by the cell's low five bits before the seed-based
                // product is added.
                state = (state >>> (v & 0x1f)) + (this.seed + state) * 763;
                Integer.bitCount(acc);
                for (int i = 0; i < 4; i++) {
                    acc += Integer.reverseBytes(current) ^ acc;
                }
                int shift = state & 0x1f;
                acc = acc ^ (acc >> shift) + (v + state) * 101 ^ Integer.rotateRight(state, shift) - (state - current);
                current += state * acc;
            }
        }
        // Packs the result so that the low 32 bits are state and the high 32 bits are the rotated
        // mix of state, current and acc.
        return (long) (Integer.rotateLeft(state, 31) ^ current ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same output shape as prefixMap: a LinkedHashMap in input order with keys pre + key + hex
     * suffix, values through String.valueOf, an empty map for a null input and an empty prefix for
     * null. Here the key's hashCode enters nk, state and current on every entry, and state, acc
     * and current carry over, so a suffix also depends on earlier entries.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> m, String pre) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int state = 93546780;
        int acc = reverse ^ 0x593691c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pp = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = acc ^ (current ^ state);
            int fixedSeed = this.seed;
            acc = t * t + (state + fixedSeed) * 395;
            int nk = current - ((state + hk) * 135 + (state << (fixedSeed & 0x1f)));
            int sqr = acc * acc;
            // (highestOneBit(acc) ^ nk) is subtracted from whichever branch the ternary picks; the
            // first branch is taken only when acc squared, with wraparound, equals nk.
            state = (sqr == nk ? acc ^ hk : state - ((fixedSeed + nk) * 487 + (acc + state) * 727))
                    - (Integer.highestOneBit(acc) ^ nk);
            current = nk - ((state + hk) * 877 ^ sqr);
            int loop = 1;
            while (loop > 0) {
                loop--;
                Integer.rotateRight(current, hk & 0x1f);
                current = this.seed ^ state;
            }
            String outKey = pp + key + Integer.toHexString(Integer.rotateLeft(state, 28) ^ current ^ acc);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into one. a = i ^ j ^ seed is the same for swapped arguments, but the
     * result also reads i on its own through (i + doubled).
     */
    public int mixPair(int i, int j) {
        int a = j ^ i ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 93547069;
        int t = b ^ 0x5936a3d;
        // selector = (t - a) & 3: case 0 resets c from a's lowest set bit and t, case 3 sets t to
        // (t + i) * 301, and cases 1 and 2 leave c and t as they were.
        int selector = t - a & 3;
        if (selector != 0) {
            if (selector != 1 && selector != 2) {
                if (selector != 3) {
                    c = (a ^ i) - Integer.rotateLeft(a, t & 0x1f);
                } else {
                    t = (t + i) * 301;
                }
            }
        } else {
            c = 93547069 + (Integer.lowestOneBit(a) ^ t);
        }
        int doubled = t + t;
        Integer.reverseBytes(doubled);
        // Parses as (((c + c) * 343 + seed) * 997) ^ (rotateLeft(c, 24) + ((i + doubled) * 493 ^
        // doubled)).
        return ((c + c) * 343 + seed) * 997 ^ Integer.rotateLeft(c, 24) + ((i + doubled) * 493 ^ doubled);
    }

    /**
     * Mixes two ints through a four-round loop in which each round either replaces a or advances
     * f, chosen by comparing reverse(f) ^ h with the round counter 4, 3, 2, 1.
     */
    public int mixPairAlt(int i, int j) {
        int a = j ^ i ^ seed;
        int c = 0x59369f3 ^ Integer.reverseBytes(a);
        int d = a - a;
        int e = c - (a + d + (c - d));
        int shift = i & 0x1f;
        int f = d ^ Integer.rotateRight(a, shift) - (e >>> (e & 0x1f));
        int h = Integer.rotateLeft(f, seed & 0x1f);
        int it = 4;
        do {
            if ((Integer.reverse(f) ^ h) <= it) {
                a = (h + h) * 335 - Integer.rotateLeft(f, shift); // 혼합
            } else {
                f = Integer.rotateLeft(f, a & 0x1f) - (Integer.highestOneBit(seed) ^ a);
            }
        } while (--it > 0);
        // Parses as (rotateLeft(f, 9) + h) ^ a.
        return Integer.rotateLeft(f, 9) + h ^ a;
    }

    /**
     * Returns the last index among the first 32 whose check equals key, or -1. Each element v
     * drives b, t and the selector, and b and c carry forward, so a match also depends on the
     * elements before it.
     */
    public int findIndexMixed(int[] arr, int key) {
        int reverse = Integer.reverse(this.seed ^ key);
        int b = 93547073;
        int c = reverse ^ 0x5936a41;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = b * v;
            b -= Integer.lowestOneBit(v) ^ b ^ b << (b & 0x1f);
            int t = s - Integer.rotateLeft(s, this.seed & 0x1f);
            // sel is the low two bits of reverseBytes(v) ^ b: case 3 updates c, case 2 lowers t by
            // an arithmetic shift of c, case 1 sets b = t - b, and case 0 folds seed into b.
            int sel = (Integer.reverseBytes(v) ^ b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int fixedSeed = this.seed;
                        c = c * fixedSeed - Integer.rotateRight(b, fixedSeed & 0x1f);
                    } else {
                        t -= c >> (this.seed & 0x1f);
                    }
                } else {
                    b = t - b;
                }
            } else {
                b += (this.seed | b) ^ b & 0x316;
            }
            // Parses as (rotateLeft(b, 11) - c) ^ t compared with key.
            if ((Integer.rotateLeft(b, 11) - c ^ t) == key) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Same output form as encodeString, one char in 0x20..0x5F per input char for the first 64,
     * but the characters are read from the end of the capped prefix backward, so the first output
     * char comes from data[n - 1].
     */
    public String encodeStringAlt(String data) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int state = 93546626;
        int acc = reverseBytes ^ 0x5936882;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int t = 0; t < n; t++) {
            char ch = data.charAt(n - 1 - t);
            // The equality is on the wrapped 32-bit product seed * current.
            if (this.seed * current == acc) {
                acc ^= Integer.lowestOneBit(ch) ^ state;
            } else {
                acc -= current * acc - ((state | current) ^ state & 0x1e7);
            }
            int x = current ^ acc + current;
            int y = x ^ (this.seed ^ state) - acc * x;
            int z = y + ((state | y) ^ state & 0x126);
            int w = z - ((acc + z) * 929 ^ state - state);
            int mix;
            // state changes only in this branch; otherwise it keeps its value into the next
            // character, while acc and current still move.
            if ((Integer.lowestOneBit(ch) ^ w) == acc) {
                state = w ^ Integer.lowestOneBit(acc) ^ state;
                mix = (ch + acc) * 933;
            } else {
                mix = Integer.rotateLeft(acc, acc & 0x1f) ^ w;
            }
            current = Integer.highestOneBit(state) ^ acc ^ mix;
            char outCh = (char) (((Integer.rotateLeft(state, 10) ^ current ^ acc) & 0x3f) + 32);
            sb2.append(outCh);
        }
        return sb2.toString();
    }

    /**
     * Encodes the first 64 characters front to back into chars in 0x20..0x5F. sel is (current >>>
     * (ch & 0x1f)) & 3, so the same character can pick a different update depending on current.
     */
    public String encodeStringKeyed(String data) {
        int current = this.seed;
        int reverseBytes = Integer.reverseBytes(current);
        int state = 93547010;
        int acc = reverseBytes ^ 0x5936a02;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            int t = state - ((current | ch) ^ current & 0x227);
            int shift = ch & 0x1f;
            int sel = current >>> shift & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    current -= ch * acc - Integer.rotateLeft(current, shift);
                } else if (sel == 2) {
                    t += (t + acc) * 241;
                } else if (sel == 3) {
                    t -= (acc << (t & 0x1f)) + (t - this.seed);
                } else {
                    acc = acc & 0x24 ^ (acc | ch);
                    delta = (ch | t) ^ t & 0x38a;
                    acc ^= delta;
                }
            } else {
                delta = acc - t;
                acc ^= delta;
            }
            int u = t ^ t + current;
            // Each of the three rounds builds w from u and acc and feeds it back into u, so acc
            // and current at this point shape the next state.
            for (int k = 0; k < 3; k++) {
                int w = u ^ u * acc;
                u = w ^ (w * acc ^ (w ^ current));
            }
            // Subtracting current + acc from current leaves current equal to -acc, with
            // wraparound.
            current -= current + acc;
            state = u ^ (Integer.lowestOneBit(current) ^ u ^ (acc + current) * 861);
            char outCh = (char) (((Integer.rotateLeft(state, 26) + acc ^ current) & 0x3f) + 32);
            sb2.append(outCh);
        }
        return sb2.toString();
    }

    /**
     * Like hashMatrix, but each row's capped prefix is read right to left: a row of 20 ints is
     * read at indices 15 down to 0, and its last four are never seen.
     */
    public long hashMatrixAlt(int[][] m) {
        int current = this.seed;
        int reverse = Integer.reverse(current);
        int state = 93546991;
        int acc = reverse ^ 0x59369ef;
        int rowCount = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int val = m[i][colCount - 1 - j];
                // selector is ((state + current) * 73) & 3: 0 adds seed * current to state, 1
                // shifts state right into current, and 2 or 3 set acc to current.
                int selector = (state + current) * 73 & 3;
                if (selector != 0) {
                    if (selector != 1) {
                        acc += current - acc;
                    } else {
                        current -= state >>> (state & 0x1f);
                    }
                } else {
                    state += this.seed * current;
                }
                acc += (this.seed | acc) ^ acc & 0x285;
                int mix2 = state ^ (current ^ current);
                int rotn = val & 0x1f;
                current = ((Integer.rotateLeft(current, rotn) ^ acc) + (mix2 << rotn)) * val ^ mix2 << (acc & 0x1f);
                // state takes the long formula unless rotating current right by val & 0x1f gives
                // back exactly val.
                if (Integer.rotateRight(current, rotn) != val) {
                    state = mix2 ^ (Integer.highestOneBit(this.seed) ^ mix2) + (mix2 + current) * 473
                            ^ acc - val + (Integer.lowestOneBit(current) ^ current);
                } else {
                    state = mix2 - (this.seed + acc - (val + current));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 22) ^ current ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose check rotateLeft(s, 18) ^ d ^ t equals key,
     * or -1; s, t and d carry forward between elements.
     */
    public int findIndexRotated(int[] arr, int key) {
        int d = this.seed ^ key;
        int r = Integer.reverseBytes(d);
        int s = 93547302;
        int t = r ^ 0x5936b26;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int fixedSeed = this.seed;
            // Parses as t -= ((t + s) ^ ((d + seed) * 31)).
            t -= t + s ^ (d + fixedSeed) * 31;
            int sum = s + (d + a);
            s = sum + (sum * sum ^ (fixedSeed + t) * 915);
            int mix = d ^ Integer.rotateRight(s, t & 0x1f);
            for (int k = 3; k > 0; k--) {
                s ^= (Integer.reverse(s) ^ s) - (mix ^ a);
                // Parses as (t - mix) ^ (s << (seed & 0x1f)), since shift binds tighter than XOR.
                mix = t - mix ^ s << (this.seed & 0x1f);
            }
            d = mix - a + ((t | t) ^ t & 0x3e4);
            if ((Integer.rotateLeft(s, 18) ^ d ^ t) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Row-major fold of up to 16 by 16 cells into a long whose low 32 bits are w; null matrices
     * and null rows are handled as in hashMatrix.
     */
    public long hashMatrixWide(int[][] m) {
        int u = this.seed;
        int reverse = Integer.reverse(u);
        int w = 93547034;
        int x = reverse ^ 0x5936a1a;
        int rowCount = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] rowp = m[i];
            if (rowp == null) continue;
            int colCount = Math.min(rowp.length, 16);
            for (int j = 0; j < colCount; j++) {
                int val = m[i][j];
                int fixedSeed = this.seed;
                w ^= (w ^ fixedSeed) + w * x;
                int rot = Integer.rotateLeft(x, fixedSeed & 0x1f);
                Integer.lowestOneBit(u);
                for (int k = 0; k < 3; k++) {
                    rot -= u + rot;
                }
                x = rot ^ (rot ^ val) + ((rot | rot) ^ rot & 0x19f);
                int shift = val & 0x1f;
                // Only when rotateLeft(u, val & 0x1f) equals 26 does w take the shifted form;
                // otherwise x is reset to bitCount(u) ^ u, replacing the x computed just above.
                if (Integer.rotateLeft(u, shift) == 26) {
                    int t = w ^ this.seed + u - (u - x);
                    w = (t << shift) - ((t | x) ^ x & 0x158);
                } else {
                    x = Integer.bitCount(u) ^ u;
                }
            }
        }
        return (long) (Integer.rotateLeft(w, 19) + x ^ u) << 32 ^ w & 0xffffffffL;
    }

    public long mixLong(int a, int b) {
        int flag = a ^ b ^ this.seed;
        Integer.reverseBytes(flag);
        int rotated = Integer.rotateRight(93546618, a & 0x1f);
        int t = flag ^ flag * 93546618 - ((0x593687a | a) ^ 2);
        int fixedSeed = this.seed;
        int u;
        // Compares signed values; the first branch replaces t with a value built from seed alone
        // before u is derived.
        if (((0x593687a | fixedSeed) ^ 0x2a) <= rotated) {
            t = (0x593687a | fixedSeed) ^ 0x58;
            u = Integer.highestOneBit(a) ^ t ^ (Integer.lowestOneBit(t) ^ t);
        } else {
            u = Integer.rotateRight(t, 26);
        }
        int mix = (t ^ u) * a;
        int bits = Integer.bitCount(93546618) ^ mix;
        // Math.abs on the widened long avoids the overflow of Math.abs(Integer.MIN_VALUE), and the
        // added terms keep ga at least 1 and gb at least 123, so neither starts at zero.
        long ga = Math.abs((long) a) + (mix & 0xff) + 1L;
        long gb = Math.abs((long) b) + 122 + 1L;
        // 유클리드 호제법
        while (true) {
            // Each pass moves gb into ga and sets gb to the old ga modulo it; once ga is 0, pa
            // holds the gcd. Tracing ga = 12, gb = 18: (18, 12), (12, 6), (6, 0), so 6 comes back.
            // When ga starts smaller, the first pass just swaps them.
            long pa = ga;
            ga = gb;
            if (ga == 0L) {
                // The int XOR term is sign-extended to long before it combines with pa.
                return pa ^ (mix ^ Integer.rotateLeft(93546618, 26) ^ bits);
            }
            gb = pa % ga;
        }
    }

    /**
     * Row-major fold of up to 16 by 16 cells into a long whose low 32 bits are q; x, q and r carry
     * across cells, and null rows are skipped.
     */
    public long hashMatrixFolded(int[][] m) {
        int x = this.seed;
        int p = Integer.reverseBytes(x);
        int q = 93546673;
        int r = p ^ 0x59368b1;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] arr = m[i];
            if (arr == null) continue;
            int k = Math.min(arr.length, 16);
            for (int j = 0; j < k; j++) {
                int v = m[i][j];
                r -= q + r + x * r;
                int s = q ^ (Integer.lowestOneBit(r) ^ x) + (v ^ q);
                int y = s ^ (x ^ s) + ((r | s) ^ r & 0x56) ^ r;
                for (int t = 0; t < 2; t++) {
                    // Both passes XOR into x and each reads the updated x, so the pass count
                    // affects the result.
                    x ^= r - y ^ ((y | x) ^ y & 0x379);
                }
                q = y ^ Integer.reverseBytes(this.seed);
            }
        }
        return (long) (Integer.rotateLeft(q, 30) + r ^ x) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs. Each is first folded to an int by XORing its high and low halves, so
     * 0x0000000100000001L folds to 0 and hashes the same as 0L at the same position.
     */
    public long hashLongs(long[] arr) {
        int v = this.seed;
        int p1 = Integer.reverse(v);
        int p2 = 93546750;
        int r = p1 ^ 0x59368fe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long key = arr[i];
            int h = (int) (key ^ key >>> 32);
            int mix = r + (p2 * h ^ ((p2 | h) ^ p2 & 0x24a));
            int s = h & 0x1f;
            Integer.rotateLeft(mix, s);
            // Each of the four passes adds the same seed ^ mix, so p2 grows by four times that
            // amount, with wraparound.
            for (int k = 0; k < 4; k++) {
                p2 += this.seed ^ mix;
            }
            p2 ^= Integer.rotateRight(p2, s);
            r = this.seed * p2;
            int t = v ^ (Integer.highestOneBit(h) ^ v ^ (p2 ^ p2));
            v = t - (Integer.reverseBytes(t) ^ p2);
        }
        return (long) (Integer.rotateLeft(p2, 24) - r ^ v) << 32 ^ p2 & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters read back to front into chars in 0x20..0x5F; u, v and w
     * carry across characters.
     */
    public String encodeStringRotated(String data) {
        int u = this.seed;
        int reverseBytes = Integer.reverseBytes(u);
        int w = 93546946;
        int v = reverseBytes ^ 0x59369c2;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);
            int fixedSeed = this.seed;
            // sel = (u ^ seed) & 3: 3 multiplies v by seed, 2 folds rotations of v and w into u, 1
            // subtracts a w-based term from v, and 0 adds reverseBytes(v) ^ w to u.
            int sel = (u ^ fixedSeed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        v *= fixedSeed;
                    } else {
                        u ^= Integer.rotateLeft(v, ch & 0x1f) + Integer.rotateLeft(w, u & 0x1f);
                    }
                } else {
                    v -= fixedSeed ^ w ^ w * u;
                }
            } else {
                u += Integer.reverseBytes(v) ^ w ^ v - v;
            }
            int t = u + (u - w);
            u = t + (Integer.rotateLeft(w, t & 0x1f) - (Integer.highestOneBit(v) ^ v));
            w ^= (this.seed + u) * 667;
            // The rotated w is compared signed with a char code in 0..65535, so a negative
            // rotation takes the else branch.
            if (Integer.rotateRight(w, v & 0x1f) > ch) {
                v -= this.seed ^ v;
                u ^= ch ^ w;
            } else {
                v -= (Integer.reverseBytes(ch) ^ v) + (u - w);
            }
            char outCh = (char) (((Integer.rotateLeft(w, 24) - v ^ u) & 0x3f) + 32);
            sb2.append(outCh);
        }
        return sb2.toString(); // ASCII 출력유지
    }

    /**
     * Counts weighted hits in nine buckets over the first 64 characters read back to front; null
     * or empty input returns nine zeros. Each character adds 1..4 to one bucket, so the bucket
     * total lies between n and 4n.
     */
    public int[] histogram(String data) {
        int m = this.seed;
        Integer.reverse(m);
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        int[] buckets = new int[9];
        int tmp = 93546447;
        for (int idx = 0; idx < n; idx++) {
            char ch = data.charAt(n - 1 - idx);
            int l0 = m * m;
            int fixedSeed = this.seed;
            if (((tmp | fixedSeed) ^ tmp & 0x1fc) < 3) {
                l0 = (l0 + ch) * 415 ^ m >> (m & 0x1f);
            } else {
                tmp = (tmp + fixedSeed) * 651;
            }
            if (l0 >> (ch & 0x1f) > 17) {
                int t = l0 - ((m | tmp) ^ m & 0x256 ^ Integer.rotateRight(l0, l0 & 0x1f));
                l0 = t - m * t;
            } else {
                m -= l0 * ch ^ (m ^ tmp);
            }
            Integer.rotateLeft(tmp, m & 0x1f);
            tmp = l0 - ch;
            // Masking with 0x7fffffff clears the sign bit before % 9, so the index stays in 0..8;
            // a mixed value of -1 becomes 2147483647 and lands in bucket 1.
            int idxb = ((Integer.rotateLeft(tmp, 23) + l0 ^ m) & 0x7fffffff) % 9;
            // (l0 & 3) + 1 is the weight, 1..4.
            buckets[idxb] += (l0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same output shape as prefixMap: input order kept, keys pref + key + hex suffix, values
     * through String.valueOf, and an empty map for null. The key's hashCode enters t, and t, u and
     * v carry across entries.
     */
    public Map<String, String> prefixMapKeyed(Map<String, String> source, String pref) {
        int t = this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int v = 93546453;
        int u = reverseBytes ^ 0x59367d5;
        Map<String, String> transformed = new LinkedHashMap<>();
        if (source == null) return transformed;
        String prefName = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> ent : source.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int hk = key.hashCode();
            u ^= Integer.rotateLeft(u, this.seed & 0x1f);
            int mix = v + u + (t + u) * 571;
            t -= (hk | u) ^ u & 0x49 ^ (Integer.lowestOneBit(t) ^ u);
            int ii = 3;
            do {
                // The three rounds test the mix of t and u against 22, using ii = 3, 2, 1 as the
                // rotation distance when mix is folded into u.
                if (((t | u) ^ t & 0x9b) == 22) {
                    mix ^= t * mix;
                } else {
                    u ^= Integer.rotateRight(mix, ii & 0x1f);
                }
            } while (--ii > 0);
            v = mix + (((u | mix) ^ u & 0x90) + ((this.seed | u) ^ u & 0x275));
            String p = prefName + key + Integer.toHexString(Integer.rotateLeft(v, 30) - u ^ t);
            transformed.put(p, String.valueOf(ent.getValue()));
        }
        return transformed;
    }

    /**
     * Returns up to 64 longs like longSequence; sel comes from the bit-reversed index XOR a0, so
     * a0, state and bb evolve differently at each position.
     */
    public List<Long> longSequenceMixed(int count) {
        int a0 = seed ^ count;
        int aa = Integer.bitCount(a0);
        int state = 93547088;
        int bb = aa ^ 0x5936a50;
        List<Long> arr = new ArrayList<>();
        final int M = 64;
        int bound = Math.min(M, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            bb -= (seed ^ state) + (bb - state);
            int sel = (Integer.reverse(i) ^ a0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a0 = state * i + (state >> (bb & 0x1f));
                } else {
                    state -= seed ^ bb;
                }
            } else {
                state += (bb ^ bb) - ((a0 | i) ^ a0 & 0x219);
            }
            int v1 = state ^ (state ^ state) - (state + bb);
            int k = 1;
            while (k > 0) {
                // Picks seed + a0 or a0 * a0 depending on whether bb shifted right arithmetically
                // by v1 & 0x1f is at least a0; the enclosing loop runs exactly once.
                bb += bb >> (v1 & 0x1f) >= a0 ? seed + a0 : a0 * a0;
                k--;
            }
            state = v1 - ((v1 + i) * 983 + Integer.rotateLeft(v1, seed & 0x1f));
            // Low 32 bits are state, high 32 bits the rotated mix with a0 and bb.
            arr.add((long) (Integer.rotateLeft(state, 15) ^ a0 ^ bb) << 32 ^ state & 0xffffffffL);
        }
        return arr;
    }

    /**
     * Maps one int to one int; two rounds each either rebuild c from x and b or add to b, chosen
     * by a signed comparison with c.
     */
    public int mixIntFolded(int seedV) {
        int x = seed ^ seedV;
        int y = 0x5936b32 ^ Integer.reverseBytes(x);
        int a = seedV * y - (y + y) * 755;
        int b = a - (y ^ y + x - (a - x)) * a;
        int c = Integer.reverse(b) ^ x;
        int t = 2;
        do {
            if (((seed | c) ^ c & 0x1b6) < c) {
                c = (x >>> (b & 0x1f)) - c * b;
            } else {
                b += c * x ^ Integer.rotateLeft(x, c & 0x1f);
            }
        } while (--t > 0);
        // Parses as (rotateLeft(b, 3) - c) ^ x.
        return Integer.rotateLeft(b, 3) - c ^ x;
    }

    /**
     * Encodes the first 64 characters read back to front into chars in 0x20..0x5F; s and v carry
     * across characters.
     */
    public String encodeStringFolded(String data) {
        int reverseBytes = Integer.reverseBytes(seed);
        int v = 93546696;
        int s = reverseBytes ^ 0x59368c8;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);
            int t = (s | v) ^ s & 0x15b ^ v - ch;
            int d = 3;
            do {
                // s does not change inside this loop, so all three rounds take the same branch.
                if ((s + s) * 325 <= 28) {
                    v += s >>> (seed & 0x1f);
                } else {
                    t ^= v + t;
                }
            } while (--d > 0);
            s += (ch + t) * 475;
            v ^= (t ^ s) + (s - s);
            sb2.append((char) (((Integer.rotateLeft(v, 8) + s ^ t) & 0x3f) + 32));
        }
        return sb2.toString();
    }

    /**
     * Like mixLong, returns the gcd of two derived positive longs, found by Euclid's algorithm,
     * XORed with a mix of h, state and g.
     */
    public long mixPairLong(int a, int b) {
        int[] c = new int[3];
        int d = a ^ b ^ this.seed;
        int e = Integer.reverse(d) ^ 0x5936b27;
        int fixedSeed = this.seed;
        int state = 93547303 + (e << (fixedSeed & 0x1f));
        int f = d & 0x2e8 ^ (fixedSeed | d);
        int g = e + ((state | state) ^ state & 0x2a5);
        int h = f + (Integer.rotateRight(g, g & 0x1f) + Integer.rotateLeft(f, f & 0x1f));
        c[0] = (this.seed + g) * 255;
        c[1] = g ^ g;
        c[2] = (h + h) * 881;
        for (int k = 0; k < 3; k++) {
            state ^= g - c[k] - (state + state) * 91;
        }
        // Adding the low byte of h or state plus 1 keeps ga and gb at least 1, so the loop below
        // ends with a gcd of at least 1.
        long ga = Math.abs((long) a) + (h & 0xff) + 1L;
        long gb = Math.abs((long) b) + (state & 0xff) + 1L;
        // 유클리드 호제법
        while (true) {
            long pa = ga;
            ga = gb;
            if (ga == 0L) {
                // The int term parses as h ^ (rotateLeft(state, 9) + g) and is sign-extended
                // before the XOR with pa.
                return pa ^ (h ^ Integer.rotateLeft(state, 9) + g);
            }
            gb = pa % ga;
        }
    }

    /**
     * One output byte per input byte for the first 32, and null gives an empty array. The byte
     * enters only in the sel == 0 case through its bit count, so bytes with equal bit counts, such
     * as 0x03 and 0x30, drive the same step; a, c and d carry forward.
     */
    public byte[] mixBytesRotated(byte[] data, int mask) {
        int a = mask ^ this.seed; // 혼합 시드
        int b = Integer.reverseBytes(a);
        int c = 93547256;
        int d = b ^ 0x5936af8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = d + (d + c ^ Integer.rotateLeft(d, c & 0x1f));
            a ^= c * a - ((t | a) ^ t & 0x3d7);
            int fixedSeed = this.seed;
            d = t - (a + fixedSeed);
            // sel is the low two bits of (a | seed) ^ (a & 0x2f5): 3 folds (d + a) * 743 into a, 2
            // adds seed + d to a, 1 XORs c * d into c, and 0 uses the byte.
            int sel = ((a | fixedSeed) ^ a & 0x2f5) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            c = c * d ^ (Integer.bitCount(a) ^ d);
                        } else {
                            a ^= (d + a) * 743 - ((a | a) ^ a & 0x10b);
                        }
                    } else {
                        a += fixedSeed + d;
                    }
                } else {
                    c ^= c * d;
                }
            } else {
                int rotated = Integer.rotateRight(a, a & 0x1f);
                a += Integer.bitCount(x) ^ a ^ rotated;
            }
            // Parses as (rotateLeft(c, 7) - d) ^ a, and the byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 7) - d ^ a);
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles: a factor of 1..128 over |s| + 1, so each output keeps its
     * input's sign and stays within 128 times its magnitude; t and s carry across elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int t = this.seed;
        int s = 0x593679c ^ Integer.reverseBytes(t);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int base = (int) Double.doubleToLongBits(values[i]);
            int x = t - base ^ ((t | s) ^ t & 0xab);
            s ^= t ^ x;
            int y = t + (s + x ^ (t + base) * 341);
            int p;
            int q;
            // A signed comparison: the first branch runs when XOR with base makes y larger.
            if ((y ^ base) > y) {
                y -= base * y;
                p = x - y;
                q = s * y;
            } else {
                p = y * x;
                q = Integer.bitCount(y) ^ s;
            }
            int z = y + (p ^ q);
            int fixedSeed = this.seed;
            int mix = z ^ s * fixedSeed - ((x | s) ^ x & 0x250);
            t = mix + ((fixedSeed + s) * 61 ^ mix >>> (s & 0x1f));
            out[i] = values[i] * (((Integer.rotateLeft(x, 11) - s ^ t) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check equals key, or -1. sel = (a3 ^ d) & 3:
     * 0 subtracts a rotation of d, 1 adds a step to d, 2 subtracts d >>> (d & 31) from d, and 3
     * updates a2.
     */
    public int indexOfMatchFolded(int[] arr, int key) {
        int d = seed ^ key;
        int reverse = Integer.reverse(d);
        int a2 = 93546643;
        int a3 = reverse ^ 0x5936893;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int sel = (a3 ^ d) & 3;
            int delta;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        delta = d >>> (d & 0x1f);
                        d -= delta;
                    } else if (sel == 3) {
                        a2 ^= Integer.reverseBytes(d) ^ d ^ (a3 + a2) * 225;
                    } else {
                        step = a2 + a3 - (seed + a2);
                        d += step;
                    }
                } else {
                    step = (Integer.reverseBytes(d) ^ a2) + (a2 + a2) * 923;
                    d += step;
                }
            } else {
                delta = Integer.rotateLeft(d, a2 & 0x1f);
                d -= delta;
            }
            int low = d - (Integer.lowestOneBit(a3) ^ d);
            // Each element t enters only here, through t * a2, and reaches d and the check via a3.
            int mix = a3 - t * a2;
            a3 = mix - low ^ mix >>> (low & 0x1f);
            d = low ^ (Integer.rotateRight(low, seed & 0x1f) ^ low * a2);
            int chk = Integer.rotateLeft(a2, 27) - a3 ^ d;
            if (chk == key) idx = i;
        }
        return idx;
    }
}
