/*
 * Provides a set of independent, deterministic routines that scramble integers, longs, strings,
 * arrays, maps and doubles into hash values, digests, counts, groupings or scaled copies. Each
 * method derives its local state from the public field seed, mixed with its argument and a fixed
 * constant. It then walks a capped prefix of the input, updating that state with XOR, bit
 * reversal, rotation, shifts and multiplication, and folds the state into its result. No method
 * writes seed or keeps state between calls, so methods may run in any order. Changing seed changes
 * every later result. Null inputs are read as empty.
 */
package app.hash50;

import app.hash133.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {
    /**
     * Every method reads this value as its starting state; it is public and non-final, so code
     * outside the class can change it and thereby change all outputs.
     */
    public int seed = 962343;
    public final long key;

    public MixHasher4() {
        // Only key is assigned here; seed keeps its field initializer.
        key = 284289109L;
    }

    // 1) Simple int mix
    public int mixInt(int value) {
        int a = value ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x10F1E89E;
        // Additive operators bind tighter than XOR, so the constant is XORed with the whole sum
        // and difference on the right.
        int c = 0x10F1E89E ^ 284289182 + a - (Integer.reverse(seed) ^ b);
        int d = (value | a) ^ (a & 0x14B) ^ ((b + seed) * 245);
        int[] rots = new int[2];
        rots[0] = Integer.highestOneBit(d) ^ a;
        rots[1] = seed * d;
        // Each pass overwrites d using only c and the current rotation, so d leaving the loop is
        // set by the last pass, which rotates by rots[1].
        for (int i = 0; i < rots.length; i++) {
            d = c + c - Integer.rotateLeft(c, rots[i] & 0x1F);
        }
        int e = d - ((d ^ a) + (seed + c));
        // Parsed as a ^ (rotateLeft(c, 5) + e), since + binds tighter than ^.
        return a ^ Integer.rotateLeft(c, 5) + e;
    }

    // 2) String char bucket counts
    public int[] bucketCharCounts(String input) {
        int s1 = seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x10F1EAE3;
        int t = 284289763;
        String str = input == null ? "" : input;
        // Only the first 64 characters count; a null or empty string returns eleven zero counts.
        int len = Math.min(str.length(), 64);
        int[] cnt = new int[11];

        for (int i = 0; i < len; i++) {
            // Walks the capped prefix from its last character back to its first, so "abc" is read
            // as c, b, a.
            char c = str.charAt(len - 1 - i);
            for (int j = 3; j > 0; j--) {
                if (((s2 | j) ^ (s2 & 0x173)) == s2) {
                    // s1 ^ s1 is zero, so this adds (seed + s1) * 723 to t.
                    t += s1 ^ s1 ^ (seed + s1) * 723;
                } else {
                    // When the test fails, s2 is shifted left by j (3, then 2, then 1) on
                    // successive passes.
                    s2 <<= (j & 0x1F);
                }
            }
            t = ((c + s1) * 943) - (t * s2);
            int r = t & 0x1F;
            int mix = s1 - (Integer.rotateLeft(t, r) - (t + t));
            s1 = mix ^ Integer.rotateLeft(mix, r);
            // Clearing the sign bit keeps the value non-negative, so the modulo below picks an
            // index from 0 to 10.
            int bucket = ((Integer.rotateLeft(t, 19) - s2) ^ s1) & 0x7FFFFFFF;
            // Each character adds between 1 and 4, taken from the low two bits of s2, so the
            // counts sum to between len and 4 * len.
            cnt[bucket % cnt.length] += (s2 & 0x3) + 1;
        }
        return cnt;
    }

    // 3) Long fold
    public long foldLongs(long[] data) {
        int state = seed;
        int phase = Integer.bitCount(state) ^ 0x10F1EA3C;
        int h = 284289596;
        // A null array is treated as empty and at most 32 longs are folded; with no elements the
        // result comes only from the initial h, phase and state.
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];

            int dHi = h + phase;
            // Shifts are unsigned and use only the low five bits of dHi, so the shift amount is 0
            // to 31.
            int shHi = dHi >>> (dHi & 0x1F);
            state ^= ((state | phase) ^ (state & 0x107)) - Integer.rotateRight(shHi, seed & 0x1F);

            int t1;
            if ((state << (seed & 0x1F)) > state) {
                t1 = shHi + (shHi + shHi) * 123;
                phase ^= Integer.bitCount(phase) ^ phase ^ ((state + phase) * 763);
            } else {
                t1 = (phase >>> (phase & 0x1F)) - ((seed + state) * 743);
            }

            int t = t1;
            // On the first pass (j = 0) the test only asks whether the rotated state is
            // non-negative; later passes require it to be at least 1 or 2.
            for (int j = 0; j < 3; j++) {
                int rolled = Integer.rotateRight(state, state & 0x1F);
                if (rolled >= j) {
                    t = t - (t ^ state ^ Integer.rotateRight(t, phase & 0x1F));
                } else {
                    t = seed + state;
                }
            }
            h = t - ((state | phase) ^ (state & 0xCE));
            h -= (h | state) ^ (state & 0x3AA);
        }
        // Parsed as (rotateLeft(h, 16) - phase) ^ state.
        int res = Integer.rotateLeft(h, 16) - phase ^ state;
        // Puts res in the high 32 bits and h in the low 32; masking h with 0xFFFFFFFFL stops sign
        // extension of a negative h from overwriting the high half.
        return ((long) res << 32) ^ (h & 0xFFFFFFFFL);
    }

    // 4) Int scramble
    public int scrambleInt(int x0) {
        int a = seed ^ x0;
        int b = Integer.reverse(a) ^ 0x10F1EABC;
        int c = 284289724;
        // Four rounds, each feeding the product with b back into c and a, with all arithmetic
        // wrapping at 32 bits.
        for (int i = 0; i < 4; i++) {
            c ^= b * c;
            a -= b * a;
        }
        if ((Integer.highestOneBit(c) ^ c) == a) {
            b ^= (b >>> (x0 & 0x1F)) + (b - seed);
            Integer.rotateRight(b, b & 0x1F);
        }
        int sh = b & 0x1F;
        int r = Integer.rotateRight(c, sh);
        int m = (seed + b) * 611;
        // The rotation amount sh is the low five bits of b, the same value used to rotate c into
        // r.
        int o = Integer.rotateRight((x0 | b) ^ (b & 0x28), sh) ^ m;
        // Parsed as ((seed ^ o) - (o + b)) ^ b.
        int p = (seed ^ o) - (o + b) ^ b;
        return Integer.rotateLeft(o, 21) ^ r ^ p;
    }

    // 5) Byte-wise mixing
    public byte[] mixBytes(byte[] in, int tweak) {
        int w = tweak ^ seed;
        int x = Integer.reverseBytes(w) ^ 0x10F1E8E0;
        int y = 284289248;
        // The output has exactly min(in.length, 32) bytes, and a null array yields an empty one.
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i += 1) {
            // Java bytes are signed, so in[i] is sign-extended to a value from -128 to 127 before
            // y is added.
            int z = in[i] + y;
            int s = x & 0x1F;
            Integer.rotateLeft(z, s);
            Integer.rotateLeft(y, s);
            // Three identical additions, so x grows by 3 * (z - y), wrapping at 32 bits.
            for (int j = 0; j < 3; j++) x += z - y;
            y ^= z - (733 * (y + x));
            x -= y << (y & 0x1F);
            int rot = Integer.rotateLeft(y, 15);
            // The cast keeps only the low eight bits of the mixed value.
            out[i] = (byte) (z ^ (rot - x));
        }
        return out;
    }

    // 6) Long list generation
    public List<Long> generateLongList(int count) {
        int a = seed ^ count;
        int b = 0x10F1EB57 ^ Integer.reverse(a);
        List<Long> list = new ArrayList<>();
        // Clamps the output length to 0 through 64, so a negative count gives an empty list; a and
        // b still use the unclamped count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int f = Integer.rotateRight(a, a & 0x1F) + (b - a);
            Integer.rotateLeft(b, f & 0x1F);
            // f ^ f is zero and f | f is f, so a becomes f with the bits of 0x140 cleared.
            a = f ^ f ^ ((f | f) ^ (f & 0x140));
            int h = f ^ Integer.highestOneBit(b);
            for (int k = 0; k < 2; k++) {
                h = h + a - ((b | a) ^ (b & 0x25D));
                a = Integer.highestOneBit(a) ^ h ^ ((h | b) ^ (h & 0xA0));
            }
            // Parsed as (rotateLeft(h, 17) + b) ^ a.
            int hi = Integer.rotateLeft(h, 17) + b ^ a;
            // hi fills the upper 32 bits; the mask keeps h from sign-extending into them.
            long combined = ((long) hi << 32) ^ (h & 0xFFFFFFFFL);
            list.add(combined);
        }
        return list;
    }

    // 7) Small checksum combiner
    public int computeChecksum(int seedIn) {
        int p = seed ^ seedIn;
        int q = Integer.bitCount(p) ^ 0x10F1EB8D;
        // Two rounds with i = 2 then 1, so q receives 2p after the first update of p and then p
        // after the second.
        for (int i = 2; i > 0; i--) {
            p += q * q + ((seed | 0x10F1EB8D) ^ 0x309);
            q += p * i;
        }
        int s = ((0x10F1EB8D ^ seedIn) - (p ^ Integer.highestOneBit(284289933)) + q) * 79;
        int h = 284289933 - (284289933 + seedIn) * 875;
        for (int i = 0; i < 4; i++) {
            // Compares the rotated q against the loop counter 0 to 3; each round either lowers h
            // or rewrites s, never both.
            if (Integer.rotateLeft(q, q & 0x1F) <= i) {
                h -= Integer.bitCount(seedIn) ^ s;
            } else {
                s -= Integer.rotateRight(q, h & 0x1F) + (Integer.reverseBytes(i) ^ s);
            }
        }
        // Parsed as rotateLeft(h, 28) ^ s ^ q.
        return Integer.rotateLeft(h, 28) ^ s ^ q;
    }

    // 8) String hashing to printable chars
    public String hashStringToHex(String text) {
        int s = seed;
        int s2 = Integer.reverseBytes(s) ^ 0x10F1E887;
        int acc = 284289159;

        String t = text == null ? "" : text;
        // The output has one character per input character, up to 64, built from the last
        // character backwards.
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // Parsed as acc = (acc + (((s | seed) ^ (s & 0x2D1)) - (s2 - c))) ^ ((s2 + c) * 331).
            acc = acc + (((s | seed) ^ (s & 0x2D1)) - (s2 - c)) ^ (s2 + c) * 331;
            int sh = c & 0x1F;
            // Parsed as s + ((s2 - s) ^ (s2 >> sh)), with an arithmetic shift by the low five bits
            // of the character.
            int u = s + (s2 - s ^ s2 >> sh);
            // s2 - (s2 - seed) equals seed, so s2 restarts from seed for every character before
            // the branch below.
            s2 = s2 - (s2 - seed);
            s = (u >>> (acc & 0x1F)) - (Integer.highestOneBit(s2) ^ acc);
            if (s << sh > s) {
                s2 = acc * s + (s2 >>> sh) - (Integer.bitCount(seed) ^ acc ^ (s + s) * 301);
            } else {
                acc += c * acc - (s2 + s) * 313;
            }
            // Keeping six bits gives a code from 0 to 63, so each appended character lies between
            // space (32) and underscore (95).
            int code = (Integer.rotateLeft(acc, 9) ^ s ^ s2) & 0x3F;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    // 9) Integer transform list
    public int[] transformInts(int[] input) {
        int state = Integer.bitCount(seed) ^ 0x10F1EA73;
        int pattern = 284289651;
        // The result holds at most 32 values, so input[i] is always within bounds; a null input
        // returns an empty array.
        int[] result = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int val = input[i];
            pattern ^= (state ^ val) + (state - val);
            int mixed = (pattern | val) ^ (pattern & 0x102);
            int sh = pattern & 0x1F;
            Integer.rotateRight(state - (state + pattern), val & 0x1F);
            for (int j = 0; j < 3; j++) {
                // Uses an arithmetic right shift, so a negative mixed stays negative after
                // shifting; three passes in all.
                mixed = (mixed >> (mixed & 0x1F)) ^ (mixed - pattern);
            }
            state = Integer.rotateRight(pattern, sh);
            // Parsed as (rotateLeft(pattern, 2) + state) ^ mixed, using the state just computed.
            result[i] = Integer.rotateLeft(pattern, 2) + state ^ mixed;
        }
        return result;
    }

    // 10) Long pair combiner with remainder logic
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x10F1EB52;
        int z = 284289874;
        int t = y + (Integer.lowestOneBit(seed) ^ y ^ ((x | a) ^ (x & 0x21E)));

        // The low two bits of t * a pick one of four adjustments to x, t or z.
        switch ((t * a) & 3) {
            case 0 -> {
                // x | x is x, so this subtracts x with the bits of 0x9A cleared.
                x -= (x | x) ^ (x & 0x9A);
            }
            case 1 -> {
                t = t ^ Integer.rotateLeft(x, t & 0x1F);
            }
            case 2 -> {
                x += (t ^ seed) - (seed + t) * 523;
            }
            case 3 -> {
                z = 284289874 - 284289874 * t;
            }
            default -> {
                x -= 284289874 - seed - (284289874 - x);
            }
        }

        // Four rounds with i from 4 to 1; each round either lowers z or sets x to -z, since x - (x
        // + z) is -z.
        for (int i = 4; i > 0; i--) {
            if ((Integer.bitCount(i) ^ z) >= x) {
                z = z - ((seed | x) ^ (x & 0x320));
            } else {
                x = x - (x + z);
            }
        }

        int p = x ^ Integer.rotateRight(t, a & 0x1F);
        int q = z ^ Integer.rotateLeft(p, t & 0x1F) + (t >> (seed & 0x1F));
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes a positive
        // magnitude; adding at least 1 makes m at least 1.
        long m = Math.abs((long) a) + (p & 0xFF) + 1L;
        // Same as m, so n is at least 1 and the loop below runs at least once.
        long n = Math.abs((long) b) + (q & 0xFF) + 1L;

        // Euclid's algorithm
        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }
        // The int XOR is widened to long with sign extension, so a negative int value flips all
        // upper 32 bits of the divisor.
        return m ^ (p ^ Integer.rotateLeft(q, 20) ^ t);
    }

    // 11) Array grouping by residue
    public Map<Integer, List<Integer>> groupByResidue(int[] data) {
        int sA = seed;
        int sB = Integer.reverseBytes(sA);
        int s = sB ^ 0x10F1EC1F;
        int bucketCount = 4;
        int q = 284290079;
        // At most 32 values are grouped; a null array returns an empty map.
        int len = data == null ? 0 : Math.min(data.length, 32);

        // A LinkedHashMap keeps bucket keys in the order each bucket is first filled.
        Map<Integer, List<Integer>> stash = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = data[i];
            int low = Integer.lowestOneBit(sA) ^ s;
            int twice = sA + sA;
            int h = s + (low - twice);

            switch ((h + h) * 953 & 0x3) {
                case 0 -> q += h * h + (seed + h);
                case 1 -> h += sA - h ^ twice * 107;
                default -> sA -= h << (q & 0x1F);
            }
            q += (h ^ seed) + ((q + seed) * 785);
            s = h - (seed + q - (h << (q & 0x1F)));
            sA -= sA ^ x ^ Integer.rotateRight(q, s & 0x1F);

            for (int i2 = 0; i2 < 2; i2++) {
                if ((Integer.reverse(sA) ^ s) == sA) {
                    s = (seed + q) * 141 ^ ((sA | seed) ^ (sA & 0x31C));
                } else {
                    s += Integer.bitCount(q) ^ sA;
                }
            }
            // The sign bit is cleared before the modulo, so the bucket id is 0 to 3.
            int bid = ((Integer.rotateLeft(q, 19) ^ sA ^ s) & 0x7FFFFFFF) % bucketCount;
            // Stores x ^ s rather than x, using s after this element's updates, and creates a
            // bucket's list on its first use.
            stash.computeIfAbsent(bid, k -> new ArrayList<>()).add(x ^ s);
        }
        return stash;
    }

    // 12) Long fold reversed
    public long foldLongsReversed(long[] list) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x10F1EA6A;
        int z = 284289642;
        // A null array gives the initial state folded into the result; at most 32 elements are
        // read.
        int len = list == null ? 0 : Math.min(list.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix from its last element back to its first.
            long a = list[len - 1 - i];
            int tmp = y - (z + y);
            int twice = x + x;
            // a ^ (a >>> 32) cast to int folds the high and low halves of the long into 32 bits.
            z = z - (tmp + tmp - (tmp + z) * 963) - (x - (int) (a ^ a >>> 32));
            // Parsed as (z + x) ^ rotateLeft(z, z & 0x1F).
            y = z + x ^ Integer.rotateLeft(z, z & 0x1F);
            for (int i2 = 0; i2 < 3; i2++) {
                z = z ^ ((twice * 671) - (y << (y & 0x1F)));
            }
        }
        // x is never reassigned, so it still equals seed here; the high half is (rotateLeft(z, 2)
        // + y) ^ x and the low half is z without sign extension.
        return ((long) (Integer.rotateLeft(z, 2) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    // 13) Simple string encoding
    public String encodeString(String in) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x10F1E8F2;
        String s2 = in == null ? "" : in;
        // Output length equals the input length capped at 64, with characters taken from the end
        // backwards.
        int L = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s2.charAt(L - 1 - i);
            for (int j = 0; j < 3; j++) {
                if ((state + a) * 393 < 284289266) {
                    a = a - (state + seed - Integer.rotateLeft(284289266, seed & 0x1F));
                } else {
                    // Parsed as a ^ (((0x10F1E8F2 | state) ^ 0x52) + 1084).
                    a = a ^ ((0x10F1E8F2 | state) ^ 0x52) + 1084;
                }
            }
            int rotated = Integer.rotateLeft(state, 18);
            // rotated ^ rotated is zero, so state becomes the rotated state plus the character
            // code.
            state = rotated + (rotated ^ rotated) + c;
            a = a + (Integer.reverseBytes(284289266) ^ a);
            // The six-bit code maps each output character into the range 32 to 95.
            int code = (Integer.rotateLeft(284289266, 14) + a ^ state) & 0x3F;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    // 14) String key counting with transformations
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int hash = seed;
        int tag = Integer.reverse(hash) ^ 0x10F1E9A4;
        int x = 284289444;
        // At most 32 keys are counted; a null array gives an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = arr[i];
            // A null key hashes as 0 here and is counted below as the empty string plus a digest.
            int hc = key == null ? 0 : key.hashCode();
            int t = tag - (x + hash) * 813;
            Integer.rotateRight(t, seed & 0x1F);
            Integer.rotateLeft(hash, hc & 0x1F);
            for (int j = 0; j < 4; j++) {
                // Four passes, each built from x, hash, seed and t only.
                x = (x & 0x60 ^ (x | hash)) + (seed + t);
            }
            if (hash - seed < t) {
                x = x + (seed ^ hash);
                tag = t ^ (((hc | x) ^ (x & 0xF6)) ^ (x + hash) * 555);
            } else {
                tag = t - hash * t;
            }
            int mixed = hash ^ (tag * tag ^ (hash * hash));
            hash = mixed - (x + x + ((x | mixed) ^ (x & 0x304)));
            String keyStr = key == null ? "" : key;
            // The digest is 0 to 31 in lowercase hex, one or two characters.
            String digest = Integer.toHexString((Integer.rotateLeft(x, 1) ^ hash ^ tag) & 0x1F);
            // Keys are trimmed before the digest is appended, so " a" and "a" merge when their
            // digests match; the same key can also split into several entries because the digest
            // depends on its position.
            String finalKey = keyStr.trim() + digest;
            int cnt = 1;
            // A key seen for the first time gets count 1; later matches add one to the stored
            // count.
            Integer prev = counts.get(finalKey);
            if (prev != null) cnt += prev;
            counts.put(finalKey, cnt);
        }
        return counts;
    }

    // 15) String digest with seed
    public int digestWithSeed(String msg, int key) {
        int acc = key ^ seed;
        int b = Integer.reverse(acc) ^ 0x10F1E88D;
        int c = 284289165;

        String str = msg == null ? "" : msg;
        // Reads up to 64 characters from the end of the message backwards; with none, the initial
        // acc, b and c form the result.
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int r = b * seed + (acc - seed);
            Integer.reverse(r);
            for (int k = 0; k < 2; k++) {
                // Parsed as (b - acc) ^ (acc >> (seed & 0x1F)), using an arithmetic shift.
                b = b - acc ^ acc >> (seed & 0x1F);
            }
            int hb = Integer.highestOneBit(acc) ^ r;
            // A char is at most 16 bits wide, so reversing the bytes of the widened value moves
            // the character into the top 16 bits.
            c = Integer.reverseBytes(ch) ^ hb ^ r;
            acc = hb ^ Integer.reverse(ch);
            // c * b - ch * b is (c - ch) * b with wraparound, so b grows by that product.
            b += (c * b - ch * b);
        }
        return Integer.rotateLeft(c, 20) ^ acc ^ b;
    }

    // 16) Another string mix with seed
    public int mixStringWithSeed(String s, int salt) {
        int l = salt ^ seed;
        int t = Integer.reverseBytes(l) ^ 0x10F1EAD1;
        int acc = 284289745;

        String chars = s == null ? "" : s;
        int len = Math.min(chars.length(), 64);
        for (int i = 0; i < len; i++) {
            // Unlike most methods here, characters are read first to last.
            char c = chars.charAt(i);
            int z = l - (seed ^ t);
            // Four rounds that rotate acc by the low five bits of seed and feed it into t.
            for (int j = 4; j > 0; j--) {
                acc = acc ^ Integer.rotateRight(acc, seed & 0x1F);
                t = t - (Integer.rotateLeft(acc, seed & 0x1F) - (z - acc));
            }
            l = Integer.rotateRight(z, t & 0x1F) + ((t | z) ^ (t & 0x37D)) + z;
            t -= Integer.rotateLeft(t, l & 0x1F) - c * acc;
        }
        return Integer.rotateLeft(acc, 13) + t ^ l;
    }

    // 17) Index search by pattern rules
    public int indexOfMatch(int[] data, int target) {
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x10F1E8B1;
        int z = 284289201;
        int foundIndex = -1;
        // At most 32 elements are examined; null or empty data returns -1.
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            // z ^ z is zero, so t starts as the negated right rotation of z.
            int t = (z ^ z) - Integer.rotateRight(z, seed & 0x1F);
            int u = y * y ^ (t ^ z);
            int e = z + t;
            z -= e ^ e * 339;
            int sh = z & 0x1F;
            // Parsed as (z << sh) & 3, so the mode is 0 to 3.
            int mode = z << sh & 3;
            switch (mode) {
                case 0 -> z -= (t << (t & 0x1F)) - Integer.rotateLeft(z, sh);
                case 1 -> t = t + (seed ^ u);
                case 2 -> t = t - ((u << (seed & 0x1F)) + (Integer.lowestOneBit(u) ^ u));
                default -> z = z ^ (Integer.bitCount(z) ^ z);
            }
            // Whichever branch runs, val enters the state only through t or y; it is never
            // compared with target directly.
            if (((u | seed) ^ (u & 0x1A4)) >= t) {
                t = t ^ (z ^ val);
                y = u + ((val | u) ^ (u & 0x1FD));
            } else {
                y = u ^ (z ^ seed);
            }
            int m = Integer.rotateLeft(z, 26);
            // The loop does not stop on a match, so the index returned is the last matching one,
            // not the first.
            if (((m + y) ^ t) == target) foundIndex = idx;
        }
        return foundIndex;
    }

    // 18) String key counting with hex suffix
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10F1EB63;
        int c = 284289891;
        // At most 32 keys are counted; a null array gives an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = arr[i];
            int kh = key == null ? 0 : key.hashCode();
            b = b - c * a;
            for (int j = 3; j > 0; j--) {
                // (c ^ a) differs from c exactly when a is nonzero.
                if ((c ^ a) != c) {
                    c = (a + b) * 453;
                } else {
                    c = c ^ (a - j);
                }
            }
            // b | b is b, so m is b with the bits of 0x13F cleared.
            int m = (b | b) ^ (b & 0x13F);
            a = m - ((kh | b) ^ (b & 0x132)) + Integer.rotateRight(c, seed & 0x1F);
            Integer.reverseBytes(a);
            for (int j = 0; j < 3; j++) {
                int twice = b + b;
                // twice * 961 + twice is 1924 * b, so each pass sets b to -1923 * b, wrapping at
                // 32 bits.
                b -= twice * 961 + twice;
            }
            String base = key == null ? "" : key;
            // Yields a hex suffix from 0 to 1f, appended after the trimmed key.
            String hex = Integer.toHexString((Integer.rotateLeft(c, 7) - b ^ a) & 0x1F);
            String full = base.trim() + hex;
            int cnt = 1;
            Integer old = counts.get(full);
            if (old != null) cnt += old;
            counts.put(full, cnt);
        }
        return counts;
    }

    // 19) Int finalizer
    public int finalizeInt(int v) {
        int a = seed ^ v;
        int rb = Integer.reverseBytes(a);
        int b = rb ^ 0x10F1EC17;
        // Depends only on seed, so t is the same for every input.
        int t = (0x10F1EC17 | seed) ^ 0x3;
        int c;
        if (b - 284290071 == b) {
            int x = rb - (v + t) * 235 ^ t;
            c = x + (284290071 * x - rb);
        } else {
            c = t - ((b | seed) ^ (b & 0x1A9));
        }
        int d = (284290071 + c) * 813 ^ b;
        // Parsed as (c - (((d | 0x10F1EC17) ^ (d & 0x1C2)) + (c + c))) ^ rotateLeft(284290071, 22)
        // ^ d.
        return c - (((d | 0x10F1EC17) ^ (d & 0x1C2)) + (c + c)) ^ Integer.rotateLeft(284290071, 22) ^ d;
    }

    // 20) Another key counting variant with hex suffix
    public Map<String, Integer> countPrefixedKeys(String[] keys) {
        int q = seed;
        int w = Integer.reverseBytes(q) ^ 0x10F1EA8A;
        int e = 284289674;

        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            // Parsed as q ^ ((q * e) + (w ^ q)).
            int r = q ^ q * e + (w ^ q);
            int r2 = w >>> (seed & 0x1F) ^ (r + r) * 481;
            Integer.rotateLeft(e, r2 & 0x1F);
            for (int j = 0; j < 3; j++) {
                // e ^ e is zero, so each pass subtracts r2 >> (e & 0x1F) from e.
                e -= r2 >> (e & 0x1F) ^ (e ^ e);
            }
            // r2 ^ r2 is zero, so q becomes r + r2 + e.
            q = r + (r2 + e + (r2 ^ r2));
            w = (r2 + q) * 603 ^ ((h | q) ^ (q & 0x5D));
            String s = k == null ? "" : k;
            // The suffix is 0 to 1f in hex; null keys count as "" plus this suffix.
            String code = Integer.toHexString((Integer.rotateLeft(e, 9) - w ^ q) & 0x1F);
            String key2 = s.trim() + code;
            Integer prev = out.get(key2);
            int v = 1;
            if (prev != null) v += prev;
            out.put(key2, v);
        }
        return out;
    }

    // 21) Double array scaling
    public double[] scaleDoubles(double[] input) {
        int a = seed;

        int b = Integer.reverse(a) ^ 0x10F1E9DE;
        int c = 284289502;

        // At most 32 values are scaled; a null array yields an empty result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern take part in the mixing.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // a ^ (a ^ c) equals c, so r1 is the current c.
            int r1 = a ^ (a ^ c);
            int d = r1 - (r1 + bits) * 783;
            int e = (Integer.bitCount(bits) ^ b) - (c - bits);
            switch (d * bits & 3) {
                case 0 -> d = d * d + (e >> (bits & 0x1F));
                case 1 ->
                        e = e + (((bits + e) * 263) - ((seed + b) * 487));
                case 2 -> d = d - (seed + e - (e >>> (bits & 0x1F)));
                default -> d = d ^ (b - bits);
            }
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                e = e ^ Integer.rotateLeft(d, d & 0x1F);
            }
            c = e + (d ^ Integer.reverse(b));
            a = Integer.rotateLeft(c, c & 0x1F);
            int fold = (Integer.rotateLeft(c, 12) ^ a ^ b) & 0x7F;
            // b is fixed for the whole call, so every element is multiplied by 1 to 128 and
            // divided by the same |b| + 1, which is at least 1; the cast before abs keeps
            // Integer.MIN_VALUE positive, and NaN stays NaN.
            out[i] = input[i] * (fold + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // 22) Custom string mix variant
    public int mixStringWithKey(String msg, int loose) {
        int a = loose ^ seed;
        int b = Integer.reverse(a) ^ 0x10F1EB1A;
        int c = 284289818;

        String s = msg == null ? "" : msg;
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // Parsed as (a * a) ^ (seed ^ c).
            int r2 = a * a ^ (seed ^ c);
            for (int j = 3; j > 0; j--) {
                int sh = j & 0x1F;
                int rl = Integer.rotateLeft(a, sh);
                if (rl != 16) {
                    a = a ^ (a + r2 - (Integer.reverse(c) ^ r2));
                } else {
                    c = c - ((r2 >>> sh) + (a + j));
                }
            }
            b = r2 - Integer.rotateRight(c, seed & 0x1F);
            for (int k = 0; k < 4; k++) {
                // Four rounds alternating a multiply into c with a rotated XOR into b.
                c = c * b;
                b = b ^ Integer.rotateRight(c, seed & 0x1F);
            }
            int sq = c * c;
            // Parsed as ((a ^ sq) + rotateRight(b, ch & 0x1F)) ^ (sq + (c - ch)).
            a = (a ^ sq) + Integer.rotateRight(b, ch & 0x1F) ^ sq + (c - ch);
        }
        return Integer.rotateLeft(c, 22) + b ^ a;
    }

    // 23) Map prefix rebuild
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int k1 = seed;
        int
                k2 = Integer.reverseBytes(k1) ^ 0x10F1EB81;
        int k3 = 284289921;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty one; a null prefix becomes the empty string.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;

        // Entries are handled in the input map's iteration order and kept in that order, since the
        // output is a LinkedHashMap; no cap applies here.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();
            int base = k1 - ((k3 + k3) * 747);
            for (int i = 4; i > 0; i--) {
                // Parsed as k3 + (((k3 + base) * 371) ^ (base << (seed & 0x1F))), over four
                // rounds.
                int step = k3 + ((k3 + base) * 371 ^ base << (seed & 0x1F));
                k3 = step + (k2 + step);
            }
            int tmp;
            if ((k3 ^ base) == 0) {
                tmp = k3 - ((k2 + k3) * 207);
            } else {
                int sh = base & 0x1F;
                tmp = k3 - (Integer.rotateRight(k3, sh) - (k2 >>> sh));
            }
            int zero = base ^ base;
            // zero is always 0, so k1 becomes the key's hash code.
            k1 = (zero & 0x1EB ^ (zero | kh));
            k2 = k2 ^ ((seed | k2) ^ (k2 & 0x1DB));
            k3 = tmp ^ Integer.rotateLeft(k2, k2 & 0x1F) - ((kh | k2) ^ (k2 & 0xCE));
            int code = Integer.rotateLeft(k3, 5) + k2 ^ k1;
            // The new key is prefix, original key and unsigned hex code; if two new keys collide,
            // the later entry's value replaces the earlier one.
            String newKey = pre + kk + Integer.toHexString(code);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 24) Double scale alternate
    public double[] scaleDoublesByBits(double[] input) {
        int y0 = seed;
        int y1 = Integer.reverse(y0) ^ 0x10F1E934;
        int y2 = 284289332;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Parsed as y2 -= highestOneBit(bits) ^ y1 ^ (y0 >> (y1 & 0x1F)).
            y2 -= Integer.highestOneBit(bits) ^ y1 ^ y0 >> (y1 & 0x1F);
            // Parsed as y1 ^ ((y2 + bits) - (y0 * y1)).
            int t = y1 ^ y2 + bits - (y0 * y1);
            int sw = (t ^ seed) & 3;
            switch (sw) {
                case 0 -> y2 = y2 + (t << (y2 & 0x1F));
                case 1 -> y0 += (bits + t) * 547;
                // y0 - y0 is zero, so this is y2 ^ t.
                case 2 -> y2 = y2 ^ t ^ (y0 - y0);
                default -> t = t + (Integer.reverseBytes(seed) ^ t ^ (t * y0));
            }
            y1 = t ^ (Integer.rotateRight(y2, seed & 0x1F) ^ y0 >> (y2 & 0x1F));
            int quant = (Integer.rotateLeft(y2, 19) + y1 ^ y0) & 0x7F;
            // Unlike scaleDoubles, the divisor |y1| + 1 changes per element; it is at least 1, and
            // the multiplier is 1 to 128.
            out[i] = input[i] * (quant + 1.0) / (Math.abs((double) y1) + 1.0);
        }
        return out;
    }

    // 25) String splitter
    public List<String> splitIntoChunks(String s) {
        int z1 = seed;
        int z2 = Integer.bitCount(z1) ^ 0x10F1EBFF;
        int z3 = 284290047;
        String src = s == null ? "" : s;
        // Chunks cover the first 64 characters in order, so joining them gives back that prefix;
        // an empty string returns an empty list.
        int len = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(z1, z1 & 0x1F) != 10) {
                    z3 = z3 + z1 * c;
                } else {
                    z3 = z3 - (z1 + z1 - ((z1 | z1) ^ (z1 & 0x294)));
                }
            }
            int sh = z2 & 0x1F;
            int t = z2 - (Integer.rotateLeft(z3, sh) + (z2 << sh));
            z3 = z1 >>> (c & 0x1F);
            // Parsed as t ^ (z1 + t + ((t | z1) ^ (t & 0x20E))).
            z2 = t ^ z1 + t + ((t | z1) ^ (t & 0x20E));
            z1 ^= (z1 + z2) * 739 ^ (z1 ^ z2);
            // Each character is appended before the split test, so no emitted chunk is empty.
            cur.append(c);
            // Closes the current chunk when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(z3, 21) - z2 ^ z1) & 0x7) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a split.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    // 26) Long generator
    public List<Long> generateLongSequence(int k) {
        int p1 = seed ^ k;
        int p3 = Integer.bitCount(p1) ^ 0x10F1EBDF;
        int p2 = 284290015;
        List<Long> seq = new ArrayList<>();
        // Clamps the length to 0 through 64, while p1 uses the raw k.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0 and picks the shift used in the first branch.
            int t = (n - 1 - i);
            for (int j = 3; j >= 0; j--) {
                // An unsigned shift can exceed the original only when p3 is negative and seed &
                // 0x1F is nonzero; otherwise the second branch runs.
                if (p3 >>> (seed & 0x1F) > p3) {
                    p1 += p2 >>> (t & 0x1F);
                } else {
                    p1 -= Integer.rotateRight(p3, j & 0x1F);
                }
            }
            int z = p3 + p3;
            int val = z + (p2 - p1 ^ p1 << (z & 0x1F));
            // Parsed as val ^ ((p2 * val) - rotateRight(p2, p1 & 0x1F)).
            p3 = val ^ p2 * val - Integer.rotateRight(p2, p1 & 0x1F);
            p2 ^= Integer.lowestOneBit(p3);
            int hi = (Integer.rotateLeft(p2, 25) - p3) ^ p1;
            // hi fills the high 32 bits and p2 the low 32, masked against sign extension.
            long code = ((long) hi << 32) ^ (p2 & 0xFFFFFFFFL);
            seq.add(code);
        }
        return seq;
    }

    // 27) Lightweight combo
    public int deriveFromHelper(int v) {
        // A new MixHasher7 is built on every call, and its mixInt result drives all later steps.
        var helper = new MixHasher7().mixInt(v);
        int a = seed ^ helper;
        int b = Integer.bitCount(a) ^ 0x10F1E924;
        int c = 284289316;
        // Masking with 3 selects case 0, 1, 2 or 3.
        switch ((Integer.highestOneBit(helper) ^ b) & 3) {
            case 0 -> c = 284289316 - (seed + b) * 333;
            case 1 -> c = (284289316 + helper) * 363 - (0x10F1E924 ^ a);
            case 2 -> b = b + ((a ^ a) + Integer.rotateRight(284289316, helper & 0x1F));
            // Parsed as a ^ (seed + 284289316).
            case 3 -> a = a ^ seed + 284289316;
            default -> a -= b ^ b;
        }
        c = c + (b - c);
        c = c ^ ((b + helper) * 913);
        int sh = seed & 0x1F;
        int d = (Integer.reverseBytes(helper) ^ a) - Integer.rotateLeft(c, sh);
        Integer.lowestOneBit(b);
        for (int i = 0; i < 3; i++) {
            // Three rounds, each rotating b by the low five bits of the current d.
            d = d + Integer.rotateLeft(b, d & 0x1F);
        }
        d = d ^ (Integer.rotateLeft(c, 6) + b);
        return d;
    }

    // 28) Int transformation with insertion sort
    public int[] sortInts(int[] arr, boolean descending) {
        int s1 = seed;
        int s2 = Integer.reverse(s1) ^ 0x10F1E880;
        int s3 = 284289152;
        // At most 32 values; a null array gives an empty result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 3; j > 0; j--) {
                if ((Integer.reverseBytes(s2) ^ s3) < s1) {
                    s3 = s3 + ((s2 >>> (v & 0x1F)) - (s2 * v));
                } else {
                    s3 = s3 ^ ((s3 | s2) ^ (s3 & 0x13F));
                }
            }
            int p = (Integer.reverseBytes(s1) ^ s1) - Integer.rotateLeft(s3, s1 & 0x1F);
            s3 = p - Integer.rotateRight(p, v & 0x1F);
            int q = s2 + (((s3 | s2) ^ (s3 & 9)) - seed * s3);
            // q - (q - s3) is s3, so s2 takes the current s3.
            s2 = q - (q - s3);
            // The output holds mixed values, not the inputs; parsed as (rotateLeft(s3, 7) + s2) ^
            // s1.
            out[i] = Integer.rotateLeft(s3, 7) + s2 ^ s1;
        }
        // A stable insertion sort over at most 32 elements; the descending branch shifts smaller
        // values right, the ascending one larger values.
        if (descending) {
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        } else {
            for (int i = 1; i < n; i++) {
                int key = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    // 29) String hash variant
    public int hashStringMix(String text, int mod) {
        int state = mod ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x10F1EAAD;
        int acc = 284289709;
        String safe = text == null ? "" : text;
        // Reads up to 64 characters from the end backwards.
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            mix = mix ^ (seed + acc);
            int base = (state + mix) * 51;
            int sh = base & 0x1F;
            int rolled = base + (Integer.rotateLeft(base, sh) - Integer.rotateLeft(mix, sh));
            // Every term works on the character code as an int, with wraparound.
            int step = rolled - ((Integer.lowestOneBit(ch) ^ acc) - (rolled - ch)) + (acc - ch);
            // Takes the first branch only when the reversed seed XOR acc is at most 12, including
            // negative values.
            if ((Integer.reverse(seed) ^ acc) <= 12) {
                mix = mix - ((Integer.reverseBytes(seed) ^ step) + (mix - ch));
                acc = acc - ((ch | mix) ^ (mix & 0x369));
            } else {
                step = step + ((step << (seed & 0x1F)) - (Integer.lowestOneBit(ch) ^ step));
            }
            state = step + seed * mix;
        }
        return Integer.rotateLeft(acc, 18) + mix ^ state;
    }

    // 30) Finalizer with bit ops
    public int finalizeMix(int input) {
        int k1 = seed ^ input;
        int k2 = Integer.reverse(k1) ^ 0x10F1EB8F;
        // Parsed as k2 ^ (((284289935 + k1) * 739) ^ (k2 - seed)).
        int k3 = k2 ^ ((284289935 + k1) * 739 ^ k2 - seed);
        int k4 = 284289935 + ((k3 ^ 0x10F1EB8F) + (k3 + 284289935) * 393);
        // Case 0 and case 1 each adjust one key; selector values 2 and 3 both reach the default.
        switch ((Integer.reverseBytes(input) ^ k3) & 3) {
            case 0 -> k1 = Integer.rotateRight(k1, k4 & 0x1F) + (k4 + k1);
            case 1 -> k3 = k3 + (k1 - k4);
            default -> k4 += k4 >>> (input & 0x1F);
        }
        // Parsed as (k4 + (k4 - seed)) ^ (k1 + k3).
        int v = k4 + (k4 - seed) ^ k1 + k3;
        for (int i = 2; i > 0; i--) {
            // Two rounds, each mixing v with the input and then with its own bit reversal.
            v = v - ((v | input) ^ (v & 0x25F));
            v = v - (Integer.reverse(v) ^ v);
        }
        return Integer.rotateLeft(v, 11) ^ k1 ^ k3;
    }

    // 31) Another long gen
    public List<Long> generateLongSequenceAlt(int n) {
        int seed1 = seed ^ n;
        int seed3 = Integer.reverseBytes(seed1) ^ 0x10F1E86D;
        int seed2 = 284289133;

        List<Long> outList = new ArrayList<>();
        // Clamps the number of values to 0 through 64.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // Masking with 3 selects case 0, 1, 2 or 3 from the difference of seed2 and seed3.
            switch ((seed2 - seed3) & 0x3) {
                case 0 -> seed3 = seed3 >>> (seed1 & 0x1F);
                case 1 -> seed2 = seed2 - (seed3 - seed2);
                case 2 -> seed1 = seed1 - (((seed3 | seed1) ^ (seed3 & 0x341)) + ((seed1 | seed2) ^ (seed1 & 0x131)));
                case 3 -> seed3 = seed3 + ((seed2 + seed3) * 233 - Integer.rotateRight(seed2, seed & 0x1F));
                default -> seed1 = Integer.rotateRight(seed2, seed1 & 0x1F) ^ (seed2 ^ i);
            }
            for (int k = 4; k > 0; k--) {
                int or = seed1 | k;
                if (((seed1 & 0x10A) ^ or) >= seed2) {
                    seed3 = seed3 + ((Integer.lowestOneBit(seed1) ^ seed1) - ((seed + seed3) * 373));
                } else {
                    seed2 = seed2 ^ Integer.highestOneBit(k) ^ (or ^ (seed1 & 0x269));
                }
            }
            // seed2 ^ (x ^ seed2) is x, so seed2 becomes reverseBytes(i); for i = 1 that is
            // 0x01000000.
            seed2 = seed2 ^ (Integer.reverseBytes(i) ^ seed2);
            seed1 = seed1 - Integer.rotateLeft(seed3, seed2 & 0x1F);
            // The two seed3 terms cancel, leaving lowestOneBit(seed1) ^ (seed * seed1).
            int mixed = seed3 ^ (Integer.lowestOneBit(seed1) ^ seed3 ^ seed * seed1);
            // Reduces to mixed & 0x1B4, so seed3 keeps only those bits.
            seed3 = mixed ^ ((mixed | mixed) ^ (mixed & 0x1B4));
            // The low half is seed2, which at this point is reverseBytes(i).
            long merged = ((long) (Integer.rotateLeft(seed2, 7) - seed3 ^ seed1) << 32) ^ (seed2 & 0xFFFFFFFFL);
            outList.add(merged);
        }
        return outList;
    }

    // 32) Tail hash variant
    public int hashStringTail(String str, int pad) {
        int r1 = pad ^ seed;
        int r2 = Integer.bitCount(r1) ^ 0x10F1EB84;
        int r3 = 284289924;
        String ptr = str == null ? "" : str;
        // Reads up to 64 characters from the end backwards.
        int len = Math.min(ptr.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = ptr.charAt(len - 1 - i);
            r2 = r2 ^ (((r1 | r2) ^ (r1 & 0x201)) + (r2 >> (r1 & 0x1F)));
            // The left side is r2 with the bits of 0x378 cleared, compared with r3.
            if (((r2 | r2) ^ (r2 & 0x378)) == r3) {
                r1 =  r1 - (Integer.rotateLeft(r1, r2 & 0x1F) + ((r2 | ch) ^ (r2 & 0xA6)));
            } else {
                r1 = r1 + (r2 * r3 ^ ((seed | r1) ^ (r1 & 0x1B8)));
            }
            // Parsed as (r3 + (highestOneBit(ch) ^ r2)) ^ ((ch | r2) ^ (r2 & 0x3A7)).
            r3 = (r3 + (Integer.highestOneBit(ch) ^ r2) ^ ((ch | r2) ^ (r2 & 0x3A7)));
        }
        // Parsed as (rotateLeft(r3, 1) - r2) ^ r1.
        return Integer.rotateLeft(r3, 1) - r2 ^ r1;
    }
}
