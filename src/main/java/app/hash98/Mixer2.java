/*
 * Turns ints, int pairs, longs, doubles, bytes, strings, token arrays, string maps and a small int
 * matrix into scrambled values, all keyed by the seed field. Each method builds its own local
 * state from seed, fixed constants and sometimes a key argument, then walks the input once and
 * updates that state at every step. Depending on the method, it returns a value per position, a
 * running aggregate per position, a single final word, or tokens and counts. No method writes a
 * field, so calls do not affect each other and can come in any order. The same seed and input
 * always give the same result.
 */
package app.hash98;

import app.hash150.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All mixing state lives in method locals, so one instance can serve any number of calls with no
 * reset between them.
 */
public final class Mixer2 {
    /**
     * Every method reads this value and none assigns it. Because it is public and not final, code
     * outside the class that changes it changes the results of every later call.
     */
    public int seed = 471545;
    public final long salt;

    /**
     * Sets only salt. seed keeps its initializer, so every new instance starts with the same seed.
     */
    public Mixer2() {
        salt = 699410072L;
    }

    /**
     * Returns the first 32 values, each multiplied by a factor taken from the mixing state at that
     * position. The state s, acc and x carries over from earlier positions, so each factor depends
     * on the elements before it as well.
     */
    public double[] scrambleDoubles(double[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410141;
        int x = reversed ^ 0x29b026dd;
        // A null array counts as empty and longer arrays are cut, so out.length is min(length, 32)
        // and elements from index 32 on never reach the loop. The other array methods cap their
        // input the same way.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For values such as 1.0 or
            // 0.5 those bits are all zero, so v is 0 and the value still affects out[i] through
            // the multiplication.
            int v = (int) Double.doubleToLongBits(values[i]);
            x -= ((acc | x) ^ acc & 0x388) + (x + acc) * 51;
            int y = s ^ (Integer.rotateRight(acc, s & 31) ^ Integer.rotateRight(s, acc & 31));
            // Exactly four rounds. Each round updates acc or y, chosen by a signed comparison of
            // the rotated x against acc.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(x, seed & 31) > acc) {
                    acc ^= Integer.rotateLeft(y, y & 31);
                } else {
                    y ^= seed * y - Integer.rotateLeft(x, r & 31);
                }
            }
            int[] parts = new int[3];
            int shift = acc & 31;
            parts[0] = Integer.rotateRight(x, shift);
            parts[1] = Integer.rotateLeft(y, shift);
            // Feeds the input bits into acc through highestOneBit, together with the two rotated
            // words.
            parts[2] = x - v;
            for (int r = 0; r < 3; r++) {
                acc -= Integer.highestOneBit(parts[r]) ^ x;
            }
            int t = y + Integer.rotateLeft(y, v & 31);
            s = t + (Integer.rotateLeft(t, x & 31) - (acc ^ x));
            acc ^= s ^ x ^ (Integer.bitCount(x) ^ s);
            // The masked word lies in 0..127, so the numerator factor lies in 1..128, and the
            // divisor |x|+1 is at least 1. For example, a masked value of 7 with x = -3 gives
            // values[i] * 8 / 4, which is twice the input. x is widened to double before abs, so
            // Integer.MIN_VALUE becomes 2147483648 and does not stay negative. A zero input stays
            // zero, and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) ^ s ^ x) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Works out the greatest common divisor of two operands built from |a| and |b| plus small
     * offsets, then XORs it with a mask taken from the mixing words y and z.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        int y = (x + 699410354) * 653 - ((0x29b027b2 | a) ^ 0xb0);
        for (int i = 0; i < 3; i++) {
            y ^= (seed + y) * 63;
        }
        int z = seed + 699410354 + (y + a);
        // abs is taken on long, so a = Integer.MIN_VALUE gives 2147483648 and not a negative
        // number. The +1 together with z & 0xFF (0..255) makes u at least 1. v is |b| + 179, so it
        // is also at least 1 and the first modulo never divides by zero.
        long u = Math.abs((long) a) + (z & 0xFF) + 1L;
        long v = Math.abs((long) b) + 178 + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // The int mask widens to long with sign extension. A negative mask therefore also
                // flips all 32 high bits of the gcd.
                return prev ^ (z ^ Integer.rotateLeft(699410354, 14) - y);
            }
            v = prev % u;
        }
    }

    /**
     * Returns, for each of the first 32 ints, a running difference: out[i] is 0 minus the sum of
     * the packed words for positions 0..i, wrapping on overflow.
     */
    public long[] mixLongsFromInts(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410770;
        int x = reversed ^ 0x29b02952;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The only direct entry point for the input value. It reaches x, s and the packed word
            // through acc.
            acc ^= seed * x - (v + x);
            x = x ^ ((x | s) ^ x & 0x332) ^ (s ^ acc);
            s -= Integer.rotateLeft(s, s & 31);
            // Counts t from 2 down, so the body runs twice. Each pass rotates acc into s and then
            // shifts x by s.
            for (int t = 2; t-- > 0; ) {
                s = Integer.rotateLeft(acc, acc & 31);
                x += x >> (s & 31);
            }
            int[] parts = {x ^ x, acc - seed};
            for (int q = 0; q < 2; q++) {
                x ^= (x & 0x22b ^ (x | acc)) - parts[q] * acc;
            }
            // Precedence puts << before ^ and & before ^. The cast int sits in the high 32 bits
            // and acc fills the low 32 bits. Example: a high part of 1 with acc = -1 gives (1L <<
            // 32) ^ 0xffffffffL = 0x1ffffffffL. The other long-producing methods use the same
            // layout.
            total -= (long) (Integer.rotateLeft(acc, 17) - x ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns a running XOR. out[i] is the XOR of the packed words for positions 0..i, so XORing
     * out[i-1] into out[i] gives back the word for position i alone.
     */
    public long[] foldLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410920;
        int x = reversed ^ 0x29b029e8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x -= ((acc | x) ^ acc & 0xef) + acc * x;
            int y = acc - (x ^ acc);
            int z;
            // Precedence gives (x | s) ^ (x & 0x6d). The signed comparison against s decides
            // whether v also enters x before z is formed.
            if (((x | s) ^ x & 0x6d) >= s) {
                x -= (x | v) ^ x & 0x3b7 ^ s * x;
                z = y ^ (Integer.highestOneBit(x) ^ y);
            } else {
                z = y - ((s + x) * 637 - (s >> (seed & 31)));
            }
            // The input enters a second time here, bit-reversed, so even the else branch above
            // depends on v.
            s = x - ((z + x) * 261 - (s ^ Integer.reverse(v)));
            // Masking with 3 gives a value in 0..3, which selects one of the four arms below.
            int branch = (Integer.lowestOneBit(seed) ^ s) & 3;
            if (branch == 0) {
                s -= x * s;
            } else if (branch == 1) {
                z -= seed * s;
            } else if (branch == 2) {
                z += (x >>> (z & 31)) - (x + x);
            } else if (branch == 3) {
                z = s - z;
            } else {
                z += (seed + s) * 253;
            }
            acc = z - (x >> (seed & 31));
            // Packs the rotated acc minus x, XOR s, as the high word and acc as the low word, then
            // XORs it into the running total.
            total ^= (long) (Integer.rotateLeft(acc, 23) - x ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps one int and the seed to one int through a fixed chain with no loop over input.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x29b02788;
        int z = y + (y + value - Integer.rotateRight(x, 8));
        int w = 699410312 - ((x + 699410312) * 925 - (z + value));
        int branch = (Integer.lowestOneBit(seed) ^ w) & 3;
        int mixed;
        if (branch != 0) {
            // Branch 1 adds z - x. Branches 2 and 3 add z * x plus w shifted right without sign by
            // x & 31.
            mixed = x + (branch != 1 ? z * x + (w >>> (x & 31)) : z - x);
        } else {
            int base = seed;
            mixed = x - ((w ^ base) - (w >>> (base & 31)));
        }
        int[] shifts = new int[4];
        int acc = mixed - (((w | mixed) ^ w & 0x214) - (seed ^ z));
        // z ^ z cancels, so low is the lowest set bit of value alone. For example, 12 gives 4 and
        // 0 gives 0.
        int low = Integer.lowestOneBit(value) ^ z ^ z;
        shifts[0] = Integer.rotateLeft(acc, acc & 31);
        // low has at most one bit set, so XORing it with its own lowest bit gives 0 and that round
        // shifts low by 0.
        shifts[1] = Integer.lowestOneBit(low) ^ low;
        shifts[2] = (acc + low) * 473;
        shifts[3] = (w | w) ^ w & 8;
        // Four rounds. Each shifts low by the low five bits of one shifts entry and folds in the
        // byte-reversed acc.
        for (int i = 0; i < 4; i++) {
            acc ^= low << (shifts[i] & 31) ^ (Integer.reverseBytes(acc) ^ acc);
        }
        // Parses as acc ^ (rotateLeft(w, 20) - low).
        return acc ^ Integer.rotateLeft(w, 20) - low;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose ends the mixing
     * state decides. Because the reading runs backward, joining the pieces in order gives the
     * reversed prefix. For example, "abc" is visited as c, b, a, and a cut after b yields ["cb",
     * "a"]. null or "" yields an empty array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        Integer.reverse(s);
        String str = (text == null ? "" : text);
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 699410525;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int b = s - s - (s + acc);
            // Precedence gives ((s | ch) ^ (s & 0x26a)) & 3, so the value lies in 0..3 and picks
            // one of the four character-driven updates.
            int branch = ((s | ch) ^ s & 0x26a) & 3;
            if (branch == 0) b ^= ch;
            else if (branch == 1) acc = Integer.reverse(acc) ^ b ^ acc * acc;
            else if (branch == 2) b = (acc | ch) ^ acc & 0x2c4;
            else if (branch == 3) acc += (acc | ch) ^ acc & 0x165;
            else acc ^= acc - acc;
            s = ((acc | b) ^ acc & 0x85) - (s ^ acc);
            int spread = (b + b) * 843;
            int shift = ch & 31;
            // Two rounds that pull the rotated spread and the current s into acc.
            for (int t = 0; t < 2; t++) {
                acc -= Integer.rotateRight(spread, seed & 31) + (acc - s);
            }
            acc ^= Integer.rotateRight(acc, shift) ^ spread >>> (acc & 31);
            cur.append(ch);
            // A piece closes when the low bit of the mixed word is zero. The character just
            // appended belongs to the piece that closes.
            if (((Integer.rotateLeft(acc, 15) + spread ^ s) & 1) == 0) {
                toks.add(cur.toString());
                // toString has already copied the text, so clearing the builder for reuse does not
                // change the token just added.
                cur.setLength(0);
            }
        }
        // Keeps the characters that come after the last cut. Without this line they would be
        // dropped.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    /**
     * n sets both the list length, clamped to 0..64, and the starting state through seed ^ n. A
     * negative n gives an empty list.
     */
    public List<Long> buildLongList(int n) {
        int reversed = Integer.reverseBytes(seed ^ n);
        int c = 699410496;
        int b = reversed ^ 0x29b02840;
        List<Long> lst = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // Bit-reversing i puts the position into the high bits of step, so nearby positions
            // start from very different words.
            int step = (Integer.reverse(i) ^ b) + (b + c);
            b ^= step - c - (c + c) * 475;
            c = (c >>> (seed & 31)) - Integer.rotateRight(step, c & 31);
            // Three rounds. Each compares c shifted left by step & 31 against 27 to choose which
            // word to update.
            for (int t = 3; t-- > 0; ) {
                if (c << (step & 31) < 27) {
                    b += b ^ c ^ Integer.rotateLeft(c, b & 31);
                } else {
                    c += c + step + (step << (seed & 31));
                }
            }
            // The high word is the long mixed expression and the low word is c, packed as in the
            // other long producers.
            lst.add((long) ((b + c) * 659 + (Integer.reverseBytes(step) ^ c) ^ step
                    ^ Integer.rotateLeft(c, 30) - b) << 32 ^ c & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Same contract as scrambleDoubles: it scales each of the first 32 values by a factor in
     * 1..128 divided by |x|+1. The state evolution that derives the factor is different.
     */
    public double[] hashDoubles(double[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410653;
        int x = reversed ^ 0x29b028dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            x += x - seed;
            // Runs exactly once. The overflow-prone comparison acc * acc > acc decides whether h
            // enters acc or a reversed s enters x.
            for (int t = 1; t-- > 0; ) {
                if (acc * acc > acc) {
                    acc ^= acc + h + (x + x);
                } else {
                    x -= Integer.reverse(s) ^ s;
                }
            }
            int y = s - (acc - acc);
            // Arithmetic shift then & 3. Branch 0 and branch 1 update acc; any other value, 2 or
            // 3, rewrites y.
            int branch = acc >> (x & 31) & 3;
            if (branch == 0) {
                acc += Integer.bitCount(y) ^ x ^ (seed + y) * 459;
            } else if (branch == 1) {
                acc += seed * y;
            } else {
                y -= y + y ^ acc << (acc & 31);
            }
            s = y + Integer.rotateRight(x, y & 31);
            // Here the mask input is rotateLeft(acc, 13) ^ s ^ x.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) ^ s ^ x) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 64 packed longs. count both clamps the length and seeds x through seed ^ n.
     */
    public List<Long> expandLongs(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int acc = 699410531;
        int y = bits ^ 0x29b02863;
        List<Long> lst = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // The signed comparison x - y >= y selects between mixing into acc and y or mixing the
            // reversed seed into x.
            if (x - y >= y) {
                acc += Integer.reverse(x) ^ acc;
                y -= x * x;
            } else {
                x ^= Integer.reverseBytes(seed) ^ acc;
            }
            int k = 3;
            // The do-while runs with k = 3, 2, 1. The multiplier changes between passes, so the
            // three passes are not the same step repeated.
            do {
                int u = x + ((y | y) ^ y & 0x1be ^ Integer.rotateRight(y, seed & 31));
                x = u - (u * k - acc * acc);
            } while (--k > 0);
            acc = (acc & 0x32e ^ (acc | x)) - (x ^ x);
            x = acc - y;
            y = (x + i) * 611 - (Integer.reverseBytes(seed) ^ acc);
            // The high word comes from the rotated acc, y and x; the low word is acc.
            lst.add((long) (Integer.rotateLeft(acc, 31) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Makes one mixed int per position of the first 32 inputs, then sorts those mixed ints. The
     * result is an ordered list of mixed values, not a sort of the input values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410675;
        int y = bits ^ 0x29b028f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            y ^= values[i] ^ y ^ (acc + acc) * 325;
            for (int t = 1; t-- > 0; ) {
                int k = s + (y - seed - (y + acc));
                // k ^ k is 0, so s becomes the negated right rotation of k by t & 31, which is 0
                // in this single pass.
                s = (k ^ k) - Integer.rotateRight(k, t & 31);
            }
            int mixed = (Integer.reverseBytes(y) ^ s) + (acc + s) * 337;
            acc = mixed - y * mixed;
            out[i] = Integer.rotateLeft(acc, 16) - y ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // descending flips the test so that larger values move ahead. Equal values never move
            // past each other in either order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f taken from the mixing state. The same token can land under different keys at different
     * positions. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410783;
        int pos = reversed ^ 0x29b0295f;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token contributes hash 0 and, below, an empty base string. It is counted and
            // not skipped.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int k = pos - Integer.rotateLeft(acc, pos & 31);
            int j = (acc + s) * 771 ^ (k + s) * 887;
            s = s * j ^ k + k;
            int q = j + (Integer.reverse(k) ^ j);
            // Four passes, but each pass overwrites k, so only the last pass's choice reaches m.
            for (int t = 4; t-- > 0; ) {
                if (q - s <= q) {
                    k = (s | h) ^ s & 0x331;
                } else {
                    k = (s + s) * 289;
                }
            }
            int m = k + ((seed + s) * 171 - (Integer.bitCount(k) ^ k));
            int base = seed;
            pos = m + (m << (s & 31) ^ ((m | base) ^ m & 0x38a));
            acc = q - (pos - base ^ (pos ^ s));
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - pos ^ s) & 31);
            // A new key starts at 0 + 1. A repeat of the same full key, suffix included,
            // increments its existing count.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Same key format and counting rule as countTokens, with a different state update for the
     * suffix.
     */
    public Map<String, Integer> countTokens2(String[] tokens) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410540;
        int pos = reversed ^ 0x29b0286c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            // Sets s to 2s - seed before each token, so s drifts even when tokens repeat.
            s += s - seed;
            int t = 3;
            // Three passes. Each compares (pos + pos) * 173 against acc to choose between mixing h
            // into pos and pulling acc into s.
            do {
                if ((pos + pos) * 173 < acc) {
                    int shift = h & 31;
                    int right = Integer.rotateRight(s, shift);
                    pos += Integer.rotateLeft(s, shift) ^ right;
                } else {
                    s -= ((acc | pos) ^ acc & 0xca) + (seed + acc);
                }
            } while (--t > 0);
            acc -= pos + pos ^ acc - acc;
            int j = pos ^ acc - h - acc * acc;
            pos = j + (j << (j & 31) ^ ((j | acc) ^ j & 0x2ae));
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ s ^ pos) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Another factor-scaling pass over the first 32 doubles, with out[i] = values[i] * (1..128) /
     * (|x| + 1).
     */
    public double[] weighDoubles(double[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410430;
        int x = reversed ^ 0x29b027fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            int z = acc - acc - (s ^ x);
            int base = seed;
            int y = s + x * base;
            x += y - x - ((x | h) ^ x & 0x390);
            int w;
            // Compares (x | h) ^ (x & 0x33d) against z, signed. The true arm also remixes y with
            // the seed before s is derived.
            if (((x | h) ^ x & 0x33d) > z) {
                w = z - (y - h);
                y = (y + base) * 575 ^ w * w;
            } else {
                w = z - (Integer.reverseBytes(h) ^ z);
            }
            s = y ^ y * y + (y >>> (h & 31));
            acc = w - (s + w + Integer.rotateLeft(s, s & 31));
            // The mask input is (rotateLeft(acc, 11) + x) ^ s, because + binds tighter than ^.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) + x ^ s) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Empty or null input returns the
     * packed initial state.
     */
    public long reduceLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410755;
        int x = reversed ^ 0x29b02943;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high word into the low word. For example, 0x0000000100000002L gives h = 1 ^
            // 2 = 3.
            int h = (int) (v ^ v >>> 32);
            int y = x ^ (acc ^ x ^ acc << (x & 31));
            x = y + (acc - acc ^ y * s);
            int z = s + x ^ s;
            int q = 2;
            // Runs twice, with q = 2 and then 1. q enters x through (acc | q).
            do {
                acc -= seed * acc + ((x | z) ^ z & 0x323);
                x = (acc ^ z) + ((acc | q) ^ acc & 6);
            } while (--q > 0);
            int w = z + h;
            s = z - (w * 829 + w);
            acc += x - acc + (s - h);
            for (int t = 1; t-- > 0; ) {
                x += x + h;
                s ^= Integer.rotateLeft(x, t & 31) - (s + t);
            }
        }
        // The high word is (rotateLeft(acc, 2) - x) ^ s and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 2) - x ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits a running XOR chain. out[i] is the XOR of the packed words for positions 0..i.
     */
    public long[] chainLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410430;
        int x = reversed ^ 0x29b027fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            acc ^= ((acc | base) ^ acc & 0x2ae) - Integer.rotateLeft(s, base & 31);
            int y = s ^ (seed + x) * 483;
            int z = Integer.reverseBytes(x) ^ x;
            x -= x ^ seed;
            s = (y ^ z - (y + seed) * 625) - (acc + acc - (acc - x));
            int t = 3;
            // Three passes. Each compares lowestOneBit(s) ^ x against acc, signed, to choose
            // whether s or x moves.
            do {
                if ((Integer.lowestOneBit(s) ^ x) >= acc) {
                    s += acc + x;
                } else {
                    x += ((x | s) ^ x & 0x1a4) + (seed ^ x);
                }
            } while (--t > 0);
            cur ^= (long) (Integer.rotateLeft(acc, 28) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Builds up to 64 packed longs from n and the seed. Unlike the other list builders, the low
     * word here is y, not acc.
     */
    public List<Long> listLongsAlt(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int y = 699410615;
        int acc = reversed ^ 0x29b028b7;
        List<Long> lst = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // Counts down from m-1 to 0, so the last element is mixed with bb = 0.
            int bb = m - 1 - i;
            for (int q = 0; q < 2; q++) {
                // Parses as (acc >>> (acc & 31)) > acc. The unsigned shift gives a non-negative
                // result for any shift above 0.
                if (acc >>> (acc & 31) > acc) acc += (seed ^ x) + (x + bb);
                else y -= acc ^ q;
            }
            int z = acc ^ acc >> (bb & 31);
            int base = seed;
            x ^= (z + base) * 873 - (y - bb);
            int w = z + (x + base - (bb ^ y));
            acc = w + ((w + w) * 937 + Integer.rotateLeft(y, base & 31));
            lst.add((long) (Integer.rotateLeft(y, 6) - acc ^ x) << 32 ^ y & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Produces one byte per position for up to 32 positions, keyed by key ^ seed. Each byte keeps
     * only the low 8 bits of the final mix.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 699410842;
        int y = bits ^ 0x29b0299a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Two passes that trade bits between x and y through the seed.
            for (int q = 2; q-- > 0; ) {
                int base = seed;
                x -= y - y ^ ((y | base) ^ y & 0x202);
                y = (x ^ base) - (y ^ base);
            }
            acc -= (x >>> (acc & 31)) + (y + x) * 399;
            x = x ^ ((x | x) ^ x & 0x260) ^ acc >>> (seed & 31);
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ x ^ y);
        }
        return out;
    }

    /**
     * Returns one mixed int per position for up to 32 positions, driven by running state that
     * starts from the seed's bit count.
     */
    public int[] mixIntsAlt(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410638;
        int x = bits ^ 0x29b028ce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = (Integer.highestOneBit(x) ^ s) - (s + acc) * 129;
            // Runs once. It adds acc ^ seed into acc and then updates y.
            for (int t = 1; t-- > 0; ) {
                int base = seed;
                acc += acc ^ base;
                y += (y >> (base & 31)) - (acc - y);
            }
            acc -= (acc >> (x & 31)) - x * x;
            s = y - (seed + y);
            x ^= (x + acc) * 653;
            out[i] = Integer.rotateLeft(acc, 22) - x ^ s;
        }
        return out;
    }

    /**
     * Combines the result of mixOnce on a new HashMixer2, created on every call, with the seed.
     * The rest of the computation is plain bit arithmetic on that result.
     */
    public int mixViaSeeder(int value) {
        HashMixer2 sm = new HashMixer2();
        int mixed = sm.mixOnce(value);
        int x = Integer.reverseBytes(seed ^ mixed) ^ 0x29b0274b;
        int s = seed;
        int y = (0x29b0274b | s) ^ 1;
        int acc = x ^ y;
        int z = x - (acc - s);
        // Parses as ((mixed | y) ^ (y & 0x51)) >= 26. The true arm replaces acc, the false arm
        // grows z.
        if (((mixed | y) ^ y & 0x51) >= 26) {
            acc = (z | z) ^ z & 0x252;
        } else {
            z += (Integer.reverse(acc) ^ y) + (acc + y);
        }
        return Integer.rotateLeft(acc, 3) - z ^ y;
    }

    /**
     * Produces up to 32 bytes from data, key and seed. Each output byte is the low 8 bits of
     * (constant + y) ^ x after y takes in the input byte.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x) ^ 0x29b02a3e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            Integer.rotateRight(y, seed & 31);
            // Three passes of x += highestOneBit(seed) ^ x. They do not depend on the byte.
            for (int q = 0; q < 3; q++) {
                x += Integer.highestOneBit(seed) ^ x;
            }
            int base = seed;
            int z = (y >>> (base & 31)) - base * x;
            // The input byte joins through (v | constant) ^ 0x38. The byte is sign-extended to int
            // first.
            y = z + (z * z + (x ^ z)) ^ ((v | 0x29b02a3e) ^ 0x38) ^ ((x | 0x29b02a3e) ^ x & 0xaa);
            out[i] = (byte) (Integer.rotateLeft(699411006, 30) + y ^ x);
        }
        return out;
    }

    /**
     * Produces up to 32 bytes. t carries the previous position's w and y into the next acc, so
     * each byte depends on earlier bytes.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 699410744;
        int t = bits ^ 0x29b02938;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int acc = t + t * y;
            for (int q = 2; q-- > 0; ) {
                y += (y + acc) * 83 + Integer.rotateRight(x, seed & 31);
                x -= ((seed | y) ^ y & 0x132) + (acc - x);
            }
            int base = seed;
            int z = acc * base + (acc - y);
            int w;
            // v is sign-extended, so bytes 0x80..0xFF compare as -128..-1. The shifted x must
            // match that exact int.
            if (x >>> (base & 31) == v) {
                w = acc - (((z | acc) ^ z & 0x20e) + (acc - z));
                x += (x | z) ^ x & 0x3a3;
            } else {
                w = acc + (z * acc + (z ^ acc));
            }
            y = (w + x) * 635 - w * w ^ z + (x - v);
            t = w + (y - v);
            // The cast keeps the low 8 bits of rotateLeft(y, 25) ^ x ^ t.
            out[i] = (byte) (Integer.rotateLeft(y, 25) ^ x ^ t);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order. Joining the tokens gives back exactly that
     * prefix. A cut falls where bits 1 and 2 of the mixed word are both zero.
     */
    public String[] splitTokens(String str) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410425;
        int x = reversed ^ 0x29b027f9;
        String text = (str == null ? "" : str);
        int n = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int q = 3;
            // Three passes with q = 3, 2, 1. q changes the amount x is shifted by in the else arm.
            do {
                if (((s | x) ^ s & 0x2a0) <= x) s += x * acc;
                else x ^= acc - acc - acc * q;
            } while (--q > 0);
            int y = x - (x ^ s);
            acc = y * s + Integer.rotateLeft(y, seed & 31);
            int z = y - ((Integer.reverse(seed) ^ acc) + acc * y);
            int base = seed;
            x = z + (acc * base - Integer.rotateLeft(s, base & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 23) - x ^ s) & 6) == 0) {
                toks.add(cur.toString());
                // Starts a fresh builder instead of clearing the old one. Either works, because
                // the old content was already copied into the token.
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    /**
     * Like reduceLongs, but it walks the first 32 longs from last to first. Reversing the input
     * therefore generally changes the digest.
     */
    public long digestLongsAlt(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410279;
        int x = reversed ^ 0x29b02767;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i visits index n-1 first and index 0 last.
            long v = values[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int y = x ^ acc >>> (seed & 31);
            x = Integer.rotateLeft(s, s & 31) - (y >> (y & 31));
            acc -= s + acc;
            int z = s - (s - acc);
            // Four rounds. Each shifts x by the current z & 31 and then sets z to acc rotated
            // right by that same amount.
            for (int q = 0; q < 4; q++) {
                int shift = z & 31;
                x -= z + acc ^ x >> shift;
                z = Integer.rotateRight(acc, shift);
            }
            s = z ^ seed * x + h * acc;
        }
        return (long) (Integer.rotateLeft(acc, 29) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Makes one mixed int per input position and sorts those values with the same insertion sort
     * as sortInts. The input values are not what gets sorted.
     */
    public int[] sortIntsStable(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410478;
        int x = reversed ^ 0x29b0282e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            s ^= acc >>> (s & 31) ^ acc * base;
            int y = acc ^ (Integer.bitCount(base) ^ x) + (x + acc) * 345;
            acc = y + (Integer.highestOneBit(s) ^ y);
            int z = x + x * x;
            x = z - (z ^ s);
            // The signed comparison of byte-reversed s ^ acc against acc decides whether acc and s
            // are remixed or x takes in the input v.
            if ((Integer.reverseBytes(s) ^ acc) >= acc) {
                acc ^= ((x | acc) ^ x & 0x314) + (Integer.highestOneBit(seed) ^ acc);
                s = Integer.reverseBytes(s) ^ x;
            } else {
                x ^= (acc << (v & 31)) - ((s | s) ^ s & 0x10a);
            }
            out[i] = Integer.rotateLeft(acc, 26) - x ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1..128)/(|x|+1), like scrambleDoubles, with its own
     * state path.
     */
    public double[] scrambleDoublesAlt(double[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410855;
        int x = reversed ^ 0x29b029a7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int uu = x ^ (Integer.rotateRight(x, acc & 31) ^ x - seed) ^ acc;
            for (int q = 0; q < 2; q++) {
                uu -= ((acc | acc) ^ acc & 0x2b2) + (s - seed);
            }
            // Two passes with k = 1 and 0. One arm pulls the input bits v into acc; the other
            // shifts uu and subtracts acc + k.
            for (int k = 2; k-- > 0; ) {
                if (s - acc >= s) acc -= acc - v;
                else uu = (uu >> (s & 31)) - (acc + k);
            }
            x = uu ^ s + acc;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + x ^ s) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Greatest common divisor of |a| and |b| plus offsets from g and h, XORed with a mask built
     * from g, a rotated h and mix.
     */
    public long gcdMixLong(int a, int b) {
        int g = a ^ b ^ seed;
        int reversed = Integer.reverse(g);
        int h = 699410168;
        int k = reversed ^ 0x29b026f8;
        int t = 4;
        do {
            h -= k - k;
            k += Integer.rotateLeft(k, seed & 31);
        } while (--t > 0);
        int z = k ^ h * h;
        int w = (z >>> (a & 31)) + (z ^ Integer.lowestOneBit(a));
        int base = seed;
        int p = w + (h + base);
        int mix = p - (Integer.reverseBytes(base) ^ p);
        // g & 0xFF and h & 0xFF add 0..255, plus 1, so u is at least 1 and v is at least 1.
        long u = Math.abs((long) a) + (g & 0xFF) + 1L;
        long v = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (g ^ Integer.rotateLeft(h, 10) ^ mix);
            }
            v = prev % u;
        }
    }

    /**
     * Splits the first 64 characters read backward, as splitChunks does. A cut falls where bit 2
     * of the mixed word is zero.
     */
    public String[] splitTokensAlt(String text) {
        int s = seed;
        int x = 0x29b027cd ^ Integer.reverse(s);
        String tx = (text == null ? "" : text);
        int n = Math.min(tx.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = tx.charAt(n - 1 - i);
            int y = x - (x << (x & 31));
            int h = y * ch;
            int z = y ^ (h + h) * 97 - (s - s);
            x = (s & 0x65 ^ (s | h)) - (h - z) ^ z;
            s = seed * x;
            // Four passes with q = 3, 2, 1, 0. The signed test (x ^ h) > q chooses between
            // rotating x and growing s.
            for (int q = 4; q-- > 0; ) {
                if ((x ^ h) > q) x = Integer.rotateLeft(x, seed & 31) ^ (seed + s) * 679;
                else s += Integer.highestOneBit(q) ^ h ^ (seed + x) * 877;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 3) - x ^ s) & 4) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap in the input map's iteration
     * order. Each new key is prefix + key + a hex string of the mixed word, one to eight digits.
     * null map gives an empty map and null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410422;
        int y = reversed ^ 0x29b027f6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so k.hashCode() below never sees null.
            // Values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four rounds that mix the key hash into s and then double y and add s.
            for (int q = 0; q < 4; q++) {
                s += Integer.rotateRight(s, h & 31) ^ (acc + s) * 645;
                y += s + y;
            }
            for (int q = 0; q < 2; q++) {
                s ^= Integer.lowestOneBit(y) ^ acc;
            }
            y += h;
            s = s - (acc ^ s) + (acc + y);
            acc = acc - (s - s) + y;
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + y ^ s);
            // If two new keys come out equal, the later put overwrites the earlier value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns wrapping prefix sums. out[i] is the sum of the packed words for positions 0..i, and
     * overflow wraps modulo 2^64.
     */
    public long[] cumulateLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410860;
        int x = reversed ^ 0x29b029ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int y = acc + (acc >> (base & 31));
            int z = x ^ x * y;
            acc = y + ((z + v) * 685 - ((base | z) ^ z & 0x160));
            // Four rounds. z ends as s rotated by acc & 31 from the last round, and that z feeds x
            // next.
            for (int q = 0; q < 4; q++) {
                z = Integer.rotateLeft(s, acc & 31);
                s -= s ^ z ^ seed * s;
            }
            x = z + (v + z) * 557;
            s += s - acc;
            for (int q = 0; q < 2; q++) {
                x += s ^ acc;
            }
            cur += (long) (Integer.rotateLeft(acc, 10) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read backward, over 11 bins. Each character adds a weight
     * of 1 to 4, so the bins total between n and 4n.
     */
    public int[] histogramChars(String str) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 699410450;
        int x = reversed ^ 0x29b02812;
        String text = (str == null ? "" : str);
        int n = Math.min(text.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc += acc >> (x & 31);
            int base = seed;
            // Precedence gives ((s | base) ^ (s & 0x381)) & 3. Value 0 mixes the character into s,
            // 1 changes acc, and 2 or 3 set acc from ch + x.
            int branch = ((s | base) ^ s & 0x381) & 3;
            if (branch == 0) s ^= (ch + acc) * 139;
            else if (branch == 1) acc -= (s ^ s) - (s + base) * 173;
            else acc = ch + x;
            x -= (acc + s) * 869;
            s = s ^ (base + x) * 893 - (x << (acc & 31)) ^ acc;
            // Masking off the sign bit keeps the index in 0..10. Without it, -7 % 11 would be -7
            // and throw. With it, -7 becomes 2147483641, and 2147483641 % 11 = 6.
            bins[((Integer.rotateLeft(acc, 29) + x ^ s) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps one int and the seed to one int through fixed arithmetic and four conditional rounds.
     */
    public int foldInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x29b026d0;
        int z = x ^ Integer.rotateLeft(y, seed & 31) - x * 699410128;
        int base = seed;
        int w = (0x29b026d0 ^ Integer.highestOneBit(base) ^ 699410128 - base) - ((seed ^ z) - (z + z));
        for (int i = 0; i < 4; i++) {
            // Four rounds. y changes only when y * w equals z exactly. w ^ w is 0, so the other
            // arm leaves w as it is.
            if (y * w == z) {
                y += Integer.bitCount(y) ^ y;
            } else {
                w += w ^ w;
            }
        }
        // Parses as z ^ (rotateLeft(w, 16) + y).
        return z ^ Integer.rotateLeft(w, 16) + y;
    }

    /**
     * Returns one mixed int per position for up to 32 inputs. The input feeds x directly and,
     * through s, the next position.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410968;
        int x = reversed ^ 0x29b02a18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds. Each recomputes x from acc, s and the input and then folds x back into
            // acc.
            for (int r = 0; r < 2; r++) {
                x = acc * s - (acc + v) * 477;
                acc ^= acc + x - (seed ^ x);
            }
            s ^= (s | v) ^ s & 0x317 ^ acc + acc;
            Integer.rotateRight(x, s & 31);
            x = Integer.rotateRight(s, v & 31);
            out[i] = Integer.rotateLeft(acc, 25) - x ^ s;
        }
        return out;
    }

    /**
     * Returns wrapping prefix sums of packed words. values[i] enters acc, and the rest of the
     * state follows from acc.
     */
    public long[] accumulateLongs(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 699410477;
        int x = reversed ^ 0x29b0282d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            acc += acc - values[i] + (Integer.highestOneBit(x) ^ x);
            int t = 3;
            // Three passes. The else arm sets x to acc ^ acc, which is 0, whenever x shifted by
            // seed & 31 is greater than acc.
            do {
                if (x << (seed & 31) <= acc) {
                    Integer.reverse(x);
                } else {
                    x = acc ^ acc;
                }
            } while (--t > 0);
            int y = seed ^ x;
            // The high word is (y - ((y | y) ^ (y & 0x8d))) ^ (rotateLeft(acc, 23) + x), and acc
            // fills the low word.
            total += (long) (y - ((y | y) ^ y & 0x8d) ^ Integer.rotateLeft(acc, 23) + x) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs from last to first into one packed long. Each long is reduced to h
     * by XORing its halves.
     */
    public long reduceLongsReverse(long[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410964;
        int x = reversed ^ 0x29b02a14;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int branch = (x ^ x) & 3;
            if (branch == 0) {
                acc -= (acc + s) * 351 + (acc + h) * 349;
            } else if (branch == 1) {
                x = (acc | s) ^ acc & 0x124;
                x ^= acc ^ acc;
            } else if (branch == 2) {
                x = (acc << (s & 31)) + (x & 0x222 ^ (seed | x));
            } else {
                x ^= Integer.rotateLeft(s, h & 31) - (x << (x & 31));
            }
            int y = acc ^ s + h - (seed + x) * 621;
            int z = s ^ (Integer.bitCount(0) ^ s);
            s = z - z - ((y | x) ^ y & 0x3c) + (y << (x & 31));
            // Each operand of the outer ^ is its own parenthesised group. + and - bind tighter
            // than ^ inside the second group.
            acc = y + (((h | y) ^ y & 0x32b) + (x ^ y)) ^ ((s | x) ^ s & 0x3e2 ^ s - seed);
        }
        return (long) (Integer.rotateLeft(acc, 24) + x ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds up to 64 packed longs. count both clamps the length and seeds x with seed ^ count, so
     * -1 gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int acc = 699410715;
        int y = reversed ^ 0x29b0291b;
        List<Long> lst = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            y += acc ^ y ^ ((y | acc) ^ y & 0x241);
            Integer.rotateLeft(x, x & 31);
            acc = x * y - y * i;
            int z;
            // The signed comparison (seed ^ acc) < acc decides whether y is reset from acc's
            // lowest bit before z is formed.
            if ((seed ^ acc) < acc) {
                y = Integer.lowestOneBit(acc) ^ acc;
                z = x ^ seed * acc;
            } else {
                z = x - ((y | y) ^ y & 0x34e);
            }
            int w = z - ((z + z) * 867 ^ (seed ^ y));
            // The shift w << (i & 31) wraps, so position 32 would shift by the same amount as
            // position 0. With the 64-item cap this wrap can occur.
            x = w - (w - y + (w << (i & 31)));
            lst.add((long) (Integer.rotateLeft(acc, 7) ^ x ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Returns one mixed int per position. Each value is folded into y together with the running s,
     * x and acc.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410825;
        int x = reversed ^ 0x29b02989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int y = s ^ (x * base ^ (v ^ acc));
            x = (acc + y) * 187;
            acc = ((x | base) ^ x & 0x26) - acc * (y - (y ^ base ^ (acc ^ acc)));
            s = acc + acc ^ (acc ^ acc);
            out[i] = Integer.rotateLeft(acc, 15) ^ s ^ x;
        }
        return out;
    }

    /**
     * Maps two ints and the seed to one int. a and b enter symmetrically through b ^ a, and a also
     * enters alone at the branch.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 699410783;
        int y = bits ^ 0x29b0295f;
        // Four rounds that stir acc with x. The result depends only on the input through x.
        for (int i = 0; i < 4; i++) {
            int t = acc + (acc + acc) * 465;
            acc = t ^ ((x | t) ^ x & 0x17a) + (x + t);
        }
        // bitCount(y) ^ y, then & 3. Values 0 and 1 change acc; values 2 and 3 rebuild x.
        int branch = (Integer.bitCount(y) ^ y) & 3;
        if (branch == 0) {
            acc -= (y + y) * 515 - Integer.rotateLeft(x, x & 31);
        } else if (branch == 1) {
            acc ^= (a | acc) ^ acc & 0x350;
        } else {
            x = (acc << (y & 31)) + (x >> (a & 31));
        }
        int z = y - (seed + y) * 227;
        int w = Integer.highestOneBit(acc) ^ z;
        return w ^ (x ^ Integer.rotateLeft((w | acc) ^ w & 0x28, 22));
    }

    /**
     * Returns wrapping prefix sums of packed words over up to 32 ints.
     */
    public long[] sumLongs(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410639;
        int x = bits ^ 0x29b028cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = acc ^ (acc >> (s & 31)) + ((x | acc) ^ x & 0x1e2);
            // * binds tighter than &, so this is (s * v) & 3, which lies in 0..3. Values 2 and 3
            // share the last arm.
            int branch = s * v & 3;
            if (branch == 0) {
                x += x + x;
            } else if (branch == 1) {
                y += v + s - (s - y);
            } else {
                y ^= v + y;
            }
            int z = y ^ (x + s) * 981 - (y + x) * 567;
            int base = seed;
            acc = Integer.lowestOneBit(base) ^ z - base + (z + base) * 731;
            total += (long) (Integer.rotateLeft(acc, 4) + x ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns wrapping prefix sums of packed words. The input value enters only in the final acc
     * update.
     */
    public long[] stepLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 699410466;
        int x = reversed ^ 0x29b02822;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] parts = new int[2];
            int shift = s & 31;
            int y = x - (s >>> shift ^ (Integer.bitCount(s) ^ x));
            parts[0] = s + y;
            parts[1] = s ^ y;
            // Two rounds that fold s + y and then s ^ y into acc, each with acc rotated by the
            // same shift.
            for (int q = 0; q < 2; q++) {
                acc += s & 0x137 ^ (parts[q] | s) ^ Integer.rotateLeft(acc, shift);
            }
            int z = acc - ((y | y) ^ y & 0x3a6 ^ (y + acc) * 525)
                    ^ (Integer.lowestOneBit(s) ^ s) - ((s | y) ^ s & 0x1e9);
            x = y ^ (Integer.highestOneBit(seed) ^ y);
            acc = z + ((z | v) ^ z & 0x348);
            total += (long) (Integer.rotateLeft(acc, 28) + x ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Digests at most 16 rows and 16 columns of the grid into one packed long. null grid or
     * all-null rows return the packed initial state.
     */
    public long digestMatrix(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410108;
        int x = bits ^ 0x29b026bc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // null rows are skipped and do not change the state. Empty rows contribute nothing.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row from right to left. A row of length 20 visits indices 15 down
                    // to 0, and indices 16 to 19 are ignored.
                    int v = grid[r][cols - 1 - c];
                    for (int q = 0; q < 4; q++) {
                        s += s << (acc & 31);
                        acc += acc - s - ((x | x) ^ x & 0x2f8);
                    }
                    int y = s ^ (acc ^ v);
                    s = y ^ acc + y;
                    acc -= s - x;
                    int t = 3;
                    // Three passes. The test x + s <= t uses the pass counter as its bound.
                    do {
                        if (x + s <= t) {
                            x ^= acc - acc ^ s >>> (v & 31);
                        } else {
                            s += (x + x) * 763;
                        }
                    } while (--t > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns wrapping prefix sums of packed words over up to 32 ints.
     */
    public long[] runningLongs(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410671;
        int x = bits ^ 0x29b028ef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 3;
            // Three passes. acc takes in the value unless acc + acc equals the pass counter, in
            // which case x is squared.
            do {
                if (acc + acc != t) {
                    acc += acc ^ v ^ (x ^ acc);
                } else {
                    x *= x;
                }
            } while (--t > 0);
            x -= s + s;
            int y = acc ^ x + acc + (v + x) * 267;
            acc = y - ((y | y) ^ y & 0x1ca);
            // Four rounds that alternately pull s into acc and acc into x.
            for (int q = 4; q-- > 0; ) {
                acc -= (s + acc) * 667;
                x ^= ((acc | acc) ^ acc & 0x208) - (s - x);
            }
            total += (long) (Integer.rotateLeft(acc, 21) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Makes one mixed int per position and sorts the mixed values with selection sort. Which arm
     * updates acc depends on both s and the input through sum.
     */
    public int[] sortIntsBySelection(int[] values, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410817;
        int x = bits ^ 0x29b02981;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = s ^ (Integer.bitCount(s) ^ acc);
            int z = y - (y - acc + (x >>> (seed & 31)));
            for (int q = 0; q < 3; q++) {
                if (z - z >= q) {
                    z += x + z + x * acc;
                } else {
                    x = (Integer.reverseBytes(z) ^ z) + x * z;
                }
            }
            int w = z ^ (acc ^ v);
            s = w ^ ((acc | w) ^ acc & 0x1ab);
            int sum = s + v;
            // The low two bits of sum * 649 choose one of four acc or x updates.
            int branch = 3 & sum * 649;
            if (branch == 0) {
                int base = seed;
                acc += s + base - (acc >>> (base & 31));
            } else if (branch == 1) {
                acc -= x >> (acc & 31);
            } else if (branch == 2) {
                acc -= sum - (seed + x);
            } else {
                x += acc;
            }
            acc ^= s - v;
            out[i] = Integer.rotateLeft(acc, 15) ^ s ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    /**
     * Maps two ints and the seed to one int. a also enters alone through the byte-reversed a and
     * the final (a | e) term.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = (Integer.reverse(x) ^ 0x29b02921) - (seed * x ^ (Integer.reverseBytes(a) ^ x));
        int shift = x & 31;
        int z = 699410721 - (x - 699410721) + Integer.rotateLeft(x, shift);
        int w;
        // The signed comparison of y rotated right against z selects a squared difference or a
        // linear mix for w.
        if (Integer.rotateRight(y, shift) < z) {
            int d = z - (seed + x);
            w = d * d;
        } else {
            w = z + (x - y + ((y | x) ^ y & 0x252));
        }
        int e = x - (y + y);
        // The argument to rotateLeft is w ^ ((e + e) * 765 + ((a | e) ^ (e & 0x2c3))). The result
        // is then (rotated - y) ^ e.
        return Integer.rotateLeft(w ^ (e + e) * 765 + ((a | e) ^ e & 0x2c3), 31) - y ^ e;
    }

    /**
     * Derives a word per position from the running state, seeded by target and seed, and compares
     * it with target. It returns -1 when nothing matches or the input is null or empty.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int acc = 699410627;
        int y = reversed ^ 0x29b028c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int branch = acc - base & 3;
            if (branch == 0) {
                acc ^= base * acc ^ (acc + acc) * 103;
            } else if (branch == 1) {
                x -= Integer.rotateLeft(y, acc & 31);
            } else {
                y ^= Integer.highestOneBit(x) ^ acc;
            }
            int mask = acc | x;
            x -= (x & 0xa9 ^ mask) + (mask ^ x & 0xf7);
            acc = (y + x) * 317;
            // There is no break here, so a later matching position replaces an earlier one and the
            // result is the last matching index.
            if ((Integer.rotateLeft(acc, 12) - y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same key format and counting as countTokens. Here the suffix state also takes in the
     * byte-reversed token hash.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 699410940;
        int pos = bits ^ 0x29b029fc;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int j = (Integer.rotateRight(s, acc & 31) ^ pos - s) + (pos + pos);
            int k = (Integer.reverse(s) ^ pos) + (Integer.reverse(pos) ^ j);
            int q = s - (j ^ k ^ (Integer.reverseBytes(h) ^ s));
            acc = j - (k + k);
            pos = k - Integer.rotateLeft(k, q & 31);
            // The shift is fixed from acc before the loop, so all four rounds shift s by the same
            // amount.
            int shift = acc & 31;
            s = q - (Integer.rotateLeft(pos, shift) ^ (q ^ acc));
            // Four rounds. r enters pos through (pos | r), so each round differs.
            for (int r = 0; r < 4; r++) {
                pos ^= acc + acc + Integer.rotateLeft(s, s & 31);
                s = s >>> shift ^ ((pos | r) ^ pos & 0x1bb);
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ s ^ pos) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

}
