/*
 * Deterministic bit-mixing routines that turn strings, ints, longs, byte and double arrays, int
 * matrices and string maps into scrambled ints, packed 64-bit values, short printable strings,
 * bucket histograms, chunk lists and sorted arrays. Each method starts its working variables from
 * the mutable seed field plus fixed constants and keeps its working state in locals. No method
 * assigns any field, so a result depends only on the arguments and on seed at the time of the
 * call, and the methods may be called in any order. Inputs are clipped before mixing: strings to
 * 64 chars, arrays to 32 elements, matrices to 16 rows by 16 columns, and counts to 0..64. A null
 * string or array is treated as empty.
 */
package app.hash6;

import app.hash93.hashing23;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    public final long salt = 353188674L;
    /**
     * Starting value read by every method. Changing it between calls changes every later result,
     * because nothing derived from it is cached.
     */
    public int seed = 708135;

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix taken from the running
     * mix, with values turned into strings. Entries come out in the input map's iteration order
     * because the result is a LinkedHashMap.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 353189438;
        int y = Integer.reverseBytes(state) ^ 0x150D3E3E;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        // A null prefix becomes the empty string, so keys then start directly with the original
        // key.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still yield
            // entries. Values are converted the same way below.
            String k = String.valueOf(e.getKey());
            for (int j = 0; j < 2; j++) {
                y += (seed ^ y) + (state ^ y);
            }
            y += (seed | y) ^ y & 0x1A6;
            for (int j = 0; j < 4; j++) {
                if (((seed | state) ^ state & 0x1AA) >= 2) {
                    y += Integer.rotateLeft(x, state & 0x1F);
                } else {
                    state ^= Integer.bitCount(state) ^ state;
                }
            }
            // state and x carry across entries, so each suffix depends on every earlier entry.
            // Reordering the input map changes the keys of all later entries.
            state += y + y;
            x = seed + y;
            // toHexString prints the int unsigned in 1 to 8 lowercase digits. If two entries
            // produce the same full key, put replaces the earlier value and the key keeps its
            // first position, so the result can be smaller than the input.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 23) ^ state ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) values, each depending on all earlier ones through x and y
     * and on count through the starting y.
     */
    public List<Long> generateLongs(int count) {
        int x = 353188918;
        int y = Integer.bitCount(seed ^ count) ^ 0x150D3C36;
        List<Long> out = new ArrayList<>();
        // Clamps the count. For example, count -5 gives an empty list, 10 gives 10 values and 100
        // gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            x += (Integer.lowestOneBit(seed) ^ y) + ((x | y) ^ x & 0xB5);
            for (int j = 3; j > 0; j--) {
                Integer.highestOneBit(y);
            }
            int[] w = new int[2];
            int a = x + x;
            int b = x - x - a * 323;
            y -= a ^ (b + b) * 425;
            // The low five bits give a shift of 0..31, the full range Java uses for int shifts.
            int sh = y & 0x1F;
            int e = b ^ Integer.rotateRight(b, sh) + (x >>> (i & 0x1F));
            w[0] = y >> sh;
            w[1] = x * y;
            for (int j = 0; j < 2; j++) {
                int f = w[j];
                e ^= x - f ^ y - f;
            }
            // The upper 32 bits hold (e ^ rotl(x,28) ^ y). x is masked to its unsigned 32 bits
            // before the XOR so its sign does not spread into the upper half. For example, an
            // upper part of 1 and x = -1 give 0x00000001FFFFFFFF.
            long out64 = (long) (e ^ Integer.rotateLeft(x, 28) ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out.add(Long.valueOf(out64));
        }
        return out;
    }

    /**
     * Counts the clipped elements by a derived key made of the trimmed string plus a hex tag from
     * the running mix. Because the tag depends on state carried from earlier elements, equal
     * strings at different positions need not share a key.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int x = 353188932;
        int y = Integer.bitCount(state) ^ 0x150D3C44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 here and an empty base string to the key below.
            int sh = s == null ? 0 : s.hashCode();
            state -= Integer.rotateRight(x, x & 0x1F) - (x + state);
            int count = 1;
            for (int k = 1; k > 0; k--) {
                state = (state + (((state | x) ^ state & 0x302) - (y + sh) * 723)) * seed ^ x * x;
            }
            y += ((y | x) ^ y & 0x1A9) + (state ^ state);
            x -= (Integer.reverse(state) ^ y) + ((y | y) ^ y & 0x33D);
            // The tag is masked to 0..31, so the suffix is "0" to "1f", one or two hex digits. For
            // example, 26 becomes "1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ state) & 0x1F);
            Integer prev = out.get(key);
            // A key seen before raises its stored count by one. A new key starts at 1. Since
            // LinkedHashMap.put keeps the original position, keys stay in first-seen order.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, Integer.valueOf(count));
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over 13 buckets, adding a weight of 1..4 per char. The bucket totals
     * therefore sum to between len and 4 * len, and all are 0 for empty input.
     */
    public int[] charHistogram13(String s) {
        int state = seed;
        int y = Integer.reverseBytes(state) ^ 0x150D3DDF;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        int[] h = new int[13];
        for (int i = 0; i < len; i++) {
            char c = v.charAt(i);
            int t1 = state + ((0x150D3DDF | state) ^ 0x14);
            int t2 = y + ((0x150D3DDF | t1) ^ 0x18D);
            int t3 = t1 + ((t1 ^ c) + (seed ^ t1));
            y = t2 + ((t2 ^ t3) + (t3 ^ t3));
            state = t3 ^ (0x150D3DDF ^ y);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(state, state & 0x1F) > 353189343) {
                    y += (353189343 >>> (c & 0x1F)) - (353189343 + state) * 727;
                } else {
                    state -= 353189343 - y;
                }
            }
            // Masking with 0x7FFFFFFF clears the sign bit before % 13, so idx is always 0..12. A
            // negative left operand would give a negative remainder and an invalid index.
            int idx = ((Integer.rotateLeft(353189343, 16) - y ^ state) & 0x7FFFFFFF) % 13;
            // (y & 3) + 1 gives a weight of 1, 2, 3 or 4.
            h[idx] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes value first through hashing23's mix, then with seed, then folds three rounds of
     * data-dependent updates into r.
     */
    public int mixExternal(int value) {
        // A new hashing23 object is made on every call, and this method keeps no reference to it
        // afterwards.
        int ext = new hashing23().mix(value);
        int x = seed ^ ext;
        int bitCount = Integer.bitCount(x);
        int y = 353189053;
        int z = bitCount ^ 0x150D3CBD;
        // Because & binds tighter than ^ and z | z is z, the test is z ^ (z & 0x2D1), that is z
        // with the 0x2D1 bits cleared, compared as a signed int.
        if (((z | z) ^ z & 0x2D1) >= 21) {
            y = 0x150D3CBD ^ (z - z ^ (Integer.reverseBytes(x) ^ x));
            x ^= (Integer.lowestOneBit(ext) ^ y) - (x >>> (x & 0x1F));
        } else {
            z += (Integer.reverse(seed) ^ z) - (seed ^ 0x150D3CBD);
        }
        int w = y ^ (x ^ z);
        int r = Integer.rotateLeft((w >> (seed & 0x1F)) - z * z, ext & 0x1F);
        for (int k = 3; k > 0; k--) {
            // Each round picks its update from a signed comparison of r ^ x with r, so the three
            // rounds can take different branches.
            r += (r ^ x) >= r ? w - x ^ ((r | r) ^ r & 0x154)
                    : seed + r + ((w | w) ^ w & 0x305);
        }
        // By precedence this returns x ^ (rotl(w,13) - r).
        return x ^ Integer.rotateLeft(w, 13) - r;
    }

    /**
     * Folds each clipped long into 32 bits and mixes it through a branch chosen by state. The
     * final x, state and y are packed into one long, and null or empty input packs the starting
     * values.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int x = 353189489;
        int y = Integer.reverse(state) ^ 0x150D3E71;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // XORs the two halves of v. For example, v = 0x0000000100000002 gives f = 3.
            int f = (int) (v ^ (v >>> 32));
            int t = x + state;
            int u = t * 49;
            // + binds tighter than &, so s is (state + state) & 3.
            int s = state + state & 3;
            if (s == 0) {
                u ^= t * 15 + (u + x) * 789;
            } else if (s != 1) {
                state = Integer.rotateRight(x, seed & 0x1F) + (seed + x) * 737;
            } else {
                u ^= (u >>> (f & 0x1F)) - (Integer.bitCount(x) ^ u);
            }
            state -= x ^ seed ^ (x ^ seed);
            int z = u + ((x ^ state) + seed * u);
            // Four rounds each add the masked state/x combination into x and XOR z - k into state,
            // so k makes each round differ.
            for (int k = 0; k < 4; k++) {
                x += (state | x) ^ state & 0x361;
                state ^= z - k;
            }
            int w = z + ((state | state) ^ state & 0x3E5);
            y = (x - f ^ w + w) + w;
        }
        // Packs (rotl(x,18) ^ state ^ y) into the upper half and the unsigned x into the lower
        // half.
        return (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 chars, read from last to first, into chunks. A chunk ends after a char
     * whenever the low bit of the mix is 0. Joining the chunks gives the clipped text reversed,
     * and no chunk is empty.
     */
    public List<String> splitBitChunks(String s) {
        int state = seed;
        int x = 353189334;
        int y = Integer.reverseBytes(state) ^ 0x150D3DD6;
        String v = s == null ? "" : s;
        int p = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < p; i++) {
            // Reads the clipped text backwards. For "abc", c is 'c', then 'b', then 'a'.
            char c = v.charAt((p - 1) - i);
            int t = y - ((y >> (c & 0x1F)) + (x + x) * 299);
            for (int j = 0; j < 3; j++) {
                x ^= (state + state) * 67;
            }
            y = t + (t - c ^ state + x);
            int u = x - (Integer.bitCount(state) ^ y);
            x = u & 0x343 ^ (u | c);
            cur.append(c);
            int bit = Integer.rotateLeft(x, 15) - y ^ state;
            if ((bit & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes any trailing chars that never reached a break. Empty input adds nothing and
        // returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a small mixed offset, then XORs the
     * resulting gcd with a mix of x, v and q.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x150D3BD2 ^ ((0x150D3BD2 | a) ^ 0x3C0);
        int z = 0x150D3BD2 ^ x;
        int w = y + z;
        int u = w + (w << (x & 0x1F));
        int v = z + z;
        if (u * u != a) {
            v += v * x;
            x -= Integer.reverse(x) ^ v;
        } else {
            u -= v - seed;
        }
        int q = u ^ v - u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. The
        // added offset of 1..256 makes both operands at least 1, so the loop's first division is
        // never by zero and the loop always ends.
        long aa = Math.abs((long) a) + (x & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            // For example, aa = 12 and bb = 18 go (12,18) to (18,12) to (12,6) to (6,0), leaving
            // aa = 6.
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int on the right is sign-extended before the XOR, so a negative mix flips all upper
        // 32 bits of the gcd.
        return aa ^ (x ^ Integer.rotateLeft(v, 11) - q);
    }

    /**
     * Mixes up to 16 rows by 16 columns, skipping null rows, and reads each row from its last
     * clipped column back to the first.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int x = 353188856;
        int y = Integer.reverse(state) ^ 0x150D3BF8;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // With a row of length 20, c is 16, so indices 15 down to 0 are read and columns
                // 16..19 are ignored.
                int v = m[i][c - 1 - j];
                int t = state - (((y | y) ^ y & 0xA8) + state * state);
                x ^= t * y + (Integer.lowestOneBit(seed) ^ x);
                int sh = x & 0x1F;
                Integer.rotateRight(x, sh);
                for (int k = 0; k < 2; k++) {
                    t ^= (t ^ t) - Integer.rotateLeft(x, sh);
                }
                // The bound k is 2 then 1, so the same test gets a stricter threshold in the
                // second round.
                for (int k = 2; k > 0; k--) {
                    if ((Integer.bitCount(t) ^ x) < k) {
                        y = Integer.bitCount(x) ^ x ^ y;
                    } else {
                        x = x * y - (seed + t) * 777;
                    }
                }
                y -= x * x + Integer.rotateLeft(x, v & 0x1F);
                state = Integer.lowestOneBit(t) ^ x ^ v * x;
            }
        }
        // Packs ((rotl(x,14) + y) ^ state) into the upper half and the unsigned x into the lower
        // half.
        return (long) (Integer.rotateLeft(x, 14) + y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed into one int. a and b first enter XORed together, but a also enters
     * alone in w, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 353189494;
        int z = Integer.reverse(x) ^ 0x150D3E76;
        if ((z ^ z) == 12) {
            y = 353189494 + (z + z - Integer.rotateLeft(x, 22));
        } else {
            x ^= x * 353189494;
        }
        int w = (y ^ Integer.rotateRight(y, z & 0x1F)) + (z - a);
        // By precedence this is (rotl(w,17) + (z - 2w*317)) ^ (x - (z ^ x)).
        return Integer.rotateLeft(w, 17) + (z - (w + w) * 317) ^ x - (z ^ x);
    }

    /**
     * Maps each of the first 64 chars to one printable char, so the output length equals the
     * clipped input length. The code for a char depends on state carried from all earlier chars.
     */
    public String encodeText(String s) {
        int state = seed;
        int y = 353189211;
        int z = Integer.reverseBytes(state) ^ 0x150D3D5B;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = v.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (((z | y) ^ z & 0x88) != z) {
                    y -= Integer.highestOneBit(state) ^ state;
                } else {
                    state = z * state + (state ^ Integer.highestOneBit(seed));
                }
            }
            // Arithmetic right shift by the char's low five bits. For example, 'A' (65) shifts by
            // 1.
            z = state >> (c & 0x1F);
            for (int k = 3; k > 0; k--) {
                int t = (state ^ z) + (y + state) * 869;
                y = Integer.rotateLeft(state, t & 0x1F) - (t + seed) * 887;
            }
            y += seed ^ z;
            int rb = state ^ (Integer.reverseBytes(y) ^ state);
            state = rb - (Integer.lowestOneBit(y) ^ rb);
            // Keeping six bits and adding 32 gives chars 32..95, from space to underscore.
            int cc = (Integer.rotateLeft(y, 17) + z ^ state) & 0x3F;
            out.append((char) (cc + 32));
        }
        return out.toString();
    }

    /**
     * Returns running XORs: out[i] is the XOR of the 64-bit values made for elements 0..i. XORing
     * out[i-1] with out[i] therefore recovers the value for element i.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int x = 353188802;
        int y = Integer.reverse(state) ^ 0x150D3BC2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // Null or empty input gives a zero-length array, not null.
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            x += (x | y) ^ x & 0x53;
            int e = Integer.highestOneBit(x - y + (state & 0x39F ^ (state | v))) ^ x;
            // Compares e shifted left by v's low five bits against e itself as signed ints, so
            // overflow into the sign bit sends the element to the else branch.
            if (e << (v & 0x1F) > e) {
                state = x * y - (y ^ v);
                y = (v + x) * 783;
            } else {
                state = e ^ ((v + e) * 603 ^ (Integer.lowestOneBit(y) ^ x));
            }
            // The per-element value puts ((rotl(x,14) - y) ^ state) in the upper half and the
            // unsigned x in the lower half.
            acc ^= (long) (Integer.rotateLeft(x, 14) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds each clipped long to 32 bits and mixes it into x, y and state. The three are packed
     * into one long at the end.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int x = 353189447;
        int y = Integer.reverseBytes(state) ^ 0x150D3E47;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Same half-XOR fold as in hashLongs. For example, 0x0000000100000002 folds to 3.
            int f = (int) (v ^ (v >>> 32));
            for (int k = 4; k > 0; k--) {
                if (x - x >= x) {
                    y ^= (state | f) ^ state & 0x1FE;
                } else {
                    state = Integer.rotateLeft(state, state & 0x1F);
                }
            }
            // - binds tighter than &, so sel is (y - seed) & 3. Values 2 and 3 share the middle
            // branch.
            int sel = y - seed & 3;
            if (sel == 0) {
                y ^= x;
            } else if (sel != 1) {
                x += Integer.rotateRight(state, f & 0x1F) + (y - y);
            } else {
                y -= (y + y) * 913 ^ Integer.rotateLeft(x, state & 0x1F);
            }
            int z = x ^ (x + seed ^ x - seed);
            x = z - ((z | seed) ^ z & 0x94);
            state -= (seed | state) ^ state & 0x15A;
        }
        // Upper half is rotl(x,1) ^ state ^ y. The lower half is the unsigned x.
        return (long) (Integer.rotateLeft(x, 1) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 64 chars, the salt argument and seed into one int. Inside this method, salt
     * names the parameter, not the field.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int y = 353189576;
        int z = Integer.bitCount(x) ^ 0x150D3EC8;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = v.charAt(i);
            // Unsigned shift by seed's low five bits on every char. When those bits are 0, y is
            // left unchanged.
            y >>>= seed & 0x1F;
            for (int k = 2; k > 0; k--) {
                int shift = x & 0x1F;
                if (y << shift > k) {
                    x += ((x | z) ^ x & 0x94) + (y >> shift);
                } else {
                    z += z ^ z ^ (seed + y) * 863;
                }
            }
            // sel 0 and 1 have their own updates, while 2 and 3 both take the middle one. Only the
            // middle and last updates read the char.
            int sel = Integer.rotateLeft(y, z & 0x1F) & 3;
            if (sel == 0) {
                y += Integer.reverse(seed) ^ z;
            } else if (sel != 1) {
                x -= Integer.rotateRight(z, x & 0x1F) ^ y * c;
            } else {
                z = (y >> (y & 0x1F)) + (Integer.reverse(c) ^ x);
            }
            x -= (Integer.bitCount(seed) ^ z) + (y ^ z);
            int t = z - Integer.rotateRight(z, seed & 0x1F);
            z = t + (c + t);
        }
        // By precedence this is (rotl(y,12) - z) ^ x.
        return Integer.rotateLeft(y, 12) - z ^ x;
    }

    /**
     * Mixes up to 64 chars, read from last to first, with salt and seed into one int.
     */
    public int hashStringReverse(String s, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x150D3E69;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = v.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                int t = y ^ (353189481 + c) * 317;
                y = t - ((t >> (x & 0x1F)) + 353189481 * t);
            }
            int u = x ^ Integer.rotateLeft(x, y & 0x1F) + (y - y);
            x = u ^ Integer.rotateRight(353189481, u & 0x1F);
            // Adds a term built from c, so each char changes y even when the rounds above cancel
            // out.
            y = (y ^ 0xA869F) + (seed + 353189481 + (c + 353189481) * 745);
        }
        return Integer.rotateLeft(353189481, 18) ^ x ^ y;
    }

    /**
     * Returns one byte per input byte, clipped to 32. Each output byte is the low eight bits of an
     * int mixed from x, y and t.
     */
    public byte[] mixBytesTwo(byte[] in, int salt) {
        int x = 353189495;
        int y = Integer.reverseBytes(salt ^ seed) ^ 0x150D3E77;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int k = 0; k < 4; k++) {
                if ((y + x) * 979 == x) {
                    Integer.bitCount(seed);
                }
            }
            int t = x * y - (x + x);
            int u;
            // b is sign-extended when compared with an int, so bytes 0x80..0xFF take part as
            // -128..-1 here and in the shift below.
            if (Integer.rotateLeft(y, seed & 0x1F) != b) {
                y = Integer.rotateRight(x, b & 0x1F);
                u = x ^ (x ^ y);
            } else {
                u = Integer.lowestOneBit(b) ^ t;
            }
            x = u ^ seed * t;
            y += b * y ^ ((x | x) ^ x & 0x342);
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 25) ^ t ^ y);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. a also enters alone through z, w and r, so swapping the
     * arguments can change the result.
     */
    public int mixPairThree(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x150D3D53;
        int z = (Integer.highestOneBit(a) ^ 0x150D3D53) - (y << (seed & 0x1F));
        int w = z + (((z | a) ^ z & 0x92) - (z + 353189203));
        for (int k = 0; k < 2; k++) {
            // lowestOneBit(x) ^ x is x with its lowest set bit cleared, so XORing that into x
            // leaves only the lowest set bit. For example, 12 (1100) becomes 4 (0100). The second
            // pass leaves it unchanged, and 0 stays 0.
            x ^= Integer.lowestOneBit(x) ^ x;
        }
        int r = a ^ x ^ (Integer.reverse(w) ^ 0x150D3D53) ^ x;
        // Each of the three rounds adds the same amount, so r grows by three times (353189203 - w)
        // - (w - seed), with wrapping.
        for (int k = 3; k > 0; k--) {
            r = r + (353189203 - w) - (w - seed);
        }
        return r ^ Integer.rotateLeft(353189203, 13) ^ w;
    }

    /**
     * Maps each of the first 64 chars, read from last to first, to one printable char in 32..95.
     */
    public String mixText(String s) {
        int state = seed;
        Integer.bitCount(state);
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        int hh = 353189415;

        for (int i = 0; i < n; i++) {
            char c = v.charAt((n - 1) - i);
            int prod = hh * state;
            int temp = prod - ((seed | prod) ^ prod & 0x14B);
            // The char's low five bits choose the rotation, so the branch taken depends on both
            // the char and the running hh.
            int sel = (Integer.rotateRight(hh, c & 0x1F) & 3);

            if (sel == 0) {
                state -= (c ^ state) - (temp + temp) * 829;
            } else if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        hh ^= temp * hh;
                    } else {
                        state += Integer.rotateRight(hh, state & 0x1F) + (state - c);
                    }
                } else {
                    state += hh + hh;
                }
            } else {
                hh += ((hh | temp) ^ hh & 0x164) + (Integer.reverseBytes(seed) ^ hh);
            }
            // Two rounds feed state back into hh, so the emitted char depends on all chars handled
            // so far.
            for (int k = 0; k < 2; k++) {
                temp = (hh | state) ^ hh & 0x105;
                hh ^= temp * state ^ hh * temp;
            }
            int val = Integer.rotateLeft(hh, 24) - temp ^ state;
            // Six bits plus 32 give a char from space to underscore.
            int cc = val & 0x3F;
            sb.append((char) (cc + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 chars, read in forward order, into chunks ending wherever bit 1 of the mix
     * is clear. It returns them as an array whose concatenation is the clipped text.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int x = 353189007;
        int y = Integer.bitCount(state) ^ 0x150D3C8F;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            for (int k = 2; k >= 0; k--) {
                int t = y ^ state * y;
                y = t ^ ((t | k) ^ t & 0x18B);
            }
            int u = y + (Integer.bitCount(seed) ^ x);
            int w = Integer.reverse(u) ^ state;
            state = w - (state >>> (seed & 0x1F)) + ((x | seed) ^ x & 0x110);
            y = u ^ u;
            x = Integer.bitCount(x) ^ x ^ x;
            // + binds tighter than &, so sel is (y + x) & 3.
            int sel = y + x & 3;
            if (sel == 0) {
                y -= state - c;
            } else if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        x = (x + c) * 505 ^ (seed ^ y);
                    } else {
                        x += (state >> (y & 0x1F)) + (Integer.highestOneBit(seed) ^ state);
                    }
                } else {
                    state = seed * state ^ state;
                }
            } else {
                y -= state * y + (x - y);
            }

            cur.append(c);

            // Masks bit 1 (value 2). A chunk closes after this char when that bit is clear.
            int brk = (Integer.rotateLeft(x, 9) ^ state ^ y) & 2;
            if (brk == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Copies the list into an exact-size array. Empty input gives a zero-length array.
        String[] res = new String[out.size()];
        for (int i = 0; i < res.length; i++) res[i] = out.get(i);
        return res;
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on |a| and |b| raised by offsets from r and q,
     * then XORs the gcd with r, rotated q and w.
     */
    public long gcdMixTwo(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x150D3D83) + ((0x150D3D83 | a) ^ 0x182);
        int z = y - (((0x150D3D83 | y) ^ 3) + (x ^ 0x150D3D83));
        int w = z - ((z + a) * 91 ^ z * a);
        int u = 353189251 + x * w;
        // - binds tighter than &, so sel is (u - a) & 3, choosing among four updates.
        int sel = u - a & 3;
        if (sel == 0) {
            w ^= Integer.rotateRight(u, a & 0x1F);
        } else if (sel != 1) {
            if (sel != 2) {
                x += u + w + (x + x);
            } else {
                x -= (Integer.reverseBytes(u) ^ x) + (x - seed);
            }
        } else {
            u ^= seed * x + (x - x);
        }
        int q;
        // The first branch runs only when multiplying w by seed leaves w unchanged under wrapping,
        // for example when w is 0 or seed is 1.
        if (w * seed == w) {
            w = w + u + Integer.rotateLeft(x, x & 0x1F);
            q = u - (x + x) * 357;
        } else {
            q = u - ((x >>> (seed & 0x1F)) + seed * u);
        }
        int r = x ^ q - seed;
        // The offsets (r & 0xFF) + 1 and (q & 0xFF) + 1 lie in 1..256, so both operands are at
        // least 1 and the loop ends.
        long aa = Math.abs((long) a) + (r & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        int rot = Integer.rotateLeft(q, 31);
        // The int XOR term is sign-extended to long, so a negative mix flips the upper 32 bits of
        // the gcd.
        return aa ^ (r ^ rot ^ w);
    }

    /**
     * Cuts the first 64 chars, read from last to first, into chunks. A chunk ends when bits 0 and
     * 2 of val are both clear, so joining the chunks gives the clipped text reversed.
     */
    public List<String> splitBitChunksReverse(String s) {
        int state = seed;
        int x = 353188888;
        int y = Integer.reverse(state) ^ 0x150D3C18;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt((n - 1) - i);
            y = state - x - (x - (y ^ Integer.rotateLeft(y, y & 0x1F)));
            for (int k = 2; k > 0; k--) {
                if ((y + y) * 289 != state) {
                    y ^= Integer.lowestOneBit(seed) ^ state;
                } else {
                    y -= state * x ^ (seed ^ state);
                }
            }
            int t = state ^ state * state;
            int z = t ^ (t ^ t);
            for (int k = 0; k < 4; k++) {
                int d = x + x;
                // x + x equals x only when x is 0 under int wrapping, so the first branch needs x
                // to be 0.
                if (d == x) {
                    z ^= d ^ x - z;
                } else {
                    x = y - x ^ (Integer.lowestOneBit(z) ^ z);
                }
            }
            state = z ^ (Integer.rotateLeft(x, x & 0x1F) ^ y + z);
            int val = Integer.rotateLeft(x, 27) + y ^ state;
            cur.append(c);
            // Masking with 5 keeps bits 0 and 2, so brk is 0 only when both are clear.
            int brk = val & 5;
            if (brk == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes up to 16 rows by 16 columns, skipping null rows. Unlike hashMatrix, it reads each row
     * in forward column order.
     */
    public long hashMatrixTwo(int[][] mat) {
        int state = seed;
        int x = 353189325;
        int y = Integer.bitCount(state) ^ 0x150D3DCD;
        int z = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < z; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                // Unsigned shift of y by x's low five bits, so a shift of 0 XORs y in unchanged.
                x ^= y >>> (x & 0x1F);
                int t = y ^ (x ^ x ^ (state + v) * 281);
                state ^= state - t ^ state * x;
                Integer.rotateLeft(state, v & 0x1F);
                for (int k = 0; k < 3; k++) {
                    x ^= Integer.rotateRight(state, x & 0x1F) - (t ^ state);
                }
                int u = x - v;
                y = u * u + u * state;
            }
        }
        // Upper half is (rotl(x,22) - y) ^ state. The lower half is the unsigned x.
        return (long) (Integer.rotateLeft(x, 22) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    public String hashText(String s) {
        int state = seed;
        Integer.bitCount(state);
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        int hh = 353188985;

        for (int i = 0; i < n; i++) {
            // process from the end toward the start
            char c = v.charAt((n - 1) - i);
            // The char enters both diff and, through its low five bits, the rotation below.
            int diff = hh - c;
            int temp = diff + (seed * hh ^ Integer.rotateRight(diff, c & 0x1F));
            for (int j = 0; j < 3; j++) {
                state = Integer.bitCount(hh) ^ hh;
            }
            // hh carries from char to char, so each emitted char depends on every char handled
            // before it in this backward order.
            hh -= (hh >>> (seed & 0x1F)) - (c + temp) * 775;
            // map to a printable character in the range 32..95
            int nibble = (Integer.rotateLeft(hh, 14) ^ state ^ temp) & 0x3F;
            sb.append((char) (nibble + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with seed through bit counts and a single round into one int.
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 353189516;
        int z = bitCount ^ 0x150D3E8C;
        int w = x + (Integer.bitCount(z) ^ x);
        int u = bitCount ^ z;
        // The loop body runs exactly once, with k = 0.
        for (int k = 0; k >= 0; k--) {
            y = y ^ (y + u) * 531 ^ (w ^ k) + (Integer.highestOneBit(u) ^ u);
        }
        // By precedence this is w ^ (rotl(y,15) - (u >> (y & 31))).
        return w ^ Integer.rotateLeft(y, 15) - (u >> (y & 0x1F));
    }

    /**
     * Derives one int per clipped input element, then selection-sorts those derived ints. The
     * output holds the derived values, not the inputs, in ascending order or, when descending is
     * true, descending order.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int x = 353189065;
        int y = Integer.reverse(state) ^ 0x150D3CC9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input are read, so inputs that differ by a multiple
            // of 32 at the same position, such as 3 and 35, give the same output.
            int sh = in[i] & 0x1F;
            y = ((y - (x + x) * 839 | state) ^ state & 0x3B9) - (state << sh);
            state -= state << (x & 0x1F);
            for (int k = 2; k >= 0; k--) {
                state -= Integer.rotateLeft(state, sh) + (seed + x) * 413;
                x -= (Integer.reverse(state) ^ x) - (state << (k & 0x1F));
            }
            x ^= y + state;
            int s2 = 3 & state - seed;
            if (s2 == 0) {
                y -= Integer.bitCount(x) ^ x ^ x >> (state & 0x1F);
            } else if (s2 != 1) {
                y = seed + state;
            } else {
                state -= state - y;
            }
            int rot = Integer.rotateLeft(x, 23);
            out[i] = rot ^ state ^ y;
        }
        // Each pass finds the smallest (or largest) value in out[i..n-1] and swaps it into place
        // i. That takes about n*n/2 comparisons, at most 496 for n = 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best, so ties are not
                // swapped past each other within a pass.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, in forward order, to a printable char in 32..95. x and y
     * start from the same values as in sortInts.
     */
    public String scrambleString(String s) {
        int state = seed;
        int x = 353189065;
        int y = Integer.reverse(state) ^ 0x150D3CC9;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = v.charAt(i);
            int t = y + (state - y ^ Integer.rotateLeft(x, x & 0x1F));
            int u = t ^ ((state | t) ^ state & 0x3BC);
            for (int k = 4; k > 0; k--) {
                // The four rounds choose between two updates of x from a signed comparison, and k
                // scales the second update.
                if (u - state <= state) {
                    x -= u * state;
                } else {
                    x ^= x * k - u * k;
                }
            }
            x = x - (u + x - Integer.rotateLeft(u, seed & 0x1F)) + u ^ u * state;
            // y is rebuilt from x rotated by the char's low five bits, which is how the char
            // reaches the output.
            y = Integer.rotateLeft(x, c & 0x1F);
            // Six bits of ((rotl(x,3) + y) ^ state) plus 32 give the output char.
            int cc = (Integer.rotateLeft(x, 3) + y ^ state) & 0x3F;
            out.append((char) (cc + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed into one int, using (w + value) & 3 to choose one of four updates.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x150D3C07;
        int z = y + (y << (seed & 0x1F));
        int w = 353188871 + (z + z);
        int u = w + value;
        int sel = u & 3;
        if (sel == 0) {
            z = z & 0x217 ^ (z | seed);
        } else if (sel != 1) {
            // For sel 3 the bit count of w is XORed with z, and for sel 2 an unsigned shift of z
            // by value's low five bits is used.
            x += sel != 2 ? Integer.bitCount(w) ^ z : (z >>> (value & 0x1F)) - seed * z;
        } else {
            z = x - seed + u * 257;
        }
        // The shift w << (z & 31) uses only z's low five bits, as Java does for any int shift.
        int r = z + ((w + z) * 355 + (w << (z & 0x1F))) + (Integer.reverse(x) ^ x);
        return Integer.rotateLeft(w, 18) - r ^ x;
    }

    /**
     * Runs mixing rounds once per clipped element and packs x, state and y into one long. Null or
     * empty input packs the starting values.
     */
    public long foldLongsTwo(long[] a) {
        int state = seed;
        int x = 353188725;
        int y = Integer.reverse(state) ^ 0x150D3B75;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            y = x ^ x;
            x *= x;
            for (int k = 3; k > 0; k--) {
                if (x - x != x) {
                    y -= y + x - (y ^ state);
                } else {
                    y += x - state - ((state | y) ^ state & 0x122);
                }
            }
            // Two masks built from y and x pick the rotation amounts for the two subtractions
            // below.
            int[] w = {y ^ x, (y | x) ^ y & 0x194};
            for (int k = 0; k < 2; k++) {
                x -= Integer.rotateRight(y, w[k] & 0x1F) + (Integer.highestOneBit(seed) ^ y);
            }
            state += Integer.rotateLeft(y, y & 0x1F);
        }
        // Upper half is rotl(x,6) ^ state ^ y. The lower half is the unsigned x.
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Folds each clipped long to 32 bits and mixes it into x and y. The final x, y and state are
     * packed into one long.
     */
    public long foldLongsThree(long[] a) {
        int state = seed;
        int x = 353188947;
        int y = Integer.reverseBytes(state) ^ 0x150D3C53;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Half-XOR fold. For example, 0xFFFFFFFF00000000 folds to 0xFFFFFFFF.
            int f = (int) (v ^ (v >>> 32));
            x += state * state + (state << (state & 0x1F));
            for (int k = 3; k > 0; k--) {
                // x * x wraps in int arithmetic, so the comparison with y is between signed 32-bit
                // values.
                if (x * x > y) {
                    x ^= y ^ y;
                } else {
                    y = state - y;
                }
            }
            int[] w = new int[2];
            int t = y - (y + f);
            y = t ^ t - f;
            w[0] = (seed + y) * 147;
            w[1] = Integer.highestOneBit(state) ^ x;
            for (int k = 0; k < 2; k++) {
                x -= w[k] * x;
            }
        }
        // Upper half is (rotl(x,28) - y) ^ state. The lower half is the unsigned x.
        return (long) (Integer.rotateLeft(x, 28) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count also enters x, so lists for different
     * counts differ from their first element on.
     */
    public List<Long> generateHashes(int count) {
        int x = seed ^ count;
        int y = 353188864;
        int z = Integer.reverse(x) ^ 0x150D3C00;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] w = new int[2];
            int m = x - (Integer.rotateRight(x, seed & 0x1F) + (y + x));
            z ^= seed + m;
            y = z - (y ^ (z + y) * 845 + (y + m) * 731);
            w[0] = Integer.reverse(y) ^ m;
            w[1] = z - m;
            for (int k = 0; k < 2; k++) {
                y -= seed * z + ((w[k] | y) ^ y & 0x19C);
            }
            x = m - (z + z) * 419;
            // Here y, not x, fills the lower half: the upper half is (rotl(y,4) - z) ^ x.
            long out64 = (long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out.add(Long.valueOf(out64));
        }
        return out;
    }

    /**
     * The seed parameter hides the field, so the field is reached as this.seed. Both are XORed
     * into the starting x, so the result depends on each. Up to 64 chars are read from last to
     * first.
     */
    public int hashWithSeed(String s, int seed) {
        int x = seed ^ this.seed;
        int y = 353189407;
        int z = Integer.reverseBytes(x) ^ 0x150D3E1F;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = v.charAt((len - 1) - i);
            x ^= z - c ^ x * y;
            z -= y * c + ((z | y) ^ z & 0x1C5);
            for (int k = 0; k < 2; k++) {
                z = z - ((z | z) ^ z & 0xBE) + (x >> (k & 0x1F));
            }
            for (int k = 3; k > 0; k--) {
                int shift = x & 0x1F;
                // Compares rotl(y, x & 31) with z as signed ints, and each of the three rounds can
                // take a different branch.
                if (Integer.rotateLeft(y, shift) < z) {
                    x += y ^ z;
                } else {
                    z = Integer.rotateLeft(z, shift) ^ (Integer.reverse(y) ^ x);
                }
            }
            // y is advanced by itself rotated by the char's low five bits.
            y += Integer.rotateLeft(y, c & 0x1F);
        }
        return Integer.rotateLeft(y, 31) ^ x ^ z;
    }

    /**
     * Returns one byte per clipped input byte, each the low eight bits of a mixed int. x and y
     * carry across bytes.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int x = salt ^ seed;
        int y = 0x150D3E6D ^ Integer.reverseBytes(x);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int sh = y << (seed & 0x1F);
            // Shifts sh back by the same amount, then keeps two bits. Precedence makes this (sh >>
            // (seed & 31)) & 3.
            int selector = sh >> (seed & 0x1F) & 3;
            if (selector == 0) {
                x ^= (x + seed) * 697 - (x - y);
            } else if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        y ^= sh >> (sh & 0x1F);
                    } else {
                        sh = (sh + y) * 577 + (b + sh);
                    }
                } else {
                    sh ^= y ^ seed;
                }
            } else {
                y = (y ^ b) + (y - sh);
            }
            int val = sh * seed;
            // The branch follows a signed comparison of the byte-reversed val, XORed with x,
            // against x.
            if ((Integer.reverseBytes(val) ^ x) >= x) {
                y ^= x >> (y & 0x1F);
                Integer.reverse(val);
            } else {
                Integer.reverseBytes(seed);
            }
            x = Integer.highestOneBit(val) ^ y;
            y = (x << (val & 0x1F)) - (x + x);
            // The byte cast keeps the low eight bits of (rotl(val,9) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(val, 9) + y ^ x);
        }
        return out;
    }

    /**
     * Scales each clipped double by a mixed factor of (1..128) / (|y| + 1), with x, y and state
     * carrying from element to element.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int x = 353188991;
        int y = Integer.reverse(state) ^ 0x150D3C7F;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] w = new int[4];
            // Takes the low 32 bits of the IEEE 754 bit pattern. For example, 1.0 has all its low
            // bits zero, so raw is 0.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int z = state - (y ^ y);
            y ^= x + raw;
            int u = Integer.bitCount(y) ^ z;
            state = u + z * seed;
            w[0] = state * state;
            w[1] = raw * x;
            w[2] = y >>> (state & 0x1F);
            w[3] = Integer.bitCount(seed) ^ x;
            for (int k = 0; k < 4; k++) {
                state += (Integer.highestOneBit(state) ^ x) - Integer.rotateRight(y, w[k] & 0x1F);
            }
            x += Integer.lowestOneBit(x) ^ x;
            // y is converted to double before Math.abs, so Integer.MIN_VALUE becomes positive and
            // the divisor is at least 1. For example, 10.0 with a factor of 4 and y = -1 gives 40
            // / 2 = 20. Zero stays zero, and NaN and infinities carry through.
            double scaled = input[i] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Computes a mixed value for every clipped element and returns the last index whose value
     * equals target. It returns -1 when none matches or the array is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int y = 353189558;
        int z = Integer.bitCount(x) ^ 0x150D3EB6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            y -= x ^ x;
            int t = (x + y) * 591 - Integer.rotateRight(x, seed & 0x1F);
            int sel = (Integer.lowestOneBit(z) ^ z) & 3;
            if (sel == 0) {
                z -= y ^ z;
            } else if (sel != 1) {
                t += (seed | y) ^ y & 0x172;
            } else {
                y -= Integer.rotateRight(y, z & 0x1F);
            }
            z = Integer.rotateRight(y, t & 0x1F) ^ z;
            int u = y * y - t * v;
            x = u - ((u + v) * 237 + (y ^ z));
            // x - 1 wraps for Integer.MIN_VALUE to 2147483647, so that x takes the else branch
            // even though it is negative.
            if (x - 1 < 9) {
                y -= z + z + (v ^ y);
            } else {
                z += y + z ^ x + z;
            }
            int outXor = Integer.rotateLeft(y, 8) - z ^ x;
            // Later matches overwrite idx, so the last matching index wins and the scan never
            // stops early.
            if (outXor == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. Within the loop, c counts down from n - 1 to 0.
     */
    public List<Long> generateHashesTwo(int count) {
        int x = seed ^ count;
        int y = 353189667;
        int z = Integer.reverse(x) ^ 0x150D3F23;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int c = (n - 1) - i;
            // y * c wraps in int arithmetic, and for c = 0 the product is 0, so the test then
            // reduces to 0 > x.
            if (y * c > x) {
                y = y - seed - (y & 0x277 ^ (y | c));
                x += Integer.rotateRight(y, c & 0x1F);
            } else {
                z -= (z ^ c) - (x ^ z);
            }
            int[] w = new int[3];
            int t = x >>> (y & 0x1F) ^ (seed + z) * 219;
            int u = y - ((y ^ c) - (z + t));
            x = z + z - (t >>> (c & 0x1F));
            int q = Integer.rotateLeft(z, u & 0x1F) ^ x - u;
            w[0] = x ^ x;
            w[1] = x - z;
            w[2] = q * q;
            for (int k = 0; k < 3; k++) {
                z = w[k] + x + (seed + q) * 661;
            }
            y = q + (q << (q & 0x1F));
            // Upper half is rotl(y,6) ^ x ^ z. The lower half is the unsigned y.
            long out64 = (long) (Integer.rotateLeft(y, 6) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out.add(Long.valueOf(out64));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. a also enters on its own through z, so the argument order
     * can change the result.
     */
    public int mixPairTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x150D3D9A;
        for (int k = 0; k < 3; k++) {
            int t = y + (353189274 >> (x & 0x1F));
            y = t + ((t + x) * 865 ^ (Integer.lowestOneBit(seed) ^ x));
        }
        int z = y - ((353189274 + a) * 211 ^ 0x2A1A7B34);
        int zz = 353189274 * x ^ (x ^ seed);
        // * binds tighter than &, so sel is ((z + z) * 51) & 3.
        int sel = 3 & (z + z) * 51;
        if (sel == 0) {
            z = zz >> (seed & 0x1F);
        } else if (sel != 1) {
            x = z << (z & 0x1F);
        } else {
            z = z - a - (z + a);
        }
        int w = x + z ^ x;
        // By precedence this is (w - (z - w + (z >> (w & 31)))) ^ (rotl(zz,2) - z).
        return w - (z - w + (z >> (w & 0x1F))) ^ Integer.rotateLeft(zz, 2) - z;
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on |a| and |b| raised by offsets from x and z,
     * then XORs the gcd with a mix of x, z and u.
     */
    public long gcdMixThree(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x150D3BA9;
        Integer.rotateRight(353188777, 9);
        for (int i = 0; i < 2; i++) {
            y += 353188777 >>> (seed & 0x1F);
        }
        int w = y - ((Integer.bitCount(seed) ^ 0x150D3BA9) + ((seed | y) ^ y & 0x329));
        int u = w + ((x << (a & 0x1F)) + (353188777 << (w & 0x1F)));
        int z = (x | a) ^ x & 0x2CA;
        // The offsets lie in 1..256, so both operands are at least 1 and the remainder loop ends.
        long aa = Math.abs((long) a) + (x & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // By precedence the int term is x ^ (rotl(z,21) + u), sign-extended before the XOR with
        // the gcd.
        return aa ^ (x ^ Integer.rotateLeft(z, 21) + u);
    }

    /**
     * Cuts the first 64 chars, read from last to first, into chunks. A chunk ends when the low
     * three bits of the mix are all 0.
     */
    public List<String> splitChunksThree(String s) {
        int state = seed;
        int x = 353188697;
        int y = Integer.reverseBytes(state) ^ 0x150D3B59;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = v.charAt(len - 1 - i);
            // After the four rounds, y has grown by 4 * x, and state reflects only the final y.
            for (int k = 4; k > 0; k--) {
                y += x;
                state = (y + y) * 959;
            }
            int t = state + (x + c) - (y + y) * 809;
            state = t - (x & 0x313 ^ (x | y) ^ Integer.rotateRight(x, t & 0x1F));
            x = Integer.rotateRight(state, c & 0x1F);
            cur.append(c);
            int a = Integer.rotateLeft(x, 16) ^ state ^ y;
            // A break needs the three low bits all clear, so on evenly mixed bits chunks average
            // about eight chars.
            if ((a & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running differences: acc starts at 0 and each element's 64-bit value is subtracted,
     * so out[i-1] - out[i] recovers the value for element i, with long wrapping.
     */
    public long[] cumulativeNegHashes(int[] input) {
        int state = seed;
        int x = 353189032;
        int y = Integer.bitCount(state) ^ 0x150D3CA8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sh = state & 0x1F;
            // Compares a rotation of state with state itself as signed ints, choosing between
            // updating state and x, or only y.
            if (Integer.rotateLeft(state, sh) >= state) {
                state -= Integer.rotateLeft(y, sh);
                x += (state | x) ^ state & 0x5D;
            } else {
                y ^= y << sh;
            }
            Integer.lowestOneBit(state + (x ^ v ^ ((state | v) ^ state & 0x2B)));
            Integer.lowestOneBit(seed);
            int t = ((seed | x) ^ x & 0x80) + (Integer.highestOneBit(v) ^ y);
            x = (y + y) * 647;
            state = t + (((t | t) ^ t & 0x371) - (x + t));
            // The subtracted value puts rotl(x,18) ^ state ^ y in the upper half and the unsigned
            // x in the lower half.
            acc -= (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through bit count, an equality-chosen branch and a
     * final rotation.
     */
    public int mixThree(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x150D3B51;
        int z = 353188689 + (353188689 + y) * 231;
        int w = z - ((z | seed) ^ z & 0x279);
        int u;
        // The first branch runs only when (w + seed) * 825 equals x exactly under int wrapping.
        if ((w + seed) * 825 == x) {
            y ^= y;
            u = y - y - (y + y) ^ x;
        } else {
            u = x - (Integer.rotateRight(y, seed & 0x1F) + (x >> (value & 0x1F)));
        }
        int rot = u - Integer.rotateRight(y, u & 0x1F);
        // By precedence this is rot ^ (rotl(w + 2rot + (rot >>> (seed & 31)), 5) + y).
        return rot ^ Integer.rotateLeft(w + (rot + rot + (rot >>> (seed & 0x1F))), 5) + y;
    }

    /**
     * Mixes up to 64 chars, read from last to first, with salt and seed into one int.
     */
    public int hashStringTwo(String s, int salt) {
        int x = salt ^ seed;
        int y = 353189579;
        int z = Integer.reverseBytes(x) ^ 0x150D3ECB;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = v.charAt(len - 1 - i);
            int u = x + (z - z - (x ^ z));
            for (int k = 0; k >= 0; k--) {
                if ((z + y) * 995 != k) {
                    z -= Integer.rotateLeft(z, u & 0x1F);
                } else {
                    z ^= (u + z) * 427 ^ (u ^ z);
                }
            }
            int t = 0;
            for (int k = 2; k > 0; k--) {
                // t is overwritten in each round, so x below uses the second round's y * c.
                t = y * c;
                y += z << (t & 0x1F);
            }
            x = Integer.rotateRight(t, seed & 0x1F) - t * c;
            z = Integer.reverse(x) ^ y;
            // The char is widened to int before reverseBytes, so its bits move into the top bytes.
            // For example, 'A' (0x41) becomes 0x41000000.
            y ^= (seed ^ z) - (Integer.reverseBytes(c) ^ z);
        }
        return Integer.rotateLeft(y, 11) - z ^ x;
    }

    /**
     * Maps each clipped int to one output int. Each output depends on its input and on all earlier
     * ones through x, y and state.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int x = 353188973;
        int y = Integer.reverseBytes(state) ^ 0x150D3C6D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            y -= x & 0x1A3 ^ (x | x);
            int t = y & 0x1F;
            x = y * v + (y >> t);
            int u = Integer.rotateRight(x, t) + (state + state * x + seed);
            // Two bits of rotated x choose the update. Values 2 and 3 share the middle branch.
            int s3 = Integer.rotateRight(x, u & 0x1F) & 3;
            if (s3 == 0) {
                u ^= ((y | v) ^ y & 0x3C0) - Integer.rotateLeft(x, x & 0x1F);
            } else if (s3 != 1) {
                x = u ^ v ^ x;
            } else {
                x += (Integer.reverse(x) ^ y) + (x + u) * 213;
            }
            state = Integer.rotateLeft(u, t) ^ (x + y) * 335;
            int res = Integer.rotateLeft(x, 22);
            out[i] = res - y ^ state;
        }
        return out;
    }

    /**
     * Maps each clipped int to one output int, with x and state carrying from element to element.
     */
    public int[] mapIntsTwo(int[] in) {
        int state = seed;
        int x = 0x150D3E7D ^ Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] w = new int[2];
            int v = in[i];
            int z = state - state;
            int sh = z & 0x1F;
            int t = ((x | 1) ^ x & 0x33D) - (z >> sh) - ((Integer.reverseBytes(x) ^ x) + z * x);
            int u = z - v + (t + seed) ^ t;
            x -= u * u + Integer.rotateLeft(z, seed & 0x1F);
            int q = u + ((u + x) * 789 - (Integer.highestOneBit(seed) ^ x));
            // q - (q - x) equals x under wrapping, so state takes x's current value.
            state = q - (q - x);
            w[0] = Integer.rotateRight(z, sh);
            w[1] = x - seed;
            for (int k = 0; k < 2; k++) {
                z = (seed ^ state) - (w[k] + state) * 379;
            }
            // By precedence this is (rotl(z,4) - x) ^ state.
            out[i] = Integer.rotateLeft(z, 4) - x ^ state;
        }
        return out;
    }

    /**
     * Spreads up to 64 chars, read from last to first, over 10 buckets with a weight of 1..4 per
     * char. The bucket totals therefore sum to between len and 4 * len.
     */
    public int[] histogram10(String s) {
        int state = seed;
        int x = 353189534;
        int y = Integer.reverse(state) ^ 0x150D3E9E;
        String v = s == null ? "" : s;
        int len = Math.min(v.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < len; i++) {
            char c = v.charAt(len - 1 - i);
            int t = y ^ (x + state) * 641;
            int sh = state & 0x1F;
            y = t ^ (t ^ c) + Integer.rotateLeft(t, sh);
            int r;
            // (y + c) * 751 wraps in int arithmetic before the signed comparison with state.
            if ((y + c) * 751 < state) {
                x ^= Integer.rotateLeft(x, y & 0x1F) - (y + state) * 199;
                r = Integer.rotateRight(y, seed & 0x1F);
            } else {
                r = x - seed ^ (state + seed) * 861;
            }
            int u = x - r;
            // Four rounds either XOR state + c into y when u - seed equals y, or add a rotated
            // state to u.
            for (int k = 0; k < 4; k++) {
                if (u - seed == y) {
                    y ^= state + c;
                } else {
                    u += Integer.rotateLeft(state, sh) ^ state + k;
                }
            }
            state -= (y << sh) + (u - c);
            x = u - (state << (seed & 0x1F));
            int idx = (Integer.rotateLeft(x, 15) + y ^ state) & 0x7FFFFFFF;
            // idx has its sign bit cleared, so idx % 10 is 0..9 and always indexes the array.
            int b = idx % 10;
            out[b] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. a also enters on its own, so swapping the arguments can
     * change the result.
     */
    public int mixFour(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x150D3E30;
        int z = 353189424 - (x - a ^ Integer.rotateRight(y, seed & 0x1F));
        int w = x - (((seed | x) ^ x & 0x184) - y * y);
        for (int k = 3; k > 0; k--) {
            // Each of the three rounds subtracts one of two amounts, chosen by a signed comparison
            // of rotated y with z.
            z -= Integer.rotateLeft(y, seed & 0x1F) < z ? w - z : (w + y) * 491 ^ (Integer.highestOneBit(y) ^ y);
        }
        int u = z - (z ^ y) ^ y - seed - (w + w) * 791;
        // Rotating w by a's low five bits and keeping two bits picks one of four updates.
        int sel = 3 & Integer.rotateLeft(w, a & 0x1F);
        if (sel == 0) {
            y ^= Integer.highestOneBit(u) ^ y;
        } else if (sel != 1) {
            if (sel != 2) {
                u ^= u - y;
            } else {
                y += Integer.rotateLeft(y, w & 0x1F);
            }
        } else {
            w = (a + y) * 839;
        }
        // By precedence this is (w - y - ((u | w) ^ (u & 0x128))) ^ w ^ (rotl(u,11) - y).
        return w - y - ((u | w) ^ u & 0x128) ^ w ^ Integer.rotateLeft(u, 11) - y;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count only seeds x, and the loop index i feeds
     * each new x.
     */
    public List<Long> generateHashesThree(int count) {
        int x = seed ^ count;
        int y = 353189092;
        int z = Integer.reverseBytes(x) ^ 0x150D3CE4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (x >> (y & 0x1F)) + (y - seed);
            z ^= t ^ t;
            y = ((y | y) ^ y & 0xAC) - (y >>> (seed & 0x1F));
            // Adding i makes x differ at each step even when y repeats.
            x = (y + i) * 579 ^ y + y;
            // Upper half is (rotl(y,31) + z) ^ x. The lower half is the unsigned y.
            long out64 = (long) (Integer.rotateLeft(y, 31) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out.add(Long.valueOf(out64));
        }
        return out;
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on |a| and |b| raised by offsets from t and m,
     * then XORs the gcd with a mix of t, m and w.
     */
    public long gcdMixFour(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x150D3EAE;
        int z = x ^ Integer.lowestOneBit(353189550);
        int rot = Integer.rotateLeft(z, y & 0x1F);
        int w = y * seed ^ rot;
        int u = 0x150D3EAE ^ (z + 353189550) * 213 - (seed + 353189550) * 935;
        int q = z ^ (Integer.bitCount(u) ^ u) - (seed + z) * 831;
        int p = u + (q - u + u * a);
        int m = p - (Integer.rotateRight(w, a & 0x1F) - (p << (seed & 0x1F)));
        // The loop body runs exactly once.
        for (int k = 1; k > 0; k--) {
            q = q + w + (q - seed);
            m -= q * w;
        }
        int t = (q ^ m) + (w - w);
        // The offsets lie in 1..256, so both operands are at least 1 and the remainder loop ends.
        long aa = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (m & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long tt = aa % bb;
            aa = bb;
            bb = tt;
        }
        return aa ^ (t ^ Integer.rotateLeft(m, 6) + w);
    }

    /**
     * Cuts the first 64 chars, read from last to first, into chunks ending when the low three bits
     * of val are 0.
     */
    public List<String> splitChunksFour(String s) {
        int state = seed;
        int x = 0x150D3C89 ^ Integer.reverseBytes(state);
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt((n - 1) - i);
            Integer.rotateRight(x, state & 0x1F);
            int y = seed ^ state;
            x = (x + y) * 181 ^ x * x;
            int d = 0;
            for (int k = 4; k > 0; k--) {
                y += y + state;
                int r = Integer.rotateRight(y, seed & 0x1F);
                d = state + state;
                x ^= r + d * 417;
            }
            int[] w = {d * 529, state - seed};
            // Each pass overwrites x, so x ends as (state - seed) ^ state.
            for (int k = 0; k < 2; k++) {
                x = w[k] ^ state;
            }
            cur.append(c);
            // By precedence val is ((rotl(y,23) - x) ^ state) & 7, so a break needs all three low
            // bits clear.
            int val = (Integer.rotateLeft(y, 23) - x ^ state) & 7;
            if (val == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives one int per clipped input, then insertion-sorts the derived ints ascending, or
     * descending when asked.
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int state = seed;
        int x = 353189559;
        int y = Integer.reverseBytes(state) ^ 0x150D3EB7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = y ^ (state + v) * 447 - (Integer.highestOneBit(y) ^ x);
            y = t ^ x + t - (state >>> (v & 0x1F));
            int u = state + ((state | v) ^ state & 0x26F);
            state = (u ^ ((seed | u) ^ u & 0x15A ^ u * u) ^ v * x) + Integer.rotateLeft(y, x & 0x1F);
            // Uses the wrapping update x - (x + 1) * 683, which changes x at every element.
            x -= (x + 1) * 683;
            out[i] = Integer.rotateLeft(x, 13) + y ^ state;
        }
        // simple insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal derived ints keep their
            // original order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Drops key into the gap left after larger (or, when descending, smaller) values have
            // shifted one place right.
            out[j + 1] = key;
        }
        return out;
    }
}
