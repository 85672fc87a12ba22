/*
 * Computes deterministic, seed-keyed mixes of ints, longs, strings, byte and double arrays, and
 * builds bucket maps, split string pieces and sorted key arrays from the same add, xor, rotate and
 * multiply steps. Each method derives local state from the public seed field and its own
 * arguments, runs a fixed number of rounds, and returns a new value or collection without writing
 * any field. Inputs are capped: 32 array elements, 64 chars, 16 rows and 16 columns, and at most
 * 64 generated list entries; null arrays, strings and maps count as empty. Apart from
 * hashWithMixer, which goes through HashMixer8, results depend only on seed and the arguments, so
 * instances with equal seed agree.
 */
package app.hash18;

import app.hash30.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer7 — deterministic integer, array and string mixing routines
 * keyed by {@link #seed}.
 */
public final class HashMixer7 {

    public final long baseKey;
    /**
     * The methods read this on each call and never write it; because it is public and mutable,
     * assigning a new value changes every later result of the methods that use it.
     */
    public int seed;

    /**
     * Each new instance starts from the same fixed seed, so fresh instances give identical outputs
     * until seed is reassigned.
     */
    public HashMixer7() {
        this.seed = 911059;
        this.baseKey = 213295485L;
    }

    /**
     * Mixes two integers using an XOR then a multi-round addition/rotation
     * procedure and returns a 32-bit mixed integer.
     */
    public int mixPair(int a, int b) {
        // The start value a ^ b ^ seed is symmetric in a and b, but state and tail also read a on
        // its own, so swapping the arguments generally changes the result.
        int mix = b ^ a ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 213296215;
        int salt = bits ^ 0xcb6a457;
        int state = mix + (mix - a + (Integer.reverse(a) ^ mix)) + (salt ^ salt);
        int lane = salt ^ (salt + salt) * 63 ^ 0x3d339591;
        // The test reads only lane and state; state stays fixed in this loop, so the branch can
        // change between rounds only because i grows or the else path moves lane.
        for (int i = 0; i < 3; i++) {
            if (lane - state >= i) {
                acc *= state;
            } else {
                lane += Integer.rotateLeft(acc, this.seed & 0x1f) - (Integer.reverse(acc) ^ acc);
            }
        }
        int tail;
        // Shift and rotate distances are masked to 0..31, the range Java uses for int shifts; the
        // comparison is signed, so a shifted value with its top bit set counts as negative.
        if (acc << (lane & 0x1f) >= state) {
            int s = this.seed;
            // Addition and multiplication bind tighter than xor, so this reads (a + acc) ^ (lane *
            // state), shifted unsigned by the low five bits of seed.
            tail = (state ^ s) + ((a + acc ^ lane * state) >>> (s & 0x1f));
        } else {
            // The & binds tighter than ^, giving lane ^ ((seed | lane) ^ (lane & 0xf6)).
            tail = lane ^ ((this.seed | lane) ^ lane & 0xf6);
        }
        return Integer.rotateLeft(acc, 27) ^ state ^ tail;
    }

    /**
     * Scramble a byte array into another byte array applying seeded integer
     * rolling and rotations. Returns a new byte[] holding at most the first
     * 32 input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int swapped = Integer.reverseBytes(state);
        int feed = 213295868;
        int mix = swapped ^ 0xcb6a2fc;
        // A null array gives an empty result instead of an exception, and bytes from index 32 on
        // never reach the state.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // rolling mix
            for (int j = 0; j < 4; j++) {
                // These four rounds move state using feed and mix only; the input byte reaches mix
                // after them, so out[i] depends on bytes 0..i through the carried mix and state.
                int t = state + (feed - state + ((mix | state) ^ mix & 0x10c));
                state = t - (((seed | mix) ^ mix & 0x2d) + (feed + t));
            }
            feed ^= Integer.highestOneBit(feed) ^ state;
            // The byte is signed, so 0x80..0xFF sign-extend to negative ints before the xor; only
            // b & 0x1f picks the rotation, e.g. 0xF0 is -16 and -16 & 0x1f is 16.
            mix = (mix ^ b) + Integer.rotateRight(state, b & 0x1f);
            // final combine
            out[i] = (byte) (Integer.rotateLeft(feed, 19) ^ state ^ mix);
        }
        return out;
    }
    
    /**
     * x and y enter only through t = x ^ y ^ seed, so mixTwo(x, y) equals mixTwo(y, x), and xoring
     * both arguments with the same value leaves the result unchanged.
     */
    public int mixTwo(int x, int y) {
        int t = x ^ y ^ seed;
        int rev = Integer.reverse(t) ^ 0xcb6a1cd;
        int acc = (Integer.highestOneBit(seed) ^ rev) + (t ^ seed);
        int u = 213295565 + (acc * acc ^ Integer.rotateLeft(213295565, 13));
        for (int i = 0; i < 2; i++) {
            // rev >>> (rev & 0x1f) equals rev exactly when the low five bits of rev are zero,
            // since any nonzero shift shrinks a positive value or clears the sign bit; rev is
            // fixed here, so both rounds take the same branch.
            if (rev >>> (rev & 0x1f) == rev) {
                u ^= Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc -= rev * rev - seed * u;
            }
        }
        int z = rev + rev;
        return Integer.rotateLeft(((u | z) ^ u & 0x70) + (u - acc), 6) + z ^ acc;
    }
    
    public long euclidHashA(int a, int b) {
        // Only the mixed v and the derived base and tail depend on the seed; the gcd below works
        // on the plain magnitudes of a and b plus small offsets.
        int v = a ^ b ^ seed;
        int bits = Integer.bitCount(v) ^ 0xcb6a367;
        int steps = 2;
        // The body runs exactly twice, for steps 2 then 1; bits does not change in the loop, so
        // the rotation distance is all that differs between the two tests.
        do {
            if (Integer.rotateLeft(bits, steps & 0x1f) < bits) {
                v = v * v ^ Integer.rotateRight(213295975, bits & 0x1f);
            }
        } while (--steps > 0);
        int base = 213295975 - (Integer.highestOneBit(bits) ^ v);
        int t = (bits ^ base + v + (base + bits)) - (base ^ a);
        int tail = t ^ ((base | a) ^ base & 0x25e) - (base - t);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // byte offset 0..255 plus 1 makes both operands at least 1, so the modulo never sees a
        // zero divisor.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm
        for(;;) {
            long r;
            if (y == 0) break;
            r = y;
            y = x % y;
            x = r;
        }
        // The int term is sign-extended before the long xor, so a negative term flips all upper 32
        // bits of the gcd: gcd 3 with a term of -1 returns -4.
        return x ^ (v ^ Integer.rotateLeft(base, 1) ^ tail);
    }
    
    public List<Long> hashList(int maxLen) {
        // No per-element input exists, so the list depends only on seed and maxLen and equal
        // arguments give equal lists.
        int s = seed ^ maxLen;
        int pre = 0xcb6a2bc ^ Integer.bitCount(s);
        List<Long> outList = new ArrayList<>();
        // The count is maxLen clamped to 0..64: a negative maxLen returns an empty list and 100
        // returns 64 entries.
        int cnt = Math.min(64, Math.max(0, maxLen));
        for (int i = 0; i < cnt; i++) {
            // The descending index cnt - 1 - i is added in, so the first entry uses cnt - 1 and
            // the last uses 0.
            int v = pre - s + (cnt - 1 - i);
            for (int r = 0; r < 3; r++) {
                if ((pre + pre) * 447 > v) {
                    s -= Integer.highestOneBit(seed) ^ pre;
                } else {
                    v -= ((pre | pre) ^ pre & 0x3b1) + ((s | v) ^ s & 0x93);
                }
            }
            pre -= (seed + s) * 957;
            // Shift binds tighter than &, and & tighter than ^, so the low word is v read unsigned
            // (v = -1 gives 0x00000000FFFFFFFF) and the high word is the rotated mix; the two
            // halves never overlap.
            long combined = v & 0xffffffffL ^ (long) (Integer.rotateLeft(v, 9) ^ s ^ pre) << 32;
            outList.add(combined);
        }
        return outList;
    }
    
    public int foldInts(int a, int b) {
        // b enters only through this byte-reversed xor, while a also enters through current, so
        // the result is not symmetric in a and b.
        int swapped = Integer.reverseBytes(b ^ a ^ seed);
        int acc = 213295927;
        int f = swapped ^ 0xcb6a337;
        Integer.highestOneBit(seed);
        int current = (a + 213295927) * 995;
        int base = current - (current ^ 0xcb6a337);
        for (int i = 0; i < 3; i++) {
            // An arithmetic shift returns base unchanged only for a zero distance or for base 0 or
            // -1; base stays fixed while f can change, so the branch can differ between rounds.
            if (base >> (f & 0x1f) == base) {
                acc ^= f * acc;
            } else {
                f = ((f | i) ^ f & 0x2e2) - (f + acc);
            }
        }
        // Precedence groups this as base ^ (rotateLeft(..., 14) + f).
        return base ^ Integer.rotateLeft((base + base) * 475 + Integer.rotateLeft(acc, f & 0x1f), 14) + f;
    }
    
    public int scrambleInt(int v) {
        int state = seed ^ v;
        int t = Integer.reverseBytes(state) ^ 0xcb6a228;
        int mix = state ^ (Integer.bitCount(t) ^ state) - state * state;
        int a = 0xcb6a228 ^ (seed ^ 0xcb6a228 ^ t + mix);
        int res = mix + v + mix * a;
        // Each of the four passes rebuilds a from its own bit reversal xored with t, minus a term
        // fixed by seed and t; t does not change inside this loop.
        for (int i = 0; i < 4; i++) {
            a = (Integer.reverse(a) ^ t) - (Integer.reverse(seed) ^ t);
        }
        // Two passes fold a and v into t, then add to a the xor of a with the top set bit of seed.
        for (int i = 0; i < 2; i++) {
            t ^= (a | v) ^ a & 0x194;
            a += Integer.highestOneBit(seed) ^ a;
        }
        // Subtraction binds tighter than xor: (rotateLeft(a, 26) - t) ^ res.
        return Integer.rotateLeft(a, 26) - t ^ res;
    }
    
    public long hashLongs(long[] arr) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 213295647;
        int h2 = swapped ^ 0xcb6a21f;
        // At most the first 32 elements are read, null counts as none, and they are consumed last
        // to first through arr[h1 - 1 - i].
        int h1 = (arr == null) ? 0 : Math.min(arr.length, 32);
        
        for (int i = 0; i < h1; i++) {
            long v = arr[h1 - 1 - i];
            // The high half is xored into the low half before the int cast: 0x0000000100000002L
            // folds to 0x100000003, which casts to 3.
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 3; r++) {
                acc ^= mix * acc;
                mix ^= (acc + r) * 833 - (this.seed + h2) * 107;
            }
            // acc is overwritten with h2 * h2 here, so the three rounds above reach later steps
            // only through mix.
            acc = h2 * h2;
            int current = this.seed;
            h2 = h2 + (acc - h2) - ((folded ^ acc) + (mix + current) * 289);
            mix -= h2 >> (current & 0x1f) ^ h2 - h2;
        }
        // High word is (rotateLeft(mix, 7) - h2) ^ acc and low word is mix read unsigned; an empty
        // or null array returns a value fixed by seed alone.
        return (long) (Integer.rotateLeft(mix, 7) - h2 ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    public int mixString(String s, int salt) {
        int acc = salt ^ this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 213295993;
        int state = bits ^ 0xcb6a379;
        // Null counts as the empty string; only the first 64 chars are read, in order, and an
        // empty input returns a value fixed by salt and seed.
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int loops = 2;
            do {
                // Signed test of state shifted by its own low five bits against state; the
                // do-while evaluates it twice per char.
                if (state << (state & 0x1f) > state) {
                    state = acc ^ mix;
                } else {
                    mix += mix ^ state ^ Integer.rotateRight(mix, acc & 0x1f);
                }
            } while (--loops > 0);
            int base = this.seed;
            int t = state + ((mix | base) ^ mix & 0x3b0);
            switch (mix * mix & 3) {
                case 0:
                    t += Integer.rotateRight(mix, base & 0x1f) + Integer.rotateLeft(mix, acc & 0x1f);
                    break;
                case 1:
                    mix ^= t >> (base & 0x1f);
                    break;
                case 2:
                    acc += (t >> (base & 0x1f)) + (acc + acc) * 975;
                    break;
                case 3:
                    // Within the switch, only this case reads the char itself.
                    t = mix - c - (acc - base);
                    break;
                default:
                    mix += t * mix ^ t + mix;
                    break;
            }
            // highestOneBit(c) keeps just the top set bit of the char, e.g. 'a' (97) gives 64.
            int next = t ^ (Integer.highestOneBit(c) ^ acc ^ ((mix | mix) ^ mix & 0x161));
            int folded = acc - (Integer.rotateRight(acc, acc & 0x1f) - ((mix | acc) ^ mix & 0x377));
            // Subtracting c again carries the full char value into the next step, not only its top
            // bit.
            state = next - c;
            acc = folded - (c ^ mix);
        }
        return Integer.rotateLeft(mix, 24) - state ^ acc;
    }

    /**
     * Bucket integers into groups using mixing logic. Returns a map keyed by
     * an int bucket id (0..6) with lists of mixed ints.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int s = seed;
        int rev = Integer.reverse(s);
        int seedInt = 213296100;
        int pre = rev ^ 0xcb6a3e4;
        // At most 32 elements are read, last to first; a null array yields an empty map.
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The TreeMap returns bucket ids in ascending order on iteration; ids that receive no
        // element are absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] arr = new int[4];
            int v = data[n - 1 - i];
            arr[0] = (pre + seedInt) * 255;
            arr[1] = (pre + s) * 847;
            arr[2] = (seedInt + s) * 747;
            arr[3] = s - v;
            for (int k = 0; k < 4; k++) {
                seedInt = Integer.bitCount(arr[k]) ^ pre;
            }
            int current = this.seed;
            int z = seedInt ^ pre * current + (seedInt - seedInt);
            // pre carries across elements, so each element's bucket and stored value depend on
            // every element processed before it.
            pre ^= s - pre - (z ^ (s ^ z) ^ Integer.reverse(current));
            seedInt = pre - s;
            // Clearing the sign bit before % 7 keeps the id in 0..6; a mix of -1 masks to
            // 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(seedInt, 2) + pre ^ s) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The list stores v ^ pre using pre as just updated for this element, so it holds
            // masked values; xoring with that same pre gives v back.
            list.add(v ^ pre);
        }
        return out;
    }

    public int mixSingle(int x) {
        int t = seed ^ x;
        int rev = Integer.reverse(t);
        int acc = 213295929;
        int pre = rev ^ 0xcb6a339;
        // Four rounds with i from 3 down to 0; i enters both the or-mask and the left shift of
        // pre.
        for (int i = 3; i >= 0; i--) {
            t = (t ^ 213295929 - t + (pre >>> (x & 0x1f))) - ((0xcb6a339 | i) ^ 0x30 ^ pre << (i & 0x1f));
        }
        int u = (213295929 + t) * 327;
        for (int i = 0; i < 2; i++) {
            // The condition compares u shifted right by i (0, then 1) against t, signed, and the
            // chosen expression is xored into acc.
            acc ^= u >> (i & 0x1f) >= t ? acc - u + (Integer.lowestOneBit(acc) ^ u)
                    : (seed ^ u) - (Integer.reverseBytes(i) ^ t);
        }
        int w = acc + Integer.rotateLeft(t, acc & 0x1f);
        // Precedence groups this as (t - (u + u - rotateLeft(w, w & 0x1f))) ^ (rotateLeft(w, 6) +
        // u).
        return t - (u + u - Integer.rotateLeft(w, w & 0x1f)) ^ Integer.rotateLeft(w, 6) + u;
    }

    public List<Long> hashSequence(int len) {
        int s = seed ^ len;
        int swapped = Integer.reverseBytes(s);
        int x = 213296101;
        int h = swapped ^ 0xcb6a3e5;
        List<Long> res = new ArrayList<>();
        // The count is len clamped to 0..64, and the list depends only on seed and len.
        int count = Math.min(64, Math.max(0, len));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 3; j++) {
                // The product is tested against j = 0, 1, 2; in the else path x is rebuilt from s
                // and h, dropping its previous value.
                if ((x + x) * 239 == j) h -= seed + h - (x >>> (x & 0x1f));
                else x = (s | h) ^ s & 0x58;
            }
            h = x + h + (h ^ Integer.reverseBytes(i));
            int tmp = s ^ (s + s) * 873 + (s << (s & 0x1f));
            for (int k = 2; k >= 0; k--) {
                tmp = Integer.rotateRight(tmp, i & 0x1f) - tmp * tmp;
                h -= (x << (k & 0x1f)) + (tmp + tmp) * 345;
            }
            x -= h - x - (tmp - tmp);
            s = (tmp ^ (seed * tmp ^ (x + x) * 119)) + ((x >>> (x & 0x1f)) - (x + i) * 553);
            // High word is (rotateLeft(x, 31) + h) ^ s and low word is x read unsigned.
            res.add((long) (Integer.rotateLeft(x, 31) + h ^ s) << 32 ^ x & 0xffffffffL);
        }
        return res;
    }
    
    public long foldLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 213296411;
        int h = bits ^ 0xcb6a51b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the long to an int by xoring its halves; elements are read first to last, up
            // to 32.
            int l = (int) (v ^ v >>> 32);
            acc ^= Integer.highestOneBit(this.seed) ^ mix ^ Integer.rotateRight(h, l & 0x1f);
            int tmp = mix - (Integer.highestOneBit(l) ^ h);
            int product = acc * h;
            h ^= product ^ product;
            for (int j = 0; j < 2; j++) {
                h -= tmp - acc ^ tmp >> (tmp & 0x1f);
                tmp ^= h - tmp;
            }
            int gate = 3;
            do {
                // h + gate < h holds only when adding the small positive gate overflows, i.e. h
                // within gate of Integer.MAX_VALUE; for example h = Integer.MAX_VALUE with gate 3
                // wraps negative.
                if (h + gate < h) {
                    h ^= (tmp + l) * 941 ^ (acc ^ h);
                } else {
                    acc = (tmp ^ tmp) - (h >>> (tmp & 0x1f));
                }
            } while (--gate > 0);
            mix = (Integer.lowestOneBit(this.seed) ^ h) + tmp;
        }
        // An empty or null array skips the loop and returns a value fixed by seed.
        return (long) (Integer.rotateLeft(mix, 21) ^ acc ^ h) << 32 ^ mix & 0xffffffffL;
    }
    
    public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
        int s = seed;
        int rev = Integer.reverse(s);
        int acc = 213295714;
        int steps = rev ^ 0xcb6a262;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is used as "".
        if (in == null) return out;
        String pfx = (pre == null) ? "" : pre;
        // Entries are taken in the input map's iteration order, and the LinkedHashMap keeps that
        // order in the output.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then prefixed and
            // suffixed like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // steps, s and acc carry across entries, so a key's hex suffix depends on the keys
            // before it, and a different iteration order can give different suffixes.
            steps = steps + ((this.seed | s) ^ s & 0x15f) + (kh ^ acc);
            s = acc >> (s & 0x1f);
            for (int r = 2; r >= 0; r--) {
                if (s + acc <= acc) {
                    acc = (Integer.reverse(acc) ^ s) + (s - s);
                } else {
                    steps -= s * r;
                }
            }
            // The new key is prefix + original key + lowercase hex of the mixed int without
            // leading zeros, e.g. 255 appends "ff"; if two entries compose the same key, put keeps
            // the later value.
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - steps ^ s);
            // Values are turned into strings, so a null value becomes "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] cumulativeHash(int[] in) {
        int rev = Integer.reverse(this.seed);
        int ptr = 213295764;
        int pre = rev ^ 0xcb6a294;
        // The output has one slot per element read, at most 32; null gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Parsed as pre ^= ((ptr - seed) ^ (pre - seed)), since subtraction binds tighter than
            // xor.
            pre ^= ptr - this.seed ^ pre - this.seed;
            ptr = Integer.bitCount(this.seed) ^ pre;
            int t = (this.seed + pre) * 501 ^ pre * pre;
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateRight(ptr, ptr & 0x1f) < k) {
                    t -= ptr - pre;
                } else {
                    ptr ^= t * pre;
                }
            }
            int[] parts = new int[4];
            int bits = Integer.bitCount(t) ^ pre;
            int adj = t - (bits - (ptr - this.seed));
            parts[0] = adj >>> (this.seed & 0x1f);
            parts[1] = pre * adj;
            parts[2] = ptr - ptr;
            parts[3] = adj + adj;
            for (int k = 0; k < 4; k++) {
                pre -= (parts[k] | ptr) ^ ptr & 0x2cc;
            }
            // run is xor-accumulated, so out[i] is the xor of the per-element words 0..i, out[0]
            // is the first word itself, and a change to an earlier word alters every later slot.
            run ^= (long) (Integer.rotateLeft(ptr, 26) - pre ^ adj) << 32 ^ ptr & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    public byte[] scrambleBytesKeyed(byte[] in, int key) {
        int state = key ^ this.seed;
        int bits = Integer.bitCount(state);
        int mask = 213295574;
        int salt = bits ^ 0xcb6a1d6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] rot = new int[2];
            byte b = in[i];
            int t = mask + (mask - mask - (state ^ mask));
            // state is doubled and multiplied by 565 each step, modulo 2^32, without reading the
            // data.
            state = (state + state) * 565;
            salt ^= t ^ t;
            int shift = state & 0x1f;
            int m = t ^ Integer.rotateLeft(t, shift) - ((seed | state) ^ state & 0x129);
            // The sign-extended input byte enters only here, and mask carries into the next step,
            // so out[i] depends on bytes 0..i.
            mask = m - (b + m ^ (Integer.reverse(salt) ^ state));
            rot[0] = Integer.rotateLeft(mask, salt & 0x1f);
            rot[1] = Integer.rotateRight(mask, shift);
            for (int j = 0; j < 2; j++) {
                mask += (Integer.lowestOneBit(state) ^ mask) + (rot[j] + salt);
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(mask, 23) ^ state ^ salt);
        }
        return out;
    }
    
    public int hashStringReverse(String s, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int y = 213296115;
        int x = swapped ^ 0xcb6a3f3;
        String str = (s == null) ? "" : s;
        // The string is cut to its first 64 chars and then walked from index len - 1 down to 0, so
        // chars past 64 never count.
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = x - ((x << (seed & 0x1f)) + x * y);
            for (int j = 2; j > 0; j--) {
                t += Integer.rotateLeft(y, t & 0x1f);
                // Parsed as (y * seed) ^ (y - acc).
                y = y * seed ^ y - acc;
            }
            x = t - (acc + t) * 177;
            // Each char acts only as a shift distance of c & 0x1f, so chars sharing their low five
            // bits, such as 'A' (65) and 'a' (97), change acc the same way.
            int shift = c & 0x1f;
            acc += (acc >>> shift) - (x >>> shift);
        }
        return Integer.rotateLeft(y, 27) - x ^ acc;
    }

    // Combines a HashMixer8 alt mix with additional rounds and returns a mixed int.
    public int hashWithMixer(int token) {
        // A new HashMixer8 is built on each call, and the token reaches this method's state only
        // through its mixIntAlt result.
        HashMixer8 mixer = new HashMixer8();
        int h = mixer.mixIntAlt(token) ^ seed;
        int x = Integer.reverseBytes(h) ^ 0xcb6a209;
        int y = (Integer.rotateRight(x, h & 0x1f) ^ x - x) - 213295617;
        for (int rounds = 0; rounds < 3; rounds++) {
            if ((Integer.reverse(x) ^ x) < y) {
                x ^= (0xcb6a209 ^ y) + (213295625 - x);
            } else {
                x += seed ^ x;
            }
        }
        // Precedence groups this as y ^ (rotateLeft(y - y, 13) - x).
        return y ^ Integer.rotateLeft(y - y, 13) - x;
    }

    public List<String> splitChunks(String s) {
        int seedInt = this.seed;
        Integer.reverse(seedInt);
        String str = (s == null) ? "" : s;
        // The first 64 chars are walked backwards, so pieces hold reversed text and concatenating
        // the list gives that prefix reversed; for "abc" a result could be ["c", "ba"].
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = seedInt + c;
            int test = (t | t) ^ t & 0x1c7 ^ Integer.rotateRight(seedInt, seedInt & 0x1f);
            switch (Integer.rotateRight(seedInt, c & 0x1f) & 3) {
                case 0:
                    seedInt ^= seedInt - seedInt;
                    break;
                case 1:
                    seedInt -= t - this.seed;
                    break;
                default:
                    test = (test + seedInt) * 573 + test * c;
                    break;
            }

            cur.append(c);
            // A piece closes after the current char when bit 1 of the mix is clear, so the char
            // that triggers the split ends its own piece.
            if (((Integer.rotateLeft(test, 17) + t ^ seedInt) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover chars are flushed so each read char lands in some piece; a null or empty string
        // yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public long euclidHashB(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x) ^ 0xcb6a209;
        int tmp = x ^ ((bits | 0xcb6a209) ^ bits & 0x180) - x * x;
        // sel is the low two bits of the mix, 0..3; cases 0 and 1 leave tmp unchanged.
        int sel = ((tmp | tmp) ^ tmp & 0xb1) & 3;
        switch (sel) {
            case 0:
            case 1:
                break;
            case 2:
                tmp -= 1833177600 - (213295625 + tmp) * 991;
                break;
            case 3:
                tmp += seed;
                break;
            default:
                tmp -= Integer.rotateLeft(tmp, tmp & 0x1f) ^ Integer.rotateRight(bits, bits & 0x1f);
                break;
        }
        int mix = Integer.rotateLeft(tmp, tmp & 0x1f) - seed * bits;
        int tail = bits - (tmp + mix) * 793;
        for (int i = 0; i < 3; i++) {
            int shift = tmp & 0x1f;
            // A rotation returns tmp unchanged when shift is 0 or when the bit pattern repeats
            // with that period, as 0 and -1 do.
            if (Integer.rotateRight(tmp, shift) == tmp) {
                mix += Integer.rotateLeft(mix, mix & 0x1f) - tail * mix;
            } else {
                tmp ^= Integer.rotateRight(tmp, shift) - (seed + mix);
            }
        }
        // As in the other gcd methods, the long widening and +1 offsets keep both operands at
        // least 1, so the loop ends with a gcd of at least 1.
        long xa = Math.abs((long) a) + (tmp & 0xff) + 1L;
        long yb = Math.abs((long) b) + (mix & 0xff) + 1L;
        for (;;) {
            long t;
            if (yb == 0) break;
            t = yb;
            yb = xa % yb;
            xa = t;
        }
        // Parsed as xa ^ (tmp ^ (rotateLeft(mix, 26) + tail)), with the int part sign-extended to
        // long.
        return xa ^ (tmp ^ Integer.rotateLeft(mix, 26) + tail);
    }

    public String encodeString(String s) {
        int seedInt = this.seed;
        int swapped = Integer.reverseBytes(seedInt);
        int q = 213296428;
        int salt = swapped ^ 0xcb6a52c;
        String str = (s == null) ? "" : s;
        // One output char per read char: the result is as long as the first 64 chars, built from
        // the last of them backwards.
        int len = Math.min(str.length(), 64);
        int i = 0;
        StringBuilder sb = new StringBuilder();
        while (i < len) {
            char c = str.charAt(len - 1 - i);
            q = q + (q >>> (c & 0x1f)) - (salt + seedInt - Integer.rotateRight(seedInt, this.seed & 0x1f));
            for (int k = 1; k >= 0; k--) {
                // Signed test of seedInt ^ q against k = 1, then k = 0.
                if ((seedInt ^ q) > k) {
                    salt ^= (q << (q & 0x1f)) + (salt << (salt & 0x1f));
                } else {
                    salt += Integer.lowestOneBit(this.seed) ^ q;
                }
            }
            seedInt = (salt | salt) ^ salt & 0x333;
            salt ^= salt * seedInt;

            // Six bits survive the mask, then +32 maps them onto ASCII 32..95, space through
            // underscore; 0 becomes ' ' and 33 becomes 'A'.
            int val = (Integer.rotateLeft(q, 20) + salt ^ seedInt) & 0x3f;
            val += 32;
            sb.append((char) val);
            i++;
        }
        return sb.toString();
    }

    public List<String> splitSegments(String s) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h = 213295679;
        int salt = bits ^ 0xcb6a23f;
        String str = (s == null) ? "" : s;
        // Walks the first 64 chars backwards like splitChunks, so concatenating the returned
        // pieces gives that prefix reversed.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // mixing rounds
            for (int r = 0; r < 2; r++) {
                salt -= (acc << (this.seed & 0x1f)) + (acc + h);
                h ^= Integer.reverse(h) ^ acc;
            }
            int base = this.seed;
            int c2 = h + h + (salt ^ base) * base;
            h += acc ^ c ^ ((c2 | c) ^ c2 & 0x172);
            salt = (Integer.bitCount(acc) ^ acc) + c2;

            sb.append(c);
            // A piece closes when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(h, 27) ^ acc ^ salt) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public int[] sortInts(int[] in, boolean descending) {
        int v = this.seed;
        int swapped = Integer.reverseBytes(v);
        int base = 213295871;
        int marker = swapped ^ 0xcb6a2ff;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // The sort works on derived keys, not the inputs: keys[i] comes from in[i] and state
        // carried from earlier elements, and the returned array holds those keys.
        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            marker -= base - base;
            v -= marker * v;
            int r = base - ((base | base) ^ base & 0x3a2);
            int k = r - Integer.rotateRight(r, r & 0x1f);
            int s = this.seed;
            if ((k ^ s) >= k) {
                k ^= v - s;
                v = ((marker | value) ^ marker & 0x1c7) + (v & 0x289 ^ (v | k));
            } else {
                marker += (v >> (v & 0x1f)) - ((k | s) ^ k & 0xef);
            }
            base = k - (((s | marker) ^ marker & 0x105) - Integer.rotateLeft(k, value & 0x1f));
            keys[i] = Integer.rotateLeft(base, 19) - marker ^ v;
        }
        // Insertion sort: each key moves left past strictly larger keys, or strictly smaller when
        // descending, so equal keys keep their order; ascending [5, 2, 9] becomes [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int cur = keys[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = descending ? (keys[j] < cur) : (keys[j] > cur);
                if (!shouldMove) break;
                keys[j + 1] = keys[j];
                j--;
            }
            // j + 1 is the slot just right of the first key that did not need to move, or 0 if all
            // moved.
            keys[j + 1] = cur;
        }
        return keys;
    }

    public Map<String, Integer> countStrings(String[] in) {
        int acc = this.seed;
        int ptr = 0xcb6a38b ^ Integer.reverse(acc);
        // At most 32 strings are read; a null array gives an empty map.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is later counted under the base "" plus a suffix.
            int salt = in[i] == null ? 0 : in[i].hashCode();
            int mix = acc + (((ptr | ptr) ^ ptr & 0x1a2) - (acc - salt));
            int sq = mix * mix + (Integer.rotateLeft(mix, this.seed & 0x1f) - ((mix | mix) ^ mix & 0x20f));
            for (int r = 0; r < 3; r++) {
                if (ptr - mix < mix) {
                    ptr -= (mix ^ sq) + ((this.seed | ptr) ^ ptr & 0x87);
                } else {
                    ptr += Integer.bitCount(mix) ^ sq ^ (sq ^ ptr);
                }
            }
            int suffixSeed = sq - (sq - this.seed ^ ((sq | mix) ^ sq & 0x250));
            acc = mix ^ (suffixSeed + mix) * 717;
            for (int r = 3; r >= 0; r--) {
                int rot = Integer.rotateLeft(suffixSeed, acc & 0x1f);
                suffixSeed = rot - ((rot | ptr) ^ rot & 0x58 ^ (acc + r) * 97);
            }
            String base = in[i] == null ? "" : in[i].trim();
            // The suffix is five bits in lowercase hex, "0" to "1f"; 26 gives "1a", so " foo "
            // becomes "foo1a". acc and ptr carry across elements, so one string at two positions
            // can get two suffixes and count separately.
            String key = base + Integer.toHexString((Integer.rotateLeft(suffixSeed, 15) ^ acc ^ ptr) & 0x1f);
            Integer prev = out.get(key);
            int inc = prev == null ? 1 : prev + 1;
            // The LinkedHashMap keeps first-seen key order; a repeated key goes from 1 up by one
            // each time.
            out.put(key, inc);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByMod(int[] data) {
        int acc = this.seed;
        int salt = 0xcb6a222 ^ Integer.reverseBytes(acc);
        int n = data == null ? 0 : Math.min(data.length, 32);
        // Bucket ids appear in the order their first element arrives, not sorted, because this is
        // a LinkedHashMap.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int c = salt - v;
            for (int r = 3; r >= 0; r--) {
                acc ^= c - v - (salt << (acc & 0x1f));
                c ^= (this.seed + c) * 439 - ((acc | r) ^ acc & 0x2ee);
            }
            int[] hashes = new int[2];
            salt ^= this.seed + salt - (c << (acc & 0x1f));
            hashes[0] = (salt + salt) * 315;
            hashes[1] = (acc + salt) * 325;
            for (int k = 0; k < 2; k++) {
                c = acc >>> (hashes[k] & 0x1f);
            }
            acc -= this.seed * c + (Integer.reverse(acc) ^ acc);
            // Clearing the sign bit before % 15 keeps ids in 0..14; a masked mix of 30 lands in
            // bucket 0.
            int bucket = ((Integer.rotateLeft(c, 6) ^ acc ^ salt) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is v ^ salt with salt as updated for this element, so xoring with
            // that salt recovers v.
            int encoded = v ^ salt;
            list.add(encoded);
        }
        return buckets;
    }

    public long euclidHashC(int a, int b) {
        int v = a ^ b ^ seed;
        int rev = Integer.reverse(v);
        int t = 213295827;
        int r = rev ^ 0xcb6a2d3;
        // v >> 19 is an arithmetic shift, so a negative v keeps its sign before the comparison
        // with r.
        if (v >> 19 != r) {
            t = r + a;
        } else {
            r = v - v;
        }
        int mix = r ^ t * r - (r >> (a & 0x1f));
        int funnel = (v | a) ^ v & 0x2d9;
        // Four rounds of v = (v ^ a) + seed, wrapping modulo 2^32.
        for (int i = 0; i < 4; i++) {
            v = (v ^ a) + seed;
        }
        int rot = mix + Integer.rotateLeft(funnel, seed & 0x1f);
        int result = (v ^ (rot >>> (rot & 0x1f)) + (rot + v) * 693) + seed * rot;
        // Offsets of 1..256 keep both gcd operands at least 1, so the loop below ends.
        long x = Math.abs((long) a) + (result & 0xff) + 1L;
        long y = Math.abs((long) b) + (funnel & 0xff) + 1L;
        for(;;) {
            long temp;
            if (y == 0) break;
            temp = y;
            y = x % y;
            x = temp;
        }
        // The int term is sign-extended to long before the xor with the gcd.
        return x ^ (result ^ Integer.rotateLeft(funnel, 17) + rot);
    }

    public int[] selectSortInts(int[] in, boolean descending) {
        int s = seed;
        int v = 0xcb6a2ab ^ Integer.reverse(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        // out is first filled with values derived from the carried state and seed, then sorted in
        // place below.
        for (int i = 0; i < n; i++) {
            int value = in[i];
            int current = this.seed;
            int k = v + v - ((s | current) ^ s & 0xbf);
            s -= current ^ v;
            for (int j = 0; j < 4; j++) {
                s = k ^ v;
            }
            out[i] = Integer.rotateLeft(k + Integer.rotateRight(v, v & 0x1f), 27) - v ^ s;
        }
        // Selection sort: for each i the smallest (or largest when descending) of out[i..n-1] is
        // swapped into slot i; ascending [3, 1, 2] goes to [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    public int mixRounds(int key) {
        int ctr = this.seed ^ key;
        int lane = Integer.bitCount(ctr) ^ 0xcb6a4e0;
        // sig is computed only from literals, so only ctr, lane and what follows depend on key and
        // seed.
        int sig = 213296352 - (Integer.reverseBytes(213296352) ^ 0xcb6a4e0);
        // Four rounds, i from 4 down to 1; lane and ctr feed each other.
        for (int i = 4; i > 0; i--) {
            lane += sig * sig ^ (ctr + key) * 209;
            ctr -= Integer.rotateLeft(sig, i & 0x1f) - (lane >> (ctr & 0x1f));
        }
        int post = ctr ^ (Integer.highestOneBit(lane) ^ lane);
        int mixed = lane - ((lane + lane) * 445 ^ ((post | lane) ^ post & 0xd1));
        // Parsed as ((key + mixed) * 73) ^ (post - (...)) ^ (rotateLeft(sig, 23) - mixed).
        return (key + mixed) * 73 ^ post - ((post | key) ^ post & 0x1cc) ^ Integer.rotateLeft(sig, 23) - mixed;
    }

    public int hashStringSeeded(String s, int salt) {
        int pre = salt ^ this.seed;
        int bits = Integer.bitCount(pre);
        int mask = 213296426;
        int ptr = bits ^ 0xcb6a52a;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        // Reads the first 64 chars in order, xoring each into mask before the rounds.
        for (int i = 0; i < len; i++) {
            mask ^= text.charAt(i);
            // Two rounds with t = 0 then 1; with t = 0 the mask * t term adds nothing.
            for (int t = 0; t < 2; t++) {
                mask ^= ptr - pre + ((pre | pre) ^ pre & 0x21);
                pre ^= ptr + pre - mask * t;
            }
            for (int u = 1; u >= 0; u--) {
                mask += Integer.rotateRight(pre, ptr & 0x1f) ^ (pre + pre) * 451;
                pre -= Integer.rotateLeft(pre, u & 0x1f) - (pre >>> (this.seed & 0x1f));
            }
            int next = ptr ^ (Integer.reverseBytes(ptr) ^ ptr) - (pre + ptr);
            pre -= Integer.bitCount(next) ^ next;
            ptr = next - (Integer.reverseBytes(pre) ^ mask);
        }
        return Integer.rotateLeft(mask, 31) - ptr ^ pre;
    }

    public int indexOfMatch(int[] in, int key) {
        int acc = this.seed ^ key;
        int swapped = Integer.reverseBytes(acc);
        int rot = 213295630;
        int salt = swapped ^ 0xcb6a20e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int best = -1;
        for (int i = 0; i < n; i++) {
            // Each element acts only as a rotation distance, shift & 0x1f.
            int shift = in[i];
            int mix = (acc & 0x283 ^ (this.seed | acc)) - Integer.rotateRight(rot, shift & 0x1f);
            rot -= (Integer.highestOneBit(salt) ^ mix) - ((rot | salt) ^ rot & 0x14);
            for (int j = 3; j > 0; j--) {
                if ((salt ^ mix) >= mix) salt += rot * rot;
                else rot ^= (salt | salt) ^ salt & 0x10c;
            }
            int diff = rot - this.seed;
            if (this.seed * diff < salt) {
                rot += (diff | diff) ^ diff & 3;
                acc = diff - (rot - diff);
            } else {
                acc = diff + rot ^ diff;
            }
            int candidate = Integer.rotateLeft(rot, 11) + salt ^ acc;
            // A later match overwrites best, so the last matching index is returned; the loop does
            // not stop early.
            if (candidate == key) best = i;
        }
        return best;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int base = 213295597;
        int salt = swapped ^ 0xcb6a1ed;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int cur = base - ((base | acc) ^ base & 0x196);
            base = cur + (Integer.bitCount(acc) ^ cur);
            salt = Integer.rotateLeft(base, salt & 0x1f);
            // The loop body runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                salt = (base + v) * 717 - (salt ^ base);
                acc ^= salt * base - (salt - acc);
            }
            // Two bits of acc taken at a position set by salt, so qq is in 0..3.
            int qq = acc >>> (salt & 0x1f) & 3;
            int extra;
            switch (qq) {
                case 0:
                    extra = Integer.bitCount(base) ^ salt;
                    salt ^= extra;
                    break;
                case 1:
                    base -= (this.seed + acc) * 235;
                    break;
                case 2:
                    salt *= this.seed;
                    break;
                case 3:
                    base = (base | acc) ^ acc & 0x335;
                    break;
                default:
                    salt = acc << (acc & 0x1f);
                    extra = acc + v;
                    salt ^= extra;
                    break;
            }
            // Clearing the sign bit before % 9 keeps bucket ids in 0..8.
            int bucket = ((Integer.rotateLeft(base, 8) ^ acc ^ salt) & 0x7fffffff) % 9;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // Stores v ^ salt with salt as updated for this element.
            lst.add(v ^ salt);
        }
        return map;
    }

    public long hashMatrix(int[][] m) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int base = 213296160;
        int salt = bits ^ 0xcb6a420;
        // At most 16 rows are read; null rows are skipped and each row is capped at 16 columns on
        // its own, so jagged arrays work.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                for (int k = 0; k < 2; k++) {
                    acc += Integer.reverseBytes(salt) ^ base;
                }
                // Each element reaches the state only through v & 0x1f, as a rotation distance.
                int t = salt ^ ((acc | base) ^ acc & 0x1e8) + Integer.rotateLeft(salt, v & 0x1f);
                base += base - base ^ base << (t & 0x1f);
                int u = t - ((t | t) ^ t & 0x21f);
                salt = u + (u << (u & 0x1f));
            }
        }
        // A null or empty matrix returns a value fixed by seed.
        return (long) (Integer.rotateLeft(base, 17) ^ acc ^ salt) << 32 ^ base & 0xffffffffL;
    }

    public List<Long> hashRange(int n) {
        int acc = seed ^ n;
        int rev = Integer.reverse(acc);
        int salt = 213296159;
        int tweak = rev ^ 0xcb6a41f;
        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = tweak + salt;
            // Only low bits 0 and 1 change salt; values 2 and 3 leave it as it is.
            switch (idx & 3) {
                case 0:
                    salt -= ((tweak | acc) ^ acc & 0x398) + (seed + acc);
                    break;
                case 1:
                    salt *= salt;
                    salt -= Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    break;
            }
            int t = (salt + i) * 271;
            for (int k = 0; k < 4; k++) {
                // t - acc equals t only when acc is 0, since subtracting any nonzero int changes t
                // even with wraparound.
                if (t - acc == t) {
                    t = (seed | salt) ^ salt & 0x1d3;
                } else {
                    t -= t + t ^ Integer.rotateRight(t, seed & 0x1f);
                }
            }
            int mid = t - (Integer.bitCount(i) ^ salt ^ salt - i);
            tweak = mid - ((acc >> (mid & 0x1f)) - (mid ^ i));
            acc = (seed + tweak) * 297 ^ ((salt | salt) ^ salt & 0x1de);
            // High word is rotateLeft(salt, 1) ^ acc ^ tweak and low word is salt read unsigned.
            out.add((long) (Integer.rotateLeft(salt, 1) ^ acc ^ tweak) << 32 ^ salt & 0xffffffffL);
        }
        return out;
    }

    public int mixPairInt(int a, int b) {
        int acc = b ^ a ^ seed;
        int h = Integer.reverseBytes(acc);
        h = h ^ 0xcb6a225;
        int t = 213295653;
        for (int i = 0; i < 3; i++) {
            // Parsed as t ^ (acc + a + rotateLeft(acc, h & 0x1f)).
            int x = t ^ acc + a + Integer.rotateLeft(acc, h & 0x1f);
            t = x ^ x - h + (acc << (x & 0x1f));
        }
        int base = t - a + (acc ^ Integer.lowestOneBit(t));
        int mix = base - (h * base ^ (base ^ h));
        for (int i = 1; i >= 0; i--) {
            // The product wraps modulo 2^32 before the signed comparison with 22.
            if ((seed + t) * 267 > 22) {
                t = h & 0x2fa ^ (h | t);
            } else {
                t ^= ((mix | t) ^ mix & 0x180) - (h + i) * 97;
            }
        }
        // Parsed as (mix >> (a & 0x1f)) ^ (mix + mix), an arithmetic shift.
        int shifted = mix >> (a & 0x1f) ^ mix + mix;
        int res = h + h * shifted;
        return Integer.rotateLeft(shifted - (((a | res) ^ res & 0x3e3) - (seed ^ shifted)), 17) + res ^ mix;
    }

    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int salt = 213295709;
        int sign = rev ^ 0xcb6a25d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            // The int cast keeps the low 32 bits of the IEEE 754 pattern; 1.0 is
            // 0x3FF0000000000000, so dd is 0.
            int dd = (int) Double.doubleToLongBits(d);
            if (sign * sign == state) {
                sign += (salt + sign) * 641 - ((sign | state) ^ sign & 0x67);
                state -= Integer.rotateRight(salt, dd & 0x1f) + (salt - sign);
            } else {
                salt += state ^ state;
            }
            int t = salt + (dd + sign ^ Integer.rotateLeft(state, dd & 0x1f));
            state = state + sign ^ ((sign | sign) ^ sign & 0x1d);
            salt = t - (this.seed + sign - ((t | t) ^ t & 0x1b3));
            // The multiplier is 1..128 and the divisor |sign| + 1 is at least 1, so nothing
            // divides by zero; NaN and infinities pass through per IEEE rules. For d = 2.0, masked
            // bits 3 and sign -1: 2.0 * 4.0 / 2.0 = 4.0.
            double val = d * (((Integer.rotateLeft(salt, 4) + sign ^ state) & 0x7f) + 1.0) / (Math.abs((double) sign) + 1.0);
            out[i] = val;
        }
        return out;
    }

    public int[] transformInts(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 213295833;
        int acc = swapped ^ 0xcb6a2d9;
        // The output has one slot per element read, at most 32; null gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = state ^ (acc ^ state ^ state - mix);
            int y = x - ((this.seed + mix) * 749 ^ (Integer.highestOneBit(acc) ^ x));
            // Four rounds move mix and acc together, using y from this element.
            for (int k = 0; k < 4; k++) {
                mix += (acc + acc) * 175;
                acc -= (acc ^ y) - (mix ^ mix);
            }
            mix -= mix >> (this.seed & 0x1f);
            int shift = acc & 0x1f;
            int z = Integer.rotateLeft(mix, shift) - (mix >> shift);
            for (int k = 0; k < 2; k++) {
                mix = (mix + z) * 689 + (Integer.reverseBytes(z) ^ acc);
            }
            // state carries into the next element, chaining the outputs.
            state = (acc >> (z & 0x1f)) - mix * mix ^ z;
            int val = Integer.rotateLeft(mix, 18) - acc ^ state;
            out[i] = val;
        }
        return out;
    }
    

    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 213296455;
        int acc = bits ^ 0xcb6a547;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = acc ^ ((mix | state) ^ mix & 0x39d);
            int y = mix ^ mix * this.seed + (this.seed + x);
            for (int k = 0; k < 4; k++) {
                y += (state | y) ^ state & 0x23b;
                x += Integer.rotateLeft(y, x & 0x1f);
            }
            int z = y ^ (v ^ state) + (x >> (y & 0x1f));
            // The sum may wrap before the signed test against 26; one branch reworks z, the other
            // shifts x into state.
            if (state + this.seed >= 26) z = z - this.seed - (z + x);
            else state += x << (state & 0x1f);
            acc = x ^ z >>> (z & 0x1f);
            mix = z ^ state - z + Integer.rotateRight(acc, acc & 0x1f);
            // Like cumulativeHash, out[i] holds the xor of the per-element words 0..i.
            run ^= (long) (Integer.rotateLeft(mix, 22) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    public long hashLongsRolling(long[] in) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int r = 213295703;
        int mix = swapped ^ 0xcb6a257;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int xy = (int) (v ^ v >>> 32);
            int t = mix ^ Integer.rotateRight(acc, this.seed & 0x1f);
            mix = t - Integer.rotateLeft(t, acc & 0x1f) - (Integer.reverse(r) ^ acc);
            // Parsed as (r + xy) & 3; sel 0 changes acc, sel 1 mixes xy into r, sel 2 or 3 xors
            // acc without its lowest set bit into r.
            int sel = r + xy & 3;
            if (sel != 0) {
                r ^= sel != 1 ? Integer.lowestOneBit(acc) ^ acc : xy * mix ^ (Integer.bitCount(mix) ^ acc);
            } else {
                acc ^= acc + this.seed - (this.seed + mix) * 509;
            }
            acc += (acc | acc) ^ acc & 0x331;
        }
        return (long) (Integer.rotateLeft(r, 11) ^ acc ^ mix) << 32 ^ r & 0xffffffffL;
    }

    public long hashLongsReversed(long[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int s = 213296459;
        int mix = bits ^ 0xcb6a54b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last to first, up to 32.
            long v = in[n - 1 - i];
            int t = (int) (v ^ v >>> 32);
            int u = mix + (Integer.highestOneBit(t) ^ acc);
            int w = s + ((s | s) ^ s & 0x14f);
            s = w ^ w - w;
            // u + u < u holds for negative u unless doubling wraps positive, and for u above
            // Integer.MAX_VALUE / 2, where doubling wraps negative; u = -5 gives -10 < -5.
            if (u + u < u) {
                u = ((s | s) ^ s & 0xc) - u * this.seed;
            } else {
                s += acc * 63 + (acc >> (u & 0x1f));
            }
            mix = u + (s - t) - ((this.seed | s) ^ s & 0x2b7);
            if (s + 1 != s) {
                acc -= mix - acc + Integer.rotateRight(mix, mix & 0x1f);
            } else {
                acc ^= (s << 1) + Integer.rotateLeft(mix, 1);
            }
        }
        return (long) (Integer.rotateLeft(s, 4) + mix ^ acc) << 32 ^ s & 0xffffffffL;
    }

    public String mixStringChars(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int r = 213296251;
        int salt = swapped ^ 0xcb6a47b;
        String str = (s == null) ? "" : s;
        // Reads the first 64 chars in order and emits one char per char read.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = r ^ Integer.rotateLeft(salt, r & 0x1f) + (salt - acc);
            salt = (salt | t) ^ t & 0x2e4;
            r = t ^ t << (salt & 0x1f);
            int diff = acc - c;
            // The case comes from the low two bits of acc - c.
            switch (diff & 3) {
                case 0: salt ^= diff ^ salt >>> (r & 0x1f); break;
                case 1: acc ^= (r + acc) * 623; break;
                case 2: salt ^= acc + salt - (acc - salt); break;
                default: acc -= (acc + salt) * 649; break;
            }
            for (int j = 3; j > 0; j--) {
                int shift = salt & 0x1f;
                // The rotated r is compared with 25 before each of the three adjustments.
                if (Integer.rotateLeft(r, shift) == 25) {
                    acc = acc << shift ^ (acc + r) * 523;
                } else {
                    salt -= Integer.rotateLeft(acc, j & 0x1f);
                }
            }
            int k = acc + (c + r) * 61;
            acc = k ^ (r * k ^ k - salt);
            // Six masked bits plus 32 give a char in ASCII 32..95.
            sb.append((char) (((Integer.rotateLeft(r, 30) - salt ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long euclidHashD(int a, int b) {
        int v = a ^ b ^ this.seed;
        int rev = Integer.reverse(v);
        int q = 213296323;
        int p = rev ^ 0xcb6a4c3;
        int u = p - (Integer.rotateLeft(213296323, this.seed & 0x1f) - (p << 3))
                - ((v | a) ^ v & 0x332 ^ 213296323 >>> (v & 0x1f));
        int w = u ^ (this.seed ^ u);
        int vv = w ^ (Integer.reverse(v) ^ 0xcb6a4c3) + (w + 213296323);
        int shift = vv & 0x1f;
        // Shift binds tighter than &, so sel is (vv >>> shift) & 3, in 0..3.
        int sel = vv >>> shift & 3;
        if (sel != 0) {
            int lo;
            int hi;
            if (sel != 1) {
                int s = this.seed;
                lo = 213296323 >>> (s & 0x1f);
                hi = 213296323 >>> (s & 0x1f);
            } else {
                lo = (vv + a) * 505;
                hi = Integer.rotateRight(213296323, shift);
            }
            v += hi ^ lo;
        } else {
            vv += v - vv;
        }
        int twin = vv ^ v + 213296323;
        // q drops by a each round, ending at 213296323 - 4a modulo 2^32.
        for (int r = 0; r < 4; r++) {
            q -= a;
            twin ^= v + v;
        }
        // Same gcd set-up as the other gcd methods: long magnitudes plus 1..256.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        for(;;) {
            long t;
            if (y == 0) break;
            t = y;
            y = x % y;
            x = t;
        }
        return x ^ (v ^ Integer.rotateLeft(q, 17) + twin);
    }

    public long euclidHashE(int a, int b) {
        int q = a ^ b ^ seed;
        int v = Integer.bitCount(q);
        int basePattern = 213296218;
        int salt = v ^ 0xcb6a45a;
        int mix = q + ((salt + q) * 39 + 426592436);
        int ored = mix | 0xcb6a45a;
        // Parsed as ((mix & 0x363) ^ ored) & 3.
        int tag = (mix & 0x363 ^ ored) & 3;
        switch (tag) {
            case 0:
                mix ^= ored ^ 0x12 ^ mix - salt;
                break;
            case 1:
                mix += 426592436;
                break;
            default:
                basePattern = -422816188;
        }
        int u = salt ^ basePattern;
        int res = mix ^ mix + u;
        long x = Math.abs((long) a) + (res & 0xff) + 1L;
        long y = Math.abs((long) b) + (basePattern & 0xff) + 1L;
        // The same Euclid loop written as a while; both operands start at 1 or more.
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }
        return x ^ (res ^ Integer.rotateLeft(basePattern, 31) - u);
    }

    public int euclidHashNote(int a, int b) {
        // b enters only through the bit count of b ^ a ^ seed, so values of b giving the same
        // count produce the same result for fixed a.
        int bits = Integer.bitCount(b ^ a ^ seed);
        int mask = 0x99841878 ^ bits;
        int t = (seed | mask) ^ mask & 0x107;
        int hi = -2144495040;
        int lo;
        // Signed comparison; both branches set lo, only the first changes hi.
        if (t > mask) {
            lo = Integer.highestOneBit(213295976) ^ 0x8c9b3928;
            hi = 0x802d9a40 ^ (mask - 2144495040 ^ mask * a);
        } else {
            lo = 213295976 - ((Integer.reverse(a) ^ mask) + (bits ^ 0x19a98238));
        }
        return hi ^ lo + hi + (a + mask) * 263 ^ Integer.rotateLeft(lo, 9) ^ mask;
    }

    public long euclidHashF(int a, int b) {
        int q = a ^ b ^ seed;
        int xr = Integer.reverse(q);
        xr = xr ^ 0xcb6a3d2;
        int k = 213296082;
        int m = xr + (Integer.rotateRight(xr, 18) - (q + q) * 941);
        int p = (q ^ q) + (q + m) * 747;
        // The product can wrap before the signed comparison, which decides whether k or m is
        // rebuilt.
        if ((m + 1) * 831 > 213296082) k = 0xcb6a3d2 ^ (Integer.reverseBytes(seed) ^ 0xcb6a3d2 ^ p * a);
        else m ^= Integer.reverse(seed) ^ m ^ Integer.rotateRight(213296082, 18);
        int u = m + k;
        int sLo = p - (u ^ u);
        int b2 = sLo >>> (k & 0x1f) ^ k;
        long x = Math.abs((long) a) + (sLo & 0xff) + 1L;
        long y = Math.abs((long) b) + (b2 & 0xff) + 1L;
        for (;;) {
            // The method returns from inside the loop once y reaches 0, with the gcd in x.
            if (y == 0) return x ^ (Integer.rotateLeft(b2, 11) + m ^ sLo);
            long t = y;
            y = x % y;
            x = t;
        }
    }

    public String mixStringChars2(String s) {
        int acc = this.seed;
        int r = Integer.reverse(acc) ^ 0xcb6a3ff;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first 64 chars are walked backwards, one output char per char read.
            char c = str.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Equality test on r ^ acc, checked in both of the two rounds.
                if ((r ^ acc) == 213296127) {
                    acc -= (r + c) * 529;
                } else {
                    r ^= this.seed + r;
                }
            }
            int t = r ^ ((this.seed | 0xcb6a3ff) ^ 0x2b6 ^ Integer.rotateRight(r, acc & 0x1f));
            acc ^= (t | 0xcb6a3ff) ^ t & 0x329;
            r = t + (acc << (acc & 0x1f) ^ this.seed + acc);
            // Six masked bits plus 32 give a char in ASCII 32..95.
            sb.append((char) (((Integer.rotateLeft(213296127, 2) + r ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String[] splitTokens(String s) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int base = 213295722;
        int salt = swapped ^ 0xcb6a26a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 chars are walked backwards, so the tokens hold reversed text in the
            // order it is read.
            char c = str.charAt(n - 1 - i);
            for (int r = 4; r > 0; r--) {
            // The product can wrap before the signed test against 30.
            if (salt * base > 30) {
              base += (acc + acc) * 957 - (acc ^ salt);
            } else {
              salt ^= Integer.highestOneBit(salt) ^ acc;
            }
            }
            int t = base - Integer.rotateLeft(salt, this.seed & 0x1f);
            int u = salt ^ t;
            base = t - (acc ^ t);
            for (int r2 = 3; r2 > 0; r2--) {
            int w = acc ^ (u + base) * 561 - (u + u) * 779;
            acc = w + ((base ^ this.seed) - Integer.rotateLeft(base, this.seed & 0x1f));
            }

            salt = Integer.bitCount(u) ^ base;
            acc += (acc | base) ^ acc & 0x2e7;

            cur.append(c);
            // A token closes after the current char when bit 1 of the mix is clear; leftover chars
            // form a last token.
            if (((Integer.rotateLeft(base, 21) + salt ^ acc) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        // The array is sized to the token count, so an empty or null input gives a zero-length
        // array.
        String[] out = new String[tokens.size()];
        tokens.toArray(out);
        return out;
    }

    public List<Long> hashSeries(int k) {
        int s = seed ^ k;
        int mix = Integer.bitCount(s) ^ 0xcb6a212;
        int step = 213295634;
        List<Long> out = new ArrayList<>();
        // The count is k clamped to 0..64.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 as i counts up.
            int j = n - 1 - i;
            int t = mix ^ (s + s) * 449;
            s ^= t * step;
            int sel = Integer.rotateLeft(step, step & 0x1f) & 3;
            switch (sel) {
                // >>= is an arithmetic shift, so a negative step stays negative.
                case 0: step >>= this.seed & 0x1f; break;
                case 1: t -= (s | s) ^ s & 0x247 ^ t >>> (t & 0x1f); break;
                default: step = (this.seed + s) * 789;
            }
            mix = t ^ ((j | s) ^ s & 0x11b);
            out.add((long) (Integer.rotateLeft(step, 3) - mix ^ s) << 32 ^ step & 0xffffffffL);
        }
        return out;
    }

}
