/*
 * Derives deterministic integers, longs, byte arrays, strings, chunk lists, bucket counts and
 * groupings from its inputs by folding each element into a few local int words that all start from
 * the public seed field. No method keeps state between calls or writes seed, so equal inputs with
 * an equal seed give equal outputs. Inputs are capped before any work: arrays at 32 elements,
 * matrices at 16 rows by 16 columns, strings at 64 chars and generated sequences at 64 entries,
 * and null is handled as empty. Several methods pack two mixed words into one long, and the GCD
 * methods combine a Euclid result with such a word.
 */
package app.hash57;

import app.hash149.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing, hashing and chunking routines keyed by {@link #seed}; inputs are truncated to fixed maximum lengths. */
public final class MixHasher {
    /**
     * Every method reads this at call time, so changing it between calls changes every later
     * result. Methods that reduce it with & 0x1f use only its low five bits as a shift or rotate
     * distance.
     */
    public int seed = 948718;
    public final long stamp;

    /**
     * Sets only stamp, and seed keeps its field initializer.
     */
    public MixHasher() {
        stamp = 979918836L;
    }

    /**
     * Returns one long per input value, at most 32. Each out[i] is a running sum of packed words,
     * so it depends on values[0..i] and not on later values. An empty or null array gives a
     * zero-length result.
     */
    public long[] hashIntsToLongs(int[] values) {
        int reversed = Integer.reverse(seed);
        int hash = 979919157;
        int tag = reversed ^ 0x3a686135;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Masking gives a shift from 0 to 31, which matches the distances Java itself allows
            // for int shifts.
            int sh = v & 0x1f;
            int step = hash - (tag * tag + (tag << sh));
            int s = seed;
            int scaled = step * s;
            tag ^= scaled - v - tag * s;
            hash = (step + tag) * 103;
            int mid = hash + tag;
            int acc = scaled + mid * 617;
            // The product wraps, so this branch follows the 32-bit result and not the true square.
            // tag 0 gives 0 > 0, which is false and takes the else branch. tag -1 gives 1 > -1,
            // which is true.
            if (tag * tag > tag) {
                hash ^= (hash + acc) * 59;
                acc += hash << sh;
            } else {
                tag ^= mid * 251 - (s + hash);
            }
            // The packed form is (X << 32) ^ (hash & 0xffffffffL), because shift binds tighter
            // than ^ and & binds tighter than ^. The low half is the plain hash and the high half
            // is (rotated hash + tag) ^ acc. The long sum wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(hash, 11) + tag ^ acc) << 32 ^ hash & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, row by row. Each row's own length sets its
     * column count, so ragged rows work. A null row is skipped and leaves the state unchanged.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 979919545;
        int mix = reversed ^ 0x3a6862b9;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = state + (mix + seed) * 915;
                int u = t + (t >>> (mix & 0x1f));
                int w = mix ^ (hash + v) * 731 - (mix + u) * 845;
                mix = w ^ ((v | u) ^ u & 0x1be ^ (w ^ hash));
                state = u - (u >>> (seed & 0x1f));
                for (int k = 0; k < 2; k++) {
                    // hash ^ hash is 0, so the new hash is mix shifted right arithmetically by the
                    // old hash's low five bits. The second inner round then works on this value.
                    hash = (mix >> (hash & 0x1f)) - (hash ^ hash);
                    int scaled = (seed + hash) * 137;
                    mix = Integer.rotateRight(state, mix & 0x1f) + scaled;
                }
            }
        }
        // Packs the three words the same way as the other long hashes: the high half holds the
        // rotated hash plus mix, XORed with state, and the low half holds hash masked to 32 bits.
        return (long) (Integer.rotateLeft(hash, 17) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Walks the first 64 chars from last to first, so each chunk holds reversed text. For "abc"
     * the chunks joined together spell "cba". A chunk closes after the current char whenever bits
     * 0 and 2 of a mixed word are both zero. Any remainder becomes a final chunk, and empty or
     * null input gives an empty list.
     */
    public List<String> splitHashChunks(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int hash = 979919400;
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int rotated = Integer.rotateRight(state, hash & 0x1f);
            // highestOneBit keeps only the top set bit of the rotated word. For a negative value
            // that is Integer.MIN_VALUE, which pulls the comparison toward the first branch.
            if ((Integer.highestOneBit(rotated) ^ state) < hash) {
                state >>= state & 0x1f;
                hash ^= (seed + hash) * 33;
            } else {
                rotated = state + state;
            }
            state += (seed ^ rotated) - (Integer.reverseBytes(state) ^ rotated);
            int t = rotated + state;
            hash -= t ^ t * 881;
            cur.append(c);
            // The mask 5 tests bits 0 and 2 together. The chunk closes only when both are clear.
            if (((Integer.rotateLeft(hash, 27) - rotated ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Copies a map into a new LinkedHashMap that keeps the input's iteration order. Each key is
     * rewritten as the prefix, then the key text, then a hex suffix drawn from state carried over
     * from earlier entries. The same key at a different position can therefore get a different
     * suffix. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String px) {
        int k = seed;
        int t = Integer.reverseBytes(k);
        int hash = 979918916;
        t = t ^ 0x3a686044;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = (px == null) ? "" : px;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets an entry. The
            // same conversion applies to values when they are put.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int round = 0; round < 2; round++) {
                hash = hash + (k ^ k) ^ k - t;
            }
            Integer.rotateLeft(hash, seed & 0x1f);
            // hash ^ hash is 0, so this branch runs only when k is positive. It then folds the
            // key's hashCode into k.
            if ((hash ^ hash) < k) {
                int shifted = hash << (h & 0x1f);
                k = shifted + ((Integer.reverseBytes(h) ^ hash) + (hash + shifted));
            }
            int folded = (hash | h) ^ hash & 0x1ae ^ (Integer.highestOneBit(seed) ^ k);
            int sh = folded & 0x1f;
            t = Integer.rotateRight(folded, sh) + (hash >> sh);
            hash = hash ^ k;
            int mix = Integer.rotateLeft(hash, 19) ^ k ^ t;
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // chars. If two rewritten keys come out equal, the later put replaces the earlier
            // value.
            String nk = pref + key + Integer.toHexString(mix);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Consumes up to the first 32 longs, starting from the last of them and moving to index 0. So
     * the same values in reversed order usually hash differently.
     */
    public long hashLongs(long[] vals) {
        int a = seed;
        int pad = Integer.reverse(a);
        int word = 979919498;
        pad = pad ^ 0x3a68628a;
        int hp = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < hp; i++) {
            long v = vals[hp - 1 - i];
            // Folds a long to an int by XORing its high and low halves. For example,
            // 0x0000000100000002 becomes 3.
            int h1 = (int) (v ^ v >>> 32);
            int acc = word - a - (pad & 0x2ef ^ (pad | h1));
            for (int k = 0; k < 4; k++) {
                // When k is 0 the product is always 0, so the first inner round always takes the
                // else branch. Later rounds depend on acc times k reaching 4.
                if (acc * k >= 4) {
                    word ^= Integer.rotateLeft(word, word & 0x1f);
                } else {
                    acc += (a + word) * 159;
                }
            }
            Integer.rotateLeft(word, word & 0x1f);
            // Parses as (word - seed) ^ (acc + word), because + and - bind tighter than ^.
            a = word - seed ^ acc + word;
            pad = (a | h1) ^ a & 0x23c;
        }
        return (long) (Integer.rotateLeft(word, 25) ^ a ^ pad) << 32 ^ word & 0xffffffffL;
    }

    /**
     * Reads up to 64 chars from the end toward the start, like splitHashChunks, but closes a chunk
     * when only bit 2 of the check word is clear. Joined together, the chunks spell the capped
     * prefix reversed.
     */
    public List<String> chunkStringByHash(String in) {
        int sd = seed;
        int m = Integer.reverse(sd);
        m = m ^ 0x3a686085;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int mix = 979918981;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The char enters the state here through (sd ^ c), so later mixing and every later
            // split decision depend on the text.
            int t = m - ((sd ^ c) + (Integer.reverse(seed) ^ sd));
            int u = t - (((sd | t) ^ sd & 0x163) - Integer.rotateRight(t, seed & 0x1f));
            for (int q = 0; q < 1; q++) {
                mix = mix ^ u - sd;
                u = u + sd * mix;
            }
            m = u - (Integer.rotateRight(sd, seed & 0x1f) ^ mix >> (seed & 0x1f));
            sd = sd ^ mix * mix;
            b.append(c);
            int check = Integer.rotateLeft(mix, 3) - m ^ sd;
            if ((check & 4) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Returns one mixed int per input value, at most 32, in input order. Each value depends on the
     * earlier ones through the carried t and acc.
     */
    public int[] mixIntArray(int[] src) {
        int s = seed;
        int t = Integer.reverseBytes(s);
        int acc = 979919070;
        t = t ^ 0x3a6860de;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            int u = t ^ s * x;
            for (int round = 0; round < 4; round++) {
                // lowestOneBit(seed) is fixed for the call, so which branch runs depends only on
                // how acc changes across the four rounds.
                if ((Integer.lowestOneBit(seed) ^ acc) == 5) {
                    acc -= u - acc ^ (acc ^ x);
                } else {
                    acc ^= s;
                }
            }
            t = u ^ ((x | s) ^ s & 0x334) ^ s * s;
            // The output word combines acc rotated left by 8 bits with s and the updated t.
            int val = Integer.rotateLeft(acc, 8) ^ s ^ t;
            out[i] = val;
        }
        return out;
    }

    /**
     * First passes x through a new HashMixer3 instance's mixInt, then XORs in seed and runs three
     * rounds that mix a byte-swapped word into a. The final value comes from one of two branches.
     */
    public int scrambleInt(int x) {
        int v1 = new HashMixer3().mixInt(x);
        int a = seed ^ v1;
        int b = Integer.reverseBytes(a);
        int word = 979919306;
        int mix = b ^ 0x3a6861ca;
        for (int i = 0; i < 3; i++) {
            word = word ^ Integer.reverseBytes(word) ^ mix;
            a -= (a + word) * 619 + (a >> (word & 0x1f));
        }
        int co = Integer.reverseBytes(a) ^ word;
        int diff = (Integer.lowestOneBit(a) ^ a) - ((seed | a) ^ a & 0x2e2);
        int v;
        // Parses as ((v1 | diff) ^ (diff & 0x14)) >= diff, a signed comparison that picks how a
        // and co combine.
        if (((v1 | diff) ^ diff & 0x14) >= diff) {
            co -= Integer.lowestOneBit(co) ^ co;
            v = co * a ^ a;
        } else {
            v = (Integer.rotateRight(a, co & 0x1f) ^ (a ^ co)) + a;
        }
        int tail = Integer.reverseBytes(co) ^ v;
        // Parses as v ^ (rotateLeft(diff, 30) - tail), because - binds tighter than ^.
        return v ^ Integer.rotateLeft(diff, 30) - tail;
    }

    /**
     * Produces one output char per input char, up to 64, taken from the end of the input backward.
     * So the output length always equals the capped input length.
     */
    public String scrambleString(String s) {
        int k = seed;
        int t = Integer.bitCount(k);
        int word = 979918879;
        t = t ^ 0x3a68601f;
        String n = (s == null) ? "" : s;
        int len = Math.min(n.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = n.charAt(len - 1 - i);
            k = (k ^ k >>> (seed & 0x1f)) + (seed ^ t);
            int sh = word & 0x1f;
            int u = t ^ word >> sh;
            for (int j = 0; j < 2; j++) {
                u -= u << sh;
            }
            int shifted = c + k;
            t = (shifted >> (u & 0x1f)) + k * seed;
            if (t - k > shifted) {
                word = (seed + t) * 617 + (Integer.bitCount(t) ^ shifted) ^ shifted;
                // word - word is 0, so k simply becomes k + t in this branch.
                k = word - word + (k + t);
            } else {
                word = shifted - (t >>> (shifted & 0x1f));
            }
            int out = Integer.rotateLeft(word, 26) ^ k ^ t;
            // Keeps six bits and adds 32, so every output char falls between 32 and 95. A masked 0
            // gives a space and 63 gives an underscore.
            int ch = (out & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) bytes. Each byte depends on the key, the seed and every earlier
     * input byte.
     */
    public byte[] scrambleBytes(byte[] x, int key) {
        int q = key ^ seed;
        int r = Integer.bitCount(q);
        int word = 979919762;
        r = r ^ 0x3a686392;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        byte[] y = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = x[i];
            // The shift binds tighter than & 3. Any shift of 2 or more clears both low bits and
            // selects case 0. For example, word & 0x1f equal to 5 gives case 0.
            switch (r << (word & 0x1f) & 3) {
                case 0 -> word = (q + word) * 91 + (r + v) * 73;
                // r - r is 0, so this case leaves word unchanged and only q and the output change.
                case 1 -> word -= r - r;
                case 2 -> r += q * word ^ (r + v) * 613;
                default -> r = (q + seed) * 379;
            }
            q = Integer.rotateLeft(word, word & 0x1f) + ((v | r) ^ r & 0x9a);
            // The byte cast keeps only the low 8 bits of the mixed word.
            y[i] = (byte) (Integer.rotateLeft(word, 20) ^ q ^ r);
        }
        return y;
    }

    /**
     * Mixes the inputs into a, c and d. It then computes the GCD of two values: abs(a0) plus a's
     * low byte plus 1, and abs(b0) plus c's low byte plus 1. Finally it XORs the GCD with a mixed
     * int.
     */
    public long combineGcd(int a0, int b0) {
        int a = a0 ^ b0 ^ seed;
        int b = Integer.reverse(a) ^ 0x3a6860e1;
        int c = Integer.highestOneBit(0x3a6860e1 ^ ((seed | a) ^ a & 0xc9)) ^ a;
        for (int i = 0; i < 2; i++) {
            int t = a - (c + c ^ c * b);
            a = t ^ Integer.rotateLeft(c, c & 0x1f) - (t + t);
        }
        int d = b - ((b | c) ^ b & 0x22c ^ ((a | c) ^ a & 0xc));
        int[] shifts = {(c + a) * 971, (a | a) ^ a & 0x37d};
        for (int i = 0; i < 2; i++) {
            d += Integer.rotateLeft(c, shifts[i] & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both Euclid operands positive, so the loop ends with g at least 1.
        long ua = Math.abs((long) a0) + (a & 0xff) + 1L;
        long vb = Math.abs((long) b0) + (c & 0xff) + 1L;
        long g = ua, r = vb, tmp;
        // Euclid's algorithm: 12 and 18 go through (18, 12), then (12, 6), then (6, 0), leaving g
        // = 6.
        while (r != 0) { tmp = g % r; g = r; r = tmp; }
        // The int on the right is sign-extended before the XOR with the long. A negative mixed
        // value therefore flips all of g's upper 32 bits.
        return g ^ (a ^ Integer.rotateLeft(c, 2) - d);
    }

    /**
     * Scans up to 32 entries and returns the last index whose derived word equals y, or -1 if none
     * does. The entries are not compared to y directly; each one only steers the shift that builds
     * the derived word.
     */
    public int indexOfMatch(int[] ys, int y) {
        int t = seed ^ y;
        int swapped = Integer.reverseBytes(t);
        int hash = 979919067;
        int u = swapped ^ 0x3a6860db;
        int n = (ys == null) ? 0 : Math.min(ys.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int yi = ys[i];
            hash = u + t - hash * u;
            int sh = yi & 0x1f;
            int v = u ^ Integer.rotateLeft(hash, sh) + Integer.rotateRight(hash, sh);
            int w = v ^ hash >>> (seed & 0x1f);
            int z = w - (Integer.rotateLeft(hash, seed & 0x1f) - (Integer.highestOneBit(w) ^ w));
            u = hash - z ^ z >> (t & 0x1f);
            // pos is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(hash, 5) + u ^ t) == y) pos = i;
        }
        return pos;
    }

    /**
     * Returns min(length, 32) bytes. x and z start from the key m combined with seed, and both
     * carry over from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int m) {
        int x = m ^ seed;
        int y = Integer.bitCount(x);
        int z = 979919113;
        y = y ^ 0x3a686109;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // z ^ z is 0, so parts[2] is always 0 and the third round adds x unshifted.
            int[] parts = {data[i] ^ y, x - y, z ^ z};
            for (int j = 0; j < 3; j++) {
                y += x >> (0x1f & parts[j]);
            }
            // + binds tighter than <<, so this is (2 * z) shifted left by seed's low five bits,
            // plus x ^ y.
            int mix = (z + z << (seed & 0x1f)) + (x ^ y);
            // y - y is 0, so t starts equal to x.
            int t = x - (y - y);
            x = t + (((t | mix) ^ t & 0xa5) - (t ^ y));
            z = mix ^ Integer.lowestOneBit(x);
            int val = Integer.rotateLeft(z, 31) + y ^ x;
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * Mixes p, q and seed into one int. The 32-bit product a sets which branch runs, and three
     * rounds then adjust zz or m1 according to the sign and size of seed * zz.
     */
    public int mixPair(int p, int q) {
        int m1 = q ^ p ^ seed;
        int m2 = Integer.bitCount(m1);
        int w = 979919478;
        m2 = m2 ^ 0x3a686276;
        // m2 is a bit count from 0 to 32 XORed with a constant, and this product wraps around in
        // 32 bits.
        int a = m2 * 979919478;
        int t;
        if (a <= 979919478) {
            t = m2 - a;
            w = 979919478 + (Integer.rotateRight(t, seed & 0x1f) ^ m1 + p);
        } else {
            t = m2 + (m1 ^ m2);
        }
        int tmp = (t ^ (seed + m1) * 287 - Integer.rotateLeft(t, p & 0x1f)) + ((seed | w) ^ w & 0x99);
        // tmp - tmp is 0, so zz starts equal to tmp.
        int zz = tmp + (tmp - tmp);
        for (int i = 3; i > 0; i--) {
            if (seed * zz > i) {
                zz -= m1 - zz - (m1 + w) * 833;
            } else {
                m1 += (Integer.highestOneBit(zz) ^ w) + (zz << (seed & 0x1f));
            }
        }
        return Integer.rotateLeft((p | zz) ^ zz & 0x118 ^ w ^ Integer.rotateLeft(zz, zz & 0x1f), 22) - zz ^ m1;
    }

    /**
     * Builds one mixed int per input, at most 32, then selection-sorts those mixed ints. The
     * result is the sorted derived values, and their positions no longer line up with the input.
     */
    public int[] sortIntsMixed(int[] src, boolean desc) {
        int s = seed;
        int t = Integer.bitCount(s);
        int hash = 979919507;
        t = t ^ 0x3a686293;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int k = src[i];
            int z = hash - ((s + s) * 43 + Integer.rotateRight(s, hash & 0x1f));
            // s * s & 3 is 0 for even s and 1 for odd s. This is because an odd square leaves
            // remainder 1 modulo 4, and an even square is a multiple of 4.
            switch (s * s & 3) {
                case 0 -> t = z - k;
                case 1 -> z ^= (z | t) ^ z & 0x267;
                case 2 -> z ^= s + z;
                default -> Integer.rotateRight(t, s & 0x1f);
            }
            int u = (t + t) * 515;
            int w = z ^ (u + t) * 177;
            s = u ^ seed + w;
            for (int j = 3; j > 0; j--) {
                if (t - seed > j) {
                    w += t ^ t;
                } else {
                    s += w >> (s & 0x1f) ^ ((t | s) ^ t & 0x18f);
                }
            }
            hash = w ^ (k * t ^ w + k);
            out[i] = Integer.rotateLeft(hash, 4) - t ^ s;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With desc set, the largest remaining value moves to position i, otherwise the
                // smallest. The comparisons are signed, so negative values sort below positive
                // ones.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Like hashIntsToLongs, each entry is a running wrap-around sum of packed longs, so out[i]
     * reflects xs[0..i]. The element enters through the rotate distance of t.
     */
    public long[] prefixLongHashes(int[] xs) {
        int u = seed;
        int t = Integer.reverse(u);
        int hash = 979919656;
        t = t ^ 0x3a686328;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element are used, here as the distance t is rotated
            // by. The rotated t then feeds the carried state and every later step.
            int step = hash - (Integer.rotateRight(t, xs[i] & 0x1f) + (t - hash));
            hash = step + (Integer.highestOneBit(step) ^ u);
            for (int j = 0; j < 3; j++) {
                int x = u ^ t;
                int w = t + (x ^ u - seed);
                t = w ^ ((w | w) ^ w & 0xe0) + seed * w;
            }
            u = ((u | hash) ^ hash & 0x285) + (Integer.reverseBytes(t) ^ u);
            pref += (long) (Integer.rotateLeft(hash, 20) + t ^ u) << 32 ^ hash & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 chars over 5 buckets. Each char adds 1 to 4 to one bucket, so the
     * counts always total between n and 4n for n chars read.
     */
    public int[] bucketCharCounts(String s) {
        int q = seed;
        int r = Integer.reverseBytes(q);
        int u = 979919670;
        r = r ^ 0x3a686336;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            if ((q + c) * 743 > q) {
                int t = r - (q ^ u);
                // t - (t - u) is u, so r becomes u in this branch.
                r = t - (t - u);
            } else {
                u = u + c ^ (Integer.reverse(r) ^ r);
            }
            for (int j = 0; j < 1; j++) {
                if (seed * q > q) {
                    r ^= (u ^ u) - (u + u) * 407;
                } else {
                    q -= q + r + Integer.rotateLeft(u, q & 0x1f);
                }
            }
            // r ^ u ^ r is u, so w equals u.
            int w = r ^ u ^ r;
            q = u ^ w;
            r = w ^ Integer.rotateRight(q, seed & 0x1f);
            int key = (Integer.rotateLeft(u, 12) - r ^ q) & 0x7fffffff;
            // Masking the sign bit keeps the key non-negative before % 5. For example, key 12 goes
            // to bucket 2, and r & 3 equal to 3 adds 4.
            buckets[key % 5] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs in forward order into h and e. The result is then packed into one long
     * like the other hashes.
     */
    public long hashLongsAccum(long[] ys) {
        int d = seed;
        int e = Integer.reverse(d);
        int h = 979919569;
        e = e ^ 0x3a6862d1;
        int L = (ys == null) ? 0 : Math.min(ys.length, 32);
        for (int i = 0; i < L; i++) {
            long vv = ys[i];
            int v = (int) (vv ^ vv >>> 32);
            int ks = d & 0x1f;
            // Parses as e ^ ((e - e) - (e >>> ks)), which is e XOR the negation of e shifted right
            // without sign.
            int f = e ^ e - e - (e >>> ks);
            h ^= h >> ks ^ d * f;
            Integer.rotateLeft(h, f & 0x1f);
            Integer.rotateRight(h, ks);
            for (int j = 0; j < 2; j++) {}
            int t = h << (seed & 0x1f);
            t = t ^ Integer.rotateLeft(t, h & 0x1f);
            // The folded element enters only here, as e = t ^ (t - v).
            e = t ^ t - v;
        }
        return (long) (Integer.rotateLeft(h, 16) + e ^ d) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads up to 64 chars over 9 buckets, adding 1 to 4 per char, with state carried from char
     * to char.
     */
    public int[] bucketCounts9(String s) {
        int d = seed;
        int c = Integer.reverse(d);
        int seedB = 979919605;
        c = c ^ 0x3a6862f5;
        String valStr = (s == null) ? "" : s;
        int n = Math.min(valStr.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = valStr.charAt(i);
            // c - (c + seedB) is -seedB, with 32-bit wraparound.
            int cc = c - (c + seedB);
            seedB += cc - ch - (Integer.reverse(seedB) ^ seedB);
            int t = (cc >> (cc & 0x1f)) + (cc & 0x29a ^ (ch | cc));
            for (int k = 2; k > 0; k--) {
                if ((seedB + d) * 529 < k) {
                    seedB = Integer.bitCount(seed) ^ t;
                } else {
                    d = t - k;
                }
            }
            int u = t + (seed + d) * 547;
            c = Integer.bitCount(d) ^ d ^ u;
            Integer.rotateLeft(c, seed & 0x1f);
            Integer.highestOneBit(d);
            for (int k = 0; k < 2; k++) {
                // Each round sets d to 2d + seed, so after both rounds d is 4d + 3 * seed.
                d += seed + d;
            }
            int mix = Integer.rotateLeft(seedB, 6) - c ^ d;
            // The key is masked non-negative and reduced % 9, giving an index from 0 to 8.
            int idx = (mix & 0x7fffffff) % 9;
            counts[idx] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives k, u, base and m from the inputs and seed. The GCD uses abs(a) plus m's low byte
     * plus 1 and abs(b) plus base's low byte plus 1. The result is that GCD XORed with a word
     * built from base, m and sum.
     */
    public long combineGcdPair(int a, int b) {
        int k = a ^ b ^ seed;
        int u = Integer.reverse(k) ^ 0x3a68603b;
        for (int j = 0; j < 1; j++) {
            // The comparison is signed. Shifting a bit into the sign bit makes the left side
            // negative and satisfies it, regardless of the size change.
            if (u << (k & 0x1f) < u) {
                k = (k + a) * 199;
            } else {
                u += k + 979918907;
            }
        }
        int base = 979918907 + (u ^ 0x3a68603b);
        int t = k + (u + u);
        Integer.lowestOneBit(a);
        for (int j = 0; j < 2; j++) {}
        int sum = t + a;
        int m = ((base | base) ^ base & 0x72) + (t ^ base);
        // The long conversion lets Integer.MIN_VALUE become 2147483648, and the + 1 keeps both
        // operands at least 1.
        long A = Math.abs((long) a) + (m & 0xff) + 1L;
        long B = Math.abs((long) b) + (base & 0xff) + 1L;
        while (B != 0) {
            long r = A % B; A = B; B = r;
        }
        long g = A;
        return g ^ (Integer.rotateLeft(base, 12) ^ m ^ sum);
    }

    /**
     * Like hashIntMatrix, it covers at most 16 rows and 16 columns per row and skips null rows,
     * but it has its own state update per cell.
     */
    public long hashMatrixMixed(int[][] mat) {
        int seed2 = seed;
        int qq = Integer.bitCount(seed2);
        int zz = 979919459;
        qq ^= 0x3a686263;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int q = mat[i][j];
                int ks = q & 0x1f;
                // Each cell's low five bits set the rotate distances, so cells that differ only
                // above bit 4 still change the state through the q | qq term.
                int t = Integer.rotateRight(seed2, ks) ^ qq - seed2;
                qq = Integer.rotateRight(qq, ks) - (qq & 0x384 ^ (q | qq));
                seed2 = t + ((t | zz) ^ t & 0xa6);
                zz = seed2 - qq + (seed2 << (qq & 0x1f));
                for (int t2 = 0; t2 < 1; t2++) {
                    // Compares the wrapped product of seed and seed2 with seed2. When seed is 1 or
                    // seed2 is 0 this is always true.
                    if (seed * seed2 == seed2) {
                        qq -= qq >> (qq & 0x1f);
                    } else {
                        seed2 >>= qq & 0x1f;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(zz, 16) + qq ^ seed2) << 32 ^ zz & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order. Each long's high-XOR-low fold steers a four-way
     * switch and a comparison before the words are packed.
     */
    public long hashLongsMixed(long[] arr) {
        int g = seed;
        int d = Integer.bitCount(g);
        int h = 979919382;
        d = d ^ 0x3a686216;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < L; i++) {
            long x = arr[i];
            int msw = (int) (x ^ x >>> 32);
            g = h * msw;
            // The low two bits of h ^ msw select one of four updates to h, d or g.
            switch ((h ^ msw) & 3) {
                case 0 -> h += (seed | g) ^ g & 0xd8;
                case 1 -> d -= seed * d;
                case 2 -> g ^= Integer.rotateRight(d, h & 0x1f);
                default -> g = (g + g) * 219;
            }
            if (g + msw <= h) {
                g = (msw * h ^ g) - Integer.rotateRight(d, d & 0x1f);
            } else {
                d += h >> (seed & 0x1f) ^ Integer.rotateLeft(d, h & 0x1f);
            }
            d += (Integer.lowestOneBit(g) ^ g) + (Integer.reverse(d) ^ d);
        }
        return (long) (Integer.rotateLeft(h, 11) + d ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes x with seed through one data-dependent switch and two rounds, then combines the words
     * into an int with a rotate-left by 15.
     */
    public int scrambleIntAlt(int x) {
        int a = seed ^ x;
        int swapped = Integer.reverseBytes(a);
        int c = 979919168;
        int b = swapped ^ 0x3a686140;
        // XORing with the lowest set bit clears that bit. b = 6 (binary 110) becomes 4, and 4 & 3
        // selects case 0.
        switch ((Integer.lowestOneBit(b) ^ b) & 3) {
            case 0 -> a -= (b >> (a & 0x1f)) + (Integer.reverseBytes(979919168) ^ 0x3a686140);
            case 1 -> b -= (b + x) * 969;
            case 2 -> c = 979919168 + ((979919168 + b) * 915 - (b + a) * 513);
            default -> b -= 979919168 * b;
        }
        int v = b ^ (seed * c ^ ((a | seed) ^ a & 0x72));
        for (int i = 2; i > 0; i--) {
            if (((a | c) ^ a & 0x1d1) <= c) {
                v ^= v - x ^ ((seed | c) ^ c & 0x228);
            } else {
                a -= Integer.bitCount(i) ^ c;
            }
        }
        int t = c * a + (v - a);
        return Integer.rotateLeft(Integer.bitCount(seed) ^ v ^ (v + t) * 587, 15) ^ t ^ v;
    }

    /**
     * Returns min(length, 32) bytes keyed by key ^ seed. base, k and t carry from byte to byte, so
     * each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytesWithSeed(byte[] data, int key) {
        int k = key ^ seed;
        int a = Integer.reverseBytes(k);
        int base = 979919528;
        int t = a ^ 0x3a6862a8;
        int L = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            int[] tmp = new int[3];
            byte b = data[i];
            base -= (k + base) * 341 - ((base | b) ^ base & 0x91);
            int u = k + Integer.rotateRight(k, b & 0x1f);
            int w = t - (seed + u);
            // The inner expression is (u - u) ^ (w - w), which is 0, so k becomes u.
            k = u ^ (u - u ^ w - w);
            tmp[0] = k * w;
            tmp[1] = (w + w) * 239;
            tmp[2] = Integer.rotateRight(k, w & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each temporary is folded into k through the same (tmp | w) ^ (w & 0xb2) step.
                k += (tmp[j] | w) ^ w & 0xb2;
            }
            t = w + base + (b ^ k);
            int val = Integer.rotateLeft(base, 30) ^ k ^ t;
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * Counts up to 32 items by a tag made of the trimmed string plus a 1 or 2 digit hex suffix
     * from a five-bit mixed value. A null item counts as an empty string with hash code 0. Counts
     * total the number of items read, and keys follow first appearance.
     */
    public Map<String,Integer> countHashedStrings(String[] items) {
        int hs = seed;
        int hm = Integer.bitCount(hs);
        int h = 979919398;
        hm = hm ^ 0x3a686226;
        int N = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < N; i++) {
            String s = items[i];
            int hc = (s == null) ? 0 : s.hashCode();
            // The two shifted terms are equal, so they cancel and t equals h.
            int t = h + ((hs >>> (seed & 0x1f)) - (hs >>> (seed & 0x1f)));
            h = t + (t - hc + (hs << (seed & 0x1f)));
            if (Integer.rotateRight(h, hs & 0x1f) <= hc) {
                hs = hs + ((hs >> (h & 0x1f)) + (hs - hs)) ^ h + h;
            } else {
                // Parses as (h - h) ^ (hc + h), so h becomes hc + h.
                h = h - h ^ hc + h;
            }
            int next;
            if ((Integer.lowestOneBit(seed) ^ hs) < 11) {
                next = hm ^ hs - hm + ((seed | hm) ^ hm & 0x10e);
            } else {
                next = hm + ((h + hm) * 499 + (hs - hm));
            }
            hs ^= (Integer.lowestOneBit(hs) ^ hs) + (Integer.bitCount(seed) ^ next);
            hm = next ^ hs + next + (seed + h);
            String tag = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) - hm ^ hs) & 0x1f);
            // merge starts a new tag at 1 and adds 1 for each repeat.
            counts.merge(tag, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Reads up to 64 chars in forward order and closes a chunk whenever bit 2 of chk is clear. Any
     * remainder is added at the end, so the joined chunks equal the capped prefix.
     */
    public List<String> chunkByMix(String in) {
        int d = seed;
        int q = Integer.bitCount(d);
        int zz = 979919009;
        q = q ^ 0x3a6860a1;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rt = q + Integer.rotateRight(zz, c & 0x1f);
            int v = zz ^ ((d | c) ^ d & 0x1be);
            switch (d + rt & 3) {
                case 0 -> v ^= Integer.rotateRight(v, v & 0x1f) - (rt - v);
                case 1 -> v ^= Integer.highestOneBit(v) ^ v ^ ((seed | v) ^ v & 0x17);
                case 2 -> d ^= Integer.rotateRight(v, d & 0x1f) + (rt - seed);
                default -> d *= seed;
            }
            q = rt ^ ((d | c) ^ d & 0x25a);
            if (((v | v) ^ v & 0x1fa) > c) {
                q -= (q >>> (d & 0x1f)) - (v ^ q);
                // d ^ d ^ v is v, so d takes v's value.
                d ^= d ^ v;
            } else {
                v = (v & 0x373 ^ (v | d)) + q * d;
            }
            zz = Integer.lowestOneBit(v) ^ q;
            int chk = Integer.rotateLeft(zz, 13) + q ^ d;
            cur.append(c);
            if ((chk & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads up to 32 values from the last backward and files each under a key from 0 to 5. The
     * stored number is v ^ hc, not v itself. Keys appear in the order they are first assigned.
     */
    public Map<Integer,List<Integer>> groupByHashBucket(int[] vals) {
        int hs = seed;
        int hc = 0x3a685ffc ^ Integer.reverseBytes(hs);
        int N = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < N; i++) {
            int v = vals[N - 1 - i];
            int t = hc + hs + (hc - seed);
            int u = t - (seed * hs ^ Integer.rotateRight(hc, t & 0x1f));
            for (int q = 0; q < 4; q++) {
                u ^= (u >>> (v & 0x1f)) + (Integer.lowestOneBit(hs) ^ u);
                hc += u << (seed & 0x1f);
            }
            int w = (hs ^ u) - (u ^ v);
            // hc ^ w ^ (w ^ v) is hc ^ v, so this step sets hc to hc + (hc ^ v).
            hc += hc ^ w ^ (w ^ v);
            int key = ((Integer.rotateLeft(w, 4) ^ hs ^ hc) & 0x7fffffff) % 6;
            // computeIfAbsent creates a key's list on its first use. Later values under the same
            // key are appended in processing order.
            g.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ hc);
        }
        return g;
    }

    /**
     * Derives one mixed int per input, at most 32, then insertion-sorts them, descending when desc
     * is set.
     */
    public int[] insertionSortMixed(int[] src, boolean desc) {
        int p = seed;
        int q = Integer.reverse(p);
        int pp = 979918844;
        q = q ^ 0x3a685ffc;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            p = q - seed + (p ^ seed);
            int sh = x & 0x1f;
            int r = Integer.rotateLeft(pp, sh) & 3;
            switch (r) {
                case 0 -> q -= p * pp;
                case 1 -> q ^= pp >> sh;
                // Covers both r = 2 and r = 3, since r is masked to two bits.
                default -> p = q >>> (seed & 0x1f) ^ p;
            }
            pp ^= q << (pp & 0x1f);
            for (int j = 0; j < 4; j++) {
                q = q + (p ^ pp) - (p << (pp & 0x1f));
            }
            int t = q - (p * pp + (Integer.highestOneBit(p) ^ q));
            q = t ^ ((seed | t) ^ t & 0x321) - ((pp | t) ^ pp & 0x17e);
            int val = Integer.rotateLeft(pp, 19) + q ^ p;
            out[i] = val;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (!desc) {
                // Shifting stops at equal values, so equal derived values keep their relative
                // order.
                while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
            } else {
                while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, top to bottom, reading each row's first C cells from right to left.
     * Null rows are skipped and the words are packed at the end.
     */
    public long hashMatrixRows(int[][] m) {
        int g = seed; int d = Integer.reverse(g) ^ 0x3a68608b; int h = 979918987;
        int R = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < R; i++) { int[] row = m[i]; if (row == null) continue; int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) { int v = m[i][C - 1 - j];
                int u = ((h | v) ^ h & 0x3a6) - (h - g);
                // Four rounds update h from itself, g, the cell and u. The cell's bits enter
                // through the (h | v) terms.
                for (int k = 0; k < 4; k++) { int w = h + (g << (seed & 0x1f) ^ ((h | v) ^ h & 0x19f)); h = w ^ ((g + u) * 615 ^ ((w | u) ^ w & 0xd7)); }
                d = u + Integer.rotateLeft(g, seed & 0x1f);
                g = d + h + Integer.rotateRight(h, seed & 0x1f);
            } }
        return (long) (Integer.rotateLeft(h, 26) ^ g ^ d) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads up to 64 chars forward and closes a chunk whenever the eq word is even. Any remainder
     * is kept, so the joined chunks equal the capped prefix.
     */
    public List<String> splitStringMixed(String in) {
        int k = seed; int s = Integer.reverse(k) ^ 0x3a6862ca; int h = 979919562; String t = (in == null) ? "" : in; int L = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) { char c = t.charAt(i);
            s += s << (h + (h >>> (k & 0x1f)) & 0x1f);
            h = Integer.bitCount(seed) ^ s;
            for (int p = 0; p < 2; p++) { if (k + h >= h) k = (h | s) ^ h & 0x2fb; else k += s * s; }
            if (h * h > k) {
                int m = s ^ (seed ^ k);
                s = (Integer.reverseBytes(m) ^ h) - (m >>> (h & 0x1f));
            } else {
                // This is the only place the char's value enters the state. That happens when h *
                // h, which wraps, does not exceed k.
                h ^= (k + c) * 619;
            }
            int eq = Integer.rotateLeft(h, 5) - s ^ k;
            cur.append(c);
            if ((eq & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out; }

    /**
     * Combines a, b and seed in a fixed sequence of steps. a's low five bits act both as a shift
     * amount and as the rotate distance that picks one of three final updates.
     */
    public int mixPairInt(int a, int b) {
        int z = b ^ a ^ seed;
        int mix = Integer.reverseBytes(z) ^ 0x3a686160;
        int k = 979919200 + ((979919200 + seed) * 89 - ((mix | z) ^ mix & 0x28d));
        int u = mix - (k >>> (k & 0x1f));
        int w = z - ((seed ^ k) + (u + z) * 597);
        int sh = a & 0x1f;
        int x = k ^ (w << sh) + (Integer.reverse(u) ^ w);
        int sum = a + x;
        int r = u - (sum * 279 - (Integer.reverseBytes(x) ^ u));
        switch (Integer.rotateLeft(r, sh) & 3) {
            case 0 -> r -= (r << (seed & 0x1f)) + w * x;
            case 1 -> x ^= sum;
            default -> r -= ((x | r) ^ x & 0x15b) - (w + r);
        }
        return Integer.rotateLeft(x, 19) ^ w ^ r;
    }

    /**
     * After four rounds that adjust a or b, computes the GCD of abs(x) plus e's low byte plus 1
     * and abs(y) plus b's low byte plus 1. It XORs that GCD with a word built from e, b and c.
     */
    public long gcdMixLong(int x, int y) {
        int a = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(a);
        int b = 979919256;
        int m = swapped ^ 0x3a686198;
        for (int cnt = 4; cnt > 0; cnt--) {
            if ((Integer.highestOneBit(seed) ^ m) == b) {
                // Parses as b ^ b ^ (b + x), which is b + x, so a loses b + x.
                a -= b ^ b ^ b + x;
            } else {
                b ^= (Integer.reverse(m) ^ m) + Integer.rotateLeft(m, cnt & 0x1f);
            }
        }
        int d = Integer.rotateLeft(b, seed & 0x1f);
        int e = a - Integer.rotateLeft(d, b & 0x1f);
        int c = d + Integer.rotateLeft(e, seed & 0x1f);
        long aa = Math.abs((long) x) + (e & 0xff) + 1L;
        long bb = Math.abs((long) y) + (b & 0xff) + 1L;
        long t;
        while (bb != 0) { t = aa % bb; aa = bb; bb = t; }
        long g = aa;
        return g ^ (e ^ Integer.rotateLeft(b, 15) ^ c);
    }

    /**
     * Spreads up to 64 chars, read from the last backward, over 15 buckets. Each char adds 1 to 4.
     */
    public int[] countCharBuckets15(String t) {
        int k = seed; int m = Integer.reverseBytes(k); int n = 979918882; m = m ^ 0x3a686022;
        String s = (t == null) ? "" : t;
        int L = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int sh = c & 0x1f;
            n ^= Integer.rotateRight(k, sh);
            for (int r = 0; r < 4; r++) {
                Integer.reverseBytes(seed);
                // m ^ m is 0, so after these rounds k is 0. case 2 then shifts by zero.
                k = m ^ m;
            }
            switch (m >> (m & 0x1f) & 3) {
                case 0 -> m = Integer.rotateLeft(m, sh);
                case 1 -> m = (Integer.lowestOneBit(c) ^ n) - (n + n);
                case 2 -> n += m << (k & 0x1f);
                default -> { }
            }
            int u = n ^ m;
            int w = u - (m ^ seed);
            m = Integer.rotateRight(w, seed & 0x1f);
            k = w ^ n * m + seed * m;
            // The value is masked non-negative, so idx stays between 0 and 14.
            int q = (Integer.rotateLeft(n, 22) + m ^ k) & 0x7fffffff;
            int idx = q % 15;
            b[idx] += (m & 3) + 1;
        }
        return b; }

    /**
     * Each entry is a running difference: packed words are subtracted from acc, with wraparound,
     * so out[i] depends on arr[0..i].
     */
    public long[] cumulativeLongHash(int[] arr) {
        int m = seed; int p = Integer.reverse(m); int q = 979919071; p = p ^ 0x3a6860df;
        int arrLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[arrLen];
        long acc = 0L;
        for (int i = 0; i < arrLen; i++) {
            int v = arr[i];
            Integer.rotateLeft(m, p & 0x1f);
            Integer.reverse(q);
            for (int l = 0; l < 3; l++) {
                m ^= q >> (m & 0x1f) ^ (p + m) * 761;
            }
            int t = q - seed + ((p | seed) ^ p & 0x1f9) + (Integer.reverse(seed) ^ m);
            q = t ^ ((seed | t) ^ t & 0xa4) - (m ^ p);
            int l = 1;
            // Runs once, with l already decremented to 0 in the body, so m ^= p ^ l reduces to m
            // ^= p.
            while (l-- > 0) {
                q ^= Integer.rotateLeft(q, v & 0x1f);
                m ^= p ^ l;
            }
            acc -= (long) (Integer.rotateLeft(q, 25) - p ^ m) << 32 ^ q & 0xffffffffL;
            out[i] = acc;
        }
        return out; }

    /**
     * Returns min(64, max(0, n)) packed longs, and a negative n gives an empty list. n also seeds
     * a through seed ^ n. So the list for n = 3 is not generally the first three entries of the
     * list for n = 4.
     */
    public List<Long> generateLongSequence(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a);
        int h = 979918851;
        b = b ^ 0x3a686003;
        List<Long> list = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            int t = h + a - (a + b) * 409;
            a ^= Integer.rotateRight(b, i & 0x1f) - (b + b) * 757;
            int u = t >> (t & 0x1f);
            for (int i2 = 0; i2 < 3; ++i2) {
                // The shift distance comes from u, fixed before these rounds, while a and b feed
                // each other on every round.
                b = b << (u & 0x1f) ^ ((seed | a) ^ a & 0x27a);
                a -= a + a ^ ((a | b) ^ a & 0x2e0);
            }
            h = u ^ (Integer.highestOneBit(b) ^ a) + (Integer.reverse(seed) ^ a);
            long packed = (long) (Integer.rotateLeft(h, 6) ^ a ^ b) << 32 ^ h & 0xffffffffL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Mixes u, v and seed into z, k, c, d, t and e. It then returns the GCD of abs(u) plus z's low
     * byte plus 1 and abs(v) plus t's low byte plus 1, XORed with a word from z, t and e.
     */
    public long gcdMixTwo(int u, int v) {
        int a = u ^ v ^ seed; int h = Integer.reverseBytes(a) ^ 0x3a68613e;
        int c = 979919166;
        int z = a + Integer.rotateRight(a, u & 0x1f); int b = seed;
        int k;
        // The sum and product wrap in 32 bits, so the branch follows the wrapped value.
        if ((979919166 + b) * 699 <= 1) {
            k = h - b * h;
        } else {
            k = h ^ (z ^ h) + b * h;
        }
        switch (z + u & 3) {
            case 0 -> z ^= k * 979919166 + (z + k) * 515;
            case 1 -> c = 979919166 + (Integer.lowestOneBit(z) ^ z ^ Integer.rotateLeft(k, seed & 0x1f));
            default -> c = 979919166 + (k ^ 0x3a68613e ^ 979919166 + k);
        }
        int d = c + (k + k) * 977;
        // d ^ d is 0, so t works out to d + (z + d) * 315.
        int t = d - ((d ^ d) - (z + d) * 315);
        int e = k + (t >>> (z & 0x1f));
        long A = Math.abs((long) u) + (z & 0xff) + 1L;
        long B = Math.abs((long) v) + (t & 0xff) + 1L;
        long g = A, r = B, tmp;
        while (r != 0) { tmp = g % r; g = r; r = tmp; }
        return g ^ (z ^ Integer.rotateLeft(t, 5) - e);
    }

    /**
     * k ends as a constant shifted right by seed's low five bits, so it depends on seed alone.
     * Only a's absolute value and r's mixing involve a. The second GCD operand is always abs(b) +
     * 123.
     */
    public long gcdMixThree(int a, int b) {
        int k = a ^ b ^ seed;
        int z = Integer.bitCount(Integer.reverse(k) ^ 0x3a68607a) ^ 0x3a68607a ^ (seed ^ k);
        Integer.lowestOneBit(a);
        for (int p = 0; p < 3; p++) {
            k = 979918970 >> (seed & 0x1f);
        }
        int r = z - (979918970 >> (a & 0x1f));
        int p = 3;
        // p-- runs the body with p at 2, then 1, then 0. So the last round subtracts nothing via k
        // * p.
        while (p-- > 0) {
            r = (r ^ ((seed | r) ^ r & 0x108) + (k ^ 0x3a68607a)) - k * p;
        }
        long u = Math.abs((long) a) + (k & 0xff) + 1L;
        long v = Math.abs((long) b) + 122 + 1L;
        long tt;
        while (v != 0) { tt = u % v; u = v; v = tt; }
        long g = u;
        return g ^ (k ^ Integer.rotateLeft(979918970, 8) + r);
    }

    /**
     * Computes one mixed int per input, at most 32, with m, p and h carried forward. It then
     * insertion-sorts them in place, descending when desc is set.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int m = seed; int p = Integer.reverseBytes(m) ^ 0x3a6862a3;
        int h = 979919523;
        int q = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] b = new int[q]; int i = 0;
        while (i < q) {
            int x = arr[i];
            for (int r = 2; r > 0; r--) {
                m ^= ((p | x) ^ p & 6) + ((seed | p) ^ p & 0xb0);
                p = (p ^ Integer.highestOneBit(r)) + (h + m) * 281;
            }
            // Parses as (p + seed) ^ (p + seed), which is 0. So w reduces to p - 0 - (0 >> ...),
            // that is, p.
            int s = p + seed ^ p + seed;
            int w = p - s - (s >> (m & 0x1f));
            h = w ^ w * p - (p - seed);
            for (int t = 0; t < 2; t++) {
                p = p - ((p << (x & 0x1f)) - ((p | x) ^ p & 0x39c)) - (seed ^ m);
            }
            b[i] = Integer.rotateLeft(h, 16) - p ^ m; i++;
        }
        i = 1;
        // Insertion sort that stops at equal values, so ties stay in order. With desc it shifts
        // smaller values right, otherwise larger ones.
        while (i < q) { int k = b[i]; int jx = i - 1; if (desc) { while (jx >= 0 && b[jx] < k) { b[jx + 1] = b[jx]; jx--; } } else { while (jx >= 0 && b[jx] > k) { b[jx + 1] = b[jx]; jx--; } } b[jx + 1] = k; i++; }
        return b;
    }

    /**
     * Mixes x with seed through three rounds, chosen by an unsigned threshold on v, then two shift
     * rounds on s. The result is three combined words.
     */
    public int mixIntSeeded(int x) {
        int v = seed ^ x;
        int s = (0x3a68614b ^ Integer.bitCount(v)) - ((v ^ 0xc7e7552) - (Integer.reverse(v) ^ 0xc7e7552));
        for (int k = 0; k < 3; k++) {
            if (v >>> (s & 0x1f) >= 209614162) {
                v += Integer.rotateLeft(s, x & 0x1f);
            } else {
                s += (seed | v) ^ v & 0x1e1;
            }
        }
        // Simplifies to -x - 209614162 + seed in 32-bit arithmetic, because the two v terms
        // cancel.
        int t = v - (x + v + (209614162 - seed));
        // t ^ t is 0, so each round sets s to s << 18. Two rounds leave s shifted left by 36 mod
        // 32, which is 4 places.
        for (int j = 0; j < 2; j++) { s = s << 18 ^ (t ^ t); }
        return Integer.rotateLeft(209614162, 7) ^ t ^ s; }

    /**
     * Folds up to 32 longs from the last to the first. Four fixed rounds are followed by a switch
     * on bits of mix that picks which word absorbs the element.
     */
    public long hashLongsReverse(long[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 979918939;
        int mix = reversed ^ 0x3a68605b;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                hash -= (mix + state) * 815 - ((state | mix) ^ state & 5);
                state ^= (mix + mix) * 273;
            }
            hash ^= (state + seed) * 589 - ((hash | state) ^ hash & 0xa);
            int sh = hash & 0x1f;
            // The distance sh comes from the freshly updated hash, so the chosen case depends on
            // all elements consumed so far.
            switch (mix >> sh & 3) {
                case 0 -> state -= Integer.rotateRight(mix, sh) ^ hash - state;
                case 1 -> mix -= seed ^ state;
                case 2 -> state -= hash + state ^ (state + folded) * 531;
                default -> mix += (hash ^ mix) + (state + hash) * 539;
            }
            int t = state - (hash + hash) * 889;
            state = (Integer.bitCount(hash) ^ hash) - t * folded;
        }
        return (long) (Integer.rotateLeft(hash, 20) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Splits up to 64 chars in forward order whenever bit 2 of a mixed word is clear, then returns
     * the pieces as an array. Empty or null input gives a zero-length array.
     */
    public String[] splitToArray(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 979919546;
        int mix = reversed ^ 0x3a6862ba;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parses as (mix - seed) & 3, so the selector ranges from 0 to 3.
            switch (mix - seed & 3) {
                case 0 -> mix = (mix + hash) * 457 - (mix ^ state);
                case 1 -> mix -= state * c;
                case 2 -> hash ^= (seed | hash) ^ hash & 0x176 ^ state + c;
                case 3 -> hash ^= (mix ^ state) + (seed ^ mix);
                default -> mix += Integer.rotateLeft(mix, hash & 0x1f);
            }
            int t = (mix ^ state * mix - (state ^ mix)) - Integer.rotateLeft(hash, c & 0x1f);
            for (int r = 2; r > 0; r--) {
                if (t << (hash & 0x1f) < t) {
                    state -= (hash | state) ^ hash & 0x289;
                } else {
                    state ^= state + r;
                }
            }
            int u = t + ((t | t) ^ t & 0x249);
            mix = u ^ (hash ^ c ^ hash >>> (u & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(hash, 18) - mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(length, 32) bytes keyed by key ^ seed. k, word and r carry forward, and each
     * input byte enters k through k -= b ^ k.
     */
    public byte[] scrambleBytesVariant(byte[] data, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int word = 979919292;
        int r = bits ^ 0x3a6861bc;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            if ((Integer.reverse(seed) ^ k) < word) {
                word ^= r ^ k;
                t = (word + r) * 927 ^ (k ^ word);
            } else {
                t = Integer.lowestOneBit(k) ^ word;
            }
            int u = word - t;
            int w = u + (u - k + (k + k) * 597);
            int z;
            if (((seed | r) ^ r & 0x2b9) < k) {
                z = w ^ ((w | k) ^ w & 0xfd) - (r >>> (k & 0x1f));
            } else {
                z = w * r;
            }
            // The byte is sign-extended to int before the XOR, so bytes from 0x80 up bring in set
            // high bits.
            k -= b ^ k;
            word = z + Integer.rotateLeft(r, z & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(word, 28) ^ k ^ r);
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by a factor from 1 to 128, divided by abs(mix) + 1. The
     * factor is always positive, so signs, zeros, infinities and NaN pass through unchanged. Only
     * the low 32 bits of each double's bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 979918986;
        int mix = bits ^ 0x3a68608a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps its low 32 bits. For 1.0, whose bit pattern is
            // 0x3FF0000000000000, that gives 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = mix ^ ((state | state) ^ state & 0x179);
            if (state - seed <= hash) {
                mix = t ^ hash + low - ((hash | hash) ^ hash & 0x81);
            } else {
                mix = t + (t - t ^ (state & 0x99 ^ state));
            }
            hash += (state >> (hash & 0x1f)) - low * mix;
            state -= ((hash | hash) ^ hash & 0x139) + hash * state;
            // Converting mix to double before Math.abs keeps abs(Integer.MIN_VALUE) positive, so
            // the divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 chars in forward order, closing a chunk when bit 1 of the mixed word is
     * clear. Any remainder is appended, so the joined chunks equal the capped prefix.
     */
    public List<String> chunkStringRotating(String in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 979919656;
        int mix = swapped ^ 0x3a686328;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            hash ^= Integer.rotateLeft(mix, seed & 0x1f) ^ seed + state;
            state = (Integer.reverse(state) ^ hash) + (hash - mix);
            mix += ((state | mix) ^ state & 0x140) + (hash - state);
            Integer.rotateLeft(mix, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of mix update, each using the current hash. The char itself never
                // reaches these words, so only the count of chars read so far affects where chunks
                // close.
                mix += (mix + hash) * 115 - hash * mix;
            }
            cur.append(c);
            if ((2 & (Integer.rotateLeft(hash, 2) + mix ^ state)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, starting from seed ^ n. Different n therefore give
     * unrelated sequences, not prefixes of each other.
     */
    public List<Long> generateLongSequenceShifted(int n) {
        int k = seed ^ n;
        int reversed = Integer.reverse(k);
        int hash = 979918936;
        int mix = reversed ^ 0x3a686058;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = mix + k - ((hash | k) ^ hash & 0x1a0);
            }
            k -= (k + mix) * 367;
            // hash advances by its own value and seed only, so the low half of each packed long
            // does not depend on n.
            hash += (seed + hash) * 407;
            mix += mix >>> (k & 0x1f);
            list.add((long) (Integer.rotateLeft(hash, 3) - mix ^ k) << 32 ^ hash & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reads up to 32 values backward and files v ^ mix under a key from 0 to 6. Keys appear in
     * first-use order, and each list keeps processing order.
     */
    public Map<Integer,List<Integer>> groupIntoSevenBuckets(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 979919085;
        int mix = reversed ^ 0x3a6860ed;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer,List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int t = hash - ((mix << (seed & 0x1f)) - (mix - v));
            state -= Integer.reverseBytes(t) ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            mix -= (mix | state) ^ mix & 0x336 ^ (mix + t) * 963;
            hash = t ^ (state >> (seed & 0x1f)) - ((mix | state) ^ mix & 0x73);
            for (int j = 0; j < 3; j++) {
                // mix ^ mix is 0, so each round sets hash to hash + hash * hash, with wraparound.
                hash += hash * hash ^ (mix ^ mix);
            }
            int key = ((Integer.rotateLeft(hash, 27) - mix ^ state) & 0x7fffffff) % 7;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ mix);
        }
        return groups;
    }

    /**
     * Returns the last index, among the first 32, whose derived word equals y, or -1. Each element
     * changes the carried state, so a match depends on every earlier entry.
     */
    public int findMatchIndex(int[] ys, int y) {
        int k = seed ^ y;
        int reversed = Integer.reverse(k);
        int hash = 979919148;
        int mix = reversed ^ 0x3a68612c;
        int n = (ys == null) ? 0 : Math.min(ys.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = ys[i];
            // hash - v > hash holds for negative v unless the subtraction wraps past
            // Integer.MAX_VALUE. For positive v it holds only when the subtraction wraps below
            // Integer.MIN_VALUE.
            if (hash - v > hash) {
                k ^= hash >> (seed & 0x1f) ^ hash + k;
                mix ^= Integer.rotateRight(k, mix & 0x1f) + (k - hash);
            } else {
                hash += seed + mix + (hash >>> (mix & 0x1f));
            }
            int t = hash + (k * mix ^ (mix + mix) * 771);
            hash = t ^ (t + mix) * 5 - (k - mix);
            mix ^= (Integer.reverse(hash) ^ hash) + v * mix;
            if ((Integer.rotateLeft(hash, 19) + mix ^ k) == y) pos = i;
        }
        return pos;
    }

    /**
     * After two rounds that add to hash, returns the GCD of abs(a) plus u's low byte plus 1 and
     * abs(b) plus w's low byte plus 1. It XORs that with a word from u, w and q.
     */
    public long combineGcdShifted(int a, int b) {
        int k = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(k);
        int hash = 979919830;
        int mix = swapped ^ 0x3a6863d6;
        int remaining = 2;
        // remaining-- runs the body with remaining at 1, then 0.
        while (remaining-- > 0) {
            int left;
            int right;
            if ((k + remaining) * 473 != k) {
                left = (k + hash) * 819;
                right = seed * mix;
            } else {
                left = mix | remaining;
                right = mix & 0x223;
            }
            hash += left ^ right;
        }
        int t = k - (mix - k);
        int u = t - Integer.rotateLeft(t, mix & 0x1f);
        int w = hash - hash * a;
        int z = w - seed;
        int q = z ^ (Integer.reverse(a) ^ z ^ Integer.rotateLeft(u, seed & 0x1f));
        long A = Math.abs((long) a) + (u & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        long g = A, r = B, tmp;
        while (r != 0) { tmp = g % r; g = r; r = tmp; }
        return g ^ (u ^ Integer.rotateLeft(w, 21) + q);
    }

    /**
     * Spreads over 9 buckets one increment of 1 to 4 per position, for up to 64 positions. Each
     * bucket index and amount comes from hash, state and mix after that step.
     */
    public int[] hashCharBuckets9(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 979919416;
        int mix = reversed ^ 0x3a686238;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t;
            if ((Integer.lowestOneBit(hash) ^ state) == hash) {
                int shifted = hash + (mix << (state & 0x1f));
                t = shifted ^ shifted - shifted;
            } else {
                t = hash + state * mix;
            }
            int u = t + (state + mix) * 665;
            int w = state - (mix - seed - (Integer.highestOneBit(u) ^ state));
            hash = u + (mix + w + (seed ^ mix));
            state = w - (w >>> (mix & 0x1f));
            int remaining = 2;
            // Two rounds with remaining at 1 and then 0. state is reset each round from the
            // reversed counter and mix.
            while (remaining-- > 0) {
                hash ^= Integer.reverseBytes(state) ^ mix ^ Integer.rotateRight(mix, seed & 0x1f);
                state = Integer.reverse(remaining) ^ mix;
            }
            counts[((Integer.rotateLeft(hash, 4) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }
}
