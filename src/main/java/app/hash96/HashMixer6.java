/*
 * Deterministically scrambles strings, byte, int, long and double arrays, int matrices and
 * string-keyed maps into derived ints, packed longs, arrays, grouped maps, printable strings or
 * split pieces. Each method seeds its local mixing variables from the shared state field, often
 * combined with a caller seed or key, plus a fixed constant. It then threads those variables
 * through a per-element loop, so later outputs depend on earlier inputs. No method here assigns
 * state or keeps anything between calls, so for a fixed state the same arguments give the same
 * result in any call order. Input is bounded to the first 64 characters, 32 array elements or 16
 * by 16 matrix cells, and null input yields an empty or starting-value result.
 */
package app.hash96;

import app.hash5.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer6 - a deterministic integer mixing utility. The transformations
 * here are intentionally custom and non-standard: they derive values from
 * small integer operations, rotations, masks and counters to produce
 * repeatable but scrambled results.
 */
public final class HashMixer6 {

    /**
     * Read by the methods as their shared mixing input. The constructor sets it and no method here
     * assigns it, so results for given arguments change only if a caller writes this public field.
     */
    public int state;
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long salt;

    /**
     * Fixed starting values mean two fresh instances give identical results for identical
     * arguments.
     */
    public HashMixer6() {
        this.state = 288909;
        this.salt = 927881745L;
    }

    /**
     * Builds a new map whose keys are prefix + original key text + a hex suffix from the running
     * mix, with values copied through String.valueOf, so a null value becomes the text "null".
     * Entries follow the source map's iteration order, which the LinkedHashMap keeps. If two
     * derived keys coincide, the later entry overwrites the earlier one. A null map returns an
     * empty map and a null prefix acts as empty.
     */
    public Map<String, String> mixMapKeys(Map<String,String> source, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 927882690;
        int b = bitCount ^ 0x374e5dc2;
        LinkedHashMap<String,String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below cannot
            // throw.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // mix, acc and b carry over between entries, so each suffix depends on every key
            // before it, and reordering the source changes the suffixes.
            int t = mix ^ (b >>> (state & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);
            acc += b - acc;
            for (int i = 0; i < 4; i++) {
                if (((b | i) ^ b & 0x3d8) >= i) {
                    b ^= ((b | t) ^ b & 0xfa) - (state ^ acc);
                } else {
                    b += ((acc | b) ^ acc & 0x24) + (b ^ acc);
                }
            }
            mix = t ^ ((h | b) ^ b & 0x1ac);
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // lowercase hex digits: -1 gives ffffffff and 26 gives 1a.
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 31) + b ^ mix);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, so strings that share those characters hash the
     * same. The seed is xored with state and byte-reversed to start a, while z and w evolve per
     * character, and the result folds all three. A null input is hashed as the empty string, which
     * skips the loop and returns a value built from the starting variables.
     */
    public int hashString(String input, int seed) {
        int a = seed ^ state;
        int swapped = Integer.reverseBytes(a);
        int z = 927882235;
        int w = swapped ^ 0x374e5bfb;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads backwards: for "abc" the loop sees 'c', then 'b', then 'a'.
            char ch = input.charAt(n - 1 - i);
            int step = w - (z << (a & 0x1f) ^ ((z | w) ^ z & 0x57));
            // Signed comparison, so wraparound in step can change which update runs.
            if ((Integer.lowestOneBit(z) ^ a) <= step) {
                int u = z - (Integer.reverse(a) ^ step ^ (z ^ ch));
                z = u ^ a * u;
            } else {
                a = (a & 0x1fa ^ (a | step)) + (a + ch);
            }
            a -= step + step - (Integer.reverse(ch) ^ step);
            int t = z ^ step - step + (z + step);
            w = Integer.rotateRight(step, t & 0x1f);
            // Multiplication wraps modulo 2^32, like all int arithmetic in this class.
            z = (t + state) * 385;
        }
        return Integer.rotateLeft(z, 26) + w ^ a;
    }

    /**
     * Produces min(64, max(0, seed)) longs, so a seed of 0 or below returns an empty list and a
     * seed of 100 returns 64. The seed also feeds the starting mix through state ^ seed, and the
     * counter k drives each round.
     */
    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        int reversed = Integer.reverse(a);
        int z = 927881973;
        int w = reversed ^ 0x374e5af5;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int k = 0; k < n; k++) {
            int r = 3;
            do {
                // The do-while runs three times (r = 3, 2, 1). The test holds unless the
                // subtraction wraps: when w is Integer.MIN_VALUE, w - 3 becomes a large positive
                // number and the else branch runs.
                if (w - r <= w) {
                    z -= state + z ^ (Integer.bitCount(k) ^ w);
                } else {
                    a += z - a;
                }
            } while (--r > 0);
            z += z * z ^ Integer.rotateLeft(a, state & 0x1f);
            a += Integer.bitCount(k) ^ z;
            int t = w + (z >> (k & 0x1f));
            // t2 is two bits, 0 to 3. Zero and one each take their own update, and 2 and 3 share
            // the innermost one.
            int t2 = 3 & (Integer.reverse(a) ^ t);
            if (t2 != 0) {
                if (t2 != 1) {
                    w = t ^ (Integer.reverseBytes(a) ^ a) + ((t | k) ^ t & 0x6f);
                } else {
                    w = t + (Integer.bitCount(t) ^ a);
                }
            } else {
                w = t - (t >>> (t & 0x1f));
            }
            // Packs two ints into one long. The shift puts the rotated mix in the high 32 bits and
            // leaves the low bits zero, and z & 0xffffffffL, zero-extended, fills the low 32 bits.
            // Shift binds tighter than &, and & tighter than ^, which gives this grouping.
            list.add(Long.valueOf((long) (Integer.rotateLeft(z, 10) ^ a ^ w) << 32 ^ z & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns sorted derived values, not the input values. Up to 32 inputs are each turned into a
     * mixed int, and the array is then selection-sorted ascending or descending. An input reaches
     * the result only through its low five bits, used as a shift count for a. A null array gives
     * an empty array, and the input array is not modified.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int magic = state;
        int bitCount = Integer.bitCount(magic);
        int a = 927882548;
        int q = bitCount ^ 0x374e5d34;
        int[] res = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int x = input[i];
            // Runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if (magic >> (magic & 0x1f) >= magic) {
                    a = (a ^ Integer.lowestOneBit(magic)) + state * q;
                } else {
                    q = (q ^ (k - 1)) - (q + a);
                }
            }
            int t = (magic ^ a - state - (magic - a)) + (Integer.lowestOneBit(q) ^ q);
            magic = t - (q - t);
            q ^= a - magic;
            a -= (state ^ q) - (a << (x & 0x1f));
            res[i] = Integer.rotateLeft(a, 26) + q ^ magic;
        }
        // Selection sort: for each position i it finds the smallest remaining value (the largest
        // when descending) and swaps it in. The strict comparison picks the earliest of equal
        // values.
        for (int i = 0; i < res.length; i++) {
            int minIndex = i;
            for (int j = i + 1; j < res.length; j++) {
                if (descending ? res[j] > res[minIndex] : res[j] < res[minIndex]) {
                    minIndex = j;
                }
            }
            // When minIndex equals i the swap leaves the array as it was.
            int t = res[i];
            res[i] = res[minIndex];
            res[minIndex] = t;
        }
        return res;
    }

    /**
     * Rewrites keys as namespace + key + hex suffix, with values copied through String.valueOf.
     * The suffix comes from some, magic and acc, which all carry from one entry to the next.
     * Colliding derived keys keep the last value.
     */
    public Map<String,String> foldMapKeys(Map<String,String> map, String namespace) {
        int some = state;
        int swapped = Integer.reverseBytes(some);
        int acc = 927881947;
        int magic = swapped ^ 0x374e5adb;
        LinkedHashMap<String,String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (namespace == null) namespace = "";
        for (Map.Entry<String,String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hv = k.hashCode();
            int t = acc + (magic >>> (magic & 0x1f) ^ (acc + hv) * 165);
            // With r starting at 2, the do-while applies both updates twice.
            int r = 2;
            do {
                some ^= (Integer.reverse(some) ^ t) - (magic - t);
                t ^= magic - state + (some ^ t);
            } while (--r > 0);
            // sel is masked to 0..3. Zero leaves some and t untouched, 1 and 2 each update some,
            // and 3 updates t.
            int sel = (Integer.reverse(hv) ^ some) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            some -= Integer.lowestOneBit(t) ^ t;
                        } else {
                            t -= Integer.reverseBytes(hv) ^ some;
                        }
                    } else {
                        some ^= some * t + state * some;
                    }
                } else {
                    some ^= (state + some) * 915 + magic * hv;
                }
            }
            magic = some + some;
            // Under wrapping arithmetic t - (t + some) equals -some, so some = 5 gives acc = -5.
            acc = t - (t + some);
            out.put(namespace + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ some ^ magic), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Combines x, y and state into one int. The first loop multiplies magic twice, using x as a
     * multiplier. The second loop xors the same cFactor-derived value three times, which has the
     * effect of one xor.
     */
    public int mixIntPair(int x, int y) {
        int magic = y ^ x ^ state;
        int cFactor = Integer.bitCount(magic) ^ 0x374e5a8d;
        for (int i = 0; i < 2; i++) {
            int t = magic + magic * x;
            magic = t + 927881869 * t;
        }
        Integer.reverseBytes(927881869);
        for (int i = 0; i < 3; i++) {
            magic ^= Integer.lowestOneBit(cFactor) ^ cFactor;
        }
        int rotated = Integer.rotateLeft(cFactor, 13);
        int d = cFactor - (magic - cFactor ^ (Integer.reverse(x) ^ cFactor));
        int e = d - state;
        // x & 0x1f keeps the rotate distance in 0..31, the same range Java rotations use.
        return Integer.rotateLeft(Integer.rotateLeft(d, x & 0x1f) ^ e
                ^ (rotated ^ ((rotated | rotated) ^ rotated & 0x290)), 14) ^ magic ^ d;
    }

    /**
     * Maps up to 32 input bytes to as many output bytes. s and q carry between positions, so each
     * output byte depends on all earlier input bytes. Each byte is sign-extended when used as an
     * int, so 0x80 enters as -128.
     */
    public byte[] transformBytes(byte[] in, int seed) {
        int s = seed ^ state;
        int q = 0x374e5cf3 ^ Integer.reverseBytes(s);
        int p = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[p];
        for (int i = 0; i < p; i++) {
            byte b = in[i];
            int v = Integer.rotateRight(s, q & 0x1f) + Integer.rotateLeft(s, state & 0x1f);
            if (((s | q) ^ s & 0xd) >= v) {
                int t = Integer.reverse(b) ^ v;
                v -= t + v * state;
                q = q & 0x171 ^ (q | q) ^ (v ^ state);
            } else {
                s ^= q << (state & 0x1f);
            }
            q = (q & 0xd4 ^ (q | b)) + (q + q) * 791;
            int w = v ^ (Integer.bitCount(b) ^ q);
            s -= (w >> (s & 0x1f)) + (b ^ q);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(w, 23) - q ^ s);
        }
        return out;
    }

    /**
     * Mixes a, b and state with two fixed rounds. The shift counts come from state, v and w, each
     * masked to 0..31.
     */
    public int hashIntPair(int a, int b) {
        int m = b ^ a ^ state;
        int h = Integer.reverseBytes(m) ^ 0x374e5a58;
        int v = m ^ Integer.reverse(a) ^ h << (state & 0x1f);
        int g = h ^ 927881816 * a;
        int acc = 927881816 - (Integer.rotateRight(g, 24) + (v << (state & 0x1f))) - (v - g);
        int w = v - (a ^ acc ^ g >> (v & 0x1f));
        for (int i = 0; i < 2; i++) {
            acc += (acc << (w & 0x1f)) - ((w | w) ^ w & 0x9d);
        }
        return Integer.rotateLeft(acc, 16) - g ^ w;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. Each input byte enters c directly and sets b's
     * rotate distance, and a, b and c carry forward, so changing one byte alters that output and
     * every later one.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int a = seed ^ state;
        int bitCount = Integer.bitCount(a);
        int c = 927882653;
        int b = bitCount ^ 0x374e5d9d;
        int arrLen = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[arrLen];
        for (int i = 0; i < arrLen; i++) {
            byte bb = input[i];
            int t = c + (state * c ^ (Integer.bitCount(c) ^ b));
            c = state * b - (t + bb);
            for (int k = 0; k < 2; k++) {
                c -= (c + a) * 781;
                a += (c | k) ^ c & 0x348;
            }
            // product captures a * c before the four rounds on b, which read c but do not change
            // a.
            int product = a * c;
            Integer.rotateLeft(b, b & 0x1f);
            for (int k = 0; k < 4; k++) {
                b ^= (c ^ b) - (Integer.lowestOneBit(c) ^ c);
            }
            a = product ^ Integer.rotateRight(b, bb & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(c, 2) - b ^ a);
        }
        return out;
    }

    /**
     * Like sortInts, derives one int per input (up to 32) and selection-sorts the derived values.
     * Here x reaches the mix only in the second and fourth switch cases, through a rotate distance
     * and byte reversal.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int seed = state;
        int reversed = Integer.reverse(seed);
        int q = 927882181;
        int magic = reversed ^ 0x374e5bc5;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int t = q - magic * state;
            // The shift binds before & 3, so mag is the two bits of t starting at position seed &
            // 31, a value 0..3.
            int mag = t >>> (seed & 0x1f) & 3;
            switch (mag) {
                case 0 -> seed -= t - seed ^ seed << (t & 0x1f);
                case 1 -> magic -= t - state;
                case 2 -> t ^= Integer.rotateRight(t, x & 0x1f) - (t ^ magic);
                default -> magic = magic + seed ^ (Integer.reverseBytes(x) ^ t);
            }
            // Four rounds, with next running 3, 2, 1, 0.
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                if (magic * t >= seed) magic += t * t;
                else t += (seed ^ next) - (magic + next) * 563;
            }
            int u = t * magic - (magic >> (state & 0x1f));
            magic += (magic + u) * 895 ^ u + seed;
            q = u + (u + u - (magic ^ u));
            out[i] = Integer.rotateLeft(q, 26) + magic ^ seed;
        }
        // Same selection sort as in sortInts; ties resolve to the earliest index.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while reading them back to front, so both the
     * pieces and their text come out reversed; "abcd" may give ["dc", "ba"]. A piece ends after a
     * character when bits 1 and 2 of hv are both clear. Every piece is non-empty, the pieces join
     * to the reversed prefix, and null or empty input gives an empty array.
     */
    public String[] splitString(String in) {
        int s = state;
        int t = Integer.reverseBytes(s) ^ 0x374e5a3a;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        int e = 927881786;
        List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int m = e ^ (Integer.lowestOneBit(e) ^ s ^ (state + t) * 509);
            e = m ^ Integer.lowestOneBit(m) ^ (m ^ m);
            int k = 2;
            // Two rounds (k = 2, 1); k also sets the rotate distance of s.
            while (k > 0) {
                t += ((s | e) ^ s & 0x3a6) + (s ^ ch);
                e += s * e + Integer.rotateLeft(s, k & 0x1f);
                k--;
            }
            t -= e - ch;
            cur.append(ch);
            int hv = Integer.rotateLeft(e, 2) ^ s ^ t;
            if ((hv & 0b110) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters that never reached a split point.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Straight-line mix in which a and b enter only through a ^ b ^ state, so combineInts(x, y)
     * equals combineInts(y, x).
     */
    public int combineInts(int a, int b) {
        int m = a ^ b ^ state;
        int t = Integer.reverse(m) ^ 0x374e5dc8;
        int scratch = m - (m >>> (m & 0x1f));
        int accumulator = t + ((t | scratch) ^ t & 0x1d);
        int rotated = 0x374e5dc8 ^ accumulator - 927882696;
        int shift = rotated & 0x1f;
        // shift holds rotated's low five bits and is reused in the final expression, so both the
        // rotation and the shift stay within 0..31.
        int out = (accumulator >> (scratch & 0x1f)) + (Integer.rotateRight(rotated, shift) - (rotated >>> (state & 0x1f)));
        return out + ((accumulator ^ out) + (out << shift)) ^ Integer.rotateLeft(rotated, 9) ^ accumulator;
    }

    /**
     * Emits one character per input character, up to 64. Each is masked to six bits and offset by
     * 32, so it lies in 32..95, space through underscore.
     */
    public String toPrintable(String s) {
        int acc = state;
        Integer.bitCount(acc);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 927882263;
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            acc = acc & 0xb4 ^ (state | acc);
            for (int j = 0; j < 4; j++) {
                // Four multiplications by state for each character; mix wraps modulo 2^32.
                mix *= state;
            }
            int expr = (Integer.highestOneBit(mix) ^ acc) + (mix - mix) + Integer.rotateRight(acc, state & 0x1f);
            mix ^= (expr ^ acc) + (state ^ mix);
            sb.append((char) (((acc ^ Integer.rotateLeft(mix, 30) - expr) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one mixing round per character for up to 64 characters. seed and state set the starting
     * acc, and the result combines acc, tmp and a rotated constant.
     */
    public int hashStringSeeded(String s, int seed) {
        int acc = seed ^ state;
        int tmp = Integer.reverseBytes(acc) ^ 0x374e5b8b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int v = acc + tmp * acc;
            int w = v + (927882123 - v);
            acc = w - (state + w) * 9;
            int k = 4;
            // The do-while rotates acc four times, each distance coming from the previous tmp
            // masked to 0..31.
            do {
                tmp = Integer.rotateRight(acc, tmp - ((tmp ^ tmp) - (tmp - 927882123)) & 0x1f);
            } while (--k > 0);
            tmp ^= 927882123 + tmp;
        }
        return Integer.rotateLeft(927882123, 30) ^ acc ^ tmp;
    }

    /**
     * Mixes one int with state. The test in the first loop depends only on state, so both
     * iterations take the same branch.
     */
    public int mixInt(int v) {
        int m = state ^ v;
        int z = Integer.bitCount(m) ^ 0x374e5ba4;
        for (int i = 2; i > 0; i--) {
            if (927882148 * state != 927882148) m ^= 0x374e5ba4;
            else z = m * state + (m - state);
        }
        int w = 927882148 + (state + m - Integer.rotateRight(m, m & 0x1f));
        for (int j = 0; j < 2; j++) {
            m += state * z;
        }
        int r = state * m + (w + v) * 531;
        return Integer.rotateLeft(r + (r << (z & 0x1f)), 21) - z ^ m;
    }

    /**
     * Transforms up to 32 ints into as many outputs, with a, b and c persisting between elements.
     * The input v enters only in cases 1 and 3, which are chosen by two bits of (a + b) * 577.
     */
    public int[] transformInts(int[] src) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int c = 927882291;
        int b = swapped ^ 0x374e5c33;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int z = a - (b >>> (a & 0x1f));
            c ^= (b | z) ^ b & 0x275;
            a = z - (Integer.rotateRight(z, z & 0x1f) ^ (z + z) * 731);
            // & 3 yields 0..3, matching the four numbered cases.
            int t = (a + b) * 577 & 3;
            switch (t) {
                case 0:
                    a ^= state ^ c;
                    break;
                case 1:
                    c ^= (a + a) * 887 - (v ^ b);
                    break;
                case 2:
                    c += (b + c) * 353;
                    break;
                case 3:
                    b = c + v ^ (v ^ a);
                    break;
                default:
                    c -= (c + b) * 291;
                    break;
            }
            Integer.rotateLeft(a, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateRight(b, state & 0x1f);
            }
            out[i] = Integer.rotateLeft(c, 28) - b ^ a;
        }
        return out;
    }

    /**
     * Hashes up to the first 16 rows, and up to 16 columns of each row, row by row; rows may
     * differ in length. The result holds a mix of accumulator, mix and seed in the high 32 bits
     * and accumulator in the low 32 bits.
     */
    public long hashMatrix(int[][] mat) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int accumulator = 927882100;
        int seed = reversed ^ 0x374e5b74;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Skipping keeps a null row from throwing; such a row adds nothing, exactly like an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int factor = mat[i][j];
                int doubled = seed + seed;
                int t = accumulator - (doubled ^ doubled * 603);
                for (int k = 0; k < 4; k++) {
                    t -= mix ^ mix ^ (state ^ mix);
                }
                int u = t ^ (t >>> (t & 0x1f)) + (factor + seed);
                for (int k = 3; k > 0; k--) {
                    // Three rounds, each either doubling and scaling seed or replacing u.
                    if ((Integer.bitCount(u) ^ mix) == mix) {
                        seed = (seed + seed) * 221;
                    } else {
                        u -= u + mix;
                    }
                }
                accumulator = u ^ (mix ^ u ^ ((seed | u) ^ seed & 0xeb));
            }
        }

        return (long) (Integer.rotateLeft(accumulator, 6) ^ mix ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters front to back, so the pieces keep reading order and join back
     * to that prefix. A piece closes after a character when bits 0 and 2 of check are both clear.
     * Pieces are never empty, and the remainder is added at the end.
     */
    public List<String> splitWordsList(String s) {
        int p = state;
        int h = 0x374e5d45 ^ Integer.reverse(p);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> words = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int top = Integer.highestOneBit(state) ^ p;
            int acc = top + (Integer.bitCount(ch) ^ top);
            int mask = p & 0x1f0 ^ (state | p);
            // h - acc wraps, so the second branch runs only when the difference is exactly 26.
            if (h - acc != 26) {
                h ^= h - ch ^ mask + mask;
                acc -= mask * h;
            } else {
                h ^= Integer.rotateRight(mask, h & 0x1f) ^ h + h;
            }
            p = mask - ((state | acc) ^ acc & 0x129);
            cur.append(ch);
            int check = (Integer.rotateLeft(acc - (acc + h), 26) + h ^ p) & 5;
            if (check == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Encodes up to 64 characters as one character each in 32..95. a is recomputed from b at the
     * start of each character, so b alone carries state from one character to the next.
     */
    public String encodeString(String in) {
        int b = Integer.reverseBytes(state) ^ 0x374e5a25;
        if (in == null) in = "";
        int L = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // The four terms are fixed first, then the loop below folds them into a in index
            // order.
            int[] terms = new int[4];
            char c = in.charAt(i);
            int a = (927881765 + b) * 515;
            terms[0] = a * c;
            terms[1] = (a + c) * 749;
            terms[2] = 351526302;
            terms[3] = (state | a) ^ a & 0x29a;
            for (int k = 0; k < 4; k++) {
                a ^= terms[k] * 927881765 + a * a;
            }
            int tmp = a - ((a + c) * 415 + (Integer.lowestOneBit(b) ^ a));
            // c & 0x1f lets the character pick the shift distance: 'A' (65) shifts by 1.
            int val = b + tmp ^ tmp << (c & 0x1f);
            b = val + c * val;
            out.append((char) (((Integer.rotateLeft(927881765, 27) ^ tmp ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the first 64 characters from last to first and adds a weight of 1 to 4 to one of three
     * buckets per character, so the bucket total lies between len and 4 * len. A null or empty
     * string gives [0, 0, 0].
     */
    public int[] countBuckets(String input) {
        int mm = state;
        int reversed = Integer.reverse(mm);
        int a = 927881766;
        int k = reversed ^ 0x374e5a26;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            mm ^= mm ^ ch;
            if (((mm | a) ^ mm & 0xa) != ch) {
                a -= state + k;
                mm += (a | ch) ^ a & 0x2b9;
            } else {
                k ^= Integer.lowestOneBit(state) ^ a;
            }
            a ^= (a + a) * 87;
            k ^= (ch ^ a) - (state + k);
            // Clearing the sign bit before % 3 keeps idx in 0..2; a negative value would otherwise
            // give a negative index and throw.
            int idx = ((Integer.rotateLeft(a, 15) ^ mm ^ k) & 0x7fffffff) % 3;
            // (k & 3) + 1 is 1..4; a k whose low bits are 10 adds 3.
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rewrites keys as tag + key + hex suffix, with values copied through String.valueOf. p and e
     * carry between entries, and m is rebuilt for each entry.
     */
    public Map<String, String> hashMapKeysSeeded(Map<String, String> src, String tag) {
        int e = state;
        int reversed = Integer.reverse(e);
        int p = 927882321;
        int m = reversed ^ 0x374e5c51;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            Integer.rotateLeft(e, k.hashCode() & 0x1f);
            int n = m & 0x1f;
            for (int i = 0; i < 4; i++) {
                p += m - p;
            }
            p -= p >>> n;
            // p - p is zero, so m restarts at 0 for each entry.
            m = p - p;
            // Runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                if ((p + p) * 213 == p) {
                    m = m ^ e ^ (p ^ m);
                } else {
                    m -= m * p;
                }
            }
            e -= p * e;
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(p, 30) ^ e ^ m), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into lists keyed 0..15. The bucket comes from the running mix rather
     * than the value, and each stored element is value ^ b, not the value itself. Keys appear in
     * the order their first element arrived, and each list follows input order.
     */
    public Map<Integer, List<Integer>> groupIntsBy16(int[] arr) {
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 927882741;
        int b = reversed ^ 0x374e5df5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = arr[i];
            int t = a ^ b + b + (a >> (a & 0x1f));
            b = c * t ^ c * state;
            if (t * t < b) {
                c = c * c - c * t;
            } else {
                b -= b >> (state & 0x1f) ^ (t + c) * 283;
            }
            a = (t ^ (Integer.reverse(t) ^ t)) + (c - state);
            // Clearing the sign bit keeps % 16 within 0..15.
            int bucket = ((Integer.rotateLeft(c, 19) - b ^ a) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            // Lists are created on first use, so only non-empty buckets appear as keys.
            if (list == null) {
                list = new java.util.ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ b);
        }
        return groups;
    }

    /**
     * Multiplies each of up to 32 values by part / denom, where part is an integer 1..128 and
     * denom is |mix| + 1, at least 1. Both are positive and finite, so signs are kept, zeros stay
     * zero, and NaN and infinities stay NaN and infinities.
     */
    public double[] scaleDoubles(double[] arr) {
        int seed = state;
        int reversed = Integer.reverse(seed);
        int acc = 927882206;
        int mix = reversed ^ 0x374e5bde;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps the low 32 bits of the bit pattern; 1.0 has bits
            // 0x3ff0000000000000, so h is 0.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int m = acc ^ (Integer.lowestOneBit(state) ^ mix);
            int w = seed ^ seed + seed;
            mix -= state ^ w;
            for (int k = 3; k > 0; k--) {
                int d = m - h;
                m = d + (state * d + mix * d);
            }
            if (w >> (m & 0x1f) <= m) {
                acc = m - (m ^ h) - (mix - state);
            } else {
                acc = m ^ (mix ^ h) - w * m;
            }
            seed = (w >>> (h & 0x1f)) - (w & 0xe9 ^ (h | w));
            double val = arr[i];
            double part = (((Integer.rotateLeft(acc, 23) ^ seed ^ mix) & 0x7f) + 1.0);
            // Converting to double before Math.abs keeps the result positive: a mix of
            // Integer.MIN_VALUE gives 2147483648.0.
            double denom = (Math.abs((double) mix) + 1.0);
            out[i] = val * part / denom;
        }
        return out;
    }

    /**
     * Builds one packed long per element (up to 32) and returns running totals, so out[i] is the
     * sum of the first i + 1 packed values. The long sum wraps on overflow rather than throwing.
     */
    public long[] cumulativeLongs(int[] src) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 927882037;
        int c = swapped ^ 0x374e5b35;
        int length = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[length];
        long total = 0;
        for (int i = 0; i < length; i++) {
            int val = src[i];
            for (int k = 0; k < 2; k++) {
                c = c * c ^ state * b;
            }
            int d = c - (b >> (b & 0x1f));
            int e = a ^ Integer.rotateRight(b, val & 0x1f) + b * d;
            c = d ^ Integer.rotateLeft(b, state & 0x1f);
            a = e ^ ((e | c) ^ e & 0x27a) + (b + val) * 811;
            // Two bits of a ^ c select among the four numbered cases.
            int n = (a ^ c) & 3;
            switch (n) {
                case 0 -> c += state ^ a;
                case 1 -> a += ((c | b) ^ c & 0x2a2) - c * c;
                case 2 -> a ^= (c | val) ^ c & 0x2bd;
                case 3 -> a -= (b + a) * 777;
                default -> b += a + a ^ c * c;
            }
            // b's rotation mixed with c and a fills the high half and b, zero-extended, the low
            // half, before the sum is added to total.
            total += (long) (Integer.rotateLeft(b, 24) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes p, q and state. p also sets the rotate distance k7 = p & 31, so p = 33 rotates k1
     * right by 1.
     */
    public int combineIntPair(int p, int q) {
        int hash = q ^ p ^ state;
        int bits = Integer.bitCount(hash);
        int k1 = 927882542;
        int h = (bits ^ 0x374e5d2e) - hash;
        int k7 = p & 0x1f;
        for (int i = 0; i < 2; i++) {
            k1 = (k1 + hash) * 551;
        }
        for (int i = 2; i > 0; i--) {
            int v = k1 ^ (k1 + p) * 949;
            k1 = v + ((h ^ v) + (v >> (h & 0x1f)));
        }
        int m = p * hash ^ h;
        return hash - (m - m) - Integer.rotateRight(k1, k7) ^ Integer.rotateLeft(k1, 18) + m;
    }

    /**
     * Derives one int per input, up to 32. After the first element mix is fixed at state ^ key,
     * and key never changes, so later selectors vary only with acc. The input value enters only
     * when sel is 3.
     */
    public int[] rotateInts(int[] input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 927882490;
        int key = bits ^ 0x374e5cfa;
        int length = input == null ? 0 : Math.min(input.length, 32); int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int sel = mix * acc & 3;
            int rotated;
            switch (sel) {
                case 0:
                    rotated = (acc + key) * 983 ^ acc;
                    break;
                case 1:
                    rotated = Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 2:
                    rotated = mix * key ^ acc;
                    break;
                default:
                    rotated = acc ^ value + mix + (mix ^ acc);
                    break;
            }
            mix = state ^ key;
            acc = (rotated << (rotated & 0x1f)) + key * mix;
            out[i] = Integer.rotateLeft(acc, 26) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. seedBits and state set a32, and a32, b32 and mA
     * evolve across positions. v is the sign-extended byte, so selectors and shift counts see
     * values from -128 to 127.
     */
    public byte[] mixBytesKeyed(byte[] in, int seedBits) {
        int a32 = seedBits ^ state;
        int reversed = Integer.reverse(a32);
        int b32 = 927882490;
        int mA = reversed ^ 0x374e5cfa;

        int count = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            int[] terms = new int[4];
            int v = in[i];
            terms[0] = mA + mA;
            terms[1] = a32 - mA;
            terms[2] = mA + v;
            terms[3] = (b32 + b32) * 511;
            for (int k = 0; k < 4; k++) {
                mA -= (terms[k] + a32) * 625;
            }
            // Precedence makes this (b32 + v) & 3, a value 0..3.
            int sel = b32 + v & 3;
            switch (sel) {
                case 0:
                    mA += (state + a32) * 375;
                    break;
                case 1:
                    b32 ^= (mA | v) ^ mA & 0x1f1 ^ (mA ^ v);
                    break;
                case 2:
                    mA += Integer.rotateRight(a32, b32 & 0x1f);
                    break;
                default:
                    b32 = a32 - b32;
                    break;
            }
            b32 ^= Integer.rotateLeft(b32, v & 0x1f) + (a32 ^ v);
            a32 = ((a32 ^ v * b32) + (Integer.rotateLeft(b32, b32 & 0x1f) - state * b32) | mA) ^ mA & 0x212;
            out[i] = (byte) (Integer.rotateLeft(b32, 28) + mA ^ a32);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, with a, acc and q carrying
     * between characters.
     */
    public String encodeChars(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int acc = 927882460;
        int q = bits ^ 0x374e5cdc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = q ^ ((acc | q) ^ q & 0x3e);
            for (int k = 0; k < 3; k++) {
            }
            int sum = a + t;
            a ^= (state + sum) * 395 - (sum - t);
            acc = (t | a) ^ t & 0x221;
            // The three rounds compute acc from the same t, ch and a, shifting a by 2, 1 and then
            // 0, so the last round's (t - ch) ^ a is the value kept.
            for (int k = 3; k > 0; k--) {
                acc = t - ch ^ a >> ((k - 1) & 0x1f);
            }
            q = t + ((a << (state & 0x1f)) - (a << (acc & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(acc, 12) ^ a ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 values by an integer factor 1..128 over |q| + 1, so signs, zeros,
     * NaN and infinities carry through, as they do in scaleDoubles.
     */
    public double[] normalizeDoubles(double[] src) {
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 927882627;
        int q = reversed ^ 0x374e5d83;
        int length = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int tmp = (int) Double.doubleToLongBits(src[i]);
            int h = 3;
            // Three rounds (h = 3, 2, 1) update c before x, y and z are formed.
            do {
                c = c - (((q | c) ^ q & 0x3b6) - ((a | a) ^ a & 0x1e0)) ^ a * a;
            } while (--h > 0);
            int x = Integer.reverseBytes(tmp) ^ q;
            int y = a + c;
            int z = q + (x ^ y);
            int w = a - ((a ^ a) <= 0 ? (Integer.reverse(z) ^ a) + y * 505 : z + a);
            q = c ^ w;
            a = w ^ (state * w ^ Integer.rotateRight(q, w & 0x1f));
            out[i] = src[i] * (((Integer.rotateLeft(c, 3) - q ^ a) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks while reading them back to front, so chunks and
     * their text come out reversed. A chunk closes when bits 1 and 2 of check are both clear, and
     * the remainder is kept.
     */
    public List<String> chunkString(String s) {
        int e = state;
        int swapped = Integer.reverseBytes(e);
        int m = 927882186;
        int p = swapped ^ 0x374e5bca;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            e -= e >>> (m & 0x1f);
            m -= p + ch;
            int z = p + ((m ^ p) - (e + e));
            int k = 3;
            while (k > 0) {
                // Three rounds; k takes the values 3, 2, 1 and is compared with the mixed z.
                if ((Integer.reverseBytes(state) ^ z) != k) {
                    m -= (m + e) * 967 ^ m >>> (e & 0x1f);
                } else {
                    e ^= z >> (e & 0x1f);
                }
                k--;
            }
            p = z ^ z * ch;
            cur.append(ch);
            int check = (Integer.rotateLeft(m, 3) ^ e ^ p) & 6;
            if (check == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * does. The comparison uses a value computed from src[i] and the accumulated mix, not src[i]
     * itself.
     */
    public int indexOfMatch(int[] src, int target) {
        int m = state ^ target;
        int swapped = Integer.reverseBytes(m);
        int idx = 927881756;
        int n = swapped ^ 0x374e5a1c;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = src[i];
            int t = idx - (((n | idx) ^ n & 0x30f) - (m + m) * 827);
            idx = t - (((n | t) ^ n & 0x298) - (t - state));
            n -= idx - state - (x + n);
            for (int j = 0; j < 2; j++) {
                int u = idx + (idx >>> (m & 0x1f));
                idx = u + (n - m + (Integer.bitCount(u) ^ m));
            }
            // Every match overwrites found and the loop runs on, so a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(idx, 11) + n ^ m) == target) found = i;
        }
        return found;
    }

    /**
     * Walks up to 32 elements and mixes each into hmix, recording the last index whose derived
     * value equals key and returning -1 if there is none.
     */
    public int findMatchIndex(int[] src, int key) {
        int hmix = state ^ key;
        int swapped = Integer.reverseBytes(hmix);
        int token = 927882333;
        int base = swapped ^ 0x374e5c5d;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int t = hmix - (src[i] + token - (Integer.reverseBytes(hmix) ^ base));
            hmix = t + (token + t);
            Integer.bitCount(token);
            Integer.lowestOneBit(hmix);
            Integer.rotateLeft(hmix, token & 0x1f);
            for (int k = 0; k < 4; k++) {
                token -= hmix >>> (base & 0x1f);
            }
            token = token - (base ^ hmix) + (base + hmix ^ base >>> (hmix & 0x1f));
            base -= ((hmix | base) ^ hmix & 0x22d) - (token + token) * 197;
            if ((Integer.rotateLeft(token, 18) - base ^ hmix) == key) found = i;
        }
        return found;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ state. t stays fixed
     * for the whole string while a and b absorb each character.
     */
    public int hashStringKeyed(String s, int key) {
        int t = key ^ state;
        int reversed = Integer.reverse(t);
        int b = 927882589;
        int a = reversed ^ 0x374e5d5d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                // next is 1 and then 0. With next = 0 the test is t < t, which is false, so the
                // second round always takes the else branch.
                if ((t ^ next) < t) {
                    b += a - ch ^ ((t | b) ^ t & 0x3a4);
                } else {
                    b -= b - state;
                }
            }
            b = (b ^ (state + b) * 159) + (t * t - ch * t);
            a -= b ^ a;
            for (int j = 0; j < 2; j++) {
                a -= Integer.rotateLeft(b, b & 0x1f) + (Integer.reverseBytes(b) ^ a);
            }
        }
        return Integer.rotateLeft(b, 27) + a ^ t;
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces, closing one when bit 2
     * of the check is clear; the pieces join back to that prefix.
     */
    public String[] splitStringChunks(String input) {
        int acc = state; int r = Integer.reverseBytes(acc) ^ 0x374e5db8; if (input == null) input = "";
        int e = 927882680;
        int n = Math.min(input.length(), 64); List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The comparison is signed, so it depends on r's sign and on whether e + r wraps: e =
            // 10 with r = -1 takes the else branch.
            if (e + r >= e) {
                acc += Integer.rotateLeft(e, state & 0x1f);
                e += ((r | e) ^ r & 0x62) - (e + e) * 9;
            } else {
                r += (r >> (state & 0x1f)) + (r - state);
            }
            int t = e - (((e | r) ^ e & 0x190) - (acc + e) * 465);
            e = t + (acc << (t & 0x1f));
            for (int k = 0; k < 2; k++) {
                r ^= acc - state;
                acc = acc + r + ((e | e) ^ e & 0x21);
            }
            r = (r ^ acc) + (e + ch) * 557;
            cur.append(ch);
            if (((Integer.rotateLeft(e, 30) ^ acc ^ r) & 4) == 0) {
                parts.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Rewrites keys like mixMapKeys does. Here the key's hashCode steers a branch and feeds r, so
     * the suffix depends on this key and, through a, base and r, on all earlier keys.
     */
    public Map<String, String> mixMapKeysWithHash(Map<String, String> map, String prefix) {
        int a = state;
        int bits = Integer.bitCount(a);
        int base = 927882321;
        int r = bits ^ 0x374e5c51;
        LinkedHashMap<String,String> out = new LinkedHashMap<>(); if (map == null) return out; if (prefix == null) prefix = "";
        for (Map.Entry<String,String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = Integer.rotateRight(a, base & 0x1f) + Integer.rotateRight(r, state & 0x1f);
            if (((base | t) ^ base & 0x1a1) <= h) {
                a += t ^ a;
                base += Integer.highestOneBit(base) ^ a;
            } else {
                a = a - t - (t >> (t & 0x1f));
            }
            int u = Integer.lowestOneBit(a) ^ base ^ t;
            r = u - u * h + Integer.rotateRight(base, h & 0x1f);
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(base, 20) ^ a ^ r);
            out.put(mk, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes. Each byte sets the rotate distance of s through cur & 0x1f, and
     * s, p and a carry to the next position.
     */
    public byte[] mixBytesSimple(byte[] in, int seed) {
        int s = seed ^ state; int reversed = Integer.reverse(s); int p = 927882721; int a = reversed ^ 0x374e5de1;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] r = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte cur = in[i];
            int v = ((s | a) ^ s & 0x374) + (a + state);
            for (int k = 0; k < 2; k++) {
                if (p << (state & 0x1f) != v) {
                    p = (v + s) * 629;
                } else {
                    s ^= Integer.reverse(p);
                }
            }
            p = s & 0x1ba ^ (s | v);
            a = Integer.rotateLeft(s, cur & 0x1f) + (state + v) + v;
            r[i] = (byte) (Integer.rotateLeft(p, 5) ^ s ^ a);
        }
        return r;
    }

    /**
     * Derives one int per input, up to 32. The value v enters b through b ^= v + a, which feeds
     * every later round.
     */
    public int[] mixInts(int[] src) {
        int a = state;
        int bits = Integer.bitCount(a);
        int acc = 927882521;
        int b = bits ^ 0x374e5d19;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            for (int k = 3; k > 0; k--) {
                acc += (b << (a & 0x1f)) + (b << (b & 0x1f));
                b -= (state | a) ^ a & 0x26d;
            }
            a = ((acc | acc) ^ acc & 0x159) - (Integer.highestOneBit(a) ^ b);
            Integer.rotateLeft(b, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                a += (a + acc) * 903;
            }
            acc ^= ((b | a) ^ b & 0x225) - (Integer.reverseBytes(acc) ^ b);
            b ^= v + a;
            out[i] = Integer.rotateLeft(acc, 12) + b ^ a;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last to first, into one packed long: the high half mixes
     * acc, a and b, and the low half is acc. A null or empty array returns the packing of the
     * starting values.
     */
    public long foldLongs(long[] values) {
        int a = state;
        int reversed = Integer.reverse(a);
        int acc = 927882073;
        int b = reversed ^ 0x374e5b59;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Xors the two 32-bit halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            acc -= (acc | acc) ^ acc & 0x3db;
            int m = a - ((acc | folded) ^ acc & 0x286);
            int c = b - (b - b);
            int d;
            if (m + acc > folded) {
                m >>= acc & 0x1f;
                d = acc - state ^ (Integer.bitCount(acc) ^ acc);
            } else {
                d = c - (state + c ^ acc - state);
            }
            int shifted = m >>> (m & 0x1f);
            a = (Integer.lowestOneBit(m) ^ acc) + shifted;
            b = d + (d + a) * 563;
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ a ^ b) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts tagged strings in first-seen order. Each of up to 32 entries is trimmed, a null entry
     * becoming empty, and gets a hex suffix 0..1f from the running mix. Two entries share a count
     * only when their tagged strings match.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int acc = 927882421;
        int b = swapped ^ 0x374e5cb5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null entry hashes as 0 here and adds an empty base string below.
            int hash = value == null ? 0 : value.hashCode();
            int t = acc + (state + a + (acc + acc));
            int u = t + Integer.rotateRight(t, b & 0x1f);
            b = (b ^ (Integer.highestOneBit(hash) ^ b)) - (a - u ^ ((state | u) ^ u & 0x8f));
            int k = 2;
            do {
                int d = a - state;
                acc = d + (d >> (k & 0x1f) ^ (d ^ k));
            } while (--k > 0);
            // The mask keeps five bits, so the suffix is one or two hex digits, 0 to 1f.
            String tagged = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + b ^ a) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Passes seedInt through the dalbeTia method of a new IntMixer, then mixes that result with
     * state in a short fixed sequence. The test (q ^ b) < q picks whether q and h or b get
     * updated.
     */
    public int mixWithHelper(int seedInt) {
        int mix = new IntMixer().dalbeTia(seedInt);
        int a = state ^ mix;
        int h = Integer.reverseBytes(a) ^ 0x374e5af0;
        int b = 0x374e5af0 ^ 927881968 - h;
        int q = a + (b + mix) * 27;
        if ((q ^ b) < q) {
            q ^= ((h | q) ^ h & 0x2c2) - (Integer.lowestOneBit(mix) ^ b);
            h = (h + q) * 501 ^ h - q;
        } else {
            b *= mix;
        }
        // Runs exactly once.
        for (int i = 1; i > 0; i--) {
            h -= Integer.rotateLeft(b, b & 0x1f) <= b ? Integer.highestOneBit(state) ^ q
                    : q >>> (h & 0x1f) ^ q << (state & 0x1f);
        }
        return h * h - (b >>> (h & 0x1f)) ^ q ^ Integer.rotateLeft(b, 29) - h;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row, reading each row's columns right to left;
     * null rows are skipped. The result packs a mix in the high 32 bits and v in the low 32 bits.
     */
    public long hashMatrixAlt(int[][] mat) {
        int sum = state; int reversed = Integer.reverse(sum); int v = 927882474; int h = reversed ^ 0x374e5cea;
        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last kept column down to index 0.
                int d = mat[i][cols - 1 - j];
                v -= v ^ d;
                int t = h ^ Integer.rotateRight(v, sum & 0x1f);
                int w = t ^ d ^ t;
                for (int k = 2; k > 0; k--) {
                    sum = (w ^ (k - 1)) + (w >> (sum & 0x1f) ^ sum);
                }
                int m = 3;
                do {
                    v += (v + m) * 549 != m ? v + d - (w ^ d) : Integer.rotateLeft(v, m & 0x1f);
                } while (--m > 0);
                h = w ^ (state ^ sum) - (d + w) * 369;
            }
        }
        return (long) (Integer.rotateLeft(v, 12) ^ sum ^ h) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, from the last kept element back to the first, into lists keyed 0..4.
     * Each stored element is x ^ b1, and keys appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsBy5(int[] src) {
        int base = state;
        int bits = Integer.bitCount(base);
        int b2 = 927882329;
        int b1 = bits ^ 0x374e5c59;
        int count = (src == null ? 0 : Math.min(src.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = src[count - 1 - i];
            Integer.lowestOneBit(x);
            for (int z = 0; z < 4; z++) {
                b1 ^= Integer.rotateRight(b1, base & 0x1f) - Integer.rotateRight(base, b1 & 0x1f);
            }
            int t = b1 ^ (b1 + base) * 147;
            b1 = t - ((b2 | x) ^ b2 & 0x34b ^ (t + state) * 881);
            base += b2 + b1;
            b2 += state;
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int key = ((Integer.rotateLeft(b2, 10) - b1 ^ base) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(key);
            if (lst == null) { lst = new java.util.ArrayList<>(); out.put(key, lst); }
            lst.add(x ^ b1);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64. a, seed and mix carry across
     * characters, and c enters both a and mix.
     */
    public String encodeCharsAlt(String s) {
        int a = state; int bits = Integer.bitCount(a); int seed = 927882140; int mix = bits ^ 0x374e5b9c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            a -= mix * c + (mix >> (a & 0x1f));
            Integer.reverse(c);
            // Every round assigns seed the same rotation of a, so four rounds give the value of
            // one.
            for (int k = 4; k > 0; k--) {
                seed = Integer.rotateLeft(a, a & 0x1f);
            }
            seed ^= seed - a ^ ((seed | mix) ^ seed & 0x1f8);
            mix += (seed << (state & 0x1f)) - (a - c);
            sb.append((char) (((Integer.rotateLeft(seed, 14) - mix ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input, up to 32. v multiplies into rotation and sets h1's rotate
     * distance, and h1, h2 and a carry to the next element.
     */
    public int[] mixIntsWithRotation(int[] src) {
        int a = state;
        int reversed = Integer.reverse(a);
        int h1 = 927881792;
        int h2 = reversed ^ 0x374e5a40;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int rotation = Integer.rotateLeft(a, h2 & 0x1f) ^ h1 * v;
            h1 = rotation - h1 - Integer.rotateLeft(h1, v & 0x1f);
            for (int k = 0; k < 2; k++) {
            }
            int t = rotation + rotation;
            int rounds = 3;
            h2 = rotation * rotation + t * 947;
            // Three rounds; h2 gains t * 63 whenever rotating it by rotation & 31 changes its
            // value.
            while (rounds > 0) {
                if (Integer.rotateRight(h2, rotation & 0x1f) != h2) {
                    h2 += t * 63;
                } else {
                    h1 = Integer.rotateRight(h2, h1 & 0x1f) + (rotation - state);
                }
                rounds--;
            }
            a = rotation + (v + h1 - Integer.rotateRight(h1, state & 0x1f));
            out[i] = Integer.rotateLeft(h1, 9) ^ a ^ h2;
        }
        return out;
    }

    /**
     * Splits the first 64 characters while reading them back to front, closing a piece when bit 2
     * of check is clear. a and state never change during the call, so the top branch takes the
     * same path for every character.
     */
    public String[] splitStringAlt(String s) {
        int q = state; int a = Integer.reverse(q) ^ 0x374e5a66; if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int e = 927881830;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t;
            if (a - state >= a) {
                int d = q - (e ^ ch);
                t = d ^ e - d - (d + d) * 753;
            } else {
                t = (a >>> (a & 0x1f)) - Integer.rotateLeft(e, state & 0x1f);
            }
            int u = t - (a - state);
            q = u + (u + ch) * 229 ^ (e ^ e);
            e = (e + e) * 485 - (e >> (a & 0x1f));
            cur.append(ch);
            int v = Integer.rotateLeft(e, 24);
            int check = (v ^ q ^ a) & 4;
            if (check == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read back to front, into a list, closing a piece whenever
     * bit 0 of h is clear. Pieces are non-empty and the remainder is kept.
     */
    public List<String> splitToListAlt(String s) {
        int a = state; int q = Integer.reverse(a) ^ 0x374e5d20; if (s == null) s = "";
        int n = Math.min(s.length(), 64); List<String> res = new java.util.ArrayList<>(); StringBuilder b = new StringBuilder();
        int e = 927882528;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = q - ((q | ch) ^ q & 0x1e9);
            e -= a * e;
            int u = t - (e + t);
            int w = u - ((u + u) * 963 + (e >> (ch & 0x1f)));
            // Two bits of w ^ a choose the case; case 1 changes only w, which then feeds q.
            int sel = (w ^ a) & 3;
            switch (sel) {
                case 0:
                    e += (state | w) ^ w & 0x265;
                    break;
                case 1:
                    w ^= Integer.reverseBytes(a);
                    break;
                case 2:
                    a += e << (e & 0x1f) ^ state + a;
                    break;
                default:
                    a -= e >> (state & 0x1f);
                    break;
            }
            q = w - (a + ch - (Integer.bitCount(w) ^ e));
            b = b.append(ch); int h = Integer.rotateLeft(e, 7) ^ a ^ q; if ((h & 1) == 0) { res.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64. m, k and a carry across
     * characters, and sel picks one of three updates.
     */
    public String encodePrintable(String s) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int k = 927882538;
        int m = swapped ^ 0x374e5d2a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(m);
            for (int t = 0; t < 4; t++) {
                m += (state + k) * 823 ^ k * k;
            }
            int seed = (k | a) ^ a & 0x2c6 ^ m + ch;
            k = seed ^ ((seed | m) ^ seed & 0x2be);
            m += k ^ k;
            // sel is 0..3; values 2 and 3 both take the update of a.
            int sel = ((a | k) ^ a & 0x23f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a -= (k + a) * 647 + (m << (k & 0x1f));
                } else {
                    int step = k - ch - (m + a) * 183;
                    m += step;
                }
            } else {
                int step = (state + m) * 159 + (Integer.reverseBytes(a) ^ k);
                m += step;
            }
            b.append((char) (((Integer.rotateLeft(k, 3) + m ^ a) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Splits the first 64 characters, read back to front, closing a piece when bit 1 of check is
     * clear. Pieces are non-empty and join to the reversed prefix.
     */
    public String[] splitStringOnFlag(String s) {
        int q = state;
        int p = Integer.bitCount(q) ^ 0x374e5d68;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int e = 927882600;
        List<String> out = new java.util.ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Two rounds, differing only by k in the final q - k term.
            for (int k = 0; k < 2; k++) {
                int t = e ^ q * e - (Integer.reverse(p) ^ e);
                e = t ^ Integer.reverseBytes(t) ^ q - k;
            }
            int doubled = e + e;
            int tmp = p + (doubled * 437 + (p - p));
            if ((Integer.lowestOneBit(state) ^ q) >= e) {
                p = (tmp + (tmp + q - Integer.rotateLeft(q, ch & 0x1f))) * e;
            } else {
                p = tmp - (doubled * 799 ^ Integer.rotateRight(q, tmp & 0x1f));
            }
            int f = e + (p >>> (state & 0x1f));
            q -= (f | p) ^ f & 0x2a8 ^ Integer.rotateRight(f, ch & 0x1f);
            e = f ^ ch;
            b.append(ch);
            int check = Integer.rotateLeft(e, 5) + p ^ q;
            if ((check & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }
}
