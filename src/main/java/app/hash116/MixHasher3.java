/*
 * Deterministic hashing, scrambling, splitting, counting and sorting routines over ints, int
 * pairs, strings, byte, int, long and double arrays, int matrices and string maps, each folding
 * its inputs through shifts, rotations, multiplications and branch choices keyed by the public
 * seed field. Every method reads seed but none assigns it, so each result is a function of the
 * arguments and the current seed, and changing seed between calls changes later results. Inputs
 * are bounded before any loop: strings to their first 64 chars, arrays to 32 elements, matrices to
 * 16 rows of 16, and list lengths to 0..64, with null arguments treated as empty. The pair methods
 * end with Euclid's algorithm on operands raised by a mixed low byte. Many array, list and map
 * methods carry mixing words from one element to the next, so an output can depend on position as
 * well as on value.
 */
package app.hash116;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-based non-cryptographic mixing hasher.
 */
public final class MixHasher3 {
    /**
     * Read by every method as the mixing key; it is public and not final, so callers may change it
     * at any time, and no method in this class writes it.
     */
    public int seed = 775926;
    public final long constant;

    public MixHasher3() {
        this.constant = 351173192L;
    }

    /**
     * Mixes a, b and seed into int words, uses the low bytes of rest and rotated to enlarge both
     * operands, then returns their GCD XORed with a blend of rest, rotated and shifted. The int on
     * the right of the final XOR is sign-extended to long, so a negative blend sets the top 32
     * bits of the result.
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mix) ^ 0x14ee7b12;
        int state = this.seed;
        int offset = 351173394 - state;
        // Because & 3 yields 0 to 3 even for negative values: 0 recomputes offset, 1 leaves mix
        // and offset as they are, and 2 or 3 rotate and remix mix.
        int branch = ((mix | a) ^ mix & 0x177) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = Integer.rotateLeft(mix, offset & 0x1f) ^ (bits + mix) * 401;
            }
        } else {
            offset = bits >> (state & 0x1f);
        }
        int[] parts = new int[2];
        int current = this.seed;
        int diff = offset - (mix >> (current & 0x1f));
        int shifted = (diff << (a & 0x1f)) - (mix - current);
        int rotated = Integer.rotateLeft(diff, current & 0x1f);
        int rest = mix - shifted;
        parts[0] = (rotated | rotated) ^ rotated & 0x192;
        parts[1] = shifted - rotated;
        for (int i = 0; i < 2; i++) {
            rotated += parts[i] * rotated;
        }
        // Adding a low byte (0 to 255) plus one makes both operands at least 1, so the loop starts
        // with a nonzero divisor and g cannot end as 0. Widening to long before Math.abs keeps
        // Integer.MIN_VALUE positive (2147483648).
        long g = Math.abs((long) a) + (rest & 0xff) + 1L;
        long h2 = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        long rem;
        while (h2 != 0) {
            // Example: g = 16, h2 = 24 gives remainders 16, 8, 0, leaving g = 8; when g < h2, the
            // first pass only swaps the operands.
            rem = g % h2;
            g = h2;
            h2 = rem;
        }
        return g ^ (rest ^ Integer.rotateLeft(rotated, 22) - shifted);
    }

    /**
     * Folds up to the first 64 chars of s into an int, starting from initial XOR seed; null counts
     * as empty. acc is rebuilt from mix at the top of every step rather than carried forward, so
     * mix is the word that links one character to the next, while hash is recomputed from each
     * char. For an empty string the loop does not run, and the result uses only the starting acc,
     * mix and hash.
     */
    public int hashString(String s, int initial) {
        int hash = initial ^ seed;
        int bits = Integer.bitCount(hash);
        int acc = 351173467;
        int mix = bits ^ 0x14ee7b5b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // & binds tighter than ^, so this is mix ^ (mix & 0x317), which is mix with the bits
            // of 0x317 cleared.
            acc = (mix | mix) ^ mix & 0x317;
            int t = acc + ch ^ ((seed | mix) ^ mix & 0xe5);
            int shift = t & 0x1f;
            hash = t ^ (Integer.rotateLeft(acc, shift) ^ acc << shift);
            int combined = mix | acc;
            // Compares (mix & 0x105) ^ combined with the char code; when they differ, mix and hash
            // absorb combined and ch, otherwise mix is adjusted by a product with seed.
            if ((mix & 0x105 ^ combined) != ch) {
                mix ^= combined ^ acc & 0x1ae;
                hash = (ch | mix) ^ mix & 0xd5 ^ hash;
            } else {
                mix -= (Integer.lowestOneBit(acc) ^ hash) - seed * acc;
            }
        }
        // Parsed as (rotateLeft(acc, 15) + mix) ^ hash.
        return Integer.rotateLeft(acc, 15) + mix ^ hash;
    }

    /**
     * Builds one output char for each of the first 64 chars of word, reading them from last to
     * first, so output position i is driven by input char n-1-i. state, hash and x carry between
     * steps, so each output char depends on every char read before it. Null counts as empty and
     * yields an empty string.
     */
    public String scrambleString(String word) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 351173532;
        int x = bits ^ 0x14ee7b9c;
        if (word == null) word = "";
        int n = Math.min(word.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = word.charAt(n - 1 - i);
            int t = state ^ state - c - (hash << (hash & 0x1f));
            int half = hash + (t >> 1);
            if ((x ^ x) > t) {
                state = t ^ (t ^ c) - (half - (Integer.bitCount(this.seed) ^ t ^ (t + half) * 593) + t) * 35;
            } else {
                int current = this.seed;
                state = t - (current ^ t ^ (t + current) * 529);
            }
            Integer.lowestOneBit(this.seed);
            hash = state >>> (c & 0x1f) ^ ((this.seed | state) ^ state & 0x239);
            x = Integer.bitCount(hash) ^ hash;
            // The mask keeps 0 to 63, and adding 32 puts each char in the ASCII range 32 (space)
            // to 95 (underscore); for example, a masked value of 33 appends 65, 'A'.
            b.append((char) (((Integer.rotateLeft(hash, 16) + x ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Mixes a, b and seed into the int words t and u, raises both operands above zero by their low
     * bytes, runs Euclid's algorithm and XORs the GCD with a blend of t, u and bits, sign-extended
     * to long.
     */
    public long pairHashLong(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mix) ^ 0x14ee7b0c;
        // The constant cancels under wrap-around arithmetic, so offset is -bits.
        int offset = 351173388 - (bits + 351173388);
        for (int i = 0; i < 4; i++) {
            if (bits - i <= bits) {
                mix ^= Integer.rotateRight(bits, mix & 0x1f) ^ offset - mix;
            } else {
                offset += Integer.rotateLeft(offset, i & 0x1f) - Integer.rotateLeft(offset, bits & 0x1f);
            }
        }
        int[] m = new int[2];
        int state = this.seed;
        int t = bits >>> (state & 0x1f) ^ mix * state;
        m[0] = (bits | t) ^ bits & 0x24b;
        m[1] = state ^ t;
        for (int k = 0; k < 2; k++) {
            mix = Integer.reverse(m[k]) ^ t;
        }
        int u = ((this.seed | mix) ^ mix & 0x127) + (mix - mix);
        // The low bytes of u and t raise the operands by 1 to 256 each; for example, a = 10 with u
        // & 0xff = 5 gives g = 16.
        long g = Math.abs((long) a) + (u & 0xff) + 1L;
        long h = Math.abs((long) b) + (t & 0xff) + 1L;
        long rem;
        while (h != 0) {
            rem = g % h;
            g = h;
            h = rem;
        }
        return g ^ (Integer.rotateLeft(t, 20) ^ u ^ bits);
    }

    /**
     * Mixes a, b and seed into one int. y and x come from their XOR and its bit reversal, one of
     * four updates chosen by the low two bits of x ^ state is applied, and the results feed a
     * three-round accumulation into u before the final blend.
     */
    public int mixIntPair(int a, int b) {
        int y = b ^ a ^ this.seed;
        int rev = Integer.reverse(y);
        int u = 351173686;
        int x = rev ^ 0x14ee7c36;
        int state = this.seed;
        int n = 3;
        // 0 XORs y with state plus a constant, 1 subtracts a masked mix from y, 2 rotates x by y's
        // low five bits, and 3 subtracts a scaled sum from x.
        int branch = (x ^ state) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    x -= (x + a) * 203;
                } else {
                    x = Integer.rotateLeft(x, y & 0x1f);
                }
            } else {
                y -= ((y | x) ^ y & 0x3b1) - (x - a);
            }
        } else {
            y ^= state + 351173686;
        }
        int v = y ^ ((x | y) ^ x & 0x245) + (x ^ this.seed);
        int w;
        // The do-while runs three times (n goes 3, 2, 1). v does not change inside it, so w gets
        // the same value on every pass, and u gains v + rotateRight(v, v & 0x1f) three times.
        do {
            int shift = v & 0x1f;
            w = v - a ^ Integer.rotateRight(v, shift);
            u = u + v + Integer.rotateRight(v, shift);
        } while (--n > 0);
        int z = u - (v ^ u);
        int bitsMix = Integer.bitCount(a) ^ w;
        // Subtraction and addition bind tighter than XOR, so this is (v - (...)) ^
        // (rotateLeft(...) + bitsMix).
        return v - ((w ^ z) - ((v | w) ^ v & 0x157))
                ^ Integer.rotateLeft(z + (bitsMix ^ z ^ z << (z & 0x1f)), 18) + bitsMix;
    }

    /**
     * Maps the first 32 values of data to an array of the same count. state, h and x carry across
     * elements, so the same value at different positions need not map to the same output. A null
     * array gives an empty result.
     */
    public int[] transformArray(int[] data) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int h = 351174084;
        int x = rev ^ 0x14ee7dc4;
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            x ^= x * x;
            h = (h + state) * 133;
            int rounds = 4;
            // Four rounds. Neither h nor x changes inside the loop, so all four rounds take the
            // same branch while state keeps being rewritten.
            do {
                if ((h + h) * 621 != x) {
                    state += state + state - Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    state -= state - state - h * x;
                }
            } while (--rounds > 0);
            // (state + v) * 591 may overflow and wrap, so the sign of the wrapped product decides
            // which of h or x is updated.
            if ((state + v) * 591 < x) {
                h = h - ((this.seed | h) ^ h & 0x225 ^ (Integer.reverseBytes(state) ^ x)) - (state - v ^ ((state | v) ^ state & 0x15f));
            } else {
                x ^= (state >> (this.seed & 0x1f)) - (Integer.reverse(x) ^ x);
            }
            state = state * h - (state >>> (this.seed & 0x1f));
            // Parsed as (rotateLeft(h, 5) + x) ^ state.
            out[i] = Integer.rotateLeft(h, 5) + x ^ state;
        }
        return out;
    }

    /**
     * Hashes one int with seed. t = seed ^ x drives both the byte-reversed and the bit-reversed
     * words that set up hh and acc. A two-bit branch on t + state adjusts hh or t, and the result
     * blends u and v.
     */
    public int mixInt(int x) {
        int t = this.seed ^ x;
        int hh = Integer.reverseBytes(t) ^ 0x14ee7d8d;
        int acc = 351174029 + (((hh | x) ^ hh & 0x329) + (Integer.reverse(t) ^ 0x14ee7d8d));
        int state = this.seed;
        // + binds tighter than &, so this is (t + state) & 3: 0 and 3 subtract a step from hh, 1
        // replaces hh, and 2 rotates t by acc's low five bits.
        int branch = t + state & 3;
        int step;
        if (branch != 0) {
            if (branch == 1) {
                hh = (acc + t) * 849 ^ state * acc;
            } else if (branch == 2) {
                t = Integer.rotateRight(t, acc & 0x1f);
            } else {
                step = (Integer.bitCount(t) ^ hh) + (acc + hh) * 523;
                hh -= step;
            }
        } else {
            step = t >>> (hh & 0x1f) ^ acc - acc;
            hh -= step;
        }
        int u = t + (acc - x + (acc - acc));
        int v = Integer.highestOneBit(this.seed) ^ hh ^ u - hh ^ hh;
        return u ^ Integer.rotateLeft(acc - (Integer.bitCount(u) ^ u), 4) - v;
    }

    /**
     * Produces min(64, max(0, n)) longs, so zero or negative n gives an empty list. Each long
     * holds a mixed int in its top 32 bits and the current prev, read as unsigned, in its low 32
     * bits. prev, acc and x carry from step to step, so the list is a chained sequence rather than
     * independent hashes of each index.
     */
    public List<Long> longSequence(int n) {
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int prev = 351173520;
        int acc = bits ^ 0x14ee7b90;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int state = this.seed;
            int t = acc ^ (x * state ^ (prev + state) * 441);
            int combined = t | prev;
            if ((t & 0x3dd ^ combined) >= prev) {
                t = (t ^ (combined ^ t & 0x229 ^ ((prev | x) ^ prev & 0xba))) << (prev & 0x1f);
            } else {
                prev -= x + i;
            }
            acc = t - (prev - state);
            x = (x & 0x141 ^ (x | i)) - state;
            // << binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (prev &
            // 0xffffffffL). The mask stops a negative prev from sign-extending over the high half;
            // for example, high 1 and prev -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 3) + acc ^ x) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same output shape as longSequence: the count is clamped to 0..64, and each long holds a
     * mixed int above prev's unsigned low half. Here u is built from prev and a rotation of x,
     * then reduced by x three times, and prev is recomputed from u, y and seed.
     */
    public List<Long> buildLongList(int count) {
        int x = this.seed ^ count;
        int bits = Integer.bitCount(x);
        int prev = 351173571;
        int y = bits ^ 0x14ee7bc3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = prev ^ Integer.rotateLeft(x, x & 0x1f);
            int v = y - (this.seed + x);
            Integer.rotateRight(v, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                u -= x;
            }
            int state = this.seed;
            y = v + (v + i ^ (v + state) * 985);
            prev = (u ^ u - state + Integer.rotateLeft(x, state & 0x1f)) + ((this.seed | y) ^ y & 0xb5);
            // Each of the three passes compares x * seed with prev again, because earlier passes
            // may have changed prev.
            for (int j = 0; j < 3; j++) {
                int current = this.seed;
                if (x * current != prev) {
                    prev += current * y;
                } else {
                    y ^= y ^ y;
                }
            }
            // Same packing as longSequence, with (rotateLeft(prev, 27) - y) ^ x as the top half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 27) - y ^ x) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines a and b with seed in a fixed number of steps, with no loops. b enters only through
     * the bit count of a ^ b ^ seed, so two values of b that give the same popcount of that XOR
     * give the same result.
     */
    public int combineInts(int a, int b) {
        int c = Integer.bitCount(b ^ a ^ seed) ^ 0x14ee7e24;
        int x = (Integer.rotateLeft(351174180, c & 0x1f) + a) * 151;
        int zx = Integer.rotateLeft(c, seed & 0x1f);
        // (x + a) & 3: 0 folds x's popcount into c, 1 adds a and zx to x, and 2 or 3 subtract x
        // squared from x.
        int branch = x + a & 3;
        if (branch != 0) {
            if (branch != 1) {
                x -= x * x;
            } else {
                x += a + zx;
            }
        } else {
            c ^= (Integer.bitCount(x) ^ c) + (zx - seed);
        }
        // Parsed as (rotateLeft(x - (c ^ x ^ rotateRight(x, x & 0x1f)), 17) - c) ^ zx.
        return Integer.rotateLeft(x - (c ^ x ^ Integer.rotateRight(x, x & 0x1f)), 17) - c ^ zx;
    }

    /**
     * Copies input into a new LinkedHashMap in iteration order. Each key becomes salt + key + a
     * hex suffix built from the key's hashCode and from h, x and state carried over from earlier
     * entries, and each value passes through String.valueOf. Null input returns an empty map, and
     * a null salt counts as empty; null keys or values become the string "null". If two entries
     * produce the same new key, the later value replaces the earlier one, and the entry keeps its
     * first position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String salt) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int h = 351173566;
        int x = rev ^ 0x14ee7bbe;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // h, x and state evolve across entries, so reordering the input map changes the suffix
            // of every later key.
            h -= (state ^ h) - (h >>> (x & 0x1f));
            state = state ^ ((x + state) * 557 ^ (Integer.lowestOneBit(kh) ^ state)) ^ (Integer.reverseBytes(this.seed) ^ h);
            if ((Integer.highestOneBit(this.seed) ^ x) != kh) {
                state = x - kh - (h + x) * 939;
                h = (state + state) * 247;
            } else {
                x += (this.seed + h) * 357;
            }
            // (h - kh) & 3 selects the update: 0 changes x, 1 and 2 change state, and 3 changes h.
            int branch = h - kh & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (h + x) * 345 + (Integer.highestOneBit(kh) ^ state);
                        } else {
                            h = (h ^ kh) + (x + kh) * 613;
                        }
                    } else {
                        state ^= h + x;
                    }
                } else {
                    state += (state | h) ^ state & 0x27;
                }
            } else {
                x -= ((x | x) ^ x & 0xb3) - (x ^ state);
            }
            x ^= kh + state;
            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the
            // suffix is 1 to 8 chars, joined to the key with no separator.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(h, 6) - x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed. c = a ^ b ^ seed feeds a popcount-derived y and a masked word m, w
     * blends y, m and a, and two rotation rounds keyed by k[0] and k[1] add into x. The sum x + w
     * * seed is then rotated and combined with w and m.
     */
    public int mixPair(int a, int b) {
        int[] k = new int[2];
        int c = b ^ a ^ this.seed;
        int bits = Integer.bitCount(c);
        int x = 351174133;
        int y = bits ^ 0x14ee7df5;
        int t = c ^ (Integer.bitCount(y) ^ c ^ 0xb9852c79);
        int state = this.seed;
        int m = t ^ ((t | state) ^ t & 0x294);
        int w = y + ((state | m) ^ m & 0x272 ^ ((0x14ee7df5 | a) ^ 0x1e1));
        // The shift uses only m's low five bits, so k[0] is the constant shifted left by 0 to 31
        // places, with the high bits dropping off.
        k[0] = 351174133 << (m & 0x1f);
        k[1] = Integer.rotateRight(w, a & 0x1f);
        for (int i = 0; i < 2; i++) {
            x += Integer.rotateRight(w, k[i] & 0x1f) ^ m - this.seed;
        }
        int current = this.seed;
        int result = x + w * current;
        // Whether w - seed equals m decides which one of result or m gets the final adjustment;
        // the other is left as it is.
        if (w - current == m) {
            result ^= (w ^ w) - Integer.rotateRight(w, m & 0x1f);
        } else {
            m ^= Integer.rotateRight(w, 1) ^ ((w | 1) ^ w & 0x2c4);
        }
        // Parsed as (rotateLeft(result, 16) - w) ^ m.
        return Integer.rotateLeft(result, 16) - w ^ m;
    }

    /**
     * Maps the first 32 values through a running mix and then sorts the mixed values, not the
     * inputs: ascending, or descending when desc is true. p and c carry across elements, so each
     * mixed value depends on every earlier input. A null array yields an empty one.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int bits = Integer.bitCount(seed);
        int p = 351173634;
        int c = bits ^ 0x14ee7c02;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = c + v;
            int mask = (p | c) ^ p & 0x2fd;
            // (p - c) & 3 picks how the carried words move: 1 rewrites c, and the other values
            // rewrite p.
            int branch = p - c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mask += (c + c) * 457;
                        } else {
                            p = mask - seed;
                        }
                    } else {
                        p ^= (mask + p) * 917;
                    }
                } else {
                    c = c - seed ^ sum * 885;
                }
            } else {
                p += (p + p) * 499;
            }
            int step;
            if (Integer.rotateLeft(c, v & 0x1f) != p) {
                c -= c - c;
                step = Integer.rotateLeft(c, c & 0x1f) - (mask + c) * 489;
            } else {
                step = c >>> (p & 0x1f);
            }
            int diff = mask - (p ^ mask);
            c = c - step - (v + diff);
            out[i] = Integer.rotateLeft(p, 9) + c ^ diff;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Selection sort is quadratic, but n is at most 32. Strict comparisons keep the
            // earliest candidate among ties, and when best equals i the swap leaves the array
            // unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Hashes one int. t = seed ^ x sets up a bit-reversed r and an accumulator acc, f and m are
     * derived from them, and three rounds add to or subtract from acc depending on how a rotation
     * of f compares with the round counter.
     */
    public int mixValue(int x) {
        int t = seed ^ x;
        int r = 0x14ee7c4c ^ Integer.reverse(t);
        int acc = t ^ (t * t ^ (r + r) * 499);
        Integer.bitCount(seed);
        int f = (r + seed) * 649 - (acc - x);
        int sq = (acc + acc) * 695;
        int m = sq ^ Integer.highestOneBit(sq);
        int rounds = 3;
        // rounds takes the values 3, 2 and 1 inside the loop. f and m stay fixed throughout, so
        // the same rotated f is compared against a falling bound.
        do {
            int shift = f & 0x1f;
            if (Integer.rotateRight(f, shift) <= rounds) {
                acc += m >> shift ^ (Integer.reverse(m) ^ acc);
            } else {
                acc -= seed + acc + (f ^ m);
            }
        } while (--rounds > 0);
        // Parsed as acc ^ (rotateLeft(f, 6) + m).
        return acc ^ Integer.rotateLeft(f, 6) + m;
    }

    /**
     * Splits the first 64 chars of s, taken in reverse order, into consecutive pieces whose
     * boundaries come from the running mix. A piece ends after a char whenever the low two bits of
     * the mixed value are zero. Joining the returned pieces in order gives back that reversed
     * prefix. Empty or null input gives an empty list, and no piece is ever empty.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int h = 351173971;
        int x = rev ^ 0x14ee7d53;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ state;
            int u;
            if ((t + t) * 771 < c) {
                u = t + (x - state);
                state -= x ^ c;
            } else {
                u = t - (x >> (this.seed & 0x1f));
            }
            int v = x ^ Integer.rotateRight(state, this.seed & 0x1f);
            int w = u + (v + u);
            int y = v - (w - c);
            h = Integer.bitCount(w) ^ y ^ (y ^ c);
            x = y + ((Integer.lowestOneBit(y) ^ h) - (h + y) * 9);
            current.append(c);
            // Example: a masked value of 0 closes the piece the char was just added to, while 1, 2
            // or 3 keeps extending it.
            if (((Integer.rotateLeft(h, 27) ^ state ^ x) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the unfinished tail; the length check keeps empty strings out of the result.
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Hashes one int. t = seed ^ x and its popcount produce m and u, and v and w offset fixed
     * constants by u and seed. A test between u and w with its lowest set bit cleared decides
     * whether acc and f come from u and x or f comes from w alone, before four XOR-rotate rounds
     * on acc.
     */
    public int mixSingle(int x) {
        int t = seed ^ x;
        int tt = Integer.bitCount(t) ^ 0x14ee7dfe;
        int m = (seed + tt) * 719;
        int u = t ^ (tt ^ Integer.bitCount(351174142) ^ m);
        int acc = 843712516;
        int v = Integer.rotateRight(843712516, u & 0x1f) + (Integer.bitCount(seed) ^ 0x324a0804);
        int w = 351174142 + v;
        int f;
        if ((Integer.lowestOneBit(w) ^ w) == u) {
            acc = Integer.rotateRight(u, w & 0x1f) ^ v + 1194886658;
            f = u + (x * u + (w - w));
        } else {
            f = w & 0x38e ^ (w | 0x324a0804);
        }
        // Each round XORs acc with acc rotated by f's low five bits; f does not change, so the
        // rotation amount is the same in every round.
        for (int i = 0; i < 4; i++) {
            acc ^= Integer.rotateRight(acc, f & 0x1f);
        }
        return Integer.rotateLeft(w, 29) - acc ^ f;
    }

    /**
     * Maps the first 32 bytes of data to as many output bytes, keyed by x and seed. h and acc
     * carry between bytes, so an output byte depends on its input byte and on all earlier ones.
     * Bytes are mixed as signed values (-128 to 127), and each result is the low eight bits of an
     * int, by the narrowing cast.
     */
    public byte[] transformBytes(byte[] data, int x) {
        int h = x ^ seed;
        int acc = Integer.bitCount(h) ^ 0x14ee7cf1;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h + (acc ^ b ^ (acc ^ acc));
            acc -= (Integer.lowestOneBit(b) ^ acc) + (acc + t) * 383;
            int m = 351173873 - t;
            for (int j = 0; j < 2; j++) {
                m += (m + 351173873) * 507 + (acc - seed);
            }
            // b & 0x1f uses the byte's low five bits as the shift amount, so negative bytes still
            // give 0 to 31; for example, b = -1 gives 31.
            h = m - (acc + b + (351173873 << (b & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(351173873, 18) + acc ^ h);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, visiting each row from its last
     * counted element to its first. Null rows are skipped, and a null matrix leaves the starting
     * words, so the result is then a seed-based value. dd, ff and state carry across cells and
     * rows, so both cell values and their order affect the result.
     */
    public long matrixHashLong(int[][] m) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int dd = 351173364;
        int ff = rev ^ 0x14ee7af4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    // w - 1 - j walks the row backwards over its first w entries, so a row longer
                    // than 16 contributes its first 16 values, starting with index 15.
                    int v = m[i][w - 1 - j];
                    int current = this.seed;
                    int t0 = ff - (state + current) * 473;
                    dd ^= Integer.highestOneBit(current) ^ dd ^ t0 >>> (v & 0x1f);
                    int t1 = state + (t0 * dd ^ Integer.rotateLeft(t0, this.seed & 0x1f));
                    if (t1 + t1 <= t0) {
                        t1 = t1 + ((Integer.highestOneBit(dd) ^ t1) + (t0 + dd)) + dd + (dd >>> (dd & 0x1f));
                    } else {
                        t0 -= (this.seed | t1) ^ t1 & 0xb;
                    }
                    ff = t1 + t1 + (t1 - this.seed) + t0;
                    // Four rounds. ff is fixed inside the loop, so t1 gains the same amount each
                    // round while dd picks up rotations of the changing t1.
                    int rounds = 4;
                    do {
                        dd += Integer.rotateRight(t1, dd & 0x1f);
                        t1 += Integer.reverseBytes(ff) ^ ff;
                    } while (--rounds > 0);
                    state = t1 - v * dd;
                }
            }
        }
        // Top half holds rotateLeft(dd, 8) ^ state ^ ff, and the low half holds dd read as
        // unsigned.
        return (long) (Integer.rotateLeft(dd, 8) ^ state ^ ff) << 32 ^ dd & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are salt + original key + a hex suffix, and
     * whose values are the original values passed through String.valueOf. The values play no part
     * in the suffix, which comes from the key's hashCode and the running h, x and state. Null
     * input gives an empty map, a null salt counts as empty, and colliding new keys keep the last
     * value.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String salt) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 351173878;
        int x = bits ^ 0x14ee7cf6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = state ^ (h + x) * 799 - (Integer.reverse(h) ^ state);
            state = t ^ (x * t ^ (this.seed + x) * 889);
            Integer.rotateRight(state, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                x += h - this.seed;
            }
            int shift = h & 0x1f;
            // The branch uses h rotated right by its own low five bits: 0 folds the key hash into
            // x, 1 sets state to zero, 2 keeps only the 0xe4 bits of state, and 3 adds seed and
            // state to h.
            int branch = 3 & Integer.rotateRight(h, shift);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += this.seed + state + (x - x);
                    } else {
                        state ^= (state | state) ^ state & 0xe4;
                    }
                } else {
                    state = h ^ h;
                }
            } else {
                x += ((state | kh) ^ state & 0x388) + Integer.rotateLeft(x, shift);
            }
            // kh is folded into h and then x here on every entry, whichever branch ran.
            h -= x - kh;
            x += h >>> (kh & 0x1f) ^ ((state | x) ^ state & 0x3a5);
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(h, 31) ^ state ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs like buildLongList, but walks an index j from
     * n - 1 down to 0 and mixes j's value and bit count into the update. The top half of each long
     * is (rotateLeft(prev, 1) - acc) ^ x, and the low half is prev read as unsigned.
     */
    public List<Long> buildLongListB(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int prev = 351174083;
        int acc = bits ^ 0x14ee7dc3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int u = acc + ((acc | x) ^ acc & 0xce);
            int v = prev ^ (Integer.reverse(u) ^ prev);
            // 0 adjusts v using j, 1 replaces u, and 2 or 3 subtract a masked mix from x.
            int branch = ((u | v) ^ u & 0x391) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= (Integer.bitCount(j) ^ v) + ((seed | x) ^ x & 0x2c3);
                } else {
                    u ^= Integer.bitCount(seed) ^ u;
                }
            } else {
                v += v - u ^ v + j;
            }
            acc = u - (j ^ u);
            prev = v - (seed * acc - (x << (x & 0x1f)));
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 1) - acc ^ x) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 32 longs, visited from the last of them to the first, into one long. Each
     * long is folded to 32 bits by XORing its high and low halves, so two longs with equal folded
     * values at the same position act alike. A null or empty array returns a value built only from
     * the seed-based starting words.
     */
    public long hashLongs(long[] longs) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t = 351173816;
        int y = rev ^ 0x14ee7cb8;
        if (longs == null) longs = new long[0];
        int n = Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long l = longs[n - 1 - i];
            // Example: l = 0x0000000100000002 folds to 1 ^ 2 = 3. The cast keeps only the low 32
            // bits of l ^ (l >>> 32).
            int folded = (int) (l ^ l >>> 32);
            int s = y - (((t | y) ^ t & 0x1fc) - (t >>> (folded & 0x1f)));
            // Four rounds; t and s are fixed inside the loop, so the test t * state > s changes
            // only as state is rewritten.
            for (int r = 0; r < 4; r++) {
                if (t * state > s) {
                    state = (s << (state & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ state);
                } else {
                    state = t - t;
                }
            }
            int branch = s * s & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += state - folded;
                } else {
                    s += Integer.rotateRight(state, state & 0x1f);
                }
            } else {
                t ^= t + t;
            }
            y = s + (t >>> (state & 0x1f));
            int current = this.seed;
            int v = t - (y - current);
            state += (state ^ current) - (v << (v & 0x1f));
            t = v ^ (current ^ v);
        }
        // Top half holds (rotateLeft(t, 12) - y) ^ state, and the low half holds t read as
        // unsigned.
        return (long) (Integer.rotateLeft(t, 12) - y ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Like splitChunks, cuts the reversed first 64 chars of s into consecutive non-empty pieces
     * and returns them as an array. Here a piece ends when bit 2 (value 4) of the mixed value is
     * clear, and concatenating the array gives back the reversed prefix.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int h = 351173402;
        int x = rev ^ 0x14ee7b1a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h -= Integer.rotateLeft(h, h & 0x1f) - (state + h) * 213;
            int current = this.seed;
            x += state - current;
            state = h >>> (h & 0x1f);
            // With int wrap-around, state - x > state is not the same as x < 0; the result also
            // depends on whether the subtraction overflows.
            if (state - x > state) {
                state ^= x * c;
                x = state ^ h;
            } else {
                h ^= Integer.reverseBytes(current) ^ x ^ h >>> (x & 0x1f);
            }
            cur.append(c);
            // & 4 tests a single bit, unlike the & 3 test in splitChunks, so pieces here break on
            // a different pattern.
            if (((Integer.rotateLeft(h, 14) + x ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 chars of s over seven buckets. Each char adds a weight of 1 to 4, taken
     * from t's low two bits, to a bucket chosen from the mixed state. The totals therefore sum to
     * between n and 4n, and empty or null input returns seven zeros.
     */
    public int[] histogramString(String s) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int me = 351173608;
        int t = rev ^ 0x14ee7be8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            me ^= t << (this.seed & 0x1f);
            int d = t - (t + state);
            t = d ^ Integer.rotateLeft(d, c & 0x1f);
            int rounds = 4;
            // Four rounds; each compares 2t with me and applies one of two updates to t.
            do {
                int twice = t + t;
                t -= twice <= me ? state * c + (me - state) : twice * 321 - (me ^ t);
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit so that % 7 gives 0 to 6; a negative
            // operand would give a negative remainder and an index exception. Example: a masked
            // value of 20 lands in bucket 6.
            counts[((Integer.rotateLeft(me, 24) - t ^ state) & 0x7fffffff) % 7] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes one int. h = seed ^ c gives a popcount-based x and a shifted, multiplied t, v blends
     * t with c, and three rounds grow isz. The result combines the squares of x and v.
     */
    public int foldInt(int c) {
        int h = seed ^ c;
        int bits = Integer.bitCount(h);
        int isz = 351173618;
        int x = bits ^ 0x14ee7bf2;
        int t = h >> (c & 0x1f) ^ seed * 351173618;
        int v = t + (t + c ^ (t + t) * 967);
        for (int i = 0; i < 3; i++) {
            // Each round compares isz ^ x with 27, then either adds twice isz plus a term from the
            // byte-reversed seed, or multiplies isz by v.
            isz += (isz ^ x) != 27 ? isz + isz + (Integer.reverseBytes(seed) ^ isz) : isz * v;
        }
        int d = isz - (v * x ^ x * x);
        int zero = d ^ d;
        if (Integer.rotateLeft(zero, zero & 0x1f) > v) {
            x += Integer.reverse(c) ^ x;
        }
        // Parsed as (rotateLeft(x*x - v*v, 27) - x) ^ v; the squares wrap on overflow.
        return Integer.rotateLeft(x * x - v * v, 27) - x ^ v;
    }

    /**
     * Maps the first 32 bytes to as many outputs, keyed by x and seed. h, ma and mix carry across
     * bytes, so each output depends on its own byte and on those before it. Unlike transformBytes,
     * three conditional rounds on h, ma and mix run before each byte is mixed in.
     */
    public byte[] transformBytesKeyed(byte[] data, int x) {
        int h = x ^ this.seed;
        int rev = Integer.reverse(h);
        int ma = 351174140;
        int mix = rev ^ 0x14ee7dfc;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte t = data[i];
            for (int j = 0; j < 3; j++) {
                // h >> (h & 0x1f) is an arithmetic shift, so a negative h stays negative and
                // compares below any non-negative mix.
                if (h >> (h & 0x1f) >= mix) {
                    h ^= mix >>> (ma & 0x1f) ^ ma + mix;
                } else {
                    ma = (Integer.reverseBytes(mix) ^ mix) - (ma ^ Integer.highestOneBit(this.seed));
                }
            }
            // The signed byte multiplies ma, so a zero byte leaves ma unchanged, since ma ^ 0 is
            // ma.
            ma ^= ma * t;
            int rotated = Integer.rotateRight(ma, t & 0x1f);
            int state = this.seed;
            int u = mix + (rotated ^ (mix + state) * 783);
            mix = u - (u + state - (state + h) * 77);
            // The cast keeps the low eight bits of (rotateLeft(ma, 27) - mix) ^ h.
            out[i] = (byte) (Integer.rotateLeft(ma, 27) - mix ^ h);
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles by a factor taken from a running integer mix of their bit
     * patterns. Each output is the input times an integer from 1 to 128, divided by |xval| + 1.
     * Both factor and divisor are positive, so signs are kept, zero stays zero, and NaN stays NaN.
     */
    public double[] transformDoubles(double[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int av = 351173547;
        int xval = bits ^ 0x14ee7bab;
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so the sign, the exponent
            // and the top of the mantissa do not enter the mix.
            int low = (int) Double.doubleToLongBits(values[i]);
            int m = xval + ((Integer.reverse(av) ^ a) - ((this.seed | a) ^ a & 0x256));
            int u = m - ((Integer.reverse(m) ^ m) + (Integer.lowestOneBit(low) ^ av));
            av -= this.seed ^ av;
            xval = u ^ (a ^ low ^ ((u | low) ^ u & 0xc9));
            a -= Integer.reverse(xval) ^ av;
            int rounds = 3;
            do {
                // a * rounds may wrap, so the test against 14 uses the wrapped product; rounds
                // goes 3, 2, 1.
                if (a * rounds <= 14) {
                    a -= a - a + Integer.rotateRight(xval, low & 0x1f);
                } else {
                    xval ^= xval + av;
                }
            } while (--rounds > 0);
            // Converting xval to double before Math.abs keeps Integer.MIN_VALUE positive. Example:
            // a masked value of 0x7f gives a factor of 128; with xval = 1 the divisor is 2, so 3.0
            // becomes 192.0.
            out[i] = values[i] * (((Integer.rotateLeft(av, 30) ^ a ^ xval) & 0x7f) + 1.0) / (Math.abs((double) xval) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable char (codes 32 to 95) for each of the first 64 input chars, read in
     * forward order. state, av and x carry across positions, so each output char can reflect
     * earlier steps. Null input gives an empty string.
     */
    public String mixString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int av = 351173833;
        int x = bits ^ 0x14ee7cc9;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int current = this.seed;
            int t = x ^ (current + state ^ ((x | current) ^ x & 0x3ba));
            // The input char is used only in this branch; when the test fails, this step depends
            // on the carried words alone, not on c.
            if (((t | av) ^ t & 0x86) == t) {
                int u = state + ((c | t) ^ t & 0x1d1 ^ (t ^ t));
                state = u + ((u | t) ^ u & 0xa3 ^ (av + t) * 707);
            } else {
                av = av - t + Integer.rotateRight(state, state & 0x1f);
            }
            x = t - t * state;
            int masked = (state | x) ^ state & 0x1ca;
            state = (state + this.seed) * 693 ^ masked;
            // The shifted state can wrap negative, so the >= 1 test looks at the shifted value,
            // not at state itself; either result feeds av.
            int next = state << (state & 0x1f) >= 1 ? av + ((av + state) * 669 ^ ((av | state) ^ av & 0x205))
                    : (av ^ Integer.reverse(state)) + (x - x);
            int latest = this.seed;
            av = next + (state + latest + (latest + x));
            out.append((char) (((Integer.rotateLeft(av, 13) ^ state ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a and b with seed into pval and qval and raises each operand by 1 plus one of their
     * low bytes. Returns the GCD XORed with pval, a rotation of qval and acc, with that int part
     * sign-extended into the high 32 bits.
     */
    public long pairObtaLix(int a, int b) {
        int t2 = a ^ b ^ this.seed;
        int rev = Integer.reverse(t2) ^ 0x14ee7def;
        int shift = rev & 0x1f;
        int rotated = Integer.rotateRight(rev, shift);
        int sum = rev + (Integer.rotateLeft(rev, shift) ^ rotated);
        int state = this.seed;
        int base = 351174127 + sum * state;
        int acc = base - t2 + (base - base);
        int qval = base ^ state * t2;
        int pval = t2 ^ (Integer.reverseBytes(qval) ^ t2);
        Integer.rotateLeft(qval, qval & 0x1f);
        for (int i = 0; i < 4; i++) {
            acc -= pval - pval;
        }
        // Example: a = -3 and b = 4 with both low bytes 0 give g = 4 and h2 = 5, whose GCD is 1.
        long g = Math.abs((long) a) + (pval & 0xff) + 1L;
        long h2 = Math.abs((long) b) + (qval & 0xff) + 1L;
        long t3;
        while (h2 != 0) {
            t3 = g % h2;
            g = h2;
            h2 = t3;
        }
        return g ^ (pval ^ Integer.rotateLeft(qval, 27) ^ acc);
    }

    /**
     * Returns a printable string, one char in 32..95 for each input char up to 64. Each char comes
     * from the words m, x and state, which start from seed and are updated at every step. The
     * input's length sets how many chars are produced.
     */
    public String scrambleText(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int m = 351173946;
        int x = rev ^ 0x14ee7d3a;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = x - ((state | state) ^ state & 0x395);
            int shift = m & 0x1f;
            x = t + ((state << shift) + Integer.rotateLeft(t, t & 0x1f));
            // Two passes, with bitCount(j) equal to 0 and then 1; each compares bitCount(j) ^ m
            // with state and either lowers x or scales state.
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(j) ^ m) >= state) {
                    x -= (state << (state & 0x1f)) - (this.seed ^ m);
                } else {
                    state = (state + m) * 883;
                }
            }
            m += (state << (x & 0x1f)) - Integer.rotateLeft(m, shift);
            state -= m >> (m & 0x1f) ^ state - x;
            out.append((char) (((Integer.rotateLeft(m, 7) - x ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes the first 32 values through a running state (av, a and per carry across elements) and
     * returns the mixed values sorted by insertion sort: ascending, or descending when desc is
     * true. The inputs themselves are not sorted, and null input yields an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int a = seed;
        int ms = Integer.reverse(a);
        int av = 351173435;
        int per = ms ^ 0x14ee7b3b;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cval = values[i];
            av -= (av + cval) * 23;
            a -= (per >> (per & 0x1f)) + (per - this.seed);
            for (int j = 0; j < 3; j++) {
            }
            per = (a ^ cval) - (this.seed + av) * 275;
            out[i] = Integer.rotateLeft(av, 8) + per ^ a;
        }
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int p = i - 1;
            // Strict comparisons stop at equal elements, so equal values keep their relative
            // order. p >= 0 is tested first, so out[p] is never read at index -1.
            while (p >= 0 && (desc ? out[p] < tmp : out[p] > tmp)) {
                out[p + 1] = out[p];
                p--;
            }
            // p + 1 is the first slot after the elements that stay in front, so tmp lands there;
            // when nothing shifted, it goes back to index i.
            out[p + 1] = tmp;
        }
        return out;
    }

    /**
     * Counts the first 32 items under a derived key: the trimmed item followed by one or two hex
     * digits from a 5-bit mixed value. x, y and a carry between items, so the suffix depends on
     * position as well as on the item. Null items count as empty with hash 0. The map keeps
     * first-seen order, and each value is how many items produced that key.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        int rev = Integer.reverse(a);
        int x = 351173595;
        int y = rev ^ 0x14ee7bdb;
        int n;
        if (items == null) n = 0;
        else n = Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int ih2 = (item == null) ? 0 : item.hashCode();
            int u = x - (x >> (x & 0x1f));
            int v = a + (y - this.seed);
            int shift = ih2 & 0x1f;
            x = u ^ v + v - (y >>> shift);
            int w = (v + y) * 419 ^ ((v | x) ^ v & 0x22c);
            a = w - (w >>> shift ^ ((w | x) ^ w & 0x252));
            for (int j = 1; j >= 0; j--) {
                int t = y ^ ((x | ih2) ^ x & 0x346);
                y = t + (t - j);
            }
            String cleaned = item == null ? "" : item.trim();
            // The suffix is ((rotateLeft(x, 26) + y) ^ a) & 0x1f, a value 0 to 31 printed as 0 to
            // 1f. For example, a suffix value of 10 prints "a", so the item " ab " gives the key
            // "aba".
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ a) & 0x1f);
            // Absent keys start at 1 and existing ones are incremented; put on an existing key
            // keeps its original position in the LinkedHashMap.
            Integer count = out.get(key);
            int value = 1;
            if (count != null) {
                value = 1 + count.intValue();
            }
            out.put(key, value);
        }
        return out;
    }

    /**
     * Hashes one int. t = seed ^ c yields tt and fold, four rounds either reset mix from fold's
     * highest set bit or reduce fold, and the result blends a masked mix of c with u and fold.
     */
    public int mixIntFold(int c) {
        int t = seed ^ c;
        int tt = Integer.bitCount(t) ^ 0x14ee7a5c;
        int fold = t ^ (t + 351173212) * 355;
        int mix = 351173212 + (((0x14ee7a5c | fold) ^ 0x200) - (Integer.reverse(fold) ^ fold));
        for (int i = 0; i < 4; i++) {
            // >>> is an unsigned shift, so a negative fold compares as a large positive value
            // against i.
            if (fold >>> (seed & 0x1f) > i) {
                mix = Integer.highestOneBit(fold) ^ tt;
            } else {
                fold -= tt >>> (i & 0x1f) ^ (Integer.bitCount(tt) ^ fold);
            }
        }
        int u = (c | mix) ^ mix & 0x356;
        int v = tt ^ Integer.rotateLeft(u, u & 0x1f) - (fold + fold) * 255;
        return Integer.rotateLeft(u, 9) - v ^ fold;
    }

    /**
     * Returns one long for each of the first 32 values, where out[i] is the XOR of the packed
     * words produced for elements 0 through i. t, x and state carry across elements, so each word
     * also depends on the earlier elements.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int t = 351173987;
        int x = rev ^ 0x14ee7d63;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Two passes, each reducing t using x and an unsigned shift of t by seed's low five
            // bits.
            for (int j = 0; j < 2; j++) {
                t -= t + x - (t >>> (this.seed & 0x1f));
            }
            x -= (Integer.lowestOneBit(t) ^ t) - ((state | value) ^ state & 0x5b);
            state ^= Integer.reverseBytes(state) ^ x ^ (state ^ value);
            int rounds = 4;
            do {
                if (((x | state) ^ x & 0x338) > x) {
                    t += (x + value) * 997;
                } else {
                    t = (Integer.reverse(state) ^ state) - ((state | state) ^ state & 0xe6);
                }
            } while (--rounds > 0);
            t -= t >> (state & 0x1f);
            // Packs rotateLeft(t, 16) ^ state ^ x into the top half and t, read as unsigned, into
            // the bottom, then XORs that word into acc. acc starts at 0, so out[0] is the first
            // word itself.
            acc ^= (long) (Integer.rotateLeft(t, 16) ^ state ^ x) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like prefixHashes, but sums the packed words, so out[i] is the wrapping long sum of the
     * words for elements 0 through i. The count is taken after a null check, so a null array gives
     * an empty result without indexing values.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int freq = 351174004;
        int x = bits ^ 0x14ee7d74;
        int count = Math.min(values == null ? 0 : values.length, 32);
        long h = 0L;
        long[] out = new long[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int m = state + ((x >>> (value & 0x1f)) - (Integer.bitCount(freq) ^ freq)) ^ x + x + (freq + x) * 159;
            // Comparing an arithmetic shift of freq with x picks which of two formulas rebuilds
            // freq.
            if (freq >> (x & 0x1f) < x) {
                freq = freq - (Integer.reverse(freq) ^ m) + value + (m - value);
            } else {
                freq = (m ^ m) + (x - freq);
            }
            state = m - (Integer.reverse(freq) ^ freq);
            x = Integer.rotateRight(freq, this.seed & 0x1f) + (value + freq) * 537;
            // += wraps on long overflow rather than throwing.
            h += (long) (Integer.rotateLeft(freq, 18) - x ^ state) << 32 ^ freq & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into x through four additive rounds and runs Euclid's algorithm on |a| +
     * (x & 0xff) + 1 and |b| + (y & 0xff) + 1. Returns the GCD XORed with x, a rotation of y and
     * z.
     */
    public long gcdPairMix(int a, int b) {
        int v = a ^ b ^ this.seed;
        int ver = Integer.bitCount(v) ^ 0x14ee7e25;
        // << binds tighter than ^, so the constant is shifted by seed's low five bits before it is
        // XORed with v.
        int x = v ^ 351174181 << (this.seed & 0x1f);
        Integer.reverseBytes(351174181);
        for (int i = 0; i < 4; i++) {
            int state = this.seed;
            // No part of the added term changes between rounds, so the loop adds the same value
            // four times.
            x += (state + 351174181) * 551 ^ ver - state;
        }
        int y = x - x;
        int z = ver - ver * y;
        long g = Math.abs((long) a) + (x & 0xff) + 1L;
        long h = Math.abs((long) b) + (y & 0xff) + 1L;
        long t;
        while (h != 0) {
            t = g % h;
            g = h;
            h = t;
        }
        return g ^ (x ^ Integer.rotateLeft(y, 25) ^ z);
    }

    /**
     * Maps the first 32 values to as many ints. h, x and state carry across elements, so each
     * output depends on earlier inputs too; four inner rounds update state from v and x.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 351173996;
        int x = bits ^ 0x14ee7d6c;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - ((state + v) * 271 ^ h >>> (x & 0x1f));
            int u = t - (t - x + (x - t));
            for (int j = 0; j < 4; j++) {
                if ((x + j) * 323 != j) {
                    state -= (state ^ v) - (x + x) * 757;
                } else {
                    u = x >>> (state & 0x1f);
                }
            }
            // Shift binds tighter than XOR, so this is u ^ (state >>> (v & 0x1f)).
            h = u ^ state >>> (v & 0x1f);
            // Parsed as (rotateLeft(h, 22) + x) ^ state.
            out[i] = Integer.rotateLeft(h, 22) + x ^ state;
        }
        return out;
    }

    /**
     * Returns, for each of the first 32 positions, the running XOR of the packed words produced so
     * far, as prefixHashes does, with its own updates of t, u, state, mix and freq. A null array
     * gives an empty result.
     */
    public long[] rollingHashes(int[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int freq = 351173577;
        int mix = rev ^ 0x14ee7bc9;
        int count = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[count];
        long h = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = mix - (this.seed + freq ^ freq * mix);
            int rounds = 2;
            do {
                // Two rounds (rounds goes 2, 1); each doubles t, scales it by 445 and XORs that
                // product with itself times freq.
                int d = (t + t) * 445;
                t = d ^ d * freq;
            } while (--rounds > 0);
            int u = t + (Integer.rotateRight(t, state & 0x1f) + (Integer.reverseBytes(freq) ^ freq));
            for (int j = 0; j < 3; j++) {
                if ((freq ^ state) <= state) {
                    state -= (freq + state) * 717 + ((state | state) ^ state & 0x135);
                } else {
                    u += (u >>> (u & 0x1f)) + freq * state;
                }
            }
            mix = u + freq - (u << (freq & 0x1f));
            freq ^= (mix + freq) * 25;
            // Top half holds rotateLeft(freq, 4) ^ state ^ mix, and the low half holds freq read
            // as unsigned. The XOR into h makes out[i] the running XOR of all words so far.
            h ^= (long) (Integer.rotateLeft(freq, 4) ^ state ^ mix) << 32 ^ freq & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a long, reading each row left to right and
     * skipping null rows. a, x and state carry over all cells. A two-bit branch on x - seed
     * chooses which of them to update, and then four rounds refine a.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int a = 351173310;
        int x = rev ^ 0x14ee7abe;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int current = this.seed;
                    // (x - seed) & 3: 0 and 2 add to a, 1 folds v into state, and 3 rewrites x.
                    int branch = x - current & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                x = state - state - (x >> (x & 0x1f));
                            } else {
                                a += state * current - (current ^ state);
                            }
                        } else {
                            state = (state + v) * 215;
                        }
                    } else {
                        a += (current | a) ^ a & 0x35f;
                    }
                    int u = state - (a >>> (state & 0x1f));
                    int w = (x | a) ^ a & 0x7e;
                    // Four rounds recompute t from the current a each time, while u and w stay
                    // fixed, so a feeds back into itself.
                    for (int j = 0; j < 4; j++) {
                        int t = a - (Integer.lowestOneBit(v) ^ u);
                        a = u - t ^ (Integer.reverse(w) ^ t);
                    }
                    int rotated = Integer.rotateLeft(a, w & 0x1f);
                    int latest = this.seed;
                    x = w ^ rotated - (w + latest) * 675;
                    state = x + latest;
                }
            }
        }
        // Top half holds (rotateLeft(a, 17) - x) ^ state, and the low half holds a read as
        // unsigned.
        return (long) (Integer.rotateLeft(a, 17) - x ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex suffix 0 to 1f. The
     * suffix comes from the running count, zval and b words, which change from one position to the
     * next. Null items count under the suffix alone, and first-seen order is kept.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int b = seed;
        int pb = Integer.reverseBytes(b);
        int count = 351173907;
        int zval = pb ^ 0x14ee7d13;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int t;
            if (count - zval > b) {
                t = count + b * zval;
            } else {
                t = count - (Integer.rotateRight(count, this.seed & 0x1f) + (Integer.bitCount(zval) ^ count));
            }
            // count is a mixing word here, not a tally; the tallies live in out.
            count = t & 0x196 ^ (t | b);
            int current = this.seed;
            int u;
            if (b * current < zval) {
                int w = b + Integer.rotateLeft(count, current & 0x1f);
                u = w - ((w << (w & 0x1f)) + (Integer.highestOneBit(zval) ^ w));
            } else {
                u = b ^ zval >>> (zval & 0x1f);
            }
            b = u - Integer.rotateRight(u, zval & 0x1f);
            zval -= ((b | zval) ^ b & 0x28c) - b * zval;
            String cleaned = item == null ? "" : item.trim();
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(count, 22) - zval ^ b) & 0x1f);
            Integer freq = out.get(key);
            int value = 1;
            if (freq != null) {
                value = 1 + freq.intValue();
            }
            out.put(key, value);
        }
        return out;
    }

    /**
     * Folds the first 64 chars of s into an int, starting from c ^ seed. Each char enters u
     * through an XOR with 0x14ee7c68 and m through an OR, and aa and ad carry to the next char.
     * Empty or null s returns a value built from c and seed alone.
     */
    public int hashStringSeeded(String s, int c) {
        int aa = c ^ this.seed;
        int ad = Integer.reverse(aa) ^ 0x14ee7c68;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = aa + aa * ad;
            int state = this.seed;
            int u = (ad + state) * 935 + (0x14ee7c68 ^ ch);
            int v = t + (t + state - (t + u) * 507);
            int w = u ^ (v << 8) - (v + 351173736) * 9;
            ad = w ^ 1371772 + (w >>> (v & 0x1f));
            int m = v ^ ((ch | 0x14ee7c68) ^ 0x40 ^ (state ^ 0x14ee7c68));
            aa = Integer.highestOneBit(m) ^ 0x14ee7c68 ^ m * m;
        }
        // Parsed as (rotateLeft(351173736, 18) + ad) ^ aa.
        return Integer.rotateLeft(351173736, 18) + ad ^ aa;
    }

    /**
     * Splits the reversed first 64 chars of s into non-empty consecutive pieces, closing a piece
     * when bits 1 and 2 (mask 6) of the mixed value are both clear. Concatenating the pieces gives
     * back that reversed prefix.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int av = Integer.reverse(state);
        int im = 351173756;
        int x = av ^ 0x14ee7c7c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            im = im + (Integer.rotateLeft(x, im & 0x1f) ^ (this.seed ^ im)) + (state + c) * 953;
            // Three passes, each subtracting from x an arithmetic shift of state by x's own low
            // five bits, so the shift amount can change between passes.
            for (int j = 0; j < 3; j++) {
                x -= state >> (x & 0x1f);
            }
            state ^= Integer.rotateLeft(x, state & 0x1f);
            x = x & 0x3a1 ^ (x | im) ^ (Integer.bitCount(c) ^ im);
            cur.append(c);
            if (((Integer.rotateLeft(im, 25) - x ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running wrapping sums of packed words for the first 32 values, like
     * cumulativeHashes. A branch on (x * seed) & 3 chooses how t is reduced, and a single inner
     * pass then adjusts x or t.
     */
    public long[] accumulateHashes(int[] values) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int t = 351173775;
        int x = rev ^ 0x14ee7c8f;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int current = this.seed;
            // 0 zeroes t and takes a rotation of a as the step, 1 uses x - seed, and 2 or 3 use t
            // + x.
            int branch = x * current & 3;
            int step;
            if (branch != 0) {
                step = branch != 1 ? t + x : x - current;
            } else {
                t -= t;
                step = Integer.rotateLeft(a, x & 0x1f);
            }
            t -= step;
            x = (x ^ t) - (x ^ value) + ((value + t) * 935 + (t ^ t));
            // The loop runs once, with j = 0, so t * j adds nothing and the test compares x * seed
            // with 0.
            for (int j = 0; j >= 0; j--) {
                int latest = this.seed;
                if (x * latest < j) {
                    x = x - x ^ latest + t;
                } else {
                    t += Integer.rotateLeft(x, latest & 0x1f) + t * j;
                }
            }
            int m = a ^ (Integer.reverseBytes(this.seed) ^ x ^ t - t);
            a = m + (m ^ t);
            // Top half holds (rotateLeft(t, 17) + x) ^ a, and the low half holds t read as
            // unsigned; acc sums these words with long wrap-around.
            acc += (long) (Integer.rotateLeft(t, 17) + x ^ a) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with a starting value. t starts as initial ^ seed, and a and x as
     * fixed words. For each char, one of two updates of a and x runs, chosen by whether the char
     * code is zero, and then t is remixed from x.
     */
    public int hashStringAlt(String s, int initial) {
        int t = initial ^ seed;
        int bits = Integer.bitCount(t);
        int a = 351174000;
        int x = bits ^ 0x14ee7d70;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = x ^ (Integer.highestOneBit(seed) ^ t) - (t - t);
            x = u ^ (u ^ t);
            int zero = x - x;
            if (zero != c) {
                a ^= ((x | x) ^ x & 0x3df) + (t + x) * 819;
                x -= zero + (Integer.bitCount(t) ^ a);
            } else {
                a ^= Integer.rotateRight(t, seed & 0x1f) ^ (a ^ x);
            }
            int v = t ^ (x + x) * 457;
            t = v ^ ((x | v) ^ x & 0x14f);
        }
        // Parsed as (rotateLeft(a, 6) - x) ^ t.
        return Integer.rotateLeft(a, 6) - x ^ t;
    }

    /**
     * Passes x through a newly created IntMixer's mix, then combines the derived value with seed
     * through byte-reversed and constant-based words. A two-bit branch on (t + seed) * 663 adjusts
     * v, acc or t before the final blend of y, w and z.
     */
    public int mixDerived(int x) {
        int derived = new IntMixer().mix(x);
        int t = this.seed ^ derived;
        int rev = Integer.reverseBytes(t);
        int acc = 351174168;
        int u = (rev ^ 0x14ee7e18) + this.seed * 351174168;
        int v = u + Integer.rotateRight(351174168, u & 0x1f);
        int state = this.seed;
        // 0 subtracts a shifted v and a seed product from v, 1 lowers t, 2 rewrites acc, and 3
        // sets v from t.
        int branch = (t + state) * 663 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    v = 351174168 + t;
                } else {
                    acc = 351174168 - (v * derived + ((v | 0x14ee7e18) ^ v & 0x6c));
                }
            } else {
                t -= (v + v) * 9;
            }
        } else {
            v -= (v << (t & 0x1f)) + state * 351174168;
        }
        int w = acc - (v - v);
        for (int j = 0; j < 2; j++) {
            w = Integer.rotateRight(v, this.seed & 0x1f) - t * v;
        }
        int y = t - t * derived;
        int z = derived ^ y ^ ((this.seed | v) ^ v & 0x361) ^ v;
        // Parsed as y ^ (rotateLeft(w, 15) - z).
        return y ^ Integer.rotateLeft(w, 15) - z;
    }

    /**
     * Same contract as hashMapKeys: a new LinkedHashMap in input order, keys salt + key + a hex
     * suffix, values through String.valueOf, and an empty map for null input. The chain differs: a
     * two-bit branch on h and state updates x or h, the key hash is folded into h, and x and state
     * are recomputed before the suffix.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> input, String salt) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int h = 351173555;
        int x = rev ^ 0x14ee7bb3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int combined = h | state;
            // 0 and 3 rewrite h, while 1 and 2 rewrite x.
            int branch = (h & 0x379 ^ combined) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x = h & 0x359 ^ combined;
                        } else {
                            h ^= (x + h) * 681 + Integer.rotateRight(x, h & 0x1f);
                        }
                    } else {
                        x = (Integer.lowestOneBit(state) ^ state) - (x + state) * 85;
                    }
                } else {
                    x += (x | state) ^ x & 0x362 ^ x << (this.seed & 0x1f);
                }
            } else {
                h = x * state;
            }
            h += x - kh;
            int t = x - (h * h - (Integer.reverseBytes(this.seed) ^ x));
            x = t + ((state + h) * 905 + (state & 0x2c7 ^ (state | t)));
            state = (h + x) * 611;
            // The suffix (rotateLeft(h, 9) + x) ^ state is printed as unsigned hex; a later entry
            // with the same resulting key overwrites the value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(h, 9) + x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into x, y and z, raises each operand by 1 plus a low byte of x or y, and
     * returns the GCD XORed with x, a rotation of y and z.
     */
    public long pairHashGcd(int a, int b) {
        int mix = a ^ b ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x14ee7abe;
        int x = mix - (bits - mix ^ ((bits | a) ^ bits & 0xaf));
        int shift = x & 0x1f;
        int r = 0x14ee7abe ^ Integer.rotateLeft(x, shift);
        int y = r ^ ((x | x) ^ x & 0xd8) + ((r | bits) ^ r & 0x250);
        Integer.rotateLeft(y, shift);
        Integer.bitCount(seed);
        // Three passes fold (y - seed) ^ (y - x) into x; y stays fixed, so only x's own change
        // alters each pass.
        for (int i = 0; i < 3; i++) {
            x ^= y - seed ^ y - x;
        }
        int z = bits - (Integer.reverse(bits) ^ bits ^ (seed + bits) * 211);
        long g = Math.abs((long) a) + (x & 0xff) + 1L;
        long h = Math.abs((long) b) + (y & 0xff) + 1L;
        long rem;
        while (h != 0) {
            rem = g % h;
            g = h;
            h = rem;
        }
        return g ^ (x ^ Integer.rotateLeft(y, 26) ^ z);
    }

    /**
     * Splits the reversed first 64 chars of s into non-empty consecutive pieces. A piece ends only
     * when all three low bits (mask 7) of the mixed value are zero, a stricter match than the
     * masks 3, 4 or 6 used by the other splitters.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int h = 351173943;
        int x = rev ^ 0x14ee7d37;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int current = this.seed;
            int t;
            // This equality picks whether t is built from h and x with state updated, or from h, x
            // and the char.
            if ((state + current) * 147 == state) {
                t = h - (x - h);
                state += current ^ t;
            } else {
                t = h + (x - c);
            }
            for (int j = 0; j < 2; j++) {
                if ((this.seed + t) * 443 < t) {
                    x ^= (x ^ c) - (state + state);
                } else {
                    state += ((x | state) ^ x & 0x263) + (t ^ state);
                }
            }
            x -= state - c;
            state = (state ^ t + c) - (Integer.highestOneBit(t) ^ t);
            h = t ^ state + x;
            cur.append(c);
            // Parsed as ((rotateLeft(h, 2) - x) ^ state) & 7.
            if (((Integer.rotateLeft(h, 2) - x ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 items under keys of the trimmed item plus a hex suffix 0 to 1f. The
     * suffix mixes the item's hashCode with x, which carries between items, and t, which restarts
     * from seed for every item. Null items count with hash 0, and first-seen order is kept.
     */
    public Map<String, Integer> countItems(String[] items) {
        int x = Integer.bitCount(seed) ^ 0x14ee7ad8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int ih = (item == null) ? 0 : item.hashCode();
            int t = seed * 351173336;
            x -= x >> (ih & 0x1f);
            // Two rounds (rounds goes 2, 1); the test uses wrapping addition on t.
            int rounds = 2;
            do {
                if (t + 351173336 != 11) {
                    t -= x - seed ^ (x + t) * 483;
                } else {
                    x -= x;
                }
            } while (--rounds > 0);
            String cleaned = item == null ? "" : item.trim();
            // Both the shift amount and the final value are masked to 0..31, so the suffix is one
            // or two hex digits.
            String key = cleaned + Integer.toHexString((351173336 - ih
                    ^ x >> ((t ^ (t * ih ^ x * 351173336)) - x * ih & 0x1f) ^ Integer.rotateLeft(351173336, 25) - x)
                    & 0x1f);
            Integer count = out.get(key);
            int value = 1;
            if (count != null) {
                value = 1 + count.intValue();
            }
            out.put(key, value);
        }
        return out;
    }

    /**
     * Hashes one int. t = seed ^ x, r comes from t's bit reversal, and u and v from shifted and
     * multiplied combinations. Two passes then either fold t - x into r or remix t, depending on
     * whether t - seed equals v, before the final rotation.
     */
    public int mixRotate(int x) {
        int t = this.seed ^ x;
        int r = Integer.reverse(t) ^ 0x14ee7cc6;
        int state = this.seed;
        int u = (0x14ee7cc6 | r) ^ 2 ^ t << (state & 0x1f);
        int v = u - (t + u - (t << (u & 0x1f))) - state ^ (state + r) * 269;
        for (int j = 0; j < 2; j++) {
            if (t - this.seed == v) {
                r ^= t - x;
            } else {
                t ^= ((v | r) ^ v & 0x252) + Integer.rotateRight(t, v & 0x1f);
            }
        }
        // Parsed as (rotateLeft(v, 28) + r) ^ t.
        return Integer.rotateLeft(v, 28) + r ^ t;
    }
}
