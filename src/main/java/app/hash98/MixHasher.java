/*
 * Turns ints, strings, byte arrays, doubles, int arrays, string arrays, maps and an int matrix
 * into scrambled values. It does this with wrapping int arithmetic, rotations, bit and byte
 * reversals and masks, all keyed by the public seed field. Each method is self-contained: it
 * builds starting state from seed, plus a salt, key, count or the input itself where one is given.
 * It then walks its input in a fixed order, carrying that state from element to element, and
 * returns a fresh result. Most methods cap the walk at 32 array elements, 64 characters, 64 steps
 * or a 16 by 16 corner. No method calls another or writes a field, so results depend only on the
 * arguments and seed, and for deriveInt also on SeedMixer.
 */
package app.hash98;

import app.hash102.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing and bit fiddling over ints, strings, bytes and doubles, driven by a seed.
 */
public final class MixHasher {
    public final long key;
    /**
     * Mutable and public, and read by every method, often several times in one call. Equal seeds
     * with equal arguments give equal results, and changing it alters every output. It should stay
     * fixed while a call runs if results are to be reproducible.
     */
    public int seed = 997328;

    public MixHasher() {
        key = 941024440L;
    }

    /** XOR two ints with the seed, then run a short avalanche. */
    public int foldPair(int x, int y) {
        // Xoring x and y makes mixed symmetric, but x is used again on its own further down, so
        // foldPair(x, y) and foldPair(y, x) can differ.
        int mixed = y ^ x ^ this.seed;
        int h = Integer.reverse(mixed) ^ 0x3816e771;
        // lowestOneBit(h) ^ h clears the lowest set bit of h; for example h = 12 (binary 1100)
        // becomes 8.
        int acc = mixed - ((Integer.lowestOneBit(h) ^ h) + (h ^ h));
        int s = this.seed;
        int k = 941025137 - s;
        // The shift binds before & 3, so wob is 0 to 3, taken from the two bits of h that sit at
        // position seed & 31; each value picks a different update below.
        int wob = h >> (s & 0x1f) & 3;
        if (wob != 0) {
            if (wob != 1) {
                // When wob is 2 the amount subtracted is k rotated right by its own low five bits;
                // when wob is 3 it is h - x + (h + k) * 29.
                acc -= wob != 2 ? wob != 3 ? k + h : h - x + (h + k) * 29 : Integer.rotateRight(k, k & 0x1f);
            } else {
                k += acc >> (acc & 0x1f);
            }
        } else {
            acc += acc - s - (h + acc) * 623;
        }
        // All int arithmetic wraps modulo 2^32 without error, so products such as k * k or (k + h)
        // * 401 simply lose their high bits.
        int result = acc - (k * k + (k + h) * 401) + (Integer.rotateLeft(k, this.seed & 0x1f) + (h - x));
        return Integer.rotateLeft(k, 20) ^ result ^ h;
    }

    /**
     * Bit-reverses key ^ seed, squares the result and folds in fixed masks; the only rotation that
     * depends on the input uses mixed's low five bits.
     */
    public int scrambleInt(int key) {
        int mixed = Integer.reverse(key ^ seed) ^ 0x3816e75b;
        int shift = mixed & 0x1f;
        Integer.rotateRight(941025115, shift);
        int square = mixed * mixed;
        // Java binds & tighter than ^ and ^ tighter than |, so (square | c) ^ square & 0x22a means
        // (square | c) ^ (square & 0x22a). The same reading applies to the many similar
        // expressions in this class, and adding parentheses the other way would change every
        // result.
        return 0x64b95a59 ^ Integer.rotateLeft(square
                + (((square | 0x64b95a59) ^ square & 0x22a) - Integer.rotateRight(1689868889, shift)), 14) - mixed;
    }

    /**
     * Streams up to 32 bytes through xor, rotations and small add patterns.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int folded = 941024721;
        int mix = reversed ^ 0x3816e5d1;
        int outLen;
        if (in == null) {
            outLen = 0;
        } else {
            // A null or empty input gives an empty array, and inputs longer than 32 bytes are
            // truncated; 40 bytes in give 32 bytes out.
            outLen = Math.min(in.length, 32);
        }
        byte[] out = new byte[outLen];
        for (int idx = 0; idx < outLen; idx++) {
            byte b = in[idx];
            state -= state - state;
            int tweaked = folded - (((mix | state) ^ mix & 0x167) + (folded + mix) * 163);
            // b & 0x1f reads the signed byte's low five bits, so byte -1 rotates by 31. The low
            // two bits of the rotation pick the update: 0 changes tweaked, 1 changes mix, and 2
            // and 3 share the state update.
            int pick = Integer.rotateLeft(tweaked, b & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state += state * mix;
                } else {
                    mix += (mix ^ tweaked) + ((seed | mix) ^ mix & 0x293);
                }
            } else {
                tweaked += Integer.reverseBytes(state) ^ tweaked;
            }
            int[] stage = new int[2];
            int u = mix + (Integer.lowestOneBit(mix) ^ mix);
            stage[0] = Integer.bitCount(seed) ^ state;
            stage[1] = u >> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                u ^= (stage[j] | tweaked) ^ tweaked & 0x239;
            }
            mix = u - (tweaked - u);
            folded = (tweaked | mix) ^ mix & 0x2f6 ^ (seed + mix) * 121;
            // The cast keeps only the low 8 bits. Each out[idx] depends only on in[0..idx], salt
            // and seed, so bytes appended after the 32nd never affect earlier output.
            out[idx] = (byte) (Integer.rotateLeft(folded, 31) - mix ^ state);
        }
        return out;
    }

    /** Iterate walk with xor and shifts; step count tracks clamped iteration input. */
    public List<Long> sequenceLongs(int n) {
        int reversed = Integer.reverse(seed ^ n);
        int value = 941024526;
        int state = reversed ^ 0x3816e50e;
        List<Long> sequence = new ArrayList<>();
        // n below 0 gives an empty list and n = 100 gives 64 entries. Because n also seeds the
        // starting state, the list for n is not in general a prefix of the list for n + 1.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            state -= (state | value) ^ state & 0x3db;
            // Masking with 31 makes the shift repeat every 32 steps, so step 32 shifts by 0 just
            // like step 0.
            int shift = i & 0x1f;
            int spread = (value << shift) + ((state | value) ^ state & 0x286);
            int folded = spread >> shift ^ spread;
            // Xoring folded with a nonzero value always changes it, so the first branch runs
            // whenever seed is nonzero, and the value update below runs only when seed is 0.
            if ((Integer.lowestOneBit(seed) ^ folded) != folded) {
                state ^= Integer.reverseBytes(seed) ^ state;
            } else {
                value += value * 475 - (folded >> (seed & 0x1f));
            }
            // & binds tighter than ^, so the low 32 bits hold value read as unsigned and the high
            // 32 bits hold folded ^ (rotateLeft(value, 23) + state). For example, value = -1 fills
            // the low half with 0xffffffff and leaves the high half untouched.
            sequence.add(Long.valueOf((long) (folded ^ Integer.rotateLeft(value, 23) + state) << 32 ^ value & 0xffffffffL));
        }
        return sequence;
    }

    /** Apply xor/shift mix to each double's bits and output a scaled double per input. */
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(seed);
        int counter = 941024796;
        int offset = bits ^ 0x3816e61c;
        int resultLen;
        if (values == null) {
            resultLen = 0;
        } else {
            resultLen = Math.min(values.length, 32);
        }
        double[] scaled = new double[resultLen];
        for (int i = 0; i < resultLen; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mix. Values such as 1.0, 2.0
            // and 3.0 have an all-zero low word, so they all contribute low = 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k++) {}
            int base = counter + offset - (offset - offset);
            int spun = offset - (offset + offset) * 773;
            offset = Integer.rotateRight(spun, spun & 0x1f);
            int rounds = 4;
            int mixed;
            do {
                int t = (offset + base) * 301;
                mixed = (t + base) * 37 ^ (Integer.bitCount(base) ^ t);
            } while (--rounds > 0);
            // This is (low + mixed) ^ mixed, so a double whose low word is 0 leaves counter at 0.
            counter = low + mixed ^ mixed;
            // The multiplier is 1 to 128 and the divisor is at least 1, so each output keeps its
            // input's sign and has at most 128 times its magnitude. Here 0.0, NaN and infinities
            // come out as 0.0, NaN and infinities. Casting offset to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Example: 2.0 with a masked value of 5 and offset -3
            // gives 2.0 * 6 / 4 = 3.0.
            scaled[i] = values[i]
                    * (((base ^ ((mixed | mixed) ^ mixed & 0x361) - base * base ^ Integer.rotateLeft(counter, 20) - offset) & 0x7f) + 1.0)
                    / (Math.abs((double) offset) + 1.0);
        }
        return scaled;
    }

    /**
     * Split the reversed text into chunks wherever the mixed state's low two bits are zero.
     */
    public List<String> chunkString(String input) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941025411;
        int state = reversed ^ 0x3816e883;
        if (input == null) {
            // A null input is treated as empty and yields an empty list.
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads backwards within the first 64 characters. For "abc" the order is c, b, a; for
            // a 100-character string index 63 comes first. Joining the chunks rebuilds that
            // reversed prefix.
            char ch = input.charAt(length - 1 - i);
            // The shift applies before & 3, so op is 0 to 3. Ops 0 and 1 subtract a delta from
            // state, op 2 folds the character's lowest set bit into local, and op 3 rebuilds state
            // from seed.
            int op = acc << (state & 0x1f) & 3;
            int delta;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            local += state * acc + (acc ^ acc);
                        } else {
                            state = state & 0x378 ^ (this.seed | state);
                        }
                    } else {
                        local = local & 0x164 ^ (local | local) ^ (Integer.lowestOneBit(ch) ^ local);
                    }
                } else {
                    delta = local << (ch & 0x1f);
                    state -= delta;
                }
            } else {
                delta = Integer.lowestOneBit(local) ^ state ^ (Integer.highestOneBit(state) ^ acc);
                state -= delta;
            }
            int mix = (state + acc) * 139 ^ (local ^ local);
            state = mix + (mix ^ mix);
            acc += (Integer.bitCount(this.seed) ^ state) + (Integer.reverseBytes(local) ^ local);
            current.append(ch);
            // A chunk closes after the current character when the low two bits of the mixed word
            // are zero. The leftover buffer is added after the loop only if it is non-empty, so no
            // chunk is ever empty.
            if (((Integer.rotateLeft(acc, 6) + state ^ local) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /** Xor/rotate mash over up to 32 bytes, salted. */
    public byte[] mixBytes(byte[] in, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int l = 941025379;
        // h starts from only the number of set bits in salt ^ seed (0 to 32), while x keeps the
        // full value.
        int h = bits ^ 0x3816e863;
        int outLen;
        if (in == null) {
            outLen = 0;
        } else {
            outLen = Math.min(in.length, 32);
        }
        byte[] out = new byte[outLen];
        for (int i = 0; i < outLen; i++) {
            byte b = in[i];
            int shifted = l - (h >> (h & 0x1f));
            // The byte is sign-extended before the xor: b = -1 flips all 32 bits of x, while b = 1
            // flips only the lowest.
            x ^= b;
            h ^= (x | shifted) ^ x & 0x313;
            int j;
            // The body runs exactly once, since j starts at 1 and drops to 0.
            for (j = 1; j > 0;) {
                int tmp = x - ((shifted + h) * 591 ^ shifted >>> (h & 0x1f));
                x = tmp ^ (Integer.highestOneBit(h) ^ tmp);
                j--;
            }
            // + binds tighter than &, so the shift amount is (shifted + seed + x) & 31.
            l = (h >> (shifted + (seed + x) & 0x1f)) + (h + x) * 645;
            out[i] = (byte) (Integer.rotateLeft(l, 1) ^ x ^ h);
        }
        return out;
    }

    /**
     * Emit up to 64 longs, each pairing a mixed word with the running state.
     */
    public List<Long> hashLongRun(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int v = 941024502;
        int h = reversed ^ 0x3816e4f6;
        List<Long> out = new ArrayList<>();
        // Same clamp as sequenceLongs: a negative n gives an empty list and anything above 64
        // gives 64 entries.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // rev counts down from steps - 1 to 0; n = 3 gives rev 2, 1, 0, so the same position
            // sees a different rev when n differs.
            int rev = steps - 1 - i;
            s -= s * rev ^ (seed ^ v);
            int c = (s >>> (v & 0x1f)) + (Integer.reverseBytes(rev) ^ s);
            int tail = 4;
            int b = 4;
            // Runs four times with b = 4, 3, 2, 1. s does not change during these passes, so only
            // b varies in the comparison.
            do {
                if (Integer.rotateRight(s, seed & 0x1f) < b) {
                    c = (seed ^ s) - (c + rev);
                } else {
                    c -= s * b;
                }
            } while (--b > 0);
            h += (s | h) ^ s & 0x3da;
            // The body runs four times, with tail going from 4 down to 1; each pass adds s ^ rev
            // into s and rebuilds h from s.
            while (true) {
                int next = tail - 1;
                if (tail <= 0) {
                    break;
                }
                s += s ^ rev;
                h = Integer.reverseBytes(s) ^ s ^ s - s;
                tail = next;
            }
            v = c ^ (rev ^ c);
            // Same packing as sequenceLongs: v read as unsigned fills the low 32 bits, and
            // (rotateLeft(v, 11) + h) ^ s fills the high 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 11) + h ^ s) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /** Fold double bits into ints, then scale each double by a factor derived from the mix. */
    public double[] weightDoubles(double[] ds) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941024795;
        int h = reversed ^ 0x3816e61b;
        int len;
        if (ds == null) {
            len = 0;
        } else {
            len = Math.min(ds.length, 32);
        }
        double[] ratios = new double[len];
        for (int i = 0; i < len; i++) {
            int[] probes = new int[3];
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int lo = (int) Double.doubleToLongBits(ds[i]);
            int t = acc ^ acc - this.seed - (Integer.highestOneBit(local) ^ local);
            acc = t ^ ((t | lo) ^ t & 0x3d9);
            h += h - acc;
            probes[0] = h * local;
            probes[1] = acc >>> (h & 0x1f);
            probes[2] = acc ^ local;
            for (int j = 0; j < 3; j++) {
                int probe = probes[j];
                h -= (h ^ probe) + (Integer.bitCount(probe) ^ h);
            }
            int mod = local + ((acc | lo) ^ acc & 0x40);
            int k = 4;
            do {
                // Clearing acc's lowest set bit is compared with k = 4, 3, 2, 1. For example acc =
                // 6 clears to 4 and matches k = 4, which replaces acc with lo; acc = 12 clears to
                // 8 and takes the else branch.
                if ((Integer.lowestOneBit(acc) ^ acc) == k) {
                    acc ^= acc ^ lo;
                } else {
                    h += Integer.bitCount(mod) ^ acc;
                }
            } while (--k > 0);
            local = mod ^ Integer.rotateLeft(h, h & 0x1f);
            // Same scaling rule as scaleDoubles: the factor is (1 to 128) / (|h| + 1), so signs
            // are kept and zero, NaN and infinities pass through.
            ratios[i] = ds[i] * (((Integer.rotateLeft(acc, 25) - h ^ local) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return ratios;
    }

    /** Bucket values into three groups by the running mix. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int p = 941024959;
        int h = reversed ^ 0x3816e6bf;
        // A null array or an empty one gives an empty map; only the first 32 values are grouped.
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int t = local - (Integer.reverseBytes(p) ^ p);
            int current = this.seed;
            int u = t ^ t - current;
            local = u ^ u - u;
            p -= (p + current) * 203 + (Integer.highestOneBit(current) ^ h);
            for (int k = 0; k < 3; k++) {
                local = (local ^ Integer.reverseBytes(h)) + (p + local) * 107;
            }
            // Clearing the sign bit before % 3 keeps the key in 0 to 2; for example -1 masks to
            // 2147483647, whose remainder is 1.
            int mod = ((Integer.rotateLeft(p, 5) + h ^ local) & 0x7fffffff) % 3;
            // LinkedHashMap keeps keys in order of first use and holds only buckets that got a
            // value; each list keeps input order.
            List<Integer> g = groups.get(mod);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(mod, g);
            }
            // The stored number is v ^ h using this step's h, not v itself.
            g.add(Integer.valueOf(v ^ h));
        }
        return groups;
    }

    /**
     * Nine-slot character histogram: each char adds its mix's low two bits plus one to a bucket
     * chosen by the mix.
     */
    public int[] countCharBuckets(String s) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int n = 941024845;
        int h = reversed ^ 0x3816e64d;
        String text;
        if (s == null) {
            text = "";
        } else {
            text = s;
        }
        // A null string counts as empty and gives nine zeros; only the first 64 characters are
        // counted.
        int m = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < m; i++) {
            int[] probes = new int[4];
            char ch = text.charAt(i);
            h = (n << (this.seed & 0x1f)) + Integer.rotateLeft(n, h & 0x1f);
            int acc = local + (n ^ n);
            probes[0] = (h + acc) * 607;
            int shift = ch & 0x1f;
            probes[1] = acc << shift;
            probes[2] = acc + ch;
            probes[3] = h + ch;
            for (int j = 0; j < 4; j++) {
                acc -= (Integer.reverseBytes(this.seed) ^ h) - probes[j] * acc;
            }
            int q = acc + (n + acc);
            n = Integer.reverseBytes(q) ^ q ^ ch * q ^ n;
            local = q ^ (q << (n & 0x1f)) + Integer.rotateRight(n, this.seed & 0x1f);
            // After masking, the low two bits pick one of four updates: 0 changes n through a sum,
            // 1 changes local, 2 shifts h into itself, and 3 changes n through a rotation by the
            // character's low bits.
            int mode = ((local | h) ^ local & 0x107) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        n ^= ((this.seed | h) ^ h & 0x3cd) + Integer.rotateRight(n, shift);
                    } else {
                        h = h << (h & 0x1f) ^ h;
                    }
                } else {
                    local += Integer.reverse(local) ^ h;
                }
            } else {
                int sum = h + n;
                n += sum * 803 + sum * 77;
            }
            // Each character adds 1 to 4 to one of nine slots, so the slots sum to between m and
            // 4m; a 10-character string sums to 10 to 40. The mask keeps the index non-negative
            // before % 9.
            buckets[((Integer.rotateLeft(n, 7) - h ^ local) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    /** Combine two ints with the seed and emit one scrambled int. */
    public int mixWithSeed(int a, int b) {
        int stateA = b ^ a ^ seed;
        int mixed = Integer.reverseBytes(stateA) ^ 0x3816e579;
        int accum = 941024633 - ((seed | stateA) ^ stateA & 0x1b3);
        int weight = 2;
        do {
            // In wrapping arithmetic this holds when seed is negative and the sum does not wrap,
            // or when a positive seed pushes the sum past Integer.MAX_VALUE. With the default
            // 997328 only the second case applies, for example stateA = 2147483000.
            if (seed + stateA < stateA) {
                mixed ^= stateA - accum + (accum << (accum & 0x1f));
            } else {
                stateA ^= Integer.highestOneBit(accum) ^ accum;
            }
        } while (--weight > 0);
        int shifted = accum - (accum + a);
        int twist = mixed ^ stateA - mixed;
        // Two passes with parity 0 and 1; either branch can run on each pass, since twist and
        // shifted change in between.
        for (int parity = 0; parity < 2; parity++) {
            // This is twist ^ (twist & 0xec), compared with 16 as a signed int, so a negative
            // result takes the else branch.
            if (((twist | twist) ^ twist & 0xec) > 16) {
                twist -= shifted + a ^ twist - a;
            } else {
                shifted = shifted * stateA + (stateA ^ parity);
            }
        }
        int tail = twist + (Integer.bitCount(shifted) ^ twist);
        return Integer.rotateLeft(shifted, 24) ^ stateA ^ tail;
    }

    /**
     * Split the string into tokens, flushing the buffer whenever the mixed state has bits 0 and 2 clear.
     */
    public String[] tokenize(String s) {
        int local = this.seed;
        int reversed = Integer.reverse(local);
        int y = 941025145;
        int x = reversed ^ 0x3816e779;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int[] probes = new int[4];
            int t = y - (local - local ^ (Integer.highestOneBit(local) ^ local));
            int current = this.seed;
            probes[0] = t >>> (current & 0x1f);
            probes[1] = Integer.reverseBytes(current) ^ local;
            probes[2] = (t + local) * 141;
            int shift = x & 0x1f;
            probes[3] = Integer.rotateLeft(x, shift);
            for (int j = 0; j < 4; j++) {
                t -= probes[j] ^ t ^ t + local;
            }
            // Subtraction binds before >>, and >> before ^, so local becomes ((local - (x + ch))
            // >> (t & 31)) ^ (t ^ (t & 0x176)); >> keeps the sign.
            local = local - (x + ch) >> (t & 0x1f) ^ ((t | t) ^ t & 0x176);
            int u = t + local;
            // x is rotated only when u equals reverse(x) ^ x; otherwise local absorbs (u + u) *
            // 237.
            if ((Integer.reverse(x) ^ x) == u) {
                u ^= Integer.rotateRight(u, shift) - ((x | local) ^ x & 0xf8);
                x = Integer.rotateLeft(x, u & 0x1f);
            } else {
                local -= (u + u) * 237;
            }
            y = u + ((x << (local & 0x1f)) + Integer.rotateLeft(x, u & 0x1f));
            buf.append(ch);
            // & 5 tests bits 0 and 2, and a token ends when both are clear. The tokens join back
            // into the first 64 characters in order, none is empty, and null or "" gives a
            // zero-length array.
            if (((Integer.rotateLeft(y, 28) - x ^ local) & 5) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Count trimmed strings, each keyed with a short hex tag from the running mix.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int local = this.seed;
        Integer.reverseBytes(local);
        // A null array gives an empty map; only the first 32 items are counted.
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> countKeys = new LinkedHashMap<>();
        int k = 941024763;
        for (int i = 0; i < m; i++) {
            String item = items[i];
            int w;
            if (item == null) {
                w = 0;
            } else {
                // A null item hashes as 0 and is keyed by "" plus its tag, next to any empty or
                // blank strings.
                w = item.hashCode();
            }
            int t = k - local;
            int u = local - (k << (local & 0x1f));
            // Modes 2 and 3 share the u update, mode 1 changes k and mode 0 changes t.
            int mode = (this.seed + u) * 265 & 3;
            int nextCount = 1;
            if (mode != 0) {
                if (mode != 1) {
                    u -= (k + w) * 419;
                } else {
                    k -= Integer.rotateRight(t, w & 0x1f) - (k - k);
                }
            } else {
                t -= (k | k) ^ k & 0xfa;
            }
            int j = u ^ (t << (this.seed & 0x1f) ^ t + t);
            for (int r = 0; r < 4; r++) {
                t = (k + j) * 717;
                j += (Integer.reverse(r) ^ j) - (j - this.seed);
            }
            local = j - (Integer.reverse(w) ^ t);
            String rawPart = items[i];
            // The tag is (rotateLeft(k, 10) ^ local ^ t) & 31, in lower-case hex without padding:
            // 5 gives "5" and 26 gives "1a", so " apple " with tag 26 becomes "apple1a". Tags
            // differ in length, so different items can produce one key and share its count.
            String key = (rawPart == null ? "" : rawPart.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 10) ^ local ^ t) & 0x1f);
            Integer prev = countKeys.get(key);
            if (prev != null) {
                // A repeated key increments its count; LinkedHashMap keeps the order in which keys
                // first appeared.
                nextCount = 1 + prev.intValue();
            }
            countKeys.put(key, nextCount);
        }
        return countKeys;
    }

    /** Hash the string from its last character back, salted with key. */
    public int mixString(String s, int key) {
        int v = key ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int lo = 941024826;
        int h = reversed ^ 0x3816e63a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads backwards within the first 64 characters, so the last character of that prefix
            // is mixed first.
            char ch = s.charAt(n - 1 - i);
            int current = this.seed;
            int p = ((lo | current) ^ lo & 0xa1) - (current + v) + v;
            int k = 3;
            do {
                // Three passes, with k = 3, 2, 1. >> keeps the sign, so a negative h stays
                // negative and fails this test whenever lo is non-negative.
                if (h >> (p & 0x1f) >= lo) {
                    lo -= lo + p;
                } else {
                    h = h & 0xd4 ^ (h | k);
                }
            } while (--k > 0);
            int q = p - (this.seed * h ^ ((lo | h) ^ lo & 0x142));
            int r = q - ((lo + q) * 7 - (Integer.highestOneBit(ch) ^ lo));
            int shift = lo & 0x1f;
            int rotated = Integer.rotateRight(lo, shift);
            v = (Integer.rotateRight(h, shift) ^ rotated) + r;
            for (int j = 0; j < 2; j++) {
                h ^= Integer.rotateLeft(v, this.seed & 0x1f);
            }
        }
        // - binds before ^, giving (rotateLeft(lo, 23) - h) ^ v. A null or empty string skips the
        // loop, so the result then comes from key and seed alone.
        return Integer.rotateLeft(lo, 23) - h ^ v;
    }

    /** Map each character to a printable character from the running mix. */
    public String hashText(String s) {
        int local = this.seed;
        int acc = Integer.reverse(local) ^ 0x3816e5ab;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = (local ^ (acc - this.seed ^ (Integer.highestOneBit(local) ^ local))) - (acc ^ acc);
            for (int k = 0; k < 3; k++) {
                acc += Integer.reverse(t) ^ t;
            }
            // t - t is 0, so this adjustment runs only when t is 0.
            if (t - t == t) {
                acc = acc + ((this.seed ^ 0x3816e5ab) - (Integer.bitCount(941024683) ^ acc)) - ((t | ch) ^ t & 0x1c0);
            }
            int u = t ^ t - this.seed - Integer.rotateLeft(t, ch & 0x1f);
            local = u - (Integer.rotateRight(acc, 11) + (u - acc));
            // Masking to 0 to 63 and adding 32 gives code points 32 to 95, space through
            // underscore; 0 gives ' ' and 33 gives 'A'. The output is as long as the input, up to
            // 64 characters.
            letters.append((char) (((Integer.rotateLeft(941024683, 10) ^ local ^ acc) & 0x3f) + 32));
        }
        return letters.toString();
    }

    /** Scramble one int with the seed. */
    public int finalizeInt(int y) {
        int key = seed ^ y;
        int bits = Integer.bitCount(key);
        int x = 941025089;
        int h = bits ^ 0x3816e741;
        int shift = y & 0x1f;
        int q = key ^ h >>> shift;
        int hShift = h & 0x1f;
        // The rotation's low two bits pick the branch: 0 subtracts a rotated constant from h, 1
        // and 2 xor different deltas into h, and 3 rebuilds x from seed's bit count, q and h.
        int mode = Integer.rotateRight(h, hShift) & 3;
        if (mode != 0) {
            int delta;
            if (mode != 1) {
                if (mode != 2) {
                    x = 941025089 + (mode != 3 ? (seed + h) * 87 + (h + y)
                            : Integer.bitCount(seed) ^ q ^ (Integer.highestOneBit(941025089) ^ h));
                } else {
                    delta = Integer.rotateRight(q, shift) + 1203841;
                    h ^= delta;
                }
            } else {
                delta = Integer.rotateRight(q, hShift) ^ h + q;
                h ^= delta;
            }
        } else {
            h -= Integer.rotateRight(941025089, seed & 0x1f);
        }
        Integer.rotateLeft(h, h & 0x1f);
        // Four rounds fold h and seed into x; h stays fixed here, so these rounds depend only on
        // the branch chosen above.
        for (int i = 0; i < 4; i++) {
            x ^= h * x + (seed + h) * 919;
        }
        Integer.bitCount(q);
        Integer.rotateRight(q, seed & 0x1f);
        // & binds before ^, so the result is (y | q) ^ (q & 0x284) ^ (the x-based terms).
        return (y | q) ^ q & 0x284 ^ (Integer.rotateLeft(x, 19) ^ ((q | x) ^ q & 0x3a1) + (q + x) * 951);
    }

    /** Euclid's GCD of two offset magnitudes, xored with a mix of the inputs. */
    public long gcdLong(int a, int b) {
        int k = a ^ b ^ seed;
        int h = Integer.bitCount(k) ^ 0x3816e559;
        int p = 941024601 + (((0x3816e559 | h) ^ 0x140) + (h + h) * 851);
        int x = Integer.rotateLeft(h, seed & 0x1f);
        int alt = 1;
        // The body runs once, with next = 0, so the test reduces to x < 0.
        while (true) {
            int next = alt - 1;
            if (alt <= 0) {
                break;
            }
            if (Integer.rotateLeft(x, next & 0x1f) < next) {
                p += (k | p) ^ k & 0x14e;
            } else {
                x = k + next + ((k | p) ^ k & 0x248);
            }
            alt = next;
        }
        int mixed = k ^ (Integer.reverse(seed) ^ k);
        int y = x + (mixed + p) * 361;
        int fold = y ^ (mixed * p ^ ((y | mixed) ^ y & 0xf9));
        // Math.abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE): a =
        // Integer.MIN_VALUE gives 2147483648 plus the offset. Both operands are at least 1, so the
        // loop never divides by zero.
        long aa = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long bb = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid by remainders. For aa = 12 and bb = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // and the gcd 6 is returned xored with the mix.
        while (true) {
            long old = aa;
            aa = bb;
            if (aa == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // also sets the 32 high bits of the result.
                return old ^ (mixed ^ Integer.rotateLeft(p, 1) + fold);
            }
            bb = old % aa;
        }
    }

    /**
     * Scale each double by a factor mixed from the low bits of its representation.
     */
    public double[] scaleDoublesWeighted(double[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941024888;
        int bias = reversed ^ 0x3816e678;
        int m;
        if (values == null) {
            m = 0;
        } else {
            m = Math.min(values.length, 32);
        }
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int k = (int) Double.doubleToLongBits(values[i]);
            int shift = bias & 0x1f;
            int p = local - ((acc >>> shift) - Integer.rotateLeft(bias, local & 0x1f));
            int rotated = Integer.rotateRight(p, shift);
            local = p + (p >>> (k & 0x1f) ^ acc << (acc & 0x1f));
            int current = this.seed;
            acc -= local >>> (current & 0x1f);
            // Modes 2 and 3 leave local unchanged; mode 1 adds a product with k and mode 0 adds
            // rotated - k.
            int mode = Integer.rotateRight(local, current & 0x1f) & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    delta = k * rotated + (rotated + this.seed);
                    local += delta;
                }
            } else {
                delta = rotated - k - (rotated ^ rotated);
                local += delta;
            }
            bias = (Integer.lowestOneBit(acc) ^ acc) + (acc + acc) * 493;
            // Same scaling rule as scaleDoubles, with bias as the divisor; signs are kept and
            // |out| is at most 128 times |in|.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) + bias ^ local) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /** Transform up to 32 ints through a running mix of value and seed. */
    public int[] runningMix(int[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int p = 941025356;
        int h = bits ^ 0x3816e84c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // + binds before ^, so v is local ^ ((h ^ local) + (values[i] ^ local)).
            int v = local ^ (h ^ local) + (values[i] ^ local);
            p = (p ^ v) + (Integer.reverseBytes(h) ^ p);
            int shift = p & 0x1f;
            Integer.rotateLeft(p, shift);
            for (int t = 0; t < 3; t++) {
                h = (v >>> shift) - this.seed * v;
            }
            local = v ^ (p + p) * 135 - (v >>> (v & 0x1f));
            // State carries forward only, so out[i] depends on values[0..i] and seed; changing one
            // input leaves every earlier output as it was.
            out[i] = Integer.rotateLeft(p, 25) + h ^ local;
        }
        return out;
    }

    /**
     * Bucket values, last first, into up to eight sorted groups by the running mix.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int m = 941024852;
        int h = bits ^ 0x3816e654;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // TreeMap returns keys 0 to 7 in ascending order, though only buckets that received a
        // value are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are read last first, so each bucket's list holds v ^ h in reverse input
            // order.
            int v = values[n - 1 - i];
            int t = h - (h - v);
            int reps = 4;
            do {
                t = Integer.rotateRight(t + (local - this.seed - Integer.rotateLeft(local, m & 0x1f)), reps & 0x1f);
            } while (--reps > 0);
            int u = (t ^ t) - ((local | m) ^ local & 0x213);
            int w = m - (this.seed + m) * 111;
            m = w ^ (u ^ w);
            h = u ^ ((local | u) ^ local & 0x10d) + u * local;
            // The mask clears the sign bit so % 8 gives 0 to 7; -1 masks to 2147483647 and lands
            // in bucket 7.
            int bucketId = ((Integer.rotateLeft(m, 29) - h ^ local) & 0x7fffffff) % 8;
            List<Integer> bu = buckets.get(bucketId);
            if (bu == null) {
                bu = new ArrayList<>();
                buckets.put(bucketId, bu);
            }
            bu.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    /** Transform up to 32 ints through a running mix seeded by the bit count of the seed. */
    public int[] scanInts(int[] input) {
        int local = this.seed;
        int bits = Integer.bitCount(local);
        int acc = 941025432;
        int h = bits ^ 0x3816e898;
        int cap;
        if (input == null) {
            cap = 0;
        } else {
            cap = Math.min(input.length, 32);
        }
        int[] result = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = input[i];
            int t = acc - Integer.rotateRight(h, acc & 0x1f);
            // Three passes; local gains h ^ val each time, so each value enters local three times.
            for (int j = 0; j < 3; j++) {
                local += h ^ val;
                t += t - t - ((this.seed | h) ^ h & 0x3ac);
            }
            int u = t - this.seed ^ (local + local) * 31;
            h -= u << (h & 0x1f);
            acc = u ^ local + u;
            // As in runningMix, result[i] depends only on input[0..i] and seed.
            result[i] = Integer.rotateLeft(acc, 19) ^ local ^ h;
        }
        return result;
    }

    /** Transform up to 32 ints through a rotating mix. */
    public int[] rotateInts(int[] values) {
        int local = this.seed;
        int reversed = Integer.reverse(local);
        int acc = 941025146;
        int h = reversed ^ 0x3816e77a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(local, v & 0x1f);
            local = ((h | acc) ^ h & 0x178) - Integer.rotateRight(h, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The rotation of local is added on every pass unless (local + acc) * 985 equals
                // j, in which case reverse(h) ^ acc is added instead.
                acc += (local + acc) * 985 != j ? Integer.rotateRight(local, local & 0x1f) : Integer.reverse(h) ^ acc;
            }
            h = (h ^ v) - (h + v) * 5;
            int k = 2;
            // Two passes, with k = 2, 1.
            do {
                int t = this.seed ^ h ^ h;
                h = Integer.rotateRight(t, t & 0x1f) ^ acc + t ^ t;
            } while (--k > 0);
            out[i] = Integer.rotateLeft(acc, 6) + h ^ local;
        }
        return out;
    }

    /** Mask up to 32 bytes with a salted running mix. */
    public byte[] maskBytes(byte[] in, int salt) {
        int x = salt ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int l = 941024531;
        int h = reversed ^ 0x3816e513;
        int outLen;
        if (in == null) {
            outLen = 0;
        } else {
            outLen = Math.min(in.length, 32);
        }
        byte[] out = new byte[outLen];
        for (int i = 0; i < outLen; i++) {
            byte b = in[i];
            int current = this.seed;
            x += h & 0xb5 ^ (h | current) ^ h * l;
            int t = l - (x >> (current & 0x1f));
            // The byte is sign-extended, so a negative b sets the upper 24 bits of t | b; & 0x75
            // binds before ^.
            h = (t | b) ^ t & 0x75;
            l = t - (h - h);
            // The cast keeps the low 8 bits; output length is min(in.length, 32), and null gives
            // an empty array.
            out[i] = (byte) (Integer.rotateLeft(l, 18) ^ x ^ h);
        }
        return out;
    }

    /** Encode up to 32 bytes with a salted running mix. */
    public byte[] encodeBytes(byte[] in, int salt) {
        int x = salt ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int l = 941025211;
        int h = reversed ^ 0x3816e7bb;
        int outLen;
        if (in == null) {
            outLen = 0;
        } else {
            outLen = Math.min(in.length, 32);
        }
        byte[] out = new byte[outLen];
        for (int i = 0; i < outLen; i++) {
            byte b = in[i];
            int current = this.seed;
            l -= h - h ^ l + current;
            x += l >>> (current & 0x1f);
            int t = h + ((h + l) * 799 + (x - b));
            int u = x + t - (Integer.reverse(t) ^ l);
            int again = this.seed;
            // This is a signed comparison, so a negative u ^ seed chooses the else branch whenever
            // l is non-negative.
            if ((u ^ again) >= l) {
                Integer.rotateRight(u, again & 0x1f);
                h = Integer.rotateRight(l, this.seed & 0x1f);
            } else {
                h = Integer.reverse(again) ^ l ^ l - l;
            }
            out[i] = (byte) (Integer.rotateLeft(l, 11) + h ^ x);
        }
        return out;
    }

    /** Hash up to 64 characters of the string, salted. */
    public int digestString(String s, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int l = 941025167;
        int h = reversed ^ 0x3816e78f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two passes per character. x - h wraps, so a difference past Integer.MIN_VALUE
                // turns positive and takes the else branch.
                if (x - h <= 31) {
                    x -= ((x | ch) ^ x & 0x20e) + Integer.rotateRight(l, x & 0x1f);
                } else {
                    x ^= h >>> (l & 0x1f);
                }
            }
            h = (h ^ ch) + (l - l);
            l = h ^ x;
            int t = x - (x - seed);
            x = t ^ t * l - (t + t);
        }
        // A null or empty string returns a value built from salt and seed alone.
        return Integer.rotateLeft(l, 6) ^ x ^ h;
    }

    /** Hash the string from its last character back, salted. */
    public int foldString(String s, int salt) {
        int x = salt ^ this.seed;
        int bits = Integer.bitCount(x);
        int l = 941024921;
        int h = bits ^ 0x3816e699;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            // Walks the first 64 characters from the last one back.
            char ch = s.charAt(n - 1 - i);
            int t = (l | ch) ^ l & 0x18b ^ (Integer.highestOneBit(ch) ^ h);
            int k = 3;
            do {
                if (l * t >= l) {
                    h ^= l - t + (this.seed ^ l);
                } else {
                    l += Integer.reverseBytes(this.seed) ^ h;
                }
            } while (--k > 0);
            int u = Integer.rotateLeft(t, this.seed & 0x1f) - (t + l);
            int current = this.seed;
            h = u + current;
            int prod = current * l;
            int mixed = prod ^ l;
            // mixed's low two bits pick how prod changes: 0 subtracts mixed, 1 and 3 xor in
            // different deltas, and 2 changes h instead. The chosen prod then feeds x below.
            int mode = mixed & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        h ^= ((h | l) ^ h & 0x262) - (prod >> (h & 0x1f));
                    } else if (mode != 3) {
                        l ^= Integer.rotateLeft(prod, prod & 0x1f) ^ (Integer.bitCount(ch) ^ h);
                    } else {
                        delta = prod * prod + Integer.rotateLeft(prod, ch & 0x1f);
                        prod ^= delta;
                    }
                } else {
                    delta = (prod >>> (prod & 0x1f)) - prod * h;
                    prod ^= delta;
                }
            } else {
                prod -= mixed;
            }
            i++;
            x = prod + (l - ch + (l << (l & 0x1f)));
        }
        return Integer.rotateLeft(l, 4) + h ^ x;
    }

    /** Transform up to 32 ints through a shifting mix. */
    public int[] shiftInts(int[] values) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941024620;
        int h = reversed ^ 0x3816e56c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // Two passes with j = 0 and 1; the signed test local + j < 17 picks whether acc or
                // local changes.
                if (local + j < 17) {
                    acc += Integer.rotateLeft(acc, this.seed & 0x1f) ^ ((acc | local) ^ acc & 0x183);
                } else {
                    local ^= (local + h) * 451;
                }
            }
            h ^= Integer.highestOneBit(v) ^ local;
            int t = local + (Integer.rotateLeft(acc, v & 0x1f) ^ local << (h & 0x1f)) - (Integer.highestOneBit(v) ^ h);
            local = t - (t + t);
            out[i] = Integer.rotateLeft(acc, 28) + h ^ local;
        }
        return out;
    }

    /** Combine two ints with the seed through a second avalanche. */
    public int combinePair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int h = Integer.reverse(mixed) ^ 0x3816e579;
        int acc = 0x3816e579 ^ (mixed + 941024633) * 215;
        int k = 2;
        do {
            // The first branch runs unless (seed + acc) * 115 wraps to exactly 1; the second adds
            // h * k.
            if ((seed + acc) * 115 != 1) {
                mixed -= h << (mixed & 0x1f);
            } else {
                acc ^= h * k ^ mixed - k;
            }
        } while (--k > 0);
        int shift = mixed & 0x1f;
        int t = Integer.rotateRight(acc, shift) - (h ^ mixed);
        // >>> shifts in zeros, then & 3 gives mode 0 to 3: 0 rewrites t, 1 adds a rotation of t by
        // x's low bits, and 2 and 3 add t >>> (t & 31).
        int mode = acc >>> (seed & 0x1f) & 3;
        if (mode != 0) {
            acc += mode != 1 ? t >>> (t & 0x1f) : Integer.rotateRight(t, x & 0x1f);
        } else {
            t = (Integer.reverseBytes(acc) ^ mixed) - (acc ^ mixed);
        }
        return Integer.rotateLeft(Integer.highestOneBit(acc) ^ t ^ acc, 12) + ((mixed >>> shift) + (mixed - t) ^ t) ^ mixed;
    }

    /** Index of the last value whose running hash equals target, or -1. */
    public int lastIndexOfHash(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int l = 941024457;
        int h = reversed ^ 0x3816e4c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // There is no early exit, so a later match overwrites an earlier one. The result is -1 for
        // a null, empty or unmatched array; otherwise it is 0 to 31, since indices 32 and beyond
        // are never examined.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = h + (l - h);
            int k = 4;
            int mixed;
            do {
                mixed = base ^ v;
                x = x - (x - v + mixed) - Integer.rotateLeft(l, k & 0x1f);
            } while (--k > 0);
            l += x * x ^ (base + base) * 243;
            h = base ^ mixed + (Integer.reverseBytes(v) ^ l);
            if ((Integer.rotateLeft(l, 4) ^ x ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Map each character to a printable character from the running mix. */
    public String encodeText(String s) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941025356;
        int h = reversed ^ 0x3816e84c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = this.seed;
            int t = acc + h * current;
            int u = t ^ t >>> (t & 0x1f);
            h = h * u - (h ^ current) + (local - u - (ch + local));
            int k = 3;
            // Three passes with next = 2, 1, 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (h - local == u) {
                    u += (h | u) ^ h & 0x322 ^ Integer.rotateRight(local, local & 0x1f);
                } else {
                    local -= u * h - Integer.rotateRight(h, u & 0x1f);
                }
                k = next;
            }
            // Mode 0 leaves h and local as they are; 1 changes h, 2 xors a rotation into local,
            // and 3 replaces local.
            int mode = local * h & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h = local + h ^ h;
                        } else {
                            local = Integer.reverse(h) ^ u;
                        }
                    } else {
                        local ^= Integer.rotateRight(u, h & 0x1f);
                    }
                } else {
                    h += (local >>> (h & 0x1f)) - ((h | local) ^ h & 0x26b);
                }
            }
            acc = h ^ local;
            // Same printable range as hashText: code points 32 to 95, one character out per
            // character in.
            builder.append((char) (((Integer.rotateLeft(acc, 27) + h ^ local) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Index of the last position whose running mix equals target, or -1. */
    public int lastIndexOfMix(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int l = 941025340;
        int h = bits ^ 0x3816e83c;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // As in lastIndexOfHash, the scan runs to the end and keeps the last matching index, or
        // -1.
        while (i < n) {
            int v = values[i];
            int k = 2;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (x - seed >= h) {
                    l += h - h ^ ((h | x) ^ h & 0x87);
                } else {
                    h += l >>> (x & 0x1f);
                }
                k = next;
            }
            int zero = x - x;
            l += h + l + zero;
            if ((Integer.rotateLeft(l, 24) ^ x ^ zero) == target) {
                found = i;
            }
            i++;
            // zero is x - x and so always 0, meaning h starts every element at 0.
            h = zero;
        }
        return found;
    }

    /** Hash the string from its last character back, salted. */
    public int churnString(String s, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int l = 941024540;
        int h = bits ^ 0x3816e51c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads backwards within the first 64 characters.
            char ch = s.charAt(n - 1 - i);
            h -= h * ch ^ l * x;
            int t = l ^ Integer.reverseBytes(ch) ^ (x ^ ch);
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // Three passes; the signed test holds for any rotation of x that is negative or at
                // most 7.
                if (Integer.rotateLeft(x, t & 0x1f) <= 7) {
                    t = (x | x) ^ x & 0x31f;
                } else {
                    h -= Integer.reverse(next) ^ h;
                }
                k = next;
            }
            l = (Integer.rotateRight(x, x & 0x1f) ^ h << (ch & 0x1f)) + (h ^ x);
        }
        return Integer.rotateLeft(l, 22) - h ^ x;
    }

    /** Mix up to 32 ints, then insertion-sort them, descending if requested. */
    public int[] sortInts(int[] values, boolean descending) {
        int local = this.seed;
        int acc = 0x3816e707 ^ Integer.reverse(local);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        // Values are mixed before sorting, so the result holds sorted mixed values, not the
        // inputs; null gives an empty array.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = local * acc ^ (this.seed + acc) * 521;
            int u = acc + Integer.rotateRight(acc, acc & 0x1f);
            if (((u | 1) ^ u & 0x1c0) != 4) {
                t ^= (t + local) * 445;
            } else {
                u = t << 1;
            }
            int w = t ^ t + local + (Integer.lowestOneBit(v) ^ local);
            int z = (u + w) * 177 - (w ^ v) ^ w;
            acc = (v + z) * 581;
            out[i] = Integer.rotateLeft(z, 20) - acc ^ local;
        }
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // The comparison is strict, so equal values keep their order. Ascending on [5, 2, 9]:
            // at i = 1, 5 shifts right and 2 goes to index 0; at i = 2, 9 stays, giving [2, 5, 9].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = cur;
        }
        return out;
    }

    /** Count trimmed strings, each keyed with a short hex tag from the running mix. */
    public Map<String, Integer> tallyStrings(String[] items) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941024443;
        int h = reversed ^ 0x3816e4bb;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String item = items[i];
            int w;
            if (item == null) {
                w = 0;
            } else {
                w = item.hashCode();
            }
            int t = local ^ acc * h;
            acc ^= (acc + w) * 807;
            h -= h - acc + t * acc;
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // Three passes; the first branch runs unless h's top bit xored with acc is exactly
                // 19.
                if ((Integer.highestOneBit(h) ^ acc) != 19) {
                    acc ^= Integer.bitCount(t);
                } else {
                    acc -= h - next - (Integer.reverse(t) ^ h);
                }
                k = next;
            }
            local = t + (h - w + w * acc);
            String rawPart = items[i];
            // Same key rule as countStrings: the trimmed text plus a 1- or 2-digit hex tag from 0
            // to 31, so different items can share a key and its count.
            String key = (rawPart == null ? "" : rawPart.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - h ^ local) & 0x1f);
            Integer prev = counts.get(key);
            int nextCount = 1;
            if (prev != null) {
                nextCount = 1 + prev.intValue();
            }
            counts.put(key, nextCount);
        }
        return counts;
    }

    /** Copy the map, prefixing each key and appending a hex tag from the running mix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int local = this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 941024619;
        int h = reversed ^ 0x3816e56b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map and a null prefix counts as empty; unlike most methods
        // here, every entry is processed.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes and is written like
            // any other name.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = h - (Integer.rotateRight(h, hash & 0x1f) + (acc + acc) * 671);
            acc += Integer.bitCount(hash) ^ acc;
            int u = t - ((hash | local) ^ local & 0x1fd);
            int k = 4;
            do {
                acc += u;
                u ^= acc * k ^ u - k;
            } while (--k > 0);
            h = (u + (acc * u ^ local - local) ^ Integer.reverse(this.seed)) + (Integer.lowestOneBit(local) ^ acc);
            // The tag is the full int in hex, 1 to 8 digits, with 8 for any negative value. If two
            // entries build the same key, the later one overwrites the earlier. Values are stored
            // via String.valueOf, so a null value becomes "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 6) + h ^ local), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hash up to a 16 by 16 corner of the matrix into one long. */
    public long hashMatrix(int[][] rows) {
        int local = this.seed;
        int reversed = Integer.reverse(local);
        int acc = 941024963;
        int h = reversed ^ 0x3816e6c3;
        // Only the first 16 rows are read, and in each row only the first 16 columns.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // Null rows are skipped, and rows may have different lengths.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = rows[i][j];
                    int k = 1;
                    while (true) {
                        int next = k - 1;
                        if (k <= 0) {
                            break;
                        }
                        local = (local ^ h) >> (h & 0x1f);
                        k = next;
                    }
                    int current = this.seed;
                    int t = acc ^ h * current;
                    int mode = (local + local) * 229 & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                if (mode != 3) {
                                    local ^= (t | current) ^ t & 0xeb ^ (Integer.lowestOneBit(v) ^ local);
                                } else {
                                    local = t ^ h;
                                }
                            } else {
                                local += (Integer.reverse(current) ^ h) - ((local | t) ^ local & 0x1ad);
                            }
                        } else {
                            t -= h << (current & 0x1f);
                        }
                    } else {
                        h -= t - v - (t - local);
                    }
                    int u = (h | h) ^ h & 0x13d;
                    int again = this.seed;
                    acc = t + (u + (h - again));
                    h = local >>> (again & 0x1f);
                    local -= v + h;
                }
            }
        }
        // Same packing as sequenceLongs: acc read as unsigned fills the low 32 bits, and
        // (rotateLeft(acc, 7) + h) ^ local fills the high 32.
        return (long) (Integer.rotateLeft(acc, 7) + h ^ local) << 32 ^ acc & 0xffffffffL;
    }

    /** Derive an int from the value mixed by SeedMixer and the seed. */
    public int deriveInt(int value) {
        // A new SeedMixer is created on each call and its mix result is xored with seed.
        int mixed = new SeedMixer().mix(value) ^ this.seed;
        Integer.reverseBytes(mixed);
        int local = this.seed;
        int base = mixed - (mixed - mixed) + local;
        int neg = 0;
        int acc;
        // Worked case base = -5: neg is 5, acc becomes 941024813 - (941024818 - 941024808) =
        // 941024803, and t below is -5 - 10 = -15.
        if (base < 0) {
            neg = Integer.rotateLeft(0, base & 0x1f) ^ 0 - base;
            acc = 941024813 - (941024813 - base - (941024813 - neg));
        } else {
            acc = 0x3816e62d ^ local * base + Integer.rotateLeft(941024813, base & 0x1f);
        }
        int t = base - (neg + neg);
        int u = acc - neg ^ Integer.rotateRight(neg, this.seed & 0x1f) ^ neg;
        return t ^ Integer.rotateLeft(acc, 24) - u;
    }

    /** Whiten up to 32 bytes with a salted running mix. */
    public byte[] whitenBytes(byte[] in, int salt) {
        int x = salt ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int l = 941025424;
        int h = reversed ^ 0x3816e890;
        int outLen;
        if (in == null) {
            outLen = 0;
        } else {
            outLen = Math.min(in.length, 32);
        }
        byte[] out = new byte[outLen];
        for (int i = 0; i < outLen; i++) {
            byte b = in[i];
            int current = this.seed;
            l ^= h - current;
            // A signed comparison: either x is rebuilt from t, or h absorbs a product of x and h.
            if ((l ^ b) <= x) {
                int t = x - (l - l + (x ^ b));
                x = (t & 0x10e ^ (t | h)) + (current + l);
            } else {
                h += x - h ^ x * h;
            }
            int u = x ^ (h >> (b & 0x1f)) - x * h;
            x = u + (Integer.rotateLeft(l, u & 0x1f) ^ Integer.rotateRight(h, h & 0x1f));
            int k = 4;
            // Four passes with k = 4, 3, 2, 1; each pass either resets h from x and seed or
            // changes x.
            do {
                if (((x | l) ^ x & 0x338) != h) {
                    h = x - this.seed;
                } else {
                    x -= (x + k) * 355 ^ x * l;
                }
            } while (--k > 0);
            out[i] = (byte) (Integer.rotateLeft(l, 12) ^ x ^ h);
        }
        return out;
    }

    /** Scramble one int with the seed through a branch chosen by its bits. */
    public int mixInt(int value) {
        int x = this.seed ^ value;
        Integer.reverse(x);
        int shifted = x >> (x & 0x1f);
        int local = this.seed;
        int acc = (x ^ local) - (x - shifted);
        // The shift applies before & 3, so mode is 0 to 3: 0 adds value then xors a delta, 1 adds
        // a product into x, 2 adds shifted to acc, and 3 xors in a masked mix of value.
        int mode = x >> (value & 0x1f) & 3;
        int k = 2;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                x += (shifted + x) * 477;
            } else if (mode == 2) {
                acc += shifted;
            } else {
                delta = (value | x) ^ x & 0x2a4;
                x ^= delta;
            }
        } else {
            x += value;
            delta = Integer.lowestOneBit(local) ^ shifted;
            x ^= delta;
        }
        // Two passes with next = 1, 0; the result is returned once k reaches 0.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                return (acc + x) * 729 + ((this.seed | x) ^ x & 0x1ab) ^ acc ^ (x ^ Integer.rotateLeft(shifted, 11));
            }
            int t = (this.seed ^ acc) - (x ^ shifted) ^ acc;
            acc = t - ((t ^ x) - x * t);
            k = next;
        }
    }

    /** Checksum up to 64 characters of the string, salted. */
    public int checksumString(String s, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int l = 941024670;
        int h = reversed ^ 0x3816e59e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x - (h * ch ^ x + ch) - (seed + h) * 981;
            int k = 3;
            // Three passes with k = 3, 2, 1, each rebuilding h from seed and t.
            do {
                t ^= (h >> (t & 0x1f)) + (l - h);
                h = seed ^ t ^ Integer.rotateLeft(t, k & 0x1f);
            } while (--k > 0);
            h -= h - ch ^ seed + l;
            int gap = h - l;
            int next;
            // gap wraps, so this signed test can flip when h - l overflows; only the first branch
            // changes l.
            if (gap <= t) {
                next = t ^ l - ch;
                l += h * h + gap;
            } else {
                next = t ^ (t ^ ch);
            }
            x = next - (Integer.bitCount(ch) ^ h);
        }
        // A null or empty string returns a value built from salt and seed alone.
        return Integer.rotateLeft(l, 20) ^ x ^ h;
    }
}
