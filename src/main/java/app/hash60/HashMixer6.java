/*
 * Deterministic integer mixing that turns matrices, arrays, strings, maps and scalars into packed
 * long hashes, per-element derived arrays, printable encodings, chunked splits and keyed counts.
 * Each method seeds its own local state from the seed field and fixed constants, then folds each
 * input element into that state in a set order. Null input is treated as empty, and long inputs
 * are truncated: 16x16 for matrices, 32 for most arrays and token lists, 64 for strings and
 * counts. No method writes seed, so calls are independent and repeatable for a given seed value.
 * mixWithHelper also routes its input through HashMixer10.
 */
package app.hash60;

import app.hash149.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state, so each result depends only on the arguments and the current value of
 * seed.
 */
public final class HashMixer6 {
    public final long salt = 338563557L;
    /**
     * Mutable starting state read by the methods. Reassigning it changes every later result, and
     * two instances with equal seeds produce equal outputs.
     */
    public int seed = 794285;

/**
 * Hashes a possibly ragged int matrix into a long whose high word comes from mixed x, y, z and
 * whose low word is z. Cells are read row by row, left to right.
 */
public long hashIntMatrix(int[][] matrix) {
    int x = seed;
    int y = 0x142e1486 ^ Integer.reverseBytes(x);
    int z = 338564230;

    // A null matrix gives zero rows, so the result is the hash of the initial x, y, z. Rows past
    // the sixteenth are ignored.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
        int[] row = matrix[i];
        // Null rows are skipped without touching the state, so a null row and a missing row hash
        // the same.
        if (row == null) continue;

        // Each row is capped on its own, so rows of different lengths are handled without index
        // errors.
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
            int val = matrix[i][j];

            for (int r = 2; r > 0; r--) {
                int current = seed;
                x -= z - current;
                z += Integer.rotateRight(y, current & 31) + (seed + y) * 497;
            }

            // Only the low five bits of val pick the shift. For example, val = 37 shifts z by 5.
            int inner = z + (z << (val & 31) ^ (Integer.reverse(x) ^ z));
            // This works out to y = -val, because y - (y + val) wraps to the negation of val.
            y -= y + val;

            for (int r = 3; r > 0; r--) {
                y = (y ^ ((inner | val) ^ inner & 0x331) + Integer.rotateLeft(y, seed & 31))
                        - ((inner | (r - 1)) ^ inner & 0xBB);
            }

            z = inner + (x * x ^ seed * y);
        }
    }

    // Shift binds tighter than XOR and & binds tighter than ^, so this is (high << 32) ^ (z &
    // 0xffffffffL), which keeps the low word from sign-extending.
    return (long) (Integer.rotateLeft(z, 11) + y ^ x) << 32 ^ z & 0xffffffffL;
}

/**
 * Hashes up to 32 longs into a packed long, visiting them from last to first, so reordering the
 * input changes the result.
 */
public long hashLongs(long[] data) {
    int seed1 = seed;
    int hash1 = 338563851;
    int hash2 = Integer.bitCount(seed1) ^ 0x142e130b;

    int len = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < len; i++) {
        // With len = 3, i = 0 reads data[2] and i = 2 reads data[0].
        long v = data[len - 1 - i];
        // Folds a long to an int by XOR of its halves. For example, 0x0000000100000002L becomes 3.
        int k = (int) (v ^ (v >>> 32));
        int temp = hash2 ^ hash2 - seed1;

        for (int j = 0; j < 2; j++) {
            // The product wraps on overflow, so the sign after wrapping decides which branch runs.
            if (hash1 * seed1 <= 31) {
                temp -= (Integer.reverseBytes(seed1) ^ temp) + (hash1 - k);
            } else {
                hash1 -= seed + seed1 + (seed1 + seed1);
            }
        }

        int mixed = temp ^ k ^ k * hash1;
        seed1 -= Integer.rotateLeft(mixed, seed & 31);
        hash2 = mixed + (seed1 ^ hash1);
        hash1 ^= (Integer.reverseBytes(seed) ^ seed1) + (hash1 + hash2);
    }

    return (long) (Integer.rotateLeft(hash1, 14) - hash2 ^ seed1) << 32 ^ hash1 & 0xffffffffL;
}

/**
 * Maps each of the first 32 ints to one output int. state, hash1 and hash2 carry over between
 * elements, so out[i] depends on every earlier input as well.
 */
public int[] mixInts(int[] arr) {
    int state = seed;
    int hash1 = 338564042;
    int hash2 = Integer.bitCount(state) ^ 0x142e13ca;

    // A null or empty array gives a zero-length result.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
        int v = arr[i];
        int t1 = state ^ (Integer.bitCount(seed) ^ hash1) - (Integer.reverseBytes(hash2) ^ hash1);
        int mix = hash1 + (t1 + hash1) * 227;
        // This is the only step where the input value v enters the state. It is ORed in, so bits
        // already set in t stay set.
        state = t1 & 0x278 ^ (v | t1);

        for (int r = 3; r > 0; r--) {
            int step = mix - (Integer.reverse(mix) ^ state);
            mix = step - (Integer.bitCount(state) ^ hash2 ^ seed + step);
        }

        // The arithmetic right shift by the low five bits of mix copies hash2's sign bit into the
        // vacated high bits.
        hash1 = mix + (hash2 >> (mix & 0x1f));
        out[i] = Integer.rotateLeft(hash1, 14) - hash2 ^ state;
    }
    return out;
}

/**
 * Folds up to 32 longs, last first, into a packed long. A four-way switch on the evolving state
 * chooses how each element's fold is absorbed.
 */
public long foldLongs(long[] data) {
    int state = seed;
    int hash1 = 338563798;
    int hash2 = Integer.reverse(state) ^ 0x142e12d6;
    int len = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < len; i++) {
        long v = data[len - 1 - i];
        int mix = (int) (v ^ (v >>> 32));
        int t = hash1 + (seed + hash1) * 89;

        for (int j = 0; j < 3; j++) {
            state ^= hash2 >> (state & 31);
        }

        int shift = t & 31;
        int rot = Integer.rotateLeft(t, shift);
        int current = seed;
        state -= rot + ((hash2 | current) ^ hash2 & 0x9E);

        // Masking with 3 gives 0 to 3, so the default branch handles only the value 3.
        switch ((state - mix) & 0x3) {
            case 0: t ^= state >>> shift; break;
            case 1: t ^= (state ^ current) - (hash2 << shift); break;
            case 2: hash2 -= mix ^ state; break;
            default: hash2 += hash2 << (current & 31); break;
        }

        hash1 = t + ((state + t) * 969 - Integer.rotateRight(state, hash2 & 31));
        Integer.rotateRight(state, hash1 & 31);
        // Subtraction binds tighter than XOR, so hash2 becomes state * state, wrapped to 32 bits.
        hash2 = hash1 - hash1 ^ state * state;
    }
    return (long) (Integer.rotateLeft(hash1, 30) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
}

/**
 * Encodes the first 64 chars, read from last to first, into a string of the same length. Each
 * output char depends on that char and on everything processed before it.
 */
public String encodeText(String s) {
    int state = seed;
    int h1 = 338563932;
    int h2 = Integer.bitCount(state) ^ 0x142e135c;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
        // Reading from the end means out[0] is derived from the last kept char. With input "abc",
        // the first output char comes from 'c'.
        char c = text.charAt(len - 1 - i);

        for (int k = 2; k > 0; k--) {
            state ^= Integer.rotateRight(state, h2 & 0x1f) - Integer.rotateLeft(h1, state & 0x1f);
            h1 ^= (h2 + h1) * 845;
        }

        // The char is multiplied into h2 here and XORed in again at the next step, so it enters
        // the state twice.
        state = state ^ h2 ^ h2 * c;
        int raw = h1 + ((seed ^ h1) - (h1 ^ state));
        h2 = raw ^ c;
        h1 = raw - ((raw | h2) ^ raw & 0x136);

        int rot = Integer.rotateLeft(h1, 6);
        int val = (rot - h2) ^ state;
        // The low six bits plus 32 give a code from 32 to 95, so every output char lies between
        // space and underscore.
        char enc = (char) (32 + (val & 0x3f));
        sb.append(enc);
    }

    return sb.toString();
}

/**
 * Combines two ints into one with a fixed number of steps and no loops. Both branch choices depend
 * on a and on seed.
 */
public int combine(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0x142e12b7;
    int shift = a & 0x1f;

    int vals0 = x - (x + 338563767 - Integer.rotateLeft(y, shift));
    int z = 338563767 - ((y | a) ^ y & 0xc1);
    int mix = vals0 + (z >> (vals0 & 0x1f));
    int vals1 = z - (Integer.rotateLeft(z, mix & 0x1f) - Integer.rotateRight(z, z & 0x1f));
    int swap = y << (y & 0x1f) ^ y - mix;

    // lowestOneBit(0) is 0, so a = 0 makes the choice come from swap alone. Values 2 and 3 both
    // take the default branch.
    int choice = (Integer.lowestOneBit(a) ^ swap) & 3;
    switch (choice) {
        case 0: mix += vals1 - swap; break;
        case 1: mix -= (a + mix) * 535; break;
        default: swap ^= mix ^ vals1; break;
    }

    // This is a signed comparison, so any negative rotation result goes to the else branch.
    if (Integer.rotateLeft(vals1, swap & 0x1f) >= 18) {
        vals1 -= (swap >>> shift) + ((seed | vals1) ^ vals1 & 0x3cd);
    } else {
        int rot1 = Integer.rotateRight(vals1, vals1 & 0x1f);
        mix = (seed + swap) * 325 ^ rot1;
    }

    return Integer.rotateLeft(vals1, 29) + swap ^ mix;
}

/**
 * Produces one output int per input int, up to 32. seedVar, hash1 and hash2 carry from one element
 * to the next.
 */
public int[] transformInts(int[] arr) {
    int seedVar = seed;
    int hash1 = 338563593;
    int hash2 = Integer.reverseBytes(seedVar) ^ 0x142e1209;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
        int v = arr[i];
        int hash3 = seedVar + (((seed | hash2) ^ hash2 & 0x23f) - (hash2 + hash1));

        // None of the values that feed sub change inside this loop, so each of the four passes
        // assigns the same hash1.
        for (int j = 0; j < 4; j++) {
            // highestOneBit of a negative v is Integer.MIN_VALUE, and for v = 0 it is 0.
            int sub = hash3 - hash2 - (Integer.highestOneBit(v) ^ hash2);
            hash1 = sub - Integer.rotateRight(sub, seed & 31);
        }

        seedVar = hash3 ^ Integer.rotateLeft(hash3, seed & 31) + (hash1 + hash2);
        hash1 -= seed + seedVar;
        hash2 -= seedVar - hash1 ^ (hash1 + hash1) * 497;

        out[i] = Integer.rotateLeft(hash1, 9) ^ seedVar ^ hash2;
    }

    return out;
}

/**
 * Mixes one int through three rounds, a three-way switch and a final fold.
 */
public int mixScalar(int val) {
    int hash1 = seed ^ val;
    int hash2 = 338564202;
    int hash3 = Integer.reverse(hash1) ^ 0x142e146a;
    // This simplifies to acc = -val.
    int acc = hash3 - (hash3 + val);

    for (int i = 3; i > 0; i--) {
        acc ^= hash1 + acc ^ hash1 << 10;
        // hash1 is doubled on each pass and gains 2, 1, then 0 as i steps from 3 down to 1.
        hash1 += hash1 + (i - 1);
    }

    int seedVar = seed;
    switch ((hash1 << (seedVar & 31)) & 3) {
        case 0:
            acc -= Integer.rotateRight(hash1, hash1 & 31) ^ hash1 << (seed & 31);
            break;
        case 1:
            hash2 = (0x142e146a ^ Integer.bitCount(338564202)) + seedVar * 338564202;
            break;
        default: {
            int x = acc + val;
            // x ^ x is zero, so this branch resets hash2 to the constant.
            hash2 = 338564202 - (x ^ x);
            break;
        }
    }

    int lastVal = hash2 - (hash1 * val ^ hash2 << (hash1 & 31));
    return Integer.rotateRight(acc, val & 31) - (hash1 + seed) * 989 ^ Integer.rotateLeft(lastVal, 8) ^ acc;
}

/**
 * Splits the first 64 chars into consecutive chunks in their original order. Joining the chunks
 * gives back the truncated input exactly.
 */
public List<String> splitChunks(String s) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x142e1541;
    int off = 338564417;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
        char ch = text.charAt(i);
        // XOR cancels x, so t equals the char code of ch.
        int t = x ^ (x ^ ch);
        int v = y ^ Integer.rotateRight(off, t & 0x1f);

        for (int j = 4; j > 0; j--) {
            if (((seed | off) ^ off & 0x96) <= v) off -= Integer.bitCount(v) ^ v ^ Integer.rotateLeft(t, t & 0x1f);
            else t += v;
        }

        x = t ^ v + v;
        y = v ^ (v + ch) * 137;

        sb.append(ch);

        // Masking with 5 tests bits 0 and 2, and a chunk closes only when both are clear.
        if (((Integer.rotateLeft(off, 3) + y ^ x) & 5) == 0) {
            out.add(sb.toString());
            sb = new StringBuilder();
        }
    }
    // Flushes any pending chars, so no input is lost. An empty or null string gives an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
}

/**
 * Checksums up to 32 longs from last to first into a packed long made from offset, hash1 and
 * nibbleSalt.
 */
public long checksumLongs(long[] data) {
    int hash1 = seed;
    int nibbleSalt = Integer.reverse(hash1) ^ 0x142e1253;
    int offset = 338563667;

    int len = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < len; i++) {
        long v = data[len - 1 - i];
        int mixed = (int) (v ^ (v >>> 32));

        int step = offset + (Integer.reverse(mixed) ^ hash1 ^ hash1 * nibbleSalt);
        nibbleSalt -= Integer.rotateRight(step, step & 0x1f);
        int base = step + ((hash1 ^ step) + (seed + nibbleSalt));

        for (int r = 2; r > 0; r--) {
            hash1 = hash1 - (seed ^ base ^ ((hash1 | base) ^ hash1 & 0x288)) - (base + base ^ base * (r - 1));
        }

        // The branch depends on the signed comparison of the mixed value, and either path updates
        // offset from base.
        if ((hash1 ^ nibbleSalt) <= nibbleSalt) {
            hash1 ^= nibbleSalt >> (mixed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ hash1);
            offset = base + ((hash1 | hash1) ^ hash1 & 0x14c);
        } else {
            offset = base ^ ((seed | nibbleSalt) ^ nibbleSalt & 0x5b) + (nibbleSalt - base);
        }
    }

    return (long) (Integer.rotateLeft(offset, 28) ^ hash1 ^ nibbleSalt) << 32 ^ offset & 0xffffffffL;
}

/**
 * Hashes up to 32 longs, last first, into a packed long built from b, a and x.
 */
public long mixLongs(long[] values) {
    int x = seed;
    int a = Integer.reverseBytes(x) ^ 0x142e1426;
    int b = 338564134;

    int len = (values == null) ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < len; i++) {
        long v = values[len - 1 - i];
        int hash = (int) (v ^ (v >>> 32));

        for (int j = 0; j < 2; j++) {
            // Only b feeds a, and b does not change here, so both passes set the same a while x is
            // updated twice.
            a = Integer.reverseBytes(b) ^ b;
            x -= x * a;
        }

        int s = b - ((Integer.reverseBytes(seed) ^ x) + (a >> (a & 0x1f)));
        a ^= (x | s) ^ x & 0x3b6 ^ a + hash;
        s ^= a;
        // This simplifies to b = -x.
        b = s - (s + x);
        x -= b >>> (hash & 0x1f) ^ (b + hash) * 631;
    }

    return (long) (Integer.rotateLeft(b, 24) + a ^ x) << 32 ^ b & 0xffffffffL;
}

/**
 * Scrambles one int through a four-step additive loop, a two-round rotate loop and a final fold.
 */
public int scrambleInt(int val) {
    int scrambled = seed ^ val;
    int key = Integer.reverseBytes(scrambled) ^ 0x142e13dd;
    int base = 338564061;
    int n = 4;
    // The do-while runs exactly four times, with n = 4, 3, 2, 1.
    do {
        scrambled = scrambled + (scrambled + 338564061 + (338564061 >> (val & 0x1f))) + (key + n);
    } while (--n > 0);
    int acc = scrambled ^ (Integer.rotateRight(key, scrambled & 31) ^ (Integer.bitCount(scrambled) ^ scrambled));
    int mask = key - (acc + 338564061) * 21;
    for (int i = 0; i < 2; i++) {
        int shift = acc & 31;
        int t = (base | mask) ^ mask & 0x12f ^ Integer.rotateLeft(base, shift);
        base = t ^ Integer.rotateRight(t, shift) - (t ^ mask);
    }
    int shift = base & 31;
    int rotSalt = Integer.rotateLeft(base, shift);
    int folded = Integer.rotateLeft(base, shift) ^ rotSalt;
    return Integer.rotateLeft(base, 17) - mask ^ folded - (((val | folded) ^ folded & 0x2cc) - ((mask | mask) ^ mask & 0x178));
}

/**
 * Returns the position among the first 32 values at which the running mixed state equals target,
 * or -1 if there is none or values is null.
 */
public int findIndex(int[] values, int target) {
    int acc = seed ^ target;
    int salt2 = 338563986;
    int key = Integer.bitCount(acc) ^ 0x142e1392;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < len; i++) {
        int v = values[i];
        int mod = key - (acc - salt2 + (salt2 + key) * 519);
        for (int j = 0; j < 2; j++) {
            // Each pass overwrites mod with the same expression of acc, which is fixed for the
            // whole call, so both passes yield the same value.
            mod = (acc >>> (seed & 0x1f)) + (acc ^ acc);
        }
        key = mod ^ acc;
        // salt2 absorbs v and carries over, so whether position i matches depends on all the
        // values before it as well.
        salt2 = (salt2 ^ acc - mod + (v + acc)) + Integer.rotateRight(acc, acc & 0x1f);
        // the last matching index wins
        if ((Integer.rotateLeft(salt2, 19) + key ^ acc) == target) {
            res = i;
        }
    }
    return res;
}

/**
 * Hashes the first 64 chars of s in forward order under a caller-supplied seed, which is XORed
 * with the field before mixing.
 */
public int hashStringSeeded(String s, int seedInput) {
    int mask   = seedInput ^ seed;
    int mixer  = 338564309;
    int accum  = Integer.reverseBytes(mask) ^ 0x142e14d5;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
        char ch = text.charAt(i);
        for (int j = 3; j > 0; j--) {
            int current = seed;
            // bitCount(j) for j = 3, 2, 1 contributes 2, 1 and 1 over the three rounds.
            accum = accum + ((accum + current) * 811 ^ (mask ^ mixer))
                    + (Integer.rotateRight(mixer, current & 31) + (Integer.bitCount(j) ^ mask));
        }
        accum -= mask * accum;

        // Masking with 3 picks one of four updates. Only case 1 mixes the char directly, though ch
        // also enters mask after the switch.
        switch ((mixer + accum) & 0x3) {
            case 0:
                accum = accum + accum ^ accum - mixer;
                break;
            case 1:
                mixer ^= accum - mask ^ accum * ch;
                break;
            case 2:
                mask ^= Integer.lowestOneBit(mixer) ^ mixer;
                break;
            default:
                mixer = accum | mask;
                mixer ^= accum & 0x123;
                break;
        }

        int alt = mask + (mask - accum);
        int current = seed;
        mask = alt + (accum ^ current) ^ ((ch | mixer) ^ mixer & 0x1c6 ^ Integer.rotateLeft(accum, current & 31));
    }

    int finalRot = Integer.rotateLeft(mixer, 13);
    return (finalRot - accum ^ mask);
}

/**
 * Derives p, b and e from the inputs, then takes the GCD of two adjusted magnitudes and mixes it
 * with those values into a long.
 */
public long gcdHash(int x, int y) {
    int s = x ^ y ^ seed;
    int r = 0x142e13e4 ^ Integer.bitCount(s);

    switch ((r * r) & 0x3) {
        case 0:
            r -= s * x - (r + r) * 17;
            break;
        case 1:
            r ^= seed + s ^ s * x;
            break;
        default:
            s += s * r - (r >> (seed & 31));
            break;
    }

    int t = seed ^ s;
    int p = s + ((r | t) ^ r & 0x33E);
    int q = r + x;
    int b = t + (q * 287 - p * x);
    int d = r - (q ^ p + b);
    // This reduces to e = b.
    int e = d + (b - d);

    // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 to 256 keeps both
    // operands above zero, so the loop ends with a GCD of at least 1. For example, x = 4, y = 6, p
    // & 0xFF = 0 and b & 0xFF = 2 give gcd(5, 9) = 1.
    long ga = Math.abs((long) x) + (p & 0xFF) + 1L;
    long gb = Math.abs((long) y) + (b & 0xFF) + 1L;

    // Euclid's algorithm
    while (gb != 0) {
        long tmp = ga % gb;
        ga = gb;
        gb = tmp;
    }

    // The int expression is sign-extended to long before it is XORed with ga.
    return ga ^ (p ^ Integer.rotateLeft(b, 20) + e);
}

/**
 * Builds a new LinkedHashMap in the input map's iteration order. Each key becomes prefix plus the
 * key text plus a hex tag from the running state.
 */
public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int h1 = 338563915;
    int h2 = Integer.bitCount(state) ^ 0x142e134b;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix is treated as empty.
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
        // String.valueOf turns a null key into "null", so hashCode is never called on null.
        String k = String.valueOf(e.getKey());
        int kh = k.hashCode();

        int t = h2 ^ (h1 ^ Integer.reverseBytes(state));
        h2 = t ^ (Integer.lowestOneBit(kh) ^ t ^ Integer.rotateLeft(t, seed & 31));
        int doubled = state + state;
        h1 = state * state - ((state + h2) * 719 + doubled * 779);
        state ^= state + kh ^ doubled;

        int m = (kh ^ state) & 3;
        if (m == 0) {
            h1 -= (h1 ^ state) - (seed + state) * 163;
        } else if (m == 1) {
            state = seed * state - state * h2;
        } else {
            h2 -= Integer.rotateRight(state, h1 & 31) + (Integer.lowestOneBit(seed) ^ h2);
        }

        // toHexString prints negative values as eight unsigned hex digits. If two entries produce
        // the same key string, the later put replaces the earlier one.
        String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 27) - h2 ^ state);
        String val = String.valueOf(e.getValue());
        // Null values are stored as the string "null".
        out.put(key, val);
    }

    return out;
}
/**
 * Digests the first 64 chars under a caller seed combined with the field, with two small
 * conditional loops per char.
 */
public int digestString(String s, int seedInput) {
    int m = seedInput ^ seed;
    int acc = 338563720;
    int h = Integer.bitCount(m) ^ 0x142e1288;

    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);

    for (int i = 0; i < len; i++) {
        // Promoting the char and reversing its bytes moves its code into the top byte. For
        // example, 'A' (0x41) becomes 0x41000000.
        int t = m - (Integer.reverseBytes(str.charAt(i)) ^ m);

        for (int j = 0; j < 3; j++) {
            // The product wraps, so this test depends on the overflowed value.
            if ((t + h) * 477 < t) {
                h -= Integer.reverse(h) ^ t;
            } else {
                acc ^= (h + acc) * 251 ^ h >> (acc & 0x1f);
            }
        }

        // This loop runs once, with j = 1, so the test compares against zero.
        for (int j = 1; j > 0; j--) {
            if (((t | acc) ^ t & 0xc1) != (j - 1)) {
                h ^= t ^ t ^ Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc -= Integer.reverse(seed) ^ acc;
            }
        }

        acc = Integer.rotateRight(t, seed & 0x1f) - (seed + h) * 645;
        int u = t ^ acc - acc;
        m = u ^ Integer.rotateLeft(acc, u & 0x1f) + h * acc;
    }

    return Integer.rotateLeft(acc, 26) + h ^ m;
}
/**
 * Scales each of the first 32 doubles by a factor derived from the low 32 bits of its IEEE bit
 * pattern and the running state.
 */
public double[] mixDoubles(double[] v) {
    int state = seed;
    int h = 338564400;
    int k = Integer.reverse(state) ^ 0x142e1530;
    int dim = (v == null) ? 0 : Math.min(v.length, 32);
    double[] out = new double[dim];

    for (int i = 0; i < dim; i++) {
        int low = (int) Double.doubleToLongBits(v[i]);

        // Masking with 3 gives four cases, and only case 2 uses the element's bits directly.
        switch (Integer.rotateRight(h, seed & 0x1f) & 3) {
            case 0: h -= h >>> (state & 0x1f); break;
            case 1: h ^= state * state + (seed + state); break;
            case 2: h -= h + state ^ (k ^ low); break;
            default: {
                int shift = h & 0x1f;
                k ^= k >> shift ^ Integer.rotateLeft(h, shift);
                break;
            }
        }

        int top = Integer.highestOneBit(h) ^ k;
        int current = seed;
        k += top ^ (k + current) * 817;
        state = state - (state - current) - (h * h - (h + h));
        h += (h + k) * 975 ^ Integer.rotateLeft(h, k & 0x1f);

        for (int j = 2; j > 0; j--) {
            if (h + j < state) {
                h += Integer.reverse(low) ^ state;
            } else {
                k ^= seed ^ state;
            }
        }

        // The factor is 1 to 128 divided by at least 1, and it is positive and finite. So zeros,
        // NaN and infinities are kept, and every sign is preserved.
        out[i] = v[i] * (((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
}


/**
 * Counts up to 32 tokens under keys made of the trimmed token plus a running-state hex tag,
 * keeping first-seen order.
 */
public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int h1 = 338563638;
    int h2 = Integer.reverseBytes(state) ^ 0x142e1236;
    int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
        String s = tokens[i];
        // A null token contributes code 0 and an empty key prefix.
        int code = (s == null) ? 0 : s.hashCode();

        h2 += (state + h2) * 493 - (Integer.lowestOneBit(h1) ^ h1);

        int shift;
        int j = 4;
        do {
            int t = h2 - (h2 - seed);
            shift = state & 0x1f;
            h2 = (t + state) * 485 + Integer.rotateRight(t, shift);
        } while (--j > 0);
        h1 -= (Integer.reverseBytes(seed) ^ state) - (state >> (h2 & 0x1f));

        for (int r = 4; r > 0; r--) {
            int next = r - 1;
            h2 ^= Integer.rotateLeft(h2, h1 & 0x1f) - Integer.rotateRight(state, shift);
            h1 ^= (state + next) * 773 ^ (h2 ^ next);
        }
        state = h1 - code + ((code | h1) ^ h1 & 0x8f);

        // The tag masks to five bits, so it is "0" through "1f". Equal tokens at different
        // positions may get different keys.
        String key = (s == null ? "" : s.trim()) +
                Integer.toHexString((Integer.rotateLeft(h1, 22) + h2 ^ state) & 0x1f);

        // The first occurrence stores 1, and each repeat increments the stored count.
        Integer prev = map.get(key);
        map.put(key, (prev == null ? 1 : prev + 1));
    }

    return map;
}

/**
 * Checksums up to 16 rows of 16 cells into a packed long. Rows are read in order, and each row's
 * cells are read from right to left.
 */
public long checksumMatrix(int[][] mat) {
    int a = seed;
    int x = 338564069;
    int y = Integer.bitCount(a) ^ 0x142e13e5;

    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < rows; i++) {
        int[] row = mat[i];
        if (row == null) continue;

        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
            int s = mat[i][cols - 1 - j];

            int t = (x ^ s) - Integer.rotateLeft(a, seed & 0x1f);
            int u = a ^ (a >>> (seed & 0x1f)) - ((t | t) ^ t & 0x32b);
            for (int k = 0; k < 2; k++) {
                t ^= seed + u;
            }
            x = t + (y ^ u);
            int w = u ^ (Integer.reverseBytes(seed) ^ x);
            a = w ^ w << (seed & 0x1f);
        }
    }

    return (long) (Integer.rotateLeft(x, 9) - y ^ a) << 32 ^ x & 0xffffffffL;
}

/**
 * Counts up to 32 strings under the trimmed text plus a hex tag in first-seen order, with a null
 * string treated as empty.
 */
public Map<String, Integer> countEntries(String[] arr) {
    int a = seed;
    int b = 338564094;
    int c = Integer.bitCount(a) ^ 0x142e13fe;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
        String s = arr[i];
        if (s != null) {
            s.hashCode();
        }

        // a, b and c are updated without using s, so the tag sequence depends only on seed and the
        // position, not on the strings.
        c -= (c + a) * 819 + Integer.rotateRight(a, seed & 0x1f);
        a += a + c;
        Integer.bitCount(a);
        int shift = a & 0x1f;

        for (int j = 0; j < 2; j++) {
            c += a + a;
        }

        int t = b ^ Integer.rotateRight(b, shift);
        b = t - ((t | c) ^ t & 0x128 ^ t + t);

        String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x1f);

        Integer prev = map.get(key);
        map.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return map;
}

/**
 * Expands up to 32 ints into longs. Each output is the running XOR of every packed value so far,
 * so out[i] covers inputs 0 through i.
 */
public long[] expandToLongs(int[] arr) {
    int state = seed;
    int h = 338563775;
    int k = Integer.reverse(state) ^ 0x142e12bf;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
        int v = arr[i];
        for (int j = 0; j < 3; j++) {
            state += state * k - Integer.rotateRight(k, k & 0x1f);
        }

        int shift = v & 0x1f;
        h = h + (state >>> (state & 0x1f) ^ (k + h) * 409) + (k >>> shift);
        state += k & 0x88 ^ (seed | k) ^ k >> shift;

        for (int j = 0; j < 3; j++) {
            h = (h - (Integer.reverseBytes(k) ^ h ^ (h & 0x19b ^ (h | state))) ^ state) + ((seed | k) ^ k & 0x80);
        }

        // The packing keeps h as the unsigned low word and XORs it into acc.
        acc ^= (long) (Integer.rotateLeft(h, 31) + k ^ state) << 32 ^ h & 0xffffffffL;
        out[i] = acc;
    }

    return out;
}
        

/**
 * Produces a list of packed longs whose length is count clamped to 0 through 64, so a negative
 * count gives an empty list.
 */
public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int y = 0x142e1497 ^ Integer.reverse(x);

    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
        int t = y - seed;
        // The rotation amount comes from t, and masking with 3 yields a case from 0 to 3.
        int mod = Integer.rotateRight(y, t & 0x1f) & 3;

        switch (mod) {
            case 0: t -= t * y - (x - y); break;
            case 1: y = (x + t) * 771 - y * x; break;
            case 2: x += ((x | x) ^ x & 0x10d) + (x >> (x & 0x1f)); break;
            case 3: t ^= seed + y ^ (Integer.highestOneBit(x) ^ y); break;
            default: t += Integer.rotateLeft(t, x & 0x1f) - (t >>> (y & 0x1f)); break;
        }

        int u = y ^ Integer.rotateRight(x, i & 0x1f) + (t + x) * 65;

        int z;
        if (x - t < t) {
            u += (x ^ x) - ((u | u) ^ u & 0x30c);
            z = Integer.rotateRight(u, seed & 0x1f) - (x - i);
        } else {
            z = (t | u) ^ t & 0x353;
        }

        int w = t + z;
        y = u ^ Integer.reverse(w);
        list.add(Long.valueOf((long) (Integer.rotateLeft(w, 25) ^ x ^ y) << 32 ^ w & 0xffffffffL));
    }

    return list;
}

/**
 * Routes val through HashMixer10.mixInt first, then applies a three-pass conditional loop and a
 * final fold.
 */
public int mixWithHelper(int val) {
    // A new helper object is created on every call.
    HashMixer10 helper = new HashMixer10();
    int x = helper.mixInt(val);
    int y = seed ^ x;
    int z = 338564436;
    int w = Integer.reverseBytes(y) ^ 0x142e1554;
    int base = y + Integer.rotateRight(338564436, x & 0x1f);

    for (int i = 3; i > 0; i--) {
        if ((z ^ w) <= i) {
            z -= z - w + (z ^ z);
        } else {
            w += base * i;
        }
    }

    return (w ^ base) + (base + base) + (Integer.reverse(w) ^ z) ^ Integer.rotateLeft(z, 6) ^ w;
}

/**
 * Combines two ints with two conditional passes, then a fixed fold.
 */
public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int z = 338563833;
    int y = Integer.reverse(x) ^ 0x142e12f9;

    for (int i = 0; i < 2; i++) {
        // The wrapped product of (z + i) * 15 decides each pass, so large z values overflow before
        // the comparison.
        if ((z + i) * 15 < 16) {
            y = Integer.reverseBytes(a) ^ z;
        } else {
            z = (seed + y) * 457;
        }
    }

    int t = (x | y) ^ x & 0x297;
    int current = seed;
    return t - (current + y) * 529 ^ Integer.rotateLeft(t * current, 4) ^ y;
}

/**
 * Spreads the first 64 chars over eleven bins. Each char adds a weight to the bin chosen by the
 * mixed state.
 */
public int[] histogram(String s) {
	int x = seed;
	int z = 338564431;
	int y = Integer.reverseBytes(x) ^ 0x142e154f;

	int[] bins = new int[11];
	String txt = (s == null) ? "" : s;
	int n = Math.min(txt.length(), 64);

	for(int i = 0 ; i < n ; i++){
		int c = txt.charAt(i);
		x = Integer.bitCount(x - ((x + x) * 361 ^ x - y)) ^ z;
		for(int j = 0 ; j < 2 ; j++){
			x += (x | y) ^ x & 0x22a ^ (Integer.reverseBytes(y) ^ z);
		}
		z = (y | c) ^ y & 0x165;
		// Clearing the sign bit before % 11 keeps the index between 0 and 10. y is not changed in
		// the loop, so every char adds the same weight, (y & 3) + 1, which is 1 to 4.
		bins[((Integer.rotateLeft(z, 22) ^ x ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
	}

	return bins;
}

/**
 * Splits the first 64 chars into chunks, reading from the end. Each chunk therefore holds reversed
 * text, and joining them gives the truncated input reversed.
 */
public String[] splitWords(String s) {
    int h1 = Integer.reverseBytes(seed) ^ 0x142e1410;
    int h2 = 338564112;
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
        char c = text.charAt(len - 1 - i);

        int rot = Integer.rotateLeft(h1, seed & 31);
        int sum = rot + h1;
        h2 += sum - sum;
        int tmp = rot + h2 * h2;

        for (int j = 0; j < 2; j++) {
            h1 = Integer.reverseBytes(h2) ^ h2;
            h2 = (Integer.reverseBytes(h2) ^ tmp) - (tmp - seed);
        }

        if ((h2 + h1) * 259 <= h2) {
            h2 -= (tmp << (h2 & 0x1f)) + (tmp - c);
            tmp = (tmp ^ h2) + (h1 + h2) * 237;
        } else {
            h1 ^= Integer.rotateLeft(tmp, h1 & 0x1f) - (Integer.reverseBytes(c) ^ tmp);
        }

        buf.append(c);

        // A chunk ends when bit 2 of the mixed value is clear.
        if (((Integer.rotateLeft(h2, 30) - h1 ^ tmp) & 4) == 0) {
            out.add(buf.toString());
            buf = new StringBuilder();
        }
    }

    if (buf.length() > 0) out.add(buf.toString());
    // Any remaining chars form the last chunk before the list is copied to an array.
    return out.toArray(new String[out.size()]);
}


/**
 * Mixes one int through a single conditional step and three shift-and-rotate rounds.
 */
public int mixInt(int n) {
    int x = seed ^ n;
    int y = Integer.reverseBytes(x) ^ 0x142e136b;

    int m = 338563947 - (((seed | y) ^ y & 0x291) - (Integer.highestOneBit(338563947) ^ 0x142e136b));

    for (int i = 1; i > 0; i--) {
        if (m + y == i - 1) {
            m += Integer.rotateRight(y, seed & 0x1f);
        } else {
            m -= x + y + x * m;
        }
    }

    int p = m ^ Integer.rotateLeft(y, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ m);
    int q = x - ((x | y) ^ x & 0x235) + (n + p) * 925;

    int z = 3;
    // The do-while runs three times, with the shift taken from the low five bits of q.
    do {
        int t = q & 0x1f;
        p ^= ((q | p) ^ q & 0x226) + (q >> t);
        y ^= Integer.rotateRight(y, t) + (q + q) * 45;
    } while (--z > 0);

    return Integer.rotateLeft(p, 26) + y ^ q;
}

/**
 * Builds one printable char per input char for up to 64 chars. The chars' values are not folded
 * into the state, so the output depends only on seed and the length.
 */
public String encodeString(String s) {
int idx = seed;
int code = Integer.reverseBytes(idx) ^ 0x142e151c;
int accum = 338564380;

String input = (s == null) ? "" : s;
int len = Math.min(input.length(), 64);
StringBuilder out = new StringBuilder();

for (int i = 0; i < len; i++) {
input.charAt(i);

code += accum ^ idx;
int t = idx ^ Integer.rotateLeft(code, code & 0x1f);
idx = t ^ (Integer.lowestOneBit(t) ^ code) + (code + t);

for(int k = 1;k > 0 ; k--){
int current = seed;
accum = (current + code) * 385 ^ (idx ^ current);
code += Integer.rotateRight(accum, idx & 0x1f) - (idx + (k - 1));
}

// The low six bits plus 32 give codes 32 to 95.
out.append((char) (((Integer.rotateLeft(accum, 26) - code ^ idx) & 0x3F) + 32));
}

return out.toString();
}

/**
 * Emits count values, clamped to 0 through 64, from a state derived from seed and count.
 */
public List<Long> generateSequence(int count) {
int saltLocal = Integer.reverseBytes(seed ^ count) ^ 0x142e149f;
int hash = 338564255;

List<Long> outList = new ArrayList<Long>();
int limit = Math.min(64, Math.max(0, count));

for (int i = 0; i < limit; i++) {
Integer.rotateRight(hash, hash & 0x1f);

for (int z = 0; z < 4; z++) {
int current = seed;
hash -= (current + hash) * 271 ^ (saltLocal ^ current);
}

Integer.reverse(hash);

int iter = 3;
int product;
do {
// product holds saltLocal * i from the last pass, so the first value uses 0.
product = saltLocal * i;
int current = seed;
hash = ((saltLocal | current) ^ saltLocal & 0x20a) - (hash + current) * 231;
} while (--iter > 0);

hash ^= saltLocal - hash;
long value = (long) (Integer.rotateLeft(hash, 8) - saltLocal ^ product) << 32 ^ hash & 0xffffffffL;

outList.add(Long.valueOf(value));

}

return outList;
}

/**
 * Splits the first 64 chars into chunks, reading from the last char backward, so each chunk holds
 * reversed text.
 */
public List<String> splitTokens(String s) {
    int a = 338564205;
    int b = seed;
    int c = Integer.reverseBytes(b) ^ 0x142e146d;

    String input = (s == null) ? "" : s;
    int len = Math.min(input.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
        char ch = input.charAt(len - 1 - i);
        int x = b ^ (Integer.highestOneBit(b) ^ a);
        int low = Integer.lowestOneBit(c) ^ x;
        int shift = a & 0x1f;
        int w = c + (low - Integer.rotateLeft(x, shift));

        for (int j = 4; j > 0; j--) {
            if ((Integer.highestOneBit(x) ^ a) <= w) {
                w -= w * a ^ (w ^ w);
            } else {
                x -= w >> shift ^ (w ^ x);
            }
        }

        b = x + (w + w);
        c = w + ((w + ch) * 157 + (b + b));
        a += a + c + a * b;
        buf.append(ch);

        // A chunk closes when the low two bits of the mixed value are both zero.
        if (((Integer.rotateLeft(a, 9) ^ b ^ c) & 0x3) == 0) {
            out.add(buf.toString());
            buf = new StringBuilder();
        }
    }

    if (buf.length() > 0) out.add(buf.toString());
    return out;
}

/**
 * Maps each of the first 32 bytes to one output byte under a caller seed. m, h and key carry
 * between bytes.
 */
public byte[] transformBytes(byte[] b, int seedParam) {
int m = seedParam ^ seed;
int h = 338564115;
int key = Integer.reverse(m) ^ 0x142e1413;

int len = (b == null) ? 0 : Math.min(b.length, 32);
byte[] out = new byte[len];

for (int i = 0; i < len; i++) {
// The byte is sign-extended when it enters int arithmetic, so bytes from 0x80 to 0xFF act as
// negative ints.
byte v = b[i];

for (int k = 4; k > 0; k--) {
m ^= h >> (v & 0x1f);
h ^= key + (k - 1) ^ seed + h;
}

key = key - ((h | key) ^ h & 0x331) - (seed + m - (Integer.highestOneBit(v) ^ h));
int t = m - (Integer.rotateRight(h, m & 0x1f) ^ key * m);
h ^= (v + h) * 225 + (key + key);
m = t * h;
// The cast keeps only the low eight bits of the mixed int.
out[i] = (byte) (Integer.rotateLeft(h, 23) - key ^ m);

}

return out;
}

/**
 * Blends one int through fixed XOR and rotation steps, with no input-dependent branching.
 */
public int blendInt(int val) {
    int x = val ^ seed;
    int y = Integer.reverse(x) ^ 0x142e14cb;
    int product = x * y;
    // A value XORed with itself is zero, so acc starts at 0 and the loop below leaves it at 0.
    int acc = product ^ product;
    int current = seed;
    int tail = 0x142e14cb ^ acc * 338564299 - y * current;
    Integer.rotateLeft(tail, current & 0x1f);
    for (int i = 0; i < 3; i++) {
        acc ^= (acc | acc) ^ acc & 0x2f7;
    }
    return acc ^ ((acc | y) ^ acc & 0x2c0) - (Integer.lowestOneBit(seed) ^ y) ^ Integer.rotateLeft(tail, 26) ^ y;
}

/**
 * Splits the first 64 chars into forward chunks and closes one when the low three bits of the
 * mixed value are zero.
 */
public String[] splitSegments(String s) {
    int state = seed;
    int h = 0x142e134f ^ Integer.bitCount(state);

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
        char ch = text.charAt(i);
        int t = (state + ch) * 9 - ((h | state) ^ h & 0x22d);
        int current = seed;

        switch ((state ^ current) & 3) {
            case 0: t += h >>> (ch & 0x1f); break;
            case 1: state += h - current ^ (h ^ state); break;
            case 2: state += Integer.highestOneBit(h) ^ t; break;
            default: t ^= (t | ch) ^ t & 0x273; break;
        }

        h += (Integer.reverse(h) ^ h) - (Integer.bitCount(ch) ^ h);
        buf.append(ch);

        if (((Integer.rotateLeft(t, 13) + h ^ state) & 7) == 0) {
            out.add(buf.toString());
            buf = new StringBuilder();
        }
    }

    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
}

/**
 * Derives w, h and d from the pair, then takes the GCD of two adjusted magnitudes and mixes it
 * into a long.
 */
public long mixPair(int x, int y) {
    int mix = x ^ y ^ seed;
    int h = 338563715;
    int k = Integer.bitCount(mix) ^ 0x142e1283;

    int a = (k ^ Integer.rotateRight(k, seed & 0x1f))
            - Integer.rotateRight(338563715, seed & 0x1f);

    // Precedence makes this a ^ (mix - x), because (a - a) is zero.
    int d = a ^ a - a + (mix - x);
    int w = mix + d * d;

    for (int i = 0; i < 4; i++) {
        // d ^ d is zero, so h keeps its starting constant.
        h -= d ^ d;
    }

    // The offsets keep both operands positive, so the Euclid loop ends with a GCD of at least 1.
    long hi = Math.abs((long) x) + (w & 0xff) + 1L;
    long lo = Math.abs((long) y) + (h & 0xff) + 1L;

    // GCD computation
    while (lo != 0L) {
        long r = hi % lo;
        hi = lo;
        lo = r;
    }
    return hi ^ (w ^ Integer.rotateLeft(h, 19) ^ d);
}
/**
 * Returns up to 32 generated ints sorted with insertion sort, ascending or descending as
 * requested.
 */
public int[] sortInts(int[] in, boolean descending){
    int h = seed;
    int hh = 338563642;
    int key = Integer.bitCount(h) ^ 0x142e123a;
    int n = Math.min((in == null ? 0 : in.length), 32);
    int[] x = new int[n];

    // First: generate a scrambled array
    for (int i = 0; i < n; i++) {
        // v is read but not mixed in, so the generated values depend only on seed and the length.
        int v = in[i];
        for (int r = 4; r > 0; r--) {
            // This is false only when adding r overflows past Integer.MAX_VALUE.
            if (h + r >= h) {
                h -= (Integer.reverse(h) ^ h) - (key ^ hh);
            } else {
                hh ^= hh ^ h;
            }
        }
        hh = (h + key) * 403;
        int current = seed;
        int t1 = h & 0x32f ^ (h | key) ^ ((hh | current) ^ hh & 0x2b8);
        h = t1 - (hh + t1) * 957;
        key ^= h - current - (Integer.reverse(hh) ^ hh);
        x[i] = Integer.rotateLeft(hh, 10) - key ^ h;
    }

    // Insertion sort
    for (int i = 1; i < n; i++) {
        int j = i;
        int t = x[i];
        // The comparison is strict, so equal elements keep their order in either direction.
        while (j > 0 && ((descending ? x[j-1] < t : x[j-1] > t))) {
            x[j] = x[j-1];
            j--;
        }
        x[j] = t;
    }
    return x;
}

/**
 * Scales each of the first 32 doubles by a factor from the running state and the low 32 bits of
 * its bit pattern.
 */
public double[] weightDoubles(double[] in) {

    int a = seed;
    Integer.bitCount(a);

    int m = (in == null ? 0 : Math.min(in.length, 32));
    double[] out = new double[m];
    int acc = 338563907;

    for (int i = 0; i < m; i++) {
        int b = (int) Double.doubleToLongBits(in[i]);
        int h = acc >> (a & 0x1f);

        for (int k = 0; k < 2; k++) {
            if (acc * acc == h) {
                a ^= (acc ^ acc) + (acc - h);
            } else {
                h = h * a ^ acc + k;
            }
        }

        int prod = acc * a;
        int w = Integer.bitCount(a) ^ a ^ (a + a) * 15 ^ prod;

        switch (((a | w) ^ a & 0x234) & 3) {
            case 0: a ^= (w + acc) * 427; break;
            case 1: w += w - a; break;
            case 2: a = (acc ^ acc) + (b + w); break;
            case 3: acc -= b * w ^ (Integer.lowestOneBit(b) ^ a); break;
            default: a ^= (acc + acc) * 495 ^ prod; break;
        }

        acc += seed + w;

        // As in mixDoubles, the factor is positive and finite, so sign, zero, NaN and infinity are
        // preserved.
        out[i] = in[i] * (((Integer.rotateLeft(acc, 7) ^ a ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }

    return out;
}

/**
 * Maps each of the first 32 bytes to one output byte under a caller seed. a, h and key carry
 * forward.
 */
public byte[] mixBytes(byte[] b, int seedParam) {

    int a = seedParam ^ seed;
    int h = 338563869;
    int key = Integer.reverseBytes(a) ^ 0x142e131d;
    int m = (b == null ? 0 : Math.min(b.length, 32));
    byte[] out = new byte[m];

    for (int i = 0; i < m; i++) {
        byte v = b[i];
        Integer.reverse(a);

        for (int k = 0; k < 3; k++) {
            a ^= Integer.highestOneBit(a) ^ key;
        }

        h = (h ^ Integer.lowestOneBit(key)) + (key << (a & 0x1f));
        key -= ((key | v) ^ key & 0x75) + (Integer.bitCount(v) ^ h);
        int t = a - Integer.rotateRight(key, seed & 0x1f);

        for (int k = 4; k > 0; k--) {
            // The product wraps, so the branch depends on the overflowed value.
            if ((h + (k - 1)) * 293 < 25) {
                t ^= (key + key) * 351 + (key - t);
            } else {
                h = Integer.rotateRight(t, h & 0x1f);
            }
        }
        a = t + ((h + key) * 773 + Integer.rotateLeft(h, h & 0x1f));
        out[i] = (byte) (Integer.rotateLeft(h, 23) + key ^ a);
    }

    return out;
}

/**
 * Builds mixed and spread from the inputs, then takes the GCD of two adjusted magnitudes and
 * returns it mixed with those values.
 */
public long gcdCombine(int a, int b) {
    int h = Integer.reverse(a ^ b ^ seed) ^ 0x142e1517;
    int m = seed;
    int c = 0x142e1517 ^ (338564375 + m) * 355;

    int core = (h | a) ^ h & 0x50;

    if (core * core < c) h = (c | c) ^ c & 0x3E1;
    else c ^= (h | m) ^ h & 0x2a0;

    int mixed = core + ((core + m) * 877 - (core >> (m & 0x1f)));
    int offset = h + (mixed - a ^ (mixed ^ a));

    int shift = offset & 0x1f;
    int spread = c ^ (offset << shift) - (c >>> shift);

    // Widening before Math.abs and adding 1 to 256 keep both operands positive, so the loop ends.
    long u = Math.abs((long) a) + (mixed & 0xFF) + 1;
    long v = Math.abs((long) b) + (spread & 0xFF) + 1;

    // GCD loop
    while (v != 0) {
        long t = u % v;
        u = v;
        v = t;
    }

    return u ^ (mixed ^ Integer.rotateLeft(spread, 14) + offset);
}

/**
 * Counts up to 32 tokens under the trimmed text plus a five-bit hex tag in first-seen order. The
 * tag depends on each token's hashCode.
 */
public Map<String, Integer> tallyTokens(String[] tokens) {
    int state = seed;
    int h = 338564043;
    int k = Integer.reverseBytes(state) ^ 0x142e13cb;
    int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
        String s = tokens[i];
        // A null token uses code 0 and an empty key prefix.
        int code = (s == null) ? 0 : s.hashCode();

        switch ((state - h) & 3) {
            case 0: k += seed ^ h ^ k + code; break;
            case 1: k -= (h ^ k) + (h ^ h); break;
            case 2: state = seed + k; break;
            case 3: k -= h * state; break;
            default: state = state * k ^ state >> (state & 0x1f); break;
        }

        int shift = h & 0x1f;
        state -= Integer.rotateRight(state, shift);
        h -= state >>> shift;

        for (int j = 0; j < 2; j++) {
            k += h + state - (state + code) * 227;
            h += k >> (j & 0x1f);
        }

        int t = k - ((k >> (k & 0x1f)) + (h - code));
        k = t + (code + t);

        // The tag is "0" through "1f".
        String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) - k ^ state) & 0x1f);

        Integer prev = map.get(key);
        map.put(key, (prev == null) ? 1 : (prev + 1));
    }

    return map;
}

/**
 * Hashes the first 64 chars under a caller seed XORed with the field, in forward order.
 */
public int hashWithSeed(String s, int seedInput) {
    int x = seedInput ^ seed;
    int h = 338564255;
    int k = Integer.bitCount(x) ^ 0x142e149f;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
        char ch = text.charAt(i);
        // The second element is h - h, which is zero.
        int[] parts = {Integer.rotateLeft(x, k & 0x1f), h - h};
        for (int j = 0; j < 2; j++) {
            x += x + k - (parts[j] ^ k);
        }
        h -= k ^ Integer.lowestOneBit(x);
        int current = seed;
        x += h - x ^ (h + current) * 941;
        k = (Integer.lowestOneBit(current) ^ x) - Integer.rotateLeft(x, seed & 0x1f) ^ (ch + x) * 481;
    }

    return Integer.rotateLeft(h, 2) ^ x ^ k;
}

/**
 * Encodes the first 64 chars, last first, into printable chars, one per input char.
 */
public String encodeReversed(String s) {
    int state = seed;
    int h = 338564091;
    int k = Integer.bitCount(state) ^ 0x142e13fb;

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
        char ch = text.charAt(len - 1 - i);
        k -= Integer.rotateLeft(h, k & 0x1f);
        state ^= k >> (h & 0x1f) ^ seed + h;

        for (int j = 2; j > 0; j--) {
            k -= (Integer.highestOneBit(k) ^ k) - (h << (ch & 0x1f));
            state -= state + h - (k ^ k);
        }

        h -= Integer.reverseBytes(seed) ^ state;
        // The low six bits plus 32 give codes 32 to 95.
        sb.append((char) (((Integer.rotateLeft(h, 27) - k ^ state) & 0x3f) + 32));
    }

    return sb.toString();
}

/**
 * Encodes the first 64 chars in forward order, one printable char each, with the char folded into
 * both the shift and h.
 */
public String encodeForward(String s) {
    int state = seed;
    Integer.reverseBytes(state);

    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 338564225;

    for (int i = 0; i < len; i++) {
        char ch = text.charAt(i);
        int current = seed;
        int t = state ^ current;
        state += current ^ t;

        for (int j = 4; j > 0; j--) {
            int step;
            // The branch is taken only when the XOR equals exactly 19.
            if ((Integer.lowestOneBit(t) ^ state) == 19) {
                step = h * ch;
            } else {
                h = t | t;
                step = t & 0x144;
            }
            h ^= step;
        }

        int w = (state >>> (ch & 0x1f)) - (state ^ t) ^ t;
        if ((state ^ ch) <= w) {
            int p = (w + seed) * 437;
            w = p ^ p >> (state & 0x1f);
        } else {
            h = h + ch + (Integer.reverseBytes(seed) ^ w);
        }

        sb.append((char) (((Integer.rotateLeft(h, 15) ^ state ^ w) & 0x3f) + 32));
    }

    return sb.toString();
}

/**
 * Combines two ints in constant time with no loops, mixing both with seed.
 */
public int mixPairInt(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x142e1254;
    int z = x ^ Integer.rotateRight(y, seed & 0x1f);
    int current = seed;
    int w = (a * y ^ 0x142e1254) + (y + current);
    return Integer.rotateLeft(w & 0x27 ^ (current | w), 8) - y ^ (z ^ (z & 0x3cf ^ z));
}
}
