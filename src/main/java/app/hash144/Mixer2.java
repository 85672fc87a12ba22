/*
 * Turns arrays, strings, maps, byte buffers and single ints into deterministic scrambled results:
 * hashes, encoded strings, buckets, sorted sequences, split pieces or match indexes. Each routine
 * seeds a few local ints from the shared state field, folds each input element into those locals,
 * and derives that element's output from them. The locals carry over from one element to the next,
 * so the same element can produce a different output at a different position. No method assigns
 * state, but many reread it inside their loops, so results follow from its value during the call.
 * Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, counts are
 * clamped to 0..64, and null arrays, strings and maps are treated as empty.
 */
package app.hash144;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

// Deterministic integer mixing routines driven by a fixed state value.
public final class Mixer2 {
    /**
     * Each method reads this seed when it starts and many read it again inside loops, so assigning
     * a new value changes the output of every later call.
     */
    public int state = 831452;
    public final long salt;

    public Mixer2() {
        this.salt = 271184963L;
    }

    /**
     * Folds up to 16 by 16 cells into three running ints, then packs them into one long.
     */
    public long hashMatrix(int[][] m) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int a7 = 271185724;
        int x7 = bitCount ^ 0x1029f73c;
        // A null matrix gives zero rows. Null rows are skipped, and rows may differ in length
        // because each row's own length is capped separately.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads the row's first cols cells from right to left: with cols = 3, j = 0,
                    // 1, 2 reads columns 2, 1, 0.
                    int v = m[i][cols - 1 - j];
                    // Java precedence binds s & 0xbd before ^, so this is x7 ^ ((s | x7) ^ (s &
                    // 0xbd)). The same order applies throughout the class: arithmetic first, then
                    // shifts, then &, then ^, then |.
                    int t = x7 ^ ((s | x7) ^ s & 0xbd);
                    s -= (Integer.lowestOneBit(state) ^ s) + (t + v);
                    a7 -= (Integer.reverseBytes(t) ^ a7) + s * t;
                    int k = 2;
                    // Runs twice, with k = 2 and then k = 1. k is compared against t - s to choose
                    // the branch.
                    do {
                        if (t - s != k) {
                            t ^= s * t + (Integer.lowestOneBit(t) ^ s);
                        } else {
                            t = a7 * a7;
                        }
                    } while (--k > 0);
                    x7 = t - (v + a7) + a7 ^ s * s;
                }
            }
        }
        // Packs two words. The int is sign-extended to long and shifted into the high half, and a7
        // & 0xffffffffL fills the low half without sign extension, so a7 = -1 contributes exactly
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(a7, 8) ^ s ^ x7) << 32 ^ a7 & 0xffffffffL;
    }

    public String encodeText(String input) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int z = 271185490;
        int w = reverseBytes ^ 0x1029f652;
        // A null input encodes as the empty string. Only the first 64 characters are read, and
        // each produces exactly one output character.
        String t = (input == null) ? "" : input;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int nw = w ^ (w - c ^ (Integer.bitCount(z) ^ z));
            int nz = z + (Integer.highestOneBit(z) ^ z ^ nw * s);
            w = nw << (nw & 0x1f) ^ (c ^ s);
            z = nz ^ ((s + w) * 619 ^ Integer.rotateRight(nz, s & 0x1f));
            int current = state;
            // Uses the state read just above, so both branches see the same value within one
            // character.
            if (((z | current) ^ z & 0xb0) != z) {
                z = (z ^ z) - (z ^ Integer.highestOneBit(s));
                w = state + s + w * w;
            } else {
                s -= current * z + (s ^ w);
            }
            // do-while with k starting at 4 runs four times, for k = 4, 3, 2, 1.
            int k = 4;
            do {
                if (z * s < k) {
                    s -= (state | z) ^ z & 0x10d;
                } else {
                    z = z - s + (z ^ k);
                }
            } while (--k > 0);
            // Masking to 6 bits gives 0..63, and adding 32 maps that onto printable ASCII 32..95.
            // A masked 0 becomes a space, 33 becomes 'A' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(z, 16) + w ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int y = 271185590;
        int acc = bitCount ^ 0x1029f6b6;
        // Only the first 32 values are used.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        // TreeMap returns bucket keys in ascending order. A bucket that receives no value is
        // absent, not present with an empty list.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Visits those values last to first: with 3 values, i = 0, 1, 2 reads xs[2], xs[1],
            // xs[0].
            int v = xs[n - 1 - i];
            acc -= state * y + Integer.rotateRight(s, acc & 0x1f);
            // Two passes. The comparison against y decides whether acc or y changes, so the second
            // pass can take a different branch than the first.
            for (int k = 0; k < 2; k++) {
                if (((acc | s) ^ acc & 0x129) == y) {
                    acc ^= (s | v) ^ s & 0x313;
                } else {
                    y += (y | s) ^ y & 0x162;
                }
            }
            y += (y ^ y) + Integer.rotateLeft(s, v & 0x1f);
            s ^= s >> (state & 0x1f);
            // Clearing the sign bit before % 13 keeps the index in 0..12. A mixed value of -1
            // becomes 2147483647, and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(y, 3) - acc ^ s) & 0x7fffffff) % 13;
            // Creates each bucket's list on first use. Later values for the same bucket are
            // appended in visiting order.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Stores the value XORed with the running acc, so bucket contents are not the caller's
            // original numbers.
            lst.add(v ^ acc);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a scrambled int, then sorts those ints. The result is
     * not a rearrangement of the input values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = state;
        int b = Integer.reverse(s) ^ 0x1029f56f;
        int c = 271185263;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= Integer.rotateRight(b, c & 0x1f) - c * b;
            for (int k = 0; k < 2; k++) {
                // Both passes compute the same expression from s, v and b, so c ends with that
                // single value.
                c = s * v ^ s - b;
            }
            int t = s ^ ((c | v) ^ c & 0x303 ^ b - c);
            s = t ^ Integer.rotateLeft(t, v & 0x1f) - (Integer.highestOneBit(v) ^ b);
            // The sum wraps in int arithmetic. The test is true when v is negative and the sum
            // does not wrap, and also when a positive v overflows it, as with b =
            // Integer.MAX_VALUE and v = 1.
            if (b + v < b) {
                b = b >> (state & 0x1f) ^ s >>> (s & 0x1f);
                s = s & 0x1ca ^ (v | s);
            } else {
                c -= Integer.rotateRight(c, b & 0x1f);
            }
            int prod = c * s;
            c = (c ^ Integer.bitCount(s)) + prod;
            // Stores the mixed word for position i. The sort below may move it.
            out[i] = Integer.rotateLeft(c, 6) + b ^ s;
        }
        // Selection sort over at most 32 items. Each pass finds the smallest remaining value, or
        // the largest when descending, and swaps it into place. Strict comparison keeps the
        // earliest of equal values. Ascending [5, 2, 9]: pass 0 picks 2 and gives [2, 5, 9], and
        // the later passes swap an element with itself.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int x = state;
        int y = Integer.reverse(x) ^ 0x1029f54a;
        int z = 271185226;
        // Output keeps the input map's iteration order. A null map returns this empty map.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        // x, y and z carry from entry to entry, so each suffix depends on every earlier key. The
        // same contents iterated in another order, for example from a HashMap, give different
        // suffixes.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null". The value on the put below is
            // converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = y + (x ^ z);
            // The low 5 bits of the key's hash give a shift of 0..31. It is used both as a
            // rotation distance and as a signed shift.
            int shift = h & 0x1f;
            x -= Integer.rotateLeft(t, shift);
            int u = z ^ (z + x) * 901;
            y = t + ((x >> shift) + (Integer.lowestOneBit(u) ^ x));
            // r = 3 with a pre-decrement test runs the body three times.
            int r = 3;
            do {
                int w = y + ((u + y) * 551 ^ (state ^ u));
                y = w & 0x296 ^ (w | x) ^ (x + r) * 63;
            } while (--r > 0);
            z = u - (u - h - (u - u));
            // The new key is prefix, then the original key, then the mix in lowercase hex without
            // leading zeros (1 to 8 characters). If two entries build the same key, the later
            // value replaces the earlier one and the key keeps its first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 30) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mixInts(int[] values) {
        int s = state;
        int y = 271185234;
        int x = Integer.bitCount(s) ^ 0x1029f552;
        // One output int per input position, for at most the first 32 values.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                x = (x >>> (y & 0x1f)) - (Integer.reverse(y) ^ s);
            }
            int current = state;
            x += y + current;
            int t = s + (current + s);
            // & 3 selects one of four branches, 0..3. When t is 0, lowestOneBit returns 0 and y
            // alone decides the branch.
            int sel = (Integer.lowestOneBit(t) ^ y) & 3;
            if (sel == 0) {
                t ^= (x | t) ^ x & 0x205;
            } else if (sel == 1) {
                t -= (Integer.lowestOneBit(y) ^ t) - (state + t) * 897;
            } else if (sel == 2) {
                y += (t >> (x & 0x1f)) + Integer.rotateRight(y, v & 0x1f);
            } else {
                x = y - v + (state ^ y);
            }
            int u = t ^ (Integer.highestOneBit(state) ^ y) + (state + x) * 861;
            s = u ^ u + x;
            // + binds before ^ does not apply here: rotateLeft(y, 14), s and x are XORed together.
            out[i] = Integer.rotateLeft(y, 14) ^ s ^ x;
        }
        return out;
    }

    public long gcdMix(int p, int q) {
        // The seed is the same for (p, q) and (q, p). p also drives the shift below, w and lhs, so
        // swapping the arguments can still change the result.
        int seed = p ^ q ^ state;
        int t = seed + ((Integer.reverse(seed) ^ 0x1029f720) * 271185696 + (271185696 + seed));
        int u = (t + 271185696) * 575;
        if ((Integer.highestOneBit(u) ^ t) >= 271185696) {
            // Arithmetic binds before >>, so this is (u - t) shifted right by p's low 5 bits.
            u = (u - t >> (p & 0x1f)) + (t - t);
        } else {
            t -= Integer.lowestOneBit(271185696) ^ u;
        }
        int w = t ^ p;
        // Widening to long before Math.abs lets p = Integer.MIN_VALUE become 2147483648. Adding
        // t's low byte (0..255) plus 1 makes lhs at least 1.
        long lhs = Math.abs((long) p) + (t & 0xff) + 1L;
        long rhs = Math.abs((long) q) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // rhs starts at 1 or more, so the first % never divides by zero. When the remainder
            // reaches 0, prev holds the gcd of the adjusted values. With lhs 12 and rhs 8 the
            // pairs go (8, 4) then (4, 0), and 4 is returned mixed.
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips all 32 high bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(w, 28) + u);
            }
            rhs = prev % lhs;
        }
    }

    public long[] runningSums(int[] values) {
        int s = state;
        int y = 271185209;
        int x = Integer.reverse(s) ^ 0x1029f539;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // A single long accumulator for the whole call. out[i] holds the total after i + 1 steps,
        // and long overflow wraps without error.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int t = y ^ s - s - Integer.rotateRight(s, shift);
            // Compares s shifted right by v's low 5 bits with v itself to choose how x and t
            // change.
            if (s >>> shift != v) {
                x += x + s;
                t = Integer.rotateRight(t, t & 0x1f) ^ s + v;
            } else {
                x += x * x + Integer.rotateRight(t, state & 0x1f);
            }
            s ^= ((s | v) ^ s & 0x148) - (Integer.reverseBytes(x) ^ s);
            y = t - ((v | t) ^ t & 0x12);
            // Subtracts a packed word whose high 32 bits come from the mixed int and whose low 32
            // bits are y read as unsigned.
            total -= (long) (Integer.rotateLeft(y, 9) - x ^ s) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public Map<String, Integer> countTagged(String[] items) {
        int s = state;
        int y = 271185034;
        int x = Integer.bitCount(s) ^ 0x1029f48a;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in order of first appearance.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes as 0 and contributes an empty base string to its key.
            int h = (item == null) ? 0 : item.hashCode();
            int t = y ^ x - x;
            int u;
            if (((t | x) ^ t & 0xcb) == s) {
                s ^= s * t;
                u = s + t;
            } else {
                u = x ^ t - h;
            }
            int w = u ^ (Integer.reverseBytes(state) ^ t);
            // Four passes. Each recomputes t from s and the previous t.
            for (int k = 0; k < 4; k++) {
                t = s + s - t * s;
            }
            x = w ^ w * h + (h ^ w);
            y = t - (t ^ t);
            s ^= y >> (state & 0x1f);
            // The key is the trimmed item plus a hex tag from 0 to 1f: " ab " with tag 26 becomes
            // "ab1a". The same item can be counted under several keys when its tag differs by
            // position.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) ^ s ^ x) & 0x1f);
            Integer prev = counts.get(key);
            // Counts start at 1 and increase by one for each repeat of a key.
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    public int mixWithHelper(int v) {
        // Builds a new IntMixer on every call and combines its mix of v with state to seed x.
        int g = new IntMixer().mix(v);
        int x = state ^ g;
        int y = 271185309;
        int z = Integer.reverse(x) ^ 0x1029f59d;
        // Compares a rotation of x with z as signed ints to decide whether z is remixed or y is
        // replaced with a fixed value.
        if (Integer.rotateRight(x, z & 0x1f) < z) {
            int t = z - ((x | z) ^ x & 0x30c ^ Integer.rotateRight(z, g & 0x1f));
            z = t - (((x | t) ^ x & 0x2fc) + (t << (x & 0x1f)));
        } else {
            y = -892749558;
        }
        int u = y + (Integer.rotateLeft(y, x & 0x1f) - (z ^ x));
        int w = x ^ x - z;
        // sel is 0..3. sel 1 leaves u and w as computed above.
        int sel = (u + u) * 957 & 3;
        if (sel == 0) {
            w ^= u - state;
        } else if (sel == 2) {
            w = z & 0xd7 ^ (g | z);
        } else if (sel == 3) {
            u -= z + u ^ w - z;
        }
        // Rotation distance comes from state's low 5 bits, so state values that differ only in
        // higher bits rotate w by the same amount.
        int rot = Integer.rotateLeft(w, state & 0x1f);
        return rot ^ (w - ((Integer.reverseBytes(w) ^ w) + (rot - rot)) ^ Integer.rotateLeft(u, 25));
    }

    public List<Long> longSequence(int count) {
        // The raw count feeds the mix even when it lies outside 0..64.
        int x = state ^ count;
        Integer.reverse(x);
        List<Long> list = new ArrayList<Long>();
        // count is clamped to 0..64: a negative count returns an empty list, and 100 returns 64
        // entries.
        int n = Math.min(64, Math.max(0, count));
        int y = 271185226;
        for (int i = 0; i < n; i++) {
            int t = y + (x ^ i ^ (y + y) * 637);
            int shift = x & 0x1f;
            y = t - (Integer.rotateLeft(t, shift) + (t >> shift));
            int r = 3;
            int u;
            do {
                u = x << (i & 0x1f) ^ (y + y) * 965;
                // The do-while runs three times, with r = 3, 2, 1 as the signed shift distance for
                // x.
                y -= (x >> (r & 0x1f)) + u * y;
            } while (--r > 0);
            // Each entry packs a mixed high word with y's unsigned low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) - u ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes the first 32 values into scrambled ints, then sorts those ints, not the inputs.
     */
    public int[] sortShuffled(int[] values, boolean descending) {
        int s = state;
        int y = 271185513;
        int x = Integer.reverse(s) ^ 0x1029f669;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (Integer.bitCount(state) ^ x) - (Integer.highestOneBit(y) ^ x);
            for (int k = 0; k < 2; k++) {
                // x << (x & 0x1f) shifts x by its own low 5 bits, and the result is compared with
                // y.
                if (x << (x & 0x1f) == y) {
                    y ^= (s | v) ^ s & 0x2f3;
                } else {
                    y -= s * x ^ y - y;
                }
            }
            y += Integer.rotateRight(s, v & 0x1f);
            s -= y + s + Integer.rotateLeft(y, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes comparing the product x * y with y as signed ints, wrapping on
                // overflow.
                if (x * y <= y) {
                    y -= state + x;
                } else {
                    y += (Integer.reverseBytes(state) ^ s) + (y ^ y);
                }
            }
            out[i] = Integer.rotateLeft(y, 11) + x ^ s;
        }
        // Same selection sort as sortInts, applied to the mixed values.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    public int[] sortRotated(int[] values, boolean descending) {
        int s = state;
        int x = Integer.bitCount(s) ^ 0x1029f64d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sel = s - s & 3;
            if (sel == 1) {
                x -= (x + x) * 973 + (0x1029f64d ^ v);
            } else if (sel == 2) {
                x = s * state ^ x;
            } else if (sel == 3) {
                int current = state;
                x = s * current + (x ^ current);
            }
            Integer.rotateLeft(x, x & 0x1f);
            // s carries this position's x plus its value into the next iteration.
            s = x + v;
            out[i] = Integer.rotateLeft(271185485, 9) + x ^ s;
        }
        // Selection sort of the mixed values, ascending or descending.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ state;
        int y = 271185567;
        int z = Integer.reverseBytes(x) ^ 0x1029f69f;
        // One output byte per input byte, for at most the first 32 bytes.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so inputs 0x80..0xff enter the arithmetic as -128..-1.
            byte bt = data[i];
            x = (x + y) * 429;
            // Runs for k = 1 and then k = 0. highestOneBit(k) is 1 then 0, and its XOR with z
            // picks the subtraction term.
            for (int k = 1; k >= 0; k--) {
                z -= (Integer.highestOneBit(k) ^ z) < 3 ? (x + y) * 753 - (y + bt) : z - state;
            }
            int t = z - x;
            y = t ^ z * t;
            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ z);
        }
        return out;
    }

    public int foldInt(int v) {
        int x = state ^ v;
        int y = 271185342;
        int z = Integer.bitCount(x) ^ 0x1029f5be;
        // The body runs exactly once.
        for (int k = 0; k < 1; k++) {
            int t = y - (x * z ^ y * y);
            y = t + (t + z);
        }
        int w;
        // Compares as signed ints, so a negative x usually sends control to the first branch when
        // the left side is non-negative.
        if ((Integer.bitCount(z) ^ y) > x) {
            int shift = y & 0x1f;
            w = z ^ x + x - (x >> shift);
            x ^= y >> shift ^ Integer.rotateRight(w, v & 0x1f);
        } else {
            w = z ^ (Integer.highestOneBit(v) ^ z);
        }
        int t = w ^ Integer.rotateRight(y, x & 0x1f);
        int s = state;
        int u = t ^ y + s;
        int r = v * u - (Integer.highestOneBit(s) ^ u) ^ u;
        // + binds before ^, so this is x ^ (rotateLeft(y, 20) + r).
        return x ^ Integer.rotateLeft(y, 20) + r;
    }

    public String encodeReversed(String input) {
        int s = state;
        int y = 271185608;
        int x = Integer.reverse(s) ^ 0x1029f6c8;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the first n, so "abc" is processed as c, b, a.
            // The output is written in that processing order.
            char c = text.charAt(n - 1 - i);
            int p = x + (x - state ^ (y + y) * 741);
            int q = p ^ (Integer.bitCount(s) ^ p);
            int w = q ^ (s ^ c) + Integer.rotateLeft(q, s & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three passes. The test depends only on s, which the first branch can replace.
                if ((s + s) * 659 <= 3) {
                    s = w + c ^ (w ^ w);
                } else {
                    w += Integer.lowestOneBit(w) ^ s;
                }
            }
            int r = 4;
            int shift;
            // Four passes. Each updates w, recomputes shift from it and folds w into y.
            do {
                w += (state + s) * 811 ^ ((w | c) ^ w & 0x2b6);
                shift = w & 0x1f;
                y += w ^ y ^ Integer.rotateRight(w, shift);
            } while (--r > 0);
            // shift still holds the value from the last do-while pass.
            x = w << shift;
            s ^= (Integer.bitCount(x) ^ y) + (y ^ s);
            sb.append((char) (((Integer.rotateLeft(y, 10) ^ s ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ state;
        int y = 271185640;
        int z = Integer.reverseBytes(x) ^ 0x1029f6e8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bt = data[i];
            // highestOneBit returns Integer.MIN_VALUE for a negative byte and 0 for a zero byte,
            // so the sign of bt affects y strongly here.
            y -= Integer.highestOneBit(bt) ^ y;
            int t = x - ((y ^ y) - Integer.rotateLeft(y, state & 0x1f));
            // Four passes, each rotating t by state's low 5 bits.
            for (int k = 0; k < 4; k++) {
                y = y + ((y ^ z) - Integer.rotateLeft(t, state & 0x1f)) + (((z | z) ^ z & 0x39c) + (state + t));
            }
            int u = z - (t + y) * 829;
            x = t ^ ((u | y) ^ u & 0x1da ^ y >> (t & 0x1f));
            z = u ^ ((bt | y) ^ y & 0x392) - ((x | x) ^ x & 0x2e5);
            // Two passes with rotation distances 0 and 1. The signed comparison with z decides
            // whether y or x changes.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(x, k & 0x1f) >= z) {
                    y = z - x - (z + x);
                } else {
                    x ^= z - z - Integer.rotateRight(z, x & 0x1f);
                }
            }
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 10) - z ^ x);
        }
        return out;
    }

    public int twistInt(int v) {
        int x = state ^ v;
        int y = 271185524;
        int z = Integer.reverseBytes(x) ^ 0x1029f674;
        int w = z + ((z + 271185524) * 585 + Integer.rotateRight(271185524, v & 0x1f));
        // Three passes, each rereading state.
        for (int k = 0; k < 3; k++) {
            int s = state;
            if (x >> (s & 0x1f) == w) {
                x -= x - s;
            } else {
                y ^= Integer.bitCount(s) ^ x;
            }
        }
        for (int k = 0; k < 2; k++) {
            // Doubles x and adds v, wrapping on overflow. Two passes make x roughly 4x + 3v in
            // modular arithmetic.
            x += x + v;
            w = w - k - (y - state);
        }
        return Integer.rotateLeft(y + (y + w), 11) - (w - (x + x) * 485) ^ x;
    }

    public long gcdTwist(int p, int q) {
        int seed = p ^ q ^ state;
        int t = 0x1029f6aa ^ Integer.reverseBytes(seed);
        int s = state;
        int u = (t ^ s) - (s + t);
        // seed is remixed four times, and int multiplication wraps modulo 2^32.
        for (int k = 0; k < 4; k++) {
            seed = (seed + t) * 537;
        }
        int w = u - (Integer.rotateLeft(u, seed & 0x1f) + (u - p));
        int r = seed - w * seed;
        int m = r ^ (r ^ t);
        int e = (w + 1) * 37 ^ Integer.rotateLeft(w, m & 0x1f) ^ w;
        // (m & 0xff) + 1 lies in 1..256, so both operands are at least 1 and the Euclid loop below
        // stops.
        long lhs = Math.abs((long) p) + (m & 0xff) + 1L;
        long rhs = Math.abs((long) q) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // The int mix is sign-extended before XOR with the long gcd.
                return prev ^ (m ^ Integer.rotateLeft(e, 25) ^ t);
            }
            rhs = prev % lhs;
        }
    }

    public byte[] churnBytes(byte[] data, int key) {
        int x = key ^ state;
        int y = 271185673;
        int z = Integer.reverse(x) ^ 0x1029f709;
        // At most 32 bytes are read.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bt = data[i];
            int t = y ^ (z + z ^ (x + y) * 767);
            for (int k = 0; k < 2; k++) {
                // Two passes folding the signed byte bt into z, then adding 2x to t.
                z = (z & 0x275 ^ (z | t)) + ((t | bt) ^ t & 0x27d);
                t += x + x;
            }
            int u = z - (z - state);
            y = t - (u + x - bt * u);
            int w = u * y;
            z = w - (y << (w & 0x1f));
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ z);
        }
        return out;
    }

    public String encodeChurned(String input) {
        int s = state;
        int y = 271185650;
        int x = Integer.reverseBytes(s) ^ 0x1029f6f2;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = text.charAt(n - 1 - i);
            // Three passes. Once the first branch runs, later passes take it too unless y changes,
            // and y only changes in the second branch.
            for (int k = 0; k < 3; k++) {
                if (y >> (state & 0x1f) > 23) {
                    x -= Integer.reverseBytes(x) ^ s;
                } else {
                    y = (s | x) ^ s & 0x196;
                }
            }
            for (int k = 0; k < 2; k++) {
                s ^= y + s - (Integer.reverse(x) ^ x);
                y ^= (s | x) ^ s & 0x1bd;
            }
            // Ties x to the input character. A character with code 0 resets x to 0.
            x *= c;
            y ^= s << (y & 0x1f) ^ Integer.rotateRight(y, s & 0x1f);
            s = s ^ x + s ^ Integer.rotateRight(x, x & 0x1f);
            // Maps the masked 6 bits onto ASCII 32..95, as in the other encoders.
            sb.append((char) (((Integer.rotateLeft(y, 2) + x ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long gcdFold(int p, int q) {
        int seed = p ^ q ^ state;
        // Counts set bits of the seed, 0..32.
        int bits = Integer.bitCount(seed);
        int y = 271185752;
        int z = bits ^ 0x1029f758;
        int t = seed ^ 271185752 - state;
        int shift = z & 0x1f;
        int u = t ^ t - p ^ Integer.rotateLeft(271185752, shift) + bits;
        int w = u * u + (u + 271185752);
        // Fails only for a seed of 0 or a seed with a single set bit, such as 8.
        if (bits >= 2) {
            int r = 271185752 + (Integer.rotateLeft(271185752, state & 0x1f) ^ ((z | w) ^ z & 0x195));
            y = r + (z * z - (Integer.reverse(r) ^ w));
        } else {
            w ^= ((w | z) ^ w & 0x27c) + (z >>> shift);
        }
        int m = z - ((state ^ z) + (Integer.reverseBytes(y) ^ z));
        // Widening before Math.abs handles Integer.MIN_VALUE, and the +1 keeps both operands at
        // least 1.
        long lhs = Math.abs((long) p) + (w & 0xff) + 1L;
        long rhs = Math.abs((long) q) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // + binds before ^, so the mix is (rotateLeft(y, 7) + m) ^ w, sign-extended to
                // long.
                return prev ^ (Integer.rotateLeft(y, 7) + m ^ w);
            }
            rhs = prev % lhs;
        }
    }

    public long hashLongs(long[] values) {
        int s = state;
        int y = 271185220;
        int x = Integer.reverseBytes(s) ^ 0x1029f544;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Three words derived from x, y and s, folded into s in index order by the loop below.
            int[] parts = new int[3];
            long v = values[i];
            // Folds 64 bits to 32 by XORing the halves: v = 0x0000000100000002 gives 1 ^
            // 0x100000002, whose low word is 3.
            int h = (int) (v ^ v >>> 32);
            parts[0] = (x | h) ^ x & 0x3d2;
            parts[1] = y * x;
            parts[2] = (x | s) ^ x & 0x1c9;
            for (int k = 0; k < 3; k++) {
                s ^= (parts[k] | x) ^ x & 0x17c;
            }
            int t = y - h * x;
            int u = x + (Integer.reverseBytes(x) ^ t);
            int shift = t & 0x1f;
            int w = u + (s * t - (s << shift));
            int r = s ^ (s ^ w) + (Integer.bitCount(s) ^ w);
            x = w - ((r | 1) ^ r & 0x290 ^ (Integer.lowestOneBit(state) ^ t));
            y = t - (x + x ^ x >>> shift);
            s = r ^ (Integer.lowestOneBit(r) ^ y);
        }
        // Packs the final mix into the high word and y's unsigned bits into the low word. A null
        // or empty array returns the packing of the seeded values.
        return (long) (Integer.rotateLeft(y, 27) + x ^ s) << 32 ^ y & 0xffffffffL;
    }

    public int[] sortFolded(int[] values, boolean descending) {
        int s = state;
        int y = 271185218;
        int x = Integer.bitCount(s) ^ 0x1029f542;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three passes XORing s with s - x.
            for (int k = 0; k < 3; k++) {
                s ^= s - x;
            }
            int current = state;
            x += y + v - (x + current) * 561;
            int t = s >> (v & 0x1f);
            s = t ^ (x ^ y) - (t >>> (t & 0x1f));
            int u = y + ((Integer.lowestOneBit(current) ^ x) + (y ^ s));
            for (int k = 0; k < 4; k++) {
                // Holds exactly when u is 0, because adding the same k to both sides cannot make
                // them equal otherwise.
                if (u + k == k) {
                    x = x ^ s ^ x << (state & 0x1f);
                } else {
                    x -= s + u;
                }
            }
            y = u - (state ^ u);
            out[i] = Integer.rotateLeft(y, 25) + x ^ s;
        }
        // Selection sort of the mixed values.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    public int findLastMatch(int[] values, int target) {
        int x = state ^ target;
        int y = 271185036;
        int z = Integer.reverseBytes(x) ^ 0x1029f48c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // -1 means no position matched.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence makes this (y - x) & 3, a branch choice in 0..3.
            int sel = y - x & 3;
            if (sel == 0) {
                int s = state;
                y += x + s - ((s | y) ^ y & 0x2ad);
            } else if (sel == 1) {
                y ^= Integer.rotateRight(z, y & 0x1f);
            } else if (sel == 2) {
                y ^= z - y;
            } else {
                z -= x ^ y ^ (y + y) * 571;
            }
            z ^= (y + x) * 769 ^ z - z;
            x -= z >>> (state & 0x1f);
            y ^= x << (z & 0x1f);
            // found is overwritten on every hit, so the highest matching index among the first 32
            // is returned.
            if ((Integer.rotateLeft(y, 7) ^ x ^ z) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int s = state;
        int y = 271185509;
        int x = Integer.reverse(s) ^ 0x1029f665;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // t starts from the running s, y and x, so entries earlier in iteration order change
            // every later suffix.
            int t = s + ((s + y) * 313 ^ Integer.rotateRight(y, x & 0x1f));
            // Two passes, each rereading state for both the XOR and the rotation distance.
            for (int r = 0; r < 2; r++) {
                int current = state;
                t ^= y ^ current;
                y ^= x - y - Integer.rotateLeft(t, current & 0x1f);
            }
            s = t ^ ((t | x) ^ t & 0x54) + t * h ^ h + y;
            x = y + y - (x - (state * y - Integer.rotateRight(s, y & 0x1f)) - state);
            // The key is prefix, original key, then a lowercase hex suffix of 1 to 8 digits. A
            // rebuilt key that collides replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 24) + x ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] histogram(String input) {
        int s = state;
        int y = 271185214;
        int x = Integer.reverseBytes(s) ^ 0x1029f53e;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        // Eleven buckets, and the masked mix % 11 indexes 0..10.
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            // Characters are read from last to first. Each character is folded into s together
            // with a product of x.
            s ^= (text.charAt(n - 1 - i) | s) ^ s & 0x4f ^ (x + x) * 997;
            for (int k = 0; k < 2; k++) {
                int current = state;
                if (x * current < x) {
                    x -= Integer.rotateRight(x, current & 0x1f) ^ (x ^ y);
                } else {
                    y = s * x;
                }
            }
            y = s - s;
            // Each character adds (x & 3) + 1, between 1 and 4, so for n = 5 characters the counts
            // sum to between 5 and 20.
            counts[((Integer.rotateLeft(y, 3) + x ^ s) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return counts;
    }

    public List<String> splitChunks(String input) {
        int s = state;
        int y = 271185449;
        int x = Integer.reverse(s) ^ 0x1029f629;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from last to first, so the pieces below are built from the reversed text.
            char c = text.charAt(n - 1 - i);
            int t = x ^ Integer.bitCount(y);
            int shift = c & 0x1f;
            int u = t + (s >> shift);
            s = u + u - y + ((y | y) ^ y & 0x342);
            int w = u + (s + s) * 229;
            y -= (s | y) ^ s & 0xee;
            for (int k = 0; k < 3; k++) {
                // Three passes. Unless s ^ y is exactly 1, s becomes w shifted by the character's
                // low 5 bits.
                if ((s ^ y) != 1) {
                    s = w >> shift;
                } else {
                    s -= (s | y) ^ s & 0x1b9;
                }
            }
            if (w + s <= s) {
                int r = w - ((Integer.bitCount(state) ^ w) - ((s | y) ^ s & 0xd9));
                x = r + ((state + y) * 977 + (Integer.lowestOneBit(r) ^ s));
            } else {
                x = w ^ (s >>> (y & 0x1f)) - Integer.rotateLeft(w, s & 0x1f);
            }
            // Each character is appended before the split test, so no piece is empty, and the
            // pieces joined in order spell the first 64 characters reversed.
            sb.append(c);
            // & 5 tests bits 0 and 2. When both are clear, the current piece ends after this
            // character.
            if (((Integer.rotateLeft(y, 3) - x ^ s) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece. An empty input returns an empty list.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    public String encodeShifted(String input) {
        int s = state;
        int y = 271185629;
        int x = Integer.reverseBytes(s) ^ 0x1029f6dd;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            // Four passes mixing x with y and s. The character itself does not enter these steps.
            for (int k = 0; k < 4; k++) {
                int t = x - (y >>> (x & 0x1f) ^ Integer.rotateRight(s, state & 0x1f));
                x = t + ((Integer.bitCount(k) ^ y) + Integer.rotateRight(t, k & 0x1f));
            }
            int u = y + (y - s + y * y);
            // Three passes for k = 2, 1, 0. The signed test chooses which step and extra terms are
            // added to u.
            for (int k = 2; k >= 0; k--) {
                int step;
                int extra;
                if (Integer.rotateLeft(s, u & 0x1f) <= k) {
                    step = Integer.rotateRight(x, x & 0x1f);
                    extra = (u + s) * 395;
                } else {
                    step = u >>> (x & 0x1f);
                    extra = Integer.reverseBytes(k) ^ u;
                }
                u += step + extra;
            }
            y = u + (u - s);
            x -= ((y | s) ^ y & 0x2cd) + (s + y);
            s = (state + x) * 209;
            // Maps the masked 6 bits onto ASCII 32..95.
            sb.append((char) (((Integer.rotateLeft(y, 14) + x ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, String> markKeys(Map<String, String> in, String prefix) {
        int s = state;
        int y = 271185396;
        int x = Integer.bitCount(s) ^ 0x1029f5f4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        // Entries are processed in the input map's iteration order, and s and y carry to the next
        // entry.
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = y - (s - y);
            s -= x ^ t;
            y = t ^ Integer.rotateLeft(t, h & 0x1f);
            // Two passes, each rereading state.
            for (int r = 0; r < 2; r++) {
                s -= s + y - (s - state);
            }
            // The key is prefix, original key and a lowercase hex suffix. The value is converted
            // with String.valueOf, so null becomes "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 24) ^ s ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<String> splitPieces(String input) {
        int s = state;
        int y = 271185882;
        int x = Integer.reverse(s) ^ 0x1029f7da;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = x + (x + x + (x + y));
            // Two shift sources: a rotation of s and a masked mix of y. Each is reduced to 0..31
            // in the loop.
            int[] shifts = {Integer.rotateLeft(s, state & 0x1f), (state | y) ^ y & 0x3a0};
            for (int k = 0; k < 2; k++) {
                s -= s << (shifts[k] & 0x1f);
            }
            x = t + (y - t ^ s << (t & 0x1f));
            s += (y | y) ^ y & 0xee;
            y -= (s + c) * 381;
            sb.append(c);
            // & 6 tests bits 1 and 2. A piece ends when both are clear, so each piece holds at
            // least one character.
            if (((Integer.rotateLeft(y, 8) + x ^ s) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Appends whatever remains after the last split.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    public List<Long> longSeries(int count) {
        int x = state ^ count;
        int y = 271185389;
        int z = Integer.reverseBytes(x) ^ 0x1029f5ed;
        List<Long> list = new ArrayList<Long>();
        // Clamped to 0..64, so a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // pos counts down from n - 1 to 0 and is mixed into u, w and y.
            int pos = n - 1 - i;
            int t = z - (y - state);
            Integer.bitCount(pos);
            // Three passes multiplying x by y, which wraps on overflow.
            for (int k = 0; k < 3; k++) {
                x *= y;
            }
            int u = t ^ t + pos;
            int w = y ^ Integer.rotateLeft(y, pos & 0x1f);
            z = u ^ Integer.rotateRight(w, x & 0x1f) - Integer.rotateRight(u, u & 0x1f);
            if ((w ^ z) < 0) {
                w += x - state ^ Integer.rotateLeft(w, z & 0x1f);
            } else {
                x -= w ^ x;
            }
            y = w ^ (pos + x) * 47;
            // High word from the mix, low word from y read as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    public Map<String, String> stampKeys(Map<String, String> in, String prefix) {
        int s = state;
        int y = Integer.bitCount(s) ^ 0x1029f66b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t;
            // Compares a product derived from state with the key's hash as signed ints. Whichever
            // branch runs, the new s and y carry to the next entry.
            if ((state + 271185515) * 171 < h) {
                s = y >>> 11;
                t = y - 271185515;
            } else {
                t = s ^ y;
            }
            int u = y + t;
            int w = s ^ s + u;
            y = u - ((w + u) * 89 + (271185515 - w));
            s = w - (Integer.rotateLeft(w, h & 0x1f) + (Integer.lowestOneBit(w) ^ 0x1029f66b));
            // The suffix is lowercase hex of 1 to 8 digits appended after prefix and key.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(271185515, 16) + y ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] runningDiffs(int[] values) {
        int s = state;
        int y = 271185593;
        int x = Integer.bitCount(s) ^ 0x1029f6b9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Running long total. Each out[i] is the total after i + 1 subtractions, and the total
        // wraps on overflow.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(y);
            Integer.reverse(v);
            for (int k = 0; k < 3; k++) {
                y -= x - x;
            }
            int t = (s ^ ((s | x) ^ s & 0xd9 ^ (x ^ s))) + y;
            s = t + (x >>> (v & 0x1f) ^ t - v);
            // Subtracts a packed word: the mix in the high half and y's unsigned bits in the low
            // half.
            total -= (long) (Integer.rotateLeft(y, 28) + x ^ s) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int findMatch(int[] values, int target) {
        int x = state ^ target;
        int y = 271185791;
        int z = Integer.reverseBytes(x) ^ 0x1029f77f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // -1 is returned when no position matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(state);
            // Three passes. Each replaces x with 0 minus (x ^ highestOneBit(z)), so the sign of x
            // flips each time.
            for (int k = 0; k < 3; k++) {
                x = (x ^ x) - (x ^ Integer.highestOneBit(z));
            }
            int t = y + (x + z ^ y + v);
            y = t + (t + x);
            z ^= x - v;
            // found is overwritten on each hit, so the last matching index among the first 32 is
            // returned.
            if ((Integer.rotateLeft(y, 31) ^ x ^ z) == target) {
                found = i;
            }
        }
        return found;
    }

    public int hashText(String input, int seed) {
        // The caller's seed and state start the mix together, so equal text with different seeds
        // hashes differently.
        int x = seed ^ state;
        int y = 271185758;
        int z = Integer.bitCount(x) ^ 0x1029f75e;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from last to first.
            char c = text.charAt(n - 1 - i);
            int t = y + ((x ^ z) + (x << (c & 0x1f)));
            int u = Integer.bitCount(c) ^ z;
            int s = state;
            x -= u - t * s;
            int w = z ^ t + s;
            y = t + (Integer.highestOneBit(s) ^ x);
            for (int k = 0; k < 2; k++) {
                w ^= (state ^ w) + (x - x);
            }
            z = w ^ ((x | c) ^ x & 0x16a);
            // & 3 limits sel to 0..3, choosing which of x, y or z is updated with the character.
            int sel = (y + z) * 567 & 3;
            if (sel == 0) {
                z += y - c - (y << (x & 0x1f));
            } else if (sel == 1) {
                y -= (z << (z & 0x1f)) - (x ^ y);
            } else if (sel == 2) {
                x += y << (x & 0x1f);
            } else if (sel == 3) {
                x -= x;
                x += c + y;
            } else {
                x ^= x * z ^ (state ^ y);
            }
        }
        // + and - bind before ^, so this is (rotateLeft(y, 4) - z) ^ x.
        return Integer.rotateLeft(y, 4) - z ^ x;
    }

    public int[] sortScrambled(int[] values, boolean descending) {
        int s = state;
        int y = 271185784;
        int x = Integer.reverse(s) ^ 0x1029f778;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - ((x | x) ^ x & 0x3dc);
            // The body runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                if ((t + s) * 25 >= k) {
                    s -= t >>> (s & 0x1f);
                } else {
                    s += (y + k) * 59;
                }
            }
            int u = (y ^ (s + t) * 961 + (y + y)) - (s + v - (t + v) * 975);
            x = t ^ s;
            int shift = s & 0x1f;
            y = u ^ (s - x ^ u << shift);
            int r = 3;
            // r = 3, 2, 1 gives three passes, with r scaling w each time.
            do {
                int w = x ^ x * v + Integer.rotateLeft(x, shift);
                x = w ^ w * r - ((state | s) ^ s & 0x9c);
            } while (--r > 0);
            out[i] = Integer.rotateLeft(y, 5) ^ s ^ x;
        }
        // Selection sort of the mixed values.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    public int spinInt(int v) {
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x1029f744;
        int z = (x & 0xea ^ (state | x)) - (Integer.reverseBytes(y) ^ 0x1029f744);
        int w = y + z - ((0x1029f744 | v) ^ 0x144);
        // Four passes, each multiplying w by v and shifting z by w's low 5 bits.
        for (int k = 0; k < 4; k++) {
            int t = w ^ w * v - (z >> (w & 0x1f));
            w = t + (t - y);
        }
        int r = w - w ^ (z ^ w) ^ z;
        // Runs for k = 1 and then k = 0. r keeps only the value computed in the final pass.
        for (int k = 1; k >= 0; k--) {
            r = w >>> (state & 0x1f) ^ Integer.rotateRight(w, y & 0x1f);
            w -= (y ^ k) - ((state | r) ^ r & 0x156);
        }
        // + binds before ^, so the result is r ^ (rotateLeft(w, 5) + y).
        return r ^ Integer.rotateLeft(w, 5) + y;
    }
}
